package com.zalnoren.pgui.ui;

import com.zalnoren.pgui.PSplitPane;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Look-and-feel delegate contract for <code>PSplitPane</code>.
 */
public interface SplitPaneUI extends ComponentUI {
    /** Moves the divider while it is dragged. */
    public void dragDivider(int value);

    /** Ends dragging the divider at the given position. */
    public void finishDragging(int value);

    /** Returns the divider component. */
    public Component getDivider();

    /** Returns the divider position. */
    public int getDividerPosition(PSplitPane splitPane);

    /** Returns the direction the divider is pushed to, when a limit position is set. */
    public int getLimitPosition();

    /** Returns the largest divider position. */
    public int getMaximumDividerPosition(PSplitPane splitPane);

    /** Returns the smallest divider position. */
    public int getMinimumDividerPosition(PSplitPane splitPane);

    /** Returns the split pane this delegate is installed on. */
    public PSplitPane getSplitPane();

    /** Tells whether the divider is being dragged. */
    public boolean isDragging();

    /** Tells whether the divider is pushed to a limit position. */
    public boolean isLimitPositionSet();

    /** Paints the divider while it is dragged. */
    public void paintDraggingDivider(Graphics g);

    /** Sets the divider position. */
    public void setDividerPosition(PSplitPane splitPane, int value);

    /** Pushes the divider to a limit position in the given direction. */
    public void setLimitPosition(int direction);

    /** Sets or clears the limit position flag. */
    public void setLimitPositionSet(boolean set);

    /** Starts dragging the divider. */
    public void startDragging();
}
