package com.zalnoren.gui.editor;

import com.zalnoren.gui.editor.text.Segment;

/**
 * A simple token marker for makefiles.
 */
public class MakefileTokenMarker extends TokenMarker {

	/**
	 * The incoming token carries quote state from the previous line. Value 7 marks an open $( or
	 * ${ variable.
	 */
	public byte markTokensImpl(byte token, Segment line, int lineIndex) {

		final int VARIABLE_LENGTH = 2;
		int offset = line.offset;
		int lastOffset = offset;
		int length = line.count + offset;
		// Each backslash toggles the flag, so a pair cancels. Only an odd run escapes the next #,
		// $ or quote.
		boolean backslash = false;

		loop:
		for (int i = offset; i < length; i++) {
			// look for symbols
			switch(line.array[i]) {
			case '\\':
				backslash = !backslash;
				break;
			case ':':
			case '=':
			case '\t':
			case ' ':
				backslash = false;
				// The text up to and including the first separator is marked 6, but only when no
				// token has been emitted yet on this line.
				if ((token == 0) && (lastOffset == offset)) {
					addToken(i + 1 - lastOffset, (byte) 6);
					lastOffset = i + 1;
				}
				break;
			case '#':
				// if the symbol is lead by a backslash, skip it
				if (backslash) {
					backslash = false;
					break;
				}
				// the rest of the line is a comment unless we are inside quotes
				if ((token == 0)) {
					addToken(i - lastOffset, (byte) 0);
					// Outside quotes and variables, everything from # to line end is marked 1.
					addToken(length - i, (byte) 1);
					lastOffset = length;
					break loop;
				}
				break;
			case '$':
				// if the symbol is lead by a backslash, skip it
				if (backslash) {
					backslash = false;
					break;
				}
				// $ is recognised only after some token has already been emitted on the line.
				if ((token == 0) && (lastOffset != offset)) {
					addToken(i - lastOffset, (byte) 0);
					lastOffset = i;
					// $( or ${ opens state 7, which is closed by ) or }. Any other $X is a
					// two-character token, e.g. "$@".
					if ((length - i) > 1) {
						char c = line.array[i + 1];
						if ((c == '(') || (c == '{')) {
							token = 7;
						} else {
							addToken(VARIABLE_LENGTH, (byte) 7);
							lastOffset += VARIABLE_LENGTH;
							i++;
						}
					}
				}
				break;
			case ')':
			case '}':
				backslash = false;
				if (token == 7) {
					token = 0;
					addToken(i + 1 - lastOffset, (byte) 7);
					lastOffset = i + 1;
				}
				break;
			case '"':
				// if the symbol is lead by a backslash, skip it
				if (backslash) {
					backslash = false;
					break;
				}
				if (token == 0) {
					token = 3;
					addToken(i - lastOffset, (byte) 0);
					lastOffset = i;
				}
				else if (token == 3) {
					token = 0;
					addToken(i + 1 - lastOffset, (byte) 3);
					lastOffset = i + 1;
				}
				break;
			case '\'':
				// if the symbol is lead by a backslash, skip it
				if (backslash) {
					backslash = false;
					break;
				}
				if (token == 0) {
					token = 4;
					addToken(i - lastOffset, (byte) 0);
					lastOffset = i;
				}
				else if (token == 4) {
					token = 0;
					// Closed single-quoted strings are also marked 3.
					addToken(i + 1 - lastOffset, (byte) 3);
					lastOffset = i + 1;
				}
				break;
			default:
				backslash = false;
				break;
			}
		}

		if (lastOffset != length) {
			if (token == 0 || token == 7) {
				// Remaining text is marked 6 if nothing was emitted, otherwise with the current
				// state. An open quote is marked 10 and reset.
				addToken(length - lastOffset,
						(lastOffset == offset) ? (byte) 6 : token);
			}
			else {
				addToken(length - lastOffset, (byte) 10);
				token = 0;
			}
		}

		return ((token == 3) || (token == 4)) ?
			token : (byte) 0;
	}

}
