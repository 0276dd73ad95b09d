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
 * This class defines a menu item inside a menu. It supports an accelerator,
 * a multi accelerator, a mnemonic key and dragging of menu elements.
 */
public class PMenuItem extends AbstractButton implements MenuElement {
	/**
	 * Indent on the left when there isn't an icon
	 */
	protected int noIconInset = 16;
	/**
	 * Separation string between the elements in accelerator text
	 */
	protected String delimiter = "";
	/**
	 * Separation string between the multiple key strokes in accelerator text
	 */
	protected String multipleDelimiter = "";
	/**
	 * The key stroke which activates the menu item
	 */
	protected KeyStroke accelerator = null;
	/**
	 * The key combination which activates the menu item
	 */
	protected KeyStroke[] multiAccelerator = null;
	/**
	 * The multi accelerator action
	 */
	protected MultiActionImpl multiAcceleratorAction = null;
	/**
	 * The mnemonic key
	 */
	protected KeyStroke mnemonicKey = null;

	public static final String DELIMITER_CHANGED = "delimiter";
	public static final String MULTIPLE_DELIMITER_CHANGED = "multipleDelimiter";
	public static final String ACCELERATOR_FONT = "acceleratorFont";
	public static final String ACCELERATOR_FOREGROUND = "acceleratorForeground";
	public static final String ACCELERATOR_SELECTED_FOREGROUND = "acceleratorSelectedForeground";
	protected Font acceleratorFont = null;
	protected Color acceleratorForeground = null;
	protected Color acceleratorSelectedForeground = null;
	
	/**
	 * The parent menu
	 */
	protected MenuElement parentMenu;
	private MnemonicListener mnemonicListener;
	protected boolean useOriginalInsets=false;
	protected MenuEvent menuEvent=null;

	private static final String uiKey="MenuItemUI";
	
	/**
	 * Creates a blank menu item.
	 */
	public PMenuItem() {
		this(null, null);
	}

	/**
	 * Creates a blank menu item using the specified icon as the
	 * menu item's graphic.
	 * 
	 * @param icon the icon to be set as the graphic
	 */
	public PMenuItem(Icon icon) {
		this(null, icon);
	}

	/**
	 * Creates a menu item with the specified text.
	 * 
	 * @param text the text of the menu item.
	 */
	public PMenuItem(String text) {
		this(text, null);
	}

	/**
	 * Creates a menu item with the specified text and 
	 * mnemonic key.
	 *
	 * @param text the menu item text
	 * @param mnemonic the item mnemonic key
	 */
	public PMenuItem(String text, int mnemonic) {
		this(text);
		setMnemonic(mnemonic);
	}

	/**
	 * Creates a menu item that has both text and an icon.
	 * 
	 * @param text the text of the menu item, which appears
	 *          in the menu
	 * @param icon the icon to be set as the graphic
	 */
	public PMenuItem(String text, Icon icon) {
		// fireActionPerformed casts the model to MenuItemModel, so the model must stay of that
		// type.
		setModel(new MenuItemModel());
		if (text != null){
			setText(text);
		}
		if (icon != null){
			setIcon(icon);
		}
		setBorderPainted(false);
		setTextMoveable(false);
		setIconMoveable(false);
		setHorizontalTextPosition(TRAILING);
		setHorizontalAlignment(LEADING);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
			 | AWTEvent.KEY_EVENT_MASK);
		setUnregistersOnRemove(false);
		updateUI();
	}

	/**
	 * Registers a custom listener for menu event.
	 * @param l The listener to register.
	 */
	public void addMenuListener(MenuListener l){
		// The MenuListener class is looked up once and cached in a static field. Listeners are
		// stored in listenerList under that class.
		listenerList.add(menuListenerClass != null ? menuListenerClass :
				(menuListenerClass = classForName("com.zalnoren.pgui.event.MenuListener")), l);
	}

	/**
	 * Updates the parent menu when the item is added to a container.
	 */
	public void addNotify() {
		super.addNotify();
		Container parent = getParent();
		if(parent instanceof MenuElement){
			// If the new container is not a MenuElement, the parent menu is cleared. setParentMenu
			// may throw if the container chain would form a cycle.
			setParentMenu((MenuElement)parent);
		}
		else{
			setParentMenu(null);
		}
	}
	
	static Class menuListenerClass; 
	
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch(ClassNotFoundException cnfe) {
			// The checked lookup failure is rethrown as an unchecked error, so callers need no try
			// block.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	/**
	 * Sends action event representing that the menu should get 
	 * activated.
	 */
	public void fireActionPerformed() {
		((MenuItemModel)model).fireActionPerformed(
		    new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
	}
	
	/**
	 * Informs all registered listeners that the menu is canceled.
	 */
	protected void fireMenuCanceled() {
		// One MenuEvent is created lazily and reused for every notification from this item.
		if(menuEvent==null){
			menuEvent=new MenuEvent(this);
		}
		Object[] listeners=listenerList.getListenerList();
		// The listener array holds class and listener pairs. It is walked from the last pair down,
		// so the most recently added listeners are notified first.
		for(int i=listeners.length-2;i>=0;i-=2){
			if(listeners[i] == (menuListenerClass != null ? menuListenerClass :
				(menuListenerClass = classForName("com.zalnoren.pgui.event.MenuListener")))){
				((MenuListener)listeners[i+1]).menuCanceled(menuEvent);
			}
		}
		// Local listeners are notified first, then the shared MenuSelectionManager.
		MenuSelectionManager.getSharedInstance().fireMenuCanceled(menuEvent);
	}

	/**
	 * Informs all registered listeners that the menu is deselected.
	 * Called each time the menu changes its state and 
	 * is not any more displayed.
	 */
	protected void fireMenuDeselected() {
		if(menuEvent==null){
			menuEvent=new MenuEvent(this);
		}
		Object[] listeners=listenerList.getListenerList();
		for(int i=listeners.length-2;i>=0;i-=2){
			if(listeners[i] == (menuListenerClass != null ? menuListenerClass :
				(menuListenerClass = classForName("com.zalnoren.pgui.event.MenuListener")))){
				((MenuListener)listeners[i+1]).menuDeselected(menuEvent);
			}
		}
		MenuSelectionManager.getSharedInstance().fireMenuDeselected(menuEvent);
	}

	/**
	 * Informs all registered listeners that the menu is selected.
	 * Called each time when the menu changes its state and become
	 * displayed.
	 */
	protected void fireMenuSelected() {
		if(menuEvent==null){
			menuEvent=new MenuEvent(this);
		}
		Object[] listeners=listenerList.getListenerList();
		for(int i=listeners.length-2;i>=0;i-=2){
			if(listeners[i] == (menuListenerClass != null ? menuListenerClass :
				(menuListenerClass = classForName("com.zalnoren.pgui.event.MenuListener")))){
				((MenuListener)listeners[i+1]).menuSelected(menuEvent);
			}
		}
		MenuSelectionManager.getSharedInstance().fireMenuSelected(menuEvent);
	}

	/**
	 * Returns the <code>KeyStroke</code> which serves as an accelerator
	 * for the menu item.
	 * 
	 * @return the <code>KeyStroke</code> which serves as an accelerator
	 *  for the menu item
 	 */
	public KeyStroke getAccelerator() {
		return accelerator;
	}

	/**
	 * Returns the font used for the containing PMenuItem text of
	 * the accelerator.
	 */
	public Font getAcceleratorFont() {
		return acceleratorFont;
	}
	
	/**
	 * Returns the foreground color used for the containing PMenuItem text of
	 * the accelerator.
	 */
	public Color getAcceleratorForeground() {
		return acceleratorForeground;
	}
	
	/**
	 * Returns the selected foreground color used for the containing PMenuItem text of
	 * the accelerator.
	 */
	public Color getAcceleratorSelectedForeground() {
		return acceleratorSelectedForeground;
	}
	
	/**
	 * Returns a string describing the key used as an accelerator for
	 * this PMenuItem instance. Returns an empty string if there is no
	 * accelerator.
	 */
	public String getAcceleratorText(){
		StringBuffer accel = new StringBuffer();
		boolean hasSome = false;
		if(multiAccelerator != null && multiAccelerator.length > 0){
			int length = multiAccelerator.length;
			int prevMod = -1;
			int mod = 0;
			String delimiter = getDelimiter();
			// Always true here, because the enclosing check already requires length > 0.
			hasSome = length > 0;
			for(int i = 0; i < length; i++){
				KeyStroke ks = multiAccelerator[i];
				mod = ks.getModifiers();
				// A modifier prefix is written only when it differs from the previous stroke's.
				// For example, Ctrl+K then Ctrl+C with delimiter "+" gives "Ctrl+K+C", assuming
				// getKeyModifiersText yields "Ctrl". With the default empty delimiter the same
				// strokes give "CtrlKC".
				if(mod > 0 && prevMod != mod){
					accel.append(KeyEvent.getKeyModifiersText(mod));
					accel.append(delimiter);
				}
				accel.append(KeyEvent.getKeyText(ks.getKeyCode()));
				prevMod = mod;
				if(i < length - 1){
					accel.append(delimiter);
				}
			}
		}
		KeyStroke ks = getAccelerator();
		if(ks != null){
			// The multiple delimiter appears only between the multi accelerator text and the
			// single accelerator. It is never used between strokes of the sequence.
			if(hasSome){
				accel.append(getMultipleDelimiter());
			}
			int mod = ks.getModifiers();
			if(mod > 0){
				accel.append(KeyEvent.getKeyModifiersText(mod));
				accel.append(getDelimiter());
			}
			accel.append(KeyEvent.getKeyText(ks.getKeyCode()));
		}
		return accel.toString();
	}
	
	/**
	 * Returns the delimiter used between components of the accelerator text.
	 */
	public String getDelimiter() {
		return delimiter;
	}
	
	/**
	 * Returns the drag marker for the given location: 0 for no location,
	 * otherwise 1 or -1 depending on which half of the item is hit.
	 */
	public int getDragMarkerForPoint(Point location){
		if(location == null){
			return 0;
		}
		else{
			if(getParent() instanceof PMenuBar){
				// In a menu bar the item is split left and right, elsewhere top and bottom. For
				// example, with a width of 80, x >= 40 gives 1 and x < 40 gives -1.
				return location.x >= _bounds.width / 2 ? 1 : -1;
			}
			else{
				return location.y >= _bounds.height / 2 ? 1 : -1;
			}
		}
	}
	
	/**
	 * Returns the used <code>Insets</code> with the left indent value
	 * respects whether an icon had been set or not so that to provide
	 * the desired <code>Insets</code>.
	 */
	public Insets getInsets(){
		Insets result = getOriginalInsets();
		if(!getUseOriginalInsets()){
			int leftValue = getNoIconInset();
			// Without an icon, the left side grows by the text-icon gap plus the no-icon inset.
			// For example, a gap of 4 and the default inset of 16 add 20. The right side always
			// grows by 5 more.
			result.left += getIcon() != null ? 0 : getTextIconGap() + leftValue;
			result.right += 5;
		}
		return result;
	}

	/**
	 * Returns the number of levels of sub-menus and the menu topmost one,
	 * which contains this <code>PMenuItem</code>.
	 */
	public int getMenuLevel(){
		// An item with no parent menu is at level 0. Each enclosing menu adds one.
		return getParentMenu() != null ? getParentMenu().getMenuLevel() + 1 : 0;
	}
	
	/**
	 * Returns the root menu of the menu hierarchy, which contains this <code>PMenuItem</code>.
	 */
	public MenuElement getMenuRoot(){
		MenuElement parentMenu = getParentMenu();
		MenuElement element = null;
		while(parentMenu != null){
			element = parentMenu;
			parentMenu = parentMenu.getParentMenu();
		}
		// Returns null when there is no parent menu. The item itself is never returned as the
		// root.
		return element;
	}
	
	/**
	 * Returns the menu elements in the menu path up to the
	 * menu root of the menu hierarchy.
	 */
	public MenuElement[] getMenuRootPath(){
		// The path runs from the nearest parent to the root and does not include this item.
		Vector vector = new Vector();
		MenuElement parentMenu = getParentMenu();
		while(parentMenu != null){
			vector.addElement(parentMenu);
			parentMenu = parentMenu.getParentMenu();
		}
		MenuElement[] elements = new MenuElement[vector.size()];
		for(int i = 0; i < vector.size(); i++){
			elements[i] = (MenuElement)vector.elementAt(i);
		}
		return elements;
	}
	
	/**
	 * Returns the most recently pressed child of this menu element or null,
	 * if there is no such.
	 */
	public MenuElement getMenuSelectedChild(){
		return null;
	}
	
	/**
	 * Returns the key combination which activates the menu item.
	 */
	public KeyStroke[] getMultiAccelerator() {
		return multiAccelerator;
	}
	
	/**
	 * Returns the delimiter used between key strokes of a multi accelerator.
	 */
	public String getMultipleDelimiter() {
		return multipleDelimiter;
	}
	
	/**
	 * Returns the size of the indent to use when this menu item
	 * is not showing an icon.
	 */
	public int getNoIconInset() {
		return noIconInset;
	}

	/**
	 * Returns the super class <code>Insets</code> object.
	 */
	public Insets getOriginalInsets(){
		Insets result = super.getInsets();
		// A PMenu inside a PPopupMenu gets 16 extra pixels on the right, and every other item gets
		// 5. The left side always gets 5 extra.
		int right = (this instanceof PMenu) && (getParent() instanceof PPopupMenu) ? 16 : 5;
		// A new Insets is built on every call, so callers such as getInsets may change it freely.
		return new Insets(result.top, result.left + 5, result.bottom, result.right + right);
	}
	
	/**
	 * Returns the parent menu
	 */
	public MenuElement getParentMenu(){
		return parentMenu;
	}

	/**
	 * @return a String that specifies the name of the L&F class that renders this component.
	 */
	public String getUIKey() {
		return uiKey;
	}
	
	/**
	 * Returns whether, when creating the <code>Insets</code> object,
	 * the used <code>Insets</code> are continued to be used. If not the
	 * left indent value is also always incremented.
	 */
	public boolean getUseOriginalInsets(){
		boolean result = useOriginalInsets;
		if(!useOriginalInsets){
			Container parent = getParent();
			// Items placed directly in a PMenuBar always use the original insets, whatever the
			// flag says.
			if(parent != null && parent instanceof PMenuBar){
				result = true;
			}
		}
		return result;
	}

	/**
	 * Returns the <code>armed</code> state.
	 */
	public boolean isArmed() {
		return getModel().isArmed();
	}
	
	/**
	 * Returns whether, when processing drag state events,
	 * the border should be painted. 
	 */
	public boolean isDragBorderPainted(){
		return false;
	}
	
	/**
	 * Returns whether the menu has been activated.
	 */
	public boolean isMenuActivated(){
		return getParentMenu() != null ? getParentMenu().isMenuActivated() : false;
	}
	
	/**
	 * Returns whether the menu can expand.
	 */
	public boolean isMenuExpandable(){
		return false;
	}
	
	/**
	 * Returns whether the menu is armed and ready to appear on the screen.
	 */
	public boolean isMenuSelected(){
		MenuSelectionManager manager = MenuSelectionManager.getSharedInstance();
		// An item counts as selected only while both armed and pressed. It does not count while it
		// is the current drag target with a nonzero marker.
		return model.isArmed() && model.isPressed() &&
				(manager.getDraggedOverElement() != this || manager.getDragMarker() == 0);
	}
	
	/**
	 * Returns whether the parent of this menu item is visible.
	 */
	public boolean isMenuVisible() {
		Component parent = getParent();
		return parent != null ? parent.isVisible() : false;
	}
	
	/**
	 * Returns whether the menu item is selected.
	 */
	public boolean isOpaque() {
		// The background is painted only while the item is selected.
		return isMenuSelected();
	}
	
	/**
	 * Returns whether parent components are visible.
	 */
	protected boolean isParentShowing(){
		boolean isParentShowing = true;
		Component parent = getParent();
		// The loop stops at the first ancestor that is not showing. The topmost ancestor, whose
		// parent is null, is never checked.
		while(parent != null && isParentShowing){
			Component nextParent = parent.getParent();
			if(nextParent != null){
				isParentShowing &= parent.isShowing();
			}
			parent = nextParent;
		}
		return isParentShowing;
	}
	
	/**
	 * Clears the focus.
	 */
	public void loseFocus(){
	}

	/**
	 * Paints the border, suitable for menu items.
	 * @param graphics The graphic context
	 */
	protected void paintBorder(Graphics graphics) {
		MenuSelectionManager manager = MenuSelectionManager.getSharedInstance();
		// While an element is dragged over this item, its border is hidden unless
		// isDragBorderPainted() returns true. Here it never does.
		if(manager.getDraggedOverElement() != this || isDragBorderPainted()){
			super.paintBorder(graphics);
		}
	}
	
	/**
	 * Processes the focus event.
	 */
	protected void processFocusEvent(FocusEvent event){
		// A focus-gained event is dropped while a parent menu exists but is not activated. All
		// other focus events pass through.
		if(event.getID() != FocusEvent.FOCUS_GAINED || getParentMenu() == null ||
				getParentMenu().isMenuActivated()){
			super.processFocusEvent(event);
		}
	}

	/**
	 * Processes the key event.
	 */
	protected void processKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// The parent must implement both MenuElement and MenuMovement. With no parent, nothing is
		// processed, not even by the superclass.
		MenuElement parent = (MenuElement)getParent();
		MenuMovement movement = (MenuMovement)parent;
		// An event that is already consumed never reaches the superclass here.
		if(movement != null && !event.isConsumed()){
			if(parent.isMenuActivated()){
				if(event.getID() == KeyEvent.KEY_PRESSED){
					if(keyCode == KeyEvent.VK_ESCAPE){
						movement.closePopup();
						event.consume();
					}
					else if(keyCode == KeyEvent.VK_UP){
						movement.selectUp();
						event.consume();
					}
					else if(keyCode == KeyEvent.VK_DOWN){
						movement.selectDown();
						event.consume();
					}
					else if(keyCode == KeyEvent.VK_LEFT){
						movement.selectLeft();
						event.consume();
					}
					else if(keyCode == KeyEvent.VK_RIGHT){
						movement.selectRight();
						event.consume();
					}
					else if(keyCode == KeyEvent.VK_ENTER){
						movement.enterAction();
						event.consume();
					}
					else if (keyCode == KeyEvent.VK_TAB) {
						event.consume();
						return;
					}
					else if (keyCode == KeyEvent.VK_HOME) {
						// Home, End, Page Up and Page Down act only inside a PPopupMenu. Anywhere
						// else they reach the superclass unconsumed.
						if(parent instanceof PPopupMenu){
							((PPopupMenu)parent).scrollItems(false, false, true);
							event.consume();
						}
					}
					else if (keyCode == KeyEvent.VK_END) {
						if(parent instanceof PPopupMenu){
							((PPopupMenu)parent).scrollItems(true, false, true);
							event.consume();
						}
					}
					else if (keyCode == KeyEvent.VK_PAGE_UP) {
						if(parent instanceof PPopupMenu){
							((PPopupMenu)parent).scrollItems(false, true, true);
							event.consume();
						}
					}
					else if (keyCode == KeyEvent.VK_PAGE_DOWN) {
						if(parent instanceof PPopupMenu){
							((PPopupMenu)parent).scrollItems(true, true, true);
							event.consume();
						}
					}
				}
				// Navigation keys handled above still reach the superclass, already consumed.
				super.processKeyEvent(event);
			}
			else{
				super.processKeyEvent(event);
			}
		}
	}
	
	/**
	 * Processes the key event. Dummy implementation provided.
	 * Should be overidden by subclasses interested in custom
	 * event processing.
	 */
	public void processManagedKeyEvent(KeyEvent event){
	}
	
	/**
	 * Processes the mouse event received by the menu pane.
	 */
	public void processManagedMouseEvent(MouseEvent event) {
		int id = event.getID();
		MenuElement parent = (MenuElement)getParent();
		if(parent != null && !event.isConsumed()){
			MenuSelectionManager manager = MenuSelectionManager.getSharedInstance();
			if (id == MouseEvent.MOUSE_ENTERED) {
				// Drag feedback is updated before the activation check, so dragging works even
				// when the menu is not activated.
				if(manager.getDraggedElement() != null){
					manager.updateElementDrag(event, this, getDragMarkerForPoint(event.getPoint()));
					getParent().repaint();
				}
				if (!parent.isMenuActivated() || !isEnabled()){
					return;
				}
				if (parent.getMenuSelectedChild() != this) {
					parent.setMenuSelectedChild(this);
				}
				setMenuVisible(true);
				fireMenuSelected();
			}
			else if (id == MouseEvent.MOUSE_EXITED) {
				if(manager.getDraggedElement() != null){
					manager.exitElementDrag(event, this);
					getParent().repaint();
				}
				if(!parent.isMenuActivated() || !isEnabled()){
					return;
				}
				if (parent.getMenuSelectedChild() == this) {
					parent.setMenuSelectedChild(null);
				}
				setMenuVisible(false);
				fireMenuDeselected();
			}
			else if (id == MouseEvent.MOUSE_PRESSED) {
				if(!parent.isMenuActivated()){
					parent.setMenuActivated(true);
				}
				if(isMenuVisible()){
					setMenuVisible(true);
				}
				// A left press with Ctrl held starts dragging this element instead of only
				// selecting it.
				if(event.isControlDown()){
					manager.startElementDrag(event, this, getDragMarkerForPoint(event.getPoint()));
					getParent().repaint();
				}
			}
			else if (id == MouseEvent.MOUSE_RELEASED) {
				// A release that ends a drag does not fire the action. Otherwise the action is
				// fired through the parent, and only for an enabled item.
				if(manager.getDraggedElement() != null){
					manager.stopElementDrag(event, this);
					getParent().repaint();
				}
				else{
					if(!isEnabled()){
						return;
					}
					parent.fireActionPerformed();
				}
			}
			else if (id == MouseEvent.MOUSE_MOVED){
				if (!parent.isMenuActivated() || !isEnabled()){
					return;
				}
				// The item is reselected only if it is not already selected and not already the
				// parent's selected child. This avoids firing menuSelected on every mouse move.
				if (!isMenuSelected() && parent.getMenuSelectedChild() != this) {
					parent.setMenuSelectedChild(this);
					setMenuSelected(true);
				}
			}
		}
	}
	
	/**
	 * Processes the menu mouse motion event. Dummy implementation provided.
	 */
	protected void processMenuMouseMotionEvent(MouseEvent e){
	}
	
	/**
	 * Processes the mouse event
	 */
	protected void processMouseEvent(MouseEvent e) {
		// Only left-button mouse events go to the selection manager. Motion events below are
		// always forwarded.
		if(PGUIUtilities.isLeftMouseButton(e)){
			MenuSelectionManager.getSharedInstance().processMouseEvent(e);
		}
		super.processMouseEvent(e);
	}
	
	/**
	 * Forwards the mouse motion event to the menu manager.
	 */
	protected void processMouseMotionEvent(MouseEvent e){
		MenuSelectionManager.getSharedInstance().processMouseEvent(e);
		super.processMouseMotionEvent(e);
	}

	/**
	 * Registers the menu bindings.
	 */
	public void registerMenuBindings(){
		registerBindings();
		registerMultiBindings();
	}
	
	/**
	 * Registers the mnemonic binding.
	 */
	public void registerMenuMnemonicBindings(){
		if(mnemonicKey != null){
			if(mnemonicListener == null){
				mnemonicListener = new MnemonicListener(this);
			}
			// One listener is created on first use and reused for every later mnemonic
			// registration.
			registerKeyboardAction(mnemonicListener, mnemonicKey, WHEN_IN_FOCUSED_WINDOW);
		}
	}

	/**
	 * Removes a custom listener for menu event which was 
	 * previosly registered.
	 * @param l The listener to deregister.
	 */
	public void removeMenuListener(MenuListener l){
		listenerList.remove(menuListenerClass != null ? menuListenerClass :
				(menuListenerClass = classForName("com.zalnoren.pgui.event.MenuListener")), l);
	}
	
	/**
	 * Sets the accelerator (character combination) that will select the
	 * menu item.
	 * @param key The key stroke which activates this PMenuItem instance
	 */
	public void setAccelerator(KeyStroke key) {
		KeyStroke oldAccel = accelerator;
		if(oldAccel != null){
			unregisterKeyboardAction(oldAccel);
		}
		if(key != null){
			char keyChar = key.getKeyChar();
			// A lowercase key character is uppercased, so 'a' and 'A' end up as the same
			// accelerator stroke.
			if(Character.isLowerCase(keyChar)){
				keyChar = Character.toUpperCase(key.getKeyChar());
				key = KeyStroke.getKeyStroke(keyChar, key.getModifiers(), key.isOnKeyRelease());
			}
			if(oldAccel != null){
				unregisterKeyboardAction(oldAccel);
			}
			AccelaratorListener acclListener = new AccelaratorListener(this);
			registerKeyboardAction(acclListener, key, WHEN_IN_FOCUSED_WINDOW);
			// Menu bindings are registered only when the top-level ancestor has a peer. Otherwise
			// they are removed.
			Component topAnc = PComponentUtils.getTopLevelAncestor(this);
			if(topAnc != null){
				if(!topAnc.isDisplayable()){
					unregisterMenuBindings();
				}
				else{
					registerMenuBindings();
				}
			}
			else{
				unregisterMenuBindings();
			}
		}
		// A null key clears the accelerator after the old stroke has been unregistered.
		accelerator = key;
		firePropertyChange("accelerator", oldAccel, accelerator);
		revalidate();
		repaint();
	}
	
	/**
	 * Sets the font used for the containing PMenuItem text of
	 * the accelerator.
	 */
	public void setAcceleratorFont(Font font){
		// The comparison is by reference, so a distinct but equal Font still fires a change.
		if(font != acceleratorFont){
			Font oldFont = acceleratorFont;
			acceleratorFont = font;
			firePropertyChange(ACCELERATOR_FONT, oldFont, font);
			repaint();
		}
	}

	/**
	 * Sets the foreground color used for the containing PMenuItem text of
	 * the accelerator.
	 */
	public void setAcceleratorForeground(Color foreground) {
		if(acceleratorForeground != foreground){
			Color oldFg = acceleratorForeground;
			acceleratorForeground = foreground;
			firePropertyChange(ACCELERATOR_FOREGROUND, oldFg, foreground);
			repaint();
		}
	}
	
	/**
	 * Sets the selected foreground color used for the containing PMenuItem text of
	 * the accelerator.
	 */
	public void setAcceleratorSelectedForeground(Color selectedForeground) {
		if(acceleratorSelectedForeground != selectedForeground){
			Color oldSelFg = acceleratorSelectedForeground;
			acceleratorSelectedForeground = selectedForeground;
			firePropertyChange(ACCELERATOR_SELECTED_FOREGROUND, oldSelFg, selectedForeground);
			repaint();
		}
	}
	
	/**
	 * Sets the <code>armed</code> state. The armed state represents is
	 * an indicator whether menu item is ready to generate 
	 * selection events or not. The menu item has separate pressed 
	 * and armed states.
	 *
	 * @param b boolean value indicating whether menu item is ready
	 *		  to generate the selection event (that is, pressed)
	 * @see #isArmed
	 */
	public void setArmed(boolean b) {
		ButtonModel model = getModel();
		boolean oldValue = model.isArmed();
		if (model.isArmed() != b){
			model.setArmed(b);
		}
	}
	
	/**
	 * Sets the delimiter used between components of the accelerator text.
	 */
	public void setDelimiter(String delimiter) {
		String oldDelim = this.delimiter;
		this.delimiter = delimiter;
		firePropertyChange(DELIMITER_CHANGED, oldDelim, delimiter);
		revalidate();
		repaint();
	}

	/**
	 * Enables or disables the menu item. A disabled menu item
	 * is also disarmed.
	 */
	public void setEnabled(boolean b) { 
		// The item is disarmed before it is disabled, so a disabled item is never left armed.
		if (b == false) {
			setArmed(false); 
		} 
		super.setEnabled(b); 
	}
	
	/**
	 * Sets the whether the menu has been activated.
	 */
	public void setMenuActivated(boolean activated){
	}

	/**
	 * Sets the MenuSelected property of the menu item.
	 * Can be used to programmatically set this value.
	 */
	public void setMenuSelected(boolean selected){
		model.setPressed(selected);
		model.setArmed(selected);
		setMenuVisible(selected);
		if(selected){
			fireMenuSelected();
		}
		else{
			fireMenuDeselected();
		}
	}

	/**
	 * Sets the most recently pressed child of this menu element to the given,
	 * if is needed.
	 */
	public void setMenuSelectedChild(MenuElement menuItem){
	}

	/**
	 * Sets the visibility of the menu item by updating the model's
	 * pressed and armed states. If the parent components are not
	 * showing, this call has no effect.
	 * @param visible Whether to be visible.
	 */
	public void setMenuVisible(boolean visible){
		// Does nothing while any ancestor below the top level is not showing.
		if(!isParentShowing()){
			return;
		}
		if (visible) {
			// Only the fully released state moves to fully pressed and armed. A state where just
			// one flag is set is left as it is.
			if(!model.isArmed() && !model.isPressed()){
				model.setPressed(true);
				model.setArmed(true);
				Container parent = getParent();
				if(parent instanceof PPopupMenu){
					Component container = ((PPopupMenu)parent).getPopupContainer();
					if(container instanceof PPopupMenu.PopupAWTContainer){
						container.repaint();
					}
				}
			}
		} else {
			if(model.isArmed() && model.isPressed()){
				model.setPressed(false);
				model.setArmed(false);
			}
		}
	}
	
	/**
	 * Sets the mnemonic using a character.
	 *
	 * @param mnemonic a char specifying the mnemonic value
	 */
	public void setMnemonic(char mnemonic) {
		super.setMnemonic(mnemonic);
	}
	
	/**
	 * Sets the mnemonic key and updates the key bindings.
	 */
	public void setMnemonic(int mnemonic) {
		int current = getMnemonic();
		if(mnemonic != current){
			model.setMnemonic(mnemonic);
			KeyStroke oldStroke = mnemonicKey;
			if(mnemonicKey != null){
				unregisterKeyboardAction(oldStroke);
				mnemonicKey = null;
			}
			if(mnemonic != 0){
				KeyStroke newStroke = null;
				if(Character.isLowerCase((char)mnemonic)){
					mnemonic = Character.toUpperCase((char)mnemonic);
				}
				// The mnemonic stroke has no modifiers and is bound to key release.
				newStroke = KeyStroke.getKeyStroke(mnemonic, 0, true);
				unregisterMenuMnemonicBindings();
				mnemonicKey = newStroke;
				// Menu bindings are registered here only once this component has a peer.
				if(isDisplayable()){
					registerMenuBindings();
				}
			}
		}
	}
	
	/**
	 * Sets the key combination which activates the menu item.
	 */
	public void setMultiAccelerator(KeyStroke[] multiAccelerator){
		KeyStroke[] oldMultiAccelerator = this.multiAccelerator;
		if(multiAcceleratorAction != null){
			unregisterMultiAction(multiAcceleratorAction);
			multiAcceleratorAction.resetState();
		}
		// A null or empty array removes the old multi action and registers nothing, which clears
		// the multi accelerator.
		if(multiAccelerator != null && multiAccelerator.length > 0){
			int length = multiAccelerator.length;
			KeyStroke[] newStrokes = new KeyStroke[length];
			for(int i = 0; i < length; i++){
				KeyStroke ks = multiAccelerator[i];
				// A null stroke throws only after the previous multi action has been unregistered
				// and reset. The field keeps the old array, so the item is then left with no
				// working multi accelerator.
				if(ks == null){
					throw new IllegalArgumentException("All keystrokes of the multi " +
							"accelerator must be non-null!");
				}
				// The action gets its own copy of the strokes. The field below keeps the caller's
				// array, so later edits to that array change the text from getAcceleratorText but
				// not the registered sequence.
				newStrokes[i] = ks;
			}
			multiAcceleratorAction = new MultiAccelaratorListener(newStrokes, this);
			registerMultiAction(multiAcceleratorAction);
			Component topAnc = PComponentUtils.getTopLevelAncestor(this);
			if(topAnc != null){
				if(!topAnc.isDisplayable()){
					unregisterMenuBindings();
				}
				else{
					registerMenuBindings();
				}
			}
			else{
				unregisterMenuBindings();
			}
		}
		this.multiAccelerator = multiAccelerator;
		firePropertyChange("multiAccelerator", oldMultiAccelerator, this.multiAccelerator);
		revalidate();
		repaint();
	}
	
	/**
	 * Sets the delimiter used between key strokes of a multi accelerator.
	 */
	public void setMultipleDelimiter(String multipleDelimiter) {
		String oldDel = this.multipleDelimiter;
		this.multipleDelimiter = multipleDelimiter;
		firePropertyChange(MULTIPLE_DELIMITER_CHANGED, oldDel, multipleDelimiter);
		revalidate();
		repaint();
	}

	/**
	 * Sets the size of the indent to use when this menu item
	 * is not showing an icon.
	 */
	public void setNoIconInset(int inset) {
		if (noIconInset == inset) {
			return;
		}
		this.noIconInset = inset;
		revalidate();
		repaint();
	}

	/**
	 * Sets the parent menu providing a check for a recursive menu hierarchy.
	 */
	public void setParentMenu(MenuElement parent){
		// Walks up the proposed parent chain and rejects any chain that already contains this
		// item, so the menu hierarchy cannot become a cycle.
		MenuElement pMenu = parent;
		while(pMenu != null){
			if(pMenu == this){
				throw new IllegalArgumentException("adding menus's parent to " + "itself");
			}
			pMenu = pMenu.getParentMenu();
		}
		parentMenu = parent;
	}
	
	/**
	 * Sets the property that regulates whether, when creating the <code>Insets</code> object,
	 * the used <code>Insets</code> are continued to be used.
	 */
	public void setUseOriginalInsets(boolean useOriginalInsets){
		if(this.useOriginalInsets == useOriginalInsets){
			return ;
		}
		this.useOriginalInsets = useOriginalInsets;
		revalidate();
		repaint();
	}

	/**
	 * Always returns true.
	 */
	public boolean shouldSelect(){
		return true;
	}

	/**
	 * Creates a <code>String</code> representation of this object.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer(getClass().getName());
		sb.append('[').append("Text: ").append(getText()).append(", selected: ").append(isSelected()).append(']');
		return sb.toString();
	}
	
	/**
	 * Unregisters the menu bindings.
	 */
	public void unregisterMenuBindings(){
		unregisterBindings();
		unregisterMultiBindings();
	}

	/**
	 * Unregisters the mnemonic binding.
	 */
	public void unregisterMenuMnemonicBindings(){
		if(mnemonicKey != null){
			unregisterKeyboardAction(mnemonicKey);
		}
	}
	
	/**
	 * Handles the single accelerator. If the parent is the visible, active popup, it selects this
	 * item there and fires. If the parent is a menu bar, it activates the bar and selects this
	 * item, though a PMenu only fires its own menu action. Anywhere else it just fires.
	 */
	protected class AccelaratorListener extends ActionImpl {
		PMenuItem menuItem;

		public AccelaratorListener(PMenuItem menuItem) {
			this.menuItem = menuItem;
		}

		/**
		 * Action method invoked by the action listener of the accelerator.
		 */
		public void actionPerformed(ActionEvent event) {
			MenuElement parent = (MenuElement)menuItem.getParent();
			// In this branch the action is fired through the parent rather than through this item.
			if(parent != null && parent.isMenuVisible() && parent.equals(PopupManagerImpl.getDefaultManager().getActivePopup())){
				MenuElement selected = parent.getMenuSelectedChild();
				if(selected != null && selected != menuItem){
					selected.setMenuSelected(false);
				}
				parent.setMenuSelectedChild(menuItem);
				menuItem.setMenuVisible(true);
				if(menuItem instanceof PMenuItem){
					if(menuItem instanceof PMenu){
						PMenu m = (PMenu)menuItem;
						if(m.getMenuActionEnabled()){
							m.fireMenuActionPerformed();
						}
					}
					else{
						parent.fireActionPerformed();
					}
				}
			}
			else{
				if(parent instanceof PMenuBar){
					if(menuItem instanceof PMenu){
						PMenu m = (PMenu)menuItem;
						if(m.getMenuActionEnabled()){
							m.fireMenuActionPerformed();
						}
					}
					else{
						if(!parent.isMenuActivated()){
							parent.setMenuActivated(true);
						}
						parent.setMenuSelectedChild(menuItem);
						menuItem.setMenuVisible(true);
						if(menuItem.isMenuExpandable()){
							((PMenu)menuItem).getPopup().selectFirst();
						}
						((PMenuBar)parent).setConsume(true);
					}
				}
				else{
					if(menuItem instanceof PMenu){
						PMenu m = (PMenu)menuItem;
						if(m.getMenuActionEnabled()){
							m.fireMenuActionPerformed();
						}
					}
					else{
						// Here the action fires from the enclosing item, not through the parent.
						PMenuItem.this.fireActionPerformed();
					}
				}
			}
		}

		/**
		 * Whether the item is enabled.
		 */
		public boolean isEnabled() {
			// Stays disabled while any popup is active.
			return menuItem.isEnabled() &&
					(PopupManagerImpl.getDefaultManager().getActivePopup() == null);
		}
	}
	
	/**
	 * Handles the mnemonic of an item inside an activated menu. An expandable item opens and
	 * selects the first entry of its popup. Any other item fires through the parent.
	 */
	protected class MnemonicListener extends ActionImpl {
		PMenuItem menuItem;

		public MnemonicListener(PMenuItem menuItem) {
			this.menuItem = menuItem;
		}

		/**
		 * Action method invoked by the action listener of the mnemonic.
		 */
		public void actionPerformed(ActionEvent event) {
			MenuElement parent = (MenuElement)menuItem.getParent();
			// The parent is cast and used without a null check. isEnabled() returns false for a
			// null parent, so this relies on being called only when enabled.
			if(!parent.isMenuActivated()){
				return;
			}
			parent.setMenuSelectedChild(menuItem);
			menuItem.setMenuSelected(true);
			if(menuItem.isMenuExpandable()){
				menuItem.setMenuVisible(true);
				((PMenu)menuItem).getPopup().selectFirst();
			}
			else{
				parent.fireActionPerformed();
			}
		}

		/**
		 * Whether the item is enabled.
		 */
		public boolean isEnabled() {
			MenuElement parent = (MenuElement)menuItem.getParent();
			boolean enabled = true;
			if(parent == null || !parent.isMenuVisible()){
				enabled = false;
			}
			else{
				MenuElement selectedElement = parent.getMenuSelectedChild();
				// The mnemonic is disabled while another expandable child has its submenu showing.
				// It is also disabled while any ancestor is hidden.
				if(selectedElement != null && selectedElement.isMenuExpandable() && selectedElement.isMenuVisible()
						|| !PMenuItem.this.isParentShowing()){
					enabled = false;
				}
			}
			// The mnemonic never fires unless the parent menu is activated, whatever the checks
			// above decided.
			if(parent != null && !parent.isMenuActivated()){
				enabled = false;
			}
			return menuItem.isEnabled() && enabled;
		}
	}
	
	/**
	 * Same dispatch as the single accelerator, but driven by a sequence of key strokes. Each
	 * stroke is checked against isEnabled(KeyStroke).
	 */
	protected class MultiAccelaratorListener extends MultiActionImpl {
		PMenuItem menuItem;

		public MultiAccelaratorListener(KeyStroke[] multiAccelerator, PMenuItem menuItem) {
			super(multiAccelerator);
			this.menuItem = menuItem;
		}
		
		/**
		 * Action method invoked by the action listener of the accelerator.
		 */
		public void actionPerformed(ActionEvent event) {
			super.actionPerformed(event);
			// The base class sees every stroke first. The menu action runs only when
			// isPerformable() holds afterwards.
			if(!isPerformable()){
				return;
			}
			MenuElement parent = (MenuElement)menuItem.getParent();
			if(parent != null && parent.isMenuVisible() && parent.equals(PopupManagerImpl.getDefaultManager().getActivePopup())){
				MenuElement selected = parent.getMenuSelectedChild();
				if(selected != null && selected != menuItem){
					selected.setMenuSelected(false);
				}
				parent.setMenuSelectedChild(menuItem);
				menuItem.setMenuVisible(true);
				if(menuItem instanceof PMenuItem){
					if(menuItem instanceof PMenu){
						PMenu m = (PMenu)menuItem;
						if(m.getMenuActionEnabled()){
							m.fireMenuActionPerformed();
						}
					}
					else{
						parent.fireActionPerformed();
					}
				}
			}
			else{
				if(parent instanceof PMenuBar){
					if(menuItem instanceof PMenu){
						PMenu m = (PMenu)menuItem;
						if(m.getMenuActionEnabled()){
							m.fireMenuActionPerformed();
						}
					}
					else{
						if(!parent.isMenuActivated()){
							parent.setMenuActivated(true);
						}
						parent.setMenuSelectedChild(menuItem);
						menuItem.setMenuVisible(true);
						if(menuItem.isMenuExpandable()){
							((PMenu)menuItem).getPopup().selectFirst();
						}
						((PMenuBar)parent).setConsume(true);
					}
				}
				else{
					if(menuItem instanceof PMenu){
						PMenu m = (PMenu)menuItem;
						if(m.getMenuActionEnabled()){
							m.fireMenuActionPerformed();
						}
					}
					else{
						menuItem.fireActionPerformed();
					}
				}
			}
		}

		/**
		 * Whether the item is enabled.
		 * @return whether the item is enabled. 
		 */
		public boolean isEnabled() {
			return menuItem.isEnabled() &&
					(PopupManagerImpl.getDefaultManager().getActivePopup() == null);
		}
		
		/**
		 * Whether the key stroke is enabled.
		 * @param ks The key stroke. 
		 * @return whether the item is enabled. 
		 */
		public boolean isEnabled(KeyStroke ks) {
			// A stroke counts as enabled only while the item itself is enabled and the base class
			// also accepts that stroke.
			return isEnabled() && super.isEnabled(ks);
		}
	}
}
