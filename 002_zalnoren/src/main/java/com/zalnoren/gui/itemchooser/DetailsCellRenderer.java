/*
 * Draws an ItemComponent list row as its name plus an icon. Items without a full icon show their
 * small icon; items with one show a placeholder, and paint draws the full image scaled to 16 by 16
 * at the top-left.
 */
package com.zalnoren.gui.itemchooser;

import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.ImageIcon;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.list.ListCellRendererImpl;

import java.awt.Component;
import java.awt.Graphics;

public class DetailsCellRenderer extends ListCellRendererImpl{
	/**
	 * Set for each cell in getListCellRendererComponent and read later by paint.
	 */
	private Icon icon;

	public Component getListCellRendererComponent(PList list, 
												Object value, int index, boolean isSelected, boolean hasFocus){
		
		super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);

		ItemComponent item = (ItemComponent)value;

		icon = item.getIcon();		
		setIcon((icon != null) ? ImageHolder.emptyIcon : item.getSmallIcon());
		setText(item.getName());

		return this;
	}

	public void paint(Graphics g){
		super.paint(g);

		if (icon != null){
			g.drawImage(((ImageIcon)icon).getImage(), 0, 0, 16, 16, this);
		}
	}
}
