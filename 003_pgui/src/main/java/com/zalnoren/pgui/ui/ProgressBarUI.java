package com.zalnoren.pgui.ui;

/**
 * Look-and-feel delegate contract for <code>PProgressBar</code>.
 */
public interface ProgressBarUI extends ComponentUI {
}
