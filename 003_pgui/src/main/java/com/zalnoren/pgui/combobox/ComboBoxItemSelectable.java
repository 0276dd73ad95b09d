package com.zalnoren.pgui.combobox;

import com.zalnoren.pgui.PComponent;

import java.awt.ItemSelectable;
import java.util.Vector;

/**
 * The roll-down part of a PComboBox (a list, a tree...). It shows the items of the combo box
 * model and fires an item event when the user picks one.
 */
public interface ComboBoxItemSelectable extends ItemSelectable {

	/**
	 * Returns the component shown in the combo box popup.
	 */
	PComponent getComponent();

	/**
	 * Returns the index of the selected item, or -1.
	 */
	int getSelectedItemIndex();

	/**
	 * Sets the items to show.
	 */
	void setElements(Vector items);

	/**
	 * Selects the item with the given index; returns false if the index is bad.
	 */
	boolean setSelectedItemIndex(int index);

	/**
	 * Sets the number of items visible without scrolling.
	 */
	void setVisibleRows(int count);
}
