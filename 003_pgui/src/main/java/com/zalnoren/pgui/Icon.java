package com.zalnoren.pgui;

import java.awt.Component;
import java.awt.Graphics;

/**
 * A small picture of fixed size, painted on a component, for example on a label, a button or a
 * list cell.
 */
public interface Icon {

    /**
     * Paints the icon with its top-left corner at (x, y).
     *
     * @param c the component the icon is painted on
     * @param g the graphics to paint with
     * @param x the x position of the icon
     * @param y the y position of the icon
     */
    public void paintIcon(Component c, Graphics g, int x, int y);

    /**
     * @return the width of the icon in pixels
     */
    public int getIconWidth();

    /**
     * @return the height of the icon in pixels
     */
    public int getIconHeight();
}
