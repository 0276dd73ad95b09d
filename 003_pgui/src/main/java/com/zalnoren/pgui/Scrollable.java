package com.zalnoren.pgui;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * A component that tells its scroll pane and viewport how it wants to be
 * sized and scrolled.
 */
public interface Scrollable {

    /**
     * Returns the distance scrolled by one page.
     *
     * @param visibleRect the visible part of the component
     * @param orientation PGUIConstants.HORIZONTAL or PGUIConstants.VERTICAL
     * @param direction negative to scroll up or left, positive otherwise
     * @return the block increment in pixels
     */
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction);

    /**
     * Tells whether the component's height follows the viewport height.
     *
     * @param visibleHeight the height of the viewport
     * @return true if the component is as high as the viewport
     */
    public boolean getScrollableFitsHeight(int visibleHeight);

    /**
     * Tells whether the component's width follows the viewport width.
     *
     * @param visibleWidth the width of the viewport
     * @return true if the component is as wide as the viewport
     */
    public boolean getScrollableFitsWidth(int visibleWidth);

    /**
     * Returns the size the component wants inside a viewport.
     *
     * @return the scrollable size
     */
    public Dimension getScrollableSize();

    /**
     * Returns the distance scrolled by one unit, such as a line or a row.
     *
     * @param visibleRect the visible part of the component
     * @param orientation PGUIConstants.HORIZONTAL or PGUIConstants.VERTICAL
     * @param direction negative to scroll up or left, positive otherwise
     * @return the unit increment in pixels
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction);
}
