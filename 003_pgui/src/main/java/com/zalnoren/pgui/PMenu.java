package com.zalnoren.pgui;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * A menu: a menu item that opens a pop-up menu holding its items. In a menu bar the pop-up
 * opens below the menu, in another pop-up it opens at the right side. The items added to the
 * menu go to its pop-up.
 */
public class PMenu extends PMenuItem {

	/**
	 * The pop-up holding the items of this menu.
	 */
	protected PPopupMenu popup;

	/**
	 * Whether the accelerator of this menu fires its action listeners.
	 */
	protected boolean menuActionEnabled = false;

	private static final String uiKey = "MenuUI";

	/**
	 * Creates a menu without text.
	 */
	public PMenu() {
		this(null, null);
	}

	/**
	 * Creates a menu with the given text.
	 *
	 * @param text the text of the menu
	 */
	public PMenu(String text) {
		this(text, null);
	}

	/**
	 * Creates a menu with the given text and icon.
	 *
	 * @param text the text of the menu
	 * @param icon the icon of the menu
	 */
	public PMenu(String text, Icon icon) {
		super(text, icon);
		popup = new PPopupMenu();
		popup.pmenuParent = this;
	}

	/**
	 * Adds a component to the pop-up of this menu.
	 */
	public Component add(Component c) {
		return popup.add(c);
	}

	/**
	 * Adds a new menu item with the given text.
	 *
	 * @param text the text of the new item
	 * @return the new item
	 */
	public PMenuItem add(String text) {
		PMenuItem item = new PMenuItem(text);
		popup.add(item);
		return item;
	}

	/**
	 * Adds a separator at the end of the menu.
	 */
	public void addSeparator() {
		popup.addSeparator();
	}

	/**
	 * Inserts a component into the pop-up at the given index.
	 */
	public void insert(Component c, int index) {
		popup.add(c, index);
	}

	/**
	 * Inserts a separator at the given index.
	 */
	public void insertSeparator(int index) {
		popup.add(new PPopupMenu.Separator(), index);
	}

	/**
	 * Removes the component from the pop-up.
	 */
	public void remove(Component c) {
		popup.remove(c);
	}

	/**
	 * Removes the item at the given index.
	 */
	public void remove(int index) {
		popup.remove(index);
	}

	/**
	 * Removes all the items.
	 */
	public void removeAll() {
		popup.removeAll();
	}

	/**
	 * Returns the item at the given index.
	 */
	public Component getItem(int index) {
		return popup.getItem(index);
	}

	/**
	 * Returns the number of items.
	 */
	public int getItemCount() {
		return popup.getItemCount();
	}

	/**
	 * Returns the pop-up of this menu.
	 */
	public PPopupMenu getPopup() {
		return popup;
	}

	/**
	 * Returns the pop-up of this menu.
	 */
	public PPopupMenu getPopupMenu() {
		return popup;
	}

	/**
	 * Returns whether the accelerator of this menu fires its action listeners.
	 */
	public boolean getMenuActionEnabled() {
		return menuActionEnabled;
	}

	/**
	 * Fires the action event of this menu itself, closing the open menus first.
	 */
	public void fireMenuActionPerformed() {
		MenuElement root = getParentMenu();
		if (root != null) {
			root.setMenuActivated(false);
		}
		fireActionPerformed();
	}

	/**
	 * @return a String that specifies the name of the L&F class that renders this component.
	 */
	public String getUIKey() {
		return uiKey;
	}

	/**
	 * A menu always has a pop-up to expand.
	 */
	public boolean isMenuExpandable() {
		return true;
	}

	/**
	 * A menu counts as activated while its pop-up is showing, not whenever its bar is, so the
	 * menu border draws a menu raised only while it is selected or open.
	 */
	public boolean isMenuActivated() {
		return isMenuVisible();
	}

	/**
	 * Returns whether the pop-up is showing.
	 */
	public boolean isMenuVisible() {
		return popup != null && popup.isMenuVisible();
	}

	/**
	 * A press opens the menu and makes a menu bar show its selected menu, or closes an open menu
	 * of a bar that shows it already. Leaving the menu keeps the pop-up open, so the pointer can
	 * move into it.
	 */
	public void processManagedMouseEvent(MouseEvent event) {
		int id = event.getID();
		MenuElement parent = (MenuElement)getParent();
		if (parent == null || event.isConsumed()) {
			return;
		}
		if (id == MouseEvent.MOUSE_PRESSED && !event.isControlDown() && isEnabled()) {
			if (parent instanceof PMenuBar && isMenuVisible() && parent.shouldSelect()) {
				parent.setMenuActivated(false);
			} else {
				if (!parent.isMenuActivated()) {
					parent.setMenuActivated(true);
				}
				parent.setMenuSelected(true);
				parent.setMenuSelectedChild(this);
				setMenuSelected(true);
			}
			event.consume();
		} else if (id == MouseEvent.MOUSE_EXITED) {
			MenuSelectionManager manager = MenuSelectionManager.getSharedInstance();
			if (manager.getDraggedElement() != null) {
				manager.exitElementDrag(event, this);
				getParent().repaint();
			}
		} else {
			super.processManagedMouseEvent(event);
		}
	}

	/**
	 * In a menu bar the pop-up opens on selection only while the bar shows its selected menu
	 * (after a press, Enter, Up or Down); else, as after Alt or Escape, the menu is only
	 * highlighted.
	 */
	public void setMenuSelected(boolean selected) {
		if (selected && getParent() instanceof PMenuBar && !((PMenuBar) getParent()).shouldSelect()) {
			super.setMenuVisible(true);
			fireMenuSelected();
			return;
		}
		super.setMenuSelected(selected);
	}

	/**
	 * Registers the bindings of this menu and of its items.
	 */
	public void registerMenuBindings() {
		super.registerMenuBindings();
		popup.registerMenuBindings();
	}

	/**
	 * Unregisters the bindings of this menu and of its items.
	 */
	public void unregisterMenuBindings() {
		super.unregisterMenuBindings();
		popup.unregisterMenuBindings();
	}

	/**
	 * Showing arms the menu and opens its pop-up below it in a menu bar, else at its right side;
	 * hiding closes the pop-up.
	 */
	public void setMenuVisible(boolean visible) {
		if (!visible) {
			popup.setMenuVisible(false);
			return;
		}
		if (!isParentShowing() || !isEnabled()) {
			return;
		}
		super.setMenuVisible(true);
		if (!popup.isMenuVisible()) {
			popup.pmenuParent = this;
			popup.setParentMenu(getParentMenu());
			boolean inBar = getParent() instanceof PMenuBar;
			popup.show(this, inBar ? 0 : getWidth(), inBar ? getHeight() : 0);
		}
	}
}
