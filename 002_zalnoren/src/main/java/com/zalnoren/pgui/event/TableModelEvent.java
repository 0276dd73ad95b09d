package com.zalnoren.pgui.event;

import com.zalnoren.pgui.table.TableModel;

import java.util.EventObject;

/**
 * An event that describes changes in a table model.
 *
 */

public class TableModelEvent extends EventObject {

	/**
	 * Identifies the addition of rows or columns.
	 */
	public static final int INSERT = 1;

	/**
	 * Identifies a change to existing rows or columns.
	 */
	public static final int UPDATE = 0;

	/**
	 * Identifies the removal of rows or columns.
	 */
	public static final int DELETE = -1;

	/**
	 * Identifies the header row.
	 */
	public static final int HEADER_ROW = -1;

	/**
	 * Identifies the data cells in all columns have changed.
	 */
	public static final int ALL_COLUMNS = -2;

	/**
	 * One of INSERT (1), UPDATE (0) or DELETE (-1). DELETE and HEADER_ROW are both -1, so only the
	 * field holding the value tells them apart.
	 */
	protected int type;

	/**
	 * firstRow and lastRow form an inclusive range.
	 */
	protected int firstRow;

	/**
	 * Integer.MAX_VALUE here, as set by the whole-table constructor, marks an open end rather than
	 * a real row.
	 */
	protected int lastRow;

	/**
	 * A column index, or ALL_COLUMNS (-2) when every column in the row range changed.
	 */
	protected int column;

	/**
	 * Creates a <code>TableModelEvent</code> to event information to the listeners that the entire table has changed.
	 * 
	 * @param model the table model on which the event occurred.
	 */
	public TableModelEvent(TableModel model) {
		// The whole table is reported as rows 0 through Integer.MAX_VALUE. Listeners should not
		// size anything from lastRow in this case.
		this(model, 0, Integer.MAX_VALUE, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE);
	}

	/**
	 * Creates a <code>TableModelEvent</code> to indicate that all of the cells in the row <code>row</code> have changed.
	 * 
	 * @param model the table model on which the event occurred.
	 * @param row the row in which the change occurred.
	 */
	public TableModelEvent(TableModel model, int row) {
		// A single row gives firstRow equal to lastRow.
		this(model, row, row, TableModelEvent.ALL_COLUMNS, UPDATE);
	}

	/**
	 * Creates a <code>TableModelEvent</code> to indicate that cells in the specified range of rows have changed (Events
	 * of this form must be of the type <code>UPDATE</code>.)
	 * 
	 * @param model the table model on which the event occurred.
	 * @param firstRow the first row that changed.
	 * @param lastRow the last row that changed.
	 */
	public TableModelEvent(TableModel model, int firstRow, int lastRow) {
		this(model, firstRow, lastRow, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE);
	}

	/**
	 * Creates a <code>TableModelEvent</code> to indicate that some cells in the specified range of rows have changed (Events
	 * of this form must be of the type <code>UPDATE</code>.)
	 * 
	 * @param model the table model on which the event occurred.
	 * @param firstRow the first row that changed.
	 * @param lastRow the last row that changed.
	 * @param column an integer specifying the index of the column that changed. <code>ALL_COLUMNS</code> is a constant
	 *            that indicates all columns in the specified range of rows have changed.
	 */
	public TableModelEvent(TableModel model, int firstRow, int lastRow, int column) {
		this(model, firstRow, lastRow, column, TableModelEvent.UPDATE);
	}

	/**
	 * Creates a <code>TableModelEvent</code> to indicate that cells in the specified range of rows have changed and a
	 * column with one of the three new types: <code>UPDATE</code>, <code>DELETE</code>, <code>INSERT</code>.
	 * 
	 * @param model the table model on which the event occurred.
	 * @param firstRow the first row that changed.
	 * @param lastRow the last row that changed.
	 * @param column an integer specifying the index of the column that changed. <code>ALL_COLUMNS</code> is a constant
	 *            that indicates all columns in the specified range of rows have changed.
	 * @param type the type of the change.
	 */
	public TableModelEvent(TableModel model, int firstRow, int lastRow, int column, int type) {
		// Nothing checks that firstRow is at most lastRow or that type is one of the three
		// constants. An unknown type prints as "Unknown".
		super(model);
		this.firstRow = firstRow;
		this.lastRow = lastRow;
		this.column = column;
		this.type = type;
	}

	/**
	 * Returns the first row that changed.
	 * 
	 * @return an integer specifying the first row that changed.
	 */
	public int getFirstRow() {
		return firstRow;
	}

	/**
	 * Returns the last row that changed.
	 * 
	 * @return an integer specifying the last row that changed.
	 */
	public int getLastRow() {
		return lastRow;
	}

	/**
	 * Returns the column for the given event.
	 * 
	 * @return an integer specifying the primitive column for the data cell reported by the event.
	 */
	public int getColumn() {
		return column;
	}

	/**
	 * Returns the type of the event.
	 * 
	 * @return the type of event: <code>UPDATE</code>, <code>DELETE</code> or <code>INSERT</code>.
	 */
	public int getType() {
		return type;
	}

	/**
	 * Returns the string representation of this <code>TableModelEvent</code>.
	 * 
	 * @return string representation of this event
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer(getClass().getName());
		String typeStr;
		switch (type) {
		case DELETE:
			typeStr = "Delete";
			break;
		case UPDATE:
			typeStr = "Update";
			break;
		case INSERT:
			typeStr = "Insert";
			break;
		default:
			typeStr = "Unknown";
			break;
		}
		String columnStr;
		// -2 prints "All columns", -1 prints "Header row", and other values print as numbers. For
		// example, new TableModelEvent(model, 4) gives "[type: Update, column: All columns, first
		// row: 4, last row: 4]".
		switch (column) {
		case ALL_COLUMNS:
			columnStr = "All columns";
			break;
		case HEADER_ROW:
			columnStr = "Header row";
			break;
		default:
			columnStr = String.valueOf(column);
		}
		buffer.append("[type: ").append(typeStr).append(", column: ").append(columnStr);
		buffer.append(", first row: ").append(firstRow).append(", last row: ").append(lastRow).append(
				"]");
		return buffer.toString();
	}

}
