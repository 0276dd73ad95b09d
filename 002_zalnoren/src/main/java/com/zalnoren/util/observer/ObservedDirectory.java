package com.zalnoren.util.observer;

import java.io.File;

public class ObservedDirectory {
  String  path;
  boolean rec;

  public ObservedDirectory(String path, boolean rec) {
    this.path = path;
    this.rec = rec;
  }

  /**
   * Matches only Strings: a recursive entry matches its path and any path below it, so "/a/b"
   * matches "/a/b/c" but not "/a/bc"; otherwise the match must be exact.
   */
  public boolean equals(Object obs) {
    if(obs instanceof String) {
      if(rec) {
        String s = (String) obs;
        if(!s.startsWith(path) || s.length() == path.length() || path.isEmpty()) {
          return s.startsWith(path);
        }
        char last = path.charAt(path.length() - 1);
        char next = s.charAt(path.length());
        return last == '/' || last == File.separatorChar || next == '/' || next == File.separatorChar;
      } else {
        return path.equals(obs);
      }
    }
    return false;
  }
}
