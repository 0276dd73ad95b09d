package com.zalnoren.pgui.ui;

/**
 * Look-and-feel delegate contract for <code>PViewport</code>.
 */
public interface ViewportUI extends ComponentUI {
}
