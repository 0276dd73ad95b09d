package com.zalnoren.pgui.event;

import java.util.EventListener;

/**
 * This listener is notified about selection events that occur on a tree item.
 */
public interface TreeSelectionListener extends EventListener {
    /**
     * Invoked when the selected value in a tree item has changed. 
     * @param e change event
     */
    void valueChanged(TreeSelectionEvent e);
}
