/*
 * Keeps placeholder strings such as <project_dir> as property keys and expands them inside paths.
 * setProjectDirs derives <project_dirs> from <project_dir> and a list of subdirectories, and
 * replaceKeys substitutes every stored key in a path with its value. The constructor also stores
 * the foreign file separator mapped to the local one, so replaceKeys normalises separators too.
 * Both methods reuse one StringBuffer field, clearing it before use.
 */
package com.zalnoren.gui.options;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

public class ConstantManager extends Properties {
  public static final String PROJECT_DIR = "<project_dir>";
  public static final String PROJECT_DIRS = "<project_dirs>";

  public static final String JAVA_LIB = "<java_lib>";
  public static final String JAVA_ROOT = "<java_root>";
  public static final String PGUI_HOME = "<pgui_home>";
  public static final String IDE_HOME = "<ide_home>";

  /**
   * Returns a new array on each call, so callers may change it without touching the constants.
   */
  public static String[] getStandardConstants() {
    String[] sc = { PROJECT_DIR, PROJECT_DIRS, JAVA_LIB, JAVA_ROOT
                  ,PGUI_HOME, IDE_HOME};
    return sc;
  }

  private static String sep = File.separator;
  /**
   * Holds the separator this platform does not use: a backslash where File.separator is a slash,
   * otherwise a slash.
   */
  private static String other = sep.equals("/") ? "\\" : "/";
  private StringBuffer buffer = new StringBuffer();

  public ConstantManager() {
    put(other, sep);
  }

  /**
   * Example, with separator / and path separator :, <project_dir> set to /home/p and prjDirs
   * {"src", " ", "lib"}: the blank entry is skipped and <project_dirs> becomes
   * /home/p:/home/p/src:/home/p/lib: . If <project_dir> is unset or blank, <project_dirs> is
   * stored as an empty string. A null prjDirs yields just the home followed by the path separator.
   */
  public void setProjectDirs(String[] prjDirs) {
    buffer.setLength(0);
    String prjHome = getProperty(PROJECT_DIR);
    if (prjHome == null || "".equals(prjHome.trim())) {
      //buffer hasn't data
    }
    else {
      String strToAddAftPrj = "";
      if (prjHome.charAt(prjHome.length() - 1) != File.separatorChar) {
        strToAddAftPrj = File.separator;
      }
      buffer.append(prjHome);
      if ( prjDirs != null  ) {
          for (int j = 0; j < prjDirs.length; j++) {
            if (prjDirs[j] == null || "".equals(prjDirs[j].trim())) {
              continue;
            }
            buffer.append(File.pathSeparator)
              .append(prjHome)
              .append(strToAddAftPrj)
              .append(prjDirs[j]);
          }
        }
      buffer.append(File.pathSeparator);
    }
    put(PROJECT_DIRS, buffer.toString());
  }

  /**
   * Keys are visited in hashtable order, which is not fixed. After each replacement the next
   * search for the same key starts at next, the end of the inserted value, so text inside a
   * substituted value is not matched again by that key. Example: on a slash platform, a\b becomes
   * a/b through the separator entry put in the constructor.
   */
  public String replaceKeys(String path) {
    if (path == null || "".equals(path.trim())) {
      return path;
    }
    Enumeration enumeration = keys();
    int ind = -1;
    int next = -1;
    boolean found = false;
    while (enumeration.hasMoreElements()) {
      String key = (String) enumeration.nextElement();
      ind = path.indexOf(key);
      for (int len = key.length(); ind > -1;
           ind = path.indexOf(key, next)) {
        buffer.setLength(0);
        if (ind > 0)
          buffer.append(path.substring(0, ind));
        buffer.append(getProperty(key));
        next = buffer.length();
        buffer.append(path.substring(ind + len));
        path = buffer.toString();
      }
    }
    return path;
  }
}
