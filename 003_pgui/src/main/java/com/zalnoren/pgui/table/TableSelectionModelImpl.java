/*
 * Keeps a table's cell selection as one bit set per column, along with a count of selected cells,
 * a bounding box and an anchor and lead cell, and reports changes to registered listeners. The
 * setSelection, addSelection, removeSelection and invertSelection calls reject null or negative
 * cells and do nothing while selection is disabled. They then branch on selection mode and on row
 * selection, which widens a rectangle to span column 0 through the table's last column. Bits
 * change only through set and clear, which keep the count, the per-column row bounds and the
 * bounding box in step. Most paths end in updateAnchorLead, which places anchor and lead after the
 * bits settle.
 */
package com.zalnoren.pgui.table;

import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.Recycler;
import com.zalnoren.pgui.event.EventListenerList;
import com.zalnoren.pgui.event.TableSelectionEvent;
import com.zalnoren.pgui.event.TableSelectionListener;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Vector;

/**
 * Serializable selection state for one PTable. The bit storage, counter and bounds are written
 * only by set and clear, so code that edits data directly would leave them out of step.
 */
public class TableSelectionModelImpl implements TableSelectionModel, Serializable {
	/**
	 * Defaults to multiple selection; setSelectionMode accepts only SINGLE_SELECTION or
	 * MULTIPLE_SELECTION.
	 */
	protected int selectionMode = MULTIPLE_SELECTION;
	
	/**
	 * Sentinels: MIN (-1) marks an unset anchor, lead or maximum bound and an empty column's
	 * maximum row, while MAX marks an unset minimum. A cell at (-1,-1) fails isInvalid, so
	 * moveAnchorLead fires no event for it.
	 */
	private static final int MIN = -1;
	private static final int MAX = Integer.MAX_VALUE;
	
	private TableCell anchorTableCell;
	private TableCell leadTableCell;
	
	/**
	 * Bits indexed by column, then by row; columns are added on demand whenever one is read or
	 * written.
	 */
	private BitField data = new BitField(this);
	/**
	 * Copied into each event, and in multiple row selection it makes setSelection keep the stored
	 * anchor and move only the lead.
	 */
	private boolean isAdjusting = false;
	/**
	 * Each selected cell counts once, because set and clear skip cells already in the wanted
	 * state. In row selection this still counts cells, not rows.
	 */
	private int selectCount = 0;
	
	/**
	 * Bounding box of the selection: smallest selected row and column, which may come from
	 * different cells, and maxTableCell holds the largest. While empty they sit at (MAX,MAX) and
	 * (MIN,MIN).
	 */
	private TableCell minTableCell;
	private TableCell maxTableCell;
	
	private boolean selectionEnabled = true;
	/**
	 * Receives the cell last passed to setState.
	 */
	private TableCell setTableCell = createCell();
	
	protected PTable table;
	/**
	 * When true, rectangles are widened to whole rows. Defaults to true.
	 */
	protected boolean rowSelection = true;
	protected EventListenerList listenerList = new EventListenerList();
	
	/**
	 * Anchor and lead start at (-1,-1), meaning none; the bounds start inverted so the first
	 * selected cell becomes both minimum and maximum.
	 */
	public TableSelectionModelImpl(PTable table) {
		this.table = table;
		anchorTableCell = createCell(MIN, MIN);
		leadTableCell = createCell(MIN, MIN);
		minTableCell = createCell(MAX, MAX);
		maxTableCell = createCell(MIN, MIN);
	}
	
	public void addSelection( TableCell anchorSelectionTableCell, TableCell leadSelectionTableCell ) {
		// Rejected input or a disabled model leaves everything untouched and fires nothing.
		if ( isInvalid(anchorSelectionTableCell) || isInvalid(leadSelectionTableCell) || !isSelectionEnabled() ) return;
		// A rectangle that is already fully selected only moves lead, then anchor; no bits change
		// and updateAnchorLead is skipped.
		if ( isSelectedRect(anchorSelectionTableCell, leadSelectionTableCell) ) {
			setLeadTableCell(leadSelectionTableCell);
			setAnchorTableCell(anchorSelectionTableCell);
			return;
		}
		// Single mode replaces the selection rather than adding to it.
		if ( getSelectionMode() == SINGLE_SELECTION ) {
			setSelection(anchorSelectionTableCell, leadSelectionTableCell);
		} else if ( getSelectionMode() == MULTIPLE_SELECTION ) {
			// Row selection widens pooled copies, so the caller's cells keep their columns, and
			// returns them to the pool afterwards. Example: anchor (2,3) and lead (4,1) in a
			// 5-column table select (2,0)-(4,4).
			if ( isRowSelectionAllowed() ) {
				TableCell temp1 = createCell(anchorSelectionTableCell);
				TableCell temp2 = createCell(leadSelectionTableCell);
				temp1.column = 0;
				temp2.column = table.getColumnCount()-1;
				setRect( temp1, temp2, true, true );
				Recycler.recycle(temp1);
				Recycler.recycle(temp2);
			} else {
				setRect( anchorSelectionTableCell, leadSelectionTableCell, true, true );
			}
		}
		// Runs after the bits change, so it sees which cells ended up selected.
		updateAnchorLead(anchorSelectionTableCell, leadSelectionTableCell);
	}
	
	/**
	 * Adds a table selection listener to the module.
	 */
	public void addTableSelectionListener( TableSelectionListener tableSelectionListener ) {
		listenerList.add( TableSelectionListener.class, tableSelectionListener );
	}
	
	private void clear( int row, int column ) {
		// Unselected cells return early, so selectCount drops only for a real deselection.
		if ( !isSelectedXY(row, column) ) return;
		data.setXY(row, column, false);
		selectCount--;
		// Emptying the selection puts the bounds back at their starting sentinels.
		if ( isSelectionEmpty() ) {
			minTableCell.move(MAX, MAX);
			maxTableCell.move(MIN, MIN);
		} else {
			// The old column range is saved first because the bounds are rewritten field by field
			// below. Example: with (2,1) and (5,3) selected, clearing (5,3) scans columns 1 to 3,
			// finds columns 2 and 3 empty and leaves bounds (2,1)-(2,1).
			int bitFieldMinColumn = minTableCell.column;
			int bitFieldMaxColumn = maxTableCell.column;
			minTableCell.row = findMinRow(bitFieldMinColumn, bitFieldMaxColumn);
			minTableCell.column = findMinColumn(bitFieldMinColumn, bitFieldMaxColumn);
			maxTableCell.row = findMaxRow(bitFieldMinColumn, bitFieldMaxColumn);
			maxTableCell.column = findMaxColumn(bitFieldMinColumn, bitFieldMaxColumn);
		}
	}
	
	private void clear( TableCell tableCell ) {
		clear(tableCell.row, tableCell.column);
	}
	
	public void clearSelection() {
		if ( !isSelectionEnabled() ) return;
		// Clears the bounding box through removeSelection, so its mode and row rules apply. When
		// empty both bounds are null, and removeSelection returns at its validity check.
		removeSelection( getMinTableCellSelection(), getMaxTableCellSelection() );
	}
	
	/**
	 * Takes a cell from the Recycler pool when one is available, otherwise allocates one.
	 */
	protected TableCell createCell() {
		TableCell tableCell = (com.zalnoren.pgui.table.TableCell)Recycler.getRecycled(com.zalnoren.pgui.table.TableCell.class);
		if ( tableCell == null ) tableCell = new TableCell();
		return tableCell;
	}
	
	protected TableCell createCell( int row, int column ) {
		TableCell tableCell = createCell();
		tableCell.move(row, column);
		return tableCell;
	}
	
	protected TableCell createCell( TableCell tableCell ) {
		// Copies the position into a pooled cell; null gives a pooled cell whose position is not
		// set here.
		if ( tableCell != null ) return createCell(tableCell.row, tableCell.column);
		return createCell();
	}
	
	/**
	 * Scans from the right for the first column whose bounds are not both sentinels; returns -1
	 * when all columns in the range are empty.
	 */
	private int findMaxColumn( int bitFieldMinColumn, int bitFieldMaxColumn ) {
		int column = -1;
		for ( int index = bitFieldMaxColumn; index >= bitFieldMinColumn; --index ) {
			if ( data.getMin(index) == MAX && data.getMax(index) == MIN ) continue;
			column = index;
			break;
		}
		return column;
	}
	
	/**
	 * Largest per-column maximum in the range; empty columns hold MIN and so do not raise it.
	 */
	private int findMaxRow( int bitFieldMinColumn, int bitFieldMaxColumn ) {
		int maxRow = MIN;
		for ( int column = bitFieldMinColumn; column <= bitFieldMaxColumn; ++column ) {
			maxRow = Math.max(maxRow, data.getMax(column));
		}
		return maxRow;
	}
	
	/**
	 * First non-empty column from the left, or MAX when none has a selected row.
	 */
	private int findMinColumn( int bitFieldMinColumn, int bitFieldMaxColumn ) {
		int column = MAX;
		for ( int index = bitFieldMinColumn; index <= bitFieldMaxColumn; ++index ) {
			if ( data.getMin(index) == MAX && data.getMax(index) == MIN ) continue;
			column = index;
			break;
		}
		return column;
	}
	
	/**
	 * Smallest per-column minimum in the range; empty columns hold MAX and so do not lower it.
	 */
	private int findMinRow( int bitFieldMinColumn, int bitFieldMaxColumn ) {
		int minRow = MAX;
		int minColumn = -1;
		for ( int column = bitFieldMinColumn; column <= bitFieldMaxColumn; ++column ) {
			int bitSetMin = data.getMin(column);
			if ( bitSetMin != MIN ) minRow = Math.min(minRow, bitSetMin);
		}
		return minRow;
	}
	
	protected void fireValueChanged( TableCell anchor, TableCell lead , int minBoundRow, int maxBoundRow, boolean tableSelectionAdjusting ) {
		// The array holds pairs, a listener type followed by its listener, walked from the end;
		// only TableSelectionListener entries are called, and they share one event object whose
		// row bounds give the changed rows.
		Object[] listeners = listenerList.getListenerList();
		TableSelectionEvent tableSelectionEvent = new TableSelectionEvent( this, anchor, lead, minBoundRow, maxBoundRow, tableSelectionAdjusting );
		for ( int i = listeners.length-2; i>=0; i-=2 ) {
			if ( listeners[i]==TableSelectionListener.class ) {
				((TableSelectionListener)listeners[i+1]).valueChanged(tableSelectionEvent);
			}
		}
	}
	
	public TableCell getAnchorTableCell() {
		// A pooled copy, so changing it does not move the stored anchor; (-1,-1) means no anchor.
		return createCell(anchorTableCell);
	}
	
	public TableCell getLeadTableCell() {
		return createCell(leadTableCell);
	}
	
	public TableCell getMaxTableCellSelection() {
		// Null when nothing is selected; otherwise a copy of the box's bottom-right corner.
		if ( isSelectionEmpty() ) return null;
		return createCell(maxTableCell);
	}
	
	public TableCell getMinTableCellSelection() {
		if ( isSelectionEmpty() ) return null;
		return createCell(minTableCell);
	}
	
	/**
	 * Returns selected cells.
	 */
	public TableCell[] getSelectedCells() {
		if ( isSelectionEmpty() ) return new TableCell[0];
		int columns = maxTableCell.column-minTableCell.column+1;
		int minColumn = minTableCell.column;
		int minRow = minTableCell.row;
		int rows = maxTableCell.row-minTableCell.row+1;
		if ( rows < 0 ) return new TableCell[0];
		TableCell[] cells = new TableCell[selectCount];
		int counter = 0;
		// Walks the bounding box in row-major order into an array sized by selectCount, then trims
		// it to the cells found. Example: (1,2) and (3,0) selected give a 3-by-3 box and the
		// result [(1,2),(3,0)].
		for ( int row = 0; row < rows; ++row ) {
			for ( int column = 0; column < columns; ++column ) {
				if ( isSelectedXY(row+minRow, column+minColumn) ) {
					cells[counter++] = new TableCell(row+minRow, column+minColumn);
				}
			}
		}
		TableCell[] returnCells = new TableCell[counter];
		System.arraycopy(cells, 0, returnCells, 0, counter);
		cells = null;
		return returnCells;
	}
	
	public int getSelectedCount() {
		// In row selection, divides the cell count by the box width to get rows. Example: rows 2
		// to 4 of a 5-column table give 15 cells and width 5, so 3. Empty gives 0, as the sentinel
		// bounds make the width negative.
		if ( isRowSelectionAllowed() ) {
			int rows = maxTableCell.column-minTableCell.column+1;
			if ( rows > 0 ) return selectCount / rows;
			return 0;
		}
		return selectCount;
	}
	
	public int[] getSelectedRows() {
		int columns = maxTableCell.column-minTableCell.column+1;
		// Nothing counts unless the box spans at least the table's column count, since only
		// full-width rows are reported.
		if ( isSelectionEmpty() || columns < table.getColumnCount() ) return new int[0];
		int minRow = minTableCell.row;
		int maxRow = maxTableCell.row;
		int rows = (maxRow-minRow)+1;
		// Full rows can number at most selectCount / columns, which sizes the array before
		// trimming.
		int selectedRows = selectCount/columns;
		if ( rows < 0 || selectedRows < 1 ) return new int[0];
		int[] selectedRowsArray = new int[selectedRows];
		int counter = 0;
		boolean isRowSelectionAllowed = isRowSelectionAllowed();
		// Row selection tests only column 0, relying on its rows being selected at full width;
		// otherwise columns 0 through columns-1 must all be selected.
		for ( int row = minRow; row <= maxRow; ++row ) {
			if ( ( isRowSelectionAllowed && isSelectedXY( row, 0) ) ||
				( !isRowSelectionAllowed && isRowSelected(row, columns) ) ) {
				selectedRowsArray[counter++] = row;
			}
		}
		int[] returnRows = new int[counter];
		System.arraycopy(selectedRowsArray, 0, returnRows, 0, counter);
		selectedRowsArray = null;
		return returnRows;
	}
	
	/**
	 * Returns the current selectionMode.
	 */
	public int getSelectionMode() {
		return selectionMode;
	}
	
	/**
	 * Returns the value of the tableSelectionAdjusting flag.
	 */
	public boolean getValueIsAdjusting() {
		return isAdjusting;
	}
	
	/**
	 * Moves the selection inside the given "rect" by the rect's size and clears the rect.
	 */
	public void insertRect( TableCell boundTableCell1, TableCell boundTableCell2 ) {
		// Corners are normalised so the bounds may be given in either order.
		int rectStartRow = Math.min(boundTableCell1.row, boundTableCell2.row);
		int rectStartColumn = Math.min(boundTableCell1.column, boundTableCell2.column);
		int rectEndRow = Math.max(boundTableCell1.row, boundTableCell2.row);
		int rectEndColumn = Math.max(boundTableCell1.column, boundTableCell2.column);
		// Each cell moves by the rect's height and width together. Example: rect (2,0)-(3,1) moves
		// (2,0) to (4,2). Destinations lie outside the rect, so the forward walk never reads a
		// cell it already wrote.
		int rowsOffset = rectEndRow-rectStartRow+1;
		int columnsOffset = rectEndColumn-rectStartColumn+1;
		for ( int row = rectStartRow; row <= rectEndRow; ++row ) {
			for ( int column = rectStartColumn; column <= rectEndColumn; ++column ) {
				// An unselected source also clears its destination, so the destination copies the
				// source state exactly before the source is cleared.
				if ( isSelectedXY(row, column) ) set(row+rowsOffset, column+columnsOffset);
				else clear(row+rowsOffset, column+columnsOffset);
				clear(row, column);
			}
		}
		// Reports the rect's rows with pooled corner cells; anchor and lead are not moved.
		fireValueChanged( createCell(rectStartRow, rectStartColumn), createCell(rectEndRow, rectEndColumn), rectStartRow, rectEndRow, isAdjusting );
	}
	
	private void invert( int row, int column ) {
		setState( row, column, !isSelectedXY(row, column) );
	}
	
	private void invert( TableCell cell ) {
		invert(cell.row, cell.column);
	}
	
	private void invertRect( TableCell boundTableCell1, TableCell boundTableCell2, boolean invalidate ) {
		int rectStartRow = Math.min(boundTableCell1.row, boundTableCell2.row);
		int rectStartColumn = Math.min(boundTableCell1.column, boundTableCell2.column);
		int rectEndRow = Math.max(boundTableCell1.row, boundTableCell2.row);
		int rectEndColumn = Math.max(boundTableCell1.column, boundTableCell2.column);
		for ( int row = rectStartRow; row <= rectEndRow; ++row ) {
			for ( int column = rectStartColumn; column <= rectEndColumn; ++column ) {
				// Goes through setState, so count and bounds follow each toggle.
				setState(row, column, !isSelectedXY(row, column));
			}
		}
		if ( invalidate ) {
			fireValueChanged( new TableCell(rectStartRow, rectStartColumn), new TableCell(rectEndRow, rectEndColumn), rectStartRow, rectEndRow, isAdjusting );
		}
	}
	
	/**
	 * Inverts the selection of the cells in the bounds of tableCell1 and tableCell2.
	 */
	public void invertSelection( TableCell tableCell1, TableCell tableCell2 ) {
		// Rejected input or a disabled model does nothing.
		if ( isInvalid(tableCell1) || isInvalid(tableCell2) || !isSelectionEnabled() ) return;
		// Single mode touches one full row or one cell, both taken from tableCell1; tableCell2
		// then only feeds updateAnchorLead.
		if ( getSelectionMode() == SINGLE_SELECTION ) {
			if ( isRowSelectionAllowed() ) {
				TableCell temp1 = createCell(tableCell1);
				TableCell temp2 = createCell(tableCell1);
				temp1.column = 0;
				temp2.column = table.getColumnCount()-1;
				invertRect( temp1, temp2, true );
				Recycler.recycle(temp1);
				Recycler.recycle(temp2);
			} else {
				setState( tableCell1.row, tableCell1.column, !isSelectedXY(tableCell1.row, tableCell1.column) );
				fireValueChanged( tableCell1, tableCell1, tableCell1.row, tableCell1.row, isAdjusting );
			}
		} else if ( getSelectionMode() == MULTIPLE_SELECTION ) {
			// Multiple mode toggles the full-width rows between the two cells, or the rectangle
			// itself.
			if ( isRowSelectionAllowed() ) {
				TableCell temp1 = createCell(tableCell1);
				TableCell temp2 = createCell(tableCell2);
				temp1.column = 0;
				temp2.column = table.getColumnCount()-1;
				invertRect( temp1, temp2, true );
			} else {
				invertRect( tableCell1, tableCell2, true );
			}
		}
		// A cell toggled off may leave anchor or lead on an unselected cell inside the rect, which
		// updateAnchorLead resets to (-1,-1).
		updateAnchorLead(tableCell1, tableCell2);
	}
	
	public boolean isAnchorTableCell( int row, int column ) {
		return ( anchorTableCell.row == row && anchorTableCell.column == column );
	}
	
	/**
	 * tableCell3 counts as inside when it lies in the rectangle spanned by tableCell1 and
	 * tableCell2, whichever order the bounds are given in.
	 */
	private boolean isBetweenTableCells( TableCell tableCell1, TableCell tableCell2, TableCell tableCell3 ) {
		return ( ( tableCell3.row >= Math.min(tableCell1.row, tableCell2.row) && tableCell3.row <= Math.max(tableCell1.row, tableCell2.row) ) &&
			( tableCell3.column >= Math.min(tableCell1.column, tableCell2.column) && tableCell3.column <= Math.max(tableCell1.column, tableCell2.column) ) );
	}
	
	private boolean isInvalid( TableCell tableCell ) {
		// Null or negative coordinates, including the (-1,-1) sentinel, count as invalid.
		return ( tableCell == null || tableCell.row < 0 || tableCell.column < 0 );
	}
	
	public boolean isLeadTableCell( int row, int column ) {
		return ( leadTableCell.row == row && leadTableCell.column == column );
	}
	
	private boolean isRowSelected( int row, int columns ) {
		// True when columns 0 through columns-1 of the row are all selected; zero columns gives
		// true.
		for ( int column = 0; column < columns; ++column ) {
			if ( !isSelectedXY(row, column) ) return false;
		}
		return true;
	}
	
	/**
	 * Returns if the entire rows are selected instead of table cells.
	 */
	public boolean isRowSelectionAllowed() {
		return rowSelection;
	}
	
	protected boolean isSelectedRect( TableCell tableCell1, TableCell tableCell2 ) {
		int rectStartRow = Math.min(tableCell1.row, tableCell2.row);
		int rectStartColumn = Math.min(tableCell1.column, tableCell2.column);
		int rectEndRow = Math.max(tableCell1.row, tableCell2.row);
		int rectEndColumn = Math.max(tableCell1.column, tableCell2.column);
		// A negative corner makes the rect count as already selected; otherwise the scan stops at
		// the first unselected cell.
		if ( rectStartRow < 0 || rectStartColumn < 0 ) return true;
		for ( int row = rectStartRow; row <= rectEndRow; ++row ) {
			for ( int column = rectStartColumn; column <= rectEndColumn; ++column ) {
				if ( !data.getXY(row, column) ) return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns true if the indicated model's coordinate is selected.
	 */
	public boolean isSelectedTableCell( TableCell tableCell ) {
		return isSelectedXY( tableCell.row, tableCell.column );
	}
	
	/**
	 * Returns true if the indicated model's coordinate is selected.
	 */
	public boolean isSelectedXY( int row, int column ) {
		return data.getXY(row, column);
	}
	
	/**
	 * Returns true if the selection is empty.
	 */
	public boolean isSelectionEmpty() {
		return ( selectCount < 1 );
	}
	
	/**
	 * Returns if the selection is enabled.
	 */
	public boolean isSelectionEnabled() {
		return selectionEnabled;
	}
	
	/**
	 * Null leaves that cell alone. Each move fires one single-row event for the old position and
	 * one for the new, skipping invalid ones such as (-1,-1). The old position is copied first
	 * because the stored cell is moved in place.
	 */
	protected void moveAnchorLead( TableCell newAnchor, TableCell newLead ) {
		if ( newAnchor != null ) {
			TableCell oldAnchor = createCell(anchorTableCell);
			anchorTableCell.move(newAnchor.row, newAnchor.column);
			if ( !isInvalid(oldAnchor) ) fireValueChanged( oldAnchor, oldAnchor, oldAnchor.row, oldAnchor.row, isAdjusting );
			if ( !isInvalid(anchorTableCell) ) fireValueChanged( anchorTableCell, anchorTableCell, anchorTableCell.row, anchorTableCell.row, isAdjusting );
		}
		if ( newLead != null ) {
			TableCell oldLead = createCell(leadTableCell);
			leadTableCell.move(newLead.row, newLead.column);
			if ( !isInvalid(oldLead) ) fireValueChanged( oldLead, oldLead, oldLead.row, oldLead.row, isAdjusting );
			if ( !isInvalid(leadTableCell) ) fireValueChanged( leadTableCell, leadTableCell, leadTableCell.row, leadTableCell.row, isAdjusting );
		}
	}
	
	/**
	 * Moves the selection found one rect's size beyond the given "rect" back into the rect.
	 */
	public void removeRect( TableCell boundTableCell1, TableCell boundTableCell2 ) {
		// Reverses insertRect: each rect cell takes the state of the cell one rect height down and
		// one rect width right, which is then cleared. Example: rect (2,0)-(3,1) pulls (4,2) back
		// into (2,0).
		int rectStartRow = Math.min(boundTableCell1.row, boundTableCell2.row);
		int rectStartColumn = Math.min(boundTableCell1.column, boundTableCell2.column);
		int rectEndRow = Math.max(boundTableCell1.row, boundTableCell2.row);
		int rectEndColumn = Math.max(boundTableCell1.column, boundTableCell2.column);
		int rowsOffset = rectEndRow-rectStartRow+1;
		int columnsOffset = rectEndColumn-rectStartColumn+1;
		// Containment is judged against the rect before any bits move.
		boolean anchorTableCellInBounds = isBetweenTableCells(boundTableCell1, boundTableCell2, anchorTableCell);
		boolean leadTableCellInBounds = isBetweenTableCells(boundTableCell1, boundTableCell2, leadTableCell);
		for ( int row = rectStartRow; row <= rectEndRow; ++row ) {
			for ( int column = rectStartColumn; column <= rectEndColumn; ++column ) {
				if ( isSelectedXY(row+rowsOffset, column+columnsOffset) ) set(row, column);
				else clear(row, column);
				clear(row+rowsOffset, column+columnsOffset);
			}
		}
		int tableRows = table.getRowCount();
		int tableColumns = table.getColumnCount();
		// Anchor or lead inside the rect is pulled back to the last table row or column if it lies
		// past the table's edge; this edits them in place without anchor or lead events.
		if ( anchorTableCellInBounds ) {
			anchorTableCell.row = anchorTableCell.row >= tableRows ? tableRows-1 : anchorTableCell.row;
			anchorTableCell.column = anchorTableCell.column >= tableColumns ? tableColumns-1 : anchorTableCell.column;
		}
		if ( leadTableCellInBounds ) {
			leadTableCell.row = leadTableCell.row >= tableRows ? tableRows-1 : leadTableCell.row;
			leadTableCell.column = leadTableCell.column >= tableColumns ? tableColumns-1 : leadTableCell.column;
		}
		fireValueChanged( createCell(rectStartRow, rectStartColumn), createCell(rectEndRow, rectEndColumn), rectStartRow, rectEndRow, isAdjusting );
	}
	
	/**
	 * Deselects the cells in the bounds of tableCell1 and tableCell2.
	 */
	public void removeSelection( TableCell tableCell1, TableCell tableCell2 ) {
		// Rejected input or a disabled model does nothing.
		if ( isInvalid(tableCell1) || isInvalid(tableCell2) || !isSelectionEnabled() ) return;
		// Single mode: row selection clears the full row of tableCell2, cell selection clears only
		// tableCell1 and fires for its row.
		if ( getSelectionMode() == SINGLE_SELECTION ) {
			if ( isRowSelectionAllowed() ) {
				TableCell temp1 = createCell(tableCell2);
				TableCell temp2 = createCell(tableCell2);
				temp1.column = 0;
				temp2.column = table.getColumnCount()-1;
				setRect( temp1, temp2, false, true );
				Recycler.recycle(temp1);
				Recycler.recycle(temp2);
			} else {
				setState( tableCell1.row, tableCell1.column, false );
				fireValueChanged( tableCell1, tableCell1, tableCell1.row, tableCell1.row, isAdjusting );
			}
		} else if ( getSelectionMode() == MULTIPLE_SELECTION ) {
			// Multiple mode clears the full-width rows between the cells, or the rectangle.
			if ( isRowSelectionAllowed() ) {
				TableCell temp1 = createCell(tableCell1);
				TableCell temp2 = createCell(tableCell2);
				temp1.column = 0;
				temp2.column = table.getColumnCount()-1;
				setRect( temp1, temp2, false, true );
			} else {
				setRect( tableCell1, tableCell2, false, true );
			}
		}
		updateAnchorLead(tableCell1, tableCell2);
	}
	
	/**
	 * Removes a table selection listener from the module.
	 */
	public void removeTableSelectionListener( TableSelectionListener tableSelectionListener ) {
		listenerList.remove( TableSelectionListener.class, tableSelectionListener );
	}
	
	private void set( int row, int column ) {
		// Selected cells return early so selectCount stays a true count. Bounds only grow here;
		// clear shrinks them.
		if ( isSelectedXY(row, column) ) return;
		data.setXY(row, column, true);
		selectCount++;
		setMin(minTableCell, row, column);
		setMax(maxTableCell, row, column);
	}
	
	/**
	 * Sets the anchor table cell selection to the indicated table cell.
	 */
	public void setAnchorTableCell( TableCell tableCell ) {
		// Already being the anchor returns early, so no events fire.
		if ( isInvalid(tableCell) || !isSelectionEnabled() || isAnchorTableCell(tableCell.row, tableCell.column) ) return;
		moveAnchorLead( tableCell, null );
	}
	
	/**
	 * Sets the lead table cell selection to the indicated table cell.
	 */
	public void setLeadTableCell( TableCell tableCell ) {
		if ( !isSelectionEnabled() || isInvalid(tableCell) || isLeadTableCell(tableCell.row, tableCell.column) ) return;
		// A copy of the current anchor goes along, so the anchor's row is reported again, old and
		// new, beside the lead events.
		moveAnchorLead( getAnchorTableCell(), tableCell );
	}
	
	private void setMax( TableCell tableCell, int row, int column ) {
		// Widens the bottom-right bound; from the (MIN,MIN) start, Math.max takes the first
		// non-negative cell outright.
		tableCell.row = tableCell.row == MAX ? row : Math.max(tableCell.row, row);
		tableCell.column = tableCell.column == MAX ? column : Math.max(tableCell.column, column);
	}
	
	private void setMin( TableCell tableCell, int row, int column ) {
		// Narrows the top-left bound; from the (MAX,MAX) start, Math.min takes the first cell
		// outright.
		tableCell.row = tableCell.row == MIN ? row : Math.min(tableCell.row, row);
		tableCell.column = tableCell.column == MIN ? column : Math.min(tableCell.column, column);
	}
	
	private void setRect( TableCell boundTableCell1, TableCell boundTableCell2, boolean select, boolean invalidate ) {
		int rectStartRow = Math.min(boundTableCell1.row, boundTableCell2.row);
		int rectStartColumn = Math.min(boundTableCell1.column, boundTableCell2.column);
		int rectEndRow = Math.max(boundTableCell1.row, boundTableCell2.row);
		int rectEndColumn = Math.max(boundTableCell1.column, boundTableCell2.column);
		// A negative corner makes the call do nothing, with no event.
		if ( rectStartRow < 0 || rectStartColumn < 0 ) return;
		for ( int row = rectStartRow; row <= rectEndRow; ++row ) {
			for ( int column = rectStartColumn; column <= rectEndColumn; ++column ) {
				setState(row, column, select);
			}
		}
		// One event covering the rect's rows, fired only after all cells change.
		if ( invalidate ) {
			fireValueChanged( new TableCell(rectStartRow, rectStartColumn), new TableCell(rectEndRow, rectEndColumn), rectStartRow, rectEndRow, isAdjusting );
		}
	}
	
	/**
	 * Sets the selection model to allow only entire rows to be selected.
	 */
	public void setRowSelectionAllowed( boolean allowed ) {
		// The selection is cleared under the old rule before switching, so cells selected under
		// one rule are not carried into the other.
		if ( rowSelection == allowed ) return;
		clearSelection();
		rowSelection = allowed;
	}
	
	/**
	 * Sets the selection interval to the indicated table cell selection.
	 */
	public void setSelection( TableCell anchorSelectionTableCell, TableCell leadSelectionTableCell ) {
		if ( isInvalid(anchorSelectionTableCell) || isInvalid(leadSelectionTableCell) || !isSelectionEnabled() ) return;
		// A fully selected rect whose size equals the selected count already is the whole
		// selection, so only lead and anchor move. Size is rows times columns, or just rows in row
		// selection. Example: anchor (1,2), lead (3,4) needs exactly 9 selected cells.
		if ( isSelectedRect(anchorSelectionTableCell, leadSelectionTableCell) &&
			getSelectedCount() == (Math.abs(anchorSelectionTableCell.row-leadSelectionTableCell.row)+1) * ( isRowSelectionAllowed() ? 1 : Math.abs(anchorSelectionTableCell.column-leadSelectionTableCell.column)+1 ) ) {
			setLeadTableCell(leadSelectionTableCell);
			setAnchorTableCell(anchorSelectionTableCell);
			return;
		}
		TableCell temp1;
		// Clears the whole bounding box first when something is selected, in row selection or in
		// multiple mode; single cell mode clears its top-left cell below instead.
		if ( ( !isSelectionEmpty() &&
				( isRowSelectionAllowed() ||
					( selectionMode != SINGLE_SELECTION ) ||
					( ( isRowSelectionAllowed() ) && ( selectionMode == SINGLE_SELECTION ) ) )
				) ) setRect( getMinTableCellSelection(), getMaxTableCellSelection(), false, true );
		if ( getSelectionMode() == SINGLE_SELECTION ) {
			// Single row mode selects the full row of the lead; the anchor's row is ignored.
			if ( isRowSelectionAllowed() ) {
				temp1 = createCell(leadSelectionTableCell);
				TableCell temp2 = createCell(leadSelectionTableCell);
				temp1.column = 0;
				temp2.column = table.getColumnCount()-1;
				setRect( temp1, temp2, true, true );
				Recycler.recycle(temp1);
				Recycler.recycle(temp2);
			} else {
				// Deselects the cell at the top-left bound and fires for its row, then selects the
				// lead cell and fires for that.
				TableCell tempCell = getMinTableCellSelection();
				if ( tempCell != null ) {
					setState(getMinTableCellSelection().row, getMinTableCellSelection().column, false);
					fireValueChanged( tempCell, tempCell, tempCell.row, tempCell.row, isAdjusting );
				}
				setState(leadSelectionTableCell.row, leadSelectionTableCell.column, true);
				fireValueChanged( leadSelectionTableCell, leadSelectionTableCell, leadSelectionTableCell.row, leadSelectionTableCell.row, isAdjusting );
			}
		} else if ( getSelectionMode() == MULTIPLE_SELECTION ) {
			if ( isRowSelectionAllowed() ) {
				// Not adjusting, anchor and lead move to the given cells and the rows between them
				// are selected. Adjusting, the stored anchor stays, only the lead moves, and the
				// rows from the stored anchor to the new lead are selected.
				if ( !isAdjusting ) {
					moveAnchorLead(anchorSelectionTableCell, leadSelectionTableCell);
					temp1 = createCell(anchorSelectionTableCell);
					TableCell temp2 = createCell(leadSelectionTableCell);
					temp1.column = 0;
					temp2.column = table.getColumnCount()-1;
					setRect( temp1, temp2, true, true );
					Recycler.recycle(temp1);
					Recycler.recycle(temp2);
				} else {
					moveAnchorLead(null, leadSelectionTableCell);
					temp1 = createCell(anchorTableCell);
					TableCell temp2 = createCell(leadTableCell);
					temp1.column = 0;
					temp2.column = table.getColumnCount()-1;
					setRect( temp1, temp2, true, true );
					Recycler.recycle(temp1);
					Recycler.recycle(temp2);
				}
			} else {
				// Multiple cell mode selects the rectangle.
				setRect( anchorSelectionTableCell, leadSelectionTableCell, true, true );
			}
		}
		updateAnchorLead(anchorSelectionTableCell, leadSelectionTableCell);
	}
	
	/**
	 * Sets the selectionEnabled on or off.
	 */
	public void setSelectionEnabled( boolean enabled ) {
		if ( selectionEnabled == enabled ) return;
		// Clears while still enabled, because clearSelection does nothing once selection is
		// disabled.
		if ( !enabled ) clearSelection();
		selectionEnabled = enabled;
	}
	
	/**
	 * Sets the selection mode.
	 */
	public void setSelectionMode( int selectionMode ) {
		// Other values are ignored and the current mode is kept.
		if ( selectionMode == SINGLE_SELECTION ||
			selectionMode == MULTIPLE_SELECTION )
			this.selectionMode = selectionMode;
	}
	
	private void setState( int row, int column, boolean state ) {
		// Goes through set or clear so count and bounds stay in step.
		if ( state ) set(row, column);
		else clear(row, column);
		setTableCell.move(row, column);
	}
	
	/**
	 * Sets the value of the tableSelectionAdjusting flag.
	 */
	public void setValueIsAdjusting( boolean valueIsAdjusting ) {
		// Stores the flag without firing anything; later events carry it.
		if ( valueIsAdjusting != isAdjusting ) isAdjusting = valueIsAdjusting;
	}
	
	/**
	 * Empty selection resets both to (-1,-1). Equal cells move both there. Otherwise anchor and
	 * lead are checked separately: one that lies inside the changed rect but is no longer selected
	 * becomes (-1,-1), else the anchor moves to openAnchor and the lead to newLead.
	 */
	protected void updateAnchorLead( TableCell openAnchor, TableCell newLead ) {
		if ( isSelectionEmpty() ) {
			moveAnchorLead( createCell(MIN, MIN), createCell(MIN, MIN) );
		} else {
			if ( openAnchor.equals(newLead) ) {
				moveAnchorLead(openAnchor, newLead);
			} else {
				if (
					isBetweenTableCells(openAnchor, newLead, anchorTableCell) &&
					!isSelectedXY( anchorTableCell.row, anchorTableCell.column )
				) {
					moveAnchorLead(createCell(MIN, MIN), null);
				} else {
					moveAnchorLead(openAnchor, null);
				}
				if (
					isBetweenTableCells(openAnchor, newLead, leadTableCell) &&
					!isSelectedXY( leadTableCell.row, leadTableCell.column )
				) {
					moveAnchorLead(null, createCell(MIN, MIN));
				} else {
					moveAnchorLead(null, newLead);
				}
			}
		}
	}
	
	/**
	 * One bit set of selected rows per column, plus each column's min and max selected row.
	 */
	private static class BitField extends Vector {
		private final TableSelectionModelImpl owner;
		/**
		 * Two Integers per column: the minimum selected row at 2*column and the maximum at
		 * 2*column+1.
		 */
		Vector minMax = new Vector(5);
		
		BitField(TableSelectionModelImpl owner) {
			super();
			this.owner = owner;
		}
		
		/**
		 * Appends columns until index exists, each with an empty BitSet and bounds (MAX, MIN).
		 * Example: size 3 and index 5 give difference -3, so three columns are added. A negative
		 * index adds nothing.
		 */
		public void checkCapacity(int index) {
			int difference = (size()-1) - index;
			if (difference < 0) {
				while (difference < 0) {
					minMax.addElement(new Integer(MAX));
					minMax.addElement(new Integer(MIN));
					addElement(new BitSet(64));
					difference++;
				}
			}
		}
		
		/**
		 * Selecting only ever raises the maximum. Clearing matters only when the cleared row was
		 * the maximum; then it scans down from max-1 to the minimum for the next set bit, storing
		 * MIN when none is left.
		 */
		private void findMax(int column, int row, boolean select) {
			int max = getMax(column);
			if ( select ) {
				if ( row == max ) return;
				else if ( row > max ) setMax(column, row);
			} else {
				if ( row != max ) return;
				int min = getMin(column);
				int newMax = MIN;
				for ( int index = max-1; index >= min; --index ) {
					if ( getXY(index, column) ) {
						newMax = index;
						break;
					}
				}
				setMax(column, newMax);
			}
		}
		
		/**
		 * Clearing the minimum scans up from min+1 to the maximum, which findMax may already have
		 * lowered, storing MAX when none is left. Example: rows 4 and 7 set, clearing 4 leaves
		 * minimum 7.
		 */
		private void findMin(int column, int row, boolean select) {
			int min = getMin(column);
			if (  select ) {
				if ( row == min ) return;
				else if ( row < min ) setMin(column, row);
			} else {
				if ( row != min ) return;
				int max = getMax(column);
				int newMin = MAX;
				for ( int index = min+1; index <= max; ++index ) {
					if ( getXY(index, column) ) {
						newMin = index;
						break;
					}
				}
				setMin(column, newMin);
			}
		}
		
		public int getMax(int column) {
			// Reading past the last column grows the storage first, so any non-negative column can
			// be read.
			checkCapacity(column);
			return ((Integer)minMax.elementAt((column*2)+1)).intValue();
		}
		
		public int getMin(int column) {
			checkCapacity(column);
			return ((Integer)minMax.elementAt(column*2)).intValue();
		}
		
		public boolean getXY(int row, int column) {
			checkCapacity(column);
			// Negative coordinates read as unselected, and rows past the BitSet's length read
			// false.
			return (row >= 0 && column >= 0) ? ((BitSet)elementAt(column)).get(row) : false;
		}
		
		private void setMax(int column, int max) {
			minMax.setElementAt(new Integer(max), (column*2)+1);
		}
		
		private void setMin(int column, int min) {
			minMax.setElementAt(new Integer(min), column*2);
		}
		
		public void setXY(int row, int column, boolean action) {
			// The row must be non-negative, since BitSet.set and clear throw
			// IndexOutOfBoundsException otherwise. The bit changes before the bounds are updated.
			checkCapacity(column);
			if ( action ) {
				((BitSet)elementAt(column)).set(row);
				findMax(column, row, true);
				findMin(column, row, true);
			} else {
				((BitSet)elementAt(column)).clear(row);
				findMax(column, row, false);
				findMin(column, row, false);
			}
		}
	}
}
