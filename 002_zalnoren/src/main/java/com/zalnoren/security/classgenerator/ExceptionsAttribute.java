package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * This class represents <code>Exceptions</code> attribute that defines
 * the exceptions checked at run time that can be thrown by this method.
 * It is used in the <code>MethodInfo</code> structure.
 * @see MethodInfo
 */
public final class ExceptionsAttribute extends AttributeData {
	public Vector index_table;
	
	/**
     * Constructs a new <code>ExceptionsAttribute</code> object.
     * @param classFile The class, that this <code>Exceptions</code> attribute belongs to.
   */
	public ExceptionsAttribute(ClassFile classFile) {
		super(classFile);
		index_table = new Vector();
	}
	
	/**
	 * Each name goes through getClassIndex, which may add Class and Utf8 entries. Indices are
	 * appended to any already present.
	 */
	public void setExceptions(Class exceptions[]) {
		for (int i=0; i<exceptions.length; i++)
			index_table.addElement(new Integer(clazz.constantPool.getClassIndex(exceptions[i].getName())));
	}
			
	public void read(DataInputStream in) throws IOException {
		// The stored length is discarded; the entry count alone drives the read.
		in.readInt();
		int size = in.readUnsignedShort();
		for (int i=0; i<size; i++) {
			index_table.addElement(new Integer(in.readUnsignedShort()));
		}
	}
	
	public void writeBody(DataOutputStream out) throws IOException {
		// For example, three exceptions give a length of 2 + 3*2 = 8.
		out.writeInt(sizeInBytes());
		out.writeShort(index_table.size());
		for (int i=0; i<index_table.size(); i++)
			out.writeShort(((Integer) index_table.elementAt(i)).intValue());
	}
	
	public int sizeInBytes() {
		return 2 + index_table.size()*2;			
	}
}
