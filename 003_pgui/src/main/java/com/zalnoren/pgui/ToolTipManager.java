package com.zalnoren.pgui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Shows the tool tips of the registered PComponents. When the mouse rests on
 * a component for "ToolTip.showDelay" milliseconds, the component's tool tip
 * component, or else a PToolTip with its tool tip text, is shown in a small
 * window at the component's tool tip location, or below the mouse. It is
 * hidden after "ToolTip.hideDelay" milliseconds, when the mouse leaves or a
 * button is pressed. "ToolTipManager.enabled" set to false turns tool tips
 * off.
 */
public class ToolTipManager extends MouseAdapter implements MouseMotionListener, ActionListener {

    private static final ToolTipManager sharedInstance = new ToolTipManager();

    /**
     * Shows the tip when the mouse has rested long enough.
     */
    private final Timer showTimer = new Timer(750, this);

    /**
     * Hides the tip after it has been shown long enough.
     */
    private final Timer hideTimer = new Timer(4000, this);

    /**
     * The registered component under the mouse, and its last mouse event.
     */
    private PComponent insideComponent;
    private MouseEvent lastEvent;

    /**
     * The window that shows the tip, and what it shows.
     */
    private Window tipWindow;
    private PComponent shownComponent;
    private String shownText;
    private Point shownLocation;

    /**
     * Hides the tip when the mouse leaves it for a place outside the component
     * or presses a button on it.
     */
    private final MouseAdapter tipListener = new MouseAdapter() {
        public void mouseExited(MouseEvent e) {
            if (!contains(insideComponent, e)) {
                hideCurrentToolTip();
                insideComponent = null;
            }
        }

        public void mousePressed(MouseEvent e) {
            hideCurrentToolTip();
        }
    };

    private ToolTipManager() {
        showTimer.setRepeats(false);
        hideTimer.setRepeats(false);
    }

    /**
     * Returns the tool tip manager shared by all components.
     *
     * @return the shared manager
     */
    public static ToolTipManager sharedInstance() {
        return sharedInstance;
    }

    /**
     * Starts showing the tool tips of the component.
     *
     * @param c the component
     */
    public void registerComponent(PComponent c) {
        c.removeMouseListener(this);
        c.removeMouseMotionListener(this);
        c.addMouseListener(this);
        c.addMouseMotionListener(this);
    }

    /**
     * Stops showing the tool tips of the component.
     *
     * @param c the component
     */
    public void unregisterComponent(PComponent c) {
        c.removeMouseListener(this);
        c.removeMouseMotionListener(this);

        if (c == insideComponent) {
            hideCurrentToolTip();
            insideComponent = null;
        }
    }

    /**
     * Tells whether a tool tip is shown.
     *
     * @return true if a tool tip is visible
     */
    public boolean isToolTipVisible() {
        return tipWindow != null && tipWindow.isVisible();
    }

    /**
     * Returns the bounds of the visible tool tip in the coordinates of the
     * component.
     *
     * @param c the component
     * @return the bounds, or null if no tool tip is visible or the component
     *         is not showing
     */
    public Rectangle getToolTipBounds(PComponent c) {
        if (!isToolTipVisible() || !c.isShowing()) {
            return null;
        }

        Rectangle bounds = tipWindow.getBounds();
        Point origin = c.getLocationOnScreen();

        bounds.translate(-origin.x, -origin.y);

        return bounds;
    }

    /**
     * Hides the visible tool tip and stops the pending one.
     */
    public void hideCurrentToolTip() {
        showTimer.stop();
        hideTimer.stop();

        if (shownComponent != null) {
            shownComponent.removeMouseListener(tipListener);
            tipWindow.setVisible(false);
            tipWindow.removeAll();
            shownComponent = null;
            shownText = null;
            shownLocation = null;
        }
    }

    public void mouseEntered(MouseEvent e) {
        // A glass pane passes an entry on to the component it holds, wherever the pointer is.
        if (!contains((PComponent) e.getSource(), e)) {
            return;
        }

        mouseMoved(e);
    }

    public void mouseExited(MouseEvent e) {
        // Moving onto the tip that covers the component does not count as leaving.
        if (isToolTipVisible() && tipWindow.getBounds().contains(e.getXOnScreen(), e.getYOnScreen())) {
            return;
        }

        hideCurrentToolTip();
        insideComponent = null;
    }

    public void mousePressed(MouseEvent e) {
        hideCurrentToolTip();
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
        insideComponent = (PComponent) e.getSource();
        lastEvent = e;

        if (isToolTipVisible()) {
            showToolTip();
        } else {
            showTimer.setInitialDelay(UIManager.getInt("ToolTip.showDelay"));
            showTimer.restart();
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == showTimer) {
            showToolTip();
        } else {
            hideCurrentToolTip();
        }
    }

    /**
     * Shows the tool tip for the last mouse event, unless the same tip is
     * already shown.
     */
    private void showToolTip() {
        PComponent c = insideComponent;
        MouseEvent e = lastEvent;

        if (c == null || !c.isShowing() || Boolean.FALSE.equals(UIManager.get("ToolTipManager.enabled"))) {
            return;
        }

        PComponent tip = c.getToolTipComponent(e);
        String text = tip == null ? c.getToolTipText(e) : null;
        Point location = c.getToolTipLocation(e);

        if (tip == null && (text == null || text.length() == 0)) {
            hideCurrentToolTip();

            return;
        }

        if (isToolTipVisible() && (tip == null ? text.equals(shownText) : tip == shownComponent)
                && (location == null ? shownLocation == null : location.equals(shownLocation))) {
            return;
        }

        hideCurrentToolTip();

        if (tip == null) {
            PToolTip toolTip = c.createToolTip();

            if (toolTip == null) {
                toolTip = new PToolTip();
            }

            toolTip.setComponent(c);
            toolTip.setTipText(text);
            tip = toolTip;
        }

        Point origin = c.getLocationOnScreen();
        Point p = location != null ? new Point(location) : new Point(e.getX(), e.getY() + 20);
        Dimension size = tip.getPreferredSize();
        GraphicsConfiguration gc = c.getGraphicsConfiguration();
        Rectangle screen = gc != null ? gc.getBounds() : new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());

        p.translate(origin.x, origin.y);
        p.x = Math.max(screen.x, Math.min(p.x, screen.x + screen.width - size.width));
        p.y = Math.max(screen.y, Math.min(p.y, screen.y + screen.height - size.height));

        Container top = PComponentUtils.getTopLevelAncestor(c);
        Window owner = top instanceof Window ? (Window) top : PGUIUtilities.getSharedOwnerFrame();

        if (tipWindow == null || tipWindow.getOwner() != owner) {
            if (tipWindow != null) {
                tipWindow.dispose();
            }

            tipWindow = new Window(owner);
            tipWindow.setFocusableWindowState(false);
            tipWindow.setLayout(new BorderLayout());
        }

        tipWindow.add(tip, BorderLayout.CENTER);
        tipWindow.setBounds(p.x, p.y, size.width, size.height);
        tipWindow.validate();
        tipWindow.setVisible(true);
        tip.addMouseListener(tipListener);
        shownComponent = tip;
        shownText = text;
        shownLocation = location;

        int hideDelay = UIManager.getInt("ToolTip.hideDelay");

        if (hideDelay > 0) {
            hideTimer.setInitialDelay(hideDelay);
            hideTimer.restart();
        }
    }

    /**
     * Tells whether the screen point of the event lies in the component.
     */
    private static boolean contains(PComponent c, MouseEvent e) {
        if (c == null || !c.isShowing()) {
            return false;
        }

        Point origin = c.getLocationOnScreen();

        return new Rectangle(origin.x, origin.y, c.getWidth(), c.getHeight()).contains(
                e.getXOnScreen(), e.getYOnScreen());
    }
}
