package com.zalnoren.gui.helpmenu;

import com.zalnoren.gui.CAboutDialog;
import com.zalnoren.gui.CHelpMenu;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PGlassPane;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * Performs the actions of a {@link CHelpMenu}: the About dialog, contextual help, and the guides
 * and APIs, which the help server shows through a {@link HelpManager}.
 */
public class HelpMenuActionManager implements ActionListener {

  private String appName;
  private String productName;
  private CHelpMenu menu;
  private PFrame parentFrame;
  private HelpManager helpManager;
  private HAboutDialog aboutDialog;

  /**
   * Creates the manager of a help menu.
   *
   * @param appName the name of the application
   * @param menu the menu whose actions are performed
   */
  public HelpMenuActionManager(String appName, CHelpMenu menu) {
    this.appName = appName;
    this.menu = menu;
    helpManager = new HelpManager(this);
  }

  /**
   * Dispatches the action commands of the menu items: "cmd_help_about", "cmd_help_ctx_help",
   * and "cmd_help_guide" or "cmd_help_api" followed by the name of the guide or API.
   */
  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    if (cmd.equals("cmd_help_about")) {
      getAboutDialog().showDialog();
    } else if (cmd.equals("cmd_help_ctx_help")) {
      // Until the next click or Escape every input event goes to showCtxHelp.
      PComponent.setCurrentEventFilterQueue(new CustomEventQueue(this));
      setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    } else if (cmd.startsWith("cmd_help_guide")) {
      helpManager.showHelpGuide(cmd.substring("cmd_help_guide".length()));
    } else if (cmd.startsWith("cmd_help_api")) {
      helpManager.showHelpAPI(cmd.substring("cmd_help_api".length()));
    }
  }

  /**
   * Ends the contextual help mode and, for a click, looks the class of the clicked component up
   * in the help index.
   *
   * @param e the mouse release of the click, or null to cancel
   */
  public void showCtxHelp(MouseEvent e) {
    PComponent.setCurrentEventFilterQueue(null);
    setDefaultCursor();
    if (e != null) {
      // The filter sees the click on the component that takes it, such as the glass pane of a
      // viewport whose view drags, or a component around parts that take no mouse events. The
      // class looked up is that of the deepest component under the point, beneath glass panes.
      Component source = e.getComponent();
      Component clicked = PGUIUtilities.getDeepestComponentAt(source, e.getX(), e.getY());
      while (clicked instanceof PGlassPane) {
        clicked = ((PGlassPane) clicked).getTarget(PGUIUtilities.convertMouseEvent(source, e, clicked));
      }
      // "com.example.SourcePanel$1" gives "SourcePanel".
      String name = (clicked != null ? clicked : source).getClass().getName();
      name = name.substring(name.lastIndexOf('.') + 1);
      if (name.indexOf('$') > 0) {
        name = name.substring(0, name.indexOf('$'));
      }
      helpManager.searchInHelpFor(name);
    }
  }

  public void setParentFrame(PFrame frame) {
    parentFrame = frame;
  }

  /**
   * @return the frame of the application, the parent of messages and dialogs
   */
  public Frame getFrame() {
    return parentFrame;
  }

  /**
   * Sets the product name shown in the About dialog; null leaves it unchanged.
   */
  public void setProductName(String name) {
    productName = name != null ? name : productName;
    if (aboutDialog != null && name != null) {
      aboutDialog.setProductName(name);
    }
  }

  /**
   * Shows the days left of an evaluation version in the About dialog.
   *
   * @param days the days left, 0 for a full version
   */
  public void setDomainInfo(int days) {
    getAboutDialog().setProductSubName(days > 0 ? "(" + days + " days left)" : "");
  }

  /**
   * Returns the About dialog, created on the first call.
   */
  public CAboutDialog getAboutDialog() {
    if (aboutDialog == null) {
      aboutDialog = new HAboutDialog(parentFrame, this);
      aboutDialog.setProductName(productName != null ? productName : appName);
    }
    return aboutDialog;
  }

  /**
   * The About dialog of the menu has no memory view, so these icons are not shown.
   */
  public void setAboutDialogIcons(Icon memUsage, Icon gcIcon) {
  }

  public void showHelpURL(String url) {
    helpManager.showHelpURL(url);
  }

  public void showHelpRelativeURL(String url) {
    helpManager.showHelpRelativeURL(url);
  }

  public void searchInHelpFor(String keyword) {
    helpManager.searchInHelpFor(keyword);
  }

  /**
   * Stops the help server this application started.
   */
  public void destroyHelpProcess() {
    helpManager.stopProcess();
  }

  /**
   * @return whether the help configuration lists any documentation
   */
  public boolean hasDocs() {
    return menu.hasDocumentation();
  }

  /**
   * Sets the cursor of the application frame, e.g. the wait cursor while the help starts.
   */
  public void setCursor(Cursor cursor) {
    if (parentFrame != null) {
      parentFrame.setCursor(cursor);
    }
  }

  public void setDefaultCursor() {
    setCursor(Cursor.getDefaultCursor());
  }

  public void addHelpAPIMI(String name) {
    menu.addHelpAPIMI(name);
  }

  public void removeHelpAPIMI(String name) {
    menu.removeHelpAPIMI(name);
  }
}
