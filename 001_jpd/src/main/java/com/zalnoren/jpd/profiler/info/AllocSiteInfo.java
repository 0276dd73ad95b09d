/*
 * Holds the counters for one allocation site, both live and allocated bytes and instances, plus a
 * mark set of the same four counters, along with its class name and stack trace. copyMark
 * snapshots the current counters into the marks, and startMark zeroes them. copyFrom takes only
 * the four current counters from another record and leaves the marks, class name and trace
 * untouched. toTabbedString prints current counters, mark counters or both, chosen by a kind code,
 * followed by the class and trace.
 */
package com.zalnoren.jpd.profiler.info;

/**
 * Allocation Site
 */
public class AllocSiteInfo {
    // types
    public static final int BOTH_INFO = 0;
    public static final int ALLOC_INFO = 1;
    public static final int DIFF_INFO  = 2;

    private static final String EMPTY_STRING = "";

    public int stackTraceSerialNo;
    public int bytesLive;
    public int instsLive;
    public int bytesAlloc;
    public int instsAlloc;

    // mark values
    public int bytesLiveMark;
    public int instsLiveMark;
    public int bytesAllocMark;
    public int instsAllocMark;

    public String className;
    public TraceInfo traceInfo;

    public void copyFrom(AllocSiteInfo src) {
        // copy only bytes/insts values
        bytesLive = src.bytesLive;
        instsLive = src.instsLive;
        bytesAlloc = src.bytesAlloc;
        instsAlloc = src.instsAlloc;
    }

    public void copyMark() {
        bytesLiveMark = bytesLive;
        instsLiveMark = instsLive;
        bytesAllocMark = bytesAlloc;
        instsAllocMark = instsAlloc;
    }

    public void startMark() {
        bytesLiveMark = bytesAllocMark = 0;
        instsLiveMark = instsAllocMark = 0;
    }

    public String getClassName() {
        return className;
    }
    public String getThreadName() {
        return traceInfo == null ? TraceInfo.UNKNOWN_TRACE
                   : traceInfo.getThreadName();
    }
    public String getFrameName() {
        return traceInfo == null ? TraceInfo.UNKNOWN_TRACE
                   : traceInfo.getFrameName();
    }
    public ThreadInfo getThread() {
        return traceInfo == null ? null : traceInfo.threadInfo;
    }

    /**
     * Kind selects the columns: BOTH_INFO (0) passes both tests and prints eight counters,
     * ALLOC_INFO (1) prints only the current four, and DIFF_INFO (2) prints only the mark four.
     * Any value above 2 also prints just the marks.
     */
    public String toTabbedString(int kind) {
        StringBuffer buf = new StringBuffer();
        if (kind < DIFF_INFO) {
            buf.append(Misc.formatTabbed(bytesAlloc));
            buf.append(Misc.formatTabbed(instsAlloc));
            buf.append(Misc.formatTabbed(bytesLive));
            buf.append(Misc.formatTabbed(instsLive));
        }
        if (kind != ALLOC_INFO) {
            buf.append(Misc.formatTabbed(bytesAllocMark));
            buf.append(Misc.formatTabbed(instsAllocMark));
            buf.append(Misc.formatTabbed(bytesLiveMark));
            buf.append(Misc.formatTabbed(instsLiveMark));
        }
        buf.append("  ");
        buf.append(getClassName());
        buf.append("  ");
        // A null trace prints as TraceInfo.UNKNOWN_TRACE, the same fallback the thread and frame
        // getters use.
        buf.append(traceInfo == null ? TraceInfo.UNKNOWN_TRACE
                       : traceInfo.toString());
        return buf.toString();
    }

    public String toString() {
        return EMPTY_STRING;
    }
}
