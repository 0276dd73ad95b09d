package com.zalnoren.pgui.dnd;

import java.awt.Point;

/**
 * Indicates that the component automatically scrolls when an item is dragged over it.
 */

public interface DnDAutoscroll {
	/**
	 * Called to perform autoscrolling of the view of the highlighted component.
	 * 
	 * @param point the dragged point in the drop coordinate system
	 * @return the result of the autoscrolling
	 */
	public boolean autoscroll(Point point);
}
