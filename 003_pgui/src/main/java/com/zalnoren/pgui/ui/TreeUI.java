package com.zalnoren.pgui.ui;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.tree.TreeNode;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Look-and-feel delegate contract for <code>PTree</code>. The update and visibleNodes methods
 * keep the delegate's row layout in step with the tree's list of visible nodes.
 */
public interface TreeUI extends ComponentUI {
    /** Starts editing the node. */
    public void beginEditingAtNode(TreeNode node);

    /** Cancels editing. */
    public void cancelEditing();

    /** Called when the cell editor has canceled editing. */
    public void editingHasCanceled(ChangeEvent ce);

    /** Called when the cell editor has stopped editing. */
    public void editingHasStopped(ChangeEvent ce);

    /** Returns the node closest to the point. */
    public TreeNode getClosestNodeForXY(int pointX, int pointY);

    /** Returns the row closest to y. */
    public int getClosestRowForY(int y);

    /** Returns the node being edited, or null. */
    public TreeNode getEditingNode();

    /** Returns the node at the point, or null. */
    public TreeNode getNodeForXY(int pointX, int pointY);

    /** Returns the bounds of the node. */
    public Rectangle getNodeRect(TreeNode node);

    /** Returns the preferred bounds of the node in the given row and level. */
    public Rectangle getPreferredNodeRect(TreeNode node, int row, int rowLevel, boolean isExpanded);

    /** Returns the row at y, or -1. */
    public int getRowForY(int y);

    /** Returns the bounds of the row. */
    public Rectangle getRowRect(int row);

    /** Returns the tool tip component for the node under the mouse. */
    public PComponent getToolTipComponent(MouseEvent event);

    /** Returns the tool tip location for the node under the mouse. */
    public Point getToolTipLocation(MouseEvent event);

    /** Returns the tool tip text for the node under the mouse. */
    public String getToolTipText(MouseEvent event);

    /** Tells whether a node is being edited. */
    public boolean isEditing();

    /** Sets the row height. */
    public void setRowHeight(int height);

    /** Stops editing and keeps the edited value. */
    public boolean stopEditing();

    /** Lays out the node at index again. */
    public void updateNodeLayout(int index);

    /** Updates the layout after nodes were removed from startIndex on. */
    public void updateNodesDeleted(int startIndex);

    /** Updates the layout after elements nodes were inserted at index. */
    public void updateNodesInserted(int index, int elements);

    /** Lays out all nodes again. */
    public void updateNodesLayout();

    /** Lays out the nodes from startIndex on again. */
    public void updateNodesLayout(int startIndex);

    /** Appends a row to the layout. */
    public void visibleNodesAddElement();

    /** Inserts a row into the layout at index. */
    public void visibleNodesInsertElementAt(int index);

    /** Removes all rows from the layout. */
    public void visibleNodesRemoveAll();

    /** Removes the row at index from the layout. */
    public void visibleNodesRemoveElementAt(int index);

    /** Removes the rows from start to end from the layout. */
    public void visibleNodesRemoveRange(int start, int end);
}
