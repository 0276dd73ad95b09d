/*
 * Writes log lines to a PrintStream, System.out unless one is given. Prefixed forms print "prefix:
 * " first; a Throwable prints its full stack trace, or only its toString line after
 * setStackTracing(false).
 */
package com.zalnoren.util.log;

import java.io.PrintStream;

public class LogImpl implements LogIF {
  protected PrintStream out = System.out;
  protected boolean  stackTracing = true;

  public LogImpl() {}

  public LogImpl(PrintStream out) {
    this.out = out;
  }

  public void setStackTracing(boolean mode) {
    stackTracing = mode;
  }

  public void print(String message) {
    out.println(message);
  }

  public void print(Throwable t) {
    if(stackTracing) {
      t.printStackTrace(out);
    } else {
      out.println(t);
    }
  }

  public void print(String prefix, String message) {
    out.println(prefix + ": " + message);
  }

  public void print(String prefix, Throwable t) {
    out.print(prefix + ": ");
    print(t);
  }
}
