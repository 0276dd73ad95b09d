/*
 * Console counterpart of the sampler panel: eventCpuSamples merges each batch into a
 * CpuSampleSorter and adds up the sample counts, keeping only the latest ticks value.
 * showCpuSamples has the sorter print the totals collected so far to System.out.
 */
package com.zalnoren.jpd.profiler.gui;

import com.zalnoren.jpd.profiler.info.CpuSampleInfo;
import com.zalnoren.jpd.profiler.info.CpuSampleSorter;

import java.io.PrintStream;

public class CpuSamplerImpl {

	protected CpuSampleSorter sorter;
	protected int ticks = 0;
	protected int totalNumberOfSamples = 0;
	private static PrintStream out;

	static {
		out = System.out;
	}

	public CpuSamplerImpl() {
		sorter = new CpuSampleSorter();
	}

	public void eventCpuSamples(
		int ticks,
		int numberOfSamples,
		CpuSampleInfo[] cpuSamples) {
		this.ticks = ticks;
		totalNumberOfSamples += numberOfSamples;
		sorter.addCpuSamples(cpuSamples);
	}

	public void showCpuSamples() {
		sorter.showCpuSamples(
			out,
			2,
			totalNumberOfSamples,
			ticks);
	}
}
