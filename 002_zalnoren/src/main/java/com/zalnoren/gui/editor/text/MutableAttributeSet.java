package com.zalnoren.gui.editor.text;

import java.util.Enumeration;

/**
 * Editor attribute set interface.
 */
public interface MutableAttributeSet extends AttributeSet {
	/**
	 * Adds given pair name-value to attribute set name list.
	 * 
	 * @param name
	 *            Name, that represents attribute type.
	 * @param value
	 *            Value, that represents attribute value.
	 */
	public void addAttribute(Object name, Object value);

	/**
	 * Adds attributes from second set to the first set.
	 * 
	 * @param attr
	 *            Set, from which attributes pair is added to current set.
	 */
	public void addAttributes(AttributeSet attr);

	/**
	 * Removes attributes with name, which is given and values, which conforms
	 * the value of the same attribute of second set.
	 * 
	 * @param attr
	 *            Set, that says, which pair name-value, defined by this set,
	 *            should be removed from current set.
	 */
	public void removeAttributes(AttributeSet attr);

	/**
	 * Removes attributes with names, which are in second set.
	 * 
	 * @param names
	 *            Set with attribute names. Attributes with this names are
	 *            removed.
	 */
	public void removeAttributes(Enumeration names);

	/**
	 * Removes pair name-value from set by name.
	 * 
	 * @param name
	 *            Name of attribute, that should be removed from set.
	 */
	public void removeAttribute(Object name);

	/**
	 * Sets attribute set, to which some search state of this set is delegated.
	 * 
	 * @param the
	 *            Defining set.
	 */
	public void setResolveParent(AttributeSet the);
}
