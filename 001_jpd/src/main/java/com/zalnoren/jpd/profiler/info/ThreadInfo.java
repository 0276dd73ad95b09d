/*
 * Holds a thread's serial number, name and times; toString gives the name, or the unknown-thread
 * text when unset.
 */
package com.zalnoren.jpd.profiler.info;

import com.zalnoren.jpd.profiler.gui.ResourceManager;

public class ThreadInfo {

  public static final String UNKNOWN_THREAD = ResourceManager.getString(
      "InfoClass.unknown.thread");

  public int threadSerialNo;
  public String threadName;
  public int threadStartTime;
  public int threadEndTime;

  public String toString() {
    return threadName == null ? UNKNOWN_THREAD : threadName;
  }
}
