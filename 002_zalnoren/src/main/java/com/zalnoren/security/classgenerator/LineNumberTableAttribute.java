package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class represents Line Number Table attribute that is optional
 * variable length attribute in the attributes table 
 * of a <code>CodeAttribute</code> structure.
 */
public class LineNumberTableAttribute extends AttributeData {
	/**
	 * Each row is a pair of unsigned shorts (start pc, line number), read and written in that
	 * order. The table stays null until read().
	 */
	public int table[][];
	
	/**
     * Constructs a new <code>LineNumberTableAttribute</code> object.
     * @param classFile - The class, that this line number table attribute belongs to.
		 * @see ClassFile
   */
	public LineNumberTableAttribute(ClassFile classFile) throws IOException{
		super(classFile);
	}
	
	public void read(DataInputStream in) throws IOException {
		// Discards the stored length. The row count alone sizes the table.
		in.readInt();
		int size = in.readUnsignedShort();
		table = new int[size][2];
		
		for (int i=0; i < table.length; i++) {
			table[i][0] = in.readUnsignedShort();
			table[i][1] = in.readUnsignedShort();
		}
	}
	
	public void writeBody(DataOutputStream out) throws IOException {
		// For example, 5 rows give 5*4 + 2 = 22, the same as sizeInBytes().
		out.writeInt(table.length*4 + 2);
		out.writeShort(table.length);
		for (int i=0; i < table.length; i++) {
			out.writeShort(table[i][0]);
			out.writeShort(table[i][1]);
		}
	}
	
	public int sizeInBytes() {
		return 2 + table.length*4;
	}
}
