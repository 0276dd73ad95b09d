/*
 * Reads a graph snapshot of heap, thread and class totals into a GraphInfo and passes it to
 * eventGraphInfo. Uptime and GC time are read only to derive the GC activity figure.
 */
package com.zalnoren.jpd.profiler.binbody;

import com.zalnoren.jpd.profiler.info.GraphInfo;

import java.io.IOException;
import java.io.PrintStream;

public class BinBody_GraphInfo extends BinBody {
	public GraphInfo graphInfo;
	public BinBody_GraphInfo(BinRecord parent) {
		super(parent);
	}

	public void read() throws IOException {
		graphInfo = new GraphInfo();
		int uptime = in.read_u4();
		graphInfo.totalLiveBytes = in.read_u4();
		graphInfo.totalLiveInstances = in.read_u4();
		graphInfo.totalBytesAllocated = in.read_u8();
		graphInfo.totalInstancesAllocated = in.read_u8();
		graphInfo.numOfThreads = in.read_u4();
		graphInfo.numOfActiveThreads = in.read_u4();
		graphInfo.numOfClasses = in.read_u4();
		int gctime = in.read_u4();
		// With a zero uptime GCActivity keeps its default instead of dividing by zero. Otherwise
		// it is 100*gctime/uptime in integer division, cast to a byte: gctime 30 and uptime 1000
		// give 3000/1000 = 3.
		if (uptime != 0) {
			graphInfo.GCActivity = (byte) ((100*gctime) / uptime);
		}
		in.eventGraphInfo(graphInfo);
	}

	@SuppressWarnings("nls")
   public void dump(PrintStream out) {
		out.println("PROF_GRAPH_INFO");
		out.println("  total live bytes          = " + graphInfo.totalLiveBytes);
		out.println("  total live instances      = " + graphInfo.totalLiveInstances);
		out.println("  total bytes allocated     = " + graphInfo.totalBytesAllocated);
		out.println("  total instances allocated = " + graphInfo.totalInstancesAllocated);
		out.println("  number of threads         = " + graphInfo.numOfThreads);
		out.println("  number of active threads  = " + graphInfo.numOfActiveThreads);
		out.println("  number of classes         = " + graphInfo.numOfClasses);
		out.println("  GC activity               = " + (graphInfo.GCActivity*10) + "ms");
		out.println();
	}
}
