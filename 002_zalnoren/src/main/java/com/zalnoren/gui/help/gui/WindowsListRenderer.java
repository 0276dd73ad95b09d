/*
 * Renders each database row with its DBItem text and a node icon, then paints that icon image
 * again at 16 by 16 pixels near the top-left corner after normal painting.
 */
package com.zalnoren.gui.help.gui;

import com.zalnoren.gui.help.DBItem;
import com.zalnoren.gui.help.images.ImageHolder;
import com.zalnoren.pgui.ImageIcon;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.list.ListCellRendererImpl;

import java.awt.Component;
import java.awt.Graphics;

public class WindowsListRenderer extends ListCellRendererImpl {
    private ImageIcon icon;

    public Component getListCellRendererComponent(PList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // Every row value must be a DBItem; any other object throws ClassCastException here.
        String fileName = ((DBItem)value).toString();
        setText(fileName);
        setIcon(ImageHolder.nodeIcon);

        // Kept in a field because paint runs after this method returns and needs the same image.
        icon = (ImageIcon)ImageHolder.nodeIcon;

        return this;
    }

    public void paint(Graphics g) {
        super.paint(g);
        g.drawImage(icon.getImage(), 1, 1, 16, 16, this);
    }
} // end of WindowsListRenderer class
