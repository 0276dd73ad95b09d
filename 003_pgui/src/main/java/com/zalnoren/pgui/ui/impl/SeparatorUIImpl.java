package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PSeparator;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * Delegate for PSeparator: a groove two pixels thick, a darker line beside a brighter one, run
 * along the separator's orientation and centred across it.
 */
public class SeparatorUIImpl extends ComponentUIImpl {
  /** Thickness of the groove. */
  protected static final int GROOVE = 2;

  private static SeparatorUIImpl separatorUI = new SeparatorUIImpl();

  /**
   * The delegate keeps no per-component state, so one instance serves all separators.
   */
  public static ComponentUI createUI(PComponent c) {
    return separatorUI;
  }

  /**
   * Sets the colors unless the separator asks to keep its own this time.
   */
  protected void installDefaults(PSeparator s) {
    if (s.isDefaultSetNeeded()) {
      s.setForeground(UIManager.getColor("Separator.foreground"));
      s.setBackground(UIManager.getColor("Separator.background"));
    } else {
      s.setDefaultSetNeeded(true);
    }
  }

  public void installUI(PComponent c) {
    installDefaults((PSeparator)c);
  }

  /**
   * The groove thickness plus the insets across the separator, the insets alone along it.
   */
  public Dimension getPreferredSize(PComponent c) {
    Insets i = c.getInsets();
    if (((PSeparator)c).getOrientation() == PSeparator.VERTICAL) {
      return new Dimension(GROOVE + i.left + i.right, i.top + i.bottom);
    }
    return new Dimension(i.left + i.right, GROOVE + i.top + i.bottom);
  }

  public void paint(Graphics g, PComponent c) {
    Insets i = c.getInsets();
    int w = c.getWidth() - i.left - i.right;
    int h = c.getHeight() - i.top - i.bottom;
    Color background = c.getBackground();

    if (((PSeparator)c).getOrientation() == PSeparator.VERTICAL) {
      int x = i.left + (w - GROOVE) / 2;
      g.setColor(background.darker());
      g.drawLine(x, i.top, x, i.top + h - 1);
      g.setColor(background.brighter());
      g.drawLine(x + 1, i.top, x + 1, i.top + h - 1);
    } else {
      int y = i.top + (h - GROOVE) / 2;
      g.setColor(background.darker());
      g.drawLine(i.left, y, i.left + w - 1, y);
      g.setColor(background.brighter());
      g.drawLine(i.left, y + 1, i.left + w - 1, y + 1);
    }
  }
}
