/*
 * Reads an id and its UTF-8 string and binds the pair in the name table, where other bodies
 * resolve names by id.
 */
package com.zalnoren.jpd.profiler.binbody;

import java.io.IOException;
import java.io.PrintStream;

public class BinBody_Utf8 extends BinBody {
private int id;
private String utf8;

public BinBody_Utf8 (BinRecord parent) {
    super (parent);
  }

  public void read () throws IOException  {
    id = in.read_id();
    // The string fills the rest of the body; with 4-byte ids and length 12 it is 8 bytes.
    utf8 = in.read_utf8(parent.length - in.sizeofID);
    bind();
  }

  public void bind() {
    namespace.getNameTable().bind(id, utf8);
  }

  public void dump (PrintStream out) {
    out.println("PROF_UTF8");
    out.println("  id   = " + id);
    out.println("  utf8 = " + utf8);
    out.println();
  }
}
