package com.zalnoren.pgui;

/**
 * A check box: a toggle button painted with the check box icons of the "CheckBoxUI" delegate.
 */
public class PCheckBox extends PToggleButton {

    /** Key used to look up the UI of this check box. */
    private static final String uiKey = "CheckBoxUI";

    /**
     * Creates an unselected check box with no text.
     */
    public PCheckBox() {
        super(null, null, false);
    }

    /**
     * Creates an unselected check box.
     *
     * @param text the text of the check box
     */
    public PCheckBox(String text) {
        super(text, null, false);
    }

    /**
     * Returns the key that is used to look up the UI of this check box.
     *
     * @return "CheckBoxUI"
     */
    public String getUIKey() {
        return uiKey;
    }
}
