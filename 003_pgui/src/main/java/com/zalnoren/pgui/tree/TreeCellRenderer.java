package com.zalnoren.pgui.tree;

import com.zalnoren.pgui.PTree;

import java.awt.Component;

/**
 * Supplies the component that paints one row of a PTree.
 */
public interface TreeCellRenderer {
    /**
     * Returns a component configured to paint the given value.
     *
     * @param tree the tree being painted
     * @param value the value of the row, usually its node
     * @param selected true if the row is selected
     * @param expanded true if the node is expanded
     * @param leaf true if the node has no children
     * @param row the row being painted
     * @param hasFocus true if the row has the focus
     * @return the component that paints the row
     */
    Component getTreeCellRendererComponent(PTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus);
}
