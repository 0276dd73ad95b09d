package com.zalnoren.jpd.profiler.heapdump;

import com.zalnoren.jpd.profiler.binbody.BinBody_HeapDump;
import com.zalnoren.jpd.profiler.info.ObjArrayDumpInfo;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Heap dump sub-record of an object array: its array class and the ids of its elements.
 */
public class HeapDump_ObjArrayDump extends HeapDump {
	public ObjArrayDumpInfo objArrayDumpInfo;

	public HeapDump_ObjArrayDump(BinBody_HeapDump parent) {
		super(parent);
	}

	public int read() throws IOException {
		ObjArrayDumpInfo oadi = objArrayDumpInfo = new ObjArrayDumpInfo();
		oadi.objectID = in.read_id();
		oadi.traceInfo = namespace.lookupTrace(in.read_u4());
		int length = in.read_u4();
		oadi.classObjectID = in.read_id();
		oadi.values = new int[length];
		// read_ids returns a buffer that the next call overwrites
		System.arraycopy(in.read_ids(length), 0, oadi.values, 0, length);
		namespace.getObjdumpTable().bind(oadi.objectID, oadi);
		return (2 + length) * in.sizeofID + 8;
	}

	public void dump(PrintStream out) {
		out.println("OBJ_ARRAY_DUMP");
		out.println("  object id = " + objArrayDumpInfo.objectID);
		out.println("  length    = " + objArrayDumpInfo.values.length);
	}
}
