package com.zalnoren.pgui.dnd;

/**
 * Implemented by the components from which drop could occur.
 * 
 */
public interface DropTarget {
    /**
     * Notification that the drop operation has been finished.
     * 
     * @param event  describing the event
     * @return status  status of the finished drop, one of the constants defined in com.zalnoren.pgui.DnDManager
     */
    public int dropEnded(DnDEvent event);

    /**
     * Notifies the target when a drop enters its area.
     * 
     * @param event  describing the event
     */
    public void dropEnter(DnDEvent event);

    /**
     * Notifies the target when a drop exits its area.
     * 
     * @param event  describing the event
     */
    public void dropExit(DnDEvent event);

    /**
     * Notifies the target when a drop moves over its area.
     * 
     * @param event  describing the event
     */
    public void dropMove(DnDEvent event);

    /**
     * Called periodically during drop in order to validate if that is an
     * valid target. If the component is not valid target, no drop can occur.
     * 
     * @param event  describing the event
     * @return true if it is a valid target or false otherwise
     */
    public boolean isDropEnabled(DnDEvent event);
}
