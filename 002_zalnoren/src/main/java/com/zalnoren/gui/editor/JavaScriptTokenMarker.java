/*
 * Hands CTokenMarker a JavaScript keyword table that sorts reserved words, this, and constant
 * literals into separate token kinds.
 */
package com.zalnoren.gui.editor;

import java.util.Hashtable;

/**
 * Marks JavaScript: C comments, literals and labels, and the JavaScript keywords.
 */
public class JavaScriptTokenMarker extends CTokenMarker {
	private static Hashtable jsKeywords;

	public JavaScriptTokenMarker() {
		super(getKeywords(), false);
	}

	private static Hashtable getKeywords() {
		// The table is built only on the first construction, and every later marker gets the same
		// static table.
		if (jsKeywords == null) {
			jsKeywords = addKeywords(new Hashtable(), "break case catch class const continue default delete do else export "
					+ "extends finally for function if import in instanceof let new return switch throw try typeof var "
					+ "void while with", Token.KEYWORD1);
			addKeywords(jsKeywords, "this", Token.KEYWORD2);
			addKeywords(jsKeywords, "true false null undefined NaN", Token.LITERAL2);
		}
		return jsKeywords;
	}
}
