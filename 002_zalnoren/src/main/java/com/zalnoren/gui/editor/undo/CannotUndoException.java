package com.zalnoren.gui.editor.undo;

/**
 * Exception is thrown when programmer try undo some changes, but changes list
 * is null and there is no actions in list to cancel.
 */
public class CannotUndoException extends RuntimeException {
}
