package com.zalnoren.pgui;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 * Keeps track of the PComponent that has the keyboard focus, tells the
 * registered focus listeners about every focus change of a PComponent, and
 * moves the focus on Tab and Shift-Tab. A component that manages the focus
 * itself keeps plain Tab; Ctrl-Tab moves on from it.
 * <p>
 * The traversal order is the order of the components in their containers,
 * depth first, within the focus cycle: the nearest ancestor that is a focus
 * cycle root, or the window. The next and previous focusable components set
 * on a PComponent take precedence.
 */
public class FocusManager {

    private static final FocusManager currentManager = new FocusManager();

    /**
     * The component that has, or was last asked to take, the focus.
     */
    private Component focusedComponent;

    /**
     * The listeners told about focus changes.
     */
    private final Vector focusListeners = new Vector();

    /**
     * Returns the focus manager of the toolkit.
     *
     * @return the focus manager
     */
    public static FocusManager getCurrentManager() {
        return currentManager;
    }

    /**
     * Tells whether PComponents pass their key events to the focus manager.
     * The toolkit always does its own focus traversal.
     *
     * @return true
     */
    public static boolean isFocusManagerEnabled() {
        return true;
    }

    /**
     * Adds a listener that is told whenever a PComponent gains or loses the
     * focus.
     *
     * @param l the listener
     */
    public void addFocusListener(FocusListener l) {
        focusListeners.addElement(l);
    }

    /**
     * Removes a listener added with addFocusListener.
     *
     * @param l the listener
     */
    public void removeFocusListener(FocusListener l) {
        focusListeners.removeElement(l);
    }

    /**
     * Returns the component that has the focus.
     *
     * @return the focused component, or null
     */
    public Component getFocusedComponent() {
        return focusedComponent;
    }

    /**
     * Records that the component gained the focus and tells the listeners.
     *
     * @param c the component
     */
    public void focusGained(PComponent c) {
        focusedComponent = c;
        fireFocusEvent(new FocusEvent(c, FocusEvent.FOCUS_GAINED));
    }

    /**
     * Records that the component lost the focus and tells the listeners.
     *
     * @param c the component
     */
    public void focusLost(PComponent c) {
        if (focusedComponent == c) {
            focusedComponent = null;
        }

        fireFocusEvent(new FocusEvent(c, FocusEvent.FOCUS_LOST));
    }

    /**
     * Tells the listeners of the event. A listener may remove itself while it
     * is told.
     */
    private void fireFocusEvent(FocusEvent e) {
        Object[] listeners = focusListeners.toArray();

        for (int i = 0; i < listeners.length; i++) {
            if (e.getID() == FocusEvent.FOCUS_GAINED) {
                ((FocusListener) listeners[i]).focusGained(e);
            } else {
                ((FocusListener) listeners[i]).focusLost(e);
            }
        }
    }

    /**
     * Gives the focus to the component or, if it cannot take it, to the
     * first component inside it that can. It counts as the focused component
     * from now on.
     *
     * @param c the component
     */
    public void focusComponent(Component c) {
        if (c == null) {
            return;
        }

        if (!canTakeFocus(c) && c instanceof Container) {
            Vector candidates = new Vector();

            collect((Container) c, null, candidates);

            if (!candidates.isEmpty()) {
                c = (Component) candidates.elementAt(0);
            }
        }

        focusedComponent = c;
        c.requestFocus();
    }

    /**
     * Gives the focus to the component after the given one.
     *
     * @param c the component that has the focus
     */
    public void focusNextComponent(Component c) {
        focusNeighbour(c, c instanceof PComponent ? ((PComponent) c).getNextFocusableComponent()
                : null, 1);
    }

    /**
     * Gives the focus to the component before the given one.
     *
     * @param c the component that has the focus
     */
    public void focusPreviousComponent(Component c) {
        focusNeighbour(c, c instanceof PComponent
                ? ((PComponent) c).getPreviousFocusableComponent() : null, -1);
    }

    /**
     * Moves the focus from c to its linked neighbour if that can take it, or
     * else to the next candidate in the given direction of its focus cycle.
     */
    private void focusNeighbour(Component c, Component linked, int direction) {
        if (linked != null && canTakeFocus(linked)) {
            focusComponent(linked);

            return;
        }

        // A focus cycle root that has the focus itself passes it on to its own components.
        Container root = isCycleRoot(c) ? (Container) c : c.getParent();

        while (root != null && !(root instanceof Window) && !(root instanceof Applet)
                && !isCycleRoot(root) && root.getParent() != null) {
            root = root.getParent();
        }

        if (root == null) {
            return;
        }

        Vector candidates = new Vector();

        collect(root, c, candidates);

        int n = candidates.size();
        int index = candidates.indexOf(c);

        // c stands in the list even when it cannot take the focus, unless it is the root itself;
        // then the search starts before the first or after the last candidate.
        if (index < 0) {
            index = direction > 0 ? -1 : n;
        }

        for (int i = 1; i <= n; i++) {
            Component next = (Component) candidates.elementAt((index + i * direction + n) % n);

            // An ancestor of c, such as a field that passes its focus on to c, would hand it back.
            if (next != c && !(next instanceof Container && ((Container) next).isAncestorOf(c))) {
                focusComponent(next);

                return;
            }
        }
    }

    /**
     * Collects in traversal order the components inside the container that
     * can take the focus, and <code>current</code> where it stands. Nested
     * focus cycle roots are not entered.
     */
    private void collect(Container container, Component current, Vector candidates) {
        Component[] children = container.getComponents();

        for (int i = 0; i < children.length; i++) {
            Component child = children[i];

            if (child == current || canTakeFocus(child)) {
                candidates.addElement(child);
            }

            if (child instanceof Container && child.isVisible() && !isCycleRoot(child)) {
                collect((Container) child, current, candidates);
            }
        }
    }

    /**
     * Tells whether the component is a PComponent that is a focus cycle root.
     */
    private static boolean isCycleRoot(Component c) {
        return c instanceof PComponent && ((PComponent) c).isFocusCycleRoot();
    }

    /**
     * Tells whether the component is a PComponent that can take the focus:
     * showing, enabled, focus traversable and focusable (requestFocus is
     * ignored while the request focus enabled flag is clear).
     */
    private boolean canTakeFocus(Component c) {
        return c instanceof PComponent && c.isShowing() && c.isEnabled()
                && c.isFocusTraversable() && c.isFocusable();
    }

    /**
     * Moves the focus on Tab and Shift-Tab. The Tab key events are consumed,
     * except for a component that manages the focus itself, which gets them
     * unless Ctrl is held.
     *
     * @param c the component that received the event
     * @param e the key event
     */
    public void processKeyEvent(PComponent c, KeyEvent e) {
        if (e.getKeyCode() != KeyEvent.VK_TAB && e.getKeyChar() != '\t') {
            return;
        }

        if (c.isManagingFocus() && !e.isControlDown()) {
            return;
        }

        if (e.getID() == KeyEvent.KEY_PRESSED) {
            if (e.isShiftDown()) {
                focusPreviousComponent(c);
            } else {
                focusNextComponent(c);
            }
        }

        e.consume();
    }
}
