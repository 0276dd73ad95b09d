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

/**
 * PInternalFrame is a lightweight frame that can reside in a PDesktopPane.
 * <p/>
 * The PInternalFrame provides the following support:
 * <ul>
 * <li> A title bar
 * <li> Close
 * <li> Maximize
 * <li> Minimize
 * </ul>
 *
 * @see Recyclable
 * @see RootPaneContainer
 * @see com.zalnoren.pgui.event.InternalFrameListener
 * @see com.zalnoren.pgui.event.InternalFrameEvent
 */
public class PInternalFrame extends PComponent implements PGUIConstants, RootPaneContainer, Recyclable {
    public static final String FRAME_OPENED = "frameOpened";
    public static final String FRAME_SELECTED = "frameSelected";
    public static final String FRAME_STATE = "frameState";
    public static final String FRAME_ICON = "frameIcon";
    public static final String FRAME_TITLE = "frameTitle";
    public static final String FRAME_TITLEPANE = "frameTitlePane";
    public static final String FRAME_CLOSABLE = "frameClosable";
    public static final String FRAME_MAXIMIZABLE = "frameMaximizable";
    public static final String FRAME_RESIZABLE = "frameresizable";
    public static final String FRAME_MINIMIZABLE = "frameMinimizable";
    public static final String DESKTOP_MENU_BAR_CHANGED = "desktopPMenuBar";
    public static final String ARRANGED_CHANGED = "arranged";
    public static final String MAXIMIZED_BORDER_CHANGE = "maximizedBorder";
    public static final String MINIMIZED_BORDER_CHANGE = "minimizedBorder";
    public static final String RESTORED_BORDER_CHANGE = "restoredBorder";
    public static final int RESTORED = 0;
    public static final int MAXIMIZED = 1;
    public static final int MINIMIZED = 2;

    protected int frameState;
    protected int framePreviousState;
    protected boolean isOpened;
    protected boolean isSelected;
    protected boolean isClosable;
    protected boolean isMaximizable;
    protected boolean isResizable;
    protected boolean isMinimizable;
    protected boolean isArranged;
    protected String title;
    protected Icon icon;
    protected PRootPane rootPane;

    /**
     * The title pane implementation for the internal frame window.
     */
    protected InternalFrameTitlePane titlePane;
    /**
     * The internal frame restored size.
     */
    protected Rectangle restoredBounds;
    /**
     * The minimized frame location.
     */
    protected Point minimizedLocation;
    /**
     * The desktop menu bar that is shown when the internal frame is activated.
     */
    protected PMenuBar desktopMenuBar;
    /**
     * Maximized border.
     */
    protected Border maximizedBorder;
    /**
     * Restored border.
     */
    protected Border restoredBorder;
    /**
     * Minimized border.
     */
    protected Border minimizedBorder;

    /**
     * The UI key.
     */
    private static final String uiKey = "InternalFrameUI";

    /**
     * Cached class object of InternalFrameListener, used as the listener type key.
     */
    static Class internalFrameListenerClass;

    /**
     * Creates a new instance of the PInternalFrame with an empty title - resizable,
     * closable, maximizable and minimizable.
     */
    public PInternalFrame() {
        this("", true, true, true, true);
    }

    /**
     * Creates a new instance of the PInternalFrame - resizable,
     * closable, maximizable and minimizable.
     *
     * @param title window title.
     */
    public PInternalFrame(String title) {
        this(title, true, true, true, true);
    }

    /**
     * Creates a new instance of the PInternalFrame - closable,
     * maximizable and minimizable.
     *
     * @param title     window title.
     * @param resizable when false window cannot be resizable
     */
    public PInternalFrame(String title, boolean resizable) {
        this(title, resizable, true, true, true);
    }

    /**
     * Creates a new instance of the PInternalFrame.
     *
     * @param title       window title.
     * @param resizable   when false window cannot be resizable
     * @param closable    when false window cannot be closable
     * @param maximizable when false window cannot be maximized
     * @param minimizable when false window cannot be minimized
     */
    public PInternalFrame(String title, boolean resizable, boolean closable, boolean maximizable, boolean minimizable) {
        // These setters fire property changes before initCycle has created the root pane or title
        // pane.
        setTitle(title);
        setResizable(resizable);
        setClosable(closable);
        setMaximizable(maximizable);
        setMinimizable(minimizable);
        initCycle();
    }

    /**
     * Adds an InternalFrameListener.
     *
     * @param listener the InternalFrameListener to add.
     * @see com.zalnoren.pgui.event.InternalFrameListener
     */
    public void addInternalFrameListener(InternalFrameListener listener) {
        // The listener type is looked up once and cached in the static field, then used as the key
        // for this listener type.
        listenerList.add((internalFrameListenerClass != null) ? internalFrameListenerClass : (internalFrameListenerClass = classForName("com.zalnoren.pgui.event.InternalFrameListener")), listener);
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing listener class is rethrown as an Error, so callers need no checked
            // exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Returns the default title pane for this frame. Subclasses
     * may override this method to provide a different title pane.
     */
    protected InternalFrameTitlePane createDefaultTitlePane() {
        return new InternalFrameTitlePaneImpl();
    }

    /**
     * Fires a new internal frame event from this PInternalFrame to its listeners.
     * Creates a new InternalFrameEvent and uses one of the listener methods for
     * firing the event. Event ids: 0 opened, 1 closing, 2 closed, 3 maximized,
     * 4 minimized, 5 restored, 6 selected, 7 deselected.
     *
     * @param eventID the event id
     * @return returns <code>true</code> if operation completed, or <code>false</code>
     *         otherwise. If operation was interrupted by a listener or the id is
     *         unknown this method returns <code>false</code>, <code>true</code> in any other case.
     * @see InternalFrameEvent
     */
    protected boolean fireInternalFrameEvent(int eventID) {
        Object[] listeners = listenerList.getListenerList();
        InternalFrameEvent event = new InternalFrameEvent(this, eventID);

        // process the listeners last to first, notifying those
        // that are interested in this event with the appropriate method.

        for (int i = listeners.length - 2; i >= 0; i -= 2) {

            if (listeners[i] != ((internalFrameListenerClass != null) ? internalFrameListenerClass : (internalFrameListenerClass = classForName("com.zalnoren.pgui.event.InternalFrameListener"))))
                continue;

            switch (eventID) {
                case InternalFrameEvent.INTERNAL_FRAME_OPENED:
                    ((InternalFrameListener) listeners[i + 1]).internalFrameOpened(event);
                    break;
                case InternalFrameEvent.INTERNAL_FRAME_CLOSING:
                    // A closing listener that returns false ends the loop at once, so listeners
                    // earlier in the list are never asked and the caller sees false.
                    if (!(((InternalFrameListener) listeners[i + 1]).internalFrameClosing(event)))
                        return false;
                    break;
                case InternalFrameEvent.INTERNAL_FRAME_CLOSED:
                    ((InternalFrameListener) listeners[i + 1]).internalFrameClosed(event);
                    break;
                case InternalFrameEvent.INTERNAL_FRAME_MAXIMIZED:
                    ((InternalFrameListener) listeners[i + 1]).internalFrameMaximized(event);
                    break;
                case InternalFrameEvent.INTERNAL_FRAME_MINIMIZED:
                    ((InternalFrameListener) listeners[i + 1]).internalFrameMinimized(event);
                    break;
                case InternalFrameEvent.INTERNAL_FRAME_RESTORED:
                    ((InternalFrameListener) listeners[i + 1]).internalFrameRestored(event);
                    break;
                case InternalFrameEvent.INTERNAL_FRAME_SELECTED:
                    ((InternalFrameListener) listeners[i + 1]).internalFrameSelected(event);
                    break;
                case InternalFrameEvent.INTERNAL_FRAME_DESELECTED:
                    ((InternalFrameListener) listeners[i + 1]).internalFrameDeselected(event);
                    break;
                default:
                    // An unknown id returns false only when at least one listener of this type
                    // exists. With no listeners, the loop does not run and any id returns true.
                    return false;
            }
        }
        return true;
    }

    public Border getBorder() {
        // The border depends on the frame state. Only a state outside the three constants, such as
        // the -1 set by resetFrame, reaches the superclass border.
        Border border = null;
        if (isMaximized()) {
            border = getMaximizedBorder();
        } else if (isMinimized()) {
            border = getMinimizedBorder();
        } else if (isRestored()) {
            border = getRestoredBorder();
        } else {
            border = super.getBorder();
        }

        return border;
    }

    /**
     * Gets the offset used when cascading frames.
     *
     * @return the cascade offset.
     */
    public Dimension getCascadeOffset() {
        Insets insets = getInsets();
        Dimension offset = null;
        if (titlePane != null) {
            offset = titlePane.getPreferredSize();
            // The horizontal step is the title pane height, not its width, so each cascade step is
            // square apart from the insets. A pane preferred at 200x20 with insets left 4 and top
            // 24 gives an offset of 24x44.
            offset.width = offset.height + insets.left;
            offset.height += insets.top;
        } else
            offset = new Dimension(16 + insets.left, 16 + insets.top);

        return offset;
    }

    /**
     * Gets the container of the internal frame.
     *
     * @return the container of the internal frame.
     */
    public Container getContentPane() {
        return rootPane.getContentPane();
    }

    /**
     * Gets the desktop menu bar for the internal frame.
     *
     * @return the desktop menu bar for the internal frame.
     * @see #setDesktopPMenuBar
     */
    public PMenuBar getDesktopPMenuBar() {
        return desktopMenuBar;
    }

    /**
     * Gets the <code>DesktopPane</code> containing this internal frame.
     *
     * @return the <code>DesktopPane</code> containing this internal frame.
     */
    public PDesktopPane getDesktopPane() {
        Component desktopPane = getParent();
        // This walks up the parents to the nearest desktop pane, and returns null when the frame
        // is not inside one.
        while (desktopPane != null && !(desktopPane instanceof PDesktopPane))
            desktopPane = desktopPane.getParent();

        return (PDesktopPane) desktopPane;
    }

    /**
     * Gets the focus owner component. This is a simple call to
     * <code>getRootPane().getCurrentFocusOwner()</code>
     */
    public Component getFocusOwner() {
        PRootPane rootPane = getRootPane();
        return rootPane != null ? rootPane.getCurrentFocusOwner() : null;
    }

    /**
     * Gets the image displayed in the frame's title bar.
     *
     * @return the <code>Icon</code> which is displayed as the
     *         frame's icon
     */
    public Icon getFrameIcon() {
        return icon;
    }

    /**
     * Returns layer for the PInternalFrame.
     *
     * @return layer of PInternalFrame
     */
    public int getFrameLayer() {
        // The -1 is always overwritten: it is replaced by the layered-pane layer or by the frame's
        // own layer.
        int layer = -1;
        Container parent = getParent();
        if (parent != null && parent instanceof PLayeredPane) {
            layer = ((PLayeredPane) parent).getLayer(this);
        } else
            layer = getLayer();
        return layer;
    }

    public Insets getInsets() {
        Insets insets;
        Border border = getBorder();
        if (border == null)
            insets = super.getInsets();
        else
            insets = border.getBorderInsets(this);
        return insets;
    }

    /**
     * When there is no border, the given object is zeroed rather than filled from the superclass.
     * A border that is not an AbstractBorder returns its own Insets, so the caller must use the
     * returned object, not the one passed in.
     */
    public Insets getInsets(Insets insets) {
        Border border = getBorder();
        if (insets == null)
            insets = new Insets(0, 0, 0, 0);
        if (border != null) {
            insets = border instanceof AbstractBorder ? ((AbstractBorder) border).getBorderInsets(this, insets) : border.getBorderInsets(this);
        } else {
            insets.top = 0;
            insets.right = 0;
            insets.left = 0;
            insets.bottom = 0;
        }
        return insets;
    }

    /**
     * Gets the maximized border of the internal frame
     *
     * @return the maximized border of the internal frame
     */
    public Border getMaximizedBorder() {
        return maximizedBorder;
    }

    /**
     * Gets the minimized border of the internal frame
     *
     * @return the minimized border of the internal frame
     */
    public Border getMinimizedBorder() {
        return minimizedBorder;
    }

    /**
     * Gets the <code>PInternalFrame</code> location when minimized
     *
     * @return the <code>PInternalFrame</code> location when minimized
     */
    public Point getMinimizedLocation() {
        // A copy is returned, so callers cannot move the stored location.
        return new Point(minimizedLocation);
    }

    /**
     * Gets the minimized frame preferred size.
     *
     * @return the minimized frame preferred size.
     */
    public Dimension getMinimizedPreferredSize() {

        // The minimized size is the title pane minimum size plus the border insets. A 120x20
        // minimum with insets 3 on every side gives 126x26.
        if (titlePane != null) {
            titlePane.invalidate();
            Dimension minimumSize = titlePane.getMinimumSize();
            Insets insets = getInsets();

            minimumSize.width += insets.left + insets.right;
            minimumSize.height += insets.top + insets.bottom;

            return minimumSize;
        }
        // Without a title pane a minimized frame falls back to 32x32.
        return new Dimension(32, 32);
    }

    /**
     * Gets the frame previous state
     *
     * @return the frame previous state
     */
    public int getPreviousState() {
        return framePreviousState;
    }

    /**
     * Gets the restored border of the internal frame
     *
     * @return the restored border of the internal frame
     */
    public Border getRestoredBorder() {
        return restoredBorder;
    }

    /**
     * Gets the <code>PInternalFrame</code> location/size when not maximized or minimized
     *
     * @return the <code>PInternalFrame</code> location/size when not maximized or minimized
     */
    public Rectangle getRestoredBounds() {
        // A copy is returned, so changes made by callers do not reach the stored bounds.
        return new Rectangle(restoredBounds);
    }

    /**
     * Returns the <code>PRootPane</code>
     *
     * @see RootPaneContainer#getRootPane
     */
    public PRootPane getRootPane() {
        return rootPane;
    }

    /**
     * Gets the frame state
     *
     * @return the frame state: {@link #RESTORED}, {@link #MAXIMIZED} or  {@link #MINIMIZED}
     */
    public int getState() {
        return frameState;
    }

    /**
     * Gets the system pop-up menu. This method may be used for internationalazing the menu.
     *
     * @return system pop-up menu or <code>null</code> if it is not available.
     */
    public PPopupMenu getSystemPopupMenu() {
        return titlePane != null ? titlePane.getSystemPopupMenu() : null;
    }

    /**
     * Gets the title of the internal frame
     *
     * @return <code>title</code>, the title of the internal frame
     */
    public String getTitle() {
        return title;
    }

    /**
     * Gets the internal frame title pane.
     *
     * @return the internal frame title pane.
     */
    public InternalFrameTitlePane getTitlePane() {
        return titlePane;
    }

    public String getUIKey() {
        return uiKey;
    }

    /**
     * Hides the system menu.
     * Equivalent to: <code>getTitlePane().hideSystemMenu()</code>;
     */
    public void hideSystemMenu() {
        if (titlePane != null)
            titlePane.hideSystemMenu();
    }

    /**
     * This also runs from the constructor, after the five setters there. The root pane is added
     * before the title pane. updateUI runs last so the UI is installed on a frame that already has
     * both. The frame stays hidden until show is called.
     */
    public void initCycle() {
        setLayer(PComponent.DEFAULT_LAYER);
        PRootPane rootPane = new PRootPane();
        setRootPane(rootPane);
        rootPane.setFocusCycleRoot(true);
        rootPane.setRequestFocusEnabled(true);

        BorderLayout borderLayout = new BorderLayout();
        setLayout(borderLayout);

        restoredBounds = new Rectangle(0, 0, 0, 0);
        minimizedLocation = new Point(0, 0);
        isArranged = false;
        isOpened = false;
        frameState = RESTORED;
        framePreviousState = RESTORED;
        setTitlePane(createDefaultTitlePane());
        setVisible(false);
        updateUI();
    }

    /**
     * If <code><B>false</B></code> the internal frame is NOT based on rearrangement.
     *
     * @return <code><B>true</B></code> if this internal frame is arranged
     *         <code><B>false</B></code> otherwise.
     */
    public boolean isArranged() {
        return isArranged;
    }

    /**
     * If <code><B>false</B></code> the internal frame can not be closed.
     *
     * @return <code><B>true</B></code> if this internal frame is closable
     *         <code><B>false</B></code> otherwise.
     */
    public boolean isClosable() {
        return isClosable;
    }

    /**
     * If <code><B>false</B></code> the internal frame can not be maximized.
     *
     * @return <code><B>true</B></code> if this internal frame is maximizable
     *         <code><B>false</B></code> otherwise.
     */
    public boolean isMaximizable() {
        return isMaximizable;
    }

    /**
     * Checks whether the internal frame is in state maximized.
     *
     * @return <code><B>true</B></code> if this internal frame is maximized
     *         <code><B>false</B></code> otherwise.
     */
    public boolean isMaximized() {
        return frameState == MAXIMIZED;
    }

    /**
     * If <code><B>false</B></code> the internal frame can not be minimized.
     *
     * @return <code><B>true</B></code> if this internal frame is minimizable
     *         <code><B>false</B></code> otherwise.
     */
    public boolean isMinimizable() {
        return isMinimizable;
    }

    /**
     * Checks whether the internal frame is in state minimized.
     *
     * @return <code><B>true</B></code> if this internal frame is minimized
     *         <code><B>false</B></code> otherwise.
     */
    public boolean isMinimized() {
        return frameState == MINIMIZED;
    }

    /**
     * Checks if the internal frame is opened.
     *
     * @return <code>isOpened</code> internal frame open state
     */
    public boolean isOpened() {
        return isOpened;
    }

    /**
     * Resizing is reported only in the RESTORED state (0), so a maximized or minimized frame never
     * reports resizable.
     */
    public boolean isResizable() {
        return frameState == RESTORED && isResizable;
    }

    /**
     * Checks whether the internal frame is in state restored.
     *
     * @return <code><B>true</B></code> if this internal frame is restored
     *         <code><B>false</B></code> otherwise.
     */
    public boolean isRestored() {
        return frameState == RESTORED;
    }

    /**
     * Checks if the internal frame is the selected one in the desktop
     *
     * @return <code><B>true</B></code> if this internal frame is the selected in desktop
     *         <code><B>false</B></code> otherwise
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Sets the size to the preferred size and lays out the frame with
     * the <code>validate</code> method.
     *
     * @see PComponent#validate()
     */
    public void pack() {
        setSize(getPreferredSize());
        validate();
    }

    /**
     * After this, restoredBounds, minimizedLocation and the root pane are null. reshape,
     * getRestoredBounds, getMinimizedLocation, getContentPane and setSelected throw until
     * initCycle runs again.
     */
    public void recycle() {
        setVisible(false);
        setUI(null);
        setTitlePane(null);
        setRootPane(null);
        setLayout(null);
        restoredBounds = null;
        minimizedLocation = null;
        title = null;
        icon = null;
        rootPane = null;
        titlePane = null;
    }

    /**
     * Removes the component from the container, or from the content pane
     * if it is not a direct child.
     *
     * @see java.awt.Container#remove(java.awt.Component)
     */
    public void remove(Component component) {
        // If the component was not a direct child, the count is unchanged, so the removal is
        // passed on to the content pane. This requires a root pane.
        int count = getComponentCount();
        super.remove(component);
        if (count == getComponentCount())
            getContentPane().remove(component);
    }

    /**
     * Removes an InternalFrameListener.
     *
     * @param listener the InternalFrameListener object to remove.
     * @see com.zalnoren.pgui.event.InternalFrameListener
     */
    public void removeInternalFrameListener(InternalFrameListener listener) {
        listenerList.remove((internalFrameListenerClass != null) ? internalFrameListenerClass : (internalFrameListenerClass = classForName("com.zalnoren.pgui.event.InternalFrameListener")), listener);
    }

    /**
     * Deselects the frame and re-applies its current state, firing the state change again.
     */
    protected void resetFrame() {
        // Each branch sets both states to -1 before calling the setter so its "already in this
        // state" check cannot skip it. The current state is then applied again and its property
        // change and listener event fire again. While the state is -1, getBorder falls back to the
        // superclass border, and the previous state afterwards reads -1.
        setSelected(false);
        int oldState = frameState;
        int oldPreviousState = framePreviousState;
        switch (frameState) {
            case MAXIMIZED:
                framePreviousState = -1;
                frameState = -1;
                setMaximized();
                break;
            case MINIMIZED:
                framePreviousState = -1;
                frameState = -1;
                setMinimized();
                break;
            default:
                framePreviousState = -1;
                frameState = -1;
                setRestored();
        }
        // A setter refused by its capability flag leaves the earlier state in place.
        if (frameState == -1) {
            frameState = oldState;
            framePreviousState = oldPreviousState;
        }
    }

    /**
     * Bounds are remembered only while restored, and only the location while minimized. Moves and
     * resizes while maximized are not recorded. Any open system menu is hidden on every move or
     * resize.
     */
    public void reshape(int x, int y, int width, int height) {
        hideSystemMenu();
        if (isRestored()) {
            setRestoredBounds(x, y, width, height);
        } else if (isMinimized()) {
            minimizedLocation.x = x;
            minimizedLocation.y = y;
        }
        super.reshape(x, y, width, height);
    }

    /**
     * Sets the <code>PInternalFrame</code> to the arranged state
     *
     * @param isArranged the <code>PInternalFrame</code> arranged value
     * @see #setMinimizedLocation(int,int)
     * @see #setMinimizedLocation(Point)
     */
    public void setArranged(boolean isArranged) {
        if (this.isArranged != isArranged) {
            this.isArranged = isArranged;
            // The old value is the negation of the new one, because this line runs only when the
            // value actually changed.
            firePropertyChange(ARRANGED_CHANGED, !isArranged, isArranged);
        }
    }

    /**
     * Sets the property of closable for this frame
     *
     * @param isClosable new value of closable property
     */
    public void setClosable(boolean isClosable) {
        if (this.isClosable == isClosable)
            return;

        this.isClosable = isClosable;
        firePropertyChange(FRAME_CLOSABLE, !isClosable, isClosable);
    }

    /**
     * Sets the desktop menu bar that should be visible when this internal frame is active
     *
     * @param menuBar the menu bar of the desktop;
     */
    public void setDesktopPMenuBar(PMenuBar menuBar) {
        if (desktopMenuBar == menuBar)
            return;
        PMenuBar old = desktopMenuBar;
        desktopMenuBar = menuBar;
        if (titlePane != null)
            titlePane.setDesktopPMenuBar(desktopMenuBar);
        firePropertyChange(DESKTOP_MENU_BAR_CHANGED, old, desktopMenuBar);
    }

    /**
     * Sets the icon to display in the titlebar.
     *
     * @param icon the icon to be displayed
     * @see #getFrameIcon
     */
    public void setFrameIcon(Icon icon) {
        Icon oldIcon = this.icon;
        this.icon = icon;
        firePropertyChange(FRAME_ICON, oldIcon, icon);
    }

    /**
     * Sets layer for the PInternalFrame
     *
     * @param layer value for PInternalFrame
     */
    public void setFrameLayer(int layer) {
        // In a layered pane the position within the layer is kept. Otherwise the parent repaints
        // the frame's current bounds so the new layer order becomes visible.
        if (getParent() != null && getParent() instanceof PLayeredPane) {
            PLayeredPane parent = (PLayeredPane) getParent();
            parent.setLayer(this, layer, parent.getPosition(this));
        } else {
            super.setLayer(layer);
            if (getParent() != null)
                getParent().repaint(_bounds.x, _bounds.y, _bounds.width, _bounds.height);
        }
    }


    /**
     * Sets the property of maximizable for this frame
     *
     * @param isMaximizable new value of maximizable property
     */
    public void setMaximizable(boolean isMaximizable) {
        if (this.isMaximizable == isMaximizable)
            return;
        this.isMaximizable = isMaximizable;
        firePropertyChange(FRAME_MAXIMIZABLE, !isMaximizable, isMaximizable);
    }

    /**
     * Sets the state of the internal frame to "maximized"
     *
     * @see #setMaximizable(boolean)
     */
    public synchronized void setMaximized() {
        // The change happens only while the frame is maximizable. The previous state is recorded
        // before the switch, and the property change fires before the listener event.
        if (frameState != MAXIMIZED && isMaximizable()) {
            int old = frameState;
            framePreviousState = frameState;
            frameState = MAXIMIZED;
            firePropertyChange(FRAME_STATE, old, frameState);
            fireInternalFrameEvent(InternalFrameEvent.INTERNAL_FRAME_MAXIMIZED);
        }
    }

    /**
     * Sets the maximized border
     *
     * @param b new border
     */
    public void setMaximizedBorder(Border b) {
        if (maximizedBorder == b)
            return;

        Border old = maximizedBorder;
        maximizedBorder = b;
        firePropertyChange(MAXIMIZED_BORDER_CHANGE, old, maximizedBorder);
        revalidate();
        repaint();
    }

    /**
     * Sets the property of minimizable for this frame
     *
     * @param isMinimizable new value of minimizable property
     */
    public void setMinimizable(boolean isMinimizable) {
        if (this.isMinimizable == isMinimizable)
            return;
        this.isMinimizable = isMinimizable;
        firePropertyChange(FRAME_MINIMIZABLE, !isMinimizable, isMinimizable);
    }

    /**
     * Sets the state of the internal frame to "minimized"
     *
     * @see #setMinimizable(boolean)
     * @see #getState()
     */
    public synchronized void setMinimized() {
        if (frameState != MINIMIZED && isMinimizable()) {
            // validate runs before the state changes. After the change the frame is sent behind
            // its siblings, before listeners get the minimized event.
            validate();
            int old = frameState;
            framePreviousState = frameState;
            frameState = MINIMIZED;
            firePropertyChange(FRAME_STATE, old, frameState);
            toBack();
            fireInternalFrameEvent(InternalFrameEvent.INTERNAL_FRAME_MINIMIZED);
        }
    }

    /**
     * Sets the minimized border
     *
     * @param b new border
     */
    public void setMinimizedBorder(Border b) {
        if (minimizedBorder == b)
            return;

        Border old = minimizedBorder;
        minimizedBorder = b;
        firePropertyChange(MINIMIZED_BORDER_CHANGE, old, minimizedBorder);
        revalidate();
        repaint();
    }

    /**
     * Sets the <code>PInternalFrame</code> location when minimized to a specified location.
     *
     * @param newX the x coordinate of the <code>PInternalFrame</code> when minimized
     * @param newY the y coordinate of the <code>PInternalFrame</code> when minimized
     * @see #setArranged(boolean)
     */
    public void setMinimizedLocation(int newX, int newY) {
        // Setting a minimized location marks the frame arranged directly, without the
        // ARRANGED_CHANGED event that setArranged fires.
        isArranged = true;
        minimizedLocation.x = newX;
        minimizedLocation.y = newY;
    }

    /**
     * Sets the <code>PInternalFrame</code> location when minimized to a specified location
     *
     * @param newLocation the location of the <code>PInternalFrame</code> when minimized
     * @see #setArranged(boolean)
     */
    public void setMinimizedLocation(Point newLocation) {
        // A null point throws, since its fields are read directly.
        setMinimizedLocation(newLocation.x, newLocation.y);
    }

    /**
     * Sets the open state of the internal frame to either true or false.
     *
     * @param newOpen internal frame open state
     * @return <code><B>true</B></code> if the frame is in the requested state afterwards,
     *         <code><B>false</B></code> if closing was refused.
     */
    public boolean setOpened(boolean newOpen) {
        // Asking for the state the frame is already in is reported as success.
        if (isOpened == newOpen)
            return true;

        // Closing is refused when the frame is not closable or a closing listener vetoes it. In
        // both cases no state changes and no event fires.
        if ((!newOpen)) {
            if (!isClosable())
                return false;
            if (!fireInternalFrameEvent(InternalFrameEvent.INTERNAL_FRAME_CLOSING))
                return false;
        }
        isOpened = newOpen;
        firePropertyChange(FRAME_OPENED, !newOpen, newOpen);
        fireInternalFrameEvent(newOpen ? InternalFrameEvent.INTERNAL_FRAME_OPENED : InternalFrameEvent.INTERNAL_FRAME_CLOSED);
        // Opening re-applies the current state, so listeners also receive the state event after
        // the opened event.
        if (newOpen)
            resetFrame();
        return true;
    }

    /**
     * Sets the property of resizable for this frame
     *
     * @param isResizable new value of resizable property
     */
    public void setResizable(boolean isResizable) {
        if (this.isResizable == isResizable)
            return;
        this.isResizable = isResizable;
        firePropertyChange(FRAME_RESIZABLE, !isResizable, isResizable);
    }

    /**
     * Sets the state of the internal frame to "restored"
     *
     * @see #setMaximized()
     * @see #setMinimized()
     * @see #getState()
     */
    public synchronized void setRestored() {

        // Unlike maximize and minimize, restoring is not gated by any capability flag.
        if (frameState == RESTORED)
            return;
        validate();
        int old = frameState;
        framePreviousState = frameState;
        frameState = RESTORED;
        firePropertyChange(FRAME_STATE, old, frameState);
        fireInternalFrameEvent(InternalFrameEvent.INTERNAL_FRAME_RESTORED);
    }

    /**
     * Sets the restored border
     *
     * @param b new border
     * @see #setResizable(boolean)
     */
    public void setRestoredBorder(Border b) {
        if (restoredBorder == b)
            return;

        Border old = restoredBorder;
        restoredBorder = b;
        firePropertyChange(RESTORED_BORDER_CHANGE, old, restoredBorder);
        revalidate();
        repaint();
    }

    /**
     * Sets internal frame restored location and size.
     *
     * @param x      the x coordinate of the <code>PInternalFrame</code>
     * @param y      the y coordinate of the <code>PInternalFrame</code>
     * @param width  the width of the <code>PInternalFrame</code>
     * @param height the height of the <code>PInternalFrame</code>
     */
    public void setRestoredBounds(int x, int y, int width, int height) {
        restoredBounds.x = x;
        restoredBounds.y = y;
        restoredBounds.width = width;
        restoredBounds.height = height;
    }

    /**
     * Sets internal frame restored bounds
     *
     * @param rect restored bounds
     */
    public void setRestoredBounds(Rectangle rect) {
        // A null rectangle throws, since its fields are read directly.
        setRestoredBounds(rect.x, rect.y, rect.width, rect.height);
    }

    /**
     * Removes the old rootPane (if there is one) and adds the new one (if there is one).
     *
     * @param root root pane
     */
    protected void setRootPane(PRootPane root) {
        // The old root pane is removed first, so at most one root pane is in the center of the
        // layout. Null only detaches.
        if (rootPane != null)
            remove(rootPane);
        rootPane = root;
        if (rootPane != null)
            add(rootPane, BorderLayout.CENTER);
    }

    /**
     * Fires a property change with <code>FRAME_SELECTED</code> and
     * an InternalFrameEvent for selection or deselection, then moves the focus.
     *
     * @param isSelected if internal frame is selected in desktop or not
     * @see com.zalnoren.pgui.event.InternalFrameEvent
     * @see #FRAME_SELECTED
     */
    public void setSelected(boolean isSelected) {
        if (this.isSelected == isSelected)
            return;

        // The focus owner is read before isSelected changes, because the focus moves below and the
        // old owner is needed afterwards.
        PRootPane rootPane = getRootPane();
        FocusManager fm = FocusManager.getCurrentManager();
        Component previousFocusOwner = fm.getFocusedComponent();

        // The flag is set before any event fires, so listeners already see the new selection.
        this.isSelected = isSelected;

        firePropertyChange(FRAME_SELECTED, !isSelected, isSelected);
        if (isSelected) {
            fireInternalFrameEvent(InternalFrameEvent.INTERNAL_FRAME_SELECTED);

            PRootPane eventRoot = PComponentUtils.getRootPane(previousFocusOwner);

            // A minimized frame takes focus on its root pane. Otherwise the component that last
            // had focus in this frame gets it back, or the content pane when there is none.
            if (isMinimized())
                rootPane.requestFocus();
            else if (rootPane.getPreviousFocusOwner() != null)
                fm.focusComponent(rootPane.getPreviousFocusOwner());
            else
                fm.focusComponent(getContentPane());

            // The component that had focus before is stored in its own root pane, so the frame
            // being left can restore it when selected again.
            if (eventRoot != null)
                eventRoot.setPreviousFocusOwner(previousFocusOwner);

        } else {
            fireInternalFrameEvent(InternalFrameEvent.INTERNAL_FRAME_DESELECTED);
            // On deselect, the focus owner is kept only if it lies inside this frame's root pane.
            if (previousFocusOwner != null && (PComponentUtils.getRootPane(previousFocusOwner) == rootPane))
                rootPane.setPreviousFocusOwner(previousFocusOwner);
        }
    }

    /**
     * Sets the window state
     *
     * @param state internal frame state
     */
    public void setState(int state) {
        if (getState() == state) {
            return;
        }

        // Values other than the three state constants are ignored.
        switch (state) {
            case RESTORED:
                setRestored();
                break;
            case MAXIMIZED:
                setMaximized();
                break;
            case MINIMIZED:
                setMinimized();
        }
    }

    /**
     * Sets the title for this internal frame.
     *
     * @param title the title to be displayed in the internal frame's title bar
     */
    public void setTitle(String title) {
        String old = this.title;
        this.title = title;
        firePropertyChange(FRAME_TITLE, old, title);
    }

    /**
     * Sets the internal frame title pane.
     * @see #setUI
     * @see #getTitlePane
     * @param titlePane new title pane
     */
    public void setTitlePane(InternalFrameTitlePane titlePane) {
        if (this.titlePane == titlePane)
            return;
        // The old pane loses its menu bar and is uninstalled before it leaves the container. The
        // new pane is added before it is installed, and then gets the current desktop menu bar.
        InternalFrameTitlePane old = this.titlePane;
        if (old != null) {
            // The menu bar is cleared first so the old pane keeps no reference to the desktop menu
            // bar.
            old.setDesktopPMenuBar(null);
            old.uninstallTitlePane(this);
            remove(old);
        }

        this.titlePane = titlePane;
        if (this.titlePane != null) {
            add(this.titlePane);
            this.titlePane.installTitlePane(this);
            this.titlePane.setDesktopPMenuBar(getDesktopPMenuBar());
        }
        firePropertyChange(FRAME_TITLEPANE, old, titlePane);
        revalidate();
        repaint();
    }

    /**
     * Shows the internal frame and brings it to the front
     * with <code>toFront()</code>.
     * <p/>
     * If the internal frame is not open it fires the open state change and
     * the opened internal frame event. Unless the frame is minimized
     * it is finally selected.
     */
    public void show() {
        validate();

        // show opens the frame without the closable check or veto that setOpened applies to
        // closing, and it fires the opened event only the first time.
        if (!isOpened()) {
            isOpened = true;
            firePropertyChange(FRAME_OPENED, false, true);
            fireInternalFrameEvent(InternalFrameEvent.INTERNAL_FRAME_OPENED);
        }

        // The state is re-applied on every show, even when the frame was already open, so state
        // events fire again.
        resetFrame();
        toFront();

        if (!isVisible())
            super.show();

        // A minimized frame is shown but never selected.
        if (isMinimized())
            return;

        setSelected(true);
    }

    /**
     * Shows the system menu. Does nothing if there is no title pane.
     */
    public void showSystemMenu() {
        if (titlePane != null) {
            titlePane.showSystemMenu();
        }
    }

    /**
     * Sends the internal frame to the back.
     */
    public void toBack() {
        Container parent = getParent();
        if (parent != null && parent instanceof PLayeredPane) {
            ((PLayeredPane) parent).toBack(this);
        }
    }

    /**
     * Bring the internal frame to the front.
     */
    public void toFront() {
        Container parent = getParent();
        if (parent != null && parent instanceof PLayeredPane) {
            ((PLayeredPane) parent).toFront(this);
        }
    }

    /**
     * Returns a string representation of this PInternalFrame.
     */
    public String toString() {
        // After recycle the title is null and prints as "null".
        return new StringBuffer().append(getClass().getName()).append("[title: ").append(getTitle()).append("]").toString();
    }

    /**
     * Calls superclass method <code> updateUI()</code> and sets the UI to the one
     * returned by <code>UIManager.getUI(this)</code>
     */
    public void updateUI() {
        super.updateUI();
        setUI(UIManager.getUI(this));
        revalidate();
        repaint();
    }
}
