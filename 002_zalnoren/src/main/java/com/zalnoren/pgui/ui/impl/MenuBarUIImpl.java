package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.ActionImpl;
import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PMenuBar;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.layout.MenuBarLayout;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;
import com.zalnoren.pgui.ui.MenuBarUI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;

/**
 * The Menu Bar UI Implementation.
 */
public class MenuBarUIImpl extends ComponentUIImpl implements MenuBarUI {
    
    
    /**
     * Activate action.
     */
    private static class Activate extends ActionImpl {
        
        /**
         * The menu bar.
         */
        PMenuBar menuBar;

        /**
         * Instantiates a new activate.
         *
         * @param menuBar the menu bar
         */
        public Activate(PMenuBar menuBar) {
            super();
            this.menuBar = menuBar;
        }
        
        /*
         * {@inheritDoc}
         * @see com.zalnoren.pgui.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            // Each activation toggles. The first one activates the menu bar and gives it key
            // focus, and the next one deactivates it.
            if (!menuBar.isMenuActivated()) {
                menuBar.setMenuActivated(true);
                menuBar.setKeyFocus();
            } else {
                 menuBar.setMenuActivated(false);
            }
        }
        
        /**
         * check if parent hosting container is shown
         *
         * @return if parent is showing 
         */
        private boolean isParentShowing() {
            // This is true only if every ancestor is showing, and also true when there is no
            // parent.
            boolean showing = true;
            Component parent = menuBar.getParent();
            while (parent != null) {
                showing = showing && parent.isShowing();
                parent = parent.getParent();
            }
            return showing;
        }
        
        /*
         * {@inheritDoc}
         * @see com.zalnoren.pgui.Action#isEnabled()
         */
        public boolean isEnabled() {
            // The action fires only while the bar is enabled, every ancestor is showing and
            // PComponent.isPureAlt() holds.
            boolean enabled = menuBar.isEnabled() && isParentShowing() && PComponent.isPureAlt();
            return  enabled;
        }
    }
    
    
    /**
     * The menuBar ui instance.
     */
    private static MenuBarUIImpl menuBarUI = new MenuBarUIImpl();

    /**
     * Instantiates a new menu bar ui implementation.
     */
    public MenuBarUIImpl() {
        super();
    }
    
    /**
     * for ui delegate to be instantiated from UIManager
     *
     * @param c the component
     *
     * @return the component ui
     *
     */
    public static ComponentUI createUI(PComponent c) {
        // All menu bars share this single instance, so it keeps no per-bar state.
        return menuBarUI;
    }
    
    /*
     * {@inheritDoc}
     * @see com.zalnoren.pgui.ui.ComponentUIImpl#installUI(com.zalnoren.pgui.PComponent)
     */
    public void installUI(PComponent c) {
        installDefaults(c);
        installListeners(c);
        installKeyboardActions(c);
    }
    
    /**
     * Install defaults.
     *
     * @param c the c
     */
    protected void installDefaults(PComponent c) {
        PMenuBar mb = (PMenuBar)c;
        // A new layout replaces any existing one on every install.
        mb.setLayout(new MenuBarLayout(0, 0));
        
        mb.setOpaque(true);
        mb.setBorder(UIManager.getBorder("MenuBar.border"));
        mb.setFont(UIManager.getFont("MenuBar.font"));
        mb.setForeground(UIManager.getColor("MenuBar.foreground"));
        mb.setBackground(UIManager.getColor("MenuBar.background"));
        // An image already set on the bar is kept. The style is read only when an image comes from
        // the UIManager, and its value must be a String.
        if (mb.getBackgroundImage() == null) {
            Image backgroundImage = UIManager.getImage("MenuBar.backgroundImage");
            if (backgroundImage != null) {
                mb.setBackgroundImage(backgroundImage);
                String style = (String)UIManager.get("MenuBar.backgroundImageStyle");
                mb.setBackgroundImageDrawStyle(PComponent.getImageDrawingStyle(style));
            }
        }
    }

    /**
     * Install listeners.
     *
     * @param c the c
     */
    protected void installListeners(PComponent c) {
        
    }
    
    /**
     * Registers the Alt key release as the menu activation key.
     *
     * @param c the c
     */
    protected void installKeyboardActions(PComponent c) {
        PMenuBar mb = (PMenuBar)c;
        // uninstallKeyboardActions must pass this exact keystroke to remove the action.
        mb.registerKeyboardAction(new Activate(mb),
                KeyStroke.getKeyStroke(18, 0, true),
                2);
    }
    
    
    /*
     * {@inheritDoc}
     * @see com.zalnoren.pgui.ui.ComponentUIImpl#uninstallUI(com.zalnoren.pgui.PComponent)
     */
    public void uninstallUI(PComponent c) {
        uninstallDefaults(c);
        uninstallListeners(c);
        uninstallKeyboardActions(c);
    }

    /**
     * Uninstall defaults.
     *
     * @param c the c
     */
    protected void uninstallDefaults(PComponent c) {
        PMenuBar mb = (PMenuBar)c;
        // This clears any background image, including one the bar had before install.
        mb.setBorder(null);
        mb.setBackgroundImage(null);
    }
    
    /**
     * Uninstall listeners.
     *
     * @param c the c
     */
    protected void uninstallListeners(PComponent c) {
    }

    /**
     * Unregisters the Alt key activation action.
     *
     * @param c the c
     */
    protected void uninstallKeyboardActions(PComponent c) {
        PMenuBar mb = (PMenuBar)c;
        // This must be the same keystroke that installKeyboardActions registered.
        mb.unregisterKeyboardAction(KeyStroke.getKeyStroke(18, 0, true));
    }

    /**
     * Returns the preferred size for this MenuBarUI implementation.
     *
     * @param c the {@link PComponent} to get the preferred size for
     *
     * @return always null
     *
     * @see com.zalnoren.pgui.ui.ComponentUIImpl#getPreferredSize(PComponent)
     */
    public Dimension getPreferredSize(PComponent c) { 
        // Preferred, minimum and maximum sizes are all null, so callers must accept null.
        return null;
    }

    /**
     * getMinimumSize
     *
     * @param c a PComponent
     * @return Dimension
     * @see ComponentUIImpl#getMinimumSize
     */
    public Dimension getMinimumSize(PComponent c) { 
        return getPreferredSize(c); 
    }

    /**
     * getMaximumSize
     *
     * @param c a PComponent
     * @return Dimension
     * @see ComponentUIImpl#getMaximumSize
     */
    public Dimension getMaximumSize(PComponent c) { 
        return getPreferredSize(c); 
    }
}
