package com.zalnoren.pgui.event;

import java.util.EventListener;

/**
 * Listens to the visibility changes of a popup menu.
 *
 */
public interface PopupMenuListener extends EventListener {

    /**
     * Handles when the popup menu has been canceled.
     * 
     * @param event describing the event
     */
    public void popupMenuCanceled(PopupMenuEvent event);

    /**
     * Handles when the popup menu is about to be hidden.
     * 
     * @param event describing the event
     */
    public void popupMenuWillHide(PopupMenuEvent event);

    /**
     * Handles when the popup menu is about to be shown.
     * 
     * @param event describing the event
     */
    public void popupMenuWillShow(PopupMenuEvent event);
}
