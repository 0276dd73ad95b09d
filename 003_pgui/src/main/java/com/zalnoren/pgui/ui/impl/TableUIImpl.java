package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.ActionImpl;
import com.zalnoren.pgui.CellEditor;
import com.zalnoren.pgui.CellRendererPane;
import com.zalnoren.pgui.FocusManager;
import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.NameSearchManager;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.Recycler;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.event.CellEditorListener;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.table.PTableHeader;
import com.zalnoren.pgui.table.TableCell;
import com.zalnoren.pgui.table.TableCellEditor;
import com.zalnoren.pgui.table.TableCellRenderer;
import com.zalnoren.pgui.table.TableColumn;
import com.zalnoren.pgui.table.TableColumnModel;
import com.zalnoren.pgui.table.TableSelectionModel;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;
import com.zalnoren.pgui.ui.TableUI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.EventObject;

/**
 * A implementation of {@link com.zalnoren.pgui.ui.ComponentUIImpl} interface for
 * {@link com.zalnoren.pgui.PTable} component.
 * 
 * @see com.zalnoren.pgui.ui.ComponentUIImpl
 */
public class TableUIImpl extends ComponentUIImpl implements TableUI, CellEditorListener,  Serializable,
                  FocusListener, MouseListener, MouseMotionListener 
{
  
/** The table, which implementation is created by this UI.  */
protected PTable table;

/** The cell renderer pane for this table. */
protected CellRendererPane   rendererPane;

/** The focus listener for this table UI. */
protected FocusListener	     focusListener;

/** The mouse listener for this table UI. */
protected MouseListener	     mouseListener;

/** The mouse motion listener for this table UI. */
protected MouseMotionListener mouseMotionListener;

/** The current cell editor, used for editing in the table. */
protected TableCellEditor    cellEditor;

/** The component used for editing the current editor cell. */
protected Component          editorComponent;
  
/** The current editing column. */
protected int 		     editingColumn = -1;

/** The current editing row. */
protected int 		     editingRow = -1;

/** The column rectangle. */
protected Rectangle          columnRect;
  
/** The current cell rectangle. */
protected Rectangle          cellRect;

/** The pressed cell. */
private TableCell pressCell;

/** The press point. */
private TableCell startP = new TableCell();

/** True if the mouse is pressed for selection. */
private boolean mousePressed = false;

  
/**
 * Programatically start editing the cell which is specified by 
 * the given row and column. Editing the cell is initiated with the
 * specified event object.
 *
 * @param row the cell's row
 * @param column the cell's column
 * @param eventObject the event object
 */
public void beginEditing(int row, int column, EventObject eventObject)
{
  //cannot start the editor if table is not enabled, the cell is not editable
  //or column or row is invalid
  if (!(table.isEditable() && table.isEnabled()) 
                     || !table.isCellEditable(row, column) || isInvalid(row, column)) 
      return;

  //there is currently active editor and it cannot be stopped
  if (cellEditor != null && !cellEditor.stopCellEditing())
      return;

  cellEditor = table.getCellEditor(row, column);
  //try to start editing the cell
  if (cellEditor != null && cellEditor.isCellEditable(eventObject)) {
      //get the component for the editor
      editorComponent = table.prepareEditor(cellEditor, row, column);

      //append the editor component to the table, layout the table and 
      //set the cell editor
      editorComponent.setBounds(table.getCellBounds(row, column));
      // Added hidden and shown only after editingRow, editingColumn and the listener are set.
      // paintCell places the editor only when the painted cell matches those fields.
      editorComponent.setVisible(false);
      table.add(editorComponent);
      editorComponent.validate();
      table.setCellEditor(cellEditor);

      //setup the current editing position
      editingRow     = row;
      editingColumn  = column;

      //start cell editing
      cellEditor.addCellEditorListener(this);
      editorComponent.setVisible(true);
      
      repaintFocused();
      cellEditor.startCellEditing();
  }
  
}

/**
 * Creates UI implementation for the specified component.
 *
 * @param table the table
 */
public static ComponentUI createUI(PComponent table)
{
	// Each table needs its own instance because the UI holds per-table editing and mouse state.
	return new TableUIImpl();
}

/**
 * Cancels editing of the current cell's value.
 */
public void editingCanceled(ChangeEvent e)
{
    if (isEditing()) {
    		table.editingCanceled(e);
    }
}

/**
 * Removes the editor after editing has been canceled.
 */
public void editingHasCanceled(ChangeEvent e)
{
    removeEditor();
}

/**
 * Stops current editor and sets the result value to table
 */
public void editingHasStopped(ChangeEvent e)
{
    if (cellEditor == null || editorComponent == null)
        return;	
        
    // The value has to be read and stored before removeEditor. That call clears cellEditor and
    // resets editingRow and editingColumn to -1.
    Object value = cellEditor.getValue();
    //set cell value and remove the editor
    table.setCellValue(value, editingRow, editingColumn);
    removeEditor();
}

/**
 * Notifies the table that editing of the current cell should stop.
 */
public void editingStopped(ChangeEvent e)
{
    if (!isEditing() || cellEditor == null || editorComponent == null)
        return;
        
    table.editingStopped(e);
}

/**
 * Focus listener. Repaints the focused cell.
 */
public void focusGained(FocusEvent focusEvent)
{
    repaintFocused();
}

/**
 * Focus listener. Repaints the focused cell and resets the name search.
 */
public void focusLost(FocusEvent focusEvent)
{
    repaintFocused();
    NameSearchManager.getShared().search(table, null);
}

/**
 * Gets component editing column.
 * @return the column
 */
public int getEditingColumn()
{
	return editingColumn;
}

/**
 * Gets the current editing row.
 * @return the current editing row.
 */
public int getEditingRow()
{
	return editingRow;
}

/**
 * Returns the editor component or null if there is no any.
 * @return the editor component
 */
public Component getEditorComponent()
{
	return editorComponent;
}

/**
 * Returns the maximum size of the PTable.
 *
 * @return maximum size of the PTable
 */
public Dimension getMaximumSize(PComponent component)
{
    int w = 0;
    TableColumnModel cm = table.getColumnModel();
    if (cm == null)
        return null;

    for (int i = 0,  n = cm.getColumnCount(); i < n; i++) {
        TableColumn column = cm.getColumn(i);
        if (column != null)
            w += column.getMaxWidth();
    }

    return new Dimension(w, table.getRowCount() * table.getRowHeight());
}

/**
 * Returns the minimum size of the PTable.
 *
 * @return minimum size of the PTable
 */
public Dimension getMinimumSize(PComponent component)
{
    int w = 0;
    TableColumnModel cm = table.getColumnModel();
    if (cm == null)
        return null;

    for (int i = 0,  n = cm.getColumnCount(); i < n; i++) {
        TableColumn column = cm.getColumn(i);
        if (column != null)
            w += column.getMinWidth();
    }

    return new Dimension(w, table.getRowCount() * table.getRowHeight());
}

/**
 * Always returns null here, so callers fall back to moving by the plain increment.
 */
public TableCell getNextSelectableCell(int row, int column, int incRow, int incColumn)
{
    return null;
}

/**
 * Returns the preferred size of the PTable.
 *
 * @return preferred size of PTable
 */
public Dimension getPreferredSize(PComponent component)
{
    int w = 0;
    if (table.getColumnModel() == null)
        return null;

    w = table.getTotalColumnsWidth();

    return new Dimension(w, table.getRowCount() * table.getRowHeight());
}

/**
 * Returns a selectable cell if a selectable exists.
 * 
 * @param row the row index of the cell
 * @param column the column index of the cell
 * @return a selectable cell if exists, or null
 */
public TableCell getSelectableCell(int row, int column)
{
    // In this class isCellSelectable always returns true, so the fallback branches in select and
    // moveAnchor that call this method do not run.
    return new TableCell(row, column);
}

public PComponent getToolTipComponent(MouseEvent event) 
{
    MouseEvent ev = event;
    //get cell at pointer position
    Rectangle rect = PGUIUtilities.getRectangle(0, 0, 0, 0);
    PComponent comp = prepareRendererForToolTip(event, ev, rect);
    if (comp != null)
      ev = translateEvent(event, comp, rect);
    Recycler.recycle(rect);
    return comp != null ?  comp.getToolTipComponent(ev) : null;
}

public Point getToolTipLocation(MouseEvent event) 
{
    MouseEvent ev = event;
    //get cell at pointer position
    Rectangle rect = PGUIUtilities.getRectangle(0, 0, 0, 0);
    PComponent comp = prepareRendererForToolTip(event, ev, rect);
    if (comp != null)
      ev = translateEvent(event, comp, rect);
    Point pt = comp != null ?  comp.getToolTipLocation(ev)  : null;
    // The renderer gives a point relative to its cell, so it is moved by the cell origin.
    if (pt != null)
      pt.translate(rect.x, rect.y);
    Recycler.recycle(rect);
    return pt;
}

public String getToolTipText(MouseEvent event) 
{
    MouseEvent ev = event;
    //get cell at pointer position
    Rectangle rect = PGUIUtilities.getRectangle(0, 0, 0, 0);
    PComponent comp = prepareRendererForToolTip(event, ev, rect);
    if (comp != null)
      ev = translateEvent(event, comp, rect);
    Recycler.recycle(rect);
    return comp != null ?  comp.getToolTipText(ev)  : null;
}

/**
 * Initializes UI defaults. Called from installUI method.
 */
protected void installDefaults() 
{
    table.setForeground(UIManager.getColor("Table.foreground"));
    table.setBackground(UIManager.getColor("Table.background"));
    table.setSelectionForeground(UIManager.getColor("Table.selectionForeground"));
    table.setSelectionBackground(UIManager.getColor("Table.selectionBackground"));
    table.setHorizontalLinesColor(UIManager.getColor("Table.gridColor"));
    table.setVerticalLinesColor(UIManager.getColor("Table.gridColor"));
    table.setFont(UIManager.getFont("Table.font"));
}

/**
 * Initializes UI keyboard actions. Called from installUI method.
 */
protected void installKeyboardActions()
{      
    //UP, RIGHT, LEFT, DOWN
    table.registerKeyboardAction(new CursorAction(-1, 0, false, false, false), KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), 1);
    table.registerKeyboardAction(new CursorAction(0, 1, false, false, false), KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), 1);
    table.registerKeyboardAction(new CursorAction(0, -1, false, false, false), KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), 1);
    table.registerKeyboardAction(new CursorAction(1, 0, false, false, false), KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), 1);
              
    //shift UP, shift RIGHT, shift LEFT, shift DOWN
    table.registerKeyboardAction(new CursorAction(-1, 0, false, true, false), KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK), 1);
    table.registerKeyboardAction(new CursorAction(0, 1, false, true, false), KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK), 1);
    table.registerKeyboardAction(new CursorAction(0, -1, false, true, false), KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK), 1);
    table.registerKeyboardAction(new CursorAction(1, 0, false, true, false), KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK), 1);
    
    //TAB, shift TAB
    table.registerKeyboardAction(new CursorAction(0, 1, false, false, true), KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), 1);
    table.registerKeyboardAction(new CursorAction(0, -1, false, false, true), KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK), 1);
                      
    //PAGE_DOWN, PAGE_UP, shift PAGE_DOWN, shift PAGE_UP
    table.registerKeyboardAction(new PageAction(false, true, false, true, false), KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), 1);
    table.registerKeyboardAction(new PageAction(false, false, false, true, false), KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), 1);
    table.registerKeyboardAction(new PageAction(true, true, false, true, false), KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.SHIFT_MASK), 1);
    table.registerKeyboardAction(new PageAction(true, false, false, true, false), KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.SHIFT_MASK), 1);
    
    //HOME, END, shift HOME, shift END
    table.registerKeyboardAction(new PageAction(false, false, true, false, true), KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), 1);
    table.registerKeyboardAction(new PageAction(false, true, true, false, true), KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), 1);
    table.registerKeyboardAction(new PageAction(true, false, true, false, true), KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.SHIFT_MASK), 1);
    table.registerKeyboardAction(new PageAction(true, true, true, false, true), KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.SHIFT_MASK), 1);
    
    //control HOME, control END, shift control HOME, shift control END
    table.registerKeyboardAction(new PageAction(false, false, true, true, true), KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK), 1);
    table.registerKeyboardAction(new PageAction(false, true, true, true, true), KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK), 1);
    table.registerKeyboardAction(new PageAction(true, false, true, true, true), KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), 1);
    table.registerKeyboardAction(new PageAction(true, true, true, true, true), KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), 1);
    
    //control A, control Z, ENTER, F2, control ADD
    table.registerKeyboardAction(new SelectAllAction(), KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK), 1);
    table.registerKeyboardAction(new ClearSelectionAction(), KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK), 1);
    EditAction action = new EditAction();
    table.registerKeyboardAction(action, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), 1);
    table.registerKeyboardAction(action, KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), 1);
    table.registerKeyboardAction(new FitAction(), KeyStroke.getKeyStroke(KeyEvent.VK_ADD, InputEvent.CTRL_MASK), 1);
}

protected void installListeners()
{
	// The UI itself serves as all three listeners. uninstallListeners removes these same
	// references before clearing them.
	focusListener = this;
	mouseListener = this;
	mouseMotionListener = this;
	
    table.addFocusListener(focusListener);
    table.addMouseListener(mouseListener);
    table.addMouseMotionListener(mouseMotionListener);
}

/**
 * Installs this UI on the given table: the renderer pane, the default
 * property settings, focus, mouse and mouse motion listeners and
 * key bindings (UI actions).
 * 
 * The component is casted to PTable.
 *																												  
 * @param component -
 *            the <code>PComponent</code> with wich is associated this
 *            ui delegate.
 */
public void installUI(PComponent component)
{
    super.installUI(component);
    this.table = (PTable)component;
    // The renderer pane and the shared rectangles are created before the listeners and key
    // bindings are installed. paint relies on columnRect and cellRect being present.
    rendererPane = new CellRendererPane();
    table.add(rendererPane);
    columnRect = PGUIUtilities.getRectangle(0, 0, 0, 0);
    cellRect = PGUIUtilities.getRectangle(0, 0, 0, 0);
    installDefaults();
    installListeners();
    installKeyboardActions();
}

/**
 * Returns true if cell is selectable.
 *
 * @param row the row index
 * @param column the column index
 */
public boolean isCellSelectable(int row, int column)
{
	return true;
}

/**
 * Returns true if the currently selected cell in on edit.
 *
 * @return The value of the isEditing flag.
 */
public boolean isEditing()
{
	return editorComponent != null;
}

/**
 * Checks if the given cell position is invalid(c>=columnCount or c<0, r<0 or r>=rowCount)
 *
 * @param row the cell's row
 * @param column the cell's column
 * @return true if the given cell position is invalid. Otherwise false
 */
private boolean isInvalid(int row, int column)
{
  return row < 0  || row >= table.getRowCount()
          || column < 0 || column >= table.getColumnCount();
}

/**
 * Processes a mouse clicked event and changes the selection according to it.
 *
 * @param mouseEvent The current mouse event.
 */
public void mouseClicked(MouseEvent mouseEvent)
{
	// Selection runs either on click, or on press when press selecting is on, never both.
	if(!PGUIUtilities.isLeftMouseButton(mouseEvent))
		return;
	
	//if press selecting is not set process the event
	if(!table.isMousePressSelecting())	{
  	processEvent(mouseEvent);
  	mousePressed = false;
  	setValueIsAdjusting(false);  
	}  
}

/**
 * Processes mouse dragged event and changes selections according to it.
 *
 * @param e The current mouse event.
 */
public void mouseDragged(MouseEvent e) 
{
    //handle if is left mouse button
    if (!PGUIUtilities.isLeftMouseButton(e))
        return;
        
    //if mouse is not pressed
    if (!mousePressed)
        return;
  
    //if editing stop the editing and if still on edit return
    if (table.isEditing()) {
        // A drag first stops the editor; if the editor refuses to stop, the drag step is ignored.
        editingStopped(null);
        if (table.isEditing())
            return;
    }

    //if there is a cell editor which should not select the cell return
    CellEditor cellEditor = table.getCellEditor();
    if (cellEditor != null && !cellEditor.shouldSelectCell(e))
        return;
    
    // Only x is clamped, to the range 0..width-1, so dragging sideways past an edge still selects
    // the outer column. y is left as is.
    int x = e.getX();
    int y = e.getY();
    //if we go over left border - move to first column
    if (x < 0) x = 0;
    //if we go over right border - move to last column
    if (x >= table.getWidth())
        x = table.getWidth() - 1;
    //get cell on pointer position
    TableCell curP = table.getCellAtXY(x, y);
    
    //if cell is invalid do not process the event
    if (curP == null || curP.column == -1 || curP.row == -1) 
        return;

    //if 'Ctrl' is pressed do not process dragging if pressed position and 
    //the current selected position are the same
    if (e.isControlDown() && pressCell != null && pressCell.equals(curP))
        return;

    // Stays true through the drag and is cleared on release.
    setValueIsAdjusting(true);
    //process selecting
    select(curP.row, curP.column, false, true);
}

/**
 * Processes a mouse entered event.
 */
public void mouseEntered(MouseEvent mouseEvent) {
}

/**
 * Processes a mouse exited event.
 */
public void mouseExited(MouseEvent mouseEvent) {
}

/**
 * Not used.
 */
public void mouseMoved(MouseEvent mouseEvent) {}

/**
 * Processes a mouse pressed event and changes selections accordingly.
 *
 * @param mouseEvent The current mouse event.
 */
public void mousePressed(MouseEvent mouseEvent)
{
	//handle if the event is left mouse button event
	if(!PGUIUtilities.isLeftMouseButton(mouseEvent))
	return;
	
	//handle if mouse pressed selecting is set
	if(!table.isMousePressSelecting())
	return;
	
	//process the event
	processEvent(mouseEvent);
	//store the pressed cell
	pressCell = table.getCellAtXY(mouseEvent.getX(), mouseEvent.getY()); 
}

/**
 * Processes a mouse released event and changes selections accordingly.
 *
 * @param mouseEvent The current mouse event.
 */
public void mouseReleased(MouseEvent mouseEvent) 
{
	//handle if event is left mouse button event
	if(!PGUIUtilities.isLeftMouseButton(mouseEvent))
		return;

	// Reset on every left release, whether or not press selecting is on.
	mousePressed = false;
	setValueIsAdjusting(false);
	pressCell = null;
}

/**
 * Paints table cells with renderer.
 *
 * @param g Graphics
 * @param component The PComponent.
 */
public void paint(Graphics g, PComponent component)
{
	Rectangle clip;
    
  if (table.isEditing())
      editorComponent.validate();

  //if no columns then no need to paint
  if (table.getColumnModel().getTotalColumnWidth() < 1)
      return;
  
  //get visible area
  Rectangle visibleArea = component.getVisibleRect();

  //intersect the clip bounds with the visible area
  clip = g.getClipBounds();
  PGUIUtilities.computeIntersection(visibleArea.x, visibleArea.y, visibleArea.width, visibleArea.height, clip);
  
  //if there is no painting rect return
  if(clip.width == 0 || clip.height == 0)
      return;
  
  //get the rows and columns being painted 
  
  int startRow = table.getRowAtY(clip.y);
  // With no row at the top edge of the clip there is nothing to paint. A bottom edge past the rows
  // paints down to the last row.
  if(startRow == -1)
  	return;
  int endRow = table.getRowAtY(clip.y + clip.height - 1);
  if(endRow == -1) {
  	endRow = table.getRowCount() - 1;
  }
  
  TableColumnModel columnModel = table.getColumnModel();
  
  //get the height of one cell
  int rowHeight = table.getRowHeight();
  
  //get the first and last painted columns
  int startColumn = columnModel.getColumnIndexAtX(clip.x);
  // The last pixel inside the clip: x 100 with width 50 gives 149.
  int endColumn =   columnModel.getColumnIndexAtX(clip.x + clip.width - 1);

  if(startColumn == -1)
    startColumn = 0;
  if(endColumn == -1) 
		endColumn = table.getColumnCount() - 1;

    
  //store this values in a table UI rectangle
  columnRect.x          = 0;
  
  // Left edge of the first painted column is the sum of the widths of the columns before it. For
  // widths 80 and 60 and startColumn 2, x is 140. A null column adds no width here or in the loops
  // below.
  if(startColumn != 0)
  	for(int i=0; i < startColumn; i++){
  		TableColumn column = columnModel.getColumn(i);
    	
    	if(column != null)
            columnRect.x += column.getWidth();
  	}
    
    // Rows are uniform. With rowHeight 20 and rows 5..9, y is 100 and height is 100.
    columnRect.y          = rowHeight * startRow;
    columnRect.height     = rowHeight * (endRow - startRow + 1);
    
  // columnRect and cellRect are fields reused for every column and cell, so paintColumn and
  // paintCell must not keep them.
  for(int i = startColumn; i <= endColumn; i++){
  	TableColumn column = columnModel.getColumn(i);
  	
    if(column != null){
      columnRect.width = column.getWidth();
  
      paintColumn(g, i, startRow, endRow, rowHeight, columnRect);
  
      columnRect.x += columnRect.width;
    }
  }

  //if grid lines are to be drawn - drawn it
  if(table.getHorizontalLinesVisible())
    paintHorizontalLines(g, startRow, endRow);
  if(table.getVerticalLinesVisible())
    paintVerticalLines(g, startRow, endRow);
}

/**
 * Renders single cell with specified table column.
 *
 * @param g Graphics
 * @param cellRect Rectangle
 * @param row The cell row index.
 * @param column The current column.
 */
protected void paintCell(Graphics g, Rectangle cellRect, int row, int column)
{
  // The editing cell is not rendered. The editor component is a child of the table and is
  // re-bounded on every paint, so it follows column resizes.
  if (table.isEditing() && editingRow == row && editingColumn == column) {
  	//get the component for the editor and render it
      editorComponent.setBounds(cellRect);
      editorComponent.validate();
  }else{
	  //get renderer for the cell and component for the renderer
    TableCellRenderer tableRenderer = table.getCellRenderer(row, column);
    Component component = table.prepareRenderer(tableRenderer, row, column);
    
    // If renderer component is created, but not updated, update ui
    if (component != null && !table.isRendererUpdated(tableRenderer)) {
        if (component instanceof PComponent) {
            PGUIUtilities.updateComponentTreeUI((PComponent)component);
            component = table.prepareRenderer(tableRenderer, row, column);
        }
        table.setRendererUpdated(tableRenderer, true);
    }
    
    rendererPane.render(g, component, table, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
  }
}

/**
 * Renders cells which are located in specified column.
 *
 * @param g Graphics
 * @param column The current column.
 * @param startRow The column's starting row.
 * @param endRow The column's ending row.
 */
protected void paintColumn(Graphics g, int column, int startRow, int endRow, int rowHeight, 
												   Rectangle colRect)
{
  cellRect.x = colRect.x;
  cellRect.y = colRect.y;
  cellRect.width = colRect.width;
  cellRect.height = rowHeight;

  for(int i = startRow; i <= endRow; i++){
    paintCell(g, cellRect, i, column);
    
    cellRect.y += cellRect.height;
  }
}

/**
 * Paints horizontal lines.
 *
 * @param g Graphics
 */
protected void paintHorizontalLines(Graphics g, int startRow, int endRow)
{
  // Each line sits on the bottom pixel of a row. With gap 20 and startRow 5, the first line is at
  // y 119, and lines span the total column width.
  int tableWidth = table.getColumnModel().getTotalColumnWidth();
  int gap = table.getRowHeight();
  int yPosition = startRow * gap;

  if (table.getRowCount() < 1) 
      return;
      
  g.setColor(table.getHorizontalLinesColor());
  for(int i = startRow; i <= endRow; i++) {
    yPosition += gap;
    g.drawLine(0, yPosition - 1, tableWidth - 1, yPosition - 1);
  }
}

/**
 * Paints vertical lines.
 *
 * @param g Graphics
 */
protected void paintVerticalLines(Graphics g, int startRow, int endRow)
{
  // Each line sits on the right pixel of a column and covers the full table height, whatever row
  // range is painted.
  int xPosition = 0;
  TableColumnModel columnModel = table.getColumnModel();
  int tableHeight = table.getRowHeight() * (table.getRowCount());

  if (columnModel.getColumnCount() < 1 || table.getRowCount() < 1) 
      return;
      
  g.setColor(table.getVerticalLinesColor());
  for (int i = 0; i < columnModel.getColumnCount(); i++){
    TableColumn column = columnModel.getColumn(i);
    if(column != null){
      xPosition += column.getWidth();
      g.drawLine(xPosition - 1, 0, xPosition - 1, tableHeight - 1);
    }
  }
}

/**
 * Prepare renderer for tool tip
 *
 * @param event the mouse event over the table
 * @param ev the mouse event passed to the tool tip methods
 * @param rect receives the bounds of the cell under the pointer
 * @return the renderer component of the cell, or null if there is none
 */
private PComponent prepareRendererForToolTip(MouseEvent event, MouseEvent ev, Rectangle rect)
{
  if (event == null)
    return null;

  PComponent comp = null;
  //get cell at pointer position
  Point point = event.getPoint();

  TableCell cell = table.getCellAtXY(point.x, point.y);

  //if cell is valid get tool tip text for the cell
  if (cell != null && cell.row > -1 && cell.column > -1) {
    //get the cell tool tip text
    TableCellRenderer renderer = table.getCellRenderer(cell.row, cell.column);
    if (renderer != null) {
      Rectangle cellRect = table.getCellBounds(cell);
      Component component = table.prepareRenderer(renderer, cell.row, cell.column);
      // The event is moved into cell coordinates: a pointer at (130, 45) over a cell at (100, 40)
      // becomes (30, 5). rect receives a copy of the bounds, and the cell bounds are recycled
      // afterwards.
      if (component != null && component instanceof PComponent) {
          //create a mouse event for the component
          ev = new MouseEvent(component, event.getID(), event.getWhen(), event.getModifiers()
                              , event.getX() - cellRect.x
                              , event.getY() - cellRect.y
                              , event.getClickCount(), event.isPopupTrigger());
          comp = (PComponent) component;
          if (rect != null) 
              rect.setBounds(cellRect);
      }
      //recycle the cell bounds
      if (cellRect != null)
          Recycler.recycle(cellRect);
    }
  }
  return comp;
}

/**
 * Handles event.
 *
 * @param mouseEvent The current mouse event.
 */
private void processEvent(MouseEvent mouseEvent)
{
	//if processing is already started 
	if(mousePressed){
		// A press with no release before it clears the adjusting flag before starting over.
		// mousePressed is set even when the pointer is off the cells; drag steps then ignore
		// positions with no cell.
		mousePressed = false;
  	setValueIsAdjusting(false);
	}
	//set the mouse pressed flag to true
  mousePressed = true;
  
  //get the cell on wich occurred the event
  TableCell cell = table.getCellAtXY(mouseEvent.getX(), mouseEvent.getY());
  
  //if the point is not on a valid cell - do noting
  if(cell == null || cell.column == -1 || cell.row == -1)
    return;

  //stop editing the previous editor
	if(table.isEditing()){
		editingStopped(null);
		
		//if still on edit return
		if(table.isEditing())
			return;
	}
  
  // Any previous editor is already stopped at this point; the focus is requested before the new
  // cell is put into edit.
  table.requestFocus();
  //setup cell editor for the cell
  table.editCell(cell.row, cell.column, mouseEvent);
  //get the current cell editor
  CellEditor cellEditor = table.getCellEditor();

  // Selection changes when no editor opened, or when the editor asks for selection and the cell is
  // not already selected. Clicking inside an existing selection that opens an editor therefore
  // keeps the selection.
  if(cellEditor == null || !isEditing() || (cellEditor.shouldSelectCell(mouseEvent) 
  		 && !table.isCellSelected(cell.row, cell.column))) {
      // Ctrl-click moves the anchor to the clicked cell before the toggle.
      if (mouseEvent.isControlDown())
          table.setAnchorTableCell(cell);
      select(cell.row, cell.column, mouseEvent.isControlDown(), mouseEvent.isShiftDown());
  }
}

/**
 * Stops editing the current component and removes its 
 * editor component from the parent component. After that the
 * focus is return back to the table.
 */
public void removeEditor()
{
  Component editor = editorComponent;
  if (cellEditor == null || editor == null)
      return;
      
  // Checked before the editor is removed, since afterwards it can no longer hold the focus. Focus
  // goes back to the table only if the editor or the table had it.
  boolean retFocus = FocusManager.getCurrentManager().getFocusedComponent() == editorComponent 
                      || table.hasFocus();

  //unregister cell editor from listening
  cellEditor.removeCellEditorListener(this);

  //restore the focus back to the PTable component
  if (retFocus)
      table.requestFocus();

  //remove editor component
  table.remove(editor);
  editorComponent = null;
  // The cell bounds are read before editingRow and editingColumn are reset to -1, so the vacated
  // cell can still be repainted.
  Rectangle rect = table.getCellBounds(editingRow, editingColumn);
  cellEditor = null;
  editingColumn = -1;
  editingRow = -1;
  table.setCellEditor(null);
  if (rect != null) table.repaint(rect);
}

private void repaintFocused()
{
    TableCell anchorCell = table.getSelectionModel().getAnchorTableCell();
    Rectangle rect = table.getCellBounds(anchorCell.row, anchorCell.column);
    if (rect != null)
        table.repaint(rect);
    Recycler.recycle(anchorCell);
}

/**
 * Scrolls the table so that the given cell is visible.
 */
private void scrollToCell(int row, int column)
{
  Rectangle rect = table.getCellBounds(row, column);
  if(rect != null)
    table.scrollRectToVisible(rect);
}

/**
 * Performs selection.
 *
 * @param row The row index.
 * @param column The column index.
 * @param toggle The toggle selection flag.
 * @param extend The extend selection flag.
 */
private void select(int row, int column, boolean toggle, boolean extend)
{
  //get selection model for the PTable
  TableSelectionModel sm = table.getSelectionModel();

  //setup the new position for the start point
  startP.row = row;
  startP.column = column;

  //if startP is not selectable set it to one selectable
  if(!isCellSelectable(startP.row, startP.column)) {
    TableCell cell = getSelectableCell(startP.row, startP.column);
    if(cell != null){
      startP.move(cell.row, cell.column);
    }
  }
  
  //perform proper selection - extend selection or toggle selection
  if(!extend) { 
  	if(!toggle) {
  		sm.setSelection(startP, startP);
  	}else {
  		if(sm.isSelectedTableCell(startP)){
  			sm.removeSelection(startP, startP);
        sm.setAnchorTableCell(startP);
  		}else
  			sm.addSelection(startP, startP);
  	}
  }else {
    TableCell lead = sm.getAnchorTableCell();
  	if(!toggle) {
  		sm.setSelection(lead, startP);
  	    // In single selection mode the anchor follows the new cell.
  	    if (sm.getSelectionMode() == TableSelectionModel.SINGLE_SELECTION)
            sm.setAnchorTableCell(startP);
  	}else {
  		sm.setSelection(lead, startP);
      if (sm.getSelectionMode() == TableSelectionModel.MULTIPLE_SELECTION)
          sm.setLeadTableCell(startP);
      else
          sm.setAnchorTableCell(startP);
  	}
  }
  
  //scroll the table to the start point
  scrollToCell(row, column);
}

/**
 * Sets value is adjusting flag.
 *
 * @param b Flag to set.
 */
private void setValueIsAdjusting(boolean b)
{
  table.getSelectionModel().setValueIsAdjusting(b);
}

/**
 * Uninitializes UI defaults. Called from uninstallUI method.
 */
protected void uninstallDefaults(){}

/**
 * Uninitializes UI keyboard actions. Called from uninstallUI method.
 */
protected void uninstallKeyboardActions()
{        
    //UP, RIGHT, LEFT, DOWN
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
                
    //shift UP, shift RIGHT, shift LEFT, shift DOWN
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK));
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK));
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK));
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK));
    
    //TAB, shift TAB
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK));
                      
    //PAGE_DOWN, PAGE_UP, shift PAGE_DOWN, shift PAGE_UP
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0));
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0));
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.SHIFT_MASK));
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.SHIFT_MASK));
    
    //HOME, END, shift HOME, shift END
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0));
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0));
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.SHIFT_MASK));
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.SHIFT_MASK));
    
    //control HOME, control END, shift control HOME, shift control END
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK));
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK));
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
    
    //control A, control Z, ENTER, F2, control ADD
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
    table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, InputEvent.CTRL_MASK));
}

protected void uninstallListeners()
{
	table.removeFocusListener(focusListener);
	table.removeMouseListener(mouseListener);
	table.removeMouseMotionListener(mouseMotionListener);

	focusListener = null;
	mouseListener = null;
	mouseMotionListener = null;
}

/**
 * Uninstalls this UI from the table: removes the listeners, the keyboard
 * actions and the renderer pane.
 * 
 * @param component Component to free
 */
public void uninstallUI(PComponent component)
{
  super.uninstallUI(component);
  uninstallDefaults();
  uninstallListeners();
  uninstallKeyboardActions();
  // The rectangles are returned to the Recycler and cleared. table is cleared last because the
  // steps above still use it.
  Recycler.recycle(columnRect);
  Recycler.recycle(cellRect);
  columnRect = null;
  cellRect = null;
  table.remove(rendererPane);
  rendererPane = null;
  table = null;
}

protected class CursorAction implements ActionListener, Serializable
{
    protected int incRow = 0;
    protected int incColumn = 0;
    protected boolean toggle = false;
    protected boolean extend = false;
    protected boolean cycle = false;

    public CursorAction(int incRow, int incColumn, boolean toggle, boolean extend, boolean cycle) 
    {
        this.incRow = incRow;
        this.incColumn = incColumn;
        this.toggle = toggle;
        this.extend = extend;
        this.cycle = cycle;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Arrow and TAB movement. With cycle set, only the anchor moves, and it stays inside the
        // current selection's bounds while the selection itself is untouched. Otherwise the
        // selection moves, or is extended, by the fixed increment.
        if (!table.isSelectionEnabled() || table.getRowCount() == 0)
            return;

        //stop editing and if we are still on edit - return
        if (table.isEditing()) {
            TableUIImpl.this.editingStopped(null);
            if (table.isEditing())
                return;
        }

        //there is no currently selected cell
        if (table.isSelectionEmpty() && (extend || cycle)) 
            select(0, 0, false, false);
        
        TableSelectionModel sm = table.getSelectionModel();

        TableCell anchor = sm.getAnchorTableCell();
        TableCell lead = sm.getLeadTableCell();
        boolean single = sm.getSelectionMode() == TableSelectionModel.SINGLE_SELECTION;

        if (cycle) {
            moveAnchor(anchor.row, anchor.column, incRow, incColumn, cycle);
        } else {
            //if we are not extending the selection cycle from the anchor cell
            //otherwise cycle from the lead selection cell
            TableCell start = !extend || single ? anchor : lead;

            //change the selection to the proper cell
            TableCell cell = getNextSelectableCell(start.row, start.column, incRow, incColumn);
            if (cell != null)
                selectCell(cell.row, cell.column, toggle, extend);
            else 
                selectCell(start.row + incRow, start.column + incColumn, toggle, extend);
            
            
            // Keeps the anchor on the same clipped cell that was just selected.
            if(!extend || single)
                moveAnchor(anchor.row, anchor.column, incRow, incColumn, cycle);
        }
        // The anchor and lead cells are handed back to the Recycler once used; repaintFocused does
        // the same.
        Recycler.recycle(anchor);
        Recycler.recycle(lead);
    }
    
    private int clip(int min, int max, int value)
    {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }
    
    private int clipColumns(int col)
    {
        return clip(0, table.getColumnCount() -1, col);      
    }
    
    private int clipRows(int row)
    {
        return clip(0, table.getRowCount() -1, row);
    }
    
    /**
     * Moves the cell by incX inside the box from min to max, wrapping row by row, and changes the
     * given cell in place. Example: min (2,1), max (4,3), cell (2,3) with incX 1 gives (3,1).
     * Stepping past the last row wraps to min, and stepping before the first row wraps to max.
     */
    private TableCell findHCell(TableCell min, TableCell max, TableCell cell, int incX)
    {
        cell.column += incX;
        if(cell.column > max.column) {
            cell.column = min.column;
            cell.row++;
        } else if (cell.column < min.column) {
            cell.column = max.column;
            cell.row--;
        }
        
        if(cell.row < min.row) {
            cell.column = max.column;
            cell.row = max.row;
        } else if (cell.row > max.row) {
            cell.column = min.column;
            cell.row = min.row;
        }
        return cell;
    }
    
    
    /**
     * Steps through the min..max box with findHCell until it reaches a cell that is both selected
     * and selectable. The box must hold at least one such cell, or the loop does not end.
     * actionPerformed selects (0,0) first when the selection is empty, so the box is never empty
     * here. Only the incColumn field drives the step; incRow is not used when cycling.
     */
    private TableCell findNextCell(TableCell min, TableCell max, int r, int c)
    {
        TableCell nextCell = new TableCell(r, c);

        TableSelectionModel sm = table.getSelectionModel();
        do {
          findHCell(min, max, nextCell, incColumn);
        } while(!sm.isSelectedXY(nextCell.row, nextCell.column) || !isCellSelectable(nextCell.row, nextCell.column));
        return nextCell;
    }
    
    protected void moveAnchor(int row, int column, int incRow, int incColumn, boolean cycle)
    {
        TableSelectionModel sm = table.getSelectionModel();
        
        if(cycle) {
            //get min and max
            TableCell min = sm.getMinTableCellSelection();
            TableCell max = sm.getMaxTableCellSelection();

            TableCell next = findNextCell(min, max, row, column);
            if(next != null) {
                table.setAnchorTableCell(next);
                scrollToCell(next.row, next.column);
                Recycler.recycle(next);
            }
            Recycler.recycle(min);
            Recycler.recycle(max);
        } else {
            int r = row;
            int c = column;
            // Clipping keeps the anchor inside the table; for example, row 0 with incRow -1 stays
            // at row 0.
            row = clipRows(row + incRow);
            column = clipColumns(column + incColumn);

            if(!isCellSelectable(row, column)) {
                TableCell anchor = new TableCell(r, c);
                TableCell cell = getSelectableCell(row, column);
                if(cell!= null && anchor != null && anchor.equals(cell)){
                    cell = getNextSelectableCell(r, c, incRow, incColumn);
                    if(cell != null) {
                        row = cell.row;
                        column = cell.column;
                    }
                }
            } 
            table.setAnchorTableCell(new TableCell(row, column));
            scrollToCell(row, column);
            
            // Any horizontal move resets the name search.
            if(incColumn != 0)
                NameSearchManager.getShared().search(table, null);
        }
    }
    
    protected void selectCell(int row, int column, boolean toggle, boolean extend)
    {
        //fix the new indices to be valid
        int r = clipRows(row);
        int c = clipColumns(column);
        select(r, c, toggle, extend);
    }
  }

protected class PageAction extends CursorAction 
{
    protected boolean	increase;
    protected boolean	maximum;
    protected boolean	vertical;
    protected boolean	horizontal;

    public PageAction(boolean extend, boolean increase, 
                        boolean maximum, boolean vertical, boolean horizontal)
    {
      // Starts with zero increments. actionPerformed overwrites the inherited incRow and incColumn
      // only for the axes it handles, and the values stay in the fields between calls.
      super(0, 0, false, extend, false);            
      this.increase   = increase;
      this.maximum    = maximum;
      this.vertical   = vertical;
      this.horizontal = horizontal;
    }

public void actionPerformed(ActionEvent ae)
{
	//if there are no rows or the table is not enabled for selection return
    if(table.getRowCount() == 0 || !table.isSelectionEnabled())
        return;

	//stop editing and if we are still on edit - return
  if(table.isEditing()){
  	TableUIImpl.this.editingStopped(null);
    if(table.isEditing())
      return;
  }
  
  //there is no currently selected cell
  if(table.isSelectionEmpty() && (extend || cycle))
    select(0, 0, false, false);

  //if only maximum pages should be scrolled
  if(maximum){
    if(vertical){
      incRow = table.getRowCount();
      if(!increase)
        incRow = -incRow;
    }
    if(horizontal){
      incColumn = table.getColumnCount();
      if(!increase)
        incColumn = -incColumn;
    }
  } else {
    //get visible area
    Rectangle visibleArea = table.getVisibleRect();

    //get the lead selection cell or {0,0} if no selected cell
    TableCell cell = table.getSelectionModel().getLeadTableCell();

    //if no selection - startP is {0,0}
    boolean sel = false;
    if(cell.row == -1){
      cell.row  = 0;
      sel       = true;
    }
    if(cell.column == -1){
      cell.column = 0;
      sel         = true;
    }

    if(horizontal){
      int add = visibleArea.height;
      if(!increase)
        add = -add;

      int x = table.getCellBounds(cell.row, cell.column).x + add;

      //get the next column index
      int sfi = x >= table.getWidth() ? table.getColumnCount() - 1 
                        : x < 0 ? 0 : table.getColumnAtX(x);
        
      if(sfi == -1)
      	  return;

      incColumn = sfi - (sel ? -1 : cell.column);
    }

    // Page down takes the row under the lead's top plus the visible height. Example: rowHeight 20,
    // visible height 200, lead at row 3 (y 60) gives y 260, row 13, incRow 10. Page up subtracts
    // one row less: a lead at row 20 (y 400) gives y 220, row 11, incRow -9. A y past either edge
    // snaps to the first or last row.
    if(vertical){
      int add = visibleArea.height;
      if(!increase)
        add = -add + table.getRowHeight();

      int y = table.getCellBounds(cell.row, cell.column).y + add;

      //get the next row index
      int sfi = y >= table.getHeight() ? table.getRowCount() - 1 
                            : y < 0 ? 0 : table.getRowAtY(y);
      // A y inside the table that hits no row leaves the selection unchanged.
      if(sfi == -1)
        return;

      // When the lead had no row, sel is set and the increment is measured from -1 rather than
      // from row 0.
      incRow = sfi - (sel ? -1 : cell.row);
    }
  }
  // Reuses the CursorAction movement with the increments computed above.
  super.actionPerformed(ae);
}
}

protected class SelectAllAction implements ActionListener, Serializable
{
	public SelectAllAction(){}
	public void actionPerformed(ActionEvent ae)
	{
		table.selectAll();
	}
}

protected class ClearSelectionAction implements ActionListener, Serializable
{
	public ClearSelectionAction(){}
	
	public void actionPerformed(ActionEvent ae)
	{
		table.clearSelection();
	}
}

/**
 * Available only while the table is editable.
 */
protected class EditAction extends ActionImpl {
    public void actionPerformed(ActionEvent ae) 
    {
        table.editCell();
    }
    
    public boolean isEnabled() 
    {
        return table.isEditable();
    }
}

/**
 * Available only while the table is resizable. A table without a header does nothing.
 */
protected class FitAction extends ActionImpl {
    public FitAction() {}

    public void actionPerformed(ActionEvent ae) 
    {
        PTableHeader header = table.getHeader();
        if (header != null) {
            header.fitAllColumns();
        }
    }
    
    public boolean isEnabled() 
    {
        return table.isResizable();
    }
}
}
