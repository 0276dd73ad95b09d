package com.zalnoren.pgui.dnd;

import com.zalnoren.pgui.DnDManager;

import java.awt.Component;
import java.awt.Point;
import java.util.EventObject;

/**
 * A class that represents an event that occurs during a DnD operation such as
 * dragStarted or dragOver. An instance describes the gesture involved, the
 * DnD operation and the components involved.
 */

public class DnDEvent extends EventObject {
    /** The source of the drag operation associated with this event. */
    protected DragSource source;

    /** The point in the coordinate system of the component. */
    protected Point point;

    /** The dnd operation associated with this event. */
    protected int dndOp;
    
    /**
     * The component currently under the drag, taken unchanged from the constructor argument and
     * returned by getDragOverComponent().
     */
    protected Component dragOverComponent;

    /**
     * Constructs a new DnDEvent.
     *
     * @param  source  the source of the DnD operation
     * @param  dnd_op  the dnd operation, one of the constants defined in com.zalnoren.pgui.DnDManager
     * @param  comp  the dragged over component
     * @param  p  the point where the drag started
     */
    public DnDEvent(DragSource source, Component comp, Point p, int dnd_op) {
        // EventObject rejects a null source with IllegalArgumentException, so every event needs a
        // non-null drag source.
        super(source);
        
        this.source = source;
        this.dragOverComponent = comp;
        // The point is stored as given, not copied. getX() and getY() read it directly, so
        // changing the caller's Point after construction changes this event.
        this.point = p;
        this.dndOp = dnd_op;
    }

    /**
     * Returns the dnd operation of this event.
     * 
     * @return operation the dnd operation, one of the constants defined in com.zalnoren.pgui.DnDManager
     */
    public int getDnDOperation() {
        return dndOp;
    }
    
    /**
     * Returns the component is currently beeing dragged over.
     * 
     * @return component the dragged over component
     */
    public Component getDragOverComponent() {
        return dragOverComponent;
    }
    
    /**
     * Returns the DragSource that fired this event.
     * 
     * @return source  the drag source
     */
    public DragSource getDragSource() {
        return source;
    }

    /**
     * Gets a copy of the point of this event in the Component's coordinates.
     * 
     * @return p  on the specified component
     */
    public Point getPoint() {
        // Returns a fresh copy so callers cannot move the point the event holds.
        return new Point(point);
    }

    /**
     * Gets the x position of the drag point relative to the coordinates system
     * of the component that is the drag source.
     * 
     * @return int  the value of x coordinate
     */
    public int getX() {
        return point.x;
    }

    /**
     * Gets the y position of the drag point relative to the coordinates system
     * of the component that is the drag source.
     * 
     * @return int  the value of y coordinate
     */
    public int getY() {
        return point.y;
    }

    /**
     * To provide a String representation for debugging purposes.
     * 
     * @return String
     */
    public String toString() {
        StringBuffer buff = new StringBuffer(getClass().getName());

        buff.append("[Source = ");
        buff.append(source);
        buff.append(", point: ");
        buff.append(point);
        buff.append(", DnD operation: ");
        // The operation is printed through the DnDManager singleton, so toString() needs that
        // manager to be available.
        buff.append(DnDManager.getInstance().operationToString(dndOp));
        return buff.toString();
    }
}
