/*
 * Lists help databases as DBItem entries, guide ones first and then API ones, and lets the user
 * switch to, configure, uninstall or build one. show selects the active database, refreshes the
 * button states and returns the name chosen by Switch To or a double-click, otherwise null.
 * databaseCreated and databaseRemoved change the list and selection from outside and end by
 * calling valueChanged, so the buttons follow the selection. Options, Uninstall and New hand the
 * real work to the environment.
 */
package com.zalnoren.gui.help.gui;

import com.zalnoren.gui.CHelpEnvironment;
import com.zalnoren.gui.help.DBItem;
import com.zalnoren.gui.help.HelpResourceManager;
import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.event.ListSelectionEvent;
import com.zalnoren.pgui.event.ListSelectionListener;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

public class WindowsDialogLogical extends ListDialog implements ListSelectionListener,
                                                                MouseListener {

    private static WindowsDialogLogical instance = null;

    private PButton buildButton = new PButton();
    private PButton optionsButton = new PButton();
    private PButton switchToButton = new PButton();
    private PButton uninstallButton = new PButton();

    /**
     * Result of the current showing: set by switchToAction, cleared by closeAction and at the
     * start of show, and also updated by databaseRemoved.
     */
    String database = null;

    private CHelpEnvironment environment;

    /**
     * Synchronized so concurrent first calls build one dialog; the two vectors are read only on
     * that first call and ignored afterwards.
     */
    public static synchronized WindowsDialogLogical getInstance(CHelpEnvironment env, Vector apiData, Vector guideData) {
        if (instance == null) {
            instance = new WindowsDialogLogical(env, apiData, guideData);
        }
        return instance;
    }

    private WindowsDialogLogical(CHelpEnvironment env, Vector apiData, Vector guideData) {
        super(env.getParentFrame(), HelpResourceManager.getResourceString("Database_Title","Database"));

        environment = env;

        // Guide entries are added before API entries, so guide databases appear first; every
        // vector element is cast to String.
        listModel.removeAllElements();
        int i = 0;
        for(i = 0; i < guideData.size(); i++) {
            listModel.addElement( new DBItem(CHelpEnvironment.GUIDE_TYPE, (String)guideData.elementAt(i)));
        }

        for (i = 0; i < apiData.size(); i++) {
            listModel.addElement(new DBItem(CHelpEnvironment.API_TYPE, (String) apiData.elementAt(i)));
        }

        buildButton.setText(HelpResourceManager.getResourceString("New_Button","New..."));
        buildButton.setMnemonic(HelpResourceManager.getResourceString("New_Button.Mn","N").charAt(0));
        buildButton.setIcon(ImageHolder.addFolderIcon);
        buildButton.setPreferredSize(new Dimension(125, 25));
        buildButton.setMaximumSize(new Dimension(125, 25));
        buildButton.setMinimumSize(new Dimension(125, 25));
        buildButton.addActionListener(this);
        addActionButton(buildButton);

        optionsButton.setText(HelpResourceManager.getResourceString("Options_Button","Options..."));
        optionsButton.setMnemonic(HelpResourceManager.getResourceString("Options_Button.Mn","O").charAt(0));
        optionsButton.setIcon(ImageHolder.editIcon);
        optionsButton.setPreferredSize(new Dimension(125, 25));
        optionsButton.setMaximumSize(new Dimension(125, 25));
        optionsButton.setMinimumSize(new Dimension(125, 25));
        optionsButton.addActionListener(this);
        addActionButton(optionsButton);

        switchToButton.setText(HelpResourceManager.getResourceString("SwitchTo_Button","Switch To"));
        switchToButton.setMnemonic(HelpResourceManager.getResourceString("SwitchTo_Button.Mn","S").charAt(0));
        switchToButton.setPreferredSize(new Dimension(125, 25));
        switchToButton.setMaximumSize(new Dimension(125, 25));
        switchToButton.setMinimumSize(new Dimension(125, 25));
        switchToButton.addActionListener(this);
        addActionButton(switchToButton);

        uninstallButton.setText(HelpResourceManager.getResourceString("Uninstall_Button","Uninstall"));
        uninstallButton.setMnemonic(HelpResourceManager.getResourceString("Uninstall_Button.Mn","U").charAt(0));
        uninstallButton.setIcon(ImageHolder.removeIcon);
        uninstallButton.setPreferredSize(new Dimension(125, 25));
        uninstallButton.setMaximumSize(new Dimension(125, 25));
        uninstallButton.setMinimumSize(new Dimension(125, 25));
        uninstallButton.addActionListener(this);
        addActionButton(uninstallButton);

        setLabelMessage(HelpResourceManager.getResourceString("SelectDatabase_Label","Select Database"));

        list.addListSelectionListener(this);
        list.addMouseListener(this);
        list.setCellRenderer(new WindowsListRenderer());
    }

    /**
     * Names are matched without regard to type, so a second database with an existing name is not
     * added; valueChanged(null) refreshes the buttons in both cases.
     */
    public void databaseCreated(String database, int type) {
        if(getIndex(database) == -1) {
            DBItem item = new DBItem(type, database);
            listModel.addElement(item);
        }
        valueChanged(null);
    }

    /**
     * After removal the selection moves to a neighbour. With three items, removing index 2 leaves
     * size 2, so index 1 is selected; removing index 1 selects the new index 1, the item that
     * moved up; removing index 0 selects index 0 if anything remains. Returns the newly selected
     * name, or null when the list became empty or the name was not found.
     */
    public String databaseRemoved(DBItem item) {
        int dbIndex = getIndex(item.getName());
        if(dbIndex != -1) {
            listModel.removeElementAt(dbIndex);

            int tmp = listModel.size();
            if(dbIndex == 0) {
                if(tmp != 0) {
                    list.setSelectedIndex(0);
                }
            } else {
                if(dbIndex >= tmp) {
                    list.setSelectedIndex(tmp - 1);
                } else {
                    list.setSelectedIndex(dbIndex);
                }
            }

            if(tmp > 0) {
                database = ( (DBItem)list.getSelectedValue()).getName();
            } else {
                database = null;
            }

            valueChanged(null);
        } else {
            database = null;
        }
        return database;
    }

    /**
     * Linear search by name that returns the first match, or -1 when none matches.
     */
    private int getIndex(String dbName) {
        for(int i = 0; i < listModel.size(); i++) {
            DBItem nextDb = (DBItem)listModel.elementAt(i);
            if(nextDb.getName().equals(dbName)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * A double-click switches only when a row is selected.
     */
    public void mouseClicked(MouseEvent e) {
        if(e.getClickCount() == 2 && list.getSelectedValue() != null) {
            switchToAction();
        }
    }
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}


    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();

        if (obj == switchToButton) {
            switchToAction();
        } else if (obj == optionsButton) {
            optionsAction();
        } else if (obj == uninstallButton) {
            uninstallAction();
        } else if (obj == buildButton) {
            buildAction();
        } else if (obj == closeButton) {
            closeAction();
        }
    }

    /**
     * Other methods call this with null, which works because the event is never read.
     */
    public void valueChanged(ListSelectionEvent e) {
        int size = list.getModel().size();
        // Options, Switch To and Uninstall need a selection in a non-empty list.
        boolean flag = !list.isSelectionEmpty() && size > 0;
        optionsButton.setEnabled(flag);
        switchToButton.setEnabled(flag);
        uninstallButton.setEnabled(flag);
        if (list.getSelectedIndex() == size) {
            list.setSelectedIndex(size - 1);
        }

        DBItem item = (DBItem)list.getSelectedValue();
        if(item != null) {
            // guide databases cannot be uninstalled
            uninstallButton.setEnabled(item.getType() != CHelpEnvironment.GUIDE_TYPE);
        }

    }

    public void optionsAction() {
        // The selected value is cast and dereferenced directly, so this depends on a selection
        // existing, which valueChanged enforces by disabling Options otherwise.
        String selectedDB = ((DBItem)list.getSelectedValue()).getName();
        environment.changeDocDir(selectedDB, "");
    }

    public void switchToAction() {
        // Recording the name before hiding is what lets show return it.
        database = ((DBItem)list.getSelectedValue()).getName();
        setVisible(false);
    }

    public void uninstallAction() {
        // Only asks the environment to remove the database; the list entry is not touched here and
        // leaves the list through databaseRemoved.
        String db = ((DBItem)list.getSelectedValue()).getName();
        // The database is removed only when the confirmation is answered yes.
        int choise = POptionPane.showConfirmDialog(environment.getParentFrame(),
                        new StringBuffer(String.valueOf(HelpResourceManager.getResourceString("Remove_DB_Message","Are you sure that You \nWant to Remove the Index Files?\n"))).append(db).toString(),
                        HelpResourceManager.getResourceString("Question_Message","Question"),
                        POptionPane.YES_NO_OPTION);
        if(choise == POptionPane.YES_OPTION) {
            environment.removeDataBase(db);
        }
    }

    /**
     * Hides the dialog before starting the build; database is not set here, so show returns
     * whatever value database already holds.
     */
    public void buildAction() {
        setVisible(false);
        environment.buildPerformed();
    }

    public void closeAction() {
        database = null;
        setVisible(false);
    }

    /**
     * Shows the dialog with the given database selected.
     * @param activeDB name of the database to select, or null
     * @return the database chosen by the user, or null
     */
    public String show(String activeDB) {
        // Cleared first so a result from an earlier showing is not returned.
        database = null;
        if(activeDB == null) {
            list.clearSelection();
        } else {
            // getIndex yields -1 for a name not in the list, and that value is passed on to
            // setSelectedIndex unchanged.
            int selectedIndex = getIndex(activeDB);
            list.setSelectedIndex(selectedIndex);
        }
        valueChanged(null);
        // database is read after show returns, once a switch, close or build action has hidden the
        // dialog.
        super.show();
        return database;
    }
}
