/*
 * Thread group for applet threads that limits their priority.
 */
package com.zalnoren.gui.browser;

class BrowserAppletThreadGroup extends ThreadGroup
{
	BrowserAppletThreadGroup(String name)
	{
		this(Thread.currentThread().getThreadGroup(), name);
	}

	BrowserAppletThreadGroup(ThreadGroup parent, String name)
	{
		super(parent, name);
		// Caps threads in this group at priority 4, one below the normal priority of 5.
		setMaxPriority(4);
	}
}
