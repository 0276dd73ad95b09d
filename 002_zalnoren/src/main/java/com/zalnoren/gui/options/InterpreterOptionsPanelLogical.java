/*
 * Wires the inherited controls of the interpreter options panel to their enable and disable logic,
 * and moves option data between arrays and the panel's models. The panel has three sections: a
 * system property table, a custom option list and a command line list. Each section has a check
 * box that turns it on, add and remove buttons, and a selection listener that enables the remove
 * button while rows are selected. actionPerformed and the two valueChanged methods route events by
 * source to private handlers. The getters read back from tableModel, customModel and listModel,
 * and the list getters also delete blank entries from those models.
 */
package com.zalnoren.gui.options;

import com.zalnoren.gui.cblist.CheckBoxData;
import com.zalnoren.gui.cblist.CheckBoxDataImpl;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.event.ListSelectionEvent;
import com.zalnoren.pgui.event.ListSelectionListener;
import com.zalnoren.pgui.event.TableModelEvent;
import com.zalnoren.pgui.event.TableSelectionEvent;
import com.zalnoren.pgui.event.TableSelectionListener;
import com.zalnoren.pgui.table.TableCell;
import com.zalnoren.pgui.table.TableSelectionModel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * One instance serves as the action, list selection and table selection listener for every
 * control, so each handler must dispatch on the event source.
 */
public class InterpreterOptionsPanelLogical extends InterpreterOptionsPanel implements ActionListener, ListSelectionListener, TableSelectionListener {
	/**
	 * Creates a new InterpreterOptionsPanelLogical and inits it's listeners
	 */
	public InterpreterOptionsPanelLogical() {
		// Superclass construction completes before this call, so the inherited controls it builds
		// already exist when they are wired here.
		initListeners();
	}

	/**
	 * Inits all listeners
	 */
	protected void initListeners() {
		systemPropertiesCheckBox.addActionListener(this);
		// Table selection is observed on the selection model rather than on the table, which is
		// why valueChanged(TableSelectionEvent) compares its source with getSelectionModel().
		TableSelectionModel selectionModel = systemPropertyTable.getSelectionModel();
		selectionModel.addTableSelectionListener(this);
		addButton.addActionListener(this);
		removeButton.addActionListener(this);
		customCheckBox.addActionListener(this);
		customOptionsList.addListSelectionListener(this);
		listAddButton.addActionListener(this);
		listRemoveButton.addActionListener(this);
		commandLineCheckBox.addActionListener(this);
		commandLineList.addListSelectionListener(this);
		commandLineAddButton.addActionListener(this);
		commandLineRemoveButton.addActionListener(this);
	}

	/**
	 * Called when value changed.
	 * @param e Thrown event.
	 */
	public void valueChanged(ListSelectionEvent e) {
	    // Both lists share this handler; a source that matches neither list is ignored.
	    Object obj = e.getSource();
	    if (obj == customOptionsList) {
	        list_valueChanged();
	    } else if (obj == commandLineList) {
	        commandLineList_valueChanged();
	    }
	}
	
	/**
	 * Called when action is performed.
	 * @param e Thrown event.
	 */
	public void actionPerformed(ActionEvent e) {
	    // Dispatch compares the source by reference against the inherited controls; a source that
	    // matches none of them does nothing.
	    Object obj = e.getSource();
	    if (obj == addButton) {
	        addButton_actionPerformed();
	    } else if (obj == removeButton) {
	        removeButton_actionPerformed();
	    } else if (obj == listAddButton) {
	        listAddButton_actionPerformed();
	    } else if (obj == listRemoveButton) {
	        listRemoveButton_actionPerformed();
	    } else if (obj == commandLineAddButton) {
	        commandLineAddButton_actionPerformed();
	    } else if (obj == commandLineRemoveButton) {
	        commandLineRemoveButton_actionPerformed();
	    } else if (obj == systemPropertiesCheckBox) {
	        systemPropertiesCheckBox_actionPerformed();
	    } else if (obj == customCheckBox) {
	        customCheckBox_actionPerformed();
	    } else if (obj == commandLineCheckBox) {
	        commandLineCheckBox_actionPerformed();
	    }
	}
	
	/**
	 * Ends any in-progress cell edit through the table's cell editor, so callers outside the class
	 * can use it before reading the table's values; it does nothing when no cell is being edited.
	 */
	public void stopTableEditing(){
		if(systemPropertyTable.isEditing()){
			systemPropertyTable.getCellEditor().stopCellEditing();
		}		
	}

	private void list_valueChanged() {
		// A null index array and an empty one both mean nothing is selected, so either case
		// disables the remove button.
		int[] selectedRows = customOptionsList.getSelectedIndices();              
		if (selectedRows == null || selectedRows.length == 0) {
		    listRemoveButton.setEnabled(false);
		} else {
		    listRemoveButton.setEnabled(true);
		}		
	}

	private void commandLineList_valueChanged() {
		int[] selectedRows = commandLineList.getSelectedIndices();              
		if (selectedRows == null || selectedRows.length == 0) {
		    commandLineRemoveButton.setEnabled(false);
		} else {
		    commandLineRemoveButton.setEnabled(true);
		}		
	}

	/**
	 * Called when table's selection changed.
	 * @param e Thrown event.
	 */
	public void valueChanged(TableSelectionEvent e) {
	    Object obj = e.getSource();
	    // Only events whose source is the table's selection model update the remove button.
	    if (obj == systemPropertyTable.getSelectionModel()) {
	        table_valueChanged();	        
	    }
	}

	private void table_valueChanged() {
	    int[] selectedRows = systemPropertyTable.getSelectedRows();
	    if (selectedRows == null || selectedRows.length == 0) {
	        removeButton.setEnabled(false);
	    } else {
	        removeButton.setEnabled(true);
	    }		
	}

	private void addButton_actionPerformed() {		
		// An open edit is stopped before the model gains a row underneath it.
		if (systemPropertyTable.isEditing()) {
		    systemPropertyTable.getCellEditor().stopCellEditing();
		}
		tableModel.getValueVector();
		// tableModel.addRow() appends an empty name and value with its flag set to true, which
		// becomes the new last row.
		tableModel.addRow();
		tableScrollPane.validate();
		// The table is told the model changed, so its row count includes the new row before the
		// code scrolls to it and selects it.
		systemPropertyTable.tableChanged(new TableModelEvent(tableModel));
		tableScrollBar = tableScrollPane.getScrollBar(1);
		// Moving the scroll bar at index 1 to its maximum happens after validate has laid out the
		// added row.
		tableScrollBar.setValue(tableScrollBar.getMaximum());
		// With n rows, row n-1 becomes the only selected row and also the anchor, so editCell acts
		// on the row just added.
		systemPropertyTable.selectRows(systemPropertyTable.getRowCount() - 1, systemPropertyTable.getRowCount() - 1);
		systemPropertyTable.setAnchorTableCell(new TableCell(systemPropertyTable.getRowCount() - 1, 0));
		systemPropertyTable.editCell();
	}

	private void removeButton_actionPerformed() {		
		if (systemPropertyTable.isEditing()) {
		    systemPropertyTable.getCellEditor().stopCellEditing();
		}
		int[] rowIndex = ( int[] ) null;
		rowIndex = systemPropertyTable.getSelectedRows();
		// Rows are removed only when something is selected; removeRows walks the index array from
		// its end, so each removal leaves the indices before it unchanged.
		if (rowIndex!=null && rowIndex.length > 0){
		    tableModel.removeRows(rowIndex);
		    systemPropertyTable.tableChanged(new TableModelEvent(tableModel));
		    // The selection is cleared because the old indices no longer name the same rows.
		    systemPropertyTable.clearSelection();
		}
		if (systemPropertyTable.getRowCount() == 0){
		    removeButton.setEnabled(false);
		}
	}

	private void listAddButton_actionPerformed() {	
		// A new option starts with empty text and checked; if it is left blank, the next call to
		// getCustomOptions or getCustomOptionsSelections deletes it.
		customModel.addElement(new CheckBoxDataImpl("", true));
		// Selects the new entry at index size()-1 before scrolling down and opening its editor.
		customOptionsList.setSelectedIndex(customModel.size()-1);
		listScrollPane.validate();
		customListScrollBar = listScrollPane.getScrollBar(1);
		customListScrollBar.setValue(customListScrollBar.getMaximum());
		customOptionsList.editCell(customOptionsList.getRowCount()-1);
	}

    private void listRemoveButton_actionPerformed() {
		int[] selectedOptions = customOptionsList.getSelectedIndices();
		if (selectedOptions.length == 0) return;
		// Walks the selected indices from last to first; with indices {1,3}, element 3 is removed
		// before element 1, so index 1 still names the same entry.
		for (int i =  selectedOptions.length - 1; i >= 0; i--) {	
		    customModel.removeElementAt(selectedOptions[i]);
		}
		// The remove button is disabled directly, not through a selection event.
		listRemoveButton.setEnabled(false);
    }

    private void commandLineAddButton_actionPerformed() {
		// Follows the same add steps as the custom list, but on listModel and the command line
		// controls; a blank entry is deleted by the command line getters.
		listModel.addElement(new CheckBoxDataImpl("", true));
		commandLineList.setSelectedIndex(listModel.size()-1);
		commandLineScrollPane.validate();
		commandListScrollBar = commandLineScrollPane.getScrollBar(1);
		commandListScrollBar.setValue(commandListScrollBar.getMaximum());
		commandLineList.editCell(commandLineList.getRowCount() - 1);
    }

    private void commandLineRemoveButton_actionPerformed() {
		int[] selectedOptions = commandLineList.getSelectedIndices();
		// An empty selection returns without touching the model or the button.
		if (selectedOptions.length > 0) {
		    for (int i = selectedOptions.length - 1; i >= 0; i--) {
		        listModel.removeElementAt(selectedOptions[i]);
		    }
		    commandLineRemoveButton.setEnabled(false);
		} else {
		    return;
		}
    }

    private void systemPropertiesCheckBox_actionPerformed() {
		// Any open edit is ended before the table is enabled or disabled.
		if(systemPropertyTable.isEditing()){
		    systemPropertyTable.getCellEditor().stopCellEditing();
		}
		// When the box is checked, the remove button follows the current selection instead of
		// being forced on; when it is cleared, editing, selection and both buttons are turned off.
		if (systemPropertiesCheckBox.isSelected()) {
		    tablePanel.setEnabled(true);
		    systemPropertyTable.setEnabled(true);
		    tableModel.setCellsEditable(true);
		    systemPropertyTable.validate();
		    tableScrollPane.setEnabled(true);
		    addButton.setEnabled(true);				
		    int[] selectedRows = systemPropertyTable.getSelectedRows();
		    if (selectedRows != null && selectedRows.length > 0) {
		        removeButton.setEnabled(true);
		    } else {
		        removeButton.setEnabled(false);
		    }
		    systemPropertyTable.setSelectionEnabled(true);
		} else {
		    tablePanel.setEnabled(false);
		    systemPropertyTable.setEnabled(false);
		    tableModel.setCellsEditable(false);
		    systemPropertyTable.validate();
		    tableScrollPane.setEnabled(false);
		    addButton.setEnabled(false);
		    removeButton.setEnabled(false);		    		    
		    systemPropertyTable.setSelectionEnabled(false);
		}    
    }

    private void customCheckBox_actionPerformed() {
		// Checking the box turns listRemoveButton on only if indices are selected; this branch
		// never turns it off.
		if (customCheckBox.isSelected()) {
		    listPanel.setEnabled(true);
		    customOptionsList.setEnabled(true);
		    listAddButton.setEnabled(true);
		    int[] selectedRows = customOptionsList.getSelectedIndices();
		    if (selectedRows != null && selectedRows.length > 0) {			
		        listRemoveButton.setEnabled(true);		        			
		    }
		} else {
		    listPanel.setEnabled(false);
		    customOptionsList.setEnabled(false);
		    listAddButton.setEnabled(false);
		    listRemoveButton.setEnabled(false);
		}
    }

    private void commandLineCheckBox_actionPerformed() {
		if (commandLineCheckBox.isSelected()) {
		    commandLineListPanel.setEnabled(true);
		    commandLineList.setEnabled(true);
		    commandLineAddButton.setEnabled(true);
		    int[] selectedRows = commandLineList.getSelectedIndices();
		    if (selectedRows != null && selectedRows.length > 0) {
		        commandLineRemoveButton.setEnabled(true);
		    } else {
		        commandLineRemoveButton.setEnabled(false);
		    }
		} else {
		    commandLineListPanel.setEnabled(false);
		    commandLineList.setEnabled(false);		    
		    commandLineAddButton.setEnabled(false);
		    commandLineRemoveButton.setEnabled(false);
		}
    }

    public boolean isSystemPropertiesSelected() {
		return systemPropertiesCheckBox.isSelected();
    }

    /**
     * Only the check box, addButton, removeButton and the table's enabled state are set here;
     * tableModel editability and table selection are left as they are, unlike in
     * systemPropertiesCheckBox_actionPerformed.
     */
    public void setSystemPropertiesSelected(boolean selected) {
		systemPropertiesCheckBox.setSelected(selected);
		if (selected) {
		    addButton.setEnabled(true);
		    systemPropertyTable.setEnabled(true);
		} else {
		    addButton.setEnabled(false);
		    removeButton.setEnabled(false);
		    systemPropertyTable.setEnabled(false);
		}
    }

    public boolean isCustomOptionSelected() {
		return customCheckBox.isSelected();
    }

    /**
     * When selected is true, listRemoveButton keeps whatever state it already had.
     */
    public void setCustomOptionsSelected(boolean selected) {
		customCheckBox.setSelected(selected);
		if (selected == false) {
		    listAddButton.setEnabled(false);
		    customOptionsList.setEnabled(false);
		    listRemoveButton.setEnabled(false);
		} else {
		    listAddButton.setEnabled(true);
		    customOptionsList.setEnabled(true);
		}
    }

    public boolean isCommandLineArgumentsSelected() {
		return commandLineCheckBox.isSelected();
    }

    /**
     * When selected is true, the remove button follows the current selection, as in
     * commandLineCheckBox_actionPerformed.
     */
    public void setCommandLineSelected(boolean selected) {
		commandLineCheckBox.setSelected(selected);
		if (selected == false) {
		    commandLineAddButton.setEnabled(false);
		    commandLineList.setEnabled(false);
		    commandLineRemoveButton.setEnabled(false);
		} else {
		    commandLineAddButton.setEnabled(true);
		    commandLineList.setEnabled(true);
		    int[] selectedRows = commandLineList.getSelectedIndices();
		    if (selectedRows != null && selectedRows.length > 0) {
		        commandLineRemoveButton.setEnabled(true);
		    } else {
		        commandLineRemoveButton.setEnabled(false);
		    }
		}
    }

    public String[] getCommandLineArguments() {
		Vector arguments = new Vector();
            // Scans listModel backwards so that blank entries can be removed in place without
            // skipping any element; trimmed non-blank texts are collected in reverse order.
            for (int i = listModel.size() - 1; i >= 0; i--) {
	        if (!((CheckBoxData)listModel.elementAt(i)).getText().trim().equals("")) {
			arguments.addElement(((CheckBoxData)listModel.elementAt(i)).getText().trim());
		} else {
			// Deleting blanks changes the shared model, so calling this getter changes what the
			// list shows; once the model is empty, the remove button is disabled.
			listModel.removeElementAt(i);
                	if (listModel.size() == 0) {
		    		commandLineRemoveButton.setEnabled(false);
		 	}
		}
            }
		// The second loop reverses the order back. For entries [a, "", b], the scan collects [b,
		// a] and deletes the blank, and the result is [a, b].
		String[] commandLineArguments = new String[arguments.size()];
		for(int j = 0; j < arguments.size(); j++) {
			commandLineArguments[arguments.size() - 1 - j] = (String)arguments.elementAt(j);
		}
		return commandLineArguments;		
    }

    public boolean[] getCommandLineArgumentsSelections() {
		Vector arguments = new Vector();
            // Uses the same delete-and-reverse pass as getCommandLineArguments, so on the same
            // model its flags line up index by index with that array.
            for (int i = listModel.size() - 1; i >= 0; i--) {
	        if (!((CheckBoxData)listModel.elementAt(i)).getText().trim().equals("")) {
			arguments.addElement(listModel.elementAt(i));
		} else {
			listModel.removeElementAt(i);
                	if (listModel.size() == 0) {
		    		commandLineRemoveButton.setEnabled(false);
		 	}
		}
            }
		boolean[] commandLineArgumentsSelections = new boolean[arguments.size()];
		for(int j = 0; j < arguments.size(); j++) {
			commandLineArgumentsSelections[arguments.size() - 1 - j] = ((CheckBoxData)arguments.elementAt(j)).isSelected();
		}
		return commandLineArgumentsSelections;
    }

    /**
     * Clears the list first, so a null value leaves it empty. selections is read at the same index
     * as value and must have at least value.length entries; empty strings are skipped along with
     * their flags.
     */
    public void setCommandLineArguments(String[] value, boolean[] selections) {
		listModel.removeAllElements();
		if (value == null) {
			commandLineRemoveButton.setEnabled(false);
			return;
                }
		for (int i = 0; i < value.length; i ++){
            		if (!value[i].equals("")) {
                		listModel.addElement(new CheckBoxDataImpl(value[i], selections[i]));
            		}   
        	}		
    }

    public String[] getCustomOptions() {
		Vector options = new Vector();		
		// Uses the same backward pass as the command line getter, but the texts returned are not
		// trimmed; the trim applies only to the blank test.
		for (int i = customModel.size() - 1; i >= 0; i--) {
		    if (!((CheckBoxData)customModel.elementAt(i)).getText().trim().equals("")) {
		        options.addElement(customModel.elementAt(i));		    		    		    		            		    		            		    		    
		    } else {
		        customModel.removeElementAt(i);
		        if (customModel.size() == 0) {
		            listRemoveButton.setEnabled(false);
		        }
		    }
		}
		String[] customOptions = new String[options.size()];
		for(int j = 0; j < options.size(); j ++){
		    customOptions[options.size() - 1 - j] = ( ( CheckBoxData )options.elementAt(j) ).getText();
		}
		return customOptions;		
    }

    public boolean[] getCustomOptionsSelections() {
		Vector options = new Vector();		
		// After blanks are deleted, these flags pair index by index with the texts from
		// getCustomOptions.
		for (int i = customModel.size() - 1; i >= 0; i--) {
		    if (!((CheckBoxData)customModel.elementAt(i)).getText().trim().equals("")) {
		        options.addElement(customModel.elementAt(i));		    		    		    		            		    		            		    		    
		    } else {
		        customModel.removeElementAt(i);
		        if (customModel.size() == 0) {
		            listRemoveButton.setEnabled(false);
		        }
		    }
		}
		boolean[] customOptions = new boolean[options.size()];
		for(int j = 0; j < options.size(); j ++){
		    customOptions[options.size()-1 - j] = ( ( CheckBoxData )options.elementAt(j) ).isSelected();
		}
		return customOptions;		
    }


    public void setCustomOptions(String[] value, boolean[] selections) {
		// Clears customModel before adding anything; a null value leaves the list empty and
		// disables listRemoveButton.
		customModel.removeAllElements();
		if(value != null){
		    for (int i = 0; i < value.length; i ++){
		        if (!value[i].equals("")) {
			        customModel.addElement(new CheckBoxDataImpl(value[i], selections[i]));
		        }
		    }
		} else {
		    listRemoveButton.setEnabled(false);
		}
    }

    /*
     * Returns array that contains the name/value pairs of the system properties
     */
    public String[] getSystemOptionsProperties() {
		// The flat name/value vector is copied into the returned array, so row r's name sits at
		// index 2r and its value at 2r+1, matching getCellValue's x*2+y-1.
		Vector syst = tableModel.getValueVector();
		Vector selections = tableModel.getSelectionsVector();
		boolean changed = false;
		if (changed) {
		    systemPropertyTable.tableChanged(new TableModelEvent(tableModel));
		}		
		String[] values = new String[syst.size()];
		syst.copyInto(values);
		boolean[] sels = new boolean[selections.size()];		
        for (int j = 0; j < sels.length; ++j) {
            sels[j] = ((Boolean)selections.elementAt(j)).booleanValue();
        }
		return values;
	}

    public boolean[] getSystemOptionsPropertiesSelections() {
		// Returns one flag per row, unboxed from the model's selection vector in row order.
		Vector selections = tableModel.getSelectionsVector();
		boolean[] values = new boolean[selections.size()];
		for (int i = 0; i < values.length; i++) {
		    values[i] = ((Boolean)selections.elementAt(i)).booleanValue();
		}
		return values;
	}

    /*
     * Initiates system properties table with the name/value pairs from given array
     */
	public void setSystemOptionsProperties(String[] value, boolean[] selections) {
		// Collects every row index from 0 to count-1 and removes them all; removeRows deletes from
		// the last index down.
		int count = tableModel.getRowCount();
		int[] remRows = new int[count];
		for (int i = 0; i < count; i++) {
		    remRows[i] = i;
		}
		tableModel.removeRows(remRows);
		if (value != null) {
		    // value holds flat name/value pairs, and an odd length drops the trailing unpaired
		    // entry. For [a, 1, b, 2, c], countEl is 4, which gives rows (a,1) with selections[0]
		    // and (b,2) with selections[1].
		    int countEl = value.length % 2 == 0 ? value.length : value.length - 1;
		    for (int i = 0; i < countEl; i = i + 2) {
		        tableModel.addRow(value[i], value[i+1], selections[i/2]);
		    }
		} else {
		    removeButton.setEnabled(false);
		}
		systemPropertyTable.tableChanged(new TableModelEvent(tableModel));
		// If the previously selected row index now lies past the end, the selection is cleared and
		// the remove button is disabled.
		if (systemPropertyTable.getRowCount() <= systemPropertyTable.getSelectedRow()){
		    systemPropertyTable.clearSelection();
		    removeButton.setEnabled(false);
		}
    }

    public void setVerboseSelected(boolean selected) {
		verboseCheckBox.setSelected(selected);
    }

    public boolean getVerboseSelected() {
		return verboseCheckBox.isSelected();
    }


	/**
	 * Shows the panel alone in a 450 by 450 frame; the argument array is never read.
	 */
	public static void main(String[] asdf) {
		PFrame   frame    = new PFrame();
		InterpreterOptionsPanelLogical thePanel = new InterpreterOptionsPanelLogical();
		frame.setSize(new Dimension(450, 450));
		frame.setLocation(250,100);
		frame.getContentPane().add(thePanel);
		frame.setVisible(true);
	}    

}
