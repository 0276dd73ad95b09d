package com.zalnoren.pgui;

import com.zalnoren.pgui.border.BorderFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The default title bar of a <code>PInternalFrame</code>. It paints the frame icon and the title
 * itself, so mouse presses on them reach the frame's drag listener, and holds the minimize,
 * maximize and close buttons at the right. A press on the icon opens the system menu, whose
 * items restore, minimize, maximize and close the frame. Colors follow the frame's selection.
 */
public class InternalFrameTitlePaneImpl extends InternalFrameTitlePane
        implements LayoutManager, ActionListener, PropertyChangeListener {

    /** Gap between the icon, the title and the buttons. */
    private static final int GAP = 3;

    protected PInternalFrame frame;
    protected PButton minButton, maxButton, closeButton;
    protected PMenuItem restoreItem, minimizeItem, maximizeItem, closeItem;
    protected PPopupMenu systemMenu;

    /**
     * Creates the title pane with its buttons and system menu.
     */
    public InternalFrameTitlePaneImpl() {
        setLayout(this);
        setOpaque(true);
        minButton = createButton();
        maxButton = createButton();
        closeButton = createButton();
        systemMenu = new PPopupMenu();
        restoreItem = createItem(PGUIResourceManager.getString("PDesktopPane.restoreToolTip"));
        minimizeItem = createItem(PGUIResourceManager.getString("PDesktopPane.minimizeToolTip"));
        maximizeItem = createItem(PGUIResourceManager.getString("PDesktopPane.maximizeToolTip"));
        systemMenu.addSeparator();
        closeItem = createItem(PGUIResourceManager.getString("PDesktopPane.closeToolTip"));
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                Icon icon = (frame != null) ? frame.getFrameIcon() : null;
                if (icon != null && e.getX() < getInsets().left + icon.getIconWidth()) {
                    showSystemMenu();
                }
            }
        });
    }

    private PButton createButton() {
        PButton button = new PButton();
        button.setFocusPainted(false);
        button.setRequestFocusEnabled(false);
        button.setBorder(new BorderFactory.ButtonBorder(1));
        button.addActionListener(this);
        add(button);
        return button;
    }

    private PMenuItem createItem(String text) {
        PMenuItem item = new PMenuItem(text);
        item.addActionListener(this);
        systemMenu.add(item);
        return item;
    }

    /**
     * Performs the action of a button or system menu item on the frame.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (frame == null) {
            return;
        }
        if (source == closeButton || source == closeItem) {
            frame.setOpened(false);
        } else if (source == restoreItem) {
            frame.setRestored();
        } else if (source == maximizeItem) {
            frame.setMaximized();
        } else if (source == minimizeItem) {
            frame.setMinimized();
        } else if (source == maxButton) {
            // The button restores a maximized frame and maximizes any other.
            if (frame.isMaximized()) {
                frame.setRestored();
            } else {
                frame.setMaximized();
            }
        } else if (source == minButton) {
            if (frame.isMinimized()) {
                frame.setRestored();
            } else {
                frame.setMinimized();
            }
        }
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public PPopupMenu getSystemPopupMenu() {
        return systemMenu;
    }

    public void hideSystemMenu() {
        if (systemMenu.isMenuVisible()) {
            systemMenu.setMenuVisible(false);
        }
    }

    public void installTitlePane(PInternalFrame frame) {
        this.frame = frame;
        frame.addPropertyChangeListener(this);
        setBorder(UIManager.getBorder("InternalFrame.titlePaneBorder"));
        setFont(UIManager.getFont("InternalFrame.titleFont"));
        closeButton.setToolTipText(PGUIResourceManager.getString("PDesktopPane.closeToolTip"));
        closeButton.setIcon(UIManager.getIcon("InternalFrame.closeIcon"));
        updateState();
    }

    /**
     * Puts the buttons at the right, vertically centered, in the order minimize, maximize,
     * close. Hidden buttons take no room.
     */
    public void layoutContainer(Container parent) {
        Insets i = getInsets();
        int x = getWidth() - i.right;
        int inner = getHeight() - i.top - i.bottom;
        PButton[] buttons = { closeButton, maxButton, minButton };
        for (int n = 0; n < buttons.length; n++) {
            if (buttons[n].isVisible()) {
                Dimension d = buttons[n].getPreferredSize();
                x -= d.width;
                buttons[n].setBounds(x, i.top + (inner - d.height) / 2, d.width, d.height);
                x -= 1;
            }
        }
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    /**
     * Paints the background in the active or inactive title color, then the icon and the title.
     */
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        if (frame == null) {
            return;
        }
        Insets i = getInsets();
        int inner = getHeight() - i.top - i.bottom;
        int x = i.left;
        Icon icon = frame.getFrameIcon();
        if (icon != null) {
            icon.paintIcon(this, g, x, i.top + (inner - icon.getIconHeight()) / 2);
            x += icon.getIconWidth() + GAP;
        }
        String title = frame.getTitle();
        if (title != null && getFont() != null) {
            FontMetrics fm = getFontMetrics(getFont());
            g.setFont(getFont());
            g.setColor(getForeground());
            g.drawString(title, x, i.top + (inner - fm.getHeight()) / 2 + fm.getAscent());
        }
    }

    /**
     * The width of icon, title and visible buttons; the height of the tallest of them.
     */
    public Dimension preferredLayoutSize(Container parent) {
        Insets i = getInsets();
        int width = 0, height = 0;
        Icon icon = (frame != null) ? frame.getFrameIcon() : null;
        if (icon != null) {
            width += icon.getIconWidth() + GAP;
            height = icon.getIconHeight();
        }
        if (getFont() != null) {
            FontMetrics fm = getFontMetrics(getFont());
            String title = (frame != null) ? frame.getTitle() : null;
            width += (title != null ? fm.stringWidth(title) : 0) + GAP;
            height = Math.max(height, fm.getHeight());
        }
        PButton[] buttons = { minButton, maxButton, closeButton };
        for (int n = 0; n < buttons.length; n++) {
            if (buttons[n].isVisible()) {
                Dimension d = buttons[n].getPreferredSize();
                width += d.width + 1;
                height = Math.max(height, d.height);
            }
        }
        return new Dimension(width + i.left + i.right, height + i.top + i.bottom);
    }

    /**
     * Follows the frame's title, icon, state, selection and capabilities.
     */
    public void propertyChange(PropertyChangeEvent e) {
        if (e.getSource() == frame) {
            updateState();
        }
    }

    public void removeLayoutComponent(Component comp) {
    }

    /**
     * Makes the desktop menu bar the parent of the system menu, so the menu navigation moves on
     * to the bar's menus.
     */
    public void setDesktopPMenuBar(PMenuBar menuBar) {
        systemMenu.setParentMenu(menuBar);
    }

    public void showSystemMenu() {
        if (frame != null) {
            systemMenu.show(this, getInsets().left, getHeight());
        }
    }

    public void uninstallTitlePane(PInternalFrame frame) {
        hideSystemMenu();
        frame.removePropertyChangeListener(this);
        this.frame = null;
    }

    /**
     * Updates colors, buttons and menu items from the frame.
     */
    protected void updateState() {
        boolean selected = frame.isSelected();
        setBackground(UIManager.getColor(selected ? "InternalFrame.activeTitleBackground"
                                                  : "InternalFrame.inactiveTitleBackground"));
        setForeground(UIManager.getColor(selected ? "InternalFrame.activeTitleForeground"
                                                  : "InternalFrame.inactiveTitleForeground"));
        minButton.setVisible(frame.isMinimizable());
        maxButton.setVisible(frame.isMaximizable());
        closeButton.setVisible(frame.isClosable());
        Icon restore = UIManager.getIcon("InternalFrame.restoreIcon");
        minButton.setIcon(frame.isMinimized() ? restore : UIManager.getIcon("InternalFrame.minimizeIcon"));
        maxButton.setIcon(frame.isMaximized() ? restore : UIManager.getIcon("InternalFrame.maximizeIcon"));
        minButton.setToolTipText(PGUIResourceManager.getString(frame.isMinimized()
                ? "PDesktopPane.restoreToolTip" : "PDesktopPane.minimizeToolTip"));
        maxButton.setToolTipText(PGUIResourceManager.getString(frame.isMaximized()
                ? "PDesktopPane.restoreToolTip" : "PDesktopPane.maximizeToolTip"));
        restoreItem.setEnabled(!frame.isRestored());
        minimizeItem.setEnabled(frame.isMinimizable() && !frame.isMinimized());
        maximizeItem.setEnabled(frame.isMaximizable() && !frame.isMaximized());
        closeItem.setEnabled(frame.isClosable());
        revalidate();
        repaint();
    }
}
