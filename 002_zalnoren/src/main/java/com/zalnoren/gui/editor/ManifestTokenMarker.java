package com.zalnoren.gui.editor;

import com.zalnoren.gui.editor.text.Segment;

public class ManifestTokenMarker extends TokenMarker
{
	protected byte markTokensImpl(byte token, Segment line, int lineIndex) {
		int pos = line.offset;
		int lastPos = pos;
		int end = pos+line.count;
		boolean c = true, correct = true;

		// On a continuation line (empty or starting with a space or tab), a string from the
		// previous line keeps the whole line as 3.
		if( (lineIndex != 0) && (token == 3) ) {
			// we are in string and this is not first line
			if(pos == end || (pos < end && (line.array[pos] == ' ' || line.array[pos] == '\t')) ) {
				addToken(end-lastPos, (byte) 3);
				return 3;
			}
		}
		for(int i=pos; i<end; i++){
			// Only the first colon splits the line. The key is marked 7, including the colon.
			if(line.array[i] == ':') {
				// we have found the key-value separator ':'
				c = false;
				addToken((i-lastPos)+1, (byte) 7);
				lastPos = i+1;
				if( (i+1) < end ) {
					// if separator is not the last symbol on the line
					correct = (line.array[i+1] == ' ');
				}
				break;
			}
		}
		// if the key exists but the separator is not correct then color the value differently
		token = (c) ? (byte) 0 : (correct) ? (byte) 3 : (byte) 5;

		addToken(end-lastPos, token);
		return token;
	}
}
