/*
 * Builds an abstract dialog for editing a list of fields. An ElementsPanel list sits above a form
 * holding name, type, initial value, modifier check boxes, access level and a position option,
 * with Add and Update buttons that start disabled, plus OK, Cancel and Help. The constructor runs
 * initDialog, which assembles both panels and packs the dialog. The dialog registers itself for
 * button actions, text changes in the name field and type editor, some check box changes and list
 * selection, but does not itself implement those handler methods. Help goes through an optional
 * Helper.
 */
package com.zalnoren.gui.njf;

import com.zalnoren.gui.CButtonsDialog;
import com.zalnoren.gui.CClassComboBox;
import com.zalnoren.gui.CTextField;
import com.zalnoren.gui.CVerticalButtonsPanel;
import com.zalnoren.gui.classcombo.ClassComboTree;
import com.zalnoren.gui.cptree.images.ImageHolder;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PGUIConstants;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PTextArea;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.border.BevelBorder;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.border.TitledBorder;
import com.zalnoren.pgui.event.ChangeListener;
import com.zalnoren.pgui.event.ListSelectionListener;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.TextListener;

public abstract class FieldsDialog extends CButtonsDialog implements
		ActionListener, ChangeListener, TextListener, ListSelectionListener {
	
	protected final static String FINAL = "final";
	
	protected final static String STATIC = "static";
	
	protected final static String VOLATILE = "volatile";
	
	protected final static String TRANSIENT = "transient";
	
	protected ElementsPanel listPanel;	
	
	protected CVerticalButtonsPanel fieldOptionsPanel;
	
	protected TitledBorder modifiersBorder;

	protected TitledBorder accessBorder;

	protected PButton addButton;

	protected PButton updateButton;

	protected PButton okButton;

	protected PButton cancelButton;

	protected PLabel nameLabel;

	/**
	 * Contains the label for the field type.
	 */
	protected PLabel typeLabel;
	
	protected PLabel initialValueLabel;

	protected CClassComboBox typeComboBox;

	protected PTextField comboBoxEditor;

	protected PTree comboBoxTree;

	protected CTextField nameField;

	protected PComboBox accessComboBox;
	
	protected PTextArea initialValueArea;
	
	private PScrollPane scrollPane;

	protected PCheckBox finalCB;

	protected PCheckBox staticCB;

	protected PCheckBox volatileCB;

	protected PCheckBox transientCB;
	
	protected PCheckBox fieldsPositionCB;
	
	private Helper helper = null;

	/**
	 * initDialog is called from this constructor, so an override in a subclass runs before that
	 * subclass's own field initializers.
	 */
	public FieldsDialog(PFrame frame) {
		super(frame, GuiResourceManager
				.getResourceString("FieldsDialog.DIALOG_TITLE", ""), true);
		initDialog();
	}

	protected void initDialog() {
		listPanel = new ElementsPanel();
		// The renderer picks icons by finding " public ", " protected " or " private " in each
		// element's toString(), so elements added to the list need that text to get the right
		// icon. The four icons are passed in public, protected, private, default order.
		listPanel.setListCellRenderer(new ElementsListCellRenderer(
				ImageHolder.aVariableBlueIcon, ImageHolder.aVariableYellowIcon,
				ImageHolder.aVariableRedIcon, ImageHolder.aVariableGreenIcon));		
		listPanel.addListSelectionListener(this);
		fieldOptionsPanel = createFieldOptionsDialog();
		PPanel basePanel = new PPanel(new GridBagLayout());
		basePanel.setBorder(new BevelBorder(0));
		// Arguments follow the java.awt.GridBagConstraints constructor order. The list fills grid
		// rows 1-2 and the options panel rows 3-5, and both have weight 1 in each direction, so
		// they share any extra space.
		basePanel.add(listPanel, new GridBagConstraints2(0, 1, 1, 2, 1, 1, GridBagConstraints.NORTH,
				GridBagConstraints.BOTH, new Insets(5,5,5,5), 0, 0));
		basePanel.add(fieldOptionsPanel, new GridBagConstraints2(0, 3, 1, 3, 1, 1, GridBagConstraints.CENTER, 
				GridBagConstraints.BOTH, new Insets(5,5,5,5), 0, 0));
		setBasePanel(basePanel);

		okButton = createButton(GuiResourceManager.getResourceString("OkButton", ""),
				com.zalnoren.gui.images.ImageHolder.okIcon, true);
        cancelButton = createButton(GuiResourceManager
                .getResourceString("CancelButton", ""), com.zalnoren.gui.images.ImageHolder.cancelIcon, true);
        // createButton left-aligns every button, so OK and Cancel are re-centred here.
        okButton.setHorizontalAlignment(PGUIConstants.CENTER);
        cancelButton.setHorizontalAlignment(PGUIConstants.CENTER);
        
        addButton(okButton);
        addButton(cancelButton);
        addHelpButton();

		// Making OK the root pane's default button lets Enter trigger it; pack runs last so the
		// size fits every component added above.
		getRootPane().setDefaultButton(okButton);
		pack();
	}

	private CVerticalButtonsPanel createFieldOptionsDialog() {
		CVerticalButtonsPanel vertButtonsPanel = new CVerticalButtonsPanel();
		PPanel mainPanel = new PPanel(new GridBagLayout());
		nameLabel = new PLabel(GuiResourceManager
				.getResourceString("FieldsDialog.FIELD_NAME", ""));
		typeLabel = new PLabel(GuiResourceManager
				.getResourceString("FieldsDialog.FIELD_TYPE", ""));
		initialValueLabel = new PLabel(GuiResourceManager
				.getResourceString("FieldsDialog.INITIAL_VALUE", ""));
		typeComboBox = new CClassComboBox(ClassComboTree.CLASS_TYPE);
		// Both casts assume the class combo box uses a PTree as its roll-down component and a
		// PTextField as its editor; any other type would throw ClassCastException here.
		comboBoxTree = ((PTree) typeComboBox.getRollDownElement().getComponent());
		comboBoxEditor = (PTextField) typeComboBox.getComboBoxEditor().getEditor();
		nameField = new CTextField();
		initialValueArea = new PTextArea(false,2,10);
		scrollPane = new PScrollPane(initialValueArea);
		fieldsPositionCB = new PCheckBox(GuiResourceManager
				.getResourceString("BottomFieldsPosition", ""));
		
		PPanel modifiersPanel = createModifiersPanel();
		PPanel accessPanel = createAccessPanel();
		mainPanel.add(nameLabel, new GridBagConstraints2(0, 1, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						5, 0, 5, 5), 0, 0));
		// Labels sit in column 0 and inputs span columns 1 and 2 with horizontal weight, so the
		// inputs take any extra width.
		mainPanel.add(nameField, new GridBagConstraints2(1, 1, 2, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(typeLabel, new GridBagConstraints2(0, 2, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						5, 0, 5, 5), 0, 0));
		mainPanel.add(typeComboBox, new GridBagConstraints2(1, 2, 2, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));		
		
		mainPanel.add(initialValueLabel, new GridBagConstraints2(0, 3, 1, 1, 0, 0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
								5, 0, 5, 5), 0, 0));
		// The initial value area spans rows 3 and 4 and is the only form component with vertical
		// weight, so it absorbs any extra height.
		mainPanel.add(scrollPane, new GridBagConstraints2(1, 3, 2, 2, 1, 1,
						GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(modifiersPanel, new GridBagConstraints2(0, 5, 2, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						5, 0, 5, 5), 0, 0));
		// Row 5 puts the modifiers across columns 0-1 and the access box in column 2, where only
		// the access box takes horizontal weight.
		mainPanel.add(accessPanel, new GridBagConstraints2(2, 5, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));
		
		mainPanel.add(fieldsPositionCB, new GridBagConstraints2(0, 6, 2, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						5, 0, 5, 5), 0, 0));
		
		vertButtonsPanel.setMainComponent(mainPanel);

		// Add and Update start disabled. Nothing in this class enables them, so that is left to
		// the handlers for the text events registered below.
		addButton = createButton(GuiResourceManager
				.getResourceString("AddButton", ""), com.zalnoren.gui.images.ImageHolder.addIcon, false);
		updateButton = createButton(GuiResourceManager
				.getResourceString("UpdateButton", ""), com.zalnoren.gui.images.ImageHolder.updateIcon, false);

		vertButtonsPanel.addButton(addButton);
		vertButtonsPanel.addButton(updateButton);
		nameField.addTextListener(this);
		comboBoxEditor.addTextListener(this);
		
		return vertButtonsPanel;
	}

	private PPanel createAccessPanel() {	
		PPanel panel = new PPanel(new BorderLayout());
		accessComboBox = new PComboBox();
		accessBorder = new TitledBorder(new EtchedBorder(), GuiResourceManager
				.getResourceString("FieldsDialog.ACCESS", ""));
		
		// The four fixed entries, in this order, are public, protected, private and default; index
		// 0 makes public the starting choice.
		accessComboBox.setEditable(false);
		accessComboBox.addElement("public");
		accessComboBox.addElement("protected");
		accessComboBox.addElement("private");
		accessComboBox.addElement("default");
		
		accessComboBox.setSelectedItemIndex(0);
		panel.setBorder(accessBorder);
		panel.add(accessComboBox, BorderLayout.NORTH);
		
		return panel;
	}

	private PPanel createModifiersPanel() {
		PPanel panel = new PPanel(new GridBagLayout());
		modifiersBorder = new TitledBorder(new EtchedBorder(), 
				GuiResourceManager.getResourceString("FieldsDialog.MODIFIERS", ""));
		// Only final and volatile are built through createCheckBox and so report changes to this
		// dialog; static and transient are plain check boxes that send it no change events.
		finalCB = createCheckBox(FINAL);
		staticCB = new PCheckBox(STATIC);
		volatileCB = createCheckBox(VOLATILE);
		transientCB = new PCheckBox(TRANSIENT);

		panel.setBorder(modifiersBorder);
		panel.add(finalCB, new GridBagConstraints2(0, 1, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		panel.add(staticCB, new GridBagConstraints2(1, 1, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 0, 0));
		panel.add(volatileCB, new GridBagConstraints2(2, 1, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 0, 0));
		panel.add(transientCB, new GridBagConstraints2(3, 1, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 0, 0));
		return panel;
	}

	private PButton createButton(String buttonLabel, Icon icon, boolean enabled) {
		PButton button = new PButton(buttonLabel, icon);
		button.setHorizontalAlignment(PGUIConstants.LEFT);
		button.addActionListener(this);
		// The enabled flag is the only difference between callers: true for OK and Cancel, false
		// for Add and Update.
		button.setEnabled(enabled);
		return button;
	}

	private PCheckBox createCheckBox(String label) {
		PCheckBox checkBox = new PCheckBox(label);
		checkBox.addChangeListener(this);
		return checkBox;
	}	
	
	public void setHelper(Helper _helper) {
		helper = _helper;
	}	
	
	/**
	 * Without a Helper this does nothing; otherwise it calls the helper with the fixed key
	 * FieldsDialog.
	 */
	public void doHelp() {
		if (helper != null) {
			helper.doHelp("FieldsDialog");
		}
	}
}
