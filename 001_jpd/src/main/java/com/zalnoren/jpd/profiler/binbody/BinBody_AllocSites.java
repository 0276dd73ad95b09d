/*
 * Parses an allocation-sites record into one AllocSiteInfo per site and passes the array to the
 * input's eventAllocSites. The whole body is first loaded into a BinRecordReader buffer, the
 * header totals go into a GraphInfo, and then each site's class and trace are resolved through the
 * namespace.
 */
package com.zalnoren.jpd.profiler.binbody;

import com.zalnoren.jpd.profiler.info.AllocSiteInfo;
import com.zalnoren.jpd.profiler.info.GraphInfo;
import com.zalnoren.jpd.profiler.info.Misc;

import java.io.IOException;
import java.io.PrintStream;

public class BinBody_AllocSites extends BinBody {
	public BinRecordReader reader;

	public short flags;
	public int cutoffRatio;
	public int numberOfSitesThatFollow;
	public AllocSiteInfo allocSite;
	public GraphInfo graphInfo;

	public BinBody_AllocSites(BinRecord parent) {
		super(parent);
		reader = new BinRecordReader(this.in);
	}

	public void read() throws IOException {
		// The full body of parent.length bytes is buffered before any field is parsed;
		// reader.clear() releases it once all sites are read.
		reader.read(parent.length);
		flags = (short) reader.read_u2();
		cutoffRatio = reader.read_u4();
		graphInfo = new GraphInfo();
		graphInfo.totalLiveBytes = reader.read_u4();
		graphInfo.totalLiveInstances = reader.read_u4();
		graphInfo.totalBytesAllocated = reader.read_u8();
		graphInfo.totalInstancesAllocated = reader.read_u8();
		numberOfSitesThatFollow = reader.read_u4();
		// Each site reads 25 bytes, so a count above the body length cannot be valid, and
		// rejecting it keeps a corrupt value from sizing a huge array.
		if (numberOfSitesThatFollow < 0 || numberOfSitesThatFollow > parent.getLength()) {
			throw new IOException("Invalid number of alloc sites = " + numberOfSitesThatFollow); //$NON-NLS-1$
		}
		AllocSiteInfo[] allocSites = new AllocSiteInfo[numberOfSitesThatFollow];

		for (int i = 0; i < numberOfSitesThatFollow; i++) {
			AllocSiteInfo allocSite = new AllocSiteInfo();

			byte allocType = reader.read_u1();
			// For a normal object the next four bytes are a class serial number looked up in the
			// namespace, with an unknown serial becoming Misc.UNKNOWN_CLASS. For any other type
			// those bytes are skipped and the name comes from the allocation type itself.
			if (allocType == Misc.JVMPI_NORMAL_OBJECT) {
				allocSite.className = namespace.lookupClass(reader.read_u4());
				if (allocSite.className == null) {
					allocSite.className = Misc.UNKNOWN_CLASS;
				}
			} else {
				reader.skip(4);
				allocSite.className = Misc.toStringAllocSiteType(allocType);
			}
			allocSite.stackTraceSerialNo = reader.read_u4();
			allocSite.traceInfo = namespace.lookupTrace(allocSite.stackTraceSerialNo);
			allocSite.bytesLive = reader.read_u4();
			allocSite.instsLive = reader.read_u4();
			allocSite.bytesAlloc = reader.read_u4();
			allocSite.instsAlloc = reader.read_u4();
			allocSites[i] = allocSite;
		}
		reader.clear();
		in.eventAllocSites(allocSites);
	}

	@SuppressWarnings("nls")
   public void dump(PrintStream out) {
		out.println("PROF_ALLOC_SITES");
		out.println("  flags                       = " + flags);
		out.println("  cutoff ratio                = " + cutoffRatio);
		out.println("  total live bytes            = " + graphInfo.totalLiveBytes);
		out.println("  total live instances        = " + graphInfo.totalLiveInstances);
		out.println("  total bytes allocated       = " + graphInfo.totalBytesAllocated);
		out.println("  total instances allocated   = " + graphInfo.totalInstancesAllocated);
		out.println("  number of sites that follow = " + numberOfSitesThatFollow);
		out.println();
	}
}
