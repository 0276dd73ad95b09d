package com.zalnoren.pgui.table;

import com.zalnoren.pgui.event.EventListenerList;
import com.zalnoren.pgui.event.TableModelEvent;
import com.zalnoren.pgui.event.TableModelListener;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Table model that stores its cells as a Vector of row Vectors, with a separate Vector of column
 * names. The column count is always taken from the name list, not from the rows. Callers' vectors
 * are kept as they are given, not copied.
 */
public class TableModelImpl implements TableModel, Serializable
{
	/**
	 * The list of listeners of this model.
	 */
	protected EventListenerList listenerList = new EventListenerList();
	
	/**
	 * This table data - <code>Vector</code>, where each row is one
	 * Vector (a lines collection).
	 */
	protected Vector data;
    /**
     * Names of the columns.
     */
    protected Vector columnNames;

    /**
     * Constructs a default <code>TableModelImpl</code>
     * which is a table of zero columns and zero rows.
     */
    public TableModelImpl()
    {
        // The cast picks the Vector overload. A bare null would match both the Vector and the
        // Object[] constructors and would not compile.
        this((Vector)null, 0);
    }
	
	/**
    * Constructs a <code>TableModelImpl</code>
    * using as its data model of the specified parameters.
    *
    * @param numRows the number of rows the table holds
    * @param numColumns the number of columns the table holds
    * @see #setRows
    * @see #setColumnNames
    */
	public TableModelImpl(int numRows, int numColumns)
	{
		// Each name slot is null, so getNameForColumn returns generated names such as A, B, C for
		// every column.
		Vector names = new Vector(numColumns);
		names.setSize(numColumns);
		setColumnNames(names);
   
		// data must exist before setRows, because getRowCount reads data.size(). Column names are
		// set first so that setRows can size each new row to getColumnCount().
		data = new Vector();
		setRows(numRows);
	}
	
	/**
     * Constructs a <code>TableModelImpl</code> with
     * <code>numRows</code> rows and as many columns as
     * there are elements in <code>columnNames</code>.
     * Each column is named according to the value of the
     * corresponding element in <code>columnNames</code>.
     *
     * @param columnNames the vector containing the names of the new
     * 		columns; if this is <code>null</code> then the model has no columns
     * @param numRows the number of rows the table holds
     * @see #setRows
     * @see #setColumnNames
     */
    public TableModelImpl(Vector columnNames, int numRows)
    {
        // Names come before rows so that setRows builds each new row with the right number of
        // cells.
        setColumnNames(columnNames);

        data = new Vector();
        setRows(numRows);
    }
    
    /**
     * Constructs a <code>TableModelImpl</code> with
     * <code>numRows</code> rows and as many columns as
     * there are elements in <code>columnNames</code>.
     * Each column is named according to the value of the
     * corresponding element in <code>columnNames</code>.
     *
     * @param columnNames the array containing the names of the new columns;
     * 		if this is <code>null</code> then the model has no columns
     * @param numRows the number of rows the table holds
     * @see #setRows
     * @see #setColumnNames
     * @see #arrayToVector
     */
    public TableModelImpl(Object[] columnNames, int numRows)
    {
        // A null array becomes a null vector, which setColumnNames replaces with an empty one,
        // giving zero columns.
        this(arrayToVector(columnNames), numRows);
    }
    
	/**
     * Constructs a <code>TableModelImpl</code>
     * with as many columns as there are elements in <code>columnNames</code>
     * and rows in <code>data</code>. Each row is
     * a vector (usually containing cells as objects) from <code>data</code>.
     * The number of columns (<code>columnNames.size()</code>) must
     * be the same as the number of elements in each row (<code>data.elementAt(0).size()</code>).
     *
     * @param data the vector where each vector-element is a row vector
     * @param columnNames the vector containing the names of the new columns;
     * 		if this is <code>null</code> then the model has no columns
     * @see #setData
     * @see #arrayToVector
     */
    public TableModelImpl(Vector data, Vector columnNames)
    {
        // If data is null, setData returns at once, so this constructor leaves both data and
        // columnNames unassigned.
        setData(data, columnNames);
    }
    
    /**
     * Constructs a <code>TableModelImpl</code>
     * with as many columns as there are elements in <code>columnNames</code>
     * and rows in <code>data</code>. Each row is
     * a array (usually containing cells as objects) from <code>data</code>.
     * The number of columns (<code>columnNames.length</code>) must
     * be the same as the number of elements in each row.
     *
     * @param data the array -- lines x columns;
     * 		each row represents one line;
     * 		the number of elements in the row should be the same as the number of columns
     * @param columnNames the array containing the names of the new columns;
     * 		if this is <code>null</code> then the model has no columns
     * @see #setData
     * @see #setColumnNames
     * @see #arrayToVector
     */
    public TableModelImpl(Object[][] data, Object[] columnNames)
    {
        setData(data, columnNames);
    }
    
    /**
     * Returns a <code>Vector</code> of all the data in this
     * TableModelImpl; the rows are the vector-lines,
     * and its columns are the elements of each line.
     *
     * @return the data of this TableModelImpl
     * @see #setData(java.util.Vector, java.util.Vector)
     */
    public Vector getData()
    {
        // This is the live vector, not a copy. Changes made through it reach no listener.
        return data;
    }
    
    /**
     * Replaces the value currently set in the data vector for this model.
     * This vector should have an instance of <code>Vector</code> for each row.
     * If the row-vector has fewer elements then the other elements are set as <code>null</code>;
     * and vice versa:
     * If the row-vector has more elements only the first ones are taken
     * (as many as the size of the table model determines).
     * <br>
     * This method has the same implication as {@link #setData(Object[][], Object[]) setData(Object[][], Object[])}.
     *
     * @param data the new data vector
     * @param columnNames the vector containing the names of the new columns;
     * 		if this is <code>null</code> then the model has no columns
     * @see #getData
     * @see #setData(Object[][], Object[])
     */
    public void setData(Vector data, Vector columnNames)
    {
        // A null data vector is ignored. The current rows and names are kept and no event is sent.
        if (data == null)
        {
            return;
        }

        // The caller's vector and its row vectors are stored by reference, so later resizing and
        // edits change them in place.
        this.data = data;

        // Names must be replaced before the rows event, because newRowsAdded pads or trims rows to
        // getColumnCount().
        setColumnNames(columnNames);
        // Uses the same event arguments as fireTableRowsInserted, spanning rows 0 to
        // getRowCount()-1.
        newRowsAdded(new TableModelEvent(this, 0, getRowCount() - 1, -2, 1));
    }
    
    /**
     * Replaces the value currently set in the data field with the value of
     * data and sends a <code>tableChanged</code> notification to all the
     * listeners. Both arrays are converted to vectors and passed to
     * {@link #setData(java.util.Vector, java.util.Vector)}.
     * The size of the <code>columnNames</code> array determines
     * how many columns the table model contains.
     *
     * Note that this method does not do any error checking.
     *
     * @param data the new data vector
     * @param columnNames the vector containing the names of the new columns;
     * 		if this is <code>null</code> then the model has no columns
     * @see #newRowsAdded(TableModelEvent)
     * @see #arrayToVector
     */
    public void setData(Object[][] data, Object[] columnNames)
    {
        setData(arrayToVector(data), arrayToVector(columnNames));
    }
    
    /**
     * Used internally to tell the model that rows have been added to
     * the table. The affected rows are resized to the number of columns;
     * missing cells contain <code>null</code> values and exceeding cells are deleted.
     */
    public void newRowsAdded(TableModelEvent tme)
	{
	    // A negative first row is read as row 0. A negative last row is read as the final row
	    // index.
	    int startRow = tme.getFirstRow();
	    int endRow = tme.getLastRow();
	    if (startRow < 0)
	    {
	        startRow = 0;
	    }
	
	    if (endRow < 0)
	    {
	        endRow = getRowCount() - 1;
	    }
	
	    for (int i = startRow; i <= endRow; i++)
	    {
	        // Every element of data must be a Vector, or the cast throws ClassCastException.
	        Vector row = (Vector)data.elementAt(i);
	        // setSize pads a short row with null cells and drops the trailing cells of a long one.
	        row.setSize(getColumnCount());
	    }
	
	    // Listeners are notified only after the resize, so they see rows at the current width.
	    fireTableChanged(tme);
	}

    /**
     * Used internally to tell the model that rows have been removed
     * from the table.
     */
    public void rowsRemoved(TableModelEvent tme)
    {
        fireTableChanged(tme);
    }
    
    /**
     * Replaces the column names in the model.
     *
     * Notification of the collection has changed
     * is sent to all the model's listeners in a
     * <code>tableChanged</code> method.
     *
     * @param columnNames vector containing the names of the columns
     * 		for the new model's columns
     * @see #setColumnNames(Object[])
     * @see #arrayToVector
     * @see #fireTableStructureChanged
     */
    public void setColumnNames(Vector columnNames)
    {
        // A null argument becomes an empty vector, so getColumnCount can always read a size.
        if (columnNames != null)
        {
            // The vector is kept by reference. The row vectors are not resized here.
            this.columnNames = columnNames;
        }
        else
        {
            this.columnNames = new Vector();
        }

        fireTableStructureChanged();
    }
    
    /**
     * Replaces the column names in the model.
     * <br>
     * This method is implied by {@link #setColumnNames(java.util.Vector) setColumnNames(java.util.Vector)} method.
     * 
     * Notification of the collection has changed
     * is sent to all the model's listeners in a
     * <code>tableChanged</code> method.
     *
     * @param columnNames array containing the names of the columns
     * 		for the new model's columns
     * @see #setColumnNames(java.util.Vector)
     * @see #arrayToVector
     * @see #fireTableStructureChanged
     */
    public void setColumnNames(Object[] columnNames)
    {
        setColumnNames(arrayToVector(columnNames));
    }
    
    /**
     * Replaces the current number of rows with <code>newSize</code>.
     * If the new size is greater than the number of rows in
     * the model then the additional rows contain <code>null</code> cells.
     * If a smaller value is specified, then the exceeded rows are removed
     * from the model. The listeners are notified of the inserted or deleted rows.
     *
     * @param newSize number of lines the table holds
     * @see #addRow
     * @see #addColumn
     * @see #fireTableRowsInserted
     * @see #fireTableRowsDeleted
     */
    public void setRows(int newSize)
    {
        // Negative sizes are ignored. An unchanged size sends no event.
        if ((newSize < 0) || (newSize == getRowCount()))
        {
            return;
        }

        int oldSize = getRowCount();
        // Shrinking truncates data. For example, going from 5 rows to 3 removes rows 3 and 4 and
        // reports the range 3..4.
        if (newSize <= getRowCount())
        {
            data.setSize(newSize);

            fireTableRowsDeleted(getRowCount(), oldSize - 1);
        }
        else
        {
            int columnCount = getColumnCount();
            while (getRowCount() < newSize)
            {
                // Each new row is its own Vector, pre-filled with null cells up to the current
                // column count.
                Vector newRow = new Vector(columnCount);
                newRow.setSize(columnCount);
                data.addElement(newRow);
            }

            // Reports the appended range. For example, going from 2 rows to 5 reports 2..4.
            fireTableRowsInserted(oldSize, getRowCount() - 1);
        }
    }
    
    /**
     * Adds a new column with <code>columnName</code> as the
     * column identifier. This method passes a
     * <code>null</code> <code>columnData</code> value
     * to <code>addColumn</code>.
     *
     * @see #addColumn(Object, Vector)
     * @see #addRow(Object[])
     * @see #addRow(Vector)
     */
    public void addColumn(Object columnName)
    {
        addColumn(columnName, (Vector)null);
    }
    
    /**
     * Adds a new column to the model. The new column is
     * named <code>columnName</code> and
     * has the values from <code>columnData</code>
     * associated with its cells.
     *
     * This method also causes a <code>tableChanged</code>
     * notification to be sent to all the listeners.
     *
     * @param columnName an object containing the name of the new column
     * @param columnData a vector of column data
     */
    public void addColumn(Object columnName, Vector columnData)
    {
        // A null name adds nothing and sends no event.
        if (columnName == null)
        {
            return;
        }

        columnNames.addElement(columnName);

        int index = 0;
        for(Enumeration e = data.elements(); e.hasMoreElements();)
        {
            Vector row = (Vector)e.nextElement();
            Object value;
            // Row i takes columnData[i]. Rows past the end of columnData get null, and extra
            // columnData elements are ignored. For example, with 3 rows and 1 value, rows 1 and 2
            // get null.
            if (columnData != null)
            {
                if (index >= columnData.size())
                {
                    value = null;
                }
                else
                {
                    value = columnData.elementAt(index);
                }
            }
            else
            {
                value = null;
            }

            // The cell is appended at the end of each row. It lands under the new name only if the
            // row already had one cell per earlier column.
            row.addElement(value);

            index++;
        }

        fireTableStructureChanged();
    }
    /**
     * Removes the column defined by <code>columnName</code> from the model.
     * This method also causes a <code>tableChanged</code>
     * notification to be sent to all the listeners.
     *
     * @param columnName an object containing the name of the column to be removed
     * @see #removeColumn(int)
     */
    public void removeColumn(Object columnName)
    {
        if (columnName == null)
        {
            return;
        }

        // Removes the first name equal to columnName. The structure event is sent even when no
        // name matched.
        int column = columnNames.indexOf(columnName);
        if (column >= 0)
        {
            removeColumnCells(column);
        }
        columnNames.removeElement(columnName);
        fireTableStructureChanged();
    }
    
    /**
     * Removes a column from the model, specifying the
     * column index. If the index is valid, a <code>tableChanged</code>
     * notification is sent to all the listeners.
     *
     * @param column the index of column to be removed
     * @see #removeColumn(Object)
     */
    public void removeColumn(int column)
    {
        // An out-of-range index is ignored and sends no event.
        if (column >= 0 && column < columnNames.size())
        {
            removeColumnCells(column);
            columnNames.removeElementAt(column);
            fireTableStructureChanged();
        }
    }

    /**
     * Removes the cell at <code>column</code> from every row that has it.
     */
    private void removeColumnCells(int column)
    {
        for (Enumeration e = data.elements(); e.hasMoreElements();)
        {
            Vector row = (Vector)e.nextElement();
            if (column < row.size())
            {
                row.removeElementAt(column);
            }
        }
    }
    
    /**
     * Convenience method which converts column data as an array to
     * a vector and adds the column to the model by calling
     * <code>addColumn(Object, Vector)</code>.
     *
     * @see #addColumn(Object)
     * @see #addColumn(Object, Vector)
     * @see #arrayToVector
     */
    public void addColumn(Object columnName, Object[] columnData)
    {
        // Checked here so that a null name returns before the array is converted.
        if (columnName == null)
        {
            return;
        }

        addColumn(columnName, arrayToVector(columnData));
    }
    
    
    /**
     * Adds a row to the end of the model.  The new row
     * contains <code>null</code> values unless <code>rowData</code> is
     * specified.  Notification of the row being added
     * is generated.
     *
     * @param rowData the optional data of the row to be added
     */
    public void addRow(Vector rowData)
    {
        if (rowData == null)
        {
            rowData = new Vector(getColumnCount());
        }
        else
        {
            // The caller's vector is padded or trimmed in place and stored itself, not copied.
            rowData.setSize(getColumnCount());
        }

        data.addElement(rowData);
        // The event covers only the appended last row.
        newRowsAdded(new TableModelEvent(this, getRowCount() - 1, getRowCount() - 1, -2, 1));
    }
	
	/**
     * Convenience wrapper for <code>addRow(Vector)</code>.
     * <br>
     * This method is implied by the {@link #addRow(java.util.Vector) addRow(java.util.Vector)}.
     *
     * @param rowData	optional data of the row being added
     */
    public void addRow(Object[] rowData)
    {
        addRow(arrayToVector(rowData));
    }
    
    /**
    * Inserts a row at <code>row</code> in the model.  The new row
    * will contain <code>null</code> values unless <code>rowData</code>
    * is specified.  Notification of the row being added will be generated.
    *
    * @param row   the row index of the row to be inserted
    * @param rowData optional data of the row being added
    *
    * @exception  ArrayIndexOutOfBoundsException  if the row was invalid
    */
    public void insertRow(int row, Vector rowData)
    {
        if (rowData == null)
        {
            rowData = new Vector(getColumnCount());
        }
        else
        {
            // The caller's vector is resized in place before the insert. A bad row index still
            // leaves that vector resized.
            rowData.setSize(getColumnCount());
        }

        // Valid positions are 0..getRowCount(). Any other index makes Vector throw
        // ArrayIndexOutOfBoundsException, and no event is sent.
        data.insertElementAt(rowData, row);
        newRowsAdded(new TableModelEvent(this, row, row, -2, 1));
    }
    
    /**
     * Convenience wrapper for <code>insertRow(int, Vector)</code>.
     *
     * @param row   the row index
     * @param rowData optional data of the row being added
     *
     * @see #insertRow(int, Vector)
     */
    public void insertRow(int row, Object[] rowData)
    {
        insertRow(row, arrayToVector(rowData));
    }
    
    /**
     * Moves one or more rows from <code>startRow</code> to <code>endRow</code>
     * inclusive to the <code>toRow</code>.
     *
     * @param startRow the starting row index to be moved
     * @param endRow the ending row index to be moved
     * @param toRow the destination of the rows to be moved
     *
     * @exception  ArrayIndexOutOfBoundsException  if a row was invalid
     */
    public void moveRow(int startRow, int endRow, int toRow)
    {
        // All three checks throw before anything is moved, so an invalid call leaves the rows
        // unchanged.
        if (startRow < 0 || startRow >= getRowCount())
        {
            throw new ArrayIndexOutOfBoundsException(startRow);
        }
        else if (endRow < 0 || endRow >= getRowCount())
        {
            throw new ArrayIndexOutOfBoundsException(endRow);
        }
        else if (endRow < startRow)
        {
            throw new ArrayIndexOutOfBoundsException();
        }

        // A destination inside the moved block leaves the order as it is, and no event is sent.
        if (startRow <= toRow && toRow <= endRow)
        {
            return;
        }

        boolean moveUp = (toRow < startRow);
        for (int i = startRow; i <= endRow; i++)
        {
            Object row = data.elementAt(moveUp ? i : startRow);
            data.removeElementAt(moveUp ? i : startRow);
            data.insertElementAt(row, toRow);
            if (moveUp)
            {
                toRow++;
            }
        }

        // Reports a whole-table change rather than a row range.
        fireTableDataChanged();
    }
    
    /**
     * Removes the row at <code>row</code> from the model.  Notification
     * of the row being removed will be sent to all the listeners.
     *
     * @param row the row index of the row to be removed
     *
     * @exception ArrayIndexOutOfBoundsException
     *		if the row was invalid
     */
    public void removeRow(int row)
    {
        // Vector throws on a bad index before the event is sent.
        data.removeElementAt(row);
        fireTableRowsDeleted(row, row);
    }
    
    /**
     * Removes rows from <code>startRow</code> to <code>endRow</code>
     * inclusive from the model.
     * Notification of the rows being removed will be sent
     * to all the listeners.
     *
     * @param startRow the starting row index to be removed
     * @param endRow the ending row index to be removed
     *
     * @exception  ArrayIndexOutOfBoundsException  if a row was invalid
     */
    public void removeRows(int startRow, int endRow)
    {
        // Only startRow and endRow are range-checked here.
        if (startRow < 0 || startRow >= getRowCount())
        {
            throw new ArrayIndexOutOfBoundsException(startRow);
        }

        if (endRow < 0 || endRow >= getRowCount())
        {
            throw new ArrayIndexOutOfBoundsException(endRow);
        }

        // Removal runs from the high index down so the lower indices stay valid. For example,
        // removing 2..4 deletes 4, then 3, then 2.
        for (int i = endRow; i >= startRow; --i)
        {
            data.removeElementAt(i);
        }

        fireTableRowsDeleted(startRow, endRow);
    }
    
    /**
     * Remove all rows from the model.  Notification of the rows
     * being removed will be sent to all the listeners.
     */
    public void removeAllRows()
    {
        // The size is read before clearing so the event can report 0..size-1. An empty model sends
        // no event.
        int size = getRowCount();
        if (size > 0)
        {
            data.removeAllElements();
            fireTableRowsDeleted(0, size - 1);
        }
    }

    
	/**
	 * Returns the a num of rows in this data model.
	 * 
	 * @return  the num of rows in the model.
	 */
	public int getRowCount()
	{
		return data.size();
	}
	
	/**
	 * Returns the a num of cols in this data model.
	 * 
	 * @return  the num of cols in the model.
	 */
	public int getColumnCount()
	{
		return columnNames.size();
	}
    /** 
	* Returns the name for the column <code>columnIndex</code>.
	*
    * @param columnIndex the index of the required column name
    * @return the name for the column <code>columnIndex</code>
	*/
	public String getNameForColumn(int columnIndex)
	{
	    // A missing or null name falls back to a generated letter name.
	    if (columnNames != null && columnNames.size() > columnIndex) {
	        Object result = columnNames.elementAt(columnIndex);
	
	        if (result == null)
	    	    return  getNameForColumnImpl(columnIndex);
	        else
	    	    return  result.toString();
	    }
	    else
	        return  getNameForColumnImpl(columnIndex);
	}

    /** 
	* Returns a generated name for the column <code>columnIndex</code>,
	* used by {@link #getNameForColumn} when no name for the column
	* exists in the columnNames <code>Vector</code>. 
	* The generated names are like:
	* <code>A</code> - <code>Z</code>, then
	* <code>AA</code> - <code>ZZ</code> ,
	* <code>AAA</code> - <code>ZZZ</code>, etc.
	*
    * @param columnIndex the index of the required column name
    * @return the name for the column <code>columnIndex</code>
	*/
	private String getNameForColumnImpl(int columnIndex)
	{
	    // Bijective base-26 naming: 0 gives A, 25 gives Z, 26 gives AA, 27 gives AB, 701 gives ZZ
	    // and 702 gives AAA.
	    String columnName = ""; 
	    int RANGE = 26;
	    int offSet = columnIndex;
	    // Subtracting 1 after each division makes AA follow Z, instead of a two-letter name
	    // starting with A then A for zero.
	    for (; offSet >= 0; offSet = (offSet / RANGE) - 1)
	    {
	        char symbolInRAnge = (char)(((char)(offSet % RANGE ))  + 'A');
	        columnName = new StringBuffer().append(symbolInRAnge).append(columnName).toString();
	    }
	
	    return  columnName;
	}
	
	/**
	 * Returns true if the cell at <code>rowIndex</code>, 
	 * <code>columnIndex</code> is both accessible and editable.
	 * 
	 * @param columnIndex the column of the cell being queried
	 * @param rowIndex the row of the cell being queried
	 * 
	 * @return  true if the cell is both accessible and editable, false otherwise
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// Every cell is reported as editable.
		return true;
	}
	
	/**
	 * Returns an attribute value for the cell at 
	 * <code>rowIndex</code> <code>columnIndex</code>.
	 * If there is no value for the requested cell, the model should return null.
	 * 
	 * @param columnIndex the column of the cell being queried
	 * @param rowIndex the row of the cell being queried
	 * @return  an attribute value for the requested cell
	 */
	public Object getCellValue(int rowIndex, int columnIndex)
	{
		// No checks are made here. Bad indexes throw from Vector, and the cast needs every row to
		// be a Vector.
		Vector row = (Vector) data.elementAt(rowIndex);
		
		Object obj = row.elementAt(columnIndex);
		
		return obj;  
	}
	
	/**
	 * Sets the value to the specified cell, informs registered listeners,
	 * and, in turn, causes the table view to be updated.
	 * 
	 * @param val the attribute value to be set to the specified cell
	 * @param columnIndex the column of the cell to be set
	 * @param rowIndex the row of the cell to be set
	 */
	public void setCellValue(Object val, int rowIndex, int columnIndex)
	{
		Vector row = (Vector) data.elementAt(rowIndex);
	
		// columnIndex must be below the row's current size, because setElementAt does not grow the
		// vector.
		row.setElementAt(val, columnIndex);
	
		// A single-cell event, the same one fireTableCellUpdated builds.
		fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex, columnIndex));
	}
	
	 /**
     * Returns a <code>Vector</code> that contains the same objects
     * as the array.
     *
     * @param anArray  the array to be converted
     * @return the new vector; if <code>anArray</code> is <code>null</code>, returns <code>null</code>
     */
    public static Vector arrayToVector(Object[] anArray)
    {
        if (anArray == null)
        {
            return null;
        }

        int len = anArray.length;
        Vector newVector = new Vector(len);

        for (int i = 0; i < len; i++)
        {
            // Elements are copied by reference. The vector is new, but the cell objects are shared
            // with the array.
            newVector.addElement(anArray[i]);
        }

        return newVector;
    }
    
    /**
     * Returns a <code>Vector</code> that contains <code>Vectors</code>
     * of the objects in <code>anArray</code>.
     *
     * @param anArray two dimensional <code>Array</code> of <code>Object</code>s
     * @return the new vector of vectors; if <code>anArray</code> is <code>null</code>, returns <code>null</code>
     */
    public static Vector arrayToVector(Object[][] anArray)
    {
        if (anArray == null)
        {
            return null;
        }

        int len = anArray.length;
        Vector newVector = new Vector(len);

        for (int i = 0; i < len; i++)
        {
            // A null inner array becomes a null element.
            newVector.addElement(arrayToVector(anArray[i]));
        }

        return newVector;
    }
    
    /**
     * Every column reports Object as its class. The class is looked up once and kept in a static
     * field.
     */
    public Class getClassForColumn(int columnIndex)
    {
        if (cachedObjectClass != null)
        {
            return cachedObjectClass;
        }

        return cachedObjectClass = loadClass("java.lang.Object");
    }
    /**
	 * Adds an table model listener for receiving table model events.
	 *
	 * @param l The table model listener
	 */
	public void addTableModelListener(TableModelListener l)
	{
	    // Listeners are stored under the TableModelListener class object. fireTableChanged matches
	    // that same object by identity.
	    listenerList.add((cachedTableModelListenerClass != null) ? cachedTableModelListenerClass : (cachedTableModelListenerClass = loadClass("com.zalnoren.pgui.event.TableModelListener")), l);
	}
	
	/**
	 * Removes a table model listener.
	 *
	 * @param l The table model listener
	 */
	public void removeTableModelListener(TableModelListener l)
	{
	    listenerList.remove((cachedTableModelListenerClass != null) ? cachedTableModelListenerClass : (cachedTableModelListenerClass = loadClass("com.zalnoren.pgui.event.TableModelListener")), l);
	}
	
	/**
    * Notifies all listeners that all cell values in the table's
    * model have changed.
	* <br>
    * Prefer using {@link #fireTableRowsInserted(int, int) fireTableRowsInserted(int, int)},
    * {@link #fireTableRowsUpdated(int, int) fireTableRowsUpdated(int, int)} or
	* {@link #fireTableRowsDeleted(int, int) fireTableRowsDeleted(int, int)} 
	* method(s) to specify modifications.
    */
	public void fireTableDataChanged()
	{
	    fireTableChanged(new TableModelEvent(this));
	}

    /**
    * Notifies all listeners that the table's structure has changed.
    * This includes changes to number of columns or the name 
	* of the column and might include changes to the data itself.
    */
    public void fireTableStructureChanged()
    {
        fireTableChanged(new TableModelEvent(this, -1));
    }

    /**
    * Notifies all listeners that rows in the range
    * [<code>firstRow</code>, <code>lastRow</code>], inclusive
	* have been inserted.
    *
    * @param firstRow  the first row
    * @param lastRow   the last row
    */
    public void fireTableRowsInserted(int firstRow, int lastRow)
    {
        fireTableChanged(new TableModelEvent(this, firstRow, lastRow, -2, 1));
    }
	
	 /**
    * Notifies all listeners that rows in the range
    * [<code>firstRow</code>, <code>lastRow</code>], inclusive
	* have been updated.
    *
    * @param firstRow  the first row
    * @param lastRow   the last row
    */
    public void fireTableRowsUpdated(int firstRow, int lastRow)
    {
        fireTableChanged(new TableModelEvent(this, firstRow, lastRow, -2, 0));
    }
	
	/**
    * Notifies all listeners that rows in the range
    * [<code>firstRow</code>, <code>lastRow</code>], inclusive
	* have been deleted.
    *
    * @param firstRow  the first row
    * @param lastRow   the last row
    */
    public void fireTableRowsDeleted(int firstRow, int lastRow)
    {
        fireTableChanged(new TableModelEvent(this, firstRow, lastRow, -2, -1));
    }
	
	/**
    * Notifies all listeners that the value of the cell at 
	* [<code>row</code>, <code>column</code>]
	* has been updated.
    *
    * @param row     the row of the cell
    * @param column  the column of the cell
    */
	public void fireTableCellUpdated(int row, int column)
	{
	    fireTableChanged(new TableModelEvent(this, row, row, column));
	}
	
	/**
	 * Forwards the given notification event to all
	 * <code>TableModelListeners</code> that registered
	 * themselves as listeners for this table model.
	 *
	 * @param e  the event to be forwarded
	 *
	 * @see #addTableModelListener
	 * @see com.zalnoren.pgui.event.TableModelEvent
	 * @see EventListenerList
	 */
	public void fireTableChanged(TableModelEvent e)
	{
	    // The array holds pairs of class and listener. Stepping by 2 from the end visits the
	    // listeners last-added first.
	    Object[] listeners = listenerList.getListenerList();
	
	    // Process the listeners last to first, notifying
	    // those that are interested in this event
	    for(int i = listeners.length - 2; i >= 0; i -= 2)
	    {
	        if(listeners[i] == ((cachedTableModelListenerClass != null) ? cachedTableModelListenerClass : (cachedTableModelListenerClass = loadClass("com.zalnoren.pgui.event.TableModelListener"))))
	        {
	            ((TableModelListener)listeners[i + 1]).tableChanged(e);
	        }
	    }
	}

	/**
	 * Loads the definition of class <code>name</code>.
	 *
	 * @throws NoClassDefFoundError if the class not exist. 
	 */
	static Class loadClass(String name)
	{
	    try
	    {
	        // The checked ClassNotFoundException is turned into an unchecked error, so callers
	        // need no throws clause.
	        return Class.forName(name);
	    }
	    catch(ClassNotFoundException ex)
	    {
	        throw new NoClassDefFoundError(ex.getMessage());
	    }
	}
    //cache for getClassForColumn
    static Class cachedObjectClass;
    //cache for the listener class
    static Class cachedTableModelListenerClass;
}
