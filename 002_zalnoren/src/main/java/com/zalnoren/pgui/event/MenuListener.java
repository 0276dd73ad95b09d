package com.zalnoren.pgui.event;

import java.util.EventListener;

/**
 * Listener for the menu-related actions.
 *
 */
public interface MenuListener extends EventListener {
	/**
	 * Invoked when a menu is selected.
	 * 
	 * @param e the menu event
	 */
	void menuSelected(MenuEvent e);

	/**
	 * Invoked before a menu is deselected
	 * 
	 * @param e the menu event
	 */
	void menuDeselected(MenuEvent e);

	/**
	 * Invoked if the menu is canceled.
	 * 
	 * @param e the menu event
	 */
	void menuCanceled(MenuEvent e);
}
