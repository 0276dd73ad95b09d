package com.zalnoren.pgui;

import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * An applet for toolkit components. It records the clip of its last paint, which viewports read
 * to repaint what the applet exposed.
 */
public class PApplet extends Applet {

    /** The clip of the last paint, read and cleared by PViewport. */
    Rectangle lastPaintClip;

    /**
     * Records the clip and paints the applet.
     */
    public void paint(Graphics g) {
        lastPaintClip = g.getClipBounds();
        super.paint(g);
    }

    /**
     * Paints this applet without clearing its background first.
     */
    public void update(Graphics g) {
        paint(g);
    }
}
