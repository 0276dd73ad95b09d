package com.zalnoren.util.codegenerator;

import java.util.Enumeration;

/**
 * Represents a simple java class.
 */
public class ClassDescriptor extends InterfaceDescriptor {
  /**
   * The parent class
   */
  protected String aParentClass;

  /**
   * Creates a class with a default name ("Int1"),
   * without a class parent, package and access modifier.
   */
  public ClassDescriptor() {
    super("", "Int1");
    // Must follow super, which sets the type to interface; without it the header would read
    // interface.
    aType = "class";
    aParentClass = "";
  }

  /**
   * Creates a class with a given default class name,
   * without a class parent, package and access modifier.
   * @param name the new class name.
   */
  public ClassDescriptor(String name) {
    super("", name);
    aType = "class";
    aParentClass = "";
  }

  /**
   * Creates a class with a given default class name and access modifier,
   * without a class parent.
   * @param modifier the new class access modifier.
   * @param name the new class name.
   */
  public ClassDescriptor(String modifier, String name) {
    super(modifier, name);
    aType = "class";
    aParentClass = "";
  }

  /**
   * Creates a class with a given access modifier, name and parent class.
   * @param modifier the new class access modifier.
   * @param name the new class name.
   * @param parent string which stands for class parent (only one class is permitted)
   */
  public ClassDescriptor(String modifier, String name, String parent) {
    super(modifier, name);
    aParentClass = parent;
    aType = "class";
  }

  /**
   * Creates a class with a given parameters.
   * @param modifier the new class access modifier.
   * @param name the new class name.
   * @param parent string which stands for class parent (only one class is permitted)
   * @param interfaceImpl string which stands for an interface to be implemented.
   */
  public ClassDescriptor(String modifier, String name,
                         String parent, String interfaceImpl) {
    super(modifier, name);
    // The interface goes into theParentInterfaces, which a class renders after implements, not
    // after extends.
    theParentInterfaces.addElement(interfaceImpl);
    aParentClass = parent;
    aType = "class";
  }

  /**
   * Gives a class parent.
   * @return class parent.
   */
  public String getParentClass() {
    return aParentClass;
  }

  /**
   * Sets a new parent to a class.
   * @param parent new parent to a class.
   */
  public void setParentClass(String parent) {
    aParentClass = parent;
  }

  /**
   * Returns an extends string part, according to the class parent service request.
   * @return extends string part used in class head defining.
   */
  protected String extendsToString() {
    // An empty parent gives no clause, and a null parent throws. A parent of Base gives " extends
    // Base".
    return (aParentClass.length() > 0 ? " extends " + aParentClass : "");
  }

  /**
   * Returns an implements string part, according to the class interface
   * implementations. The extends part is not used.
   * @return implements string part used in class head defining.
   */
  protected String implementsToString() {
    // Interfaces A and B give " implements A, B", because the separator is written only while more
    // elements remain. No interfaces give an empty string.
    String result = "";
    Enumeration parants = theParentInterfaces.elements();
    if(parants.hasMoreElements()) {
      result = result + " implements ";
    }
    while(parants.hasMoreElements()) {
      result += parants.nextElement();
      result += (parants.hasMoreElements() ? ", " : "");
    }
    return result;
  }

  /**
   * Makes a deep copy of the class descriptor.
   * @return the deep copy of the object.
   */
  public synchronized Object clone() {
    ClassDescriptor cd = (ClassDescriptor) super.clone();
    // Requires a non-null parent, otherwise new String throws NullPointerException.
    cd.aParentClass = new String(aParentClass);
    return cd;
  }
}
