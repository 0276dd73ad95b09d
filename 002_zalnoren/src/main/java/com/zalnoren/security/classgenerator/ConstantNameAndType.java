/*
 * Pairs a name index with a descriptor index, both constant-pool positions, written after tag byte
 * 12; field and method references point at such an entry.
 */
package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ConstantNameAndType extends Constant {
   public int name_index;
   public int signature_index;

   public ConstantNameAndType(){}
   public ConstantNameAndType(int nameIndex,int sigIndex){
     name_index = nameIndex;
     signature_index = sigIndex;
   }

   public void read(DataInputStream in)throws IOException{
     name_index = in.readUnsignedShort();
     signature_index = in.readUnsignedShort();
   }

   /**
    * Writes five bytes in all: the tag and two two-byte indexes.
    */
   public void write(DataOutputStream o)throws IOException{
     o.writeByte(12);
     o.writeShort(name_index);
     o.writeShort(signature_index);
   }
}
