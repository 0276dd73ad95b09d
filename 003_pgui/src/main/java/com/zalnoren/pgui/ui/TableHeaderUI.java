package com.zalnoren.pgui.ui;

/**
 * Look-and-feel delegate contract for the column and row headers of <code>PTable</code>.
 */
public interface TableHeaderUI extends ComponentUI {
}
