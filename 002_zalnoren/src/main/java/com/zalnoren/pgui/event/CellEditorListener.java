package com.zalnoren.pgui.event;

import java.util.EventListener;

/**
 * A listener interface that provides callbacks for notifying of changes to a cell editor's state.
 *
 */

public interface CellEditorListener extends EventListener {

	/**
	 * Receives notification that the editing of a cell's contents has stopped.
	 *
	 * @param event the <code>ChangeEvent</code> which caused this method to be called
	 */
	void editingStopped(ChangeEvent event);

	/**
	 * Receives notification that the editing of a cell's contents has been cancelled.
	 *
	 * @param event the <code>ChangeEvent</code> which caused this method to be called
	 */
	void editingCanceled(ChangeEvent event);
}
