package com.zalnoren.pgui.treetable;

import com.zalnoren.pgui.CellEditorImpl2;
import com.zalnoren.pgui.PTreeTable;

import java.awt.Component;

/**
 * The default text editor of the table columns of a PTreeTable. Enter stops editing, Escape
 * cancels it and losing the focus stops it.
 */
public class TreeTableCellEditorImpl extends CellEditorImpl2 implements TreeTableCellEditor {

	/**
	 * Loads the value into the editor and returns the editor itself.
	 */
	public Component getTreeTableCellEditorComponent(PTreeTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column, boolean expanded, boolean leaf) {
		setValue(value);
		return this;
	}
}
