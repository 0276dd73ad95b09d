/*
 * Shows a grid whose cell values come from a TableModel, whose columns and widths come from a
 * TableColumnModel and whose selection lives in a TableSelectionModel; the table listens to all
 * three and reacts by rebuilding columns, clearing selection, refitting widths or repainting only
 * the damaged area. Painting, editing and tooltips are delegated to the TableUI that updateUI
 * installs, while renderers are chosen per column first and then by the column's value class,
 * walking up its superclasses. Whenever the width, the model or the column set changes,
 * resizeColumns recomputes column widths according to the resize mode. The header and row header
 * are placed into an enclosing PScrollPane in addNotify and taken out in removeNotify. Printable
 * key presses are passed, with the table, to the shared NameSearchManager, and the NameSearch
 * methods expose each row as text taken from the lead cell's column.
 */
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
import java.awt.Scrollbar;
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

public class PTable extends PComponent 
    implements TableModelListener, TableColumnModelListener, TableSelectionListener,
    Scrollable, Recyclable, CellEditorListener, NameSearch, KeyListener{
    /**
     * Source of cell values and row count; replaced only through setModel, which moves this
     * table's listener to the new model.
     */
    protected TableModel tableModel;
    /**
     * Supplies the column count, order and widths; getColumnCount reads it rather than tableModel,
     * so the two counts can differ until rebuildColumnData runs.
     */
    protected TableColumnModel columnModel;
    protected TableSelectionModel selectionModel;
    protected PTableHeader tableHeader;
    protected PRowHeader tableRowHeader;
    /**
     * Pixel height of every row; getRowAtY, getCellBounds and the scroll increments all assume
     * rows of this one fixed height.
     */
    protected int rowHeight;
    protected Color horizontalLinesColor;
    protected Color verticalLinesColor;
    protected boolean horizontalLinesVisible;
    protected boolean verticalLinesVisible;
    /**
     * One of RESIZE_OFF, RESIZE_FIT or RESIZE_SUBSEQUENT; setResizeMode ignores any other value.
     */
    protected int resizeMode;
    /**
     * Only its height is used, by getScrollableSize; initCycle starts it at 100 by 100.
     */
    protected Dimension viewportSize;
    protected boolean isEditable = true;
    protected TableCellEditor defaultEditor;
    protected TableCellEditor cellEditor;
    /**
     * Maps a value Class to the renderer used for columns of that class; getDefaultRenderer and
     * getColumnRenderer search it up the superclass chain.
     */
    protected Hashtable renderers;
    /**
     * Maps each known renderer to a Boolean flag that updateUI and setColumnRenderer reset to
     * FALSE and setRendererUpdated changes.
     */
    protected Hashtable renderersUpdate;
    protected Color selectionForeground;
    protected Color selectionBackground;
    protected boolean mousePressSelecting = true;
    /**
     * Width the columns were last fitted to; it stays -1 until resizeColumns runs and feeds the
     * width reported by getScrollableSize.
     */
    private int totalColumnsWidth = -1;
    
    public static final int RESIZE_OFF = 0;
    public static final int RESIZE_FIT = 1;
    public static final int RESIZE_SUBSEQUENT = 2;
    
    public static final String TABLE_CELL_EDITOR_CHANGED = "cellEditor"; //$NON-NLS-1$
    public static final String TABLE_MODEL_CHANGED = "model"; //$NON-NLS-1$
    /**
     * Holds the same string as COLUMN_MODEL, so listeners on either name get the same events.
     */
    public static final String TABLE_COLUMN_MODEL_CHANGED = "columnModel"; //$NON-NLS-1$
    /**
     * Holds the same string as SELECTION_MODEL below.
     */
    public static final String TABLE_SELECTION_MODEL_CHANGED = "selectionModel"; //$NON-NLS-1$
    public static final String TABLE_SELECTION_FOREGROUND_CHANGED = "selectionForeground"; //$NON-NLS-1$
    public static final String TABLE_SELECTION_BACKGROUND_CHANGED = "selectionBackground"; //$NON-NLS-1$
    
    public static final String DEFAULT_EDITOR = "defaultEditor"; //$NON-NLS-1$
    public static final String COLUMN_MODEL = "columnModel"; //$NON-NLS-1$
    public static final String EDITABLE = "editable"; //$NON-NLS-1$
    public static final String HEADER = "header"; //$NON-NLS-1$
    public static final String ROW_HEADER = "rowHeader"; //$NON-NLS-1$
    public static final String HORIZONTAL_LINES_COLOR = "horizontalLinesColor"; //$NON-NLS-1$
    public static final String VERTICAL_LINES_COLOR = "verticalLinesColor"; //$NON-NLS-1$
    public static final String PREFERRED_SCROLLABLE_VIEWPORT_SIZE = "preferredScrollableViewportSize"; //$NON-NLS-1$
    public static final String RESIZABLE = "resizable"; //$NON-NLS-1$
    public static final String RESIZE_MODE = "resizeMode"; //$NON-NLS-1$
    public static final String ROW_HEIGHT = "rowHeight"; //$NON-NLS-1$
    public static final String ROW_SELECTION_ALLOWED = "rowSelectionAllowed"; //$NON-NLS-1$
    public static final String SELECTION_ENABLED = "selectionEnabled"; //$NON-NLS-1$
    public static final String SELECTION_MODE = "selectionMode"; //$NON-NLS-1$
    public static final String SELECTION_MODEL = "selectionModel"; //$NON-NLS-1$
    public static final String HORIZONTAL_LINES_VISIBLE = "horizontalLinesVisible"; //$NON-NLS-1$
    public static final String VERTICAL_LINES_VISIBLE = "verticalLinesVisible"; //$NON-NLS-1$
    public static final String MOUSE_PRESS_SELECTING = "mousePressSelecting";

    private static final String uiKey = "TableUI"; //$NON-NLS-1$
    public String getUIKey() { return uiKey; }
    
    protected boolean nameSearchEnabled = true;

    /**
     * Lazily cached Class of java.lang.Object, the key under which the fallback renderer is stored
     * and looked up.
     */
    public static Class objectClass;
    
    /**
     * The listener is added or removed only when the flag actually changes, so the table is never
     * registered twice as its own key listener.
     */
    public void setNameSearchEnabled(boolean nameSearchEnabled){
        if(this.nameSearchEnabled != nameSearchEnabled){
            this.nameSearchEnabled = nameSearchEnabled;
            if(nameSearchEnabled){
                addKeyListener(this);
            }else{
                removeKeyListener(this);
            }
        }
    }
    
    public boolean isNameSearchEnabled(){
        return nameSearchEnabled;
    }
    
    /**
     * Out-of-range indexes are ignored. The new cell keeps the lead cell's column, so the search
     * stays in the column the user was on.
     */
    public void setNameIndex(int index) {
        if(index < 0 || index >= getRowCount()){
            return;
        }
        TableCell leadTableCell = getSelectionModel().getLeadTableCell();
        TableCell anchorTableCell = new TableCell(index, leadTableCell.column);
        // With row selection the whole row is selected and anchor and lead are moved onto it;
        // otherwise only the single cell becomes the selection.
        if(isRowSelectionAllowed()){
            selectRows(index, index);
            setAnchorTableCell(anchorTableCell);
            getSelectionModel().setLeadTableCell(anchorTableCell);
        }else{
            setSelection(anchorTableCell, anchorTableCell);
        }
        scrollRowToVisible(index);
    }
    
    /**
     * Row mode reports the lowest selected row, since getSelectedRow uses the minimum selected
     * cell; cell mode reports the lead cell's row.
     */
    public int getNameIndex() {
        if(isRowSelectionAllowed()){
            return getSelectedRow();
        }else{
            return getSelectionModel().getLeadTableCell().row;
        }
    }
    
    public int getNameCount() {
        return getRowCount();
    }
    
    /**
     * Returns the empty string for an out-of-range row, a missing lead cell, a lead column of -1
     * or a null value, so the search always gets a non-null string.
     */
    public String getNameAt(int index) {
        String result = ""; //$NON-NLS-1$
        if (!(index < 0 || index >= getRowCount())) {
            TableCell leadTableCell = getSelectionModel().getLeadTableCell();
            if(leadTableCell != null && leadTableCell.column != -1){
                Object o = getCellValue(index, leadTableCell.column);
                // An ObjectIcon contributes its wrapped object's text and a PLabel its label text;
                // any other value falls back to toString.
                if(o instanceof String){
                    result = (String)o;
                }else if(o instanceof ObjectIcon){
                    result = ((ObjectIcon)o).getObject().toString();
                }else if(o instanceof PLabel){
                    result = ((PLabel)o).getText();
                }else if(o != null){
                    result = o.toString();
                }
            }
        }
        return result;
    }

    public void keyPressed(KeyEvent e) {
        char keyChar = e.getKeyChar();
        int keyCode = e.getKeyCode();
        // Key codes 0x21 to 0x28 are the AWT page up, page down, end, home and arrow keys, which
        // are left for navigation.
        if (keyCode < 0x21 || keyCode > 0x28) { //navigation keys
            // Only characters from space upward count, excluding DEL and CHAR_UNDEFINED; each
            // accepted key is sent as a one-character search string.
            if(keyChar >= ' ' && keyChar != 0x7f && keyChar != KeyEvent.CHAR_UNDEFINED){//<SPACE> and above, except DEL
                String text = ""; //$NON-NLS-1$
                String textToSearch = String.valueOf(keyChar);
                NameSearchManager.getShared().search(PTable.this, textToSearch);
            }
        }
    }
    public void keyTyped(KeyEvent e) {
    }
    public void keyReleased(KeyEvent e) {
    }
    
    public PTable(){
        this(new TableModelImpl(), new TableColumnModelImpl());
    }
    
    public PTable(TableModel model){
        this(model, null);
    }
    
    /**
     * Null arguments are replaced by fresh default models. The column model is set before the
     * table model because setModel only sends its structure event when a column model exists; the
     * selection model comes last, which is why the clearSelection reached through that event
     * checks selectionModel for null.
     */
    public PTable(TableModel model, TableColumnModel columnModel){
        setColumnModel(columnModel != null ? columnModel : new TableColumnModelImpl());
        setModel(model != null ? model : new TableModelImpl());
        setSelectionModel(new TableSelectionModelImpl(this));
        initCycle();
    }
    
    public PTable(int rows, int cols){
        this(new TableModelImpl(rows, cols));
    }

    public PTable(Vector v, Vector v1){
        this(new TableModelImpl(v, v1));
    }

    public PTable(Object aobj[][], Object aobj1[]){
        this(new TableModelImpl(aobj, aobj1));
    }
    
    /**
     * The order matters: renderers must exist before updateUI fills renderersUpdate,
     * setRowSelectionAllowed needs the selection model from the constructor, and setRowHeight(18)
     * runs after createDefaultRenderers, so it replaces any height recalculateRowHeight derived
     * there.
     */
    public void initCycle(){
        setLayout(null);
        setOpaque(true);
        createDefaultRenderers();
        createDefaultEditors();
        setHeader(new PTableHeader(columnModel));
        setResizable(true);
        setResizeMode(PTable.RESIZE_SUBSEQUENT);
        setRowHeight(18);
        setRowSelectionAllowed(false);
        cellEditor = null;
        setHorizontalLinesVisible(true);
        setVerticalLinesVisible(true);
        viewportSize = new Dimension(100, 100);
        setAutoscrolls(true);
        if(nameSearchEnabled)
            addKeyListener(this);
        updateUI();
    }
    
    public boolean isFocusTraversable(){
        return true;
    }
    
    public boolean isManagingFocus(){
        return true;
    }

    /**
     * Editing state lives in the UI delegate; with no UI installed the table reports not editing,
     * and the editing calls below do nothing.
     */
    public boolean isEditing(){
        TableUI tui = (TableUI)getUI();
        return tui == null ? false : tui.isEditing();
    }

    public void removeEditor(){
        TableUI tui = (TableUI)getUI();
        if(tui != null){
            tui.removeEditor();
        }
    }

    public void stopEditing(){
        TableUI tui = (TableUI)getUI();
        if(tui != null){
            // Passes a null event, so the UI commits the current edit just as a cell editor's own
            // stop notification would.
            tui.editingStopped(null);
        }
    }

    public void cancelEditing(){
        TableUI tui = (TableUI)getUI();
        if(tui != null){
            tui.editingCanceled(null);
        }
    }

    public TableCellEditor getDefaultEditor(){
        return defaultEditor;
    }

    /**
     * Passing null clears the default editor; a property change is fired either way.
     */
    public void setDefaultEditor(TableCellEditor tableCellEditor){
        TableCellEditor oldValue = defaultEditor;
        defaultEditor = null;
        if(tableCellEditor != null){
            defaultEditor = tableCellEditor;
        }
        firePropertyChange(DEFAULT_EDITOR, oldValue, defaultEditor);
    }

    /**
     * The row argument is not used: a column's own editor wins, otherwise the table-wide default
     * editor is returned. The column index must exist in the column model.
     */
    public TableCellEditor getCellEditor(int row, int column){
        TableColumn col = this.columnModel.getColumn(column);
        TableCellEditor ce = col.getCellEditor();
        return ce != null ? ce : getDefaultEditor();
    }

    /**
     * Hands the editor the current value and selection state of the cell so it can build its
     * component for that position.
     */
    public Component prepareEditor(TableCellEditor ce, int row, int col){
        Object value = getCellValue(row, col);
        boolean isSelected = isCellSelected(row, col);
        return ce.getTableCellEditorComponent(this, value, isSelected, row, col);
    }

    public PRowHeader createDefaultRowHeader(){
        return new PRowHeader();
    }

    protected void createDefaultEditors(){
        TableCellEditorImpl tce = new TableCellEditorImpl();
        setDefaultEditor(tce);
    }

    public TableCellEditor getCellEditor(){
        return this.cellEditor;
    }

    public void setCellEditor(TableCellEditor ce){
        if(cellEditor == ce){
            return;
        }
        TableCellEditor oldValue = cellEditor;
        cellEditor = ce;
        firePropertyChange(TABLE_CELL_EDITOR_CHANGED, oldValue, cellEditor);
    }

    /**
     * Edits the anchor cell, and only when a selection exists and an anchor has been set.
     */
    public void editCell(){
        TableCell ac = getSelectionModel().getAnchorTableCell();
        if(!getSelectionModel().isSelectionEmpty() && ac != null){
            editCell(ac.row, ac.column, null);
        }
    }

    public void editCell(TableCell ac){
        editCell(ac.row, ac.column, null);
    }

    public void editCell(int row, int col, EventObject ev){
        TableUI tui = (TableUI)getUI();
        if(tui == null){
            return;
        }
        tui.beginEditing(row, col, ev);
    }

    public boolean isEditable(){
        return this.isEditable;
    }

    /**
     * Turning editing off cancels any edit in progress before the flag changes, so no editor stays
     * open on a read-only table.
     */
    public void setEditable(boolean flag){
        if(isEditable == flag){
            return;
        }
        if(!flag){
            cancelEditing();
        }
        isEditable = flag;
        firePropertyChange(EDITABLE, !flag, flag);
    }

    public int[] getSelectedRows(){
        return getSelectionModel().getSelectedRows();
    }

    public TableCell[] getSelectedCells(){
        return getSelectionModel().getSelectedCells();
    }

    /**
     * Only a width change refits the columns; a height-only change leaves them alone because the
     * row layout depends on rowHeight, not on the table height.
     */
    public void reshape(int i, int j, int k, int l){
        boolean flag = getWidth() != k;
        super.reshape(i, j, k, l);
        if(flag){
            resizeColumns(-1);
        }
    }

    /**
     * Argument i is the index of a column the user resized, or -1 for a refit of all columns to
     * the current table width. In RESIZE_OFF mode no width changes and totalColumnsWidth just
     * records the column sum. Returns without repainting when there are no columns, or in
     * subsequent mode when the width is 0.
     */
    public void resizeColumns(int i){
        if(resizeMode != RESIZE_OFF){
            int cnt = getColumnCount();
            if(cnt < 1){
                return;
            }
            // Sum of the column widths before this call; the proportional scaling below divides by
            // it.
            int totWid = getColumnModel().getTotalColumnWidth();
            int width = getWidth();

            switch (resizeMode){
                case RESIZE_FIT :
                    // A single column simply takes the whole table width.
                    if (cnt == 1) {
                        getColumn(0).setWidth(width);
                        totalColumnsWidth = getColumn(0).getWidth();
                        break;
                    }
                    if (i == -1) {
                        i = 0;
                    }
                    // Every column but the last is scaled by width/totWid with integer truncation,
                    // and the last takes the remainder. Example: widths 100,100,100 and table
                    // width 200 give 66 and 66, and the last column gets 200-132 = 68, so the sum
                    // is exactly 200.
                    int diff = width;
                    totWid = getColumnModel().getTotalColumnWidth();
                    
                    for(int k = 0; k < cnt-1; k++){ 
                        getColumn(k).setWidth(width*getColumn(k).getWidth()/totWid);
                        // Subtracts the width the column reports after setWidth rather than the
                        // computed value.
                        diff -= getColumn(k).getWidth();
                    }
                    getColumn(cnt-1).setWidth(diff);
                    // Because i was replaced by 0 above, this branch runs whenever the remainder
                    // is below the last column's minimum width, and the shortfall is taken from
                    // column i.
                    if(diff < getColumn(cnt-1).getMinWidth() && i != -1){
                        getColumn(i).setWidth(getColumn(i).getWidth()-
                            (getColumn(cnt-1).getMinWidth()-diff));
                    }
                    // Compares the new column sum with the table width; diff is the excess. Each
                    // column, from last to first, is set to its width minus diff, and diff is then
                    // adjusted by the change the column reports. When the sum already equals the
                    // width, diff is 0 and no column changes.
                    totWid = columnModel.getTotalColumnWidth();
                    totalColumnsWidth = width;
                    diff = totWid-totalColumnsWidth;
                    for(int j = cnt-1; j >= 0; j--){
                        int w = getColumn(j).getWidth();
                        getColumn(j).setWidth(w-diff);
                        diff -= getColumn(j).getWidth()-w;
                    }
                    // Any excess left after the pass widens the recorded total instead, so
                    // getScrollableSize reports it.
                    if(diff > 0){
                        totalColumnsWidth += diff;
                    }
                    break;
                    
                case RESIZE_SUBSEQUENT :
                    if (cnt == 1) {
                        getColumn(0).setWidth(width);
                        totalColumnsWidth = getColumn(0).getWidth();
                        break;
                    }
                    if(width == 0){
                        return;
                    }
                    
                    // A full refit uses the stored relative widths. If any column has none yet,
                    // all of them are derived from their current share of totWid first.
                    if(i == -1){
                        for(int k = 0; k < cnt; k++){
                               if(getColumn(k).getRelativeWidth() == 0){
                                    for(int j = 0; j < cnt; j++){
                                        getColumn(j).setRelativeWidth((double)getColumn(j).getWidth()/totWid);
                                    }
                                    break;
                                }
                          }
                          totalColumnsWidth = width;
                          int newWidth = 0;
                          
                          // Columns from the last down to 1 get width times their relative width,
                          // truncated, and column 0 absorbs the rounding. Example: relative widths
                          // 0.25, 0.25, 0.5 and width 201 give 100 and 50, and column 0 gets
                          // 201-150 = 51.
                          for(int j = cnt-1; j > 0; j--){
                              int colWidth = (int)(width*getColumn(j).getRelativeWidth());
                              getColumn(j).setWidth(colWidth);
                              newWidth += getColumn(j).getWidth();
                           }
                           getColumn(0).setWidth(width-newWidth);
                           // After this step newWidth holds how far the column sum overshoots the
                           // table width; it is 0 when every setWidth kept its value.
                           newWidth += getColumn(0).getWidth()-totalColumnsWidth;
                           
                           // Each column is asked to shrink by the overshoot and the overshoot is
                           // updated by the change it reports, with the sign of the update
                           // following the sign of the overshoot.
                           for(int j = cnt-1; j >=0; j--){
                                int w = getColumn(j).getWidth();
                                getColumn(j).setWidth(w-newWidth);
                                if(newWidth > 0){
                                    newWidth -= getColumn(j).getWidth()-w;
                                }else{
                                    newWidth += getColumn(j).getWidth()-w;
                                }
                           }
                           if(newWidth > 0){
                                totalColumnsWidth += newWidth;
                           }
                           break;
                    }
                    
                    // For a column resized by the user, the columns before it keep their widths,
                    // those after it are scaled by width/totWid, and column i takes what remains.
                    // Example: widths 100,150,100, width 300 and i = 1 keep 100, turn 100 into
                    // 300*100/350 = 85, and give column 1 the remaining 300-185 = 115.
                    int newWidth = 0;
                    for(int j = 0; j < i; j++){
                        newWidth += getColumn(j).getWidth();
                    }
                    
                    for(int j = i+1; j < cnt; j++){
                        int colWidth = width*getColumn(j).getWidth()/totWid;
                        getColumn(j).setWidth(colWidth);
                        newWidth += getColumn(j).getWidth();
                    }
                    getColumn(i).setWidth(width-newWidth);
                    // The overshoot is 0 when column i accepted its remainder; otherwise the pass
                    // below spreads it from the last column backward.
                    newWidth = width-newWidth-getColumn(i).getWidth();
                    totalColumnsWidth = width;
                    for(int j = cnt-1; j >=0; j--){
                         int w = getColumn(j).getWidth();
                         getColumn(j).setWidth(w-newWidth);
                         if(newWidth > 0){
                            newWidth -= getColumn(j).getWidth()-w;
                         }else{
                            newWidth += getColumn(j).getWidth()-w;
                         }
                         // Stores each column's share of the new total so that later full refits
                         // (i == -1) reproduce this layout at other widths; in the example the
                         // shares become 100/300, 115/300 and 85/300.
                         getColumn(j).setRelativeWidth((double)getColumn(j).getWidth()/totalColumnsWidth); 
                    }
                    break;
            }
        }else{
            totalColumnsWidth = columnModel.getTotalColumnWidth();
        }
        updateTable();
    }
    
    /**
     * The header is placed only when this table is the view of the viewport that belongs to the
     * enclosing PScrollPane; header dragging is then turned off. The early return also skips the
     * refit, while a table outside any scroll pane still refits.
     */
    protected void installHeader(){
        Component parent = getParent();
        if(parent instanceof PViewport){
            Container scrollPane = parent.getParent();
            if(scrollPane instanceof PScrollPane){
                PScrollPane parentScrollPane = (PScrollPane)scrollPane;
                PViewport aport = parentScrollPane.getViewport();
                if(aport != (PViewport)parent) {
                    return;
                }
                parentScrollPane.setColumnHeaderView(getHeader());
                parentScrollPane.getColumnHeader().setDraggingEnabled(false);
             }
        }
        resizeColumns(-1);
    }

    /**
     * A header inside a scroll pane's header viewport is removed by clearing the scroll pane's
     * column header view; otherwise it is taken out of its direct parent and that parent is
     * repainted.
     */
    protected void uninstallHeader(){
        PTableHeader h = getHeader();
        if(h != null){
            Container parent = h.getParent();
            if(parent != null){
                parent = parent.getParent();
                if(parent != null && parent instanceof PScrollPane){
                    ((PScrollPane)parent).setColumnHeaderView(null);
                    return;
                }
                parent = h.getParent();
                parent.remove(h);
                parent.repaint();
            }
        }
    }
    
    /**
     * Same placement rule as installHeader, applied to the row header view of the scroll pane.
     */
    protected void installRowHeader(){
        Component parent = getParent();
        if(parent instanceof PViewport){
            Container scrollPane = parent.getParent();
            if(scrollPane instanceof PScrollPane){
                PScrollPane parentScrollPane = (PScrollPane)scrollPane;
                PViewport aport = parentScrollPane.getViewport();
                if(aport != (PViewport)parent){ 
                    return;
                }
                parentScrollPane.setRowHeaderView(getRowHeader());
                parentScrollPane.getRowHeader().setDraggingEnabled(false);
             }
        }
        resizeColumns(-1);
    }

    /**
     * Mirrors uninstallHeader for the row header.
     */
    protected void uninstallRowHeader(){
        PRowHeader rh = getRowHeader();
        if(rh != null){
            Container parent = rh.getParent();
            if(parent != null){
                parent = parent.getParent();
                if(parent != null && parent instanceof PScrollPane){
                    ((PScrollPane)parent).setRowHeaderView(null);
                    return;
                }
                parent = rh.getParent();
                parent.remove(rh);
                parent.repaint();
            }
        }
    }
    
    /**
     * Header installation needs the parent chain, which exists only once the table has been added
     * to a container.
     */
    public void addNotify(){
        super.addNotify();
        installHeader();
        installRowHeader();
    }
    
    public void removeNotify(){
        super.removeNotify();
        uninstallHeader();
        uninstallRowHeader();
    }
    
    public TableModel getModel(){
        return tableModel;
    }

    /**
     * Null and the current model are ignored. The table is moved as a listener from the old model
     * to the new one, and a synthetic event on the new model runs tableChanged so columns and
     * selection follow it.
     */
    public void setModel(TableModel tableModel){
        if(tableModel == null){
            return;
        }
        TableModel oldValue = this.tableModel;
        if(tableModel == this.tableModel){
            return;
        }
        if(this.tableModel != null){
            this.tableModel.removeTableModelListener(this);
        }
        this.tableModel = tableModel;
        this.tableModel.addTableModelListener(this);
        if(getColumnModel() != null){
            this.tableChanged(new TableModelEvent(this.tableModel, -1));
       }
            
        firePropertyChange(TABLE_MODEL_CHANGED, oldValue, this.tableModel);
        resizeColumns(-1);
    }

    public TableColumnModel getColumnModel(){
        return columnModel;
    }

    /**
     * Null and the current model are ignored; the header is given the new column model so both
     * show the same columns.
     */
    public void setColumnModel(TableColumnModel columnModel){
        if(columnModel == null || columnModel == this.columnModel){
            return;
        }
        TableColumnModel oldValue = this.columnModel;
            
        if(this.columnModel != null){
            this.columnModel.removeColumnModelListener(this);
        }
        
        this.columnModel = columnModel;
        if(this.columnModel != null){
            this.columnModel.addColumnModelListener(this);
        }
        
        if(this.tableHeader != null){
          this.tableHeader.setColumnModel(columnModel);
        }

        firePropertyChange(COLUMN_MODEL, oldValue, columnModel);
        updateTable();
    }

    public TableColumn getColumn(int i){
        return columnModel.getColumn(i);
    }

    public TableSelectionModel getSelectionModel(){
        return selectionModel;
    }

    /**
     * Null and the current model are ignored; the table listens to the new model so selection
     * changes reach valueChanged for repainting.
     */
    public void setSelectionModel(TableSelectionModel selectionModel){
        if(selectionModel == null){
            return;
        }
        TableSelectionModel oldValue = this.selectionModel;
        if(selectionModel == this.selectionModel){
            return;
        }
        if(this.selectionModel != null){
            this.selectionModel.removeTableSelectionListener(this);
        }
        this.selectionModel = selectionModel;
        if(this.selectionModel != null){
            this.selectionModel.addTableSelectionListener(this);
        }
        firePropertyChange(TABLE_SELECTION_MODEL_CHANGED, oldValue, selectionModel);
        repaint();
    }

    /**
     * The selection is cleared before the mode changes, so no selection that the new mode cannot
     * express survives.
     */
    public void setSelectionMode(int i){
        int oldValue = getSelectionModel().getSelectionMode();
        clearSelection();
        getSelectionModel().setSelectionMode(i);
        firePropertyChange("selectionMode", oldValue, i);
    }

    public int getSelectionMode(){
        return getSelectionModel().getSelectionMode();
    }

    /**
     * Any open editor is removed first. Nothing is selected when the selection mode is 0;
     * otherwise every row is selected as one block of cells.
     */
    public void selectAll(){
        if(isEditing()){
            removeEditor();
        }
        if(selectionModel.getSelectionMode() != 0){
            selectRows(0, getRowCount() - 1);
        }
    }

    /**
     * Row ranges are expressed as cell rectangles running from column 0 of row i to the last
     * column of row j.
     */
    public void selectRows(int i, int j){
        selectionModel.setSelection(startCellForRow(i), endCellForRow(j));
    }

    private TableCell startCellForRow(int i){
        return new TableCell(i, 0);
    }

    private TableCell endCellForRow(int i){
        return new TableCell(i, getColumnCount() - 1);
    }

    public void addRowSelectionInterval(int i, int j){
        selectionModel.addSelection(startCellForRow(i), endCellForRow(j));
    }

    public void removeRowSelectionInterval(int i, int j){
        selectionModel.removeSelection(startCellForRow(i), endCellForRow(j));
    }

    public void setRowSelectionInterval(int i, int j){
        selectionModel.setSelection(startCellForRow(i), endCellForRow(j));
    }

    public void clearSelection(){
        if(isEditing()){
            removeEditor();
        }
        if(selectionModel != null){
            selectionModel.clearSelection();
        }
    }

    /**
     * Returns the row of the minimum selected cell, or -1 when the model reports none.
     */
    public int getSelectedRow(){
        TableCell tc = selectionModel.getMinTableCellSelection();
        if(tc != null){
            return tc.row;
        }
        return -1;
    }

    public int getSelectedCount(){
        return selectionModel.getSelectedCount();
    }

    /**
     * Only column 0 is checked, which matches the full-width cell blocks that the row methods
     * create.
     */
    public boolean isRowSelected(int i){
        return selectionModel.isSelectedXY(i, 0);
    }

    public boolean isCellSelected(int i, int j){
        return selectionModel.isSelectedXY(i, j);
    }

    public void setRowSelectionAllowed(boolean flag){
        boolean oldValue = selectionModel.isRowSelectionAllowed();
        selectionModel.setRowSelectionAllowed(flag);
        firePropertyChange(ROW_SELECTION_ALLOWED, oldValue, flag);
    }

    public boolean isRowSelectionAllowed(){
        return selectionModel.isRowSelectionAllowed();
    }

    public boolean isSelectionEmpty(){
        return selectionModel.isSelectionEmpty();
    }

    public void recycle(){
    }

    /**
     * Any editor is removed before the new UI is installed. Header, row header and editor
     * components without a peer are refreshed through updateComponentTreeUI. Every header
     * renderer, column renderer and class renderer is then marked FALSE in renderersUpdate, so
     * isRendererUpdated returns false for each until setRendererUpdated sets it again.
     */
    public void updateUI(){
        super.updateUI();
        removeEditor();
        setUI(UIManager.getUI(this));
        Component comp = null;
        PTableHeader th = getHeader();
        if(th != null && th.getPeer() == null){ 
            PGUIUtilities.updateComponentTreeUI(th);
        }
        comp = getRowHeader();
        if(comp != null && comp.getPeer() == null){
            PGUIUtilities.updateComponentTreeUI(comp);
        }

        TableColumnModel cmodel = getColumnModel();
        int cc = cmodel.getColumnCount();
        for(int i = cc-1; i >= 0; i--){
            TableColumn col = cmodel.getColumn(i);
            if(col != null){
                TableCellRenderer renderer = col.getHeaderRenderer();
                if(renderer != null){
                    col.setHeaderRendererUpdated(false);
                    renderersUpdate.put(renderer, Boolean.FALSE);

                }
                renderer = col.getCellRenderer();
                if(renderer != null){
                    col.setRendererUpdated(false);
                    renderersUpdate.put(renderer, Boolean.FALSE);
                }

                CellEditor ce = col.getCellEditor();
                if(ce != null){
                    comp = ce.getEditor();
                    if(comp != null && comp instanceof PComponent){
                        if(comp.getPeer() == null){
                            PGUIUtilities.updateComponentTreeUI(comp);
                        }
                    }
                }
            }
         }
        CellEditor ce = getDefaultEditor();
        if(ce != null){
             comp = ce.getEditor();
             if(comp != null && comp instanceof PComponent){
                 if(comp.getPeer() == null){
                    PGUIUtilities.updateComponentTreeUI(comp);
                 }
            }
        }
        Enumeration r = renderers.elements();
        TableCellRenderer renderer;
        while(r.hasMoreElements()){
            renderer = (TableCellRenderer)r.nextElement();
            renderersUpdate.put(renderer, Boolean.FALSE);
        }
        updateTable();
    }

    /**
     * Returns false for a null renderer or for one that has never been recorded.
     */
    public boolean isRendererUpdated(TableCellRenderer renderer){
        boolean result = false;
        if(renderer != null){
            Object value = renderersUpdate.get(renderer);
            if(value != null && value instanceof Boolean){
                result = ((Boolean)value).booleanValue();
            }
        }
        return result;
    }

    public void setRendererUpdated(TableCellRenderer renderer, boolean flag){
        if(renderer != null){
            renderersUpdate.put(renderer, flag ? Boolean.TRUE : Boolean.FALSE);
        }
    }

    /**
     * The two hashtables are created only once, so readObject can call this again. The renderer
     * registered for Object is the fallback for any column class through the superclass search.
     */
    protected void createDefaultRenderers(){
        if(renderers == null){
            renderers = new Hashtable();
            renderersUpdate = new Hashtable();
        }
        TableCellRendererImpl tcr = new TableCellRendererImpl();
        setColumnRenderer(objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object")), tcr); //$NON-NLS-1$
    }

    /**
    * Retrieves the table header.
    *
    * @see #setHeader
    */
    public PTableHeader getHeader(){
        return tableHeader;
    }

    /**	
    * Sets the current header used by this table.
    *
    * @see #getHeader
    */
    public void setHeader(PTableHeader header){
        if(this.tableHeader == header){
            return;
        }
        // Rejects a header that is the table itself or any of its ancestors, since adding it would
        // create a containment cycle.
        Component parent = this;
        while(parent != null){
            if(parent == header){
                throw new IllegalArgumentException("Setting table header which is parent of the table"); //$NON-NLS-1$
            }
            parent = parent.getParent();
        }
        // The old header is taken out of the scroll pane and detached from this table before the
        // new one is attached and installed.
        if(this.tableHeader != null){
            uninstallHeader();
            this.tableHeader.setTable(null);
        }
        PTableHeader oldValue = tableHeader;
        this.tableHeader = header;
        if(this.tableHeader != null){
            this.tableHeader.setTable(this);
            installHeader();
        }
        firePropertyChange(HEADER, oldValue, header);
    }

    public PRowHeader getRowHeader(){
        return tableRowHeader;
    }

    public void setRowHeader(PRowHeader rowHeader){
        if(this.tableRowHeader == rowHeader){
            return;
        }
        // Rejects a row header that is the table or one of its ancestors, as setHeader does for
        // headers.
        Component parent = this;
        while(parent != null){
            if(parent == rowHeader){
                throw new IllegalArgumentException("Setting table rowHeader which is parent of the table"); //$NON-NLS-1$
            }
            parent = parent.getParent();
        }
        if(this.tableRowHeader != null){
            uninstallRowHeader();
            this.tableRowHeader.setTable(null);
        }
        PRowHeader oldValue = tableRowHeader;
        this.tableRowHeader = rowHeader;
        if(this.tableRowHeader != null){
            this.tableRowHeader.setTable(this);
            installRowHeader();
        }
        firePropertyChange(ROW_HEADER, oldValue, rowHeader);
    }

    public int getRowHeight(){
        return rowHeight;
    }

    /**
     * Non-positive heights are ignored. Any edit in progress is committed first, and the row
     * header is refreshed so its rows line up with the table's.
     */
    public void setRowHeight(int rowHeight){
        if(rowHeight <= 0){
            return;
        }
        stopEditing();
        int oldValue = this.rowHeight;
        this.rowHeight = rowHeight;
        firePropertyChange(ROW_HEIGHT, oldValue, rowHeight);
        updateTable();
        PRowHeader rh = getRowHeader();
        if(rh != null){
            rh.updateTable();
        }
        return;
    }

    public Color getHorizontalLinesColor(){
        return this.horizontalLinesColor;
    }

    /**
     * A null color is ignored, so the line colors never become null through this setter.
     */
    public void setHorizontalLinesColor(Color color){
        if(color == null){
            return;
        }
        Color oldValue = horizontalLinesColor;
        this.horizontalLinesColor = color;
        firePropertyChange(HORIZONTAL_LINES_COLOR, oldValue, horizontalLinesColor);
        repaint();
    }

    public Color getVerticalLinesColor(){
        return this.verticalLinesColor;
    }

    public void setVerticalLinesColor(Color color){
        if(color == null){
            return;
        }
        Color oldValue = verticalLinesColor;
        this.verticalLinesColor = color;
        firePropertyChange(VERTICAL_LINES_COLOR, oldValue, verticalLinesColor);
        repaint();
    }

    /**
     * The first flag controls the horizontal grid lines and the second the vertical ones.
     */
    public void setGridLinesVisible(boolean flag, boolean flag1){
        setHorizontalLinesVisible(flag);
        setVerticalLinesVisible(flag1);
    }

    public void setHorizontalLinesVisible(boolean flag){
        if(horizontalLinesVisible == flag){
            return;
        }
        horizontalLinesVisible = flag;
        firePropertyChange(HORIZONTAL_LINES_VISIBLE, !flag, flag);
        repaint();
    }

    public void setVerticalLinesVisible(boolean flag){
        if(verticalLinesVisible == flag){
            return;
        }
        this.verticalLinesVisible = flag;
        firePropertyChange(VERTICAL_LINES_VISIBLE, !flag, flag);
        repaint();
    }

    public boolean getHorizontalLinesVisible(){
        return this.horizontalLinesVisible;
    }

    public boolean getVerticalLinesVisible(){
        return this.verticalLinesVisible;
    }

    public int getResizeMode(){
        return resizeMode;
    }

    /**
     * Values other than the three modes are rejected, and RESIZE_OFF is ignored when it is already
     * set; FIT and SUBSEQUENT always pass, even when unchanged, so setting them again forces a
     * fresh refit.
     */
    public void setResizeMode(int resizeMode){
        if((resizeMode == this.resizeMode || resizeMode != RESIZE_OFF) && 
        (resizeMode != RESIZE_FIT && resizeMode != RESIZE_SUBSEQUENT)){
            return;
        }
        int oldValue = this.resizeMode;
        this.resizeMode = resizeMode;
        firePropertyChange(RESIZE_MODE, oldValue, resizeMode);
        resizeColumns(-1);
        RepaintManager.currentManager().proceedValidateRequests();
        updateTable();
        if(this.tableHeader != null){
            this.tableHeader.updateTable();
        }
    }

    /**
     * A null renderer removes the mapping for the class. Otherwise the renderer is registered,
     * marked as not updated, and the row height is recomputed.
     */
    public void setColumnRenderer(Class clazz, TableCellRenderer renderer){
        if(renderer != null){
            renderers.put(clazz, renderer);
            renderersUpdate.put(renderer, Boolean.FALSE);
            recalculateRowHeight();
            return;
        }
        renderers.remove(clazz);
    }

    /**
     * Searches the class, then each superclass; the result is null when nothing up to Object is
     * registered, because Object's superclass is null. An interface type has a null superclass, so
     * only its own entry is checked.
     */
    public TableCellRenderer getColumnRenderer(Class clazz){
        if(clazz == null){
            return null;
        }
        Object r = renderers.get(clazz);
        if(r != null){
            return(TableCellRenderer)r;
        }
        return getColumnRenderer(clazz.getSuperclass());
    }

    /**
     * Only per-column cell renderers are measured, and each must be a Component for the cast to
     * succeed. The tallest preferred height becomes the row height, but only when it is greater
     * than 1.
     */
    public void recalculateRowHeight(){
        int height = 0;
        Component rendComp = null;
        for(int i = 0; i < getColumnModel().getColumnCount(); i++){
            rendComp =(Component)getColumn(i).getCellRenderer();
            if(rendComp != null){
                height = Math.max(height, rendComp.getPreferredSize().height);
            }
        }
        if(height>1)
            setRowHeight(height);
    }
    
    /**
     * Any open editor is removed first, because its row or column may no longer exist. The row
     * header is refreshed after every kind of change.
     */
    public void tableChanged(TableModelEvent e){
        removeEditor();
        int type = e.getType();
        // type 0: update, 1: insert, -1: delete; column -2 with first row -1 means the whole structure changed
        if(type == 0 && e.getColumn() == -2 && 
        e.getFirstRow() == -1){
            rebuildColumnData();
        }else if(type == 1){
            tableRowsInserted(e);
        }else if(type == -1){
            tableRowsDeleted(e);
        }else{
            updateTable();
        }
        PRowHeader rh = getRowHeader();
        if(rh != null)
            rh.updateTable();
    }

    /**
     * A negative first row is treated as 0 and a negative last row as the last row. The repaint
     * covers everything from the first inserted row to the end; for example, rowHeight 18, first
     * row 3 and 10 rows give y = 54 and height 126. Selected cells in the inserted range are
     * removed.
     */
    private void tableRowsInserted(TableModelEvent e){
        removeEditor();
        int startRow = e.getFirstRow();
        int endRow = e.getLastRow();
        int rowHeight = 0;
        if(startRow < 0){
            startRow = 0;
        }
        rowHeight = getRowHeight();
        Rectangle damaged = PGUIUtilities.getRectangle(0, startRow * rowHeight, getColumnModel().getTotalColumnWidth(),
        (getRowCount() - startRow) * rowHeight);
        if(selectionModel != null){
            if(endRow < 0){
              endRow = getRowCount() - 1;
            }
            selectionModel.removeRect(new TableCell(startRow, 0), new TableCell(endRow, getColumnCount() - 1));
        }
        revalidate();
        repaint(damaged);
    }

    private void tableRowsDeleted(TableModelEvent e){
        removeEditor();
        int startRow = e.getFirstRow();
        int endRow = e.getLastRow();
        int rowHeight = 0;
        if(startRow < 0){
          startRow = 0;
        }
        // The row count before deletion is rebuilt by adding the deleted rows back, so the repaint
        // also clears rows that are now gone. Example: 10 rows left after deleting 2 to 4 gives
        // 13, so y = 36 and height (13-2)*18 = 198.
        int oldRowCount = getRowCount()+(endRow - startRow + 1);
        rowHeight = getRowHeight();
        Rectangle damaged = PGUIUtilities.getRectangle(0, startRow * rowHeight, getColumnModel().getTotalColumnWidth(),
        (oldRowCount - startRow) * rowHeight);
        if(selectionModel != null){
                if(endRow < 0){
                        endRow = getRowCount() - 1;
                        }
            selectionModel.removeRect(new TableCell(startRow, 0), new TableCell(endRow, getColumnCount() - 1));
        }
        revalidate();
        repaint(damaged);
    }

    /**
     * Discards every existing column, including any custom renderers, editors and widths, and
     * creates one TableColumn per model column index. The listener is detached meanwhile so that
     * columnAdded and columnRemoved do not clear and refit once per column; a single refit follows
     * at the end.
     */
    public void rebuildColumnData(){
        clearSelection();
        TableModel model = getModel();

        if(model != null){
           TableColumnModel columnM = getColumnModel();
           columnM.removeColumnModelListener(this);
           while(columnM.getColumnCount() > 0){
                columnM.removeColumn(columnM.getColumn(0));
                }
           for(int i = 0; i < model.getColumnCount(); i++){
                addColumn(new TableColumn(i));
                }
           columnM.addColumnModelListener(this);
           resizeColumns(-1);
           updateTable();
        }
    }

    /**
     * Clears the selection, since column indexes have shifted, and refits the widths to include
     * the new column.
     */
    public void columnAdded(TableColumnModelEvent e){
        clearSelection();
        resizeColumns(-1);
        updateTable();
        return;
    }

    public void columnRemoved(TableColumnModelEvent tablecolumnmodelevent){
        clearSelection();
        resizeColumns(-1);
        updateTable();
    }

    /**
     * Repaints the rectangle that spans from the first changed cell's top-left corner to the last
     * cell's bottom-right corner. Example: with widths 100,80,60 and rows of 18, cells (1,0) to
     * (3,2) give x 0, y 18, width 240 and height 54. Nothing is repainted if either column is out
     * of range.
     */
    public void valueChanged(TableSelectionEvent tableselectionevent){
        Rectangle firstRect = getCellBounds(tableselectionevent.getFirstRow(), 
        tableselectionevent.getFirstCell().column);
        Rectangle lastRect = getCellBounds(tableselectionevent.getLastRow(), 
        tableselectionevent.getLastCell().column);
        if(firstRect != null && lastRect != null){
            firstRect.width = lastRect.x+lastRect.width-firstRect.x;
            firstRect.height = lastRect.y+lastRect.height-firstRect.y;
            repaint(firstRect);
        }
        return;
    }

    public void updateTable(){
        revalidate();
        repaint();
    }

    public Class getClassForColumn(int i){
        return getModel().getClassForColumn(i);
    }

    /**
     * Argument i, the row, is not used. The order is the column's own renderer, then the renderer
     * for the model's column class searched up its superclasses, and finally the Object renderer;
     * a missing column yields null.
     */
    public TableCellRenderer getCellRenderer(int i, int j){
        TableColumn tablecolumn = getColumn(j);
        if(tablecolumn == null){
            return null;
        }
        TableCellRenderer renderer = tablecolumn.getCellRenderer();
        if(renderer == null){
            Class clazz = getClassForColumn(j);
            renderer = getDefaultRenderer(clazz);
        }
        if(renderer == null){
            renderer = getColumnRenderer(objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object"))); 
       }
        return renderer;
    }

    public TableCellRenderer getDefaultRenderer(Class clazz){
        if(clazz == null){
            return null;
        }
        Object o = renderers.get(clazz);
        if(o != null){
            return(TableCellRenderer)o;
        }
        return getDefaultRenderer(clazz.getSuperclass());
    }

    /**
     * The value is read only for an in-range cell, otherwise null is passed. The focus flag is
     * true only for the anchor cell while the table has focus.
     */
    public Component prepareRenderer(TableCellRenderer renderer, int i, int j){
        if(renderer == null){
            return null;
        }
        Object value = null;
        if(i >= 0 && i < getRowCount() && j >= 0 && j < getColumnCount()){
            value = getCellValue(i, j);
        }
        return renderer.getTableCellRendererComponent(this, value, isCellSelected(i, j),
        selectionModel.isAnchorTableCell(i, j) && hasFocus(), i, j);
    }

    public Color getSelectionForeground(){
        return this.selectionForeground;
    }

    public void setSelectionForeground(Color color){
        Color oldValue = selectionForeground;
        this.selectionForeground = color;
        firePropertyChange(TABLE_SELECTION_FOREGROUND_CHANGED, oldValue, color);
        repaint();
    }

    public Color getSelectionBackground(){
        return this.selectionBackground;
    }

    public void setSelectionBackground(Color color){
        Color oldValue = selectionBackground;
        this.selectionBackground = color;
        firePropertyChange(TABLE_SELECTION_BACKGROUND_CHANGED, oldValue, color);
        repaint();
    }

    public int getRowCount(){
        return getModel().getRowCount();
    }

    public int getColumnCount(){
        return getColumnModel().getColumnCount();
    }

    public Object getCellValue(int i, int j){
        return getModel().getCellValue(i, j);
    }

    public void setCellValue(Object par, int i, int j){
        getModel().setCellValue(par, i, j);
    }

    public boolean isCellEditable(int i, int j){
        return getModel().isCellEditable(i, j);
    }

    public String getNameForColumn(int i){
        return getModel().getNameForColumn(i);
    }

    public void addColumn(TableColumn col){
        String colName = getModel().getNameForColumn(col.getColumnIndex());
        if(col.getHeaderValue() == null){
            col.setHeaderValue(colName);
        }
        getColumnModel().addColumn(col);
    }

    public void removeColumn(TableColumn column){
        getColumnModel().removeColumn(column);
    }

    /**
     * Argument i is the x coordinate, mapped to a column, and j is the y coordinate, mapped to a
     * row.
     */
    public TableCell getCellAtXY(int i, int j){
        return new TableCell(getRowAtY(j), getColumnAtX(i));
    }

    public int getColumnAtX(int i){
        return getColumnModel().getColumnIndexAtX(i);
    }

    /**
     * The negative check is needed because Java division truncates toward zero, so y = -1 would
     * otherwise give row 0. Example: rowHeight 18 maps y 40 to row 2, and any y at or past the
     * last row gives -1.
     */
    public int getRowAtY(int i){
        int j = i / rowHeight;
        if(i < 0){
            return -1;
        }
        if(j >= getRowCount()){
            return-1;
        }
        return j;
    }

    public Rectangle getCellBounds(TableCell tablecell){
        if(tablecell == null){
            return null;
        }else{
            return getCellBounds(tablecell.row, tablecell.column);
        }
    }

    /**
     * Returns null for an invalid column but does not check the row. The x position is the sum of
     * the widths before column j; for example, widths 100 and 80 put column 2 at x = 180, and row
     * 3 with height 18 at y = 54.
     */
    public Rectangle getCellBounds(int i, int j){
        if(j < 0 || j > getColumnModel().getColumnCount() - 1){
            return null;
        }
        Rectangle rectangle = PGUIUtilities.getRectangle(0, 0, 0, 0);
        rectangle.height = getRowHeight();
        rectangle.y = i * rectangle.height;
        rectangle.width = getColumn(j).getWidth();
        for(int k = 0; k < j; k++){
            rectangle.x += getColumn(k).getWidth();
        }
        return rectangle;
    }

    public void setResizable(boolean flag){
        boolean oldValue = getColumnModel().isResizable();
        getColumnModel().setResizable(flag);
        firePropertyChange(RESIZABLE, oldValue, flag);
    }


    public boolean isResizable(){
        return getColumnModel().isResizable();
    }

    /**
     * Returns -1 if no refit has happened yet.
     */
    public int getTotalColumnsWidth(){
        return totalColumnsWidth;
    }

    /**
     * Inside a viewport, the width is the fitted column total plus the vertical scroll bar's
     * preferred width when that bar currently has a nonzero width, and the height comes from
     * viewportSize. Anywhere else the result is 0 by 0.
     */
    public Dimension getScrollableSize(){
        Container container = getParent();
        if(container != null && container instanceof PViewport){
            PViewport portView =(PViewport)container;
            int sbWidth = 0;
            if(portView.getParent() instanceof PScrollPane){
                PScrollPane parent =(PScrollPane)portView.getParent();
                if(parent.getScrollBar(Scrollbar.VERTICAL).getWidth()!=0){
                    sbWidth = parent.getScrollBar(Scrollbar.VERTICAL).getPreferredSize().width;
                }
            }
            return new Dimension(totalColumnsWidth+sbWidth, viewportSize.height);
        }else{
            return new Dimension(0, 0);
        }
    }

    public void setPreferredScrollableViewportSize(Dimension dimension){
        Dimension oldValue = viewportSize;
        viewportSize = dimension;
        firePropertyChange(PREFERRED_SCROLLABLE_VIEWPORT_SIZE, oldValue, dimension);
    }

    /**
     * A horizontal step is a fixed 100 pixels and a vertical step is one row.
     */
    public int getScrollableUnitIncrement(Rectangle rectangle, int i, int j){
        if (i == Scrollbar.HORIZONTAL) return 100;
        return rowHeight;
    }

    /**
     * A vertical page is the visible height rounded down to whole rows, but at least one row:
     * height 100 with rows of 18 gives 90. A horizontal page is the visible width.
     */
    public int getScrollableBlockIncrement(Rectangle rectangle, int i, int j){
        if (i == Scrollbar.VERTICAL){
            int n = getRowHeight();
            if(n > 0){
                return Math.max(n, rectangle.height / n * n);
            }else{
                return rectangle.height;
            }
        } else {
            return rectangle.width;
        }
    }

    /**
     * In both fit modes the viewport keeps the table at its own width; only RESIZE_OFF lets it
     * scroll horizontally.
     */
    public boolean getScrollableFitsWidth(int i){
         if(resizeMode == RESIZE_OFF){
            return false;
         }else{
            return true;
         }
    }

    public boolean getScrollableFitsHeight(int i){
        return false;
    }

    /**
     * After the default fields are read, the UI is reinstalled unless a subclass changed the UI
     * key, and the default editor and renderers are created again.
     */
    private void readObject(ObjectInputStream objectinputstream)throws IOException, ClassNotFoundException{
        objectinputstream.defaultReadObject();
        if(ui != null && getUIKey().equals(uiKey)){
            ui.installUI(this);
        }
        createDefaultEditors();
        createDefaultRenderers();
    }

    private void writeObject(ObjectOutputStream objectoutputstream)throws IOException{
        objectoutputstream.defaultWriteObject();
        if(ui != null && getUIKey().equals(uiKey)){
            ui.installUI(this);
        }
    }
    
    /**
     * Returns -1 when no UI is installed; otherwise the UI's editing column.
     */
    public int getEditingColumn(){
        TableUI tui = (TableUI)getUI();
        if(tui == null){
            return -1;
        }
        return tui.getEditingColumn();
    }
    
    public int getEditingRow(){
        TableUI tui = (TableUI)getUI();
        if(tui == null){
            return -1;
        }
        return tui.getEditingRow();
    }
    
    public boolean isSelectionEnabled(){
        return getSelectionModel().isSelectionEnabled();
    }
    
    public void setSelectionEnabled(boolean enabled){
        boolean oldValue = getSelectionModel().isSelectionEnabled();
        getSelectionModel().setSelectionEnabled(enabled);
        firePropertyChange(SELECTION_ENABLED, oldValue, enabled);
    }
    
    public String getToolTipText(MouseEvent e){
        TableUI tui = (TableUI)getUI();
        if(tui == null){
            return null;
        }
        return tui.getToolTipText(e);
    }

    public Point getToolTipLocation(MouseEvent evt){
        TableUI tui = (TableUI)getUI();
        if(tui == null){
            return null;
        }
        return tui.getToolTipLocation(evt);
    }

    public PComponent getToolTipComponent(MouseEvent evt){
        TableUI tui = (TableUI)getUI();
        if(tui == null){
            return null;
        }
        return tui.getToolTipComponent(evt);
    }
    
    /**
     * Called by a cell editor when it finishes; unlike stopEditing, this reports an edit that has
     * already stopped to the UI's editingHasStopped.
     */
    public void editingStopped(ChangeEvent ce){
        TableUI tui = (TableUI)getUI();
        if(tui == null){
            return;
        }
        tui.editingHasStopped(ce);
    }
    
    /**
     * The cancel counterpart of editingStopped, forwarded to editingHasCanceled.
     */
    public void editingCanceled(ChangeEvent ce){
        TableUI tui = (TableUI)getUI();
        if(tui == null){
            return;
        }
        tui.editingHasCanceled(ce);
    }
    
    public boolean isMousePressSelecting(){
        return mousePressSelecting;
    }
    
    /**
     * Fires a property change only when the value differs.
     */
    public void setMousePressSelecting(boolean mousePressSelecting){
        if(this.mousePressSelecting == mousePressSelecting){
            return;
        }
        boolean oldValue = this.mousePressSelecting;
        this.mousePressSelecting = mousePressSelecting;
        firePropertyChange(MOUSE_PRESS_SELECTING, oldValue, mousePressSelecting);
    }
    
    public void setSelection(TableCell firstCell, TableCell lastCell){
        selectionModel.setSelection(firstCell, lastCell);
    }
    
    public boolean isAnchorTableCell(int row, int column){
        return getSelectionModel().isAnchorTableCell(row, column);
    }
    
    public void setAnchorTableCell(TableCell tableCell){
        getSelectionModel().setAnchorTableCell(tableCell);
    }
    
    /**
     * Does nothing on an empty table. Out-of-range rows are clamped, so 15 on a 10-row table
     * scrolls to row 9, and column 0's bounds give the rectangle to show.
     */
    public void scrollRowToVisible(int row){
        final int nRows = getRowCount();
        if (nRows <= 0) {
            return;
        }
        row = (row < 0) ? 0 : ((row >= nRows) ? nRows - 1 : row);
        Rectangle cellBounds = getCellBounds(row, 0);
        scrollRectToVisible(cellBounds);
    }
    
    /**
     * A missing class is rethrown as NoClassDefFoundError, so callers need no checked-exception
     * handling.
     */
    static Class classForName(String s){try{
            return Class.forName(s);
    }catch(ClassNotFoundException _ex){
        throw new NoClassDefFoundError(_ex.getMessage());
    }
}
}
