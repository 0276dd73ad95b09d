package com.zalnoren.pgui.tree;

import java.util.Enumeration;

/**
 * A node of a PTree model: it holds one data object, knows its parent and keeps an ordered list of
 * children. A node without children is a leaf.
 */
public interface TreeNode {
    /**
     * Appends a child, taking it from its old parent first.
     */
    void add(TreeNode child);

    /**
     * Enumerates the children in order.
     */
    Enumeration children();

    TreeNode getChildAt(int index);

    int getChildCount();

    /**
     * Returns the first child, or null for a leaf.
     */
    TreeNode getFirstChild();

    /**
     * Returns the index of the given child, or -1 if it is not a child of this node.
     */
    int getIndex(TreeNode child);

    /**
     * Returns the last child, or null for a leaf.
     */
    TreeNode getLastChild();

    /**
     * Returns the number of ancestors; the root has level 0.
     */
    int getLevel();

    /**
     * Returns the next child of the parent, or null.
     */
    TreeNode getNextSibling();

    Object getNodeData();

    TreeNode getParent();

    /**
     * Returns the nodes from the root down to this node.
     */
    TreeNode[] getPath();

    /**
     * Returns the previous child of the parent, or null.
     */
    TreeNode getPreviousSibling();

    /**
     * Returns the topmost ancestor, or this node if it has no parent.
     */
    TreeNode getRoot();

    /**
     * Inserts a child at the index, taking it from its old parent first.
     */
    void insert(TreeNode child, int index);

    boolean isLeaf();

    /**
     * Returns true if the node is this node or one of its ancestors.
     */
    boolean isNodeAncestor(TreeNode node);

    /**
     * Returns true if the node is this node or lies below it.
     */
    boolean isNodeDescendant(TreeNode node);

    /**
     * Removes the given child from this node.
     */
    void remove(TreeNode child);

    void removeAllChildren();

    void setNodeData(Object data);

    /**
     * Sets the parent only; the parent's children are not changed.
     */
    void setParent(TreeNode parent);
}
