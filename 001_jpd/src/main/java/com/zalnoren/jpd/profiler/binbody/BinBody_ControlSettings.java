/*
 * Reads the profiler control settings and stores them directly on the shared input, where later
 * records and dump read them. Bit 0 of the flags sets allocTraces and bit 1 sets cpuSampling, so
 * flags 3 turns both on.
 */
package com.zalnoren.jpd.profiler.binbody;

import java.io.IOException;
import java.io.PrintStream;

public class BinBody_ControlSettings extends BinBody {
	public BinBody_ControlSettings(BinRecord parent) {
		super(parent);
	}

	public void read() throws IOException {
		int flags = in.read_u4();
		short stackTraceDepth = in.read_u2();
		in.allocTraces = ((flags & 0x1) != 0);
		in.cpuSampling = ((flags & 0x2) != 0);
		in.stackTraceDepth = stackTraceDepth;
	}

	@SuppressWarnings("nls")
   public void dump(PrintStream out) {
		out.println("PROF_CONTROL_SETTINGS");
		out.println("  alloc traces      = " + in.allocTraces);
		out.println("  cpu sampling      = " + in.cpuSampling);
		out.println("  stack trace depth = " + in.stackTraceDepth);
		out.println();
	}
}
