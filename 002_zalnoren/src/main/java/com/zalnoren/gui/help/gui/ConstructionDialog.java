/*
 * Shows a modal "Under Construction" message with an OK button that only hides the dialog. A
 * single private instance is created lazily through getInstance. init puts the label panel in the
 * center and the button panel at the south of a BorderLayout panel. showDialog makes the same
 * window visible again on each call.
 */
package com.zalnoren.gui.help.gui;

import com.zalnoren.gui.CButtonsDialog;
import com.zalnoren.gui.help.HelpResourceManager;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A modal dialog showing an "Under Construction" message.
 */

public class ConstructionDialog extends CButtonsDialog implements ActionListener{
  PPanel panel=new PPanel();
  PButton okButton = new PButton();
  PLabel constructionLabel=new PLabel();
  PPanel labelPanel=new PPanel();
  PPanel buttonPanel=new PPanel(); 

  private static ConstructionDialog dialog=null;
  /**
   * Builds the dialog on the first call only. After that, the frame and title passed in are
   * ignored and the first title stays.
   */
  public static ConstructionDialog getInstance(Frame frame,String title){
    if (dialog == null)
      dialog = new ConstructionDialog(frame,title);
    return dialog;
  }

  private ConstructionDialog(Frame frame,String title) {
    super(frame,title,true);
    init();
    // Uses a fixed 300 by 200 size. No pack is called, so the window does not follow the preferred
    // size of its contents.
    setSize(300,200);
  }
  void init(){
    panel.setLayout(new BorderLayout());
    labelPanel.setLayout(new GridBagLayout());
    buttonPanel.setLayout(new GridBagLayout());
    // Maximum, minimum and preferred sizes are all 100 by 25, so the button keeps that size inside
    // the GridBagLayout.
    okButton.setMaximumSize(new Dimension(100, 25));
    okButton.setMinimumSize(new Dimension(100, 25));
    okButton.setPreferredSize(new Dimension(100, 25));
    okButton.setText(HelpResourceManager.getResourceString("OK_Button","OK"));
    okButton.addActionListener(this);
    constructionLabel.setText(HelpResourceManager.getResourceString("UnderConstruction_Message","Under Construction !"));
    getContentPane().add(panel);
    panel.add(labelPanel,BorderLayout.CENTER);
    panel.add(buttonPanel,BorderLayout.SOUTH);
    labelPanel.add(constructionLabel,new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints2.WEST, GridBagConstraints2.NONE, new Insets(5, 5, 5, 5), 0, 0));
    buttonPanel.add(okButton,new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints2.CENTER, GridBagConstraints2.NONE, new Insets(5, 5, 5, 5), 0, 0));
  }
// ACTION EVENTS **********************************************************
   /**
    * Processes action events from the buttons of the dialog.
    */
  public void actionPerformed(ActionEvent e) {
    Object obj = e.getSource();
    if (obj == okButton) {
      okPerformed();
    }
  }
   /**
    * OK button pressed.
    * This method is invoked once the OK button was pressed.
    */
  private void okPerformed() {
    // Hiding rather than disposing keeps the shared instance ready for the next showDialog call.
    this.setVisible(false);
  }
  public void showDialog(){
    setVisible(true);
  }

 }
