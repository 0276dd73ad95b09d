package com.zalnoren.pgui.event;

import java.util.EventListener;

/**
 * Defines the interface for an object that listens
 * to changes in a CellEditor.
 */
public interface CellEditorListener extends EventListener {
    /**
     * Tells your subclass that editing has been canceled.
     * @param event describing the event
     */
    public void editingCanceled(ChangeEvent event);

    /**
     * Tells your listener subclass that editing has stopped.
     * @param event describing the event
     */
    public void editingStopped(ChangeEvent event);
}
