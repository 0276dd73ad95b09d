/*
 * Reads the heap totals of a heap summary record into a GraphInfo for dump to print. Unlike the
 * graph info record it raises no input event; the values are kept only in the public graphInfo
 * field.
 */
package com.zalnoren.jpd.profiler.binbody;

import com.zalnoren.jpd.profiler.info.GraphInfo;

import java.io.IOException;
import java.io.PrintStream;

public class BinBody_HeapSummary extends BinBody {
	public GraphInfo graphInfo;

	public BinBody_HeapSummary(BinRecord parent) {
		super(parent);
	}

	public void read() throws IOException {
		graphInfo = new GraphInfo();
		graphInfo.totalLiveBytes = in.read_u4();
		graphInfo.totalLiveInstances = in.read_u4();
		// The two allocation totals are 8-byte values, while the two live totals are 4-byte
		// values.
		graphInfo.totalBytesAllocated = in.read_u8();
		graphInfo.totalInstancesAllocated = in.read_u8();
	}

	@SuppressWarnings("nls")
   public void dump(PrintStream out) {
		out.println("PROF_HEAP_SUMMARY");
		out.println("  total live bytes          = " + graphInfo.totalLiveBytes);
		out.println("  total live instances      = " + graphInfo.totalLiveInstances);
		out.println("  total bytes allocated     = " + graphInfo.totalBytesAllocated);
		out.println("  total instances allocated = " + graphInfo.totalInstancesAllocated);
		out.println();
	}
}
