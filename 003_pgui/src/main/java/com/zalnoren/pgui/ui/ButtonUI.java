package com.zalnoren.pgui.ui;

/**
 * Look-and-feel delegate contract for <code>PButton</code>.
 */
public interface ButtonUI extends ComponentUI {
}
