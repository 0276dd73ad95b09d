/*
 * Holds an int constant as four bytes after tag 3, in one pool slot; append adds the number itself
 * to the pool's text form.
 */
package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ConstantInteger extends Constant {
   public int value;

   public void read(DataInputStream in)throws IOException{
     value = in.readInt();
   }

   public void write(DataOutputStream o)throws IOException{
     o.writeByte(3);
     o.writeInt(value);
   }

   public StringBuffer append(StringBuffer b, ConstantPool c){
     return b.append(value);
   }
}
