/*
 * Callbacks through which profiler input reports the profiled JVM's start, stop, errors, supported
 * modes and each decoded data set. ProfilerServer implements it and hands either itself or a
 * caller's listener to BinInputImpl, which invokes these methods.
 */
package com.zalnoren.jpd.profiler;

import com.zalnoren.jpd.profiler.info.AllocSiteInfo;
import com.zalnoren.jpd.profiler.info.CpuSampleInfo;
import com.zalnoren.jpd.profiler.info.GraphInfo;
import com.zalnoren.jpd.profiler.info.MonitorsDump;
import com.zalnoren.jpd.profiler.storage.ProfilerNamespace;

/*
 * Interface of display class
 */

public interface ProfilerListener {

    // enable/disable - jvm supports profiler
    public void profilerStarted();
    public void profilerSupport(
        boolean cpu, // jvm supports cpu profiling 
        boolean alloc // jvm supports alloc profiling 
    );
    
    public void profilerStopped();
    public void profilerError();
    public void profilerErrorMsg(Throwable msg);
    
    public void eventAllocSites(AllocSiteInfo[] alloc);
    public void eventHeapDump(ProfilerNamespace namespace);
    public void eventGraphInfo(GraphInfo g);
    public void eventCpuSamples(int interval,int processors,CpuSampleInfo[] sample);
    public void eventMonitorsDump(MonitorsDump dump);

    /**
     * Catch-all for events that have no dedicated method above.
     */
    public void eventCommon(Object event);
}
