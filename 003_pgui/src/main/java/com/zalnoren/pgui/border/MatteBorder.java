package com.zalnoren.pgui.border;

import com.zalnoren.pgui.Icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Border that supports filling area with color or tiling icon. In
 * this way you can obtain a crafted border even with specified image
 * to use the color.
 */
public class MatteBorder extends EmptyBorder {
  /**
   * The texture of this border defined as color that shall be used
   * to fill it.
   */
  protected Color borderColor;
  /**
   * The texture of this border defined as icon that shall tile the
   * border.
   */
  protected Icon tileIcon;
  

  /**
   * Creates a matte border with the specified insets sizes and
   * specified tile icon. 
   *
   * @param top the top inset of the viewBorder
   * @param left the left inset of the viewBorder
   * @param bottom the bottom inset of the viewBorder
   * @param right the right inset of the viewBorder
   * @param tileIcon the icon the match border will have to render
   *                 its area
   */
  public MatteBorder(int top, int left, int bottom, 
                     int right, Icon tileIcon) {
    super(top, left, bottom, right);
    this.tileIcon = tileIcon;
  }
  
  /**
   * Creates a matte border with the specified insets sizes and
   * specified color.
   *
   * @param top the top inset of the viewBorder
   * @param left the left inset of the viewBorder
   * @param bottom the bottom inset of the viewBorder
   * @param right the right inset of the viewBorder
   * @param borderColor the color the match border will have to render
   *                    its area
   */
  public MatteBorder(int top, int left, int bottom, 
                     int right,  Color borderColor) {
    super(top, left, bottom, right);
    this.borderColor = borderColor;
  }
  
  /**
   * Creates an empty border specifying the border's tile icon only.
   * The insets of this border are then taken from
   * icon.getIconWidth() and icon.getIconHeight().
   *
   * @param tileIcon the specified icon to tile the border area with.
   */
  public MatteBorder(Icon tileIcon) {
    // All four insets set to -1 act as a marker: getBorderInsets then takes the sizes from the
    // icon.
    this(-1, -1, -1, -1, tileIcon);
  }
  
  /**
   * Reinitializes the <code>insets</code> parameter with this
   * border's current insets.
   *
   * @param c the component for which this border insets value
   *          applies
   * @return the <code>Insets</code> object initialized according to
   *         the corresponding border insets thicknesses
   */
  @Override
  public Insets getBorderInsets(Component c) {
    // A new Insets is passed in, so each call returns its own object.
    return getBorderInsets(c, new Insets(0, 0, 0, 0));
  }

  /**
   * Reinitializes the <code>insets</code> parameter with this
   * border's current insets.
   *
   * @param c the component for which this border insets value
   *          applies
   * @param insets the <code>Insets</code> object to be reinitialized
   * @return the <code>insets</code> parameter set to the
   *         corresponding values as in this border instance
   */
  @Override
  public Insets getBorderInsets(Component c, Insets insets) {
    // The stored insets are used unless an icon is set and all four stored values are -1. In that
    // case, top and bottom get the icon height and left and right get the icon width. For a 16x8
    // icon, that gives top 8, left 16, bottom 8, right 16.
    if ((tileIcon == null) || 
        (emptyBorderInsets.top != -1) || 
        (emptyBorderInsets.bottom != -1) || 
        (emptyBorderInsets.left != -1) || 
        (emptyBorderInsets.right != -1)) {
      
      if (insets == null) {
        insets = new Insets(emptyBorderInsets.top, 
                            emptyBorderInsets.left, 
                            emptyBorderInsets.bottom, 
                            emptyBorderInsets.right);
      } else {
        insets.top = emptyBorderInsets.top;
        insets.right = emptyBorderInsets.right;
        insets.bottom = emptyBorderInsets.bottom;
        insets.left = emptyBorderInsets.left;
      }
    } else {
      int iconWidth = tileIcon.getIconWidth();
      int iconHeight = tileIcon.getIconHeight();
      if (insets == null) {
        insets = new Insets(iconHeight, iconWidth, 
                            iconHeight, iconWidth);
      } else {
        insets.top = iconHeight;
        insets.right = iconWidth;
        insets.bottom = iconHeight;
        insets.left = iconWidth;
      }
    }

    return insets;
  }

  /**
   * Returns the color the border will be filled with.
   *
   * @return the specified color the border will be filled with or
   *         <code>null</code> for filling with some icon
   */
  public Color getColor() {
    return borderColor;
  }

  /**
   * Gets the icon with which the border will be tiled.
   *
   * @return Reference to icon that will be used to tile the border
   */
  public Icon getIcon() {
    return tileIcon;
  }

  /**
   * Returns whether or not the border is opaque.
   * 
   * @return <code>true</code> if matte border is colored only,
   *         <code>false</code> if matte border is with icon
   */
  @Override
  public boolean isOpaque() {
    // When an icon is set, paint overwrites borderColor, so this result can change after the first
    // paint.
    return borderColor != null;
  }

  /**
   * Paints the border for the specified component with the specified
   * position and size. 
   *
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
    Insets borderInsets = getBorderInsets(c);
    Color oldColor = g.getColor();
    int iconWidth;
    int iconHeight;

    g.translate(x, y);

    // With an icon, borderColor is reset on every paint: gray when the icon width is -1, which
    // takes the color-fill path, and null otherwise, so tiling runs. A color given with an icon is
    // therefore never used, and getColor reflects this after painting.
    if (tileIcon != null) {
      if (tileIcon.getIconWidth() == -1) {
        borderColor = Color.gray;
      } else {
        borderColor = null;
      }
    }

    // The four fills form a pinwheel. Top stops before the right strip, right stops above the
    // bottom strip, bottom starts after the left strip, and left starts below the top strip, so
    // they cover the band without overlapping.
    if (borderColor != null) {
      g.setColor(borderColor);
      // draw top
      g.fillRect(0, 0, width - borderInsets.right, 
                 borderInsets.top);
      // draw left
      g.fillRect(0, borderInsets.top, borderInsets.left, 
                 height - borderInsets.top);
      // draw bottom
      g.fillRect(borderInsets.left, 
                 height - borderInsets.bottom, 
                 width - borderInsets.left, 
                 borderInsets.bottom);
      // draw right
      g.fillRect(width - borderInsets.right, 0, 
                 borderInsets.right, 
                 height - borderInsets.bottom);
    } else if (tileIcon != null) {
      iconWidth = tileIcon.getIconWidth();
      iconHeight = tileIcon.getIconHeight();

      // A copy of the caller's clip is kept, so it can be restored between sides and after tiling.
      Rectangle clip = new Rectangle(g.getClipBounds());
// Each side is tiled under a temporary clip limited to that side
// top
int i;
int j;

j = i = 0;     
g.setClip(0, 0, width, borderInsets.top);

// The column counter is declared outside the loops, so it must be reset after each row, or only
// the first row would be tiled.
for (; borderInsets.top - i > 0; i += iconHeight) {
      for (; width - j > 0; j += iconWidth) {
        tileIcon.paintIcon(c, g, j, i);
      }

      j = 0;
    }
// left side
g.setClip(clip);

// The start row is rounded down to a multiple of the icon height, so the tiles line up with the
// top strip's grid. With top 10 and icon height 4, it starts at 8; the clip hides the overlap.
i = borderInsets.top - (borderInsets.top % iconHeight);
j = 0;

g.setClip(0, borderInsets.top, 
borderInsets.left, height - borderInsets.top);

for (; height - i > 0; i += iconHeight) {
      for (; borderInsets.left - j > 0; j += iconWidth) {
        tileIcon.paintIcon(c, g, j, i);
      }

      j = 0;
    }
// bottom
g.setClip(clip);

// The bottom strip also starts on the icon grid. With height 50, bottom 8 and icon height 16, the
// start is 42 - 10 = 32.
i = height - borderInsets.bottom 
- 
((height - borderInsets.bottom) % iconHeight);
// Columns start at the left inset rounded down to the icon width. The same value is restored after
// every row.
j = (borderInsets.left - (borderInsets.left % iconWidth));

g.setClip(borderInsets.left, 
height - borderInsets.bottom, 
width - borderInsets.left, 
borderInsets.bottom);

for (; height - i > 0; i += iconHeight) {
      for (; width - j > 0; j += iconWidth) {
        tileIcon.paintIcon(c, g, j, i);
      }

      j = (borderInsets.left - (borderInsets.left % iconWidth));
    }
// right
g.setClip(clip);

i = borderInsets.top - (borderInsets.top % iconHeight);
// The start column for the right strip is aligned to the icon grid in the same way.
j = width - borderInsets.right 
- 
((width - borderInsets.right) % iconWidth);
// This clip excludes the top and bottom strips, which were already tiled, so the right side paints
// only between them.
g.setClip(width - borderInsets.right, borderInsets.top, 
borderInsets.right, 
height - borderInsets.top - borderInsets.bottom);

for (; height - i > 0; i += iconHeight) {
      for (; width - j > 0; j += iconWidth) {
        tileIcon.paintIcon(c, g, j, i);
      }

      j = width - borderInsets.right 
      - 
      ((width - borderInsets.right) % iconWidth);
    }

      // The caller's clip is restored after the last side.
      g.setClip(clip);
    }

    g.translate(-x, -y);
    g.setColor(oldColor);
  }
}
