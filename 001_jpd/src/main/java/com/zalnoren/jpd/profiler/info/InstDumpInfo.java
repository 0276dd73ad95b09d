package com.zalnoren.jpd.profiler.info;

import com.zalnoren.util.elements.ComparableElement;

/**
 * An object of a heap dump: an instance, an object array or a primitive array. Sorts by object
 * id.
 */
public abstract class InstDumpInfo implements ComparableElement {
  private static final String[] TYPE_NAMES = { null, null, null, null,
      "boolean", "char", "float", "double", "byte", "short", "int", "long" };

  public int objectID;
  public TraceInfo traceInfo;

  /**
   * 2 for an instance, 20 for an object array, 4..11 (Misc.JVMPI_BOOLEAN..JVMPI_LONG) for a
   * primitive array.
   */
  public abstract byte getType();

  /**
   * The name of a primitive type 4..11, e.g. "int" for Misc.JVMPI_INT.
   */
  public static String toStringType(byte type) {
    return (type >= Misc.JVMPI_BOOLEAN && type < TYPE_NAMES.length) ? TYPE_NAMES[type] : Misc.UNKNOWN_CLASS;
  }

  /**
   * Bytes of a field or array element of the given type; a reference (type 2) takes 4.
   */
  public static int sizeof(byte type) {
    switch (type) {
    case Misc.JVMPI_CLASS:
    case Misc.JVMPI_FLOAT:
    case Misc.JVMPI_INT:
      return 4;
    case Misc.JVMPI_BOOLEAN:
    case Misc.JVMPI_BYTE:
      return 1;
    case Misc.JVMPI_CHAR:
    case Misc.JVMPI_SHORT:
      return 2;
    case Misc.JVMPI_DOUBLE:
    case Misc.JVMPI_LONG:
      return 8;
    }
    return 0;
  }

  public int compareTo(ComparableElement o) {
    return Integer.compare(objectID, ((InstDumpInfo) o).objectID);
  }
}
