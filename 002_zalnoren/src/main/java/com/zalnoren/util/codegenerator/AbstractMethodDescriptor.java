/*
 * Describes a method that has no body: bodyToString always returns null, whatever state was set.
 * Each constructor passes its arguments unchanged to the matching MethodDescriptor constructor, so
 * every other property and all other output come from that parent class.
 */
package com.zalnoren.util.codegenerator;

/**
 * Represents an MethodDescriptor without implementation.
 */
public class AbstractMethodDescriptor extends MethodDescriptor {
  /**
   * Default constructor.
   */
  public AbstractMethodDescriptor() {
    super();
  }

  public AbstractMethodDescriptor(String retType, String name) {
    super(retType, name);
  }

  public AbstractMethodDescriptor(String modifier, String retType, String name) {
    super(modifier, retType, name);
  }

  public AbstractMethodDescriptor(String modifier, String retType, String name,
                                ParameterDescriptor param, String excep) {
    super(modifier, retType, name, param, excep);
  }

  public AbstractMethodDescriptor(final MethodDescriptor md) {
    super(md);
  }

  /**
   * Returns always null.
   * @return null.
   */
  protected String bodyToString() {
    // The result is null rather than an empty string, whichever constructor built the object.
    return null;
  }
}
