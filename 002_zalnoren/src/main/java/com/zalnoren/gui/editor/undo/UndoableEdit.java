package com.zalnoren.gui.editor.undo;

/**
 * A change that can be taken back and made again.
 */
public interface UndoableEdit {
	/**
	 * An insignificant edit, such as a caret move, is undone together with the next significant
	 * one.
	 */
	public boolean isSignificant();

	public void undo() throws CannotUndoException;

	public void redo() throws CannotRedoException;

	public boolean canUndo();

	public boolean canRedo();
}
