package com.zalnoren.gui.editor;

import com.zalnoren.gui.editor.text.Segment;

import java.util.Hashtable;

/**
 * Marks C and the languages that share its comments and literals: block comments (COMMENT1, or
 * COMMENT2 for documentation comments starting with two stars) over several lines, line comments
 * (COMMENT1), string and character literals (LITERAL1), a literal left open at the end of the
 * line as INVALID, and a label such as "loop:" at the start of a line (LABEL). Keywords come
 * from the table of the subclass. In C a preprocessor directive such as #include is KEYWORD2.
 * Brackets and operators are NULL.
 */
public class CTokenMarker extends TokenMarker {
	private static Hashtable cKeywords;

	private Hashtable keywords;
	private boolean directives;
	// the quote that ends the literal being marked
	private char quote;

	public CTokenMarker() {
		this(getKeywords(), true);
	}

	/**
	 * @param directives
	 *            whether lines may start with a # directive
	 */
	protected CTokenMarker(Hashtable keywords, boolean directives) {
		this.keywords = keywords;
		this.directives = directives;
	}

	private static Hashtable getKeywords() {
		if (cKeywords == null) {
			cKeywords = addKeywords(new Hashtable(), "auto break case const continue default do else enum extern for goto if "
					+ "inline register restrict return sizeof static struct switch typedef union volatile while", Token.KEYWORD1);
			addKeywords(cKeywords, "char double float int long short signed unsigned void", Token.KEYWORD3);
			addKeywords(cKeywords, "NULL", Token.LITERAL2);
		}
		return cKeywords;
	}

	protected byte markTokensImpl(byte token, Segment line, int lineIndex) {
		char[] a = line.array;
		int end = line.offset + line.count;
		int last = line.offset;
		boolean lineStart = true;
		for (int i = line.offset; i < end; i++) {
			char c = a[i];
			char next = i + 1 < end ? a[i + 1] : '\0';
			switch (token) {
			case Token.NULL:
				if (c == '/' && next == '/') {
					addText(line, last, i, keywords, false);
					addToken(end - i, Token.COMMENT1);
					return Token.NULL;
				} else if (c == '/' && next == '*') {
					addText(line, last, i, keywords, false);
					last = i;
					token = i + 2 < end && a[i + 2] == '*' && (i + 3 == end || a[i + 3] != '/') ? Token.COMMENT2 : Token.COMMENT1;
					i++;
				} else if (c == '"' || c == '\'') {
					addText(line, last, i, keywords, false);
					last = i;
					quote = c;
					token = Token.LITERAL1;
				} else if (lineStart && isWordChar(c) && !Character.isDigit(c)) {
					int wordEnd = i;
					while (wordEnd < end && isWordChar(a[wordEnd])) {
						wordEnd++;
					}
					if (wordEnd < end && a[wordEnd] == ':' && (wordEnd + 1 == end || a[wordEnd + 1] != ':')
							&& keywords.get(new String(a, i, wordEnd - i)) == null) {
						addText(line, last, i, keywords, false);
						addToken(wordEnd + 1 - i, Token.LABEL);
						last = wordEnd + 1;
						i = wordEnd;
					}
				} else if (c == '#' && directives && lineStart) {
					addText(line, last, i, keywords, false);
					int wordEnd = i + 1;
					while (wordEnd < end && isWordChar(a[wordEnd])) {
						wordEnd++;
					}
					addToken(wordEnd - i, Token.KEYWORD2);
					last = wordEnd;
					i = wordEnd - 1;
				}
				break;
			case Token.COMMENT1:
			case Token.COMMENT2:
				if (c == '*' && next == '/') {
					addToken(i + 2 - last, token);
					last = i + 2;
					token = Token.NULL;
					i++;
				}
				break;
			default: // a string or character literal
				if (c == '\\') {
					i++;
				} else if (c == quote) {
					addToken(i + 1 - last, token);
					last = i + 1;
					token = Token.NULL;
				}
			}
			lineStart = lineStart && Character.isWhitespace(c);
		}
		if (token == Token.NULL) {
			addText(line, last, end, keywords, false);
		} else if (token == Token.COMMENT1 || token == Token.COMMENT2) {
			addToken(end - last, token);
			return token;
		} else {
			addToken(end - last, Token.INVALID);
		}
		return Token.NULL;
	}
}
