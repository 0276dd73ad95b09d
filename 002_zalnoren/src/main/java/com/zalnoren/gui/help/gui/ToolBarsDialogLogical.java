/*
 * Shows the toolbars in a checkbox list and adds an OK button next to the inherited Close button.
 * showDialog replaces the list contents with the given vector, selects the first entry, shows the
 * dialog and reports whether OK closed it. One dialog is shared through getInstance, so the
 * environment from the first call is kept.
 */
package com.zalnoren.gui.help.gui;

import com.zalnoren.gui.CCheckBoxList;
import com.zalnoren.gui.CHelpEnvironment;
import com.zalnoren.gui.help.HelpResourceManager;
import com.zalnoren.pgui.PButton;

import java.awt.event.ActionEvent;
import java.util.Vector;

public class ToolBarsDialogLogical extends ListDialog {

    private CHelpEnvironment environment;
    private PButton okButton = new PButton();
    /**
     * True only after OK; reset at the start of every showDialog.
     */
    private boolean isOk;

    private static ToolBarsDialogLogical instance;

    public static ToolBarsDialogLogical getInstance(CHelpEnvironment env) {
        if(instance == null) {
            instance = new ToolBarsDialogLogical(env);
        }
        return instance;
    }

    private ToolBarsDialogLogical(CHelpEnvironment env){
        super(env.getParentFrame(), HelpResourceManager.getResourceString("ToolbarsTitle","Toolbars"), new CCheckBoxList());
        environment = env;

        setLabelMessage(HelpResourceManager.getResourceString("SelectToolbarLabel","Toolbars :"));

        okButton = createOKButton();
        okButton.addActionListener(this);
        addButton(okButton, 0);

		getRootPane().setDefaultButton(okButton);
    }

    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();
        // Close hides the dialog without touching isOk, so showDialog then returns false.
        if ((obj == okButton)) {
            isOk = true;
            setVisible(false);
        } else if(obj == closeButton){
            setVisible(false);
        }
    }
    /**
     * Items in data are shown as given, in vector order; the result is true only when OK hid the
     * dialog.
     */
    public boolean showDialog(Vector data) {
        isOk = false;
        listModel.removeAllElements();
        for (int i = 0; i < data.size(); i++) {
            listModel.addElement(data.elementAt(i));
        }
        list.requestFocus();
        list.setSelectedIndex(0);
        setVisible(true);
        return isOk;
    }
}
