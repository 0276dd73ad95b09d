package com.zalnoren.pgui.event;

import com.zalnoren.pgui.tree.TreeNode;

import java.util.EventObject;

/**
 * An event describing the changes in tree model.
 *
 */

public class TreeModelEvent extends EventObject {

	/**
	 * Indices of the changed children.
	 */
	protected int[] childIndices;

	/**
	 * Children changed.
	 */
	protected Object[] children;

	/**
	 * The tree node of the reported changes.
	 */
	protected TreeNode node;

	/**
	 * Constructs a <code>TreeModelEvent</code> object with the specified source, node, child indices and children.
	 *
	 * @param source the source tree model
	 * @param node the parent of the changed children
	 * @param childIndices the indices of children whereupon events for the children occurred
	 * @param children the children that were modified
	 */
	public TreeModelEvent(Object source, TreeNode node, int[] childIndices, Object[] children) {
		// The arrays are kept by reference. The getters copy on read, so a caller changing the
		// passed arrays afterwards changes what later getters return.
		super(source);
		this.node = node;
		this.childIndices = childIndices;
		this.children = children;
	}

	/**
	 * Constructs a <code>TreeModelEvent</code> object.
	 *
	 * @param source the source tree model
	 * @param node the tree node of change
	 */
	public TreeModelEvent(Object source, TreeNode node) {
		super(source);
		this.node = node;
		// In this form the child indices are a zero-length array but children stays null.
		// getChildIndices() then returns an empty array while getChildren() returns null.
		this.childIndices = new int[] {};
	}

	/**
	 * Returns the parent of the changed children.
	 *
	 * @return the parent of the changed children.
	 */
	public TreeNode getNode() {
		return node;
	}

	/**
	 * Returns the children that were modified.
	 *
	 * @return the children that were modified.
	 */
	public Object[] getChildren() {
		// A fresh array is returned on each call. The child objects themselves are shared, not
		// copied.
		if (children != null) {
			int length = children.length;
			Object[] array = new Object[length];
			System.arraycopy(children, 0, array, 0, length);
			return array;
		}
		return null;
	}

	/**
	 * Returns the indices of children whereupon events for the children occurred.
	 *
	 * @return the indices of children whereupon events for the children occurred.
	 */
	public int[] getChildIndices() {
		if (childIndices != null) {
			int length = childIndices.length;
			int[] indexes = new int[length];
			System.arraycopy(childIndices, 0, indexes, 0, length);
			return indexes;
		}
		return null;
	}

	/**
	 * Returns the string representation of this <code>TreeModelEvent</code> instance.
	 *
	 * @return the string representation of this <code>TreeModelEvent</code> instance.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer(getClass().getName());
		// Only the node is printed, not the children or their indices.
		buffer.append("[node: ").append(node).append("]");
		return buffer.toString();
	}
}
