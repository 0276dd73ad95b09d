package com.zalnoren.pgui.event;

import java.util.EventListener;

/**
 * Listener for the menu-related actions.
 *
 */
public interface PopupMenuListener extends EventListener {
	/**
	 * Invoked before a pop-up will be set visible.
	 * 
	 * @param e the <code>PopupMenuEvent</code> instance
	 */
	void popupMenuWillShow(PopupMenuEvent e);

	/**
	 * Invoked before a pop-up will be set invisible.
	 * 
	 * @param e the <code>PopupMenuEvent</code> instance
	 */
	void popupMenuWillHide(PopupMenuEvent e);

	/**
	 * Invoked if the pop-up is canceled.
	 * 
	 * @param e the <code>PopupMenuEvent</code> instance
	 */
	void popupMenuCanceled(PopupMenuEvent e);
}
