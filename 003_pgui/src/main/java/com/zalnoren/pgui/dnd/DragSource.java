package com.zalnoren.pgui.dnd;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;

/**
 * Implemented by the components where drag operations could be started.
 *
 */
public interface DragSource {
    /**
     * Notify that the drag operation has finished.
     * 
     * @param event  describing the event
     * @param status  status code, one of the constants defined in com.zalnoren.pgui.DnDManager
     */
    public void dragEnded(DnDEvent event, int status);

    /**
     * Notifies the source when a drag enters its area.
     * 
     * @param event  describing the event
     */
    public void dragEnter(DnDEvent event);

    /**
     * Notifies the source when a drag exits its area.
     * 
     * @param event  describing the event
     */
    public void dragExit(DnDEvent event);

    /**
     * Notifies the source when a drag moves over its area.
     * 
     * @param event  describing the event
     */
    public void dragMove(DnDEvent event);

    /**
     * Notifies the source about a new drag operation.
     * 
     * @param comp  the component where the drag started
     * @param p  the start point of the drag
     * @param dnd_op  the drag operation, one of the constants defined in com.zalnoren.pgui.DnDManager
     * @param cursor  the cursor to be shown during the operation
     * @return status  of the started drag, one of the constants defined in com.zalnoren.pgui.DnDManager
     */
    public int dragStarted(Component comp, Point p, int dnd_op, Cursor cursor);
    
    /**
     * Get the data which should be passed to the DropTarget when drop occurs.
     * 
     * @return the drag data.
     */
    public Object getDragData();

    /**
     * Called periodically during drag or drop, in order to validate if that is an valid source.
     * If the component is not valid source, no drop can occur.
     * 
     * @param event  describing the event
     * @return true if it is a valid source or false otherwise
     */
    public boolean isDragEnabled(DnDEvent event);
}
