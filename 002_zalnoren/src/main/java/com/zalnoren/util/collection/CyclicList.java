package com.zalnoren.util.collection;

import java.util.Vector;

/**
 * A Vector with a cursor, index, marking the current top; -1 means there is no top. Inherited
 * Vector methods such as add or remove do not update index.
 */
public class CyclicList extends Vector {

    int index = -1;

    /**
     * Puts the object on top of the list.
     * If object is not in the list, the object is inserted after the current top and becomes the top.
     * if object is in the list, but not on top, it becomes the top of the list.
     * if object is on top, nothing happens.
     * 
     * @param obj The object to bring on top.
     */
    public void bringToTop(Object obj) {

        int ind = indexOf(obj);

        // The new item goes right after the old top and becomes the top.
        if (ind < 0) {

            // Does not contain the object - insert
            super.insertElementAt(obj, ++index);
        } else if (ind == index) {

            // Already on top
            return;
        } else // It is somewhere in the list - remove it and insert it at top
        {
            // Removing an item before the top shifts the top down by one. [a,b,c] with top c and
            // bringToTop(a): index goes 2 to 1, the remove leaves [b,c], and the insert at 2 gives
            // [b,c,a].
            if (ind < index) {

                index--;
            }

            removeElementAt(ind);

            super.insertElementAt(obj, ++index);
        }
    }

    /**
     * Adds a new object right after the current top.
     * The current top is unchanged, unless the list was empty,
     * in which case the new object becomes the top.
     */
    public void addItem(Object obj) {

        // The first item becomes the top; later items go after the top without moving it.
        if (index < 0) // The thing is empty
        {
            super.addElement(obj);

            index = 0;
        } else {
            super.insertElementAt(obj, index + 1);
        }
    }

    /**
     * Removes the top with that object and shows the next.
     * @return the object at top of the stack, after removing the current.
     */
    public Object pop() {

        if (index == -1) {

            return null;
        }

        // The previous item becomes the top, wrapping to the last item when the top was at 0:
        // [a,b,c] with top a becomes [b,c] with top c.
        removeElementAt(index);
        index--;

        if (index == -1) {

            index = size() - 1;
        }

        if (index == -1) // That was the last one
        {
            return null;
        } else {

            return elementAt(index);
        }
    }

    /**
     * Moves the stack top one position back. The upper one moves down.
     * 
     * @return the object at Top - 1.
     */
    public Object moveBack() {

        if (index == -1) {

            return null;
        }

        // The top wraps from 0 to the last item; with one item it stays on that item.
        index--;

        if (index == -1) {

            index = size() - 1;
        }

        if (index == -1) // That was the last one
        {
            return null;
        } else {
            return elementAt(index);
        }
    }

    /**
     * Removes all elements from the list and resets the index.
     */
    public void clear() {

        index = -1;

        super.removeAllElements();
    }
}
