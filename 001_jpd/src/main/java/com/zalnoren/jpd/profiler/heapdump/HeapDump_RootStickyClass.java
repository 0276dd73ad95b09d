package com.zalnoren.jpd.profiler.heapdump;

import com.zalnoren.jpd.profiler.binbody.BinBody_HeapDump;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Heap dump sub-record of a sticky class root. It is read and not kept.
 */
public class HeapDump_RootStickyClass extends HeapDump {
	public int objectID;

	public HeapDump_RootStickyClass(BinBody_HeapDump parent) {
		super(parent);
	}

	public int read() throws IOException {
		objectID = in.read_id();
		return in.sizeofID;
	}

	public void dump(PrintStream out) {
		out.println("ROOT_STICKY_CLASS");
		out.println("  objectID = " + objectID);
	}
}
