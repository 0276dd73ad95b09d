package com.zalnoren.pgui.ui;

/**
 * Look-and-feel delegate contract for separators in pop-up menus and menu bars.
 */
public interface PopupMenuSeparatorUI extends ComponentUI {
}
