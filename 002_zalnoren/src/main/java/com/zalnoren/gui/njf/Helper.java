package com.zalnoren.gui.njf;

/**
 * Shows help for the dialogs of the new Java file wizard. The application that uses the dialogs
 * supplies it through their setHelper methods.
 */
public interface Helper {

	/**
	 * Shows the help topic for the given key, e.g. "FieldsDialog" or
	 * "ImplementationBrowserDialog.Override". A null key asks for the general help.
	 *
	 * @param key the help topic
	 */
	public void doHelp(String key);
}
