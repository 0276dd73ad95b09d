package com.zalnoren.pgui.ui;

/**
 * Look-and-feel delegate contract for <code>PMenu</code>.
 */
public interface MenuUI extends ComponentUI {
}
