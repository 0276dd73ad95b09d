/*
 * Paints a password field by masking the first text line with the field's echo character, then
 * drawing that masked string, any selection highlight and the cursor inside the insets. The masked
 * string is built in one CharBuffer kept per UI instance and reused on every paint. Creation,
 * install and uninstall go through EditorUIImpl.
 */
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
 * Pluggable look and feel interface for PPasswordFields.
 */
public class PasswordFieldUIImpl 
    extends EditorUIImpl
    implements PasswordFieldUI
{

// cache echo string
    private CharBuffer echoString = new CharBuffer();
    
    /**
     * Clears the shared buffer and fills it with one echo character per input character, so "abc"
     * with '*' gives "***" and an empty string gives "". Each call overwrites the previous
     * result's buffer.
     */
    private String constructEchoString(String str, char echoChar) {
        int len = str.length();
        echoString.setLength(0);
        for(int i = 0; i < len; i++) {
            echoString.append(echoChar);
        }
        return echoString.substring(0, len);
    }
        
   /**
    * Constructor.  
    */ 
    public PasswordFieldUIImpl()
    {
        super();
    }


   /**
   * Returns an instance of an PasswordFieldUIImpl to use for the 
   * PComponent <code>c</code>.  This implementation always returns a 
   * new instance of PasswordFieldUIImpl.
   */

    public static ComponentUI createUI(PComponent c)
    {
		return new PasswordFieldUIImpl();
    }


   /** 
   * Installs UI for a PPasswordField.
   * @param c a PComponent object
   */

    public void installUI(PComponent c)
    {
        super.installUI(c);
    }


   /**
   * Paints the various parts of a PasswordField.
   * @param g query paint abilities
   * @param c a PComponent object
   */

    public void paint(Graphics g, PComponent c)
    {
        PPasswordField f = (PPasswordField)c;
        Text           tl= f.getTextList();
        Insets         i = f.getInsets();
        FontMetrics    fm= f.getFontMetrics(f.getFont());
        int            fh= fm.getHeight();
        int            fa= fm.getAscent();
        int            tw= f.tabWidth();
        Color          sc= f.getSelection();
        Color          fc= f.getSelectionForeground();
        Color          fg= null;
        // Disabled takes priority over non-editable, which takes priority over editable.
        if(!f.isEnabled()) {
            fg = f.getDisabledForeground();
        } else if(!f.isEditable()) {
	        fg = f.getNonEditableForeground();
        } else {
	        fg = f.getEditableForeground();
        }
        boolean isSel = f.isSelecting();
        
        g.translate(i.left, i.top);
        // The x scroll offset always shifts drawing left, while min(-yOffset, 0) shifts up only
        // for a positive y offset and ignores a negative one.
        g.translate(-f.getXOffset(), Math.min(-f.getYOffset(), 0));
        
        g.setColor(f.getForeground());

		int tl_height = i.top + i.bottom;

        tl_height += fh;
        
        int sizeHeight = f.getSize().height;

        // Centers the single line vertically: with height 24, insets 2 and 2 and font height 14,
        // tl_height is 18 and y is 3.
        int center = (sizeHeight-tl_height)/2;
        int y = center;
        
        String textStr = tl.getLineString(0);
        String echoStr = constructEchoString(textStr, f.getEchoChar());

        if(isSel) {
            int p1 = tl.getSelectionStartOffset();
            int p2 = tl.getSelectionEndOffset();
            int cp1= tl.getSelectionCharEndOffset();
            int cp2= tl.getSelectionCharStartOffset();

            // When the selection runs right to left, both the pixel pair and the character pair
            // are swapped so p1..p2 spans left to right and cp2..cp1 is the selected character
            // range used below.
            if(p1>p2) {
                int pp =p1;
                p1     = p2;
                p2     = pp;

                int cpp= cp1;
                cp1    = cp2;
                cp2    = cpp;
            }
            g.setColor(sc);
            g.fillRect(p1, y,p2-p1, fh);
                
            
            g.setColor(fg);
            // Unselected text before and after the selection is drawn in the state color, the
            // trailing part starting at pixel p2; the selected part is then drawn at p1 in the
            // selection foreground.
            drawText(echoStr.substring(0,cp2),0,y+fa,g,tw);
            drawText(echoStr.substring(cp1),p2,y+fa,g,tw);

            g.setColor(fc);
            drawText(echoStr.substring(cp2,cp1),p1,y+fa,g,tw);
        } else {
            g.setColor(fg);
            drawText(echoStr,0,y+fa,g, f.tabWidth());
        }
        
        // The cursor is a one-pixel vertical line as tall as the font, drawn only while the field
        // has focus.
        if (f.hasFocus()) {
            int x=f.getCursorX();
            y= center;
            g.setColor(f.getCursorColor());
            g.drawLine(x, y, x, y+fh-1);
        }
        
        // Undoes both translations in reverse order; max(yOffset, 0) mirrors the earlier min so a
        // negative y offset is neither applied nor undone.
        g.translate(f.getXOffset(), Math.max(f.getYOffset(), 0));
        g.translate(-i.left, -i.top);
    }


   /** 
   * Uninstalls the UI from a PPasswordField.
   * @param c a PComponent object
   */

    public void uninstallUI(PComponent c)
    {
        super.uninstallUI(c);
    }

}
