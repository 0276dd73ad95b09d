package com.zalnoren.pgui.ui;

/**
 * Look-and-feel delegate contract for <code>PScrollBar</code>.
 */
public interface ScrollBarUI extends ComponentUI {
}
