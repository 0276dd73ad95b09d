/*
 * Builds an options panel for launching an interpreter. It holds a verbose checkbox, a
 * system-property table with a checkbox column, and two editable checkbox lists, one for custom
 * options and one for command-line arguments. Each section sits in a check panel titled by a
 * checkbox, and the sections are stacked with GridBagLayout. The panel listens to itself: a click
 * in column 0 or the space key flips the Boolean for a table row in the model's selections vector.
 * Cell-editor events from both lists remove a trailing entry whose text is blank.
 */
package com.zalnoren.gui.options;

import com.zalnoren.gui.CCheckBoxList;
import com.zalnoren.gui.CVerticalButtonsPanel;
import com.zalnoren.gui.cblist.CheckBoxData;
import com.zalnoren.gui.cblist.CheckBoxEditorImpl;
import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.CellEditorImpl;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PCheckPanel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollBar;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.ToolTipManager;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.EmptyBorder;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.border.TitledBorder;
import com.zalnoren.pgui.event.CellEditorListener;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.list.ListModelImpl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * Acts as its own mouse, key and cell-editor listener, so every handler below works on the
 * components that initVisual stores in these fields.
 */
public class InterpreterOptionsPanel extends PPanel
  implements MouseListener, CellEditorListener, KeyListener {
	
	protected PPanel mainPanel;
	
	protected PCheckBox   verboseCheckBox;
	
	protected PCheckBox   systemPropertiesCheckBox;	
	protected PCheckBox   customCheckBox;
	protected PCheckBox   commandLineCheckBox;
	
	protected PTable systemPropertyTable;
	/**
	 * Row data for the property table, passed to InterpreterTableModel when initVisual builds it.
	 */
	protected Vector   tableVector;
	protected InterpreterTableModel tableModel;
	protected PScrollPane tableScrollPane;	
	protected PScrollBar tableScrollBar;
		
	protected PButton addButton;
	protected PButton removeButton;
	protected CVerticalButtonsPanel tablePanel;	
	protected PCheckPanel systemPanel;	
	
	protected CCheckBoxList customOptionsList;
	protected ListModelImpl listModel;
	protected PScrollPane listScrollPane;
	protected PScrollBar customListScrollBar;
	
	protected PButton listAddButton;
	protected PButton listRemoveButton;
	protected CVerticalButtonsPanel listPanel;	
	protected PCheckPanel customPanel;	
	
	protected CCheckBoxList commandLineList;
	protected PScrollPane commandLineScrollPane;	
	protected PScrollBar commandListScrollBar;
	/**
	 * Despite the names, customModel backs customOptionsList and listModel backs commandLineList.
	 */
	protected ListModelImpl customModel;	
	
	protected PButton commandLineAddButton;
	protected PButton commandLineRemoveButton;
	protected CVerticalButtonsPanel commandLineListPanel;	
	protected PCheckPanel commandLinePanel;	
  
	private Border emptyBorder;
	private Border emptyBorder2;
	
	/**
	 * The models must exist before initVisual runs, because initVisual passes them to the table
	 * and lists; calling it first would give those components null models.
	 */
	protected InterpreterOptionsPanel() {
		tableVector = new Vector();
		listModel = new ListModelImpl();
		customModel = new ListModelImpl();
		emptyBorder = new EmptyBorder(5, 5, 5, 5);
		emptyBorder2 = new EmptyBorder(5, 5, 5, 5);
		initVisual();
	}
		
	protected void initVisual() {
		mainPanel = new PPanel(new GridBagLayout());
		
		// init verbose checkbox
		verboseCheckBox = new PCheckBox();
    verboseCheckBox.setText(GuiResourceManager.getResourceString("VerboseCheckBox", "Verbose (-verbose)")); // NOI18N
		
    // init table
		systemPropertyTable = new PTable();
		// register table for tool tips
		ToolTipManager.sharedInstance().registerComponent(systemPropertyTable);
		systemPropertyTable.addKeyListener(this);
		systemPropertyTable.setResizeMode(1);
		systemPropertyTable.getHeader().setPreferredSize(new Dimension(100, 17));

    // Column 0 has an empty header because it only shows the per-row checkbox; the second argument
    // of each lookup is the text used as the default.
    String[] labels = new String[] {"", GuiResourceManager.getResourceString("NAME_LABEL", "Name"), // NOI18N
      GuiResourceManager.getResourceString("VALUE_LABEL", "Value")}; // NOI18N
		
		// The handlers below read checkbox states through getSelectionsVector and index it by
		// table row, so that vector needs one Boolean for each row.
		tableModel = new InterpreterTableModel(tableVector, labels, new Vector());
		
		systemPropertyTable.setModel(tableModel);
		systemPropertyTable.setRowSelectionAllowed(true);
		
		systemPropertyTable.addMouseListener(this);
		// Only column 0 gets the checkbox renderer; the name and value columns keep the table's
		// own rendering.
		CheckBoxRenderer renderer = new CheckBoxRenderer();
		systemPropertyTable.getColumn(0).setCellRenderer(renderer);				
				
		tableScrollPane = new PScrollPane();
		tableScrollPane.setViewportView(systemPropertyTable);
		
		tablePanel = new CVerticalButtonsPanel();
		tablePanel.setMainComponent(tableScrollPane);
		tablePanel.setMainComponentLabel("");
    addButton = new PButton(GuiResourceManager.getResourceString("AddButton", "Add..."), ImageHolder.addIcon); // NOI18N
    removeButton = new PButton(GuiResourceManager.getResourceString("RemoveButton", "Remove"), ImageHolder.removeIcon); // NOI18N
		tablePanel.addButton(addButton);
		tablePanel.addButton(removeButton);
		
		// init check panel
		systemPanel = new PCheckPanel();
		systemPanel.getContainerPanel().setLayout(new GridBagLayout());
		((TitledBorder)systemPanel.getBorder()).setBorder(new EtchedBorder());
		// The section's checkbox is the check panel's own title component, so only its text is set
		// here and it is not added to a layout.
		systemPropertiesCheckBox = systemPanel.getTitleComponent();
    systemPropertiesCheckBox.setText(GuiResourceManager.getResourceString("SystemPropertiesCheckBox", "System Properties (-D)")); // NOI18N
		// fill the check panel
		systemPanel.getContainerPanel().add(tablePanel, new GridBagConstraints2(0, 1, 1, 2, 1.0, 1.0,
			GridBagConstraints2.CENTER, GridBagConstraints2.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));
		
		// init options list
		customOptionsList = new CCheckBoxList(customModel);
		// The editor is registered with this panel and given its list. editingFinished later reads
		// that list back from the event source through getCheckBoxList, so both steps are needed
		// before any edit ends.
		CheckBoxEditorImpl editor2 = new CheckBoxEditorImpl();
		customOptionsList.setEditable(true);
	    // adds this panel as CellEditorListener
	    editor2.addCellEditorListener(this);
	    customOptionsList.setCellEditor(editor2);
	    editor2.setCheckBoxList(customOptionsList);
	    // doesn't cancel editing if focus is lost
	    ((CellEditorImpl)customOptionsList.getCellEditor()).setCancelsOnFocusLost(false);		
		
		listScrollPane = new PScrollPane();
		listScrollPane.setViewportView(customOptionsList);
    listAddButton = new PButton(GuiResourceManager.getResourceString("AddButton", "Add..."), ImageHolder.addIcon); // NOI18N
    listRemoveButton = new PButton(GuiResourceManager.getResourceString("RemoveButton", "Remove"), ImageHolder.removeIcon); // NOI18N
		listPanel = new CVerticalButtonsPanel();
		listPanel.setMainComponent(listScrollPane);
		listPanel.setMainComponentLabel("");
		listPanel.addButton(listAddButton);
		listPanel.addButton(listRemoveButton);		
		
		// init check panel
		customPanel = new PCheckPanel();
		customPanel.getContainerPanel().setLayout(new BorderLayout());
		((TitledBorder)customPanel.getBorder()).setBorder(new EtchedBorder());
		// Unlike the other two sections, this title checkbox is also added explicitly at the north
		// edge of customPanel below.
		customCheckBox = customPanel.getTitleComponent();
    customCheckBox.setText(GuiResourceManager.getResourceString("CustomOptionsCheckBox", "Custom Options")); // NOI18N
		// fill the check panel
		customPanel.add(customCheckBox, BorderLayout.NORTH);
		customPanel.getContainerPanel().add(listPanel, BorderLayout.CENTER);		
		
		// init command line list
		commandLineList = new CCheckBoxList(listModel);
		// Wired the same way as customOptionsList: a separate editor that reports to this panel
		// and knows its own list, which keeps focus loss from cancelling an edit.
		commandLineList.setEditable(true);
	    CheckBoxEditorImpl editor = new CheckBoxEditorImpl();
	    // adds this panel as CellEditorListener
	    editor.addCellEditorListener(this);
	    commandLineList.setCellEditor(editor);
	    editor.setCheckBoxList(commandLineList);
	    // doesn't cancel editing if focus is lost
	    ((CellEditorImpl)commandLineList.getCellEditor()).setCancelsOnFocusLost(false);
	    	    
		commandLineScrollPane = new PScrollPane();
		commandLineScrollPane.setViewportView(commandLineList);
    commandLineAddButton = new PButton(GuiResourceManager.getResourceString("AddButton", "Add..."), ImageHolder.addIcon); // NOI18N
    commandLineRemoveButton = new PButton(GuiResourceManager.getResourceString("RemoveButton", "Remove"), ImageHolder.removeIcon); // NOI18N
		commandLineListPanel = new CVerticalButtonsPanel();
		commandLineListPanel.setMainComponent(commandLineScrollPane);
		commandLineListPanel.setMainComponentLabel("");
		commandLineListPanel.addButton(commandLineAddButton);
		commandLineListPanel.addButton(commandLineRemoveButton);
		
		// init check panel
		commandLinePanel = new PCheckPanel();
		commandLinePanel.getContainerPanel().setLayout(new BorderLayout());
		((TitledBorder)commandLinePanel.getBorder()).setBorder(new EtchedBorder());
		commandLineCheckBox = commandLinePanel.getTitleComponent();
    commandLineCheckBox.setText(GuiResourceManager.getResourceString("CommandLineCheckBox", "Command Line Arguments")); // NOI18N
		// fill the check panel
	  commandLinePanel.getContainerPanel().add(commandLineListPanel, BorderLayout.CENTER);		
		
		// fill the main panel
    mainPanel.add(verboseCheckBox, new GridBagConstraints2(0, 0, 1, 1, 1.0, 0.0,
      GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL,
      new Insets(0, 7, 0, 0), 0, 0)); // NOI18N
		// Rows: verbose at 0, system properties across rows 1 to 4 with weighty 1.0, then custom
		// and command line at rows 5 and 6 with 0.5 each. Extra height therefore goes mostly to
		// the table section.
		mainPanel.add(systemPanel, new GridBagConstraints2(0, 1, 3, 4, 1.0, 1.0,
			GridBagConstraints2.WEST, GridBagConstraints2.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));
    mainPanel.add(customPanel, new GridBagConstraints2(0, 5, 3, 1, 1.0, 0.5,
      GridBagConstraints2.WEST, GridBagConstraints2.BOTH,
      new Insets(0, 0, 0, 0), 0, 0));
    mainPanel.add(commandLinePanel, new GridBagConstraints2(0, 6, 3, 1, 1.0, 0.5,
      GridBagConstraints2.WEST, GridBagConstraints2.BOTH,
      new Insets(0, 0, 0, 0), 0, 0));
		
		// fill this panel
		setLayout(new GridBagLayout());
		// mainPanel is the only child and fills this panel in both directions.
		add(mainPanel, new GridBagConstraints2(0, 0, 1, 1, 1.0, 1.0, 
			GridBagConstraints2.CENTER, GridBagConstraints2.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));
		// disable buttons
		removeButton.setEnabled(false);
		// All three Remove buttons start disabled.
		listRemoveButton.setEnabled(false);
	    commandLineRemoveButton.setEnabled(false);
		// A throwaway checkbox measures the width of one box. Setting the preferred, minimum,
		// maximum and current width to that value pins column 0, so resizing the table never
		// widens or narrows it.
		PCheckBox tmp = new PCheckBox();
		systemPropertyTable.getColumn(0).setPreferredWidth(tmp.getPreferredSize().width);
		systemPropertyTable.getColumn(0).setMinWidth(tmp.getPreferredSize().width);
	   	systemPropertyTable.getColumn(0).setMaxWidth(tmp.getPreferredSize().width);
	   	systemPropertyTable.getColumn(0).setWidth(tmp.getPreferredSize().width);  
	}
 
    /**
     * Does nothing while the table is disabled, or when the click lands below the last row, where
     * getRowAtY returns -1.
     */
    public void mouseClicked(MouseEvent e) {
    	if(!systemPropertyTable.isEnabled()) {
    		return;
    	}
    	int row = systemPropertyTable.getRowAtY(e.getY());
    	if(row == -1) {
    		return;
    	}
	   	int column = systemPropertyTable.getColumnAtX(e.getX());
	   	// if the clicked column is the checkbox column, toggle the selection
	   	if(column == 0) {	   		
            // Reads the selections vector from the model the table currently holds, not from the
            // tableModel field, and flips the entry for the row: a row 2 holding TRUE becomes
            // FALSE.
            Vector v = ((InterpreterTableModel)systemPropertyTable.getModel()).getSelectionsVector();
            boolean b = ((Boolean)v.elementAt(row)).booleanValue();
            v.setElementAt(new Boolean(!b), row);	    		
		}
	   	// Repaints only the clicked cell; for clicks outside column 0 this is the only effect.
	   	systemPropertyTable.repaint(systemPropertyTable.getCellBounds(row, column));
    }

    // Invoked when a mouse button has been pressed on a component.
    public void mousePressed(MouseEvent e) {
    	
    }
    
    // Invoked when a mouse button has been released on a component.
    public void mouseReleased(MouseEvent e) {
    }
	  
    // Invoked when the mouse enters a component.
    public void mouseEntered(MouseEvent e) {
    }
	  
    // Invoked when the mouse exits a component.
    public void mouseExited(MouseEvent e) {
    }

	// Invoked when editing is finished. The editor object should be considered invalid 
	// after this message has been sent.
    public void editingStopped(ChangeEvent e) {
    	// Stopping and cancelling both end in the same cleanup, so a blank new entry is dropped
    	// either way.
    	editingFinished(e);
    }
    
	// Invoked when editing is canceled. The editor object should be considered invalid 
	// after this message has been sent.
    public void editingCanceled(ChangeEvent e) {
    	editingFinished(e);
    }
    
    /**
     * Looks only at the last element. A final row whose text trims to empty, such as "   ", is
     * removed, while a blank row earlier in the list stays. The event source must be a
     * CheckBoxEditorImpl, as both registered editors are. The list must have at least one row, or
     * the index used is -1.
     */
    private void editingFinished(ChangeEvent e) {
        	// the checkbox list that is the source of the event
            CCheckBoxList cblist = ((CheckBoxEditorImpl)e.getSource()).getCheckBoxList();
            // checks whether the text of the last element is empty
        	if(((CheckBoxData)cblist.getModel().elementAt(cblist.getRowCount()-1))
                    .getText().trim().equals("")) {
            	// removes the last element
            	cblist.getModel().removeElementAt(cblist.getRowCount()-1);            	
            }	        	
    }
 
    /**
     * Space toggles the checkbox of the selected row, but only while the table is enabled. With no
     * selection, getSelectedRow gives -1 and nothing changes.
     */
    public void keyPressed(KeyEvent e) {
    	if(e.getKeyCode() == KeyEvent.VK_SPACE && systemPropertyTable.isEnabled()) {
    		int row = systemPropertyTable.getSelectedRow();
    		if(row == -1) {
    			return;
    		}
            // Unlike mouseClicked, this uses the tableModel field. Both reach the same vector only
            // while the table still holds tableModel.
            Vector v = tableModel.getSelectionsVector();
            Boolean b = (Boolean)v.elementAt(row);
            b = new Boolean(!b.booleanValue());
            v.setElementAt(b, row);
            // Repaints the whole scroll pane rather than one cell, since the selected row's bounds
            // are not computed here.
            tableScrollPane.repaint();
    	}
    }
 
    public void keyTyped(KeyEvent e) {
    	// Not used.
    }
 
    public void keyReleased(KeyEvent e) {
    	// Not used.
    }	    
}
