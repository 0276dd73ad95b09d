/*
 * Edits a font property through an embedded PFontChooserPanel and converts between Font objects
 * and the string form "name,size,style". The chooser is built lazily by the first setValue or
 * getValue. The title is read from resources when the panel is constructed.
 */
package com.zalnoren.pgui.utils.lfeditor;

import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.utils.fontchooser.PFontChooserPanel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * A panel for configuring font values in the
 * LFEditor.
 */
class PropertyFont 
    extends PPanel
{
    
    PFontChooserPanel fontPanel;
    
    private boolean initialized = false;
    
    
    public PropertyFont() {}
    

    /**
     * The initializer runs during construction, before the empty constructor body.
     */
    String title = PGUIResourceManager.getString("LFEditor.PropertyFont_propertyTitle");
    

    private void init() {
        fontPanel = new PFontChooserPanel();
        // The chooser is given a preferred size of 200 by 250 and fills its cell with a 5-pixel
        // margin.
        fontPanel.setPreferredSize(new Dimension(200, 250));
        
        
        setLayout(new GridBagLayout());
        add(fontPanel, new GridBagConstraints2(0, 0, 
                         1, 1, 0.5, 0.5, 
                         GridBagConstraints.WEST, 
                         GridBagConstraints.BOTH, 
                         new Insets(5, 5, 5, 5), 0, 0));
        
        initialized = true;
    }
    

    public String getTitle() {
        return title;
    }
    

    /**
     * An empty string selects plain 12-point Dialog. Otherwise the text is split on commas into
     * name, size and style, and anything after a third comma is dropped. An empty or non-numeric
     * size becomes 10, and style becomes 0. For example, "Serif,14,1" gives Serif, size 14, style
     * 1 (Font.BOLD); "Serif" alone gives Serif, size 10, plain.
     */
    public void setValue(String value) {
        
        if(!initialized) {
            init();
        }
        
        if(value.equals("")) {
            fontPanel.setSelectedFont(new Font("Dialog", Font.PLAIN, 12));
            return;
        }
        
        String name = "";
        String size = "";
        String style = "";
        // Counts the commas seen so far, which decides which part the next character belongs to.
        int flag = 0;
        int s, st;
        
        // value has the form "name,size,style"
        for(int i = 0; i < value.length(); i++) {
            if(value.charAt(i) != ',') {
                 if(flag == 0) {
                    name = name + value.charAt(i);
                 }
                 
                 if(flag == 1) {
                     size = size + value.charAt(i);
                 }
                 
                 if(flag == 2) {
                     style = style + value.charAt(i);
                 }
            } else {
                flag ++;
            }
        }
        
        try {
            s = new Integer(size).intValue();
        } catch(NumberFormatException e) {
            s = 10;
        }
        
        try {
            st = new Integer(style).intValue();
        } catch(NumberFormatException e) {
            st = 0;
        }
        
        fontPanel.setSelectedFont(new Font(name, st, s));
    }
    

    /**
     * Produces the same comma-separated form that setValue reads, so a bold 14-point Serif font
     * comes back as "Serif,14,1".
     */
    public String getValue() {
        if(!initialized) {
            init();
        }
        
        String result = "";
        Font font = fontPanel.getSelectedFont();
        
        result = font.getName() + "," + font.getSize() + "," + font.getStyle();
        
        return result;
    }
}
