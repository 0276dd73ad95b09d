/*
 * Decodes one profiler record at a time: a one-byte type, a four-byte tick value and a four-byte
 * body length, followed by a body whose decoder is chosen by type. Eleven body objects are created
 * once in init and reused for every record of their type, so each read overwrites the previous
 * record's state of that type; the remaining types get a fresh body per record. All bodies are
 * built with this record as parent, and some read the header's ticks and length through that
 * reference.
 */
package com.zalnoren.jpd.profiler.binbody;

import com.zalnoren.jpd.profiler.BinInputImpl;
import com.zalnoren.jpd.profiler.storage.ProfilerNamespace;
import com.zalnoren.util.log.Dumpable;

import java.io.IOException;
import java.io.PrintStream;

public class BinRecord implements Dumpable {
  public static final int PROF_UTF8                         =   1;
  public static final int PROF_LOAD_CLASS                   =   2;
  public static final int PROF_UNLOAD_CLASS                 =   3;
  public static final int PROF_FRAME                        =   4;
  public static final int PROF_TRACE                        =   5;
  public static final int PROF_ALLOC_SITES                  =   6;
  public static final int PROF_HEAP_SUMMARY                 =   7;
  public static final int PROF_START_THREAD                 =  10;
  public static final int PROF_END_THREAD                   =  11;
  public static final int PROF_HEAP_DUMP                    =  12;
  public static final int PROF_CPU_SAMPLES                  =  13;
  public static final int PROF_CONTROL_SETTINGS             =  14;
  public static final int PROF_LOCKSTATS_WAIT_TIME          =  16;
  public static final int PROF_LOCKSTATS_HOLD_TIME          =  17;
  public static final int PROF_GRAPH_INFO                   =  64;
  public static final int PROF_MONITOR_DUMP                 =  65;
  public static final int PROF_TRIGGER_EVENT                =  66;
  public static final int PROF_MONITOR_ENTER                =  80;
  public static final int PROF_MONITOR_ENTERED              =  81;
  public static final int PROF_MONITOR_EXIT                 =  82;
  public static final int PROF_MONITOR_WAIT                 =  83;
  public static final int PROF_MONITOR_WAITED               =  84;

  public static final int JVMPI_MONITOR_JAVA                =1;
  public static final int JVMPI_MONITOR_RAW                 =2;


  // Common record header:
  public byte    type;
  /**
   * Header time, stored after integer division by 1000 in read.
   */
  public int     ticks;
  /**
   * Byte length of the body that follows the header; bodies use it to size strings and buffers.
   */
  public int     length;

  /**
   * Body of the last record read; for cached types it is the same object across records of one
   * type.
   */
  public BinBody body;

  protected BinInputImpl     in = null;
  protected ProfilerNamespace namespace = null;

  /**
   * Reusable bodies, one per cached record type, each created with this record as parent.
   */
  private BinBody_Utf8       bb_Utf8;
  private BinBody_LoadClass  bb_LoadClass;
  private BinBody_UnloadClass bb_UnloadClass;
  private BinBody_Frame      bb_Frame;
  private BinBody_Trace      bb_Trace;
  private BinBody_AllocSites bb_AllocSites;
  private BinBody_StartThread bb_StartThread;
  private BinBody_EndThread  bb_EndThread;
  private BinBody_HeapDump   bb_HeapDump;
  private BinBody_CpuSamples bb_CpuSamples;
  private BinBody_GraphInfo  bb_GraphInfo;


  public BinRecord(BinInputImpl input) {
    init(input);
  }

  /**
   * The bodies are created only after in and namespace are set; BinBody_Trace's constructor
   * already passes its input to a new BinRecordReader.
   */
  public void init(BinInputImpl input) {
    in        = input;
    namespace = in.getNamespace();

    bb_Utf8        =new BinBody_Utf8(this);
    bb_LoadClass   =new BinBody_LoadClass(this);
    bb_UnloadClass =new BinBody_UnloadClass(this);
    bb_Frame       =new BinBody_Frame(this);
    bb_Trace       =new BinBody_Trace(this);
    bb_AllocSites  =new BinBody_AllocSites(this);
    bb_StartThread =new BinBody_StartThread(this);
    bb_EndThread   =new BinBody_EndThread(this);
    bb_HeapDump    =new BinBody_HeapDump(this);
    bb_CpuSamples  =new BinBody_CpuSamples(this);
    bb_GraphInfo   =new BinBody_GraphInfo(this);
  }

  /**
   * Reads the header in stream order, then selects and runs the body decoder; the next read starts
   * wherever that body left the input.
   */
  public void read() throws IOException {
    type = in.read_u1();
    // Integer division truncates, e.g. a raw value of 2500 becomes 2.
    ticks  = in.read_u4() / 1000;
    length = in.read_u4();
    body = createBody();
    body.read();
  }

  public BinBody getBody() {
    return body;
  }

  public byte getType() {
    return type;
  }

  public int getLength() {
    return length;
  }

  public ProfilerNamespace getNamespace() {
    return namespace;
  }

  /**
   * Returns a cached body for eleven types and a new one for the rest; the two lockstats types and
   * any unknown type throw IOException, so body keeps the previous record's value while the header
   * fields already hold the new one.
   */
  protected BinBody createBody ()  throws IOException {
    switch (type) {
      case PROF_UTF8:            return bb_Utf8;
      case PROF_LOAD_CLASS:      return bb_LoadClass;
      case PROF_UNLOAD_CLASS:    return bb_UnloadClass;
      case PROF_FRAME:           return bb_Frame;
      case PROF_TRACE:           return bb_Trace;
      case PROF_ALLOC_SITES:     return bb_AllocSites;
      case PROF_HEAP_SUMMARY:    return new BinBody_HeapSummary(this);
      case PROF_START_THREAD:    return bb_StartThread;
      case PROF_END_THREAD:      return bb_EndThread;
      case PROF_HEAP_DUMP:       return bb_HeapDump;
      case PROF_CPU_SAMPLES:     return bb_CpuSamples;
      case PROF_CONTROL_SETTINGS:return new BinBody_ControlSettings(this);
      case PROF_LOCKSTATS_WAIT_TIME: throw new IOException("PROF_LOCKSTATS_WAIT_TIME");
      case PROF_LOCKSTATS_HOLD_TIME: throw new IOException("PROF_LOCKSTATS_HOLD_TIME");

      case PROF_GRAPH_INFO:   return bb_GraphInfo;
      case PROF_MONITOR_DUMP: return new BinBody_MonitorDump(this);
      case PROF_TRIGGER_EVENT:return new BinBody_TriggerEvent(this);

      case PROF_MONITOR_ENTER:
      case PROF_MONITOR_ENTERED:
      case PROF_MONITOR_EXIT:
      case PROF_MONITOR_WAIT:
      // All five monitor event kinds share one body class, which is given the type to tell them
      // apart.
      case PROF_MONITOR_WAITED:  return new BinBody_MonitorEvent(this, type);

      default: throw new IOException("Illegal record type = " + type);
    }
  }

  public void dump () {
    dump(System.out);
  }

  /**
   * Prints only the header fields, not the body.
   */
  public void dump (PrintStream out) {
    out.println("type=" + type + ", ticks=" + ticks + ", length=" + length);
  }
}
