/*
 * Keeps the selected cells of a PTable as one bit per cell, stored column by column in the nested
 * BitField. Alongside the bits it tracks a count of selected cells, the selection's bounding box,
 * and an anchor and a lead cell. The public calls set, add, remove and invert first check the
 * enabled flag and both corner cells. They then branch on selection mode (0 keeps one row or cell,
 * 1 works on ranges) and on row selection, which widens each rectangle to every table column.
 * Every bit change goes through set or clear, usually via setState, so the count and bounding box
 * stay in step; events go to registered listeners, and updateAnchorLead ends each of those four
 * calls.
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

public class TableSelectionModelImpl implements TableSelectionModel,
        Serializable {
    /**
     * 0 and 1 are the only values setSelectionMode accepts; the default 1 lets the selection calls
     * work on whole ranges.
     */
    protected int selectionMode = 1;
    /**
     * MIN marks "no cell": anchor and lead start at (MIN, MIN), maxTableCell resets to it when
     * empty, and BitField stores it as an empty column's max row, which is why getMax(col) != -1
     * means a column still has set bits.
     */
    private static final int MIN = -1; //a bit less from minimum
    /**
     * The opposite sentinel: minTableCell starts and resets at (MAX, MAX) and BitField stores it
     * as an empty column's min row, so the first Math.min against it yields the real row.
     */
    private static final int MAX = Integer.MAX_VALUE; //a bit more from higher

    /**
     * Anchor and lead belong to this model and are only moved in place with move; the getters hand
     * out copies. (-1, -1) means unset.
     */
    private TableCell anchorTableCell;
    private TableCell leadTableCell;
    /**
     * In its getXY and setXY the x argument is the row and y the column.
     */
    private BitField data = new BitField(this);
    /**
     * Passed into every event; in row mode 1 it makes setSelection extend from the kept anchor
     * instead of moving it.
     */
    private boolean isAdjusting = false;
    /**
     * Counts cells, not rows; set and clear change it only when a bit actually flips, so it stays
     * equal to the number of set bits.
     */
    private int selectCount;
    /**
     * minTableCell and maxTableCell form a bounding box, not selected cells: cells (1,4) and (3,2)
     * give min (1,2) and max (3,4).
     */
    private TableCell minTableCell;
    private TableCell maxTableCell;
    private boolean selectionEnabled = true;

    /**
     * Last cell passed to setState, moved even when the bit did not change.
     */
    private TableCell setTableCell = createCell();

    /**
     * Supplies getColumnCount for widening rows to full width and getRowCount for clamping anchor
     * and lead in removeRect.
     */
    protected PTable table;
    protected boolean rowSelection = true;
    protected EventListenerList listenerList = new EventListenerList();

    /**
     * Anchor and lead start unset and the box starts inverted (min above max), so the first set
     * cell becomes both corners.
     */
    public TableSelectionModelImpl(PTable table) {
        this.table = table;
        anchorTableCell = createCell(MIN, MIN);
        leadTableCell = createCell(MIN, MIN);
        minTableCell = createCell(MAX, MAX);
        maxTableCell = createCell(MIN, MIN);
    }


    /**
     * @return a recycled table cell, or a new one if none is available
     */
    protected TableCell createCell() {
        // The Recycler returns a pooled TableCell or null; this overload sets no position, so
        // callers needing one use the other overloads.
        TableCell ret = (TableCell) Recycler.getRecycled(TableCell.class);
        if (ret == null) {
            ret = new TableCell();
        }
        return ret;
    }

    protected TableCell createCell(int r, int c) {
        TableCell ret = createCell();
        ret.move(r, c);
        return ret;
    }

    /**
     * Copies the cell's position; null falls back to createCell() with no position set.
     */
    protected TableCell createCell(TableCell cell) {
        if (cell != null) {
            return createCell(cell.row, cell.column);
        }
        return createCell();
    }

    /**
     * @return
     * @see com.zalnoren.pgui.table.TableSelectionModel#getSelectedRows()
     */
    public int[] getSelectedRows() {
        // Column span of the bounding box; a span narrower than the table means no row can be full
        // width, so the result is empty.
        int len = maxTableCell.column - minTableCell.column + 1;
        if (isSelectionEmpty() || len < table.getColumnCount()) {
            return new int[0];
        }
        int min = minTableCell.row;
        int max = maxTableCell.row;
        int rows = max - min + 1;
        // How many full rows the count could make, used to size the buffer; e.g. 3 columns and 9
        // selected cells give 3.
        int lenRows = selectCount / len;

        if (rows < 0 || lenRows < 1) {
            return new int[0];
        }
        int[] res = new int[lenRows];
        int pos = 0;
        // With row selection every selected row is full width, so column 0 alone decides;
        // otherwise each of the first len columns must be set. E.g. rows 2..4 over 3 columns with
        // 9 cells give lenRows 3 and return rows 2, 3 and 4.
        boolean rowSelectionAllowed = isRowSelectionAllowed();
        for (int row = min; row <= max; row++) {
            if ((rowSelectionAllowed && isSelectedXY(row, 0))
                    || (!rowSelectionAllowed && isRowSelected(row, len))) {
                res[pos++] = row;
            }
        }
        // Trims the buffer to the rows actually found.
        int[] tmp = new int[pos];
        System.arraycopy(res, 0, tmp, 0, pos);
        res = null;
        return tmp;
    }

    /**
     * True when columns 0 to len - 1 of the row are all set; len 0 gives true.
     */
    private boolean isRowSelected(int row, int len) {
        int jlen = len;
        for (int j = 0; j < jlen; j++) {
            if (!isSelectedXY(row, j)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return
     * @see com.zalnoren.pgui.table.TableSelectionModel#getSelectedCells()
     */
    public TableCell[] getSelectedCells() {
        if (isSelectionEmpty()) {
            return new TableCell[0];
        }
        // Scans only the bounding box, row by row and left to right, so cells come out in that
        // order; each result is a new TableCell, not a recycled one.
        int lenx = maxTableCell.column - minTableCell.column + 1;
        int minx = minTableCell.column;
        int miny = minTableCell.row;
        int leny = maxTableCell.row - miny + 1;

        if (leny < 0) {
            return new TableCell[0];
        }
        // selectCount is the most cells the box can hold selected, so it sizes the buffer.
        TableCell[] res = new TableCell[selectCount];
        int pos = 0;
        for (int cy = 0; cy < leny; cy++) {
            for (int cx = 0; cx < lenx; cx++) {
                if (isSelectedXY(cy + miny, cx + minx)) {
                    res[pos++] = new TableCell(cy + miny, cx + minx);
                }
            }
        }

        TableCell[] tmp = new TableCell[pos];
        System.arraycopy(res, 0, tmp, 0, pos);
        res = null;
        return tmp;
    }

    /**
     * @return the selected count
     * @see com.zalnoren.pgui.table.TableSelectionModel#getSelectedCount()
     */
    public int getSelectedCount() {
        // Cell mode counts cells; in row mode each selected row spans the box's full column width,
        // so dividing by that width gives rows, e.g. 8 cells over columns 0..3 give 2.
        if (!isRowSelectionAllowed()) {
            return selectCount;
        }
        int minx = maxTableCell.column - minTableCell.column + 1;
        if (minx > 0) {
            return selectCount / minx;
        }
        return 0;
    }

    /**
     * @return
     * @see com.zalnoren.pgui.table.TableSelectionModel#getMinTableCellSelection
     */
    public TableCell getMinTableCellSelection() {
        // A copy, so the caller cannot move the internal corner; null when empty, which makes
        // clearSelection a no-op through isInvalid.
        if (isSelectionEmpty()) {
            return null;
        }
        return createCell(minTableCell);
    }

    /**
     * @return
     * @see com.zalnoren.pgui.table.TableSelectionModel#getMaxTableCellSelection
     */
    public TableCell getMaxTableCellSelection() {
        if (isSelectionEmpty()) {
            return null;
        }
        return createCell(maxTableCell);
    }

    /**
     * @return
     * @see com.zalnoren.pgui.table.TableSelectionModel#getValueIsAdjusting()
     */
    public boolean getValueIsAdjusting() {
        return isAdjusting;
    }

    /**
     * @return
     * @see com.zalnoren.pgui.table.TableSelectionModel#getSelectionMode()
     */
    public int getSelectionMode() {
        return selectionMode;
    }

    /**
     * @return
     * @see com.zalnoren.pgui.table.TableSelectionModel#isRowSelectionAllowed()
     */
    public boolean isRowSelectionAllowed() {
        return rowSelection;
    }

    /**
     * @param rowSelectionAllowed
     * @see com.zalnoren.pgui.table.TableSelectionModel#setRowSelectionAllowed
     */
    public void setRowSelectionAllowed(boolean rowSelectionAllowed) {
        // Clearing runs before the flag flips, so the old selection is removed under the mode it
        // was made in.
        if (rowSelection == rowSelectionAllowed) {
            return;
        }
        clearSelection();
        rowSelection = rowSelectionAllowed;
    }

    /**
     * @param r
     * @see com.zalnoren.pgui.table.TableSelectionModel#setSelectionMode
     */
    public void setSelectionMode(int r) {
        // Any other value is ignored and the mode stays as it was.
        if (r == 0 || r == 1) {
            selectionMode = r;
        }
    }

    /**
     * @return
     * @see com.zalnoren.pgui.table.TableSelectionModel#isSelectedTableCell(com
     *      .zalnoren.pgui.table.TableCell)
     */
    public boolean isSelectedTableCell(TableCell cell) {
        return isSelectedXY(cell.row, cell.column);
    }

    /**
     * @return
     * @see com.zalnoren.pgui.table.TableSelectionModel#isSelectedXY(int, int)
     */
    public boolean isSelectedXY(int x, int y) {
        // x is the row and y the column; BitField answers false for negative coordinates.
        return data.getXY(x, y);
    }

    /**
     * @return
     * @see com.zalnoren.pgui.table.TableSelectionModel#isSelectionEmpty()
     */
    public boolean isSelectionEmpty() {
        // Empty exactly when selectCount is zero or below.
        return selectCount >= 1 ? false : true;
    }

    /**
     * @param tsl
     * @see com.zalnoren.pgui.table.TableSelectionModel#addTableSelectionListener
     */
    public void addTableSelectionListener(TableSelectionListener tsl) {
        listenerList.add(TableSelectionListener.class, tsl);
    }

    /**
     * @param tsl
     * @see com.zalnoren.pgui.table.TableSelectionModel#removeTableSelectionListener
     */
    public void removeTableSelectionListener(TableSelectionListener tsl) {
        listenerList.remove(TableSelectionListener.class, tsl);
    }

    protected void fireValueChanged(TableCell min, TableCell max, int firstRow, int lastRow,
            boolean isAdj) {
        // The array is read as class/listener pairs walked from the end; only entries registered
        // under TableSelectionListener.class are called, all with the same event object.
        Object[] listeners = listenerList.getListenerList();
        TableSelectionEvent e = new TableSelectionEvent(this, min, max, firstRow, lastRow,
                isAdj);

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TableSelectionListener.class) {
                ((TableSelectionListener) listeners[i + 1]).valueChanged(e);
            }
        }
    }

    /*
     * Changes the state of TableCell entry to the state (highlighted of
     * not)
     */
    private void setState(int row, int column, boolean b) {
        // set and clear both skip cells already in the wanted state, so repeated calls are
        // harmless.
        if (b) {
            set(row, column);
        } else {
            clear(row, column);
        }
        setTableCell.move(row, column);
    }

    private void set(int row, int column) {
        // An already-set cell returns early so selectCount is not counted twice.
        if (isSelectedXY(row, column)) {
            return;
        }
        data.setXY(row, column, true);
        selectCount++;
        // With min at MAX and max at MIN, setting (3,2) first gives a box of (3,2) to (3,2).
        setMin(minTableCell, row, column);
        setMax(maxTableCell, row, column);
    }

    private void setMin(TableCell cell, int row, int column) {
        // The cell starts at MAX, so Math.min returns the new value for the first set cell.
        cell.row = ((cell.row == MIN) ? row : Math.min(cell.row, row));
        cell.column = (cell.column == MIN) ? column : Math.min(cell.column,
                column);
    }

    private void setMax(TableCell cell, int row, int column) {
        // Mirror of setMin: the cell starts at MIN, so Math.max returns the new value for the
        // first set cell.
        cell.row = ((cell.row == MAX) ? row : Math.max(cell.row, row));
        cell.column = (cell.column == MAX) ? column : Math.max(cell.column,
                column);
    }


    private void clear(TableCell cell) {
        clear(cell.row, cell.column);
    }

    private void clear(int row, int column) {
        // Clearing an unselected cell returns early, keeping selectCount equal to the set bits.
        if (!isSelectedXY(row, column)) {
            return;
        }
        data.setXY(row, column, false);
        selectCount--;

        // When the last cell goes, the box returns to its sentinels instead of being searched.
        if (isSelectionEmpty()) {
            minTableCell.move(MAX, MAX);
            maxTableCell.move(MIN, MIN);
            return;
        }
        // The new box lies within the old columns, so only those are scanned, using the per-column
        // extremes setXY has just updated. E.g. cells (1,0) and (4,2): clearing (4,2) leaves
        // column 2 empty, so the max column becomes 0 and the max row 1.
        int minColumn = minTableCell.column;
        int maxColumnStart = maxTableCell.column;
        minTableCell.row = findMinRow(minColumn, maxColumnStart);
        minTableCell.column = findMinColumn(minColumn, maxColumnStart);
        maxTableCell.row = findMaxRow(minColumn, maxColumnStart);
        maxTableCell.column = findMaxColumn(minColumn, maxColumnStart);
    }

    private void invert(TableCell cell) {
        invert(cell.row, cell.column);
    }

    private void invert(int row, int column) {
        setState(row, column, !isSelectedXY(row, column));
    }

    public void clearSelection() {
        // Goes through removeSelection, so the mode decides what is dropped: in mode 0 only the
        // max corner's row (row mode) or the min corner's cell (cell mode).
        if (!isSelectionEnabled()) {
            return;
        }
        removeSelection(getMinTableCellSelection(), getMaxTableCellSelection());
    }

    /**
     * @return true if the input is invalid
     */
    private boolean isInvalid(TableCell mm) {
        // Null or any negative coordinate is invalid, so the unset (-1,-1) anchor or lead is
        // rejected too.
        return mm == null || mm.row < 0 || mm.column < 0;
    }

    /**
     * @param isNewSelection whether a change event is fired afterwards
     */
    private void setRect(TableCell mm1, TableCell mm2, boolean b, boolean isNewSelection) {
        // Normalises the corners so either diagonal works; a negative corner aborts before any
        // change or event.
        int minx = Math.min(mm1.row, mm2.row);
        int miny = Math.min(mm1.column, mm2.column);
        int maxx = Math.max(mm1.row, mm2.row);
        int maxy = Math.max(mm1.column, mm2.column);
        if (minx < 0 || miny < 0) {
            return;
        }
        // Each cell goes through setState so count and box stay in step; the event reports the
        // normalised corners and rows minx to maxx.
        for (int xi = minx; xi <= maxx; xi++) {
            for (int yi = miny; yi <= maxy; yi++) {
                setState(xi, yi, b);
            }
        }
        if (isNewSelection) {
            fireValueChanged(new TableCell(minx, miny), new TableCell(maxx,
                    maxy), minx, maxx, isAdjusting);
        }
    }

    private void invertRect(TableCell mm1, TableCell mm2, boolean isNewSelection) {
        int minx = Math.min(mm1.row, mm2.row);
        int miny = Math.min(mm1.column, mm2.column);
        int maxx = Math.max(mm1.row, mm2.row);
        int maxy = Math.max(mm1.column, mm2.column);
        // Flips each cell of the normalised rectangle; each new state depends only on that cell's
        // old state.
        for (int xi = minx; xi <= maxx; xi++) {
            for (int yi = miny; yi <= maxy; yi++) {
                setState(xi, yi, !isSelectedXY(xi, yi));
            }
        }
        if (isNewSelection) {
            fireValueChanged(new TableCell(minx, miny), new TableCell(maxx,
                    maxy), minx, maxx, isAdjusting);
        }
    }

    /**
     * @return true if every cell of the rectangle with mm1 and mm2 as diagonal
     *         points is selected, or if the rectangle has a negative coordinate
     */
    protected boolean isSelectedRect(TableCell mm1, TableCell mm2) {
        int minx = Math.min(mm1.row, mm2.row);
        int miny = Math.min(mm1.column, mm2.column);
        int maxx = Math.max(mm1.row, mm2.row);
        int maxy = Math.max(mm1.column, mm2.column);
        if (minx < 0 || miny < 0) {
            return true;
        }
        // Stops at the first unset cell.
        for (int xi = minx; xi <= maxx; xi++) {
            for (int yi = miny; yi <= maxy; yi++) {
                if (!data.getXY(xi, yi)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @param mm1
     * @param mm2
     * @see com.zalnoren.pgui.table.TableSelectionModel#setSelection(
     *      com.zalnoren.pgui.table.TableCell,
     *      com.zalnoren.pgui.table.TableCell)
     */
    public void setSelection(TableCell mm1, TableCell mm2) {
        if (isInvalid(mm1) || isInvalid(mm2) || !isSelectionEnabled()) {
            return;
        }
        // if selection already matches the current one
        if (isSelectedRect(mm1, mm2)
                && (selectCount == (Math.abs(mm1.row - mm2.row) + 1)
                        * (Math.abs(mm1.column - mm2.column) + 1))) {
            // The rectangle is fully set and its area equals selectCount, so nothing else is
            // selected; e.g. (1,1) to (2,3) needs all 6 cells set and selectCount 6. Only lead and
            // anchor move then.
            setLeadTableCell(mm2);
            setAnchorTableCell(mm1);
            return;
        }
        // The condition reduces to row selection or mode 1, so the old selection is wiped in one
        // event everywhere except single-cell mode, where the branch below clears the min-corner
        // cell itself.
        if (!isSelectionEmpty()
                && (isRowSelectionAllowed()
                        || (selectionMode != 0) || (isRowSelectionAllowed() && (selectionMode == 0)))) {
            setRect(getMinTableCellSelection(), getMaxTableCellSelection(),
                    false, true);
        }
        // makes only one selection, even if ctl gets pressed
        if (getSelectionMode() == 0) {
            // Mode 0 with rows selects the whole row of mm2, columns 0 to getColumnCount() - 1;
            // mm1 plays no part. The temporary corners go back to the Recycler.
            if (isRowSelectionAllowed()) {
                TableCell tmp1 = createCell(mm2);
                TableCell tmp2 = createCell(mm2);
                tmp1.column = 0;
                tmp2.column = table.getColumnCount() - 1;
                setRect(tmp1, tmp2,
                        true, true);
                Recycler.recycle(tmp1);
                Recycler.recycle(tmp2);
            } else {
                // Single-cell mode clears the cell at the min corner with its own event before mm2
                // is selected and announced.
                TableCell old = getMinTableCellSelection();
                if (old != null) {
                    setState(getMinTableCellSelection().row,
                            getMinTableCellSelection().column, false);
                    fireValueChanged(old, old, old.row, old.row, isAdjusting);
                }
                setState(mm2.row, mm2.column, true);
                fireValueChanged(mm2, mm2, mm2.row, mm2.row, isAdjusting);
            }
        } else if (getSelectionMode() == 1) {
            if (isRowSelectionAllowed()) {
                // Not adjusting: anchor and lead jump to mm1 and mm2, and rows mm1.row through
                // mm2.row are selected across all columns.
                if (!isAdjusting) {
                    moveAnchorLead(mm1, mm2);
                    TableCell tmp1 = createCell(mm1);
                    TableCell tmp2 = createCell(mm2);
                    tmp1.column = 0;
                    tmp2.column = table.getColumnCount() - 1;
                    setRect(tmp1, tmp2, true, true);
                    Recycler.recycle(tmp1);
                    Recycler.recycle(tmp2);
                } else {
                    // While adjusting the anchor stays and only the lead moves to mm2, so rows
                    // from anchor to new lead are selected; with the anchor still at (-1,-1),
                    // setRect sees a negative row and selects nothing.
                    moveAnchorLead(null, mm2);
                    TableCell tmp1 = createCell(anchorTableCell);
                    TableCell tmp2 = createCell(leadTableCell);
                    tmp1.column = 0;
                    tmp2.column = table.getColumnCount() - 1;
                    setRect(tmp1, tmp2, true, true);
                    Recycler.recycle(tmp1);
                    Recycler.recycle(tmp2);
                }
            } else {
                // Cell mode selects the plain rectangle from mm1 to mm2.
                setRect(mm1, mm2, true, true);
            }
        }

        // Runs after the bits change so its selected checks see the new state.
        updateAnchorLead(mm1, mm2);
    }

    /**
     * @param mm1
     * @param mm2
     * @see com.zalnoren.pgui.table.TableSelectionModel#addSelection(
     *      com.zalnoren.pgui.table.TableCell,
     *      com.zalnoren.pgui.table.TableCell)
     */
    public void addSelection(TableCell mm1, TableCell mm2) {
        if (isInvalid(mm1) || isInvalid(mm2) || !isSelectionEnabled()) {
            return;
        }
        // if selection is subset of current one
        if (isSelectedRect(mm1, mm2)) {
            // Unlike setSelection, other selected cells do not matter here; a fully set rectangle
            // only moves lead and anchor.
            setLeadTableCell(mm2);
            setAnchorTableCell(mm1);
            return;
        }
        if (getSelectionMode() == 0) {
            // Mode 0 cannot add, so it replaces the selection through setSelection.
            setSelection(mm1, mm2);
        } else if (getSelectionMode() == 1) {
            // Mode 1 adds to what is already selected, widening to full rows when row selection is
            // on.
            if (isRowSelectionAllowed()) {
                TableCell tmp1 = createCell(mm1);
                TableCell tmp2 = createCell(mm2);
                tmp1.column = 0;
                tmp2.column = table.getColumnCount() - 1;
                setRect(tmp1, tmp2,
                        true, true);
                Recycler.recycle(tmp1);
                Recycler.recycle(tmp2);
            } else {
                setRect(mm1, mm2, true, true);
            }
        }
        updateAnchorLead(mm1, mm2);
    }

    /**
     * @param mm1
     * @param mm2
     * @see com.zalnoren.pgui.table.TableSelectionModel#removeSelection(
     *      com.zalnoren.pgui.table.TableCell,
     *      com.zalnoren.pgui.table.TableCell)
     */
    public void removeSelection(TableCell mm1, TableCell mm2) {
        if (isInvalid(mm1) || isInvalid(mm2) || !isSelectionEnabled()) {
            return;
        }
        if (getSelectionMode() == 0) {
            // Mode 0 with rows clears mm2's whole row; cell mode clears mm1 alone, with its own
            // one-cell event.
            if (isRowSelectionAllowed()) {
                TableCell tmp1 = createCell(mm2);
                TableCell tmp2 = createCell(mm2);
                tmp1.column = 0;
                tmp2.column = table.getColumnCount() - 1;
                setRect(tmp1, tmp2,
                        false, true);
                Recycler.recycle(tmp1);
                Recycler.recycle(tmp2);
            } else {
                setState(mm1.row, mm1.column, false);
                fireValueChanged(mm1, mm1, mm1.row, mm1.row, isAdjusting);
            }
        } else if (getSelectionMode() == 1) {
            // Mode 1 clears rows mm1.row to mm2.row across all columns, or the plain rectangle in
            // cell mode.
            if (isRowSelectionAllowed()) {
                TableCell tmp1 = createCell(mm1);
                TableCell tmp2 = createCell(mm2);
                tmp1.column = 0;
                tmp2.column = table.getColumnCount() - 1;
                setRect(tmp1, tmp2,
                        false, true);
            } else {
                setRect(mm1, mm2, false, true);
            }
        }
        // Resets the anchor or lead to (-1,-1) if this removal unselected it inside the rectangle.
        updateAnchorLead(mm1, mm2);
    }

    /**
     * @param mm1
     * @param mm2
     * @see com.zalnoren.pgui.table.TableSelectionModel#invertSelection(
     *      com.zalnoren.pgui.table.TableCell,
     *      com.zalnoren.pgui.table.TableCell)
     */
    public void invertSelection(TableCell mm1, TableCell mm2) {
        if (isInvalid(mm1) || isInvalid(mm2) || !isSelectionEnabled()) {
            return;
        }
        if (getSelectionMode() == 0) {
            // Inverts from column 0 through the last table column of mm1's row.
            if (isRowSelectionAllowed()) {
                TableCell tmp1 = createCell(mm1);
                TableCell tmp2 = createCell(mm1);
                tmp1.column = 0;
                tmp2.column = table.getColumnCount() - 1;
                invertRect(tmp1, tmp2, true);
                Recycler.recycle(tmp1);
                Recycler.recycle(tmp2);
            } else {
                // Single-cell mode toggles mm1 alone and reports it as a one-cell event.
                setState(mm1.row, mm1.column, !isSelectedXY(mm1.row, mm1.column));
                fireValueChanged(mm1, mm1, mm1.row, mm1.row, isAdjusting);
            }
        } else if (getSelectionMode() == 1) {
            // Mode 1 flips full-width rows mm1.row to mm2.row, or the plain rectangle in cell
            // mode.
            if (isRowSelectionAllowed()) {
                TableCell tmp1 = createCell(mm1);
                TableCell tmp2 = createCell(mm2);
                tmp1.column = 0;
                tmp2.column = table.getColumnCount() - 1;
                invertRect(tmp1, tmp2, true);
            } else {
                invertRect(mm1, mm2, true);
            }
        }
        updateAnchorLead(mm1, mm2);
    }

    /**
     * Inserts Rect at given position
     */
    public void insertRect(TableCell mm1, TableCell mm2) {
        // Moves each cell's state diagonally by the rectangle's height and width and clears the
        // source; e.g. with (0,0)-(1,1), (0,0) goes to (2,2) and (1,1) to (3,3). Targets lie
        // beyond maxx and maxy, so no source is overwritten before it is read.
        int minx = Math.min(mm1.row, mm2.row);
        int miny = Math.min(mm1.column, mm2.column);
        int maxx = Math.max(mm1.row, mm2.row);
        int maxy = Math.max(mm1.column, mm2.column);
        int lenx = maxx - minx + 1;
        int leny = maxy - miny + 1;
        // Unlike the public selection calls, nothing here checks the enabled flag or corner
        // validity, or moves anchor or lead.
        for (int xi = minx; xi <= maxx; xi++) {
            for (int yi = miny; yi <= maxy; yi++) {
                if (isSelectedXY(xi, yi)) {
                    set(xi + lenx, yi + leny);
                } else {
                    clear(xi + lenx, yi + leny);
                }
                clear(xi, yi);
            }
        }
        // The event covers the source rectangle only, with corner cells from createCell.
        fireValueChanged(createCell(minx, miny), createCell(maxx, maxy), minx, maxx,
                isAdjusting);
    }

    /**
     * Removes Rect from model and moves everything after rect back
     */
    public void removeRect(TableCell mm1, TableCell mm2) {
        // The reverse of insertRect: each cell takes the state of the cell lenx rows and leny
        // columns further on, which is then cleared; e.g. with (0,0)-(1,1), (2,2) moves back to
        // (0,0).
        int minx = Math.min(mm1.row, mm2.row);
        int miny = Math.min(mm1.column, mm2.column);
        int maxx = Math.max(mm1.row, mm2.row);
        int maxy = Math.max(mm1.column, mm2.column);
        int lenx = maxx - minx + 1;
        int leny = maxy - miny + 1;

        // isBetweenTableCells does not normalise, so mm1 must be the top-left corner for these to
        // be true.
        boolean isAnchor = isBetweenTableCells(mm1, mm2, anchorTableCell);
        boolean isLead = isBetweenTableCells(mm1, mm2, leadTableCell);

        for (int xi = minx; xi <= maxx; xi++) {
            for (int yi = miny; yi <= maxy; yi++) {
                if (isSelectedXY(xi + lenx, yi + leny)) {
                    set(xi, yi);
                } else {
                    clear(xi, yi);
                }
                clear(xi + lenx, yi + leny);
            }
        }
        // Anchor or lead inside the removed rectangle is clamped to the table's last row and
        // column, e.g. with 5 rows row 7 becomes 4; it is not cleared.
        int rows = table.getRowCount();
        int columns = table.getColumnCount();
        if (isAnchor) {
            anchorTableCell.row = anchorTableCell.row >= rows ? rows - 1
                    : anchorTableCell.row;
            anchorTableCell.column = anchorTableCell.column >= columns ? columns - 1
                    : anchorTableCell.column;
        }

        if (isLead) {
            leadTableCell.row = leadTableCell.row >= rows ? rows - 1
                    : leadTableCell.row;
            leadTableCell.column = leadTableCell.column >= columns ? columns - 1
                    : leadTableCell.column;
        }
        fireValueChanged(createCell(minx, miny), createCell(maxx, maxy), minx, maxx,
                isAdjusting);
    }

    /**
     * @param isAdjusting
     */
    public void setValueIsAdjusting(boolean isAdjusting) {
        // Only stores the flag; no event fires, and later events carry the new value.
        if (isAdjusting == this.isAdjusting) {
            return;
        }
        this.isAdjusting = isAdjusting;
    }

    private boolean isBetweenTableCells(TableCell mm1, TableCell mm2, TableCell test) {
        // Inclusive bounds on both axes, compared without swapping the corners.
        return (test.row >= mm1.row) && (test.row <= mm2.row) && (test.column >= mm1.column)
                && (test.column <= mm2.column);
    }

    /**
     * @param mm1
     * @param mm2
     */
    protected void updateAnchorLead(TableCell mm1, TableCell mm2) {
        // An empty selection leaves nothing to point at, so both go to (-1,-1).
        if (isSelectionEmpty()) {
            moveAnchorLead(createCell(MIN, MIN), createCell(MIN, MIN));
            return;
        }

        // A one-cell call puts anchor and lead on that cell, selected or not; equality is decided
        // by TableCell.equals.
        if (mm1.equals(mm2)) {
            moveAnchorLead(mm1, mm2);
            return;
        }

        // The old anchor drops to (-1,-1) only if this call covered it and left it unselected,
        // e.g. removing rows 2..4 with the anchor at (3,0); otherwise it moves to mm1.
        if (isBetweenTableCells(mm1, mm2,
                anchorTableCell)
                && !isSelectedXY(anchorTableCell.row,
                        anchorTableCell.column)) {
            moveAnchorLead(createCell(-1, -1), null);
        } else {
            moveAnchorLead(mm1, null);
        }

        // Same rule for the lead, which otherwise moves to mm2.
        if ((isBetweenTableCells(mm1, mm2,
                leadTableCell))
                && !isSelectedXY(leadTableCell.row, leadTableCell.column)) {
            moveAnchorLead(null, createCell(-1, -1));
        } else {
            moveAnchorLead(null, mm2);

        }

    }


    /**
     * A null argument leaves that cell alone. For each one moved, the old and new positions each
     * get a one-row event so listeners see both, skipping negative positions; moving onto the same
     * cell still fires both.
     */
    protected void moveAnchorLead(TableCell oAnchor, TableCell oLead) {
        if (oAnchor != null) {
            // Copy taken first, since anchorTableCell is changed in place by move.
            TableCell oldAnchor = createCell(anchorTableCell);
            anchorTableCell.move(oAnchor.row, oAnchor.column);
            if (!isInvalid(oldAnchor)) {
                fireValueChanged(oldAnchor, oldAnchor, oldAnchor.row, oldAnchor.row,
                        isAdjusting);
            }
            if (!isInvalid(anchorTableCell)) {
                fireValueChanged(anchorTableCell, anchorTableCell, anchorTableCell.row,
                        anchorTableCell.row, isAdjusting);
            }
        }
        if (oLead != null) {
            // Copy taken first for the same reason as the anchor.
            TableCell oldLead = createCell(leadTableCell);
            leadTableCell.move(oLead.row, oLead.column);

            if (!isInvalid(oldLead)) {
                fireValueChanged(oldLead, oldLead, oldLead.row, oldLead.row,
                        isAdjusting);
            }
            if (!isInvalid(leadTableCell)) {
                fireValueChanged(leadTableCell, leadTableCell, leadTableCell.row,
                        leadTableCell.row, isAdjusting);
            }

        }

    }

    public TableCell getAnchorTableCell() {
        // A copy, so callers cannot move the internal anchor.
        return createCell(anchorTableCell);
    }

    public TableCell getLeadTableCell() {
        return createCell(leadTableCell);
    }

    public void setAnchorTableCell(TableCell anchorTableCell) {
        if (isInvalid(anchorTableCell)) {
            return;
        }
        if (!isSelectionEnabled()) {
            return;
        }
        // An unchanged anchor fires nothing.
        if (this.isAnchorTableCell(anchorTableCell.row, anchorTableCell.column)) {
            return;
        }
        moveAnchorLead(anchorTableCell, null);
    }

    public void setLeadTableCell(TableCell leadTableCell) {
        if (!isSelectionEnabled()) {
            return;
        }
        if (isInvalid(leadTableCell)) {
            return;
        }
        if (this.isLeadTableCell(leadTableCell.row, leadTableCell.column)) {
            return;
        }
        // Passing a copy of the current anchor keeps it in place, though moveAnchorLead still
        // fires events for the anchor cell.
        moveAnchorLead(getAnchorTableCell(), leadTableCell);
    }

    public boolean isAnchorTableCell(int row, int column) {
        return anchorTableCell.row == row && anchorTableCell.column == column;
    }

    public boolean isLeadTableCell(int row, int column) {
        return leadTableCell.row == row && leadTableCell.column == column;
    }

    private int findMaxColumn(int minColumn, int maxColumnStart) {
        int maxColumnS = -1;
        // Scans down from the old max column and returns the first column that still has a set
        // bit, or -1 if none.
        for (int col = maxColumnStart; col >= minColumn; col--) {
            if (data.getMax(col) != -1) {
                maxColumnS = col;
                break;
            }
        }
        return maxColumnS;
    }

    private int findMinColumn(int minColumn, int maxColumnStart) {
        int minColumnS = MAX;
        // Scans up from the old min column; MAX if no column has a set bit.
        for (int col = minColumn; col <= maxColumnStart; col++) {
            if (data.getMax(col) != -1) {
                minColumnS = col;
                break;
            }
        }
        return minColumnS;
    }

    private int findMinRow(int minColumn, int maxColumnStart) {
        int maxS = MAX;
        int minuS = MIN;
        // Empty columns store MAX as their min, so they never lower the result; it stays MAX when
        // all are empty.
        for (int col = minColumn; col <= maxColumnStart; col++) {
            minuS = data.getMin(col);
            if (minuS != -1) {
                maxS = Math.min(maxS, minuS);
            }
        }
        return maxS;
    }

    private int findMaxRow(int minColumn, int maxColumnStart) {
        int maxS = MIN;
        // Empty columns store -1 as their max, so they never raise it; e.g. column maxima 4, -1
        // and 6 give 6.
        for (int col = minColumn; col <= maxColumnStart; col++) {
            maxS = Math.max(maxS, data.getMax(col));
        }
        return maxS;
    }

    /**
     * One BitSet per column, each bit a row; minMax holds two entries per column, min row at
     * 2*column and max row at 2*column + 1, kept in step by findMin and findMax.
     */
    private static class BitField extends Vector {
        private TableSelectionModelImpl owner;
        Vector minMax;

        /**
         * Checks if the requested column is capable. Creates a new capability
         * until requested index, if not.
         */
        public void checkCapacity(int column) {
            // Appends empty columns until index column exists, each with min MAX and max MIN; e.g.
            // size 0 and column 2 give required -3 and three new columns. Reads call it too, so
            // asking about a far column grows the vector.
            int required = size() - 1 - column;
            for (; required < 0; required++) {
                minMax.addElement(new Integer(MAX));
                minMax.addElement(new Integer(MIN));

                addElement(new BitSet(64));
            }
        }

        /**
         * Sets the bit, placed at specified coordinates (x;y)
         *
         * @param value the value to be set
         */
        public void setXY(int x, int y, boolean value) {
            checkCapacity(y);
            if (value) {
                ((BitSet) elementAt(y)).set(x);
                // Max before min: on a clear, findMin scans up to the max that findMax has just
                // fixed.
                findMax(y, x, true);
                findMin(y, x, true);
            } else {
                ((BitSet) elementAt(y)).clear(x);
                findMax(y, x, false);
                findMin(y, x, false);
            }
        }

        /**
         * Gets bit value, placed at specified coordinates (x;y)
         */
        public boolean getXY(int x, int y) {
            // Runs before the negative test; with y = -1, required equals size(), so nothing is
            // added.
            checkCapacity(y);

            if (x < 0 || y < 0) {
                return false;
            }
            return ((BitSet) elementAt(y)).get(x);
        }

        /**
         * On set only a larger row raises the max. On clear only removing the max row needs work:
         * the column is scanned down from max - 1 to the min row, and -1 marks it empty.
         */
        private void findMax(int position, int newEntry, boolean isSet) {
            int max = getMax(position);
            if (isSet) {
                if (newEntry == max) {
                    return;
                } else if (newEntry > max) {
                    setMax(position, newEntry);
                    return;
                }
            } else {
                if (newEntry == max) {
                    // find max
                    int maxS = -1;
                    int min = getMin(position);
                    // E.g. rows {2, 5}: clearing 5 scans 4, 3 and 2 and the max becomes 2;
                    // clearing a lone row 5 scans nothing and gives -1.
                    for (int row = max - 1; row >= min; row--) {
                        if (getXY(row, position)) {
                            maxS = row;
                            break;
                        }
                    }
                    setMax(position, maxS);
                }
            }
        }

        /**
         * Mirror of findMax: clearing the min scans up to the max and falls back to MAX, so an
         * emptied column returns to MAX and -1.
         */
        private void findMin(int position, int newEntry, boolean isSet) {
            int min = getMin(position);
            if (isSet) {
                if (newEntry == min) {
                    return;
                } else if (newEntry < min) {
                    setMin(position, newEntry);
                    return;
                }
            } else {
                if (newEntry == min) {
                    // find min
                    int minS = MAX;
                    int max = getMax(position);
                    for (int row = min + 1; row <= max; row++) {
                        if (getXY(row, position)) {
                            minS = row;
                            break;
                        }
                    }
                    setMin(position, minS);
                }
            }
        }

        private void setMin(int position, int value) {
            // The caller has already grown capacity through getMin or getMax, so the index exists.
            minMax.setElementAt(new Integer(value), 2 * position);
        }

        private void setMax(int position, int value) {
            minMax.setElementAt(new Integer(value), 2 * position + 1);
        }

        public int getMin(int position) {
            checkCapacity(position);
            return ((Integer) minMax.elementAt(2 * position)).intValue();
        }

        public int getMax(int position) {
            checkCapacity(position);
            return ((Integer) minMax.elementAt(2 * position + 1)).intValue();
        }

        BitField(TableSelectionModelImpl owner) {
            super();
            this.owner = owner;
            this.owner = owner;
            // Starts with no columns; checkCapacity adds minMax pairs and BitSets together.
            minMax = new Vector(5);
        }
    } // BitField

    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    public void setSelectionEnabled(boolean enable) {
        if (selectionEnabled == enable) {
            return;
        }
        // Cleared while still enabled, since clearSelection does nothing once the flag is off.
        if (!enable) {
            clearSelection();
        }
        selectionEnabled = enable;
    }

}
