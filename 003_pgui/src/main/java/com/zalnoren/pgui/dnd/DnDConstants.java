package com.zalnoren.pgui.dnd;

/**
 * Drag and Drop constants.
 */

public interface DnDConstants {
	// constants for rejecting a DnD and no DnD operation
	/**
	 * Reject dragging or dropping.
	 */
	public static final int ACTION_REJECTED = -1;
	/**
	 * No DnD operation.
	 */
	public static final int ACTION_NONE = 0;

	// drag actions
	/**
	 * The draged item is copied to the drop target.
	 */
	public static final int ACTION_COPY = 1;
	/**
	 * The source determines when to copy or move the dragged item.
	 */
	public static final int ACTION_COPY_OR_MOVE = 2;
	/**
	 * The draged item is moved to the drop target.
	 */
	public static final int ACTION_MOVE = 3;
	/**
	 * Allows the draged to item to provide a link to the drop target.
	 */
	public static final int ACTION_LINK = 4;
	/**
	 * Allows the draged to item to provide a reference to the drop target.
	 */
	public static final int ACTION_REFERENCE = 5;
}
