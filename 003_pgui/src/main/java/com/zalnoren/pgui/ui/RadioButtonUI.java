package com.zalnoren.pgui.ui;

/**
 * Look-and-feel delegate contract for <code>PRadioButton</code>.
 */
public interface RadioButtonUI extends ComponentUI {
}
