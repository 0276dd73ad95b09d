/*
 * Listener that prints each changed path on its own line, never vetoes starting or stopping, and
 * ignores the start and stop notices.
 */
package com.zalnoren.util.io;

class DirectoryListenerImpl implements DirectoryListener {

	public void changeInDirectories (String[] paths) {
		for (int i = 0; i < paths.length; i ++) {
			System.out.println ("path: " + paths[i]);	
		}
	}
	
	public boolean canStopListening() {
	 return true;
	}
	
	public void observingIsStopped() {
	}
	
	public boolean canStartListening() {
	  return true;	
	}
	
	public void observingIsStarted() {
	}
}
