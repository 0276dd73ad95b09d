/*
 * Holds one snapshot of heap, thread and class counters; allocation totals are long, while live
 * totals are int.
 */
package com.zalnoren.jpd.profiler.info;

/**
 * Graph info class.
 */
public class GraphInfo {
    public int totalLiveBytes;
    public int totalLiveInstances;
    public long totalBytesAllocated;
    public long totalInstancesAllocated;
    public int numOfThreads;
    public int numOfActiveThreads;
    public int numOfClasses;
    public byte GCActivity;
}
