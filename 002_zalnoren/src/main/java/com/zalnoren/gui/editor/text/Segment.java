package com.zalnoren.gui.editor.text;

/**
 * A piece of text handed out by a document without copying: count characters of array,
 * starting at offset. The array belongs to the document and must not be written.
 */
public class Segment {
	public char[] array;
	public int offset;
	public int count;

	public Segment() {
	}

	/**
	 * Returns the character at index, counted from offset.
	 */
	public char charAt(int index) {
		return array[offset + index];
	}

	public String toString() {
		return array == null ? "" : new String(array, offset, count);
	}
}
