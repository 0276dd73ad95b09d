package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.AbstractButton;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PMenu;
import com.zalnoren.pgui.PMenuBar;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.MenuUI;

import java.awt.Graphics;
import java.awt.Insets;

/**
 * Implementation of ComponentUI for PMenu.
 */
public class MenuUIImpl extends MenuItemUIImpl
    implements MenuUI
{

   /**
	* The current menu.
	*
	* @see #installUI
	* @see #uninstallUI
	*/

   private PMenu menu;

   /**
    * Constructor.  
    */ 
   public MenuUIImpl()
    {
        super();
    }

   /**
   * Returns an instance of a MenuUI to use for the  
   * PComponent <code>c</code>.  This implementation always returns a 
   * new instance of MenuUI.
   */

    public static ComponentUI createUI(PComponent c) 
    {
		// A new instance per menu because the menu field holds per-component state.
		return new MenuUIImpl();
    }

   /**
   * Installs the defaults that need to be installed.
   */

    protected void installDefaults(AbstractButton b)
    {
        super.installDefaults(b);
        // menu is set in installUI before super.installUI runs, so this method depends on being
        // reached through installUI.
        menu.setBorder(UIManager.getBorder("Menu.border"));
    }


   /**
   * Installs all defaults for the specified component.
   * The default implementation <code>install</code> installs,
   * calls the <code>installDefaults</code>, <code>installListeners</code>
   * and <code>installKeyboardActions</code> in that
   * order.
   */

    public void installUI(PComponent c)
    {
        // Must come before super.installUI, which leads to installDefaults using menu.
        menu = (PMenu)c;
        super.installUI(c);
    }

   /**
   * Uninstalls all defaults for the specified component.
   * @param c the component to uninstall defaults on.
   */

    public void uninstallUI(PComponent c)
    {
        super.uninstallUI(c);
        uninstallKeyboardActions((AbstractButton)c);
        uninstallListeners((AbstractButton)c);
        uninstallDefaults((AbstractButton)c);
        // Cleared only after all uninstall steps have run.
        menu = null;
    }

   /**
   * Updates a Menu. When the PMenu is contained in a PMenuBar and is selected,
   * the area inside its border is first filled with the pressed background;
   * the regular update is performed afterwards in all cases.
   * @param g the Graphics context.
   * @param c a PComponent object
   */

    public void update(Graphics g, PComponent c)
    {
        PMenu m   = (PMenu)c;
        // Only a selected menu placed directly on a menu bar gets the pressed fill; every other
        // case is a plain update.
        if(!(m.getParent() instanceof PMenuBar) || !m.isMenuSelected()) {
            super.update(g,c);
            return;
        }

        int x      = 0;
        int y      = 0;
        int width  = m.getWidth();
        int height = m.getHeight();
        Border border = m.getBorder();
        Insets b = null;


        if(border != null) {
            b = border.getBorderInsets(c);
            if(b != null) {
                // The fill stays inside the border insets; a 60x20 menu with insets of 2 on every
                // side is filled at (2,2) with size 56x16.
                x      = b.left;
                y      = b.top;
                width -= x+b.right;
                height-= y+b.bottom;
            }
        }

        // Filled before super.update so the regular painting is drawn over the pressed background.
        g.setColor(m.getPressedBackground());
        g.fillRect(x,y,width,height);
        super.update(g,c);
    }

}
