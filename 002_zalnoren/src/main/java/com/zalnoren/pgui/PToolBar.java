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
 * A component, that can contain action components (for example buttons). It can
 * be dragged in its parent, and even can be floated in a separate window.</P>
 * <P>
 * It works both in vertical and horizontal orientation.</P>
 * <P>
 * Components added to this container are placed on an inner panel; ToolBarSeparator
 * instances can be used to separate them.</P>
 * <P>
 * By default, the tool bar is floatable and has a visible move button,
 * which can be hidden by setMoveButtonVisible method.
 * </P>
 *
 * @pdOid cffba414-3c06-47b7-a1e5-1196b93ffcb3
 */
public class PToolBar extends PPanel implements MouseListener, ContainerListener, ComponentListener {
	/**
	 * The toolbar holder that holds this toolbar.
	 *
	 * @pdOid ebce7122-9e2b-4494-b9f7-38069e58cc8b
	 */
	protected com.zalnoren.pgui.PToolBarHolder toolBarHolder;

	/**
	 * Holds what is the line number, where the toolbar is located.
	 *
	 * @pdOid 28edf7cc-37ca-432c-9cec-90396deec57d
	 */
	protected int line;

	/**
	 * Holds the information if the toolbar could be floated in a separate
	 * monitor's window.
	 *
	 * @pdOid 6cc5efdc-1e48-4001-b465-7c2ffab3ede5
	 */
	protected boolean floatable;

	/**
	 * The button used to move the toolbar.
	 *
	 * @pdOid 3f84568a-653a-4e4a-8b81-8d80385d696a
	 */
	protected ToolBarMoveButton moveButton;

	/**
	 * Holds the information if the toolbar is positioned horizontally or vertically.
	 *
	 * @pdOid a798a295-3fee-45ab-b984-a16e1372c585
	 */
	protected int orientation;

	/**
	 * Holds the information of the container the toolbar is located in.
	 *
	 * @pdOid 442c2e45-022f-4c56-8edb-79cb1cc706bf
	 */
	protected java.awt.Container toolBarContainer;

	/**
	 * Holds the information if the toolbar can be positioned horizontally.
	 *
	 * @pdOid 6a4df6d9-b899-4d1a-8778-1eea4b69db9b
	 */
	protected boolean horizontalAllowed;

	/**
	 * Holds the information if the toolbar can be positioned vertically.
	 *
	 * @pdOid e3bdb3dd-ca88-41c0-8292-e07dbff43474
	 */
	protected boolean verticalAllowed;

	private com.zalnoren.pgui.toolbar.ToolBarDialog toolBarDialog;

    /**
     * A subclass of PPanel that implements the Scrollable interface.
     * Whether the panel fits the viewport width and height depends
     * on the toolbar orientation.
     *
     * @pdOid 7925ecf1-a599-4325-bae0-efaf54c34f70
     */
    public static class ContainerPanel extends PPanel implements Scrollable {
        private com.zalnoren.pgui.PToolBar owner;
        com.zalnoren.pgui.PToolBar toolBar;

        /**
         * @param owner the toolbar that shows its buttons on the container panel.
         *
         * @pdGenerated default constructor
         */
        public ContainerPanel( com.zalnoren.pgui.PToolBar owner ) {
            // The owner is kept so the scroll buttons can be reached even before the client
            // property is looked up.
            this.owner = owner;
        }

        /**
         * Returns the prefered size of the viewport if this component is
         * displayed in a viewport.
         *
         * @return Return value of getPreferredSize().
         *
         * @pdOid bc778de9-3342-4cc2-937c-63a08785c30f
         */
        public Dimension getScrollableSize() {
            // The viewport uses the panel's preferred size as is.
            return getPreferredSize();
        }

        /**
         * Return 5 as block increment independly of the orientation.
         *
         * @param visibleRect Arguments are not used.
         * @param orientation Arguments are not used.
         * @param direction Arguments are not used.
         * @return 5
         *
         * @pdOid 3181eb69-8448-48c3-9fb4-f3a7b6b2d37d
         */
        public int getScrollableBlockIncrement( Rectangle visibleRect, int orientation, int direction ) {
            // A fixed 5 for every rectangle, orientation and direction.
            return 5;
        }

        /**
         * Return 5 as unit increment independly of the orientation.
         *
         * @param visibleRect Arguments are not used.
         * @param orientation Arguments are not used.
         * @param direction Arguments are not used.
         * @return 5
         *
         * @pdOid 6358d71c-5394-4998-950a-443daad0edeb
         */
        public int getScrollableUnitIncrement( Rectangle visibleRect, int orientation, int direction ) {
            // A fixed 5 for every rectangle, orientation and direction.
            return 5;
        }

        /**
         * @param width Arguments are not used.
         * @return FALSE if the toolbar is horizontal, resizable, not justified and
         *           not floating, or if it is floating and shows its scroll buttons.
         *           TRUE otherwise.
         *
         * @pdOid 7a0a0689-5483-4bc4-b8fd-a0b8e261227f
         */
        public boolean getScrollableFitsWidth( int width ) {
            // The toolbar is read lazily from the client property the owner stored in its
            // constructor. Once it is found, it is cached in this field.
            if( toolBar == null ) {
                toolBar = ( com.zalnoren.pgui.PToolBar )getClientProperty( TOOLBAR_PROPERTY );
            }

            // Horizontal resizable docked toolbar, or floating toolbar showing
            // the scroll buttons: let the content be wider than the viewport.
            if( toolBar != null &&
                ( ( toolBar.getOrientation() == 0 &&
                    toolBar.isResizable() &&
                    !toolBar.isJustified() &&
                    !toolBar.isFloating() )
                  ||
                  ( toolBar.isFloating() &&
                    owner.leftScroll.isVisible() ) ) ) {
                return false;
            }
            else {
                return true;
            }
        }

        /**
         * @param height Arguments are not used.
         * @return TRUE if the orientation is horizontal, or if it is vertical
         *           and the toolbar is justified. FALSE otherwise.
         *
         * @pdOid 4b2c6ebb-e4ca-431d-b2ba-4c1f0f9e56bb
         */
        public boolean getScrollableFitsHeight( int height ) {
            // Uses the same lazy lookup as getScrollableFitsWidth.
            if( toolBar == null ) {
                toolBar = ( com.zalnoren.pgui.PToolBar )getClientProperty( TOOLBAR_PROPERTY );
            }

            // A missing toolbar is not treated as horizontal.
            boolean horizontal = ( ( toolBar != null ) &&
                                   ( toolBar.getOrientation() == 0 ) );

            // A vertical, non-justified toolbar may grow taller than the viewport. A missing
            // toolbar counts as vertical here.
            if( !horizontal && ( toolBar == null || !toolBar.isJustified() ) ) {
                return false;
            }
            else {
                return true;
            }
        }
    }

	/**
	 * Holds the information if the toolbar is floated in a separate monitor's window.
	 *
	 * @pdOid 190d673d-6d1b-4fb5-acfb-ac2b2c9a38be
	 */
	protected boolean floating = false;

	/**
	 * Holds the information if additional buttons borders (one for mousePressed,
	 * another for mouseEntered, etc) are used.
	 *
	 * @pdOid 0e236227-c8ce-48ad-9344-d8aed785e8ee
	 */
	protected boolean customBorderUsed = true;

	/**
	 * Holds the information if the toolbar is justified (all components takes the
	 * same width or height depending on the orientation).
	 *
	 * @pdOid dc158444-8e8d-4cf9-8fca-72f8142aa973
	 */
	protected boolean justified = false;

	/**
	 * May hold one popup menu, that will be visible after a click on move button are performed.
	 *
	 * @pdOid 590814fb-a3ab-4c19-ad82-6af7ca49403a
	 */
	protected com.zalnoren.pgui.PPopupMenu buttonPopup;

	/**
	 * Holds the border that will be set for each button, when its mouse is entered
	 * (mouse rolls over)
	 *
	 * @pdOid 9092a19d-514f-4d27-9955-ff037711d9a0
	 */
	protected com.zalnoren.pgui.border.Border mouseEnteredBorder;

	/**
	 * Holds the border that will be set for each button, when its mouse is exited
	 *
	 * @pdOid 18eef79c-6534-4563-80cd-d23740a68e09
	 */
	protected com.zalnoren.pgui.border.Border mouseExitedBorder;

	/**
	 * Holds the border that will be set for each pressed button.
	 *
	 * @pdOid 0328ac99-64d1-4498-84d6-a15f3cf3c5c0
	 */
	protected com.zalnoren.pgui.border.Border mousePressedBorder;

	/**
	 * Holds the information if the toolbar is in rolled or normal state.
	 *
	 * @pdOid abc42f85-afca-4059-88d5-d95159d31cbd
	 */
	protected boolean rolledUp = false;

	/**
	 * Holds the information if the toolbar can be rolled up.
	 *
	 * @pdOid 6f0f0df9-9232-4e4b-8c59-49aef71585c7
	 */
	protected boolean rollable = true;

	/**
	 * Holds the information if the toolbar can be resized, when it is floating.
	 *
	 * @pdOid be55b642-3432-4f64-b54e-f1ebd610c92c
	 */
	protected boolean dialogResizable = false;

	/**
	 * Holds the information if the toolbar is vertically justified (all components takes the
	 * same height).
	 *
	 * @pdOid d1331edb-d8ff-4a1f-aab3-7b7c71a71af5
	 */
	protected boolean verticallyJustified = false;

	/**
	 * Holds the handles associated with this toolbar.
	 *
	 * @pdOid 207cba9d-36a6-4c18-9f83-4ef513dbcdc9$
	 */
	protected Vector parentHolders;

	private static final String uiKey = "ToolBarUI";

	/**
	 * Property indicating weather the toolbar can be floating in a separate window
	 * or if it is fixed into the toolbar holder.
	 */
	public static final String FLOATABLE = "floatable";

	/**
	 * Property indicating weather the toolbar is floating in a separate window.
	 */
	public static final String FLOATING = "floating";

	/**
	 * Property indicating weather the toolbar maximizes the component's width or height to
	 * have them all the same.
	 */
	public static final String JUSTIFIED = "justified";

	/**
	 * Property indicating the orientation of the toolbar.
	 */
	public static final String ORIENTATION = "orientation";

	/**
	 * Property indicating weather the toolbar can be oriented horizontally.
	 */
	public static final String HORIZONTAL_ALLOWED = "horizontalAllowed";

	/**
	 * Property indicating weather the toolbar can be oriented vertically.
	 */
	public static final String VERTICAL_ALLOWED = "verticalAllowed";

	/**
	 * Property indicating weather custom border (one for mousePressed,
	 * another for mouseEntered, etc) are used for buttons.
	 */
	public static final String CUSTOM_BORDER_USED = "customBorderUsed";

	/**
	 * Property indicating what popup menu will be visible after a click on the move button.
	 */
	public static final String BUTTON_POPUP = "buttonPopup";

	/**
	 * Property indicating weather the toolbar can be rolled up or rolled down.
	 */
	public static final String ROLLABLE = "rollable";

	/**
	 * Property indicating weather the toolbar is in a rolled or unrolled state.
	 */
	public static final String ROLLED_UP = "rolledUp";

	/**
	 * Property indicating weather the toolbar dialog can be resized.
	 * Can be applied only in floating toolbar.
	 */
	public static final String DIALOG_RESIZABLE = "dialogResizable";

	/**
	 * Property indicating the line of the toobar in the toolbar holder.
	 */
	public static final String LINE = "line";

	/**
	 * Property indicating what border will be set for buttons when they are mouse-entered (rolled).
	 */
	public static final String MOUSE_ENTERED_BORDER = "mouseEnteredBorder";

	/**
	 * Property indicating what border will be set for buttons when they are mouse-exited (rolled out).
	 */
	public static final String MOUSE_EXITED_BORDER = "mouseExitedBorder";

	/**
	 * Property indicating what border will be set for buttons when they are pressed.
	 */
	public static final String MOUSE_PRESSED_BORDER = "mousePressedBorder";

	/**
	 * Property indicating the toolbar holder that holds this toolbar.
	 */
	public static final String TOOL_BAR_HOLDER = "toolBarHolder";

	/**
	 * Property indicating weather the toolbar maximizes the component's height to
	 * have them all the same.
	 */
	public static final String VERTICALLY_JUSTIFIED = "verticallyJustified";

	/**
	 * Client property key under which the container panel stores its toolbar.
	 */
	public static final String TOOLBAR_PROPERTY = "TOOLBAR_PROPERTY";

	/**
	 * Property indicating if the toolbar is resizable.
	 */
	public static final String RESIZABLE = "resizable";

	/**
	 * Property indicating if the move button is visible.
	 */
	public static final String MOVE_BUTTON_VISIBLE = "moveButtonVisible";

	/**
	 * Button used for scrolling to the left if the toolbar is not large enough.
	 */
	protected com.zalnoren.pgui.PArrowButton leftScroll;

	/**
	 * Button used for scrolling to the right if the toolbar is not large enough.
	 */
	protected com.zalnoren.pgui.PArrowButton rightScroll;

	/**
	 * Viewport showing the container panel.
	 */
	protected com.zalnoren.pgui.PViewport container;

	/**
	 * Container for the buttons.
	 */
	protected ContainerPanel contentP;

	/**
	 * Holds the information weather the toolbar is resizable.
	 */
	protected boolean resizable = false;

	/**
	 * Holds the information weather the move button is visible.
	 */
	protected boolean moveButVisible = true;

	/**
	 * Used to store the float toolbar size
	 */
	protected Dimension floatingSize;

	/**
	 * @param rolledVector the hidden tool bars of the conteiner button.
	 *
	 * @pdGenerated default setter
	 */
	public void setRolledVector( Vector rolledVector ) {
		// The vector is stored as given.
		this.rolledVector = rolledVector;
	}

	/**
	 * Return the rolled vector.
	 *
	 * @return the rolled vector.
	 *
	 * @pdGenerated default getter
	 */
	public Vector getRolledVector() {
		// The field is returned as is.
		return rolledVector;
	}

	protected Vector rolledVector;

    /**
     * Returns the string UI's descriptor that is used for the toolbar.
     *
     * @return The string responsible for the UI delegated class.
     *
     * @pdOid e120b9bf-e537-4498-9983-3c6a9714abd1
     */
    public String getUIKey() {
        // Subclasses may override this to use another UI key.
        return uiKey;
    }

	/**
	 * Return weather the toolbar is rolled.
	 *
	 * @return Weather the toolbar is rolled.
	 *
	 * @pdOid 46977c99-f6d4-4a84-ae6a-f1f612320b48
	 */
	public boolean isRolledUp(){
		// This is the stored flag only; it changes only through setRolledUp.
		return rolledUp;
	}

	/**
	 * The toolbar itself does not take the focus.
	 */
	public boolean isFocusTraversable() {
		// Focus goes to the toolbar's children, never to the toolbar itself.
		return false;
	}

	/**
	 * Set the visiblity property of the move button.
	 *
	 * @param v whether the button should be visible.
	 */
	public void setMoveButtonVisible( boolean v ) {
		boolean old = moveButVisible;
		moveButVisible = v;
		// The move button must already exist; the event fires even when the value is unchanged.
		moveButton.setVisible( v );
		// The event fires after the move button has changed.
		firePropertyChange( MOVE_BUTTON_VISIBLE,
				old,
				v );
	}

	/**
	 * @return is the move button visible.
	 *
	 * @pdGenerated default getter
	 */
	public boolean isMoveButtonVisible() {
		return moveButVisible;
	}

	/**
	 * Set the resizable property.
	 *
	 * @param v whether the toolbar is resizable.
	 *
	 */
	public void setResizable( boolean v ) {
		// The new value is stored before the check.
		boolean old = resizable;
		resizable = v;

		if( old != v ) {
			// The event fires only when the value changes.
			firePropertyChange( RESIZABLE,
					old,
					v );

		}
	}

	/**
	 * @return whether the toolbar is resizable
	 *
	 * @pdGenerated default getter
	 */
	public boolean isResizable() {
		// setResizable assigns the field before its check, so this always reflects the last value
		// passed.
		return resizable;
	}

	/**
	 * @param h the holder to add to the collection of the handles associated with
	 * this toolbar.
	 *
	 * @pdGenerated default setter
	 */
	public void addParentHolder( com.zalnoren.pgui.PToolBarHolder h ) {
		// Null and duplicate holders are ignored, so a holder appears at most once.
		if ( h != null && parentHolders.indexOf( h ) == -1 )

			parentHolders.addElement( h );

	}

	/**
	 * @param h the holder to add to the collection of the handles associated with
	 * this toolbar.
	 *
	 */
	public void insertParentHolder( com.zalnoren.pgui.PToolBarHolder h,
	                                int index ) {
		// The index must be below the current size, so this never appends at the end and never
		// inserts into an empty list. Use addParentHolder for that.
		if ( h != null && parentHolders.indexOf( h ) == -1 && index >= 0 && index < parentHolders.size() )

			parentHolders.insertElementAt( h, index );

	}

	/**
	 * @param index the index of the holder to be removed from the collection
	 * holder associated with this toolbar.
	 *
	 * @pdGenerated default setter
	 */
	public void removeParentHolder( int index ) {
		// An out-of-range index is ignored rather than throwing an exception.
		if ( index >= 0 && index < parentHolders.size() ) {
			parentHolders.removeElementAt( index );
		}
	}

	/**
	 * @param h the handle to be removed.
	 */
	public void removeParentHolder( com.zalnoren.pgui.PToolBarHolder h ) {
		// Removing a null holder does nothing.
		if ( h != null )
			parentHolders.removeElement( h );
	}

	/**
	 * Removes all of the parent holders that this toolbar is associated with.
	 */
	public void removeAllParentHolders() {
		// After this, getParentHolders returns an empty enumeration.
		parentHolders.
				removeAllElements();
	}

	/**
	 * @return the enumeration of all parent holders.
	 *
	 */
	public java.util.Enumeration getParentHolders() {
		return parentHolders.elements();
	}

	/**
	 * @return the index of the gived parent holder.
	 */
	public int getParentHolderIndex( com.zalnoren.pgui.PToolBarHolder h ) {
		// -1 means not found, matching Vector.indexOf.
		int index = -1;

		// A null or unknown holder gives -1.
		if ( h != null )
			index = parentHolders.indexOf( h );

		return index;
	}

	/**
	 * @return the parent holder at gived index.
	 */
	public com.zalnoren.pgui.PToolBarHolder getParentHolderAt( int index ) {
		// null is returned for any index outside 0 to size minus 1.
		com.zalnoren.pgui.PToolBarHolder h = null;
		// An index out of range gives null.
		if ( index >= 0 && index < parentHolders.size() )
			h = ( com.zalnoren.pgui.PToolBarHolder )parentHolders.elementAt( index );

		return h;
	}

	/**
	 * Sets this toolbar rolled up (to be shown like a rectangle containing
	 * a single button with a rolled up button) or rolled down (to be shown like a normal,
	 * when a rolled up button are clicked).
	 *
	 * @param r if TRUE - the toolbar is rolled up;
	 *          if FALSE - the toolbar is rolled down.
	 */
	public void setRolledUp( boolean r ) {
		// This does nothing when the state is unchanged or the toolbar is not rollable.
		if ( rolledUp == r || !isRollable() )
			return;

		boolean old = rolledUp;

		rolledUp = r;

		// On unroll, the scroll buttons are hidden. A non-justified toolbar is then resized to its
		// full content.
		if ( rolledUp == false ) {
			setDisplayingButtons( false );
			if ( !justified )
				resetPreferredSize();
		}

		// The event fires after the new state is in place.
		firePropertyChange( ROLLED_UP, old, r );

		// Both the inner panel and the toolbar are laid out again, since rolling changes what the
		// panel shows and the toolbar's size.
		contentP.revalidate();
		contentP.repaint();

		revalidate();
		repaint();
	}

	/**
	 * @return TRUE if the toolbar can be minimized to rectangle containing single button.
	 *
	 * @pdOid b1e7b44c-02c3-4307-818b-a0420da5024d
	 */
	public boolean isRollable(){
		// setRolledUp checks this before changing state.
		return rollable;
	}

	/**
	 * If TRUE the toolbar can be minimized to rectangle containing single button.
	 *
	 * @pdOid c9a064e6-4ba4-4d2d-a46b-9589f6aca7c5
	 */
	public void setRollable( boolean r ) {
		if ( rollable == r )
			return;
		else {
			boolean old = rollable;
			// Turning rolling off unrolls first, while rollable is still true.
			if ( !r )
				setRolledUp( false );
			rollable = r;
			// The event fires after the unroll request.
			firePropertyChange( ROLLABLE, old, r );
		}
	}


	/**
	 * Set the UI delegate of the toolbar and it's children.
	 * Sets the prepareButton method to each button.
	 *
	 *
	 * @pdOid 11315279-2ab4-4b0c-923b-8b89ae3f34b2
	 */
	public void updateUI() {
		super.updateUI();

        // Guards calls made before the container panel exists.
        if( contentP != null ) {
            // The children are read under the AWT tree lock, so the count and the indexes stay
            // consistent while buttons are prepared.
            synchronized( contentP.getTreeLock() ) {
                Component c = null;

                for( int j = 0; j < contentP.getComponentCount(); j++ ) {
                    c = contentP.getComponent( j );
                    // Buttons get the toolbar's borders and mouse listener again after the UI
                    // delegate is reinstalled, but only while custom borders are on.
                    if( isCustomBorderUsed() && c instanceof com.zalnoren.pgui.PButton ) {
                        prepareButton( ( com.zalnoren.pgui.PButton )c );
                    }
                }
                if( !isJustified() )
                    resetPreferredSize();
            }
        }
	}

	/**
	 * Invoked when a component is added to the container panel.
	 */
	public void componentAdded( ContainerEvent e ) {
		// The inner panel is laid out before the toolbar itself.
		contentP.revalidate();
		contentP.repaint();

		// A justified layout needs the tree validated at once so that all components get the same
		// size.
		if ( isJustified() )
			validateTree();

		revalidate();
		repaint();
	}

	/*****************************************************************************************/
	// ContainerListener handler
	/*****************************************************************************************/
	/**
	 * Invoked when a component is removed from the container panel.
	 */
	public void componentRemoved( ContainerEvent e ) {
		// Removing a component shrinks the toolbar only while the scroll buttons are hidden. While
		// scrolling, the size stays fixed.
		if ( !isDisplayingButtons() ) {
			resetPreferredSize();
			invalidate();
		}
		// validateTree runs whether or not the size was reset.
		validateTree();

		contentP.revalidate();
		contentP.repaint();

		// A floating toolbar repacks its dialog to the smaller content. A docked one clears the
		// dragging state of its line in the holder.
		if ( isFloating() ) {
			toolBarDialog.pack();
		}
		else {
			if ( toolBarHolder != null ) {
				// The line is looked up by this toolbar in its holder.
				com.zalnoren.pgui.toolbar.ToolBarLine line = toolBarHolder.getToolBarLine( this );
				if ( line != null )
					line.setDragging( false );
			}

			revalidate();
			repaint();
		}
	}

	/**
	 * @pdOid b2c08935-b9cb-4d9a-8cc3-f7867d741632
	 */
	public PToolBar() {
		// Defaults to an empty name and a floatable toolbar.
		this( "", true );
	}

	/**
	 * @param name the name of the toolbar, which will appear on its title bar after it is floated.
	 *
	 * @pdOid 6d751290-f489-417f-8612-9813a2abafa1
	 */
	public PToolBar( String name ) {
		// Defaults to a floatable toolbar.
		this( name, true );
	}

	/**
	 * PToolBar is a container, which holds various components. Generally used to hold buttons,
	 * but can contain any kind of components.
	 *
	 * <P>
	 * It can be floated in separate windows by setting its floatable property to TRUE. The
	 * default toolbar orientation is horizontal.
	 *
	 * @param	name	the name of the toolbar which will appear on its
	 *                      title bar after the toolbar is floated.
	 * @param	f	whether the toolbar can be floated.
	 *
	 * @pdOid 967607d5-29e7-4fb2-91af-6fa0de67dcd2
	 */
	public PToolBar( String name,
	                 boolean f ) {
		// The fields below are set after the superclass constructor has run.
		super();
		toolBarHolder = null;
		// -1 means the toolbar is not on any line yet.
		line = -1;
		toolBarContainer = null;
		horizontalAllowed = true;
		verticalAllowed = true;

		floatable = f;

		// Starts empty; holders are added only through the methods above.
		parentHolders = new Vector();

		// The name becomes the floating dialog's title when the dialog is created.
		setName( name );

		// horizontal
		orientation = 0;

		// The move button is created before setMoveButtonVisible, which calls
		// moveButton.setVisible without a null check.
		moveButton = new com.zalnoren.pgui.toolbar.ToolBarMoveButton( this );
		setMoveButtonVisible( moveButVisible );

		// Both scroll buttons start hidden. They are shown only when the content does not fit.
		leftScroll = new com.zalnoren.pgui.PArrowButton( 7 );
		rightScroll = new com.zalnoren.pgui.PArrowButton( 3 );

		// Both scroll buttons start hidden.
		leftScroll.setVisible( false );
		rightScroll.setVisible( false );

		// The toolbar listens to the scroll buttons so that hiding them triggers componentHidden.
		leftScroll.addComponentListener( this );
		rightScroll.addComponentListener( this );

		// The viewport shows the container panel and clips it when the content is larger.
		container = new com.zalnoren.pgui.PViewport();

		contentP = new ContainerPanel( this );

		// The container panel finds its toolbar through this property in its Scrollable methods.
		contentP.putClientProperty( TOOLBAR_PROPERTY,
				this );

		// The layout is bound to the container panel it arranges.
		contentP.setLayout( new com.zalnoren.pgui.toolbar.ToolBarComponentLayout( contentP ) );

		// Adding or removing content fires componentAdded and componentRemoved on this toolbar.
		contentP.addContainerListener( this );
		container.setView( contentP );

		// The viewport is laid out once its view is set.
		container.revalidate();
		// All five parts must be assigned to their fields before these add calls. addImpl tells
		// toolbar parts from content by comparing against those fields, so a part added while its
		// field was still null would be routed into the container panel.
		add( moveButton );
		add( leftScroll );
		add( container );
		add( rightScroll );

		// By now contentP exists, so this pass over its children actually runs. Before the
		// constructor assigned contentP, updateUI skips the loop.
		updateUI();
	}

	/**
	 * Resizes and moves of the scroll buttons need no action.
	 */
	public void componentResized( ComponentEvent e ) {}

	public void componentMoved( ComponentEvent e ) {}

	/**
	 * Showing the scroll buttons needs no action here.
	 */
	public void componentShown( ComponentEvent e ) {
	}

	/**
	 * This listens only to the two scroll buttons. When one is hidden, the toolbar returns to its
	 * preferred size.
	 */
	public void componentHidden( ComponentEvent e ) {
		resetPreferredSize();

		validateTree();

		if ( isFloating() && isDialogResizable() ) {
			revalidate();
			repaint();
		}
	}

	/**
	 * Note that the size of this separator cannot be matched correctly to the size of the
	 * toolbar until it has been added.
	 * This separator is specially made to separate two components embraced by the toolbar.
	 * Typical usage:
	 * ...
	 * PToolBar toolBar1 = new PToolBar( "First toolbar", true );
	 * ...
	 * Invoke the appropriate add method, if neccesary.
	 * ...
	 * toolBar1.addSeparator();
	 * ...
	 * toolBar1.add( new PButton( saveAction ) );
	 * toolBar1.setEnabled( false );
	 *
	 * @pdOid 6f1b9d49-799d-4e1f-a0b5-7b00f896fa8d
	 */
	public void addSeparator() {
		// The separator is bound to this toolbar before it is added.
		com.zalnoren.pgui.toolbar.ToolBarSeparator separator = new com.zalnoren.pgui.toolbar.ToolBarSeparator();
		separator.setToolBar( this );
		add( separator );
	}

	/**
	 * Set whether the toolbar's buttons use the custom borders:
	 * mouseEnteredBorder, mouseExitedBorder and mousePressedBorder.
	 * The borders may be customized using the setMouseEnteredBorder,
	 * setMouseExitedBorder and setMousePressedBorder methods correspondingly.
	 * <P>
	 * The custom borders are applied to buttons when they are added and
	 * when the UI is updated.
	 * </P>
	 *
	 * @param c Weather to use the additional borders.
	 *
	 * @pdOid e9d0c610-189d-4c4c-9e9a-db3af372ab68
	 */
	public void setCustomBorderUsed( boolean c ) {
		// Existing buttons are not changed here. The flag is read when buttons are added, on
		// updateUI, and on each mouse event.
		if ( c == customBorderUsed )
			return;
		else {
			boolean old = customBorderUsed;
			customBorderUsed = c;
			// The event fires only on a real change.
			firePropertyChange( CUSTOM_BORDER_USED, old, c );
		}
	}

	/**
	 * Return weather the toolbar has different border (different that it's
	 * button's border, when the mouse over or it's pressed).
	 *
	 * @return Weather the toolbar has different border.
	 *
	 * @pdOid eaa68152-9e8e-4fa9-b912-eab495b510d1
	 */
	public boolean isCustomBorderUsed(){
		return customBorderUsed;
	}

	/**
	 * Set the state of the toolbar to justify or not all components.
	 *
	 * @param j flag indicating weather the components should be justified.
	 *
	 * @pdOid 0f8fd95e-03d6-4c58-bc96-bc247cf4fc96
	 */
	public void setJustified( boolean j ) {
		// Unchanged values return early, so no event fires and nothing is laid out.
		if ( j == justified )
			return;
		else {
			boolean old = justified;

			justified = j;

			// The event fires before the layout changes.
			firePropertyChange( JUSTIFIED, old, justified );

			// The size is reset only when justification is turned off. A justified layout does not
			// follow the content's preferred size.
			if ( !j )
				resetPreferredSize();

			contentP.revalidate();
			contentP.repaint();

			revalidate();
			repaint();
		}
	}

	public void setVerticallyJustified( boolean h ) {
		if ( h == verticallyJustified )
			return;

		else {
			// Unlike setJustified, the size is not reset here.
			boolean oldV = verticallyJustified;
			verticallyJustified = h;
			// The event fires before the layout changes.
			firePropertyChange( VERTICALLY_JUSTIFIED, oldV, h );

			revalidate();
			repaint();
		}
	}

	/**
	 * Return weather the components are justified in the toolbar.
	 *
	 * @return the state of the justified property.
	 *
	 * @pdOid 43fa9330-926f-4f0f-8bb1-a3aa8f29cc75
	 */
	public boolean isJustified(){
		// Read by the container panel and by every size reset.
		return justified;
	}

	/**
	 * Not read by the shown layout code here.
	 */
	public boolean isVerticallyJustified() {
		return verticallyJustified;
	}

	/**
	 * Set the popup menu, which will be showed above the move button, when it is clicked.
	 *
	 * @param b the popup menu to be viewed after a click on the move button.
	 *
	 * @pdOid 1ddf7bf2-5bb2-413c-a92d-44bc1214da60
	 */
	public void setButtonPopup( com.zalnoren.pgui.PPopupMenu b ) {
		if ( b == buttonPopup )
			return;
		else {
			com.zalnoren.pgui.PPopupMenu old = buttonPopup;

			buttonPopup = b;

			// The popup is stored on the move button, which is what shows it.
			moveButton.setButtonPopup( b );

			// The event fires after the move button is updated.
			firePropertyChange( BUTTON_POPUP, old, b );
		}
	}

	/**
	 * Return the button popup menu.
	 *
	 * @return the button popup menu.
	 *
	 * @pdOid 10311d90-13b6-44b2-9a10-105abd47f831
	 */
	public com.zalnoren.pgui.PPopupMenu getButtonPopup(){
		// This may be null when no popup was set.
		return buttonPopup;
	}

	/**
	 * Set a border, which will be set on all components, if the tool bar custom
	 * border property is set to TRUE.
	 *
	 * @param b the border to be set.
	 *
	 * @pdOid 4f994f1d-68fb-46e3-a14b-cd1957664b6c
	 */
	public void setMouseEnteredBorder( com.zalnoren.pgui.border.Border b ) {
		// Entered and exited borders are read from the getters on each mouse event, so new values
		// apply to prepared buttons right away.
		com.zalnoren.pgui.border.Border old = mouseEnteredBorder;

		mouseEnteredBorder = b;

		// The event fires even when the value is unchanged.
		firePropertyChange( MOUSE_ENTERED_BORDER, old, b );
	}

	/**
	 * Return the border to be set on each button, when its mouse is entered (rolls over).
	 *
	 * @return the mouse entered border.
	 *
	 * @pdOid 7584f6b4-723b-4f03-b661-134a2012613a
	 */
	public com.zalnoren.pgui.border.Border getMouseEnteredBorder(){
		return mouseEnteredBorder;
	}

	/**
	 * Set a border, which will be set on all components, if the tool bar custom
	 * border property is set to TRUE.
	 * The default border is: null.
	 *
	 * @param b the border to be set.
	 *
	 * @pdOid b52585c9-db79-45e2-a22b-1501ebc01ae5
	 */
	public void setMouseExitedBorder( com.zalnoren.pgui.border.Border b ) {
		com.zalnoren.pgui.border.Border old = mouseExitedBorder;

		mouseExitedBorder = b;

		// The event fires even when the value is unchanged.
		firePropertyChange( MOUSE_EXITED_BORDER, old, b );
	}

	/**
	 * Return the border to be set on each button, when the mouse is exited (rolled out).
	 *
	 * @return the mouse exited border.
	 *
	 * @pdOid d2579634-c02f-45f8-9f78-1ed018c9d5be
	 */
	public com.zalnoren.pgui.border.Border getMouseExitedBorder(){
		return mouseExitedBorder;
	}

	/**
	 * Set a border, which will be set on all components, if the tool bar custom
	 * border property is set to TRUE.
	 *
	 * @param b the border to be set.
	 *
	 * @pdOid cbb26ddd-34c9-436d-a569-9caeebdaa4ce
	 */
	public void setMousePressedBorder( com.zalnoren.pgui.border.Border b ) {
		com.zalnoren.pgui.border.Border old = mousePressedBorder;

		mousePressedBorder = b;

		// The event fires even when the value is unchanged.
		firePropertyChange( MOUSE_PRESSED_BORDER, old, b );
	}

	/**
	 * Return the border to be set on each button, when the mouse is pressed.
	 *
	 * @return the mouse pressed border.
	 *
	 * @pdOid 3b73fb12-7a84-4fef-b39a-bbb7979c02c7
	 */
	public com.zalnoren.pgui.border.Border getMousePressedBorder(){
		return mousePressedBorder;
	}

	/**
	 * @return the horizontalAllowed
	 *
	 * @pdGenerated default getter
	 */
	public boolean isHorizontalAllowed() {
		// Only stored and reported here; setOrientation does not check it.
		return horizontalAllowed;
	}

	/**
	 * @return the verticalAllowed
	 *
	 * @pdGenerated default getter
	 */
	public boolean isVerticalAllowed() {
		// Only stored and reported here; setOrientation does not check it.
		return verticalAllowed;
	}

	/**
	 * Return the component the index points to.
	 *
	 * @param index The index of the component the user wants to get.
	 *
	 * @return The component, located at given index.
	 */
	public Component getComponentAtIndex( int index ) {
		// null is returned for an index out of range or before the panel exists.
		Component result = null;
		// The index counts only the container panel's components, not the move button, viewport or
		// scroll buttons.
		if( contentP != null ) {
			int nCompons = contentP.getComponentCount();
			if( index >= 0 && index < nCompons ) {
				result = contentP.getComponent( index );
			}
		}
		return result;
	}

	/**
	 * Return the container panel of the toolbar buttons.
	 *
	 * @return the panel.
	 */
	public com.zalnoren.pgui.PPanel getContainerPanel() {
		// This is the same panel that addImpl fills with the toolbar's content.
		return contentP;
	}

	/**
	 * Return the line in the toolbar holder, where this toolbar is displayed.
	 *
	 * @return the line in the toolbar holder, where this toolbar is displayed.
	 *
	 * @pdOid 3504dc7d-c325-4682-80ab-b9dcb3c39eeb
	 */
	public int getLine(){
		// -1 until a holder assigns a line.
		return line;
	}

	/**
	 * Return the position of the toolbar on the line in the toolbar holder, where this toolbar is displayed.
	 *
	 * @return the position of the toolbar on the line in the toolbar holder, where this toolbar is displayed.
	 */
	public int getLocationOnLine() {
		// 0 is returned only if the toolbar sits at 0 on its axis.
		int ret = 0;
		// The coordinate along the toolbar's axis within its parent: x when horizontal, y when
		// vertical.
		if( orientation == 0 ) {
			ret = getX();
		}
		else {
			ret = getY();
		}

		return ret;
	}

	/**
	 * Return the handle, where this toolbar is located.
	 *
	 * @return the handle, where this toolbar is located.
	 *
	 * @pdOid 847db795-04aa-4eb5-b9c5-beed4cd27af3
	 */
	public com.zalnoren.pgui.PToolBarHolder getToolBarHolder(){
		// This is null while floating; moveToFrame clears it when the toolbar leaves its holder.
		return toolBarHolder;
	}

	/**
	 * Return the move button.
	 *
	 * @return the move button of the toolbar.
	 */
	public com.zalnoren.pgui.toolbar.ToolBarMoveButton getMoveButton() {
		// The same instance is used for the whole life of the toolbar.
		return moveButton;
	}

	/**
	 * Return the orientation of this toolbar.
	 *
	 * @return the orientation of this toolbar.
	 *
	 * @pdOid 0cb6d17b-5383-4fda-8470-1ae992387287
	 */
	public int getOrientation(){
		// 0 means horizontal, as the constructor and setOrientation treat it.
		return orientation;
	}

	/**
	 * Return the top level container of this toolbar.
	 *
	 * @return the top level container.
	 *
	 * @pdOid 4702807a-de66-4a00-8cbb-57ad80ce6095
	 */
	public java.awt.Container getTopParent(){
		Container c = null;
		Container parent = this;
		// This walks to the root container. With no parent the toolbar itself is returned, so the
		// result is never null.
		while ( parent != null ) {
			c = parent;
			parent = parent.getParent();
		}
		return c;
	}

	/**
	 * Return weather the toolbar is floatable.
	 *
	 * @return weather the toolbar is floatable.
	 *
	 * @pdOid bdcdab16-6844-4e61-81a4-b17ac0503ccd
	 */
	public boolean isFloatable(){
		// setFloating refuses to float or dock while this is false.
		return floatable;
	}

	/**
	 * Return weather the toolbar is floating in a separate window, it belongs to.
	 *
	 * @return weather the toolbar is floating in a separate window, it belongs to.
	 *
	 * @pdOid 89fbed36-efd7-4c97-90cf-cf1d71d6060c
	 */
	public boolean isFloating(){
		// This is true from the moment setFloating starts moving the toolbar into the dialog.
		return floating;
	}

	/**
	 * Set the resizable property of the toolbar dialog.
	 * It takes effect on the dialog while the toolbar is floating.
	 *
	 * @param d the value for the resizable property.
	 */
	public void setDialogResizable( boolean d ) {
		if( d != dialogResizable ) {
			boolean old = dialogResizable;
			dialogResizable = d;
			// The change reaches the dialog now only if it is visible. Otherwise it applies on the
			// next float through setDialog.
			if( toolBarDialog != null &&
				toolBarDialog.isVisible() ) {

				toolBarDialog.setResizable( dialogResizable );
				// A fixed-size dialog drops the remembered floating size and repacks to the
				// toolbar's preferred size.
				if( !dialogResizable ) {
					resetPreferredSize();
					floatingSize = null;
					toolBarDialog.pack();
				}
			}
			// The event fires after the dialog is updated.
			firePropertyChange( DIALOG_RESIZABLE,
					old,
					d );

		}
	}

	/**
	 * moveToFrame, setDialog and setVisible read this to decide between a fixed size and pack.
	 */
	public boolean isDialogResizable() {
		return dialogResizable;
	}

	/**
	 * Move the toolbar in a separate dialog. The dialog owner depends on the type
	 * of the top level container.
	 *
	 * @param p The new location point.
	 * @param tbh The holder to associate with the dialog if the toolbar has none.
	 *
	 * @pdOid 8fa4eee4-f98e-4458-ab66-6c34c0dfbd90
	 */
	private void moveToFrame( Point p, PToolBarHolder tbh ) {
		// A rolled-up toolbar is unrolled before floating, so the dialog is sized for the full set
		// of buttons.
		if( isRolledUp() ) {
			setRolledUp( false );
		}

		if ( toolBarContainer == null )
			toolBarContainer = com.zalnoren.pgui.PComponentUtils.getTopLevelAncestor( this );

		// Dialog owner choice: a Frame ancestor owns the dialog directly. Another Window is paired
		// with the shared owner frame. Anything else uses the shared owner frame for both.
		if ( toolBarContainer instanceof Frame ) {
			// Frame and window are the same object here.
			setDialog( ( Frame )toolBarContainer,
					( Window )toolBarContainer );
		}
		else {
			if( toolBarContainer instanceof Window ) {
				// The window keeps its own role; only the owner frame is shared.
				setDialog( com.zalnoren.pgui.PGUIUtilities.getSharedOwnerFrame(),
						( Window )toolBarContainer );
			}
			else {

				// With no window ancestor, both roles use the shared owner frame.
				setDialog( com.zalnoren.pgui.PGUIUtilities.getSharedOwnerFrame(),
						com.zalnoren.pgui.PGUIUtilities.getSharedOwnerFrame() );
			}
		}

		// horizontal
		setOrientation( 0 );

		Dimension
				dim;
		// A toolbar on screen keeps its current size. One not yet showing hides its scroll buttons
		// and uses its preferred size, so the dialog does not open with 0 by 0.
		if( isShowing() ) {
			dim = getSize();
		}
		else {
			// Hiding the scroll buttons first gives a preferred size for the full content.
			setDisplayingButtons( false );
			resetPreferredSize();
			dim = getPreferredSize();
		}

		if( isDialogResizable() &&
			floatingSize != null ) {
			// The remembered size wins only for a resizable dialog.
			dim = floatingSize;
		}

		// The dialog records the old holder before the toolbar leaves it. That is how
		// setFloating(false) with a null holder knows where to dock.
		if( getToolBarHolder() != null ) {
			getToolBarDialog().setToolBarHolder( getToolBarHolder() );
			getToolBarHolder().removeToolBar( this );
			setToolBarHolder( null );
		}
		else {
			if( tbh != null ) {
				toolBarDialog.setToolBarHolder( tbh );
			}
		}

		// The toolbar has already left its old holder, so it now has a single parent: the dialog's
		// content pane.
		Container c = toolBarDialog.getContentPane();

		c.add( this,
				BorderLayout.CENTER );

		// The cast requires the dialog's content pane to be a PPanel. A null preferred size makes
		// pack follow the toolbar. A fixed one keeps the resizable dialog at the remembered size.
		if( isDialogResizable() ) {
			( ( PPanel )c ).setPreferredSize( dim );
		}
		else {
			( ( PPanel )c ).setPreferredSize( null );
		}

		// pack runs before the location is set, so the dialog has its final size when it is
		// placed.
		toolBarDialog.pack();
		// The point is in screen coordinates.
		toolBarDialog.setLocation( p );

		// A hidden toolbar floats in a hidden dialog. setVisible(true) shows the dialog later.
		if( isVisible() ) {
			toolBarDialog.setVisible( true );
		}
	}

	/**
	 * This is private; only moveToFrame calls it.
	 */
	private void setDialog( Frame frame,
	                        Window window ) {
		// The dialog is created once and then reused. After that the frame and window arguments
		// have no effect on its owner; only the close operation, layout and resizable flag are
		// reapplied.
		if ( toolBarDialog == null )
			toolBarDialog = new com.zalnoren.pgui.toolbar.ToolBarDialog( this, frame, window, getName() );

		// do nothing on close
		toolBarDialog.setDefaultCloseOperation( 0 );
		// BorderLayout is reset on each setup because moveToFrame adds the toolbar at CENTER.
		toolBarDialog.getContentPane().setLayout( new BorderLayout() );
		// The dialog follows the current dialogResizable value every time it is set up.
		if ( isDialogResizable() ) {
			toolBarDialog.setResizable( true );
		}
		else {
			toolBarDialog.setResizable( false );
		}
	}

	/**
	 * Used to force toolbar to hide or show. Toolbars in a floating state should hide and show using this method.
	 */
	public void setVisible( boolean visible ) {
		super.setVisible( visible );

		if( isFloating() ) {
			if( !visible ) {
				if( toolBarDialog != null &&
					toolBarDialog.isVisible() ) {
					toolBarDialog.setVisible( false );
				}
			}
			else {
				if( toolBarDialog != null &&
					!toolBarDialog.isVisible() ) {
					// A size with a 0 side means the toolbar was never laid out. pack then chooses
					// the size instead of a fixed preferred size.
					Dimension dim = getSize();

					if( dim.width != 0 &&
						dim.height != 0 &&
						isDialogResizable() ) {
						( ( PPanel )toolBarDialog.getContentPane() ).setPreferredSize( dim );
					}
					else {
						( ( PPanel )toolBarDialog.getContentPane() ).setPreferredSize( null );
					}
					toolBarDialog.pack();

					toolBarDialog.setVisible( true );
				}
			}
		}

		// Only showing triggers a size recalculation. Hiding leaves the size as it was.
		if( visible ) {
			resetPreferredSize();
			revalidate();
			repaint();
		}
	}

	/**
	 * This is public and may create the dialog as a side effect.
	 */
	public com.zalnoren.pgui.toolbar.ToolBarDialog getToolBarDialog() {
		// Locals only; the dialog is cached in the field.
		Frame frame = null;
		// Both start as null and are always set by one of the three branches below.
		Window win = null;

		// toolBarContainer is looked up once and then cached. The owner window is picked the same
		// way as in moveToFrame, and the dialog is created only on first call.
		if ( toolBarContainer == null )
			toolBarContainer = com.zalnoren.pgui.PComponentUtils.getTopLevelAncestor( this );

		if ( toolBarContainer instanceof Frame ) {
			frame = ( Frame )toolBarContainer;
			win = ( Window )toolBarContainer;
		}
		else
			if ( toolBarContainer instanceof Window ) {
				frame = com.zalnoren.pgui.PGUIUtilities.getSharedOwnerFrame();
				win = ( Window )toolBarContainer;
			}
			else {
				frame = com.zalnoren.pgui.PGUIUtilities.getSharedOwnerFrame();
				win = com.zalnoren.pgui.PGUIUtilities.getSharedOwnerFrame();
			}
		// An existing dialog keeps its original owner, even if toolBarContainer now points to
		// another window.
		if ( toolBarDialog == null )
			toolBarDialog = new com.zalnoren.pgui.toolbar.ToolBarDialog( this, frame, win, getName() );

		return toolBarDialog;
	}

	/**
	 * Set whether the tool bar can be oriented horizontally.
	 * The tool bar can be oriented only on 2 sides - horizontal or vertival.
	 *
	 * @param c weather the tool bar can be oriented horizontally.
	 *
	 * @pdOid f35b7c70-f85b-460e-9d78-a3a553c63d50
	 */
	public void setHorizontalAllowed( boolean c ) {
		// Unchanged values return early without an event.
		if ( c == horizontalAllowed )
			return;
		else {
			boolean old = horizontalAllowed;

			horizontalAllowed = c;

			// The event fires only on a real change.
			firePropertyChange( HORIZONTAL_ALLOWED,
					old,
					horizontalAllowed );
		}
	}

	/**
	 * Set whether the tool bar can be oriented vertically.
	 * The tool bar can be oriented only on 2 sides - horizontal or vertival.
	 *
	 * @param c weather the tool bar can be oriented vertically.
	 *
	 * @pdOid e531f405-0fdd-472a-abf5-277055df1e05
	 */
	public void setVerticalAllowed( boolean c ) {
		// Unchanged values return early without an event.
		if ( c == verticalAllowed )
			return;
		else {
			boolean old = verticalAllowed;

			verticalAllowed = c;

			// The event fires only on a real change.
			firePropertyChange( VERTICAL_ALLOWED,
					old,
					verticalAllowed );
		}
	}

	public void setFloatable( boolean f ) {
		if ( f != floatable ) {
			// The toolbar is docked before floatable is cleared, because setFloating returns early
			// once isFloatable() is false.
			if ( f == false )
				if ( isFloating() )

					setFloating( false );

			boolean old = floatable;
			floatable = f;
			// The event fires after any docking has finished.
			firePropertyChange( FLOATABLE, old, floatable );

		}

	}

	/**
	 * Sets the state of the toolbar if it is floating in a separate window (if the toolbar is floatable)
	 * or is in its parent.
	 *
	 * @param f whether the toolbar should be floating in a separate window
	 * (true) or remains in its parent (false).
	 *
	 * @pdOid 2011320f-0e80-4d39-8862-6d9ebf62f343
	 */
	public void setFloating( boolean f ) {
		setFloating( f, null, null );
	}

	/**
	 * Sets the state of the toolbar if it is floating in a separate window (if the toolbar is floatable)
	 * or is in its parent.
	 *
	 * @param f whether the toolbar should be floating in a separate window
	 * (true) or remains in its parent (false).
	 * @param p the new location of the toolbar.
	 * @param h the new holder of the toolbar.
	 *
	 * @pdOid 2011320f-0e80-4d39-8862-6d9ebf62f343
	 */
	public void setFloating( boolean f, Point p, com.zalnoren.pgui.PToolBarHolder h ) {
		// Nothing happens for a non-floatable toolbar. Nothing happens for a target holder whose
		// getPeer() is null either, so a toolbar is never docked into a holder that has no peer.
		if( !isFloatable() ||
			( ( h != null ) && ( h.getPeer() == null ) ) ) {
			return;
		}

		if( f == floating ) {
			return;
		}

		// The flag is set and the event fired before the toolbar is moved. Code called from
		// moveToFrame, such as setVisible, sees isFloating() already true.
		boolean old = floating;
		floating = f;
		firePropertyChange( FLOATING,
				old,
				floating );

		setDisplayingButtons( false );
		// The scroll buttons are hidden and the size reset before the move, so the toolbar is
		// measured without scrolling in both states.
		resetPreferredSize();

		// The float branch follows.
		if( f ) {	      // Float the toolBar

			if ( p != null ) {
				// When no holder owns the toolbar yet, its own top-level ancestor is not usable.
				// The dialog owner is then taken from the target holder's window.
				if ( ( getToolBarHolder() == null && h != null ) || toolBarContainer == null ) {
					// The lookup starts from the target holder, not from this toolbar.
					toolBarContainer = com.zalnoren.pgui.PComponentUtils.getTopLevelAncestor( h );
				}

				// Returns right after moving, skipping the default point.
				moveToFrame( p, h );
				return;
			}

			// Without an explicit point, the dialog opens where the toolbar currently sits,
			// converted to screen coordinates.
			Point pt = new Point( getX(), getY() );

			// The conversion is done in place on the new point.
			com.zalnoren.pgui.PGUIUtilities.convertPointToScreen( pt, this );

			// h may be null here.
			moveToFrame( pt, h );
		}
		else {	      // Remove the toolBar from the frame
			// The local shadows the field but refers to the same dialog.
			com.zalnoren.pgui.toolbar.ToolBarDialog toolBarDialog = getToolBarDialog();

			// The floating size is remembered only for a resizable dialog. moveToFrame reuses it
			// on the next float, so the user's resized dialog comes back at the same size.
			if ( isDialogResizable() )
				floatingSize = toolBarDialog.getContentPane().getSize();

			// When docking into a given holder, the dialog is hidden only if it is currently
			// showing.
			if ( h != null ) {
				// The point is optional here.
				if ( p != null ) {
					// The point is converted into the holder's coordinates before use.
					com.zalnoren.pgui.PGUIUtilities.convertPointFromScreen( p, h );
					// setLocation uses the converted point.
					setLocation( p );
				}
				// The holder takes over the toolbar before the dialog is hidden.
				h.addToolBar( this );
				// The dialog is hidden only when showing.
				if( toolBarDialog.isVisible() ) {
					toolBarDialog.setVisible( false );
				}

			}
			else {
				// With no holder given, the toolbar returns to the holder recorded on the dialog
				// by moveToFrame.
				com.zalnoren.pgui.PToolBarHolder tbh = toolBarDialog.getToolBarHolder();
				// The point is optional here.
				if( p != null ) {
					// The point is converted into the recorded holder's coordinates.
					com.zalnoren.pgui.PGUIUtilities.convertPointFromScreen( p, tbh );
					// setLocation uses the converted point.
					setLocation( p );
				}
				// The toolbar is added back to the recorded holder.
				tbh.addToolBar( this );
				// The dialog is hidden even when it is not showing.
				toolBarDialog.setVisible( false );
			}
		}
	}

	/**
	 * Resize the toolbar to its preferred size in the direction of its orientation.
	 *
	 */
	public void resetPreferredSize() {
		// Only the size along the orientation follows the preferred size; the other side is kept.
		// For example, a horizontal toolbar sized 150 by 28 with a preferred width of 200 becomes
		// 200 by 28.
		invalidate();

		if ( orientation == 0 )
			setSize( getPreferredSize().width,
					getHeight() );

		else
			setSize( getWidth(),
					getPreferredSize().height );

		// revalidate lets the parent lay the toolbar out again at the new size.
		revalidate();
		repaint();

	}

	/**
	 * Sets the orientation of the toolbar to horizontal or vertical.
	 *
	 * @param o the orientation, which is be set for the toolbar.
	 *
	 * @pdOid 0d2f5a7e-4e73-4563-9517-962e179845c7
	 */
	public void setOrientation( int o ) {
		if ( o == orientation )
			return;
		else {
			// The scroll directions and the size are updated only on a real change, after the
			// event has fired.
			int old = orientation;

			orientation = o;

			// The event fires before the scroll buttons and size change.
			firePropertyChange( ORIENTATION,
					old,
					orientation );

			boolean isHor = ( o == 0 );

			// Both scroll buttons change direction together with the orientation, so the pair
			// always points along the toolbar's axis.
			leftScroll.setDirection( isHor ? 7 : 1 );
			rightScroll.setDirection( isHor ? 3 : 5 );

			resetPreferredSize();
		}
	}

	/**
	 * Set the line index in the toolbar holder.
	 *
	 * @param l the line in the toolbar holder.
	 *
	 * @pdOid c60cbf18-bf81-472d-82e6-23e37c1078a2
	 */
	public void setLine( int l ) {
		// There is no range check. The constructor's -1 stands for no line.
		int old = line;

		line = l;

		// The event fires even when the value is unchanged.
		firePropertyChange( LINE,
				old,
				line );
	}

	/**
	 * Set the holder, where the toolbar is located.
	 *
	 * @param h the holder, where the toolbar is located.
	 *
	 * @pdOid 8bd5b948-1059-44b7-8b5c-9ac5c85c2846
	 */
	public void setToolBarHolder( com.zalnoren.pgui.PToolBarHolder h ) {
		// The event fires even when the holder is unchanged.
		com.zalnoren.pgui.PToolBarHolder old = toolBarHolder;

		toolBarHolder = h;

		// The event fires even when the value is unchanged.
		firePropertyChange( TOOL_BAR_HOLDER,
				old,
				h );

		// The move button is given the same holder, so both stay in sync.
		moveButton.setToolBarHolder( h );
	}

	/**
	 * This is true only when both scroll buttons are visible, meaning the content is scrolling.
	 */
	private final boolean isDisplayingButtons() {
		if ( leftScroll.isVisible() && rightScroll.isVisible() )
			return true;

		return false;
	}

	/**
	 * Components other than the toolbar's own parts are added to the container panel.
	 *
	 * @pdOid 802d609d-9a00-4703-b1c4-7dfb0e6903b6
	 * @param component
	 * @param constraints
	 * @param index
	 */
	protected void addImpl( Component component,
	                        Object constraints, int index ) {
		if ( isCustomBorderUsed() )

			if ( component instanceof com.zalnoren.pgui.PButton )

				prepareButton( ( com.zalnoren.pgui.PButton )component );

			// This block runs for every component, not only for buttons. The isCustomBorderUsed
			// test above governs just the prepareButton call. The five parts created by the
			// constructor go to the toolbar itself. Anything else goes to the inner container
			// panel, so callers add buttons to the toolbar and they land inside the viewport.
			if ( component != contentP && component != container && component != leftScroll && component != rightScroll && component != moveButton ) {

				// Separators are the only content given special handling here.
				if( component instanceof com.zalnoren.pgui.toolbar.ToolBarSeparator ) {
					// A separator that already belongs to a toolbar keeps it. Only an unowned one
					// is assigned to this toolbar.
					if ( ( ( ( com.zalnoren.pgui.toolbar.ToolBarSeparator )component ).getToolBar() ) == null ) {
						( ( com.zalnoren.pgui.toolbar.ToolBarSeparator )component ).setToolBar( this );
					}
				}

				// Index and constraints are passed on unchanged.
				contentP.add( component,
						constraints,
						index );

				// The toolbar is shrunk or grown to fit the new content only while the scroll
				// buttons are hidden and the layout is not justified. When scrolling, the width
				// stays fixed and the viewport scrolls instead.
				if ( !isDisplayingButtons() && !isJustified() ) {
					resetPreferredSize();
				}

				contentP.revalidate();
				contentP.repaint();

			}
			else {
				// The toolbar's own parts are added directly to the toolbar.
				super.addImpl( component,
						constraints,
						index );
			}

			// A floating toolbar changes the dialog's size. If the dialog is resizable and the
			// toolbar already has a real size, that size is kept. If either side is still 0, the
			// preferred size is cleared so pack uses the toolbar's own preferred size.
			if ( isFloating() ) {
				resetPreferredSize();

				Dimension dim = getSize();

				if ( isDialogResizable() &&
					 dim.width != 0 &&
					 dim.height != 0 ) {
					( ( PPanel )toolBarDialog.getContentPane() ).setPreferredSize( getSize() );
				}
				else {
					( ( PPanel )toolBarDialog.getContentPane() ).setPreferredSize( null );
				}

				// getToolBarDialog creates the dialog if needed before packing.
				getToolBarDialog().pack();
			}

			// The toolbar is always laid out again after an add, whatever branch ran.
			revalidate();
			repaint();
	}

	/**
	 * The scroll buttons are always shown or hidden as a pair.
	 */
	private void setDisplayingButtons( boolean d ) {
		// Hiding them fires componentHidden for each.
		leftScroll.setVisible( d );
		rightScroll.setVisible( d );
	}

	/**
	 * @pdOid 8de1fd4c-f3e3-432e-806d-077d25c96668
	 */
	public int getIndex() {
		// The position comes from the holder, not from the toolbar itself.
		int index = -1;
		// This returns -1 when there is no holder or the line is -1, the value the constructor
		// starts with.
		if ( getToolBarHolder() != null && getLine() != -1 )
			index = getToolBarHolder().getToolBarPosition( this );

		return index;
	}

	/**
	 * @pdOid d04bda4f-7d90-4126-9720-3fb94aa078c0
	 * @param	size	the size of the separator
	 */
	public void addSeparator( int size ) {
		// The separator is bound to this toolbar before it is added, so addImpl leaves it as it
		// is.
		com.zalnoren.pgui.toolbar.ToolBarSeparator separator = new com.zalnoren.pgui.toolbar.ToolBarSeparator( size );
		separator.setToolBar( this );
		add( separator );
	}

	/**
	 * Note that the size of this separator cannot be matched correctly to the size of the
	 * toolbar until it has been added.
	 * This separator is specially made to separate two components embraced by the toolbar.
	 * Typical usage:
	 * ...
	 * PToolBar toolBar1 = new PToolBar( "First toolbar", true );
	 * ...
	 * Invoke the appropriate add method, if neccesary.
	 * ...
	 * toolBar1.insertSeparator( 3 );
	 * ...
	 * toolBar1.add( new PButton( saveAction ) );
	 * toolBar1.setEnabled( false );
	 *
	 * @param index the index where the separator will be added to.
	 *
	 * @pdOid fe8698a9-5078-4b91-a600-cf60541b5facs
	 */
	public void insertSeparator( int index ) {
		// add with an index passes it on to the container panel.
		com.zalnoren.pgui.toolbar.ToolBarSeparator separator = new com.zalnoren.pgui.toolbar.ToolBarSeparator();
		separator.setToolBar( this );
		add( separator,
				index );
	}

	/**
	 * Note that the size of this separator cannot be matched correctly to the size of the
	 * toolbar until it has been added.
	 * This separator is specially made to separate two components embraced by the toolbar.
	 * Typical usage:
	 * ...
	 * PToolBar toolBar1 = new PToolBar( "First toolbar", true );
	 * ...
	 * Invoke the appropriate add method, if neccesary.
	 * ...
	 * toolBar1.insertSeparator( 15, 3 );
	 * ...
	 * toolBar1.add( new PButton( saveAction ) );
	 * toolBar1.setEnabled( false );
	 *
	 * @param size the size of the separator.
	 * @param index the index where the separator will be added to.
	 * @pdOid eebb22fd-564f-4e1d-bc02-583e82f8befd
	 */
	public void insertSeparator( int size,
	                             int index ) {
		// The separator is bound to this toolbar before it is added.
		com.zalnoren.pgui.toolbar.ToolBarSeparator separator = new com.zalnoren.pgui.toolbar.ToolBarSeparator( size );
		separator.setToolBar( this );
		add( separator,
				index );
	}

	/**
	 * Set a tool bar button for the gived action. This works as JToolBar add(Action) method.
	 * Through this method a custom border will be set for this button, if it's required. If it doesn't
	 * want to be associated, use setCustomBorderUsed( false ).
	 *
	 * @param a the action to be set to the button.
	 *
	 * @return PButton created with the action.
	 */
	public PButton add( Action a ) {
		// Unlike addImpl, this prepares the button whatever isCustomBorderUsed returns.
		PButton b = new PButton();
		// The button is added first, so it lands in the container panel before its action is
		// linked.
		add( b );
		b.setLinkedAction( a );
		// The button is prepared after its action is linked.
		prepareButton( b );

		// The returned button is the one added to the container panel.
		return b;
	}


	/**
	 * The text is centered horizontally and placed at the bottom, per the comments below.
	 */
	protected PButton prepareButton( PButton button ) {
		// The same button is modified and returned.
		PButton b = button;

		// center
		b.setHorizontalTextPosition( 0 );
		// bottom
		b.setVerticalTextPosition( 3 );
		// This toolbar becomes the button's mouse listener, which drives the entered and exited
		// border swaps in setBorderFromEvent.
		b.addMouseListener( this );
		// Toolbar buttons do not take focus on click and paint no focus mark.
		b.setRequestFocusEnabled( false );
		b.setFocusPainted( false );
		// The pressed border is copied into the button here. Changing mousePressedBorder later
		// affects only buttons prepared after the change.
		b.setPressedBorder( getMousePressedBorder() );
		b.setBorder( getMouseExitedBorder() );
		// The border is not painted and the button is not opaque, so it blends into the toolbar
		// until the mouse events change its borders.
		b.setBorderPainted( false );
		b.setOpaque( false );

		// Returns the same instance for chaining.
		return b;
	}

	/**
	 * Sets the unpressed border of the button that is the source of the event.
	 *
	 */
	private void setBorderFromEvent( MouseEvent e, com.zalnoren.pgui.border.Border b ) {
		// Only PButton sources are handled. Events from other components are ignored.
		Object obj = e.getSource();
		// A null source fails the instanceof test anyway.
		if ( obj != null && obj instanceof com.zalnoren.pgui.PButton ) {
			com.zalnoren.pgui.PButton button = ( com.zalnoren.pgui.PButton )obj;
			// The flag is read on each event.
			if ( isCustomBorderUsed() )
			{
				// A disabled button always gets the exited border, so hovering never highlights
				// it. The test reads isCustomBorderUsed live, so turning custom borders off stops
				// the swaps at once for buttons already prepared.
				button.setUnpressedBorder( button.isEnabled() ? b : getMouseExitedBorder() );
				// The button is repainted so the new border shows at once.
				button.repaint();
			}
		}

	}

	/*****************************************************************************************/
	// MouseListener handler
	/*****************************************************************************************/
	public void mouseClicked( MouseEvent e ) {
		// After a click the pointer is still over the button, so the entered border is restored
		// rather than the exited one.
		setBorderFromEvent( e,
				getMouseEnteredBorder() );
	}

	public void mouseEntered( MouseEvent e ) {
		// Entering the button shows the entered border.
		setBorderFromEvent( e,
				getMouseEnteredBorder() );
	}

	public void mouseExited( MouseEvent e ) {
		// Leaving the button shows the exited border.
		setBorderFromEvent( e,
				getMouseExitedBorder() );
	}

	/**
	 * Pressed look comes from the pressed border set in prepareButton, so nothing is done here.
	 */
	public void mousePressed( MouseEvent e ) {}

	/**
	 * Releasing is handled by the pressed border, so nothing is done here.
	 */
	public void mouseReleased( MouseEvent e ) {}

	private void writeObject( java.io.ObjectOutputStream s )
			throws IOException {
		// Default fields are written before the UI step.
		s.defaultWriteObject();

		// The UI is reinstalled only when getUIKey still returns this class's key.
		if ( ui != null && getUIKey().equals( uiKey ) ) {
			// The UI is reinstalled on this toolbar after writing.
			ui.installUI( this );
		}

	}

}
