package com.zalnoren.gui.editor.text;

import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Drawing and measuring of text that holds tabs. A tab reaches to the next tab stop that the
 * TabExpander gives for its x position.
 */
public class Utilities {

	/**
	 * Draws the segment at x with its baseline at y, in the font and colour already set on g, and
	 * returns the x after its last character. Runs that lie wholly outside minX..maxX are only
	 * measured.
	 *
	 * @param startOffset
	 *            the document offset of the segment's first character, passed to the expander
	 */
	public static int drawTabbedText(Segment s, int x, int y, Graphics g, FontMetrics metrics,
			TabExpander e, int startOffset, int minX, int maxX) {
		char[] a = s.array;
		int end = s.offset + s.count;
		int run = s.offset;
		for (int i = s.offset; i <= end; i++) {
			if (i < end && a[i] != '\t') {
				continue;
			}
			// draw the run before the tab (or the end)
			if (i > run) {
				int w = metrics.charsWidth(a, run, i - run);
				if (x + w >= minX && x <= maxX) {
					g.drawChars(a, run, i - run, x, y);
				}
				x += w;
			}
			if (i < end) {
				x = (int) e.nextTabStop(x, startOffset + i - s.offset);
			}
			run = i + 1;
		}
		return x;
	}

	/**
	 * Returns the width of the segment when it starts at x.
	 */
	public static int getTabbedTextWidth(Segment s, FontMetrics metrics, int x, TabExpander e,
			int startOffset) {
		char[] a = s.array;
		int end = s.offset + s.count;
		int nextX = x;
		int run = s.offset;
		for (int i = s.offset; i <= end; i++) {
			if (i < end && a[i] != '\t') {
				continue;
			}
			nextX += metrics.charsWidth(a, run, i - run);
			if (i < end) {
				nextX = (int) e.nextTabStop(nextX, startOffset + i - s.offset);
			}
			run = i + 1;
		}
		return nextX - x;
	}
}
