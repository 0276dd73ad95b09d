package com.zalnoren.pgui.combobox;

import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.event.MouseInputAdapter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * The default roll-down part of a PComboBox: a list of the combo box items. Releasing the mouse
 * on an item or pressing Enter fires an item event for the selected item; Escape closes the
 * popup.
 */
public class ComboBoxItemSelectableImpl extends PList implements ComboBoxItemSelectable {

	/**
	 * The combo box this list belongs to.
	 */
	protected PComboBox comboBox;

	/**
	 * Constructs the roll-down list of the given combo box.
	 */
	public ComboBoxItemSelectableImpl(PComboBox combo) {
		comboBox = combo;
		addMouseListener(new MouseInputAdapter() {
			public void mouseReleased(MouseEvent e) {
				if (PGUIUtilities.isLeftMouseButton(e) && contains(e.getPoint())) {
					int index = locationToIndex(e.getPoint());
					if (index != -1) {
						setSelectedIndex(index);
						fireItemSelected();
					}
				}
			}
		});
		registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fireItemSelected();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), WHEN_FOCUSED);
		registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (comboBox != null) {
					comboBox.hideComboPopup();
					comboBox.requestFocus();
				}
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), WHEN_FOCUSED);
	}

	public void addItemListener(ItemListener l) {
		listenerList.add(ItemListener.class, l);
	}

	public void removeItemListener(ItemListener l) {
		listenerList.remove(ItemListener.class, l);
	}

	/**
	 * Tells the item listeners that the selected item was picked. Nothing is fired without a
	 * selection.
	 */
	protected void fireItemSelected() {
		Object item = getSelectedValue();
		if (item == null) {
			return;
		}
		ItemEvent e = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED);
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ItemListener.class) {
				((ItemListener) listeners[i + 1]).itemStateChanged(e);
			}
		}
	}

	public PComponent getComponent() {
		return this;
	}

	public int getSelectedItemIndex() {
		return getSelectedIndex();
	}

	/**
	 * Returns a one-element array with the selected item, which is null without a selection.
	 */
	public Object[] getSelectedObjects() {
		return new Object[] {getSelectedValue()};
	}

	/**
	 * Shows the given items. The selection follows the selected item to its new index, and is
	 * cleared when the item is gone.
	 */
	public void setElements(Vector items) {
		Object selected = getSelectedValue();
		setListData(items);
		if (selected == null) {
			clearSelection();
		} else {
			setSelectedValue(selected, false);
		}
	}

	/**
	 * Selects the item with the given index; -1 clears the selection.
	 */
	public boolean setSelectedItemIndex(int index) {
		if (index < -1 || index >= getModel().size()) {
			return false;
		}
		if (index == -1) {
			clearSelection();
			return true;
		}
		setSelectedIndex(index);
		ensureIndexIsVisible(index);
		return true;
	}

	public void setVisibleRows(int count) {
		setVisibleRowCount(count);
	}
}
