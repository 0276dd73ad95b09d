package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class represents Local Variable Table attribute that is optional
 * variable length attribute in the attributes table 
 * of a <code>CodeAttribute</code> structure.
 */
public class LocalVariableTableAttribute extends AttributeData {
	/**
	 * Each row holds five unsigned shorts: start pc, length, name index, descriptor index and
	 * slot index, read and written in that order. The table stays null until read().
	 */
	public int table[][];

	/**
	 * Constructs a new <code>LocalVariableTableAttribute</code> object.
	 * @param classFile - The class, that this local variable table attribute belongs to.
	 * @see ClassFile
	 */
	public LocalVariableTableAttribute(ClassFile classFile) {
		super(classFile);
	}

	public void read(DataInputStream in) throws IOException {
		// Discards the stored length. The row count alone sizes the table.
		in.readInt();
		table = new int[in.readUnsignedShort()][5];
		for (int i = 0; i < table.length; i++) {
			for (int j = 0; j < 5; j++) {
				table[i][j] = in.readUnsignedShort();
			}
		}
	}

	public void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(sizeInBytes());
		out.writeShort(table.length);
		for (int i = 0; i < table.length; i++) {
			for (int j = 0; j < 5; j++) {
				out.writeShort(table[i][j]);
			}
		}
	}

	public int sizeInBytes() {
		return 2 + table.length * 10;
	}
}
