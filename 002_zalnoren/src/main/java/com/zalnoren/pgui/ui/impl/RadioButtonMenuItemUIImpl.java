package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.AbstractButton;
import com.zalnoren.pgui.ButtonModel;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.RadioButtonMenuItemUI;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 *
 * Default UI delegate for the PRadioButtonMenuItem component.
 *
 * @see com.zalnoren.pgui.ui.RadioButtonMenuItemUI
 * @see com.zalnoren.pgui.PRadioButtonMenuItem
 */
public class RadioButtonMenuItemUIImpl extends MenuItemUIImpl implements RadioButtonMenuItemUI
{

    /**
     *  The factory method which creates an UI delegate instance.
     *
     * @param c a PComponent instance.
     *
     * @return a newly created ComponentUI instance.
     */
    public static ComponentUI createUI(PComponent c)
    {
        return new RadioButtonMenuItemUIImpl();
    }

    /**
     * Installs the default values (icon) for the RadioButtonMenuItem component.
     *
     * @param c a component for which default values should be installed.
     */
    protected void installDefaults(AbstractButton c)
    {
        super.installDefaults(c);

        // Only empty slots are filled, so icons the caller set are kept.
        if (c.getIcon() == null)
        {
            c.setIcon(UIManager.getIcon("RadioButton.icon"));
        }

        if (c.getSelectedIcon() == null)
        {
            c.setSelectedIcon(UIManager.getIcon("RadioButton.selectedIcon"));
        }
    }

    /**
     * Paints the appropriate button's icon.
     *
     * @param g a Graphics object used for painting.
     * @param c a PComponent for which the icon should be painted.
     * @param iconRect a rectangle representing state and position of the button's icon.
     */
    protected void paintIcon(Graphics g, PComponent c, Rectangle iconRect)
    {
        Icon icon = null;
        AbstractButton b = (AbstractButton)c;
        ButtonModel model = b.getModel();

        if (!model.isEnabled())
        {
            if (!model.isSelected())
            {
                icon = b.getDisabledIcon();
            }
            else if (model.isSelected())
            {
                icon = b.getDisabledSelectedIcon();
            }
        }
        else
        {
            if (!model.isSelected())
            {
                icon = b.getIcon();
            }
            else
            {
                icon = b.getSelectedIcon();
            }
        }

        // Any state without its own icon falls back to the plain icon.
        if (icon == null)
        {
            icon = b.getIcon();
        }

        // While armed and pressed, the icon moves by the same offset as the text.
        if (model.isArmed() && model.isPressed())
        {
            icon.paintIcon(c, g, iconRect.x + getTextShiftOffset(),
                           iconRect.y + getTextShiftOffset());
        }
        else
        {
            icon.paintIcon(c, g, iconRect.x, iconRect.y);
        }
    }
}
