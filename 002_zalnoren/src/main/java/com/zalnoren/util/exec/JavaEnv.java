package com.zalnoren.util.exec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * This class provides methods for retrieving environment variables. This class
 * uses native operating system commands to retrieve the values.
 */
public class JavaEnv {

    /**
     * The method retrieves all environment variables.
     * 
     * @return The array of environment variables. Each one of the array items
     *         is in "name=value" format.
     */
    public static String[] getProperties() throws java.io.IOException {
        Process p = null;
        String os_name = System.getProperty("os.name");

        // Windows releases other than Windows 98 use "cmd"; non-Windows systems use the "env" command.
        if ("Windows NT".equals(os_name) || "Windows 2000".equals(os_name)
                || "Windows XP".equals(os_name)
                || (os_name != null && os_name.startsWith("Windows") && !"Windows 98".equals(os_name)))
            p = Runtime.getRuntime().exec("cmd /c set");
        else if ("Windows 98".equals(os_name))
            p = Runtime.getRuntime().exec("start command /c set");
        else
            // Unix systems
            p = Runtime.getRuntime().exec("env");

        Vector v = new Vector();
        BufferedReader in = new BufferedReader(new InputStreamReader(p
                .getInputStream()));
        try {
            String line = null;
            // Each output line becomes one entry, so a value spanning several lines is split across
            // entries.
            while ((line = in.readLine()) != null) {
                v.addElement(line);
            }
        } finally {
            try {
                in.close();
                p.getErrorStream().close();
                p.getOutputStream().close();
            } finally {
                p.destroy();
            }
        }
        String[] result = new String[v.size()];
        v.copyInto(result);
        return result;
    }

    /** Retrieve a specific environment variable */
    public static String getProperty(String name) throws java.io.IOException {
        String env[] = getProperties();
        for (int i = 0; i < env.length; i++) {
            // Matching is case-sensitive on "name=", so "Path" does not find a "PATH=..." entry.
            if (env[i].startsWith(name + "=")) {
                return env[i].substring(name.length() + 1);
            }
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        // Prints one variable and then the whole environment.
        String key = "Path";
        System.out.println(key + "=" + getProperty(key));

        String[] env = getProperties();
        for (int i = 0; i < env.length; i++) {
            System.out.println(env[i]);
        }
    }
}
