package com.zalnoren.gui.editor.text;

import com.zalnoren.pgui.event.ChangeListener;

/**
 * Interface, that represents styles in styled document. One style can have more
 * style attributes and they are represented by interface, that stores them.
 */
public interface Style extends MutableAttributeSet {
	/**
	 * Get name of style.
	 * 
	 * @return style name.
	 */
	public String getName();

	/**
	 * Adds change listener to style.
	 * 
	 * @param listener  
	 * 		 Adding change listener.
	 */
	public void addChangeListener(ChangeListener listener);

	/**
	 * Removes change listener from given style.
	 * 
	 * @param listener
	 *            Removing change listener.
	 */
	public void removeChangeListener(ChangeListener listener);
}
