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

public class PFileChooser extends PActionDialog implements ActionListener, WindowListener, PopupMenuListener, ItemListener, TextListener, PropertyChangeListener
{
	
	protected class BFKeyAction extends ActionImpl
	{
		
		protected int action;
		
		public BFKeyAction(int action)
		{
			this.action = action;
		}
		
		
		public void actionPerformed(ActionEvent e)
		{
			if(action == BACK_ACTION)
			{
				if(treeCookie.lastExists)
				{
					performBFAction(treeCookie.last());
				}
			}else if(action == FORWARD_ACTION)
			{
				if(treeCookie.nextExists)
				{
					performBFAction(treeCookie.next());
				}
			}
			
		}

		public boolean isEnabled() {
			if(listView)
			{
				return false;
			}
			return true;
		}
		
	}
	
	
	
	public static final String UP_CMD = "UP_CMD";
	
	public static final String HOME_CMD =  "HOME_CMD";
	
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
	
	public static final String TABLE_VIEW = "com.zalnoren.pgui.utils.filechooser.fileview.FileTable";
	
	public static final String LIST_VIEW = "com.zalnoren.pgui.utils.filechooser.fileview.FileList";
	
	public static final String ICON_VIEW = "com.zalnoren.pgui.utils.filechooser.fileview.FileIconTable";
	
	public static final String COMPUTER = "Computer";
	
	public static String DOMAIN = "";
	
	public static final String ENABLE_NET_CMD = "ENABLE_NET_CMD";
	
	/** file selection mode - the user can select only files */
	public static final int FILE = 0;
	/** file selection mode - the user can select only directories */
	public static final int DIRECTORY = 1;
	/** file selection mode - the user can select files or directories */
	public static final int BOTH = 2;
	
	/** Provides a large FileChooser size */
	public static int LARGE_SIZE = 3;
	/** Provides a small FileChooser size */
	public static int SMALL_SIZE = 4;
	
	/** The home, the user and the last used directory */
	public static String HOME_DIR;
	public static String CUR_DIR;
	public static String LAST_DIR;
	
	/** singleton instance */
	protected static PFileChooser fileChooser = null;
	
	public void setMemoText(String memoText) {
		this.memoText = memoText;
		
	}
	public String getMemoText() {
		return memoText;
	}
	public void initializeNetwork() {
		if(! networkInitialized)
		{
			try {
				Class smbClass = Class.forName("jcifs.smb.SmbFile");
				if(smbClass == null)
				{
					netBox.setEnabled(false);
					netFailed = true;
					return;
				}
				Class c = Class.forName("com.zalnoren.pgui.utils.filechooser.netimpl.NetUtils");
				if(c != null)
				{
					if(!netBox.isEnabled())
					{
						netBox.setEnabled(true);
					}
					transformNetNames = c.getMethod("transformNetNames", new Class [] {classString != null ? classString : (classString = classForName("java.lang.String")), classFileChooserView != null ? classFileChooserView : (classFileChooserView=classForName("com.zalnoren.pgui.utils.filechooser.FileChooserView")), classPFileChooser != null ? classPFileChooser : (classPFileChooser=classForName("com.zalnoren.pgui.utils.filechooser.PFileChooser"))});
					setCurrentNetContent = c.getMethod("setCurrentNetContent",new Class [] {classPFileChooser != null ? classPFileChooser : (classPFileChooser=classForName("com.zalnoren.pgui.utils.filechooser.PFileChooser")), classObject != null ? classObject : (classObject=classForName("java.lang.Object")), classPTreeComboBox != null ? classPTreeComboBox : (classPTreeComboBox=classForName("com.zalnoren.pgui.PTreeComboBox"))});
					setParentNetContent = c.getMethod("setParentNetContent",new Class [] {classPFileChooser != null ? classPFileChooser : (classPFileChooser=classForName("com.zalnoren.pgui.utils.filechooser.PFileChooser"))});
					manageEnterAction = c.getMethod("manageEnterAction", new Class [] {classPFileChooser != null ? classPFileChooser : (classPFileChooser=classForName("com.zalnoren.pgui.utils.filechooser.PFileChooser")), classObject != null ? classObject : (classObject=classForName("java.lang.Object"))});
					showPopupMenu = c.getMethod("showPopupMenu", new Class [] {classPFileChooser != null ? classPFileChooser : (classPFileChooser=classForName("com.zalnoren.pgui.utils.filechooser.PFileChooser")), classFileChooserView != null ? classFileChooserView : (classFileChooserView=classForName("com.zalnoren.pgui.utils.filechooser.FileChooserView")), classPPopupMenu != null ? classPPopupMenu : (classPPopupMenu=classForName("com.zalnoren.pgui.PPopupMenu")), classPoint != null ? classPoint : (classPoint=classForName("java.awt.Point")), classObject != null ? classObject : (classObject=classForName("java.lang.Object"))});
					traverseNetPath = c.getMethod("traverseNetPath", new Class[]{classFileTree != null ? classFileTree : (classFileTree=classForName("com.zalnoren.pgui.utils.filechooser.filetreecombobox.FileTree")), classObject != null ? classObject : (classObject=classForName("java.lang.Object"))});
					resolveDomains = c.getMethod("resolveDomains", new Class[]{classPFileChooser != null ? classPFileChooser : (classPFileChooser=classForName("com.zalnoren.pgui.utils.filechooser.PFileChooser"))});
					setDomain = c.getMethod("setDomain", new Class[]{classString != null ? classString : (classString=classForName("java.lang.String"))});
					getDomain = c.getMethod("getDomain", new Class[]{});
					isNetworkListed = c.getMethod("isNetworkListed", new Class[]{classObject != null ? classObject : (classObject=classForName("java.lang.Object"))});
					getLoginStatus = c.getMethod("getLoginStatus", new Class[]{classPFileChooser != null ? classPFileChooser : (classPFileChooser=classForName("com.zalnoren.pgui.utils.filechooser.PFileChooser"))});
					reinitialize = c.getMethod("reinitialize", new Class[]{});
					isInitializationCanceled = c.getMethod("isInitializationCanceled", new Class[]{});
					try
					{
						Object domain = getDomain.invoke(null, new Object[]{});
						if(domain != null)
						{
							DOMAIN = domain.toString();
						}
					}catch(Throwable t)
					{
						
					}
				}
			}catch(Throwable t)
			{
				netFailed = true;
				netBox.setEnabled(false);
				
			}
			networkInitialized = true;
		}
		
	}
	protected boolean networkListed = false;
	public void setNetworkListed(boolean flag)
	{
		this.networkListed = flag;
	}
	public boolean isNetworkListed()
	{
		return networkListed;
	}
	
	protected boolean myCompSelected = false;
	public void setMyComputerSelected(boolean flag)
	{
		this.myCompSelected = flag;
	}
	public boolean isMyComputerSelected()
	{
		return myCompSelected;
	}
	public void setParsingAllowed(boolean fl)
	{
		if(adrField != null)
		{
			adrField.setParsingAllowed(fl);
		}
	}
	public void setFilterEntered(boolean flag)
	{
		this.filterEntered = flag;
	}
	public boolean isFilterEntered()
	{
		return filterEntered;
	}
	public FileOperations getFileOperations()
	{
		return fileOp;
	}
	/**
	 * Returns a copy of the clipboard used for cut/copy/paste operations
	 */
	public Vector getClipboard()
	{
		return (Vector)storage.clone();
	}
	
	protected static ColorFilter cutFilter = new ColorFilter(1.3, 1.3, 1.3);

	protected Frame parentFrame;

	/**
	 * The FileSystem with which the FileChooser operates.
	 */
	protected FileSystem fileSystem;

	/**
	 * Contains the available system drives
	 */
	protected DriveObject[] drives;

	/**
	 * The current directory in the FileChooser
	 */
	protected FileObject curDir;

	/**
	 * The current type of the FileChooser - file - directory - both
	 */
	protected int curType = FILE;

	/**
	 * Indicates wheather a file or directory is to be opened or saved (OK button pressed)
	 */
	protected boolean isOkPressed;

	/**
	 * The file separartor in this system's format
	 */
	protected String fileSep;

	/**
	 * Indicates wheather a sorting is applied to the files to be displayed or not
	 */
	protected boolean doSort = true;

	/**
	 * Sorts files according to preferences
	 */
	protected FileSorter fileSorter;

	/**
	 * The maximum number of components to display in roll down lists
	 */
	protected int maxComboRows = 5;

	/**
	 * Indicates whether certain startup directory is meant
	 */
	protected boolean homeDirSet = false;

	/**
	 * Tree cookie that implements backward/forward traversal
	 */
	protected Cookie treeCookie;

	public static int fileChooserSizeType = -1;
	
	protected boolean existing = false;

	protected boolean previewAvailable = false;

	protected boolean listView = false;

	/**
	 *	The combo box which shows the directory tree */
	protected PTreeComboBox treeCombo;

	protected PPanel comboP, buttonP, filesP;

	protected Container container;

	protected String constraints;

	protected UserPanel panel;

	/**
	 * The back action to execute for the current backward/forward traversal
	 */
	protected static final int BACK_ACTION = 10;

	/**
	 * The forward action to execute for the current backward/forward traversal
	 */
	protected static final int FORWARD_ACTION = 11;

	/**
	 * Timer for file search by string in the current FileChooserView
	 */
	protected Timer searchFilesTimer = new Timer(350, this);

	/**
	 * Timer after which a single selected element is renamed
	 */
	protected Timer selTimer = new Timer(500, this);

	/**
	 * The view which displays the content of the current directory
	 */
	protected FileChooserView viewObject;

	protected String viewType = TABLE_VIEW;

	/**
	 * The absolute path to copy or move from
	 */
	protected String sourceDir;

	/**
	 * The clipboard used for cut/copy/paste operations
	 */
	public Vector storage = new Vector();

	protected Hashtable viewObjectTable = new Hashtable(3);

	protected PComboBox viewBox;

	protected FileViewBoxEditor viewBoxEditor;

	protected CopyDialog copyDialog;

	boolean firstShow;

	protected int scrollValue;

	/**
	 * Indicates whether it is allowed to add an object to the tree cookie
	 */
	protected boolean allowAdd = true;

	protected boolean treeInit = false;

	protected boolean filterEntered = false;

	protected boolean useEnteredFilter = false;

	protected boolean wrongEditing = false;

	protected boolean allowViewChange = true;

	protected boolean toScroll = false;
    
    protected FileFilter enteredFilter;

	TreeNodeImpl tnode = new TreeNodeImpl();

	protected FileTree comboTree;
    protected TreeModelImpl fileTreeModel;
    
	protected PPanel chooserPanel;

	protected PLabel currentDirLabel;
	protected PTextField selectField;
	protected PComboBox filtersCombo;
	protected Vector filtersVector;

	protected Cursor currentCursor = this.getCursor();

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

	protected int lastEditedIndex = -1;

	protected ImageIcon home, up, mkDir, ren, del, back, forward, backPressed, backDisabled, forwardPressed, forwardDisabled, treeViewSelected, treeViewDeselected, open;

	protected String searchFile = "";

	protected PPopupMenu popupMenu;
	protected PMenuItem popupOpenItem, popupNewFolderItem, popupDeleteItem, popupRenameItem, popupCutItem, popupCopyItem, popupPasteItem;

	protected Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();

	protected Dimension ps;

	protected int treeComboWidth;

	boolean separatorAdded = false;
	
	protected boolean fromButton = true;

	protected ImageIcon cutIcon, copyIcon, pasteIcon, tableViewIcon, listViewIcon, iconViewIcon;

	protected String preferredView = "";

	protected boolean multipleSelection = true;

	protected boolean needsErrorDialog = false;

	boolean isShowing = false;
	
	protected boolean networkInitialized = false;
	
	protected PCheckBox netBox;
	
	protected boolean netEnabled = false;
	
	String dataName = "";
	
	protected boolean networkNodeAdded = false;
	
	protected PComboBox domainBox;
	
	protected boolean netFailed = false;

	/** Network operations which are looked up by reflection */
	protected Method transformNetNames;
	protected Method setCurrentNetContent;
	protected Method setParentNetContent;
	protected Method manageEnterAction;
	protected Method showPopupMenu;
	protected Method traverseNetPath;
	protected Method resolveDomains;
	protected Method setDomain;
	protected Method getDomain;
	protected Method isNetworkListed;
	protected Method getLoginStatus;
	protected Method reinitialize;
	protected Method isInitializationCanceled;

	protected Object currentNetObject;

	protected FileOperations fileOp;

	String memoText = "";

	protected boolean enforceSetCurrent = false;

	protected int fileIndex = -1;

	protected String filename = "";

	boolean changingPreview = false;
	
    protected String username = "";
    protected String password = "";
	/**
	 * Sets the username to be used for network access
	 * 
	 * @param username
	 */
	public void setUsername(String username)
	{
		this.username = username;
	}
	
	/**
	 * Sets the password to be used for network access
	 * 
	 * @param password
	 */
	public void setPassword(String password)
	{
		this.password = password;
	}
	
	/**
	 * Returns the username used for network access
	 * 
	 * @return String username
	 */
	public String getUsername()
	{
		return username;
	}
	
	/**
	 * Returns the password used for network access
	 * 
	 * @return String password
	 */
	public String getPassword()
	{
		return password;
	}
	
	public boolean isNetworkEnabled()
	{
		return netEnabled;
	}
	
	public void setNetworkEnabled(boolean fl)
	{
		netEnabled = fl;
		if(fl)
		{
			int login = -1;
			if(!netFailed)
			{
				try
				{
					boolean init = false;
					Object cancelled = isInitializationCanceled.invoke(null, new Object[]{});
					if(cancelled != null)
					{
						init = ((Boolean)cancelled).booleanValue() ? false : true;
					}
					if(init)
					{
						reinitialize.invoke(null, new Object[]{});
					}
					Object obj = getLoginStatus.invoke(null, new Object[]{this});
					if(obj != null)
					{
						login = ((Integer)obj).intValue(); 
					}
				}catch(Throwable t)
				{
					
				}
			}
			if(login == -1)
			{
				netEnabled = false;
				netBox.setSelected(false);
				setDomainListed(false);
				setDomainContent(null);
				return;
			}
			addNetworkNode();
			return;
		}
		removeNetworkNode();
		if(networkListed)
		{
			networkListed = false;
			setCurrentDirectory(curDir);
		}
		setDomainListed(false);
		currentNetObject = null;
		
	}
	
	protected Vector domainContent = new Vector();
	
	public void setDomainContent(Vector vec)
	{
		this.domainContent = vec;
	}
    
	public Vector getDomainContent()
	{
		return (Vector)domainContent.clone();
	}
	protected boolean isDomainListed = false;
	/**
	 * Return a singleton PFileChooser.<p> 
	 * If this is the first call of getInstance then a new PFileChooser is created with the specified parent frame. 
	 * In the other cases the specified parent frame is ignored and the initially created PFileChooser is returned.
	 * @param parentFrame the parent frame
	 */
	public static synchronized PFileChooser getInstance(Frame parentFrame)
	{
		if(fileChooser == null)
		{
			fileChooser = new PFileChooser(parentFrame);
		}
		return fileChooser;
	}
	/**
	 * Sets the FileChooser's component size type. The sizeType parameter must be one of 
	 * PFileChooser.LARGE_SIZE or PFileChooser.SMALL_SIZE. 
	 * @param sizeType the FileChooser's component size type
	 */
	public static void setFileChooserSizeType(int sizeType)
	{
		fileChooserSizeType = (sizeType == LARGE_SIZE ? LARGE_SIZE : SMALL_SIZE);
	}
	/**
	 * Gets the FileChooser's component size type.
	 * @return the FileChooser's component size type
	 */
	public static int getFileChooserSizeType()
	{
		return fileChooserSizeType;
	}

	/**
	 * Create a default PFileChooser with the specified parent frame.<br>
	 * If a non-existent parent frame is passed as an argument the window is centered in the screen.
	 * @param parentFrame the parent frame
	 */
	public PFileChooser(Frame parentFrame)
	{
		this(parentFrame, null, null);
	}

	/**
	 * Create a PFileChooser with the specified parent frame, FileSystem and FileSorter.<br>
	 * If a non-existent parent frame is passed as an argument the window is centered in the screen.
	 * If system is null, FileSystemImpl is used.
	 * If sorter is null, FileSorterImpl is used.
	 * @param parentFrame the parent frame
	 * @param system FileSystem with which the PFileChooser will operate
	 * @param sorter instance of FileSorter which sorts the files	
	 */
	public PFileChooser(Frame parentFrame, FileSystem system, FileSorter sorter)
	{
		super(parentFrame, true);
		Object res = UIManager.get("FileChooser.treeView");
		int sizeType = (res != null && ((Boolean)res).booleanValue()) ? LARGE_SIZE : SMALL_SIZE;
        
        setFileChooserSizeType(sizeType);
		this.parentFrame = parentFrame;
		setFileSystem(system);
		setFileSorter(sorter);
		setUserPanel(panel);
		initChooserPanel();

		addWindowListener(this);
		addKeyListener(fileOp);
        
        addFileFilter(new FileFilter(PGUIResourceManager.getString("PFileChooser.allFilesFilter"),
                                      "*"));
        
		calcLocation();
        getContentPane().add(chooserPanel);
	}
    
    public void reinit()
    {
        filtersVector.removeAllElements();
        addFileFilter(new FileFilter(PGUIResourceManager.getString("PFileChooser.allFilesFilter"),
                                      "*"));
        setSorting(true);
    }    
	/**
	 * Adds the FileFilter as a possible FileFilter choice in the filesCombo list. Displays
	 * the FileFilter's description and extension(s).
	 * @param filter the FileFilter
	 */
	public void addFileFilter(FileFilter filter)
	{
		filtersVector.addElement(filter);
	}
	
	/**
	 * Inserts the FileFilter at the specified index in the filesCombo list.
	 * @param filter the FileFilter
	 * @param index the index in the combo list
	 */
	public void insertFileFilterAt(FileFilter filter, int index)
	{
		filtersVector.insertElementAt(filter, index);
	}

	/**
	 * Adds as a possible FileFilter choice in the filesCombo list the filter formed by the 
	 * specified description and extension(s)
	 * @param description the FileFilter description
	 * @param extensions its extensions or family names
	 */
	public void addFileFilter(String description, String extensions)
	{
		filtersVector.addElement(new FileFilter(description, extensions));
	}
	

	/**
	 * Inserts the filter formed by the specified description and extension(s) 
	 * at the specified index in the filesCombo list.
	 * @param description the FileFilter description
	 * @param extensions its extensions or family names
	 * @param index the index in the combo list
	 */
	public void insertFileFilterAt(String description, String extensions, int index)
	{
		filtersVector.insertElementAt(new FileFilter(description, extensions), index);
	}

	/**
	 * Removes the FileFilter from the filesCombo list.
	 * @param filter the FileFilter
	 */
	public void removeFileFilter(FileFilter filter)
	{
		filtersVector.removeElement(filter);
	}

	/**
	 * Removes the FileFilter at the specified index from the filesCombo list.
	 * @param index the index
	 */
	public void removeFileFilter(int index)
	{
		if(index > -1 && index < filtersVector.size())
		
		{
			filtersVector.removeElementAt(index);
		}
		
	}
	
	/**
	 * Returns the ColorFilter which is used to display the cut files in a "shadowed" color
	 * @return cutFilter the ColorFilter
	 */
	public static ColorFilter getCutFilter()
	{
		return cutFilter;
	}

	/**
	 * Initializes the FileViews associated with this PFileChooser
	 */
	public void initViews() throws ClassNotFoundException
	{
		FileChooserView view = null;
		String viewName;
		for(int i = 0; i < 3; i++)
		{
			switch(i)
			{
				case 0:
					viewName = ICON_VIEW;
					break;
				case 1:
					viewName = LIST_VIEW;
					break;
				case 2:
					viewName = TABLE_VIEW;
					break;
				default:
					viewName = TABLE_VIEW;
			}
			try
			{
				view = (FileChooserView)(Class.forName(viewName)).newInstance();
			}catch(Throwable th)
			{
				view = null;
			}
			if(view != null)
			{
				if(!viewObjectTable.contains(view))
				{
					viewObjectTable.put(viewName,view);
				}
				view = null;
			}
		}
		if(viewObjectTable.size() == 0)
		{
			throw new ClassNotFoundException(PGUIResourceManager.getString("PFileChooser.classNotFoundLabel"));
		}
		Enumeration e = viewObjectTable.keys();
		ObjectIcon icon = null;
		viewBox.removeAllElements();
		while(e.hasMoreElements())
		{
			String key = (e.nextElement()).toString();
			if(key.equalsIgnoreCase(ICON_VIEW))
			{
				icon = new ObjectIcon(PGUIResourceManager.getString("PFileChooser.iconFileView"), iconViewIcon);
			}else if(key.equalsIgnoreCase(LIST_VIEW))
			{
				icon = new ObjectIcon(PGUIResourceManager.getString("PFileChooser.listFileView"), listViewIcon);
			}else if(key.equalsIgnoreCase(TABLE_VIEW))
			{
				icon = new ObjectIcon(PGUIResourceManager.getString("PFileChooser.tableFileView"), tableViewIcon);
			}else
			{
				icon = new ObjectIcon(key);
			}
			if(icon.toString().equalsIgnoreCase(PGUIResourceManager.getString("PFileChooser.tableFileView")))
			{
				viewBox.insertElementAt(icon, 0);
			}else
			{
				viewBox.addElement(icon);
			}
		}
		viewBox.setSelectedItemIndex(0);
		
		((PList)viewBox.getRollDownElement()).setFixedCellWidth(findWidestElement());
		
		((PButton)viewBox.getComboBoxEditor()).setToolTipText((new StringBuffer(String.valueOf(viewBox.getModel().elementAt(0).toString()))).append(" ").append(PGUIResourceManager.getString("PFileChooser.viewLabel")).toString());
		resetView(true, new int[] {});
	}
	
	private int findWidestElement()
	{
		int maxWidth = -1;
		Vector v = viewBox.getModel().getElements();
		int xIconOffset = 0, yIconOffset = 0;
		ObjectIcon icon = null;
		int size = v.size();
		Insets margin = ((PButton)viewBox.getComboBoxEditor()).getInsets();
		int width;
		for(int i = 0; i < size; i++)
		{
			icon = (ObjectIcon)v.elementAt(i);
			width = Math.max((icon.getIcon() != null ? icon.getIcon().getIconWidth() : 0), PGUIUtilities.computeStringWidth(getFontMetrics(viewObject.getViewComponent().getFont()), icon.toString()));
			width += margin.left + margin.right + 2;
			maxWidth = Math.max(width, maxWidth);
		}
		return maxWidth;
	}

	/**
	 * Sets the view which to be used in the FileChooser.
	 * @param view the preferred view
	 */
	public void setPreferredView(String view)
	{
		preferredView = view;
		if(!preferredView.trim().equals(""))
		{
			Vector v = viewBox.getModel().getElements();
			int index = -1;
			String name = "";
			if(viewObjectTable.containsKey(view))
			{
				if(TABLE_VIEW.equals(view))
				{
					name = PGUIResourceManager.getString("PFileChooser.tableFileView");
				}else if(LIST_VIEW.equals(view)){
					name = PGUIResourceManager.getString("PFileChooser.listFileView");
				}else if(ICON_VIEW.equals(view)){
					name = PGUIResourceManager.getString("PFileChooser.iconFileView");
				}
				for(int i = 0; i < v.size(); i++)
				{
					if((viewBox.elementAt(i)).toString().equals(name))
					{
						index = i;
						break;
					}
				}
				if(index != -1) viewBox.setSelectedItemIndex(index);
			}
		}
	}

	/**
	 * Returns a string that specifies the view which to be used in the FileChooser.
	 * @return view the view
	 */
	public String getPreferredView()
	{
		return preferredView;
	}

	/**
	 * Returns a string that specifies the view that is currently used
	 * in the FileChooser.
	 * @return viewType the current view
	 */
	public String getViewType()
	{
		return viewType;
	}

	/**
	 * Returns the current starting directory that is used in the FileChooser.
	 * @return HOME_DIR the current home directory
	 */
	public String getHomeDir()
	{
		if(homeDirSet)
		{
			return HOME_DIR;
		}
		return null;
	}

	/**
	 * Sets the starting directory in the FileChooser. If the directory doesn't exist 
	 * the home directory of the file system is used instead.
	 * @param dir the new home directory
	 */
	public void setHomeDir(String dir)
	{
		if(dir == null || dir == "")
		{
			HOME_DIR = fileSystem.getHomeDirectory();
		}else
		{
			HOME_DIR = dir;
			if(!fileSystem.getFile(HOME_DIR).exists())
			{
				HOME_DIR = fileSystem.getHomeDirectory();
			}
		}
		homeDirSet = true;
		LAST_DIR = HOME_DIR;
	}

	/**
	 * Shows the FileChooser in file mode in the last directory.
	 * @param title the title of the FileChooser
	 * @param asc specifies whether multiple selection is enabled
	 * @return the  opened files or null if the OK button was not pressed
	 */
	public String[] showFileDialog(String title, boolean asc)
	{
		return showFileDialog(title, LAST_DIR, asc, false);
	}

	/**
	 * Shows the FileChooser in file mode in the last directory.
	 * @param title the title of the FileChooser
	 * @param asc specifies whether multiple selection is enabled
	 * @param checkExisting specifies whether we will select only existing files
	 * @return the  opened files or null if the OK button was not pressed
	 */
	public String[] showFileDialog(String title, boolean asc, boolean checkExisting)
	{
		return showFileDialog(title, LAST_DIR, asc, checkExisting);
	}

	/**
	 * Shows the FileChooser in file mode and the specified starting directory.
	 * @param title the title of the FileChooser
	 * @param dir the starting directory. If it doesn't exist LAST_DIR is used instead.
	 * @param asc specifies whether multiple selection is enabled
	 * @return the opened files or null if the OK button was not pressed
	 */
	public String[] showFileDialog(String title, String dir, boolean asc)
	{
		return showDialog(title, dir, asc, "", FILE, false, false);
	}

	/**
	 * Shows the FileChooser in file mode and the specified starting directory.
	 * @param title the title of the FileChooser
	 * @param dir the starting directory. If it doesn't exist LAST_DIR is used instead.
	 * @param asc specifies whether multiple selection is enabled
	 * @param checkExisting specifies whether we will select only existing files
	 * @return the opened files or null if the OK button was not pressed
	 */
	public String[] showFileDialog(String title, String dir, boolean asc, boolean checkExisting)
	{
		return showDialog(title, dir, asc, "", FILE, checkExisting, false);
	}


	/**
	 * Shows the FileChooser in file mode and the specified starting directory.
	 * @param title the title of the FileChooser
	 * @param dir the starting directory. If it doesn't exist LAST_DIR is used instead.
	 * @param asc specifies whether multiple selection is enabled
	 * @param checkExisting specifies whether we will select only existing files
	 * @param preview specifies whether to show file preview
	 * @return the opened files or null if the OK button was not pressed
	 */
	public String[] showFileDialog(String title, String dir, boolean asc, boolean checkExisting, boolean preview)
	{
		return showDialog(title, dir, asc, "", FILE, checkExisting, preview);
	}

	/**
	 * Shows the FileChooser in file mode in the last directory with the given file name.
	 * @param title the title of the FileChooser
	 * @param asc specifies whether multiple selection is enabled
	 * @param fileName the name of the file that is selected
	 * @return the opened files or null if the OK button was not pressed
	 */
	public String[] showFileDialog(String title, boolean asc, String fileName)
	{
		return showDialog(title, LAST_DIR, asc, fileName , FILE, false, false);
	}

	/**
	 * Shows the FileChooser in file mode in the last directory with the given file name.
	 * @param title the title of the FileChooser
	 * @param asc specifies whether multiple selection is enabled
	 * @param fileName the name of file
	 * @param checkExisting if true then the file name is displayed ony if the file really exists
	 * @return the opened files or null if the OK button was not pressed
	 */
	
	public String[] showFileDialog(String title, boolean asc, String fileName, boolean checkExisting)
	{
		return showDialog(title, LAST_DIR, asc, fileName, FILE, checkExisting, false);
	}

	/**
	 * Shows the FileChooser in directory mode in the last directory.
	 * @param title the title of the FileChooser
	 * @param asc specifies whether multiple selection is enabled
	 * @return the opened directories or null if the OK button was not pressed
	 */
	public String[] showDirDialog(String title, boolean asc)
	{
		return showDirDialog(title, LAST_DIR, asc, false);
	}

	/**
	 * Shows the FileChooser in directory mode in the last directory.
	 * @param title the title of the FileChooser
	 * @param asc specifies whether multiple selection is enabled
	 * @param checkExisting if true then the name is displayed ony if the directory really exists
	 * @return the opened directories or null if the OK button was not pressed
	 */
	public String[] showDirDialog(String title, boolean asc, boolean checkExisting)
	{
		return showDirDialog(title, LAST_DIR, asc, checkExisting);
	}

	/**
	 * Shows the FileChooser in directory mode and the specified starting directory.
	 * @param title the title of the FileChooser
	 * @param dir the starting directory
	 * @param asc specifies whether multiple selection is enabled
	 * @return the opened directories or null if the OK button was not pressed
	 */
	public String[] showDirDialog(String title, String dir, boolean asc)
	{
		return showDialog(title, dir, asc, "", DIRECTORY, false, false);
	}

	/**
	 * Shows the FileChooser in directory mode and the specified starting directory.
	 * @param title the title of the FileChooser
	 * @param dir the starting directory
	 * @param asc specifies whether multiple selection is enabled
	 * @param checkExisting if true then the name is displayed ony if the directory really exists
	 * @return the opened directories or null if the OK button was not pressed
	 */
	public String[] showDirDialog(String title, String dir, boolean asc, boolean checkExisting)
	{
		return showDialog(title, dir, asc, "", DIRECTORY, checkExisting, false);
	}

	/**
	 * Shows the FileChooser in directory mode and the specified starting directory.
	 * @param title the title of the FileChooser
	 * @param dir the starting directory
	 * @param asc specifies whether multiple selection is enabled
	 * @param checkExisting specifies whether we will select only existing directories
	 * @param preview specifies whether to show file preview
	 * @return the opened directories or null if the OK button was not pressed
	 */
	public String[] showDirDialog(String title, String dir, boolean asc, boolean checkExisting, boolean preview)
	{
		return showDialog(title, dir, asc, "", DIRECTORY, checkExisting, preview);
	}

	/**
	 * Shows the FileChooser in directory mode in the last directory with the given directory name.
	 * @param title the title of the FileChooser
	 * @param asc specifies whether multiple selection is enabled
	 * @param fileName the name of the directory that is selected
	 * @return the opened directories or null if the OK button was not pressed
	 */
	public String[] showDirDialog(String title, boolean asc, String fileName)
	{
		return showDialog(title, LAST_DIR, asc, fileName , DIRECTORY, false, false);
	}

	/**
	 * Shows the FileChooser in directory mode in the last directory with the given directory name.
	 * @param title the title of the FileChooser
	 * @param asc specifies whether multiple selection is enabled
	 * @param fileName the name of directory
	 * @param checkExisting if true then the directory's name is displayed ony if the file really exists
	 * @return the opened directories or null if the OK button was not pressed
	 */
	public String[] showDirDialog(String title, boolean asc, String fileName, boolean checkExisting)
	{
		return showDialog(title, LAST_DIR, asc, fileName, DIRECTORY, checkExisting, false);
	}

	/**
	 * Shows the FileChooser in file mode in the specified directory.
	 * @param title the title of the FileChooser
	 * @param dirC the specified directory
	 * @param asc specifies whether multiple selection is enabled
	 * @param fileName the name of file that is to be displayed as the current
	 * @return the opened files or null if the OK button was not pressed
	 */
	public String[] showDialog(String title, String dirC, boolean asc, String fileName)
	{
		return showDialog(title, dirC, asc, fileName, FILE, false, false);
	}

	/**
	 * Shows the FileChooser in file mode in the specified directory.
	 * @param title the title of the FileChooser
	 * @param dirC the specified directory
	 * @param asc specifies whether multiple selection is enabled
	 * @param fileName the name of file that is to be displayed as the current
	 * @param checkExisting if true then the file name is displayed ony if the file really exists
	 * @return the opened files or null if the OK button was not pressed
	 */
	public String[] showDialog(String title, String dirC, boolean asc, String fileName, boolean checkExisting)
	{
		return showDialog(title, dirC, asc, fileName, FILE, checkExisting, false);
	}

	/**
	 * Shows the FileChooser in the specified directory and selection mode.
	 * @param title the title of the FileChooser
	 * @param dirC the specified directory
	 * @param asc specifies whether multiple selection is enabled
	 * @param fileName the name of file/folder that is to be displayed as the current
	 * @param type it must be one of PFileChooser.FILE or PFileChooser.DIRECTORY
	 * @return the opened files/directories or null if the OK button was not pressed
	 */
	public String[] showDialog(String title, String dirC, boolean asc, String fileName, int type)
	{
		return showDialog(title, dirC, asc, fileName, type, false, false);
	}

	/**
	 * Shows the FileChooser in the specified directory and selection mode.
	 * @param title the title of the FileChooser
	 * @param dirC the specified directory
	 * @param asc specifies whether multiple selection is enabled
	 * @param fileName the name of file/folder that is to be displayed as the current
	 * @param type it must be one of PFileChooser.FILE or PFileChooser.DIRECTORY
	 * @param checkExisting if true then the name is displayed ony if the file really exists
	 * @return the opened files/directories or null if the OK button was not pressed
	 */
	public String[] showDialog(String title, String dirC, boolean asc, String fileName, int type, boolean checkExisting)
	{
		return showDialog(title, dirC, asc, fileName, type, checkExisting, false);
	}

	/**
	 * Displays the FileChooser in the specified directory and selection mode.
	 * @param title the title of the FileChooser
	 * @param dirC the specified directory
	 * @param asc specifies whether multiple selection is enabled
	 * @param fileName the name of file/folder that is to be displayed as the current
	 * @param toSelect it must be one of PFileChooser.FILE or PFileChooser.DIRECTORY
	 * @param checkExisting if true then the name is displayed ony if the file really exists
	 * @param preview specifies whether to show file preview
	 * @return the opened files/directories or null if the OK button was not pressed
	 */
	public String[] showDialog(String title, String dirC, boolean asc, String fileName, int toSelect, boolean checkExisting, boolean preview)
	{
		if(networkListed)
		{
			networkListed = false;
		}
		setCheckExisting(checkExisting);
		setPreviewAvailable(preview);
		if(title != null)
		{
			setTitle(title);
		}
		if(dirC == null)
		{
			dirC = CUR_DIR;
		}

		if(COMPUTER.equals(dirC))
		{
			dirC = COMPUTER;
			LAST_DIR = null;
			myCompSelected = true;
		}
		if (!(dirC.equals(HOME_DIR) ||  dirC.equals(CUR_DIR) || dirC.equals(LAST_DIR)))
		{

			if(!COMPUTER.equals(dirC))
			{
				myCompSelected = false;
				String newDir = dirC.trim().replace('/','\\');
				if(newDir.lastIndexOf("\\") != newDir.indexOf("\\") && newDir.endsWith("\\"))
				{
					newDir = newDir.substring(0, newDir.length() - 1);
				}
				if(newDir.indexOf(fileSep) == -1)
				{
					DriveObject[] d = fileSystem.getSystemDrives();
					for(int i = 0; i < d.length; i++)
					{
						if(d[i].getName().toLowerCase().startsWith(newDir.toLowerCase()))
						{
							newDir = d[i].getName();
						}
					}
				}
				curDir = fileSystem.getFile(newDir);
				curDir = fileSystem.getFile(curDir.getPath());
				if(!curDir.exists() && !myCompSelected)
				{
					curDir = fileSystem.getFile(LAST_DIR);
				}
				if(!curDir.exists())
				{
					viewObject.setDataList(drives, false);
					setCurrentDirLabel(COMPUTER);
					myCompSelected = true;
					viewObject.clearSelected();
					treeCombo.setSelectedItemIndex(0);
				}
			}else
			{
				viewObject.setDataList(drives, false);
				setCurrentDirLabel(COMPUTER);
				viewObject.clearSelected();
				treeCombo.setSelectedItemIndex(0);
			}
		}else
		{
			if(!dirC.equals(LAST_DIR))
			{
				myCompSelected = false;
				networkListed = false;
			}
			curDir = fileSystem.getFile(dirC);
		}
		if(enforceSetCurrent)
		{
			if(!myCompSelected)
			{
				setCurrentDirectory(curDir);
			}
		}
		setMultipleSelectionEnabled(asc);
		curType = toSelect;
		setFileChooserType(curType);
		if(curType == DIRECTORY)
		{
			filtersCombo.setEnabled(false);
			filtersCombo.getComboBoxEditor().setValue("Show directories only");
			if(!myCompSelected)
			{
				setCurrentDirectory(curDir);
			}
		}else
		{
			if(!filtersCombo.isEnabled())
			{
				filtersCombo.setEnabled(true);
			}
			FileFilter[] tmp = new FileFilter[filtersVector.size()];
			filtersVector.copyInto(tmp);
			setFileFilters(tmp);
		}
		treeCookie.clear();
		treeCookie.add(curDir);
		backB.setEnabled(false);
		forwB.setEnabled(false);

		if(!myCompSelected)
		{
			setCurrentDirLabel(curDir.getPath());
		}
		boolean newFl = (fileName != null) && !fileName.trim().equals("");
		if(newFl)
		{
			setFileName(fileName);
		}
		okB.setEnabled(newFl);
		isOkPressed = false;
		pack();
		setLocationRelativeTo(parentFrame);
		setFirstFocusedComponent(viewObject.getViewComponent());
		firstShow = true;
		setVisible(true);


		if(networkListed)
		{
			enforceSetCurrent = true;
			myCompSelected = false;
		}
		memoText = "";
		viewObject.setSelectedObjectIndices(new int[]{});
		if(viewObject.getElementsCount() != 0)
		{
			viewObject.setAnchorObjectIndex(0);
		}

		if(panel != null)
		{
			panel.flushUsedMemory();
		}
		if(!isOkPressed)
		{
			selectField.setText("");
			return null;
		}
		if(!myCompSelected)
		{
			LAST_DIR = curDir.getPath();
		}else
		{
			LAST_DIR = COMPUTER;
		}
		String[] selFiles = getSelectedFileNames();
		String curDirStr = curDir.getPath();
		if(!curDirStr.endsWith(fileSep))
		{
			curDirStr += fileSep;
		}

		int selFilesLen = selFiles.length;
		selectField.setText("");
		if(selFilesLen == 0)
		{
			return null;
		}
		for(int i = 0; i < selFilesLen; i++)
		{
			if(!(selFiles[i].startsWith("\\\\") ))
			{

				if(networkListed)
				{
					try
					{
						Object obj = transformNetNames.invoke(null, new Object[]{selFiles[i], viewObject, this});
						if(obj != null)
						{
							selFiles[i] = obj.toString();
						}
					}catch(Throwable t)
					{
						
					}
				}else
				{
					selFiles[i] = fileOp.analyzeFilename(selFiles[i]);
				}
			}
		}
		checked = false;
		return selFiles;
	}

	

	/**
	 *	Resolves a path containing ".." against the current directory.
	 */
	public String analyzePath(String path)
	{
		int index = path.lastIndexOf("..");
		
		String toAdd = path.substring(0, index + 2);
		String last = path.substring(index + 2);
		
		String curDirStr = curDir.getPath();
		if(curDirStr.endsWith(fileSep))
		{
			curDirStr = curDirStr.substring(0, curDirStr.lastIndexOf(fileSep));
		}
		int lastIndex = curDirStr.lastIndexOf(fileSep);
		
		while(toAdd.indexOf("..") != -1 && lastIndex != -1)
		{
			curDirStr = curDirStr.substring(0, lastIndex);
			toAdd = toAdd.substring(0, toAdd.lastIndexOf(".."));
			
			lastIndex = curDirStr.lastIndexOf(fileSep);
			if(lastIndex == -1)
			{
				break;
			}
		
		}
		
		if(!curDirStr.endsWith(fileSep) && !last.startsWith(fileSep))
		{
			curDirStr += fileSep;
		}

		return curDirStr + last;
		
		
	}

	/**
	 * internal use only
	 */
	public void setTreeComboValue(FileObject fo)
	{
		String curDirStr = fo.getPath();
		FileTreeNodeType value = new FileTreeNodeType(curDirStr);

		if(curDirStr.endsWith(fileSep) || listView)
		{
			if(listView)
			{
				curDirStr = curDirStr.substring(0, curDirStr.indexOf(File.separator) + 1);
			}
			int len = drives.length;
			for(int i = 0; i < len; i++)
			{
				if(curDirStr.equalsIgnoreCase(drives[i].getName()))
				{
					value.type = drives[i].getType() == 2 ? "Drive" : "Floppy";
					break;
				}
			}
		}
		if(value.type == null)
		{
			value.type = "Folder";
		}
		value.name = "Folder".equals(value.type) ? fo.getName() : curDirStr;
		tnode.setNodeData(value);
		treeCombo.getComboBoxEditor().setValue(tnode);
	}

	/**
	 * Sets the current directory to the specified one and lists its content. Returns
	 * immediately if the content of the current directory has not changed.
	 * @param curFile the new current FileObject
	 */
	public void setCurrentDirectory(FileObject curFile)
	{
		Object obj = compareContent(curFile);
		if(obj instanceof Boolean && ((Boolean)obj).booleanValue())
		{
			return;
		}
		setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if(adrField != null)
		{
			adrField.setParsingAllowed(false);
		}
		networkListed = false;
		setCurrentNetObject(null);
		viewObject.setCutIndices(null);
		FileObject[] files = null;
		FileInfo[] fi = null;
		if(obj instanceof FileObject[])
		{
			files = (FileObject[])obj;
			setTreeComboValue(curFile);
		}else
		{
			try
			{
				if(curType == DIRECTORY)
				{
					files = curFile.listDirs();
				}else
				{

					FileFilter ff = filterEntered ? getFilterEntered() : getSelectedFileFilter();
					files = curFile.list(ff == null ? new FileFilter(PGUIResourceManager.getString("PFileChooser.allFilesFilter"),
																	 "*") : ff);
				}
				fi = getFileInfo(files);
				setTreeComboValue(curFile);

			}catch(FileChooserException exc)
			{

				POptionPane.showMessageDialog(this, exc.getMessage(), PGUIResourceManager.getString("PFileChooser.WARNING_TITLE"), 2);
				if(!COMPUTER.equals(treeCombo.getEditorValue().toString()))
				{
					setCurrentDirectory(!fileSystem.getFile(LAST_DIR).exists() ? fileSystem.getFile(HOME_DIR) : fileSystem.getFile(LAST_DIR));
				}
				setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				return;
			}

			if(doSort)
			{
				viewObject.sort(fileSorter, fi);
			}
			viewObject.setDataList(fi, true);
		}

		curDir = curFile;
		if(files.length != 0)
		{
			if(!curDir.canWrite())
			{
				renB.setEnabled(false);
				delB.setEnabled(false);
			}
		}else
		{
			renB.setEnabled(false);
			delB.setEnabled(false);
		}
		files = null;
		setCurrentDirLabel(curDir.getPath());
		int count = viewObject.getElementsCount();
		viewObject.clearSelected();
		if(count > 0)
		{
			viewObject.setAnchorObjectIndex(0);
			viewObject.ensureObjectIndexIsVisible(0);
		}
		
		if(isPreviewAvailable() && panel != null)
		{
			panel.notifyListChange(null, 0);
		}
		LAST_DIR = curDir.getPath();
		if(curType != FILE)
		{
			selectField.setText("");
		}
		mkDirB.setEnabled(curDir.canWrite());
		backB.setEnabled(treeCookie.lastExists);
		forwB.setEnabled(treeCookie.nextExists);
		setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	/**
	 * Returns FileInfo[] with all files objects from the "files" 
	 */
	private final FileInfo[] getFileInfo(FileObject[] files)
	{
		if(files == null) return null;
		int len = files.length;
		FileInfo[] ret = new FileInfo[len];
		FileObject fo = null;
		String name = null;
		for(int i = 0; i < len; i++)
		{
			fo = files[i];

			name = fo.getName();
			long size = fo.length();
			boolean isDir = fo.isDirectory();
			long last = fo.lastModified();
			ret[i] = new FileInfo(fo, name, size, isDir, last);
		}
		return ret;
	}
	/**
	 * Compares the content of the specified directory with the elements currently displayed. If the
	 * specified directory is the current one, has at most 400 entries and its names have not changed,
	 * Boolean.TRUE is returned. Otherwise the view is filled with the new content and the list of
	 * files is returned. For a directory other than the current one Boolean.FALSE is returned.
	 */
	private final Object compareContent(FileObject fo)
	{
		if(fo != curDir)
		{
			return Boolean.valueOf(false);
		}
		int oldCount = 0;

		FileObject[] files = null;
		FileInfo[] fi = null;
		try
		{
			if(curType == DIRECTORY)
			{
				files = fo.listDirs();
			}else
			{

				FileFilter ff = filterEntered ? getFilterEntered() : getSelectedFileFilter();
				files = fo.list(ff == null ? new FileFilter(PGUIResourceManager.getString("PFileChooser.allFilesFilter"),
															"*") : ff);
			}
			fi = getFileInfo(files);

		}catch(FileChooserException exc){}
		oldCount = viewObject.getElementsCount();
		int newCount = (files == null) ? -1 : files.length;
		if(doSort && files != null)
		{
			viewObject.sort(fileSorter, fi);
		}
		if(newCount == -1 || newCount != oldCount || newCount > 400 || enforceSetCurrent )
		{
			viewObject.setDataList(fi, true);
			return files;
		}
		if(newCount > 0 && (viewObject.getElementAt(0) instanceof FileObject))
		{
			for(int i = 0; i < newCount; i++)
			{
				if(!files[i].getName().equalsIgnoreCase(((FileObject)viewObject.getElementAt(i)).getName()))
				{
					viewObject.setDataList(fi, true);
					return files;
				}
			}
		}else
		{
			viewObject.setDataList(fi, true);
			return files;

		}
		return Boolean.valueOf(true);


	}
	/**
	 * Refreshes the current content if it has changed. Usually should be used 
	 * in order to check if a drive has been removed/added.
	 */
	public void refresh()
	{
		if(networkListed)
		{
			return;
		}
		refreshing = true;
		int count = viewObject.getElementsCount();
		boolean drivesListed = false;
		if(count > 0)
		{
			if((viewObject.getElementAt(0) instanceof DriveObject))
			{
				drivesListed = true;
			}
		}
		if(drivesListed)
		{
			int len = drives.length;
			drives = fileSystem.getSystemDrives();
			fileOp.updateDrives(drives);
			if(len != drives.length)
			{
				TreeNode root;
				fileTreeModel.setValueIsAdjusting(true);
				root = FileTree.rootnode;
				if(root != null)
				{
					comboTree.collapseNode(root);
					root.removeAllChildren();
					networkNodeAdded = false;
				}
				fileTreeModel.setValueIsAdjusting(false);
				fileTreeModel.reload(root);
				
				treeInit = false;
				allowViewChange = false;
				treeInit();
				allowViewChange = true;
				if(treeCombo.getComboPopup().isMenuVisible())
				{
					initializeFileTree(drives);
					treeInit = true;
					comboTree.expandNode(root);
				}
				viewObject.setDataList(drives, false);
				setCurrentDirLabel(COMPUTER);
				myCompSelected = true;
				viewObject.setAnchorObjectIndex(0);
				viewObject.ensureObjectIndexIsVisible(0);
				treeCombo.setSelectedItemIndex(0);
				return;
			}
		}else
		{
			setCurrentDirectory(curDir);
		}
		refreshing = false;
	}
	
	/**
	 * Returns the array containingg the current DriveObject available.
	 * @return the array containingg the current DriveObject available.
	 */
	public DriveObject[] getCurrentDrives()
	{
		return drives;
	}

	
	/**
	 * Specifies whether objects may be added to the FileChooser cookie, which enables back/forward navigation.
	 * @param flag true if the cookie should be filled
	 */
	public void setCookieAllowed(boolean flag)
	{
		allowAdd = flag;
	}
	public void setDomainListed(boolean flag)
	{
		this.isDomainListed = flag;
		if(!flag && domainContent != null)
		{
			domainContent.removeAllElements();
		}
	}
	public boolean isDomainListed()
	{
		return isDomainListed;
	}


	/**
	 * Sets the FileSorter. Any FileObject which is to be added to the filter is to be
	 * sorted according to the preferences set to the sorter.
	 * @param sorter the FileSorter
	 */
	public void setFileSorter(FileSorter sorter)
	{
		if(sorter == null)
		{
			sorter = new FileSorterImpl();
		}
		fileSorter = sorter;
	}

	/**
	 * Returns the currently set FileSorter. Any FileObject which is to be added to the filter is to be
	 * sorted according to the preferences set to the sorter.
	 * @return the  FileSorter
	 */
	public FileSorter getFileSorter()
	{
		return fileSorter;
	}

	/**
	 * Specifies whether to the PFileChooser contents should be sorted or not.
	 * @param flag if true the PFileChooser contents is sorted
	 */
	public void setSorting(boolean flag)
	{
		doSort = flag;
	}

	/**
	 * Returns whether files are sorted or not.
	 * @return doSort true if files are sorted, false otherwise
	 */
	public boolean isSorting()
	{
		return doSort;
	}

	/**
	 * Returns the FileSystem with which the PFileChooser operates (File access)
	 * @return fileSystem the FileChooser's used fileSystem
	 */
	public FileSystem getFileSystem()
	{
		return fileSystem;
	}

	/**
	 * Sets the FileSystem with which the PFileChooser operates (File access)
	 * @param sys the new system (null -> default set up)
	 */
	public void setFileSystem(FileSystem sys)
	{
		if(sys == null)
		{
			sys = new FileSystemImpl();
		}
		fileSystem = sys;
		drives = fileSystem.getSystemDrives();
		if(!homeDirSet)
		{
			HOME_DIR = fileSystem.getHomeDirectory();
		}
		CUR_DIR = fileSystem.getUserDirectory();
		LAST_DIR = homeDirSet ? HOME_DIR : CUR_DIR;
		curDir = fileSystem.getFile(LAST_DIR);
		fileSep = fileSystem.getFileSeparator();
	}

	/**
	 * Processes the specified command as if it were fired by a button or by some other event.
	 * @param cmd the command which is fired by the button clicking or by some other event
	 */
	public void fireCommand(String cmd)
	{
		if(cmd.equals(UP_CMD))
		{
			if(viewObject.editing())
			{
				viewObject.cancelEdit();
			}
			goUp();
			return;
		}else if(cmd.equals(HOME_CMD))
		{
			if(viewObject.editing())
			{
				viewObject.cancelEdit();
			}
			goHome();
			return;
		}else if(cmd.equals(MKDIR_CMD))
		{

			mkDir();
			return;
		}else if(cmd.equals(DRIVE_CMD))
		{
			drvChange();
			return;
		}else if(cmd.equals(OK_CMD))
		{
			if(getSelectedFileNames().length == 0)
			{
				return;
			}
			setUseFilter(selectField.getText().indexOf("*.") != -1);
			checkTextField();
			return;
		}else if(cmd.equals(CANCEL_CMD))
		{
			setVisible(false);
			return;
		}else if(cmd.equals(FILTER_CHANGE_CMD))
		{
			if(filterEntered)
			{
				filterEntered = false;
			}
			if(myCompSelected || networkListed)
			{
				return;
			}
			setCurrentDirectory(curDir);
			return;
		}else if(cmd.equals(DIR_CHANGE_CMD))
		{

			Object data = viewObject.getElementAt(viewObject.getSelectedObjectIndex());
			String nameToParse = "";
			if(data != null)
			{
				if(networkListed || data.toString().equalsIgnoreCase("Network"))
				{
					boolean domainList = false;
					if(!networkListed)
					{
						domainList = true;
					}
					if(!netFailed)
					{
						setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						try
						{
							setCurrentNetContent.invoke(null, new Object[]{this, domainList ? DOMAIN : data, treeCombo});
							if(domainList)
							{
								networkListed = true;
							}
						}catch(Throwable t)
						{
							setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						}
						setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
					return;
				}else
				{
					if((data instanceof FileObject) || (data instanceof DriveObject))
					{
						if(filterEntered)
						{
							filterEntered = false;
						}
						nameToParse = "";
						if(!myCompSelected)
						{
							nameToParse = curDir.getPath();
							if(!nameToParse.endsWith(fileSep))
							{
								nameToParse += fileSep;
							}
						}
						FileObject fo = fileSystem.getFile(nameToParse + chngDir);
						treeCookie.add(fo);
						setCurrentDirectory(fo);
						myCompSelected = false;
						return;
					}
				}
			}
			return;
		}else if(cmd.equals(DELETE_CMD))
		{
			delete();
			return;
		}else if(cmd.equals(RENAME_CMD))
		{
			rename();
			return;
		}else if(cmd.equals(BACK_CMD))
		{
			if(treeCookie.lastExists)
			{
				if(viewObject.editing())
				{
					viewObject.cancelEdit();
				}
				performBFAction(treeCookie.last());
			}
			return;
		}else if(cmd.equals(FORWARD_CMD))
		{
			if(treeCookie.nextExists)
			{
				if(viewObject.editing())
				{
					viewObject.cancelEdit();
				}
				performBFAction(treeCookie.next());
			}
			return;
		}else if(cmd.equals(TOGGLE_CMD))
		{
			viewChanged = true;
			treeViewB.removeActionListener(this);
			treeInit();
			treeViewB.addActionListener(this);
			return;
		}else if(cmd.equals(TOGGLE_PREVIEW_CMD))
		{
			performPreview();
			return;
		}else if(cmd.equals(CUT_CMD) || cmd.equals(COPY_CMD))
		{
			sendToClipboard(cmd.equals(COPY_CMD) ? false : true);
			return;
		}else if(cmd.equals(PASTE_CMD))
		{
			doPaste();
			return;
		}else if(cmd.equals(COMBO_CMD))
		{
			boolean acquiresFocus = false;
			if(viewObject != null && viewObject.getViewComponent().hasFocus())
			{
				acquiresFocus = true;
			}
			int count = viewBox.getModel().getElements().size();
			int current = viewBox.getSelectedItemIndex();
			if(current + 1 >= count)
			{
				current = -1;
			}
			viewBox.setSelectedItemIndex(current+1);
			fromButton = true;
			resetView(acquiresFocus, new int[]{});
			setTraverseOrder();
			return;

		}else if(cmd.equals(ENABLE_NET_CMD))
		{
			setNetworkEnabled(netBox.isSelected());
		}
	}


	private void performPreview()
	{
		allowViewChange = false;
		setPreviewAvailable(!isPreviewAvailable());
		if(panel != null)
		{
			panel.setPreviewVisible(isPreviewAvailable());
		}
		changingPreview = true;
		treeInit();
		changingPreview = false;
		allowViewChange = true;
	}

	private void resetView(boolean acquiresFocus, int[] sel)
	{
		if(!fromButton)
		{
			if(viewObject != null)
			{

				scrPane.getViewport().setView(viewObject.getViewComponent());
				if(networkListed)
				{
					if(!netFailed)
					{
						try
						{
							setCurrentNetContent.invoke(null, new Object[]{this, currentNetObject == null ? DOMAIN : currentNetObject, treeCombo});
							if(sel.length > 0)
							{
								viewObject.setSelectedObjectIndices(sel);
							}
						}catch(Throwable t)
						{
							
						}
					}
				}else if(!myCompSelected)
				{
					if(homeDirSet && !isShowing)
					{
						curDir = fileSystem.getFile(HOME_DIR);
					}
					enforceSetCurrent = true;
					setCurrentDirectory(curDir);
					enforceSetCurrent = false;
					
					if(sel.length > 0)
					{
						viewObject.setSelectedObjectIndices(sel);
					}
					
				}else
				{
					viewObject.setDataList(drives, false);
				}
				if(acquiresFocus)
				{
					viewObject.getViewComponent().requestFocus();
				}

				scrPane.revalidate();
				scrPane.repaint();
				viewObject.notifyActivated();
			}
		}else
		{
			fromButton = false;
		}
	}

	public void setPreviewAvailable(boolean preview)
	{
		if(previewAvailable == preview)
		{
			return;
		}
		previewAvailable = preview;
	}

	public boolean isPreviewAvailable()
	{
		return previewAvailable;
	}


	protected void goUp()
	{
		fileOp.goUp();
	}		
	protected void goHome()
	{
		fileOp.goHome();
	}
	protected void mkDir()
	{
		fileOp.mkDir();
	}

	public boolean isCreatingDirectory()
	{
		return renamed;
	}
	public void setCreatingDirectory(boolean fl)
	{
		renamed = fl;
	}
	public PButton getActionButton(String cmd)
	{
		PButton button = null;
		if(cmd.equals(MKDIR_CMD))
		{
			button = mkDirB;
		}else if(cmd.equals(DELETE_CMD))
		{
			button = delB;
		}else if(cmd.equals(RENAME_CMD))
		{
			button = renB;
		}else if(cmd.equals(UP_CMD))
		{
			button = upB;
		}else if(cmd.equals(BACK_CMD))
		{
			button = backB;
		}else if(cmd.equals(FORWARD_CMD))
		{
			button = forwB;
		}
		return button;
	}
	protected void drvChange()
	{
		if(filterEntered)
		{
			filterEntered = false;
		}
		Object obj = getSelectedItem();
		if(obj != null)
		{
			if(obj instanceof FileTreeNodeType)
			{
				FileTreeNodeType o = (FileTreeNodeType)obj;
				if(o.type.equals("Network"))
				{
					networkListed = true;
					if(!netFailed)
					{
						try
						{
							setCurrentNetContent.invoke(null, new Object[]{this, DOMAIN, treeCombo});
						}catch(Throwable t)
						{
							
						}
					}
					return;
				}else if(o.type.equals("Server") || o.type.equals("Folder") || o.type.equals("Workgroups"))
				{
					if(!netFailed)
					{
						boolean exProcessed = false;
						try
						{
							setCurrentNetContent.invoke(null, new Object[]{this, dataName, treeCombo});
						}catch(Throwable t)
						{
							exProcessed = true;
							if(!networkListed)
							{
								setTreeComboValue(curDir);
							}
						}
						networkListed = exProcessed ? false: true;
					}
					return;
				}else
				{
					viewObject.setDataList(drives, false);
					setCurrentDirLabel(COMPUTER);
					viewObject.clearSelected();
					viewObject.setAnchorObjectIndex(0);
					networkListed = false;
					myCompSelected = true;
					if(allowAdd)
					{
						treeCookie.add(obj);
					}
					return;
				}
			}
			treeCookie.add(obj);
			setCurrentDirectory((FileObject)obj);
			myCompSelected = false;
			networkListed = false;
		}else
		{
			if(!networkListed)
			{
				setCurrentDirLabel(LAST_DIR);
			}
		}
	}
	/**
	 * Deletes the selected FileObject.
	 */
	public void delete()
	{
		fileOp.delete();
	}
	/**
	 * Renames the selected FileObject
	 */
	protected void rename()
	{
		fileOp.rename();
	}
	public String getEditedName()
	{
		return editedName;
	}
	public boolean isSetEditing()
	{
		return editing;
	}

	public void performEnterAction(KeyEvent e)
	{
		if(e != null)
		{
			int keyModifiers = e.getModifiers();
			if(keyModifiers != 0)
			{
				Object source = e.getSource();
				if(source != null && (source.equals(treeCombo) || source.equals(filtersCombo)))
				{
					e.consume();
					return;
				}
			}
		}else
		{
			fileOp.processEnterAction();
		}

	}
	/**
	 * Restarts searchFilesTimer to prevent increasing events when 
	 * waiting for search by string in the FileChooserView is done.
	 */
	public void restartSearchTimer()
	{
		searchFilesTimer.restart();
	}

	private PButton makeButton(PPanel panel, String cmd, Icon icon, Icon pressed, Icon disabled, int coordinate, String tooltip, int dist)
	{
		PButton b = new PButton(icon);
		if(pressed != null)
			b.setPressedIcon(pressed);
		if(disabled != null)
			b.setDisabledIcon(disabled);
		b.setRequestFocusEnabled(false);
		b.setPreferredSize(new Dimension(28, 23));
		b.setToolTipText(tooltip);
		b.setActionCommand(cmd);
		b.addActionListener(this);
		b.setToolTipLocation(new Point(0, b.getPreferredSize().height));
		panel.add(b, new GridBagConstraints2(coordinate, 0, 1, 1, .0, .0, 10, 1, new Insets(0, dist, 0, 0), 0, 0));
		return b;
	}

	private PMenuItem makeItem(PPopupMenu menu, String cmd, String label, char mn, Icon icon)
	{
		PMenuItem item = new PMenuItem(label, icon);
		item.setActionCommand(cmd);
		item.addActionListener(this);
		item.setMnemonic(mn);
		menu.add(item);
		return item;
	}

	private ImageIcon getIcon(String location)
	{
		return new ImageIcon((classFileSystem != null ? classFileSystem : (classFileSystem = classForName("com.zalnoren.pgui.utils.filechooser.FileSystem"))).getResourceAsStream(location));
	}
	
	private PPanel makePanel(LayoutManager lm, Border b)
	{
		PPanel ret = new PPanel(lm);
		ret.setBorder(b);
		return ret;
	}

	/**
	 * Creates the split pane which holds the files and the preview panel, if preview is available
	 */
	protected Container createFileContainer()
	{
		if(isPreviewAvailable())
		{
			PSplitPane p = new PSplitPane();
			p.addPropertyChangeListener(this);
			p.setBorder(new CompoundBorder(new EmptyBorder(10, 0, 0, 0), new EtchedBorder()));
			return p;
		}
		return null;
	}
	
	public void propertyChange(PropertyChangeEvent e)
	{
		String id= e.getPropertyName();
		if((id.equals("limitPosition") || id.equals("dividerPosition") || id.equals("lastDividerPosition")) && container instanceof PSplitPane)
		{
			PSplitPane p = (PSplitPane)container;
			if(panel != null)
			{
				panel.setPreviewClosed(p.getLimitPosition() == 1);
			}
		}
	}

	public void setUserPanel(UserPanel newPanel)
	{
		if(newPanel != panel || newPanel == null)
		{
			panel = newPanel;
			if(newPanel == null)
			{
				try
				{
					panel = (UserPanel)Class.forName("com.zalnoren.pgui.utils.filechooser.impl.UserPanelImpl").newInstance();
					panel.setFileChooser(this);
				}catch(Throwable t)
				{
				}
			}
		}
	}
	public UserPanel getUserPanel()
	{
		return panel;
	}

	/**
	 * Returns the FileChooserView that is currently used to represent the 
	 * data model
	 */
	public FileChooserView getCurrentView()
	{
		return viewObject;
	}

	public AddressField getAddressField()
	{
		return adrField;
	}

	/**
	 * Returns the possible FileChooserViews that can be used to represent the 
	 * data mode
	 */
	public FileChooserView[] getAvailableViews()
	{
		FileChooserView[] vs = new FileChooserView[viewObjectTable.size()];
		Enumeration e = viewObjectTable.elements();
		for(int i = 0; e.hasMoreElements(); i++)
		{
			vs[i] = (FileChooserView)e.nextElement();
		}
		return vs;
	}
	/**
	 * Adds a FileChooserView to the available FileChooser Views.
	 */
	public void addFileChooserView(FileChooserView view, String name)
	{
		if(view == null || viewObjectTable.contains(view))
		{
			return;
		}
		viewObjectTable.put(name, view);
	}

	/**
	 * Returns the tree cookie accociated with this FileChooser
	 */
	public Cookie getCookie()
	{
		return treeCookie;
	}

	protected void initChooserPanel()
	{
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
		PPanel topP = makePanel(new BorderLayout(), null);
		filesP = makePanel(new BorderLayout(), null);
		PPanel bottomP = makePanel(new GridBagLayout(), null);
		
		comboP = makePanel(new BorderLayout(), null);
		
		PPanel viewP = makePanel(new BorderLayout(), new EmptyBorder(0, 0, 0, 5));
		PPanel combo = makePanel(new BorderLayout(), new EmptyBorder(5, 0, 0, 0));
		PLabel labelType = new PLabel(PGUIResourceManager.getString("PFileChooser.labelType"));
		PLabel labelFile = new PLabel(PGUIResourceManager.getString("PFileChooser.labelFile"));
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

		popupOpenItem = makeItem(popupMenu, DIR_CHANGE_CMD, PGUIResourceManager.getString("PFileChooser.open"), (PGUIResourceManager.getString("PFileChooser.openMnemonic")).charAt(0), open);
		popupDeleteItem = makeItem(popupMenu, DELETE_CMD, PGUIResourceManager.getString("PFileChooser.delete"), (PGUIResourceManager.getString("PFileChooser.deleteMnemonic")).charAt(0), del);
		popupRenameItem = makeItem(popupMenu, RENAME_CMD, PGUIResourceManager.getString("PFileChooser.rename"), (PGUIResourceManager.getString("PFileChooser.renameMnemonic")).charAt(0), ren);
		popupMenu.addSeparator();

		popupNewFolderItem = makeItem(popupMenu, MKDIR_CMD, PGUIResourceManager.getString("PFileChooser.newFolder"), (PGUIResourceManager.getString("PFileChooser.newFolderMnemonic")).charAt(0), mkDir);
		popupMenu.addSeparator();

		popupCutItem = makeItem(popupMenu, CUT_CMD, PGUIResourceManager.getString("PFileChooser.cut"), (PGUIResourceManager.getString("PFileChooser.cutMnemonic")).charAt(0), cutIcon);
		popupCopyItem = makeItem(popupMenu, COPY_CMD, PGUIResourceManager.getString("PFileChooser.copy"), (PGUIResourceManager.getString("PFileChooser.copyMnemonic")).charAt(0), copyIcon);
		popupPasteItem = makeItem(popupMenu, PASTE_CMD, PGUIResourceManager.getString("PFileChooser.paste"), (PGUIResourceManager.getString("PFileChooser.pasteMnemonic")).charAt(0), pasteIcon);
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

		upB = makeButton(buttonP, UP_CMD, up, null, null, 0, PGUIResourceManager.getString("PFileChooser.upLevel"), 0);
		homeB = makeButton(buttonP, HOME_CMD, home, null, null, 1, PGUIResourceManager.getString("PFileChooser.home"), 5);
		backB = makeButton(buttonP, BACK_CMD, back, backPressed, backDisabled, 2, PGUIResourceManager.getString("PFileChooser.back"), 15);
		forwB = makeButton(buttonP, FORWARD_CMD, forward, forwardPressed, forwardDisabled, 3, PGUIResourceManager.getString("PFileChooser.forward"), 5);

		mkDirB = makeButton(buttonP, MKDIR_CMD, mkDir, null, null, 4, PGUIResourceManager.getString("PFileChooser.newFolder"), 15);
		renB = makeButton(buttonP, RENAME_CMD, ren, null, null, 5, PGUIResourceManager.getString("PFileChooser.rename"), 5);
		delB = makeButton(buttonP, DELETE_CMD, del, null, null, 6, PGUIResourceManager.getString("PFileChooser.delete"), 5);
		buttonP.add(viewBox, new GridBagConstraints2(7, 0, 1, 1, .0, .0, 10, 1, new Insets(0, 5, 0, 0), 0, 0));

		okB.setText(PGUIResourceManager.getString("PFileChooser.OK_Button"));
		okB.addActionListener(this);
		okB.setActionCommand(OK_CMD);
		getRootPane().setDefaultButton(okB);

		canB.setText(PGUIResourceManager.getString("PFileChooser.cancel_Button"));
		canB.addActionListener(this);
		canB.setActionCommand(CANCEL_CMD);
		fileOp = new FileOperations(this);
		fileOp.initializeNetwork();
		try
		{
			initViews();
		}catch(ClassNotFoundException cfe)
		{
		}
		fileOp.updateCurrentView(viewObject);
		scrPane.getViewport().addMouseListener(fileOp);
		if(container != null)
		{
			container.add(filesP);
		}
		chooserPanel.add(topP, BorderLayout.NORTH, 0);
		chooserPanel.add(container == null ? filesP : container, BorderLayout.CENTER, 1);
		topP.add(comboP, BorderLayout.CENTER);
		ps = treeCombo.getPreferredSize();
		combo.add(treeCombo, BorderLayout.CENTER);
		combo.add(viewP, BorderLayout.WEST);
		viewP.add(treeViewB, BorderLayout.CENTER);
		comboP.add(combo, BorderLayout.CENTER);
		treeComboWidth = buttonP.getPreferredSize().width;
		ps.width = (listView ? 66 : 0)+ treeComboWidth;
		ps.width += (!listView ? -80 : 30);
		treeCombo.setPreferredSize(ps);
		filesP.add(dirLabelPanel, BorderLayout.NORTH, 0);
		filesP.add(scrPane, BorderLayout.CENTER, 1);
		chooserPanel.add(bottomP, BorderLayout.SOUTH, 2);
		bottomP.add(labelType, new GridBagConstraints2(0, 1, 1, 1, .0, .0, 17, 0, new Insets(2, 2, 0, 2), 0, 0));
		bottomP.add(labelFile, new GridBagConstraints2(0, 0, 1, 1, .0, .0, 17, 0, new Insets(5, 2, 0, 2), 0, 0));
		bottomP.add(selectField, new GridBagConstraints2(1, 0, 1, 1, 1, 0, 10, 2, new Insets(5, 0, 0, 5), 0, 0), 0);
		bottomP.add(filtersCombo, new GridBagConstraints2(1, 1, 1, 1, 1, 0, 10, 2, new Insets(2, 0, 0, 5), 0, 0), 1);
		bottomP.add(okB, new GridBagConstraints2(2, 0, 1, 1, .0, .0, 13, 2, new Insets(5, 2, 2, 0), 0, 0), 2);
		bottomP.add(canB, new GridBagConstraints2(2, 1, 1, 1, .0, .0, 13, 2, new Insets(2, 2, 0, 0), 0, 0), 3);
		
		adrField = new AddressField(this);
		netBox = new PCheckBox(PGUIResourceManager.getString("PFileChooser.networkLabel"));
		netBox.setMnemonic((PGUIResourceManager.getString("PFileChooser.enableNetworkMnemonic")).charAt(0));
		netBox.setRequestFocusEnabled(false);
		netBox.setActionCommand(ENABLE_NET_CMD);
		netBox.addActionListener(this);
		manageAddressField(listView);
		dirLabelPanel.add(netBox, new GridBagConstraints2(1, 0, 1, 1, .0, .0, 13, 2, new Insets(0, 0, 0, 0), 0, 0), 1);
		
		
		initializeNetwork();
		addChild();
		setTraverseOrder();
		registerKeyActions();
		treeCombo.addItemListener(this);
		filtersCombo.addItemListener(this);
		selectField.addTextListener(this);
		selectField.addActionListener(this);
	}
	
	private void setTraverseOrder()
	{
		PComponent view = viewObject.getViewComponent();
		adrField.setNextFocusableComponent(view);
		adrField.setPreviousFocusableComponent(treeCombo);
		if(listView)
		{
			treeCombo.setNextFocusableComponent(view);
			view.setPreviousFocusableComponent(treeCombo);
			return;
		}
		treeCombo.setNextFocusableComponent(adrField);
		view.setPreviousFocusableComponent(adrField.getComboBoxEditor().getEditor());
	}
	
	public void manageAddressField(boolean to)
	{
		if(to)
		{
			dirLabelPanel.remove(adrField);
			dirLabelPanel.add(currentDirLabel, new GridBagConstraints2(0, 0, 1, 1, 1, 0, 17, 2, new Insets(0, 0, 0, 0), 0, 0), 0);
			return;
		}
		dirLabelPanel.remove(currentDirLabel);
		dirLabelPanel.add(adrField, new GridBagConstraints2(0, 0, 1, 1, 1, 0, 17, 2, new Insets(0, 0, 0, 0), 0, 0), 0);
	}
	
	protected void registerKeyActions()
	{
		PComponent panel = getRootPane();
		panel.registerKeyboardAction(new PreviewAction(), TOGGLE_PREVIEW_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK), 2);
		panel.registerKeyboardAction(this, TOGGLE_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK), 2);
		panel.registerKeyboardAction(new BFKeyAction(BACK_ACTION), BACK_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.ALT_MASK), 2);
		panel.registerKeyboardAction(new BFKeyAction(FORWARD_ACTION), FORWARD_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.ALT_MASK), 2);
		panel.registerKeyboardAction(this, UP_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0, false), 2);
		panel.registerKeyboardAction(this, CUT_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK), 2);
		panel.registerKeyboardAction(this, COPY_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK), 2);
		panel.registerKeyboardAction(this, PASTE_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK), 2);
		panel.registerKeyboardAction(this, COMBO_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK), 2);
	}
	

	public void sendToClipboard(boolean cut)
	{
		fileOp.sendToClipboard(cut);
	}
	public void doPaste()
	{
		fileOp.doPaste();
	}
	

	public String getSourceDirectory()
	{
		return fileOp.getSourceDirectory();
	}
	public void setSourceDirectory(String dir)
	{
		fileOp.setSourceDirectory(dir);
	}


	public void setMultipleSelectionEnabled(boolean newField)
	{
		multipleSelection = newField;
		viewObject.setMultipleSelectionEnabled(multipleSelection);
	}
	/**
	 * Sets the type of the FileChooser. Possible values are FileChooser.FILE, FileChooser.DIRECTORY,
	 * FileChooser.BOTH.
	 * @param toSet the new type
	 */
	public void setFileChooserType(int toSet)
	{
		type = toSet;
		if(curType != type)
		{
			curType = toSet;
			if(myCompSelected)
			{
				return;
			}
			setCurrentDirectory(curDir);
		}
	}
	/**
	 * Returns the type of the FileChooser
	 * @return the type
	 */
	public int getFileChooserType()
	{
		return type;
	}

	/**
	 * Sets the file name displayed in the file selection area. If the file exists in the
	 * current directory, it is also located in the Files list. If it doesn't exist, its
	 * name is displayed only when existing files are not checked.
	 * @param fileName the desired file
	 */
	public void setFileName(String fileName)
	{
		filename = fileName;
		File f = new File(curDir.getPath() + fileSep + fileName);
		if(!f.exists())
		{
			if(!isCheckExisting())
			{
				fileIndex = -1;
				selectField.setText(fileName);
				okB.setEnabled(!selectField.getText().trim().equals(""));
			}
			return;
		}
		if(f.isFile())
		{
			if(type == DIRECTORY)
			{
				return;
			}

		}
		selectField.setText(fileName);
		int count = viewObject.getElementsCount();
		fileIndex = -1;
		for(int i = 0; i < count; i++)
		{
			if(viewObject.getElementAt(i).toString().toLowerCase().equals(fileName.toLowerCase()))
			{
				fileIndex = i;
				toScroll = true;
				break;
			}
		}
		okB.setEnabled(!selectField.getText().equals(""));
	}

	
	/**
	 * Displays the current directory path in the current FileChooser
	 */
	public void setCurrentDirLabel(String s)
	{
		int h = currentDirLabel.getPreferredSize().height;
		currentDirLabel.setPreferredSize(new Dimension(0, h));
		currentDirLabel.setText(s);
		if(adrField != null)
		{
			adrField.getComboBoxEditor().setValue(s);
		}
	}

	/**
	 * Visually displays the OK and Cancel buttons being armed or de-armed
	 * @param flag true if the OK and Cancel buttons should be armed
	 */
	public void setButtonsArmed(boolean flag)
	{
		ButtonModel bO = okB.getModel(), bC = canB.getModel();
		bO.setArmed(flag);
		bO.setPressed(flag);
		bC.setArmed(flag);
		bC.setPressed(flag);
		bO.setArmed(flag);
		bC.setArmed(flag);
	}

	/**
	 * Sets the FileFilters contained in the FileChooser's combo list. The filters 
	 * should be of type FileFilter
	 * @param filters the new set of filters
	 */
	public void setFileFilters(FileFilter[] filters)
	{
		filtersCombo.removeItemListener(this);
		filtersCombo.removeAllElements();
		filtersVector.removeAllElements();
		int len = filters.length;
		for(int i = 0; i < len; i++)
		{
			filtersCombo.addElement(filters[i].toString());
			filtersVector.addElement(filters[i]);
		}
		int compLength = len;
		if(compLength > maxComboRows)
		{
			compLength = maxComboRows;
		}
		filtersCombo.setVisibleRows(compLength > 0 ? compLength : maxComboRows);
		filtersCombo.addItemListener(this);
		filtersCombo.setSelectedItemIndex(selectedFilterIndex == -1 ? len - 1 : selectedFilterIndex);
	}

	protected int selectedFilterIndex = -1;
	/**
	 * Sets the FileFilter that would be used for selection purpose.
	 * @param selFF the file filter to be set
	 */
	public void setSelectedFileFilter(FileFilter selFF)
	{
		if(selFF != null)
		{
			selectedFilterIndex = filtersVector.indexOf(selFF);
		}else
		{
			selectedFilterIndex = -1;
		}
	}

	/**
	 * Returns the currently selected files. There may be more than one selected file.
	 * @return files the selected files
	 */
	public String[] getSelectedFileNames()
	{
		Vector filesStr = new Vector();
		StringTokenizer st = new StringTokenizer(selectField.getText(), "\"");
		while(st.hasMoreElements())
		{
			String s = st.nextToken().trim();
			if(s.equals(" ") || s.equals("") || s.startsWith("..."))
			{
				continue;
			}
			filesStr.addElement(s);
		}
		String[] names = new String[filesStr.size()];
		filesStr.copyInto(names);
		return names;
	}
	AddressField adrField;
	public FileFilter getFilterEntered()
	{
		FileFilter ff = null;
		String ret = selectField.getText().trim();
		if(this.useEnteredFilter && enteredFilter != null)
		{
			return enteredFilter;
		}
		
		int star = ret.indexOf("*.");
		if(star != -1)
		{
			String str = ret.substring(star + 2);
			ff = new FileFilter("", str);
			enteredFilter = ff;
		}
		
		return ff;
	}
	
	/**
	 * Returns the currently selected FileFilter in the FileChooser
	 * @return ff the selected FileFilter
	 */
	public FileFilter getSelectedFileFilter()
	{
		FileFilter ff = null;
		int index = filtersCombo.getSelectedItemIndex();
		if(index != -1 && index < filtersVector.size())
		{
			ff = (FileFilter)filtersVector.elementAt(index);
		}
		return ff;
	}
	public Object getSelectedItem()
	{
		TreeNode selNode = comboTree.getSelectedNode();
		Object toReturn = null;
		StringBuffer path;
		if(selNode != null)
		{

			TreeNode[] selNodes = selNode.getPath();

			path = new StringBuffer();
			for(int i = 1; i < selNodes.length; i++)
			{
				if(i > 2)
				{
					path.append(fileSep);
				}
				path.append(selNodes[i]);
			}
			FileTreeNodeType myData = (FileTreeNodeType)selNode.getNodeData();
			FileTreeNodeType nt;
			if(path.toString().trim().equals(""))
			{
				nt = new FileTreeNodeType("Computer", true);
				return nt;
			}
			if(path.toString().trim().equals("Network"))
			{
				nt = new FileTreeNodeType(path.toString(), true, true);
				return nt;
			}
			FileObject sel = fileSystem.getFile(path.toString());
			if(sel.exists() )
			{
				return new FileTreeNodeType(path.toString()).file;
			}
			if(myData.type.equals("Workgroups"))
			{
				dataName = myData.name;
				return myData;
			}
			if(myData.type.equals("Server") || myData.type.equals("Folder"))
			{
				TreeNode[] tntic = selNode.getPath();
				StringBuffer sb = new StringBuffer();
				String wgName = "";
				boolean wg = false;
				for(int i = 0; i < tntic.length; i++)
				{
					String s = tntic[i].getNodeData().toString();
					if(s.equalsIgnoreCase("Network") || s.equalsIgnoreCase("Workgroups") || s.equalsIgnoreCase("Computer"))
					{
						continue;
					}
					if((((FileTreeNodeType)tntic[i].getNodeData()).type).equals("Workgroups"))
					{
						wg = true;
						wgName = tntic[i].toString();
						continue;
					}
					sb.append(s);
					sb.append("/");
				}
				dataName = sb.toString();
				if(dataName.endsWith("/"))
				{
					dataName = dataName.substring(0, dataName.lastIndexOf("/"));
				}
				if(wg)
				{
					dataName = new StringBuffer(String.valueOf(wgName)).append(";").append(dataName).toString();
				}
				return myData;
			}
			POptionPane.showMessageDialog(this, PGUIResourceManager.getString("PFileChooser.warningDriveNotReady"), PGUIResourceManager.getString("PFileChooser.WARNING_TITLE"), 2);
			if(networkListed)
			{
				try
				{
					setCurrentNetContent.invoke(null, new Object[]{this, currentNetObject, treeCombo});
				}catch(Throwable t)
				{
					setCurrentDirectory(fileSystem.getFile(LAST_DIR));
				}
			}else
			{
				setCurrentDirectory(fileSystem.getFile(LAST_DIR));
			}
		}
		return toReturn;
	}

	/**
	 * Process the item events fired by the combo boxes
	 * @param ev the event
	 */
	public void itemStateChanged(ItemEvent ev)
	{
		Object source = ev.getSource();
		if(source == treeCombo)
		{
			fireCommand(DRIVE_CMD);
			return;
		}else if(source == filtersCombo)
		{
			fireCommand(FILTER_CHANGE_CMD);
			return;
		}else if(source == viewBox)
		{
			boolean acquiresFocus = false;
			if(viewObject != null && viewObject.getViewComponent().hasFocus())
			{
				acquiresFocus = true;
			}
			int[] sel = viewObject != null ? viewObject.getSelectedObjectIndices() : new int[]{};
			setFileChooserView(viewBox.getSelectedItemIndex());
			resetView(acquiresFocus, sel);
			return;
		}else if(source == domainBox)
		{
			if(!netFailed)
			{
				try
				{
					setDomainListed(false);
					domainContent.removeAllElements();
					Object selItem = domainBox.getComboBoxEditor().getValue();
					DOMAIN = selItem.toString();
					setDomain.invoke(null, new Object[]{selItem.toString()});
				}catch(Throwable t)
				{
					
				}
			}
		}
	}

	public void setFileChooserView(int index)
	{
		String key = viewBox.elementAt(index).toString();
		boolean acquiresFocus = false;
		if(viewObject != null)
		{
			if(viewObject.getViewComponent().hasFocus())
			{
				acquiresFocus = true;
			}
			if(viewObject.editing())
			{
				viewObject.cancelEdit();
			}
			viewObject.uninstall(this);
		}
		if(key.equalsIgnoreCase(PGUIResourceManager.getString("PFileChooser.tableFileView")))
		{
			if(viewObjectTable.containsKey(TABLE_VIEW))
			{
				viewObject = (FileChooserView)viewObjectTable.get(TABLE_VIEW);
			}
		}else if(key.equalsIgnoreCase(PGUIResourceManager.getString("PFileChooser.listFileView")))
		{
			if(viewObjectTable.containsKey(LIST_VIEW))
			{
				viewObject = (FileChooserView)viewObjectTable.get(LIST_VIEW);
			}
		}else if(key.equalsIgnoreCase(PGUIResourceManager.getString("PFileChooser.iconFileView")))
		{
			if(viewObjectTable.containsKey(ICON_VIEW))
			{
				viewObject = (FileChooserView)viewObjectTable.get(ICON_VIEW);
			}
		}else
		{
			viewObject = (FileChooserView)viewObjectTable.get(key);
		}
		((PButton)viewBox.getComboBoxEditor()).setToolTipText((new StringBuffer(String.valueOf(key))).append(" ").append(PGUIResourceManager.getString("PFileChooser.viewLabel")).toString());
		if(viewObject != null)
		{
			viewObject.install(this);
			viewObject.setMultipleSelectionEnabled(multipleSelection);
			if(fileOp != null)
			{
				fileOp.updateCurrentView(viewObject);
			}
		}
	}

	/**
	 * Enables or disables the OK button when the text value in the selectField is 
	 * cleared or set
	 * @param ev the text event
	 */
	public void textValueChanged(TextEvent ev)
	{
		okB.setEnabled(!selectField.getText().trim().equals(""));
	}

	boolean checked = false;

	public void setAlreadyChecked(boolean val)
	{
		checked = val;
	}

	public void checkTextField()
	{
		if((getFilterEntered() != null)  && getUseFilter() )
		{
			if(networkListed)
			{
				selectField.setText("");
				viewObject.getViewComponent().requestFocus();
				return;
			}	
			filterEntered = true;
			setCurrentDirectory(curDir);
			selectField.setText("");
			return;
		}
		String fileName = selectField.getText();
		if(fileName.indexOf("\"") != -1)
		{
			checked = true;
		}
		if((fileName.indexOf(":") == -1 && (fileName.startsWith("\\\\") && !checked ||  networkListed && !checked)) && !netFailed)
		{
			try
			{
				boolean plainFile = true;
				if(fileName.startsWith("\\\\"))
				{
					plainFile = false;
					fileName = fileName.substring(2);
				}
				fileName = fileName.replace('\\','/');
				String ret = "";
				if(networkListed && plainFile)
				{
					ret = "||";
				}
				
				Object domain = getDomain.invoke(null, new Object[]{});
				if(domain != null)
				{
					fileName = new StringBuffer(String.valueOf(domain.toString())).append(";").append(ret).append(fileName).toString();
				}
				manageEnterAction.invoke(null, new Object[]{this, fileName});
				networkListed = true;
			}catch(Throwable t)
			{
				checked = false;
			}
			checked = false;
			return;
		}
		if(fileOp.shouldOpen())
		{
			isOkPressed = true;
			viewObject.getViewComponent().requestFocus();
			setVisible(false);
			return;
		}
		if(needsErrorDialog)
		{
			POptionPane.showMessageDialog(this, PGUIResourceManager.getString("PFileChooser.fileDoesNotExistText"), PGUIResourceManager.getString("PFileChooser.fileDoesNotExistTitle"), 0);
		}
		selectField.requestFocus();
	}
	public void setCheckExisting(boolean fl)
	{
		existing = fl;
	}
	public boolean isCheckExisting()
	{
		return existing;
	}
	/**
	 * Sets the index of the last edited element
	 */
	public void setLastEditedIndex(int index)
	{
		lastEditedIndex = index;
	}
	public void setNeedsErrorDialog(boolean needsErrorDialog)
	{
		this.needsErrorDialog = needsErrorDialog;
	}
	public boolean getNeedsErrorDialog()
	{
		return needsErrorDialog;
	}
	public int getLastEditedIndex()
	{
		return lastEditedIndex;
	}
	public void actionPerformed(ActionEvent ev)
	{
		String cmd = ev.getActionCommand();
		Object source = ev.getSource();
		if(source == searchFilesTimer )
		{
			
			fileOp.resetString();
			searchFilesTimer.stop();
			return;
		}else if(source == selTimer )
		{
			if(viewObject.getSelectedObjects().length == 1)
			{
				if(!popupMenu.isMenuVisible())
				{
					viewObject.setSelectionMade(false);
					if(viewObject.getSelectedObjectIndex() != lastEditedIndex)
					{
						rename();
					}else
					{
						lastEditedIndex = -1;
					}
				}
			}
			selTimer.stop();
			return;	
		}else if(source == selectField)
		{
			if(cmd.equals("ACTION_ENTER") && !selectField.getText().trim().equals(""))
			{

				setUseFilter(selectField.getText().indexOf("*.") != -1);
				checkTextField();
				return;
			}
			
		}else
		{
			boolean processed = false;
			if(source == popupOpenItem)
			{
				int index = viewObject.getSelectedObjectIndex();
				if(viewObject.getElementAt(index) != null)
				{
					Object o = viewObject.getElementAt(index);
					if(o.toString().equalsIgnoreCase("Network"))
					{
						fireCommand(cmd);
						processed = true;
					}
					if(!processed)
					{
						if(o instanceof DriveObject)
						{
							chngDir = ((DriveObject)o).getName();
							FileObject f = this.fileSystem.getFile(chngDir);
							if(!f.exists())
							{
								POptionPane.showMessageDialog(this, PGUIResourceManager.getString("PFileChooser.warningDriveNotReady"), PGUIResourceManager.getString("PFileChooser.WARNING_TITLE"), 2);
								return;
							}
						}else
						{
							chngDir = ((FileObject)o).getName();
						}
					}
				}
			}
			if(!processed)
			{
				fireCommand(cmd);			
			}
		}
	}
	public void stopSelectionTimer()
	{
		selTimer.stop();
	}
	public void startSelectionTimer()
	{
		selTimer.start();
	}
	public PTextField getTextField()
	{
		return selectField;
	}
	public PTreeComboBox getTreeComboBox()
	{
		return treeCombo;
	}
	boolean useFilter = true;
	public void setUseFilter(boolean fl)
	{
		this.useFilter = fl;
	}
	public boolean getUseFilter()
	{
		return useFilter;
	}


	public void setCurrentNetObject(Object data)
	{
		currentNetObject = data;
	}
	public Object getCurrentNetObject()
	{
		return currentNetObject;
	}
	/**
	 *	Processes mouse clicks on the elements of the current view.
	 */
	public void processClicks(MouseEvent me)
	{
		boolean shiftDown = me.isShiftDown();
		boolean ctrlDown = me.isControlDown();
		if(!shiftDown && !ctrlDown)
		{
			Point p = me.getPoint();
			viewObject.locateIndex(p);
			int idx = viewObject.getSelectedObjectIndex();
			if(idx < 0 || idx >= viewObject.getElementsCount())
			{
				me.consume();
				return;
			}
			Object data = viewObject.getElementAt(idx);
			if(networkListed)
			{
				if(!netFailed)
				{
					try
					{
						manageEnterAction.invoke(null, new Object[]{this, data});
					}catch(Throwable t)
					{
						
					}
				}
				return;
			}
			if(data instanceof FileObject)
			{
				if(((FileObject)data).isFile())
				{
					setUseFilter(false);
					selectField.setText(((FileObject)data).getPath());
					checkTextField();
					setUseFilter(true);
					return;
				}
				chngDir = ((FileObject)data).getName();
			}else if(data instanceof DriveObject)
			{
				if(((DriveObject)data).getName().equalsIgnoreCase("Network"))
				{
					networkListed = true;
					setCurrentDirLabel("Network");
					if(!netFailed)
					{
						setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						try
						{
							setCurrentNetContent.invoke(null, new Object[]{this, DOMAIN, treeCombo});
						}catch(Throwable t)
						{
							setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						}
						setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}else
					{
						setCurrentDirectory(curDir);
					}
					currentNetObject = null;
					return;
				}
				networkListed = false;
				chngDir = ((DriveObject)data).getName();
				FileObject f = this.fileSystem.getFile(chngDir);
				if(!f.exists())
				{
					POptionPane.showMessageDialog(this, PGUIResourceManager.getString("PFileChooser.warningDriveNotReady"), PGUIResourceManager.getString("PFileChooser.WARNING_TITLE"), 2);
					return;
				}
			}
			fireCommand(DIR_CHANGE_CMD);
			return;
		}
		me.consume();
		return;
	}
	public String getChangedDir()
	{
		return chngDir;
	}
	/**
	 * Returns the absolute path of the current directory of the FileChooser
	 * @return the current directory path
	 */
	public String getCurrentDir()
	{
		return curDir.getPath();
	}
	/**
	 * Adds the specified item to the popup menu
	 * @param menuItem the item that is to be added to the popup menu
	 */
	public void addPopupItem(PMenuItem menuItem)
	{
		if(menuItem == null)
		{
			return;
		}
		if(!separatorAdded)
		{
			popupMenu.addSeparator();
			separatorAdded = true;
		}
		popupMenu.add(menuItem);
	}
	public void showPopupMenu(MouseEvent me)
	{
		if(viewObject.editing())
		{
			viewObject.stopEdit();
		}
		boolean flag = false;
		Point p = PGUIUtilities.convertPoint(me.getComponent(), me.getPoint(), viewObject.getViewComponent());
		int index = viewObject.locateIndex(p);
		FileObject fo = null;
		Object o = null;
		if(index != -1 && viewObject.getElementsCount() != 0)
		{
			o = viewObject.getElementAt(index);
		}
		int[] selIndices = viewObject.getSelectedObjectIndices();
		int selLen = selIndices == null ? 0 : selIndices.length;
		if(!netFailed)
		{
			try
			{
				Object obj = showPopupMenu.invoke(null, new Object[]{this, viewObject, popupMenu, p, o});
				if(obj != null)
				{
					flag = ((Boolean)obj).booleanValue();
				}
			}catch(Throwable t)
			{
				
			}
		}
		if(flag)
		{
			return;
		}
		if(o instanceof DriveObject)
		{
			DriveObject dro = (DriveObject)o;
			fo = fileSystem.getFile(dro.getName());
			boolean canWrite = fo.canWrite();
			viewObject.indexOf(dro);
			DriveObject d = null;
			if(index != -1)
			{
				boolean contained = false;
				for(int i = 0; i < selLen; i++)
				{
					if(selIndices[i] == index)
					{
						contained = true;
						break;
					}
				}
				if(!contained)
				{
					viewObject.setSelectedObjectIndex(index);
					selLen = 1;
				}

				d = (DriveObject)viewObject.getElementAt(viewObject.getSelectedObjectIndex());
			}else
			{
				viewObject.clearSelected();
			}
			popupOpenItem.setEnabled(d != null && selLen == 1);
			popupDeleteItem.setEnabled(false);
			popupRenameItem.setEnabled(false);
			popupNewFolderItem.setEnabled(false);
			popupCutItem.setEnabled(false);
			popupCopyItem.setEnabled(false);
			popupPasteItem.setEnabled(canWrite && storage.size() != 0 && d != null);
		}else
		{
			boolean canWrite = curDir.canWrite() && !myCompSelected;
			popupPasteItem.setEnabled(storage.size() != 0);
			fo = o instanceof FileObject ? (FileObject)o : null;
			if(fo != null)
			{
				viewObject.indexOf(fo);
			}

			FileObject realData = null;
			if(index != -1)
			{
				boolean contained = false;
				for(int i = 0; i < selLen; i++)
				{
					if(selIndices[i] == index)
					{
						contained = true;
						break;
					}
				}
				if(!contained)
				{
					viewObject.setSelectedObjectIndex(index);
					selLen = 1;
				}

				realData = (FileObject)viewObject.getElementAt(viewObject.getSelectedObjectIndex());
			}else
			{
				viewObject.clearSelected();
			}
			if(realData == null || renamed)
			{
				popupDeleteItem.setEnabled(false);
				popupOpenItem.setEnabled(false);
				popupRenameItem.setEnabled(false);
				popupCutItem.setEnabled(false);
				popupCopyItem.setEnabled(false);
			}else
			{
				popupDeleteItem.setEnabled(canWrite);
				popupRenameItem.setEnabled(canWrite && selLen == 1);
				popupOpenItem.setEnabled(realData.isDirectory() && selLen == 1);
				popupCutItem.setEnabled(canWrite);
				popupCopyItem.setEnabled(true);
			}
			popupNewFolderItem.setEnabled(canWrite && !isCreatingDirectory());
			popupPasteItem.setEnabled(canWrite && storage.size() != 0);
		}
		if(popupMenu.isMenuVisible())
		{
			popupMenu.closePopup();
		}
		popupMenu.show(viewObject.getViewComponent(), p.x, p.y);
	}
	public void setWrongEditing(boolean flag)
	{
		wrongEditing = flag;
	}
	public void windowActivated(WindowEvent wo)
	{
		if(firstShow)
		{
			int cnt =  viewObject.getElementsCount();
			if(cnt != 0)
			{
				viewObject.setAnchorObjectIndex(0);
			}
			firstShow = false;
			if(toScroll)
			{
				toScroll = false;
				if(!filename.trim().equals(""))
				{
					int count = viewObject.getElementsCount();
					for(int i = 0; i < count; i++)
					{
						if(viewObject.getElementAt(i).toString().equalsIgnoreCase(filename))
						{
							viewObject.setSelectedObjectIndex(i);
							viewObject.ensureObjectIndexIsVisible(i);
							return;
						}
					}
				}
			}
			return;
			
		}
		String currText = selectField.getText();
		if(!wrongEditing && !networkListed)
		{
			int[] sel = viewObject.getSelectedObjectIndices(); 
			int index = sel.length == 0 ? -1 : sel[0];
			if(index != -1 && !(viewObject.getElementAt(index) instanceof DriveObject) || !myCompSelected)
			{
				
				if(filterEntered)
				{
					useEnteredFilter = true;
				}
				if(!curDir.exists())
				{
					// walk up to the nearest existing parent, or show the drives
					while(!curDir.exists())
					{
						String curStr = curDir.getPath();
						curStr = curStr.substring(0, curStr.lastIndexOf(File.separator));
						curDir = fileSystem.getFile(curStr);
						if(curStr.indexOf(File.separator) == -1)
						{
							viewObject.setDataList(drives, false);
							setCurrentDirLabel(COMPUTER);
							myCompSelected = true;
							viewObject.setAnchorObjectIndex(0);
							viewObject.ensureObjectIndexIsVisible(0);
							treeCombo.setSelectedItemIndex(0);
							if(isPreviewAvailable() && panel != null)
							{
								panel.notifyListChange(null, 0);
							}
							break;
						}
						
						
					}
					
				}
				if(!myCompSelected)
				{
					setCurrentDirectory(curDir);
					int count = viewObject.getElementsCount();
					int selLen = sel.length;
					boolean errFlag = true;
					if(selLen > 1)
					{
						for(int i = selLen - 1; i >= 0; i--)
						{
							if(sel[i] >= count)
							{
								errFlag = false;
								break;
							}
						}
					}
					if(!(selLen == 0 && !enforceSetCurrent && count != 0) && errFlag)
					{
						viewObject.setSelectedObjectIndices(sel);
					}else
					{
						viewObject.setAnchorObjectIndex(0);
						viewObject.ensureObjectIndexIsVisible(0);
					}
					useEnteredFilter = false;
				}
			}
		}
		PScrollBar sb = scrPane.getScrollBar(1);
		if(sb != null)
		{
			sb.setValue(scrollValue);
		}
		if(toScroll)
		{
			toScroll = false;
			if(!filename.trim().equals(""))
			{
				int count = viewObject.getElementsCount();
				for(int i = 0; i < count; i++)
				{
					if(viewObject.getElementAt(i).toString().equalsIgnoreCase(filename))
					{
						viewObject.setSelectedObjectIndex(i);
						viewObject.ensureObjectIndexIsVisible(i);
						break;
					}
				}
			}
		}
		if(!currText.trim().equals(""))
		{
			selectField.setText(currText);
		}
	}

	public void windowDeactivated(WindowEvent wo)
	{
		PScrollBar sb = scrPane.getScrollBar(1);
		if(sb != null)
		{
			scrollValue = sb.getValue();
		}
	}

	public void windowOpened(WindowEvent wo){}
	public void windowClosing(WindowEvent wo){}
	public void windowClosed(WindowEvent wo){}
	public void windowIconified(WindowEvent wo){}
	public void windowDeiconified(WindowEvent wo){}

	protected void initializeFileTree(DriveObject[] files)
	{
		FileTreeNodeType f;
		TreeNodeImpl temp;
		fileTreeModel.setValueIsAdjusting(true);
		int count = files.length;
		for(int i = 0; i < count; i++)
		{
			f = new FileTreeNodeType(files[i].getName(), true);
			f.name = f.asString;
			f.type = files[i].getType() == 1 ? "Floppy" : "Drive";
			temp = new TreeNodeImpl(f);
			fileTreeModel.insertNodeInto(temp, FileTree.rootnode, i);
			if(!listView)
			{
				if(files[i].getType() == 2)
				{
					comboTree.parse(temp, 1);
				}		
			}
		}
		if(isNetworkEnabled())
		{
			if(!networkNodeAdded)
			{
				f = new FileTreeNodeType("Network", true, true);
				f.name = f.asString;
				f.type = "Network";
				temp = new TreeNodeImpl(f);
				fileTreeModel.addNodeInto(temp, comboTree.getRoot());
				fileTreeModel.addNodeInto(new TreeNodeImpl(""), temp);
				fileTreeModel.setValueIsAdjusting(false);
				comboTree.rebuildNodeData();
			}
		}else 
		{
			removeNetworkNode();
			networkNodeAdded = false;
		}
		fileTreeModel.setValueIsAdjusting(false);
	}
	
	public void addNetworkNode()
	{
		TreeNodeImpl temp;
		if(treeInit)
		{
			fileTreeModel.setValueIsAdjusting(true);
			FileTreeNodeType f = new FileTreeNodeType("Network", true, true);
			f.name = f.asString;
			f.type = "Network";
			comboTree.collapseNode(comboTree.getRoot());
			temp = new TreeNodeImpl(f);
			fileTreeModel.addNodeInto(temp, comboTree.getRoot());
			if(!listView)
			{
				fileTreeModel.addNodeInto(new TreeNodeImpl(""), temp);
			}
			
			fileTreeModel.setValueIsAdjusting(false);
			comboTree.rebuildNodeData();
			comboTree.expandNode(FileTree.rootnode);
			networkNodeAdded = true; 
		}
		if(myCompSelected)
		{
			viewObject.setDataList(drives, false);
		}
	}
	public void removeNetworkNode()
	{
		fileTreeModel.setValueIsAdjusting(true);
		TreeNode last = comboTree.getRoot().getLastChild();
		if(last != null)
		{
			if(last.getNodeData().toString().equalsIgnoreCase("Network"))
			{
				comboTree.collapseNode(last);
				fileTreeModel.removeNodeFromParent(last);
			}
		}
		if(myCompSelected)
		{
			viewObject.setDataList(drives, false);
		}
		fileTreeModel.setValueIsAdjusting(false);
		comboTree.rebuildNodeData();
		if(!myCompSelected)
		{
			setTreeComboValue(curDir);
		}
	}
	protected void removeRootChildren()
	{
		TreeNode temp = null, root;
		fileTreeModel.setValueIsAdjusting(true);
		root = FileTree.rootnode;
		if(root != null)
		{
			int count = root.getChildCount();
			for(int i = 0; i < count; i++)
			{
				temp = root.getChildAt(i);
				comboTree.collapseNode(temp);
				temp.removeAllChildren();
			}
		}
		fileTreeModel.setValueIsAdjusting(false);
		fileTreeModel.reload(root);
	
	}
	private void performBFAction(Object obj)
	{
		fileOp.performBFAction(obj);
	}

	protected void treeInit()
	{
		if(allowViewChange)
		{
			listView = !listView;
		}
		fileChooserSizeType = listView ? SMALL_SIZE : LARGE_SIZE;
		treeViewB.setSelected(listView);
		backB.setVisible(!listView);
		forwB.setVisible(!listView);
		treeViewB.setToolTipText(listView ? PGUIResourceManager.getString("PFileChooser.treeView") : PGUIResourceManager.getString("PFileChooser.listView"));
		treeCombo.setVisibleRows(listView ? 5 : 10);
		int childCount = 0;
		TreeNode temp = null, root;
		addChild();
		if(!myCompSelected)
		{
			setTreeComboValue(curDir);
		}
		if(listView)
		{
			removeRootChildren();
			return;
		}
		root = FileTree.rootnode;
		if(root != null)
		{
			childCount = root.getChildCount();
			for(int i = 0; i < childCount; i++)
			{
				temp = root.getChildAt(i);
				if(i < drives.length)
				{
					if(drives[i].getType() == 2)
					{
						comboTree.parse(temp, 1);
					}	
				}	
			}
			if(isNetworkEnabled())
			{
				temp = root.getLastChild();
				if(temp != null)
				{
					FileTreeNodeType ft = (FileTreeNodeType)temp.getNodeData();
					if(ft.type.equals("Network"))
					{
						ft.wasParsed = false;
						if(temp.getChildCount() == 0)
						{
							fileTreeModel.addNodeInto(comboTree.createFakeChild(), temp);
						}
					}
				}
			}
		}
	}

	public void popupMenuWillShow(PopupMenuEvent pme)
	{

		if(pme.getSource() == treeCombo.getComboPopup())
		{

			setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			boolean myCompSel = false;
			if(!treeInit)
			{
				initializeFileTree(drives);
				treeInit = true;
				if(myCompSelected)
				{
					myCompSel = true;
					FileTreeNodeType ft = new FileTreeNodeType(COMPUTER, true);
					TreeNodeImpl tni = new TreeNodeImpl(ft);
					treeCombo.getComboBoxEditor().setValue(tni);
				}
				if(networkListed)
				{
					FileTreeNodeType f = new FileTreeNodeType("Network", true, true);
					f.type = "Network";
					TreeNodeImpl tni = new TreeNodeImpl(f);
					treeCombo.getComboBoxEditor().setValue(tni);
				}
			}
			if(myCompSelected && !networkListed)
			{
				if(!myCompSel)
				{
					treeCombo.setSelectedItemIndex(0);
				}
				myCompSelected = false;
			}else
			{
				if(!listView)
				{
					if(networkListed)
					{
						if(!netFailed)
						{
							try
							{
								traverseNetPath.invoke(null, new Object[]{comboTree, currentNetObject});
							}catch(Throwable t)
							{
								setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							}
						}
					}else if(!myCompSelected)
					{
						
						comboTree.traversePath(curDir);
					}
				}else
				{
					String nodeName = treeCombo.getComboBoxEditor().getValue().toString();
					
					if(nodeName != null && !nodeName.trim().equals("") && !COMPUTER.equals(nodeName) && !"Network".equals(nodeName))
					{
						
			 			FileObject sel = fileSystem.getFile(nodeName);
						if(!sel.exists())
						{
							String curStr = curDir.getPath();
							curStr = curStr.substring(0, curStr.indexOf(File.separator) + 1);
							sel = fileSystem.getFile(curStr);
						}
						
						
						if(sel.exists() && !myCompSelected && !networkListed)
						{
							comboTree.traversePath(sel); 
						}
						
					}else
					{
						if(COMPUTER.equals(nodeName))
						{
							myCompSelected = true;
						}else if("Network".equals(nodeName))
						{
							networkListed = true;
						}
					}
				}
			}
			
			TreeNode tn = comboTree.getSelectedNode();
			
			if(tn != null)
			{
				if(!listView && !networkListed)
				{
					comboTree.parse(tn, 1);
				}
			}
			
			
			setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}else if(pme.getSource() == viewBox.getComboPopup())
		{
			viewBox.getComboPopup().setPreferredSize(null);
		}
	}

	public void popupMenuWillHide(PopupMenuEvent pme)
	{
		if(treeCombo.getSelectedItemIndex() == 0)
		{
			myCompSelected = true;
		}
	}

	public void popupMenuCanceled(PopupMenuEvent pme)
	{
		
	}

	public void show()
	{
		boolean done = false;
		
		if(!viewChanged)
		{

			allowViewChange = false;
			listView = getFileChooserSizeType() != LARGE_SIZE;
			treeInit();
			allowViewChange = true;
			done = true;
		}
		if(!done)
		{
			setPreview(isPreviewAvailable());
		}
		calcLocation();
		isShowing = true;
		super.show();
	}
	protected void addChild()
	{
		constraints = !listView ? BorderLayout.EAST : BorderLayout.SOUTH;
		comboP.remove(buttonP);
		comboP.add(buttonP, constraints);
		setPreview(isPreviewAvailable());
		if(!refreshing)
		{
			pack();
		}else
		{
			refreshing = false;
		}
	}
	boolean refreshing = false;
	protected void setPreview(boolean fl)
	{
		int treeViewHeight = BorderLayout.EAST.equals(constraints) ? 154 : 134;
		int viewSelLen = treeCombo.getPreferredSize().width;
		boolean fc = false;
		
		if(viewObject.getViewComponent().hasFocus())
		{
			fc = true;
			selectField.requestFocus();
		}
		if(fl && !listView && panel != null)
		{
			panel.setFileChooser(this);
			if(container == null)
			{
				container = createFileContainer();
			}
			PSplitPane p = (PSplitPane)container;
			Dimension d = filesP.getSize();
			if(d.height < 185 && !changingPreview)
			{
				d.height = 185;
			}
			
			chooserPanel.remove(filesP);
			filesP.setBorder(null);
			currentDirLabel.setBorder(new EmptyBorder(0, 5, 0, 0));
			p.setLeft(filesP);
			chooserPanel.add(p, BorderLayout.CENTER, 1);
			int divider = p.getLastDividerPosition();
			panel.setPreviewVisible(true);
			p.setRight(panel.getUserPanel());
			
			
			scrPane.setPreferredSize(new Dimension(viewSelLen, treeViewHeight));
			if(p.getLimitPosition() == 0)
			{
			
				p.setDividerPosition(divider);
			}
			if(divider == 0 && p.getLimitPosition() == 0)
			{
				p.setDividerPosition(0.5);
			}
			p.setPreferredSize(d);
			ps.width = treeComboWidth - 80;
			treeCombo.setPreferredSize(ps);
			treeCombo.revalidate();
			
			
		}else
		{
			if(container != null)
			{
				chooserPanel.remove(container);
			}
			if(panel != null)
			{
				panel.setPreviewVisible(false);
			}
			filesP.setBorder(new EmptyBorder(10, 0, 0, 0));
			currentDirLabel.setBorder(null);
			Component c2 = FocusManager.getCurrentManager().getFocusedComponent();
			chooserPanel.add(filesP, BorderLayout.CENTER, 1);
			
			if(c2 instanceof ComboBoxEditor && ((ComboBoxEditor)c2) == adrField.getComboBoxEditor())
			{
				viewObject.getViewComponent().requestFocus();
			}else if(c2 instanceof PCheckBox && ((PCheckBox)c2) == netBox)
			{
				selectField.requestFocus();
				netBox.requestFocus();
			}
			container = createFileContainer();
			ps.width = treeComboWidth;
			ps.width += listView ? 30 : -80;
			treeCombo.setPreferredSize(ps);
			treeCombo.revalidate();
			scrPane.setPreferredSize(new Dimension(viewSelLen, treeViewHeight));
		}
		manageAddressField(listView);
		if(listView)
		{
			viewObject.getViewComponent().setPreviousFocusableComponent(treeCombo);
			treeCombo.setNextFocusableComponent(viewObject.getViewComponent());
		}else
		{
			viewObject.getViewComponent().setPreviousFocusableComponent(adrField);
			treeCombo.setNextFocusableComponent(adrField);
			
		}
		
		if(fc)
		{
			viewObject.getViewComponent().requestFocus();
		}
	}
	
	private void calcLocation()
	{
		Point loc = new Point(0, 0);
		Dimension wind = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = getPreferredSize();
		if(size.width > wind.width)
		{
			size.width = wind.width;
		}
		if(size.height > wind.height)
		{
			size.height = wind.height;
		}
		if(parentFrame != null && parentFrame.isShowing())
		{
			loc = parentFrame.getLocationOnScreen();
			wind = parentFrame.getSize();
		}
		Point p = new Point(loc.x + (wind.width - size.width)/2, loc.y + (wind.height - size.height)/2);
		if(p.x < 0)
		{
			p.x = 0;
			
		}
		if(p.y < 0)
		{
			
			p.y = 0;
		}
		
		Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
		if(p.x + size.width > scr.width)
		{
			p.x = scr.width - size.width;
		}
		if(p.y + size.height > scr.height)
		{
			p.y = scr.height - size.height;
			
		}
		
		setBounds(p.x, p.y, size.width, size.height);
	}
	public void setCursors(Cursor cursor)
	{
		setCursor(cursor);
		viewObject.getViewComponent().setCursor(cursor);
		scrPane.getViewport().getGlassPane().setCursor(cursor);
		treeCombo.setCursor(cursor);
		comboTree.setCursor(cursor);
		currentCursor = cursor;
	}

	public Cursor getCursors()
	{
		return currentCursor;
	}
	public void lookAndFeelChanged(LookAndFeelEvent evt)
	{
		super.lookAndFeelChanged(evt);
		Object res = UIManager.get("FileChooser.treeView");
		int newType = res != null && ((Boolean)res).booleanValue() ? LARGE_SIZE : SMALL_SIZE;
		PPopupMenu p = treeCombo.getComboPopup();
		if(p != null)
		{
			p.removePopupMenuListener(this);
			p.addPopupMenuListener(this);
		}
		p = viewBox.getComboPopup();
		viewBox.setBorder(null);
		if(p != null)
		{
			p.removePopupMenuListener(this);
			p.addPopupMenuListener(this);
		}
		((PList)viewBox.getRollDownElement()).setFixedCellWidth(findWidestElement());
		if(fileTreeCellRenderer != null)
		{
			fileTreeCellRenderer.updateUI();
		}
		if(currentDirLabel != null)
		{
			currentDirLabel.updateUI();
		}
		if(adrField != null)
		{
			adrField.updateUI();
		}
		if((listView && newType == LARGE_SIZE) || (!listView && newType == SMALL_SIZE))
		{
		 	fireCommand(TOGGLE_CMD);
		}
	}
	FileFilter zipFilter;
	public Object showPreviewDialog(String title, String dirC, boolean setArchive)
	{
		if(zipFilter == null)
		{
			zipFilter = new FileFilter("Archive files (*.zip, *.jar, *.jxe)", "jar,zip,jxe");
		}
		if(networkListed)
		{
			networkListed = false;
		}
		setPreviewAvailable(true);
		if(title != null)
		{
			setTitle(title);
		}
		if(dirC == null)
		{
			dirC = CUR_DIR;
		}

		if(COMPUTER.equals(dirC))
		{
			myCompSelected = true;
		}
		if (!(dirC.equals(HOME_DIR) || dirC.equals(CUR_DIR) || dirC.equals(LAST_DIR)))
		{

			if(!COMPUTER.equals(dirC))
			{
				myCompSelected = false;
			}
			String newDir = dirC.trim();
			if(newDir.equals("."+File.separator))
			{
				newDir = LAST_DIR;
			}
			newDir = newDir.replace('/','\\');
			if(newDir.lastIndexOf("\\") != newDir.indexOf("\\") && newDir.endsWith("\\"))
			{
				newDir = newDir.substring(0, newDir.length() - 1);
			}
			if(newDir.indexOf(fileSep) == -1)
			{
				DriveObject[] d = fileSystem.getSystemDrives();
				for(int i = 0; i < d.length; i++)
				{
					if(d[i].getName().toLowerCase().startsWith(newDir.toLowerCase()))
					{
						newDir = d[i].getName();
					}
				}
			}
			curDir = fileSystem.getFile(newDir);
			curDir = fileSystem.getFile(curDir.getPath());
			if(!curDir.exists() && !myCompSelected)
			{
				curDir = fileSystem.getFile(LAST_DIR);
			}
			if(!curDir.exists())
			{
				viewObject.setDataList(drives, false);
				setCurrentDirLabel(COMPUTER);
				myCompSelected = true;
				viewObject.clearSelected();
				treeCombo.setSelectedItemIndex(0);
			}
		}else
		{
			if(!dirC.equals(LAST_DIR))
			{
				myCompSelected = false;
				networkListed = false;
			}
			curDir = fileSystem.getFile(dirC);
		}
		if(enforceSetCurrent)
		{
			setCurrentDirectory(curDir);
		}
		setMultipleSelectionEnabled(false);
		curType = FILE;
		setFileChooserType(curType);
		
		reinit();
		int len = filtersVector.size();
		FileFilter[] tmp = new FileFilter[len + 1];
		filtersVector.copyInto(tmp);
		tmp[len] = zipFilter;
		setFileFilters(tmp);
		setSelectedFileFilter(zipFilter);
		treeCookie.clear();
		treeCookie.add(curDir);
		backB.setEnabled(false);
		forwB.setEnabled(false);
		okB.setEnabled(filename != null && !filename.equals(""));
		if(!myCompSelected)
		{
			setCurrentDirLabel(curDir.getPath());
		}
		isOkPressed = false;
		pack();
		setFirstFocusedComponent(viewObject.getViewComponent());
		firstShow = true;
		if(panel != null)
		{
			panel.notifyListChange(null, 0);
		}
		setVisible(true);
		if(networkListed)
		{
			enforceSetCurrent = true;
			myCompSelected = false;
		}
		
		memoText = "";
		viewObject.setSelectedObjectIndices(new int[]{});
		if(viewObject.getElementsCount() != 0)
		{
			viewObject.setAnchorObjectIndex(0);
		}
		
		if(panel != null)
		{
			panel.flushUsedMemory();
		}
		if(!isOkPressed)
		{
			selectField.setText("");
			return null;
		}	
		LAST_DIR = curDir.getPath();
		selectField.setText("");
		if(panel != null && isPreviewAvailable())
		{
			String entryName = panel.getSelectedEntry();
			if(setArchive)
			{
				return entryName == null || entryName.trim().equals("") ? null : entryName;
			}
			InputStream is = panel.getSelectedEntryStream();
			if(is == null)
			{
				return entryName == null || entryName.trim().equals("") ? null : entryName;
			}
			return is;
		}
		return null;
	
	}
	public boolean isOK()
	{
		return isOkPressed;
		
	}
	static Class classString,
	classFileChooserView,
	classPFileChooser,
	classObject,
	classPTreeComboBox,
	classPPopupMenu,
	classPoint,
	classFileTree,
	classFileSystem;
	
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	protected class PreviewAction extends ActionImpl
	{
		public PreviewAction()
		{
		}
		public void actionPerformed(ActionEvent ev)
		{
			performPreview();
		}
		public boolean isEnabled()
		{
			if(listView)
			{
				return false;
			}
			return true;
		}
	}
	
}
