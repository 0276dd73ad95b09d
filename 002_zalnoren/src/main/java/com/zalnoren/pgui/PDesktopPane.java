package com.zalnoren.pgui;

import com.zalnoren.pgui.border.BorderFactory;
import com.zalnoren.pgui.event.InternalFrameEvent;
import com.zalnoren.pgui.event.InternalFrameListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

/**
 * A <b>PDesktopPane</b> represents a PGUI desktop pane.
 * 
 * <p>
 * 
 * A PDesktopPane may have one global menu-bar associated with it.
 * PDesktopPane uses it to show buttons when a frame is maximized.
 * 
 * @see com.zalnoren.pgui.PInternalFrame
 * @see com.zalnoren.pgui.DesktopManager
 * @see com.zalnoren.pgui.PLayeredPane
 */
public class PDesktopPane
		extends PLayeredPane {
	
	/**
	 * Button listener class.
	 * 
	 */
	public class ButtonsController
			implements ActionListener, PropertyChangeListener, InternalFrameListener {
		public void actionPerformed(ActionEvent e) {
			Object s = e.getSource();
			if (s instanceof NoFocusButton && buttonsMade) {
				if (currentMaximized != null) {
					NoFocusButton button = (NoFocusButton) s;
					// buttonRestore restores, buttonMinimize minimizes, and buttonClose closes by setting the
					// frame not opened.
					if (button == buttonRestore) currentMaximized.setRestored();
					else if (button == buttonMinimize) currentMaximized.setMinimized();
					else if (button == buttonClose) currentMaximized.setOpened(false);
				}
			}
		}

		public void propertyChange(PropertyChangeEvent evt) {
			// Only property changes of the current maximized frame matter. Events from other
			// frames are ignored.
			if (evt.getSource() != currentMaximized) return;
			String name = evt.getPropertyName();
			Object nv = evt.getNewValue();
			if ("frameIcon".equals(name)) updateIconMenu(currentMaximized.getFrameIcon()); //$NON-NLS-1$
			else if ("frameOpened".equals(name) && Boolean.FALSE.equals(nv)) firstCheck(currentMaximized); //$NON-NLS-1$
		}

		public boolean internalFrameClosing(InternalFrameEvent e) {
			// Closing is never vetoed.
			return true;
		}

		public void internalFrameOpened(InternalFrameEvent e) {
			firstCheck(e.getFrame());
		}

		public void internalFrameClosed(InternalFrameEvent e) {
			firstCheck(e.getFrame());
		}

		public void internalFrameMinimized(InternalFrameEvent e) {
			firstCheck(e.getFrame());
		}

		public void internalFrameRestored(InternalFrameEvent e) {
			firstCheck(e.getFrame());
		}

		public void internalFrameSelected(InternalFrameEvent e) {
			firstCheck(e.getFrame());
		}

		public void internalFrameDeselected(InternalFrameEvent e) {
			firstCheck(e.getFrame());
		}

		public void internalFrameMaximized(InternalFrameEvent e) {
			firstCheck(e.getFrame());
		}
	}

	/**
	 * A no focus button used for the corner buttons.
	 * 
	 */
	protected static class NoFocusButton
			extends PButton {
		private PDesktopPane desktopPane;

		public void updateUI() {
			super.updateUI();
			// The corner buttons draw no focus, use a thin border and take no key bindings.
			setFocusPainted(false);
			setBorder(new BorderFactory.ButtonBorder(1));
			removeAllKeyBindings();
		}

		public boolean isFocusTraversable() {
			return false;
		}

		public void requestFocus() {
            // there's no need for focus - buttons are in the menu bar
		}

		public boolean isOpaque() {
			return false;
		}

		public Dimension getPreferredSize() {
			// The size comes from the desktop pane. With the defaults this is 14 by 14 pixels.
			return new Dimension(desktopPane.getButtonWidth(), desktopPane.getButtonHeight());
		}

		public Dimension getMinimumSize() {
			// Minimum and maximum equal the preferred size, so layouts cannot stretch the buttons.
			return this.getPreferredSize();
		}

		public Dimension getMaximumSize() {
			return this.getPreferredSize();
		}

		protected NoFocusButton(PDesktopPane dp) {
			super();
			this.desktopPane = dp;
		}
	}

	/**
	 * A iconFrameMenu used for the corner "icon" button.
	 * 
	 */
	public static class IconMenu
			extends PMenu {
		private PDesktopPane desktopPane;

		public IconMenu(PDesktopPane dp, Icon icon) {
			this(dp, icon, null);
		}

		public IconMenu(PDesktopPane dp, Icon icon, PPopupMenu menu) {
			super("", icon);
			this.desktopPane = dp;
			setPopupMenu(menu);
		}

		public void setPopupMenu(PPopupMenu m) {
			// Null is ignored, and the current popup stays.
			if (m != null) popup = m;
		}

		public Dimension getPreferredSize() {
			Dimension size = super.getPreferredSize();
			// One pixel taller than the plain PMenu size.
			size.height += 1;
			return size;
		}
	}

	protected boolean autoArrange = false;
	protected int frameCount;
	protected DesktopManager desktopManager;
	protected ButtonsController controller;
	protected PInternalFrame selectedFrame;

	/**
	 * The first maximized frame, whose buttons are shown in the menu bar.
	 * 
	 */
	protected PInternalFrame currentMaximized;

	public static final String SELECTED_FRAME_CHANGE = "selectedFrame"; //$NON-NLS-1$

	public static final String FIRST_MAXIMIZED_CHANGE = "firstMaximized"; //$NON-NLS-1$
	protected IconMenu iconMenu;
	protected PButton buttonClose, buttonRestore, buttonMinimize;
	protected Icon maximizeIcon, restoreIcon, minimizeIcon, closeIcon, frameIcon;
	protected PMenuBar menuBar;
	protected boolean buttonsInBar = false;
	private static final String uiKey = "DesktopPaneUI"; //$NON-NLS-1$
	Container oldPMenuParent;
	MenuElement oldParentMenu;
	protected boolean buttonsMade = false;

	public String getUIKey() {
		return uiKey;
	}

	public PDesktopPane() {
		// The controller is created first because the buttons and frames register it as their
		// listener.
		controller = new ButtonsController();
		updateUI();
	}

	protected void addImpl(Component comp, Object constraints, int index) {
		boolean isInternalFrame = (comp != null && comp instanceof PInternalFrame);
		int count = getComponentCount();
		// Captured before super.addImpl so firstMaximizedCheck sees the first maximized frame as
		// it was before this add.
		PInternalFrame firstFrame = this.getFirstMaximized();
		super.addImpl(comp, constraints, index);
		// Only counts when the component count grew, so re-adding an existing child does not
		// change frameCount.
		if (isInternalFrame && getComponentCount() > count) {
			frameCount++;
			PInternalFrame f = (PInternalFrame) comp;
			// Remove before add so the controller listens only once even if the frame was already
			// registered.
			f.removeInternalFrameListener(controller);
			f.addInternalFrameListener(controller);
			PMenuBar bar = f.getDesktopPMenuBar();
			PMenuBar ownBar = getDesktopPMenuBar();
			// A frame's own menu bar replaces the desktop's bar. Otherwise the frame takes the
			// desktop's bar.
			if (bar != null) {
				if (bar != ownBar) setDesktopPMenuBar(bar);
			}
			else f.setDesktopPMenuBar(ownBar);
			firstMaximizedCheck(firstFrame);
		}
	}

	public void remove(int index) {
		Component comp = getComponent(index);
		boolean isInternalFrame = (comp != null && comp instanceof PInternalFrame);
		int count = getComponentCount();
		PInternalFrame firstFrame = this.getFirstMaximized();
		super.remove(index);
		// Only decrements when a component was actually removed.
		if (isInternalFrame && getComponentCount() < count) {
			frameCount--;
			PInternalFrame f = (PInternalFrame) comp;
			f.removeInternalFrameListener(controller);
			firstMaximizedCheck(firstFrame);
		}
	}

	public void removeAll() {
		removeAll(0);
	}

	public void removeAll(int index) {
		PInternalFrame firstFrame = this.getFirstMaximized();
		PInternalFrame[] frames = getAllFrames();
		if (frames != null) {
			for (int i = 0; i < frames.length; i++)
				frames[i].removeInternalFrameListener(controller);
		}
		super.removeAll();
		// No frames remain after removeAll.
		frameCount = 0;
		firstMaximizedCheck(firstFrame);
	}

	/**
	 * Gets the frame count of this desktop pane.
	 * 
	 * @return the frame count of this desktop pane
	 */
	public int getFrameCount() {
		return frameCount;
	}

	/**
	 * Always paints its whole background.
	 */
	public boolean isOpaque() {
		return true;
	}

	public void reshape(int x, int y, int width, int height) {
		// Worked out before super.reshape, because afterwards the size already equals the new one.
		// A move alone does not rearrange.
		boolean changed = (getWidth() != width || getHeight() != height);
		super.reshape(x, y, width, height);
		if (changed && autoArrange) DesktopArranger.getSharedInstance(this).arrange(this);
	}

	public boolean isAutoArrange() {
		return autoArrange;
	}

	public void setAutoArrange(boolean ar) {
		autoArrange = ar;
		if (ar) {
			DesktopArranger arranger = DesktopArranger.getSharedInstance(this);
			arranger.arrange(this);
		}
	}

	/**
	 * Gets the selected frame of this desktop pane
	 * 
	 * @return the selected frame of this desktop pane, null if there is none
	 * @see #setSelectedFrame
	 */
	public PInternalFrame getSelectedFrame() {
		return selectedFrame;
	}

	/**
	 * Sets the selected frame of this desktop pane
	 * 
	 * @param f
	 *            the frame which selection is changed
	 * @see #getSelectedFrame
	 */
	public void setSelectedFrame(PInternalFrame f) {
		// No event is fired when the same frame is set again.
		if (selectedFrame == f) return;
		PInternalFrame old = selectedFrame;
		selectedFrame = f;
		firePropertyChange(SELECTED_FRAME_CHANGE, old, selectedFrame);
	}

	/**
	 * Gets the desktop manager of this desktop pane
	 * 
	 * @return the desktop manager of this desktop pane
	 * @see #setDesktopManager
	 */
	public DesktopManager getDesktopManager() {
		return desktopManager;
	}

	/**
	 * Sets the desktop manager of this desktop pane.
	 * 
	 * @param manager
	 *            the new desktop manager of this desktop pane
	 * @see #getDesktopManager
	 */
	public void setDesktopManager(DesktopManager manager) {
		desktopManager = manager;
	}

	/**
	 * Gets all frames of this desktop pane.
	 * 
	 * @return an array which contains all frames of this desktop pane
	 */
	public PInternalFrame[] getAllFrames() {
		// Held under the tree lock so the component count and indices stay stable during the scan.
		synchronized (getTreeLock()) {
			Vector frames = new Vector(this.getComponentCount());
			for (int i = 0; i < this.getComponentCount(); i++) {
				Component comp = this.getComponent(i);
				if (comp instanceof PInternalFrame) frames.addElement(comp);
			}
			// Never null. With no frames this is an empty array.
			PInternalFrame[] result = new PInternalFrame[frames.size()];
			frames.copyInto(result);
			return result;
		}
	}

	/**
	 * Retrieves all PInternalFrames by layer
	 * 
	 * @param layer
	 *            the specified layer
	 * @return all PInternalFrames by layer
	 */
	public PInternalFrame[] getAllFrames(int layer) {
		synchronized (getTreeLock()) {
			Vector frames = new Vector(this.getComponentCount());
			for (int i = 0; i < this.getComponentCount(); i++) {
				Component comp = this.getComponent(i);
				if (comp instanceof PInternalFrame) {
					if (((PInternalFrame) comp).getLayer() == layer) {
						frames.addElement(comp);
					}
				}
			}
			PInternalFrame[] result = new PInternalFrame[frames.size()];
			frames.copyInto(result);
			return result;
		}
	}

	/**
	 * Gets the first maximized frame in this desktop pane. If none of the
	 * frames are maximized returns null.
	 * 
	 * @return the first maximized frame or null if none of the frames are
	 *         maximized.
	 */
	public PInternalFrame getFirstMaximized() {
		// Scans in component order from index 0. Frames that are not opened are skipped even if
		// maximized.
		synchronized (getTreeLock()) {
			int len = getComponentCount();
			for (int i = 0; i < len; i++) {
				Component comp = this.getComponent(i);
				if (!(comp instanceof PInternalFrame)) continue;
				PInternalFrame f = (PInternalFrame) comp;
				if (!f.isOpened()) continue;
				if (f.isMaximized()) return f;
			}
			return null;
		}
	}

	/**
	 * Buttons are added only when the state goes from no maximized frame to one, and removed only
	 * on the reverse. Switching between two maximized frames keeps the buttons and only refreshes
	 * the icon and popup.
	 */
	protected void firstCheck(PInternalFrame frame) {
		PInternalFrame newMax = getFirstMaximized();
		if (newMax != currentMaximized) {
			PInternalFrame old = currentMaximized;
			currentMaximized = newMax;
			firePropertyChange(FIRST_MAXIMIZED_CHANGE, old, currentMaximized);
			PMenuBar bar = getDesktopPMenuBar();
			// With no menu bar this returns after currentMaximized is updated and the event is
			// fired, so no property listener is attached to the new frame.
			if (bar == null) return;
			if (currentMaximized != null && old == null) addButtonsToBar(bar);
			else if (currentMaximized == null && old != null) removeButtonsFromBar(bar);
			if (currentMaximized != null) {
				// Remove before add so the controller is registered only once on a frame that
				// becomes maximized again.
				currentMaximized.removePropertyChangeListener(controller);
				currentMaximized.addPropertyChangeListener(controller);
				updateIconMenu(currentMaximized.getFrameIcon());
				updatePopupMenu(currentMaximized.getSystemPopupMenu());
			}
		}
	}

	/**
	 * Compares against the frame that was first maximized before the add or remove, not against
	 * currentMaximized. Buttons are added or removed only when the desktop manager's next selected
	 * frame differs from the new maximized frame.
	 */
	protected void firstMaximizedCheck(PInternalFrame frame) {
		PInternalFrame newMax = getFirstMaximized();
		if (newMax != frame) {
			PInternalFrame old = currentMaximized;
			currentMaximized = newMax;
			firePropertyChange(FIRST_MAXIMIZED_CHANGE, old, currentMaximized);
			PInternalFrame nextMax = null;
			DesktopManager dm = getDesktopManager();
			if (dm != null) nextMax = dm.getNextSelectedFrame();
			PMenuBar bar = getDesktopPMenuBar();
			if (bar != null && nextMax != currentMaximized) {
				if (currentMaximized != null && old == null) {
					addButtonsToBar(bar);
					updateIconMenu(currentMaximized.getFrameIcon());
				}
				else if (currentMaximized == null && old != null) {
					removeButtonsFromBar(bar);
				}
			}
			if (currentMaximized != null) {
				updateIconMenu(currentMaximized.getFrameIcon());
				updatePopupMenu(currentMaximized.getSystemPopupMenu());
			}
		}
	}

	/**
	 * Gets the desktop menu bar of this desktop pane.
	 * 
	 * @return the desktop menu bar of this desktop pane
	 * @see #setDesktopPMenuBar
	 */
	public com.zalnoren.pgui.PMenuBar getDesktopPMenuBar() {
		return menuBar;
	}

	/**
	 * Sets the desktop menu bar of this desktop pane. This removes
	 * previous menu and it's buttons and sets the new one. If there is a
	 * maximized frame shows the maximize buttons in the new menu bar.
	 * 
	 * @param menuBar
	 *            the desktop menu bar of this desktop pane
	 * @see #getDesktopPMenuBar
	 */
	public void setDesktopPMenuBar(com.zalnoren.pgui.PMenuBar menuBar) {
		if (this.menuBar == menuBar) return;
		// The icon menu must exist before setParentMenu is called on it below.
		if (!buttonsMade) makeButtons();
		// The buttons leave the old bar before the field switches to the new one.
		removeButtonsFromBar(this.menuBar);
		this.menuBar = menuBar;
		iconMenu.setParentMenu(this.menuBar);
		PInternalFrame[] frames = getAllFrames();
		if (frames != null && frames.length > 0) {
			for (int i = 0; i < frames.length; i++)
				frames[i].setDesktopPMenuBar(menuBar);
		}
		if (currentMaximized != null) addButtonsToBar(this.menuBar);
	}

	/**
	 * Adds the frame buttons and the icon menu to the given menu bar.
	 * 
	 * @param bar
	 *            the menu bar to which a buttons shall be added
	 */
	protected void addButtonsToBar(com.zalnoren.pgui.PMenuBar bar) {
		PInternalFrame frame = getCurrentMaximized();
		// buttonsInBar keeps the buttons from being added twice to a bar.
		if (frame == null || bar == null || buttonsInBar) return;
		try {
			// Validation is held off while several components change. The finally block turns it
			// back on even if an add throws.
			bar.doValidation = false;
			if (!buttonsMade) makeButtons();
			// Trailing order is minimize, restore, close. Each button appears only if the frame
			// allows that action.
			if (frame.isMinimizable()) bar.addTrailingComponent(buttonMinimize);
			if (frame.isMaximizable()) bar.addTrailingComponent(buttonRestore);
			if (frame.isClosable()) bar.addTrailingComponent(buttonClose);
			bar.addLeadingComponent(iconMenu);
		}
		finally {
			bar.doValidation = true;
			buttonsInBar = true;
		}
		// One update after all changes instead of one per component.
		bar.updateMenuBar();
	}

	/**
	 * Removes the frame buttons and the icon menu from the given menu bar.
	 * 
	 * @param bar
	 *            the menu bar from which a buttons shall be removed
	 */
	protected void removeButtonsFromBar(com.zalnoren.pgui.PMenuBar bar) {
		if (bar == null || !buttonsInBar || !buttonsMade) return;
		try {
			bar.doValidation = false;
			bar.removeTrailingComponent(buttonClose);
			bar.removeTrailingComponent(buttonRestore);
			bar.removeTrailingComponent(buttonMinimize);
			bar.removeLeadingComponent(iconMenu);
		}
		finally {
			bar.doValidation = true;
			buttonsInBar = false;
		}
		// Passing null puts back the previous parents of the frame's system menu. IconMenu ignores
		// null, so that menu stays set on the icon menu.
		updatePopupMenu(null);
		bar.updateMenuBar();
	}

	/**
	 * Installs the default values from the UIManager.
	 * 
	 * @see UIManager
	 * @see UIManager#getIcon
	 */
	protected void installDefaults() {
		maximizeIcon = UIManager.getIcon("InternalFrame.maximizeIcon"); //$NON-NLS-1$
		restoreIcon = UIManager.getIcon("InternalFrame.restoreIcon"); //$NON-NLS-1$
		minimizeIcon = UIManager.getIcon("InternalFrame.minimizeIcon"); //$NON-NLS-1$
		closeIcon = UIManager.getIcon("InternalFrame.closeIcon"); //$NON-NLS-1$
		frameIcon = UIManager.getIcon("InternalFrame.icon"); //$NON-NLS-1$
	}

	/**
	 * Creates the corner buttons and the icon menu.
	 */
	protected void makeButtons() {
		buttonClose = new NoFocusButton(this);
		buttonRestore = new NoFocusButton(this);
		buttonMinimize = new NoFocusButton(this);
		iconMenu = new IconMenu(this, null);
		buttonClose.addActionListener(controller);
		buttonRestore.addActionListener(controller);
		buttonMinimize.addActionListener(controller);
		buttonRestore.setIcon(restoreIcon);
		buttonRestore.setToolTipText(PGUIResourceManager.getString("PDesktopPane.restoreToolTip")); //$NON-NLS-1$
		buttonMinimize.setIcon(minimizeIcon);
		buttonMinimize.setToolTipText(PGUIResourceManager.getString("PDesktopPane.minimizeToolTip")); //$NON-NLS-1$
		buttonClose.setIcon(closeIcon);
		buttonClose.setToolTipText(PGUIResourceManager.getString("PDesktopPane.closeToolTip")); //$NON-NLS-1$
		iconMenu.setIcon(frameIcon);
		// Does nothing while no frame is maximized.
		checkButtons();
		// Set last, after all buttons and listeners are in place.
		buttonsMade = true;
	}

	protected void uninstallDefaults() {
		removeButtons();
		maximizeIcon = null;
		restoreIcon = null;
		minimizeIcon = null;
		closeIcon = null;
	}

	/**
	 * Releases the buttons and their listeners, unless the buttons have been made.
	 */
	protected void removeButtons() {
		// Once buttonsMade is true this returns at once, so buttons that were made survive
		// uninstallDefaults.
		if (buttonsMade) return;
		if (buttonClose != null) {
			buttonClose.removeActionListener(controller);
			buttonClose = null;
		}
		if (buttonRestore != null) {
			buttonRestore.removeActionListener(controller);
			buttonRestore = null;
		}
		if (buttonMinimize != null) {
			buttonMinimize.removeActionListener(controller);
			buttonMinimize = null;
		}
		if (iconMenu != null) {
			iconMenu = null;
		}
	}

	/**
	 * Reloads the UI delegate and the default icons, and puts the buttons
	 * back into the menu bar if they were there.
	 */
	public void updateUI() {
		super.updateUI();
		this.setUI(UIManager.getUI(this));
		// State is saved first because removeButtonsFromBar clears buttonsInBar.
		PInternalFrame max = this.currentMaximized;
		boolean inMenu = this.buttonsInBar;
		PMenuBar bar = this.getDesktopPMenuBar();
		if (max != null && inMenu && bar != null) removeButtonsFromBar(bar);
		uninstallDefaults();
		installDefaults();
		if (buttonsMade) {
			buttonRestore.setIcon(restoreIcon);
			buttonMinimize.setIcon(minimizeIcon);
			buttonClose.setIcon(closeIcon);
		}
		if (buttonsMade && !inMenu) {
			buttonClose.updateUI();
			buttonRestore.updateUI();
			buttonMinimize.updateUI();
		}
		// Puts the buttons back only if they were in the bar before the UI change.
		if (max != null && inMenu) {
			addButtonsToBar(bar);
			updateIconMenu(max.getFrameIcon());
			updatePopupMenu(max.getSystemPopupMenu());
		}
	}

	/**
	 * Gets the close button.
	 * 
	 * @return the close button
	 */
	public AbstractButton getCloseButton() {
		if (!buttonsMade) makeButtons();
		return buttonClose;
	}

	/**
	 * Gets the restore button.
	 * 
	 * @return the restore button
	 */
	public AbstractButton getRestoreButton() {
		if (!buttonsMade) makeButtons();
		return buttonRestore;
	}

	/**
	 * Gets the minimize button.
	 * 
	 * @return the minimize button
	 */
	public AbstractButton getMinimizeButton() {
		if (!buttonsMade) makeButtons();
		return buttonMinimize;
	}

	/**
	 * Enables the buttons according to the state of the current maximized frame.
	 */
	protected void checkButtons() {
		if (currentMaximized == null) return;
		buttonClose.setEnabled(currentMaximized.isClosable());
		// A maximized frame can always be restored. Minimize still depends on the frame.
		if (currentMaximized.isMaximized()) {
			buttonRestore.setEnabled(true);
			buttonMinimize.setEnabled(currentMaximized.isMinimizable());
		}
		else if (currentMaximized.isMinimized()) {
			buttonRestore.setEnabled(currentMaximized.isMaximizable());
			buttonMinimize.setEnabled(true);
		}
		else {
			buttonRestore.setEnabled(currentMaximized.isMaximizable());
			buttonMinimize.setEnabled(currentMaximized.isMinimizable());
		}
	}

	/**
	 * Gets the button width.
	 * 
	 * @return the button width
	 */
	public int getButtonWidth() {
		// Fixed width in pixels for the corner buttons. Subclasses may override it.
		return 14;
	}

	/**
	 * Gets the button height.
	 * 
	 * @return the button height
	 */
	public int getButtonHeight() {
		return 14;
	}

	/**
	 * Sets the icon menu's icon.
	 * 
	 * @param icon
	 *            the icon
	 */
	protected void updateIconMenu(Icon icon) {
		if (!buttonsMade) makeButtons();
		iconMenu.setIcon(icon);
	}

	/**
	 * Sets the icon menu's popup menu.
	 * 
	 * @param menu
	 *            the menu
	 * @see #updateIconMenu(Icon)
	 */
	protected void updatePopupMenu(PPopupMenu menu) {
		if (!buttonsMade) makeButtons();
		// The popup being replaced gets back the parents it had before it was attached to the icon
		// menu.
		PPopupMenu old = iconMenu.getPopupMenu();
		if (old != null && old.pmenuParent == iconMenu) {
			old.pmenuParent = oldPMenuParent;
			old.setParentMenu(oldParentMenu);
		}
		iconMenu.setPopupMenu(menu);
		if (menu != null) {
			// The new popup's own parents are saved so they can be restored when it is replaced.
			oldPMenuParent = menu.pmenuParent;
			oldParentMenu = menu.getParentMenu();
			menu.pmenuParent = iconMenu;
			menu.setParentMenu(menuBar);
		}
		else {
			oldPMenuParent = null;
			oldParentMenu = null;
		}
	}

	private final PInternalFrame getCurrentMaximized() {
		return currentMaximized;
	}

	/**
	 * Revalidation stops at this pane.
	 */
	public boolean isValidateRoot() {
		return true;
	}
}
