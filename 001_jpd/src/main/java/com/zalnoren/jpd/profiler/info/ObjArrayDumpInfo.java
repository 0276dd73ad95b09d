/*
 * Describes an object array; getType reports 20, and toString prints class[length]@hexID, so
 * values must be non-null.
 */
package com.zalnoren.jpd.profiler.info;

public class ObjArrayDumpInfo extends InstDumpInfo {
  public int classObjectID;
  public ClassDumpInfo classDumpInfo;
  public int[] values;

  public byte getType() {
    return 20;
  }

  public String toString() {
    return new StringBuffer().append(
        classDumpInfo == null ? Misc.UNKNOWN_CLASS : classDumpInfo
            .getClassName()).append("[").append(values.length).append("]@")
        .append(java.lang.Integer.toHexString(objectID)).toString();
  }
}
