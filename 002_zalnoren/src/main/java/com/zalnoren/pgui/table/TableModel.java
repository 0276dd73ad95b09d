package com.zalnoren.pgui.table;

import com.zalnoren.pgui.event.TableModelListener;

/**
 * Row and column data behind a table, addressed by row index and column index, with rows that can
 * be resized or removed dynamically.
 */
public interface TableModel{

    /** Get the number of rows
     * @return int
     */
    public int getRowCount();
    
    /**
     * The number of data columns the model provides, independent of how many TableColumn objects a
     * column model holds.
     */
    public int getColumnCount();
    
    /** 
     * Get the name of column based on its identifier
     * @param column The columnIdentifier
     * @return The name of the column
     */
    public String getNameForColumn(int column);
    
    /**
     * Get the column class based on the column identifier
     * @param column The columnIdentifier
     * @return Class
     */
    public Class getClassForColumn(int column);

    /** Is the cell editable
     * @param rowIndex Row to check
     * @param columnIndex Column to check
     * @return boolean
     */
    public boolean isCellEditable(int rowIndex, int columnIndex);
    
    /** Get cell value
     * @param rowIndex Row to check
     * @param columnIndex Column to check
     * @return Object The cell value
     */
    public Object getCellValue(int rowIndex, int columnIndex);
    
    /**
     * Set cell value
     * @param value   The value to set
     * @param rowIndex  Row to set
     * @param columnIndex Column to set
     */
    public void setCellValue(Object value, int rowIndex, int columnIndex);
    
    /**
     * Adds a listener to the list that is notified each time a change to data occurs.
     * @param l	a <code>TableModelListener</code> object
     * @see #removeTableModelListener
     * @see com.zalnoren.pgui.event.TableModelEvent
     */
    public void addTableModelListener(TableModelListener l);
    
    /**
     * Removes a listener from the list that is notified each time a change to data occurs.
     * @param l	a <code>TableModelListener</code> object
     * @see #addTableModelListener
     * @see com.zalnoren.pgui.event.TableModelEvent
     */
    public void removeTableModelListener(TableModelListener l);
    
    
    /** Dynamically set the number of rows for the model
     * @param rowCount New row count
     */
    public void setRows(int rowCount);

    /**
     * Remove row at index
     * @param index Row to remove
     */
    public void removeRow(int index);

    /**
     * Remove all rows from the model
     */
    public void removeAllRows();


}
