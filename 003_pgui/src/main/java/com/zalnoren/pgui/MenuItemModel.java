package com.zalnoren.pgui;

/**
 * The button model used by menu items.
 * 
 */
public class MenuItemModel extends ButtonModelImpl {

    /**
     * Sets the button mnemonic.
     * 
     * @param newMnemonic
     * @see ButtonModelImpl#getMnemonic()
     */
    public void setMnemonic(int newMnemonic) {
        // Stored directly; no change event is fired here, unlike setPressed.
        mnemonic = newMnemonic;
    }

    /**
     * Sets the button pressed status. Has no effect if the model is disabled
     * or the status is unchanged.
     * 
     * @param b
     * @see ButtonModelImpl#isPressed()
     */
    public void setPressed(boolean b) {
        // A disabled model ignores both press and release, so a pressed state set before disabling
        // remains until it is enabled again.
        if ((isPressed() == b) || !isEnabled()) {
            return;
        }
        isPressed = b;
        fireStateChanged();
    }
}
