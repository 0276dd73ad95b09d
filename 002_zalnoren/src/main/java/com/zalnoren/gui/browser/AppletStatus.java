/*
 * Lifecycle flags for an applet, volatile so that a change made on one thread is seen by others.
 */
package com.zalnoren.gui.browser;

class AppletStatus
{
	 volatile boolean inited;
	 volatile boolean running;
	 volatile boolean destroyed;
	 volatile boolean disposed;
	 volatile boolean loaded = false;

	 /**
	  * All five flags start false.
	  */
	 AppletStatus()
	 {
		inited = false;
		running = false;
		destroyed = false;
		disposed = false;
	 }
}
