/*
 * Decodes a thread-start record body into a new ThreadInfo, resolves its name through the
 * namespace, and binds it into the thread table by serial number before the shared event handling
 * runs.
 */
package com.zalnoren.jpd.profiler.binbody;

import com.zalnoren.jpd.profiler.info.ThreadInfo;

import java.io.IOException;
import java.io.PrintStream;

public class BinBody_StartThread extends BinBody {
  public ThreadInfo threadInfo ;

  public BinBody_StartThread (BinRecord parent) {
    super (parent);
  }

  public void read ()
         throws IOException {
    threadInfo = new ThreadInfo();
    threadInfo.threadSerialNo    = in.read_u4();
    in.read_id(); // thread address
    in.read_u4(); // trace serial number
    int  thradNameSerialNo          = in.read_id();
    threadInfo.threadName        = namespace.lookupName(thradNameSerialNo);
    in.read_id(); // thread group name
    in.read_id(); // thread parent group name

    // Ticks come from the record header and were already divided by 1000 in BinRecord.read.
    threadInfo.threadStartTime   = parent.ticks;

    // Binding comes before eventCommon, so the thread is already in the thread table when the
    // common handler receives it.
    bind();

    in.eventCommon(threadInfo);
  }

  public void bind() {
    namespace.getThreadTable().bind(threadInfo.threadSerialNo, threadInfo);
  }

  public void dump (PrintStream out) {
    out.println("PROF_START_THREAD");
    out.println("  thread serial number = " + threadInfo.threadSerialNo);
    out.println("  thread name          = " + threadInfo.threadName);
    out.println();
  }
}
