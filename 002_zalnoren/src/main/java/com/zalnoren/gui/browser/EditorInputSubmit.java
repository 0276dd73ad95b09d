package com.zalnoren.gui.browser;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Editor object for FormEntry "submit" button. */

class EditorInputSubmit extends EditorInputButton implements ActionListener {
	private boolean pressed = false;
	public String getValue(int uval) {
		if (!pressed)
			return null; /*only the pressed submit button sends its value*/
		return super.getValue(uval);
	}

	public void actionPerformed(ActionEvent e) {
		// pressed is true only while submit runs, so only this button reports its value in that
		// submission.
		pressed = true;
		form.submit();
		pressed = false;
	}

	EditorInputSubmit(DocContainer frame, FormInfo form, String name, String value) {
		super(frame, form, name, value);
		button.addActionListener(this);

		// The default cursor is set explicitly on the button.
		button.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
}
