package com.zalnoren.gui.helpmenu;

import com.zalnoren.gui.CAboutDialog;

import java.awt.Frame;

/**
 * The information dialog used for 'About' window from the
 * Help menu.
 */
public class HAboutDialog extends CAboutDialog {
  /**
   * The object which manages this about dialog
   */
  private HelpMenuActionManager delegate;

  /**
   * Creates a new about dialog with the specified parent
   * and with specified help menu manager.
   * 
   * @param frame the parent frame
   * @param man the manager of the dialog
   */
  public HAboutDialog(Frame frame, HelpMenuActionManager man) {
    super(frame);
    this.delegate = man;
  }

  /**
   * This dialog need help URL
   * @param url the url which will be opended
   */
  public void showURL(String url) {
    // Links in the about dialog go through the help menu manager, which checks for installed docs
    // and uses the help server.
    delegate.showHelpURL(url);
  }

}
