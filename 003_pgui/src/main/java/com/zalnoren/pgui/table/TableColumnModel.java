package com.zalnoren.pgui.table;

import com.zalnoren.pgui.event.TableColumnModelListener;

import java.util.Enumeration;

/**
 * The class models columns in the table. One table could have one column model. Every object that
 * implements this interface could tell if the columns are resizable or not, the position
 * for each column in the model... There are methods for getting a column or all columns.
 * The model has also methods for adding/removing listeners. Each of these
 * columns is represented by a TableColumn class. The model can indicate if the columns are
 * resizable or not.
 * 
 */
public interface TableColumnModel {

    /**
     * Appends the specified column to the end of the array of columns held by this
     * TableColumnModel.
     */
    void addColumn(TableColumn column);

    /**
     * Adds a listener which will be notified when columns are added or removed.
     */
    void addColumnModelListener(TableColumnModelListener listener);

    /**
     * Returns the TableColumn object at the specified index.
     */
    TableColumn getColumn(int index);

    /**
     * Returns the number of columns currently attached to this TableColumnModel.
     */
    int getColumnCount();

    /**
     * Returns the index of the column that point is over, or -1 if it is outside the
     * columns extent.
     */
    int getColumnIndexAtX(int x);

    /**
     * Returns a java.util.Enumeration of the TableColumn objects.
     */
    Enumeration getColumns();

    /**
     * Returns the index of the specified column, or -1 if it is not in the model.
     */
    int getIndexForColumn(TableColumn column);

    /**
     * Returns the total width of this TableColumnModels columns.
     */
    int getTotalColumnWidth();

    /**
     * Indicates the resizable parameter for the columns in this model.
     */
    boolean isResizable();

    /**
     * Deletes the column with the specified index from the columns array.
     */
    void removeColumn(int index);

    /**
     * Removes the column from the table column model.
     */
    void removeColumn(TableColumn column);

    /**
     * Removes a listener from the list that are notified when the columns change.
     */
    void removeColumnModelListener(TableColumnModelListener listener);

    /**
     * The method sets the resizable parameter for the columns in this model.
     */
    void setResizable(boolean resizable);

}
