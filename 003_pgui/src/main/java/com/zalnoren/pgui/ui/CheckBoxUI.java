package com.zalnoren.pgui.ui;

/**
 * Look-and-feel delegate contract for <code>PCheckBox</code>.
 */
public interface CheckBoxUI extends ComponentUI {
}
