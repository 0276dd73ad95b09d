package com.zalnoren.pgui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

/**
 * A background image made of parts that are fitted to the size of the component it is painted
 * on. Besides its look it decides the insets of the component, whether the component's border is
 * painted and whether the component is opaque. Graphics.drawImage cannot draw it: it is painted
 * with paintImage.
 */
public abstract class CompositeImage extends Image {

    /**
     * @param c the component the image is the background of
     * @return the insets the image gives the component
     */
    public abstract Insets getImageInsets(PComponent c);

    /**
     * @param c the component the image is the background of
     * @return true if the component's border is painted as well
     */
    public abstract boolean isBorderNeeded(PComponent c);

    /**
     * @param c the component the image is the background of
     * @return true if the component may be opaque
     */
    public abstract boolean isComponentOpaque(PComponent c);

    /**
     * Paints the image fitted to an area of the component.
     *
     * @param c the component the image is the background of
     * @param g the graphics to paint with
     * @param x the x position of the area
     * @param y the y position of the area
     * @param width the width of the area
     * @param height the height of the area
     */
    public abstract void paintImage(PComponent c, Graphics g, int x, int y, int width, int height);
}
