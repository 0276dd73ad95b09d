package com.zalnoren.gui.editor.text;

/**
 * Exception is thrown when attempt to get access to offset position that is not
 * valid.
 */
public class BadLocationException extends Exception {
	/**
	 * 
	 * @param msg
	 *            Exception creation message.
	 */
	public BadLocationException(String msg) {
		// Checked exception, so every caller that reads by offset must catch or declare it.
		super(msg);
	}
}
