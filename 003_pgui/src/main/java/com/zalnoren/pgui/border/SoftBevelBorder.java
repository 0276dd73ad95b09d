package com.zalnoren.pgui.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * A soft version of the bevel border. The corners of the border are rounded and
 * the extra width of the drop shadow is obtained. The heavy shadow
 * colors and the heavy highlight colors are swapped between the 
 * raised soft bevel viewBorder and the lowered soft bevel viewBorder.
 */
public class SoftBevelBorder extends BevelBorder {


  /**
   * Creates a soft bevel viewBorder of the specified type 
   * with the shadow and highlight colors derived from
   * the background color of the component argument passed into the
   * {@link #paint(Component, Graphics, int, int, int, int) paint} method.
   *
   * @param bevelType the type of bevel for the border, 
   *                  0 for raised or 1 for lowered
   * @see #getHighlightOutsideColor
   * @see #getHighlightInsideColor
   * @see #getShadowOutsideColor
   * @see #getShadowInsideColor
   */

  public SoftBevelBorder(int bevelType) {
    super(bevelType);
  }

  /**
   * Creates a soft bevel viewBorder with the specified type 
   * of bevel and the specified highlight and shadow colors.
   *
   * @param bevelType the type of the bevel for the border, 
   *                  0 for raised or 1 for lowered
   * @param highlight the color to use for the viewBorder highlight
   * @param shadow the color to use for the viewBorder shadow
   */
  public SoftBevelBorder(int bevelType, Color highlight, Color shadow) {
    super(bevelType, highlight, shadow);
  }

  /**
   * Creates a soft bevel viewBorder with the specified type of bevel and the 
   * specified highlight and shadow colors.
   *
   * @param bevelType the type of bevel for the border, 
   *                  0 for raised or 1 for lowered
   * @param highlightOuter the color to use for the bevel outer
   *                       highlight
   * @param highlightInner the color to use for the bevel inner
   *                       highlight
   * @param shadowOuter the color to use for the bevel outer shadow
   * @param shadowInner the color to use for the bevel inner shadow
   */
  public SoftBevelBorder(int bevelType, 
                         Color highlightOuter, 
                         Color highlightInner, 
                         Color shadowOuter, 
                         Color shadowInner) {
    super(bevelType, highlightOuter, highlightInner, 
          shadowOuter, shadowInner);
  }

  /**
   * Returns the insets for the border.
   *
   * @param c the component for which this border insets value applies
   */
  @Override
  public Insets getBorderInsets(Component c) {
    // Insets of 3 cover the pixels that paint draws, up to 2 pixels in from the top and left edges
    // and 1 pixel in from the bottom and right.
    return new Insets(3, 3, 3, 3);
  }

  /**
   * Returns whether or not the border is opaque.
   */
  @Override
  public boolean isOpaque() {
    // Not opaque: only edge lines and single corner pixels are drawn, leaving pixels in the
    // 3-pixel band unpainted.
    return false;
  }

  /**
   * Paints the border for the specified component 
   * with the specified position and size.
   * @param c the component for which this border is being painted
   * @param g the paint graphics
   * @param x the x position of the viewBorder
   * @param y the y position of the viewBorder
   * @param width the width of the viewBorder
   * @param height the height of the viewBorder
   */
  @Override
  public void paint(Component c, Graphics g, 
                    int x, int y, int width, int height) {
    Color oldColor = g.getColor();

    // After this translate, the helpers draw relative to (0,0). They receive x and y but do not
    // use them.
    g.translate(x, y);

    // 0 is the raised type, 1 the lowered type
    if (type == 0) {
      paintRaisedSoftBevelBorder(c, g, x, y, width, height);
    }
    else if (type == 1) {
      // A type other than 0 or 1 paints nothing, but the translate and the color are still
      // restored.
      paintLoweredSoftBevelBorder(c, g, x, y, width, height);
    }
        
    g.translate(-x, -y);
    g.setColor(oldColor);
  }

  /**
   * Paints a lowered soft bevel viewBorder.
   *
   * @param c    the component to be bordered
   * @param g    the <code>Graphics</code> object
   * @param x the x position of the viewBorder
   * @param y the y position of the viewBorder
   * @param width the width of the viewBorder
   * @param height the height of the viewBorder
   */
  private void paintLoweredSoftBevelBorder(Component c, Graphics g, 
                                           int x, int y, 
                                           int width, int height) {
    // Lowered uses the shadow colors on the top and left and the highlights on the bottom and
    // right. The raised method is the same drawing with the color pairs swapped.
    g.setColor(getShadowOutsideColor(c));
    
    // Top left corner.
    g.drawLine (1, 1, 1, 1);

    // Top side.
    g.drawLine (0, 0, width-2, 0);

    // Left side.
    g.drawLine (0, 0, 0, height-2);
    
        
    g.setColor(getShadowInsideColor(c));
    
    // Top left corner.
    g.drawLine (2, 1, width-2, 1);
    // The inner lines at offset 1 stop at width-2 and height-2, so they stay off the outer bottom
    // and right lines.
    g.drawLine (1, 2, 1, height-2);
    // A line whose two ends are the same point draws a single pixel, here softening the inner
    // top-left corner.
    g.drawLine (2, 2, 2, 2);

    // Bottom left corner.
    g.drawLine (0, height-1, 0, height-2);

    // Upper right corner.
    g.drawLine (width-1, 0, width-1, 0);
    
    g.setColor(getHighlightOutsideColor(c));
    
    // Bottom right corner
    g.drawLine (2, height-1, width-1, height-1);
    // The outer bottom and right lines start at offset 2. This leaves the top-right and
    // bottom-left corners in the inner shadow color, which gives the rounded look.
    g.drawLine (width-1, 2, width-1, height-1);
    
    g.setColor(getHighlightInsideColor(c));
    // A single pixel in the inner highlight softens the inner bottom-right corner.
    g.drawLine (width-2, height-2, width-2, height-2);

  }
    
  /** 
   * Paints a raised soft bevel viewBorder.
   *
   * @param c the component to be bordered
   * @param g the <code>Graphics</code> object
   * @param x the x position of the viewBorder
   * @param y the y position of the viewBorder
   * @param width the width of the viewBorder
   * @param height the height of the viewBorder
   */
  private void paintRaisedSoftBevelBorder(Component c, Graphics g, 
                                          int x, int y, 
                                          int width, int height) {
    // Raised puts the highlight colors on the top and left and the shadows on the bottom and
    // right, the reverse of lowered.
    g.setColor(getHighlightOutsideColor(c));
    
    // Top left corner.
    g.drawLine (1, 1, 1, 1);

    // Top side.
    g.drawLine (0, 0, width-2, 0);

    // Left side.
    g.drawLine (0, 0, 0, height-2);
    
        
    g.setColor(getHighlightInsideColor(c));
    
    // Top left corner.
    g.drawLine (2, 1, width-2, 1);
    g.drawLine (1, 2, 1, height-2);
    g.drawLine (2, 2, 2, 2);

    // Bottom left corner.
    g.drawLine (0, height-1, 0, height-2);

    // Upper right corner.
    g.drawLine (width-1, 0, width-1, 0);
    
    g.setColor(getShadowOutsideColor(c));
    
    // Bottom right corner
    g.drawLine (2, height-1, width-1, height-1);
    g.drawLine (width-1, 2, width-1, height-1);
    
    g.setColor(getShadowInsideColor(c));
    // A single inner-shadow pixel softens the inner bottom-right corner.
    g.drawLine (width-2, height-2, width-2, height-2);

  }

}
