package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPopupMenu;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.layout.PopupMenuLayout;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;
import com.zalnoren.pgui.ui.PopupMenuUI;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * 
 * The class <code>PopupMenuUIImpl</code>
 * is extension of the class <code>ComponentUIImpl</code>.
 * It performs the UI of the <code>PopupMenu</code>.
 * Changes the look-and-feel of the <code>PPopupMenu</code>,
 * according to the working theme.
 *
 */
public class PopupMenuUIImpl extends ComponentUIImpl implements PopupMenuUI {
    /**
     * The PPopupMenu popupMenu iterated during all runtime of this UIImpl.
     * It performs the functionality of the <code>PopupMenu</code>.
     */
    protected PPopupMenu popupMenu;

    /**
     * The static PLabel label is used when the popup menu is empty, i.e. shows itself as a short label
     */
    protected static PLabel label;

    /**
     * Creates an instance of PopupMenuUIImpl object.
     *
     * @param c the PComponent to create an UI for
     * @return the UI instance for the component
     */
    public static ComponentUI createUI(PComponent c) {
        return new PopupMenuUIImpl();
    }

    /**
     * Installs this UI to <code>c</code> and initializes look-and-feel.
     *
     * @param c The component where this UI delegate is being installed
     *
     * @see #uninstallUI
     */
    public void installUI(PComponent c) {
        // The later install steps and all painting and sizing go through this field, so it must be
        // set first. c must be a PPopupMenu.
        popupMenu = (PPopupMenu) c;

        installDefaults(c);
        installListeners(c);
        installKeyboardActions(c);
    }

    /**
     * Configures the popup menu color and  border to the
     * color and border of the installed Look and Feel.
     * 
     * @param c a component to get installed defaults.
     * @see #installUI
     */
    public void installDefaults(PComponent c) {
        // A layout or border already set on the menu is kept. Font and colors below are always
        // replaced.
        if (popupMenu.getLayout() == null) {
            popupMenu.setLayout(new PopupMenuLayout(0));
        }

        popupMenu.setOpaque(true);

        if (popupMenu.getBorder() == null) {
            popupMenu.setBorder(UIManager.getBorder("PopupMenu.border"));
        }

        popupMenu.setFont(UIManager.getFont("PopupMenu.font"));
        popupMenu.setForeground(UIManager.getColor("PopupMenu.foreground"));
        popupMenu.setBackground(UIManager.getColor("PopupMenu.background"));

        // The empty-menu label is static and shared by every popup menu. It is created once, on
        // the first install.
        if (label == null) {
            label = new PLabel(PGUIResourceManager.getString("PopupMenuUIImpl.emptyLabel"));
        }

        // clippingRect is static too. paint stores the caller's clip in it while the empty label
        // is drawn.
        if (clippingRect == null) {
            clippingRect = PGUIUtilities.getRectangle(0, 0, 0, 0);
        }

        // A background image is applied only when none is set. Its draw style is read only when
        // the theme supplies an image.
        if (c.getBackgroundImage() == null) {
            Image bkImg = (Image)UIManager.get("PopupMenu.backgroundImage");
            if (bkImg != null) {
                c.setBackgroundImage(bkImg);
                String style = (String)UIManager.get("PopupMenu.backgroundImageStyle");
                c.setBackgroundImageDrawStyle(PComponent.getImageDrawingStyle(style));
            }
        }
    }

    /**
     * Registers listeners to a specified component.
     *
     * @param c a component to register listeners to.
     * @see #installUI
     */
    protected void installListeners(PComponent c) {
    }

    /**
     * Registers actions to a specified component.
     *
     * @param c a component to register actions to.
     * @see #installUI
     */
    protected void installKeyboardActions(PComponent c) {
    }

    /**
     * UnInstalls this UI from <code>c</code> and frees look-and-feel.
     *
     * @param c The component where this UI delegate is being installed
     *
     * @see #installUI
     */
    public void uninstallUI(PComponent c) {
        uninstallDefaults(c);
        uninstallListeners(c);
        uninstallKeyboardActions(c);

        // After this, getPreferredSize and paint cannot be used until installUI runs again,
        // because both read popupMenu.
        popupMenu = null;
    }

    /**
     * Unconfigures the popup menu's border and background image.
     *
     * @param c a component to get installed defaults.
     * @see #installUI
     */
    protected void uninstallDefaults(PComponent c) {
        // The border is cleared even if it was set before install and kept by installDefaults.
        popupMenu.setBorder(null);
        c.setBackgroundImage(null);
    }

    /**
     * Unregisters listeners from a specified component.
     *
     * @param c a component to unregister listeners from.
     * @see #uninstallUI
     */
    protected void uninstallListeners(PComponent c) {
    }

    /**
     * Unregisters actions from a specified component.
     *
     * @param c a component to unregister actions from.
     * @see #uninstallUI
     */
    protected void uninstallKeyboardActions(PComponent c) {
    }

    /** 
     * Returns the same as {@link #getPreferredSize(PComponent)}.
     * 
     * @param c menu component for which will be returned minimum size
     * @return minimum size required for the component
     */      
    public Dimension getMinimumSize(PComponent c) {
        // Minimum and maximum equal the preferred size, so they are also null when the menu has
        // visible items.
        return getPreferredSize(c);
    }

    /** 
     * Returns the size required to fit the empty label if the menu has
     * no visible items, otherwise <code>null</code>.
     *
     * @param c the menu component to get the preferred size for.
     * @return the preffered size of the menu component.
     * @see #getMaximumSize(PComponent)
     * @see #getMinimumSize(PComponent)
     */
    public Dimension getPreferredSize(PComponent c) {
        // A menu with no items skips the lock. Otherwise the items are scanned under the tree
        // lock, and a menu whose items are all hidden also counts as empty.
        boolean empty = (popupMenu.getItemCount() == 0);
        if (!empty) {
            synchronized (popupMenu.getTreeLock()) {
                empty = true;
                int n = popupMenu.getItemCount();

                for (int i = 0; i < n; i++) {
                    if (popupMenu.getItem(i).isVisible()) {
                        empty = false;

                        break;
                    }
                }
            }
        }
        if (empty) {
            // The label size plus the insets. For example, a 60x15 label with insets of 2 on every
            // side gives 64x19.
            Dimension dimension = label.getPreferredSize();
            Insets insets = c.getInsets();
            dimension.width += insets.left + insets.right;
            dimension.height += insets.top + insets.bottom;
            return dimension;
        } else {
            // A menu with visible items returns null, so callers must handle a null size.
            return null;
        }
    }

    /** 
     * Paints the current state of the popup menu using a <code>g</code>
     * <code>c</code> component.
     *
     * @param g a graphics object used to paint.
     * @param c the component which must be painted with <code>g</code>
     */
    public void paint(Graphics g, PComponent c) {
        super.paint(g, c);
        // This emptiness test must match the one in getPreferredSize, or the label could be
        // painted into a space not sized for it.
        boolean empty = (popupMenu.getItemCount() == 0);
        if (!empty) {
            synchronized (popupMenu.getTreeLock()) {
                empty = true;
                int n = popupMenu.getItemCount();

                for (int i = 0; i < n; i++) {
                    if (popupMenu.getItem(i).isVisible()) {
                        empty = false;

                        break;
                    }
                }
            }
        } 

        if (empty) {
            Insets insets = c.getInsets();
            // The caller's clip is saved before it is narrowed to the inner area, and it is
            // restored once the label is drawn.
            clippingRect.setBounds(g.getClipBounds());
            g.clipRect(insets.left, insets.top, c.getWidth() - insets.left - insets.right,
                    c.getHeight() - insets.top - insets.bottom);
            g.translate(insets.left, insets.top);
            // The shared label is resized on every paint because another menu may have changed it.
            label.setEnabled(false);
            label.setSize(label.getPreferredSize());
            label.paint(g);
            g.translate(-insets.left, -insets.top);
            g.setClip(clippingRect);
        }
    }

    /** 
     * Returns the specified component's maximum size.
     *
     * @param c the component whose maximum size is being queried.
     *
     * @return an dimension objects containing the width and height.
     */
    public Dimension getMaximumSize(PComponent c) {
        return getPreferredSize(c);
    }

    protected static Rectangle clippingRect;
}
