/*
 * Supplies a family of border painters for buttons, scroll bars, menus, split panes and internal
 * frames, each nested class pairing a paint routine with insets that reserve the pixels it draws.
 * The bevelled button borders share two class-wide edge colours, lightEdge and darkEdge, which the
 * static initializer loads from UIManager and refreshes whenever the look and feel changes.
 * ButtonBorder does the real bevel drawing; most button and scroll-bar variants only change how
 * the pressed state is chosen and then delegate to its nine-argument paint. Menu borders read
 * selection state from the component at paint time, so they must be repainted when that state
 * changes.
 */
package com.zalnoren.pgui.border;

import com.zalnoren.pgui.AbstractButton;
import com.zalnoren.pgui.MenuElement;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PMenu;
import com.zalnoren.pgui.PMenuBar;
import com.zalnoren.pgui.PMenuItem;
import com.zalnoren.pgui.PPopupMenu;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.event.LookAndFeelEvent;
import com.zalnoren.pgui.event.LookAndFeelListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

public class BorderFactory {
  
  /**
   * Shared by every ButtonBorder instance, used flat when the ring width is 1 and as a gradient
   * endpoint otherwise; null until the listener first runs.
   */
  protected static Color lightEdge;
  protected static Color darkEdge;
  
  static {
    // The listener is registered and then called once by hand with a null event, so the edge
    // colours are set before any border paints; its method ignores the event, so null is accepted.
    LFListener listener = new LFListener();
    UIManager.addLookAndFeelListener(listener);   
    listener.lookAndFeelChanged(null);
  }   
  
  /**
   * Draws a bevel of this.width concentric rings, light on top and left and dark on bottom and
   * right when raised, swapped when pressed. With buttonCheck set and an AbstractButton, it also
   * reserves and draws a one-pixel frame for default buttons.
   */
  public static class ButtonBorder extends AbstractBorder {
    protected int width;
    protected boolean isPressed = false;
    protected boolean buttonCheck = true;
    private Color[] highColors;
    private Color[] shadColors;

    public ButtonBorder() { this(2); }

    public ButtonBorder(int width) { this(width, true); }

    public ButtonBorder(int width, boolean buttonCheck) {
      this.width = width;
      this.buttonCheck = buttonCheck;
    }

    /**
     * Same inset on all four sides: the ring width plus one for default-capable buttons, so width
     * 2 on a default-capable button gives Insets(3, 3, 3, 3).
     */
    public Insets getBorderInsets(Component c)
    {
      int offset = 0;
      if (buttonCheck && (c instanceof AbstractButton) &&
            ((AbstractButton)c).isDefaultCapable()) {
        offset = 1;
      }
      int m = this.width + offset;
      return new Insets(m, m, m, m);
    }

    /**
     * Fills the caller's Insets when one is given instead of allocating, using the same rule as
     * the one-argument form.
     */
    public Insets getBorderInsets(Component c, Insets insets) {
      int offset = 0;
      if (buttonCheck && (c instanceof AbstractButton) &&
            ((AbstractButton)c).isDefaultCapable()) {
        offset = 1;
      }
      int m = this.width + offset;
      if (insets == null) {
        insets = new Insets(m, m, m, m);
      }
      else {
        insets.left = insets.top = insets.right = insets.bottom = m;
      }
      return insets;
    }

    /**
     * Pressed means armed and pressed together, or selected, so a selected button stays sunken; a
     * non-button, or buttonCheck false, always reports not pressed.
     */
    protected boolean isPressed(Component c) {
      boolean isPressed = false;
      AbstractButton b;
      if (buttonCheck && c instanceof AbstractButton) {
        b = (AbstractButton)c;
        isPressed = (b.getModel().isArmed() && b.getModel().isPressed()) ||
              b.isSelected();
      }
      return isPressed;
    }

    /**
     * Reads the pressed state through isPressed so subclasses can override it, and takes both
     * colours from the component itself.
     */
    public void paint(Component c, Graphics g,
                      int x, int y, int width, int height) {
      paint(c, g, x, y, width, height, isPressed(c), 
            c.getForeground(), c.getBackground());
    }
    
    /**
     * Ring i is drawn i pixels in from the edge, shifted in by offset when the component is the
     * default button so that the dark frame painted last can take the outermost ring.
     */
    public void paint(Component c, Graphics g,
                      int x, int y, int width, int height, boolean isPressed,
        Color fore, Color back) {

      int i, offset 	= 0,
      end, 
      start, 
      mid 		= 0,
      limit;
      boolean isButton 	= false;
      boolean defCapable = false;

      // A ring width of 0 leaves isButton false, so no default-button frame or offset applies.
      if (this.width > 0 && buttonCheck &&
            (c instanceof AbstractButton)) {
        isButton = true;
        if (((AbstractButton)c).isDefaultCapable()) {
          defCapable = true;
          if (((AbstractButton)c).isDefaultButton()) {
            offset = 1;
          }
        }
      }
      
      // Turns width and height into the coordinate of the last pixel, because drawLine and
      // drawRect endpoints are inclusive.
      width--;
      height--;
      // For buttons wider than one pixel the light side gets one ring fewer than the dark side:
      // width 2 on a button gives end 1, so one highlight ring and two shadow rings.
      end = this.width;
      if(isButton && this.width > 1) {
        end--;
      }
      // Raised case: highlight rings on top and left, then shadow rings on bottom and right; the
      // +1 and -1 on the left, bottom and right lines make each corner pixel belong to exactly one
      // line.
      if(!isPressed) {
        mid = offset + end;
        for (i = offset; i < mid; i++) {
          g.setColor(this.width == 1 ? lightEdge :
                getHighlightColor(i - offset, lightEdge, back));
          g.drawLine(x + i, y + i, x + width - i, y + i);
          g.drawLine(x + i, y + i + 1, x + i, y + height - i);
        }

        // The shadow loop covers all this.width rings, unlike the highlight loop, which is bounded
        // by end.
        mid = (this.width + offset);
        for(i = offset; i < mid; i++) {
          g.setColor(this.width == 1 ? darkEdge :
                getShadowColor(i - offset, back, darkEdge));
          g.drawLine(x + i + 1, y + height - i, x + width - i, y + height - i);
          g.drawLine(x + width - i, y + height - i - 1,
                x + width - i, y + i + 1);
        }
      } else {
        // Pressed case: shadow moves to top and left and highlight to bottom and right. For
        // default-capable buttons wider than one pixel the shadow skips its outermost ring, since
        // mid is at least 2 there and start grows by exactly 1.
        start = offset;
        if (isButton) {
          mid = (this.width + offset);
          if(defCapable && this.width > 1) {
            start += Math.min(mid, 1);
          }
        } else {
          mid = end;
        }

        // The colour index counts down across the rings: width 3, offset 0, start 1, mid 3 passes
        // 0 at i = 1 and -1 at i = 2, which getShadowColor turns into slots 1 and 0 after its
        // increment.
        for(i = start; i < mid; i++) {
          g.setColor(this.width == 1 ? darkEdge :
                getShadowColor(mid - i - 1 - start, back, darkEdge));
          g.drawLine(x + i, y + i, x + width - i, y + i);
          g.drawLine(x + i, y + i + 1, x + i, y + height - i);
        }

        // highlight index is still measured against the shadow loop's bound
        limit = end + offset;
        // Runs end rings from offset; for a width-2 button that is not the default, limit is 1, so
        // only i = 0 is drawn, with index mid - 0 - 1 - 0 = 1.
        for(i = offset; i < limit; i++) {
          g.setColor(this.width == 1 ? lightEdge :
              getHighlightColor(mid - i - 1 - offset, lightEdge, back));
          g.drawLine(x + i + 1, y + height - i, x + width - i,
                                y + height - i);
          g.drawLine(x + width - i, y + height - i - 1,
                     x + width - i, y + i + 1);
        }
      }

      // Drawn last so it overwrites the outermost ring; with the decremented width and height,
      // drawRect lands exactly on the component's outer pixel ring.
      if(isButton && ((AbstractButton)c).isDefaultButton()) {
        g.setColor(darkEdge);
        g.drawRect(x, y, width, height);
      }
    }
    
    /**
     * Shifts the index up by one and clamps it to 0..width+1, where width is the ring-width field,
     * not a parameter. The previous array goes back into getTransition with a step count of width
     * + 1, and the result replaces the field.
     */
    private Color getHighlightColor(int index, Color color1, Color color2) {
      index++;
      if(index > width + 1) {
        index = width + 1;
      } else if(index < 0) {
        index = 0;
      }
      highColors = PGUIUtilities.getTransition(color1, color2, highColors, 
                                               width + 1, false);
      return highColors[index];
    }
    
    /**
     * Mirrors getHighlightColor with its own array and true as the last getTransition argument;
     * callers pass background then darkEdge, whereas highlights pass lightEdge then background.
     */
    private Color getShadowColor(int index, Color color1, Color color2) {
      index++;
      if(index > width + 1) {
        index = width + 1;
      } else if(index < 0) {
        index = 0;
      }
      shadColors = PGUIUtilities.getTransition(color1, color2, shadColors, 
                                               width + 1, true);
      return shadColors[index];
    }
  }
  
  /**
   * Its two-argument paint repeats ButtonBorder's exactly, so it draws like a ButtonBorder; its
   * constructors leave buttonCheck true.
   */
  public static class ToggleButtonBorder extends ButtonBorder {
    public ToggleButtonBorder() { super(); }
    public ToggleButtonBorder(int width) { super(width); }
    public void paint(Component c, Graphics g, 
                      int x, int y, int width, int height) {
      paint(c, g, x, y, width, height, isPressed(c), 
            c.getForeground(), c.getBackground());
    }
  }
  
  /**
   * Paints nothing but keeps ButtonBorder's insets, so radio buttons get the spacing without a
   * bevel.
   */
  public static class RadioButtonBorder extends ButtonBorder {
    public RadioButtonBorder() { super(); }
    public RadioButtonBorder(int width) { super(width); }
    public void paint(Component c, Graphics g, 
                      int x, int y, int width, int height) { }
  }
  
  /**
   * Ignores the isPressed argument and always draws the sunken form; the default one-pixel ring
   * means plain lightEdge and darkEdge are used.
   */
  public static class ScrollBarTrackBorder extends ButtonBorder {
    public ScrollBarTrackBorder() { this(1); }
    public ScrollBarTrackBorder(int width) { super(width); }
    public void paint(Component c, Graphics g, int x, int y, int width, 
                      int height, boolean isPressed, 
                      Color fore, Color back) {
      super.paint(c, g, x, y, width, height, true, fore, back);
    }
  }
  
  /**
   * Always draws the raised form, whatever isPressed says.
   */
  public static class ScrollBarThumbBorder extends ButtonBorder {
    public ScrollBarThumbBorder() { this(1); }
    public ScrollBarThumbBorder(int width) { super(width); }
    public void paint(Component c, Graphics g, int x, int y, int width, 
                      int height, boolean isPressed, 
                      Color fore, Color back) {
      super.paint(c, g, x, y, width, height, false, fore, back);
    }
  }
  
  /**
   * Forcing isPressed to true makes the two-argument paint always draw sunken, while the
   * nine-argument paint still honours its own flag.
   */
  public static class ButtonBorderPressed extends ButtonBorder {
    public ButtonBorderPressed() { super(); }
    public ButtonBorderPressed(int width) { super(width); }
    protected boolean isPressed(Component c) { return true; }
  }
  
  /**
   * Draws a two-line rule along the bottom of a menu bar, highlight above shadow, and drops both
   * the rule and its inset when the bar sits inside a PToolBar.
   */
  public static class MenuBarBorder extends AbstractBorder {
    private Color            shadow;
    private Color            highlight;
    private Class            toolBarClass;
    
    public MenuBarBorder(Color shadow, Color highlight) {
      super();
      this.shadow = shadow;
      this.highlight = highlight;
      // The toolbar class is looked up by name and any failure is swallowed; toolBarClass then
      // stays null and isParentToolBar always returns false.
      try {
        toolBarClass = Class.forName("com.zalnoren.pgui.PToolBar");
      } catch(Throwable t) { }
    }
    
    /**
     * Saves and restores the Graphics colour; the two lines occupy exactly the two-pixel bottom
     * inset.
     */
    public void paint(Component c, Graphics g, int x, int y, int w, int h) {
      if(!isParentToolBar(c)) {
        Color oldColor = g.getColor();
        g.setColor(highlight);
        g.drawLine(0, h - 2, w, h - 2);
        g.setColor(shadow);
        g.drawLine(0, h - 1, w, h - 1);
        g.setColor(oldColor);
      }
    }

    public Insets getBorderInsets(Component c) {
      return new Insets(0, 0, isParentToolBar(c) ? 0 : 2, 0);
    }

    public Insets getBorderInsets(Component c, Insets insets) {
      int bo = isParentToolBar(c) ? 0 : 2;
      if(insets == null) { 
        insets = new Insets(0, 0, bo, 0);
      } else {
        insets.left = insets.top = insets.right = 0;
        insets.bottom = bo;
      }
      return insets;
    }
    
    /**
     * Walks every ancestor, not just the direct parent, and only for PMenuBar components;
     * isAssignableFrom also matches subclasses of the toolbar class.
     */
    private boolean isParentToolBar(Component c) {
      boolean isToolBar = false;
      if((c instanceof PMenuBar) && toolBarClass != null) {
        for(Component parent = c.getParent(); parent != null; 
            parent = parent.getParent()) {
          if(toolBarClass.isAssignableFrom(parent.getClass())) {
            isToolBar = true;
            break;
          }
        }
      }
      return isToolBar;
    }
  }
  
  /**
   * Frames a PMenu only while it is selected or activated: a raised box when it sits directly in a
   * PMenuBar, otherwise one line above and one below.
   */
  public static class MenuBorder extends AbstractBorder {

    private Color darkShadow;
    private Color shadow;
    private Color highlight;
    private Color background;
    private Color upperLine;
    private Color lowerLine;

    public MenuBorder( Color darkShadow, Color shadow, Color highlight,
        Color background, Color upperLine, Color lowerLine) {
      super();
      this.darkShadow = darkShadow;
      this.shadow = shadow;
      this.highlight = highlight;
      this.background = background;
      this.upperLine = upperLine;
      this.lowerLine = lowerLine;
    }

    public void paint(Component c, Graphics g, int x, int y, int w, int h) {
      if (c instanceof PMenu){
        PMenu menuItem = (PMenu)c;
        if (menuItem.isMenuSelected() || menuItem.isMenuActivated()  ) {

          // The right edge uses two columns, shadow at w - 2 and dark shadow at w - 1, which is
          // why the insets give such menus a right inset of 2.
          if(c.getParent() instanceof PMenuBar) {
            g.setColor( highlight );
            g.drawLine( x, y + 2, x, y + h - 1 );
            g.drawLine( x + 1, y + 1, x + 1, y + 1 );
            g.drawLine( x + 2, y, x + w - 3, y );
            g.setColor( shadow );
            g.drawLine( x + w - 2, y + 2, x + w - 2, y + h - 1 );
            g.drawLine( x + 1, y + h - 1, x + w - 1, y + h - 1 );
            g.setColor( darkShadow );
            g.drawLine( x + w - 1, y + 2, x + w - 1, y + h - 1 );
            g.drawLine( x + w - 2, y + 1, x + w - 2, y + 1);
          } else {
            g.setColor( upperLine );
            g.drawLine( x, y, x + w - 1, y );
            g.setColor( lowerLine );
            g.drawLine( x, y + h - 1, x + w - 1, y + h - 1 );
          }
        }
      }
    }

    public boolean isOpaque() { return false; }
    
    /**
     * Right inset is 2 for a PMenu directly inside a PMenuBar and 1 otherwise, matching the extra
     * shadow column drawn in paint.
     */
    public Insets getBorderInsets(Component c) {
      if(c instanceof PMenu && c.getParent() instanceof PMenuBar) {
        return new Insets(1, 1, 1, 2);
      }
      return new Insets(1, 1, 1, 1);
    }

    public Insets getBorderInsets(Component c, Insets insets) {
      boolean isMenuBar = (c instanceof PMenu && 
                           c.getParent() instanceof PMenuBar);
      int o = isMenuBar ? 2 : 1;
      if(insets == null) { 
        insets = new Insets(1, 1, 1, o);
      } else {
        insets.top = 1;
        insets.left = 1;
        insets.bottom = 1;
        insets.right = o;
      }
      return insets;
    }
  }
  
  /**
   * Bevels a popup whose right and bottom sides get shadow and dark shadow pixels, hence the
   * 3-pixel right and bottom insets; components other than PPopupMenu get the insets but no
   * painting.
   */
  public static class PopupMenuBorder extends AbstractBorder {

    private Color darkShadow;
    private Color shadow;
    private Color highlight;
    private Color background;

    public PopupMenuBorder( Color darkShadow, Color shadow, Color highlight,
        Color background) {
      super();
      this.darkShadow = darkShadow;
      this.shadow = shadow;
      this.highlight = highlight;
      this.background = background;
    }

    public void paint(Component c, Graphics g, int x, int y, int w, int h) {
      if (c instanceof PPopupMenu){
        PPopupMenu popupMenu = (PPopupMenu)c;
        MenuElement parentMenu = popupMenu.getParentMenu();
        // The top edge depends on context: a popup opened from a menu bar whose selected child is
        // a PMenu gets a top line ending in shadow and dark shadow pixels, otherwise a highlight
        // spanning a different range of columns.
        if(parentMenu instanceof PMenuBar) {
          MenuElement child = parentMenu.getMenuSelectedChild();
          if(child instanceof PMenu) {
            g.setColor( highlight );
            g.drawLine(x, y, x + w - 3, y);
            g.setColor( shadow );
            g.drawLine(x + w - 2, y, x + w - 2, y);
            g.setColor( darkShadow );
            g.drawLine(x + w - 1, y, x + w - 1, y);
          } else {
            g.setColor( highlight );
            g.drawLine(x + 2, y, x + w - 1, y);
          }
        } else {
          g.setColor( highlight );
          g.drawLine( x + 1, y, x + w - 3, y );
        }
        g.setColor( shadow );
        g.drawLine(x + w - 2, y + 2, x + w - 2, y + h - 3);
        g.setColor( darkShadow );
        g.drawLine(x + w - 1, y + 2, x + w - 1, y + h - 3);
        g.drawLine( x + w - 2, y + 1, x + w - 2, y + 1 );
        g.drawLine( x + w - 2, y + h - 2, x + w - 2, y + h - 2 );

        g.setColor( highlight );
        g.drawLine( x, y, x, y + h - 2 );
        g.setColor( shadow );
        g.drawLine( x + 1, y + h - 2, x + w - 2, y + h - 2 );
        g.drawLine(x + w - 2, y, x + w - 2, y + h - 2);
        g.setColor( darkShadow );
        g.drawLine( x, y + h - 1, x + w - 1, y + h - 1 );
        g.drawLine( x + w - 1, y, x + w - 1, y + h - 1 );
      }
    }

    public Insets getBorderInsets(Component c) {
      return new Insets(2, 2, 3, 3);
    }

    public Insets getBorderInsets(Component c, Insets insets) {
      if(insets == null) {
        insets = new Insets(2, 2, 3, 3);
      } else {
        insets.top = insets.left = 2;
        insets.right = insets.bottom = 3;
      }
      return insets;
    }
  }

  /**
   * Draws a line above and below a PMenuItem only while it is selected, inside a constant
   * one-pixel inset on every side.
   */
  public static class MenuItemBorder extends AbstractBorder {

    private Color upperLine;
    private Color lowerLine;

    public MenuItemBorder(Color upperLine, Color lowerLine) {
      super();
      this.upperLine = upperLine;
      this.lowerLine = lowerLine;
    }

    public void paint(Component c, Graphics g, int x, int y, int w, int h) {
      if (c instanceof PMenuItem){
        PMenuItem menuItem = (PMenuItem)c;
        if (menuItem.isMenuSelected()) {
          g.setColor( upperLine );
          g.drawLine( x, y, x + w - 1, y );
          g.setColor( lowerLine );
          g.drawLine( x, y + h - 1, x + w - 1, y + h - 1 );
        }
      }
    }

    public Insets getBorderInsets(Component c) { return new Insets(1, 1, 1, 1); }

    public Insets getBorderInsets(Component c, Insets insets) {
      if(insets == null) { 
        insets = new Insets(1, 1, 1, 1);
      } else {
        insets.top = insets.left = insets.bottom = insets.right = 1;
      }
      return insets;
    }
  }
 
  /**
   * Implements Border directly rather than extending AbstractBorder, and draws two rings from the
   * component's own colours: brighter foreground then foreground on top and left, brighter
   * background then background on bottom and right.
   */
  public static class SplitPaneBorder implements Border {
    protected int inset = 3;
    public void paint(Component c, Graphics g, int x, int y, int w, int h) {
      Color      oldColor = g.getColor();

      // Translating lets the drawing use coordinates from 0; the reverse translate and colour
      // reset at the end leave the Graphics as they were found.
      g.translate(x, y);

      Color fgColor = c.getForeground();
      Color bgColor = c.getBackground();
      g.setColor(fgColor.brighter());
      g.drawLine(0, 0, 0, h - 1);
      g.drawLine(1, 0, w - 1, 0);

      g.setColor(fgColor);
      g.drawLine(1, 1, 1, h - 2);
      g.drawLine(2, 1, w - 2, 1);

      g.setColor(bgColor.brighter());
      g.drawLine(1, h - 1, w - 1, h - 1);
      g.drawLine(w - 1, 1, w - 1, h - 2);

      g.setColor(bgColor);
      g.drawLine(2, h - 2, w - 2, h - 2);
      g.drawLine(w - 2, 2, w - 2, h - 3);

      g.translate(-x, -y);
      g.setColor(oldColor);
    }

    /**
     * The inset of 3 is one more than the two painted rings, leaving a one-pixel gap before the
     * content.
     */
    public Insets getBorderInsets(Component c) { 
      return new Insets(inset, inset, inset, inset);
    }

    public Insets getBorderInsets(Component c, Insets borderInsets) {
      if(borderInsets == null) {
        borderInsets = new Insets(inset, inset, inset, inset);
      } else {
        borderInsets.top = borderInsets.left = inset;
        borderInsets.bottom = borderInsets.right = inset;
      }
      return borderInsets;
    }
    
    public boolean isOpaque() { return false; }
  }

  /**
   * Draws two fixed-colour rings, lightGray and white on top and left, black and gray on bottom
   * and right, and leaves the Graphics colour changed afterwards.
   */
  public static class InternalFrameBorder implements Border {
    protected int inset = 2;
    public InternalFrameBorder() { this(2); }
    /**
     * The argument is added to the initial 2, so the no-argument constructor yields an inset of 4
     * and new InternalFrameBorder(0) yields 2.
     */
    public InternalFrameBorder(int inset_) { inset += inset_; }
    public void paint(Component c, Graphics g, int x, int y, int w, int h) {
      g.setColor(Color.lightGray);
      g.drawLine(x, y, x + w - 2, y);
      g.drawLine(x, y + 1, x, y + h - 2);

      g.setColor(Color.black);
      g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
      g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 2);

      g.setColor(Color.white);
      g.drawLine(x + 1, y + 1, x + w - 3, y + 1);
      g.drawLine(x + 1, y + 2, x + 1, y + h - 3);

      g.setColor(Color.gray);
      g.drawLine(x + 1, y + h - 2, x + w - 2, y + h - 2);
      g.drawLine(x + w - 2, y + 2, x + w - 2, y + h - 2);

    }
    
    public Insets getBorderInsets(Component c) {
      return new Insets(inset, inset, inset, inset);
    }

    public Insets getBorderInsets(Component c, Insets borderInsets) {
      if(borderInsets == null) {
        borderInsets = new Insets(inset, inset, inset, inset);
      } else {
        borderInsets.top = borderInsets.left = inset;
        borderInsets.bottom = borderInsets.right = inset;
      }

      return borderInsets;
    }
    
    public boolean isOpaque() { return false; }
  }
  
  /**
   * Ignores the event and re-reads both edge colours, so every ButtonBorder picks up the current
   * look and feel on its next paint.
   */
  public static class LFListener implements LookAndFeelListener {
    public void lookAndFeelChanged(LookAndFeelEvent e) {
      lightEdge = UIManager.getColor("Defaults.lightEdgeColor");
      darkEdge = UIManager.getColor("Defaults.darkEdgeColor");
    }
  }
}
