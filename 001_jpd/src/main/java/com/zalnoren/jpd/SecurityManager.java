/*
 * Resolves the profiler home directory: the jpd.home system property if set, otherwise aprj.home
 * followed by plugins and testenv, then made canonical, or absolute when canonicalising throws.
 * The result is kept in jpd_home, so later calls skip the property lookups but canonicalise again.
 * getDays always returns 0.
 */
package com.zalnoren.jpd;

import java.io.File;
import java.io.IOException;

public class SecurityManager {
    private static String jpd_home = null;

    public static int getDays() {
        return 0;
    }

    public static String getJPDHome() {
        if (jpd_home == null) {
            jpd_home = System.getProperty("jpd.home");
        }
        if (jpd_home == null) {
            jpd_home = System.getProperty("aprj.home") + File.separator + "plugins"
                    + File.separator + "testenv";
        }
        if (jpd_home != null) {
            try {
                jpd_home = new File(jpd_home).getCanonicalPath();
            } catch (IOException e) {
                jpd_home = new File(jpd_home).getAbsolutePath();
            }
        }
        return jpd_home;
    }
}
