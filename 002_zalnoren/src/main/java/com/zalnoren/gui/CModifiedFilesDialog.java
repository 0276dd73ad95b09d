package com.zalnoren.gui;

import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.gui.mfd.SelectableFile;
import com.zalnoren.gui.mfd.SelectableFileListRenderer;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.list.ListModelImpl;
import com.zalnoren.util.exc.CancelledOperationException;

import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ListSelectionModel;

/**
 * A Dialog box that display a selectable files list
 */
public class CModifiedFilesDialog extends CButtonsDialog implements ActionListener {

    PList fileList; //the list of files

    PButton selectNoneB;
    PButton selectAllB;
    PButton okB;
    PButton cancelB;

    PScrollPane scrollP;
    /**
     * Names of the files ticked when OK was pressed; cleared to null at the start of each
     * showDialog call.
     */
    Vector selectedFiles;
    boolean firstShow;
    /**
     * Set by Cancel or Escape and read by showDialog once the modal show returns; reset at the
     * start of every call because the instance is reused.
     */
    boolean cancelled = false;
    PFrame parent;

    PPanel filterPanel;
    PCheckBox filterCB;
    PTextField filterTF;

    PPanel mainP;
    PLabel textLabel;

    /**
     * The one dialog shared through getInstance.
     */
    private static CModifiedFilesDialog thisDialog = null;

    public CModifiedFilesDialog(PFrame parent) {
        super(parent, GuiResourceManager.getResourceString("CModifiedFilesDialog.Title", "Modified files"), true); //modal by default

        this.parent = parent;

        mainP = new PPanel();
        fileList = new PList(new ListModelImpl());
        scrollP = new PScrollPane(fileList);
        selectNoneB = new PButton(GuiResourceManager.getResourceString("SelectNoneButton.Text", "Select None"));
        selectNoneB.setIcon(
            ImageHolder.loadIcon(null, "unselect_all.gif")
        );
        selectAllB = new PButton(GuiResourceManager.getResourceString("SelectAllButton.Text", "Select All"));
        selectAllB.setIcon(
            ImageHolder.loadIcon(null, "select_all.gif")
        );
        okB = createOKButton();
        cancelB = createCancelButton();

        // Every button takes the preferred and minimum size of Select None, so the button row is
        // uniform.
        okB.setPreferredSize(selectNoneB.getPreferredSize());
        selectAllB.setPreferredSize(selectNoneB.getPreferredSize());
        cancelB.setPreferredSize(selectNoneB.getPreferredSize());
        okB.setMinimumSize(selectNoneB.getMinimumSize());
        selectAllB.setMinimumSize(selectNoneB.getMinimumSize());
        cancelB.setMinimumSize(selectNoneB.getMinimumSize());
        // The mouse listener toggles an item on a single click within the first 18 pixels, which
        // matches this row height.
        fileList.setFixedCellHeight(18);
        // The list selection only marks the item that space and clicks act on; the ticked state
        // lives in each SelectableFile.
        fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        //add listeners
        okB.addActionListener(this);
        cancelB.addActionListener(this);
        selectAllB.addActionListener(this);
        selectNoneB.addActionListener(this);
        fileList.setCellRenderer(new SelectableFileListRenderer());
        fileList.addMouseListener(new FileListMouseListener(this));

        textLabel = new PLabel();

        filterPanel = new PPanel();
        filterCB = new PCheckBox(GuiResourceManager.getResourceString("FilterComboBox.Text", "Use filter : "));
        filterCB.addActionListener(this);
        filterTF = new PTextField();
        // Enabled only while the filter check box is ticked (see actionPerformed).
        filterTF.setEnabled(false);

        //layoutize
        filterPanel.setLayout(new GridBagLayout());
        filterPanel.add(filterCB, new GridBagConstraints2(0, 0, 1, 1, 0, 0, GridBagConstraints2.CENTER, GridBagConstraints2.NONE, new Insets(5, 5, 5, 5), 0, 0));
        filterPanel.add(filterTF, new GridBagConstraints2(1, 0, 1, 1, 1, 0, GridBagConstraints2.CENTER, GridBagConstraints2.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        mainP.setLayout(new GridBagLayout());
        mainP.add(textLabel, new GridBagConstraints2(0, 0, 4, 1, 1, 0, GridBagConstraints2.CENTER, GridBagConstraints2.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        mainP.add(scrollP, new GridBagConstraints2(0, 1, 4, 3, 1, 1, GridBagConstraints2.CENTER, GridBagConstraints2.BOTH, new Insets(10, 10, 10, 10), 0, 0));
        mainP.add(filterPanel, new GridBagConstraints2(0, 5, 4, 1, 1, 0, GridBagConstraints2.CENTER, GridBagConstraints2.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));

        // Hidden until showDialog is called with useFilter true.
        filterPanel.setVisible(false);

        // Lets showDialog centre the dialog on its parent only the first time, so a position the
        // user chose later is kept.
        firstShow = true;

        addButton(selectNoneB);
        addButton(selectAllB);
        addButton(okB);
        addButton(cancelB);
        getRootPane().setDefaultButton(okB);

        setBasePanel(mainP);

        pack();
    }

    /**
     * The parent is used only when the dialog is first created; later calls ignore it and return
     * the same dialog.
     */
    public static CModifiedFilesDialog getInstance(PFrame parent) {
        if (thisDialog == null) {
            thisDialog = new CModifiedFilesDialog(parent);
        }
        return thisDialog;
    }

    /**
     * Handle ActionEvents from buttons
     */
    public void actionPerformed(ActionEvent e) { //handle action events
        Object o = e.getSource();
        if (o == okB) {
            // Keeps a snapshot of the ticked names; showDialog builds its result from the list
            // model instead.
            selectedFiles = getSelectedFiles();
            setVisible(false);
        }
        else if (o == cancelB) {
            cancelled = true;
            setVisible(false);
        }
        else if (o == selectAllB) {
            selectAll(true);
        }
        else if (o == selectNoneB) {
            selectAll(false);
        }
        else if(o == filterCB) {
            filterTF.setEnabled(filterCB.isSelected());
        }
    }

    /**
     * Mark all files in the list as selected or not
     * @param selected true if all items must be marked as selected otherwise mark as deselected
     */
    public void selectAll(boolean selected) {
        // With the filter on, only names ending with the filter text change and all others keep
        // their state, e.g. ".java" changes "A.java" but not "A.class". An empty filter text
        // matches every name.
        ListModelImpl model = (ListModelImpl) fileList.getModel();
        int size = model.size();
        boolean isFilterUsed = filterCB.isSelected();
        String filterText = isFilterUsed ? filterTF.getText() : "";

        for (int i = 0; i < size; i++) {
            SelectableFile selFile = (SelectableFile) model.elementAt(i);

            //set selection when filter not used or when file has the filter
            if (isFilterUsed) {
                if (selFile.getName().endsWith(filterText)) {
                    selFile.setSelected(selected);
                }
            }
            else { //this is without filter
                selFile.setSelected(selected);
            }
        }
        // The flags are changed on the items, not through the model, so the dialog is repainted to
        // show them.
        repaint();
    }

    /**
     * Returns the selected files as vector of Strings
     */
    public Vector getSelectedFiles() {
        // Names are in list order; the Vector is empty if nothing is ticked.
        Vector v = new Vector();
        ListModelImpl model = (ListModelImpl) fileList.getModel();

        int size = model.size();
        for (int i = 0; i < size; i++) {
            if (((SelectableFile) model.elementAt(i)).isSelected()) {
                v.addElement(
                    ((SelectableFile) model.elementAt(i)).getName()
                );
            }
        }
        return v;
    }

    /**
    * Set files to be selected
    *
    * @param files Strings vector that contain file names
    * @param selectionMode true if they must be selected / unselected
    */
    public void setFilesInList(Vector files, boolean selectionMode) {
        // Replaces the earlier contents. files must not be null and must hold Strings, and every
        // item starts with the same ticked state.
        ListModelImpl model = (ListModelImpl) fileList.getModel();
        model.removeAllElements();

        for (int i = 0; i < files.size(); i++) {
            SelectableFile f = new SelectableFile((String) files.elementAt(i), selectionMode);
            model.addElement(f);
        }
        repaint();
    }

    /**
     * Create and show this dialog (do not use the filtering option)
     * @param files list of files to be displayed (as Strings in Vector)
     * @return result information - item eith i-th is true if i-th file is selected, false if is not selected
     */
    public boolean[] showDialog(Vector files) throws CancelledOperationException {
        // Defaults: no filter, all files ticked, no info text.
        return showDialog(files, false, true, null);
    }

    /**
     * Create and show this dialog so that user can choose to filter files
     * @param files list of files to be displayed (as Strings in Vector)
     * @param useFilter true to displey filter options, false do disable filter options
     * @return result information - item eith i-th is true if i-th file is selected, false if is not selected
     */
    public boolean[] showDialog(Vector files, boolean useFilter) throws CancelledOperationException {
        return showDialog(files, useFilter, true, null);
    }

    /**
     * Create and show this dialog so that user can choose to filter files
     * @param files list of files to be displayed (as Strings in Vector)
     * @param useFilter true to displey filter options, false do disable filter options
     * @param initialSelection is the file initially selected or unselected? -use for deselect all for example
     * @return result information - item eith i-th is true if i-th file is selected, false if is not selected
     */
    public boolean[] showDialog(Vector files, boolean useFilter, boolean initialSelection) throws CancelledOperationException {
        return showDialog(files, useFilter, initialSelection, null);
    }

    /**
     * Create and show this dialog
     * @param files list of files to be displayed (as Strings in Vector)
     * @param useFilter true to displey filter options, false do disable filter options
     * @param initialSelection is the file initially selected or unselected? -use for deselect all for example
     * @param infoText a text shown above the list; hidden if null or empty
     * @return result information - item eith i-th is true if i-th file is selected, false if is not selected
     */
    public boolean[] showDialog(Vector files, boolean useFilter, boolean initialSelection, String infoText) throws CancelledOperationException {

        cancelled = false;

        if (useFilter) {
            filterPanel.setVisible(true);
        }
        else {
            // Clears any filter left from an earlier call, so Select All/None are not limited by a
            // filter the user cannot see.
            filterPanel.setVisible(false);
            filterCB.setSelected(false);
            filterTF.setEnabled(false);
            filterTF.setText("");
        }
        if (infoText == null || infoText.equals("")) {
            textLabel.setVisible(false);
        } else {
            textLabel.setVisible(true);
            textLabel.setText(infoText);
        }
        // Centre on the parent only on the first showing.
        if (firstShow) {
            setLocationRelativeTo(parent);
            firstShow = false;
        }
        selectedFiles = null;
        setFilesInList(files, initialSelection);

        PComponent.setCurrentEventFilterQueue(null);

        // Modal (see constructor), so this returns only after the dialog is hidden by OK, Cancel,
        // Enter or Escape.
        show();
        if (cancelled) {
            throw new CancelledOperationException(GuiResourceManager.getResourceString("CancelledOperationException.Msg", "User cancel operation"));
        }

        // The result is read from the model, so Enter, which only hides the dialog, still yields
        // the current ticks. Index i matches files index i, e.g. {a,b,c} with b unticked gives
        // {true,false,true}.
        ListModelImpl model = (ListModelImpl) fileList.getModel();
        boolean[]res = new boolean[model.size()];
        for (int i = 0; i < model.size(); i++) {
            SelectableFile file = (SelectableFile) model.elementAt(i);
            res[i] = file.isSelected();
        }
        return res;
    }

    /**
     * Create and show this dialog
     * Hide the option for Canceling this dialog ans thus throw no CancelledOperationException
     * @param files list of files to be displayed (as Strings in Vector)
     * @param infoText a text shown above the list; hidden if null or empty
     * @return result information - item eith i-th is true if i-th file is selected, false if is not selected
     * @param useFilter true to displey filter options, false do disable filter options
     * @param initialSelection is the file initially selected or unselected? -use for deselect all for example
     */
    public boolean[] showDialogNoCancel(Vector files, boolean useFilter, boolean initialSelection, String infoText) {
        boolean[] res = null;
        // Hides Cancel and sets close operation 0, the Swing do-nothing value, so the window
        // cannot be closed; Escape is also ignored while Cancel is hidden. Returns null if the
        // dialog is cancelled anyway.
        int oldOper = getDefaultCloseOperation();
        cancelB.setVisible(false);
        setDefaultCloseOperation(0);
        try {
            res = showDialog(files, useFilter, initialSelection, infoText);
        }
        catch (CancelledOperationException e) {
        }
        // Restores the close behaviour and the Cancel button so later showDialog calls can be
        // cancelled again.
        setDefaultCloseOperation(oldOper);
        cancelB.setVisible(true);
        return res;
    }

    protected void performEscapeAction(KeyEvent e) {
        // Escape cancels only while Cancel is visible.
        if (cancelB.isVisible()) {
            cancelled = true;
            super.performEscapeAction(e);
        }
    }

    protected void performEnterAction(KeyEvent e) {
        // Hides the dialog without setting cancelled, so showDialog returns the current ticks.
        setVisible(false);
    }

    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_SPACE) {
            // -1 means no item is selected; space then only repaints.
            int index = fileList.getLeadSelectionIndex();
            if (index != -1) {
                ListModelImpl model = (ListModelImpl) fileList.getModel();
                SelectableFile selFile = (SelectableFile) model.elementAt(index);
                selFile.setSelected(!selFile.isSelected());
            }
            repaint();
        }
    }

    /**
     * Manual test of both ways of showing the dialog.
     */
    public static void main(String []args) throws CancelledOperationException {
        PFrame f = new PFrame();
        f.setLocation(0,0);
        CModifiedFilesDialog d = new CModifiedFilesDialog(f);
        Vector v = new Vector();
        v.addElement("blabla");
        v.addElement("blah");
        v.addElement("tiririram");
        boolean[] res = null;
        res = d.showDialogNoCancel(v, false, false, "Text\n\nText");
        res = d.showDialog(v);
    }

    /**
     * A double click anywhere on an item toggles it; a single click toggles only within the first
     * 18 pixels.
     */
    private static class FileListMouseListener extends MouseAdapter {

        final CModifiedFilesDialog dialog;

        FileListMouseListener(CModifiedFilesDialog dialog) {
            this.dialog = dialog;
        }

        public void mouseClicked(MouseEvent e) {
            PList list = (PList)e.getSource();
            SelectableFile obj = (SelectableFile)list.getSelectedValue();

            // Nothing is selected, e.g. a click on an empty list.
            if (obj == null) {
                return;
            }
            if (e.getClickCount() == 2) {
                // Within the first 18 pixels the first click has already toggled the item.
                if (e.getX() >= 18) {
                    obj.setSelected(!obj.isSelected());
                }
                dialog.repaint();
            } else {
                // E.g. a click at x=10 toggles the item, while one at x=40 only selects it.
                if (e.getX() < 18) {
                    obj.setSelected(!obj.isSelected());
                    dialog.repaint();
                }
            }
        }

    }

}
