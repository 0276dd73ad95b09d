/*
 * Scans one line of Transact-SQL per call and carries the open state in the token byte: COMMENT1
 * for an open block comment, LITERAL1 for an open string, NULL for plain code. Runs of plain code
 * go to addText with the shared word table, and the byte returned is the state the next line
 * starts in.
 */
package com.zalnoren.gui.editor;

import com.zalnoren.gui.editor.text.Segment;

import java.util.Hashtable;

/**
 * Marks Transact-SQL: -- and block comments (COMMENT1), strings in single quotes (LITERAL1),
 * keywords in any case (KEYWORD1), functions (KEYWORD2), data types (KEYWORD3) and @variables
 * (KEYWORD2). Block comments and strings may go on over several lines.
 */
public class TSQLTokenMarker extends TokenMarker {
	private static Hashtable keywords = addKeywords(new Hashtable(), "add all alter and as asc begin between by "
			+ "cascade case check close commit constraint create cross cursor database deallocate declare default "
			+ "delete desc distinct drop else end exec execute exists fetch for foreign from full go grant group "
			+ "having identity if in index inner insert into is join key left like not null of on open or order "
			+ "outer primary print proc procedure references return revoke right rollback select set table then top "
			+ "tran transaction trigger union unique update use values view when where while with", Token.KEYWORD1);

	static {
		addKeywords(keywords, "abs avg cast ceiling coalesce convert cos count dateadd datediff floor getdate isnull "
				+ "len lower ltrim max min round rtrim sin substring sum tan upper", Token.KEYWORD2);
		addKeywords(keywords, "bigint binary bit char datetime decimal float image int integer money nchar ntext "
				+ "numeric nvarchar real smalldatetime smallint text tinyint uniqueidentifier varbinary varchar",
				Token.KEYWORD3);
	}

	protected byte markTokensImpl(byte token, Segment line, int lineIndex) {
		char[] a = line.array;
		int end = line.offset + line.count;
		int last = line.offset;
		for (int i = line.offset; i < end; i++) {
			char c = a[i];
			char next = i + 1 < end ? a[i + 1] : '\0';
			if (token == Token.COMMENT1) {
				if (c == '*' && next == '/') {
					addToken(i + 2 - last, token);
					last = i + 2;
					token = Token.NULL;
					i++;
				}
			} else if (token == Token.LITERAL1) {
				// Two quotes in a row are skipped together, so 'it''s' stays one string up to its
				// last quote.
				if (c == '\'' && next == '\'') {
					i++; // a quote inside the string
				} else if (c == '\'') {
					addToken(i + 1 - last, token);
					last = i + 1;
					token = Token.NULL;
				}
			} else if (c == '-' && next == '-') {
				addText(line, last, i, keywords, true);
				// A -- comment runs to the end of the line, so the next line starts as plain code.
				addToken(end - i, Token.COMMENT1);
				return Token.NULL;
			} else if (c == '/' && next == '*' || c == '\'') {
				addText(line, last, i, keywords, true);
				last = i;
				token = c == '\'' ? Token.LITERAL1 : Token.COMMENT1;
				if (c == '/') {
					i++;
				}
			} else if (c == '@') {
				int v = i + 1;
				// A name may hold further @ signs, so @@ROWCOUNT becomes a single KEYWORD2 token.
				while (v < end && (isWordChar(a[v]) || a[v] == '@')) {
					v++;
				}
				addText(line, last, i, keywords, true);
				addToken(v - i, Token.KEYWORD2);
				last = v;
				i = v - 1;
			}
		}
		if (token == Token.NULL) {
			addText(line, last, end, keywords, true);
		} else {
			// An unclosed string or comment fills the rest of the line with its own kind and stays
			// open.
			addToken(end - last, token);
		}
		return token;
	}
}
