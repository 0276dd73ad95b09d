package com.zalnoren.util.exec;

import com.zalnoren.util.log.Log;

import java.io.File;

/**
 * Manages native processes through an OS specific native library.
 */
public class ScriptProcessManager {
    /* constants for the work in the UNIX OS */
    /**
     * Name of the native library for Linux.
     */
    private static final String LINUX_EXEC = "linexecute";

    private static final String SOLARIS_EXEC = "solexecute";

    private static final String WINDOWS_EXEC_LIB = "executelib";

    private boolean inited = false;

    private static ScriptProcessManager manager = null;

    /** =========================== NATIVE METHODS ======================= */
    /** Implemented in each of OS specific libs */
    public native int executeProcess(String command, String file, String starttime,
            String parameter);

    /** Kills all children of the given process */
    public native int killAllChildren(int pid);

    /** Kills the given process */
    public native int killProcess(int pid);

    /** Returns the children count of the given process */
    public native int childProcessesCount(int pid);

    /** Initialises some internal native static variables */
    private native void init();

    /** Convenience method to retrieve the PID of the process */
    public int getProcessPID(Process p) {
        return getPID(p);
    }

    /** Returns the PID of the process */
    public native int getPID(Process p);

    /** =========================== PUBLIC METHODS ======================= */
    /** default constructor. loads the proper native library for the OS */
    public ScriptProcessManager() {
        if (!inited) {
            String executeLibName = null;
            String executeLibSfxName = null;
            String executeLibPfxName = null;
            String LIB_DIR = null;
            String osName = System.getProperty("os.name");

            // Platform library names and file affixes, e.g. on Linux "lib" + "linexecute" + ".so"
            // gives liblinexecute.so.
            if (osName.startsWith("Windows")) {
                executeLibName = WINDOWS_EXEC_LIB;
                executeLibPfxName = "";
                executeLibSfxName = ".dll";
            } else if (osName.startsWith("SunOS") || osName.startsWith("Solaris")) {
                executeLibName = SOLARIS_EXEC;
                executeLibPfxName = "lib";
                executeLibSfxName = ".so";
            } else if (osName.startsWith("Linux")) {
                executeLibName = LINUX_EXEC;
                executeLibPfxName = "lib";
                executeLibSfxName = ".so";
            }

            if (executeLibName != null) {
                try {
                    // The first attempt uses the library search path. If it fails, the file is
                    // loaded from the directory in the system property read below, or else from
                    // the current directory.
                    System.loadLibrary(executeLibName);
                } catch (Throwable firstError) {
                    // Fall back to loading from zalnoren.lib.path or the current directory
                    LIB_DIR = System.getProperty("zalnoren.lib.path");
                    if (LIB_DIR == null)
                        LIB_DIR = new File(".").getAbsolutePath();
                    try {
                        System.load(LIB_DIR + File.separator + executeLibPfxName
                                + executeLibName + executeLibSfxName);
                    } catch (Throwable secondError) {
                        // Both failures are only logged; the constructor still goes on to call
                        // init.
                        String errorMessage1 = "Module " + "env"
                                + " can't be loadded due to "
                                + firstError.getMessage();
                        String errorMessage2 = "Module " + "env"
                                + " can't be loadded due to "
                                + secondError.getMessage();
                        Log.printDebug(errorMessage1);
                        Log.printDebug(firstError);
                        Log.printDebug(errorMessage2);
                        Log.printDebug(secondError);
                    }
                }
            }
            // init is native. If no library was loaded, including on an unrecognised OS, this call
            // throws UnsatisfiedLinkError out of the constructor.
            init();
        }
    }

    /**
     * The instance is created on the first call and returned on later calls.
     */
    public static ScriptProcessManager getInstance() {
        if (manager == null) {
            manager = new ScriptProcessManager();
        }
        return manager;
    }
}
