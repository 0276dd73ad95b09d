package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.AbstractButton;
import com.zalnoren.pgui.ButtonModel;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.ui.ButtonUI;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.lang.reflect.Method;

/**
 * Draw an instance of <code>AbstractButton</code>.
 * @see com.zalnoren.pgui.AbstractButton
 * @see com.zalnoren.pgui.ui.ButtonUI
 */
public class ButtonUIImpl extends ComponentUIImpl implements ButtonUI
{


  /**
   * Gap read from "Button.textIconGap"; used whenever a button reports a negative gap.
   */
  protected int defaultTextIconGap;

  /**
   * Only setTextShiftOffset copies this into shiftOffset, the value that painting actually
   * applies.
   */
  protected int defaultTextShiftOffset;

  /**
   * Scratch value overwritten by every size and paint pass; it is not tied to one button.
   */
  protected int textIconGap;

  protected Color defaultFocus; 

  // Shared layout rectangles
  protected static Rectangle textRect = 
    PGUIUtilities.getRectangle(0,0,0,0);

  protected static Rectangle iconRect = 
    PGUIUtilities.getRectangle(0,0,0,0);

  protected static Rectangle viewRect =
    PGUIUtilities.getRectangle(0,0,0,0);

  protected static Rectangle unionRect =
    PGUIUtilities.getRectangle(0,0,0,0);

  private int shiftOffset ; 

  private ButtonListener buttonListener;

  private static Rectangle focusRect =
    PGUIUtilities.getRectangle(0,0,0,0);

  /**
   * createUI hands this one instance to every button, so the static rectangles and the instance
   * fields are rewritten for each button that is laid out or painted.
   */
  private static ButtonUIImpl buttonUI = new ButtonUIImpl();

  protected static boolean canRotate;
  
  protected static Method rotate = null;
  
  protected static Method translate = null;

  // Rotation is only available when java.awt.Graphics2D exists
  static {
    try {
      // Any failure, including a missing class or method, leaves canRotate false, so text rotation
      // is ignored and class loading still succeeds.
      Class c = Class.forName("java.awt.Graphics2D");
      if (c != null) {
          rotate = c.getMethod("rotate", new Class[] { double.class });
          translate = c.getMethod("translate", new Class[] { double.class, double.class });
          canRotate = true;
      }
    }
    catch (Throwable t) {
    }
  }
  
  /**
   * Constructs an instance of <code>ButtonUIImpl</code>.
   *
   */
  public ButtonUIImpl() 
  {
  }

  public static ComponentUI createUI(PComponent c) 
  {
    return buttonUI;
  }

  /**
   * Install UI to <code>AbstractButton</code>,
   * install defaults, listeners, keyboard actions.
   *
   * @param c a model instance
   * @see #installDefaults
   * @see #installListeners
   * @see #installKeyboardActions
   */
  public void installUI(PComponent c) 
  {
    // Listeners must exist before keyboard actions, since installKeyboardActions works only
    // through buttonListener.
    installDefaults((AbstractButton)c);
    installListeners((AbstractButton)c);
    installKeyboardActions((AbstractButton)c);
  }

  public void uninstallUI(PComponent c) 
  {
    // Keyboard actions go first because uninstallListeners clears buttonListener, after which they
    // could no longer be removed.
    uninstallKeyboardActions((AbstractButton)c);
    uninstallListeners((AbstractButton)c);
    uninstallDefaults((AbstractButton)c);
  }

  /**
   * Initialize default button properties such as default background,
   * foreground, border and shadow color to the specified Button.
   * It first checks the defaultSetNeeded property, if false then 
   * it won't set the property.
   *
   * @param b button control to be initialized by the defaults
   * @see AbstractButton#isDefaultSetNeeded
   * @see AbstractButton#setShadowColor
   * @see AbstractButton#setForeground
   */
  protected void installDefaults(AbstractButton b) 
  {
    Image backgroundImage = null;
    boolean defaultSetNeeded = b.isDefaultSetNeeded();

    // Initialize Border, Foreground, Background, Shadow Color, Font
    // and TextIconGap.
    if (b.isDefaultSetNeeded()) {
      // Defaults are applied only when the button asks for them; otherwise the else branch skips
      // them once and sets the flag back to true for the next install.
      defaultTextIconGap = UIManager.getInt("Button.textIconGap"); 
      b.setShadowColor(UIManager.getColor("Button.shadow")); 
      b.setForeground(UIManager.getColor("Button.foreground"));
      b.setBackground(UIManager.getColor("Button.background"));
      b.setDefaultButtonBackground( UIManager.getColor( "Defaults.defaultButtonBackgroundColor"));
      b.setFont(UIManager.getFont("Button.font"));
      b.setTextIconGap(defaultTextIconGap);
      b.setOpaque(b.isContentAreaFilled());

      // Initializes background images.
      if (b instanceof PButton) {
        PButton pb = (PButton)b;

        // Initializes background image.
        if (b.getBackgroundImage() == null) {
          // Themed images fill only empty slots, so an image already set on the button is kept;
          // the draw style is taken only together with a themed image.
          if ((backgroundImage = (Image)UIManager.get("Button.backgroundImage")) != null) {
            b.setBackgroundImage(backgroundImage);
            String style = (String)UIManager.get("Button.backgroundImageStyle");
            b.setBackgroundImageDrawStyle(PComponent.getImageDrawingStyle(style));
          }
        }

        // Initializes pressed background image.
        if (pb.getPressedBackgroundImage() == null) {
          if ((backgroundImage = 
               (Image)UIManager.get("Button.pressedBackgroundImage")) != null) {
            pb.setPressedBackgroundImage(backgroundImage);
          }
        }
        
      }
    }
    else 
      b.setDefaultSetNeeded(true);

    // Shift offset and focus colour are reread on every install, whatever the flag says.
    defaultTextShiftOffset = UIManager.getInt("Button.textShiftOffset");
    defaultFocus = UIManager.getColor("Button.focus");
    if (defaultSetNeeded || b.getBorder() == null)
      b.setBorder(UIManager.getBorder("Button.border"));
  }

  /**
   * Uninstalls the defaults property set on the button.
   * Sets the border and the background images to null.
   *
   * @param b the model instance 
   * @see #installDefaults
   */
  protected void uninstallDefaults(AbstractButton b) 
  {
    b.setBorder(null);
    b.setBackgroundImage(null);
    b.setPressedBackgroundImage(null);
  }

  /**
   * Adds the mouse, focus, change and property change listener
   * to the <code>AbstractButton</code>.
   *
   * @param b the AbstractButton instance
   * @see com.zalnoren.pgui.AbstractButton
   */
  protected void installListeners(AbstractButton b) 
  {
    buttonListener = new ButtonListener(b);
    b.addMouseListener(buttonListener);
    b.addMouseMotionListener(buttonListener);
    b.addFocusListener(buttonListener);
    b.addPropertyChangeListener(buttonListener);
    b.addChangeListener(buttonListener);
  }

  /**
   * Remove the mouse, focus, change and property change listener
   * from the <code>AbstractButton</code>.
   *
   * @param b the AbstractButton instance
   * @see com.zalnoren.pgui.AbstractButton
   */
  protected void uninstallListeners(AbstractButton b) 
  {
    buttonListener = getButtonListener(b);
    if (buttonListener != null) {
      b.removeMouseListener(buttonListener);
      b.removeMouseMotionListener(buttonListener);
      b.removeFocusListener(buttonListener);
      b.removeChangeListener(buttonListener);
      b.removePropertyChangeListener(buttonListener);
      buttonListener = null;
    }
  }

  protected void installKeyboardActions(AbstractButton b) 
  {
    if (buttonListener != null)
      buttonListener.installKeyboardActions(b);
  }

  protected void uninstallKeyboardActions(AbstractButton b) 
  {
    buttonListener = getButtonListener(b);
    if (buttonListener != null)
      buttonListener.uninstallKeyboardActions(b);
  }

  /**
   * Returns the listener that installListeners put on the button, or null. The field may hold
   * another button's, since one UI instance serves many buttons.
   */
  private static ButtonListener getButtonListener(AbstractButton b)
  {
    MouseListener[] listeners = b.getMouseListeners();
    for (int i = 0; i < listeners.length; i++)
      if (listeners[i] instanceof ButtonListener)
        return (ButtonListener)listeners[i];
    return null;
  }

  /**
   * Returns the default text and icon gap value.
   *
   * @param b the <code>AbstractButton</code> instance
   * @return the default text and icon gap value
   * @see com.zalnoren.pgui.AbstractButton
   */
  public int getDefaultTextIconGap(AbstractButton b) 
  {
    return defaultTextIconGap;
  }

  /**
   * Gets the minimun size of a <code>AbstractButton</code>
   * By default, the preferred size. 
   *
   * @param c the button control
   * @return a Dimension instance
   * @see #getPreferredSize
   */
  public Dimension getMinimumSize(PComponent c) 
  {
    return getPreferredSize(c);
  }

  /**
   * Calculate and return the preferred size of a button
   * according to its icon, text, insets and the margin of
   * the socket (view).
   *
   * @param c the button control
   * @return a Dimension that represents the preferred size
   * @see #getPreferredButtonSize
   */
  public Dimension getPreferredSize(PComponent c) 
  {
    AbstractButton b = (AbstractButton)c;

    // Obtain the icon text gap of a button
    if (b.getText() != null) {
      // A negative gap means unset and falls back to the theme gap; with no text there is no gap.
      textIconGap = b.getTextIconGap();
      if (textIconGap < 0)
        textIconGap = defaultTextIconGap;
    }
    else textIconGap = 0;

    // Obtain the preferred size.
    Dimension pSize = getPreferredButtonSize(b, textIconGap);

    if (canRotate) {
    	switch (b.getTextRotation()) {
    		case 270:
    		case 90:
    			// At 90 or 270 degrees width and height trade places and the vertical insets are
    			// added again, e.g. 41x21 with top and bottom insets of 2 becomes 21x45.
    			int oldVal = pSize.width;
    			pSize.width = pSize.height;
    			pSize.height = oldVal + b.getInsets().top + b.getInsets().bottom;
    	}
    }
    return pSize;
  }


  protected Color getFocusColor()
  {
    return defaultFocus;
  }

  public static Dimension getPreferredButtonSize(AbstractButton b, 
      int textIconGap) 
  {
    Icon icon = b.getIcon();
    String text = b.getText();

    FontMetrics fm = b.getFontMetrics(b.getFont());

    // Reset the shared rectangles
    iconRect.x = iconRect.y = iconRect.width = iconRect.height = 0;
    textRect.x = textRect.y = textRect.width = textRect.height = 0;
    viewRect.x = viewRect.y = 0;
    // A view of Short.MAX_VALUE each way lets the layout report the full natural size of text and
    // icon.
    viewRect.width = viewRect.height = Short.MAX_VALUE;

    // layout the text and icon
    PGUIUtilities.layoutCompoundLabel(
                  fm, text, icon, b.getVerticalAlignment(),
                  b.getHorizontalAlignment(), b.getVerticalTextPosition(), 
              b.getHorizontalTextPosition(),b.getLineInterleave(), 
              viewRect,iconRect, textRect, textIconGap);

    unionRect.setBounds(iconRect);
    // The size covers both icon and text bounds, wherever the layout placed them relative to each
    // other.
    Rectangle r = PGUIUtilities.computeUnion(textRect.x, textRect.y, textRect.width, textRect.height,
                                             unionRect);

    Insets insets = b.getInsets();
    r.width += insets.left + insets.right;
    r.height += insets.top + insets.bottom;

    if ((icon !=null || text !=null) &&
      (b.isFocusPainted())) {
      // Two extra pixels hold the one-pixel focus margin that paint reserves on each side.
      r.width += 2;
      r.height += 2;
    }
    // fix the size to be odd numbers so that the image center
    // will be just at the midst of the button

    r.width++;
    r.height++;
    // Width and height end up odd and at least one larger than the content: 40 becomes 41, 41
    // becomes 43.
    if (r.width % 2 == 0) r.width++;
    if (r.height % 2 == 0) r.height++;
    return new Dimension(r.width, r.height);
  }


  /**
   * Paints component c.
   * @param g the <code>Graphics</code> object used for painting
   * @param c the <code>AbstractButton</code> instance
   */
   public void paint(Graphics g, PComponent c)
   { 
    AbstractButton b = (AbstractButton)c;

    Insets insets = c.getInsets();
    ButtonModel model = b.getModel();

    FontMetrics fm = g.getFontMetrics();
    Icon icon =  getIcon(b, model);

    Rectangle bounds = b.getBounds();
    Dimension size = b.getSize();
    int rotation = b.getTextRotation();

    // Reset rectangles
    iconRect.setBounds(0, 0, 0, 0);
    textRect.setBounds(0, 0, 0, 0);

    int offset = 0;
    
    // Leave room for the focus rectangle
    if (b.isFocusPainted()) {
      offset = 1;
    }

    // Insets and focus margin are taken off the bounds; with insets of 3 on each side and focus
    // painted, a 61x31 button gives a view at (4,4) sized 53x23.
    viewRect.setBounds(insets.left + offset, insets.top + offset,
                       bounds.width - (insets.right+insets.left) - 2*offset,
                       bounds.height - (insets.bottom + insets.top) - 2*offset);

    // always font set at paintComponent
    g.setFont(c.getFont());

    if (canRotate) {
      switch (rotation) {
        case 270:
        case 90:
          // Layout then works in the turned coordinate space, where the view's width and height
          // are swapped.
          rotateRect(viewRect);
      }
    }

    String text = b.getText();
    if (text !=null) {
      textIconGap = b.getTextIconGap();
      if (textIconGap < 0) textIconGap = defaultTextIconGap;
    } else textIconGap = 0;
    
    // The string returned by the layout, not the button's own text, is what gets drawn below.
    text = PGUIUtilities.layoutCompoundLabel(
                  fm, text, icon, b.getVerticalAlignment(),
                  b.getHorizontalAlignment(), b.getVerticalTextPosition(), 
              b.getHorizontalTextPosition(),b.getLineInterleave(), 
              viewRect,iconRect, textRect, textIconGap);

    // Enlarge non-empty rectangles by one pixel so that the image is
    // positioned correctly in buttons of odd width and height.
    if ( textRect.width != 0 ) textRect.width++;
    if ( textRect.height != 0 ) textRect.height++;
    if ( iconRect.width != 0 ) iconRect.width++;
    if ( iconRect.height != 0 ) iconRect.height++;


    // Reset on every paint so an offset left from an earlier paint does not carry over.
    clearTextShiftOffset();

    if (model.isArmed() && model.isPressed()) {
      paintButtonPressed(g, b);
      if (b.isTextMoveable()) {
        // A pressed button nudges text and icon one pixel down and right, each only if the button
        // allows it.
        textRect.x++;
        textRect.y++;        
      }
      if (b.isIconMoveable()) {
        iconRect.x++;
        iconRect.y++;
      }
    }

    // Without a painted border, the button's pressed or unpressed border is drawn over its full
    // bounds instead.
    if (!b.isBorderPainted()) {
      Border highlight;
      if (model.isArmed() && model.isPressed()) {
        highlight = b.getPressedBorder();
        if (highlight != null)
          highlight.paint(b, g, 0, 0, bounds.width, bounds.height);
      }
      else {
        highlight = b.getUnpressedBorder();
        if (highlight != null)
          highlight.paint(b, g, 0, 0, bounds.width, bounds.height);        
      }
    }

    double x = 0;
    double y = 0;
    
    if (canRotate) {              
      switch (rotation) {
        case 270:
          // The translation brings the turned drawing back inside the button: to the bottom-left
          // corner at 270, the top-right at 90, the bottom-right at 180.
          y = size.height;
          break;
        case 90:
          x = size.width;
          break;
        case 180: 
          x = size.width;
          y = size.height;
          break;
      }

    // try to rotate the graphics if the graphics is instance of java.awt.Graphics2D
      try {
        // Translate, then rotate; the undo below runs in reverse order so the graphics transform
        // ends where it started.
        translate.invoke(g, new Object [] { new Double(x),
            new Double (y) });
        rotate.invoke(g, new Object [] { new Double(convertToRadians(rotation))});
      }
      catch (Throwable t) {
      }
    }
    
    int textShiftOffset = getTextShiftOffset();

    // Paint the Icon
    if(icon != null)  {
      paintIcon(g, c, iconRect);
    }    

    if (text != null && !text.equals("")) {
    	// The shadow copy is drawn first, shifted by the shadow direction, so the normal text
    	// lands on top of it.
    	if (model.isShadowed() && model.isEnabled()) {
    		boolean isMultiline = PGUIUtilities.isMultilineString(text);
    		int shadowDirX = b.getShadowDirX();
    		int shadowDirY = b.getShadowDirY();
    		g.setColor(b.getShadowColor());
    		if (isMultiline) {
    			PGUIUtilities.drawMultilineString(g, text, 
    											   textRect.x + textShiftOffset + shadowDirX,
    											   textRect.y + fm.getAscent() + textShiftOffset + shadowDirY,
    											   textRect.width, b.getJustification(),
    											   b.getLineInterleave(), (char)model.getMnemonic());
    		} else {
    			PGUIUtilities.drawString(g, text, model.getMnemonic(),
    									   textRect.x + textShiftOffset + shadowDirX,
    									   textRect.y + fm.getAscent() + textShiftOffset + shadowDirY);
    	  	}
    	}
    	paintText(g, c, textRect, text);

    }
      
    if (b.hasFocus() && b.isFocusPainted()) {
      // Drawn last so icon and text cannot cover the dashed rectangle.
      paintFocus(g, b, viewRect, textRect, iconRect);
    }
    
    if (canRotate) {
      try {
         // Reverse of the set-up order: rotate back first, then translate back.
         rotate.invoke(g, new Object [] { new Double(convertToRadians(-rotation))});
         translate.invoke(g, new Object [] { new Double(-x), new Double (-y)});
      }
      catch (Throwable t) {
      }
    }
  }


  
  private void rotateRect(Rectangle rect) {
    
    // Swaps both position and size, e.g. (2,3,40,20) becomes (3,2,20,40).
    int temp = rect.width;
    rect.width = rect.height;
    rect.height = temp;

    temp = rect.x;
    rect.x = rect.y;
    rect.y = temp;
  }

  
  private double convertToRadians(double degrees) {
    // 90 degrees gives pi/2; negative degrees turn back.
    return (degrees / 180 * Math.PI);
  }


  protected void paintButtonPressed(Graphics g, AbstractButton b) 
  {
  }
  
  /**
   * Draw focusable area which is highlighted
   * when a button is focused. 
   *
   * @param g         graphics content
   * @param b         button instance
   * @param viewRect  viewRect
   * @param textRect  textRect
   * @param iconRect  iconRect
   * 
   */  
  protected void paintFocus(Graphics g, AbstractButton b, 
                            Rectangle viewRect, Rectangle textRect,
                            Rectangle iconRect)
  {                   
    String text = b.getText();
    boolean hasIcon = b.getIcon() != null;

    if (focusRect == null) {
      focusRect = PGUIUtilities.getRectangle(0,0, 0,0);
    }

    // Draw FOCUS  
    if (text != null && !text.equals(""))  // if text
    {  
      if (hasIcon) {
        // With both text and icon the focus surrounds their union.
        unionRect.setBounds(iconRect);
        // text + icon
        focusRect.setBounds(
          hasIcon ? 
                    PGUIUtilities.computeUnion(textRect.x,textRect.y,
                                    textRect.width, textRect.height,
                                    unionRect) :  
                    textRect );
      } 
      else { // text only
        focusRect.setBounds(textRect);
      }
    }
    else  { // no text
      if (hasIcon) // icon
        focusRect.setBounds(iconRect);
    }
    
    // Moves the top-left corner out one pixel while the right and bottom edges stay put.
    focusRect.x--;
    focusRect.y--;
    focusRect.width++;
    focusRect.height++;

    // Kept within the view widened by one pixel on each side, the margin paint reserves for focus.
    PGUIUtilities.computeIntersection(
                    viewRect.x - 1, viewRect.y - 1,
                    viewRect.width + 2,viewRect.height + 2, focusRect);
    
    g.setColor(getFocusColor());
    PGUIUtilities.drawDashedRect(g, focusRect.x, focusRect.y,
                                    focusRect.width, focusRect.height);
     
  }

  protected void paintIcon(Graphics g, PComponent c, Rectangle iconRect)
  {
    AbstractButton b = (AbstractButton)c;
    ButtonModel model = b.getModel();
    
    Icon icon = getIcon(b, model);
    int textShiftOffset = getTextShiftOffset();

    if(icon != null) 
    { 
      // Only an armed and pressed button shifts the icon by the text shift offset.
      if ( !model.isArmed() || !model.isPressed() )
        icon.paintIcon(c, g, iconRect.x, iconRect.y);
      else
        icon.paintIcon(c, g, iconRect.x+textShiftOffset, iconRect.y+textShiftOffset);
    }
  }

  protected Icon getIcon(AbstractButton b, ButtonModel model) 
  {
    Icon icon = null;

    // Disabled state wins over pressed, rollover and selected; rollover counts only when enabled
    // on the button; a null state icon falls back to the plain icon.
    if (!model.isEnabled()) {
      if (!model.isSelected()) {
        icon = b.getDisabledIcon();
      } 
      else if (model.isSelected()) {
        icon = b.getDisabledSelectedIcon();
      }
    } 
    else if (model.isArmed() && model.isPressed()){
      if((icon = b.getPressedIcon()) == null) {
        icon = b.getIcon();
      } 
      else {
        // A distinct pressed icon clears the shift so it is drawn unshifted.
        clearTextShiftOffset();
      }
    } 
    else if (b.isRolloverEnabled() && model.isRollover()) {
      icon = b.getRolloverIcon();
    }
    else if (model.isSelected()) {
        icon = b.getSelectedIcon();
    }
    
    if (icon == null) {
      icon = b.getIcon();
    }
    return icon;
  }


  protected void paintText(Graphics g, PComponent c, Rectangle textRect, String text)
  {
    FontMetrics fm = g.getFontMetrics();
    AbstractButton b = (AbstractButton) c;
    ButtonModel model = b.getModel();
    boolean isMultiline = PGUIUtilities.isMultilineString(text);
    int textShiftOffset = getTextShiftOffset();
    
    // Disabled text is embossed: a lighter copy at the text position, then a darker copy one pixel
    // up and left; neither copy is shifted.
    if(!model.isEnabled()) { 
	
      // draw on background
      g.setColor(b.getBackground().brighter());
      if (isMultiline) {
          PGUIUtilities.drawMultilineString(g, text, 
              textRect.x,
              textRect.y + fm.getAscent(),
              textRect.width, b.getJustification(),
              b.getLineInterleave(), (char)model.getMnemonic());
      }
      else {
          PGUIUtilities.drawString(g, text, model.getMnemonic(), 
              textRect.x,
              textRect.y + fm.getAscent());
      }

      // draw on foreground text
      g.setColor(b.getBackground().darker());
      if (isMultiline) {
          PGUIUtilities.drawMultilineString(g, text, 
              textRect.x - 1,
              textRect.y + fm.getAscent() - 1,
              textRect.width, b.getJustification(),
              b.getLineInterleave(), (char)model.getMnemonic());
      }
      else {
          PGUIUtilities.drawString(g, text, model.getMnemonic(), 
              textRect.x - 1,
              textRect.y + fm.getAscent() - 1);
      }
    } 
    else { 
	
      // normal text drawing
      g.setColor(b.getForeground());  
      if (isMultiline) {
        PGUIUtilities.drawMultilineString(g, text, 
                                   textRect.x + textShiftOffset ,
                                   textRect.y + fm.getAscent() + textShiftOffset,
                                   textRect.width, b.getJustification(),
                                   b.getLineInterleave(), (char)model.getMnemonic());
      }
      else {
        PGUIUtilities.drawString(g, text, model.getMnemonic(), 
                                   textRect.x + textShiftOffset,
                                   textRect.y + fm.getAscent() + textShiftOffset);
      }
    }
  }

  protected void clearTextShiftOffset() 
  {
    shiftOffset = 0; 
  }

  protected void setTextShiftOffset() 
  {
    shiftOffset = defaultTextShiftOffset; 
  }

  protected int getTextShiftOffset() 
  {
    return shiftOffset;  
  }

  public void update(Graphics g, PComponent c)
  {
    AbstractButton b = (AbstractButton)c;
    
    ButtonModel model = b.getModel();
    int w = b.getWidth();
    int h = b.getHeight();

    Rectangle r  = g.getClipBounds();

    boolean armed = (model.isPressed() && model.isArmed());
    
    // paint background, if opaque
    if (b.isOpaque()) {
      Color color;
      // an armed non-default button uses its pressed background color, if any
      if (b.isDefaultButton() || !armed ||
          (color = b.getPressedBackground()) == null) {
            color = b.getBackground();
          }
          g.setColor(color);
    // Only the clip area is filled, not the whole button.
    g.fillRect(r.x, r.y, r.width, r.height);
    }

    // paint backgroundImage if possible (and pressedBackgroundImage if possible) 
    // first, check availability of pressedBackgroundImage
    Image backgroundImage = (armed ? b.getPressedBackgroundImage() : null);
    // if pressedBackgroundImage is null, use normal backgroundImage
    if (backgroundImage == null)
      backgroundImage = b.getBackgroundImage();
    // draw proper image (if exist)
    if (backgroundImage != null)
      drawBackgroundImage(
          g, c, backgroundImage, c.getBackgroundImageDrawStyle(),
            0, 0, w, h);

    // The clip captured before painting is restored afterwards.
    paint(g, b);
    g.setClip(r);
  }

  public boolean isTextMoveable() {
    return true;
  }
}
