package com.zalnoren.pgui.event;

import java.util.EventListener;

/**
 * The event listener about events for column model.
 */
public interface TreeTableColumnModelListener extends EventListener {

    /**
     * Called when a column is added to the column model.
     * 
     * @param e the event
     */
    void columnAdded(TreeTableColumnModelEvent e);

    /**
     * Called when a column is removed from the column model.
     * 
     * @param e the event
     */
    void columnRemoved(TreeTableColumnModelEvent e);
}
