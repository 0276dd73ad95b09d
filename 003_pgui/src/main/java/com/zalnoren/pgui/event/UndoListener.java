package com.zalnoren.pgui.event;

import java.util.EventListener;

/**
 * This listener will be notified about changes in the undo queue.
 */
public interface UndoListener extends EventListener {

	/**
	 * Invoked when the undo state has changed.
	 * @param e the undo event
	 */
	void undoStateChanged(UndoEvent e);

}
