/*
 * Reads a heap dump record as a run of typed sub-records, each handled by a HeapDump object chosen
 * from its leading type byte, then links the collected dumps and reports the namespace through
 * eventHeapDump. Class, instance and array handlers are created once per body and reused for every
 * matching sub-record, while each root sub-record gets a new handler. The namespace dump tables
 * are shared state: read empties them and the handlers fill them. The linking pass then resolves
 * superclass, class loader and instance class references, counts instances per class, and counts
 * primitive arrays per type.
 */
package com.zalnoren.jpd.profiler.binbody;

import com.zalnoren.jpd.profiler.heapdump.HeapDump;
import com.zalnoren.jpd.profiler.heapdump.HeapDump_ClassDump;
import com.zalnoren.jpd.profiler.heapdump.HeapDump_InstanceDump;
import com.zalnoren.jpd.profiler.heapdump.HeapDump_ObjArrayDump;
import com.zalnoren.jpd.profiler.heapdump.HeapDump_PrimArrayDump;
import com.zalnoren.jpd.profiler.heapdump.HeapDump_RootJavaFrame;
import com.zalnoren.jpd.profiler.heapdump.HeapDump_RootJniGlobal;
import com.zalnoren.jpd.profiler.heapdump.HeapDump_RootJniLocal;
import com.zalnoren.jpd.profiler.heapdump.HeapDump_RootMonitorUsed;
import com.zalnoren.jpd.profiler.heapdump.HeapDump_RootNativeStack;
import com.zalnoren.jpd.profiler.heapdump.HeapDump_RootStickyClass;
import com.zalnoren.jpd.profiler.heapdump.HeapDump_RootThreadBlock;
import com.zalnoren.jpd.profiler.heapdump.HeapDump_RootThreadObj;
import com.zalnoren.jpd.profiler.heapdump.HeapDump_RootUnknown;
import com.zalnoren.jpd.profiler.info.ClassDumpInfo;
import com.zalnoren.jpd.profiler.info.ObjArrayDumpInfo;
import com.zalnoren.jpd.profiler.info.ObjectDumpInfo;
import com.zalnoren.jpd.profiler.info.PrimArrayDumpInfo;
import com.zalnoren.util.log.Log;

import java.io.IOException;
import java.io.PrintStream;

public class BinBody_HeapDump extends BinBody {
	public static final byte PROF_GC_ROOT_UNKNOWN      = (byte) 0xFF;
	public static final byte PROF_GC_ROOT_JNI_GLOBAL   = (byte) 0x01;
	public static final byte PROF_GC_ROOT_JNI_LOCAL    = (byte) 0x02;
	public static final byte PROF_GC_ROOT_JAVA_FRAME   = (byte) 0x03;
	public static final byte PROF_GC_ROOT_NATIVE_STACK = (byte) 0x04;
	public static final byte PROF_GC_ROOT_STICKY_CLASS = (byte) 0x05;
	public static final byte PROF_GC_ROOT_THREAD_BLOCK = (byte) 0x06;
	public static final byte PROF_GC_ROOT_MONITOR_USED = (byte) 0x07;
	public static final byte PROF_GC_ROOT_THREAD_OBJ   = (byte) 0x08;
	public static final byte PROF_GC_CLASS_DUMP        = (byte) 0x20;
	public static final byte PROF_GC_INSTANCE_DUMP     = (byte) 0x21;
	public static final byte PROF_GC_OBJ_ARRAY_DUMP    = (byte) 0x22;
	public static final byte PROF_GC_PRIM_ARRAY_DUMP   = (byte) 0x23;

	/**
	 * When the dump.heap.input system property is "true", each sub-record is printed as soon as it
	 * is read; the property is read once, when the body is built.
	 */
	private boolean dump_heap_input = Boolean.getBoolean("dump.heap.input"); //$NON-NLS-1$

	private HeapDump_ClassDump    hd_ClassDump;
	private HeapDump_InstanceDump hd_InstanceDump;
	private HeapDump_ObjArrayDump hd_ObjArrayDump;
	private HeapDump_PrimArrayDump hd_PrimArrayDump;

	public BinBody_HeapDump(BinRecord parent) {
		super(parent);
		hd_ClassDump = new HeapDump_ClassDump(this);
		hd_InstanceDump = new HeapDump_InstanceDump(this);
		hd_ObjArrayDump = new HeapDump_ObjArrayDump(this);
		hd_PrimArrayDump = new HeapDump_PrimArrayDump(this);
	}

	public void read() throws IOException {
		// left counts the body bytes still unread. The dump tables and the stack roots are cleared
		// first, so each heap dump is built from scratch.
		int left = parent.getLength();

		namespace.getClsdumpTable().clear();
		namespace.getObjdumpTable().clear();
		namespace.getJavaFrameRootTable().removeAllElements();
		namespace.getNativeStackRootTable().removeAllElements();

		HeapDump dump;
		// Each pass consumes one type byte plus the count that the handler's read() returns, so
		// left shrinks by read()+1; a sub-record returning 16 lowers left by 17.
		while (left > 0) {
			byte subType = in.read_u1();
			dump = createDump(subType);
			if (dump != null) {
				left -= (dump.read() + 1);
				if (dump_heap_input) {
					dump.dump();
				}
				continue;
			}
			// On an unknown type the rest of the body is skipped, using left - 1 because the type
			// byte was already read. The error goes to profilerErrorMsg instead of being thrown,
			// so the dumps read so far are still linked and reported.
			in.skip(left - 1);
			left = 0;
			in.profilerErrorMsg(new IOException("Unknown heap dump sub-record type = " + subType)); //$NON-NLS-1$
		}

		// one counter per primitive array type
		int[] primarr = namespace.heap_primarr = new int[12];

		// Linking runs only after every sub-record is read, so a reference resolves whether its
		// target appeared earlier or later in the stream.
		Object[] all = namespace.getClsdumpTable().elements();
		for (int i = 0; i < all.length; i++) {
			ClassDumpInfo ref = (ClassDumpInfo) all[i];
			if (ref != null) {
				ref.superClassInfo = namespace.lookupClassDump(ref.superClassID);
				ref.classLoaderInfo = namespace.lookupObjectDump(ref.classLoaderID);
			}
		}

		all = namespace.getObjdumpTable().elements();
		for (int i = 0; i < all.length; i++) {
			if (all[i] instanceof ObjectDumpInfo) {
				ObjectDumpInfo ref = (ObjectDumpInfo) all[i];
				ref.classDumpInfo = namespace.lookupClassDump(ref.classObjectID);
				if (ref.classDumpInfo != null) {
					ref.classDumpInfo.numberOfInstances++;
				}
				// readValues runs after classDumpInfo is set, and it is called even when the class
				// lookup returned null.
				ref.readValues();
			}
			if (all[i] instanceof ObjArrayDumpInfo) {
				ObjArrayDumpInfo ref = (ObjArrayDumpInfo) all[i];
				ref.classDumpInfo = namespace.lookupClassDump(ref.classObjectID);
				if (ref.classDumpInfo != null) {
					ref.classDumpInfo.numberOfInstances++;
				}
			}
			if (all[i] instanceof PrimArrayDumpInfo) {
				PrimArrayDumpInfo ref = (PrimArrayDumpInfo) all[i];
				primarr[ref.type]++;
			}
		}
		in.eventHeapDump(namespace);
	}

	/**
	 * Maps a sub-record type byte to its handler. An unknown type is logged at debug level and
	 * yields null, which read treats as the end of parsable input.
	 */
	protected HeapDump createDump(byte subType) throws IOException {
		switch (subType){
			case PROF_GC_CLASS_DUMP:
				return hd_ClassDump;
			case PROF_GC_INSTANCE_DUMP:
				return hd_InstanceDump;
			case PROF_GC_OBJ_ARRAY_DUMP:
				return hd_ObjArrayDump;
			case PROF_GC_PRIM_ARRAY_DUMP:
				return hd_PrimArrayDump;

			case PROF_GC_ROOT_STICKY_CLASS:
				return new HeapDump_RootStickyClass(this);
			case PROF_GC_ROOT_UNKNOWN:
				return new HeapDump_RootUnknown(this);
			case PROF_GC_ROOT_JNI_LOCAL:
				return new HeapDump_RootJniLocal(this);
			case PROF_GC_ROOT_JNI_GLOBAL:
				return new HeapDump_RootJniGlobal(this);
			case PROF_GC_ROOT_THREAD_OBJ:
				return new HeapDump_RootThreadObj(this);
			case PROF_GC_ROOT_JAVA_FRAME:
				return new HeapDump_RootJavaFrame(this);
			case PROF_GC_ROOT_NATIVE_STACK:
				return new HeapDump_RootNativeStack(this);
			case PROF_GC_ROOT_THREAD_BLOCK:
				return new HeapDump_RootThreadBlock(this);
			case PROF_GC_ROOT_MONITOR_USED:
				return new HeapDump_RootMonitorUsed(this);
		}
		Log.printDebug("Unknown heap dump sub-record type = " + subType); //$NON-NLS-1$
		return null;
	}

	@SuppressWarnings("nls")
   public void dump(PrintStream out) {
	}
}
