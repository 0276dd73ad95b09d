/*
 * Draws bookmark table cells as the superclass's label, with the cell value's text and a fixed
 * bookmark icon.
 */
package com.zalnoren.gui.help.bookmark;

import com.zalnoren.gui.help.images.ImageHolder;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.table.TableCellRendererImpl;

import java.awt.Component;

public class BookMarkRenderer extends TableCellRendererImpl
{

   	/**
   	 * One icon shared by every row this renderer draws.
   	 */
   	protected Icon itemIcon = ImageHolder.bookMarkBigIcon;
   
 	public Component getTableCellRendererComponent(PTable table,
												   Object value,
												   boolean isSelected, 
												   boolean cellHasFocus,
												   int row, int column)
	{
	   	PLabel renderer = (PLabel)super.getTableCellRendererComponent(table,
																	 value,
																	 isSelected, 
																	 cellHasFocus,
																	 row, column);
		renderer.setText(value.toString());
     	renderer.setIcon(itemIcon);

     	return renderer;
 	}
}
