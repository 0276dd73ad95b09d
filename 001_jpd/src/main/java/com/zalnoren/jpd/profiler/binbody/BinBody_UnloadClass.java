/*
 * Reads the serial number of an unloaded class; read changes nothing else, and the class leaves
 * the namespace's class table only when unbind is called.
 */
package com.zalnoren.jpd.profiler.binbody;

import java.io.IOException;
import java.io.PrintStream;

public class BinBody_UnloadClass extends BinBody {
  public int classSerialNo;

  public BinBody_UnloadClass (BinRecord parent) {
    super (parent);
  }

  public void read ()
         throws IOException {
    classSerialNo              = in.read_u4();
  }

  public void unbind() {
    namespace.getClassTable().unbind(classSerialNo);
  }

  public void dump (PrintStream out) {
    out.println("PROF_UNLOAD_CLASS");
    out.println("  class serial number = " + classSerialNo);
    out.println();
  }
}
