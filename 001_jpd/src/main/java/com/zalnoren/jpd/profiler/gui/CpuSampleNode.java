/*
 * Tree node for a CPU sample that holds its user data with elapsed time, a percentage and the
 * sample it came from. When asked, its label names a frame as class.method; otherwise it uses the
 * data's own text.
 */
package com.zalnoren.jpd.profiler.gui;

import com.zalnoren.jpd.profiler.info.CpuSampleInfo;
import com.zalnoren.jpd.profiler.info.FrameInfo;
import com.zalnoren.jpd.profiler.info.Misc;
import com.zalnoren.pgui.tree.TreeNodeImpl;

public class CpuSampleNode extends TreeNodeImpl
{
  public long time;
  public float percent;
  public CpuSampleInfo cpuSample;

  public CpuSampleNode(Object userData, long time, float percent,
    CpuSampleInfo cpuSample)
  {
    super(userData);

    this.time = time;
    this.percent = percent;
    this.cpuSample = cpuSample;
  }

  public String toString()
  {
    // Returns empty, since the label depends on the showFrame and precision arguments of
    // toString(boolean, int).
    return "";
  }

  public String toString(boolean showFrame, int precision)
  {
    StringBuffer sb = new StringBuffer();

    if (showFrame && (nodeData instanceof FrameInfo))
    {
      if (nodeData == null)
        sb.append("unknown");
      else
      {
        FrameInfo frame = (FrameInfo)nodeData;
        // Missing class or method names are replaced by placeholder constants, so the label never
        // contains "null".
        sb.append(frame.className == null ? Misc.UNKNOWN_CLASS : frame.className);
        sb.append('.');
        sb.append(frame.methodName == null ? FrameInfo.UNKNOWN_METHOD : frame.methodName);
      }
    }
    else
    {
      // Used when showFrame is false or the data is not a FrameInfo; null data prints "unknown".
      sb.append(nodeData == null ? "unknown" : nodeData.toString());
    }

    sb.append(" (");
    // The label ends as e.g. "Foo.bar (<percent> %,  340 ms)", with two spaces after the comma and
    // precision passed to formatPercent.
    sb.append(Misc.formatPercent(percent, precision)).append(" %,  ");
    sb.append(time).append(" ms)");
    return sb.toString();
  }
}
