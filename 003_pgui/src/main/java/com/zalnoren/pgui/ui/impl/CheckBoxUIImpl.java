/*
 * Styles check boxes with one instance shared by all components, reusing the radio button UI's
 * painting. installDefaults mirrors the button version with CheckBox keys: when defaults are
 * needed it sets colors, font and gap, always replaces both icons and makes the box non-opaque.
 * Otherwise it re-arms the flag. The shift offset and focus color are reloaded every time, and a
 * CheckBox border is set when defaults apply or none exists.
 */
package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.AbstractButton;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.ui.CheckBoxUI;
import com.zalnoren.pgui.ui.ComponentUI;

public class CheckBoxUIImpl extends RadioButtonUIImpl implements CheckBoxUI {
  private static CheckBoxUIImpl checkboxUI = new CheckBoxUIImpl();
  
  public static ComponentUI createUI(PComponent c) {
    return checkboxUI;
  }
  
  /**
   * Returns default icon.
   * @return Icon
   */
  public Icon getDefaultIcon() {
    // Looked up from UIManager on each call, so it follows the current defaults.
    return UIManager.getIcon("CheckBox.icon");
  }
  
  protected void installDefaults(AbstractButton b) {
    boolean defaultSetNeeded = b.isDefaultSetNeeded();
    if (defaultSetNeeded) {
      defaultTextIconGap = UIManager.getInt("CheckBox.textIconGap");
      b.setBackground(UIManager.getColor("CheckBox.background"));
      b.setFont(UIManager.getFont("CheckBox.font"));
      b.setForeground(UIManager.getColor("CheckBox.foreground"));
      b.setIcon(UIManager.getIcon("CheckBox.icon"));
      b.setSelectedIcon(UIManager.getIcon("CheckBox.selectedIcon"));
      b.setTextIconGap(defaultTextIconGap);
      // A non-opaque check box gets no background fill from update.
      b.setOpaque(false);
      b.setShadowColor(UIManager.getColor("Button.shadow"));
    }else
      b.setDefaultSetNeeded(true);

    defaultTextShiftOffset = UIManager.getInt("CheckBox.textShiftOffset");
    defaultFocus = UIManager.getColor("Button.focus");

    // Uses the flag as read before the else branch re-armed it.
    if (defaultSetNeeded || (null == b.getBorder())) {
      b.setBorder(UIManager.getBorder("CheckBox.border"));
    }
  }

  protected void uninstallDefaults(AbstractButton b) {
    super.uninstallDefaults(b);
  }
}
