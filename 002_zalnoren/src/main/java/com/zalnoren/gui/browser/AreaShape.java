/*
 * Base for the area-map hot-spots; it holds the link and target frame that a hit yields.
 */
package com.zalnoren.gui.browser;

abstract class AreaShape
{
	private String link;
	private String linkTargetFrame;

	/**
	 * Default hit test that matches nothing; each shape subclass overrides it with its own
	 * geometry.
	 */
	boolean isInside(int x, int y, int px,int py)
	{
		return false;
	}

	String getLinkTargetFrame()
	{
		return linkTargetFrame;
	}

	String getLink()
	{
		return link;
	}

	AreaShape(String link, String target)
	{
		this.link = link;
		this.linkTargetFrame = target;
	}
}
