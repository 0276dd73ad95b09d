package com.zalnoren.gui.editor;

/**
 * A breakpoint on a line of a document. setState() steps it from enabled to disabled to no
 * breakpoint, after which the document drops it.
 */
public class BreakPointElement {
	public static final int ENABLED = 0;
	public static final int DISABLED = 1;
	public static final int NO_BREAKPOINT = 2;

	private int line;
	private int state;

	public BreakPointElement(int line) {
		this(line, ENABLED);
	}

	public BreakPointElement(int line, int state) {
		this.line = line;
		this.state = state;
	}

	public int getLine() {
		return line;
	}

	public void setLine(int line) {
		this.line = line;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Moves to the next state.
	 */
	public void setState() {
		state = (state + 1) % 3;
	}

	public boolean isNoBreakPoint() {
		return state == NO_BREAKPOINT;
	}
}
