/*
 * Supplies the look of a check-box menu item. When the item has no icons, it fills in the
 * unchecked and checked icons from UIManager. At paint time it picks the icon from the model's
 * enabled and selected state and offsets it by the text shift offset while the item is armed and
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

public class CheckBoxMenuItemUIImpl extends MenuItemUIImpl 
implements CheckBoxMenuItemUI
{

  public static ComponentUI createUI(PComponent c) 
  {
    // Returns a new instance for every component, unlike the single shared instance that
    // ButtonUIImpl hands out.
    return new CheckBoxMenuItemUIImpl();
  }

  protected void installDefaults(AbstractButton b) 
  {
    super.installDefaults(b);
    if (b.getIcon() == null) {
      b.setIcon(UIManager.getIcon("CheckBox.icon"));
    }
    if (b.getSelectedIcon() == null) {
      b.setSelectedIcon(UIManager.getIcon("CheckBox.selectedIcon"));
    }
  }

  protected void paintIcon(Graphics g, PComponent c, Rectangle iconRect)
  {

    Icon icon = null;

    AbstractButton b = (AbstractButton)c;
    ButtonModel model = b.getModel();

    if (!model.isEnabled()) {
      if (!model.isSelected()) 
	icon = b.getDisabledIcon();
      else if (model.isSelected()) 
	icon = b.getDisabledSelectedIcon();
    } 
    else if (!model.isSelected()) 
      icon = b.getIcon();
    else icon = b.getSelectedIcon();
        
    // Falls back to the plain icon when the chosen state has none, for example a disabled,
    // selected item with no disabled-selected icon set.
    if (icon == null) 
      icon = b.getIcon();
    
    if (model.isArmed() && model.isPressed()) {
      icon.paintIcon(c, g, iconRect.x+getTextShiftOffset(), iconRect.y+getTextShiftOffset());
    }
    else {
      icon.paintIcon(c, g, iconRect.x, iconRect.y);
    }
  }
}
