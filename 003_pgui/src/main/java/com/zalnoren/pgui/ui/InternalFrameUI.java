package com.zalnoren.pgui.ui;

/**
 * Look-and-feel delegate contract for <code>PInternalFrame</code>.
 */
public interface InternalFrameUI extends ComponentUI {
}
