package com.zalnoren.gui.browser;

import com.zalnoren.pgui.PRadioButton;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Editor object for FormEntry radio buttons, grouped by their name.
 */
class EditorInputRadio extends Editor implements FormEntry {
	protected FormInfo form;

	private String name;
	private String defaultValue;
	private boolean defaultState;

	public void reset() {
		checkBox.setSelected(defaultState);
	}

	/**
	 * Return the value of the formentry.
	 * @param uval user value index
	 * @return the value of the formentry
	 */
	public String getValue(int uval) {
		// Only a selected button yields its value; otherwise null.
		if (checkBox.isSelected())
			return defaultValue;
		else
			return null;
	}

	/**
	 * Return the name of this formentry.
	 * @param uval user value index
	 * @return the name of this formentry
	 */
	public String getName(int uval) {
		return name;
	}

	/**
	* Return the number of this formentrys values.
	* @return the number of this formentrys values
	*/
	public int getNumValues() {
		return 1; /*there is only one value these entries provide*/
	}

	int getBaseLine() {
		return height - 4;
	}

	protected PRadioButton checkBox;

	/**
	 * Paint this radiobutton.
	 * @param g The graphics object of this radiobutton.
	 */
	void paint(Graphics g) {
		try {
			checkBox.paint(g);
		} catch (Exception e) {
		}
	}

	EditorInputRadio(
		DocContainer frame,
		FormInfo form,
		String name,
		String value,
		boolean checked) {
		super(frame);
		this.form = form;
		this.name = name;

		// Unlike the checkbox, there is no "on" default, so the value may be null.
		defaultValue = value;
		defaultState = checked;

		checkBox = new PRadioButton();
		checkBox.setSelected(checked);
		frame.setAWTComponent(this, checkBox);

		Dimension prefSize;
		prefSize = checkBox.getPreferredSize();
		resize(prefSize.width, prefSize.height);
		checkBox.setSize(prefSize.width, prefSize.height);

		// Adds the button to the form's group for this name, which all radio entries of that name
		// share.
		form.getButtonGroup(name).add(checkBox);
	}
}
