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
import java.awt.event.KeyEvent;

/**
 * Implementation of ComponentUI for PMenuBar.
 */
public class MenuBarUIImpl 
    extends ComponentUIImpl 
    implements MenuBarUI
{
	
	/**	Shared UI instance used for all menu bars.
	**/
    private static MenuBarUIImpl menuBarUI = new MenuBarUIImpl();
    

   /**
    * Constructor.  
    */ 
    public MenuBarUIImpl()
    {
        super();
    }

   /**
   * Creates the UI.
   * @param c 
   */
    public static ComponentUI createUI(PComponent c)
    {
			// Every menu bar gets this one shared instance, so the UI keeps no per-bar state; the
			// Activate action registered on each bar holds that bar's reference instead.
			return menuBarUI;
    }
    
    /**
     * Get maximum size of the specified menu bar.
     * @param pc the specified menu bar
     * @return preferred size
     */     
    public Dimension getMaximumSize(PComponent pc)
    {
        return getPreferredSize(pc);
    }
    
    /**
     * Get minimum size of the specified menu bar.
     * @param pc the specified menu bar
     * @return preferred size
     */     
    public Dimension getMinimumSize(PComponent pc)
    {
        return getPreferredSize(pc);
    }

    /**
     * Get preferred size of the specified menu bar.
     * @param pc the specified menu bar
     * @return preferred size
     */     
    public Dimension getPreferredSize(PComponent pc)
    {
        return null;
    }    
    
   
   /**
   * Installs the defaults that need to be installed.
   */

    protected void installDefaults(PComponent pc)
    {
        PMenuBar mb = (PMenuBar)pc;
        mb.setLayout(new MenuBarLayout(0,0));
        mb.setOpaque(true);
        mb.setBorder(UIManager.getBorder("MenuBar.border"));
        mb.setFont(UIManager.getFont("MenuBar.font"));
        mb.setForeground(UIManager.getColor("MenuBar.foreground"));
        mb.setBackground(UIManager.getColor("MenuBar.background"));
        
        //Install background image (if any).
        if(pc.getBackgroundImage() == null) {
            // Reached only when the component has no image yet, so an image the application set
            // before installation is kept rather than replaced by the default.
            Image bgi = UIManager.getImage("MenuBar.backgroundImage");
            if(bgi != null) {
                pc.setBackgroundImage(bgi);
                // The draw style is applied only together with a default image, never on its own.
                pc.setBackgroundImageDrawStyle(PComponent.getImageDrawingStyle((String)UIManager.get("MenuBar.backgroundImageStyle")));
            }
        }
    }


   /**
   * Registers keyboard actions on the specified <code>PMenuBar</code>.
   * @param pc The menu bar on which to register keyboard actions.
   */

    protected void installKeyboardActions(PComponent pc)
    {
        PMenuBar mb = (PMenuBar)pc;
        // uninstallKeyboardActions unregisters by the same ALT key stroke, so the two calls must
        // be changed together or the action stays registered.
        mb.registerKeyboardAction(
			new Activate(mb), 
			KeyStroke.getKeyStroke(KeyEvent.VK_ALT, 0, true), 
			PComponent.WHEN_IN_FOCUSED_WINDOW);   
    }


   /**
   * Installs the listeners (NOOP for MenuBars).
   */

    protected void installListeners(PComponent pc)
    {
        ; // NOOP
    }


   /**
   * Installs all defaults for the specified component.
   * The default implementation <code>install</code> installs,
   * calls the <code>installDefaults</code>, <code>installListeners</code>
   * and <code>installKeyboardActions</code> methods in that
   * order.
   */

    public void installUI(PComponent pc)
    {
        // Defaults are installed first, so listeners and keyboard actions are added to a bar whose
        // layout and appearance are already set.
        installDefaults(pc);
        installListeners(pc);
        installKeyboardActions(pc);
    }


   /**
   * Uninstalls the defaults (reverses installDefaults).
   * This clears the border and the background image of the MenuBar.
   */

    protected void uninstallDefaults(PComponent pc)
    {
        PComponent mb = (PMenuBar)pc;
        // Only border and background image are cleared; font, colors, layout and opacity stay as
        // installed. An image the application set before installation is removed as well.
        mb.setBorder(null);
        //Remove background image (if any).
        mb.setBackgroundImage(null);
    }



   /**
   * Uninstalls the keyboard actions (reverses installKeyboardActions).
   */

    protected void uninstallKeyboardActions(PComponent pc)
    {
		((PMenuBar)pc).unregisterKeyboardAction
			(KeyStroke.getKeyStroke(KeyEvent.VK_ALT, 0, true));
    }


   /**
   * Uninstalls the listeners (reverses installListeners) (noop)
   *
   */

    protected void uninstallListeners(PComponent pc)
    {
        ; // NOOP
    }


   /**
   * Implementation of ComponentUI.uninstallUI
   */

    public void uninstallUI(PComponent pc)
    {
        uninstallDefaults(pc);
        uninstallListeners(pc);
        uninstallKeyboardActions(pc);
    }


   /**
   * An action that activates the MenuBar when it is not active or deactivates 
   * it if it is active.
   */

    private static class Activate 
    extends ActionImpl
    {

       /**
       * The PMenuBar the object is being invoked in.
       */

        PMenuBar menuBar;

       /**
       * Constructs the Activate object.
       * @param menuBar The PMenuBar the object is being invoked in.
       */

        public Activate(PMenuBar menuBar)
        {
            this.menuBar = menuBar;
        }

       /**
       * Performs the action - if the MenuBar is not active, it activates it
       * and gives it the key focus. If it is active then it deactivates it.
       */
        public void actionPerformed(ActionEvent e)
        {
            // The bar toggles between active and inactive, and key focus is requested only when it
            // becomes active.
            if(!menuBar.isMenuActivated()) {
                menuBar.setMenuActivated(true);
                menuBar.setKeyFocus();
            } else {
                menuBar.setMenuActivated(false);
            }
        }
        
        
       /**
       * Returns true if this object is enabled.
       */
        
        public boolean isEnabled()
        {
            // The action is enabled only when the bar is enabled, every ancestor is showing and
            // PComponent.isPureAlt() holds; otherwise the ALT key does nothing.
            return menuBar.isEnabled() && isParentShowing() && PComponent.isPureAlt();
        }
        
        private boolean isParentShowing()
        {
            // Starts true, so a bar with no parent counts as showing. Any one hidden ancestor
            // makes the result false, and the walk continues to the top without changing that.
            boolean result = true;
            Component parent = menuBar.getParent();
            while(parent != null) {
                result = result && parent.isShowing();
                parent = parent.getParent();
            }
            return result;
        }
    }

}
