package com.zalnoren.pgui.event;

import com.zalnoren.pgui.tree.TreeNode;

import java.util.EventObject;

/**
 * An event that describes the expanding or collapsing a tree node.
 *
 */

public class TreeExpansionEvent extends EventObject {

	/**
	 * The expanded or collapsed tree node.
	 */
	protected TreeNode node;

	/**
	 * Constructs a <code>TreeExpansionEvent</code> object.
	 *
	 * @param source the tree component that caused the expansion or the collapsing.
	 * @param node the expanded/collapsed tree node.
	 */
	public TreeExpansionEvent(Object source, TreeNode node) {
		// EventObject rejects a null source. The node is stored and returned unchanged, and may be
		// null.
		super(source);
		this.node = node;
	}

	/**
	 * Returns the events tree node.
	 *
	 * @return the expanded/collapsed tree node.
	 */
	public TreeNode getNode() {
		return node;
	}
}
