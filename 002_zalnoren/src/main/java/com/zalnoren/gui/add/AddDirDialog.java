/*
 * Builds a dialog where the user picks which file types to include in and exclude from an added
 * directory, with an include column and an exclude column of check boxes inside one titled panel.
 * The constructor runs jbInit to create and lay out every widget, then packs and places the
 * window. The dialog registers itself as action listener on each check box and on the OK and
 * Cancel buttons, so every click reaches this object's actionPerformed. enableIncludePanel and
 * enableExcludePanel keep each column's extension text field enabled only while its column is
 * enabled and its "other" box is ticked. Help requests go to a Helper supplied through setHelper.
 */
package com.zalnoren.gui.add;

import com.zalnoren.gui.CButtonsDialog;
import com.zalnoren.gui.njf.Helper;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.border.TitledBorder;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

/**
* This abstract class is base class for AddDirectory dialog
*/
public abstract class AddDirDialog extends CButtonsDialog implements ActionListener {

  /** ОК button.*/
  protected PButton okButton;

  /** Cancel button.*/
  protected PButton cancelButton;
  /** Check boxes for included and excluded file types.*/
  protected PCheckBox javaInclude, classExclude, htmlInclude, htmlExclude, otherInclude, otherExclude, allInclude, cvsDirsExclude;
  /** Text fields for other inclusion and other exclusion extensions.*/
  protected PTextField extIncludeTextField, extExcludeTextField;
  /** All panel, left panel, right panel.*/
  PPanel allPanel, leftPanel, rightPanel;
  /** the Helper object */
  private Helper helper;
  /** Constructs the dialog.*/
  public AddDirDialog(Frame frame) {
    super(frame, GuiResourceManager.getResourceString("AddDirectory", "Add Directory"), true);
    // jbInit must run before pack, because pack sizes the window from the components added there;
    // placement comes last so the packed size is centred on the frame.
    jbInit();
    pack();
    setLocationRelativeTo(frame);
  }

  /** Creates the GUI.*/
  void jbInit() {
    okButton = createOKButton();
    cancelButton = createCancelButton();
    allPanel = new PPanel();
    leftPanel = new PPanel();
    rightPanel = new PPanel();
    javaInclude = new PCheckBox();
    classExclude = new PCheckBox();
    htmlInclude = new PCheckBox();
    htmlExclude = new PCheckBox();
    otherInclude = new PCheckBox();
    otherExclude = new PCheckBox();
    allInclude = new PCheckBox();
    cvsDirsExclude = new PCheckBox();
    extIncludeTextField = new PTextField(14);
    extExcludeTextField = new PTextField(14);
    extIncludeLabel = new PLabel();
    extExcludeLabel = new PLabel();
    // One layout instance serves all three panels, and each component gets its own constraints
    // when it is added.
    gridBagLayout1 = new GridBagLayout();

    allPanel.setLayout(gridBagLayout1);
    leftPanel.setLayout(gridBagLayout1);
    rightPanel.setLayout(gridBagLayout1);

    allPanel.setBorder(new TitledBorder(new EtchedBorder(),
                                        GuiResourceManager.getResourceString("ChooseExtension", "")));
    leftPanel.setBorder(new TitledBorder(new EtchedBorder(),
                                        GuiResourceManager.getResourceString("IncludeLabel", "")));
    rightPanel.setBorder(new TitledBorder(new EtchedBorder(),
                                        GuiResourceManager.getResourceString("ExcludeLabel", "")));

    // Both "other extension" labels use the same text, fetched once.
    String temp = GuiResourceManager.getResourceString("OtherExtensionLabel", "");
    extIncludeLabel.setText(temp);
    extExcludeLabel.setText(temp);
    // Both extension fields start disabled; the enable calls below keep them disabled because
    // neither "other" box starts selected.
    extIncludeTextField.setEnabled(false);
    extExcludeTextField.setEnabled(false);

    okButton.setText(GuiResourceManager.getResourceString("OkButton", "OK"));
    okButton.addActionListener(this);

    cancelButton.setText(GuiResourceManager.getResourceString("CancelButton", "Cancel"));
    cancelButton.addActionListener(this);

    temp = GuiResourceManager.getResourceString("JAVAFilesRadioButton", "JAVA files");
    javaInclude.setText(temp);
    // Only four boxes start ticked: JAVA include, CLASS exclude, All Files and CVS Directories.
    javaInclude.setSelected(true);
    temp = GuiResourceManager.getResourceString("ClassFilesRadioButton", "CLASS files");
    classExclude.setText(temp);
    classExclude.setSelected(true);
    javaInclude.addActionListener(this);
    classExclude.addActionListener(this);

    temp = GuiResourceManager.getResourceString("HTMLFilesRadioButton", "HTML files");
    htmlInclude.setText(temp);
    htmlExclude.setText(temp);
    htmlInclude.addActionListener(this);
    htmlExclude.addActionListener(this);

    temp = GuiResourceManager.getResourceString("OtherFilesRadioButton", "Other files");
    otherInclude.setText(temp);
    otherExclude.setText(temp);
    otherInclude.addActionListener(this);
    otherExclude.addActionListener(this);

    allInclude.setText(GuiResourceManager.getResourceString("AllFilesCheckBox", "All Files"));
    allInclude.addActionListener(this);
    // With All Files ticked from the start, the specific include choices are greyed out by the
    // call below; allInclude itself is never disabled by enableIncludePanel, so it stays available
    // to toggle.
    allInclude.setSelected(true);
    cvsDirsExclude.setText(GuiResourceManager.getResourceString("CVSDirsCheckBox", "CVS Directories"));
    cvsDirsExclude.addActionListener(this);
    cvsDirsExclude.setSelected(true);

    // Trace of the start state: java, html and other include are disabled and the include field is
    // off; class, html, other and CVS exclude are enabled, but the exclude field stays off since
    // otherExclude is unselected.
    enableIncludePanel(false);
    enableExcludePanel(true);

    // Each column stacks its items in rows 1 to 6 of grid column 0, leaving row 0 empty.
    leftPanel.add(javaInclude, new GridBagConstraints2(0, 1, 1, 1, 0, 0,
                                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                        new Insets(5, 10, 5, 10), 0, 0));
    leftPanel.add(htmlInclude, new GridBagConstraints2(0, 2, 1, 1, 0, 0,
                                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                        new Insets(5, 10, 5, 10), 0, 0));
    leftPanel.add(otherInclude, new GridBagConstraints2(0, 3, 1, 1, 0, 0,
                                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                        new Insets(5, 10, 5, 10), 0, 0));
    // A bottom inset of 0 keeps the label tight against the text field in the row below it.
    leftPanel.add(extIncludeLabel, new GridBagConstraints2(0, 4, 1, 1, 0, 0,
                                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                        new Insets(5, 10, 0, 10), 0, 0));
    leftPanel.add(extIncludeTextField, new GridBagConstraints2(0, 5, 1, 1, 0, 0,
                                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                        new Insets(5, 10, 5, 10), 0, 0));
    // Only the last row has weightx 1; GridBagLayout gives a column the largest weight of its
    // cells, so the whole column widens. The bottom inset of 20 leaves space under the last box.
    leftPanel.add(allInclude, new GridBagConstraints2(0,6 , 1, 1, 1, 0,
                                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                        new Insets(5, 10, 20, 10), 0, 0));
    rightPanel.add(classExclude, new GridBagConstraints2(0, 1, 1, 1, 0, 0,
                                        GridBagConstraints.EAST, GridBagConstraints.BOTH,
                                        new Insets(5, 10, 5, 10), 0, 0));
    rightPanel.add(htmlExclude, new GridBagConstraints2(0, 2, 1, 1, 0, 0,
                                        GridBagConstraints.EAST, GridBagConstraints.BOTH,
                                        new Insets(5, 10, 5, 10), 0, 0));
    rightPanel.add(otherExclude, new GridBagConstraints2(0, 3, 1, 1, 0, 0,
                                        GridBagConstraints.EAST, GridBagConstraints.BOTH,
                                        new Insets(5, 10, 5, 10), 0, 0));
    rightPanel.add(extExcludeLabel, new GridBagConstraints2(0, 4, 1, 1, 0, 0,
                                        GridBagConstraints.EAST, GridBagConstraints.BOTH,
                                        new Insets(5, 10, 0, 10), 0, 0));
    rightPanel.add(extExcludeTextField,new GridBagConstraints2(0, 5, 1, 1, 0, 0,
                                        GridBagConstraints.EAST, GridBagConstraints.BOTH,
                                        new Insets(5, 10, 5, 10), 0, 0));
    rightPanel.add(cvsDirsExclude, new GridBagConstraints2(0, 6, 1, 1, 1, 0,
                                        GridBagConstraints.EAST, GridBagConstraints.BOTH,
                                        new Insets(5, 10, 20, 10), 0, 0));
    // The two columns sit side by side in grid columns 0 and 1 with equal weights of 1, so they
    // share any extra width and height evenly.
    allPanel.add(leftPanel, new GridBagConstraints2(0, 0, 1, 1, 1, 1,
                                        GridBagConstraints.EAST, GridBagConstraints.BOTH,
                                        new Insets(5, 10, 5, 10), 0, 0));
    allPanel.add(rightPanel, new GridBagConstraints2(1, 0, 1, 1, 1, 1,
                                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                        new Insets(5, 10, 5, 10), 0, 0));
    setBasePanel(allPanel);

    addButton(okButton);
    addButton(cancelButton);
    addHelpButton();
    // Making OK the default button lets the Enter key trigger it.
    getRootPane().setDefaultButton(okButton);
  }

  /**
   * Shows help information through the Helper object, if one is set.
   */
  public void doHelp() {
    // Without a Helper, a help request does nothing.
    if (helper != null) {
      helper.doHelp(null);
    }
  }

  /**
   * Enables or disables the panel with choice of included files.
   * The custom extension field is enabled only if enable is true and the
   * checkbox for other inclusion is selected; otherwise it is disabled.
   */
  protected void enableIncludePanel(boolean enable) {
    javaInclude.setEnabled(enable);
    htmlInclude.setEnabled(enable);
    otherInclude.setEnabled(enable);
    // For example, enable=true with otherInclude unticked still leaves the field disabled; only
    // true plus a ticked box turns it on.
    if (enable && otherInclude.isSelected()) {
      extIncludeTextField.setEnabled(true);
    } else {
      extIncludeTextField.setEnabled(false);
    }
  }

  /**
   * Enables or disables the panel with choice of excluded files.
   */
  protected void enableExcludePanel(boolean enable) {
    classExclude.setEnabled(enable);
    htmlExclude.setEnabled(enable);
    otherExclude.setEnabled(enable);
    // Unlike the include side, the exclude side also switches its last box, cvsDirsExclude, with
    // the panel.
    cvsDirsExclude.setEnabled(enable);
    if (enable && otherExclude.isSelected()) {
      extExcludeTextField.setEnabled(true);
    } else {
      extExcludeTextField.setEnabled(false);
    }
  }

    /**
     * sets the Helper object for the dialog
     * @param h the Helper object to set
     */
    public void setHelper(Helper h) {
        // May be called at any time after construction; a later call replaces the earlier Helper,
        // and null turns help off.
        this.helper = h;
    }


  /**
   * These three fields are package-private and, like the others, are only given values in jbInit.
   */
  GridBagLayout gridBagLayout1;
  PLabel extIncludeLabel;
  PLabel extExcludeLabel;  
  
}
