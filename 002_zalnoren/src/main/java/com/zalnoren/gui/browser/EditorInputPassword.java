package com.zalnoren.gui.browser;

import com.zalnoren.pgui.PPasswordField;
import com.zalnoren.pgui.PTextField;

import java.awt.Dimension;
import java.awt.Graphics;

/** Editor object for FormEntry password text fields, backed by
	a PPasswordField. */

class EditorInputPassword extends Editor implements FormEntry {
	protected PTextField textField;
	protected FormInfo form;

	private String name;
	private String defaultValue;
	private int maxLength, visLength;

	public void reset() {
		textField.setText(defaultValue);
	}

	/**
	 * Return the value of the formentry.
	 * @param uval user value index
	 * @return the value of the formentry
	 */
	public String getValue(int uval) {
		return textField.getText();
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

	void paint(Graphics g) {
		textField.paint(g);
	}

	EditorInputPassword(DocContainer frame, FormInfo form, String name, String value, int cols, int maxLength) {
		super(frame);
		this.form = form;
		this.name = name;
		defaultValue = value;
		// Without a column count, the width comes from the default value, e.g. "secret" gives 6.
		// With no value it is 20.
		if (cols < 1) {
			if (value != null && value.length() > 0)
				cols = value.length();
			else
				cols = 20;
		}
		visLength = cols;
		// maxLength is never smaller than the visible width.
		if (maxLength < cols)
			maxLength = cols;
		this.maxLength = maxLength;

		// The field starts with the default value, which reset restores.
		textField = new PPasswordField(defaultValue, visLength);
		frame.setAWTComponent(this, textField);
		Dimension prefSize;
		prefSize = textField.getPreferredSize();
		resize(prefSize.width, prefSize.height);
		textField.setSize(prefSize.width, prefSize.height);
	}
}
