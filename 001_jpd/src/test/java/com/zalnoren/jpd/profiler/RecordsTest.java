/*
 * Builds agent byte streams with AgentStream, plays them through BinInputImpl into an Events
 * listener, and checks the objects the listener receives. Events keeps every data-bearing callback
 * in arrival order and remembers the last reported error, so each test first asserts that no error
 * came and then picks events out by type and position. The heap test chains two dumps and also
 * keeps the BinInputImpl that play returns, to inspect the namespace after the second dump. The
 * trigger test then matches the decoded events against triggers parsed from their string form.
 */
package com.zalnoren.jpd.profiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalnoren.jpd.profiler.info.AllocSiteInfo;
import com.zalnoren.jpd.profiler.info.ClassDumpInfo;
import com.zalnoren.jpd.profiler.info.CpuSampleInfo;
import com.zalnoren.jpd.profiler.info.GraphInfo;
import com.zalnoren.jpd.profiler.info.MonitorInfo;
import com.zalnoren.jpd.profiler.info.MonitorsDump;
import com.zalnoren.jpd.profiler.info.ObjArrayDumpInfo;
import com.zalnoren.jpd.profiler.info.ObjectDumpInfo;
import com.zalnoren.jpd.profiler.info.TriggerEvent;
import com.zalnoren.jpd.profiler.storage.ProfilerNamespace;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The agent's records as BinInputImpl reads them: allocation sites, CPU samples, monitor dumps,
 * heap dumps and trigger events.
 */
public class RecordsTest {
	/** Keeps every event; a reported error fails the test unless it is expected. */
	static class Events implements ProfilerListener {
		/**
		 * Filled in callback order, so get can return the n-th event of a given type.
		 */
		final List<Object> events = new ArrayList<Object>();
		/**
		 * Set only by profilerErrorMsg; a later call overwrites an earlier one.
		 */
		Throwable error;
		/**
		 * The total argument of the most recent eventCpuSamples call.
		 */
		int totalSamples;

		public void profilerStarted() {}
		public void profilerSupport(boolean cpu, boolean alloc) {}
		public void profilerStopped() {}
		public void profilerError() {}
		public void profilerErrorMsg(Throwable msg) { error = msg; }
		public void eventAllocSites(AllocSiteInfo[] alloc) { events.add(alloc); }
		public void eventHeapDump(ProfilerNamespace namespace) { events.add(namespace); }
		public void eventGraphInfo(GraphInfo g) { events.add(g); }
		public void eventCpuSamples(int ticks, int total, CpuSampleInfo[] sample) { totalSamples = total; events.add(sample); }
		public void eventMonitorsDump(MonitorsDump dump) { events.add(dump); }
		public void eventCommon(Object event) { events.add(event); }

		<T> T get(Class<T> type, int n) {
			// n counts down only on events of the requested type, so get(T, 1) returns the second
			// such event: the first match compares 1 with 0 and leaves n at 0, the second compares
			// 0 with 0 and returns.
			for (Object e : events) if (type.isInstance(e) && n-- == 0) return type.cast(e);
			// Reached when fewer than n + 1 events of the type arrived; the reported error, if
			// any, is added so a read failure shows in the assertion message.
			throw new AssertionError("no " + type.getSimpleName() + (error == null ? "" : ", error " + error));
		}
	}

	@Test
	public void sitesSamplesAndMonitorDumpAreRead() throws Exception {
		AgentStream s = new AgentStream();
		// The last header value, 2, is the site count, and two seven-value entries follow;
		// aCorruptCountIsReported puts 1000 in the same place with no entries behind it.
		s.rec(AgentStream.ALLOC_SITES, (short) 3, 0, 0, 0, 0L, 0L, 2,
				(byte) 0, 10, 30, 100, 5, 400, 20,
				(byte) 8, 0, 31, 0, 0, 64, 2);
		// The asserts tie 10 to the total passed to eventCpuSamples and 7 to the first sample's
		// cost.
		s.rec(AgentStream.CPU_SAMPLES, 10, 2, 7, 30, 3, 32);
		s.rec(AgentStream.MONITOR_DUMP, 2, 30, 1, 31, 2, 1,
				(byte) 1, (byte) 0, s.name("java/lang/Object"), 77, 0, 1, 1, 1, 2, 0);
		Events e = new Events();
		s.play(e);
		// A read error fails the test here, before any lookup by type.
		assertNull(e.error);

		AllocSiteInfo[] sites = e.get(AllocSiteInfo[].class, 0);
		assertEquals("demo.Point", sites[0].className);
		assertEquals(400, sites[0].bytesAlloc);
		assertEquals(5, sites[0].instsLive);
		assertEquals("demo.Main.make:7", sites[0].getFrameName());
		assertEquals("main", sites[0].getThreadName());
		// An array class comes out as the element name, a space and brackets.
		assertEquals("byte []", sites[1].className);
		assertEquals("worker", sites[1].getThreadName());

		CpuSampleInfo[] samples = e.get(CpuSampleInfo[].class, 0);
		assertEquals(10, e.totalSamples);
		assertEquals(7, samples[0].stackTraceCost);
		assertEquals(8, samples[1].traceInfo.frameInfo[0].lineNumber);

		MonitorsDump dump = e.get(MonitorsDump.class, 0);
		assertEquals("worker", dump.traces[1].getThreadName());
		// the frame shown above in the tables keeps its source file for the console
		assertEquals("demo.Main.make(Main.java:7)", dump.traces[0].frameInfo[0].toStringWithSource());
		// One status per trace, aligned with the traces array.
		assertEquals(2, dump.statuses[1]);
		MonitorInfo monitor = dump.monitors[0];
		// Sent as java/lang/Object through s.name and read back with dots in place of slashes.
		assertEquals("java.lang.Object", monitor.monitorName);
		assertEquals("main", monitor.t_ownerInfo.threadName);
		assertEquals("worker", monitor.t_enterInfo[0].threadName);
	}

	/** A count larger than its record is reported as an error, not read. */
	@Test
	public void aCorruptCountIsReported() throws Exception {
		AgentStream s = new AgentStream();
		// The site count 1000 promises far more entries than the record holds, since the record
		// ends right after it.
		s.rec(AgentStream.ALLOC_SITES, (short) 3, 0, 0, 0, 0L, 0L, 1000);
		Events e = new Events();
		s.play(e);
		assertTrue(e.error.getMessage().contains("alloc sites"));
		// No partially read site array reaches the listener when the count is rejected.
		for (Object event : e.events) assertFalse(event instanceof AllocSiteInfo[]);
	}

	@Test
	public void heapDumpLinksClassesLoadersAndInstances() throws Exception {
		Events e = new Events();
		// the same heap twice, as an agent sends it for two dump commands
		BinInputImpl in = new AgentStream().heapDump().heapDump().play(e);
		assertNull(e.error);
		// Index 1 selects the namespace delivered for the second dump.
		ProfilerNamespace heap = e.get(ProfilerNamespace.class, 1);
		ClassDumpInfo point = heap.lookupClassDump(0x501), shape = heap.lookupClassDump(0x500);
		assertEquals("demo.Point", point.className);
		assertSame(shape, point.superClassInfo);
		assertEquals("java.lang.Object", shape.superClassInfo.className);
		assertNull(shape.superClassInfo.superClassInfo);
		assertSame(heap.lookupObjectDump(0x600), point.classLoaderInfo);
		assertEquals("demo.Loader", ((ObjectDumpInfo) point.classLoaderInfo).classDumpInfo.className);
		// Instances are counted per exact class: Point's two instances do not add to its
		// superclass Shape, which stays at 0.
		assertEquals(2, point.numberOfInstances);
		assertEquals(0, shape.numberOfInstances);
		assertEquals(0x700, shape.staticFields[0].value);
		// Point's own field x first, then Shape's next
		ObjectDumpInfo first = (ObjectDumpInfo) heap.lookupObjectDump(0x700);
		// Field values are laid out subclass first, so values[0] is Point's own x and values[1] is
		// the inherited field holding the reference 0x701.
		assertEquals(0x701, first.values[1]);
		assertEquals(0, first.values[0]);
		assertEquals("demo.Main.make:7", first.traceInfo.getFrameName());
		assertEquals(2, ((ObjArrayDumpInfo) heap.lookupObjectDump(0x800)).values.length);
		assertEquals(1, heap.lookupClassDump(0x402).numberOfInstances);
		assertEquals(1, heap.heap_primarr[10]);
		// the second dump replaces the first one's stack roots
		assertEquals(1, in.getNamespace().getJavaFrameRootTable().size());
	}

	@Test
	public void triggerEventsMatchTheirTriggers() throws Exception {
		AgentStream s = new AgentStream();
		int main = s.name("demo/Main");
		// Each record carries a byte, the class name id and the method name id; the asserts below
		// show byte 0 decodes as an entry trigger and byte 1 as an exit trigger, and a method id
		// of 0 decodes to a null method name.
		s.rec(AgentStream.TRIGGER_EVENT, (byte) 0, main, s.name("make"));
		s.rec(AgentStream.TRIGGER_EVENT, (byte) 1, main, 0); // a trigger on every method
		Events e = new Events();
		s.play(e);
		TriggerEvent make = e.get(TriggerEvent.class, 0), any = e.get(TriggerEvent.class, 1);
		assertEquals("demo.Main", make.className);
		assertEquals("make", make.methodName);
		assertNull(any.methodName);

		TriggerEvent trigger = new TriggerEvent();
		// The strings differ in the N or X after the first character, which the asserts match with
		// entry and exit, and in the class and method after A, where * matches the null method
		// name.
		assertTrue(trigger.fromStringRepresentation("1NAdemo.Main,make"));
		assertTrue(trigger.equals(make));
		assertFalse(trigger.equals(any));
		trigger.fromStringRepresentation("1XAdemo.Main,*");
		assertTrue(trigger.equals(any));
		assertFalse(trigger.equals(make));
		trigger.fromStringRepresentation("1NAdemo.Main,*");
		assertFalse(trigger.equals(any)); // entry, not exit
		trigger.fromStringRepresentation("1XAdemo.Point,*");
		// The class must match too, even when the method is *.
		assertFalse(trigger.equals(any));
	}
}
