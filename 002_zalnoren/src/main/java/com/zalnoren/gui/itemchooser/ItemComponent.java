/*
 * Read-only description of one choosable item: its name, its details text and up to three icons
 * the views draw.
 */
package com.zalnoren.gui.itemchooser;

import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.ImageIcon;

public interface ItemComponent {
    
    public String getName();
    public String getDetails();
    public ImageIcon getIcon();
    
    public Icon getLargeIcon();
    public Icon getSmallIcon();

}
