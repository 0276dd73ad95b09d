/*
 * Holds a long constant as eight bytes after tag 5.
 */
package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ConstantLong extends Constant {
   public long value;

   public void read(DataInputStream in)throws IOException{
     value = in.readLong();
   }

   public void write(DataOutputStream o)throws IOException{
     o.writeByte(5);
     o.writeLong(value);
   }

   /**
    * Returns 2 because a long takes two constant-pool slots, so the next entry's index skips one.
    */
   public int size(){
     return 2;
   }

   public StringBuffer append(StringBuffer b, ConstantPool c){
     return b.append(value);
   }
}
