package com.zalnoren.pgui.combobox;

import com.zalnoren.pgui.CellEditorImpl;

/**
 * The default editor of a PComboBox, a text field. Enter stops editing, Escape cancels it, and
 * losing the focus stops it, so a typed value is kept.
 */
public class ComboBoxEditorImpl extends CellEditorImpl implements ComboBoxEditor {

	/**
	 * Constructs the editor.
	 */
	public ComboBoxEditorImpl() {
		setCancelsOnFocusLost(false);
	}
}
