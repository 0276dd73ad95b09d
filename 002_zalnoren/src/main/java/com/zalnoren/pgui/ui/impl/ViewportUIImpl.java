/*
 * Applies the Viewport foreground, background and font from UIManager to a component when this UI
 * is installed.
 */
package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;
import com.zalnoren.pgui.ui.ViewportUI;

public class ViewportUIImpl extends ComponentUIImpl implements ViewportUI {
    /**
     * One instance serves every viewport, which works because this UI keeps no per-component
     * state.
     */
    private static ViewportUIImpl viewportUI = new ViewportUIImpl();
    
    public static ComponentUI createUI(PComponent c) {
        return viewportUI;
    }

    public void installUI(PComponent c) {
        super.installUI(c);
        installDefaults(c);
    }
    
    /**
     * Uninstalling leaves in place the colors and font that installDefaults set.
     */
    public void uninstallUI(PComponent c) {
        super.uninstallUI(c);
    }
    
    /** set default values to the View. */
    protected void installDefaults(PComponent c) {
        c.setForeground( UIManager.getColor("Viewport.foreground"));
        c.setBackground( UIManager.getColor("Viewport.background"));
        c.setFont( UIManager.getFont("Viewport.font"));
    }
    
    /** reset the View default values. */
    protected void uninstallDefaults(PComponent c) {
    }
}
