/*
 * Turns numeric profiler codes into display text: allocation-site and object types, monitor event
 * letters, thread status bits and frame numbers. It also supplies shared formatting helpers for
 * columns, memory units, percentages and class names, a case-insensitive compare, and an in-place
 * quicksort over a Vector. All members are static. The one mutable field, showPackages, changes
 * what formatClass returns for every caller.
 */
package com.zalnoren.jpd.profiler.info;

import com.zalnoren.jpd.profiler.gui.ResourceManager;
import com.zalnoren.util.elements.ComparableElement;

import java.util.Vector;

public class Misc {

  public static final int JVMPI_THREAD_RUNNABLE = 0x0001;
  public static final int JVMPI_THREAD_MONITOR_WAIT = 0x0002;
  public static final int JVMPI_THREAD_CONDVAR_WAIT = 0x0003;

  /**
   * These two are bit flags ORed onto one of the three base states above; toStringThreadStatus
   * strips them before matching the base state.
   */
  public static final int JVMPI_THREAD_SUSPENDED = 0x8000;
  public static final int JVMPI_THREAD_INTERRUPTED = 0x4000;

  public static final int JVMPI_NORMAL_OBJECT = 0;
  public static final int JVMPI_CLASS = 2;
  public static final int JVMPI_BOOLEAN = 4;
  public static final int JVMPI_CHAR = 5;
  public static final int JVMPI_FLOAT = 6;
  public static final int JVMPI_DOUBLE = 7;
  public static final int JVMPI_BYTE = 8;
  public static final int JVMPI_SHORT = 9;
  public static final int JVMPI_INT = 10;
  public static final int JVMPI_LONG = 11;

  public static final String UNKNOWN_CLASS = ResourceManager
      .getString("InfoClass.unknown.class");
  public static final String SYSTEM_CLASS_LOADER = ResourceManager
      .getString("InfoClass.system_class_loader");
  public static final String EMPTY_STRING = "";
  public static final String COL_TAB = "        ";

  /**
   * Never uses a class name, so JVMPI_CLASS gives the generic "object []"; unlisted codes give
   * UNKNOWN_CLASS.
   */
  public static String toStringAllocSiteType(byte type) {
    switch (type) {
    case JVMPI_NORMAL_OBJECT:
      return "normal object";
    case JVMPI_CLASS:
      return "object []";
    case JVMPI_BOOLEAN:
      return "boolean []";
    case JVMPI_CHAR:
      return "char []";
    case JVMPI_FLOAT:
      return "float []";
    case JVMPI_DOUBLE:
      return "double []";
    case JVMPI_BYTE:
      return "byte []";
    case JVMPI_SHORT:
      return "short []";
    case JVMPI_INT:
      return "int []";
    case JVMPI_LONG:
      return "long []";
    default:
      return UNKNOWN_CLASS;
    }
  }

  /**
   * Only normal objects and object arrays use the name, falling back to UNKNOWN_CLASS when it is
   * null; e.g. JVMPI_CLASS with "Foo" gives "Foo[]".
   */
  public static String toStringObjectType(byte type, String name) {
    switch (type) {
    case JVMPI_NORMAL_OBJECT:
      return name == null ? UNKNOWN_CLASS : name;
    case JVMPI_CLASS:
      return (name == null ? UNKNOWN_CLASS : name) + "[]";
    case JVMPI_BOOLEAN:
      return "boolean[]";
    case JVMPI_CHAR:
      return "char[]";
    case JVMPI_FLOAT:
      return "float[]";
    case JVMPI_DOUBLE:
      return "double[]";
    case JVMPI_BYTE:
      return "byte[]";
    case JVMPI_SHORT:
      return "short[]";
    case JVMPI_INT:
      return "int[]";
    case JVMPI_LONG:
      return "long[]";
    default:
      return UNKNOWN_CLASS;
    }
  }

  public static String toStringMonitorEvent(int event) {
    switch (event) {
    case 'P':
      return "ENTER";
    case 'Q':
      return "ENTERED";
    case 'R':
      return "EXIT";
    case 'S':
      return "WAIT";
    case 'T':
      return "WAITED";
    }
    return "unknown monitor event";
  }

  public static String toStringFrameNumber(int frameNumber) {
    return frameNumber == -1 ? "empty" : Integer.toString(frameNumber, 10);
  }

  /**
   * Example: 0x8002 appends "SUSPENDED|", clears that bit, then matches 2, giving
   * "SUSPENDED|MONITOR WAIT". A remaining value outside 1 to 3 adds nothing, so the result can end
   * in a bar or be empty.
   */
  public static String toStringThreadStatus(int status) {
    StringBuffer statusStr = new StringBuffer();
    if ((status & JVMPI_THREAD_SUSPENDED) != 0) {
      statusStr.append("SUSPENDED|");
      status &= ~JVMPI_THREAD_SUSPENDED;
    }
    if ((status & JVMPI_THREAD_INTERRUPTED) != 0) {
      statusStr.append("INTERRUPTED|");
      status &= ~JVMPI_THREAD_INTERRUPTED;
    }
    switch (status) {
    case JVMPI_THREAD_RUNNABLE:
      statusStr.append("RUNNING");
      break;
    case JVMPI_THREAD_MONITOR_WAIT:
      statusStr.append("MONITOR WAIT");
      break;
    case JVMPI_THREAD_CONDVAR_WAIT:
      statusStr.append("CONDVAR WAIT");
      break;
    }
    return statusStr.toString();
  }

  /**
   * Differing characters are compared upper-cased, then lower-cased, and the lower-case difference
   * is returned; e.g. "abc" vs "ABD" gives 'c' - 'd' = -1. If one string is a prefix of the other,
   * the length difference decides.
   */
  public static int compareToIgnoreCase(String str1, String str2) {
    if (str1 == str2) {
      return 0;
    }
    int length1 = str1.length();
    int length2 = str2.length();
    int length = Math.min(length1, length2);
    for (int i = 0; i < length; i++) {
      char c1 = str1.charAt(i);
      char c2 = str2.charAt(i);
      if (c1 != c2) {
        c1 = Character.toUpperCase(c1);
        c2 = Character.toUpperCase(c2);
        if (c1 != c2) {
          c1 = Character.toLowerCase(c1);
          c2 = Character.toLowerCase(c2);
          if (c1 != c2) {
            return c1 - c2;
          }
        }
      }
    }
    return length1 - length2;
  }

  public static final int COL_SIZE = "        ".length();

  /**
   * Right-aligns by prefixing eight spaces and keeping the last COL_SIZE characters: 42 becomes
   * six spaces then "42". Longer text keeps only its last eight characters.
   */
  public static String formatTabbed(int value) {
    String str = new StringBuffer().append("        ").append(value)
        .toString();
    return str.substring(str.length() - COL_SIZE);
  }

  /**
   * Integer division truncates, so 1500 with unit 1000 gives "1K"; any other unit prints the plain
   * value.
   */
  public static String formatMemUnit(int value, int metricUnit) {
    if (metricUnit == 1)
      return Integer.toString(value, 10);
    else if (metricUnit == 1000)
      return new StringBuffer().append(Integer.toString(value / 1000, 10))
          .append('K').toString();
    else if (metricUnit == 1000000)
      return new StringBuffer().append(Integer.toString(value / 1000000, 10))
          .append('M').toString();
    else
      return Integer.toString(value, 10);
  }

  private static final String ZEROS = "000";

  /**
   * The zeros pad short fractions before cutting digits characters from the decimal point, the
   * point included: 12.5 with digits 3 becomes "12.5000", then "12.50".
   */
  public static String formatPercent(float value, int digits) {
    String str = new StringBuffer().append(java.lang.Float.toString(value))
        .append(ZEROS).toString();
    return str.substring(0, str.indexOf('.') + digits);
  }

  public static boolean showPackages = true;

  /**
   * With showPackages off, everything up to the last dot is dropped: "java.lang.String" becomes
   * "String".
   */
  public static String formatClass(String className) {
    if (showPackages) {
      return className;
    } else {
      int newStart = className.lastIndexOf('.');
      return newStart == -1 ? className : className.substring(newStart + 1);
    }
  }

  /* pivot sorting algorithm */
  public static void sort(Vector vector, int start_, int end_) {
    // Sorts the inclusive range in place around the middle element; every element must be a
    // ComparableElement. Out-of-place pairs are swapped until the indices cross, then each side
    // holding two or more elements is sorted recursively.
    if (start_ >= end_) {
      return;
    }
    int start = start_;
    int end = end_;
    ComparableElement pivot = (ComparableElement) vector
        .elementAt((start + end) / 2);
    while (start <= end) {
      while (start < end_
          && ((ComparableElement) vector.elementAt(start)).compareTo(pivot) < 0)
        start++;
      while (start_ < end
          && ((ComparableElement) vector.elementAt(end)).compareTo(pivot) > 0)
        end--;
      if (start <= end) {
        Object temp = vector.elementAt(start);
        vector.setElementAt(vector.elementAt(end), start);
        vector.setElementAt(temp, end);
        start++;
        end--;
      }
    }
    if (start_ < end) {
      sort(vector, start_, end);
    }
    if (start < end_) {
      sort(vector, start, end_);
    }
  }
}
