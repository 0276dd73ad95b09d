package com.zalnoren.pgui.combobox;

import com.zalnoren.pgui.CellEditor;

/**
 * The editor part of a PComboBox: it shows the current value and, when the combo box is
 * editable, lets the user type one.
 */
public interface ComboBoxEditor extends CellEditor {

	/**
	 * Sets whether the user can type a value into the editor.
	 */
	void setEditable(boolean editable);
}
