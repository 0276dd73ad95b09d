package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PPasswordField;
import com.zalnoren.pgui.text.CharBuffer;
import com.zalnoren.pgui.text.Text;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.PasswordFieldUI;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * The class <code>PasswordFieldUIImpl</code>
 * is implementation of PasswordFieldUI to
 * provide look and feel for the password fields.
 *
 *          
 */
public class PasswordFieldUIImpl extends EditorUIImpl implements PasswordFieldUI {
    /**
     * Scratch buffer that constructEchoString clears and refills on each paint.
     */
    private CharBuffer echoString;

    /**
    * Creates an instance of PasswordFieldUIImpl.
    *
    * @param c the PComponent to create an UI for
    * @return the UI instance for the component
    */
    public static ComponentUI createUI(PComponent c) {
        return new PasswordFieldUIImpl();
    }


    /**
    * Constructs a new PasswordFieldUIImpl.
    */
    public PasswordFieldUIImpl(){
        super();
        // Must be created here, since paint calls constructEchoString, which writes into this
        // buffer without a null check.
        echoString = new CharBuffer();

    }

    /**
    * Installs the <code>PasswordFieldUIImpl</code> on <code>c</code>.
    *
    * @param c the password to install on
    *
    * @see #uninstallUI
    */
    public void installUI(PComponent c){
        super.installUI(c);
    }

    /**
    * Uninstalls the UI
    *
    * @param c the password to uninstall from
    */
    public void uninstallUI(PComponent c){
        super.uninstallUI(c);
    }

    /**
     * Paints echo characters corresponding to text components.
     * A caret is also painted if the text field has focus.
     */
    public void paint(Graphics g, PComponent c) {
        PPasswordField editorPane = (PPasswordField)c;
        Text textList = editorPane.getTextList();
        Insets inset = editorPane.getInsets();
        FontMetrics fontMetrics = editorPane.getFontMetrics(editorPane.getFont());
        int lineHeight = fontMetrics.getHeight();
        int ascent = fontMetrics.getAscent();
        int tabWidth = editorPane.tabWidth();

        Color selectionColor = editorPane.getSelection();
        Color selectionTextColor = editorPane.getSelectionForeground();

        Color textColor = null;

        // The text color goes by precedence: disabled beats non-editable, which beats editable.
        if (!editorPane.isEnabled()) {
            textColor = editorPane.getDisabledForeground();
        } else if (!editorPane.isEditable()) {
            textColor  = editorPane.getNonEditableForeground();
        } else {
            textColor = editorPane.getEditableForeground();
        }

        int selectionStartOffset = 0;
        int selectionEndOffset = 0;
        int selectionCharStartOffset = 0;
        int selectionCharEndOffset = 0;
        String echo;
        boolean paintSelection = editorPane.isSelecting();

        g.translate(inset.left, inset.top);
        // Math.min only ever shifts the drawing upward: a y offset of 5 translates by -5, while -3
        // gives a shift of 0.
        g.translate(-editorPane.getXOffset(), Math.min(-editorPane.getYOffset(), 0));
        g.setColor(editorPane.getForeground());

        // Centers the line vertically inside the insets; for example, height 30, top and bottom
        // insets of 2 and a line height of 16 give (30 - 20) / 2 = 5.
        int yOffset = ((editorPane.getSize().height)
                - (inset.top + inset.bottom + lineHeight)) / 2;
        // The echo string has one character per character of the real line, so the text's
        // character offsets index it directly.
        echo = constructEchoString(textList.getLineString(0), editorPane.getEchoChar());

        if (paintSelection) {
            selectionStartOffset = textList.getSelectionStartOffset();
            selectionEndOffset = textList.getSelectionEndOffset();
            selectionCharEndOffset = textList.getSelectionCharEndOffset();
            selectionCharStartOffset = textList.getSelectionCharStartOffset();

            // A selection made backwards has its start after its end, so the pixel offsets and the
            // character offsets are swapped together to keep the substrings in order.
            if (selectionStartOffset > selectionEndOffset) {
                int tmp;

                tmp = selectionStartOffset;
                selectionStartOffset = selectionEndOffset;
                selectionEndOffset = tmp;


                tmp = selectionCharStartOffset;
                selectionCharStartOffset = selectionCharEndOffset;
                selectionCharEndOffset = tmp;
            }

            g.setColor(selectionColor);

            g.fillRect(selectionStartOffset, yOffset, (selectionEndOffset - selectionStartOffset), lineHeight);

            g.setColor(textColor);

            // The text before and after the selection is drawn in the normal color, and the
            // selected part is then drawn over the highlight in the selection text color.
            drawText(echo.substring(0, selectionCharStartOffset), 0,
                    (yOffset + ascent), g, tabWidth);

            drawText(echo.substring(selectionCharEndOffset), selectionEndOffset,
                    (yOffset + ascent), g, tabWidth);

            g.setColor(selectionTextColor);

            drawText(echo.substring(selectionCharStartOffset, selectionCharEndOffset), selectionStartOffset,
                    (yOffset + ascent), g, tabWidth);
        } else {
            g.setColor(textColor);

            drawText(echo, 0, (yOffset + ascent), g, editorPane.tabWidth());
        }

        boolean hasFocus = editorPane.hasFocus();

        // The caret is a vertical line at the cursor x, spanning one line height from the centered
        // top.
        if (hasFocus) {
            int startX = editorPane.getCursorX();
            int startY = yOffset;
            int endX = startX;
            int endY = startY + lineHeight - 1;

            g.setColor(editorPane.getCursorColor());

            g.drawLine(startX, startY, endX, endY);
        }

        // Undoes both translations in reverse order, so the caller's Graphics origin is restored.
        g.translate(editorPane.getXOffset(), -Math.min(-editorPane.getYOffset(), 0));
        g.translate(-inset.left, -inset.top);
    }

    /**
     * Returns a String of the length of <code>str</code> consisting of
     * only the character <code>echoChar</code>.
     */
    private String constructEchoString(String str, char echoChar) {
        // Clears the buffer and appends echoChar once per input character; an empty string gives
        // an empty result.
        int charCount = str.length();

        echoString.setLength(0);

        for (int i = 0; i < charCount; i++) {
            echoString.append(echoChar);
        }

        return echoString.substring(0, charCount);
    }
}
