/*
 * Decodes a stack frame record into a FrameInfo, resolving method, source file and class names
 * through the namespace. It then binds the FrameInfo in the frame table under its stack frame ID
 * so that later lookups can find it.
 */
package com.zalnoren.jpd.profiler.binbody;

import com.zalnoren.jpd.profiler.info.FrameInfo;

import java.io.IOException;
import java.io.PrintStream;

public class BinBody_Frame extends BinBody {
	public BinRecordReader reader;
	public FrameInfo frameInfo;

	public BinBody_Frame(BinRecord parent) {
		super(parent);
		reader = new BinRecordReader(this.in);
	}

	public void read() throws IOException {
		reader.read(parent.length);
		frameInfo = new FrameInfo();
		frameInfo.stackFrameID = reader.read_id();
		frameInfo.methodName = namespace.lookupName(reader.read_id());
		// One ID-sized field between the method name and the source file name is skipped unread.
		reader.skip(in.sizeofID);
		frameInfo.sourceFileName = namespace.lookupName(reader.read_id());
		frameInfo.className = namespace.lookupClass(reader.read_u4());
		frameInfo.lineNumber = reader.read_u4();
		bind();
	}

	public void bind() {
		namespace.getFrameTable().bind(frameInfo.stackFrameID, frameInfo);
	}

	@SuppressWarnings("nls")
   public void dump(PrintStream out) {
		out.println("PROF_FRAME");
		out.println("  frame name = " + frameInfo.toString());
		out.println();
	}
}
