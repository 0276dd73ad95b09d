package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PToolBar;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.ui.ComponentUI;

import java.awt.Image;

/**
 * Delegate for PToolBar: the Panel defaults, then the ToolBar border, the borders the tool bar
 * gives its buttons as the mouse enters, leaves and presses them, and the ToolBar background
 * image when the tool bar has none of its own.
 */
public class ToolBarUIImpl extends PanelUIImpl {

  public static ComponentUI createUI(PComponent c) {
    return new ToolBarUIImpl();
  }

  public void installUI(PComponent c) {
    super.installUI(c);
    PToolBar t = (PToolBar)c;
    t.setBorder(UIManager.getBorder("ToolBar.border"));
    t.setMouseEnteredBorder(UIManager.getBorder("ToolBar.mouseEnteredBorder"));
    t.setMouseExitedBorder(UIManager.getBorder("ToolBar.mouseExitedBorder"));
    t.setMousePressedBorder(UIManager.getBorder("ToolBar.mousePressedBorder"));
    if (t.getBackgroundImage() == null) {
      Image image = (Image)UIManager.get("ToolBar.backgroundImage");
      if (image != null) {
        t.setBackgroundImage(image);
        t.setBackgroundImageDrawStyle(PComponent.getImageDrawingStyle((String)UIManager.get("ToolBar.backgroundImageStyle")));
      }
    }
  }
}
