/*
 * Implements a menu bar container that holds menu items, plus extra leading and trailing
 * components, and drives keyboard navigation, activation and scrolling across them. All children
 * share one container list, so every add, remove and lookup converts between item indices and
 * container indices using the arrow-button count and the two side lists. Keyboard moves walk a
 * ring: leading components, then items, then trailing components, tracked by three cursor indices
 * that setMenuSelectedChild keeps in step. When the bar is narrower than its preferred width, two
 * arrow buttons appear; their listener's timer repeatedly calls scrollItemsTo, which shifts the
 * visible window. Activation hooks into the shared popup manager's active popup and the focus
 * manager.
 */
package com.zalnoren.pgui;

import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ChangeListener;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Children sit in one container list in this order: the two arrow buttons at positions 0 and 1,
 * then trailingComponents, then leadingComponents, then the ordinary items. Item indices in the
 * public methods are relative to the start of that last block. For example, with one trailing and
 * two leading components, item 0 is container index 2 + 1 + 2 = 5.
 */
public class PMenuBar extends PComponent implements MenuElement, MenuElementHolder, MenuMovement {

	/**
	 * Element currently highlighted by keyboard or selection; it may be an item, a leading
	 * component or a trailing component. It is changed through setMenuSelectedChild so that the
	 * cursor indices stay consistent with it.
	 */
	protected MenuElement selectedChild;

	/**
	 * Set only through setMenuActivated; while false, any selected child is cleared there.
	 */
	protected boolean isActivated;

	protected AbstractButton increaseButton;
	
	protected AbstractButton decreaseButton;

	/**
	 * When true, a scroll pins firstVisibleItem; when false, it pins the last visible item.
	 * evaluateButtons reads it to decide which arrow can still move.
	 */
	protected boolean alignByFirst = true;

	protected int firstVisibleItem = 0;

	/**
	 * Starts unbounded, so no scroll window applies until setVisibleItemCount narrows it.
	 */
	protected int visibleItemCount = Integer.MAX_VALUE;

	/**
	 * Number of arrow buttons at the front of the child list, which is why addButtons inserts at 0
	 * and 1; every index conversion adds this value.
	 */
	protected int componentOffset = 2;

	protected boolean scrolling;

	/**
	 * Kept in the same order as their block in the container, so a vector position plus
	 * componentOffset gives the container index.
	 */
	protected Vector trailingComponents;

	/**
	 * Their block follows the trailing block, so container index = componentOffset +
	 * trailingComponents.size() + position.
	 */
	protected Vector leadingComponents;
	
	/**
	 * Keyboard cursor into the items, or -1 when the selection is outside the items or the bar is
	 * deactivated.
	 */
	private int keyActionsIndex;

	private boolean consume = false;
	
	private static final String uiKey = "MenuBarUI";

	private Class internalFrameClass;
	
	/**
	 * Set by the keyboard actions that open or drill into a child and cleared when the bar closes;
	 * exposed through shouldSelect().
	 */
	private boolean shouldSelect;

	/**
	 * While false, the layout and repaint overrides below drop their calls, so a batch of
	 * structural changes can be made without a relayout after each one.
	 */
	boolean doValidation = true;
	
	/**
	 * Position of the selected trailing component, or -1; written by checkTrailing and
	 * setMenuSelectedChild.
	 */
	private int trailingIndex = -1;
	
	/**
	 * Position of the selected leading component, or -1; written by checkLeading and
	 * setMenuSelectedChild.
	 */
	private int leadingIndex = -1;
	
	/**
	 * Focus owner captured when the bar activates, and cleared on deactivation.
	 */
	private Component oldFocused = null;

	public PMenuBar() {
		// If loading fails, internalFrameClass stays null and rootParentFocusing then accepts any
		// RootPaneContainer ancestor.
		try {
			internalFrameClass = Class.forName("com.zalnoren.pgui.PInternalFrame");
		} catch (Throwable t) {
			//Do nothing
		}

		decreaseButton = new SoftButton(this, 7);
		increaseButton = new SoftButton(this, 3);

		// The buttons must be in place before anything else is added, because every later index
		// calculation assumes componentOffset children at the front.
		addButtons();
		alignByFirst = true;
		
		firstVisibleItem = 0;
		
		setUnregistersOnRemove(false);
		
		trailingComponents = new Vector(3);
		leadingComponents = new Vector(1);

		updateUI();

		shouldSelect = false;
	}

	private void addButtons() {
		decreaseButton.setVisible(false);
		increaseButton.setVisible(false);

		// calls the addImpl of the super because otherwise it throws an exception
		super.addImpl(decreaseButton, null, 0);
		super.addImpl(increaseButton, null, 1);
	}

	/**
	 * Only MenuElements are accepted as items. A negative index appends after the last item;
	 * otherwise the item index is shifted past the buttons and side lists. For example, with
	 * offset 2, one trailing and one leading component, index 0 lands at container index 4.
	 */
	protected void addImpl(Component comp, Object constraints, int index) {
		if (!(comp instanceof MenuElement))
			throw new IllegalStateException("Only components implementing MenuElement interface can be added.");

		synchronized (getTreeLock()) {
			super.addImpl(
				comp,
				constraints,
				(index < 0) ? getItemCount() + componentOffset + trailingComponents.size() + leadingComponents.size() : index
						+ componentOffset + trailingComponents.size() + leadingComponents.size());
		}

		// Bindings are registered here only when the bar is already displayable; otherwise
		// addNotify registers them for all items later.
		if (PMenuBar.this.isDisplayable()) {
			((MenuElement) comp).registerMenuBindings();
		}
	}

	public PMenuItem addItem(String ttl) {
		PMenuItem itm = new PMenuItem(ttl);
		add(itm);
		return itm;
	}

	public void addLeadingComponent(Component comp) {
		if (comp == null)
			return;

		synchronized (getTreeLock()) {
			leadingComponents.addElement(comp);
			// After the element is added, size() - 1 is its position, so it goes at the end of the
			// leading block.
			super.addImpl(comp, null, componentOffset + trailingComponents.size() + leadingComponents.size() - 1);
		}

		updateMenuBar();
	}

	public PMenu addMenu(String ttl) {
		PMenu menu = new PMenu(ttl);
		add(menu);
		updateLayout();
		return menu;
	}

	public void addNotify() {
		super.addNotify();
		registerMenuBindings();
	}

	public void addTrailingComponent(Component comp) {
		if (comp == null)
			return;

		synchronized (getTreeLock()) {
			trailingComponents.addElement(comp);
			// Appends at the end of the trailing block, just before the leading block begins.
			super.addImpl(comp, null, componentOffset + trailingComponents.size() - 1);
		}

		updateMenuBar();
	}
	
	/**
	 * Scans leadingComponents from index in the given direction for the first enabled, visible
	 * MenuElement, and records its position in leadingIndex. If the start is out of range or
	 * nothing qualifies, leadingIndex becomes -1 and null is returned, which tells the caller to
	 * fall through to the next region.
	 */
	private MenuElement checkLeading(int index, boolean forward) {
		int size = leadingComponents.size();
		if (index < 0 || index >= size) {
			leadingIndex = -1;
			return null;
		}
		synchronized (getTreeLock()) {
			for (int i = index; ((forward) ? (i < size) : (i >= 0)); i += ((forward) ? 1 : -1)) {
				Component comp = (Component) leadingComponents.elementAt(i);
				if (comp instanceof MenuElement && comp.isEnabled() && comp.isVisible()) {
					leadingIndex = i;
					return (MenuElement) comp;
				}
			}
		}
		leadingIndex = -1;
		return null;
	}
	
	/**
	 * Same scan as checkLeading, over trailingComponents, recording the result in trailingIndex.
	 */
	private MenuElement checkTrailing(int index, boolean forward) {
		int size = trailingComponents.size();
		if (index < 0 || index >= size) {
			trailingIndex = -1;
			return null;
		}
		synchronized (getTreeLock()) {
			for (int i = index; ((forward) ? (i < size) : (i >= 0)); i += ((forward) ? 1 : -1)) {
				Component comp = (Component) trailingComponents.elementAt(i);
				if (comp instanceof MenuElement && comp.isEnabled() && comp.isVisible()) {
					trailingIndex = i;
					return (MenuElement) comp;
				}
			}
		}
		trailingIndex = -1;
		return null;
	}

	/**
	 * Closes one level. If the selected child is a menu whose popup is open, only the popup is
	 * hidden, and the bar becomes the active popup again so that the next close deactivates the
	 * bar. In every other case the bar is deactivated at once.
	 */
	public void closePopup() {
		MenuElement menuElement = getMenuSelectedChild();
		if (menuElement != null) {
			if (menuElement instanceof PMenu) {
				if (menuElement.isMenuVisible()) {
					menuElement.setMenuVisible(false);
					PopupManagerImpl.getDefaultManager().setActivePopup(this);
					shouldSelect = false;
				} else {
					setMenuActivated(false);
				}
			} else {
				setMenuActivated(false);
			}
		}
	}

	public void deselectChild() {
		MenuElement menuElement = getMenuSelectedChild();
		if (menuElement != null) {
			menuElement.setMenuActivated(false);
			setMenuSelectedChild(null);
		}
	}

	/**
	 * For a menu, the popup is opened and its first entry is selected. Any other element is fired
	 * as an action, which also deactivates the bar.
	 */
	public void enterAction() {
		MenuElement menuElement = getMenuSelectedChild();
		if (menuElement != null) {
			if (menuElement instanceof PMenu) {
				shouldSelect = true;
				menuElement.setMenuSelected(true);
				((PMenu) menuElement).getPopup().selectFirst();
			} else {
				fireActionPerformed();
				shouldSelect = false;
			}
		}
	}

	/**
	 * Example: 10 items, firstVisibleItem 7, visibleItemCount 3, alignByFirst false gives 7 + 3 >=
	 * 10, so the increase arrow is disabled. The decrease arrow is disabled only at item 0 with
	 * the first item pinned.
	 */
	protected void evaluateButtons() {
		decreaseButton.setEnabled(!(firstVisibleItem == 0 && alignByFirst));
		increaseButton.setEnabled(!(firstVisibleItem + visibleItemCount >= getItemCount() && !alignByFirst));
	}

	/**
	 * A disabled child ignores the action. For a menu, the action goes to its popup only when the
	 * popup is open and has a selection. Plain items fire and then deactivate the bar.
	 */
	public void fireActionPerformed() {
		MenuElement menuElement = getMenuSelectedChild();
		if (menuElement == null) {
			setMenuActivated(false);
			return;
		}
		
		if (!((Component)menuElement).isEnabled())
			return;
		
		if (menuElement instanceof PMenu) {
			if (!menuElement.isMenuVisible())
				return;
			
			if (((PMenu) menuElement).getPopup().getMenuSelectedChild() != null) {
				((PMenu) menuElement).getPopup().fireActionPerformed();
			}
		} else {
			menuElement.fireActionPerformed();
			setMenuActivated(false);
		}
	}

	public boolean getAlignByFirst() {
		return alignByFirst;
	}

	public boolean getConsume() {
		return consume;
	}
	
	public AbstractButton getDecreaseButton() {
		return decreaseButton;
	}
	
	/**
	 * Returns the nearest enabled, visible item at or below ind, or -1 if there is none.
	 */
	public int getEnabledBackward(int ind) {
		synchronized (getTreeLock()) {
			Component comp;
			for (int i = ind; i >= 0; i--) {
				comp = getItem(i);
				if (comp.isEnabled() && comp.isVisible())
					return i;
			}
		}
		return -1;
	}
	
	/**
	 * Returns the nearest enabled, visible item at or above ind, or -1 if there is none.
	 */
	public int getEnabledForward(int ind) {
		synchronized (getTreeLock()) {
			int size = getItemCount();
			Component comp;
			for (int i = ind; i < size; i++) {
				comp = getItem(i);
				if (comp.isEnabled() && comp.isVisible())
					return i;
			}
		}
		return -1;
	}

	public int getFirstVisibleItem() {
		return firstVisibleItem;
	}
	
	public AbstractButton getIncreaseButton() {
		return increaseButton;
	}

	public Component getItem(int i) {
		return getComponent(i + componentOffset + trailingComponents.size() + leadingComponents.size());
	}

	public int getItemCount() {
		synchronized (getTreeLock()) {
			// Subtracts the buttons and both side lists, leaving only the ordinary items.
			return getComponentCount() - componentOffset - trailingComponents.size() - leadingComponents.size();
		}
	}

	public int getItemIndex(Component comp) {
		if (comp != null) {
			synchronized (getTreeLock()) {
				int size = getItemCount();
				for (int i = 0; i < size; i++) {
					// Matches with equals, whereas indexOfLeadingComponent and
					// indexOfTrailingComponent compare by identity.
					if (getItem(i).equals(comp))
						return i;
				}
			}
		}
		return -1;
	}

	private int getKeyActionsIndex() {
		return keyActionsIndex;
	}

	public int getLayoutedItemCount() {
		return visibleItemCount;
	}

	public Component getLeadingComponent(int index) {
		if (index >= 0 && index < leadingComponents.size())
			return (Component) leadingComponents.elementAt(index);

		return null;
	}

	public int getLeadingComponentCount() {
		synchronized (getTreeLock()) {
			return leadingComponents.size();
		}
	}

	public Enumeration getLeadingComponents() {
		return leadingComponents.elements();
	}

	public MenuElement getMenuElement(int index) {
		return (MenuElement) getItem(index);
	}

	public int getMenuLevel() {
		return 0;
	}

	public MenuElement getMenuRoot() {
		return null;
	}

	/**
	 * The bar is the top of every menu path, so the path holds only itself.
	 */
	public MenuElement[] getMenuRootPath() {
		MenuElement[] ret = new MenuElement[1];
		ret[0] = this;
		return ret;
	}

	public MenuElement getMenuSelectedChild() {
		return selectedChild;
	}

	Component getOldFocused() {
		return oldFocused;
	}
	
	public MenuElement getParentMenu() {
		return null;
	}

	public Component getTrailingComponent(int index) {
		if (index >= 0 && index < trailingComponents.size())
			return (Component) trailingComponents.elementAt(index);

		return null;
	}

	public int getTrailingComponentCount() {
		synchronized (getTreeLock()) {
			return trailingComponents.size();
		}
	}

	public Enumeration getTrailingComponents() {
		return trailingComponents.elements();
	}

	public String getUIKey() {
		return uiKey;
	}

	public int getVisibleItemCount() {
		return visibleItemCount;
	}

	public void holderAdd(MenuElement me) {
		add((Component) me);
	}

	public MenuElement holderElement(int index) {
		return (MenuElement) getItem(index);
	}

	public int holderIndexOf(MenuElement me) {
		return getItemIndex((Component) me);
	}

	public void holderInsert(MenuElement me, int index) {
		insert((Component) me, index);
	}

	public void holderRemove(int index) {
		remove(index);
	}

	public void holderRemove(MenuElement me) {
		remove((Component) me);
	}

	public int indexOfLeadingComponent(Component comp) {
		synchronized (getTreeLock()) {
			int size = leadingComponents.size();
			for (int i = 0; i < size; i++) {
				if (leadingComponents.elementAt(i) == comp)
					return i;
			}
		}
		return -1;
	}

	public int indexOfTrailingComponent(Component comp) {
		synchronized (getTreeLock()) {
			int size = trailingComponents.size();
			for (int i = 0; i < size; i++) {
				if (trailingComponents.elementAt(i) == comp)
					return i;
			}
		}
		return -1;
	}

	public void insert(Component comp, int idx) {
		addImpl(comp, null, idx);
		updateLayout();
	}

	public void insertLeadingComponentAt(Component comp, int index) {
		synchronized (getTreeLock()) {
			if (comp == null || index < 0 || index > leadingComponents.size())
				return;

			leadingComponents.insertElementAt(comp, index);
			super.addImpl(comp, null, componentOffset + trailingComponents.size() + index);
		}

		updateMenuBar();
	}

	public void insertTrailingComponentAt(Component comp, int index) {
		if (comp == null || index < 0 || index > trailingComponents.size())
			return;

		synchronized (getTreeLock()) {
			trailingComponents.insertElementAt(comp, index);
			super.addImpl(comp, null, componentOffset + index);
		}

		updateMenuBar();
	}

	public void invalidate() {
		if (doValidation)
			super.invalidate();
	}

	public boolean isMenuActivated() {
		return isActivated;
	}

	public boolean isMenuExpandable() {
		return false;
	}

	public boolean isMenuSelected() {
		return false;
	}

	public boolean isMenuVisible() {
		return true;
	}

	protected boolean isScrolling() {
		return scrolling;
	}

	/**
	 * After normal painting, draws a drop marker while a menu element is dragged over one of the
	 * items. The marker is a 2-pixel vertical bar at the item's left edge when the drag marker is
	 * -1 and at its right edge otherwise, with 3-pixel ticks at the top and bottom. For example,
	 * bounds.x 40 and width 30 put the bar at x 39 or x 69.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		MenuSelectionManager manager = MenuSelectionManager.getSharedInstance();
		MenuElement element = manager.getDraggedOverElement();
		if (element != null) {
			int index = getItemIndex((PComponent)element);
			if (index != -1) {
				Component comp = getItem(index);
				Rectangle bounds = comp.getBounds();
				if (bounds != null) {
					Insets insets = getInsets();
					int x = manager.getDragMarker() == -1 ? bounds.x - 1 : bounds.x + bounds.width - 1;
					// The ticks start one pixel left of the bar but never left of the inner
					// border.
					int x1 = Math.max(x - 1, insets.left);
					int y = _bounds.height - insets.bottom - 1;
					g.setColor(getForeground());
					g.fillRect(x, insets.top, 2, y - insets.top + 1);
					g.drawLine(x1, insets.top, x1 + 3, insets.top);
					g.drawLine(x1, y, x1 + 3, y);
				}
			}
		}
	}

	
	public void processManagedKeyEvent(KeyEvent e) {
		//Default implementation does nothing ...
	}
	
	/**
	 * Drag events are reported against the last item, or null when there are no items, and only
	 * while a drag is in progress.
	 */
	public void processManagedMouseEvent(MouseEvent e) {
		int id = e.getID();
		
		if (getParent() == null || e.isConsumed())
			return;
		
		MenuSelectionManager manager = MenuSelectionManager.getSharedInstance();
		MenuElement element = null;
		synchronized (getTreeLock()) {
			int count = getItemCount();
			element = (count == 0) ? null : (MenuElement) getItem(count-1);
		}
		
		if (id == MouseEvent.MOUSE_ENTERED) {
			if (manager.getDraggedElement() != null) {
				manager.updateElementDrag(e, element, 1);
				repaint();
			}
		} else if (id == MouseEvent.MOUSE_EXITED) {
			if (manager.getDraggedElement() != null) {
				manager.exitElementDrag(e, element);
				repaint();
			}
		} else if (id == MouseEvent.MOUSE_RELEASED) {
			if (manager.getDraggedElement() != null) {
				manager.stopElementDrag(e, element);
				repaint();
			}
		}
	}
	protected void processMouseEvent(MouseEvent e) {
		// Only left-button presses and clicks reach the selection manager, while every motion
		// event does.
		if (PGUIUtilities.isLeftMouseButton(e)) { 
			MenuSelectionManager manager = MenuSelectionManager.getSharedInstance();
			manager.processMouseEvent(e);
		}
		
		super.processMouseEvent(e);
	}

	protected void processMouseMotionEvent(MouseEvent e) {
		MenuSelectionManager manager = MenuSelectionManager.getSharedInstance();
		manager.processMouseEvent(e);
		super.processMouseMotionEvent(e);
	}

	/**
	 * Registers the bar's own bindings and then each item's menu and mnemonic bindings; leading
	 * and trailing components are not visited here.
	 */
	public void registerMenuBindings() {
		synchronized (getTreeLock()) {
			registerBindings();
			int size = getItemCount();
			MenuElement element;
			for (int i = 0; i < size; i++) {
				element = (MenuElement) getItem(i);
				element.registerMenuBindings();
				element.registerMenuMnemonicBindings();
			}
		}
	}

	public void registerMenuMnemonicBindings() {
		// do nothing
	}

	/**
	 * index is an item index; out-of-range values remove nothing but still trigger a relayout. The
	 * item is deselected before removal and its bindings are unregistered after.
	 */
	public void remove(int index) {
		synchronized (getTreeLock()) {
			if (index >= 0 && index < getItemCount()) {
				index = index + componentOffset + trailingComponents.size() + leadingComponents.size();
				Component comp_to_remove = getComponent(index);
				
				((MenuElement) comp_to_remove).setMenuSelected(false);
				super.remove(index);
				if (comp_to_remove instanceof MenuElement) {
					((MenuElement) comp_to_remove).unregisterMenuBindings();
				}
			}
		}
		updateLayout();
	}

	/**
	 * Works for any child. Removing it from both side lists keeps their sizes, and so the item
	 * offset, in step with the container.
	 */
	public void remove(Component comp) {
		synchronized (getTreeLock()) {
			int index = getComponentIndex(comp);
			if (index >= 0) {
				if (comp instanceof MenuElement) {
					((MenuElement) comp).unregisterMenuBindings();
				}
				leadingComponents.removeElement(comp);
				trailingComponents.removeElement(comp);
				super.remove(index);
			}
		}
		updateLayout();
	}

	/**
	 * Snapshots the children before clearing them so their bindings can be unregistered
	 * afterwards, then restores the arrow buttons so that componentOffset stays valid.
	 */
	public void removeAll() {
		synchronized (getTreeLock()) {
			Component comp_to_remove[] = getComponents();
			super.removeAll();
			leadingComponents.removeAllElements();
			trailingComponents.removeAllElements();
			if (comp_to_remove != null && comp_to_remove.length > 0) {
				for (int i = 0; i < comp_to_remove.length; i++) {
					Component comp = comp_to_remove[i];
					if (comp != null && comp instanceof MenuElement) 
						((MenuElement) comp).unregisterMenuBindings();
				}
			}
			addButtons();
		}
	}

	/**
	 * Unlike removeAll, this removes the arrow buttons too and leaves the side lists and bindings
	 * untouched.
	 */
	public void removeAllComponents() {
		super.removeAll();
	}

	public void removeLeadingComponent(int index) {
		synchronized (getTreeLock()) {
			if (index < 0 || index >= leadingComponents.size())
				return;
			leadingComponents.removeElementAt(index);
			super.remove(componentOffset + trailingComponents.size() + index);
		}

		updateMenuBar();
	}

	public void removeLeadingComponent(Component comp) {
		if (comp == null)
			return;
		synchronized (getTreeLock()) {
			// An unknown component yields -1, which removeLeadingComponent(int) ignores.
			removeLeadingComponent(indexOfLeadingComponent(comp));
		}
		
		updateMenuBar();
	}

	/**
	 * If the active popup descends from this bar, the bar is deactivated before its bindings are
	 * removed, so nothing stays active on a bar that is leaving the hierarchy.
	 */
	public void removeNotify() {
		MenuElement active = PopupManagerImpl.getDefaultManager().getActivePopup();
		if (active != null) {
			MenuElement parent = active.getParentMenu();
			while (parent != null) {
				if (parent == this) {
					setMenuActivated(false);
					break;
				}
				parent = parent.getParentMenu();
			}
		}
		unregisterMenuBindings();
		super.removeNotify();
	}

	public void removeTrailingComponent(int index) {
		synchronized (getTreeLock()) {
			if (index < 0 || index >= trailingComponents.size())
				return;
			trailingComponents.removeElementAt(index);
			super.remove(componentOffset + index);
		}
		
		updateMenuBar();
	}

	public void removeTrailingComponent(Component comp) {
		if (comp == null)
			return;
		synchronized (getTreeLock()) {
			removeTrailingComponent(indexOfTrailingComponent(comp));
		}
		
		updateMenuBar();
	}

	public void repaint(long tm, int x, int y, int width, int height) {
		if (doValidation)
			super.repaint(tm, x, y, width, height);
	}

	/**
	 * The bar scrolls when its width is below its preferred width. On a change between scrolling
	 * and not scrolling, the window resets to item 0, pinned by its first item. The arrows are
	 * shown only while the bar is showing.
	 */
	public void reshape(int x, int y, int width, int height) {
		super.reshape(x, y, width, height);

		boolean scrolling = width < getPreferredSize().width;
		if (isScrolling() != scrolling) {
			alignByFirst = true;
			firstVisibleItem = 0;
		}
		setScrolling(isShowing() && scrolling);
		evaluateButtons();
	}

	public void revalidate() {
		if (doValidation)
			super.revalidate();
	}

	/**
	 * Climbs from the parent's parent to the first RootPaneContainer that is not an internal frame
	 * and gives it focus. If none is found, the loop ends at null and nothing is focused.
	 */
	private void rootParentFocusing() {
		Component parentRoot = getParent();
		while (parentRoot != null) {
			parentRoot = parentRoot.getParent();
			if ((parentRoot instanceof RootPaneContainer) && (internalFrameClass == null || !internalFrameClass.isAssignableFrom(parentRoot.getClass())))
				break;
		}

		if (parentRoot != null)
			parentRoot.requestFocus();
	}

	/**
	 * Does nothing unless scrolling. The index is clamped to the item range, and any open child
	 * popup is hidden first. Example: visibleItemCount 3, firstVisibleItem 2, index 7 lies past
	 * the last visible item 4, so firstVisibleItem becomes 7 - 3 + 1 = 5 with the last item
	 * pinned.
	 */
	public void scrollItemsTo(int index) {
		if (!isScrolling())
			return;

		if (selectedChild != null && selectedChild.isMenuExpandable()) {
			selectedChild.setMenuVisible(false);
		}
		if (index < 0) {
			index = 0;
		} else if (index > getItemCount() - 1) {
			index = getItemCount() - 1;
		}

		if (index < firstVisibleItem) {
			firstVisibleItem = index;
			alignByFirst = true;
			updateLayout();
		} else if (index > firstVisibleItem + visibleItemCount - 1) {
			firstVisibleItem = index - visibleItemCount + 1;
			alignByFirst = false;
			updateLayout();
		} else if (index == firstVisibleItem && !alignByFirst) {
			if (index < getItemCount() - 1) {
				alignByFirst = true;
			} else {
				alignByFirst = false;
			}
			updateLayout();
		} else if (index == (firstVisibleItem + visibleItemCount - 1) && (alignByFirst)
				) {
			alignByFirst = false;
			updateLayout();
		}
		validate();
	}
	
	private int searchInLeading(MenuElement callingChild) {
		int size = leadingComponents.size();
		for (int i = 0; i < size; i++) {
			if (leadingComponents.elementAt(i).equals(callingChild))
				return i;
		}
		return -1;
	}
	
	private int searchInTrailing(MenuElement callingChild) {
		int size = trailingComponents.size();
		for (int i = 0; i < size; i++) {
			if (trailingComponents.elementAt(i).equals(callingChild))
				return i;
		}
		return -1;
	}

	public void selectDown() {
		MenuElement menuElement = getMenuSelectedChild();
		if (menuElement != null) {
			shouldSelect = true;
			menuElement.setMenuSelected(true);
			if (menuElement.isMenuExpandable()) {
				((PMenu) menuElement).getPopup().selectFirst();
			}
		}
	}

	/**
	 * Walks the ring backwards: from the current trailing position to earlier trailing components,
	 * then items from the last one or from the item cursor, then leading components from the end.
	 * If every step finds nothing, it wraps to the last trailing component, then the last item,
	 * then the last leading component. The last flag signals that an earlier region was left, so
	 * the next region starts at its end.
	 */
	public void selectLeft() {
		MenuElement element = null;
		boolean last = false;
		int ind = trailingIndex;
		if (ind >= 0) {
			element = checkTrailing(--ind, false);
			ind = trailingIndex;
			last = true;
		}
		if (element == null) {
			ind = getKeyActionsIndex();
			if (last)
				ind = getItemCount();
			if (ind >= 0) {
				--ind;
				int enableInd = getEnabledBackward(ind);
				element = (enableInd >= 0) ? (MenuElement) getItem(enableInd) : null;
				if (element != null)
					scrollItemsTo(enableInd);
				setKeyActionsIndex(enableInd);
				ind = enableInd;
				last = true;
			}
		}
		if (element == null) {
			ind = leadingIndex;
			if (last)
				ind = leadingComponents.size();
			if (ind >= 0) {
				element = checkLeading(--ind, false);
				ind = leadingIndex;	
			}
		}
		// ind is still negative only when no region produced a candidate, so the search wraps
		// around.
		if (ind < 0) {
			element = checkTrailing(trailingComponents.size() - 1, false);
			ind = trailingIndex;
			if (element == null) {
				ind = getEnabledBackward(getItemCount() - 1);
				element = (ind >= 0) ? (MenuElement) getItem(ind) : null;
				setKeyActionsIndex(ind);
			}
			if (element == null) {
				element = checkLeading(leadingComponents.size() - 1, false);
				ind = leadingIndex;
			}
		}
		if (ind == -1)
			return;
		setMenuSelectedChild(element);
		element.setMenuSelected(true);
		if (element instanceof PMenu) {
			if (element.isMenuExpandable() && element.isMenuVisible()) {
				((PMenu) element).getPopup().selectFirst();
			}
		}
	}

	/**
	 * Mirror of selectLeft: leading components forward, then items, then trailing components,
	 * wrapping to the first leading component, item or trailing component. Coming from a leading
	 * component leaves keyActionsIndex at -1, so ++ind starts the item search at item 0.
	 */
	public void selectRight() {
		MenuElement element = null;
		boolean last = false;
		int ind = leadingIndex;
		if (ind >= 0) {
			element = checkLeading(++ind, true);
			ind = leadingIndex;
			last = true;
		}
		if (element == null) {
			ind = getKeyActionsIndex();
			if (ind >= 0 || last) {
				++ind;
				int enableInd = getEnabledForward(ind);
				element = (enableInd >= 0) ? (MenuElement) getItem(enableInd) : null;
				if (element != null)
					scrollItemsTo(enableInd);
				setKeyActionsIndex(enableInd);
				ind = enableInd;
				last = true;
			}
		}
		if (element == null) {
			ind = trailingIndex;
			// Coming from the items with no further item, trailingIndex is -1, so the scan starts
			// at trailing position 0.
			if (ind >= 0 || last) {
				element = checkTrailing(ind + 1, true);
				ind = trailingIndex;	
			}
		}
		if (ind < 0) {
			element = checkLeading(0, true);
			ind = leadingIndex;
			if (element == null) {
				ind = getEnabledForward(0);
				element = (ind >= 0) ? (MenuElement) getItem(ind) : null;
				setKeyActionsIndex(ind);
			}
			if (element == null) {
				element = checkTrailing(0, true);
				ind = trailingIndex;
			}
		}
		if (ind == -1)
			return;
		setMenuSelectedChild(element);
		element.setMenuSelected(true);
		if (element instanceof PMenu) {
			if (element.isMenuExpandable() && element.isMenuVisible()) {
				((PMenu) element).getPopup().selectFirst();
			}
		}				
	}

	public void selectUp() {
		MenuElement menuElement = getMenuSelectedChild();
		if (menuElement != null) {
			shouldSelect = true;
			menuElement.setMenuSelected(true);
			if (menuElement.isMenuExpandable()) {
				((PMenu) menuElement).getPopup().selectFirst();
			}
		}
	}

	public void setConsume(boolean consume) {
		this.consume = consume;
	}

	public void setFirstVisibleItem(int v) {
		firstVisibleItem = v;
	}

	private void setKeyActionsIndex(int v) {
		keyActionsIndex = v;
	}

	/**
	 * Picks the first enabled item, or else the first leading component, or else the first
	 * trailing component, then focuses and selects it. Scrolling is skipped for item 0, which the
	 * window already shows after a reset.
	 */
	public void setKeyFocus() {
		if (getItemCount() == 0 && leadingComponents.size() == 0 && trailingComponents.size() == 0)
			return;
		MenuElement element = null;
		int ind = getEnabledForward(0);
		element = (ind >= 0) ? (MenuElement) getItem(ind) : null;
		setKeyActionsIndex(ind);
		if (ind > 0)
			scrollItemsTo(ind);
		if (element == null) {
			element = checkLeading(0, true);
			ind = leadingIndex;
		}
		if (element == null) {
			element = checkTrailing(0, true);
			ind = trailingIndex;
		}
		if (ind == -1)
			return;
		
		((Component)element).requestFocus();
		element.setMenuSelected(true);
		setMenuSelectedChild(element);
	}

	/**
	 * Side effects run only on a real change. Activating closes any other active popup, remembers
	 * the focus owner, moves focus to the root container and makes the bar the active popup.
	 * Deactivating resets all three cursors. In both cases an inactive bar then drops its selected
	 * child and clears the active popup.
	 */
	public void setMenuActivated(boolean isActivated) {
		if (this.isActivated != isActivated) {
			this.isActivated = isActivated;
			MenuElement active = PopupManagerImpl.getDefaultManager().getActivePopup();
			if (active != null)
				active.setMenuActivated(false);
			if (isActivated) {
				setOldFocused(FocusManager.getCurrentManager().getFocusedComponent());
				rootParentFocusing();
				PopupManagerImpl.getDefaultManager().setActivePopup(this);
			} else {
				setOldFocused(null);
				leadingIndex = -1;
				trailingIndex = -1;
				setKeyActionsIndex(-1);
			}

		}
		if (!this.isActivated && selectedChild != null) {
			setMenuSelectedChild(null);
			PopupManagerImpl.getDefaultManager().setActivePopup(null);
			shouldSelect = false;
		}
	}

	public void setMenuSelected(boolean value) {
		shouldSelect = value;
	}

	/**
	 * The previous child is deselected first. For an item, the index goes to the item cursor, the
	 * side cursors are reset and the item is scrolled into view. Otherwise the element is looked
	 * up in the leading list and then the trailing list, and the cursor for the other side is
	 * cleared.
	 */
	public void setMenuSelectedChild(MenuElement element) {
		if (element != selectedChild && selectedChild != null)
			selectedChild.setMenuSelected(false);

		selectedChild = element;
		if (selectedChild != null) {
			int element_ind = getItemIndex((Component) element);
			setKeyActionsIndex(element_ind);
			if (element_ind < 0) {
				leadingIndex = searchInLeading(element);
				if (leadingIndex < 0) {
					trailingIndex = searchInTrailing(element);
				} else trailingIndex = -1;
			} else {
				trailingIndex = leadingIndex = -1;
				scrollItemsTo(element_ind);
			}
			((Component) element).requestFocus();
		}
	}

	/**
	 * Only hiding has an effect: the bar deactivates and drops its selection, while true is
	 * ignored.
	 */
	public void setMenuVisible(boolean set) {
		if (!set) {
			setMenuActivated(false);
			deselectChild();
		}
	}

	void setOldFocused(Component old) {
		oldFocused = old;
	}
	
	public void setParentMenu(MenuElement parent) {
		//Does nothing
	}

	protected void setScrolling(boolean scrolling) {
		this.scrolling = scrolling;
		decreaseButton.setVisible(scrolling);
		increaseButton.setVisible(scrolling);
	}

	public void setVisibleItemCount(int count) {
		visibleItemCount = count;
	}

	public boolean shouldSelect() {
		return shouldSelect;
	}

	public void unregisterMenuBindings() {
		synchronized (getTreeLock()) {
			unregisterBindings();
			int size = getItemCount();
			MenuElement me;
			for (int i = 0; i < size; i++) {
				me = (MenuElement) getItem(i);
				me.unregisterMenuBindings();
				me.unregisterMenuMnemonicBindings();
			}
		}
	}
	
	public void unregisterMenuMnemonicBindings() {
		// do nothing
	}

	/**
	 * The arrow states are recomputed after the relayout request, because a change in item count
	 * or window position can enable or disable either arrow.
	 */
	private void updateLayout() {
		revalidate();
		repaint();
		evaluateButtons();
	}

	public void updateMenuBar() {
		if(doValidation) {
			validate();
			revalidate();
			repaint();	
		}	
	}

	public void updateUI() {
		super.updateUI();
		setUI(UIManager.getUI(this));
	}

	public void validate() {
		if (doValidation)
			super.validate();
	}

	/**
	 * Arrow button used for scrolling. Its mouse handling presses and arms the model on hover,
	 * press, click, move and drag, and releases it on exit. The attached SoftButtonListener turns
	 * that state into timed scroll steps.
	 */
	protected static class SoftButton extends PArrowButton implements PGUIConstants {
		private final PMenuBar menuBar;

		public SoftButton(PMenuBar container, int direction) {
			super(direction);
			menuBar = container;
			enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

			// Created from the bar so the listener reads and scrolls that bar's window.
			addChangeListener(menuBar.new SoftButtonListener(this, direction));
		}

		public Dimension getMinimumSize() {
			return getPreferredSize();
		}

		public Dimension getPreferredSize() {
			Dimension dim = null;
			// Directions 7 and 3 give a 12x16 button, and 1 and 5 give 16x12; any other direction
			// yields null.
			if (direction == 7 || direction == 3) {
				dim = new Dimension(12, 16);
			} else if (direction == 1 || direction == 5) {
				dim = new Dimension(16, 12);
			}
			
			return dim;
		}

		protected void processMouseEvent(MouseEvent e) {
			int id = e.getID();

			if (id == MouseEvent.MOUSE_CLICKED || id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_ENTERED) {
				if (!model.isPressed()) {
					model.setPressed(true);
				}
				if (!model.isArmed()) {
					model.setArmed(true);
				}
				e.consume();
			} else if (id == MouseEvent.MOUSE_EXITED) {
				if (model.isPressed()) {
					model.setPressed(false);
				}
				if (model.isArmed()) {
					model.setArmed(false);
				}
				e.consume();
			} else {
				super.processMouseEvent(e);
			}
		}
		
		protected void processMouseMotionEvent(MouseEvent e) {
			int id = e.getID();
			if (id == MouseEvent.MOUSE_DRAGGED || id == MouseEvent.MOUSE_MOVED) {
				if (!model.isPressed()) {
					model.setPressed(true);
				}

				if (!model.isArmed()) {
					model.setArmed(true);
				}
				e.consume();
			} else {
				super.processMouseEvent(e);
			}
		}
	}

	/**
	 * Runs scrollTimer while its button is both armed and pressed, and each tick moves the window
	 * by one item.
	 */
	protected class SoftButtonListener implements ChangeListener, ActionListener {
		protected AbstractButton button;

		protected int direction;

		Timer scrollTimer;

		int scrollDelay = 500;

		public SoftButtonListener(AbstractButton buttn, int direct) {
			button = buttn;
			direction = direct;
			scrollTimer = new Timer(scrollDelay, this);
			// With zero initial delay, the first step happens as soon as the timer restarts, and
			// later steps follow every scrollDelay milliseconds.
			scrollTimer.setInitialDelay(0);
			scrollTimer.setRepeats(true);
		}

		public void actionPerformed(ActionEvent e) {
			if (direction == 1 || direction == 7) {
				// One before the first visible item; scrollItemsTo clamps -1 to 0.
				scrollItemsTo(firstVisibleItem - 1);
			} else if (direction == 5 || direction == 3) {
				// One past the last visible item, so the window shifts by one. For example, first
				// 2 and count 3 target 5, making firstVisibleItem 3.
				scrollItemsTo(firstVisibleItem + visibleItemCount);
			}
		}

		public void stateChanged(ChangeEvent e) {
			// A disabled arrow, at either end of the range, never starts the timer.
			if (!button.isEnabled()) {
				return;
			}

			ButtonModel model = button.getModel();

			if (model.isArmed() && model.isPressed()) {
				scrollTimer.restart();
			} else {
				scrollTimer.stop();
			}
		}
	}
}
