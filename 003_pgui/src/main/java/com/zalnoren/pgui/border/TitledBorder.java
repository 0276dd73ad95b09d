package com.zalnoren.pgui.border;

import com.zalnoren.pgui.AbstractButton;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIConstants;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.UIManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A class which implements a predefined titled border which directly supports a
 * text title on the border in addition to any other components.
 */
public class TitledBorder extends AbstractBorder implements PGUIConstants {
  // protected fields
  protected String borderTitle;

  protected Border borderType;

  protected int position = DEFAULT_POSITION;

  protected int justification = DEFAULT_JUSTIFICATION;

  protected Font font;

  protected Color color;

  protected Component titleComponent;

  protected Rectangle componentBounds = PGUIUtilities.getRectangle(0, 0, 0, 0);

  protected boolean paintingTitleComponent = true;

  /**
   * These three flags are true only when a non-null value was set explicitly; updateBorderUI
   * reloads only the values whose flag is false.
   */
  private boolean customBorder = false;

  private boolean customTitleFont = false;

  private boolean customTitleColor = false;

  private Point tLocation = new Point();

  // public static fields
  public static final int ABOVE_TOP = 1;

  public static final int TOP = 2;

  public static final int BELOW_TOP = 3;

  public static final int ABOVE_BOTTOM = 4;

  public static final int BOTTOM = 5;

  public static final int BELOW_BOTTOM = 6;

  public static final int DEFAULT_POSITION = TOP;

  // left justification
  public static final int DEFAULT_JUSTIFICATION = LEFT;

  // protected static fields
  protected static final int EDGE_SPACING = 2;

  protected static final int INNER_BORDER_SPACING = 2;

  protected static final int TEXT_Y_SPACING = 1;

  protected static final int TEXT_X_SPACING = 1;

  protected static final int TEXT_EDGE_OFFSET = 2;

  /**
   * Constructs a <code>TitledBorder</code> using
   * given border.
   * 
   * @param bt the border <code>Border</code>.
   */
  public TitledBorder(Border bt) {
    this(bt, "", DEFAULT_JUSTIFICATION, DEFAULT_POSITION, null, null, null);
  }

  /**
   * Constructs a <code>TitledBorder</code> using
   * given border and a title text.
   * 
   * @param bt the border <code>Border</code>.
   * @param title the title text <code>String</code>.
   */
  public TitledBorder(Border bt, String title) {
    this(bt, title, DEFAULT_JUSTIFICATION, DEFAULT_POSITION, null, null, null);
  }

  /**
   * Constructs a <code>TitledBorder</code> using
   * given border, a title text and title justification and position.
   * 
   * @param bt the border <code>Border</code>.
   * @param title the title text <code>String</code>.
   * @param titleJustification the title justification <code>int</code>.
   * @param titlePosition the title position <code>int</code>.
   */
  public TitledBorder(Border bt, String title, int titleJustification, int titlePosition) {
    this(bt, title, titleJustification, titlePosition, null, null, null);
  }

  /**
   * Constructs a <code>TitledBorder</code> using
   * given border, a title text, title justification and position and a
   * title font.
   * 
   * @param bt the border <code>Border</code>.
   * @param title the title text <code>String</code>.
   * @param titleJustification the title justification <code>int</code>.
   * @param titlePosition the title position <code>int</code>.
   * @param titleFont the title font <code>Font</code>.
   */
  public TitledBorder(Border bt, String title, int titleJustification, int titlePosition, Font titleFont) {
    this(bt, title, titleJustification, titlePosition, titleFont, null, null);
  }

  /**
   * Constructs a <code>TitledBorder</code> using
   * given border, a title text, title justification and position, a
   * title color and a title font.
   * 
   * @param bt the border <code>Border</code>.
   * @param title the title text <code>String</code>.
   * @param titleJustification the title justification <code>int</code>.
   * @param titlePosition the title position <code>int</code>.
   * @param titleFont the title font <code>Font</code>.
   * @param titleColor the title color <code>Color</code>.
   */
  public TitledBorder(Border bt, String title, int titleJustification, int titlePosition, Font titleFont,
      Color titleColor) {
    this(bt, title, titleJustification, titlePosition, titleFont, titleColor, null);
  }

  /**
   * Constructs a <code>TitledBorder</code> using
   * given border, a title text, title justification and position, a
   * title color, a title font and a title component.
   * 
   * @param bt the border <code>Border</code>.
   * @param title the title text <code>String</code>.
   * @param titleJustification the title justification <code>int</code>.
   * @param titlePosition the title position <code>int</code>.
   * @param titleFont the title font <code>Font</code>.
   * @param titleColor the title color <code>Color</code>.
   * @param titleComponent the component title <code>Component</code>
   */
  public TitledBorder(Border bt, String title, int titleJustification, int titlePosition, Font titleFont,
      Color titleColor, Component titleComponent) {
    // The title component is set before the title text so that setTitle applies the text to the
    // final component. With a null component, evaluateTitleText first creates a PLabel, and
    // setTitle then gives it the text.
    setTitleComponent(titleComponent);
    setBorder(bt);
    setTitle(title);
    setTitleFont(titleFont);
    setTitleColor(titleColor);
    setTitleJustification(titleJustification);
    setTitlePosition(titlePosition);
  }

  /**
   * Constructs a <code>TitledBorder</code> using
   * given title text.
   * 
   * @param title the title text <code>String</code>.
   */
  public TitledBorder(String title) {
    this(null, title, DEFAULT_JUSTIFICATION, DEFAULT_POSITION, null, null, null);
  }

  /**
   * Sets the title text of the title component if any.
   */
  protected void evaluateTitleText() {
    if (titleComponent != null) {
      // Only PLabel and AbstractButton receive the title text; any other component keeps its own
      // content, and the title string is not painted.
      if (titleComponent instanceof PLabel) {
        ((PLabel) titleComponent).setText(getTitle());
      } else if (titleComponent instanceof AbstractButton) {
        ((AbstractButton) titleComponent).setText(getTitle());
      }
    } else {
      titleComponent = new PLabel(getTitle());
    }
  }

  /**
   * Returns inner <code>Border</code> object
   * which is inserted into this <code>TitledBorder</code>.
   * 
   * @return inner <code>Border</code> object.
   */
  public Border getBorder() {
    return borderType;
  }

  /**
   * Returns the insets of the border
   * using the specified <code>Component</code> c.
   *
   * @param c the <code>Component</code> for which this border
   *        insets value applies.
   * @return container with margins of the border.
   */
  public Insets getBorderInsets(Component c) {
    return getBorderInsets(c, new Insets(0, 0, 0, 0));
  }

  /**
   * Returns the insets of the border
   * using the specified <code>Component</code> c and 
   * reuses the given insets container <code>insets</code>.
   *
   * @param c the <code>Component</code> for which this border
   *        insets value applies.
   * @param insets the <code>Insets</code> object to be
   *        reused.
   * @return container with margins of the border.
   */
  public Insets getBorderInsets(Component c, Insets insets) {
    int edge = EDGE_SPACING; // outer margin
    int top = edge;
    int left = edge;
    int bottom = edge;
    int right = edge;

    // Get title positioning.
    int position = getTitlePosition();

    // Get the title component.
    // Update the fg and font to the latest UIDefaults.
    Component c2 = getTitleComponent();
    if (c2 != null) {
      c2.setForeground(getTitleColor());
      c2.setFont(getTitleFont());
    }

    // Get the title component size.
    Dimension size = ((c2 == null ? new Dimension(0, 0) : c2.getPreferredSize()));

    // Get the border insets.
    Border border = getBorder();
    Insets binsets = (border == null ? new Insets(0, 0, 0, 0) : border.getBorderInsets(c));

    // Insets are different depending if we have a title.
    if (c2 != null && size.width > 0 && size.height > 0) {
      int height = size.height + TEXT_Y_SPACING;
      if (position == ABOVE_TOP) {
        top += height + binsets.top;
        bottom += binsets.bottom;
      } else if (position == BELOW_BOTTOM) {
        top += binsets.top;
        bottom += height + binsets.bottom;
      } else if (position == TOP) {
        // At TOP the title overlaps the inner border's top edge, so only the larger of the two is
        // reserved. For example, with title height 12 and inner top inset 1, top = 2 + 12 + 2 =
        // 16.
        top += Math.max(size.height, binsets.top);
        bottom += binsets.bottom;
      } else if (position == BOTTOM) {
        top += binsets.top;
        bottom += Math.max(size.height, binsets.bottom);
      } else if (position == BELOW_TOP) {
        top += height + binsets.top;
        bottom += binsets.bottom;
      } else if (position == ABOVE_BOTTOM) {
        top += binsets.top;
        bottom += height + binsets.bottom;
      }

      top += TEXT_EDGE_OFFSET;
      bottom += TEXT_EDGE_OFFSET;
      left += binsets.left + TEXT_EDGE_OFFSET;
      right += binsets.right + TEXT_EDGE_OFFSET;
    } else {
      top += binsets.top + TEXT_EDGE_OFFSET; // border + real margin
      left += binsets.left + TEXT_EDGE_OFFSET; // border + real margin
      bottom += binsets.bottom + TEXT_EDGE_OFFSET;
      right += binsets.right + TEXT_EDGE_OFFSET;
    }

    // A non-null insets object is filled in and returned; a new one is allocated only for null.
    if (insets == null) {
      insets = new Insets(top, left, bottom, right);
    } else {
      insets.top = top;
      insets.left = left;
      insets.bottom = bottom;
      insets.right = right;
    }

    return insets;
  }

  /**
   * Returns boundary of a title component
   * for the current title position and justification.
   * 
   * @return boundary of a title component.
   */
  public Rectangle getComponentBounds() {
    return componentBounds;
  }

  /**
   * Returns the title text of the <code>TitledBorder</code>.
   * 
   * @return title text of the <code>TitledBorder</code>.
   */
  public String getTitle() {
    return borderTitle;
  }

  /**
   * Returns color of the title component.
   * 
   * @return color of the title component. 
   */
  public Color getTitleColor() {
    return color;
  }

  /**
   * Returns component which is in used for 
   * rendering the title of the <code>TitledBorder</code>.
   * 
   * @return component which is in used for 
   * rendering the title of the <code>TitledBorder</code>.
   */
  public Component getTitleComponent() {
    return titleComponent;
  }

  /**
   * Returns font of the title component.
   * 
   * @return font of the title component.
   */
  public Font getTitleFont() {
    return font;
  }

  /**
   * Returns title justification of the drawing title text.
   * 
   * @return title justification of the drawing title text.
   */
  public int getTitleJustification() {
    return justification;
  }

  /**
   * Returns title position of the drawing title text.
   * 
   * @return title position of the drawing title text.
   */
  public int getTitlePosition() {
    return position;
  }

  /**
   * Returns whether this <code>TitledBorder</code> 
   * has user defined border type.
   * 
   * @return true if the border type of this <code>TitledBorder</code>
   * is set by the user, false otherwise.
   */
  public boolean isCustomBorderSet() {
    return customBorder;
  }

  /**
   * Returns whether this <code>TitledBorder</code> 
   * has user defined title color.
   * 
   * @return true if the title color of this <code>TitledBorder</code>
   * is set by the user, false otherwise.
   */
  public boolean isCustomTitleColorSet() {
    return customTitleColor;
  }

  /**
   * Returns whether this <code>TitledBorder</code> 
   * has user defined title font.
   * 
   * @return true if the title font of this <code>TitledBorder</code>
   * is set by the user, false otherwise.
   */
  public boolean isCustomTitleFontSet() {
    return customTitleFont;
  }

  /**
   * Returns whether border paint all the pixels or not
   * 
   * @return always false.
   */
  public boolean isOpaque() {
    return false;
  }

  /**
   * Returns whether this border 
   * will be painting the title component or not.
   * 
   * @return true if the title component of this <code>TitledBorder</code>
   * is painted by the border, false otherwise.
   */
  public boolean isPaintingTitleComponent() {
    return paintingTitleComponent;
  }

  /**
   * Paints the border for the specified component with the specified position and size.
   * 
   * @param c the component for which this border is being painted.
   * @param g the paint graphics.
   * @param x the x position of the painted border.
   * @param y the y position of the painted border.
   * @param width the width of the painted border.
   * @param height the height of the painted border.
   */
  public void paint(Component c, Graphics g, int x, int y, int width, int height) {
    int bx = x;
    int by = y;
    int bwidth = width;
    int bheight = height;

    // Since no background is painted in case of containers
    // we should leave spacing between them
    // and borders.
    bx += EDGE_SPACING;
    by += EDGE_SPACING;
    bwidth -= (EDGE_SPACING * 2);
    bheight -= (EDGE_SPACING * 2);

    // Get the title position.
    int position = getTitlePosition();

    // Get the title component.
    Component c2 = getTitleComponent();

    // Get the title text foreground and font.
    // Assign them to the latest UIManager defaults.
    if (c2 != null) {
      c2.setForeground(getTitleColor());
      c2.setFont(getTitleFont());
    }

    // Get the size of the component
    // which is used for title rendering.
    Dimension size = ((c2 == null ? new Dimension(0, 0) : c2.getPreferredSize()));

    // Get the inner border type and insets.
    Border border = getBorder();
    Insets binsets = (border == null ? new Insets(0, 0, 0, 0) : border.getBorderInsets(c));

    // Calculate the text location and
    // the bounds of the actual title component.
    int titleX = 0;
    int titleY = 0;
    int titleWidth = size.width;
    int titleHeight = size.height;

    // Calculate the bounds and the location
    // of the border insets.
    int borderX = bx;
    int borderY = by;
    int borderWidth = bwidth;
    int borderHeight = bheight;

    // This is the width left for the title once the insets and offsets are taken away. It clamps
    // the title width so the title never extends past the border.
    int constructiveTitleSpace = bwidth;

    // Calculate all title values
    // only if there is component used for title rendering.
    if (c2 != null && size.width > 0 && size.height > 0) {
      titleHeight = size.height;

      int theight1 = titleHeight + TEXT_Y_SPACING;

      // Calculate title Y.
      if (position == ABOVE_TOP) {
        titleY = by;

        // Calculate positions for border.
        // If no border is-set, leave it
        // in its initial position values obtained above.
        if (border != null) {
          borderY += theight1;
          borderHeight -= theight1;
        }
      } else if (position == BELOW_BOTTOM) {
        titleY = (by + bheight) - titleHeight;

        // Calculate positions for border.
        // If no border is-set, leave it
        // in its initial position values obtained above.
        if (border != null) {
          borderHeight -= theight1;
        }
      } else if (position == TOP) {
        int target = Math.max(binsets.top, titleHeight);
        titleY = by + ((target - titleHeight) / 2);

        // Calculate positions for border.
        // If no border is-set, leave it
        // in its initial position values obtained above.
        if (border != null) {
          // The border moves down by half the difference, so its top line runs through the middle
          // of the title. For example, with title height 12 and inner top inset 2, target is 12,
          // titleY is by, and the border moves down (12 - 2) / 2 = 5.
          int diffHeight = (target - binsets.top) / 2;

          borderY += diffHeight;
          borderHeight -= diffHeight;
        }
      } else if (position == BOTTOM) {
        int target = Math.max(binsets.bottom, titleHeight);
        // The title is centered in the bottom band, as TOP centers it in the top one, and the border
        // is shortened by half the difference so its bottom line runs through the title.
        titleY = (by + bheight) - titleHeight - ((target - titleHeight) / 2);

        // Calculate positions for border.
        // If no border is-set, leave it
        // in its initial position values obtained above.
        if (border != null) {
          int diffHeight = (target - binsets.bottom) / 2;

          borderHeight -= diffHeight;
        }
      } else if (position == BELOW_TOP) {
        // BELOW_TOP puts the title inside the border, just under its top inset; the border keeps
        // its full bounds.
        titleY = by + binsets.top + TEXT_Y_SPACING;
      } else if (position == ABOVE_BOTTOM) {
        // ABOVE_BOTTOM puts the title just above the bottom edge of the area, and the border is
        // not moved.
        titleY = (by + bheight) - binsets.bottom - theight1;
      }

      // Example for left justification, with bwidth 100 and inner insets of 1 on each side: 100 -
      // 2 - (2 + 4) - 2 = 90. A title 120 wide is then cut to 90.
      constructiveTitleSpace -= binsets.left + binsets.right;
      constructiveTitleSpace -= EDGE_SPACING + (TEXT_EDGE_OFFSET * 2);

      // Calculate the title position on X.
      if (justification == LEFT) {
        titleX = bx + binsets.left + TEXT_X_SPACING + TEXT_EDGE_OFFSET;
        constructiveTitleSpace -= TEXT_EDGE_OFFSET;
      } else if (justification == CENTER) {
        // Centered within bwidth. For example, with bwidth 100, title width 40 and left inset 1,
        // titleX = bx + 1 + 30 + 1 = bx + 32.
        titleX = (bx + binsets.left + ((bwidth - titleWidth) / 2)) + TEXT_X_SPACING;
      } else if (justification == RIGHT) {
        titleX = bx + bwidth - titleWidth - binsets.right - TEXT_X_SPACING - TEXT_EDGE_OFFSET;
        constructiveTitleSpace -= TEXT_EDGE_OFFSET;
      }
    }

    // We need this in case
    // there is no enough space
    // to draw title component.
    int finalTitleBounds = titleWidth < constructiveTitleSpace ? titleWidth : constructiveTitleSpace;
    // Set component bounds
    this.componentBounds.setBounds(titleX, titleY, finalTitleBounds, titleHeight);

    // Backup the current clip, color and font.
    Rectangle tclip = g.getClipBounds();
    Color tcol = g.getColor();
    Font tfont = g.getFont();

    if (border != null) {
      // paint the border
      if (c2 != null && size.width != 0 && size.height != 0) {
        // Clip out the title rectangle.
        // Calculate must be updated in case
        // the title size has changed from the first 
        // time the component is painted.
        // This rectangle is used to clip out
        // dummy title to insure proper border drawing.
        Rectangle borderClipRect = PGUIUtilities.getRectangle(x, y, width, height);
        // The cut-out is widened by TEXT_X_SPACING on each side so border lines stop just short of
        // the title.
        Rectangle titleClipRect = PGUIUtilities.getRectangle(titleX - TEXT_X_SPACING, titleY, finalTitleBounds
            + (TEXT_X_SPACING * 2), titleHeight);
        // The border area minus the title rectangle gives the pieces the border may be drawn in.
        // The border is painted once per piece, so no line crosses the title.
        Rectangle[] rects = PGUIUtilities.computeDifference(borderClipRect, titleClipRect);

        // Compute difference of border and component clip rectangles.
        // Use the result of the operation as clip rectangles for painting the border.
        if (rects != null && rects.length > 0) {
          for (int i = 0; i < rects.length; i++) {
            // When the caller had a clip, it is applied to each piece before that piece is used.
            if (tclip != null) {
              PGUIUtilities.computeIntersection(tclip.x, tclip.y, tclip.width, tclip.height, rects[i]);
            }

            g.setClip(rects[i].x, rects[i].y, rects[i].width, rects[i].height);

            // Finally paint the border outside of the title rectangle.
            border.paint(c, g, borderX, borderY, borderWidth, borderHeight);
          }
        }
      } else {
        // No title to clip out
        border.paint(c, g, borderX, borderY, borderWidth, borderHeight);
      }
    }

    // paint the title component
    if (c2 != null) {
      // Set correct location and size of the title component.
      c2.setBounds(titleX, titleY, finalTitleBounds, titleHeight);

      // Paint the title component only if user wants
      // to be painted by the border.
      if (isPaintingTitleComponent()) {
        c2.setBounds(titleX, titleY, finalTitleBounds, titleHeight);

        Rectangle titleRect = PGUIUtilities.getRectangle(titleX, titleY, finalTitleBounds, titleHeight);

        if (tclip != null) {
          PGUIUtilities.computeIntersection(tclip.x, tclip.y, tclip.width, tclip.height, titleRect);
        }

        g.setClip(titleRect.x, titleRect.y, titleRect.width, titleRect.height);
        // The title component paints in its own coordinates starting at 0,0, so the graphics are
        // translated to the title location and translated back afterwards.
        g.translate(titleX, titleY);
        c2.paint(g);
        g.translate(-titleX, -titleY);
      }
    }

    // Restore saved graphics values.
    g.setFont(tfont);
    g.setColor(tcol);
    g.setClip(tclip);
  }

  /**
   * Sets border which is going to be drawn around the specified text title.
   * 
   * @param bt border drawn around the specified text title.
   */
  public void setBorder(Border bt) {
    // A null argument means the UIManager default is used and the value is not custom, so
    // updateBorderUI will reload it on a look change.
    customBorder = (bt != null);
    borderType = (bt == null ? UIManager.getBorder("TitledBorder.borderType") : bt);
  }

  /**
   * Sets painting of title component enabled or not.
   * 
   * @param enabled indicates whether title component is painted or not.  
   */
  public void setPaintingTitleComponent(boolean enabled) {
    paintingTitleComponent = enabled;
  }

  /**
   * Sets title text which is going to be painted inside border.
   * 
   * @param borderTitle title text which is going to be painted inside border.
   */
  public void setTitle(String borderTitle) {
    this.borderTitle = borderTitle;
    evaluateTitleText();
  }

  /**
   * Sets title text color which is going to be painted on the border.
   * 
   * @param color title text color which is going to be painted on the border.
   */
  public void setTitleColor(Color color) {
    customTitleColor = (color != null);
    this.color = (color == null ? UIManager.getColor("TitledBorder.titleColor") : color);
  }

  /**
   * Sets component which is going to be painted instead of the text title.
   * 
   * @param c component which is going to be painted on the border.
   */
  public void setTitleComponent(Component c) {
    // Passing the current component again returns early, and its text is not re-applied. Passing
    // null always replaces the component with a fresh PLabel, so the title component is never null
    // after this setter runs.
    if (titleComponent == c && c != null) {
      return;
    } else {
      titleComponent = c;
      evaluateTitleText();
    }
  }

  /**
   * Sets title text font which is going to be painted inside border.
   * 
   * @param font title text font which is going to be painted inside border.
   */
  public void setTitleFont(Font font) {
    customTitleFont = (font != null);
    this.font = (font == null ? UIManager.getFont("TitledBorder.font") : font);
  }

  /**
   * Sets the title justification.
   * 
   * @param titleJustification the title justification.
   */
  public void setTitleJustification(int titleJustification) {
    // DEFAULT_JUSTIFICATION (LEFT), CENTER and RIGHT are the only accepted values; any other value
    // throws.
    switch (titleJustification) {
      case DEFAULT_JUSTIFICATION:
      case CENTER:
      case RIGHT:
        justification = titleJustification;
        break;

      default:
        throw new IllegalArgumentException(titleJustification + " is not a valid title justification.");
    }
  }

  /**
   * Sets the title position.
   * 
   * @param titlePosition the title position.
   */
  public void setTitlePosition(int titlePosition) {
    // Only the six position constants are accepted; any other value throws, so position always
    // holds one of them.
    switch (titlePosition) {
      case ABOVE_TOP:
      case TOP:
      case BELOW_TOP:
      case ABOVE_BOTTOM:
      case BOTTOM:
      case BELOW_BOTTOM:
        position = titlePosition;
        break;

      default:
        throw new IllegalArgumentException(titlePosition + " is not a valid title position.");
    }
  }

  /**
   * Notifies this border that the <code>c</code> property has changed to update 
   * properties to the latest UIManager defaults..
   * 
   * @param c <code>Component</code> to get notified.
   */
  public void updateBorderUI(Component c) {
    if (!customBorder) {
      setBorder(null);
    }

    if (!customTitleFont) {
      setTitleFont(null);
    }

    if (!customTitleColor) {
      setTitleColor(null);
    }

    // Revalidation is needed because a reloaded font or inner border changes the preferred title
    // size and so the insets. When any value is non-custom, c must not be null.
    if (customBorder == false || customTitleFont == false || customTitleColor == false) {
      if (c instanceof PComponent) {
        ((PComponent) c).revalidate();
      } else {
        c.invalidate();
      }

      c.repaint();
    }
  }
}
