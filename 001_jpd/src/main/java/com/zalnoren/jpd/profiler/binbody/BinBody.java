package com.zalnoren.jpd.profiler.binbody;

import com.zalnoren.jpd.profiler.BinInputImpl;
import com.zalnoren.jpd.profiler.storage.ProfilerNamespace;
import com.zalnoren.util.log.Dumpable;

import java.io.IOException;

/**
 * Base for one record body. It shares the parent record's input and namespace, and subclasses read
 * their fields through them.
 */
public abstract class BinBody implements Dumpable {
	public BinRecord parent;
	public BinInputImpl in;
	public ProfilerNamespace namespace;

	/**
	 * The parent must be non-null, and it must already hold its input and namespace, because both
	 * are copied here.
	 */
	public BinBody(BinRecord parent) {
		this.parent = parent;
		in = parent.in;
		namespace = parent.namespace;
	}

	/**
	 * Reads the body part from the profiler input.
	 */
	public abstract void read() throws IOException;

	/**
	 *	Dumps the body part to the standard output.
	 */
	public void dump() {
		dump(System.out);
	}
}
