package com.zalnoren.jpd.profiler.info;

/**
 * Java frame GC root record.
 */
public class JavaFrameRoot {
    public int objectID;
    public int threadSerialNo;
    public int frameNumber;
}
