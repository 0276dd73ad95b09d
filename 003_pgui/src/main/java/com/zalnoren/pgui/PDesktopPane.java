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
 * A layered pane that holds PInternalFrames and acts as a desktop for them.
 * When a frame is maximized, close, minimize and restore buttons and a
 * frame icon menu are added to the desktop's PMenuBar.
 */
public class PDesktopPane extends PLayeredPane {
  
  /* The DesktopManager manages the desktop operations. */
  protected DesktopManager desktopManager;
  
  /* Listener for the menu bar buttons and for frame events. */
  protected ButtonsController controller;
  
  /* Property Change Values */
  /**
   * Indicates that this desktop's <code>selectedFrame</code> property changed.
   * 
   */
  public static final String SELECTED_FRAME_CHANGE = "selectedFrame";

  /**
   * Indicates that this desktop's currently maximized
   * <code>PInternalFrame</code> has changed.
   * 
   */
  public static final String FIRST_MAXIMIZED_CHANGE = "firstMaximized";

  /* PDesktopPaneUI key */
  private static final String uiKey = "DesktopPaneUI";
  
  /*A reference to the PInternalFrame which is currently selected in the 
   * DesktopPane. */
  protected PInternalFrame selectedFrame = null;
  
  /* A reference to the currently maximized frame -- 
   * there is only one per desktop. */
  protected PInternalFrame currentMaximized;
  
  /* The number of frames added to the desktop pane. */
  protected int frameCount = 0;
  
  /* Indicates if the desktop automatically arranges the PInternalFrames. */
  protected boolean autoArrange = false;
  
  /* The component in the menuBar 
   * representing the first maximized frame menu. */
  protected IconMenu iconMenu;
  
  /* A flag for whether the buttons have been added to the menu bar. */
  protected boolean buttonsInBar = false;

  /* The components to add to the menu bar if necessary. */
  protected PButton buttonClose, buttonRestore, buttonMinimize;
  
  /* Icons for the buttons. */
  protected Icon 
    maximizeIcon, restoreIcon, minimizeIcon, closeIcon, frameIcon;

  /* The desktop menu bar that receives the buttons of the maximized frame. */
  protected PMenuBar menuBar;
  
  /* Special lazy instantiation. We don't need the buttons in
   * every instance, so they'll be lazily created when
   * first needed.
   */
  protected boolean buttonsMade = false;

  Container oldPMenuParent;
  MenuElement oldParentMenu;
  /**
   * Creates a new PDesktopPane component.
   */
  public PDesktopPane() {
    super();
    
    controller = new ButtonsController();
    updateUI();
  }
  
  /**
   * Does nothing unless a frame is maximized and the buttons are not already in the bar, so
   * repeated calls never add them twice. Minimize, restore and close are added as trailing
   * components in that order, each only if the frame allows it; the icon menu is always added as a
   * leading component.
   */
  protected void addButtonsToBar(PMenuBar pb) {
    PInternalFrame iframe = getCurrentMaximized();
    
    if((iframe != null) && (pb != null) && (buttonsInBar == false)) {
      try {
        // Validation is off while the components go in and comes back on in the finally block. The
        // bar is then updated once, not once per component.
        pb.doValidation = false;
        
        if(buttonsMade == false) {
        	makeButtons();
        }
        // build a minimize component if needed
        if(iframe.isMinimizable()) {
          pb.addTrailingComponent(buttonMinimize);
        }
        
        // build a maximize component if needed
        if(iframe.isMaximizable()) {
          pb.addTrailingComponent(buttonRestore);
        }
        
        // build an close component if needed
        if(iframe.isClosable()) {
          pb.addTrailingComponent(buttonClose);
        }
        
        // build an icon menu for this iframe
        pb.addLeadingComponent(iconMenu);
        
      } finally {
        pb.doValidation = true;
        // The flag is set even if adding failed, so removeButtonsFromBar will still try to take
        // the components out.
        buttonsInBar = true;
      }
      
      pb.updateMenuBar();

    }
  }
  
  /* The method <code>addImpl</code> is overridden to register the controller
   * with added <code>PInternalFrame</code>s, share the desktop menu bar with
   * them and update the maximized frame.
   */
  protected void addImpl(Component comp, Object constraints, int index) {
    // The child count and the first maximized frame are read before the add. This lets us tell
    // whether a new child was added and whether the maximized frame changed.
    boolean isFrameComponent =
      (comp != null && comp instanceof PInternalFrame);
    int count = getComponentCount();
    PInternalFrame firstMaximizedFrame = getFirstMaximized();
    
    super.addImpl(comp, constraints, index);
    
    // A frame is counted only if the child count grew, so adding a frame that is already a child
    // does not raise frameCount.
    if(isFrameComponent && getComponentCount() > count) {
      frameCount++;
      
      PInternalFrame frame = (PInternalFrame)comp;
      // Removing the listener first keeps it registered only once if the frame is added again.
      frame.removeInternalFrameListener(controller);
      frame.addInternalFrameListener(controller);
      
      PMenuBar frameMenu = frame.getDesktopPMenuBar();
      PMenuBar desktopMenu = getDesktopPMenuBar();
      // A frame that brings its own menu bar makes it the desktop's bar, which is then pushed to
      // every frame. A frame without one gets the desktop's bar.
      if(frameMenu != null) {
        if(frameMenu != desktopMenu) {
          setDesktopPMenuBar(frameMenu);
        }
      } else {
        frame.setDesktopPMenuBar(desktopMenu);
      }
      
      firstMaximizedCheck(firstMaximizedFrame);
    }
  }
  
  /**
   * Restore is always enabled on a maximized frame and minimize always on a minimized one;
   * otherwise each follows the frame's capability.
   */
  protected void checkButtons() {
    if(currentMaximized != null) {
      buttonClose.setEnabled(currentMaximized.isClosable());
      
      if(currentMaximized.isMaximized()) {
        buttonRestore.setEnabled(true);
        buttonMinimize.setEnabled(currentMaximized.isMinimizable());
      } else if(currentMaximized.isMinimized()) {
        buttonRestore.setEnabled(currentMaximized.isMaximizable());
        buttonMinimize.setEnabled(true);
      } else {
        buttonRestore.setEnabled(currentMaximized.isMaximizable());
        buttonMinimize.setEnabled(currentMaximized.isMinimizable());
      }
    }
  }
  
  /**
   * Recomputes the maximized frame from the child list and compares it with currentMaximized.
   * Buttons are added only on the change from none to some frame and removed only on the change
   * back. Switching from one maximized frame to another keeps the buttons and refreshes the icon
   * and popup.
   */
  protected void firstCheck(PInternalFrame frame) {
    PInternalFrame maximized = getFirstMaximized();
    
    if(maximized != this.currentMaximized) {
      PInternalFrame old = this.currentMaximized;
      this.currentMaximized = maximized;
      if(old != null) {
        old.removePropertyChangeListener(controller);
      }
      firePropertyChange(FIRST_MAXIMIZED_CHANGE, old, this.currentMaximized);

      PMenuBar pb = getDesktopPMenuBar();
      if(pb != null) {
        if(this.currentMaximized != null && old == null) {
          addButtonsToBar(pb);
        } else if(this.currentMaximized == null && old != null) {
          removeButtonsFromBar(pb);
        }
        
        if(this.currentMaximized != null) {
          // Removing before adding keeps the controller registered only once on a frame that
          // becomes maximized again.
          this.currentMaximized.removePropertyChangeListener(controller);
          this.currentMaximized.addPropertyChangeListener(controller);
          
          updateIconMenu(this.currentMaximized.getFrameIcon());
          updatePopupMenu(this.currentMaximized.getSystemPopupMenu());
        }
      }
    }
  }
  
  /**
   * Compares against the first maximized frame as it was before an add or remove, not against
   * currentMaximized. The bar is left alone when the desktop manager's next selected frame is the
   * new maximized frame. Icon and popup are still refreshed whenever a maximized frame remains.
   */
  protected void firstMaximizedCheck(PInternalFrame frame) {
    PInternalFrame maxFrame = getFirstMaximized();
    
    if (maxFrame != frame) {
      PInternalFrame old = currentMaximized;
      currentMaximized = maxFrame;
      if (old != null) {
        old.removePropertyChangeListener(controller);
      }
      firePropertyChange(FIRST_MAXIMIZED_CHANGE, old, currentMaximized);
      
      PInternalFrame nextFrame = null;
      DesktopManager dm = getDesktopManager();
      
      if (dm != null) {
        nextFrame = dm.getNextSelectedFrame();
      }
      
      PMenuBar pb = getDesktopPMenuBar();
      if(pb != null && nextFrame != this.currentMaximized) {
        if(this.currentMaximized != null && old == null) {
          addButtonsToBar(pb);
          updateIconMenu(this.currentMaximized.getFrameIcon());
        } else if(this.currentMaximized == null && old != null) {
          removeButtonsFromBar(pb);
        }
      }
      
      if (currentMaximized != null) {
        this.currentMaximized.removePropertyChangeListener(controller);
        this.currentMaximized.addPropertyChangeListener(controller);
        updateIconMenu(this.currentMaximized.getFrameIcon());
        updatePopupMenu(this.currentMaximized.getSystemPopupMenu());
      }
    }
  }

  /** Gets all component PInternalFrames in the desktop regardless of layer.
   * @return returns a PInternalFrames[] array of the components in this pane.
   */
  public PInternalFrame[] getAllFrames() {
    Vector results;
    PInternalFrame[] frameArray;

    // The tree lock keeps the child list from changing during the scan. The array is built after
    // the lock is released.
    synchronized(getTreeLock()) {
      int i;

      results = new Vector(getComponentCount());

      for(i = 0; i < getComponentCount(); i++) {
        Component next = getComponent(i);

        if(next instanceof PInternalFrame) {
          results.addElement(next);
        }
      }
    }

    // Returns an empty array, never null, when the desktop holds no frames.
    frameArray = new PInternalFrame[results.size()];
    results.copyInto(frameArray);

    return frameArray;
  }

  /** Gets all PInternalFrames in the desktop in the given layer.
   * @param layer one of the defined layers in PLayeredPane, typically
   *        PLayeredPane.PALETTE_LAYER, PLayeredPane.MODAL_LAYER, etc.
   * @return returns a PInternalFrames[] array
   */
  public PInternalFrame[] getAllFrames(int layer) {
    Vector results;
    PInternalFrame[] frameArray;

    synchronized(getTreeLock()) {
      int i;

      results = new Vector(getComponentCount());

      for(i = 0; i < getComponentCount(); i++) {
        Component next = getComponent(i);

        if(next instanceof PInternalFrame) {
          if (((PInternalFrame)next).getLayer() == layer) {
            results.addElement(next);
          }
        }
      }
    }

    frameArray = new PInternalFrame[results.size()];
    results.copyInto(frameArray);

    return frameArray;
  }
  
  /**
   * Returns the preferred height of buttons of the desktop pane.
   * 
   * @return the preferred height of buttons
   * 
   */
  public int getButtonHeight() {
    // NoFocusButton takes its preferred, minimum and maximum size from these two values, so the
    // bar buttons are fixed at 14 by 14 pixels.
    return 14;
  }
  
  /**
   * Returns the preferred width of buttons of the desktop pane.
   * 
   * @return the preferred width of buttons
   * 
   */
  public int getButtonWidth() {
    return 14;
  }
  
  /**
   * Returns the button used to close a frame.
   * 
   * @return the close button
   * 
   */
  public AbstractButton getCloseButton() {
    if(!buttonsMade) {
    	makeButtons();
    }
    
    return buttonClose;
  }
  
  /**
   * Gets the dominant PInternalFrame (a frame that requires additional buttons).
   * 
   * @return returns the first maximized PInternalFrame
   * 
   */
  private final PInternalFrame getCurrentMaximized() {
    return currentMaximized;
  }

  /**
   * Gets the desktop manager for this desktop.
   * 
   * @return an instance of DesktopManager
   */
  public DesktopManager getDesktopManager() {
    return desktopManager;
  }
  
  /**
   * Gets the menuBar set for this desktop.
   * 
   * @return a PMenuBar
   */
  public PMenuBar getDesktopPMenuBar() {
    return menuBar;
  }
  
  /**
   * Gets the first PInternalFrame that is opened and maximized.
   * 
   * @return a PInternalFrame
   */
  public PInternalFrame getFirstMaximized() {
    // Scans children from index 0 and returns the first frame that is both opened and maximized. A
    // closed frame that is still maximized is skipped.
    synchronized(getTreeLock()) {
      int i, count;
      i = 0;
      count = getComponentCount();
      
      while(i < count) {
        Component next = getComponent(i++);
        
        if (next instanceof PInternalFrame) {
          PInternalFrame frame = (PInternalFrame)next;
          
          if (frame.isOpened() && frame.isMaximized()) {
            return frame;
          }
        }
      }
    }
    
    return null;
  }
  
  /**
   * Returns the number of frames currently added to this desktop.
   * 
   * @return the number of frames
   */
  public int getFrameCount() {
    return frameCount;
  }
  
  /**
   * Returns the button used to minimize a frame.
   * 
   * @return the mninimize button
   * 
   */
  public AbstractButton getMinimizeButton() {
    if (!buttonsMade) {
    	makeButtons();
    }
    
    return buttonMinimize;
  }
  
  /**
   * Returns the button used to restore a frame.
   * 
   * @return the restore button
   * 
   */
  public AbstractButton getRestoreButton() {
    if(!buttonsMade) {
    	makeButtons();
    }
    
    return buttonRestore;
  }
  
  /**
   * Returns the selected frame if one is currently selected.
   * 
   * @return the selected frame
   */
  public PInternalFrame getSelectedFrame() {
    return selectedFrame;
  }

  /**
   * Returns the key indicating the PDesktopPaneUI that can support this
   * component
   * 
   * @return the key PDesktopPaneUI
   */
  public String getUIKey() {
    return uiKey;
  }
  
  /**
   * Initializes the desktop's default static icons.
   * 
   */
  protected void installDefaults() {
    maximizeIcon = UIManager.getIcon("InternalFrame.maximizeIcon");
    restoreIcon = UIManager.getIcon("InternalFrame.restoreIcon");
    minimizeIcon = UIManager.getIcon("InternalFrame.minimizeIcon");
    closeIcon = UIManager.getIcon("InternalFrame.closeIcon");
    frameIcon = UIManager.getIcon("InternalFrame.icon");
  }
  
  /**
   * Indicates whether the frames in this desktop pane will be
   * arranged when the desktop pane is resized.
   *  
   * @return true if the frames will be arranged
   * 
   */
  public boolean isAutoArrange() {
    return autoArrange;
  }
  
  /**
   * Is it necessary to repaint the background to the component if 
   * the component is itself invisible?
   * 
   * @return default true
   * 
   */
  public boolean isOpaque() {
    return true;
  }
  
  public boolean isValidateRoot() {
    return true;
  }
  
  /**
   * Creates the desktop's PButtons and PInternalFrame PMenu PMenuIcons
   * 
   */
  protected void makeButtons() {
    // Requires the controller, which the constructor creates before updateUI. Icons come from
    // installDefaults, so buttons made before it ran carry whatever icons were loaded at that
    // time.
    buttonClose = new NoFocusButton(this);
    buttonRestore = new NoFocusButton(this);
    buttonMinimize = new NoFocusButton(this);
    
    iconMenu = new IconMenu(this, null);
    iconMenu.setParentMenu(menuBar);
    
    buttonClose.addActionListener(controller);
    buttonRestore.addActionListener(controller);
    buttonMinimize.addActionListener(controller);
    
    buttonRestore.setIcon(restoreIcon);
    buttonRestore.setToolTipText(PGUIResourceManager.getString("PDesktopPane.restoreToolTip"));
    buttonMinimize.setIcon(minimizeIcon);
    buttonMinimize.setToolTipText(PGUIResourceManager.getString("PDesktopPane.minimizeToolTip"));
    buttonClose.setIcon(closeIcon);
    buttonClose.setToolTipText(PGUIResourceManager.getString("PDesktopPane.closeToolTip"));
    iconMenu.setIcon(frameIcon);
    
    // Runs before buttonsMade is set, but the buttons already exist here.
    checkButtons();
    buttonsMade = true;
  }
  
  public void remove(int index) {
    Component comp = getComponent(index);
    boolean isFrameComponent = (comp != null && comp instanceof PInternalFrame);
    int count = getComponentCount();
    PInternalFrame firstMaximizedFrame = getFirstMaximized();
    
    super.remove(index);
    
    if(isFrameComponent && getComponentCount() < count) {
      frameCount--;
      ((PInternalFrame)comp).removeInternalFrameListener(controller);
      ((PInternalFrame)comp).removePropertyChangeListener(controller);
      firstMaximizedCheck(firstMaximizedFrame);
    }
  }
  
  public void removeAll() {
    removeAll(0);
  }

  public void removeAll(int layer) {
    PInternalFrame firstMaximizedFrame = getFirstMaximized();
    PInternalFrame[] frames = getAllFrames();
    
    if (frames != null) {
      for (int x = 0; x < frames.length; x++) {
        frames[x].removeInternalFrameListener(controller);
        frames[x].removePropertyChangeListener(controller);
      }
    }
    
    super.removeAll();
    
    // Every child is removed, so the count goes back to zero. Listeners were detached from all
    // frames beforehand.
    frameCount = 0;
    firstMaximizedCheck(firstMaximizedFrame);
  }
  
  /**
   * Removes the desktop's PButtons, and its listeners, and PInternalFrame pmenuicon.
   * 
   */
  protected void removeButtons() {
    if(buttonsMade) {
      if(buttonClose != null) {
        buttonClose.removeActionListener(controller);
        buttonClose = null;
      }
      
      if(buttonRestore != null) {
        buttonRestore.removeActionListener(controller);
        buttonRestore = null;
      }
      
      if(buttonMinimize != null) {
        buttonMinimize.removeActionListener(controller);
        buttonMinimize = null;
      }
      // A popup borrowed by the icon menu gets its own parents back first.
      updatePopupMenu(null);
      iconMenu = null;
      buttonsMade = false;
    }
  }
  
  /**
   * Remove all the buttons and the pmenuicon for the internal frame
   * 
   * @param pb the desktop PMenuBar
   */
  protected void removeButtonsFromBar(PMenuBar pb) {
    // Only acts when the buttons exist and are in the bar. The flag is cleared in the finally
    // block even if a removal fails.
    if ((pb != null) && (buttonsInBar == true) && (buttonsMade == true)) {
      try {
        pb.doValidation = false;
        pb.removeTrailingComponent(buttonClose);
        pb.removeTrailingComponent(buttonRestore);
        pb.removeTrailingComponent(buttonMinimize);
        
        pb.removeLeadingComponent(iconMenu);
     
      } finally {
        pb.doValidation = true;
        buttonsInBar = false;
      }
      
      // Gives the borrowed system popup back to its previous parents before the bar is updated.
      updatePopupMenu(null);
      pb.updateMenuBar();
    }
  }
  
  public void reshape(int x, int y, int w, int h) {
    // Read before super.reshape, which would make the width and height equal to w and h. A move
    // alone never triggers arranging.
    boolean resize = !((getWidth() == w) && (getHeight() == h));
    
    super.reshape(x, y, w, h);
    
    // let the DesktopArranger arrange the frames only if the desktop dimensions changed
    if(resize && autoArrange) {
      DesktopArranger.getSharedInstance(this).arrange(this);
    }
  }
  
  /**
   * sets the method for arranging the desktop frames when the desktop is resized
   * 
   * @param b true if frames are to be arranged
   * 
   */
  public void setAutoArrange(boolean b) {
    autoArrange = b;
    
    // Turning the option on arranges the frames at once. Turning it off leaves them where they
    // are.
    if(b == true) {
      DesktopArranger.getSharedInstance(this).arrange(this);
    }
  }
  
  /**
   * Sets the desktop manager for this desktop.
   * 
   * @param desktopManager the desktopManager to use
   * 
   * @see com.zalnoren.pgui.DesktopManager
   */
  public void setDesktopManager(DesktopManager desktopManager) {
    this.desktopManager = desktopManager;
  }
  
  /* Changing the desktop's menuBar will remove existing menu and 
   * insert the new one passed to this method. */
  public void setDesktopPMenuBar(PMenuBar pb) {
    // The same bar is ignored, so the buttons are not removed and re-added.
    if (menuBar == pb) {
      return;
    }
    
    // Buttons are made first because iconMenu is used below. They are then taken out of the old
    // bar before the bar is switched.
    if (buttonsMade == false) {
    	makeButtons();
    }
    removeButtonsFromBar(menuBar);
    
    menuBar = pb;
    iconMenu.setParentMenu(menuBar);
    
    // Maintain all desktop frames PMenuBar Values
    PInternalFrame[] frames = getAllFrames();
    if(frames != null && frames.length > 0) {
      for(int i=0; i < frames.length; i++) {
        frames[i].setDesktopPMenuBar(pb);
      }
    }
    
    // With a null bar, addButtonsToBar does nothing and the buttons stay out until a bar is set.
    if(this.currentMaximized != null) {
      addButtonsToBar(menuBar);
    }
  }
  
  /**
   * Sets the selection state of the frame to selected.
   * 
   * @param selectedFrame the frame to select
   * 
   */
  public void setSelectedFrame(PInternalFrame selectedFrame) {
    // Only records the frame and fires SELECTED_FRAME_CHANGE. No event is fired when the value is
    // unchanged.
    if (this.selectedFrame == selectedFrame) {
      return;
    }
    
    PInternalFrame oldSelected = this.selectedFrame;
    this.selectedFrame = selectedFrame;
    firePropertyChange(SELECTED_FRAME_CHANGE, oldSelected, this.selectedFrame);
  }
  
  /**
   * Removes the buttons and clears the default icons.
   * 
   */
  protected void uninstallDefaults() {
    removeButtons();
    maximizeIcon = null;
    restoreIcon = null;
    minimizeIcon = null;
    closeIcon = null;
  }
  
  /**
   * updates the menu icon when the frames are updated 
   * 
   * @param frameIcon the updated frame icon
   * 
   */
  protected void updateIconMenu(Icon frameIcon) {
    if (buttonsMade == false) {
    	makeButtons();
    }
    
    iconMenu.setIcon(frameIcon);
  }
  
  /**
   * updates the pmenu associated with the pmenuicon for the internal frame
   * 
   * @param menu to be used with pmenuicon
   * 
   */
  protected void updatePopupMenu(PPopupMenu menu) {
    // The frame's system popup is borrowed. Its pmenuParent and parent menu are saved, and it is
    // attached to iconMenu and the desktop bar. On the next call the previously shown popup gets
    // its saved parents back, so only one popup is borrowed at a time.
    if(buttonsMade == false) {
    	makeButtons();
    }
    
    PPopupMenu popupMenu = iconMenu.getPopupMenu();
    if (popupMenu != null && popupMenu.pmenuParent == iconMenu) {
      popupMenu.pmenuParent = oldPMenuParent;
      popupMenu.setParentMenu(oldParentMenu);
    }

    iconMenu.setPopupMenu(menu);
    if (menu != null) {
      oldPMenuParent = menu.pmenuParent;
      oldParentMenu = menu.getParentMenu();
      menu.pmenuParent = iconMenu;
      menu.setParentMenu(menuBar);
    } else {
      oldPMenuParent = null;
      oldParentMenu = null;
    }
  }
  
  public void updateUI() {
    super.updateUI();

    setUI(UIManager.getUI(this));

    // State is captured before uninstallDefaults. If buttons were in the bar they are taken out,
    // defaults are reloaded, and they are put back with the maximized frame's icon and popup. From
    // the constructor nothing is maximized, so only the defaults are installed.
    PInternalFrame oldFirst = this.currentMaximized;
    boolean oldInBar = this.buttonsInBar;
    PMenuBar pb = getDesktopPMenuBar();
    
    if((oldFirst != null) && (oldInBar == true) && (pb != null)) {
      removeButtonsFromBar(pb);
    }
    
    uninstallDefaults();
    
    installDefaults();

    if((oldFirst != null) && (oldInBar == true)) {
      addButtonsToBar(pb);
      updateIconMenu(oldFirst.getFrameIcon());
      updatePopupMenu(oldFirst.getSystemPopupMenu());
    }
  }

  /* Listener for small button events, and for updating when
   * the maximized frame changes.
   */
  public class ButtonsController implements ActionListener, PropertyChangeListener, InternalFrameListener {

    //
    // Controlling the menu buttons
    //
    public void actionPerformed(ActionEvent e) {
      Object target = e.getSource();

      // Clicks are ignored until the buttons exist and a frame is maximized; they always act on
      // currentMaximized.
      if (!(target instanceof NoFocusButton) ||
          !buttonsMade ||
          currentMaximized == null) {

        return;
      }

      NoFocusButton button = (NoFocusButton)target;

      if (button == buttonRestore) {
        currentMaximized.setRestored();
      } else if (button == buttonMinimize) {
        currentMaximized.setMinimized();
      } else if (button == buttonClose) {
        // Closing goes through setOpened(false). The resulting frameOpened change reaches
        // propertyChange below.
        currentMaximized.setOpened(false);
      }
    }
    
    public void internalFrameClosed(InternalFrameEvent e) {
      // Every frame event recomputes the maximized frame from the child list.
      firstCheck(e.getFrame());
    }
    
    public boolean internalFrameClosing(InternalFrameEvent e) {
      return true;
    }
    
    public void internalFrameDeselected(InternalFrameEvent e) {
      firstCheck(e.getFrame());
    }
    
    public void internalFrameMaximized(InternalFrameEvent e) {
      firstCheck(e.getFrame());
    }
    
    public void internalFrameMinimized(InternalFrameEvent e) {
      firstCheck(e.getFrame());
    }
    
    public void internalFrameOpened(InternalFrameEvent e) {
      firstCheck(e.getFrame());
    }
    
    public void internalFrameRestored(InternalFrameEvent e) {
      firstCheck(e.getFrame());
    }
    
    public void internalFrameSelected(InternalFrameEvent e) {
      firstCheck(e.getFrame());
    }

    //
    // Property changes
    //
    public void propertyChange(PropertyChangeEvent e) {
      if(e.getSource() == currentMaximized) {
        String name = e.getPropertyName();
        Object newValue = e.getNewValue();
        if("frameIcon".equals(name)) {
          updateIconMenu(currentMaximized.getFrameIcon());
        } else if("frameOpened".equals(name) &&
          (Boolean.FALSE.equals(newValue)) ) {

          firstCheck(currentMaximized);
        }
      }
    }

  } // End ButtonsController

  /* Menu bar buttons that never take the focus. Their size is taken
   * from the desktop's button width and height.
   */
  protected static class NoFocusButton extends PButton {

    private final PDesktopPane desktopPane;

    protected NoFocusButton(PDesktopPane desktopPane) {
      this.desktopPane = desktopPane;
    }

    /**
     * Maximum and minimum equal the preferred size, so layouts cannot stretch or shrink the
     * button.
     */
    public Dimension getMaximumSize() { return getPreferredSize(); }
    public Dimension getMinimumSize() { return getPreferredSize(); }
    public Dimension getPreferredSize() {
      return new Dimension(desktopPane.getButtonWidth(), desktopPane.getButtonHeight());
    }

    /**
     * Together with the empty requestFocus, the button never takes the focus.
     */
    public boolean isFocusTraversable() { return false; }
    public boolean isOpaque() { return false; }
    public void requestFocus() { }
    
    public void updateUI() {
      super.updateUI();
      
      // Reapplied after the superclass updateUI on every look change.
      setFocusPainted(false);
      setBorder(new BorderFactory.ButtonBorder(1));
      
      // No key bindings should be associated with this button
      removeAllKeyBindings();
    }
  }
  
  public static class IconMenu extends PMenu {
    private final PDesktopPane desktopPane;
    
    public IconMenu(PDesktopPane desktopPane, Icon frameIcon) {
      this(desktopPane, frameIcon, null);
    }
    
    public IconMenu(PDesktopPane desktopPane, Icon frameIcon, PPopupMenu popup) {
      super("", frameIcon);
      this.desktopPane = desktopPane;
      
      setPopupMenu(popup);
    }
    
    public Dimension getPreferredSize() {
      Dimension dim = super.getPreferredSize();
      // One pixel taller than the PMenu preferred height; for example 16 becomes 17.
      dim.height++;
      return dim;
    }
    
    public void setPopupMenu(PPopupMenu popup) {
      // Null is ignored, so an existing popup stays attached.
      if(popup != null) {
        this.popup = popup;
      }
    }
  }
}
