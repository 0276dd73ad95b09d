package com.zalnoren.pgui.table;

import com.zalnoren.pgui.event.TableColumnModelListener;

import java.util.Enumeration;

/**
 * An ordered list of columns laid out left to right. TableColumn.isResizable defers to isResizable
 * here unless the column is shrinked.
 */
public interface TableColumnModel{
    
    /**
     * Appends a column to the end of the array of columns held by this
     * model. Posts a <code>columnAdded</code>
     * event to the model's listeners. 
     *
     * @param column	the <code>Column</code> to be added
     * @see #removeColumn
     */
    public void addColumn(TableColumn column);
    
    /**
     * Removes <code>column</code> from this model.  
     * Posts a <code>columnRemoved</code>
     * event to the model's listeners. 
     * The column is identified with the equality test.
     *
     * @param column	the <code>TableColumn</code> to be removed
     * @see #addColumn
     */
    public void removeColumn(TableColumn column);
    
    /**
     * Removes the column at <code>index</code> from this model.  
     * Posts a <code>columnRemoved</code>
     * event to the model's listeners. 
     *
     * @param index	the index of the column to be removed
     * @see #addColumn
     */
    public void removeColumn(int index);
    /** 
     * Returns the number of columns in this <code>TableCollumnModel</code>.
     *
     *
     * @return the number of columns
     * @see #getColumns
     */
    public int getColumnCount();

    /**
     * Returns an <code>Enumeration</code> of all the columns in the model.
     *
     * @return	an <code>Enumeration</code> of the columns in the model
     */
    public Enumeration getColumns();
    
    /**
     * Returns the index of the first column which matches the passed in
     * <code>column</code>.  Identity is used in matching.
     *
     * @param	column	the column to find
     * @return	the index of the first column which matches <code>column</code>
     */
    public int getIndexForColumn(TableColumn column);

    /** 
     * Returns the <code>TableColumn</code> object for the column at the given index.
     *
     * @param	column	the index of the column desired
     * @return	the <code>TableColumn</code> object for the column at <code>column</code>
     */
    public TableColumn getColumn(int column);

    
    /**
     * Returns the column position index from column start
     */
    public int getColumnIndexAtX(int x);

    /**
     * Returns the total column width.
     *
     * @return the total column width
     */
    public int getTotalColumnWidth();
    
    /** Sets this it the columns can be resized
     * @param resizable If true the column can be resize
     */
    public void setResizable(boolean resizable);
    
    /** True if the column is resizable
     * @return boolean
     */
    public boolean isResizable();
    
    /**
     * Adds a listener for table column model events.
     *
     * @param l	a <code>TableColumnModelListener</code> object
     * @see #removeColumnModelListener
     * @see com.zalnoren.pgui.event.TableColumnModelEvent
     */
    public void addColumnModelListener(TableColumnModelListener l);
    
    /**
     * Removes a listener for table column model events.
     *
     * @param l	a <code>TableColumnModelListener</code> object
     * @see #addColumnModelListener
     * @see com.zalnoren.pgui.event.TableColumnModelEvent
     */
    public void removeColumnModelListener(TableColumnModelListener l);
}
