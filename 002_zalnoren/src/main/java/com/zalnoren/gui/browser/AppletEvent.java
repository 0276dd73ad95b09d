/*
 * Message object that carries an event id plus, depending on the constructor, either a URL with a
 * target frame or a Dimension.
 */
package com.zalnoren.gui.browser;

import java.awt.Dimension;
import java.net.URL;

class AppletEvent
{
	int id;
	URL url;
	String targetFrame;
	Dimension d;

	/**
	 * Leaves d null, so a reader must check the id to know which fields are set.
	 */
	AppletEvent( int id, URL url, String targetFrame)
	{
		this.id = id;
		this.url = url;
		this.targetFrame = targetFrame;
	}

	AppletEvent ( int id, Dimension d)
	{
		this.id = id;
		this.d = d;
	}

	AppletEvent ( int id)
	{
		this.id = id;
	}
}
