package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class represents attributes of unknown types.
 * Such attributes appear in the attributes table of a 
 * <code>FieldInfo</code>, <code>MethodInfo</code>, 
 * <code>CodeAttribute</code> or <code>ClassFile</code> structures.
 * @see ClassFile
 * @see FieldInfo
 * @see MethodInfo
 * @see CodeAttribute
 */
public final class GenericAttribute extends AttributeData {
	/**
	 * Raw attribute body, kept without its length field.
	 */
	public byte data[];

 	public GenericAttribute(ClassFile classFile) {
 		super(classFile);
 	}
	
	public void read(DataInputStream in) throws IOException {
		// The array size comes from the four-byte length in the stream.
		data = new byte[in.readInt()];
		in.readFully(data);
	}
	
	public void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(data.length);
		out.write(data);
	}
	
	public int sizeInBytes() {
		// Body size only, excluding the four-byte length field.
		return data.length;			
	}
}
