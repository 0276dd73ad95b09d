package com.zalnoren.gui.help;

import com.zalnoren.pgui.PCheckBoxMenuItem;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

/**
 * Class represent engine which handle state change of some couple of related
 * check boxes.
 */
class CheckBoxGroup implements ItemListener {

	/**
	 * Buffer with group components.
	 */
	private Vector buffer;

	/**
	 * If true data is process.
	 */
	private boolean doProcess;

	/**
	 * Creates instance of CheckBoxGroup class and initialize common variables.
	 */
	public CheckBoxGroup() {
		doProcess = true;
		buffer = new Vector();
	}

	/**
	 * Add check box component in group.
	 * 
	 * @param btn
	 *            Adding menu item component.
	 */
	public void add(PCheckBoxMenuItem btn) {
		buffer.addElement(btn);
		btn.addItemListener(this);
	}

	/**
	 * Remove check box component from group.
	 * 
	 * @param btn
	 *            Removing menu item component.
	 */
	public void remove(PCheckBoxMenuItem btn) {
		buffer.removeElement(btn);
		btn.removeItemListener(this);
	}

	/**
	 * Invoked by MenuItem when it's state has changed. Check box component
	 * change it's state on the same way as user intents for.
	 * 
	 * @param e
	 *            ItemEvent
	 */
	public void itemStateChanged(ItemEvent e) {
		// setSelected on group members fires this listener again. The flag stops that recursion,
		// so every member ends in the clicked item's state.
		if (!doProcess) {
			return;
		}
		doProcess = false;
		boolean isSelected = (e.getStateChange() == ItemEvent.SELECTED);
		for (int i = 0; i < buffer.size(); i++) {
			((PCheckBoxMenuItem) buffer.elementAt(i)).setSelected(isSelected);
		}
		doProcess = true;
	}

	/**
	 * Remove all resources allocated by CheckBoxGroup class.
	 */
	public void freeResources() {
		for (int i = 0; i < buffer.size(); i++) {
			((PCheckBoxMenuItem) buffer.elementAt(i)).removeItemListener(this);
		}
		buffer.removeAllElements();
		// After this the group cannot be reused, since add and remove would use the null buffer.
		buffer = null;
	}
}
