package com.zalnoren.gui.cblist;

import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.UIManager;

import java.awt.Component;

/**
 * A cell renderer for <code>CCheckBoxList</code> that uses a check box
 * to draw each row. This class draws unselected dependent items in a darker
 * selection colour.
 * 
 */
public class CheckBoxListRenderer2 extends CheckBoxListRenderer {
	private boolean depEnabled = true;
	public void setDependencyEnabled(boolean value) {
		this.depEnabled = value;
	}
	/**
	 * The value must be a CheckBoxDataImpl2, or the cast fails.
	 */
	public Component getListCellRendererComponent(PList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		CheckBoxDataImpl2 data = (CheckBoxDataImpl2)value;
		Component result = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		
		if(data.isDependent()) {
			// Only unselected rows are recoloured, and only while dependency colouring is enabled.
			// Selected rows keep the selection colours set by the superclass.
			if(!isSelected && depEnabled) {
				result.setForeground(UIManager.getColor("Defaults.selectionBackgroundColor").darker());
			}
		}
		return result;
	}
}
