/*
 * Holds a thread's stack trace as an array of frames, with frame 0 being the one getFrameName
 * shows.
 */
package com.zalnoren.jpd.profiler.info;

import com.zalnoren.jpd.profiler.gui.ResourceManager;

public class TraceInfo {
  public static final String UNKNOWN_TRACE = ResourceManager.getString(
      "InfoClass.unknown.trace");
  public ThreadInfo threadInfo;
  public int numberOfFrames;
  public FrameInfo[] frameInfo;

  public String getThreadName() {
    return threadInfo == null ? ThreadInfo.UNKNOWN_THREAD : threadInfo
        .toString();
  }

  public String getFrameName() {
    return numberOfFrames == 0 ? FrameInfo.UNKNOWN_FRAME : frameInfo[0].toString();
  }

  /**
   * Tests whether traceInfo's frames form the tail of this trace for the same thread object,
   * comparing frames by reference. On a match it returns the number of extra leading frames,
   * otherwise -1: five frames against a matching three give 2.
   */
  public int compareTo(TraceInfo traceInfo) {
    if (traceInfo == null || threadInfo != traceInfo.threadInfo
        || numberOfFrames < traceInfo.numberOfFrames) {
      return -1;
    }
    int retVal = numberOfFrames - traceInfo.numberOfFrames;
    for (int i = 0; i < traceInfo.numberOfFrames; i++) {
      if (frameInfo[retVal + i] != traceInfo.frameInfo[i]) {
        retVal = -1;
        break;
      }
    }
    return retVal;
  }

  public String toString() {
    return new StringBuffer().append(getThreadName()).append("  ").append(
        getFrameName()).toString();
  }
}
