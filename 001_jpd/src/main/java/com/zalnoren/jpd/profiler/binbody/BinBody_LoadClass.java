/*
 * Reads a class load record and, when its name ID resolves, binds the dotted class name under both
 * its class serial number and its class object ID.
 */
package com.zalnoren.jpd.profiler.binbody;

import java.io.IOException;
import java.io.PrintStream;

public class BinBody_LoadClass extends BinBody {
	public int classSerialNo;
	public int classObjectID;
	public String className;

	public BinBody_LoadClass(BinRecord parent) {
		super(parent);
	}

	public void read() throws IOException {
		classSerialNo = in.read_u4();
		classObjectID = in.read_id();
		// The four bytes after the class object ID are read and discarded.
		in.read_u4();
		int classNameID = in.read_id();
		String name = namespace.lookupName(classNameID);
		// Slashes become dots, so "java/lang/String" is stored as "java.lang.String"; an unknown
		// name leaves className null and nothing is bound.
		className = name != null ? name.replace('/', '.') : null;
		if (className != null) {
			bind();
		}
	}

	public void bind() {
		namespace.getClassTable().bind(classSerialNo, className);
		namespace.getClassFromObjectIDTable().bind(classObjectID, className);
	}

	@SuppressWarnings("nls")
   public void dump(PrintStream out) {
		out.println("PROF_CLASS_LOAD");
		out.println("  class name = " + className);
		out.println();
	}
}
