package com.zalnoren.pgui.event;

import com.zalnoren.pgui.MenuElement;

import java.awt.event.MouseEvent;
import java.util.EventListener;

/**
 * This interface serves for controlling D&D operations on menu items.
 *
 */

public interface MenuElementDragController extends EventListener {

	/**
	 * Checks if the specified mouse event allows the given <code>MenuElement</code> to be dragged.
	 * 
	 * @param e the mouse event to be proccessed
	 * @param source the source of mouse event
	 * @return whether this source <code>MenuElement</code> could be dragged
	 */
	public boolean isMenuElementDragEnabled(MouseEvent e, MenuElement source);

	/**
	 * Checks if the dragged <code>MenuElement</code> instance can be dropped on the other
	 * <code>MenuElement</code> instance on the specified mouse event.
	 * 
	 * @param e the mouse event to be proccessed
	 * @param activeSource source of active menu element sequence
	 * @param dest the menu element that focuses now
	 * @return whether this menuElement could be dropped
	 */
	public boolean isMenuElementDropEnabled(MouseEvent e, MenuElement activeSource, MenuElement dest);
}
