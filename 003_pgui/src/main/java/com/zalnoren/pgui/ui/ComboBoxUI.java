package com.zalnoren.pgui.ui;

/**
 * Look-and-feel delegate contract for <code>PComboBox</code>.
 */
public interface ComboBoxUI extends ComponentUI {
}
