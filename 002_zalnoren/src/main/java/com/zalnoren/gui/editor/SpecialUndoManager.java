package com.zalnoren.gui.editor;

import com.zalnoren.gui.editor.undo.CannotRedoException;
import com.zalnoren.gui.editor.undo.CannotUndoException;
import com.zalnoren.gui.editor.undo.UndoableEdit;

import java.util.Vector;

/**
 * The undo history of a document. One undo takes back the insignificant edits (caret moves)
 * made since the last significant edit and that edit itself; one redo makes them again up to
 * the next significant edit. A new edit drops what could be redone.
 */
public class SpecialUndoManager {
	private Vector edits = new Vector();
	// edits below index are done, the others undone
	private int index = 0;
	private int limit = 100;

	/**
	 * Sets how many edits are kept; the oldest go first.
	 */
	public void setLimit(int limit) {
		this.limit = limit;
		trim();
	}

	public void addEdit(UndoableEdit edit) {
		typingStarted();
		edits.addElement(edit);
		index = edits.size();
		trim();
	}

	/**
	 * Called when typing starts: the typed text is not yet in the history, but what could be
	 * redone no longer fits the text.
	 */
	public void typingStarted() {
		edits.setSize(index);
	}

	public boolean canUndo() {
		for (int i = index - 1; i >= 0; i--) {
			UndoableEdit edit = (UndoableEdit) edits.elementAt(i);
			if (edit.isSignificant()) {
				return edit.canUndo();
			}
		}
		return false;
	}

	public boolean canRedo() {
		for (int i = index; i < edits.size(); i++) {
			UndoableEdit edit = (UndoableEdit) edits.elementAt(i);
			if (edit.isSignificant()) {
				return edit.canRedo();
			}
		}
		return false;
	}

	public void undo() throws CannotUndoException {
		if (!canUndo()) {
			throw new CannotUndoException();
		}
		UndoableEdit edit;
		do {
			edit = (UndoableEdit) edits.elementAt(--index);
			edit.undo();
		} while (!edit.isSignificant());
	}

	public void redo() throws CannotRedoException {
		if (!canRedo()) {
			throw new CannotRedoException();
		}
		UndoableEdit edit;
		do {
			edit = (UndoableEdit) edits.elementAt(index++);
			edit.redo();
		} while (!edit.isSignificant());
	}

	public void discardAllEdits() {
		edits.removeAllElements();
		index = 0;
	}

	private void trim() {
		while (edits.size() > limit) {
			edits.removeElementAt(0);
			index--;
		}
	}
}
