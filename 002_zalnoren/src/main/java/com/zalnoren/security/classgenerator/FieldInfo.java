package com.zalnoren.security.classgenerator;

/**
 * This class represents a Field Info structure.
 * Each field of a <code>ClassFile</code> structure has corresponding 
 * Field Info structure. 
 * @see ClassFile
 */
public class FieldInfo extends FieldAndMethodInfo {
}
