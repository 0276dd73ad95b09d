/*
 * Checks the editor document's line elements and its undo history through insertString, remove,
 * undo and redo. The lines helper prints each line element as [start,end). Edits are followed by
 * checks of both the text and the line layout.
 */
package com.zalnoren.gui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalnoren.gui.editor.text.BadLocationException;
import com.zalnoren.gui.editor.text.Element;

import org.junit.Test;

/**
 * Edits the editor's document: its line elements and its undo history.
 */
public class ExtendedSyntaxDocumentTest {

	// the lines as [start,end) offsets
	static String lines(ExtendedSyntaxDocument doc) {
		Element root = doc.getDefaultRootElement();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < root.getElementCount(); i++) {
			Element line = root.getElement(i);
			b.append('[').append(line.getStartOffset()).append(',').append(line.getEndOffset()).append(')');
		}
		return b.toString();
	}

	@Test
	public void insertAndRemoveKeepTheLines() throws Exception {
		ExtendedSyntaxDocument doc = new ExtendedSyntaxDocument();
		// An empty document already has one line, and line ends run one past the text: the last
		// end here is 1, while the length is 0.
		assertEquals("[0,1)", lines(doc));
		doc.insertString(0, "ab\ncd\nef", null);
		assertEquals("[0,3)[3,6)[6,9)", lines(doc));
		// Inserting X\nY at offset 4 splits the second line, giving ab\n, cX\n, Yd\n and ef;
		// offset 7 then falls in line index 2.
		doc.insertString(4, "X\nY", null);
		assertEquals("ab\ncX\nYd\nef", doc.getText());
		assertEquals("[0,3)[3,6)[6,9)[9,12)", lines(doc));
		assertEquals(2, doc.getDefaultRootElement().getElementIndex(7));
		// Removing 6 characters from offset 1 deletes across two line breaks, leaving ad\nef in
		// two lines.
		doc.remove(1, 6);
		assertEquals("ad\nef", doc.getText());
		assertEquals("[0,3)[3,6)", lines(doc));
		try {
			// Offset 4 plus 2 characters runs past the 5-character text; the exception must leave
			// the text untouched.
			doc.remove(4, 2);
			fail("removed past the end");
		} catch (BadLocationException e) {
			assertEquals("ad\nef", doc.getText());
		}
	}

	@Test
	public void undoAndRedoAnEdit() throws Exception {
		ExtendedSyntaxDocument doc = new ExtendedSyntaxDocument();
		// With a token marker set, undo also re-marks the restored line, so int is token 8 again.
		doc.setTokenMarker(new JavaTokenMarker());
		doc.insertString(0, "int a;\n", null);
		doc.remove(0, 4);
		assertTrue(doc.undo());
		assertEquals("int a;\n", doc.getText());
		assertEquals("8:int|0: a;", TokenMarkerTest.tokens(doc, 0));
		assertTrue(doc.redo());
		assertEquals("a;\n", doc.getText());
		// Two more undos go back past the remove and the insert to an empty document, after which
		// undo returns false.
		assertTrue(doc.undo());
		assertTrue(doc.undo());
		assertEquals("", doc.getText());
		assertFalse(doc.canUndo());
		assertFalse(doc.undo());
		// a new edit drops what could be redone
		doc.insertString(0, "x", null);
		assertFalse(doc.canRedo());
	}

	@Test
	public void typedCharactersAreUndoneAsOneStep() throws Exception {
		ExtendedSyntaxDocument doc = new ExtendedSyntaxDocument();
		doc.insertString(0, "a", null);
		// as the key processor types each character
		for (int i = 0; i < 3; i++) {
			// setTyping is called both before and after startUndoAction, as the key processor
			// does, and the three typed b's then undo and redo as one step.
			doc.setTyping(true);
			doc.startUndoAction();
			doc.setTyping(true);
			doc.insertString(doc.getLength(), "b", null);
		}
		assertEquals("abbb", doc.getText());
		doc.undo();
		assertEquals("a", doc.getText());
		doc.redo();
		assertEquals("abbb", doc.getText());
	}
}
