/*
 * Edits look-and-feel properties tables in a panel: a tree lists each section of the loaded
 * IniFile, with its keys as children, and selecting a key puts an editor for that key's type into
 * the right-hand editor panel. Values flow back lazily: before any selection change, save, profile
 * switch or change check, propertyListChanged writes the shown editor's value into iniFile under
 * lastSection and lastProperty, chosen by propertyFlag. A combo box lists profiles, with the
 * custom entry first, the default entry last and profile file paths between them. Switching
 * profiles parks a copy of the current table in profilesHash, tagged with the hidden CHANGED
 * section when edited, and loads or reuses the chosen one. The custom profiles section of the
 * default pguilf.properties file records the profile list, and performAction writes changed tables
 * to disk; init must run before any other method, since it builds every component these methods
 * use.
 */
package com.zalnoren.pgui.utils.lfeditor;

import com.zalnoren.pgui.LookAndFeel;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUILF;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PMenu;
import com.zalnoren.pgui.PMenuItem;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PPopupMenu;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PSplitPane;
import com.zalnoren.pgui.PTitledPanel;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.ToolTipManager;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.TitledBorder;
import com.zalnoren.pgui.combobox.ComboBoxEditorImpl;
import com.zalnoren.pgui.combobox.ComboBoxItemSelectableImpl;
import com.zalnoren.pgui.event.CellEditorListener;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.LookAndFeelEvent;
import com.zalnoren.pgui.event.LookAndFeelListener;
import com.zalnoren.pgui.event.TreeSelectionEvent;
import com.zalnoren.pgui.event.TreeSelectionListener;
import com.zalnoren.pgui.io.IniFile;
import com.zalnoren.pgui.io.IniSection;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.tree.TreeModelImpl;
import com.zalnoren.pgui.tree.TreeNode;
import com.zalnoren.pgui.tree.TreeNodeImpl;
import com.zalnoren.pgui.utils.filechooser.FileFilter;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Serves as its own listener for the buttons and popup menu items, the tree's selection and mouse
 * events, the profiles combo's item and editor events and look-and-feel changes, so every handler
 * below shares the fields of this one instance.
 */
public class LFEditorPanel extends PPanel implements ActionListener, MouseListener,
												  TreeSelectionListener, ItemListener, CellEditorListener, LookAndFeelListener {
	// Borders for all components and panels and fields
	TitledBorder componentBorder, propertyBorder;
	/**
	 * Localized default title for the editor border, put back whenever no typed editor is shown.
	 */
	String propertyTitle;
	// Other components, common for all menu items
	PPanel leftPanel, editorPanel;
	/**
	 * Scroll pane around the tree; updateUI treats it being non-null as the sign that init has
	 * already run.
	 */
	PScrollPane componentPane;
	// All the different base panels
	PropertyBoolean booleanEditor;
	/**
	 * Type-specific editors, each null until the first property of its type is selected;
	 * lookAndFeelChanged updates those that exist but are not on screen.
	 */
	PropertyColor colorEditor;
	PropertyFont fontEditor;
	PropertyInsets insetsEditor;
	PropertyInteger integerEditor;
	PropertyString stringEditor;
	PropertyIcon iconEditor;
	PropertyImpl implEditor;
	PropertyRecycler recyclerEditor;
	PropertyImageStyle imageStyleEditor;
	PropertyBorder borderEditor;
	// Fields needed for communication between elements
	String lastSection, lastProperty;
	// Type of the property currently shown in the editor panel
	String propertyFlag;
	// The encoded table which will be read /written to the Stream
	IniFile iniFile;
	// Hashtable of loaded .properties files where String is the path
	// and the IniFile becomes the value
	Hashtable implHash, profilesHash;
	/**
	 * Profiles combo: index 0 holds CUSTOM_COMBO_ELEMENT, the last index DEFAULT_COMBO_ELEMENT,
	 * and profile file paths sit between them; many methods compare the selected index against
	 * these two ends.
	 */
	PComboBox profilesCombo;
	// Variables to update user's last selection at UI
	private String oldProfile;
	/**
	 * Name of the applied profile, with a leading '.' rewritten to RELATIVE, returned by
	 * getActiveProfile. oldProfile above holds the combo text of the profile whose table is in
	 * iniFile; parseIni sets it and itemStateChanged uses it as the key when parking that table.
	 */
	private String activeProfile;
	// Variables to indicate when it is proper to fire some events
	boolean shouldProcessItemEvent = true;
	/**
	 * Set by init and reinit before loading; readCustomProfiles clears it once it has filled the
	 * combo from the custom profiles section, so that filling happens at most once after each of
	 * them.
	 */
	boolean firstTimeShown;
	// Buttons used for saving and reading from a properties file
	PButton saveB;
	PButton deleteB;
	PButton browseB;
	PTitledPanel profilesP;
	// The tree which indicates all possible property groups
	// in the given resource or properties file
	PTree componentTree;
	/**
	 * Tree model with a hidden root; the root's children are section nodes and their children are
	 * key nodes, inserted in alphabetical order through getIndexInNode.
	 */
	TreeModelImpl treeModel;
	TreeNodeImpl root;
	LFEditorTreeRenderer treeRenderer;
	// Popup menu items and submenus for the properties
	PPopupMenu treePopup;
	/**
	 * The remove-property item is added first to the popup and is the only item shown when a key
	 * node is right-clicked; the other items serve section nodes or empty space.
	 */
	PMenuItem removeComponentItem, removePropItem;
	/**
	 * Submenus filled on demand by setComponentMenu and setPropMenuForComponent with names not yet
	 * present; their items carry ADD_COMP_COMMAND or ADD_PROP_COMMAND.
	 */
	PMenu addComponentMenu, addPropMenu;
	// Popup menu all roots, all leafs items
	PMenuItem removeAllComponentsItem, removeAllPropsItem;
	PMenuItem addAllComponentsItem, addAllPropsItem;
	// Action commands for the save, load, delete and update functionalities
	public static final String LFEDITOR_OK = "LFEDITOR_OK";
	/**
	 * Commands accepted by performAction: OK runs UPDATE and then drops the cached profile tables,
	 * while CANCEL only drops them.
	 */
	public static final String LFEDITOR_UPDATE = "LFEDITOR_UPDATE";
	public static final String LFEDITOR_CANCEL = "LFEDITOR_CANCEL";
	/**
	 * Action commands set on the submenu items created at run time and checked at the end of
	 * actionPerformed; the clicked item's text is the section or key to add.
	 */
	private final String ADD_PROP_COMMAND = "add_property";
	private final String ADD_COMP_COMMAND = "add_component";
	// Names of sections which need special treatment
	final String UI_IMPLEMENTATIONS =
		"UI Implementations";
	/**
	 * Section of the default properties file that lists profile paths: the selected profile has
	 * the value FULL and the others are stored as commented keys. parseIni keeps it out of the
	 * tree.
	 */
	final String CUSTOM_PROFILES =
		"Custom profiles";
	/**
	 * Section whose keys are recycler names; its type is fixed to RECYCLER, and new keys are added
	 * through addRecycler.
	 */
	final String RECYCLER_CAPACITIES =
		"Recycler capacities";
	// Pieces used to recognize the full proper name of custom profiles
	static final String RELATIVE = "<.>";
	/**
	 * FULL marks the profile that was selected when the list was written; RELATIVE, above,
	 * prefixes paths stored relative to user.dir, e.g. "<.>/a.properties".
	 */
	private final String FULL = "FULL";
	// Strings used for warning messages
	private String WARNING_TITLE;
	/**
	 * Localized texts of the first and last combo entries; because they come from resources, the
	 * code compares against these fields rather than literals.
	 */
	String CUSTOM_COMBO_ELEMENT;
	String DEFAULT_COMBO_ELEMENT;
	/**
	 * Profile names are completed with this suffix; most checks lowercase the name before testing
	 * for it.
	 */
	private final String PROP_TAG = ".properties";
	// Special hidden section. If it is the case that present when the
	// current cumstom profile has changed
	private final String CHANGED = "!@#$%^&*CHANGED";
	/**
	 * Set by the edit operations on the table in iniFile, and cleared on a fresh load, on reuse of
	 * an unmarked cached table and after the update action saves.
	 */
	private boolean isCurrentProfileChanged = false;
	// For concatenating all name components
	final String SLASH = "/";
	/**
	 * Either separator is accepted at the start of a path after '.' or RELATIVE; stored and
	 * displayed names use SEPARATOR only.
	 */
	final String B_SLASH = "\\";
	final char SEPARATOR = '/';
	// Property type codes
	private static final String NONE = "0";
	/**
	 * Type codes, compared with the type strings found in allSections and held in propertyFlag;
	 * NONE means no editor.
	 */
	private static final String COLOR = "1";
	private static final String BOOLEAN = "2";
	private static final String INT = "3";
	private static final String FONT = "4";
	private static final String IMAGE_STYLE = "5";
	private static final String STRING = "6";
	private static final String RECYCLER = "7";
	private static final String INSETS = "8";
	private static final String UIIMPL = "9";
	private static final String ICON = "10";
	private static final String BORDER = "11";
	// Size of all buttons
	private Dimension buttonsPreferredSize;
	// pointer to the topParent
	Container topParent;
	/**
	 * Layout read by getTypeForName, getUIImplValue and the menu builders: row 0 is a flat list of
	 * component and implementation pairs, and every other row is {section, key1, type1, key2,
	 * type2, ...}.
	 */
	String[][] allSections;
	
	/**
	 * Climbs getParent until it reaches the outermost container, which is used as the owner of
	 * every dialog shown here; addNotify caches the result in topParent.
	 */
	public Container getTopParent(){
		Container topParent = null;
		Container display = this;
		while (display != null) {
			topParent = display;
			display = display.getParent();
		}
		return topParent;
	}

	/**
	 * Builds every component, wires the listeners and loads the default file; the other methods
	 * depend on the fields set here.
	 */
	public void init() {
		propertyTitle = PGUIResourceManager.
			getString("LFEditor.LFEditorPanel_propEditorBorderTitle");
		componentBorder = new TitledBorder(PGUIResourceManager.
			getString("LFEditor.LFEditorPanel_compBorderTitle"));
		propertyBorder = new TitledBorder(propertyTitle);
		DEFAULT_COMBO_ELEMENT = PGUIResourceManager.
			getString("LFEditor.LFEditorPanel_defaultComboElement");
		CUSTOM_COMBO_ELEMENT = PGUIResourceManager.
			getString("LFEditor.LFEditorPanel_customComboElement");
		WARNING_TITLE = PGUIResourceManager.getString("LFEditor.PropertyIcon_WARNING_TITLE");

		leftPanel =  new PPanel();
		root = new TreeNodeImpl();
		treeModel = new TreeModelImpl(root);
		componentTree = new PTree(treeModel);
		treeRenderer = new LFEditorTreeRenderer(this);
		componentTree.setEditable(false);
		componentTree.setRootVisible(false);
		componentTree.setCellRenderer(treeRenderer);
		componentTree.addTreeSelectionListener(this);
		componentTree.addMouseListener(this);
		ToolTipManager.sharedInstance().registerComponent(componentTree);
		treePopup = new PPopupMenu();
		removeComponentItem = new PMenuItem(PGUIResourceManager.
			getString("LFEditor.LFEditorPanel_removeComponentItemText"));
		removePropItem = new PMenuItem(PGUIResourceManager.
			getString("LFEditor.LFEditorPanel_removePropertyItemText"));
		removeAllComponentsItem = new PMenuItem(PGUIResourceManager.
			getString("LFEditor.LFEditorPanel_removeAllComponentsItemText"));
		removeAllPropsItem = new PMenuItem(PGUIResourceManager.
			getString("LFEditor.LFEditorPanel_removeAllPropertiesItemText"));
		addAllComponentsItem = new PMenuItem(PGUIResourceManager.
			getString("LFEditor.LFEditorPanel_addAllComponentsItemText"));
		addAllPropsItem = new PMenuItem(PGUIResourceManager.
			getString("LFEditor.LFEditorPanel_addAllPropertiesItemText"));
		addPropMenu = new PMenu(PGUIResourceManager.
			getString("LFEditor.LFEditorPanel_addPropertyMenuText"));
		addComponentMenu = new PMenu(PGUIResourceManager.
			getString("LFEditor.LFEditorPanel_addComponentMenuText"));
		removePropItem.addActionListener(this);
		removeComponentItem.addActionListener(this);
		removeAllComponentsItem.addActionListener(this);
		removeAllPropsItem.addActionListener(this);
		addAllComponentsItem.addActionListener(this);
		addAllPropsItem.addActionListener(this);
		treePopup.add(removePropItem);
		treePopup.add(removeComponentItem);
		treePopup.add(removeAllComponentsItem);
		treePopup.add(addComponentMenu);
		treePopup.add(addAllComponentsItem);
		treePopup.addSeparator();
		treePopup.add(removeAllPropsItem);
		treePopup.add(addPropMenu);
		treePopup.add(addAllPropsItem);
		// The popup starts in section mode; showPopupMenu switches this item and the others when
		// the mode changes.
		removePropItem.setVisible(false);

		// The section table comes from the installed PGUILF, or from a fresh one initialised the
		// same way when another look and feel is installed.
		PGUILF pguiLF = null;
		LookAndFeel lf = UIManager.getLookAndFeel();
		if(lf instanceof PGUILF) {
			pguiLF = (PGUILF)lf;
		} else {
			pguiLF = new PGUILF();
			pguiLF.initialize();
			pguiLF.initClassDefaults(pguiLF.getDefaults());
		}
		allSections = pguiLF.getAllSections();

		componentPane = new PScrollPane(componentTree);
		editorPanel = new PPanel();
		editorPanel.setLayout(new BorderLayout());
		PSplitPane split = new PSplitPane(0);
		iniFile = new IniFile();

		saveB = new PButton(PGUIResourceManager.getString("LFEditor.LFEditorPanel_saveButton"));
		saveB.setMnemonic(PGUIResourceManager.getString(
			"LFEditorPanel.saveMnemonic").charAt(0));
		deleteB = new PButton(PGUIResourceManager.getString("LFEditor.LFEditorPanel_deleteButton"));
		deleteB.setMnemonic(PGUIResourceManager.getString(
			"LFEditorPanel.deleteMnemonic").charAt(0));
		browseB = new PButton(PGUIResourceManager.getString("LFEditor.LFEditorPanel_browseButton"));
		browseB.setMnemonic(PGUIResourceManager.getString(
			"LFEditorPanel.browseMnemonic").charAt(0));
		profilesP = new PTitledPanel(
			PGUIResourceManager.getString("LFEditor.LFEditorPanel_profilesPanelTitle"));

		// Leaving the combo's text field runs checkName, which corrects a typed profile name that
		// has no '/' in it.
		profilesCombo = new PComboBox(new ComboBoxEditorImpl() {
			public void focusLost(FocusEvent fe) {
				checkName();
			}
		}, null, null);
		// A fresh combo holds only the two fixed entries, with the default entry (index 1, the
		// last) selected and not editable; readCustomProfiles later inserts profiles between them.
		profilesCombo.getModel().addElement(CUSTOM_COMBO_ELEMENT);
		profilesCombo.getModel().addElement(DEFAULT_COMBO_ELEMENT);
		profilesCombo.setSelectedItemIndex(1);
		((ComboBoxItemSelectableImpl) profilesCombo.
			getRollDownElement()).setMaintainSelection(true);
		deleteB.setEnabled(false);
		profilesCombo.setEditable(false);
		// Must run after the three buttons exist, because it sizes them; editors created later
		// receive this 100 by 25 size.
		setButtonsPreferredSize(new Dimension(100, 25));

		profilesP.getContainerPanel().setLayout(new GridBagLayout());
		profilesP.getContainerPanel().add(profilesCombo, new GridBagConstraints2(
			0, 0, 3, 1, .5, .5, 10, 
			1, new Insets(5, 5, 5, 5), 0, 0));
		PPanel buttonPanel = new PPanel();
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(saveB);
		buttonPanel.add(deleteB);
		buttonPanel.add(browseB);
		profilesP.getContainerPanel().add(buttonPanel, new GridBagConstraints2(
			0, 1, 1, 1, 0, 0.5, 17, 
			0, new Insets(0, 0, 0, 0), 0, 0));
		setLayout(new BorderLayout());
		setLayout(new GridBagLayout());
		add(profilesP, new GridBagConstraints2(
			0, 0, 1, 1, 0, 0, 10, 
			2, new Insets(0, 0, 0, 0), 0, 0));

		add(split, new GridBagConstraints2(
			0, 1, 1, 1, .9, .9, 10, 
			1, new Insets(0,0,0,0), 0, 0));
		leftPanel.setLayout(new BorderLayout());
		leftPanel.add(componentPane);
		split.setLeft(leftPanel);
		split.setRight(editorPanel);
		implHash = new Hashtable();
		profilesHash = new Hashtable();
		profilesCombo.addItemListener(this);
		profilesCombo.getComboBoxEditor().addCellEditorListener(this);
		saveB.addActionListener(this);
		deleteB.addActionListener(this);
		browseB.addActionListener(this);
		UIManager.addLookAndFeelListener(this);
		// updateUI now finds componentPane and applies the borders; firstTimeShown is set before
		// loadFile so that readCustomProfiles fills the combo.
		updateUI();
		firstTimeShown = true;
		loadFile();
		validate();
		repaint();
    }

    // Lazy creation of the property editors

    private void initBooleanEditor(){
		// Editors are built on first use by updatePanels or valueChanged; some receive this panel
		// through setLFEditor or their constructor, and those with buttons get the current button
		// size once, when they are created.
		booleanEditor = new PropertyBoolean();
	}

	private void initColorEditor(){
		colorEditor = new PropertyColor();
		colorEditor.setLFEditor(this);
		colorEditor.setButtonsPreferredSize(buttonsPreferredSize);
	}

	private void initFontEditor(){
		fontEditor = new PropertyFont();
	}

	private void initInsetsEditor(){
		insetsEditor = new PropertyInsets();
	}

	private void initIntegerEditor(){
		integerEditor = new PropertyInteger();
	}

	private void initStringEditor(){
		stringEditor = new PropertyString();
	}

	private void initIconEditor(){
		iconEditor = new PropertyIcon();
		iconEditor.setLFEditor(this);
		iconEditor.setButtonsPreferredSize(buttonsPreferredSize);
	}

	private void initImplEditor(){
		implEditor = new PropertyImpl();
		implEditor.setLFEditor(this);
	}

	private void initRecyclerEditor(){
		recyclerEditor = new PropertyRecycler();
		recyclerEditor.setLFEditor(this);
		recyclerEditor.setButtonsPreferredSize(buttonsPreferredSize);
	}

	private void initImageStyleEditor(){
		imageStyleEditor = new PropertyImageStyle();
	}

	private void initBorderEditor(){
		borderEditor = new PropertyBorder(this);
	}

	/**
	 * Caches the outermost container once this panel joins a hierarchy; before that topParent is
	 * null and dialogs are passed a null parent.
	 */
	public void addNotify(){
		super.addNotify();
		topParent = getTopParent();
	}

	/**
	 * Skips the work when the new size equals the stored one; otherwise sets the preferred and
	 * minimum size of all three buttons. Editors already created keep the size they received.
	 */
	public void setButtonsPreferredSize(Dimension size){
		if(buttonsPreferredSize != null && 
				buttonsPreferredSize.height == size.height &&
				buttonsPreferredSize.width == size.width) return;
		buttonsPreferredSize = size;
		saveB.setPreferredSize(buttonsPreferredSize);
		deleteB.setPreferredSize(buttonsPreferredSize);
		browseB.setPreferredSize(buttonsPreferredSize);
		saveB.setMinimumSize(buttonsPreferredSize);
		browseB.setMinimumSize(buttonsPreferredSize);
		deleteB.setMinimumSize(buttonsPreferredSize);
	}

	public Dimension getButtonsPreferredSize(){return buttonsPreferredSize;}

	/**
	 * Guards checkName against re-entry while a warning dialog is open; saveIniInFile raises it
	 * too, so focus moving to its error dialog does not also raise the name warning.
	 */
	private boolean isCheckingName = false;

	/**
	 * Acts only on an editable combo whose text has no '/' and is not the custom entry: it warns,
	 * then replaces the text with its normalised form, e.g. "prof" becomes "./prof.properties"
	 * relative to user.dir.
	 */
	final void checkName() {
		String s = profilesCombo.getEditorValue().toString();
		if (!isCheckingName && s.indexOf(SEPARATOR) == -1 && 
			!s.equals(CUSTOM_COMBO_ELEMENT) && profilesCombo.isEditable()) {
			isCheckingName = true;
			POptionPane.showMessageDialog(
				topParent, PGUIResourceManager.
				getString("LFEditor.LFEditorPanel_warningIncorrectFileName"),
				WARNING_TITLE, 2);
			profilesCombo.getComboBoxEditor().setValue(getNameForCombo(s));
			isCheckingName = false;
		}
	}

	/**
	 * Returns the panel to its state after init: clears the tree, editor, caches and flags,
	 * rebuilds the combo with only its two fixed entries and reloads the default file.
	 */
	public void reinit() {
		editorPanel.removeAll();
		root.removeAllChildren();
		implHash.clear();
		profilesHash.clear();
		firstTimeShown = true;
		isCurrentProfileChanged = false;
		// Item events are muted while the combo is rebuilt, so itemStateChanged does not park or
		// load a table partway through.
		shouldProcessItemEvent = false;
		profilesCombo.getModel().removeAllElements();
		profilesCombo.getModel().addElement(CUSTOM_COMBO_ELEMENT);
		profilesCombo.getModel().addElement(DEFAULT_COMBO_ELEMENT);
		profilesCombo.setSelectedItemIndex(1);
		deleteB.setEnabled(false);
		profilesCombo.setEditable(false);
		shouldProcessItemEvent = true;
		loadFile();
		propertyFlag = null;
		updateUI();
	}

	/**
	 * Loads the default properties file.
	 */
	public void loadFile() {
		// A null stream makes the stream overload read pguilf.properties from the working
		// directory.
		loadFile((InputStream)null);
	}

	/**
	 * A null path gives a null File, which the File overload passes on as a null stream, so the
	 * default file is loaded.
	 */
	public void loadFile(final String propPath) {
		File f = null;
		if (propPath != null) f = new File(propPath);
		loadFile(f);
	}

	public void loadFile(File propFile) {
		FileInputStream is = null;
		if (propFile != null) try {
			is = new FileInputStream(propFile);
		} catch (FileNotFoundException e) {
			POptionPane.showMessageDialog(topParent, PGUIResourceManager.
				getString("LFEditor.LFEditorPanel_warningFileNotLoaded") + " " +
				propFile.getAbsolutePath(),	WARNING_TITLE,
				2);
			// On a missing file, the selected profile entry is removed from the combo with item
			// events muted, unless it is the custom slot at 0; the default entry, the last, is
			// then selected.
			int index = profilesCombo.getSelectedItemIndex();
			if (index != 0 && index != profilesCombo.getModel().size()) {
				shouldProcessItemEvent = false;
				profilesCombo.getModel().removeElementAt(index);
				shouldProcessItemEvent = true;
			}
			profilesCombo.setSelectedItemIndex(profilesCombo.getModel().size()-1);
			return;
		}
		loadFile(is);

	}

	/**
	 * Reads from the URL with the current event filter queue cleared and restores it afterwards;
	 * if the URL is null or cannot be opened, the stream stays null and the default file is loaded
	 * instead.
	 */
	public void loadFile(URL url) {
		PComponent.EventFilterQueue queue = PComponent.getCurrentEventFilterQueue();
		PComponent.setCurrentEventFilterQueue(null);
		InputStream is = null;
		if (url != null) try {
			is = url.openStream();
		} catch (IOException e) {
			POptionPane.showMessageDialog(topParent, PGUIResourceManager.
				getString("LFEditor.LFEditorPanel_warningURLNotLoaded") + " " +
				url.toString(), WARNING_TITLE,
				2);
		}
		loadFile(is);
		PComponent.setCurrentEventFilterQueue(queue);
	}

	/**
	 * Loads the given input stream to the table. If the stream is null the
	 * default properties file is used.
	 * @param istream the byte stream from where the properties table
	 *	will be read
	 */
	public void loadFile(InputStream istream) {

		// The event filter queue stays cleared for the whole load and is put back on every return
		// path below.
		PComponent.EventFilterQueue queue = PComponent.getCurrentEventFilterQueue();
		PComponent.setCurrentEventFilterQueue(null);

		// A null stream means the default file; isDefault stops the corrupted-file fallback below
		// from calling itself again for the default.
		boolean isDefault = istream == null;
		if (istream == null) {
			String fileName= "pguilf.properties";
			try {
				istream= new FileInputStream(fileName);
			} catch (java.io.FileNotFoundException ex) {
				POptionPane.showMessageDialog(topParent, PGUIResourceManager.
					getString("LFEditor.LFEditorPanel_warningStreamNotLoaded"),
					WARNING_TITLE, 2);
				PComponent.setCurrentEventFilterQueue(queue);
				return;
			}
		}

		// If profilesHash holds a table for the combo's current text, that table replaces iniFile
		// and the stream is closed unread; otherwise the stream is parsed into iniFile.
		Object obj = profilesHash.get(profilesCombo.getEditorValue());
		if (obj == null) {
			try{
				iniFile.load(istream);
			} catch (java.io.IOException ex) {
				POptionPane.showMessageDialog(topParent, PGUIResourceManager.
					getString("LFEditor.LFEditorPanel_warningStreamNotLoaded"),
					WARNING_TITLE, 2);
				profilesCombo.setSelectedItemIndex(
					profilesCombo.getModel().size()-1);
				PComponent.setCurrentEventFilterQueue(queue);
				return;
			} finally {
				closeStream(istream);
			}
			// A freshly read table has no unsaved edits, while a cached one counts as edited when
			// it carries the CHANGED marker.
			isCurrentProfileChanged = false;
		} else {
			closeStream(istream);
			iniFile = (IniFile) obj;
			isCurrentProfileChanged = iniFile.getSection(CHANGED, false) != null;
		}

		// A section count of -1 is treated as a corrupted file; after the warning, a non-default
		// load falls back to the default file.
		if (iniFile.getSectionCount() == -1) {
			POptionPane.showMessageDialog(topParent, PGUIResourceManager.
				getString("LFEditor.LFEditorPanel_warningPropertiesFileCorrupted"),
				WARNING_TITLE, 2);
			if (!isDefault) {
				loadFile();
			}
			PComponent.setCurrentEventFilterQueue(queue);
			return;
		}
		// Order matters: readCustomProfiles may switch to a profile file and load it itself, and
		// parseIni then builds the tree from whatever iniFile finally holds.
		readCustomProfiles();
		parseIni();

		PComponent.setCurrentEventFilterQueue(queue);

	}

	/**
	 * Closes the given stream, ignoring any IOException; callers pass a non-null stream.
	 */
	private void closeStream(InputStream is) {
		try {
			is.close();
		} catch (IOException ex) {
		}
	}

	/**
	 * Runs only on the first load after init or reinit, and only while the combo still shows the
	 * default entry: it copies the custom profile list into the combo, then loads the profile
	 * whose key is not commented.
	 */
	private void readCustomProfiles(){
		IniSection sec = iniFile.getSection(CUSTOM_PROFILES, true);
		// read all .properties file names from here in the
		// profiles combo box and also do the item selection
		if (sec != null && firstTimeShown) {
			firstTimeShown = false;
			String firstSelected = null;
			String defTitle = DEFAULT_COMBO_ELEMENT;
			// An empty selection is treated as the default entry so that the comparison below
			// still works.
			Object[] selectedObjects = profilesCombo.getSelectedObjects();
			if(selectedObjects.length == 0){
				selectedObjects = new Object[1];
				selectedObjects[0] = defTitle;
			}
			if(selectedObjects[0].toString().equals(defTitle)){
				String name;
				Vector v = profilesCombo.getModel().getElements();
				boolean fulSelect = true;
				// Commented keys become unselected entries once their first two characters are
				// dropped; the first uncommented key becomes the selected profile, and its value
				// sets fulSelect. Names already in the combo are not added twice, and new ones go
				// just before the default entry.
				for (int j= 0; j < sec.getKeyCount(); j++) {
					if (!sec.isComment(j)) {
						String key = sec.getKey(j);
						if (sec.isCommentedKey(j)) {
							name = getNameForCombo(key.substring(2));
						}else{
							if (firstSelected == null) {
								fulSelect = sec.getValue(key).equals(FULL);
								name = getNameForCombo(key);
								firstSelected = name;
							} else {
								name = getNameForCombo(key);
							}
						}
						if (!v.contains(name)) {
							v.insertElementAt(name, v.size() - 1);
						}
					}
				}
				// Item events are muted so that setListData and the selection below do not trigger
				// a profile switch; they are turned back on before the explicit load.
				shouldProcessItemEvent = false;
				profilesCombo.setListData(v);
				if (firstSelected != null) {
					profilesCombo.setSelectedItemIndex(v.indexOf(firstSelected));
					profilesCombo.setEditable(true);
					shouldProcessItemEvent = true;
					// A selected profile whose value is not FULL asks for confirmation; declining
					// falls back to the default entry without loading the profile.
					if (!fulSelect) {
						if (POptionPane.showConfirmDialog(topParent, 
							PGUIResourceManager.getString("LFEditor.LFEditorPanel_customSectionError"),
							WARNING_TITLE, 0) != 0) {
							profilesCombo.setSelectedItemIndex(
								v.size()-1);
							shouldProcessItemEvent = true;
							activeProfile = DEFAULT_COMBO_ELEMENT;
							return;
						}
						fulSelect = true;
					}
					deleteB.setEnabled(true);
					// Loads the chosen profile; the nested load finds firstTimeShown false and
					// skips this method.
					loadFile(firstSelected);
					activeProfile = firstSelected;
					// A leading '.' is rewritten to RELATIVE, e.g. "./a.properties" becomes
					// "<.>/a.properties".
					if (activeProfile.startsWith(".")) {
						activeProfile = RELATIVE + activeProfile.substring(1);
					}
				}else{
					profilesCombo.setSelectedItemIndex(v.size() - 1);
					activeProfile = DEFAULT_COMBO_ELEMENT;
				}
				shouldProcessItemEvent = true;
			}
		}
	}

	/**
	 * Rebuilds the tree from iniFile: collects every section except the custom profiles list and
	 * the CHANGED marker, clears the tree, and adds each section with its keys in sorted position.
	 */
	private void parseIni() {
		Vector v = new Vector();
		propertyFlag= null;
		IniSection sec;
		//		This cycle collects the names of all ordinary sections
		for (int i = 0; i < iniFile.getSectionCount(); i++) {
			sec = iniFile.getSection(i);
			if (!sec.getName().equals(CUSTOM_PROFILES) && !sec.getName().equals(CHANGED)) {
				v.addElement(sec.getName());
			}
		}
		// The model is told about the cleared root before sections are added again, so the tree
		// does not keep nodes from the previous table.
		root.removeAllChildren();
		treeModel.nodeStructureChanged(root);
		for (int i = 0; i < v.size(); i++) {
			buildPropertyList((v.elementAt(i)).toString());
		}
		// The left panel's preferred width follows the tree's preferred width plus 100 pixels.
		leftPanel.setPreferredSize(
				new Dimension(componentTree.getPreferredSize().width+100,0));
		// Records which combo text the loaded table belongs to, so the next profile switch parks
		// it under that key.
		oldProfile = profilesCombo.getEditorValue().toString();
	}

	/*
	 * @param        String name - The name of this section that will have a node in the resources tree
	 *
	 * This function inserts a section node to the resources tree and all of its property elements
	 */
	private void buildPropertyList(String name) {
		// Creates a section node and inserts each non-comment key as a child in alphabetical
		// place; the finished section node is inserted into the root last.
		TreeNode ff= new TreeNodeImpl(name);
		IniSection sec = iniFile.getSection(name, true);
		int t = sec.getKeyCount();
		for (int i = 0; i < t; i++) {
			if (!sec.isComment(i)) {
				String key = sec.getKey(i);
				TreeNode mm = new TreeNodeImpl(key);
				treeModel.insertNodeInto(mm, ff, 
					getIndexInNode(ff, key, 0, ff.getChildCount()));
			}
		}
		// For the UI implementations section, every key, comment or not, is also copied with its
		// value into implHash, which getUIImplValue consults first.
		if (sec.getName().equals(UI_IMPLEMENTATIONS)) {
			for (int i = 0; i < t; i++) {
				implHash.put(sec.getKey(i), sec.getValue(i));
			}
		}
		treeModel.insertNodeInto(ff, root, getIndexInNode(root, name, 0, root.getChildCount()));
	}

	/*
	 * @return        int - The index of this item in the sorted alphabetically list in the resources tree
	 */
	private int getIndexInNode(TreeNode node, String name, int start, int finish) {
		// Binary search for the insertion index among children already sorted by text, from start
		// inclusive to finish exclusive. Example: children A, C, E and name D give half 1 (C < D,
		// search 2..3), then half 2 (E not < D, search 2..2), so the result is 2. An equal name
		// lands before the existing one.
		if (start == finish) return start;
		int half = (start + finish) >> 1;
		String child = node.getChildAt(half).getNodeData().toString();
		if (child.compareTo(name) < 0) {
			return getIndexInNode(node, name, half + 1, finish);
		}
		return getIndexInNode(node, name, start, half);
	}

	/*
	 * @return        boolean - Returns true if an item is found or false otherwise
	 *
	 * This function finds if a given element exist in the node
	 */
	private boolean existsInNode(TreeNode node, String name) {
		// Linear search of the node's direct children by text; on a match it also selects, expands
		// to and scrolls to that child. propertyFlag is cleared first when the selection moves, so
		// the pending editor value is not flushed on that change.
		Enumeration e = node.children();
		TreeNode tn;
		while (e.hasMoreElements()) {
			tn=(TreeNode) e.nextElement();
			if (tn.getNodeData().toString().equals(name)) {
				if (componentTree.getSelectedNode() != tn) {
					propertyFlag = null;
                    componentTree.selectNode(tn);
				}
				componentTree.makeVisible(tn);
				componentTree.scrollNodeToVisible(tn);
				return true;
			}
		}
		return false;
	}

	/*
	 * @param        String property - the new recycler property to be added in the current node from the resources tree
	 *
	 * This cunction adds a new recycler to the properties file if a recycler with
	 * the same name does not already exist
	 */
	public void addRecycler(String property) {
		// Adds a recycler key with the editor's current capacity, unless the name is empty or
		// already present; a selected key node is replaced by its parent section, so a node must
		// be selected. The new node is inserted sorted and then selected.
		if (property.equals("")) return;
		propertyFlag = RECYCLER;
		TreeNode nd= componentTree.getSelectedNode();
		if (nd.getParent() != root) nd = nd.getParent();
		if (existsInNode(nd, property)) {
			return;
		}
		lastProperty = property;
		iniFile.getSection(RECYCLER_CAPACITIES, true).addKey(lastProperty
			, String.valueOf(recyclerEditor.getValue()));
		TreeNodeImpl mm = new TreeNodeImpl(lastProperty);
		treeModel.insertNodeInto(mm, nd
			, getIndexInNode(nd, lastProperty, 0, nd.getChildCount()));
		componentTree.selectNode(mm);
		componentTree.makeVisible(mm);
		componentTree.scrollNodeToVisible(mm);
		isCurrentProfileChanged = true;
	}

	/*
	 * @param        String newName - The new recycler name the old property will get
	 *
	 * This function changes the old properties to use the new properties name
	 * if the new property name does not already exist
	 */
	public void updateRecycler(String newName) {
		// Renames the selected recycler key. It does nothing for an empty name, a section node, a
		// name already in the section or the current name; otherwise it renames the node and moves
		// the capacity to the new key.
		TreeNode nd = componentTree.getSelectedNode();
		if (newName.equals("") || nd.getParent() == root
			|| existsInNode(nd.getParent(), newName)) {
			return;
		}
		IniSection us = iniFile.getSection(RECYCLER_CAPACITIES, false);
		int npr = recyclerEditor.getValue();
		if (lastProperty.equals(newName)) {
			return;
		}
		nd.setNodeData(newName);
		treeModel.nodeChanged(nd);
		componentTree.getSelectionModel().setSelectionNode(nd);
		us.deleteKey(lastProperty);
		us.addKey(newName, String.valueOf(npr));
		lastProperty = newName;
		recyclerEditor.setValue(npr);
		isCurrentProfileChanged = true;
	}

	/*
	 * @param        String property - the new ui impl property to be added in the current node from the resources tree
	 *
	 * This function adds a new ui impl property and its value to the properties file
	 */
	public void addImpl(String property) {
		// Adds a UI implementation key under the selected section, or under the section of a
		// selected key, stores the editor's implementation in implHash and selects the new node;
		// an existing name only gets selected.
		TreeNode nd= componentTree.getSelectedNode();
		if (nd.getParent() != root) nd= nd.getParent();
		if (existsInNode(nd, property)) return;
		lastProperty= property;
		propertyFlag= UIIMPL;
		String impl= implEditor.getValue();
		implHash.put(property, impl);
		TreeNodeImpl mm= new TreeNodeImpl(lastProperty);
		treeModel.insertNodeInto(mm, nd
				, getIndexInNode(nd, lastProperty, 0, nd.getChildCount()));
		componentTree.selectNode(mm);
		componentTree.makeVisible(mm);
		componentTree.scrollNodeToVisible(mm);
	}

	/*
	 * @param        String newName - The new ui impl name the old property will get
	 *
	 * This function changes the old properties to use the new properties name
	 * if the new property name does not already exist
	 */
	public void updateImpl(String newName) {
		// Renames the selected implementation key and moves its value both in the section and in
		// implHash; when a section node is selected, it adds the name instead.
		TreeNode nd= componentTree.getSelectedNode();
		TreeNode prnt = nd.getParent();
		if (newName.equals("") || existsInNode(prnt, newName)) return;
		if (prnt == root) {
			addImpl(newName);
			return;
		}
		nd.setNodeData(newName);
		treeModel.nodeChanged(nd);
		String impl= implEditor.getValue();
		IniSection uis= iniFile.getSection(UI_IMPLEMENTATIONS, false);
		uis.deleteKey(lastProperty);
		implHash.remove(lastProperty);
		uis.addKey(newName, impl);
		implHash.put(newName, impl);
		lastProperty= newName;
		componentTree.getSelectionModel().setSelectionNode(nd);
		isCurrentProfileChanged = true;
	}

	/*
	 * @param        String section - The name of the section to which this property name belongs
	 * @param        String name - The cuurrent name of this property
	 * @return        String - The String that represents the type of this property
     * 			It could be one of the separate values , INSETS, COLOR, INT(EGER), BOOLEAN, FONT, IMAGE_STYLE, UI_IMPLEMENTATION, RECYCLER, STRING, ICON, BORDER or NONE
	 *
	 * This function returns the type of this property
	 */
	public String getTypeForName(String section, String name) {
		// The UI implementations and recycler sections have fixed types; for any other section,
		// that section's row in allSections is scanned for the key, and the entry after it is the
		// type code. Example: row {section, key1, "4", key2, "2"} gives "2" for key2; an unknown
		// section or key gives NONE.
		String type= null;
		if (section.equals(UI_IMPLEMENTATIONS)) {
			type= UIIMPL;
		} else {
			if (section.equals(RECYCLER_CAPACITIES)) {
				type= RECYCLER;
			} else {
				// Row 0 holds implementation pairs rather than a section, so the scan starts at 1.
				int t= allSections.length;
				for (int i= 1; i < t; i++) {
					if (allSections[i][0].equals(section)) {
						int n= allSections[i].length;
						for (int j= 1; j < n; j+=2) {
							if (allSections[i][j].equals(name)) {
								type= allSections[i][j+1];
								break;
							}
						}
						break;
					}
				}
			}
		}
		return type != null ? type : NONE;
	}

	/*
	 * @return        String - The name of the current property as typed in the resources tree
	 *
	 * This function returns the name for this property or an empty string if this is not a leaf node
	 */
	public String getSelectedPropertyName() {
		// An empty string means no selection or a section node; callers use it to tell a key from
		// a section.
		TreeNode nd= componentTree.getSelectedNode();
		if (nd == null || nd.getParent() == root) return "";
		return nd.getNodeData().toString();
	}

	/**
	 * Flushes the shown editor first, then reports true if the current table is edited, or if the
	 * rebuilt profile list or any parked table carries the CHANGED marker. The call itself may
	 * mark and cache the default table through updateDefaultCP.
	 */
	public boolean isChanged() {
		propertyListChanged();
		if (isCurrentProfileChanged) {
			return true;
		} else {
			updateDefaultCP();
			Enumeration e = profilesHash.elements();
			while (e.hasMoreElements()) {
				if (((IniFile)e.nextElement()).getSection(CHANGED, false) != null) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Writes the shown editor's value into lastSection under lastProperty, with propertyFlag
	 * choosing the editor; it does nothing when no typed editor is shown. The profile counts as
	 * edited only if the stored value was missing or differs.
	 */
	private void propertyListChanged() {
		if (propertyFlag != null && !propertyFlag.equals(NONE)) {
			IniSection sec= iniFile.getSection(lastSection, true);
			if (sec == null) return;
			String value = null;
			String oldValue = null;
			if (propertyFlag.equals(COLOR)) {
				// Three ints are joined with commas, e.g. {255, 0, 128} becomes "255,0,128"; the
				// insets branch below joins four values the same way.
				int[] ii= colorEditor.getValue();
				String sp= ",";
				value= new StringBuffer().append(ii[0]).append(sp).
					append(ii[1]).append(sp).append(ii[2]).toString();
				oldValue = sec.getValue(lastProperty);
				sec.setValue(lastProperty, value);
			} else if (propertyFlag.equals(BOOLEAN)) {
				value= String.valueOf(booleanEditor.getValue());
				oldValue = sec.getValue(lastProperty);
				sec.setValue(lastProperty, value);
			} else if (propertyFlag.equals(INT)) {
				value= String.valueOf(integerEditor.getValue());
				oldValue = sec.getValue(lastProperty);
				sec.setValue(lastProperty, value);
			} else if (propertyFlag.equals(FONT)) {
				value = fontEditor.getValue();
				oldValue = sec.getValue(lastProperty);
				sec.setValue(lastProperty, value);
			} else if (propertyFlag.equals(IMAGE_STYLE)) {
				value = imageStyleEditor.getValue();
				oldValue = sec.getValue(lastProperty);
				sec.setValue(lastProperty, value);
			} else if (propertyFlag.equals(STRING)) {
				value= stringEditor.getValue();
				oldValue = sec.getValue(lastProperty);
				sec.setValue(lastProperty, value);
			} else if (propertyFlag.equals(RECYCLER)) {
				value= String.valueOf(recyclerEditor.getValue());
				oldValue = sec.getValue(lastProperty);
				sec.setValue(lastProperty, value);
			} else if (propertyFlag.equals(INSETS)) {
				int[] ii= insetsEditor.getValue();
				String sp= ",";
				value= new StringBuffer().append(ii[0]).append(sp)
						.append(ii[1]).append(sp)
						.append(ii[2]).append(sp)
						.append(ii[3]).toString();
				oldValue = sec.getValue(lastProperty);
				sec.setValue(lastProperty, value);
			} else if (propertyFlag.equals(UIIMPL)) {
				value= implEditor.getValue();
				oldValue = sec.getValue(lastProperty);
				sec.setValue(lastProperty, value);
			} else if (propertyFlag.equals(ICON)) {
				value = iconEditor.getValue();
				oldValue = sec.getValue(lastProperty);
				sec.setValue(lastProperty, value);
			} else if (propertyFlag.equals(BORDER)) {
				value= borderEditor.getValue();
				oldValue = sec.getValue(lastProperty);
				sec.setValue(lastProperty, value);
			}
			if (!isCurrentProfileChanged && (oldValue == null || 
				!oldValue.equals(value))) {
				isCurrentProfileChanged = true;
			}
		}
	}

	/*
	 * @param        String component - Then name of component which have to be displayed
	 * @return        String value - Returns the UI implementation of the given component
	 *
	 * This function called to return the UI implementation part of the given component
	 */
	String getUIImplValue(String component) {
		// An entry in implHash, from the loaded section or from edits, takes precedence; otherwise
		// row 0 of allSections is searched as component and implementation pairs, and null is
		// returned if neither has the component.
		if (implHash.get(component) != null) {
			return implHash.get(component).toString();
		}
		int n= allSections[0].length;
		for (int i= 0; i < n; i+= 2) {
			if (allSections[0][i].equals(component)) {
				return allSections[0][i+1];
			}
		}
		return null;
	}
	/*
	 * @param        String str - The String value read from the properties table which is supposed to be
	 *        a sequence of integers, separated by the "," character and no spaces
     * @param number - The length of the required array
	 * @return        int[] - An array with as many integers as needed
	 *
	 * This function is called each time a property editor needs to display more than one integer value.
	 * Missing or unparsable values are set to 0
	 */
	private int[] parseMultipleInts(String str, int number) {
		// Always returns exactly number ints and ignores tokens beyond that count. Example: "10,x"
		// with number 3 gives {10, 0, 0}.
		int[] ii= new int[number];
		StringTokenizer stk= new StringTokenizer(str, ",");
		for (int i= 0; stk.hasMoreTokens() && i<number; i++) {
			try {
				ii[i] = Integer.parseInt(stk.nextToken());
			} catch(NumberFormatException e) {
				ii[i]= 0;
			}
		}
		return ii;
	}

	/*
	 * This function calls the add propertyXXXX functions
	 * when the current selection in the resources tree changes from a node to a property.
     * It removes all the elements in editorPanel and adds the appropriate
     *	property panel given its type.
	 */
	private void updatePanels() {
		// Resets propertyFlag so nothing is flushed for a non-key selection, then reads the
		// selected key's section, raw value and type. Each editor is created on first use, swapped
		// into editorPanel only when not already there, and then given the parsed value.
		propertyFlag = null;
		lastProperty = getSelectedPropertyName();
		if (lastProperty == "") return;
		lastSection = componentTree.getSelectedNode().getParent().
			getNodeData().toString();
		String propValue = iniFile.getSection(lastSection, true).
			getValue(lastProperty);
		String flag= getTypeForName(lastSection, lastProperty);

		// Keys of unknown type clear the editor panel and leave propertyFlag null.
		if (flag.equals(NONE)) {
			editorPanel.removeAll();
			propertyBorder.setTitle(propertyTitle);
			editorPanel.repaint();
			return;
		}
		propertyFlag= flag;
		if (flag.equals(COLOR)) {
			if (colorEditor == null) {
				initColorEditor();
			}
			if (!editorPanel.isAncestorOf(colorEditor)) {
				editorPanel.removeAll();
				propertyBorder.setTitle(colorEditor.getTitle());
				editorPanel.add(colorEditor);
			}
			colorEditor.setValue(parseMultipleInts(propValue, 3));
		} else if (flag.equals(BOOLEAN)) {
			if (booleanEditor == null) {
				initBooleanEditor();
			}

			// Focus is handed back to the tree if it had focus before the editor swap; the image
			// style branch below does the same.
			boolean oldValue = componentTree.hasFocus();
			if (!editorPanel.isAncestorOf(booleanEditor)) {
				editorPanel.removeAll();
				propertyBorder.setTitle(booleanEditor.getTitle());
				editorPanel.add(booleanEditor);
			}
			// Only the exact text "true" gives true.
			booleanEditor.setValue(propValue.equals("true"));

			if (oldValue) componentTree.requestFocus();
		} else if (flag.equals(INT)) {
			if (integerEditor == null) {
				initIntegerEditor();
			}
			if (!editorPanel.isAncestorOf(integerEditor)) {
				editorPanel.removeAll();
				propertyBorder.setTitle(integerEditor.getTitle());
				editorPanel.add(integerEditor);
			}
			try{
				// Unparsable integers show as 0; unparsable recycler capacities below show as -1.
				integerEditor.setValue(Integer.parseInt(propValue, 10));
			}catch(NumberFormatException e){
				integerEditor.setValue(0);
			}
		} else if (flag.equals(FONT)) {
			if (fontEditor == null) {
				initFontEditor();
			}
			if (!editorPanel.isAncestorOf(fontEditor)) {
				editorPanel.removeAll();
				propertyBorder.setTitle(fontEditor.getTitle());
				editorPanel.add(fontEditor);
			}
			fontEditor.setValue(propValue);
		} else if(flag.equals(IMAGE_STYLE)) {
			if (imageStyleEditor == null) {
				initImageStyleEditor();
			}
			boolean oldValue = componentTree.hasFocus();
			if (!editorPanel.isAncestorOf(imageStyleEditor)) {
				editorPanel.removeAll();
				propertyBorder.setTitle(imageStyleEditor.getTitle());
				editorPanel.add(imageStyleEditor);
			}
			imageStyleEditor.setValue(propValue);

			if (oldValue) componentTree.requestFocus();
		} else if (flag.equals(STRING)) {
			if (stringEditor == null) {
				initStringEditor();
			}
			if (!editorPanel.isAncestorOf(stringEditor)) {
				editorPanel.removeAll();
				propertyBorder.setTitle(stringEditor.getTitle());
				editorPanel.add(stringEditor);
			}
			stringEditor.setValue(propValue);
		} else if (flag.equals(RECYCLER)) {
			if (recyclerEditor == null) {
				initRecyclerEditor();
			}
			if (!editorPanel.isAncestorOf(recyclerEditor)) {
				editorPanel.removeAll();
				propertyBorder.setTitle(recyclerEditor.getTitle());
				editorPanel.add(recyclerEditor);
			}
			// In update mode for an existing key, the recycler editor shows its update button and
			// hides its add button; valueChanged does the reverse for the section node.
			if (!recyclerEditor.updateButton.isVisible()) {
				recyclerEditor.updateButton.setVisible(true);
			}
			if (recyclerEditor.addButton.isVisible()) {
				recyclerEditor.addButton.setVisible(false);
			}
			try{
				recyclerEditor.setValue(Integer.parseInt(propValue, 10));
			}catch(NumberFormatException e){
				recyclerEditor.setValue(-1);
			}
		} else if (flag.equals(INSETS)) {
			if (insetsEditor == null) {
				initInsetsEditor();
			}
			if (!editorPanel.isAncestorOf(insetsEditor)) {
				editorPanel.removeAll();
				propertyBorder.setTitle(insetsEditor.getTitle());
				editorPanel.add(insetsEditor);
			}
			insetsEditor.setValue(parseMultipleInts(propValue, 4));
		} else if (flag.equals(UIIMPL)) {
			if (implEditor == null) {
				initImplEditor();
			}
			if (!editorPanel.isAncestorOf(implEditor)) {
				editorPanel.removeAll();
				propertyBorder.setTitle(implEditor.getTitle());
				editorPanel.add(implEditor);
			}
			// The implementation editor receives both the key and its value.
			implEditor.setValue(lastProperty, propValue);
		} else if (flag.equals(ICON)){
			if (iconEditor == null) {
				initIconEditor();
			}
			if (!editorPanel.isAncestorOf(iconEditor)) {
				editorPanel.removeAll();
				propertyBorder.setTitle(iconEditor.getEditorTitle());
				editorPanel.add(iconEditor);
			}
			iconEditor.setValue(propValue);
		} else if(flag.equals(BORDER)){
			if(borderEditor == null) {
				initBorderEditor();
			}
			if(!editorPanel.isAncestorOf(borderEditor)) {
				editorPanel.removeAll();
				propertyBorder.setTitle(borderEditor.getTitle());
				editorPanel.add(borderEditor);
			}
			borderEditor.setValue(propValue);
		}
		else {
			propertyBorder.setTitle(propertyTitle);
			editorPanel.removeAll();
			editorPanel.repaint();
		}
	}

	/*
	 * This function is called by the tree programatically
	 * and restores the previous editorPanel value
	 * if there was a change in it.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		// Flushes the previous editor into the table first, because lastSection, lastProperty and
		// propertyFlag still describe the old selection. It then shows nothing for no node, an
		// add-mode editor for the recycler or implementation section, and the typed editor for a
		// selected key.
		TreeNode nd = e.getNode();
		propertyListChanged();
		if (nd == null) {
			editorPanel.removeAll();
			propertyBorder.setTitle(propertyTitle);
			editorPanel.repaint();
			return;
		}
		if (nd.getParent() == root) {
			editorPanel.removeAll();
			if (e.isSelected()) {
				if (nd.getNodeData().toString().equals(RECYCLER_CAPACITIES)) {
					if (recyclerEditor == null) {
						initRecyclerEditor();
					}
					propertyBorder.setTitle(recyclerEditor.getTitle());
					editorPanel.add(recyclerEditor);
					if (recyclerEditor.updateButton.isVisible()) {
						recyclerEditor.updateButton.setVisible(false);
					}
					if (!recyclerEditor.addButton.isVisible()) {
						recyclerEditor.addButton.setVisible(true);
					}
					// With capacity -1 and a null flag, the add-mode editor starts blank, and
					// nothing is written back until a key exists.
					recyclerEditor.setValue(-1);
					lastSection= RECYCLER_CAPACITIES;
					propertyFlag = null;
				} else if (nd.getNodeData().toString().equals(UI_IMPLEMENTATIONS)) {
					if (implEditor == null) {
						initImplEditor();
					}
					propertyBorder.setTitle(implEditor.getTitle());
					editorPanel.add(implEditor);
					implEditor.setValue(null, null);
					lastSection= UI_IMPLEMENTATIONS;
					propertyFlag = null;
				} else {
					propertyBorder.setTitle(propertyTitle);
				}
			}
		} else {
			if (e.isSelected()) updatePanels();
		}
		editorPanel.revalidate();
		editorPanel.repaint();
	}

	/** 
	 * Function to update the "default" custom profiles and check 
	 * does it really changed.
	 */
	private void updateDefaultCP() {
		// Rewrites the custom profiles section of the default table from the combo's middle
		// entries, then marks and caches that table when the list differs from before. The default
		// table is iniFile itself when the default entry is selected, else the cached copy, else a
		// fresh read of pguilf.properties from user.dir.
		String path = PGUIUtilities.getSafeSystemProperty("user.dir");
		IniFile defIf = null;
		if (profilesCombo.getSelectedItemIndex() == 
			profilesCombo.getModel().size() - 1) {
			defIf = iniFile;
		} else {
			defIf = (IniFile) profilesHash.get(DEFAULT_COMBO_ELEMENT);
			if (defIf == null) {
				defIf = new IniFile();
				File pguilff = new File(path + File.separator +
					"pguilf.properties");
				try {
					defIf.load(pguilff);
				} catch (IOException e) {
					POptionPane.showMessageDialog(topParent, PGUIResourceManager.
						getString("LFEditor.LFEditorPanel_warningFileNotLoaded") + " " +
						pguilff.getAbsolutePath(), WARNING_TITLE, 2);
					return;
				}
			}
		}
		IniSection sec = defIf.getSection(CUSTOM_PROFILES, false);
		IniSection old = null;
		String name;
		String s;
		Vector v = profilesCombo.getModel().getElements();
		int lastIndex = v.size() - 1;
		int selIndex = profilesCombo.getSelectedItemIndex();
		boolean isChanged = false;
		if (sec != null) {
			// Keeps a copy of the old section for the comparison, then deletes its non-comment
			// keys from the end so the indexes stay valid.
			old = sec.duplicate();
			for (int i = sec.getKeyCount() - 1; i >= 0; i--) {
				if (!sec.isComment(i)) sec.deleteKey(i);
			}
		} else {
			sec = new IniSection(CUSTOM_PROFILES);
		}
		// Walks entries 1 to size-2, skipping the custom and default ends; only the selected entry
		// is stored as FULL, and the rest as commented keys with empty values.
		for ( int i = 1; i < lastIndex; i++){
			name = v.elementAt(i).toString();
			boolean isFullyAdded = i == selIndex;
			if (!name.endsWith(PROP_TAG)){
				name += PROP_TAG;
			}
			// Paths starting with '.' are made canonical and stored relative to user.dir. Example
			// with user.dir /work: "./x/p.properties" becomes /work/x/p.properties, then
			// "<.>/x/p.properties".
			if (name.startsWith(".")) {
				s = name.substring(1);
				if (!s.startsWith(SLASH) && !s.startsWith(B_SLASH)
					&& !s.startsWith(File.separator)) {
					s = '.' + File.separator + s;
				} else {
					s = '.' + s;
				}
				s = s.replace(File.separatorChar, SEPARATOR);
				File file = new File(s);
				String realPath = path;
				try {
					s = file.getCanonicalPath();
					realPath = new File(path).getCanonicalPath();
				} catch (IOException e) {
					s = file.getAbsolutePath();
				}
				name = RELATIVE + s.substring(realPath.length());
				name = name.replace(File.separatorChar, SEPARATOR);
			} else if (name.startsWith(path + File.separator)) {
				name = RELATIVE + name.substring(path.length());
			}
			if (name.lastIndexOf(SEPARATOR) == -1) {
				name = RELATIVE + SEPARATOR + name;
			}
			if (!isFullyAdded) {
				sec.addKey(name, "");
				sec.commentKey(name);
			} else {
				sec.addKey(name, FULL);
			}
		}
		// Without an old section, the new one is inserted first and counts as a change; otherwise
		// the lists differ if the key counts differ or if a key is missing from the old section or
		// commented differently there.
		if (old == null) {
			defIf.insertSection(sec, 0);
			isChanged = true;
		} else if (old.getKeyCount() == sec.getKeyCount()) {
			for (int i = sec.getKeyCount() - 1; i >= 0 ; i--) {
				if (!sec.isComment(i)) {
					String key = sec.getKey(i);
					int index = old.getKeyIndex(key);
					if (index == -1 || sec.isCommentedKey(i) != 
						old.isCommentedKey(index) || 
						!key.equals(old.getKey(index))) {
						isChanged = true;
						break;
					}
				}
			}
		} else {
			isChanged = true;
		}

		// The marker is added only once, and the table is cached under the default entry so that
		// saveAllChanged writes it.
		if (isChanged) {
			if (defIf.getSection(CHANGED, false) == null) {
				defIf.addSection(new IniSection(CHANGED));
			}
			profilesHash.put(DEFAULT_COMBO_ELEMENT, defIf);
		}
	}

	/** 
	 * Function to save all changed profiles, dropping the hidden
	 * marker section from their files.
	 */
	private void saveAllChanged() {
		// The default entry's key is mapped to pguilf.properties in user.dir; any other key is
		// used directly as the file path.
		Enumeration e = profilesHash.keys();   
		while (e.hasMoreElements()) {
			Object key = e.nextElement();
			IniFile iFile = (IniFile) profilesHash.get(key);
			IniSection sec;
			if ((sec = iFile.getSection(CHANGED, false)) != null) {
				iFile.deleteSection(sec);
				if (key.toString().equals(DEFAULT_COMBO_ELEMENT)) {
					String path = PGUIUtilities.getSafeSystemProperty("user.dir");
					key = path + File.separator + "pguilf.properties";
				}
				saveIniInFile(iFile, key.toString());
			}
		}
	}
	/** 
	 * Function to perform custom actions from the hosting environment.
	 * By here defined actions can be:
	 * 	LFEDITOR_UPDATE
	 *	LFEDITOR_OK
	 *	LFEDITOR_CANCEL
     *
	 * @param action the action string
	 */
	public void performAction(String action) {
		// UPDATE flushes the editor, saves the selected profile if it was edited and clears its
		// cached marker, rebuilds the profile list, writes every marked cached table and records
		// the active profile. OK reaches this branch through a single nested call.
		if (action.equals(LFEDITOR_UPDATE)) {
			propertyListChanged();
			int selIndex = profilesCombo.getSelectedItemIndex();
			if (selIndex != -1 && isCurrentProfileChanged) {
				saveButtonPressed();
				isCurrentProfileChanged = false;
				Object obj = profilesHash.get(profilesCombo.getModel().
					elementAt(selIndex));
				if (obj != null) {
					((IniFile) obj).deleteSection(CHANGED, false);
				}
			}
			updateDefaultCP();
			saveAllChanged();
			// As in readCustomProfiles, a leading '.' is rewritten to RELATIVE.
			activeProfile = profilesCombo.getEditorValue().toString();
			if (activeProfile.startsWith(".")) {
				activeProfile = RELATIVE + activeProfile.substring(1);
			}
		} else if (action.equals(LFEDITOR_OK)) {
			performAction(LFEDITOR_UPDATE);
			profilesHash.clear();
		} else if(action.equals(LFEDITOR_CANCEL)){
			// Cancel drops the parked tables together with their unsaved edits; nothing is
			// written.
			profilesHash.clear();
		}
	}

	/**
	 * This function formats the name of the profile so that it is shown by
	 * LFEditor in the desired way.
	 * @param name1 the name of the new profile
	 * @return 	   the formatted name of the profile
	 */
	private String getNameForCombo(final String name1) {
		// The default entry's text is returned unchanged only while the default is selected. Any
		// other name is expanded from RELATIVE, given the .properties suffix if missing, made
		// canonical, and shortened to start with './' when it lies inside user.dir. Example with
		// user.dir /work: "<.>/a" becomes "./a", then "./a.properties", then /work/a.properties,
		// then "./a.properties".
		if (name1.equals(DEFAULT_COMBO_ELEMENT) && 
			profilesCombo.getSelectedItemIndex() == 
			profilesCombo.getModel().size() - 1) {
			return name1;
		} else {
			String name = name1;
			if (name.startsWith(RELATIVE)) {
				String s = name.substring(RELATIVE.length());
				if (!s.startsWith(SLASH) && !s.startsWith(B_SLASH)
					&& !s.startsWith(File.separator)) {
					name = '.' + File.separator + s;
				} else {
					name = '.'  +s;
				}
			}
			// Separators are normalised to '/' both before and after the canonical step, so combo
			// entries use '/' on every platform.
			name = name.replace(File.separatorChar, SEPARATOR);

			if (!name.toLowerCase().endsWith(PROP_TAG)) {
				name += PROP_TAG;
			}
			File file = new File(name);
			String s = PGUIUtilities.getSafeSystemProperty("user.dir");
			name = s;
			try {
				s = new File(s).getCanonicalPath();
				name = file.getCanonicalPath();
			} catch (IOException e) {
				// If a path cannot be made canonical, its absolute path is used instead.
				name = file.getAbsolutePath();
			}
			if (s != null && name.startsWith(s + File.separator)) {
				name = '.' + name.substring(s.length());
			}
			return name.replace(File.separatorChar, SEPARATOR);
		}
	}

	/**
	 * This function saves the given .properties table in the specified file.
	 * The hidden marker section is left out of the saved file and
	 * restored in the table afterwards.
	 * @param iFile IniFile-object
	 * @param name full path to savin iFile
	 * @return true if file saved, false otherwise
	 */
	private boolean saveIniInFile(final IniFile iFile, final String name) {
		File pf = new File(name);
		boolean isSaved = true;
		IniSection sec;
		if ((sec = iFile.getSection(CHANGED, false)) != null) {
			iFile.deleteSection(sec);
		}
		try {
			iFile.save(pf);
		} catch(java.io.IOException ioe){
			// isCheckingName is raised around the failure dialog so that focus moving to it does
			// not also trigger checkName's warning.
			isCheckingName = true;
			POptionPane.showMessageDialog(topParent, PGUIResourceManager.
				getString("LFEditor.LFEditorPanel_warningFileNotSaved")
				+ name, WARNING_TITLE, 2);
			isCheckingName = false;
			isSaved = false;
		}
		if (sec != null) {
			iFile.addSection(sec);
		}
		return isSaved;
	}

	/**
	 * Searches for s in the profiles combo box list and returns
	 * an index if available.
	 * @param s the String to be compared with all elements
	 * @param isForBrowse if true is used in Browse button implementation
	 * @return an index if element founded by its equality with s,
     * -1 if an element not found or
     * -2 if Cancel button pressed
	 */
	private int getIndexInCombo(final String s, final boolean isForBrowse) {
		// Scans from index 1, so the custom slot is never matched, and skips the selected entry
		// unless called for Browse. The first match raises a confirm dialog: answer 1 gives -2,
		// and any other answer gives that index.
		Vector v = profilesCombo.getModel().getElements();
		int selI = isForBrowse ? -1 : profilesCombo.getSelectedItemIndex();
		for (int i = 1; i < v.size(); i++) {
			if (selI != i && v.elementAt(i).toString().equals(s)) {
				if (POptionPane.showConfirmDialog(topParent, 
					PGUIResourceManager.getString("LFEditor.LFEditorPanel_duplicatedProfileError"),
					WARNING_TITLE, 0) == 1) {
					return -2;
				} else {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Method called to save a particular selection and set proper index
	 * value from combo if needed.
	 */
	private void saveButtonPressed(){
		// Flushes the editor, then writes iniFile: the default entry goes to pguilf.properties in
		// user.dir, and any other entry is normalised, checked against existing entries and
		// written to that path. A duplicate switches the selection to the existing entry instead
		// of saving.
		propertyListChanged();
		int selIndex = profilesCombo.getSelectedItemIndex();
		if (selIndex == -1) return;
		if (selIndex == profilesCombo.getModel().size() - 1) {
			String path = PGUIUtilities.getSafeSystemProperty("user.dir");
			saveIniInFile(iniFile, path + File.separator + "pguilf.properties");
			return;
		}
		String nameForCmb= getNameForCombo(profilesCombo.getEditorValue().
			toString().trim());
		int index = getIndexInCombo(nameForCmb, false);
		if (index == -2) {
			return;
		}
		if (index != -1) {
			profilesCombo.setSelectedItemIndex(index);
			return;
		}
		if (!saveIniInFile(iniFile, nameForCmb)) {
			return;
		}
		// Saving from the custom slot inserts the new path at index 1 and leaves the custom slot
		// in place, while saving an existing entry replaces its text. The selection is then set
		// with item events muted, so the table just saved is not reloaded.
		if (selIndex == 0) {
			profilesCombo.getModel().insertElementAt(nameForCmb, ++selIndex);
		} else {
			profilesCombo.getModel().setElementAt(nameForCmb, selIndex);
		}
		shouldProcessItemEvent = false;
		profilesCombo.setSelectedItemIndex(selIndex);
		shouldProcessItemEvent = true;
	}

	/*
	 * This function handles events for most of the buttons.
	 * Some are handled entirely in these function while
     * for others it only receives the command and then calls
     * the accurate function according to it
	 */
	public void actionPerformed(ActionEvent e) {
		// Dispatches first on the event source, for the buttons and fixed popup items, then on the
		// action command, for submenu items added at run time.
		String name;
		Object obj= e.getSource();
		if (obj == saveB) {
			if (profilesCombo.getSelectedItemIndex() == -1) return;
			// Save with the default entry selected runs the full update action, which also
			// rewrites the profile list and the other changed tables.
			if (profilesCombo.getSelectedItemIndex() == 
				profilesCombo.getModel().size() - 1) {
				performAction(LFEDITOR_UPDATE);
				return;
			}
			if (!deleteB.isEnabled()) {
				deleteB.setEnabled(true);
			}
			saveButtonPressed();
		} else if(obj == deleteB) {
			// Delete ignores the two fixed entries and asks before deleting the file from disk,
			// but removes the entry in either case; the cached table under oldProfile is dropped
			// and the default entry is selected.
			int selIndex = profilesCombo.getSelectedItemIndex();
			if(selIndex == -1) return;
			name = profilesCombo.getModel().elementAt(selIndex).toString();
			if (name.equals(DEFAULT_COMBO_ELEMENT) || 
				name.equals(CUSTOM_COMBO_ELEMENT)) {
				return;
			}
			propertyListChanged();
			if (!name.toLowerCase().endsWith(PROP_TAG)) {
				name += PROP_TAG;
			}
			if (POptionPane.showConfirmDialog(
				topParent, PGUIResourceManager.
				getString("LFEditor.LFEditorPanel_deleteFromDiskMessage"),
				WARNING_TITLE, 0) == 0) {
				new File(name).delete();
			}
			shouldProcessItemEvent = false;
			profilesCombo.removeElementAt(selIndex);
			shouldProcessItemEvent = true;
			if (oldProfile != null) {
				profilesHash.remove(oldProfile);
			}
			oldProfile = null;
			profilesCombo.setSelectedItemIndex(
				profilesCombo.getModel().size()-1);
			profilesCombo.setEditable(false);
			// The profile list in the default table is rebuilt so it no longer names the removed
			// file.
			updateDefaultCP();
		} else if (obj == browseB) {
			// Browse normalises the chosen path. A path that does not exist yet is saved as a new
			// profile through the custom slot; an existing one is added at index 1, or, if already
			// listed and confirmed, selected.
			propertyListChanged();
			PFileChooser pfc = PFileChooser.getInstance(topParent 
				instanceof Frame ? (Frame)topParent : null);
			pfc.setFileFilters(new FileFilter[] {
				new FileFilter(PGUIResourceManager.
					getString("LFEditor.LFEditorPanel_propertyFileType"), "properties")});
			String[] paths = pfc.showFileDialog(
				PGUIResourceManager.getString("LFEditor.LFEditorPanel_choosePropertiesFile"), false);
			if (paths == null || paths.length < 1) return;
			paths[0] = getNameForCombo(paths[0]);
			if (!(new File(paths[0]).exists())) {
				profilesCombo.setSelectedItemIndex(0);
				profilesCombo.getComboBoxEditor().setValue(paths[0]);
				saveButtonPressed();
			} else {
				int index = getIndexInCombo(paths[0], true);
				if (index == -1) {
					profilesCombo.getModel().insertElementAt(paths[0], 1);
					profilesCombo.setSelectedItemIndex(1);
				} else if (index > -1) {
					profilesCombo.setSelectedItemIndex(index);
				}
			}
		} else if (obj == removePropItem) {
			removeSelectedProperty();
		} else if (obj == removeAllPropsItem) {
			// Removes every key node of the selected section and every key of its section in the
			// table, deleting index 0 once per original key; for the implementations section,
			// implHash is emptied too.
			TreeNode nd= componentTree.getSelectionModel().getSelectedNode();
			nd.removeAllChildren();
			treeModel.nodeStructureChanged(nd);
			IniSection sec = iniFile.getSection(nd.getNodeData().toString(), true);
			int kc = sec.getKeyCount();
			while (kc > 0) {
				sec.deleteKey(0);
				kc--;
			}
			if (sec.getName().equals(UI_IMPLEMENTATIONS)) {
				implHash.clear();
			}
			propertyFlag = null;
			isCurrentProfileChanged = isCurrentProfileChanged ? 
				isCurrentProfileChanged : true;
		} else if (obj == removeComponentItem) {
			// Removes the selected section node and its section in the table.
			TreeNode nd= componentTree.getSelectionModel().getSelectedNode();
			treeModel.removeNodeFromParent(nd);
			iniFile.deleteSection(nd.getNodeData().toString(), true);
			isCurrentProfileChanged = isCurrentProfileChanged ? 
				isCurrentProfileChanged : true;
		} else if (obj == removeAllComponentsItem) {
			String message = PGUIResourceManager.
				getString("LFEditor.LFEditorPanel_removeAllSectionsWarning");
			String title = PGUIResourceManager.
				getString("LFEditor.LFEditorPanel_removeAllSectionsTitle");
			if (POptionPane.showConfirmDialog
				(topParent, message, title, 0) != 0) {
				return;
			}
			// After confirmation, clears the tree and deletes every section of the table,
			// including sections the tree does not show.
			root.removeAllChildren();
			treeModel.nodeStructureChanged(root);
			int sc = iniFile.getSectionCount();
			while (sc > 0) {
				iniFile.deleteSection(iniFile.getSection(0));
				sc--;
			}
			isCurrentProfileChanged = isCurrentProfileChanged ? 
				isCurrentProfileChanged : true;
		} else if (obj == addAllComponentsItem) {
			addComponents(null, addComponentMenu);
		} else if (obj == addAllPropsItem) {
			addPropertiesForNode(
				componentTree.getSelectionModel().getSelectedNode(), null,
				addPropMenu);
		}
		// Submenu items added at run time carry these commands; the clicked item's text names the
		// section or key to add.
		String cmd = e.getActionCommand();
		if (cmd.equals(ADD_COMP_COMMAND)) {
			addComponents(((PMenuItem)obj).getText(), null);
			return;
		} else if (cmd.equals(ADD_PROP_COMMAND)) {
			addPropertiesForNode(
				componentTree.getSelectionModel().getSelectedNode(),
				((PMenuItem)obj).getText(), null);
			return;
		}
	}

	/**
	 * Deletes the selected key node and its key in the parent section, and also removes it from
	 * implHash for implementation keys. propertyFlag is cleared so the deleted key's editor value
	 * is not written back.
	 */
	void removeSelectedProperty() {
		TreeNode nd = componentTree.getSelectionModel().getSelectedNode();
		TreeNode prnt = nd.getParent();
		String name = nd.getNodeData().toString();
		String section = prnt.getNodeData().toString();
		treeModel.removeNodeFromParent(nd);
		iniFile.getSection(section, true).deleteKey(name);
		if (section.equals(UI_IMPLEMENTATIONS)) {
			implHash.remove(name);
		}
		propertyFlag = null;
		isCurrentProfileChanged = isCurrentProfileChanged ? 
			isCurrentProfileChanged : true;
	}

	/**
	 * With a key, adds that one key to section nd with an empty value. With a null key, adds every
	 * visible item of the menu, stopping at the first hidden one, because setPropMenuForComponent
	 * keeps the current names first and hides the rest.
	 */
	private void addPropertiesForNode(final TreeNode nd, final String key, 
			final PMenu menu) {
		if (key == null) {
			int count = menu.getItemCount();
			String section = nd.getNodeData().toString();
			for (int i = 0; i < count; i++) {
				PMenuItem pmi = (PMenuItem) menu.getItem(i);
				if (!pmi.isVisible()) {
					break;
				}
				String name = pmi.getText();
				treeModel.insertNodeInto(new TreeNodeImpl(name), nd,
					getIndexInNode(nd, name, 0, nd.getChildCount()));
				iniFile.getSection(section, true).setValue(name, "");
			}
		} else {
			treeModel.insertNodeInto(new TreeNodeImpl(key), nd,
				getIndexInNode(nd, key, 0, nd.getChildCount()));
			String section = nd.getNodeData().toString();
			iniFile.getSection(section, true).setValue(key, "");
		}
		isCurrentProfileChanged = isCurrentProfileChanged ? 
			isCurrentProfileChanged : true;
	}
	/**
	 * Adds one section by name or, with a null name, each visible item of the add-component menu;
	 * each goes into the tree in sorted place and into the table as an empty section at the same
	 * index.
	 */
	private void addComponents(final String comp, final PMenu menu) {
		if (comp == null) {
			int count = addComponentMenu.getItemCount();
			for (int i = 0; i < count; i++) {
				PMenuItem pmi = (PMenuItem) menu.getItem(i);
				if (!pmi.isVisible()) {
					break;
				}
				String name = pmi.getText();
				int index = getIndexInNode(root, name, 0, root.getChildCount());
				treeModel.insertNodeInto(new TreeNodeImpl(name), root, index);
				iniFile.insertSection(new IniSection(name), index);
			}
		} else {
			int index = getIndexInNode(root, comp, 0, root.getChildCount());
			treeModel.insertNodeInto(new TreeNodeImpl(comp), root, index);
			iniFile.insertSection(new IniSection(comp), index);
		}
		isCurrentProfileChanged = isCurrentProfileChanged ? 
			isCurrentProfileChanged : true;
	}

	/**
	 * Handles a selection change in the profiles combo box: stores the
	 * previous profile and loads or creates the selected one.
	 */

	public void itemStateChanged(final ItemEvent ie) {

        // Programmatic combo changes turn this flag off so they do not trigger a switch.
        if (!shouldProcessItemEvent) return;
        // Order matters: the editor is flushed into the outgoing table, then a copy of that table
        // is parked under oldProfile, marked CHANGED if edited, before anything loads a new table
        // into iniFile.
        propertyListChanged();

		int selIndex = profilesCombo.getSelectedItemIndex();
        if (selIndex != -1) profilesCombo.getEditorValue().toString();

        if (oldProfile != null) {
			if (isCurrentProfileChanged) {
				iniFile.addSection(new IniSection(CHANGED));
			}
            profilesHash.put(oldProfile, iniFile.duplicate());
        }

		String homeDirectory = PGUIUtilities.getSafeSystemProperty("user.dir").
			replace(File.separatorChar, SEPARATOR);
		// Last index: the default file, or its cached copy, is loaded, and the combo is made
		// non-editable with delete disabled.
		if (selIndex == profilesCombo.getModel().size() - 1) { //default selected
			profilesCombo.setEditable(false);
			deleteB.setEnabled(false);
			loadFile();
		} else if (selIndex == 0) { //Custom... selected, create new
			// Custom slot: the text becomes a fresh profile name built from the localized base
			// name, with a bracketed counter 1, 2, and so on added until no entry matches it
			// alone, under user.dir, under './' or with the suffix. The loaded table is kept as
			// the new profile's content, and oldProfile points at the new name.
			profilesCombo.setEditable(true);
			Vector v = profilesCombo.getModel().getElements();
			String name = getNameForCombo(
				PGUIResourceManager.getString("LFEditor.LFEditorPanel_myProfile"));
			String a = homeDirectory + SEPARATOR;
			String b = "./";
			String c = PROP_TAG;
			int i = 1;
			while(v.contains(name) || v.contains(
				a + name) || v.contains(b + name) || v.contains(
				a + name + c) || v.contains(b + name + c) ){
				name = getNameForCombo(PGUIResourceManager.
					getString("LFEditor.LFEditorPanel_myProfile") + 
					PGUIResourceManager.getString("LFEditor.LFEditorPanel_openBracket") + 
					i++ + PGUIResourceManager.getString("LFEditor.LFEditorPanel_closeBracket") );
			}
			shouldProcessItemEvent = false;
			profilesCombo.setEditorValue(name);
			shouldProcessItemEvent = true;
			oldProfile = name;
			deleteB.setEnabled(false);
		} else if (selIndex > 0) { //loading
			// Any other entry: blank text is ignored, a name without '/' is taken from user.dir,
			// the suffix is added if missing, and the file or its cached copy is loaded.
			profilesCombo.setEditable(true);
			if (profilesCombo.getEditorValue().toString().trim().equals("")){
				return;
			}
			String otherdir = "";
			String other = profilesCombo.getEditorValue().toString();
			int t = other.lastIndexOf(SEPARATOR);
			if (t != -1) {
				other = profilesCombo.getEditorValue().toString();
			} else {
				other = homeDirectory + SEPARATOR +
					profilesCombo.getEditorValue().toString();
			}
			if (!other.toLowerCase().endsWith(PROP_TAG)) {
				other += PROP_TAG;
			}
			loadFile(other);
			deleteB.setEnabled(true);
		}
		profilesCombo.repaint();
	}

	/**
	 * Saves the profile when editing of its name in the combo box stops.
	 */

	public void editingStopped(ChangeEvent ce) {
    	// Stopping the combo edit saves under the typed name, unless nothing is selected or the
    	// text is still the custom entry.
    	if (profilesCombo.getSelectedItemIndex() == -1 ||
   			profilesCombo.getEditorValue().toString().
           		equals(CUSTOM_COMBO_ELEMENT)) return;
    	saveButtonPressed();
	}

	public void editingCanceled(ChangeEvent ce) {
	}

	/**
	 * Reapplies the borders and the tree UI and rebuilds the editor for the selected key;
	 * componentPane is null until init has run, so earlier calls only reach super.
	 */
	public void updateUI() {
		super.updateUI();
		if (componentPane != null) {
			componentPane.setBorder(componentBorder);
			editorPanel.setBorder(propertyBorder);
			componentTree.updateUI();
			updatePanels(); 
		}
	}

	/**
	 * Updates the UI of the property editors that are not currently shown.
	 */
	public void lookAndFeelChanged(final LookAndFeelEvent event) {
		// Editors with no peer are outside the displayed hierarchy; each of them is given its UI
		// update here on its own.
		if (booleanEditor != null && booleanEditor.getPeer() == null) {
			PGUIUtilities.updateComponentTreeUI(booleanEditor);
		}
		if (colorEditor != null && colorEditor.getPeer() == null) {
			PGUIUtilities.updateComponentTreeUI(colorEditor);
		}
		if (fontEditor != null && fontEditor.getPeer() == null) {
			PGUIUtilities.updateComponentTreeUI(fontEditor);
		}
		if (insetsEditor != null && insetsEditor.getPeer() == null) {
			PGUIUtilities.updateComponentTreeUI(insetsEditor);
		}
		if (integerEditor != null && integerEditor.getPeer() == null) {
			PGUIUtilities.updateComponentTreeUI(integerEditor);
		}
		if (stringEditor != null && stringEditor.getPeer() == null) {
			PGUIUtilities.updateComponentTreeUI(stringEditor);
		}
		if (iconEditor != null && iconEditor.getPeer() == null) {
			PGUIUtilities.updateComponentTreeUI(iconEditor);
		}
		if (implEditor != null && implEditor.getPeer() == null) {
			PGUIUtilities.updateComponentTreeUI(implEditor);
		}
		if (recyclerEditor != null && recyclerEditor.getPeer() == null) {
			PGUIUtilities.updateComponentTreeUI(recyclerEditor);
		}
		if (imageStyleEditor != null && imageStyleEditor.getPeer() == null) {
			PGUIUtilities.updateComponentTreeUI(imageStyleEditor);
		}
		if (borderEditor != null && borderEditor.getPeer() == null) {
			PGUIUtilities.updateComponentTreeUI(borderEditor);
		}
	}

	/**
	 * Returns the custom profiles listed in the default properties file,
	 * the active one first.
	 */
	public Vector getCustomProfiles() {
		// Reads pguilf.properties from user.dir afresh, ignoring cached tables. Uncommented keys
		// go to the front, and commented ones, with their first two characters dropped, go to the
		// end; a read failure returns an empty vector.
		Vector v = new Vector();
		IniFile defIF = new IniFile();
		String path = PGUIUtilities.getSafeSystemProperty("user.dir");
		File pg = new File(path + File.separator + "pguilf.properties");
		try {
			defIF.load(pg);
		} catch (final IOException e) {
			e.printStackTrace();
			return v;
		}
		IniSection sec = defIF.getSection(CUSTOM_PROFILES, false);
		if (sec != null) {
			for (int i = 0; i < sec.getKeyCount(); i++) {
				if (!sec.isComment(i)) {
					if (sec.isCommentedKey(i)) {
						v.addElement(sec.getKey(i).substring(2));
					} else {
						v.insertElementAt(sec.getKey(i), 0);
					}
				}
			}
			return v;

		} else {
			return v;
		}
	}

	public String getActiveProfile() {
		return activeProfile;
	}

	/**
	 * Fills the "add component" submenu with the sections that are not
	 * yet present in the tree.
	 */
	private void setComponentMenu() {
		// Enables the add-component menu when allSections has more rows than the root has
		// children, then lists each section name that no root child has yet, with row 0 counting
		// as the implementations section. Menu items are reused by position and renamed, new ones
		// are created as needed, and leftover visible ones are hidden up to the first one already
		// hidden.
		boolean canAdd = true;
		if (allSections.length > root.getChildCount()) {
			addComponentMenu.setEnabled(true);
			addAllComponentsItem.setEnabled(canAdd);
			String name;
			String[] allRootNames = null;
			allRootNames = new String[root.getChildCount()];
			int count = 0;
			Enumeration e = root.children();
			while (e.hasMoreElements()) {
				allRootNames[count++] = ((TreeNode) e.nextElement()).
					getNodeData().toString();
			}
			int counter = 0;
			for (int i = 0; i < allSections.length; i++) {
				name = i == 0 ? UI_IMPLEMENTATIONS : allSections[i][0];
				boolean found = false;
				for (count = 0; count < allRootNames.length; count++) {
					if (name.equals(allRootNames[count])) {
						found = true;
						break;
					}
				}
				if (!found) {
					PMenuItem pmi = null;
					if (counter < addComponentMenu.getItemCount()) {
						pmi = (PMenuItem)addComponentMenu.getItem(counter);
						pmi.setText(name);
					} else {
						pmi = (PMenuItem)addComponentMenu.add(name);
						pmi.setActionCommand(ADD_COMP_COMMAND);
						pmi.addActionListener(this);
					}
					if (!pmi.isVisible()) {
						pmi.setVisible(true);
					}
					counter++;
				}
			}
			int count1 = addComponentMenu.getItemCount();
			for (int i = counter; i < count1; i++) {
				PMenuItem pmi = (PMenuItem) addComponentMenu.getItem(i);
				if(!pmi.isVisible()){
					break;
				}
				pmi.setVisible(false);
			}
		} else {
			addComponentMenu.setEnabled(false);
			addAllComponentsItem.setEnabled(false);
		}
		// Remove-all is offered only when at least one section exists.
		removeAllComponentsItem.setEnabled(root.getChildCount() < 1 ? 
			false : true);
	}

	/**
	 * Fills the "add property" submenu with the properties of the given
	 * section that are not yet present in it.
	 */
	private void setPropMenuForComponent(final TreeNode nd) {
		// With no node, all section actions are disabled. Otherwise the node's row is found; the
		// implementations row 0 and names missing from allSections get no add-property menu. The
		// menu lists the row's keys missing from the node, each with the icon for its type, and
		// reuses items as setComponentMenu does.
		if (nd == null) {
			addPropMenu.setEnabled(false);
			addAllPropsItem.setEnabled(false);
			removeAllPropsItem.setEnabled(false);
			removeComponentItem.setEnabled(false);
			return;
		}
		int childCount = nd.getChildCount();
		removeComponentItem.setEnabled(true);
		removeAllPropsItem.setEnabled(childCount == 0 ? false : true);
		int count = 0;
		
		String name = nd.getNodeData().toString();
		for (count = 0; count < allSections.length; count++) {
			if (name.equals(count == 0 ? UI_IMPLEMENTATIONS : 
				allSections[count][0])) {
				break;
			}
		}
		if (count < 1 || count >= allSections.length) {
			addPropMenu.setEnabled(false);
			addAllPropsItem.setEnabled(false);
			return;
		}
		boolean canAdd = false;
		boolean isRecycler = false;
		if (name.equals(RECYCLER_CAPACITIES)) isRecycler = true;
		// A row of length n holds n>>1 key and type pairs, e.g. length 5 holds 2; the scan is
		// skipped once the node has that many children, except for the recycler section.
		if (isRecycler || 
				allSections[count].length >> 1 > childCount) {
			String[] allPropNames = null;
			int t = allSections[count].length;
			allPropNames = new String[childCount];
			int cc = 0;
			Enumeration e = nd.children();
			while (e.hasMoreElements()) {
				allPropNames[cc++] = ((TreeNode) e.nextElement()).
					getNodeData().toString();
			}
			int counter = 0;
			for (int i = 1; i < t; i+=2) {
				name = allSections[count][i];
				boolean found = false;
				for (cc = 0; cc < childCount; cc++) {
					if (name.equals(allPropNames[cc])) {
						found = true;
						break;
					}
				}
				if (!found) {
					if (!canAdd) {
						canAdd = true;
					}
					PMenuItem pmi;
					if (counter < addPropMenu.getItemCount()) {
						pmi = (PMenuItem)addPropMenu.getItem(counter);
						pmi.setText(name);
					} else {
						pmi = (PMenuItem)addPropMenu.add(name);
						pmi.setActionCommand(ADD_PROP_COMMAND);
						pmi.addActionListener(this);
					}
					if (!pmi.isVisible()) {
						pmi.setVisible(true);
					}
					pmi.setIcon(treeRenderer.getIconForType(
						allSections[count][i+1]));
					counter++;
				}
			}
			int count1 = addPropMenu.getItemCount();
			for (int i = counter; i < count1; i++) {
				PMenuItem pmi = (PMenuItem) addPropMenu.getItem(i);
				if (!pmi.isVisible()) {
					break;
				}
				pmi.setVisible(false);
			}
		}
		addPropMenu.setEnabled(canAdd);
		addAllPropsItem.setEnabled(canAdd);
	}

	/**
	 * Selects the node under the pointer, or clears the selection over empty space, then shows the
	 * popup. A section node or empty space gives the section menu, refilled first, while a key
	 * node shows only the remove-property item.
	 */
	private void showPopupMenu(final MouseEvent me) {
		int x = me.getX();
		int y = me.getY();
		TreeNode node = componentTree.getNodeForXY(x, y);
		boolean isTopLevel = true;
		if (node != null) {
			componentTree.getSelectionModel().setSelectionNode(node);
			isTopLevel = node.getParent() == root;
		} else {
			componentTree.getSelectionModel().setSelectionNode(null);
		}
		if (isTopLevel) {
			setComponentMenu();
			setPropMenuForComponent(node);
		} 
		// The visibility of removeComponentItem shows which mode the popup was last in. Items from
		// index 1 on are toggled only when the mode changes, and item 0, the remove-property item,
		// gets the opposite state.
		if (isTopLevel != removeComponentItem.isVisible()) {
			removePropItem.setVisible(!isTopLevel);
			for (int i = 1; i < (treePopup.getItemCount()); i++) {
				treePopup.getItem(i).setVisible(isTopLevel);
			}
		}
		treePopup.show(componentTree, x, y);
	}

	/**
	 * Mouse events on the tree show the popup menu when they are popup triggers.
     */
	public void mouseEntered(final MouseEvent me) {
	}
	public void mouseExited(final MouseEvent me) {
	}
	/**
	 * The popup trigger is checked on press, click and release because platforms signal it on
	 * different mouse events; the event is consumed once handled.
	 */
	public void mousePressed(final MouseEvent me) {
		if (me.isPopupTrigger()) {
			showPopupMenu(me);
			me.consume();
		}
	}
	public void mouseClicked(final MouseEvent me) {
		if (me.isPopupTrigger()) {
			showPopupMenu(me);
			me.consume();
		}
    }
	public void mouseReleased(final MouseEvent me){
		if (me.isPopupTrigger()) {
			showPopupMenu(me);
			me.consume();
		}
	}

	public PComboBox getProfilesCombo() {
		return profilesCombo;
	}
}
