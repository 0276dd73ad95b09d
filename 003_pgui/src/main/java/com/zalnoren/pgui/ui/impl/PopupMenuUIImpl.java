package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPopupMenu;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.layout.PopupMenuLayout;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;
import com.zalnoren.pgui.ui.PopupMenuUI;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * <code>PopupMenuUI</code> default implementation.
 *
 */
public class PopupMenuUIImpl extends ComponentUIImpl implements PopupMenuUI {
    
    /**
     * Reference to the <code>PPopupMenu</code> that this UI delegate is responsible for.
     */
    protected PPopupMenu popupMenu = null;
    
    /**
     * Label for the empty <code>PPopupMenu</code> case.
     */
    protected static PLabel label;
    
    /**
     * Stores the clipping region.
     */
    protected static Rectangle clippingRect;
    
    /**
     * Creates an empty constructor, so a <code>PopupMenuUI</code> instance can be created.
     */
    public PopupMenuUIImpl() {}
    
    /**
     * Creates a <code>PopupMenuUI</code> for the specified component.
     *
     * @param c The <code>PComponent</code> object for which the component delegate will be created.
     *
     * @return <code>PopupMenuUI</code> instance which is responsible for painting the given <code>PComponent</code>.
     */
    public static ComponentUI createUI(final PComponent c) {
        // A new delegate is made for every call, so each popup menu has its own popupMenu
        // reference, while label and clippingRect stay shared.
        return new PopupMenuUIImpl();
    }
    
    /**
     * Gets the maximum size that the <code>PPopupMenu</code> can
     * be.
     *
     * @param c The <code>PComponent</code> object for which the <code>PopupMenuUI</code> delegate is used.
     * @return The maximum size of the <code>PPopupMenu</code>.
     */
    public Dimension getMaximumSize(final PComponent c) {
        // Maximum, minimum and preferred size are the same value, so the result is null whenever
        // any item is visible.
        return getPreferredSize(c);
    }
    
    /**
     * Gets the minimum size of the <code>PPopupMenu</code>.
     *
     * @param c The <code>PComponent</code> object for which the <code>PopupMenuUI</code> delegate is used.
     * @return The minimum size of the <code>PPopupMenu</code>.
     */
    public Dimension getMinimumSize(final PComponent c) {
        return getPreferredSize(c);
    }
    
    
    /**
     * Gets the preferred size of the <code>PPopupMenu</code>.
     *
     * @param c The <code>PComponent</code> object for which the <code>PopupMenuUI</code> delegate is used.
     *
     * @return The preferred size of the empty-menu label plus insets when no item is visible, otherwise <code>null</code>.
     */
    public Dimension getPreferredSize(final PComponent c) {
        // With no items at all the tree lock is never taken. Otherwise the count is read again
        // under the lock, because it may have changed since this first read.
        boolean allInvisible = popupMenu.getItemCount() == 0;
        
        if (!allInvisible) {
            synchronized(popupMenu.getTreeLock()) {
                int itemCount = popupMenu.getItemCount();
                allInvisible = true;
                for (int i = 0; i < itemCount; i++) {
                    if (popupMenu.getItem(i).isVisible()) {
                        allInvisible = false;
                        break;
                    }
                }
            }
        }
        
        // Worked example: a label preferring 60x16 inside insets of 2 on every side gives 64x20.
        if (allInvisible) {
            final Dimension labelSize = label.getPreferredSize();
            final Insets padding = c.getInsets();
            labelSize.width += padding.left + padding.right;
            labelSize.height += padding.top + padding.bottom;
            return labelSize;
        }
        // Returns null when at least one item is visible, so callers must handle a null size.
        return null;
    }

    /**
     * Installs the default values from <code>UIManager</code> to the
     * <code>PPopupMenu</code> such as the layout, background, foreground,
     * border, font and background image.
     *
     * @param c The popup menu.
     */
    public void installDefaults(PComponent c) {
        // An existing layout, border or background image is kept. Font, foreground and background
        // are always overwritten from UIManager.
        if (popupMenu.getLayout() == null) {
            popupMenu.setLayout(new PopupMenuLayout(0));
        }
        popupMenu.setOpaque(true);
        // Set the default border only if none is set.
        if (popupMenu.getBorder() == null) {
            popupMenu.setBorder(UIManager.getBorder("PopupMenu.border"));
        }
        popupMenu.setFont(UIManager.getFont("PopupMenu.font"));
        popupMenu.setForeground(UIManager.getColor("PopupMenu.foreground"));
        popupMenu.setBackground(UIManager.getColor("PopupMenu.background"));
        
        // The label and clip rectangle are static, so they are created by the first install and
        // then shared by every popup menu using this class.
        if (label == null) {
            label = new PLabel(PGUIResourceManager.getString("PopupMenuUIImpl.emptyLabel"));
        }
        if (clippingRect == null) {
            clippingRect = PGUIUtilities.getRectangle(0, 0, 0, 0);
        }
        
        // The draw style is only looked up when UIManager supplies an image.
        if(c.getBackgroundImage() == null){
            Image backgroundImage = (Image) UIManager.get("PopupMenu.backgroundImage");
            if(backgroundImage != null){
                c.setBackgroundImage(backgroundImage);
                final String drawingStyleName = (String) UIManager.get("PopupMenu.backgroundImageStyle");
                c.setBackgroundImageDrawStyle(PComponent.getImageDrawingStyle(drawingStyleName));
            }
        }
    }
    
    /**
     * Installs the keyboard actions for this <code>PopupMenu</code> relevant to menus.
     *
     * @param c the <code>PComponent</code> object to install keyboard actions for.
     */
    protected void installKeyboardActions(final PComponent c){
        
    }
    
    /**
     * Installs listeners for this <code>PopupMenu<code>.
     *
     * @param c the <code>PComponent</code> object to install listeners for.
     */
    protected void installListeners(final PComponent c){
        
    }
    
    /**
     * Attaches this delegate to the <code>PComponent</code>.
     *
     * @param c The <code>PComponent</code> object for which <code>PopupMenuUI</code> delegate will be installed.
     */
    public void installUI(final PComponent c) {
        // Must come first: installDefaults, getPreferredSize and paint read the popupMenu field,
        // not their parameter.
        popupMenu = (PPopupMenu) c;
        installDefaults(c);
        installListeners(c);
        installKeyboardActions(c);
    }
    
    /**
     * Paints this <code>PComponent</code> object.
     *
     * @param g a <code>Graphics</code> object to paint with.
     * @param c The <code>PComponent</code> object for which <code>PopupMenuUI</code> delegate will be installed.
     */
    public void paint(Graphics g, final PComponent c){
        super.paint(g, c);
        
        // Same visibility test as getPreferredSize. The empty-menu label is painted only when no
        // item is visible.
        boolean allInvisible = popupMenu.getItemCount() == 0;
        
        if (!allInvisible) {
            synchronized(popupMenu.getTreeLock()) {
                int itemCount = popupMenu.getItemCount();
                allInvisible = true;
                for (int i = 0; i < itemCount; i++) {
                    if (popupMenu.getItem(i).isVisible()) {
                        allInvisible = false;
                        break;
                    }
                }
            }
        }
        
        if (allInvisible) {
            
            final Insets padding = c.getInsets();
            
            // Saves the caller's clip into the shared rectangle so it can be restored after
            // painting the label.
            clippingRect.setBounds(g.getClipBounds());
            
            // Keeps the label inside the insets so it cannot paint over the border.
            g.clipRect(padding.left, padding.top, c.getWidth() - padding.left - padding.right,
                    c.getHeight() - padding.top - padding.bottom);
            
            // The label paints from its own origin, so the graphics origin is moved to the inner
            // corner and moved back after painting.
            g.translate(padding.left, padding.top);
            label.setEnabled(false);
            label.setSize(label.getPreferredSize());
            label.paint(g);
            g.translate(-padding.left,-padding.top);
            // Restores the clip saved above, leaving the Graphics as the caller passed it.
            g.setClip(clippingRect);
        }
    }
    
    /**
     * Uninstalls the defaults specified by UIManager.
     *
     * @param c The <code>PComponent</code> object for which the component delegate will be uninstalled.
     */
    protected void uninstallDefaults(final PComponent c){
        // Clears the border and background image whether they came from UIManager or from the
        // application.
        popupMenu.setBorder(null);
        c.setBackgroundImage(null);
    }
    
    /**
     * Uninstalls the keyboard actions from this <code>PopupMenuUI</code> delegate.
     *
     * @param c The <code>PComponent</code> for which the <code>PopupMenuUI</code> delegate will be uninstalled.
     */
    protected void uninstallKeyboardActions(final PComponent c){
        
    }
    
    /**
     * Uninstalls the listeners installed for this <code>PopupMenuUI</code> delegate.
     *
     * @param c The <code>PComponent</code> for which the <code>PopupMenuUI</code> delegate will be uninstalled.
     */
    protected void uninstallListeners(final PComponent c){
        
    }    
    
    /**
     * Uninstalls the <code>PComponent</code> delegate.
     *
     * @param c The <code>PComponent</code> for which the component delegate will be uninstalled.
     */
    public void uninstallUI(PComponent c) {
        uninstallDefaults(c);
        uninstallListeners(c);
        uninstallKeyboardActions(c);
        // Cleared last because the uninstall steps above read popupMenu. After this, paint and
        // getPreferredSize need a new installUI.
        popupMenu = null;
    }
    
    
    
}
