package com.zalnoren.jpd.profiler.heapdump;

import com.zalnoren.jpd.profiler.binbody.BinBody_HeapDump;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Heap dump sub-record of a thread block root. It is read and not kept.
 */
public class HeapDump_RootThreadBlock extends HeapDump {
	public int objectID;
	public int threadSerialNo;

	public HeapDump_RootThreadBlock(BinBody_HeapDump parent) {
		super(parent);
	}

	public int read() throws IOException {
		objectID = in.read_id();
		threadSerialNo = in.read_u4();
		return in.sizeofID + 4;
	}

	public void dump(PrintStream out) {
		out.println("ROOT_THREAD_BLOCK");
		out.println("  objectID = " + objectID);
		out.println("  threadSerialNo = " + threadSerialNo);
	}
}
