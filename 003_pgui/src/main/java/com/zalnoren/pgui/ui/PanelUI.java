package com.zalnoren.pgui.ui;

/**
 * Look-and-feel delegate contract for <code>PPanel</code>.
 */
public interface PanelUI extends ComponentUI {
}
