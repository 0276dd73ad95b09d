/*
 * Tree node that holds its user data together with byte and instance allocation counts and the
 * allocation site they came from. It builds its label in a memory unit chosen by the caller.
 */
package com.zalnoren.jpd.profiler.gui;

import com.zalnoren.jpd.profiler.info.AllocSiteInfo;
import com.zalnoren.jpd.profiler.info.Misc;
import com.zalnoren.pgui.tree.TreeNodeImpl;

public class AllocSiteNode extends TreeNodeImpl
{
  public int bytesAlloc;
  public int instsAlloc;
  public AllocSiteInfo allocSite;

  public AllocSiteNode(Object userData, int bytesAlloc, int instsAlloc,
    AllocSiteInfo allocSite)
  {
    super(userData);

    this.bytesAlloc = bytesAlloc;
    this.instsAlloc = instsAlloc;
    this.allocSite = allocSite;
  }
  
  public String toString()
  {
    // Returns an empty string, so this node has no label without a unit; toString(int) builds it.
    return "";
  }

  public String toString(int memUnit)
  {
    StringBuffer sb = new StringBuffer();
    // Null node data prints as "unknown", giving e.g. "unknown (<bytes in unit> bytes, 3 insts)".
    sb.append((nodeData == null ? "unknown" : nodeData.toString())).append(" (");
    sb.append(Misc.formatMemUnit(bytesAlloc, memUnit)).append(" bytes, ");
    sb.append(instsAlloc).append(" insts)");
    return sb.toString();
  }
}
