package com.zalnoren.pgui.ui;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.event.ChangeEvent;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.EventObject;

/**
 * Look-and-feel delegate contract for <code>PTable</code>.
 */
public interface TableUI extends ComponentUI {
    /** Starts editing the cell at row and column. */
    public void beginEditing(int row, int column, EventObject eventObject);

    /** Cancels editing; called by the cell editor. */
    public void editingCanceled(ChangeEvent e);

    /** Called when the table has canceled editing. */
    public void editingHasCanceled(ChangeEvent e);

    /** Called when the table has stopped editing. */
    public void editingHasStopped(ChangeEvent e);

    /** Stops editing; called by the cell editor. */
    public void editingStopped(ChangeEvent e);

    /** Returns the column being edited, or -1. */
    public int getEditingColumn();

    /** Returns the row being edited, or -1. */
    public int getEditingRow();

    /** Returns the tool tip component for the cell under the mouse. */
    public PComponent getToolTipComponent(MouseEvent event);

    /** Returns the tool tip location for the cell under the mouse. */
    public Point getToolTipLocation(MouseEvent event);

    /** Returns the tool tip text for the cell under the mouse. */
    public String getToolTipText(MouseEvent event);

    /** Tells whether a cell is being edited. */
    public boolean isEditing();

    /** Removes the editor component from the table. */
    public void removeEditor();
}
