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
 * PMenuBar represents an analog of the lightweight java.swing.JMenuBar  within
 * the Personal GUI library.
 * <p>
 * It is a toplevel implementation of the MenuElement interface. <br>
 * This class also implements the MenuMovement, to allow for keyboard
 * traversing of the menu tree.
 * <p>
 * This component supports scrolling for the purpose of devices with small displays.
 * Scrolling is based on a set of two buttons that are shown when the component is
 * narrower than its preferred width. <br> User can scroll by pressing the buttons - one
 * scrolls forward and the other backward. <br> scrollItemsTo() method allows you to
 * scroll to any position (by an index) by code.
 * <p>
 * The component can also hold trailing and leading components, kept apart
 * from the normal menu items.
 */

public class PMenuBar extends PComponent implements MenuElement,MenuElementHolder,MenuMovement {

	//the selected child - null if no child is selected and non-null if a menu is selected.
	protected MenuElement selectedChild;

	//whether the menu tree is activated
	protected boolean isActivated;

	//plus/minus buttons
	protected AbstractButton increaseButton;
	protected AbstractButton decreaseButton;

	//innerclass to listen to change events of a scroll button and
	//scroll the menu bar while the button is held.
	protected class SoftButtonListener implements ChangeListener, ActionListener {
		protected AbstractButton button;
		protected int direction;
		Timer scrollTimer;
		int scrollDelay = 500;

		public SoftButtonListener(AbstractButton button, int direction) {
			this.button = button;
			this.direction = direction;
			// Initial delay 0 makes the first scroll step happen at the press; the timer then
			// repeats every 500 ms until stopped.
			this.scrollTimer = new Timer(scrollDelay, this);
			this.scrollTimer.setInitialDelay(0);
			this.scrollTimer.setRepeats(true);
		}

		public void stateChanged(ChangeEvent e) {
			// A disabled button neither starts nor stops the timer.
			if(!button.isEnabled())
				return;
			ButtonModel model = button.getModel();
			// Only armed and pressed runs the timer; any other change stops it, so releasing or
			// leaving the button ends scrolling.
			if(model.isArmed() && model.isPressed()) {
			   scrollTimer.restart();
			} else {
				scrollTimer.stop();
			}
		}


		public void actionPerformed(ActionEvent e) {
			// 1 and 7 step back one item. 5 and 3 target the item just after the window, which
			// scrollItemsTo makes the last visible: with firstVisibleItem 2 and visibleItemCount
			// 3, target 5 moves the window to start at 3.
			if((direction == 1) || (direction == 7))
				scrollItemsTo(firstVisibleItem-1);
			else if(  (direction == 5) || (direction == 3))
				scrollItemsTo(firstVisibleItem+visibleItemCount);
		}
	}

	//the normal plus and minus button class
	protected static class SoftButton extends PArrowButton implements PGUIConstants {
		private PMenuBar menuBar;
		public SoftButton(PMenuBar menuBar, int direction) {
			super(direction);
			this.menuBar = menuBar;
			enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
			addChangeListener(menuBar.new SoftButtonListener(this, direction));
		}


      protected void processMouseEvent(MouseEvent me) {
			switch(me.getID()) {
				case MouseEvent.MOUSE_CLICKED:
				// Pressing, clicking or just entering counts as pressing and arming, so hovering
				// scrolls. These events are consumed and never reach super.processMouseEvent.
				case MouseEvent.MOUSE_PRESSED:
				case MouseEvent.MOUSE_ENTERED:
					if(!model.isPressed())
						model.setPressed(true);
					if(!model.isArmed())
						model.setArmed(true);
					me.consume();
					break;
				// Leaving releases and disarms, which stops the timer through SoftButtonListener.
				case MouseEvent.MOUSE_EXITED:
					if(model.isPressed())
						model.setPressed(false);
					if(model.isArmed())
						model.setArmed(false);
					me.consume();
					break;
				default:
               super.processMouseEvent(me);
			}
      }

		protected void processMouseMotionEvent(MouseEvent me) {
			switch(me.getID()) {
				case MouseEvent.MOUSE_DRAGGED:
				// Any movement over the button keeps it pressed and armed.
				case MouseEvent.MOUSE_MOVED:
					if(!model.isPressed())
						model.setPressed(true);
					if(!model.isArmed())
						model.setArmed(true);
					me.consume();
					break;
				default:
               super.processMouseEvent(me);
			}

		}

		public Dimension getMinimumSize() {
			// The button never reports a minimum smaller than its preferred size.
			return getPreferredSize();
		}

		public Dimension getPreferredSize() {
			Dimension result = null;
			// The 7 and 3 buttons are 12 wide and 16 high; 1 and 5 are the other way round.
			if((direction == 7) || (direction == 3))
				result = new Dimension(12,16);
			else if((direction == 1) || (direction == 5))
				result = new Dimension(16,12);

			return result;
		}

	};

	/**
	 * True keeps firstVisibleItem at the start of the window; false means scrollItemsTo made its
	 * target the last visible item.
	 */
	protected boolean alignByFirst = true;
	protected int firstVisibleItem;
	/**
	 * Size of the item window; with Integer.MAX_VALUE every item fits.
	 */
	protected int visibleItemCount = Integer.MAX_VALUE;
	/**
	 * Number of children ahead of the trailing components: the decrease and increase buttons that
	 * addButtons puts at 0 and 1.
	 */
	protected int componentOffset = 2;
	protected boolean scrolling;
	protected Vector trailingComponents;
	protected Vector leadingComponents;
	//the last index of the menuElement selected during key actions
	private int keyActionsIndex;
	private boolean consume = false;
	private static final String uiKey = "MenuBarUI";
	private Class internalFrameClass;
	private boolean shouldSelect;
	boolean doValidation = true;

	//the index of the trailing component that was last selected
	private int trailingIndex = -1;

	//the index of the leading component that was last selected
	private int leadingIndex = -1;
	private Component oldFocused;

	//Creates a menu-bar. Adds the two scroll buttons to this container and
	//builds the lists for the leading and trailing components
	public PMenuBar() {
		// Get the class of the PInternalFrame by its name.
		try {
			// Looked up by name; if that fails the field stays null and rootParentFocusing accepts
			// any RootPaneContainer.
			this.internalFrameClass = Class.forName("com.zalnoren.pgui.PInternalFrame");
		} catch (Throwable t) {
			// do nothing - the internal frame class just won't be accessible
		}
		// 7 and 3 are the direction values SoftButtonListener maps to scrolling back and forward.
		decreaseButton = new SoftButton(this,7);
		increaseButton = new SoftButton(this,3);
		addButtons();
		this.alignByFirst = true;
		firstVisibleItem = 0;
		setUnregistersOnRemove(false);
		// The lists must exist before any item is added, since addImpl, getItemCount and getItem
		// read their sizes.
		trailingComponents = new Vector(3);
		leadingComponents = new Vector(1);
		updateUI();
		shouldSelect = false;
	}

	/**
	 * Updates the ui delegate corresponding to the current look and feel
	 */
    public void updateUI() {
        super.updateUI();
        setUI(UIManager.getUI(this));
    }

	/**
	 * The UIManager uses this key to know which ui delegate to provide.
	 * @return an ID used to lookup a UI delegate
	 */
	public String getUIKey() {
		return uiKey;
	}

	/**
	 * This returns the number of items that are shown on the
	 * menubar before scrolling is necessary. <br>
	 * Default is Integer.MAX_VALUE.
	 * @return int Number of visible items.
	 * @see #setVisibleItemCount(int)
	 */
	public int getVisibleItemCount() {
		return visibleItemCount;
	}

	/**
	 * This sets the number of visible items on the menu bar before
	 * scrolling is necessary.
	 * @param visibleItemCount a <code>int</code> the number of items to be visible
	 * @see #getVisibleItemCount
	 */
	public void setVisibleItemCount(int visibleItemCount) {
		this.visibleItemCount = visibleItemCount;
	}

	/**
	 * this gives the activate state of the whole menu tree.
	 * @return the activate state of the menu bar
	 */
	public boolean isMenuActivated() {
		return this.isActivated;
	}

	/**
	 * Implemented from the interface MenuElement
	 * This sets the menu activate state for this MenuBar:<br>
	 * - in case the menu is activated, it becomes the active popup and
	 * the focus is moved to the root parent;<br>
	 * - in the other case the keyactions are reset and the selected child is deselected.
	 * @param activated true if the menu bar becomes the active popup
	 */
	public void setMenuActivated(boolean activated) {
		// Acts only on an actual change. The previous active popup is deactivated first.
		// Activation records the focused component before focus moves to the root container.
		// Deactivation clears the leading, trailing and key-action indices, so the next key
		// movement starts from an end.
		if(this.isActivated != activated) {
			this.isActivated = activated;
			MenuElement activePopup = PopupManagerImpl.getDefaultManager().getActivePopup();
			if(activePopup != null)
				activePopup.setMenuActivated(false);
			if(activated) {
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
		// Runs on every call, so deactivating an already inactive bar still deselects a selected
		// child and clears the active popup.
		if((!this.isActivated) && (selectedChild != null)) {
			setMenuSelectedChild(null);
			PopupManagerImpl.getDefaultManager().setActivePopup(null);
			shouldSelect = false;
		}
	}

	//moves the focus to the nearest RootPaneContainer ancestor that is not an internal frame
	private void rootParentFocusing() {
		Component parent = getParent();
		// The loop steps up before testing, so the direct parent is never a candidate. If nothing
		// matches, parent ends null and focus does not move.
		while(parent != null) {
			parent = parent.getParent();
			if(parent instanceof RootPaneContainer && (internalFrameClass == null || !internalFrameClass.isAssignableFrom(parent.getClass())))
				break;
		}
		if(parent != null)
			parent.requestFocus();	
	}

	void setOldFocused(Component oldFocused){
		this.oldFocused = oldFocused;	
	}

	Component getOldFocused(){
		return this.oldFocused;	
	}

	/**
	 * Implemented from the interface MenuElement
	 * Deactivates the menu bar and deselects its child when visible is false.
	 * @param visible Should the menu bar be visible.
	 */
	public void setMenuVisible(boolean visible) {
		if(!visible) {
			setMenuActivated(false);
			deselectChild();
		}
	}

	/**
	 * Implemented from the interface MenuElement.
	 * @return always true.
	 */
	public boolean isMenuVisible() {
		return true;
	}

	/**
	 * Implemented from the interface MenuElement.
	 * Does nothing - the menu bar can not have a parent.
	 * @param element The parent to be set.
	 */
	public void setParentMenu(MenuElement element) {

	}

	/**
	 * Implemented from the interface MenuElement.
	 * @return null because the menubar has no parent.
	 */
	public MenuElement getParentMenu() {
		return null;
	}

	/**
	 * Implemented from the interface MenuElement.
	 * This sets the child of this menu bar that is curently selected -
	 * a PMenu or different PMenuItem.
	 * @param selectedChild This becomes the current selected child of the menu bar..
	 */
	public void setMenuSelectedChild(MenuElement selectedChild) {
			// The old child is deselected only when replaced by a different one; selecting the
			// same child again leaves it selected.
			if((selectedChild != this.selectedChild) && (this.selectedChild != null)) {
				this.selectedChild.setMenuSelected(false);
			}
			this.selectedChild = selectedChild;
			if(selectedChild != null) {
				//save the index so that in case this item gets removed / disabled later ,key actions will go on.
				int index = getItemIndex((Component)selectedChild);
				setKeyActionsIndex(index);
				if(index < 0) {
					//the index could be in the leading or trailing components
					this.leadingIndex = searchInLeading(selectedChild);
					if(this.leadingIndex < 0) {
						this.trailingIndex = searchInTrailing(selectedChild);
					} else {
						this.trailingIndex = -1;
					}
				} else {
					this.leadingIndex = -1;
					this.trailingIndex = -1;
					scrollItemsTo(index);
				}
				((Component)selectedChild).requestFocus();
			}
	}

	/**
	 * Compares with equals, while indexOfTrailingComponent compares identity.
	 */
	private int searchInTrailing(MenuElement child) {
		int size = trailingComponents.size();
		for (int i = 0; i < size; i++){
			if (trailingComponents.elementAt(i).equals(child))
				return i;
		}
		return -1;
	}

	private int searchInLeading(MenuElement child) {
		int size = leadingComponents.size();
		for (int i = 0; i < size; i++){
			if (leadingComponents.elementAt(i).equals(child))
				return i;
		}
		return -1;
	}

	/**
	 * Implemented from interface MenuElement .
	 * @return The current selected child of the menubar.
	 */
	public MenuElement getMenuSelectedChild() {
		return this.selectedChild;
	}

	/**
	 * Implemented from the interface MenuElement.
	 * @return always false.
	 */
	public boolean isMenuExpandable() {
		return false;
	}

	/**
	 * Implemented from interface MenuElement.
	 * @return always false.
	 */
	public boolean isMenuSelected() {
		return false;
	}

	/**
	 * Implemented from interface MenuElement
	 * @return The level of the menubar: this is the root, so the level is 0.
	 */
	public int getMenuLevel() {
		return 0;
	}

	/**
	 * Implemented from interface MenuElement
	 * @return null because this is the root
	 */
	public MenuElement getMenuRoot() {
		return null;
	}

	/**
	 * Implemented from interface MenuElement
	 * @return a path containing only this menu bar.
	 */
	public MenuElement[] getMenuRootPath() {
		MenuElement[] path = new MenuElement[1];
		path[0] = this;
		return path;
	}

	/**
	 * This deselects the actually selected child (if any) by
	 * deactivating it.
	 */
	public void deselectChild() {
		MenuElement currentChild = getMenuSelectedChild();
		if(currentChild != null) {
			currentChild.setMenuActivated(false);
			this.setMenuSelectedChild(null);
		}
	}

	/**
	 * This is called if the "click" action has to be performed on the actually
	 * selected menuItem of the menubar.
	 * If the item is PMenu and if it is visible, the action is performed on the
	 * selected child of its popup. Otherwise the item's action is fired and the
	 * menu bar is deactivated.
	 */
	public void fireActionPerformed(){
		MenuElement currentChild = getMenuSelectedChild();
		//if there is no any selected child, deactivate the menubar and exit
		if(currentChild == null) {
				setMenuActivated(false);
				return;
		}

		// A disabled selected child is ignored and the bar stays active.
		if(!((Component)currentChild).isEnabled()){
			return;
		}

		// A closed PMenu, or an open one with nothing selected in its popup, does nothing. Only a
		// non-menu child fires and deactivates the bar.
		if(currentChild instanceof PMenu) {
			//only an opened menu forwards the action
			if(currentChild.isMenuVisible()) {
				//In case this is a menu with no selected child, do nothing
				if(((PMenu)currentChild).getPopup().getMenuSelectedChild() == null){
					return;
				}else{
					((PMenu)currentChild).getPopup().fireActionPerformed();
				}
			}
		} else {
			currentChild.fireActionPerformed();
			setMenuActivated(false);
		}
	}

	/*
	 * get the index of the next/prev Component when using key actions. This is the
	 * component that was last selected
	 */
	private int getKeyActionsIndex() {
		return keyActionsIndex;
	}

	private void setKeyActionsIndex(int index) {
		this.keyActionsIndex = index;
	}

	/**
	 * This is invoked each time the popup must remove itself from the screen.
	 * If the selected child is a visible PMenu, it is hidden and the menu bar
	 * becomes the active popup again; otherwise the menu bar is deactivated.
	 */
	public void closePopup() {
		MenuElement currentChild = getMenuSelectedChild();
		if(currentChild != null) {
			// An open PMenu collapses one level and the bar becomes the active popup again with
			// its child no longer shown as selected. Any other case deactivates the whole bar.
			if(currentChild instanceof PMenu) {
				if(currentChild.isMenuVisible()) {
					currentChild.setMenuVisible(false);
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

	/**
	 * Implemented from interface MenuMovement
	 * Selects the current child and, if it is expandable, the first
	 * item of its popup.
	 */
	public void selectUp(){
		MenuElement currentChild = getMenuSelectedChild();
		if(currentChild != null) {
			shouldSelect = true;
			currentChild.setMenuSelected(true);
			// Expandable children are cast to PMenu.
			if(currentChild.isMenuExpandable())
				((PMenu)currentChild).getPopup().selectFirst();
		}
	}

	/**
	 * Implemented from interface MenuMovement
	 * Selects the current child and, if it is expandable, the first
	 * item of its popup.
	 */
	public void selectDown(){
		MenuElement currentChild = getMenuSelectedChild();
		if(currentChild != null) {
			shouldSelect = true;
			currentChild.setMenuSelected(true);
			if(currentChild.isMenuExpandable())
				((PMenu)currentChild).getPopup().selectFirst();
		}
	}

	/**
	 * Implemented from interface MenuMovement
	 * Moves the selection to the previous enabled child, going through the
	 * trailing components, the items and the leading components, and
	 * wrapping around at the beginning.
	 */
	public void selectLeft(){
		// Going left: previous trailing, then the items from the last, then the leading from the
		// last, then wrap to the last trailing, else the last item, else the last leading.
		// checkTrailing and checkLeading store their hit or -1 in trailingIndex or leadingIndex,
		// which is why newIndex is reread after each. With 1 leading, 3 items and 2 trailing:
		// trailing 0 goes to item 2, item 0 to leading 0, leading 0 wraps to trailing 1.
		MenuElement menuSelectedChild = null;
		boolean foundNew = false;
		int newIndex = -1;
		boolean gotTrailings = false;
		
		newIndex = trailingIndex; 

		//If there is a selected component and it is in the trailing components
		if (newIndex >= 0) {
			//we have to select prev component in the trailing components 
			newIndex--;
			menuSelectedChild = checkTrailing(newIndex, false);	//check if it is enabled
			newIndex = trailingIndex; //because in case that it is disabled newIndex is changed by checkTrailing
			foundNew = true;
			gotTrailings = true;
		}
		
		if (menuSelectedChild == null) {
			//If there is a selected component and it is one of the menus
			// take the index of the last used component
			newIndex = getKeyActionsIndex();
			// Leaving the trailing components enters the items at the last one, whatever
			// keyActionsIndex holds.
			if (gotTrailings) {
				newIndex = getItemCount();
			}
			if (newIndex >= 0) {
				newIndex--;	//take the index of the preceding item
				newIndex = getEnabledBackward(newIndex); 
				menuSelectedChild = (newIndex >= 0) ? (MenuElement)getItem(newIndex) : null;
				if (menuSelectedChild != null)
					scrollItemsTo(newIndex);
				setKeyActionsIndex(newIndex);
				foundNew = true;
			}
		}

		if(menuSelectedChild == null) {
			//If there is a selected component and it is in the leading components 
			newIndex = leadingIndex;
			// Coming from the items or the trailing components enters the leading ones at their
			// last entry.
			if (foundNew) {
				newIndex = leadingComponents.size();
			}
			if (newIndex >= 0) {
				//we have to select prev component in the leading components
				newIndex--;
				menuSelectedChild = checkLeading(newIndex, false);	//check if it is enabled
				newIndex = leadingIndex; //because in case there isn't menu element newIndex is changed by checkLeading
			}
		}
		
		// Nothing found on the way: wrap around.
		if(newIndex < 0) {
			//If the menu is deselected, there is no leading selected and there are trailing 
			//get the last enabled trailing
			menuSelectedChild = checkTrailing(trailingComponents.size()-1, false);
			newIndex = trailingIndex; //because in case there isn't menu element newIndex is changed by checkTrailing
			if(menuSelectedChild==null){
				//If there aren't trailing 
				//get the last enabled menu
				newIndex = getEnabledBackward(getItemCount() - 1);
				menuSelectedChild = (newIndex >= 0) ? (MenuElement)getItem(newIndex) : null;
				setKeyActionsIndex(newIndex);
			}
			if(menuSelectedChild==null){
				//If there aren't menus 
				//get the last enabled leading
				menuSelectedChild = checkLeading(leadingComponents.size()-1, false);
				newIndex = leadingIndex; //because in case there isn't menu element newIndex is changed by checkLeading
			}
		}

		//if the index is < 0 don't do anything
		if(newIndex == -1)
			return;

		// setMenuSelectedChild deselects the previous child first. An open menu target stays open
		// with its first entry selected.
		setMenuSelectedChild(menuSelectedChild); 
		menuSelectedChild.setMenuSelected(true);
		if((menuSelectedChild instanceof PMenu) && (menuSelectedChild.isMenuExpandable()) && (menuSelectedChild.isMenuVisible())) {
			((PMenu)menuSelectedChild).getPopup().selectFirst();
		}
	}

	/**
	 * Implemented from interface MenuMovement
	 * This is pretty much like selectLeft() except that it moves forward,
	 * going through the leading components, the items and the trailing components.
	 */
	public void selectRight(){
		// Going right: next leading, then the items from the first, then the trailing from the
		// first, then wrap to the first leading, else the first item, else the first trailing.
		// With 1 leading, 3 items and 2 trailing: leading 0 goes to item 0, item 2 to trailing 0,
		// trailing 1 wraps to leading 0.
		MenuElement menuSelectedChild = null;
		boolean foundNew = false;
		int newIndex = -1;

		newIndex = leadingIndex; 
		//If there is a selected component and it is in the leading components
		if (newIndex >= 0) {
			//we have to select next component in the leading components 
			newIndex++;
			menuSelectedChild = checkLeading(newIndex, true);	//check if it is enabled
			newIndex = leadingIndex;	//because in case that it is disabled newIndex is changed by checkLeading
			foundNew = true;
		}
		
		if (menuSelectedChild == null) {
			//If there is a selected component and it is one of the menus
			//take the index of the last used item
			newIndex = getKeyActionsIndex();
			// foundNew lets a key-action index of -1 become 0, so leaving the leading components
			// starts at the first item.
			if ((newIndex >= 0) || foundNew) {
				newIndex++;	//take the index of the following item
				// A start at or past the item count returns -1.
				newIndex = getEnabledForward(newIndex); 
				menuSelectedChild = (newIndex >= 0) ? (MenuElement)getItem(newIndex) : null;
				if (menuSelectedChild != null)
					scrollItemsTo(newIndex);
				setKeyActionsIndex(newIndex);
				foundNew = true;
			}
		}
			
		if(menuSelectedChild == null) {
			//If there is a selected component and it is in the trailing components 
			newIndex = trailingIndex;
			// After the items, trailingIndex is -1 and becomes 0, the first trailing.
			if (newIndex >= 0 || foundNew) {
				newIndex++;
				menuSelectedChild = checkTrailing(newIndex, true);	//check if it is enabled
				newIndex = trailingIndex;	//because in case there isn't menu element newIndex is changed by checkTrailing
			}
		}
		
		if(newIndex < 0) {
			//If the menu is deselected, there is no trailing selected and there are leading 
			//get the first enabled leading
			menuSelectedChild = checkLeading(0, true);
			newIndex = leadingIndex; //because in case there isn't menu element newIndex is changed by checkLeading
			if(menuSelectedChild==null){
				//If there aren't leading 
				//get the first enabled menu
				newIndex = getEnabledForward(0);
				menuSelectedChild = (newIndex >= 0) ? (MenuElement)getItem(newIndex) : null;
				setKeyActionsIndex(newIndex);
			}
			if(menuSelectedChild==null){
				//If there aren't menus 
				//get the first enabled trailing
				menuSelectedChild = checkTrailing(0, true);
				newIndex = trailingIndex; //because in case there isn't menu element newIndex is changed by checkTrailing
			}
		}
	
		//the index isn't right.
		if(newIndex == -1)
			return;

		setMenuSelectedChild(menuSelectedChild); 
		menuSelectedChild.setMenuSelected(true);
		if((menuSelectedChild instanceof PMenu) && (menuSelectedChild.isMenuExpandable()) && (menuSelectedChild.isMenuVisible())) {
			((PMenu)menuSelectedChild).getPopup().selectFirst();
		}
	}

	/**
	 * Implemented from interface MenuMovement
	 * Approves the "fireAction" operation on a child of the menu bar.
	 *
	 */
	public void enterAction(){
		MenuElement currentChild = getMenuSelectedChild();

		if(currentChild == null)
			return;

		if(currentChild instanceof PMenu) {
			//force the menu to show up
			shouldSelect = true;
			currentChild.setMenuSelected(true);
			((PMenu)currentChild).getPopup().selectFirst();
		} else {
			// Firing a non-menu item also deactivates the bar.
			fireActionPerformed();
			shouldSelect = false;
		}
	}


	/**
	 * This initially sets the focus of selection to the first child of the menu bar
	 * that can take it - an item, a leading or a trailing component. It returns
	 * without a change if no such child exists.
	 */
	public void setKeyFocus(){
		MenuElement menuSelectedChild = null;
		int index;

		// A bar with no children at all keeps its state.
		if ((getItemCount() == 0) && (leadingComponents.size() == 0) && (trailingComponents.size() == 0))
			return;
		
		// Unlike selectRight, initial focus prefers items, then leading, then trailing components.
		index = getEnabledForward(0);
		menuSelectedChild = (index >= 0) ? (MenuElement)getItem(index) : null;
		setKeyActionsIndex(index);
		
		if (index > 0) {
			scrollItemsTo(index);
		}

		if (menuSelectedChild == null) {
			menuSelectedChild = checkLeading(0, true);
			index = leadingIndex;
		}
		
		if (menuSelectedChild == null) {
			menuSelectedChild = checkTrailing(0, true);
			index = trailingIndex;
		}
		
		// No enabled and visible child anywhere: nothing is selected.
		if (index == -1) {
			return;
		}
		
		((Component)menuSelectedChild).requestFocus();
		
		menuSelectedChild.setMenuSelected(true); 
		
		setMenuSelectedChild(menuSelectedChild); 
	}

	/**
	 * Sets the consume flag.
	 * @param consume - the new value of the flag
	 */
	public void setConsume(boolean consume) {
		this.consume = consume;
	}

	/**
	 * @return the consume flag
	 */
	public boolean getConsume() {
		return this.consume;
	}

	/**
	 * this returns the MenuElement at the given position of the menubar
	 */
	public MenuElement getMenuElement(int index){
		return (MenuElement)getItem(index);
	}

	/**
	 * This is overridden so that only MenuElements can be added, their bindings
	 * get registered, and the normal items are placed after the buttons and
	 * the trailing and leading components.
	 */
	protected void addImpl(Component comp, Object constraints,int index) {
		// Items must be MenuElements. Trailing and leading components go through super.addImpl and
		// skip this check, so they can be any Component.
		if(!(comp instanceof MenuElement))
			throw new IllegalStateException("Only components implementing " +
				"MenuElement interface can be added.");
		synchronized(getTreeLock())
		{
			// A negative index appends after the last item. Any other index counts from the first
			// item, not from the first child: with 1 trailing and no leading, index 0 becomes
			// child 3.
			super.addImpl(comp,constraints,
				(index < 0) ?
					(getItemCount() + componentOffset + trailingComponents.size() + leadingComponents.size()) :
					  index + componentOffset + trailingComponents.size() + leadingComponents.size());
		}
		// Without a peer the item's bindings are left to addNotify, which registers every item at
		// once.
		if(getPeer() != null)
			((MenuElement)comp).registerMenuBindings();
	}

	/**
	 * This is called when the menubar component is added to a parent peer,
	 * and when this happens it also registers the menu bindings.
	 */
	public void addNotify() {
		super.addNotify();
		// Runs after super.addNotify, so the peer exists when bindings are registered.
		registerMenuBindings();
	}

	/**
	 * This is called when the menubar is removed from its parent.
	 * It deactivates the menu bar if the active popup belongs to it, and
	 * removes the MenuElement registrations.
	 */
	public void removeNotify() {
	  // The menu is closed when the active popup's parent chain reaches this bar. Bindings are
	  // unregistered before the peer goes.
	  MenuElement activePopup = PopupManagerImpl.getDefaultManager().getActivePopup();
	  if(activePopup != null) {
		activePopup = activePopup.getParentMenu();
		while(activePopup != null) {
			if(activePopup == this) {
				//the active popup is linked in the lightweight hierarchy
				//to the removed menu bar --> close it.
				setMenuActivated(false);
				break;
			}
			activePopup = activePopup.getParentMenu();
		}
	  }
		unregisterMenuBindings();
		super.removeNotify();
	}

	/**
	 * This adds a menu with a given name in the menubar.
	 * @param name The name of the new menu.
	 */
	public PMenu addMenu(String name) {
		PMenu newMenu = new PMenu(name);
		this.add(newMenu);
		updateLayout();
		return newMenu;
	}

	/**
	 * Add an item with a given name to the menu bar.
	 * @param name The name of the new item.
	 */
	public PMenuItem addItem(String name) {
		PMenuItem newItem = new PMenuItem(name);
		add(newItem);
		return newItem;
	}

	/**
	 * Inserts a component at the given item position and updates the
	 * layout of the menu bar.
	 * @param c a <code>Component</code> value
	 * @param position an <code>int</code> value
	 */
	public void insert(Component c,int position) {
		addImpl(c,null,position);
		updateLayout();
	}


	/**
	 * Gets the item index of the component. -1 if the component is not
	 * in the component's tree or is a trailing or a leading.
	 * @param component The component to be located.
	 */
	public int getItemIndex(Component component) {
		if(component != null) {
			synchronized(getTreeLock())
			{
				int count = getItemCount();
				for(int i = 0; i< count; i++) {
					if(getItem(i).equals(component)) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Overridden to pass every left mouse button event on to the MenuSelectionManager.
	 */
	protected void processMouseEvent(MouseEvent mouseEvent) {
		// Only left-button events reach the MenuSelectionManager; all motion events do. The
		// manager sees them before the bar's own handling.
		if(PGUIUtilities.isLeftMouseButton(mouseEvent))
			MenuSelectionManager.getSharedInstance().processMouseEvent(mouseEvent);
		super.processMouseEvent(mouseEvent);
	}

	/**
	 * Overridden to pass every mouse motion event on to the MenuSelectionManager.
	 */
	protected void processMouseMotionEvent(MouseEvent mouseEvent) {
		MenuSelectionManager.getSharedInstance().processMouseEvent(mouseEvent);
		super.processMouseMotionEvent(mouseEvent);
	}

	/**
	 * This is engaged from the MenuSelectionManager to take and process a MouseEvent.
	 * It handles dragging of menu elements over the menu bar.
	 */
	public void processManagedMouseEvent(MouseEvent mouseEvent) {
		// Only drag enter, exit and release are handled, and only while an element is dragged. The
		// last item is passed as the reference, or null on an empty bar.
		int id = mouseEvent.getID();
		MenuSelectionManager sharedManager;
		MenuElement lastChild = null;
		if(getParent() == null)
			return;
		if(mouseEvent.isConsumed()) {
			return;
		}
		sharedManager = MenuSelectionManager.getSharedInstance();
		synchronized(getTreeLock())
		{
			int countItems = getItemCount();
			if(countItems == 0) {
				lastChild = null;
			} else {
				lastChild = (MenuElement)getItem(countItems - 1);
			}
		}
		if(id == MouseEvent.MOUSE_ENTERED) {
			if(sharedManager.getDraggedElement() != null) {
				sharedManager.updateElementDrag(mouseEvent,lastChild,1);
				this.repaint();
			}
			return;
		}
		if(id == MouseEvent.MOUSE_EXITED) {
			if(sharedManager.getDraggedElement() != null) {
				sharedManager.exitElementDrag(mouseEvent,lastChild);
				this.repaint();
			}
			return;
		}
		if(id == MouseEvent.MOUSE_RELEASED) {
			if(sharedManager.getDraggedElement() != null) {
				sharedManager.stopElementDrag(mouseEvent,lastChild);
				this.repaint();
			}
			return;
		}
	}

	public void processManagedKeyEvent(KeyEvent e){
	}

	/**
	 * Tells whether the selected child of the menu bar should be shown
	 * as selected while travelling through the menu tree with the keyboard.
	 */
	public boolean shouldSelect() {
		return shouldSelect;
	}

	/**
	 * Only stores the shouldSelect flag.
	 */
	public void setMenuSelected(boolean selected){
		shouldSelect = selected;
	}

	/**
	 * Reshapes the menu bar and turns scrolling on when it is shown
	 * narrower than its preferred width.
	 */
	public void reshape(int x,int y,int width,int height){
		super.reshape(x,y,width,height);
		boolean applyScroll = width < getPreferredSize().width;
		// Turning scrolling on or off resets the window to the first item, aligned by first.
		if(isScrolling() != applyScroll) {
			alignByFirst = true;
			this.firstVisibleItem = 0;
		}
		// Scrolling is only switched on for a showing bar.
		this.setScrolling(this.isShowing() && applyScroll);
		evaluateButtons();
	}

	/**
	 * @return whether the scrolled items are aligned by the first visible item
	 */
	public boolean getAlignByFirst() {
	   return alignByFirst;
	}

	/**
	 * @return the number of items in the menubar
	 */
	public int getItemCount() {
		synchronized(getTreeLock())
		{
			// Subtracts the same three groups that getItem skips, so the count covers items only.
			return getComponentCount() - componentOffset - trailingComponents.size() - leadingComponents.size();
		}
	}

	/**
	 * @param index The index of the item to be returned.
	 */
	public Component getItem(int index) {
		// Children are ordered as the two scroll buttons, then the trailing components, then the
		// leading components, then the items, so an item index is shifted past all three groups.
		// With 3 trailing and 1 leading, item 0 is child 2 + 3 + 1 = 6.
		return getComponent(index + componentOffset + trailingComponents.size() + leadingComponents.size());
	}

	/**
	 * @return int The current first visible item.
	 */
	public int getFirstVisibleItem() {
		return this.firstVisibleItem;
	}

	/**
	 * Sets the index of the first visible item.
	 * @param index The new first visible item index.
	 */
	public void setFirstVisibleItem(int index) {
		this.firstVisibleItem = index;
	}

	/**
	 * How many items to layout within the menu bar.
	 * @return int The number of visible items
	 */
	public int getLayoutedItemCount() {
		return visibleItemCount;
	}

	/**
	 * Scroll the menubar so that the targeted menu item (identified
	 * by the index) becomes visible.
	 * If the index is negative or too high, then it is set to the first or
	 * the last item correspondingly.
	 */
	public void scrollItemsTo(int index){
		// Scroll state is only changed while scrolling is on.
		if(!isScrolling())
			return;
		
			//if the currently selected child is opened, force him to hide
			if((selectedChild != null) && (selectedChild.isMenuExpandable())) {
				selectedChild.setMenuVisible(false);
			}
			// Clamps to the item range. With no items the index ends at -1.
			if(index < 0)
				index = 0;
			else if(index > getItemCount() - 1)
				index = getItemCount() - 1;
			// Example with visibleItemCount 3 and firstVisibleItem 2: index 1 makes item 1 the
			// first visible, aligned by first; index 6 sets firstVisibleItem to 4 so items 4..6
			// show, aligned by last.
			if(index < firstVisibleItem) {
				//the item is before the visible ones - it becomes the first visible
				firstVisibleItem = index;
				alignByFirst = true;
				updateLayout();
			} else if(index > firstVisibleItem + visibleItemCount - 1) {
				//the item is after the visible ones - it becomes the last visible
				firstVisibleItem = index - visibleItemCount + 1;
				alignByFirst = false;
				updateLayout();
			}else if(index == firstVisibleItem && !alignByFirst){
				if(index < getItemCount() - 1)
					alignByFirst = true;
				else
					alignByFirst = false;
				updateLayout();
			}else if(index == firstVisibleItem + visibleItemCount - 1 && alignByFirst){
				alignByFirst = false;
				updateLayout();
			}
			validate();
	}

	/**
	 * This updates the item layout.
	 * First this revalidates the layout of the PComponent (this),
	 * then invokes repaint() of the container to redraw the items, and then evaluates
	 * the state of the plus/minus buttons.
	 */
	private void updateLayout() {
		revalidate();
		repaint();
		evaluateButtons();
	}

	protected void evaluateButtons(){
		// Back is enabled unless the window starts at item 0 aligned by first; forward is enabled
		// while items remain past the window or while aligned by first.
		decreaseButton.setEnabled((firstVisibleItem != 0) || !alignByFirst);
		increaseButton.setEnabled((firstVisibleItem + visibleItemCount < getItemCount()) || alignByFirst);
	}


	/**
	 * @return whether scrolling is active
	 */
	protected boolean isScrolling() {
		return this.scrolling;
	}

	/**
	 * Sets whether scrolling is active or not. If scrolling is true
	 * the the scroll buttons are visible, otherwise they are not.
	 * @param scrolling if true the buttons are displayed
	 */
	protected void setScrolling(boolean scrolling) {
		this.scrolling = scrolling;
		decreaseButton.setVisible(scrolling);
		increaseButton.setVisible(scrolling);
	}

	/**
	 * First enabled and visible item at or after index, or -1 if none.
	 */
	public int getEnabledForward(int index) {
		synchronized(getTreeLock())
		{
			int countItems = getItemCount();
			for(int i = index; i < countItems; i ++) {
				Component o = getItem(i);
				if(o.isEnabled() && o.isVisible())
					return i;
			}
		}
		return -1;
	}

	/**
	 * Last enabled and visible item at or before index; -1 if none or index is negative.
	 */
	public int getEnabledBackward(int index) {
		synchronized(getTreeLock())
		{
			for(int i = index; i >= 0; i--) {
				Component o = getItem(i);
				if(o.isEnabled() && o.isVisible())
					return i;
			}
		}
		return -1;
	}

	/**
	 * Method checkLeading finds the first enabled and visible leading MenuElement
	 * starting at index, searching forward when forward is true and backward otherwise.
	 */
	private MenuElement checkLeading(int index, boolean forward) {
		// leadingIndex ends as the hit or -1, including for an out-of-range start. Only enabled
		// and visible MenuElements count.
		int size = leadingComponents.size();

		if ((index < 0) || (index >= size)) {
			leadingIndex = -1;
			return null;
		}
		
		synchronized(getTreeLock())
		{
			for(int i = index; forward ? i < size : i >= 0; ) {
				Component comp = (Component)leadingComponents.elementAt(i);

				if ((comp instanceof MenuElement)) {
					if(comp.isEnabled() && comp.isVisible()) {
						leadingIndex = i;
						return (MenuElement)comp;
					}
				}
				
				if (forward)
					i++;
				else
					i--;
			}
		}
		leadingIndex = -1;
		return null;
	}

	/**
	 * Check for next trailing if forward is true, otherwise the previous trailing
	 */
	private MenuElement checkTrailing(int index, boolean forward) {
		// trailingIndex ends as the hit or -1, including for an out-of-range start. Only enabled
		// and visible MenuElements count.
		int size = trailingComponents.size();

		if ((index < 0) || (index >= size)) {
			trailingIndex = -1;
			return null;
		}
		
		int i;
		
		synchronized(getTreeLock())
		{
			for (i = index; forward ? i < size : i >= 0; ) {
				Component comp = (Component)trailingComponents.elementAt(i);

				if ((comp instanceof MenuElement)) {
					if(comp.isEnabled() && comp.isVisible()) {
						trailingIndex = i;
						return (MenuElement)comp;
					}
				}
				
				if (forward)
					i++; 
				else
					i--;
			}
		}

		trailingIndex = -1;
		return null;
	}

	public void remove(Component component)
	{
		synchronized(getTreeLock())
		{
			// The index is a child index, so any child can be removed this way. Bindings are
			// unregistered before removal.
			int index = getComponentIndex(component);
			if(index >= 0) {
				if(component instanceof MenuElement)
					((MenuElement)component).unregisterMenuBindings();
				trailingComponents.removeElement(component);
				leadingComponents.removeElement(component);
				super.remove(index);
			}
		}
		updateLayout();
	}

	/**
	 * Removes the aimed menuItem from the bar and unregisters its
	 * menu bindings.
	 * @param index The target item that must be removed.
	 */
	public void remove(int index) {
		Component which = null;
		synchronized(getTreeLock())
		{
			// Takes an item index; out-of-range values are ignored.
			if((index < 0) || (index >= getItemCount()))
				return;
			index = index + componentOffset + trailingComponents.size() + leadingComponents.size();
			which = getComponent(index);
			((MenuElement)which).setMenuSelected(false);
			super.remove(index);
			if(which instanceof MenuElement)
				((MenuElement)which).unregisterMenuBindings();
		}
		updateLayout();
	}

	/**
	 * Removes all components from the menu bar.
	 * The +/- buttons are added again afterwards.
	 */
	public void removeAll() {
		synchronized(getTreeLock())
		{
			// The children are copied before removal so their bindings can still be unregistered
			// afterwards.
			Component all[] = getComponents();
			super.removeAll();
			trailingComponents.removeAllElements();
			leadingComponents.removeAllElements();
			if(all != null && all.length > 0) {
				for(int i = 0; i < all.length; i++) {
					if(all[i] != null) {
						if(all[i] instanceof MenuElement) {
							((MenuElement)all[i]).unregisterMenuBindings();
						}
					}
				}
			}
			// Re-adds the scroll buttons as children 0 and 1 so componentOffset again points past
			// them.
			addButtons();
		}
	}

	/**
	 * Go to superclass method to remove all components including the
	 * buttons - use if you know that scrolling will not be needed anymore.
	 * The menu bar is not told that the buttons are removed.
	 */
	public void removeAllComponents() {
		super.removeAll();
	}

	private void addButtons(){
		// The buttons start hidden; setScrolling shows them when the bar is narrower than its
		// preferred width.
		decreaseButton.setVisible(false);
		increaseButton.setVisible(false);
		super.addImpl(decreaseButton,null,0);
		super.addImpl(increaseButton,null,1);
	}

	public AbstractButton getDecreaseButton(){
		return decreaseButton;
	}

	public AbstractButton getIncreaseButton() {
		return increaseButton;
	}

	/**
	 * Returns an <code>Enumeration</code> of the trailing componnets of this menubar.
	 * <br>
	 * @see #addTrailingComponent
	 * @see #removeTrailingComponent
	 * @see #getLeadingComponents
	 */
	public Enumeration getTrailingComponents() {
    	 return trailingComponents.elements();
	}

	public int getTrailingComponentCount() {
		synchronized(getTreeLock())
		{
			return trailingComponents.size();
		}
	}

	/**
	 * Retrurn the trailing component at pos <i>index</i>
	 * @param index an <code>int</code> value
	 * @return a <code>Component</code> value
	 * @see #addTrailingComponent
	 */
	public Component getTrailingComponent(int index) {
		if( index < 0 || index >= trailingComponents.size() ) {
			return null;
		}
		return (Component)trailingComponents.elementAt(index);
	}


	/**
	 * add a trailing component at the end of the trailing components.
	 * @param component a <code>Component</code> value
	 * @see #addLeadingComponent
	 * @see #insertTrailingComponentAt
	 * @see #removeTrailingComponent
	 * @see #getTrailingComponent
	 */
	public void addTrailingComponent(Component component) {
		if (component == null) {
			return;
		}
		synchronized(getTreeLock())
		{
			trailingComponents.addElement(component);
			// Trailing components end where the leading ones begin, so the new last trailing goes
			// to componentOffset + size - 1. With 2 trailing after the add, that is child 3.
			super.addImpl(component,null,componentOffset + trailingComponents.size() - 1);
		}
		updateMenuBar();
	}


	/**
	 * insert a trailingComponent at the the position pointed by <i>position</i>
	 * @param component a <code>Component</code> value
	 * @param position an <code>int</code> value
	 * @see #addTrailingComponent
	 * @see #removeTrailingComponent
	 * @see #getTrailingComponent
	 */
	public void insertTrailingComponentAt(Component component, int position) {
		if (component == null || position < 0 || position > trailingComponents.size()) {
			return;
		}
		synchronized(getTreeLock())
		{
			trailingComponents.insertElementAt(component,position);
			// Position may equal the current size, which appends. Anything outside 0..size is
			// ignored above.
			super.addImpl(component,null,componentOffset + position);
		}
		updateMenuBar();
	}


	/**
	 * remove the specific component from the trailing components of the menubar.
	 * a null component is ignored
	 * @param component a <code>Component</code> value
	 * @see #removeTrailingComponent
	 * @see #insertTrailingComponentAt
	 * @see #addTrailingComponent
	 * @see #getTrailingComponents
	 */
	public void removeTrailingComponent(Component component) {
		if( component == null ) {
			return;
		}

		synchronized(getTreeLock())
		{
			removeTrailingComponent(indexOfTrailingComponent(component));
		}
		updateMenuBar();
	}

	/**
	 * remove the trailing component on position <i>index</i>.
	 * @param index an <code>int</code> value
	 * @see #addTrailingComponent
	 * @see #insertTrailingComponentAt
	 * @see #removeTrailingComponent
	 * @see #getTrailingComponent
	 */
	public void removeTrailingComponent(int index) {
		synchronized(getTreeLock())
		{
			if(index < 0 || index >= trailingComponents.size() ) {
				return;
			}
			trailingComponents.removeElementAt(index);
			super.remove(componentOffset+index);
		}
		updateMenuBar();
	}


	/**
	 * method indexOfTrailingComponent
	 * @param component a <code>Component</code> value
	 * @return an <code>int</code> value
	 */
	public int indexOfTrailingComponent(Component component) {
		synchronized(getTreeLock())
		{
			for( int i = 0, size = trailingComponents.size(); i < size; i++ ) {
				// Identity comparison; an equal but different component is not found.
				if( trailingComponents.elementAt(i) == component ) {
					return i;
				}
			}
		}
		return -1;
	}


	/**
	 * Returns an <code>Enumeration</code> of the leading components.
	 * <br>
	 * @see #addLeadingComponent
	 * @see #removeLeadingComponent
	 * @see #getTrailingComponents
	 */
	public Enumeration getLeadingComponents() {
    	return leadingComponents.elements();
	}

	public int getLeadingComponentCount() {
		synchronized(getTreeLock())
		{
			return leadingComponents.size();
		}
	}

	/**
	 * Return the leadingComponent on pos <i>pos</i>.
	 * @param pos an <code>int</code> value
	 * @return a <code>Component</code> value
	 * @see #addLeadingComponent
	 */
	public Component getLeadingComponent(int pos) {
		if( pos < 0 || pos >= leadingComponents.size() ) {
			return null;
		}
		return (Component)leadingComponents.elementAt(pos);
	}


	/**
	 * This method adds a leading component at the end of the leading components. <br>
	 * @param component a <code>Component</code> value
	 * @see #insertLeadingComponentAt
	 * @see #removeLeadingComponent
	 * @see #getLeadingComponents
	 */
	public void addLeadingComponent(Component component) {
		if (component == null) {
			return;
		}
		synchronized(getTreeLock())
		{
			leadingComponents.addElement(component);
			// Appends after the last leading component and before the first item. With 2 trailing
			// and 1 leading after the add, that is child 2 + 2 + 1 - 1 = 4.
			super.addImpl(component,null,componentOffset + trailingComponents.size() + leadingComponents.size() - 1);
		}
		updateMenuBar();
	}


	/**
	 * put at the position with index <i>pos</i> a new leading component,
	 * moving the following ones one position further.
	 * @param comp a <code>Component</code> value
	 * @param pos an <code>int</code> value
	 * @see #addLeadingComponent
	 * @see #removeLeadingComponent
	 * @see #getLeadingComponents
	 */
	public void insertLeadingComponentAt(Component comp, int pos){
		synchronized(getTreeLock())
		{
			if (comp == null || pos < 0 || pos > leadingComponents.size() ) {
				return;
			}
			leadingComponents.insertElementAt(comp,pos);
			// Leading positions start after the buttons and all trailing components.
			super.addImpl(comp,null,componentOffset+trailingComponents.size()+pos);
		}
		updateMenuBar();
	}


	/**
	 * remove leading component <i>comp</i>. A null reference is ignored.
	 * @param comp a <code>Component</code> value
	 * @see #insertLeadingComponentAt
	 * @see #addLeadingComponent
	 * @see #getLeadingComponents
	 */
	public void removeLeadingComponent(Component comp) {
		if( comp == null ) {
			return;
		}

		synchronized(getTreeLock())
		{
			removeLeadingComponent(indexOfLeadingComponent(comp));
		}
		updateMenuBar();
	}


	/**
	 * method removeLeadingComponent
	 * @param pos an <code>int</code> value
	 * @see #addLeadingComponent
	 * @see #removeLeadingComponent
	 * @see #getLeadingComponents
	 */
	public void removeLeadingComponent(int pos) {
		synchronized(getTreeLock())
		{
			if( pos < 0 || pos >= leadingComponents.size() ) {
				return;
			}
			leadingComponents.removeElementAt(pos);
			// Maps the leading position to its child index the same way insertLeadingComponentAt
			// does.
			super.remove(componentOffset + trailingComponents.size() + pos);
		}
		updateMenuBar();
	}


	/**
	 * method indexOfLeadingComponent
	 * @param comp a <code>Component</code> value
	 * @return an <code>int</code> value
	 * @see #addLeadingComponent
	 * @see #removeLeadingComponent
	 * @see #getLeadingComponents
	 */
	public int indexOfLeadingComponent(Component comp) {
		synchronized(getTreeLock())
		{
			for( int i = 0, size = leadingComponents.size(); i != size; i++) {
				if( leadingComponents.elementAt(i) == comp ) {
					return i;
				}
			}
		}
		return -1;
	}

	public void updateMenuBar() {
		// While doValidation is false, this and the overrides below do nothing, so layout and
		// painting wait until it is true.
		if (this.doValidation) {
			validate();
			revalidate();
			repaint();
		}
	}

	public void repaint(long tm, int x, int y, int width, int height) {
		if (this.doValidation)
			super.repaint(tm, x, y, width, height);
	}

	public void revalidate() {
		if (this.doValidation)
			super.revalidate();
	}

	public void validate() {
		if (this.doValidation)
			super.validate();
	}

	public void invalidate() {
		if (this.doValidation)
			super.invalidate();
	}

	/**
	 * registers the bindings of the menu bar itself and the menu and
	 * mnemonic bindings of its items.
	 */
	public void registerMenuBindings() {
		synchronized(getTreeLock())
		{
			// Registers the bar's own bindings, then each item's menu and mnemonic bindings.
			// Trailing and leading components are not included.
			registerBindings();
			int itemCount = getItemCount();
			for(int i = 0; i < itemCount; i++) {
				MenuElement me = (MenuElement)getItem(i);
				me.registerMenuBindings();
				me.registerMenuMnemonicBindings();
			}
		}
	}

	/**
	 * unregisters the bindings of the menu bar itself and the menu and
	 * mnemonic bindings of its items. See registerMenuBindings.
	 */
	public void unregisterMenuBindings() {
		synchronized(getTreeLock())
		{
			unregisterBindings();
			int itemCount = getItemCount();
			for(int i = 0; i < itemCount; i++) {
				MenuElement me = (MenuElement)getItem(i);
				me.unregisterMenuBindings();
				me.unregisterMenuMnemonicBindings();
			}
		}
	}

	/**
	 * Does nothing - the menu bar has no mnemonic bindings of its own.
	 */
	public void registerMenuMnemonicBindings() {}

	/**
	 * Does nothing - the menu bar has no mnemonic bindings of its own.
	 */
	public void unregisterMenuMnemonicBindings() {}


	/**
	 * This paints the menubar and then renders the dragging marker
	 * on top of it if an element is dragged over one of its items.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		MenuSelectionManager manager = MenuSelectionManager.getSharedInstance();
		MenuElement elementOver = manager.getDraggedOverElement();
		if(elementOver != null) {
			int index = getItemIndex((PComponent)elementOver);
			if(index != -1) {
				Rectangle rect = getItem(index).getBounds();
				if(rect != null) {
					Insets insets = getInsets();
					// The marker goes left of the item when getDragMarker() is -1, else on its
					// right edge. For an item at x 40 and width 30, that is column 39 or 69.
					int where = (manager.getDragMarker() == -1) ? (rect.x - 1) : (rect.x + rect.width - 1);
					// Short ticks at top and bottom start one pixel left of the 2-pixel bar, never
					// left of the inset: with the bar at 39 they cover 38..41.
					int prev = Math.max(where - 1,insets.left);
					int bottom = _bounds.height - insets.bottom - 1;
					g.setColor(getForeground());
					g.fillRect(where,insets.top,2,bottom - insets.top + 1);
					g.drawLine(prev,insets.top,prev + 3,insets.top);
					g.drawLine(prev,bottom,prev + 3,bottom);
				}
			}
		}
	}

	public void holderRemove(int index) {
		remove(index);
	}

	public void holderRemove(MenuElement element) {
		remove((Component)element);
	}

	/**
	 * Position is an item index, as in insert.
	 */
	public void holderInsert(MenuElement element, int position) {
		this.insert((Component)element,position);
	}

	public void holderAdd(MenuElement e) {
		add((Component)e);
	}

	public int holderIndexOf(MenuElement e) {
		return getItemIndex((Component)e);
	}

	public MenuElement holderElement(int position) {
		return (MenuElement)getItem(position);
	}
}
