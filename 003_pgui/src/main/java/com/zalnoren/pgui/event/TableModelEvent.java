package com.zalnoren.pgui.event;

import com.zalnoren.pgui.table.TableModel;

import java.util.EventObject;

/**
 * Indicates that rows or columns in the table have changed, that is when 
 * the cells of the table have been updated, changed the number of rows and columns.
 * 
 * The most of the cases the mostly used ctor is TableModelEvent(TableModel source, int row).
 *
 */
public class TableModelEvent extends EventObject {
    /** Specifies the header row of the table. */
    public static final int HEADER_ROW = -1;
    
    /** Specifies all the columns in the table changed in some way. */
    public static final int ALL_COLUMNS = -2;
    
    /** Specifies the added rows/columns to the table. */
    public static final int INSERT = 1;

    /** Specifies the updated rows/columns from the table. */
    public static final int UPDATE = 0;
    
    /** Specifies the removed rows/columns from the table. */
    public static final int DELETE = -1;
    
    
    /**
     * One of INSERT (1), UPDATE (0) or DELETE (-1). DELETE shares the value -1 with HEADER_ROW,
     * but they apply to different fields.
     */
    protected int type;
    protected int firstRow;
    protected int lastRow;
    /**
     * A column index, or one of the markers ALL_COLUMNS (-2) or HEADER_ROW (-1).
     */
    protected int column;
    
    /**
     * Constructs a new TableModelEvent which is notifying that whole table  
     * data has been changed.
     * 
     * @param source the table model that has changed.
     */
    public TableModelEvent(TableModel source) {
        // "Whole table" is expressed as rows 0 to Integer.MAX_VALUE. Anyone iterating up to
        // lastRow must bound the loop by the real row count.
        this(source, 0, Integer.MAX_VALUE, ALL_COLUMNS, UPDATE);
    }
    
    /** Constructs a new TableModelEvent which updates the specified row. 
     * 
     * @param source the table model that has changed
     * @param row data row in the table model
     */
    public TableModelEvent(TableModel source, int row) {
        // A single-row update: firstRow equals lastRow.
        this(source, row, row, ALL_COLUMNS, UPDATE);
    }
    
    /**
     * Constructs a new TableModelEvent with table model and the rows.
     * 
     * @param source the table model that has changed
     * @param firstRow the first data row in the table model that was changed
     * @param lastRow the last data row in the table model that was changed
     */
    public TableModelEvent(TableModel source, int firstRow, int lastRow) {
        this(source, firstRow, lastRow, ALL_COLUMNS, UPDATE);
    }
    
    /**
     * Constructs a new TableModelEvent, referring to data of a
     * column in the given rows.
     * 
     * @param source the table model that has changed
     * @param firstRow the first data row in the table model that was changed
     * @param lastRow the last data row in the table model that was changed
     * @param column the column index that has changed 
     */
    public TableModelEvent(TableModel source, int firstRow, int lastRow, int column) {
        this(source, firstRow, lastRow, column, UPDATE);
    }
    
    /**
     * Constructs a new TableModelEvent, referring to data of a
     * column in the given rows.
     * 
     * @param source the table model that has changed
     * @param firstRow the first data row in the table model that was changed
     * @param lastRow the last data row in the table model that was changed
     * @param column the column index that has changed 
     * @param type the kind of change this is, one of the following:
     * TableModelEvent#INSERT, TableModelEvent#UPDATE or TableModelEvent#DELETE
     */
    public TableModelEvent(TableModel source, int firstRow, int lastRow, int column, int type) {
        // Nothing checks that firstRow <= lastRow or that type and column are known values.
        super(source);
        this.firstRow = firstRow;
        this.lastRow = lastRow;
        this.column = column;
        this.type = type;
    }
    
    /** Returns the changed column, HEADER_ROW or ALL_COLUMNS.
     * 
     * @return the column index
     */
    public int getColumn() {
        return column;
    }
    
    /** Returns the first changed row.
     * 
     * @return the first row index
     */
    public int getFirstRow() {
        return firstRow;
    }
    
    /** Returns the last changed row.
     * 
     * @return the last row index
     */
    public int getLastRow() {
        return lastRow;
    }
    
    /** Returns the type of event: INSERT, UPDATE, DELETE.
     * 
     * @return type of modification to the model
     */
    public int getType() {
        return type;
    }
    
    /** Returns string representation of this tablemodel event.
     * 
     * @return string representation
     */
    public String toString() {
        StringBuffer buf = new StringBuffer(getClass().getName());
        String typeString = null;
        switch (type) {
            case INSERT:
                typeString = "Insert";
                break;
                
            case UPDATE:
                typeString = "Update";
                break;
            
            case DELETE:
                typeString = "Delete";
                break;
                
            default:
                typeString = "Unknown";
        }
        String columnString = null;
        // HEADER_ROW is matched here as a column value, so a column of -1 prints as "Header row".
        switch (column) {
        case HEADER_ROW:
            columnString = "Header row";
            break;
            
        case ALL_COLUMNS:
            columnString = "All columns";
            break;
            
        default:
            columnString = String.valueOf(column);
        }

        // For example: "...TableModelEvent[type: Update, column: All columns, first row: 0, last
        // row: 2147483647]".
        buf.append("[type: ").append(typeString)
             .append(", column: ").append(columnString);
        
        buf.append(", first row: ").append(firstRow)
                 .append(", last row: ").append(lastRow).append("]");
                
        return buf.toString();
    }
}
