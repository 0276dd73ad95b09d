package com.zalnoren.pgui.event;

import java.util.EventObject;

/**
 * An event that describes a change of the contents of a list model. The two indexes give the
 * inclusive range of the elements that were added, removed or changed.
 */
public class ListDataEvent extends EventObject {
    /** One end of the changed range. */
    protected int index0;

    /** The other end of the changed range. */
    protected int index1;

    /**
     * Constructs a new ListDataEvent.
     *
     * @param source the list model that has changed
     * @param index0 one end of the changed range
     * @param index1 the other end of the changed range
     */
    public ListDataEvent(Object source, int index0, int index1) {
        super(source);
        this.index0 = index0;
        this.index1 = index1;
    }

    /**
     * Returns one end of the changed range.
     *
     * @return the first index
     */
    public int getIndex0() {
        return index0;
    }

    /**
     * Returns the other end of the changed range.
     *
     * @return the second index
     */
    public int getIndex1() {
        return index1;
    }
}
