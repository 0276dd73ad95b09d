/*
 * Declares the profiler's lookup state: int-keyed tables for names, threads, stack traces, frames,
 * classes, class names by object id, and class and object dumps. Each table has an untyped getter
 * and a typed lookup method. There are also two Vectors of Java frame roots and native stack
 * roots. loadData and saveData move part of this state to and from a binary stream. The getters
 * let callers fill the tables directly, while the lookup methods read them back with the right
 * type.
 */
package com.zalnoren.jpd.profiler.storage;

import com.zalnoren.jpd.profiler.info.ClassDumpInfo;
import com.zalnoren.jpd.profiler.info.FrameInfo;
import com.zalnoren.jpd.profiler.info.InstDumpInfo;
import com.zalnoren.jpd.profiler.info.ThreadInfo;
import com.zalnoren.jpd.profiler.info.TraceInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public abstract class ProfilerNamespace {
	public abstract ObjectStorageInt getNameTable();
	public abstract ObjectStorageInt getThreadTable();
	public abstract ObjectStorageInt getTraceTable();
	public abstract ObjectStorageInt getFrameTable();
	public abstract ObjectStorageInt getClassTable();
	public abstract ObjectStorageInt getClassFromObjectIDTable();
	public abstract ObjectStorageInt getClsdumpTable();
	public abstract ObjectStorageInt getObjdumpTable();

	public abstract String lookupName(int objectID);
	public abstract ThreadInfo lookupThread(int threadSerialNo);
	public abstract TraceInfo lookupTrace(int stackTraceSerialNo);
	public abstract FrameInfo lookupFrame(int stackFrameID);
	public abstract String lookupClass(int classID);
	public abstract String lookupClassFromObjectID(int objectID);
	public abstract ClassDumpInfo lookupClassDump(int classID);
	public abstract InstDumpInfo lookupObjectDump(int objectID);

	/**
	 * Both methods must use one record layout, because a stream written by saveData is read back
	 * by loadData.
	 */
	public abstract void loadData(DataInputStream in) throws IOException;
	public abstract void saveData(DataOutputStream out) throws IOException;

	// Java frame root table
	public abstract Vector getJavaFrameRootTable();	
	// native stack root table
	public abstract Vector getNativeStackRootTable();

	/**
	 * This public mutable field is shared by every caller of the namespace and is null until
	 * something assigns it.
	 */
	public int[] heap_primarr; // primitive arrays
	
}
