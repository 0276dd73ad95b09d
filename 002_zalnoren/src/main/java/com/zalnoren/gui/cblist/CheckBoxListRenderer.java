/*
 * List cell renderer that reuses one check-box component for every row. Each call copies the row's
 * text and check state into it, colours the text from the list's selection or normal colours,
 * picks a border by focus and returns itself.
 */
package com.zalnoren.gui.cblist;

import com.zalnoren.gui.CSelectableCellComponent;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.list.ListCellRenderer;

import java.awt.Component;

/**
 * A cell renderer for <code>CCheckBoxList</code> that uses a check box
 * to draw each row.
 */
public class CheckBoxListRenderer extends CSelectableCellComponent implements ListCellRenderer {
	protected Border noFocusBorder;
	protected Border focusBorder;
	
	public void updateUI(){
        super.updateUI();
        // Borders are read again from UIManager on each updateUI, so they follow a change of look
        // and feel.
        noFocusBorder = UIManager.getBorder("List.cellBorder");
        focusBorder = UIManager.getBorder("List.focusCellHighlightBorder");
    }
	
	public Component getListCellRendererComponent(PList list, Object value, int index,boolean isSelected, boolean cellHasFocus) {
		CheckBoxData data = (CheckBoxData)value;
		setText(data.getText());
		setSelected(data.isSelected());
		
		if (isSelected) {
			setTextOpaque(true);
			setTextForeground(list.getSelectionForeground());
			setTextBackground(list.getSelectionBackground());
		} else {
			setTextOpaque(false);
			setTextForeground(list.getForeground());
			setTextBackground(list.getBackground());
		}
		setBorder(cellHasFocus ? focusBorder : noFocusBorder);
	return this;
	}
}
