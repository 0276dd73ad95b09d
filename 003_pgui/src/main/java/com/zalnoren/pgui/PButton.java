package com.zalnoren.pgui;

/**
 * A push button. Its delegate is looked up under "ButtonUI".
 */
public class PButton extends AbstractButton {

    /** Key used to look up the UI of this button. */
    private static final String uiKey = "ButtonUI";

    /**
     * Creates a button with no text and no icon.
     */
    public PButton() {
        this(null, null);
    }

    /**
     * Creates a button with an icon.
     *
     * @param icon the icon of the button
     */
    public PButton(Icon icon) {
        this(null, icon);
    }

    /**
     * Creates a button with a text.
     *
     * @param text the text of the button
     */
    public PButton(String text) {
        this(text, null);
    }

    /**
     * Creates a button with a text and an icon.
     *
     * @param text the text of the button
     * @param icon the icon of the button
     */
    public PButton(String text, Icon icon) {
        setModel(new ButtonModelImpl());
        init(text, icon);
    }

    /**
     * Returns the key that is used to look up the UI of this button.
     *
     * @return "ButtonUI"
     */
    public String getUIKey() {
        return uiKey;
    }
}
