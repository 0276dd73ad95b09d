package com.zalnoren.gui.editor.undo;

/**
 * Exception is thrown when programmer try redo some changes, but changes list
 * is null and there is no actions in list to perform.
 */
public class CannotRedoException extends RuntimeException {
}
