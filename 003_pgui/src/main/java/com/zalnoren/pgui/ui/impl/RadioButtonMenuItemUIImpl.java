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
 * <code>RadioButtonMenuItemUI</code> default implementation.
 * 
 */
public class RadioButtonMenuItemUIImpl extends MenuItemUIImpl implements
        RadioButtonMenuItemUI {

    /**
     * Creates an empty constructor, so a <code>RadioButtonMenuItemUI</code>
     * instance can be created.
     */
    public RadioButtonMenuItemUIImpl() {
        super();
    }

    /**
     * Creates a <code>RadioButtonMenuItemUI</code> for the specified
     * component.
     * 
     * @param c
     *            The <code>PComponent</code> object for which the component
     *            delegate will be created.
     * 
     * @return <code>RadioButtonMenuItemUI</code> instance which is
     *         responsible for painting the given <code>PComponent</code>.
     */
    public static ComponentUI createUI(final PComponent c) {
        return new RadioButtonMenuItemUIImpl();
    }
    
    /**
     * Icons already set on the item are kept. Only missing ones come from the RadioButton
     * defaults.
     */
    protected void installDefaults(AbstractButton b) {
    	super.installDefaults(b);
    	if (b.getIcon() == null) {
    		b.setIcon(UIManager.getIcon("RadioButton.icon"));
    	}
    	if (b.getSelectedIcon() == null) {
    		b.setSelectedIcon(UIManager.getIcon("RadioButton.selectedIcon"));
    	}
    	
    }

    /**
     * @see MenuItemUIImpl#paintIcon(Graphics, PComponent,
     *      Rectangle)
     */
    protected void paintIcon(final Graphics g, final PComponent c,
            final Rectangle checkIconRect) {
        // Picks the icon matching the enabled and selected state, falling back to the normal icon
        // when that state has none.
        Icon checkIcon = null;
        final AbstractButton b = (AbstractButton) c;
        final ButtonModel model = b.getModel();
        
        if (!model.isEnabled()) {
            if (!model.isSelected()) {
                checkIcon = b.getDisabledIcon();
            } else if (model.isSelected()) {
                checkIcon = b.getDisabledSelectedIcon();
            }
        } else if (!model.isSelected()) {
            checkIcon = b.getIcon();
        } else {
            checkIcon = b.getSelectedIcon();
        }
        
        if (checkIcon == null) {
            checkIcon = b.getIcon();
        }
        
        // An armed and pressed item draws its icon offset by the text shift, the same amount the
        // text is shifted.
        if (model.isArmed() && model.isPressed()) {
            checkIcon.paintIcon(c, g, checkIconRect.x + getTextShiftOffset(),
                    checkIconRect.y + getTextShiftOffset());
        } else {
            checkIcon.paintIcon(c, g, checkIconRect.x, checkIconRect.y);
        }
    }

}
