package com.zalnoren.util.codegenerator;

import java.io.Serializable;

/**
 * A base class for all code descriptors;
 * It contains two basic properties - the access modifier and the name of the descriptor.
 */
public abstract class BasicDescriptor implements Serializable, Cloneable {  
  /**
   * The descriptor access modifier.
   */
  protected String aModifier;
  /**
   * The descriptor type.
   */
  protected String aType;
  /**
   * The descriptor name.
   */
  protected String aName;
  /**
   * The tab symbol which is used to prepare an offset of the code.
   */
  protected static String aTabSymbol = "";

  /**
   * The state of using JavaDoc comments in the java code generation. By default is TRUE. 
   */
  protected static boolean useJavaDocs = true;

  /**
   * An offset which is used for getting the code, if it is used.
   */
  protected int iOffset;

  /**
   * The constructor of the basic descriptor:.
   * @param modifier set the modifier for this descriptor.
   * @param type set the type for this descriptor.
   * @param name set the name for this descriptor.
   */
  public BasicDescriptor(String modifier, String type, String name) {
    // The empty strings are overwritten at once, so the fields end up exactly as passed, null
    // included.
    iOffset = 0;
    aModifier = new String("");
    aType = new String("");
    aName = new String("");
    aModifier = modifier;
    aType = type;
    aName = name;
  }

  /**
   * Sets the default tab symbol used by the descriptors.
   * The method is declared static and its applying is global.
   */
  public static void setTabSymbol(String tab) {
    // Affects every descriptor, including ones already built. The default is empty, so descriptors
    // are not indented until this is called. This field is separate from the tab symbol of
    // CodeStatement, which code statements keep on their own.
    aTabSymbol = tab;
  }

  /**
   * Returns the prefix used to shift a piece of code, which describes this class.
   *
   * The prefix is used to prepare a convenient output, because the output is
   * preferred to be of a following format - each descriptor
   * to be shifted with several whitespaces which represents an object offset from the margin.
   *
   * The shift's symbol (fore example 0x32) is stored in static variable of this class.
   * You should set it preliminary,if you don't want to get an empty string
   * as a returned result.
   *
   * @return the prefix (a string in practice) used for a preparing
   * the output from the classes of the package.
   */
  public static String getTabSymbol() {
    return aTabSymbol;
  }
  
  /**
   * Sets the java doc comment service state, which will be used/not used in java code generation.
   * The method is declared static and its applying is global.
   */
  public static void setJavaDocs(boolean use) {
	  // A global switch, read at rendering time by every descriptor that writes JavaDoc.
	  useJavaDocs = use;
  }

  /**
   * Sets the descriptor offset from the beginning of the line.
   *
   * For example in a code:
   * <ul>
   * <li> MyClass
   * <li> {
   *        int aVar;
   * <li> }
   * </ul>
   * the ClassDescriptor offset is 0 and offset of the FieldDescriptor is 1.
   *
   *  @param offset ClassDescriptor offset from the beginning of the line.
   */
  public void setOffset(int offset) {
    // There is no range check; a negative offset gives the same output as zero because the indent
    // loops never run.
    iOffset = offset;
  }

  /**
   * Returns the descriptor offset from the beginning of the line.
   * @return offset of the descriptor from the beginning of the line.
   */
  public int getOffset() {
    return iOffset;
  }

  /**
   *  Returns the descriptor name.
   *
   *  @return descriptor name.
   */
  public String getName() {
    return aName;
  }

  /**
   * Sets the descriptor name.
   *
   * @param name of the descriptor.
   */
  public void setName(String name) {
    aName = name;
  }
  
  /**
   *  Returns the descriptor type.
   *
   *  @return descriptor type.
   */
  public String getType() {
	  return aType;
  }

  /**
   * Sets the descriptor type.
   *
   * @param type of the descriptor.
   */
  public void setType(String type) {
    aType = type;
  }
  
  /**
   * Returns descriptor modifier.
   *
   *  @return descriptor modifier.
   */
  public String getModifier() {
    return aModifier;
  }

  /**
   * Sets descriptor modifier.
   *
   *  @param modifier - descriptor modifier.
   */
  public void setModifier(String modifier) {
    aModifier = modifier;
  }

  /**
   * Makes a deep copy of the basic descriptor.
   * @return the deep copy of the object.
   */
  public synchronized Object clone() {
    try {
      // new String on a null value throws NullPointerException, so cloning needs a non-null
      // modifier, name, type and tab symbol.
      BasicDescriptor bd = (BasicDescriptor) super.clone();
      bd.aModifier = new String(aModifier);
      bd.aName = new String(aName);
      aTabSymbol = new String(aTabSymbol);
      bd.aType = new String(aType);
      return bd;
    }
    catch (CloneNotSupportedException e) {
      // Unreachable as long as the class implements Cloneable.
      throw new InternalError();
    }
  }
}
