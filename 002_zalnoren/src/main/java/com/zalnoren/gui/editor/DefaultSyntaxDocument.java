package com.zalnoren.gui.editor;

import com.zalnoren.gui.editor.event.DocumentEvent;
import com.zalnoren.gui.editor.event.DocumentListener;
import com.zalnoren.gui.editor.event.UndoableEditEvent;
import com.zalnoren.gui.editor.event.UndoableEditListener;
import com.zalnoren.gui.editor.text.AttributeSet;
import com.zalnoren.gui.editor.text.BadLocationException;
import com.zalnoren.gui.editor.text.Document;
import com.zalnoren.gui.editor.text.Element;
import com.zalnoren.gui.editor.text.GapContent;
import com.zalnoren.gui.editor.text.Segment;
import com.zalnoren.gui.editor.undo.CannotRedoException;
import com.zalnoren.gui.editor.undo.CannotUndoException;
import com.zalnoren.gui.editor.undo.UndoableEdit;

import java.util.Vector;

/**
 * The text model of the editor: plain text split into lines, with a token marker that keeps the
 * tokens of each line. After each insertion or removal the insertUpdated or removeUpdated hook
 * runs, then the document listeners hear of the change, then the undoable edit listeners get
 * an edit that takes it back.
 */
public class DefaultSyntaxDocument implements Document {
	protected TokenMarker tokenMarker;
	protected boolean hasFoldings;
	/** The text of the last removal, set before removeUpdated runs. */
	protected String removedString;

	private GapContent data = new GapContent();
	private Element root = new RootElement();
	private Vector documentListeners = new Vector();
	private Vector undoableEditListeners = new Vector();
	private Segment lineSegment = new Segment();
	private int caretPos;

	public int getLength() {
		// the content's closing newline is not part of the text
		return data.length() - 1;
	}

	/**
	 * The closing newline after the last line may be read as well.
	 */
	public String getText(int offset, int length) throws BadLocationException {
		check(offset, length, data.length());
		return data.getString(offset, length);
	}

	public void getText(int offset, int length, Segment txt) throws BadLocationException {
		check(offset, length, data.length());
		data.getChars(offset, length, txt);
	}

	/**
	 * Inserts str at offset; null or empty text changes nothing.
	 *
	 * @param a
	 *            not used: the text has no attributes
	 */
	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
		if (str == null || str.length() == 0) {
			return;
		}
		check(offset, 0, getLength());
		int line = data.getLineIndex(offset);
		Element[] removed = getLines(line, 1);
		data.insertString(offset, str);
		int added = data.getLineIndex(offset + str.length()) - line;
		insertUpdated(offset, str.length());
		fireDocumentEvent(new Event(offset, str.length(), added == 0 ? null : removed,
				getLines(line, added + 1)), true);
		fireUndoableEdit(new Edit(offset, str, true));
	}

	public void remove(int offset, int length) throws BadLocationException {
		if (length == 0) {
			return;
		}
		check(offset, length, getLength());
		removedString = data.getString(offset, length);
		int first = data.getLineIndex(offset);
		int last = data.getLineIndex(offset + length);
		Element[] removed = getLines(first, last - first + 1);
		data.remove(offset, length);
		removeUpdated(offset, length, first, last);
		fireDocumentEvent(new Event(offset, length, first == last ? null : removed,
				getLines(first, 1)), false);
		fireUndoableEdit(new Edit(offset, removedString, false));
	}

	/**
	 * Called after an insertion, before the listeners hear of it. Subclasses bring their line
	 * state up to date here.
	 */
	protected void insertUpdated(int offset, int length) {
	}

	/**
	 * Called after a removal, before the listeners hear of it.
	 *
	 * @param firstLine
	 *            the line the removal started in
	 * @param lastLine
	 *            the line it ended in, both counted before the removal
	 */
	protected void removeUpdated(int offset, int length, int firstLine, int lastLine) {
	}

	/**
	 * Returns the element with one child per line.
	 */
	public Element getDefaultRootElement() {
		return root;
	}

	public GapContent getData() {
		return data;
	}

	public TokenMarker getTokenMarker() {
		return tokenMarker;
	}

	/**
	 * Sets the marker, which takes one entry per line, and marks all lines with it. null leaves
	 * the text unmarked.
	 */
	public void setTokenMarker(TokenMarker tm) {
		tokenMarker = tm;
		if (tm != null) {
			tm.deleteLines(0, tm.length);
			tm.insertLines(0, data.getLineCount());
			tokenizeLines();
		}
	}

	/**
	 * Marks every line again.
	 */
	public void tokenizeLines() {
		if (tokenMarker == null) {
			return;
		}
		for (int i = 0; i < data.getLineCount(); i++) {
			int start = data.getLineStart(i);
			data.getChars(start, data.getLineEnd(i) - start - 1, lineSegment);
			tokenMarker.markTokens(lineSegment, i);
		}
	}

	/**
	 * Tells whether the editor shows fold points for this document.
	 */
	public void setHasFoldings(boolean hasFoldings) {
		this.hasFoldings = hasFoldings;
	}

	/**
	 * Returns the caret position kept for the document while another is shown.
	 */
	public int getCaretPos() {
		return caretPos;
	}

	public void setCaretPos(int caretPos) {
		this.caretPos = caretPos;
	}

	public void addDocumentListener(DocumentListener l) {
		documentListeners.addElement(l);
	}

	public void removeDocumentListener(DocumentListener l) {
		documentListeners.removeElement(l);
	}

	public void addUndoableEditListener(UndoableEditListener l) {
		undoableEditListeners.addElement(l);
	}

	public void removeUndoableEditListener(UndoableEditListener l) {
		undoableEditListeners.removeElement(l);
	}

	private void fireDocumentEvent(DocumentEvent e, boolean insert) {
		for (int i = 0; i < documentListeners.size(); i++) {
			DocumentListener l = (DocumentListener) documentListeners.elementAt(i);
			if (insert) {
				l.insertUpdate(e);
			} else {
				l.removeUpdate(e);
			}
		}
	}

	private void fireUndoableEdit(UndoableEdit edit) {
		UndoableEditEvent e = new UndoableEditEvent(this, edit);
		for (int i = 0; i < undoableEditListeners.size(); i++) {
			((UndoableEditListener) undoableEditListeners.elementAt(i)).undoableEditHappened(e);
		}
	}

	private static void check(int offset, int length, int limit) throws BadLocationException {
		if (offset < 0 || length < 0 || offset + length > limit) {
			throw new BadLocationException("Invalid location " + offset + ", length " + length);
		}
	}

	private Element[] getLines(int first, int count) {
		Element[] lines = new Element[count];
		for (int i = 0; i < count; i++) {
			lines[i] = root.getElement(first + i);
		}
		return lines;
	}

	/**
	 * The root element: its children are the lines of the content.
	 */
	private class RootElement implements Element {
		public Element getElement(int index) {
			if (index < 0 || index >= data.getLineCount()) {
				return null;
			}
			return new LineElement(data.getLineStart(index), data.getLineEnd(index));
		}

		public int getElementIndex(int offset) {
			return data.getLineIndex(offset);
		}

		public int getElementCount() {
			return data.getLineCount();
		}

		public int getStartOffset() {
			return 0;
		}

		public int getEndOffset() {
			return data.length();
		}
	}

	/**
	 * A line as it stood when the element was asked for.
	 */
	private static class LineElement implements Element {
		private int start;
		private int end;

		LineElement(int start, int end) {
			this.start = start;
			this.end = end;
		}

		public Element getElement(int index) {
			return null;
		}

		public int getElementIndex(int offset) {
			return -1;
		}

		public int getElementCount() {
			return 0;
		}

		public int getStartOffset() {
			return start;
		}

		public int getEndOffset() {
			return end;
		}
	}

	/**
	 * An insertion or removal. Lines were added or removed when removed is not null.
	 */
	private class Event implements DocumentEvent, DocumentEvent.ElementChange {
		private int offset;
		private int length;
		private Element[] removed;
		private Element[] added;

		Event(int offset, int length, Element[] removed, Element[] added) {
			this.offset = offset;
			this.length = length;
			this.removed = removed;
			this.added = added;
		}

		public int getOffset() {
			return offset;
		}

		public int getLength() {
			return length;
		}

		public DocumentEvent.ElementChange getChange(Element elem) {
			return elem == root && removed != null ? this : null;
		}

		public Element[] getChildrenAdded() {
			return added;
		}

		public Element[] getChildrenRemoved() {
			return removed;
		}
	}

	/**
	 * Takes an insertion or removal back by making the opposite change, and makes it again.
	 */
	private class Edit implements UndoableEdit {
		private int offset;
		private String text;
		private boolean insert;
		private boolean done = true;

		Edit(int offset, String text, boolean insert) {
			this.offset = offset;
			this.text = text;
			this.insert = insert;
		}

		public boolean isSignificant() {
			return true;
		}

		public boolean canUndo() {
			return done;
		}

		public boolean canRedo() {
			return !done;
		}

		public void undo() throws CannotUndoException {
			if (!done) {
				throw new CannotUndoException();
			}
			try {
				change(!insert);
			} catch (BadLocationException e) {
				throw new CannotUndoException();
			}
			done = false;
		}

		public void redo() throws CannotRedoException {
			if (done) {
				throw new CannotRedoException();
			}
			try {
				change(insert);
			} catch (BadLocationException e) {
				throw new CannotRedoException();
			}
			done = true;
		}

		private void change(boolean in) throws BadLocationException {
			if (in) {
				insertString(offset, text, null);
			} else {
				remove(offset, text.length());
			}
		}
	}
}
