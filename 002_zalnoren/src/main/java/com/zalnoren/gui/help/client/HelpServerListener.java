/*
 * Callbacks for help server startup, database additions and removals, and shutdown.
 */
package com.zalnoren.gui.help.client;

public interface HelpServerListener 
{
	public void helpInited();
	public void apiAdded(String dbName);
	public void guideAdded(String dbName);
	public void removed(String dbName);
	public void serverStarted();
	public void serverStopped();
}
