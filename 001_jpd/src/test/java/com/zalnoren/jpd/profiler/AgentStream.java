package com.zalnoren.jpd.profiler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * An agent's stream for the tests: the header, then records with 4-byte ids, read by the
 * profiler's own BinInputImpl into a listener. A demo program is defined first: threads 1 "main"
 * and 2 "worker"; classes 10 demo.Point, 11 demo.Main, 12 demo.Shape; frames 20 Main.make:7,
 * 21 Main.main:3, 22 Main.run:9, 23 Main.make:8; traces 30 main [make:7, main], 31 worker
 * [make:7, run], 32 main [make:8, main].
 */
public class AgentStream {
	public static final int UTF8 = 1, LOAD_CLASS = 2, FRAME = 4, TRACE = 5, ALLOC_SITES = 6, START_THREAD = 10,
			HEAP_DUMP = 12, CPU_SAMPLES = 13, MONITOR_DUMP = 65, TRIGGER_EVENT = 66, MONITOR_WAIT = 83, MONITOR_WAITED = 84;

	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(bytes);
	private int nameIds = 100;

	public AgentStream() throws IOException {
		out.write("JAVA PROFILER AGENT 1.2\0".getBytes(StandardCharsets.US_ASCII));
		out.writeInt(4);
		out.writeLong(0);
		thread(1, "main", 0);
		thread(2, "worker", 0);
		rec(LOAD_CLASS, 10, 0, 0, name("demo/Point"));
		rec(LOAD_CLASS, 11, 0, 0, name("demo/Main"));
		rec(LOAD_CLASS, 12, 0, 0, name("demo/Shape"));
		int make = name("make"), file = name("Main.java");
		rec(FRAME, 20, make, 0, file, 11, 7);
		rec(FRAME, 21, name("main"), 0, file, 11, 3);
		rec(FRAME, 22, name("run"), 0, file, 11, 9);
		rec(FRAME, 23, make, 0, file, 11, 8);
		rec(TRACE, 30, 1, 2, 20, 21);
		rec(TRACE, 31, 2, 2, 20, 22);
		rec(TRACE, 32, 1, 2, 23, 21);
	}

	/** Defines a name by a UTF8 record and returns its id. */
	public int name(String text) throws IOException {
		rec(UTF8, ++nameIds, text);
		return nameIds;
	}

	/** Starts a thread at the given time (ms). */
	public AgentStream thread(int serial, String name, int ms) throws IOException {
		return recAt(START_THREAD, ms, serial, 0, 0, name(name), 0, 0);
	}

	/**
	 * Writes a record made of the given fields: Integer u4 (and id), Short u2, Byte u1, Long u8,
	 * String UTF-8 bytes, byte[] as is, Object[] field by field.
	 */
	public AgentStream rec(int tag, Object... fields) throws IOException {
		return recAt(tag, 0, fields);
	}

	public AgentStream recAt(int tag, int ms, Object... fields) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream b = new DataOutputStream(body);
		write(b, fields);
		out.writeByte(tag);
		out.writeInt(ms * 1000);
		out.writeInt(body.size());
		body.writeTo(out);
		return this;
	}

	private static void write(DataOutputStream b, Object[] fields) throws IOException {
		for (Object f : fields) {
			if (f instanceof Integer) b.writeInt((Integer) f);
			else if (f instanceof Short) b.writeShort((Short) f);
			else if (f instanceof Byte) b.writeByte((Byte) f);
			else if (f instanceof Long) b.writeLong((Long) f);
			else if (f instanceof String) b.write(((String) f).getBytes(StandardCharsets.UTF_8));
			else if (f instanceof Object[]) write(b, (Object[]) f);
			else b.write((byte[]) f);
		}
	}

	/**
	 * A heap dump: demo.Point (class object 0x501) extends demo.Shape (0x500) extends
	 * java.lang.Object (0x400); both are loaded by the demo.Loader (0x401) object 0x600. Shape's
	 * static "registry" holds Point 0x700 (trace 30), whose field "next" holds Point 0x701 (trace
	 * 31); object array 0x800 holds both, 0x900 is an int[3], and thread 2 has 0x701 on its stack.
	 */
	public AgentStream heapDump() throws IOException {
		Object[][] classes = { { 13, 0x400, "java/lang/Object" }, { 14, 0x401, "demo/Loader" },
				{ 15, 0x402, "[Ldemo/Point;" }, { 12, 0x500, "demo/Shape" }, { 10, 0x501, "demo/Point" } };
		for (Object[] c : classes) rec(LOAD_CLASS, c[0], c[1], 0, name((String) c[2]));
		int registry = name("registry"), next = name("next"), x = name("x");
		Object[] none = { 0, 0, 0, 0 };
		return rec(HEAP_DUMP, (byte) 0x20, 0x400, 0, 0, 0, none, 0, (short) 0, (short) 0, (short) 0,
				(byte) 0x20, 0x401, 0, 0x400, 0, none, 0, (short) 0, (short) 0, (short) 0,
				(byte) 0x20, 0x402, 0, 0x400, 0x600, none, 0, (short) 0, (short) 0, (short) 0,
				(byte) 0x20, 0x500, 0, 0x400, 0x600, none, 4, (short) 0, (short) 1, registry, (byte) 2, 0x700,
				(short) 1, next, (byte) 2,
				(byte) 0x20, 0x501, 0, 0x500, 0x600, none, 8, (short) 0, (short) 0, (short) 1, x, (byte) 10,
				(byte) 0x21, 0x600, 0, 0x401, 0,
				(byte) 0x21, 0x700, 30, 0x501, 8, 5, 0x701,
				(byte) 0x21, 0x701, 31, 0x501, 8, 6, 0,
				(byte) 0x22, 0x800, 0, 2, 0x402, 0x700, 0x701,
				(byte) 0x23, 0x900, 0, 3, (byte) 10, new byte[12],
				(byte) 0x03, 0x701, 2, 0);
	}

	/** Reads the stream with BinInputImpl, as the profiler reads an agent's socket. */
	public BinInputImpl play(ProfilerListener listener) {
		BinInputImpl in = new BinInputImpl(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), listener);
		in.run();
		return in;
	}
}
