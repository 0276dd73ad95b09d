/*
 * Reserves fixed space around a component without drawing anything, and reports itself as not
 * opaque. Insets handed out are either new objects or the caller's own, filled from the stored
 * values, so changing them does not alter the border.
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
  /**
   * Keeps the passed object itself rather than a copy, so later changes by the caller alter this
   * border's insets; null becomes all zeros.
   */
  public EmptyBorder(Insets borderInsets) {
    if (borderInsets == null) {
      borderInsets = new Insets(0, 0, 0, 0);
    }
    emptyBorderInsets = borderInsets;
  }
  public void paint(Component c, Graphics g, int x, int y, int w, int h) {
  }
  public Insets getBorderInsets(Component c) {
    return new Insets(emptyBorderInsets.top, emptyBorderInsets.left,
        emptyBorderInsets.bottom, emptyBorderInsets.right);
  }
  public Insets getBorderInsets(Component c, Insets borderInsets) {
    if(borderInsets == null) {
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
  public boolean isOpaque() { return false; }
}
