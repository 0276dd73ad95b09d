package com.zalnoren.pgui.table;

import com.zalnoren.pgui.CellEditor;
import com.zalnoren.pgui.PTable;

import java.awt.Component;

/**
 * An in-place editor for the cells of a PTable.
 */
public interface TableCellEditor extends CellEditor {

    /**
     * Sets up the editor for the given value and returns the component that edits it.
     */
    Component getTableCellEditorComponent(PTable table, Object value, boolean isSelected, int row, int column);
}
