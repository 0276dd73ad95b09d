package com.zalnoren.pgui.table;

import com.zalnoren.pgui.event.TableModelListener;

/**
 * This interface defines the attributes and the behavior of the models used for the
 * table. Methods for getting column and cell properties are specified. The table uses
 * models in order to operate with data.
 * 
 */
public interface TableModel {

    /**
     * Adds a listener to the list that is notified each time a change to the data model
     * occurs.
     */
    void addTableModelListener(TableModelListener listener);

    /**
     * Returns the value at location (row, column) with specified row and specified
     * column.
     */
    Object getCellValue(int row, int col);

    /**
     * Returns the most specific superclass for all cell in this column of the model.
     */
    Class getClassForColumn(int col);

    /**
     * Returns the number of columns in the model.
     */
    int getColumnCount();

    /**
     * Returns the name of the specified column.
     */
    String getNameForColumn(int col);

    /**
     * Returns the number of rows in the model.
     */
    int getRowCount();

    /**
     * Returns true if the cell at (row, column) is editable.
     */
    boolean isCellEditable(int row, int col);

    /**
     * Removes all rows from the model.
     */
    void removeAllRows();

    /**
     * The method deletes the row specified by the integer index.
     */
    void removeRow(int row);

    /**
     * Removes a listener from the table.
     */
    void removeTableModelListener(TableModelListener listener);

    /**
     * Sets the object value for the cell at (row, column) with object with specified
     * row and specified column.
     */
    void setCellValue(Object value, int row, int col);

    /**
     * Sets a new row count.
     */
    void setRows(int rowCount);

}
