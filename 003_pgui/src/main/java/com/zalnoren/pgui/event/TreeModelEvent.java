package com.zalnoren.pgui.event;

import com.zalnoren.pgui.tree.TreeNode;

import java.util.EventObject;

/**
 * An event which is used to provide information to TreeModelListener.
 * Indicates that a change has occurred on a tree's node or a set of nodes. It
 * encapsulates the information needed for providing information to the treeModelListener
 * in cases of changes in the tree model.
 *
 */
public class TreeModelEvent extends EventObject {
    /**
     * The node the change is reported against, returned by getNode().
     */
    protected TreeNode node;
    protected int[] childIndices;
    protected Object[] children;

    /**
     * Constructs a new TreeModelEvent of the specified source and node
     * for changes which affect the tree's structure.
     * 
     * @param source the tree model that has changed
     * @param node the node on which the change is performed 
     * (can be different than the topmost node from the changes)
     */
    public TreeModelEvent(Object source, TreeNode node) {
        super(source);
        
        this.node = node;
        
        // The structural constructor sets the indices to an empty array but leaves children null.
        // getChildIndices() therefore returns an empty array, while getChildren() returns null.
        childIndices = new int[0];
    }
    
    /**
     * Constructs a new TreeModelEvent of the specified source and node
     * children for changes.
     * 
     * @param source the tree model that has changed
     * @param node the node on which the change is performed 
     * (can be different than the topmost node from the changes)
     * @param childIndices the indices of the changed nodes
     * @param children the changed children
     */
    public TreeModelEvent(Object source, TreeNode node, int[] childIndices, Object[] children) {
        super(source);
        
        this.node = node;
        // Both arrays are kept by reference and may be null. The getters hand out copies.
        this.childIndices = childIndices;
        this.children = children;
   }

    /**
     * Returns a copy of the indices of the changed children.
     * 
     * @return the child indices or null
     */
    public int[] getChildIndices() {
        // Copies the array so callers cannot change the event's indices. It returns null only when
        // null was passed to the constructor.
        if (childIndices != null) {
            int length = childIndices.length;
            int[] copy = new int[length];
            System.arraycopy(childIndices, 0, copy, 0, length);
            return copy;
        }
        return null;
    }

    /**
     * Returns a copy of the changed children.
     * 
     * @return the children or null
     */
    public Object[] getChildren() {
        if (children != null) {
            int length = children.length;
            Object[] copy = new Object[length];
            System.arraycopy(children, 0, copy, 0, length);
            return copy;
        }
        return null;
    }
    
    /**
     * Returns the topmost parent for those nodes 
     * which are in the event children array.
     *   
     * @return the parent node of this event
     */
    public TreeNode getNode() {
        return node;
    }
    
    /**
     * Returns string representation of this event.
     * 
     * @return string representation
     */
    public String toString() {
        StringBuffer buf = new StringBuffer(getClass().getName());
        // Only the node is printed. The child indices and children are left out.
        buf.append("[node: ").append(node).append("]");
        return buf.toString();
    }
 }
