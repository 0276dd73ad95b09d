/*
 * Action labelled from the PREV_ERROR resource string; each activation asks the panel it was built
 * with to move to the previous error.
 */
package com.zalnoren.gui.iotextarea.tree;

import com.zalnoren.gui.CIOPanel;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.ActionImpl;

import java.awt.event.ActionEvent;

public class PrevErrorAction extends ActionImpl {
	protected CIOPanel panel;
	
	public PrevErrorAction(CIOPanel panel) {
		super(GuiResourceManager.getResourceString("PREV_ERROR",""));
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.prevError();
	}
}
