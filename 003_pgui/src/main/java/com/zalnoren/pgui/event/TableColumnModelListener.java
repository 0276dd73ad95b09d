package com.zalnoren.pgui.event;

import java.util.EventListener;

/**
 * A listener interface that provides callbacks for notifying of changes to the table column model.
 *
 */

public interface TableColumnModelListener extends EventListener {
	/**
	 * Receives notification that a column was added to the table column model.
	 * 
	 * @param event the <code>TableColumnModelEvent</code> which caused this method to be called
	 */
	void columnAdded(TableColumnModelEvent event);

	/**
	 * Receives notification that a column was removed from the table column model.
	 * 
	 * @param event the <code>TableColumnModelEvent</code> which caused this method to be called
	 */
	void columnRemoved(TableColumnModelEvent event);
}
