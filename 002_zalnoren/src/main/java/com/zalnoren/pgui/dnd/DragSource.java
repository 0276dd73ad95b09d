package com.zalnoren.pgui.dnd;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;

/**
 * Represents a component which is drag source.
 */

public interface DragSource {
	/**
	 * Checked if a <code>DnDEvent</code> is valid for this <code>DragSource</code>.
	 * 
	 * @param event the <code>DnDEvent</code> to verify
	 * @return true if can drag with that event.
	 */
	public boolean isDragEnabled(final DnDEvent event);

	/**
	 * Starts a drag operation.
	 * 
	 * @param source the component where dragging starts.
	 * @param point the location of the cursor
	 * @param dndOp the allowed drag operations
	 * @param dragCursor the cursor during drag
	 * @return the operation result:
	 *         <ul>
	 *         <li>the real drag operation. <code>ACTION_NONE</code> if no operation performed
	 *         <li><code>ACTION_REJECTED</code> if dragging is rejected
	 */
	public int dragStarted(final Component source, final Point point, final int dndOp, final Cursor dragCursor);

	/**
	 * Finishes the drag operation.
	 * 
	 * @param event the DnD event
	 * @param dndOp the valid drag operations
	 */
	public void dragEnded(final DnDEvent event, final int dndOp);

	/**
	 * Notifies the component that item was dragged into view area.
	 * 
	 * @param event the DnD event
	 */
	public void dragEnter(final DnDEvent event);

	/**
	 * Notifies the component that item was dragged out of view area.
	 * 
	 * @param event the DnD event
	 */
	public void dragExit(final DnDEvent event);

	/**
	 * Notifies the component that item was dragged over it.
	 * 
	 * @param event the DnD event
	 */
	public void dragMove(final DnDEvent event);

	/**
	 * Returns the drag data.
	 * 
	 * @return the drag data.
	 */
	public Object getDragData();
}
