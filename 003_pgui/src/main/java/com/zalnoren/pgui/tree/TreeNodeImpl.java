package com.zalnoren.pgui.tree;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Default TreeNode. The children vector is created with the first child and stays null until
 * then. Nodes compare by identity, since PTree keys its expansion tables by node.
 */
public class TreeNodeImpl implements TreeNode, Serializable {
    /** The parent, or null for a root. */
    protected TreeNode parent;

    /** The children in order, or null if this node never had one. */
    protected Vector children;

    /** The data object shown for this node. */
    protected Object nodeData;

    /** Whether the node was created to hold children. */
    protected boolean allowsChildren;

    public TreeNodeImpl() {
        this(null);
    }

    public TreeNodeImpl(Object nodeData) {
        this(nodeData, true);
    }

    public TreeNodeImpl(Object nodeData, boolean allowsChildren) {
        this.nodeData = nodeData;
        this.allowsChildren = allowsChildren;
    }

    /**
     * A child already under this node moves to the end.
     */
    public void add(TreeNode child) {
        insert(child, child.getParent() == this ? getChildCount() - 1 : getChildCount());
    }

    public Enumeration children() {
        return children == null ? new Vector().elements() : children.elements();
    }

    /**
     * Returns null for an index outside the children, which PTree tests for.
     */
    public TreeNode getChildAt(int index) {
        return index < 0 || index >= getChildCount() ? null : (TreeNode) children.elementAt(index);
    }

    public int getChildCount() {
        return children == null ? 0 : children.size();
    }

    public TreeNode getFirstChild() {
        return getChildCount() == 0 ? null : getChildAt(0);
    }

    public int getIndex(TreeNode child) {
        return children == null ? -1 : children.indexOf(child);
    }

    public TreeNode getLastChild() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public int getLevel() {
        int level = 0;
        for (TreeNode p = parent; p != null; p = p.getParent())
            level++;
        return level;
    }

    public TreeNode getNextSibling() {
        if (parent == null)
            return null;
        int index = parent.getIndex(this) + 1;
        return index < parent.getChildCount() ? parent.getChildAt(index) : null;
    }

    public Object getNodeData() {
        return nodeData;
    }

    public TreeNode getParent() {
        return parent;
    }

    public TreeNode[] getPath() {
        TreeNode[] path = new TreeNode[getLevel() + 1];
        TreeNode node = this;
        for (int i = path.length - 1; i >= 0; i--) {
            path[i] = node;
            node = node.getParent();
        }
        return path;
    }

    /**
     * Returns this node and all its descendants, each node before its children.
     */
    public Enumeration preorderEnumeration() {
        Vector nodes = new Vector();
        collect(nodes, this, true);
        return nodes.elements();
    }

    /**
     * Returns this node and all its descendants, each node after its children.
     */
    public Enumeration postorderEnumeration() {
        Vector nodes = new Vector();
        collect(nodes, this, false);
        return nodes.elements();
    }

    private static void collect(Vector nodes, TreeNode node, boolean preorder) {
        if (preorder)
            nodes.addElement(node);
        for (int i = 0; i < node.getChildCount(); i++)
            collect(nodes, node.getChildAt(i), preorder);
        if (!preorder)
            nodes.addElement(node);
    }

    public TreeNode getPreviousSibling() {
        if (parent == null)
            return null;
        int index = parent.getIndex(this) - 1;
        return index >= 0 ? parent.getChildAt(index) : null;
    }

    public TreeNode getRoot() {
        TreeNode root = this;
        while (root.getParent() != null)
            root = root.getParent();
        return root;
    }

    public void insert(TreeNode child, int index) {
        TreeNode oldParent = child.getParent();
        if (oldParent != null)
            oldParent.remove(child);
        if (children == null)
            children = new Vector();
        children.insertElementAt(child, index);
        child.setParent(this);
    }

    public boolean isLeaf() {
        return getChildCount() == 0;
    }

    public boolean isNodeAncestor(TreeNode node) {
        for (TreeNode p = this; p != null; p = p.getParent())
            if (p == node)
                return true;
        return false;
    }

    public boolean isNodeDescendant(TreeNode node) {
        return node != null && node.isNodeAncestor(this);
    }

    /**
     * Returns true if the node has no parent.
     */
    public boolean isRoot() {
        return parent == null;
    }

    /**
     * Removes the child at the index.
     */
    public void remove(int index) {
        remove(getChildAt(index));
    }

    public void remove(TreeNode child) {
        if (children != null && children.removeElement(child))
            child.setParent(null);
    }

    public void removeAllChildren() {
        for (int i = getChildCount() - 1; i >= 0; i--)
            getChildAt(i).setParent(null);
        if (children != null)
            children.removeAllElements();
    }

    public void setNodeData(Object data) {
        nodeData = data;
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    /**
     * Returns the text of the node data, or an empty string when there is none.
     */
    public String toString() {
        return nodeData == null ? "" : nodeData.toString();
    }
}
