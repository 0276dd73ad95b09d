package com.zalnoren.util.observer;

public class ObservedDirectory {
  String  path;
  boolean rec;

  public ObservedDirectory(String path, boolean rec) {
    this.path = path;
    this.rec = rec;
  }

  /**
   * Matches only Strings: a recursive entry uses a plain prefix test, so "/a/b" also matches
   * "/a/bc"; otherwise the match must be exact.
   */
  public boolean equals(Object obs) {
    if(obs instanceof String) {
      if(rec) {
        return ((String) obs).startsWith(path);
      } else {
        return path.equals(obs);
      }
    }
    return false;
  }
}
