package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.AbstractButton;
import com.zalnoren.pgui.ButtonModel;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PComponent;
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
 * A default L&F implementation of MenuItemUI.
 */
public class MenuItemUIImpl extends ButtonUIImpl implements MenuItemUI {

    /** MenuItem. */
    protected PMenuItem menuItem;
    
    /** The selection foreground color. */
    protected Color selectionForeground;

    /** arrowIcon. */
    protected Icon arrowIcon = null;
    
    /** arrowSelIcon. */
    protected Icon arrowSelIcon = null;
    
    /** arrowDisIcon. */
    protected Icon arrowDisIcon = null;
    
    /** hasArrowIcon. */
    protected boolean hasArrowIcon = false;


    // information about how to draw the menu label / menu item in the
    // current state, used by paint().
    /** paintArrow. */
    private Icon paintArrow;
    
    /** size. */
    private Dimension size;

    /** accelerator string. */
    private String acceleratorText;

    /**
     * Creates the ui.
     *
     * @param c the c
     *
     * @return the component ui
     */
    public static ComponentUI createUI(PComponent c) {
        // Each item gets its own instance, because fields such as menuItem, size and
        // acceleratorText hold per-item state.
        return new MenuItemUIImpl();
    }

    /*
     * {@inheritDoc}
     * @see com.zalnoren.pgui.ui.ComponentUIImpl#installUI(com.zalnoren.pgui.PComponent)
     */
    public void installUI(PComponent c) {
        // The field is set before delegating, so it is available during the inherited install
        // steps.
        menuItem = (PMenuItem)c;
        super.installUI(c);
    }
    
    /**
     * Install listeners.
     *
     * @param b the b
     *
     * @see com.zalnoren.pgui.ui.impl.ButtonUIImpl#installListeners(com.zalnoren.pgui.AbstractButton)
     */
    protected void installListeners(AbstractButton b) {
    } 
    

    /**
     * Uninstall listeners.
     *
     * @param b the b
     *
     * @see com.zalnoren.pgui.ui.impl.ButtonUIImpl#uninstallListeners(com.zalnoren.pgui.AbstractButton)
     */
    protected void uninstallListeners(AbstractButton b) {
    }
    
    
    /**
     * Install keyboard actions.
     *
     * @param b the b
     *
     * @see com.zalnoren.pgui.ui.impl.ButtonUIImpl#installKeyboardActions(com.zalnoren.pgui.AbstractButton)
     */
    protected void installKeyboardActions(AbstractButton b) {
    }
    
    /**
     * Uninstall keyboard actions.
     *
     * @param b the b
     *
     * @see com.zalnoren.pgui.ui.impl.ButtonUIImpl#uninstallKeyboardActions(com.zalnoren.pgui.AbstractButton)
     */
    protected void uninstallKeyboardActions(AbstractButton b) {
    }
        
    /*
     * {@inheritDoc}
     * @see com.zalnoren.pgui.ui.ComponentUIImpl#uninstallUI(com.zalnoren.pgui.PComponent)
     */
    public void uninstallUI(PComponent c) {
        super.uninstallUI(c);
    }
    
    
    /**
     * Install defaults.
     *
     * @param b the b
     *
     * @see com.zalnoren.pgui.ui.impl.ButtonUIImpl#installDefaults(com.zalnoren.pgui.AbstractButton)
     */
    protected void installDefaults(AbstractButton b) {
        super.installDefaults(b);    
        PMenuItem mi = (PMenuItem)b;
        
        b.setOpaque(true);

        b.setHorizontalAlignment(2);
        
        // The gap is kept in a field because getPreferredSize also adds it as space before the
        // accelerator text.
        defaultTextIconGap = UIManager.getInt("MenuItem.defaultTextIconGap");
        b.setForeground(UIManager.getColor("MenuItem.foreground"));
        b.setBackground(UIManager.getColor("MenuItem.background"));

        b.setPressedBackground(UIManager.getColor("MenuItem.selectionBackground"));

        b.setTextIconGap(defaultTextIconGap);
        
        selectionForeground = UIManager.getColor("MenuItem.selectionForeground");
        
        b.setFont(UIManager.getFont("MenuItem.font"));
        mi.setAcceleratorFont(UIManager.getFont("MenuItem.acceleratorFont"));
        mi.setAcceleratorForeground(UIManager.getColor("MenuItem.acceleratorForeground"));
        mi.setAcceleratorSelectedForeground(UIManager.getColor("MenuItem.acceleratorSelectionForeground"));
        
        b.setFocusPainted(false);
        b.setBorder(UIManager.getBorder("MenuItem.border"));
        // The value must be a Boolean because it is unboxed here.
        b.setBorderPainted( (Boolean)UIManager.get("MenuItem.borderPainted"));
        mi.setDelimiter(UIManager.getString("MenuItem.acceleratorDelimiter"));
        mi.setMultipleDelimiter(UIManager.getString("MenuItem.acceleratorMultipleDelimiter"));

        // The arrow icons are loaded only if the item is expandable at install time. Otherwise
        // they stay null and no arrow is sized or painted.
        hasArrowIcon = mi.isMenuExpandable();
        if (hasArrowIcon) {
            arrowIcon = UIManager.getIcon("MenuItem.arrowIcon");
            arrowDisIcon = UIManager.getIcon("MenuItem.arrowDisIcon");
            arrowSelIcon = UIManager.getIcon("MenuItem.arrowSelIcon");
        }
        size = new Dimension();
    }

    /**
     * Uninstall defaults.
     *
     * @param b the b
     *
     * @see com.zalnoren.pgui.ui.impl.ButtonUIImpl#uninstallDefaults(com.zalnoren.pgui.AbstractButton)
     */
    protected void uninstallDefaults(AbstractButton b) {
        super.uninstallDefaults(b);
        // All per-item state is dropped here, so the instance holds no references to the item
        // after uninstall.
        menuItem = null;
        selectionForeground = null;
        arrowIcon = null;
        arrowSelIcon = null;
        arrowDisIcon = null;

        paintArrow = null;
        size = null;
        acceleratorText = null;
    }  

    /*
     * {@inheritDoc}
     * @see com.zalnoren.pgui.ui.impl.ButtonUIImpl#paint(java.awt.Graphics, com.zalnoren.pgui.PComponent)
     */
    public void paint(Graphics g, PComponent c) {
        super.paint(g, c);
        // draw sub menu icon - only when in popup menu
        if ((c instanceof PMenu) && (c.getParent() instanceof PPopupMenu)) {
            paintArrowIcon(g, c);
        }
    }

    /**
     * Draws the menu item's label and text.
     *
     * @param g an instance of {@link Graphics} for the locating of the menu items
     * @param c an instance of {@link PComponent} to be painted
     * @param textRect containing the bounding rectangle Rectangle
     * @param text containing the menubar item's text
     *
     * @see com.zalnoren.pgui.ui.impl.ButtonUIImpl#paintText(java.awt.Graphics, com.zalnoren.pgui.PComponent, java.awt.Rectangle,
     *      java.lang.String)
     */
    protected void paintText(Graphics g, PComponent c, Rectangle textRect, String text) {
        PMenuItem mi = (PMenuItem)c;
        Font f = g.getFont();
        Font acceleratorFont = mi.getAcceleratorFont();
        FontMetrics fm = g.getFontMetrics();
        // Without an accelerator font, the accelerator is measured with the main text metrics.
        FontMetrics afm = acceleratorFont == null ? fm : mi.getFontMetrics(acceleratorFont);
        ButtonModel model = mi.getModel();
        Insets insets = mi.getInsets();
        int mnemIndex = mi.getMnemonic(); 
        int textYPos = textRect.y + fm.getAscent();

        // The same shift applies on both axes.
        int textDx = getTextShiftOffset();
        int textDy = textDx;
        acceleratorText = getAcceleratorText(mi);
        // Accelerators are drawn only for non-empty text on items not placed directly in a menu
        // bar. Here the text must not be null.
        boolean allowAccelerator = !acceleratorText.equals("")
          && !(mi.getParent() instanceof PMenuBar);
        
        // The accelerator is right-aligned against the inner edge. Example: width 120, right inset
        // 4 and text width 30 give x 86 with a shift of 0.
        int acceleratorXPos = allowAccelerator ? mi.getWidth() - insets.right - afm.stringWidth(acceleratorText) + textDx : 0;
        int acceleratorYPos = allowAccelerator ? textYPos + textDy : 0;
        
        if (!model.isEnabled()) {
            // *** paint the text disabled      
            Color disabledForeground = mi.getBackground();
            g.setColor(disabledForeground.brighter());
            PGUIUtilities.drawString(g, text, mnemIndex, textRect.x,textYPos );
            if(allowAccelerator){
                // The font is switched only for the accelerator and restored to f straight after,
                // so the item text keeps its font.
                if(acceleratorFont != null)
                    g.setFont(acceleratorFont);
                PGUIUtilities.drawString(g, acceleratorText, 0, acceleratorXPos, acceleratorYPos);
                if(acceleratorFont != null)
                    g.setFont(f);
            }
            g.setColor(disabledForeground.darker());
            PGUIUtilities.drawString(g, text, mnemIndex, textRect.x - 1, textYPos-1);
            if(allowAccelerator){
                if(acceleratorFont != null)
                    g.setFont(acceleratorFont);
                PGUIUtilities.drawString(g, acceleratorText, 0, acceleratorXPos - 1, acceleratorYPos-1);
                if(acceleratorFont != null)
                    g.setFont(f);
            }
        } else {
            // *** paint the text normally
            boolean menuSelected = mi.isMenuSelected();
            // A selected item uses the UI's selection foreground rather than the item's own
            // foreground.
            Color foreground = menuSelected ? selectionForeground : mi.getForeground();
            Color acceleratorForeground = menuSelected ? mi.getAcceleratorSelectedForeground() : mi.getAcceleratorForeground();
            g.setColor(foreground);
            PGUIUtilities.drawString(g, text, mnemIndex,
                                     textRect.x + textDx, 
                                     textYPos + textDy);
            if(allowAccelerator){
                // The color changes only when a distinct accelerator color exists. Otherwise the
                // text color is reused.
                if(acceleratorForeground != null && acceleratorForeground != foreground)
                    g.setColor(acceleratorForeground);
                if(acceleratorFont != null)
                    g.setFont(acceleratorFont);
                PGUIUtilities.drawString(g, acceleratorText, 0, acceleratorXPos, acceleratorYPos);
                if(acceleratorFont != null)
                    g.setFont(f);
            }
        }
    } 
    

    /**
     * Draws the arrow icon (sub menu icon).
     *
     * @param g the g
     * @param c the c
     */
    protected void paintArrowIcon(Graphics g, PComponent c) {
        ButtonModel model = ((AbstractButton)c).getModel();
        PMenuItem mi = (PMenuItem)c;

        if (!model.isEnabled()) {
            paintArrow = arrowDisIcon;
        } else if (mi.isMenuSelected()) {
            paintArrow = arrowSelIcon;
        } else {
            paintArrow = arrowIcon;
        }
        if (paintArrow != null) {
            Dimension d = c.getSize();
            if(d != null){
                // The arrow is placed 2 pixels from the right edge and centered vertically, using
                // arrowIcon's size for every variant. So arrowIcon must be non-null, and the
                // variants must match it in size. Example: height 24 with an 8-pixel icon gives y
                // 8.
                int x = d.width - arrowIcon.getIconWidth() - 2;
                int y = (d.height - arrowIcon.getIconHeight()) / 2;
                paintArrow.paintIcon(c, g, x, y);
            }
        }
    }

    /**
     * getter for float text flag
     * in the MenuItemUI this property is always false
     *
     * @return false
     */
    public boolean isTextMoveable() {
        return false;
    }
    
    /*
     * {@inheritDoc}
     * @see com.zalnoren.pgui.ui.impl.ButtonUIImpl#getMinimumSize(com.zalnoren.pgui.PComponent)
     */
    public Dimension getMinimumSize(PComponent c) {
        return getPreferredSize(c);
    }
    
    /*
     * {@inheritDoc}
     * @see com.zalnoren.pgui.ui.impl.ButtonUIImpl#getPreferredSize(com.zalnoren.pgui.PComponent)
     */
    public Dimension getPreferredSize(PComponent c) {
        // The returned Dimension is the same object stored in size, and it is widened in place
        // below.
        size = super.getPreferredSize(c);
        if(size != null){
            PMenuItem mi = (PMenuItem) c;
            acceleratorText = getAcceleratorText(mi);
            boolean allowAccelerator = acceleratorText != null && !acceleratorText.equals("") &&
                            !(c.getParent() instanceof PMenuBar);
            if(allowAccelerator){
                Font acceleratorFont = mi.getAcceleratorFont();
                if(acceleratorFont == null)
                    acceleratorFont = c.getFont();
                FontMetrics afm = c.getFontMetrics(acceleratorFont);
                // The width grows by the accelerator width plus the gap. Example: 80 + 40 + 4 =
                // 124.
                size.width += PGUIUtilities.computeStringWidth(afm, acceleratorText)+defaultTextIconGap;
                // Height is compared with the font's point size, not the metrics height.
                size.height = Math.max(size.height, acceleratorFont.getSize());
            }
            // This is the same condition paint uses, so space is reserved only where an arrow is
            // drawn.
            if ((c instanceof PMenu) && (c.getParent() instanceof PPopupMenu)) {
                // we're a menu - adjust preferred width for sub menu icon
                ButtonModel model = ((AbstractButton)c).getModel();
                if(!model.isEnabled()){
                    paintArrow = arrowDisIcon;
                } else if(mi.isMenuSelected()){
                    paintArrow = arrowSelIcon;
                } else {
                    paintArrow = arrowIcon;
                }
                if(paintArrow != null){
                    // The width of the icon for the current state is added, so the size can differ
                    // between selected, disabled and normal.
                    size.width += paintArrow.getIconWidth();
                    size.height = Math.max(size.height, paintArrow.getIconHeight());
                }
            } 
        }
        return size;
    }

    /**
     * Return the accelerator text.
     *
     * @param mi the mi
     *
     * @return the accelerator text
     */
    protected String getAcceleratorText(PMenuItem mi) {
        String acceleratorText = mi.getAcceleratorText();
        return acceleratorText;
    }

}
