package com.zalnoren.gui.editor.undo;

import java.util.Vector;

/**
 * Collects edits until end() is called and then undoes and redoes them as one.
 */
public class CompoundEdit implements UndoableEdit {
	private Vector edits = new Vector();
	private boolean inProgress = true;
	private boolean done = true;

	/**
	 * Adds the edit while the compound is in progress.
	 *
	 * @return false once end() has been called
	 */
	public boolean addEdit(UndoableEdit edit) {
		if (!inProgress) {
			return false;
		}
		edits.addElement(edit);
		return true;
	}

	public void end() {
		inProgress = false;
	}

	/**
	 * Significant when one of its edits is.
	 */
	public boolean isSignificant() {
		for (int i = 0; i < edits.size(); i++) {
			if (((UndoableEdit) edits.elementAt(i)).isSignificant()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True after end() when the compound holds edits and is done.
	 */
	public boolean canUndo() {
		return !inProgress && done && edits.size() > 0;
	}

	public boolean canRedo() {
		return !inProgress && !done;
	}

	/**
	 * Undoes the edits, the last one first.
	 */
	public void undo() throws CannotUndoException {
		if (!canUndo()) {
			throw new CannotUndoException();
		}
		for (int i = edits.size() - 1; i >= 0; i--) {
			((UndoableEdit) edits.elementAt(i)).undo();
		}
		done = false;
	}

	public void redo() throws CannotRedoException {
		if (!canRedo()) {
			throw new CannotRedoException();
		}
		for (int i = 0; i < edits.size(); i++) {
			((UndoableEdit) edits.elementAt(i)).redo();
		}
		done = true;
	}
}
