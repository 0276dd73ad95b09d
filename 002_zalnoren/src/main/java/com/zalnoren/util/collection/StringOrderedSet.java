package com.zalnoren.util.collection;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A set of <code>String</code>s kept in ascending order, the String twin of
 * {@link OrderedSet}.
 */
public class StringOrderedSet {

    /** All the strings in the set, each stored as key and value. */
    private Hashtable values = new Hashtable();

    /** Indicates whether the sorted array of strings is up to date. */
    private boolean sorted;

    /** Sorted array of the strings in the set. */
    private String[] sortedValues;

    /**
     * Adds a string to the set; a string already present is kept once.
     */
    public void addElement(String x) {
        sorted = false;
        values.put(x, x);
    }

    /**
     * Returns the string at the given position in ascending order.
     */
    public String elementAt(int i) {
        return getArray()[i];
    }

    public void removeElement(String x) {
        sorted = false;
        values.remove(x);
    }

    public void removeAllElements() {
        sorted = false;
        values.clear();
    }

    public boolean hasElement(String x) {
        return values.get(x) != null;
    }

    /**
     * Returns the strings in no particular order.
     */
    public Enumeration elements() {
        return values.elements();
    }

    public int size() {
        return values.size();
    }

    /**
     * Returns the sorted array of the strings. It is the internal array, not a copy.
     */
    public String[] getArray() {
        if (!sorted) {
            int size = values.size();
            if (sortedValues == null || sortedValues.length != size)
                sortedValues = new String[size];
            Enumeration keys = values.elements();
            for (int i = 0; i < size; i++) {
                sortedValues[i] = (String) keys.nextElement();
            }
            quickSort(sortedValues, 0, size);
            sorted = true;
        }
        return sortedValues;
    }

    /**
     * Finds a string in the set.
     *
     * @param e the string to be found
     * @param positiveSearch true to get -1 for a missing string, false to get the index where it
     *            would be inserted
     * @return the index of the string, or -1 or the insertion point when it is missing
     */
    public int search(String e, boolean positiveSearch) {
        String[] array = getArray();
        int l = 0, idx = 0, h = array.length - 1;

        while (true) {
            if (l > h) {
                if (positiveSearch)
                    idx = -1;
                break;
            }
            idx = l + ((h - l) >> 1);
            int comp = e.compareTo(array[idx]);
            if (comp == 0)
                break;
            if (comp < 0)
                h = idx - 1;
            else
                l = ++idx;
        }
        return idx;
    }

    /**
     * Sorts array[begin .. begin+length-1] in ascending order, with the quick sort of
     * {@link OrderedSet#quickSort}.
     */
    public static void quickSort(String[] array, int begin, int length) {
        while (length >= 3) {
            int t = length - 1;
            int j = t + begin;
            int i = (t >> 1) + begin;
            sort3(array, begin, i, j);
            if (length == 3)
                return;

            String x = array[i];
            i = begin + 1;
            j -= 1;
            for (;;) {
                while (array[i].compareTo(x) < 0) {
                    i += 1;
                }
                while (array[j].compareTo(x) > 0) {
                    j -= 1;
                }
                if (i < j) {
                    swap(array, i, j);
                    if (++i > --j) {
                        break;
                    }
                } else if (i == j) {
                    i += 1;
                    j -= 1;
                    break;
                } else {
                    break;
                }
            }

            // The smaller part is sorted recursively, the loop goes on with the larger one.
            int leftLength = j - begin + 1;
            int rightLength = begin - i + length;
            if (leftLength < rightLength) {
                if (leftLength > 1)
                    quickSort(array, begin, leftLength);
                begin = i;
                length = rightLength;
            } else {
                if (rightLength > 1)
                    quickSort(array, i, rightLength);
                length = leftLength;
            }
        }
        if (length == 2 && array[begin].compareTo(array[begin + 1]) > 0) {
            swap(array, begin, begin + 1);
        }
    }

    private static void swap(String[] array, int x, int y) {
        String temp = array[x];
        array[x] = array[y];
        array[y] = temp;
    }

    /** Leaves array[x] <= array[y] <= array[z]. */
    private static void sort3(String[] array, int x, int y, int z) {
        if (array[x].compareTo(array[y]) > 0)
            swap(array, x, y);
        if (array[y].compareTo(array[z]) > 0) {
            swap(array, y, z);
            if (array[x].compareTo(array[y]) > 0)
                swap(array, x, y);
        }
    }
}
