package com.zalnoren.pgui.tree;

import com.zalnoren.pgui.event.EventListenerList;
import com.zalnoren.pgui.event.TreeModelEvent;
import com.zalnoren.pgui.event.TreeModelListener;

import java.io.Serializable;

/**
 * Default TreeModel. Insertions and removals are reported with the parent, the child index and
 * the child; removals are reported after the child is detached. While the model is adjusting no
 * event is fired.
 */
public class TreeModelImpl implements TreeModel, Serializable {
    protected EventListenerList listenerList = new EventListenerList();

    protected TreeNode root;

    /** True while changes are made without events. */
    protected boolean adjusting = false;

    public TreeModelImpl(TreeNode root) {
        this.root = root;
    }

    public void addNodeInto(TreeNode child, TreeNode parent) {
        int index = parent.getChildCount();
        if (child.getParent() == parent)
            index--;
        insertNodeInto(child, parent, index);
    }

    public void addTreeModelListener(TreeModelListener l) {
        listenerList.add(TreeModelListener.class, l);
    }

    public TreeNode getRoot() {
        return root;
    }

    /**
     * The reported index is where the child ended up, since a node may order its children itself.
     */
    public void insertNodeInto(TreeNode child, TreeNode parent, int index) {
        parent.insert(child, index);
        int[] indices = {parent.getIndex(child)};
        fireTreeModelEvent(0, new TreeModelEvent(this, parent, indices, new Object[] {child}));
    }

    public void nodeChanged(TreeNode node) {
        if (node != null)
            fireTreeModelEvent(1, new TreeModelEvent(this, node));
    }

    public void nodeDataChanged(TreeNode node, Object data) {
        node.setNodeData(data);
        nodeChanged(node);
    }

    public void nodeStructureChanged(TreeNode node) {
        if (node != null)
            fireTreeModelEvent(3, new TreeModelEvent(this, node));
    }

    public void reload() {
        reload(root);
    }

    public void reload(TreeNode node) {
        nodeStructureChanged(node);
    }

    public void removeNodeFromParent(TreeNode node) {
        TreeNode parent = node.getParent();
        int[] indices = {parent.getIndex(node)};
        parent.remove(node);
        fireTreeModelEvent(2, new TreeModelEvent(this, parent, indices, new Object[] {node}));
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listenerList.remove(TreeModelListener.class, l);
    }

    public void setRoot(TreeNode root) {
        this.root = root;
        nodeStructureChanged(root);
    }

    public void setValueIsAdjusting(boolean adjusting) {
        this.adjusting = adjusting;
    }

    /**
     * Sends the event to the listeners, last added first: type 0 inserted, 1 changed, 2 removed,
     * 3 structure changed.
     */
    protected void fireTreeModelEvent(int type, TreeModelEvent event) {
        if (adjusting)
            return;
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] != TreeModelListener.class)
                continue;
            TreeModelListener l = (TreeModelListener) listeners[i + 1];
            switch (type) {
            case 0:
                l.treeNodesInserted(event);
                break;
            case 1:
                l.treeNodesChanged(event);
                break;
            case 2:
                l.treeNodesRemoved(event);
                break;
            default:
                l.treeStructureChanged(event);
            }
        }
    }
}
