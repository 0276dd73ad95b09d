package com.zalnoren.pgui;

/**
 * A radio button: a toggle button painted with the radio icons of the "RadioButtonUI"
 * delegate. Put radio buttons in a <code>ButtonGroup</code> to make them exclusive.
 */
public class PRadioButton extends PToggleButton {

    /** Key used to look up the UI of this radio button. */
    private static final String uiKey = "RadioButtonUI";

    /**
     * Creates an unselected radio button with no text.
     */
    public PRadioButton() {
        super(null, null, false);
    }

    /**
     * Creates an unselected radio button.
     *
     * @param text the text of the radio button
     */
    public PRadioButton(String text) {
        super(text, null, false);
    }

    /**
     * Returns the key that is used to look up the UI of this radio button.
     *
     * @return "RadioButtonUI"
     */
    public String getUIKey() {
        return uiKey;
    }
}
