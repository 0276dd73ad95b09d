package com.zalnoren.pgui.event;

import com.zalnoren.pgui.tree.TreeNode;

import java.util.EventObject;

/**
 * The event is fired when a <code>Tree</code> object has changed its selection.
 */
public class TreeSelectionEvent extends EventObject {
    /**
     * The node that is currently selected or <code>null</code>.
     */
    protected TreeNode newNode;
    
    /**
     * <code>true</code> if the new node is selected.
     */
    protected boolean isNewSelected;
    
    /**
     * The node that was selected before the event, or <code>null</code>.
     */
    protected TreeNode oldNode;
    
    /* The following fields are used for the <code>TreeTable</code>
     * non-hierarchical component. */
    
    /**
     * The first item of the rectangular selection area when the
     * tree table is non-hierarchical. 
     */
    protected int firstIndex = -1;
    
    /**
     * The last item of the rectangular selection area when the
     * tree table is non-hierarchical. 
     */
    protected int lastIndex  = -1;
    
    /**
     * <code>true</code> if the selection is not complete yet
     * and new events are coming.
     */
    protected boolean isAdjusting = false;
        
    /**
     * Used by the non-hierarchical tree table: it carries the rectangular range
     * firstIndex..lastIndex and the adjusting flag along with the node fields. The value passed as
     * oldRow is what isSelected() returns.
     */
    public TreeSelectionEvent(Object source, 
                              TreeNode node, 
                              boolean oldRow, 
                              TreeNode oldNode, 
                              int firstIndex, 
                              int lastIndex, 
                              boolean isAdjusting) {
        // EventObject throws IllegalArgumentException for a null source; node and oldNode may be
        // null and are stored as given.
        super(source);
        this.newNode = node;
        this.isNewSelected = oldRow;
        this.oldNode = oldNode;
        this.firstIndex = firstIndex;
        this.lastIndex = lastIndex;
        this.isAdjusting = isAdjusting;
    }
    
    /**
     * Constructor.
     * @param source the component which generated the event
     * @param node new selected node, or <code>null</code> if 
     * no row new is currently selected
     * @param isNodeNewSelected true if is <code>node</code> is
     * selected
     * @param oldNode the node that was selected before the change,
     * otherwise <code>null</code>
     */
    public TreeSelectionEvent(Object source, 
                              TreeNode node, 
                              boolean isNodeNewSelected, 
                              TreeNode oldNode) {
        // This form leaves firstIndex and lastIndex at -1 and isAdjusting false, so -1 from the
        // index getters means the event carries no range.
        super(source);
        this.newNode = node;
        this.isNewSelected = isNodeNewSelected;
        this.oldNode = oldNode;
    }

    /**
     * Returns the node that is currently selected. If no node
     * is currently selected,  it returns null.
     * 
     * @return the node
     */
    public TreeNode getNode() {
        return newNode;
    }

    /**
     * This method returns true if the new node is selected.
     * @return <code>true</code> if new node is selected
     */
    public boolean isSelected() {
        return isNewSelected;
    }

    /**
     * Returns the node that was selected before the event occurred.
     * If no node had been selected, <code>null</code> is returned.
     * 
     * @return the old node
     */
    public TreeNode getOldNode() {
        return oldNode;
    }
    
    /////////////////////////////////////////////////////////////////////////
    // Methods below are meant for the context of the
    // non-hierarchical tree table
    /////////////////////////////////////////////////////////////////////////
    
    /**
     * Returns the first item of the rectangular selection area.
     * 
     * @return the index
     */
    public int getFirstIndex() {
        // -1 when the event was built without a range.
        return firstIndex;
    }
    
    /**
     * Returns the last item of the rectangular selection area.
     * 
     * @return the index
     */
    public int getLastIndex() {
        return lastIndex;
    }
    
    /**
     * Returns <code>isAdjusting</code> state which specifies whether
     * new events are coming or not.
     * 
     * @return <code>true</code> if the tree table selection is adjusting 
     */
    public boolean getValueIsAdjusting() {
        return isAdjusting;
    }
    
    /**
     * {@inheritDoc}
     */
    public String toString() {
        // Every field is listed, so events from the four-argument constructor show both indexes as
        // -1.
        final StringBuffer buffer = new StringBuffer(getClass().getName());
        buffer.append("[newNode: ")
                .append(newNode)
                .append(", isSelected: ")
                .append(isNewSelected)
                .append(", oldNode: ")
                .append(oldNode)
                .append(", source: ")
                .append(getSource())
                .append(", firstIndex: ")
                .append(firstIndex)
                .append(", lastIndex: ")
                .append(lastIndex)
                .append(", isAdjusting: ")
                .append(isAdjusting)
                .append("]");

        return buffer.toString();
    }
}
