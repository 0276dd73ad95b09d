package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.AbstractButton;
import com.zalnoren.pgui.ButtonModel;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.RadioButtonUI;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Implementation of <code>RadioButtonUI</code> interface.
 */
public class RadioButtonUIImpl extends ToggleButtonUIImpl implements RadioButtonUI {
  private Dimension size;
  private Insets insets;

  /**
   * Create <code>RadioButtonUI</code> object for the component.
   * 
   * @param c
   *          the component object requesting the object
   * @return <code>RadioButtonUIImpl</code> object
   */
  public static ComponentUI createUI(PComponent c) {
    return new RadioButtonUIImpl();
  }

  /**
   * Gets the default icon object to be painted as a marker.
   * 
   * @return using UIManager gets the icon with the name "RadioButton.icon".
   */
  public Icon getDefaultIcon() {
    return UIManager.getIcon("RadioButton.icon");
  }

  /**
   * Calculage the size of the component.
   * 
   * @param <b>c</b> is the component in this radio button.
   * @return the size of the component as <code>Dimension</code> object.
   */
  public Dimension getPreferredSize(PComponent c) {
    AbstractButton button = (AbstractButton)c;
    String text = button.getText();
    Icon i = button.getIcon();
    FontMetrics fm = button.getFontMetrics(button.getFont());
    if (i == null) {
      i = getDefaultIcon();
    }
    // A 32767-pixel square view lets the layout place text and icon at their natural size, so the
    // union below measures the content without clipping.
    viewRect.y = 0;
    viewRect.x = 0;
    viewRect.width = 32767;
    viewRect.height = 32767;
    // The rectangles are shared fields that the layout writes into, so they are cleared before
    // each use.
    iconRect.y = iconRect.x = iconRect.width = iconRect.height = 0;
    textRect.y = textRect.x = textRect.width = textRect.height = 0;
    // With no text there is nothing to separate, so the gap is 0. A negative gap on the button
    // falls back to the installed default.
    if (button.getText() != null) {
      textIconGap = button.getTextIconGap();
      if (textIconGap < 0) {
        textIconGap = defaultTextIconGap;
      }
    } else {
      textIconGap = 0;
    }
    PGUIUtilities.layoutCompoundLabel(fm, text, i, button.getVerticalAlignment(),
        button.getHorizontalAlignment(), button.getVerticalTextPosition(),
        button.getHorizontalTextPosition(), viewRect, iconRect, textRect, textIconGap);
    // r spans both icon and text. For example, an icon at (0,0,13,13) and text at (17,0,40,15)
    // give 57x15, and insets of 2 on every side make it 61x19.
    unionRect.setBounds(iconRect);
    Rectangle r = PGUIUtilities.computeUnion(textRect.x, textRect.y, textRect.width,
        textRect.height, unionRect);

    int w, h;
    w = r.width;
    h = r.height;

    insets = button.getInsets();
    w += insets.left + insets.right;
    h += insets.top + insets.bottom;

    return new Dimension(w, h);
  }

  /**
   * Implementation of this method installs the defaults applied to the component.
   * 
   * @param b
   *          is the component for which the defaults are applied.
   */
  protected void installDefaults(AbstractButton b) {
    // When the flag is false, the style values set on the button are kept for this install and the
    // flag is set again.
    boolean defaultSetNeeded = b.isDefaultSetNeeded();
    if (defaultSetNeeded) {
      defaultTextIconGap = UIManager.getInt("RadioButton.textIconGap");
      b.setBackground(UIManager.getColor("RadioButton.background"));
      b.setFont(UIManager.getFont("RadioButton.font"));
      b.setForeground(UIManager.getColor("RadioButton.foreground"));
      b.setIcon(UIManager.getIcon("RadioButton.icon"));
      b.setSelectedIcon(UIManager.getIcon("RadioButton.selectedIcon"));
      b.setTextIconGap(defaultTextIconGap);
      b.setOpaque(false);
      b.setShadowColor(UIManager.getColor("Button.shadow"));
    } else {
      b.setDefaultSetNeeded(true);
    }
    // These values are read on every install, whatever the flag says.
    defaultTextShiftOffset = UIManager.getInt("RadioButton.textShiftOffset");
    defaultFocus = UIManager.getColor("Button.focus");
    if (defaultSetNeeded || b.getBorder() == null) {
      b.setBorder(UIManager.getBorder("RadioButton.border"));
    }
  }

  /**
   * Paint the component in specified graphics object, taking in consideration the component
   * requested.
   * 
   * @param g
   *          is the graphics object used for painting
   * @param c
   *          is the component requested for painting, actualy it should be same as one,
   *          currently handled from controller.
   */
  public void paint(Graphics g, PComponent c) {
    AbstractButton button = (AbstractButton)c;
    ButtonModel model = button.getModel();
    insets = button.getInsets();

    g.setFont(c.getFont());
    FontMetrics fm = g.getFontMetrics();
    size = button.getSize();

    viewRect.x = insets.left;
    viewRect.y = insets.top;
    // The view is the component minus its insets. For example, 100x20 with insets of 2 gives
    // (2,2,96,16).
    viewRect.width = button.getWidth() - (insets.right + viewRect.x);
    viewRect.height = button.getHeight() - (insets.bottom + viewRect.y);

    iconRect.y = iconRect.x = iconRect.width = iconRect.height = 0;
    textRect.y = textRect.x = textRect.width = textRect.height = 0;

    Icon newIcon = button.getIcon();
    if (button.getText() != null) {
      textIconGap = button.getTextIconGap();
      if (textIconGap < 0) {
        textIconGap = defaultTextIconGap;
      }
    } else {
      textIconGap = 0;
    }

    if (newIcon == null) {
      newIcon = getDefaultIcon();
    }

    String caption = PGUIUtilities.layoutCompoundLabel(fm, button.getText(), newIcon, button
        .getVerticalAlignment(), button.getHorizontalAlignment(), button.getVerticalTextPosition(),
        button.getHorizontalTextPosition(), viewRect, iconRect, textRect, textIconGap);

    // Non-empty rectangles grow by one pixel, and empty ones stay at 0 so an absent text or icon
    // gets no area.
    if (textRect.width != 0) {
      textRect.width++;
    }
    if (textRect.height != 0) {
      textRect.height++;
    }
    if (iconRect.width != 0) {
      iconRect.width++;
    }
    if (iconRect.height != 0) {
      iconRect.height++;
    }

    if (newIcon != null) { // pick the icon matching the model state
      if (!model.isEnabled()) {
        if (!model.isSelected()) {
          newIcon = button.getDisabledIcon();
        } else {
          newIcon = button.getDisabledSelectedIcon();
        }
      } else if (model.isPressed() && model.isArmed()) {
        newIcon = button.getPressedIcon();
        if (newIcon == null) {
          // When no pressed icon is set, a selected button with no group shows its plain icon, and
          // otherwise its selected icon.
          newIcon = model.isSelected() && model.getGroup() == null ? button.getIcon() : button
              .getSelectedIcon();
        }
      } else if (model.isSelected()) {
        if (button.isRolloverEnabled() && model.isRollover()) {
          newIcon = button.getRolloverSelectedIcon();
          if (newIcon == null) {
            newIcon = button.getSelectedIcon();
          }
        } else {
          newIcon = button.getSelectedIcon();
        }
      } else if (button.isRolloverEnabled() && model.isRollover()) {
        newIcon = button.getRolloverIcon();
      }

      // Any state whose specific icon is unset falls back to the base icon.
      if (newIcon == null) {
        newIcon = button.getIcon() != null ? button.getIcon() : getDefaultIcon();
      }

      newIcon.paintIcon(c, g, iconRect.x, iconRect.y);
    } else {
      // no icon: paint the default one
      getDefaultIcon().paintIcon(c, g, iconRect.x, iconRect.y);
    }

    // The icon is already painted at this point, so the one-pixel press shift only moves the text
    // and the focus rectangle.
    if (model.isArmed() && model.isPressed()) {
      textRect.x++;
      textRect.y++;
      iconRect.x++;
      iconRect.y++;
    }

    // Draw the Text
    paintText(g, c, textRect, caption);

    if (button.isFocusPainted() && button.hasFocus()) {
      paintFocus(g, button, viewRect, textRect, iconRect);
    }
  }

  /**
   * Uninstalls the defaults applied to the component.
   * 
   * @param <b>c</b> is the component to be uninstalled
   */
  protected void uninstallDefaults(AbstractButton c) {
    super.uninstallDefaults(c);
  }

}
