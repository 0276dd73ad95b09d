/*
 * Holds one CPU sample, made of its cost and stack trace, plus thread and frame names that resolve
 * caches into fields. CpuSampleSorter reads those fields when it sorts or filters by name, so
 * resolve must run before that. Without a trace, every name falls back to TraceInfo.UNKNOWN_TRACE.
 */
package com.zalnoren.jpd.profiler.info;

/**
 * CPU usage sample
 */
public class CpuSampleInfo {
    private static final String EMPTY_STRING = "";

    public int stackTraceCost;
    public int stackTraceSerialNo;
    public TraceInfo traceInfo;

    // resolved info
    public String threadName;
    public String frameName; // full name of method in current frame

    public void resolve() {
        threadName = getThreadName();
        frameName  = getFrameName();
    }

    // used in sorting
    private String getThreadName() {
        return traceInfo == null ? TraceInfo.UNKNOWN_TRACE
                   : traceInfo.getThreadName();
    }
    private String getFrameName() {
        return traceInfo == null ? TraceInfo.UNKNOWN_TRACE
                   : traceInfo.getFrameName();
    }
    public ThreadInfo getThread() {
        return traceInfo == null ? null : traceInfo.threadInfo;
    }

    public String toAsciiString() {
        return traceInfo == null ? TraceInfo.UNKNOWN_TRACE
                   : traceInfo.toString() + ' ' + stackTraceCost;
    }
    public String toTabbedString(int totalCost, int totalTime) {
        StringBuffer buf = new StringBuffer();
        // Percent and time are this sample's share of the totals. With cost 25 of 200 and
        // totalTime 1000, this gives 12.5 percent and a time of 1000*25/200 = 125, computed by
        // integer division.
        String s = Misc.formatPercent(100.0f*stackTraceCost/totalCost, 3);
        int d = Misc.COL_SIZE - s.length();
        // fill with spaces, dependent on tabbing size
        buf.append("        ".substring(0, d));
        buf.append(s);
        buf.append(Misc.formatTabbed(totalTime*stackTraceCost/totalCost));
        buf.append("  ");
        buf.append(traceInfo == null ? TraceInfo.UNKNOWN_TRACE
                       : traceInfo.toString());
        return buf.toString();
    }

    public String toString() {
        return EMPTY_STRING;
    }
}
