package com.zalnoren.pgui.tree;

import com.zalnoren.pgui.event.TreeSelectionListener;
import com.zalnoren.pgui.list.ListSelectionModel;

/**
 * Row selection of a PTree. Besides the list selection of rows it names the selected node and
 * reports each change to TreeSelectionListeners.
 */
public interface TreeSelectionModel extends ListSelectionModel {
    void addTreeSelectionListener(TreeSelectionListener l);

    /**
     * Returns the node of the selected row, or null when nothing is selected.
     */
    TreeNode getSelectedNode();

    /**
     * Returns the selected row: the lead if it is selected, else the lowest selected row, or -1.
     */
    int getSelectedRow();

    void removeTreeSelectionListener(TreeSelectionListener l);

    /**
     * Selects the row of the node alone; null, or a node without a row, clears the selection.
     */
    void setSelectionNode(TreeNode node);
}
