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
 * Pluggable look and feel interface for PPopupMenuSeparator.
 */
public class PopupMenuSeparatorUIImpl extends SeparatorUIImpl
	implements PopupMenuSeparatorUI 
{
   /**
    * Constructor.  
    */ 
    public PopupMenuSeparatorUIImpl()
    {
        super();
    }


   /**
   * Creates an appropriately configured Separator UI.
   * This implementation always returns a new instance of PopupMenuSeparatorUIImpl.
   * @param c a PComponent object
   */

    public static ComponentUI createUI(PComponent c)
    {
		return new PopupMenuSeparatorUIImpl();
    }

   /**
   * Paints the Separator.
   * @param g query paint abilities
   * @param c a PComponent object
   */

    public void paint(Graphics g, PComponent c) {
		Insets i = c.getInsets();
        Dimension size = c.getSize();
	    Color background = c.getBackground();
	    // The background must not be null, or brighter() throws NullPointerException.
	    Color brighter   = background.brighter();
	    Color darker     = background.darker();
        
        // On a menu bar the separator is a vertical groove, darker with brighter one pixel to the
        // right; elsewhere it is horizontal, with brighter one pixel below.
        if(c.getParent() instanceof PMenuBar) {
	    	g.setColor(darker);
        	// A height of 20 with top and bottom insets of 2 draws from y=2 to y=16.
        	g.drawLine(i.left,i.top, i.left, size.height-i.top-i.bottom);
	    	g.setColor(brighter);
        	g.drawLine(i.left+1,i.top, i.left+1, size.height-i.top-i.bottom);
        } else {
	    	g.setColor(darker);
        	g.drawLine(i.left,i.top, size.width-i.left-i.right, i.top);
	    	g.setColor(brighter);
        	g.drawLine(i.left,i.top+1, size.width-i.left-i.right, i.top+1);
        }
    }


}
