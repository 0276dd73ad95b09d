/*
 * Holds a double constant as its eight IEEE 754 bytes after tag 6.
 */
package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Actually the binary representation is IEEE 754.
 */
public final class ConstantDouble extends Constant {
   public double value;

   public void read(DataInputStream in)throws IOException{
     value = in.readDouble();
   }

   public void write(DataOutputStream o)throws IOException{
     o.writeByte(6);
     o.writeDouble(value);
   }

   /**
    * Returns 2 because a double takes two constant-pool slots.
    */
   public int size(){
     return 2;
   }

   /**
    * Adds the number itself to the pool's text form.
    */
   public StringBuffer append(StringBuffer b, ConstantPool c){
     return b.append(value);
   }

}
