package com.zalnoren.gui.cblist;

/**
 * An interface describing the data model for a check box. A <code>CheckBoxData</code>
 * can be used as data model for checkboxes.
 * 
 * Items placed in a CCheckBoxList must implement this interface.
 */
public interface CheckBoxData {
	/**
	 * Gets the check selection.
	 */
	public boolean isSelected();
	/**
	 * Gets the string content of the check box's label.
	 */
	public String getText();
	/**
	 * Sets the string content of the check box's label.
	 */
	public void setText(String label);
	/**
	 * Sets the check selection that isSelected reports and that renderers draw.
	 */
	public void setSelected(boolean selected);	
}
