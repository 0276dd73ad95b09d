package com.zalnoren.pgui.event;

import java.util.EventListener;

/**
 * A listener interface that provides callbacks for notifying of changes to a table model.
 */

public interface TableModelListener extends EventListener {
	/**
	 * Notified when a table model change occurs.
	 * 
	 * @param event the TableModelEvent.
	 */
	void tableChanged(TableModelEvent event);
}
