package com.zalnoren.pgui.event;

/**
 * The adapter which receives internal frame events.
 *
 */
public abstract class InternalFrameAdapter implements InternalFrameListener {
    /**
     * Handles when a new frame has been opened.
     * 
     * @param ife the internal frame event 
     */
    public void internalFrameOpened(InternalFrameEvent ife) {
    }

    /**
     * Called when user clicks the close button of the internal frame.
     * If its result is false the internal frame will not be closed. 
     * 
     * @param ife the internal frame event
     * 
     * @return false if internal frame should not be closed and true otherwise.
     */
    public boolean internalFrameClosing(InternalFrameEvent ife) {
        // By default closing is allowed. A subclass returns false to keep the frame open.
        return true;
    }

    /**
     * Handles when the frame has been closed.
     * 
     * @param ife the internal frame event
     */
    public void internalFrameClosed(InternalFrameEvent ife) {
    }
    
    /**
     * Handles when the frame is focused out, but keeps its maximize/restore 
     * state it had at the moment when got deselected. A restored frame can 
     * then be re-selected or maximized.
     * 
     * @param ife the internal frame event
     */
    public void internalFrameDeselected(InternalFrameEvent ife) {
    }

    /**
     * Handles when the internal frame is maximized.
     * 
     * @param ife the internal frame event
     */
    public void internalFrameMaximized(InternalFrameEvent ife) {
    }

    /**
     * Handles when the internal frame is minimized.
     * 
     * @param ife the internal frame event
     */
    public void internalFrameMinimized(InternalFrameEvent ife) {
    }

    /*
     * Invoked when a frame has been restored from maximum state or from minimum state.
     *
     * @param ife the internal frame event
     */
    public void internalFrameRestored(InternalFrameEvent ife) {
    }

    /*
     * Handles when the frame is focused in, that is a frame that is returned 
     * from minimize state, returned from maximize state or just got focus will
     * signal a selection event.
     * 
     * @param ife the internal frame event
     */
    public void internalFrameSelected(InternalFrameEvent ife) {
    }
}
