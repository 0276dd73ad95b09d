package com.zalnoren.pgui.utils.filechooser;

/**
 * Sorts the listed files of the <code>PFileChooser</code> (<code>impl.FileSorterImpl</code>).
 */
public interface FileSorter {

    /**
     * @return true if sorting is ascending.
     */
    boolean isSortingAscending();

    /**
     * @param ascending true for ascending sorting.
     */
    void setSortingAscending(boolean ascending);

    /**
     * Sorts the files by name.
     *
     * @param files the files, sorted in place.
     */
    void sort(FileInfo[] files);

    /**
     * Sorts the files by a column: 0 name, 1 size, 2 type, 3 date.
     *
     * @param files the files, sorted in place.
     * @param col the column.
     */
    void sort(FileInfo[] files, int col);
}
