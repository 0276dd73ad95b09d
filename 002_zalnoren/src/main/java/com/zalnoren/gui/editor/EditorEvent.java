/*
 * Holds a snapshot of editor state: whether text is selected, whether the clipboard holds data,
 * whether undo and redo are possible, and a status text, all read back through plain getters.
 */
package com.zalnoren.gui.editor;

public class EditorEvent
{
    public boolean hasSelection;
    public boolean clipboardFull;
    public boolean redoable;
    public boolean undoable;
    public String statusString;

    /**
     * Note that undo comes before redo in the arguments; the empty default for statusString is
     * then overwritten by status, so a null status stays null.
     */
    public EditorEvent(boolean selected, boolean clipBoard, boolean undo, boolean redo, String status)
    {
        super();
        statusString="";
        redoable = redo;
        undoable = undo;
        clipboardFull = clipBoard;
        hasSelection = selected;
        statusString = status;
    }

    /**
     * All flags start false and the status text is empty.
     */
    public EditorEvent()
    {
        super();
        statusString="";
    }

    public boolean hasSelection()
    {
        return hasSelection;
    }

    public boolean isClipboardFull()
    {
        return clipboardFull;
    }

    public boolean canUndo()
    {
        return undoable;
    }

    public boolean canRedo()
    {
        return redoable;
    }

    public String getStatusString()
    {
        return statusString;
    }
}
