package com.zalnoren.pgui.event;

import java.util.EventListener;

/**
 * Listens to the changes performed on the text-oriented component.
 *
 */

public interface TextSelectionListener extends EventListener {

	/**
	 * The event which is fired each time a text-oriented component performs a change.
	 * 
	 * @param event the TextSelectionEvent which is fired as soon as a change is performed
	 */
	public void selectionChanged(TextSelectionEvent event);
}
