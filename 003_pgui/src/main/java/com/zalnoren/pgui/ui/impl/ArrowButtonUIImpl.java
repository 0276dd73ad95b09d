package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.AbstractButton;
import com.zalnoren.pgui.ButtonModel;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PArrowButton;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.ui.ComponentUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * Delegate for PArrowButton. It paints the PArrowButton icon set for the arrow's direction and
 * state, or, where none is set, a filled triangle. Arrow buttons are parts of scroll bars, combo
 * boxes and tool bars, so they neither take the focus nor get key bindings.
 */
public class ArrowButtonUIImpl extends ButtonUIImpl {
  /** Side of the button when no icon is set. */
  private static final int SIZE = 16;

  /** Icon keys by direction (north, south, west, east), each normal, disabled, pressed, pressed disabled. */
  private static final String[][] ICON_KEYS = {
    {UIManager.PArrowButton_Icon_North, UIManager.PArrowButton_Icon_North_Disabled,
     UIManager.PArrowButton_Icon_North_Pressed, UIManager.PArrowButton_Icon_North_Pressed_Disabled},
    {UIManager.PArrowButton_Icon_South, UIManager.PArrowButton_Icon_South_Disabled,
     UIManager.PArrowButton_Icon_South_Pressed, UIManager.PArrowButton_Icon_South_Pressed_Disabled},
    {UIManager.PArrowButton_Icon_West, UIManager.PArrowButton_Icon_West_Disabled,
     UIManager.PArrowButton_Icon_West_Pressed, UIManager.PArrowButton_Icon_West_Pressed_Disabled},
    {UIManager.PArrowButton_Icon_East, UIManager.PArrowButton_Icon_East_Disabled,
     UIManager.PArrowButton_Icon_East_Pressed, UIManager.PArrowButton_Icon_East_Pressed_Disabled}};

  private static ArrowButtonUIImpl arrowButtonUI = new ArrowButtonUIImpl();

  private final int[] xs = new int[3];
  private final int[] ys = new int[3];

  public static ComponentUI createUI(PComponent c) {
    return arrowButtonUI;
  }

  /**
   * Returns the icon for the button's direction and state, or null.
   */
  protected Icon getArrowIcon(PArrowButton b) {
    int dir;
    switch (b.getDirection()) {
      case 1: dir = 0; break;
      case 5: dir = 1; break;
      case 7: dir = 2; break;
      case 3: dir = 3; break;
      default: return null;
    }
    ButtonModel model = b.getModel();
    int state = (model.isArmed() && model.isPressed() ? 2 : 0) + (model.isEnabled() ? 0 : 1);
    return UIManager.getIcon(ICON_KEYS[dir][state]);
  }

  /**
   * The size of the arrow icon plus the insets, or 16 x 16 without an icon.
   */
  public Dimension getPreferredSize(PComponent c) {
    Icon icon = getArrowIcon((PArrowButton)c);
    if (icon == null) {
      return new Dimension(SIZE, SIZE);
    }
    Insets i = c.getInsets();
    return new Dimension(icon.getIconWidth() + i.left + i.right, icon.getIconHeight() + i.top + i.bottom);
  }

  /**
   * The Button defaults, then the PArrowButton background and border; the button never takes
   * the focus.
   */
  protected void installDefaults(AbstractButton b) {
    boolean defaults = b.isDefaultSetNeeded();
    super.installDefaults(b);
    if (defaults) {
      b.setBackground(UIManager.getColor(UIManager.PArrowButton_backgroundColor));
      b.setBorder(UIManager.getBorder(UIManager.PArrowButton_border));
    }
    b.setRequestFocusEnabled(false);
    b.setFocusPainted(false);
  }

  /**
   * Arrow buttons get no key bindings, so focus traversal passes them by.
   */
  protected void installKeyboardActions(AbstractButton b) {
  }

  /**
   * Paints the icon, or the triangle in PArrowButton.arrowColor; a disabled triangle is
   * PArrowButton.disabledArrowColor over a PArrowButton.highlightColor copy one pixel lower
   * right. A pressed arrow moves one pixel down and right.
   */
  public void paint(Graphics g, PComponent c) {
    PArrowButton b = (PArrowButton)c;
    ButtonModel model = b.getModel();
    Insets i = c.getInsets();
    int w = c.getWidth() - i.left - i.right;
    int h = c.getHeight() - i.top - i.bottom;
    int shift = model.isArmed() && model.isPressed() ? 1 : 0;
    Icon icon = getArrowIcon(b);

    if (icon != null) {
      icon.paintIcon(c, g, i.left + (w - icon.getIconWidth()) / 2 + shift,
          i.top + (h - icon.getIconHeight()) / 2 + shift);
      return;
    }
    int cx = i.left + w / 2 + shift;
    int cy = i.top + h / 2 + shift;
    int s = Math.max(2, Math.min(w, h) / 4);
    if (model.isEnabled()) {
      g.setColor(UIManager.getColor(UIManager.PArrowButton_arrowColor));
      paintTriangle(g, b.getDirection(), cx, cy, s);
    } else {
      g.setColor(UIManager.getColor(UIManager.PArrowButton_highlightColor));
      paintTriangle(g, b.getDirection(), cx + 1, cy + 1, s);
      g.setColor(UIManager.getColor(UIManager.PArrowButton_disabledArrowColor));
      paintTriangle(g, b.getDirection(), cx, cy, s);
    }
  }

  /**
   * Fills a triangle pointing in the direction, 2s wide and s deep, centred on (cx, cy).
   */
  private void paintTriangle(Graphics g, int direction, int cx, int cy, int s) {
    int near = -s / 2;
    int far = near + s;
    switch (direction) {
      case 1: setPoints(cx - s, cy + far, cx + s, cy + far, cx, cy + near); break;
      case 5: setPoints(cx - s, cy + near, cx + s, cy + near, cx, cy + far); break;
      case 7: setPoints(cx + far, cy - s, cx + far, cy + s, cx + near, cy); break;
      case 3: setPoints(cx + near, cy - s, cx + near, cy + s, cx + far, cy); break;
      default: return;
    }
    g.fillPolygon(xs, ys, 3);
  }

  private void setPoints(int x0, int y0, int x1, int y1, int x2, int y2) {
    xs[0] = x0; ys[0] = y0;
    xs[1] = x1; ys[1] = y1;
    xs[2] = x2; ys[2] = y2;
  }
}
