package com.zalnoren.pgui.border;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * A compound Border class.
 * It holds exactly 2 borders and invokes paint() on them.
 * Its insets are the sum of the insets of both borders.
 */
public class CompoundBorder extends AbstractBorder {
  
  protected Border outerBorder;
  protected Border innerBorder;

  public CompoundBorder() {
    outerBorder = null;
    innerBorder = null;
  }
  
  /**
   * Creates a CompoundBorder object with the specified outer and inner borders.
   * @param outerBorder_  Border
   * @param innerBorder_  Border
   */
  public CompoundBorder(Border outerBorder_, Border innerBorder_) {
    outerBorder = outerBorder_;
    innerBorder = innerBorder_;
  }

  
  /**
   * @return True if both the outerBorder and the innerBorder are opaque,
   * as well as if both are not null, otherwise returns false.
   */
  public boolean isOpaque() {
    if ((outerBorder != null)&&(outerBorder.isOpaque())) {
      if ((innerBorder != null)&&(innerBorder.isOpaque())) {
        return true;
      }
    }
    return false;
  }

  /**
   * The outer border paints over the full bounds, and the inner one gets what is left inside the
   * outer border's insets. For example, outer insets of 2 on all sides in a 100x40 area give the
   * inner border x + 2, y + 2 and 96x36.
   */
  public void paint(Component c, Graphics g, int x, int y, int w, int h) {
    Insets insets; 

    if (outerBorder != null) {
      outerBorder.paint(c, g, x, y, w, h);
      insets=outerBorder.getBorderInsets(c);
      x += insets.left;
      y += insets.top;
      w = w - insets.right - insets.left;
      h = h - insets.bottom - insets.top;
    }
    if (innerBorder != null) {
      innerBorder.paint(c, g, x, y, w, h );
    }
  }
  
  /**
   * Reinitializes the Insets object and sets its fields to zeros.
   * Adds the insets of both borders to the Insets object and returns them.
   * 
   * @return  java.awt.Insets
   * @param   c component (java.awt.Component)
   * @param   insets java.awt.Insets
   */
  public Insets getBorderInsets(Component c, Insets insets) {
	if(insets == null) {
      insets = new Insets(0, 0, 0, 0);
    } else {
      insets.top = insets.left = insets.right = insets.bottom = 0;      
    }
    
    // A null border adds nothing, so with both null the result is all zeros.
    if (outerBorder != null) {
      Insets borderInsets;
      borderInsets = outerBorder.getBorderInsets(c);
      insets.bottom += borderInsets.bottom;
      insets.right += borderInsets.right;
      insets.left += borderInsets.left;
      insets.top += borderInsets.top;
    }
    if (innerBorder != null) {
      Insets borderInsets;
      borderInsets = innerBorder.getBorderInsets(c);
      insets.bottom += borderInsets.bottom;
      insets.right += borderInsets.right;
      insets.left += borderInsets.left;
      insets.top += borderInsets.top;      
    }

    return insets;
  }

  /**
   * Creates and initializes the Insets object and sets its fields to zeros.
   * Adds the insets of both borders to the Insets object and returns them.
   * 
   * @return  java.awt.Insets
   * @param   c component (java.awt.Component)
   */
  public Insets getBorderInsets(Component c) {
    // A fresh object is filled on each call, so callers may modify the result.
    return getBorderInsets(c, new Insets(0, 0, 0, 0));
  }
  
  /**
   * @return the outerBorder element
   */
  public Border getOuterBorder() {
    return outerBorder;
  }
    
  /**
   * @return the innerBorder element */
  public Border getInnerBorder() {
    return innerBorder;
  }
  
}
