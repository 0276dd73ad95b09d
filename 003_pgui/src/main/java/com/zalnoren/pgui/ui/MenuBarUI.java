package com.zalnoren.pgui.ui;

/**
 * Look-and-feel delegate contract for <code>PMenuBar</code>.
 */
public interface MenuBarUI extends ComponentUI {
}
