/*
 * Circular hot-spot of a clickable area map that tests whether a point lies within the circle.
 */
package com.zalnoren.gui.browser;

class AreaCircle extends AreaShape
{
	private int ox, oy, radius;

	/**
	 * A negative centre coordinate or radius is a percentage of the size px by py; the radius
	 * always scales with px. For example, ox = -50 and px = 200 give cx = 100. The squared
	 * distances are compared, so no square root is needed and points on the rim count as inside.
	 */
	public boolean isInside(int ax, int ay, int px,int py)
	{
		boolean result;
		int cx = ox,cy = oy, cr = radius;

		if (ox < 0) cx = - px * ox / 100;
		if (oy < 0) cy = - py * oy / 100;
		if (radius < 0) cr = - px * radius / 100; 

		cx -= ax;
		cy -= ay;
		cx *= cx;
		cy *= cy;
		cr *= cr;

		if (cx + cy <= cr)
			result = true;
		else
			result = false;

		return result;
	}

	AreaCircle(int ox, int oy, int radius, String link, String target)
	{
		super(link, target);
		this.ox = ox;
		this.oy = oy;
		this.radius = radius;
	}
}
