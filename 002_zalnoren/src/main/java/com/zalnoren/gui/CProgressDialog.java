package com.zalnoren.gui;

import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PProgressBar;
import com.zalnoren.util.event.ProgressEvent;
import com.zalnoren.util.event.ProgressListener;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

/**
 * This class is a progress dialog used to show what is going on,
 * and how much is left to the end of some process.
 */
public class CProgressDialog extends CButtonsDialog implements ProgressListener, ActionListener {

    /**
     * Field initializers run after super(parent) but before the constructor body, so the button
     * exists when the listener is added below.
     */
    private PButton cancelB = createCancelButton();

    private PProgressBar progBar; //the bar which shows how much we are in the process

    private PLabel processTitle; //the title of the process
    private PLabel eventText; //current text of the event

    public CProgressDialog(Frame parent) {
        super(parent);
        cancelB.addActionListener(this);

        addButton(cancelB);

        progBar = new PProgressBar();

        processTitle = new PLabel();
        eventText = new PLabel();

        //layoutize
        PPanel panel = new PPanel();
        panel.setLayout(new BorderLayout());

        PPanel labelP = new PPanel();
        labelP.setLayout(new BorderLayout());
        labelP.add(processTitle, BorderLayout.NORTH);
        labelP.add(eventText, BorderLayout.SOUTH);

        // Title and event text go at the top, the bar at the bottom.
        panel.add(progBar, BorderLayout.SOUTH);
        panel.add(labelP, BorderLayout.NORTH);

        setBasePanel(panel);
    }

    /**
    * Handles the action performed
    */
    public void actionPerformed(ActionEvent e) {
        // Only cancelB is registered, so any action event cancels.
        cancelAct();
    }

    /**
    * Handles the KeyEvent.Event.VK_ESCAPE when it is pressed
    * @param e The KeyEvent
    */
    protected void performEscapeAction(KeyEvent e) {
        // e may be null when this is called directly.
        if (e != null) {
            e.consume();
        }
        cancelAct();
    }

    /**
    * Hides the dialog
    */
    public void cancelAct() {
        // Only hides the dialog; later progress events still update the hidden bar.
        setVisible(false);
    }

    /**
    * This code will be executed while new process is start
    *
    * @param title the title text of the process
    */
    public void setNewProcessTitle(String title) {
        processTitle.setText(title);
    }

    /**
    * This code wil be executed while process Starts
    *
    * @param value the initial value of the process
    */
    public void setInitialValue(int value) {
        // The bar runs from this value to the final value, e.g. 0 to 200 with value 50 shows a
        // quarter.
        progBar.setMinimum(value);
    }

    /**
    * This method will sets the ending value of the ptocess
    *
    * @param value The ending value of the process
    */
    public void setFinalValue(int value) {
        progBar.setMaximum(value);
    }

    /**
    * This method is called when process in progress
    *
    * @param e the ProgressEvent , which holds the informations of the process
    */
    public void processProgressed(ProgressEvent e) {
        // Each event sets both the bar position and the text shown under the title.
        progBar.setValue(e.getValue());
        eventText.setText(e.getMessage());
    }

    /**
     * This method tests the component, and is valid only for debugging purposes.
     */
    public static void main(String[] arg) {
        // Debug only; the dialog has no parent frame.
        CProgressDialog d = new CProgressDialog(null);
        d.setBounds(new Rectangle(200, 200, 300, 100));
        d.show();
    }
}
