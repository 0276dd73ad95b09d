/*
 * Prepares and launches the Java process to be profiled. checkJavaVersion classifies a java
 * executable, first by file-name suffix and otherwise by running it with -version and reading the
 * first two lines of its error stream. Positive results are the minor version digit, and negative
 * ones are the VER_* special cases. parseCommand and parseCommandWithClassic rewrite the argument
 * string for that result and for the host OS. runProcess starts the command and, when path is
 * non-empty, puts libpath at the front of the library search variable in the environment from
 * Env.getProperties.
 */
package com.zalnoren.jpd.profiler;

import com.zalnoren.util.exec.Env;
import com.zalnoren.util.exec.EnvException;
import com.zalnoren.util.exec.Executor;
import com.zalnoren.util.log.Log;
import com.zalnoren.util.string.CommandLine;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class Parser {
    
    public static final String  OS_NAME = System.getProperty("os.name");
    /**
     * Set -Ddump.java.ver=true to log each classification.
     */
    private static final boolean dump_ver = Boolean.getBoolean("dump.java.ver");

    /**
     * The codes are negative so they cannot collide with the positive minor-version digits that
     * checkJavaVersion also returns.
     */
    public static final int  VER_UNKNOWN     = -1;
    public static final int  VER_UNSUPPORTED = -2;
    public static final int  VER_J9          = -3;
    public static final int  VER_JEODE       = -4;
    public static final int  VER_CVM         = -5;
    public static final int  VER_SUNW130     = -10;

    /**
     * Start of the first -version line; the character right after it is taken as the minor
     * version.
     */
    private static final String JAVA_VERSION = "java version \"1.";
    private static final String JEODE_VERSION = "Jeode EVM";
    private static final String SOL_122 = "Solaris VM (build Solaris_JDK_1.2.2";
    private static final String SOL_130 = "(build 1.3.0";

    private static final String WINPATH = "PATH=";
    private static final String LDLIBPATH = "LD_LIBRARY_PATH=";

    public static int checkJavaVersion(String java) {
        if (java != null) {
            // Name checks come first, so these VMs are classified without starting a process.
            if (java.endsWith("j9.exe") || java.endsWith("j9")) {
                if (dump_ver) Log.printDebug("Java version: j9");
                return VER_J9;
            }

            if (java.endsWith("evm.exe") || java.endsWith("evm")) {
                if (dump_ver) Log.printDebug("Java version: Jeode");
                return VER_JEODE;
            }

            if (java.endsWith("cvm.exe") || java.endsWith("cvm")) {
                if (dump_ver) Log.printDebug("Java version: CVM");
                return VER_CVM;
            }

            try {
                // The version text is read from the error stream, and only two lines are read
                // before the process is destroyed.
                Process process = Runtime.getRuntime().exec(new String[] {java, "-version"});
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(process.getErrorStream()));
                String firstLine  = reader.readLine();
                String secondLine = reader.readLine();
                process.destroy();

                if (firstLine != null && firstLine.startsWith(JEODE_VERSION)) {
                    if (dump_ver) Log.printDebug("Java version: Jeode");
                    return VER_JEODE;
                }

                if (firstLine != null && firstLine.startsWith(JAVA_VERSION)) {
                    // On SunOS or Solaris, a second line naming a 1.2.2 or 1.3.0 build makes the
                    // VM unsupported.
                    if (secondLine != null && (OS_NAME.startsWith("SunOS") || OS_NAME.startsWith("Solaris")) &&
                        (secondLine.indexOf(SOL_122) != -1 || secondLine.indexOf(SOL_130) != -1))
                    {
                        if (dump_ver) Log.printDebug("Java version: unsupported");
                        return VER_UNSUPPORTED;
                    }

                    // JAVA_VERSION is 16 characters long, so for java version "1.4.2" charAt(16)
                    // is '4' and the result is 4.
                    int result = firstLine.charAt(JAVA_VERSION.length())-'0';

                    // A 1.3.0 VM on Windows becomes VER_SUNW130, which makes
                    // parseCommandWithClassic add -classic.
                    if (result == 3 && firstLine.indexOf("1.3.0") != -1 && OS_NAME.startsWith("Windows")) {
                        result = VER_SUNW130;
                    }

                    if (dump_ver) Log.printDebug("Java version: " + result);
                    return result;
                }
                
            } catch (Throwable t) {
                // ignore and return VER_UNKNOWN
            }
        }
        // Reached for a null java, for a first line that matches neither prefix, and for any
        // Throwable while running the VM.
        if (dump_ver) Log.printDebug("Java version: unknown");
        return VER_UNKNOWN;
    }

    public static String parseCommandWithClassic(String args, int javaVersion) {
        if (javaVersion == VER_SUNW130) {
            // Sun Microsystems jdk 1.3.0 Windows version
            args = "-classic " + args;
        }
        return parseCommand(args, javaVersion);
    }

    public static String parseCommand(String args, int javaVersion) {
        
        // Jeode gets -Xprofile, and CVM gets a boot library path set to the current directory,
        // each put in front of the caller's arguments.
        if (javaVersion == VER_JEODE) {
            args = "-Xprofile " + args;
        }

        if (javaVersion == VER_CVM) {
            args = "-Dsun.boot.library.path=" + System.getProperty("user.dir") + " " + args;
        }

        // Only the first -Xrunprof: is rewritten, e.g. on Linux "-Xrunprof:x" becomes
        // "-Xrunprofl:x"; other OSes leave it as is.
        int i = args.indexOf("-Xrunprof:");

        // the platform suffix goes right after "-Xrunprof", before the colon
        if (i != -1) {
            if (OS_NAME.startsWith("SunOS") || OS_NAME.startsWith("Solaris")) {
                args = args.substring(0, i+"-Xrunprof".length()) 
                       + 's' + args.substring(i+"-Xrunprof".length());
            } else if (OS_NAME.startsWith("Linux")) {
                args = args.substring(0, i+"-Xrunprof".length()) 
                       + 'l' + args.substring(i+"-Xrunprof".length());
            }
        }
        return args;
    }

    public static Process runProcess(String libpath, String path, String cmd) throws Exception {
        Process process = null;
        // With no path, the command is split by CommandLine.createArgs and run with the inherited
        // environment.
        if ((path == null) || (path.length() == 0)) {
            process = Runtime.getRuntime().exec(CommandLine.createArgs(cmd));
        } else {
            String[] envp = null;
            // On an OS other than Windows, SunOS, Solaris or Linux, envp stays null.
            if (OS_NAME.startsWith("Windows")) {
                envp = getWinProperties(libpath);
            } else if (OS_NAME.startsWith("SunOS") || OS_NAME.startsWith("Solaris")) {
                envp = getUnixProperties(libpath);
            } else if (OS_NAME.startsWith("Linux")) {
                envp = getUnixProperties(libpath);
            }
            process = Executor.exec(path, cmd, envp);
        }
        return process;
    }

    public static String[] getWinProperties(String libpath) throws EnvException {
        String[] envp = Env.getProperties();
        for (int i=0; i<envp.length; i++) {
            // The match ignores case, so Path= is found too; the entry is rewritten with the
            // upper-case key and libpath first, e.g. Path=b with libpath a gives PATH=a;b, and
            // only the first match changes.
            if (envp[i].toUpperCase().startsWith(WINPATH)) {
                envp[i] = WINPATH + libpath + File.pathSeparator +
                          envp[i].substring(WINPATH.length());
                return envp;
            }
        }

        // With no PATH entry, a copy one element longer gets PATH=libpath at the end.
        String[] envp_new = new String[envp.length+1];
        System.arraycopy(envp, 0, envp_new, 0, envp.length);
        envp_new[envp.length] = WINPATH + libpath;
        return envp_new;
    }

    public static String[] getUnixProperties(String libpath) throws EnvException {
        String[] envp = Env.getProperties();
        for (int i=0; i<envp.length; i++) {
            // Same scheme as getWinProperties with ':' as the separator: LD_LIBRARY_PATH=b with
            // libpath a gives LD_LIBRARY_PATH=a:b.
            if (envp[i].toUpperCase().startsWith(LDLIBPATH)) {
                envp[i] = LDLIBPATH + libpath + File.pathSeparator + 
                          envp[i].substring(LDLIBPATH.length());
                return envp;
            }
        }

        String[] envp_new = new String[envp.length+1];
        System.arraycopy(envp, 0, envp_new, 0, envp.length);
        envp_new[envp.length] = LDLIBPATH + libpath;
        return envp_new;
    }

}
