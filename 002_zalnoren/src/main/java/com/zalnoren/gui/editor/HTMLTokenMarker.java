package com.zalnoren.gui.editor;

import com.zalnoren.gui.editor.text.Segment;

/**
 * Marks HTML: tags (KEYWORD1) with their quoted attribute values (LITERAL1), comments
 * (COMMENT1) and entities such as &amp;nbsp; (KEYWORD2). Tags and comments may go on over
 * several lines; an attribute value left open at the end of the line is INVALID.
 */
public class HTMLTokenMarker extends TokenMarker {
	/**
	 * Also marks processing instructions (KEYWORD3) and CDATA sections (LITERAL1; a line that
	 * ends inside one returns LITERAL2).
	 */
	protected boolean xml;
	// the quote that ends the attribute value being marked
	private char quote;

	protected byte markTokensImpl(byte token, Segment line, int lineIndex) {
		char[] a = line.array;
		int end = line.offset + line.count;
		int last = line.offset;
		for (int i = line.offset; i < end; i++) {
			char c = a[i];
			switch (token) {
			case Token.NULL:
				if (c == '<') {
					addToken(i - last, Token.NULL);
					last = i;
					if (regionMatches(false, line, i, "<!--")) {
						token = Token.COMMENT1;
						i += 3;
					} else if (xml && regionMatches(false, line, i, "<![CDATA[")) {
						token = Token.LITERAL2;
						i += 8;
					} else if (xml && regionMatches(false, line, i, "<?")) {
						token = Token.KEYWORD3;
						i++;
					} else {
						token = Token.KEYWORD1;
					}
				} else if (c == '&') {
					int e = i + 1;
					while (e < end && (isWordChar(a[e]) || a[e] == '#')) {
						e++;
					}
					if (e < end && a[e] == ';' && e > i + 1) {
						addToken(i - last, Token.NULL);
						addToken(e + 1 - i, Token.KEYWORD2);
						last = e + 1;
						i = e;
					}
				}
				break;
			case Token.KEYWORD1: // in a tag
				if (c == '"' || c == '\'') {
					addToken(i - last, Token.KEYWORD1);
					last = i;
					quote = c;
					token = Token.LITERAL1;
				} else if (c == '>') {
					addToken(i + 1 - last, Token.KEYWORD1);
					last = i + 1;
					token = Token.NULL;
				}
				break;
			case Token.LITERAL1: // an attribute value
				if (c == quote) {
					addToken(i + 1 - last, Token.LITERAL1);
					last = i + 1;
					token = Token.KEYWORD1;
				}
				break;
			default: // comment, CDATA section or processing instruction
				String close = token == Token.COMMENT1 ? "-->" : token == Token.LITERAL2 ? "]]>" : "?>";
				if (regionMatches(false, line, i, close)) {
					i += close.length() - 1;
					addToken(i + 1 - last, token == Token.LITERAL2 ? Token.LITERAL1 : token);
					last = i + 1;
					token = Token.NULL;
				}
			}
		}
		if (token == Token.LITERAL1) {
			addToken(end - last, Token.INVALID);
			return Token.KEYWORD1;
		}
		addToken(end - last, token == Token.LITERAL2 ? Token.LITERAL1 : token);
		return token;
	}
}
