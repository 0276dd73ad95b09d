package com.zalnoren.util.log;

/**
 * Static log of the library and its applications. Everything goes to one {@link LogIF}, by
 * default a {@link LogImpl} on System.out. The printDebug methods print only while
 * {@link #debug} is true, which the system property "debug" sets at start.
 */
public class Log {

  /** Whether the printDebug methods print. */
  public static boolean debug = Boolean.getBoolean("debug");

  private static LogIF log = new LogImpl();

  public static void print(String message) {
    log.print(message);
  }

  public static void printDebug(String message) {
    if (debug) {
      log.print(message);
    }
  }

  public static void printDebug(Throwable t) {
    if (debug) {
      log.print(t);
    }
  }

  public static void printDebug(String prefix, String message) {
    if (debug) {
      log.print(prefix, message);
    }
  }

  public static void printDebug(String prefix, Throwable t) {
    if (debug) {
      log.print(prefix, t);
    }
  }
}
