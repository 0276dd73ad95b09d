/*
 * Checks the Java and T-SQL token markers through a document that carries the marker, so each
 * insert and remove re-marks the affected lines. The tokens helper walks a line's token list until
 * END and returns id:text pairs. It also asserts that the token lengths add up to the line's text
 * exactly.
 */
package com.zalnoren.gui.editor;

import static org.junit.Assert.assertEquals;

import com.zalnoren.gui.editor.text.Segment;

import org.junit.Test;

/**
 * Marks documents the way the editor does: the marker is set on the document, which keeps the
 * tokens of each line up to date as text is inserted and removed.
 */
public class TokenMarkerTest {

	// the tokens of a line as "id:text" pairs, separated by |
	static String tokens(ExtendedSyntaxDocument doc, int line) {
		Segment s = new Segment();
		doc.getLine(line, s);
		StringBuilder b = new StringBuilder();
		int offset = s.offset;
		// Each token's length is consumed from the segment offset onward; the walk stops at the
		// END token, not after a fixed count.
		for (Token t = doc.getTokenMarker().getTokenForLine(line); t.id != Token.END; t = t.next) {
			b.append(b.length() > 0 ? "|" : "").append(t.id).append(':').append(new String(s.array, offset, t.length));
			offset += t.length;
		}
		// Fails if the tokens stop short of the line end or run past it.
		assertEquals("tokens cover the line", s.offset + s.count, offset);
		return b.toString();
	}

	static ExtendedSyntaxDocument document(TokenMarker marker, String text) throws Exception {
		ExtendedSyntaxDocument doc = new ExtendedSyntaxDocument();
		doc.setTokenMarker(marker);
		doc.insertString(0, text, null);
		return doc;
	}

	@Test
	public void javaMarksKeywordsCommentsAndLiterals() throws Exception {
		ExtendedSyntaxDocument doc = document(new JavaTokenMarker(),
				"/** doc\n end */ public int f(char c) { // note\n return \"a\\\"b\" + 'x' + null; /* c */\nloop: String s = \"open\n");
		assertEquals("2:/** doc", tokens(doc, 0));
		assertEquals("2: end */|0: |6:public|0: |8:int|0: f(|8:char|0: c) { |1:// note", tokens(doc, 1));
		assertEquals("0: |6:return|0: |3:\"a\\\"b\"|0: + |3:'x'|0: + |4:null|0:; |1:/* c */", tokens(doc, 2));
		// The unclosed string gets its own id, 10, and stops at the line end; the empty line after
		// the final newline has no tokens.
		assertEquals("5:loop:|0: String s = |10:\"open", tokens(doc, 3));
		assertEquals("", tokens(doc, 4));
	}

	@Test
	public void openingACommentRemarksTheLinesBelowAndClosingItRestoresThem() throws Exception {
		ExtendedSyntaxDocument doc = document(new JavaTokenMarker(), "int a;\nint b;\nint c;");
		doc.insertString(0, "/*", null);
		assertEquals("1:int b;", tokens(doc, 1));
		assertEquals("1:int c;", tokens(doc, 2));
		doc.insertString(doc.getText().indexOf("b;") + 2, "*/", null);
		assertEquals("1:int b;*/", tokens(doc, 1));
		assertEquals("8:int|0: c;", tokens(doc, 2));
		doc.remove(0, 2);
		assertEquals("8:int|0: b;*/", tokens(doc, 1));
	}

	@Test
	public void tsqlMarksKeywordsInAnyCaseStringsAndComments() throws Exception {
		ExtendedSyntaxDocument doc = document(new TSQLTokenMarker(),
				"Select count(*) from t where a = 'it''s /* no' -- end\n/* x\n*/ @v int");
		assertEquals("6:Select|0: |7:count|0:(*) |6:from|0: t |6:where|0: a = |3:'it''s /* no'|0: |1:-- end",
				tokens(doc, 0));
		assertEquals("1:/* x", tokens(doc, 1));
		assertEquals("1:*/|0: |7:@v|0: |8:int", tokens(doc, 2));
	}
}
