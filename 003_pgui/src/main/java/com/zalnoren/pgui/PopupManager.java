package com.zalnoren.pgui;

/**
 * Keeps track of the active pop-up: the menu element (a menu bar or a pop-up menu) that
 * currently receives the user's input. The manager closes it when the user clicks outside it
 * or when its window goes away.
 */
public interface PopupManager {

    /**
     * Returns the active pop-up, or null if there is none.
     *
     * @return the active MenuElement.
     */
    public MenuElement getActivePopup();

    /**
     * Sets the active pop-up. Null means that no pop-up is active any more.
     *
     * @param p the new active MenuElement.
     */
    public void setActivePopup(MenuElement p);
}
