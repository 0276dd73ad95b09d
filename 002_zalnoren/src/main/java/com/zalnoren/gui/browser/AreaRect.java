/*
 * Rectangular hot-spot that tests whether a point falls within two opposite corners.
 */
package com.zalnoren.gui.browser;

class AreaRect extends AreaShape
{
	private int rx1, ry1, rx2, ry2;

	/**
	 * Negative corner values are percentages of px or py; for example, rx2 = -25 with px = 400
	 * gives x2 = 100. The corners are swapped into order so that they may be given in any order.
	 * Edges count as inside.
	 */
	public boolean isInside(int mx, int my, int px,int py)
	{
		boolean result;
		int x1 = rx1, y1 = ry1, x2 = rx2, y2 = ry2;

		if (rx1 < 0) x1 = - px * rx1 / 100;
		if (ry1 < 0) y1 = - py * ry1 / 100;
		if (rx2 < 0) x2 = - px * rx2 / 100;
		if (ry2 < 0) y2 = - py * ry2 / 100;

		if (x1 > x2)
		{
			int exchange = x1;
			x1 = x2;
			x2 = exchange;
		}

		if (y1 > y2)
		{
			int exchange = y1;
			y1 = y2;
			y2 = exchange;
		}
	
		if (mx >=x1 && mx <= x2)
		{
			if (my >=y1 && my <=y2)
				result = true;
			else
				result = false;
		}
		else
			result = false;

		return result;
	}

	AreaRect(int x1, int y1, int x2, int y2, String link, String target)
	{
		super(link, target);
		rx1 = x1;
		ry1 = y1;
		rx2 = x2;
		ry2 = y2;
	}
}
