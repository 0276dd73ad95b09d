/*
 * Decodes big-endian integers from an in-memory copy of one record: read loads the given number of
 * bytes from the input at once and resets offset, and each read_ method then advances offset
 * through that buffer.
 */
package com.zalnoren.jpd.profiler.binbody;

import com.zalnoren.jpd.profiler.BinInputImpl;

import java.io.IOException;

public class BinRecordReader { 
  protected BinInputImpl in;
  protected byte[] buf;
  protected int offset;

  public BinRecordReader(BinInputImpl in) { 
      init(in);
  } 

  public void init (BinInputImpl in) { 
      this.in = in;
  } 

  public void read (int length) throws IOException { 
      buf = in.read_bytes( length );
      offset = 0;
  } 

  public void clear () { 
      buf = null;
  } 


  public void skip(int n) { 
    offset += n;
  } 

  public byte read_u1 () throws IOException { 
      return buf[ offset++ ];
  } 

  public int read_u2 () throws IOException { 
      int b1 = buf[ offset++ ] & 0xff;
      int b2 = buf[ offset++ ] & 0xff;
      return (b1 << 8) + (b2 << 0);
  } 

  public int read_u4 () throws IOException { 
      // b1 is left unmasked so its sign fills the top byte; e.g. bytes FF FF FF FE give -2.
      int b1 = buf[ offset++ ];
      int b2 = buf[ offset++ ] & 0xff;
      int b3 = buf[ offset++ ] & 0xff;
      int b4 = buf[ offset++ ] & 0xff;
      return ((b1 << 24) + (b2 << 16) + (b3 << 8) + (b4 << 0));
    } 

  public long read_u8 () throws IOException { 
      // The low word is masked so a negative low half is not subtracted from the high half.
      return ((((long)read_u4()) << 32) +
          (((long)read_u4()) & 0xFFFFFFFFL));
  } 

  public int read_id () throws IOException { 
      if      (in.sizeofID==4) return read_u4();
      else if (in.sizeofID==2) return read_u2();
      throw new IOException("Illegal identifier size: "+in.sizeofID);
  } 

}
