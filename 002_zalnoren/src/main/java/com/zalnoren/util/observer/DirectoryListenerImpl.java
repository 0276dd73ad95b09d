/*
 * Prints each changed path on standard output as a "path: " line and never vetoes starting or
 * stopping; DirectoryObserver.main uses it.
 */
package com.zalnoren.util.observer;

class DirectoryListenerImpl implements DirectoryListener {

    public void changeInDirectories(String[] descriptions) {
        for(int i=0; i<descriptions.length;i++) {
            System.out.println("path: " + descriptions[i]);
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
