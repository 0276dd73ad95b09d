/*
 * Holds every profiler table as its own ObjectStorageIntDefaultImpl, along with two root Vectors.
 * Each typed lookup casts what the matching table returns. saveData writes the thread, frame and
 * trace tables as counted binary sections, and loadData rebuilds them in that same order. Frames
 * and threads have to load first, because each trace record refers to them only by id and is
 * resolved through those tables as it is read. dump prints each table that implements Dumpable
 * under a heading.
 */
package com.zalnoren.jpd.profiler.storage;

import com.zalnoren.jpd.profiler.info.ClassDumpInfo;
import com.zalnoren.jpd.profiler.info.FrameInfo;
import com.zalnoren.jpd.profiler.info.InstDumpInfo;
import com.zalnoren.jpd.profiler.info.ThreadInfo;
import com.zalnoren.jpd.profiler.info.TraceInfo;
import com.zalnoren.util.log.Dumpable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

public class ProfilerNamespaceDefaultImpl extends ProfilerNamespace implements Dumpable {

	/**
	 * These are the initial capacities passed to createObjectStorage. CLASSTABLE_ISIZE sizes both
	 * the class table and the class-by-object-id table.
	 */
	public static final int NAMETABLE_ISIZE      = 20009;
	public static final int THREADTABLE_ISIZE    =   101;
	public static final int TRACETABLE_ISIZE     = 80009;
	public static final int FRAMETABLE_ISIZE     = 40009;
	public static final int CLASSTABLE_ISIZE		=  5003;
	public static final int CLSDUMPTABLE_ISIZE   =  1001;
	public static final int OBJDUMPTABLE_ISIZE   = 10001;

	/**
	 * Each field initializer calls the shared static factory, so every instance starts with its
	 * own empty tables.
	 */
	protected ObjectStorageInt nameTable = createObjectStorage(NAMETABLE_ISIZE);
	protected ObjectStorageInt threadTable = createObjectStorage(THREADTABLE_ISIZE);
	protected ObjectStorageInt traceTable = createObjectStorage(TRACETABLE_ISIZE);
	protected ObjectStorageInt frameTable = createObjectStorage(FRAMETABLE_ISIZE);
	protected ObjectStorageInt classTable = createObjectStorage(CLASSTABLE_ISIZE);
	protected ObjectStorageInt classFromObjectIDTable = createObjectStorage(CLASSTABLE_ISIZE);
	protected ObjectStorageInt clsdumpTable = createObjectStorage(CLSDUMPTABLE_ISIZE);
	protected ObjectStorageInt objdumpTable = createObjectStorage(OBJDUMPTABLE_ISIZE);
	
	// Java frame root table
	protected Vector javaFrameTable = new Vector();
	// native stack root table
	protected Vector nativeStackTable = new Vector();

	/**
	 * All eight tables are built here, so the storage class they use can be changed in one place.
	 */
	protected static ObjectStorageInt createObjectStorage(int initialSize) {
		
		return new ObjectStorageIntDefaultImpl(initialSize);
	}

	public ObjectStorageInt getNameTable() {
		
		return nameTable;
	}

	public ObjectStorageInt getThreadTable() {
		
		return threadTable;
	}

	public ObjectStorageInt getTraceTable() {
		
		return traceTable;
	}

	public ObjectStorageInt getFrameTable() {
		
		return frameTable;
	}

	public ObjectStorageInt getClassTable() {
		
		return classTable;
	}

	public ObjectStorageInt getClassFromObjectIDTable() {
		
		return classFromObjectIDTable;
	}
	
	public ObjectStorageInt getClsdumpTable() {
		
		return clsdumpTable;
	}

	public ObjectStorageInt getObjdumpTable() {
		
		return objdumpTable;
	}

	/**
	 * Each lookup casts the stored Object to its table's type. A value of another type in the
	 * table causes a ClassCastException.
	 */
	public String lookupName(int objectID) {
		
		return ((String) nameTable.lookup(objectID));
	}

	public ThreadInfo lookupThread(int threadSerialNo) {
		
		return ((ThreadInfo) threadTable.lookup(threadSerialNo));
	}

	public TraceInfo lookupTrace(int stackTraceSerialNo) {
		
		return ((TraceInfo) traceTable.lookup(stackTraceSerialNo));
	}

	public FrameInfo lookupFrame(int stackFrameID) {
		
		return ((FrameInfo) frameTable.lookup(stackFrameID));
	}

	public String lookupClass(int classID) {
		
		return ((String) classTable.lookup(classID));
	}

	public String lookupClassFromObjectID(int objectID) {
		
		return ((String) classFromObjectIDTable.lookup(objectID));
	}

	public ClassDumpInfo lookupClassDump(int classID) {
		
		return ((ClassDumpInfo) clsdumpTable.lookup(classID));
	}

	public InstDumpInfo lookupObjectDump(int objectID) {
		
		return ((InstDumpInfo) objdumpTable.lookup(objectID));
	}

	public void dump() {
		
		dump(System.out);
	}

	public void dump(PrintStream out) {
		
		dump(out, nameTable, "Name table");
		dump(out, threadTable, "Thread table");
		dump(out, traceTable, "Trace table");
		dump(out, frameTable, "Frame table");
		dump(out, classTable, "Class table");
		dump(out, clsdumpTable, "Class dump table");
		dump(out, objdumpTable, "Object dump table");
	}

	/**
	 * The heading and a blank line are printed first. Either the table's own dump or a "not
	 * dumpable" note follows, and the trailing blank line separates it from the next table.
	 */
	public void dump(PrintStream out, ObjectStorageInt objectStorage, String name) {
		
		if (objectStorage instanceof Dumpable) {
			out.println(name);
			out.println();
			((Dumpable) objectStorage).dump(out);
		} else
			out.println(name + " is not dumpable");
		out.println();
	}

	/**
	 * The stream holds three sections: threads, then frames, then traces. Each section starts with
	 * an int record count. Records are bound into the existing tables without clearing them first.
	 * The other tables and the root Vectors are not read.
	 */
	public void loadData(DataInputStream in) throws IOException {
		
		// <load thread table>
		int count = in.readInt();
		// A thread record is an int serial number followed by a name.
		for (int i = 0; i < count; i++) {
			ThreadInfo threadInfo = new ThreadInfo();
			threadInfo.threadSerialNo = in.readInt();
			threadInfo.threadName = readName(in);
			threadTable.bind(threadInfo.threadSerialNo, threadInfo);
		}
		// </load thread table>

		// <load frame table>
		count = in.readInt();
		// A frame record is an int id, then the method, source file and class names, then an int
		// line number.
		for (int i = 0; i < count; i++) {
			FrameInfo frameInfo = new FrameInfo();
			frameInfo.stackFrameID = in.readInt();
			frameInfo.methodName = readName(in);
			frameInfo.sourceFileName = readName(in);
			frameInfo.className = readName(in);
			frameInfo.lineNumber = in.readInt();
			frameTable.bind(frameInfo.stackFrameID, frameInfo);
		}
		// </load frame table>

		// <load trace table>
		count = in.readInt();
		for (int i = 0; i < count; i++) {
			TraceInfo traceInfo = new TraceInfo();
			int stackTraceSerialNo = in.readInt();
			// The thread is resolved here by serial number. It must therefore appear in the thread
			// section above for the trace to get a ThreadInfo.
			traceInfo.threadInfo = (ThreadInfo) threadTable.lookup(in.readInt());
			int numberOfFrames = in.readInt();
			// A negative count is rejected here as bad input. Otherwise the array allocation below
			// would throw NegativeArraySizeException.
			if (numberOfFrames < 0)
				throw new IOException("Invalid number of frames: " + numberOfFrames);
			traceInfo.numberOfFrames = numberOfFrames;
			// Frame ids are resolved in stream order and then copied into an exactly sized array.
			// For example, a count of 3 followed by ids 7, 9, 7 gives a three-element array whose
			// first and last slots hold the same FrameInfo.
			Vector frames = new Vector();
			for (int k = 0; k < numberOfFrames; k++) {
				frames.addElement((FrameInfo) frameTable.lookup(in.readInt()));
			}
			traceInfo.frameInfo = new FrameInfo[numberOfFrames];
			frames.copyInto(traceInfo.frameInfo);
			traceTable.bind(stackTraceSerialNo, traceInfo);
		}
		// </load trace table>
	}

	/**
	 * Writes the same three sections that loadData reads. Each section's count comes from size(),
	 * while only non-null elements are written. The two must agree for loadData to read the right
	 * number of records.
	 */
	public void saveData(DataOutputStream out) throws IOException {
		
		// <save thread table>
		out.writeInt(threadTable.size());
		// Null slots in elements() are skipped.
		Object[] elements = threadTable.elements();
		for (int i = 0; i < elements.length; i++)
			if (elements[i] != null) {
				ThreadInfo threadInfo = (ThreadInfo) elements[i];
				out.writeInt(threadInfo.threadSerialNo);
				writeName(out, threadInfo.threadName);
			}
		// </save thread table>

		// <save frame table>
		out.writeInt(frameTable.size());
		elements = frameTable.elements();
		for (int i = 0; i < elements.length; i++)
			if (elements[i] != null) {
				FrameInfo frameInfo = (FrameInfo) elements[i];
				out.writeInt(frameInfo.stackFrameID);
				writeName(out, frameInfo.methodName);
				writeName(out, frameInfo.sourceFileName);
				writeName(out, frameInfo.className);
				out.writeInt(frameInfo.lineNumber);
			}
		// </save frame table>

		// <save trace table>
		out.writeInt(traceTable.size());
		// loadData keeps no serial number inside a TraceInfo, so the key at the same position in
		// keys() is written as the trace's id. This relies on keys() and elements() being
		// position-aligned.
		int[] _keys = traceTable.keys();
		elements = traceTable.elements();
		for (int i = 0; i < _keys.length; i++)
			if (elements[i] != null) {
				TraceInfo traceInfo = (TraceInfo) elements[i];
				out.writeInt(_keys[i]);
				// The thread and frames are written as ids; loadData resolves them through the
				// thread and frame tables. An unknown thread or frame is written as 0, which no
				// table binds, so it loads back as null.
				out.writeInt(traceInfo.threadInfo == null ? 0 : traceInfo.threadInfo.threadSerialNo);
				out.writeInt(traceInfo.numberOfFrames);
				// Writes numberOfFrames entries of the frameInfo array. loadData builds that array
				// with exactly this length.
				for (int k = 0; k < traceInfo.numberOfFrames; k++) {
					out.writeInt(traceInfo.frameInfo[k] == null ? 0 : traceInfo.frameInfo[k].stackFrameID);
				}
			}
		// </save trace table>
	}

	/**
	 * Writes a name that may be null (unknown) as "", which readName gives back as null.
	 */
	private static void writeName(DataOutputStream out, String name) throws IOException {
		out.writeUTF(name == null ? "" : name);
	}

	/**
	 * Any empty string reads back as null, so a name that was really "" does not survive a save
	 * and load.
	 */
	private static String readName(DataInputStream in) throws IOException {
		String name = in.readUTF();
		return name.length() == 0 ? null : name;
	}
	
	/**
	 * The live Vectors are returned, so callers add roots to them directly. saveData and loadData
	 * do not touch them.
	 */
	public Vector getJavaFrameRootTable() {
		
		return javaFrameTable;
	}

	public Vector getNativeStackRootTable() {
		
		return nativeStackTable;
	}

}
