package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class represents a constant pool entry of types: <code>CONSTANT_String</code>
 * @see ConstantPool
 */
public final class ConstantString extends Constant {
	/**
	 * Index of the CONSTANT_Utf8 entry holding the characters.
	 */
	public int string_index;
	
	/**
     * Constructs a new <code>ConstantString</code> object.
     *
     * @param string_index - the index of <code>CONSTANT_Utf8</code>
     *         entry in the constant pool.
   */
	public ConstantString(int string_index) {
		this.string_index = string_index;
	}
	
	/**
	 * Used before read(), which fills the index.
	 */
	public ConstantString() {
	}
	
	public void read(DataInputStream in) throws IOException {
		string_index = in.readUnsignedShort();
	}
	
	public void write(DataOutputStream out) throws IOException {
		// The tag is written here, but read() expects ConstantPool.read to have consumed it
		// already.
		out.writeByte(ConstantPool.CONSTANT_String);
		out.writeShort(string_index);
	}
}
