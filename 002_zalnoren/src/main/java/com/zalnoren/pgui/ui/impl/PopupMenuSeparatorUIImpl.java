package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PMenuBar;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.PopupMenuSeparatorUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

/** 
 *		
 *         Implementation of PopupMenuSeparatorUI which extends SeparatorUIImpl
 *         builds view of the pop-up separator
 * 
 */


public class PopupMenuSeparatorUIImpl extends SeparatorUIImpl implements PopupMenuSeparatorUI {
    /**
     * Constructs PopupMenuSeparatorUI object and returns it
     *
     * @param c the PComponent to create an UI for
     * @return the UI instance for the component
     */
    public static ComponentUI createUI(PComponent c) {
        return new PopupMenuSeparatorUIImpl();
    }

    /*
      * Constructs a new PopupMenuSeparatorUIImpl.
      */
     public PopupMenuSeparatorUIImpl() {
         super();
     }


     /*
      * Paints the separator   
      *
      * @param g the Graphics object used to provide drawing
      */
    public void paint(Graphics g, PComponent c) {
    	Insets insets = c.getInsets();
        Dimension size = c.getSize();
        
        Color bg = c.getBackground();
        // The etch colors are derived from the component background, so the background must not be
        // null.
        Color brighter = bg.brighter();
        Color darker = bg.darker();
        
        int x1 = insets.left;
        int y1 = insets.top;
        int x2 = insets.left;
        int y2 = size.height - insets.top - insets.bottom;
        // Inside a menu bar the separator is vertical: a dark line with a bright line one pixel to
        // its right.
        if (c.getParent() instanceof PMenuBar) {
            g.setColor(darker);
            g.drawLine(x1, y1, x2, y2);
		    g.setColor(brighter);
            g.drawLine(x1 + 1, y1, x2 + 1, y2);
        } else {
	        // Elsewhere the separator is horizontal: a dark line with a bright line one pixel
	        // below, spanning the width minus both insets.
	        x1 = insets.left;
	        y1 = insets.top;
	        x2 = size.width - insets.left - insets.right;
	        y2 = y1;
	        g.setColor(darker);
		    g.drawLine(x1, y1, x2, y2);
		    g.setColor(brighter);
            g.drawLine(x1, y1 + 1, x2, y2 + 1);
        }
    }
}
