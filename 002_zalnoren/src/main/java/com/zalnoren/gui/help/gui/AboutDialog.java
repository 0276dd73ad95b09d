/*
 * Builds a modal About dialog whose body is an AboutLabel with the help logo icon, an etched
 * border and the given expiration message, plus a single close button. getInstance keeps one
 * shared instance in the public static field, showDialog places it over the parent and shows it,
 * and actionPerformed hides it when the close button fires.
 */
package com.zalnoren.gui.help.gui;

import com.zalnoren.gui.CButtonsDialog;
import com.zalnoren.gui.help.HelpResourceManager;
import com.zalnoren.gui.help.images.ImageHolder;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PGUIConstants;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.border.EtchedBorder;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AboutDialog extends CButtonsDialog implements ActionListener {
    PButton aCloseButton;
    public static AboutDialog dialog = null;
    /**
     * Creates the dialog on the first call only. Later calls return the stored instance and ignore
     * both arguments, so a different expiration message never reaches a dialog that is already
     * built.
     */
    public static AboutDialog getInstance(PFrame parent,String expirationMessage){
        if (dialog == null)
            dialog = new AboutDialog(parent,expirationMessage);
        return dialog;
    }
    public AboutDialog(PFrame parent,String expirationMessage) {
        super(parent, HelpResourceManager.getResourceString("About_Title","About"), true);
        aCloseButton = createCloseButton();

        aCloseButton.setPreferredSize(new Dimension(100,25));
        aCloseButton.addActionListener(this);
        
        PLabel aLogoLabel = new AboutLabel(expirationMessage);
        aLogoLabel.setHorizontalAlignment(PGUIConstants.CENTER);
        aLogoLabel.setIcon(ImageHolder.helpLogoIcon);
        aLogoLabel.setBorder(new EtchedBorder());
        
        this.setBasePanel(aLogoLabel);
        this.addButton(aCloseButton);
        // Makes Enter trigger the close button.
        getRootPane().setDefaultButton(aCloseButton);
        pack();
    }
    public void showDialog(PFrame parent) {
    	setLocationRelativeTo(parent);
        setVisible(true);
    }
    public void actionPerformed(ActionEvent e)  {
        Object obj = e.getSource();
        if (obj == aCloseButton) {
            setVisible(false);      
        }
    }
}
