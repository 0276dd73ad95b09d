package com.zalnoren.gui.editor.text;

/**
 * A part of a document's structure. The root element of a document has one child per line;
 * a line element spans the line's characters and the newline that ends it.
 */
public interface Element {
	/**
	 * Returns the child at index, or null if there is none.
	 */
	public Element getElement(int index);

	/**
	 * Returns the index of the child that holds offset: 0 before the first child, the last one
	 * after the last child, and -1 for an element without children.
	 */
	public int getElementIndex(int offset);

	public int getElementCount();

	public int getStartOffset();

	/**
	 * Returns the offset after the element's last character, so a line's end includes its
	 * newline.
	 */
	public int getEndOffset();
}
