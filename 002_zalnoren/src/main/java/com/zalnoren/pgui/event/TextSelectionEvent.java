package com.zalnoren.pgui.event;

import java.util.EventObject;

/**
 * An event that describes the changes done for text component. A possible change is altering the selection of text
 * component.
 *
 */
public class TextSelectionEvent extends EventObject {

	/**
	 * A boolean value which indicates whether there is an active selection in the text-oriented component.
	 */
	protected boolean hasSelection;

	/**
	 * The line in the corresponding text-oriented component where the selection starts.
	 */
	protected int startLine;

	/**
	 * The offset in the corresponding text-oriented component where the selection starts.
	 */
	protected int startOffset;

	/**
	 * The line in the corresponding text-oriented component where the selection ends.
	 */
	protected int endLine;

	/**
	 * The offset in the corresponding text-oriented component where the selection ends.
	 */
	protected int endOffset;

	/**
	 * Constructs a <code>TextSelectionEvent</code> object with the specified source component.
	 * 
	 * @param source the component that originated the event.
	 * @param hasSelection boolean value <code>true</code> if there is an active selection in component
	 * @param startLine the line where selection starts
	 * @param startOffset the offset where selection starts
	 * @param endLine the line where selection ends
	 * @param endOffset the offset where selection ends
	 */
	public TextSelectionEvent(Object source, boolean hasSelection, int startLine, int startOffset, int endLine, int endOffset) {
		// The positions are stored as given. Nothing checks that start comes before end, or ties
		// the positions to hasSelection.
		super(source);
		this.hasSelection = hasSelection;
		this.startLine = startLine;
		this.startOffset = startOffset;
		this.endLine = endLine;
		this.endOffset = endOffset;
	}

	/**
	 * Returns the boolean value <code>true</code> if there is an active selection in the text-oriented component.
	 * 
	 * @return boolean value <code>true</code> if there is an active selection in the text-oriented component.
	 */
	public boolean hasSelection() {
		// Check this flag before relying on the start and end values. This class has no toString
		// of its own, so it prints in EventObject's form with only the source.
		return hasSelection;
	}

	/**
	 * Returns the line where the selection in the corresponding text-oriented component begins.
	 * 
	 * @return an integer, the line where the selection in the corresponding text-oriented component begins.
	 */
	public int getSelectionStartLine() {
		return startLine;
	}

	/**
	 * Returns the offset where the selection in the corresponding text-oriented component begins.
	 * 
	 * @return an integer, the offset where the selection in the corresponding text-oriented component begins.
	 */
	public int getSelectionStartOffset() {
		return startOffset;
	}

	/**
	 * Returns the line where the selection in the corresponding text-oriented component ends.
	 * 
	 * @return an integer, the line where the selection in the corresponding text-oriented component ends.
	 */
	public int getSelectionEndLine() {
		return endLine;
	}

	/**
	 * Returns the offset where the selection in the corresponding text-oriented component ends.
	 * 
	 * @return an integer, the offset where the selection in the corresponding text-oriented component ends.
	 */
	public int getSelectionEndOffset() {
		return endOffset;
	}
}
