/*
 * Shows a modal tip-of-the-day dialog that keeps tips per named group in tipsTable and the last
 * shown position per group in indexTable. Callers register tips with setTips or removeTips, then
 * showDialog fills the group combo box, picks the requested group and shows one tip from showTips.
 * Previous and Next step through showTips with wraparound. Choosing another group, or closing,
 * first saves shownIndex under lastGroup so that returning to a group resumes where it stopped.
 * The ALL entry merges the other groups into one shuffled list, and getInstance shares a single
 * dialog through the static dialog field.
 */
package com.zalnoren.gui;

import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.ImageIcon;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PTextArea;
import com.zalnoren.pgui.border.EmptyBorder;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.border.TitledBorder;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public class CTipsDialog extends CButtonsDialog 
  	implements ActionListener {
  	
	PPanel 		mainPanel 		= new PPanel();
	PPanel 		groupPanel 		= new PPanel();
	PLabel 		groupLabel 		= new PLabel();
	PComboBox 	groupComboBox 	= new PComboBox();
	
	PPanel 		theMainPanel 	= new PPanel();
	PLabel 		iconLabel 		= new PLabel();
	PScrollPane 	tipScrollPane 	= new PScrollPane();
	PTextArea 	tipTextArea 	= new PTextArea(true, 3, 5);
	PCheckBox 	startUpCheckBox = new PCheckBox();
	
	PButton 	prevButton 		= new PButton();
	PButton 	nextButton 		= new PButton();
	PButton 	closeButton 	= new PButton();
	
	/**
	 * The list being browsed: either the Vector stored in tipsTable for the current group (the
	 * same object) or a new merged list built for ALL.
	 */
	Vector 		showTips 		= new Vector();
	/**
	 * Stays -1 until a tip has been shown, and always indexes into showTips after that.
	 */
	int 			shownIndex 		= -1;
	String 		lastGroup 		= "";
	
	/**
	 * Maps a group name to its Vector of tip strings, while indexTable maps a group name to an
	 * Integer holding its last shown position.
	 */
	Hashtable 	tipsTable 		= new Hashtable();
	Hashtable 	indexTable 		= new Hashtable();
	
	public static String 	ALL 			= GuiResourceManager.getResourceString("AllTips", "All tips");

  	public static CTipsDialog dialog = null;

	/**
	 * The dialog is created on the first call only, so later calls ignore parent and return the
	 * same instance.
	 */
	public static CTipsDialog getInstance(Frame parent) { 
		if (dialog == null) 
			dialog = new CTipsDialog(parent);
        return dialog;
    }
    
    public CTipsDialog(Frame parent) {
		super(parent, GuiResourceManager.getResourceString("TipTitle", "Tip of the Day"), true);
		init();
		setSize(470, 240);
    }
    
    private void init() {
	  	groupLabel.setText(GuiResourceManager.getResourceString("GroupLabel", "Select tip group : "));
	  				
		groupComboBox.addActionListener(this);
		groupComboBox.setEditable(false);

		iconLabel.setIcon(new ImageIcon(ImageHolder.class.getResourceAsStream("tips.gif")));
		tipTextArea.setEditable(false);
		
		tipScrollPane.setViewportView(tipTextArea);
		
		startUpCheckBox.setText(GuiResourceManager.getResourceString("StartUpCheckBox", "Show tips on startup"));
		startUpCheckBox.setMnemonic(GuiResourceManager.getResourceString("StartUpCheckBox.Mn", "S").charAt(0));

		startUpCheckBox.setBorder(new EmptyBorder(3, 0, 3, 3));
		
		prevButton.setText(GuiResourceManager.getResourceString("Previous", "Previous Tip"));
		prevButton.setMnemonic(GuiResourceManager.getResourceString("Previous.Mn", "P").charAt(0));
		prevButton.addActionListener(this);
		prevButton.setPreferredSize(new Dimension(100,25));
		prevButton.setMinimumSize(new Dimension(100,25));
		prevButton.setMaximumSize(new Dimension(100,25));
		
		nextButton.setText(GuiResourceManager.getResourceString("Next", "Next Tip"));
		nextButton.setMnemonic(GuiResourceManager.getResourceString("Next.Mn", "N").charAt(0));
		nextButton.addActionListener(this);
		nextButton.setPreferredSize(new Dimension(100, 25));
		nextButton.setMinimumSize(new Dimension(100,25));
		nextButton.setMaximumSize(new Dimension(100,25));
		
 		// The field's initial button is replaced here, so the mnemonic, listener and sizes below
 		// are applied to the button returned by createCloseButton.
 		closeButton = createCloseButton();
		closeButton.setMnemonic(GuiResourceManager.getResourceString("Close.Mn", "C").charAt(0));
		closeButton.addActionListener(this);
		closeButton.setPreferredSize(new Dimension(100,25));
		closeButton.setMinimumSize(new Dimension(100,25));
		closeButton.setMaximumSize(new Dimension(100,25));
		
		groupPanel.setBorder(new TitledBorder(new EtchedBorder(), 
			GuiResourceManager.getResourceString("TipGroupTitle", "Tip Groups")));
		groupPanel.setLayout(new GridBagLayout());
		groupPanel.add(groupComboBox, 
			new GridBagConstraints2(0, 0, 1, 1, 1.0, 0.0, 
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(groupPanel, BorderLayout.NORTH);
		mainPanel.add(tipScrollPane, BorderLayout.CENTER);
		mainPanel.add(startUpCheckBox, BorderLayout.SOUTH);
		
		PPanel emptyP = new PPanel();
		emptyP.setPreferredSize(new Dimension(10, 100));
		PPanel tipsPanel = new PPanel(new BorderLayout());
		tipsPanel.add(emptyP, BorderLayout.WEST);
		tipsPanel.add(mainPanel, BorderLayout.CENTER);
		theMainPanel.setLayout(new BorderLayout());
		theMainPanel.add(iconLabel, BorderLayout.WEST);
		theMainPanel.add(tipsPanel, BorderLayout.CENTER);
		
		addButton(prevButton);
		addButton(nextButton);
		addButton(closeButton);
		getRootPane().setDefaultButton(closeButton);
		setBasePanel(theMainPanel);
		
		// ALL gets position 0 so that groupComboBoxAction can read a saved index for it before any
		// tip from ALL has been shown.
		indexTable.put(ALL, new Integer(0));
		lastGroup = ALL;
    }
    
    public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		
		if (obj == groupComboBox)
			groupComboBoxAction();
		else if (obj == prevButton)
			prevAction();
		else if (obj == nextButton)
			nextAction();
		else if (obj == closeButton)
			closeAction();
    }
    
    /**
     * The merged list follows the group order in the combo box and skips ALL. A group with no
     * tipsTable entry adds nothing, and a group not yet in the combo box is left out.
     */
    private void setAllTips() {
    	showTips = new Vector();
    	
		Vector allElements = groupComboBox.getModel().getElements();
		Vector values = new Vector();
		int j = 0;
		for (int i = 0; i < allElements.size(); i++) {
			String groupName = (String)allElements.elementAt(i);
			if (groupName.equals(ALL))
				continue;
			else {
				values = (Vector) tipsTable.get(groupName);
				if (values != null) {
					for (j = 0; j < values.size(); j++)
						showTips.addElement((String)values.elementAt(j));
				}
			}
		}
		//shuffle values of showTips
		randomizeValues(showTips);
    }
    
	/**
	 * The fixed seed of 1000 makes the order the same on every call with the same input. Each of
	 * size passes moves one randomly chosen element to the end. For example, with 3 tips each pass
	 * picks an index from 0 to 2 as (int)(nextDouble()*3).
	 */
	private void randomizeValues(Vector values) {
		Random gen = new Random(1000);
		for(int i = 0; i < values.size(); i++) {	
			int index = (int)(gen.nextDouble()*values.size());
			Object value = values.elementAt(index);
			values.removeElementAt(index);	
			values.addElement(value);	
		}
	}
    
    /**
     * The position is saved under the old lastGroup before any switch. A selected index of 0 or
     * less, which covers ALL and no selection, rebuilds the merged list. The target group needs an
     * indexTable entry and a saved index that lies inside its list.
     */
    private void groupComboBoxAction() {
    	int selected = groupComboBox.getSelectedItemIndex();
    	
    	String groupName = lastGroup;
    	
		indexTable.put(groupName, new Integer(shownIndex));
    	if (selected <= 0) {
			setAllTips();
			shownIndex = ((Integer)indexTable.get(ALL)).intValue();
			lastGroup = ALL;
    	}
    	else {
    		// The group name is taken from the editor's value rather than looked up by the
    		// selected index.
    		groupName = (String)groupComboBox.getComboBoxEditor().getValue();
    		
    		showTips = (Vector)tipsTable.get(groupName);
    		
			shownIndex = ((Integer)indexTable.get(groupName)).intValue();
			lastGroup = groupName;
    	}

		tipTextArea.setText((String)showTips.elementAt(shownIndex));
		tipTextArea.setCursorLine(0, 0);

    }
    
	private void prevAction() {
		if ((showTips == null) || (showTips.size() == 0))
			return;
		
		// This wraps backwards: with 5 tips, stepping back from index 0 gives index 4.
		shownIndex--;
		if (shownIndex < 0) 
			shownIndex = showTips.size() - 1;
		
		tipTextArea.setText((String)showTips.elementAt(shownIndex));
		tipTextArea.setCursorLine(0, 0);
    }
    
    private void nextAction() {
		if ((showTips == null) || (showTips.size() == 0))
			return;
		
		// This wraps forwards: with 5 tips, stepping on from index 4 gives index 0.
		shownIndex++;
		if (shownIndex >= showTips.size())
			shownIndex = 0;
		
		tipTextArea.setText((String)showTips.elementAt(shownIndex));
		tipTextArea.setCursorLine(0, 0);
    }

    private void closeAction() {
    	// The saved position lets the next showDialog or group switch resume at this tip.
    	indexTable.put(lastGroup, new Integer(shownIndex));
    	setVisible(false);
    }
    
   	/**
   	 * Adds ALL and then every tipsTable key not already listed. Entries are only added here, and
   	 * removeTips is what takes a group's entry out of the combo box.
   	 */
   	private void initGroupComboBox() {
		Vector elements = groupComboBox.getModel().getElements();

		if (!elements.contains(ALL))
			groupComboBox.addElement(ALL);
			
		Enumeration keys = tipsTable.keys();
		while(keys.hasMoreElements()) {
			String next = (String)keys.nextElement();
			if (!elements.contains(next)) 
				groupComboBox.addElement(next);
		}
		
		// With fewer than two groups the selector panel is removed, so a dialog holding a single
		// group shows no group choice.
		if (tipsTable.size() >= 2)
			mainPanel.add(groupPanel, BorderLayout.NORTH);
		else 
			mainPanel.remove(groupPanel);
		theMainPanel.repaint();
	}
    
    public boolean isShowOnStartUp() {
    	return startUpCheckBox.isSelected();
    }
    
    public void setShowOnStartUp(boolean state) {
		startUpCheckBox.setSelected(state);
    }
    
    /**
     * For an existing group the new tips go onto a clone that replaces the stored list, so a
     * Vector already held in showTips is not changed and the saved index is kept. A new group
     * stores the caller's Vector itself and starts at index 0.
     */
    public void setTips(String group, Vector tips) {

    	if (tipsTable.containsKey(group)) {
			Vector values = (Vector)tipsTable.get(group);
			
			Vector tmp = (Vector)values.clone();
			
			for (int i = 0; i < tips.size(); i++)
				tmp.addElement( (String)tips.elementAt(i) );
			tipsTable.put(group, tmp);
    	}
    	else {
    		tipsTable.put(group, tips);
    		indexTable.put(group, new Integer(0));
    	}
    }
    
    /**
     * Drops the group's tips, its combo box entry and its saved position together.
     */
    public void removeTips(String group) {
    	if (tipsTable.containsKey(group)) 
			tipsTable.remove(group);
		groupComboBox.getModel().removeElement(group);
    	
    	if (indexTable.containsKey(group))
    		indexTable.remove(group);
    }
    
    /**
     * Edits the stored Vector in place, and removeElement removes only the first match of each
     * given tip.
     */
    public void removeTips(String group, Vector tips) {
    	if (tipsTable.containsKey(group)) {
    		// only tips that exist in the group are removed
	    	Vector values = (Vector)tipsTable.get(group);
		    for (int i = 0; i < tips.size(); i++) {
		    	String val = (String)tips.elementAt(i);
		    	if (values.contains(val)) 
		    		values.removeElement(val);
		    }
			tipsTable.put(group, values);
		}
    }
    
    /**
     * Points showTips at the group's list and selects its combo entry, falling back to index 0
     * (ALL) when the name is not listed. The group must have a tipsTable entry. The index is then
     * clamped, so with 5 tips an index of 7 or -2 becomes 0.
     */
    private void setIndexOfGroup(String group, int index) {
    	if (!group.equals(ALL)) {
			showTips = new Vector();
			showTips = (Vector)tipsTable.get(group);		

			Vector allElements = groupComboBox.getModel().getElements();    	
			
			int selected = 0;
			for (int i = 0; i < allElements.size(); i++) {
				String groupName = (String)allElements.elementAt(i);
				if (groupName.equals(group)) {
					selected = i;
					break;
				}
    		}
			groupComboBox.setSelectedItemIndex(selected);
    	}
    	else {
    		setAllTips();
   			groupComboBox.setSelectedItemIndex(0);
   		}
   		index = (index < 0)? 0:index;
   		shownIndex = (index >= showTips.size())? 0:index;    	
    }
    
    /**
     * The combo box is filled first so that setIndexOfGroup can find the group in it. After that,
     * the saved indexTable value is what sets shownIndex, so the main demo below shows the tip at
     * index 0, which setTips stored, rather than the tip at index 2.
     */
    public void showDialog(PFrame parent, String group, int index) {
		initGroupComboBox();

		setIndexOfGroup(group, index);
		
		// An empty list disables Previous and Next and leaves lastGroup unchanged. The saved-index
		// lookup expects the group to have an indexTable entry.
		if (showTips.size() > 0) {
			shownIndex = ((Integer)indexTable.get(group)).intValue();
			
			tipTextArea.setText((String)showTips.elementAt(shownIndex));
			tipTextArea.setCursorLine(0, 0);

   			setButtonEnabled(true);
   			lastGroup = group;
   		}
   		else 
   			setButtonEnabled(false);

		{
			setLocationRelativeTo(parent);
			setVisible(true);
		}
    }
    
    public void setButtonEnabled(boolean flag) {
    	prevButton.setEnabled(flag);
    	nextButton.setEnabled(flag);
    }

	/**
	 * Registers five tips under one group and opens the dialog on that group as a demonstration.
	 */
	public static void main(String[] arg) {
		PFrame frame = new PFrame();
		CTipsDialog dialog = com.zalnoren.gui.CTipsDialog.getInstance(frame);
		
		Vector v = new Vector();
		v.addElement("First tip of the Day ! ");
		v.addElement("SECOND tip of the Day ! ");
		v.addElement("THIRD tip of the Day ! ");
		v.addElement("FORTH tip of the Day ! ");
		v.addElement("Fifth tip of the Day ! ");

		dialog.setTips("TEST", v);
		

		dialog.showDialog(frame, "TEST", 2);
	}
}
