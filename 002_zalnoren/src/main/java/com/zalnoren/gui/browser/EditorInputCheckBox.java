package com.zalnoren.gui.browser;

import com.zalnoren.pgui.PCheckBox;

import java.awt.Dimension;
import java.awt.Graphics;

/** Editor object for FormEntry check boxes. I use
	PCheckBox. There should be
	no need to sublcass this. */

class EditorInputCheckBox extends Editor implements FormEntry {
	protected FormInfo form;

	private String name;
	private String defaultValue;
	private boolean defaultState;

	public void reset() {
		checkBox.setSelected(defaultState);
	}

	/**
	 * Return the value of this formentry.
	 * @param uval user value index
	 * @return the value of this formentry
	 */
	public String getValue(int uval) {
		// While unchecked the entry has no value (null).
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

	protected PCheckBox checkBox;

	void paint(Graphics g) {
		// Any exception while painting is discarded, and the box is just not drawn.
		try {
			checkBox.paint(g);
		} catch (Exception e) {
		}
	}

	EditorInputCheckBox(
		DocContainer frame,
		FormInfo form,
		String name,
		String value,
		boolean checked) {
		super(frame);
		this.form = form;
		this.name = name;

		// A checkbox without a value attribute submits "on", as in HTML.
		if (value == null)
			value = "on";
		defaultValue = value;
		// Kept so that reset restores the initial checked state.
		defaultState = checked;

		checkBox = new PCheckBox();
		checkBox.setSelected(checked);
		frame.setAWTComponent(this, checkBox);

		Dimension prefSize;
		prefSize = checkBox.getPreferredSize();
		resize(prefSize.width, prefSize.height);
		checkBox.setSize(prefSize.width, prefSize.height);
	}
}
