package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class represents a constant pool entry of the obsolete type <code>CONSTANT_Unicode</code>
 * (tag 2): a two-byte length followed by that many bytes, kept as they are.
 * @see ConstantPool
 */
public class ConstantUnicode extends Constant {
	public byte[] value;

	public void read(DataInputStream in) throws IOException {
		// The tag byte is consumed by the caller.
		value = new byte[in.readUnsignedShort()];
		in.readFully(value);
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(ConstantPool.CONSTANT_Unicode);
		out.writeShort(value.length);
		out.write(value);
	}
}
