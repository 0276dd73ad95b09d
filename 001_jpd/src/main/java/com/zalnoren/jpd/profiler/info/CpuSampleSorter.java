/*
 * Collects CPU samples keyed by stack trace serial number, summing the cost when a serial repeats.
 * It serves a filtered, sorted snapshot for row-based display and also prints a text report. The
 * storage object's lock guards all state. Any change to the samples, filters or sort order sets
 * isChanged, and the next getFilteredSamples rebuilds and caches sortedSamples; until then it
 * returns the same array. getCpuSample and getCpuSampleRow index that cached array, so
 * getFilteredSamples must run first.
 */
package com.zalnoren.jpd.profiler.info;

import com.zalnoren.jpd.profiler.storage.ObjectStorageInt;
import com.zalnoren.jpd.profiler.storage.ObjectStorageIntDefaultImpl;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Support for cpu sampling sort operation.
 */
public class CpuSampleSorter {
    // column codes
    public final static int THREAD_COLUMN = 0; // CPU sampling columns
    public final static int FRAME_COLUMN  = 1;
    public final static int COST_COLUMN_P = 2; // percents
    public final static int COST_COLUMN_T = 3; // time

    /**
     * The sorter starts in cost order, ascending, with the cache marked stale so that the first
     * getFilteredSamples builds it.
     */
    private int     sortedBy      = COST_COLUMN_P;
    private boolean ascending     = true;
    private boolean isChanged     = true;
    private String[] filtersI, filtersE;

    private ObjectStorageInt storage = new ObjectStorageIntDefaultImpl();
    private CpuSampleInfo[] sortedSamples;

    public void addCpuSamples(CpuSampleInfo[] samples) {
        synchronized (storage) {
            isChanged = true;
            for (int i = 0; i < samples.length; i++) {
                CpuSampleInfo sample = samples[i];
                // The incoming object replaces the stored one and takes on its cost. With 3
                // already stored and 4 arriving, the new object is bound with 7. Repeats within
                // one array accumulate the same way, and the incoming sample objects themselves
                // are modified.
                CpuSampleInfo existingSample =
                    (CpuSampleInfo)storage.lookup(sample.stackTraceSerialNo);
                if (existingSample != null) {
                    sample.stackTraceCost += existingSample.stackTraceCost;
                }
                storage.bind(sample.stackTraceSerialNo, sample);
            }
        }
    }
    public CpuSampleInfo[] getAllSamples() {
        CpuSampleInfo[] result;
        synchronized (storage) {
            // Null slots from elements() are skipped, and the result array is sized by size().
            Object[] arr = storage.elements();
            result = new CpuSampleInfo[storage.size()];
            for (int i = 0, j = 0; i < arr.length; i++) {
                if (arr[i] != null) {
                    result[j++] = (CpuSampleInfo)arr[i];
                }
            }
        }
        return result;
    }
    public CpuSampleInfo[] getFilteredSamples() {
        CpuSampleInfo[] result;
        synchronized (storage) {
            if (isChanged) {
                isChanged = false;
                Object[] arr = storage.elements();
                CpuSampleInfo[] not_filtered =
                    new CpuSampleInfo[storage.size()];
                int j = 0;
                if (filtersI == null && filtersE == null) {
                    // fastest way
                    for (int i = 0; i < arr.length; i++) {
                        if (arr[i] != null) {
                            not_filtered[j++] = (CpuSampleInfo)arr[i];
                        }
                    }
                    // With j entries filled, j-1 is the last index. An empty storage gives sort(…,
                    // 0, -1), which returns at once.
                    sort(not_filtered, 0, j-1);
                    sortedSamples = not_filtered;
                } else {
                    // need some filtering
                    for (int i = 0; i < arr.length; i++) {
                        if (arr[i] != null) {
                            CpuSampleInfo sample = (CpuSampleInfo)arr[i];
                            if (matchesFilters(sample)) {
                                not_filtered[j++] = sample;
                            }
                        }
                    }
                    sort(not_filtered, 0, j-1);
                    // When filters dropped samples, the unused tail is trimmed so that callers see
                    // exactly j rows.
                    if (j == not_filtered.length) {
                        sortedSamples = not_filtered;
                    } else {
                        // realloc for clearing trash
                        sortedSamples = new CpuSampleInfo[j];
                        System.arraycopy(not_filtered, 0, sortedSamples,0, j);
                    }
                }
            }
            result = sortedSamples;
        }
        return result;
    }

    /**
     * Exclude filters win over include filters, and both match by substring of frameName. With
     * include {"java."} and exclude {"java.io"}, "java.io.File.read" is rejected,
     * "java.util.List.add" is accepted, and "Main.run" is rejected because it matches no include.
     * This method is only reached when at least one filter array is non-null, so the first branch
     * can rely on filtersE being set.
     */
    private boolean matchesFilters(CpuSampleInfo ts) {
        if (filtersI == null) {
            // this filter is default - no include filters
            // so check if exclude exists and is correct
            for (int i = 0; i < filtersE.length; i++) {
                if (ts.frameName.indexOf(filtersE[i]) != -1) return false;
            }
            return true;
        } else {
            // include filters exist so?
            // first, if exclude exists and is correct, then return false
            if (filtersE != null) {
                for (int i = 0; i < filtersE.length; i++) {
                    if (ts.frameName.indexOf(filtersE[i]) != -1) return false;
                }

            }

            // second, check includes
            for (int i = 0; i < filtersI.length; i++) {
                if (ts.frameName.indexOf(filtersI[i]) != -1) return true;
            }
            return false;
        }
    }

    /**
     * The row indexes the array from the last getFilteredSamples call, not the live storage.
     */
    public CpuSampleInfo getCpuSample(int row) {
        synchronized (storage) {
            return sortedSamples[row];
        }
    }
    /**
     * The search compares by object identity; -1 means the sample is not in the current snapshot.
     */
    public int getCpuSampleRow(CpuSampleInfo info) {
        synchronized (storage) {
            Object[] arr = sortedSamples;
            for (int i = 0; i < arr.length; i++) {
                if (info == arr[i]) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void clear() {
        synchronized (storage) {
            isChanged = true;
            storage.clear();
        }
    }

    public void setFilters(String[] include, String[] exclude) {
        synchronized (storage) {
            // A change is detected by array identity, so editing the contents of arrays that are
            // already set does not mark the cache stale.
            if (filtersI != include || filtersE != exclude) {
                isChanged = true;
                filtersI = include;
                filtersE = exclude;
            }
        }
    }

    public void setSort(int column) {
        synchronized (storage) {
            isChanged = true;
            // Choosing the current column again flips the direction; choosing a new column
            // restarts in ascending order.
            if (sortedBy == column) {
                // invert sort order
                ascending = !ascending;
            } else {
                // new sort column, so set ascending to the default
                sortedBy = column;
                // reset sort to default - ascending
                ascending = true;
            }
        }
    }
    public int getColumn() {
        synchronized (storage) {
            return sortedBy;
        }
    }
    public boolean isAscending() {
        synchronized (storage) {
            return ascending;
        }
    }

    public void showCpuSamples(OutputStream out,
                           int sortedBy, int totalCost, int totalTime) {
        synchronized (storage) {
            PrintWriter pw = new PrintWriter(out);
            CpuSampleInfo[] arr = getAllSamples();

            // The given column applies only to this sort, always ascending, and then the caller's
            // sort settings are restored. isChanged is not touched, so the cached snapshot and the
            // filters stay as they were.
            int savedSort = this.sortedBy;
            boolean savedAscending = this.ascending;
            this.sortedBy = sortedBy;
            this.ascending = true;
            sort(arr, 0, arr.length-1);
            this.sortedBy = savedSort;
            this.ascending = savedAscending;

            pw.println("CPU SAMPLES BEGIN");
            pw.println("  time % time ms  thread & method");
            for (int i = 0; i < arr.length; i++) {
                pw.println(arr[i].toTabbedString(totalCost, totalTime));
            }
            pw.println("CPU SAMPLES END");
            pw.println();
            pw.println();
            pw.flush();
            // Closing the writer also closes out, so System.out is only flushed.
            if (out != System.out) {
                pw.close();
            }
        }
    }

    // Quicksort part
    public void sort(CpuSampleInfo[] arg, int left, int right) {
        if (left >= right) return;
        int o_l = left, o_r = right;
        CpuSampleInfo middle = arg[(left + right)/2];
        while (left <= right) {
            // The ascending flag only swaps which comparison sign advances each scan; descending
            // order runs the same loop with the tests reversed.
            if (ascending) {
                while ((left<o_r) && (compare(arg[left], middle) < 0)) left++;
                while ((o_l<right) && (compare(arg[right], middle) > 0)) right--;
            } else {
                while ((left<o_r) && (compare(arg[left], middle) > 0)) left++;
                while ((o_l<right) && (compare(arg[right], middle) < 0)) right--;
            }
            if (left <= right) {
                CpuSampleInfo t = arg[left];
                arg[left] = arg[right];
                arg[right] = t;
                left++;
                right--;
            }
        }
        if (o_l < right) sort(arg, o_l, right);
        if (left < o_r) sort(arg, left, o_r);
    }
    private int compare(CpuSampleInfo first, CpuSampleInfo second) {
        switch (sortedBy) {
            case THREAD_COLUMN:
                // The name columns read threadName and frameName, which only CpuSampleInfo.resolve
                // sets.
                return Misc.compareToIgnoreCase(first.threadName,
                                                second.threadName);
            case FRAME_COLUMN:
                return Misc.compareToIgnoreCase(first.frameName,
                                                second.frameName);
            case COST_COLUMN_P:
            case COST_COLUMN_T:
                // Cost is compared as second minus first, so ascending order puts the largest cost
                // first. For example, costs 5 and 9 give compare(5, 9) = 4, which places 9 before
                // 5. Both cost columns sort by this same key.
                return second.stackTraceCost - first.stackTraceCost;
            // An unknown column code makes every pair compare equal, which leaves the order to the
            // partitioning.
            default:
                return 0;
        }
    }
}
