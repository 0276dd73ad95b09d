/*
 * Reads a single monitor event whose kind comes from the constructor's type argument rather than
 * from the body. It resolves the name, trace and owner thread through the namespace and reports
 * the MonitorInfo, stamped with the record's ticks, via eventCommon.
 */
package com.zalnoren.jpd.profiler.binbody;

import com.zalnoren.jpd.profiler.info.MonitorInfo;

import java.io.IOException;
import java.io.PrintStream;

public class BinBody_MonitorEvent extends BinBody {
	int type;

	public BinBody_MonitorEvent(BinRecord parent, int type) {
		super(parent);
		this.type = type;
	}

	public void read() throws IOException {
		MonitorInfo monitorInfo = new MonitorInfo();
		monitorInfo.monitorType = (byte) type;
		monitorInfo.monitorObjectType = in.read_u1();
		int monitorNameID = in.read_id();
		String monitorName = namespace.lookupName(monitorNameID);
		if (monitorName != null) {
			monitorInfo.monitorName = monitorName.replace('/', '.');
		}
		monitorInfo.monitorID = in.read_id();
		monitorInfo.traceInfo = namespace.lookupTrace(in.read_id());
		monitorInfo.timeout = in.read_u8();
		int ownerSerialNo = in.read_u4();
		monitorInfo.t_ownerInfo = namespace.lookupThread(ownerSerialNo);
		monitorInfo.ticks = parent.ticks;
		in.eventCommon(monitorInfo);
	}

	@SuppressWarnings("nls")
   public void dump(PrintStream out) {
		out.println("PROF_MONITOR_EVENT");
		// Only types 80 to 84 get a second label line; any other type prints just the generic
		// header and the blank line.
		switch (type){
			case 80:
				out.println("PROF_MONITOR_ENTER");
				break;
			case 81:
				out.println("PROF_MONITOR_ENTERED");
				break;
			case 82:
				out.println("PROF_MONITOR_EXIT");
				break;
			case 83:
				out.println("PROF_MONITOR_WAIT");
				break;
			case 84:
				out.println("PROF_MONITOR_WAITED");
				break;
		}
		out.println();
	}
}
