package com.zalnoren.pgui.border;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * Base of the borders. By default a border is not opaque, fills a given Insets object with the
 * values of getBorderInsets(Component), and keeps no look-and-feel values to update.
 */
public abstract class AbstractBorder implements Border {

    public abstract Insets getBorderInsets(Component c);

    /**
     * Fills <code>insets</code> with the insets the border takes.
     *
     * @param c the component the border is around
     * @param insets the object to fill, or null for a new one
     * @return the filled insets
     */
    public Insets getBorderInsets(Component c, Insets insets) {
        Insets bi = getBorderInsets(c);
        if (insets == null) {
            return bi;
        }
        insets.top = bi.top;
        insets.left = bi.left;
        insets.bottom = bi.bottom;
        insets.right = bi.right;
        return insets;
    }

    public boolean isOpaque() {
        return false;
    }

    public abstract void paint(Component c, Graphics g, int x, int y, int width, int height);

    /**
     * Called when the look and feel of the component changes, so the border can reload the
     * values it takes from the UIManager. This border takes none.
     *
     * @param c the component the border is around
     */
    public void updateBorderUI(Component c) {
    }
}
