package com.zalnoren.gui.editor;

import java.util.Hashtable;

/**
 * Marks Java: C comments and literals, statement keywords and modifiers (KEYWORD1), this and
 * super (KEYWORD2), primitive types (KEYWORD3) and true, false and null (LITERAL2).
 */
public class JavaTokenMarker extends CTokenMarker {
	private static Hashtable javaKeywords;

	public JavaTokenMarker() {
		super(getKeywords(), false);
	}

	private static Hashtable getKeywords() {
		if (javaKeywords == null) {
			javaKeywords = addKeywords(new Hashtable(), "abstract assert break case catch class const continue default do else "
					+ "enum extends final finally for goto if implements import instanceof interface native new package "
					+ "private protected public return static strictfp switch synchronized throw throws transient try "
					+ "volatile while", Token.KEYWORD1);
			addKeywords(javaKeywords, "this super", Token.KEYWORD2);
			addKeywords(javaKeywords, "boolean byte char double float int long short void", Token.KEYWORD3);
			addKeywords(javaKeywords, "true false null", Token.LITERAL2);
		}
		return javaKeywords;
	}
}
