package com.zalnoren.gui.help.gui;

import com.zalnoren.gui.CHelpEnvironment;
import com.zalnoren.gui.help.HelpResourceManager;
import com.zalnoren.pgui.PButton;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * This class is a companion to the <code>ListDialog</code> class used for displaying the stored databases registered
 * with the help system of the runtime.
 */
public class KeyWordDialogLogical extends ListDialog implements MouseListener {
    /**
     * The help viewer at which this dialog is invoked
     */
    private CHelpEnvironment environment;
    /**
     * The ok button for the dialog
     */
    private PButton okButton = new PButton();
    /**
     * The string which is selected from the list
     */
    private String selectedDB;

    /**
     * One shared instance. The environment from the first getInstance call is kept, and later
     * arguments are ignored.
     */
    private static KeyWordDialogLogical instance;

    public static KeyWordDialogLogical getInstance(CHelpEnvironment env) {
	if(instance == null) {
	    instance = new KeyWordDialogLogical(env);
	}
	return instance;
    }

    /**
     * Creates an instance of the <code>KeyWordDialogLogical</code> class.
     * @param environment any instance of the <code>CHelpEnvironment</code> class
     */
    private KeyWordDialogLogical(CHelpEnvironment environment) {
        // The title is left empty here, because showDialog sets it on each show from the searched
        // word.
        super(environment.getParentFrame(), "");
        this.environment = environment;
        list.addMouseListener(this);
        setLabelMessage(HelpResourceManager.getResourceString("KeyWordTitle", "Choose API Database") + " : ");
        okButton = createOKButton();
        okButton.addActionListener(this);
        // OK is inserted at index 0, before any buttons ListDialog has already added.
        addButton(okButton, 0);
	getRootPane().setDefaultButton(okButton);

        setFirstFocusedComponent(list);
    }

    /**
     * Specifies the action listener for the different buttons
     * @param e the action event which occurred
     */
    public void actionPerformed(ActionEvent e) {
        // Events from any other source are ignored and not passed to the superclass.
        Object obj = e.getSource();
        if (obj == okButton) {
            switchAction();
        } else if (obj == closeButton) {
            setVisible(false);
        }
    }

    /**
     * Specifies an action which is invoked when the user clicks on a list item
     * @param e the mouse event which occurred
     */
    public void mouseClicked(MouseEvent e) {
        // A double click acts exactly like OK.
        if (e.getClickCount() == 2) {
            switchAction();
        }
    }

    /**
     * Specifies an action which is invoked when a mouse button has been pressed on a component
     * @param e the mouse event which occurred
     */
    public void mousePressed(MouseEvent e) {
    }

    /**
     * Specifies an action which is invoked when a mouse button has been released on a component
     * @param e the mouse event which occurred
     */
    public void mouseReleased(MouseEvent e) {
    }

    /**
     * Specifies an action which is invoked when the mouse enters a component
     * @param e the mouse event which occurred
     */
    public void mouseEntered(MouseEvent e) {
    }

    /**
     * Specifies an action which is invoked when the mouse exits a component
     * @param e the mouse event which occurred
     */
    public void mouseExited(MouseEvent e) {
    }

    /**
     * Gets the selected list item and hides the dialog
     */
    private void switchAction() {
        // The value is null when no row is selected. List entries must be Strings for this cast.
        selectedDB = (String)list.getSelectedValue();
        setVisible(false);
    }

    /**
     * Shows the <code>KeyWordDialogLogical</code> dialog
     * @param data the vector containing all the strings in the list
     * @param word the word shown in the dialog title
     * @return the selected string item in the list 
     */
    public String showDialog(Vector data, String word) {
        setTitle(HelpResourceManager.getResourceString("DatabasesFoundTitle", "API Databases found for") + " " + word);
        // Reset so that closing without OK returns null.
        selectedDB = null;
        listModel.removeAllElements();
        for (int i = 0; i < data.size(); i++) {
            listModel.addElement(data.elementAt(i));
        }
        list.requestFocus();
	// Preselects the first row so OK alone returns it. This is skipped only when getRowCount
	// reports -1.
	if (list.getRowCount()!=-1) {
	    list.setSelectedIndex(0);
	}        
        // The result is read once setVisible returns; only switchAction and the close button hide
        // the dialog.
        setVisible(true);
        return selectedDB;
    }
}
