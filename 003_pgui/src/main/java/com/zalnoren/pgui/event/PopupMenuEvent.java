package com.zalnoren.pgui.event;

import java.util.EventObject;

/**
 * The event that characterizes a menu-related action.
 *
 */

public class PopupMenuEvent extends EventObject {
	/**
	 * Constructs PopupMenuEvent instance with specified source.
	 * 
	 * @param source the source of menu-related event
	 */
	public PopupMenuEvent(Object source) {
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
	}
}
