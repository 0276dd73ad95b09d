package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class represents node entity of ClassGenerator API.
 * The class should not be of general importance for the API users.
 */
public abstract class Node {
	/**
	 * Owning class file. List.read sets it before read() is called.
	 */
	protected ClassFile clazz;
	
	/**
     * Sets the classFile field of the <code>Node</code> object.
     * @param classFile The class, that this node belongs to.
   */
	public void setClassFile(ClassFile classFile) {
		clazz = classFile;
	}
	
	public abstract void read(DataInputStream in) throws IOException;
	public abstract void write(DataOutputStream out) throws IOException;
	/**
	 * Size counted by List.sizeInBytes. It excludes any count that the enclosing list writes.
	 */
	public abstract int sizeInBytes();
}
