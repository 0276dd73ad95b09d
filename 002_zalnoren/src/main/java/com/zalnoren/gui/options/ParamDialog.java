/*
 * A modal dialog, shared as one instance through getInstance, lists standard variables in a
 * ParamPanel and reports the one the user picks. Callers call reinit with the variables and their
 * descriptions, show the dialog, then read getSelectedVariable. That value is the list's selection
 * after OK or Enter and null after Cancel.
 */
package com.zalnoren.gui.options;

import com.zalnoren.gui.CButtonsDialog;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.EmptyBorder;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

public class ParamDialog extends CButtonsDialog implements ActionListener {
    private ParamPanel paramPanel;
    private PPanel buttonPanel = new PPanel();
    private PButton okButton =
        new PButton(GuiResourceManager.getResourceString("OK_Button", "OK"));
    private PButton cancelButton =
        new PButton(GuiResourceManager.getResourceString("Cancel_Button", "Cancel"));

    String selectedVariable = null;
    Border buttonBorder = new EmptyBorder(5, 20, 5, 20);
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static ParamDialog dialog = null;

    private ParamDialog(Frame parentFrame) {
        super(parentFrame, GuiResourceManager.getResourceString("STANDARD_VARIABLES",
              "Standard Variables"), true);
        paramPanel = new ParamPanel();
        setBasePanel(paramPanel);
        addButton(okButton);
        addButton(cancelButton);
        setSize(250, 250);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    /**
     * OK only hides the dialog, so the shared instance and its list stay intact for the next use;
     * Cancel disposes it instead.
     */
    protected void okButton_actionPerformed() {
        // Read straight from the panel's protected list, reachable because both classes share a
        // package; null when nothing is selected.
        selectedVariable = (String) paramPanel.paramList.getSelectedValue();
        setVisible(false);
    }

    /**
     * Pressing Enter behaves exactly like OK.
     */
    protected void performEnterAction(KeyEvent e) {
        okButton_actionPerformed();
    }

    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();
        if (obj == cancelButton) {
            cancelButton_actionPerformed();
        } else if (obj == okButton) {
            okButton_actionPerformed();
        }
    }

    protected void cancelButton_actionPerformed() {
        selectedVariable = null;
        dispose();
    }

    /**
     * @return param variable which was selected
     */
    public String getSelectedVariable() {
        return selectedVariable;
    }

    /**
     * Provides singleton instance for this dialog
     * @param parentFrame - the parent frame of the dialog - if the dialog does not exist
     * @return instance of the dialog
     */
    public static ParamDialog getInstance(Frame parentFrame) {
        // The frame passed on the first call becomes the owner; later calls only reposition the
        // existing dialog relative to their frame.
        if (dialog == null) {
            dialog = new ParamDialog(parentFrame);
        }
        dialog.setLocationRelativeTo(parentFrame);
        return dialog;
    }

    /**
     *
     * @param params - the param variables
     * @param description - descriptions of param variables
     */
    public void reinit(String params[], String description[]) {
        // Cleared so that a choice from an earlier showing is not returned if the dialog closes
        // without OK.
        selectedVariable = null;
        paramPanel.reinit(params, description);
    }
}
