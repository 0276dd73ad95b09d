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
* This class implements the Look And Feel of the RadioButton Component.
*/
public class RadioButtonUIImpl extends ToggleButtonUIImpl implements RadioButtonUI {
  /**
  * Holds the calculated insets for the given RadioButton.
  * Variable used as a cache.
  */
  private Insets insets;

  /**
  * Holds the calculated size of the RadioButton.
  * Variable used as a cache.
  */
  private Dimension size;



  /**
   * Each call returns a new instance, so the cached insets and size fields are never shared
   * between buttons.
   */
  public static ComponentUI createUI(PComponent c) {
    return new RadioButtonUIImpl();
  }

  /**
   * Colors, font, icons and gap are applied only when the button asks for defaults; otherwise the
   * flag is set so the next install applies them.
   */
  protected void installDefaults(AbstractButton b) {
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

    // These two values are read on every install, whether or not the button's own defaults were
    // applied.
    defaultTextShiftOffset = UIManager.getInt("RadioButton.textShiftOffset");

    defaultFocus = UIManager.getColor("Button.focus");

    // The flag as it was before the else branch set it decides; a missing border is always
    // filled in.
    if (defaultSetNeeded || b.getBorder() == null)
      b.setBorder(UIManager.getBorder("RadioButton.border"));
  }

  protected void uninstallDefaults(AbstractButton b) {
    super.uninstallDefaults(b);
  }

  public Icon getDefaultIcon() {
    return UIManager.getIcon("RadioButton.icon");
  }

  public void paint(Graphics g, PComponent c) {
    AbstractButton b = (AbstractButton) c;
    ButtonModel model = b.getModel();

    insets = b.getInsets();

    g.setFont(c.getFont());
    FontMetrics fm = g.getFontMetrics();


    size = b.getSize();

    viewRect.x = insets.left;
    viewRect.y = insets.top;
    viewRect.width = b.getWidth() - (insets.right + viewRect.x);
    viewRect.height = b.getHeight() - (insets.bottom + viewRect.y);

    iconRect.x = iconRect.y = iconRect.width = iconRect.height = 0;
    textRect.x = textRect.y = textRect.width = textRect.height = 0;

    Icon icon = b.getIcon();
    String text = b.getText();

    // A gap is kept only when there is text; a negative gap means the look-and-feel default is
    // used.
    if (text != null) {
      textIconGap = b.getTextIconGap();
      if (textIconGap < 0)
        textIconGap = defaultTextIconGap;
    } else {
      textIconGap = 0;
    }

    // Falling back to the default icon makes the layout reserve room for the radio mark even when
    // the button has no icon.
    if (icon == null) {
      icon = getDefaultIcon();
    }

    String clippedText = PGUIUtilities.layoutCompoundLabel(fm, text,
                                                           icon,
                                                           b.getVerticalAlignment(),
                                                           b.getHorizontalAlignment(),
                                                           b.getVerticalTextPosition(),
                                                           b.getHorizontalTextPosition(),
                                                           viewRect,
                                                           iconRect, textRect,
                                                           textIconGap);

    // Each non-empty rectangle grows by one pixel, so a 12x12 icon area becomes 13x13; an empty
    // text or icon area stays zero.
    if (textRect.width != 0)
      textRect.width++;
    if (textRect.height != 0)
      textRect.height++;
    if (iconRect.width != 0)
      iconRect.width++;
    if (iconRect.height != 0)
      iconRect.height++;

    if (icon != null) {
      if (!model.isEnabled()) {
        if (!model.isSelected()) {
          icon = b.getDisabledIcon();
        } else {
          icon = b.getDisabledSelectedIcon();
        }
      } else if (model.isPressed() && model.isArmed()) {
        icon = b.getPressedIcon();
        if (icon == null) {
          // An ungrouped selected button shows its plain icon while pressed; otherwise the
          // selected icon is used.
          icon = model.isSelected() && model.getGroup() == null ? b.getIcon() : b.getSelectedIcon();
        }
      } else if (model.isSelected()) {
        if (b.isRolloverEnabled() && model.isRollover()) {
          icon = b.getRolloverSelectedIcon();
          if (icon == null)
            icon = b.getSelectedIcon();
        } else {
          icon = b.getSelectedIcon();
        }
      } else if (b.isRolloverEnabled() && model.isRollover()) {
        icon = b.getRolloverIcon();
      }

      // Any state without its own icon falls back to the button's icon, then to the default icon.
      if (icon == null)
        icon = b.getIcon();
      if (icon == null)
        icon = getDefaultIcon();

      icon.paintIcon(c, g, iconRect.x, iconRect.y);

    } else {
      getDefaultIcon().paintIcon(c, g, iconRect.x, iconRect.y);
    }
    // The icon is already drawn, so this shift moves only the text and the rectangle later given
    // to the focus painter.
    if (model.isArmed() && model.isPressed()) {
      /* textShiftOffset field is currently not supported by pgui look and feel, therefore we add constant: +1 px right and down */
      textRect.x++;
      textRect.y++;
      iconRect.x++;
      iconRect.y++;
    }

    paintText(g, c, textRect, clippedText);

    // Focus is painted last so it lies over the text.
    if (b.isFocusPainted() && b.hasFocus()) {
      paintFocus(g, b, viewRect, textRect, iconRect);
    }
  }

  /**
  * Defines the required size for the RadioButton as it should be displayed.
  * First, gets the icon of the given RadioButton, or the default one if there is none.
  * Then, lays out the icon and the text and calculates the union of their rectangles.
  * Adds the size of the insets for the RadioButton and creates Dimension with
  * the calculated width and height.
  * Returns the required Dimension size for the RadioButton.
  *
  * @param c the given RadioButton.
  * @return the required Dimension size for the RadioButton.
  */
  public Dimension getPreferredSize(PComponent c) {
    Dimension d;

    AbstractButton b = (AbstractButton) c;
    String text = b.getText();
    Icon icon = b.getIcon();
    FontMetrics fm = b.getFontMetrics(b.getFont());

    if (icon == null) {
      icon = getDefaultIcon();
    }

    // viewRect, iconRect and textRect are shared with paint, so they are reset before every
    // layout.
    viewRect.x = viewRect.y = 0;
    // A 32767-pixel view keeps the layout from being limited by the button's current size.
    viewRect.width = 0x7FFF;
    viewRect.height = 0x7FFF;
    iconRect.x = iconRect.y = iconRect.width = iconRect.height = 0;
    textRect.x = textRect.y = textRect.width = textRect.height = 0;

    if (b.getText() != null) {
      textIconGap = b.getTextIconGap();

      if (textIconGap < 0)
        textIconGap = defaultTextIconGap;
    } else {
      textIconGap = 0;
    }

    PGUIUtilities.layoutCompoundLabel(fm, text, icon,
                                      b.getVerticalAlignment(),
                                      b.getHorizontalAlignment(),
                                      b.getVerticalTextPosition(),
                                      b.getHorizontalTextPosition(),
                                      viewRect, iconRect,
                                      textRect, textIconGap);

    // For an icon at (0,0,13,13) and text at (17,0,40,15), the union is 57x15; with insets of 2 on
    // every side the result is 61x19.
    unionRect.setBounds(iconRect);
    Rectangle union = PGUIUtilities.computeUnion(textRect.x, textRect.y,
                                                 textRect.width, textRect.height,
                                                 unionRect);

    int pw = union.width;
    int ph = union.height;

    insets = b.getInsets();

    pw += insets.left + insets.right;
    ph += insets.top + insets.bottom;

    d = new Dimension(pw, ph);

    return d;
  }
}
