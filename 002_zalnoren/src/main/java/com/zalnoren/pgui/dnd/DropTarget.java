package com.zalnoren.pgui.dnd;

/**
 * Receives the drop-side callbacks of a drag. dropEnter, dropMove and dropExit are called while
 * the item is over the component, and dropEnded is called when it is released.
 */
public interface DropTarget {
	/**
	 * Notifies the component that an item was dropped.
	 * 
	 * @param event the DnD event
	 * @return the operarion to perform.
	 */
	public int dropEnded(final DnDEvent event);

	/**
	 * Notifies the component that item was dragged into view area.
	 * 
	 * @param event the DnD event
	 */
	public void dropEnter(final DnDEvent event);

	/**
	 * Notifies the component that item was dragged out of view area.
	 * 
	 * @param event the DnD event
	 */
	public void dropExit(final DnDEvent event);

	/**
	 * Notifies the component that item was dragged over it.
	 * 
	 * @param event the DnD event
	 */
	public void dropMove(final DnDEvent event);

	/**
	 * Checks if dropping is allowed for the given event.
	 * 
	 * @param event the DnD event
	 * @return true if the item can be dropped
	 */
	public boolean isDropEnabled(final DnDEvent event);
}
