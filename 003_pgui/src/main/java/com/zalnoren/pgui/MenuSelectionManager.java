package com.zalnoren.pgui;

import com.zalnoren.pgui.event.EventListenerList;
import com.zalnoren.pgui.event.MenuEvent;
import com.zalnoren.pgui.event.MenuListener;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Routes the mouse events of the menus to their menu elements and controls the dragging of
 * menu elements. While a mouse button is dragged the events go to the element under the
 * pointer, so a press on a menu, a drag into its pop-up and a release on an item selects that
 * item. A
 * press with Ctrl held on a menu item drags it; the release puts it before or after the element
 * it is dropped on.
 */
public class MenuSelectionManager {

    private static final MenuSelectionManager sharedInstance = new MenuSelectionManager();

    private final EventListenerList listenerList = new EventListenerList();

    /**
     * The element under the pointer while a button is down.
     */
    private MenuElement current;

    private boolean buttonDown;

    /**
     * True once the pointer moved with the button down; only then does the release go to the
     * element under the pointer.
     */
    private boolean dragging;

    private MenuElement draggedElement;

    private MenuElement draggedOverElement;

    private int dragMarker;

    /**
     * Returns the shared menu selection manager.
     *
     * @return the shared MenuSelectionManager.
     */
    public static MenuSelectionManager getSharedInstance() {
        return sharedInstance;
    }

    /**
     * Adds a listener told of the selection changes of all menus.
     *
     * @param l the MenuListener to add.
     */
    public void addMenuListener(MenuListener l) {
        listenerList.add(MenuListener.class, l);
    }

    /**
     * Removes a listener added by addMenuListener.
     *
     * @param l the MenuListener to remove.
     */
    public void removeMenuListener(MenuListener l) {
        listenerList.remove(MenuListener.class, l);
    }

    /**
     * Tells the listeners that a menu is canceled.
     */
    public void fireMenuCanceled(MenuEvent e) {
        fireMenuEvent(e, 0);
    }

    /**
     * Tells the listeners that a menu is deselected.
     */
    public void fireMenuDeselected(MenuEvent e) {
        fireMenuEvent(e, 1);
    }

    /**
     * Tells the listeners that a menu is selected.
     */
    public void fireMenuSelected(MenuEvent e) {
        fireMenuEvent(e, 2);
    }

    private void fireMenuEvent(MenuEvent e, int type) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == MenuListener.class) {
                MenuListener l = (MenuListener) listeners[i + 1];
                if (type == 0) {
                    l.menuCanceled(e);
                } else if (type == 1) {
                    l.menuDeselected(e);
                } else {
                    l.menuSelected(e);
                }
            }
        }
    }

    /**
     * Returns -1 or 1 for a drop before or after the dragged-over element, 0 for none.
     */
    public int getDragMarker() {
        return dragMarker;
    }

    /**
     * Returns the element being dragged, or null.
     */
    public MenuElement getDraggedElement() {
        return draggedElement;
    }

    /**
     * Returns the element the dragged element is over, or null.
     */
    public MenuElement getDraggedOverElement() {
        return draggedOverElement;
    }

    /**
     * Starts dragging the given item.
     */
    public void startElementDrag(MouseEvent e, PMenuItem element, int marker) {
        draggedElement = element;
        draggedOverElement = null;
        dragMarker = 0;
    }

    /**
     * The dragged element is over the given element; marker tells the drop side.
     */
    public void updateElementDrag(MouseEvent e, MenuElement element, int marker) {
        draggedOverElement = element;
        dragMarker = marker;
    }

    /**
     * The dragged element left the given element.
     */
    public void exitElementDrag(MouseEvent e, MenuElement element) {
        if (draggedOverElement == element) {
            draggedOverElement = null;
            dragMarker = 0;
        }
    }

    /**
     * Ends the drag: the dragged element moves before or after the element it is over, when
     * both sit in menu element holders.
     */
    public void stopElementDrag(MouseEvent e, MenuElement element) {
        MenuElement dragged = draggedElement;
        MenuElement target = draggedOverElement;
        int marker = dragMarker;
        draggedElement = draggedOverElement = null;
        dragMarker = 0;
        if (target == null || target == dragged) {
            return;
        }
        Component from = ((Component) dragged).getParent();
        Component to = ((Component) target).getParent();
        if (from instanceof MenuElementHolder && to instanceof MenuElementHolder) {
            ((MenuElementHolder) from).holderRemove(dragged);
            int index = ((MenuElementHolder) to).holderIndexOf(target);
            ((MenuElementHolder) to).holderInsert(dragged, marker > 0 ? index + 1 : index);
        }
    }

    /**
     * Passes a mouse event of a menu component to the right menu element. That is the source
     * itself, except after a drag: then the drag and release events go to the element under the
     * pointer, which also gets the entered and exited events.
     */
    public void processMouseEvent(MouseEvent e) {
        Component source = e.getComponent();
        int id = e.getID();
        if (id == MouseEvent.MOUSE_DRAGGED) {
            dragging = true;
        }
        if (id == MouseEvent.MOUSE_DRAGGED || id == MouseEvent.MOUSE_RELEASED && dragging) {
            Point p = e.getPoint();
            PGUIUtilities.convertPointToScreen(p, source);
            MenuElement target = getElementAt(p);
            if (target != current) {
                if (current != null) {
                    dispatch(current, e, MouseEvent.MOUSE_EXITED, p);
                }
                current = target;
                if (target != null) {
                    dispatch(target, e, MouseEvent.MOUSE_ENTERED, p);
                }
            }
            if (target != null) {
                dispatch(target, e, id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.MOUSE_MOVED : id, p);
            }
            if (id == MouseEvent.MOUSE_RELEASED) {
                current = null;
                buttonDown = dragging = false;
            }
        } else if (source instanceof MenuElement) {
            if (id == MouseEvent.MOUSE_PRESSED) {
                current = (MenuElement) source;
                buttonDown = true;
            } else if (id == MouseEvent.MOUSE_RELEASED) {
                buttonDown = false;
            } else if (buttonDown && (id == MouseEvent.MOUSE_ENTERED || id == MouseEvent.MOUSE_EXITED)) {
                // While a button is down the entered and exited events are made above.
                return;
            }
            ((MenuElement) source).processManagedMouseEvent(e);
        }
    }

    /**
     * Returns the menu element at the given screen point, looking through the active pop-up and
     * its parent menus.
     */
    private MenuElement getElementAt(Point screen) {
        for (MenuElement me = PopupManagerImpl.getDefaultManager().getActivePopup(); me != null;
                me = me.getParentMenu()) {
            Component c = (Component) me;
            if (!c.isShowing()) {
                continue;
            }
            Point p = new Point(screen);
            PGUIUtilities.convertPointFromScreen(p, c);
            Component d = PGUIUtilities.getDeepestComponentAt(c, p.x, p.y);
            while (d != null && !(d instanceof MenuElement)) {
                d = d.getParent();
            }
            if (d != null) {
                return (MenuElement) d;
            }
        }
        return null;
    }

    /**
     * Sends the element a copy of the event with the given id, in its own coordinates.
     */
    private void dispatch(MenuElement element, MouseEvent e, int id, Point screen) {
        Component c = (Component) element;
        Point p = new Point(screen);
        PGUIUtilities.convertPointFromScreen(p, c);
        element.processManagedMouseEvent(new MouseEvent(c, id, e.getWhen(), e.getModifiers(),
                p.x, p.y, e.getClickCount(), e.isPopupTrigger()));
    }
}
