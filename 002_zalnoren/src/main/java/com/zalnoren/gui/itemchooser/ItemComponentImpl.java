/*
 * Holds an item's name, details and icons in private fields with no setters. Both shorter
 * constructors delegate to the five-argument one and leave null the icons they don't take.
 */
package com.zalnoren.gui.itemchooser;

import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.ImageIcon;

public class ItemComponentImpl implements ItemComponent {
    
    private Icon smallIcon;
    private Icon lagreIcon;
    private ImageIcon icon;
    private String name;
    private String description;
        
    public ItemComponentImpl(String name, String description, 
                             ImageIcon icon, Icon small, Icon large) {
        this.name = name;
        this.description = description;
        this.icon = icon;

        // lagreIcon is what getLargeIcon returns.
        lagreIcon = large;
        smallIcon = small;
    }

    public ItemComponentImpl(String name, String description, ImageIcon icon) {

        // With no small or large icon, LargeIconPanel draws this item from getIcon.
        this(name, description, icon, null, null);
    }
    
    public ItemComponentImpl(String name, String description, 
                             Icon small, Icon large) {
        // icon stays null here, so LargeIconPanel falls back to getLargeIcon for this item.
        this(name, description, null, small, large);
    }

    public String getName() {
        return name;
    }

    public String getDetails() {
        return description;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public Icon getLargeIcon() {
        return lagreIcon;
    }
    
    public Icon getSmallIcon() {
        return smallIcon;
    }
    
}
