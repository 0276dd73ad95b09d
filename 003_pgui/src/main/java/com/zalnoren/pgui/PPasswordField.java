package com.zalnoren.pgui;

/**
 * A text field that shows an echo character for each character typed. Its delegate is looked
 * up under "PasswordFieldUI".
 */
public class PPasswordField extends PTextField {

    /** Key used to look up the UI of this field. */
    private static final String uiKey = "PasswordFieldUI";

    /** The character painted in place of each character of the text. */
    private char echoChar = '*';

    /**
     * Creates an empty password field.
     */
    public PPasswordField() {
        this(null, -1);
    }

    /**
     * Creates a password field.
     *
     * @param text the initial password
     * @param columns the number of visible columns
     */
    public PPasswordField(String text, int columns) {
        super(text, columns);
    }

    /**
     * Returns the echo character.
     *
     * @return the character painted for each character of the password
     */
    public char getEchoChar() {
        return echoChar;
    }

    /**
     * Returns the password typed.
     *
     * @return the text of the field
     */
    public String getPassword() {
        return getText();
    }

    /**
     * Returns the key that is used to look up the UI of this field.
     *
     * @return "PasswordFieldUI"
     */
    public String getUIKey() {
        return uiKey;
    }
}
