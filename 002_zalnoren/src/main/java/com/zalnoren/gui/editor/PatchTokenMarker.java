/*
 * Colors each patch line as one token chosen by its first character.
 */
package com.zalnoren.gui.editor;

import com.zalnoren.gui.editor.text.Segment;

/**
 * A simple token marker for file patches.
 */
public class PatchTokenMarker extends TokenMarker {

	/**
	 * Empty lines add no token, and every line returns 0, so nothing carries over to the next
	 * line.
	 */
	public byte markTokensImpl(byte token, Segment line, int lineIndex) {
		if (line.count == 0) {
			return 0;
		}
		
		switch (line.array[line.offset]) {
		case '+':
		case '>':
			addToken(line.count, (byte) 6);
			break;
		case '-':
		case '<':
			addToken(line.count, (byte) 7);
			break;
		case '*':
		case '@':
			addToken(line.count, (byte) 8);
			break;
		default:
			addToken(line.count, (byte) 0);
			break;
		}
		
		return 0;
	}

}
