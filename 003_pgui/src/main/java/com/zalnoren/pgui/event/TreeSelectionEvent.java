package com.zalnoren.pgui.event;

import com.zalnoren.pgui.tree.TreeNode;

import java.util.EventObject;

/**
 * An event that characterizes the shifts of the selection state of a tree node
 * or the focus of the selection. A SelectionEvent characterizes a change in the
 * current selection and changes of the selection state, that is node from which
 * the event is happened.
 * 
 */
public class TreeSelectionEvent extends EventObject {
	/** The source tree node of this event. */
    protected TreeNode newNode;
    
    /** If the event is for node selection, then is the node currently selected. */
    protected boolean isNewSelected;
    
    /** The previously selected or focused node. */
    protected TreeNode oldNode;
    
    /** The range of indices whose selection has changed, -1 if not specified. */
    protected int firstIndex = -1;
    /**
     * -1 means the end of the range was not given, the same as firstIndex.
     */
    protected int lastIndex = -1;
    /**
     * Defaults to false unless the seven-argument constructor sets it.
     */
    protected boolean isAdjusting = false;
    
    /**
     * Constructs a new TreeSelectionEvent of the specified source and node
     * for changed of selection.
     * 
     * @param source the tree model that has changed
     * @param newNode the newly selected tree node
     * @param isNewSelected if the newly selected node should be marked as selected or not
     * @param oldNode the tree node that was previously selected
     */
    
    public TreeSelectionEvent(Object source, TreeNode newNode, boolean isNewSelected, TreeNode oldNode) {
        // This form leaves firstIndex and lastIndex at -1 and isAdjusting false.
        super(source);
        this.newNode = newNode;
        this.isNewSelected = isNewSelected;
        this.oldNode = oldNode;
    }
    
    /**
     * Constructs a new TreeSelectionEvent of the specified source and node
     * for changed of selection.
     * 
     * @param source the tree model that has changed
     * @param newNode the newly selected/focused tree node
     * @param isNewSelected if the newly selected node should be marked as selected or not
     * @param oldNode the tree node that was previously selected
     * @param firstIndex the first index in the range of indices whose selection has changed.
     * @param lastIndex the last index in the range of indices whose selection has changed.
     * @param isAdjusting whether this is considered to be one of multiple changes.
     */
    public TreeSelectionEvent(Object source, TreeNode newNode, boolean isNewSelected, 
            TreeNode oldNode, int firstIndex, int lastIndex, boolean isAdjusting) {
        // The index range is stored without checks, so firstIndex may be greater than lastIndex,
        // or either may be -1.
        super(source);
        
        this.newNode = newNode;
        this.isNewSelected = isNewSelected;
        this.oldNode = oldNode;
        this.firstIndex = firstIndex;
        this.lastIndex = lastIndex;
        this.isAdjusting = isAdjusting;
    }
    
    /**
     * Returns index in the range of changed selection of the first changed
     * cell.
     *
     * @return the index of the first changed cell.
     */
    public int getFirstIndex() {
        return firstIndex;
    }

    /**
     * Returns index in the range of changed selection of the last changed
     * cell.
     * 
     * @return the index of the last changed cell.
     */
    public int getLastIndex() {
        return lastIndex;
    }

    /**
     * Returns the node that changed selection state or focus.
     * 
     * @return the changed tree node
     */
    public TreeNode getNode() {
        // Returns the new node, not the old one. The previous node comes from getOldNode().
        return newNode;
    }
    
    /**
     * Returns the old tree node whose selection state changed 
     * or from which the focus is moved.
     * 
     * @return the previous tree node
     */
    public TreeNode getOldNode() {
        return oldNode;
    }
    
    /**
     * Returns the isAdjusting flag on this event. The value doesn't make
     * sense when single selection is used in the selection model.
     * 
     * @return the isAdjusting flag.
     */
    public boolean getValueIsAdjusting() {
        return isAdjusting;
    }
    
    /**
     * Returns whether the node is currently added to the 
     * selected nodes or that is only focus change.
     * 
     * @return true when the node is added UI representation and false
     * if it is or will be removed.
     */
    public boolean isSelected() {
        // Returns false both when the node is being deselected and when only the focus moved.
        return isNewSelected;
    }
    
    /**
     * Returns string representation of this event.
     * 
     * @return string representation
     */
    public String toString() {
        // For example: "...TreeSelectionEvent[newNode: a, isSelected: true, oldNode: b, source: m,
        // firstIndex: -1, lastIndex: -1, isAdjusting: false]".
        StringBuffer buf = new StringBuffer(getClass().getName());
        buf.append("[newNode: ")
           .append(newNode).append(", isSelected: ")
           .append(isNewSelected);
        
        buf.append(", oldNode: ").append(oldNode)
           .append(", source: ").append(getSource())
           .append(", firstIndex: ").append(firstIndex)
           .append(", lastIndex: ").append(lastIndex)
           .append(", isAdjusting: ").append(isAdjusting).append("]");
        return buf.toString();
    }
}
