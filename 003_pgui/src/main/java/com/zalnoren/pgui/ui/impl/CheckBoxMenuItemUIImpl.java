/*
 * Paints menu items that carry a check-box icon, building on the menu item UI with a new instance
 * for each component. installDefaults adds the check-box icons from UIManager where the item has
 * none, and paintIcon picks the icon from the enabled and selected state, shifting it while
 * pressed.
 */
package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.AbstractButton;
import com.zalnoren.pgui.ButtonModel;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.ui.CheckBoxMenuItemUI;
import com.zalnoren.pgui.ui.ComponentUI;

import java.awt.Graphics;
import java.awt.Rectangle;

public class CheckBoxMenuItemUIImpl extends MenuItemUIImpl implements CheckBoxMenuItemUI {
  public static ComponentUI createUI(PComponent c) {
    return new CheckBoxMenuItemUIImpl();
  }
  
  /**
   * Icons already set on the item are kept; only missing ones are filled from UIManager.
   */
  protected void installDefaults(AbstractButton b) {
    super.installDefaults(b);
    if (b.getIcon() == null) b.setIcon(UIManager.getIcon("CheckBox.icon"));
    if (b.getSelectedIcon() == null) b.setSelectedIcon(UIManager.getIcon("CheckBox.selectedIcon"));
  }
  
  /**
   * Paints this CheckBoxMenuItem's icon.
   * @param g Graphics
   * @param c PComponent
   * @param icon Rectangle
   */
  protected void paintIcon(Graphics g, PComponent c, Rectangle icon) {
    // Rollover and pressed icons are not used. Disabled items take the disabled or
    // disabled-selected icon, enabled ones the selected or plain icon, and a null result falls
    // back to b.getIcon().
    Icon tmpIcon = null;
    final AbstractButton b = (AbstractButton) c;
    final ButtonModel model = b.getModel();
    
    if (!model.isEnabled()) {
      if (!model.isSelected()) {
        tmpIcon = b.getDisabledIcon();
      }else if (model.isSelected()) {
        tmpIcon = b.getDisabledSelectedIcon();
      }
    }else if (!model.isSelected()) {
      tmpIcon = b.getIcon();
    }else {
      tmpIcon = b.getSelectedIcon();
    }
    
    if (tmpIcon == null) {
      tmpIcon = b.getIcon();
    }
    
    if (model.isArmed() && model.isPressed()) 
      tmpIcon.paintIcon(c, g, icon.x + getTextShiftOffset(), icon.y + getTextShiftOffset());
    else 
      tmpIcon.paintIcon(c, g, icon.x, icon.y);
  }
}
