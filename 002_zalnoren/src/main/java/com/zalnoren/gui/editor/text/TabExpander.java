package com.zalnoren.gui.editor.text;

/**
 * This interface has only one method, which defines next tab stop position.
 */
public interface TabExpander {

	/**
	 * Returns next tab stop position after given point.
	 * 
	 * @param x
	 *            The current x position in pixels
	 * @param tabOffset
	 *            The position within the text stream that the tab occurred at
	 * @return the next tab stop >= x
	 */
	public float nextTabStop(float x, int tabOffset);
}
