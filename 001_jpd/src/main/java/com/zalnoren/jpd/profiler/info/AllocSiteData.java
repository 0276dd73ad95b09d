package com.zalnoren.jpd.profiler.info;

import com.zalnoren.util.elements.ComparableElement;

/**
 * Container for data about AllocSiteInfo cells. Sorts by allocated
 * bytes, largest first.
 */
public class AllocSiteData implements ComparableElement {  
    public Object        obj;        // container
    public int           bytes;      // allocated bytes
    public int           insts;      // allocated instances

    public AllocSiteInfo allocSite;  // info
    public boolean       hasChildren;
        
    public AllocSiteData(Object obj, int bytes, int insts, 
                  AllocSiteInfo allocSite, boolean hasChildren) {
        this.obj = obj;
        this.bytes = bytes;
        this.insts = insts;
                    
        this.allocSite = allocSite;
        this.hasChildren = hasChildren;
    }
    /**
     * Positive when the other element has more bytes, so sorting puts the largest allocations
     * first; equal byte counts compare as 0.
     */
    public int compareTo(ComparableElement o) {
        return (((AllocSiteData)o).bytes - bytes);
    }
}
