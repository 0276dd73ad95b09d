package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * This class represents list entity in ClassGenerator API.
 * It is used as general container for different ClassGenerator entities.
 */
public class List extends Vector {
	private ClassFile clazz;
	
	/**
     * Constructs a new <code>List</code> object.
     * @param classFile The class, that this list belongs to.
   */
	public List(ClassFile classFile) {
		clazz = classFile;
	}
	
	/**
	 * nodeClass must be a Node subclass with a public no-argument constructor.
	 */
	public void read(DataInputStream in, Class nodeClass) throws IOException {
		int size = in.readUnsignedShort();
		for (int i=0; i<size; i++) {
			Node node;
			try {
				node = (Node) nodeClass.newInstance();
				// The class file is set before read(), so the node can reach the constant pool
				// while reading.
				node.setClassFile (clazz);
			} catch (Exception e) {
				// Instantiation failures are reported as IOException carrying the original
				// message.
				throw new IOException(e.toString());
			}
			node.read(in);
			addElement(node);
		}	
	}		
	
	public void write(DataOutputStream out) throws IOException {
		out.writeShort(size());
		for (int i=0; i<size(); i++)
			((Node) elementAt(i)).write(out);
	}
	
	/**
	 * Sums node sizes only, excluding the two-byte count that write() emits.
	 */
	public int sizeInBytes() {
		int size = 0;
		for (int i=0; i<size(); i++)
			size += ((Node) elementAt(i)).sizeInBytes();
		return size;			
	}
}
