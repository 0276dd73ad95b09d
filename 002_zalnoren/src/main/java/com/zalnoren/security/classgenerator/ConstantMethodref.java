/*
 * Holds a method reference: pool indexes for the owning class and its name-and-type entry, written
 * after tag byte 10 as two unsigned shorts.
 */
package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ConstantMethodref extends Constant {
  public int class_index;
  public int name_and_type_index;

  public ConstantMethodref(){}
  /**
   * Takes indexes already in the pool; the no-argument form leaves both at zero until read fills
   * them.
   */
  public ConstantMethodref(int classIndex, int ntIndex){
    class_index = classIndex;
    name_and_type_index = ntIndex;
  }

  public void read(DataInputStream in)throws IOException{
    class_index = in.readUnsignedShort();
    name_and_type_index = in.readUnsignedShort();
  }

  public void write(DataOutputStream o)throws IOException{
    o.writeByte(10);
    o.writeShort(class_index);
    o.writeShort(name_and_type_index);
  }
}
