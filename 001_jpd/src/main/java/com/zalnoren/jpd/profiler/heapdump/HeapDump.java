package com.zalnoren.jpd.profiler.heapdump;

import com.zalnoren.jpd.profiler.BinInputImpl;
import com.zalnoren.jpd.profiler.binbody.BinBody_HeapDump;
import com.zalnoren.jpd.profiler.info.InstDumpInfo;
import com.zalnoren.jpd.profiler.info.Misc;
import com.zalnoren.jpd.profiler.storage.ProfilerNamespace;
import com.zalnoren.util.log.Dumpable;

import java.io.IOException;

/**
 * Base for the reader of one heap dump sub-record. It shares the heap dump body's input and
 * namespace; the sub-record type byte is read by the body before read() is called.
 */
public abstract class HeapDump implements Dumpable {
	public BinInputImpl in;
	public ProfilerNamespace namespace;

	public HeapDump(BinBody_HeapDump parent) {
		in = parent.in;
		namespace = parent.namespace;
	}

	/**
	 * Reads the sub-record and returns the number of bytes read, not counting the type byte.
	 */
	public abstract int read() throws IOException;

	public void dump() {
		dump(System.out);
	}

	/**
	 * Bytes of a value of the given type: an identifier for a reference, else the primitive size.
	 */
	protected int sizeof(byte type) {
		return type == Misc.JVMPI_CLASS ? in.sizeofID : InstDumpInfo.sizeof(type);
	}

	/**
	 * Reads a value of the given type; a long or double keeps its low 32 bits.
	 */
	protected int readValue(byte type) throws IOException {
		switch (sizeof(type)) {
			case 1: return in.read_u1();
			case 2: return in.read_u2();
			case 8: return (int) in.read_u8();
		}
		return type == Misc.JVMPI_CLASS ? in.read_id() : in.read_u4();
	}
}
