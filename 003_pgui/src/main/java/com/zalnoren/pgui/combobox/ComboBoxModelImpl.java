package com.zalnoren.pgui.combobox;

import com.zalnoren.pgui.list.ListModelImpl;

/**
 * The default data model of a PComboBox.
 */
public class ComboBoxModelImpl extends ListModelImpl implements ComboBoxModel {
}
