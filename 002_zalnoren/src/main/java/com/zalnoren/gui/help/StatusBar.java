/*
 * Shows a read-only one-line message that fills the width, with a progress bar at its east edge.
 * Messages go through setMessage, which repaints at once, or through initMessage for the ready
 * text. Progress works in two styles. processProgressed(ready, total) takes its range from each
 * call and ends itself once ready reaches total. processProgressed(val) needs initProcessData
 * first to set the range, which processFinished later clears.
 */
package com.zalnoren.gui.help;

import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PProgressBar;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.border.BevelBorder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

/**
 * Status bar
 *
 */
public class StatusBar extends PPanel {

    protected PTextField messageField = new PTextField();

    /**
     * Range stored by initProcessData for the percentage in processProgressed(int); both values
     * are zero while no range is set.
     */
    private int progMin = 0;
    private int progMax = 0;
    protected PProgressBar progBar = new PProgressBar();

    //-------------
    //    ctor
    //-------------
    public StatusBar() {

        // init GUI
        try {
            // Any exception from visualInit is swallowed, so the constructor never fails but the
            // bar may be only partly built.
            visualInit();

        } catch(Exception e){
        }
    }

    //------------------
    //    visualInit
    //------------------
    /**
     * Visual initialization - no listeners - status can not be pressed
     */
    void visualInit() throws Exception {

        setLayout(new BorderLayout());

        // lowered bevel
        messageField.setBorder(new BevelBorder(1));
        messageField.setEditable(false);
        initMessage();

        progBar.setBorder(new BevelBorder(1));
        progBar.setStringPainted(false);
        progBar.setFont(new Font("progressFont", Font.PLAIN, 10));

        add(messageField, BorderLayout.CENTER);
        add(progBar, BorderLayout.EAST);
    }

    //--------------------
    //    getMessage
    //--------------------
    /**
     * Getter
     *
     * @return java.lang.String
     */
    public String getMessage() {
        return messageField.getText();
    }

    //--------------------
    //    setMessage
    //--------------------
    /**
     * Setter
     *
     * @param msg message
     */
    public void setMessage(String msg) {

    	//optimization
        if(messageField.getText().equals(msg)){ return; }

        // An identical message returns early above and skips the forced repaint. A null msg never
        // equals the current text, so it is always set.
        messageField.setText(msg);

        // repaint the status bar right away
        Dimension d = messageField.getSize();
        // Paints in the calling thread right away, so the new text shows before the caller's
        // current work returns.
        messageField.paintImmediately(0, 0, d.width-1, d.height-1);
    }

	/**
	 * Ready for initMessage during construction, because field initializers run before any
	 * constructor body, even though this declaration comes later in the file.
	 */
	protected final String READY_MESSAGE = HelpResourceManager.getResourceString( "Ready_Message", "Ready" );
    //----------------------
    //    initMessage
    //----------------------
    /**
     * Sets Ready message
     */
    public void initMessage() {
        messageField.setText(READY_MESSAGE);
    }

    //-------------------------
    //    initProcessData
    //-------------------------
	/**
	 * Sets initial data for processing - should be separated from processProgressed
	 */
    public void initProcessData(int min, int max) {

		// Must be called before processProgressed(int), which computes its percentage from this
		// range.
		progMin = min;
		progMax = max;

		progBar.setMinimum(min);
		progBar.setMaximum(max);
		progBar.setStringPainted(true);
		progBar.setValue(min);
        progBar.setString("0 %");
    }

    //-------------------------
    //    processProgressed
    //-------------------------
	/**
	 * Updates event by event;
	 * Sets percentage
	 *
	 */
    public void processProgressed(int ready, int total) {

		// The range comes from each call: the maximum is reset to total, and the minimum is left
		// as it was.
		progBar.setMaximum(total);
		progBar.setStringPainted(true);
		progBar.setValue(ready);

        // Integer percent: ready=37 and total=120 give 3700/120 = 30, shown as "30% read". A total
        // of zero makes this division throw ArithmeticException.
        progBar.setString(new StringBuffer(String.valueOf(ready*100/total)).append("% read").toString());

        // Reaching or passing total clears the bar at once through processFinished.
        if(ready >= total) {
        	processFinished();
		}
    }

    //-------------------------
    //    processProgressed
    //-------------------------
	/**
	 * Updates event by event
	 *
	 */
    public void processProgressed(int val) {

    	progBar.setValue(val);

		int rangeMax = progMax-progMin;
		int valInRange = val - progMin;
		// Float division, then truncation: min 10, max 60 and val 35 give 25/50*100 = 50, shown as
		// "50 %". With an empty range, as before initProcessData or after processFinished, 0/0 is
		// NaN and casts to 0.
		int perc = (int)((float)valInRange/rangeMax*100);

        progBar.setString(new StringBuffer(String.valueOf(perc)).append(" %").toString());
    }

    //-------------------------
    //    processFinished
    //-------------------------
	/**
	 * Sets cleared data for processing - should be separated from processProgressed
	 */
    public void processFinished() {
			// Resets the stored range and hides the percentage text, returning the bar to its idle
			// state.
			progMin = 0;
			progMax = 0;

			progBar.setMinimum(0);
			progBar.setMaximum(0);
			progBar.setStringPainted(false);
			progBar.setValue(0);
	       progBar.setString("");
    }

    //---------------------------
    //    updateProgressBar
    //---------------------------
	/**
	 * Updates Progress bar - from external cause
	 *
	 */
	public void updateProgressBar() {
		// Forces an immediate paint of the progress bar alone, for callers updating it during long
		// work.
		Dimension d = progBar.getSize();
		progBar.paintImmediately(0, 0, d.width-1, d.height-1);
    }
}
