/*
 * Stacks a container's visible components in a single column, each stretched to the container's
 * inner width and given its preferred height. The two size methods add up the same column of
 * heights and take the widest preferred width from findMaxWidth.
 */
package com.zalnoren.pgui.layout;

import com.zalnoren.pgui.PGUIConstants;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

public class VerticalFlowLayout extends FlowLayout implements PGUIConstants {

    /**
     * These public gaps are the ones the layout and size methods read, so FlowLayout's own gap
     * setters and getters do not change them.
     */
    public int vgap = 0;
    public int hgap = 0;

    public VerticalFlowLayout() {
        this(2, 5);
    }

    public VerticalFlowLayout(int gap) {
        this(2, gap);
    }

    public VerticalFlowLayout(int align, int gap) {
        setAlignment(align);
        vgap = gap;
    }

    public VerticalFlowLayout(int align, int gap1, int gap2) {
        this(align, gap1);
        hgap = gap2;
    }

    /**
     * Returns the largest preferred width among visible components, or 0 when none are visible.
     */
    private int findMaxWidth(Container container) {
        Component component;
        int maxWidth = 0;

        //find max width
        for (int i = 0; i < container.getComponentCount(); i++) {
            component = container.getComponent(i);

            if (component.isVisible()) {
                maxWidth = Math.max(maxWidth, component.getPreferredSize().width);
            }
        }

        return maxWidth;
    }

    /**
     * Stacks the visible components from top to bottom, each stretched to the
     * container width; components that no longer fit get a zero size.
     *
     * @param    container            a Container
     *
     */
    public void layoutContainer(Container container) {
        Insets insets;
        int top;
        int left;
        Dimension dim;
        int width;
        int height;

        insets = container.getInsets();
        top = insets.top + vgap; //add the vgap to the top border
        left = insets.left + hgap; //add the hgap to the left border

        dim = container.getSize();
        // Subtracting hgap twice leaves an equal gap on the left and right sides.
        width = dim.width - insets.left - insets.right - hgap*2;
        height = dim.height;

        Component component;
        Dimension componentDim;

        for (int i = 0; i < container.getComponentCount(); i++) {
            component = container.getComponent(i);

            if (!component.isVisible()) {
                continue;
            }

            componentDim = component.getPreferredSize();

            // The cursor top only advances for placed components, so a smaller later one can still
            // fit. Example with height 100, no insets and vgap 5: a 60-high component goes at 5
            // and top becomes 70, a 40-high one (110 > 100) is zero-sized, and a 20-high one (90)
            // goes at 70.
            if (componentDim.height + top > height - insets.bottom) {
                component.setSize(0, 0); //hide component
            } else {
                component.setSize(width, componentDim.height);
                component.setLocation(left, top);
                top += (componentDim.height + vgap);
            }
        }
    }

    public Dimension minimumLayoutSize(Container container) {
        Dimension dim = new Dimension(0, 0);

        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);

            if (component.isVisible()) {
                dim.height += (component.getMinimumSize().height + vgap);
            }
        }

        Insets insets = container.getInsets();
        // Even the minimum width uses preferred widths, because findMaxWidth reads
        // getPreferredSize.
        dim.width = insets.left + insets.right + findMaxWidth(container) + 2*hgap;
        // Each component already added its own trailing vgap; this one extra vgap is the top gap,
        // so two 20-high components with vgap 5 give 25 + 25 + 5 = 55 plus insets.
        dim.height += (insets.top + insets.bottom + vgap);

        return dim;
    }

    public Dimension preferredLayoutSize(Container container) {
        Dimension dim = new Dimension(0, 0);

        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);

            if (component.isVisible()) {
                dim.height += (component.getPreferredSize().height + vgap);
            }
        }

        Insets insets = container.getInsets();
        dim.width = insets.left + insets.right + findMaxWidth(container) + 2*hgap;
        dim.height += (insets.top + insets.bottom + vgap);

        return dim;
    }
}
