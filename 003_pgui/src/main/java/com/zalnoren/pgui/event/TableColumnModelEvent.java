package com.zalnoren.pgui.event;

import java.util.EventObject;

/**
 * Tells the listeners of a table column model that columns were added or removed.
 */
public class TableColumnModelEvent extends EventObject {

    /** The first column index of the change. */
    protected int fromIndex;

    /** The last column index of the change. */
    protected int toIndex;

    /**
     * Constructs the event for the column range from..to of the given column model.
     */
    public TableColumnModelEvent(Object source, int from, int to) {
        super(source);
        fromIndex = from;
        toIndex = to;
    }
}
