package com.zalnoren.gui.iotextarea.tree;

import com.zalnoren.gui.CIOPanel;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.ActionImpl;

import java.awt.event.ActionEvent;

/**
 * Action that moves to the next error in the console panel
 */
public class NextErrorAction extends ActionImpl {
	/**
	 * The main panel
	 */
	protected CIOPanel panel;

	/**
	 * Creates a new NextErrorAction
	 *
	 * @param com.zalnoren.gui.CIOPanel panel
	 */
	public NextErrorAction(CIOPanel panel) {
		// The label comes from the "NEXT_ERROR" resource, with an empty default.
		super(GuiResourceManager.getResourceString("NEXT_ERROR", ""));
		this.panel = panel;
	}

	/**
	 * Perform an action
	 *
	 * @param java.awt.event.ActionEvent e
	 */
	public void actionPerformed(ActionEvent e) {
		// Moving to the error is left to the panel, which must not be null.
		panel.nextError();
	}
} // end of NextErrorAction
