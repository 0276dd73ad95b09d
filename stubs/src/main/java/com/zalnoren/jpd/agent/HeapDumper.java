package com.zalnoren.jpd.agent;

import com.sun.management.HotSpotDiagnosticMXBean;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the agent stand-in (see Agent): answers DUMP_HEAP. The VM writes a heap dump of its live
 * objects to a temporary file; that file's sub-records are sent on in one HEAP_DUMP record, with
 * the 8-byte object ids renumbered to 4-byte ones, the thread serials replaced by thread ids and
 * no allocation traces. UTF8 and LOAD_CLASS records for every class and field name go first.
 */
final class HeapDumper {
	/** A class of the dump: its super class and its instance fields (name string ids, types). */
	private static final class Layout {
		long superId;
		long[] names;
		byte[] types;
	}

	private ByteBuffer hprof;
	private int idSize;
	private final DataOutputStream none = new DataOutputStream(OutputStream.nullOutputStream());
	private final Map<Long, Integer> ids = new HashMap<>();
	private final Map<Long, String> strings = new HashMap<>();
	private final Map<Long, Long> classNames = new HashMap<>();
	private final Map<Long, Layout> layouts = new HashMap<>();
	private final Map<Long, Integer> threadObjects = new HashMap<>();
	private final Map<Integer, Integer> threadIds = new HashMap<>();

	/** Dumps the heap and sends it; called with the agent's lock held. */
	void dump() throws IOException {
		File file = new File(System.getProperty("java.io.tmpdir"), "profl" + ProcessHandle.current().pid() + ".hprof");
		file.delete();
		ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(file.getPath(), true);
		try (FileChannel channel = FileChannel.open(file.toPath())) {
			hprof = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
		} finally {
			file.delete();
		}
		while (hprof.get() != 0); // format name
		idSize = hprof.getInt();
		hprof.getLong();
		walk(1, none); // names, classes, thread objects
		walk(2, none); // thread ids
		Agent.Rec r = new Agent.Rec();
		walk(3, r);
		r.send(Agent.HEAP_DUMP);
	}

	/** One pass over the dump's records; pass 3 writes the translated sub-records to o. */
	private void walk(int pass, DataOutputStream o) throws IOException {
		ByteBuffer b = hprof.duplicate();
		while (b.hasRemaining()) {
			int tag = b.get() & 0xFF;
			b.getInt();
			int end = b.getInt() + b.position();
			if (tag == 0x01 && pass == 1) {
				long id = id(b);
				byte[] utf8 = new byte[end - b.position()];
				b.get(utf8);
				strings.put(id, new String(utf8, StandardCharsets.UTF_8));
			} else if (tag == 0x02 && pass == 1) {
				b.getInt();
				long classId = id(b);
				b.getInt();
				classNames.put(classId, id(b));
			} else if (tag == 0x0C || tag == 0x1C) {
				while (b.position() < end) subRecord(b, pass, o);
			}
			b.position(end);
		}
	}

	private void subRecord(ByteBuffer b, int pass, DataOutputStream o) throws IOException {
		int tag = b.get() & 0xFF;
		o.writeByte(tag);
		switch (tag) {
		case 0xFF: // root unknown
		case 0x05: // sticky class
		case 0x07: // monitor used
			ref(b, o);
			break;
		case 0x01: // JNI global
			ref(b, o);
			ref(b, o);
			break;
		case 0x02: // JNI local
		case 0x03: // Java frame
			ref(b, o);
			o.writeInt(threadId(b.getInt()));
			o.writeInt(b.getInt());
			break;
		case 0x04: // native stack
		case 0x06: // thread block
			ref(b, o);
			o.writeInt(threadId(b.getInt()));
			break;
		case 0x08: // thread object
			long thread = ref(b, o);
			int serial = b.getInt();
			threadObjects.put(thread, serial);
			o.writeInt(threadId(serial));
			b.getInt();
			o.writeInt(0);
			break;
		case 0x20: classDump(b, pass, o); break;
		case 0x21: // instance
			long object = ref(b, o);
			b.getInt();
			o.writeInt(0);
			long classId = ref(b, o);
			int end = b.getInt() + b.position();
			int refs = 0;
			for (Layout l = layouts.get(classId); l != null; l = layouts.get(l.superId))
				for (byte type : l.types) if (type == 2) refs++;
			o.writeInt(end - b.position() - refs * (idSize - 4));
			for (Layout l = layouts.get(classId); l != null; l = layouts.get(l.superId)) {
				for (int i = 0; i < l.types.length; i++) {
					if (pass == 2 && l.types[i] == 11 && threadObjects.containsKey(object) && "tid".equals(strings.get(l.names[i])))
						threadIds.put(threadObjects.get(object), (int) b.getLong(b.position()));
					value(b, l.types[i], o);
				}
			}
			b.position(end);
			break;
		case 0x22: // object array
			ref(b, o);
			b.getInt();
			o.writeInt(0);
			int length = b.getInt();
			o.writeInt(length);
			ref(b, o);
			for (int i = 0; i < length; i++) ref(b, o);
			break;
		case 0x23: // primitive array
			ref(b, o);
			b.getInt();
			o.writeInt(0);
			length = b.getInt();
			o.writeInt(length);
			byte type = b.get();
			o.writeByte(type);
			copy(b, length * size(type), o);
			break;
		default: throw new IOException("Unknown heap dump sub-record " + tag);
		}
	}

	private void classDump(ByteBuffer b, int pass, DataOutputStream o) throws IOException {
		long classId = ref(b, o);
		b.getInt();
		o.writeInt(0);
		Layout layout = new Layout();
		layout.superId = ref(b, o);
		for (int i = 0; i < 5; i++) ref(b, o); // loader, signers, protection domain, reserved
		o.writeInt(b.getInt());
		int n = b.getShort() & 0xFFFF; // constant pool
		o.writeShort(n);
		for (int i = 0; i < n; i++) {
			o.writeShort(b.getShort());
			byte type = b.get();
			o.writeByte(type);
			value(b, type, o);
		}
		n = b.getShort() & 0xFFFF; // static fields
		o.writeShort(n);
		for (int i = 0; i < n; i++) {
			o.writeInt(name(id(b), pass));
			byte type = b.get();
			o.writeByte(type);
			value(b, type, o);
		}
		n = b.getShort() & 0xFFFF; // instance fields
		o.writeShort(n);
		layout.names = new long[n];
		layout.types = new byte[n];
		for (int i = 0; i < n; i++) {
			o.writeInt(name(layout.names[i] = id(b), pass));
			o.writeByte(layout.types[i] = b.get());
		}
		if (pass == 1) layouts.put(classId, layout);
		if (pass == 3) Agent.classSerial(strings.get(classNames.get(classId)), map(classId));
	}

	private long id(ByteBuffer b) {
		return idSize == 4 ? b.getInt() : b.getLong();
	}

	// the 4-byte id that stands for an id of the dump; 0 stays 0
	private int map(long id) {
		return id == 0 ? 0 : ids.computeIfAbsent(id, k -> ids.size() + 1);
	}

	private long ref(ByteBuffer b, DataOutputStream o) throws IOException {
		long id = id(b);
		o.writeInt(map(id));
		return id;
	}

	private int threadId(int serial) {
		return threadIds.getOrDefault(serial, 0);
	}

	// names are defined (sent) only in the pass that writes
	private int name(long stringId, int pass) throws IOException {
		return pass == 3 ? Agent.name(strings.get(stringId)) : 0;
	}

	private int size(byte type) {
		return type == 2 ? idSize : new int[] { 0, 0, 0, 0, 1, 2, 4, 8, 1, 2, 4, 8 }[type];
	}

	private void value(ByteBuffer b, byte type, DataOutputStream o) throws IOException {
		if (type == 2) ref(b, o);
		else copy(b, size(type), o);
	}

	private void copy(ByteBuffer b, int length, DataOutputStream o) throws IOException {
		if (o == none) {
			b.position(b.position() + length);
			return;
		}
		byte[] bytes = new byte[length];
		b.get(bytes);
		o.write(bytes);
	}
}
