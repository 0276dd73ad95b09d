package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.AbstractButton;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.ui.ComponentUI;

/**
 * Delegate for PToggleButton: a button painted and driven like ButtonUIImpl, with the
 * ToggleButton defaults. Its border draws a selected button as pressed.
 */
public class ToggleButtonUIImpl extends ButtonUIImpl {
  private static ToggleButtonUIImpl toggleButtonUI = new ToggleButtonUIImpl();

  /**
   * A single shared instance, as with ButtonUIImpl.
   */
  public static ComponentUI createUI(PComponent c) {
    return toggleButtonUI;
  }

  /**
   * Same steps as ButtonUIImpl.installDefaults, with ToggleButton keys; the shadow and focus
   * colors come from Button keys.
   */
  protected void installDefaults(AbstractButton b) {
    boolean defaultSetNeeded = b.isDefaultSetNeeded();
    if (defaultSetNeeded) {
      defaultTextIconGap = UIManager.getInt("ToggleButton.textIconGap");
      b.setShadowColor(UIManager.getColor("Button.shadow"));
      b.setForeground(UIManager.getColor("ToggleButton.foreground"));
      b.setBackground(UIManager.getColor("ToggleButton.background"));
      b.setFont(UIManager.getFont("ToggleButton.font"));
      b.setTextIconGap(defaultTextIconGap);
      b.setOpaque(b.isContentAreaFilled());
    } else
      b.setDefaultSetNeeded(true);

    defaultTextShiftOffset = UIManager.getInt("ToggleButton.textShiftOffset");
    defaultFocus = UIManager.getColor("Button.focus");

    if (defaultSetNeeded || (null == b.getBorder())) {
      b.setBorder(UIManager.getBorder("ToggleButton.border"));
    }
  }
}
