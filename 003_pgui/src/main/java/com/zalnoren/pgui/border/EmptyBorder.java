/*
 * Reserves fixed insets around a component and paints nothing, so its only effect is spacing.
 */
package com.zalnoren.pgui.border;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

public class EmptyBorder extends AbstractBorder {
    
    protected Insets emptyBorderInsets;

    public EmptyBorder(int top, int left, int bottom, int right) {
        emptyBorderInsets = new Insets(top, left, bottom, right);
    }

    public EmptyBorder(Insets borderInsets) {
        if (borderInsets == null) {
            borderInsets = new Insets(0, 0, 0, 0);
        }
        // The Insets object passed in is stored itself, not copied, so later changes to it change
        // this border's insets. A null argument becomes all zeros.
        emptyBorderInsets = borderInsets;
    }

    /**
     * Returns a fresh copy on each call, so callers cannot alter the stored insets through the
     * result.
     */
    public Insets getBorderInsets(Component component) {
        return new Insets(emptyBorderInsets.top, emptyBorderInsets.left,
            emptyBorderInsets.bottom, emptyBorderInsets.right);
    }
    
    public Insets getBorderInsets(Component component, Insets borderInsets){
        if (borderInsets == null) {
            borderInsets = new Insets(emptyBorderInsets.top, emptyBorderInsets.left,
                emptyBorderInsets.bottom, emptyBorderInsets.right);
        } else {
            borderInsets.left = emptyBorderInsets.left;
            borderInsets.top = emptyBorderInsets.top;
            borderInsets.right = emptyBorderInsets.right;
            borderInsets.bottom = emptyBorderInsets.bottom;
        } 
        return borderInsets;
    }

    public boolean isOpaque() {
        return false;
    }
  
    /**
     * Draws nothing in the inset area, which matches isOpaque returning false.
     */
    public void paint(Component component, Graphics graphics, int x, int y, int width, int height) {
    }
}
