package com.zalnoren.gui.cblist;

/**
 * A subclass of <code>CheckBoxDataImpl</code> that also keeps a dependency flag. A <code>CheckBoxDataImpl2</code> 
 * can be used as data model for the {@link com.zalnoren.gui.CCheckBoxList}.
 * It can be used placed in a {@link com.zalnoren.gui.CCheckBoxList} as an item.
 * 
 */
public class CheckBoxDataImpl2 extends CheckBoxDataImpl {
	/**
	 * Flag read by CheckBoxListRenderer2 to colour unselected dependent rows differently.
	 */
	private boolean dependent;
	public CheckBoxDataImpl2(String name, boolean s, boolean dependantType) {
		super(name, s);
		// Goes through the setter so that construction and later changes share one path.
		setDependent(dependantType);
	}
	
	public void setDependent(boolean value) {
		dependent = value;
	}
	
	public boolean isDependent() {		
		return dependent;
	}
	
}
