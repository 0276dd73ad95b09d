/*
 * Holds an interface method reference: class and name-and-type pool indexes, read as unsigned
 * shorts and written after tag 11. With only the default constructor, the fields are set directly.
 */
package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ConstantInterfaceMethodref extends Constant {
  public int class_index;
  public int name_and_type_index;

  public void read(DataInputStream in)throws IOException{
    class_index = in.readUnsignedShort();
    name_and_type_index = in.readUnsignedShort();
  }

  public void write(DataOutputStream o)throws IOException{
    o.writeByte(11);
    o.writeShort(class_index);
    o.writeShort(name_and_type_index);
  }
}
