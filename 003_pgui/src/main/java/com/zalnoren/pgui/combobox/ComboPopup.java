/*
 * Shows a combo box's drop-down content either as a lightweight panel in the popup layer of an
 * enclosing root pane or, when it does not fit there or no root pane is found, in a separate popup
 * window. show records the invoker. createPopup walks up from the invoker to choose the host, then
 * places the popup below the combo or flips it above. setManagerActivePopup hands the active-popup
 * bookkeeping to ComboPopupManager. Arrow and Enter keys reaching the popup are re-sent as key
 * presses to the combo's roll-down component, which also gets focus when the menu becomes visible.
 * In window mode a focus listener closes the popup once focus leaves its window.
 */
package com.zalnoren.pgui.combobox;

import com.zalnoren.pgui.FocusManager;
import com.zalnoren.pgui.MenuElement;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PComponentUtils;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLayeredPane;
import com.zalnoren.pgui.PPopupMenu;
import com.zalnoren.pgui.Recycler;
import com.zalnoren.pgui.RootPaneContainer;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

/**
 * A popup that is used to show the drop-down view of the ComboBox,
 * it is shown as a mini WINDOW. Also some calculation for its position are done.
 * Keyboard interaction with the pop-up is also supported.
 *
 */
public class ComboPopup extends PPopupMenu {
	
	/**
	 * Set by show and cast to PComboBox wherever it is used, so in practice it must be the owning
	 * combo box; its height and top-level ancestor drive placement and window ownership.
	 */
	private Container invoker; // component parent of the menu
	/**
	 * Created lazily in createPopup and registered with the focus manager only on the window path;
	 * hidePopup removes it again.
	 */
	private WindowFocusListener focusListener;
	private FocusManager focusManager;
	/**
	 * Null when the internal frame class cannot be loaded, in which case createPopup treats every
	 * RootPaneContainer it meets as a possible host.
	 */
	private Class internalFrameClass;
	/**
	 * Class objects for the Recycler lookups, loaded once on first use by addToPanel and shared by
	 * all instances.
	 */
	static Class popupContainerClass;
	static Class popupAWTContainerClass;
	
    public ComboPopup() {
		try {
			internalFrameClass = Class.forName("com.zalnoren.pgui.PInternalFrame");
		} catch(ClassNotFoundException e) {
			internalFrameClass = null;                                
		}
    }
	
    /**
     * @overwrite
     */
    protected void setManagerActivePopup(MenuElement e) {
        // ComboPopupManager then closes this popup on mouse presses outside it and on resize, move
        // or close of the parent window.
        ComboPopupManager.getDefaultManager().setActivePopup(e);
    }
    
    /**
     * @overwrite
     */
    protected void setPopupLocation(Container panel) {
        Component inv = panel.getParent();

        // location holds the invoker's screen position; after conversion into the parent's
        // coordinates, adding the invoker height puts the popup's top just under the combo.
        int invHeight = invoker.getSize().height;

        // convert to parent's coordinates
        PGUIUtilities.convertPointFromScreen(location, inv);

        location.y += invHeight;

        Dimension popupSize = panel.getPreferredSize();
		Dimension parentSize = inv.getSize();		
		int shadowWidth = isShadowed() ? getShadowWidth() : 0;		
		// When the popup would overflow the parent's bottom it is flipped above the combo: invoker
		// y 300, height 20, popup 150, parent 400 and no shadow give y = 320, and 470 > 400, so y
		// = 320 - 170 = 150 and the popup ends at the combo's top.
		if ((location.y + popupSize.height) > parentSize.height) 
			location.y -= (invHeight + popupSize.height - shadowWidth);
		// Only the left edge is clamped; a popup wider than the parent still runs past its right
		// edge.
		if(location.x < 0)
			location.x = 0;
		
		panel.setLocation(location);
		panel.setSize(popupSize);
    }

    /**
     * @overwrite
     */
    protected void setPopupLocation(PopupWindow window) {
        Dimension windowSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension popupSize = window.getPreferredSize();

        window.setSize(popupSize);

        // Window variant: location stays in screen coordinates and the screen size is the bound,
        // with no shadow correction.
        location.y += invoker.getSize().height;

        // Shifts left to stay on screen: screen width 1024, popup width 200 and x 900 give x =
        // 824.
        if ((location.x + popupSize.width) > windowSize.width) 
            location.x = windowSize.width - popupSize.width;

        if ((location.y + popupSize.height) > windowSize.height) 
			location.y -= popupSize.height + invoker.getSize().height;

        if (location.x < 0) 
            location.x = 0;

        window.setLocation(location);
    }
    
    /**
     * @overwrite
     */
    public void setLocation(int x, int y) {
        // Only records the position; it takes effect when createPopup calls setPopupLocation.
        location.x = x;
        location.y = y;
    }

    /**
     * @overwrite
     */
    public void show(Component invoker, int x, int y) {
        // A null invoker is ignored; an invoker that is not a Container makes the cast throw
        // ClassCastException.
        if (invoker == null) 
            return;
        if (invoker != this.invoker) 
            this.invoker = (Container)invoker;

        super.show(invoker, x, y);
    }

    /**
     * Displays the drop-down component and focus on its content.
     * @see PPopupMenu#setMenuVisible
     */
    public void setMenuVisible(boolean show) {
        // Returning on an unchanged state keeps focus from being requested again on a repeated
        // show.
        if (isMenuVisible() == show) 
            return;

        super.setMenuVisible(show);

        // Moves focus into the roll-down component so its own key bindings, such as ENTER and ESC
        // in ComboBoxTree, receive keys.
        if (show && ((PComboBox)invoker).getRollDownElement() != null)
            ((PComboBox)invoker).getRollDownElement().getComponent().requestFocus();
    }
    
    /**
     * @ovewrite
     */
    protected void createPopup() {
        Component localInvoker = null;
        boolean shouldInvokeGlassPaneDispatch = false;
        
        // Finds the nearest host: the first RootPaneContainer that is not an internal frame, or
        // else the first Window or Applet.
        for (Component inv = invoker; inv != null; inv = inv.getParent()) {
            if (inv instanceof RootPaneContainer) {
                // Internal frames are skipped so that the popup is hosted by the outer root pane
                // rather than by the frame's.
                if (internalFrameClass != null && internalFrameClass.isAssignableFrom(inv.getClass()))
                    continue;

                // A nested PopupWindow is used as is, which leaves the flag false and leads to the
                // window path.
                if (inv instanceof PopupWindow)
                    localInvoker = inv;
                else {                    
                    // The root pane's layered pane is the candidate for the lightweight path.
                    localInvoker = ((RootPaneContainer)inv).getRootPane().getLayeredPane();
                    shouldInvokeGlassPaneDispatch = true;
                }

                break;
            } else if (inv instanceof Window || inv instanceof Applet) {
                localInvoker = inv;                
                break;
            }
        }

        // The panel is always filled first because the fit test below needs its preferred size.
        addToPanel();

        if (shouldInvokeGlassPaneDispatch) {
            Point p = new Point(location.x, location.y);

            PGUIUtilities.convertPointFromScreen(p, localInvoker);

            PComboBox comboBox = (PComboBox)invoker;
            Dimension layeredInvDim = localInvoker.getSize();
            int comboHeight = comboBox.getHeight();
            Dimension dim = popupPanel.getPreferredSize();

            // Falls back to a window when there is too little room both below and above, or when
            // the popup passes the right edge: layered height 200, p.y 100, combo 20 and popup 150
            // give 80 < 150 and 150 > 100, so a window is used; with p.y 300 and height 400 it
            // stays lightweight and is flipped above.
            if (((layeredInvDim.height - (p.y + comboHeight)) < dim.height && dim.height > p.y) || p.x + dim.width > layeredInvDim.width) {
                localInvoker = localInvoker.getParent().getParent();
                
                // The panel is emptied and recycled, since the window path hosts this popup
                // instead.
                removeFromPanel();                 
                shouldInvokeGlassPaneDispatch = false;
            }
        }

        if (shouldInvokeGlassPaneDispatch) {
            PLayeredPane layeredPane = (PLayeredPane)localInvoker;
            
            layeredPane.add(popupPanel, PComponent.POPUP_LAYER, 0);
        } else {
            addToWindow();
        }

        alignByFirst = true;
        firstVisibleItem = 0;

        // windowFlag was set by addToWindow; the window is sized and placed before being shown,
        // while the panel is made visible first and positioned afterwards.
        if (windowFlag) {
            setPopupLocation(popupWindow);

            if (focusListener == null)
                focusListener = new WindowFocusListener();

            if (focusManager == null)
                focusManager = FocusManager.getCurrentManager();

            focusManager.addFocusListener(focusListener);

            popupWindow.show();
            popupWindow.toFront();
        } else {
            popupPanel.setVisible(true);
            setPopupLocation(popupPanel);
            popupPanel.validate();
        }
	}
	 
	private void addToPanel() {
        if (getLightWeightPopupEnabled()) {
            // A PopupContainer already held is reused, so a recycled or new one is fetched, and
            // setCurrentPopup called, only when the panel is not one.
            if (!(popupPanel instanceof PopupContainer)) {
                popupPanel = (PopupContainer)Recycler.getRecycled(popupContainerClass != null?popupContainerClass:(popupContainerClass = loadClass("com.zalnoren.pgui.PPopupMenu$PopupContainer")));

                if (popupPanel == null)
                    popupPanel = new PopupContainer(this);
                
                ((PopupContainer)popupPanel).setCurrentPopup(this);
			}
		} else {
            // The heavyweight container is fetched from the Recycler, or created, on every call.
            popupPanel = (PopupAWTContainer)Recycler.getRecycled(popupAWTContainerClass != null?popupAWTContainerClass:(popupAWTContainerClass = loadClass("com.zalnoren.pgui.PPopupMenu$PopupAWTContainer")));

            if (popupPanel == null)
                popupPanel = new PopupAWTContainer(this);
		}

        // Kept hidden until createPopup has positioned it.
        popupPanel.setVisible(false);
        popupPanel.add(this, BorderLayout.CENTER);
	}
    
    private void removeFromPanel() {
        // The null guard makes a repeated call harmless.
        if (popupPanel != null) {
            popupPanel.removeAll();

            Recycler.recycle(popupPanel);

            // Cleared so that the next addToPanel acquires a container again.
            popupPanel = null;
        }
    }

    private void addToWindow() {
        // Makes createPopup and hidePopup take the window path.
        windowFlag = true;
        
        Window root = (Window)PComponentUtils.getTopLevelAncestor(invoker);

        // The window is created once and only reparented to the current top-level ancestor on
        // later openings.
        if (popupWindow == null) {
            try {
                popupWindow = new PopupWindow(root);
            } catch (Throwable e) {
                popupWindow = new PopupWindow();
            }
        } 

        popupWindow.setParent(root);
        popupWindow.getContentPane().setLayout(new BorderLayout());
        popupWindow.getContentPane().add(this, BorderLayout.CENTER);
    }
	
    /**
     * Empty implementation since it never will contain scrollable content.
     * @param add PBufer should  be scrolled.
     */
    protected void setScrolling(boolean add) {
	}
	
	/**
	 * Hides the roll-down component.
	 */
	protected void hidePopup() {
        // The listener is registered only on the window path, so it is removed only then.
        if (windowFlag && focusManager != null)
            focusManager.removeFocusListener(focusListener);

        super.hidePopup();
    }

    /**
     * Translated keyboard handling call to the corresponding top component.
     */
    public void selectUp() {
        // Each arrow key is turned into a key press on the roll-down component, which does the
        // actual navigation.
        dispatchToCombo(KeyEvent.VK_UP);
    }

    /**
     * Translated keyboard handling call to the corresponding top component.
     */
    public void selectDown() {
        dispatchToCombo(KeyEvent.VK_DOWN);
    }

    /**
     * Translated keyboard handling call to the corresponding top component.
     */
    public void selectLeft() {
        dispatchToCombo(KeyEvent.VK_LEFT);
    }

    /**
     * Translated keyboard handling call to the corresponding top component.
     */
    public void selectRight() {
        dispatchToCombo(KeyEvent.VK_RIGHT);
    }

    /**
     * @overwrite
     */
    public void enterAction() {
        dispatchToCombo(KeyEvent.VK_ENTER);
    }

    /**
     * Sends a key press with the given key code to the roll-down component.
     */
    protected void dispatchToCombo(int keyCode) {
        // The key is dropped when the invoker is not a PComboBox or has no roll-down element.
        if (invoker instanceof PComboBox) {
            ComboBoxItemSelectable rollDown = ((PComboBox)invoker).getRollDownElement();
            
            if (rollDown != null) {
                Component comp = rollDown.getComponent();

                comp.requestFocus();
                // A synthetic KEY_PRESSED with no modifiers, stamped with the current time, sent
                // synchronously to the component.
                comp.dispatchEvent(new KeyEvent(comp, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode));
            }
        }
    }

    /**
     * Set focus to the top component. Should be done so as a prerequisite
     * for keyboard processing.
     */
    public void setKeyFocus() {
        if (invoker instanceof PComboBox) {
            PComboBox combo = (PComboBox)invoker;
            if (combo.getRollDownElement() != null) 
                combo.getRollDownElement().getComponent().requestFocus();
        }
    }
	
	static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch ( ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    protected class WindowFocusListener implements FocusListener {

        /**
		 * Hide the popup if the window not own the focus
		 */
        public void focusGained(FocusEvent e) {
            // Focus reached a component outside the popup window, so the popup is closed at once.
            if (!ownFocus()) 
                hidePopup();
		}
		
        /**
		 * Defers the focus check to the event queue.
		 */
        public void focusLost(FocusEvent e) {
            // The check runs later from the event queue, so it sees the focus owner after pending
            // events have been handled.
            PGUIUtilities.invokeLater(new FocusThread());
		}
    /**
			* Run focus check
			*/
		private class FocusThread implements Runnable {
            public void run() {
                if (!ownFocus())
                    setMenuVisible(false);
			}
		}
	
		private boolean ownFocus() {
			Component component = FocusManager.getCurrentManager().getFocusedComponent();

            // Climbs from the focused component to test whether the popup window contains it; no
            // focused component gives false.
            while (component != null) {
                if (component.equals(getPopupWindow()))
                    return true;

                component = component.getParent();
			}
            
			return false;
		}
    }
}
