package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * attribute_info = AttributeData if attribute is code attribute.
 * CodeAttribute{
 *   u2 max_stack;
 *   u2 max_locals;
 *   u4 code_length;
 *   u1 code[code_length];
 *   u2 exception_table_length;
 *   exception_table() exception_table;
 *   u2 attribute_count;
 *   attribute_info attributes[attribute_count];
 * }

**/
public class CodeAttribute extends AttributeData{
  public int max_stack;
  public int max_locals;
  public byte[] code;
  public ExceptionsTable exception_table;

  public List attributes;

  public CodeAttribute(ClassFile cf){
    super(cf);
  }
  
  public void read(DataInputStream in)throws IOException{
    // The stored attribute_length is skipped; writeBody recomputes it from sizeInBytes.
    in.readInt();
    max_stack = in.readUnsignedShort();
    max_locals = in.readUnsignedShort();
    code = new byte[in.readInt()];
    in.readFully(code);
    exception_table = new ExceptionsTable();
    exception_table.read(in);
    attributes = new List(clazz);
    attributes.read(in,attributeInfoClass == null?
		    (attributeInfoClass = cls("com.zalnoren.security.classgenerator.AttributeInfo")):attributeInfoClass);
  }


  public void writeBody(DataOutputStream o) throws IOException{
    // The length prefix counts only the body that follows, so sizeInBytes must match exactly what
    // this method writes.
    o.writeInt(sizeInBytes());
    o.writeShort(max_stack);
    o.writeShort(max_locals);
    o.writeInt(code.length);
    o.write(code);
    exception_table.write(o);
    attributes.write(o);
  }


  /**
   * Method for adding a new excpetion entry to exception table.
   * If the class node is not specified correctly the behavior is undetermined.
   */
  public void addException(int start_pc,int end_pc,int handler_pc,Class exceptionType){
    // exception_table must already be set, which read and ClassFile.addMethod both do.
    ExceptionsTableNode node = new ExceptionsTableNode();
    node.start_pc = start_pc;
    node.end_pc = end_pc;
    node.handler_pc = handler_pc;
    // Class.getName gives the dotted name, and that form is passed to the pool.
    node.catch_type = clazz.constantPool.getClassIndex(exceptionType.getName());
    exception_table.nodes.addElement(node);
   
  }

  public int sizeInBytes(){
    // The total excludes the attribute name index and this u4 length, matching the prefix written
    // in writeBody.
    return 10 + code.length + exception_table.sizeInBytes() + attributes.sizeInBytes();
  }

  /**
   * A separate cache from ClassFile's field of the same name, filled on the first read.
   */
  static Class attributeInfoClass;

  static Class cls(String className){
    try{
      return Class.forName(className);
    } catch(ClassNotFoundException e){
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
