package com.zalnoren.gui.njf;

import com.zalnoren.gui.CButtonsDialog;
import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PMenuItem;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PPopupMenu;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PTextArea;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * Consider it abstract class for instatiating only via its subclasses. This
 * class represents some of the GUI of the ImplementationDialog. It shows a PPanel
 * with number of PCheckBox'es. A textArea and a combobox are also initialised. The
 * aim is to select some methods which can be added to the java code. The
 * selection handling is performed in the subclasses.
 * 
 * theMenu -------> selectAllItem |              | disselectAllItem
 *  
 * theBoxes -------> checkboxes which pass through the ImplBrowsers
 * 
 * 
 */
public abstract class ImplementationBrowserDialog extends CButtonsDialog
		implements MouseListener, ItemListener, ActionListener {

	/**
	 * Holds all the checboxes as a container .For not allocating new heap memory
	 * every time when the checkboxes are of certain number, the same checkboxes
	 * are drawn again.
	 */
	protected Vector theBoxes = new Vector();
	/**
	 * Holds all the checkboxes for the methods.*/
	protected PPanel buttonsPanel = new PPanel(new VerticalFlowLayout());
	/**
	 * Descriptive label.*/
	protected PLabel descriptionLabel = new PLabel();
	/**
	 * The combobox for the descriptions of the interfaces.*/
	protected PComboBox descriptionBox = new PComboBox();
	/**
	 * Used for type of methods to show. The filtering is performed in makeSelected
	 * method, that is called when the indexes of this comboBox change.*/
	protected PComboBox filterBox = new PComboBox();
	/**
	 * Textarea for comments.*/
	protected PTextArea messageArea;
	/**
	 * Button.*/
	protected PButton OKButton;
	/**
	 * Button.*/
	protected PButton CancelButton;
	/**
	 * MenuItem.*/
	protected PMenuItem selectAllItem = new PMenuItem(GuiResourceManager.getResourceString("ImplementationBrowserDialog.SELECT_ALL", ""));
		
	/** 
	 * menu item.*/
	protected PMenuItem disselectAllItem = new PMenuItem(GuiResourceManager.getResourceString("ImplementationBrowserDialog.DISSELECT_ALL",""));
	/** 
	 * menu to be shown when right button is pressed.*/
	protected PPopupMenu theMenu = new PPopupMenu();
	/**
	 * The helper for showing the help.*/
	protected Helper helper = null;
	
	/**
	 * The sizeof the PANEL, where checkboxes are shown.*/
	protected static final Dimension PANEL_SIZE = new Dimension(490, 350);
	/**
	 * The size of the area, which shows comments.*/
	protected static final Dimension AREA_SIZE = new Dimension(300, 37);
	/**
	 * Icon for the menu items.*/
	protected static final Icon SELECT_ALL_ICON = ImageHolder.loadIcon(ImageHolder.class, "select_all.gif");
	/**
	 * Icon for the menu items.*/
	protected static final Icon DESELECT_ALL_ICON = ImageHolder.loadIcon(ImageHolder.class, "unselect_all.gif");

	/**
	 * 
	 * Initializes all needed objects and performs basic layout of the dialog.
	 */
	public ImplementationBrowserDialog(PFrame parent) {
				
		// The dialog is modal.
		super(parent, GuiResourceManager.getResourceString("ImplementationBrowserDialog.DIALOG_TITLE", ""), true);
		
		// Index 0 means "all methods". The subclass treats any index <= 0, or a hidden filter, as
		// no filtering.
		filterBox.addElement(GuiResourceManager.getResourceString("AllMethods", ""));
		// These keyword strings are matched with indexOf against the selected filter text. They
		// stay unlocalized so that the matching keeps working.
		filterBox.addElement("public"); //$NON-NLS-0$
		filterBox.addElement("protected"); //$NON-NLS-0$
		filterBox.addElement("abstract"); //$NON-NLS-0$
		filterBox.addElement("static"); //$NON-NLS-0$
		filterBox.setSelectedItemIndex(0); 
		filterBox.setEditable(false);
		descriptionBox.setEditable(false);
		
		messageArea = new PTextArea(true, 0, 0, true);
		messageArea.setRows(1);
		messageArea.setEditable(false);

		selectAllItem.setIcon(SELECT_ALL_ICON);
		disselectAllItem.setIcon(DESELECT_ALL_ICON);
				
		// setupVisual creates OKButton through initButtons, so it has to run before the default
		// button is set; otherwise setDefaultButton would receive null.
		setupVisual();
		getRootPane().setDefaultButton(OKButton);
		addHelpButton();
	}
	
	/** 
	 * shows the help for this dialog.*/
	public void doHelp() {
		// Help is shown only after setHelper has supplied a helper; otherwise the request is
		// ignored.
		if (helper != null) {
			helper.doHelp("ImplementationBrowserDialog");
		};
	}
	/**
	 * NOT IMPLEMENTED HERE */
	public void mousePressed(MouseEvent event) {
	};
	
	/**
	 * NOT IMPLEMENTED HERE 
	 */
	public void mouseEntered(MouseEvent event) {
	};
	
	/** 
	 * NOT IMPLEMENTED HERE
	 */
	public void mouseExited(MouseEvent event) {
	};
	
	/** 
	 * NOT IMPLEMENTED HERE
	 */
	public void mouseReleased(MouseEvent event) {
	};
	
	/**
	 * 
	 * Initializes needed buttons.
	 */
	private void initButtons() {
		OKButton = createOKButton();
		CancelButton = createCancelButton();
	}
	
	/** 
	 * initialises the menu.
	 * SELECT ALL
	 * DESELECT ALL.
	 */
	private void initMenu() {
		theMenu.add(selectAllItem);
		theMenu.add(disselectAllItem);
	}
	
	/**
	 * 
	 * Initializes the layout.
	 */
	private void initLayout() {
		PPanel thePanel = new PPanel(new GridBagLayout());
		thePanel.setBorder(new EtchedBorder());
		PLabel selectLabel = new PLabel(GuiResourceManager.getResourceString("ImplementationBrowserDialog.SELECT", "")+ ":");

		thePanel.add(selectLabel, 
			new GridBagConstraints2 (
				0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE,	new Insets(5, 5, 5, 5), 
				0, 0));
				
		thePanel.add(descriptionLabel,
			new GridBagConstraints2 (
				 1, 0, 1, 1, 1, 0, GridBagConstraints.EAST,
				 GridBagConstraints.BOTH,	new Insets(5, 5, 5, 5), 
				 0, 0));
				
		// This combo shares cell (1,0) with descriptionLabel and also spans column 2, where
		// filterBox sits. Each mode shows only one of label and combo, and filterBox is hidden
		// whenever the combo is shown.
		thePanel.add(descriptionBox,
			new GridBagConstraints2 (
				1, 0, 2, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,	new Insets(5, 5, 5, 5), 
				0, 0));
				
		thePanel.add(filterBox,
			new GridBagConstraints2 (
				2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE,	new Insets(5, 5, 5, 5), 
				0, 0));
				
		// The checkbox list spans all three columns and has weight 1 in both directions, so it
		// takes all extra space when the dialog is resized.
		thePanel.add(new PScrollPane(buttonsPanel),
			new GridBagConstraints2 (
				0, 1, 3, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,	new Insets(5, 5, 5, 5), 
				0, 0));
				
		PPanel panel1 = new PPanel();
		PPanel labelPanel = new PPanel(new BorderLayout());
		labelPanel.add(new PScrollPane(messageArea, 1, 0), BorderLayout.CENTER);
		labelPanel.setPreferredSize(AREA_SIZE);
		labelPanel.setMinimumSize(AREA_SIZE);
		// Zero weights keep the message area at AREA_SIZE height. It spans the full width of the
		// grid and only stretches horizontally.
		thePanel.add(labelPanel, 
			new GridBagConstraints2 (
				0, 2, 3, 2, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,	new Insets(5, 5, 5, 5), 
				0, 0));

		setBasePanel(thePanel);
		addButton(OKButton);
		addButton(CancelButton);
	}
	
	/** 
	 * performs simple actions on visualisation the elements.*/
	private void setupVisual() {
		// Buttons are created before initLayout because initLayout passes OKButton and
		// CancelButton to addButton.
		initButtons();
		initMenu();
		initLayout();
		
		OKButton.addActionListener(this);
		CancelButton.addActionListener(this);
		selectAllItem.addActionListener(this);
		disselectAllItem.addActionListener(this);
		// Listens on the bare panel so a right click on empty space also opens the select/deselect
		// menu. Each checkbox gets the same listener when it is created.
		buttonsPanel.addMouseListener(this);
	
		// PANEL_SIZE sets the size of the whole dialog, not only the checkbox panel.
		setSize(PANEL_SIZE);
	}	

	/**
	 * sets the acting helper*/
	public void setHelper(Helper _helper) {
		helper = _helper;
	}
}
