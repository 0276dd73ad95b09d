/*
 * Draws check boxes through one shared instance, keeping the painting of its parent and replacing
 * only the defaults. It reads the CheckBox.* keys from UIManager, except for the shadow and focus
 * colors, which come from the Button.* keys.
 */
package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.AbstractButton;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.ui.CheckBoxUI;
import com.zalnoren.pgui.ui.ComponentUI;

public class CheckBoxUIImpl extends RadioButtonUIImpl implements CheckBoxUI
{

  private static CheckBoxUIImpl checkboxUI = new CheckBoxUIImpl();

  public static ComponentUI createUI(PComponent c) 
  {
    return checkboxUI;
  }

  protected void installDefaults(AbstractButton b) 
  {
    boolean defaultSetNeeded = b.isDefaultSetNeeded();
    // If the flag is false, the properties the caller set are kept and only the flag is reset to
    // true, so a later install applies the defaults again.
    if (defaultSetNeeded) {
	defaultTextIconGap = UIManager.getInt("CheckBox.textIconGap"); 
	b.setBackground(UIManager.getColor("CheckBox.background")); 
	b.setFont(UIManager.getFont("CheckBox.font")); 
	b.setForeground(UIManager.getColor("CheckBox.foreground")); 
	b.setIcon(UIManager.getIcon("CheckBox.icon")); 
	b.setSelectedIcon(UIManager.getIcon("CheckBox.selectedIcon")); 
	b.setTextIconGap(defaultTextIconGap);
	b.setOpaque(false);
	b.setShadowColor(UIManager.getColor("Button.shadow"));
    }
    else 
      b.setDefaultSetNeeded(true);

    // These fields sit on the shared instance, so they keep the values from the most recent
    // install.
    defaultTextShiftOffset = UIManager.getInt("CheckBox.textShiftOffset");
    defaultFocus = UIManager.getColor("Button.focus");
    if (defaultSetNeeded || b.getBorder() == null)
      b.setBorder(UIManager.getBorder("CheckBox.border"));
  }

  protected void uninstallDefaults(AbstractButton b) 
  {
    super.uninstallDefaults(b);
  }


  public Icon getDefaultIcon() 
  {
    return UIManager.getIcon("CheckBox.icon");
  }

}
