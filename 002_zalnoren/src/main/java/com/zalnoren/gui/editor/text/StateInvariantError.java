package com.zalnoren.gui.editor.text;

/**
 * Invoker of this exception is unexpected error
 */
class StateInvariantError extends Error {
	/**
     * 
     * @param msg
     *            Message describing error
     */
    public StateInvariantError(String msg) {
    	// An Error, not an Exception, so catch (Exception) blocks do not stop it.
    	super(msg);
    }
}
