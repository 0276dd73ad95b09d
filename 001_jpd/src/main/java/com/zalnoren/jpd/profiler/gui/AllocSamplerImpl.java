/*
 * Allocation-site batches go into one sorter per instance, and showAllocSites prints what has been
 * added, passing the sorter the bytes-allocated column and the ALLOC_INFO setting.
 */
package com.zalnoren.jpd.profiler.gui;

import com.zalnoren.jpd.profiler.info.AllocSiteInfo;
import com.zalnoren.jpd.profiler.info.AllocSiteSorter;

import java.io.PrintStream;

/** Collects allocation sites and prints them to the standard output. */
public class AllocSamplerImpl
{
  protected AllocSiteSorter sorter = new AllocSiteSorter();

  /**
   * Static, so every instance prints to the System.out held when the class loaded.
   */
  private static PrintStream out = System.out;

  public void eventAllocSites(AllocSiteInfo[] allocSites)
  {
    // Nothing in this class clears the sorter between batches.
    sorter.addAllocSites(allocSites);
  }

  public void showAllocSites()
  {
    sorter.showAllocSites(out, AllocSiteSorter.BYTES_ALLOC_COLUMN, AllocSiteInfo.ALLOC_INFO);
  }
}
