/*
 * A panel that keeps a list of Java executable paths, edited through a text field and Search, Add,
 * Modify and Remove buttons, and stored in the JVMS section of ResourceManager. Next to the list
 * model, verv holds one version number per entry at the same index, so every add, modify, remove,
 * load and save updates both. Search runs a daemon thread that walks a directory tree and asks
 * about each executable it finds; it shares the isSearching, isStopped, isFound and code fields
 * with the panel. load() rebuilds the list from the stored keys and re-adds tempVM until save()
 * succeeds. A version of 0 means "not yet checked" and is resolved later with
 * Parser.checkJavaVersion.
 */
package com.zalnoren.jpd.profiler.gui.dialogs;

import com.zalnoren.jpd.profiler.Parser;
import com.zalnoren.jpd.profiler.gui.ResourceManager;
import com.zalnoren.jpd.profiler.gui.VisualManager;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PGUIConstants;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.event.ListSelectionEvent;
import com.zalnoren.pgui.event.ListSelectionListener;
import com.zalnoren.pgui.layout.VerticalFlowLayout;
import com.zalnoren.pgui.list.ListModel;
import com.zalnoren.pgui.list.ListSelectionModel;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;
import com.zalnoren.util.log.Log;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;
import java.util.Vector;

public class VMUsePanel extends PPanel implements ActionListener, ListSelectionListener, TextListener{
	
	public static final String JVMS_SECTION = "JVMS";
	/**
	 * The index that showOptionDialog returns is read in search as 0 Yes, 1 Yes to All, 2 No, 3
	 * Cancel.
	 */
	private static final String[] buttons = {"    Yes    ", "Yes to All", "     No     ", "  Cancel  "};

	private static final String vmpathTitle   = ResourceManager.getString("StartDialog.title.vmpath");
	private static final String titleNotFound = ResourceManager.getString("StartDialog.title.notfound");
	private static final String msgNotFound   = ResourceManager.getString("StartDialog.msg.notfound");
	private static final String msgFileNotFound = ResourceManager.getString("StartDialog.msg.filenotfound");
	private static final String titleJavaUnsupp = ResourceManager.getString("StartDialog.title.javaunsupp");
	private static final String msgJavaOne    = ResourceManager.getString("StartDialog.msg.javaone");
	private static final String msgJavaUnsupp = ResourceManager.getString("StartDialog.msg.javaunsupp");
	private static final String titleJavaUnknown = ResourceManager.getString("StartDialog.title.javaunknown");
	private static final String msgJavaUnknown = ResourceManager.getString("StartDialog.msg.javaunknown");
	private static final String titleNotJava  = ResourceManager.getString("StartDialog.title.notjava");
	private static final String msgNotJava    = ResourceManager.getString("StartDialog.msg.notjava");
	private static final String titleAddJava  = ResourceManager.getString("StartDialog.title.addjava");
	private static final String msgAddJava    = ResourceManager.getString("StartDialog.msg.addjava");

	private PFrame frame;
	private PList javapathList; 
	private PTextField javapathTxt;

	private PButton searchBtn;
	private PButton addBtn;
	private PButton modifyBtn;
	private PButton removeBtn;

 	/**
 	 * The first button's preferred size is stored here and forced onto each later button, so all
 	 * four buttons are the same size.
 	 */
 	private Dimension btnSize;

	/**
	 * Entry i holds the version of list entry i, and 0 means it has not been checked yet.
	 */
	private Vector verv = new Vector(); // Java versions
	// VM added through actionAdd(String), added again on load until the next save
	private String tempVM; 

	public VMUsePanel(PFrame frame) {
		this.frame = frame;
		setLayout(new BorderLayout(5, 5));
		add(createVMListPanel(), BorderLayout.CENTER);
		javapathTxt = createTextField(50);
		add(javapathTxt, BorderLayout.SOUTH);
		add(createCmdPanel(), BorderLayout.EAST);
		javapathTxt.addTextListener(this);
	}
	
	private PPanel createVMListPanel() {
		PPanel p = new PPanel(new BorderLayout());

		javapathList = new PList();
		javapathList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		javapathList.addListSelectionListener(this);
		p.add(new PScrollPane(javapathList));
		return p;
	}

	private PPanel createCmdPanel() {
		PPanel p = new PPanel(new VerticalFlowLayout(2, 5, 5));
		p.setBorder(new EtchedBorder());
		p.add(searchBtn = createButton("searchvmbtn"));
		p.add(addBtn = createButton("addvmbtn"));
		p.add(modifyBtn = createButton("modifyvmbtn"));
		p.add(removeBtn = createButton("removevmbtn"));
		return p;
	}

	private PButton createButton(String name) {
		// Label, icon and mnemonic are looked up by the same name suffix. A null icon or mnemonic
		// is skipped, and the mnemonic uses only its first character.
		PButton btn = new PButton(ResourceManager.getString("StartDialog.label."+name));
	 	Icon icon = VisualManager.getIcon("StartDialog.icon."+name);
		if (icon != null) {
			btn.setIcon(icon);
		}
		String key = ResourceManager.getString("StartDialog.mnem."+name);
		if (key != null) {
			btn.setMnemonic(key.charAt(0));
		}
		btn.setHorizontalAlignment(PGUIConstants.LEFT);

		if (btnSize == null) {
			btnSize = btn.getPreferredSize();
		} else {
			btn.setPreferredSize(btnSize);
		}

		btn.addActionListener(this);
		return btn;
	}

	private PTextField createTextField(int size) {
		return new PTextField(size);
	}
	
	public String getVMPath() {
		Object o = javapathList.getSelectedValue();
		return o == null ? null : (String)o;
	}

	private String getJavaPath() {
		return javapathTxt.getText();
	}

	private void setJavaPath(String path) {
		javapathTxt.setText(path);
	}

	public void actionPerformed(ActionEvent evt) {
		Object o = evt.getSource();
		if (o == addBtn) {
			actionAdd(0);
		} else if (o == modifyBtn) {
			actionModify();
		} else if (o == removeBtn) {
			actionRemove();
		} else if (o == searchBtn) {
			actionSearch();
		}
		// After any button, focus returns to the path field.
		javapathTxt.requestFocus();
	}

	// adds the given VM and remembers it as the temporary VM
	public boolean actionAdd(String vmpath) {
		// tempVM is also set when the path was already in the list, because actionAdd reports a
		// duplicate as success.
		if (actionAdd(0, vmpath)) {
			tempVM = vmpath;
			return true;
		}
		return false;
	}

	// used if JVM added manually - must display warnings
	private void actionAdd(int version) {
		actionAdd(version, getJavaPath());
	}

	// adds a VM to list; version 0 means it is checked here
	private boolean actionAdd(int version, String javaPath ) {
		// An empty path is rejected silently, while a path that does not exist shows an error
		// dialog.
		if (javaPath.length() < 1) {
			return false;
		}
		File file = new File(javaPath);
		if (!file.exists()) {
			POptionPane.showMessageDialog(frame, msgFileNotFound, titleNotFound, POptionPane.ERROR_MESSAGE);
			return false;
		}

		// search for the same in the list
		ListModel list = javapathList.getModel();
		// The duplicate check ignores case. An existing entry is selected and counts as success,
		// with no new version check and nothing appended.
		for (int i = 0; i < list.size(); i++) {
			if (((String)list.elementAt(i)).equalsIgnoreCase(javaPath)) {
				javapathList.setSelectedIndex(i);
				return true;
			}
		}

		// The search thread passes in the version it already found, so the check is not run twice.
		if (version == 0) {
			version = Parser.checkJavaVersion(javaPath);
		}
		// VER_UNSUPPORTED and 1 are rejected, while VER_UNKNOWN is added after a warning. While a
		// search runs with Yes to All chosen, the rejection messages are not shown.
		switch (version) {
			case Parser.VER_UNSUPPORTED:
				if (!isSearching || code != 1) {
					POptionPane.showMessageDialog(frame, javaPath+"\n"+msgJavaUnsupp, titleJavaUnsupp, POptionPane.ERROR_MESSAGE);
				}
				return false; // unsupported VM
			case Parser.VER_UNKNOWN:
				// VER_UNKNOWN breaks out of the switch and is appended with that version after the
				// warning.
				POptionPane.showMessageDialog(frame, javaPath+"\n"+msgJavaUnknown, titleJavaUnknown, POptionPane.WARNING_MESSAGE);
				break;
			case 1:
				if (!isSearching || code != 1) {
					POptionPane.showMessageDialog(frame, javaPath+"\n"+msgJavaOne, titleJavaUnsupp, POptionPane.ERROR_MESSAGE);
				}
				return false; //previous version 
		}

		// append
		list.addElement(javaPath);
		verv.addElement(new Integer(version));

		// select
		javapathList.setSelectedValue(javaPath, true);
		// The size is 1 only right after the first entry is added, which is when Modify and Remove
		// become usable.
		if (list.size() == 1) {  // first VM - enable the appropriate controls
			modifyBtn.setEnabled(true);
			removeBtn.setEnabled(true);
		}
		return true;
	}

	private void actionModify() {
		// Modify overwrites the selected entry with the text field and checks the version again
		// right away.
		int i = javapathList.getSelectedIndex();
		if (i != -1) {
			String javaPath = getJavaPath();
			int version = Parser.checkJavaVersion(javaPath);
			javapathList.getModel().setElementAt(javaPath, i);
			verv.setElementAt(new Integer(version), i);
		}
	}
	
	private void actionRemove() {
		int i = javapathList.getSelectedIndex();
		if (i != -1) {
			javapathList.getModel().removeElementAt(i);
			verv.removeElementAt(i);
		}
		// Removing the last entry leaves i equal to the new size, so i moves back one. For
		// example, with 3 entries, removing index 2 selects index 1. An emptied list gives -1.
		// With no selection, nothing is removed and the else branch clears the field and disables
		// Modify and Remove.
		if (i >= javapathList.getModel().size()) {
			// the last element is selected
			i = javapathList.getModel().size()-1;
		}
		if (i != -1) {
			javapathList.setSelectedIndex(i);
		} else {
			setJavaPath("");
			modifyBtn.setEnabled(false);
			removeBtn.setEnabled(false);
		}
	}

	private void actionSearch() {
		// While a search runs, the search button acts as a stop button, and SearchThread switches
		// its label.
		if (isSearching) { // stop the current search
			stopSearch();
		} else {
			PFileChooser pfc = PFileChooser.getInstance(frame);
			pfc.reinit();
			String[] dir = pfc.showDialog(vmpathTitle, PFileChooser.LAST_DIR, false, null, 2, true);
			if (dir != null) {
				String s = dir[0]; 
				File file = new File(s);
				// A directory starts a background search. A file with a Java executable name is
				// added directly, and any other file needs the user's confirmation first.
				if (file.isDirectory()) {
					new SearchThread(this, file).start(); 
				} else if (!isJava(file)) {
					int opt = POptionPane.showConfirmDialog(frame, msgNotJava, titleNotJava, POptionPane.YES_NO_OPTION);
					if (opt == POptionPane.YES_OPTION) {
						setJavaPath(s);
						actionAdd(0);
					}
				} else {
					setJavaPath(s);
					actionAdd(0);
				}
			}
		}
	}

	// whether JVM search is active
	boolean isSearching = false;
	// whether the search algorithm is stopped
	boolean isStopped = false; 
	// whether at least one JVM is found 
	boolean isFound = false;
	// last answer of the add dialog during a search
	private int code;

	/**
	 * The thread reaches the panel's fields and dialogs through its panel reference, off the event
	 * thread.
	 */
	static class SearchThread extends Thread {
		File root;
		private final VMUsePanel panel;
		SearchThread(VMUsePanel panel, File dir) {
			this.panel = panel; 
			setName("SearchThread");
			setDaemon(true); // does not keep the VM alive
			setPriority(NORM_PRIORITY);
			root = dir;
		}

		public void run() {
			panel.isSearching = true;
			panel.searchBtn.setText(ResourceManager.getString("StartDialog.label.stopvmbtn"));
			panel.isFound = false;
			panel.isStopped = false;
			// Setting code to -1 makes the first hit of each search ask again, so Yes to All lasts
			// for one search only.
			panel.code = -1;
			panel.search(root);

			// isFound is set for any file with a matching name, even one that is skipped or
			// already listed, so this message appears only when no such name was found at all.
			if (!panel.isFound && !panel.isStopped) {
				POptionPane.showMessageDialog(panel.frame, msgNotFound, titleNotFound, POptionPane.ERROR_MESSAGE);
			}
			panel.isSearching = false;
        	panel.searchBtn.setText(ResourceManager.getString("StartDialog.label.searchvmbtn"));
		}
	}

	/**
	 * isStopped is checked before each directory entry in search, and it unwinds the recursion by
	 * returning true.
	 */
	protected void stopSearch() {
		isSearching = false;
		searchBtn.setText(ResourceManager.getString("StartDialog.label.searchvmbtn"));
		isStopped = true;
	}

	/**
	 * True only when the system property ignore.jre is "true". Then paths containing a jre
	 * directory, green_threads or native_threads are skipped during search.
	 */
	private static final boolean ignore_jre = Boolean.getBoolean("ignore.jre");

	// recursive search for JVM
	private boolean search(File dir) {
		// list() returns null when the path cannot be listed, and the caller then goes on with the
		// siblings.
		String[] files = dir.list();
		if (files == null) {
			return false;
		}
		for (int i = 0; i < files.length; i++) {
			if (isStopped) {
				return true;
			}
			File file = new File(dir, files[i]);
			if (file.isFile()) {
				if (!isJava(file)) {
					continue;
				}
				isFound = true;
				String path = file.getPath();
				int in = listContains(path);
				// Paths already in the list are skipped without asking.
				if (in == -1 && (!ignore_jre || path.indexOf(File.separatorChar+"jre"+File.separatorChar) == -1) 
						&& (!ignore_jre || path.indexOf("green_threads") == -1) 
						&& (!ignore_jre || path.indexOf("native_threads") == -1)) {
					int version = Parser.checkJavaVersion(path);
					// Version 1 and unsupported VMs are skipped silently, before the user is
					// asked.
					switch (version) {
						case 1:
						case Parser.VER_UNSUPPORTED:
							continue; // ignore this VM
					}

					// set the path and the version
					if (code != 1) {
						code = POptionPane.showOptionDialog(frame, msgAddJava+path+'?', titleAddJava, 4, 3, null, buttons, buttons[0]);
						// Cancel, or any result outside 0..2, ends the whole search by returning
						// true through every level of recursion.
						if (code > 2 || code < 0) { // canceled or closed
							return true;
						}
					}
					// Yes or Yes to All adds the path, while No (2) skips only this file. The
					// known version is passed so actionAdd does not check it again.
					if (code < 2) { // yes or yestoall
						setJavaPath(path);
						actionAdd(version);
					}
				}
			} else { 
				// A true result from a subdirectory stops the whole walk.
				if (search(file)) {
					return true;
				}
			}
		}
		return false;
	}

	// whether the file represents a java executable 
	private boolean isJava(File file) {
		// The name match ignores case and allows an optional .exe. For example, "JAVA.EXE" matches
		// but "javaw.exe" does not.
		String fileName = file.getName();
		for (int i = 0; i < vmnames.length; i++) {
			String vmName = vmnames[i];
			if (fileName.equalsIgnoreCase(vmName) || 
					fileName.equalsIgnoreCase(vmName+".exe")) {
				return true;
			}
		}
		return false;
	}

	private String[] vmnames = {"java", "evm", "j9", "cvm"};

	// index of the JVM in the list, or -1
	private int listContains(String jvm) {
		// Uses the same case-insensitive rule as the duplicate check in actionAdd.
		ListModel list = javapathList.getModel();
		for (int i = 0; i < list.size(); i++) {
			if (((String)list.elementAt(i)).equalsIgnoreCase(jvm)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * load sets this while it selects the stored default, so valueChanged does nothing during that
	 * change.
	 */
	private boolean blockEvent = false;
	public void valueChanged(ListSelectionEvent evt) {
		if (blockEvent) {
			return;
		}
		// When the selection is cleared, the value is null and the text field keeps its contents.
		String s = (String)javapathList.getSelectedValue();
		if (s != null) {
			setJavaPath(s);
		}
		actionEnabled();
	}

	public void textValueChanged(TextEvent evt) {
		actionEnabled();
	}

	private void actionEnabled() {
		// Add needs a non-empty path, Modify needs a path and a selection, and Remove needs only a
		// selection.
		boolean isPath = (javapathTxt.getText().length() != 0);
		addBtn.setEnabled(isPath); 
		int i = javapathList.getSelectedIndex();
		modifyBtn.setEnabled(i != -1 && isPath); 
		removeBtn.setEnabled(i != -1); 
	}

	protected void load() {
		// A missing or zero count clears the list and disables Modify and Remove.
		int jvmN = ResourceManager.getPersistentInt(JVMS_SECTION, "jvms.number", 0);
		if (jvmN == 0) { 
			javapathList.getModel().removeAllElements();
			verv.removeAllElements();
			modifyBtn.setEnabled(false);
			removeBtn.setEnabled(false);

			// the temporary VM is added again
			if (tempVM != null) {
				actionAdd(0, tempVM);
			}
			return;
		}
		modifyBtn.setEnabled(true);
		removeBtn.setEnabled(true);
		Vector v = new Vector();
		verv.removeAllElements();

		// Reading stops at the first missing jvm.i key, so later entries are not loaded. A missing
		// version defaults to 0, which means it is checked later.
		for (int i = 0; i < jvmN; i++) {
			String s = ResourceManager.getPersistentString(JVMS_SECTION, "jvm."+i);
			if (s == null) {
				Log.printDebug("JVMS.load", "Error in jvm"+i);
				break;
			}
			v.addElement(s);
			int versi = ResourceManager.getPersistentInt(JVMS_SECTION, "jvm.ver."+i, 0);
			verv.addElement(new Integer(versi));
		}

		// setListData replaces the whole list contents with the paths read above.
		javapathList.setListData(v);

		// the temporary VM is added again
		if (tempVM != null) {
			// The early return lets tempVM's selection take the place of the stored default.
			actionAdd(0, tempVM);
			return;
		}

		// else is set from props
		int def = ResourceManager.getPersistentInt(JVMS_SECTION, "jvm.default", -1);
		if (def > -1) {
			blockEvent = true;
			javapathList.setSelectedIndex(def);
			// The text is set here because valueChanged is blocked while the selection changes.
			setJavaPath((String)v.elementAt(def));
			blockEvent = false;
		}
	}

	protected void save() {
		// The old count is read before it is overwritten, so keys beyond the new count can be
		// deleted below.
		int original = ResourceManager.getPersistentInt(JVMS_SECTION, "jvms.number", 0);
		ListModel list = javapathList.getModel();
		int jvmN = list.size();
		ResourceManager.setPersistentInt(JVMS_SECTION, "jvms.number", jvmN);
		int def = javapathList.getSelectedIndex();
		// Without a selection, the previously stored default is left as it was.
		if (def != -1) {
			ResourceManager.setPersistentInt(JVMS_SECTION, "jvm.default", def);
			ResourceManager.setPersistentInt(JVMS_SECTION, "jvm.vmversion", 0);
		}
		for (int i = 0; i < jvmN; i++) {
			String s = (String)list.elementAt(i);
			int versi = ((Integer)verv.elementAt(i)).intValue();
			ResourceManager.setPersistentString(JVMS_SECTION, "jvm."+i, s);

			// Unchecked versions are resolved here and cached in verv as well as stored.
			if (versi == 0) { 
				versi = Parser.checkJavaVersion(s);
				verv.setElementAt(new Integer(versi), i);
			}
			ResourceManager.setPersistentInt(JVMS_SECTION, "jvm.ver."+i, versi);
		}

		// For example, with 5 entries stored before and 3 now, jvm.3 and jvm.4 and their version
		// keys are deleted.
		for (int i = jvmN; i < original; i++) {
			ResourceManager.deletePersistentKey(JVMS_SECTION, "jvm."+i);
			ResourceManager.deletePersistentKey(JVMS_SECTION, "jvm.ver."+i);
		}
		try {
			// If saving throws, the error is logged and tempVM is kept, so load still re-adds it.
			ResourceManager.save();
			// After a successful save, load no longer re-adds the temporary VM.
			tempVM = null; 
		} catch (Exception ex) {
			Log.printDebug("JVMS.save", "Error saving settings: "+ex);
		}
	}

	public int getJavaVersion() {
		// Returns 0 when nothing is selected. Otherwise it checks an unknown version once and
		// caches the result in verv.
		int def = javapathList.getSelectedIndex();
		if (def != -1) {
			int vi = ((Integer)verv.elementAt(def)).intValue();
			if (vi == 0) {
				vi = Parser.checkJavaVersion((String)javapathList.getModel().elementAt(def));
				verv.setElementAt(new Integer(vi), def);
			}
			return vi;
		}
		return 0;
	}
}
