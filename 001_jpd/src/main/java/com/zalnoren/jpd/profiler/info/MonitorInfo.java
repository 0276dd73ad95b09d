/*
 * Holds one monitor record and renders it as text: either a full state dump with owner, allocation
 * trace and waiting threads, or an event form built from the letter in monitorType. A monitor with
 * no object (normal type, null name, ID 0) and a wait or waited event is reported as a sleep.
 * Unset owner and waiter entries print the unknown-thread text.
 */
package com.zalnoren.jpd.profiler.info;

public class MonitorInfo {

  public int ticks;
  public byte monitorType;
  public byte monitorObjectType;
  public String monitorName;
  public int monitorID;
  public TraceInfo traceInfo;
  public ThreadInfo t_ownerInfo;
  public int entryCount;
  public long timeout;
  public ThreadInfo[] t_enterInfo;
  public ThreadInfo[] t_notifyInfo;

  /**
   * All four conditions must hold, so a monitor with a non-zero ID is never a sleep, even for 'S'
   * or 'T'.
   */
  public boolean isSleep() {
    if ((monitorObjectType == Misc.JVMPI_NORMAL_OBJECT) && monitorName == null
        && (monitorID == 0)
        && (monitorType == 'S' || monitorType == 'T'))
      return true;
    return false;
  }

  public String toString() {
    StringBuffer bufferB = new StringBuffer();

    bufferB.append(Misc.toStringObjectType(monitorObjectType, monitorName));
    bufferB.append('@');
    bufferB.append(Integer.toHexString(monitorID));
    if (monitorType == 2) {
      bufferB.append(" (raw monitor)");
    }
    // The owner is printed only while entryCount is positive; otherwise "unowned" appears even
    // when t_ownerInfo is set.
    if (entryCount > 0) {
      bufferB.append("\n  owner: ");
      bufferB.append(t_ownerInfo == null ? ThreadInfo.UNKNOWN_THREAD
          : t_ownerInfo.toString());
      bufferB.append(", ");
      bufferB.append(entryCount);
      bufferB.append(" entries");
    } else {
      bufferB.append(" unowned");
    }

    if (traceInfo != null) {
      bufferB.append("\n  allocated:");
      // Reads numberOfFrames entries of frameInfo, so that array must hold at least that many.
      for (int i = 0; i < traceInfo.numberOfFrames; i++) {
        bufferB.append("\n    at ");
        bufferB.append(traceInfo.frameInfo[i].toStringWithSource());
      }
    }
    // t_enterInfo and t_notifyInfo must be non-null here, though they may be empty; null entries
    // print the unknown-thread text.
    if (t_enterInfo.length > 0) {
      bufferB.append("\n  waiting to enter:");
    }
    for (int i = 0; i < t_enterInfo.length; i++) {
      bufferB.append("\n    ");
      bufferB.append(t_enterInfo[i] == null ? ThreadInfo.UNKNOWN_THREAD
          : t_enterInfo[i].toString());
    }
    if (t_notifyInfo.length > 0) {
      bufferB.append("\n  waiting to be notified:");
    }
    for (int i = 0; i < t_notifyInfo.length; i++) {
      bufferB.append("\n    ");
      bufferB.append(t_notifyInfo[i] == null ? ThreadInfo.UNKNOWN_THREAD
          : t_notifyInfo[i].toString());
    }

    return bufferB.toString();
  }

  public String toStringMonitorName() {
    StringBuffer bufferB = new StringBuffer();
    bufferB.append(Misc.toStringObjectType(monitorObjectType, monitorName));
    bufferB.append('@');
    bufferB.append(Integer.toHexString(monitorID));
    return bufferB.toString();
  }

  /**
   * Compact one-line form, e.g. "120 ENTER main": ticks, then the event or sleep name, then the
   * owner.
   */
  public String toStringMonitorEventShort() {
    StringBuffer bufferB = new StringBuffer();
    bufferB.append(ticks);
    bufferB.append(' ');
    if (isSleep()) {
      bufferB.append(monitorType == 'S' ? "SLEEP" : "SLEEPED");
    } else {
      bufferB.append(Misc.toStringMonitorEvent(monitorType));
    }
    bufferB.append(' ');
    bufferB.append(t_ownerInfo == null ? ThreadInfo.UNKNOWN_THREAD
        : t_ownerInfo.toString());
    return bufferB.toString();
  }

  /**
   * Only 'P', 'Q', 'S' and 'T' add a verb; any other letter, such as 'R', yields just the monitor
   * name. Sleeps omit the monitor name entirely.
   */
  public String toStringMonitorEventDescr() {
    StringBuffer bufferB = new StringBuffer();
    switch (monitorType) {
    case 'P':
      bufferB.append("began blocked on ");
      break;
    case 'Q':
      bufferB.append("finished blocked on ");
      break;
    case 'S':
      if (isSleep()) {
        bufferB.append("began sleeping");
      } else {
        bufferB.append("began waiting on ");
      }
      break;
    case 'T':
      if (isSleep()) {
        bufferB.append("finished sleeping");
      } else {
        bufferB.append("finished waiting on ");
      }
      break;
    }
    if (!isSleep()) {
      bufferB.append(Misc.toStringObjectType(monitorObjectType, monitorName));
      bufferB.append('@');
      bufferB.append(Integer.toHexString(monitorID));
    }
    return bufferB.toString();
  }

  /**
   * Unlike toString, frames use their plain toString, and the owner and timeout are appended
   * whether or not it is a sleep.
   */
  public String toStringMonitorEvent() {
    StringBuffer bufferB = new StringBuffer();
    if (isSleep()) {
      bufferB.append(monitorType == 'S' ? "SLEEP" : "SLEEPED");
    } else {
      bufferB.append(Misc.toStringMonitorEvent(monitorType));
      bufferB.append(' ');
      bufferB.append(Misc.toStringObjectType(monitorObjectType, monitorName));
      bufferB.append('@');
      bufferB.append(Integer.toHexString(monitorID));
      if (traceInfo != null) {
        bufferB.append("\n  allocated at:");
        for (int i = 0; i < traceInfo.numberOfFrames; i++) {
          bufferB.append(new StringBuffer().append("\n    ")
              .append(traceInfo.frameInfo[i]).toString());
        }
      }
    }
    bufferB.append("\n  owner: ");
    bufferB.append(t_ownerInfo == null ? ThreadInfo.UNKNOWN_THREAD
        : t_ownerInfo.toString());
    bufferB.append(", timeout:");
    bufferB.append(timeout);
    return bufferB.toString();
  }
}
