package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * AttributeData is included in attribute_info, class gives more structure to representation.
 */
public abstract class AttributeData {
  protected ClassFile clazz;
  /**
   * This constructor should be used for class creation, while creating neew instances of 
   * different classes where attribute data can be contained.
   */
  public AttributeData(ClassFile cf){
    clazz = cf;
  }
  
  /**
   * Must write the whole body, including any length prefix, since write adds nothing around it.
   */
  public abstract void writeBody(DataOutputStream o) throws IOException;
  public abstract void read(DataInputStream in) throws IOException;
  /**
   * CodeAttribute relies on this by writing its own u4 length first.
   */
  public void write(DataOutputStream o) throws IOException{
    writeBody(o);
  }
  /**
   * @return number of bytes in class file, denoted without attribute_info name_index and attribute_length.
   * The size is used to be written in attribute_info (denoted by attribute_length) - so that new reader can read 
   * the data from the stream.
   */
  public abstract int sizeInBytes();
}
