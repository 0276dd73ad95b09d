package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class represents Constant Value Attribute of Field Info structure
 * @see FieldInfo
 */
public class ConstantValueAttribute extends AttributeData {
		/**
		 * Constant pool index of the entry holding the field's value.
		 */
		public int index;

	/**
     * Constructs a new <code>ConstantValueAttribute</code> object.
     * @param classFile The class, that this constant value attribute belongs to.
     * @param index this is the index of the <code>CONSTANT_Long</code>, 
     *        <code>CONSTANT_Float</code>, <code>CONSTANT_Double</code>,
     *        <code>CONSTANT_Integer</code>, or <code>CONSTANT_String</code> 
     *        entry, representing the value that this field holds.
   */
	public ConstantValueAttribute(ClassFile classFile,int index){
		super(classFile);
		this.index = index;
	}
	public ConstantValueAttribute(ClassFile classFile){
		super(classFile);
	}
	
	public void read(DataInputStream in) throws IOException {
		// Discards the four-byte attribute length. The body is taken to be exactly the two-byte
		// index.
		in.readInt();
		index = in.readUnsignedShort();
	}
	
	public void writeBody(DataOutputStream out) throws IOException {
		// The length 2 counts only the index that follows, not the length field itself.
		out.writeInt(2);
		out.writeShort(index);
	}
	
	public int sizeInBytes() {
		// Body size only, excluding the four-byte length field.
		return 2;
	}
}
