package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PSplitPane;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;
import com.zalnoren.pgui.ui.SplitPaneUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class SplitPaneUIImpl extends ComponentUIImpl implements SplitPaneUI {
    //a SplitPane instance
    protected PSplitPane splitPane;

    //a propertyChangeListener that is added to the splitPane
    protected PropertyChangeListener propertyListener;

    //Defines how the pane and the divider will be orientated:
    // 0 places the components side by side, 1 places them one above the other
    protected int orientation;

    //a PSplitPaneDivider instance
    protected SplitPaneDivider divider;

    //The width of the Divider
    protected int dividerWidth;

    //Current dragging position of the Divider
    protected int lastDragPos;

    //The divider position before dragging
    protected int dragStartingPos;

    //An instance of the LayoutManager that controlls the layout
    // of the components
    protected LayoutSplitManager layoutManager;

    //Left component of the SplitPane
    protected Component leftComp;

    //Right component of the SplitPane
    protected Component rightComp;

    //Specifies whether the divider is at the limit position -0 or 100 percent
    protected boolean limitPositionSet = false;

    // Boolean value indicating whether the SplitPane is being dragged
    private boolean isDragging = false;

    /*The position of the divider indicating on which side of the
    splitPane it is set - can be NEGATIVE or POSITIVE */
    private int limitPosition;

    //constants defining the left and the right side
    public final int NEGATIVE = -1;
    public final int POSITIVE = 1;

    //constants defining a minimum and a maximum position of the divider
    public final int MINIMUM = -2;
    public final int MAXIMUM = 2;

    //a variable storing the last size of the SplitPane
    protected Dimension lastSize;

    /**
     * Creates a new UI for the specified component
     * @param c - a vlaue specifying the component for which the
     *            new UI is intended
     * @return a ComponentUI object
     */
    public static ComponentUI createUI(PComponent c) {
        // Each pane gets its own instance because the UI keeps per-pane state.
        return new SplitPaneUIImpl();
    }

    /**
     * Records the dragging position of the divider and repaints
     * the old and the new dragging areas
     * @param value - a value specifying the postion of the divider
     */
    public void dragDivider(int value) {
        // Set even when the position has not changed, so paintDraggingDivider shows the preview
        // from the first call.
        isDragging = true;
        if (getLastDragPosition() != value) {
            // The old position must be read before it is overwritten, so both the old and the new
            // strip get repainted. Together these clear the previous gray preview and draw the new
            // one.
            int lastDrag = getLastDragPosition();
            Insets inset = splitPane.getInsets();
            int height = splitPane.getHeight() - inset.top - inset.bottom;
            int width = splitPane.getWidth() - inset.left - inset.right;

            isDragging = true;
            setLastDragPosition(value);
            if (orientation == PSplitPane.HORIZONTAL_SPLIT) {
                splitPane.repaint(lastDrag, inset.top, dividerWidth, height);
                splitPane.repaint(value, inset.top, dividerWidth, height);
            } else {
                splitPane.repaint(inset.left, lastDrag, width, dividerWidth);
                splitPane.repaint(inset.left, value, width, dividerWidth);
            }
        }
    }

    /**
     * Ends the divider dragging and sets the value of the divider position
     * @param value the divider position to be set
     */
    public void finishDragging(int value) {
        isDragging = false;
        // If the drag ended where the divider already is, only the divider is repainted and the
        // position is left as it is.
        if (getLastDragPosition() != getDividerPosition(splitPane) ) {
            setDividerPosition(splitPane, value);
            // Drag state is reset to the start position of the drag that just ended.
            setLastDragPosition(dragStartingPos);
            splitPane.validate();
            splitPane.repaint();
        } else {
            divider.repaint();
        }
    }

    /**
     * A method that returns the divider
     * @return a reference to the divider
     */
    public Component getDivider() {
        return divider;
    }

    /**
     * Returns the position of the divider
     * @param splitPane - the splitPane from which the position is obtained
     * @return the position of the Divider of the splitPane
     */
    public int getDividerPosition(PSplitPane splitPane) {
        if (orientation == PSplitPane.HORIZONTAL_SPLIT) {
            return divider.getX();
        }else {
            return divider.getY();
        }
    }

    public Insets getInsets(PComponent c) {
        return null;
    }

    /**
     * Returns the last position where the divider has been set by dragging
     * @return the last position where the divider has been set by dragging
     */
    public int getLastDragPosition() {
        return lastDragPos;
    }

    /**
     * Returns the value stored in limitPosition, which defines the position
     * of the divider when it is at the limit position
     * @return the value, indicating the position of the divider, when
     *         it is at the limit position
     */
    public int getLimitPosition() {
        return limitPosition;
    }

    /**
     * A method that returns the maximum position of the divider
     * @param splitPane - the splitPane from which the maximum divider position
     *                    is obtained
     * @return an integer, specifying the maximum position for the divider
     */
    public int getMaximumDividerPosition(PSplitPane splitPane) {
        // Result example: width 300, insets 2 and 2, right minimum width 50, divider 5 gives 300 -
        // 50 - 4 - 5 = 241.
        int max = 0;
        Dimension size = splitPane.getSize();

        if ((rightComp != null) && (leftComp != null)) {
            Insets inset = this.splitPane.getInsets();
            Dimension dim = rightComp.getMinimumSize();

            max = (orientation == PSplitPane.HORIZONTAL_SPLIT) ?
                  (size.width  - dim.width  - (inset.left + inset.right)) :
                  (size.height - dim.height - (inset.top  + inset.bottom));

            max -= dividerWidth;
        }

        // The result is never below the minimum position. With either component missing, both
        // positions are 0.
        return Math.max(max, getMinimumDividerPosition(splitPane));
    }

    /**
     * A method that returns the max possible size of the splitter pane
     * @param c - the component for which the maximum size is obtained
     * @return - a Dimension object specifying the maximum possible size
     *  of the splitter pane
     */
    public Dimension getMaximumSize(PComponent c) {

        // Sizes come from the layout manager only once the UI is installed and at least one
        // component exists. Otherwise they are zero.
        if (splitPane != null && (leftComp != null || rightComp != null)) {
            return layoutManager.maximumLayoutSize(splitPane);
        }
        return new Dimension(0, 0);
    }

    /**
     * A method that returns the minimum position of the divider
     * @param splitPane - the splitPane from which the minimum divider
     *                    position is obtained
     * @return an integer, specifying the minimum position for the divider
     */
    public int getMinimumDividerPosition(PSplitPane splitPane) {
        int min = 0;

        if ((leftComp != null) && (rightComp != null)) {

            Insets inset = splitPane.getInsets();
            Dimension dim = leftComp.getMinimumSize();

            // For example, a left inset of 2 and a left minimum width of 40 give 42. With either
            // component missing, the result is 0.
            min = (orientation == PSplitPane.HORIZONTAL_SPLIT) ?
                  (inset.left + dim.width) : (inset.top + dim.height);
        }

        return min;
    }

    /**
     * A method that returns the minimum possible size of the splitter pane
     * @param c - the component for which the minimum size is obtained
     * @return - a Dimension object specifying the minimum possible size
     *  of the splitter pane
     */
    public Dimension getMinimumSize(PComponent c) {

        if (splitPane != null && (leftComp != null || rightComp != null)) {
            return layoutManager.minimumLayoutSize(splitPane);
        }

        return new Dimension(0, 0);
    }

    /**
    * Returns the orientation of the PSplitPane
    * @return an integer defining the orientation
    */
    public int getOrientation() {
        return orientation;
    }

    /**
     * A method that returns the preferred size of the splitter pane
     * @param c - the component for which the preferred size is obtained
     * @return - a Dimension object specifying the preffered size
     *           of the splitter pane
     */
    public Dimension getPreferredSize(PComponent c) {
        if (splitPane != null && (leftComp != null || rightComp != null)) {
            return layoutManager.preferredLayoutSize(splitPane);
        }
        return new Dimension(0, 0);
    }

    /**
     * Returns the splitPane this UI is providing the logic for
     * @return the Spliter pane
     */
    public PSplitPane getSplitPane() {
        return splitPane;
    }

    /**
    * Installs the default properties for a split pane, such as the divider,
    * layout manager, colors and border.
    *
    * @param c - The component being installed.
    */
    public void installDefaults(PComponent c) {
       // Requires splitPane to be set by installUI.
       leftComp = splitPane.getLeft();
       rightComp = splitPane.getRight();

       //Create a divider
       if (divider == null) {
           divider = new SplitPaneDivider(this);
       }
       divider.initialize(this);

       //sets the width of the divider
       splitPane.setDividerWidth(UIManager.getInt("SplitPane.dividerSize"));
       dividerWidth = splitPane.getDividerWidth();
       divider.setDividerWidth(dividerWidth);
       //adds the divider to the PSplitPane
       splitPane.add(divider, "divider");

       splitPane.setBorder(UIManager.getBorder("SplitPane.border"));
       splitPane.setBackground(UIManager.getColor("SplitPane.background"));
       splitPane.setForeground(UIManager.getColor("SplitPane.foreground"));

       // Must be read before installKeyboardActions, which chooses its key set by this value.
       orientation = splitPane.getOrientation();

       if (layoutManager == null) {
           layoutManager = new LayoutSplitManager();
       }
       splitPane.setLayout(layoutManager);
    }

    /**
     * Installs any keyboard actions for the splitpane.
     *
     * @param c - The component for which the UI should be installed.
     */
    public void installKeyboardActions(PComponent c) {
        MoveAction leftKey = new MoveAction(divider, NEGATIVE);
        MoveAction rightKey = new MoveAction(divider, POSITIVE);
        MoveAction leftEndKey = new MoveAction(divider, MINIMUM);
        MoveAction rightEndKey = new MoveAction(divider, MAXIMUM);

        // HORIZONTAL_SPLIT binds the left, right, Home and End keys, and VERTICAL_SPLIT binds up,
        // down, Page Up and Page Down, all with Ctrl+Alt. Any other value binds nothing. The
        // actions keep the divider present at this call, so they must be registered again whenever
        // the divider changes.
        switch (orientation) {
            case PSplitPane.HORIZONTAL_SPLIT:
                splitPane.registerKeyboardAction(leftKey,
                KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK),
                PComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                splitPane.registerKeyboardAction(rightKey,
                KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK),
                PComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                splitPane.registerKeyboardAction(leftEndKey,
                KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK),
                PComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                splitPane.registerKeyboardAction(rightEndKey,
                KeyStroke.getKeyStroke(KeyEvent.VK_END, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK),
                PComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                break;

            case PSplitPane.VERTICAL_SPLIT:
                splitPane.registerKeyboardAction(leftKey,
                KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK),
                PComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                splitPane.registerKeyboardAction(rightKey,
                KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK),
                PComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                splitPane.registerKeyboardAction(leftEndKey,
                KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK),
                PComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                splitPane.registerKeyboardAction(rightEndKey,
                KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK),
                PComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                break;
        }
    }

    /**
     * Installs the listeners to handle events that might occur
     *
     * @param c - A vlaue that specifies the component for which
     *            the listeners are intended
     */
    public void installListeners(PComponent c) {
        if (propertyListener == null) {
            propertyListener = new PropertyHandler();
        }

        splitPane.addPropertyChangeListener(propertyListener);
    }

    /**
    * Installs this UI on the given component: its defaults,
    * listeners and keyboard actions.
    *
    * @param c - a reference to the component which UI
    *            should be initialized
    */
    public void installUI(PComponent c) {
        // Must be set first, because every install step uses this field and not the argument.
        splitPane = (PSplitPane) c;
        installDefaults(c);
        installListeners(c);
        // Keyboard actions come last because they switch on the orientation read in
        // installDefaults and capture the current divider.
        installKeyboardActions(c);
    }

     /**
     * A mehthod that checks a boolean value isDragging
     * @return - a boolean value isDragging
     */
    public boolean isDragging() {
        return isDragging;
    }

    /**
     * Returns a value specifying whether the limitPosition is set
     * @return a boolean value specifying whether the limitPosition is set
     */
    public boolean isLimitPositionSet() {
        return limitPositionSet;
    }

    /**
     * Paints the given component. This implementation paints nothing.
     *
     * @param g - The garphics in which the component will be drawn.
     * @param c - A reference to the component.
     */
    public void paint(Graphics g, PComponent c) {
    }

    /**
    * Adds a rectangle on the screen, indicating where the divider
    * of the splitPane will be set if the mouse is released.
    *
    * @param g the Graphics for which the rectangle will be drawn is painted
    */
    public void paintDraggingDivider(Graphics g) {
         // Draws the same strip that dragDivider repaints, and only while a drag is in progress.
         if (!isDragging) {
            return;
        }

        int lastDrag = getLastDragPosition();
        Insets insets = splitPane.getInsets();
        int width = splitPane.getWidth() - insets.left - insets.right;
        int height = splitPane.getHeight() - insets.top - insets.bottom;
        g.setColor(Color.gray);
        if (orientation == PSplitPane.HORIZONTAL_SPLIT) {
            g.fillRect(lastDrag, insets.top, dividerWidth, height);
        } else {
            g.fillRect(insets.left, lastDrag, width, dividerWidth);
        }
    }

    /** Sets the divider's position
    *
    * @param splitPane - a splitPane
    * @param value - divider position  to be set
    */
    public void setDividerPosition(PSplitPane splitPane, int value) {
        // Any limit position is dropped, so the next layout uses the given value instead of
        // collapsing or filling one side. Requires a left component.
        int size;
        Insets inset;

        if (isLimitPositionSet()) {
            setLimitPositionSet(false);
        }
        this.splitPane.setLastDividerPosition(value);
        inset = splitPane.getInsets();
        // The left width is the position minus the leading inset, and never negative. For example,
        // a value of 120 with a left inset of 4 gives a width of 116.
        size = (orientation == PSplitPane.HORIZONTAL_SPLIT) ?
                     Math.max(0, value - inset.left) : Math.max(0, value - inset.top);
        if (orientation == PSplitPane.HORIZONTAL_SPLIT) {
            leftComp.setSize(size, splitPane.getHeight());
        }else {
            leftComp.setSize(splitPane.getWidth(), size);
        }
        this.splitPane.validate();
    }

    /**
     * Sets lastDragPos with the argument value
     * @param end - The position to be set
     */
    public void setLastDragPosition(int end) {
        lastDragPos = end;
    }

    /**
     * Marks the divider as being at a limit position
     * @param direction  - the divider is at the POSITIVE or
     *                     NEGATIVE side of the Split Pane
     */
    public void setLimitPosition(int direction) {
        limitPositionSet = true;
        if (direction == NEGATIVE) {
            limitPosition = direction;
        }else if (direction == POSITIVE) {
            limitPosition = direction;
        }
    }

    /**
     * May be set with any value, which will be the new value for
     * limitPostionSet
     * @param set the limit position to be set
     */
    public void setLimitPositionSet(boolean set) {
        if (set != limitPositionSet) {
            limitPositionSet = set;
        }
    }

    /**
     * This method must be implemented in all the look and feel classes to
     * handle changes in the orientation of the splitPane pane
     *
     * @param value - a value specifying the orientation
     */
    public void setOrientation(int value) {
        // Only the field changes here. Key bindings are updated by PropertyHandler when the pane
        // reports an orientation change.
        orientation = value;
    }

    /**
    * Stores the position of the divider at the start of dragging
    */
    public void startDragging() {
        // The drag starts at the divider's current position, so a first dragDivider call at the
        // same position repaints nothing.
        dragStartingPos = getDividerPosition(splitPane);
        lastDragPos = dragStartingPos;
    }

   /**
     * This methos un-initializes all the properties of the component taht
     * were previously initialized by the LAFs install defaults.
     *
     * @param c - A reference to the component.
     */
    public void uninstallDefaults(PComponent c) {
        // The layout is detached from the pane before the manager is discarded, so a reinstall
        // creates a fresh one.
        splitPane.setLayout(null);
        layoutManager = null;
        splitPane.setBorder(null);

        // The divider is uninitialized and removed before the reference is dropped, so it does not
        // stay in the pane.
        if (divider != null) {
          divider.uninitialize(this);
          splitPane.remove(divider);
          divider = null;
        }

        leftComp = null;
        rightComp = null;
    }

    /**
     * This method un-initializes all the keyboard actions that were
     * previously installed during install ui.
     *
     * @param c - A reference to the component.
     */
    public void uninstallKeyboardActions(PComponent c) {

        splitPane.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));
        splitPane.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));
        splitPane.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));
        splitPane.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));
        splitPane.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));
        splitPane.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));
        splitPane.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));
        splitPane.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));
    }

    /**
     * This method un-initializes all the listeners that were
     * previously installed during install ui for event handling.
     *
     * @param c - A reference to the component.
     */
    public void uninstallListeners(PComponent c) {
        if (propertyListener != null) {
            splitPane.removePropertyChangeListener(propertyListener);
        }

        // Cleared so the next installListeners creates a new handler.
        propertyListener = null;
    }

     /**
     * Undo all the initializations done in installUI (
     * keyboard actions, listeners, defaults etc;
     * and then release all the references to the instance variables,
     * so that the ui delegate can be garbage collected.
     *
     * @see #installUI
     * @param c - the component which is being uninitialized.
     */
     public void uninstallUI(PComponent c) {
        uninstallKeyboardActions(c);
        uninstallListeners(c);
        uninstallDefaults(c);
        // Cleared last, because the uninstall steps above still use it.
        splitPane = null;
    }

    /* ==============  PropertyHandler implementation class =============== */
    /** Manages properties changes of the PSplitPane
    */
    public class PropertyHandler implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent e) {
            // Events from any other source are ignored.
            if (e.getSource() == splitPane) {
                String name = e.getPropertyName();
                if (name.equals("dividerWidth")) {
                    dividerWidth = splitPane.getDividerWidth();
                    divider.setDividerWidth(dividerWidth);
                    splitPane.revalidate();
                } else if (name.equals("orientation")) {
                    orientation = splitPane.getOrientation();
                    // Key bindings depend on orientation, so they are removed and registered again
                    // for the new value.
                    uninstallKeyboardActions(splitPane);
                    installKeyboardActions(splitPane);
                    // The position is reapplied through the pane for the new axis.
                    splitPane.setDividerPosition(splitPane.getDividerPosition());
                } else if (name.equals("left") || (name.equals("right"))) {
                    leftComp = splitPane.getLeft();
                    rightComp = splitPane.getRight();
                    // Repositioning needs both components. This also clears any limit position set
                    // while one of them was missing.
                    if (leftComp != null && rightComp != null)
                    setDividerPosition(splitPane, splitPane.getLastDividerPosition());
                }
            }
        }
    }

    /* =================LayoutSplitManager implementation class============= */
   /** LayoutSplitManager manages the layout of the components in the splitPane
    *  It implements the LayoutManager2 interface so it could be used with NON
    *  String constraints added components
    */
    protected class LayoutSplitManager implements LayoutManager2 {
        LayoutSplitManager() {
        }

        /** adds the component to the layout
        * @param comp component to be added
        * @param constraints the constraints of the component
        */
        public void addLayoutComponent(Component comp, Object constraints) {
        }

        /** adds the component to the layout managers
        * @param obj a string defining the location of the component
        * @param component component to be added
        */
        public void addLayoutComponent(String  obj, Component component) {
        }

        /**
         * Returns the alignment along the x axis.  This specifies how
         * the component would like to be aligned relative to other
         * components.  The value should be a number between 0 and 1
         * where 0 represents alignment along the origin, 1 is aligned
         * the furthest away from the origin, 0.5 is centered, etc.
         */
        public float getLayoutAlignmentX(Container target) {
            return 0.0f;
        }

        /**
         * Returns the alignment along the y axis.  This specifies how
         * the component would like to be aligned relative to other
         * components.  The value should be a number between 0 and 1
         * where 0 represents alignment along the origin, 1 is aligned
         * the furthest away from the origin, 0.5 is centered, etc.
         */
        public float getLayoutAlignmentY(Container target) {
            return 0.0f;
          }

        /**
         * Invalidates the layout, indicating that if the layout manager
         * has cached information it should be discarded.
         */
        public void invalidateLayout(Container target) {

        }

        /**Lays out the components and the divider of the splitPane
        * @param container - the container to be laid out
        */
        public void layoutContainer(Container container) {
            /*stores the dimension of the splitPane
            - in this case the Container instance*/
            Dimension sSize = container.getSize();
            // An empty or negative size is still recorded, so the next layout measures its size
            // change from it.
            if (sSize.height <= 0 || sSize.width <= 0) {
                lastSize = sSize;
                return;
            }

            //checks if there are no components added
            // and returns if so
            if (leftComp == null && rightComp == null) {
                divider.setBounds(0, 0, 0, 0);
                lastSize = sSize;
                return;
            }
            //gets the insets for the splitPane instance
            Insets inSet = splitPane.getInsets();

            // Layout works on the position stored in the pane, not on the divider's current
            // bounds. When resizing keeps the right side fixed, the stored position is shifted by
            // the change in size before it is used.
            int lastDivPos = splitPane.getLastDividerPosition();

            Dimension leftMin = null;
            if (leftComp != null && lastSize != null &&
                !splitPane.isProportionalResize() &&
                splitPane.getResizeLeft()) {
                leftMin = leftComp.getMinimumSize();
            }

            //checks the orientation
            if (orientation == PSplitPane.HORIZONTAL_SPLIT) {
                // This runs only for a left-side resize that is not proportional and follows an
                // earlier layout. The divider moves by the change in pane width, so the right
                // component keeps its width. For example, a pane growing from 400 to 450 with the
                // divider at 150 moves the divider to 200. The result is never allowed below the
                // left minimum width plus the left inset.
                if (lastSize != null && leftMin != null) {
                    int deltaSize = sSize.width - lastSize.width;

                    lastDivPos += deltaSize;

                    if (lastDivPos < leftMin.width + inSet.left) {
                        lastDivPos = leftMin.width + inSet.left;
                    }
                }
                int height =  sSize.height- inSet.top - inSet.bottom;
                int topX  = inSet.left;
                int width =  sSize.width - inSet.left - inSet.right;

                //checks if the left component is set
                if (leftComp != null) {

                    // At a limit, the stored position is ignored. NEGATIVE collapses the left
                    // component to zero, which puts the divider at the left inset. POSITIVE gives
                    // the left component everything except the divider.
                    if (limitPositionSet) {
                        //checks if the left component is out of view
                        if (limitPosition == NEGATIVE) {
                            leftComp.setBounds(0, 0, 0, 0);
                            //set the size and location of the left comp
                        }else if (limitPosition == POSITIVE) {
                            leftComp.setBounds(
                            topX, inSet.top, width - dividerWidth, height);
                        }
                        }else if (rightComp == null) {
                            leftComp.setBounds(topX, inSet.top, width - dividerWidth, height);
                            limitPositionSet = true;
                            limitPosition = POSITIVE;

                        //the left component already has a size
                        }else if (leftComp.getSize().width != 0) {
                            // The stored position is capped so the divider always stays inside the
                            // pane.
                            if (lastDivPos >= width - dividerWidth) {
                                leftComp.setBounds(topX, inSet.top, width - dividerWidth, height);
                            }else {
                                leftComp.setBounds(topX, inSet.top, lastDivPos - topX, height);
                            }
                        }else if (leftComp.getPreferredSize().width >= width) {
                            int w = leftComp.getMinimumSize().width;

                            leftComp.setBounds(topX, inSet.top, w, height);
                            splitPane.setLastDividerPosition(topX + w);

                        }else {
                            leftComp.setBounds(topX, inSet.top,
                            leftComp.getPreferredSize().width, height);
                            splitPane.setLastDividerPosition(topX + leftComp.getSize().width);
                        }
                    topX += leftComp.getSize().width;
                }

                divider.setBounds(topX, inSet.top, dividerWidth, height);
                topX += dividerWidth;

                // The right component takes what is left. For example, an inner width of 300 with
                // a left width of 100 and a divider of 5 leaves 195.
                width -= (topX - inSet.left);

                if (rightComp != null) {
                    rightComp.setBounds(topX, inSet.top, width, height);
                }
                // After a resize, record where the divider ended up, so the next size change is
                // added to it rather than to an older value.
                if (leftMin != null) {
                    if (lastSize.width != sSize.width) {
                        splitPane.setLastDividerPosition(divider.getX());
                    }
                }
            }
            //The components are placed one above the other
            else {
                // leftMin is only set when lastSize is non-null, so the separate lastSize check
                // used in the horizontal branch is not needed here.
                if (leftMin != null) {
                    int deltaSize = sSize.height - lastSize.height;

                    lastDivPos += deltaSize;

                    if (lastDivPos < leftMin.height + inSet.top) {
                        lastDivPos = leftMin.height + inSet.top;
                    }
                }

                int width = sSize.width - inSet.left - inSet.right;
                int topY = inSet.top;
                int height = sSize.height - inSet.top - inSet.bottom;

                //Checks the existence of a left component
                if (leftComp != null) {
                    //checks whether the divider is at a limit position
                    if (limitPositionSet) {
                        //the divider is at the negative side
                        if (limitPosition == NEGATIVE) {
                            leftComp.setBounds(0, 0, 0, 0);
                            //the divider is at the positive side
                        }else if (limitPosition == POSITIVE) {
                            leftComp.setBounds(
                            inSet.left, topY, width, height - dividerWidth);
                        }
                        //rightComp does not exist
                        }else if (rightComp == null) {
                            leftComp.setBounds(
                           inSet.left, topY, width, height - dividerWidth);
                            limitPositionSet = true;
                            limitPosition = POSITIVE;

                        //the left component already has a size
                        }else if (leftComp.getSize().height != 0) {
                            if (lastDivPos >= height -  dividerWidth) {
                                leftComp.setBounds(inSet.left, topY, width, height - dividerWidth);
                            }else {
                                leftComp.setBounds(
                                inSet.left, topY, width, lastDivPos - topY);
                            }
                        }else if (leftComp.getPreferredSize().height >= height){
                            int h  = leftComp.getMinimumSize().height;

                            leftComp.setBounds(inSet.left, topY, width, h);
                            splitPane.setLastDividerPosition(topY + h);

                        }else {
                            leftComp.setBounds(inSet.left, topY, width, leftComp.getPreferredSize().height);
                            splitPane.setLastDividerPosition(topY + leftComp.getSize().height);
                        }
                    topY += leftComp.getSize().height;
                }

                divider.setBounds(inSet.left, topY, width, dividerWidth);
                topY += dividerWidth;

                height -= (topY - inSet.top);

                if (rightComp != null) {
                    rightComp.setBounds(inSet.left, topY, width, height);
                }
                if (leftMin != null) {
                    if (lastSize.height != sSize.height) {
                        splitPane.setLastDividerPosition(divider.getY());
                    }
                }
            }

            // Always record the size, even when it has not changed, because the next layout's
            // resize delta depends on it.
            lastSize = sSize;
        }


        /**Calculates the maximum size dimensions for the specified splitPane
        * container.
        * @param container to be resized
        * @return a size dimension for the maximum layout size
        */
        public Dimension maximumLayoutSize(Container container) {
            // The pane sets no upper size limit.
            return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
        }


       /**Calculates the minimum size dimensions
       * for the specified splitPane container
       * @param container to be resized
       * @return a size dimension for the minimum layout size
       */
        public Dimension minimumLayoutSize(Container container) {
            Insets insets = splitPane.getInsets();
            int wid = 0;
            int hei = 0;
            int iRight = 0;
            int iBot = 0;
            Dimension dim = new Dimension(0, 0);
            Dimension curDim = null;

            if (leftComp == null && rightComp == null) {
                return dim;
            }

            // Null insets count as zero.
            if (insets != null) {
                iRight = insets.left + insets.right;
                iBot = insets.top + insets.bottom;
            }

            if (orientation == PSplitPane.HORIZONTAL_SPLIT) {
                // The divider is a child too, so its minimum size counts. Widths add up along the
                // split axis, and the height is the largest child height. For example, 40 + 5 + 60
                // wide plus insets of 2 and 2 gives 109.
                for (int counter = 0; counter < splitPane.getComponentCount(); counter++) {
                    curDim = splitPane.getComponent(counter).getMinimumSize();

                    wid += curDim.width;
                    hei = (curDim.height > hei) ? curDim.height : hei;
                }

            }else {
                for (int counter = 0; counter < splitPane.getComponentCount(); counter++) {
                    curDim = splitPane.getComponent(counter).getMinimumSize();

                    hei += curDim.height;
                    wid = (curDim.width > wid) ? curDim.width : wid;
                }
            }

            return new Dimension(wid + iRight, hei + iBot);
        }

         /**Calculates the preferred size dimensions for the specified splitPane
         * container, based on the components added to the container.
         * @param container a container to be resized
         * @return a size dimension for the preferred layout size
         */
        public Dimension preferredLayoutSize(Container container) {
            Insets insets = splitPane.getInsets();
            int wid = 0;
            int hei = 0;
            int iRight = 0;
            int iBot = 0;
            Dimension dim = new Dimension(0, 0);
            Dimension curDim = null;

            //returns a default dimension if there are no components
            if (leftComp == null && rightComp == null) {
                return dim;
            }

            if (insets != null) {
                iRight = insets.left + insets.right;
                iBot = insets.top + insets.bottom;
            }

            // Same rule as minimumLayoutSize, using preferred sizes.
            if (orientation == PSplitPane.HORIZONTAL_SPLIT) {
                for (int counter = 0; counter < splitPane.getComponentCount(); counter++) {
                    curDim = splitPane.getComponent(counter).getPreferredSize();

                    wid += curDim.width;
                    hei = (curDim.height > hei) ? curDim.height : hei;
                }
            }else {
                for (int counter = 0; counter < splitPane.getComponentCount(); counter++) {
                    curDim = splitPane.getComponent(counter).getPreferredSize();

                    hei += curDim.height;
                    wid = (curDim.width > wid) ? curDim.width : wid;
                }
            }

            return new Dimension(wid + iRight, hei + iBot);
        }

        /**Removes a component from the layout
        * @param component a component to be removed
        */
        public void removeLayoutComponent(Component component) {
        }
   }

  /* ============MoveAction implementation class ============== */
  /** Performs the actions which should be done when using
  *  <code>Ctrl</code> + <code>Alt</code> with the arrow keys,
  *  <code>Home</code>, <code>End</code>, <code>Page Up</code> and <code>Page Down</code>
  */
   public class MoveAction implements ActionListener {
       int direction;
       SplitPaneDivider divider;

       /**Initializes a new instance of hte MoveAction
       * @param divider the divider
       * @param direction NEGATIVE, POSITIVE, MINIMUM or MAXIMUM
       */
       public MoveAction(SplitPaneDivider divider, int direction) {
           this.divider = divider;
           this.direction = direction;

       }

       /**Performs the specified action
       * @param e the action event
       */
       public void actionPerformed(ActionEvent e) {
           // Keyboard steps are always 5 pixels. MINIMUM and MAXIMUM also get a sign here, but
           // they never use the step.
           int moveSize = (direction > 0) ? 5 : -5;
           int value = splitPane.getDividerPosition();
           int orientation = splitPane.getOrientation();
           Insets insets = splitPane.getInsets();

           //Performs the default move by 5 actions
           if (direction == NEGATIVE || direction == POSITIVE) {
               // From a limit position, the start value is first moved inward by the minimum size
               // of the component on that side, and the limit flag is cleared. If either component
               // is missing, the key does nothing.
               if ((leftComp == null) || (rightComp == null)) {
                   return;
               }
               if (isLimitPositionSet()) {
                   //checks the limit position
                   if (limitPosition == NEGATIVE) {
                       value += (orientation == PSplitPane.HORIZONTAL_SPLIT) ?
                       leftComp.getMinimumSize().width : leftComp.getMinimumSize().height;

                   }else if (limitPosition == POSITIVE) {
                       value -= (orientation == PSplitPane.HORIZONTAL_SPLIT) ?
                       rightComp.getMinimumSize().width : rightComp.getMinimumSize().height;
                   }

                   setLimitPositionSet(false);
               }

               //checks if the value may be set
               if (shouldMove(value + moveSize, moveSize)) {
                   splitPane.setDividerPosition(value + moveSize);
               }

           }else if (direction == MINIMUM) {
               divider.leftAction();
           }else if (direction == MAXIMUM) {
               divider.rightAction();
           }
       }

      /**A method that checks if the position that is going to be set for
      * the divider is valid
      * @param moveSize - The position to be set
      * @param direction - The direction in which the divider is moving
      *                    (positive for right and negative for left)
      * @return a boolean value of true if value may be set and false if not
      */
       public boolean shouldMove(int moveSize, int direction) {

           Insets insets = splitPane.getInsets();

           Dimension dimLeft = leftComp.getMinimumSize();
           Dimension dimRight = rightComp.getMinimumSize();

           if (splitPane.getOrientation() == PSplitPane.HORIZONTAL_SPLIT) {
                if (direction < 0){
                    if (moveSize < dimLeft.width + insets.left) {
                        return false;
                    }
                } else if (direction > 0){
                    // Upper bound example: width 300, insets 2 and 2, right minimum 50, divider 5
                    // gives 241. This matches getMaximumDividerPosition.
                    if (moveSize > splitPane.getWidth() -
                       insets.right - insets.left - dimRight.width - dividerWidth) {
                            return false;
                    }
                }
           }else {
                if (direction < 0) {
                    if (moveSize < dimLeft.height + insets.top) {
                        return false;
                    }
                } else if (direction > 0) {
                    if (moveSize > splitPane.getHeight() - insets.top - insets.bottom - dimRight.height - dividerWidth) {
                      return false;
                    }
                }
           }

           return true;
       }
   }

}
