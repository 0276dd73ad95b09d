package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class represents a constant pool entry of types: <code>CONSTANT_Utf8</code>
 * @see ConstantPool
 */
public class ConstantUtf8 extends Constant {
	public String value;
	
	/**
     * Constructs a new <code>ConstantUtf8</code> object.
     *
     * @param value - the string representation that 
     *        the <code>CONSTANT_Utf8</code> entry holds.
   */
	public ConstantUtf8(String value) {
		this.value = value;
	}
	public ConstantUtf8() {
	}
	
	public void read(DataInputStream in) throws IOException {
		// Reads a two-byte length and then modified UTF-8. The tag byte is consumed by the caller.
		value = in.readUTF();
	}
	
	public void write(DataOutputStream out) throws IOException {
		out.writeByte(ConstantPool.CONSTANT_Utf8);
		// writeUTF throws UTFDataFormatException when the encoded form exceeds 65535 bytes.
		out.writeUTF(value);
	}
}
