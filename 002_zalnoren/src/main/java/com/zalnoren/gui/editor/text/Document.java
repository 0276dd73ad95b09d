package com.zalnoren.gui.editor.text;

/**
 * Text model of the editor. Offsets count characters from 0; every method that takes an
 * offset throws BadLocationException for one outside the text.
 */
public interface Document {
	/**
	 * Returns the number of characters in the document.
	 */
	public int getLength();

	public String getText(int offset, int length) throws BadLocationException;

	/**
	 * Points the segment at the text without copying it where possible.
	 */
	public void getText(int offset, int length, Segment txt) throws BadLocationException;

	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException;

	public void remove(int offset, int length) throws BadLocationException;

	/**
	 * Returns the element whose children are the lines.
	 */
	public Element getDefaultRootElement();
}
