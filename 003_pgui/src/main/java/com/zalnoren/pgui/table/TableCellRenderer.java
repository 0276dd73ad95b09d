package com.zalnoren.pgui.table;

import com.zalnoren.pgui.PTable;

import java.awt.Component;

/**
 * Supplies the component that paints a cell of a PTable. A header cell is asked for with row -1,
 * and a row header cell with column -1.
 */
public interface TableCellRenderer {

    /**
     * Returns the component configured to paint the given value.
     */
    Component getTableCellRendererComponent(PTable table, Object value, boolean isSelected, boolean hasFocus, int row,
            int column);
}
