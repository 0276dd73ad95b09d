package com.zalnoren.gui.editor;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * A highlight painted over the lines of an editor, with its own tool tips. Highlights form a
 * chain: the editor calls the newest one, which passes the calls on to the next.
 */
public interface TextAreaHighlight {
	/**
	 * Called when the highlight is added to the editor.
	 *
	 * @param next
	 *            the highlight added before this one, or null
	 */
	public void init(ProTextEdit textArea, TextAreaHighlight next);

	/**
	 * Paints the highlight of line on the row at y.
	 */
	public void paintHighlight(Graphics g, int line, int y);

	/**
	 * Returns the tool tip for the mouse position, or null.
	 */
	public String getToolTipText(MouseEvent evt);
}
