package com.zalnoren.gui.njf;

import com.zalnoren.gui.CButtonsDialog;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PTabbedPane;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.TextListener;

/**
 * Base dialog for editing the module and generation options of a Java file description.
 */
public abstract class JavaOptionsDialog extends CButtonsDialog implements ActionListener, TextListener {
	/** Holds the dialog's "Ok" button. */
	protected PButton okButton;

	/** Holds the dialog's "Cancel" button. */
	protected PButton cancelButton;

	/**
	 * A ModuleOptionsPanelLogical, which is used to hold and change the basic information
	 * about the Java file description.
	 */
	protected ModuleOptionsPanelLogical middlePanel;

	/** Option panel. */
	protected GenerationOptionsPanelLogical optionsPanel;

	/** The helper of the dialogs */
	protected Helper helper = null;

	/** Size of the buttons. */
	private static final Dimension BUTTON_SIZE = new Dimension(100, 25);

	/** Pane which holds the module options panel and the generation options panel. */
	private PTabbedPane pane;

	/**
	 * Creates a new JavaOptionsDialog object.
	 *
	 * @param parent parent frame for the dialog
	 */
	public JavaOptionsDialog(PFrame parent) {
		super(parent, GuiResourceManager.getResourceString("JavaOptionsDialog.DIALOG_TITLE",""), true); //$NON-NLS-1$
		// Builds okButton and cancelButton, which must exist before they are added at the bottom
		// of this constructor. Overrides of these init methods run before any subclass field
		// initializers.
		initBasic();

		// optionsPanel must exist before initLowerPanel adds it, and middlePanel before
		// initWholePanel makes it the first tab.
		optionsPanel = new GenerationOptionsPanelLogical();
		middlePanel = new ModuleOptionsPanelLogical(parent);

		PPanel lowerPanel = new PPanel(new GridBagLayout());
		PPanel wholePanel = new PPanel(new BorderLayout());

		initLowerPanel(lowerPanel);
		initWholePanel(wholePanel, middlePanel, lowerPanel);

		setBasePanel(wholePanel);
		addButton(okButton);
		addButton(cancelButton);
		setSize(new Dimension(500, 480));
		// Runs only after the panels exist, because it reaches into middlePanel.nameField.
		initAddSelfAsListener();
		getRootPane().setDefaultButton(okButton);
		addHelpButton();
	}

	/**
	 * Called when "Help" button is pressed.
	 */
	 public void doHelp() {
		if (helper != null) {
			// Tab indices follow the addTab order in initWholePanel: 0 is module options and 1 is
			// generation options. Reordering the tabs changes which help topic each tab shows. Any
			// other index shows no help.
			int index = pane.getSelectedIndex();
			if (index == 0) {
				if (middlePanel.theDescription.isClass()) {
					helper.doHelp("NewFileWizard.ModuleOptions.Class");
				} else {
					helper.doHelp("NewFileWizard.ModuleOptions.Interface");
				}
			} else if (index == 1) {
				helper.doHelp("NewFileWizard.GenerationOptions");
			}
		}
	}

	/** Initializes the dialog's buttons. */
	protected void initBasic() {
		okButton = createOKButton();
		cancelButton = createCancelButton();
	}

	/** Initializes the lower panel. */
	protected void initLowerPanel(PPanel lowerPanel) {
		lowerPanel.add(optionsPanel,
					   new GridBagConstraints2(0, 1, 1, 1, 1.0, 1.0,
											   GridBagConstraints.NORTHWEST,
											   GridBagConstraints.HORIZONTAL, new Insets(2, 0, 1, 0), 0, 0));
	}

	/**
	 * Initializes the whole panel.
	 *
	 * @param wholePanel whole panel
	 * @param middlePanel first tab panel
	 * @param lowerPanel second tab panel
	 */
	protected void initWholePanel(PPanel wholePanel, PPanel middlePanel, PPanel lowerPanel) {
		pane = new PTabbedPane();
		// The order of these two addTab calls fixes the tab indices that doHelp relies on.
		pane.addTab(GuiResourceManager.getResourceString("JavaOptionsDialog.MODULE_OPTIONS",""), //$NON-NLS-1$
					middlePanel);
		pane.addTab(GuiResourceManager.getResourceString("JavaOptionsDialog.GENERATION_OPTIONS",""), //$NON-NLS-1$
					lowerPanel);
		wholePanel.add(pane, BorderLayout.CENTER);
	}

	/** Initializes the dialog as a listener of our buttons and text fields. */
	protected void initAddSelfAsListener() {
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		middlePanel.nameField.addTextListener(this);
	}

	/**
	 * Set helper
	 * @param _helper Helper
	 */
	 public void setHelper(Helper _helper) {
		 helper = _helper;
		 // The module panel gets the same helper, so a later call replaces it there too.
		 middlePanel.setDialogsHelper(helper);
	 }
}
