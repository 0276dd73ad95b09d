package com.zalnoren.pgui;

import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.layout.ScrollPaneLayout;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Implementation of Swing's JScrollPane component.
 */
public class PScrollPane extends PComponent implements PGUIConstants
{
    /** The border of the viewport */
    protected Border viewportBorder;
    
    /**
     * Scroll bar that takes its increments from a <code>Scrollable</code>
     * view unless they have been set explicitly.
     */
    protected static class ScrollBar extends PScrollBar
    {
        /**
         * This is the owning pane, used to reach its viewport and the viewport's view.
         */
        private PScrollPane scrollPane;
        
        /**
         * These become true once an increment is set explicitly and are never cleared. From then
         * on the Scrollable view is no longer consulted.
         */
        private boolean unitIncrementSet;
        private boolean blockIncrementSet;
        
        public ScrollBar(PScrollPane scrollPane, int orientation)
        {
            super(orientation);
            
            this.scrollPane =  scrollPane;
            this.scrollPane = scrollPane;
        }
        
        public void setUnitIncrement(int unitIncrement)
        {
            unitIncrementSet = true;
            super.setUnitIncrement(unitIncrement);
        }
        
        public int getUnitIncrement(int direction)
        {
            PViewport vp = scrollPane.getViewport();
            // Without a viewport or a Scrollable view, the scrollbar's own unit increment is used.
            if (unitIncrementSet || vp == null || !(vp.getView() instanceof Scrollable))
            {
                return super.getUnitIncrement(direction);
            }
            Scrollable scrollable = (Scrollable)vp.getView();
            
            // The view decides the step from the visible rectangle, this bar's orientation and the
            // direction.
            return scrollable.getScrollableUnitIncrement(vp.getViewRect(), 
                getOrientation(), direction);
        }
        
        public void setBlockIncrement(int blockIncrement)
        {
            blockIncrementSet = true;
            super.setBlockIncrement(blockIncrement);
        }
        
        public int getBlockIncrement(int direction)
        {
            PViewport vp = scrollPane.getViewport();
            // An explicit block increment, or a missing viewport, uses the scrollbar's own value.
            if (blockIncrementSet || vp == null)
            {
                return super.getBlockIncrement(direction);
            }
            
            if (vp.getView() instanceof Scrollable)
            {
                Scrollable scrollable = (Scrollable)vp.getView();
                return scrollable.getScrollableBlockIncrement(vp.getViewRect(), 
                    getOrientation(), direction);
            }
            // A non-Scrollable view scrolls one page, the viewport's extent along this axis. For
            // example, an extent of 200x150 gives 150 vertically and 200 horizontally.
            if (getOrientation() == VERTICAL)
            {
                return vp.getExtentSize().height;
            }
            return vp.getExtentSize().width;
        }
    }
    
    /** The scroll pane's vertical scroll bar policy */
    protected int vsbVisibility = 1;

    /** The scroll pane's horizontal scroll bar policy */
    protected int hsbVisibility = 1;
    
    /** The scroll pane's viewport */
    protected PViewport viewport;

    /**
     * This is the key UIManager uses to find the delegate, and writeObject checks against it.
     */
    private static final String uiKey = "ScrollPaneUI";
    
    /**
     * Gets the UI key of this <code>PComponent</code>.
     *
     * @return this <code>PScrollPane </code>UI key
     */
    public String getUIKey()
    {
        return uiKey;
    }
   
    /** The scroll pane's vertical and horizontal scroll bars */
    protected PScrollBar verticalScrollBar = new ScrollBar(this, PScrollBar.VERTICAL);
    /**
     * Both bars are built in field initialisers, before the constructor body runs. The viewport is
     * still null then, so their increment getters fall back to their own values until setViewport
     * runs.
     */
    protected PScrollBar horizontalScrollBar = new ScrollBar(this, PScrollBar.HORIZONTAL);

    protected PViewport rowHeader;

    protected PViewport columnHeader;
    
    /** Identifies a change to the viewport */
    public static final String VIEWPORT_CHANGED = "viewport";

    /** Identifies a change to the columnHeader */
    public static final String COLUMN_HEADER_CHANGED = "columnHeader";

    /** Identifies a change to the rowHeader */
    public static final String ROW_HEADER_CHANGED = "rowHeader";

    /** Identifies a change to the verticalScrollBar */
    public static final String VSB_CHANGED = "vsbChanged";

    /** Identifies a change to the horizontalScrollBar */
    public static final String HSB_CHANGED = "hsbChanged";

    /** Identifies a change to the vertical scroll bar policy */
    public static final String VSB_VISIBILITY_CHANGED = "vsbVisibilityChanged";

    /** Identifies a change to the horizontal scroll bar policy */
    public static final String HSB_VISIBILITY_CHANGED = "hsbVisibilityChanged";

    /** Identifies a change to the viewportBorder */
    public static final String VIEWPORT_BORDER_CHANGED = "viewportBorder";
    
    /**
     * Processes the <code>FocusEvent</code>.
     * @param evt the <code>FocusEvent</code> to process
     */
    protected void processFocusEvent(FocusEvent evt)
    {
        super.processFocusEvent(evt);
        // Focus gained by the pane is passed on to the view, so keyboard input reaches the
        // content.
        if (evt.getID() == FocusEvent.FOCUS_GAINED && viewport != null
            && viewport.getView() != null)
        {
            viewport.getView().requestFocus();
        }
    }
    
    /**
     * Creates a <code>PScrollPane</code> that displays the contents of the
     * specified component, with the given vertical and horizontal
     * scroll bar policies. */
    public PScrollPane(PComponent view, int vbPolicy, int hbPolicy)
    {
        // The layout is set first because the children below are added with string constraints
        // that it places.
        setLayout(new ScrollPaneLayout());
        
        // Set the defaults
        setScrollBarVisibility(PScrollBar.VERTICAL, vbPolicy);
        // Both policies are validated and stored before any child exists.
        setScrollBarVisibility(PScrollBar.HORIZONTAL, hbPolicy);

        // The viewport comes before the scroll bars and the view, because setViewportView and the
        // increment getters read it.
        setViewport(createViewport());
        
        setScrollBar(PScrollBar.VERTICAL, verticalScrollBar);
        setScrollBar(PScrollBar.HORIZONTAL, horizontalScrollBar);
        
        // A null view leaves the viewport empty.
        if (view != null)
        {
            setViewportView(view);
        }
        
        // The delegate is installed last, once all children are in place.
        updateUI();
    }
    
    /**
     * Creates a <code>PScrollPane</code> that displays the view component
     * in a viewport whose view position can be adjusted with scroll bars.
     * The scroll bars are shown only when the view component is bigger
     * than the current view size.
     */
    public PScrollPane(PComponent view)
    {
        // Policy 1 is the as-needed policy, the same as the no-argument constructor.
        this(view, 1, 1);
    }
    
    /**
     * Creates a <code>PScrollPane</code> that has the specified scroll
     * bar policy values.
     */
    public PScrollPane(int vbPolicy, int hbPolicy)
    {
        this(null, vbPolicy, hbPolicy);
    }

    /**
     * Creates a <code>PScrollPane</code> that has the policy for the 
     * scroll bars set to "As needed", which means the scroll bars are visible
     * only when the view component is bigger than the current view size.
     */
    public PScrollPane()
    {
        this(null, 1, 1);
    }
    
    /**
     * Updates the UI.
     */
    public void updateUI() 
    {
        super.updateUI();
        setUI(UIManager.getUI(this));
    }
    
    /**
     * Returns true if the viewport's view is an opaque <code>PComponent</code>
     * that is at least as large as the viewport.
     *
     * @return true if the view covers the whole viewport in an opaque manner
     */
    public boolean isOpaque() 
    {
        // The pane is opaque only when an opaque view covers the whole viewport. For example, a
        // 300x150 view in a 300x200 viewport gives false.
        boolean result = false;
        if(viewport != null)
        {
	        PComponent view = viewport.getView();
	        if(view != null && (view instanceof PComponent) && ((PComponent)view).isOpaque()
	            && ((PComponent)view).getWidth() >= viewport.getWidth() 
	            && ((PComponent)view).getHeight() >= viewport.getHeight()) 
	        {
	            result = true;
	        }
        }
        
        return result;
    }
    
    /**
     * Returns true.
     * @see #validate
     */
    public boolean isValidateRoot() 
    {
        // revalidate calls from inside the pane stop here, so layout is redone from this pane
        // down.
        return true;
    }
    
    /**
     * Sets the visibility policy for one of the scrollbars.
     *
     * @param orientation an integer specifying the orientation of ScrollBar
     * @param policy The policy of the scroll bar.
     * @see #getScrollBarVisibility
     */
    public void setScrollBarVisibility(int orientation, int policy)
    {
        // The policy is validated first, so an invalid value changes nothing and fires no event.
        checkVisibility(policy);
        // Any orientation other than VERTICAL is treated as horizontal.
        if (orientation == PScrollBar.VERTICAL)
        {
            int p = this.vsbVisibility; 
            this.vsbVisibility = policy;
            firePropertyChange(VSB_VISIBILITY_CHANGED, p, policy);
        }
        else
        {
            int p = this.hsbVisibility; 
            this.hsbVisibility = policy;
            firePropertyChange(HSB_VISIBILITY_CHANGED, p, policy);
        } 
    }
    
    private void checkVisibility(int policy)
    {
        // Only 0, 1 and 2 are accepted. Anything else throws.
        switch (policy) 
        {
            case 0:
            case 1:
            case 2:
                return;
            default:
                throw new IllegalArgumentException(policy + 
                    " is not a valid visibility type");
        }
    }
    
    /**
     * Returns an integer that indicates the current visibility policy
     * of the vertical or horizontal scroll bar of this scroll pane.
     *
     * @return An integer indicating the policy.
     * @see #setScrollBarVisibility
     */
    public int getScrollBarVisibility(int orientation) 
    {
        // Any value other than VERTICAL returns the horizontal policy.
        if (orientation == PScrollBar.VERTICAL)
        {
            return this.vsbVisibility;
        }
        else
        {
            return this.hsbVisibility;
        }
    }
    
    /**
     * Returns the border of the viewport or null if no border has been set.
     *
     * @return the Border object that surrounds the viewport, or null
     * @see #setViewportBorder
     */
    public Border getViewportBorder()
    {
        return viewportBorder;
    }
    
    /**
     * Sets the border of the viewport.
     *
     * @param viewportBorder the border object that will surround the viewport.
     * @see #getViewportBorder
     */
    public void setViewportBorder(Border viewportBorder)
    {
        Border oldBorder = this.viewportBorder; 
        this.viewportBorder = viewportBorder;
        firePropertyChange(VIEWPORT_BORDER_CHANGED, oldBorder, viewportBorder);
    }
    
    /**
     * Return the bounds of the viewportBorder object: the area inside the
     * insets that is left after removing the visible column and row headers
     * and scroll bars.
     *
     * @return  a rectangle representing the viewportBorder object's bounds
     */
    public Rectangle getViewportBorderBounds()
    {
        // Example: a 400x300 pane with insets of 2 gives (2,2,396,296). A 20-high column header
        // makes it y 22, height 276. A 16-wide vertical bar makes the width 380.
        Rectangle borderR = new Rectangle(getSize());
        Insets insets = getInsets();
        
        borderR.x = insets.left;
        borderR.y = insets.top;
        borderR.width -= insets.left + insets.right;
        borderR.height -= insets.top + insets.bottom;

        // If there's a visible column header remove the space it 
        // needs from the top of borderR.
        PViewport colHead = getColumnHeader();
        // The header's current height is used, so the result is only meaningful after layout.
        if ((colHead != null) && (colHead.isVisible())) 
        {
            int colHeadHeight = colHead.getHeight();
            borderR.y += colHeadHeight;
            borderR.height -= colHeadHeight;
        }

        // If there's a visible row header remove the space it needs 
        // from the left of borderR.
        PViewport rowHead = getRowHeader();
        if ((rowHead != null) && (rowHead.isVisible())) 
        {
            int rowHeadWidth = rowHead.getWidth();
            borderR.x += rowHeadWidth;
            borderR.width -= rowHeadWidth;
        }

        // If the vertical scrollbar is visible, reduce the available 
        // space (width) by its width.
        PScrollBar vSB = getScrollBar(PScrollBar.VERTICAL);
        if ((vSB != null) && (vSB.isVisible()))
        {
            borderR.width -= vSB.getWidth();
        }

        // If the horizontal scrollbar is visible, reduce the available 
        // space (height) by its height.
        PScrollBar hSB = getScrollBar(PScrollBar.HORIZONTAL);
        if ((hSB != null) && (hSB.isVisible()))
        {
            borderR.height -= hSB.getHeight();
        }

        return borderR;
    }
    
    /**
     * Returns the vertical or horizontal <code>PScrollBar</code> for the scroll pane.
     *
     * @param orientation <code>PScrollBar.VERTICAL</code> or <code>PScrollBar.HORIZONTAL</code>
     * @return the vertical or horizontal <code>PScrollBar</code> which is used in
     *		the scroll pane.
     * @see #setScrollBar
     */
    public PScrollBar getScrollBar(int orientation) 
    {
        if (orientation == PScrollBar.VERTICAL)
        {
            return verticalScrollBar;
        }
        else
        {
            return horizontalScrollBar;
        }
    }
    
    /**
     * Sets the vertical or horizontal <code>PScrollBar<code> for the scroll pane.
     * 
     * @param orientation a value of either <code>PScrollBar.VERTICAL</code> or <code>PScrollBar.HORIZONTAL</code>
     * @param scrollBar a value of the <code>PScrollBar</code> which is used in the scroll pane
     * @see #getScrollBar
     */
    public void setScrollBar(int orientation, PScrollBar scrollBar)
    {
        // Any value other than VERTICAL replaces the horizontal bar.
        if (orientation == PScrollBar.VERTICAL)
        {
            PScrollBar old = this.verticalScrollBar; 
            this.verticalScrollBar = scrollBar;
            // This calls super.addImpl directly, bypassing this class's addImpl, which would
            // redirect the component. The constraint string tells the layout which slot to use.
            super.addImpl(this.verticalScrollBar, "VERTICAL_SB", -1);
            firePropertyChange(VSB_CHANGED, old, scrollBar);
        }
        else
        {
            PScrollBar old = this.horizontalScrollBar; 
            this.horizontalScrollBar = scrollBar;
            super.addImpl(this.horizontalScrollBar, "HORIZONTAL_SB", -1);
            firePropertyChange(HSB_CHANGED, old, scrollBar);
        }
    }
    
    
    /**
     * Returns a new PViewport. Created for subclassers
     * that want to use their own PViewport subclass.
     */
    protected PViewport createViewport()
    {
        // The constructor calls this, so an override runs before the subclass's own fields are
        // initialised.
        return new PViewport();
    }

    /**
     * Returns the current <code>PViewport</code> child for the scroll pane,
     * or null if one doesn't exist.
     * <p>
     * A scroll pane can display any subclass of <code>PComponent</code>,
     * using a viewport in between them.
     * 
     * @see #createViewport 
     *
     * @see #setViewport
     * @see #getRowHeader
     * @see #getColumnHeader
     * @see #getScrollBar
     */
    public PViewport getViewport() 
    {
        return viewport;
    }
    
    /**
     * Adds the Viewport child. 
     * Most applications that use scroll panes won't need to call this method,
     * they'll just add one viewport to this scrollpane.
     *
     * @param viewport the viewport to be added as a child to this scrollPane
     * @see #getViewport
     */
    public void setViewport(PViewport viewport) 
    {
        PViewport oldViewport = getViewport(); 
        this.viewport = viewport;
        // Passing null removes the old viewport. Passing non-null adds the new one in the VIEWPORT
        // slot.
        if (viewport != null)
        {
            super.addImpl(viewport, "VIEWPORT", -1);
        }
        else if (oldViewport != null)
        {
            remove(oldViewport);
        }
        // The event is fired after the field update, so listeners reading getViewport() see the
        // new value.
        firePropertyChange(VIEWPORT_CHANGED, oldViewport, viewport);
        revalidate();
        repaint();
    }
    
    /**
     * A component added without constraints becomes the viewport's view;
     * any other component is added directly to the scroll pane.
     *
     * @param comp the name of the Component to be added
     * @param constraints an Object specifying any type of constraints
     * @param index if it is a value of -1 this should be ignored
     * @see Container
     */
    protected void addImpl(Component comp, Object constraints, int index)
    {
        // A component added without constraints becomes the viewport's view, and the index is
        // ignored. It must be a PComponent, or the cast throws ClassCastException.
        if (constraints == null)
        {
            setViewportView((PComponent)comp);
        }
        else
        {
            super.addImpl(comp, constraints, index);
        }
    }
    
    /**
     * Returns the component 
     * in the scroll pane's viewport that's set by setViewportView.
     * If the viewport's view has not been set explicitly, or if it has been
     * set to null, getViewportView returns null.
     *
     * @return the view component
     * @see #setViewportView
     */
    public PComponent getViewportView() 
    {
        PViewport viewport = getViewport(); 
        return (viewport == null) ? null : viewport.getView();
    }
    
    /**
     * Makes comp the scroll pane's viewport's view.
     * It does this
     * by adding a PViewport instance if necessary and then calling 
     * setView(comp). For example,
     * <code>
     * <pre>
     * PScrollPane scrollPane = new PScrollPane();
     * scrollPane.setViewportView(aComponent);
     * </pre>
     * </code>
     *
     * @see #getViewport
     * @param view the component to add to the viewport
     */
    public void setViewportView(PComponent view) 
    {
        // The viewport is recreated if it was set to null earlier.
        if (getViewport() == null)
        {
            setViewport(createViewport());
        }
        getViewport().setView(view);
    }
    
    
    /* ScrollPane.rowHeader accessor methods */
    
    /**
     * Returns the row header.
     *
     * @return the <code>PViewport</code> object that is the row header
     * @see #setRowHeader
     */
    public PViewport getRowHeader() 
    {
        return rowHeader;
    }

    /**
     * Removes the old rowHeader, 
     * if it exists, adds a new one if it's non-null and then 
     * sets the rowHeader property.
     * Most applications
     * will only need to call setRowHeaderView, which automatically
     * manages the row header viewport on the applications behalf.
     *
     * @param rowHeader the new row header; if null no row header is displayed
     * @see #getRowHeader
     * @see #setRowHeaderView
     */
    public void setRowHeader(PViewport rowHeader) 
    {
        PViewport oldRowHeader = getRowHeader(); 
        this.rowHeader = rowHeader;
        // Passing null removes the old row header. Passing non-null adds the new one in the
        // ROW_HEADER slot.
        if (rowHeader != null)
        {
            super.addImpl(rowHeader, "ROW_HEADER", -1);
        }
        else if (oldRowHeader != null)
        {
            remove(oldRowHeader);
        }
        firePropertyChange(ROW_HEADER_CHANGED, oldRowHeader, rowHeader);
        revalidate();
        repaint();
    }
    
    /**
     * If necessary creates a row header, then sets rowHeaderView as
     * the view of the row header viewport.
     * This method is the 
     * method most programs should use to manage their rowHeader. 
     * @param rowHeaderView the component to display as the row header
     * @see #setRowHeader
     * @see #getRowHeaderView
     */
    public void setRowHeaderView(PComponent rowHeaderView) 
    {
        // The row header viewport is created on first use.
        if (getRowHeader() == null)
        {
            setRowHeader(createViewport());
        }
        getRowHeader().setView(rowHeaderView);
    }

    /**
     * Returns the row header's view component or null if 
     * either the row header or its view has not been set.
     *
     * @return the <code>PComponent</code> that is the viewport's row header
     *         view, or null
     * @see #setRowHeaderView
     */
    public PComponent getRowHeaderView() 
    {
        PViewport rowHeader = getRowHeader(); 
        return (rowHeader == null) ? null : rowHeader.getView();
    }
    
    /* ScrollPane.columnHeader accessor methods */
    
    /**
     * Returns the column header.
     *
     * @return the <code>PViewport</code> object that is the column header
     * @see #setColumnHeader
     */
    public PViewport getColumnHeader() 
    {
        return columnHeader;
    }
    
    /**
     * Removes the old columnHeader, if it exists; adds the new one, if it 
     * it exists; and finally sets the columnHeader property.
     * Most applications that want to make a column header viewport
     * visible, will call <code>setColumnHeaderView()</code>, rather than this
     * method, which manages an intermediary <code>PViewport</code> that's
     * used to display the column header component.
     *
     * @param columnHeader the <code>PViewport</code> object that's going to
     *			be the column header, or null for no column header
     * @see #getColumnHeader
     * @see #setColumnHeaderView
     */
    public void setColumnHeader(PViewport columnHeader) 
    {
        PViewport oldColumnHeader = getColumnHeader(); 
        this.columnHeader = columnHeader;
        if (columnHeader != null)
        {
            super.addImpl(columnHeader, "COLUMN_HEADER", -1);
        }
        else if (oldColumnHeader != null)
        {
            remove(oldColumnHeader);
        }
        firePropertyChange(COLUMN_HEADER_CHANGED, oldColumnHeader, columnHeader);
        // The column header takes space from the top, so the layout and painting are redone.
        revalidate();
        repaint();
    }
    
    /**
     * If necessary creates a column header, then sets columnHeaderView
     * as the view of the column header viewport.  This method is
     * the one most programs will want to use to manage their column header.
     *
     * @param columnHeaderView the component to display as the column header
     * @see #setColumnHeader
     * @see #getColumnHeaderView
     */
    public void setColumnHeaderView(PComponent columnHeaderView) 
    {
        if (getColumnHeader() == null)
        {
            // The column header viewport is created on first use.
            setColumnHeader(createViewport());
        }
        getColumnHeader().setView(columnHeaderView);
    }
    
    /**
     * Returns the column header's view
     * component, or null, if either the column header has not been created
     * or if its view hasn't been set.
     *
     * @return the column header view component, or null
     * @see #setColumnHeaderView
     */
    public PComponent getColumnHeaderView() 
    {
        PViewport columnHeader = getColumnHeader(); 
        return (columnHeader == null) ? null : columnHeader.getView();
    }
    
     /**
     * See readObject() and writeObject() in JComponent for more 
     * information about serialization in Swing
     */
    private void writeObject(ObjectOutputStream s) throws IOException 
    {
        s.defaultWriteObject();
        // The UI is reinstalled only when the key is this class's own, just as PScrollBar does.
        if (ui != null && getUIKey().equals(uiKey))
        {
            ui.installUI(this);
        }
    }
}
