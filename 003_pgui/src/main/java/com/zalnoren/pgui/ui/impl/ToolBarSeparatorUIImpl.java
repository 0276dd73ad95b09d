package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PSeparator;
import com.zalnoren.pgui.toolbar.ToolBarSeparator;
import com.zalnoren.pgui.ui.ComponentUI;

import java.awt.Dimension;
import java.awt.Insets;

/**
 * Delegate for ToolBarSeparator: the separator groove, in a gap as wide along the tool bar as the
 * separator's size.
 */
public class ToolBarSeparatorUIImpl extends SeparatorUIImpl {
  private static ToolBarSeparatorUIImpl toolBarSeparatorUI = new ToolBarSeparatorUIImpl();

  public static ComponentUI createUI(PComponent c) {
    return toolBarSeparatorUI;
  }

  /**
   * The separator size plus the insets along the tool bar, the insets alone across it, which the
   * tool bar layout stretches.
   */
  public Dimension getPreferredSize(PComponent c) {
    ToolBarSeparator s = (ToolBarSeparator)c;
    Insets i = c.getInsets();
    if (s.getOrientation() == PSeparator.VERTICAL) {
      return new Dimension(s.getSeparatorSize() + i.left + i.right, i.top + i.bottom);
    }
    return new Dimension(i.left + i.right, s.getSeparatorSize() + i.top + i.bottom);
  }
}
