package com.zalnoren.pgui.event;

import java.util.EventListener;

/**
 * The listener which will be notified when data in the list is changed.
 *
 */
public interface ListDataListener extends EventListener {
    /**
     * Notification that contents of the list has been changed.
     * 
     * @param event describing the event
     */
    public void contentsChanged(ListDataEvent event);

    /**
     * Notification about an interval in data has been added to the list.
     * 
     * @param event describing the event
     */
    public void intervalAdded(ListDataEvent event);

    /**
     * Notification about an interval of data has been removed from the list.
     * 
     * @param event  describing the event
     */
    public void intervalRemoved(ListDataEvent event);

    /**
     * Notification that the model has been reset.
     * 
     * @param event describing the event
     */
    public void resetContents(ListDataEvent event);
}
