package com.zalnoren.pgui.treetable;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PTreeTable;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.event.MouseInputAdapter;
import com.zalnoren.pgui.event.TreeTableColumnModelEvent;
import com.zalnoren.pgui.event.TreeTableColumnModelListener;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * The column header of a PTreeTable. It shows the header renderers of the columns; a drag on the
 * right edge of a resizable column resizes it, and a click on the shrinking control of a
 * shrinkable column shrinks or restores it.
 */
public class PTreeTableHeader extends PComponent implements TreeTableColumnModelListener {

	/**
	 * Pixels on each side of a column's right edge where a drag resizes the column.
	 */
	protected static final int RESIZE_MARGIN = 3;

	private static final String uiKey = "TreeTableHeaderUI";

	protected TreeTableColumnModel columnModel;

	protected PTreeTable treeTable;

	/**
	 * Index of the column being resized by the mouse, or -1.
	 */
	protected int resizingColumn = -1;

	private int resizeStartX;

	private int resizeStartWidth;

	/**
	 * Constructs a header showing the columns of the given model.
	 */
	public PTreeTableHeader(TreeTableColumnModel columnModel) {
		setColumnModel(columnModel);
		MouseHandler handler = new MouseHandler();
		addMouseListener(handler);
		addMouseMotionListener(handler);
		updateUI();
	}

	public void columnAdded(TreeTableColumnModelEvent e) {
		updateTable();
	}

	public void columnRemoved(TreeTableColumnModelEvent e) {
		updateTable();
	}

	/**
	 * Sizes every column to its header content; the tree table then spreads its width over the
	 * columns in these proportions.
	 */
	public void fitAllColumns() {
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			TreeTableColumn column = columnModel.getColumn(i);
			column.resizeAndFit();
			column.setRelativeWidth(0);
		}
		if (treeTable != null) {
			treeTable.resizeColumns(-1);
		}
		updateTable();
	}

	public TreeTableColumnModel getColumnModel() {
		return columnModel;
	}

	/**
	 * Returns the index of the resizable column whose right edge is near x, or -1.
	 */
	protected int getResizingColumn(int x) {
		int right = 0;
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			TreeTableColumn column = columnModel.getColumn(i);
			right += column.getWidth();
			if (Math.abs(x - right) <= RESIZE_MARGIN && column.isResizable()) {
				return i;
			}
		}
		return -1;
	}

	public PTreeTable getTreeTable() {
		return treeTable;
	}

	public String getUIKey() {
		return uiKey;
	}

	/**
	 * Gives the column being resized the given width. While the tree table fits its columns to its
	 * width, the next column gives or takes the difference, so the edge follows the mouse.
	 */
	protected void resizeColumn(int width) {
		TreeTableColumn column = columnModel.getColumn(resizingColumn);
		if (treeTable != null && treeTable.getResizeMode() != PTreeTable.RESIZE_OFF
				&& resizingColumn + 1 < columnModel.getColumnCount()) {
			TreeTableColumn next = columnModel.getColumn(resizingColumn + 1);
			int pair = column.getWidth() + next.getWidth();
			column.setWidth(Math.min(width, pair - next.getMinWidth()));
			next.setWidth(pair - column.getWidth());
		} else {
			column.setWidth(width);
		}
		if (treeTable != null) {
			treeTable.resizeColumns(resizingColumn);
		}
		updateTable();
	}

	/**
	 * Moves the header to another column model.
	 */
	public void setColumnModel(TreeTableColumnModel model) {
		if (columnModel != null) {
			columnModel.removeColumnModelListener(this);
		}
		columnModel = model;
		if (columnModel != null) {
			columnModel.addColumnModelListener(this);
		}
		updateTable();
	}

	/**
	 * Connects the header to its tree table.
	 */
	public void setTreeTable(PTreeTable treeTable) {
		this.treeTable = treeTable;
		updateTable();
	}

	/**
	 * Lays out and repaints the header.
	 */
	public void updateTable() {
		revalidate();
		repaint();
	}

	public void updateUI() {
		super.updateUI();
		setUI(UIManager.getUI(this));
	}

	/**
	 * Resizes and shrinks the columns under the mouse.
	 */
	protected class MouseHandler extends MouseInputAdapter {

		public void mouseClicked(MouseEvent e) {
			int index = columnModel.getColumnIndexAtX(e.getX());
			if (!PGUIUtilities.isLeftMouseButton(e) || index == -1 || getResizingColumn(e.getX()) != -1) {
				return;
			}
			TreeTableColumn column = columnModel.getColumn(index);
			int left = 0;
			for (int i = 0; i < index; i++) {
				left += columnModel.getColumn(i).getWidth();
			}
			Rectangle control = column.getShrinkableControlBounds();
			if (column.isShrinkable() && control.contains(e.getX() - left, control.y)) {
				column.setShrinked(!column.isShrinked());
				if (treeTable != null) {
					treeTable.resizeColumns(-1);
				}
				updateTable();
			}
		}

		public void mouseDragged(MouseEvent e) {
			if (resizingColumn != -1) {
				resizeColumn(resizeStartWidth + e.getX() - resizeStartX);
			}
		}

		public void mouseMoved(MouseEvent e) {
			setCursor(getResizingColumn(e.getX()) != -1 ? Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR)
					: Cursor.getDefaultCursor());
		}

		public void mousePressed(MouseEvent e) {
			resizingColumn = PGUIUtilities.isLeftMouseButton(e) ? getResizingColumn(e.getX()) : -1;
			if (resizingColumn != -1) {
				resizeStartX = e.getX();
				resizeStartWidth = columnModel.getColumn(resizingColumn).getWidth();
			}
		}

		public void mouseReleased(MouseEvent e) {
			resizingColumn = -1;
		}
	}
}
