package com.zalnoren.jpd.profiler.info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The rules the memory and CPU views rest on: allocation sites arrive as running totals and the
 * sorter keeps their deltas; CPU samples of one trace add up.
 */
public class SortersTest {
	private static AllocSiteInfo site(String cls, int trace, int live, int alloc) {
		AllocSiteInfo s = new AllocSiteInfo();
		s.className = cls;
		s.stackTraceSerialNo = trace;
		s.bytesLive = live;
		s.instsLive = live / 10;
		s.bytesAlloc = alloc;
		s.instsAlloc = alloc / 10;
		return s;
	}

	static {
		// the view setting is saved in profiler.ini, in a scratch home unless the build names one
		if (System.getProperty("jpd.home") == null) {
			System.setProperty("jpd.home", new java.io.File(System.getProperty("java.io.tmpdir"), "jpd-test-home").getPath());
		}
	}

	@Test
	public void allocSitesKeepTotalsAndMarkDeltas() {
		AllocSiteSorter sorter = new AllocSiteSorter();
		sorter.setGCDisabled(false);
		AllocSiteInfo point = site("demo.Point", 30, 100, 400);
		sorter.addAllocSites(new AllocSiteInfo[] { point, site("demo.Point", 32, 50, 50), site("byte []", 30, 20, 20) });
		sorter.startMark();
		sorter.addAllocSites(new AllocSiteInfo[] { site("demo.Point", 30, 160, 700) });
		// the site is updated in place: totals follow the agent, the mark holds the growth
		assertEquals(700, point.bytesAlloc);
		assertEquals(300, point.bytesAllocMark);
		assertEquals(60, point.bytesLiveMark);
		AllocSiteGroup group = sorter.getAllocGroup(point);
		assertEquals(750, group.bytesAlloc);
		assertEquals(210, group.bytesLive);
		assertEquals(300, group.bytesAllocMark);
		sorter.stopMark();
		sorter.addAllocSites(new AllocSiteInfo[] { site("demo.Point", 30, 0, 800), site("demo.Point", 33, 40, 40) });
		assertEquals(850 + 40, group.bytesAlloc);
		assertEquals(300, group.bytesAllocMark);
		assertEquals(0, point.bytesLive);
		// a site without live objects is hidden unless the view shows allocations (GC disabled)
		assertEquals(3, sorter.getFilteredSites(-1).length);
		sorter.setGCDisabled(true);
		AllocSiteInfo[] all = sorter.getFilteredSites(-1);
		assertSame(point, all[0]);
		assertEquals(4, all.length);
		sorter.setGCDisabled(false);
	}

	private static CpuSampleInfo sample(int trace, int cost, String method) {
		CpuSampleInfo s = new CpuSampleInfo();
		s.stackTraceSerialNo = trace;
		s.stackTraceCost = cost;
		FrameInfo f = new FrameInfo();
		f.className = "demo.Main";
		f.methodName = method;
		s.traceInfo = new TraceInfo();
		s.traceInfo.numberOfFrames = 1;
		s.traceInfo.frameInfo = new FrameInfo[] { f };
		s.resolve();
		return s;
	}

	@Test
	public void cpuSamplesOfOneTraceAddUp() {
		CpuSampleSorter sorter = new CpuSampleSorter();
		sorter.addCpuSamples(new CpuSampleInfo[] { sample(30, 7, "make"), sample(31, 10, "run") });
		sorter.addCpuSamples(new CpuSampleInfo[] { sample(30, 5, "make") });
		CpuSampleInfo[] rows = sorter.getFilteredSamples();
		assertEquals(2, rows.length);
		assertEquals(12, rows[0].stackTraceCost);
		assertEquals(10, rows[1].stackTraceCost);
		sorter.setFilters(null, new String[] { "make" });
		assertArrayEquals(new int[] { 31 }, new int[] { sorter.getFilteredSamples()[0].stackTraceSerialNo });
		assertEquals(1, sorter.getFilteredSamples().length);
	}
}
