package com.zalnoren.pgui.event;

import java.util.EventObject;

/**
 * TextSelectionEvent indicates that the selected text in the TextEditor has
 * changed.
 */
public class TextSelectionEvent extends EventObject {

    /**
     * Contains true if text is selected and false otherwise.
     */
    protected boolean hasSelection;

    /**
     * The line of the selection start position.
     */
    protected int startLine;
    
    /**
     * The line offset of the selection start position.
     */
    protected int startOffset;

    /**
     * The line of the selection end position.
     */
    protected int endLine;
    
    /**
     * The line offset of the selection end position.
     */
    protected int endOffset;

    /**
     * Creates new TextSelectionEvent object with the specified parameters.
     * 
     * @param source the source of the event
     * @param hasSelection the status of the selection
     * @param startLine the start line of the selection
     * @param startOffset the start offset of the selection in the start line
     * @param endLine the end line of the selection
     * @param endOffset the end offset of the selection in the end line
     */
    public TextSelectionEvent(Object source, boolean hasSelection,
            int startLine, int startOffset, int endLine, int endOffset) {
        // A null source makes EventObject throw IllegalArgumentException.
        super(source);

        this.hasSelection = hasSelection;
        // The positions are stored as given. Nothing checks that start comes before end or that
        // they mean anything when hasSelection is false.
        this.startLine = startLine;
        this.startOffset = startOffset;
        this.endLine = endLine;
        this.endOffset = endOffset;
    }

    /**
     * Returns the selection end line position.
     * 
     * @return the selection end line position
     */
    public int getSelectionEndLine() {
        return endLine;
    }

    /**
     * Returns the selection end offset.
     * 
     * @return the selection end offset
     */
    public int getSelectionEndOffset() {
        return endOffset;
    }

    /**
     * Returns the selection start line position.
     * 
     * @return the selection start line position
     */
    public int getSelectionStartLine() {
        return startLine;
    }

    /**
     * Returns the selection start offset.
     * 
     * @return the selection start offset
     */
    public int getSelectionStartOffset() {
        return startOffset;
    }

    /**
     * Returns the status of the selection.
     * 
     * @return true if text is selected and false otherwise
     */
    public boolean hasSelection() {
        // Check this flag before relying on the start and end positions.
        return hasSelection;
    }

}
