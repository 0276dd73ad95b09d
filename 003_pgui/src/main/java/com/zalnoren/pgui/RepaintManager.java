package com.zalnoren.pgui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Collects the repaint and layout requests of the PComponents and carries
 * them out together on the toolkit's event queue, layouts first. It also
 * holds the offscreen buffer used for double buffering.
 */
public class RepaintManager {

    /**
     * The repaint manager of the toolkit.
     */
    public static RepaintManager manager = new RepaintManager();

    /**
     * The offscreen buffer size set in the preferences; -1 takes the screen
     * size.
     */
    private static int bufferWidth = -1, bufferHeight = -1;

    /**
     * Prints every paint request when set.
     */
    public boolean DEBUG_REQUESTS = false;

    /**
     * Also prints the stack of every paint request printed.
     */
    public boolean DEBUG_DUMP_STACK = false;

    /**
     * The areas waiting to be painted, PComponent to Rectangle in its
     * coordinates.
     */
    private Hashtable paintRequests = new Hashtable();

    /**
     * The validate roots waiting to be laid out.
     */
    private Vector validateRequests = new Vector();

    /**
     * Whether the processing of the requests is already posted.
     */
    private boolean processingPosted;

    private boolean doubleBufferingEnabled = true;

    private Image offscreenBuffer;

    private Graphics offscreenGraphics;

    /**
     * Returns the repaint manager of the toolkit.
     *
     * @return the repaint manager
     */
    public static RepaintManager currentManager() {
        return manager;
    }

    /**
     * Sets the size of the offscreen buffer. A size of 0 or less takes the
     * screen size.
     *
     * @param width the buffer width
     * @param height the buffer height
     */
    public static void setDoubleBufferSize(int width, int height) {
        synchronized (manager) {
            bufferWidth = width;
            bufferHeight = height;
            manager.offscreenBuffer = null;
        }
    }

    /**
     * Queues the area of the component for painting. The area is clipped to
     * the component and joined with the area already queued for it.
     *
     * @param c the component
     * @param x the x coordinate of the area
     * @param y the y coordinate of the area
     * @param w the width of the area
     * @param h the height of the area
     */
    public synchronized void addPaintRequest(PComponent c, int x, int y, int w, int h) {
        Rectangle area = PGUIUtilities.computeIntersection(0, 0, c.getWidth(), c.getHeight(),
                new Rectangle(x, y, w, h));

        if (area.width <= 0 || area.height <= 0) {
            return;
        }

        if (DEBUG_REQUESTS) {
            System.out.println("Paint request: " + c.getClass().getName() + " " + area);

            if (DEBUG_DUMP_STACK) {
                Thread.dumpStack();
            }
        }

        Rectangle queued = (Rectangle) paintRequests.get(c);

        if (queued == null) {
            paintRequests.put(c, area);
        } else {
            PGUIUtilities.computeUnion(area.x, area.y, area.width, area.height, queued);
        }

        postProcessing();
    }

    /**
     * Queues the layout of the component's validate root: the nearest
     * ancestor, or the component itself, whose isValidateRoot is true, or
     * else the topmost ancestor.
     *
     * @param c the component
     */
    public synchronized void addValidateRequest(PComponent c) {
        Component root = c;

        while (!(root instanceof Container && ((Container) root).isValidateRoot())
                && root.getParent() != null) {
            root = root.getParent();
        }

        if (!validateRequests.contains(root)) {
            validateRequests.addElement(root);
        }

        postProcessing();
    }

    /**
     * Posts the processing of the requests to the event queue unless it is
     * already posted.
     */
    private void postProcessing() {
        if (!processingPosted) {
            processingPosted = true;
            QueuingUtils.postRunnable(new Runnable() {
                public void run() {
                    synchronized (RepaintManager.this) {
                        processingPosted = false;
                    }

                    proceedValidateRequests();
                    proceedPaintRequests();
                }
            }, null);
        }
    }

    /**
     * Returns the area queued for painting in the component.
     *
     * @param c the component
     * @return a copy of the area in the component's coordinates, or null if
     *         none is queued
     */
    public synchronized Rectangle getAreaToRepaint(PComponent c) {
        Rectangle area = (Rectangle) paintRequests.get(c);

        return area == null ? null : new Rectangle(area);
    }

    /**
     * Drops the paint request of the component.
     *
     * @param c the component
     */
    public synchronized void removeFromPaintQueue(PComponent c) {
        paintRequests.remove(c);
    }

    /**
     * Paints the queued areas of the components that are showing. The queue
     * is emptied first, so requests made while painting wait for the next
     * turn.
     */
    public void proceedPaintRequests() {
        Hashtable requests;

        synchronized (this) {
            requests = paintRequests;
            paintRequests = new Hashtable();
        }

        for (Enumeration e = requests.keys(); e.hasMoreElements();) {
            PComponent c = (PComponent) e.nextElement();
            Rectangle area = (Rectangle) requests.get(c);

            if (c.isShowing()) {
                c.paintImmediately(area.x, area.y, area.width, area.height);
            }
        }
    }

    /**
     * Lays out the queued validate roots.
     */
    public void proceedValidateRequests() {
        Vector requests;

        synchronized (this) {
            requests = validateRequests;
            validateRequests = new Vector();
        }

        for (int i = 0; i < requests.size(); i++) {
            ((Component) requests.elementAt(i)).validate();
        }
    }

    /**
     * Tells whether the components may paint through the offscreen buffer.
     *
     * @return true if double buffering is enabled
     */
    public boolean isDoubleBufferingEnabled() {
        return doubleBufferingEnabled;
    }

    /**
     * Enables or disables double buffering.
     *
     * @param enabled true to enable it
     */
    public void setDoubleBufferingEnabled(boolean enabled) {
        doubleBufferingEnabled = enabled;
    }

    /**
     * Returns the offscreen buffer shared by all components. Its size is the
     * one set with setDoubleBufferSize, or else the screen size; painting
     * larger areas goes through it in tiles.
     *
     * @param c the component that paints
     * @return the buffer
     */
    public synchronized Image getOffscreenBuffer(PComponent c) {
        if (offscreenBuffer == null) {
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            int w = bufferWidth > 0 ? bufferWidth : screen.width;
            int h = bufferHeight > 0 ? bufferHeight : screen.height;

            if (offscreenGraphics != null) {
                offscreenGraphics.dispose();
            }

            offscreenBuffer = GraphicsEnvironment.getLocalGraphicsEnvironment()
                    .getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(w, h);
            offscreenGraphics = offscreenBuffer.getGraphics();
        }

        return offscreenBuffer;
    }

    /**
     * Returns the graphics of the offscreen buffer. Callers that change its
     * translation or clip restore them, or work on a copy made with create.
     *
     * @param c the component that paints
     * @return the graphics of the buffer
     */
    public synchronized Graphics getOffscreenBufferGraphics(PComponent c) {
        getOffscreenBuffer(c);

        return offscreenGraphics;
    }
}
