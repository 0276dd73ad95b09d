/*
 * Fills a StringOrderedSet through addElement and checks its ordering, lookup and removal. The set
 * keeps its strings sorted and drops duplicates, so getArray and elementAt read them in ascending
 * order. search either finds a string's index or, when asked, the index where it would be
 * inserted.
 */
package com.zalnoren.util.collection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The ordering rules the completion list of the editor rests on.
 */
public class StringOrderedSetTest {

    private StringOrderedSet set(String... values) {
        StringOrderedSet set = new StringOrderedSet();
        for (String v : values)
            set.addElement(v);
        return set;
    }

    @Test
    public void keepsEachStringOnceInAscendingOrder() {
        StringOrderedSet set = set("pear", "apple", "fig", "kiwi", "apple", "banana", "date", "cherry");
        assertArrayEquals(new String[] {"apple", "banana", "cherry", "date", "fig", "kiwi", "pear"},
                          set.getArray());
        assertEquals("cherry", set.elementAt(2));
        String[] array = {"d", "b", "e", "a", "c", "a"};
        // quickSort sorts only indices 1 to 4 inclusive: b, e, a, c become a, b, c, e, while the d
        // at 0 and the a at 5 stay put.
        StringOrderedSet.quickSort(array, 1, 4);
        assertArrayEquals(new String[] {"d", "a", "b", "c", "e", "a"}, array);
    }

    @Test
    public void searchFindsIndexOrInsertionPoint() {
        StringOrderedSet set = set("b", "d", "f");
        // With the flag true, a missing string gives -1; with it false, c falls between b and d at
        // index 1, a goes before everything at 0, g goes past the end at 3, and an empty set gives
        // 0.
        assertEquals(1, set.search("d", true));
        assertEquals(-1, set.search("c", true));
        assertEquals(1, set.search("c", false));
        assertEquals(0, set.search("a", false));
        assertEquals(3, set.search("g", false));
        assertEquals(0, new StringOrderedSet().search("x", false));
    }

    @Test
    public void removedStringsLeaveTheOrder() {
        StringOrderedSet set = set("c", "a", "b");
        // The array is requested once before the removal, so the later getArray shows that the
        // removal is reflected afterwards.
        set.getArray();
        set.removeElement("b");
        assertFalse(set.hasElement("b"));
        assertArrayEquals(new String[] {"a", "c"}, set.getArray());
        set.removeAllElements();
        assertEquals(0, set.size());
        assertTrue(set.getArray().length == 0);
    }
}
