package com.zalnoren.util.exec;

import java.util.Iterator;
import java.util.Map;

/**
 * The environment variables of this process, in the form a new process is given them.
 */
public class Env {

    /**
     * Returns all environment variables.
     *
     * @return one "NAME=value" string a variable
     * @throws EnvException if the environment may not be read
     */
    public static String[] getProperties() throws EnvException {
        Map env;
        try {
            env = System.getenv();
        } catch (SecurityException e) {
            throw new EnvException(e.getMessage());
        }
        String[] result = new String[env.size()];
        int i = 0;
        for (Iterator it = env.entrySet().iterator(); it.hasNext(); i++) {
            Map.Entry e = (Map.Entry) it.next();
            result[i] = e.getKey() + "=" + e.getValue();
        }
        return result;
    }
}
