package com.zalnoren.pgui;

import com.zalnoren.pgui.event.CellEditorListener;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.TableColumnModelEvent;
import com.zalnoren.pgui.event.TableColumnModelListener;
import com.zalnoren.pgui.event.TableModelEvent;
import com.zalnoren.pgui.event.TableModelListener;
import com.zalnoren.pgui.event.TableSelectionEvent;
import com.zalnoren.pgui.event.TableSelectionListener;
import com.zalnoren.pgui.table.PRowHeader;
import com.zalnoren.pgui.table.PTableHeader;
import com.zalnoren.pgui.table.TableCell;
import com.zalnoren.pgui.table.TableCellEditor;
import com.zalnoren.pgui.table.TableCellEditorImpl;
import com.zalnoren.pgui.table.TableCellRenderer;
import com.zalnoren.pgui.table.TableCellRendererImpl;
import com.zalnoren.pgui.table.TableColumn;
import com.zalnoren.pgui.table.TableColumnModel;
import com.zalnoren.pgui.table.TableColumnModelImpl;
import com.zalnoren.pgui.table.TableModel;
import com.zalnoren.pgui.table.TableModelImpl;
import com.zalnoren.pgui.table.TableSelectionModel;
import com.zalnoren.pgui.table.TableSelectionModelImpl;
import com.zalnoren.pgui.ui.TableUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A component that displays a rectangular array of cells in two dimensions with
 * vertical and/or horizontal grid lines. Each value is edited by an editor
 * and is represented by a renderer.
 *
 * To enable a scrollable view of a PTable place it in a PScrollPane. The
 * table installs its header and row header in the scroll pane.
 *
 * All rows and columns calculations are relative to 0 and consider the data
 * model, not the view.
 */
public class PTable extends PComponent implements TableModelListener,
            TableColumnModelListener, TableSelectionListener, Scrollable,
            Recyclable, CellEditorListener, NameSearch, KeyListener {
    /**
     * only the table is resized and the total row width stays the same
     */
    public static final int RESIZE_OFF = 0;
    /**
     * the last column will be adjust and all other columns will be changed
     * according their relative width. If the width of the last column is
     * bigger than it should be, the previously column will be adjusted
     */
    public static final int RESIZE_FIT = 1;
    /**
     * the next column will be adjust according their new relative width
     * that is bigger or smaller the all last modification
     */
    public static final int RESIZE_SUBSEQUENT = 2;
    /**
     * The data model for this table.
     */
    protected TableModel tableModel;
    /**
     * The visual column model for this table.
     */
    protected TableColumnModel columnModel;
    /**
     * The selection model this table is using to keep track of row and
     * column selections.
     */
    protected TableSelectionModel selectionModel;
    /**
     * The table header.
     */
    protected PTableHeader tableHeader;
    /**
     * The row header.
     */
    protected PRowHeader tableRowHeader;
    /**
     * Row height.
     */
    protected int rowHeight;
    /**
     * Horizontal lines color.
     */
    protected Color horizontalLinesColor;
    /**
     * Vertical lines color.
     */
    protected Color verticalLinesColor;
    /**
     * True if horizontal lines are to be drawn after every row.
     */
    protected boolean horizontalLinesVisible;
    /**
     * True if vertical lines are to be drawn after every column.
     */
    protected boolean verticalLinesVisible;
    /**
     * Resize mode.
     *
     * @see     RESIZE_OFF
     * @see     RESIZE_FIT
     * @see     RESIZE_SUBSEQUENT
     */
    protected int resizeMode;
    /**
     * The viewport size if the table is at a ScrollPane.
     */
    protected Dimension viewportSize;
    /**
     * True by default. Turning it off cancels any edit in progress.
     */
    protected boolean isEditable = true;
    /**
     * Editor used for columns that have no editor of their own.
     */
    protected TableCellEditor defaultEditor;
    /**
     * The editor of the cell that is currently being edited.
     */
    protected TableCellEditor cellEditor;
    /**
     * Renderers keyed by value class and looked up along the superclass chain. Created by
     * createDefaultRenderers.
     */
    protected Hashtable renderers;
    /**
     * Maps each renderer instance to a Boolean update flag.
     */
    protected Hashtable renderersUpdate;

    /**
     * select state foreground color
     */
    protected Color selectionForeground;
    /**
     * select state background color
     */
    protected Color selectionBackground;
    //select the mouse data
    protected boolean mousePressSelecting = true;
    /**
     * Total width of the columns. Used in Scrollable interface methods.
     *
     *
     * @see Scrollable
     */
    private int totalColumnsWidth = -1;
    /**
     * Table cell editor changed property
     */
    public static final String TABLE_CELL_EDITOR_CHANGED = "cellEditor";
    /**
     * Table model changed property
     */
    public static final String TABLE_MODEL_CHANGED = "model";
    /**
     * Table Column model changed property
     */
    public static final String TABLE_COLUMN_MODEL_CHANGED = "columnModel";
    /**
     * Table selection model changed property
     */
    public static final String TABLE_SELECTION_MODEL_CHANGED = "selectionModel";
    /**
     * Table selection foreground changed property
     */
    public static final String TABLE_SELECTION_FOREGROUND_CHANGED = "selectionForeground";
    /**
     * Table selection background changed property
     */
    public static final String TABLE_SELECTION_BACKGROUND_CHANGED = "selectionBackground";
    /**
     * defaultEditor property
     */
    public static final String DEFAULT_EDITOR = "defaultEditor";
    /**
     * Same property name as TABLE_COLUMN_MODEL_CHANGED, so listeners cannot tell the two apart.
     */
    public static final String COLUMN_MODEL = "columnModel";
    public static final String EDITABLE = "editable";

    public static final String HEADER = "header";

    public static final String ROW_HEADER = "rowHeader";

    public static final String HORIZONTAL_LINES_COLOR =
            "horizontalLinesColor";

    public static final String VERTICAL_LINES_COLOR =
            "verticalLinesColor";

    public static final String PREFERRED_SCROLLABLE_VIEWPORT_SIZE =
            "preferredScrollableViewportSize";

    public static final String RESIZABLE = "resizable";

    public static final String RESIZE_MODE = "resizeMode";

    public static final String ROW_HEIGHT = "rowHeight";

    public static final String ROW_SELECTION_ALLOWED =
            "rowSelectionAllowed";

    public static final String SELECTION_ENABLED = "selectionEnabled";

    public static final String SELECTION_MODE = "selectionMode";

    /**
     * Same property name as TABLE_SELECTION_MODEL_CHANGED.
     */
    public static final String SELECTION_MODEL = "selectionModel";

    public static final String HORIZONTAL_LINES_VISIBLE =
            "horizontalLinesVisible";
    public static final String VERTICAL_LINES_VISIBLE =
            "verticalLinesVisible";
    /**
     * mousePressSelecting property having the value of
     * <code>true<code> as default
     */
    public static final String MOUSE_PRESS_SELECTING =
            "mousePressSelecting";

    /**
     * The table UI key used to fetch the appropriate UI by UIManager.
     */
    private static final String uiKey = "TableUI";

    /**
     *  If this is set then the name search is enabled
     */
    protected boolean nameSearchEnabled = true;
    //optimization of the classForName in getCellRenderer
    static Class objectClass;
    /**
     * Constructs the default table.
     */
    public PTable () {
        this (new TableModelImpl (), new TableColumnModelImpl ());
    }
    /**
     * Constructs a table with the default model and supported number of rows and columns.
     *
     * @param columnCount - number of columns.
     * @param rowCount    - number of rows.
     *
     * @see TableModelImpl
     * @see PTable#PTable(TableModel)
     */
    public PTable (int columnCount, int rowCount) {
        this (new TableModelImpl (columnCount, rowCount));
    }
    /**
     * Constructs a table with the given model and the default column model.
     *
     * @param model - the model to be installed.
     *
     * @see     TableModel
     */
    public PTable (TableModel model) {
        this (model, null);
    }

    /**
     * Constructs a table with the given model and column model.
     *
     * @param model - the model to be installed.
     * @param colModel - the column model to be installed.
     *
     * @see     TableModel
     * @see     TableColumnModel
     * @see     #PTable()
     */
    public PTable (TableModel model, TableColumnModel colModel) {
        // The column model is installed before the data model. setModel only feeds the model
        // change through tableChanged when a column model exists, and it resizes columns. At this
        // point resizeMode is still 0 (RESIZE_OFF), so that resize only records the total column
        // width.
        setColumnModel (colModel == null ? new TableColumnModelImpl () : colModel);
        setModel (model == null ? new TableModelImpl () : model);
        // The selection model comes after setModel. This is why clearSelection, reached through
        // the model change, has to tolerate a null selection model.
        setSelectionModel (new TableSelectionModelImpl (this));
        // initCycle relies on the selection model already being set, because
        // setRowSelectionAllowed reads it.
        initCycle ();
    }
    /**
     * Constructs a table with the specified data and column names.
     *
     * @param values - the data values.
     * @param colNames - column names.
     */
    public PTable (Vector values, Vector colNames) {
        this (new TableModelImpl (values, colNames));
    }
    /**
     * Constructs a table with the specified data and column names.
     *
     * @param values - the data values.
     * @param colNames - the column names.
     */
    public PTable (Object[][] values, Object[] colNames) {
        this (new TableModelImpl (values, colNames));
    }
    /**
     * Adds a column to the view model at the end. If the header value
     * of the column is <code>null</code> the name of the column is
     * taken from the table model.
     *
     * @param newcol - column to be added.
     *
     * @see TableColumnModel#addColumn
     */
    public void addColumn (TableColumn newcol) {
        // The model's column name is used as the header only when the column has no header value
        // of its own.
        String name = getModel ().getNameForColumn (newcol.getColumnIndex ());
        if (newcol.getHeaderValue () == null) {
            newcol.setHeaderValue (name);
        }
        getColumnModel ().addColumn (newcol);
    }
    public void addNotify () {
        // The headers are installed after super.addNotify, so the parent chain up to the scroll
        // pane is in place.
        super.addNotify();

        installHeader();

        installRowHeader();
    }
    /**
     * Adds all rows including the toIndex to the current selection.
     *
     * @param fromIndex - start of the range.
     * @param toIndex   - end of the range.
     */
    public void addRowSelectionInterval (int fromIndex, int toIndex) {
        selectionModel.addSelection (startCellForRow (fromIndex), endCellForRow(toIndex));
    }
    /**
     * Cancels editing through the table UI. If a cell is being edited its
     * value is discarded.
     */
    public void cancelEditing () {
        // This is the table-driven cancel. editingCanceled below is the notification coming from
        // the editor.
        TableUI tableUI = (TableUI) getUI ();
        if (tableUI != null) {
            tableUI.editingCanceled (null);
        }
    }
    static Class classForName (String className) {
        try {
            // A missing class is turned into an error, because callers only ask for classes that
            // must exist.
            return Class.forName (className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError (e.getMessage ());
        }
    }
    /**
     * Deselects all selected columns and rows.
     */
    public void clearSelection () {
        // An editor for a cell that may no longer be selected is removed before the selection is
        // cleared.
        if (isEditing ()) {
            //if we are editing a cell then after cleaning its selection it may be wrong to keep the editor enabled
            removeEditor ();
        }
        if (selectionModel != null) {
            selectionModel.clearSelection ();
        }
    }
    /**
     * <p>Notification that a new <code>TableColumn</code> was added to this
     * <code>PTable</code> instance's <code>TableColumnModel</code>.</p>
     *
     * @param event
     *            the event that describes this change
     * @see TableColumnModelListener
     */
    public void columnAdded (TableColumnModelEvent event) {
        // Column indexes shift when a column is added, so the selection is dropped and the widths
        // are redistributed.
        clearSelection();
        resizeColumns(-1);
        updateTable ();
    }
    /**
     * <p>Notification that a <code>TableColumn</code> was removed from this
     * <code>PTable</code> instance's <code>TableColumnModel</code>.</p>
     *
     * @see TableColumnModelListener
     */
    public void columnRemoved (TableColumnModelEvent event) {
        // Column indexes shift when a column is removed, so the selection is dropped and the
        // widths are redistributed.
        clearSelection();
        resizeColumns(-1);
        updateTable ();
    }
    /**
     * Creates default cell editors
     *
     * @see com.zalnoren.pgui.table.TableCellEditorImpl
     */
    protected void createDefaultEditors () {
        setDefaultEditor (new TableCellEditorImpl ());
    }
    /**
     * Creates the default cell renderer, registered for <code>Object</code>.
     */
    protected void createDefaultRenderers () {
        // The tables are created only once. A repeated call, as after deserialization, keeps
        // existing entries and replaces only the Object renderer.
        if (renderers == null) {
            renderers = new Hashtable ();
            renderersUpdate = new Hashtable ();
        }
        TableCellRendererImpl trip = new TableCellRendererImpl ();
        setColumnRenderer (objectClass != null ? objectClass : (
          objectClass = classForName ("java.lang.Object")), trip);
    }
    /**
     * Returns a new default row header.
     */
    public PRowHeader createDefaultRowHeader() {
        return new PRowHeader();
    }
    /**
     * Edits the anchor cell of the selection, if the selection is not empty.
     */
    public void editCell () {
        // The anchor cell, not the lead, is the one edited.
        TableCell lead = getSelectionModel ().getAnchorTableCell ();
        if (getSelectionModel ().isSelectionEmpty() || lead == null) {
            return;
        }
        editCell (lead.row, lead.column, null);
    }
    /**
     * Starts editing the cell at index row column through the table UI.
     *
     * @param row       - row index of the cell to be edited.
     * @param column    - column index of the cell to be edited.
     * @param e         - event.
     */
    public void editCell (int row, int column, EventObject e) {
        TableUI tableUI = (TableUI) getUI ();
        if (tableUI == null) {
            return;
        }
        tableUI.beginEditing (row, column, e);
    }
    /**
     * The same as {@link #editCell(int,int,EventObject)} just taking a TableCell object as a parameter.
     *
     * @param cell - TableCell to edit.
     *
     * @see TableCell
     */
    public void editCell (TableCell cell) {
        editCell (cell.row, cell.column, null);
    }
    /**
     * <p>Invoked when editing is canceled. The notification is passed to the table UI.</p>
     *
     * @param e
     *            the change event
     * @see #getCellEditor
     */
    public void editingCanceled (ChangeEvent e) {
        // Without a UI there is no editor to notify.
        TableUI tableUI = (TableUI) getUI ();
        if (tableUI == null) {
            return;
        }
        tableUI.editingHasCanceled (e);
    }
    /**
     * Called when editing is completed. The notification is passed to the table UI.
     *
     * @param e
     *            the change event
     * @see #getCellEditor
     */
    public void editingStopped (ChangeEvent e) {
        TableUI tableUI = (TableUI) getUI ();
        if (tableUI == null) {
            return;
        }
        tableUI.editingHasStopped (e);
    }
    private TableCell endCellForRow(int row) {
        // A row range always spans every column. With no columns, the end cell's column is -1.
        return new TableCell(row, getColumnCount() - 1);
    }
    /**
     * Returns the TableCell at the specified coordinates.
     *
     * @param x - specified coordinate on X axes.
     * @param y - specified coordinate on Y axes.
     *
     * @return TableCell (row,column) at point x, y.
     *
     * @see TableCell
     */
    public TableCell getCellAtXY (int x, int y) {
        return new TableCell (getRowAtY (y), getColumnAtX (x));
    }
    /**
     * Returns the bounding rectangle of the specified cell.
     *
     * @param row       - row index.
     * @param column    - column index.
     *
     * @return Rectangle with the origin 0,0 to the upper-left corner of
     *         the first cell and width and height equal those of the
     *         particular cell. Returns null in case the specified column
     *         index is out of bounds.
     */
    public Rectangle getCellBounds (int row, int column) {
        // Only the column is range-checked. Any row, including a negative one, yields a rectangle
        // at row * rowHeight.
        if (column < 0 || column > getColumnModel ().getColumnCount() - 1)
            return null;
        Rectangle cellRect = PGUIUtilities.getRectangle(0, 0, 0, 0);
        cellRect.height = getRowHeight ();
        cellRect.y = row * cellRect.height;
        cellRect.width = getColumn(column).getWidth ();
        // x is the sum of the widths of all earlier columns. For example, with widths 80, 120, 50
        // and a row height of 18, cell (2,2) gets x 200, y 36, width 50, height 18.
        for (int c = 0; c < column; c++) {
            cellRect.x += getColumn(c).getWidth ();
        }
        return cellRect;
    }
    /**
     * Returns the aspect rectangle of the specified cell.
     *
     * @param cell      - the specified cell.
     *
     * @return Rectangle with the corresponding aspect information.
     * This is calculated by the <code>getCellBounds (int, int)</code> method.
     *
     * @see #getCellBounds (int, int)
     * @see TableCell
     */
    public Rectangle getCellBounds (TableCell cell) {
        return cell == null ? null : getCellBounds (cell.row, cell.column);
    }
    /**
     * @return TableCellEditor for the currently edited cell.
     */
    public TableCellEditor getCellEditor () {
        return cellEditor;
    }
    /**
     * <p>Returns the appropriate editor for the specified cell by row and column indexes.</p>
     * <p>
     * The editor of the corresponding column is used. If the column
     * has no editor the <code>getDefaultEditor ()</code> method is called.
     * </p>
     *
     * @param row
     *            the row of the cell to edit, where 0 is the first
     * @param column
     *            the column of the cell to edit, where 0 is the first
     * @return the editor for this cell; if <code>null</code> return the
     *         default editor
     * @see #getDefaultEditor()
     * @see #getCellEditor
     */
    public TableCellEditor getCellEditor (int row, int column) {
        // The column's own editor wins. Otherwise the default editor is used. Neither the row nor
        // the column is range-checked.
        TableCellEditor editor = columnModel.getColumn (column).getCellEditor ();
        if (editor != null) {
            return editor;
        }
        return getDefaultEditor ();
    }
    /**
     * <p>Returns the appropriate renderer for the specified cell. First it is attempted
     * to get the renderer from the corresponding column. In case the column
     * renderer is <code>null</code> then second attempt is invoked by
     * using the <code>getDefaultRenderer (Class columnclass)</code> method with the class of
     * the column. The third attempt to get a renderer is by obtaining the
     * renderer registered for <code>Object</code>.</p>
     *
     * @param row
     *            the row of the cell to render, where 0 is the first
     * @param column
     *            the column of the cell to render, where 0 is the first
     * @see #getDefaultRenderer(Class)
     * @see #getColumnRenderer(Class)
     * @see #getClassForColumn
     * @return the assigned renderer; if null return the default renderer
     *         for this type of object
     */
    public TableCellRenderer getCellRenderer(int row, int column) {
        TableColumn tableColumn = getColumn(column);
        TableCellRenderer renderer = null;
        if (tableColumn != null) {
            renderer = tableColumn.getCellRenderer();
            if (renderer == null) {
                // No renderer on the column falls back to the renderer for the model's column
                // class or its nearest superclass, and then to the Object renderer.
                Class cl = getClassForColumn (column);
                renderer = getDefaultRenderer(cl);
            }
            if (renderer == null) {
                // The Object class is resolved once and cached in the static field.
                renderer = getColumnRenderer (objectClass != null ? objectClass : (
                  objectClass = classForName ("java.lang.Object")));
            }
        }
        return renderer;
    }
    /**
     * @return  the cell value at (row, column).
     *
     * @see TableModel#getCellValue
     */
    public Object getCellValue (int row, int column) {
        return getModel ().getCellValue (row, column);
    }
    /**
     * <p>Returns class of the column, as given by the table model.</p>
     *
     * @param column
     *                 the specified column, which <code>Class</code> must be returned
     * @return class of the column object
     * @see TableModel#getClassForColumn
     */
    public Class getClassForColumn (int column) {
        return getModel ().getClassForColumn (column);
    }
    public TableColumn getColumn (int index) {
        return columnModel.getColumn (index);
    }
    /**
     * Returns the index of column at specific x.
     *
     * @param x the x coordinate
     * @return int The index of the column at the x.
     * @see TableColumnModel#getColumnIndexAtX
     */
    public int getColumnAtX (int x) {
        return getColumnModel ().getColumnIndexAtX (x);
    }
    public int getColumnCount () {
        return getColumnModel ().getColumnCount ();
    }
    public TableColumnModel getColumnModel () {
        return columnModel;
    }
    public TableCellRenderer getColumnRenderer(Class clazz) {
        if (clazz == null) {
            return null;
        }
        // Lookup walks the superclass chain, so a renderer registered for Object matches every
        // class. Interfaces are never searched. The walk ends with null after Object, whose
        // superclass is null.
        Object renderer = renderers.get(clazz);
        if (renderer == null) {
            return getColumnRenderer(clazz.getSuperclass());
        }
        return (TableCellRenderer)renderer;
    }
    public TableCellEditor getDefaultEditor () {
        return defaultEditor;
    }
    /**
     * Returns the renderer registered for the class or its nearest superclass.
     *
     * @param clazz - column class.
     *
     * @see TableCellRenderer
     */
    public TableCellRenderer getDefaultRenderer(Class clazz) {
        if (clazz == null) {
            return null;
        }
        // Lookup walks the superclass chain and ends with null after Object. An interface or
        // primitive class matches only an exact entry.
        Object renderer = renderers.get(clazz);
        if (renderer == null) {
            return getDefaultRenderer(clazz.getSuperclass());
        }
        return (TableCellRenderer)renderer;
    }
    public int getEditingColumn () {
        TableUI tableUI = (TableUI) getUI ();
        if (tableUI == null) {
            // Without a UI nothing can be edited, so -1 is returned.
            return -1;
        }
        return tableUI.getEditingColumn ();
    }
    public int getEditingRow () {
        TableUI tableUI = (TableUI) getUI ();
        if (tableUI == null) {
            return -1;
        }
        return tableUI.getEditingRow ();
    }
    /**
     * @return table header.
     */
    public PTableHeader getHeader () {
        return tableHeader;
    }

    /**
     * <p>Returns the horizontal lines color.</p>
     *
     * @return horizontal lines color
     */
    public Color getHorizontalLinesColor () {
        return horizontalLinesColor;
    }

    public boolean getHorizontalLinesVisible () {
        return horizontalLinesVisible;
    }

    /**
     * @return table model.
     */
    public TableModel getModel () {
        return tableModel;
    }
    /**
     * @return String name of the item at index.
     *
     * @see NameSearch
     */
    public String getNameAt (int index) {
        // The name comes from the lead cell's column. Without a lead cell, with column -1, or with
        // an index outside the rows, the name is empty.
        String name = "";
        if (index < 0 || index >= getRowCount ()) {
            return "";
        }
        TableCell cell = getSelectionModel().getLeadTableCell();
        if (cell != null && cell.column != -1) {
            Object o = getCellValue (index, cell.column);
            if (o instanceof String) {
                name = (String) o;
            } else if (o instanceof ObjectIcon) {
                // Use only the wrapped object's string.
                name = ((ObjectIcon) o).getObject ().toString();
            } else if (o instanceof PLabel) {
                name = ((PLabel) o).getText ();
            } else if (o != null) {
               name = o.toString ();
            }
        }
        return name;
    }
    /**
     * @return  the count of the items..
     *
     * @see NameSearch
     */
    public int getNameCount () {
        return getRowCount ();
    }
    /**
     * <p>Returns the default name of the <code>i</code>-th column.</p>
     * <p>
     * This is the same method as the model method.
     * </p>
     *
     * @param i - the index of the column to be named (where 0 is the first column)
     * @return returns the defult column name
     * @see TableModel#getNameForColumn
     */
    public String getNameForColumn (int i) {
        return getModel ().getNameForColumn (i);
    }
    /**
     * <p>
     * Returns the index of the item with focus for <e>NameSearch</e>.
     * If the table allows row selection then the selected row value is
     * returned else the row of the lead cell is returned from
     * the selection model.
     *
     * @return  index of the item with focus.
     *
     * @see NameSearch
     */
    public int getNameIndex () {
        // In row selection mode the first selected row is reported. Otherwise the lead cell's row
        // is used.
        if (isRowSelectionAllowed ()) {
            return getSelectedRow ();
        } else {
            return getSelectionModel ().getLeadTableCell().row;
        }
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public int getRowAtY (int y) {
        // Integer division maps every pixel of a row to its index. For example, y = 40 with a
        // height of 18 gives row 2. A negative y and rows at or past the row count give -1.
        int index = (y / rowHeight);
        if (y < 0) {
            return -1;
        } else if (index >= getRowCount ()) {
            return -1;
        } else {
            return index;
        }
    }

    public int getRowCount () {
        return getModel ().getRowCount();
    }

    public PRowHeader getRowHeader() {
        return tableRowHeader;
    }

    public int getRowHeight () {
        return rowHeight;
    }

    public int getScrollableBlockIncrement (
            Rectangle visibleRect, int orientation, int direction) {
        // orientation 1 is vertical
        if (orientation == VERTICAL) {
            int rh = getRowHeight ();
            if (rh > 0) {
                // The block step is the visible height rounded down to whole rows, and never less
                // than one row. For example, a height of 100 with rows of 18 scrolls 90.
                return Math.max (rh, visibleRect.height / rh * rh);
            } else {
                return visibleRect.height;
            }
        } else {
            return visibleRect.width;
        }
    }
    //////////////////////////////- Scrollable interface methods - ////////////////////

    public boolean getScrollableFitsHeight (int orientation) {
        // The height never tracks the viewport. It follows the number of rows.
        return false;
    }

    public boolean getScrollableFitsWidth (int orientation) {
        // With any resize mode on, the columns are fitted to the viewport width, so the view
        // tracks that width instead of scrolling horizontally.
        return resizeMode != RESIZE_OFF;
    }
    /**
     * Returns the preferred size of the scrollable view for this table: the width of the
     * columns (plus the vertical scroll bar, if shown) and the height of the viewport size.
     *
     * @return preferred size of the scrollable view for this table.
     */
    public Dimension getScrollableSize() {
        Container parent = getParent ();
        if (parent != null && parent instanceof PViewport) {
            PViewport pv = (PViewport) parent;
            int scrollVBarWidth = 0;
            if (pv.getParent () instanceof PScrollPane) {
                PScrollPane scp = (PScrollPane) pv.getParent ();
                // Take the scroll bar width if any into account, because the viewport
                // width can be less than the needed one if the vertical scroll bar is visible.
                if (scp.getScrollBar (1).getWidth() != 0) {
                    // Scroll bar index 1 is the vertical bar, matching the orientation convention
                    // used in the scroll increments. Its width counts only while it is shown.
                    scrollVBarWidth = (scp.getScrollBar (1)).getPreferredSize().width;
                }
            }
            // totalColumnsWidth is -1 until resizeColumns has run once.
            return new Dimension (totalColumnsWidth + scrollVBarWidth, viewportSize.height);
        } else {
            return new Dimension (0, 0);
        }
    }
    // returns 100 pixels horizontally and the row height vertically
    public int getScrollableUnitIncrement (
            Rectangle visibleRect, int orientation, int direction) {
        // orientation 0 is horizontal
        if (orientation == HORIZONTAL) {
            // Horizontal unit scrolling moves 100 pixels. Vertical unit scrolling moves one row.
            return 100;
        } else {
            return rowHeight;
        }
    }
    //////////////////////////////////////////////////////////////////////////////
    /**
     * Returns the selected cells as an array of TableCell objects.
     *
     * @return the selected cells.
     *
     * @see TableCell
     */
    public TableCell[] getSelectedCells () {
        return getSelectionModel ().getSelectedCells ();
    }
    /**
     * @return The number of the selected cells.
     *
     * @see     TableSelectionModel
     * @see     TableSelectionModelImpl#getSelectedCount
     */
    public int getSelectedCount () {
        return selectionModel.getSelectedCount ();
    }
    /**
     * Returns the row of the minimal selected cell, or -1 if there is none.
     *
     * @see     TableSelectionModel
     */
    public int getSelectedRow () {
        TableCell cell = selectionModel.getMinTableCellSelection ();
        if (cell != null) {
            return cell.row;
        }
        return -1;
    }
    /**
     * Returns the indexes of the selected rows.
     *
     * @return the selected rows.
     *
     */
    public int[] getSelectedRows () {
        return getSelectionModel ().getSelectedRows ();
    }
    public Color getSelectionBackground () {
        return selectionBackground;
    }
    public Color getSelectionForeground () {
        return selectionForeground;
    }
    /**
     * Returns the current selection mode.
     *
     * @return int that represents the selection mode.
     *
     * @see TableSelectionModel#setSelectionMode
     */
    public int getSelectionMode () {
        return getSelectionModel ().getSelectionMode ();
    }
    public TableSelectionModel getSelectionModel () {
        return selectionModel;
    }
    /**
     * <p>
     * The method is inherited from the super class <code>{@link PComponent}</code>.
     * The tool tip component is obtained from the table UI.
     * </p>
     *
     * @param event - mouse event instance associated with the call.
     */
    public PComponent getToolTipComponent (MouseEvent event) {
        TableUI tableUI = (TableUI) getUI ();
        if (tableUI == null) {
            return null;
        }
        return tableUI.getToolTipComponent (event);
    }
    /**
     * <p>
     * The method is inherited from the super class <code>{@link PComponent}</code>.
     * The tool tip location is obtained from the table UI.
     * </p>
     *
     * @param event - mouse event instance associated with the call.
     */
    public Point getToolTipLocation (MouseEvent event) {
        TableUI tableUI = (TableUI) getUI ();
        if (tableUI == null) {
            return null;
        }
        return tableUI.getToolTipLocation (event);
    }
    /**
     * <p>
     * The method is inherited from the super class <code>{@link PComponent}</code>.
     * The tool tip text is obtained from the table UI.
     * </p>
     *
     * @param event - mouse event instance associated with the call.
     */
    public String getToolTipText (MouseEvent event) {
        TableUI tableUI = (TableUI) getUI ();
        if (tableUI == null) {
            return null;
        }
        return tableUI.getToolTipText (event);
    }
    public int getTotalColumnsWidth() {
        return totalColumnsWidth;
    }

    public String getUIKey () {
        return uiKey;
    }
    /**
     * <p>Returns the color of the vertical lines.</p>
     *
     * @return the color of the vertical lines
     */
    public Color getVerticalLinesColor () {
        return verticalLinesColor;
    }
    public boolean getVerticalLinesVisible () {
        return verticalLinesVisible;
    }
    public void initCycle () {
        setLayout (null);
        setOpaque (true);
        // Renderers are created before the row height is fixed. setRowHeight(18) below then
        // overrides any height recalculateRowHeight picked from column renderers.
        createDefaultRenderers ();
        createDefaultEditors ();
        setHeader (new PTableHeader (columnModel));
        setResizable (true);
        setResizeMode (RESIZE_SUBSEQUENT);

        // Until this call rowHeight is 0, and getRowAtY divides by it. setRowHeight never stores a
        // value of 0 or less.
        setRowHeight (18);
        setRowSelectionAllowed (false);
        cellEditor = null;
        setHorizontalLinesVisible (true);
        setVerticalLinesVisible (true);
        viewportSize = new Dimension (100, 100);
        setAutoscrolls (true);
        // The key listener is added only here and in setNameSearchEnabled, which adds or removes
        // it only on a real change. The table is registered at most once through these paths.
        if (nameSearchEnabled) {
            addKeyListener (this);
        }

        // updateUI runs last. It walks the renderers table and renderersUpdate, which
        // createDefaultRenderers has created by now, and the columns of the installed column
        // model.
        updateUI ();
    }
    /**
     * Installs the table header as column header of the enclosing scroll pane.
     */
    protected void installHeader () {
        Component component = getParent ();
        if (component instanceof PViewport) {
            Container container = component.getParent ();
            if (container instanceof PScrollPane) {
                PScrollPane scrollPane = (PScrollPane)container;

                PViewport viewport = scrollPane.getViewport ();
                // The table must be the scroll pane's current viewport view. Otherwise the header
                // is not installed, and the column resize below is skipped as well.
                if (viewport != (PViewport)component) {
                    // This can happen if someone adds the scrollpane
                    // to the tree before adding the table to the viewport.
                    return;
                }

                PTableHeader tableHeader = getHeader ();
                scrollPane.setColumnHeaderView(tableHeader);
                scrollPane.getColumnHeader ().setDraggingEnabled (false);
            }
        }
        // Columns are resized whether or not a scroll pane was found.
        resizeColumns (-1);
    }
    /**
     * Installs the row header as row header of the enclosing scroll pane.
     */
    protected void installRowHeader () {
        Component component = getParent ();
        if (component instanceof PViewport) {
            Container container = component.getParent ();
            if (container instanceof PScrollPane) {
                PScrollPane scrollPane = (PScrollPane)container;

                PViewport viewport = scrollPane.getViewport ();
                // The table must be the scroll pane's current viewport view. Otherwise the row
                // header is not installed, and the column resize below is skipped as well.
                if (viewport != (PViewport)component) {
                    // This can happen if someone adds the scrollpane
                    // to the tree before adding the table to the viewport.
                    return;
                }

                PRowHeader rowHeader = getRowHeader ();
                scrollPane.setRowHeaderView(rowHeader);
                scrollPane.getRowHeader ().setDraggingEnabled (false);
            }
        }
        resizeColumns (-1);
    }
    /**
     * Returns whether the cell at the specified row and column index is the
     * anchor cell.
     *
     * @param row       - row index.
     * @param column    - column index.
     *
     * @return boolean true if the specified cell is the anchor.
     *         False if not.
     */
    public boolean isAnchorTableCell (int row, int column) {
        return getSelectionModel ().isAnchorTableCell (row, column);
    }
    /**
     * Only the model decides. The isEditable flag is not consulted here.
     */
    public boolean isCellEditable (int row, int column) {
        return getModel ().isCellEditable (row, column);
    }
    /**
     * Returns whether the specified cell is selected.
     *
     * @param row - row index.
     * @param column - column index.
     *
     * @return      - true, if the specified cell is selected, else false.
     */
    public boolean isCellSelected (int row, int column) {
        return selectionModel.isSelectedXY (row, column);
    }

    public boolean isEditable () {
        return isEditable;
    }
    /**
     * @return boolean True when a cell is in edit mode.
     */
    public boolean isEditing () {
        TableUI tableUI = (TableUI) getUI ();
        if (tableUI == null) {
            return false;
        }
        return tableUI.isEditing ();
    }
    /**
     * This component can be focused.
     * @return boolean is true if component can be focused.
     * @see     PComponent#isFocusTraversable
     */
    public boolean isFocusTraversable () {
        return true;
    }
    /**
     * This component manages its focus.
     * @return boolean is true if component can be managed of focus.
     * @see     PComponent#isManagingFocus
     */
    public boolean isManagingFocus () {
        return true;
    }
    /**
     * mousePressSelecting property
     */
    public boolean isMousePressSelecting () {
        return mousePressSelecting;
    }
    /**
     * If the name search mode is enable
     * @see PTable#setNameSearchEnabled
     * @see NameSearch
     */
    public boolean isNameSearchEnabled() {
        return nameSearchEnabled;
    }
    /**
     * Checks if the corresponding renderer has been marked as updated.
     *
     * @param rend  - the renderer for which is need to be checked.
     * @return boolean  - true, if the corresponding renderer is marked as updated,
     *              false if not.
     */
    public boolean isRendererUpdated (TableCellRenderer rend) {
        // Unknown or null renderers count as not updated.
        boolean value = false;
        if (rend != null) {
            Object o = renderersUpdate.get (rend);
            if (o != null && o instanceof Boolean) {
                value = ((Boolean) o).booleanValue();
            }
        }
        return value;
    }

    public boolean isResizable() {
        return getColumnModel().isResizable();
    }
    /**
     * Checks if the row at the specified row index is selected.
     *
     * @param row - row index.
     *
     * @return      - true, if the specified row is selected, else false.
     */
    public boolean isRowSelected (int row) {
        // A row counts as selected when its column 0 cell is selected.
        return selectionModel.isSelectedXY (row, 0);
    }
    /**
     * Checks if it is possible to select rows.
     *
     * @return  - true if it is possible to select rows, else false.
     */
    public boolean isRowSelectionAllowed () {
        return selectionModel.isRowSelectionAllowed ();
    }
    /**
     * Returns whether the selection is empty.
     *
     * @return boolean true if nothing is selected.
     */
    public boolean isSelectionEmpty () {
        return selectionModel.isSelectionEmpty ();
    }
    /**
     * Checks whether current table selection is enabled.
     *
     * @return boolean  - true, if selection is enabled, false if not.
     *
     * @see     TableSelectionModel
     * @see     TableSelectionModelImpl#isSelectionEnabled
     *
     */
    public boolean isSelectionEnabled () {
        return getSelectionModel ().isSelectionEnabled ();
    }
    /**
     * KeyListener interface implementation for the name search
     */
    public void keyPressed (KeyEvent e) {
        // Each printable key press starts a search with that single character.
        char keyChar = e.getKeyChar ();
        int keyCode = e.getKeyCode ();

        // Ignore navigation keys
        if (keyCode >= e.VK_PAGE_UP && keyCode <= e.VK_DOWN) {
            return;
        }

        // Check the search string
        if (keyChar >= ' ' && keyChar != '\177' && keyChar != KeyEvent.CHAR_UNDEFINED) {
            String oldSearchString = "";
            String newSearchString = String.valueOf (keyChar);

            NameSearchManager manager = NameSearchManager.getShared();
            manager.search (this, newSearchString);
        }
    }
    // NOT implemented
    public void keyReleased (KeyEvent e) {
    }
    // NOT implemented
    public void keyTyped (KeyEvent e) {
    }

    /**
     * Prepares the editor by call get TableCellEditorComponent of editor.
     *
     * @param editor  - components editor.
     * @param row - row index.
     * @param column  - column index.
     * @return Component - table cell editor component.
     * */
    public Component prepareEditor (TableCellEditor editor, int row, int column) {
        // Neither the editor nor the indexes are checked here.
        return editor.getTableCellEditorComponent (this, getCellValue (row, column),
                isCellSelected (row, column), row, column);
    }
    /**
     * Prepares the renderer by call getTableCellRendererComponent of renderer.
     *
     * @param renderer  - components renderer.
     * @param row - row index.
     * @param column  - column index.
     * @return Component - table cell renderer component.
     * */
    public Component prepareRenderer (TableCellRenderer renderer, int row, int column) {
        if (renderer == null) {
            return null;
        }
        // Out-of-range cells are rendered with a null value. The anchor cell is drawn as focused
        // only while the table itself has focus.
        return renderer.getTableCellRendererComponent (this,
                (row < 0 || row >= getRowCount () || column < 0 ||
                column >= getColumnCount ())
                ? null : getCellValue (row, column),
                isCellSelected (row, column),
                selectionModel.isAnchorTableCell (row, column) && hasFocus (), row,
                column);
    }
    private void readObject (ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject ();
        // The UI is reinstalled only while getUIKey() still returns this class's own key, so a
        // subclass with its own key is left alone.
        if (this.ui != null && getUIKey ().equals(uiKey)) {
            if (this.ui != null) {
                this.ui.installUI (this);
            }
        }
        // Editors and renderers are rebuilt after reading. createDefaultRenderers keeps any
        // renderer tables that were read and re-registers the Object renderer.
        createDefaultEditors ();
        createDefaultRenderers ();
    }

    public void rebuildColumnData () {
        clearSelection();
        TableModel tm = getModel ();
        if (tm == null) {
            return;
        }
        TableColumnModel cm = getColumnModel ();
        // The listener is detached while columns are removed and re-added. Otherwise every single
        // column change would clear the selection, resize and repaint through columnAdded and
        // columnRemoved. One resize and one update run at the end instead.
        cm.removeColumnModelListener (this);

        while (cm.getColumnCount () > 0) {
            // Column 0 is removed repeatedly until the model is empty, because indexes shift after
            // each removal.
            cm.removeColumn (cm.getColumn (0));
        }
        for (int i = 0; i < tm.getColumnCount (); i++) {
            // One column per model column, in model order. addColumn fills in the model's column
            // name as the header when none is set.
            addColumn (new TableColumn(i));
        }
        cm.addColumnModelListener (this);
        resizeColumns (-1);
        updateTable();
    }

    /**
     * Recalculate table cells height based on the renderers preferred height.
     *
     */
    public void recalculateRowHeight() {
        int rh = 0;
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            // Only renderers set on columns are consulted, not those registered per class. Each is
            // used as a Component to read its preferred height.
            Component c = (Component)getColumn(i).getCellRenderer();
            if (c != null) {
                rh = Math.max(rh, c.getPreferredSize().height);
            }
        }

        // Keep the current height unless a renderer reported a larger one.
        if (rh > 1) {
            setRowHeight(rh);
        }
    }

    /**
     * Implementation of the recycling.
     *
     * @see Recyclable
     */
    public void recycle () {
    }
    public void removeColumn (TableColumn i) {
        getColumnModel ().removeColumn (i);
    }

    // editor handling
    public void removeEditor () {
        TableUI tableUI = (TableUI) getUI ();
        if (tableUI != null) {
            tableUI.removeEditor ();
        }
    }
     public void removeNotify () {
        // The headers are uninstalled even though the table itself is already unregistered.
        super.removeNotify ();

        uninstallHeader();

        uninstallRowHeader();
    }
    /**
     * Removes all rows including the toRow from the current selection.
     *
     * @param fromRow   - start of the range.
     * @param toRow     - end of the range.
     */
    public void removeRowSelectionInterval (int fromRow, int toRow) {
        selectionModel.removeSelection (startCellForRow(fromRow), endCellForRow(toRow));
    }
    /**
     * Reshapes the table and resizes the columns if the width has changed.
     *
     * @param x - coordinate on X axes.
     * @param y - coordinate on Y axes.
     * @param width - the width to be set.
     * @param height - the height to be set.
     */
    public void reshape(int x, int y, int width, int height) {
        // The width is compared before super.reshape, because afterwards getWidth already returns
        // the new value. A change of height alone does not resize columns.
        boolean reset = getWidth() != width;
        super.reshape(x, y, width, height);
        if (reset) {
            resizeColumns(-1);
        }
    }
    /**
     * <p>Resets columns width depending on the resize mode.</p>
     *
     * <p>For a mode of <code>RESIZE_OFF</code> only the total columns width is
     * set without changing columns sizes.</p>
     * <p>For a mode of <code>RESIZE_FIT</code> the column widths are scaled
     * to the table width and the last column is adjusted to fit it.</p>
     * <p>For a method of <code>RESIZE_SUBSEQUENT</code> the subsequent columns
     * widths are scaled.</p>
     *
     * @param changedColumn column index which value is changed
     * @see TableColumn
     * @see TableColumn#setWidth(int)
     * @see TableColumn#getWidth()
     * @see TableColumn#setRelativeWidth(double)
     * @see TableColumn#getRelativeWidth()
     */
    public void resizeColumns(int changedColumn) {

        int totalColumnWidth;
        if (this.resizeMode != RESIZE_OFF) {
            int columnsCount = getColumnCount(); // number of columns
            if (columnsCount < 1) {
                // With no columns there is nothing to distribute. The early return leaves
                // totalColumnsWidth unchanged and skips updateTable.
                return;                        // no columns
            }

            // The total is read once, before any column is touched. Every proportional step below
            // divides by this pre-resize total, not by a sum that changes as columns are
            // rewritten.
            totalColumnWidth = this.getColumnModel().getTotalColumnWidth();

            int  width          = getWidth();
            int lastcol;

            switch (this.resizeMode) {
                /** Mode RESIZE_FIT
                 * Table is resized to fit the view
                 */
                case RESIZE_FIT: {
                    // A single column always takes the full table width in the fit mode, and the
                    // scrollable width follows it.
                    if (columnsCount == 1) {
                        getColumn(0).setWidth (width);
                        this.totalColumnsWidth = getColumn(0).getWidth ();
                        break;
                    }
                    // With no named column, column 0 is the one that gives up space when the last
                    // column ends up too narrow.
                    if (changedColumn == -1) {
                        changedColumn = 0;
                    }
                    int lastSum = width;
                    totalColumnWidth = this.getColumnModel().getTotalColumnWidth();
                        // set new width for each column distributing the space
                        // so that they fit the view
                    for (int i = 0; i < columnsCount - 1; i++) {

                        // a proportional width divide
                        TableColumn column = this.getColumn (i);
                        // Each column but the last is scaled by width / total, with integer
                        // division. For example, a table 301 wide with two columns of 100 gives
                        // column 0 a width of 301*100/200 = 150, and the last column gets the
                        // remaining 151. Truncation leftovers always land in the last column.
                        column.setWidth(width * column.getWidth() / totalColumnWidth);
                        lastSum = lastSum - column.getWidth();
                    }
                    // The last column gets whatever the others left, so the widths sum to the
                    // table width. For example, columns 100, 50, 50 in a table 100 wide become 50,
                    // 25, 25.
                    this.getColumn (columnsCount - 1).setWidth (lastSum);


                    // If the last column got less than its minimal width
                    // the changed column is reduced by the missing amount
                    TableColumn lastColumn = this.getColumn (columnsCount - 1);
                    // Because -1 was turned into 0 above, changedColumn is at least 0 here. The
                    // condition therefore depends only on whether the last column fell below its
                    // minimum width.
                    if (lastSum < lastColumn.getMinWidth() && changedColumn != -1) {
                        lastColumn = getColumn (changedColumn);
                        // The changed column shrinks by exactly the amount the last column lacks
                        // of its minimum.
                        int newWidth = lastColumn.getWidth () - (this.getColumn (columnsCount - 1).getMinWidth() - lastSum);
                        lastColumn.setWidth (newWidth);
                    }
                    // delta is how far the column sum overshoots the table width (positive) or
                    // falls short of it (negative). It is handed out starting from the last
                    // column.
                    int delta = columnModel.getTotalColumnWidth() - width;
                    totalColumnsWidth = width;


                    // the common delta is distributed starting from the last column
                    for (int i = columnsCount - 1; i >= 0; i--) {
                        // modifies the column with new value depending on the
                        // value of delta variable
                        int oldWidth = getColumn (i).getWidth ();
                        getColumn (i).setWidth (oldWidth - delta);
                        delta = delta + (getColumn (i).getWidth () - oldWidth);
                    }
                    // A positive leftover means the columns could not be shrunk to the table
                    // width. The scrollable width is widened by that amount instead, so the excess
                    // can be scrolled to.
                    if (delta > 0) {
                        totalColumnsWidth += delta;
                    }
                    break;
                }
                /** Mode RESIZE_SUBSEQUENT
                 * Table usual is resized at the same width
                 */

                case RESIZE_SUBSEQUENT: {
                    if (columnsCount == 1) {
                        getColumn(0).setWidth (width);
                        this.totalColumnsWidth = getColumn(0).getWidth ();
                        break;
                    }
                    // A zero width returns before any relative width is computed. Proportions are
                    // not derived from a table that has not been laid out yet. This return, like
                    // the no-column return above, also skips updateTable.
                    if (width == 0) {
                        return;
                    }
                    if (changedColumn == -1) {
                        int i = 0;

                        // If any relative width is not set yet, the relative
                        // widths of all columns are computed from their widths
                        while (i < columnsCount) {
                            // A relative width of 0 marks proportions that have not been set. If
                            // any one column has none, all columns are recomputed from their
                            // current widths against the pre-resize total. For example, widths
                            // 100, 50, 50 give 0.5, 0.25, 0.25.
                            if (getColumn (i).getRelativeWidth() == 0) {
                                // set the relative width
                                int j = 0;
                                while (j < columnsCount) {
                                    // setRelativeWidth to column
                                    getColumn (j).setRelativeWidth (
                                        ((double) getColumn (j).getWidth ()) /
                                            totalColumnWidth);
                                    j++;
                                }
                                break;
                            }
                            i++;
                        }
                        int newWidth;
                        this.totalColumnsWidth = width;
                        lastcol = 0;

                        // the relative widths of the column can be directly set to the each column
                        for (int j = columnsCount - 1; j > 0; j--) {
                            // Columns from the last down to 1 take width times their relative
                            // width, truncated. For example, 0.5, 0.25, 0.25 at width 301 gives 75
                            // and 75, and column 0 takes 301 - 150 = 151.
                            newWidth = (int) (width * getColumn (j).getRelativeWidth());
                            getColumn (j).setWidth (newWidth);
                            lastcol = lastcol + getColumn (j).getWidth ();
                        }
                        getColumn (0).setWidth (width - lastcol);
                        // With the remainder given to column 0, delta is zero unless setWidth
                        // stored something other than the requested value.
                        int delta = lastcol + getColumn (0).getWidth () - totalColumnsWidth;

                        // the common delta is distributed starting from the last column
                        for (int j = columnsCount - 1; j >= 0; j--) {
                            int oldWidth = getColumn (j).getWidth ();
                            getColumn (j).setWidth (oldWidth - delta);
                            if (delta > 0) {
                                delta = delta + (getColumn (j).getWidth () - oldWidth);
                            } else {
                                delta = delta + (getColumn (j).getWidth () - oldWidth);
                            }
                        }
                        if (delta > 0) {
                            totalColumnsWidth += delta;
                        }
                    } else {
                        // If the column with specified index is changed then only
                        // the columns after this position must be scaled
                        lastcol = 0;
                        int  i = 0;

                        // Columns left of the changed one keep their widths. Only their sum is
                        // taken.
                        while (i < changedColumn) {
                            lastcol += getColumn (i).getWidth ();
                            i++;
                        }
                        i = changedColumn + 1;
                        // reallocate
                        while (i < columnsCount) {
                            // Columns right of the changed one are scaled by width / pre-resize
                            // total. For example, widths 100, 150, 80 (total 330) in a table 300
                            // wide, with column 1 changed, give column 2 300*80/330 = 72. Column 1
                            // then gets 300 - 100 - 72 = 128.
                            int newWidth = (width  * getColumn (i).getWidth () / totalColumnWidth);
                            getColumn (i).setWidth (newWidth);
                            lastcol = lastcol + getColumn (i).getWidth ();
                            i++;
                        }
                        TableColumn changed = getColumn (changedColumn);
                        // The changed column absorbs whatever the fixed left part and the rescaled
                        // right part leave, so the row still fills the table width.
                        changed.setWidth (width - lastcol);
                        int delta = lastcol + changed.getWidth () - width;

                        // the common delta is distributed starting from the last column
                        totalColumnsWidth = width;
                        for (i = columnsCount - 1; i >= 0; i--) {
                            int oldWidth = getColumn (i).getWidth ();

                            // modifies the column with new value depending on the
                            // value of delta variable
                            getColumn (i).setWidth (oldWidth - delta);
                            if (delta > 0) {
                                delta = delta + (getColumn (i).getWidth () - oldWidth);
                            } else {
                                delta = delta + (getColumn (i).getWidth () - oldWidth);
                            }

                            // Relative widths are refreshed from the final widths against the
                            // table width. A later full resize (-1) then reproduces these
                            // proportions. For example, 128 of 300 gives about 0.4267.
                            getColumn (i).setRelativeWidth (((double) getColumn (i).getWidth ()) / totalColumnsWidth);
                        } // for }
                    } // else
                    break;
                }

                default:
                    break;
            }  // end switch
        }
        else {

            // if turned on RESIZE_OFF get the total columns width.
            this.totalColumnsWidth = columnModel.getTotalColumnWidth();
        }
        updateTable ();
    }

    public void scrollRowToVisible (int row) {
        int count = getRowCount ();
        if (count > 0) {
            if (row < 0) {
                // Out-of-range rows are clamped. For example, with 10 rows, row 15 scrolls to row
                // 9 and row -3 to row 0. Column 0's bounds give the vertical position.
                row = 0;
            } else if (row >= count) {
                row = count - 1;
            }
            scrollRectToVisible (getCellBounds (row, 0));
        }
    }
    /**
     * Selects all the table rows, unless the selection mode is 0.
     */
    public void selectAll () {
        if (isEditing ()) {
            //if we are editing a cell then after cleaning its selection it may be wrong to keep the editor enabled
            removeEditor ();
        }
        // With selection mode 0 the selection is left as it is. With no rows, the range passed
        // runs from 0 to -1.
        if (selectionModel.getSelectionMode () != 0) {
            selectRows (0, getRowCount() - 1);
        }
    }
    /**
     * Selects the specified range of rows.
     *
     * @param fromRow   - start of the range.
     * @param toRow     - end of the range.
     */
    public void selectRows (int fromRow, int toRow) {
        selectionModel.setSelection (startCellForRow (fromRow), endCellForRow (toRow));
    }
    /**
     * Sets the specified cell as an anchor.
     *
     * @param cell - TableCell that you want to set as anchor.
     */
    public void setAnchorTableCell (TableCell cell) {
        getSelectionModel ().setAnchorTableCell (cell);
    }

    /**
     * <p>Sets a new cell editor. </p>
     * <p>
     * The <code>TABLE_CELL_EDITOR_CHANGED</code> property is triggered when the cell editor changes.
     * </p>
     *
     * @param aCellEditor
     *            the cell editor to be set
     */
    public void setCellEditor (TableCellEditor aCellEditor) {
        // The same editor again is a no-op and fires nothing.
        if (cellEditor == aCellEditor) {
            return;
        }
        TableCellEditor old = cellEditor;
        cellEditor = aCellEditor;
        firePropertyChange (TABLE_CELL_EDITOR_CHANGED, old, aCellEditor);
    }

    public void setCellValue (Object value, int row, int column) {
        getModel ().setCellValue (value, row, column);
    }
    /**
     * Sets a new column model and passes it to the table header.
     *
     * <p>The <code>TABLE_COLUMN_MODEL_CHANGED</code> property is
     * triggered when the column model changes.</p>
     *
     * @param columnModel the TableColumnModel to be installed
     */
    public void setColumnModel (TableColumnModel columnModel) {
        // A null model or the current model is ignored.
        if (columnModel == null || columnModel == this.columnModel) {
            return;
        }
        TableColumnModel old = this.columnModel;
        if (this.columnModel != null) {
            this.columnModel.removeColumnModelListener (this);
        }
        this.columnModel = columnModel;
        if (this.columnModel != null) {
            this.columnModel.addColumnModelListener (this);
        }
        // The header is moved to the same column model, so both stay in sync.
        if (tableHeader != null) {
            tableHeader.setColumnModel (this.columnModel);
        }
        firePropertyChange (TABLE_COLUMN_MODEL_CHANGED, old, columnModel);
        updateTable ();
    }

    public void setColumnRenderer(Class clazz, TableCellRenderer renderer) {
        if (renderer != null) {
            // A newly registered renderer is marked as not updated, and the row height is
            // re-checked against the column renderers.
            renderers.put(clazz, renderer);
            renderersUpdate.put(renderer, Boolean.FALSE);

            // Adjust the row height if needed to fit the renderer.
            recalculateRowHeight();
        } else {
            // A null renderer unregisters the class. Lookup then falls back to the nearest
            // superclass entry.
            renderers.remove(clazz);
        }
    }

    public void setDefaultEditor (TableCellEditor aDefaultEditor) {
        TableCellEditor old = defaultEditor;
        defaultEditor = aDefaultEditor != null ? aDefaultEditor : null;
        firePropertyChange (DEFAULT_EDITOR, old, defaultEditor);
    }
    /**
     * Sets this table's ability to edit cells.
     *
     * <p>The <code>EDITABLE</code> property is triggered when the editable value changes.</p>
     *
     * @param editable
     *            true if the table cells can be edited
     */
    public void setEditable (boolean editable) {
        if (isEditable == editable) {
            return;
        }

        if (!editable) {
            // When editing is turned off, the current edit is cancelled first, so no editor
            // outlives the flag.
            cancelEditing ();
        }
        isEditable = editable;
        firePropertyChange (PTable.EDITABLE, !editable, editable);
    }
    /**
     * Turns on/off horizontal and/or vertical lines.
     *
     * @param showHorizontalLines - is true then the horizontal lines are drawn in
     * this table
     * @param showVerticalLines - if true then the vertical lines are drawn in
     * this table
     *
     * @see #setHorizontalLinesVisible
     * @see #setVerticalLinesVisible
     */
    public void setGridLinesVisible (boolean showHorizontalLines, boolean showVerticalLines) {
        setHorizontalLinesVisible (showHorizontalLines);
        setVerticalLinesVisible (showVerticalLines);
    }
    /**
     * @param  tableHeader section reveal the columns in this table.
     *
     * @see #getHeader
     */
    public void setHeader (PTableHeader tableHeader) {
        // Setting the current header again is a no-op and fires nothing.
        if (this.tableHeader == tableHeader) {
            return;
        }

        // the parent of the table
        Component component = this;
        // The header must not be the table or any of its ancestors. The walk up the parent chain
        // throws before anything is changed.
        while (component != null) {
            if ((component == tableHeader)) {
                throw new IllegalArgumentException("Setting table header which is parent of the table");
            }
            component = component.getParent ();
        }

        if (this.tableHeader != null) {
            // The old header is taken out of the scroll pane before being disconnected from the
            // table.
            uninstallHeader ();
            this.tableHeader.setTable (null);      // Disconnect the old one from us.
        }

        PTableHeader oldValue = this.tableHeader;
        this.tableHeader = tableHeader;

        if (this.tableHeader != null) {
            // The new header is connected before installation, so it is tied to this table before
            // it goes into the scroll pane.
            this.tableHeader.setTable (this);    // Connect the new one to us.
            installHeader();
        }
        firePropertyChange (HEADER, oldValue, tableHeader);
    }

    /**
     * <p>Sets the horizontal lines color.</p>
     * <p>Triggers the <code>HORIZONTAL_LINES_COLOR</code> property.</p>
     * @param color  Horizontal lines color.
     */
    public void setHorizontalLinesColor (Color color) {
        if (null == color) {
            return;
        }

        Color oldColor = horizontalLinesColor;
        horizontalLinesColor = color;
        firePropertyChange (HORIZONTAL_LINES_COLOR, oldColor, color);
        repaint ();
    }
    /**
     * <p>Sets whether the horizontal lines are visible for this table or not.</p>
     * <p>
     * The <code>HORIZONTAL_LINES_VISIBLE</code> property is fired when the
     * horizontal lines visible have been changed
     * </p>
     *
     * @param visible
     *            true to show the horizontal lines
     */
    public void setHorizontalLinesVisible (boolean visible) {
        if (horizontalLinesVisible != visible) {
            horizontalLinesVisible = visible;
            firePropertyChange (HORIZONTAL_LINES_VISIBLE, !visible, visible);
            repaint ();
        }
    }

    /**
     *
     * Sets the model for this PTable.
     *
     * The <code>TABLE_MODEL_CHANGED</code> property is fired when the model changes.
     *
     * @param newModel the new table data source
     */
    public void setModel (TableModel newModel) {
        // A null model is ignored, and the current model is kept.
        if (newModel == null) {
            return;
        }
        TableModel old = tableModel;
        if (newModel != tableModel) {
            if (tableModel != null) {
                tableModel.removeTableModelListener (this);
            }
            tableModel = newModel;
            tableModel.addTableModelListener (this);
            // The model change is only fed through tableChanged once a column model exists,
            // because that handling may rebuild the columns.
            if (getColumnModel () != null) {
                tableChanged (new TableModelEvent (tableModel, -1));
            }
            firePropertyChange (TABLE_MODEL_CHANGED, old, tableModel);
            resizeColumns (-1);
        }
    }
    /**
     * <p>Modified the selection performing</p>
     * <p>
     * The <code>MOUSE_PRESS_SELECTING</code> property is fired
     * when the mouse selecting way is changed.
     * </p>
     *
     * @param mode
     *            the mode to be set
     */
    public void setMousePressSelecting (boolean mode) {
        if (mousePressSelecting == mode) {
            return;
        }
        boolean old = mousePressSelecting;
        mousePressSelecting = mode;
        firePropertyChange (MOUSE_PRESS_SELECTING, old, mode);
    }
    /**
     * Selects the appropriate row by set its item's position.
     *
     * @param index the row value.
     *
     * @see NameSearch
     */
    public void setNameIndex (int index) {
        // Check if range.
        if (index < 0 || index >= getRowCount ()) {
            return;
        }
        // The lead cell's column is kept, so the search moves between rows without changing
        // column.
        TableCell lead = getSelectionModel().getLeadTableCell();
        TableCell cell = new TableCell (index, lead.column);
        // In row selection mode the whole row is selected, and anchor and lead are moved to the
        // found cell. Otherwise just that one cell is selected.
        if(isRowSelectionAllowed ()) {
            selectRows (index, index);
            setAnchorTableCell (cell);
            getSelectionModel ().setLeadTableCell (cell);
        } else {
            setSelection (cell, cell);
        }
        // The found row is scrolled into view in both modes.
        scrollRowToVisible (index);
    }
    /**
     * Enables name search mode.
     */
    public void setNameSearchEnabled (boolean mode) {
        if (nameSearchEnabled != mode) {
            nameSearchEnabled = mode;
            if (mode) {
                addKeyListener (this);
            } else {
                removeKeyListener (this);
            }
        }
    }
    /**
     * Sets viewport size.
     * <p>
     * The <code>PREFERRED_SCROLLABLE_VIEWPORT_SIZE</code> property is fired when the preferred viewport size changes.
     * </p>
     *
     * @param size
     *            the preferred size of the viewport
     */
    public void setPreferredScrollableViewportSize (Dimension size) {
        Dimension old = viewportSize;
        viewportSize = size;
        firePropertyChange (PREFERRED_SCROLLABLE_VIEWPORT_SIZE, old, size);
    }

    /**
     * Marks the renderer as updated or not.
     */
    public void setRendererUpdated (TableCellRenderer rend, boolean updated) {
        if (rend != null) {
            renderersUpdate.put (rend, updated ? Boolean.TRUE : Boolean.FALSE);
        }
    }
    /**
     * Sets whether the columns are resizable
     * @param pb true if the columns can be resized
     */
    public void setResizable(boolean pb) {
        // The resizable flag lives in the column model, so it is read from and written to there.
        boolean old = getColumnModel().isResizable();
        getColumnModel().setResizable(pb);
        firePropertyChange(RESIZABLE, old, pb);
    }
    /**
     * Sets resize mode.
     *
     * @param mode - RESIZE_OFF = 0; or RESIZE_FIT = 1; or RESIZE_SUBSEQUENT = 2
    */
    public void setResizeMode(int mode) {
        // The test groups as (mode differs and is RESIZE_OFF) or RESIZE_FIT or RESIZE_SUBSEQUENT,
        // because && binds tighter than ||. RESIZE_FIT and RESIZE_SUBSEQUENT therefore pass even
        // when already current, and still fire the property and re-run the resize. RESIZE_OFF
        // passes only as a real change. Any other value is ignored.
        if (!(mode != resizeMode && mode == RESIZE_OFF || mode == RESIZE_FIT ||
                mode == RESIZE_SUBSEQUENT)) {
            return;
        }
        int old = resizeMode;
        this.resizeMode = mode;
        firePropertyChange(RESIZE_MODE, old, mode);
        resizeColumns(-1);
        RepaintManager.currentManager().proceedValidateRequests();
        updateTable();
        if (tableHeader != null) {
            tableHeader.updateTable();
        }
    }

    /**
     * @param  rowHeaderSection reveal the rows in this table.
     *
     * @see #getRowHeader
     */
    public void setRowHeader (PRowHeader rowHeaderSection) {
        if (this.tableRowHeader == rowHeaderSection) {
            return;
        }

        // the parent of the table
        Component component = this;
        // The row header must not be the table or any of its ancestors, checked before any state
        // changes.
        while (component != null) {
            if ((component == rowHeaderSection)) {
                throw new IllegalArgumentException("Setting table rowHeader which is parent of the table");
            }
            component = component.getParent ();
        }

        if (this.tableRowHeader != null) {
            // The old row header is taken out of its container before being disconnected.
            uninstallRowHeader ();
            this.tableRowHeader.setTable (null);      // Disconnect the old one from us.
        }

        PRowHeader oldValue = this.tableRowHeader;
        this.tableRowHeader = rowHeaderSection;

        if (this.tableRowHeader != null) {
            this.tableRowHeader.setTable (this);    // Connect the new one to us.
            installRowHeader ();
        }
        firePropertyChange (ROW_HEADER, oldValue, rowHeaderSection);
    }

    /**
     * <p>Sets the row height. Heights that are not positive are ignored.</p>
     * <p>Triggers the <code>ROW_HEIGHT</code> property.</p>
     *
     * @param height  Row height.
     */
    public void setRowHeight (int height) {
        if (height <= 0) {
            return;
        }
        // Editing is stopped before the geometry changes, so an editor does not stay sized for the
        // old rows.
        stopEditing ();
        // Set the row height and update the table UI.
        int old = rowHeight;
        rowHeight = height;
        firePropertyChange (ROW_HEIGHT, old, rowHeight);
        updateTable ();

        // Update the row header as well.
        PRowHeader rowHeader = getRowHeader();
        // The row header shares the row height and is refreshed with the table.
        if (rowHeader != null) {
            rowHeader.updateTable();
        }
    }
    /**
     * Specifies whether it is possible to select rows.
     *
     * The ROW_SELECTION_ALLOWED property is fired when the
     * row selection permission changes.
     *
     * @param b true if performing the row selecting is allowed.
     */
    public void setRowSelectionAllowed (boolean b) {
        boolean old = selectionModel.isRowSelectionAllowed ();
        selectionModel.setRowSelectionAllowed (b);
        firePropertyChange (ROW_SELECTION_ALLOWED, old, b);
    }

    /**
     * <p>Selects the specified range of rows.
     *
     * @param fromRow   - start of the range.
     * @param toRow     - end of the range.
     */
    public void setRowSelectionInterval (int fromRow, int toRow) {
        selectionModel.setSelection (startCellForRow(fromRow), endCellForRow(toRow));
    }
    /**
     * Sets selection to be between two cells in the table.
     *
     * @param start - TableCell - start of the range.
     * @param end   - TableCell - end of the range.
     *
     * @see TableCell
     */
    public void setSelection (TableCell start, TableCell end) {
        selectionModel.setSelection (start, end);
    }

    /**
     * <p>Sets select state background color.</p>
     * <p>
     * The <code>TABLE_SELECTION_BACKGROUND_CHANGED </code>
     * property is triggered when the selection background changes.
     * </p>
     *
     * @param selectionBackground
     *            the new selection background color
     */
    public void setSelectionBackground (Color selectionBackground) {
        Color old = this.selectionBackground;
        this.selectionBackground = selectionBackground;
        firePropertyChange (TABLE_SELECTION_BACKGROUND_CHANGED, old, selectionBackground);
        repaint ();
    }
    /**
     * Specifies whether the selection for this table is enabled or no.
     *
     * @param enabled - true to enable the selection, false to disable it.
     *        <code>SELECTION_ENABLED</code> property is fired when
     *        the enable state is changed.
     */
    public void setSelectionEnabled (boolean enabled) {

        boolean old = (getSelectionModel ().isSelectionEnabled ());
        getSelectionModel ().setSelectionEnabled (enabled);
        firePropertyChange (SELECTION_ENABLED, old, enabled);
    }
    /**
     * <p>Sets select state foreground color.</p>
     * <p>
     * The <code>TABLE_SELECTION_FOREGROUND_CHANGED</code>
     * property is triggered when the selection foreground changes.
     * </p>
     *
     * @param selectionForeground
     *            the new selection foreground color
     */
    public void setSelectionForeground (Color selectionForeground) {
        Color old = this.selectionForeground;
        this.selectionForeground = selectionForeground;
        firePropertyChange (TABLE_SELECTION_FOREGROUND_CHANGED, old, selectionForeground);
        repaint ();
    }
    /**
     * Clears the selection and sets the selection mode of the selection model.
     *
     * @param selectionMode  the selection mode to be set
     */
    public void setSelectionMode (int selectionMode) {

        // The old mode is read first, and the selection is cleared before the mode changes, so no
        // selection outlives a mode that may not allow it.
        int old = getSelectionModel ().getSelectionMode ();
        clearSelection ();
        getSelectionModel ().setSelectionMode (selectionMode);
        firePropertyChange (SELECTION_MODE, old, selectionMode);
    }
    /**
     * <p>Sets a new selection model for PTable.</p>
     * <p>
     * The <code>TABLE_SELECTION_MODEL_CHANGED</code> property is triggered
     * when the selection model changes.
     * </p>
     *
     * @param model
     *            the selection model to be set
     */
    public void setSelectionModel (TableSelectionModel model) {
        if (model == null) {
            return;
        }
        TableSelectionModel old = selectionModel;
        // The listener moves from the old model to the new one only on a real change. Setting the
        // same model fires nothing.
        if (model != selectionModel) {
            if (selectionModel != null) {
                selectionModel.removeTableSelectionListener (this);
            }

            selectionModel = model;
            if (selectionModel != null) {
                selectionModel.addTableSelectionListener (this);
            }
            firePropertyChange (TABLE_SELECTION_MODEL_CHANGED, old, model);
            repaint ();
        }
    }

    /**
     * <p>Sets the color of the vertical lines.</p>
     * <p>Triggers the <code>VERTICAL_LINES_COLOR</code> property.</p>
     *
     * @param color Vertical lines color.
     */
    public void setVerticalLinesColor (Color color) {
        if (null == color) {
            return;
        }

        Color old = verticalLinesColor;
        verticalLinesColor = color;
        firePropertyChange (VERTICAL_LINES_COLOR, old, color);
        repaint ();
    }
    /**
     * Sets whether the vertical lines are visible for this table or not.
     *
     * <p>The <code>VERTICAL_LINES_VISIBLE</code> property is fired when the
     * vertical lines visible have been changed</p>
     *
     * @param visible
     *            true to show the vertical lines
     */
    public void setVerticalLinesVisible (boolean visible) {
        if (verticalLinesVisible != visible) {
            verticalLinesVisible = visible;
            firePropertyChange (VERTICAL_LINES_VISIBLE, !visible, visible);
            repaint ();
        }
    }
    /**
     * Returns the first cell of the given row.
     * @param index int
     * @return TableCell at column 0 of the row.
     */
    private TableCell startCellForRow(int index) {
        return new TableCell(index, 0);
    }
    /**
     * Stops editing the current cell, if any, through the table UI.
     */
    public void stopEditing () {
        TableUI tableUI = (TableUI) getUI ();
        if (tableUI != null) {
            tableUI.editingStopped (null);
        }
    }
    /**
     * This fired when changes are made to the model.
     *
     * @param event  - event.
     */
    public void tableChanged (TableModelEvent event) {
        // Any open editor is dropped first, since the cell it edits may have moved or disappeared
        // with the model change.
        removeEditor ();    // Remove the editor if a cell is being edited.

        int eventType = event.getType ();
        // type 0 with column -2 and first row -1 means the whole structure changed
        if (eventType == TableModelEvent.UPDATE &&
            event.getColumn () == TableModelEvent.ALL_COLUMNS &&
            event.getFirstRow () == TableModelEvent.HEADER_ROW) {
            // The whole thing changed
            rebuildColumnData ();
        } else if (eventType == TableModelEvent.INSERT) {
            // If rows are inserted adjust the selected range
            tableRowsInserted (event);
        } else if (eventType == TableModelEvent.DELETE) {
            // If rows are deleted adjust the selected range
            tableRowsDeleted (event);
        } else {
            updateTable ();
        }

        // Notify the row header that the data have changed.
        PRowHeader rowHeader = getRowHeader();
        if (rowHeader != null) {
            rowHeader.updateTable ();
        }
    }
    private void tableRowsDeleted (TableModelEvent event) {
        // Called when rows are deleted remove the rows and handle the selection
        // range change
        removeEditor();
        int startRow = event.getFirstRow();
        int endRow = event.getLastRow();
        if (startRow < 0) {
           startRow = 0;
        }
        // The row count is already the new one, so the removed rows are added back. The repaint
        // then covers everything the old rows occupied. For example, 10 rows left after deleting
        // rows 3..5 gives 13, and with a row height of 18 the repaint runs from y = 54 with height
        // (13 - 3) * 18 = 180.
        int oldRowCount = getRowCount() + (endRow - startRow + 1);
        int rowHeight = getRowHeight();
        Rectangle modifiedRect = PGUIUtilities.getRectangle(0, startRow * rowHeight, getColumnModel().
                getTotalColumnWidth(), (oldRowCount - startRow) * rowHeight);

            // Adjust the selected rows
        if (selectionModel != null) {
            // A negative last row is read as through the end of the table.
            if (endRow < 0) {
                endRow = getRowCount() - 1;
            }
            // The selection inside rows startRow..endRow across all columns is removed.
            selectionModel.removeRect(new TableCell(startRow, 0),
                    new TableCell(endRow, getColumnCount() - 1));
        }
        revalidate();
        repaint (modifiedRect);
    }
    private void tableRowsInserted(TableModelEvent event) {
        // Called when rows are inserted just add the rows and handle the selection
        // range change
        removeEditor();
        int startRow = event.getFirstRow ();
        int endRow = event.getLastRow ();
        if (startRow < 0) { // Insert at top.
           startRow = 0;
        }
        int rowHeight = getRowHeight();
        // The repaint spans from the first inserted row to the end of the new row count, since
        // every later row moved down.
        Rectangle modifiedRect= PGUIUtilities.getRectangle(0,
            startRow * rowHeight,
            getColumnModel().getTotalColumnWidth(),
                (getRowCount() - startRow) *
                rowHeight);

        // Adjust the selected rows
        if (selectionModel != null) {
            // A negative last row is read as through the end of the table.
            if (endRow < 0) {
               endRow = getRowCount() - 1;
            }

            selectionModel.removeRect(new TableCell(startRow, 0),
                    new TableCell(endRow, getColumnCount() - 1));
        }

        revalidate();
        repaint (modifiedRect);
    }
    /**
     * Removes the table header from its container or from the enclosing scroll pane.
     */
     protected void uninstallHeader () {
        Component header = getHeader ();
        if (header != null) {

            Container container = header.getParent ();
            if (container != null) {
                Container parent = container.getParent ();
                // Outside a PScrollPane the header is removed from its container directly. Inside
                // one, only the column header view is cleared.
                if (parent == null || !(parent instanceof PScrollPane)) {
                    // Not in a PScrollPane: remove it from its container directly
                    container.remove(header);
                    container.repaint();
                } else {

                    ((PScrollPane)parent).setColumnHeaderView(null);
                }
            }
        }
     }
    /**
     * Removes the row header from its container or from the enclosing scroll pane.
     */
     protected void uninstallRowHeader () {
        Component rowHeader = getRowHeader ();
        if (rowHeader != null) {

            Container container = rowHeader.getParent ();
            if (container != null) {
                Container parent = container.getParent ();
                if (parent == null || !(parent instanceof PScrollPane)) {
                    // Not in a PScrollPane: remove it from its container directly
                    container.remove(rowHeader);
                    container.repaint();
                } else {

                    ((PScrollPane)parent).setRowHeaderView(null);
                }
            }
        }

     }
    /**
     * Revalidates and repaint whole table.
     */
    public void updateTable() {
        revalidate();
        repaint();
    }
    /**
     * To update table UI
     *
     */
    public void updateUI () {
        super.updateUI ();

        // The editor is removed before the UI is replaced, so no editor installed by the old UI
        // remains.
        removeEditor();

        setUI(UIManager.getUI(this));

        // Update the headers if they have no peer.
        Component header = getHeader();
        // Only headers that have no native peer are updated here.
        if ((header != null) && (!header.isDisplayable())) {
            PGUIUtilities.updateComponentTreeUI(header);
        }

        Component rowHeader = getRowHeader();
        if ((rowHeader != null) && (!rowHeader.isDisplayable())) {
            PGUIUtilities.updateComponentTreeUI(rowHeader);
        }

        // Mark the renderers as not updated and update the editors of all columns.
        TableColumnModel columModel = getColumnModel();
        Component component;

        for (int i = columModel.getColumnCount() - 1; i >= 0; i-- ) {
            TableColumn column = columModel.getColumn(i);
            if (column == null) {
                continue;
            }

            TableCellRenderer rendererComponent = column.getHeaderRenderer();
            if (rendererComponent != null) {
                column.setHeaderRendererUpdated(false);
                // Header and cell renderers are flagged as not updated, both on the column and in
                // renderersUpdate. isRendererUpdated then reports false until setRendererUpdated
                // marks them again.
                renderersUpdate.put(rendererComponent, Boolean.FALSE);
            }

            rendererComponent = column.getCellRenderer();
            if (rendererComponent != null) {
                column.setRendererUpdated(false);
                renderersUpdate.put(rendererComponent, Boolean.FALSE);
            }

            CellEditor cellEditor = column.getCellEditor();
            if (cellEditor != null) {
                component = cellEditor.getEditor();
                if (null != component) {
                    if ((component instanceof PComponent) && (!component.isDisplayable())){
                        PGUIUtilities.updateComponentTreeUI(component);
                    }
                }
            }
        }

        CellEditor defaultEditor = getDefaultEditor();
        if (defaultEditor != null) {
            component = defaultEditor.getEditor();
            if (null != component) {
                if ((component instanceof PComponent) && (!component.isDisplayable())){
                    PGUIUtilities.updateComponentTreeUI(component);
                }
            }
        }

        // Every class-registered renderer is flagged as not updated too.
        Enumeration renderersComponents = renderers.elements();
        while (renderersComponents.hasMoreElements()) {
            TableCellRenderer renderer = (TableCellRenderer)renderersComponents.nextElement();
            renderersUpdate.put(renderer, Boolean.FALSE);
        }
        updateTable();
    }
    //////////////////////////////TableSelectionListener section /////////////////
    /*
    * Repaints the area spanned by the first and last cells of the changed selection.
    * */
    public void valueChanged (TableSelectionEvent e) {
        // If either end column is out of range, getCellBounds returns null and nothing is
        // repainted.
        Rectangle r1 = getCellBounds(e.getFirstRow(), e.getFirstCell().column);
        Rectangle r2 = getCellBounds(e.getLastRow(), e.getLastCell().column);

        if (r1 == null || r2 == null) {
            return;
        }

        // The two cell rectangles are merged into one, assuming the first cell lies above and left
        // of the last. For example, cells (1,0) and (3,2) with widths 80, 120, 50 and a row height
        // of 18 give x 0, y 18, width 250, height 54.
        r1.width = r2.x + r2.width - r1.x;
        r1.height = r2.y + r2.height - r1.y;

        repaint (r1);
    }
    private void writeObject (ObjectOutputStream stream) throws IOException {
        stream.defaultWriteObject ();
        if (this.ui != null && getUIKey ().equals(uiKey)) {
            if (this.ui != null) {
                this.ui.installUI (this);
            }
        }
    }
}
