/*
 * Watches directories for changes through a native library and passes changed paths to registered
 * listeners. A lazily created singleton loads the platform library once. monitorDirectory and
 * stopMonitorDirectory keep a table from each listener to its ObservedDirectory entries and
 * forward each registration to native calls. startMonitoring runs native start() on a daemon
 * thread, and stopMonitoring calls native stop() and waits for that thread.
 * notifyDirectoryListeners filters each batch of changed paths per listener, while three separate
 * locks guard the table, the native directory calls, and start or stop.
 */
package com.zalnoren.util.observer;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DirectoryObserver {

    /**
     * Guards singleton creation and the listener table; callers reach it through getLock().
     */
    private final static Object syncd = new Object();
    /**
     * Serializes the native monitor and stopmonitor calls, which run after the table lock is
     * released.
     */
    private final static Object syncDirOperations = new Object();
    /**
     * Serializes startMonitoring and stopMonitoring, so only one at a time touches the thread
     * reference and the handshake flags.
     */
    private final static Object syncStartStopOperations = new Object();

    /**
     * Handshake flags between stopMonitoring and the observer thread; they are volatile so each
     * side's spin loop sees the other's write.
     */
    static volatile boolean stopIsReady, startIsReady;

    private static DirectoryObserver observer;

    /**
     * Once true, getDirectoryObserver stops retrying init and keeps returning null.
     */
    private static boolean isInitFailed = false;
    /**
     * Maps each listener to a Vector of its ObservedDirectory entries. The constructor creates it,
     * so it is null until the singleton exists, and a listener is a key only while it has at least
     * one entry.
     */
    private static Hashtable map;
    /**
     * The observer thread while native start() runs; null means monitoring is not running, and
     * start and stop use this to decide whether to act.
     */
    static Thread dot;
    /**
     * Read from the debug.observer system property; it only controls printing of swallowed errors.
     */
    static boolean debug = Boolean.getBoolean("debug.observer");

    /**
     * @return instance of DirectoryObserver.
     */
    public static DirectoryObserver getDirectoryObserver() {
        // Creation and init run under the table lock, so concurrent first calls load the library
        // only once.
        synchronized(getLock()) {
            if(observer == null && !isInitFailed) {
                init();
                if(!isInitFailed) {
                    observer = new DirectoryObserver();
                }
            }
        }
        return observer;
    }

    private static void init() {
        String envLibName    = null;
        String envLibSfxName = null;
        String envLibPfxName = null;
        String LIB_DIR       = null;

        final String osName = System.getProperty("os.name");
        if (osName.startsWith("Windows")) {
            envLibName    = "wfs";
            envLibPfxName = "";
            envLibSfxName = ".dll";
        } else if (osName.startsWith("Linux")) {
            // Linux, extract kernel version major.medium.minor
            int majorVer = 0;
            int mediumVer = 0;
            int minorVer = 0;
            // Example: "3.10" has no second dot, so the middle substring throws after majorVer is
            // already 3. The catch keeps 3.0.0, which still passes the version check below.
            try {
                String osVer = System.getProperty("os.version");
                int idxdot1 = osVer.indexOf('.');
                int idxdot2 = osVer.indexOf('.', idxdot1 + 1);
                int idxdash = osVer.indexOf('-', idxdot2 + 1);
                majorVer  = Integer.parseInt( osVer.substring(0, idxdot1));
                mediumVer = Integer.parseInt( osVer.substring(idxdot1 + 1, idxdot2));
                // For "2.4.20-8" the dash ends the minor part, giving 2.4.20.
                minorVer  = Integer.parseInt( idxdash > 0 ? osVer.substring(idxdot2 + 1, idxdash) : osVer.substring(idxdot2 + 1) );
            } catch (Exception ex) {ex.printStackTrace();}

            // the native library requires kernel 2.4.19 or later
            if( (majorVer  > 2) ||
                (majorVer == 2 && mediumVer > 4) ||
                (majorVer == 2 && mediumVer == 4 && minorVer >= 19) ) {
                envLibName    = "lfs";
                envLibPfxName = "lib";
                envLibSfxName = ".so";
            }
        }
        // envLibName stays null on other systems and on older Linux kernels, so those cases end
        // with the failure flag set.
        if(envLibName != null) {
            try {
                // Tries the library path first, then a full file name under zalnoren.lib.path or
                // the current directory, such as "./liblfs.so".
                System.loadLibrary(envLibName);
                isInitFailed = false;
                return;
            } catch(Throwable t) {
                // The fallback directory is the zalnoren.lib.path property, else the current
                // working directory, and the file name joins the platform prefix, name and suffix
                // chosen above.
                LIB_DIR = System.getProperty("zalnoren.lib.path");
                if (LIB_DIR == null) {
                    LIB_DIR = new File(".").getAbsolutePath();
                }
                try {
                    System.load(LIB_DIR + File.separator + envLibPfxName + envLibName + envLibSfxName);
                    isInitFailed = false;
                    return;
                } catch(Throwable t1) {
                    // Both load errors are printed only in debug mode; otherwise init just falls
                    // through to set the failure flag.
                    String errorMessage1 = "Module env can't be loadded due to " + t.getMessage();
                    String errorMessage2 = "Module env can't be loadded due to " + t1.getMessage();
                   if(debug){System.err.println(errorMessage1);
                    t.printStackTrace();
                    System.err.println(errorMessage2);
                    t1.printStackTrace();}
                }
            }
        }
        isInitFailed = true;
    }

    /**
     * Private constructor - used internally.
     */
    private DirectoryObserver() {
        // Each construction resets the shared static table and thread reference;
        // getDirectoryObserver constructs only one.
        map = new Hashtable();
        dot = null;
    }

    /**
     * Use this object to lock when you modify the state of one of the
     * objects being observed.
     */
    public static Object getLock() {
        return syncd;
    }

    private static native void monitor(String folderPath, boolean rec);
    private static native void stopmonitor(String folderPath, boolean rec);
    static native void start();
    private static native void stop();
    public static native void setTimeOut(long wait4Frozen);

    /**
     * @return true if monitoring has started successfully.
     */
    public boolean startMonitoring(DirectoryListener dirListener) {
        // If the thread already exists, no veto is asked, no listener is told, and true is
        // returned.
        synchronized(syncStartStopOperations) {
            if(dot == null) {
                // Every registered listener other than the caller may veto, and one refusal
                // returns false before any thread is created.
                Enumeration e = map.keys();
                while(e.hasMoreElements()) {
                    DirectoryListener dl = (DirectoryListener) e.nextElement();
                    if(!dl.equals(dirListener)) {
                        if(!dl.canStartListening()) {
                            return false;
                        }
                    }
                }
                startIsReady = false;
                // The thread runs native start(). When that call returns, it clears dot, raises
                // startIsReady for stopMonitoring, then polls every 5 ms until stopMonitoring has
                // set stopIsReady.
                dot = new Thread("Directory Observer Thread") {
                            public void run() {
                                startIsReady = false;
                                try {
                                    DirectoryObserver.start();
                                } catch(Throwable t) {
                                    // Errors from start() are swallowed so the handshake below
                                    // still runs.
                                    if(debug) {
                                        t.printStackTrace();
                                    }
                                }
                                dot = null;
                                startIsReady = true;
                                while(!stopIsReady) {
                                    try {
                                        Thread.sleep(5);
                                    } catch(InterruptedException ioe) {
                                    }
                                }
                            }
                        };
                // Marked daemon so a running observer does not keep the JVM alive.
                dot.setDaemon(true);
                dot.start();
                // Only listeners other than the caller are told that observing started.
                e = map.keys();
                while(e.hasMoreElements()) {
                    DirectoryListener dl = (DirectoryListener) e.nextElement();
                    if(!dl.equals(dirListener)) {
                        dl.observingIsStarted();
                    }
                }
                return true;
            }
            return true;
        }
    }

    /**
     * @return true if monitoring has been stopped.
     */
    public boolean stopMonitoring(DirectoryListener dirListener) {
        synchronized(syncStartStopOperations) {
            if(dot != null) {
                // Same veto rule as startMonitoring, asked through canStopListening.
                Enumeration e = map.keys();
                while(e.hasMoreElements()) {
                    DirectoryListener dl = (DirectoryListener) e.nextElement();
                    if(!dl.equals(dirListener)) {
                        if(!dl.canStopListening()) {
                            return false;
                        }
                    }
                }
                // Calls stop(), then sets stopIsReady to release the thread's wait, then polls
                // until the thread reports that start() has returned, so listeners hear of the
                // stop only after the native call has ended.
                stopIsReady = false;
                stop();
                stopIsReady = true;
                while(!startIsReady) {
                    try {
                        Thread.sleep(5);
                    } catch(InterruptedException ioe) {
                    }
                }
                // Only listeners other than the caller receive observingIsStopped.
                e = map.keys();
                while(e.hasMoreElements()) {
                    DirectoryListener dl = (DirectoryListener) e.nextElement();
                    if(!dl.equals(dirListener)) {
                        dl.observingIsStopped();
                    }
                }
                return true;
            }
            return true;
        }
    }


    /**
     * Introduce an directory to be monitored for changes.
     *
     * @param dirname - file name of the directory to be observed.
     * @param rec - true if recursive observing is required.
     */
    public void monitorDirectory(DirectoryListener dirListener, String dirname, boolean rec) {
        synchronized(getLock()) {
            // A listener gets its Vector on its first registration, which also makes it a key for
            // vetoes and notifications.
            Vector v = (Vector) map.get(dirListener);
            if(v == null) {
                v = new Vector();
                map.put(dirListener, v);
            }
            int idx = -1;
            for(int i=0,size=v.size();i<size;i++) {
                // Uses ObservedDirectory.equals, so a path already covered by one of this
                // listener's recursive entries adds nothing; with "/a" recursive, "/a/b" is not
                // added again.
                if( ((ObservedDirectory) v.elementAt(i)).equals(dirname)) {
                    idx=i; break;
                }
            }
            if(idx<0) {
                v.addElement(new ObservedDirectory(dirname, rec));
            }
        }
        // The native registration runs on every call, even when no entry was added.
        synchronized(syncDirOperations) {
            monitor(dirname, rec);
        }
    }


    /**
     * Stop monitoring for changes of a directory  in the watched dirctory
     * list.
     *
     * @param dirname - file name of the directory to be observed.
     * @param rec - true if recursive observing is required.
     */
    public void stopMonitorDirectory(DirectoryListener dirListener, String dirname, boolean rec) {
        boolean foundInListener=false, foundInOtherListener=false;
        synchronized(getLock()) {
            Enumeration e = map.keys();

            while(e.hasMoreElements()) {
                DirectoryListener dl = (DirectoryListener) e.nextElement();
                Vector v  = (Vector) map.get(dl);
                int idx=-1;
                int size=v.size();
                for(int i=0;i<size;i++) {
                    // Here entries match by exact path, unlike in monitorDirectory, and the rec
                    // argument is not compared with the stored flag.
                    if( ((ObservedDirectory) v.elementAt(i)).path
                            .equals(dirname)) {
                        idx=i; break;
                    }
                }
                if(idx>=0) {
                    // Only the caller's own entry is removed; a match under another listener just
                    // records that the path is still needed.
                    if(dl.equals(dirListener)) {
                        foundInListener = true;
                        v.removeElementAt(idx);
                        // size was read before the removal, so 1 means the Vector is now empty and
                        // the listener leaves the table, which drops it from vetoes and
                        // notifications.
                        if(size==1) {
                            map.remove(dirListener);
                        }
                    } else {
                        foundInOtherListener = true;
                    }
                }
            }
        }
        // The native watch is dropped only if the caller had the path and no other listener
        // registered that same path.
        if(foundInListener && !foundInOtherListener) {
            synchronized(syncDirOperations) {
                stopmonitor(dirname, rec);
            }
        }
    }

    /**
     * Gives each listener only the descriptions that fall under one of its entries, using
     * ObservedDirectory's recursive matching. For example, a listener watching "/a" recursively,
     * given {"/a/x", "/b"}, receives {"/a/x"}.
     */
    static private void notifyDirectoryListeners(String[] descriptions) {
        Vector buffer = new Vector();
        synchronized(getLock()) {
            Enumeration e = map.keys();
            while(e.hasMoreElements()) {
                DirectoryListener dirListener = (DirectoryListener) e.nextElement();
                Vector v = (Vector) map.get(dirListener);
                if(v != null) {
                    for(int i=0; i<descriptions.length; i++) {
                        for(int j=(v.size()-1); j>=0; j--) {
                            ObservedDirectory odir = (ObservedDirectory) v.elementAt(j);
                            // The break adds each description at most once per listener, even when
                            // several entries match it.
                            if(odir.equals(descriptions[i])) {
                                buffer.addElement(descriptions[i]);
                                break;
                            }
                        }
                    }
                    int size = buffer.size();
                    if(size > 0) {
                        String[] dlpaths = new String[size];
                        buffer.copyInto(dlpaths);
                        // A failing listener is ignored, traced only in debug mode, so the
                        // remaining listeners still get their paths; callbacks run while the table
                        // lock is held.
                        try {
                            dirListener.changeInDirectories(dlpaths);
                        } catch(Throwable t) {
                            if(debug) {
                                t.printStackTrace();
                            }
                        }
                        dlpaths = null;
                        // The shared buffer is cleared after each delivery so the next listener
                        // starts empty; when nothing matched, it is already empty.
                        buffer.removeAllElements();
                    }
                }
            }
        }
    }

    /**
     * Demo: watches C:\test recursively with the printing listener for five minutes, then
     * unregisters the directory before stopping.
     */
    public static void main(String[] args) {
        DirectoryObserver od = getDirectoryObserver();
        // A null observer means the native library could not be loaded.
        if(od == null) {
            throw new UnsatisfiedLinkError("Failed to initialize native layer!");
        }
        DirectoryListenerImpl dirListener = new DirectoryListenerImpl();
        od.monitorDirectory(dirListener, "C:\\test", true);
        od.startMonitoring(dirListener);
        try {
            Thread.sleep(5*60*1000); // wait for change notifications
        } catch(Throwable t) {
            System.exit(0);
        }
        od.stopMonitorDirectory(dirListener, "C:\\test", true);
        od.stopMonitoring(dirListener);

    }

}
