package com.zalnoren.pgui;

import com.zalnoren.pgui.combobox.ComboBoxEditor;
import com.zalnoren.pgui.combobox.ComboBoxItemSelectable;
import com.zalnoren.pgui.combobox.ComboBoxModel;
import com.zalnoren.pgui.combobox.ComboBoxModelImpl;
import com.zalnoren.pgui.ui.impl.ComboBoxUIImpl;

import java.awt.Component;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

/**
 * A combo box: an editor part showing the chosen value, an arrow button and a roll-down part
 * (a list, a tree...) shown in a pop-up. The items come from a ComboBoxModel. Choosing an item
 * fires an item event and an action event, both with the combo box as source.
 */
public class PComboBox extends PComponent implements ItemSelectable {

	/**
	 * The editor part.
	 */
	protected ComboBoxEditor comboBoxEditor;

	/**
	 * The roll-down part.
	 */
	protected ComboBoxItemSelectable rollDownElement;

	/**
	 * The items.
	 */
	protected ComboBoxModel model;

	/**
	 * The number of items the roll-down part shows without scrolling.
	 */
	protected int visibleRows = 8;

	/**
	 * Whether the value can be typed in the editor part.
	 */
	protected boolean editable = true;

	private static final String uiKey = "ComboBoxUI";

	/**
	 * Creates a combo box with the default editor, roll-down list and an empty model.
	 */
	public PComboBox() {
		this(null, null, null);
	}

	/**
	 * Creates a combo box with the given parts; for a null part the default one is used.
	 *
	 * @param editor the editor part
	 * @param rollDown the roll-down part
	 * @param model the items
	 */
	public PComboBox(ComboBoxEditor editor, ComboBoxItemSelectable rollDown, ComboBoxModel model) {
		comboBoxEditor = editor;
		rollDownElement = rollDown;
		this.model = model != null ? model : new ComboBoxModelImpl();
		if (rollDown != null) {
			rollDown.setElements(this.model.getElements());
		}
		updateUI();
		if (editor != null) {
			editor.setEditable(editable);
		}
	}

	public void addActionListener(ActionListener l) {
		listenerList.add(ActionListener.class, l);
	}

	public void removeActionListener(ActionListener l) {
		listenerList.remove(ActionListener.class, l);
	}

	public void addItemListener(ItemListener l) {
		listenerList.add(ItemListener.class, l);
	}

	public void removeItemListener(ItemListener l) {
		listenerList.remove(ItemListener.class, l);
	}

	/**
	 * Tells the listeners that a value was chosen: an item event with the editor value as item,
	 * then an action event.
	 */
	public void selectionChanged() {
		fireItemStateChanged();
		Object[] listeners = listenerList.getListenerList();
		ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ActionListener.class) {
				((ActionListener) listeners[i + 1]).actionPerformed(ae);
			}
		}
	}

	/**
	 * Tells the item listeners that the selection changed, with the editor value as item.
	 */
	protected void fireItemStateChanged() {
		Object[] listeners = listenerList.getListenerList();
		ItemEvent ie = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getEditorValue(), ItemEvent.SELECTED);
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ItemListener.class) {
				((ItemListener) listeners[i + 1]).itemStateChanged(ie);
			}
		}
	}

	public void addElement(Object element) {
		model.addElement(element);
	}

	public Object elementAt(int index) {
		return model.elementAt(index);
	}

	public void insertElementAt(Object element, int index) {
		model.insertElementAt(element, index);
	}

	public void removeAllElements() {
		model.removeAllElements();
	}

	public boolean removeElement(Object element) {
		return model.removeElement(element);
	}

	public void removeElementAt(int index) {
		model.removeElementAt(index);
	}

	public void setListData(Vector data) {
		model.setListData(data);
	}

	public void setListData(Object[] data) {
		Vector v = new Vector(data.length);
		for (int i = 0; i < data.length; i++) {
			v.addElement(data[i]);
		}
		setListData(v);
	}

	public ComboBoxEditor getComboBoxEditor() {
		return comboBoxEditor;
	}

	/**
	 * Replaces the editor part.
	 */
	public void setComboBoxEditor(ComboBoxEditor editor) {
		ComboBoxEditor old = comboBoxEditor;
		if (old == editor) {
			return;
		}
		if (old != null && old.getEditor() != null) {
			remove(old.getEditor());
		}
		comboBoxEditor = editor;
		if (editor != null) {
			add(editor.getEditor());
			editor.setEditable(editable);
		}
		firePropertyChange("comboBoxEditor", old, editor);
		revalidate();
		repaint();
	}

	public ComboBoxItemSelectable getRollDownElement() {
		return rollDownElement;
	}

	/**
	 * Replaces the roll-down part; it gets the items of the model.
	 */
	public void setRollDownElement(ComboBoxItemSelectable rollDown) {
		ComboBoxItemSelectable old = rollDownElement;
		if (old == rollDown) {
			return;
		}
		rollDownElement = rollDown;
		if (rollDown != null) {
			rollDown.setElements(model.getElements());
		}
		firePropertyChange("rollDownElement", old, rollDown);
	}

	public ComboBoxModel getModel() {
		return model;
	}

	/**
	 * Replaces the items.
	 */
	public void setModel(ComboBoxModel model) {
		ComboBoxModel old = this.model;
		this.model = model;
		firePropertyChange("model", old, model);
	}

	public Object getEditorValue() {
		return comboBoxEditor.getValue();
	}

	public void setEditorValue(Object value) {
		comboBoxEditor.setValue(value);
	}

	public int getSelectedItemIndex() {
		return rollDownElement.getSelectedItemIndex();
	}

	/**
	 * Selects the item with the given index and shows it in the editor part; -1 clears the
	 * selection where the roll-down part allows it. A change of the selection is told to the item
	 * listeners only: an action event stands for a value the user chose.
	 *
	 * @return false if the index is bad
	 */
	public boolean setSelectedItemIndex(int index) {
		int old = getSelectedItemIndex();
		if (!rollDownElement.setSelectedItemIndex(index)) {
			return false;
		}
		setEditorValue(rollDownElement.getSelectedObjects()[0]);
		if (old != index) {
			fireItemStateChanged();
		}
		return true;
	}

	public Object[] getSelectedObjects() {
		return rollDownElement.getSelectedObjects();
	}

	public int getVisibleRows() {
		return visibleRows;
	}

	public void setVisibleRows(int rows) {
		visibleRows = rows;
		if (rollDownElement != null) {
			rollDownElement.setVisibleRows(rows);
		}
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		if (comboBoxEditor != null) {
			comboBoxEditor.setEditable(editable);
		}
	}

	/**
	 * Returns the pop-up showing the roll-down part.
	 */
	public PPopupMenu getComboPopup() {
		return ((ComboBoxUIImpl) ui).getComboPopup();
	}

	public void showComboPopup() {
		((ComboBoxUIImpl) ui).showComboPopup();
	}

	public void hideComboPopup() {
		((ComboBoxUIImpl) ui).hideComboPopup();
	}

	public boolean isPopupVisible() {
		return getComboPopup().isMenuVisible();
	}

	/**
	 * The focus goes to the editor part, which takes the keys.
	 */
	public void requestFocus() {
		Component editor = comboBoxEditor != null ? comboBoxEditor.getEditor() : null;
		if (editor != null) {
			editor.requestFocus();
		} else {
			super.requestFocus();
		}
	}

	public String getUIKey() {
		return uiKey;
	}

	public void updateUI() {
		super.updateUI();
		setUI(UIManager.getUI(this));
	}
}
