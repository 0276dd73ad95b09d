package com.zalnoren.pgui.ui;

/**
 * Look-and-feel delegate contract for <code>PPopupMenu</code>.
 */
public interface PopupMenuUI extends ComponentUI {
}
