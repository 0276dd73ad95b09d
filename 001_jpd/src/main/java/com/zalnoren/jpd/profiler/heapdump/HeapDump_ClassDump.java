package com.zalnoren.jpd.profiler.heapdump;

import com.zalnoren.jpd.profiler.binbody.BinBody_HeapDump;
import com.zalnoren.jpd.profiler.info.ClassDumpInfo;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Heap dump sub-record of a class: its super class, loader, instance size, constant pool, static
 * fields with values and instance fields. The class name comes from the LOAD_CLASS record of the
 * class object; the ClassDumpInfo is bound in the class dump table under the class object id.
 */
public class HeapDump_ClassDump extends HeapDump {
	public ClassDumpInfo classDumpInfo;

	public HeapDump_ClassDump(BinBody_HeapDump parent) {
		super(parent);
	}

	public int read() throws IOException {
		ClassDumpInfo cdi = classDumpInfo = new ClassDumpInfo();
		int classObjectID = in.read_id();
		cdi.className = namespace.lookupClassFromObjectID(classObjectID);
		cdi.traceInfo = namespace.lookupTrace(in.read_u4());
		cdi.superClassID = in.read_id();
		cdi.classLoaderID = in.read_id();
		in.skip(4 * in.sizeofID); // signers, protection domain, two reserved
		cdi.instanceSizeInBytes = in.read_u4();
		int bytes = 7 * in.sizeofID + 8 + 6;

		int count = in.read_u2() & 0xFFFF; // constant pool: index, type, value
		for (int i = 0; i < count; i++) {
			in.read_u2();
			byte type = in.read_u1();
			in.skip(sizeof(type));
			bytes += 3 + sizeof(type);
		}
		count = in.read_u2() & 0xFFFF;
		cdi.staticFields = new ClassDumpInfo.StaticField[count];
		for (int i = 0; i < count; i++) {
			ClassDumpInfo.StaticField field = cdi.staticFields[i] = new ClassDumpInfo.StaticField();
			field.name = namespace.lookupName(in.read_id());
			field.type = in.read_u1();
			field.value = readValue(field.type);
			bytes += in.sizeofID + 1 + sizeof(field.type);
		}
		count = in.read_u2() & 0xFFFF;
		cdi.instanceFields = new ClassDumpInfo.InstanceField[count];
		for (int i = 0; i < count; i++) {
			ClassDumpInfo.InstanceField field = cdi.instanceFields[i] = new ClassDumpInfo.InstanceField();
			field.name = namespace.lookupName(in.read_id());
			field.type = in.read_u1();
			bytes += in.sizeofID + 1;
		}
		namespace.getClsdumpTable().bind(classObjectID, cdi);
		return bytes;
	}

	public void dump(PrintStream out) {
		out.println("CLASS_DUMP");
		out.println("  class name    = " + classDumpInfo.className);
		out.println("  instance size = " + classDumpInfo.instanceSizeInBytes);
		out.println("  static fields = " + classDumpInfo.staticFields.length);
		out.println("  inst. fields  = " + classDumpInfo.instanceFields.length);
	}
}
