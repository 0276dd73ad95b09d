package com.zalnoren.gui.editor;

import com.zalnoren.gui.editor.text.Segment;

import java.util.Hashtable;

/**
 * Marks shell scripts: # comments (COMMENT1), keywords and built-ins (KEYWORD1), variables such
 * as $x, ${x} or $? (KEYWORD2) and strings in double or single quotes (LITERAL1), which may go
 * on over several lines. A line that ends in a single-quoted string returns LITERAL2, so the
 * next line knows which quote ends it.
 */
public class ShellScriptTokenMarker extends TokenMarker {
	private static Hashtable keywords = addKeywords(new Hashtable(), "case do done elif else esac export fi for "
			+ "function if in local read readonly return select set shift then unset until while exit break "
			+ "continue echo eval exec source test trap", Token.KEYWORD1);

	protected byte markTokensImpl(byte token, Segment line, int lineIndex) {
		char[] a = line.array;
		int start = line.offset;
		int end = start + line.count;
		int last = start;
		for (int i = start; i < end; i++) {
			char c = a[i];
			if (token == Token.LITERAL1 || token == Token.LITERAL2) {
				if (c == '\\' && token == Token.LITERAL1) {
					i++;
				} else if (c == (token == Token.LITERAL1 ? '"' : '\'')) {
					addToken(i + 1 - last, Token.LITERAL1);
					last = i + 1;
					token = Token.NULL;
				}
			} else if (c == '\\') {
				i++;
			} else if (c == '#' && (i == start || Character.isWhitespace(a[i - 1]))) {
				addText(line, last, i, keywords, false);
				addToken(end - i, Token.COMMENT1);
				return Token.NULL;
			} else if (c == '"' || c == '\'') {
				addText(line, last, i, keywords, false);
				last = i;
				token = c == '"' ? Token.LITERAL1 : Token.LITERAL2;
			} else if (c == '$' && i + 1 < end) {
				int v = i + 1;
				if (a[v] == '{') {
					while (v < end && a[v] != '}') {
						v++;
					}
					v = Math.min(v + 1, end);
				} else if (isWordChar(a[v])) {
					while (v < end && isWordChar(a[v])) {
						v++;
					}
				} else {
					v++; // $?, $#, $$ ...
				}
				addText(line, last, i, keywords, false);
				addToken(v - i, Token.KEYWORD2);
				last = v;
				i = v - 1;
			}
		}
		if (token == Token.NULL) {
			addText(line, last, end, keywords, false);
		} else {
			addToken(end - last, Token.LITERAL1);
		}
		return token;
	}
}
