/*
 * Shows a titled, checkable panel holding an editable list of checkbox rows, each pairing an
 * option string with a selected flag, with Add and Remove buttons beside the list. Callers load
 * rows with setOtherOptions from two parallel arrays and read them back with getOtherOptions and
 * getOtherOptionsSelections, which walk the same rows in the same order. The title checkbox drives
 * setOtherOptionsSelected, which enables or disables the list and buttons together, while
 * list_valueChanged keeps Remove enabled only while rows are selected. Add appends a blank row and
 * opens its editor; when editing stops or is cancelled, a row whose text is blank after trimming
 * is deleted again.
 */
package com.zalnoren.gui.options;

import com.zalnoren.gui.CCheckBoxList;
import com.zalnoren.gui.CVerticalButtonsPanel;
import com.zalnoren.gui.cblist.CheckBoxData;
import com.zalnoren.gui.cblist.CheckBoxDataImpl;
import com.zalnoren.gui.cblist.CheckBoxEditorImpl;
import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.CellEditorImpl;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PCheckPanel;
import com.zalnoren.pgui.PScrollBar;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.border.TitledBorder;
import com.zalnoren.pgui.event.CellEditorListener;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ListSelectionEvent;
import com.zalnoren.pgui.event.ListSelectionListener;
import com.zalnoren.pgui.list.ListModel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class OtherCompilerOptionsPanel extends PCheckPanel
    implements ActionListener, ListSelectionListener, CellEditorListener {

    private CCheckBoxList otherOptionsList = new CCheckBoxList();
    private PScrollBar listScrollBar;
    private PScrollPane listScrollPane;
    private CVerticalButtonsPanel otherOptionsPanel;
    private PCheckBox otherOptionsCheckBox;
    private PButton addButton, removeButton;
    /**
     * Text of the row whose edit last ended, set by editingFinished.
     */
    private String value;

    public OtherCompilerOptionsPanel(Frame parentFrame) {
        // The panel itself listens to list selection, to the cell editor and to all three
        // clickable controls, so every event funnels into the handlers below.
        otherOptionsList.addListSelectionListener(this);
        otherOptionsList.setEditable(true);

        // The editor is handed the list through setCheckBoxList because editingFinished reads the
        // list from the editor that fired the event, not from the field.
        CheckBoxEditorImpl editor = new CheckBoxEditorImpl();
        editor.addCellEditorListener(this);
        otherOptionsList.setCellEditor(editor);
        editor.setCheckBoxList(otherOptionsList);
        ((CellEditorImpl)otherOptionsList.getCellEditor()).setCancelsOnFocusLost(false);

        listScrollPane = new PScrollPane(otherOptionsList);
        otherOptionsPanel = new CVerticalButtonsPanel();
        otherOptionsPanel.setMainComponent(listScrollPane);
        otherOptionsPanel.setMainComponentLabel("");

        // The checkable panel's title component serves as the on/off switch for the whole option
        // list.
        otherOptionsCheckBox = getTitleComponent();
        otherOptionsCheckBox.setText(
            GuiResourceManager.getResourceString("OtherOptions", "Other Options"));
        otherOptionsCheckBox.addActionListener(this);

        ((TitledBorder)getBorder()).setBorder(new EtchedBorder());

        addButton = new PButton(GuiResourceManager.getResourceString("Add_Button",
            "Add"),ImageHolder.addIcon);
        addButton.addActionListener(this);
        removeButton = new PButton(GuiResourceManager.getResourceString("Remove_Button",
            "Remove"),ImageHolder.removeIcon);
        removeButton.addActionListener(this);

        otherOptionsPanel.addButton(addButton);
        otherOptionsPanel.addButton(removeButton);

        getContainerPanel().setLayout(new BorderLayout());
        getContainerPanel().add(otherOptionsPanel);
    }

    public void setCheckBoxName(String nameCheckBox) {
        otherOptionsCheckBox.setText(nameCheckBox);
    }

    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();
        // Dispatches on the event source because one listener serves both buttons and the title
        // checkbox.
        if (obj == addButton) {
            addButton_actionPerformed();
        } else if (obj == removeButton) {
            removeButton_actionPerformed();
        } else if (obj == otherOptionsCheckBox) {
            setOtherOptionsSelected(otherOptionsCheckBox.isSelected());
        }
    }

    public void valueChanged(ListSelectionEvent e) {
        if (e.getSource() == otherOptionsList) {
            list_valueChanged();
        }
    }

    /**
     * names and selections are parallel: selections needs at least names.length entries or
     * indexing throws ArrayIndexOutOfBoundsException. A null names array loads an empty list,
     * leaving zero rows and Remove disabled.
     */
    public void setOtherOptions(String[] names,boolean[] selections) {
        Vector listVector = new Vector();
        if (names != null) {
            for (int i=0; i<names.length; i++) {
                listVector.addElement(new CheckBoxDataImpl(names[i],selections[i]));
            }
        }
        otherOptionsList.setListData(listVector);
        // Replacing the data can change the selection, so Remove's state is recomputed here.
        list_valueChanged();
    }

    public String[] getOtherOptions() {
        // Returns each row's text in list order; an empty list yields a zero-length array.
        String[] options = new String[otherOptionsList.getRowCount()];
        for (int i=0; i<otherOptionsList.getRowCount(); i++) {
            options[i] = ((CheckBoxData)otherOptionsList.getModel().elementAt(i)).getText();
        }
        return options;
    }

    public boolean[] getOtherOptionsSelections() {
        boolean[] selections = new boolean[otherOptionsList.getRowCount()];
        for (int i=0; i<otherOptionsList.getRowCount(); i++) {
            selections[i] = ((CheckBoxData)otherOptionsList.getModel().elementAt(i)).isSelected();
        }
        return selections;
    }

    public boolean isOtherOptionsSelected() {
        return otherOptionsCheckBox.isSelected();
    }

    /**
     * Also sets the title checkbox, so callers can restore the state programmatically. Enabling
     * re-derives Remove from the current selection instead of simply turning it on, while
     * disabling turns Add, Remove and the list all off.
     */
    public void setOtherOptionsSelected(boolean selected) {
        otherOptionsCheckBox.setSelected(selected);
        if (selected) {
            addButton.setEnabled(true);
            otherOptionsList.setEnabled(true);
            list_valueChanged();
        } else {
            addButton.setEnabled(false);
            otherOptionsList.setEnabled(false);
            removeButton.setEnabled(false);
        }
    }

    /**
     * The new row starts blank and checked. validate lays out the scroll pane first so the scroll
     * bar's maximum includes the new row before it is scrolled there, and then the row's editor
     * opens. If the user leaves it blank, editingFinished removes it.
     */
    protected void addButton_actionPerformed() {
        ListModel model = otherOptionsList.getModel();
        model.addElement(new CheckBoxDataImpl("",true));
        otherOptionsList.setSelectedIndex(model.size()-1);
        listScrollPane.validate();
        listScrollBar = listScrollPane.getScrollBar(1);
        listScrollBar.setValue(listScrollBar.getMaximum());
        otherOptionsList.editCell(otherOptionsList.getRowCount()-1);
    }

    protected void removeButton_actionPerformed() {
        // Removes by value rather than index, so earlier removals do not shift the positions of
        // later ones. Afterwards no removed row can still be selected, hence Remove is disabled.
        Object[] selectedOptions = otherOptionsList.getSelectedValues();
        if (selectedOptions.length == 0) {
            return;
        }
        for (int i=0; i<selectedOptions.length; i++) {
            otherOptionsList.getModel().removeElement(selectedOptions[i]);
        }
        removeButton.setEnabled(false);
    }

    protected void list_valueChanged() {
        int[] selectedRows = otherOptionsList.getSelectedIndices();
        removeButton.setEnabled(!(selectedRows == null || selectedRows.length == 0));
    }

    public void editingStopped(ChangeEvent e) {
        editingFinished(e);
    }

    public void editingCanceled(ChangeEvent e) {
        editingFinished(e);
    }

    /**
     * Stop and cancel both end here, so a row left blank is deleted either way, e.g. "   " trims
     * to "". The row inspected is the list's selected one, which addButton_actionPerformed set to
     * the new row.
     */
    private void editingFinished(ChangeEvent e) {
        CCheckBoxList cblist = ((CheckBoxEditorImpl)e.getSource()).getCheckBoxList();
        value = ((CheckBoxData)cblist.getModel().
                    elementAt(cblist.getSelectedIndex())).getText();
        if (value.trim().equals("")) {
            cblist.getModel().removeElementAt(cblist.getSelectedIndex());
        }
    }

}
