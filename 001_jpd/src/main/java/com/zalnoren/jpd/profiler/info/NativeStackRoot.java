/*
 * Plain record pairing an object ID with a thread serial number.
 */
package com.zalnoren.jpd.profiler.info;

public class NativeStackRoot {
  public int objectID;
  public int threadSerialNo;
}
