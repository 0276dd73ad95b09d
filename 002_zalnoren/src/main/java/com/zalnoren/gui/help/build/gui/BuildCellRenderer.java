/*
 * Renders each list row with a yes or no icon taken from the directory panel's selection flags,
 * then copies the list's text, font and enabled state.
 */
package com.zalnoren.gui.help.build.gui;

import com.zalnoren.gui.help.images.ImageHolder;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.list.ListCellRenderer;
import com.zalnoren.pgui.list.ListCellRendererImpl;

import java.awt.Component;

public class BuildCellRenderer extends ListCellRendererImpl implements ListCellRenderer{
	
	private Icon defaultIcon;
	private Icon selectedIcon;
	private DocDirectoryWizardPanel docPanel;
	
	
	public BuildCellRenderer(DocDirectoryWizardPanel docPanel) {
		super();
		new PCheckBox();
		defaultIcon = ImageHolder.noIcon;
		selectedIcon = ImageHolder.yesIcon;
		this.docPanel = docPanel;
	}

	public Component getListCellRendererComponent(PList list,
										Object value,
										int index,
										boolean isSelected,
										boolean cellHasFocus) {
		
		PLabel cellLabel = (PLabel)super.getListCellRendererComponent(list, value, index,
				isSelected, cellHasFocus);
		// With no selections every row gets the selected icon.
		if(docPanel.getSelections() != null && docPanel.getSelections().size() > 0){
			try{
				boolean selected = ((Boolean)docPanel.getSelections().elementAt(index)).booleanValue();
				// Row 0 is always shown as selected, whatever its flag.
				if(index == 0){
					selected = true;
				}
				if(selected){
					cellLabel.setIcon(selectedIcon);
				}
				else{
					cellLabel.setIcon(defaultIcon);
				}
			}
			catch(Exception ex){
				cellLabel.setIcon(selectedIcon);
			}
		}
		else{
			cellLabel.setIcon(selectedIcon);		
		}
		// The text comes from value.toString(), replacing any text the base renderer set.
		String s = value.toString();
		cellLabel.setText(s);
		cellLabel.setEnabled(list.isEnabled());
		cellLabel.setFont(list.getFont());
		cellLabel.validate();
		cellLabel.revalidate();
		return cellLabel;
	}
}
