package com.zalnoren.pgui.table;

import com.zalnoren.pgui.event.TableSelectionListener;

/**
 * Contract for a selection of table cells, with anchor and lead cells, a selection mode and a
 * switch that can turn selection commands off.
 */
public interface TableSelectionModel
{
    /**
     * The two values that setSelectionMode accepts and getSelectionMode returns.
     */
    int SINGLE_SELECTION = 0;
    int MULTIPLE_SELECTION = 1;
    /**
     * Returns true if the value is undergoing a series of changes
     * and the current value is not yet in its final state. If this value is 
     * true that means the current value may continue to change. If false,
     * that means that the current value is the final value of a change or selection
     * 
     * @return true if the value is going through a series of changes
     * and the current value is not in its final state
     */
    public boolean getValueIsAdjusting();
    /**
	 * Sets the value is adjusting attribute.
	 * 
	 * @param valueIsAdjusting the new property value
	 */
	public void setValueIsAdjusting(boolean valueIsAdjusting);

	/**
	 * Returns true if the specified cell is in one of the 
 	 * selections,it is false othervize. 
	 *
	 * @param v table cell to be examined
	 * @return true if the cell is selected else false
	 */
	public abstract boolean isSelectedTableCell(TableCell v);
	
	/**
	 * Returns true if the cell identified with the parameters
	 * <code>x</code> <code>y</code> is selected,
	 * false othervize.
	 * 
	 * @param x cell row
	 * @param y cell column
	 * @return true if cell with parameters <code>x</code>,
	 * <code>y</code> is selected otherwise false.
	 */
	public boolean isSelectedXY(int x, int y);
    
	/**
	 * Returns true if the selection is empty, that is when no cell
     * is currently selected.
     *  
     * @return true if the selection is empty
     */
    public abstract boolean isSelectionEmpty();
   
    /**
     * Returns true if this model allows row selection.
     */
    public abstract boolean isRowSelectionAllowed();
   
    /**
     * Sets whether or not this model allows row selection.
     */
    public abstract void setRowSelectionAllowed(boolean allowed);
    
    /**
     * Returns true if <code>(x,y)</code> is the anchor
     * selection Table cell, false otherwise.
     * 
     * @param x cell row, to identify cell is the anchor
     * @param y cell column, to identify cell is the anchor
     * @return true if <code>(x,y)</code> is the anchor
     * selection Table cell.
     */
    public abstract boolean isAnchorTableCell(int x,int y);
    /**
     * Returns true if <code>(x,y)</code> is the lead
     * selection Table cell, false otherwise.
     * 
     * @param x cell row, to identify cell is the lead
     * @param y cell column, to identify cell is the lead
     * @return true if <code>(x,y)</code> is the lead
     * selection Table cell.
     */
    public abstract boolean isLeadTableCell(int x,int y);
    
    /**
     * Returns the selection mode used by this model. This may
     * be one of SINGLE_SELECTION,MULTIPLE_SELECTION
     *
     * @return the selection mode
     * @see #setSelectionMode
     */
    public abstract int getSelectionMode();
   
	/**
     * Sets the selection mode. The model applies the selection mode
     * to existing selections.
     *
     * @param selectionMode  The selection mode to use, one of SINGLE_SELECTION,MULTIPLE_SELECTION
     * @see #clearSelection
     */
    public abstract void setSelectionMode(int selectionMode);
   
	/**
	 * Adds a new TableSelectionListener.
	 * 
	 * @param listener the new listener, which receives change events
	 * from the descendant class
	 */
	public void addTableSelectionListener(TableSelectionListener listener);
   
    /**
     * Removes a TableSelectionListener.<br>
     * Passing in <code>null</code> does not remove any listeners.
     * 
     * @param listener the old listener, which receives change events
     * from the descendant class
     */
	public void removeTableSelectionListener(TableSelectionListener listener);
   
    /**
     * Removes all ranges from the selection model.
     * 
     * @see TableSelectionListener
     */
    public void clearSelection();  
    
	/**
	 * Sets the cell selection to the interval specified by <code>a</code>
	 * and <code>b</code>. Any previous selection is removed.
	 *
	 * @param a one end of the interval
	 * @param b other end of the interval
	 * @see #addSelection
	 */
	public void setSelection(TableCell a, TableCell b);
	   
    /**
     * Adds the cell interval specified by <code>a</code>,
     * <code>b</code> to the current selection.
     *
     * @param a one end of the interval
     * @param b other end of the interval
     */
	public void addSelection(TableCell a, TableCell b);
   
    /**
     * Removes the table cells interval specified by <code>a</code>,
	 * <code>b</code> from the current selection.
     * 
     * @param a one end of the interval
     * @param b other end of the interval
     */
	public void removeSelection(TableCell a, TableCell b);
   
    /**
	 * Changes the selection to be the set difference of the current selection and
     * the interval specified by <code>a</code>, <code>b</code>.
     *
     * @param a one end of the interval
     * @param b other end of the interval
     * @see #setSelection
     * @see #addSelection
     */
	public void invertSelection(TableCell a, TableCell b);
	   
    /**
     * Insert a rect described by the opposite vertices A and B.
     *
     * @param A one vertex of the rect
     * @param B the opposite vertex of the rect
     */
	public void insertRect(TableCell A,TableCell B);
    /**
     * Remove a rect described by the opposite vertices A and B.
     * 
     * @param A one vertex of the rect
     * @param B the opposite vertex of the rect
     */
	public void removeRect(TableCell A,TableCell B);
   
   	/**
	 * Returns the first selected cell.
	 * 
	 * @return the first selected cell
	 */
	public TableCell getMinTableCellSelection();
   
   	/**
	 * Returns the last selected cell.
	 * 
	 * @return the last selected cell
	 */
	public TableCell getMaxTableCellSelection();
   
   	/**
	 * Returns the anchor selection cell.
     *
     * @return the anchor selection cell
     * @see #setAnchorTableCell
     * @see #getLeadTableCell
     */
	public TableCell getAnchorTableCell();
	
	/**
     * Sets the anchor selection cell.
     *
     * @param anchor the anchor cell
     * @see #getAnchorTableCell
     *
     */
	public void setAnchorTableCell(TableCell anchor);
	
	/**
	 * Returns the lead selection cell.
	 * 
	 * @return the lead selection cell
	 */
	public TableCell getLeadTableCell();
   
   	/**
	 * Sets the lead selection cell.
	 * 
	 * @param lead the lead selection cell
	 */
	public void setLeadTableCell(TableCell lead);
   
   	/**
	 * Returns the number of selected cells.
	 * 
	 * @return the number of selected cells
	 */
	public int getSelectedCount();
   
   	/**
	 * Returns all selected rows in this model.
	 * 
	 * @return all selected rows in this model
     * @see TableCell#getX()   
	 */
	public abstract int[] getSelectedRows();
	
	/**
	 * Returns all selected cells in this model.
	 * 
	 * @return all selected cells in this model
	 */
	public abstract TableCell[] getSelectedCells();
   
    /**
     * Returns true to regard selection commands, false otherwise.
     * 
     * @return true to regard selection commands, false otherwise
     */
    public boolean isSelectionEnabled();
	
	/**
     * Sets the value indicating whether the selection commands
     * {@link #setSelection(TableCell, TableCell)}, {@link #addSelection(TableCell, TableCell)},
     * {@link #removeSelection(TableCell, TableCell)} and {@link #invertSelection(TableCell, TableCell)} should be handled.
     * <p>
     * If selectionEnabled is true then all selection commands are handled.
     * <p>
     * If selectionEnabled is false then selection commands are ignored (that is
     * if any method described above is called the command is ignored).
     *
     * @param selectionEnabled true to enable selection
     */
	public void setSelectionEnabled(boolean selectionEnabled);
}
