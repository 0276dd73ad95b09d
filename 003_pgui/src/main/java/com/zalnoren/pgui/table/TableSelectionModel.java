package com.zalnoren.pgui.table;

import com.zalnoren.pgui.event.TableSelectionListener;

/**
 * A <code>TableSelectionModel</code> represents the current state of the table selection.
 * There are two selection modes - the single selection and the multiple selection.
 *
 */
public interface TableSelectionModel {
  /**
   * Defines the single selection mode.
   */
  public static final int SINGLE_SELECTION = 0;

  /**
   * Defines the multiple selection mode.
   */
  public static final int MULTIPLE_SELECTION = 1;

  /**
   * Adds rectangular selection between first and last table cell to the current selection.
   *
   * @param first
   * the first (top left) table cell
   * @param last
   * the lasts (bottom right) table cell
   */
  public void addSelection(TableCell first, TableCell last);

  /**
   * Adds a selection listener to the <code>TableSelectionModel</code>.
   *
   * @param l
   * the selection listener to be added
   */
  public void addTableSelectionListener(TableSelectionListener l);

  /**
   * Clears the current selection.
   */
  public void clearSelection();

  /**
   * Gets the anchor table cell.
   *
   * @return
   * the anchor table cell
   */
  public TableCell getAnchorTableCell();

  /**
   * Gets the lead table cell.
   *
   * @return
   * the lead table cell
   */
  public TableCell getLeadTableCell();

  /**
   * Gets the table cell {@link TableCell} with maximum row & column indices.
   *
   * @return
   * table cell with maximum row & column indices if the selection is not empty or null otherwise.
   *
   * @see #getMinTableCellSelection
   */
  public TableCell getMaxTableCellSelection();

  /**
   * Gets the table cell {@link TableCell} with minimum row & column indices.
   *
   * @return
   * table cell with minimum row & column indices if the selection is not empty or null otherwise.
   *
   * @see #getMaxTableCellSelection
   */
  public TableCell getMinTableCellSelection();
  
  /**
   * Returns all selected <code>TableCell</code>.
   *  
   * @return 
   * array of all selected cells
   */
  public TableCell[] getSelectedCells();
  
  /**
   * Gets the current selected cells count.
   *
   * @return
   * the count of the current selected cells 
   */
  public int getSelectedCount();
  
  /**
   * Returns all selected rows.
   *  
   * @return
   * array of all selected rows
   */
  public int[] getSelectedRows();
  
  /**
   * Gets the selection mode.
   *
   * @return
   * the current selection mode
   */
  public int getSelectionMode();

  /**
   * Gets the value of the flag indicating whether the selection is in the process of changing.
   *
   * @return
   * true if selection is changing and it is not final otherwise false
   */
  public boolean getValueIsAdjusting();

  /**
   * Sets or adds (depends on selection mode) as leading table cell selection the rectangular selection
   * bounded by the first and last table cells.
   *
   * @param first
   * the first (top left) table cell
   * @param last
   * the last (bottom right) table cell
   */
  public void insertRect(TableCell first, TableCell last);

  /**
   * Inverts the selection state of the rectangle bounded by the first and last table cells.
   *
   * @param first
   * the first (top left) table cell
   * @param last
   * the last (bottom right) table cell
   */
  public void invertSelection(TableCell first, TableCell last);

  /**
   * Checks whether the specified table cell is anchor table cell.
   *
   * @param r
   * the table row
   * @param c
   * the table column
   *
   * @return
   * true if the specified table cell is anchor one otherwise false
   */
  public boolean isAnchorTableCell(int r, int c);

  /**
   * Checks whether the specified table cell is lead table cell.
   *
   * @param r
   * the table row
   * @param c
   * the table column
   *
   * @return
   * true if the specified table cell is lead one otherwise false
   */
  public boolean isLeadTableCell(int r, int c);

  /**
   * Gets the value specifying whether the selection is row selection.
   * 
   * @return
   * true if is row selection otherwise false
   */
  public boolean isRowSelectionAllowed();
  
  /**
   * Checks whether the specified <code>TableCell</code> is selected.
   * 
   * @param cell
   * the <code>TableCell</code> to be checked
   * 
   * @return 
   * true if specified table cell is selected otherwise false
   */
  public boolean isSelectedTableCell(TableCell cell);
  
  /**
   * Checks whether the table cell at the specified table coodrinates is selected.
   *
   * @param r
   * the table row index
   * @param c
   * the table column index
   *
   * @return
   * true if the specified table cell is selected otherwise false
   */
  public boolean isSelectedXY(int r, int c);

  /**
   * Checks whether the selection is current empty.
   *
   * @return
   * true if the selection is empty otherwise false
   */
  public boolean isSelectionEmpty();

  /**
   * Gets the value specifying whether the selection is currently enabled. If table selection model
   * gets disabled, it may become clear when enabled again it should be treated as a new selection. This
   * depends on the implementation.
   *
   * @return
   * true if selection is currently enabled otherwise false
   */
  public boolean isSelectionEnabled();

  /**
   * Removes previously added rectangular selection between first and last table cell. The removing
   * does not guarantee the restoring of all previous separate segments which were overlapped with
   * removed table cells.
   *
   * @param first
   * the first (top left) table cell
   * @param last
   * the lasts (bottom right) table cell
   */
  public void removeRect(TableCell first, TableCell last);

  /**
   * Removes the rectangular selection between first and last table cell from the current selection.
   * The removing of table cells from the current selection does not guarantee that all previously
   * selected cells will be restored.
   *
   * @param first
   * the first (top left) table cell
   * @param last
   * the last (bottom right) table cell
   */
  public void removeSelection(TableCell first, TableCell last);

  /**
   * Removes the selection listener form the <code>TableSelectionModel</code>.
   *
   * @param l
   * the selection listener to be removed
   */
  public void removeTableSelectionListener(TableSelectionListener l);

  /**
   * Specifies the anchor table cell.
   *
   * @param anchor
   * the anchor table cell
   */
  public void setAnchorTableCell(TableCell anchor);

  /**
   * Specifies the lead table cell.
   *
   * @param lead
   * the lead table cell
   */
  public void setLeadTableCell(TableCell lead);

  /**
   * Specifies whether row selection is allowed.
   * 
   * @param value
   * the flag value
   */
  public void setRowSelectionAllowed(boolean value);
  
  /**
   * Sets the table selection to the rectangular selection bounded by the first and last table cells.
   * This method does not guarantee restoring of previously selected segments that were overlapped
   * with the new selection.
   *
   * @param first
   * the first (top left) table cell
   * @param last
   * the lasts (bottom right) table cell
   */
  public void setSelection(TableCell first, TableCell last);

  /**
   * Sets the value specifying whether the selection whould be enabled
   *
   * @param value
   * true if selection whould be enabled otherwise false
   *
   * @see #isSelectionEnabled()
   */
  public void setSelectionEnabled(boolean value);

  /**
   * Sets the selection mode.
   *
   * @param mode
   * the new selection mode {@link #SINGLE_SELECTION} or {@link #MULTIPLE_SELECTION}
   */
  public void setSelectionMode(int mode);

  /**
   * Sets the flag indicating whether the selection is user or programmatically changing state.
   *
   * @param value 
   * true if it is user changing state or false if the change is final.
   */
  public void setValueIsAdjusting(boolean value);
}
