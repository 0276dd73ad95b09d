package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;
import com.zalnoren.pgui.ui.PanelUI;

/**
 * Pluggable look and feel interface for Panels.
 */
public class PanelUIImpl 
    extends ComponentUIImpl
    implements PanelUI
{
   /**
    * Constructor.  
    */ 
   public PanelUIImpl()
    {
        super();
    }


   /**
   * Creates an instance of PanelUIImpl.
   * @param c a PComponent object
   * @return an instance of PanelUIImpl 
   */

    public static ComponentUI createUI(PComponent c)
    {
		return new PanelUIImpl();
    }

   /** 
   * Sets the defaults for font, foreground and background of a Panel.
   * @param p a PPanel object
   */

    protected void installDefaults(PPanel p)
    {
		// When the flag is false the defaults are skipped once and the flag is set back to true,
		// so the next installation applies them.
		if (p.isDefaultSetNeeded()) {
			p.setFont(UIManager.getFont("Panel.font"));
			p.setBackground(UIManager.getColor("Panel.background"));
			p.setForeground(UIManager.getColor("Panel.foreground"));  
		}
		else{
			p.setDefaultSetNeeded(true);
		}
    }

   /** 
   * Installs defaults for a Panel.
   * @param c a PComponent object
   */

    public void installUI(PComponent c)
    {
        super.installUI(c);
        // Applied after super.installUI, so on the same properties these values take effect.
        installDefaults((PPanel)c);
    }

   /** 
   * Uninstalls the defaults previously set - NOOP.
   * @param p a PPanel object
   */

    protected void uninstallDefaults(PPanel p)
    {
        // Font and colors set by installDefaults stay on the panel after uninstallation.
        ; // NOOP
    }

   /** Uninstalls UI previously installed on the PComponent.
   * @param c a PComponent object
   */

    public void uninstallUI(PComponent c)
    {
        super.uninstallUI(c);
    }

}
