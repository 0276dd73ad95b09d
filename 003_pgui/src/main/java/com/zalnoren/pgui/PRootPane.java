package com.zalnoren.pgui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * The only child of PFrame, PDialog, PWindowFrame and PInternalFrame. It holds:
 * <ul>
 * <li>the glass pane, on top of everything and hidden by default;</li>
 * <li>the layered pane, filling the root pane. Pop-ups are added to its upper layers;</li>
 * <li>the menu bar and the content pane, both in the layered pane's
 * <code>FRAME_CONTENT_LAYER</code>, the menu bar across the top and the content pane below it.</li>
 * </ul>
 * The root pane also keeps the default button, clicked by Enter, and the current and previous
 * focus owners of its tree.
 *
 * @see RootPaneContainer
 */
public class PRootPane extends PComponent {

    /** The glass pane, over the layered pane. */
    protected PGlassPane glassPane;

    /** The layered pane holding the menu bar, the content pane and pop-ups. */
    protected PLayeredPane layeredPane;

    /** The container the application adds its components to. */
    protected Container contentPane;

    /** The menu bar, or null. */
    protected PMenuBar menuBar;

    /** The button clicked when Enter is pressed in this root pane, or null. */
    protected AbstractButton defaultButton;

    /** The component of this tree that has the focus, or null. */
    protected Component currentFocusOwner;

    /** The component of this tree that had the focus last. */
    protected Component previousFocusOwner;

    /**
     * Creates a root pane with a hidden glass pane, a layered pane and a
     * <code>PPanel</code> with a <code>BorderLayout</code> as content pane.
     */
    public PRootPane() {
        setLayout(new RootLayout());
        glassPane = new PGlassPane();
        glassPane.setVisible(false);
        // Index 0 is the topmost child, so the glass pane covers the layered pane.
        add(glassPane, 0);
        layeredPane = new PLayeredPane();
        add(layeredPane);
        setContentPane(new PPanel(new BorderLayout()));
    }

    /**
     * Returns the content pane.
     *
     * @return the content pane
     */
    public Container getContentPane() {
        return contentPane;
    }

    /**
     * Returns the component that has the focus in this root pane.
     *
     * @return the focus owner or null
     */
    public Component getCurrentFocusOwner() {
        return currentFocusOwner;
    }

    /**
     * Returns the default button.
     *
     * @return the default button or null
     */
    public AbstractButton getDefaultButton() {
        return defaultButton;
    }

    /**
     * Returns the glass pane.
     *
     * @return the glass pane
     */
    public PGlassPane getGlassPane() {
        return glassPane;
    }

    /**
     * Returns the layered pane.
     *
     * @return the layered pane
     */
    public PLayeredPane getLayeredPane() {
        return layeredPane;
    }

    /**
     * Returns the menu bar.
     *
     * @return the menu bar or null
     */
    public PMenuBar getPMenuBar() {
        return menuBar;
    }

    /**
     * Returns the component of this root pane that had the focus last.
     *
     * @return the previous focus owner or null
     */
    public Component getPreviousFocusOwner() {
        return previousFocusOwner;
    }

    /**
     * The root pane lays out its own tree, so a revalidation stops here.
     *
     * @return true
     */
    public boolean isValidateRoot() {
        return true;
    }

    /**
     * Replaces the content pane.
     *
     * @param content the new content pane
     */
    public void setContentPane(Container content) {
        if (contentPane != null) {
            layeredPane.remove(contentPane);
        }
        contentPane = content;
        layeredPane.add(contentPane, PComponent.FRAME_CONTENT_LAYER);
        revalidate();
        repaint();
    }

    /**
     * Records the component that has the focus in this root pane.
     *
     * @param owner the focus owner, or null when the focus left it
     */
    public void setCurrentFocusOwner(Component owner) {
        currentFocusOwner = owner;
    }

    /**
     * Sets the default button. The old one is told it is no longer the default button, and both
     * are repainted.
     *
     * @param button the new default button, or null
     */
    public void setDefaultButton(AbstractButton button) {
        AbstractButton old = defaultButton;
        if (old == button) {
            return;
        }
        defaultButton = button;
        if (old != null) {
            old.defaultButton = false;
            old.repaint();
        }
        if (button != null) {
            button.defaultButton = true;
            button.repaint();
        }
        firePropertyChange("defaultButton", old, button);
    }

    /**
     * Replaces the menu bar, which is shown across the top of the root pane.
     *
     * @param bar the new menu bar, or null
     */
    public void setPMenuBar(PMenuBar bar) {
        if (menuBar != null) {
            layeredPane.remove(menuBar);
        }
        menuBar = bar;
        if (menuBar != null) {
            layeredPane.add(menuBar, PComponent.FRAME_CONTENT_LAYER);
        }
        revalidate();
        repaint();
    }

    /**
     * Records the component of this root pane that had the focus last.
     *
     * @param owner the previous focus owner
     */
    public void setPreviousFocusOwner(Component owner) {
        previousFocusOwner = owner;
    }

    /**
     * Gives the glass pane and the layered pane the whole inner area, and places the menu bar at
     * its preferred height across the top with the content pane below it.
     */
    protected class RootLayout implements LayoutManager {

        public void addLayoutComponent(String name, Component comp) {
        }

        public void layoutContainer(Container parent) {
            Insets i = getInsets();
            int w = getWidth() - i.left - i.right;
            int h = getHeight() - i.top - i.bottom;
            glassPane.setBounds(i.left, i.top, w, h);
            layeredPane.setBounds(i.left, i.top, w, h);
            int barHeight = 0;
            if (menuBar != null && menuBar.isVisible()) {
                barHeight = menuBar.getPreferredSize().height;
                menuBar.setBounds(0, 0, w, barHeight);
            }
            if (contentPane != null) {
                contentPane.setBounds(0, barHeight, w, Math.max(h - barHeight, 0));
            }
        }

        public Dimension minimumLayoutSize(Container parent) {
            return layoutSize(contentPane != null ? contentPane.getMinimumSize() : new Dimension(),
                              menuBar != null && menuBar.isVisible() ? menuBar.getMinimumSize() : null);
        }

        public Dimension preferredLayoutSize(Container parent) {
            return layoutSize(contentPane != null ? contentPane.getPreferredSize() : new Dimension(),
                              menuBar != null && menuBar.isVisible() ? menuBar.getPreferredSize() : null);
        }

        public void removeLayoutComponent(Component comp) {
        }

        /**
         * The content size with the menu bar stacked on top, plus the insets.
         */
        private Dimension layoutSize(Dimension content, Dimension bar) {
            Insets i = getInsets();
            Dimension d = new Dimension(content.width + i.left + i.right,
                                        content.height + i.top + i.bottom);
            if (bar != null) {
                d.width = Math.max(d.width, bar.width + i.left + i.right);
                d.height += bar.height;
            }
            return d;
        }
    }
}
