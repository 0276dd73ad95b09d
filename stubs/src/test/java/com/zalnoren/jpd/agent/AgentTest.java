package com.zalnoren.jpd.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalnoren.jpd.profiler.BinOutput;
import com.zalnoren.jpd.profiler.ProfilerServer;
import com.zalnoren.jpd.profiler.info.AllocSiteInfo;
import com.zalnoren.jpd.profiler.info.ClassDumpInfo;
import com.zalnoren.jpd.profiler.info.CpuSampleInfo;
import com.zalnoren.jpd.profiler.info.FrameInfo;
import com.zalnoren.jpd.profiler.info.ObjectDumpInfo;
import com.zalnoren.jpd.profiler.info.PrimArrayDumpInfo;
import com.zalnoren.jpd.profiler.info.TriggerEvent;
import com.zalnoren.jpd.profiler.storage.ProfilerNamespace;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Runs a small program under the agent stand-in (libprofl.so and its classes) and reads what it
 * sends with the profiler's own ProfilerServer and BinInputImpl, attaching to the agent.
 */
public class AgentTest {
	/** The profiled program: retains 2000 Items, spins, then calls tick() until it is told to exit. */
	public static class Workload {
		static final List<Item> items = new ArrayList<>();
		static double x;

		static class Item {
			long[] data = new long[1000];
		}

		public static void main(String[] args) throws Exception {
			for (int i = 0; i < 2000; i++) items.add(new Item());
			for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end;) spin();
			System.out.println("ready");
			while (true) {
				tick();
				Thread.sleep(50);
			}
		}

		static void spin() {
			for (int i = 0; i < 100000; i++) x += Math.sqrt(i);
		}

		static void tick() {
		}
	}

	/** The profiler's command-line receiver, keeping the events it gets. */
	static class Server extends ProfilerServer {
		final List<Object> events = Collections.synchronizedList(new ArrayList<>());

		Server() {
			super(0, MODE_BINARY);
		}

		public void eventAllocSites(AllocSiteInfo[] sites) {
			events.add(sites);
		}

		public void eventCpuSamples(int ticks, int total, CpuSampleInfo[] samples) {
			events.add(samples);
		}

		public void eventHeapDump(ProfilerNamespace namespace) {
			events.add(namespace);
		}

		public void eventCommon(Object event) {
			events.add(event);
		}

		<T> T await(Class<T> type) throws InterruptedException {
			for (int i = 0; i < 600; i++, Thread.sleep(50)) {
				synchronized (events) {
					for (Object e : events) if (type.isInstance(e)) return type.cast(e);
				}
			}
			throw new AssertionError("no " + type.getSimpleName());
		}
	}

	private static boolean in(FrameInfo frame, Class<?> type, String method) {
		return frame.className.equals(type.getName()) && frame.methodName.equals(method);
	}

	@Test
	public void profilerGetsTheProgramsAllocationsCpuHeapAndTriggers() throws Exception {
		String dir = System.getProperty("agent.dir");
		int port;
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Xrunprofl:net=" + port,
				"-cp", dir + "/classes" + File.pathSeparator + dir + "/test-classes", Workload.class.getName());
		pb.environment().put("LD_LIBRARY_PATH", dir);
		Process program = pb.redirectErrorStream(true).start();
		try {
			Server server = new Server();
			for (int i = 0;; i++) {
				try {
					server.start("localhost", port);
					break;
				} catch (ConnectException e) {
					if (i == 100) throw e;
					Thread.sleep(100);
				}
			}
			assertEquals("ready", new BufferedReader(new InputStreamReader(program.getInputStream())).readLine());
			BinOutput out = server.getOutput();
			out.command_SetTrigger(TriggerEvent.PROF_TRIGGER_ENTRY, TriggerEvent.PROF_TRGACT_PAUSE, Workload.class.getName(), "tick");
			out.command_AllocSites(3, 0);
			out.command_CpuSamples(0, 0.0001f);
			out.command_DumpHeap();

			// 2000 long[1000] kept by the items: about 16 MB, estimated from samples
			long bytes = 0, live = 0;
			for (AllocSiteInfo site : server.await(AllocSiteInfo[].class)) {
				if (site.className.equals("long []") && in(site.traceInfo.frameInfo[0], Workload.Item.class, "<init>")) {
					bytes += site.bytesAlloc;
					live += site.bytesLive;
				}
			}
			assertTrue("long[] bytes " + bytes, bytes > 8_000_000 && bytes < 32_000_000 && live == bytes);

			int spin = 0, total = 0;
			for (CpuSampleInfo sample : server.await(CpuSampleInfo[].class)) {
				total += sample.stackTraceCost;
				for (FrameInfo frame : sample.traceInfo.frameInfo) {
					if (in(frame, Workload.class, "spin")) {
						spin += sample.stackTraceCost;
						break;
					}
				}
			}
			assertTrue(spin + " of " + total + " samples in spin", spin * 2 > total);

			ProfilerNamespace heap = server.await(ProfilerNamespace.class);
			ClassDumpInfo items = null, item = null;
			for (Object o : heap.getClsdumpTable().elements()) {
				if (o != null && ((ClassDumpInfo) o).className.equals(Workload.class.getName())) items = (ClassDumpInfo) o;
				if (o != null && ((ClassDumpInfo) o).className.equals(Workload.Item.class.getName())) item = (ClassDumpInfo) o;
			}
			assertEquals(2000, item.numberOfInstances);
			assertEquals("data", item.instanceFields[0].name);
			for (ClassDumpInfo.StaticField field : items.staticFields) {
				if (field.name.equals("items")) assertNotNull(heap.lookupObjectDump(field.value));
			}
			for (Object o : heap.getObjdumpTable().elements()) {
				if (o instanceof ObjectDumpInfo && ((ObjectDumpInfo) o).classDumpInfo == item) {
					PrimArrayDumpInfo data = (PrimArrayDumpInfo) heap.lookupObjectDump(((ObjectDumpInfo) o).values[0]);
					assertEquals(1000, data.length);
				}
			}

			TriggerEvent tick = server.await(TriggerEvent.class);
			assertEquals(Workload.class.getName() + " tick", tick.className + " " + tick.methodName);

			out.command_Exit();
			assertTrue(program.waitFor(20, TimeUnit.SECONDS));
		} finally {
			program.destroyForcibly();
		}
	}
}
