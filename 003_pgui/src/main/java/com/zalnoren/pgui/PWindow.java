package com.zalnoren.pgui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * An undecorated heavyweight window whose only child is a lightweight content pane. It records
 * the clip of its last paint, which viewports read to repaint what the window exposed.
 */
public class PWindow extends Window {

    /** The clip of the last paint, read and cleared by PViewport. */
    Rectangle lastPaintClip;

    /** The container the window's components are added to. */
    private PPanel contentPane;

    /**
     * Creates a window.
     *
     * @param owner the frame owning this window
     */
    public PWindow(Frame owner) {
        super(owner);
        setLayout(new BorderLayout());
        contentPane = new PPanel(new BorderLayout());
        add(contentPane, BorderLayout.CENTER);
    }

    /**
     * Returns the content pane of this window.
     *
     * @return the content pane
     */
    public Container getContentPane() {
        return contentPane;
    }

    /**
     * Records the clip and paints the window.
     */
    public void paint(Graphics g) {
        lastPaintClip = g.getClipBounds();
        super.paint(g);
    }

    /**
     * Paints this window without clearing its background first.
     */
    public void update(Graphics g) {
        paint(g);
    }
}
