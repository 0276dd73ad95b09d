package com.zalnoren.pgui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible components in one column, each at its preferred height
 * and the full inner width, as HorizontalTabLayout does for a row. A
 * component that does not fit is shrunk to 0x0 without advancing y.
 */
public class VerticalFlowLayout2 implements LayoutManager {

    /**
     * The vertical gap above and between the components.
     */
    int vgap;

    /**
     * Creates the layout.
     *
     * @param vgap the vertical gap above and between the components
     */
    public VerticalFlowLayout2(int vgap) {
        this.vgap = vgap;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int width = parent.getWidth() - insets.left - insets.right;
        int y = insets.top + vgap;

        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component comp = parent.getComponent(i);

            if (comp.isVisible()) {
                int height = comp.getPreferredSize().height;

                if (height + y > parent.getHeight() - insets.bottom) {
                    comp.setSize(0, 0);
                } else {
                    comp.setBounds(insets.left, y, width, height);
                    y += height + vgap;
                }
            }
        }
    }

    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    /**
     * Sums the heights of the visible components with their gaps; the width
     * is the widest preferred width.
     */
    private Dimension layoutSize(Container parent, boolean preferred) {
        Dimension dim = new Dimension(0, vgap);

        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component comp = parent.getComponent(i);

            if (comp.isVisible()) {
                Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();

                dim.height += d.height + vgap;
                dim.width = Math.max(dim.width, comp.getPreferredSize().width);
            }
        }

        Insets insets = parent.getInsets();
        dim.width += insets.left + insets.right;
        dim.height += insets.top + insets.bottom;

        return dim;
    }
}
