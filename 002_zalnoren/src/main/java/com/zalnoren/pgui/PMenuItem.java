package com.zalnoren.pgui;

import com.zalnoren.pgui.event.MenuEvent;
import com.zalnoren.pgui.event.MenuListener;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * A menu item in a menu.
 * This object supports both click and mouse selection, courtesy of AbstractButton.
 *
 */

public class PMenuItem extends AbstractButton implements MenuElement {

    /** This class handles the accelerator action */
    protected class AccelaratorListener extends ActionImpl {
        /** The menu item that is bind to the action */
        PMenuItem menuItem;

        /**
         * Constructs a listener to handle the accelerator action
         *
         * @param item the menu item to be updated
         */
        public AccelaratorListener(PMenuItem item) {
            menuItem = item;
        }

        /**
         * The accelerator of the menu is performed
         *
         * @param e the event properties
         */
        public void actionPerformed(ActionEvent e) {

            // Unless the item's container is the popup currently active in the default popup
            // manager, the accelerator acts as a direct shortcut. Otherwise selection moves inside
            // the open popup first.
            MenuElement parent = (MenuElement) menuItem.getParent();
            if ((parent == null) || !parent.isMenuVisible() || !parent.equals(
                    PopupManagerImpl.getDefaultManager().getActivePopup()))
            {
                // In a menu bar a plain item is not fired. The bar is activated and the item is
                // selected, shown, and the keystroke consumed.
                if (parent instanceof PMenuBar) {
                    // accelerator support cannot ignore PMenuBar

                    if (menuItem instanceof PMenu) {
                        PMenu m = (PMenu) menuItem;
                        if (m.getMenuActionEnabled()) {
                            m.fireMenuActionPerformed();
                        }
                    }
                    else {
                        if (!parent.isMenuActivated()) {
                            parent.setMenuActivated(true);
                        }

                        // the setMenuSelectedChild should be called before
                        // PMenuBar.setConsume() is called, and so it must be
                        // called here
                        parent.setMenuSelectedChild(menuItem);

                        menuItem.setMenuVisible(true);

                        if (menuItem.isMenuExpandable()) {
                            // must be called directly on the items PPopupMenu,
                            // not PMenuBar, in order to avoid selectNext() moving
                            // selection on the first item after expanding menu
                            ((PMenu) menuItem).getPopup().selectFirst();
                        }
                        ((PMenuBar) parent).setConsume(true);
                    }
                }
                else {
                    if (menuItem instanceof PMenu) {
                        PMenu m = (PMenu) menuItem;
                        if (m.getMenuActionEnabled()) {
                            m.fireMenuActionPerformed();
                        }
                    }
                    else {
                        // setAccelerator passes this, so PMenuItem.this and menuItem are the same
                        // item here.
                        PMenuItem.this.fireActionPerformed();
                    }
                }
                return;
            }
            // because only top-level components can be invoked by accelerator
            // we can be sure that menu bindings will be registered anyway
            MenuElement el = parent;
            // Only one child of the popup appears selected: a different previously selected child
            // is deselected first.
            MenuElement sel = el.getMenuSelectedChild();
            if ((sel != null) && (sel != menuItem)) {
                sel.setMenuSelected(false);
            }

            el.setMenuSelectedChild(menuItem);
            menuItem.setMenuVisible(true);

            if (menuItem instanceof PMenuItem) {
                if (menuItem instanceof PMenu) {
                    PMenu m = (PMenu) menuItem;
                    if (m.getMenuActionEnabled()) {
                        m.fireMenuActionPerformed();
                    }
                }
                else {
                    // Inside the open popup the action is fired through the parent element, not on
                    // the item.
                    el.fireActionPerformed();
                }
            }
        }

        /**
         * Returns false if the menu item is disabled or a popup is active
         *
         * @return false if the menu item is disabled or a popup is active
         */
        public boolean isEnabled() {
            // Accelerators are inert while any popup is active.
            return menuItem.isEnabled() && (PopupManagerImpl.getDefaultManager().
                    getActivePopup() == null);
        }
    }

    /**
     * This class handles the mnemonic action.
     *
     */
    protected class MnemonicListener extends ActionImpl {
        /** The menu item that is bind to the action */
        PMenuItem menuItem;

        /**
         * Constructs a listener to handle the mnemonic action
         *
         * @param item the menu item to be updated
         */
        public MnemonicListener(PMenuItem item) {
            menuItem = item;
        }

        /**
         * The mnemonics of the menu is performed
         *
         * @param e the event properties
         */
        public void actionPerformed(ActionEvent e) {
            // Precondition: the item sits in a MenuElement container. A null parent fails on the
            // next line.
            MenuElement parent = (MenuElement) menuItem.getParent();
            // Menu mnemonic shouldn't be dispatched if the menu is not activated.
            if (!parent.isMenuActivated()) {
                return;
            }

            parent.setMenuSelectedChild(menuItem);
            menuItem.setMenuSelected(true);
            // An expandable item opens and pre-selects the first entry of its popup. A leaf fires
            // its action through the parent.
            if (menuItem.isMenuExpandable()) {
                menuItem.setMenuVisible(true);

                // this must be called on a concrete instance of Content component
                // in order to avoid different behavior by selectNext()
                ((PMenu) menuItem).getPopup().selectFirst();
            }
            else {
                parent.fireActionPerformed();
            }
        }

        /**
         * Returns true only if the menu item is enabled and its parent menu is
         * visible, showing, activated and has no expanded selected child
         *
         * @return whether the mnemonic can be performed
         */
        public boolean isEnabled() {
            MenuElement parent = (MenuElement) menuItem.getParent();
            boolean parentOK = true;

            if ((parent != null) && parent.isMenuVisible()) {
                MenuElement sel = parent.getMenuSelectedChild();
                // While a sibling's submenu is expanded it takes the keys, so mnemonics of this
                // level stay disabled.
                if (((sel != null) && sel.isMenuExpandable() && sel.isMenuVisible()) ||
                        !isParentShowing()) {
                    parentOK = false;
                }
            }
            else {
                parentOK = false;
            }
            // An inactive parent disables mnemonics even when the parent is visible and showing.
            if ((parent != null) && !(parent.isMenuActivated())) {
                parentOK = false;
            }
            boolean thisEnabled = menuItem.isEnabled();
            return thisEnabled && parentOK;
        }
    }

    /** This class handles the multi accelerator action */
    protected class MultiAccelaratorListener extends MultiActionImpl {
        /** The menu item that is bind to the action */
        PMenuItem menuItem;

        /**
         * Constructs a listener to handle the multi accelerator action
         *
         * @param strokes the keystrokes of the multi accelerator
         * @param item the menu item to be updated
         */
        public MultiAccelaratorListener(KeyStroke[] strokes, PMenuItem item) {
            super(strokes);
            menuItem = item;
        }

        /**
         * The multi accelerator of the menu is performed
         *
         * @param e the event properties
         */
        public void actionPerformed(ActionEvent e) {
            // Must run first: the base class records this keystroke before isPerformable is
            // checked.
            super.actionPerformed(e);
            // only act once the whole keystroke sequence has been typed
            if (!isPerformable()) {
                return;
            }

            MenuElement parent = (MenuElement) menuItem.getParent();
            if ((parent == null) || !parent.isMenuVisible() || !parent.equals(
                    PopupManagerImpl.getDefaultManager().getActivePopup()))
            {
                if (parent instanceof PMenuBar) {
                    if (menuItem instanceof PMenu) {
                        PMenu m = (PMenu) menuItem;
                        if (m.getMenuActionEnabled()) {
                            m.fireMenuActionPerformed();
                        }
                    }
                    else {
                        if (!parent.isMenuActivated()) {
                            parent.setMenuActivated(true);
                        }

                        parent.setMenuSelectedChild(menuItem);

                        menuItem.setMenuVisible(true);

                        if (menuItem.isMenuExpandable()) {
                            ((PMenu) menuItem).getPopup().selectFirst();
                        }
                        ((PMenuBar) parent).setConsume(true);
                    }
                }
                else {
                    if (menuItem instanceof PMenu) {
                        PMenu m = (PMenu) menuItem;
                        if (m.getMenuActionEnabled()) {
                            m.fireMenuActionPerformed();
                        }
                    }
                    else {
                        // As with the single accelerator, a plain item outside the active popup
                        // fires its own action.
                        menuItem.fireActionPerformed();
                    }
                }
                return;
            }

            MenuElement el = parent;
            MenuElement sel = el.getMenuSelectedChild();
            if ((sel != null) && (sel != menuItem)) {
                sel.setMenuSelected(false);
            }

            el.setMenuSelectedChild(menuItem);
            menuItem.setMenuVisible(true);

            if (menuItem instanceof PMenuItem) {
                if (menuItem instanceof PMenu) {
                    PMenu m = (PMenu) menuItem;
                    if (m.getMenuActionEnabled()) {
                        m.fireMenuActionPerformed();
                    }
                }
                else {
                    el.fireActionPerformed();
                }
            }
        }

        /**
         * Returns false if the menu item is disabled or a popup is active
         *
         * @return false if the menu item is disabled or a popup is active
         */
        public boolean isEnabled() {
            return menuItem.isEnabled() && (PopupManagerImpl.getDefaultManager().
                    getActivePopup() == null);
        }

        /**
         * Returns true if this action is enabled and the specified keystroke
         * is accepted
         *
         * @param stroke the typed keystroke
         * @return true if the keystroke can be processed
         */
        public boolean isEnabled(KeyStroke stroke) {
            return isEnabled() && super.isEnabled(stroke);
        }
    }

    protected MenuElement parentMenu;
    protected KeyStroke accelerator;
    protected KeyStroke mnemonicKey;
    /**
     * Left indent added by getInsets when the item has no icon.
     */
    protected int noIconInset = 16;

    protected String delimiter = "";

    protected String multipleDelimiter = "";

    /**
     * The property that indicates change of delimiter between accelerators
     */
    public static final String DELIMITER_CHANGED = "delimiter";

    /**
     * The property that indicates change of delimiter between multi accelerator and
     * common accelerator
     */
    public static final String MULTIPLE_DELIMITER_CHANGED = "multipleDelimiter";

    /**
     * Indicates change in font used for painting the accelerator text.
     */
    public static final String ACCELERATOR_FONT = "acceleratorFont";

    /**
     * Indicates change in foreground color used for painting the accelerator text.
     */
    public static final String ACCELERATOR_FOREGROUND = "acceleratorForeground";

    /**
     * Indicates change in foreground color used for painting the accelerator text
     * when selected.
     */
    public static final String ACCELERATOR_SELECTED_FOREGROUND = "acceleratorSelectedForeground";

    /** Multi accelerators */
    protected KeyStroke[] multiAccelerator;
    /** multiaccelerator action listener */
    protected MultiActionImpl multiAcceleratorAction;

    /* accelerator font */
    protected Font acceleratorFont;

    /* accelerator foreground color */
    protected Color acceleratorForeground;

    /* accelerator foreground color when selected */
    protected Color acceleratorSelectedForeground;

    private static final String uiKey = "MenuItemUI";

    private MnemonicListener mnemonicListener;

    protected boolean useOriginalInsets = false;

    protected MenuEvent menuEvent;
    /**
     * Resolved on first use by the listener methods and shared by all instances.
     */
    static Class menuListenerClass;

    // LAF
     public String getUIKey() {
          return uiKey;
      }

    public PMenuItem() {
        this(null, null);
    }

    public PMenuItem(Icon icon) {
        this(null, icon);
    }

    public PMenuItem(String text) {
        this(text, null);
    }

    public PMenuItem(String text, int mnemonic) {
        this(text);
        setMnemonic(mnemonic);
    }

    public PMenuItem(String text, Icon icon) {
        // fireActionPerformed casts the model to MenuItemModel, so any replacement model must be
        // one.
        setModel(new MenuItemModel());
        if (text != null) {
            setText(text);
        }
        if (icon != null) {
            setIcon(icon);
        }
        setBorderPainted(false);
        setTextMoveable(false);
        setIconMoveable(false);

        setHorizontalTextPosition(11);
        setHorizontalAlignment(10);

        // Enabled so the mouse and key overrides receive events even with no listeners added.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK |
                     AWTEvent.KEY_EVENT_MASK);

        // keep the UI delegates registered when the item is removed from its parent
        setUnregistersOnRemove(false);

        // Runs last so the UI sees the final text, icon and flags.
        updateUI();
    }

    public boolean isArmed() {
        return getModel().isArmed();
    }

    public void setArmed(boolean armed) {
        ButtonModel model = getModel();
        model.isArmed();
        if (model.isArmed() != armed) {
            model.setArmed(armed);
        }
    }

    public void setEnabled(boolean flag) {
        // Make sure we stop any nested menu selection process
        // when we disable the menu item
        if (!flag) {
            setArmed(false);
        }
        super.setEnabled(flag);
    }

    public void loseFocus() {
    }

    // MenuElement implementation
    public boolean isMenuVisible() {
        // No parent means not visible.
        Component parent = getParent();
        if (parent != null) {
            return parent.isVisible();
        }
        return false;
    }

    public void setMenuVisible(boolean visible) {
        // Nothing changes while an ancestor below the top level isn't showing.
        if (!isParentShowing()) {
            return;
        }

        // when this menu item is visible (i.e. penetrated) the popup should be shown
        if (visible) {
            // Showing only acts when both pressed and armed are off, and hiding only when both are
            // on. A mixed state is left as it is.
            if (!model.isArmed() && !model.isPressed()) {
                // repaint the popup container so the menu text is painted correctly
                model.setPressed(true);
                model.setArmed(true);

                Container parent = getParent();
                if (parent instanceof PPopupMenu) {
                    Component c = ((PPopupMenu) parent).getPopupContainer();
                    // Only a PopupAWTContainer host is repainted. Other hosts are left to repaint
                    // themselves.
                    if (c instanceof PPopupMenu.PopupAWTContainer) {
                        c.repaint();
                    }
                }
            }
        }
        else {
            if (model.isArmed() && model.isPressed()) {
                model.setPressed(false);
                model.setArmed(false);
            }
        }
    }

    /**
     * Adds notification where this node was added to a parent node.
     * This means that correct values should be set by PMenuItem elements that are children of PMenu.
     *
     */
    public void addNotify() {
        super.addNotify();
        Container parent = getParent();
        // A container that isn't a MenuElement resets the parent menu to null, so no stale link
        // survives a move.
        if (parent instanceof MenuElement) {
            setParentMenu((MenuElement) parent);
        }
        else {
            setParentMenu(null);
        }
    }

    public MenuElement getParentMenu() {
        return parentMenu;
    }

    public void setParentMenu(MenuElement parent) {
        MenuElement e = parent;
        // Walks the whole chain and rejects a link back to this. getMenuLevel, getMenuRoot and
        // getMenuRootPath rely on the chain being acyclic to terminate.
        while (e != null) {
            if (e == this) {
                throw new IllegalArgumentException("adding menus's parent to itself");
            }
            e = e.getParentMenu();
        }
        this.parentMenu = parent;
    }

    public boolean isMenuExpandable() {
        return false;
    }

    /**
     * Level is one more than the parent menu's. An item with no parent menu is level 0.
     */
    public int getMenuLevel() {
        if (getParentMenu() != null) {
            return getParentMenu().getMenuLevel() + 1;
        }
        return 0;
    }

    /**
     * Returns the topmost parent menu, never this. It is null when there is no parent menu.
     */
    public MenuElement getMenuRoot() {
        MenuElement parentMenu = getParentMenu();
        MenuElement lastParentMenu = null;

        while (parentMenu != null) {
            lastParentMenu = parentMenu;
            parentMenu = parentMenu.getParentMenu();
        }

        return lastParentMenu;
    }

    /**
     * The path runs from the nearest parent menu to the root and excludes this. It is empty when
     * there is no parent menu.
     */
    public MenuElement[] getMenuRootPath() {
        Vector pathV = new Vector();
        MenuElement parentMenu = getParentMenu();

        while (parentMenu != null) {
            pathV.addElement(parentMenu);
            parentMenu = parentMenu.getParentMenu();
        }

        MenuElement[] path = new MenuElement[pathV.size()];
        for (int i = 0; i < pathV.size(); i++) {
            path[i] = (MenuElement) pathV.elementAt(i);
        }

        return path;
    }

    // Override processMouseEvent to dispatch event to the menu manager
    // before dealing with it locally
    protected void processMouseEvent(MouseEvent event) {
        // Let the menuselectionmanager share the mouse event
        // Note: We do not really consume the event but if the manager
        // is canceling the current menu selection then later MouseEvents will
        // not be dispatched to this component (they are dispatched to the manager).
        // We should not dispatch anything for right menu, middle menu, etc.
        if (PGUIUtilities.isLeftMouseButton(event)) {
            // Only left-button events are shared with the manager. Motion events are always
            // shared.
            MenuSelectionManager.getSharedInstance().processMouseEvent(event);
        }
        super.processMouseEvent(event);
    }

    // Override processMouseMotionEvent to dispatch event to the menu manager
    // before dealing with it locally
    protected void processMouseMotionEvent(MouseEvent event) {
        // Let the menuselectionmanager share the mouse event
        // Note: We do not really consume the event but if the manager
        // is canceling the current menu selection then later MouseMotionEvent will
        // not be dispatched to this component (they are dispatched to the manager).

        MenuSelectionManager.getSharedInstance().processMouseEvent(event);
        super.processMouseMotionEvent(event);
    }

    protected void processMenuMouseMotionEvent(MouseEvent e) {
    }

    /**
     * The property that returns the child of the menu item that is selected.
     *
     * @return the child of the menu item that is selected;
     * currently <code>null</code> because the menu item has not child
     */
    public MenuElement getMenuSelectedChild() {
        return null;
    }

    /**
     * Sets the child of the menu item to be selected.
     *
     * @param child the child of the menu item that is selected;
     * currently <code>null</code> because the menu item has not children
     */
    public void setMenuSelectedChild(MenuElement child) {
    }

    /**
     * Returns the indent of the bullet/check
     *
     * @return the indent of the bullet/check
     */
    public int getNoIconInset() {
        return noIconInset;
    }

    /**
     * Sets the indent of the bullet/check
     *
     * @param indent the indent of the bullet/check
     */
    public void setNoIconInset(int indent) {
        // Unchanged values skip relayout and repaint.
        if (noIconInset == indent) {
            return;
        }
        noIconInset = indent;
        revalidate();
        repaint();
    }

    /**
     * Returns true if the menu item uses the menubar-style insets
     * (i.e. no indent)
     *
     * @return true if the menu item uses the menubar-style insets
     */
    public boolean getUseOriginalInsets() {
        // A child of a menu bar always uses the original insets, whatever the flag says.
        boolean usrInsets = useOriginalInsets;
        if (!useOriginalInsets) {
            Container parent = getParent();
            if ((parent != null) && (parent instanceof PMenuBar)) {
                usrInsets = true;
            }
        }

        return usrInsets;
    }

    /**
     * Allows setting menubar-style insets (i.e. with no indent)
     * for a particular menuitem.
     * Affects the insets for the duration the item is attached to the menu.
     * @param flag if <code>true</code> then the menu item has no indent
     */
    public void setUseOriginalInsets(boolean flag) {
        if (useOriginalInsets == flag) {
            return;
        }
        useOriginalInsets = flag;
        revalidate();
        repaint();
    }

    public Insets getInsets() {

        // getOriginalInsets builds a new Insets on every call, so changing margin here leaves the
        // border's own insets untouched.
        Insets margin = getOriginalInsets();

        if (!getUseOriginalInsets()) {
            int left = getNoIconInset();
            // Example: border insets (2,2,2,2), a plain item in a popup with no icon, text-icon
            // gap g and indent 16. The original insets are (2,7,2,7), and this returns (2, 7+g+16,
            // 2, 12). An item with an icon gets no left addition.
            margin.left += (getIcon() == null) ? getTextIconGap() + left : 0;
            margin.right += 5;
        }

        return margin;
    }

    /**
     * Returns the insets as defined by Border and the current margin.
     *
     * @return the insets of this PMenuItem without the icon indent
     */
    public Insets getOriginalInsets() {

        Insets b = super.getInsets();
        // A PMenu inside a PPopupMenu gets 16 extra on the right and every other item gets 5. The
        // left side always gains 5.
        int rightInset = ((this instanceof PMenu) &&
                          (getParent() instanceof PPopupMenu)) ? 16 : 5;

        return new Insets(b.top, b.left + 5, b.bottom, b.right + rightInset);
    }

    /**
     * Activation is inherited through the parent menu chain. An item with no parent menu is
     * inactive.
     */
    public boolean isMenuActivated() {
        if (getParentMenu() != null) {
            return getParentMenu().isMenuActivated();
        }
        return false;
    }

    // Returns whether the ui should paint the selected state or not.
    public boolean isMenuSelected() {
        // Painted as selected only while armed and pressed. This is suppressed while this item is
        // the drag-over target with a non-zero drag marker.
        MenuSelectionManager manager = MenuSelectionManager.getSharedInstance();
        return model.isArmed() && model.isPressed() &&
                      ((manager.getDraggedOverElement() != this) || (manager.getDragMarker() == 0));

    }

    public void setMenuActivated(boolean activated) {
    }

    /**
     * Fires <code>ActionEvent</code> using the <code>MenuItemModel</code>.
     *
     */
    public void fireActionPerformed() {
        ((MenuItemModel) model).fireActionPerformed(
                   new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                                   getActionCommand()));
    }

    // override PJComponent.processKeyEvent() processing for this component
    // to consume arrow keys in order to disable the default traversal behavior
    protected void processKeyEvent(KeyEvent e) {
        int keyCode = e.getKeyCode();
        // Both casts assume the container implements MenuElement and MenuMovement. With no parent,
        // or an already consumed event, the superclass never sees the event.
        MenuElement parent = (MenuElement) getParent();

        MenuMovement parentComp = (MenuMovement) parent;
        if (parentComp == null || e.isConsumed()) {
            return;
        }

        MenuElement el = (MenuElement) parentComp;
        // While the menu is inactive, keys get default processing with no menu navigation.
        if (!el.isMenuActivated()) {
            super.processKeyEvent(e);
            return;
        }

        // Navigation acts on KEY_PRESSED only. Other event IDs pass through untouched.
        if (e.getID() == KeyEvent.KEY_PRESSED) {
            if (keyCode == KeyEvent.VK_ESCAPE) {
                parentComp.closePopup();
                e.consume();
            }
            else if (keyCode == KeyEvent.VK_UP) {
                parentComp.selectUp();
                e.consume();
            }
            else if (keyCode == KeyEvent.VK_DOWN) {
                parentComp.selectDown();
                e.consume();
            }
            else if (keyCode == KeyEvent.VK_LEFT) {
                parentComp.selectLeft();
                e.consume();
            }
            else if (keyCode == KeyEvent.VK_RIGHT) {
                parentComp.selectRight();
                e.consume();
            }
            else if (keyCode == KeyEvent.VK_ENTER) {
                parentComp.enterAction();
                e.consume();
            }
            else if (keyCode == KeyEvent.VK_TAB) {
                // Tab is consumed and returns before the superclass, so it moves neither focus nor
                // selection.
                e.consume();
                return;
            }
            else if (keyCode == KeyEvent.VK_HOME) {
                // scroll if group parent
                if (parent instanceof PPopupMenu) {
                    ((PPopupMenu) parent).scrollItems(false, false, true);
                    e.consume();
                }
            }
            else if (keyCode == KeyEvent.VK_END) {
                // scroll if group parent
                if (parent instanceof PPopupMenu) {
                    ((PPopupMenu) parent).scrollItems(true, false, true);
                    e.consume();
                }
            }
            else if (keyCode == KeyEvent.VK_PAGE_UP) {
                // scroll if group parent
                if (parent instanceof PPopupMenu) {
                    ((PPopupMenu) parent).scrollItems(false, true, true);
                    e.consume();
                }
            }
            else if (keyCode == KeyEvent.VK_PAGE_DOWN) {
                // scroll if group parent
                if (parent instanceof PPopupMenu) {
                    ((PPopupMenu) parent).scrollItems(true, true, true);
                    e.consume();
                }
            }

        }
        // Every key, consumed or not, still reaches the superclass.
        super.processKeyEvent(e);
    }

    public KeyStroke getAccelerator() {
        return this.accelerator;
    }

    public void setAccelerator(KeyStroke keyStroke) {
        KeyStroke oldAccelerator = this.accelerator;
        if (oldAccelerator != null) {
            unregisterKeyboardAction(oldAccelerator);
        }

        if (keyStroke != null) {
            // A lowercase character is stored uppercase with the same modifiers and release flag,
            // e.g. 'a' becomes 'A'.
            if (Character.isLowerCase(keyStroke.getKeyChar())) {
                keyStroke = KeyStroke.getKeyStroke(Character.toUpperCase(keyStroke.getKeyChar()),
                                                    keyStroke.getModifiers(), keyStroke.isOnKeyRelease());
            }

            if (oldAccelerator != null) {
                unregisterKeyboardAction(oldAccelerator);
            }

            registerKeyboardAction(new AccelaratorListener(this), keyStroke, 2);

            // if it's deployed on an windowless platform
            // the accelrator should be registered here if the ancestor
            // is a PRootPane. In case the current menu item tree is not
            // hooked to a top-level component then the accelerators are
            // unregistered.
            Component ancestor = PComponentUtils.getTopLevelAncestor(this);
            if (ancestor != null) {
                if (ancestor.getPeer() == null) {
                    unregisterMenuBindings();
                }
                else {
                    registerMenuBindings();
                }
            }
            else {
                unregisterMenuBindings();
            }
        }
        // Null clears the accelerator: the old keystroke is unregistered and nothing new is
        // registered.
        this.accelerator = keyStroke;

        firePropertyChange("accelerator", oldAccelerator,
                           this.accelerator);
        revalidate();
        repaint();
    }

    /**
     * Overriding since the only way for mnemonics to fire in PMenu is to
     * register an action in the input map
     *
     * @param mnemonic the associated mnemonic
     */
    public void setMnemonic(char mnemonic) {
        super.setMnemonic(mnemonic);
    }

    /**
     * Overriding since the only way for mnemonics to fire in PMenu is to
     * register an action in the input map
     *
     * @param mnemonic the associated mnemonic
     */
    public void setMnemonic(int mnemonic) {
        // Zero unregisters the current keystroke and registers no new one.
        if (mnemonic == getMnemonic()) {
            return;
        }

        model.setMnemonic(mnemonic);
        if (mnemonicKey != null) {
            unregisterKeyboardAction(mnemonicKey);
            mnemonicKey = null;
        }

        if (mnemonic != 0) {
            // Letter key codes are uppercase in AWT, e.g. 'a' becomes 'A', which is VK_A.
            if (Character.isLowerCase((char)mnemonic)) {
                mnemonic = Character.toUpperCase((char)mnemonic);
            }
            KeyStroke keyStroke = KeyStroke.getKeyStroke(mnemonic, 0, true);
            // unregister previous to avoid being fired twice
            unregisterMenuMnemonicBindings();
            mnemonicKey = keyStroke;
            // if the component is already attached to
            // parent menu then register the action transparently
            if (getPeer() != null) {
                registerMenuBindings();
            }

        }
    }

    /**
     * Returns the class name, the text and the selected state of the menu item.
     *
     * @return string representation of the menu item
     */
    public String toString() {
        String superString = getClass().getName();
        StringBuffer buffer = new StringBuffer(superString);
        buffer.append("[Text: ").append(getText()).append(", selected: ").append(
                this.isSelected()).append("]");
        return buffer.toString();
    }

    /**
     * Processes Mouse Event when the Mouse is over the component.  This is
     * called before any component-specific actions for the event type,
     * and is equivalent to using a <code>MouseListener</code> with this
     * component.
     *
     * @param event the mouse event to be processed
     */
    public void processManagedMouseEvent(MouseEvent event) {
        // if mouse moved over the component it should be activated
        int id = event.getID();
        MenuElement parent = (MenuElement) getParent();

        if (parent == null || event.isConsumed()) {
            return;
        }

        MenuSelectionManager manager = MenuSelectionManager.getSharedInstance();

        if (id == MouseEvent.MOUSE_ENTERED) {
            // During a drag, entering updates the drop position from the pointer using the
            // half-item marker.
            if (manager.getDraggedElement() != null) {
                manager.updateElementDrag(event, this,
                                          getDragMarkerForPoint(event.getPoint()));
                //repaint only the parent as there is no desire for this menu item to appear
                //as focused
                getParent().repaint();
            }

            // Selection follows the pointer only when the parent is activated and this item is
            // enabled.
            if (!parent.isMenuActivated() || !isEnabled()) {
                return;
            }

            if (parent.getMenuSelectedChild() != this) {
                parent.setMenuSelectedChild(this);
            }
            setMenuVisible(true);
            fireMenuSelected();
            return;
        }
        else if (id == MouseEvent.MOUSE_EXITED) { // Handle MOUSE_EXITED event
            if (manager.getDraggedElement() != null) {
                manager.exitElementDrag(event, this);
                //repaint only the parent as there is no desire for this menu item to appear
                //as focused
                getParent().repaint();
            }

            if (!parent.isMenuActivated() || !isEnabled()) {
                return;
            }
            // The parent's selection is cleared only when it still points at this item. A
            // selection of another child is kept.
            if (parent.getMenuSelectedChild() == this) {
                parent.setMenuSelectedChild(null);
            }
            setMenuVisible(false);
            fireMenuDeselected();
            return;
        }
        else if (id == MouseEvent.MOUSE_PRESSED) { // Handle MOUSE_PRESSED event
            // A click on an inactive menu activates the parent first, so the later selection logic
            // applies.
            if (!parent.isMenuActivated()) {
                // this means that the user clicked directly on a menu item and the parent menu
                // is not activated, so it should be done first
                parent.setMenuActivated(true);

            }

            if (isMenuVisible()) {
                // menu is visible so a popup has been opened by penetrating it
                setMenuVisible(true); // it's set to be visible because there was no mouse
                // enter to do so
            }


            // Ctrl+press starts dragging this item instead of selecting it.
            if (event.isControlDown()) {
                manager.startElementDrag(event, this,
                                         getDragMarkerForPoint(event.getPoint()));
                //repaint only the parent as there is no desire for this menu item to appear
                //as focused
                getParent().repaint();
            }
            return;
        }
        else if (id == MouseEvent.MOUSE_RELEASED) { // Handle MOUSE_RELEASED
            // Releasing ends a drag without firing the action.
            if (manager.getDraggedElement() != null) {
                manager.stopElementDrag(event, this);
                //repaint only the parent as there is no desire for this menu item to appear
                //as focused
                getParent().repaint();
            }
            else {
                if (!isEnabled()) {
                    return;
                }

                parent.fireActionPerformed();
            }
            return;
        }
        else if (id == MouseEvent.MOUSE_MOVED) { // Handle MOUSE_MOVED event
            if (!parent.isMenuActivated() || !isEnabled()) {
                return; // if menu bar not activated then do nothing
            }

            // if menu item is selected then should stay in this state,
            // otherwise should be selected
            if (!isMenuSelected() && (parent.getMenuSelectedChild() != this)) {
                parent.setMenuSelectedChild(this);
                setMenuSelected(true); // Penetrate only if it's not penetrated

            }
        }
    }

    // override AbstractButton implementation of this empty method
    public boolean shouldSelect() {
        return true;
    }

    /**
     * Both flags are set before setMenuVisible runs, so that call finds them already set and skips
     * its own transition and the popup container repaint. Deselecting clears them first for the
     * same reason.
     */
    public void setMenuSelected(boolean selected) {
        model.setPressed(selected);
        model.setArmed(selected);
        setMenuVisible(selected);
        if (selected) {
            fireMenuSelected();
        }
        else {
            fireMenuDeselected();

        }
    }

    /**
     * The property can be used for performing some processing of the input
     * KeyEvents when the menu is activated.
     *
     * Modify the KeyEvent state but do not consume the event.
     *
     * @param event the event to be processed
     */
    public void processManagedKeyEvent(KeyEvent event) {
    }

    // Returns true if all of this PMenuItem's ancestors, except the
    // top-level one, are showing.
    protected boolean isParentShowing() {
        // The top-level ancestor's own showing state is never checked. An item with no parent
        // counts as showing.
        boolean isShowing = true;
        Component component = getParent();
        while (component != null && isShowing) {
            Component next = component.getParent();
            if (next != null) {
                isShowing = component.isShowing();
            }
            component = next;
        }
        return isShowing;
    }

    /**
     * @see com.zalnoren.pgui.MenuElement#registerMenuBindings()
     */
    public void registerMenuBindings() {
        registerBindings();
        registerMultiBindings();
    }

    /**
     * @see com.zalnoren.pgui.MenuElement#unregisterMenuBindings()
     */
    public void unregisterMenuBindings() {
        unregisterBindings();
        unregisterMultiBindings();
    }


    /**
     * Registers bindings of the components mnemonics.
     * This must be called only from PMenu and PMenuBar and only if their
     * peer is not <code>null</code>.
     *
     */
    public void registerMenuMnemonicBindings() {
        if (mnemonicKey != null) {
            // action will be bind to the very key
            // it's used very much like PLabel from the point of view of dispatching actions
            // to the nodes that have a specified mnemonic character
            if (mnemonicListener == null) {
                mnemonicListener = new MnemonicListener(this);
            }
            // One listener per item is created lazily and reused on every registration.
            registerKeyboardAction(mnemonicListener, mnemonicKey, 2);
        }
    }

    /**
     * Unregisters bindings of the components mnemonics.
     * This must be called only from PMenu and PMenuBar and only if their
     * peer is not <code>null</code>.
     *
     */
    public void unregisterMenuMnemonicBindings() {
        if (mnemonicKey != null) {
            unregisterKeyboardAction(mnemonicKey);
        }
    }

    protected void processFocusEvent(FocusEvent e) {
        // Focus gain is dropped while the parent menu is inactive. Focus loss is always processed.
        if ((e.getID() == FocusEvent.FOCUS_GAINED) && (getParentMenu() != null)
                && !getParentMenu().isMenuActivated()) {
            // the focus is not taken while the parent menu is not activated
            return;
        }
        super.processFocusEvent(e);
    }

    /**
     * Returns the multiple keystrokes accelerator for this menu item.
     *
     * @return multiple keystrokes accelerator for this menu item
     */
    public KeyStroke[] getMultiAccelerator() {
        return multiAccelerator;
    }

    /**
     * Sets the multiple keystrokes accelerator for this menu item.
     *
     * @param keyMArray the multiple keystrokes accelerator to be set for this menu item
     */
    public void setMultiAccelerator(KeyStroke[] keyMArray) {
        KeyStroke[] oldAccelerator = multiAccelerator;
        // The old action must be unregistered and reset before it is replaced, or its partial
        // keystroke sequence would linger.
        if (multiAcceleratorAction != null) {
            // this previous action must be also removed, both from the components
            // action map and from the top-level object in order to make sure
            // that it's not already added to the map through the component
            // itself
            unregisterMultiAction(multiAcceleratorAction);
            multiAcceleratorAction.resetState();
        }

        KeyStroke[] strokes = null;
        // A null or empty array removes the old action and registers nothing new. The argument is
        // still stored and reported.
        if ((keyMArray != null) && (keyMArray.length > 0)) {
            int len = keyMArray.length;
            strokes = new KeyStroke[len];
            KeyStroke key;
            for (int i = 0; i < len; i++) {
                key = keyMArray[i];
                // Throwing here leaves the previous multi accelerator unregistered and the field
                // unchanged.
                if (key == null) {
                    throw new IllegalArgumentException(
                            "All keystrokes of the multi accelerator must be non-null!");
                }
                // The listener gets its own copy of the strokes. The field set below keeps the
                // caller's array.
                strokes[i] = key;
            }

            multiAcceleratorAction = new MultiAccelaratorListener(strokes, this);
            // registers the new action listener with top-level ancestors
            registerMultiAction(multiAcceleratorAction);

            // if it's deployed on an windowless platform
            // the accelrator should be registered here if the ancestor
            // is a PRootPane. In case the current menu item tree is not
            // hooked to a top-level component then the accelerators are
            // unregistered
            Component ancestor = PComponentUtils.getTopLevelAncestor(this);
            if (ancestor != null) {
                if (ancestor.getPeer() == null) {
                    unregisterMenuBindings();
                }
                else {
                    registerMenuBindings();
                }
            }
            else {
                unregisterMenuBindings();
            }
        }

        multiAccelerator = keyMArray;

        firePropertyChange("multiAccelerator", oldAccelerator,
                           multiAccelerator);
        revalidate();
        repaint();
    }

    /**
     * Returns the text that should be painted in the accesorial spot of the menu design
     *
     * @return the text that should be painted in the accesorial spot of the menu design
     */
    public String getAcceleratorText() {
        // Builds the multi accelerator, then the plain one. A modifier prefix is written only when
        // it differs from the previous stroke's. Example: multi [Ctrl+K, Ctrl+C], delimiter "+",
        // multiple delimiter ", ", accelerator Ctrl+S, modifier text Ctrl, gives "Ctrl+K+C,
        // Ctrl+S".
        StringBuffer buf = new StringBuffer();
        boolean added = false;
        if ((multiAccelerator != null) && (multiAccelerator.length > 0)) {
            int len = multiAccelerator.length;
            KeyStroke k;
            int m, old = -1;
            String delim = getDelimiter();
            if (len > 0) {
                added = true;
            }

            for (int i = 0; i < len; i++) {
                k = multiAccelerator[i];
                m = k.getModifiers();
                if (m > 0) {
                    if (old != m) {
                        buf.append(KeyEvent.getKeyModifiersText(m));
                        buf.append(delim);
                    }
                }
                buf.append(KeyEvent.getKeyText(k.getKeyCode()));
                // A stroke without modifiers sets old to 0, so the next stroke with modifiers
                // writes its prefix again.
                old = m;
                if (i < len - 1) {
                    buf.append(delim);
                }
            }
        }

        KeyStroke accel = getAccelerator();
        if (accel != null) {
            if (added) {
                buf.append(getMultipleDelimiter());
            }
            int mm = accel.getModifiers();
            if (mm > 0) {
                buf.append(KeyEvent.getKeyModifiersText(mm));
                buf.append(getDelimiter());
            }
            buf.append(KeyEvent.getKeyText(accel.getKeyCode()));
        }

        return buf.toString();
    }

    /**
     * Returns the delimiter between two accelerators.
     *
     * @return the delimiter between two accelerators
     */
    public String getDelimiter() {
        return delimiter;
    }

    /**
     * Sets the delimiter between two accelerators.
     *
     * @param delimiter the delimiter between two accelerators.
     */
    public void setDelimiter(String delimiter) {
        String oldDelimiter = this.delimiter;
        this.delimiter = delimiter;
        firePropertyChange(DELIMITER_CHANGED, oldDelimiter, delimiter);
        revalidate();
        repaint();
    }

    /**
     * Get the delimiter between multiple accelerators and the common accelerator of this
     * component.
     *
     * @return the delimiter between multiple accelerators and the common accelerator of
     * this component
     */
    public String getMultipleDelimiter() {
        return multipleDelimiter;
    }

    /**
     * Sets the delimiter between multiple accelerators and the common accelerator of this
     * component.
     *
     * @param delimiter the delimiter between multiple accelerators and the common accelerator
     * of this component.
     */
    public void setMultipleDelimiter(String delimiter) {
        String oldDelimiter = this.multipleDelimiter;
        this.multipleDelimiter = delimiter;
        firePropertyChange(MULTIPLE_DELIMITER_CHANGED, oldDelimiter, delimiter);
        revalidate();
        repaint();
    }

    /**
     * Indicates whether this button should paint itself.
     *
     * @return true if this button instructs the parent to paint it.
     * Returns false if this button doesn't instruct the parent to paint it.
     */
    public boolean isOpaque() {
        // The background is painted only while the item shows as selected.
        return isMenuSelected();
    }

    /**
     * Returns the font used for painting the accelerator text.
     *
     * @return the font used for painting the accelerator text
     */
    public Font getAcceleratorFont() {
        return acceleratorFont;
    }

    /**
     * Sets the font used for painting the accelerator text to the specified
     * <code>font</code>.
     *
     * @param f the font used for painting the accelerator text
     */
    public void setAcceleratorFont(Font f) {
        // This is an identity test, so an equal but distinct font still fires a change.
        if (f != acceleratorFont) {
            Font oldFont = acceleratorFont;
            acceleratorFont = f;
            firePropertyChange(ACCELERATOR_FONT, oldFont, f);
            repaint();
        }
    }

    /**
     * Returns the accelerator foreground color used for painting the accelerator text.
     *
     * @return the accelerator foreground color used for painting the accelerator text
     */
    public Color getAcceleratorForeground() {
        return acceleratorForeground;
    }

    /**
     * Sets the accelerator foreground color used for painting the accelerator text
     * to the specified <code>color</code>.
     *
     * @param c the accelerator foreground color used for painting the accelerator text
     */
    public void setAcceleratorForeground(Color c) {
        if (acceleratorForeground != c) {
            Color oldColor = acceleratorForeground;
            acceleratorForeground = c;
            firePropertyChange(ACCELERATOR_FOREGROUND, oldColor, c);
            repaint();
        }
    }

    /**
     * Returns the accelerator foreground color used for painting the accelerator text
     * when selected.
     *
     * @return the accelerator foreground color used for painting the accelerator text when selected
     */
    public Color getAcceleratorSelectedForeground() {
        return acceleratorSelectedForeground;
    }

    /**
     * Sets the accelerator foreground color used for painting the accelerator
     * text when selected to the specified <code>color</code>.
     *
     * @param c the accelerator foreground color used for painting the accelerator
     * text when selected
     */
    public void setAcceleratorSelectedForeground(Color c) {
        if (acceleratorSelectedForeground != c) {
            Color oldColor = acceleratorSelectedForeground;
            acceleratorSelectedForeground = c;
            firePropertyChange(ACCELERATOR_SELECTED_FOREGROUND, oldColor, c);
            repaint();
        }
    }

    /**
     * @see com.zalnoren.pgui.AbstractButton#paintBorder(Graphics)
     */
    protected void paintBorder(Graphics g) {
        // paint the border if not dragged over, or if the drag border
        // is to be painted
        if ((MenuSelectionManager.getSharedInstance().getDraggedOverElement() != this) ||
                isDragBorderPainted()) {
            super.paintBorder(g);
        }
    }

    /**
     * Indicates whether the drag border, which is painted over the components
     * border when any of the menu elements is dragged over this button,
     * should be painted.
     *
     * @return <code>true</code> if the drag border should be painted,
     * <code>false</code> if the default button's border is to be painted.
     */
    public boolean isDragBorderPainted() {
        return false;
    }

    /**
     * Returns the drag marker corresponding to the specified point location.
     *
     * @param p a point location
     * @return <code>0</code> if the point is <code>null</code>,
     * <code>-1</code> if the point is in the first half of the item
     * (left half in a menu bar, top half otherwise) and <code>1</code>
     * if it is in the second half
     */
    public int getDragMarkerForPoint(Point p) {
        if (p == null) {
            return 0;
        }

        if (getParent() instanceof PMenuBar) {
            // Example: width 100, x=50 gives 1 and x=49 gives -1. A menu bar splits left and
            // right; every other container splits by height.
            if (p.x >= _bounds.width / 2) {
                return 1;
            }
            return -1;
        }

        if (p.y >= _bounds.height / 2) {
            return 1;
        }

        return -1;
    }

    /**
     * Adds a <code>MenuListener</code> to the menu.
     *
     * @param l the listener to be added
     * @see MenuListener
     */
    public void addMenuListener(MenuListener l) {
        // Menu listeners share listenerList, keyed by the MenuListener class.
        listenerList.add(menuListenerClass != null? menuListenerClass : (menuListenerClass = AbstractButton.class$("com.zalnoren.pgui.event.MenuListener")),
                         l);
    }

    /**
     * Removes a <code>MenuListener</code> from the menu.
     *
     * @param l the listener to be removed
     * @see MenuListener
     */
    public void removeMenuListener(MenuListener l) {
        listenerList.remove(menuListenerClass != null? menuListenerClass : (menuListenerClass = AbstractButton.class$("com.zalnoren.pgui.event.MenuListener")),
                            l);
    }

    /**
     * Fire <code>menuSelected</code> to interested listeners that the
     * menu is getting selected (made visible).
     *
     */
    protected void fireMenuSelected() {
        // One MenuEvent per item, with this as source, is reused for every notification.
        if (menuEvent == null) {
            menuEvent = new MenuEvent(this);
        }

        Object [] listeners = listenerList.getListenerList();
        // Entries come in (class, listener) pairs and are walked backwards, so the last added
        // listener is notified first.
        for (int i = listeners.length-2; i >= 0; i-=2) {
            if (listeners[i]==(menuListenerClass != null? menuListenerClass : (menuListenerClass = AbstractButton.class$("com.zalnoren.pgui.event.MenuListener")))) {
                ((MenuListener)listeners[i+1]).menuSelected(menuEvent);
            }
        }

        // notify manager
        MenuSelectionManager.getSharedInstance().fireMenuSelected(menuEvent);
    }

    /**
     * Fire <code>menuDeselected</code> to interested listeners that
     * the menu is getting deselected.
     *
     */
    protected void fireMenuDeselected() {
        if (menuEvent == null) {
            menuEvent = new MenuEvent(this);
        }

        Object [] listeners = listenerList.getListenerList();
        for (int i = listeners.length-2; i >= 0; i-=2) {
            if (listeners[i]==(menuListenerClass != null? menuListenerClass : (menuListenerClass = AbstractButton.class$("com.zalnoren.pgui.event.MenuListener")))) {
                ((MenuListener)listeners[i+1]).menuDeselected(menuEvent);
            }
        }

        // notify manager
        MenuSelectionManager.getSharedInstance().fireMenuDeselected(menuEvent);
    }

    /**
     * Fire <code>menuCanceled</code> to interested listeners that the
     * menu is getting canceled (made invisible).
     *
     */
    protected void fireMenuCanceled() {
        if (menuEvent == null) {
            menuEvent = new MenuEvent(this);
        }

        Object [] listeners = listenerList.getListenerList();
        for (int i = listeners.length-2; i >= 0; i-=2) {
            if (listeners[i]==(menuListenerClass != null? menuListenerClass : (menuListenerClass = AbstractButton.class$("com.zalnoren.pgui.event.MenuListener")))) {
                ((MenuListener)listeners[i+1]).menuCanceled(menuEvent);
            }
        }

        // notify manager
        MenuSelectionManager.getSharedInstance().fireMenuCanceled(menuEvent);
    }
}
