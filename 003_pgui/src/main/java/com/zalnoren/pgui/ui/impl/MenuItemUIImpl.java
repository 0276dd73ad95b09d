package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.AbstractButton;
import com.zalnoren.pgui.ButtonModel;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIConstants;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PMenu;
import com.zalnoren.pgui.PMenuBar;
import com.zalnoren.pgui.PMenuItem;
import com.zalnoren.pgui.PPopupMenu;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.MenuItemUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Implementation of ComponentUI for PMenuItem.
 */
public class MenuItemUIImpl extends ButtonUIImpl
	implements MenuItemUI 
{
    /**
     * Each item gets its own instance from createUI, so these fields hold that item's state;
     * menuItem is set in installUI and cleared in uninstallDefaults.
     */
    protected PMenuItem menuItem;
    protected Color selectionForeground;
    protected Icon arrowIcon, arrowSelIcon, arrowDisIcon;
    protected boolean hasArrowIcon = false;
	
	/**
	 * The arrow icon chosen for the current state of the menu.
	**/

    private Icon paintArrow;

    private Dimension    size;
    private String       acceleratorText = null;
	

   /**
    * Constructor.  
    */ 
    public MenuItemUIImpl()
    {
    }

   /**
   * Returns the instance of a MenuItemUIImpl to use for the 
   * PComponent <code>c</code>.  This implementation always returns
   * a new instance of MenuItemUIImpl.
   */

    public static ComponentUI createUI(PComponent c)
    {
		// A new instance is needed per item because size, acceleratorText and paintArrow are
		// cached per item.
		return new MenuItemUIImpl();
    }

   	/**
	 * Returns the accelerator text, can overriden in the subclasses.
	 *
	 * @param menuItem
	 * @return the accelerator text
	 * @see #getPreferredSize
	 * @see #paintText
	 */
    protected String getAcceleratorText(PMenuItem menuItem)
    {
        return menuItem.getAcceleratorText();
    }
    

   /**
   * Returns the MenuItems minimum Dimension.
   * @param pc a PComponent object.
   * @return the minimum Dimension.
   */

    public Dimension getMinimumSize(PComponent pc)
    {
		return getPreferredSize(pc);
    }

   /**
   * Returns the MenuItems preferred Dimension.
   * @param pc a PComponent object.
   * @return the preferred Dimension.
   */

    public Dimension getPreferredSize(PComponent pc)
    {
		// The dimension returned by the superclass is widened in place and also kept in the size
		// field.
		size = super.getPreferredSize(pc);
		if(size != null) {
			PMenuItem menuItem = (PMenuItem)pc;
			acceleratorText = getAcceleratorText(menuItem);
			// Null or empty accelerator text adds no width.
			if(acceleratorText != null && !acceleratorText.equals("")) {
				// Items placed directly on a menu bar never show accelerator text. paintText uses
				// the same rule, so size and painting must change together.
				if(!(pc.getParent() instanceof PMenuBar)) {
					Font af = menuItem.getAcceleratorFont();
					// Fall back to the component's font when no accelerator font is set
					if(af == null) {
						af = pc.getFont();
					}
					// The accelerator width plus the text-icon gap is added; a 40 pixel
					// accelerator with a gap of 4 adds 44.
					size.width += PGUIUtilities.computeStringWidth(pc.getFontMetrics(af), acceleratorText) + defaultTextIconGap;
					// The height is at least the accelerator font's point size, not its metrics
					// height.
					size.height = Math.max(size.height, af.getSize());
				}
			}
			// Uses the same state rules as paintArrowIcon and the same submenu-in-popup condition
			// as paint, so the reserved width matches the icon drawn.
			if(pc instanceof PMenu && pc.getParent() instanceof PPopupMenu) {
				if(!((AbstractButton)pc).getModel().isEnabled()) {
					paintArrow = arrowDisIcon;
				} else if(menuItem.isMenuSelected()) {
					paintArrow = arrowSelIcon;
				} else {
					paintArrow = arrowIcon;
				}
				// If there is no icon for the current state, no space is reserved.
				if(paintArrow != null) {
					size.width += paintArrow.getIconWidth();
					size.height = Math.max(size.height, paintArrow.getIconHeight());
				}
			}
		}
		return size;
    }

   /**
   * Installs the defaults that need to be installed.
   */

    protected void installDefaults(AbstractButton b)
    {
        super.installDefaults(b);
        PMenuItem mi = (PMenuItem)b;

		b.setOpaque(true);
        b.setHorizontalAlignment(PGUIConstants.LEFT);

		// This gap is also used by getPreferredSize when adding room for the accelerator.
		defaultTextIconGap = UIManager.getInt("MenuItem.defaultTextIconGap");
		b.setForeground(UIManager.getColor("MenuItem.foreground"));
		b.setBackground(UIManager.getColor("MenuItem.background"));
		b.setPressedBackground(UIManager.getColor("MenuItem.selectionBackground"));
        b.setTextIconGap(defaultTextIconGap);
		selectionForeground = UIManager.getColor("MenuItem.selectionForeground");


        b.setFont(UIManager.getFont("MenuItem.font"));
        
        //Install accelerator's font, color, selected color.
        mi.setAcceleratorFont(UIManager.getFont("MenuItem.acceleratorFont"));
        mi.setAcceleratorForeground(UIManager.getColor("MenuItem.acceleratorForeground"));
        mi.setAcceleratorSelectedForeground(UIManager.getColor("MenuItem.acceleratorSelectionForeground"));

		b.setFocusPainted(false);
        b.setBorder(UIManager.getBorder("MenuItem.border"));
        // The defaults must hold a Boolean under this key; a missing entry throws
        // NullPointerException here.
        b.setBorderPainted(((Boolean)UIManager.get("MenuItem.borderPainted")).booleanValue());
        mi.setDelimiter(UIManager.getString("MenuItem.acceleratorDelimiter"));
		mi.setMultipleDelimiter(UIManager.getString("MenuItem.acceleratorMultipleDelimiter"));

		// Arrow icons are loaded only for expandable items. For other items they stay null, so no
		// arrow is sized or painted.
		hasArrowIcon = mi.isMenuExpandable();
		if(hasArrowIcon) {
		    arrowIcon    = UIManager.getIcon("MenuItem.arrowIcon");
		    arrowDisIcon = UIManager.getIcon("MenuItem.arrowDisIcon");
		    arrowSelIcon = UIManager.getIcon("MenuItem.arrowSelIcon");
		}

		size = new Dimension();
    }

   /**
   * Registers keyboard actions.
   * @param b 
   - NOOP for MenuItem
   */
    protected void installKeyboardActions(AbstractButton b)
    {
        ; // NOOP
    }

   /**
   * Installs the listeners.
   * @param b 
   - NOOP for MenuItem
   */
    protected void installListeners(AbstractButton b)
    {
        ; // NOOP
    }


   /**
   * Installs all defaults for the specified component.
   * The default implementation <code>install</code> installs,
   * calls the <code>installDefaults</code>, <code>installListeners</code>
   * and <code>installKeyboardActions</code> in that
   * order.
   */
    public void installUI(PComponent c)
    {
        // Stored before super.installUI, so the field is already set while installation runs.
        menuItem = (PMenuItem)c;
        super.installUI(c);
    }


   /**
   * Returns false - no text movement on a MenuItem.
   */
    public boolean isTextMoveable()
    {
		return false;
    }

   /**
   * Paints the various parts of a Menuitem. 	
   */

    public void paint(Graphics g, PComponent c)
    {
        super.paint(g,c);
        if(c instanceof PMenu) {
            if(c.getParent() instanceof PPopupMenu) {
                paintArrowIcon(g,c);
            }
        }
    }
    
	/**
	 * Paints the arrow icon, if any. Only if the <code>c</code> is a Menu and
	 * its parent is a PopupMenu.
	 *
	 *
	 * @param g the graphics for drawing.
	 * @param c the component for drawing.
	 * @see #paint
	 */
	protected void paintArrowIcon(Graphics g, PComponent c) {
		ButtonModel model = ((AbstractButton)c).getModel();
        PMenuItem mi = (PMenuItem)c;
        if(!model.isEnabled()) {
			paintArrow = arrowDisIcon;
		} else if(mi.isMenuSelected()){
			paintArrow = arrowSelIcon;
		} else {
			paintArrow = arrowIcon;
        }
		// No icon for the current state means nothing is drawn.
		if(paintArrow == null) {
			return;
		} 

		Dimension size = c.getSize();
		if(size != null) {
			// The icon is right-aligned with a 2 pixel margin and centred vertically; a width of
			// 120 and an icon 8 wide give x=110.
			int x = size.width-paintArrow.getIconWidth() - 2;
			int y = (size.height - paintArrow.getIconHeight())/2;
			paintArrow.paintIcon(c, g, x, y);
		}
	}

   /**
   * Paints the text on a MenuItem, together with its accelerator text.
   */
	
	//Physically draw the text, accounting for mnemonics
    protected void paintText(Graphics g, PComponent c, Rectangle textRect, String text)
    {
        PMenuItem    mi = (PMenuItem)c;
        Font f       = g.getFont();
        Font af      = mi.getAcceleratorFont();
        FontMetrics fmg  = g.getFontMetrics();
        FontMetrics fma  = (af != null) ? mi.getFontMetrics(af) : fmg;
        ButtonModel bm   = mi.getModel();
		Insets        i  = mi.getInsets();
        int         y;
        int mnemIndex = mi.getMnemonic();
		int         xMa, yMa;
        boolean 	hasAccelerator;

          
        // Baseline of the main text, which is also used for the accelerator.
        y = textRect.y + fmg.getAscent(); 
        int textShift = getTextShiftOffset();
        acceleratorText = getAcceleratorText(mi);
        hasAccelerator = (acceleratorText != null) && !acceleratorText.equals("") &&
            !(mi.getParent() instanceof PMenuBar);   
        // The accelerator is right-aligned against the right inset; width 150, right inset 2 and
        // accelerator width 30 give x=118 plus textShift.
        xMa = hasAccelerator ? (mi.getWidth() - i.right - fma.stringWidth(acceleratorText) + textShift) : 0;
		yMa = hasAccelerator ? (y + textShift) : 0;

        // Disabled text is drawn twice, brighter first and then darker one pixel up and left, for
        // an engraved look. textShift is not applied in this branch.
        if(!bm.isEnabled()) {
            // *** paint the text disabled
            Color background = mi.getBackground();
            g.setColor(background.brighter());
            PGUIUtilities.drawString(g, text, mnemIndex, textRect.x, y);
            if(hasAccelerator) {
                // The accelerator font is used only for the accelerator string and restored right
                // after, so the main text keeps the graphics font.
                if(af != null) g.setFont(af);
                PGUIUtilities.drawString(g, acceleratorText, 0, xMa, yMa);
                if(af != null) g.setFont(f);
            }
            g.setColor(background.darker());
            PGUIUtilities.drawString(g, text, mnemIndex, textRect.x - 1, y - 1);
            if(hasAccelerator) {
                if(af != null) g.setFont(af);
                PGUIUtilities.drawString(g, acceleratorText, 0, xMa - 1, yMa - 1);
                if(af != null) g.setFont(f);
            }
        } else {
            boolean isMenuSelected = mi.isMenuSelected();
            Color foreground = isMenuSelected ? selectionForeground : mi.getForeground();
            Color accelerator = isMenuSelected ? mi.getAcceleratorSelectedForeground() : mi.getAcceleratorForeground();
            g.setColor(foreground);
            PGUIUtilities.drawString(g, text, mnemIndex, textRect.x + textShift, y + textShift); 
            if(hasAccelerator) {
                // The accelerator color is applied only when it is set and differs from the text
                // color; otherwise the foreground is kept.
                if(accelerator != null && accelerator != foreground) {
                    g.setColor(accelerator);	      
                }
                if(af != null) g.setFont(af);
                PGUIUtilities.drawString(g, acceleratorText, 0, xMa, yMa);
                if(af != null) g.setFont(f);
            }
        }
    }


   /**
   * Uninstalls the defaults and clears the cached state.	
   */
    protected void uninstallDefaults(AbstractButton b)
    {
        super.uninstallDefaults(b);
		// Clears every cached per-item field so the instance holds no references to the item after
		// uninstallation.
		menuItem = null;
        selectionForeground = null;
        arrowIcon = arrowSelIcon = arrowDisIcon = null;
        paintArrow = null;
		size = null;
		acceleratorText = null;
    }

   /**
   * Function not defined for Menus - noop.	
   */
    protected void uninstallKeyboardActions(AbstractButton b) {
		; // NOOP
	}

   /**
   * Function not defined for Menus - noop.	
   */
	protected void uninstallListeners(AbstractButton b) {
		;// NOOP
	}


   /**
   * Uninstalls the UI from the specified component.	
   */
    public void uninstallUI(PComponent c) {
        super.uninstallUI(c);
    }

}
