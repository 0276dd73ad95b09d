package com.zalnoren.jpd.profiler.heapdump;

import com.zalnoren.jpd.profiler.binbody.BinBody_HeapDump;
import com.zalnoren.jpd.profiler.info.NativeStackRoot;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Heap dump sub-record of an object held by a native stack; added to the namespace's native stack
 * root table.
 */
public class HeapDump_RootNativeStack extends HeapDump {
	public NativeStackRoot root;

	public HeapDump_RootNativeStack(BinBody_HeapDump parent) {
		super(parent);
	}

	public int read() throws IOException {
		root = new NativeStackRoot();
		root.objectID = in.read_id();
		root.threadSerialNo = in.read_u4();
		namespace.getNativeStackRootTable().addElement(root);
		return in.sizeofID + 4;
	}

	public void dump(PrintStream out) {
		out.println("ROOT_NATIVE_STACK");
		out.println("  objectID = " + root.objectID);
		out.println("  threadSerialNo = " + root.threadSerialNo);
	}
}
