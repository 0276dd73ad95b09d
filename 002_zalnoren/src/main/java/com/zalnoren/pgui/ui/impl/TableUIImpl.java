/*
 * Draws a PTable and turns keyboard, mouse and focus input into selection changes and cell
 * editing. installUI attaches a renderer pane, scratch rectangles, default colors, listeners and
 * key bindings to the table. uninstallUI removes them in the same stages and drops the table
 * reference last. Key bindings map to CursorAction and PageAction instances, which compute a row
 * and column increment and then run the shared private select and moveAnchor logic; mouse presses
 * and drags use the same logic. Painting walks only the rows and columns that meet the clip,
 * reusing columnRect and cellRect, and the cell at editingRow/editingColumn is given to the live
 * editor component instead of a renderer. Editing state is held in cellEditor, editorComponent,
 * editingRow and editingColumn, which beginEditing sets together and removeEditor clears together.
 */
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
 * The UI implementation for Table component. 
 */

public class TableUIImpl extends ComponentUIImpl implements TableUI, CellEditorListener, Serializable, FocusListener, 
        MouseListener, MouseMotionListener {

    /**
     * Key-bound action that moves the selection by incRow/incColumn from the anchor or lead cell.
     * toggle and extend are passed on to select unchanged. cycle instead moves only the anchor,
     * wrapping through the selected cells inside the selection's min/max box.
     */
    protected class CursorAction implements ActionListener, Serializable {

        /**
         * Rows added per key press; negative values move up. PageAction rewrites it before each
         * run when its vertical flag is set.
         */
        protected int incRow;

        /**
         * Columns added per key press; negative values move left. PageAction rewrites it when its
         * horizontal flag is set.
         */
        protected int incColumn;

        /**
         * Passed to select as its toggle flag, which adds or removes a single cell instead of
         * replacing the selection.
         */
        protected boolean toggle = false;

        /**
         * When true, the selection becomes a range from the anchor to the target cell. It also
         * makes actionPerformed seed cell (0,0) when the selection is empty.
         */
        protected boolean extend = false;

        /**
         * When true, only the anchor moves, stepping through selected cells inside the selection
         * box; the selection itself is left as it is.
         */
        protected boolean cycle = false;

        /**
         * select is stored as toggle and rangeExtend as extend. For example, Tab is bound with (0,
         * 1, false, false, true): one column right, cycling.
         */
        public CursorAction(int newIncRow, int newIncColumn, boolean select, boolean rangeExtend, boolean cycle) {
            this.incRow = newIncRow;
            this.incColumn = newIncColumn;
            this.toggle = select;
            this.extend = rangeExtend;
            this.cycle = cycle;
        }

        /**
         * Steps p horizontally by incColumn inside the box minCell..maxCell, and changes and
         * returns p itself. Past the right edge it wraps to the left column of the next row; past
         * the left edge it wraps to the right column of the previous row. Leaving the box
         * vertically jumps to the opposite corner. With box (0,0)-(2,3) and step 1, p=(1,3)
         * becomes (2,0), and p=(2,3) becomes (3,0) and then (0,0).
         */
        private TableCell findHCell(TableCell minCell, TableCell maxCell, TableCell p, int incColumn) {
            p.column += incColumn;
            if (p.column > maxCell.column) {
                p.column = minCell.column;
                p.row++;
            } else if (p.column < minCell.column) {
                p.column = maxCell.column;
                p.row--;
            }
            if (p.row < minCell.row) {
                p.column = maxCell.column;
                p.row = maxCell.row;
            } else if (p.row > maxCell.row) {
                p.column = minCell.column;
                p.row = minCell.row;
            }
            return p;
        }

        /**
         * Creates a new cell at (row, column) and applies findHCell until the cell is both
         * selected in the model and selectable. The step comes before the first test, so the start
         * cell is returned only after a full wrap. The result is never null.
         */
        private TableCell findNextCell(TableCell minCell, TableCell maxCell, int row, int column) {
            TableCell p = new TableCell(row, column);
            TableSelectionModel selModel = table.getSelectionModel();
            do {
                findHCell(minCell, maxCell, p, incColumn); 
            } while (!selModel.isSelectedXY(p.row, p.column) || !isCellSelectable(p.row, p.column));
            return p;
        }

        /**
         * With cycle, finds the next selected cell inside the selection's min/max bounds, makes it
         * the anchor and scrolls to it, without touching the selection. Otherwise it adds
         * incR/incC to (row, col), clips the result to the table, tries a detour if the target is
         * not selectable, then sets the anchor there and scrolls to it.
         */
        protected void moveAnchor(int row, int col, int incR, int incC, boolean cycle) {
            TableSelectionModel selModel = table.getSelectionModel();
            if (cycle) {
                TableCell minCell = selModel.getMinTableCellSelection();
                TableCell maxCell = selModel.getMaxTableCellSelection();
                TableCell p = findNextCell(minCell, maxCell, row, col);
                if (p != null) {
                    table.setAnchorTableCell(p);
                    scrollToCell(p.row, p.column);
                    // p was just passed to setAnchorTableCell; it and the min and max cells are
                    // handed to Recycler and not used again in this method.
                    Recycler.recycle(p);
                }

                Recycler.recycle(minCell);
                Recycler.recycle(maxCell);
            } else {
                int origR = row;
                int origC = col;

                // Clipping keeps the target inside 0..count-1. For example, Up on row 0 gives
                // clip(0, rows-1, -1) = 0, so the anchor stays on row 0.
                row = clipRows(row + incR);
                col = clipColumns(col + incC);
                if (!isCellSelectable(row, col)) {
                    TableCell checkP = new TableCell(origR, origC);
                    TableCell p = getSelectableCell(row, col);
                    // The detour is taken only when getSelectableCell maps the blocked target back
                    // onto the starting cell, which means the move would otherwise go nowhere;
                    // getNextSelectableCell then supplies the alternative.
                    if ((p != null) && (checkP != null) && (checkP.equals(p))) {
                        TableCell next = getNextSelectableCell(origR, origC, incR, incC);
                        if (next != null) {
                            row = next.row;
                            col = next.column;
                        }
                    }
                }
                table.setAnchorTableCell(new TableCell(row, col));
                scrollToCell(row, col);
                // Only horizontal moves call the shared NameSearchManager search with a null
                // argument for this table; vertical moves leave it alone.
                if (incC != 0) {
                    NameSearchManager.getShared().search(table, null);
                }
            }
        }

        /**
         * With zero rows the range is 0..-1, so clip returns 0 for negative input and -1
         * otherwise. actionPerformed returns before this can happen because it exits on an empty
         * table.
         */
        private int clipRows(int r) {
            return clip(0, table.getRowCount() - 1, r);
        }

        private int clipColumns(int c) {
            return clip(0, table.getColumnCount() - 1, c);
        }

        /**
         * The lower bound is tested first. For example, clip(0, 9, 12) = 9 and clip(0, 9, -3) = 0.
         */
        private int clip(int min, int max, int num) {
            if (num < min) {
                return min;
            } else if (num > max) {
                return max;
            }
            return num;
        }

        /**
         * Clips both coordinates to the table, then calls the outer select. select may move the
         * cell to a selectable one and scrolls to the requested position.
         */
        protected void selectCell(int row, int column, boolean toggle, boolean extend) {
            row = clipRows(row);
            column = clipColumns(column);
            select(row, column, toggle, extend);
        }

        /**
         * Returns when selection is disabled or the table has no rows. Any active edit is
         * committed first. For extend or cycle on an empty selection, (0,0) is selected as a seed.
         * Then the action either cycles the anchor or selects the next cell and moves the anchor
         * to follow it.
         */
        public void actionPerformed(ActionEvent e) {
            if (!table.isSelectionEnabled() || table.getRowCount() == 0) {
                return;
            }
            if (table.isEditing()) {
                // If the table still reports editing after editingStopped, the key press is
                // dropped rather than moving away from the open editor.
                editingStopped(null);
                if (table.isEditing()) {
                    return;
                }
            }
            // Seeding (0,0) gives extend and cycle an anchor and lead to start from when nothing
            // is selected yet.
            if (table.isSelectionEmpty() && (extend || cycle)) {
                select(0, 0, false, false);
            }

            TableSelectionModel selModel = table.getSelectionModel();
            TableCell anchor = selModel.getAnchorTableCell();
            TableCell lead = selModel.getLeadTableCell();
            // dirX is true when the selection mode equals 0. In that mode extension starts from
            // the anchor and the anchor follows each move. In any other mode extension starts from
            // the lead and the anchor stays fixed.
            boolean dirX = (selModel.getSelectionMode() == 0 ? true : false);
            if (cycle) {
                moveAnchor(anchor.row, anchor.column, incRow, incColumn, cycle);
            } else {
                TableCell from = extend && !dirX ? lead : anchor;
                // getNextSelectableCell returns null in this class, so the else branch runs: it
                // selects from plus the increment, and selectCell clips that to the table.
                TableCell sell = getNextSelectableCell(from.row, from.column, incRow, incColumn);
                if (sell != null) {
                    selectCell(sell.row, sell.column, toggle, extend);
                } else {
                    selectCell(from.row + incRow, from.column + incColumn, toggle, extend);
                }
                // Plain moves, and extensions in mode 0, also shift the anchor by the same
                // increment from its old position. Extensions in other modes leave the anchor
                // where it is, so the range grows from it.
                if (!extend || dirX) {
                    moveAnchor(anchor.row, anchor.column, incRow, incColumn, cycle);
                }
            }

            // The anchor and lead fetched above are handed to Recycler once both branches are done
            // with them.
            Recycler.recycle(anchor);
            Recycler.recycle(lead);
        }

    }

    /**
     * Turns Page Up/Down and Home/End into increments and then runs CursorAction. With maximum,
     * the increment is the full row or column count, which the later clipping turns into the first
     * or last index. Otherwise, the lead cell's pixel position is shifted by one viewport and
     * mapped back to a row or column. The action starts with zero increments and no toggle or
     * cycle.
     */
    protected class PageAction extends CursorAction {

        /**
         * True moves down or right; false moves up or left.
         */
        protected boolean increase;

        /**
         * True jumps to the first or last row or column; false moves by one viewport.
         */
        protected boolean maximum;

        /**
         * When set, incRow is recomputed before each run; otherwise it stays 0.
         */
        protected boolean vertical;

        /**
         * When set, incColumn is recomputed before each run; otherwise it stays 0.
         */
        protected boolean horizontal;

        /**
         * For example, Ctrl+Shift+End is bound with (true, true, true, true, true): extend the
         * selection to the last row and the last column.
         */
        public PageAction(boolean extend, boolean increase, boolean maximum, boolean vertical, boolean horizontal) {
            super(0, 0, false, extend, false);
            this.increase = increase;
            this.maximum = maximum;
            this.vertical = vertical;
            this.horizontal = horizontal;
        }

        /**
         * Applies the same guards as CursorAction, then overwrites the increments for this key,
         * then lets super.actionPerformed perform the move.
         */
        public void actionPerformed(ActionEvent e) {
            if (table.getRowCount() == 0 || !table.isSelectionEnabled()) {
                return;
            }
            if (table.isEditing()) {
                editingStopped(null);
                if (table.isEditing()) {
                    return;
                }
            }
            if (table.isSelectionEmpty() && (extend || cycle)) {
                select(0, 0, false, false);
            }
            // For example, with 50 rows and vertical Home from row 37: incRow = -50, so 37 - 50 =
            // -13, which clips to row 0. For End, incRow = 50 and 87 clips to row 49.
            if (maximum) {
                if (vertical) {
                    incRow = table.getRowCount();
                    if (!increase) {
                        incRow = -incRow;
                    }
                }
                if (horizontal) {
                    incColumn = table.getColumnCount();
                    if (!increase) {
                        incColumn = -incColumn;
                    }
                }
            } else {
                Rectangle visible = table.getVisibleRect();
                // A lead coordinate of -1 means no lead cell. It is treated as 0 for measuring,
                // and resetL records that this happened.
                TableCell p = table.getSelectionModel().getLeadTableCell();

                boolean resetL = false;
                if (p.row == -1) {
                    p.row = 0;
                    resetL = true;
                }
                if (p.column == -1) {
                    p.column = 0;
                    resetL = true;
                }

                if (horizontal) {
                    // Adds the viewport height, negated when moving back, to the lead cell's x.
                    // Results past the table width snap to the last column and negative results to
                    // column 0.
                    int dif = visible.height;
                    if (!increase) {
                        dif = -dif;
                    }
                    dif = table.getCellBounds(p.row, p.column).x + dif;

                    int column;
                    if (dif >= table.getWidth()) {
                        column = table.getColumnCount() - 1;
                    } else if (dif < 0) {
                        column = 0;
                    } else {
                        column = table.getColumnAtX(dif);
                    }
                    if (column == -1) {
                        return;
                    }
                    incColumn = column - (resetL ? -1 : p.column);
                }
                if (vertical) {
                    // Page Down adds one viewport height to the lead cell's y. Page Up subtracts
                    // the viewport height but adds back one row height. For example, with viewport
                    // 200, row height 20 and lead y = 400, Page Down looks up y = 600 and Page Up
                    // looks up y = 220.
                    int dif = visible.height;
                    if (!increase) {
                        dif = -dif + table.getRowHeight();
                    }
                    dif = table.getCellBounds(p.row, p.column).y + dif;

                    int row;
                    // A y past the table height selects the last row and a negative y selects row
                    // 0. If getRowAtY returns -1, the whole action is abandoned.
                    if (dif >= table.getHeight()) {
                        row = table.getRowCount() - 1;
                    } else if (dif < 0) {
                        row = 0;
                    } else {
                        row = table.getRowAtY(dif);
                    }
                    if (row == -1) {
                        return;
                    }
                    incRow = row - (resetL ? -1 : p.row);
                }
            }
            super.actionPerformed(e);
        }

    }


    /**
     * Bound to Ctrl+A; all work is done by table.selectAll.
     */
    protected class SelectAllAction implements ActionListener, Serializable {

        public SelectAllAction() {
        }

        public void actionPerformed(ActionEvent e) {
            table.selectAll();
        }
    }


    /**
     * Bound to Ctrl+Z; all work is done by table.clearSelection.
     */
    protected class ClearSelectionAction implements ActionListener, Serializable {

        public ClearSelectionAction() {
        }

        public void actionPerformed(ActionEvent e) {
            table.clearSelection();
        }

    }


    /**
     * One shared instance is bound to both Enter and F2. It opens the editor through
     * table.editCell and is enabled only while the table is editable.
     */
    protected class EditAction extends ActionImpl {

        public void actionPerformed(ActionEvent e) {
            table.editCell();
        }

        public boolean isEnabled() {
            return table.isEditable();
        }

    }

    /**
     * Bound to Ctrl plus the keypad add key. It asks the header to fit all columns, does nothing
     * when there is no header, and is enabled only while the table is resizable.
     */
    protected class FitAction extends ActionImpl {

        public FitAction() {
        }

        public void actionPerformed(ActionEvent e) {
            PTableHeader header = table.getHeader();
            if (header != null) {
                header.fitAllColumns();
            }
        }

        public boolean isEnabled() {
            return table.isResizable();
        }

    }


    /**
     * Set in installUI and set to null in uninstallUI. Nearly every method dereferences it, so
     * they are only valid between those two calls.
     */
    protected PTable table;

    /**
     * Child added to the table in installUI; paintCell draws every non-edited cell through it.
     */
    protected CellRendererPane rendererPane;

    /**
     * This field and the next two point at this UI object itself; keeping them lets
     * uninstallListeners remove exactly the objects that were added.
     */
    protected FocusListener focusListener;

    protected MouseListener mouseListener;

    protected MouseMotionListener mouseMotionListener;

    /**
     * Non-null while an edit is open. beginEditing replaces it only after the current editor's
     * stopCellEditing returns true.
     */
    protected TableCellEditor cellEditor;

    /**
     * isEditing is decided by this field alone; paint and paintCell dereference it while the table
     * reports editing.
     */
    protected Component editorComponent;

    /**
     * -1 when no cell is being edited; reset by removeEditor.
     */
    protected int editingColumn = -1;

    /**
     * -1 when no cell is being edited. editingHasStopped uses it to write the value back before
     * removeEditor resets it.
     */
    protected int editingRow = -1;

    /**
     * Scratch rectangle reused by paint for each visible column; its contents are only meaningful
     * during one paint call.
     */
    protected Rectangle columnRect;

    /**
     * Scratch rectangle reused by paintColumn for each cell it passes to paintCell.
     */
    protected Rectangle cellRect;

    /**
     * The cell under the mouse at press time. mouseDragged uses it to ignore Ctrl-drags that have
     * not left that cell; it is cleared on release.
     */
    private TableCell pressCell;

    /**
     * Scratch cell overwritten by every select call before it is passed to the selection model.
     */
    private TableCell startP = new TableCell();

    /**
     * True from a processed press until release or click handling ends; mouseDragged acts only
     * while it is set.
     */
    private boolean mousePressed = false;

    /**
     * Returns a new instance for each component, because the UI keeps per-table state such as the
     * editor and the mouse state.
     */
    public static ComponentUI createUI(PComponent c) {
        return new TableUIImpl();
    }

    /**
     * Runs super first, stores the table, adds the renderer pane and allocates the scratch
     * rectangles, and only then installs defaults, listeners and key bindings, all of which use
     * table.
     */
    public void installUI(PComponent c) {
        super.installUI(c);
        table = (PTable) c;

        rendererPane = new CellRendererPane();
        table.add(rendererPane);

        columnRect = PGUIUtilities.getRectangle(0, 0, 0, 0);
        cellRect = PGUIUtilities.getRectangle(0, 0, 0, 0);

        installDefaults();
        installListeners();
        installKeyboardActions();
    }

    /**
     * Reads the Table.* keys from UIManager; both grid line colors come from the single
     * Table.gridColor key.
     */
    protected void installDefaults() {
        table.setForeground(UIManager.getColor("Table.foreground"));
        table.setBackground(UIManager.getColor("Table.background"));
        table.setSelectionForeground(UIManager.getColor("Table.selectionForeground"));
        table.setSelectionBackground(UIManager.getColor("Table.selectionBackground"));
        table.setHorizontalLinesColor(UIManager.getColor("Table.gridColor"));
        table.setVerticalLinesColor(UIManager.getColor("Table.gridColor"));
        table.setFont(UIManager.getFont("Table.font"));
    }

    /**
     * Registers this UI as the table's focus, mouse and mouse-motion listener, and keeps the
     * references for removal.
     */
    protected void installListeners() {
        focusListener = this;
        mouseListener = this;
        mouseMotionListener = this;
        table.addFocusListener(focusListener);
        table.addMouseListener(mouseListener);
        table.addMouseMotionListener(mouseMotionListener);
    }

    /**
     * Each binding gets its own action instance, except that Enter and F2 share one EditAction.
     * CursorAction arguments are (row step, column step, toggle, extend, cycle); PageAction
     * arguments are (extend, increase, maximum, vertical, horizontal). Shift variants extend the
     * selection, Tab and Shift+Tab cycle the anchor, Home/End move across columns, and
     * Ctrl+Home/End move across both axes. uninstallKeyboardActions must list the same keystrokes.
     */
    protected void installKeyboardActions() {
        table.registerKeyboardAction(new CursorAction(-1,  0,  false, false, false), KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), 
                                            1);
        table.registerKeyboardAction(new CursorAction( 0,  1,  false, false, false), KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), 
                                            1);
        table.registerKeyboardAction(new CursorAction( 0, -1,  false, false, false), KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), 
                                            1);
        table.registerKeyboardAction(new CursorAction(1,   0,  false, false, false), KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), 
                                            1);
        table.registerKeyboardAction(new CursorAction(-1,  0, false, true, false), KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK), 
                                            1);
        table.registerKeyboardAction(new CursorAction( 0,  1, false, true, false), KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK), 
                                            1);
        table.registerKeyboardAction(new CursorAction( 0, -1, false, true, false), KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK), 
                                            1);
        table.registerKeyboardAction(new CursorAction( 1,  0, false, true, false), KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK), 
                                            1);
        table.registerKeyboardAction(new CursorAction( 0,  1, false, false, true), KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), 
                                            1);
        table.registerKeyboardAction(new CursorAction( 0, -1, false, false, true), KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK),
                                            1);
        table.registerKeyboardAction(new PageAction(false, true,  false, true, false), KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), 
                                            1);
        table.registerKeyboardAction(new PageAction(false, false, false, true, false), KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP,   0), 
                                            1);
        table.registerKeyboardAction(new PageAction(true,  true,  false, true, false), KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.SHIFT_MASK), 
                                            1);
        table.registerKeyboardAction(new PageAction(true,  false, false, true, false), KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP,   InputEvent.SHIFT_MASK), 
                                            1);
        table.registerKeyboardAction(new PageAction(false, false, true, false, true), KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), 
                                            1);
        table.registerKeyboardAction(new PageAction(false, true,  true, false, true), KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), 
                                            1);
        table.registerKeyboardAction(new PageAction(true,  false, true, false, true), KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.SHIFT_MASK), 
                                            1);
        table.registerKeyboardAction(new PageAction(true,  true,  true, false, true), KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.SHIFT_MASK), 
                                            1);
        table.registerKeyboardAction(new PageAction(false, false, true, true, true), KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK), 
                                            1);
        table.registerKeyboardAction(new PageAction(false, true,  true, true, true), KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK), 
                                            1);
        table.registerKeyboardAction(new PageAction(true,  false, true, true, true), KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), 
                                            1);
        table.registerKeyboardAction(new PageAction(true,  true,  true, true, true), KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), 
                                            1);

        table.registerKeyboardAction(new SelectAllAction(), KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK), 1);
        table.registerKeyboardAction(new ClearSelectionAction(), KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK), 1);

        EditAction editAction = new EditAction();
        table.registerKeyboardAction(editAction, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), 1);
        table.registerKeyboardAction(editAction, KeyStroke.getKeyStroke(KeyEvent.VK_F2,    0), 1);

        table.registerKeyboardAction(new FitAction(), KeyStroke.getKeyStroke(KeyEvent.VK_ADD, InputEvent.CTRL_MASK), 1);
    }

    /**
     * The uninstall steps that use table run first, then the rectangles are handed to Recycler and
     * the renderer pane is removed. table is cleared last because every earlier step dereferences
     * it.
     */
    public void uninstallUI(PComponent c) {
        super.uninstallUI(c);
        uninstallDefaults();
        uninstallListeners();
        uninstallKeyboardActions();
        Recycler.recycle(columnRect);
        Recycler.recycle(cellRect);
        columnRect = cellRect = null;
        
        table.remove(rendererPane);
        rendererPane = null;

        table = null;
    }

    /**
     * Empty, so the colors and font set by installDefaults stay on the table after uninstall.
     */
    protected void uninstallDefaults() {
    }

    protected void uninstallListeners() {
        table.removeFocusListener(focusListener);
        table.removeMouseListener(mouseListener);
        table.removeMouseMotionListener(mouseMotionListener);
        focusListener = null;
        mouseListener = null;
        mouseMotionListener = null;
    }

    /**
     * Mirrors installKeyboardActions keystroke by keystroke; a binding added there without a
     * matching entry here stays registered after uninstall.
     */
    protected void uninstallKeyboardActions() {
        table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
        table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
        table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
        table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
        table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK));
        table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK));
        table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK));
        table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK));
        table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
        table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK));
        table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0));
        table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP,   0));
        table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.SHIFT_MASK));
        table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP,   InputEvent.SHIFT_MASK));
        table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0));
        table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0));
        table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.SHIFT_MASK));
        table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.SHIFT_MASK));
        table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK));
        table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK));
        table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
        table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
        table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F2,    0));
        table.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, InputEvent.CTRL_MASK));
    }

    /**
     * Width is the sum of the columns' minimum widths, skipping null columns; height is rows times
     * row height. For example, minimums 20, 30 and 50 with 10 rows of 16 give 100 x 160. Returns
     * null when there is no column model.
     */
    public Dimension getMinimumSize(PComponent c) {
        int width = 0;
        TableColumnModel cmod = table.getColumnModel();
        if (cmod == null) {
            return null;
        }
        int numColumns = cmod.getColumnCount();
        for (int index = 0; index < numColumns; index++) {
            TableColumn column = cmod.getColumn(index);
            if (column != null) {
                width += column.getMinWidth();
            }
        }
        return new Dimension(width, table.getRowCount() * table.getRowHeight());
    }

    /**
     * Width comes from the table's total column width; height is rows times row height, as in the
     * other size methods.
     */
    public Dimension getPreferredSize(PComponent c) {
        int width = 0;
        TableColumnModel cmod = table.getColumnModel();
        if (cmod == null) {
            return null;
        }
        width = table.getTotalColumnsWidth();
        return new Dimension(width, table.getRowCount() * table.getRowHeight());
    }

    /**
     * Same as getMinimumSize but sums each column's maximum width.
     */
    public Dimension getMaximumSize(PComponent c) {
        int width = 0;
        TableColumnModel cmod = table.getColumnModel();
        if (cmod == null) {
            return null;
        }
        int numColumns = cmod.getColumnCount();
        for (int index = 0; index < numColumns; index++) {
            TableColumn column = cmod.getColumn(index);
            if (column != null) {
                width += column.getMaxWidth();
            }
        }
        return new Dimension(width, table.getRowCount() * table.getRowHeight());
    }

    /**
     * Draws one line at the bottom pixel of each row from topRow to bottomRow, spanning the total
     * column width. For example, with row height 20 and topRow 3, y starts at 60 and the first
     * line is drawn at 80 - 1 = 79.
     */
    protected void paintHorizontalLines(Graphics g, int topRow, int bottomRow) {
        int width = table.getColumnModel().getTotalColumnWidth();
        int rowHeight = table.getRowHeight();
        int y = rowHeight * topRow;
        if (table.getRowCount() < 1) {
            return;
        }
        g.setColor(table.getHorizontalLinesColor());
        for (int row = topRow; row <= bottomRow; row++) {
            y += rowHeight;
            g.drawLine(0, y - 1, width - 1, y - 1);
        }

    }

    /**
     * Draws a line at the right pixel of each non-null column, over the full height of all rows;
     * topRow and bottomRow are not used. For example, widths 50 and 80 give lines at x = 49 and x
     * = 129.
     */
    protected void paintVerticalLines(Graphics g, int topRow, int bottomRow) {
        int x = 0;
        TableColumnModel columnModel = table.getColumnModel();
        int height = table.getRowHeight() * table.getRowCount();
        if (columnModel.getColumnCount() < 1 || table.getRowCount() < 1) {
            return;
        }
        g.setColor(table.getVerticalLinesColor());
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            TableColumn column = columnModel.getColumn(i);
            if (column != null) {
                x += column.getWidth();
                g.drawLine(x - 1, 0, x - 1, height - 1);
            }
        }
    }

    /**
     * Validates any open editor, narrows the clip to the visible area, maps it to a row and column
     * range, paints each column in that range, and then draws the grid lines over the cells.
     */
    public void paint(Graphics g, PComponent c) {

        if (table.isEditing()) {
            editorComponent.validate();
        }

        TableColumnModel columnModel = table.getColumnModel();
        int width = columnModel.getTotalColumnWidth();

        if (width < 1) {
            return;
        }

        Rectangle visible = c.getVisibleRect();

        Rectangle clip = g.getClipBounds();
        // After this call the clip is tested for emptiness, so an area with nothing visible ends
        // painting early.
        PGUIUtilities.computeIntersection(visible.x, visible.y, visible.width, visible.height, clip);

        if (clip.width == 0 || clip.height == 0) {
            return;
        }

        // A clip starting below the last row paints nothing. A clip ending below the last row is
        // cut at the last row.
        int topRow = table.getRowAtY(clip.y);
        if (topRow == -1) {
            return;
        }
        int bottomRow = table.getRowAtY(clip.y + clip.height - 1);
        if (bottomRow == -1) {
            bottomRow = table.getRowCount() - 1;
        }

        int rowHeight = table.getRowHeight();
        int leftColumn = columnModel.getColumnIndexAtX(clip.x);
        int rightColumn = columnModel.getColumnIndexAtX(clip.x + clip.width - 1);
        // A column index of -1 from either edge falls back to the first or the last column.
        if (leftColumn == -1) {
            leftColumn = 0;
        }
        if (rightColumn == -1) {
            rightColumn = table.getColumnCount() - 1;
        }

        // Starts at 0 and adds the widths of all columns left of leftColumn. For example, widths
        // 50, 80 and 60 with leftColumn 2 give x = 130.
        columnRect.x = 0;

        if (leftColumn != 0) {
            for (int index = 0; index < leftColumn; index++) {
                TableColumn column = columnModel.getColumn(index);
                if (column != null) {
                    columnRect.x += column.getWidth();
                }
            }
        }
        // Covers only rows topRow..bottomRow; for example, topRow 3, bottomRow 5 and row height 20
        // give y = 60 and height 60.
        columnRect.y = topRow * rowHeight;
        columnRect.height = (bottomRow - topRow + 1) * rowHeight;

        // x advances by each painted column's width, so the columns are laid out edge to edge;
        // null columns are skipped without advancing.
        for (int column = leftColumn; column <= rightColumn; column++) {
            TableColumn col = columnModel.getColumn(column);
            if (col != null) {
                columnRect.width = col.getWidth();
                paintColumn(g, column, topRow, bottomRow, rowHeight, columnRect);
                columnRect.x += columnRect.width;
            }
        }

        // Grid lines are drawn after all cells so they lie on top of the cell content.
        if (table.getHorizontalLinesVisible()) {
            paintHorizontalLines(g, topRow, bottomRow);
        }

        if (table.getVerticalLinesVisible()) {
            paintVerticalLines(g, topRow, bottomRow);
        }
    }

    /**
     * Copies x, y and width from rect into the shared cellRect with a height of one row, then
     * moves it down one row height for each row from topRow to bottomRow.
     */
    protected void paintColumn(Graphics g, int column, int topRow, int bottomRow, int rowHeight, Rectangle rect) {
        cellRect.x = rect.x;
        cellRect.y = rect.y;
        cellRect.width = rect.width;
        cellRect.height = rowHeight;

        for (int row = topRow; row <= bottomRow; row++) {
            paintCell(g, cellRect, row, column);
            cellRect.y += cellRect.height;
        }
    }

    /**
     * The edited cell gets the editor component placed on its bounds instead of a renderer. The
     * first time a renderer is not marked updated, its component tree UI is refreshed and the
     * renderer is prepared again before the renderer is marked updated.
     */
    protected void paintCell(Graphics g, Rectangle cellRect, int row, int column) {
        if (table.isEditing() && editingRow == row && editingColumn == column) {
            editorComponent.setBounds(cellRect);
            editorComponent.validate();
        } else {
            TableCellRenderer renderer = table.getCellRenderer(row, column);
            Component component = table.prepareRenderer(renderer, row, column);
            if (component != null && !table.isRendererUpdated(renderer)) {
                if (component instanceof PComponent) {
                    PGUIUtilities.updateComponentTreeUI((PComponent)component);
                    component = table.prepareRenderer(renderer, row, column);
                }
                table.setRendererUpdated(renderer, true);
            }
            rendererPane.render(g, component, table, 
                    cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
        }
    }


    public int getEditingColumn() {
        return editingColumn;
    }

    public Component getEditorComponent() {
        return editorComponent;
    }

    public int getEditingRow() {
        return editingRow;
    }

    /**
     * True when either index lies outside 0..count-1; beginEditing uses it to reject such cells.
     */
    private boolean isInvalid(int row, int column) {
        if (row < 0 || row >= table.getRowCount() || column < 0 || column >= table.getColumnCount()) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless both cellEditor and editorComponent are set. If the editor or the table
     * had focus, the table takes focus before the editor component is removed. The cell bounds are
     * read before editingRow/editingColumn are reset to -1, so the repaint covers the cell that
     * was being edited.
     */
    public void removeEditor() {
        Component editor = editorComponent;

        if (cellEditor != null && editor != null) {
            boolean hasFocus = FocusManager.getCurrentManager().getFocusedComponent() == editorComponent || table.hasFocus();
            cellEditor.removeCellEditorListener(TableUIImpl.this);
            
            if (hasFocus) {
                table.requestFocus();
            }
            table.remove(editor);
            editorComponent = null;

            Rectangle cellRect = table.getCellBounds(editingRow, editingColumn);
            cellEditor = null;
            editingColumn = -1;
            editingRow = -1;
            table.setCellEditor(null);
            if (cellRect != null) {
                table.repaint(cellRect);
            }
        }
    }

    /**
     * Returns early for a non-editable or disabled table, a non-editable cell or an out-of-range
     * cell. An open editor must first accept stopCellEditing; if it refuses, nothing changes.
     */
    public void beginEditing(int row, int column, EventObject event) {
        if (!table.isEditable() || !table.isEnabled() || !table.isCellEditable(row, column) || isInvalid(row, column)) {
            return;
        }
        if (cellEditor == null || cellEditor.stopCellEditing()) {
            cellEditor = table.getCellEditor(row, column);
            if (cellEditor != null && cellEditor.isCellEditable(event)) {
                editorComponent = table.prepareEditor(cellEditor, row, column);
                editorComponent.setBounds(table.getCellBounds(row, column));
                // The component stays hidden while it is added and laid out, and is shown only
                // after editingRow/editingColumn and this listener are in place; startCellEditing
                // is called last.
                editorComponent.setVisible(false);
                table.add(editorComponent);
                editorComponent.validate();
                table.setCellEditor(cellEditor);

                editingRow = row;
                editingColumn = column;

                cellEditor.addCellEditorListener(this);
                editorComponent.setVisible(true);
                repaintFocused();
                cellEditor.startCellEditing();
            }
        }
    }

    /**
     * Decided by editorComponent alone, so editing ends as soon as removeEditor clears it.
     */
    public boolean isEditing() {
        if (editorComponent == null) {
            return false;
        }
        return true;
    }

    /**
     * Listener callback, also called with null by key and mouse handlers to commit an open edit.
     * It forwards to table.editingStopped only while an editor is fully set up.
     */
    public void editingStopped(ChangeEvent ev) {
        if (isEditing() && cellEditor != null && editorComponent != null) {
            table.editingStopped(ev);
        }
    }

    /**
     * Forwards to table.editingCanceled only while an editor component exists.
     */
    public void editingCanceled(ChangeEvent ev) {
        if (isEditing()) {
            table.editingCanceled(ev);
        }
    }

    /**
     * The value is written to the table at editingRow/editingColumn before removeEditor resets
     * both to -1; reversing the two steps would write to (-1, -1).
     */
    public void editingHasStopped(ChangeEvent ev) {
        if (cellEditor != null && editorComponent != null) {
            Object value = cellEditor.getValue();
            table.setCellValue(value, editingRow, editingColumn);
            removeEditor();
        }
    }

    /**
     * Removes the editor without reading or storing its value.
     */
    public void editingHasCanceled(ChangeEvent ev) {
        removeEditor();
    }

    /**
     * Repaints only the anchor cell's bounds, if it has any, and then hands the anchor cell to
     * Recycler.
     */
    private void repaintFocused() {
        TableCell anchor = table.getSelectionModel().getAnchorTableCell();
        Rectangle bounds = table.getCellBounds(anchor.row, anchor.column);
        if (bounds != null) {
            table.repaint(bounds);
        }
        Recycler.recycle(anchor);
    }

    /**
     * Repaints the anchor cell when the table gains focus.
     */
    public void focusGained(FocusEvent e) {
        repaintFocused();
    }

    /**
     * Besides repainting the anchor cell, calls the shared NameSearchManager search with a null
     * argument for this table.
     */
    public void focusLost(FocusEvent e) {
        repaintFocused();
        NameSearchManager.getShared().search(table, null);
    }

    /**
     * Set to true on each drag step and back to false on release, on click handling and when the
     * next press arrives.
     */
    private void setValueIsAdjusting(boolean isAdjusting) {
        table.getSelectionModel().setValueIsAdjusting(isAdjusting);
    }

    /**
     * Acts only on left presses and only when the table selects on press; otherwise mouseClicked
     * does the work. pressCell is recorded after processEvent so that mouseDragged can compare
     * against it.
     */
    public void mousePressed(MouseEvent e) {
        if (!PGUIUtilities.isLeftMouseButton(e)) {
            return;
        }
        if (!table.isMousePressSelecting()) {
            return;
        }
        processEvent(e); 
        pressCell = table.getCellAtXY(e.getX(), e.getY());
    }

    /**
     * Ends any earlier pressed and adjusting state, marks the mouse as pressed, and ignores points
     * outside a cell. It commits an open edit, gives the table focus and tries to start editing at
     * the cell. Then it selects the cell: Ctrl toggles it and Shift extends to it. mousePressed is
     * set before the cell check, so a press outside any cell still allows dragging.
     */
    private void processEvent(MouseEvent e) { 
        if (mousePressed) {
            mousePressed = false;
            setValueIsAdjusting(false);
        }

        mousePressed = true;

        TableCell selected = table.getCellAtXY(e.getX(), e.getY());
        if (selected == null || selected.column == -1 || selected.row == -1) {
            return; 
        }
        if (table.isEditing()) {
            editingStopped(null);
            if (table.isEditing()) {
                return;
            }
        }

        table.requestFocus();
        table.editCell(selected.row, selected.column, e);
        CellEditor cellEditor = table.getCellEditor();

        // Stops here when editing began and the editor does not want the cell selected, or when
        // the cell is already selected, so the edit is not disturbed.
        if (cellEditor != null && isEditing() && (!cellEditor.shouldSelectCell(e) || table.isCellSelected(selected.row, selected.column))) {
            return;
        }

        // With Ctrl, the clicked cell becomes the anchor before it is toggled, so a later Shift
        // extension starts from it.
        if (e.isControlDown()) {
            table.setAnchorTableCell(selected);
        }

        select(selected.row, selected.column, e.isControlDown(), e.isShiftDown());
    }

    /**
     * Clears the pressed state, the adjusting flag and pressCell, so a later drag does nothing
     * until the next press.
     */
    public void mouseReleased(MouseEvent e) {
        if (!PGUIUtilities.isLeftMouseButton(e)) {
            return;
        }
        mousePressed = false;
        setValueIsAdjusting(false);
        pressCell = null;
    }

    /**
     * When the table does not select on press, the whole press handling happens here and the
     * pressed state ends at once. mousePressed then stays false during drags, so drag selection
     * works only in press-selecting mode.
     */
    public void mouseClicked(MouseEvent e) {
        if (!PGUIUtilities.isLeftMouseButton(e)) {
            return;
        }
        if (!table.isMousePressSelecting()) {
            processEvent(e); 
            mousePressed = false;
            setValueIsAdjusting(false);
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    /**
     * Only x is clamped to the table width; a y outside the rows makes getCellAtXY yield no cell
     * and the drag step is ignored. Each accepted step extends the selection from the anchor to
     * the cell under the mouse, with the adjusting flag set.
     */
    public void mouseDragged(MouseEvent e) {
        if (!PGUIUtilities.isLeftMouseButton(e)) {
            return;
        }
        if (!mousePressed) {
            return;
        }
        if (table.isEditing()) {
            editingStopped(null);
            if (table.isEditing()) {
                return;
            }
        }
        CellEditor cellEditor = table.getCellEditor();
        if (cellEditor != null && !cellEditor.shouldSelectCell(e)) {
            return;
        }
        int x = e.getX();
        int y = e.getY();

        if (x < 0) { 
            x = 0;
        }
        if (x >= table.getWidth()) {
            x = table.getWidth() - 1;
        }

        TableCell cell = table.getCellAtXY(x, y);
        if (cell == null || cell.column == -1 || cell.row == -1) {
            return;
        }

        // A Ctrl-drag that has not yet left the pressed cell is ignored, so the toggle done on
        // press is not undone.
        if (e.isControlDown() && pressCell != null && pressCell.equals(cell)) {
            return;
        }

        setValueIsAdjusting(true);
        select(cell.row, cell.column, false, true);
    }

    /**
     * Moves the requested cell to a selectable one when needed. Without extend, it either replaces
     * the selection with the cell or, when toggling, removes or adds the cell; a removed cell also
     * becomes the anchor. With extend, the selection becomes the range from the anchor to the
     * cell; in mode 0 the anchor then moves to the cell, and in mode 1 with toggle the lead moves
     * instead.
     */
    private void select(int row, int column, boolean toggle, boolean extend) {
        TableSelectionModel selModel = table.getSelectionModel();
        startP.row = row;
        startP.column = column;

        if (!isCellSelectable(startP.row, startP.column)) {
            TableCell c = getSelectableCell(startP.row, startP.column);
            if (c != null) {
                startP.move(c.row, c.column);
            }
        }
        
        if (!extend) {
            if (!toggle) {
                selModel.setSelection(startP, startP);
            } else {
                if (selModel.isSelectedTableCell(startP)) {
                    selModel.removeSelection(startP, startP);
                    selModel.setAnchorTableCell(startP);
                } else {
                    selModel.addSelection(startP, startP);
                }
            }
        } else {
            TableCell a = selModel.getAnchorTableCell();
            if (!toggle) {
                selModel.setSelection(a, startP);
                if (selModel.getSelectionMode() == 0) {
                    selModel.setAnchorTableCell(startP);
                }
            } else {
                selModel.setSelection(a, startP);
                if (selModel.getSelectionMode() == 1) {

                    selModel.setLeadTableCell(startP);
                } else {
                    selModel.setAnchorTableCell(startP);
                }
            }
        }
        // Scrolls to the row and column passed in, not to a cell chosen by getSelectableCell.
        scrollToCell(row, column);
    }

    /**
     * Does nothing when getCellBounds returns null.
     */
    private void scrollToCell(int row, int column) {
        Rectangle rect = table.getCellBounds(row, column);
        if (rect != null) {
            table.scrollRectToVisible(rect);
        }
    }

    /**
     * Asks the renderer of the cell under the mouse for its tooltip text, using an event in
     * renderer-local coordinates. Returns null outside cells or when the renderer is not a
     * PComponent.
     */
    public String getToolTipText(MouseEvent event) {
        MouseEvent ev = event;
        Rectangle rect = PGUIUtilities.getRectangle(0, 0, 0, 0);
        PComponent renderer  = prepareRendererForToolTip(event, ev, rect);
        if (renderer != null) {
            ev = translateEvent(event, renderer, rect);
        }
        Recycler.recycle(rect);
        if (renderer != null) {
            return renderer.getToolTipText(ev);
        }
        return null;
    }

    /**
     * Same lookup as getToolTipText, but returns the renderer's tooltip component.
     */
    public PComponent getToolTipComponent(MouseEvent event) {
        MouseEvent ev = event;
        Rectangle rect = PGUIUtilities.getRectangle(0, 0, 0, 0);
        PComponent renderer  = prepareRendererForToolTip(event, ev, rect);
        if (renderer != null) {
            ev = translateEvent(event, renderer, rect);
        }
        Recycler.recycle(rect);
        if (renderer != null) {
            return renderer.getToolTipComponent(ev);
        }
        return null;
    }

    /**
     * The renderer's point is relative to the cell and is shifted by the cell origin into table
     * coordinates. For example, a cell at (120, 40) and a renderer point of (5, 10) give (125,
     * 50).
     */
    public Point getToolTipLocation(MouseEvent event) {
        MouseEvent ev = event;
        Rectangle rect = PGUIUtilities.getRectangle(0, 0, 0, 0);
        PComponent renderer = prepareRendererForToolTip(event, ev, rect);
        if (renderer != null) {
            ev = translateEvent(event, renderer, rect);
        }
        Point p = renderer != null ? renderer.getToolTipLocation(ev) : null;
        if (p != null) {
            p.translate(rect.x, rect.y);
        }
        Recycler.recycle(rect);
        return p;           
    }

    /**
     * Prepares the renderer for the cell under the event and copies that cell's bounds into
     * outRect; callers then use outRect, because bounds is handed to Recycler here. Returns null
     * for a null event, a point outside cells, a missing renderer or a renderer that is not a
     * PComponent.
     */
    private PComponent prepareRendererForToolTip(MouseEvent event, MouseEvent outEvent, Rectangle outRect) {
        if (event == null) {
            return null;
        }
        PComponent retVal = null;
        Point p = event.getPoint();
        TableCell cell = table.getCellAtXY(p.x, p.y);
        Rectangle bounds = null;
        if (cell != null && cell.row > -1 && cell.column > -1) {
            TableCellRenderer r = table.getCellRenderer(cell.row, cell.column);
            if (r != null) {
                bounds = table.getCellBounds(cell);
                Component rendered = table.prepareRenderer(r, cell.row, cell.column);
                if (rendered != null && rendered instanceof PComponent) {
                    MouseEvent ev = new MouseEvent(rendered,
                                                event.getID(),
                                                event.getWhen(),
                                                event.getModifiers(),
                                                event.getX() - bounds.x,
                                                event.getY() - bounds.y,
                                                event.getClickCount(),
                                                event.isPopupTrigger());
                    outEvent = ev;
                    retVal = (PComponent)rendered;
                    if (outRect != null) {
                        outRect.setBounds(bounds);
                    }
                }
                if (bounds != null) {
                    Recycler.recycle(bounds);
                }
            }
        }
        return retVal;
    }

    /**
     * Rebuilds the event relative to the cell origin held in rect, with the renderer as source.
     */
    private MouseEvent translateEvent(MouseEvent event, PComponent renderer, Rectangle rect) {
        // For example, an event at (130, 55) with the cell origin at (120, 40) becomes (10, 15) in
        // the renderer.
        return new MouseEvent((Component) renderer, event.getID(), event.getWhen(), event.getModifiers(),
                event.getX() - rect.x, event.getY() - rect.y, event.getClickCount(), event.isPopupTrigger());
    }

    /**
     * Always true here. select, moveAnchor and findNextCell consult it, so an override changes
     * which cells those paths accept.
     */
    public boolean isCellSelectable(int row, int column) {
        return true;
    }

    /**
     * Returns a new cell at the same position. moveAnchor takes its detour only when this result
     * equals the cell the move started from.
     */
    public TableCell getSelectableCell(int row, int column) {
        return new TableCell(row, column);
    }

    /**
     * Always null here, so CursorAction uses the plain increment and moveAnchor keeps the clipped
     * target.
     */
    public TableCell getNextSelectableCell(int row, int column, int incrementRow, int incrementCol) {
        return null;
    }

}
