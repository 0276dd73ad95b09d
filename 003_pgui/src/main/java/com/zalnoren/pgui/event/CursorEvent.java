package com.zalnoren.pgui.event;

import java.util.EventObject;

/**
 * CursorEvent indicates that the cursor position in the TextEditor has changed.
 */
public class CursorEvent extends EventObject {

    /**
     * The line and the offset in the line of the previous cursor position.
     */
    private int oldLine, oldOffset;

    /**
     * The line and the offset in the line of the new cursor position.
     */
    private int newLine, newOffset;

    /**
     * The difference in characters between the old cursor position and the new
     * cursor position.
     */
    private int charDifference;

    /**
     * Creates new CursorEvent object.
     * 
     * @param source the source of the event
     * @param oldLine the line of the cursor before the event occurs
     * @param oldOffset offset of the cursor before the event occurs
     * @param newLine line of the cursor after the event occurs
     * @param newOffset offset of the line after the event occurs
     * @param charDifference the difference in characters between the old cursor
     * position and the new
     */
    public CursorEvent(Object source, int oldLine, int oldOffset, int newLine,
            int newOffset, int charDifference) {
        // EventObject throws IllegalArgumentException for a null source.
        super(source);
        this.oldLine = oldLine;
        this.oldOffset = oldOffset;
        this.newLine = newLine;
        this.newOffset = newOffset;
        // The character difference is supplied by the caller, not worked out from the lines and
        // offsets, so nothing here makes it agree with them.
        this.charDifference = charDifference;
    }

    /**
     * Returns the difference in characters between the old cursor position and
     * the new cursor position.
     * 
     * @return the difference in characters between the old cursor position and
     * the new cursor position
     */
    public int getCharDifference() {
        return charDifference;
    }

    /**
     * Returns the new line of the cursor.
     * 
     * @return the new line of the cursor
     */
    public int getNewLine() {
        return newLine;
    }

    /**
     * Returns the new line offset of the cursor.
     * 
     * @return the new line offset of the cursor
     */
    public int getNewOffset() {
        return newOffset;
    }

    /**
     * Returns the old line of the cursor.
     * 
     * @return the old line of the cursor
     */
    public int getOldLine() {
        return oldLine;
    }

    /**
     * Returns the old offset in the line of the cursor.
     * 
     * @return the old offset in the line of the cursor
     */
    public int getOldOffset() {
        return oldOffset;
    }

    /**
     * Returns string representing all important information inside of this
     * event.
     * 
     * @return string representing this event
     */
    public String toString() {
        StringBuffer buf = new StringBuffer(getClass().getName());
        // Each field is built in its own buffer and then appended. For example: "...CursorEvent[
        // source :ed; old cursor line : 3; old cursor offset : 4; new cursor line : 3; new cursor
        // offset : 9; char difference : 5 ]".
        buf.append(new StringBuffer("[ source :")
                .append(getSource()).toString());
        buf.append(new StringBuffer("; old cursor line : ").append(oldLine)
                .toString());
        buf.append(new StringBuffer("; old cursor offset : ").append(oldOffset)
                .toString());
        buf.append(new StringBuffer("; new cursor line : ").append(newLine)
                .toString());
        buf.append(new StringBuffer("; new cursor offset : ").append(newOffset)
                .toString());
        buf.append(new StringBuffer("; char difference : ")
                .append(charDifference).append(" ]").toString());
        return buf.toString();
    }
}
