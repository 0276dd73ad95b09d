package com.zalnoren.pgui.event;

import java.util.EventListener;

/**
 * A listener interface that provides callbacks for notifying of changes to a tree data model.
 *
 */

public interface TreeModelListener extends EventListener {

	/**
	 * Receives notification that the tree data model has been changed.
	 *
	 * @param event the <code>TreeModelEvent</code> which caused this method to be called.
	 */
	void treeNodesChanged(TreeModelEvent event);

	/**
	 * Receives notification that a node of the tree data model has been inserted.
	 *
	 * @param event the <code>TreeModelEvent</code> which caused this method to be called.
	 */
	void treeNodesInserted(TreeModelEvent event);

	/**
	 * Receives notification that a node of the tree data model has been removed.
	 *
	 * @param event the <code>TreeModelEvent</code> which caused this method to be called.
	 */
	void treeNodesRemoved(TreeModelEvent event);

	/**
	 * Receives notification that the structure of the tree data model has been changed.
	 *
	 * @param event the <code>TreeModelEvent</code> which caused this method to be called.
	 */
	void treeStructureChanged(TreeModelEvent event);

}
