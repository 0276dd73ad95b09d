/*
 * Sums the allocation counters of several AllocSiteInfo records into one total per class name. The
 * constructor seeds the totals from the first site, and addFrom adds each further site. When
 * markAllocated is true, the same live and allocated values also go into the mark counters, so
 * after startMark zeroes them the marks hold only what was added since. toTabbedString reports
 * only allocated bytes and instances, followed by the class name.
 */
package com.zalnoren.jpd.profiler.info;

import com.zalnoren.jpd.profiler.storage.ObjectStorageInt;
import com.zalnoren.jpd.profiler.storage.ObjectStorageIntDefaultImpl;

/**
 * Allocation Site (grouped infos by class)
 */
public class AllocSiteGroup {
    private static final String EMPTY_STRING = "";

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

    public ObjectStorageInt storage = new ObjectStorageIntDefaultImpl(3);

    public boolean isOpened;
    /**
     * Mark counters stay at their default zero unless markAllocated is set. They copy the site's
     * current counters, not the site's own mark fields.
     */
    public AllocSiteGroup(AllocSiteInfo allocSite, boolean markAllocated) {
        bytesLive = allocSite.bytesLive;
        instsLive = allocSite.instsLive;
        bytesAlloc = allocSite.bytesAlloc;
        instsAlloc = allocSite.instsAlloc;

        className = allocSite.className;

        if (markAllocated) {
            bytesLiveMark = allocSite.bytesLive;
            instsLiveMark = allocSite.instsLive;
            bytesAllocMark = allocSite.bytesAlloc;
            instsAllocMark = allocSite.instsAlloc;
        }
    }

    public void addFrom(AllocSiteInfo allocSite, boolean markAllocated) {
        bytesLive += allocSite.bytesLive;
        instsLive += allocSite.instsLive;
        bytesAlloc += allocSite.bytesAlloc;
        instsAlloc += allocSite.instsAlloc;

        if (markAllocated) {
            bytesLiveMark += allocSite.bytesLive;
            instsLiveMark += allocSite.instsLive;
            bytesAllocMark += allocSite.bytesAlloc;
            instsAllocMark += allocSite.instsAlloc;
        }
    }

    public void startMark() {
        bytesLiveMark = bytesAllocMark = 0;
        instsLiveMark = instsAllocMark = 0;
    }

    public String getClassName() {
        return className;
    }

    public String toTabbedString() {
        StringBuffer buf = new StringBuffer();
        // Only the allocated columns are printed; live and mark totals are left out.
        buf.append(Misc.formatTabbed(bytesAlloc));
        buf.append(Misc.formatTabbed(instsAlloc));
        buf.append("  ");
        buf.append(getClassName());
        return buf.toString();
    }

    public String toString() {
        return EMPTY_STRING;
    }
}
