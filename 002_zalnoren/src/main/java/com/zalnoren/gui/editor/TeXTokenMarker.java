/*
 * Scans one TeX line per call; LITERAL1 means math opened by $ or $$ is still open, and that state
 * is returned for the next line.
 */
package com.zalnoren.gui.editor;

import com.zalnoren.gui.editor.text.Segment;

/**
 * Marks TeX: % comments (COMMENT1), control sequences such as \section or \% (KEYWORD1) and
 * math between $ or $$ (LITERAL1), which may go on over several lines.
 */
public class TeXTokenMarker extends TokenMarker {

	protected byte markTokensImpl(byte token, Segment line, int lineIndex) {
		char[] a = line.array;
		int end = line.offset + line.count;
		int last = line.offset;
		for (int i = line.offset; i < end; i++) {
			char c = a[i];
			if (token == Token.LITERAL1) {
				if (c == '\\') {
					i++;
				} else if (c == '$') {
					// Any $ closes math, so a single $ also ends math opened by $$.
					if (i + 1 < end && a[i + 1] == '$') {
						i++;
					}
					addToken(i + 1 - last, Token.LITERAL1);
					last = i + 1;
					token = Token.NULL;
				}
			} else if (c == '%') {
				addToken(i - last, Token.NULL);
				addToken(end - i, Token.COMMENT1);
				return Token.NULL;
			} else if (c == '\\') {
				int e = i + 1;
				// A letter run forms a word like \section; otherwise exactly one char follows, so
				// \% is two chars, and a backslash at line end stays alone.
				if (e < end && Character.isLetter(a[e])) {
					while (e < end && Character.isLetter(a[e])) {
						e++;
					}
				} else {
					e = Math.min(e + 1, end);
				}
				addToken(i - last, Token.NULL);
				addToken(e - i, Token.KEYWORD1);
				last = e;
				i = e - 1;
			} else if (c == '$') {
				addToken(i - last, Token.NULL);
				last = i;
				if (i + 1 < end && a[i + 1] == '$') {
					i++;
				}
				token = Token.LITERAL1;
			}
		}
		addToken(end - last, token);
		return token;
	}
}
