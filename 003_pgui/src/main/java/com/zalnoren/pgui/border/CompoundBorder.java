/*
 * Stacks two borders. The outer one paints within the full bounds, and the inner one paints inside
 * the area left by the outer one's insets. The reported insets are the sums of both borders'
 * insets. Either border may be null, in which case it is skipped everywhere.
 */
package com.zalnoren.pgui.border;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

public class CompoundBorder extends AbstractBorder {
    
    protected Border outerBorder;
    protected Border innerBorder;

    public CompoundBorder() {
        this.outerBorder = null;
        this.innerBorder = null;
    }

    public CompoundBorder(Border outerBorder, Border innerBorder) {
        this.outerBorder = outerBorder;
        this.innerBorder = innerBorder;
    }

    public Insets getBorderInsets(Component component) {
        return getBorderInsets(component, new Insets(0, 0, 0, 0));
    }
    
    /**
     * A reused Insets is zeroed first because the outer and inner values are added onto it. With
     * outer insets of 2 all round and inner insets of 1, the result is 3 on each side.
     */
    public Insets getBorderInsets(Component component, Insets borderInsets){
        if (borderInsets == null) {
            borderInsets = new Insets(0, 0, 0, 0);
        } else {
            borderInsets.top = 0;
            borderInsets.left = 0;
            borderInsets.right = 0;
            borderInsets.bottom = 0;
        }
        
        if (outerBorder != null) {
            Insets insets = outerBorder.getBorderInsets(component);
            borderInsets.bottom += insets.bottom;
            borderInsets.right += insets.right;
            borderInsets.left += insets.left;
            borderInsets.top += insets.top;
        }
        if (innerBorder != null) {
            Insets insets = innerBorder.getBorderInsets(component);
            borderInsets.bottom += insets.bottom;
            borderInsets.right += insets.right;
            borderInsets.left += insets.left;
            borderInsets.top += insets.top;
        }
        return borderInsets;
    }

    public Border getInnerBorder() {
        return innerBorder;
    }

    public Border getOuterBorder() {
        return outerBorder;
    }

    /**
     * Opaque only when both borders exist and both report opaque; a single missing border makes
     * the whole compound non-opaque.
     */
    public boolean isOpaque() {
        return ((outerBorder != null) && outerBorder.isOpaque()) &&
            ((innerBorder != null) && innerBorder.isOpaque());
    }

    public void paint(Component component, Graphics g, int x, int y, int width, int height) {
        if (outerBorder != null) {
            outerBorder.paint(component, g, x, y, width, height);
            // The outer border's insets shrink the rectangle handed to the inner border. For a
            // 100-wide area with left and right insets of 2, the inner border paints at x+2 with
            // width 96.
            Insets insets = outerBorder.getBorderInsets(component);
            x += insets.left;
            y += insets.top;
            width = width - insets.right - insets.left;
            height = height - insets.bottom - insets.top;
        }
        if (innerBorder != null) {
            innerBorder.paint(component, g, x, y, width, height);
        }
    }
}
