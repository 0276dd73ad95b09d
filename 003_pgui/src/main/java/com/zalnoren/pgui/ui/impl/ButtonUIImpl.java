/*
 * Sizes, paints and installs push buttons, with a single shared instance serving every button.
 * update fills the background and draws any background image (pressed variants when the model is
 * armed and pressed), then paint lays out icon and text with PGUIUtilities.layoutCompoundLabel,
 * draws the pressed border, icon, optional shadow, text and focus ring, wrapping this drawing in a
 * Graphics2D translate and rotate done through reflection. getPreferredButtonSize runs the same
 * layout into an unbounded view. The layout rectangles are static and reset on each call, so their
 * values hold only until the next layout. installUI and uninstallUI apply defaults, listeners and
 * keyboard actions in a fixed order.
 */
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

public class ButtonUIImpl extends ComponentUIImpl implements ButtonUI {
  /**
   * Offset added to text and icon positions while pressed; clearTextShiftOffset zeroes it and
   * setTextShiftOffset copies defaultTextShiftOffset into it.
   */
  private int shiftOffset = 0;
  /**
   * Set by installListeners and read by installKeyboardActions, so it refers to whichever button
   * was installed last.
   */
  private ButtonListener buttonListener = null;
  private static Rectangle focusRect = PGUIUtilities.getRectangle(0, 0, 0, 0);
  /**
   * Returned by createUI for every component, so all instance fields below are shared by every
   * button using this UI.
   */
  private static ButtonUIImpl buttonUI = new ButtonUIImpl();
  /**
   * Loaded from UIManager in installDefaults only when defaults are applied; it replaces a button
   * gap that is negative.
   */
  protected int defaultTextIconGap; 
  protected int defaultTextShiftOffset;
  /**
   * Gap used by the current layout, recomputed in getPreferredSize and paint; zero when the button
   * has no text.
   */
  protected int textIconGap = 0;
  protected Color defaultFocus = null;
  protected static Rectangle textRect = PGUIUtilities.getRectangle(0, 0, 0, 0); 
  protected static Rectangle iconRect = PGUIUtilities.getRectangle(0, 0, 0, 0); 
  protected static Rectangle viewRect = PGUIUtilities.getRectangle(0, 0, 0, 0); 
  protected static Rectangle unionRect = PGUIUtilities.getRectangle(0, 0, 0, 0); 
  /**
   * True only when the static block found both Graphics2D methods; otherwise rotation and the
   * 90/270 size swap are skipped.
   */
  protected static boolean canRotate = false;
  protected static Method rotate = null, translate = null;
  
  static {
    // Any failure in the lookup is swallowed, leaving canRotate false and both Method fields null.
    try {
      Class graphics2DClass = Class.forName("java.awt.Graphics2D");
      if (graphics2DClass != null) {
        rotate = graphics2DClass.getMethod("rotate", new Class[]{Double.TYPE});
        translate = graphics2DClass.getMethod("translate", new Class[]{Double.TYPE, Double.TYPE});
        canRotate = true;
      }
    }catch(Throwable ex) {}
  } 
  
  protected void clearTextShiftOffset() {
    shiftOffset = 0;
  }
  
  /**
   * Degrees to radians, e.g. 90 gives 90/180*PI = PI/2.
   */
  private double convertToRadians(double ang) {
    return ang/180*Math.PI;
  }
  
  public static ComponentUI createUI(PComponent c) {
    return buttonUI;
  }
  
  public int getDefaultTextIconGap(AbstractButton b) {
    return defaultTextIconGap;
  }
  
  protected Color getFocusColor() {
    return defaultFocus;
  }
  
  /**
   * Precedence is disabled (plain or selected), then armed and pressed, then rollover, then
   * selected; any null result falls back to the default icon. For example, an enabled button that
   * is armed and pressed with no pressed icon gets b.getIcon().
   */
  protected Icon getIcon(AbstractButton b, ButtonModel model) {
    Icon tmpIcon = null;
    if (!model.isEnabled()) {
      if (!model.isSelected()) {
        tmpIcon = b.getDisabledIcon();
      }else if (model.isSelected()) {
        tmpIcon = b.getDisabledSelectedIcon();
      }
    }else if (model.isArmed() && model.isPressed()) {
      tmpIcon = b.getPressedIcon();
      // When a dedicated pressed icon exists, the shift offset is cleared so the press is shown by
      // the image alone.
      if (tmpIcon == null) tmpIcon = b.getIcon();
      else clearTextShiftOffset();
    }else if (b.isRolloverEnabled() && model.isRollover()) {
      tmpIcon = b.getRolloverIcon();
    }else if (model.isSelected()) {
      tmpIcon = b.getSelectedIcon();
    }
    if (tmpIcon == null) {
      tmpIcon = b.getIcon();
    }
    return tmpIcon;
  }
  
  /**
   * Returns Dimension with maximum size.
   * @param c PComponent
   * @return Dimension
   */
  public Dimension getMaximumSize(PComponent c) {
    // Maximum and minimum both equal the preferred size, so the button reports one fixed size.
    return getPreferredSize(c);
  }
  
  /**
   * Returns Dimension with minimum size.
   * @param c PComponent
   * @return Dimension
   */
  public Dimension getMinimumSize(PComponent c) {
    return getPreferredSize(c);
  }
  
  /**
   * Returns preferred size Dimension for a button.
   * @param b AbstractButton
   * @param textIconGap int
   * @return Dimension
   */
  public static Dimension getPreferredButtonSize(AbstractButton b, int textIconGap) {
    Icon icon = b.getIcon();
    String text = b.getText();
    FontMetrics fm = b.getFontMetrics(b.getFont());
    
    // The static rectangles are also written by paint, so they are zeroed before
    // layoutCompoundLabel fills them.
    iconRect.x = iconRect.y = iconRect.width = iconRect.height = 0;
    textRect.x = textRect.y = textRect.width = textRect.height = 0;
    
    viewRect.x = viewRect.y = 0;
    viewRect.width = viewRect.height = Short.MAX_VALUE;
    PGUIUtilities.layoutCompoundLabel(fm, text, icon,
                                      b.getVerticalAlignment(), b.getHorizontalAlignment(), b.getVerticalTextPosition(), b.getHorizontalTextPosition(),
                                      b.getLineInterleave(),
                                      viewRect, iconRect, textRect, textIconGap);
    
    // unionRect is seeded with the icon bounds so computeUnion with textRect yields bounds
    // covering both.
    unionRect.setBounds(iconRect);
    Rectangle textAndIconBounds = PGUIUtilities.computeUnion(textRect.x, textRect.y, textRect.width, textRect.height, unionRect);
    
    Insets i = b.getInsets();
    
    int width = textAndIconBounds.width + i.left + i.right;
    int height = textAndIconBounds.height + i.top + i.bottom;
    // Two extra pixels leave room for the one-pixel focus inset that paint removes from each side
    // of the view.
    if (((icon != null) || (text != null))
      && b.isFocusPainted()) {
      width += 2;
      height += 2;
    }
    width++;
    height++;
    if (width % 2 == 0) {
      ++width;
    }
    if (height % 2 == 0) {
      ++height;
    }
    return new Dimension(width, height);
  }
  
  /**
   * Uses the button's own text-icon gap unless it is negative; with no text the gap is 0. For 90
   * or 270 degree rotation the width and height are swapped and the vertical insets are added
   * again, e.g. 49x23 with top and bottom insets 2 becomes 23x53.
   */
  public Dimension getPreferredSize(PComponent c) {
    AbstractButton b = (AbstractButton)c;
    Dimension d = null;
    
    if (b.getText() != null) {
      textIconGap = b.getTextIconGap();
      if (textIconGap < 0) textIconGap = defaultTextIconGap;
    }else
      textIconGap = 0;
    
    d = getPreferredButtonSize(b, textIconGap);
    if (canRotate) {
      int angle = b.getTextRotation();
      if (angle == 270 || angle == 90) {
        int temp = d.width;
        d.width = d.height;
        d.height = temp + b.getInsets().top + b.getInsets().bottom;
      }
    }
    return d;
  }
  
  /**
   * Returns text shift offset.
   * @return int
   */
  protected int getTextShiftOffset() {
    return shiftOffset;
  }
  
  /**
   * When the button asks for defaults, every UIManager default is applied, while background images
   * are only filled in where missing. Otherwise the button's properties are kept and the flag is
   * re-armed, so the next install applies them. The shift offset and focus color are reloaded on
   * every call.
   */
  protected void installDefaults(final AbstractButton button) {
    boolean defaultSetNeeded = button.isDefaultSetNeeded();
    if (defaultSetNeeded) {
      defaultTextIconGap = UIManager.getInt("Button.textIconGap");
      button.setShadowColor(UIManager.getColor("Button.shadow"));
      button.setForeground(UIManager.getColor("Button.foreground"));
      button.setBackground(UIManager.getColor("Button.background"));
      button.setDefaultButtonBackground(UIManager.getColor("Defaults.defaultButtonBackgroundColor"));
      button.setFont(UIManager.getFont("Button.font"));
      button.setTextIconGap(defaultTextIconGap);
      // Opacity follows content-area filling, which decides whether update fills the background.
      button.setOpaque(button.isContentAreaFilled());
      if (button instanceof PButton) {
        PButton b = (PButton)button;                                          
        if (button.getBackgroundImage() == null) {
          Image img = (Image)UIManager.get("Button.backgroundImage");
          if (img != null) {
            button.setBackgroundImage(img);
            button.setBackgroundImageDrawStyle(PComponent.getImageDrawingStyle((String)UIManager.get("Button.backgroundImageStyle")));
          }
        }
        if (b.getPressedBackgroundImage() == null) {
          Image img = (Image)UIManager.get("Button.pressedBackgroundImage");
          if (img != null) b.setPressedBackgroundImage(img);
        }
      }
    }else
      button.setDefaultSetNeeded(true);
    
    // These land on the shared instance, so the most recent install sets them for all buttons.
    defaultTextShiftOffset = UIManager.getInt("Button.textShiftOffset");
    defaultFocus = UIManager.getColor("Button.focus"); 
    
    // This check uses the flag as it was before the else branch above re-armed it.
    if (defaultSetNeeded || (null == button.getBorder())) {
      button.setBorder(UIManager.getBorder("Button.border"));
    }
  }
  
  /**
   * Needs the listener made by installListeners; if that has not run, nothing is installed.
   */
  protected void installKeyboardActions(AbstractButton b) {
    if (buttonListener != null) {
      buttonListener.installKeyboardActions(b);
    }
  }
  
  /**
   * Installs the button listener for mouse, focus, property and change events.
   * @param b AbstractButton
   */
  protected void installListeners(AbstractButton b) {
    // One listener per button is registered for five event kinds; getButtonListener later finds it
    // again through the mouse listeners.
    buttonListener = new ButtonListener(b);
    b.addMouseListener(buttonListener);
    b.addMouseMotionListener(buttonListener);
    b.addFocusListener(buttonListener);
    b.addPropertyChangeListener(buttonListener);
    b.addChangeListener(buttonListener);
  }
  
  /**
   * Listeners must be installed before keyboard actions, since those go through buttonListener.
   */
  public void installUI(PComponent c) {
    installDefaults((AbstractButton)c);
    installListeners((AbstractButton)c);
    installKeyboardActions((AbstractButton)c);
  }
  
  public boolean isTextMoveable() {
    return true;
  }
  
  public void paint(final Graphics g, final PComponent c) {
    final AbstractButton button = (AbstractButton)c;
    final Insets insets = c.getInsets();
    final ButtonModel model = button.getModel();
    final FontMetrics fontMetrics = g.getFontMetrics();
    final Icon icon = getIcon(button, model);
    Rectangle bounds = button.getBounds();    
    Dimension buttonSize = button.getSize();
    int angle = button.getTextRotation();
    
    iconRect.setBounds(0, 0, 0, 0);
    textRect.setBounds(0, 0, 0, 0);
    
    // A painted focus ring reserves one pixel on each side. Example: bounds 49x23, insets 2 all
    // round gives viewRect (3,3,43,17).
    int fpWidth = 0;
    if (button.isFocusPainted()) {
      fpWidth = 1;
    }
    
    viewRect.setBounds(insets.left + fpWidth,
                       insets.top +fpWidth,
                       bounds.width - (insets.right + insets.left) - fpWidth*2,
                       bounds.height - (insets.bottom + insets.top) - fpWidth*2);
    
    g.setFont(c.getFont());
    // For 90 or 270 degrees the layout happens in rotated coordinates, so the view's axes are
    // swapped, e.g. (3,3,43,17) becomes (3,3,17,43).
    if (canRotate && (angle == 270 || angle == 90))
      rotateRect(viewRect);    
    
    String text = button.getText();
    if (text != null) {
      textIconGap = button.getTextIconGap();
      if (textIconGap < 0) textIconGap = defaultTextIconGap;
    }else
      textIconGap = 0;
    
    // The string returned here, not the button's text, is what gets drawn below.
    text = PGUIUtilities.layoutCompoundLabel(fontMetrics, text, icon, 
                                             button.getVerticalAlignment(),
                                             button.getHorizontalAlignment(), 
                                             button.getVerticalTextPosition(), 
                                             button.getHorizontalTextPosition(), 
                                             button.getLineInterleave(), 
                                             viewRect, iconRect, textRect, textIconGap);
    
    // Only non-empty rectangles grow by a pixel, so a missing icon or text keeps zero size.
    if (textRect.width != 0) textRect.width ++;
    if (textRect.height != 0) textRect.height ++;
    if (iconRect.width != 0) iconRect.width ++;
    if (iconRect.height != 0) iconRect.height ++;
    
    // While pressed, moveable text and icon shift one pixel right and down by moving their
    // rectangles, apart from the shift offset.
    clearTextShiftOffset();
    if (model.isArmed() && model.isPressed()) {
      paintButtonPressed(g,button);
      if (button.isTextMoveable()) { textRect.x++; textRect.y++; }
      if (button.isIconMoveable()) { iconRect.x++; iconRect.y++; }
    }
    
    // With border painting off, the pressed or unpressed border is painted over the full bounds.
    if (!button.isBorderPainted()) {
      if (model.isArmed() && model.isPressed()) {
        Border pressedBorder = button.getPressedBorder();
        if (pressedBorder != null)
          pressedBorder.paint(button, g, 0, 0, bounds.width, bounds.height);
      } else {
        Border unpressedBorder = button.getUnpressedBorder();
        if (unpressedBorder != null)
          unpressedBorder.paint(button, g, 0, 0, bounds.width, bounds.height);
      }
    }
    
    // Translating before rotating keeps rotated content inside the bounds: 90 degrees translates
    // by the width, 270 by the height, 180 by both; other angles rotate about the origin.
    // Reflection failures are ignored and drawing continues unrotated.
    double xDiff = 0, yDiff = 0;
    if (canRotate) {
      if (angle == 270) {
        yDiff = buttonSize.height;
      }else if (angle == 90) {
        xDiff = buttonSize.width;
      }else if (angle == 180) {
        xDiff = buttonSize.width;
        yDiff = buttonSize.height;
      }        
      try {  
        translate.invoke(g, new Object[] {(new Double(xDiff)), (new Double(yDiff))});
        rotate.invoke(g, new Object[] {(new Double(convertToRadians(angle)))});
      }catch(Throwable ex){}
    }
    
    int textShiftOffset = getTextShiftOffset();
    if (icon != null) paintIcon(g, c, iconRect);
    
    if (text != null && !text.equals("")) {
      // The shadow is drawn first, offset by the shadow direction, so the text lands on top; the
      // baseline is textRect.y plus the font ascent.
      if (model.isShadowed() && model.isEnabled()) {
        boolean isMultiline = PGUIUtilities.isMultilineString(text);
        int shadowDirX = button.getShadowDirX(), shadowDirY = button.getShadowDirY();
        g.setColor(button.getShadowColor());
        if (isMultiline)
          PGUIUtilities.drawMultilineString(g, text, textRect.x + textShiftOffset + shadowDirX, textRect.y + fontMetrics.getAscent() + textShiftOffset + shadowDirY, textRect.width, button.getJustification(), button.getLineInterleave(), (char)model.getMnemonic());
        else
          PGUIUtilities.drawString(g, text, model.getMnemonic(), textRect.x + textShiftOffset + shadowDirX, textRect.y + fontMetrics.getAscent() + textShiftOffset + shadowDirY);
      }
      paintText(g,c,textRect,text);
    }
    
    if (button.hasFocus() && button.isFocusPainted()) {
      paintFocus(g, button, viewRect, textRect, iconRect);
    }
    
    // Undoes the transform in reverse order, rotating back and then translating back, to return
    // the Graphics as it was given.
    if (canRotate) {
      try {
        rotate.invoke(g, new Object[] {(new Double(convertToRadians(-angle)))});
        translate.invoke(g, new Object[] {(new Double(-xDiff)), (new Double(-yDiff))});
      }catch(Throwable ex){}
    }
  }
  
  protected void paintButtonPressed(Graphics g, AbstractButton button) {
  }
 
  /**
   * The focus box is the union of text and icon when both exist, else whichever exists, moved
   * up-left by one and grown by one, then clipped to the view widened by a pixel on every side.
   * Example: text only at (10,5,30,12) gives (9,4,31,13).
   */
  protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
    String txt = b.getText();
    boolean isIcon = b.getIcon() != null;
    
    if (focusRect == null) {
      focusRect = PGUIUtilities.getRectangle(0, 0, 0, 0);
    }
    
    if ((txt != null && !txt.equals(""))) {
      if (isIcon) {
        unionRect.setBounds(iconRect);
        Rectangle union = PGUIUtilities.computeUnion(textRect.x, textRect.y, textRect.width, textRect.height, unionRect);
        focusRect.setBounds(!isIcon ? textRect:union);
      }else {
        focusRect.setBounds(textRect);
      }
    } else if (isIcon) {
      focusRect.setBounds(iconRect);
    }
    
    focusRect.x -= 1;
    focusRect.y -= 1;
    focusRect.width += 1;
    focusRect.height += 1;
    
    PGUIUtilities.computeIntersection(viewRect.x - 1, viewRect.y - 1, viewRect.width + 2, viewRect.height + 2, focusRect);
    g.setColor(getFocusColor());
    PGUIUtilities.drawDashedRect(g, focusRect.x, focusRect.y, focusRect.width, focusRect.height);
  }
  
  /**
   * Paints Button's icon.
   * @param g Graphics
   * @param c PComponent
   * @param icon Rectangle
   */
  protected void paintIcon(Graphics g, PComponent c, Rectangle icon) {
    // The icon is chosen again with getIcon and moved by the shift offset while pressed.
    AbstractButton b = (AbstractButton) c;
    ButtonModel model = b.getModel();
    Icon tmpIcon = getIcon(b, model);
    int textShiftOffset = getTextShiftOffset();
    
    if (tmpIcon != null) {
      if (model.isArmed() && model.isPressed()) 
        tmpIcon.paintIcon(c, g, icon.x + textShiftOffset, icon.y + textShiftOffset);
      else 
        tmpIcon.paintIcon(c, g, icon.x, icon.y);
    }
  }
  
  /**
   * Paints Button's text.
   * @param g Graphics
   * @param c PComponent
   * @param textRect Rectangle
   * @param text String
   */
  protected void paintText(Graphics g, PComponent c, Rectangle textRect, String text) {
    // Disabled text is drawn twice, first at the text position in a lighter background shade and
    // then one pixel up-left in a darker shade, without the shift offset. Enabled text uses the
    // foreground color plus the shift offset.
    final FontMetrics fontMetrics = g.getFontMetrics();
    AbstractButton button = (AbstractButton) c;
    ButtonModel model = button.getModel();
    boolean isMultiline = PGUIUtilities.isMultilineString(text);
    int textShiftOffset = getTextShiftOffset();
    
    if (!model.isEnabled()) {
      g.setColor(((c.getBackground()).brighter()));
      if (isMultiline)
        PGUIUtilities.drawMultilineString(g, text, textRect.x, textRect.y + fontMetrics.getAscent(), textRect.width, button.getJustification(), button.getLineInterleave(), (char)model.getMnemonic());
      else
        PGUIUtilities.drawString(g, text, model.getMnemonic(), textRect.x, textRect.y + fontMetrics.getAscent());
      
      g.setColor((c.getBackground()).darker());
      if (isMultiline)
        PGUIUtilities.drawMultilineString(g, text, textRect.x-1, textRect.y + fontMetrics.getAscent()-1, textRect.width, button.getJustification(), button.getLineInterleave(), (char)model.getMnemonic());
      else
        PGUIUtilities.drawString(g, text, model.getMnemonic(), textRect.x-1, textRect.y + fontMetrics.getAscent()-1);
    }else{
      g.setColor(c.getForeground());
      if (isMultiline)
        PGUIUtilities.drawMultilineString(g, text, textRect.x + textShiftOffset, textRect.y + fontMetrics.getAscent() + textShiftOffset, textRect.width, button.getJustification(), button.getLineInterleave(), (char)model.getMnemonic());
      else
        PGUIUtilities.drawString(g, text, model.getMnemonic(), textRect.x + textShiftOffset, textRect.y + fontMetrics.getAscent() + textShiftOffset);
    }
  }
  
  /**
   * Swaps width with height and x with y, e.g. (3,5,43,17) becomes (5,3,17,43).
   */
  private void rotateRect(Rectangle rect) {
    int tmp = rect.width;
    rect.width = rect.height;
    rect.height = tmp;
    tmp = rect.x;
    rect.x = rect.y;
    rect.y = tmp;
  }
  
  /**
   * Sets text shift offset.
   */
  protected void setTextShiftOffset() {
    // The value comes from Button.textShiftOffset, loaded in installDefaults.
    shiftOffset = defaultTextShiftOffset;
  }
  
  protected void uninstallDefaults(final AbstractButton button) {
    // Clears the border and both background images; colors, font and text-icon gap stay on the
    // button.
    button.setBorder(null);
    button.setBackgroundImage(null);
    button.setPressedBackgroundImage(null);
  }
  
  protected void uninstallKeyboardActions(AbstractButton b) {
    // The button's own listener is found through its mouse listeners, since the shared field may
    // belong to another button.
    buttonListener = getButtonListener(b);
    if (buttonListener != null) {
      buttonListener.uninstallKeyboardActions(b);
    }
  }
 
  protected void uninstallListeners(AbstractButton b) {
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

  /**
   * Returns the listener that installListeners put on the button, or null. The field may hold
   * another button's, since one instance serves every button.
   */
  private static ButtonListener getButtonListener(AbstractButton b) {
    MouseListener[] listeners = b.getMouseListeners();
    for (int i = 0; i < listeners.length; i++) {
      if (listeners[i] instanceof ButtonListener) {
        return (ButtonListener)listeners[i];
      }
    }
    return null;
  }
  
  /**
   * Keyboard actions go first because their lookup searches the mouse listeners, which
   * uninstallListeners removes.
   */
  public void uninstallUI(PComponent c) {
    uninstallKeyboardActions((AbstractButton)c);
    uninstallListeners((AbstractButton)c);
    uninstallDefaults((AbstractButton)c);
  }
  
  /**
   * An opaque button gets its clip area filled, using the pressed background when pressed and not
   * the default button. Next comes the pressed background image, else the normal one, over the
   * full size, then paint, and the clip is restored afterwards.
   */
  public void update(final Graphics g, final PComponent comp) {
    AbstractButton b = (AbstractButton)comp;
    ButtonModel model = b.getModel();
    int width = b.getWidth();
    int height = b.getHeight();
    Rectangle clipRect = g.getClipBounds();
    boolean pressed = model.isPressed() && model.isArmed();
    
    if (b.isOpaque()) {
      Color bgrCol = b.getBackground();
      
      if (!b.isDefaultButton() && pressed) {
        Color pgrCol = b.getPressedBackground();
        if (pgrCol != null) bgrCol = pgrCol;
      }
      
      g.setColor(bgrCol);
      g.fillRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
    }
    Image img = null;
    
    if (pressed) {
      img = b.getPressedBackgroundImage();
    }
    if (img == null) {
      img = b.getBackgroundImage();
    }
    if (img != null) {
      drawBackgroundImage(g, comp, img, comp.getBackgroundImageDrawStyle(), 0, 0, width, height);
    }
    
    paint(g, b);
    g.setClip(clipRect);
  }
}
