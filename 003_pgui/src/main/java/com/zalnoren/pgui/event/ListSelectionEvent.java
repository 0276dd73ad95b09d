package com.zalnoren.pgui.event;

import java.util.EventObject;

/**
 * An event that characterizes a change in the current selection of a list or tree. The indexes
 * give the range of rows whose selection state (or lead/anchor) may have changed.
 */
public class ListSelectionEvent extends EventObject {
    /** First row of the changed range. */
    protected int firstIndex;

    /** Last row of the changed range. */
    protected int lastIndex;

    /** True if this is one of a series of changes. */
    protected boolean isAdjusting;

    /**
     * Constructs a new ListSelectionEvent.
     *
     * @param source the object that changed its selection
     * @param firstIndex the first row of the changed range
     * @param lastIndex the last row of the changed range
     * @param isAdjusting true if this is one of a series of changes
     */
    public ListSelectionEvent(Object source, int firstIndex, int lastIndex, boolean isAdjusting) {
        super(source);
        this.firstIndex = firstIndex;
        this.lastIndex = lastIndex;
        this.isAdjusting = isAdjusting;
    }

    /**
     * Returns the first row of the changed range.
     *
     * @return the first changed row
     */
    public int getFirstIndex() {
        return firstIndex;
    }

    /**
     * Returns the last row of the changed range.
     *
     * @return the last changed row
     */
    public int getLastIndex() {
        return lastIndex;
    }

    /**
     * Returns true if this is one of a series of changes.
     *
     * @return the isAdjusting flag
     */
    public boolean getValueIsAdjusting() {
        return isAdjusting;
    }
}
