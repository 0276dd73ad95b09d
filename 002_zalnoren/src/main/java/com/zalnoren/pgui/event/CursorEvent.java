package com.zalnoren.pgui.event;

import java.util.EventObject;

/**
 * An event that describes changing a position of an cursor in some textual document.
 *
 */
public class CursorEvent extends EventObject {
	/**
	 * The old line where the cursor of the corresponding text-oriented component was.
	 */
	private int oldLine;

	/**
	 * The old offset where the cursor of the of the corresponding text-oriented component was.
	 */
	private int oldOffset;

	/**
	 * The new line where the cursor of the corresponding text-oriented component is.
	 */
	private int newLine;

	/**
	 * The new offset where the cursor of the of the corresponding text-oriented component is.
	 */
	private int newOffset;

	/**
	 * The difference between number of characters of the text document of the new position of the cursor and the old one.
	 */
	private int charDifference;

	/**
	 * Constructs an <code>CursorEvent</code> object with the  specified source component, old line,
	 * old offset, new line, new offset and difference
	 */
	public CursorEvent(Object source, int oldLine, int oldOffset, int newLine, int newOffset, int charDifference) {
		// All values are stored as given. Nothing checks that lines or offsets are non-negative,
		// or that charDifference matches the two positions.
		super(source);
		this.oldLine = oldLine;
		this.oldOffset = oldOffset;
		this.newLine = newLine;
		this.newOffset = newOffset;
		this.charDifference = charDifference;
	}

	/**
	 * Returns the old line where the cursor of the corresponding text-oriented component was.
	 *
	 * @return line the old line.
	 */
	public int getOldLine() {
		return oldLine;
	}

	/**
	 * Returns the old offset where the cursor of the corresponding text-oriented component was.
	 *
	 * @return offset the old offset.
	 */
	public int getOldOffset() {
		return oldOffset;
	}

	/**
	 * Returns the new line where the cursor of the corresponding text-oriented component is.
	 *
	 * @return line the new line.
	 */
	public int getNewLine() {
		return newLine;
	}

	/**
	 * Returns the new offset where the cursor of the corresponding text-oriented component is.
	 *
	 * @return offset the new offset.
	 */
	public int getNewOffset() {
		return newOffset;
	}

	/**
	 * Returns the difference between number of characters of the text of the new position of the cursor and the old one.
	 *
	 * @return difference of characters.
	 */
	public int getCharDifference() {
		return charDifference;
	}

	/**
	 * Returns the string representation of event.
	 * 
	 * @return the string representation of event.     
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer(getClass().getName());
		buffer.append(new StringBuffer("[ source :").append(getSource()).toString());
		buffer.append(new StringBuffer("; old cursor line : ").append(oldLine).toString());
		buffer.append(new StringBuffer("; old cursor offset : ").append(oldOffset).toString());
		buffer.append(new StringBuffer("; new cursor line : ").append(newLine).toString());
		buffer.append(new StringBuffer("; new cursor offset : ").append(newOffset).toString());
		buffer.append(new StringBuffer("; char difference : ").append(charDifference).append(" ]").toString());
		return buffer.toString();
	}
}
