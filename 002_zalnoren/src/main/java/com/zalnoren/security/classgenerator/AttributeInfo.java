/*
 * Reads and writes one attribute_info entry. read takes the two-byte name index, looks up that
 * name in the owning ClassFile's constant pool, and picks the matching AttributeData subclass,
 * falling back to GenericAttribute for any other name. The ClassFile must be set through the
 * constructor before read, because the name lookup goes through it.
 */
package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * attribute_info {
 *   u2 attribute_name_index;
 *   u4 attribute_length;
 *   u1 info[attribute_length];
 * }
 */
/* Attributes used in this representation:

      Code
      ConstantValue
      Exceptions
      LineNumberTable
      LocalVariableTable
      SourceFile

**/
public class AttributeInfo extends Node{
  /**
   * These fields are versions of data stored in corresponding fields in class file.
   */
  public int name_index;
  public AttributeData data;
  
  public AttributeInfo(){}

  public AttributeInfo(ClassFile cf){
    clazz = cf;
  }

  public String getName(){
    return clazz.constantPool.getString(name_index);
  }
  
  public void read(DataInputStream in)throws IOException{
    name_index = in.readUnsignedShort();
    String attrName = getName();

    if (attrName.equals("Code")){
      data = new CodeAttribute(clazz);
    }else if (attrName.equals("ConstantValue")){
      data = new ConstantValueAttribute(clazz);
    }else if (attrName.equals("Exceptions")){
      data = new ExceptionsAttribute(clazz);
    }else if (attrName.equals("LineNumberTable")){
      data = new LineNumberTableAttribute(clazz);
    }else if (attrName.equals("LocalVariableTable")){
      data = new LocalVariableTableAttribute(clazz);
    }else if (attrName.equals("SourceFile")){
      data = new SourceFileAttribute(clazz);
    }else{
      data = new GenericAttribute(clazz);
    }
    // The chosen reader consumes the four-byte attribute_length itself, as CodeAttribute.read
    // does.
    data.read(in);
  }


  /**
   * Only the name index is written here; the data's writeBody writes the length.
   */
  public void write(DataOutputStream o)throws IOException{
    o.writeShort(name_index);
    data.write(o);
  }


  /**
   * 6 counts the two-byte name index and the four-byte length.
   */
  public int sizeInBytes(){
    return 6 + data.sizeInBytes();
  }

  
  
}
