package com.zalnoren.pgui;

import com.zalnoren.pgui.border.AbstractBorder;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.event.InternalFrameEvent;
import com.zalnoren.pgui.event.InternalFrameListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

public class PInternalFrame extends PComponent implements PGUIConstants, RootPaneContainer, Recyclable {

    /**
     * The property string to be fired when the opened state changes.
     */
    public static final String FRAME_OPENED	        = "frameOpened";
    /**
     * The property string to be fired when the selected state changes.
     */
    public static final String FRAME_SELECTED       = "frameSelected";

    /**
     * The property string to be fired when the state changes.
     */
    public static final String FRAME_STATE          = "frameState";

    /**
     * The property string to be fired when the frame icon changes.
     */
    public static final String FRAME_ICON           = "frameIcon";

    /**
     * The property string to be fired when the title changes.
     */
    public static final String FRAME_TITLE          = "frameTitle";

    /**
     * The property string to be fired when the frame title pane changes.
     */
    public static final String FRAME_TITLEPANE      = "frameTitlePane";

    /**
     * The property string to be fired when the closable property changes.
     */
    public static final String FRAME_CLOSABLE       = "frameClosable";

    /**
     * The property string to be fired when the maximizable property changes.
     */
    public static final String FRAME_MAXIMIZABLE    = "frameMaximizable";

    /**
     * The property string to be fired when the frame resizable property changes.
     */
    public static final String FRAME_RESIZABLE      = "frameresizable";

    /**
     * The property string to be fired when the minimizable property changes.
     */
    public static final String FRAME_MINIMIZABLE    = "frameMinimizable";

    /**
     * The property string to be fired when the desktop menu bar changes.
     */
    public static final String DESKTOP_MENU_BAR_CHANGED = "desktopPMenuBar";

    /**
     * The property string to be fired when arranged property changes.
     */
    public static final String ARRANGED_CHANGED     = "arranged";

    public static final String MAXIMIZED_BORDER_CHANGE = "maximizedBorder";
    public static final String MINIMIZED_BORDER_CHANGE = "minimizedBorder";
    public static final String RESTORED_BORDER_CHANGE = "restoredBorder";

    /**
     * Constant which indicated that the window is in its normal restored state.
     */
    public static final int RESTORED         = 0;
    /**
     * Constant which indicated that the window is in its maximized state.
     */
    public static final int MAXIMIZED        = 1;
    /**
     * Constant which indicated that the window is in its minimized state.
     */
    public static final int MINIMIZED        = 2;

    /**
     * The state of the internal frame, i.e. one of the values
     * RESTORED, MINIMIZED or MAXIMIZED.
     * @see #MAXIMIZED
     * @see #MINIMIZED
     * @see #RESTORED
     */
    protected int  frameState;

    /**
     * The previous state of the window.
     */
    protected int  framePreviousState;

    /**
     * Indicates whether the frame is opened or unopened.
     */
    protected boolean isOpened;

    /**
     * Indicates whether the frame is selected.
     */
    protected boolean isSelected;

    /**
     * The possibility to be closed
     */
    protected boolean isClosable;

    /**
     * The possibility to be maximized
     */
    protected boolean isMaximizable;

    /**
     * The possibility to be resizealbe
     */
    protected boolean isResizable;

    /**
     * The possibility to be minimized
     */
    protected boolean isMinimizable;

    /**
     * The title of the frame.
     */
    protected String title;

    /**
     * The icon of the frame.
     */
    protected Icon icon;

    /**
     * The <code>PRootPane</code> instance that manages the
     * content pane of this frame.
     */
    protected PRootPane rootPane;

    /**
     * The title pane which renders the window decorations of the frame.
     *
     * @see InternalFrameTitlePane
     * @see		#setClosable(boolean)
     * @see		#setResizable(boolean)
     * @see		#setMinimizable(boolean)
     * @see		#setMaximizable(boolean)
     * @see		#setTitle(java.lang.String)
     */
    protected InternalFrameTitlePane titlePane;

    /**
     * The bounds of this PInternalFrame component in its restored state.
     */
    protected Rectangle restoredBounds;

    /**
     * This property holds a cached instance of the Point which represents the position of
     * this PInternalFrame component after it has been minimized.
     */
    protected Point minimizedLocation;

    /**
     * The desktop menu bar passed on to the title pane.
     */
    protected PMenuBar desktopMenuBar;

    protected Border  maximizedBorder;

    protected Border  restoredBorder;

    protected Border  minimizedBorder;

    /**
     * The look and feel UIDefaults key used for getting UI from UIManager.
     */
    private static final String uiKey = "InternalFrameUI";

    protected boolean isArranged;

    static Class internalFrameListenerClass;

    /**
     * Creates a resizable, closable, maximizable, minimizable
     *  PInternalFrame with an empty title.
     */
    public PInternalFrame() {
        this("", true, true, true, true);
    }

    /**
     * Creates a resizable, closable, maximizable, minimizable
     *  PInternalFrame with the specifed title.
     *
     * @param title the title for the frame
     */
    public PInternalFrame(String title) {
        this(title, true, true, true, true);
    }

    /**
     * Creates a closable, maximizable, minimizable
     * PInternalFrame with the specifed title, resizablity.
     *
     * @param title the title for the frame
     * @param resizable if the frame can be resizable
     */
    public PInternalFrame(String title, boolean resizable) {
        this(title, resizable, true, true, true);
    }

    /**
     * Creates an PInternalFrame with the title and closable, maximizable, iconifiable,
     *	resizable properties.
     *
     * @param title the title for the frame
     * @param resizable if the frame can be resized
     * @param closable of the frame can be closed
     * @param maximizable if the frame can be maximized
     * @param iconifiable if the frame can be iconified
     */
    public PInternalFrame(String title, boolean resizable, boolean closable,
                          boolean maximizable, boolean iconifiable) {
        this.setTitle(title);
        this.setResizable(resizable);
        this.setClosable(closable);
        this.setMaximizable(maximizable);
        this.setMinimizable(iconifiable);
        this.initCycle();
    }

    /**
     * This sets up everything recycle() tears down, so a recycled frame is reused by calling it
     * again. Capability flags persist across cycles, while state, opened and arranged are reset.
     * The root pane and title pane exist before updateUI installs the UI, and the frame stays
     * hidden until show().
     */
    public void initCycle() {
        this.setLayer(PComponent.DEFAULT_LAYER);

        PRootPane pRootPane = new PRootPane();
        this.setRootPane(pRootPane);
        pRootPane.setFocusCycleRoot(true);
        pRootPane.setRequestFocusEnabled(true);

        this.setLayout(new BorderLayout());

        // These objects are kept and updated in place by the setters and reshape, so they must
        // exist before any of those run.
        this.restoredBounds = new Rectangle(0, 0, 0, 0);
        this.minimizedLocation = new Point(0, 0);

        this.isArranged = false;
        this.isOpened = false;

        this.frameState = RESTORED;
        this.framePreviousState = RESTORED;

        this.setTitlePane(this.createDefaultTitlePane());
        this.setVisible(false);
        this.updateUI();
    }

    public void recycle() {
        this.setVisible(false);
        // The UI is removed first, while the title pane and root pane are still attached.
        // Afterwards methods that use the root pane, restored bounds or minimized location throw
        // NullPointerException until initCycle runs.
        this.setUI(null);

        this.setTitlePane(null);
        this.setRootPane(null);
        this.setLayout(null);

        this.restoredBounds = null;
        this.minimizedLocation = null;

        this.title = null;
        this.icon =  null;
        this.rootPane = null;
        this.titlePane = null;
    }

    /**
     * @return the previous state of the frame
     */
    public int getPreviousState() {
        return this.framePreviousState;
    }

    /**
     * @return the state of the frame
     */
    public int getState() {
        return this.frameState;
    }

    /**
     * sets the state of the frame
     * @param state which the frame should be set into
     */
    public void setState(int state) {

        if (getState() == state) {
            return;
        }

        switch (state) {
        case RESTORED:
            this.setRestored();
            break;
        case MAXIMIZED:
            this.setMaximized();
            break;
        case MINIMIZED:
            this.setMinimized();
            break;
        // Unknown state values are ignored. The chosen setter may still refuse when its capability
        // flag is off.
        default:
            break;
        }
    }

    /**
     * Shows the system menu.
     */
    public void showSystemMenu() {
        if (titlePane != null) {
            this.titlePane.showSystemMenu();
        }
    }

    /**
     * Hides the system menu.
     */
    public void hideSystemMenu() {
        if (titlePane != null) {
            this.titlePane.hideSystemMenu();
        }
    }

    /**
     * Returns the preferred size of the frame in its minimized state,
     * i.e. the minimum size of the title pane plus the insets.
     */
    public Dimension 	getMinimizedPreferredSize(){

        if (titlePane != null) {

            titlePane.invalidate();
            Dimension retSize = titlePane.getMinimumSize();

            Insets insets = getInsets();
            // A title pane minimum of 100x18 with insets of 3 on every side gives 106x24.
            retSize.width += (insets.left + insets.right);
            retSize.height += (insets.top + insets.bottom);

            return retSize;
        }

        // Without a title pane a fixed 32x32 is returned, with no insets added.
        return new Dimension(32, 32);
    }

    /**
     * Gets the offest used when staggering the frames
     */
    public Dimension 	getCascadeOffset(){
        Dimension dim;
        Insets insets = getInsets();

        if (titlePane != null) {
            dim = titlePane.getPreferredSize();
            // The step is square, since both sides start from the title pane height. A title pane
            // of 200x20 with insets left 4 and top 5 gives 24x25.
            dim.width = dim.height + insets.left;
            dim.height += insets.top;

            return dim;
        } else {
            // Without a title pane the step is 16 plus the insets. Insets left 4 and top 5 give
            // 20x21.
            return new Dimension(16 + insets.left, 16 + insets.top);
        }
    }

    /**
     * Creates the default title pane and returns it
     */
    protected InternalFrameTitlePane createDefaultTitlePane() {
        return new InternalFrameTitlePaneImpl();
    }

    /**
    * Returns the title pane which renders the window decorations in
    * the internal frame.
    */
    public InternalFrameTitlePane getTitlePane() {
        return this.titlePane;
    }

    /**
    * Sets the titlePane
    */
    public void setTitlePane(InternalFrameTitlePane newTitlePane) {
        if (this.titlePane == newTitlePane) {
            return;
        }

        InternalFrameTitlePane lastTitlePane = this.titlePane;
        if (lastTitlePane != null) {
            // The old pane is detached from the desktop menu bar and uninstalled before it is
            // removed. The new one is added, installed and then given the menu bar.
            lastTitlePane.setDesktopPMenuBar(null);
            lastTitlePane.uninstallTitlePane(this);
            this.remove (lastTitlePane);
        }

        this.titlePane = newTitlePane;

        if (newTitlePane != null) {
            this.add(this.titlePane);
            this.titlePane.installTitlePane(this);
            this.titlePane.setDesktopPMenuBar(getDesktopPMenuBar());
        }

        this.firePropertyChange(FRAME_TITLEPANE, lastTitlePane, newTitlePane);
        this.revalidate();
        this.repaint();
    }

    /**
     * Sets the look and feel part of the bounded component.
     * This operation gets the UI for the current look and feel
     * using special PGUI package method in UIManager, for
     * obtaining the UI for specific object using its key.
     *
     * @see	UIManager#getUI
     */
    public void updateUI() {
        super.updateUI();
        this.setUI(UIManager.getUI(this));
        this.revalidate();
        this.repaint();
    }

    /**
     * Returns the unique UIDefaults key for this UI.
     * <code>PInternalFrame</code> objects return <b>"InternalFrameUI"</b>.
     *
     * @return  "InternalFrameUI"
     */
    public String getUIKey() {
        return uiKey;
    }

    /**
     * Removes the component from this frame, or from the content pane
     * if it is not a direct child of the frame.
     */
    public void remove(Component component) {
        int componentCount = this.getComponentCount();
        super.remove(component);

        // An unchanged child count means super.remove found no direct child, so the component is
        // taken from the content pane instead. That branch calls getContentPane(), which throws
        // NullPointerException once the root pane is null, as after recycle().
        if (componentCount == this.getComponentCount()) {
            this.getContentPane().remove(component);
        }
    }

    /**
     * Gets the contentPane of this frame.
     */
    public Container getContentPane() {
        // Throws NullPointerException when no root pane is set, for example after recycle().
        return this.rootPane.getContentPane();
    }

    /**
     * Gets the rootPane of this frame.
     */
    public PRootPane getRootPane() {
        return this.rootPane;
    }

    /**
     * Sets the rootPane property for this internal frame.
     */
    protected void setRootPane(PRootPane newRootPane) {
        if (this.rootPane != null) {
            this.remove(this.rootPane);
        }

        this.rootPane = newRootPane;

        if (this.rootPane != null) {
            this.add(this.rootPane, BorderLayout.CENTER);
        }
    }

    public boolean isClosable() { return this.isClosable; }

    /**
     * Makes the frame closable or unclosable.
     *
     * @param newClosable boolean indicating whether or not
     *		the frame is closable
     */
    public void setClosable(boolean newClosable) {
        if (this.isClosable == newClosable) {
            return;
        }

        this.isClosable = newClosable;
        // The old value can be derived as the negation because the early return guarantees a real
        // change.
        this.firePropertyChange(FRAME_CLOSABLE, !this.isClosable, this.isClosable);
    }

    /**
     * Indicates if this internal frame is currently opened or unopened.
     */
    public boolean isOpened() { return this.isOpened; }

    /**
     * Forces this internal frame to become opened or unopened.
     * Closing succeeds only if the frame is closable and no listener
     * vetoes it.
     * <p>
     * Note: This method will fire an InternalFrameEvent
     *
     * @param newOpen boolean indicating if the frame is
     *		opened (true) or unopened (false)
     * @return false if closing was refused, true otherwise
     */
    public boolean setOpened(boolean newOpen) {
        if (this.isOpened == newOpen) {
            return true;
        }

        // event id 1: closing
        if (newOpen == false && !(this.isClosable() && fireInternalFrameEvent(1))) {
            return false;
        }

        this.isOpened = newOpen;
        this.firePropertyChange(FRAME_OPENED, !newOpen, newOpen);
        // event id 0: opened, 2: closed
        this.fireInternalFrameEvent(newOpen ? 0 : 2);

        if (newOpen) {
            // Opening applies the current state again and leaves the frame deselected; see
            // resetFrame.
            this.resetFrame();
        }

        return true;
    }

    public boolean isResizable() {

        // Maximized and minimized frames report non-resizable whatever the flag says. The flag
        // counts only while restored.
        if (this.frameState == RESTORED && this.isResizable) {
            return true;
        }

        return false;
    }

    /**
     * Makes the frame resizable or non-resizable by the user.
     * A property change is fired only when the frame is made non-resizable.
     *
     * @param newResizable boolean indicating whether or not
     *		the internal frame is resizable
     */
    public void setResizable(boolean newResizable) {
        this.isResizable = newResizable;

        // Only a change to non-resizable fires FRAME_RESIZABLE. It fires on every such call, with
        // old value true even when the flag was already false.
        if (newResizable) {
            return;
        }

        this.isResizable = newResizable;
        this.firePropertyChange(FRAME_RESIZABLE, !newResizable, newResizable);
    }

    /**
      * Indicates whether this internal frame can be minimized.
      */
    public boolean isMinimizable() {
        return this.isMinimizable;
    }

    /**
      * Makes the internal frame non-minimizable or restores the ability to minimized.
      *
      * @param newMinimizable boolean indicating whether or not the
      *		internal frame can be minimized
      */
    public void setMinimizable(boolean newMinimizable){
        this.isMinimizable = newMinimizable;

        // As in setResizable, the event fires only for false, on every such call.
        if (newMinimizable) {
            return;
        }

        this.isMinimizable = newMinimizable;
        this.firePropertyChange(FRAME_MINIMIZABLE, !newMinimizable, newMinimizable);
    }

    /**
     * Indicates if this internal frame is currently minimized.
     *
     * @return true if the frame is minimized, false otherwise
     */
    public boolean isMinimized() {
        if (this.frameState != MINIMIZED) {
            return false;
        }

        return true;
    }

    /**
     * Minimizes this internal frame if it is minimizable and not
     * already minimized, and moves it to the back.
     */
    public synchronized void setMinimized() {
        if (this.frameState == MINIMIZED) {
            return;
        }

        // When the frame is not minimizable the call does nothing and fires nothing.
        if (this.isMinimizable()) {
            this.validate();

            int oldState = this.frameState;
            this.framePreviousState = this.frameState;
            this.frameState = MINIMIZED;

            this.firePropertyChange(FRAME_STATE, oldState, this.frameState);

            // The frame goes to the back after listeners see the state change and before the
            // minimized event.
            this.toBack();

            // event id 4: minimized
            this.fireInternalFrameEvent(4);

            return;
        }
    }

    /**
     * Indicates if this internal frame is currently restored.
     * @return true if the frame is restored, false otherwise
     */
    public boolean isRestored() {
        if (this.frameState != RESTORED) {
            return false;
        }

        return true;
    }

    /**
     * Forces this internal frame to be restored.
     */
    public synchronized void setRestored() {
        if (this.frameState == RESTORED) {
            return;
        }

        // Restoring has no capability check, so it is always possible from the other states.
        this.validate();

        int oldState = this.frameState;
        this.framePreviousState = this.frameState;
        this.frameState = RESTORED;

        this.firePropertyChange(FRAME_STATE, oldState, this.frameState);
        // event id 5: restored
        this.fireInternalFrameEvent(5);
    }

    /**
     * Indicates whether this internal frame can be maximized.
     */
    public boolean isMaximizable() { return this.isMaximizable; }


    /**
     * Makes the internal frame non-maximizable or restores the ability to maximize.
     *
     * @param newMaximizable boolean indicating whether or not the
     *		internal frame can be maximized
     */
    public void setMaximizable(boolean newMaximizable) {
        this.isMaximizable = newMaximizable;

        // As in setResizable, the event fires only for false, on every such call.
        if (newMaximizable) {
            return;
        }

        this.isMaximizable = newMaximizable;
        this.firePropertyChange(FRAME_MAXIMIZABLE, !newMaximizable, newMaximizable);
    }

    /**
     * Indicates whether or not the internal frame is currently maximized.
     */
    public boolean isMaximized() {
        if (this.frameState != MAXIMIZED) {
            return false;
        }

        return true;
    }

    public synchronized void setMaximized() {
        if (this.frameState == MAXIMIZED) {
            return;
        }

        // When the frame is not maximizable the call does nothing and fires nothing.
        if (this.isMaximizable()) {

            int oldState = this.frameState;
            this.framePreviousState = this.frameState;
            this.frameState = MAXIMIZED;
            this.firePropertyChange(FRAME_STATE, oldState, this.frameState);
            // event id 3: maximized
            this.fireInternalFrameEvent(3);

            return;
        }
    }

    /**
     * Returns the title of the internal frame.
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Sets the title of the internal frame.
     *
     * @param title a String containing the new title
     *
     */
    public void setTitle(String title) {
        String oldTitle = this.title;
        this.title = title;
        this.firePropertyChange(PInternalFrame.FRAME_TITLE, oldTitle, title);
    }

    /**
     * Gets the selected property.
     *
     * @return the selected property
     */
    public boolean isSelected() { return this.isSelected; }

    /**
     * Sets this internal frame to be selected or deselected and fires
     * the selected or deselected event.
     * <p>
     * When selected, the focus moves to the previous focus owner of this
     * frame (or its content pane); when deselected, the component focused
     * inside this frame is remembered as its previous focus owner.
     *
     * @param newSelected true to set this frame selected;
     *		false to set it unselected
     */
    public void setSelected(boolean newSelected) {
        if (this.isSelected == newSelected) {
            return;
        }

        PRootPane rp = this.getRootPane();
        FocusManager focusMgr = FocusManager.getCurrentManager();
        // The focused component is read before the flag flips and the events fire, since listeners
        // may move focus. It is what gets remembered below.
        Component tmp = focusMgr.getFocusedComponent();
        this.isSelected = newSelected;
        this.firePropertyChange(FRAME_SELECTED, !newSelected, newSelected);
        // event id 6: selected, 7: deselected
        this.fireInternalFrameEvent(newSelected ? 6 : 7);

        if (newSelected) {
            // This is computed before focus moves, so it is the root pane that held focus,
            // possibly another frame's. That root pane then records its own focus owner for later.
            PRootPane oldRP = PComponentUtils.getRootPane(tmp);
            // A minimized frame focuses its root pane itself rather than any remembered child.
            if (this.isMinimized()) {
                rp.requestFocus();
            } else if (rp.getPreviousFocusOwner() != null) {
                focusMgr.focusComponent(rp.getPreviousFocusOwner());
            } else {
                focusMgr.focusComponent(this.getContentPane());
            }

            if (oldRP != null) {
                oldRP.setPreviousFocusOwner(tmp);
            }
        } else if (tmp != null && PComponentUtils.getRootPane(tmp) == rp) {
            rp.setPreviousFocusOwner(tmp);
        }
    }


    /**
     * Returns the icon of this frame.
     */
    public Icon getFrameIcon() {
        return this.icon;
    }

    /**
     * Sets the icon of this frame.
     *
     * @param newIcon the icon to be displayed for this frame
     */
    public void setFrameIcon(Icon newIcon) {
        Icon oldIcon = this.icon;
        this.icon = newIcon;
        this.firePropertyChange(PInternalFrame.FRAME_ICON, oldIcon, newIcon);
    }

    /**
     * Moves this frame to the front of its parent layered pane.
     *
     * @see PLayeredPane
     */
    public void toFront() {

        Container _parent = this.getParent();
        if (_parent != null && _parent instanceof PLayeredPane) {
            ((PLayeredPane)_parent).toFront(this);
        }
    }

    /**
     * Moves this frame to the back of its parent layered pane.
     *
     * @see PLayeredPane
     */
    public void toBack() {
        Container _parent = this.getParent();
        if (_parent != null && _parent instanceof PLayeredPane) {
            ((PLayeredPane)_parent).toBack(this);
        }
    }
    /**
     * Convenience method for getting the layer of this component in order to
     * paint the layers back to front.
     *
     * @see PLayeredPane
     */
    public int getFrameLayer() {
        Container _parent = this.getParent();

        if (_parent != null && _parent instanceof PLayeredPane) {
            PLayeredPane parentPane = (PLayeredPane)_parent;

            return (parentPane.getLayer(this));
        } else {
            return this.getLayer();
        }
    }

    /*
    * Sets the layer attribute for this frame.
    *
    * @see PLayeredPane
    */
    public void setFrameLayer(int layer) {

        if (this.getParent() != null && this.getParent() instanceof PLayeredPane) {
            PLayeredPane parentPane = (PLayeredPane)this.getParent();
            // Inside a layered pane the layer changes but the position within it is kept.
            parentPane.setLayer(this, layer, parentPane.getPosition(this));
        } else {
            super.setLayer(layer);
            if (this.getParent() != null) {
                // Outside a layered pane the parent repaints the area the frame covers.
                this.getParent().repaint(_bounds.x, _bounds.y, _bounds.width, _bounds.height);
            }
        }
    }


    /**
     * Walks through all ancestors, not just the direct parent. Returns null when the frame is not
     * inside a desktop pane.
     */
    public PDesktopPane getDesktopPane() {

        Component parent = this.getParent();
        while (parent != null) {

            if (parent instanceof PDesktopPane) {
                return (PDesktopPane)parent;
            }

            parent = parent.getParent();
        }

        return null;
    }

    /**
     * @return the bounds of the frame before it was set to maximized or minimized state
     */
    public Rectangle getRestoredBounds() {
        // Returns a copy, so callers cannot alter the stored bounds.
        return new Rectangle(this.restoredBounds);
    }

    /**
     * @return the location of the frame in its minimized state
     */
    public Point getMinimizedLocation() {
        // Returns a copy, so callers cannot alter the stored location.
        return new Point(this.minimizedLocation);
    }

    /**
     * Sets the location of the frame when it is in its minimized state.
     */
    public void setMinimizedLocation(Point p) {
        // p must not be null.
        this.setMinimizedLocation(p.x, p.y);
    }

    /**
     * Sets the location of the frame when it is in its minimized state.
     */
    public void setMinimizedLocation(int x, int y) {
        // Any explicit minimized location marks the frame arranged, but without the
        // ARRANGED_CHANGED event that setArranged fires.
        this.isArranged = true;

        this.minimizedLocation.x = x;
        this.minimizedLocation.y = y;
    }

    /**
     * Indicates whether the minimized location of the frame has been arranged.
     */
    public boolean isArranged() {
        return this.isArranged;
    }

    /**
     * Sets the property indicating whether the minimized window for this frame has been arranged.
     */
    public void setArranged(boolean isArranged) {
        // The event fires only on an actual change.
        if (this.isArranged != isArranged) {
            this.isArranged = isArranged;
            this.firePropertyChange(ARRANGED_CHANGED, !isArranged, isArranged);
        }
    }

    /**
     * Sets the bounds of the frame used when the frame has been restored.
     */
    public void setRestoredBounds(Rectangle r) {
        this.setRestoredBounds(r.x, r.y, r.width, r.height);
    }

    /**
     * Sets the bounds of the frame used when the frame has been restored.
     */
    public void setRestoredBounds(int x, int y, int width, int height) {
        // The stored Rectangle is updated in place, and getRestoredBounds hands out copies, so it
        // changes only through these setters and reshape. Throws NullPointerException after
        // recycle() until initCycle runs.
        this.restoredBounds.x = x;
        this.restoredBounds.y = y;
        this.restoredBounds.width = width;
        this.restoredBounds.height = height;
    }

    /**
     * Returns the current focus owner for this frame, or null
     * if the frame has no root pane.
     * <p>
     * Note: This method makes a call to the root pane for this components
     * root pane to obtain its current focus owner.
     *
     * @see PRootPane#getCurrentFocusOwner
     * @return the current focus owner
     */
    public Component getFocusOwner() {
        PRootPane r = this.getRootPane();

        if (r != null) {
            return r.getCurrentFocusOwner();
        }

        return null;
    }

    /**
     * Overrides PComponent.reshape to hide the system menu and to remember
     * the restored bounds or the minimized location, depending on the
     * current state of the frame.
     */
    public void reshape(int x, int y, int width, int height){

        // Any move or resize closes the system menu first.
        this.hideSystemMenu();

        // Only the current state's geometry is recorded: the bounds while restored, the location
        // while minimized. Moves while maximized leave the restored bounds alone.
        if (this.isRestored()) {
            this.setRestoredBounds(x, y, width, height);
        } else if (this.isMinimized()) {
            // Written directly rather than through setMinimizedLocation, so a move here does not
            // mark the frame as arranged.
            this.minimizedLocation.x = x;
            this.minimizedLocation.y = y;
        }

        super.reshape(x, y, width, height);
    }

    /**
     * Adds an InternalFrameListener to receive notification of internal frame
     * events that occur for this InternalFrame.
     * @param l the InternalFrameListener to add
     */
    public void addInternalFrameListener(InternalFrameListener l) {
        // The listener class is loaded on first use and cached in a static field shared by all
        // frames.
        listenerList.add((internalFrameListenerClass != null)
                         ? internalFrameListenerClass
                         : (internalFrameListenerClass = loadClass("com.zalnoren.pgui.event.InternalFrameListener")), l);
    }

    /**
     * Removes an InternalFrameListener from this internal frame.
     *
     * @param l the InternalFrameListener to remove
     */
    public void removeInternalFrameListener(InternalFrameListener l) {
        listenerList.remove((internalFrameListenerClass != null)
                            ? internalFrameListenerClass
                            : (internalFrameListenerClass = loadClass("com.zalnoren.pgui.event.InternalFrameListener")), l);
    }

    /**
     * Notifies the internal frame listeners of the event with the given id.
     *
     * @return false if a listener vetoed closing or the id is unknown, true otherwise
     */
    protected boolean fireInternalFrameEvent(int id) {
        // The listener list holds flat pairs of listener class and listener, so the loop steps by
        // two from the last pair and the listener added last is notified first. The event object
        // is created even when nobody listens.
        Object[] listeners = listenerList.getListenerList();
        InternalFrameEvent e = new InternalFrameEvent(this, id);

        // Process the listeners last to first, notifying
        // those that are interested in this event

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ((internalFrameListenerClass != null)
                                 ? internalFrameListenerClass
                                 : (internalFrameListenerClass = loadClass("com.zalnoren.pgui.event.InternalFrameListener")))) {

                switch (id) {
                case 0: // opened
                    ((InternalFrameListener)listeners[i + 1]).internalFrameOpened(e);
                    break;
                case 1: // closing
                    // A closing veto stops the loop at once, so listeners earlier in the list are
                    // not asked and setOpened keeps the frame open.
                    if (!((InternalFrameListener)listeners[i + 1]).internalFrameClosing(e)) {
                        return false;
                    }
                    break;
                case 2: // closed
                    ((InternalFrameListener)listeners[i + 1]).internalFrameClosed(e);
                    break;
                case 3: // maximized
                    ((InternalFrameListener)listeners[i + 1]).internalFrameMaximized(e);
                    break;
                case 4: // minimized
                    ((InternalFrameListener)listeners[i + 1]).internalFrameMinimized(e);
                    break;
                case 5: // restored
                    ((InternalFrameListener)listeners[i + 1]).internalFrameRestored(e);
                    break;
                case 6: // selected
                    ((InternalFrameListener)listeners[i + 1]).internalFrameSelected(e);
                    break;
                case 7: // deselected
                    ((InternalFrameListener)listeners[i + 1]).internalFrameDeselected(e);
                    break;
                // An unknown id returns false only when at least one internal frame listener is
                // registered. With none, the method returns true.
                default:

                    return false;
                }
            }
        }

        return true;
    }

    public void pack() {
        this.setSize(getPreferredSize());
        this.validate();
    }

    public void show() {
        this.validate();

        // Opening here skips the closable check and closing veto of setOpened. An already opened
        // frame is only reset.
        if (!this.isOpened()) {
            this.isOpened = true;
            this.firePropertyChange(FRAME_OPENED, false, true);
            // event id 0: opened
            this.fireInternalFrameEvent(0);
        }

        this.resetFrame();

        // The frame is brought to the front after resetFrame, which sends a minimized frame to the
        // back.
        this.toFront();

        if (!this.isVisible()) {
            super.show();
        }

        // Minimized frames stay deselected after show().
        if (this.isMinimized()) {
            return;
        }

        this.setSelected(true);
    }

    /**
     * Deselects the frame and re-applies its current state; the state is
     * first invalidated so that the state setter runs fully.
     */
    protected void resetFrame() {
        // Deselecting first means that a following setSelected(true), as in show(), fires the
        // selected event again instead of hitting the same-value return.
        this.setSelected(false);

        int oldState = this.frameState;
        int oldPreviousState = this.framePreviousState;

        switch (this.frameState) {
        case MAXIMIZED:
            // Setting both fields to -1 defeats the same-state early return in the setter below,
            // so the state is applied again and its property change and event fire again.
            // Afterwards getPreviousState() returns -1, and the FRAME_STATE change reports -1 as
            // the old value.
            this.framePreviousState = -1;
            this.frameState = -1;
            this.setMaximized();
            break;
        case MINIMIZED:
            this.framePreviousState = -1;
            this.frameState = -1;
            this.setMinimized();
            break;
        case RESTORED:
        default:
            this.framePreviousState = -1;
            this.frameState = -1;
            this.setRestored();
            break;
        }

        // A setter refused by its capability flag leaves the earlier state in place.
        if (this.frameState == -1) {
            this.frameState = oldState;
            this.framePreviousState = oldPreviousState;
        }
    }

    public String toString() {
        return new StringBuffer(this.getClass().getName())
        .append("[")
        .append("title: ").append(this.getTitle())
        .append("]")
        .toString();
    }

    public PMenuBar getDesktopPMenuBar() {
        return this.desktopMenuBar;
    }

    public void setDesktopPMenuBar(PMenuBar m) {

        if (this.desktopMenuBar == m) {
            return;
        }

        PMenuBar oldValue = this.desktopMenuBar;
        this.desktopMenuBar = m;

        if (this.titlePane != null) {
            // Title panes set later receive the menu bar in setTitlePane.
            this.titlePane.setDesktopPMenuBar(this.desktopMenuBar);
        }

        this.firePropertyChange(DESKTOP_MENU_BAR_CHANGED, oldValue, m);
    }

    public Border getBorder(){
        Border border = null;

        if (isMaximized()) {
            border = getMaximizedBorder();
        } else if (isMinimized()) {
            border = getMinimizedBorder();
        } else if (isRestored()) {
            border = getRestoredBorder();
        } else {
            // Reached only when frameState holds none of the three states, such as the -1 set in
            // resetFrame. A null border for a state is returned as is, and getInsets then treats
            // it as no border.
            border = super.getBorder();
        }

        return border;
    }

    public Border getMinimizedBorder(){
        return this.minimizedBorder;
    }

    public Border getRestoredBorder(){
        return this.restoredBorder;
    }

    public Border getMaximizedBorder(){
        return this.maximizedBorder;
    }

    public void setMinimizedBorder(Border newBorder) {
        if (this.minimizedBorder == newBorder) {
            return;
        }

        Border border = this.minimizedBorder;
        this.minimizedBorder = newBorder;
        this.firePropertyChange(MINIMIZED_BORDER_CHANGE, border, this.minimizedBorder);
        this.revalidate();
        this.repaint();
    }

    public void setRestoredBorder(Border newBorder) {
        if (this.restoredBorder == newBorder) {
            return;
        }

        Border border = this.restoredBorder;
        this.restoredBorder = newBorder;
        this.firePropertyChange(RESTORED_BORDER_CHANGE, border, this.restoredBorder);
        this.revalidate();
        this.repaint();
    }

    public void setMaximizedBorder(Border newBorder) {
        if (this.maximizedBorder == newBorder) {
            return;
        }

        Border border = this.maximizedBorder;
        this.maximizedBorder = newBorder;
        this.firePropertyChange(MAXIMIZED_BORDER_CHANGE, border, this.maximizedBorder);
        this.revalidate();
        this.repaint();
    }

    public Insets getInsets() {
        Border b = this.getBorder();

        if (b == null) {
            return super.getInsets();
        } else {
            return b.getBorderInsets(this);
        }
    }

    /**
     * Returns the insets of this component in the specified Insets object.
     */
    public Insets getInsets(Insets insets) {
        Border b = this.getBorder();

        if (insets == null) {
            insets = new Insets(0, 0, 0, 0);
        }

        if (b != null) {

            // Only an AbstractBorder fills the supplied Insets. Other borders return their own
            // object and leave the argument untouched.
            if (b instanceof AbstractBorder) {
                return ((AbstractBorder)b).getBorderInsets(this, insets);
            } else {
                return b.getBorderInsets(this);
            }
        }

        // With no border, the given or newly created Insets is zeroed.
        insets.top = insets.right = insets.left = insets.bottom = 0;

        return insets;
    }

    public PPopupMenu getSystemPopupMenu() {
        if (this.titlePane != null) {
            return this.titlePane.getSystemPopupMenu();
        } else {
            return null;
        }
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException is rethrown as an Error, so callers need no checked exception
            // handling.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
