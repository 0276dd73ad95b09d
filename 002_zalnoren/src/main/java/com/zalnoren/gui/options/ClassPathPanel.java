/*
 * Builds the classpath editing layout: a tree of classpath entries in a scroll pane, a label, an
 * editable combo box for typing a path, a row of Browse/Add/Update buttons and an "include system
 * classpath" checkbox, with Move Up, Move Down and Delete added to the inherited vertical button
 * column. The public constructor stores the parent frame and then calls initVisual, which creates
 * the side buttons, delegates the grid to initMainPanel and hands mainPanel to setMainComponent.
 * No listeners are attached here, and the buttons that need a selection or typed text start
 * disabled; nothing in this class enables them again.
 */
package com.zalnoren.gui.options;

import com.zalnoren.gui.CClasspathTree;
import com.zalnoren.gui.CVerticalButtonsPanel;
import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Panel to manipulate Classpath
 * 
 */
public class ClassPathPanel
    extends CVerticalButtonsPanel {
  private EtchedBorder etchedBorder = new EtchedBorder();

  protected PButton moveUpButton;

  protected PButton moveDownButton;

  protected PButton deleteButton;

  protected PButton browseButton;

  protected PButton addButton;

  protected PButton updateButton;

  /**
   * Editable combo box whose editor holds the path text the user types or picks; it is laid out
   * below the tree.
   */
  protected PComboBox pathField = new PComboBox();

  protected PScrollPane treeScrollPane = new PScrollPane();

  protected CClasspathTree classpathTree = new CClasspathTree("");

  protected PLabel label;

  protected PCheckBox includeSystemPath;

  protected PPanel mainPanel;

  protected PPanel buttonPanel;

  /**
   * Set only by the public constructor, so it stays null when the protected constructor is used.
   */
  protected Frame parentFrame;

  /**
   * setSizes applies this to maximum, preferred and minimum size alike, so every button sized
   * through it is fixed at 100 by 25 pixels.
   */
  private static final Dimension BUTTON_SIZE = new Dimension( 100, 25);

  private static final Dimension BUTTON_MIN_SIZE = new Dimension( 80, 25);
  
  private static final Insets INSETS_2 = new Insets(2, 2, 2, 2);
  
  /**
   * Shared by the three buttons in buttonPanel: RELATIVE gridx puts each one after the previous on
   * row 0, weightx 1.0 spreads spare width between them, fill NONE keeps their fixed size and the
   * left inset of 4 separates them.
   */
  private static final GridBagConstraints2 BUTTON_CONSTRAINTS =
    new GridBagConstraints2(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 0.0,
                            GridBagConstraints.CENTER,
                            GridBagConstraints.NONE, new Insets(2,4,2,0),
                            0, 0);
  /**
   * Default constructor for derived classes
   */
  protected ClassPathPanel() {

  }
  
  public ClassPathPanel(Frame parentFrame) {
    this();
    // The frame is assigned before initVisual so it is already set when the components are built.
    this.parentFrame = parentFrame;
    initVisual();
  }

  /**
   * Initialize panel gui look
   */
  protected void initVisual() {
    // init visual components
    mainPanel = new PPanel(new GridBagLayout());

    label = new PLabel(GuiResourceManager.getResourceString("SelectClasspath",
        "Select Classpath : "));

    // install buttons panel
    moveUpButton = new PButton(GuiResourceManager.getResourceString(
        "MoveUpButton", "Move Up"), ImageHolder.upArrowIcon);
    // LEADING puts icon and text at the leading edge, so the three side buttons line up in the
    // column.
    moveUpButton.setHorizontalAlignment(PButton.LEADING);
    // Move Up, Move Down and Delete act on a selected entry, and nothing is selected yet.
    moveUpButton.setEnabled(false);
    setSizes(moveUpButton);
    
    moveDownButton = new PButton(GuiResourceManager.getResourceString(
        "MoveDownButton", "Move Down"), ImageHolder.downArrowIcon);
    setSizes(moveDownButton);
    moveDownButton.setHorizontalAlignment(PButton.LEADING);
    moveDownButton.setEnabled(false);
    
    deleteButton = new PButton(GuiResourceManager.getResourceString(
        "DeleteButton", "Delete"), ImageHolder.removeIcon);
    deleteButton.setHorizontalAlignment(PButton.LEADING);
    setSizes(deleteButton);
    deleteButton.setEnabled(false);

    // These three are added to the vertical column in this order: Move Up, Move Down, Delete.
    addButton(moveUpButton);
    addButton(moveDownButton);
    addButton(deleteButton);

    // install components to main panel
    initMainPanel();

    setMainComponent(mainPanel);
    setMainComponentLabel("");

  }

  /**
   * Init components to mainPanel
   */
  private void initMainPanel() {

    // The tree is wrapped in the scroll pane, and the scroll pane, not the tree, goes into
    // mainPanel.
    treeScrollPane.setViewportView(classpathTree);

    browseButton = new PButton(GuiResourceManager.getResourceString(
        "Browse_Button", "Browse..."), ImageHolder.browseIcon);
    setSizes(browseButton);

    addButton = new PButton(GuiResourceManager.getResourceString("Add", "Add"),
        ImageHolder.addIcon);
    setSizes(addButton);
    // Add and Update start disabled because the path field is empty at this point.
    addButton.setEnabled(false);

    updateButton = new PButton(GuiResourceManager.getResourceString(
        "UpdateButton", "Update"), ImageHolder.updateIcon);
    setSizes(updateButton);
    updateButton.setEnabled(false);

    // Each mnemonic is the first character of its localized string.
    browseButton.setMnemonic(GuiResourceManager.getResourceString(
        "ClassPathPanel.browseButton.mnemonic", null).charAt(0));
    addButton.setMnemonic(GuiResourceManager.getResourceString(
        "ClassPathPanel.addButton.mnemonic", null).charAt(0));
    updateButton.setMnemonic(GuiResourceManager.getResourceString(
        "ClassPathPanel.updateButton.mnemonic", null).charAt(0));

    includeSystemPath = new PCheckBox();

    includeSystemPath.setText(GuiResourceManager.getResourceString(
        "SystemClasspath", "Include System Classpath"));

    includeSystemPath.setMnemonic(GuiResourceManager.getResourceString(
        "ClassPathPanel.SystemClasspath.mnemonic", null).charAt(0));

    buttonPanel = new PPanel(new GridBagLayout());

    buttonPanel.add(browseButton, BUTTON_CONSTRAINTS);

    buttonPanel.add(addButton, BUTTON_CONSTRAINTS);
    buttonPanel.add(updateButton, BUTTON_CONSTRAINTS);


    // The tree spans 5 columns and 5 rows from (0,0) with weight 2.0 in both directions and fill
    // BOTH, so it takes most of the spare space; rows 6 to 9 below hold the label, field, buttons
    // and checkbox.
    mainPanel.add(treeScrollPane, new GridBagConstraints2(0, 0, 5, 5, 2.0, 2.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, INSETS_2, 0, 0));
    mainPanel.add(label, new GridBagConstraints2(0, 6, 1, 1, 0.0, 0, 
        GridBagConstraints.WEST, GridBagConstraints.NONE, INSETS_2, 0, 0));
    // Spans 4 columns and stretches only horizontally, so the field widens with the dialog but
    // keeps its height.
    mainPanel.add(pathField, new GridBagConstraints2(0, 7, 4, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, INSETS_2, 0,
        0));
    // Anchored EAST with no fill, so the Browse/Add/Update row stays right-aligned at its natural
    // width.
    mainPanel.add(buttonPanel, new GridBagConstraints2(0, 8, 4, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, INSETS_2, 0, 0));
    mainPanel.add(includeSystemPath, new GridBagConstraints2(0, 9, 2, 1, 1.0,
        0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, INSETS_2, 0,
        0));
  }
  
  /**
   * Equal maximum, preferred and minimum sizes stop a layout that honors them from stretching or
   * shrinking the button.
   */
  private void setSizes(PButton button) {
    button.setMaximumSize(BUTTON_SIZE);
    button.setPreferredSize(BUTTON_SIZE);
    button.setMinimumSize(BUTTON_SIZE);
  }
}
