/*
 * Reads a JNI local root sub-record: an object id, then a 4-byte thread serial and a 4-byte frame
 * number. These stay in this reader's fields for dump() and are never added to the namespace.
 */
package com.zalnoren.jpd.profiler.heapdump;

import com.zalnoren.jpd.profiler.binbody.BinBody_HeapDump;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Heap dump sub-record of a JNI local reference root. It is read and not kept.
 */
public class HeapDump_RootJniLocal extends HeapDump {
	public int objectID;
	public int threadSerialNo;
	public int frameNumber;

	public HeapDump_RootJniLocal(BinBody_HeapDump parent) {
		super(parent);
	}

	public int read() throws IOException {
		objectID = in.read_id();
		threadSerialNo = in.read_u4();
		frameNumber = in.read_u4();
		// The two 4-byte fields add 8 to the id's size, so 4-byte ids give 12.
		return in.sizeofID + 8;
	}

	public void dump(PrintStream out) {
		out.println("ROOT_JNI_LOCAL");
		out.println("  objectID = " + objectID);
		out.println("  threadSerialNo = " + threadSerialNo);
		out.println("  frameNumber = " + frameNumber);
	}
}
