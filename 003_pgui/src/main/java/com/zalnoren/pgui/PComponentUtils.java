package com.zalnoren.pgui;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;

/**
 * Static helpers for walking up the component hierarchy.
 */
public class PComponentUtils {

    /**
     * Computes the part of a component not clipped by its ancestors, in the
     * component's own coordinates. The walk stops below the Window or Applet.
     *
     * @param c the component
     * @param visibleRect receives the visible rectangle
     */
    public static void computeVisibleRect(Component c, Rectangle visibleRect) {
        Container parent = c.getParent();

        if (parent == null || parent instanceof Window || parent instanceof Applet) {
            visibleRect.setBounds(0, 0, c.getWidth(), c.getHeight());
        } else {
            computeVisibleRect(parent, visibleRect);
            visibleRect.x -= c.getX();
            visibleRect.y -= c.getY();
            PGUIUtilities.computeIntersection(0, 0, c.getWidth(), c.getHeight(), visibleRect);
        }
    }

    /**
     * Returns the Frame that holds the component, directly or as the owner of
     * its window.
     *
     * @param c the component
     * @return the Frame, or null if there is none
     */
    public static Frame getParentFrame(Component c) {
        while (c != null && !(c instanceof Frame)) {
            c = c.getParent();
        }

        return (Frame) c;
    }

    /**
     * Returns the root pane that holds the component, or the component itself
     * if it is one.
     *
     * @param c the component
     * @return the PRootPane, or null if there is none
     */
    public static PRootPane getRootPane(Component c) {
        while (c != null && !(c instanceof PRootPane)) {
            c = c.getParent();
        }

        return (PRootPane) c;
    }

    /**
     * Returns the Window or Applet that holds the component, or the component
     * itself if it is one.
     *
     * @param c the component
     * @return the top-level container, or null if there is none
     */
    public static Container getTopLevelAncestor(Component c) {
        while (c != null && !(c instanceof Window) && !(c instanceof Applet)) {
            // A pop-up that is not shown has no parent; its menu leads on to the window.
            c = (c instanceof PPopupMenu && c.getParent() == null) ? ((PPopupMenu) c).pmenuParent : c.getParent();
        }

        return (Container) c;
    }

    /**
     * Offers a key event that no component consumed to the
     * WHEN_IN_FOCUSED_WINDOW bindings of the window; the event is consumed if
     * a binding took it.
     *
     * @param e the key event
     * @param container the window that received the event
     */
    public static void processKeyBindingsForAllComponents(KeyEvent e, Container container) {
        if (KeyboardManager.getCurrentManager().processKeyboardAction(e, container)) {
            e.consume();
        }
    }
}
