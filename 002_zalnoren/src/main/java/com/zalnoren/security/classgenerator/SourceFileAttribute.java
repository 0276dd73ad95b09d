/*
 * Holds one two-byte constant pool index as an attribute body: read skips the four-byte length,
 * then takes the index; writeBody writes length 2, then the index.
 */
package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class represents Source File attribute that is optional
 * fixed length attribute.
 */
public class SourceFileAttribute extends AttributeData {
	public int index;
	
 	public SourceFileAttribute(ClassFile classFile) {
 		super(classFile);
 	}
	
	public void read(DataInputStream in) throws IOException {
		in.readInt();
		index = in.readUnsignedShort();
	}
	
	public void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(2);
		out.writeShort(index);
	}
	
	/**
	 * Counts only the two-byte index and leaves out the four-byte length that writeBody also
	 * writes.
	 */
	public int sizeInBytes() {
		return 2;
	}
}
