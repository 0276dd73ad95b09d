package com.zalnoren.pgui.table;

/**
 * A (row, column) coordinate of a table cell. The fields are read and written directly, and
 * instances are pooled through the Recycler, so a cell may be moved to other coordinates.
 */
public class TableCell {

    /** The row index of the cell. */
    public int row;

    /** The column index of the cell. */
    public int column;

    /**
     * Constructs the cell (0, 0).
     */
    public TableCell() {
    }

    /**
     * Constructs a cell at the given row and column.
     */
    public TableCell(int row, int column) {
        this.row = row;
        this.column = column;
    }

    /**
     * Moves this cell to the given row and column.
     */
    public void move(int row, int column) {
        this.row = row;
        this.column = column;
    }

    /**
     * Two cells are equal when they have the same row and column.
     */
    public boolean equals(Object obj) {
        return obj instanceof TableCell && ((TableCell) obj).row == row && ((TableCell) obj).column == column;
    }

    public int hashCode() {
        return row * 31 + column;
    }
}
