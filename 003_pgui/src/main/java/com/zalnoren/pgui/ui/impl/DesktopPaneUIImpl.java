package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;

import java.awt.Image;

/**
 * Delegate for PDesktopPane: an opaque desktop in the Desktop background color, with the Desktop
 * background image when the look and feel has one and the pane has none of its own.
 */
public class DesktopPaneUIImpl extends ComponentUIImpl {
  private static DesktopPaneUIImpl desktopPaneUI = new DesktopPaneUIImpl();

  public static ComponentUI createUI(PComponent c) {
    return desktopPaneUI;
  }

  public void installUI(PComponent c) {
    c.setOpaque(true);
    c.setBackground(UIManager.getColor("Desktop.background"));
    if (c.getBackgroundImage() == null) {
      Image image = (Image)UIManager.get("Desktop.backgroundImage");
      if (image != null) {
        c.setBackgroundImage(image);
        c.setBackgroundImageDrawStyle(PComponent.getImageDrawingStyle((String)UIManager.get("Desktop.backgroundImageStyle")));
      }
    }
  }
}
