package com.zalnoren.pgui.treetable;

import com.zalnoren.pgui.CellEditor;
import com.zalnoren.pgui.PTreeTable;

import java.awt.Component;

/**
 * An in-place editor for the table columns of a PTreeTable.
 */
public interface TreeTableCellEditor extends CellEditor {

	/**
	 * Sets up the editor for the given value and returns the component that edits it.
	 */
	Component getTreeTableCellEditorComponent(PTreeTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column, boolean expanded, boolean leaf);
}
