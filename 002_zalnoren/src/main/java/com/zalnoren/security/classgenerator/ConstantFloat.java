/*
 * Holds a float constant as four bytes after tag 4; it keeps the inherited size of one pool slot,
 * and append shows the value in the pool's text form.
 */
package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ConstantFloat extends Constant {
   public float value;

   public void read(DataInputStream in)throws IOException{
     value = in.readFloat();
   }

   public void write(DataOutputStream o)throws IOException{
     o.writeByte(4);
     o.writeFloat(value);
   }

   public StringBuffer append(StringBuffer b, ConstantPool c){
     return b.append(value);
   }
 }
