/*
 * Modal dialog that hosts a MakeJarPanel, makes the panel's default button its own, listens to the
 * panel's actions and hides itself when the panel sends its exit command.
 */
package com.zalnoren.pgui.utils.makejar;

import com.zalnoren.pgui.PActionDialog;
import com.zalnoren.pgui.PGUIResourceManager;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dialog hosting the MakeJarPanel used to build custom jars.
 */

public class MakeJar extends PActionDialog implements ActionListener{

    private MakeJarPanel makeJar;
    private Frame parentF;

    public MakeJar(Frame parent){
        super(parent, PGUIResourceManager.getString("MakeJar.PGUI_Custom_Jar_Maker"), true);
        this.parentF = parent;
        makeJar = new MakeJarPanel(parent);
        getContentPane().add(makeJar);
        makeJar.addActionListener(this);
        this.getRootPane().setDefaultButton(makeJar.getDefaultButton());
    }

    public void actionPerformed(ActionEvent ae){
        // Every other command from the panel is ignored here.
        if(ae.getActionCommand() == MakeJarPanel.MAKEJAR_EXIT){
            setVisible(false);
        }
    }

    /**
     * Shows this dialog
     */
    public void showDialog(){
        // The size is set before centring, so the dialog is placed by its final 400 by 480 size.
        this.setSize(400, 480);
        this.setLocationRelativeTo(parentF);
        this.setVisible(true);
    }
}
