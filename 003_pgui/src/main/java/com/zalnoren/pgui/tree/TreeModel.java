package com.zalnoren.pgui.tree;

import com.zalnoren.pgui.event.TreeModelListener;

/**
 * The data of a PTree: a root node and the edit operations on its nodes. Every change made through
 * the model is reported to the TreeModelListeners.
 */
public interface TreeModel {
    /**
     * Appends child to the children of parent.
     */
    void addNodeInto(TreeNode child, TreeNode parent);

    void addTreeModelListener(TreeModelListener l);

    TreeNode getRoot();

    /**
     * Inserts child into parent at the index.
     */
    void insertNodeInto(TreeNode child, TreeNode parent, int index);

    /**
     * Reports that the node itself (its data or look) changed.
     */
    void nodeChanged(TreeNode node);

    /**
     * Gives the node new data and reports the change.
     */
    void nodeDataChanged(TreeNode node, Object data);

    /**
     * Reports that the subtree under the node changed in an unknown way.
     */
    void nodeStructureChanged(TreeNode node);

    /**
     * Reports that the whole tree changed.
     */
    void reload();

    /**
     * Reports that the subtree under the node changed.
     */
    void reload(TreeNode node);

    void removeNodeFromParent(TreeNode node);

    void removeTreeModelListener(TreeModelListener l);

    void setRoot(TreeNode root);

    /**
     * While adjusting, changes are made silently; the caller reloads or rebuilds afterwards.
     */
    void setValueIsAdjusting(boolean adjusting);
}
