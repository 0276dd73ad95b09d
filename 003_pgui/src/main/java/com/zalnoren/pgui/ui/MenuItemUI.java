package com.zalnoren.pgui.ui;

/**
 * Look-and-feel delegate contract for <code>PMenuItem</code>.
 */
public interface MenuItemUI extends ComponentUI {
}
