package com.zalnoren.pgui.event;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Defines an interface for classes that want to recieve MouseEvent and MouseMotionEvent events for a particular mouse
 * device.
 *
 */
public interface MouseInputListener extends MouseListener, MouseMotionListener {
	// There are no new methods for this interface.
}
