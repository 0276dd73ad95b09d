package com.zalnoren.gui.cblist;

/**
 * A implementation of the <code>CheckBoxData</code> interface. A <code>CheckBoxDataImpl</code>
 * can be used as data model for the CCheckBoxList.
 * It can be used placed in a CCheckBoxList as an item.
 */
public class CheckBoxDataImpl implements CheckBoxData {
	private String txt;
	/**
	 * Selection state. It has no part in equals.
	 */
	private boolean isSelected;

	/**
	 * Contructs a <code>CheckBoxDataImpl</code> object with a
	 * specified text and a selection state of the <code>CheckBoxDataImpl</code>.
	 */
	public CheckBoxDataImpl(String name,boolean s) {
		this.txt=name;
		this.isSelected = s;
	}
	/**
	 * Sets the string content of the <code>CheckBoxDataImpl</code>'s label.
	 */
	public void setText(String name) {
		this.txt=name;
	}
	/**
	 * Gets the string content of the <code>CheckBoxDataImpl</code>'s label.
	 */
	public String getText() {
		return this.txt;
	}
	/**
	 * Gets the state of the check. If <code>true</code>, the <code>CheckBoxDataImpl</code>
	 * is selected, if <code>false</code> the <code>CheckBoxDataImpl</code> is deselected.
	 */
	public boolean isSelected() {
		return this.isSelected;
	}
	public void setSelected(boolean b) {
		this.isSelected = b;
	}

	/**
	 * Compares the text of the current CheckBoxDataImpl and the text of given CheckBoxData object.
	 */	
	public boolean equals(Object obj)	{
		if (obj instanceof CheckBoxData)  {
			String text = ((CheckBoxData)obj).getText();
			String myText = this.txt;
			if (myText.equals(text))
				return true;
		}
	return false;
	}
}
