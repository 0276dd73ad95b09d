package com.zalnoren.pgui.event;

import com.zalnoren.pgui.table.TableCell;

import java.util.EventObject;

/**
 * A cell selection event. A SelectionEvent characterizes a change 
 * in the state of a set of cells.  
 *
 */
public class TableSelectionEvent extends EventObject {
    /** Cell on which selection have started. */
    protected TableCell firstCell;
    
    /** Cell on which selection have ended. */
    protected TableCell lastCell;
    
    /** First row from the selection event. */
    protected int firstRow;
    
    /** Last row from the selection event. */
    protected int lastRow;
    
    
    /**
     * Exposed through getValueIsAdjusting(). It marks an event as one of a series of selection
     * updates.
     */
    protected boolean isAdjusting;
    
    /** 
     * Constructs new table selection event.
     * 
     * @param source object that changes the selection.
     * @param firstCell first cell that triggers the event.
     * @param lastCell last cell that triggers the event.
     * @param firstRow starting row from which the cells are changed.
     * @param lastRow last row onto which the cells are changed.
     * @param isAdjusting true if the table wants to update its model, but doesn't know
     * the exact model already yet.
     */
    public TableSelectionEvent(Object source, TableCell firstCell, TableCell lastCell, int firstRow,
            int lastRow, boolean isAdjusting) {
        // EventObject throws IllegalArgumentException for a null source.
        super(source);
        this.firstCell = firstCell;
        this.lastCell = lastCell;
        // The rows and cells are stored as given, and nothing checks that firstRow <= lastRow or
        // that they match the cells.
        this.firstRow = firstRow;
        this.lastRow = lastRow;
        this.isAdjusting = isAdjusting;
    }

    /**
     * Returns the cell on which the selection started.
     * 
     * @return firstCell
     */
    public TableCell getFirstCell() {
        return firstCell;
    }

    /**
     * Returns the starting row index in the table model from which changes are made.
     * 
     * @return index of the first row
     */
    public int getFirstRow() {
        return firstRow;
    }

    /**
     * Returns the cell on which the selection ended.
     * 
     * @return lastCell
     */
    public TableCell getLastCell() {
        return lastCell;
    }
    
    /**
     * Returns the last row index in the table model from which changes are made.
     * 
     * @return index of the last row
     */
    public int getLastRow() {
        return lastRow;
    }

    /**
     * Returns the isAdjusting flag on this event.
     * 
     * @return isAdjusting the isAdjusting flag
     */
    public boolean getValueIsAdjusting() {
        return isAdjusting;
    }

    /**
     * Returns the string representation of all the parameters of this event.
     * 
     * @return string representation of this event
     */
    public String toString() {
        // Unlike the other events, this string has no class name prefix and does not include the
        // source.
        return new StringBuffer("FirstCell: ").append(firstCell)
            .append(", LastCell: ").append(lastCell)
            .append(", FirstRow: ").append(firstRow)
            .append(", LastRow").append(lastRow)
            .append(", isAdjusting: ").append(isAdjusting).toString();
    }
}
