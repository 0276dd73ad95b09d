/*
 * Editable combo-box address bar that remembers up to ten visited links, keeps them in a history
 * file under the help.home directory, and autocompletes typed text from them. The constructor
 * builds the widgets and then loads the file. Each link read goes through addLink, which puts it
 * at the top of both the combo and the parallel visitedLinks vector. Key releases in the editor
 * field drive completion, while Enter or a combo action calls executeLink, which either reloads
 * the active page or asks the help frame to open the link.
 */
package com.zalnoren.gui.help;

import com.zalnoren.gui.CHelpEnvironment;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.combobox.ComboBoxEditorImpl;
import com.zalnoren.pgui.layout.GridBagConstraints2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Address bar with an editable combo box holding the history of visited links.
 */
public class AddressBarComponent extends PPanel implements KeyListener, ActionListener {
	
	private boolean isDone;
	private Dimension firstDim;
	private PPanel comboPanel;
	private ComboBoxEditorImpl basicEditor;
	private PComboBox addressCombo;
	private PTextField editingField;
	private CHelpEnvironment helpFrame;
	/**
	 * Mirrors the combo entries in the same order, newest at index 0; addLink and saveLinks rely
	 * on that.
	 */
	private Vector visitedLinks;
	/**
	 * Counts links added, not the current size; once it is above ten, every further add drops
	 * index 10.
	 */
	private int count;
	/**
	 * Set only by loadLinks, so saveLinks relies on the constructor having run first.
	 */
	private File linksFile;
	/**
	 * Holds the page last passed to setLink; executeLink compares against it to choose reload over
	 * open.
	 */
	private String activeURL;

	public AddressBarComponent(CHelpEnvironment helpFrame) {
		super(new BorderLayout());
		this.isDone = false;
		this.count = 0;
		this.activeURL = "";
		this.helpFrame = helpFrame;
        // init must come first because loadLinks adds entries to the combo and the vector that
        // init creates.
        init();
        loadLinks();
	}
	
	public void setPreferredSize(Dimension dim) {
		super.setPreferredSize(dim);
		// Only the first size ever set is kept; later calls resize the panel but leave firstDim
		// unchanged.
		if (firstDim == null) {
			firstDim = dim;
		}
	}

	private void init() {
		Toolkit.getDefaultToolkit().getScreenSize();
		visitedLinks = new Vector();
		addressCombo = new PComboBox();
		addressCombo.setEditable(true);
		addressCombo.addActionListener(this);
		basicEditor = new ComboBoxEditorImpl();
		editingField = (PTextField)basicEditor.getEditor();
		editingField.addKeyListener(this);
		addressCombo.setComboBoxEditor(basicEditor);
		PLabel locationLabel = new PLabel();
		locationLabel.setText(HelpResourceManager.getResourceString(
				"LocationBar_Label", "Location :"));
		comboPanel = new PPanel();
		comboPanel.setLayout(new BorderLayout());
		comboPanel.add(addressCombo, BorderLayout.CENTER);
		
		setLayout(new GridBagLayout());
		add(locationLabel, 
				new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 5), 0, 0));
		// The combo panel spans four columns and takes all the horizontal weight, so it absorbs
		// extra width while the label keeps its natural size.
		add(comboPanel, 
				new GridBagConstraints2(1, 0, 4, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	* Tries to load the links placed in history file. 
	*/
	private void loadLinks() {
		linksFile = new File(System.getProperty("help.home"), "history.his");
        if (!linksFile.exists()) {
            linksFile = new File(linksFile.getAbsolutePath());
        }
		FileReader fReader = null;
		BufferedReader bufReader = null;
		try {
			fReader = new FileReader(linksFile);
			bufReader = new BufferedReader(fReader);
			String link = bufReader.readLine(); 
			
			// Each line becomes one link; since addLink inserts at the front, the last line read
			// ends up at the top.
			while (link != null) {
				addLink(link);
				link = bufReader.readLine();
			}
		} catch (IOException ioEx) {
		} finally {
			try {
				if (fReader != null) {
					fReader.close();
				}
				if (bufReader != null) {
					bufReader.close();
				}
			} catch (IOException ex) {
			}
		}
	}

	/**
	 * Saves the links placed in history file.
	 */
	public void saveLinks() {
		FileWriter fWriter = null;
		PrintWriter pWriter = null;
		try {
			fWriter = new FileWriter(linksFile);
			pWriter = new PrintWriter(fWriter);
			// Writes from the oldest entry to the newest so that loadLinks, inserting each at the
			// front, rebuilds the same order.
			for (int i = visitedLinks.size() - 1; i >= 0; i--) {
				pWriter.println(visitedLinks.elementAt(i));
			}
		} catch (IOException ioEx) {
		} finally {
			try {
				if (fWriter != null) {
					fWriter.close();
				}
				if (pWriter != null) {
					pWriter.close();
				}
			} catch (IOException ex) {
			}
		}
	}

	/**
	 * Completes the typed text with the first matching link from the history
	 * and selects the completed part.
	 */
	private void checkLink() {
		int selectionBegin = editingField.getCursorOffset();
		String associatedLink = compareLink(getLink());
		
		if (associatedLink.length() > 0) {
			editingField.setText(associatedLink);
			editingField.setSelectionStart(0, selectionBegin);
			editingField.setSelectionEnd(0, associatedLink.length());
			editingField.setCursorOffset(selectionBegin);
		}
	}

	/**
	 * Returns the first link in the history that starts with the given text,
	 * or an empty string if there is none.
	 */
	private String compareLink(String compared) {
		// Empty or null input yields no match, so checkLink leaves the field untouched.
		if (compared == null || compared.length() == 0) {
			return "";
		}
		int size = 0;
		String possibleLink = null;
		Vector elements = addressCombo.getModel().getElements();
		
		if (elements != null) {	
			size = elements.size();
			for (int i = 0; i < size; i++) {
				possibleLink = addressCombo.elementAt(i).toString();
				// The first match wins, and entries run newest first, so the most recent matching
				// link is suggested.
				if (possibleLink.startsWith(compared)) {
					return possibleLink;
				}
			}
			return "";
		}
		
		return "";
	}

	/**
	 * Adds the link to the top of the history unless it is already there.
	 */
	private void addLink(String link) {
		if (link == null) {
			return;
		}
		int size = 0;
		String comboLink = null;
		Vector elements = addressCombo.getModel().getElements();
		
		if (elements != null) {	
			size = elements.size();
			for (int i = 0; i < size; i++) {
				comboLink = addressCombo.elementAt(i).toString();
				// A link already present is not moved to the top; it keeps its earlier position in
				// the history.
				if (comboLink.equals(link)) {
					return;
				}
			}
		}
		
		visitedLinks.insertElementAt(link, 0);
		addressCombo.insertElementAt(link, 0);
		count++;
		
		// With ten entries, an eleventh insert makes the size eleven, and removing index 10 drops
		// the oldest entry from both lists.
		if (count > 10) {
			addressCombo.removeElementAt(10);
			visitedLinks.removeElementAt(10);
		}
	}

	public void clearField() {
		editingField.setText("");
	}

	public void setLink(String link) {
		activeURL = link;
		editingField.setText(link);
	}

	public String getLink() {
		return editingField.getText();
	}

	public void keyPressed(KeyEvent ek) {
	}

	public void keyReleased(KeyEvent ek) {
		// Keys without a character, and deletion or caret movement keys, are skipped so that
		// completion does not re-fill text the user is removing or moving through.
		if (ek.getKeyChar() != KeyEvent.CHAR_UNDEFINED
				&& ek.getKeyCode() != KeyEvent.VK_BACK_SPACE
				&& ek.getKeyCode() != KeyEvent.VK_DELETE 
				&& ek.getKeyCode() != KeyEvent.VK_LEFT 
				&& ek.getKeyCode() != KeyEvent.VK_RIGHT
				&& ek.getKeyCode() != KeyEvent.VK_HOME
				&& ek.getKeyCode() != KeyEvent.VK_END) {
			if (ek.getKeyCode() == KeyEvent.VK_ENTER) {
				// While a warning is shown, releasing Enter clears the warning flag and opens the
				// link only when the message dialog's OK was not performed.
				if (helpFrame.isWarningShown()) {
					helpFrame.setShowWarningFlag(false);
					if (!helpFrame.isMessDialogOkPerformed()) {
						executeLink(getLink());
					}
				} else {
					executeLink(getLink());
				}
			} else {
				checkLink();
			}
		}
		ek.consume();
	}

	public void keyTyped(KeyEvent ek) {
	}

	/**
	 * Adds the link to the history and opens it, or reloads it if it is the
	 * active one.
	 */
	protected void executeLink(String link) {
		addLink(link);
		// Within this class, activeURL changes only through setLink, so a typed link equal to the
		// last one set is reloaded rather than opened.
		if (activeURL.equals(link)) {
			helpFrame.reloadPerformed();
		} else {
			helpFrame.openURL(link);
		}
	}

	public void updateLF() {
	}
	
	public void actionPerformed(ActionEvent e) {
		// Fires when the combo reports an action, such as picking a history entry; the current
		// editor text is what gets executed.
		if (e.getSource() == addressCombo) {
			executeLink(getLink());
		}
	}
}
