/*
 * Describes a primitive array by element type code and length; toString gives the inherited
 * toStringType name, then [length]@hexID.
 */
package com.zalnoren.jpd.profiler.info;

public class PrimArrayDumpInfo extends InstDumpInfo {

  public byte type;
  public int length;

  public byte getType() {
    return type;
  }

  public String toString() {
    StringBuffer bufferB = new StringBuffer();
    bufferB.append(toStringType(type));
    bufferB.append('[');
    bufferB.append(length);
    bufferB.append("]@");
    bufferB.append(Integer.toHexString(objectID));
    return bufferB.toString();
  }

}
