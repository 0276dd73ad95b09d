/*
 * Keeps a per-class table of allocation sites fed by repeated cumulative snapshots, and serves
 * sorted, filtered views of it to callers. addAllocSites merges each snapshot into groups keyed by
 * class name, turning the change since the previous snapshot into group totals and, while marking
 * is on, into mark counters. The query methods rebuild their cached result arrays only when a
 * dirty flag or the requested row count says so. Sorting and filtering read shared fields (column,
 * direction, GC mode, zero-instance display and the class and method filters) that setters change,
 * and every setter also sets the dirty flags.
 */
package com.zalnoren.jpd.profiler.info;

import com.zalnoren.jpd.profiler.gui.ResourceManager;
import com.zalnoren.jpd.profiler.storage.ObjectStorageInt;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Every public method except the two public sort overloads locks allGroups, so the cached arrays,
 * dirty flags and enumeration cursor are only read and written under that one monitor.
 */
public class AllocSiteSorter {
  // columns constants
  public static final int CLASS_COLUMN = 0;
  /**
   * Column indices double as the sortedBy selector. With GC enabled the numeric columns compare
   * live counters; with GC disabled they compare allocation counters.
   */
  public static final int BYTES_ALLOC_COLUMN = 1;
  public static final int INSTS_ALLOC_COLUMN = 2;
  public static final int BYTES_MARK_COLUMN = 3;
  public static final int INSTS_MARK_COLUMN = 4;
  public static final int THREAD_COLUMN = 5;
  public static final int FRAME_COLUMN = 6;

  /**
   * Initial capacity of the class-name table.
   */
  public static final int ALLOCTABLE_ISIZE = 101;

  private static final String INI_SMP_GC = "sampler.disable_gc";

  private int sortedBy = BYTES_ALLOC_COLUMN;
  private boolean ascending = true;
  /**
   * Read from the persistent preferences at construction. When true, rows with zero live instances
   * stay visible, and sorting uses the allocation counters instead of the live counters.
   */
  private boolean isGCDisabled =
    ResourceManager.getPersistentBoolean("PREFS", INI_SMP_GC, false);
  /**
   * When true, rows whose instsLive is zero still pass every filter.
   */
  private boolean showZeroInsts = false;

  /**
   * Starts true, so diffs go into the mark counters from the first snapshot until stopMark is
   * called.
   */
  private boolean isMarking = true;

  // signals that filtering is needed
  private boolean isGChanged = true;
  /**
   * isGChanged guards sortedGroups, isFChanged guards the all-sites list and isSChanged guards the
   * single-group list. The last two share sortedSites, so each rebuild marks the other one stale.
   */
  private boolean isFChanged = true;
  private boolean isSChanged = true;
  /**
   * Row limits used by the last group and site rebuilds. A different limit forces a rebuild even
   * when no data changed.
   */
  private int oldGLines = 0;
  private int oldFLines = 0;
  /**
   * Substring lists for class names (I = include, E = exclude). A null array means that side
   * imposes no condition.
   */
  private String[] cfiltersI;
  private String[] cfiltersE;
  private String[] mfiltersI;
  private String[] mfiltersE;
  /**
   * Group used for the cached single-group site list. It is compared by reference.
   */
  private AllocSiteGroup lastGroup; // last selected group

  /**
   * Count of distinct sites ever bound since the last clear. It is an upper bound used to size
   * result arrays before they are trimmed.
   */
  private int sitesNumber = 0;

  private Hashtable allGroups = new Hashtable(ALLOCTABLE_ISIZE);
  /**
   * Cached results handed out directly; callers receive the same array until the next rebuild.
   */
  private AllocSiteGroup[] sortedGroups;
  private AllocSiteInfo[] sortedSites;

  /**
   * Cursor shared by initEnumeration and nextElement. It is valid only inside one locked call, and
   * each caller nulls it before returning.
   */
  Enumeration groupsG;
  Object[] valuesG;
  int nextIndex;

  /*
   * merges the given sites into their class groups, accumulating the
   * differences into the mark counters while marking is active
   */
  public void addAllocSites(AllocSiteInfo[] infos) {
    // An empty snapshot returns before taking the lock and leaves the dirty flags untouched.
    if (infos.length == 0) {
      return;
    }
    synchronized (allGroups) {
      // Any incoming snapshot invalidates all three caches.
      isGChanged = isFChanged = isSChanged = true;

      for (int i = 0; i < infos.length; i++) {
        AllocSiteInfo info = infos[i];
        // Sites are looked up first by class name and then by stack-trace serial number, so one
        // site is identified by both.
        AllocSiteGroup group = (AllocSiteGroup) allGroups.get(info.className);

        if (group != null) {
          // Sites are keyed within the group storage by stackTraceSerialNo.
          AllocSiteInfo oldInfo = (AllocSiteInfo)group.storage.lookup(info.stackTraceSerialNo);
          if (oldInfo != null) {

            // Incoming values are cumulative, so only the change since the stored copy is applied.
            // Example: stored bytesAlloc 1000 and new 1600 give diffAllocBytes 600, which is added
            // to the group, and to both mark counters while marking.
            int diffLiveBytes = (info.bytesLive - oldInfo.bytesLive);
            int diffLiveInsts = (info.instsLive - oldInfo.instsLive);
            int diffAllocBytes = (info.bytesAlloc - oldInfo.bytesAlloc);
            int diffAllocInsts = (info.instsAlloc - oldInfo.instsAlloc);

            if (isMarking) {
              group.bytesLiveMark += diffLiveBytes;
              group.instsLiveMark += diffLiveInsts;
              group.bytesAllocMark += diffAllocBytes;
              group.instsAllocMark += diffAllocInsts;
              oldInfo.bytesLiveMark += diffLiveBytes;
              oldInfo.instsLiveMark += diffLiveInsts;
              oldInfo.bytesAllocMark += diffAllocBytes;
              oldInfo.instsAllocMark += diffAllocInsts;
            }
            // Group totals move by the same diff whether or not marking is on. This keeps each
            // group equal to the sum of its sites.
            group.bytesLive += diffLiveBytes;
            group.instsLive += diffLiveInsts;
            group.bytesAlloc += diffAllocBytes;
            group.instsAlloc += diffAllocInsts;
            // The stored object is kept and updated rather than replaced. Any reference to it that
            // is held in a cached result array therefore stays the live entry.
            oldInfo.copyFrom(info);
          }
          else {
            // A new site in a known class adds its full values to the group. copyMark seeds the
            // site's own mark counters when marking is active.
            group.addFrom(info, isMarking);
            if (isMarking) info.copyMark();
            group.storage.bind(info.stackTraceSerialNo, info);
            // sitesNumber grows only when a site is bound for the first time. Repeated snapshots
            // of the same site do not inflate the array sizes.
            sitesNumber++;
          }
        }
        else {
          // First site of an unseen class creates the group from that site's values.
          group = new AllocSiteGroup (info, isMarking);

          if (isMarking) info.copyMark();
          allGroups.put(group.className, group);
          group.storage.bind(info.stackTraceSerialNo, info);
          sitesNumber++;
        }
      }
    }
  }

  /**
   * Returns every stored site that passes the zero-instance rule. It ignores the filters and is
   * not sorted.
   */
  public AllocSiteInfo[] getAllSites() {
    synchronized (allGroups) {
      Enumeration enm = allGroups.elements();
      // Sized by sitesNumber and trimmed afterwards, because null storage slots and zero-live
      // sites may leave it short.
      AllocSiteInfo[] infos = new AllocSiteInfo[sitesNumber];
      int index = 0;
      while (enm.hasMoreElements()) {
        AllocSiteGroup group = (AllocSiteGroup)enm.nextElement();
        Object[] values = group.storage.elements();
        for (int i = 0; i < values.length; i++) {
          if(values[i] != null) {
            AllocSiteInfo info = (AllocSiteInfo)values[i];
            // A site is kept when zero rows are shown, or GC is disabled, or it still has live
            // instances.
            if (showZeroInsts || isGCDisabled || info.instsLive != 0) {
              infos[index++] = info;
            }
          }
        }
      }

      if (index != infos.length) {
        AllocSiteInfo[] newInfos = new AllocSiteInfo[index];
        System.arraycopy(infos, 0, newInfos, 0, index);
        return newInfos;
      }
      else {
        return infos;
      }
    }
  }

  public AllocSiteGroup[] getFilteredGroups(int lines) {
    synchronized (allGroups) {
      // The cached array is returned untouched unless data, settings or the requested row count
      // changed.
      if (isGChanged || oldGLines != lines) {
        isGChanged = false;
        oldGLines = lines;
        Enumeration enm = allGroups.elements();
        AllocSiteGroup[] groups = new AllocSiteGroup[allGroups.size()];

        int index = 0;
        // This branch skips the class filters when none are set. matchesFilters relies on this and
        // is only reached with at least one list non-null.
        if (cfiltersI == null && cfiltersE == null) {
          while (enm.hasMoreElements()) {
            AllocSiteGroup group = (AllocSiteGroup)enm.nextElement();
            if (showZeroInsts || isGCDisabled || group.instsLive != 0) {
              groups[index++] = group;
            }
          }
        }
        else {
          while (enm.hasMoreElements()) {
            AllocSiteGroup group = (AllocSiteGroup)enm.nextElement();
            if ((showZeroInsts || isGCDisabled || group.instsLive != 0) && matchesFilters(group)) {
              groups[index++] = group;
            }
          }
        }
        // With no matches index is 0, so hi is -1 and sort returns at once.
        sort(groups, 0, index - 1);

        if (lines == -1 || lines > index) {
          lines = index;
        }

        // The full-length array is reused only when every group passed and no cap cut it;
        // otherwise the prefix is copied.
        if (lines == groups.length) {
          sortedGroups = groups;
        }
        else {
          sortedGroups = new AllocSiteGroup[lines];
          System.arraycopy(groups, 0, sortedGroups, 0, lines);
        }
      }
      return sortedGroups;
    }
  }

  /**
   * Applies the zero-instance rule and both class and method filters across every group, then
   * sorts and caps the result as getFilteredGroups does.
   */
  public AllocSiteInfo[] getFilteredSites(int lines) {
    synchronized (allGroups) {

      if (isFChanged || oldFLines != lines) {
        isFChanged = false;
        // This rebuild overwrites sortedSites, so the cached single-group list must be rebuilt
        // next time.
        isSChanged = true;
        oldFLines = lines;

        Enumeration enm = allGroups.elements();
        // The array is sized for every known site; the unused tail is dropped by the copy below.
        AllocSiteInfo[] infos = new AllocSiteInfo[sitesNumber];
        int index = 0;
        while (enm.hasMoreElements()) {
          AllocSiteGroup group = (AllocSiteGroup)enm.nextElement();
          Object[] values = group.storage.elements();

          if (cfiltersI == null && cfiltersE == null && mfiltersI == null && mfiltersE == null) {
            for (int i = 0; i < values.length; i++) {
              if(values[i] != null) {
                AllocSiteInfo info = (AllocSiteInfo)values[i];
                if (showZeroInsts || isGCDisabled || info.instsLive != 0) {
                  infos[index++] = info;
                }
              }
            }
          }
          else {
            for (int i = 0; i < values.length; i++) {
              if(values[i] != null) {
                AllocSiteInfo info = (AllocSiteInfo)values[i];
                if ((showZeroInsts || isGCDisabled || info.instsLive != 0) && matchesClassFilters(info) && matchesMethodFilters(info)) {
                  infos[index++] = info;
                }
              }
            }
          }
        }

        sort(infos, 0, index - 1);

        if (lines == -1 || lines > index) {
          lines = index;
        }

        if (lines == infos.length) {
          sortedSites = infos;
        }
        else {
          sortedSites = new AllocSiteInfo[lines];
          System.arraycopy(infos, 0, sortedSites, 0, lines);
        }
      }

      return sortedSites;
    }
  }

  /**
   * Lists the sites of one group, applying method filters only. The group already passed the class
   * filters to be chosen.
   */
  public AllocSiteInfo[] getFilteredSites(AllocSiteGroup group) {
    synchronized (allGroups) {
      if (isSChanged || lastGroup != group) {
        isSChanged = false;
        // This rebuild writes the same sortedSites, so the all-sites list is invalidated.
        isFChanged = true;
        lastGroup = group;

        ObjectStorageInt storage = group.storage;
        Object[] values = storage.elements();
        // The array is sized from storage.size(), while the loop walks elements(), which can
        // include null slots that are skipped.
        AllocSiteInfo[] sites = new AllocSiteInfo[storage.size()];
        int index = 0;

        // only method filters are applied to the sites of a single group
        if (mfiltersI == null && mfiltersE == null) {
          for (int i = 0; i < values.length; i++) {
            if(values[i] != null) {
              AllocSiteInfo info = (AllocSiteInfo)values[i];
              if (showZeroInsts || isGCDisabled || info.instsLive != 0) {
                sites[index++] = info;
              }
            }
          }
        }
        else {
          for (int i = 0; i < values.length; i++) {
            if(values[i] != null) {
              AllocSiteInfo info = (AllocSiteInfo)values[i];
              if ((showZeroInsts || isGCDisabled || info.instsLive != 0) && matchesMethodFilters(info)) {
                sites[index++] = info;
              }
            }
          }
        }
        // There is no row cap here; the result is trimmed to the matched count only.
        sort(sites, 0, index - 1);
        if (index == sites.length) {
          sortedSites = sites;
        }
        else {
          sortedSites = new AllocSiteInfo[index];
          System.arraycopy(sites, 0, sortedSites, 0, index);
        }
      }
      return sortedSites;
    }
  }

  /**
   * Builds the root level of a thread tree: one AllocSiteData per distinct ThreadInfo, summing
   * bytesAlloc and instsAlloc of every visible site in that thread.
   */
  public Vector getAllSitesFromRoot() {
    synchronized (allGroups) {
      Vector sites = new Vector();
      // A true result means there are no groups, so the empty vector is returned.
      if(initEnumeration()) {
        return sites;
      }

      AllocSiteInfo next;
      while ((next = nextElement()) != null) {
        ThreadInfo thread = next.getThread();
        // Threads are matched by reference with a linear scan of the entries collected so far.
        // Clearing next marks the site as merged so no new entry is added.
        for (int i = 0; i < sites.size(); i++) {
          AllocSiteData data = (AllocSiteData)sites.elementAt(i);
          if (data.obj == thread) {
            data.bytes += next.bytesAlloc;
            data.insts += next.instsAlloc;
            next = null;
            break;
          }
        }
        if(next != null) {
          sites.addElement(new AllocSiteData(thread, next.bytesAlloc, next.instsAlloc, null, true));
        }
      }

      // The cursor fields are dropped before returning so they keep no references between calls.
      groupsG = null;
      valuesG = null;
      Misc.sort(sites, 0, sites.size() - 1);

      return sites;
    }
  }

  /**
   * Expands one node of the per-thread call tree. trace is the path of tnf frames from the root,
   * and each returned entry is the next frame down, with alloc totals summed over matching sites
   * of thread ti.
   */
  public Vector getAllSitesByTrace(TraceInfo trace) {
    synchronized (allGroups) {
      Vector sites = new Vector();
      if(initEnumeration()) {
        return sites;
      }

      int tnf = trace.numberOfFrames;
      ThreadInfo ti = trace.threadInfo;

      AllocSiteInfo next;
      while ((next = nextElement()) != null) {
        if (next.getThread() != ti) {
          continue;
        }

        // find frame name at level tnf + 1
        Object frame = null;
        boolean hasChildren = true;
        // A site without frames belongs only under the root (tnf 0) as a leaf with a null frame.
        // At deeper nodes it is skipped.
        if (next.traceInfo == null || next.traceInfo.numberOfFrames == 0) {
          if (tnf != 0) {
            continue;
          }
          else {
            frame = null;
            hasChildren = false;
          }
        }
        else {
          TraceInfo fi = next.traceInfo;
          // Only sites deeper than the node can contribute a child. A trace with exactly tnf
          // frames is the node itself and is skipped.
          if (fi.numberOfFrames <= tnf) {
            continue;
          }
          // The path is matched against the tail of the site's frame array, so index 0 is the
          // deepest frame. Example: 5 frames with tnf 2 give start 3; frameInfo[3] and [4] must
          // equal trace.frameInfo[0] and [1], and the child is frameInfo[2].
          int start = fi.numberOfFrames - tnf;
          // Frames are compared by reference, not by name.
          for (int i = 0; i < tnf; i++) {
            if (fi.frameInfo[start + i] != trace.frameInfo[i]) {
              next = null; // failed to match path
              break;
            }
          }
          if (next == null) {
            continue;
          }
          // When start is 1 the child is the site's last frame, so the entry is a leaf carrying
          // the site itself.
          frame = fi.frameInfo[start - 1];
          if (start == 1) {
            hasChildren = false;
          }
        }

        // Entries merge by frame reference. A leaf site stored under a frame is replaced by a
        // later leaf that has the same frame. Once any contributor has children, hasChildren stays
        // true.
        for (int i = 0; i < sites.size(); i++) {
          AllocSiteData data = (AllocSiteData)sites.elementAt(i);
          if (data.obj == frame) {
            data.bytes += next.bytesAlloc;
            data.insts += next.instsAlloc;
            if (!hasChildren) {
              data.allocSite = next;
            }
            if (!data.hasChildren) {
              data.hasChildren = hasChildren;
            }
            next = null;
            break;
          }
        }

        if(next != null) {
          sites.addElement(new AllocSiteData(frame, next.bytesAlloc, next.instsAlloc,
                                             hasChildren ? null : next, hasChildren));
        }
      }

      groupsG = null;
      valuesG = null;
      Misc.sort(sites, 0, sites.size() - 1);
      return sites;
    }
  }

  /**
   * Collects sites by comparing their trace with trace through TraceInfo.compareTo: at least equal
   * when before is true, exactly equal otherwise. The zero-instance rule and both filter kinds are
   * applied, and the vector is sorted with the current settings.
   */
  public Vector getSitesFromNode(TraceInfo trace, boolean before) {
    synchronized (allGroups) {
      Vector sites = new Vector();
      if(initEnumeration()) {
        return sites;
      }

      AllocSiteInfo next;
      while ((next = nextElement()) != null) {
        // Sites without a trace never match either mode.
        if (next.traceInfo == null) {
          continue;
        }
        else if (before) {
          if (next.traceInfo.compareTo(trace) >= 0) {
            if (showZeroInsts || isGCDisabled || next.instsLive != 0) {
              if (matchesClassFilters(next) && matchesMethodFilters(next)) {
                sites.addElement(next);
              }
            }
          }
        }
        else if (next.traceInfo.compareTo(trace) == 0) {
          if (showZeroInsts || isGCDisabled || next.instsLive != 0) {
            if (matchesClassFilters(next) && matchesMethodFilters(next)) {
              sites.addElement(next);
            }
          }
        }
      }

      groupsG = null;
      valuesG = null;
      sort(sites, 0, sites.size() - 1);
      return sites;
    }
  }

  /**
   * Points the cursor at the first group's storage slots. It returns true when the table is empty,
   * and callers must return at once in that case, because nextElement needs valuesG.
   */
  private boolean initEnumeration() {
    groupsG = allGroups.elements();
    if (groupsG.hasMoreElements()) {
      valuesG = ((AllocSiteGroup)groupsG.nextElement()).storage.elements();
      nextIndex = 0;

      return false;
    }
    else {
      groupsG = null;
      valuesG = null;

      return true;
    }
  }

  /**
   * Walks the slot arrays group by group, moving to the next group when an array is exhausted. It
   * skips null slots and sites hidden by the zero-instance rule, and returns null once every group
   * is consumed.
   */
  private AllocSiteInfo nextElement() {
    while (true) {
      if (nextIndex >= valuesG.length) {
        if (groupsG.hasMoreElements()) {
          valuesG = ((AllocSiteGroup)groupsG.nextElement()).storage.elements();
          nextIndex = 0;
        }
        else {
          break;
        }
      }
      else if(valuesG[nextIndex] == null) {
        nextIndex++;
      }
      else {
        AllocSiteInfo info = (AllocSiteInfo)valuesG[nextIndex++];
        // nextIndex has already advanced past this slot, so a hidden site is not revisited.
        if (showZeroInsts || isGCDisabled || info.instsLive != 0) {
          return info;
        }
      }
    }
    return null;
  }

  /**
   * Exclusions win over inclusions. With include {"java.util"} and exclude {"Hash"},
   * "java.util.HashMap" is rejected, "java.util.ArrayList" kept and "java.lang.String" rejected.
   * Matching is plain substring search.
   */
  private boolean matchesFilters(AllocSiteGroup group) {
    // With no include list every name not excluded passes. cfiltersE is assumed non-null here
    // because callers only come in when a filter is set.
    if (cfiltersI == null) {
      for (int i = 0; i < cfiltersE.length; i++) {
        if (group.className.indexOf(cfiltersE[i]) != -1) {
          return false;
        }
      }
    }
    else {
      if (cfiltersE != null) {
        for (int i = 0; i < cfiltersE.length; i++) {
          if (group.className.indexOf(cfiltersE[i]) != -1) {
            return false;
          }
        }
      }
      for (int i = 0; i < cfiltersI.length; i++) {
        if (group.className.indexOf(cfiltersI[i]) != -1) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  /**
   * Same rules as matchesFilters, applied to the site's className, with both lists allowed to be
   * null. With no filters set it passes everything.
   */
  private boolean matchesClassFilters(AllocSiteInfo site) {
    if (cfiltersI == null) {
      if (cfiltersE != null) {
        for (int i = 0; i < cfiltersE.length; i++) {
          if (site.className.indexOf(cfiltersE[i]) != -1) {
            return false;
          }
        }
      }
    }
    else {
      if (cfiltersE != null) {
        for (int i = 0; i < cfiltersE.length; i++) {
          if (site.className.indexOf(cfiltersE[i]) != -1) {
            return false;
          }
        }
      }
      for (int i = 0; i < cfiltersI.length; i++) {
        if (site.className.indexOf(cfiltersI[i]) != -1) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  /**
   * Same include/exclude rules, matched against the site's frame name.
   */
  private boolean matchesMethodFilters(AllocSiteInfo site) {
    if (mfiltersI == null) {
      if (mfiltersE != null) {
        for (int i = 0; i < mfiltersE.length; i++) {
          if (site.getFrameName().indexOf(mfiltersE[i]) != -1) {
            return false;
          }
        }
      }
    }
    else {
      if (mfiltersE != null) {
        for (int i = 0; i < mfiltersE.length; i++) {
          if (site.getFrameName().indexOf(mfiltersE[i]) != -1) {
            return false;
          }
        }
      }
      for (int i = 0; i < mfiltersI.length; i++) {
        if (site.getFrameName().indexOf(mfiltersI[i]) != -1) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  /**
   * Returns the group a site was merged into, or null if the class is no longer in the table, for
   * example after clear.
   */
  public AllocSiteGroup getAllocGroup(AllocSiteInfo site) {
    synchronized (allGroups) {
      return (AllocSiteGroup)allGroups.get(site.className);
    }
  }

  /**
   * Searches whichever site list was built last, the all-sites or the single-group one, by
   * reference. It returns -1 when the site is not in it.
   */
  public int getAllocSiteRow(AllocSiteInfo site) {
    synchronized (allGroups) {
      for (int i = 0; i < sortedSites.length; i++) {
        if (site == sortedSites[i]) {
          return i;
        }
      }
      return -1;
    }
  }

  public void clear() {
    synchronized (allGroups) {
      isGChanged = isFChanged = isSChanged = true;

      isMarking = true;
      // Cached arrays are not emptied here. The dirty flags make the next query rebuild them from
      // the empty table.
      allGroups.clear();
      sitesNumber = 0;
    }
  }

  /**
   * Starts a new marking period: every group and every stored site gets startMark, and subsequent
   * snapshot diffs accumulate into the mark counters.
   */
  public void startMark() {
    synchronized (allGroups) {
      isMarking = true;
      Enumeration enm = allGroups.elements();
      while (enm.hasMoreElements()) {
        AllocSiteGroup group = (AllocSiteGroup)enm.nextElement();
        group.startMark();
        Object[] values = group.storage.elements();
        for (int i = 0; i < values.length; i++) {
          if(values[i] != null) {
            ((AllocSiteInfo)values[i]).startMark();
          }
        }
      }
    }
  }

  /**
   * Resumes accumulation without calling startMark, so mark counters gathered before stopMark are
   * kept and extended.
   */
  public void continueMark() {
    synchronized (allGroups) {
      isMarking = true;
    }
  }

  /**
   * Later snapshots still update the totals but no longer touch any mark counter.
   */
  public void stopMark() {
    synchronized (allGroups) {
      isMarking = false;
    }
  }

  public void setClassFilters(String[] include, String[] exclude) {
    synchronized (allGroups) {
      // Arrays are compared by reference. A new array with the same contents still invalidates the
      // caches, and a caller-mutated array that is passed again does not.
      if (cfiltersI != include || cfiltersE != exclude) {
        isGChanged = isFChanged = isSChanged = true;
        cfiltersI = include;
        cfiltersE = exclude;
      }
    }
  }

  public void setMethodFilters(String[] include, String[] exclude) {
    synchronized (allGroups) {
      if (mfiltersI != include || mfiltersE != exclude) {
        isGChanged = isFChanged = isSChanged = true;
        mfiltersI = include;
        mfiltersE = exclude;
      }
    }
  }

  /**
   * Changes both the visible rows and the counters used for sorting, then stores the choice in the
   * persistent preferences.
   */
  public void setGCDisabled(boolean gcDisabled) {
    synchronized (allGroups) {
      isGChanged = isFChanged = isSChanged = true;
      this.isGCDisabled = gcDisabled;
      // persist the preference
      ResourceManager.setPersistentBoolean("PREFS", INI_SMP_GC, gcDisabled);
      // A failing save is ignored. The in-memory flag and the preference value set above are kept.
      try {
        ResourceManager.save();
      }
      catch (Exception ex) {
      }
    }
  }

  public boolean isGCDisabled() {
    synchronized (allGroups) {
      return isGCDisabled;
    }
  }

  public void setShowZeroInsts(boolean show) {
    synchronized (allGroups) {
      isGChanged = isFChanged = isSChanged = true;
      showZeroInsts = show;
    }
  }

  /**
   * Clicking the current column flips direction; a new column always starts ascending.
   */
  public void setSort(int column) {
    synchronized (allGroups) {
      isGChanged = isFChanged = isSChanged = true;
      if (sortedBy == column) {
        ascending = !ascending;
      }
      else {
        sortedBy = column;
        ascending = true;
      }
    }
  }

  public int getColumn() {
    synchronized (allGroups) {
      return sortedBy;
    }
  }

  public boolean isAscending() {
    synchronized (allGroups) {
      return ascending;
    }
  }

  /**
   * Writes every site as a text table to out. includeMarking selects the sort column, and type
   * selects which counter sets are printed, using the AllocSiteInfo constants.
   */
  public void showAllocSites(OutputStream out, int includeMarking, int type) {
    synchronized (allGroups) {
      PrintWriter writer = new PrintWriter(out);

      // save the state
      int sc = sortedBy;
      boolean sa = ascending;
      boolean gc = isGCDisabled;
      // Forcing GC-disabled mode makes getAllSites return sites with zero live instances too.
      isGCDisabled = true;

      AllocSiteInfo[] sites = getAllSites();

      // sort results; a column above 20 sorts by the live values
      if (includeMarking > 20) {
        // Example: 21 sorts by column 1 on bytesLive, while 1 sorts it on bytesAlloc.
        includeMarking -= 20;
        isGCDisabled = false;
      }

      sortedBy = includeMarking;
      ascending = true;
      sort(sites, 0, sites.length - 1);

      // restore the state
      sortedBy = sc;
      // Shared sort settings are restored before printing, so later queries from other callers see
      // their own column and direction.
      ascending = sa;
      isGCDisabled = gc;

      writer.println("ALLOC SITES BEGIN");
      // These header branches are not exclusive with each other. Only the matching type prints,
      // and an unknown type prints no header.
      if (type == AllocSiteInfo.BOTH_INFO) {
        writer.println("                                    diff    diff    diff    diff");
        writer.println("   alloc   alloc    live    live   alloc   alloc    live    live");
        writer.println("   bytes   insts   bytes   insts   bytes   insts   bytes   insts  class, thread & method");
      }
      if (type == AllocSiteInfo.ALLOC_INFO) {
        writer.println("   alloc   alloc    live    live");
        writer.println("   bytes   insts   bytes   insts  class, thread & method");
      }
      if (type == AllocSiteInfo.DIFF_INFO) {
        writer.println("    diff    diff    diff    diff");
        writer.println("   alloc   alloc    live    live");
        writer.println("   bytes   insts   bytes   insts  class, thread & method");
      }
      for (int k = 0; k < sites.length; k++) {
        if (type == AllocSiteInfo.DIFF_INFO) {
          // In diff mode sites with no bytes allocated during the mark are skipped.
          if (sites[k].bytesAllocMark == 0) {
            continue;
          }
        }
        writer.println(sites[k].toTabbedString(type));
      }
      writer.println("ALLOC SITES END");
      writer.println();
      writer.println();

      writer.flush();
      // Closing the PrintWriter also closes out, so System.out is only flushed.
      if (out != System.out) {
        writer.close();
      }
    }
  }

  /*
   * sort group table
   */
  private void sort(AllocSiteGroup[] a, int lo, int hi) {
    // In-place quicksort with a middle pivot and Hoare-style partition. The direction comes from
    // ascending and the counter set from isGCDisabled. It is not stable, and l < hi and lo < r
    // keep the scans in range.
    if (lo >= hi) {
      return;
    }

    int l = lo;
    int r = hi;
    AllocSiteGroup x = a[(l + r) / 2];

    while (l <= r) {
      if (ascending) {
        if (isGCDisabled) {
          while (l < hi && compareWithoutGC(a[l], x) < 0) {
            l++;
          }
          while (lo < r && compareWithoutGC(a[r], x) > 0) {
            r--;
          }
        }
        else {
          while (l < hi && compareWithGC(a[l], x) < 0) {
            l++;
          }
          while (lo < r && compareWithGC(a[r], x) > 0) {
            r--;
          }
        }
      }
      else {
        if (isGCDisabled) {
          while (l < hi && compareWithoutGC(a[l], x) > 0) {
            l++;
          }
          while (lo < r && compareWithoutGC(a[r], x) < 0) {
            r--;
          }
        }
        else {
          while (l < hi && compareWithGC(a[l], x) > 0) {
            l++;
          }
          while (lo < r && compareWithGC(a[r], x) < 0) {
            r--;
          }
        }
      }
      if (l <= r) {
        AllocSiteGroup t = a[l];
        a[l] = a[r];
        a[r] = t;
        l++;
        r--;
      }
    }
    if (lo < r) {
      sort(a, lo, r);
    }
    if (l < hi) {
      sort(a, l, hi);
    }
  }

  /**
   * Numeric cases return second minus first, so the ascending order lists the larger value first.
   * Example: bytesLive 500 against 200 gives -300, placing 500 ahead.
   */
  private int compareWithGC(AllocSiteGroup info1, AllocSiteGroup info2) {
    switch (sortedBy) {
      case CLASS_COLUMN:
        return Misc.compareToIgnoreCase(info1.className, info2.className);
      case BYTES_ALLOC_COLUMN:
        return info2.bytesLive - info1.bytesLive;
      case INSTS_ALLOC_COLUMN:
        return info2.instsLive - info1.instsLive;
      case BYTES_MARK_COLUMN:
        return info2.bytesLiveMark - info1.bytesLiveMark;
      case INSTS_MARK_COLUMN:
        return info2.instsLiveMark - info1.instsLiveMark;
      // Groups have no thread or frame, so these columns fall back to class name. Reversing the
      // arguments when descending cancels the reversed scan in sort, and the names stay A to Z in
      // both directions.
      case THREAD_COLUMN:
      case FRAME_COLUMN:
        if (ascending) {
          return Misc.compareToIgnoreCase(info1.className, info2.className);
        }
        else {
          return Misc.compareToIgnoreCase(info2.className, info1.className);
        }
      default:
        return 0;
    }
  }

  /**
   * Mirror of compareWithGC over the cumulative allocation counters instead of the live ones.
   */
  private int compareWithoutGC(AllocSiteGroup info1, AllocSiteGroup info2) {
    switch (sortedBy) {
      case CLASS_COLUMN:
        return Misc.compareToIgnoreCase(info1.className, info2.className);
      case BYTES_ALLOC_COLUMN:
        return info2.bytesAlloc - info1.bytesAlloc;
      case INSTS_ALLOC_COLUMN:
        return info2.instsAlloc - info1.instsAlloc;
      case BYTES_MARK_COLUMN:
        return info2.bytesAllocMark - info1.bytesAllocMark;
      case INSTS_MARK_COLUMN:
        return info2.instsAllocMark - info1.instsAllocMark;
      case THREAD_COLUMN:
      case FRAME_COLUMN:
        if (ascending) {
          return Misc.compareToIgnoreCase(info1.className, info2.className);
        }
        else {
         return Misc.compareToIgnoreCase(info2.className, info1.className);
        }
      default:
        return 0;
    }
  }

  /*
   * sort site table
   */
  public void sort(AllocSiteInfo[] a, int lo, int hi) {
    // Same partition scheme as the group sort, for site arrays. It is public and unlocked, so it
    // reads the sort fields as they stand when called.
    if (lo >= hi) {
      return;
    }

    int l = lo;
    int r = hi;
    AllocSiteInfo x = a[(l + r) / 2];

    while (l <= r) {
      if (ascending) {
        if (isGCDisabled) {
          while (l < hi && compareWithoutGC(a[l], x) < 0) {
            l++;
          }
          while (lo < r && compareWithoutGC(a[r], x) > 0) {
            r--;
          }
        }
        else {
          while (l < hi && compareWithGC(a[l], x) < 0) {
            l++;
          }
          while (lo < r && compareWithGC(a[r], x) > 0) {
            r--;
          }
        }
      }
      else {
        if (isGCDisabled) {
          while (l < hi && compareWithoutGC(a[l], x) > 0) {
            l++;
          }
          while (lo < r && compareWithoutGC(a[r], x) < 0) {
            r--;
          }
        }
        else {
          while (l < hi && compareWithGC(a[l], x) > 0) {
            l++;
          }
          while (lo < r && compareWithGC(a[r], x) < 0) {
            r--;
          }
        }
      }
      if (l <= r) {
        AllocSiteInfo t = a[l];
        a[l] = a[r];
        a[r] = t;
        l++;
        r--;
      }
    }
    if (lo < r) {
      sort(a, lo, r);
    }
    if (l < hi) {
      sort(a, l, hi);
    }
  }

  /**
   * Vector form of the site sort. Every element is cast to AllocSiteInfo, so the vector must hold
   * only sites.
   */
  public void sort(Vector vector, int lo, int hi) {
    if (lo >= hi) {
      return;
    }

    int l = lo;
    int r = hi;
    AllocSiteInfo x = (AllocSiteInfo)vector.elementAt((l + r) / 2);

    while (l <= r) {
      if (ascending) {
        if (isGCDisabled) {
          while (l < hi && compareWithoutGC((AllocSiteInfo) vector.elementAt(l), x) < 0) {
            l++;
          }
          while (lo < r && compareWithoutGC((AllocSiteInfo) vector.elementAt(r), x) > 0) {
            r--;
          }
        }
        else {
          while (l < hi && compareWithGC((AllocSiteInfo) vector.elementAt(l), x) < 0) {
            l++;
          }
          while (lo < r && compareWithGC((AllocSiteInfo) vector.elementAt(r), x) > 0) {
            r--;
          }
        }
      }
      else {
        if (isGCDisabled) {
          while (l < hi && compareWithoutGC((AllocSiteInfo) vector.elementAt(l), x) > 0) {
            l++;
          }
          while (lo < r && compareWithoutGC((AllocSiteInfo) vector.elementAt(r), x) < 0) {
            r--;
          }
        }
        else {
          while (l < hi && compareWithGC((AllocSiteInfo) vector.elementAt(l), x) > 0) {
            l++;
          }
          while (lo < r && compareWithGC((AllocSiteInfo) vector.elementAt(r), x) < 0) {
            r--;
          }
        }
      }
      if (l <= r) {
        Object t = vector.elementAt(l);
        vector.setElementAt(vector.elementAt(r), l);
        vector.setElementAt(t, r);
        l++;
        r--;
      }
    }
    if (lo < r) {
      sort(vector, lo, r);
    }
    if (l < hi) {
      sort(vector, l, hi);
    }
  }

  /**
   * Compares sites on live counters, with thread and frame name columns available that groups
   * lack.
   */
  private int compareWithGC(AllocSiteInfo info1, AllocSiteInfo info2) {
    int retVal = 0;

    switch (sortedBy) {
      case CLASS_COLUMN:
        retVal = Misc.compareToIgnoreCase(info1.className, info2.className);
        // Within one class, sites fall back to larger bytesLive first.
        if (retVal == 0) {
          return info2.bytesLive - info1.bytesLive;
        }
        return retVal;
      case BYTES_ALLOC_COLUMN:
        return info2.bytesLive - info1.bytesLive;
      case INSTS_ALLOC_COLUMN:
        return info2.instsLive - info1.instsLive;
      case BYTES_MARK_COLUMN:
        return info2.bytesLiveMark - info1.bytesLiveMark;
      case INSTS_MARK_COLUMN:
        return info2.instsLiveMark - info1.instsLiveMark;
     case THREAD_COLUMN:
        return Misc.compareToIgnoreCase(info1.getThreadName(), info2.getThreadName());
      case FRAME_COLUMN:
        return Misc.compareToIgnoreCase(info1.getFrameName(), info2.getFrameName());
      default:
        return 0;
    }
  }

  /**
   * Allocation-counter version; equal class names fall back to larger bytesAlloc first.
   */
  private int compareWithoutGC(AllocSiteInfo info1, AllocSiteInfo info2) {
    int retVal = 0;

    switch (sortedBy) {
      case CLASS_COLUMN:
        retVal = Misc.compareToIgnoreCase(info1.className, info2.className);
        if (retVal == 0) {
          return info2.bytesAlloc - info1.bytesAlloc;
        }
        return retVal;
      case BYTES_ALLOC_COLUMN:
        return info2.bytesAlloc - info1.bytesAlloc;
      case INSTS_ALLOC_COLUMN:
        return info2.instsAlloc - info1.instsAlloc;
      case BYTES_MARK_COLUMN:
        return info2.bytesAllocMark - info1.bytesAllocMark;
      case INSTS_MARK_COLUMN:
        return info2.instsAllocMark - info1.instsAllocMark;
      case THREAD_COLUMN:
        return Misc.compareToIgnoreCase(info1.getThreadName(), info2.getThreadName());
      case FRAME_COLUMN:
        return Misc.compareToIgnoreCase(info1.getFrameName(), info2.getFrameName());
      default:
        return 0;
    }
  }
}
