package com.zalnoren.pgui.tree;

import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.event.TreeSelectionEvent;
import com.zalnoren.pgui.event.TreeSelectionListener;
import com.zalnoren.pgui.list.ListSelectionModelImpl;

/**
 * Default TreeSelectionModel: a single-selection row model whose rows are mapped to nodes through
 * the tree. Each change is sent as a ListSelectionEvent and then as a TreeSelectionEvent that
 * names the selected node and the node selected before.
 */
public class TreeSelectionModelImpl extends ListSelectionModelImpl implements TreeSelectionModel {
    /** The tree whose rows are selected. */
    protected PTree tree;

    /** The node reported as selected by the last event. */
    protected TreeNode selectedNode;

    public TreeSelectionModelImpl(PTree tree) {
        this.tree = tree;
        setSelectionMode(SINGLE_SELECTION);
    }

    public void addTreeSelectionListener(TreeSelectionListener l) {
        listenerList.add(TreeSelectionListener.class, l);
    }

    public TreeNode getSelectedNode() {
        return tree.getNodeForRow(getSelectedRow());
    }

    public int getSelectedRow() {
        int lead = getLeadSelectionIndex();
        return isSelectedIndex(lead) ? lead : getMinSelectionIndex();
    }

    public void removeTreeSelectionListener(TreeSelectionListener l) {
        listenerList.remove(TreeSelectionListener.class, l);
    }

    public void setSelectionNode(TreeNode node) {
        int row = tree.getRowForNode(node);
        if (row == -1)
            clearSelection();
        else
            setSelectionInterval(row, row);
    }

    /**
     * The tree listeners get one event with the rows of the list event; its node is null and
     * isSelected false when the selection became empty.
     */
    protected void fireValueChanged(int firstIndex, int lastIndex, boolean isAdjusting) {
        super.fireValueChanged(firstIndex, lastIndex, isAdjusting);
        TreeNode oldNode = selectedNode;
        selectedNode = getSelectedNode();
        TreeSelectionEvent event = new TreeSelectionEvent(this, selectedNode, selectedNode != null, oldNode, firstIndex, lastIndex, isAdjusting);
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2)
            if (listeners[i] == TreeSelectionListener.class)
                ((TreeSelectionListener) listeners[i + 1]).valueChanged(event);
    }
}
