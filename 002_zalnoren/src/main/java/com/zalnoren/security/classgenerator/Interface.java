package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class represents interface entry of Interfaces pseudo-structure
 * which is located in <code>ClassFile</code> structure.
 * @see ClassFile
 */
public class Interface extends Node {
	/**
	 * Constant pool index of the interface's Class entry.
	 */
	public int name_index;

	public Interface(int index) {
		name_index = index;
	}
	
	/**
	 * Needed by List.read, which creates nodes via newInstance.
	 */
	public Interface() {
	}
	
	public void read(DataInputStream in) throws IOException {
		name_index = in.readUnsignedShort();
	}
	
	public void write(DataOutputStream out) throws IOException {
			out.writeShort(name_index);
	}
	
	public int sizeInBytes() {
		// Two bytes for the index only.
		return 2;
	}
	
}
