package com.zalnoren.pgui.event;

import java.util.EventListener;

/**
 * An interface which can be used for monitoring a position of an cursor in some textual document.
 *
 */
public interface CursorListener extends EventListener {
    /**
     * Invoked when the cursor position changes.
     *
     * @param event the <code>CursorEvent</code> which caused this method to be called.
     */
    void cursorMoved(CursorEvent event);
}
