package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;
import com.zalnoren.pgui.ui.PanelUI;

/**
 * 
 * The class <code>PanelUIImpl</code>
 * is implementation of PanelUI to
 * provide look and feel for the panel.
 * 
 */
public class PanelUIImpl extends ComponentUIImpl implements PanelUI {
    /**
    * Creates an instance of PanelUIImpl.
    *
    * @param c the PComponent to create an UI for
    * @return the UI instance for the component
    */
    public static ComponentUI createUI(PComponent c) {
        return new PanelUIImpl();
    }

    /**
    * Constructs a new PanelUIImpl.
    */
    public PanelUIImpl(){
    	super();
    }

    /** 
     * Installs defaults for <code>panel</code> and initializes default
     * value properties of <code>panel</code>. The value properties
     * include default colors and default font.
     *
     * @param p  the panel that is being installed
     *
     */
    protected void installDefaults(PPanel p) {
    	// Font and colors are taken from the Panel.* UIManager keys only when the panel asks for
    	// them. Otherwise the panel keeps its current values this time, and the flag is set back
    	// to true so the next install applies them.
    	if (p.isDefaultSetNeeded()) {
    		p.setFont(UIManager.getFont("Panel.font"));
            p.setBackground(UIManager.getColor("Panel.background"));
            p.setForeground(UIManager.getColor("Panel.foreground"));
    	} else {
    		p.setDefaultSetNeeded(true);
    	}
    }

    /**
    * Installs the <code>PanelUIImpl</code> on <code>c</code><br>
    * and installs the panel defaults.
    *
    * @param c the panel to install on
    *
    * @see #uninstallUI
    */
    public void installUI(PComponent c) {
    	super.installUI(c);
        // The cast requires c to be a PPanel; any other component throws ClassCastException.
        installDefaults((PPanel)c);
    }

    /** 
     * Hook for uninstalling the default value properties of <code>panel</code>;
     * does nothing here.
     * 
     * @param p  the panel that is being uninstalled
     * 
     */
    protected void uninstallDefaults(PPanel p) {
    }

    /**
    * Uninstalls the UI
    *
    * @param c the panel to uninstall from
    */
    public void uninstallUI(PComponent c) {
    	super.uninstallUI(c);
    }
}
