package com.zalnoren.gui.cblist;

import com.zalnoren.gui.CCheckBoxList;
import com.zalnoren.pgui.CellEditorImpl;

/**
 * TextField performing a value to an object type of <code>CheckBoxDataImpl</code>. This 
 * TextField can be used as editor for editing {@link com.zalnoren.gui.CCheckBoxList}.
 */
public class CheckBoxEditorImpl extends CellEditorImpl{
	private CCheckBoxList cblist = null;
	
	public void setCheckBoxList(CCheckBoxList cblist) {
		this.cblist = cblist;
	}
	
	public CCheckBoxList getCheckBoxList() {
		return cblist;
	}
	
	/**
	 * Builds a new item from the edited text and copies the selection state of the list's
	 * lead-selected row. This needs setCheckBoxList first and a lead selection.
	 */
	public Object getValue() {
		return new CheckBoxDataImpl(super.getText(), 
		((CheckBoxData)cblist.getModel().elementAt(cblist.getLeadSelectionIndex())).isSelected()
		);
	  	
	}
	
	/**
	 * A CheckBoxData is edited through its label, and any other value through its toString. A null
	 * value is not a CheckBoxData, so it lands in the else branch and edits as an empty string.
	 */
	public void setValue(Object value)  {
		if (value instanceof CheckBoxData) {
		    String text = "";		
		    if(value != null)
		      text = ((CheckBoxData) value).getText();
		  super.setValue(text);
	}else {
	  	String text = "";
	 	if(value != null)
			text=value.toString();
			super.setValue(text);
		}	
	}
}
