package com.zalnoren.jpd.profiler.heapdump;

import com.zalnoren.jpd.profiler.binbody.BinBody_HeapDump;
import com.zalnoren.jpd.profiler.info.JavaFrameRoot;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Heap dump sub-record of an object held by a Java frame; added to the namespace's Java frame
 * root table.
 */
public class HeapDump_RootJavaFrame extends HeapDump {
	public JavaFrameRoot root;

	public HeapDump_RootJavaFrame(BinBody_HeapDump parent) {
		super(parent);
	}

	public int read() throws IOException {
		root = new JavaFrameRoot();
		root.objectID = in.read_id();
		root.threadSerialNo = in.read_u4();
		root.frameNumber = in.read_u4();
		namespace.getJavaFrameRootTable().addElement(root);
		return in.sizeofID + 8;
	}

	public void dump(PrintStream out) {
		out.println("ROOT_JAVA_FRAME");
		out.println("  objectID = " + root.objectID);
		out.println("  threadSerialNo = " + root.threadSerialNo);
		out.println("  frameNumber = " + root.frameNumber);
	}
}
