package com.zalnoren.pgui.event;

import java.util.EventListener;

/**
 * A listener interface that provides callbacks for notifying of changes to a tree expanding or collapsing.
 */

public interface TreeExpansionListener extends EventListener {

	/**
	 * Receives notification that an tree node was expanded.
	 *
	 * @param event the <code>TreeExpansionEvent</code> which caused this to be called.
	 */
	public void treeExpanded(TreeExpansionEvent event);

	/**
	 * Receives notification that an tree node was collapsed.
	 *
	 * @param event the <code>TreeExpansionEvent</code> which caused this to be called.
	 */
	public void treeCollapsed(TreeExpansionEvent event);
}
