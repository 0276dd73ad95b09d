package com.zalnoren.gui.editor;

import com.zalnoren.gui.editor.undo.CannotRedoException;
import com.zalnoren.gui.editor.undo.CannotUndoException;
import com.zalnoren.gui.editor.undo.UndoableEdit;

/**
 * A change of the selection. It is not significant: it is undone and redone together with the
 * next text edit, so undo puts the caret back where the edit was made.
 */
public class CaretMoveUndo implements UndoableEdit {
	private int oldStart;
	private int oldEnd;
	private int newStart;
	private int newEnd;
	private ProTextEdit edit;
	private boolean kindOfSelection;
	private int selectionLength;
	private boolean done = true;

	/**
	 * @param kindOfSelection
	 *            whether the old selection was rectangular
	 * @param selectionLength
	 *            the width of the old rectangular selection
	 */
	public CaretMoveUndo(int oldStart, int oldEnd, int newStart, int newEnd, ProTextEdit edit,
			boolean kindOfSelection, int selectionLength) {
		this.oldStart = oldStart;
		this.oldEnd = oldEnd;
		this.newStart = newStart;
		this.newEnd = newEnd;
		this.edit = edit;
		this.kindOfSelection = kindOfSelection;
		this.selectionLength = selectionLength;
	}

	public boolean isSignificant() {
		return false;
	}

	public boolean canUndo() {
		return done;
	}

	public boolean canRedo() {
		return !done;
	}

	/**
	 * Selects the old range again, rectangular if it was.
	 */
	public void undo() throws CannotUndoException {
		if (!done) {
			throw new CannotUndoException();
		}
		edit.setKindOfSelection(kindOfSelection);
		edit.select(oldStart, oldEnd, -1, kindOfSelection ? selectionLength : -1);
		done = false;
	}

	public void redo() throws CannotRedoException {
		if (done) {
			throw new CannotRedoException();
		}
		edit.select(newStart, newEnd, -1, -1);
		done = true;
	}
}
