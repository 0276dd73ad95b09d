package com.zalnoren.pgui.layout;

import com.zalnoren.pgui.PViewport;
import com.zalnoren.pgui.Scrollable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.io.Serializable;

/**
 * <P>
 * The default layout manager for <code>PViewport</code> components.
 * This manager will handle a view port class instance and will align
 * its view if there is an enough space.
 *
 * @see PViewport
 */
public class ViewportLayout implements LayoutManager, Serializable{
    /**
     * Does nothing.
     */
    public void addLayoutComponent(String str, Component component) {
    }

    /**
     * Sizes the view, stretching a Scrollable view to the extent where it
     * fits, and moves the view position back so that it does not go past
     * the end of the view.
     *
     * @param container The view port.
     */
    public void layoutContainer(Container container) {
        PViewport vp = (PViewport)container;
        Component view = vp.getView();
        if (view == null) {
            // With no view, nothing is sized and the view position is left unchanged.
            return;
        }

        Dimension extentSize = vp.getSize();
        Dimension originalSize = view.getPreferredSize();
        Dimension proposedSize = new Dimension(originalSize);
        Scrollable scrollableView = null;

        if (view instanceof Scrollable)
            scrollableView = (Scrollable)view;

        // A Scrollable view takes the extent size in each direction where it fits.
        if (scrollableView != null) {
            // In each direction where a Scrollable view fits, it is sized to the extent. Otherwise
            // it keeps its preferred size.
            proposedSize.width = scrollableView.getScrollableFitsWidth(extentSize.width) ? extentSize.width : proposedSize.width;
            proposedSize.height = scrollableView.getScrollableFitsHeight(extentSize.height) ? extentSize.height : proposedSize.height;
        }

        // Keep the view position from scrolling past the bottom right corner.
        Point viewPosition = vp.getViewPosition();
        // For example, extent width 100, view width 300 and x 250 gives x = 200. A view narrower
        // than the extent is pinned at x = 0.
        if (viewPosition.x + extentSize.width > proposedSize.width) {
            viewPosition.x = Math.max(0, proposedSize.width - extentSize.width);
        }
        if (viewPosition.y + extentSize.height > proposedSize.height) {
            viewPosition.y = Math.max(0, proposedSize.height - extentSize.height);
        }


        // Set the view size to the extent size if the view is at position zero
        // and the extent is greater than its original size.
        if (scrollableView == null) {
            // A non-Scrollable view is stretched to the extent only when it sits at position 0 in
            // that direction.
            if ((viewPosition.x == 0) && (extentSize.width > originalSize.width)) {
                proposedSize.width = extentSize.width;
            }
            if ((viewPosition.y == 0) && (extentSize.height > originalSize.height)) {
                proposedSize.height = extentSize.height;
            }
        }

        vp.setViewPosition(viewPosition);
        vp.setViewSize(proposedSize);
    }

    public Dimension minimumLayoutSize(Container container) {
        // The minimum is a fixed 12 x 12, whatever the view.
        return new Dimension(12, 12);
    }

    public Dimension preferredLayoutSize(Container container) {
        PViewport vp = (PViewport)container;
        Component view = vp.getView();
        Dimension dim = null;
        if (view != null) {
            if (view instanceof Scrollable) {
                Scrollable sc = (Scrollable)view;

                // A Scrollable view reports getScrollableSize here, while layoutContainer starts
                // from its preferred size.
                dim = sc.getScrollableSize();
            }
            else
                dim = view.getPreferredSize();

        }
        else
            dim = new Dimension(0, 0);

        return dim;
    }

    public void removeLayoutComponent(Component component) {
    }
}
