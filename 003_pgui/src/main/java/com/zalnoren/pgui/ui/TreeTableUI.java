package com.zalnoren.pgui.ui;

import com.zalnoren.pgui.event.ChangeEvent;

import java.awt.Rectangle;
import java.util.EventObject;

/**
 * Look-and-feel delegate contract for <code>PTreeTable</code>.
 */
public interface TreeTableUI extends ComponentUI {
    /** Starts editing the cell at row and column. */
    public void beginEditingAtCell(int row, int column, EventObject evt);

    /** Called when the cell editor has canceled editing. */
    public void editingTableHasCanceled(ChangeEvent chev);

    /** Called when the cell editor has stopped editing. */
    public void editingTableHasStopped(ChangeEvent chev);

    /** Returns the bounds of the cell at row and column. */
    public Rectangle getCellRect(int row, int column);

    /** Returns the value shown in the cell at row and column. */
    public Object getRowData(int row, int column);
}
