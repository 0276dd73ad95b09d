/*
 * Sorts a FileInfo array in place by column (0 name, 1 size, 2 type, 3 modified) using an index
 * permutation. sort copies the array, resets indexes to the identity, quicksorts the indexes by
 * comparing entries of the unchanged input array, and then writes the entries back in permuted
 * order. The column and indexes fields are shared between sort and compareFiles, so one instance
 * sorts one array at a time. The FileObject overloads leave their array unchanged.
 */
package com.zalnoren.pgui.utils.filechooser.impl;

import com.zalnoren.pgui.utils.filechooser.FileInfo;
import com.zalnoren.pgui.utils.filechooser.FileObject;
import com.zalnoren.pgui.utils.filechooser.FileSorter;

public class FileSorterImpl implements FileSorter {

    /**
     * Ascending is the default, which lists directories first and names from A to Z.
     */
    boolean sortAscending = true;
    int[] indexes;
    int column;

    public void setSortingAscending(boolean flag) {
        sortAscending = flag;
    }

    public boolean isSortingAscending() {
        return sortAscending;
    }

    /**
     * A column outside 0 to 3 hits the default case, so every pair compares equal and the result
     * is whatever order the partitioning leaves.
     */
    public void sort(FileInfo[] files, int column) {
        this.column = column;

        // The copy is needed because the write-back loop overwrites files while indexes still
        // refer to the original positions. For example, indexes {2,0,1} turn files into {obj[2],
        // obj[0], obj[1]}.
        FileInfo[] obj = new FileInfo[files.length];
        System.arraycopy(files, 0, obj, 0, files.length);
        reallocateIndexes(files);
        // For an empty array the upper bound is -1, so quickSortData returns at once.
        quickSortData(0, indexes.length - 1, files);
        for (int i = 0; i < files.length; i++) {
            files[i] = obj[indexes[i]];
        }
    }

    public void sort(FileInfo[] files) {
        sort(files, 0);
    }

    protected void quickSortData(int iLo0, int iHi0, FileInfo[] files) {
        int iLo = iLo0;
        int iHi = iHi0;
        if (iLo0 >= iHi0)
            return;

        // The pivot holds an original array index rather than a position, so later swaps that move
        // it within indexes do not change the value being compared.
        int pivot = indexes[(iLo0 + iHi0) / 2];

        while (iLo <= iHi) {
            // The scan bounds iLo < iHi0 and iHi > iLo0 keep both cursors inside the current range
            // even when every element compares below or above the pivot.
            while (iLo < iHi0 && compare(indexes[iLo], pivot, files) < 0) {
                ++iLo;
            }
            while (iHi > iLo0 && compare(indexes[iHi], pivot, files) > 0) {
                --iHi;
            }
            // Elements equal to the pivot are also swapped and stepped past, which guarantees that
            // iLo and iHi cross and the loop ends.
            if (iLo <= iHi) {
                swapElements(iLo, iHi); // swap the two out of order elements
                ++iLo; // adjust our indices
                --iHi;
            }
        }
        // recursively sort other lower portion
        if (iLo0 < iHi)
            quickSortData(iLo0, iHi, files);
        // recursively sort other higher portion
        if (iLo < iHi0)
            quickSortData(iLo, iHi0, files);
    }

    /**
     * Swap two elements in our permutation table.
     * @param pPosition1 first entry to swap.
     * @param pPosition2 second entry to swap.
     */
    private void swapElements(int pPosition1, int pPosition2) {
        int temp = indexes[pPosition1];
        indexes[pPosition1] = indexes[pPosition2];
        indexes[pPosition2] = temp;
    }

    /**
     * A directory scores 1 against a file in every column, and the sign flip at the end lists
     * directories first when ascending. For time, an earlier time scores 1, as a smaller size does,
     * so ascending lists older entries first.
     */
    public int compareFiles(int pIndex1, int pIndex2, FileInfo[] files) {
        FileInfo obj1 = files[pIndex1];
        FileInfo obj2 = files[pIndex2];

        boolean isDir1 = obj1.isDirectory;
        boolean isDir2 = obj2.isDirectory;
        int res = 0;

        switch (column) {
        //Name
        case 0:
            // For two files, the name result is negated here and negated again at the end. So
            // ascending "a" against "b" gives res 1 and returns -1, which places "a" first.
            if (isDir1 && !isDir2)
                res = 1;
            else if (!isDir1 && isDir2)
                res = -1;
            else
                res = -compareIgnoreCase(files[pIndex1].name,
                    files[pIndex2].name);
            break;
        //Size
        case 1:
            if (isDir1 && !isDir2)
                res = 1;
            else if (!isDir1 && isDir2)
                res = -1;
            else {
                long size1 = obj1.size;
                long size2 = obj2.size;
                // Equal sizes tie, and a larger size gets -1, which after the ascending flip
                // places it later.
                if (size1 == size2)
                    res = 0;
                else if (size1 < size2)
                    res = 1;
                else
                    res = -1;
            }
            break;

        //Type
        case 2:
            // The type column only separates directories from files, so entries of the same kind
            // tie.
            if (isDir1 && !isDir2)
                res = 1;
            else if (!isDir1 && isDir2)
                res = -1;
            else
                res = 0;
            break;

        //Modified
        case 3:
            long time1 = obj1.lastModified;
            long time2 = obj2.lastModified;

            if (isDir1 && !isDir2)
                res = 1;
            else if (!isDir1 && isDir2)
                res = -1;
            else
                res = time1 < time2 ? 1 : time1 == time2 ? 0 : -1;
            break;
        default:;
        }
        // Descending returns res unchanged, which reverses the whole order, including moving
        // directories after files.
        return sortAscending ? -res : res;
    }

    public int compare(int pIndex1, int pIndex2, FileInfo[] files) {
        return compareFiles(pIndex1, pIndex2, files);
    }

    /**
     * Compares two strings ignoring case
     */
    public int compareIgnoreCase(String str1, String str2) {
        // The loop runs to the shorter length, and k is simply len1. Characters that differ are
        // compared after uppercasing and then lowercasing, and the lowercase difference is
        // returned. If one string is a prefix of the other, the shorter sorts first: "Doc" against
        // "document" returns 3 - 8 = -5.
        int len1 = str1.length();
        int len2 = str2.length();
        for (int i = 0, j = 0, k = len1; i < k && j < len2; i++, j++) {
            char c1 = str1.charAt(i);
            char c2 = str2.charAt(j);
            if (c1 != c2) {
                c1 = Character.toUpperCase(c1);
                c2 = Character.toUpperCase(c2);
                if (c1 != c2) {
                    c1 = Character.toLowerCase(c1);
                    c2 = Character.toLowerCase(c2);
                    if (c1 != c2)
                        return c1 - c2;
                }
            }
        }
        return len1 - len2;
    }

    /**
     * Initializes the permutation table to our original unsorted state.
     */
    public void reallocateIndexes(FileInfo[] files) {
        int size = files.length;

        // A new array is allocated on each call so that its length matches the current input.
        indexes = new int[size];
        for (int i = 0; i < size; i++)
            indexes[i] = i;
    }

    public void sort(FileObject[] files, int column) {}
    public void sort(FileObject[] files) {}
}
