package com.zalnoren.pgui.event;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventListener;

/**
 * This interface serves for controlling <code>MouseEvent</code>-s proxing on the other components.
 *
 */

public interface MouseProxyController extends EventListener {
	/**
	 * Checks if the proxing of the mouse event can be authorized.
	 * 
	 * @param e the mouse event that should be proxed
	 * @param source the component that the mouse event should be resubmitted to
	 * @return true - if the event can be resubmitted; otherwise false
	 */
	public boolean canProxy(MouseEvent e, Component source);
}
