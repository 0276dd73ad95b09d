/*
 * Renders and edits a tree table: column 0 is drawn by the inherited tree painting, and each
 * further column is drawn by that column's renderer or hosts an in-place cell editor. Each node's
 * data is read as a Vector of per-column values; non-Vector data belongs to column 0 only. Mouse
 * presses and the installed key bindings choose a row and an anchor column, then start either the
 * tree editor (column 0) or a table cell editor (other columns). Table editing state lives in
 * tableCellEditor, tableCellEditorComponent, tableCellEditingRow and tableCellEditingColumn, which
 * are set together in beginTableEditing and reset together in tableEditingHasFinished. Row and
 * node rectangles from the base class are clipped to the right edge of column 0, so tree painting,
 * dashes and expand handles never spill into the other columns.
 */
package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.ActionImpl;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.NameSearchManager;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PTreeTable;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.event.CellEditorListener;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.tree.TreeCellRenderer;
import com.zalnoren.pgui.tree.TreeNode;
import com.zalnoren.pgui.treetable.PTreeTableHeader;
import com.zalnoren.pgui.treetable.TreeTableCellEditor;
import com.zalnoren.pgui.treetable.TreeTableCellRenderer;
import com.zalnoren.pgui.treetable.TreeTableColumn;
import com.zalnoren.pgui.treetable.TreeTableColumnModel;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.TreeTableUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.Serializable;
import java.util.EventObject;
import java.util.Vector;

/**
 * <p>
 * This class represents the UI delegate implementation for PTreeTable. All
 * graphics processing is done by the UI delegate. This class
 * provides all necessary functionality to represent, operate with and layout
 *  PTreeTable.
 * PTreeTable is a PTree component that uses table columns and items.
 */
public class TreeTableUIImpl extends TreeUIImpl implements TreeTableUI, CellEditorListener, Serializable {
    /**
     * A new delegate is returned per component because the instance keeps per-table state such as
     * the editing cell and the cached column model.
     */
    public static ComponentUI createUI(PComponent c) {
        return new TreeTableUIImpl();
    }

    /**
     * treeTable and columnModel are assigned before the base installation because installDefaults
     * and installKeyboardActions in this class dereference treeTable.
     */
    public void installUI(PComponent c) {
        treeTable = (PTreeTable)c;
        columnModel = treeTable.getColumnModel();
        super.installUI(c);
    }

    /**
     * The base uninstall runs first so any callbacks it makes, such as uninstallKeyboardActions,
     * still find treeTable set; only then is the reference dropped.
     */
    public void uninstallUI(PComponent c) {
        super.uninstallUI(c);
        treeTable = null;
    }

    /**
     * Left and Right move the anchor column by one, Home and End jump it to the first or last
     * column, and Ctrl+Home and Ctrl+End select the first or last row. The Roll instances carry
     * the arrow and page keys for vertical movement. Each keystroke maps to one action; a later
     * registration for the same stroke would replace an earlier one.
     */
    protected void installKeyboardActions() {
        treeTable.registerKeyboardAction(new CellMoveAction(1, false, "RIGHT"),
        KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
        0);
        treeTable.registerKeyboardAction(new CellMoveAction(-1, false, "LEFT"),
        KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
        0);
        treeTable.registerKeyboardAction(new Roll( 0, -1, "UP"),
        KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
        0);
        treeTable.registerKeyboardAction(new Roll( 0,  1, "DOWN"),
        KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
        0);
        treeTable.registerKeyboardAction(new Traverse(0, "TOGGLE"),
        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
        0);
        treeTable.registerKeyboardAction(new Roll(-1,  0, "P_UP"),
        KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0),
        0);
        treeTable.registerKeyboardAction(new Roll( 1,  0, "P_DOWN"),
        KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0),
        0);
        treeTable.registerKeyboardAction(new CellMoveAction(-1, true, "HOME"),
        KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0),
        0);
        treeTable.registerKeyboardAction(new CellMoveEndAction(-1, "FIRST_ROW"),
        KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.CTRL_MASK),
        0);
        treeTable.registerKeyboardAction(new CellMoveAction(1, true, "END"),
        KeyStroke.getKeyStroke(KeyEvent.VK_END, 0),
        0);
        treeTable.registerKeyboardAction(new CellMoveEndAction(1, "LAST_ROW"),
        KeyStroke.getKeyStroke(KeyEvent.VK_END, KeyEvent.CTRL_MASK),
        0);
        treeTable.registerKeyboardAction(new Scroll(tree, 0, -10),
        KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.CTRL_MASK),
        0);
        treeTable.registerKeyboardAction(new Scroll(tree, 0, 10),
        KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.CTRL_MASK),
        0);
        treeTable.registerKeyboardAction(new StartEditing("EDIT_NODE"),
        KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0),
        0);
        treeTable.registerKeyboardAction(new CancelEditing("ESCAPE"),
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
        1);
        // The same Expand and Collapse instances are bound to both the plain and the Ctrl variants
        // of the multiply and divide keys, so these pairs behave identically; add and subtract use
        // separate instances built with false.
        Expand noToggleExpand = new Expand(false);
        Collapse noToggleCollapse = new Collapse(false);
        Expand expand = new Expand(true);
        Collapse collapse = new Collapse(true);
        CollapseRootChilds collapseAll = new CollapseRootChilds();
        treeTable.registerKeyboardAction(expand,
        KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, 0),
        0);
        treeTable.registerKeyboardAction(expand,
        KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, KeyEvent.CTRL_MASK),
        0);
        treeTable.registerKeyboardAction(collapse,
        KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, 0),
        0);
        treeTable.registerKeyboardAction(collapse,
        KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, KeyEvent.CTRL_MASK),
        0);
        treeTable.registerKeyboardAction(collapseAll,
        KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK),
        0);
        treeTable.registerKeyboardAction(noToggleExpand,
        KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0),
        0);
        treeTable.registerKeyboardAction(noToggleCollapse,
        KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0),
        0);
    }

    /**
     * Bindings are removed by keystroke, so each stroke here has to match the one used in
     * installKeyboardActions for that binding to be removed.
     */
    protected void uninstallKeyboardActions() {
        treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
        treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
        treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
        treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
        treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0));
        treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0));
        treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0));
        treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.CTRL_MASK));
        treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0));
        treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, KeyEvent.CTRL_MASK));
        treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.CTRL_MASK));
        treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.CTRL_MASK));
        treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
        treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, 0));
        treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, KeyEvent.CTRL_MASK));
        treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, 0));
        treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, KeyEvent.CTRL_MASK));
        treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
        treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0));
        treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0));
        treeTable.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, KeyEvent.CTRL_MASK));
    }

    /**
     * Horizontal and vertical grid lines both take the same Table.gridColor default, applied after
     * the base tree defaults.
     */
    protected void installDefaults() {
        super.installDefaults();
        treeTable.setHorizontalLinesColor(UIManager.getColor("Table.gridColor"));
        treeTable.setVerticalLinesColor(UIManager.getColor("Table.gridColor"));
    }

    /**
     * Paints one row: first the grid and the cells of columns 1 onward, then narrows rect to
     * column 0 and lets the base class paint the tree part. If an editor is open in this row, it
     * is repositioned to its current cell.
     */
    protected void paintRow(Graphics g, Rectangle rect,
        Rectangle clipRect, TreeNode node, int row,
        boolean isExpanded, boolean isLeaf, Component editor) {
        boolean showVerticalLines = treeTable.getVerticalLinesVisible();
        boolean showHorizontalLines = treeTable.getHorizontalLinesVisible();
        Color verticalColor = treeTable.getVerticalLinesColor();
        Color horizontalColor = treeTable.getHorizontalLinesColor();
        // Stays -1 when there is at most one column; then the tree part keeps its full width and
        // no column separator is drawn for it.
        int firstColumnTotalWidth = -1;
        int columnCount = 1;
        Vector field = null;
        int count = 0;
        Component rendererComponent = null;
        TreeTableCellRenderer renderer = null;
        // Without a column model the horizontal line spans the whole tree width instead of the sum
        // of the column widths.
        int width = (columnModel != null) ?
            columnModel.getTotalColumnWidth() : tree.getWidth();
        if (showHorizontalLines) {
            g.setColor(horizontalColor);
            paintHorizontalLine(g, rect.y + rect.height, width);
        }
        // columnCount is assigned inside the condition, so the loop below uses the same count that
        // was tested here.
        if ((columnModel != null) && (columnCount = columnModel.getColumnCount()) > 1) {
            Object userData = node.getNodeData();
            Object data = null;
            // Per-column values are only read when the node data is a Vector; for any other data
            // every non-tree column is rendered with null.
            if ((userData != null) && (userData instanceof Vector)) {
                field = (Vector)userData;
                count = field.size();
            }
            boolean nodeIsSelected = tree.isNodeSelected(node);
            // The lead flag only matters for the focused tree when this row is the selection lead;
            // the renderer then gets hasFocus only for the anchor column.
            int lead = tree.hasFocus() && selectionModel.getLeadSelectionIndex() == row ? 1 : 0;
            Rectangle rowRect = getRowRect(row);
            // cellRect is a reused field, so only y and height are refreshed per row while x and
            // width are rebuilt column by column below.
            if (cellRect == null)
                cellRect = PGUIUtilities.getRectangle(0, rowRect.y, 0, rowRect.height);
            else {
                cellRect.y = rowRect.y;
                cellRect.height = rowRect.height;
            }
            cellRect.x = 0;
            cellRect.width = 0;
            // cellRect.x accumulates the widths of earlier columns. With widths 100, 80 and 60,
            // column 1 gets x=100 and width 80, column 2 gets x=180 and width 60, and
            // firstColumnTotalWidth becomes 100.
            for (int count1 = 1; count1 < columnCount; ++count1) {
                cellRect.x += columnModel.getColumn(count1 - 1).getWidth();
                cellRect.width = columnModel.getColumn(count1).getWidth();
                // Records the right edge of column 0, which is the x of column 1 on the first
                // pass.
                if (firstColumnTotalWidth == -1)
                    firstColumnTotalWidth = cellRect.x;
                if (showVerticalLines) {
                    g.setColor(verticalColor);
                    paintVerticalLine(g, cellRect.x + cellRect.width, cellRect.y, cellRect.height);
                }
                // The cell currently being edited is not rendered; its editor component is laid
                // over the cell in the else branch instead.
                if (!tree.isEditing() || tableCellEditingRow != row || tableCellEditingColumn != count1) {
                    if ((renderer = treeTable.getColumnRenderer(count1)) != null) {
                        // Columns beyond the end of the node's Vector render as null instead of
                        // raising an index error.
                        if ((field != null) && (count1 < count))
                            data = field.elementAt(count1);
                        else
                            data = null;
                        rendererComponent = renderer.getTreeTableCellRendererComponent(treeTable, data,
                            nodeIsSelected,
                            (lead != 0 && isAnchor(count1)),
                            row,
                            count1,
                            isExpanded,
                            isLeaf);
                        // The first time a renderer is used, its component tree gets the current
                        // look and the component is fetched again, so this first paint already
                        // uses the updated UI. setRendererUpdated stops this from repeating on
                        // later rows.
                        if (rendererComponent != null && !treeTable.isRendererUpdated(renderer)) {
                            if (rendererComponent instanceof PComponent) {
                                PGUIUtilities.updateComponentTreeUI((PComponent)rendererComponent);
                                rendererComponent = renderer.getTreeTableCellRendererComponent(treeTable, data,
                                    nodeIsSelected,
                                    (lead != 0 && isAnchor(count1)),
                                    row,
                                    count1,
                                    isExpanded,
                                    isLeaf);
                            }
                            treeTable.setRendererUpdated(renderer, true);
                        }
                        // Columns without a renderer are left blank, apart from their grid line.
                        rendererPane.render(g, rendererComponent, tree, cellRect.x, cellRect.y,
                            cellRect.width, cellRect.height, true);
                    }
                } else {
                    // The editor is resized to the cell on each paint, which keeps it aligned
                    // after column widths change.
                    tableCellEditorComponent.setBounds(cellRect);
                    tableCellEditorComponent.validate();
                }
            }
        }
        // Shrinks the tree area to end at column 0's right edge. For example, with rect.x 20 (the
        // indent) and column 0 width 100, rect.width becomes 80.
        if (firstColumnTotalWidth != -1) {
            rect.width = firstColumnTotalWidth - rect.x;
            if (showVerticalLines) {
                g.setColor(verticalColor);
                paintVerticalLine(g, rect.x + rect.width, rect.y, rect.height);
            }
        }
        // rect has been narrowed by this point, so the base class paints the node only inside
        // column 0.
        super.paintRow(g, rect, clipRect, node, row,
            isExpanded, isLeaf, editor);
        // getCellRect is used here so the editor follows the cell even when that cell's column was
        // not visited by the loop above.
        if (row == tableCellEditingRow && tableCellEditingColumn != -1) {
            Rectangle rectangle = treeTable.getCellRect(row, tableCellEditingColumn);
            if (rectangle != null) {
                tableCellEditorComponent.setBounds(rectangle);
            }
        }
    }

    /**
     * Clips the base dash painting to column 0's width, or to the row width when there is no
     * column 0, and restores the previous clip afterwards so the following column painting is not
     * cut off.
     */
    protected void paintDash(Graphics g, Rectangle rect, TreeNode node, int row,
        boolean hasFocus, boolean selected, int width, int offset) {
        Rectangle clip = g.getClipBounds();
        int clipWidth = -1;
        if (columnModel != null) {
            TreeTableColumn column = columnModel.getColumn(0);
            if (column != null) {
                clipWidth = column.getWidth();
            }
        }
        if (clipWidth == -1) {
            clipWidth = rect.width;
        }
        g.clipRect(0, rect.y, clipWidth, rect.height);
        super.paintDash(g, rect, node, row, hasFocus, selected,
            width, offset);
        g.setClip(clip);
    }

    /**
     * True only when column equals the table's anchor column.
     */
    protected boolean isAnchor(int column) {
        if (treeTable.getAnchorColumn() != column)
            return false;
        return true;
    }

    /**
     * The third argument is a length, not a coordinate: the line runs from x=0 to x-1 one pixel
     * above y, so it sits on the row's last pixel row.
     */
    protected void paintHorizontalLine(Graphics g, int y, int x) {
        g.drawLine(0, y - 1, x - 1, y - 1);
    }

    /**
     * Draws the line one pixel left of x so it falls on the last pixel column of the cell that
     * ends at x.
     */
    protected void paintVerticalLine(Graphics g, int x, int y, int lenght) {
        g.drawLine(x - 1, y, x - 1, y + lenght - 1);
    }

    /**
     * Only the anchor cell of the selected row is repainted, not the whole row; nothing happens
     * when no row is selected.
     */
    public void repaintSelection() {
        if (treeTable != null) {
            int row = treeTable.getSelectedRow();
            if (row == -1) {
                return;
            }
            int column = treeTable.getAnchorColumn();
            Rectangle cellRect = this.treeTable.getCellRect(row, column);
            if (cellRect != null) {
                this.treeTable.repaint(cellRect);
            }
        }
    }

    /**
     * Returns null for a row or column out of range. Column 0 spans from the node's indent to the
     * right edge of column 0; any other column spans the full column width.
     */
    public Rectangle getCellRect(int row, int col) {
        Rectangle rectangle = null;
        if (row >= 0 && row <= treeTable.getRowCount() - 1
            && columnModel != null && col >= 0
            && col <= columnModel.getColumnCount() - 1) {
            rectangle = getRowRect(row);
            if (rectangle != null) {
                TreeTableColumn column = columnModel.getColumn(col);
                if (column != null) {
                    // x is the sum of the widths of all earlier columns. For widths 100, 80 and 60
                    // and col 2, the loop adds 100 and 80, giving x=180 and width 60.
                    if (col != 0) {
                        rectangle.x = 0;
                        rectangle.width = column.getWidth();
                        for (int k = 0; k <= col; ++k) {
                            if (k > 0) {
                                rectangle.x += columnModel.getColumn(k - 1).getWidth();
                            }
                        }
                    } else {
                        // Column 0 keeps the row's indented x, so its width is the column width
                        // minus that indent, which matches the clipping in getRowRect.
                        rectangle.width = column.getWidth() - rectangle.x;
                    }
                }
            }
        } else if ((col == 0) && (columnModel == null)) {
            // With no column model, only column 0 exists and its cell is the whole row rectangle.
            rectangle = getRowRect(row);
        }
        return rectangle;
    }

    /**
    * This method returns the minimum size for the specified component The
    * value can be limited be the minimum columns widths
    * @param c the component computed by the ui delegate
    * @return the component's minimum size
    */
    public Dimension getMinimumSize(PComponent c) {
        // The minimum width is the sum of the column minimum widths; the height uses rowCount
        // times rowHeight, which assumes a fixed row height.
        if (columnModel != null) {
            int width = 0;
            for (int i = 0; i < columnModel.getColumnCount(); i++) {
                width += columnModel.getColumn(i).getMinWidth();
            }
            return new Dimension(width,
                                 treeTable.getRowCount() * treeTable.getRowHeight());
        }
        return super.getMinimumSize(c);
    }

    /**
    * This method returns the preferred size for the specified component The
    * value can be limited be the preferred columns widths
    * @param c the component computed by the ui delegate
    * @return the component's preferred size
    */
    public Dimension getPreferredSize(PComponent c) {
        // The preferred width comes from the table's total column width, not from the tree's
        // content width.
        if (columnModel != null) {
            int totalcolwidth = treeTable.getTotalColumnsWidth();
            return new Dimension(totalcolwidth, getPreferredHeight());
        }
        return super.getPreferredSize(c);
    }

    /**
    * This method returns the miximum size for the specified component The
    * value can be limited be the maximum columns widths
    * @param c the component computed by the ui delegate
    * @return the component's miximum size
    */
    public Dimension getMaximumSize(PComponent c) {
        // The maximum width sums the column maximum widths; the height is the preferred height, so
        // the table does not grow taller than its rows need.
        if (columnModel != null) {
            int width = 0;
            for (int i = 0; i < columnModel.getColumnCount(); i++)
                width += columnModel.getColumn(i).getMaxWidth();
            return new Dimension(width, getPreferredHeight());
        }
        return super.getMaximumSize(c);
    }

    /**
     * A left click inside a node's expand handle toggles the node. Any other click inside a row is
     * matched to a column, and that column either starts editing or becomes the anchor of the
     * newly selected node.
     */
    public void mousePressed(MouseEvent e) {
        if ((tree != null) && (tree.isEnabled())) {
            tree.requestFocus();
            int y = e.getY();
            int row = tree.getRowForY(y);
            if (row > -1) {
                TreeNode node = tree.getNodeForRow(row);
                if (node != null) {
                    // check for nodes below the last row
                    Rectangle r = tree.getNodeRect(node);
                    if (e.getY() > r.y + r.height)
                        return;
                    // The else branch below belongs to this test, so a press that toggles
                    // expansion never selects or starts editing.
                    if (PGUIUtilities.isLeftMouseButton(e) && isInExpandArea(node, e.getX(), e.getY())) {
                        toggleExpandState(node);
                } else {
                    // Column 0 is only looked up when the model has at least one column; without a
                    // model the single-column path further down is used.
                    int x = e.getX();
                    TreeTableColumn column = null;
                    if (columnModel != null && columnModel.getColumnCount() > 0) {
                        column = columnModel.getColumn(0);
                    }
                    // With two or more columns the column loop always returns, so the
                    // node-rectangle test after it applies only to single-column tables.
                    if ((column != null && columnModel != null)
                        && columnModel.getColumnCount() > 1) {
                        int pos = 0;
                        int width = 0;
                        int colCount = columnModel.getColumnCount();
                        // The click is matched against column spans; column 0 tries the tree editor
                        // and other columns beginTableEditing. When no editing starts, the node is
                        // selected and the anchor moves to the clicked column. Clicks past the
                        // last column do nothing.
                        for (int col = 0; col < colCount; col++) {
                            if (col > 0)
                                pos += columnModel.getColumn(col - 1).getWidth();
                            width = columnModel.getColumn(col).getWidth();
                            if (x >= pos && x < pos + width) {
                                if (col == 0)
                                    finishTableEditing();
                                if ((col == 0 && !super.beginEditing(node, e))
                                    || (col != 0 && !beginTableEditing(node, row, col, e))) {
                                    if (col == 0 && e.getClickCount() >= 2) {
                                        toggleExpandState(node);
                                    }
                                    treeTable.selectNode(node);
                                    treeTable.setAnchorColumn(col);
                                }
                                return;
                            }
                        }
                        return;
                    }
                    // With one column, a press only counts when it falls inside the node's own
                    // rectangle, so clicks in the indent or to the right of the label are ignored.
                    if ((x >= r.x) && (x < (r.x + r.width))) {
                        if (!beginEditing(node, e)) {
                            if (e.getClickCount() >= 2)
                                toggleExpandState(node);
                            treeTable.selectNode(node);
                            treeTable.setAnchorColumn(0);
                        }
                    }
                    return;
                }
            }
        }
        }
    }

    // ------------------------------------------------------------------------
    //                       TABLE COLUMNS EDITING HANDLER
    // ------------------------------------------------------------------------
    /**
    * This is the current table cell editor.
    */
    protected TreeTableCellEditor tableCellEditor;
    /**
    * This is a handle to the current edit component.
    */
    protected Component tableCellEditorComponent;


    /**
    * This method tries to start editing for the specified node and column.
    * The attempt is successful if there is an editor for that coulmn
    * and both the editor and the tree table allow editing the cell.
    * @param node Node to be edited.
    * @param row Row to be edited.
    * @param col Column to be edited.
    *
    * @return true if the editing could be started.
    */
    protected boolean beginTableEditing(TreeNode node, int row, int col, EventObject event) {
        // if editing already - stop it!
        finishEditing();
        // Any tree edit and any previous table edit are closed first, so at most one editor
        // component is ever added to the table.
        finishTableEditing();
        // The column editor is stored even when editing then fails, but isEditing checks
        // tableCellEditorComponent, which stays null in that case.
        tableCellEditor = treeTable.getColumnEditor(col);
        // Editing starts only when the column has an editor, the editor accepts the event and the
        // table allows editing this cell.
        if ((tableCellEditor != null) && (tableCellEditor.isCellEditable(event)) && treeTable.isCellEditable(row, col, event)) {
            int selrow = row;
            int selcol = col;
            // The editing row and column have to be set before getDataForEdit runs, because it
            // picks the Vector slot by tableCellEditingColumn.
            tableCellEditingRow = row;
            tableCellEditingColumn = col;
            // The editor decides whether the edit also selects the row and moves the anchor to
            // this column.
            boolean selected = tableCellEditor.shouldSelectCell(event);
            if (selected) {
                treeTable.selectRow(row);
                treeTable.setAnchorColumn(col);
            }
            boolean nodeSelected = treeTable.isNodeSelected(node);
            boolean hasFocus = treeTable.hasFocus()
                && selected && nodeSelected;
            // getDataForEdit can replace non-Vector node data with a new Vector as a side effect.
            tableCellEditorComponent = tableCellEditor.getTreeTableCellEditorComponent(treeTable,
                getDataForEdit(node, row),
                nodeSelected,
                hasFocus,
                tableCellEditingRow,
                tableCellEditingColumn,
                treeTable.isExpanded(node),
                node.isLeaf());
            Rectangle cr = treeTable.getCellRect(selrow, selcol);
            treeTable.add(tableCellEditorComponent);
            int height = cr.height;
            int width = cr.width;
            // height equals cr.height, so ypos always comes out as cr.y and the editor fills the
            // full cell.
            int ypos = cr.y + (cr.height - height) / 2;
            tableCellEditorComponent.validate();
            lastTableCellEditorHeight = cr.height;
            tableCellEditorComponent.setBounds(cr.x, ypos, width, lastTableCellEditorHeight);
            editingNode = node;
            Rectangle rect = tree.getVisibleRect();
            // Repaints from the cell's left edge to the right edge of the visible area, so the
            // rendered cell content is replaced by the editor.
            treeTable.repaint(cr.x, cr.y, rect.width + rect.x - cr.x, cr.height);
            // Registering this delegate as a listener is what later routes stop and cancel
            // notifications back to editingStopped and editingCanceled.
            tableCellEditor.addCellEditorListener(this);
            tableCellEditor.startCellEditing();
            return true;
        }
        return false;
    }

    /**
    * Properly finishes editing a table cell editor.
    * @param e Event to route to the editor.
    */
    // ------------------------------------------------------------------------
    //                CellEditorListener implementation methods
    // ------------------------------------------------------------------------
    public void editingTableHasStopped(ChangeEvent e) {
        // Both notifications share tableEditingHasFinished; only the cancelled flag differs.
        tableEditingHasFinished(false, e);
    }

    public void editingTableHasCanceled(ChangeEvent e) {
        tableEditingHasFinished(true, e);
    }

    /**
     * Tears down the table editor: removes its component, repaints and re-lays out the row,
     * returns focus to the tree and, unless cancelled, writes the edited value into the node's
     * data through the model.
     */
    protected void tableEditingHasFinished(boolean cancelled, ChangeEvent e) {
        if (!isEditing())
            return;
        // Does nothing when only the tree editor is active, because that editor has no table
        // component.
        if (tableCellEditorComponent != null) {
            Component comp = tableCellEditorComponent;
            TreeNode node = editingNode;
            Object obj = tableCellEditor.getValue();
            // The component, node and value are kept in locals because the fields are cleared
            // before the component is removed and the model is updated.
            tableCellEditorComponent = null;
            editingNode = null;
            // The listener is removed before cancelCellEditing, so that call cannot reenter this
            // method through editingCanceled.
            tableCellEditor.removeCellEditorListener(this);
            if (cancelled)
                tableCellEditor.cancelCellEditing();
            // r.x is set to 0 before the width is computed, so the width is the larger of the tree
            // width and the editor width, and the repaint starts at the row's left edge.
            Rectangle r = comp.getBounds();
            r.x = 0;
            r.width = Math.max(tree.getSize().width, r.width - r.x);
            tree.remove(comp);
            tree.repaint(r);
            tree.revalidate();
            tree.requestFocus();
            // getDataAfterEdit still needs tableCellEditingColumn, so the model update must run
            // before the editing column is reset below.
            if (!cancelled) {
                tree.getModel().nodeDataChanged(node,
                    getDataAfterEdit(node, obj));
            }
            // Resetting to -1 marks that no table cell is being edited; paintRow and the data
            // helpers check for this value.
            tableCellEditingRow = -1;
            tableCellEditingColumn = -1;
            // The row is looked up after the model update, so the relayout uses the node's
            // position after the change.
            updateNodesLayout(tree.getRowForNode(node));
            tree.updateTree();
        }
    }

    /**
    * Properly disposes table cell editor.
    * @param aCancel
    */
    protected void finishTableEditing(boolean aCancel) {
        // Does nothing unless a table editor component is open, so calling this during tree
        // editing or while idle has no effect. The teardown itself is requested through the tree
        // table's editingTableCanceled or editingTableStopped methods.
        if (isEditing() && (tableCellEditorComponent != null)) {
            if (aCancel) {
                treeTable.editingTableCanceled(null);
            } else {
                treeTable.editingTableStopped(null);
            }
            return;
        }
    }

    /**
     * Writes the edited value into the node's Vector in place and returns that same Vector; for
     * non-Vector node data the edited value itself is returned as the new data.
     */
    protected Object getDataAfterEdit(TreeNode node, Object data) {
        Object dat = data;
        if (node != null) {
            Object userData = node.getNodeData();
            if ((userData != null) && (userData instanceof Vector)) {
                Vector field = (Vector)userData;
                int count = field.size();
                if (tableCellEditingColumn != -1) {
                    // Pads with nulls up to the editing column. For size 2 and column 4, counts =
                    // 4 - 2 + 1 = 3, the size becomes 5, and index 4 is then set.
                    if (tableCellEditingColumn >= count) {
                        int counts = tableCellEditingColumn - count + 1;
                        for (int i = 0; i < counts; i++)
                            field.addElement(null);
                    }
                    field.setElementAt(data, tableCellEditingColumn);
                } else {
                    // With no table column being edited, the value goes to slot 0, and an empty
                    // Vector is first given one element.
                    if (count == 0)
                        field.addElement(data);
                    else
                        field.setElementAt(data, 0);
                }
                dat = field;
            }
        }
        return dat;
    }

    /**
     * Picks the value the editor starts with: the Vector slot for the editing column (null past
     * the end), or slot 0 when no table column is edited. The node itself is returned for a null
     * node, a row of -1, or non-Vector data outside table editing.
     */
    protected Object getDataForEdit(TreeNode node, int row) {
        Object data = node;
        if ((node != null) && (row != -1)) {
            Object userData = null;
            if (((userData = node.getNodeData()) != null) && (userData instanceof Vector)) {
                Vector field = (Vector)userData;
                int count = field.size();
                if (tableCellEditingColumn != -1) {
                    if (tableCellEditingColumn < count)
                        data = field.elementAt(tableCellEditingColumn);
                    else
                        data = null;
                } else {
                    if (count > 0)
                        data = field.elementAt(0);
                    else
                        data = null;
                }
            } else {
                // Non-Vector data is turned into a Vector so the edit has a slot to land in. For
                // column 2 the node data becomes [old, null, null] and the editor starts with
                // null.
                if (tableCellEditingColumn != -1) {
                    int countz = tableCellEditingColumn + 1;
                    Vector rdata = new Vector(countz);
                    for (int i = 0; i < countz; i++) {
                        rdata.addElement(null);
                    }
                    // The original data is read again here; the local userData holds the same
                    // value.
                    rdata.setElementAt(node.getNodeData(), 0);
                    node.setNodeData(rdata);
                    data = null;
                }
            }
        }
        return data;
    }

    /**
     * Returns the value of one cell, or null when the node is missing or the column has no slot.
     */
    public Object getRowData(int row, int col) {
        TreeNode node = tree.getNodeForRow(row);
        Object data = null;
        if (node != null) {
            Object userData = node.getNodeData();
            if ((userData != null) && (userData instanceof Vector)) {
                Vector field = (Vector)userData;
                int count = field.size();
                if (count > 0 && col >= 0 && col < count) {
                data = field.elementAt(col);
            }
            }
            // Column 0 falls back to the whole node data, so non-Vector data is shown as-is; when
            // a Vector's slot 0 is null, the Vector itself is returned.
            if (data == null && col == 0)
                data = node.getNodeData();
        }
        return data;
    }

    /**
     * The tree part renders slot 0 of a Vector, or null for an empty Vector; any other node data
     * leaves the node itself as the value.
     */
    protected Object getDataForRender(TreeNode node, int row) {
        Object data = node;
        if ((node != null) && (row != -1)) {
            Object userData = null;
            if (((userData = node.getNodeData()) != null) && (userData instanceof Vector)) {
                Vector field = (Vector)userData;
                int count = field.size();
                if (count > 0) {
                    data = field.elementAt(0);
                } else {
                    data = null;
                }
            }
        }
        return data;
    }

    /**
     * Routes an edit request by anchor column: column 0 closes any table edit and uses the
     * inherited tree editor, while any other column starts a table edit in that column for a
     * visible node.
     */
    protected boolean beginEditing(TreeNode node, MouseEvent e) {
        if (treeTable.getAnchorColumn() == 0) {
            finishTableEditing();
        return super.beginEditing(node, e);
    }
        if (node != null && treeTable.isVisible(node)) {
            int row = treeTable.getRowForNode(node);
            int col = treeTable.getAnchorColumn();
            return this.beginTableEditing(node, row, col, e);
    }
        return false;
    }

    /**
     * Keeps the cached column model current when the tree table replaces it; the base handling
     * runs first. Without this, painting and hit-testing would keep using the model that was read
     * in installUI.
     */
    public void propertyChange(PropertyChangeEvent e) {
        super.propertyChange(e);
        if ((e.getSource() == this.tree) &&
            (e.getPropertyName().equals("columnModel"))) {
            this.columnModel = (TreeTableColumnModel)e.getNewValue();
        }
    }

    /**
     * Only stop notifications from table cell editors are handled by this override; notifications
     * from other sources do nothing here.
     */
    public void editingStopped(ChangeEvent e) {
        if (e.getSource() instanceof TreeTableCellEditor) {
            stopTableCellEditor(e);
        }
    }

    public void editingCanceled(ChangeEvent e) {
        if (e.getSource() instanceof TreeTableCellEditor) {
            cancelTableCellEditor(e);
        }
    }

    /**
     * Height of the table cell editor when it was last opened; beginTableEditing is the only code
     * in this class that sets it.
     */
    private int lastTableCellEditorHeight;

    /**
     * Both the stop and cancel variants below end in finishTableEditing, with false to keep the
     * value and true to discard it.
     */
    public void stopTableCellEditor(ChangeEvent e) {
        finishTableEditing(false);
    }

    public void cancelTableCellEditor(ChangeEvent e) {
        finishTableEditing(true);
    }

    public void cancelTableEditing() {
        finishTableEditing(true);
    }

    /**
     * Without arguments the table edit is cancelled, not committed; beginTableEditing and the
     * column-0 paths use this to discard any open table edit.
     */
    protected void finishTableEditing() {
        finishTableEditing(true);
    }

    // ------------------------------------------------------------------------

    public boolean stopEditing() {
        // The tree editor is tried first and the table editor second; either one is only closed if
        // its stopCellEditing accepts the current value. The result is false when neither editor
        // is open or the open editor refuses to stop.
        if ((editingComponent != null) && (cellEditor.stopCellEditing())) {
            finishEditing(false);
            return true;
        } else if ((tableCellEditorComponent != null) && (tableCellEditor.stopCellEditing())) {
            finishTableEditing(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Cancels both kinds of editing, so the call is safe whichever editor happens to be open.
     */
    public void cancelEditing() {
        finishTableEditing(true);
        finishEditing(true);
    }

    /**
     * Returns null for rows outside 0..rowCount-1. Reads are done under the tree lock so the
     * layout is not read while another thread changes it.
     */
    public Rectangle getRowRect(int row) {
        Rectangle rect = null;
        synchronized (treeTable.getTreeLock()) {
        if (row < 0 || row >= treeTable.getRowCount()) {
            return rect;
        }
        rect = super.getRowRect(row);
        // The width is clipped to column 0's right edge. With column 0 width 150, rect.x 40 and
        // rect.width 200, the width becomes 110; narrower rows keep their own width.
        if ((rect != null) && (columnModel != null) &&
            (columnModel.getColumnCount() > 0)) {
            TreeTableColumn column = columnModel.getColumn(0);
            int width = column.getWidth() - rect.x;
            if (width < rect.width) {
                rect.width = width;
            }
        }
        }
        return rect;
    }

    /**
     * Applies the same clipping as getRowRect to a node's rectangle, but without a row range
     * check, since the base class resolves the node.
     */
    public Rectangle getNodeRect(TreeNode node) {
        Rectangle rect = null;
        synchronized (treeTable.getTreeLock()) {
        rect = super.getNodeRect(node);
        if ((rect != null) && (columnModel != null) &&
            (columnModel.getColumnCount() > 0)) {
            TreeTableColumn column = columnModel.getColumn(0);
            int width = column.getWidth() - rect.x;
            if (width < rect.width) {
                rect.width = width;
            }
        }
        }
        return rect;
    }

    /**
     * Scrolls the cell into view before editing, so the editor's bounds come from getCellRect for
     * a cell that is on screen; nodes that are not visible are ignored.
     */
    public void beginEditingAtCell(int row, int col, EventObject e) {
        TreeNode node = treeTable.getNodeForRow(row);
        if (node != null && treeTable.isVisible(node)) {
            treeTable.scrollCellToVisible(row, col);
            beginTableEditing(node, row, col, e);
        }
    }

    /**
     * True when either the inherited tree editor or a table cell editor is open.
     */
    public boolean isEditing() {
        return (super.isEditing() || (tableCellEditorComponent != null));
    }

    /**
     * The expand icon is centred in the handle area just left of rect.x and at the row's vertical
     * middle. It is skipped when the node's indent already reaches past column 0's right edge.
     */
    protected void paintExpandControl(Graphics g, Rectangle rect,
        TreeNode node, int row, boolean isExpanded, boolean isLeaf) {
        if (!isLeaf) {
            Icon icon = isExpanded ? getExpandedIcon() : getCollapsedIcon();
            if (icon != null) {
                TreeTableColumn column = treeTable.getColumn(0);
                if (column != null) {
                    int width = column.getWidth();
                    if (rect.x >= width) {
                        return;
                    }
                }
                int x = rect.x - getHandleWidth() / 2;
                int y = rect.y + rect.height / 2;
                icon.paintIcon(tree, g,
                    x - icon.getIconWidth() / 2,
                    y - icon.getIconHeight() / 2);
            }
        }
    }

    /**
     * The handle area spans rect.x - handleWidth to rect.x, both ends included. Leaves never
     * qualify, the root qualifies only when its handle is shown, and nodes indented past column 0
     * never qualify.
     */
    protected boolean isInExpandArea(TreeNode node, int x, int y) {
        if ((node != null) && !node.isLeaf() && (node != tree.getRoot() ||
            tree.isRootHandleVisible())) {
            Rectangle rect = tree.getNodeRect(node);
            int start = rect.x - getHandleWidth();
            int end = rect.x;
            TreeTableColumn column = treeTable.getColumn(0);
            if (column != null) {
                if (rect.x >= column.getWidth()) {
                    return false;
                }
            }
            if (x >= start && x <= end) {
                return true;
            }
        }
        return false;
    }


    /**
     * Finds the renderer component under the mouse for tooltip purposes, using the column renderer
     * for non-tree columns and the tree cell renderer for column 0. It fills cellRect with that
     * cell's bounds and returns null when no PComponent renderer applies.
     */
    protected PComponent prepareRendererForToolTip(MouseEvent event,
                                                    MouseEvent oldEvent,
                                                    Rectangle cellRect) {
        if (event == null) {
            return null;
        }
        PComponent component = null;
        int row = 0;
        MouseEvent to = null;
        Point p = event.getPoint();
        row = this.getRowForY(p.y);
        if (row > -1) {
            TreeNode node = this.treeTable.getNodeForRow(row);
            if (node != null) {
                int col;
                TreeTableColumnModel columnModel = this.treeTable.getColumnModel();
                // Without a column model every point counts as column 0; a negative index from the
                // model means no column, and no component is returned.
                col = (columnModel != null) ? columnModel.getColumnIndexAtX(p.x) : 0;
                if (col >= 0) {
                    boolean changed = col == 0 ? false : true;
                    Component rendererComponent = null;
                    Rectangle cr = this.treeTable.getCellRect(row, col);
                    TreeTableCellRenderer cr2 = null;
                    Object data = node.getNodeData();
                    // Vector data gives the column's slot when it exists; otherwise the whole node
                    // data is passed to the renderer.
                    if (data instanceof Vector) {
                        Vector field = (Vector)data;
                        if (col < field.size())
                            data = field.elementAt(col);
                    }
                    if (changed) {
                        if ((cr2 = this.treeTable.getColumnRenderer(col)) != null) {
                            rendererComponent = cr2.getTreeTableCellRendererComponent(this.treeTable,
                                data, this.treeTable.isRowSelected(row),
                                this.treeTable.hasFocus(), row, col, this.treeTable.isExpanded(node),
                                node.isLeaf());
                        }
                    } else {
                        TreeCellRenderer cr3 = this.getCellRenderer();
                        if (cr3 != null) {
                            rendererComponent = cr3.getTreeCellRendererComponent(this.treeTable, data,
                                this.treeTable.isRowSelected(row), this.treeTable.isExpanded(node),
                                node.isLeaf(), row, this.treeTable.hasFocus());
                        }
                    }
                    if ((rendererComponent != null) && (rendererComponent instanceof PComponent)) {
                            to = new MouseEvent ( rendererComponent, event.getID(), event.getWhen(),
                                event.getModifiers(), (event.getX() - cr.x), (event.getY() - cr.y),
                                event.getClickCount(), event.isPopupTrigger() );
                        component = (PComponent)rendererComponent;
                        // cellRect is an optional output parameter; when given, it receives the
                        // bounds of the cell the component was prepared for.
                        if (cellRect != null) {
                            cellRect.setBounds(cr);
                        }
                    }
                }
            }
        }
        return component;
    }
    /** Custom actions for editing cell select. */

    public class CellMoveAction extends AbstractTreeAction {
        String name;
        private boolean maximum;
        private int rowDir;

        /**
         * rowDir is used as a column direction: positive moves the anchor right and anything else
         * moves it left. maximum jumps straight to the last or first column.
         */
        public CellMoveAction(int rowDir, boolean maximum, String aName) {
            super();
            this.rowDir = rowDir;
            this.maximum = maximum;
            name = aName;
        }

       /**
        * With 4 columns and anchor 1, Right gives 2 and End gives 3, while Left and Home both give
        * 0. At either edge the anchor stays put instead of wrapping. Nothing happens with fewer
        * than two columns.
        */
       public void actionPerformed(ActionEvent e) {
           int count = 0;
           if ((columnModel != null) && ((count = columnModel.getColumnCount()) > 1)) {
               int col = treeTable.getAnchorColumn();
               if (rowDir > 0) {
                    if (col < (count - 1))
                        treeTable.setAnchorColumn(maximum ? count - 1 : col + 1);
                } else {
                    if (col > 0)
                        treeTable.setAnchorColumn(maximum ? 0 : col - 1);
                }
                // After the anchor moves, the shared NameSearchManager's search is called for this
                // table with a null argument.
                NameSearchManager.getShared().search(treeTable, null);
            }
        }

        /**
         * Anchor movement is offered only while a row is selected.
         */
        public boolean isEnabled() {
            if (super.isEnabled() && (treeTable.getSelectedRow() != -1))
                return true;
            return false;
        }
    }

    /**
     * Selects the first row for a non-positive direction and the last row for a positive one; an
     * empty table is ignored and the action is disabled.
     */
    public class CellMoveEndAction extends AbstractTreeAction {
        String name;
        private int moveDir;

        public CellMoveEndAction(int aMoveDir, String aName) {
            super();
            moveDir = aMoveDir;
            name = aName;
        }

        public void actionPerformed(ActionEvent e) {
            int rowcount = treeTable.getRowCount();
            if (rowcount > 0) {
                treeTable.selectRow((moveDir > 0) ? rowcount - 1 : 0);
            }
        }

        public boolean isEnabled() {
            if (super.isEnabled() && (treeTable.getRowCount() > 0))
                return true;
            return false;
        }
    }

    /**
     * Fit action
     */
    protected class FitAction extends ActionImpl {
        /**
         * {@inheritDoc}
         */
        public void actionPerformed(ActionEvent e) {
            // Without a header there is nothing to fit and the action does nothing.
            PTreeTableHeader h = treeTable.getHeader();
            if (h != null) {
                h.fitAllColumns();
            }
        }
    }

    /** Current editing column. */
    protected int tableCellEditingColumn = -1;
    /** Current editing row. */
    protected int tableCellEditingRow = -1;

    /**
     * The component this delegate is installed on; set in installUI and cleared in uninstallUI.
     */
    protected PTreeTable treeTable;

    /**
     * Cached from the component at install time and replaced by propertyChange; null means the
     * table has a single tree column.
     */
    protected TreeTableColumnModel columnModel;
    /**
     * Scratch rectangle reused by paintRow for each cell, so painting does not allocate a new
     * rectangle per cell.
     */
    private Rectangle cellRect;
}
