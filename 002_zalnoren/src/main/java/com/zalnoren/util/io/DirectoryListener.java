/*
 * Callbacks for batches of changed directory paths, plus hooks to veto and announce the start and
 * stop of observing.
 */
package com.zalnoren.util.io;

public interface DirectoryListener {

    public void changeInDirectories(String[] paths);
    public boolean canStopListening();
    public void observingIsStopped();
    public boolean canStartListening();
    public void observingIsStarted();

}
