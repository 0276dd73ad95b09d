package com.zalnoren.pgui.toolbar;

import com.zalnoren.pgui.AbstractButton;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PGUIConstants;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PToolBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

/**
 * Lays the children out in one row when the tool bar's orientation is 0. Otherwise they go in one
 * column, including when no tool bar is found under TOOLBAR_PROPERTY. In a row every PButton gets
 * the width of the widest PButton.
 */
public class ToolBarComponentLayout implements LayoutManager2 {
    protected PToolBar    toolBar;
    protected PPanel    parent;
    protected int        orientation;

    public ToolBarComponentLayout(PPanel parent) {
        this.parent = parent;
        this.toolBar = (PToolBar) parent.getClientProperty("TOOLBAR_PROPERTY");
    }

    public void addLayoutComponent(Component comp, Object constraints) {}

    public void addLayoutComponent(String name, Component comp) {}

    /**
     *    Method is used to find the maximum width among all sub-components
     */
    private final int findMaxWidth(Container target) {
        // Returns 0 when there is no PButton. Invisible PButtons are counted too.
        int maxWidth = 0;
        for (int i=0; i<target.getComponentCount(); i++) {
            final Component comp = target.getComponent(i);
            if (comp instanceof PButton) // do not take into consideration components different than PButtons
                maxWidth = Math.max(maxWidth, comp.getPreferredSize().width);
        }
        return maxWidth;
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.0f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.0f;
    }

    public void invalidateLayout(Container target) {}

    public void layoutContainer(Container target) {
        synchronized(target.getTreeLock()) {
            final Dimension size = target.getSize();
            final Insets insets = target.getInsets();
            // orientation 0 is horizontal
            final boolean isHorizontal = toolBar != null && toolBar.getOrientation() == PGUIConstants.HORIZONTAL;

            int nmembers = target.getComponentCount(); // number of components
            int nextPos  = isHorizontal ? insets.left : insets.top; // next free position for component
            final int width  = findMaxWidth(target); // the width of the maximum width component
            final int widthInsets = insets.left + insets.right; // the width of the horizontal insets
            final int heightInsets = insets.top + insets.bottom; // the height of the vertical insets
            // A lone child that is not an AbstractButton takes the whole inner area. A lone button
            // still goes through the normal loop.
            if (nmembers == 1) {
                final Component comp = target.getComponent(0);
                if (!(comp instanceof AbstractButton)) { // a single component other than a button fills the whole area
                    comp.setBounds(insets.left, insets.top, size.width - widthInsets, size.height - heightInsets);
                    return;
                }
            }

            for (int i = 0; i < nmembers; i++) { // place all components in their bounds
                final Component c = target.getComponent(i);
                if (c.isVisible()) {
                    if (isHorizontal) {
                        int cw = c instanceof PButton ? width : c.getPreferredSize().width;
                        // Only a last child that is not an AbstractButton may stretch, and only
                        // while the tool bar floats in a resizable dialog. Otherwise it keeps its
                        // preferred width.
                        if (i == nmembers - 1 && !(c instanceof AbstractButton)) // this is the last component, which is not the move toolbar button
                            // set nextPos to the right of the window, if the window can be resized
                            if (toolBar.isFloating() && toolBar.isDialogResizable())
                                cw = size.width - nextPos - insets.right; 
                        c.setBounds(nextPos, insets.top, cw, size.height - heightInsets);
                        nextPos += cw;
                    } else {
                        // In a column each child spans the full inner width and keeps its
                        // preferred height. The shared PButton width is not applied here.
                        int ch = c.getPreferredSize().height;
                        c.setBounds(insets.left, nextPos, size.width - widthInsets, ch);
                        nextPos += ch;
                    }
                } else {
                    // Hidden children get empty bounds and do not advance nextPos, so they leave
                    // no gap.
                    c.setBounds(0, 0, 0, 0);
                }
            }
        }
    }

    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public Dimension minimumLayoutSize(Container target) {
        Dimension dim =  new Dimension(0, 0);
        synchronized (target.getTreeLock()) {
            final int nmembers = target.getComponentCount();
            final Insets insets = target.getInsets();
            // orientation 0 is horizontal
            final boolean isHorizontal = toolBar != null && toolBar.getOrientation() == PGUIConstants.HORIZONTAL;
            // With no children the size stays 0 by 0. Along the axis only the first child's
            // minimum size is used. Across it, the largest minimum size of all children is used.
            if (nmembers == 1) { // the container has only one component
                dim = target.getComponent(0).getMinimumSize();
            } else if (nmembers > 0) {
                final int[] allSizes = new int[nmembers];
                for (int i = 0; i < nmembers; i++) {
                    final Dimension compSize = target.getComponent(i).getMinimumSize();
                    allSizes[i] = isHorizontal ? compSize.height : compSize.width;
                }
                dim.width = isHorizontal
                ? target.getComponent(0).getMinimumSize().width + insets.left + insets.right
                          : ToolBarLineManager.getMax(allSizes) + insets.left + insets.right;
                dim.height = isHorizontal
                ? ToolBarLineManager.getMax(allSizes) + insets.top + insets.bottom
                          : target.getComponent(0).getMinimumSize().height + insets.top + insets.bottom;
            }
        }
        return dim;
    }

    public Dimension preferredLayoutSize(Container target) {
        Dimension dim = new Dimension(0, 0);

        synchronized(target.getTreeLock()) {
            final int nmembers = target.getComponentCount();
            final Insets insets = target.getInsets();
            final int width = findMaxWidth(target); // the width of the maximum width component
            // get the width for the lefr and right insets
            dim.width += insets.left + insets.right;
            // get the height for the top and bottom insets
            dim.height += insets.top + insets.bottom;
            int maxSize = 0; // the maximum orhogonal component size
            // orientation 0 is horizontal
            final boolean isHorizontal = toolBar != null && toolBar.getOrientation() == PGUIConstants.HORIZONTAL;

            // Hidden children add nothing. Example: horizontal, insets of 2 on each side, PButtons
            // of preferred size 30x20 and 40x24. Then width = 4 + 40 + 40 = 84 and height = 4 + 24
            // = 28.
            for (int i = 0; i < nmembers; i++) {
                final Component c = target.getComponent(i);
                final Dimension compDim = c.getPreferredSize();
                if (c.isVisible()) {
                    if (isHorizontal) {
                        dim.width += c instanceof PButton ? width : compDim.width;
                        maxSize = maxSize > compDim.height ? maxSize : compDim.height;
                    } else {
                        dim.height += compDim.height;
                        maxSize = maxSize > compDim.width ? maxSize : compDim.width;
                    }
                }
            }

            if (isHorizontal) {
                dim.height += maxSize;
            } else {
                dim.width += maxSize;
            }
        }

        return dim;
    }

    public void removeLayoutComponent(Component comp) {
    }
}
