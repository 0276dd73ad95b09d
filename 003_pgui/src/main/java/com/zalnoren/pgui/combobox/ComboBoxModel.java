package com.zalnoren.pgui.combobox;

import com.zalnoren.pgui.list.ListModel;

/**
 * The data model of a PComboBox: the list of items it offers.
 */
public interface ComboBoxModel extends ListModel {
}
