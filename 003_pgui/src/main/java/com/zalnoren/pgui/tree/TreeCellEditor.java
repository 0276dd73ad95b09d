package com.zalnoren.pgui.tree;

import com.zalnoren.pgui.CellEditor;
import com.zalnoren.pgui.PTree;

import java.awt.Component;

/**
 * In-place editor of PTree rows.
 */
public interface TreeCellEditor extends CellEditor {
    /**
     * Returns the component that edits the value, set up for the given row.
     *
     * @param tree the tree being edited
     * @param value the value to edit
     * @param selected true if the row is selected
     * @param expanded true if the node is expanded
     * @param leaf true if the node has no children
     * @param row the edited row
     * @return the editing component
     */
    Component getTreeCellEditorComponent(PTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row);
}
