package com.zalnoren.util.log;

import java.io.PrintStream;

/**
 * An interface for objects that can be dumped on the log.
 */
public interface Dumpable  {

  /**
   * Dump self's state on default log stream.
   */
  public void dump();

  /**
   * Dump self's state on user specified <code>PrintStream</code>.
   */
  public void dump(PrintStream out);

}
