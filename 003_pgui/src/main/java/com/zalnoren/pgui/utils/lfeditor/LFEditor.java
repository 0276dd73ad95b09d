package com.zalnoren.pgui.utils.lfeditor;

import com.zalnoren.pgui.PActionDialog;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PGUILF;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.UIManager;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

/**
 * This class is used for editing the look and feel.
 */
public class LFEditor extends PActionDialog implements ActionListener {

	LFEditorPanel lfeditor;
	Frame parentF;
	PButton buttonOk;
	PButton buttonCancel;
	PButton buttonUpdate;
	PPanel buttonPane;

	/**
	 * Set only at the end of init(). Every public entry point except getEditorPanel() calls init()
	 * first, so widgets are built lazily and only once.
	 */
	boolean initialized = false;

	/**
	 * Creates a modal editor dialog that is attached to the specified parent frame.
	 * The specified <code>parent</code> frame is used for creating the dialog, and the dialog
	 * is positioned relative to the <code>parent</code>.
	 * @param parent The parent frame.
	 */
	public LFEditor(Frame parent) {
		super(parent, PGUIResourceManager.getString("LFEditor.lfEditor"), true);
		parentF = parent;
	}
	
	/**
	 * Invoked on user actions - pressing the <code>OK</code>, <code>Cancel</code> or <code>Update</code> button.
	 * If the user presses the <code>OK</code> or <code>Update</code> button and has changed some properties,
	 * the look and feel is set again so that the components pick up the new properties.
	 * @param actionEvent the event that occurred
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		// Cancel button was pressed:
		//		* do not update any properties 
		//		* hide the dialog
		if (actionEvent.getActionCommand().equals("LFEDITOR_CANCEL")) {
			// Cancel is forwarded to the panel whether or not anything changed. The look and feel
			// is not set again.
			lfeditor.performAction(actionEvent.getActionCommand());
			setVisible(false);
		}else
		// OK button was pressed:
		// 		* if some of properties has changed - update the LookAndFeel Components
		// 		* hide the dialog
		if (actionEvent.getActionCommand().equals("LFEDITOR_OK")) {			
			// OK and Update forward the command only when the panel reports changes. With no
			// changes, nothing is re-applied.
			if (lfeditor.isChanged()) {
				lfeditor.performAction(actionEvent.getActionCommand());
				// The panel acts on the command first, so the freshly created PGUILF is set after
				// the new property values are in place.
				UIManager.setLookAndFeel(new PGUILF());
			}
			setVisible(false);
		}else
		// Update button was pressed:
		// 		* if some of properties has changed - update the LookAndFeel Components
		if (actionEvent.getActionCommand().equals("LFEDITOR_UPDATE")) {
			if (lfeditor.isChanged()) {			
				lfeditor.performAction(actionEvent.getActionCommand());
				UIManager.setLookAndFeel(new PGUILF());
			}
		}
	}


	/**
	 * Returns the names of all custom profiles.
	 * @return 
	 * Vector with each element is the name of one custom profile.
	 * 	
	 */

	public Vector getCustomProfiles() {
		// Forces init(), because lfeditor is null until then.
		if (!initialized) init();
		return lfeditor.getCustomProfiles();
	}
	
	/**
	 * Returns the <code>LFEditorPanel</code> used in the <code>LFEditor</code>.
	 * @return A reference to the LFEditorPanel used in this LFEditor.	
	 * 	
	 */
	public LFEditorPanel getEditorPanel() {
		// Returns null until one of the initializing methods has run.
		return lfeditor;
	}

	/**
	 * Initializes the LFEditor.
	 */
	public void init() {
		// Makes init() idempotent. Repeated calls do not add a second set of buttons or listeners.
		if (initialized)
			return;
		buttonOk = new PButton(PGUIResourceManager.getString("LFEditor.OK_Button"));
		// charAt(0) requires each mnemonic resource string to be non-empty.
		buttonOk.setMnemonic(PGUIResourceManager.getString("LFEditor.okMnemonic").charAt(0));
		buttonCancel = new PButton(PGUIResourceManager.getString("LFEditor.cancel_Button"));
		buttonCancel.setMnemonic(PGUIResourceManager.getString("LFEditor.cancelMnemonic").charAt(0));
		buttonUpdate = new PButton(PGUIResourceManager.getString("LFEditor.update_Button"));
		buttonUpdate.setMnemonic(PGUIResourceManager.getString("LFEditor.updateMnemonic").charAt(0));
		buttonPane = new PPanel();
		lfeditor = new LFEditorPanel();

		buttonPane.add(buttonOk);
		// These command strings must match the literals compared in actionPerformed, or the button
		// does nothing.
		buttonOk.setActionCommand("LFEDITOR_OK");
		buttonOk.addActionListener(this);

		buttonPane.add(buttonCancel);
		buttonCancel.setActionCommand("LFEDITOR_CANCEL");
		buttonCancel.addActionListener(this);

		buttonPane.add(buttonUpdate);
		buttonUpdate.setActionCommand("LFEDITOR_UPDATE");
		buttonUpdate.addActionListener(this);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(lfeditor, BorderLayout.CENTER);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		// Pressing Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(buttonOk); 
		// The panel must be initialized before the button sizes below are taken from
		// getButtonsPreferredSize().
		lfeditor.init();

		setSize(640, 480);
		// Called after setSize so positioning uses the final 640x480 size.
		setLocationRelativeTo(parentF);

		buttonOk.setPreferredSize(lfeditor.getButtonsPreferredSize());
		buttonCancel.setPreferredSize(lfeditor.getButtonsPreferredSize());
		buttonUpdate.setPreferredSize(lfeditor.getButtonsPreferredSize());

		// If anything above throws, the flag stays false and the next call rebuilds from scratch.
		initialized = true;
	}

	/**
	 * Loads the profiles used in the LFEditor. If the editor is not yet initialized,
	 * it is only initialized.
	 */
	public void loadFile() {
		// On the first call only init() runs; lfeditor.loadFile() is called only when already
		// initialized.
		if (!initialized)
			init();
		else
			lfeditor.loadFile();
	}

	/**
	 * Loads the profiles used in the LFEditor from a <code>File</code>.
	 * @param file The file to read properties from.
	 */
	public void loadFile(File file) {
		if (!initialized)
			init();
		 lfeditor.loadFile(file);
	}

	/**
	 * Loads the profiles used in the LFEditor from an <code>InputStream</code>.
	 * @param is The Inputstream to read properties from.
	 */
	public void loadFile(InputStream is) {
		if (!initialized)
			init();
		 lfeditor.loadFile(is);
	}

	/**
	 * Loads the profiles used in the LFEditor from a file, with the specified <code>path</code>.
	 * @param path The path of the file to read.
	 */
	public void loadFile(String path) {
		if (!initialized)
			init();
		    lfeditor.loadFile(path);
	}

	/**
	 *Loads the profiles used in the LFEditor from an <code>URL</code>.
	 * @param url The URL of the file to read.
	 */
	public void loadFile(URL url) {
		if (!initialized)
			init();
		lfeditor.loadFile(url);
	}

	/**
	 * Reinitializes the editor panel. Calls the <code>init()</code> method first
	 * if the editor is not yet initialized.
	 */
	public void reinit() {
		if (!initialized)
			init();
		lfeditor.reinit();
	}

	/**
	 * Shows the editor, calling <code>init()</code> first if the editor is not yet initialized.
	 */
	public void showEditor() {
		if (!initialized)
			init();
		setVisible(true);
	}
}
