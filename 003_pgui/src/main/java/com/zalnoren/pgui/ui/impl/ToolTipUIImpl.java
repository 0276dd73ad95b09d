package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PToolTip;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

/**
 * Delegate for PToolTip: the tip text, one line per '\n', aligned as the tip's alignment says and
 * spaced by its line interleave, inside the border and a padding of 2 pixels at the sides.
 */
public class ToolTipUIImpl extends ComponentUIImpl {
  /** Space between the border and the text at the left and the right. */
  private static final int PAD = 2;

  private static ToolTipUIImpl toolTipUI = new ToolTipUIImpl();

  public static ComponentUI createUI(PComponent c) {
    return toolTipUI;
  }

  public void installUI(PComponent c) {
    c.setOpaque(true);
    c.setFont(UIManager.getFont("ToolTip.font"));
    c.setForeground(UIManager.getColor("ToolTip.foreground"));
    c.setBackground(UIManager.getColor("ToolTip.background"));
    c.setBorder(UIManager.getBorder("ToolTip.border"));
    if (c.getBackgroundImage() == null) {
      Image image = (Image)UIManager.get("ToolTip.backgroundImage");
      if (image != null) {
        c.setBackgroundImage(image);
        c.setBackgroundImageDrawStyle(PComponent.getImageDrawingStyle((String)UIManager.get("ToolTip.backgroundImageStyle")));
      }
    }
  }

  /**
   * The widest line and the height of all lines with their interleave, plus insets and padding.
   */
  public Dimension getPreferredSize(PComponent c) {
    PToolTip tip = (PToolTip)c;
    String text = tip.getTipText();
    Insets i = c.getInsets();
    int w = i.left + i.right + 2 * PAD;
    int h = i.top + i.bottom;
    if (text != null) {
      FontMetrics fm = c.getFontMetrics(c.getFont());
      int lines = PGUIUtilities.getMultilineNumber(text);
      w += PGUIUtilities.getLongestSubstringWidth(text, fm);
      h += lines * fm.getHeight() + (lines - 1) * tip.getLineInterleave();
    }
    return new Dimension(w, h);
  }

  public void paint(Graphics g, PComponent c) {
    PToolTip tip = (PToolTip)c;
    String text = tip.getTipText();
    if (text == null) {
      return;
    }
    Insets i = c.getInsets();
    g.setFont(c.getFont());
    g.setColor(c.getForeground());
    PGUIUtilities.drawMultilineString(g, text, i.left + PAD, i.top + g.getFontMetrics().getAscent(),
        c.getWidth() - i.left - i.right - 2 * PAD, tip.getAlignment(), tip.getLineInterleave(), '\0');
  }

  public void uninstallUI(PComponent c) {
    c.setBorder(null);
  }
}
