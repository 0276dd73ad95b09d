package com.zalnoren.jpd.profiler.heapdump;

import com.zalnoren.jpd.profiler.binbody.BinBody_HeapDump;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Heap dump sub-record of a root of unknown kind. It is read and not kept.
 */
public class HeapDump_RootUnknown extends HeapDump {
	public int objectID;

	public HeapDump_RootUnknown(BinBody_HeapDump parent) {
		super(parent);
	}

	public int read() throws IOException {
		objectID = in.read_id();
		return in.sizeofID;
	}

	public void dump(PrintStream out) {
		out.println("ROOT_UNKNOWN");
		out.println("  objectID = " + objectID);
	}
}
