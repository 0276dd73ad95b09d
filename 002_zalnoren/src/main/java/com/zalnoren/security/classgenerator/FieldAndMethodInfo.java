package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class represents <code>FieldInfo</code> and <code>MethodInfo</code> structures.
 * For more information see see <code>FieldInfo</code> and <code>MethodInfo</code>.
 * @see MethodInfo
 * @see FieldInfo
 */
public class FieldAndMethodInfo extends Node {
	public int access_flags;
	public int name_index;
	public int descriptor_index;
	public List attributes;
	
	public void read(DataInputStream in) throws IOException {
		// readShort sign-extends values at or above 0x8000. writeShort keeps the low 16 bits, so
		// writing back reproduces the same bytes.
		access_flags = in.readShort();
		name_index = in.readShort();
		descriptor_index = in.readShort();
		// A new list is created on each read. It is bound to clazz, which must already be set.
		attributes = new List(clazz);
		attributes.read(in, AttributeInfo.class);
	}
	
	public void write(DataOutputStream out) throws IOException {
			out.writeShort(access_flags);
			out.writeShort(name_index);
			out.writeShort(descriptor_index);
			attributes.write(out);
	}
	
	public int sizeInBytes() {
		// The six fixed bytes, the two-byte attribute count and the attributes. List.sizeInBytes
		// leaves out the two-byte count that List.write emits.
		return 8+attributes.sizeInBytes();
	}
}
