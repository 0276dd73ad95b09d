/*
 * Keeps a single instance that loads a platform native library and watches directories through
 * native methods. Listeners register paths in a shared map from each listener to its list of
 * watched directories. Each registration is passed to native monitor, and native stopmonitor is
 * called only when no other listener still lists that path. startMonitoring runs native start on a
 * daemon thread and stopMonitoring calls native stop; each first asks the other registered
 * listeners for consent and afterwards notifies them, with two volatile flags as a handshake
 * between the two threads. notifyDirectoryListeners hands each listener only the changed paths
 * that match its own entries. The instance methods use the map that getDirectoryObserver creates,
 * so that call must succeed first.
 */
package com.zalnoren.util.io;

import com.zalnoren.util.log.Log;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DirectoryObserver {

    /**
     * Guards the listener map and the creation of the single instance; getLock hands it out to
     * callers.
     */
    private static final Object syncd = new Object();
    /**
     * Serializes the native monitor and stopmonitor calls, which are made after the map lock has
     * been released.
     */
    private static final Object syncDirOperations = new Object();
    /**
     * Serializes startMonitoring and stopMonitoring, so only one of them changes the thread handle
     * and the handshake flags at a time.
     */
    private static final Object syncStartStopOperations = new Object();
    /**
     * Handshake with startIsReady. The observer thread sets startIsReady after native start
     * returns and then spins until stopIsReady is set. stopMonitoring sets stopIsReady after
     * native stop and then spins until startIsReady is set.
     */
    static volatile boolean stopIsReady = false;
    static volatile boolean startIsReady;
    private static DirectoryObserver observer = null;
    /**
     * Once set, getDirectoryObserver returns null on every later call without retrying the library
     * load.
     */
    private static boolean isInitFailed = false;
    /**
     * Keys are listeners; each value is a Vector of ObservedDirectory entries for the paths that
     * listener registered.
     */
    private static Hashtable map = null;
    /**
     * Non-null from just before the observer thread starts until its native start call returns.
     */
    static Thread dot = null;

    /**
     * Loads the native library and creates the single instance on first use, under the map lock;
     * returns null if loading failed.
     */
    public static DirectoryObserver getDirectoryObserver() {
        synchronized (getLock()) {
    		if (observer == null && !isInitFailed) {
                init();
                // Check if init failed
                if (!isInitFailed) {
                    observer = new DirectoryObserver();
                }
            }
        }
        return observer;
    }

    private static void init() {
    	String envLibName = null;
    	String envLibSfxName = null;
    	String envLibPfxName = null;
    	String LIB_DIR = null;
    	String osName = System.getProperty("os.name");

    	if (osName.startsWith("Windows")) {
            envLibName = "wfs";
            envLibPfxName = "";
            envLibSfxName = ".dll";
    	} else if (osName.startsWith("Linux")) {
            int majorVer = 0;
            int mediumVer = 0;
            int minorVer = 0;
            try {
                // Parses the major, medium and minor numbers, so 2.6.32-5 gives 2, 6 and 32. A
                // version with fewer parts throws partway and keeps what was parsed: for 5.15 the
                // major 5 is kept, the next substring throws, and the check below still passes.
                String osVer = System.getProperty("os.version");
                int idxdot1 = osVer.indexOf('.');
                int idxdot2 = osVer.indexOf('.', idxdot1 + 1);
                int idxdash = osVer.indexOf('-', idxdot2 + 1);
                majorVer = Integer.parseInt(osVer.substring(0, idxdot1));
                mediumVer = Integer.parseInt(osVer.substring(idxdot1 + 1, idxdot2));
                minorVer = Integer.parseInt(idxdash > 0 ? osVer.substring(idxdot2 + 1, idxdash) : osVer.substring(idxdot2 + 1));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (majorVer > 2 || (majorVer == 2 && mediumVer > 4) || (majorVer == 2 && mediumVer == 4 && minorVer > 19)) { // x > 2.4.19
                envLibName = "lfs";
                envLibPfxName = "lib";
                envLibSfxName = ".so";
            }
    	}

    	// Systems that are neither Windows nor Linux, and Linux kernels not above 2.4.19, leave
    	// envLibName null and fall through to the failure flag.
    	if (envLibName != null) {
            try {
                    // Searches java.library.path first. The fallback is an absolute file in
                    // zalnoren.lib.path or the working directory, for example liblfs.so or wfs.dll.
                    System.loadLibrary(envLibName);	// Try using the library path
                    isInitFailed = false;
                    return;
            } catch (Throwable t) {
                    // Now try using the lib path provided by user
                    LIB_DIR = System.getProperty("zalnoren.lib.path");
                    if (LIB_DIR == null) {
                            LIB_DIR = new File(".").getAbsolutePath();
                    }
                    try {
                            System.load(LIB_DIR + File.separator + envLibPfxName + envLibName + envLibSfxName);
                            isInitFailed = false;
                            return;
                    } catch (Throwable t2) {
                        // Both causes are logged at debug level, and the code then falls through
                        // to mark init as failed.
                        String errorMessage1 = "Module env can't be loadded due to " + t.getMessage();
                        String errorMessage2 = "Module env can't be loadded due to " + t2.getMessage();

                        Log.printDebug(errorMessage1);
                        Log.printDebug(t);
                        Log.printDebug(errorMessage2);
                        Log.printDebug(t2);
                    }
            }
    	}
    	isInitFailed = true;
    }

    /**
     * Resets the shared static map and thread handle; getDirectoryObserver calls this at most
     * once, since it stores the instance right away.
     */
    private DirectoryObserver() {
        map = new Hashtable();
        dot = null;
    }

    public static Object getLock() {
        return syncd;
    }

    /**
     * Native hooks: monitor and stopmonitor add or remove a watched path, start is called from the
     * observer thread, and stop is called from stopMonitoring.
     */
    private static native void monitor(String path, boolean recursive);

    private static native void stopmonitor(String path, boolean recursive);

    static native void start();

    private static native void stop();

    /**
     Sets the timeout of the native monitor.
     @param milliseconds the timeout value
     */
    public static native void setTimeOut(long milliseconds);

    /**
     * Does nothing and returns true if the observer thread is already inside native start.
     * Otherwise every registered listener other than dlr is asked canStartListening, and a single
     * refusal returns false before anything starts. After starting, the same listeners get
     * observingIsStarted. Only listeners that have entries in the map are consulted.
     */
    public boolean startMonitoring(DirectoryListener dlr) {

        synchronized (syncStartStopOperations) {

            if (dot == null) {

                for (Enumeration e = map.keys(); e.hasMoreElements();) {
                    DirectoryListener dl = (DirectoryListener) e.nextElement();

                    if (dl.equals(dlr)) {
                        continue;
                    }

                    if (!dl.canStartListening()) {
                        return false;
                    }
                }

                startIsReady = false;
                // The thread clears dot itself once native start returns, then waits until
                // stopMonitoring has set stopIsReady.
                dot = new Thread("Directory Observer Thread") {

                    public void run() {
                        startIsReady = false;
                        DirectoryObserver.start();
                        dot = null;
                        startIsReady = true;
                        while (!stopIsReady) {
                            try {
                                Thread.sleep(5);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                };
                // As a daemon, the thread does not keep the JVM running.
                dot.setDaemon(true);
                dot.start();

                for (Enumeration e = map.keys(); e.hasMoreElements();) {
                    DirectoryListener dl = (DirectoryListener) e.nextElement();

                    if (dl.equals(dlr)) {
                        continue;
                    }

                    dl.observingIsStarted();
                }

            }
            return true;
        }
    }

    /**
     * Mirrors startMonitoring: returns true without action when dot is null, asks the other
     * listeners canStopListening, and after stopping notifies them with observingIsStopped.
     */
    public boolean stopMonitoring(DirectoryListener dlr) {

        synchronized (syncStartStopOperations) {

            if (dot != null) {

                for (Enumeration e = map.keys(); e.hasMoreElements();) {
                    DirectoryListener dl = (DirectoryListener) e.nextElement();
                    if (dl.equals(dlr)) {
                        continue;
                    }
                    if (!dl.canStopListening()) {
                        return false;
                    }
                }

                stopIsReady = false;
                // stopIsReady is set only after stop returns, and the code then waits for
                // startIsReady, so the notices below go out only once the observer thread has left
                // native start.
                stop();
                stopIsReady = true;
                while (!startIsReady) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                    }
                }

                for (Enumeration e = map.keys(); e.hasMoreElements();) {
                    DirectoryListener dl = (DirectoryListener) e.nextElement();
                    if (dl.equals(dlr)) {
                        continue;
                    }
                    dl.observingIsStopped();
                }

            }
        }
        return true;
    }

    /**
     * Records path for the listener, creating its list on first use and skipping an entry whose
     * ObservedDirectory.equals accepts the path string. The path is then passed to native monitor
     * even when it was already recorded.
     */
    public void monitorDirectory(DirectoryListener dirListener, String path, boolean recursive) {
        synchronized (getLock()) {
            int idx = -1;
            Vector v = (Vector) map.get(dirListener);
            if (v == null) {
                v = new Vector();
                map.put(dirListener, v);
            }
            int size = v.size();
            for (int i = 0; i < size; i++) {
                if (((ObservedDirectory) v.elementAt(i)).equals(path)) {
                    idx = i;
                    break;
                }
            }
            if (idx < 0) {
                v.addElement(new ObservedDirectory(path, recursive));
            }
        }
        synchronized (syncDirOperations) {
            monitor(path, recursive);
        }
    }

    /**
     * Removes path from dirListener's list. Native stopmonitor is called only if dirListener had
     * the path and no other listener lists it; matching here is exact string equality on each
     * entry's path field.
     */
    public void stopMonitorDirectory(DirectoryListener dirListener, String path, boolean recursive) {
        boolean foundInListener = false;
        boolean foundInOtherListener = false;
        synchronized (getLock()) {
            for (Enumeration e = map.keys(); e.hasMoreElements();) {
                DirectoryListener dl = (DirectoryListener) e.nextElement();
                Vector v = (Vector) map.get(dl);
                int idx = -1;
                int size = v.size();
                for (int i = 0; i < size; i++) {
                    if (((ObservedDirectory) v.elementAt(i)).path.equals(path)) {
                        idx = i;
                        break;
                    }
                }
                if (idx >= 0) {
                    if (dl.equals(dirListener)) {
                        foundInListener = true;
                        v.removeElementAt(idx);
                        // size was read before the removal, so 1 means the list is now empty and
                        // the listener leaves the map; after that it no longer takes part in start
                        // and stop votes or notices.
                        if (size == 1) {
                            map.remove(dirListener);
                        }
                    } else {
                        foundInOtherListener = true;
                    }
                }
            }
        }
        if (foundInListener) {
            if (!foundInOtherListener) {
                synchronized (syncDirOperations) {
                    stopmonitor(path, recursive);
                }
            }
        }
    }

    /**
     * For each listener with a list, collects the changed paths that match one of its entries and
     * passes them in a single call, in the order they appear in paths; a listener with no match is
     * not called. The buffer is emptied after each call so batches never mix. Listeners are called
     * while the map lock is held.
     */
    private static void notifyDirectoryListeners(String[] paths) {
        Vector buffer = new Vector();
        synchronized (getLock()) {
            for (Enumeration e = map.keys(); e.hasMoreElements();) {
                DirectoryListener dirListener = (DirectoryListener) e.nextElement();
                Vector v = (Vector) map.get(dirListener);
                if (v != null) {
                    // walk through all changed paths
                    for (int i = 0; i < paths.length; i++) {
                        // check do we have this on observed lists
                        for (int j = v.size() - 1; j >= 0; j--) {
                            ObservedDirectory odir = (ObservedDirectory) v.elementAt(j);
                            if (odir.equals(paths[i])) {
                                buffer.addElement(paths[i]);
                                break;
                            }
                        }
                    }
                    int size = buffer.size();
                    if (size > 0) {
                        String[] dlpaths = new String[size];
                        buffer.copyInto(dlpaths);
                        dirListener.changeInDirectories(dlpaths);
                        dlpaths = null;
                        buffer.removeAllElements();
                    }
                }
            }
        }
    }

    /**
     * Demo run: watches a nested path for one listener and its ancestor for another, then starts
     * observing. After 5 seconds it drops the nested path, which no other listener lists, so
     * native stopmonitor is called; it then sleeps without end.
     */
    public static void main(String args[]) {
        DirectoryObserver observer = getDirectoryObserver();
        if (observer == null) {
            throw new UnsatisfiedLinkError("Failed to initialize native layer!");
        }
        DirectoryListenerImpl dirListener1 = new DirectoryListenerImpl();
        DirectoryListenerImpl dirListener2 = new DirectoryListenerImpl();
        observer.monitorDirectory(dirListener2, "d:\\photos\\album1\\album1\\album1", true);
        observer.monitorDirectory(dirListener1, "d:\\photos\\album1", true);
        observer.startMonitoring(dirListener1);
        try {
            Thread.sleep(5000);
        } catch (Throwable t) {
            System.exit(0);
        }
        observer.stopMonitorDirectory(dirListener2, "d:\\photos\\album1\\album1\\album1", true);
        try {
            Thread.sleep(30000);
        } catch (Throwable t) {
            System.exit(0);
        }
        while (true) {
            try {
                Thread.sleep(10000);
            } catch (Throwable t) {
                System.exit(0);
            }
        }
    }

}
