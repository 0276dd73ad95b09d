package com.zalnoren.pgui;

import com.zalnoren.pgui.text.CharBuffer;
import com.zalnoren.pgui.ui.LabelUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.StringTokenizer;

/**
 * A label is the displayed part of a component.<br>
 * A text and/or an icon are displayed to describe other component or information.<br>
 *
 * <p>It has the following look's properties:<br>
 * <li>font name,size,style - provided by Component;<br>
 * <li>font color - provided by Component;<br>
 * <li>text justification;<br>
 * <li>shadow - user can specify it's color and direction;<br>
 * <li>foreground and background colors;<br>
 * <li>mnemonic.<br></p>
 *
 * <p>Example of usage:<br>
<pre>
  PLabel label = new PLabel("label");
  label.setIcon(new ImageIcon("mapIcon.jpg"));

  //Set shadow settings - from the upper left corner:
  label.setShadowed(true);
  label.setShadowDirX(-1);
  label.setShadowDirY(-1);
  label.setShadowColor(new Color(100, 100, 100));
</pre></p>
 *
 * <p>In addition this class implements Scrollable interface so that it may be scrolled in <code>PScrollPane</code>.</p>
 *
 * @see PComponent
 * @see PImagePanel
 * @see PLayeredPane
 * @see PTextPane
 */

public class PLabel extends PComponent implements Scrollable {

  /** Key used to look up the UI of this label. */
  private static final String UIKey = "LabelUI";

  /** Text justification */
  protected int justification = LEFT;

  /** Text interleave bettwen lines */
  protected int lineInterleave = 0;

  /** Text of the label */
  protected String text = "";

  /** Icon of the label */
  protected Icon labelIcon = null;

  /** Icon of the disabled label */
  protected Icon disabledIcon = null;

  /** Flag set once a <code>disabledIcon</code> has been assigned explicitly. */
  protected boolean isIconDisabled  = false;

  /** Gap between the icon and the text. */
  protected int iconTextGap = 3;

  /**
   * Grayed version of <code>labelIcon</code> used when no disabled icon is set explicitly.
   * Generated on demand by <code>getDisabledIcon</code>.
   */
  Icon disabledCachedIcon;

  /** Vertical alignment */
  protected int vertAlignment = CENTER;

  /** Horizontal alignment */
  protected int horAlignment  = LEADING;

  /** Vertical text position */
  protected int vertTextPosition = CENTER;

  /** Horizontal text position */
  protected int horTextPosition  = TRAILING;

  /** Label mnemonic code */
  protected int mnemonic = 0;

  /** The component this child will label. */
  protected Component labelFor;

  /** Action bound to <code>labelFor</code>. */
  protected Action labelAction;

  /** This flag is used by some implementations of LookAndFeel to make some decissions. */
  private boolean defaultSetNeeded = true;


  public static final String
      DISABLED_ICON                   = "disabledIcon",
      HORIZONTAL_ALIGNMENT            = "horizontalAlignment",
      HORIZONTAL_TEXT_POSITION        = "horizontalTextPosition",
      ICON                            = "icon",
      LABEL_FOR                       = "labelFor",
      ICON_TEXT_GAP                   = "iconTextGap",
      JUSTIFICATION                   = "justification",
      LINE_INTERLEAVE                 = "lineInterleave",
      MNEMONIC                        = "mnemonic",
      TEXT                            = "text",
      VERTICAL_ALIGNMENT              = "verticalAlignment",
      VERTICAL_TEXT_POSITION          = "verticalTextPosition",
      WORDWRAP                        = "wordwrap",
      SHADOWED                        = "shadowed",
      SHADOW_COLOR                    = "shadowColor",
      SHADOW_DIR_X                    = "shadowDirX",
      SHADOW_DIR_Y                    = "shadowDirY";


   /** Shadow direction along the X axis. */
   private int shadowDirX = 1;

   /** Shadow direction along the Y axis. */
   private int shadowDirY = 1;

   /** Shadow color */
   private Color shadow = null;

   /** Flag for shadow appearance. */
   protected boolean isShadowed = false;

   /** Flag for wrapping the text by words. */
   protected boolean wordwrap;

   /**
   * Creates a label with empty string for text and default aligment.
   */
  public PLabel() {
    this("", null, 10);
  }

  /**
   * Creates a label with empty string for text and specified icon.
   * @param icon  the <code>Icon</code> image to display
   */
  public PLabel(Icon icon) {
    this("", icon, 10);
  }

  /**
   * Creates a label with specified string and default aligment.
   * @param text  the text to be displayed by the label
   */
  public PLabel(String text) {
    this(text, null, 10);
  }

  /**
   * Creates a label with specified string and aligment.
   * @param text  the text to be displayed by the label
   * @param horAlignment  horizontal alignment
   */
  public PLabel(String text, int horAlignment) {
    this(text, null, horAlignment);
  }

  /**
   * Creates a label with specified string, icon and aligment.
   *
   * @param text the text to be displayed by the label
   * @param icon the <code>Icon</code> image to display
   * @param horAlignment the horizontal alignment of the label's
   *		contents within its drawing area
   */
  public PLabel(String text, Icon icon, int horAlignment) {
    setText(text);
    setIcon(icon);
    setHorizontalAlignment(horAlignment);
    updateUI();
    // Whatever the setters and the UI installation did to the flag, a new label ends with it true.
    if (!defaultSetNeeded) {
      defaultSetNeeded = true;
    }

    setAlignmentX(Component.LEFT_ALIGNMENT);
  }


    /**
   * Font metrics the cached character widths belong to.
   */
  private FontMetrics fmCache;

  /**
   * Returns the width of a character. Widths of characters up to 255
   * are taken from an array cached per font metrics; other characters
   * are measured by the metrics directly.
   */
  protected int charWidth(char c, FontMetrics metrics) {
    // The widths array belongs to one FontMetrics instance. A different instance, compared by
    // identity, reloads it.
    if (metrics != fmCache) {
      cacheWidths = metrics.getWidths();
      fmCache = metrics;
    } else if (cacheWidths == null) {
      cacheWidths = metrics.getWidths();
    }

    int res;
    int[] width = cacheWidths;

    // getWidths covers only the first 256 characters, so higher ones are measured one by one.
    if (c > 255) {
      // getWidths isn't necessary for all characters.
      res = metrics.charWidth(c);
    } else {
      res = width[c];
    }
    return res;
  }

  /**
   * Registers the keyboard action that moves the focus to <code>labelFor</code>
   * when both the labeled component and the mnemonic are set.
   */
  private void checkAction() {
    // Nothing is bound until both a target component and a non-zero mnemonic exist. One
    // LabelAction is created and reused for every later binding.
    if (labelFor == null || mnemonic == 0) {
      return;
    }

    if (labelAction == null) {
     labelAction = new LabelAction();

   }

    registerKeyboardAction(labelAction,
        KeyStroke.getKeyStroke(mnemonic, InputEvent.ALT_MASK, false),
        WHEN_IN_FOCUSED_WINDOW);

  }

  /**
   * Returns the position at which the rest of the string should be cut off
   * and a new line inserted.
   */
  private int getBreakPosition(char[] chars, int start, int MaxWidth,
                FontMetrics metrics)
  {
    // The result is the inclusive index of the last character of the segment that begins at start.
    // Example with every character 5 pixels wide and MaxWidth 12: two characters take 10 pixels
    // and a third would make 15, so for start 0 the result is 1.
    int lastIndex = 0, width1 = 0, position = start, k;
    int length = chars.length;
    char last = 0;


    // Nothing is left to measure; length - 1 makes the caller's segment end at the last character.
    if (start >= length)
    {
      return length - 1;
    }

    lastIndex = width1 = charWidth(chars[start], metrics);

    // A single character at least as wide as the limit still forms a segment of its own. The
    // caller therefore always advances by at least one character, and its loop ends.
    if(lastIndex  >= MaxWidth)
    {
      return start;
    }

    do
    {

      // The rest of the line fits, so the segment runs to the last character.
      if (++position >= length)
      {
        return position - 1;
      }

      last = chars[position];

      lastIndex = width1;

      width1 += charWidth(last, metrics);
    } while (width1 < MaxWidth);

    width1 = lastIndex;

    // position is the first character that overflowed, so step back to the last one that fits.
    position--;

    boolean isBreach = false;

    // Search backwards for whitespace to break at. Index start itself is not checked, so a segment
    // never collapses to nothing. The whitespace found stays at the end of the current segment.
    for (k = position; k > start; k--)
    {
      if (Character.isWhitespace(chars[k])) {
         isBreach = true;
         break;
      }
    }

    // With no whitespace in the segment, the break falls inside the word, at the last character
    // that fits.
    if (!isBreach)
    {
      return position;
    }
    return k;
  }

  /**
   * Returns the <code>Icon</code> used by this label when
   * the component is disabled.
   * If no disabled <code>Icon</code> is specified, a grayed version
   * of the label icon is generated and cached. The result may be
   * <code>null</code> if no such icon can be generated.
   *
   * @return the <code>Icon</code> used when the label
   *		is disabled
   * @see #setDisabledIcon
   */
   public Icon getDisabledIcon() {
    if (disabledIcon == null) {
      // Only an ImageIcon whose image is present can be grayed; other icon types give null here.
      // The gray version is built against the current background, which is why setBackground drops
      // it.
      if (disabledCachedIcon == null && labelIcon != null && labelIcon instanceof ImageIcon) {
        // If the image is not loaded yet the disabled icon can not be generated at this moment.
        if ((((ImageIcon)labelIcon).getImage()) != null) {
          disabledCachedIcon = new ImageIcon(GrayFilter.createDisabledImage(((ImageIcon)labelIcon).getImage(), getBackground()));
        }
      }
      // This may still be null. Generation is retried on each call while the cache is empty.
      return disabledCachedIcon;
    } else {
      return disabledIcon;
    }
  }

  /**
   * Returns the alignment of the label's contents along the
   * X axis.
   *
   * @return The value of the horizontalAlignment property,
   *			one of the following enumerated values:
   *          <ul>
   *          <li> <code>SwingConstants.LEFT</code>
   *          <li> <code>SwingConstants.CENTER</code>
   *          <li> <code>SwingConstants.RIGHT</code>
   *          <li> <code>SwingConstants.LEADING</code>
   *          <li> <code>SwingConstants.TRAILING</code>
   *          </ul>
   * @see #setHorizontalAlignment
   * @see SwingConstants
   */
  public int getHorizontalAlignment() {
    return horAlignment;
  }

  /**
   * Returns the horizontal position of the label's text,
   * relative to its image.
   * @return int One ot the following enumerated values:
   *          <ul>
   *          <li> <code>SwingConstants.LEFT</code>
   *          <li> <code>SwingConstants.CENTER</code>
   *          <li> <code>SwingConstants.RIGHT</code>
   *          <li> <code>SwingConstants.LEADING</code>
   *          <li> <code>SwingConstants.TRAILING</code>
   *          </ul>
   * @see #setHorizontalTextPosition
   * @see SwingConstants
   */
  public int getHorizontalTextPosition() {
    return horTextPosition;
  }

  /**
   * Returns the graphic image that the label displays.
   *
   * @return <code>Icon</code> currently set
   * @see #setIcon
   */
  public Icon getIcon() {
    return labelIcon;
  }

  /**
   * Returns the rectangle where the label image is drawn, as computed
   * by the label's UI.
   *
   * @return a rectangle that gives dimensions of the label's icon,
   *         or an empty rectangle if there is no UI
   */
  public Rectangle getIconRect() {
    LabelUI ui2 = (LabelUI)UIManager.getUI(this);
    return (ui2 != null) ? ui2.getIconRect(this) : PGUIUtilities.getRectangle(0, 0, 0, 0);
  }

  /**
   * Returns the amount of space between the text and the icon
   * displayed in this label.
   * @return an int equal to the number of pixels between the
   * 		text and the icon
   */
  public int getIconTextGap() {
    return iconTextGap;
  }

  /**
   * Returns the current justification style.
   * @return An int that gives the justification style.
   */
  public int getJustification() {
    return justification;
  }

  /**
   * Returns the component this label labels.
   * @return the <code>Component</code> this label labels;
   *		<code>null</code> if there is no <code>Component</code>
   * @see #setLabelFor
   */
  public Component getLabelFor() {
    return labelFor;
  }

  /**
   * Returns the current interleave between rows of text in pixels.
   * @return An int that gives the interleave between rows in pixels.
   * @see #setLineInterleave
   */
  public int getLineInterleave() {
    return this.lineInterleave;
  }

  /**
   * Returns the display mnemonic as an integer.
   * @return an int value representing the display mnemonic;
   * 			0 is used to indicate no mnemonic
   * @see #setMnemonic
   */
  public int getMnemonic() {
    return mnemonic;
  }

  /**
   * Returns the block scroll increment value in pixels.
   *
   * @param visibleRect The view area visible within the viewport
   * @param orientation Either <code>0</code> (horizontal) or <code>1</code> (vertical)
   * @param direction Less than zero to scroll up/left, greater than zero for down/right
   * @return The increment to use for a page (block) - one screen - backward or forward
   * @throws IllegalArgumentException if the value of orientation is not one
   *		of the values discussed above.
   */
   public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation,
                                  int direction) {
    // Relies on fmCache, which setFont or charWidth fill in; the unit increment below does the
    // same.
    switch(orientation) {
      case HORIZONTAL:
        // Horizontal pages move by a third of the view, e.g. 90 pixels for a 270-pixel view.
        return (visibleRect.width / 3);
      case VERTICAL:
        // One line of overlap stays visible: a 200-pixel view with a 16-pixel font scrolls by 184.
        // If the font is at least as tall as the view, the whole height is used.
        int dH = visibleRect.height - fmCache.getHeight();
        return dH > 0 ? dH : visibleRect.height;
      default:
       throw new IllegalArgumentException("Invalid orientation: " + orientation);
    }
  }

  /**
   * Returns <code>true</code> if this PLabel should try to match the viewport height;
   * <code>false</code> otherwise.
   *
   * @param visibleHeight The view area visible within the viewport
   * @return <code>true</code> if PLabel preferred height is not bigger than the visible height;
   *         <code>false</code> otherwise
   */
  public boolean getScrollableFitsHeight(int visibleHeight) {

    if (getPreferredSize().height > visibleHeight)
      return false;
    else
      return true;
  }

  /**
   * Returns <code>true</code> if this PLabel should try to match the viewport width,
   * that is when word wrapping is on or the preferred width is not bigger
   * than the visible width; <code>false</code> otherwise.
   *
   * @param visibleWidth The view area visible within the viewport
   */
  public boolean getScrollableFitsWidth(int visibleWidth) {

    // Wrapped text is re-broken to the label width, so it counts as fitting any width.
    if (wordwrap)
      return true;
    if (getPreferredSize().width > visibleWidth)
      return false;
    else
      return true;
  }

  /**
   * Returns <code>PLabel</code> preferred size.
   *
   * @return <code>PLabel</code> preferred size
   */

  public Dimension getScrollableSize() {

    return getPreferredSize();
  }

  /**
  * Returns the unit scroll increment value in pixels.
  *
  * @param visibleRect The view area visible within the viewport
  * @param orientation Either <code>0</code> (horizontal) or <code>1</code> (vertical)
  * @param direction Less than zero to scroll up/left, greater than zero for down/right
  * @return The width of char <code>'W'</code> for horizontal or
  *         the font height for vertical orientation
  * @throws IllegalArgumentException if the value of orientation is not one
  *		of the values discussed above.
  */
   public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation,
                                   int direction) {

    switch(orientation) {
      case HORIZONTAL:

        return fmCache.charWidth('W');

      case VERTICAL:

        return fmCache.getHeight();
      default:

        throw new IllegalArgumentException("Invalid orientation: " + orientation);
    }
 }

  /**
   * Returns shadow color.
   *
   * @return the shadow color
   */
  public Color getShadowColor() {
    return shadow;
  }

  /**
   * Returns shadow horizontal direction.
   *
   * @return -1 if shadow is to the left, 1 if to the right,<br> and 0 if no shadow at all
   */
  public int getShadowDirX() {
    return shadowDirX;
  }

  /**
   * Returns shadow vertical direction.
   *
   * @return -1 if shadow is up, 1 if down and 0 if none at all
   */
  public int getShadowDirY() {
    return shadowDirY;
  }

  /**
   * Returns the text displayed by this label.
   *
   * @return The text displayed by this label.
   * @see #setText
   */
  public String getText() {
     return text;
  }

  /**
   * Return the key used to look up the UI for this component.
   *
   * @return "LabelUI"
   */
  public String getUIKey() {
    return UIKey;
  }

  /**
   * Returns the alignment of the label's contents along the
   * Y axis.
   *
   * @return The value of the verticalAlignment property,
   *			one of the following enumerated values:
   *          <ul>
   *          <li> <code>SwingConstants.TOP</code>
   *          <li> <code>SwingConstants.CENTER</code>
   *          <li> <code>SwingConstants.BOTTOM</code>
   *          </ul>
   * @see #setVerticalAlignment
   * @see SwingConstants
   */
  public int getVerticalAlignment() {
    return vertAlignment;
  }

  /**
   * Returns the vertical position of the label's text,
   * relative to its image.
   *
   * @return One of the following enumerated values:<br>
   *          <ul>
   *          <li> <code>SwingConstants.TOP</code>
   *          <li> <code>SwingConstants.CENTER</code>
   *          <li> <code>SwingConstants.BOTTOM</code>
   *          </ul>
   * @see #setVerticalTextPosition
   * @see SwingConstants
   */
  public int getVerticalTextPosition() {
    return vertTextPosition;
  }


  /* Used to convert Strings into word-wrapped Strings with new-line
   * separators.
   */
  private CharBuffer buff;
  private int cacheLabelWidth;
  private int[]   cacheWidths;

  /**
   * Do wordwrap of the given text and return wordwrapped text depended on specified <code>labelWidth</code> value.<br>
   * If <code>labelWidth</code> value is equal to the last used as parameter of this method,
   * then the result cached from the last operation is returned without computation.
   * The cache is reset when the text of the label changes.<br>
   * @param text Specified text; its existing line separators are kept
   * @param fontMetrics Metrics used to measure the characters
   * @param labelWidth Max width of label; if not positive, the width of 50 'W' characters is used
   */
  public String getWordwrapedString( String text, FontMetrics fontMetrics, int labelWidth) {
     // Example: with 'W' 11 pixels wide, a non-positive width becomes 550. cacheLabelWidth starts
     // at 0 and setText stores 0, which matches only if this width is 0.
     if ( labelWidth <= 0 ) labelWidth = charWidth('W', fontMetrics) * 50;

     // The cache is keyed by width alone. Another text or FontMetrics passed with the same width
     // gets the old result until setText resets cacheLabelWidth.
     if (cacheLabelWidth == labelWidth) {
       return buff.toString();
     }
     cacheLabelWidth = labelWidth;

     if ( buff == null ) {
       buff = new CharBuffer();
     } else {
       buff.replace(0, buff.length(), "");
     }

     // Delimiters are not returned and consecutive ones collapse, so a token is never empty. The
     // exact run of separators between two lines is copied back below, so blank lines survive.
     // Separators before the first line or after the last one are not copied.
     StringTokenizer st = new StringTokenizer(text, "\r\n", false);
     String newLine = null, line = null;
     int index = 0;
     int startPos = 0, endPos = 0;
     char[] chars;
     int lastIndex;

     while (st.hasMoreTokens()) {
        newLine = line;
        line = st.nextToken();
        if (newLine != null ) {
          // Keep the original separators between the previous line and this one. index is where
          // this line starts, so the next search for it starts at its real position.
          int start = text.indexOf(newLine, index) + newLine.length();
          index = text.indexOf(line, start);
          buff.append(text.substring(start, index));
        }

        chars = line.toCharArray();
        lastIndex = line.length()-1;

        startPos = 0;
        endPos = getBreakPosition(chars, startPos, labelWidth, fontMetrics);
        // Every segment but the last of a logical line gets a newline. The last is appended bare,
        // so the original separators follow it.
        while (endPos <= lastIndex - 1)
        {
          // endPos is inclusive, hence endPos + 1; a space at the break point stays at the end of
          // the segment.
          buff.append(line.substring(startPos, endPos+1) + "\n");
          startPos = endPos+1;
          endPos = getBreakPosition(chars, startPos, labelWidth, fontMetrics);
        }
        buff.append(line.substring(startPos, endPos+1));
     }
     return buff.toString();
  }


  /**
   * Returns defaultSetNeeded flag. This flag is used by some LookAndFeels to make some decisions.
   * Method setDefaultSetNeeded() can be used to set this flag.
   *
   * @return flag defaultSetNeeded
   */
  public boolean isDefaultSetNeeded() {
    return defaultSetNeeded;
  }

  public boolean isShadowed() {
    return isShadowed;
  }

  public boolean isWordwrap() {
    return wordwrap;
  }

  /**
   * Moves and resizes this component.  The new location of the top-left
   * corner is specified by x and y, and the new size is specified by
   * width and height.
   *
   * @param x the new x-coordinate of this component
   * @param y the new y-coordinate of this component
   * @param width the new width of this component
   * @param height the new height of this component
   * @see #getBounds
   * @see #setLocation
   * @see #setSize
   */
  public void reshape(int x, int y, int width, int height) {
   // The width is read before super.reshape changes it, so a width change can be detected.
   int oldWidth = getWidth();
   super.reshape(x, y, width, height);
   // A new width changes the wrapped lines and with them the preferred height. The wrapping is
   // recomputed with fmCache, and the nearest validate root is laid out again.
   if (oldWidth != width && wordwrap) {
    //Re-calculate new text sections for the new width.
    getWordwrapedString(getText(), fmCache, width);
    validateParentRoot();
    }
  }

  /**
   * Sets the background color of this component.
   * A change of the color drops the cached disabled icon, since it is
   * generated against the background.
   *
   * @param c the color to become this component's color
   * @see #getBackground
   */
  public void setBackground(Color c) {
    Color oldColor = getBackground();
    // A null colour keeps the cached gray icon.
    if (c != null && !c.equals(oldColor)) {
      // Case when different background color needs different disabledcached icons.
      disabledCachedIcon = null;
    }
    super.setBackground(c);
  }

  /**
   * Sets flag defaultSetNeeded. This flag is used by some LookAndFeels to make some decisions.
   * Method isDefaultSetNeeded() can be used to get this flag.
   *
   * @param flag to be set
   */
  public void setDefaultSetNeeded(boolean flag) {
    if (flag != defaultSetNeeded) {
       defaultSetNeeded = flag;
    }
  }

  /**
   * Sets the icon to be displayed if this label is 'disabled'
   * (<code>setEnabled(false)</code>).
   * If you do not specify a diabled icon, one is generated by taking the default
   * icon and 'disabling' it.
   *
   * @param disabledIcon the icon used as the "disabled" image
   * @see #getDisabledIcon
   */
  public void setDisabledIcon(Icon disabledIcon) {
    if (disabledIcon != this.disabledIcon) {
      Icon oldValue = this.disabledIcon;
      this.disabledIcon = disabledIcon;
      // The flag stays set even when null is passed, so it records that a call was made, not that
      // an icon exists.
      isIconDisabled = true;
      disabledCachedIcon = null;
      firePropertyChange(DISABLED_ICON, oldValue, this.disabledIcon);

      revalidate();
      repaint();
    }
  }

  /**
   * Sets the font of the <code>PComponent</code>.
   * @param font Font to set
   */
  public void setFont(Font font) {
    // Fonts are compared by identity. fmCache is replaced only for a non-null font, so after
    // setFont(null) it keeps the previous metrics.
    if (getFont() != font) {
      super.setFont(font);
      if (font != null) {
        fmCache = getFontMetrics(font);
      }
    }
  }

  /**
   * Sets the alignment of the label's contents along the
   * X axis.
   *
   * @param horAlignment One of the following constants
   *				defined in <code>PSwingConstants</code>:
   *				<code>PSwingConstants.LEFT</code>,
   *				<code>PSwingConstants.CENTER</code>,
   *				<code>PSwingConstants.RIGHT</code>,
   *				<code>PSwingConstants.LEADING</code> or
   *				<code>PSwingConstants.TRAILING</code>.
   * @see #getHorizontalAlignment
   * @see PSwingConstants
   */
  public void setHorizontalAlignment(int horAlignment) {
    if (horAlignment != this.horAlignment) {
      int oldValue = this.horAlignment;
      this.horAlignment = horAlignment;
      firePropertyChange(HORIZONTAL_ALIGNMENT, oldValue, this.horAlignment);

      repaint();
    }
  }

  /**
   * Sets the horizontal position of the label's text,
   * relative to its image.
   *
   * @param horTextPosition The position of the text relative to its image.
   * @see #getHorizontalTextPosition
   */
  public void setHorizontalTextPosition(int horTextPosition) {
    if (horTextPosition != this.horTextPosition) {
      int oldValue = this.horTextPosition;
      this.horTextPosition = horTextPosition;
      firePropertyChange(HORIZONTAL_TEXT_POSITION, oldValue, this.horTextPosition);

      repaint();
    }
  }

  /**
   * Defines the icon this label will display if and when
   * the label is <i>enabled</i> (if you do not specify a disabled
   * icon).
   * The label will use this [this icon not null] to generate
   * its disabled icon (a grayed version of this)--though setting
   * the disabled icon explicitly will override this behaviour.
   *
   * @param labelIcon  the icon to display on this label
   * @see #getIcon
   */
  public void setIcon(Icon labelIcon) {
    if (labelIcon != this.labelIcon) {
      Icon oldValue = this.labelIcon;
      this.labelIcon = labelIcon;
      // The gray version belongs to the old icon, so it is dropped and rebuilt on demand.
      disabledCachedIcon = null;

      firePropertyChange(ICON, oldValue, this.labelIcon);

      revalidate();
      repaint();
    }
  }

  /**
   * If both the icon and text properties are set, this property
   * defines the spacing between them.
   * @param iconTextGap  an int equal to the number of pixels between the
   *			icon and the text.
   * @see #getIconTextGap
   */
  public void setIconTextGap(int iconTextGap) {
    if (iconTextGap != this.iconTextGap) {
      int oldValue = this.iconTextGap;
      this.iconTextGap = iconTextGap;
      firePropertyChange(ICON_TEXT_GAP, oldValue, this.iconTextGap);

      revalidate();
      repaint();
    }
  }

  /**
   * Selects the text justification style.
   * @param justification the justification style.
   * @see #getJustification
   */
  public void setJustification(int justification) {
    if (this.justification != justification) {
      int oldVal = this.justification;
      this.justification = justification;
      firePropertyChange(JUSTIFICATION, oldVal, this.justification);
      revalidate();
    }
  }

  /**
   * Associate the label with the specified component.
   * @param c  The component to be labeled.
   * @see #getLabelFor
   */
  public void setLabelFor(Component c) {
    // This runs whenever c is non-null, even if c is already the target, and also when the target
    // is cleared. Only null to null is skipped.
    if (labelFor != c || c != null) {
      // All key bindings of this label are cleared, not only the mnemonic one. checkAction then
      // registers the mnemonic again if it still applies.
      this.removeAllKeyBindings();
      Component oldC = labelFor;
      labelFor = c;
      firePropertyChange(LABEL_FOR, oldC, labelFor);
      checkAction();
     }
  }

  /**
   * Sets a value for the interleave between rows.
   * @param lineInterleave A value for interleave in pixels.
   * @see #getLineInterleave
   */
  public void setLineInterleave(int lineInterleave) {
    if (this.lineInterleave != lineInterleave) {
      int oldValue = this.lineInterleave;
      this.lineInterleave = lineInterleave;
      firePropertyChange(LINE_INTERLEAVE, oldValue, lineInterleave);
      revalidate();
    }
  }

  /**
   * Specifies the displayed mnemonic by a char value.
   * Lower case letters are converted to upper case; characters
   * above ' ' up to 'Z' are accepted, others are ignored.
   * @param aChar  a char specifying the mnemonic to display.
   * @see #setMnemonic(int)
   */
  public void setMnemonic(char aChar) {
    int vk = (int) aChar;
    // Lower case is shifted to upper case: 'q' (113) becomes 'Q' (81).
    if(vk >= 'a' && vk <='z') {
      vk -= ('a' - 'A');
    }
    // The accepted range runs from '!' to 'Z' and so includes digits and punctuation. Space,
    // control characters and anything above 'Z' leave the mnemonic unchanged.
    if(vk > ' ' && vk <= 'Z') setMnemonic(vk);
  }

  /**
   * Specifies the displayed mnemonic by an integer value.
   * If a labeled component is set, pressing the mnemonic with ALT
   * moves the focus to it.
   * @see #setMnemonic(char)
   *
   * @param mnemonic an int value for the mnemonic key
   */
  public void setMnemonic(int mnemonic) {
    if (this.mnemonic == mnemonic) {
      return;
    }

    int old = this.mnemonic;

    // The old ALT binding has to go before the field changes. checkAction registers only the new
    // key and would otherwise leave both active. Setting 0 removes the binding without adding one.
    if (labelAction != null && old != 0) {
      unregisterKeyboardAction(KeyStroke.getKeyStroke(old, InputEvent.ALT_MASK, false));
    }
    this.mnemonic = mnemonic;
    firePropertyChange(MNEMONIC, old, mnemonic);

    checkAction() ;
  }

  /**
   * Sets shadow color.
   *
   * @param shadow as java.awt.Color
   */
  public void setShadowColor(Color shadow) {
    if (shadow != this.shadow) {
      Color oldValue = this.shadow;
      this.shadow = shadow;

      firePropertyChange(SHADOW_COLOR, oldValue, this.shadow);

      // The colour is stored regardless; only a shadowed label has something to repaint.
      if (isShadowed) {
        repaint();
      }
    }
  }

  /**
   * Sets shadow horizontal direction, whos possible values are -1 to the left,
   * 0 for none at all and 1 to the right. Other values are ignored.
   *
   * @param shadowDirX as int
   */
  public void setShadowDirX(int shadowDirX) {
    // Values outside -1..1 are dropped silently. An accepted value calls firePropertyChange even
    // when it equals the current one.
    if (shadowDirX == -1 || shadowDirX == 0 || shadowDirX == 1) {
      int oldVal = this.shadowDirX;
      this.shadowDirX = shadowDirX;
      firePropertyChange(SHADOW_DIR_X, oldVal, this.shadowDirX);
      if (isShadowed) {
        repaint();
      }
    }
  }

  /**
   * Sets shadow vertical direction, whos possible values are -1 to up,
   * 0 for none at all and 1 down. Other values are ignored.
   *
   * @param shadowDirY as int
   */
  public void setShadowDirY(int shadowDirY) {
    if (shadowDirY == -1 || shadowDirY == 0 || shadowDirY == 1) {
      int oldVal = this.shadowDirY;
      this.shadowDirY = shadowDirY;
      firePropertyChange(SHADOW_DIR_Y, oldVal, this.shadowDirY);
      if (isShadowed) {
        repaint();
      }
    }
  }

  /**
   * Shows or hides the shadow of the text.
   *
   * @param flag
   */
  public void setShadowed(boolean flag) {
    if (isShadowed != flag) {
      boolean oldVal = isShadowed;
      isShadowed = flag;
      firePropertyChange(SHADOWED, oldVal, isShadowed);

      repaint();
    }
  }

  /** Defines the single line of text or multiple lines separated by "\n" (or "\r\n") this label will display.
   *
   * @param text The text to be displayed by the label with new lines (aka "\n") as line's separators
   *
   * @see #getText
   */
  public void setText(String text) {
    // Strings are compared by identity: an equal but distinct String still fires the event and
    // resets the wrap cache.
    if (text != this.text) {
      String oldText = this.text;
      this.text = text;
      firePropertyChange(TEXT, oldText, text);
      //Force str position re-calculating
      this.cacheLabelWidth = 0;

      revalidate();
      repaint();
    }
  }

  /**
   * Sets the alignment of the label's contents along the
   * Y axis.
   *
   * @param vertical One of the following constants
   * 			that can be found in  <code>PSwingConstants</code>:
   *				<code>PSwingConstants.TOP</code>,
   *				<code>PSwingConstants.BOTTOM</code>,
   *				<code>PSwingConstants.CENTER</code>.
   * @see #getVerticalAlignment
   * @see PSwingConstants
   */
  public void setVerticalAlignment(int vertical) {
    if (vertical != this.vertAlignment) {
      int oldValue = this.vertAlignment;
      this.vertAlignment = vertical;
      firePropertyChange(VERTICAL_ALIGNMENT, oldValue, this.vertAlignment);
      repaint();
    }
  }

  /**
   * Sets the vertical position of the label's text,
   * relative to its image.
   *
   * @param vertical One of the following constants
   *				which can be found in PSwingConstants:
   *				<code>PSwingConstants.TOP</code>,
   *				<code>PSwingConstants.BOTTOM</code>,
   *				<code>PSwingConstants.CENTER</code>.
   * @see #getVerticalTextPosition
   * @see PSwingConstants
   */
  public void setVerticalTextPosition(int vertical) {
    if (vertical != this.vertTextPosition) {
      int oldValue = this.vertTextPosition;
      this.vertTextPosition = vertical;
      firePropertyChange(VERTICAL_TEXT_POSITION, oldValue, this.vertTextPosition);
      repaint();
    }
  }

  /**
   * Method switches on/off wrapping of each logical line of text. This wrap is done by words.
   *
   * @param wrap true or false
   */
  public void setWordwrap(boolean wrap) {
    if (wrap !=this.wordwrap) {
      boolean oldVal = this.wordwrap;
      this.wordwrap = wrap;
      firePropertyChange(WORDWRAP, oldVal, wrap);

      repaint();
    }
  }

  /**
   * Returns a string representation of this <code>PLabel</code>
   * containing the class name and the text.
   *
   * @return  a <code>String</code> representation of this
   *          <code>PLabel</code>.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer(getClass().getName());
    sb.append("[Text: ");
    sb.append(getText());
    sb.append("]");
    return sb.toString();
  }

  /**
   * Sets the UI looked up for this label.
   */
   public void updateUI() {
    super.updateUI();
    setUI(UIManager.getUI(this));
  }

  /**
   * Invalidates the enclosing containers up to the first enclosing
   * <code>PComponent</code> that is a validate root, and validates that one.
   *
   * @see PComponent#validate
   * @see PComponent#revalidate
   * @see PScrollPane
   */
  private void validateParentRoot() {
    // Every ancestor below the first PComponent validate root is invalidated, then that root
    // validates once. With no such root, all ancestors are left invalid and nothing is validated.
    for (Container parent = getParent(); parent != null; parent = parent.getParent()) {
      if (parent instanceof PComponent && ((PComponent)parent).isValidateRoot()) {
        parent.validate();
        return;
      }
      parent.invalidate();
    }
  }


  private void writeObject(ObjectOutputStream s) throws IOException {
    // The flag is cleared before defaultWriteObject so the stream records false. The live label
    // keeps false afterwards as well.
    defaultSetNeeded = false;
    s.defaultWriteObject();
    // After writing, the UI is installed on this label again, unless a subclass reports a
    // different UI key.
    if (ui != null && getUIKey().equals(UIKey)) {
      ui.installUI(this);
    }
  }

   /**
    * Moves the focus to labelFor. It is enabled only while the label is enabled and both labelFor
    * and a non-zero mnemonic are set.
    */
   protected class LabelAction extends ActionImpl {

    public void actionPerformed(ActionEvent ae) {
      if (labelFor != null) {
        labelFor.requestFocus();
      }
    }

    public boolean isEnabled() {
      return (PLabel.this.isEnabled() & (labelFor != null) & (mnemonic != 0));
    }
  }

}  // End of PLabel class.
