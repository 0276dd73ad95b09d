package com.zalnoren.pgui;

/**
 * Carries out the operations on the internal frames of a PDesktopPane.
 *
 * @see DesktopManagerImpl
 */
public interface DesktopManager {

    /** Called when the user starts to drag the frame. */
    public void beginDraggingFrame(PInternalFrame f);

    /** Called when the user starts to resize the frame. */
    public void beginResizingFrame(PInternalFrame f);

    /** Removes the frame from its desktop. */
    public void closeFrame(PInternalFrame f);

    /** Called when the frame is no longer selected. */
    public void deselectFrame(PInternalFrame f);

    /** Moves the dragged frame to the new location. */
    public void dragFrame(PInternalFrame f, int newX, int newY);

    /** Called when the user stops resizing the frame. */
    public void endResizingFrame(PInternalFrame f);

    /**
     * Returns the frame about to be selected while the selected frame is
     * being deselected, or null.
     */
    public PInternalFrame getNextSelectedFrame();

    /** Makes the frame fill its desktop. */
    public void maximizeFrame(PInternalFrame f);

    /** Shrinks the frame to its minimized form. */
    public void minimizeFrame(PInternalFrame f);

    /** Gives the frame new bounds while it is resized. */
    public void resizeFrame(PInternalFrame f, int newX, int newY, int newWidth, int newHeight);

    /** Gives a minimized or maximized frame its former bounds back. */
    public void restoreFrame(PInternalFrame f);

    /** Makes the frame the selected one of its desktop. */
    public void selectFrame(PInternalFrame f);
}
