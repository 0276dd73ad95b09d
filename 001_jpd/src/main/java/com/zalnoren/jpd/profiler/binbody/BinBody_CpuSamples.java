/*
 * Parses a CPU samples record: a total sample count, then trace entries each holding a cost and a
 * stack trace serial number. Each serial is resolved against the namespace, and the entries are
 * passed with the record's ticks to eventCpuSamples.
 */
package com.zalnoren.jpd.profiler.binbody;

import com.zalnoren.jpd.profiler.info.CpuSampleInfo;

import java.io.IOException;
import java.io.PrintStream;

public class BinBody_CpuSamples extends BinBody {
	public int totalNumberOfSamples;
	public int numberOfTraces;

	public BinBody_CpuSamples(BinRecord parent) {
		super(parent);
	}

	public void read() throws IOException {
		totalNumberOfSamples = in.read_u4();
		numberOfTraces = in.read_u4();
		// Each entry takes eight bytes, so a count above the body length is rejected before it can
		// size the array.
		if (numberOfTraces < 0 || numberOfTraces > parent.getLength()) {
			throw new IOException("Invalid number of traces = " + numberOfTraces); //$NON-NLS-1$
		}
		CpuSampleInfo[] samples = new CpuSampleInfo[numberOfTraces];

		for (int i = 0; i < numberOfTraces; i++) {
			CpuSampleInfo sampleInfo = new CpuSampleInfo();
			sampleInfo.stackTraceCost = in.read_u4();
			sampleInfo.stackTraceSerialNo = in.read_u4();
			sampleInfo.traceInfo = namespace.lookupTrace(sampleInfo.stackTraceSerialNo);
			sampleInfo.resolve();
			samples[i] = sampleInfo;
		}
		in.eventCpuSamples(parent.ticks, totalNumberOfSamples, samples);
	}

	@SuppressWarnings("nls")
   public void dump(PrintStream out) {
		out.println("PROF_CPU_SAMPLES");
		out.println("  total number of samples = " + totalNumberOfSamples);
		out.println("  number of traces        = " + numberOfTraces);
		out.println();
	}
}
