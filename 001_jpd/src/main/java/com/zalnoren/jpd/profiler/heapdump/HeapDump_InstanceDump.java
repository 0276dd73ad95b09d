package com.zalnoren.jpd.profiler.heapdump;

import com.zalnoren.jpd.profiler.binbody.BinBody_HeapDump;
import com.zalnoren.jpd.profiler.info.ObjectDumpInfo;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Heap dump sub-record of an instance: its class and the raw bytes of its field values, which
 * ObjectDumpInfo.readValues splits once the class dumps are linked.
 */
public class HeapDump_InstanceDump extends HeapDump {
	public ObjectDumpInfo objectDumpInfo;

	public HeapDump_InstanceDump(BinBody_HeapDump parent) {
		super(parent);
	}

	public int read() throws IOException {
		ObjectDumpInfo odi = objectDumpInfo = new ObjectDumpInfo();
		odi.objectID = in.read_id();
		odi.traceInfo = namespace.lookupTrace(in.read_u4());
		odi.classObjectID = in.read_id();
		int length = in.read_u4();
		odi.buffer = in.read_bytes(length);
		namespace.getObjdumpTable().bind(odi.objectID, odi);
		return 2 * in.sizeofID + 8 + length;
	}

	public void dump(PrintStream out) {
		out.println("INSTANCE_DUMP");
		out.println("  object id = " + objectDumpInfo.objectID);
		out.println("  class id  = " + objectDumpInfo.classObjectID);
	}
}
