/*
 * A form reset button that wires its push button to this listener, so each click restores every
 * entry of its form to its defaults.
 */
package com.zalnoren.gui.browser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Editor object for FormEntry "reset" button. */

class EditorInputReset extends EditorInputButton implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		form.reset();
	}

	EditorInputReset(DocContainer frame, FormInfo form, String name, String value) {
		super(frame, form, name, value);
		button.addActionListener(this);
	}
}
