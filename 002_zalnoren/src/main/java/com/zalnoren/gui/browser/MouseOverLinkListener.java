/*
 * Callbacks that receive a MouseOverLinkEvent when the mouse clicks, moves over, enters or leaves
 * a hyperlink.
 */
package com.zalnoren.gui.browser;

public interface MouseOverLinkListener {
	void mouseOverLinkClicked(MouseOverLinkEvent evt);

	void mouseOverLinkMoved(MouseOverLinkEvent evt);

	void mouseOverLinkExited(MouseOverLinkEvent evt);

	void mouseOverLinkEntered(MouseOverLinkEvent evt);

}
