package com.zalnoren.pgui;

import com.zalnoren.pgui.event.TableSelectionEvent;
import com.zalnoren.pgui.table.FlexibleCell;
import com.zalnoren.pgui.table.TableCell;
import com.zalnoren.pgui.table.TableCellEditor;
import com.zalnoren.pgui.table.TableCellRenderer;
import com.zalnoren.pgui.table.TableColumnModel;
import com.zalnoren.pgui.table.TableModel;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.EventObject;
import java.util.Vector;

/**
 * Implements a PTable component that supports the simultaneous handling of flexible (FlexibleCell
 * instances displyed as one cell with custimized length larger than the column width of thiss
 * table) or normal cells.
 *
 */
public class PFlexibleTable extends PTable {


	/** Specifies whether flexible cells support is enabled for this table. */
	protected boolean flexibleCellsEnabled = true;

	/** Identifies a change in the flexibleCellsEnabled bound property. */
	public static final String FLEXIBLE_CELLS_CHANGED = "flexibleCellsEnabled";


	/** Constant key used to get the class specific UI from the UIManager's defaults pool. */
	private static final String uiKey = "FlexibleTableUI";


	/** Constructs a PFlexibleTable with default model, number of rows and columns. */
	public PFlexibleTable() {
		super();
	}

	/**
	 * Constructs a PFlexibleTable with default model, numRows and numCols of empty cells using
	 * <code>DefaultTableModel</code>.
	 *
	 * @param numRows the number of rows the table should have
	 * @param numCols the number of columns the table should have
	 */
	public PFlexibleTable(int numRows, int numCols) {
		super(numRows, numCols);
	}

	/**
	 * Constructs a PFlexibleTable with model as the data model, a default column model and a
	 * default selection model.
	 *
	 * @param model the data model for the table
	 */
	public PFlexibleTable(TableModel model) {
		super(model);
	}

	/**
	 * Constructs a PFlexibleTable with model as the data model, columnModel as the column model and
	 * a default selection model.
	 *
	 * @param model the data model for the table
	 * @param columnModel the column model to use for the table
	 */
	public PFlexibleTable(TableModel model, TableColumnModel columnModel) {
		super(model, columnModel);
	}

	/**
	 * Constructs a PFlexibleTable to display the values in the two dimensional array, rowData, with
	 * column names, columnNames.
	 *
	 * @param rowData the data for the new table
	 * @param columnNames names of each column
	 */
	public PFlexibleTable(Vector rowData, Vector columnNames) {
		super(rowData, columnNames);
	}

	/**
	 * Constructs a PFlexibleTable to display the values in the rowData two dimensional array, with
	 * column names, columnNames.
	 *
	 * @param rowData the data for the new table
	 * @param columnNames names of each column
	 */
	public PFlexibleTable(Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
	}


	/**
	 * Begins the editing mode for the real cell at the given position.
	 *
	 * @param row the row index of the cell to be edited
	 * @param col the column index of the cell to be edited
	 * @param e the event that started the editing
	 */
	public void editCell(int row, int col, EventObject e) {
		TableCell cell = getRealCell(row, col);
		super.editCell(cell.row, cell.column, e);
	}

	/**
	 * Returns the real table cell's indexes (row and column) for the given x,y coordinates in the XY
	 * space of the this PFlexibleTable.
	 *
	 * @param x the x component
	 * @param y the y component
	 * @return the real table cell's indexes (row and column) for the given x,y coordinates
	 */
	public TableCell getCellAtXY(int x, int y) {
		TableCell cell = super.getCellAtXY(x, y);
		return getRealCell(cell.row, cell.column);
	}

	/**
	 * Returns the bounds of the cell at the specified index.
	 *
	 * @param row the cell's row index
	 * @param col the cell's column index
	 * @return the bounds of the cell in the UI coordinates
	 */
	public Rectangle getCellBounds(int row, int col) {
		if (!getFlexibleCellsEnabled()) {
			return super.getCellBounds(row, col);
		}

		//if flexible cells are enabled
		TableColumnModel columnModel = getColumnModel();//the model should not be null;
		int columnCount = columnModel.getColumnCount();
		int rowCount = getRowCount();

		if ((col >= 0) && (col < columnCount) && (row >= 0) && (row < rowCount)) {
			col = getRealCell(row, col).column;
			Rectangle rect = PGUIUtilities.getRectangle(0, 0, 0, 0);
			// Assumes all rows share one height. With a row height of 20, row 3 starts at y = 60.
			rect.height = getRowHeight(); // if all rows are the same
			rect.y = rect.height * row;

			Object cellValue = getModel().getCellValue(row, col);
			if (cellValue != null && (cellValue instanceof FlexibleCell)
					&& ((FlexibleCell)cellValue).getCellWidth() > 0) {
				int cellWidth = ((FlexibleCell)cellValue).getCellWidth();
				// Clipped to the table. With three columns of widths 50, 60 and 70, a width-5 cell
				// at column 1 spans 2 columns: width 130, x 50.
				if ((cellWidth + col) > columnCount) {
					cellWidth = columnCount - col;
				}
				rect.width = getColumnsWidth(col, col + cellWidth - 1, columnModel);
			} else {
				rect.width = columnModel.getColumn(col).getWidth();
			}

			// For column 0 the range is empty, so x is 0.
			rect.x = getColumnsWidth(0, col - 1, columnModel);

			return rect;
		}
		return null;
	}

	/**
	 * Returns the cell editor for the real cell at the given position.
	 *
	 * @param row the cell's row index
	 * @param col the cell's column index
	 * @return the editor for this cell
	 * @see  PTable#setDefaultEditor
	 * @see com.zalnoren.pgui.table.TableCellEditor
	 */
	public TableCellEditor getCellEditor(int row, int col) {
		TableCell cell = getRealCell(row, col);
		return super.getCellEditor(cell.row, cell.column);
	}

	/**
	 * Returns the cell renderer for the real cell at the given position.
	 *
	 * @param row the cell's row index
	 * @param col the cell's column index
	 * @return the renderer for this cell
	 * @see #setDefaultRenderer
	 * @see com.zalnoren.pgui.table.TableCellRenderer
	 */
	public TableCellRenderer getCellRenderer(int row, int col) {
		TableCell cell = getRealCell(row, col);
		return super.getCellRenderer(cell.row, cell.column);
	}

	/**
	 * Sums the widths of columns start through end inclusive. It returns 0 when end is before
	 * start.
	 */
	private final int getColumnsWidth(int start, int end, TableColumnModel columnModel) {
		int i;
		int width = 0;
		for (i = start; i <= end; i++) {
			width += columnModel.getColumn(i).getWidth();
		}
		return width;
	}

	/** Indicates whether this table supports simultaneous handling of flexible and normal cells. */
	public boolean getFlexibleCellsEnabled() {
		return flexibleCellsEnabled;
	}

	/**
	 * Returns the real table cell (its indexes) located at the specified position; when the
	 * position is within the bounds of a flexible cell, its starting cell is returned.
	 * Returns <code>null</code> for an invalid position.
	 */
	public TableCell getRealCell(int row, int col) {
		TableColumnModel columnModel = getColumnModel();
		TableModel tableModel = getModel();
		int columnCount = columnModel.getColumnCount();
		// Returns null out of range. Callers that read cell.row or cell.column require a valid
		// position.
		if ((row < 0) || (row >= getRowCount()) || (col < 0) || (col >= columnCount)) {
			return null;
		}

		TableCell realCell = new TableCell(row, col);
		if (!getFlexibleCellsEnabled()) {
			return realCell;
		}
		// Scans the row from column 0. A FlexibleCell of width w at column i covers columns i to
		// i+w-1, clipped to the column count. Widths of 0 or less are treated as normal cells. For
		// example, a width-3 cell at column 1 maps column 2 to column 1, and a scan for column 4
		// jumps i to 3 before the loop moves on to 4.
		for (int i = 0; i <= col; i++) {
			Object cellValue = tableModel.getCellValue(row, i);
			if (cellValue instanceof FlexibleCell) {
				int cellWidth = ((FlexibleCell)cellValue).getCellWidth();
				if (cellWidth > 0) {
					if ((i + cellWidth) > columnCount) {
						cellWidth = columnCount - i;
					}
					if (col >= i && col < i + cellWidth) {
						realCell.column = i;
						return realCell;
					} else {
						// Skips the covered columns. The loop's i++ supplies the final step.
						i += cellWidth - 1;
					}
				}
			}
		}
		return realCell;
	}

	/**
	 * Returns the selected cells of this flexible table. When the selection contains flexible cells
	 * the result will contain no duplicates - for example, if the user selected one flexible cell
	 * that spans over three real cells of this table the result will contain only the starting cell
	 * of this flexible cell. If the flexible cells are disabled, this methods returns the
	 * selected cells of the selection model.
	 *
	 * @see #setFlexibleCellsEnabled
	 */
	public TableCell[] getSelectedCells() {
		TableCell[] cells = getSelectionModel().getSelectedCells();
		if (getFlexibleCellsEnabled() && cells != null && cells.length > 0) {
			int size = cells.length;

			Vector v = new Vector(size);
			for (int i = 0; i < size; i++) {
				TableCell tc = cells[i];
				if (tc != null) {
					TableCell atc = getRealCell(tc.row, tc.column);
					// Keeps only cells that are their own real cell, so positions covered by a
					// flexible cell are dropped and each flexible cell appears once.
					if (atc != null && tc.equals(atc)) {
						v.addElement(tc);
					}
				}
			}

			if (!v.isEmpty()) {
				int s = v.size();
				cells = new TableCell[s];

				v.copyInto(cells);
			}
			return cells;
		}
		return cells;
	}

	/**
	 * Returns a key to get the class specific UI-delegate from the defaults pool.
	 * @see PComponent#getUIKey
	 */
	public String getUIKey() {
		return uiKey;
	}

	/**
	 * Indicates whether this table anchor cell is the real cell at the passed position.
	 *
	 * @param row the cell's row index
	 * @param col the cell's column index
	 */
	public boolean isAnchorTableCell(int row, int col) {
		TableCell cell = getRealCell(row, col);
		return getSelectionModel().isAnchorTableCell(cell.row, cell.column);
	}

	public boolean isCellEditable(int row, int col) {
		TableCell cell = getRealCell(row, col);
		return super.isCellEditable(cell.row, cell.column);
	}

	/**
	 * Overridden to prepare the editor for the real cell at the given position.
	 *
	 * @param row row of the cell to be edited
	 * @param col column of the cell to be edited
	 * @see PTable#prepareEditor
	 */
	public Component prepareEditor(TableCellEditor editor, int row, int col) {
		TableCell cell = getRealCell(row, col);
		return super.prepareEditor(editor, cell.row, cell.column);
	}

	/**
	 * Overridden to prepare the renderer for the real cell at the given position.
	 * @see PTable#prepareRenderer
	 */
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		TableCell cell = getRealCell(row, column);
		return super.prepareRenderer(renderer, cell.row, cell.column);
	}

	/**
	 * Sets the selection anchor cell to the actual position of the first cell of the passed flexible
	 * cell in this table.
	 *
	 * @param anchor the TableCell that should be used as anchor
	 * @see com.zalnoren.pgui.table.PTableSelection#setAnchorTableCell
	 */
	public void setAnchorTableCell(TableCell anchor) {
		// The anchor is moved to the starting cell of the flexible cell that covers it.
		TableCell cell = getRealCell(anchor.row, anchor.column);
		getSelectionModel().setAnchorTableCell(cell);
	}

	/** Turns on/off the support of simultaneous handling of flexible and normal cells. */
	public void setFlexibleCellsEnabled(boolean value) {
		// Fires the property change only when the value actually changes.
		if (flexibleCellsEnabled == value) {
			return;
		}
		boolean old = flexibleCellsEnabled;
		flexibleCellsEnabled = value;
		firePropertyChange(FLEXIBLE_CELLS_CHANGED, old, flexibleCellsEnabled);
	}

	public void valueChanged(TableSelectionEvent ev) {
		if (getFlexibleCellsEnabled()) {
			// With flexible cells, a selection change can affect a span of several columns, so the
			// whole table is repainted.
			repaint();
		} else {
			super.valueChanged(ev);
		}
	}

}
