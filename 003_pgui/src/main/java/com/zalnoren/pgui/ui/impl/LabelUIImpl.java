/*
 * Lays out and paints a PLabel's icon and text, and works out its sizes. createUI hands the same
 * static instance to every label, so the font-metrics cache fields are shared by all labels that
 * use this delegate. getPreferredSize, paint and getIconRect each take scratch rectangles from
 * PGUIUtilities.getRectangle and fill them through labelLayout. They read the icon and text
 * positions out of those rectangles, then pass all three to Recycler.recycle before returning.
 * installUI runs the superclass install first and then applies the UIManager "Label.*" defaults.
 */
package com.zalnoren.pgui.ui.impl;

import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.Recycler;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.ui.ComponentUI;
import com.zalnoren.pgui.ui.ComponentUIImpl;
import com.zalnoren.pgui.ui.LabelUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Class LabelUIImpl.
 */
public class LabelUIImpl extends ComponentUIImpl implements LabelUI {

    /** labelUI. */
    protected static LabelUIImpl labelUI = new LabelUIImpl();
    
    /** cachedMetrics. */
    private FontMetrics cachedMetrics;
    
    /** cachedFont. */
    private Font cachedFont;
    
    /**
     * Creates the ui.
     *
     * @param c the c
     *
     * @return the component ui
     */
    public static ComponentUI createUI(PComponent c) {
        // No per-label instance is created, so cachedFont and cachedMetrics reflect whichever
        // label was last measured with a new font.
        return labelUI;
    }
    
    /**
     * Label layout.
     *
     * @param label the label
     * @param icon the icon
     * @param text the text
     * @param fm the fm
     * @param viewR the view r
     * @param iconR the icon r
     * @param textR the text r
     *
     * @return the string
     */
    protected String labelLayout(PLabel label, Icon icon, String text, FontMetrics fm,
                                 Rectangle viewR, Rectangle iconR, Rectangle textR) {
        // The call fills iconR and textR in place from viewR, the alignments, text positions, line
        // interleave and icon-text gap. It returns the text to draw, which callers such as paint
        // use instead of the raw text.
        String result = PGUIUtilities
            .layoutCompoundLabel(fm, text, icon,
                                 label.getVerticalAlignment(),
                                 label.getHorizontalAlignment(),
                                 label.getVerticalTextPosition(), 
                                 label.getHorizontalTextPosition(),
                                 label.getLineInterleave(),
                                 viewR, iconR, textR,
                                 label.getIconTextGap() );
        // Callers that only need the rectangles, like getPreferredSize and getIconRect, ignore
        // this returned string.
        return result;
    }
    
    /**
     * Overridden to call getPreferredSize.
     *
     * @param p the p
     *
     * @return the maximum size
     *
     * @see com.zalnoren.pgui.ui.ComponentUIImpl#getMaximumSize(com.zalnoren.pgui.PComponent)
     */
    public Dimension getMaximumSize(PComponent p) {
        // The maximum equals the preferred size, so layouts that respect it never stretch a label
        // beyond its content plus insets.
        return getPreferredSize(p);
    }
    
    /**
     * Overridden to call labelLayout.
     *
     * @param p the p
     *
     * @return the preferred size
     *
     * @see com.zalnoren.pgui.ui.ComponentUIImpl#getPreferredSize(com.zalnoren.pgui.PComponent)
     */
    public Dimension getPreferredSize(PComponent p) {
        
        PLabel label = (PLabel)p;
        String text = label.getText();
        Icon icon = label.getIcon();
        Insets insets = label.getInsets();
        Font font = label.getFont();
        
        // dx and dy are the total horizontal and vertical insets, which are added to every result
        // below.
        int dx = insets.left + insets.right;
        int dy = insets.top + insets.bottom;
        
        // Without an icon, a missing text or a missing font leaves nothing measurable, so the size
        // is just the insets. For example, insets of 2 on each side give 4x4.
        if ((icon == null) &&
            ((text == null) ||
             ((text != null) && (font == null)))) {
        
            return new Dimension(dx, dy);
        }
        else if (((text == null) ||
                  ((icon != null) && (font == null)))) {
            // The icon is non-null here, because the first branch already took every null-icon
            // case that reaches this test. With insets of 2 and a 16x16 icon, the result is 20x20.
            return new Dimension(icon.getIconWidth() + dx, icon.getIconHeight() + dy);
        }
        else  {
            Rectangle iconR = PGUIUtilities.getRectangle(0, 0, 0, 0);
            Rectangle textR = PGUIUtilities.getRectangle(0, 0, 0, 0);
            Rectangle viewR = PGUIUtilities.getRectangle(dx, dy, 0, 0);
            
            FontMetrics fm;
            // The cache test compares Font references, not equality. A distinct but equal Font
            // instance therefore fetches metrics again and replaces the cache.
            if (cachedFont != font) {
                cachedFont = font;
                fm = label.getFontMetrics(font);
                cachedMetrics = fm;
            } else {
                // Get the fm from cachedMetrics
                fm = cachedMetrics;
            }
            
            // Wrapping uses the label's current full width, so the preferred height depends on the
            // width the label already has.
            if (label.isWordwrap()) {
                text = label.getWordwrapedString(text, fm, label.getWidth());
            }
            labelLayout(label, icon, text, fm, viewR, iconR, textR);
            
            /* The size is the bounding rectangle of textR and iconR,
            * independent of where the text and icon are placed.
            */
            int x = Math.min(iconR.x, textR.x);
            // The union of the icon and text rectangles gives the content extent. For example,
            // iconR (0,0,16,16) and textR (20,2,40,12) give x=0, xx=60, y=0, yy=16, which is 60x16
            // before the insets are added.
            int xx = Math.max(iconR.x + iconR.width, textR.x + textR.width);
            int y = Math.min(iconR.y, textR.y);
            int yy = Math.max(iconR.y + iconR.height, textR.y + textR.height);
            
            Dimension rv = new Dimension(xx - x, yy - y);
            rv.width += dx;
            rv.height += dy;
            
            // The rectangles come from getRectangle, so they are handed back only after their
            // values have been copied into rv.
            Recycler.recycle(iconR);
            Recycler.recycle(textR);
            Recycler.recycle(viewR);
            return rv;
        }
    }
    
    /**
     * Overridden to call getPreferredSize.
     *
     * @param p the p
     *
     * @return the minimum size
     *
     * @see com.zalnoren.pgui.ui.ComponentUIImpl#getMinimumSize(com.zalnoren.pgui.PComponent)
     */
    public Dimension getMinimumSize(PComponent p) {
        // The minimum equals the preferred size, so a layout that honours it will not shrink the
        // label below its content.
        return getPreferredSize(p);
    }
    
    /**
     * Install defaults.
     *
     * @param l the l
     *
     */
    protected void installDefaults(PLabel l) {
        // When the flag is false, defaults are skipped for this one install and the flag is set
        // back to true, so the next install applies them. Labels start non-opaque.
        if (l.isDefaultSetNeeded()) {
            l.setBackground(UIManager.getColor("Label.background"));
            l.setForeground(UIManager.getColor("Label.foreground"));
            l.setFont(UIManager.getFont("Label.font"));
            l.setOpaque(false);
            l.setShadowColor(UIManager.getColor("Label.shadowColor"));
        } else {
            l.setDefaultSetNeeded(true);
        }
    }
    
    /**
     * Installs the label UI.
     *
     * @param c the c
     *
     * @see com.zalnoren.pgui.ui.ComponentUIImpl#installUI(com.zalnoren.pgui.PComponent)
     */
    public void installUI(PComponent c) {
        // The superclass install runs before the label defaults, so those defaults overwrite any
        // colour or font it sets.
        super.installUI(c);
        installDefaults((PLabel)c);
    }
    
    /**
     * Paints the label.
     *
     * @param g the g
     * @param c the c
     *
     * @see com.zalnoren.pgui.ui.ComponentUI#paint(Graphics, PComponent)
     */
    public void paint(Graphics g, PComponent c) {
        PLabel label = (PLabel)c;
        String text = label.getText();
        // A disabled label draws its disabled icon, so a null disabled icon with null text paints
        // nothing.
        Icon icon = (label.isEnabled()) ? label.getIcon() : label.getDisabledIcon();
        
        if ((icon == null) && (text == null)) {
            return;
        }
        
        // Text is measured with the Graphics object's current font, not with the label's cached
        // metrics.
        FontMetrics fm = g.getFontMetrics();
        Insets insets = c.getInsets();
        
        // The client area is the size minus the insets, and it becomes viewR below, so layout
        // happens inside the border.
        int labelWidth = label.getWidth() - (insets.left + insets.right);
        int labelHeight = c.getHeight() - (insets.top + insets.bottom);
        if (label.isWordwrap()) {
            text = label.getWordwrapedString(text, fm, labelWidth);
        }
        Rectangle iconR = PGUIUtilities.getRectangle(0, 0, 0, 0);
        Rectangle textR = PGUIUtilities.getRectangle(0, 0, 0, 0);
        Rectangle viewR = PGUIUtilities.getRectangle(insets.left, insets.top, labelWidth, labelHeight);
        
        // Drawing uses the string labelLayout returns, which may differ from the full text.
        String clippedText = labelLayout(label, icon, text, fm, viewR, iconR, textR);
        
        // Multi-line text goes through drawMultilineString with the justification and line
        // interleave, while single-line text goes through drawString.
        boolean multiline = PGUIUtilities.isMultilineString(clippedText);
        
        if (icon != null) {
            // The icon is painted before the text, so overlapping text is drawn over it.
            icon.paintIcon(c, g, iconR.x, iconR.y);
        }
        
        if (text != null) {
            if (label.isEnabled()) {
                
                // The shadow is drawn first, offset by the shadow direction, and the foreground
                // text is then drawn on top at the unshifted position.
                if (label.isShadowed()) {
                    int ox = label.getShadowDirX();
                    int oy = label.getShadowDirY();
                    g.setColor(label.getShadowColor());
                    
                    if (multiline) {
                        PGUIUtilities.drawMultilineString(g, clippedText, textR.x + ox,
                                                          textR.y + fm.getAscent() + oy, textR.width,
                                                          label.getJustification(),
                                                          label.getLineInterleave(),
                                                          (char)label.getMnemonic());
                    } else {
                        // drawString takes a baseline, hence textR.y plus the ascent in every text
                        // call.
                        PGUIUtilities.drawString(g, clippedText, label.getMnemonic(),
                                                 textR.x + ox, textR.y + fm.getAscent() + oy);
                    }
                }
                g.setColor(label.getForeground());
                
                if (multiline) {
                    
                    PGUIUtilities.drawMultilineString(g, clippedText, textR.x, textR.y + fm.getAscent(),
                                                      textR.width,
                                                      label.getJustification(),
                                                      label.getLineInterleave(),
                                                      (char)label.getMnemonic());
                    
                } else {
                    PGUIUtilities.drawString(g, clippedText, label.getMnemonic(),
                                             textR.x, textR.y + fm.getAscent());
                }
            } else {
                // Disabled text is embossed from the background colour. A brighter copy is offset
                // by one pixel right and down, and a darker copy is drawn at the normal position.
                Color background = label.getBackground(); 
                g.setColor(background.brighter());
                
                if (multiline) {
                    PGUIUtilities.drawMultilineString(g, clippedText, textR.x + 1,
                                                      textR.y + fm.getAscent() + 1, textR.width,
                                                      label.getJustification(),
                                                      label.getLineInterleave(),
                                                      (char)label.getMnemonic());
                    g.setColor(background.darker());
                    PGUIUtilities.drawMultilineString(g, clippedText, textR.x, textR.y + fm.getAscent(),
                                                      textR.width,
                                                      label.getJustification(),
                                                      label.getLineInterleave(),
                                                      (char)label.getMnemonic());
                } else {
                    g.setColor(background.brighter());
                    // The single-line disabled path passes 0 as the mnemonic, while the multi-line
                    // path still passes the label's mnemonic.
                    PGUIUtilities.drawString(g, clippedText, 0,
                                             textR.x + 1, textR.y + fm.getAscent() + 1);
                    g.setColor(background.darker());
                    PGUIUtilities.drawString(g, clippedText, 0,
                                             textR.x, textR.y + fm.getAscent());
                }
            }
        }
        
        // All three scratch rectangles are handed back on every path that gets past the early
        // return.
        Recycler.recycle(iconR);
        Recycler.recycle(textR);
        Recycler.recycle(viewR);
    }
    
    /**
     * Gets the icon rect.
     *
     * @param c the c
     *
     * @return the icon rect
     */
    public Rectangle getIconRect (PComponent c) {
        PLabel label = (PLabel)c;
        // The enabled icon is used even when the label is disabled, unlike paint, so the result
        // can differ from what is drawn.
        Icon icon = label.getIcon();
        String text = label.getText();
        FontMetrics fm = label.getFontMetrics(label.getFont());
        Rectangle iconR = PGUIUtilities.getRectangle(0, 0, 0, 0);
        Rectangle textR = PGUIUtilities.getRectangle(0, 0, 0, 0);
        Insets insets = label.getInsets();
        
        int dx = insets.left + insets.right;
        int dy = insets.top + insets.bottom;
        // viewR covers the whole client area inside the insets, as in paint, so the icon position
        // matches the painted layout.
        Rectangle viewR = PGUIUtilities.getRectangle(insets.left, insets.top, 
                c.getWidth() - dx, c.getHeight() - dy);
        
        labelLayout(label, icon, text, fm, viewR, iconR, textR);
        
        // The result is copied into a separate rectangle because iconR is passed to
        // Recycler.recycle before the method returns.
        Rectangle result = PGUIUtilities.getRectangle(iconR.x,iconR.y, iconR.width, iconR.height);
        
        Recycler.recycle(iconR);
        Recycler.recycle(textR);
        Recycler.recycle(viewR);
        
        return result;
    }
    
    /**
     * Uninstalls the UI.
     *
     * @param c the c
     *
     * @see com.zalnoren.pgui.ui.ComponentUIImpl#uninstallUI(com.zalnoren.pgui.PComponent)
     */
    public void uninstallUI(PComponent c) {
        super.uninstallUI(c);
    }
}
