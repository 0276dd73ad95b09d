package com.zalnoren.gui.browser;

import com.zalnoren.pgui.PButton;

import java.awt.Dimension;
import java.awt.Graphics;

/** Editor object for FormEntry "buttons" (normal, submit, reset). I
	use PButton. It's not that hard to figure out what each
	button does. However, the default button Label isn't the name of
	the element, but rather its value field. */

class EditorInputButton extends Editor implements FormEntry {
	protected FormInfo form;

	private String name;
	private String defaultValue;

	/**
	 * Does nothing, because the button has no state the user can change.
	 */
	public void reset() {
	}

	/**
	 * Return the value of the formentry.
	 * @param uval user value index
	 * @return the value of the formentry
	 */
	public String getValue(int uval) {
		// The value is the button label, which is the value attribute or, if that is missing, the
		// type.
		return defaultValue;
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
		// The baseline sits 4 px above the bottom edge of the component.
		return height - 4;
	}

	protected PButton button;

	void paint(Graphics g) {
		button.paint(g);
	}

	EditorInputButton(DocContainer frame, FormInfo form, String type, String value) {
		super(frame);
		this.form = form;
		this.name = type;
		// A missing value falls back to the type, so the label is never null.
		if (value == null)
			value = type;
		defaultValue = value;
		button = new PButton(defaultValue);
		frame.setAWTComponent(this, button);

		Dimension prefSize;
		prefSize = button.getPreferredSize();
		// The editor and its component are kept at the same preferred size.
		resize(prefSize.width, prefSize.height);
		button.setSize(prefSize.width, prefSize.height);
		button.setOpaque(true);
	}
}
