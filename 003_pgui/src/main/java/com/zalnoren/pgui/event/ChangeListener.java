package com.zalnoren.pgui.event;

import java.util.EventListener;

/**
 * A listener interface that provides callbacks for notifying of changes to a data model.
 *
 */

public interface ChangeListener extends EventListener {

	/**
	 * Receives notification that the data model has been changed.
	 *
	 * @param event the <code>ChangeEvent</code> which caused this method to be called
	 */
	void stateChanged(ChangeEvent event);
}
