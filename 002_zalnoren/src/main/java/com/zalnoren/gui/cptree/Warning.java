/*
 * Shows one shared dialog with a message label and a Cancel button. getInstance creates it on
 * first use. Later calls reuse it: they update the owner frame, label text, size and position, and
 * replace the listener. The no-argument getInstance returns the existing dialog, or a new one with
 * no owner and no text. Pressing Cancel only calls the listener's stateChanged with null, so
 * closing the dialog is left to that listener, and the window's own close action is disabled.
 */
package com.zalnoren.gui.cptree;

import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PDialog;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.event.ChangeListener;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class Warning extends PDialog implements ActionListener {

    private PButton cancelButton = new PButton(
        GuiResourceManager.getResourceString("Cancel_Button", "Cancel"));

    /**
     * Shared by every caller; each getInstance call with a listener replaces the previous one.
     */
    public static Warning dialog = null;
    private ChangeListener listener;

    private PLabel label;

    private PPanel panel = null;

    PFrame frame = null;

    private Warning(PFrame frame, String param)
    {
        super(frame,
            GuiResourceManager.getResourceString("war_title", "mBedded Builder"),
            true);
        this.frame = frame;

        // Example: for a frame at x 100 with width 800, the 180-pixel-wide dialog is placed at x
        // 100 + (800 - 180) / 2 = 410; y is found the same way.
        setSize(180 , 120);
        getContentPane().add(jbInit(param));
        if (frame != null) {
            Rectangle frBounds = frame.getBounds();

            Dimension size = getSize();

            setLocation(frBounds.x+(frBounds.width-size.width)/2,frBounds.y+(frBounds.height -size.height)/2);
        }
        // do nothing on close
        setDefaultCloseOperation(0);
    }


     public static Warning getInstance(PFrame frame, String param, ChangeListener _listener){

        if (dialog == null){
            dialog = new Warning(frame, param);

        }else{

            if (dialog.frame != frame) {
                dialog.frame = frame;
                dialog.setLocationRelativeTo(frame);
            }


            dialog.changeLabel(param);
            // pack resizes the reused dialog to fit the new text. Centering follows it so that the
            // new size is used.
            dialog.pack();
            // On reuse the dialog is centered over the frame when one is given.
            if (frame != null) {
                Rectangle frBounds = frame.getBounds();
                Dimension size = dialog.getSize();
                dialog.setLocation(frBounds.x+(frBounds.width-size.width)/2,frBounds.y+(frBounds.height -size.height)/2);
            }
        }
        dialog.setListener(_listener);
        return dialog;
    }

    public static Warning getInstance(){

        // Reuses the existing dialog unchanged, including its label and listener.
        if (dialog == null) dialog = new Warning(null, null);

        return dialog;
    }


    private com.zalnoren.pgui.PPanel jbInit(String param){

        cancelButton.addActionListener(this);
        // Identical minimum, maximum and preferred sizes hold the button at 95 by 25 pixels.
        cancelButton.setMaximumSize(new Dimension(95, 25));
        cancelButton.setMinimumSize(new Dimension(95, 25));
        cancelButton.setPreferredSize(new Dimension(95, 25));

        cancelButton.setIcon(com.zalnoren.gui.images.ImageHolder.cancelIcon);

        panel = new com.zalnoren.pgui.PPanel();
        panel.setBorder(new com.zalnoren.pgui.border.EtchedBorder());
        panel.setLayout(new java.awt.GridBagLayout());

        label = new PLabel(param);

        panel.add(label, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0
               ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(10, 25, 10, 25), 0, 0));

        panel.add(cancelButton, new GridBagConstraints2(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        return panel;
    }


    public void actionPerformed(ActionEvent e) {
        Object command = e.getSource();

        // Only the Cancel button is handled; events from other sources are ignored.
        if (command == cancelButton)cancelAction();
    }

    private void cancelAction(){
        if (listener != null) {
            listener.stateChanged(null);
        }
    }

    public void changeLabel(String param){
        label.setText(param);
    }

    public void setListener(ChangeListener _listener){
        listener = _listener;
    }
}
