/*
 * Holds a field reference constant: a pool index for the owning class and one for its
 * name-and-type entry, each an unsigned short, written after tag byte 9.
 */
package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ConstantFieldref extends Constant {
  public int class_index;
  public int name_and_type_index;

  public ConstantFieldref(){}
  public ConstantFieldref(int classIndex,int ntIndex){
    class_index = classIndex;
    name_and_type_index = ntIndex;
  }

  public void read(DataInputStream in)throws IOException{
    class_index = in.readUnsignedShort();
    name_and_type_index = in.readUnsignedShort();
  }

  /**
   * read consumes the two indexes in this same order.
   */
  public void write(DataOutputStream o)throws IOException{
    o.writeByte(9);
    o.writeShort(class_index);
    o.writeShort(name_and_type_index);
  }
}
