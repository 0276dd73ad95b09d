/*
 * Shows a reorderable list with Move Up, Move Down and Remove buttons beside it, and acts as its
 * own button, key and selection listener. Every selection change reruns valueChanged, which
 * enables each button only when its move or removal is possible. Removals made with the button or
 * the Delete key are reported element by element to registered ElementsListener objects.
 */
package com.zalnoren.gui.njf;

import com.zalnoren.gui.CVerticalButtonsPanel;
import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PGUIConstants;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.ToolTipManager;
import com.zalnoren.pgui.event.ListSelectionEvent;
import com.zalnoren.pgui.event.ListSelectionListener;
import com.zalnoren.pgui.list.ListCellRenderer;
import com.zalnoren.pgui.list.ListModelImpl;
import com.zalnoren.pgui.list.ListSelectionModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

public class ElementsPanel extends CVerticalButtonsPanel implements 
		ActionListener, ListSelectionListener, KeyListener {	

	protected PList itemList;
	
	protected ListModelImpl model;
	
	protected PButton moveUpButton;
	
	protected PButton moveDownButton;
	
	protected PButton removeButton;
	
	public ElementsPanel() {
		initComponents();	
	}
	
	protected void initComponents() {
		itemList = new PList();
		model = (ListModelImpl)itemList.getModel();
    	PScrollPane scrollPane = new PScrollPane(itemList);				
		  	
		itemList.addListSelectionListener(this);
		itemList.addKeyListener(this);
		ToolTipManager.sharedInstance().registerComponent(itemList);
    			
		moveUpButton = createButton(
    			GuiResourceManager.getResourceString("MoveUpButton", ""), ImageHolder.upArrowIcon);
    	moveDownButton = createButton(
    			GuiResourceManager.getResourceString("MoveDownButton", ""), ImageHolder.downArrowIcon);
    	removeButton = createButton(
    			GuiResourceManager.getResourceString("RemoveButton", ""), ImageHolder.removeIcon);											
    	
    	setMainComponent(scrollPane);
		addButton(moveUpButton);
		addButton(moveDownButton);
		addButton(removeButton);
		// Sets the starting button states. It must follow button creation because valueChanged
		// reads all three buttons and ignores its event argument.
		valueChanged(null);
	}
	
	private PButton createButton(String buttonLabel, Icon icon) {
		PButton button = new PButton(buttonLabel, icon);
    	button.setHorizontalAlignment(PGUIConstants.LEFT);
    	button.addActionListener(this);    	
    	return button;
	}
	
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Indices are read before clearSelection below, which would otherwise leave nothing to
		// move.
		int[] selIndexes = itemList.getSelectedIndices();
		if (source == removeButton) {
			removeOperation(itemList.getSelectedIndices());
		} else {
			ListSelectionModel selModel =itemList.getSelectionModel(); 
			selModel.clearSelection();
			if (source == moveUpButton) {				
				// Ascending order lets each row swap with the one above without disturbing rows
				// still to move; for example, rows 2 and 3 go to 1 and 2. Inserting at i-1 shifts
				// the original to i+1, which is then removed.
				for (int i = 0; i < selIndexes.length; i++) {
					Object element = model.elementAt(selIndexes[i]);
					model.insertElementAt(element, selIndexes[i] - 1);
					model.removeElementAt(selIndexes[i] + 1);
					selModel.addSelectionInterval(selIndexes[i] - 1, selIndexes[i] - 1);
				}
				return;
			} else if (source == moveDownButton) {				
				// Descending order keeps lower selected rows in place until their turn. With
				// A,B,C,D and rows 1 and 2 selected, C moves to 3 first, then B to 2, giving
				// A,D,B,C with rows 2 and 3 selected.
				for (int i = selIndexes.length - 1; i >= 0; i--) {
					Object element = model.elementAt(selIndexes[i]);
					model.removeElementAt(selIndexes[i]);
					model.insertElementAt(element, selIndexes[i] + 1);
					selModel.addSelectionInterval(selIndexes[i] + 1, selIndexes[i] + 1);
				}
				return;
			}
		}
	}
	
	private void removeOperation(int[] selIndexes) {
		Object el;
		// Removing from the highest index down keeps the remaining stored indices valid, and
		// listeners hear of the elements in that same order.
		for (int i = selIndexes.length - 1; i >= 0; i--) {
			el = model.elementAt(selIndexes[i]);
			model.removeElementAt(selIndexes[i]);
			fireRemovePerformed(el);
		}
	}
	
	public void keyPressed(KeyEvent ke) {		
	}
	
	public void keyReleased(KeyEvent ke) {
		if (ke.getKeyCode() == KeyEvent.VK_DELETE) {
			removeOperation(itemList.getSelectedIndices());
		}
	}
	
	public void keyTyped(KeyEvent ke) {		
	}
	
	/**
	 * True only when exactly one index is selected.
	 */
	public boolean isOneRowSelected() {
		if (itemList.isSelectionEmpty() || (itemList.getSelectedIndices().length != 1)) {
			return false;
		}
		return true;
	}
	
	public void addListSelectionListener(ListSelectionListener listener) {
		itemList.addListSelectionListener(listener);
	}
	
	public void removeListSelectionListener(ListSelectionListener listener) {
		itemList.removeListSelectionListener(listener);
	}
	
	
	/**
	 * Returns a new Vector holding the model's elements in row order; adding to or removing from
	 * it does not change the list.
	 */
	public Vector getElements() {
		Vector res = new Vector();
		for (int i = 0; i < model.size(); i++) {
			res.addElement(model.elementAt(i));
		}
		return res;
	}
	
	public Object elementAt(int i) {
		return model.elementAt(i);
	}
	
	public void addElement(Object element, boolean select) {
		model.addElement(element);
		if (select) {
			itemList.setSelectedValue(element, select);
		}
	}
	
	public void removeAllElements() {
		model.removeAllElements();
	}
	
	public void updateSelectedElement(Object newElement) {
		// Needs a selected row, since getSelectedIndex supplies the position that is replaced.
		model.setElementAt(newElement, itemList.getSelectedIndex());
	}
	
	public void setListCellRenderer(ListCellRenderer r) {
		itemList.setCellRenderer(r);
	}
		
	public void valueChanged(ListSelectionEvent e) {
		int selIndex = itemList.getSelectedIndex();
		removeButton.setEnabled(selIndex > -1);
		// Up needs the lowest selected row to be above row 0, and down needs the highest to be
		// below the last row. A selection that touches either end therefore disables that
		// direction for all selected rows.
		moveUpButton.setEnabled(itemList.getMinSelectionIndex() > 0);
		moveDownButton.setEnabled(selIndex != -1 &&
									itemList.getMaxSelectionIndex() < itemList.getRowCount() - 1);		
	}
	
	public void clean() {
		ToolTipManager.sharedInstance().unregisterComponent(itemList);
	}	
	
	private Vector listeners = new Vector(2);
	
	static interface ElementsListener {
		public void elementRemoved(Object element);		
	}
	
	void addElementsListener(ElementsListener l) {
		// Duplicate registrations are ignored, so each listener is told once per removed element.
		if (!listeners.contains(l)) {
			listeners.addElement(l);
		}
	}
	
	private void fireRemovePerformed(Object el) {
		for (int i = 0; i < listeners.size(); i++) {
			((ElementsListener)listeners.elementAt(i)).elementRemoved(el);
		}
	}
	
	void removeElmentsListenr(ElementsListener l) {
		listeners.removeElement(l);
	}
}
