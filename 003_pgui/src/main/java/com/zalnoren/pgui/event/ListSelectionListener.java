package com.zalnoren.pgui.event;

import java.util.EventListener;

/**
 * A listener interface that provides callbacks for notifying of changes to a data model.
 *
 */
public interface ListSelectionListener extends EventListener {
	/**
	 * A listener which receives notifications describing changes to a value-selection model.
	 * <p>
	 * Note: Implementers of this type should not assume that the value or values have actually changed under the target
	 * selection model.
	 * 
	 * @param event the <code>ListSelectionEvent</code> which caused this to be called.
	 */
	void valueChanged(ListSelectionEvent event);
}
