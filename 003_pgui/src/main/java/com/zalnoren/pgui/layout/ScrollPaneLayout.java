package com.zalnoren.pgui.layout;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIConstants;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PScrollBar;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PViewport;
import com.zalnoren.pgui.Recycler;
import com.zalnoren.pgui.Scrollable;
import com.zalnoren.pgui.border.Border;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * <P>
 * Lays out a scroll pane.
 * The layout has the following components and all of
 * them are optional:
 * <ul>
 *   <li>View port
 *   <li>Vertical scroll bar
 *   <li>Horizontal scroll bar
 *   <li>Row header
 *   <li>Column header
 * </ul>
 * <P>
 * Visibility of the scroll bar can have three values: no scroll bar (0),
 * show scroll bar (2) and automatically decide whether to show or not (1).
 * Row and column headers have two possible statuses - present and absent.
 * <P>
 */
public class ScrollPaneLayout implements LayoutManager, PGUIConstants, Serializable{
    /**
     * View port component
     */
    protected PViewport viewport;

    /**
     * The vertical scroll bar.
     */
    protected PScrollBar verticalSB;

    /**
     * The horizontal scroll bar.
     */
    protected PScrollBar horizontalSB;

    /**
     * The row header.
     */
    protected PViewport rowHeader;

    /**
     * The column header.
     */
    protected PViewport columnHeader;

    /**
     * Visibility of the vertical scroll bar.
     */
    protected int verticalVisibility;

    /**
     * Visibility of the horizontal scroll bar.
     */
    protected int horizontalVisibility;

  /**
   * Creates the layout with both scroll bars in automatic visibility mode.
   */
  public ScrollPaneLayout() {
    verticalVisibility = 1;
    horizontalVisibility = 1;
  }

    /**
     * Registers a component under one of the known constraint names,
     * removing the component previously registered under that name.
     */
    public void addLayoutComponent(String str, Component component) {
        // A null name throws NullPointerException. An unrecognised name is ignored, and its
        // component is never tracked or laid out.
        if (str.equals("VIEWPORT"))
            viewport = (PViewport)resetComponent(viewport, component);
        else if (str.equals("VERTICAL_SB"))
            verticalSB = (PScrollBar)resetComponent(verticalSB, component);
        else if (str.equals("HORIZONTAL_SB"))
            horizontalSB = (PScrollBar)resetComponent(horizontalSB, component);
        else if (str.equals("ROW_HEADER"))
            rowHeader = (PViewport)resetComponent(rowHeader, component);
        else if (str.equals("COLUMN_HEADER"))
            columnHeader = (PViewport)resetComponent(columnHeader, component);
    }

    /**
     * Calculates size of the pane.
     *
     * @param pane The scroll pane to which this layout is assigned.
     * @param minimum True when we need minimum size and false for preferred.
     *
     * @return The required dimension.
     */
    protected Dimension calcSize(PScrollPane pane, boolean minimum) {
        // Visibility is read from the pane on every call (index 1 vertical, 0 horizontal), so
        // values set by the constructor or by setComponents never outlive the next size
        // calculation.
        verticalVisibility = pane.getScrollBarVisibility(1);
        horizontalVisibility = pane.getScrollBarVisibility(0);

        Insets insets = pane.getInsets();
        // Insets come first. For example, insets of 2 on every side start the size at 4 x 4 before
        // any content is added.
        int width = insets.left + insets.right; // Initialize with insets.
        int height = insets.top + insets.bottom;

        boolean fitsHeight = false;
        boolean fitsWidth = false;

        Scrollable scroll = null;
        Dimension viewSize = null;
        // Without a viewport, viewSize stays null, so in automatic mode neither scroll bar is
        // counted. Only a forced bar (2) is counted then.
        if (viewport != null) {
            viewSize = minimum ? viewport.getMinimumSize() : viewport.getPreferredSize();
            width += viewSize.width;
            height += viewSize.height;
            PComponent cur = viewport.getView();
            if (cur != null && cur instanceof Scrollable)
                scroll = (Scrollable)cur;
        }
        Border border = pane.getViewportBorder();
        if (border != null) {
            Insets borderInsets = border.getBorderInsets(pane);
            width += borderInsets.left + borderInsets.right;
            height += borderInsets.top + borderInsets.bottom;
        }
        // Fitting is tested against the viewport size before any scroll bar takes space from it.
        if (scroll != null) {
            fitsHeight = scroll.getScrollableFitsHeight(viewSize.height);
            fitsWidth = scroll.getScrollableFitsWidth(viewSize.width);
        }

        boolean verticalSbShown = false;
        boolean horizontalSbShown = false;
        int verticalSbWidth = 0;
        int horizontalSbHeight = 0;

        // Check the size of the vertical scroll bars. The vertical is checked only if
        // it can be shown. We check if it is needed or if it is visible.
        if ((verticalSB != null) && (verticalVisibility != 0) &&
            ((!fitsHeight && viewSize != null) || (verticalVisibility == 2))) {
            // A view that is not Scrollable never reports that it fits. With a viewport present,
            // automatic mode therefore always counts the vertical bar here.
            Dimension vDim = minimum ? verticalSB.getMinimumSize() : verticalSB.getPreferredSize();
            verticalSbWidth = vDim.width;
            height = Math.max(vDim.height, height);
            width += verticalSbWidth;
            verticalSbShown = true;
        }

        // Check the size of the horizontal scroll bars. We should assume that the
        // vertical scroll bar will be shown, if there is one.
        if ((horizontalSB != null) && (horizontalVisibility != 0) &&
            ((viewSize != null) || (horizontalVisibility == 2))) {
            // scroll is non-null only when the viewport was, so viewSize is non-null wherever its
            // fields are read in this block.
            if (verticalSbShown && scroll != null)
                fitsWidth = scroll.getScrollableFitsWidth(viewSize.width - verticalSbWidth);

            if ((!fitsWidth) || (horizontalVisibility == 2)) {
                Dimension hDim = minimum ? horizontalSB.getMinimumSize() : horizontalSB.getPreferredSize();
                // Check if vertical scroll bar was shown. If it is not we should check
                // if it is now shown.
                if (!verticalSbShown) {
                    // The horizontal bar takes height from the view, so a vertical bar that was
                    // not needed before may be needed now. For a non-Scrollable view the test
                    // treats the height as not fitting.
                    if ((verticalSB != null) && (verticalVisibility != 0) &&
                        ((!((scroll != null) ? scroll.getScrollableFitsHeight(viewSize.height - hDim.height) : false) &&
                            (viewSize != null)) || (verticalVisibility == 2))) {
                        Dimension vDim = minimum ? verticalSB.getMinimumSize() : verticalSB.getPreferredSize();
                        verticalSbWidth = vDim.width;
                        width += verticalSbWidth;
                        verticalSbShown = true;
                    }
                }

                // The horizontal bar is compared only with the width left of the vertical bar. For
                // example, width 100 with bar width 15 and hDim.width 120 gives max(120, 85) + 15
                // = 135.
                if (verticalSbShown)
                    width = Math.max(hDim.width, width - verticalSbWidth) + verticalSbWidth;
                else
                    width = Math.max(hDim.width, width);
                height += hDim.height;
                horizontalSbShown = true;
            }
        }

        // Add the size of the row header. Its width should be added as a part
        // of the overall width.
        if (rowHeader != null && rowHeader.isVisible()) {
            // The row header only adds width and the column header only adds height. Neither one
            // affects the scroll bar decisions above.
            Dimension rowD = minimum ? rowHeader.getMinimumSize() : rowHeader.getPreferredSize();
            width += rowD.width;
        }

        // Add the size of the column header. Its height should be added as a part
        // of the overall height.
        if (columnHeader != null && columnHeader.isVisible()) {
            Dimension colD = minimum ? columnHeader.getMinimumSize() : columnHeader.getPreferredSize();
            height += colD.height;
        }

        return new Dimension(width, height);
    }

    /**
     * Lays out the headers, the scroll bars and the view port.
     *
     * If the view of the viewport is Scrollable the layout manager checks
     * whether the view is able to fit the size of the view port.
     */
    public void layoutContainer(Container container) {
        PScrollPane pane = (PScrollPane)container;
        verticalVisibility = pane.getScrollBarVisibility(1);
        horizontalVisibility = pane.getScrollBarVisibility(0);
        Dimension dim = pane.getSize();

        // available starts as the whole pane. It is then shrunk by the insets, the headers, the
        // viewport border and the bars, and what remains becomes the viewport bounds.
        Rectangle available = PGUIUtilities.getRectangle(0, 0, dim.width, dim.height);

        // Get the insets and remove the corresponding sizes from the bounds.
        Insets insets = container.getInsets();
        // This copy lets the insets be subtracted without changing the Dimension returned by
        // getSize.
        dim = new Dimension(dim);
        dim.width -= insets.left + insets.right;
        dim.height -= insets.top + insets.bottom;
        available.x = insets.left;
        available.y = insets.top;
        available.width -= insets.left + insets.right;
        available.height -= insets.top + insets.bottom;
        Scrollable scroll = null;

        // The options for the scroll bars.
        Rectangle vertical = PGUIUtilities.getRectangle(0, 0, 0, 0);
        Rectangle horizontal = PGUIUtilities.getRectangle(0, 0, 0, 0);

        // Check if the column header should be shown.
        boolean colShown = false;
        Rectangle colRect = new Rectangle();
        if ((columnHeader != null) && (columnHeader.isVisible())) {
            colShown = true;
            // The column header first spans the full inner width. It is later narrowed by the row
            // header and the vertical bar.
            colRect.x += insets.left;
            colRect.y += insets.top;
            colRect.width = dim.width;
            colRect.height = columnHeader.getPreferredSize().height;
            available.y += colRect.height;
            available.height -= colRect.height;
        }

        // Check if the row header should be shown.
        boolean rowShown = false;
        Rectangle rowRect = new Rectangle();
        if ((rowHeader != null) && (rowHeader.isVisible())) {
            rowShown = true;
            rowRect.x += insets.left;
            // colRect.height is 0 when there is no column header. For example, insets.top 2 and a
            // column header 20 high put the row header at y = 22.
            rowRect.y += insets.top + colRect.height;
            rowRect.width = rowHeader.getPreferredSize().width;
            rowRect.height = dim.height - colRect.height;
            available.x += rowRect.width;
            available.width -= rowRect.width;
            if (colShown) {
                // The column header is moved right so it sits over the viewport and not over the
                // row header.
                colRect.x += rowRect.width;
                colRect.width -= rowRect.width;
            }
        }

        Border viewportBorder = pane.getViewportBorder();
        Insets viewportInsets = null;
        // The border shrinks only the viewport area. The scroll bars are placed outside it, using
        // the right and bottom border insets.
        if (viewportBorder != null) {
            viewportInsets = viewportBorder.getBorderInsets(pane);
            available.x += viewportInsets.left;
            available.y += viewportInsets.top;
            available.width -= viewportInsets.left + viewportInsets.right;
            available.height -= viewportInsets.top + viewportInsets.bottom;
        }
        // Zero insets let the bar positions below use viewportInsets without null checks.
        if (viewportInsets == null)
            viewportInsets = new Insets(0, 0, 0, 0);

        // Take the preferred size of the view port only if it is initialized.
        Dimension viewportPrefSize = null;
        if (viewport != null) {
            PComponent cur = viewport.getView();
            if (cur != null && cur instanceof Scrollable)
                scroll = (Scrollable)cur;
            viewportPrefSize = viewport.getPreferredSize();
        }
        else
            viewportPrefSize = new Dimension(0, 0);
        Dimension viewPrefSize = null;
        if (scroll != null && scroll instanceof Component) {
            viewPrefSize = ((Component)scroll).getPreferredSize();
        }
        else
            viewPrefSize = new Dimension(viewportPrefSize);

        // We need booleans that show us if the viewport can show the entire content
        // without vertical or horizontal scroll bars respectively.
        boolean horizontalFit = true;
        boolean verticalFit = true;

        // Check how large is the current availability of the view port and the
        // size of the view.
        horizontalFit = (scroll != null) ? scroll.getScrollableFitsWidth(available.width) :
                                           (viewPrefSize.width <= available.width);
        verticalFit = (scroll != null) ? scroll.getScrollableFitsHeight(available.height) :
                                         (viewPrefSize.height <= available.height);

        //////////////////////////////////////////
        // We decide if to show the vertical scroll bar
        //////////////////////////////////////////

        // Show the vertical scroll bar if it is always enabled, or, in automatic
        // mode, if the actual view does not fit vertically.
        boolean verticalSbShown = false;
        int verticalSbWidth = 0;
        // 2 always shows the bar and 0 never does. 1 shows it only when the view does not fit and
        // its preferred height exceeds the available height.
        boolean verticalBarShown = (verticalVisibility == 2) ? true : ((verticalVisibility == 0) ? false :
                   (!verticalFit && viewPrefSize.height > available.height));

        // Set the vertical scroll bar.
        if (verticalSB != null) {
            if (verticalBarShown) {
                verticalSbShown = true;
                verticalSbWidth = verticalSB.getPreferredSize().width;
                available.width -= verticalSbWidth;
                // The bar sits just right of the viewport border and runs the full inner height
                // from insets.top, alongside the column header. For example, available.x 10 and
                // width 200 after subtracting 15 gives x = 210 + right border inset.
                vertical.setBounds(available.x + available.width + viewportInsets.right, insets.top, verticalSbWidth, dim.height);

                if (colShown)
                    colRect.width -= verticalSbWidth;
            } else {
                vertical.setBounds(0, 0, 0, 0);
            }
        }

        // Check the horizontal scroll bar because now we have information about the
        // vertical scroll bar.
        if (verticalSbShown)
            horizontalFit = (scroll != null) ? scroll.getScrollableFitsWidth(available.width) :
                                               (viewPrefSize.width <= available.width);

        //////////////////////////////////////////
        // We decide if to show the horizontal scroll bar
        //////////////////////////////////////////

        // Show the horizontal scroll bar if it is always enabled, or, in automatic
        // mode, if the actual view does not fit horizontally.
        boolean horizontalSbShown = false;
        int horizontalSbHeight = 0;
        boolean horizontalBarShown = (horizontalVisibility == 2) ? true : ((horizontalVisibility == 0) ? false :
                   (!horizontalFit && viewPrefSize.width > available.width - (verticalSbShown ? 0 : verticalSbWidth)));

        // Set the horizontal scroll bar.
        if (horizontalSB != null) {
            if (horizontalBarShown) {
                horizontalSbShown = true;
                horizontalSbHeight = horizontalSB.getPreferredSize().height;
                available.height -= horizontalSbHeight;
                // The bar ends where the vertical bar begins. Its width is the inner width minus
                // the vertical bar, the border sides and the row header. verticalSbWidth is 0 when
                // no vertical bar is shown.
                horizontal.setBounds(available.x, available.y + available.height + viewportInsets.bottom, dim.width - verticalSbWidth - viewportInsets.left - viewportInsets.right - rowRect.width, horizontalSbHeight);

                if (rowShown)
                    rowRect.height -= horizontalSbHeight;
            } else {
                horizontal.setBounds(0, 0, 0, 0);
            }
        }

        // Check the vertical scroll bar because now we have information about the
        // horizontal scroll bar.
        if (horizontalSbShown && !verticalSbShown && verticalVisibility == 1 && verticalSB != null) {
            // Second pass, in automatic mode only: the horizontal bar has taken height, so the
            // view may no longer fit vertically.
            verticalFit = (scroll != null) ? scroll.getScrollableFitsHeight(available.height) :
                                             (viewPrefSize.height <= available.height);
            verticalBarShown = (!verticalFit && viewPrefSize.height > available.height);
            if (verticalBarShown) {
                verticalSbShown = true;
                int vw = verticalSB.getPreferredSize().width;

                available.width -= vw;
                vertical.setBounds(available.x + available.width + viewportInsets.right, insets.top, vw, dim.height);
                // The horizontal bar is placed again with vw, because verticalSbWidth is still 0
                // at this point.
                horizontal.setBounds(available.x, available.y + available.height + viewportInsets.bottom, dim.width - vw - viewportInsets.left - viewportInsets.right - rowRect.width, horizontalSbHeight);

                if (colShown)
                    colRect.width -= vw;
            }
        }

        // Hidden bars still receive bounds of 0,0,0,0, so they take no space.
        if (verticalSB != null)
            verticalSB.setBounds(vertical);
        if (horizontalSB != null)
            horizontalSB.setBounds(horizontal);
        if (verticalSbShown)
            verticalSB.setEnabled(!verticalFit && (available.height < viewPrefSize.height));
        if (horizontalSbShown)
            horizontalSB.setEnabled(!horizontalFit && (available.width < viewPrefSize.width));
        if (colShown)
            columnHeader.setBounds(colRect);
        if (rowShown)
            rowHeader.setBounds(rowRect);
        // set the rectangle in the last place because the view port layout manager
        // uses view port sizes to resize the view.
        if (viewport != null)
            viewport.setBounds(available);

        // The rectangles are recycled only after every setBounds call above.
        Recycler.recycle(available);
        Recycler.recycle(vertical);
        Recycler.recycle(horizontal);
        Recycler.recycle(colRect);
        Recycler.recycle(rowRect);
    }

    public Dimension minimumLayoutSize(Container container) {
        return calcSize((PScrollPane)container, true);
    }

    public Dimension preferredLayoutSize(Container container) {
        return calcSize((PScrollPane)container, false);
    }

    /**
     * Forgets the given component if it is one of the managed parts.
     */
    public void removeLayoutComponent(Component component) {
        // Components are matched by identity. Only the first field holding the component is
        // cleared.
        if (component == viewport) {
            viewport = null;
        } else if (component == verticalSB) {
            verticalSB = null;
        } else if (component == horizontalSB) {
            horizontalSB = null;
        } else if (component == rowHeader) {
            rowHeader = null;
        } else if (component == columnHeader) {
            columnHeader = null;
        }
    }

    /**
     * resets component and remove old componet from container
     * @param oldComponent old component
     * @param newComponent new component
     * @return Component the newComponent
     */
    private Component resetComponent(Component oldComponent, Component newComponent) {
        // Registering the same component again keeps it. A different new component makes the old
        // one be removed from its parent.
        if(oldComponent != null && (oldComponent != newComponent))
            oldComponent.getParent().remove(oldComponent);
        return newComponent;
    }

    /**
     * Sets the components to this layout manager.
     *
     * @param sp The scroll pane whose layout we are going to change.
     */
    public void setComponents(PScrollPane sp) {
        // Every reference is replaced directly. Unlike addLayoutComponent, this never removes old
        // components from the pane.
        viewport = sp.getViewport();
        verticalSB = sp.getScrollBar(1);
        horizontalSB = sp.getScrollBar(0);
        rowHeader = sp.getRowHeader();
        columnHeader = sp.getColumnHeader();
        verticalVisibility = sp.getScrollBarVisibility(1);
        horizontalVisibility = sp.getScrollBarVisibility(0);
    }
}
