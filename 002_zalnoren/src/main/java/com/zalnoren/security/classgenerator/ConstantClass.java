/*
 * Holds a class constant: the constant-pool index of the class name, read as an unsigned short and
 * written after tag byte 7.
 */
package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

 public class ConstantClass extends Constant {
   public int name_index;
   public ConstantClass(){};

   public ConstantClass(int nameIndex){
     name_index = nameIndex;
   }
   
   public void read(DataInputStream in)throws IOException{
     name_index = in.readUnsignedShort();
   }

   public void write(DataOutputStream o)throws IOException{
     o.writeByte(7);
     o.writeShort(name_index);
   }
}
