package com.zalnoren.pgui.event;

import com.zalnoren.pgui.table.TableCell;

import java.util.EventObject;

/**
 * An event that describes the changes done for table component. A possible change is altering the selection of cells in a
 * table component.
 *
 */

public class TableSelectionEvent extends EventObject {

	/**
	 * The cells and rows are passed separately. The constructor does not check that they describe
	 * the same range.
	 */
	protected TableCell firstCell;

	protected TableCell lastCell;

	protected int firstRow;

	protected int lastRow;

	/**
	 * True while a series of changes, such as a click-drag, is still going on.
	 */
	protected boolean isAdjusting;

	/**
	 * Constructs <code>TableSelectionEvent</code> object with the specified source potentially comprising cells and rows
	 * which are part of the change. This event can concern a single change, such as the selection going from empty to one
	 * cell, or concern a series of events, such as a click-drag adjusting the selection.
	 * 
	 * @param source the potentially changed source.
	 * @param firstCell the first cell in the contiguous range that potentially changed.
	 * @param lastCell the last cell in the contiguous range that potentially changed.
	 * @param firstRow the first row that potentially changed.
	 * @param lastRow the last row that potentially changed.
	 * @param isAdjusting whether this is one of multiple changes
	 */
	public TableSelectionEvent(Object source, TableCell firstCell, TableCell lastCell, int firstRow, int lastRow, boolean isAdjusting) {
		// EventObject rejects a null source with IllegalArgumentException. The cells are stored as
		// given and may be null.
		super(source);
		this.firstCell = firstCell;
		this.lastCell = lastCell;
		this.firstRow = firstRow;
		this.lastRow = lastRow;
		this.isAdjusting = isAdjusting;
	}

	/**
	 * Returns the first cell in the contiguous range that potentially changed.
	 * 
	 * @return the first cell in the contiguous range that potentially changed.
	 */
	public TableCell getFirstCell() {
		return firstCell;
	}

	/**
	 * Returns the last cell in the contiguous range that potentially changed.
	 * 
	 * @return the last cell in the contiguous range that potentially changed.
	 */
	public TableCell getLastCell() {
		return lastCell;
	}

	/**
	 * Returns the first row that potentially changed.
	 * 
	 * @return the first row in the contiguous range that potentially changed.
	 */
	public int getFirstRow() {
		return firstRow;
	}

	/**
	 * Returns the last row that potentially changed.
	 * 
	 * @return the last row in the contiguous range that potentially changed.
	 */
	public int getLastRow() {
		return lastRow;
	}

	/**
	 * Returns <code>true</code> if this is one of multiple change events.
	 * 
	 * @return <code>true</code> if this is one of multiple change events.
	 */
	public boolean getValueIsAdjusting() {
		return isAdjusting;
	}

	/**
	 * Returns the string representation of this <code>TableSelectionEvent</code> instance.
	 * 
	 * @return the string representation of this <code>TableSelectionEvent</code> instance.
	 */
	public String toString() {
		// Unlike most events here, the class name is not included.
		return "FirstCell: " + firstCell + ", LastCell: " + lastCell + ", FirstRow: " + firstRow + ", LastRow" + lastRow + ", isAdjusting: "
				+ isAdjusting;
	}
}
