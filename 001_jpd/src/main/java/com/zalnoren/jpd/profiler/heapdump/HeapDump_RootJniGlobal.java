package com.zalnoren.jpd.profiler.heapdump;

import com.zalnoren.jpd.profiler.binbody.BinBody_HeapDump;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Heap dump sub-record of a JNI global reference root. It is read and not kept.
 */
public class HeapDump_RootJniGlobal extends HeapDump {
	public int objectID;
	public int refID;

	public HeapDump_RootJniGlobal(BinBody_HeapDump parent) {
		super(parent);
	}

	public int read() throws IOException {
		objectID = in.read_id();
		refID = in.read_id();
		return 2 * in.sizeofID;
	}

	public void dump(PrintStream out) {
		out.println("ROOT_JNI_GLOBAL");
		out.println("  objectID = " + objectID);
		out.println("  refID = " + refID);
	}
}
