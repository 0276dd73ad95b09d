package com.zalnoren.pgui.treetable;

import com.zalnoren.pgui.event.TreeTableColumnModelListener;

import java.util.Enumeration;

/**
 * <code>TreeTableColumnModel</code> interface defines TreeTables column model properties and methods for managing the columns.
 * 
 */
public interface TreeTableColumnModel {
        /**
         * Adds <code>TreeTableColumn</code> column to associated table column model. 
         * 
         * @param aColumn The table column.
         * 
         */
   public void addColumn(TreeTableColumn aColumn);

        /**
         * Removes <code>TreeTableColumn</code> column from associated table column model.
         * If the specified column is not one of the existing once, nothing happens.
         * 
         * @param aColumn The table column.
         * 
         */
   public void removeColumn(TreeTableColumn aColumn);

        /**
         * Removes the column at <CODE>columnIndex</CODE> column from table column model.
         * 
         * @param columnIndex The column index.
         * 
         */
   public void removeColumn(int columnIndex);
        
        /**
         * Returns the number of columns in the TreeTable.
         * 
         * @return int The number of columns in the TreeTable.
         * 
         */
   public int getColumnCount();

        /**
         * Returns an enumeration of all the columns in the model.
         * 
         * @return Enumeration The enumeration of the columns.
         * 
         */
   public Enumeration getColumns();

        /**
         * Returns the <code>TreeTableColumn</code> at <CODE>columnIndex</CODE> column.
         * 
         * @param columnIndex The column index.
         * 
         * @return A <code>TreeTableColumn</code>, the table column in the specified column index.
         * 
         */
   public TreeTableColumn getColumn(int columnIndex);

        /**
         * Returns the index of <CODE>column</CODE> column.
         * 
         * @param column The table column.
         * @return An int, the index of the column.
         * 
         */
   public int getIndexForColumn(TreeTableColumn column);

        /**
         * Returns the index of the table column at specified x location.
         *
         * @param x The location of the table.
         * @return The index of the column at specified location. If given location is outside table column bounds 
         * -1 is returned.
         *
         */
   public int getColumnIndexAtX(int x);

        /**
         * Gets the width of all table columns currently in this model.
         * 
         * @return The width of all columns in table column model.
         *  
         */
   public int getTotalColumnWidth();

        /**
         * Sets whether the columns in this model can be resized.
         * 
         * @param flag The flag.
         * 
         */
   public void setResizable(boolean flag);

        /**
         * Returns true if the columns in this model are resizable, false otherwise.
         * 
         * @return boolean True if the columns are resizable, false otherwise.
         * 
         */
   public boolean isResizable();

        /**
         * Adds <code>TreeTableColumnModelListener</code> listener to the table column model.
         * 
         * @param listener the listener to add.
         * 
         */
   public void addColumnModelListener(TreeTableColumnModelListener listener);

        /**
         * Removes <CODE>TreeTableColumnModelListener</CODE> listener from the table column model.
         * 
         * @param listener the listener to remove.
         * 
         */
   public void removeColumnModelListener(TreeTableColumnModelListener listener);
}
