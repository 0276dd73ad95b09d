package com.zalnoren.pgui;

/**
 * Decides how the selection moves in menus.
 * 
 */
public interface MenuMovement {

    /**
     * Closes popup.
     */
    void closePopup();

    /**
     * Called when enter is pressed.
     */
    void enterAction();

    /**
     * Moves the selection down.
     */
    void selectDown();

    /**
     * Moves the selection left.
     */
    void selectLeft();

    /**
     * Moves the selection right.
     */
    void selectRight();

    /**
     * Moves the selection up.
     */
    void selectUp();
    
    /**
     * Sets the key focus.
     */
    void setKeyFocus();
}
