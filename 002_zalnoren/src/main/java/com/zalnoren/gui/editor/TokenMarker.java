package com.zalnoren.gui.editor;

import com.zalnoren.gui.editor.text.Segment;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Splits the lines of a document into tokens and keeps them per line. This class marks plain
 * text: each line is one NULL token. A subclass marks a language in markTokensImpl; the token
 * it returns for a line is handed to the next line, so a comment or string can go on over
 * several lines.
 */
public class TokenMarker {
	/** The per-line state, one entry for each of the first length lines. */
	protected LineInfo[] lineInfo = new LineInfo[16];
	protected int length;
	// the line being marked
	private LineInfo current;

	/**
	 * Marks a line and keeps its tokens.
	 *
	 * @param line
	 *            the text of the line without its newline
	 * @param lineIndex
	 *            the line's index, below the number of lines inserted
	 * @return the first token of the line
	 */
	public Token markTokens(Segment line, int lineIndex) {
		current = lineInfo[lineIndex];
		current.firstToken = null;
		current.lastToken = null;
		byte prev = lineIndex == 0 ? Token.NULL : lineInfo[lineIndex - 1].getLastToken();
		current.setLastToken(markTokensImpl(prev, line, lineIndex));
		Token end = new Token(0, Token.END);
		if (current.firstToken == null) {
			current.firstToken = end;
		} else {
			current.lastToken.next = end;
		}
		current.lastToken = end;
		current.painted = false;
		current.tabCount = 0;
		for (int i = 0; i < line.count; i++) {
			if (line.array[line.offset + i] == '\t') {
				current.tabCount++;
			}
		}
		return current.firstToken;
	}

	/**
	 * Adds the tokens of one line through addToken.
	 *
	 * @param token
	 *            the token the previous line ended in, NULL for the first line
	 * @return the token this line ends in
	 */
	protected byte markTokensImpl(byte token, Segment line, int lineIndex) {
		addToken(line.count, Token.NULL);
		return Token.NULL;
	}

	/**
	 * Appends a token to the line being marked. Empty tokens are left out.
	 */
	protected void addToken(int length, byte id) {
		if (length <= 0) {
			return;
		}
		Token t = new Token(length, id);
		if (current.firstToken == null) {
			current.firstToken = t;
		} else {
			current.lastToken.next = t;
		}
		current.lastToken = t;
	}

	/**
	 * Adds the characters from start to end as text: each word found in keywords becomes a token
	 * of the kind stored for it, the rest NULL tokens.
	 *
	 * @param ignoreCase
	 *            words are looked up in lower case
	 */
	protected void addText(Segment line, int start, int end, Hashtable keywords, boolean ignoreCase) {
		char[] a = line.array;
		int last = start;
		int i = start;
		while (i < end) {
			if (!isWordChar(a[i])) {
				i++;
				continue;
			}
			int word = i;
			while (i < end && isWordChar(a[i])) {
				i++;
			}
			String w = new String(a, word, i - word);
			Byte id = (Byte) keywords.get(ignoreCase ? w.toLowerCase() : w);
			if (id != null) {
				addToken(word - last, Token.NULL);
				addToken(i - word, id.byteValue());
				last = i;
			}
		}
		addToken(end - last, Token.NULL);
	}

	protected static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_';
	}

	/**
	 * Puts each of the space separated words into the table as a keyword of kind id.
	 *
	 * @return the table
	 */
	protected static Hashtable addKeywords(Hashtable table, String words, byte id) {
		StringTokenizer st = new StringTokenizer(words);
		while (st.hasMoreTokens()) {
			table.put(st.nextToken(), Byte.valueOf(id));
		}
		return table;
	}

	/**
	 * Tells whether the line holds s at offset (an index into line.array).
	 */
	protected static boolean regionMatches(boolean ignoreCase, Segment line, int offset, String s) {
		int end = line.offset + line.count;
		if (offset + s.length() > end) {
			return false;
		}
		return new String(line.array, offset, s.length()).regionMatches(ignoreCase, 0, s, 0, s.length());
	}

	/**
	 * Adds count unmarked lines before index.
	 */
	public void insertLines(int index, int count) {
		if (count <= 0) {
			return;
		}
		if (length + count > lineInfo.length) {
			LineInfo[] n = new LineInfo[(length + count) * 2];
			System.arraycopy(lineInfo, 0, n, 0, length);
			lineInfo = n;
		}
		System.arraycopy(lineInfo, index, lineInfo, index + count, length - index);
		for (int i = index; i < index + count; i++) {
			lineInfo[i] = new LineInfo();
		}
		length += count;
	}

	/**
	 * Removes count lines from index on.
	 */
	public void deleteLines(int index, int count) {
		if (count <= 0) {
			return;
		}
		System.arraycopy(lineInfo, index + count, lineInfo, index, length - index - count);
		length -= count;
		for (int i = length; i < length + count; i++) {
			lineInfo[i] = null;
		}
	}

	/**
	 * Tells whether the last marking changed the token the line ends in, so the next line must
	 * be marked again.
	 */
	public boolean isNextLineRequested(int line) {
		return lineInfo[line].isNextLineRequested();
	}

	/**
	 * Returns the number of tabs in the line.
	 */
	public int getTabCount(int line) {
		return lineInfo[line].tabCount;
	}

	/**
	 * Returns the first token of the marked line.
	 */
	public Token getTokenForLine(int line) {
		return lineInfo[line].firstToken;
	}

	/**
	 * Records whether the line has been painted since it was last marked.
	 */
	public void setPainted(int line, boolean painted) {
		lineInfo[line].painted = painted;
	}

	public boolean getPainted(int line) {
		return lineInfo[line].painted;
	}
}
