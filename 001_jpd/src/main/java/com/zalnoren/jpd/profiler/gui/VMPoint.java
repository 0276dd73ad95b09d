/*
 * Holds one sample of exactly eight counters; any other length is rejected.
 */
package com.zalnoren.jpd.profiler.gui;

public class VMPoint

{
    protected long[] points;

    public VMPoint(long[] points)

    {
        if (points.length != 8)
            throw new IllegalArgumentException("Illegal point elements number");

        this.points = points;
    }
}
