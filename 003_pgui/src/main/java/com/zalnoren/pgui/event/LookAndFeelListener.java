package com.zalnoren.pgui.event;

import java.util.EventListener;

/**
 * Listener for changing the look and feel of PGUI.
 */
public interface LookAndFeelListener extends EventListener {
	/**
	 * Invoked when the look and feel has been changed.
	 * 
	 * @param e the event
	 */
	void lookAndFeelChanged(LookAndFeelEvent e);
}
