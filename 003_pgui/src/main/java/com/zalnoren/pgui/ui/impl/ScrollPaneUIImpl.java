package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Delegate for PScrollPane. The pane's ScrollPaneLayout places the viewport, headers and scroll
 * bars; this delegate sets the ScrollPane defaults and paints the viewport border.
 */
public class ScrollPaneUIImpl extends ComponentUIImpl {
  private static ScrollPaneUIImpl scrollPaneUI = new ScrollPaneUIImpl();

  /**
   * The delegate keeps no per-pane state, so one instance serves all scroll panes.
   */
  public static ComponentUI createUI(PComponent c) {
    return scrollPaneUI;
  }

  protected void installDefaults(PScrollPane p) {
    p.setForeground(UIManager.getColor("ScrollPane.foreground"));
    p.setBackground(UIManager.getColor("ScrollPane.background"));
    p.setFont(UIManager.getFont("ScrollPane.font"));
    p.setBorder(UIManager.getBorder("ScrollPane.border"));
    p.setViewportBorder(UIManager.getBorder("ScrollPane.viewportBorder"));
  }

  public void installUI(PComponent c) {
    installDefaults((PScrollPane)c);
  }

  /**
   * Paints the viewport border, if any, around the viewport.
   */
  public void paint(Graphics g, PComponent c) {
    PScrollPane p = (PScrollPane)c;
    Border border = p.getViewportBorder();
    if (border != null) {
      Rectangle r = p.getViewportBorderBounds();
      border.paint(p, g, r.x, r.y, r.width, r.height);
    }
  }

  public void uninstallUI(PComponent c) {
    PScrollPane p = (PScrollPane)c;
    p.setBorder(null);
    p.setViewportBorder(null);
  }
}
