/*
 * Caret event that also keeps its source ProTextEdit as a typed field.
 */
package com.zalnoren.gui.editor;

import com.zalnoren.gui.editor.event.CaretEvent;

public class ExtendedCaretEvent extends CaretEvent {
	private ProTextEdit edit = null;

	public ExtendedCaretEvent(ProTextEdit edit) {
		super(edit);
		this.edit = edit;
	}
}
