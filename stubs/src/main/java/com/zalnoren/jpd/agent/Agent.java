package com.zalnoren.jpd.agent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.MonitorInfo;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * Stand-in for the profiling agent that the profiler loads into the VM it profiles
 * (-Xrunprofl:[...,]net=host:port). The native shim libprofl.so calls start() once the VM is up.
 * It speaks the profiler's binary protocol over one socket and answers each command with data of
 * this VM: allocation sites from sampled allocations, CPU samples from periodic stack sampling,
 * VM graph and monitor dumps from the management beans, monitor, wait and sleep events from the
 * thread states it reads with the samples, heap dumps (HeapDumper), and trigger events for
 * watched methods.
 * Options: net=host:port connects out, net=port listens on the loopback address; depth=n is the
 * stack depth; doe=n turns off the dump of allocation sites and CPU samples at exit; format=a
 * writes only that dump, as text lines.
 */
public class Agent {
	// records
	static final int UTF8 = 1, LOAD_CLASS = 2, FRAME = 4, TRACE = 5, ALLOC_SITES = 6, START_THREAD = 10,
			END_THREAD = 11, HEAP_DUMP = 12, CPU_SAMPLES = 13, GRAPH_INFO = 64, MONITOR_DUMP = 65,
			TRIGGER_EVENT = 66, MONITOR_ENTER = 80, MONITOR_WAIT = 83;

	/** Mean bytes allocated between two allocation samples. */
	static final int SAMPLING_INTERVAL = 128 * 1024;

	private static final Instant start = Instant.now();
	private static DataOutputStream sock;
	private static PrintStream text;
	private static boolean ascii;
	private static int ids;
	private static final Map<String, Integer> names = new HashMap<>(), classes = new HashMap<>();
	private static final Map<StackTraceElement, Integer> frames = new HashMap<>();
	private static final Map<List<Object>, Integer> traces = new HashMap<>();
	private static final Map<Rec, Long> traceRecords = new LinkedHashMap<>(); // TRACE record, thread id
	private static final Set<Long> threads = new HashSet<>();
	private static final Map<Long, Thread> liveThreads = new HashMap<>();
	private static final Set<Thread> own = ConcurrentHashMap.newKeySet();
	private static final List<String[]> triggers = new ArrayList<>();
	private static final List<Thread> suspended = new ArrayList<>();

	private static volatile int depth = 10;
	private static volatile boolean cpuOn = true, dumpOnExit = true, monitorEvents;
	private static volatile int activeThreads;
	private static long lastUptime, lastGcTime;
	/** The ENTER or WAIT record, with its tag and monitor, of each thread that blocks or waits now. */
	private static final Map<Thread, Map.Entry<List<Integer>, Rec>> waits = new HashMap<>();

	private static final StackWalker walker = StackWalker.getInstance();
	/** The stack of the caller of allocated(), innermost first. */
	private static final Function<Stream<StackWalker.StackFrame>, List<StackTraceElement>> callers = frames -> {
		List<StackTraceElement> stack = new ArrayList<>();
		for (Iterator<StackWalker.StackFrame> i = frames.skip(1).limit(depth).iterator(); i.hasNext();)
			stack.add(i.next().toStackTraceElement());
		return stack;
	};
	private static final Map<List<Object>, Site> sites = new ConcurrentHashMap<>();
	private static final Set<Sample> samples = ConcurrentHashMap.newKeySet();
	private static final ReferenceQueue<Object> freed = new ReferenceQueue<>();
	private static final Map<List<Object>, int[]> cpuSamples = new ConcurrentHashMap<>();

	/** Sets the allocation sampling interval, 0 to stop sampling (native). */
	static native void sample(int interval);

	/** Sets breakpoints on entry to the methods of a class ("" for all its methods) (native). */
	static native void watch(String className, String methodName);

	/**
	 * Called by the native shim once the VM is up, with the -Xrunprofl option string.
	 */
	public static void start(String options) throws IOException {
		String net = "";
		for (String option : options.split(",")) {
			if (option.startsWith("net=")) net = option.substring(4);
			if (option.startsWith("depth=")) depth = Integer.parseInt(option.substring(6));
			if (option.equals("doe=n")) dumpOnExit = false;
			if (option.equals("format=a")) ascii = true;
		}
		int colon = net.lastIndexOf(':');
		if (colon >= 0) {
			connected(new Socket(net.substring(0, colon), Integer.parseInt(net.substring(colon + 1))));
		} else {
			ServerSocket server = new ServerSocket(Integer.parseInt(net), 1, InetAddress.getLoopbackAddress());
			daemon("Prof listener", () -> {
				try (server) {
					connected(server.accept());
				} catch (IOException e) {
					e.printStackTrace();
				}
			});
		}
		walker.walk(callers); // sets up the stack walk now, so that it is not counted as the program's work
		sample(SAMPLING_INTERVAL);
		daemon("PROF CPU profiler", Agent::sampleThreads);
		Runtime.getRuntime().addShutdownHook(new Thread(Agent::exiting));
	}

	private static void daemon(String name, Runnable run) {
		Thread t = new Thread(run, name);
		t.setDaemon(true);
		own.add(t);
		t.start();
	}

	private static void connected(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		synchronized (Agent.class) {
			if (ascii) {
				text = new PrintStream(new BufferedOutputStream(socket.getOutputStream()));
				return;
			}
			sock = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			sock.write("JAVA PROFILER AGENT 1.2\0".getBytes(StandardCharsets.US_ASCII));
			sock.writeInt(4);
			sock.writeLong(System.currentTimeMillis());
			sock.flush();
		}
		Thread listener = Thread.currentThread();
		if (own.contains(listener)) commands(in);
		else daemon("Prof listener", () -> commands(in));
	}

	/** Reads and answers the profiler's commands until the connection ends. */
	private static void commands(DataInputStream in) {
		try {
			while (true) {
				int command = in.readUnsignedByte();
				in.readInt(); // serial number
				int length = in.readInt();
				if (command == 0x05) System.exit(0); // outside the lock, which the exit dump takes
				synchronized (Agent.class) {
					command(command, length, in);
					sock.flush();
				}
			}
		} catch (IOException e) {
			// the profiler has gone
		}
		synchronized (Agent.class) {
			try {
				sock.close();
			} catch (IOException e) {
				// closed already
			}
			sock = null;
		}
	}

	@SuppressWarnings("removal") // Thread.suspend and resume: SUSPEND_ALL and RESUME_ALL
	private static void command(int command, int length, DataInputStream in) throws IOException {
		switch (command) {
		case 0x01: System.gc(); break;
		case 0x02: new HeapDumper().dump(); break;
		case 0x03: allocSites(in.readShort(), in.readInt()); break;
		case 0x06: // the traces of ended threads stay as sent, with their thread
			for (Map.Entry<Rec, Long> e : traceRecords.entrySet()) if (liveThreads.containsKey(e.getValue())) e.getKey().send(TRACE);
			break;
		case 0x07: in.readShort(); cpuSamples(Float.intBitsToFloat(in.readInt())); break;
		case 0x08:
			switch (in.readShort()) {
			case 1: sample(SAMPLING_INTERVAL); break;
			case 2: sample(0); break;
			case 3: in.readInt(); cpuOn = true; break;
			case 4: in.readInt(); cpuOn = false; break;
			case 5: cpuSamples.clear(); break;
			case 6: sites.clear(); break;
			case 7: depth = in.readShort(); break;
			}
			break;
		case 0x40:
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (!own.contains(t) && t.getThreadGroup() != null && !t.getThreadGroup().getName().equals("system")) {
					t.suspend();
					suspended.add(t);
				}
			}
			break;
		case 0x41: suspended.forEach(Thread::resume); suspended.clear(); break;
		case 0x42: graphInfo(); break;
		case 0x43: monitorDump(); break;
		case 0x44: dumpOnExit = true; break;
		case 0x45: monitorEvents = in.readShort() == 1; waits.clear(); break;
		case 0x50:
			int type = in.readByte();
			in.readByte(); // action: the profiler runs it itself
			String className = new String(in.readNBytes(in.readUnsignedShort()), StandardCharsets.UTF_8);
			String methodName = new String(in.readNBytes(in.readUnsignedShort()), StandardCharsets.UTF_8);
			triggers.add(new String[] { Integer.toString(type), className, methodName });
			watch(className, methodName);
			break;
		default: in.skipBytes(length);
		}
	}

	// ------------------------------------------------------------------ definitions

	/** A record body; sent when complete, after the records that define what it refers to. */
	static final class Rec extends DataOutputStream {
		Rec() {
			super(new ByteArrayOutputStream());
		}

		void send(int tag) throws IOException {
			sock.writeByte(tag);
			sock.writeInt((int) ChronoUnit.MICROS.between(start, Instant.now()));
			sock.writeInt(size());
			writeTo(sock);
		}

		void writeTo(DataOutputStream o) throws IOException {
			((ByteArrayOutputStream) out).writeTo(o);
		}
	}

	/** The id of a name, defined by a UTF8 record when new; 0 for null. */
	static int name(String name) throws IOException {
		if (name == null) return 0;
		Integer id = names.get(name);
		if (id == null) {
			names.put(name, id = ++ids);
			Rec r = new Rec();
			r.writeInt(id);
			r.write(name.getBytes(StandardCharsets.UTF_8));
			r.send(UTF8);
		}
		return id;
	}

	/**
	 * The serial of a class ('/' separated name); LOAD_CLASS defines it when new, and binds it to
	 * the heap dump's class object id when that is not 0.
	 */
	static int classSerial(String name, int classObjectId) throws IOException {
		Integer serial = classes.get(name);
		if (serial == null || classObjectId != 0) {
			if (serial == null) classes.put(name, serial = ++ids);
			Rec r = new Rec();
			r.writeInt(serial);
			r.writeInt(classObjectId);
			r.writeInt(0);
			r.writeInt(name(name));
			r.send(LOAD_CLASS);
		}
		return serial;
	}

	private static int frame(StackTraceElement e) throws IOException {
		Integer id = frames.get(e);
		if (id == null) {
			frames.put(e, id = ++ids);
			Rec r = new Rec();
			r.writeInt(id);
			r.writeInt(name(e.getMethodName()));
			r.writeInt(0);
			r.writeInt(name(e.getFileName()));
			r.writeInt(classSerial(e.getClassName().replace('.', '/'), 0));
			r.writeInt(e.isNativeMethod() ? -3 : e.getLineNumber());
			r.send(FRAME);
		}
		return id;
	}

	/** The serial of a stack trace of a thread (innermost frame first), defined when new. */
	private static int trace(Thread thread, List<StackTraceElement> stack) throws IOException {
		int tid = thread(thread);
		List<Object> key = List.of(tid, stack);
		Integer serial = traces.get(key);
		if (serial == null) {
			Rec r = new Rec();
			r.writeInt(serial = ++ids);
			r.writeInt(tid);
			r.writeInt(stack.size());
			for (StackTraceElement e : stack) r.writeInt(frame(e));
			traces.put(key, serial);
			traceRecords.put(r, (long) tid);
			r.send(TRACE);
		}
		return serial;
	}

	/** The serial of a thread, its id; START_THREAD defines it when new. */
	private static int thread(Thread t) throws IOException {
		if (threads.contains(t.getId())) return (int) t.getId();
		ThreadGroup group = t.getThreadGroup();
		ThreadGroup parent = group == null ? null : group.getParent();
		liveThreads.put(t.getId(), t);
		threads.add(t.getId());
		Rec r = new Rec();
		r.writeInt((int) t.getId());
		r.writeInt((int) t.getId());
		r.writeInt(0);
		r.writeInt(name(t.getName()));
		r.writeInt(name(group == null ? null : group.getName()));
		r.writeInt(name(parent == null ? null : parent.getName()));
		r.send(START_THREAD);
		return (int) t.getId();
	}

	private static List<StackTraceElement> top(StackTraceElement[] stack) {
		return Arrays.asList(stack).subList(0, Math.min(depth, stack.length));
	}

	// ------------------------------------------------------------------ allocation sites

	/** The allocations of one class at one stack trace, as estimated from the samples. */
	static final class Site {
		final Class<?> type;
		final Thread thread;
		final List<StackTraceElement> stack;
		/** Live bytes, live instances, allocated bytes, allocated instances; and their last copy. */
		final long[] counts = new long[4];
		long[] copy;

		Site(Class<?> type, Thread thread, List<StackTraceElement> stack) {
			this.type = type;
			this.thread = thread;
			this.stack = stack;
		}

		synchronized void add(long insts, long bytes, boolean allocated) {
			counts[0] += bytes;
			counts[1] += insts;
			if (allocated) {
				counts[2] += bytes;
				counts[3] += insts;
			}
		}

		synchronized long[] copy() {
			return copy = counts.clone();
		}
	}

	/** A sampled object, counted live at its site until the collector clears it. */
	static final class Sample extends WeakReference<Object> {
		final Site site;
		final long insts, bytes;

		Sample(Object o, Site site, long insts, long bytes) {
			super(o, freed);
			this.site = site;
			this.insts = insts;
			this.bytes = bytes;
		}
	}

	/**
	 * Called by the native shim in the allocating thread for each sampled allocation; the sample
	 * stands for about SAMPLING_INTERVAL bytes of objects of its class and size.
	 */
	static void allocated(Object o, Class<?> type, long size) {
		Thread t = Thread.currentThread();
		if (own.contains(t)) return;
		List<StackTraceElement> stack = walker.walk(callers);
		List<Object> key = List.of(type, t, stack);
		Site site = sites.get(key);
		if (site == null) {
			Site old = sites.putIfAbsent(key, site = new Site(type, t, stack));
			if (old != null) site = old;
		}
		long insts = Math.max(1, SAMPLING_INTERVAL / Math.max(1, size));
		site.add(insts, insts * size, true);
		samples.add(new Sample(o, site, insts, insts * size));
	}

	private static void expunge() {
		for (Sample s; (s = (Sample) freed.poll()) != null;) {
			samples.remove(s);
			s.site.add(-s.insts, -s.bytes, false);
		}
	}

	/** The sums of the sites' counts, copying each site's counts. */
	private static long[] totals(Collection<Site> sites) {
		expunge();
		long[] t = new long[4];
		for (Site s : sites) {
			long[] c = s.copy();
			for (int i = 0; i < 4; i++) t[i] += c[i];
		}
		return t;
	}

	private static void allocSites(int flags, int cutoff) throws IOException {
		if ((flags & 4) != 0) System.gc();
		List<Site> list = new ArrayList<>(sites.values());
		long[] t = totals(list);
		list.sort(Comparator.comparingLong((Site s) -> s.copy[(flags & 2) != 0 ? 2 : 0]).reversed());
		Rec r = new Rec();
		r.writeShort(flags);
		r.writeInt(cutoff);
		r.writeInt((int) t[0]);
		r.writeInt((int) t[1]);
		r.writeLong(t[2]);
		r.writeLong(t[3]);
		r.writeInt(list.size());
		for (Site s : list) {
			String name = s.type.getName();
			boolean array = s.type.isArray();
			r.writeByte(!array ? 0 : s.type.getComponentType().isPrimitive() ? "ZCFDBSIJ".indexOf(name.charAt(1)) + 4 : 2);
			r.writeInt(array ? 0 : classSerial(name.replace('.', '/'), 0));
			r.writeInt(trace(s.thread, s.stack));
			for (long count : s.copy) r.writeInt((int) count);
		}
		r.send(ALLOC_SITES);
	}

	// ------------------------------------------------------------------ threads and CPU

	private static void sampleThreads() {
		ThreadMXBean cpu = ManagementFactory.getThreadMXBean();
		Map<Thread, Long> cpuTimes = new WeakHashMap<>();
		while (true) {
			try {
				Thread.sleep(10);
				Map<Thread, StackTraceElement[]> all = Thread.getAllStackTraces();
				int active = 0;
				for (Map.Entry<Thread, StackTraceElement[]> e : all.entrySet()) {
					// a thread counts as running when it is runnable and has used CPU since the last look
					Thread t = e.getKey();
					Long last = cpuTimes.put(t, cpu.getThreadCpuTime(t.getId()));
					if (own.contains(t) || t.getState() != Thread.State.RUNNABLE || last == null || last >= cpuTimes.get(t)) continue;
					active++;
					if (cpuOn && e.getValue().length > 0)
						cpuSamples.computeIfAbsent(List.of(t, top(e.getValue())), k -> new int[1])[0]++;
				}
				activeThreads = active;
				synchronized (Agent.class) {
					if (sock == null) continue;
					for (Thread t : all.keySet()) {
						if (own.contains(t)) continue;
						thread(t);
						if (monitorEvents) monitorEvent(t);
					}
					for (var i = liveThreads.values().iterator(); i.hasNext();) {
						Thread t = i.next();
						if (t.isAlive()) continue;
						i.remove();
						waits.remove(t);
						Rec r = new Rec();
						r.writeInt((int) t.getId());
						r.send(END_THREAD);
					}
					sock.flush();
				}
			} catch (InterruptedException | IOException e) {
				// not connected: try again
			}
		}
	}

	private static void cpuSamples(float cutoff) throws IOException {
		Map<Integer, Integer> counts = new HashMap<>();
		int total = 0;
		for (Map.Entry<List<Object>, int[]> e : cpuSamples.entrySet()) {
			@SuppressWarnings("unchecked")
			List<StackTraceElement> stack = (List<StackTraceElement>) e.getKey().get(1);
			int n = e.getValue()[0];
			counts.merge(trace((Thread) e.getKey().get(0), stack), n, Integer::sum);
			total += n;
		}
		Rec r = new Rec();
		r.writeInt(total);
		int min = (int) (cutoff * total);
		counts.values().removeIf(n -> n < min);
		r.writeInt(counts.size());
		for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
			r.writeInt(e.getValue());
			r.writeInt(e.getKey());
		}
		r.send(CPU_SAMPLES);
	}

	private static void exiting() {
		synchronized (Agent.class) {
			try {
				if (sock != null && dumpOnExit) {
					allocSites(2, 0);
					cpuSamples(0);
				}
				if (sock != null) sock.close();
			} catch (IOException e) {
				// the profiler has gone
			}
			if (text != null && dumpOnExit) writeText();
			if (text != null) text.close();
		}
	}

	/** Writes the allocation sites and the CPU samples as text lines (format=a), largest first. */
	private static void writeText() {
		List<Site> list = new ArrayList<>(sites.values());
		totals(list);
		list.sort(Comparator.comparingLong((Site s) -> s.copy[2]).reversed());
		text.println("ALLOC SITES BEGIN");
		text.println("     alloc     alloc      live      live");
		text.println("     bytes     insts     bytes     insts  class  thread  stack");
		for (Site s : list) {
			text.printf("%10d%10d%10d%10d  %s  %s  %s%n", s.copy[2], s.copy[3], s.copy[0], s.copy[1], s.type.getTypeName(),
					s.thread.getName(), text(s.stack));
		}
		text.println("ALLOC SITES END");
		List<Map.Entry<List<Object>, int[]>> cpu = new ArrayList<>(cpuSamples.entrySet());
		cpu.sort(Comparator.comparingInt((Map.Entry<List<Object>, int[]> e) -> e.getValue()[0]).reversed());
		text.println("CPU SAMPLES BEGIN");
		text.println("   samples  thread  stack");
		for (Map.Entry<List<Object>, int[]> e : cpu)
			text.printf("%10d  %s  %s%n", e.getValue()[0], ((Thread) e.getKey().get(0)).getName(), text((List<?>) e.getKey().get(1)));
		text.println("CPU SAMPLES END");
	}

	/** A stack trace as text, innermost frame first. */
	private static String text(List<?> stack) {
		StringBuilder b = new StringBuilder();
		for (Object o : stack) {
			StackTraceElement e = (StackTraceElement) o;
			b.append(b.length() == 0 ? "" : " <- ").append(e.getClassName()).append('.').append(e.getMethodName())
					.append(':').append(e.getLineNumber());
		}
		return b.toString();
	}

	// ------------------------------------------------------------------ VM state

	private static void graphInfo() throws IOException {
		long uptime = ManagementFactory.getRuntimeMXBean().getUptime(), gcTime = 0;
		for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans())
			gcTime += Math.max(0, gc.getCollectionTime());
		long[] t = totals(sites.values());
		Rec r = new Rec();
		r.writeInt((int) (uptime - lastUptime));
		r.writeInt((int) ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getUsed());
		r.writeInt((int) t[1]);
		r.writeLong(t[2]);
		r.writeLong(t[3]);
		r.writeInt(ManagementFactory.getThreadMXBean().getThreadCount());
		r.writeInt(activeThreads);
		r.writeInt(ManagementFactory.getClassLoadingMXBean().getLoadedClassCount());
		r.writeInt((int) (gcTime - lastGcTime));
		r.send(GRAPH_INFO);
		lastUptime = uptime;
		lastGcTime = gcTime;
	}

	/** A monitor of a monitor dump: its owner, entry count and the threads that wait for it. */
	static final class Monitor {
		String className;
		int owner, entries;
		List<Integer> entering = new ArrayList<>(), waiting = new ArrayList<>();
	}

	private static Monitor monitor(Map<Integer, Monitor> monitors, LockInfo lock) {
		Monitor m = monitors.computeIfAbsent(lock.getIdentityHashCode(), k -> new Monitor());
		m.className = lock.getClassName();
		return m;
	}

	private static void monitorDump() throws IOException {
		Map<Long, Thread> byId = new HashMap<>();
		for (Thread t : Thread.getAllStackTraces().keySet()) byId.put(t.getId(), t);
		Map<Integer, Monitor> monitors = new HashMap<>();
		Rec threadPart = new Rec();
		int n = 0;
		for (ThreadInfo info : ManagementFactory.getThreadMXBean().dumpAllThreads(true, false)) {
			Thread t = byId.get(info.getThreadId());
			if (t == null || own.contains(t)) continue;
			int tid = thread(t), status;
			switch (info.getThreadState()) {
			case RUNNABLE: status = 1; break;
			case BLOCKED: status = 2; monitor(monitors, info.getLockInfo()).entering.add(tid); break;
			case WAITING:
			case TIMED_WAITING:
				status = 3;
				if (info.getLockInfo() != null) monitor(monitors, info.getLockInfo()).waiting.add(tid);
				break;
			default: continue;
			}
			for (MonitorInfo m : info.getLockedMonitors()) {
				Monitor monitor = monitor(monitors, m);
				monitor.owner = tid;
				monitor.entries++;
			}
			threadPart.writeInt(trace(t, top(info.getStackTrace())));
			threadPart.writeInt(status | (info.isSuspended() ? 0x8000 : 0));
			n++;
		}
		Rec r = new Rec();
		r.writeInt(n);
		threadPart.writeTo(r);
		r.writeInt(monitors.size());
		for (Map.Entry<Integer, Monitor> e : monitors.entrySet()) {
			Monitor m = e.getValue();
			r.writeByte(1);
			r.writeByte(0);
			r.writeInt(name(m.className.replace('.', '/')));
			r.writeInt(e.getKey());
			r.writeInt(0);
			r.writeInt(m.owner);
			r.writeInt(m.entries);
			for (List<Integer> list : List.of(m.entering, m.waiting)) {
				r.writeInt(list.size());
				for (int tid : list) r.writeInt(tid);
			}
		}
		r.send(MONITOR_DUMP);
	}

	// ------------------------------------------------------------------ events

	/**
	 * Sends ENTER when a thread starts to block on a monitor and WAIT when it starts to wait, or to
	 * sleep (no monitor); ENTERED or WAITED, for the same monitor, when that ends or the monitor
	 * changes.
	 */
	private static void monitorEvent(Thread t) throws IOException {
		ThreadInfo info = ManagementFactory.getThreadMXBean().getThreadInfo(t.getId());
		Thread.State state = info == null ? null : info.getThreadState();
		LockInfo lock = info == null ? null : info.getLockInfo();
		int tag = state == Thread.State.BLOCKED ? MONITOR_ENTER
				: state == Thread.State.WAITING || state == Thread.State.TIMED_WAITING ? MONITOR_WAIT : 0;
		List<Integer> key = List.of(tag, lock == null ? 0 : lock.getIdentityHashCode());
		Map.Entry<List<Integer>, Rec> open = waits.get(t);
		if (open != null ? open.getKey().equals(key) : tag == 0) return;
		if (open != null) open.getValue().send(open.getKey().get(0) + 1);
		waits.remove(t);
		if (tag == 0) return;
		Rec r = new Rec();
		r.writeByte(0);
		r.writeInt(lock == null ? 0 : name(lock.getClassName().replace('.', '/')));
		r.writeInt(lock == null ? 0 : lock.getIdentityHashCode());
		r.writeInt(0);
		r.writeLong(0);
		r.writeInt(thread(t));
		r.send(tag);
		waits.put(t, Map.entry(key, r));
	}

	/**
	 * Called by the native shim when a watched method is entered (type 0) or left (type 1); sends
	 * a TRIGGER_EVENT for each trigger that names it.
	 */
	static void triggered(int type, String className, String methodName) {
		synchronized (Agent.class) {
			try {
				for (String[] trigger : triggers) {
					if (sock != null && trigger[0].equals(Integer.toString(type)) && trigger[1].equals(className)
							&& (trigger[2].isEmpty() || trigger[2].equals(methodName))) {
						Rec r = new Rec();
						r.writeByte(type);
						r.writeInt(name(className));
						r.writeInt(trigger[2].isEmpty() ? 0 : name(methodName));
						r.send(TRIGGER_EVENT);
						sock.flush();
					}
				}
			} catch (IOException e) {
				// the profiler has gone
			}
		}
	}
}
