/*
 * Reads a primitive array sub-record into a PrimArrayDumpInfo and binds it in the namespace's
 * object dump table under its object id. The element bytes are passed over without being stored.
 */
package com.zalnoren.jpd.profiler.heapdump;

import com.zalnoren.jpd.profiler.binbody.BinBody_HeapDump;
import com.zalnoren.jpd.profiler.info.PrimArrayDumpInfo;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Heap dump sub-record of a primitive array: its element type and length. The elements are
 * skipped.
 */
public class HeapDump_PrimArrayDump extends HeapDump {
	public PrimArrayDumpInfo primArrayDumpInfo;

	public HeapDump_PrimArrayDump(BinBody_HeapDump parent) {
		super(parent);
	}

	public int read() throws IOException {
		PrimArrayDumpInfo padi = primArrayDumpInfo = new PrimArrayDumpInfo();
		padi.objectID = in.read_id();
		padi.traceInfo = namespace.lookupTrace(in.read_u4());
		padi.length = in.read_u4();
		padi.type = in.read_u1();
		// The element size comes from the type's primitive size. For example, an int[3] of type 10
		// gives 3 * 4 = 12.
		int bytes = padi.length * sizeof(padi.type);
		in.skip(bytes, false);
		namespace.getObjdumpTable().bind(padi.objectID, padi);
		// The header is the id, the trace serial, the length and the type byte. With 4-byte ids,
		// the int[3] returns 4 + 9 + 12 = 25.
		return in.sizeofID + 9 + bytes;
	}

	public void dump(PrintStream out) {
		out.println("PRIM_ARRAY_DUMP");
		out.println("  object id = " + primArrayDumpInfo.objectID);
		out.println("  type      = " + primArrayDumpInfo.type);
		out.println("  length    = " + primArrayDumpInfo.length);
	}
}
