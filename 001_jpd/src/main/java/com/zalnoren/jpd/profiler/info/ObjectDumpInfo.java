/*
 * Holds one object instance with its raw field bytes. readValues walks the class and its
 * superclasses to decode the reference-typed fields into values, then releases the buffer.
 */
package com.zalnoren.jpd.profiler.info;

import com.zalnoren.util.log.Log;

public class ObjectDumpInfo extends InstDumpInfo {
  public int classObjectID;
  public ClassDumpInfo classDumpInfo;
  public byte[] buffer;
  public int[] values;

  public byte getType() {
    return 2;
  }

  public String toString() {
    return new StringBuffer().append(
        classDumpInfo == null ? Misc.UNKNOWN_CLASS : classDumpInfo
            .getClassName()).append('@').append(
        java.lang.Integer.toHexString(objectID)).toString();
  }

  /**
   * Call once, after buffer and classDumpInfo are set, because the buffer is nulled at the end.
   * Slots follow the subclass's fields first, then each superclass's. Only JVMPI_CLASS fields are
   * read; other slots stay 0 but still advance the byte offset by sizeof(type).
   */
  public void readValues() {
    int numberOfFields = 0;
    ClassDumpInfo cdi = classDumpInfo;
    while (cdi != null) {
      numberOfFields += cdi.instanceFields.length;
      cdi = cdi.superClassInfo;
    }
    int numberOfBytes = 0;
    int i = 0;
    values = new int[numberOfFields];
    cdi = classDumpInfo;
    while (cdi != null) {
      ClassDumpInfo.InstanceField[] instanceFields = cdi.instanceFields;
      for (int j = 0; j < instanceFields.length; j++) {
        if (instanceFields[j].type == Misc.JVMPI_CLASS) {
          values[i] = readIdFromBuf(numberOfBytes);
        }
        numberOfBytes += sizeof(instanceFields[j].type);
        i++;
      }
      cdi = cdi.superClassInfo;
    }
    if (numberOfBytes != buffer.length) {
      Log.printDebug("BIN_INPUT.skip", new StringBuffer().append(
          buffer.length - numberOfBytes).append(" bytes skipped").toString());
    }
    buffer = null;
  }

  /**
   * Big-endian four-byte ID: bytes 00 00 01 02 give 258.
   */
  private int readIdFromBuf(int numberOfBytes) {
    return (((int) buffer[numberOfBytes] & 0xFF) << 24)
        + (((int) buffer[numberOfBytes + 1] & 0xFF) << 16)
        + (((int) buffer[numberOfBytes + 2] & 0xFF) << 8)
        + ((int) buffer[numberOfBytes + 3] & 0xFF);
  }
}
