/*
 * Shows a dialog for browsing drives, directories and, when the network library loads, network
 * resources, and returns the chosen paths from showDialog, showPreviewDialog and their overloads.
 * Those entry methods set curDir, the selection mode, the filters and the history, call
 * setVisible(true), and read isOkPressed and selectField afterwards. Button, menu, key and combo
 * events mostly go through fireCommand, which either lists a directory via setCurrentDirectory or
 * hands the work to FileOperations. Listings come from a pluggable FileSystem, are sorted by a
 * FileSorter and are shown by one of up to three FileChooserView classes loaded by name. Network
 * features are reached only through Method handles resolved reflectively, and flags such as
 * myCompSelected, networkListed, listView and filterEntered record which content and layout are
 * active.
 */
package com.zalnoren.pgui.utils.filechooser;

import com.zalnoren.pgui.ActionImpl;
import com.zalnoren.pgui.ButtonModel;
import com.zalnoren.pgui.ColorFilter;
import com.zalnoren.pgui.FocusManager;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.ImageIcon;
import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.ObjectIcon;
import com.zalnoren.pgui.PActionDialog;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PCheckBox;
import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PList;
import com.zalnoren.pgui.PMenuItem;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PPopupMenu;
import com.zalnoren.pgui.PScrollBar;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PSplitPane;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.PToggleButton;
import com.zalnoren.pgui.PTreeComboBox;
import com.zalnoren.pgui.Timer;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.CompoundBorder;
import com.zalnoren.pgui.border.EmptyBorder;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.combobox.ComboBoxEditor;
import com.zalnoren.pgui.event.LookAndFeelEvent;
import com.zalnoren.pgui.event.PopupMenuEvent;
import com.zalnoren.pgui.event.PopupMenuListener;
import com.zalnoren.pgui.layout.GridBagConstraints2;
import com.zalnoren.pgui.tree.TreeModelImpl;
import com.zalnoren.pgui.tree.TreeNode;
import com.zalnoren.pgui.tree.TreeNodeImpl;
import com.zalnoren.pgui.utils.filechooser.filetreecombobox.ComboRenderer;
import com.zalnoren.pgui.utils.filechooser.filetreecombobox.FileTree;
import com.zalnoren.pgui.utils.filechooser.filetreecombobox.FileTreeCellRenderer;
import com.zalnoren.pgui.utils.filechooser.filetreecombobox.FileTreeNodeType;
import com.zalnoren.pgui.utils.filechooser.fileview.FileViewBoxEditor;
import com.zalnoren.pgui.utils.filechooser.impl.FileSorterImpl;
import com.zalnoren.pgui.utils.filechooser.impl.FileSystemImpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class PFileChooser extends PActionDialog implements ActionListener,WindowListener, 
		PopupMenuListener, ItemListener, TextListener, PropertyChangeListener{

    /**
     * Action command strings shared by buttons, popup items and key bindings; fireCommand tells
     * them apart with equals, so every sender must use these exact constants.
     */
    public static final String UP_CMD = "UP_CMD";
    public static final String HOME_CMD = "HOME_CMD";
    public static final String MKDIR_CMD = "MKDIR_CMD";
    public static final String DRIVE_CMD = "DRIVE_CMD";
    public static final String OK_CMD = "OK_CMD";
    public static final String CANCEL_CMD = "CANCEL_CMD";
    public static final String FILTER_CHANGE_CMD = "FILTER_CHANGE_CMD";
    public static final String DIR_CHANGE_CMD = "DIR_CHANGE_CMD";
    public static final String DELETE_CMD = "DELETE_CMD";
    public static final String RENAME_CMD = "RENAME_CMD";
    public static final String BACK_CMD = "BACK_CMD";
    public static final String FORWARD_CMD = "FORWARD_CMD";
    public static final String TOGGLE_CMD = "TOGGLE_CMD";
    public static final String TOGGLE_PREVIEW_CMD = "TOGGLE_PREVIEW_CMD";
    protected static final String CUT_CMD = "CUT_CMD";
    protected static final String COPY_CMD = "COPY_CMD";
    protected static final String PASTE_CMD = "PASTE_CMD";    
    public static final String COMBO_CMD = "COMBO_CMD";

    /**
     * Class names of the built-in views: initViews loads them with Class.forName, and they are
     * also the keys of viewObjectTable that setFileChooserView and setPreferredView look up.
     */
    public static final String TABLE_VIEW =
	"com.zalnoren.pgui.utils.filechooser.fileview.FileTable";
    public static final String LIST_VIEW =
	"com.zalnoren.pgui.utils.filechooser.fileview.FileList";
    public static final String ICON_VIEW =
	"com.zalnoren.pgui.utils.filechooser.fileview.FileIconTable";

    /**
     * Label of the drive-list pseudo location; showDialog accepts it as rootDir, LAST_DIR can hold
     * it, and getSelectedItem builds a node with it for the tree root.
     */
    public static final String COMPUTER = "Computer";
    /**
     * Network domain, seeded in initializeNetwork from the network module and replaced when
     * domainBox changes; being static, it is shared by every chooser.
     */
    public static String DOMAIN = "";
    public static final String ENABLE_NET_CMD = "ENABLE_NET_CMD";

    /**
     * Values for type and curType; setCurrentDirectory and compareContent list only directories
     * when curType is DIRECTORY and otherwise list through a file filter.
     */
    public static final int FILE = 0;
    public static final int DIRECTORY = 1;
    public static final int BOTH = 2;
    
    // file choosers in LAF with 2 different view types
    public static int LARGE_SIZE = 3;
    public static int SMALL_SIZE = 4;

    /**
     * Static locations shared by all instances: HOME_DIR comes from setHomeDir or the FileSystem,
     * CUR_DIR is the user directory, and LAST_DIR is the last listed path, which the overloads
     * without rootDir start from and an OK press updates.
     */
    public static String HOME_DIR;
    public static String CUR_DIR;
    public static String LAST_DIR;

    /**
     * Instance handed out by getInstance, created on the first call only.
     */
    protected static PFileChooser fileChooser = null;
    
    /**
     * One ColorFilter shared by all choosers through getCutFilter.
     */
    protected static ColorFilter cutFilter = new ColorFilter(1.3, 1.3, 1.3);
    
    protected Frame parentFrame;
    protected FileSystem fileSystem;
    protected DriveObject[] drives;
    /**
     * Directory currently listed, set by setCurrentDirectory, showDialog and windowActivated; it
     * stays set while drives or network content are shown, and analyzePath and the "Open" path
     * building read it.
     */
    protected FileObject curDir;
    protected int curType = FILE;
    protected boolean isOkPressed;
    protected String fileSep;
    protected boolean doSort = true;
    protected FileSorter fileSorter;
    protected int maxComboRows = 5;
    protected boolean homeDirSet = false;
    
    /**
     * Back and forward history; its lastExists and nextExists flags enable backB and forwB and
     * gate BACK_CMD and FORWARD_CMD.
     */
    protected Cookie treeCookie;
    
    /**
     * Stays -1 until the constructor calls setFileChooserSizeType, which stores only LARGE_SIZE or
     * SMALL_SIZE; treeInit keeps it in step with listView.
     */
    public static int fileChooserSizeType = -1;
    
    protected boolean existing = false;
    protected boolean previewAvailable = false;
    protected boolean listView = false;
    protected PTreeComboBox treeCombo;
    protected PPanel comboP, buttonP, filesP;
    protected Container container;
    protected String constraints;
    protected UserPanel panel;

    protected static final int BACK_ACTION = 10;
    protected static final int FORWARD_ACTION = 11;
    /**
     * Both timers report back through actionPerformed: searchFilesTimer, after 350 ms, resets the
     * type-ahead string in FileOperations, and selTimer, made non-repeating in initChooserPanel,
     * starts a rename 500 ms after a selection click.
     */
    protected Timer searchFilesTimer = new Timer(350, this);
    protected Timer selTimer = new Timer(500, this);
    protected FileChooserView viewObject;
    protected String viewType = TABLE_VIEW;
    protected String sourceDir;
    /**
     * Clipboard of cut or copied items; paste entries in the context menu are enabled only when it
     * is non-empty, and getClipboard hands out a clone of the vector.
     */
    public Vector storage = new Vector();
    /**
     * Maps a view class name to its view instance; initViews and addFileChooserView fill it and
     * setFileChooserView reads it.
     */
    protected Hashtable viewObjectTable = new Hashtable(3);
    protected PComboBox viewBox;
    protected FileViewBoxEditor viewBoxEditor;
    protected CopyDialog copyDialog;
    /**
     * Set just before each dialog is shown; windowActivated clears it after doing the first-time
     * anchoring and the scroll to the default name.
     */
    boolean firstShow;
    /**
     * Vertical scroll position saved in windowDeactivated and restored in windowActivated.
     */
    protected int scrollValue = 0;
    /**
     * True while the view lists drives instead of a directory; relisting of curDir is skipped in
     * many places while it is set.
     */
    protected boolean myCompSelected = false;
    protected boolean allowAdd = true;
    protected boolean treeInit = false;
    /**
     * True when the listing uses a "*." pattern typed into selectField instead of filtersCombo;
     * useEnteredFilter then makes getFilterEntered return the cached enteredFilter even after the
     * field is cleared.
     */
    protected boolean filterEntered = false;
    protected boolean useEnteredFilter = false;
    protected boolean wrongEditing = false;
    protected boolean allowViewChange = true;
    /**
     * Set by setFileName when the default name is in the list, so windowActivated selects and
     * scrolls to it once.
     */
    protected boolean toScroll = false;
    protected FileFilter enteredFilter = null;
    /**
     * One node object that setTreeComboValue refills for every value it puts in the tree combo
     * editor.
     */
    TreeNodeImpl tnode = new TreeNodeImpl();
    protected FileTree comboTree;
    protected TreeModelImpl fileTreeModel;
    protected PPanel chooserPanel;    
    protected PLabel currentDirLabel;
    protected PTextField selectField;
    protected PComboBox filtersCombo;
    protected Vector filtersVector;
    /**
     * Last cursor applied by setCursors, returned by getCursors.
     */
    protected Cursor currentCursor = getCursor();
    protected PPanel dirLabelPanel;
    protected PScrollPane scrPane;

    protected PButton okB, canB, upB, mkDirB, homeB, renB, delB, backB, forwB;
    protected PToggleButton treeViewB;
    protected FileTreeCellRenderer fileTreeCellRenderer;
    protected int type;
    protected String chngDir;
    protected FileObject editedObject;
    protected String editedName;
    protected boolean editing = false;
    protected int editedIndex = -1;
    protected boolean renamed = false;
    protected boolean popup = false;
    protected boolean viewChanged = false;
    /**
     * Index of the item last renamed; when selTimer fires on that same index it is reset instead
     * of starting another rename.
     */
    protected int lastEditedIndex = -1;
    protected ImageIcon home, up, mkDir, ren, del, back, forward, backPressed, 
	backDisabled, forwardPressed, forwardDisabled, treeViewSelected, 
	treeViewDeselected, open;
    protected String searchFile = "";
    protected PPopupMenu popupMenu;
    protected PMenuItem popupOpenItem, popupNewFolderItem, popupDeleteItem, popupRenameItem,
			popupCutItem, popupCopyItem, popupPasteItem;
    protected Dimension ss = 
	Toolkit.getDefaultToolkit().getScreenSize();
    /**
     * Preferred size of treeCombo, taken once in initChooserPanel and then changed in place by
     * setPreview as the layout switches.
     */
    protected Dimension ps;
    protected int treeComboWidth;
    boolean separatorAdded = false;
    /**
     * When true, the next resetView call does nothing except clear it; it starts true so the
     * resetView from initViews during construction is skipped.
     */
    protected boolean fromButton = true;
    protected ImageIcon cutIcon, copyIcon, pasteIcon;
    protected ImageIcon tableViewIcon;
    protected ImageIcon listViewIcon;
    protected ImageIcon iconViewIcon;
    protected String preferredView = "";
    protected boolean multipleSelection = true;
    protected boolean needsErrorDialog = false;
    boolean isShowing = false;
    /**
     * True while the view shows network content supplied by the reflective network methods;
     * setCurrentDirectory always clears it.
     */
    protected boolean networkListed = false;
    protected PCheckBox netBox;
    protected boolean netEnabled = false;
    String dataName = "";
    protected boolean networkNodeAdded = false;
    protected PComboBox domainBox;
    protected String username = "";
    protected String password = "";
    protected Vector domainContent = new Vector();
    protected boolean isDomainListed = false;
    // network support methods, resolved by reflection
    protected Method transformNetNames, setCurrentNetContent, setParentNetContent,
	manageEnterAction, showPopupMenu, traverseNetPath, resolveDomains, setDomain,
	getDomain, isNetworkListed, getLoginStatus, reinitialize, isInitializationCanceled;
    /**
     * Makes initializeNetwork do its class and method lookup once per instance.
     */
    protected boolean networkInitialized = false;
    /**
     * Set when the network classes or methods can't be loaded; most reflective calls check it
     * first, and all of them are wrapped in catch blocks.
     */
    protected boolean netFailed = false;
    protected Object currentNetObject = null;
    protected FileOperations fileOp;
    String memoText = "";
    /**
     * Makes compareContent skip its unchanged-content shortcut, so setCurrentDirectory always
     * refills the view; resetView sets it around its call.
     */
    protected boolean enforceSetCurrent = false;
    protected int fileIndex = -1;
    protected String filename = "";
    /**
     * Index into filtersVector chosen by setSelectedFileFilter; -1 makes setFileFilters select the
     * last filter.
     */
    protected int selectedFilterIndex = -1;
    AddressField adrField; 

    /**
     * Marks typed input that must not go to the network handler in checkTextField; set by a quote
     * in the text or by setAlreadyChecked.
     */
    boolean checked = false;
    /**
     * Whether a "*." in selectField is read as a filter pattern; callers set it right before
     * checkTextField.
     */
    boolean useFilter = true;
    /**
     * While set, addChild skips pack and clears the flag, so a refresh doesn't resize the dialog.
     */
    boolean refreshing = false;
    // change label in combotree by preview state
    boolean changingPreview = false;
    /**
     * Archive filter created on the first showPreviewDialog call and reused afterwards.
     */
    FileFilter zipFilter;

    /**
     * Both null arguments are replaced by the setters, giving FileSystemImpl and FileSorterImpl.
     */
    public PFileChooser(Frame parent){
	this(parent, null, null);
    }

    /**
     * Order matters: setFileSystem fills drives, curDir and fileSep before initChooserPanel builds
     * and lists the view, and fileOp only exists after initChooserPanel, so addKeyListener must
     * follow it. setUserPanel gets the field, still null, so it tries to load UserPanelImpl.
     */
    public PFileChooser(Frame parent, FileSystem fileSystem, FileSorter sorter){
	super(parent, true);
	parentFrame = parent;

	// The look-and-feel value FileChooser.treeView picks the large tree layout when it is Boolean
	// true; absent or false picks the small one.
	Object size = UIManager.get("FileChooser.treeView");
	setFileChooserSizeType(size != null && ((Boolean)size).booleanValue() ? LARGE_SIZE : SMALL_SIZE);

	setFileSystem(fileSystem);
	setFileSorter(sorter);
	setUserPanel(panel);
	initChooserPanel();
	addWindowListener(this);
	addKeyListener(fileOp);
	
	// After construction the "all files" filter with pattern "*" is the only entry in
	// filtersVector.
	addFileFilter(
		new FileFilter(PGUIResourceManager.getString("PFileChooser.allFilesFilter"), "*"));
	
	// Positions the dialog from its current preferred size; show calls calcLocation again once the
	// layout is complete.
	calcLocation();
	
	getContentPane().add(chooserPanel);
    }

    /**
     * Handles timer ticks, Enter in selectField and the context menu's Open item itself; every
     * other source, including buttons and key bindings, is forwarded to fireCommand with its
     * action command.
     */
    public void actionPerformed(ActionEvent e){
	    String cmd = e.getActionCommand();
	    Object src = e.getSource();

	    if(src == searchFilesTimer){

		fileOp.resetString();
		searchFilesTimer.stop();

	    } else if(src == selTimer){

		// A rename starts only if exactly one item is still selected and the context menu isn't
		// open when the timer fires.
		if(viewObject.getSelectedObjects().length == 1 && !popupMenu.isMenuVisible()){

		    viewObject.setSelectionMade(false);

		    if(viewObject.getSelectedObjectIndex() != lastEditedIndex){
			rename();
		    } else {
			lastEditedIndex = -1;
		    }
		}
		selTimer.stop();

	    } else if(src == selectField){

		// Only a non-blank Enter is handled; text containing "*." such as "*.txt" is treated as a
		// filter, anything else as file names.
		if(cmd.equals("ACTION_ENTER") && !selectField.getText().trim().equals("")){

		    setUseFilter(selectField.getText().indexOf("*.") != -1);

		    checkTextField();
		}

	    } else {

		boolean cast = false;

		// Open from the context menu carries DIR_CHANGE_CMD; here chngDir is set to the clicked
		// item's name first, because fireCommand joins chngDir to curDir. A drive whose path
		// doesn't exist shows a warning and stops.
		if(src == popupOpenItem){

		    int index = viewObject.getSelectedObjectIndex();

		    if(viewObject.getElementAt(index) != null){

			Object obj = viewObject.getElementAt(index);

			// The Network entry is dispatched at once and cast records that, so the command isn't
			// fired a second time below.
			if(obj.toString().equalsIgnoreCase("Network")){
			    fireCommand(cmd);
			    cast = true;
			}

			if(!cast){

			    if(obj instanceof DriveObject){
				chngDir = ((DriveObject)obj).getName();

				if(!fileSystem.getFile(chngDir).exists()){
				    POptionPane.showMessageDialog(
					this, 
					PGUIResourceManager.getString("PFileChooser.warningDriveNotReady"),
					PGUIResourceManager.getString("PFileChooser.WARNING_TITLE"),
					POptionPane.WARNING_MESSAGE
				    );

				    return;
				}
			    } else
				chngDir = ((FileObject)obj).getName();
			}
		    }
		}

		if(!cast)
		    fireCommand(cmd);
	    }
    }
    
    protected void addChild(){
	
	// The toolbar sits east of the tree combo in tree layout and below it in list layout;
	// setPreview then rebuilds the center around the chosen layout.
	constraints = !listView ? "East" : "South";

	comboP.remove(buttonP);
	comboP.add(buttonP, constraints);

	setPreview(isPreviewAvailable());

	// pack is skipped once while refreshing, so a refresh keeps the dialog's size.
	if(!refreshing)
	    pack();
	else
	    refreshing = false;
    }

    /**
     * contains checks values, so one view instance can't be stored under two names; a different
     * view under an existing name replaces the old one.
     */
    public void addFileChooserView(FileChooserView view, String name){

	if(view != null && !viewObjectTable.contains(view))
	    viewObjectTable.put(name, view);

    }

    /**
     * Filters are only collected here; setFileFilters, called from showDialog, copies them into
     * filtersCombo.
     */
    public void addFileFilter(FileFilter filter){

	    filtersVector.addElement(filter);
    }

    public void addFileFilter(String description, String pattern){

	filtersVector.addElement(
			new FileFilter(description, pattern)
	);
    }

    /**
     * Appends a Network node as the last root child once the tree has been built; in tree layout
     * it gets an empty child so it can be expanded. Before the tree exists only the drive listing
     * is refreshed, and initializeFileTree adds the node later.
     */
    public void addNetworkNode(){
	
	if(treeInit){
	    // Edits are bracketed by setValueIsAdjusting so the tree is rebuilt once, by
	    // rebuildNodeData and expandNode, after both nodes are in.
	    fileTreeModel.setValueIsAdjusting(true);

	    FileTreeNodeType nodeData = 
		new FileTreeNodeType("Network", true, true);
	    nodeData.name = nodeData.asString;
	    nodeData.type = "Network";

	    comboTree.collapseNode(comboTree.getRoot());

	    TreeNodeImpl newNode = new TreeNodeImpl(nodeData);

	    fileTreeModel.addNodeInto(newNode, comboTree.getRoot());

	    if(!listView)
		fileTreeModel.addNodeInto(new TreeNodeImpl(""), newNode);


	    fileTreeModel.setValueIsAdjusting(false);
	    comboTree.rebuildNodeData();
	    comboTree.expandNode(FileTree.rootnode);

	    networkNodeAdded = true;
	}

	// While the drive list is shown it is set again so the view matches the changed tree.
	if(myCompSelected)
	    viewObject.setDataList(drives, false);
    }

    public void addPopupItem(PMenuItem item){

	if(item != null){

	    // The first added item gets one separator above it; later items follow without another.
	    if(!separatorAdded){
		popupMenu.addSeparator();
		separatorAdded = true;
	    }

	    popupMenu.add(item);
	}
    }

    /**
     * Resolves a path containing ".." against curDir: the part up to the last ".." decides how
     * many levels to go up, one per "..", and the rest is appended. Example with fileSep "/" and
     * curDir "/home/user/docs": "../../a.txt" splits into "../.." and "/a.txt", two passes strip
     * "docs" and "user", and the result is "/home/a.txt".
     */
    public String analyzePath(String path){

	int dotIndex = path.lastIndexOf("..");

	String prePath = path.substring(0, dotIndex + 2);
	String postPath = path.substring(dotIndex + 2);

	String correctPrePath = curDir.getPath();

	// The trailing separator is removed first so the first pass strips a whole directory name and
	// not just the separator.
	if(correctPrePath.endsWith(fileSep))
	    correctPrePath = correctPrePath.substring(0, correctPrePath.lastIndexOf(fileSep));

	int lastSeparatorIndex = 
	    correctPrePath.lastIndexOf(fileSep);

	// one directory up for every ".."
	while(prePath.indexOf("..") != -1 && lastSeparatorIndex != -1){
	    correctPrePath = correctPrePath.substring(0, lastSeparatorIndex);

	    prePath = prePath.substring(0, prePath.lastIndexOf(".."));

	    lastSeparatorIndex = 
		correctPrePath.lastIndexOf(fileSep);

	    // Going up stops once correctPrePath has no separator left, so surplus ".." leave the path
	    // at its top level.
	    if(lastSeparatorIndex == -1)
		break;
	}

	// A separator is inserted only when neither side already has one at the join.
	if(!correctPrePath.endsWith(fileSep) && !postPath.startsWith(fileSep))
	    correctPrePath += fileSep;

	return correctPrePath + postPath;
    }

    /**
     * Centers the dialog over the parent frame when it is showing, otherwise over the screen,
     * after capping its size to the screen. Example: screen 1024x768, dialog 600x400, no parent:
     * the origin is ((1024-600)/2, (768-400)/2) = (212, 184).
     */
    private void calcLocation(){
	Point pLoc = new Point(0,0);
	Dimension parentSize = 
	    Toolkit.getDefaultToolkit().getScreenSize();

	Dimension size = this.getPreferredSize();
	if (size.width > parentSize.width) size.width = parentSize.width;
	if (size.height > parentSize.height) size.height = parentSize.height;

	if( parentFrame != null && parentFrame.isShowing() )	
	{
	    pLoc = parentFrame.getLocationOnScreen();
	    parentSize = parentFrame.getSize();
	}

	Point tp = new Point(pLoc.x + (parentSize.width - size.width) / 2, pLoc.y + (parentSize.height - size.height) / 2);
	if( tp.x < 0 )
	    tp.x = 0;

	if( tp.y < 0 )
	    tp.y = 0;

	Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
	// The right and bottom clamps run after the left and top ones; since size was capped to the
	// screen, the result stays within it.
	if( tp.x + size.width > scrSize.width )
	    tp.x = scrSize.width - size.width;

	if( tp.y + size.height > scrSize.height )
	    tp.y = scrSize.height - size.height;

	setBounds(tp.x, tp.y, size.width, size.height);
    }

    /**
     * Acts on confirmed text in selectField: a "*." pattern relists curDir with that filter, a
     * double-backslash name or any name typed while network content is shown goes to the
     * reflective manageEnterAction, and anything else goes to FileOperations.shouldOpen, which can
     * close the dialog with isOkPressed set.
     */
    public void checkTextField(){

	if(getFilterEntered() != null && getUseFilter()){

	    // Patterns aren't applied to network listings; the text is dropped and focus goes back to
	    // the view.
	    if(networkListed){
		selectField.setText("");
		viewObject.getViewComponent().requestFocus();
		return;
	    }

	    // filterEntered makes setCurrentDirectory list with getFilterEntered instead of the filter
	    // combo's choice.
	    filterEntered = true;
	    setCurrentDirectory(curDir);
	    selectField.setText("");
	} else {

	    String filename = selectField.getText();

	    // A quoted name list such as "a.txt" "b.txt" marks the input checked, which keeps it out
	    // of the network branch below.
	    if(filename.indexOf("\"") != -1)
		checked = true;

	    // Network branch: no colon in the text, and either a leading double backslash or a network
	    // listing shown, while the input isn't checked and network support loaded.
	    if(filename.indexOf(":") == -1 && 
		    (filename.startsWith("\\\\") && !checked || networkListed && !checked) && !netFailed){

		try {

		    int flag = 1;

		    // flag 0 marks an explicit double-backslash name; those two characters are removed and
		    // backslashes become "/", so "\\srv\share" becomes "srv/share".
		    if(filename.startsWith("\\\\")){
			flag = 0;
			filename = filename.substring(2);
		    }

		    filename = filename.replace('\\', '/');

		    String obj = "";
		    // Inside a network listing a name typed without the leading backslashes gets "||" in
		    // front, and a domain from getDomain is prepended with ";"; e.g. domain "WG", input
		    // "srv" gives "WG;||srv".
		    if(networkListed && flag != 0)
			obj = "||";
		    Object castedDomain = getDomain.invoke(null, new Object[]{});
		    if(castedDomain != null)
			filename = castedDomain.toString() + ";" + obj + filename;

		    manageEnterAction.invoke(null, new Object[]{this, filename});

		    // networkListed is set only when manageEnterAction returns normally; any failure is
		    // swallowed and the dialog stays as it was.
		    networkListed = true;
		} catch(Throwable th) {
		}

		// checked is reset for the next entry whether or not the network call succeeded.
		checked = false;
		return;
	    }

	    // When shouldOpen declines, an error dialog appears only if setNeedsErrorDialog(true) was
	    // called, and focus returns to the field either way.
	    if(fileOp.shouldOpen()){
		isOkPressed = true;
		viewObject.getViewComponent().requestFocus();
		this.setVisible(false);
	    } else {
		if(getNeedsErrorDialog())
		    POptionPane.showMessageDialog(this,
			PGUIResourceManager.getString("PFileChooser.fileDoesNotExistText"),
			PGUIResourceManager.getString("PFileChooser.fileDoesNotExistTitle"),
			POptionPane.ERROR_MESSAGE);
		selectField.requestFocus();
	    }
	}
    }

    // returns Boolean.TRUE if the shown content is unchanged, otherwise the listed elements
    private final Object compareContent(FileObject f){

	// Any directory other than curDir is reported as changed without being listed here, leaving
	// setCurrentDirectory to list it.
	if(f != curDir)
	    return new Boolean(false);
	
	FileObject[] elements = null;
	FileInfo[] fileInfo = null;

	// A listing error leaves elements null, which falls to the last branch and returns null, so
	// setCurrentDirectory lists again and shows the error there.
	try {

	   if(curType == DIRECTORY)
	       elements = f.listDirs();
	   else {
	       FileFilter filter = filterEntered ? getFilterEntered() : getSelectedFileFilter();
	       elements = f.list(filter != null ? filter : new FileFilter(PGUIResourceManager.getString("PFileChooser.allFilesFilter"), "*"));
	   }

	    fileInfo = getFileInfo(elements);
	} catch(FileChooserException ex){
	    // ignored
	} 

	int oldLength = viewObject.getElementsCount();
	int newLength = elements == null ? -1 : elements.length;

	// fileInfo is sorted before it reaches setDataList in any branch below.
	if(doSort && elements != null)
	    viewObject.sort(fileSorter, fileInfo);
	

	// if sizes the same - check elements
	if(newLength != -1 && newLength == oldLength && newLength <= 400 && !enforceSetCurrent){

	    // An empty new listing, or a view that currently holds drives rather than files, is always
	    // replaced.
	    if(newLength > 0 && viewObject.getElementAt(0) instanceof FileObject){

		for(int i = 0; i < newLength; i++)
		    if(!elements[i].getName().equalsIgnoreCase(
			((FileObject)viewObject.getElementAt(i)).getName())){
			// On the first differing name the view gets the new data and the listing is returned
			// for the caller to reuse without listing again.
			viewObject.setDataList(fileInfo, true);
			fileInfo = null;
			return elements;
		    }
	    } else {

		viewObject.setDataList(fileInfo, true);
		fileInfo = null;
		return elements;
	    }
	    
	    return new Boolean(true);
	} else {

	    viewObject.setDataList(fileInfo, true);
	    fileInfo = null;
	    return elements;
	}
    }

    /**
     * Builds the split pane only while preview is available; the listener lets propertyChange
     * report divider moves to the user panel. Callers treat null as "put filesP directly in the
     * center".
     */
    protected Container createFileContainer(){

	if(isPreviewAvailable()){
	    PSplitPane sp = new PSplitPane();
	    sp.addPropertyChangeListener(this);
	    sp.setBorder(new CompoundBorder(
		new EmptyBorder(10, 0, 0, 0),
		new EtchedBorder()));
	    return sp;
	}

	return null;
    }


    public void delete(){
	fileOp.delete();
    }

    public void doPaste(){
	fileOp.doPaste();
    }

    /**
     * Reacts to a choice in the tree combo: Network, server, folder and workgroup nodes go to
     * setCurrentNetContent, other pseudo nodes such as COMPUTER show the drive list, and a real
     * directory is added to the history and listed.
     */
    protected void drvChange(){

	if(filterEntered)
	    filterEntered = false;

	// getSelectedItem returns a FileTreeNodeType for pseudo and network nodes and a FileObject for
	// existing paths, which is how the branches below are chosen.
	Object obj = getSelectedItem();

	if(obj != null){

	    if(obj instanceof FileTreeNodeType){

		FileTreeNodeType nodeType = (FileTreeNodeType)obj;

		if(nodeType.type.equals("Network")){
		    networkListed = true;
		    if(!netFailed)
			try {
			    setCurrentNetContent.invoke(null, new Object[]{this, DOMAIN, treeCombo});
			} catch(Throwable th){}

		    return;
		} else if(nodeType.type.equals("Server") ||
			    nodeType.type.equals("Folder") ||
			    nodeType.type.equals("Workgroups")){
		    if(!netFailed){
			boolean flag = true;

			// dataName was set by getSelectedItem for these node types; if listing fails while no
			// network content is shown the combo is reset to curDir, and networkListed ends true
			// only on success.
			try {
			    setCurrentNetContent.invoke(null, new Object[]{this, dataName, treeCombo});
			} catch(Throwable th){
			    flag = false;

			    if(!networkListed)
				setTreeComboValue(curDir);
			}

			networkListed = flag;
		    }
		    return;
		} else {

		    viewObject.setDataList(drives, false);
		    setCurrentDirLabel(COMPUTER);
		    viewObject.clearSelected();
		    viewObject.setAnchorObjectIndex(0);
		    networkListed = false;
		    myCompSelected = true;
		    // The drive list enters the history only while setCookieAllowed hasn't turned adding
		    // off.
		    if(allowAdd) treeCookie.add(obj);
		    return;
		}
	    }
	    
	    // Unlike the drive list, a directory is added to the history regardless of allowAdd.
	    treeCookie.add(obj);
	    setCurrentDirectory((FileObject)obj);

	    myCompSelected = false;

	} else if(!networkListed) {
	    // With nothing selected and no network listing, the label falls back to LAST_DIR.
	    setCurrentDirLabel(LAST_DIR);
	}
    }

    /**
     * Cell width for the view selector's drop-down: for each entry the larger of its icon width
     * and its label width in the view's font, plus the editor button's left and right insets and
     * 2. Example: icon 16, text 60, insets 4 and 4 give 70; an empty model gives -1.
     */
    private int findWidestElement(){

	int maxLength = -1;
	Vector v = viewBox.getModel().getElements();

	Insets insets = 
	    ((PButton)viewBox.getComboBoxEditor()).getInsets();
	
	int fontWidth = 0, height = 0;

	for(int i = 0; i < v.size(); i ++){

	    ObjectIcon obj = (ObjectIcon)v.elementAt(i);
	    int half = 0;

	    half = obj.getIcon() != null ? obj.getIcon().getIconWidth() : 0;
	    half = Math.max(half, PGUIUtilities.computeStringWidth(getFontMetrics(viewObject.getViewComponent().getFont()), obj.toString()));
	    half = Math.max(fontWidth, half);

	    half += insets.left + insets.right + 2;
	    maxLength = Math.max(maxLength, half);
	}
	return maxLength;
    }

    /**
     * Central dispatcher for every command string, reached from actionPerformed, itemStateChanged,
     * processClicks and key bindings. Navigation commands cancel an in-place rename first so the
     * edit doesn't land on the new listing.
     */
    public void fireCommand(String cmd){
	if(cmd.equals(UP_CMD)){

	    if(viewObject.editing())
		viewObject.cancelEdit();

	    goUp();

	} else if(cmd.equals(HOME_CMD)){

	    if(viewObject.editing())
		viewObject.cancelEdit();

	    goHome();

	} else if(cmd.equals(MKDIR_CMD)){

	    mkDir();

	} else if(cmd.equals(DRIVE_CMD)){

	    drvChange();

	} else if(cmd.equals(OK_CMD)){
	    // OK does nothing while selectField holds no name; otherwise it runs the same check as
	    // Enter in the field.
	    if(getSelectedFileNames().length == 0)
		return;

	    setUseFilter(selectField.getText().indexOf("*.") != -1);

	    checkTextField();

	} else if(cmd.equals(CANCEL_CMD)){
	    this.setVisible(false);
	} else if(cmd.equals(FILTER_CHANGE_CMD)){

	    // Changing the filter drops a typed pattern and relists, except while drives or network
	    // content are shown.
	    if(filterEntered)
		filterEntered = false;

	    // don't refresh if network
	    if(!myCompSelected && !networkListed)
		setCurrentDirectory(curDir);

	} else if(cmd.equals(DIR_CHANGE_CMD)){

	    // Opens the selected item. Network content, or the Network entry itself, goes to
	    // setCurrentNetContent: the domain when entering the network, the item when already inside
	    // it.
	    Object obj = viewObject.getElementAt(viewObject.getSelectedObjectIndex());

	    if(obj != null){

		if(networkListed || obj.toString().equalsIgnoreCase("Network")){
		    boolean allowSetCurrentContent = false;

		    if(!networkListed){
			allowSetCurrentContent = true;
		    }

		    if(!netFailed){
			setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
			    setCurrentNetContent.invoke(null, new Object[]{this, allowSetCurrentContent ? DOMAIN : obj, treeCombo});
			    if(allowSetCurrentContent)
				networkListed = true;
			} catch(Throwable th){
			    // The wait cursor is reset on both success and failure.
			    setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		    }

		    return;
		}


		if(obj instanceof FileObject || obj instanceof DriveObject){

		    if(filterEntered)
			filterEntered = false;

		    // The target is chngDir, set earlier by processClicks or the Open item, appended to
		    // curDir; from the drive list chngDir is used alone. Example: curDir "/home/user" and
		    // chngDir "docs" give "/home/user/docs".
		    String startPath = "";

		    if(!myCompSelected){

			startPath = curDir.getPath();

			if(!startPath.endsWith(fileSep))
			    startPath += fileSep;

		    }

		    FileObject fileObj = fileSystem.getFile(startPath + chngDir);
		    treeCookie.add(fileObj);
		    setCurrentDirectory(fileObj);

		    myCompSelected = false;
		}
	    }

	} else if(cmd.equals(DELETE_CMD)){

	    delete();

	} else if(cmd.equals(RENAME_CMD)){

	    rename();

	} else if(cmd.equals(BACK_CMD)){

	    if(treeCookie.lastExists){

		if(viewObject.editing())
		    viewObject.cancelEdit();

		performBFAction(treeCookie.last());
	    }

	} else if(cmd.equals(FORWARD_CMD)){

	    if(treeCookie.nextExists){

		if(viewObject.editing())
		    viewObject.cancelEdit();

		performBFAction(treeCookie.next());
	    }

	} else if(cmd.equals(TOGGLE_CMD)){

	    // viewChanged tells show not to reset the layout; the toggle button's listener is detached
	    // while treeInit calls setSelected on it.
	    viewChanged = true;
	    treeViewB.removeActionListener(this);
	    treeInit();
	    treeViewB.addActionListener(this);

	} else if(cmd.equals(TOGGLE_PREVIEW_CMD)){

	    performPreview();

	} else if(cmd.equals(CUT_CMD) || cmd.equals(COPY_CMD)){

	    // CUT_CMD passes true and COPY_CMD passes false.
	    sendToClipboard(!cmd.equals(COPY_CMD));

	} else if(cmd.equals(PASTE_CMD)){

	    doPaste();

	} else if(cmd.equals(COMBO_CMD)){

	    // Cycles to the next view, wrapping from the last to the first: with 3 views and index 2
	    // selected it picks index 0. fromButton is set after the index change, so the resetView
	    // call here only clears that flag.
	    boolean focused = false;

	    if(viewObject != null && viewObject.getViewComponent().hasFocus())
		focused = true;

	    // select the next view, wrapping around
	    int len = viewBox.getModel().getElements().size();
	    int ind = viewBox.getSelectedItemIndex();

	    if(ind + 1 >= len)
		ind = -1;

	    viewBox.setSelectedItemIndex(ind + 1);
	    fromButton = true;
	    resetView(focused, new int[]{});
	    setTraverseOrder();
	} else if(cmd.equals(ENABLE_NET_CMD)){
	    // netBox's new state enables or disables network browsing.
	    setNetworkEnabled(netBox.isSelected());
	}
    }

    /**
     * Maps a command to its toolbar button; HOME_CMD and any other command give null.
     */
    public PButton getActionButton(String actionCmd){

	PButton acButton = null;

	if(actionCmd.equals(MKDIR_CMD))
	    acButton = mkDirB;
	else if(actionCmd.equals(DELETE_CMD))
	    acButton = delB;
	else if(actionCmd.equals(RENAME_CMD))
	    acButton = renB;
	else if(actionCmd.equals(UP_CMD))
	    acButton = upB;
	else if(actionCmd.equals(BACK_CMD))
	    acButton = backB;
	else if(actionCmd.equals(FORWARD_CMD))
	    acButton = forwB;

	return acButton;
    }

    public AddressField getAddressField(){
	return adrField;
    }

    /**
     * Views come back in the Hashtable's enumeration order, not in the order they were added.
     */
    public FileChooserView[] getAvailableViews(){

	FileChooserView[] views = new FileChooserView[viewObjectTable.size()];
	int val = 0;
	Enumeration enumeration = viewObjectTable.elements();

	while(enumeration.hasMoreElements()){
	    views[val] = (FileChooserView)enumeration.nextElement();
	    val ++;
	}

	return views;
    }

    public String getChangedDir(){
	return chngDir;
    }

    /**
     * Returns a clone, so callers can't change the dialog's clipboard list, though the items
     * inside are shared.
     */
    public Vector getClipboard(){
	return (Vector)storage.clone();
    }

    public Cookie getCookie(){
        return treeCookie;
    }

    /**
     * Path of curDir, which keeps its last value while drives or network content are shown.
     */
    public String getCurrentDir(){
        return curDir.getPath();
    }

    public DriveObject[] getCurrentDrives(){
	return drives;
    }

    public Object getCurrentNetObject(){
	return currentNetObject;
    }

    public FileChooserView getCurrentView(){
	return viewObject;
    }

    public Cursor getCursors(){
	return currentCursor;
    }

    public static ColorFilter getCutFilter(){
	return cutFilter;
    }

    public Vector getDomainContent(){
	return (Vector)domainContent.clone();
    }

    public String getEditedName(){
	return editedName;
    }

    public static int getFileChooserSizeType(){
	return fileChooserSizeType;
    }

    public int getFileChooserType(){
        return type;
    }

    /**
     * Snapshots name, size, directory flag and date of each element into the same index; null
     * gives null.
     */
    private final FileInfo[] getFileInfo(FileObject[] elements){

	if(elements == null)
	    return null;

	int len = elements.length;
	FileInfo[] fileInfos = new FileInfo[len];

	for(int i = 0; i < len; i++){

	    FileObject obj = elements[i];

	    String filename = obj.getName();
	    long filesize = obj.length();
	    boolean directory = obj.isDirectory();
	    long filedate = obj.lastModified();

	    fileInfos[i] = new FileInfo(obj, filename, filesize, directory, filedate);
	}

	return fileInfos;
    }

    public FileOperations getFileOperations(){
	return fileOp;
    }

    public FileSorter getFileSorter(){
        return fileSorter;
    }

    public FileSystem getFileSystem(){
        return fileSystem;
    }

    /**
     * Turns a "*." in selectField into a filter on the text after it: "*.txt" gives pattern "txt",
     * "report *.doc" gives "doc". With useEnteredFilter set, the cached filter comes back even
     * when the field no longer holds a pattern; without "*." the result is null and enteredFilter
     * keeps its old value.
     */
    public FileFilter getFilterEntered(){

		FileFilter filter = null;

		String enteredStr = selectField.getText().trim();

	if(useEnteredFilter && enteredFilter != null)
	    return enteredFilter;

	int starDotIndex = enteredStr.indexOf("*.");

	if(starDotIndex != -1){

	    String patt = enteredStr.substring(starDotIndex + 2);
	    filter = new FileFilter("", patt);
	    enteredFilter = filter;
	}

	return filter;
    }

    public String getHomeDir(){
	// null means setHomeDir was never called, even though HOME_DIR already holds the FileSystem's
	// home.
	return homeDirSet ? HOME_DIR : null;
    }

    /**
     * Images are resources relative to FileSystem's package.
     */
    private ImageIcon getIcon(String name){
	return new ImageIcon(FileSystem.class.getResourceAsStream(name));
    }

    /**
     * synchronized so concurrent first callers share one instance; parent is used only when the
     * instance is created.
     */
    public static synchronized PFileChooser getInstance(Frame parent){

	if(fileChooser == null)
	    fileChooser = new PFileChooser(parent);

	return fileChooser;
    }

    public int getLastEditedIndex(){
	return lastEditedIndex;
    }

    public String getMemoText() {
	return memoText;
    }

    public boolean getNeedsErrorDialog(){
	return needsErrorDialog;
    }

    public String getPassword(){
	return password;
    }

    public String getPreferredView(){
	return preferredView;
    }

    /**
     * Gives null when nothing is selected or the index has no filter in filtersVector; callers
     * then fall back to an all-files filter.
     */
    public FileFilter getSelectedFileFilter(){

		FileFilter filter = null;
		int ind = filtersCombo.getSelectedItemIndex();

		if(ind != -1 && ind < filtersVector.size()){
	    filter = (FileFilter)filtersVector.elementAt(ind);
		}

	return filter;
    }

    /**
     * Splits selectField on double quotes, so "a.txt" "b.txt" yields a.txt and b.txt; blank pieces
     * and pieces starting with "..." are dropped, and unquoted text stays one name, spaces
     * included.
     */
    public String[] getSelectedFileNames(){

	Vector v = new Vector();
	StringTokenizer tok = new StringTokenizer(selectField.getText(), "\"");

	while(tok.hasMoreElements()){
	   String str = tok.nextToken().trim();

	   if(!str.equals(" ") && !str.equals("") && !str.startsWith("..."))
	       v.addElement(str);
	}

	String[] s = new String[v.size()];
	v.copyInto(s);
	return s;
    }

    /**
     * Converts the selected tree node into what drvChange expects by joining the labels after the
     * root; no separator follows the first label, so labels "C:\", "docs", "a" give "C:\docs\a".
     * An empty path means the root and "Network" the network root.
     */
    public Object getSelectedItem(){

	TreeNode selNode = comboTree.getSelectedNode();
	Object selectedObject = null;

	FileTreeNodeType node;
	TreeNode[] nodePath;

	if(selNode != null){
	    nodePath = selNode.getPath();

	    StringBuffer sb = new StringBuffer();

	    // build the path without the root node
	    for(int i = 1; i < nodePath.length; i++){

		if(i > 2)
		    sb.append(fileSep);

		sb.append(nodePath[i]);
	    }

	    node = (FileTreeNodeType)selNode.getNodeData();
	    if(sb.toString().trim().equals(""))
		selectedObject = new FileTreeNodeType(COMPUTER, true);
	    else if(sb.toString().trim().equals("Network"))
		selectedObject = new FileTreeNodeType(sb.toString(), true, true);
	    else if(fileSystem.getFile(sb.toString()).exists())
		selectedObject = (new FileTreeNodeType(sb.toString()).file);
	    else if(node.type.equals("Workgroups")){
		dataName = node.name;
		selectedObject = node;
	    } else if(node.type.equals("Server") || 
			node.type.equals("Folder")){

		String name = "";
		String dataNode = "";
		TreeNode[] path = selNode.getPath();
		StringBuffer sbuf = new StringBuffer();
		boolean flag = false;

		for(int i = 0; i < path.length; i++){

		    name = path[i].getNodeData().toString();

		    if(!name.equalsIgnoreCase("Network") && 
			!name.equalsIgnoreCase("Workgroups") && 
			!name.equalsIgnoreCase(COMPUTER)){
			if(((FileTreeNodeType)path[i].getNodeData()).type.equals("Workgroups")){
			    flag = true;
			    dataNode = path[i].toString();
			} else {
			    sbuf.append(name);
			    sbuf.append("/");
			}
		    }
		}

		dataName = sbuf.toString();
		if(dataName.endsWith("/"))
		    dataName = dataName.substring(0, dataName.lastIndexOf("/"));

		if(flag)
		    dataName = dataNode + ";" + dataName;

		selectedObject = node;

	    } else {
		// Any other path warns and falls back to the current network content or to LAST_DIR, and
		// null is returned.
		POptionPane.showMessageDialog(
		    this, PGUIResourceManager.getString("PFileChooser.warningDriveNotReady"),
		    PGUIResourceManager.getString("PFileChooser.WARNING_TITLE"),
		    POptionPane.WARNING_MESSAGE
		    );

		if(networkListed){
		    try {
			setCurrentNetContent.invoke(null, new Object[]{this, currentNetObject, treeCombo});
		    } catch(Throwable th){
			setCurrentDirectory(fileSystem.getFile(LAST_DIR));
		    }
		} else
		    setCurrentDirectory(fileSystem.getFile(LAST_DIR));
	    }
	}
	return selectedObject;
    }

    public String getSourceDirectory(){
	return fileOp.getSourceDirectory();
    }

    public PTextField getTextField(){
	return selectField;
    }

    public PTreeComboBox getTreeComboBox(){
	return treeCombo;
    }

    public boolean getUseFilter(){
	return useFilter;
    }

    public UserPanel getUserPanel(){
	return panel;
    }

    public String getUsername(){
	return username;
    }

    public String getViewType(){
	return viewType;
    }

    protected void goHome(){
	fileOp.goHome();
    }

    protected void goUp(){
	fileOp.goUp();
    }

    /**
     * Builds every widget once. fileOp must exist before updateCurrentView, netBox before
     * initializeNetwork, which enables or disables it, and viewObject and adrField before addChild
     * and setTraverseOrder; listeners come last so building fires no item or text events.
     */
    protected void initChooserPanel(){
	setCapturesEnter(true);
	treeCookie = new Cookie();
	chooserPanel = makePanel(new BorderLayout(), new EmptyBorder(5, 5, 5, 5));
	currentDirLabel = new PLabel(" ");
	dirLabelPanel = makePanel(new GridBagLayout(), null);
	selectField = new PTextField();
	selectField.setCapturesEnter(true);

	filtersCombo = new PComboBox();
	filtersVector = new Vector();
	treeCombo = new PTreeComboBox();
	treeCombo.getComboPopup().addPopupMenuListener(this);
	treeCombo.setComboBoxEditor(new ComboRenderer());

	// The model wraps FileTree's static root node, so the drive nodes live on that shared root.
	fileTreeModel = new TreeModelImpl(FileTree.rootnode);

	comboTree = new FileTree(treeCombo, this);
	comboTree.setCookie(treeCookie);

	fileTreeCellRenderer = new FileTreeCellRenderer();
	comboTree.setCellRenderer(fileTreeCellRenderer);
	treeCombo.setTree(comboTree);
	comboTree.setModifierMask(0);
	comboTree.setRootVisible(true);
	comboTree.setRootHandleVisible(true);
	treeCombo.addElement(FileTree.rootnode);
	treeCombo.setEditable(false);
	okB = new PButton();
	canB = new PButton();
	okB.setMnemonic(PGUIResourceManager.getString("PFileChooser.okMnemonic").charAt(0));
	canB.setMnemonic(PGUIResourceManager.getString("PFileChooser.cancelMnemonic").charAt(0));
	treeViewB = new PToggleButton();
	selTimer.setRepeats(false);
	filtersCombo.setEditable(false);

	container = createFileContainer();
	buttonP = makePanel(new GridBagLayout(), new EmptyBorder(5, 10, 0, 0));
	Container leftP = makePanel(new BorderLayout(), null);
	filesP = makePanel(new BorderLayout(), null);
	Container pLabelP = makePanel(new GridBagLayout(), null);
	comboP = makePanel(new BorderLayout(), null);
	Container treeViewP = makePanel(new BorderLayout(), new EmptyBorder(0, 0, 0, 5));
	Container comboHelpP = makePanel(new BorderLayout(), new EmptyBorder(5, 0, 0, 0));
	PLabel comboLabel = new PLabel(PGUIResourceManager.getString("PFileChooser.labelType"));
	PLabel fileLabel = new PLabel(PGUIResourceManager.getString("PFileChooser.labelFile"));
	back = getIcon("images/back_normal.gif");
	forward = getIcon("images/next_normal.gif");
	home = getIcon("images/home.gif");
	up = getIcon("images/upfolder.gif");
	mkDir = getIcon("images/newfolder.gif");
	ren = getIcon("images/edit.gif");
	del = getIcon("images/del.gif");
	backPressed = getIcon("images/back_pressed.gif");
	backDisabled = getIcon("images/back_disabled.gif");
	forwardPressed = getIcon("images/next_pressed.gif");
	forwardDisabled = getIcon("images/next_disabled.gif");
	treeViewSelected = getIcon("images/cur_dir.gif");
	treeViewDeselected = getIcon("images/all_dir.gif");
	open = getIcon("images/open_folder.gif");
	cutIcon = getIcon("images/cut.gif");
	copyIcon = getIcon("images/copy.gif");
	pasteIcon = getIcon("images/paste.gif");
	tableViewIcon = getIcon("images/table.gif");
	listViewIcon = getIcon("images/list.gif");
	iconViewIcon = getIcon("images/view.gif");
	popupMenu = new PPopupMenu();
	popupOpenItem = makeItem(popupMenu, DIR_CHANGE_CMD, PGUIResourceManager.getString("PFileChooser.open"), PGUIResourceManager.getString("PFileChooser.openMnemonic").charAt(0), open);
	popupDeleteItem = makeItem(popupMenu, DELETE_CMD, PGUIResourceManager.getString("PFileChooser.delete"), PGUIResourceManager.getString("PFileChooser.deleteMnemonic").charAt(0), del);
	popupRenameItem = makeItem(popupMenu, RENAME_CMD, PGUIResourceManager.getString("PFileChooser.rename"), PGUIResourceManager.getString("PFileChooser.renameMnemonic").charAt(0), ren);
	popupMenu.addSeparator();
	popupNewFolderItem = makeItem(popupMenu, MKDIR_CMD, PGUIResourceManager.getString("PFileChooser.newFolder"), PGUIResourceManager.getString("PFileChooser.newFolderMnemonic").charAt(0), mkDir);
	popupMenu.addSeparator();
	popupCutItem = makeItem(popupMenu, CUT_CMD, PGUIResourceManager.getString("PFileChooser.cut"), PGUIResourceManager.getString("PFileChooser.cutMnemonic").charAt(0), cutIcon);
	popupCopyItem = makeItem(popupMenu, COPY_CMD, PGUIResourceManager.getString("PFileChooser.copy"), PGUIResourceManager.getString("PFileChooser.copyMnemonic").charAt(0), copyIcon);
	popupPasteItem = makeItem(popupMenu, PASTE_CMD, PGUIResourceManager.getString("PFileChooser.paste"), PGUIResourceManager.getString("PFileChooser.pasteMnemonic").charAt(0), pasteIcon);
	viewBox = new PComboBox();
	viewBox.setBorder(null);
	viewBox.addItemListener(this);
	viewBox.getComboPopup().addPopupMenuListener(this);
	viewBox.setRequestFocusEnabled(false);
	viewBoxEditor = new FileViewBoxEditor(this);
	viewBox.setComboBoxEditor(viewBoxEditor);
	((PList)viewBox.getRollDownElement().getComponent()).setCellRenderer(viewBoxEditor);
	((PList)viewBox.getRollDownElement().getComponent()).setFixedCellHeight(34);
	scrPane = new PScrollPane();

	treeViewB.setIcon(treeViewDeselected);
	treeViewB.setSelectedIcon(treeViewSelected);
	treeViewB.setToolTipText(PGUIResourceManager.getString("PFileChooser.listView"));
	treeViewB.addActionListener(this);
	treeViewB.setActionCommand(TOGGLE_CMD);
	treeViewB.setToolTipLocation(new Point(0, treeViewB.getPreferredSize().height));
	treeViewB.setRequestFocusEnabled(false);

	// Toolbar buttons fill grid columns 0 to 6 with the given left gaps; the view selector takes
	// column 7.
	upB = makeButton(buttonP, UP_CMD, up, null, null, 0, PGUIResourceManager.getString("PFileChooser.upLevel"), 0);
	homeB = makeButton(buttonP, HOME_CMD, home, null, null, 1, PGUIResourceManager.getString("PFileChooser.home"), 5);
	backB = makeButton(buttonP, BACK_CMD, back, backPressed, backDisabled, 2, PGUIResourceManager.getString("PFileChooser.back"), 15);
	forwB = makeButton(buttonP, FORWARD_CMD, forward, forwardPressed, forwardDisabled, 3, PGUIResourceManager.getString("PFileChooser.forward"), 5);
	mkDirB = makeButton(buttonP, MKDIR_CMD, mkDir, null, null, 4, PGUIResourceManager.getString("PFileChooser.newFolder"), 15);
	renB = makeButton(buttonP, RENAME_CMD, ren, null, null, 5, PGUIResourceManager.getString("PFileChooser.rename"), 5);
	delB = makeButton(buttonP, DELETE_CMD, del, null, null, 6, PGUIResourceManager.getString("PFileChooser.delete"), 5);

	buttonP.add(viewBox, new GridBagConstraints2(7, 0, 1, 1, 0.0,
		0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
		new Insets(0, 5, 0, 0), 0, 0));

	okB.setText(PGUIResourceManager.getString("PFileChooser.OK_Button"));
	okB.addActionListener(this);
	okB.setActionCommand(OK_CMD);
	getRootPane().setDefaultButton(okB);

	canB.setText(PGUIResourceManager.getString("PFileChooser.cancel_Button"));
	canB.addActionListener(this);
	canB.setActionCommand(CANCEL_CMD);

	fileOp = new FileOperations(this);

	// FileOperations sets up its own network part here; this class's initializeNetwork runs later,
	// once netBox exists.
	fileOp.initializeNetwork();

	// initViews throws only when no view class loads at all; that case is ignored here.
	try {
	    initViews();
	} catch(ClassNotFoundException ex){
	    // no view available
	}

	fileOp.updateCurrentView(viewObject);

	scrPane.getViewport().addMouseListener(fileOp);

	// With preview, filesP sits inside the split pane; otherwise it goes straight into the center.
	if(container != null)
	    container.add(filesP);

	chooserPanel.add(leftP, BorderLayout.NORTH, 0);
	chooserPanel.add(container == null ? filesP : container, BorderLayout.CENTER, 1);
	leftP.add(comboP, BorderLayout.CENTER);

	ps = treeCombo.getPreferredSize();

	comboHelpP.add(treeCombo, BorderLayout.CENTER);
	comboHelpP.add(treeViewP, BorderLayout.WEST);
	treeViewP.add(treeViewB, BorderLayout.CENTER);
	comboP.add(comboHelpP, BorderLayout.CENTER);

	// listView is still false here, so the combo gets the toolbar width minus 80; e.g. a 300 px
	// toolbar gives 220.
	treeComboWidth = buttonP.getPreferredSize().width;
	ps.width = treeComboWidth + (listView ? 66 : 0);
	ps.width += !listView ? -80 : 30;
	treeCombo.setPreferredSize(ps);

	filesP.add(dirLabelPanel, BorderLayout.NORTH, 0);
	filesP.add(scrPane, BorderLayout.CENTER, 1);

	chooserPanel.add(pLabelP, BorderLayout.SOUTH, 2);
	pLabelP.add(comboLabel, new GridBagConstraints2(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 2), 0, 0));
	pLabelP.add(fileLabel, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 0, 2), 0, 0));
	pLabelP.add(selectField, new GridBagConstraints2(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0), 0);
	pLabelP.add(filtersCombo, new GridBagConstraints2(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 5), 0, 0), 1);
	pLabelP.add(okB, new GridBagConstraints2(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 2, 0), 0, 0), 2);
	pLabelP.add(canB, new GridBagConstraints2(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 0), 0, 0), 3);

	adrField = new AddressField(this);
	netBox = new PCheckBox(PGUIResourceManager.getString("PFileChooser.networkLabel"));
	netBox.setMnemonic(PGUIResourceManager.getString("PFileChooser.enableNetworkMnemonic").charAt(0));
	netBox.setRequestFocusEnabled(false);
	netBox.setActionCommand(ENABLE_NET_CMD);
	netBox.addActionListener(this);
	// listView is false, so the header gets the address field rather than the plain label.
	manageAddressField(listView);
	dirLabelPanel.add(netBox, new GridBagConstraints2(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0), 1);

	initializeNetwork();
	addChild();
	setTraverseOrder();
	registerKeyActions();
	treeCombo.addItemListener(this);
	filtersCombo.addItemListener(this);
	selectField.addTextListener(this);
	selectField.addActionListener(this);
    }

    /**
     * Tries to create the icon, list and table views by class name, ignoring each failure; only
     * when none loads is ClassNotFoundException thrown. The selector then gets one entry per
     * loaded view, with the table view first, and index 0 is selected.
     */
    public void initViews() throws ClassNotFoundException {

	FileChooserView cView = null;

	for(int i = 0; i < 3; i++){

	    String className;

	    switch(i){

		case 0:

		    className = ICON_VIEW;
		    break;

		case 1:

		    className = LIST_VIEW;
		    break;

		case 2:

		    className = TABLE_VIEW;
		    break;

		default:

		    className = TABLE_VIEW;
	    }


	    try {
		// cView is reset to null after each stored view, so a failed load can't store the previous
		// instance again.
		Class clazz = Class.forName(className);

		cView = (FileChooserView)clazz.newInstance();
	    } catch(Throwable t) {}

	    if(cView != null){

		if(!viewObjectTable.contains(cView))
		    viewObjectTable.put(className, cView);

		cView = null;
	    }
	}

	if(viewObjectTable.size() == 0)
	    throw new ClassNotFoundException(PGUIResourceManager.getString("PFileChooser.classNotFoundLabel"));

	Enumeration enumeration = viewObjectTable.keys();
	viewBox.removeAllElements();
	ObjectIcon icon;

	while(enumeration.hasMoreElements()){

	    String nextView = enumeration.nextElement().toString();

	    if(nextView.equalsIgnoreCase(ICON_VIEW))
		icon = new ObjectIcon(PGUIResourceManager.getString("PFileChooser.iconFileView"), iconViewIcon);
	    else if(nextView.equalsIgnoreCase(LIST_VIEW))
		icon = new ObjectIcon(PGUIResourceManager.getString("PFileChooser.listFileView"), listViewIcon);
	    else if(nextView.equalsIgnoreCase(TABLE_VIEW))
		icon = new ObjectIcon(PGUIResourceManager.getString("PFileChooser.tableFileView"), tableViewIcon);
	    else
		icon = new ObjectIcon(nextView);

	    // the table view always comes first
	    if(icon.toString().equalsIgnoreCase(PGUIResourceManager.getString("PFileChooser.tableFileView")))
		viewBox.insertElementAt(icon, 0);
	    else 
		viewBox.addElement(icon);
	}

	// The tooltip names the first entry, which is the table view when it loaded.
	viewBox.setSelectedItemIndex(0);
	((PList)viewBox.getRollDownElement()).setFixedCellWidth(findWidestElement());
	((PButton)viewBox.getComboBoxEditor()).setToolTipText(new StringBuffer(viewBox.getModel().elementAt(0).toString()).
	    append(" ").append(PGUIResourceManager.getString("PFileChooser.viewLabel")).toString());
	// While fromButton is still true, as during construction, this call only clears it.
	resetView(true, new int[]{});
    }

    /**
     * Adds one root node per drive at the drive's index, typed Floppy for drive type 1 and Drive
     * otherwise, and in tree layout parses type-2 drives one level. The Network node is then added
     * or removed to match isNetworkEnabled.
     */
    protected void initializeFileTree(DriveObject[] drives){

	fileTreeModel.setValueIsAdjusting(true);
	int len = drives.length;

	for(int i = 0; i < len; i ++){

	    FileTreeNodeType nodeData = new FileTreeNodeType(drives[i].getName(), true);
	    nodeData.name = nodeData.asString;
	    nodeData.type = drives[i].getType() == 1 ? "Floppy" : "Drive";

	    TreeNodeImpl newNode = new TreeNodeImpl(nodeData);

	    fileTreeModel.insertNodeInto(newNode, FileTree.rootnode, i);

	    if(!listView)
		if(drives[i].getType() == 2)
		    comboTree.parse(newNode, 1);
	}

	if(isNetworkEnabled()){
	    if(!networkNodeAdded){
		FileTreeNodeType nodeData = new FileTreeNodeType("Network", true, true);
		nodeData.name = nodeData.asString;
		nodeData.type = "Network";

		TreeNodeImpl newNode = new TreeNodeImpl(nodeData);
		fileTreeModel.addNodeInto(newNode, comboTree.getRoot());

		fileTreeModel.addNodeInto(new TreeNodeImpl(""), newNode);

		// Adjusting is closed before rebuildNodeData so the rebuild sees the new Network node.
		fileTreeModel.setValueIsAdjusting(false);
		comboTree.rebuildNodeData();
	    }
	} else {
	    removeNetworkNode();
	    networkNodeAdded = false;
	}
	fileTreeModel.setValueIsAdjusting(false);
    }

    /**
     * Runs once per instance: network support needs the jcifs SmbFile class and NetUtils, and each
     * network operation is then a static Method invoked with a null receiver. Any missing class or
     * method lands in the catch, which sets netFailed and disables netBox.
     */
    public void initializeNetwork(){

	if(!networkInitialized){
	    try {
		// check whether we have network support
		if(Class.forName("jcifs.smb.SmbFile") == null){
		    // no network support
		    netBox.setEnabled(false);
		    netFailed = true;

		    return;
		}

		Class implClass = Class.forName("com.zalnoren.pgui.utils.filechooser.netimpl.NetUtils");

		if(implClass != null){

		    if(!netBox.isEnabled())
			netBox.setEnabled(true);

		    transformNetNames = implClass.getMethod("transformNetNames", new Class[]
			{String.class, FileChooserView.class, PFileChooser.class});
		    setCurrentNetContent = implClass.getMethod("setCurrentNetContent", new Class[] 
			{PFileChooser.class, Object.class, PTreeComboBox.class});
		    setParentNetContent = implClass.getMethod("setParentNetContent", new Class[] 
			{PFileChooser.class});
		    manageEnterAction = implClass.getMethod("manageEnterAction", new Class[] 
			{PFileChooser.class, Object.class});
		    showPopupMenu = implClass.getMethod("showPopupMenu", new Class[] 
			{PFileChooser.class, FileChooserView.class, PPopupMenu.class, Point.class, Object.class});
		    traverseNetPath = implClass.getMethod("traverseNetPath", new Class[] {FileTree.class, Object.class});
		    resolveDomains = implClass.getMethod("resolveDomains", new Class[] {PFileChooser.class});
		    setDomain = implClass.getMethod("setDomain", new Class[] {String.class});
		    getDomain = implClass.getMethod("getDomain", new Class[]{});
		    isNetworkListed = implClass.getMethod("isNetworkListed", new Class[]{Object.class});
		    getLoginStatus = implClass.getMethod("getLoginStatus", new Class[]{PFileChooser.class});
		    reinitialize = implClass.getMethod("reinitialize", new Class[]{});
		    isInitializationCanceled = implClass.getMethod("isInitializationCanceled", new Class[]{});


		    // DOMAIN is seeded from the network module's current domain; a failure leaves it
		    // unchanged.
		    try {
			Object o = getDomain.invoke(null, new Object[]{});
			if(o != null)
			    DOMAIN = o.toString();
		    } catch(Throwable thr){}
		}

	    } catch(Throwable th){
		netFailed = true;
		netBox.setEnabled(false);
	    }

	    networkInitialized = true;
	}
    }

    /**
     * index must lie between 0 and the filter count, as Vector.insertElementAt requires;
     * filtersCombo changes at the next setFileFilters.
     */
    public void insertFileFilterAt(FileFilter filter, int index){

	filtersVector.insertElementAt(filter, index);
    }

    public void insertFileFilterAt(String description, String pattern, int index){

	filtersVector.insertElementAt(
			new FileFilter(description, pattern), index
	);
    }

    public boolean isCheckExisting(){
	return existing;
    }

    public boolean isCreatingDirectory(){
	return renamed;
    }

    public boolean isDomainListed(){
	return isDomainListed;
    }

    public boolean isFilterEntered(){
	return filterEntered;
    }

    public boolean isMyComputerSelected(){
	return myCompSelected;
    }

    public boolean isNetworkEnabled(){
	return netEnabled;
    }

    public boolean isNetworkListed(){
	return networkListed;
    }

    public boolean isOK(){
        return isOkPressed;
    }

    public boolean isPreviewAvailable(){
	return previewAvailable;
    }

    public boolean isSetEditing(){
	return editing;
    }

    public boolean isSorting(){
	return doSort;
    }

    /**
     * Routes combo changes: the tree combo to DRIVE_CMD, the filter combo to FILTER_CHANGE_CMD,
     * the view selector to a view switch that keeps focus and selected indices, and the domain box
     * to a new DOMAIN passed to setDomain.
     */
    public void itemStateChanged(ItemEvent e){
	Object src = e.getSource();

	if(src == treeCombo){
	    fireCommand(DRIVE_CMD);
	} else if(src == filtersCombo){
	    fireCommand(FILTER_CHANGE_CMD);
	} else if(src == viewBox){
	    boolean focusedView = viewObject != null && viewObject.getViewComponent().hasFocus() ? true : false;
	    int[] selectedIndices = viewObject != null ? viewObject.getSelectedObjectIndices() : new int[]{};

	    setFileChooserView(viewBox.getSelectedItemIndex());
	    resetView(focusedView, selectedIndices);
	} else if(src == domainBox){

	    if(!netFailed)
		try {
		    // The cached domain listing is cleared before the new domain is set.
		    setDomainListed(false);
		    domainContent.removeAllElements();
		    String str = domainBox.getComboBoxEditor().getValue().toString();
		    DOMAIN = str;
		    setDomain.invoke(null, new Object[]{str});
		} catch(Throwable th){}
	}
    }

    /**
     * Re-registers the popup listeners, removing first so the same popup never gets this listener
     * twice, and resizes the view selector's cells. If the layout no longer matches the treeView
     * flag it is toggled; e.g. list layout with the flag true switches to tree layout.
     */
    public void lookAndFeelChanged(LookAndFeelEvent event){

	super.lookAndFeelChanged(event);

	Object size = UIManager.get("FileChooser.treeView");
	int vSize = size != null && ((Boolean)size).booleanValue() ? LARGE_SIZE : SMALL_SIZE;


	PPopupMenu comboPopup = treeCombo.getComboPopup();
	if(comboPopup != null)
	{
	    comboPopup.removePopupMenuListener(this);
	    comboPopup.addPopupMenuListener(this);
	}

	comboPopup = viewBox.getComboPopup();
	viewBox.setBorder(null);
	if(comboPopup != null)
	{
	    comboPopup.removePopupMenuListener(this);
	    comboPopup.addPopupMenuListener(this);
	}

	((PList)viewBox.getRollDownElement()).setFixedCellWidth(findWidestElement());

	if(fileTreeCellRenderer != null)
	    fileTreeCellRenderer.updateUI();
	if(currentDirLabel != null)
	    currentDirLabel.updateUI();

	if(adrField != null)
	    adrField.updateUI();

	if((listView && vSize == LARGE_SIZE)
		|| (!listView && vSize == SMALL_SIZE)){

	    fireCommand(TOGGLE_CMD);
	}
    }

    /**
     * Builds a non-focusable 28x23 toolbar button wired to actionPerformed, with its tooltip below
     * it, in column xValue with insetValue pixels of left gap; pressed and disabled icons are set
     * only when given.
     */
    private PButton makeButton(PPanel buttonP, String actioncommand,Icon bimage, Icon bimage2, Icon bimage3, int xValue,  String description, int insetValue){
	PButton button = new PButton(bimage);

	if(bimage2 != null)
	    button.setPressedIcon(bimage2);

	if(bimage3 != null)
	    button.setDisabledIcon(bimage3);

	button.setRequestFocusEnabled(false);
	button.setPreferredSize(new Dimension(28, 23));
	button.setToolTipText(description);
	button.setActionCommand(actioncommand);
	button.addActionListener(this);
	button.setToolTipLocation(new Point(0, button.getPreferredSize().height));
	buttonP.add(button, new GridBagConstraints2(xValue, 0, 1, 1, 0.0,
		0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
		new Insets(0, insetValue, 0, 0), 0, 0));

	return button;
    }

    /**
     * Adds a popup item whose command reaches actionPerformed.
     */
    private PMenuItem makeItem(PPopupMenu popupMenu, String actionCmd, String label, char mnemonic, Icon itemIcon){
	PMenuItem item = new PMenuItem(label, itemIcon);
	item.setActionCommand(actionCmd);
	item.addActionListener(this);
	item.setMnemonic(mnemonic);
	popupMenu.add(item);
	return item;
    }

    private PPanel makePanel(LayoutManager manager, Border border){

	PPanel pane = new PPanel(manager);
	pane.setBorder(border);

	return pane;
    }

    /**
     * List layout shows the plain directory label and tree layout the address field, both in grid
     * cell 0 of dirLabelPanel.
     */
    public void manageAddressField(boolean currentDirLabelAdded){

	if(currentDirLabelAdded){
	    dirLabelPanel.remove(adrField);
	    dirLabelPanel.add(currentDirLabel, new GridBagConstraints2(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0), 0);
	} else {
	    dirLabelPanel.remove(currentDirLabel);
	    dirLabelPanel.add(adrField, new GridBagConstraints2(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0), 0);
	}
    }

    protected void mkDir(){
	fileOp.mkDir();
    }

    private void performBFAction(Object file){
	fileOp.performBFAction(file);
    }

    /**
     * With an event, Enter with modifiers on the tree or filter combo is consumed and nothing else
     * happens; a null event hands Enter processing to FileOperations.
     */
    public void performEnterAction(KeyEvent e){

	if(e != null){

	    if(e.getModifiers() != 0){
		Object src = e.getSource();

		if(src != null && (src.equals(treeCombo) ||
		    src.equals(filtersCombo))){

		    e.consume(); 
		}
	    }
	} else
	    fileOp.processEnterAction();
    }

    /**
     * Flips preview availability; allowViewChange false lets treeInit rebuild the layout without
     * flipping listView, and changingPreview keeps setPreview from forcing its 185 px minimum
     * height.
     */
    private void performPreview(){

	allowViewChange = false;
	setPreviewAvailable(isPreviewAvailable() ? false : true);
	if(panel != null)
	    panel.setPreviewVisible(isPreviewAvailable());

	changingPreview = true;
	treeInit();

	changingPreview = false;
	allowViewChange = true;
    }

    public void popupMenuCanceled(PopupMenuEvent e){}

    public void popupMenuWillHide(PopupMenuEvent e){


	// Index 0 of the tree combo counts as the COMPUTER entry.
	if(treeCombo.getSelectedItemIndex() == 0)
	    myCompSelected = true;

    }

    /**
     * Builds the tree lazily on the first open, then selects the node for the current location:
     * drives, network path, or curDir. In list layout the path is read from the editor text,
     * falling back to curDir's drive root when that path no longer exists.
     */
    public void popupMenuWillShow(PopupMenuEvent e){

	if(e.getSource() == treeCombo.getComboPopup()){

	    setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

	    int selectedIndex = 0;

	    if(!treeInit){
		initializeFileTree(drives);
		treeInit = true;

		if(myCompSelected){

		    // selectedIndex 1 records that the COMPUTER value was just placed in the editor, so
		    // setSelectedItemIndex(0) below is skipped.
		    selectedIndex = 1;
		    FileTreeNodeType nodeData = new FileTreeNodeType(COMPUTER, true);
		    TreeNodeImpl cNode = new TreeNodeImpl(nodeData);
		    
		    treeCombo.getComboBoxEditor().setValue(cNode);
		}

		if(networkListed){

		    FileTreeNodeType nodeData = new FileTreeNodeType("Network", true, true);
		    nodeData.type = "Network";

		    TreeNodeImpl cNode = new TreeNodeImpl(nodeData);

		    treeCombo.getComboBoxEditor().setValue(cNode);
		}
	    }

	    if(myCompSelected && !networkListed){

		if(selectedIndex == 0)
		    treeCombo.setSelectedItemIndex(0);

		myCompSelected = false;

	    } else if(!listView){

		if(networkListed){

		    if(!netFailed)
			try {
			    traverseNetPath.invoke(null, new  Object[]{comboTree, currentNetObject});
			} catch(Throwable th){
			    setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		} else if(!myCompSelected)
		    comboTree.traversePath(curDir);

	    } else {

		String str = treeCombo.getComboBoxEditor().getValue().toString();

		if(str != null && !str.trim().equals("") && !COMPUTER.equals(str) && !"Network".equals(str)){

		    FileObject obj = fileSystem.getFile(str);

		    if(!obj.exists()){
			// Keeps curDir's path up to the first separator, so "C:\work\x" gives "C:\".
			str = curDir.getPath ();                                
			str = str.substring (0, (str.indexOf (File.separator)) + 1);
			obj = fileSystem.getFile(str);
		    }

		    if(obj.exists() && !myCompSelected && !networkListed)
			comboTree.traversePath(obj);

		} else if(COMPUTER.equals(str)) {
		    myCompSelected = true;
		} else if("Network".equals(str))
		    networkListed = true;
	    }

	    TreeNode selNode = comboTree.getSelectedNode();

	    if(selNode != null){

		// In tree layout the selected node is parsed one level so its children show.
		if(!listView && !networkListed)
		    comboTree.parse(selNode, 1);
	    }

	    setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	} else if(e.getSource() == viewBox.getComboPopup()){

	    // Clearing the preferred size lets the view selector's popup size itself.
	    viewBox.getComboPopup().setPreferredSize(null);
	}
    }

    /**
     * Handles an opening click in the view; shift or control clicks are consumed and left to
     * selection. A file is put into selectField and checked as if typed, which may close the
     * dialog; a directory or drive sets chngDir for DIR_CHANGE_CMD; the Network drive entry lists
     * network content.
     */
    public void processClicks(MouseEvent e){

	if(e.isShiftDown() || e.isControlDown())
	{
	    e.consume();
	    return;
	}

	viewObject.locateIndex(e.getPoint());
	int index = viewObject.getSelectedObjectIndex();

	// Clicks outside the items are consumed.
	if(index < 0 || index >= viewObject.getElementsCount()){

	    e.consume();
	    return;
	}

	Object cur = viewObject.getElementAt(index);	

	if(networkListed){

	    if(!netFailed)
		try {
		    manageEnterAction.invoke(null, new Object[]{this, cur});
		} catch(Throwable th){}

	    return;
	}

	if(cur instanceof FileObject){

	    boolean isFile = ((FileObject)cur).isFile();

	    if(isFile){
		// The full path may contain "*.", so pattern detection is switched off while the name is
		// checked and restored right after.
		setUseFilter(false);
		selectField.setText(((FileObject)cur).getPath());

		checkTextField();
		setUseFilter(true);
		return;
	    } else {
		chngDir = ((FileObject)cur).getName();
	    }
	} else if(cur instanceof DriveObject){

	    if(((DriveObject)cur).getName().equalsIgnoreCase("Network")){
		networkListed = true;
		setCurrentDirLabel("Network");
		if(!netFailed){
		    setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		    try {
			setCurrentNetContent.invoke(null,
			    new Object[]{this, DOMAIN, treeCombo});
		    } catch(Throwable th){
			setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		    }
		    setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} else
		    setCurrentDirectory(curDir);
		currentNetObject = null;
		return;
	    }

	    networkListed = false;
	    chngDir = ((DriveObject)cur).getName();
	    // A drive whose path doesn't exist warns instead of opening.
	    if(!fileSystem.getFile(chngDir).exists()){
		POptionPane.showMessageDialog(
			this,
			PGUIResourceManager.getString("PFileChooser.warningDriveNotReady"),
			PGUIResourceManager.getString("PFileChooser.WARNING_TITLE"),
			POptionPane.WARNING_MESSAGE
			);
		return;
	    }
	}

	fireCommand(DIR_CHANGE_CMD);
    }

    public void propertyChange(PropertyChangeEvent propertyChangeEvent)
	{
	String propName = propertyChangeEvent.getPropertyName();
	// Any divider change tells the user panel whether the preview is closed, which is taken as
	// getLimitPosition returning 1.
	if(propName.equals("limitPosition") ||
	    propName.equals("dividerPosition") ||
	    propName.equals("lastDividerPosition"))
	{
	    if(this.container instanceof PSplitPane)
	    {
		PSplitPane splitPane = (PSplitPane)this.container;
		if(panel != null)
		    panel.setPreviewClosed(splitPane.getLimitPosition() == 1);
	    }
	}
    }

    /**
     * Lists the current content again: nothing happens for network content, a directory is
     * relisted, and for the drive list the drives are reread and the tree is rebuilt only when
     * their count changed.
     */
    public void refresh(){

	if(networkListed){
	    return;
	}

	// refreshing makes addChild, reached through treeInit, skip pack.
	refreshing = true;

	int elCount = viewObject.getElementsCount();
	boolean showingFiles = true;

	if(elCount > 0){

	    Object test = viewObject.getElementAt(0);

	    if(test instanceof DriveObject)
		showingFiles = false;
	}

	if(!showingFiles){

	    int oldVal = drives.length;
	    drives = fileSystem.getSystemDrives();
	    fileOp.updateDrives(drives);

	    // the tree needs a refresh if the drives changed
	    if(oldVal != drives.length){
		fileTreeModel.setValueIsAdjusting(true);

		TreeNode rootNode = FileTree.rootnode;

		if(rootNode != null){
		    comboTree.collapseNode(rootNode);
		    rootNode.removeAllChildren();

		    networkNodeAdded = false;
		}

		fileTreeModel.setValueIsAdjusting(false);
		fileTreeModel.reload(rootNode);

		// With the tree marked unbuilt and allowViewChange false, treeInit rebuilds without
		// flipping the layout; an open combo popup gets its tree refilled at once.
		treeInit = false;
		allowViewChange = false;
		treeInit();
		allowViewChange = true;

		if(treeCombo.getComboPopup().isMenuVisible()){
		    initializeFileTree(drives);
		    treeInit = true;
		    comboTree.expandNode(rootNode);
		}

		viewObject.setDataList(drives, false);
		setCurrentDirLabel(COMPUTER);
		myCompSelected = true;
		viewObject.setAnchorObjectIndex(0);
		viewObject.ensureObjectIndexIsVisible(0);
		treeCombo.setSelectedItemIndex(0);
	    }
	} else {
	    setCurrentDirectory(curDir);
	}

	refreshing = false;
    }

    /**
     * Binds the shortcuts on the root pane; the back, forward and preview actions report
     * themselves disabled in list layout through their isEnabled.
     */
    protected void registerKeyActions(){
	PComponent rootPane = getRootPane();
	rootPane.registerKeyboardAction(new PreviewAction(),
	    TOGGLE_PREVIEW_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK),
	    2); // CTRL+ALT+P
	rootPane.registerKeyboardAction(this,
	    TOGGLE_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK),
	    2); // CTRL+ALT+T
	rootPane.registerKeyboardAction(new BFKeyAction(BACK_ACTION),
	    BACK_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.ALT_MASK),
	    2); // ALT+LEFT
	rootPane.registerKeyboardAction(new BFKeyAction(FORWARD_ACTION),
	    FORWARD_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.ALT_MASK),
	    2); // ALT+RIGHT
	rootPane.registerKeyboardAction(this,
	    UP_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0, false),
	    2); // BACKSPACE
	rootPane.registerKeyboardAction(this,
	    CUT_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK),
	    2); // CTRL+X
	rootPane.registerKeyboardAction(this,
	    COPY_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK),
	    2); // CTRL+C
	rootPane.registerKeyboardAction(this,
	    PASTE_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK),
	    2); // CTRL+V
	rootPane.registerKeyboardAction(this,
	    COMBO_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK),
	    2); // CTRL+ALT+L
    }

    /**
     * Leaves only the all-files filter and turns sorting on; the combo follows at the next
     * setFileFilters.
     */
    public void reinit(){

	filtersVector.removeAllElements();
	addFileFilter(new FileFilter(PGUIResourceManager.getString("PFileChooser.allFilesFilter"), "*"));
	setSorting(true);
    }

    public void removeFileFilter(int index){

	if(index > -1 && 
	    index < filtersVector.size())
	    filtersVector.removeElementAt(index);
    }

    public void removeFileFilter(FileFilter filter){
	filtersVector.removeElement(filter);
    }

    /**
     * Only the last root child is checked, which is where addNetworkNode and initializeFileTree
     * place the Network node.
     */
    public void removeNetworkNode(){
	fileTreeModel.setValueIsAdjusting(true);

	TreeNode parent = comboTree.getRoot();
	TreeNode lastChild = parent.getLastChild();

	if(lastChild != null && 
	    lastChild.getNodeData().toString().equalsIgnoreCase("Network")){
	    comboTree.collapseNode(lastChild);
	    fileTreeModel.removeNodeFromParent(lastChild);
	}

	if(myCompSelected)
	    viewObject.setDataList(drives, false);

	fileTreeModel.setValueIsAdjusting(false);
	comboTree.rebuildNodeData();

	if(!myCompSelected)
	    setTreeComboValue(curDir);
    }

    /**
     * Keeps the drive nodes but drops their children; treeInit uses this for list layout.
     */
    protected void removeRootChildren(){

	fileTreeModel.setValueIsAdjusting(true);

	TreeNode rootNode = FileTree.rootnode;

	if(rootNode != null){
	    int childCount = rootNode.getChildCount();

	    for(int i = 0; i < childCount; i++){
		TreeNode childNode = rootNode.getChildAt(i);
		comboTree.collapseNode(childNode);
		childNode.removeAllChildren();
	    }

	}

	fileTreeModel.setValueIsAdjusting(false);
	fileTreeModel.reload(rootNode);
    }

    protected void rename(){
	fileOp.rename();
    }

    /**
     * Puts the current view's component in the scroll pane and fills it for the current mode:
     * network content with the current object or domain, the drive list, or curDir with a forced
     * relist; the given indices are then reselected. Before the dialog first shows, a set home
     * directory replaces curDir.
     */
    private void resetView(boolean focused, int[] array){

	if(!fromButton){

	    if(viewObject != null){

		scrPane.getViewport().setView(viewObject.getViewComponent());

		if(networkListed){

		    if(!netFailed)
			try {
			    setCurrentNetContent.invoke(null,
				new Object[]{this, 
				currentNetObject == null ? DOMAIN : currentNetObject, treeCombo});

			    if(array.length > 0)
				viewObject.setSelectedObjectIndices(array);
			} catch(Throwable th){
			}

		} else {

		    if(!myCompSelected){

			if(homeDirSet && !isShowing)
			    curDir = fileSystem.getFile(HOME_DIR);

			// enforceSetCurrent makes compareContent skip its shortcut, because a newly installed
			// view must always receive data.
			enforceSetCurrent = true;
			setCurrentDirectory(curDir);
			enforceSetCurrent = false;

			if(array.length > 0)
			    viewObject.setSelectedObjectIndices(array);
		    }
		    else {
			viewObject.setDataList(drives, false);
		    }
		}

		if(focused)
		    viewObject.getViewComponent().requestFocus();

		scrPane.revalidate();
		scrPane.repaint();

		viewObject.notifyActivated();
	    }
	} else
	    fromButton = false;
    }

    public void restartSearchTimer(){
	searchFilesTimer.restart();
    }

    public void sendToClipboard(boolean cut){
	fileOp.sendToClipboard(cut);
    }

    public void setAlreadyChecked(boolean value){
	checked = value;
    }

    public void setButtonsArmed(boolean jArmed){

	// Puts OK and Cancel into or out of the armed and pressed state together.
	ButtonModel okModel = okB.getModel();
	ButtonModel cancelModel = canB.getModel();

	okModel.setArmed(jArmed);
	okModel.setPressed(jArmed);
	cancelModel.setArmed(jArmed);
	cancelModel.setPressed(jArmed);

	okModel.setArmed(jArmed);
	cancelModel.setArmed(jArmed);
    }

    public void setCheckExisting(boolean value){
	existing = value;
    }

    public void setCookieAllowed(boolean value){
	allowAdd = value;
    }

    public void setCreatingDirectory(boolean value){
	renamed = value;
    }

    /**
     * A preferred width of 0 keeps long paths from widening the dialog; the address field editor
     * shows the same text.
     */
    public void setCurrentDirLabel(String str){

	int prefSizeH = currentDirLabel.getPreferredSize().height;
	currentDirLabel.setPreferredSize(new Dimension(0, prefSizeH));
	currentDirLabel.setText(str);

	if(adrField != null)
	    adrField.getComboBoxEditor().setValue(str);
    }

    /**
     * Main listing step: compareContent either proves nothing changed, and the method returns with
     * no other effect, or has already shown the new data, or leaves the listing to the else branch
     * here. Afterwards curDir, the labels, the button states and LAST_DIR all reflect newDir.
     */
    public void setCurrentDirectory(FileObject newDir){

	Object obj = compareContent(newDir);

	if(obj instanceof Boolean && 
	    ((Boolean)obj).booleanValue())
	    return;

	setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

	if(adrField != null)
	    adrField.setParsingAllowed(false);

	// Listing a real directory always leaves network mode.
	networkListed = false;

	setCurrentNetObject(null);

	viewObject.setCutIndices(null);

	FileObject[] elements = null;
	FileInfo[] fileInfos = null;

	if(obj instanceof FileObject[]){

	    elements = (FileObject[])obj;
	    setTreeComboValue(newDir);


	} else {
	    try {

		if(curType == DIRECTORY){
		    elements = newDir.listDirs();

		} else {
		    FileFilter filter = filterEntered ? getFilterEntered() : getSelectedFileFilter();
		    elements = newDir.list(filter != null ? filter : new FileFilter(PGUIResourceManager.getString("PFileChooser.allFilesFilter"), "*"));
		}

		fileInfos = getFileInfo(elements);

		setTreeComboValue(newDir);

	    } catch(FileChooserException ex){
		POptionPane.showMessageDialog(this, 
		    ex.getMessage(),
		    PGUIResourceManager.getString("PFileChooser.WARNING_TITLE"),
		    POptionPane.WARNING_MESSAGE
		    );

		// On a listing error the dialog falls back to LAST_DIR, or HOME_DIR when LAST_DIR no
		// longer exists, unless the combo shows COMPUTER; that fallback runs this method again and
		// may show its own warning.
		if(!COMPUTER.equals(treeCombo.getEditorValue().toString()))
		    setCurrentDirectory(fileSystem.getFile(LAST_DIR).exists() ? fileSystem.getFile(LAST_DIR) : fileSystem.getFile(HOME_DIR));

		setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		return;
	    }

	    if(doSort)
		viewObject.sort(fileSorter, fileInfos);
	    viewObject.setDataList(fileInfos, true);
	}

	this.curDir = newDir;

	// Rename and delete are turned off for empty or read-only directories.
	if(elements.length == 0 || !curDir.canWrite()){
	    renB.setEnabled(false);
	    delB.setEnabled(false);
	}

	setCurrentDirLabel(curDir.getPath());
	int elementCount = viewObject.getElementsCount();

	viewObject.clearSelected();
	if(elementCount > 0){

	    viewObject.setAnchorObjectIndex(0);
	    viewObject.ensureObjectIndexIsVisible(0);
	}

	if(isPreviewAvailable() && panel != null)
	    panel.notifyListChange(null, 0);

	// LAST_DIR is static, so the next dialog of any instance can start here.
	LAST_DIR = curDir.getPath();
	// In directory mode the name field is cleared on each listing; in file mode a typed name is
	// kept.
	if(curType != FILE)
	    selectField.setText("");
	mkDirB.setEnabled(curDir.canWrite());
	backB.setEnabled(treeCookie.lastExists);
	forwB.setEnabled(treeCookie.nextExists);

	setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public void setCurrentNetObject(Object object){
	
	currentNetObject = object;
    }

    /**
     * Applies the cursor to the dialog, the view, the viewport's glass pane, the tree combo and
     * the tree, so the wait cursor shows wherever the pointer is.
     */
    public void setCursors(Cursor c){

	setCursor(c);

	viewObject.getViewComponent().setCursor(c);

	 scrPane.getViewport().getGlassPane().setCursor(c);
	treeCombo.setCursor(c);
	comboTree.setCursor(c);
	currentCursor = c;
    }

    public void setDomainContent(Vector content){

	domainContent = content;
    }

    public void setDomainListed(boolean state){
	isDomainListed = state;

	if(!state && domainContent != null)
	    domainContent.removeAllElements();
    }

    public static void setFileChooserSizeType(int value){
	// Any value other than LARGE_SIZE is stored as SMALL_SIZE.
	fileChooserSizeType = value == LARGE_SIZE ? LARGE_SIZE : SMALL_SIZE;
    }

    /**
     * Relists only when the mode changes and a directory is shown; showDialog assigns curType
     * before calling this, so there it only stores type.
     */
    public void setFileChooserType(int value){

	type = value;

	if(curType != type){
	    curType = type;

	    if(!myCompSelected)
		setCurrentDirectory(curDir);
	}
    }

    /**
     * index is a position in viewBox; the known labels are translated back to their class keys and
     * other labels are used as keys directly. The old view is uninstalled before the new one is
     * installed and given the selection mode.
     */
    public void setFileChooserView(int index){

	String newView = viewBox.elementAt(index).toString();
	boolean restoreFocus = false;

	if(viewObject != null){

	    if(viewObject.getViewComponent().hasFocus())
		restoreFocus = true;

	    if(viewObject.editing())
		viewObject.cancelEdit();

	    viewObject.uninstall(this);
	}

	if(newView.equalsIgnoreCase(PGUIResourceManager.getString("PFileChooser.tableFileView"))){
	    if(viewObjectTable.containsKey(TABLE_VIEW))
		viewObject = (FileChooserView)viewObjectTable.get(TABLE_VIEW);
	} else if(newView.equalsIgnoreCase(PGUIResourceManager.getString("PFileChooser.listFileView"))){
	    if(viewObjectTable.containsKey(LIST_VIEW))
		viewObject = (FileChooserView)viewObjectTable.get(LIST_VIEW);
	} else if(newView.equalsIgnoreCase(PGUIResourceManager.getString("PFileChooser.iconFileView"))){
	    if(viewObjectTable.containsKey(ICON_VIEW))
		viewObject = (FileChooserView)viewObjectTable.get(ICON_VIEW);
	}
	else
	    viewObject = (FileChooserView)viewObjectTable.get(newView);

	((PButton)viewBox.getComboBoxEditor()).setToolTipText(new StringBuffer(newView).
			    append(" ").append(PGUIResourceManager.getString("PFileChooser.viewLabel")).toString());

	if(viewObject != null){	    
	    viewObject.install(this);
	    viewObject.setMultipleSelectionEnabled(multipleSelection);
	    if(fileOp != null)
		fileOp.updateCurrentView(viewObject);
	}
    }

    public void setFileFilters(FileFilter[] filters){

		// The listener is removed while filling so adding items fires no FILTER_CHANGE_CMD.
		filtersCombo.removeItemListener(this);
	
		filtersCombo.removeAllElements();
		filtersVector.removeAllElements();

		int len = filters.length;

		for(int j = 0; j < len; j++){
	    filtersCombo.addElement(filters[j].toString());
	    filtersVector.addElement(filters[j]);
		}

		// At most maxComboRows rows show; e.g. 7 filters with maxComboRows 5 show 5 rows and, with
		// no chosen index, select index 6.
		int maxRows = len > maxComboRows ? maxComboRows : len;

		filtersCombo.setVisibleRows(maxRows > 0 ? maxRows : maxComboRows);

		// The listener is back before the selection, so selecting here can relist the directory.
		filtersCombo.addItemListener(this);
		filtersCombo.setSelectedItemIndex(selectedFilterIndex == -1 ? len - 1 : selectedFilterIndex);
    }

    /**
     * Preselects a default name. An existing name goes into selectField unless it is a file while
     * choosing directories, and its index is looked up, ignoring case, for windowActivated to
     * scroll to; a missing name is accepted only when existence isn't required.
     */
    public void setFileName(String fName){
	filename = fName;

	File testFile = new File(curDir.getPath() + fileSep + filename);

	if(testFile.exists()){

	    if(!testFile.isFile() || !(type == DIRECTORY)){
		selectField.setText(fName);

		int value = viewObject.getElementsCount();
		fileIndex = -1;

		for(int i = 0; i < value; i ++){

		    if(viewObject.getElementAt(i).toString().toLowerCase().
			equals(fName.toLowerCase())){
			fileIndex = i;
			toScroll = true;
			break;
		    }
		}

		okB.setEnabled(!selectField.getText().equals(""));
	    }
	} else if(!isCheckExisting()) {
	    fileIndex = -1;
	    selectField.setText(fName);
	    okB.setEnabled(!selectField.getText().trim().equals(""));
	}
    }

    public void setFileSorter(FileSorter sorter){

	if(sorter == null)
	    sorter = new FileSorterImpl();

	this.fileSorter = sorter;
    }

    /**
     * null selects FileSystemImpl. Drives, separator and the static directories are taken from the
     * new system, and curDir starts at the home directory if setHomeDir was called, else at the
     * user directory.
     */
    public void setFileSystem(FileSystem system){

	if(system == null)
	    system = new FileSystemImpl();

	this.fileSystem = system;
	this.drives = system.getSystemDrives();
	if(!homeDirSet)
	    HOME_DIR = system.getHomeDirectory();

	CUR_DIR = system.getUserDirectory();
	LAST_DIR = homeDirSet ? HOME_DIR : CUR_DIR;
	curDir = system.getFile(LAST_DIR);
	fileSep = fileSystem.getFileSeparator();
    }

    public void setFilterEntered(boolean flag){
	filterEntered = flag;
    }

    /**
     * A null or empty argument, or a path that doesn't exist, falls back to the FileSystem's home;
     * LAST_DIR moves there too.
     */
    public void setHomeDir(String dirStr){

	if(dirStr == null || dirStr == "")
	    HOME_DIR = fileSystem.getHomeDirectory();
	else {
	    HOME_DIR = dirStr;
	    if(!fileSystem.getFile(HOME_DIR).exists())
		HOME_DIR = fileSystem.getHomeDirectory();
	}

	homeDirSet = true;
	LAST_DIR = HOME_DIR;
    }

    public void setLastEditedIndex(int index){
	this.lastEditedIndex = index;
    }

    public void setMemoText(String string) {
	this.memoText = string;
    }

    public void setMultipleSelectionEnabled(boolean flag){
	multipleSelection = flag;
	// viewObject must already exist, since the flag is passed on at once.
	viewObject.setMultipleSelectionEnabled(flag);
    }

    public void setMyComputerSelected(boolean flag){
	myCompSelected = flag;
    }

    public void setNeedsErrorDialog(boolean flag){
	needsErrorDialog = flag;
    }

    /**
     * Enabling asks the network module for a login status, reinitializing it first unless the
     * earlier initialization was cancelled; no status or -1 undoes the change and unticks netBox.
     * Disabling removes the Network node and lists curDir again if network content was shown.
     */
    public void setNetworkEnabled(boolean flag){

	netEnabled = flag;
	if(flag){

	    int result = -1;

	    if(!netFailed)
		try {
		    boolean reinit = false;

		    Object result2 = isInitializationCanceled.invoke(null, new Object[]{});

		    if(result2 != null)
			reinit = !((Boolean)result2).booleanValue();
		    if(reinit){
			reinitialize.invoke(null, new Object[]{});
		    }

		    Object castResult = getLoginStatus.invoke(null, new Object[]{this});

		    if(castResult != null)
			result = ((Integer)castResult).intValue();
		} catch(Throwable th){}

	    if(result == -1){
		netEnabled = false;
		netBox.setSelected(false);
		setDomainListed(false);
		setDomainContent(null);

		return;
	    }
	    
	}
	
	if(flag)
	    addNetworkNode();
	else {
	    removeNetworkNode();

	    if(networkListed){
		networkListed = false;
		setCurrentDirectory(curDir);
	    }

	    setDomainListed(false);
	    currentNetObject = null;
	}
    }

    public void setNetworkListed(boolean flag){
	networkListed = flag;
    }

    public void setParsingAllowed(boolean value){

	if(adrField != null)
	    adrField.setParsingAllowed(value);
    }

    public void setPassword(String p){
	password = p;
    }

    /**
     * Selects the selector entry whose label matches the view class; classes not loaded leave the
     * selection unchanged, and a change reaches the view through the viewBox item listener.
     */
    public void setPreferredView(String viewClass){
	preferredView = viewClass;

	if(!preferredView.trim().equals("")){
	    Vector content = viewBox.getModel().getElements();
	    int index = -1;
	    String str = "";

	    if(viewObjectTable.containsKey(viewClass)){
		if (TABLE_VIEW.equals(viewClass))
		    str = PGUIResourceManager.getString("PFileChooser.tableFileView");
		else if(LIST_VIEW.equals(viewClass))
		    str = PGUIResourceManager.getString("PFileChooser.listFileView");
		else if(ICON_VIEW.equals(viewClass))
		    str = PGUIResourceManager.getString("PFileChooser.iconFileView");

		for(int i = 0; i < content.size(); i++){
		    if(viewBox.elementAt(i).toString().equals(str)){
			index = i;
			break;
		    }
		}

		if(index != -1)
		    viewBox.setSelectedItemIndex(index);
	    }
	}
    }

    /**
     * Rebuilds the center area. With preview in tree layout and a user panel, filesP goes left in
     * a split pane with the panel right, restoring the last divider position or centering it at
     * first use; otherwise filesP returns to the center and a fresh container is prepared for next
     * time. The list height is 154 with the toolbar east and 134 with it south.
     */
    protected void setPreview(boolean gotPreview){

	int prefHeight = "East".equals(constraints) ? 154 : 134;

	int width = treeCombo.getPreferredSize().width;
	// keep the focus on the view while the components are moved
	boolean correct = false;
	// Focus is parked on selectField while components move and returned to the view at the end.
	if(viewObject.getViewComponent().hasFocus()){
	    correct = true;
	    selectField.requestFocus();
	}

	if(gotPreview && !listView && panel != null){

	    panel.setFileChooser(this);
	    if(container == null)
		container = createFileContainer();
	    PSplitPane sp = (PSplitPane)container;

	    Dimension dim = filesP.getSize();

	    // Outside a preview toggle the split pane is at least 185 px high.
	    if(dim.height < 185 && !changingPreview)
		dim.height = 185;
	    chooserPanel.remove(filesP);
	    filesP.setBorder(null);
	    currentDirLabel.setBorder(new EmptyBorder(0, 5, 0, 0));
	    sp.setLeft(filesP);
	    chooserPanel.add(sp, BorderLayout.CENTER, 1);
	    int position = sp.getLastDividerPosition();
	    panel.setPreviewVisible(true);
	    sp.setRight(panel.getUserPanel());
	    scrPane.setPreferredSize(new Dimension(width, prefHeight));

	    if(sp.getLimitPosition() == 0)
		sp.setDividerPosition(position);

	    if(position == 0 && sp.getLimitPosition() == 0)
		sp.setDividerPosition(.5);

	    sp.setPreferredSize(dim);

	    // With preview the combo is 80 px narrower than the toolbar.
	    ps.width = treeComboWidth - 80;
	    treeCombo.setPreferredSize(ps);
	    treeCombo.revalidate();
	} else {

	    if(container != null)
		chooserPanel.remove(container);

	    if(panel != null)
		panel.setPreviewVisible(false);
	    filesP.setBorder(new EmptyBorder(10, 0, 0, 0));
	    currentDirLabel.setBorder(null);

	    Component focusedComp = FocusManager.getCurrentManager().getFocusedComponent();

	    chooserPanel.add(filesP, BorderLayout.CENTER, 1);

	    // Focus on the address field, which manageAddressField may remove, moves to the view;
	    // focus on netBox passes through selectField and back to it.
	    if(focusedComp instanceof ComboBoxEditor && 
		(ComboBoxEditor)focusedComp == adrField.getComboBoxEditor())
		viewObject.getViewComponent().requestFocus();
	    else if(focusedComp instanceof PCheckBox && 
		(PCheckBox)focusedComp == netBox){
		selectField.requestFocus();
	    	netBox.requestFocus();
	    }

	    container = createFileContainer();

	    // Without preview the combo is 30 px wider than the toolbar in list layout and 80 px
	    // narrower in tree layout.
	    ps.width = treeComboWidth;
	    ps.width += listView ? 30 : -80;
	    treeCombo.setPreferredSize(ps);
	    treeCombo.revalidate();

	    scrPane.setPreferredSize(new Dimension(width, prefHeight));
	}
   
	manageAddressField(listView);

	if(listView){
	    viewObject.getViewComponent().setPreviousFocusableComponent(treeCombo);
	    treeCombo.setNextFocusableComponent(viewObject.getViewComponent());
	} else {
	    viewObject.getViewComponent().setPreviousFocusableComponent(adrField);
	    treeCombo.setNextFocusableComponent(adrField);
	}

	if(correct)
	    viewObject.getViewComponent().requestFocus();
    }

    public void setPreviewAvailable(boolean flag){
	if(previewAvailable != flag)
	    this.previewAvailable = flag;
    }

    /**
     * Stores only the filter's index in filtersVector, -1 if it isn't there; the combo picks it up
     * at the next setFileFilters.
     */
    public void setSelectedFileFilter(FileFilter flt){
	int index = -1;

	if(flt != null)
	    selectedFilterIndex = filtersVector.indexOf(flt);
	else
	    selectedFilterIndex = -1;

    }

    public void setSorting(boolean flag){
	doSort = flag;
    }

    public void setSourceDirectory(String dirStr) {
	fileOp.setSourceDirectory(dirStr);
    }

    /**
     * Keyboard order runs tree combo, address field (tree layout only), then the view.
     */
    private void setTraverseOrder(){
	
	PComponent tempList = viewObject.getViewComponent();
	adrField.setNextFocusableComponent(tempList);
	adrField.setPreviousFocusableComponent(treeCombo);

	if(listView){
	    treeCombo.setNextFocusableComponent(tempList);
	    tempList.setPreviousFocusableComponent(treeCombo);
	} else {
	    treeCombo.setNextFocusableComponent(adrField);
	    tempList.setPreviousFocusableComponent(adrField.getComboBoxEditor().getEditor());
	}
    }

    /**
     * Shows obj in the tree combo editor through the shared tnode. Paths ending in fileSep, and in
     * list layout just their drive part ("C:\work" becomes "C:\"), are matched against the drives,
     * type 2 giving Drive and others Floppy; anything unmatched is a Folder labelled with its last
     * name.
     */
    public void setTreeComboValue(FileObject obj){

	String name = obj.getPath();

	FileTreeNodeType nodeData = new FileTreeNodeType(name);
	if(name.endsWith(fileSep) || listView){

	    if(listView)
		name = name.substring(0, name.indexOf(File.separator) + 1);

	    int len = drives.length;

	    for(int i = 0; i < len; i++)
		if(name.equalsIgnoreCase(drives[i].getName())){
		    nodeData.type = drives[i].getType() == 2 ? "Drive" : "Floppy";
		    break;
		}
	}

	if(nodeData.type == null)
	    nodeData.type = "Folder";

	nodeData.name = "Folder".equals(nodeData.type) ? obj.getName() : name;

	tnode.setNodeData(nodeData);
	treeCombo.getComboBoxEditor().setValue(tnode);
    }

    public void setUseFilter(boolean value){
	useFilter = value;
    }

    /**
     * A null panel loads UserPanelImpl by name; if that fails panel stays null and setPreview
     * never shows a preview.
     */
    public void setUserPanel(UserPanel panel){
	if(panel != this.panel || panel == null){
	    this.panel = panel;

	    if(panel == null){
		try {
		    this.panel = (UserPanel)Class.forName("com.zalnoren.pgui.utils.filechooser.impl.UserPanelImpl").newInstance();
		    this.panel.setFileChooser(this);
		} catch(Throwable t){}
	    }
	}
    }

    public void setUsername(String name){
	username = name;
    }

    public void setWrongEditing(boolean value){
	wrongEditing = value;
    }

    /**
     * Unless the user toggled the layout, it is reset from the size type before each show, with
     * allowViewChange false so treeInit applies it without flipping; location is computed after
     * the layout change.
     */
    public void show(){

	boolean changed = false;

	if(!viewChanged){
	    allowViewChange = false;
	    listView = getFileChooserSizeType() != LARGE_SIZE;
	    treeInit();
	    allowViewChange = true;
	    changed = true;
	}

	if(!changed)
	    setPreview(isPreviewAvailable()); 

	calcLocation();	
	isShowing = true;
	super.show();
    }

    public String[] showDialog(String title,String rootDir,boolean isMultiSelectionEnabled,
			       String defaultFileName){
	return showDialog(title, rootDir, isMultiSelectionEnabled, defaultFileName, FILE);
    }

    public String[] showDialog(String title,String rootDir,boolean isMultiSelectionEnabled,
			       String defaultFileName, int fileChooserType){
	return showDialog(title, rootDir, isMultiSelectionEnabled, defaultFileName, fileChooserType, false);
    }

    public String[] showDialog(String title,String rootDir,boolean isMultiSelectionEnabled,
			       String defaultFileName, int fileChooserType, boolean checkExisting){

	return showDialog(title, rootDir, isMultiSelectionEnabled, defaultFileName, fileChooserType, checkExisting, false);
    }

    /**
     * Full dialog set-up and result: resolves rootDir, sets selection mode, type, filters, history
     * and default name, shows the dialog, and once setVisible returns gives back full paths of the
     * names in selectField, or null on cancel or no names.
     */
    public String[] showDialog(String title,String rootDir,boolean isMultiSelectionEnabled,
			       String defaultFileName, int fileChooserType, boolean checkExisting, boolean previewAvailable){
	
	if(networkListed)
	    networkListed = false;

	setCheckExisting(checkExisting);

	setPreviewAvailable(previewAvailable);

	if(title!=null)
	    setTitle(title);

	if(rootDir == null)
	    rootDir = CUR_DIR;

	// COMPUTER as rootDir starts on the drive list and clears LAST_DIR.
	if(COMPUTER.equals(rootDir)){
	    rootDir = COMPUTER;
	    LAST_DIR = null;
	    myCompSelected = true;
	}

	// Known locations load directly; HOME_DIR and CUR_DIR also leave drive and network mode, while
	// LAST_DIR keeps the current mode.
	if(rootDir.equals(HOME_DIR) || rootDir.equals(CUR_DIR) || 
		rootDir.equals(LAST_DIR)){
	    if(!rootDir.equals(LAST_DIR)){
		myCompSelected = false;
		networkListed = false;
	    }
	    curDir = fileSystem.getFile(rootDir);
	}
	else if(!COMPUTER.equals(rootDir)){

		myCompSelected = false;

		// Both separators become the platform's. A trailing backslash is dropped only when more than one
		// backslash is present, so "C:\" stays but "C:/a/" becomes "C:\a".
		String conStr = rootDir.trim().replace('/', '\\').replace('\\', File.separatorChar);

		if(conStr.lastIndexOf("\\") != conStr.indexOf("\\"))
		    if(conStr.endsWith("\\"))
			conStr = conStr.substring(0, conStr.length() - 1);

		// a bare drive name is completed from the system drives
		if(conStr.indexOf(fileSep) == -1){

		    DriveObject[] dsks = fileSystem.getSystemDrives();

		    // The last drive whose name starts with the text wins, so "c" becomes "C:\" when a
		    // drive has that name.
		    for(int m = 0; m < dsks.length; m++)
			if(dsks[m].getName().toLowerCase().startsWith(conStr.toLowerCase()))
			    conStr = dsks[m].getName();
		}

		curDir = fileSystem.getFile(conStr);
		// The path is read back through the FileSystem so curDir holds its normalized form.
		curDir = fileSystem.getFile(curDir.getPath());
		
		// A missing directory falls back to LAST_DIR and, if that is missing too, to the drive
		// list.
		if(!curDir.exists() && !myCompSelected)
		    curDir = fileSystem.getFile(LAST_DIR);

		if(!curDir.exists()){

		    viewObject.setDataList(drives, false);
		    setCurrentDirLabel(COMPUTER);
		    myCompSelected = true;
		    viewObject.clearSelected();
		    treeCombo.setSelectedItemIndex(0);
		}
	} else {

	    viewObject.setDataList(drives, false);
	    setCurrentDirLabel(COMPUTER);
	    viewObject.clearSelected();
	    treeCombo.setSelectedItemIndex(0);
	}

	// enforceSetCurrent is left true after a network session, set below, so the next call lists
	// curDir at once.
	if(enforceSetCurrent && !myCompSelected)
	    setCurrentDirectory(curDir);

	setMultipleSelectionEnabled(isMultiSelectionEnabled);

	curType = fileChooserType;
		
	setFileChooserType(curType);

	// Directory mode disables the filter combo and puts a fixed text in it.
	if(curType == DIRECTORY){
	    filtersCombo.setEnabled(false);
	    filtersCombo.getComboBoxEditor().setValue("Show directories only");

	    if(!myCompSelected)
		setCurrentDirectory(curDir);

	} else {

	    if(!filtersCombo.isEnabled())
		filtersCombo.setEnabled(true);

	    int len = filtersVector.size();
	    FileFilter[] flt = new FileFilter[len];
	    filtersVector.copyInto(flt);


	    setFileFilters(flt);
	}

	// History restarts with the starting directory only.
	treeCookie.clear();
	treeCookie.add(curDir);
	backB.setEnabled(false);
	forwB.setEnabled(false);

	if(!myCompSelected){
	    setCurrentDirLabel(curDir.getPath());
	}
	// Without a default name OK starts disabled; textValueChanged enables it once something is
	// typed.
	if(defaultFileName==null || (defaultFileName != null && defaultFileName.trim().equals("")))
	    okB.setEnabled(false);
	else {
	    setFileName(defaultFileName);
	    okB.setEnabled(true);
	}
	isOkPressed=false;
	pack();
	setLocationRelativeTo(parentFrame);
	setFirstFocusedComponent(viewObject.getViewComponent());
	firstShow = true;
	setVisible(true);

	// After a network session the next call must relist, so enforceSetCurrent is set.
	if(networkListed){
	    enforceSetCurrent = true;
	    myCompSelected = false;
	}

	memoText = "";

	viewObject.setSelectedObjectIndices(new int[]{});

	if(viewObject.getElementsCount() != 0) {

	    viewObject.setAnchorObjectIndex(0);
	}

	if(panel != null)
	    panel.flushUsedMemory();

	if(!isOkPressed){
	    selectField.setText("");
	    return null;
	}

	// Remembers the location for the next dialog, or COMPUTER when the drive list was shown.
	LAST_DIR =  !myCompSelected ? curDir.getPath() : COMPUTER;

	String[] elements = getSelectedFileNames();

	String path = curDir.getPath();
	if(!path.endsWith(fileSep))
	    path += fileSep;

	int len = elements.length;
	selectField.setText("");

	if(len == 0)
	    return null;

	for(int i = 0; i < len; i++){

	    // Names starting with a double backslash are returned as typed; network names go through
	    // transformNetNames and the rest through FileOperations.analyzeFilename.
	    if(elements[i].startsWith("\\\\"))
		continue;

	    if(networkListed)
		try {

		    Object castResult = transformNetNames.invoke(null, 
			new Object[]{elements[i], viewObject, this});

		    if(castResult != null)
			elements[i] = castResult.toString();
		} catch(Throwable th){}
	    else
		elements[i] = fileOp.analyzeFilename(elements[i]);
	}

	checked = false;
	return elements;
    }

    public String[] showDialog(String title,String rootDir,boolean isMultiSelectionEnabled,
			       String defaultFileName,boolean checkExisting){
	return showDialog(title, rootDir,
	    isMultiSelectionEnabled,
	    defaultFileName,
	    FILE, checkExisting, false);
    }

    public String[] showDirDialog(String title,String rootDir,boolean isMultiSelectionEnabled){
	return showDialog(title, rootDir,
	    isMultiSelectionEnabled, "", DIRECTORY);
    }

    public String[] showDirDialog(String title,String rootDir,boolean isMultiSelectionEnabled, 
	    boolean checkExisting){
	return showDialog(title, rootDir,
	    isMultiSelectionEnabled, "", DIRECTORY, checkExisting);
    }

    public String[] showDirDialog(String title,String rootDir,boolean isMultiSelectionEnabled, 
	    boolean checkExisting, boolean previewAvailable){
	return showDialog(title, rootDir,
	    isMultiSelectionEnabled, "", DIRECTORY, checkExisting, previewAvailable);
    }

    /**
     * Overloads without rootDir start at LAST_DIR; their last boolean is passed on as
     * checkExisting.
     */
    public String[] showDirDialog(String title,boolean isMultiSelectionEnabled){
	return showDirDialog(title, LAST_DIR, isMultiSelectionEnabled, false);
    }

    public String[] showDirDialog(String title,boolean isMultiSelectionEnabled, String defaultFileName){
	return showDialog( title, LAST_DIR, isMultiSelectionEnabled, defaultFileName, DIRECTORY);
    }

    public String[] showDirDialog(String title,boolean isMultiSelectionEnabled, String defaultFileName,
			       boolean checkExistingValue){
	return showDialog( title, LAST_DIR, isMultiSelectionEnabled, defaultFileName, DIRECTORY, checkExistingValue);
    }

    public String[] showDirDialog(String title,boolean isMultiSelectionEnabled, boolean dirShow){
	return showDirDialog(title, LAST_DIR, isMultiSelectionEnabled, dirShow);
    }

    public String[] showFileDialog(String title,String rootDir,boolean isMultiSelectionEnabled){
	return showDialog(title, rootDir, isMultiSelectionEnabled, "", FILE);
    }

    public String[] showFileDialog(String title,String rootDir,
				   boolean isMultiSelectionEnabled, boolean checkExistingValue){
	return showDialog(title, rootDir, isMultiSelectionEnabled, "", FILE, checkExistingValue);
    }

    public String[] showFileDialog(String title,String rootDir,
				   boolean isMultiSelectionEnabled, boolean checkExistingValue, boolean previewAvailable){
	return showDialog(title, rootDir, isMultiSelectionEnabled, "", FILE, checkExistingValue, previewAvailable);
    }

    public String[] showFileDialog(String title,boolean isMultiSelectionEnabled){
	return showFileDialog(title, LAST_DIR, isMultiSelectionEnabled, false);
    }

    public String[] showFileDialog(String title,boolean isMultiSelectionEnabled, String defaultFilename){
	return showDialog(title, LAST_DIR, isMultiSelectionEnabled, defaultFilename, FILE);
    }

    public String[] showFileDialog(String title,boolean isMultiSelectionEnabled, String defaultFilename,
			       boolean checkExistingValue){
	return showDialog(title, LAST_DIR, isMultiSelectionEnabled, defaultFilename, FILE, checkExistingValue);
    }

    /**
     * dirShow is passed on as checkExistingValue.
     */
    public String[] showFileDialog(String title,boolean isMultiSelectionEnabled, boolean dirShow){
	return showFileDialog(title, LAST_DIR, isMultiSelectionEnabled, dirShow);
    }

    /**
     * Opens the context menu at the click. The network module may take the click over; otherwise
     * the item under the pointer is selected alone if it wasn't selected, and each menu item is
     * enabled for that target.
     */
    public void showPopupMenu(MouseEvent e){

	if(viewObject.editing())
	    viewObject.stopEdit();

	Point ptTemp = e.getPoint();
	Point pp = PGUIUtilities.convertPoint(e.getComponent(), ptTemp, viewObject.getViewComponent());
	int tempIndex = viewObject.locateIndex(pp);
	Object user = null;

	if(tempIndex != -1 && viewObject.getElementsCount() != 0)
	    user = viewObject.getElementAt(tempIndex);

	// see whether there're any files selected
	int[] files=viewObject.getSelectedObjectIndices();
	int len = files == null ? 0 : files.length;

	boolean networkClicked = false;

	if(!netFailed)
	    try {
		Object castResult = 
		    showPopupMenu.invoke(null, 
		    new Object[]{this, viewObject, popupMenu, pp, user});
		if(castResult != null)
		    networkClicked = ((Boolean)castResult).booleanValue();
	    } catch(Throwable th){}

	if(networkClicked)
	    return;

	// On drives only Open and Paste can be enabled; Paste needs a writable drive, a non-empty
	// clipboard and a drive under the pointer.
	if(user instanceof DriveObject){

	    DriveObject drObj = (DriveObject)user;

	    boolean correctWriting = fileSystem.getFile(drObj.getName()).canWrite();

	    int index = viewObject.indexOf(drObj);
	    drObj = null;

	    DriveObject selfile = null;

	    if(tempIndex != -1){
		boolean noSel = true;

		for(int i = 0; i < len; i++)
		    if(files[i] == tempIndex){
			noSel = false;
			break;
		    }

		if(noSel){
		    viewObject.setSelectedObjectIndex(tempIndex);
		    len = 1;
		}

		selfile = (DriveObject)viewObject.getElementAt(viewObject.getSelectedObjectIndex());

	    } else
		viewObject.clearSelected();


	    popupOpenItem.setEnabled(selfile != null && len == 1);
	    popupDeleteItem.setEnabled(false);
	    popupRenameItem.setEnabled(false);
	    popupNewFolderItem.setEnabled(false);
	    popupCutItem.setEnabled(false);
	    popupCopyItem.setEnabled(false);
	    popupPasteItem.setEnabled(correctWriting && storage.size() != 0 && selfile != null);
	} else {

	    // Changes need a writable curDir outside the drive list; Rename and Open need exactly one
	    // selected item, and Open only for a directory.
	    boolean correctWriting = curDir.canWrite() && !myCompSelected;
	    popupPasteItem.setEnabled(storage.size() != 0);

	    FileObject drObj = (user instanceof FileObject) ? (FileObject)user : null;
	
	    int index = drObj == null ? -1 : viewObject.indexOf(drObj);
	    drObj = null;

	    FileObject selObj = null;	    

	    if(tempIndex != -1){
		boolean noSel = true;

		for(int i = 0; i < len; i++)
		    if(files[i] == tempIndex){
			noSel = false;
			break;
		    }

		if(noSel){
		    viewObject.setSelectedObjectIndex(tempIndex);
		    len = 1;
		}


		selObj = (FileObject)viewObject.getElementAt(viewObject.getSelectedObjectIndex());


	    } else {
		viewObject.clearSelected();
	    }

	    // While a new folder is being created, or with nothing under the pointer, all item actions
	    // are off.
	    if(selObj == null || renamed){
		popupDeleteItem.setEnabled(false);
		popupOpenItem.setEnabled(false);
		popupRenameItem.setEnabled(false);
		popupCutItem.setEnabled(false);
		popupCopyItem.setEnabled(false);
	    } else {
		popupDeleteItem.setEnabled(correctWriting);
		popupRenameItem.setEnabled(correctWriting && len == 1);
		popupOpenItem.setEnabled(selObj.isDirectory() && len == 1);
		popupCutItem.setEnabled(correctWriting);
		popupCopyItem.setEnabled(true);
	    }

	    popupNewFolderItem.setEnabled(correctWriting && !isCreatingDirectory());
	    popupPasteItem.setEnabled(correctWriting && storage.size() != 0);
	}

        // An open menu is closed first so it reopens at the new point.
        if(popupMenu.isMenuVisible())
	    popupMenu.closePopup();


	popupMenu.show(viewObject.getViewComponent(), pp.x, pp.y);
	}

    /**
     * Like showDialog but always single-file mode with preview; filters are reset to all files
     * plus an archive filter, which is preselected. On OK it returns the user panel's entry name,
     * or the entry's stream when entryNameOnly is false and one exists, else the name, else null.
     */
    public Object showPreviewDialog(String title,String rootDir, boolean entryNameOnly){


	if(zipFilter == null)
	    zipFilter = new FileFilter("Archive files (*.zip, *.jar, *.jxe)", "jar,zip,jxe");

	if(networkListed)
	    networkListed = false;

	setPreviewAvailable(true);

	if(title!=null)
	    setTitle(title);

	String temp = rootDir == null ? CUR_DIR : rootDir;
	if(COMPUTER.equals(temp)){
	    myCompSelected = true;
	}

	if(temp.equals(HOME_DIR) || temp.equals(CUR_DIR) || 
		temp.equals(LAST_DIR)){
	    if(!temp.equals(LAST_DIR)){
		myCompSelected = false;
		networkListed = false;
	    }

	    curDir = fileSystem.getFile(temp);
	}

	else {

	    if(!COMPUTER.equals(temp))
		myCompSelected = false;

		temp = temp.trim();

		// "." followed by File.separator means LAST_DIR.
		if(temp.equals(
		    new StringBuffer(".").
		    append(File.separator).toString()))
		    temp = LAST_DIR;
	    
		String conStr = temp.replace('/', '\\').replace('\\', File.separatorChar);

		if(conStr.lastIndexOf("\\") != conStr.indexOf("\\"))
		    if(conStr.endsWith("\\"))
			conStr = conStr.substring(0, conStr.length() - 1);

		// a bare drive name is completed from the system drives
		if(conStr.indexOf(fileSep) == -1){

		    DriveObject[] dsks = fileSystem.getSystemDrives();

		    for(int m = 0; m < dsks.length; m++)
			if(dsks[m].getName().toLowerCase().startsWith(conStr.toLowerCase()))
			    conStr = dsks[m].getName();
		}

		curDir = fileSystem.getFile(conStr);
		curDir = fileSystem.getFile(curDir.getPath());
		
		if(!curDir.exists() && !myCompSelected)
		    curDir = fileSystem.getFile(LAST_DIR);

		if(!curDir.exists()){

		    viewObject.setDataList(drives, false);
		    setCurrentDirLabel(COMPUTER);
		    myCompSelected = true;
		    viewObject.clearSelected();
		    treeCombo.setSelectedItemIndex(0);
		}
	}

	if(enforceSetCurrent)
	    setCurrentDirectory(curDir);

	setMultipleSelectionEnabled(false);

	type = FILE;

	curType = type;
		
	setFileChooserType(curType);

	reinit();
	
	// The archive filter is appended after reinit's single all-files filter.
	int len = filtersVector.size() + 1;
	FileFilter[] flt = new FileFilter[len];
	filtersVector.copyInto(flt);

	flt[len - 1] = zipFilter;

	setFileFilters(flt);

	setSelectedFileFilter(zipFilter);

	treeCookie.clear();
	treeCookie.add(curDir);
	backB.setEnabled(false);
	forwB.setEnabled(false);

	// OK starts enabled only if an earlier setFileName left a name.
	okB.setEnabled(filename != null && !filename.equals(""));

	if(!myCompSelected){
	    setCurrentDirLabel(curDir.getPath());
	}

	isOkPressed=false;
	pack();
	setFirstFocusedComponent(viewObject.getViewComponent());
	firstShow = true;

	if(panel != null)
	    panel.notifyListChange(null, 0);

	setVisible(true);
	

	if(networkListed){
	    enforceSetCurrent = true;
	    myCompSelected = false;
	}

	memoText = "";

	viewObject.setSelectedObjectIndices(new int[]{});

	if(viewObject.getElementsCount() != 0) {

	    viewObject.setAnchorObjectIndex(0);
	}

	if(panel != null)
	    panel.flushUsedMemory();

	if(!isOkPressed){
	    selectField.setText("");
	    return null;
	} else {
	    LAST_DIR =  curDir.getPath();

	    selectField.setText("");

	    if(panel == null || !isPreviewAvailable())
		return null;
	    else {
		String entry = panel.getSelectedEntry();

		if(entryNameOnly)
		    return ((entry != null && !entry.trim().equals("")) ? entry : null);

		InputStream in = panel.getSelectedEntryStream();

		if(in == null)
		    return ((entry != null && !entry.trim().equals("")) ? entry : null);

		return in;
	    }
	}
    }

    /**
     * Unless stopped, a rename starts 500 ms later through actionPerformed.
     */
    public void startSelectionTimer(){
	selTimer.start();
    }

    public void stopSelectionTimer(){
	selTimer.stop();
    }

    public void textValueChanged(TextEvent e){
	// OK follows whether the field holds any non-blank text.
	okB.setEnabled(!selectField.getText().trim().equals(""));
    }

    /**
     * Applies the layout: listView flips unless allowViewChange is false, the size type follows
     * it, back and forward hide in list layout, and the combo shows 5 or 10 rows. List layout
     * drops drive children; tree layout reparses type-2 drives and marks the Network node
     * unparsed, giving it a placeholder child when empty.
     */
    protected void treeInit(){
	if(allowViewChange)
	    listView = !listView;

	fileChooserSizeType = listView ? SMALL_SIZE : LARGE_SIZE;
	treeViewB.setSelected(listView);
	backB.setVisible(!listView);
	forwB.setVisible(!listView);

	treeViewB.setToolTipText(listView ? PGUIResourceManager.getString("PFileChooser.treeView") : PGUIResourceManager.getString("PFileChooser.listView"));

	treeCombo.setVisibleRows(listView ? 5 : 10);

	addChild();

	if(!myCompSelected)
	    setTreeComboValue(curDir);

	if(listView){

	    removeRootChildren();

	} else {
	    TreeNode rootNode = FileTree.rootnode;

	    if(rootNode == null)
		return;

	    int childCount = rootNode.getChildCount();

	    for(int i = 0; i < childCount; i++){
		TreeNode child = rootNode.getChildAt(i);

		// The i < drives.length check matters because the root may also hold the Network node
		// after the drives.
		if(i < drives.length && drives[i].getType() == 2)
		    comboTree.parse(child, 1);
	    }

	    if(isNetworkEnabled()){

		TreeNode lastNode = rootNode.getLastChild();

		if(lastNode != null){
		    FileTreeNodeType nodeData = (FileTreeNodeType)lastNode.getNodeData();

		    if(nodeData.type.equals("Network")){
			nodeData.wasParsed = false;

			if(lastNode.getChildCount() == 0){
			    fileTreeModel.addNodeInto(comboTree.createFakeChild(), lastNode);
			}
		    }
		}
	    }
	}
    }

    /**
     * On the first activation after a show, anchors the view and scrolls to the default name.
     * Later activations check that curDir still exists, climbing to an existing parent or to the
     * drive list, then relist it and restore the selection, the scroll position and the field
     * text.
     */
    public void windowActivated(WindowEvent e){

	if(firstShow){

	    if(viewObject.getElementsCount() != 0)
		viewObject.setAnchorObjectIndex(0);
	    firstShow = false;

	    if(toScroll){
		toScroll = false;

		if(!filename.trim().equals("")){
		    int value = viewObject.getElementsCount();

		    for(int i = 0; i < value; i ++){

			if(viewObject.getElementAt(i).toString().
			    equalsIgnoreCase(filename)){
			    viewObject.setSelectedObjectIndex(i);
			    viewObject.ensureObjectIndexIsVisible(i);
			    return;
			}
		    }
		} 
	    }
	    return;
	}

	String text = selectField.getText();

	if(!wrongEditing && !networkListed){
	    int[] selected = viewObject.getSelectedObjectIndices();
	    int indexValue = selected.length == 0 ? -1 : selected[0];

	    // The test reads as (a selection that isn't a drive) or (not on the drive list).
	    if(indexValue != -1 && 
		!(viewObject.getElementAt(indexValue) instanceof DriveObject) || !myCompSelected){

		if(filterEntered)
		    useEnteredFilter = true;

		// the current directory was removed - go up to an existing parent
		checkDir:{
		    if(!curDir.exists()){

			String parentPath;

			// Climbs one level per pass: with "/home/u/x" deleted it tries "/home/u" and relists
			// that if it exists; once a parent has no separator left the loop ends and the drive
			// list is shown.
			do {
			    if(curDir.exists())
				break checkDir;

			    String checkPath = curDir.getPath();
			    parentPath = checkPath.substring(0, checkPath.lastIndexOf(File.separator));
			    curDir = fileSystem.getFile(parentPath);
			} while(parentPath.indexOf(File.separator) != -1);

			viewObject.setDataList(drives, false);
			setCurrentDirLabel(COMPUTER);
			myCompSelected = true;
			viewObject.setAnchorObjectIndex(0);
			viewObject.ensureObjectIndexIsVisible(0);
			treeCombo.setSelectedItemIndex(0);

			if(isPreviewAvailable() && panel != null)
			    panel.notifyListChange(null, 0);
		    }
		}

		if(!myCompSelected){
		    setCurrentDirectory(curDir);

		    int elCount = viewObject.getElementsCount();
		    int totalLen = selected.length;
		    boolean compatibleSelection = true;

		    // Any index beyond the new list resets the view to the top.
		    if(totalLen > 0){

			for(int i = totalLen - 1; i >= 0; i--)
			    if(selected[i] >= elCount){

				compatibleSelection = false;
				break;
			    }
		    }

		    // With no earlier selection, or any index past the new list's end, the view goes to
		    // the top; otherwise the old indices are reselected.
		    if((totalLen == 0 && !enforceSetCurrent && elCount != 0) || !compatibleSelection){
			viewObject.setAnchorObjectIndex(0);
			viewObject.ensureObjectIndexIsVisible(0);
		    } else {
			viewObject.setSelectedObjectIndices(selected);
		    }

		    useEnteredFilter = false;
		}
	    }
	}

	PScrollBar verSB = scrPane.getScrollBar(1);
	if(verSB != null)
	    verSB.setValue(scrollValue);

	if(toScroll){
	    toScroll = false;

	    if(!filename.trim().equals("")){
		int value = viewObject.getElementsCount();

		for(int i = 0; i < value; i ++){

		    if(viewObject.getElementAt(i).toString().equalsIgnoreCase(filename)){
			viewObject.setSelectedObjectIndex(i);
			viewObject.ensureObjectIndexIsVisible(i);
			break;
		    }
		}
	    } 
	}

	// setCurrentDirectory clears the field in directory mode, so the saved text is written back.
	if(!text.trim().equals(""))
	    selectField.setText(text);
    }

    public void windowClosed(WindowEvent e){}

    public void windowClosing(WindowEvent e){}

    /**
     * Saves the vertical scroll position for the next activation.
     */
    public void windowDeactivated(WindowEvent e){

	PScrollBar verSB = scrPane.getScrollBar(1);

	if(verSB != null)
	    scrollValue = verSB.getValue();
    }
    public void windowDeiconified(WindowEvent e){}

    public void windowIconified(WindowEvent e){}

    public void windowOpened(WindowEvent e){}

    /**
     * Alt+Left and Alt+Right step through the history; isEnabled reports false in list layout,
     * where back and forward are hidden.
     */
    protected class BFKeyAction extends ActionImpl{

	/* back and forward arrows */
	protected int action;

	public BFKeyAction(int act){
	    action = act;
	}

	public void actionPerformed(ActionEvent e){

	    if (action == BACK_ACTION){
		if(treeCookie.lastExists)
		    performBFAction(treeCookie.last());
	    } else if (action == FORWARD_ACTION && treeCookie.nextExists)
		performBFAction(treeCookie.next());
	}

	public boolean isEnabled(){
	    return !listView;
	}
    }
    /**
     * Ctrl+Alt+P toggles preview; isEnabled reports false in list layout.
     */
    protected class PreviewAction extends ActionImpl{

	public PreviewAction(){}

	public void actionPerformed(ActionEvent e){
	    performPreview();
	}

	public boolean isEnabled(){
	    return !listView;
	}
    }
}
