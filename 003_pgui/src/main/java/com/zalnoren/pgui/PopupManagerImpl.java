package com.zalnoren.pgui;

import com.zalnoren.pgui.event.MouseProxyController;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * The default pop-up manager, shared by the menu bars and the pop-up menus. While a pop-up is
 * active it listens to the window of the pop-up and to the glass pane of that window: a press
 * outside every menu, or moving, resizing, closing or leaving the window closes the pop-up.
 */
public class PopupManagerImpl implements PopupManager {

    /**
     * The one instance returned by getDefaultManager.
     */
    static PopupManagerImpl instance = new PopupManagerImpl();

    /**
     * The active pop-up, or null.
     */
    protected MenuElement active;

    private Container listenParent;

    private PGlassPane glassPane;

    private boolean oldChange;

    private Component oldFocused;

    private final Handler handler = new Handler();

    /**
     * Returns the shared pop-up manager.
     *
     * @return the default PopupManager.
     */
    public static PopupManager getDefaultManager() {
        return instance;
    }

    public MenuElement getActivePopup() {
        return active;
    }

    /**
     * Sets the active pop-up. The listeners move to the window of the new pop-up; null removes
     * them and gives the focus back to the component that had it before the first pop-up, or
     * before a menu bar was activated. That component counts as focused at once, so the action
     * of the chosen item, fired right after, sees it.
     */
    public void setActivePopup(MenuElement p) {
        ToolTipManager.sharedInstance().hideCurrentToolTip();
        if (active == null && p != null) {
            oldFocused = p instanceof PMenuBar ? ((PMenuBar) p).getOldFocused()
                    : FocusManager.getCurrentManager().getFocusedComponent();
        }
        Container root = null;
        if (p instanceof PPopupMenu) {
            root = ((PPopupMenu) p).getRootParent();
        } else if (p != null) {
            root = PComponentUtils.getTopLevelAncestor((Component) p);
        }
        if (root != listenParent) {
            deinstallListeners();
            installListeners(root);
        }
        active = p;
        if (p == null && oldFocused != null) {
            Component c = oldFocused;
            oldFocused = null;
            FocusManager.getCurrentManager().focusComponent(c);
        }
    }

    /**
     * Listens to the window and, for a root pane container, to its glass pane.
     */
    protected void installListeners(Container root) {
        listenParent = root;
        if (root == null) {
            return;
        }
        root.addComponentListener(handler);
        if (root instanceof Window) {
            ((Window) root).addWindowListener(handler);
        }
        if (root instanceof RootPaneContainer) {
            glassPane = ((RootPaneContainer) root).getRootPane().getGlassPane();
            glassPane.setVisible(true);
            // The press target is kept until the release, as for the combo box pop-ups.
            oldChange = glassPane.isChangeTargetOnExit();
            glassPane.setChangeTargetOnExit(false);
            glassPane.addMouseProxyController(handler);
        }
    }

    /**
     * Undoes installListeners.
     */
    protected void deinstallListeners() {
        if (listenParent == null) {
            return;
        }
        listenParent.removeComponentListener(handler);
        if (listenParent instanceof Window) {
            ((Window) listenParent).removeWindowListener(handler);
        }
        if (glassPane != null) {
            glassPane.removeMouseProxyController(handler);
            glassPane.setChangeTargetOnExit(oldChange);
            glassPane.setVisible(false);
            glassPane = null;
        }
        listenParent = null;
    }

    /**
     * Closes the active pop-up.
     */
    void closeActive() {
        if (active != null) {
            active.setMenuActivated(false);
        }
    }

    /**
     * Closes the pop-up on a press outside the menus and on changes of its window.
     */
    private class Handler implements MouseProxyController, ComponentListener, WindowListener {

        /**
         * A press outside every menu element and pop-up container closes the active pop-up and
         * is not passed on.
         */
        public boolean canProxy(MouseEvent e, Component c) {
            if (e.getID() == MouseEvent.MOUSE_PRESSED) {
                for (Component p = c; p != null; p = p.getParent()) {
                    if (p instanceof MenuElement || p instanceof PPopupMenu.PopupContainer) {
                        return true;
                    }
                }
                closeActive();
                return false;
            }
            return true;
        }

        public void componentResized(ComponentEvent e) {
            closeActive();
        }

        public void componentMoved(ComponentEvent e) {
            closeActive();
        }

        public void componentShown(ComponentEvent e) {
        }

        public void componentHidden(ComponentEvent e) {
            closeActive();
        }

        public void windowOpened(WindowEvent e) {
        }

        public void windowClosing(WindowEvent e) {
            closeActive();
        }

        public void windowClosed(WindowEvent e) {
            closeActive();
        }

        public void windowIconified(WindowEvent e) {
            closeActive();
        }

        public void windowDeiconified(WindowEvent e) {
        }

        public void windowActivated(WindowEvent e) {
        }

        /**
         * A pop-up shown in its own window takes the focus, so it stays open then.
         */
        public void windowDeactivated(WindowEvent e) {
            if (!(active instanceof PPopupMenu && ((PPopupMenu) active).isWindow())) {
                closeActive();
            }
        }
    }
}
