package com.zalnoren.pgui;

import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.layout.ScrollPaneLayout;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * PScrollPane provides scrolling capabilities for a contained component
 * that can grow beyond the actual size of the <code>PScrollPane</code>
 * component. The contained component must be inherited from PComponent.
 * It is wrapped in a <code>PViewport</code> and the scrollbars are shown or
 * hidden according to their visibility policies.
 * <p>
 * Optionally the <code>PScrollPane</code> may have row and column headers attached,
 * which are placed in their own viewports beside the view.
 * <p>
 * A view can supply its own unit and block increments by implementing the
 * <code>Scrollable</code> interface. Otherwise the scroll bar defaults are used,
 * with the block increment falling back to the size of the viewport extent.
 */
public class PScrollPane extends PComponent implements PGUIConstants
{

    protected Border viewportBorder;

    /**
     * Policies must be 0, 1 or 2, as enforced by checkVisibility. Both start at 1, the same value
     * the short constructors pass.
     */
    protected int vsbVisibility = 1;

    protected int hsbVisibility = 1;

    protected PViewport viewport;

    /**
     * Created during field initialization with a reference to this pane. The pane is only queried
     * later, when an increment is requested.
     */
    protected PScrollBar verticalScrollBar = new ScrollBar(this, VERTICAL);

    protected PScrollBar horizontalScrollBar = new ScrollBar(this, HORIZONTAL);

    protected PViewport rowHeader;

    protected PViewport columnHeader;

    /**
     * Property name for viewport
     */
    public static final String VIEWPORT_CHANGED = "viewport";

    /**
     * Property name for "columnHeader"
     */
    public static final String COLUMN_HEADER_CHANGED = "columnHeader";

    /**
     * Property name for "rowHeader"
     */
    public static final String ROW_HEADER_CHANGED = "rowHeader";

    /**
     * Property name for "vertical scroll bar"
     */
    public static final String VSB_CHANGED = "vsbChanged";

    /**
     * Property name for "horizontal scroll bar"
     */
    public static final String HSB_CHANGED = "hsbChanged";

    /**
     * Property name for "vertical scroll bar visibility"
     */
    public static final String VSB_VISIBILITY_CHANGED = "vsbVisibilityChanged";

    /**
     * Property name for "horizontal scroll bar visibility"
     */
    public static final String HSB_VISIBILITY_CHANGED = "hsbVisibilityChanged";

    /**
     * Property name for "viewport border"
     */
    public static final String VIEWPORT_BORDER_CHANGED = "viewportBorder";

    /**
     * Returned by getUIKey. writeObject compares against it to decide whether to reinstall the UI.
     */
    private static final String uiKey = "ScrollPaneUI";

    /**
     * Constructor with default view, column and row headers, view port 
     * and scroll bars.
     */
    public PScrollPane()
    {
        this(null, 1, 1);
    }

    /**
     * Constructor with default view, column and row headers, view port 
     * and given scroll bars. according to passed policy.
     * @param verticalScrollBarPolicy Policy for vertical scroll bars. 
     *                  <code>SCROLLBAR_NEVER</code>, <code>SCROLLBAR_ALWAYS</code>, 
     *                                        <code>SCROLLBAR_AS_NEEDED</code> 
     * @param horizontalScrollBarPolicy Policy for horizontal scroll bars. 
     *                  <code>SCROLLBAR_NEVER</code>, <code>SCROLLBAR_ALWAYS</code>, 
     *                                        <code>SCROLLBAR_AS_NEEDED</code> 
     */
    public PScrollPane(int verticalScrollBarPolicy, int horizontalScrollBarPolicy)
    {
        this(null, verticalScrollBarPolicy, horizontalScrollBarPolicy);
    }

    /**
     * Constructor with default column and row headers, view port 
     * and scroll bars with the passed component as view port view 
     * @param view Panel to be visualized with scroll
     */
    public PScrollPane(PComponent view)
    {
        this(view, 1, 1);
    }

    /**
     * Constructor with default column and row headers, view port 
     * and scroll bars according to passed scroll bars policy and with the 
     * passed component as view port view 
     * @param view Panel to be visualized with scroll
     * @param verticalScrollBarPolicy Policy for vertical scroll bars. 
     *                  <code>SCROLLBAR_NEVER</code>, <code>SCROLLBAR_ALWAYS</code>, 
     *                                        <code>SCROLLBAR_AS_NEEDED</code> 
     * @param horizontalScrollBarPolicy Policy for horizontal scroll bars. 
     *                  <code>SCROLLBAR_NEVER</code>, <code>SCROLLBAR_ALWAYS</code>, 
     *                                        <code>SCROLLBAR_AS_NEEDED</code> 
     */
    public PScrollPane(PComponent view, int verticalScrollBarPolicy, int horizontalScrollBarPolicy)
    {
        // The layout is set before any child is added, so the viewport and scroll bars added below
        // with their string constraints are added under this layout.
        setLayout(new ScrollPaneLayout());
        // Policies are checked before any child exists, so an invalid policy throws
        // IllegalArgumentException before anything is added to the pane.
        setScrollBarVisibility(VERTICAL, verticalScrollBarPolicy);
        setScrollBarVisibility(HORIZONTAL, horizontalScrollBarPolicy);
        // The viewport is created before the view is set. setViewportView would create one anyway,
        // but the pane then always has a viewport even when view is null.
        setViewport(createViewport());
        // The field initializers already built the default scroll bars. These calls add them as
        // children under the "VERTICAL_SB" and "HORIZONTAL_SB" constraints and fire the change
        // events.
        setScrollBar(VERTICAL, verticalScrollBar);
        setScrollBar(HORIZONTAL, horizontalScrollBar);
        if(null != view)
        {
            setViewportView(view);
        }
        // The UI delegate is installed last, once the viewport and both scroll bars are in place.
        updateUI();
    }

    /**
     * Adds a component to the scroll pane.
     * If key is null then the component is set as view in the view port,
     * otherwise it is added with the given key as constraint.
     * @param comp Object which will be added to scroll pane
     * @param key Key which identify which view is set the component
     * @param index index passed on when the key is not null
     */
    protected void addImpl(Component comp, Object key, int index)
    {
        // A null constraint makes the component the viewport view instead of a direct child. It
        // must then be a PComponent, or the cast throws ClassCastException.
        if(null == key)
        {
            setViewportView((PComponent)comp);
        }
        else
        {
            // Any other constraint, for example the header and scroll bar keys, adds the component
            // directly to the pane.
            super.addImpl(comp, key, index);
        }
    }

    private void checkVisibility(int policy)
    {
        // Only 0, 1 and 2 pass; any other value throws IllegalArgumentException with the value in
        // the message.
        if(policy != 0 && policy != 1 && policy
            != 2) { throw new IllegalArgumentException(policy
            + " is not a valid visibility type"); }
    }

    /**
     * Creates the viewport used for the view and for the row and column headers.
     * @return <code>PViewport</code>
     */
    protected PViewport createViewport()
    {
        // Also used by setColumnHeaderView, setRowHeaderView and setViewportView, so overriding it
        // changes all three.
        return new PViewport();
    }

    /**
     * @return PViewport Contains current column header
     */
    public PViewport getColumnHeader()
    {
        return columnHeader;
    }

    /**
     * @return PComponent column header view
     */
    public PComponent getColumnHeaderView()
    {
        PViewport columnHeader = getColumnHeader();
        // No column header exists until one is set or created, so null is returned instead of a
        // view.
        if(null == columnHeader) { return null; }
        return columnHeader.getView();
    }

    /**
     * @return PViewport Contains current row header
     */
    public PViewport getRowHeader()
    {
        return rowHeader;
    }

    /**
     * @return PComponent row header view
     */
    public PComponent getRowHeaderView()
    {
        PViewport rowHeader = getRowHeader();
        // Same as the column header: null when no row header viewport exists yet.
        if(null == rowHeader) { return null; }
        return rowHeader.getView();
    }

    /**
     * @return PScrollBar scroll bar
     */
    public PScrollBar getScrollBar(int orientation)
    {
        // Any orientation other than VERTICAL selects the horizontal bar.
        if(VERTICAL == orientation)
        {
            return verticalScrollBar;
        }
        else
        {
            return horizontalScrollBar;
        }
    }

    /**
     * Returns visibility policy for given scroll bar
     * @param orientation vertical or horizontal 
     * @return int vertical/horizontal policy
     */
    public int getScrollBarVisibility(int orientation)
    {
        // As in getScrollBar, anything but VERTICAL reads the horizontal policy.
        if(VERTICAL == orientation)
        {
            return vsbVisibility;
        }
        else
        {
            return hsbVisibility;
        }
    }

    /**
     * @return  <code>"ScrollPaneUI"</code> 
     */
    public String getUIKey()
    {
        return uiKey;
    }

    /**
     * @return PViewport Contains the current view port with all components
     */
    public PViewport getViewport()
    {
        return viewport;
    }

    /**
     * Getter for the border of the viewport
     * @return Border Border of the viewport
     */
    public Border getViewportBorder()
    {
        return viewportBorder;
    }

    /**
     * Method returns a rectangle determining position and dimensions of the
     * border that could be painted around viewport for which the scroll pane insets
     * are taken into account.
     * @return Rectangle Rectangle containing viewport
     */
    public Rectangle getViewportBorderBounds()
    {
        // Starts from the full pane size and removes insets, visible headers and visible scroll
        // bars. For example, size 200x150, insets 2 on every side, column header height 20, row
        // header width 30 and both bars 16 thick give x=32, y=22, width=150, height=110.
        Rectangle viewportBounds = new Rectangle(getSize());
        Insets insets = getInsets();
        viewportBounds.x = insets.left;
        viewportBounds.y = insets.top;
        viewportBounds.width -= (insets.left + insets.right);
        viewportBounds.height -= (insets.top + insets.bottom);

        PViewport columnHeader = getColumnHeader();
        // Hidden or absent headers take no space; a visible column header shifts the top edge
        // down.
        if(null != columnHeader && columnHeader.isVisible())
        {
            int hHeight = columnHeader.getHeight();
            viewportBounds.y += hHeight;
            viewportBounds.height -= hHeight;
        }

        PViewport rowHeader = getRowHeader();
        if(null != rowHeader && rowHeader.isVisible())
        {
            int vWidth = rowHeader.getWidth();
            viewportBounds.x += vWidth;
            viewportBounds.width -= vWidth;
        }

        PScrollBar vsb = getScrollBar(VERTICAL);
        // Scroll bars only shrink the size. Their positions are not applied to x or y.
        if(null != vsb && vsb.isVisible())
        {
            viewportBounds.width -= vsb.getWidth();
        }

        PScrollBar hsb = getScrollBar(HORIZONTAL);
        if(null != hsb && hsb.isVisible())
        {
            viewportBounds.height -= hsb.getHeight();
        }

        return viewportBounds;
    }

    /**
     * Returns view of the currently defined viewport
     * @return PComponent View of the current viewport
     */
    public PComponent getViewportView()
    {
        PViewport viewport = getViewport();
        return (null == viewport ? null : viewport.getView());
    }

    /**
     * Determines whether this component is opaque. The scroll pane is opaque
     * when its view is opaque and at least as large as the viewport.
     * @return boolean <code>true</code> if the background of this component
     * is completely opaque, and <code>false</code> otherwise
     */
    public boolean isOpaque()
    {
        PComponent c;
        // Opaque only when the view itself is opaque and covers the whole viewport in both
        // directions. With no viewport or no view the pane is not opaque.
        if(null != viewport 
                && null != (c = viewport.getView())
                && c instanceof PComponent
                && c.isOpaque()
                && c.getWidth() >= viewport.getWidth()
                && c.getHeight() >= viewport.getHeight())
        {
            return true;
        }
        return false;
    }

    /**
     * @return boolean <code>true</code>
     */
    public boolean isValidateRoot()
    {
        return true;
    }

    /**
     * Requests focus if scroll pane contains view and gains focus
     * @param e FocusEvent The focus event
     */
    protected void processFocusEvent(FocusEvent e)
    {
        super.processFocusEvent(e);
        // The pane passes focus on to its view. Focus loss and a pane without a view are left to
        // the default handling only.
        if(FocusEvent.FOCUS_GAINED == e.getID() && null != viewport 
            && null != viewport.getView())
        {
            viewport.getView().requestFocus();
        }
    }

    /**
     * Setter for the panel to be used as column header of the scroll pane
     * @param columnHeader PViewport Column header
     */
    public void setColumnHeader(PViewport columnHeader)
    {
        PViewport old = getColumnHeader();
        this.columnHeader = columnHeader;
        // A null header removes the previous one, if any, before the change is announced.
        if(null != columnHeader)
        {
            super.addImpl(columnHeader, "COLUMN_HEADER", -1);
        }
        else if(null != old)
        {
            remove(old);
        }
        firePropertyChange(COLUMN_HEADER_CHANGED, old, columnHeader);
        // Setting a column header triggers revalidation and repaint here.
        revalidate();
        repaint();
    }

    /**
     * Setter for the column header view displayed in the column view port 
     * header. If there is no column header view port component then one is created. 
     * If there is then the view is set to the passed value
     * @param c PComponent Column header view
     */
    public void setColumnHeaderView(PComponent c)
    {
        // A header viewport is created on first use, so setting a view never needs a prior
        // setColumnHeader call.
        if(null == getColumnHeader())
        {
            setColumnHeader(createViewport());
        }
        getColumnHeader().setView(c);
    }

    /**
     * Sets the panel used as row header.
     * @param rowHeader PViewport The row header
     */
    public void setRowHeader(PViewport rowHeader)
    {
        PViewport old = getRowHeader();
        this.rowHeader = rowHeader;
        if(null != rowHeader)
        {
            super.addImpl(rowHeader, "ROW_HEADER", -1);
        }
        else if(null != old)
        {
            remove(old);
        }
        firePropertyChange(ROW_HEADER_CHANGED, old, rowHeader);
        revalidate();
        repaint();
    }

    /**
     * Setter for the row header view displayed in the row view port 
     * header. If there is no row header view port component then one is created. 
     * If there is then the view is set to the passed value
     * @param c PComponent Row header view
     */
    public void setRowHeaderView(PComponent c)
    {
        // A row header viewport is created on first use, as for the column header.
        if(null == getRowHeader())
        {
            setRowHeader(createViewport());
        }
        getRowHeader().setView(c);
    }

    /**
     * Setter for scroll bars used as horizontal and vertical scroll bars
     * for the viewport view. 
     * @param orientation orientation of the scroll bar
     * @param sb PScrollBar which will be used as scroll bar
     */
    public void setScrollBar(int orientation, PScrollBar sb)
    {
        if(VERTICAL == orientation)
        {
            PScrollBar old = verticalScrollBar;
            verticalScrollBar = sb;
            // The new bar is added under the same constraint key. The old bar is only reported in
            // the change event.
            super.addImpl(verticalScrollBar, "VERTICAL_SB", -1);
            firePropertyChange(VSB_CHANGED, old, sb);
        }
        else
        {
            PScrollBar old = horizontalScrollBar;
            horizontalScrollBar = sb;
            super.addImpl(horizontalScrollBar, "HORIZONTAL_SB", -1);
            firePropertyChange(HSB_CHANGED, old, sb);
        }
    }

    /**
     * Sets visibility policy for vertical and horizontal scrollbars. Possible
     * values are PGUIConstants.VERTICAL, PGUIConstants.HORIZONTAL
     * @param orientation Orientation of scroll bar
     * @param policy <code>SCROLLBAR_NEVER</code>, <code>SCROLLBAR_ALWAYS</code>, 
     *                                        <code>SCROLLBAR_AS_NEEDED</code> 
     */
    public void setScrollBarVisibility(int orientation, int policy)
    {
        // Validation happens first, so an invalid policy leaves both stored policies unchanged.
        checkVisibility(policy);
        if(VERTICAL == orientation)
        {
            int old = vsbVisibility;
            vsbVisibility = policy;
            firePropertyChange(VSB_VISIBILITY_CHANGED, old, policy);
        }
        else
        {
            int old = hsbVisibility;
            hsbVisibility = policy;
            firePropertyChange(HSB_VISIBILITY_CHANGED, old, policy);
        }
    }

    /**
     * Setter for the current viewport
     * @param viewport The new viewport
     */
    public void setViewport(PViewport viewport)
    {
        PViewport old = getViewport();
        this.viewport = viewport;
        // As with the headers, a null viewport removes the previous one.
        if(null != viewport)
        {
            super.addImpl(viewport, "VIEWPORT", -1);
        }
        else if(null != old)
        {
            remove(old);
        }
        firePropertyChange(VIEWPORT_CHANGED, old, viewport);
        revalidate();
        repaint();
    }

    /**
     * Setter for the viewport border
     * @param b Border New border
     */
    public void setViewportBorder(Border b)
    {
        Border old = viewportBorder;
        viewportBorder = b;
        firePropertyChange(VIEWPORT_BORDER_CHANGED, old, b);
    }

    /**
     * Setter for the new viewport view
     * @param c PComponent New view view port view
     */
    public void setViewportView(PComponent c)
    {
        // A viewport is created on demand, so a view can be set after setViewport(null).
        if(null == getViewport())
        {
            setViewport(createViewport());
        }
        getViewport().setView(c);
    }

    /**
     * Sets the look and feel delegate of this component
     */
    public void updateUI()
    {
        super.updateUI();
        setUI(UIManager.getUI(this));
    }

    // Custom serialization methods
    private void writeObject(ObjectOutputStream os) throws IOException
    {
        os.defaultWriteObject();
        // Runs only when a UI delegate exists and getUIKey() still returns this class's key. A
        // subclass with its own key skips the reinstall.
        if(null != ui && getUIKey().equals(uiKey))
        {
            ui.installUI(this);
        }
    }

    /**
     * A scrollbar that delegates value computation such as block increment
     * and unit increment values to parent scroll pane.
     */
    protected static class ScrollBar extends PScrollBar
    {

        private final PScrollPane scrollPane;

        /**
         * Set to true by the matching setter and never reset. After an explicit set, the view's
         * Scrollable values are no longer consulted.
         */
        private boolean unitIncrementSet = false;

        private boolean blockIncrementSet = false;

        /**
         * Constructs a scroll Bar with the given orientation
         * @param pane the owning scroll pane
         * @param orientation Orientation of the scrollbar
         */
        public ScrollBar(PScrollPane pane, int orientation)
        {
            super(orientation);
            this.scrollPane = pane;
        }

        /**
         * Queries the viewport and the scrolling position interface to
         * determine the block increment value of the ScrollBar.
         * In particular, when a specific block increment value has not been
         * explicitly set, the method queries (viewport.getView() instanceof Scrollable) 
         * to determine the amount of space 
         * (in pixels) the scrolled view would need to display the next block of new 
         * data.
         * @param i direction of the increment
         * @return int Value of the block increment
         */
        public int getBlockIncrement(int i)
        {
            PViewport viewport = scrollPane.getViewport();
            // An explicit block increment, or a pane without a viewport, uses the scroll bar's own
            // value.
            if(blockIncrementSet || null == viewport)
            {
                return super.getBlockIncrement(i);
            }
            else
            {
                Scrollable view = null;
                if(viewport.getView() instanceof Scrollable)
                {
                    view = (Scrollable)viewport.getView();
                }

                if(null != view)
                {
                    return view.getScrollableBlockIncrement(viewport.getViewRect(),
                        getOrientation(), i);
                }
                else
                {
                    // Without a Scrollable view, one block is a full viewport extent along the
                    // bar's axis. For example, a 300x200 extent gives 200 for a vertical bar and
                    // 300 for a horizontal one.
                    if(getOrientation() == Adjustable.VERTICAL) { return viewport.getExtentSize().height; }
                    return viewport.getExtentSize().width;
                }
            }
        }

        /**
         * Queries the viewport and the scrolling position interface to
         * determine the unit increment value of the ScrollBar.
         * In particular, when a specific unit increment value has not 
         * been explicitly set,
         * the method queries (viewport.getView() instanceof Scrollable) to determine the 
         * amount of space (in pixels) the scrolled view would need to display the 
         * next row of data.
         * @param i direction of the increment
         * @return int Value of the unit increment
         */
        public int getUnitIncrement(int i)
        {
            PViewport viewport = scrollPane.getViewport();
            // The bar's own unit increment is used when one was set explicitly, when there is no
            // viewport, or when the view is not Scrollable.
            if(unitIncrementSet || null == viewport 
                || !(viewport.getView() instanceof Scrollable)) { return super.getUnitIncrement(i); }
            Scrollable view = (Scrollable)viewport.getView();
            return view.getScrollableUnitIncrement(viewport.getViewRect(), getOrientation(),
                i);
        }

        // The following methods keep track of when values are
        // set explicitly.

        /**
         * If this is an explicit set Increment it registers the increment as
         * overridden to true, then returns super.setBlockIncrement()
         * @param i
         */
        public void setBlockIncrement(int i)
        {
            // The flag is set before delegating, so later block increments come from this value
            // rather than from the view.
            blockIncrementSet = true;
            super.setBlockIncrement(i);
        }

        /**
         * If this is an explicit set Increment it registers the increment as
         * overridden to true, then comes super.setUnitIncrement()
         * @param i
         */
        public void setUnitIncrement(int i)
        {
            // Once set, the unit increment stops being taken from a Scrollable view.
            unitIncrementSet = true;
            super.setUnitIncrement(i);
        }
    }
}
