package com.zalnoren.security.classgenerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * This class represents exceptions table of Code pseudo-structure. 
 * This table is contained inside <code>CodeAttribute</code> 
 * pseudo-structure of <code>MethodInfo</code> structure.
 * @see CodeAttribute
 * @see MethodInfo
 */
public class ExceptionsTable {
	/**
	 * Written as a two-byte count followed by the nodes, with no length field.
	 */
	public Vector nodes = new Vector();

	public void read(DataInputStream in) throws IOException {
		int size = in.readUnsignedShort();
		for (int i=0; i<size; i++) {
			ExceptionsTableNode node = new ExceptionsTableNode();
			node.read(in);
			nodes.addElement(node);
		}
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeShort(nodes.size());
		for (int i=0; i<nodes.size(); i++)
			((ExceptionsTableNode) nodes.elementAt(i)).write(out);
	}

	public int sizeInBytes() {
		// Each node takes 8 bytes after the two-byte count, so 3 nodes give 26.
		return 2 + nodes.size()*8;
	}

}
