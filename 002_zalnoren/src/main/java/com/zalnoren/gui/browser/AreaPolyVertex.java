package com.zalnoren.gui.browser;

/**
 * One polygon corner, in the same coordinate space as the tested point.
 */
class AreaPolyVertex
{
	int x, y;

	AreaPolyVertex(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
