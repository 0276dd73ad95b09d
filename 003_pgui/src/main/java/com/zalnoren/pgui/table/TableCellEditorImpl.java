package com.zalnoren.pgui.table;

import com.zalnoren.pgui.CellEditorImpl2;
import com.zalnoren.pgui.PTable;

import java.awt.Component;

/**
 * The default text editor of PTable cells. Enter stops editing, Escape cancels it and losing the
 * focus stops it.
 */
public class TableCellEditorImpl extends CellEditorImpl2 implements TableCellEditor {

    /**
     * Loads the value into the editor and returns the editor itself.
     */
    public Component getTableCellEditorComponent(PTable table, Object value, boolean isSelected, int row, int column) {
        setValue(value);
        return this;
    }
}
