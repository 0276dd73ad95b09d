package com.zalnoren.pgui.event;

import java.util.EventListener;

/**
 * This listener is notified before a tree node expands or collapses.
 */
public interface TreeShouldExpandListener extends EventListener {
	/**
	 * Invoked when a node is about to be expanded.
	 * Must return the <code>false</code> to stop the expand.
	 * @param e change event
	 */
    boolean treeShouldExpand(TreeExpansionEvent e);
    /**
	 * Invoked when a node is about to be collapsed.
	 * Must return the <code>false</code> to stop the collapse.
	 * @param e change event
	 */
    boolean treeShouldCollapse(TreeExpansionEvent e);
}
