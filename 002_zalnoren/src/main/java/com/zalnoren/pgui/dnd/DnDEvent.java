package com.zalnoren.pgui.dnd;

import com.zalnoren.pgui.DnDManager;

import java.awt.Component;
import java.awt.Point;
import java.util.EventObject;

/**
 * Drag and Drop event.
 */

public class DnDEvent extends EventObject {
	/**
	 * Type of the drop operation.
	 * 
	 * @see com.zalnoren.pgui.dnd.DnDConstants
	 */
	protected int dndOp;
	/**
	 * Cursor's coordinates.
	 */
	protected Point point;
	/**
	 * A <code>DragSource</code> that is involved in DnD.
	 */
	protected DragSource source;
	/**
	 * A component that is the drop target during DnD operation.
	 */
	protected Component dragOverComponent;

	/**
	 * Creates an instance of <code>DnDEvent</code> with specified params.
	 * 
	 * @param source a <code>DragSource</code> that is the source of event
	 * @param dragOverComponent is the drop target during DnD operation
	 * @param point an <code>Point</code> coordinates of the mouse cursor
	 * @param dndOp an <code>int</code> drop operation
	 */
	public DnDEvent(DragSource source, Component dragOverComponent, Point point, int dndOp) {
		// The drag source is also the EventObject source, so getSource() and getDragSource()
		// return the same object. A null source makes EventObject throw IllegalArgumentException.
		super(source);
		this.source = source;
		this.dragOverComponent = dragOverComponent;
		this.point = point;
		this.dndOp = dndOp;
	}

	/**
	 * Returns the <code>DragSource</code> involved in DnD operation.
	 * 
	 * @return the <code>DragSource</code> involved in DnD operation or null if no such exists currently
	 */
	public DragSource getDragSource() {
		return source;
	}

	/**
	 * Returns the target component during DnD operation.
	 * 
	 * @return the target component during DnD operation or null if no such exist currently
	 */
	public Component getDragOverComponent() {
		return dragOverComponent;
	}
	/**
	 * The drop operation.
	 * 
	 * @return the type of the drop operation
	 * @see DnDConstants
	 */
	public int getDnDOperation() {
		return dndOp;
	}

	/**
	 * The cursor's location.
	 * 
	 * @return the cursor's location
	 */
	public Point getPoint() {
		// Returns a copy, so a caller cannot move the stored point. getX() and getY() read the
		// stored point directly, and all three throw NullPointerException if the point was null.
		return new Point(point);
	}

	/**
	 * Returns the cursor's x coordinate.
	 * 
	 * @return the cursor's x coordinate
	 */
	public int getX() {
		return point.x;
	}

	/**
	 * Returns the cursor's y coordinate.
	 * 
	 * @return the cursor's y coordinate
	 */
	public int getY() {
		return point.y;
	}

	/**
	 * Returns the <code>String</code> representation of this <code>DnDEvent</code> instance.
	 * 
	 * @return <code>String</code> representation of this <code>DnDEvent</code> instance
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer(getClass().getName());
		buffer.append("[Source = ");
		buffer.append(source);
		buffer.append(", point: ");
		buffer.append(point);
		buffer.append(", DnD operation: ");
		// The operation is shown through the DnDManager singleton rather than as its raw int
		// value.
		buffer.append(DnDManager.getInstance().operationToString(dndOp));
		return buffer.toString();
	}
}
