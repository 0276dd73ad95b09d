package com.zalnoren.pgui.treetable;

import com.zalnoren.pgui.PTreeTable;

import java.awt.Component;

/**
 * Supplies the component that paints a cell of a PTreeTable. A header cell is asked for with
 * row -1.
 */
public interface TreeTableCellRenderer {

	/**
	 * Returns the component configured to paint the given value.
	 */
	Component getTreeTableCellRendererComponent(PTreeTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column, boolean expanded, boolean leaf);
}
