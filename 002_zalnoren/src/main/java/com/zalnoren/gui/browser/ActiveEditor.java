/*
 * Callbacks that let an editor component react when it is shown, hidden or interrupted.
 */
package com.zalnoren.gui.browser;

interface ActiveEditor
{
	public void activeShow();
	public void activeHide();
	public void activeInterrupt();
}
