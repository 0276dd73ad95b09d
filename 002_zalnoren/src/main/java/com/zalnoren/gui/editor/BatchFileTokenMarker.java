/*
 * Marks a batch file line by line and always returns Token.NULL, so no state carries over. After
 * skipping blanks and '@', a line is wholly a comment, wholly a label, or scanned for quoted
 * strings and % variables, with the text between checked against the keywords.
 */
package com.zalnoren.gui.editor;

import com.zalnoren.gui.editor.text.Segment;

import java.util.Hashtable;

/**
 * Marks DOS batch files: REM and :: lines (COMMENT1), :labels (LABEL), commands and keywords in
 * any case (KEYWORD1), variables such as %PATH% or %1 (KEYWORD2) and quoted strings
 * (LITERAL1).
 */
public class BatchFileTokenMarker extends TokenMarker {
	private static Hashtable keywords = addKeywords(new Hashtable(), "call cd chdir cls copy del dir do echo else "
			+ "endlocal erase errorlevel exist exit for goto if in md mkdir move not off on path pause popd pushd rd "
			+ "ren rename rmdir set setlocal shift start type", Token.KEYWORD1);

	protected byte markTokensImpl(byte token, Segment line, int lineIndex) {
		char[] a = line.array;
		int end = line.offset + line.count;
		int i = line.offset;
		while (i < end && (Character.isWhitespace(a[i]) || a[i] == '@')) {
			i++;
		}
		addToken(i - line.offset, Token.NULL);
		// REM counts only as a whole word, so REMARK is not a comment.
		if (regionMatches(false, line, i, "::")
				|| regionMatches(true, line, i, "rem") && (i + 3 == end || Character.isWhitespace(a[i + 3]))) {
			addToken(end - i, Token.COMMENT1);
			return Token.NULL;
		}
		if (i < end && a[i] == ':') {
			addToken(end - i, Token.LABEL);
			return Token.NULL;
		}
		int last = i;
		for (; i < end; i++) {
			if (a[i] == '"') {
				int close = i + 1;
				while (close < end && a[close] != '"') {
					close++;
				}
				// An unclosed quote runs to the line end; setting i to close - 1 lets the loop's
				// i++ land just after the literal.
				close = Math.min(close + 1, end);
				addText(line, last, i, keywords, true);
				addToken(close - i, Token.LITERAL1);
				last = close;
				i = close - 1;
			} else if (a[i] == '%') {
				int close = i + 1;
				// For %~dp0 the loop skips '~', 'd' and 'p' and stops at '0', giving a token of 5.
				if (close < end && (Character.isDigit(a[close]) || a[close] == '~' || a[close] == '*')) {
					// a parameter such as %1 or %~dp0 ends with its digit
					while (close < end && !Character.isDigit(a[close]) && a[close] != '*') {
						close++;
					}
				} else {
					while (close < end && a[close] != '%') {
						close++;
					}
				}
				// Without a closing mark in the line, the '%' is left as plain text.
				if (close < end) {
					addText(line, last, i, keywords, true);
					addToken(close + 1 - i, Token.KEYWORD2);
					last = close + 1;
					i = close;
				}
			}
		}
		addText(line, last, end, keywords, true);
		return Token.NULL;
	}
}
