/*
 * Builds a panel for choosing which listed components go into a jar, for grouping those choices
 * into named profiles, and for starting jar creation. The component list is loaded from a bundled
 * classes.properties resource. Each entry is wrapped in an ObjectIcon whose icon, checked or
 * unchecked, is the only record of whether it is selected. Profiles are read from
 * makejar.properties in the working directory into a Hashtable keyed by name and mirrored in the
 * combo between a leading custom entry and a trailing default entry; the file is rewritten whole
 * after each save or delete. Mouse, key and button handlers change check state by replacing list
 * elements with new ObjectIcon instances, Make JAR hands the checked and unchecked names to a
 * progress dialog, and Exit fires MAKEJAR_EXIT to the registered action listeners.
 */
package com.zalnoren.pgui.utils.makejar;

import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.ObjectIcon;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PTextArea;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.PTitledPanel;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.event.CellEditorListener;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.ListSelectionEvent;
import com.zalnoren.pgui.event.ListSelectionListener;
import com.zalnoren.pgui.event.LookAndFeelEvent;
import com.zalnoren.pgui.event.LookAndFeelListener;
import com.zalnoren.pgui.io.IniFile;
import com.zalnoren.pgui.io.IniSection;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.list.ListModel;
import com.zalnoren.pgui.list.ListSelectionModel;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Vector;

/**
 * This is class which implements panel with all functions needed by PGUI MakeJar.
 * 
 */
public class MakeJarPanel extends PPanel implements ActionListener,
		MouseListener, CellEditorListener, ItemListener, KeyListener,
		LookAndFeelListener, ListSelectionListener {
	/**
	 * Constant used in the ActionEvent fired by click on "Exit" button. The
	 * action command of the fired event is set to this string.
	 */
	public static String MAKEJAR_EXIT = "MAKEJAR_EXIT";

	/**
	 * Each element is an ObjectIcon whose toString is the component name and whose icon tells
	 * whether it is checked.
	 */
	private PList list;

	/**
	 * Index 0 holds the custom entry and the last index holds the default entry, with saved
	 * profile names in between.
	 */
	private PComboBox combo;

	private PButton exitB;

	private PButton makeJarB;

	private PButton saveB;

	private PButton deleteB;

	private PButton checkAllB;

	private PButton uncheckAllB;

	private PButton checkB;

	private PButton browseB;

	private PTextArea description;

	private PTextField output;

	/**
	 * Maps a profile name to a Vector of component name strings, the same strings the list
	 * elements return from toString.
	 */
	private Hashtable profiles;

	private Frame frame;

	/**
	 * Holds the component names loaded from classes.properties; the profile loading in init and
	 * saveProfiles use local IniFile objects instead.
	 */
	private IniFile ini;

	/**
	 * Kept between runs and rebuilt only when the output path differs from progressJar.
	 */
	private MProgressDialog progressDialog;

	private String progressJar;

	private Icon checkedIcon;

	private Icon uncheckedIcon;

	/*
	 * Descriptions for components are read from the resources. Description
	 * tag is used as a prefix to description key.
	 */
	private final String DESCRIPTION_TAG = "MakeJarDescription.";

	/**
	 * Lead index whose description is currently shown, so valueChanged skips repeated events for
	 * the same row.
	 */
	private int lastLead = -1;

	/**
	 * Lazily resolved ActionListener class, used as the key for action listener entries in
	 * listenerList.
	 */
	static Class actionListenerClass;

	/**
	 * Default constructor.
	 * 
	 * @param frame
	 *            parent frame to which dialogs are refering to
	 */
	public MakeJarPanel(Frame frame) {
		// The frame is stored before init because init may show a warning dialog parented to it.
		this.frame = frame;
		init();
	}

	/**
	 * Dispatches on the identity of the event source, so a synthetic event with saveB as its
	 * source takes the save path.
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == saveB) {
			int comboInd = combo.getSelectedItemIndex();
			// Nothing is saved when no entry is selected or the edited name is blank.
			if ((comboInd == -1) || combo.getEditorValue().equals("")) {
				return;
			}
			// Removing the old profile entry if its name was edited
			if (!combo.getEditorValue().equals(combo.getModel()
					.elementAt(comboInd))) {
				profiles.remove(combo.getModel().elementAt(comboInd));
			}
			// Collects the names of the checked components; a name is kept only when its icon
			// equals checkedIcon.
			Vector vect = new Vector();
			for (int i = 0; i < list.getModel().size(); i++) {
				if (((ObjectIcon) list.getModel().elementAt(i)).getIcon()
						.equals(checkedIcon)) {
					vect.addElement(list.getModel().elementAt(i).toString());
				}
			}
			// Renames the selected combo slot to the edited text, then stores the checked names
			// under that name, replacing any vector already kept under it.
			combo.getModel().setElementAt(combo.getEditorValue().toString(),
					comboInd);
			profiles.put(combo.getModel().elementAt(comboInd).toString(), vect);
			// Saving while the custom entry is selected renames slot 0, so the custom entry is put
			// back at index 0 and the index moves up by one. Example: saving "core" from index 0
			// turns slot 0 into "core", reinserts custom at 0, and comboInd becomes 1, which
			// selects "core".
			if (!combo.getModel().elementAt(0).toString().equals(
					PGUIResourceManager.getString("MakeJarPanel.Custom..."))) {
				combo.getModel().insertElementAt(
						PGUIResourceManager.getString("MakeJarPanel.Custom..."),
						0);
				comboInd++;
			}
			combo.setSelectedItemIndex(comboInd);
			// The profile file is rewritten only when the resulting selection is a real profile,
			// not the custom or default entry.
			if ((comboInd == -1) || (comboInd == 0)
					|| (comboInd == (combo.getModel().size() - 1))) {
				return;
			}
			saveProfiles();
		} else if (source == deleteB) {
			// Removing profile from profiles and from list
			int comboInd = combo.getSelectedItemIndex();
			// The selected name is removed from both the hashtable and the combo, then the default
			// entry at the end is selected and the file is rewritten.
			String val = combo.getModel().elementAt(comboInd).toString();
			profiles.remove(val);
			combo.removeElementAt(comboInd);
			// Selecting the last entry after removal
			combo.setSelectedItemIndex(combo.getModel().size() - 1);
			saveProfiles();
		} else if (source == exitB) {
			fireActionPerformed(MAKEJAR_EXIT);
		} else if (source == makeJarB) {
			// Normalizes the output path. Example: "out" becomes "out.jar" and then its canonical
			// absolute path. If canonicalization throws, the path with the suffix is kept and
			// shown as is.
			String jar = output.getText();
			if ((jar != null) && !jar.equals("")) {
				if (!jar.endsWith(".jar")) {
					jar += ".jar";
				}
				// Obtaining canonical path of file
				File file = new File(jar);
				try {
					jar = file.getCanonicalPath();
				} catch (IOException ioe) {
				}
				output.setText(jar);
			} else {
				// A blank output field only shows a message and creates no jar.
				POptionPane.showMessageDialog(frame, PGUIResourceManager
						.getString("MakeJarPanel.enterOutputFileMessage"));
				return;
			}
			Vector data = new Vector();
			Vector ommit = new Vector();
			Vector notes = new Vector();
			ListModel model = list.getModel();
			// Names that end in neither ".class" nor "/" get ".class" appended. For example, "a/B"
			// becomes "a/B.class" while "a/" stays as it is. Checked entries go to data and
			// unchecked ones go to notes.
			for (int i = 0; i < model.size(); i++) {
				Object obj = model.elementAt(i);
				String str = obj.toString();
				if (!str.endsWith(".class") && !str.endsWith("/")) {
					str += ".class";
				}
				if (((ObjectIcon) obj).getIcon().equals(checkedIcon)) {
					data.addElement(str);
				} else {
					notes.addElement(str);
				}
			}
			// omitting java and jcifs classes
			ommit.addElement("java/");
			ommit.addElement("jcifs/");
			// The dialog is built with the jar path of that moment and reused for later runs
			// while the path stays the same.
			if ((progressDialog == null) || !jar.equals(progressJar)) {
				// The dialog built for the previous path is disposed before a new one replaces it.
				if (progressDialog != null) {
					progressDialog.dispose();
				}
				progressDialog = new MProgressDialog(frame, jar);
				progressJar = jar;
			}
			progressDialog
					.showDialog(data, ommit, true, true, notes);
		} else if (source == checkAllB) {
			checkAll(true);
		} else if (source == uncheckAllB) {
			checkAll(false);
		} else if (source == checkB) {
			invertCheckUncheck();
		} else if (source == browseB) {
			// The first chosen file becomes the output path, with ".jar" appended when missing;
			// cancelling or choosing nothing leaves the field unchanged.
			PFileChooser fileChooser = PFileChooser.getInstance(frame);
			fileChooser
					.addFileFilter(PGUIResourceManager
							.getString("MakeJarPanel.Java_archive_file_(*.jar)"),
							".jar");
			String files[] = fileChooser.showFileDialog(PGUIResourceManager
					.getString("MakeJarPanel.Select_output_file"),
					PFileChooser.LAST_DIR, false);
			if ((files == null) || (files.length <= 0)) {
				return;
			}
			String text = files[0];
			if (!text.endsWith(".jar")) {
				text += ".jar";
			}
			output.setText(text);
		}
	}

	/**
	 * Listeners are kept in the inherited listenerList as pairs of class key and listener, which
	 * is the layout fireActionPerformed walks.
	 */
	public void addActionListener(ActionListener listener) {
		listenerList.add((actionListenerClass != null) ? actionListenerClass
				: (actionListenerClass = classForName("java.awt.event.ActionListener")),
				listener);
	}

	/**
	 * Finds the largest preferred width and height among the seven action buttons, leaving out
	 * browseB, and gives every one of them that size. Example: widths 80 and 95 with heights 24
	 * and 26 give all of them 95 by 26.
	 */
	private void calculateButtonSize() {
		int width;
		int height;
		Dimension dim;
		// Configuring buttons
		dim = makeJarB.getPreferredSize();
		width = dim.width;
		height = dim.height;
		dim = exitB.getPreferredSize();
		if (width < dim.width) {
			width = dim.width;
		}
		if (height < dim.height) {
			height = dim.height;
		}
		dim = saveB.getPreferredSize();
		if (width < dim.width) {
			width = dim.width;
		}
		if (height < dim.height) {
			height = dim.height;
		}
		dim = deleteB.getPreferredSize();
		if (width < dim.width) {
			width = dim.width;
		}
		if (height < dim.height) {
			height = dim.height;
		}
		dim = checkAllB.getPreferredSize();
		if (width < dim.width) {
			width = dim.width;
		}
		if (height < dim.height) {
			height = dim.height;
		}
		dim = uncheckAllB.getPreferredSize();
		if (width < dim.width) {
			width = dim.width;
		}
		if (height < dim.height) {
			height = dim.height;
		}
		dim = checkB.getPreferredSize();
		if (width < dim.width) {
			width = dim.width;
		}
		if (height < dim.height) {
			height = dim.height;
		}
		dim.height = height;
		dim.width = width;
		makeJarB.setPreferredSize(dim);
		exitB.setPreferredSize(dim);
		saveB.setPreferredSize(dim);
		deleteB.setPreferredSize(dim);
		checkAllB.setPreferredSize(dim);
		uncheckAllB.setPreferredSize(dim);
		checkB.setPreferredSize(dim);
	}

	/**
	 * Replaces every element with a new ObjectIcon of the same name carrying the chosen icon,
	 * rather than changing the existing element.
	 */
	private void checkAll(boolean check) {
		ObjectIcon objIcn;
		// Looping in backward way
		for (int i = list.getModel().size() - 1; i > -1; i--) {
			if (check) {
				objIcn = new ObjectIcon(list.getModel().elementAt(i)
						.toString(), checkedIcon);
			} else {
				objIcn = new ObjectIcon(list.getModel().elementAt(i)
						.toString(), uncheckedIcon);
			}
			list.getModel().setElementAt(objIcn, i);
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into an error, so the lookup can sit inside the
	 * conditional expressions that cache actionListenerClass.
	 */
	static Class classForName(String clsName) {
		try {
			return Class.forName(clsName);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	public void editingCanceled(ChangeEvent event) {
	}

	/**
	 * A committed edit in the combo editor counts as a save. It is routed through actionPerformed
	 * with saveB as the source, so the blank-name and renaming rules there apply as well.
	 */
	public void editingStopped(ChangeEvent event) {
		// Nothing to save when no profile is selected
		if (combo.getSelectedItemIndex() == -1) {
			return;
		}
		// Getting editor value and saving profile with given name
		ActionEvent saveB_ae = new ActionEvent(saveB, 0,
				"");
		actionPerformed(saveB_ae);
	}

	/**
	 * Notifies the registered action listeners with the given action command.
	 * 
	 * @param reason
	 *            action command of the fired event
	 */
	protected void fireActionPerformed(String reason) {
		// The listener array holds class and listener pairs, so it is walked from the last pair
		// backwards in steps of two, and only listeners registered under the ActionListener key
		// are notified.
		ActionEvent evt = new ActionEvent(this,
				ActionEvent.ACTION_PERFORMED, reason, 0);
		Object[] listeners = listenerList.getListenerList();
		for (int i = (listeners.length - 2); i >= 0; i -= 2) {
			if (listeners[i] == ((actionListenerClass != null) ? actionListenerClass
					: (actionListenerClass = classForName("java.awt.event.ActionListener")))) {
				((ActionListener) listeners[i + 1]).actionPerformed(evt);
			}
		}
	}

	/**
	 * Make JAR is offered as the panel's default button.
	 */
	protected PButton getDefaultButton() {
		return makeJarB;
	}

	/**
	 * Creates the components, loads the saved profiles, adds the custom and default entries, loads
	 * the component list, lays everything out and registers the listeners last.
	 */
	public void init() {
		exitB = new PButton(PGUIResourceManager.getString("MakeJarPanel.Exit"));
		makeJarB = new PButton(PGUIResourceManager
				.getString("MakeJarPanel.Make_JAR"));
		saveB = new PButton(PGUIResourceManager.getString("MakeJarPanel.Save"));
		deleteB = new PButton(PGUIResourceManager
				.getString("MakeJarPanel.Delete"));
		checkAllB = new PButton(PGUIResourceManager
				.getString("MakeJarPanel.Check_all"));
		uncheckAllB = new PButton(PGUIResourceManager
				.getString("MakeJarPanel.Uncheck_all"));
		checkB = new PButton(PGUIResourceManager
				.getString("MakeJarPanel.check_uncheck"));
		browseB = new PButton(PGUIResourceManager
				.getString("MakeJarPanel.browseButton"));
		combo = new PComboBox();
		profiles = new Hashtable();
		list = new PList();
		description = new PTextArea(true, 4, 4);
		output = new PTextField();
		ini = new IniFile();
		checkedIcon = UIManager.getIcon("CheckBox.selectedIcon");
		uncheckedIcon = UIManager.getIcon("CheckBox.icon");
		PScrollPane listPane = new PScrollPane(list);
		PScrollPane partPane = new PScrollPane(description);
		PTitledPanel compon = new PTitledPanel(PGUIResourceManager
				.getString("MakeJarPanel.Components_list"));
		PTitledPanel descrip = new PTitledPanel(PGUIResourceManager
				.getString("MakeJarPanel.descriptionTitle"));
		PTitledPanel profsL = new PTitledPanel(PGUIResourceManager
				.getString("MakeJarPanel.Profiles"));
		PTitledPanel outputL = new PTitledPanel(PGUIResourceManager
				.getString("MakeJarPanel.outputTitle"));
		PLabel profdesc = new PLabel(PGUIResourceManager
				.getString("MakeJarPanel.Profile"));
		// File containing profiles
		File profilesF = new File(PGUIUtilities.getSafeSystemProperty("user.dir") + File.separator
				+ "makejar.properties");
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Each mnemonic is the first character of its own resource string.
		exitB.setMnemonic(PGUIResourceManager
				.getString("MakeJarPanel.exitB").charAt(0));
		makeJarB.setMnemonic(PGUIResourceManager.getString(
				"MakeJarPanel.makeJarB").charAt(0));
		saveB.setMnemonic(PGUIResourceManager
				.getString("MakeJarPanel.saveB").charAt(0));
		deleteB.setMnemonic(PGUIResourceManager.getString(
				"MakeJarPanel.deleteB").charAt(0));
		checkB.setMnemonic(PGUIResourceManager
				.getString("MakeJarPanel.checkB").charAt(0));
		checkAllB.setMnemonic(PGUIResourceManager.getString(
				"MakeJarPanel.checkAllB").charAt(0));
		uncheckAllB.setMnemonic(PGUIResourceManager.getString(
				"MakeJarPanel.uncheckAllB").charAt(0));
		browseB.setMnemonic(PGUIResourceManager.getString(
				"MakeJarPanel.browseB").charAt(0));
		// Sizes are computed only after the button texts are set, because they depend on preferred
		// sizes.
		calculateButtonSize();
		// Save and delete start disabled, matching the default entry that gets selected below.
		deleteB.setEnabled(false);
		saveB.setEnabled(false);
		description.setEditable(false);
		// Profile combo configuration and initialization
		ListModel model = combo.getModel();
		// Each section becomes one profile, with its key names as the component names and its
		// values ignored. A read error is silently ignored, keeping any profiles read before it.
		if (profilesF.exists()) {
			IniFile ini = new IniFile();
			try {
				ini.load(profilesF);
				for (int i = 0; i < ini.getSectionCount(); i++) {
					IniSection section = ini.getSection(i);
					// Profile component
					Vector vect = new Vector();
					for (int j = 0; j < section.getKeyCount(); j++) {
						vect.addElement(section.getKey(j));
					}
					profiles.put(section.getName(), vect);
					model.addElement(section.getName());
				}
			} catch (IOException ioe) {
			}
		}
		// The custom entry is placed first and the default entry last, and the default is
		// selected; the item listener is not yet registered, so this selection does not reach
		// itemStateChanged.
		model.insertElementAt(PGUIResourceManager
				.getString("MakeJarPanel.Custom..."), 0);
		model.addElement(PGUIResourceManager.getString("MakeJarPanel.Default"));
		combo.setSelectedItemIndex(model.size() - 1);
		combo.setEditable(false);
		try {
			// If this load fails, a warning is shown and init returns before the layout and
			// listener registration below.
			ini.load(this.getClass().getResourceAsStream("classes.properties"));
		} catch (IOException e) {
			POptionPane
					.showMessageDialog(
							frame,
							PGUIResourceManager
									.getString("MakeJarPanel.Could_not_find_resource")
									+ this.getClass()
											.getResource("classes.properties"),
							"", POptionPane.WARNING_MESSAGE);
			return;
		}
		// Loading standart classes names
		if (ini.getSection("Classes", true) != null) {
			ListModel listModel = list.getModel();
			IniSection section = ini.getSection("Classes", true);
			for (int i = section.getKeyCount() - 1; i > -1; i--) {
				listModel.insertElementAt(new ObjectIcon(
						section.getValue(i), checkedIcon), 0);
			}
		}
		// The scrolled list spans four columns of the first row, with the three check buttons
		// beneath it.
		Container panel = compon.getContainerPanel();
		panel.setLayout(new GridBagLayout());
		panel.add(listPane, new GridBagConstraints2(0, 0, 4, 1, 0.5, 1.0,
				GridBagConstraints2.CENTER, GridBagConstraints2.BOTH,
				new Insets(0, 0, 5, 0), 0, 0));
		panel.add(checkB, new GridBagConstraints2(0, 1, 1, 1, 0.5, 0.0,
				GridBagConstraints2.CENTER, GridBagConstraints2.NONE,
				new Insets(5, 0, 5, 0), 0, 0));
		panel.add(checkAllB, new GridBagConstraints2(1, 1, 1, 1, 0.5, 0.0,
				GridBagConstraints2.CENTER, GridBagConstraints2.NONE,
				new Insets(5, 0, 5, 0), 0, 0));
		panel.add(uncheckAllB, new GridBagConstraints2(2, 1, 1, 1, 0.5, 0.0,
				GridBagConstraints2.CENTER, GridBagConstraints2.NONE,
				new Insets(5, 0, 5, 0), 0, 0));
		panel = descrip.getContainerPanel();
		panel.setLayout(new BorderLayout());
		panel.add(partPane);
		panel = profsL.getContainerPanel();
		panel.setLayout(new GridBagLayout());
		panel.add(profdesc, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints2.EAST, GridBagConstraints2.NONE, new Insets(
						5, 5, 0, 0), 0, 0));
		panel.add(combo, new GridBagConstraints2(1, 0, 2, 1, 0.5, 0.5,
				GridBagConstraints2.CENTER, GridBagConstraints2.HORIZONTAL,
				new Insets(5, 5, 0, 5), 0, 0));
		panel.add(saveB, new GridBagConstraints2(0, 1, 2, 1, 0.5, 0.5,
				GridBagConstraints2.CENTER, GridBagConstraints2.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		panel.add(deleteB, new GridBagConstraints2(2, 1, 1, 1, 0.5, 0.5,
				GridBagConstraints2.CENTER, GridBagConstraints2.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		panel = outputL.getContainerPanel();
		panel.setLayout(new GridBagLayout());
		panel.add(output, new GridBagConstraints2(0, 0, 1, 1, 0.5, 0.5,
				GridBagConstraints2.CENTER, GridBagConstraints2.HORIZONTAL,
				new Insets(5, 5, 5, 0), 0, 0));
		panel.add(browseB, new GridBagConstraints2(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints2.WEST, GridBagConstraints2.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		// The outer grid stacks the components, description, profile and output panels, with Make
		// JAR and Exit sharing the last row.
		setLayout(new GridBagLayout());
		add(compon, new GridBagConstraints2(0, 0, 2, 1, 0.5, 1.0,
				GridBagConstraints2.CENTER, GridBagConstraints2.BOTH,
				new Insets(5, 5, 0, 5), 0, 0));
		add(descrip, new GridBagConstraints2(0, 1, 2, 1, 0.5, 0.0,
				GridBagConstraints2.CENTER, GridBagConstraints2.HORIZONTAL,
				new Insets(5, 5, 0, 5), 0, 0));
		add(profsL, new GridBagConstraints2(0, 2, 2, 1, 0.5, 0.0,
				GridBagConstraints2.CENTER, GridBagConstraints2.HORIZONTAL,
				new Insets(5, 5, 0, 5), 0, 0));
		add(outputL, new GridBagConstraints2(0, 3, 2, 1, 0.5, 0.0,
				GridBagConstraints2.CENTER, GridBagConstraints2.HORIZONTAL,
				new Insets(5, 5, 0, 5), 0, 0));
		add(makeJarB, new GridBagConstraints2(0, 4, 1, 1, 0.5, 0.0,
				GridBagConstraints2.CENTER, GridBagConstraints2.NONE,
				new Insets(5, 0, 5, 0), 0, 0));
		add(exitB, new GridBagConstraints2(1, 4, 1, 1, 0.5, 0.0,
				GridBagConstraints2.CENTER, GridBagConstraints2.NONE,
				new Insets(5, 0, 5, 0), 30, 0));
		// Registering listeners only after setup keeps the initial combo selection and list
		// filling from triggering the handlers.
		exitB.addActionListener(this);
		makeJarB.addActionListener(this);
		saveB.addActionListener(this);
		deleteB.addActionListener(this);
		checkAllB.addActionListener(this);
		uncheckAllB.addActionListener(this);
		checkB.addActionListener(this);
		browseB.addActionListener(this);
		combo.addItemListener(this);
		combo.getComboBoxEditor().addCellEditorListener(this);
		list.addMouseListener(this);
		list.addKeyListener(this);
		list.addListSelectionListener(this);
	}

	/**
	 * Flips each selected entry. Unlike the other handlers, the current state is tested with == on
	 * the icon instance.
	 */
	private void invertCheckUncheck() {
		int inds[] = list.getSelectedIndices();
		if ((inds == null) || (inds.length == 0)) {
			return;
		}
		ListModel model = list.getModel();
		ObjectIcon objIcn;
		for (int i = inds.length - 1; i > -1; i--) {
			if (((ObjectIcon) model.elementAt(inds[i])).getIcon() == checkedIcon) {
				objIcn = new ObjectIcon(model.elementAt(inds[i]).toString(),
						uncheckedIcon);
			} else {
				objIcn = new ObjectIcon(model.elementAt(inds[i]).toString(),
						checkedIcon);
			}
			model.setElementAt(objIcn, inds[i]);
		}
	}

	/**
	 * The selected index picks one of three modes. The last index is the default, which checks
	 * everything and locks editing. Index 0 is custom, which unchecks everything and allows naming
	 * a new profile. Any other index applies a stored profile.
	 */
	public void itemStateChanged(ItemEvent event) {
		int comboIndex = combo.getSelectedItemIndex();
		if (comboIndex == (combo.getModel().size() - 1)) {
			// Disabling save and delete buttons and editor field
			deleteB.setEnabled(false);
			saveB.setEnabled(false);
			ObjectIcon objIcn;
			for (int i = 0; i < list.getModel().size(); i++) {
				objIcn = new ObjectIcon(list.getModel().elementAt(i)
						.toString(), checkedIcon);
				list.getModel().setElementAt(objIcn, i);
			}
			combo.setEditable(false);
		} else if (comboIndex == 0) {
			// Disabling delete button, enabling save button and editor field
			deleteB.setEnabled(false);
			saveB.setEnabled(true);
			ObjectIcon objIcn;
			for (int i = 0; i < list.getModel().size(); i++) {
				objIcn = new ObjectIcon(list.getModel().elementAt(i)
						.toString(), uncheckedIcon);
				list.getModel().setElementAt(objIcn, i);
				combo.setEditable(true);
			}
		} else if (comboIndex > 0) {
			deleteB.setEnabled(true);
			saveB.setEnabled(true);
			// Applying current profile components
			Vector vect = (Vector) profiles.get(combo.getEditorValue());
			// List model
			ListModel model = list.getModel();
			// Making all of them unchecked
			for (int i = 0; i < model.size(); i++) {
				model.setElementAt(new ObjectIcon(model.elementAt(i).toString(),
						uncheckedIcon), i);
			}
			// Checking only components of profile
			for (int i = 0; i < vect.size(); i++) {
				Object obj = vect.elementAt(i);
				for (int j = 0; j < model.size(); j++) {
					if (model.elementAt(j).toString().equals(obj)) {
						model.setElementAt(
								new ObjectIcon(model.elementAt(j).toString(),
										checkedIcon), j);
						break;
					}
				}
			}
			combo.setEditable(true);
		}
		list.repaint();
		combo.repaint();
	}

	/**
	 * Space with no modifiers toggles the lead row, reading its current state from the renderer
	 * label's icon. Ctrl+Z unchecks all and Ctrl+A checks all. The modifier mask must equal
	 * CTRL_MASK exactly, so Ctrl+Shift+A does nothing.
	 */
	public void keyPressed(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.VK_SPACE)
				&& (event.getModifiers() == 0)) {
			int ind = list.getLeadSelectionIndex();
			if (ind == -1) {
				return;
			}
			PLabel lbl = (PLabel) list.getCellRenderer()
					.getListCellRendererComponent(
							list,
							list.getModel().elementAt(ind),
							ind,
							list.isSelectedIndex(ind),
							list.isSelectedIndex(ind)
									&& list.hasFocus());
			ObjectIcon objIcn;
			if (lbl.getIcon().equals(checkedIcon)) {
				objIcn = new ObjectIcon(list.getModel().elementAt(ind)
						.toString(), uncheckedIcon);
				list.getModel().setElementAt(objIcn, ind);
			} else {
				objIcn = new ObjectIcon(list.getModel().elementAt(ind)
						.toString(), checkedIcon);
				list.getModel().setElementAt(objIcn, ind);
			}
			list.repaint();
		} else if ((event.getKeyCode() == KeyEvent.VK_Z)
				&& (event.getModifiers() == InputEvent.CTRL_MASK)) {
			checkAll(false);
		} else if ((event.getKeyCode() == KeyEvent.VK_A)
				&& (event.getModifiers() == InputEvent.CTRL_MASK)) {
			checkAll(true);
		}
	}

	public void keyReleased(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
	}

	/**
	 * Invoked when look and feel changed
	 * 
	 * @param event
	 *            contains info for the look and feel change
	 */
	public void lookAndFeelChanged(LookAndFeelEvent event) {
		// The old checked icon is kept before the fields are replaced, because each entry is
		// remapped by comparing its icon with it: a match gets the new checked icon and anything
		// else the new unchecked one.
		PGUIUtilities.updateComponentTreeUI(this);
		Icon oldChecked = checkedIcon;
		checkedIcon = UIManager.getIcon("CheckBox.selectedIcon");
		uncheckedIcon = UIManager.getIcon("CheckBox.icon");
		ListModel model = list.getModel();
		for (int i = 0; i < model.size(); i++) {
			ObjectIcon objIcn = (ObjectIcon) model.elementAt(i);
			model.setElementAt(new ObjectIcon(objIcn.toString(), objIcn
					.getIcon().equals(oldChecked) ? checkedIcon
					: uncheckedIcon), i);
		}
		// Preferred sizes may change with the new look and feel, so the common button size is
		// computed again.
		calculateButtonSize();
		list.repaint();
	}

	public void mouseClicked(MouseEvent event) {
		// A click toggles the row when its x falls between the label's x and x plus the icon
		// width, or whenever it is a double click.
		int ind = list.locationToIndex(event.getPoint());
		if (ind == -1) {
			return;
		}
		PLabel lbl = (PLabel) list
				.getCellRenderer()
				.getListCellRendererComponent(list,
						list.getModel().elementAt(ind), ind,
						list.isSelectedIndex(ind),
						list.isSelectedIndex(ind) && list.hasFocus());
		Point pnt = event.getPoint();
		if ((((lbl.getX() <= pnt.x) && (((lbl.getX() + lbl.getIconRect().width) >= pnt.x)))
				|| (event.getClickCount() > 1))) {
			// Toggling the check state of the clicked item
			ObjectIcon objIcn;
			if (lbl.getIcon().equals(uncheckedIcon)) {
				objIcn = new ObjectIcon(list.getModel().elementAt(ind)
						.toString(), checkedIcon);
				list.getModel().setElementAt(objIcn, ind);
			} else {
				objIcn = new ObjectIcon(list.getModel().elementAt(ind)
						.toString(), uncheckedIcon);
				list.getModel().setElementAt(objIcn, ind);
			}
			list.repaint();
		}
	}

	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
	}

	public void mousePressed(MouseEvent event) {
	}

	public void mouseReleased(MouseEvent event) {
	}

	public void removeActionListener(ActionListener listener) {
		listenerList.remove((actionListenerClass != null) ? actionListenerClass
				: (actionListenerClass = classForName("java.awt.event.ActionListener")),
				listener);
	}

	/**
	 * The whole file is rewritten from the hashtable. Each profile becomes a section whose keys
	 * are component names with empty values. Section order follows hashtable enumeration, not
	 * combo order, and a write error is reported to the user.
	 */
	private void saveProfiles() {
		// Every key is written with an empty value, since loading in init reads only key names
		// back as component names.
		File profilesF = new File(PGUIUtilities.getSafeSystemProperty("user.dir") + File.separator
				+ "makejar.properties");
		// Ini file object used for saving info about profiles
		IniFile ini = new IniFile();
		Enumeration enumeration = profiles.keys();
		// Adding section for each profile to ini file
		while (enumeration.hasMoreElements()) {
			String name = enumeration.nextElement().toString();
			IniSection section = new IniSection(name);
			Vector vect = (Vector) profiles.get(name);
			for (int i = 0; i < vect.size(); i++) {
				section.addKey(vect.elementAt(i).toString(), "");
			}
			ini.addSection(section);
		}
		try {
			ini.save(profilesF);
		} catch (IOException ioe) {
			POptionPane.showMessageDialog(frame, ioe.toString());
		}
	}

	/**
	 * Shows the resource text found under DESCRIPTION_TAG plus the entry name, so entry "a/B"
	 * reads key "MakeJarDescription.a/B". A missing key shows an empty description.
	 */
	public void valueChanged(ListSelectionEvent event) {
		int ind = list.getLeadSelectionIndex();
		if ((ind == -1) || (ind == lastLead)) {
			return;
		}
		lastLead = ind;
		String obj = list.getModel().elementAt(ind).toString();
		String descr;
		try {
			descr = PGUIResourceManager.getString(DESCRIPTION_TAG + obj);
		} catch (MissingResourceException mrex) {
			descr = "";
		}
		description.setText(descr);
	}
}
