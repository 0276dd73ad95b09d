package com.zalnoren.pgui;

import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.toolbar.ToolBarComponentLayout;
import com.zalnoren.pgui.toolbar.ToolBarDialog;
import com.zalnoren.pgui.toolbar.ToolBarLine;
import com.zalnoren.pgui.toolbar.ToolBarMoveButton;
import com.zalnoren.pgui.toolbar.ToolBarSeparator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * PToolBar is a toolbar component which may include buttons, labels etc.
 * It can be placed in a toolbar holder or, when it is floatable, dragged out of it. A toolbar
 * dragged out of a holder becomes floating (see {@link #setFloating(boolean)}) and is shown
 * in its own dialog.
 */
public class PToolBar extends PPanel implements MouseListener, ContainerListener, ComponentListener {

    /**
     * The toolBarHolder that holds the toolbar.
     * @see PToolBarHolder
     */
    protected PToolBarHolder toolBarHolder;

    /**
     * The line of the toolBarHolder where this tool bar is placed.
     * @see PToolBarHolder
     */
    protected int line;

    /**
     * If true this toolbar can become floating.
     */
    protected boolean floatable;

    /**
     * The button used as move button
     * @see ToolBarMoveButton
     */
    protected ToolBarMoveButton moveButton;

    /**
     * The orientation of the toolbar: 0 for horizontal, any other value for vertical.
     */
    protected int orientation;

    /**
     * The frame or dialog in which toolbar dialog is placed when is floating.
     */
    protected Container toolBarContainer;
    
    /**
     * Flag telling whether toolbar is allowed to be horizontal.
     */
    protected boolean horizontalAllowed;
    
    /**
     * Flag telling whether toolbar is allowed to be vertical.
     */
    protected boolean verticalAllowed;

    /**
     * The holders which may hold this toolbar.
     */
    protected Vector parentHolders;

    /**
     * The dialog in which the toolbar can be floated.
     */
    private ToolBarDialog toolBarDialog;

    /**
     * True if the toolbar is shown in its floating dialog.
     */
    protected boolean floating;
    
    /**
     * If true buttons added to this toolbar get the toolbar's mouse borders.
     */
    protected boolean customBorderUsed = true;

    /**
     * If true this toolbar always hold its place as thick as it biggest component is.
     */
    protected boolean justified;

    /**
     * The toolbar button popup
     * @see #getButtonPopup()
     */
    protected PPopupMenu buttonPopup;

    /**
     * Border when mouse entered the button
     */
    protected Border mouseEnteredBorder;

    /**
     * Border when mouse is exited the button
     */
    protected Border mouseExitedBorder;

    /**
     * Border when mouse is pressed .
     */
    protected Border mousePressedBorder;

    
    /**
     * Flag indicating whether this toolbar is rolled up. 
     */
    protected boolean rolledUp = false;
    
    /**
     * This defines whether toolbar generally can be rolled up.
     * @see #setRollable(boolean)
     */
    protected boolean rollable = true;
    
    /**
     * Flag determining whether toolbar dialog is resizable.
     */
    protected boolean dialogResizable = false;

    /**
     * Flag with value true if this toolbar should fill the space of the toolbar holder. 
     */
    protected boolean verticallyJustified;

    /**
     * UI key of this component
     * @see #getUIKey()
     */
    private static final String uiKey = "ToolBarUI";
    
    /**
     * Property to indicate whether toolbar is floatable.
     */
    public static final String FLOATABLE = "floatable";

    /**
     * Property to indicate whether toolbar is floating.
     */
    public static final String FLOATING = "floating";

    /**
     * Property to indicate whether toolbar is justified.
     */
    public static final String JUSTIFIED = "justified";

    /**
     * Property to indicate toolbar orientation.
     */
    public static final String ORIENTATION = "orientation";

    /**
     * Property to indicate whether the toolbar is allowed to be horizontal.
     */
    public static final String HORIZONTAL_ALLOWED = "horizontalAllowed";

    /**
     * Property to indicate whether the toolbar is allowed to be vertical.
     */
    public static final String VERTICAL_ALLOWED = "verticalAllowed";

    /**
     * Property to indicate whether the custom border is used for its buttons.
     */
    public static final String CUSTOM_BORDER_USED = "customBorderUsed";

    /**
     * Property to indicate its button popup.
     */
    public static final String BUTTON_POPUP = "buttonPopup";
    
    /**
     * Property to indicate whether this toolbar generally may be rolled up.
     */
    public static final String ROLLABLE = "rollable";
    
    /**
     * Property to indicate whether this toolbar is rolled up.
     */
    public static final String ROLLED_UP = "rolledUp";
    
    /**
     * Property to indicate whether toolbar dialog is resizable.
     */
    public static final String DIALOG_RESIZABLE = "dialogResizable";
   
    /**
     * Property to indicate its position within PToolBarHolder - line.
     */
    public static final String LINE = "line";

    /**
     * Property to indicate its mouse entered border.
     */
    public static final String MOUSE_ENTERED_BORDER = "mouseEnteredBorder";

    /**
     * Property to indicate its mouse exited border.
     */
    public static final String MOUSE_EXITED_BORDER = "mouseExitedBorder";

    /**
     * Property to indicate its mouse pressed border.
     */
    public static final String MOUSE_PRESSED_BORDER = "mousePressedBorder";

    /**
     * Property to indicate the toolbar holder when added.
     */
    public static final String TOOL_BAR_HOLDER = "toolBarHolder";
    
    /**
     * Property to indicate whether toolbar should fill space of its toolbar holder.
     */
    public static final String VERTICALLY_JUSTIFIED = "verticallyJustified";
    
    /**
     * Client property key under which the content panel keeps its toolbar.
     */
    public static final String TOOLBAR_PROPERTY = "TOOLBAR_PROPERTY";

    /**
     * Property to indicate whether the toolbar resizes the toolbarholder.
     */
    public static final String RESIZABLE = "resizable";
    
    

	/**
     * Property to show whether the move button is visible.
     */
    public static final String MOVE_BUTTON_VISIBLE = "moveButtonVisible";
    
    /**
     * Button that scrolls the toolbar content to the left.
     */
    protected PArrowButton leftScroll;
    
    /**
     * Button that scrolls the toolbar content to the right.
     */
    protected PArrowButton rightScroll;
    
    /**
     * Viewport container. Contains all toolbar buttons.
     */
    protected PViewport container;
    
    /**
     * Panel to contain the components on the toolbar.
     */
    protected ContainerPanel contentP;
    protected boolean resizable = false;
    
    protected boolean moveButVisible = true;
    
    protected Dimension floatingSize = null;
    
    /**
     * Vector of rolled tool bars
     */
    protected Vector rolledVector;
    /**
     * Creates a toolbar.
     * 
     * @see #PToolBar(java.lang.String)
     */
    public PToolBar() {
        this("", true); //$NON-NLS-1$
    }

    /**
     * Creates a toolbar.
     * @param name The name of the toolbar. Should be unique since this is the way it will be referenced in different places.
     * 
     * @see #PToolBar(java.lang.String, boolean)
     */
    public PToolBar(String name) {
        this(name, true);
    }

    /**
     * Creates a toolbar - a panel containing its components laid out by a ToolBarComponentLayout.
     * @param name The name of the toolbar. Should be unique since this is the way it will be referenced in different places.
     * @param floatable If true the toolbar may be dragged and floated.
     * @see PToolBarHolder
     */
    public PToolBar(String name, boolean floatable) {
    	
    	// -1 means the toolbar is on no holder line; getIndex returns -1 in that case.
    	line = -1;
    	
    	horizontalAllowed = true;
    	verticalAllowed = true;
        this.floatable = floatable; 
        
        parentHolders = new Vector();
        
        setName(name);
        
        // horizontal
        orientation = HORIZONTAL;

        moveButton = new ToolBarMoveButton(this);
        
        // The move button must exist before this call, because setMoveButtonVisible changes its
        // visibility.
        setMoveButtonVisible(moveButVisible);
        
        // west and east arrows
        leftScroll = new PArrowButton(7);
        rightScroll = new PArrowButton(3);
        
        leftScroll.setVisible(false);
        rightScroll.setVisible(false);

        // Both scroll buttons report to componentHidden, which recomputes the length when they
        // disappear.
        leftScroll.addComponentListener(this);
        rightScroll.addComponentListener(this);
        
        // The viewport and content panel are assigned before the add calls below. addImpl
        // recognises the toolbar's own parts by identity, and it sends every other component into
        // contentP.
        container = new PViewport();
        contentP = new ContainerPanel(this);
        // ContainerPanel reads this client property to find its toolbar when answering the
        // Scrollable queries.
        contentP.putClientProperty(TOOLBAR_PROPERTY, this);
        contentP.setLayout(new ToolBarComponentLayout(contentP));
        // Changes to the content are reported to componentAdded and componentRemoved.
        contentP.addContainerListener(this);
        container.setView(contentP);
        container.revalidate();
        
        add(moveButton);
        add(leftScroll);
        add(container);
        add(rightScroll);
        
	    // The UI is installed last, once contentP exists and its buttons can be prepared.
	    updateUI();
    }

    /**
     * Appends a new button to the end of the tool bar.
     * It is configured according to the specified action object.
     * @param a The Action for the button
     * @return The newly created button
     */
    public PButton add(Action a) {
        PButton b = new PButton();
        add(b);
        // The action is linked after the button is already in the content panel.
        b.setLinkedAction(a);
        // The button is prepared here even when the custom border is off.
        prepareButton(b);
        
        return b;
    }

    /**
     * Adds the component to the content panel, unless it is one of the toolbar's own parts.
     * Buttons are prepared first if the custom border is used.
     * 
     * @param comp The component to add to the tool bar.
     * @param cons The constraint to add the component with.
     * @param index The index the component is added at.
     */
    protected void addImpl(Component comp, Object cons, int index) {
        // The button is prepared before it is added, so it appears with the toolbar's borders from
        // the start.
        if (isCustomBorderUsed() && comp instanceof PButton) {
            prepareButton((PButton)comp);
        }   
        
        // The toolbar's own parts go into this panel. Every other component goes into contentP, so
        // ordinary add(...) calls land in the scrolled content.
        if (comp == contentP || comp == container || comp == leftScroll || comp == rightScroll || comp == moveButton) {
            super.addImpl(comp, cons, index);
        } else {
            if (comp instanceof ToolBarSeparator) {
                ToolBarSeparator sep = (ToolBarSeparator) comp;
                // A separator that already belongs to a toolbar keeps it; only an unassigned one
                // is bound to this toolbar.
                if (sep.getToolBar() == null) {
                    sep.setToolBar(this);
                }
            }
            contentP.add(comp, cons, index);
            
            // While scroll buttons are shown, or the toolbar is justified, its length is not
            // recomputed for the new component.
            if (!isDisplayingButtons() && !isJustified()) {
                resetPreferredSize();
            }
            
            contentP.revalidate();
            contentP.repaint();
        }
        
        if (isFloating()) {
            resetPreferredSize();
            Dimension s = getSize();
        	// A zero width or height means the toolbar has not been laid out yet. Fixing the pane
        	// to that size would pack the dialog empty, so null lets pack use the layout's
        	// preferred size instead.
        	if (isDialogResizable() && !(s.width == 0 || s.height == 0)) {
        		((PPanel)toolBarDialog.getContentPane()).setPreferredSize(getSize());
        	} else {
        		((PPanel)toolBarDialog.getContentPane()).setPreferredSize(null);
        	}
        	
        	// The dialog is repacked so it grows with the added component.
        	getToolBarDialog().pack();
        }
        
    	this.revalidate();
    	this.repaint();
    }
    

    /**
     * Adds a holder which may hold this toolbar. 
     * If the holder was already added - nothing will happen - no exception will occur. 
     * @param holder The holder which may be added to
     * @see #setToolBarHolder(PToolBarHolder)
     */
    public void addParentHolder(PToolBarHolder holder) {
        // Null and a holder already present, as found by indexOf, are both ignored.
        if (holder != null && parentHolders.indexOf(holder) == -1) {
            parentHolders.addElement(holder);
        }
    }

    /**
     * Adds a toolbar separator to the tool bar.
     * @see ToolBarSeparator
     */
    public void addSeparator() {
        ToolBarSeparator sep = new ToolBarSeparator();
        sep.setToolBar(this);
        add(sep);
    }

    /**
     * Adds a toolbar separator to the tool bar with specified width.
     * @param width the width of the new separator.
     * @see ToolBarSeparator
     */
    public void addSeparator(int width) {
        ToolBarSeparator sep = new ToolBarSeparator(width);
        sep.setToolBar(this);
        add(sep);
    }

    /**
     * Revalidates the toolbar when a component was added to the container panel.
     * Used as container listener.
     * @param e ContainerEvent
     */
    public void componentAdded(ContainerEvent e) {
    	contentP.revalidate();
    	contentP.repaint();
    	// A justified toolbar is validated at once, so its thickness reflects the new component.
    	if (isJustified()) {
    	    validateTree();
    	}
        revalidate();
        repaint();
    }
    
    /**
     * Resets the preferred size when a scroll button was hidden.
     * Used as component listener.
     * @param evt ComponentEvent
     */
    public void componentHidden(ComponentEvent evt) {
        // This listener is registered only on the two scroll buttons. The toolbar returns to its
        // preferred length when they are hidden.
        resetPreferredSize();
        validateTree();
        if (isFloating() && this.isDialogResizable()) {
            this.revalidate();
            this.repaint();
        }
    }

    public void componentMoved(ComponentEvent evt) {}
    
    /**
     * Updates the toolbar and its floating dialog or holder line when a component
     * was removed from the container panel.
     * Used as container listener.
     * @param e ContainerEvent
     */
    public void componentRemoved(ContainerEvent e) {
        // While the toolbar scrolls, its length is kept when a component is removed.
        if (!isDisplayingButtons()) {
            resetPreferredSize();
            invalidate();
        }

        validateTree();
        contentP.revalidate();
        contentP.repaint();
        
        // A floating toolbar repacks its dialog. A docked toolbar clears any dragging state of its
        // holder line instead.
        if (isFloating()) {
        	toolBarDialog.pack();
        } else {
        	if (toolBarHolder != null) {
			    // The holder may report no line for this toolbar; nothing is reset then.
			    ToolBarLine line = toolBarHolder.getToolBarLine(this);
			    if (line != null) {
			        line.setDragging(false);
			    }
			}
        	
        	this.revalidate();
        	this.repaint();
        }
    }
    
    public void componentResized(ComponentEvent evt) {}

    public void componentShown(ComponentEvent evt) {}
    
    /**
     * Returns the button popup, which is passed on to the move button.
     * @return The added popup menu or null.
     * @see #setButtonPopup(PPopupMenu)
     */
    public PPopupMenu getButtonPopup() {
        return buttonPopup;
    }

    /**
     * Selects the child components from its container panel.
     * @param a The index of the found child component.
     * @return child component of its container panel or null
     */
    public Component getComponentAtIndex(int a) {
        if (contentP != null) {
            int i = contentP.getComponentCount();
            // The index counts children of the content panel, not the toolbar's own parts. Out of
            // range gives null.
            if (a >= 0 && a < i) {
                return contentP.getComponent(a);
            } 
        }
        return null;
    }

    /**
     * Returns the panel where all sub objects are placed. It is used to place additional components in 
     * toolbar and to layout them specifically. The panel uses a ToolBarComponentLayout.
     * @return the contentPanel
     */
    public PPanel getContainerPanel() {
        return contentP;
    }
    
    /**
     * Returns the position of this tool bar in its holder.
     * @return int index of the tool bar or -1
     */
    public int getIndex() {
        int a = -1;
        // The result is -1 both without a holder and when no line is set.
        if (getToolBarHolder() != null && getLine() != -1) {
            a = getToolBarHolder().getToolBarPosition(this);
        }
        return a;
    }

    /**
     * Returns the line of the toolbar holder where the toolbar resides.
     * @return The line of the toolbar holder where toolbar resides.
     */
    public int getLine() {
        return line;
    }

    /**
     * Returns the distance between the begining of toolbar and its location on the line.
     * @return The location on the line on which the toolbar is placed.
     */
    public int getLocationOnLine() {
        // The result is x for a horizontal toolbar and y for any other orientation.
        return (orientation == HORIZONTAL ?
            getX() : this.getY());
    }

    /**
     * Returns the mouse entered border.
     * @return The mouse entered border 
     */
    public Border getMouseEnteredBorder() {
        return mouseEnteredBorder;
    }

    /**
     * Returns the mouse exited border.
     * @return The mouse exited border
     */
    public Border getMouseExitedBorder() {
        return mouseExitedBorder;
    }

    /**
     * Returns the mouse pressed border.
     * @return The mouse pressed border 
     */
    public Border getMousePressedBorder() {
        return mousePressedBorder;
    }
    
    /**
     * Returns the button used for moving this toolbar.
     * @return The button used for moving this toolbar.
     */
    public ToolBarMoveButton getMoveButton() {
    	return moveButton;
    }
    
    /**
     * Returns orientation of toolbar (0 for horizontal).
     * @return The orientation of the toolbar.
     */
    public int getOrientation() {
    	return orientation;
    }
    
    /**
     * Returns parent holder at index.
     * @param a The index of the holder which should be returned.
     * @return The parent holder at specified index.
     */
    public PToolBarHolder getParentHolderAt(int a) {
        PToolBarHolder h = null;
        if (a >= 0 && a < parentHolders.size()) {
            h = (PToolBarHolder) parentHolders.elementAt(a);
        }
        return h;
    }

    /**
     * Returns the position of the holder in the list of the potential parents.
     * @param holder the holder which position should be returned
     * @return the position of the holder in the list of the parents
     * @see #getParentHolderAt(int)
     */
    public int getParentHolderIndex(PToolBarHolder holder) {
        int a = -1;
        if (holder != null) {
            a = parentHolders.indexOf(holder);
        }
        return a;
    }
    
    /**
     * All potential parent holders.
     * @return The all parent holders.
     */
    public Enumeration getParentHolders() {
    	return parentHolders.elements();
    }
    
    /**
     * Returns the rolled vector
     * @return the rolled vector
     */
    public Vector getRolledVector() {
    	return rolledVector;
    }

    /**
     * Returns the dialog used to float this toolbar in.
     * @return The dialog used to float this toolbar in.
     */
    public ToolBarDialog getToolBarDialog() {
        Frame f = null;
        Window w = null;

        // The top-level container is looked up once and then reused.
        if (this.toolBarContainer == null)
            this.toolBarContainer = PComponentUtils.getTopLevelAncestor(this);
        // A Frame is both owner frame and owner window. Another Window is paired with the shared
        // owner frame. With neither, the shared owner frame is used for both.
        if (this.toolBarContainer instanceof Frame) {
            f = (Frame) this.toolBarContainer;
            w = (Window) this.toolBarContainer;
        }else if (this.toolBarContainer instanceof Window) {
            f = PGUIUtilities.getSharedOwnerFrame();
            w = (Window) this.toolBarContainer;
        }else {
            f = PGUIUtilities.getSharedOwnerFrame();
            w = PGUIUtilities.getSharedOwnerFrame();
        }
        
        // Only the first call creates the dialog. Later calls return it regardless of the owners
        // computed above.
        if (toolBarDialog == null) {
            toolBarDialog = new ToolBarDialog(this, f, w, getName());
        }
        
        return toolBarDialog;
    }

    /**
     * Give owned internal holder.
     * @return toolBarHolder or null
     */
    public PToolBarHolder getToolBarHolder() {
        return toolBarHolder;
    }

    /**
     * Top parent for this toolbar - maybe it is parent of the toolbar dialog.
     * @return top parent container for this toolbar
     */
    public Container getTopParent() {
    	Container par = null;
    	Container cur = this;
    	// The walk goes up to the root. A toolbar without a parent returns itself.
    	while(cur != null) {
    		par = cur;
    		cur = cur.getParent();
    	}
    	return par;
    }
    
	/**
	 * Returns the UI key of this component.
	 */
	public String getUIKey() {
		return uiKey;
	}
    
    /**
     * Inserts a holder which may hold this toolbar. 
     * If the holder was already added - nothing will happen - no exception will occur. 
     * @param holder The holder to add
     * @param a The position where to add the holder
     * @see #setToolBarHolder(PToolBarHolder)
     */
    public void insertParentHolder(PToolBarHolder holder,int a) {
        // The index must already be taken. Inserting at size(), including into an empty list, is
        // ignored; addParentHolder appends instead.
        if (holder != null && parentHolders.indexOf(holder) == -1 &&
            a >= 0 && a < parentHolders.size()) {
            parentHolders.insertElementAt(holder, a);
        }
    }

    /**
     * Inserts a toolbar separator at index
     * @see ToolBarSeparator
     */
    public void insertSeparator(int index) {
        ToolBarSeparator sep = new ToolBarSeparator();
        sep.setToolBar(this);
        add(sep, index);
    }

    /**
     * Inserts a toolbar separator with specified width at index.
     * @param width the width of the new separator.
     * @see ToolBarSeparator
     */
    public void insertSeparator(int width, int index) {
        ToolBarSeparator sep = new ToolBarSeparator(width);
        sep.setToolBar(this);
        add(sep, index);
    }

	/**
	 * Returns true if buttons added to this toolbar get its mouse borders.
	 * @return True if the custom border is used
	 */
	public boolean isCustomBorderUsed() {
		return customBorderUsed;
	}
	
	public boolean isDialogResizable() {
		return dialogResizable;
	}

    /**
     * Returns true if the toolbar is in a mode when it scrolls to left and right.
     */
    private final boolean isDisplayingButtons() {
        // The scrolling mode counts as on only when both arrows are visible.
        return (leftScroll.isVisible() && rightScroll.isVisible());
    }

    /**
     * If true this toolbar can be floated else it cannot.
     * @return True if this toolbar can be floated
     * @see #setFloatable(boolean)
     */
    public boolean isFloatable() {
        return floatable;
    }

    /**
     * True if the toolbar is floating (i.e. it is some where not placed in a toolbar holder).
     * @return The floating state of the toolbar
     * @see #setFloating(boolean)
     */
    public boolean isFloating() {
        return floating;
    }
    
    public boolean isFocusTraversable() {
        return false;
    }

    /**
     * Returns allowance for this toolbar to be horizontal.
     * @return True if toolbar may be horizontal, 
     * false otherwise.
     */
    public boolean isHorizontalAllowed() {
        return horizontalAllowed;
    }
    
    /**
     * If true this toolbar always hold its place as thick as it biggest component is.
     * @return The justified state of the toolbar.
     * @see #setJustified(boolean)
     */
    public boolean isJustified() {
        return justified;
    }
    
    /**
     * Returns visibility flag for move button.
     * @return The visibility flag for move button.
     */
    public boolean isMoveButtonVisible() {
    	return moveButVisible;
    }
    
    /**
     * Returns whether resizing affects PToolBarHolder.
     * @return True if resizing affects its toolbar holder, 
     * false otherwise.
     */
    public boolean isResizable() {
        return resizable;
    }
    
    /**
     * Returns whether the toolbar is allowed the user to roll up it.
     * @return True if rolling up is allowed, 
     * false otherwise.
     */
    public boolean isRollable() {
        return rollable;
    }
    
    /**
     * True if the toolbar is rolled up.
     * @return The rolled up state of the toolbar,
     * false otherwise.
     */
    public boolean isRolledUp() {
        return rolledUp;
    }

    /**
     * Returns allowance for this toolbar to be vertical.
     * @return True if toolbar may be vertical, 
     * false otherwise.
     */
    public boolean isVerticalAllowed() {
        return verticalAllowed;
    }
    
    /**
     * Returns vertically justified flag.
     * @return True if toolbar should fill vertically space of its toolbar holder, 
     * false otherwise.
     */
    public boolean isVerticallyJustified() {
        return verticallyJustified;
    }

    /**
     * Used to change the border.
     * @param evt MouseEvent
     */
    public void mouseClicked(MouseEvent evt) {
		// After a click the pointer is still over the button, so the entered border is restored.
		setBorderFromEvent(evt, getMouseEnteredBorder());
    }

    /**
     * Used to change the border.
     * @param evt MouseEvent
     */
	public void mouseEntered(MouseEvent evt) {
		setBorderFromEvent(evt, getMouseEnteredBorder());
	}
	
    /**
     * Used to change the border.
     * @param evt MouseEvent
     */
	public void mouseExited(MouseEvent evt) {
		setBorderFromEvent(evt, getMouseExitedBorder());
	}
   
	/**
	 * Does nothing
	 * @param evt MouseEvent
	 */
	public void mousePressed(MouseEvent evt) {
	}

	/**
	 * Does nothing
	 * @param evt MouseEvent
	 */
	public void mouseReleased(MouseEvent evt) {
	}
	
    /**
     * Moves this toolbar into its floating dialog.
     * @param location The screen location of the dialog.
     * @param holder The holder to be kept by the dialog if the toolbar has none.
     */
    private void moveToFrame(Point location, PToolBarHolder holder) {
    	// The toolbar is unrolled first so the dialog is packed around the full content.
    	if (isRolledUp()) {
    	    setRolledUp(false);
    	}

    	if (toolBarContainer == null)
            toolBarContainer = PComponentUtils.getTopLevelAncestor(this);
    	// The owner choice is the same as in getToolBarDialog. A Frame owns the dialog directly;
    	// another Window is paired with the shared owner frame; anything else uses the shared
    	// owner frame for both.
    	if (toolBarContainer instanceof Frame) {
	    	setDialog((Frame) toolBarContainer, (Window)toolBarContainer);
	    } else if (toolBarContainer instanceof Window) {
	    	setDialog(PGUIUtilities.getSharedOwnerFrame(), (Window)toolBarContainer);
	    } else {
	    	setDialog(PGUIUtilities.getSharedOwnerFrame(), PGUIUtilities.getSharedOwnerFrame());
	    }
    	    	
    	// horizontal
    	setOrientation(HORIZONTAL);

        Dimension s;
        // A toolbar on screen keeps its present size. Otherwise the scroll buttons are hidden and
        // the recomputed preferred size is used.
        if (isShowing()) {
        	s = getSize();
        } else {
            setDisplayingButtons(false);
            resetPreferredSize();
            s = getPreferredSize();
        }
        
        // A remembered floating size takes precedence over the current size, but only for a
        // resizable dialog.
        if (isDialogResizable() && floatingSize != null) {
        	s = floatingSize;
        }
        
		// The order matters here. The dialog takes over the holder before the toolbar is removed
		// from it and its own holder is cleared. A later setFloating(false) without a holder then
		// docks back into dialog.getToolBarHolder().
		if (getToolBarHolder() != null) {
			getToolBarDialog().setToolBarHolder(getToolBarHolder());

			getToolBarHolder().removeToolBar(this);
			setToolBarHolder(null);
		} else if (holder != null) {
			toolBarDialog.setToolBarHolder(holder);
		}
		
	    Container c = toolBarDialog.getContentPane();
		// Adding to the content pane takes the toolbar out of any previous parent.
		c.add(this, BorderLayout.CENTER);
		
		if (isDialogResizable()) {
			((PPanel)c).setPreferredSize(s);
		} else {
			((PPanel)c).setPreferredSize(null);
		}
        
		toolBarDialog.pack();
		toolBarDialog.setLocation(location);
        // The dialog is shown only for a visible toolbar. setVisible(true) shows it later
        // otherwise.
        if (isVisible()) {
        	toolBarDialog.setVisible(true);
        } 
    }

    /**
     * Prepares a button to be displayed properly inside this toolbar by adjusting its
     * text positions, focus behaviour and borders.
     */
    protected PButton prepareButton(PButton b) {
        // text centered horizontally, below the icon
        b.setHorizontalTextPosition(CENTER);
        b.setVerticalTextPosition(3);
        // This toolbar is registered as the button's mouse listener, so entering and leaving swap
        // the button's unpressed border through setBorderFromEvent.
        b.addMouseListener(this);
        b.setRequestFocusEnabled(false);
        b.setFocusPainted(false);
        
        b.setPressedBorder(getMousePressedBorder());
        b.setBorder(getMouseExitedBorder());
        // Borders are not painted and the button is transparent, so it blends into the toolbar.
        b.setBorderPainted(false);
        b.setOpaque(false);

        return b;
    }

    /**
     * Removes all potential parent holders.
     * @see #setToolBarHolder(PToolBarHolder)
     */
    public void removeAllParentHolders() {
        parentHolders.removeAllElements();
    }

    /**
     * Removes the holder at the given position from the holders which may hold this toolbar. 
     * If the position is out of range - nothing will happen - no exception will occur. 
     * @param a The position where to remove the holder.
     * @see #setToolBarHolder(PToolBarHolder)
     */
    public void removeParentHolder(int a) {
        // An index out of range is ignored.
        if (a >= 0 && a < parentHolders.size()) {
            parentHolders.removeElementAt(a);
        }
    }

    /**
     * Removes a holder which may hold this toolbar. If the holder was not added - nothing will happen -
     * no exception will happen.
     * @param holder The holder to remove
     */
    public void removeParentHolder(PToolBarHolder holder) {
        if (holder != null) {
            parentHolders.removeElement(holder);
        }
    }

    /**
     * Sizes the toolbar to its preferred length along its orientation.
     */
    public void resetPreferredSize() {
        // The toolbar is invalidated first so getPreferredSize recomputes instead of returning a
        // cached size. Only the length along the orientation changes; the thickness is kept. For
        // example, a horizontal 500x28 toolbar whose preferred width is 240 becomes 240x28.
        invalidate();
        
        if (orientation == HORIZONTAL) {
            setSize(getPreferredSize().width, getHeight());
        } else {
            setSize(getWidth(), getPreferredSize().height);
        }

        revalidate();
        repaint();
    }
    
    /**
     * If the event source is a PButton and the custom border is used, sets its unpressed border:
     * the given one if the button is enabled, the mouse exited border otherwise.
     */
    private void setBorderFromEvent(MouseEvent evt, Border b) {
		Object source = evt.getSource();
		
		// Only PButton sources are handled. Events from any other component are ignored.
		if (source != null && source instanceof PButton) {
			PButton btn = (PButton) source;
			
			if (isCustomBorderUsed()) {
				// A disabled button always gets the exited border, so hovering never highlights
				// it.
				btn.setUnpressedBorder((btn.isEnabled() ? b: getMouseExitedBorder()));
				btn.repaint();
			}
		}
    }

    /**
     * Sets the {@link #BUTTON_POPUP} property and passes the popup to the move button.
     * @param b The new popup menu.
     */
    public void setButtonPopup(PPopupMenu b) {
        if (b != buttonPopup) {
            PPopupMenu prev = buttonPopup;
            buttonPopup = b;
            // The move button gets the popup before the event, so listeners see both updated.
            moveButton.setButtonPopup(b);
            firePropertyChange(BUTTON_POPUP, prev, buttonPopup);
        }
    }
    
    /**
     * Sets whether buttons added to this toolbar get its mouse borders.
     * Default value is true.
     * @param b The new value.
     */
    public void setCustomBorderUsed(boolean b) {
        if (b != customBorderUsed) {
            boolean prev = customBorderUsed;
            customBorderUsed = b;
            firePropertyChange(CUSTOM_BORDER_USED, prev, b);
        }
    }

    /**
     * Initializes the dialog.
     * @param f The owner frame.
     * @param w The owner window.
     */
    private void setDialog(Frame f, Window w) {
		// The dialog is created only once. Later floats reuse it with its first owners.
		if (toolBarDialog == null) {
			toolBarDialog = new ToolBarDialog(this, 
			        f, w, this.getName());
		}
		
		// do nothing on close
		toolBarDialog.setDefaultCloseOperation(0);
		toolBarDialog.getContentPane().setLayout(new BorderLayout());
		// The dialog's resizability always follows the current dialogResizable flag, also for a
		// dialog created earlier.
		if (isDialogResizable()) {
			toolBarDialog.setResizable(true);
		} else {
			toolBarDialog.setResizable(false);
		}
    }
    
    /**
     * Sets whether the floating dialog of this toolbar is resizable.
     * @param b True if the dialog is resizable, 
     * false otherwise.
     */
    public void setDialogResizable(boolean b) {
        if (b != dialogResizable) {
            boolean prev = dialogResizable;
            dialogResizable = b;
		    // The change is applied at once only to a dialog that is showing. Otherwise setDialog
		    // applies the flag the next time the toolbar floats.
		    if (toolBarDialog != null && toolBarDialog.isVisible()) {
		        toolBarDialog.setResizable(b);
		        // Turning resizing off discards the remembered floating size and packs the dialog
		        // back to its preferred size.
		        if (!b) {
		        	resetPreferredSize();
		        	floatingSize = null;
		            toolBarDialog.pack();
		        }
		    }
            firePropertyChange(DIALOG_RESIZABLE, prev, b);
        }
    }
    
    private void setDisplayingButtons(boolean a) {
        leftScroll.setVisible(a);
        rightScroll.setVisible(a);
    }

    /**
     * Sets this toolbar as floatable - means it can be dragged in or out the holder. 
     * Making a floating toolbar not floatable docks it first.
     * @param a True if this toolbar can be floated
     * @see #setFloating(boolean, Point, PToolBarHolder)
     */
    public void setFloatable(boolean a) {
        if (a != floatable) {
            // Docking has to happen while the flag is still true, because setFloating returns at
            // once for a toolbar that is not floatable.
            if (!a && isFloating()) {
                setFloating(false);
            }
            boolean prev = floatable;
            floatable = a;
            
            firePropertyChange(FLOATABLE, prev, floatable);
        }
    }

    /**
     * Float the toolbar. Similar to {@link #setFloating(boolean, Point, PToolBarHolder)} 
     * @param b The new value of the property
     * @see #setFloating(boolean, Point, PToolBarHolder)
     */
    public void setFloating(boolean b) {
    	setFloating(b, null, null);
    }

    /**
     * Float the toolbar.
     * @param a The new floating state of the toolbar
     * @param location Location of the float on screen
     * @param holder The initial holder.
     */
    public void setFloating(boolean a, Point location, PToolBarHolder holder) {
        // Nothing happens for a toolbar that is not floatable. Nothing happens either when the
        // target holder has no peer, that is, when it is not yet displayable.
        if (!isFloatable() ||
            (holder != null && !holder.isDisplayable())) {// if holder is not displayable
            return;
        }

        if (a != floating) {
            boolean prev = floating;
            // The flag is set and the event fired before the toolbar is moved. Listeners therefore
            // see the new state while the toolbar is still in its old place.
            floating = a;

            firePropertyChange(FLOATING, prev, a);
            
            setDisplayingButtons(false);
            resetPreferredSize();
            if (a) {
               if (location != null) {
                   // && binds tighter than ||. The container is taken from the given holder when
                   // the toolbar has no holder of its own and a holder was passed, or whenever no
                   // container has been found yet.
                   if (getToolBarHolder() == null && holder != null 
                   		|| toolBarContainer == null) {
                            toolBarContainer = PComponentUtils.getTopLevelAncestor(holder);
                   }

                   moveToFrame(location, holder);
               } else {
                    // Without a location, the dialog opens at the toolbar's current position,
                    // converted to screen coordinates.
                    Point eventPoint = new Point(this.getX(), this.getY());
                    PGUIUtilities.convertPointToScreen(eventPoint, this);
                    
                    moveToFrame(eventPoint, holder);
               }
            } else {
            	ToolBarDialog dialog = getToolBarDialog();
            	if (isDialogResizable()) {
            		// The dialog size is remembered so the next float restores it. moveToFrame
            		// uses it only while the dialog is resizable.
            		floatingSize = dialog.getContentPane().getSize();
            	}
            	
                if (holder != null) {
                    if (location != null) {
                        PGUIUtilities.convertPointFromScreen(location, holder);
                        this.setLocation(location);
                    }
                    
                    holder.addToolBar(this);
                    
                    if (dialog.isVisible()){
                    	dialog.setVisible(false);
                    }
                } else {
                    // No holder was given, so the toolbar docks back into the holder that
                    // moveToFrame handed to the dialog.
                    PToolBarHolder tHolder = dialog.getToolBarHolder();
                    if (location != null) {
                        PGUIUtilities.convertPointFromScreen(location, tHolder);
                        this.setLocation(location);
                    }
                    tHolder.addToolBar(this);
                    
                    dialog.setVisible(false);
                }
            }
        }
    }
    
    /**
     * Sets allowance for this toolbar to be horizontal.
     * @param a True if toolbar may be horizontal, 
     * false otherwise.
     */
    public void setHorizontalAllowed(boolean a) {
        if (a != horizontalAllowed) {
            boolean prev = horizontalAllowed;
            horizontalAllowed = a;
            firePropertyChange(HORIZONTAL_ALLOWED, prev, horizontalAllowed);
        }
    }

    /**
     * Sets whether this toolbar always holds its place as thick as its biggest component is.
     * @param a The new justified state.
     */
    public void setJustified(boolean a) {
        if (a != justified) {
            boolean prev = this.justified;
            this.justified = a;

            firePropertyChange(JUSTIFIED, prev, a);
            
            if (!a) {
                resetPreferredSize();
            }
            contentP.revalidate();
            contentP.repaint();
            revalidate();
            repaint();
        }
    }

    /**
     * Sets a line to be the one which the toolbar belongs.
     * @param v The new line.
     * @see #getLine()
     */
    public void setLine(int v) {
        int prev = this.line;
        line = v;

        firePropertyChange(LINE, prev, line);
    }

    /**
     * Sets toolbar mouse border when mouse entered.
     * @param a The border to be set.
     */
    public void setMouseEnteredBorder(Border a) {
        Border prev = this.mouseEnteredBorder;
        mouseEnteredBorder = a;
        firePropertyChange(MOUSE_ENTERED_BORDER, prev, a);
    }

    /**
     * Sets toolbar border when mouse exited.
     * @param a The border to be set.
     */
    public void setMouseExitedBorder(Border a) {
        Border prev = this.mouseExitedBorder;
        mouseExitedBorder = a;
        firePropertyChange(MOUSE_EXITED_BORDER, prev, a);
    }

    /**
     * Sets toolbar pressed border when the button is pressed.
     * @param a The border to be set.
     */
    public void setMousePressedBorder(Border a) {
        Border prev = this.mousePressedBorder;
        mousePressedBorder = a;
        firePropertyChange(MOUSE_PRESSED_BORDER, prev, a);
    }
    
    /**
     * Sets new visible state for move button.
     * @param b The visible state for move button.
     */
    public void setMoveButtonVisible(boolean b) {
        boolean prev = moveButVisible;
    	moveButVisible = b;
    	moveButton.setVisible(b);
        firePropertyChange(MOVE_BUTTON_VISIBLE, prev, b);
    }
    
    /**
     * Sets orientation of toolbar (0 for horizontal, any other value for vertical).
     * @param a The new orientation.
     */
    public void setOrientation(int a) {
        if (a != orientation) {
	        int b = orientation;
	        orientation = a;

            boolean hor = (a == 0);
	        firePropertyChange(ORIENTATION, b, orientation);

            // west/east arrows when horizontal, north/south when vertical
            leftScroll.setDirection(hor ? 7 : 1);
            rightScroll.setDirection(hor ? 3 : 5);
            
	        // The length is recomputed along the new axis.
	        resetPreferredSize();
        }
    }
    
    /**
     * Sets whether resizing affects PToolBarHolder.
     * @param b True if resizing should affect its toolbar holder, 
     * false otherwise.
     */
    public void setResizable(boolean b) {
        boolean prev = resizable;
        resizable = b;
        
        if (prev != b) {
    	    firePropertyChange(RESIZABLE, prev, b);
        }
    }
    
    /**
     * Sets whether this toolbar is allowed to be rolled up.
     * @param b Rollable flag.
     */
    public void setRollable(boolean b) {
    	if (rollable == b) {
    		return;
    	}

        boolean prev = rollable;
    	
    	// Disabling rolling unrolls the toolbar first, while it is still rollable.
    	if (!b) {
    	    setRolledUp(false);
    	}
    	rollable = b;
    	
    	firePropertyChange(ROLLABLE, prev, b);
    }
    
    /**
     * Sets whether this toolbar should be rolled up.
     * @param b Rolled up flag.
     */
    public void setRolledUp(boolean b) {
    	// The call is ignored when the state is unchanged or the toolbar is not rollable.
    	if (rolledUp == b || !isRollable()) {
    		return;
    	}
		
	    boolean prev = rolledUp;
        rolledUp = b;
        
        // Unrolling hides the scroll buttons, and recomputes the length unless the toolbar is
        // justified.
        if (!b) {           
            setDisplayingButtons(false);
            if (!justified) {
                resetPreferredSize();
            }
        }
        
        firePropertyChange(ROLLED_UP, prev, b);
        
        contentP.revalidate();
        contentP.repaint();
        revalidate();
        repaint();
    }
    
    /**
     * Sets the rolled vector.
     * @param currentRolledVector The rolled vector.
     */
    public void setRolledVector(Vector currentRolledVector) {
    	this.rolledVector = currentRolledVector;
    }
    
    /**
     * Sets the holder of this toolbar and passes it to the move button.
     * @param a The holder or null.
     * @see #setFloating(boolean, Point, PToolBarHolder)
     */
    public void setToolBarHolder(PToolBarHolder a) {
        PToolBarHolder prev = this.toolBarHolder;
        toolBarHolder = a;
        firePropertyChange(TOOL_BAR_HOLDER, prev, a);
        // The move button always follows the toolbar's current holder, including null.
        moveButton.setToolBarHolder(a);
    }

    /**
     * Sets allowance for this toolbar to be vertical.
     * @param a True if toolbar may be vertical,
     * false otherwise.
     */
    public void setVerticalAllowed(boolean a) {
        if (a != verticalAllowed) {
            boolean prev = verticalAllowed;
            verticalAllowed = a;
            firePropertyChange(VERTICAL_ALLOWED, prev, verticalAllowed);
        }
    }

    /**
     * Sets vertically justified flag. 
     * @param a True if toolbar should fill vertically the space of the toolbar holder, 
     * false otherwise.
     */
    public void setVerticallyJustified(boolean a) {
        if (a != verticallyJustified) {
            boolean prev = verticallyJustified;
            verticallyJustified = a;
            firePropertyChange(VERTICALLY_JUSTIFIED, prev, verticallyJustified);
            
            revalidate();
            repaint();
        }
    }

    /**
     * Sets the visibility of the toolbar; if it is floating, its dialog is shown or hidden as well.
     * @param b The visibility state.
     */
    public void setVisible(boolean b) {
        super.setVisible(b);
        
    	// A floating toolbar lives in its dialog, so the dialog is shown or hidden along with it.
    	if (isFloating()) {
        	if (!b) {
	           	if (toolBarDialog != null && toolBarDialog.isVisible()) {
	            	toolBarDialog.setVisible(false);
	           	}
        	} else {
        		if (toolBarDialog != null && ! toolBarDialog.isVisible()) {
                	Dimension s = this.getSize();
        	        // This is the same rule as in addImpl: the pane is fixed to the current size
        	        // only for a resizable dialog with a non-empty size.
        	        if (!(s.width == 0 || s.height == 0) && isDialogResizable()) {
        				((PPanel)toolBarDialog.getContentPane()).setPreferredSize(s);
        			} else {
        				((PPanel)toolBarDialog.getContentPane()).setPreferredSize(null);
        			}
        			
        	        toolBarDialog.pack();
        	        toolBarDialog.setVisible(true);
        		}
        	}
        }
    	
    	// Only becoming visible triggers a new size computation.
    	if (b) {
	    	resetPreferredSize();
	        
	    	revalidate();
	    	repaint();
    	}
    }

    /**
     * Updates the UI and prepares the buttons of the content panel.
     */
    public void updateUI() {
        super.updateUI();
        // contentP is null until the constructor creates it, so a call made before then prepares
        // no buttons.
        if (contentP != null) {
	        // The tree lock is held so the child count cannot change while the loop runs.
	        synchronized (contentP.getTreeLock()) {
		        for (int i = 0; i < contentP.getComponentCount(); i++) {
		            Component cc = contentP.getComponent(i);

		            if (isCustomBorderUsed() && cc instanceof PButton) {
		        		prepareButton((PButton) cc);
		        	}
		        }
	        
		        // A justified toolbar keeps its size and is not resized to its preferred length.
		        if (!isJustified()) {
			    	resetPreferredSize();
			    }
            }
        }
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
        if(ui != null && getUIKey().equals(uiKey))
            ui.installUI(this);
    }
    
    public static class ContainerPanel extends PPanel implements Scrollable {
    	/**
    	 * owner is fixed at construction, while tb is looked up lazily from the client property.
    	 */
    	private final PToolBar owner;

		public ContainerPanel(PToolBar owner) {
			this.owner = owner;
		}
		
		/**
		 * Returns the default block increment to be used when paging.
		 * @param visibleRect The currently visible rect.
		 * @param orientation The orientation.
		 * @param direction The direction.
		 * @return The block increment for scrolling mouse wheel;
		 */
		public int getScrollableBlockIncrement(Rectangle visibleRect,
		        int orientation, int direction) {
			// The block step is a fixed 5 regardless of orientation or direction.
			return 5;
		}
		
		PToolBar tb;
		
		/**
		 * Tells whether the panel should fit the viewport height: 
		 * true for a horizontal toolbar or a justified one.
		 * @return True if the panel fits the height, 
		 * false otherwise.
		 */
		public boolean getScrollableFitsHeight(int orientation) {
            if (tb == null) {
                tb = (PToolBar)this.getClientProperty(TOOLBAR_PROPERTY);
            }
            
            // The panel fits the viewport height for a horizontal toolbar, and for a vertical one
            // only when it is justified.
            boolean f = tb != null && tb.getOrientation() == HORIZONTAL;
			return f || (tb != null && !f && tb.isJustified());
		}
		
		/**
		 * Tells whether the panel should fit the viewport width. It does not for a 
		 * horizontal, resizable, not justified, docked toolbar, nor for a floating toolbar
		 * which shows its scroll buttons.
		 * @return True if the panel fits the width, 
		 * false otherwise.
		 */
		public boolean getScrollableFitsWidth(int orientation) {
            if (tb == null) {
                tb = (PToolBar) this.getClientProperty(TOOLBAR_PROPERTY);
            }

            // The panel is wider than the viewport, so it scrolls, only in two cases. The first is
            // a horizontal, resizable, unjustified docked toolbar. The second is a floating
            // toolbar whose left scroll button is visible. Without a toolbar the panel always
            // fits.
            return tb == null || 
                (((tb.getOrientation() == HORIZONTAL && tb.isResizable() && 
                !tb.isJustified() && !tb.isFloating()) || ((tb.isFloating() && owner.leftScroll.isVisible())))
                    ? false : true);
		}
		
		/**
		 * Returns the PreferredSize of this panel.
		 * @return The preferred size of this panel.
		 */
		public Dimension getScrollableSize() {
			return getPreferredSize();
		}
		
		/**
		 * Returns the default unit increment to be used when scrolling.
		 * @param visibleRect The currently visible rect.
		 * @param orientation The orientation.
		 * @param direction The direction.
		 * @return The unit increment for scrolling mouse wheel;
		 */
		public int getScrollableUnitIncrement(Rectangle visibleRect,
		        int orientation, int direction) {
			// The unit step is the same fixed 5 as the block step.
			return 5;
		}
    }
}
