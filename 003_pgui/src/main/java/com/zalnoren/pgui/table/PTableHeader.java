package com.zalnoren.pgui.table;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.event.MouseInputAdapter;
import com.zalnoren.pgui.event.TableColumnModelEvent;
import com.zalnoren.pgui.event.TableColumnModelListener;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * The column header of a PTable. It shows the header renderers of the columns; a drag on the
 * right edge of a resizable column resizes it, a click on the shrinking control of a shrinkable
 * column shrinks or restores it, and any other click on a column fires an action event whose
 * command is the column index (tables sort on it).
 */
public class PTableHeader extends PComponent implements TableColumnModelListener {

    /**
     * Pixels on each side of a column's right edge where a drag resizes the column.
     */
    protected static final int RESIZE_MARGIN = 3;

    private static final String uiKey = "TableHeaderUI";

    protected TableColumnModel columnModel;

    protected PTable table;

    /**
     * Index of the column being resized by the mouse, or -1.
     */
    protected int resizingColumn = -1;

    private int resizeStartX;

    private int resizeStartWidth;

    /**
     * Constructs a header showing the columns of the given model.
     */
    public PTableHeader(TableColumnModel columnModel) {
        setColumnModel(columnModel);
        MouseHandler handler = new MouseHandler();
        addMouseListener(handler);
        addMouseMotionListener(handler);
        updateUI();
    }

    /**
     * Adds a listener told of clicks on the columns.
     */
    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }

    /**
     * Tells the action listeners that the given column was clicked.
     */
    protected void fireActionPerformed(int column) {
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(column));
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ActionListener.class) {
                ((ActionListener) listeners[i + 1]).actionPerformed(e);
            }
        }
    }

    public void columnAdded(TableColumnModelEvent event) {
        updateTable();
    }

    public void columnRemoved(TableColumnModelEvent event) {
        updateTable();
    }

    /**
     * Sizes every column to its header content; the table then spreads its width over the
     * columns in these proportions.
     */
    public void fitAllColumns() {
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            TableColumn column = columnModel.getColumn(i);
            column.resizeAndFit();
            column.setRelativeWidth(0);
        }
        if (table != null) {
            table.resizeColumns(-1);
        }
        updateTable();
    }

    public TableColumnModel getColumnModel() {
        return columnModel;
    }

    /**
     * Returns the index of the resizable column whose right edge is near x, or -1.
     */
    protected int getResizingColumn(int x) {
        int right = 0;
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            TableColumn column = columnModel.getColumn(i);
            right += column.getWidth();
            if (Math.abs(x - right) <= RESIZE_MARGIN && column.isResizable()) {
                return i;
            }
        }
        return -1;
    }

    public PTable getTable() {
        return table;
    }

    public String getUIKey() {
        return uiKey;
    }

    /**
     * Gives the column being resized the given width. While the table fits its columns to its
     * width, the next column gives or takes the difference, so the edge follows the mouse.
     */
    protected void resizeColumn(int width) {
        TableColumn column = columnModel.getColumn(resizingColumn);
        if (table != null && table.getResizeMode() != PTable.RESIZE_OFF
                && resizingColumn + 1 < columnModel.getColumnCount()) {
            TableColumn next = columnModel.getColumn(resizingColumn + 1);
            int pair = column.getWidth() + next.getWidth();
            column.setWidth(Math.min(width, pair - next.getMinWidth()));
            next.setWidth(pair - column.getWidth());
        } else {
            column.setWidth(width);
        }
        if (table != null) {
            table.resizeColumns(resizingColumn);
        }
        updateTable();
    }

    /**
     * Moves the header to another column model.
     */
    public void setColumnModel(TableColumnModel model) {
        if (columnModel != null) {
            columnModel.removeColumnModelListener(this);
        }
        columnModel = model;
        if (columnModel != null) {
            columnModel.addColumnModelListener(this);
        }
        updateTable();
    }

    /**
     * Connects the header to its table.
     */
    public void setTable(PTable table) {
        this.table = table;
        updateTable();
    }

    /**
     * Lays out and repaints the header.
     */
    public void updateTable() {
        revalidate();
        repaint();
    }

    public void updateUI() {
        super.updateUI();
        setUI(UIManager.getUI(this));
    }

    /**
     * Resizes, shrinks and reports the columns under the mouse.
     */
    protected class MouseHandler extends MouseInputAdapter {

        public void mouseClicked(MouseEvent e) {
            int index = columnModel.getColumnIndexAtX(e.getX());
            if (!PGUIUtilities.isLeftMouseButton(e) || index == -1 || getResizingColumn(e.getX()) != -1) {
                return;
            }
            TableColumn column = columnModel.getColumn(index);
            int left = 0;
            for (int i = 0; i < index; i++) {
                left += columnModel.getColumn(i).getWidth();
            }
            Rectangle control = column.getShrinkableControlBounds();
            if (column.isShrinkable() && control.contains(e.getX() - left, control.y)) {
                column.setShrinked(!column.isShrinked());
                if (table != null) {
                    table.resizeColumns(-1);
                }
                updateTable();
            } else {
                fireActionPerformed(index);
            }
        }

        public void mouseDragged(MouseEvent e) {
            if (resizingColumn != -1) {
                resizeColumn(resizeStartWidth + e.getX() - resizeStartX);
            }
        }

        public void mouseMoved(MouseEvent e) {
            setCursor(getResizingColumn(e.getX()) != -1 ? Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR)
                    : Cursor.getDefaultCursor());
        }

        public void mousePressed(MouseEvent e) {
            resizingColumn = PGUIUtilities.isLeftMouseButton(e) ? getResizingColumn(e.getX()) : -1;
            if (resizingColumn != -1) {
                resizeStartX = e.getX();
                resizeStartWidth = columnModel.getColumn(resizingColumn).getWidth();
            }
        }

        public void mouseReleased(MouseEvent e) {
            resizingColumn = -1;
        }
    }
}
