package com.zalnoren.util.codegenerator;

/**
 * Represents a simple java field.
 */
public class FieldDescriptor extends ParameterDescriptor {

  /**
   * Standard default value for the field.
   */
  protected String aDefaultValue;

  /**
   * Holds a java doc comments for the field.
   */
  protected String aJavaDoc;

  /**
   * Creates a field with a default name ("param1") and String type.
   * The access modifier is empty and default value is "null".
   */
  public FieldDescriptor() {
    super("", "String", "param1");
    // The text null is used as the initializer, so every rendered field carries one.
    aDefaultValue = "null";
    aJavaDoc = new String("");
  }

  /**
   * Creates a field with a given parameters.
   * The access modifier is empty.
   * @param type new field type.
   * @param name new field name.
   */
  public FieldDescriptor(String type, String name) {
    super("", type, name);
    aDefaultValue = "null";
    aJavaDoc = new String("");
  }

  /**
   * Creates a field with a given modifier, type and name.
   * The default value of the field is "null".
   * @param modifier new field access modifier.
   * @param type new field type.
   * @param name new field name.
   */
  public FieldDescriptor(String modifier, String type, String name) {
    super(modifier, type, name);
    aDefaultValue = "null";
    aJavaDoc = new String("");
  }

  /**
   * Creates a field with a given parameters
   * which represents entire java parameter.
   * @param modifier new field access modifier.
   * @param type new field type.
   * @param name new field name.
   * @param defaultValue new field default value.
   */
  public FieldDescriptor(String modifier, String type,
                       String name, String defaultValue) {
    super(modifier, type, name);
    aDefaultValue = defaultValue;
    aJavaDoc = new String("");
  }

  /**
   * Returns the field as a string.
   * @return the field as a string.
   */
  public String toString() {
    String tabs = "";
    for (int i = 0; i < iOffset; i++) {
      tabs += aTabSymbol;
    }

    String result = "";
    // With JavaDoc enabled, a line break is added even when the comment is empty, which leaves a
    // blank line above the field.
    if (useJavaDocs) {
    	result += Toolkit.indentString(aJavaDoc, tabs) + "\n";
    }

    // An empty modifier is dropped so the line has no leading space. Modifier private, type int,
    // name x and default 0 give "private int x = 0;" with no trailing line break.
    result += (aModifier.equals("") ?
               tabs + aType + " " + aName + " = " + aDefaultValue + ";" :
               tabs + aModifier + " " + aType + " " + aName + " = " + aDefaultValue + ";");
    return result;
  }

  /**
   * Returns the java doc comments of the field.
   */
  public String getJavaDocComment() {
	  return aJavaDoc;
  }

  /**
   * Sets the java doc comments of the field.
   * @param comment the new java doc comment for the field.
   */
  public void setJavaDocComment(String comment) {
	  aJavaDoc = comment;
  }
  
  /**
   * Makes a deep copy of the field descriptor.
   * @return the deep copy of the object.
   */
  public synchronized Object clone() {
    FieldDescriptor fd = (FieldDescriptor) super.clone();
    // A null default value or a null JavaDoc makes new String throw NullPointerException.
    fd.aDefaultValue = new String(aDefaultValue);
    fd.aJavaDoc = new String(aJavaDoc);
    return fd;
  }
}
