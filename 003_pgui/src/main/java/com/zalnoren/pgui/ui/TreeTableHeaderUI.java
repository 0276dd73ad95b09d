package com.zalnoren.pgui.ui;

/**
 * Look-and-feel delegate contract for <code>PTreeTableHeader</code>.
 */
public interface TreeTableHeaderUI extends ComponentUI {
}
