package com.zalnoren.gui.editor.text;

/**
 * Content store of a document: the characters in a gap buffer, so that edits near the last edit
 * move little text, and the start offset of each line. The content always ends with a newline
 * that is not part of the document's text, so the last line has an end like every other line.
 */
public class GapContent {
	private char[] buf;
	private int gapStart;
	private int gapEnd;

	private int[] lineStarts;
	private int lines;

	public GapContent() {
		clear();
	}

	/**
	 * Empties the content: only the closing newline is left, on one line.
	 */
	public void clear() {
		buf = new char[64];
		gapStart = 0;
		gapEnd = buf.length - 1;
		buf[gapEnd] = '\n';
		lineStarts = new int[16];
		lines = 1;
	}

	/**
	 * Returns the number of characters, the closing newline included.
	 */
	public int length() {
		return buf.length - (gapEnd - gapStart);
	}

	public void insertString(int where, String str) {
		int len = str.length();
		moveGap(where);
		if (gapEnd - gapStart < len) {
			char[] nbuf = new char[Math.max(buf.length * 2, length() + len + 64)];
			int tail = buf.length - gapEnd;
			System.arraycopy(buf, 0, nbuf, 0, gapStart);
			System.arraycopy(buf, gapEnd, nbuf, nbuf.length - tail, tail);
			gapEnd = nbuf.length - tail;
			buf = nbuf;
		}
		str.getChars(0, len, buf, gapStart);
		gapStart += len;

		// The lines after the one holding where move by len; each newline inserted starts a line.
		int line = getLineIndex(where);
		for (int i = line + 1; i < lines; i++) {
			lineStarts[i] += len;
		}
		for (int i = 0; i < len; i++) {
			if (str.charAt(i) == '\n') {
				insertLineStart(++line, where + i + 1);
			}
		}
	}

	public void remove(int where, int len) {
		moveGap(where);
		gapEnd += len;

		// Lines that start inside (where, where + len] lose their newline and join the line before.
		int first = getLineIndex(where) + 1;
		int last = first;
		while (last < lines && lineStarts[last] <= where + len) {
			last++;
		}
		System.arraycopy(lineStarts, last, lineStarts, first, lines - last);
		lines -= last - first;
		for (int i = first; i < lines; i++) {
			lineStarts[i] -= len;
		}
	}

	/**
	 * Points txt at len characters from where. Text on both sides of the gap is copied.
	 */
	public void getChars(int where, int len, Segment txt) {
		txt.count = len;
		if (where + len <= gapStart) {
			txt.array = buf;
			txt.offset = where;
		} else if (where >= gapStart) {
			txt.array = buf;
			txt.offset = where + gapEnd - gapStart;
		} else {
			char[] copy = new char[len];
			System.arraycopy(buf, where, copy, 0, gapStart - where);
			System.arraycopy(buf, gapEnd, copy, gapStart - where, len - (gapStart - where));
			txt.array = copy;
			txt.offset = 0;
		}
	}

	public String getString(int where, int len) {
		Segment s = new Segment();
		getChars(where, len, s);
		return s.toString();
	}

	public int getLineCount() {
		return lines;
	}

	public int getLineStart(int line) {
		return lineStarts[line];
	}

	/**
	 * Returns the offset after the line's newline.
	 */
	public int getLineEnd(int line) {
		return line + 1 < lines ? lineStarts[line + 1] : length();
	}

	/**
	 * Returns the line that holds offset, or the last line for an offset past the end.
	 */
	public int getLineIndex(int offset) {
		int lo = 0;
		int hi = lines - 1;
		while (lo < hi) {
			int mid = (lo + hi + 1) >> 1;
			if (lineStarts[mid] <= offset) {
				lo = mid;
			} else {
				hi = mid - 1;
			}
		}
		return lo;
	}

	private void insertLineStart(int index, int start) {
		if (lines == lineStarts.length) {
			int[] n = new int[lines * 2];
			System.arraycopy(lineStarts, 0, n, 0, lines);
			lineStarts = n;
		}
		System.arraycopy(lineStarts, index, lineStarts, index + 1, lines - index);
		lineStarts[index] = start;
		lines++;
	}

	private void moveGap(int where) {
		if (where < gapStart) {
			int n = gapStart - where;
			System.arraycopy(buf, where, buf, gapEnd - n, n);
			gapStart = where;
			gapEnd -= n;
		} else if (where > gapStart) {
			int n = where - gapStart;
			System.arraycopy(buf, gapEnd, buf, gapStart, n);
			gapStart += n;
			gapEnd += n;
		}
	}
}
