package com.zalnoren.pgui.list;

import com.zalnoren.pgui.PList;

import java.awt.Component;

/**
 * Supplies the component that paints one cell of a PList.
 */
public interface ListCellRenderer {
    /**
     * Returns a component configured to paint the given value.
     *
     * @param list the list being painted
     * @param value the element at index
     * @param index the row of the cell
     * @param isSelected true if the cell is selected
     * @param cellHasFocus true if the cell has the focus
     * @return the component that paints the cell
     */
    Component getListCellRendererComponent(PList list, Object value, int index, boolean isSelected, boolean cellHasFocus);
}
