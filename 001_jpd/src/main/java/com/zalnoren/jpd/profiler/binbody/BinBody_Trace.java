/*
 * Reads a stack-trace record into a TraceInfo whose frames are resolved through the namespace's
 * frame table. The whole body is first copied into a BinRecordReader buffer and decoded from
 * memory. An existing TraceInfo with the same serial number is refilled in place, otherwise a new
 * one is made, and the result is bound back into the trace table.
 */
package com.zalnoren.jpd.profiler.binbody;

import com.zalnoren.jpd.profiler.info.FrameInfo;
import com.zalnoren.jpd.profiler.info.TraceInfo;

import java.io.IOException;
import java.io.PrintStream;

public class BinBody_Trace extends BinBody {
  public TraceInfo           traceInfo ;
  public int                 stackTraceSerialNo ;

  public BinRecordReader     reader;


  public BinBody_Trace (BinRecord parent) {
    super (parent);

    reader=new BinRecordReader(in);
  }

  public void read ()  throws IOException {

    reader.read(parent.length);

    stackTraceSerialNo      = reader.read_u4();
    traceInfo               = namespace.lookupTrace(stackTraceSerialNo);
    if (traceInfo==null) traceInfo   = new TraceInfo();
    traceInfo.threadInfo    = namespace.lookupThread(reader.read_u4());
    int numberOfFrames      = reader.read_u4();
    // Rejects a negative count or one above the bytes left; e.g. length 20 after the three 4-byte
    // fields (offset 12) allows at most 8, a loose bound since each frame id takes 2 or 4 bytes.
    if (numberOfFrames < 0 || numberOfFrames > parent.length - reader.offset)
      throw new IOException("Illegal number of frames: "+numberOfFrames);
    traceInfo.numberOfFrames= numberOfFrames;
    traceInfo.frameInfo     = new FrameInfo[traceInfo.numberOfFrames];

    // Read frames:
    if (in.sizeofID==4) {
      for (int i=0; i<traceInfo.numberOfFrames; i++) {
        traceInfo.frameInfo[i]=namespace.lookupFrame(reader.read_u4());
      }
    }
    else if (in.sizeofID==2) {
      for (int i=0; i<traceInfo.numberOfFrames; i++) {
        traceInfo.frameInfo[i]=namespace.lookupFrame(reader.read_u2());
      }
    }
    else
      throw new IOException("Illegal identifier size: "+in.sizeofID);

    bind();
  }

  public void bind() {
    namespace.getTraceTable().bind(stackTraceSerialNo, traceInfo);
  }

  public void dump (PrintStream out) {
    out.println("PROF_TRACE");
    out.println("  stack trace info = " + traceInfo.toString());
    out.println();
  }
}
