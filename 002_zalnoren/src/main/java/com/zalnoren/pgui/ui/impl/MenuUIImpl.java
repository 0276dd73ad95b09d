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
 * Default L&F implementation of the PMenuUI.
 */

public class MenuUIImpl extends MenuItemUIImpl implements MenuUI  {

    /** menu. */
    private PMenu menu;

    /**
     * Creates the UI delegate.
     *
     * @param x PComponent
     * @return ComponentUI
     */

    public static ComponentUI createUI(PComponent x) {
        // Each menu gets its own instance because the menu field is per component.
        return new MenuUIImpl();
    }

    /**
     * Installs the UI for the menu item
     * i.e installs all relevant attributes of the component
     *
     * @param c PComponent
     */
    public void installUI(PComponent c) {
        // The field is assigned before delegating because installDefaults below reads it.
        menu = (PMenu)c;
        super.installUI(c);
    }

    /**
     * Installs all associated defaults from {@link UIManager}
     *
     * @param mi AbstractButton - the AbstractButton to install defaults to
     */  
    protected void installDefaults(AbstractButton mi) {
        super.installDefaults(mi);
        // Menu.border replaces the MenuItem.border that the inherited defaults just set.
        menu.setBorder(UIManager.getBorder("Menu.border"));
    }

    /**
     * Uninstalls the UI for the menuitem
     *
     * @param c - the Component to uninstall the UI from
     */
    public void uninstallUI(PComponent c) {
        super.uninstallUI(c);
        // The uninstall steps are called explicitly after super, and the menu field is cleared
        // last.
        uninstallKeyboardActions((AbstractButton)c);
        uninstallListeners((AbstractButton)c);
        uninstallDefaults((AbstractButton)c);
        menu = null;
    }

    /**
     * Enforces the proper colors for top-level menu's in MenuBar
     * Otherwise nothing different from super.update()
     *
     * @param g Graphics
     * @param c PComponent
     *
     * */
    public void update(Graphics g, PComponent c ) {
        PMenu menu = (PMenu)c;
        // A selected top-level menu on a menu bar is filled with the pressed background before the
        // normal update paints over it.
        if ((menu.getParent() instanceof PMenuBar) && menu.isMenuSelected()) {
            int xx = 0; 
            int yy = 0;
            int ww = menu.getWidth();
            int hh = menu.getHeight();
            Border b = menu.getBorder();
            Insets borderInsets = null;
            // The fill stays inside the border insets. Example: 60x20 with 1-pixel insets gives
            // fillRect(1, 1, 58, 18). Without a border, the whole area is filled.
            if(b != null){
                borderInsets = b.getBorderInsets(c);
                if(borderInsets != null){
                    xx = borderInsets.left;
                    yy = borderInsets.top;
                    ww = ww - xx - borderInsets.right;
                    hh = hh - yy - borderInsets.bottom;
                }
            }
            g.setColor(menu.getPressedBackground());
            g.fillRect(xx, yy, ww, hh);
        } 
        super.update(g, c);
    } 

}
