/*
 * Lays out a dialog as a center component above a button row. Added buttons sit in a single
 * equal-width row on the left, and one optional button sits on the right. setBasePanel, addButton
 * and setRightButton replace or extend children of the panels built once in init. The create
 * methods only build labelled buttons, which callers must add themselves. F1, through both the key
 * listener and the root-pane binding, and the help button all end in doHelp, which does nothing
 * unless a subclass overrides it.
 */
package com.zalnoren.gui;

import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.AbstractButton;
import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.PActionDialog;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.border.EmptyBorder;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

/**
 *
 * This dialog contains buttons in the bottom and any component
 * in the center. You can set the buttons through the addButton(Button)
 * method and any component through the setBasePanel(Component) method.
 * It can create buttons with predefined labels, taken from
 * resource bundles.
 *
 */
public class CButtonsDialog extends PActionDialog implements KeyListener, ActionListener {
  /**
   * Outer panel that holds the center component and, at SOUTH, buttonsPanel.
   */
  PPanel basePanel = new PPanel();
  /**
   * Holds leftButtonsPanel at WEST and rightButton at EAST.
   */
  PPanel buttonsPanel = new PPanel();
  PPanel leftButtonsPanel = new PPanel();
  protected PButton helpButton;
  /**
   * Rows are fixed at 1, so GridLayout puts every added button in one row of equal-width cells
   * with 5-pixel gaps; three buttons give three cells.
   */
  GridLayout buttonsLayout = new GridLayout(1, 1, 5, 5);
  Component centeredComponent = null;
  Component rightButton = null;
  /**
   * Buttons added through addButton, in the order they were added, whatever pos was used.
   */
  Vector buttons = new Vector();
  /**
   * Preferred size given to added buttons and the right button while setDefaultSize is true.
   */
  Dimension defaultDimension = new Dimension(100, 25);
  // Says whether added buttons get the default preferred size.
  protected boolean setDefaultSize = true;

  public CButtonsDialog(Frame parent) {
    super(parent);
    // Every constructor runs the same init, so the panel structure exists before any add or set
    // call.
    init();
  }

  public CButtonsDialog(Frame parent, String title) {
    super(parent, title);
    init();
  }

  public CButtonsDialog(Frame parent, String title, boolean modal) {
    super(parent, title, modal);
    init();
  }

  public CButtonsDialog(Frame parent, boolean modal) {
    super(parent, modal);
    init();
  }

  /**
   *@param useDefaultSize true if added buttons get the default preferred size.
   */
  public void forceDefaultButtonsSize(boolean useDefaultSize) {
    setDefaultSize = useDefaultSize;
  }

  private void init() {
    addKeyListener(this);
    // The key listener hears only keys sent to the window itself; F1 in any of its components
    // reaches doHelp through this binding.
    getRootPane().registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        doHelp();
      }
    }, "help", KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), PComponent.WHEN_IN_FOCUSED_WINDOW);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(basePanel, BorderLayout.CENTER);
    basePanel.setLayout(new BorderLayout());
    basePanel.add(buttonsPanel, BorderLayout.SOUTH);
    basePanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    buttonsPanel.setLayout(new BorderLayout());
    buttonsPanel.setBorder(new EmptyBorder(5, 1, 0, 1));
    buttonsPanel.add(leftButtonsPanel, BorderLayout.WEST);
    leftButtonsPanel.setLayout(buttonsLayout);

    // Window events are enabled for this dialog, so they are dispatched to it even when no window
    // listener is registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
  }

  /**
   * Sets the button shown on the right side of the buttons panel.
   */
  public void setRightButton(PButton button) {
    // An earlier right button is removed first, so the EAST slot holds only the newest one.
    if (rightButton != null)
      buttonsPanel.remove(rightButton);

    rightButton = button;
    if (setDefaultSize)
      button.setPreferredSize(defaultDimension);

    buttonsPanel.add(rightButton, BorderLayout.EAST);
  }

  public void setBasePanel(Component baseComponent) {
    if (centeredComponent != null)
      basePanel.remove(centeredComponent);
    centeredComponent = baseComponent;
    // Index 0 places the component before buttonsPanel in the child order. Any earlier center
    // component was removed above.
    basePanel.add(centeredComponent, BorderLayout.CENTER, 0);
  }

  public void addButton(PButton button, int pos) {
    addButton((AbstractButton)button, pos);
  }

  public void addButton(AbstractButton button, int pos) {
    // The column count is raised to the number of buttons after this add; with one fixed row the
    // cells still split the row evenly.
    buttonsLayout.setColumns(buttons.size() + 1);
    if (setDefaultSize)
      button.setPreferredSize(defaultDimension);
    buttons.addElement(button);
    // pos -1 appends. Other values insert at that child index and must not exceed the panel's
    // current child count.
    if (pos == -1)
      leftButtonsPanel.add(button);
    else
      leftButtonsPanel.add(button, pos);
  }

  public void addButton(AbstractButton button) {
    addButton(button, -1);
  }

  public void addButton(PButton button) {
    addButton(button, -1);
  }

  public void removeRightButton() {
    if (rightButton == null)
      return;
    buttonsPanel.remove(rightButton);
    rightButton = null;
  }

  public void removeBasePanel() {
    if (centeredComponent == null)
      return;
    basePanel.remove(centeredComponent);
    centeredComponent = null;
  }

  public void removeButton(PButton button) {
    buttons.removeElement(button);
    leftButtonsPanel.remove(button);
  }

  public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_F1) {
      doHelp();
      // Consumed so that F1 goes no further once help has run.
      e.consume();
    }
  }

  public void doHelp() {
    //to be overloaded.
  }

  protected void performEscapeAction(KeyEvent anEvent) {
    // Hides rather than disposes. A null event is allowed when the action is triggered without a
    // key press.
    setVisible(false);
    if (anEvent != null)
      anEvent.consume();
  }

  public void keyReleased(KeyEvent e) { }

  public void keyTyped(KeyEvent e) { }

  public void addHelpButton() {
    // The help button is created once and reused, so repeated calls only place it again. Its size
    // is set to 100x25 here even when default sizing is off.
    if (helpButton == null) {
      helpButton = new PButton(GuiResourceManager.getResourceString("cbuttondialog.helpbutton", "Help"));
      helpButton.setPreferredSize(new Dimension(100, 25));
      helpButton.addActionListener(this);
      helpButton.setIcon(ImageHolder.helpIcon);
    }
    setRightButton(helpButton);
  }

  public PButton createOKButton() {
    // Each create method takes its label from a resource string with a built-in fallback and
    // returns a button that is not yet added anywhere.
    PButton okB = new PButton(GuiResourceManager.getResourceString("OkButton.Text", "OK"));
    okB.setIcon(ImageHolder.okIcon);
    return okB;
  }

  public PButton createCancelButton() {
    PButton cancelB = new PButton(GuiResourceManager.getResourceString("CancelButton.Text", "Cancel"));
    cancelB.setIcon(ImageHolder.cancelIcon);
    return cancelB;
  }

  public PButton createCloseButton() {
    PButton closeB = new PButton(GuiResourceManager.getResourceString("Close_Button", "Close"));
    closeB.setIcon(ImageHolder.cancelIcon);
    return closeB;
  }

  public PButton createApplyButton() {
    PButton applyB = new PButton(GuiResourceManager.getResourceString("ApplyButton", "Apply"));
    applyB.setIcon(ImageHolder.applyIcon);
    return applyB;
  }

  public void actionPerformed(ActionEvent e) {
    Object o = e.getSource();
    // Only the help button is handled here; any other button needs its own listener.
    if (o == helpButton)
      doHelp();
  }
}
