package com.zalnoren.pgui.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * An etched border that can be set to lower or raised appearance. The
 * etching looks best when the component's background color is slightly 
 * darker than the surrounding container.
 */
public class EtchedBorder extends AbstractBorder {
  /**
   * The value to use for paneling that is etched out.
   */
  public static final int RAISED = 0;
  
  /**
   * The value to use for paneling that is etched in.
   */
  public static final int LOWERED = 1;


  /**
   * The etch type used when constructing and querying the border.
   */
  protected int type;
  
  /**
   * The color to used for the highlight effect when 
   * drawing the raised border. If a color is provided,
   * it is used regardless of the current background color.
   *
   * @see #getHighlightColor
   */
  protected Color highlightColor;
  
  /**
   * The color to used for the shadow effect when 
   * drawing the raised border. If a color is provided,
   * it is used regardless of the current background color.
   *
   * @see #getShadowColor
   */
  protected Color shadowColor;



  /**
   * Make a 2-pixel lowered etched border.
   * The <code>highlightColor</code> and <code>shadowColor</code>
   * are derived from the background color of the component 
   * passed into the
   * {@link #paint(Component, Graphics, int, int, int, int) paint} method.
   *
   * @see #getHighlightColor
   * @see #getShadowColor
   */
  public EtchedBorder() {
    // The default etch type is LOWERED, and both colors are null, so they are derived from the
    // component's background at paint time.
    this(LOWERED);
  }

  /**
   * Make a 2-pixel etched border of the specified type.
   * The <code>highlightColor</code> and <code>shadowColor</code>
   * are derived from the background color
   * of the component passed into the
   * {@link #paint(Component, Graphics, int, int, int, int) paint} method.
   * 
   * @param type the type of border, one of: RAISED, LOWERED 
   * @see #getHighlightColor
   * @see #getShadowColor
   */
  public EtchedBorder(int type) {
    this(type, null, null);
  }

  /**
   * Creates a 2-pixel etched border. When
   * <code>highlightColor</code> and <code>shadowColor</code>
   * are not null, this constuctor returns a 2-pixel etched
   * border of the specified type, rendered in the specified colors.
   * If they are null, the colors will be derived from the
   * background color of the component passed into paint.
   *
   * @param type the type of the border, one of: RAISED, LOWERED 
   * @see #getHighlightColor
   * @see #getShadowColor
   */
  public EtchedBorder(int type, Color highlightColor, Color shadowColor) {
    // The type is stored without a range check. paint tests only for LOWERED, so any other value,
    // not just RAISED, paints with the raised color order.
    this.type = type;
    this.highlightColor = highlightColor;
    this.shadowColor = shadowColor;
  }

  /**
   * Creates a 2-pixel lowered etched border. 
   * When <code>highlight</code> and <code>shadow</code>
   * are not null, this constuctor returns a 2-pixel lowered
   * etched border. If they are null, the colors will be derived
   * from the background color of the component passed into paint.
   *
   * @param highlightColor the color to use for the etched highlight
   * @param shadowColor the color to use for the etched shadow
   *
   */
  public EtchedBorder(Color highlightColor, Color shadowColor) {
    this(LOWERED, highlightColor, shadowColor);
  } 
  
  /**
   * Returns the insets of the border.
   *
   * @param c the component for which this border insets value applies
   */
  @Override
  public Insets getBorderInsets(Component c) {
    // The insets are always 2 on every side, whatever the component. This matches the two 1-pixel
    // rings that paint draws.
    return new Insets(2, 2, 2, 2);
  }

  /**
   * Reinitializes the <code>insets</code> parameter with this
   * border's current insets. 
   *
   * @param c the component for which this border insets value applies
   * @param insets the <code>Insets</code> object to be reinitialized
   */
  @Override
  public Insets getBorderInsets(Component c, Insets insets) {
    // A null argument gets a new Insets object. Otherwise the caller's object is overwritten in
    // place and returned, so the caller can reuse one instance without allocating.
    if (insets == null) {
      insets = new Insets(2, 2, 2, 2);
    } else {
      insets.left = 2;
      insets.top = 2;
      insets.right = 2;
      insets.bottom = 2;
    }
    return insets;
  }

  /**
   * Returns the color used for the highlight effect when drawing the etched 
   * viewBorder. If a color was provided at construction time, this color is 
   * used; otherwise, the highlight is derived from 
   * the current background color of the component argument.
   *
   * @param c the component for which this border response applies
   * @see #EtchedBorder(int, Color, Color)
   */
  public Color getHighlightColor(Component c) {
    // With no highlight color given, c is dereferenced, so c must not be null. The color is
    // recomputed from the current background on every call, so it follows background changes.
    return (highlightColor != null)?
      highlightColor : c.getBackground().brighter();
  }

  /**
   * Returns the color used for the shadow effect when drawing the etched
   * viewBorder. If a color was provided at construction time, this color is 
   * used; otherwise, the shadow is derived from 
   * the current background color of the component argument.
   *
   * @param c the component for which this border response applies
   * @see #EtchedBorder(int, Color, Color)
   */
  public Color getShadowColor(Component c) {
    // As with the highlight, c must be non-null when no shadow color was given. The shadow is the
    // darker() of the current background.
    return (shadowColor != null)? shadowColor : c.getBackground().darker();
  }

  /**
   * Returns the etching type of the border, either RAISED, or LOWERED.
   */
  public int getType() {
    return type;
  }

  /**
   * Returns whether or not the border is opaque.
   */
  @Override
  public boolean isOpaque() {
    // Together, the rectangle and the four lines in paint cover every pixel of the 2-pixel band,
    // which is what reporting opaque relies on.
    return true;
  }

  /**
   * Paints the border for the specified component with the 
   * specified position and size.
   * @param c the component for which this border response applies
   * @param g the paint graphics
   * @param x the x position of the viewBorder
   * @param y the y position of the viewBorder
   * @param width the width of the viewBorder
   * @param height the height of the viewBorder
   */
  @Override
  public void paint(Component c, Graphics g, int x, int y, 
                    int width, int height) {

    // Drawing below uses coordinates relative to (0,0). The translate must be undone at the end,
    // or later painting on this Graphics is shifted.
    g.translate(x, y);

    // LOWERED draws the outer rectangle in the shadow color. Any other type uses the highlight
    // color, and the second color is swapped to match.
    if (type == LOWERED) {
      g.setColor(getShadowColor(c));
    } else {
      g.setColor(getHighlightColor(c));
    }
    // drawRect covers width-1 by height-1 pixels, so the last column and row are left for the
    // second color. With width 10, the rectangle spans x 0..8 and x 9 is drawn below.
    g.drawRect(0, 0, width-2, height-2);
    if (type == LOWERED) {
      g.setColor(getHighlightColor(c));
    } else {
      g.setColor(getShadowColor(c)); 
    }
    // The bottom row and right column lie outside the first rectangle. The next two lines draw an
    // inner ring at offset 1, which gives the double-line etched look.
    g.drawLine(0, height-1, width-1, height-1);
    g.drawLine(width-1, height-1, width-1, 0);
    // This line stops at height-3 and the next at width-3, so they stay inside the first
    // rectangle's inner bottom and right edges at height-2 and width-2.
    g.drawLine(1, height-3, 1, 1);
    g.drawLine(1, 1, width-3, 1);

    g.translate(-x, -y);
  }
 
}
