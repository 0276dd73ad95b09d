package com.zalnoren.pgui.ui;

import com.zalnoren.pgui.CompositeImage;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIUtilities;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;

/**
 * Base of the look-and-feel delegates. Installing does nothing here, the sizes are left to the
 * component (null), and update fills the background of an opaque component, draws its background
 * image and then calls paint.
 */
public abstract class ComponentUIImpl implements ComponentUI {

    /**
     * The point is inside when it lies within the component's width and height.
     */
    public boolean contains(PComponent c, int x, int y) {
        return x >= 0 && y >= 0 && x < c.getWidth() && y < c.getHeight();
    }

    /**
     * Draws an image into the area (x, y, w, h). A CompositeImage paints itself fitted to the area.
     * Any other image is drawn in the given style: PComponent.IMAGE_TILED repeats it,
     * PComponent.IMAGE_STRETCHED scales it to the area, and any other style centres it. The
     * drawing is clipped to the area. A null image draws nothing.
     */
    protected void drawBackgroundImage(Graphics g, PComponent c, Image img, int drawStyle, int x, int y,
            int w, int h) {
        if (img == null) {
            return;
        }

        Shape clip = g.getClip();
        g.clipRect(x, y, w, h);

        if (img instanceof CompositeImage) {
            ((CompositeImage) img).paintImage(c, g, x, y, w, h);
        } else if (drawStyle == PComponent.IMAGE_TILED) {
            PGUIUtilities.drawTiledImage(g, c, img, x, y, w, h);
        } else if (drawStyle == PComponent.IMAGE_STRETCHED) {
            g.drawImage(img, x, y, w, h, c);
        } else {
            PGUIUtilities.drawCenteredImage(g, c, img, x, y, w, h);
        }
        g.setClip(clip);
    }

    /**
     * Returns the preferred size, like Swing's delegates do.
     */
    public Dimension getMaximumSize(PComponent c) {
        return getPreferredSize(c);
    }

    /**
     * Returns the preferred size, like Swing's delegates do.
     */
    public Dimension getMinimumSize(PComponent c) {
        return getPreferredSize(c);
    }

    /**
     * Returns null, so the component computes its size from its layout.
     */
    public Dimension getPreferredSize(PComponent c) {
        return null;
    }

    /**
     * Does nothing; subclasses install their defaults, listeners and keyboard actions.
     */
    public void installUI(PComponent c) {
    }

    /**
     * Paints nothing; subclasses paint the component's content.
     */
    public void paint(Graphics g, PComponent c) {
    }

    /**
     * Does nothing; subclasses remove what they installed.
     */
    public void uninstallUI(PComponent c) {
    }

    /**
     * Fills an opaque component with its background color, draws its background image in its draw
     * style over the whole component and then calls paint.
     */
    public void update(Graphics g, PComponent c) {
        int w = c.getWidth();
        int h = c.getHeight();

        if (c.isOpaque()) {
            g.setColor(c.getBackground());
            g.fillRect(0, 0, w, h);
        }
        drawBackgroundImage(g, c, c.getBackgroundImage(), c.getBackgroundImageDrawStyle(), 0, 0, w, h);
        paint(g, c);
    }

    /**
     * Rebuilds a mouse event relative to the cell origin held in cellRect, with the cell's renderer
     * as source; null without a renderer.
     */
    protected static MouseEvent translateEvent(MouseEvent event, PComponent renderer, Rectangle cellRect) {
        return renderer == null ? null : new MouseEvent(renderer, event.getID(), event.getWhen(), event.getModifiers(),
                event.getX() - cellRect.x, event.getY() - cellRect.y, event.getClickCount(), event.isPopupTrigger());
    }
}
