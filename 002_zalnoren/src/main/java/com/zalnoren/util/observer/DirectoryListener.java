/*
 * Callbacks from DirectoryObserver: changed paths, vetoes before starting or stopping, and notices
 * after either.
 */
package com.zalnoren.util.observer;

public interface DirectoryListener {
    public void    changeInDirectories(String descriptions[]);
    public boolean canStopListening();
    public void    observingIsStopped();
    public boolean canStartListening();
    public void    observingIsStarted();
}
