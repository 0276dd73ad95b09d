/*
 * Describes a profiler trigger: an entry or exit on a class and method, where a null methodName
 * means any method, plus an action code and an enabled flag. toStringRepresentation and
 * fromStringRepresentation convert it to and from a compact one-line string. equals compares only
 * the type, class and method, while equalsFull compares every field.
 */
package com.zalnoren.jpd.profiler.info;

public class TriggerEvent {

  public final static byte PROF_TRIGGER_ENTRY = 0;
  public final static byte PROF_TRIGGER_EXIT = 1;

  public final static int PROF_TRGACT_BEGIN = 0;
  public final static int PROF_TRGACT_CONT = 1;
  public final static int PROF_TRGACT_END = 2;

  public final static int PROF_TRGACT_MEM_BEGIN = 4;
  public final static int PROF_TRGACT_MEM_CONT = 5;
  public final static int PROF_TRGACT_MEM_END = 6;

  public final static int PROF_TRGACT_CPU_BEGIN = 8;
  public final static int PROF_TRGACT_CPU_CONT = 9;
  public final static int PROF_TRGACT_CPU_END = 10;

  public final static int PROF_TRGACT_EXPORT = 16;
  public final static int PROF_TRGACT_PAUSE = 17;
  public final static int PROF_TRGACT_STOP = 18;

  public boolean enabled;
  public byte type;
  public String className;
  public String methodName;
  public int action;

  /**
   * Ignores enabled and action. It takes a TriggerEvent, so it overloads rather than overrides
   * Object.equals, and className must be non-null on this instance.
   */
  public boolean equals(TriggerEvent otherTrigger) {
    if (type != otherTrigger.type) {
      return false;
    }
    if (!className.equals(otherTrigger.className)) {
      return false;
    }
    if (methodName == null) {
      if (otherTrigger.methodName != null) {
        return false;
      }
    } else {
      if (!methodName.equals(otherTrigger.methodName)) {
        return false;
      }
    }
    return true;
  }

  public boolean equalsFull(TriggerEvent otherTrigger) {
    if (enabled != otherTrigger.enabled) {
      return false;
    }
    if (type != otherTrigger.type) {
      return false;
    }
    if (action != otherTrigger.action) {
      return false;
    }
    if (!className.equals(otherTrigger.className)) {
      return false;
    }
    if (methodName == null) {
      if (otherTrigger.methodName != null) {
        return false;
      }
    } else {
      if (!methodName.equals(otherTrigger.methodName)) {
        return false;
      }
    }
    return true;
  }

  public TriggerEvent copy() {
    TriggerEvent trigger = new TriggerEvent();
    trigger.enabled = enabled;
    trigger.type = type;
    trigger.className = className;
    trigger.methodName = methodName;
    trigger.action = action;
    return trigger;
  }

  public String toString() {
    StringBuffer bufferB = new StringBuffer();
    bufferB.append(type == PROF_TRIGGER_ENTRY ? "ENTRY " : "EXIT ");
    bufferB.append(className);
    bufferB.append(" ");
    bufferB.append(methodName == null ? "*" : methodName);
    return bufferB.toString();
  }

  /**
   * Reverses toStringRepresentation. Char 0 is the enabled flag, char 1 the type (anything but 'N'
   * means exit) and char 2 the action as an offset from 'A'. The class runs up to the first comma
   * and the method follows it, with "*" meaning null. Returns false and changes nothing when there
   * is no comma.
   */
  public boolean fromStringRepresentation(String str) {
    int commaIndex = str.indexOf(',');
    if (commaIndex == -1) {
      return false;
    }
    enabled = str.charAt(0) == '1';
    type = str.charAt(1) == 'N' ? PROF_TRIGGER_ENTRY : PROF_TRIGGER_EXIT;
    action = str.charAt(2) - 'A';
    className = str.substring(3, commaIndex);
    methodName = str.substring(commaIndex + 1);
    if ("*".equals(methodName)) {
      methodName = null;
    }
    return true;
  }

  /**
   * Example: an enabled entry trigger with action 2, class "Foo" and no method gives "1NCFoo,*".
   * Actions 0 to 18 map to 'A' to 'S'.
   */
  public String toStringRepresentation() {
    StringBuffer bufferB = new StringBuffer();
    bufferB.append(enabled ? '1' : '0');
    bufferB.append(type == PROF_TRIGGER_ENTRY ? 'N' : 'X');
    bufferB.append((char) ('A' + action));
    bufferB.append(className);
    bufferB.append(',');
    bufferB.append(methodName == null ? "*" : methodName);
    return bufferB.toString();
  }
}
