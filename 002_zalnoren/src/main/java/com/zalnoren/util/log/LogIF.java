package com.zalnoren.util.log;

/**
 * The output side of {@link Log}: prints messages and throwables, optionally after a prefix that
 * names the place they come from.
 */
public interface LogIF {

  /**
   * Sets whether throwables are printed with their stack trace.
   */
  void setStackTracing(boolean mode);

  void print(String message);

  void print(Throwable t);

  void print(String prefix, String message);

  void print(String prefix, Throwable t);
}
