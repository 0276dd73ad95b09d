package com.zalnoren.util.collection;

import com.zalnoren.util.elements.ComparableElement;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class presents a collection of <code>ComparableElement</code>s kept
 * in a sorted order.
 */
public class OrderedSet {

    /** All the elements in the set. */
    private Hashtable values;

    /**
     * Indicates whether the sorted array of elements is up to date.
     */
    private boolean sorted;

    /** Sorted array of the elements in the set. */
    private ComparableElement[] sortedValues;

    /**
     * Creates a new <code>OrderedSet</code> object.
     * 
     */
    public OrderedSet() {
        // Each element is stored as both key and value, so getEquivalentOf can return the stored
        // instance that equals a probe.
        values = new Hashtable();
        sorted = false;
        sortedValues = null;
    }

    /**
     * Adds a new element to the set.
     * 
     * @param x
     *            Element to be added in the set.
     */
    public void addElement(ComparableElement x) {
        // Setting flag that this collection of ordered elements is unsorted
        sorted = false;
        // An element equal to one already present replaces the stored value, so the set never
        // holds two equal elements.
        values.put(x, x);
    }

    /**
     * Returns the element on the specified position in the set. The set is
     * sorted prior returning the element (if needed).
     * 
     * @param i
     *            Index of the element in the set.
     * @return Element stored in the given position.
     */
    public ComparableElement elementAt(int i) {
        // The sorted array is rebuilt lazily on the first indexed access after any change.
        if (!sorted) {
            sort();
            sorted = true;
        }
        // i must be in 0..size()-1; any other index throws ArrayIndexOutOfBoundsException.
        return sortedValues[i];
    }

    /**
     * Removes an element from the set.
     * 
     * @param x
     *            Element to be removed from the set.
     */
    public void removeElement(ComparableElement x) {
        sorted = false;
        values.remove(x);
    }

    /**
     * Removes all elements from the set.
     */
    public void removeAllElements() {
        sorted = false;
        values.clear();
    }

    /**
     * Releases the internal sorted array and marks the set as unsorted.
     */
    public void free() {
        sorted = false;
        sortedValues = null;
    }

    /**
     * Checks if a given element exists in the set.
     * 
     * @param x
     *            Element to be checked.
     * @return True if the element exists in the set, false otherwise.
     */
    public boolean hasElement(ComparableElement x) {
        // A null result means absent, because Hashtable never stores null values.
        if (values.get(x) != null)
            return true;
        else
            return false;
    }

    /**
     * Checks if there is an element in the set equivalent by the hash and
     * equals function to the given one. If there is no such element return
     * <code>null</code>.
     * 
     * @param x
     *            The <code>ComparableElement</code> to be checked.
     * @return The equivalent <code>ComparableElement</code> in the set,
     *         otherwise <code>null</code>.
     */
    public ComparableElement getEquivalentOf(ComparableElement x) {
        return (ComparableElement) values.get(x);
    }

    /**
     * Returns enumeration with all the elements in the set.
     * 
     * @return Enumeration of the elements in the set.
     */
    public Enumeration elements() {
        return values.elements();
    }

    /**
     * Returns the count of the elements in the set.
     * 
     * @return Set's elements count.
     */
    public int size() {
        return values.size();
    }

    // ***************************************************************************
    // * Special methods for quick maintenance *
    // ***************************************************************************

    /**
     * Prepares and updates the sorted list of the set elements.
     */
    private void sort() {
        int size = values.size();
        // The array is reused when the size is unchanged; otherwise it is reallocated at exactly
        // size() elements.
        if (sortedValues == null || sortedValues.length != size)
            sortedValues = new ComparableElement[size];
        Enumeration keys = values.elements();
        for (int i = 0; i < size; i++) {
            sortedValues[i] = (ComparableElement) keys.nextElement();
        }
        // The third argument is a count, not an end index.
        quickSort(sortedValues, 0, size);
    }

    /**
     * Finds the index of the given element in the set.
     * 
     * @param e
     *            Element to be found.
     * @param positiveSearch
     *            Flag indicating type of the search.
     * @return Index of the needed element or -1 if there is no such element in
     *         the set.
     */
    public int search(ComparableElement e, boolean positiveSearch) {
        // On an empty set the range is 0..-1, so the result is -1 for a positive search and 0
        // otherwise.
        return search(0, size() - 1, getArray(), e, positiveSearch);
    }

    /**
     * Sorts and returns the array of the ComparableElements in the set.
     * 
     * @return <code>ComparableElement</code> array of the set elements.
     *         Sorting is done with "quick sort" algorithm implemented below in
     *         the method
     *         {@link #quickSort(ComparableElement[], int, int)}.
     */
    public ComparableElement[] getArray() {
        if (!sorted) {
            sort();
            sorted = true;
        }
        // This is the internal cached array, not a copy; reordering it changes what elementAt and
        // search see until the next change to the set.
        return sortedValues;
    }

    /**
     * Returns <code>ComparableElement</code> array of the set elements. The
     * returned array is a new array containing all the set elements.<br>
     * This method is similar to the method <code>getArray()</code> but
     * returns a sorted array without reference variable.
     * 
     * @return A new <code>ComparableElement</code> array with the set elements
     *         in an ascending order.
     */
    public ComparableElement[] toArray() {
        int size = size();
        ComparableElement[] contents = getArray();
        ComparableElement[] result = new ComparableElement[size];

        // Copies only the first size() entries, so the caller gets an array it can keep and
        // modify.
        System.arraycopy(contents, 0, result, 0, size);
        return result;
    }

    /**
     * Removing an element on a given position from the set. This element must
     * exist in the set (i.e. 0 <= i < set.size()).
     * 
     * @param i
     *            Index of the element to be removed.
     */
    public void removeElementAt(int i) {
        // elementAt sorts first, so i counts positions in ascending order.
        ComparableElement x = elementAt(i);
        values.remove(x);
        // The cache is still valid after a removal, so it is closed up instead of re-sorted. With
        // five elements and i = 1, size becomes 4 and the three entries at 2..4 move to 1..3.
        // Removing the last element moves nothing.
        if (sorted) {
            int size = size();
            if (i < size)
                System.arraycopy(sortedValues, i + 1, sortedValues, i, size - i);
        }
    }

    //
    // *********************** AUXILIARY PRIVATE METHODS
    // **************************
    //

    /**
     * Swaps two elements.
     * 
     * @param array
     *            Element array.
     * @param x
     *            Pointer to the first element to be switched.
     * @param y
     *            Pointer to the second element to be switched.
     */
    private static void swap(ComparableElement[] array, int x, int y) {
        ComparableElement temp = array[x];

        array[x] = array[y];
        array[y] = temp;
    }

    /**
     * Replaces the three given values. Shifts each of them by one position.
     * 
     * @param array
     *            Element array.
     * @param x
     *            Pointer to the first element to be replaced.
     * @param y
     *            Pointer to the second element to be replaced.
     * @param z
     *            Pointer to the third element to be replaced.
     */
    private static void swap3(ComparableElement[] array, int x, int y, int z) {
        // Rotates left: x gets y's element, y gets z's, and z gets x's old one.
        ComparableElement temp = array[x];

        array[x] = array[y];
        array[y] = array[z];
        array[z] = temp;
    }

    /**
     * Sorts three elements.
     * 
     * @param array
     *            Element array.
     * @param x
     *            Pointer to the first element.
     * @param y
     *            Pointer to the second element.
     * @param z
     *            Pointer to the third element.
     */
    private static void sort3(ComparableElement[] array, int x, int y, int z) {
        // Leaves array[x] <= array[y] <= array[z], using at most one swap or rotation.
        if (array[x].compareTo(array[y]) > 0) { // x > y?
            if (array[x].compareTo(array[z]) > 0) { // x > z?
                if (array[y].compareTo(array[z]) > 0) // entire order: z y x
                    swap(array, x, z);
                else
                    // entire order: y z x
                    swap3(array, x, y, z);
            } else
                // entire order: y x z
                swap(array, x, y);
        } else if (array[x].compareTo(array[z]) > 0) // entire order: z x y
            swap3(array, x, z, y);
        else if (array[y].compareTo(array[z]) > 0) // entire order: x z y
            swap(array, y, z);
    }

    //
    // ******************************* SORTING
    // ***************************
    //

    /**
     * Quick sort implementation.
     */
    public static void quickSort(ComparableElement[] array, int begin, int length) {

        // Sorts array[begin .. begin+length-1]. The smaller part is sorted recursively and the
        // loop continues on the larger one, so recursion depth stays near log2(length).
        while (length >= 3) {
            // Sorting first, middle and last element
            int t = length - 1;
            // Example: begin 10, length 7 gives t = 6, last index j = 16 and middle index i = 13.
            int j = t + begin;
            int i = (t >> 1) + begin;
            sort3(array, begin, i, j);

            // Three elements are fully ordered by sort3.
            if (length == 3)
                return; // All elements are sorted

            // Use the middle element as pivot
            ComparableElement x = array[i];
            // After sort3 the first and last elements already lie on the correct side of the
            // pivot. Scanning starts inside them, and they stop the inner loops from leaving the
            // range.
            i = begin + 1;
            j -= 1;
            for (;;) {
                // search from left to right for first ">=" element
                while (array[i].compareTo(x) < 0) {
                    i += 1;
                }
                // search from right to left for first "<=" element
                while (array[j].compareTo(x) > 0) {
                    j -= 1;
                }
                if (i < j) {
                    // swap elements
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

            // Search for the smaller part
            int leftLength = j - begin + 1; // Length of the left part
            // The right part covers i..begin+length-1, so its length is begin+length-i.
            int rightLength = begin - i + length; // Length of the right part

            if (leftLength < rightLength) {
                // Left part is smaller
                if (leftLength > 1)
                    quickSort(array, begin, leftLength);

                // Update the beginning and the length parameters
                begin = i;
                length = rightLength;
            } else {
                // Right part is smaller or equal...
                if (rightLength > 1)
                    quickSort(array, i, rightLength);

                // Update the bottom parameter
                length = leftLength;
            }
        }
        // Length 2 is handled here; lengths 0 and 1 need no work.
        if (length == 2) {
            if (array[begin].compareTo(array[begin + 1]) > 0) {
                swap(array, begin, begin + 1);
            }
        }
    }

    /**
     * Searches for a given element in specified interval of a set of elements.
     * 
     * @param from
     *            Lower boundary.
     * @param to
     *            Upper boundary.
     * @param sortedValues
     *            Array of elements in the set.
     * @param element
     *            Element to be found.
     * @param positiveSearch
     *            Flag indicating whether it is needed to return only existing
     *            elements index or if the next bigger index should be returned.
     * @return The index of the element if such exists or -1 if such element is
     *         not contained in the set.
     */
    public static int search(int from, int to, ComparableElement[] sortedValues,
            ComparableElement element, boolean positiveSearch) {
        // Binary search over the inclusive range from..to. A match returns its index. A miss
        // returns -1 for a positive search; otherwise it returns the insertion point, which is the
        // index of the first larger element. Example: on [10, 20, 30], searching 25 returns 2.
        int l = from, idx = from, h = to;

        while (true) {
            if (l > h) {
                if (positiveSearch)
                    idx = -1;
                break;
            }

            idx = l + ((h - l) >> 1);
            int comp = element.compareTo(sortedValues[idx]);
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
     * Searches for a given element in specified interval of the set of
     * elements.
     * 
     * @param from
     *            Lower boundary.
     * @param to
     *            Upper boundary.
     * @param e
     *            Element to be found.
     * @param positiveSearch
     *            Flag indicating whether it is needed to return the index of
     *            this element if it exists as strictly positive otherwise to
     *            return -1 if there is no such element.
     * @return The index of the element if such exists or -1 if such element is
     *         not contained in the set.
     */
    public int search(int from, int to, ComparableElement e, boolean positiveSearch) {
        return search(from, to, getArray(), e, positiveSearch);
    }

}
