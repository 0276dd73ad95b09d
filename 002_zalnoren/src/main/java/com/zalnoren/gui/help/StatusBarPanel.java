package com.zalnoren.gui.help;

import com.zalnoren.pgui.PPanel;

import java.awt.BorderLayout;
import java.util.Stack;

/**
 * Status bar panel
 *
 */
public class StatusBarPanel extends PPanel {

    private Stack pool;

    /**
     * The only status bar, so getActiveStatusBar always returns this instance.
     */
    private StatusBar helpStatusBar = new StatusBar();

    //------------
    //    ctor
    //------------
    /**
     * Constructor
     */
    public StatusBarPanel() {

        // It is added without a constraint and so fills the center of this BorderLayout.
        super(new BorderLayout());

		//status bar
		add(helpStatusBar);
    }

    //---------------------------
    //    getActiveStatusBar
    //---------------------------
    /**
     * Getter
     *
     * @return the help status bar
     */
    public StatusBar getActiveStatusBar() {
    	return helpStatusBar;
    }

    //---------------------------
    //    initHelpMessage
    //---------------------------
    /**
     * Sets the ready message in the status bar
     *
     */
    public void initHelpMessage() {
    	helpStatusBar.initMessage();
    }
}
