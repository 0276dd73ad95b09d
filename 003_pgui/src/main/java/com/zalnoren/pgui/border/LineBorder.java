package com.zalnoren.pgui.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * Line border of arbitrary thickness and of any color. 
 * LineBorder that can also have rounded corners.
 */
public class LineBorder extends AbstractBorder {
  /**
   * A line border with black line color and 1 pixel thickness.
   */
  private static Border blackLineBorder;
  
  /**
   * A line border with gray line color and 1 pixel thickness.
   */
  private static Border grayLineBorder;


  /**
   * Flag indicating whether corners are rounded.
   */
  protected boolean roundedCorners;
  
  /**
   * The thickness of the border in pixels.
   */
  protected int thickness;

  /**
   * The line color of this line border.
   */
  protected Color lineColor;
  
  /**
   * If this flag is true and the the flag
   * <code>roundedCorners</code> is also true then the arcs of the
   * corners of this border will be drawn with the thickness of the
   * line border; otherwise a fixed arc of 5 pixels is used.
   */
  protected boolean thickRC = true;
  
  /**
   * If this flag is true then the space inside this border will be
   * filled with the line color.
   */
  protected boolean fillContents = false;



  /**
   * Constructor for line border with specified color.
   * This constructor will return a line border with given color
   * of thickness 1 and without rounded corners.
   *
   * @param lineColor Color of line for this border
   */
  public LineBorder(Color lineColor) {
    // thickRC stays true and fillContents stays false through the field initializers, because the
    // three-argument constructor does not set them.
    this(lineColor, 1, false);
  }
  
  /**
   * Constructor for line border of specified color and thickness.
   * This constructor will return a line border with given color and
   * thickness. This borders corners will not be round.
   *
   * @param lineColor Color of line for this border
   * @param thickness Thicknes of the line in pixels
   */
  public LineBorder(Color lineColor, int thickness) {
    this(lineColor, thickness, false);
  }
  
  /**
   * Constructor for line border of specified color, thickness and
   * corners size.
   *
   * @param lineColor Color of line for this border
   * @param thickness Thicknes of the line in pixels
   * @param roundedCorners Flag to specify rounded corners
   */
  public LineBorder(Color lineColor, int thickness, 
                    boolean roundedCorners) {
    // This constructor does not touch thickRC or fillContents, so they keep their initializer
    // values: arcs sized by thickness, no fill.
    this.lineColor = lineColor;
    this.thickness = thickness;
    this.roundedCorners = roundedCorners;
  }
  
  /**
   * Constructor for border with all parameters taken into account.
   *
   * @param lineColor the line color for this border
   * @param thickness the thickness of the border
   * @param roundedCorners flag if the corners of the border are 
   *                       rounded
   * @param thickRC flag if the arc of the rounded corners is the
   *                thickness specified for the whole border
   * @param fillContents flag if the contents inside the border should
   *                     be filled; if <code>true</code> this border
   *                     will look as if it has a filled background
   *                     with color of the line
   */
  public LineBorder(Color lineColor, int thickness, 
                    boolean roundedCorners, 
                    boolean thickRC, 
                    boolean fillContents) {
    this.lineColor = lineColor;
    this.thickness = thickness;
    this.roundedCorners = roundedCorners;
    this.thickRC = thickRC;
    this.fillContents = fillContents;
  }

  /**
   * Creates a line border with black line color and 1 pixel 
   * thickness. As convenience this method holds always the same 
   * static instance so this method should be used when using 
   * black line border to save objects.
   * 
   * @return The newly created or referenced black line border 
   *         instance
   */
  public static Border createBlackLineBorder() {
    // The instance is created on the first call, and later calls return that same object. Callers
    // therefore must not expect a fresh border each time.
    if(blackLineBorder == null) {
      blackLineBorder = new LineBorder(Color.black, 1);
    }
      
    return blackLineBorder;
  }

  /**
   * Creates a line border with grey line color and 1 pixel
   * thickness. As convenience this method holds always the same
   * static instance so this method should be used when using
   * gray line border to save objects.
   * 
   * @return The newly created or referenced gray line border
   *         instance
   */
  public static Border createGrayLineBorder() {
    if(grayLineBorder == null) {
      grayLineBorder = new LineBorder(Color.gray, 1);
    }
      
    return grayLineBorder;
  }


  /**
   * Gets the insets of this border.
   *
   * @param  target  component to be bordered
   * @return         instance of <code>Insets</code> of this border
   */
  @Override
  public Insets getBorderInsets(Component target) {
    // Each inset equals the thickness. A thickness of 0 gives zero insets and also makes paint
    // draw nothing, because its loop never runs.
    return new Insets(thickness, thickness, thickness, thickness);
  }
  
  /**
   * Gets the insets of this border.
   *
   * @param  target  component to be bordered
   * @param  insets  instance of <code>Insets</code> (returned)
   * @return         instance of <code>Insets</code> of this border
   */
  @Override
  public Insets getBorderInsets(Component target, 
                                Insets insets) {
    // A null argument gets a new object. Otherwise the caller's Insets is overwritten and
    // returned.
    if (insets == null) {
      insets = new Insets(thickness, thickness, 
                          thickness, thickness);
    } else {
      insets.left = thickness;
      insets.top = thickness;
      insets.right = thickness;
      insets.bottom = thickness;
    }
    
    return insets;
  }
  
  /**
   * The color of this borders line.
   *
   * @return The color of thie border
   */
  public Color getLineColor() {
    return lineColor;
  }
  
  /**
   * The thickness of this border in pixels.
   *
   * @return The thickness of this border
   */
  public int getThickness() {
    return thickness;
  }
  
  /**
   * A flag that shows if the inside of this border is filled with
   * the color of the border itself.
   *
   * @return <code>true</code> if the inside is filled with the color
   *         of the border itself, <code>false</code> otherwise
   */
  public boolean isContentsFilled() {
    return fillContents;
  }
  
  /**
   * A flag that shows whether the corners of this border are round.
   *
   * @return <code>true</code> if the corners are round,
   *         <code>false</code> otherwise
   */
  public boolean isCornerRounded() {
    return roundedCorners;
  }
  
  /**
   * Returns whether or not this border is opaque.  In order for a
   * border to be opaque, it must fill in every single pixel within
   * its borders.
   *
   * @return True unless the corners are rounded
   */
  public boolean isOpaque() {
    return !roundedCorners;
  }

  /**
   * A flag that shows wether the arc of the rounded corners is the
   * thickness of the complete border or a fixed size. In case of
   * rounded corners.
   *
   * @return <code>true</code> if the arc of the corners is the
   *                            complete thicknes of the border,
   *         <code>false</code> if it is a fixed size of 5 pixels
   */
  public boolean isThicknessAsDiameter() {
    return thickRC;
  }
  
  /**
   * Paints the border for the specified component with the specified
   * position and size. 
   *
   * @param c      Component for which the border is painted
   * @param g      Graphics object that paints the border
   * @param x      x position of the viewBorder
   * @param y      y position of the viewBorder
   * @param width  Width of the viewBorder
   * @param height Height of the viewBorder
   */
  @Override
  public void paint(Component c, Graphics g, 
                    int x, int y, int width, int height) {

    // The caller's current color is saved and restored, so painting the border leaves the Graphics
    // color unchanged.
    Color oldColor = g.getColor();

    g.setColor(lineColor);

    paintLineBorder(g, x, y, width, height);
    
    g.setColor(oldColor);

  }
  
  /**
   * Paints the border for the specified component with the specified
   * position and size. 
   *
   * @param g      Graphics object that paints the border
   * @param x      x position of the viewBorder
   * @param y      y position of the viewBorder
   * @param width  Width of the viewBorder
   * @param height Height of the viewBorder
   */
  private void paintLineBorder(Graphics g, 
                               int x, int y, 
                               int width, int height) {
    // Each pass draws one 1-pixel outline, inset by k on every side, so thickness nested outlines
    // build the band. With x 0, width 10 and k 1, the outline is drawRect(1, 1, 7, ...), covering
    // x 1..8. The -1 is needed because drawRect spans width+1 pixels.
    for (int k = 0; k < thickness; ++k) {
      // With square corners, only outlines are drawn; fillContents has an effect only when corners
      // are rounded.
      if (!roundedCorners) {
        g.drawRect(x + k, y + k, width - k - k - 1, 
                   height - k - k - 1);
      } else {
        // Filling each nested round rectangle paints the whole interior in the line color, not
        // just the band. Later passes repaint a smaller area inside the earlier ones.
        if (fillContents) {
          // The corner arc is the full thickness in both directions. The other branch uses a fixed
          // arc of 5 pixels.
          if (thickRC) {
            g.fillRoundRect(x + k, y + k, 
                            width - k - k - 1, 
                            height - k - k - 1, 
                            thickness, 
                            thickness);
          } else {
            g.fillRoundRect(x + k, y + k, 
                            width - k - k - 1, 
                            height - k - k - 1, 5, 5);
          }
        } else {
          if (thickRC) {
            g.drawRoundRect(x + k, y + k, width - k - k - 1, 
                            height - k - k - 1, 
                            thickness, thickness);
          } else {
            g.drawRoundRect(x + k, y + k, width - k - k - 1, 
                            height - k - k - 1, 5, 5);
          }
        }
      }
        
    } 
  }

}
