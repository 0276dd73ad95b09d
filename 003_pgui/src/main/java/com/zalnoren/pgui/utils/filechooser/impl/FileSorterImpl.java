package com.zalnoren.pgui.utils.filechooser.impl;

import com.zalnoren.pgui.utils.filechooser.FileInfo;
import com.zalnoren.pgui.utils.filechooser.FileObject;
import com.zalnoren.pgui.utils.filechooser.FileSorter;

/**
 * The <code>FileSorterImpl</code> is default implementation of sorting algorithm 
 * provided for the <code>FileChooser</code> . 
 */
public class FileSorterImpl implements FileSorter {

    /**
     * Ascending by default. The sort column defaults to 0, which is by name.
     */
    boolean sortAscending = true;
    /**
     * Holds a permutation of positions in the files array. The sort reorders this permutation and
     * never moves the FileInfo entries themselves.
     */
    int []  indexes;
    int     column = 0;

    /**
     * Compares its two arguments for order. Returns a negative integer, zero, 
     * or a positive integer as the first argument is less than, equal to, or 
     * greater than the second. 
     *
     * @param  first index of the first file to be compared.
     * @param  second index of the second file to be compared.
     * @param  files the files being sorted.
     *
     * @return a negative integer, zero, or a positive integer as the first 
     * argument is less than, equal to, or greater than the second.
     */
    public int compare(int first, int second, FileInfo[] files) {        
        // quickSortData orders entries only through this method, so overriding it changes the sort
        // order.
        return compareFiles(first, second, files);
    }    
    
    /**
     * Compares its two arguments for order. Returns a negative integer, zero, 
     * or a positive integer as the first argument is less than, equal to, or 
     * greater than the second. <FileInfo> entries will be compared by the
     * current column.
     *
     * @param  first index of the first <FileInfo> to be compared.
     * @param  second index of the second <FileInfo> to be compared.
     * @param  files the files being sorted.
     *
     * @return a negative integer, zero, or a positive integer as the first 
     * argument is less than, equal to, or greater than the second.
     */
    public int compareFiles(int first, int second, FileInfo[] files) {
            // Get the two <FileInfo>s to compare.
        FileInfo p1 = files[first];
        FileInfo p2 = files[second];

        // Determine whether each file is a directory.
        boolean isDir1 = p1.isDirectory;
        boolean isDir2 = p2.isDirectory;

        // Sort the file.
        int result = 0;

        // For a column outside 0..3, result stays 0 and every pair compares equal.
        switch (column) {
            // Sort by file name.
            case 0:
            
                // Sort the directories before files.
                if (isDir1 && !isDir2) {
                    // Results in each case are built inverted and negated again when ascending. In
                    // ascending mode a directory against a file returns -1, so directories come
                    // first. In descending mode they come last.
                    result = 1;
                } 
                else if ((!isDir1) && isDir2) {
                    result = -1;
                } 
                // Both are directories or both are files.
                // Compare their names (ignoring case).
                else {
                    
                    // Negated here and negated again on return. For "b" against "a" in ascending
                    // mode, the name compare gives 1, result becomes -1, and the method returns 1,
                    // so "a" sorts first.
                    result = -compareIgnoreCase(files[first].name, files[second].name);
                }

                    break;
            
            // Sort by file size.
            case 1:
                // Sort the directories before files.
                if (isDir1 && !isDir2) {
                    result = 1;
                } 
                else if ((!isDir1) && isDir2) {
                    result = -1;
                } 
                // Both are directories or both are files.
                // Compare their sizes.
                else {
                    long s1 = p1.size;
                    long s2 = p2.size;
                    // The smaller size yields 1, which is returned as -1 when ascending, so
                    // smaller files come first.
                    result = (s1 == s2) ? 0 : (s1 < s2) ? 1 : -1;
                }

                    break;
                    
            // Sort by file type.
            case 2:

                // Sort the directories before files.
                if (isDir1 && !isDir2) {
                    result = 1;
                } 
                else if ((!isDir1) && isDir2) {
                    result = -1;
                } 
                // Both are directories or both are files.
                // Both files can have the same extension, but may be different.
                else {
                    // This column only separates directories from files. Within each group every
                    // entry compares equal.
                    result = 0;
                }

                    break;
            
            // Sort by modification date.
            case 3:
                long t1 = p1.lastModified;
                long t2 = p2.lastModified;
            
                // Sort the directories before files.
                if (isDir1 && !isDir2) {
                    result = 1;
                } 
                else if ((!isDir1) && isDir2) {
                    result = -1;
                } 
                // Both are directories or both are files.
                // Compare their modification times.
                else {
                    // Here the smaller time yields 1, as in the size case.
                    // Ascending order therefore puts the least recently modified entry first.
                    result = (t1 < t2) ? 1 : (t1 == t2) ? 0 : -1;
                }

        }

                    // Get ordering.
        return (sortAscending) ? (-result) : result;

    }

    /**
     * Compares its two arguments for order ignoring the case of characters.
     * Returns a negative integer, zero, or a positive integer as the first 
     * argument is less than, equal to, or greater than the second.
     *
     * @param  s1 first string to be compared.
     * @param  s2 second string to be compared.
     *
     * @return a negative integer, zero, or a positive integer as the first 
     * argument is less than, equal to, or greater than the second.
     */
    public int compareIgnoreCase(String s1, String s2) {
       // Characters are compared as uppercase and then as lowercase. Some letters match only after
       // the second conversion.
       int n1 = s1.length();
       int n2 = s2.length();
       for (int i1 = 0, i2 = 0; (i1 < n1) && (i2 < n2); i1++, i2++) {
           char c1 = s1.charAt(i1);
           char c2 = s2.charAt(i2);
           if (c1 != c2) {
               c1 = Character.toUpperCase(c1);
               c2 = Character.toUpperCase(c2);
               if (c1 != c2) {
                   c1 = Character.toLowerCase(c1);
                   c2 = Character.toLowerCase(c2);
                   if (c1 != c2) {
                       // Returns the difference of the lowercased characters. Only the sign of
                       // this value is meaningful.
                       return c1 - c2;
                   }
               }
           }
       }
       // When one name is a prefix of the other, the shorter one sorts first. For example, "ab"
       // against "ABC" gives -1.
       return n1 - n2;
    }

    /**
     * Returns whether sorting is ascending or 
     * descending (if this method return TRUE sorting is ascending); 
     *
     * @return true if sorting is ascending, false otherwise.
     */
    public boolean isSortingAscending() {
        return this.sortAscending;
    }

    /**
     * quickSortData() is a recursive function that quicksorts the
     * indexes array between the given bounds.
     * 
     * @param  l lower bound (inclusive).
     * @param  r upper bound (inclusive).
     * @param  files the files being sorted.
     */
    protected void quickSortData(int l, int r, FileInfo[] files) {
        // Use quicksort to sort the array.
        int left = l;
        int right = r;
        
        // A range that is empty or holds one element is already sorted. An empty files array calls
        // this with r = -1 and returns here.
        if (l >= r) {
            return;
        } 
        // Partition the array about a pivot.
        int pivotIndex = (l + r) / 2;
        // The pivot is the file index stored at the middle position, not the position itself.
        // Later swaps move positions, but the pivot still names the same file.
        int pivotNdx = indexes[pivotIndex];

        while (left <= right) {

            // Find first value from the left side     
            // That belongs to the right side.
            while ((left < r) && (compare(indexes[left], pivotNdx, files) < 0)) {
                left++;
            }           

            // Find first value from right side that belongs to the left side.
            while ((right > l) && (compare(indexes[right], pivotNdx, files) > 0)) {               
                right--;                
            }

            if (left <= right) {
                // Both cursors move past the swapped pair. When the loop ends, right is less than
                // left, which splits the range into two parts to recurse on.
                swapElements(left++, right--);
            }

        }

        // Sort the left side of the partition.
        if (l < right) {
            quickSortData(l, right, files);
        }

        // Sort the right side of the partition.
        if (left < r) {
            quickSortData(left, r, files);
        }

    }
    
    /**
     * Re-allocates sorter specific data (in this case indexes) and initializes them.
     *
     * @param  files Array of <FileInfo>s to be added to the sorting.
     */
    public void reallocateIndexes(FileInfo[] files) {
        int count = files.length;

        indexes = new int[count];

        for (int i = 0; i < count; i++) {
            indexes[i] = i;
        }

    } 
    
    /**
     * Sets whether sorting is ascending or 
     * descending (if is <code>true</code> sorting is ascending)
     *
     * @param  ascending true if sorting should be ascending, false otherwise.
     */
    public void setSortingAscending(boolean ascending) {
        this.sortAscending = ascending;
    }

    /**
     * Sorts the provided files and sorts the files array into sorted order. 
     *
     * @param  files <FileInfo>s array to be sorted.
     */
    public void sort(FileInfo[] files) {
        sort(files, 0);
    }    
    
    /**
     * Sorts the provided files by specified column and sorts 
     * the files array into sorted order. 
     *
     * @param  files <FileInfo>s array to be sorted.
     * @param  col Column index to be sorted.
     */
    public void sort(FileInfo[] files, int col) {
        this.column = col;

        // The copy is needed because files is overwritten in place below. Reading
        // files[indexes[i]] directly would pick up entries that were already replaced.
        FileInfo[] buffer = new FileInfo[files.length];
        System.arraycopy(files, 0, buffer, 0, files.length); 
        // Indexes must match files.length before sorting. During the sort, compare reads the
        // unchanged files array.
        reallocateIndexes(files);
        quickSortData(0, indexes.length - 1, files);
        
        for (int i = 0; i < files.length; i++) {
            files[i] = buffer[indexes[i]];
        }
    }
    
    /**
     * Does nothing.
     *
     * @param files <FileObject>s array.
     */
    public void sort(FileObject[] files){}
    
    /**
     * Does nothing.
     *
     * @param files <FileObject>s array.
     * @param col Column index.
     */
    public void sort(FileObject[] files, int col){}

    
    /**
     * Only the permutation changes. The files array is untouched until sort() rebuilds it from the
     * buffer.
     */
    private void swapElements(int a, int b) {
        int tmp = indexes[a];
        indexes[a] = indexes[b];
        indexes[b] = tmp;
    }

}
