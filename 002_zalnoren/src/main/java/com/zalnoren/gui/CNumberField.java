package com.zalnoren.gui;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * A Component that takes as input only numbers
 */
public class CNumberField extends CTextField implements KeyListener {
    //possible additional chars
    protected boolean hasFloatingPoint = false;
    protected boolean acceptNegative = false;

    public CNumberField() {
        super();
        addKeyListener(this);
    }
    public CNumberField(int columns) {
        super(columns);
        addKeyListener(this);
    }
    public CNumberField(String text) {
        super(text);
        addKeyListener(this);
    }
    public CNumberField(String text, int columns) {
        super(text, columns);
        addKeyListener(this);
    }

    /**
     * Keeps digits, at most one '.' when floating is allowed, and a leading '-' when negatives are
     * allowed. With both, "-1a2.3.4" gives "-12.34"; with neither it gives "1234". input must not
     * be null.
     */
    protected String removeChars(String input) {
        //remove all nonnumerical chars from input
        String numbers = "";
        boolean changed = false;
        // Starting as true means a point is never kept when floating is off.
        boolean pointFound = !hasFloatingPoint;

        int i = 0;

        if (acceptNegative && input.startsWith("-")) {
            i = 1;
            numbers += '-';
        }
        for (;i<input.length();i++) {
            if (input.charAt(i) >= '0' && input.charAt(i) <= '9') {
                numbers += input.charAt(i);
            }
            else if (!pointFound && input.charAt(i) == '.'){
                numbers += input.charAt(i);
                pointFound = true;
            }
            else {
                changed = true;
            }
        }
        return numbers;
    }

    /**
     * Whether the field accepts a floating point.
     */
    public boolean acceptsFloating(){ return hasFloatingPoint; }
    /**
     * Sets whether the field should accept a floating point.  Initially set to <code>false</code>.
     */
    public void setIsFloating(boolean accepts){ hasFloatingPoint = accepts; }

    /**
     * Accepts a negative number.
     */
    public boolean acceptsNegative(){ return acceptNegative; }
    /**
     * Sets whether the field should accept a negative number.  Initially set to <code>false</code>.
     */
    public void setAcceptNegative(boolean accepts){ acceptNegative = accepts; }

    public void replaceSelection(String content) {
        insert(removeChars(content), true);
    }

    /**
     * Pastes the numerical content of the system clip board into the field.
     */
    public void paste() {
        String clipboardString = null;
        Toolkit currentToolkit = Toolkit.getDefaultToolkit();
        Clipboard clipboard = currentToolkit.getSystemClipboard();
        Transferable transfer = clipboard.getContents(null);
        DataFlavor stringFlavor = new DataFlavor("".getClass(), null);

        try {
            clipboardString = (String) transfer.getTransferData(stringFlavor);
            replaceSelection(removeChars(clipboardString));
        } catch (Exception e) {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    public void setText(String t){
        //only numbers
        super.setText(removeChars(t));
    }

    public void keyPressed(KeyEvent e) {}

    public void keyReleased(KeyEvent e) {}

    /**
     * Any typed character not allowed below beeps and is consumed, so it never reaches the text.
     */
    public void keyTyped(KeyEvent e) {//takes all the keys
        char keyTyped = e.getKeyChar();

        //must be a number
        if (keyTyped>= '0' && keyTyped <= '9') {
            return;
        }
        //must be only one point if only one character
        if (keyTyped == '.' && hasFloatingPoint && getText().indexOf('.') == -1){
            return;
        }
        //must be one minus in the begin if only one character
        if (keyTyped == '-' && acceptsNegative() && getText().indexOf('-') == -1
                && getCursorOffset() == 0) {
            return;
        }
        //else
        Toolkit.getDefaultToolkit().beep();
        e.consume();
    }
}
