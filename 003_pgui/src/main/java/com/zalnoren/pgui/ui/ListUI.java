package com.zalnoren.pgui.ui;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.event.ChangeEvent;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Look-and-feel delegate contract for <code>PList</code>.
 */
public interface ListUI extends ComponentUI {
    /** Cancels the editing of the current cell. */
    public void cancelEditing();

    /** Starts editing the cell in the given row. */
    public void editCell(int row);

    /** Called when the cell editor has canceled editing. */
    public void editingHasCanceled(ChangeEvent event);

    /** Called when the cell editor has stopped editing. */
    public void editingHasStopped(ChangeEvent event);

    /** Returns the bounds of the cells from index0 to index1. */
    public Rectangle getCellBounds(int index0, int index1);

    /** Returns the row being edited, or -1. */
    public int getEditingRow();

    /** Returns the tool tip component for the cell under the mouse. */
    public PComponent getToolTipComponent(MouseEvent evt);

    /** Returns the tool tip location for the cell under the mouse. */
    public Point getToolTipLocation(MouseEvent evt);

    /** Returns the tool tip text for the cell under the mouse. */
    public String getToolTipText(MouseEvent evt);

    /** Returns the origin of the cell at index. */
    public Point indexToLocation(PList list, int index);

    /** Tells whether a cell is being edited. */
    public boolean isEditing();

    /** Returns the index of the cell at the point. */
    public int locationToIndex(PList c, Point point);

    /** Stops editing and keeps the edited value. */
    public void stopEditing();
}
