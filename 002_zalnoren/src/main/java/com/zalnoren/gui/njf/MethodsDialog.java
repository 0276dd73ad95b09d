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
import java.awt.event.ItemListener;
import java.awt.event.TextListener;

/*  This file contains non-logical parts of the MethodsDialog:
		-> fields
		-> creation and initialization methods
		-> other non-logical methods
*/

public abstract class MethodsDialog extends CButtonsDialog implements ChangeListener, ActionListener, ItemListener,
																	  TextListener, ListSelectionListener {
	// Constants with Strings for the available modifiers.
	/** String representing "public" keyword in the Java language. */
	protected static final String PUBLIC = "public"; //$NON-NLS-1$
	/** String representing "protected" keyword in the Java language. */
	protected static final String PROTECTED = "protected"; //$NON-NLS-1$
	/** String representing "private" keyword in the Java language. */
	protected static final String PRIVATE = "private"; //$NON-NLS-1$
	/** String representing a default access modifier in the Java language. */
	protected static final String DEFAULT = "default"; //$NON-NLS-1$
	/** String representing "abstract" keyword in the Java language. */
	protected static final String ABSTRACT = "abstract"; //$NON-NLS-1$
	/** String representing "native" keyword in the Java language. */
	protected static final String NATIVE = "native"; //$NON-NLS-1$
	/** String representing "synchronized" keyword in the Java language. */
	protected static final String SYNCHRONIZED = "synchronized"; //$NON-NLS-1$

	// Fields & variables
	protected ElementsPanel listPanel;
	/** holds the panel for dealing with the method attributes */
	protected CVerticalButtonsPanel methodOptionsPanel;

	/** The titled border used for the modifiers. */
	protected TitledBorder modifiersBorder;

	/** The titled border used for the access. */
	protected TitledBorder accessBorder;

	// buttons
	protected PButton addButton, updateButton, okButton, cancelButton;

	// Labels
	protected PLabel nameLabel, typeLabel, paramsLabel, exceptionsLabel;

	//ComboBoxes
	/** the combobox for the class types */
	protected CClassComboBox typeComboBox;
	protected PTextField comboBoxEditor;
	protected PTree comboBoxTree;
	/** text field for holding the method's name */
	protected CTextField nameField;
	protected PComboBox accessComboBox;

	// Text areas
	protected PTextArea paramsArea, exceptionsArea;

	// check boxes
	protected PCheckBox finalCB, staticCB, abstractCB, nativeCB, synchronizedCB;

	/** The helper of the dialogs */
	private Helper helper = null;

	/**
	 * creates a new MethodsDialog
	 * @param parentFrame parent frame for the dialog
	 */
	public MethodsDialog(PFrame parentFrame) {
		// initDialog runs from this constructor, so an override executes before subclass fields
		// are initialized.
		super(parentFrame, GuiResourceManager.getResourceString("MethodsDialog.DIALOG_TITLE",""), true); //$NON-NLS-1$

		// initializing the dialog
		initDialog();
	}

	/** Sequentially creates and initializes all graphical elements of the dialog */
	protected void initDialog() {

		// creating the list panel
		listPanel = new ElementsPanel();
		// All four icons go to the list renderer in this order. Swapping arguments changes which
		// icon each element state shows.
		listPanel.setListCellRenderer(new ElementsListCellRenderer(ImageHolder.aMethodBlueIcon,
																   ImageHolder.aMethodYellowIcon,
																   ImageHolder.aMethodRedIcon,
																   ImageHolder.aMethodGreenIcon));
		// Selection changes in the method list reach this dialog's ListSelectionListener method.
		listPanel.addListSelectionListener(this);

		// creating the method options panel
		methodOptionsPanel = createMethodOptionsDialog();

		// setting up the layout manager
		PPanel basePanel = new PPanel(new GridBagLayout());
		basePanel.setBorder(new BevelBorder(0));

		// adding the list panel, which contains all available methods of the currently selected class
		basePanel.add(listPanel, new GridBagConstraints2(0, 1, 1, 2, 1.0, 1.0, GridBagConstraints.NORTH,
															  GridBagConstraints.BOTH,
															  new Insets(5, 5, 5, 5),
															  0,
															  0));
		// adding the method options panel
		basePanel.add(methodOptionsPanel,
					  new GridBagConstraints2(0, 3, 1, 3, 1.0, 1.0, GridBagConstraints.CENTER,
												   GridBagConstraints.BOTH,
												   new Insets(5, 5, 5, 5), 0, 0));
		// creating OK and CANCEL buttons
		okButton = createButton(GuiResourceManager.getResourceString("OkButton",""), com.zalnoren.gui.images.ImageHolder.okIcon, true); //$NON-NLS-1$
		// OK and Cancel start enabled, unlike Add and Update. createButton also registers this
		// dialog as their action listener.
		cancelButton = createButton(GuiResourceManager.getResourceString("CancelButton",""), com.zalnoren.gui.images.ImageHolder.cancelIcon, //$NON-NLS-1$
									true);
		okButton.setHorizontalAlignment(PGUIConstants.CENTER);
		cancelButton.setHorizontalAlignment(PGUIConstants.CENTER);

		// adding the base panel and the buttons
		setBasePanel(basePanel);
		// The order of addButton calls, and of addHelpButton after them, sets the order of the
		// buttons in the dialog.
		addButton(okButton);
		addButton(cancelButton);

		addHelpButton();

		getRootPane().setDefaultButton(okButton);
		// Sizes the dialog from its contents' preferred sizes rather than a fixed size.
		pack();
	}

	/**
	 * Creates the method options panel and at the same time all proper graphical elements.
	 *
	 * @return completely created method options panel
	 */
	private CVerticalButtonsPanel createMethodOptionsDialog() {

		// creating the vertical panel
		CVerticalButtonsPanel vertButtonsPanel = new CVerticalButtonsPanel();

		// creating the main panel, which holds the labels and text fields for all available elements
		PPanel mainPanel = new PPanel(new GridBagLayout());

		// creating the labels
		nameLabel = new PLabel(GuiResourceManager.getResourceString("MethodsDialog.METHOD_NAME","")); //$NON-NLS-1$
		typeLabel = new PLabel(GuiResourceManager.getResourceString("MethodsDialog.RETURN_TYPE","")); //$NON-NLS-1$
		paramsLabel = new PLabel(GuiResourceManager.getResourceString("MethodsDialog.PARAMETERS","")); //$NON-NLS-1$
		exceptionsLabel = new PLabel(GuiResourceManager.getResourceString("MethodsDialog.EXCEPTIONS","")); //$NON-NLS-1$

		// creating the text combo boxes, used for the class type
		typeComboBox = new CClassComboBox(ClassComboTree.CLASS_TYPE);
		// Assumes the combo box editor is a PTextField and its roll-down component a PTree;
		// anything else throws ClassCastException here.
		comboBoxEditor = (PTextField) typeComboBox.getComboBoxEditor().getEditor();
		comboBoxTree = (PTree) typeComboBox.getRollDownElement().getComponent();

		// creating the text fields and text areas
		nameField = new CTextField();
		paramsArea = new PTextArea(false, 2, 10);
		exceptionsArea = new PTextArea(false, 2, 10);

		// creating scroll panes
		PScrollPane scrollPane1 = new PScrollPane(paramsArea);
		PScrollPane scrollPane2 = new PScrollPane(exceptionsArea);

		// creating modifiers and access panels
		PPanel modifiersPanel = createModifiersPanel();
		PPanel accessPanel = createAccessPanel();

		// adding all created elements to the main panel
		mainPanel.add(nameLabel,
					  new GridBagConstraints2(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
												   GridBagConstraints.NONE,
												   new Insets(5, 0, 5, 5), 0, 0));


		mainPanel.add(nameField,
					  new GridBagConstraints2(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
												   GridBagConstraints.HORIZONTAL,
												   new Insets(5, 5, 5, 5), 0, 0));

		mainPanel.add(typeLabel, new GridBagConstraints2(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
																 GridBagConstraints.NONE,
																 new Insets(5, 0, 5, 5), 0, 0));

		mainPanel.add(typeComboBox, new GridBagConstraints2(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
																   GridBagConstraints.HORIZONTAL,
																   new Insets(5, 5, 5, 5),
																   0, 0));

		mainPanel.add(paramsLabel, new GridBagConstraints2(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
																  GridBagConstraints.NONE,
																  new Insets(5, 0, 5, 5), 0, 0));

		mainPanel.add(scrollPane1, new GridBagConstraints2(1, 3, 2, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST,
																	GridBagConstraints.BOTH,
																	new Insets(5, 5, 5, 5), 0, 0));

		mainPanel.add(exceptionsLabel, new GridBagConstraints2(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
																	   GridBagConstraints.NONE,
																	   new Insets(5, 0, 5, 5), 0, 0));

		mainPanel.add(scrollPane2, new GridBagConstraints2(1, 5, 2, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST,
																	GridBagConstraints.BOTH,
																	new Insets(5, 5, 5, 5), 0, 0));

		// Row 7 puts the modifiers in columns 0-1 and the access choice in column 2. Only the
		// access choice grows with width.
		mainPanel.add(modifiersPanel, new GridBagConstraints2(0, 7, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
																	 GridBagConstraints.NONE,
																	 new Insets(5, 0, 5, 5), 0, 0));

		mainPanel.add(accessPanel, new GridBagConstraints2(2, 7, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
																   GridBagConstraints.HORIZONTAL,
																   new Insets(5, 5, 5, 5), 0, 0));

		// setting the mainPanel as main component of the vertical buttons panel
		vertButtonsPanel.setMainComponent(mainPanel);

		// creating the add button
		addButton = createButton(GuiResourceManager.getResourceString("AddButton",""), com.zalnoren.gui.images.ImageHolder.addIcon, false); //$NON-NLS-1$

		// creating the update button
		updateButton = createButton(GuiResourceManager.getResourceString("UpdateButton",""), com.zalnoren.gui.images.ImageHolder.updateIcon,  //$NON-NLS-1$
									false);

		// adding the buttons to the vertical panel
		vertButtonsPanel.addButton(addButton);
		vertButtonsPanel.addButton(updateButton);

		// listen to the updateable text components
		nameField.addTextListener(this);
		comboBoxEditor.addTextListener(this);

		return vertButtonsPanel;

	}

	/**
	 * Creates access panel and all available graphical elements.
	 *
	 * @return completely initialized access panel
	 */
	private PPanel createAccessPanel() {
		PPanel panel = new PPanel(new BorderLayout());
		accessComboBox = new PComboBox();

		accessBorder = new TitledBorder(new EtchedBorder(),
										GuiResourceManager.getResourceString("FieldsDialog.ACCESS","")); //$NON-NLS-1$

		accessComboBox.setEditable(false);
		// The listener is added before the items and the initial selection, so any item events
		// those calls raise reach this dialog during construction.
		accessComboBox.addItemListener(this);

		// Item order fixes the indices: 0 is public, which setSelectedItemIndex(0) makes the
		// initial access. DEFAULT is shown as the word "default", not emitted as a keyword.
		accessComboBox.addElement(PUBLIC);
		accessComboBox.addElement(PROTECTED);
		accessComboBox.addElement(PRIVATE);
		accessComboBox.addElement(DEFAULT);

		accessComboBox.setSelectedItemIndex(0);

		panel.setBorder(accessBorder);
		panel.add(accessComboBox, BorderLayout.NORTH);

		return panel;
	}

	/**
	 * Creates the modifier panel and all available graphical elements.
	 *
	 * @return completely initialized modifier panel
	 */

	private PPanel createModifiersPanel() {
		PPanel panel = new PPanel(new GridBagLayout());

		// setting up the titled border
		modifiersBorder = new TitledBorder(new EtchedBorder(),
										   GuiResourceManager.getResourceString("FieldsDialog.MODIFIERS","")); //$NON-NLS-1$

		// creating the check boxes
		finalCB = createCheckBox("final"); //$NON-NLS-1$
		staticCB = createCheckBox("static"); //$NON-NLS-1$
		abstractCB = createCheckBox(MethodsDialog.ABSTRACT);
		nativeCB = createCheckBox(MethodsDialog.NATIVE);
		synchronizedCB = createCheckBox(MethodsDialog.SYNCHRONIZED);


		panel.setBorder(modifiersBorder);

		// adding all check boxes to the modifiers panel
		panel.add(finalCB,
				  new GridBagConstraints2(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
											   GridBagConstraints.HORIZONTAL,
											   new Insets(0, 0, 0, 0),
											   0, 0));
		panel.add(staticCB,
				  new GridBagConstraints2(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
											   GridBagConstraints.HORIZONTAL,
											   new Insets(0, 5, 0, 0),
											   0, 0));
		panel.add(abstractCB,
				  new GridBagConstraints2(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
											   GridBagConstraints.HORIZONTAL,
											   new Insets(0, 5, 0, 0),
											   0, 0));
		panel.add(nativeCB,
				  new GridBagConstraints2(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
											   GridBagConstraints.HORIZONTAL,
											   new Insets(0, 5, 0, 0),
											   0, 0));
		panel.add(synchronizedCB,
				  new GridBagConstraints2(4, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
											   GridBagConstraints.HORIZONTAL,
											   new Insets(0, 5, 0, 0),
											   0, 0));
		return panel;
	}

	/**
	 * Creates a button with the specified label and sets this dialog as an action listener for the created button.
	 *
	 * @param buttonLabel button's label
	 * @param icon the icon used for the button.
	 * @param enabled initial enabled state of the button
	 *
	 * @return a button with the specified label
	 */
	private PButton createButton(String buttonLabel, Icon icon, boolean enabled) {
		PButton button = new PButton(buttonLabel, icon);
		button.setHorizontalAlignment(PGUIConstants.LEFT);
		button.addActionListener(this);

		// set default "enabled" status
		button.setEnabled(enabled);

		return button;
	}

	/**
	 * Creates a check box with the specified label and sets this dialog as a change listener for the created check
	 * box.
	 *
	 * @param label label of the check box
	 *
	 * @return check box with the specified label
	 */
	private PCheckBox createCheckBox(String label) {
		PCheckBox checkBox = new PCheckBox(label);
		checkBox.addChangeListener(this);

		return checkBox;
	}

    /**
     * Shows the help for this dialog.
     */
     public void doHelp() {
     	if (helper != null) {
     		// Always opens the same topic, whatever element is selected.
     		helper.doHelp("MethodsDialog");
     	}
     }

     /**
      * Set Helper
      * @param _helper Helper
      */
      public void setHelper(Helper _helper) {
     	helper = _helper;
     }
}
