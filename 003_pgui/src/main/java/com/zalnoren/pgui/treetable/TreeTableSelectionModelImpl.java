package com.zalnoren.pgui.treetable;

import com.zalnoren.pgui.PTreeTable;
import com.zalnoren.pgui.tree.TreeSelectionModelImpl;

/**
 * The selection model of a PTreeTable: the row selection of the tree plus the selected (anchor)
 * column of the table.
 */
public class TreeTableSelectionModelImpl extends TreeSelectionModelImpl {

	/**
	 * The tree table whose selection this is.
	 */
	protected PTreeTable treeTable;

	/**
	 * The selected column; 0 is the tree column.
	 */
	protected int selectedColumn;

	/**
	 * Constructs the selection model of the given tree table.
	 */
	public TreeTableSelectionModelImpl(PTreeTable treeTable) {
		super(treeTable);
		this.treeTable = treeTable;
	}

	/**
	 * Returns the selected column.
	 */
	public int getSelectedColumn() {
		return selectedColumn;
	}

	/**
	 * Selects the given column. The tree table is repainted, so the focused cell moves with it.
	 */
	public void setSelectedColumn(int column) {
		if (selectedColumn != column) {
			selectedColumn = column;
			treeTable.repaint();
		}
	}
}
