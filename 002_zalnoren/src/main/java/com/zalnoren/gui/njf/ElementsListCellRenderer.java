/*
 * Chooses a font style and an access icon for each list row by searching the value's toString()
 * for modifier words surrounded by spaces. A null value keeps whatever the base renderer already
 * set.
 */
package com.zalnoren.gui.njf;

import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.list.ListCellRendererImpl;

import java.awt.Component;
import java.awt.Font;

public class ElementsListCellRenderer extends ListCellRendererImpl {
	
	/**
	 * The surrounding spaces make only whole words match, so a keyword at the very start of the
	 * text, with no space before it, is not found.
	 */
	private final static String STATIC = " static ";
	
	private final static String ABSTRACT = " abstract ";
	
	private final static String PUBLIC = " public ";	
	
	private final static String PROTECTED = " protected ";
	
	private final static String PRIVATE = " private ";
		
	private Icon publicIcon;
	
	private Icon protectedIcon;
	
	private Icon privateIcon;
	
	private Icon defaultIcon;
	
	public ElementsListCellRenderer(
			Icon publicIcon, Icon protectedIcon, 
			Icon privateIcon, Icon defaultIcon) {		
		this.publicIcon = publicIcon;
		this.protectedIcon = protectedIcon;
		this.privateIcon = privateIcon;
		this.defaultIcon = defaultIcon;
	}

	public Component getListCellRendererComponent(
			PList list, Object cellValue, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, cellValue, index, isSelected, cellHasFocus);
		if (cellValue == null) {
			return this;
		}
		String str = cellValue.toString();
		Font font = getFont();
		if (str.indexOf(STATIC) != -1) {
			setFont(new Font(font.getName(), Font.BOLD,
					font.getSize()));
		}
		// This style is built from the font read before the static check, so text containing both
		// words ends up italic, not bold italic.
		if (str.indexOf(ABSTRACT) != -1) {
			setFont(new Font(font.getName(),
					Font.ITALIC, font.getSize()));
		}
		// Tested in order: the first access word found wins, and text with none of them gets
		// defaultIcon.
		if (str.indexOf(PUBLIC) != -1) {
			setIcon(publicIcon);
		} else if (str.indexOf(PROTECTED) != -1) {
			setIcon(protectedIcon);
		} else if (str.indexOf(PRIVATE) != -1) {
			setIcon(privateIcon);
		} else {
			setIcon(defaultIcon);
		}
		return this;
	}
}
