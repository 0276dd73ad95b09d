/*
 * Parses a monitor dump: first a list of threads given as trace serial number and status pairs,
 * then a list of monitors, each with an owner and with enter and notify thread lists. Every serial
 * number and name is resolved through the namespace, and the assembled MonitorsDump goes to
 * eventMonitorsDump.
 */
package com.zalnoren.jpd.profiler.binbody;

import com.zalnoren.jpd.profiler.info.MonitorInfo;
import com.zalnoren.jpd.profiler.info.MonitorsDump;
import com.zalnoren.jpd.profiler.info.ThreadInfo;
import com.zalnoren.jpd.profiler.info.TraceInfo;

import java.io.IOException;
import java.io.PrintStream;

public class BinBody_MonitorDump extends BinBody {
	public int threadsNumber;
	public int monitorsNumber;

	public BinBody_MonitorDump(BinRecord parent) {
		super(parent);
	}

	public void read() throws IOException {
		MonitorsDump monitorsDump = new MonitorsDump();
		threadsNumber = readCount();
		monitorsDump.traces = new TraceInfo[threadsNumber];
		// traces and statuses are parallel arrays indexed by thread position.
		monitorsDump.statuses = new int[threadsNumber];

		for (int i = 0; i < threadsNumber; i++) {
			int traceSerialNo = in.read_u4();
			monitorsDump.traces[i] = namespace.lookupTrace(traceSerialNo);
			monitorsDump.statuses[i] = in.read_u4();
		}

		monitorsNumber = readCount();
		monitorsDump.monitors = new MonitorInfo[monitorsNumber];

		for (int i = 0; i < monitorsNumber; i++) {
			MonitorInfo monitorInfo = new MonitorInfo();

			monitorInfo.monitorType = in.read_u1();
			// Java monitors carry an extra object-type byte here and a trace ID after the monitor
			// ID, while raw monitors have neither. Any other type ends parsing with an
			// IOException, because the layout of the remaining bytes is unknown.
			if (monitorInfo.monitorType == BinRecord.JVMPI_MONITOR_JAVA) {
				monitorInfo.monitorObjectType = in.read_u1();
			} else if (monitorInfo.monitorType != BinRecord.JVMPI_MONITOR_RAW) {
				throw new IOException("Unknown monitor dump type = " + monitorInfo.monitorType);//$NON-NLS-1$
			}

			int monitorNameID = in.read_id();
			String monitorName = namespace.lookupName(monitorNameID);
			if (monitorName != null) {
				monitorInfo.monitorName = monitorName.replace('/', '.');
			}

			monitorInfo.monitorID = in.read_id();
			if (monitorInfo.monitorType == BinRecord.JVMPI_MONITOR_JAVA) {
				monitorInfo.traceInfo = namespace.lookupTrace(in.read_id());
			}
			int ownerSerialNo = in.read_u4();
			monitorInfo.t_ownerInfo = namespace.lookupThread(ownerSerialNo);
			monitorInfo.entryCount = in.read_u4();

			int enterInfoSize = readCount();
			monitorInfo.t_enterInfo = new ThreadInfo[enterInfoSize];
			for (int j = 0; j < enterInfoSize; j++) {
				int enterThreadSerialNo = in.read_u4();
				monitorInfo.t_enterInfo[j] = namespace.lookupThread(enterThreadSerialNo);
			}

			int notifyInfoSize = readCount();
			monitorInfo.t_notifyInfo = new ThreadInfo[notifyInfoSize];
			for (int j = 0; j < notifyInfoSize; j++) {
				int notifyThreadSerialNo = in.read_u4();
				monitorInfo.t_notifyInfo[j] = namespace.lookupThread(notifyThreadSerialNo);
			}
			monitorsDump.monitors[i] = monitorInfo;
		}
		in.eventMonitorsDump(monitorsDump);
	}

	/**
	 * Reads a u4 element count and rejects negatives and values above the body length, which caps
	 * every array size this record allocates.
	 */
	private int readCount() throws IOException {
		int count = in.read_u4();
		if (count < 0 || count > parent.getLength()) {
			throw new IOException("Invalid element count = " + count); //$NON-NLS-1$
		}
		return count;
	}

	@SuppressWarnings("nls")
   public void dump(PrintStream out) {
		out.println("PROF_MONITOR_DUMP");
		out.println("  threads  number = " + threadsNumber);
		out.println("  monitors number = " + monitorsNumber);
		out.println();
	}
}
