/*
 * Keeps a set of buttons and tracks one selected model among them. add and remove link or unlink
 * each button's model through setGroup. setSelected records a newly selected model, focuses its
 * button, then deselects and repaints the previous one. setEnabled pushes one enabled state to
 * every member button.
 */
package com.zalnoren.pgui;

import java.util.Enumeration;
import java.util.Vector;

public class ButtonGroup {
	protected Vector buttons;
	private boolean isEnabled;
	/**
	 * Selected model of the group, or null when nothing is selected; left package-private.
	 */
	ButtonModel selectedButton;

	// constructors
	public ButtonGroup() {
		buttons = new Vector();
		isEnabled = true;
		selectedButton = null;
	}

	// methods
	public void add(AbstractButton b) {
		if(b == null)
			return;
		buttons.addElement(b);

		// Only the first selected button added becomes the selection. Later selected buttons are
		// deselected.
		if(b.isSelected() && this.selectedButton==null)
			selectedButton = b.getModel();
		else if(b.isSelected())
			b.getModel().setSelected(false);
		
		// Links the model back to this group; remove undoes this with setGroup(null).
		b.getModel().setGroup(this);
	}

	/**
	 * Linear scan that returns the first button whose model is the same object as m, or null if
	 * there is none.
	 */
	protected AbstractButton findByModel(ButtonModel m) {
		Enumeration en = getElements();
		AbstractButton ab = null;
		while(en.hasMoreElements()) {
			ab = (AbstractButton) en.nextElement();
			if(ab.getModel() == m)
				return ab;
		}
		
		return null;
	}

	public Enumeration getElements() {
		return buttons.elements();
	}

	public ButtonModel getSelection() {
		return selectedButton;
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public boolean isSelected(ButtonModel m) {
		return (m == selectedButton);
	}

	public void remove(AbstractButton b) {
		if(b == null)
			return;
		buttons.removeElement(b);
		
		if(b.getModel() == selectedButton)
			selectedButton = null;
		
		b.getModel().setGroup(null);
	}

	protected void repaintByModel(ButtonModel m) {
		AbstractButton ab = findByModel(m);
		// m must belong to a button in the group, since a null lookup result is dereferenced here.
		ab.repaint();
	}

	public void setEnabled(boolean b) {
		// Returns early when the state is unchanged, so buttons are not reset needlessly.
		if(b == isEnabled) return;
		isEnabled = b;
		AbstractButton ab = null;
	
		Enumeration en = getElements();
		while(en.hasMoreElements()) {
			ab = (AbstractButton) en.nextElement();
			ab.setEnabled(isEnabled);
		}
	}

	public void setSelected(ButtonModel m, boolean b) {
		if(m != selectedButton && b) {
			ButtonModel oldSelection = selectedButton;
			selectedButton = m;

			// The new selection must belong to a member button, because its button is focused
			// right away.
			AbstractButton ab = findByModel(selectedButton);
			ab.requestFocus();
			
			if (oldSelection != null) {
				oldSelection.setSelected(false);
				repaintByModel(oldSelection);
			}
		}
		
		else if(m == selectedButton && !b) {
			// Only deselecting the current selection clears it. Selecting the current model again,
			// or deselecting any other model, changes nothing.
			ButtonModel oldSelection = selectedButton;
			selectedButton = null;
			if(oldSelection != null)
				oldSelection.setSelected(false);
		}
	}
}
