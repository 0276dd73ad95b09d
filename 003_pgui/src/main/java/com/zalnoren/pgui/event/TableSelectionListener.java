package com.zalnoren.pgui.event;

import java.util.EventListener;

/**
 * Listens to the changes performed on the table component.
 *
 */

public interface TableSelectionListener extends EventListener {

	/**
	 * The listener notification when some change occurs. <p> <b>Note:</b> The given event can describe more than one change.
	 * Just because called <code>valueChanged()</code>, that doesn't mean the selected value changed.
	 * 
	 * @param event the <code>TableSelectionEvent</code>
	 */
	public void valueChanged(TableSelectionEvent event);
}
