package com.zalnoren.gui.editor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Searches in the editor, as the find dialog does.
 */
public class ProTextEditTest {

	@Test
	public void findUpFromASelectionMadeBackwards() {
		ProTextEdit editor = new ProTextEdit();
		editor.setText("ab ab");
		// the second word selected with Shift+Left: the caret at its start
		editor.select(5, 3);
		assertEquals(0, editor.findAndSeekUp("ab", false));
		assertEquals("ab", editor.getSelectedText());
	}
}
