package com.zalnoren.gui.editor;

/**
 * Supplies the tool tips of the editor from outside, e.g. the values of variables while
 * debugging.
 */
public interface ValueSupplier {
	/**
	 * Returns the text to show for the selected text or the word under the mouse, or null for
	 * no tool tip.
	 */
	public String getVariableValue(String name);
}
