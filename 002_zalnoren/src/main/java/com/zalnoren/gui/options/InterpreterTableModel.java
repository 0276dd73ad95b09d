package com.zalnoren.gui.options;

import com.zalnoren.pgui.event.TableModelListener;
import com.zalnoren.pgui.table.TableModel;

import java.util.Vector;

/*
 * Table model with a selection column followed by name/value columns;
 * the name/value cells are stored row by row in a single flat Vector.
 */
public class InterpreterTableModel implements TableModel {
	/**
	 * modelListeners ignores duplicates. valueVector stores row r's name at 2r and its value at
	 * 2r+1. selections stores one Boolean per row.
	 */
	private Vector modelListeners = new Vector();
	private Vector valueVector; 
	private String[] labels;
	private Vector selections;
	private int columnCount;
	/**
	 * Row count is read from selections alone. It must always have half as many elements as
	 * valueVector.
	 */
	private int rowCount;
	private boolean isEditable = true;

	public InterpreterTableModel (Vector valueVector, String[] labels, Vector selections){
		this.valueVector = valueVector;
		this.labels = labels;
		this.selections = selections;
		// labels must be non-null, and its length fixes the column count.
		columnCount = labels.length;
		
	}
	
	/**
	 * Returns number of columns in the table model.
	 * @return Number of columns.
	 */
	public int getColumnCount(){
		return columnCount;
	}
	
	/**
	 * Returns string representation of a given column name
	 * @param index The index of column.
	 * @return String value of given column name.
	 */
	public String getNameForColumn(int index){
		return labels[index];
	}
	
	/**
	 * Returns number of rows in the table
	 * @return Number of rows.
	 */
	public int getRowCount(){
		// A null selections vector means no rows.
		if (selections == null){
			return 0;
		}else {
			return selections.size();		
		}
	}
	
	/**
	 * Returns the cell (x,y) value.
	 * @param  x Cell row.
	 * @param  y Cell column.
	 * @return The cell value.
	 */
	public Object getCellValue(int x, int y){
		if (y == 0){
			return selections == null ? null : selections.elementAt(x);
		}else{
			// Column 0 is the selection flag. Columns 1 and 2 map to x*2 + y - 1: row 3 maps
			// column 1 to 6 and column 2 to 7.
			return valueVector == null ? null : valueVector.elementAt(x * 2 + y - 1);
		}
	}
	
	/**
	 * Tells if the cell is editable.
	 * @param  x Cell row.
	 * @param  y Cell column.
	 * @return boolean True if cell is editable, false otherwise.
	 */
	public boolean isCellEditable(int x , int y){
		// The selection column is never editable. Name/value cells follow setCellsEditable.
		return y == 0 ? false : isEditable;
	}
	
	/**
	 * Sets a new value to a cell (x,y).
	 * @param  obj New cell value.
	 * @param  x Cell row.
	 * @param  y Cell column.
	 */
	public void setCellValue(Object obj, int x, int y){
		if( y == 0 ){
			// Removing and then inserting at x replaces the element without shifting the others.
			selections.removeElementAt(x);
			selections.insertElementAt(obj, x);
		}else {
			valueVector.removeElementAt(x * 2 + y - 1);
			valueVector.insertElementAt(obj, x * 2 + y - 1);
		}
	}
	
    /**
     * Loaded by name on first request and cached. A missing class is rethrown as
     * NoClassDefFoundError.
     */
    static Class pCheckBoxClass;
    /**
	 * Returns class for a given column.
	 * @param   column The column index.
	 * @return  Class for a given column.
	 */	
	public Class getClassForColumn(int column){
		if (column == 0){
            Class c1 = pCheckBoxClass;
            if (c1 == null) {
                try {
                    c1 = Class.forName("com.zalnoren.pgui.PCheckBox");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError (e.getMessage());
                }
                pCheckBoxClass = c1;
            }
			return c1;
		}else{
			Object obj;
			// Other columns take their class from row 0's value, or null when there is no row or
			// that value is null.
			return  getRowCount() == 0 || (obj = getCellValue(0, column)) == null ? null : obj.getClass(); 
		}
	}

    /**
     * Adds two strings and one Boolean, keeping valueVector at twice the size of selections.
     */
    public void addRow(String c1, String c2, boolean selection) {
		valueVector.addElement(c1);
		valueVector.addElement(c2);
		selections.addElement(new Boolean(selection));
    }
    public void addRow() {
		addRow(new String(), new String(), true);
	}
	public void removeRows(int[] rowIndex) {
		// Indices must be ascending: removing from last to first keeps earlier indices valid. 2r+1
		// is removed before 2r for the same reason: row 2 removes 5, then 4.
		for(int i = rowIndex.length - 1; i >= 0; i--){
	    	valueVector.removeElementAt(rowIndex[i] * 2 + 1);
	   		valueVector.removeElementAt(rowIndex[i] * 2);
			selections.removeElementAt(rowIndex[i]);
		}
	}
	
	/**
	 * Returns the vector holding the name/value cells.
	 * @returns the stored vector
	 */
	public Vector getValueVector() {
	    // This is the model's own vector, so changes made through it change the table.
	    return valueVector;
	}


	/**
	 * Sets the valueVector Vector to the passed value
	 * @param valueVector passed Vector
	 */
	public void setValueVector(Vector valueVector){	
		this.valueVector = valueVector;
	}
	
	/**
	 * sets editable part of table model
	 */
	public void setCellsEditable (boolean isEditable){
		this.isEditable = isEditable;
	}
	
	/**
	 * Adds a TableMondelListener to the specified listener.
	 * @listener listener for adding to table model listeners
	 */
	public void addTableModelListener(TableModelListener listener) {
		if (!modelListeners.contains(listener)){
			modelListeners.addElement(listener);
		}
	}
	
	/**
	 * removes the specified listener.
	 * @listener listener for removing from table model listeners
	 */
	public void removeTableModelListener(TableModelListener listener) {
		if (modelListeners.contains(listener)){
			modelListeners.removeElement(listener);
		}
	}
	 
	/**
	 * sets the number of rows
	 * @param rows
	 */
	public void setRows(int rows) {
	    valueVector.setSize(rows * 2);
	    selections.setSize(rows);
	}

	/**
	 * all vectors are removed
	 */
	public void removeAllRows() {
	    valueVector.removeAllElements();
	    selections.removeAllElements();
	}

	/**
	 * remove row 
	 */
	public void removeRow(int row) {
	    // Removes 2r+1 before 2r so the second index still points at the name.
	    valueVector.removeElementAt(row * 2 + 1);
		valueVector.removeElementAt(row * 2);
		selections.removeElementAt(row);
	}

	/*
	 * return selections vector
	 */
	public Vector getSelectionsVector() {
	    return selections;
	}
	
	/* sets the selections vector to selectionsVector
	 * 
	 */
	public void setSelectionsVector(Vector selectionsVector) {
	    // Replacing selections changes the row count, so the new vector must match valueVector's
	    // size divided by 2.
	    selections = selectionsVector;
	}
}
