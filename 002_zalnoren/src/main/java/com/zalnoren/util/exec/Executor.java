package com.zalnoren.util.exec;

import com.zalnoren.util.log.Log;
import com.zalnoren.util.string.CommandLine;

import java.io.File;
import java.io.IOException;

/**
 * This is the Executor class. Its function is to execute processes in a
 * specific working directory. Changing the working directory is not supported
 * by the java runtime. On Windows the native library execproc is used, on
 * Solaris and Linux a pexec helper executable is used.
 */
public class Executor extends Thread {

    //
    // SHORT DESCRIPTION OF HOW THIS CLASS WORKS IN UNIX
    //
    // This solution is used since
    // Sun Java Runtime API does not provide an API to create processes in a
    // specific working directory. The only possible way to do this is through
    // the default constructors :
    // java.lang.Runtime.exec(String[] args)
    // java.lang.Runtime.exec(String args)
    // In most cases this is not a problem because the runtime inherits the
    // working directory that the java executable is at (the user.dir property
    // value). In the cases when the working directory should be different from
    // the one of java this approach does not work because creates processes in
    // the java application working directory.
    // WHAT IS PEXEC
    //
    // PEXEC is simple C programm that is supposed to be given as first argument
    // the working directory where the process should be created. Second
    // argument that PEXEC accepts is the command for the program to be run.
    // So the real java programm is executed actually by PEXEC so the result is :
    // PEXEC chdir to the given working directory
    // PEXEC execs the command
    // The following UNIX commands style provides a smooth solution as long as
    // there is an executable
    // file named pexec per UNIX platform.
    //

    private static final String LINUX_EXEC = "pexecLinux";

    private static final String SOLARIS_EXEC = "pexecSolaris";

    private static final String WINDOWS_EXEC_LIB = "execproc";

    /** keeps the path for PEXEC executable program */
    private static String execProg;

    /* helper constants for the work in the windows OS */
    private static final int LIBRARY_NOT_FOUND = -2;

    public static final int UNKNOWN_OS = -1;

    public static final int WINDOWS_OS = 1;

    public static final int LINUX_OS = 2;

    public static final int SOLARIS_OS = 3;

    /**
     * Set once by the static initializer below.
     */
    private static int ostype = UNKNOWN_OS;

    static {
        String osName = System.getProperty("os.name");
        String cdir = System.getProperty("user.dir");

        // Strips a trailing separator so the helper path has exactly one, e.g. "/opt/app/" gives
        // "/opt/app/pexecLinux".
        if (cdir.endsWith(File.separator)) {
            cdir = cdir.substring(0, cdir.length() - 1);

        }
        if (osName.startsWith("Windows")) {
            ostype = WINDOWS_OS;
            try {
                // If the library fails to load, the type is set to LIBRARY_NOT_FOUND. exec then
                // throws IOException for any call with a working directory, and getOStype reports
                // UNKNOWN_OS.
                System.loadLibrary(WINDOWS_EXEC_LIB);
            } catch (Throwable e) {
                ostype = LIBRARY_NOT_FOUND;
            }
        } else if (osName.startsWith("SunOS") || osName.startsWith("Solaris")) {
            ostype = SOLARIS_OS;
            // The helper is expected in the directory that user.dir names when this class loads.
            execProg = cdir + File.separator + SOLARIS_EXEC;
        } else if (osName.startsWith("Linux")) {
            ostype = LINUX_OS;
            execProg = cdir + File.separator + LINUX_EXEC;
        }
    }

    /**
     * 
     * updates working dir , then executes a program with arguments methods uses
     * execproc in Windows. In Unix it uses the pexec executable by running the
     * following unix command line:
     * command:pexec<directory><relCommand><Arguments>
     */
    public static Process exec(String path, String[] cmdarray) throws IOException {
        // A null environment makes Runtime.exec pass on the current process environment.
        return exec(path, cmdarray, null);
    }

    /**
     * A null or blank path skips all directory checks and runs in the JVM's own working directory.
     */
    public static Process exec(String path, String[] cmdarray, String[] envp)
            throws IOException {
        // Prechecks:
        // Validate the given directory
        if (path == null || path.trim().equals(""))
            return Runtime.getRuntime().exec(cmdarray, envp);
        File pathFile = new File(path.trim());
        if (!pathFile.exists()) {
            throw new IOException("The working directory path " + "\"" + path
                    + "\" does not exist!");
        }
        if (!pathFile.isDirectory()) {
            throw new IOException("The working directory path " + "\"" + path
                    + "\" is a file!");
        }
        //
        // Start the activity
        if (ostype == UNKNOWN_OS) {
            // On an unrecognised OS the process runs in the JVM's directory, not in path. The
            // wrapper prefixes its output with a warning.
            Process p = Runtime.getRuntime().exec(cmdarray, envp);
            return new UnsupportedOSProcess(p);
        } else if (ostype != LIBRARY_NOT_FOUND) {
            // Should run the process with the given attributes.
            Process proc = null;
            try {
                switch (ostype) {
                    case WINDOWS_OS:
                        proc = createProcessIn(path, cmdarray, envp);
                        break;
                    case LINUX_OS:
                    case SOLARIS_OS:
                        proc = createUNIXProcess(path, cmdarray, envp);
                        break;
                }
            } catch (Exception e) {
                Log.printDebug("Executor", e);
                // An IOException is passed on. Any other exception or Error, such as a failed
                // native call, falls back to a plain exec wrapped with the warning.
                if (e instanceof IOException)
                    throw (IOException) e;
                else {
                    Process p = Runtime.getRuntime().exec(cmdarray, envp);
                    proc = new UnsupportedOSProcess(p);
                }
            } catch (Error err) {
                Log.printDebug("Executor", err);
                Process p = Runtime.getRuntime().exec(cmdarray, envp);
                proc = new UnsupportedOSProcess(p);
            }
            return proc;
        } else {
            // Could not create process! Native library execproc.dll could not
            // be found
            throw new IOException("Could not create process! Native library "
                    + WINDOWS_EXEC_LIB + ".dll could not be found.");
        }
    }

    /**
     * updates working dir then executes a command method uses execproc in
     * Windows. In Unix it uses the pexec executable by running the following
     * unix command line: command:pexec<directory><relCommand><Arguments>
     */
    public static Process exec(String path, String command, String[] envp)
            throws IOException {
        // The command string is split into an argument array and then handled like the array form.
        String[] cmdarray = CommandLine.createArgs(command);
        return exec(path, cmdarray, envp);
    }

    /**
     * Creates the process in the given directory through the native execproc
     * library.
     */
    private static native Process createProcessIn(String path, String[] cmdarray,
            String[] envp);

    /**
     * Runs the command through the pexec executable, which changes to the given
     * directory before executing it.
     */
    private static Process createUNIXProcess(String path, String[] cmd, String[] env)
            throws IOException {
        // The helper receives the directory and then the command, e.g. ["/app/pexecLinux",
        // "/work", "ls", "-l"].
        String[] args = createArgs(execProg, path, cmd);
        return Runtime.getRuntime().exec(args, env);
    }

    /**
     * Creates a <code>String</code> arguments array which can be passed as
     * cmdarray argument to <code>Runtime.exec()</code>.
     * 
     * @param prog
     *            program name
     * @param path
     *            path to current dir
     * @param cmd
     *            command
     * @return the command arguments array
     */
    private static String[] createArgs(String prog, String path, String[] cmd) {
        // Two extra slots hold the program and the directory; cmd follows unchanged from index 2.
        String[] args = new String[cmd.length + 2];
        args[0] = prog;
        args[1] = path;

        for (int i = 2; i < args.length; i++)
            args[i] = cmd[i - 2];

        return args;
    }

    /** returns the OStype */
    public static int getOStype() {
        // LIBRARY_NOT_FOUND is internal; callers see UNKNOWN_OS.
        if (ostype == LIBRARY_NOT_FOUND)
            return UNKNOWN_OS;
        return ostype;
    }

}
