package com.zalnoren.pgui.border;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * The border around a component. The border reserves its insets inside the bounds of the
 * component and paints in them.
 */
public interface Border {

    /**
     * @param c the component the border is around
     * @return the insets the border takes, a new object the caller may change
     */
    public Insets getBorderInsets(Component c);

    /**
     * @return true if the border paints every pixel of its insets
     */
    public boolean isOpaque();

    /**
     * Paints the border.
     *
     * @param c the component the border is around
     * @param g the graphics to paint with
     * @param x the x position of the border
     * @param y the y position of the border
     * @param width the width of the border
     * @param height the height of the border
     */
    public void paint(Component c, Graphics g, int x, int y, int width, int height);
}
