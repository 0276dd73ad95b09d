package com.zalnoren.gui.njf;

import com.zalnoren.pgui.PFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;

/** This class implements JavaOptionsDialog. */
public class JavaOptionsDialogLogical extends JavaOptionsDialog {
	/** Determines if the OK button will be enabled when the class name field is empty. */
	private boolean acceptEmptyName = true;

	/** Shared instance of the class. */
	private static JavaOptionsDialogLogical theInstance = null;

	/** boolean variable, showing if the dialog was cancelled */
	private boolean cancelled = false;

	/** parent window */
	private PFrame parent;

	/**
	 * Creates a new JavaOptionsDialog.
	 *
	 * @param parent parent frame for the dialog
	 */
	public JavaOptionsDialogLogical(PFrame parent) {
		super(parent);
		this.parent = parent;
	}

	/** Clean current information from the dialog. */
	public void cleanInfo() {
		middlePanel.cleanInfo();
		// The dialog is shared through getInstance, so the cancel flag is reset here before it is
		// reused.
		cancelled = false;
	}

	/**
	 * Handles presses of the "Ok" and "Cancel" buttons; other events go to the superclass.
	 *
	 * @param e  the button click event.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		if (source == okButton) {
			// OK leaves cancelled false; the dialog closes only if the module panel accepts the
			// description.
			adjustVisibleStatus();
		} else if (source == cancelButton) {
			// The flag is set before adjustVisibleStatus, which reads it to pick restore or apply.
			cancelled = true;
			adjustVisibleStatus();
		} else super.actionPerformed(e);
	}

	/**
	 * Sets the dialog's ClassDescription and fills members with their values.
	 *
	 * @param aDescription description to be used
	 */
	public void setClassDescription(ClassDescription aDescription) {
		middlePanel.setClassDescription(aDescription);
		optionsPanel.setClassDescription(aDescription);
		adjustOKButton();
	}

	/**
	 * Updates the OK button when the text changes.
	 *
	 * @param event the text changed event
	 */
	public void textValueChanged(TextEvent event) {
		adjustOKButton();
	}

	/** Changes the enabled state of the OK button depending on the text in the class name field. */
	private void adjustOKButton() {
		// With the default of true, the button stays enabled even when the name is empty. The
		// length check applies only after setAcceptEmptyName(false).
		if (acceptEmptyName) {
			okButton.setEnabled(true);
		} else
			okButton.setEnabled(middlePanel.nameField.getText().length() != 0);
	}

	/**
	 * Determines if the OK button should be enabled when the class name is empty. The default is that the button is
	 * enabled.
	 */
	public void setAcceptEmptyName(boolean _acceptEmptyName) {
		// The button state is not recomputed here. It changes on the next text change or
		// setClassDescription.
		acceptEmptyName = _acceptEmptyName;
	}

	/** Used to handle the user's pressing of the escape key. */
	protected void performEscapeAction(KeyEvent e) {
		// Escape takes the same path as the Cancel button.
		cancelled = true;
		adjustVisibleStatus();
	}

	/** Adjust/change the visible status of the dialog */
	private void adjustVisibleStatus() {
		if (cancelled) {
			// Only the module panel restores its earlier state. Generation options are written
			// only on OK, so cancelling leaves them untouched.
			middlePanel.restoreDescription();
		} else {
			if (middlePanel.descriptionReadyForShutdown() == false) {
				// The dialog stays open and nothing is applied. The user can correct the input and
				// press OK again.
				return;
			} else {
				middlePanel.applyChangesToDescription();
				optionsPanel.applyChangesToDescription();
			}
		}

		// Runs after both a cancel and a successful OK, just before hiding.
		middlePanel.cleanImplementationDialog();
		setVisible(false);
	}

	/**
	 *  Shows if the dialog was cancelled or parameters are applied
	 * @return true if the user cancelled the dialog, false if the parameters were applied
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Provides the shared JavaOptionsDialog instance, creating it on first use.
	 *
	 * @return the shared JavaOptionsDialog instance
	 */
	public static JavaOptionsDialogLogical getInstance(PFrame parent) {
		// parent is used only on the first call; later calls return the existing dialog whatever
		// frame is passed.
		if (theInstance == null) {
			theInstance = new JavaOptionsDialogLogical(parent);
		}

		return theInstance;
	}

	/**
	 * Specifies if specifying imports is forbidden.
	 *
	 * @param forbidImports boolean
	 */
	public void setForbidImports(boolean forbidImports) {
		optionsPanel.setForbidImports(forbidImports);
	}

	/**
	 * Specifies if specifying a header comment is forbidden.
	 *
	 * @param forbidComment boolean
	 */
	public void setForbidHeaderComment(boolean forbidComment) {
		optionsPanel.setForbidHeaderComment(forbidComment);
	}

	/**
	 * Define if the Implements/Extends button of the dialog is visible or not and depending
	 * on this to show different available options (Implements or Constructors).
	 *
	 * @param flag boolean value
	 */
	public  void setConstructorsButtonVisible(boolean flag) {
		middlePanel.setConstructorsButtonVisible(flag);
	}

	/**
	 * Specifies if it will be possible to specify a visibility/access modifier.
	 *
	 * @param flag boolean
	 */
	public void setAllowModifiers(boolean flag) {
		optionsPanel.setAllowModifiers(flag);
	}
}
