/*
 * Holds the logic behind the add-directory dialog, which chooses the file extensions to include or
 * exclude and whether CVS directories are skipped. Clicks are routed by source to handlers that
 * keep the HTML include and exclude boxes exclusive and switch panels when "all" is chosen. OK or
 * Enter first checks any typed extension list and that something is included; only then is okFlag
 * set and the dialog disposed. Callers run showDialog, then read the getters, which turn the
 * checkboxes into extension arrays held in two Vectors that resetValues clears.
 */
package com.zalnoren.gui;

import com.zalnoren.gui.add.AddDirDialog;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.util.string.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;
import java.util.Vector;

public class CAddDirDialogLogical extends AddDirDialog {
    
    /**
     * Single shared instance; getInstance clears its previous result and lists on each call.
     */
    protected static CAddDirDialogLogical addDirDialog = null;
    boolean okFlag = false;
    Vector includedExtensions = new Vector(3);
    Vector excludedExtensions = new Vector(3);

    public static synchronized CAddDirDialogLogical getInstance(PFrame frame) {
        if (addDirDialog == null)
            addDirDialog = new CAddDirDialogLogical(frame);
        addDirDialog.resetValues();
        return addDirDialog;
    }

    private CAddDirDialogLogical(PFrame frame) {
        super(frame);
    }

    /**
     * Events are matched by source identity; clicks from cvsDirsExclude are swallowed here, since
     * its state is only read later, and unknown sources go to the superclass.
     */
    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();
        if (obj == htmlInclude) {
            htmlIncludeAction();
        } else if (obj == htmlExclude) {
            htmlExcludeAction();
        } else if (obj == otherInclude) {
            otherIncludeAction();
        } else if (obj == otherExclude) {
            otherExcludeAction();
        } else if (obj == allInclude) {
            allIncludeAction();
        } else if (obj == okButton) {
            okButtonAction();
        } else if (obj == cancelButton) {
            cancelButtonAction();
        } else if (obj != cvsDirsExclude) {
            super.actionPerformed(e);
        }
    }

    /**
     * Keeps HTML include and HTML exclude from both being checked: ticking one clears the other.
     */
    private void htmlIncludeAction() {
        if (htmlInclude.isSelected())
            htmlExclude.setSelected(false);
    }

    private void htmlExcludeAction() {
        if (htmlExclude.isSelected())
            htmlInclude.setSelected(false);
    }

    /**
     * Flips the field's enabled state instead of following the checkbox, so it stays in step only
     * because each click flips both; clearSelection resets both together.
     */
    private void otherIncludeAction() {
        extIncludeTextField.setEnabled(!extIncludeTextField.isEnabled());
    }

    private void otherExcludeAction() {
        extExcludeTextField.setEnabled(!extExcludeTextField.isEnabled());
    }

    /**
     * Ticking "all" disables the include panel and enables the exclude panel, since exclusions
     * only apply when everything is included; unticking reverses it.
     */
    private void allIncludeAction() {
        if (allInclude.isSelected()) {
            enableIncludePanel(false);
            enableExcludePanel(true);
        } else {
            enableIncludePanel(true);
            enableExcludePanel(false);
        }
    }

    private void okButtonAction() {
        // Only the list that is in use is checked: the include field when "other" include is on
        // and "all" is off, the exclude field when both "other" exclude and "all" are on. An empty
        // field or one that fails the separator check shows a warning and keeps the dialog open.
        if (otherInclude.isSelected() && !allInclude.isSelected()) {
            if (extIncludeTextField.getText().equals("")) {
                POptionPane.showMessageDialog(addDirDialog,
                        GuiResourceManager.getResourceString("EnterCorrectExtension", ""),
                        GuiResourceManager.getResourceString("WarningTitle", ""),
                        2);
                return;
            } else if(!correctExtension(extIncludeTextField))
                return;
        } else if (otherExclude.isSelected() && allInclude.isSelected()) {
            if (extExcludeTextField.getText().equals("")) {
                POptionPane.showMessageDialog(addDirDialog,
                        GuiResourceManager.getResourceString("EnterCorrectExtension", ""),
                        GuiResourceManager.getResourceString("WarningTitle", ""),
                        2);
                return;
            } else if(!correctExtension(extExcludeTextField))
                return;
        }
        // Reached after the extension checks pass; at least one include choice, or "all", must be
        // ticked.
        if (nothingSelected()) {
            POptionPane.showMessageDialog(addDirDialog,
                    GuiResourceManager.getResourceString("EmptySelection", ""),
                    GuiResourceManager.getResourceString("WarningTitle", ""),
                    2);
            return;
        }
        okFlag = true;
        dispose();
    }

    private void cancelButtonAction() {
        okFlag = false;
        dispose();
    }

    private boolean nothingSelected() {
        if (!javaInclude.isSelected() && !htmlInclude.isSelected() &&
                !otherInclude.isSelected() && !allInclude.isSelected()) {
            return true;
        }
        return false;
    }

    /**
     * Returns okFlag as it stands once setVisible returns: true only after OK passed every check,
     * false after Cancel.
     */
    public boolean showDialog() {
        resetValues();
        setVisible(true);
        return okFlag;
    }

    /**
     * The lists are cleared only here, and the getters append to them, so calling a getter twice
     * without a reset repeats its entries.
     */
    public void resetValues() {
        includedExtensions.removeAllElements();
        excludedExtensions.removeAllElements();
        okFlag = false;
    }

    /**
     * Returns null when "all" is ticked, meaning no include filter. Example: HTML and Java ticked
     * with "other" off gives {".html", ".htm", ".java"}.
     */
    public String[] getIncludedExtensions() {
        if (allInclude.isSelected()) {
            return null;
        }
        if (htmlInclude.isSelected()) {
            includedExtensions.addElement(".html");
            includedExtensions.addElement(".htm");
        }
        if (javaInclude.isSelected()) {
            includedExtensions.addElement(".java");
        }
        if (otherInclude.isSelected()) {
             addOtherExt(true);
        }
        String[] ext = new String[includedExtensions.size()];
        includedExtensions.copyInto(ext);
        return ext;
    }

    /**
     * Exclusions are collected only when "all" is ticked; otherwise an empty array is returned,
     * never null.
     */
    public String[] getExcludedExtensions() {      
        if (allInclude.isSelected()) {
            if (htmlExclude.isSelected()) {
                excludedExtensions.addElement(".html");
                excludedExtensions.addElement(".htm");
            }
            if (classExclude.isSelected()) {
                excludedExtensions.addElement(".class");
            }
            if (otherExclude.isSelected()) {
                addOtherExt(false);
            }
        }
        String[] ext = new String[excludedExtensions.size()];
        excludedExtensions.copyInto(ext);
        return ext;
    }

    public boolean isCVSDirsExcluded() {
        // Both enabled and selected are required, so a checked but disabled box does not exclude
        // CVS directories.
        if ((cvsDirsExclude.isEnabled() && cvsDirsExclude.isSelected()))
            return true;
        return false;
    }

    private void addOtherExt(boolean include) {
        String temp;
        if (include)
            temp = extIncludeTextField.getText();
        else
            temp = extExcludeTextField.getText();
        // Splits on commas and trims each token; StringTokenizer skips empty tokens, so "txt,
        // .xml,,log" gives "txt", ".xml", "log", with no dot added.
        StringTokenizer token = new StringTokenizer(temp, ",");
        while (token.hasMoreTokens()) {
            if (include) {
                includedExtensions.addElement(token.nextToken().trim());
            } else {
                excludedExtensions.addElement(token.nextToken().trim());
            }
        }
    }

    private boolean correctExtension(PTextField textField) {
        if (!StringManager.isCorrectNameWithSeparator(textField.getText(), ",")) {
            POptionPane.showMessageDialog(addDirDialog,
            GuiResourceManager.getResourceString("IllegalExt", ""),
            GuiResourceManager.getResourceString("WarningTitle", ""),
            2);
            return false;
        }
        return true;
    }

    /**
     * Enter runs the same checks as the OK button.
     */
    protected void performEnterAction(KeyEvent e) {
        okButtonAction();
    }
    
    /**
     * Restores the defaults: Java include and class exclude ticked, HTML boxes cleared. Each
     * "other" field is emptied and disabled only when its box was ticked, so field and box change
     * together.
     */
    public void clearSelection() {
        javaInclude.setSelected(true);
        classExclude.setSelected(true);
        htmlInclude.setSelected(false);
        htmlExclude.setSelected(false);
        if (otherInclude.isSelected()) {
            extIncludeTextField.setText("");
            extIncludeTextField.setEnabled(false);
            otherInclude.setSelected(false);
        }
        if (otherExclude.isSelected()) {
            extExcludeTextField.setText("");
            extExcludeTextField.setEnabled(false);
            otherExclude.setSelected(false);
        }
        // Mirrors the unticked branch of allIncludeAction so the panels match the cleared box.
        if (allInclude.isSelected()) {
            enableIncludePanel(true);
            enableExcludePanel(false);
            allInclude.setSelected(false);
        }
    }

}
