package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The constant in the constant pool.
 */
public abstract class Constant {
  public abstract void write(DataOutputStream o) throws IOException;
  public abstract void read(DataInputStream in)throws IOException;
  /**
   * @return 2 for long and double and 1 in every other case.The size is used in some transperstations
   * because it counts the space in the class file, so with respect to long and double each one take two slots.
   */
  public int size(){
    // Pool indexing advances by this amount; ConstantLong and ConstantDouble return 2.
    return 1;
  }

  /**
   * This method and all its implementations are used exectively in toString to give a more useful representation of the
   * constant pool and more plain way to view and understand will it possible.
   */
  
  public StringBuffer append(StringBuffer b, ConstantPool c){
    // The default appends nothing, so toString shows no value for constants that do not override
    // this.
    return b;
  }
}
