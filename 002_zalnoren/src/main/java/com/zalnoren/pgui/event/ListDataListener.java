package com.zalnoren.pgui.event;

import java.util.EventListener;

/**
 * A listener interface that provides callbacks for notifying of changes to a data model.
 *
 */
public interface ListDataListener extends EventListener {
	/**
	 * Receives notification that an object has been inserted.
	 *
	 * @param event the <code>ListDataEvent</code> which caused this to be called.
	 */
	void intervalAdded(ListDataEvent event);

	/**
	 * Receives notification that an object has been removed.
	 *
	 * @param event the <code>ListDataEvent</code> which caused this to be called.
	 */
	void intervalRemoved(ListDataEvent event);

	/**
	 * Receives notification that an object has been changed.
	 *
	 * @param event the <code>ListDataEvent</code> which caused this to be called.
	 */
	void contentsChanged(ListDataEvent event);

	/**
	 * Receives notification that the whole contents have been reset.
	 * 
	 * @param event the <code>ListDataEvent</code> which caused this to be called.
	 */
	void resetContents(ListDataEvent event);
}
