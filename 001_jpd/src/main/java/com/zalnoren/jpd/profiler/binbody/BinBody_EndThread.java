/*
 * Handles an end-of-thread record by stamping the record's ticks as the end time of the matching
 * thread and reporting it through eventCommon. A serial number with no known thread is read and
 * otherwise ignored.
 */
package com.zalnoren.jpd.profiler.binbody;

import com.zalnoren.jpd.profiler.info.ThreadInfo;

import java.io.IOException;
import java.io.PrintStream;

public class BinBody_EndThread extends BinBody {
	public int threadSerialNo;

	public BinBody_EndThread(BinRecord parent) {
		super(parent);
	}

	public void read() throws IOException {
		threadSerialNo = in.read_u4();
		ThreadInfo threadInfo = namespace.lookupThread(threadSerialNo);
		if (threadInfo != null) {
			threadInfo.threadEndTime = parent.ticks;
			in.eventCommon(threadInfo);
		}
	}

	/**
	 * read() leaves the thread bound, so removal from the namespace thread table happens only
	 * through this call.
	 */
	public void unbind() {
		namespace.getThreadTable().unbind(threadSerialNo);
	}

	@SuppressWarnings("nls")
   public void dump(PrintStream out) {
		out.println("PROF_END_THREAD");
		out.println("  thread serial number = " + threadSerialNo);
		out.println();
	}
}
