package com.zalnoren.gui.editor;

class LineInfo {
	public Object obj;
	public LineInfo() {}

	public Token firstToken = null;
	public Token lastToken = null;

	// true when the last token differs from the previously stored one
	private boolean nextLineRequested = false;

	private byte token = 0;
	/**
	 * The flag is set only when the end token changes. For example, 0 then 3 gives true, and 3
	 * then 3 gives false.
	 */
	public void setLastToken(byte token) {
		nextLineRequested = this.token != token;
		this.token = token;
	}
	public boolean isNextLineRequested() {
		return nextLineRequested;
	}
	public byte getLastToken() {
		return token;
	}

	public boolean painted = false; // the line is painted "as is"
	public int tabCount = 0;
}
