/*
 * Polygon hot-spot that decides whether a point is inside by counting edge crossings, using
 * vertices added in order through addVertex.
 */
package com.zalnoren.gui.browser;

import java.util.Vector;

class AreaPoly extends AreaShape
{
	private Vector polyList = new Vector();

	/**
	 * Uses the even-odd rule: an odd crossing count means inside, and an empty list gives 0 and so
	 * false. Example: square (0,0),(10,0),(10,10),(0,10) and point (5,5). The edge at y 0 crosses
	 * at newy 0, which is at most 5, so it counts; the edge at y 10 gives 10, which does not; the
	 * vertical edges fall outside the x range. The count is 1, so the point is inside.
	 */
	public boolean isInside(int ox, int oy, int px,int py)
	{
		boolean result = false;
		int ix,iy, ix2, iy2;

		int arraySize = polyList.size();
		int newy;
		int crossCount = 0;

		// count the edges crossing the vertical line through the point at or above it
		for(int i = 0; i < arraySize; i++)
		{
			AreaPolyVertex vertex;

			vertex = (AreaPolyVertex) polyList.elementAt(i);
			ix = vertex.x; iy = vertex.y;

			// The last vertex joins back to the first and closes the polygon.
			if ( i == arraySize-1)
			{
				vertex = (AreaPolyVertex) polyList.elementAt(0);
			}
			else
			{
				vertex = (AreaPolyVertex) polyList.elementAt(i+1);
			}
			ix2 = vertex.x; iy2 = vertex.y;

			// The half-open x range counts a vertex shared by two edges only once.
			if ((ox >= ix && ox < ix2 ) || ( ox >= ix2 && ox < ix))
			{
				if (ix2 != ix)
				{	
					// Linear interpolation of the edge's y at the point's x; integer division
					// truncates.
					newy = iy + (iy2-iy) *(ox - ix) / (ix2 - ix);
					if (newy <= oy) crossCount++;
				}
				else continue;
			}
		}
		if ((crossCount & 1) ==1) result = true;
		else result = false;

		return result;
	}
	
	public void addVertex(int x, int y)
	{
		AreaPolyVertex vertex = new AreaPolyVertex(x, y);
		polyList.addElement(vertex);
	}

	AreaPoly(String link, String target)
	{
		super(link, target);
	}
}
