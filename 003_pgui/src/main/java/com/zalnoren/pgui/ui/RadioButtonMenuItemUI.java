package com.zalnoren.pgui.ui;

/**
 * Look-and-feel delegate contract for <code>PRadioButtonMenuItem</code>.
 */
public interface RadioButtonMenuItemUI extends ComponentUI {
}
