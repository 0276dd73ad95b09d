package com.zalnoren.pgui.ui;

import com.zalnoren.pgui.PComponent;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * The look-and-feel delegate of a <code>PComponent</code>. Every delegate class also has a
 * <code>public static ComponentUI createUI(PComponent c)</code>, which the UIDefaults table calls
 * by reflection to obtain the delegate for a component.
 */
public interface ComponentUI {
    /**
     * Tells whether the point, in the component's coordinates, lies inside the component.
     */
    public boolean contains(PComponent c, int x, int y);

    /**
     * Returns the maximum size of the component, or null to let the component decide.
     */
    public Dimension getMaximumSize(PComponent c);

    /**
     * Returns the minimum size of the component, or null to let the component decide.
     */
    public Dimension getMinimumSize(PComponent c);

    /**
     * Returns the preferred size of the component, or null to let the component decide.
     */
    public Dimension getPreferredSize(PComponent c);

    /**
     * Configures the component for this look and feel: defaults, listeners, keyboard actions.
     */
    public void installUI(PComponent c);

    /**
     * Paints the component's content.
     */
    public void paint(Graphics g, PComponent c);

    /**
     * Undoes what installUI did.
     */
    public void uninstallUI(PComponent c);

    /**
     * Paints the background and then the content of the component.
     */
    public void update(Graphics g, PComponent c);
}
