/*
 * Dialog that hosts a MakeJarPanel, takes its default button from the panel and hides itself when
 * the panel reports the MAKEJAR_EXIT command.
 */
package com.zalnoren.pgui.utils.makejar;

import com.zalnoren.pgui.PActionDialog;
import com.zalnoren.pgui.PGUIResourceManager;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** This class is a Dialog used to create custom JARs
 */
public class MakeJar extends PActionDialog implements ActionListener {

  private MakeJarPanel makeJar;
  private Frame parentF;

  public MakeJar(Frame pframe) {
		super(pframe, PGUIResourceManager.getString("MakeJar.PGUI_Custom_Jar_Maker"), true);
		parentF = pframe;
		makeJar = new MakeJarPanel(pframe);

		getContentPane().add(makeJar);
    
    	makeJar.addActionListener(this);
    	
    	getRootPane().setDefaultButton(makeJar.getDefaultButton());
  }

  public void showDialog() {
    // Each call resets the size to 400×480 and centres the dialog on the parent frame.
    setSize(400,480);
    setLocationRelativeTo(parentF);
    setVisible(true);
  }

  public void actionPerformed(ActionEvent event) {
    // The command is compared by reference with the panel's constant.
    if (event.getActionCommand() == MakeJarPanel.MAKEJAR_EXIT) {
      setVisible(false);
    } 
  }
}
