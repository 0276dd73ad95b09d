package com.zalnoren.gui.editor;

import com.zalnoren.gui.editor.text.Segment;

/**
 * Marks properties and INI files: comments starting with #, ! or ; (COMMENT1), [sections]
 * (KEYWORD2), keys (KEYWORD1) and values (LITERAL1). A value ending in a backslash goes on in
 * the next line.
 */
public class PropsTokenMarker extends TokenMarker {

	protected byte markTokensImpl(byte token, Segment line, int lineIndex) {
		char[] a = line.array;
		int start = line.offset;
		int end = start + line.count;
		int i = start;
		if (token != Token.LITERAL1) {
			while (i < end && Character.isWhitespace(a[i])) {
				i++;
			}
			if (i == end) {
				addToken(line.count, Token.NULL);
				return Token.NULL;
			}
			addToken(i - start, Token.NULL);
			if (a[i] == '#' || a[i] == '!' || a[i] == ';') {
				addToken(end - i, Token.COMMENT1);
				return Token.NULL;
			}
			if (a[i] == '[') {
				addToken(end - i, Token.KEYWORD2);
				return Token.NULL;
			}
			int key = i;
			while (i < end && a[i] != '=' && a[i] != ':' && !Character.isWhitespace(a[i])) {
				i += a[i] == '\\' ? 2 : 1;
			}
			i = Math.min(i, end);
			addToken(i - key, Token.KEYWORD1);
			int value = i;
			while (i < end && (a[i] == '=' || a[i] == ':' || Character.isWhitespace(a[i]))) {
				i++;
			}
			addToken(i - value, Token.NULL);
		}
		addToken(end - i, Token.LITERAL1);
		// an odd number of backslashes at the end continues the value
		int slashes = 0;
		while (end - slashes > i && a[end - slashes - 1] == '\\') {
			slashes++;
		}
		return slashes % 2 == 1 ? Token.LITERAL1 : Token.NULL;
	}
}
