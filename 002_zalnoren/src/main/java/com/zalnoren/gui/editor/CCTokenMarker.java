/*
 * Marks C++ with the scanning of CTokenMarker and a C++ keyword table, which is built on first use
 * and shared by every instance afterwards.
 */
package com.zalnoren.gui.editor;

import java.util.Hashtable;

/**
 * Marks C++: the C keywords and directives and those that C++ adds.
 */
public class CCTokenMarker extends CTokenMarker {
	private static Hashtable ccKeywords;

	public CCTokenMarker() {
		// Passing true lets lines start with a # directive such as #include.
		super(getKeywords(), true);
	}

	private static Hashtable getKeywords() {
		if (ccKeywords == null) {
			ccKeywords = addKeywords(new Hashtable(), "auto break case const continue default do else enum extern for goto if "
					+ "inline register return sizeof static struct switch typedef union volatile while asm catch class "
					+ "const_cast delete dynamic_cast explicit friend mutable namespace new operator private protected "
					+ "public reinterpret_cast static_cast template throw try typeid typename using virtual", Token.KEYWORD1);
			// After the KEYWORD1 list, this, the base types and the literals go in under their own
			// token types.
			addKeywords(ccKeywords, "this", Token.KEYWORD2);
			addKeywords(ccKeywords, "bool char double float int long short signed unsigned void wchar_t", Token.KEYWORD3);
			addKeywords(ccKeywords, "true false NULL", Token.LITERAL2);
		}
		return ccKeywords;
	}
}
