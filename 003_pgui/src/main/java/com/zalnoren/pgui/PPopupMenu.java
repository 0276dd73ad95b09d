package com.zalnoren.pgui;

import com.zalnoren.pgui.event.LookAndFeelEvent;
import com.zalnoren.pgui.event.LookAndFeelListener;
import com.zalnoren.pgui.event.PopupMenuEvent;
import com.zalnoren.pgui.event.PopupMenuListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * A pop-up menu. It is shown lightweight in the layered pane of its window when it fits there,
 * otherwise in a window of its own; a pop-up taller than the screen scrolls its items. It can
 * show a header above the items and a shadow. The keys move the selection, Enter chooses the
 * selected item and Escape closes the pop-up. A hidden pop-up is not in any window, so it
 * listens to the look-and-feel changes itself until it is disposed.
 */
public class PPopupMenu extends PComponent implements MenuElement, MenuElementHolder, MenuMovement,
        LookAndFeelListener {

    /**
     * The panel holding the pop-up while it is shown in a layered pane.
     */
    protected Container popupPanel;

    /**
     * The window holding the pop-up while it is shown in a window.
     */
    protected PopupWindow popupWindow;

    /**
     * True while the pop-up is shown in popupWindow.
     */
    protected boolean windowFlag;

    /**
     * The screen location of the pop-up.
     */
    protected Point location = new Point();

    /**
     * Whether the scrolled items are laid out from firstVisibleItem down, or from
     * lastVisibleItem up.
     */
    protected boolean alignByFirst = true;

    /**
     * The first item shown.
     */
    protected int firstVisibleItem;

    /**
     * The last item shown.
     */
    protected int lastVisibleItem;

    /**
     * The number of items shown.
     */
    protected int visibleItemCount;

    /**
     * The component this pop-up belongs to, such as the menu that opens it.
     */
    protected Container pmenuParent;

    private Component invoker;

    private MenuElement parentMenu;

    private MenuElement selectedChild;

    private boolean activated;

    private boolean menuVisible;

    private boolean lightWeightPopupEnabled = true;

    private boolean usingHeaderComponent;

    private PLabel header;

    private boolean scrolling;

    private PPanel scrollBar;

    private static final String uiKey = "PopupMenuUI";

    /**
     * Creates an empty pop-up menu.
     */
    public PPopupMenu() {
        setUnregistersOnRemove(false);
        updateUI();
        UIManager.addLookAndFeelListener(this);
    }

    /**
     * Updates the pop-up and its items to the new look and feel.
     */
    public void lookAndFeelChanged(LookAndFeelEvent e) {
        PGUIUtilities.updateComponentTreeUI(this);
    }

    /**
     * Stops listening to the look-and-feel changes.
     */
    public void dispose() {
        UIManager.removeLookAndFeelListener(this);
        super.dispose();
    }

    /**
     * Adds a menu item for the given action.
     *
     * @param a the action of the item
     * @return the new item
     */
    public PMenuItem add(Action a) {
        PMenuItem item = new PMenuItem();
        add(item);
        item.setLinkedAction(a);
        return item;
    }

    /**
     * An item added while the menu that owns this pop-up is displayed gets its key bindings.
     */
    protected void addImpl(Component comp, Object constraints, int index) {
        super.addImpl(comp, constraints, index);
        if (comp instanceof MenuElement && pmenuParent != null && pmenuParent.isDisplayable()) {
            ((MenuElement) comp).registerMenuBindings();
            ((MenuElement) comp).registerMenuMnemonicBindings();
        }
    }

    /**
     * Inserts a component at the given index.
     */
    public void insert(Component c, int index) {
        add(c, index);
    }

    /**
     * Adds a separator at the end.
     */
    public void addSeparator() {
        add(new Separator());
    }

    public void addPopupMenuListener(PopupMenuListener l) {
        listenerList.add(PopupMenuListener.class, l);
    }

    public void removePopupMenuListener(PopupMenuListener l) {
        listenerList.remove(PopupMenuListener.class, l);
    }

    /**
     * Tells the pop-up menu listeners: 0 will show, 1 will hide, 2 canceled.
     */
    private void firePopupMenuEvent(int type) {
        Object[] listeners = listenerList.getListenerList();
        PopupMenuEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == PopupMenuListener.class) {
                if (e == null) {
                    e = new PopupMenuEvent(this);
                }
                PopupMenuListener l = (PopupMenuListener) listeners[i + 1];
                if (type == 0) {
                    l.popupMenuWillShow(e);
                } else if (type == 1) {
                    l.popupMenuWillHide(e);
                } else {
                    l.popupMenuCanceled(e);
                }
            }
        }
    }

    /**
     * Shows the pop-up at the given point of the invoker.
     *
     * @param invoker the component in whose space the pop-up appears
     * @param x the x coordinate in the invoker's space
     * @param y the y coordinate in the invoker's space
     */
    public void show(Component invoker, int x, int y) {
        this.invoker = invoker;
        Point p = new Point(x, y);
        PGUIUtilities.convertPointToScreen(p, invoker);
        setLocation(p.x, p.y);
        setMenuVisible(true);
    }

    /**
     * Records the screen location at which the pop-up is shown.
     */
    public void setLocation(int x, int y) {
        location.x = x;
        location.y = y;
    }

    /**
     * Shows or hides the pop-up.
     */
    public void setMenuVisible(boolean visible) {
        if (visible == menuVisible) {
            return;
        }
        if (!visible) {
            hidePopup();
            return;
        }
        firePopupMenuEvent(0);
        menuVisible = true;
        if (parentMenu == null) {
            activated = true;
        }
        alignByFirst = true;
        firstVisibleItem = 0;
        createPopup();
        registerMenuBindings();
        setManagerActivePopup(this);
        if (parentMenu == null) {
            setKeyFocus();
        }
    }

    /**
     * Hiding a shown pop-up closes it; the pop-up itself stays visible in its container.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            super.setVisible(true);
        } else {
            setMenuVisible(false);
        }
    }

    /**
     * Places the pop-up: lightweight in the layered pane of the invoker's window when it fits
     * there, else in a pop-up window.
     */
    protected void createPopup() {
        PLayeredPane layeredPane = null;
        for (Component c = invoker; c != null; c = c.getParent()) {
            if (c instanceof RootPaneContainer && !(c instanceof PInternalFrame) && !(c instanceof PopupWindow)) {
                layeredPane = ((RootPaneContainer) c).getRootPane().getLayeredPane();
                break;
            }
            if (c instanceof Window) {
                break;
            }
        }
        if (layeredPane != null) {
            Container panel;
            if (lightWeightPopupEnabled) {
                panel = (PopupContainer) Recycler.getRecycled(PopupContainer.class);
                if (panel == null) {
                    panel = new PopupContainer(this);
                }
                ((PopupContainer) panel).setCurrentPopup(this);
            } else {
                panel = new PopupAWTContainer(this);
            }
            addContent(panel);
            Dimension size = panel.getPreferredSize();
            if (size.width <= layeredPane.getWidth() && size.height <= layeredPane.getHeight()) {
                popupPanel = panel;
                layeredPane.add(panel, PComponent.POPUP_LAYER, 0);
                panel.setVisible(true);
                setPopupLocation(panel);
                panel.validate();
                return;
            }
            panel.removeAll();
            if (panel instanceof PopupContainer) {
                Recycler.recycle(panel);
            }
        }
        Container top = PComponentUtils.getTopLevelAncestor(invoker);
        Window root = top instanceof Window ? (Window) top : null;
        if (popupWindow == null) {
            popupWindow = new PopupWindow(root);
        }
        popupWindow.setParent(root);
        windowFlag = true;
        popupWindow.getContentPane().setLayout(new BorderLayout());
        addContent(popupWindow.getContentPane());
        setPopupLocation(popupWindow);
        popupWindow.setVisible(true);
        popupWindow.toFront();
        // The items are laid out only while the window is visible.
        invalidate();
        popupWindow.validate();
    }

    /**
     * Puts the pop-up and its header in the given container.
     */
    private void addContent(Container c) {
        c.add(this, BorderLayout.CENTER);
        if (usingHeaderComponent) {
            c.add(getHeaderComponent(), BorderLayout.NORTH);
        }
    }

    /**
     * Moves p so that a pop-up of the given size lies inside the area.
     */
    private static void fit(Point p, Dimension size, Rectangle area) {
        p.x = Math.max(area.x, Math.min(p.x, area.x + area.width - size.width));
        p.y = Math.max(area.y, Math.min(p.y, area.y + area.height - size.height));
    }

    /**
     * Places the panel at the pop-up location in its layered pane, moved in where it would
     * stick out.
     */
    protected void setPopupLocation(Container panel) {
        Container parent = panel.getParent();
        Point p = new Point(location);
        PGUIUtilities.convertPointFromScreen(p, parent);
        Dimension size = panel.getPreferredSize();
        fit(p, size, new Rectangle(parent.getSize()));
        panel.setBounds(p.x, p.y, size.width, size.height);
    }

    /**
     * Places the window at the pop-up location on the screen. A pop-up taller than the screen
     * reaches from the location to the bottom of the screen and scrolls.
     */
    protected void setPopupLocation(PopupWindow window) {
        Rectangle screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        Dimension size = window.getPreferredSize();
        Point p = new Point(location);
        if (size.height > screen.height) {
            setScrolling(true);
            p.y = Math.max(screen.y, Math.min(p.y, screen.y + screen.height / 2));
            size.height = screen.y + screen.height - p.y;
        }
        fit(p, size, screen);
        window.setBounds(p.x, p.y, size.width, size.height);
    }

    /**
     * Hides the pop-up: its open sub-menu closes, its container is removed and the parent menu
     * becomes the active pop-up again.
     */
    protected void hidePopup() {
        if (!menuVisible) {
            return;
        }
        firePopupMenuEvent(1);
        menuVisible = false;
        setMenuSelectedChild(null);
        if (parentMenu == null) {
            activated = false;
        }
        if (pmenuParent == null) {
            unregisterMenuBindings();
        }
        if (popupPanel != null) {
            Container parent = popupPanel.getParent();
            if (parent != null) {
                Rectangle b = popupPanel.getBounds();
                parent.remove(popupPanel);
                parent.repaint(b.x, b.y, b.width, b.height);
            }
            popupPanel.removeAll();
            if (popupPanel instanceof PopupContainer) {
                Recycler.recycle(popupPanel);
            }
            popupPanel = null;
        }
        if (windowFlag) {
            popupWindow.setVisible(false);
            popupWindow.getContentPane().removeAll();
            windowFlag = false;
        }
        scrolling = false;
        setManagerActivePopup(parentMenu != null && parentMenu.isMenuActivated() ? parentMenu : null);
    }

    /**
     * Makes the given element the active pop-up of the pop-up manager. A pop-up being shown
     * closes an unrelated active pop-up first; a hidden pop-up only hands over if it is active.
     */
    protected void setManagerActivePopup(MenuElement e) {
        PopupManager manager = PopupManagerImpl.getDefaultManager();
        MenuElement old = manager.getActivePopup();
        if (e == this) {
            if (old != null && old != this && old != parentMenu) {
                old.setMenuActivated(false);
            }
        } else if (old != this) {
            return;
        }
        manager.setActivePopup(e);
    }

    /**
     * Shows the scroll buttons below the items, or removes them.
     */
    protected void setScrolling(boolean scroll) {
        scrolling = scroll;
        Container c = windowFlag ? popupWindow.getContentPane() : popupPanel;
        if (scroll) {
            if (scrollBar == null) {
                scrollBar = new PPanel(new GridLayout(1, 2));
                scrollBar.add(createScrollButton(1));
                scrollBar.add(createScrollButton(5));
            }
            c.add(scrollBar, BorderLayout.SOUTH);
        } else if (scrollBar != null && scrollBar.getParent() != null) {
            scrollBar.getParent().remove(scrollBar);
        }
    }

    private PArrowButton createScrollButton(final int direction) {
        PArrowButton b = new PArrowButton(direction);
        b.setRequestFocusEnabled(false);
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                scrollItemsTo(direction == 1 ? firstVisibleItem - 1 : lastVisibleItem + 1);
            }
        });
        return b;
    }

    /**
     * Scrolls the items just enough to show the item with the given index.
     */
    protected void scrollItemsTo(int index) {
        if (!scrolling || index < 0 || index >= getItemCount()) {
            return;
        }
        if (index < firstVisibleItem) {
            firstVisibleItem = index;
            alignByFirst = true;
        } else if (index >= lastVisibleItem) {
            lastVisibleItem = index;
            alignByFirst = false;
        } else {
            return;
        }
        invalidate();
        validate();
        repaint();
    }

    /**
     * Selects an item far away: the last (forward) or first item, or one page down or up.
     *
     * @param forward the direction
     * @param page a page instead of to the end
     * @param select whether the item is selected or only scrolled to
     */
    public void scrollItems(boolean forward, boolean page, boolean select) {
        int count = getItemCount();
        int index = forward ? count - 1 : 0;
        if (page) {
            int step = Math.max(visibleItemCount - 1, 1);
            int current = Math.max(indexOf(selectedChild), 0);
            index = forward ? Math.min(count - 1, current + step) : Math.max(0, current - step);
        }
        // Forward moves land on the nearest selectable item before the target, backward ones
        // after it.
        int step = forward ? -1 : 1;
        while (index >= 0 && index < count && !isSelectable(index)) {
            index += step;
        }
        if (index < 0 || index >= count) {
            return;
        }
        if (select) {
            selectItem(index);
        } else {
            scrollItemsTo(index);
        }
    }

    private boolean isSelectable(int index) {
        Component c = getItem(index);
        return c instanceof MenuElement && c.isVisible() && c.isEnabled();
    }

    private void selectItem(int index) {
        MenuElement e = (MenuElement) getItem(index);
        setMenuSelectedChild(e);
        e.setMenuSelected(true);
    }

    /**
     * Selects the next selectable item after (step 1) or before (step -1) the selected one,
     * wrapping around.
     */
    private void selectNext(int step) {
        int count = getItemCount();
        int index = indexOf(selectedChild);
        if (index < 0 && step < 0) {
            index = count;
        }
        for (int i = 0; i < count; i++) {
            index = (index + step + count) % count;
            if (isSelectable(index)) {
                selectItem(index);
                return;
            }
        }
    }

    /**
     * Selects the first selectable item.
     */
    public void selectFirst() {
        setMenuSelectedChild(null);
        selectNext(1);
    }

    public void selectDown() {
        selectNext(1);
    }

    public void selectUp() {
        selectNext(-1);
    }

    /**
     * Closes this sub-menu, or moves to the previous menu of the menu bar.
     */
    public void selectLeft() {
        if (parentMenu instanceof PPopupMenu) {
            ((MenuMovement) parentMenu).closePopup();
        } else if (parentMenu instanceof MenuMovement) {
            ((MenuMovement) parentMenu).selectLeft();
        }
    }

    /**
     * Opens the selected sub-menu, or moves to the next menu of the menu bar.
     */
    public void selectRight() {
        if (selectedChild instanceof PMenu) {
            selectedChild.setMenuVisible(true);
            ((PMenu) selectedChild).getPopup().selectFirst();
            return;
        }
        MenuElement root = getMenuRoot();
        if (root instanceof MenuMovement) {
            ((MenuMovement) root).selectRight();
        }
    }

    /**
     * Opens the selected sub-menu or chooses the selected item.
     */
    public void enterAction() {
        if (selectedChild instanceof PMenu) {
            selectRight();
        } else if (selectedChild != null) {
            fireActionPerformed();
        }
    }

    /**
     * Closes the open sub-menu, else this pop-up.
     */
    public void closePopup() {
        if (selectedChild instanceof PMenu && selectedChild.isMenuVisible()) {
            selectedChild.setMenuVisible(false);
            setManagerActivePopup(this);
            ((Component) selectedChild).requestFocus();
            return;
        }
        firePopupMenuEvent(2);
        if (parentMenu instanceof MenuMovement) {
            ((MenuMovement) parentMenu).closePopup();
            if (parentMenu instanceof PMenuBar && parentMenu.isMenuActivated()) {
                pmenuParent.requestFocus();
            }
        } else {
            setMenuVisible(false);
        }
    }

    /**
     * Gives the key focus to the pop-up, so that the keys move its selection.
     */
    public void setKeyFocus() {
        requestFocus();
    }

    /**
     * Chooses the selected item: all the menus close and the item fires its action. A selected
     * open sub-menu passes this on to its own selection.
     */
    public void fireActionPerformed() {
        MenuElement selected = selectedChild;
        if (selected == null || !((Component) selected).isEnabled()) {
            return;
        }
        if (selected instanceof PMenu) {
            PPopupMenu sub = ((PMenu) selected).getPopup();
            if (sub.isMenuVisible()) {
                sub.fireActionPerformed();
            }
            return;
        }
        MenuElement root = this;
        while (root.getParentMenu() != null) {
            root = root.getParentMenu();
        }
        root.setMenuActivated(false);
        selected.fireActionPerformed();
    }

    /**
     * The keys move the selection while the pop-up itself has the focus.
     */
    protected void processKeyEvent(KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_PRESSED && menuVisible) {
            switch (e.getKeyCode()) {
                case KeyEvent.VK_ESCAPE: closePopup(); break;
                case KeyEvent.VK_UP: selectUp(); break;
                case KeyEvent.VK_DOWN: selectDown(); break;
                case KeyEvent.VK_LEFT: selectLeft(); break;
                case KeyEvent.VK_RIGHT: selectRight(); break;
                case KeyEvent.VK_ENTER: enterAction(); break;
                case KeyEvent.VK_HOME: scrollItems(false, false, true); break;
                case KeyEvent.VK_END: scrollItems(true, false, true); break;
                case KeyEvent.VK_PAGE_UP: scrollItems(false, true, true); break;
                case KeyEvent.VK_PAGE_DOWN: scrollItems(true, true, true); break;
                default: super.processKeyEvent(e); return;
            }
            e.consume();
        }
        super.processKeyEvent(e);
    }

    /**
     * Paints the drop marker of a dragged menu element over one of the items.
     */
    public void paint(Graphics g) {
        super.paint(g);
        MenuSelectionManager manager = MenuSelectionManager.getSharedInstance();
        MenuElement over = manager.getDraggedOverElement();
        if (over != null && ((Component) over).getParent() == this) {
            Rectangle b = ((Component) over).getBounds();
            g.setColor(getForeground());
            g.fillRect(b.x, manager.getDragMarker() == -1 ? b.y - 1 : b.y + b.height - 1, b.width, 2);
        }
    }

    public Component getItem(int index) {
        return getComponent(index);
    }

    public int getItemCount() {
        return getComponentCount();
    }

    private int indexOf(Object item) {
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (getItem(i) == item) {
                return i;
            }
        }
        return -1;
    }

    public boolean getAlignByFirst() {
        return alignByFirst;
    }

    public int getFirstVisibleItem() {
        return firstVisibleItem;
    }

    public void setFirstVisibleItem(int index) {
        firstVisibleItem = index;
    }

    public int getLastVisibleItem() {
        return lastVisibleItem;
    }

    public void setLastVisibleItem(int index) {
        lastVisibleItem = index;
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
    }

    /**
     * Returns the header shown above the items, created on first use.
     */
    public Component getHeaderComponent() {
        if (header == null) {
            header = new PLabel("", PLabel.CENTER);
            header.setOpaque(true);
            header.setForeground(UIManager.getColor("PopupMenu.headerForeground"));
            header.setBackground(UIManager.getColor("PopupMenu.headerBackground"));
        }
        return header;
    }

    /**
     * Sets the text of the header.
     */
    public void setHeaderText(String text) {
        getHeaderComponent();
        header.setText(text);
    }

    public boolean isUsingHeaderComponent() {
        return usingHeaderComponent;
    }

    public void setUsingHeaderComponent(boolean using) {
        usingHeaderComponent = using;
        if (using) {
            getHeaderComponent();
        }
    }

    public boolean getLightWeightPopupEnabled() {
        return lightWeightPopupEnabled;
    }

    public boolean isShadowed() {
        return Boolean.TRUE.equals(UIManager.get("PopupMenu.shadowEnabled"));
    }

    public int getShadowWidth() {
        return getPopupShadowWidth();
    }

    /**
     * Returns the width of the pop-up shadow of the look and feel.
     */
    public static int getPopupShadowWidth() {
        Object width = UIManager.get("PopupMenu.shadowWidth");
        return width instanceof Integer ? ((Integer) width).intValue() : 0;
    }

    /**
     * Returns the panel holding the pop-up, if it is shown in a layered pane.
     */
    public Component getPopupContainer() {
        return popupPanel;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public boolean isWindow() {
        return windowFlag;
    }

    /**
     * Returns the component on which the pop-up was last shown.
     */
    public Component getPopupInvoker() {
        return invoker;
    }

    /**
     * Returns the window of the invoker.
     */
    public Container getRootParent() {
        if (windowFlag && popupWindow.parent != null) {
            return popupWindow.parent;
        }
        return invoker == null ? null : PComponentUtils.getTopLevelAncestor(invoker);
    }

    public String getUIKey() {
        return uiKey;
    }

    public void updateUI() {
        super.updateUI();
        setUI(UIManager.getUI(this));
    }

    public int getMenuLevel() {
        return parentMenu != null ? parentMenu.getMenuLevel() + 1 : 0;
    }

    public MenuElement getMenuRoot() {
        MenuElement root = null;
        for (MenuElement p = parentMenu; p != null; p = p.getParentMenu()) {
            root = p;
        }
        return root;
    }

    public MenuElement[] getMenuRootPath() {
        int n = 0;
        for (MenuElement p = parentMenu; p != null; p = p.getParentMenu()) {
            n++;
        }
        MenuElement[] path = new MenuElement[n];
        n = 0;
        for (MenuElement p = parentMenu; p != null; p = p.getParentMenu()) {
            path[n++] = p;
        }
        return path;
    }

    public MenuElement getMenuSelectedChild() {
        return selectedChild;
    }

    /**
     * Selects the given item; the previous one is deselected. The item gets the key focus.
     */
    public void setMenuSelectedChild(MenuElement child) {
        if (child != selectedChild && selectedChild != null) {
            selectedChild.setMenuSelected(false);
        }
        selectedChild = child;
        if (child != null) {
            scrollItemsTo(indexOf(child));
            ((Component) child).requestFocus();
        }
    }

    public MenuElement getParentMenu() {
        return parentMenu;
    }

    public void setParentMenu(MenuElement parent) {
        parentMenu = parent;
    }

    public boolean isMenuActivated() {
        return parentMenu != null ? parentMenu.isMenuActivated() : activated;
    }

    /**
     * Activating activates the parent menu; deactivating closes the whole menu this pop-up
     * belongs to.
     */
    public void setMenuActivated(boolean activate) {
        if (activate) {
            if (parentMenu == null) {
                activated = true;
            } else if (!parentMenu.isMenuActivated()) {
                parentMenu.setMenuActivated(true);
            }
            return;
        }
        if (parentMenu != null && parentMenu.isMenuActivated()) {
            parentMenu.setMenuActivated(false);
        }
        activated = false;
        if (menuVisible) {
            firePopupMenuEvent(2);
            setMenuVisible(false);
        }
    }

    public boolean isMenuExpandable() {
        return false;
    }

    public boolean isMenuSelected() {
        return menuVisible;
    }

    /**
     * Deselecting hides the pop-up.
     */
    public void setMenuSelected(boolean selected) {
        if (!selected) {
            setMenuVisible(false);
        }
    }

    public boolean isMenuVisible() {
        return menuVisible;
    }

    /**
     * The items handle their own mouse events.
     */
    public void processManagedMouseEvent(MouseEvent e) {
    }

    /**
     * The items handle their own key events.
     */
    public void processManagedKeyEvent(KeyEvent e) {
    }

    public void registerMenuBindings() {
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (getItem(i) instanceof MenuElement) {
                ((MenuElement) getItem(i)).registerMenuBindings();
                ((MenuElement) getItem(i)).registerMenuMnemonicBindings();
            }
        }
    }

    public void registerMenuMnemonicBindings() {
    }

    public void unregisterMenuBindings() {
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (getItem(i) instanceof MenuElement) {
                ((MenuElement) getItem(i)).unregisterMenuBindings();
                ((MenuElement) getItem(i)).unregisterMenuMnemonicBindings();
            }
        }
    }

    public void unregisterMenuMnemonicBindings() {
    }

    public boolean shouldSelect() {
        return true;
    }

    public void holderAdd(MenuElement me) {
        add((Component) me);
    }

    public MenuElement holderElement(int index) {
        return (MenuElement) getItem(index);
    }

    public int holderIndexOf(MenuElement me) {
        return indexOf(me);
    }

    public void holderInsert(MenuElement me, int index) {
        add((Component) me, index);
    }

    public void holderRemove(int index) {
        remove(index);
    }

    public void holderRemove(MenuElement me) {
        remove((Component) me);
    }

    /**
     * The separator of pop-up menus.
     */
    public static class Separator extends PSeparator {

        private static final String uiKey = "PopupMenuSeparatorUI";

        public String getUIKey() {
            return uiKey;
        }
    }

    /**
     * The lightweight panel holding a pop-up in a layered pane. It leaves room at the right and
     * bottom for the shadow of the pop-up and paints it there.
     */
    public static class PopupContainer extends PComponent {

        /**
         * The pop-up held.
         */
        protected PPopupMenu popup;

        public PopupContainer(PPopupMenu popup) {
            setLayout(new BorderLayout());
            setOpaque(false);
            setCurrentPopup(popup);
        }

        /**
         * Sets the pop-up held, when the panel is reused.
         */
        public void setCurrentPopup(PPopupMenu popup) {
            this.popup = popup;
        }

        public Insets getInsets() {
            int s = popup.isShadowed() ? popup.getShadowWidth() : 0;
            return new Insets(0, 0, s, s);
        }

        /**
         * Paints the shadow, then the pop-up.
         */
        public void paint(Graphics g) {
            if (popup.isShadowed()) {
                int s = popup.getShadowWidth();
                int w = getWidth();
                int h = getHeight();
                Graphics sg = g.create();
                sg.setColor(new Color(0, 0, 0, 64));
                sg.fillRect(w - s, s, s, h - s);
                sg.fillRect(s, h - s, w - 2 * s, s);
                sg.dispose();
            }
            super.paint(g);
        }
    }

    /**
     * The heavyweight panel holding a pop-up in a layered pane.
     */
    public static class PopupAWTContainer extends Panel {

        public PopupAWTContainer(PPopupMenu popup) {
            super(new BorderLayout());
            setBackground(popup.getBackground());
        }
    }

    /**
     * The window holding a pop-up that does not fit in the window of its invoker.
     */
    public static class PopupWindow extends Window implements RootPaneContainer {

        private final PRootPane rootPane = new PRootPane();

        /**
         * The window the pop-up belongs to.
         */
        Window parent;

        public PopupWindow() {
            this(null);
        }

        public PopupWindow(Window owner) {
            super(owner);
            setLayout(new BorderLayout());
            // Opaque, so its repaints stay inside the window.
            rootPane.setOpaque(true);
            add(rootPane, BorderLayout.CENTER);
        }

        public PRootPane getRootPane() {
            return rootPane;
        }

        public Container getContentPane() {
            return rootPane.getContentPane();
        }

        /**
         * Sets the window the pop-up belongs to.
         */
        public void setParent(Window parent) {
            this.parent = parent;
        }
    }
}
