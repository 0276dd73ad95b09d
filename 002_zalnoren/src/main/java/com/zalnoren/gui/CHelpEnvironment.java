package com.zalnoren.gui;

import com.zalnoren.gui.browser.ProxySettingsDialog;
import com.zalnoren.gui.help.DBItem;
import com.zalnoren.gui.help.DBPropertyHandler;
import com.zalnoren.gui.help.EnvironmentInterface;
import com.zalnoren.gui.help.HelpPropertyHandler;
import com.zalnoren.gui.help.HelpResourceManager;
import com.zalnoren.gui.help.IniManager;
import com.zalnoren.gui.help.LeftPanel;
import com.zalnoren.gui.help.StandardActionManager;
import com.zalnoren.gui.help.StandardMenuBar;
import com.zalnoren.gui.help.StandardToolBar;
import com.zalnoren.gui.help.StatusBarPanel;
import com.zalnoren.gui.help.ToolBarManager;
import com.zalnoren.gui.help.bookmark.BookMark;
import com.zalnoren.gui.help.bookmark.BookMarkProperties;
import com.zalnoren.gui.help.build.gui.BuildIndexWizardDialog;
import com.zalnoren.gui.help.gui.AboutDialog;
import com.zalnoren.gui.help.gui.DirectoryDialog;
import com.zalnoren.gui.help.gui.EditorOptionsDialog;
import com.zalnoren.gui.help.gui.FindDialog;
import com.zalnoren.gui.help.gui.KeyWordDialogLogical;
import com.zalnoren.gui.help.gui.OpenDialog;
import com.zalnoren.gui.help.gui.ToolBarsDialogLogical;
import com.zalnoren.gui.help.gui.WindowsDialogLogical;
import com.zalnoren.gui.help.images.ImageHolder;
import com.zalnoren.gui.help.search.IndexEngine;
import com.zalnoren.gui.help.server.HelpServer;
import com.zalnoren.gui.helpmenu.SplashScreen;
import com.zalnoren.pgui.ImageIcon;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PSplitPane;
import com.zalnoren.pgui.PTabbedPane;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.util.string.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Class that represents the main help environment frame.
 * It shows the help based on the provided url or keyword.
 */

public class CHelpEnvironment implements EnvironmentInterface, WindowListener {
  /** the default background color for this window. */
  public static final Color STDENV_DEFAULT_BACKGROUND_COLOR = new Color(131,131,131);
  private static final File HELP_FILE		= new File(System.getProperty("help.home"), "help.bat");
  private static final File HELP_INDEX	= new File("D:\\Develop\\docs\\developer\\mbd\\index.html");

  public static final int API_TYPE = 0;
  public static final int GUIDE_TYPE = 1;
  public static final int BROWSER_TYPE = 2;

  public static final String PROGRAMMERS_GUIDE = "Programmers guide";
  public static final String USERS_GUIDE = "Users guide";

  private PFrame helpFrame = null; // the wrapper frame for all
  private StatusBarPanel aStatusBar = null; // the statusbar implementation
  private ToolBarManager toolBarManager = null; // the main toolbar on the top
  private PPanel aWorkspacePanel = null; // the panel that holds all components
  private PSplitPane workspaceSplitPane = null; // the split working area
  private LeftPanel leftPanel = null; // the main objects tree structure
  private PTabbedPane tabbedPane; // tab that hold the tree
  private StandardActionManager anActManager = null; // the adapter controller
  private AboutDialog aboutBox; // the dialog about help
  private CTipsDialog tipsDialog; // the single instance of the tip dialog
  private CMessageDialog messDialog; // the warning and error message dialog
  private OpenDialog openDialog; // the dialog to enter a url
  private DirectoryDialog docDirDialog; // set the directory of the doc
  private FindDialog findDialog; // the dialog to enter search text
  private EditorOptionsDialog optionsDialog; // customize the options
  private ProxySettingsDialog proxySettingsDialog; // provides user proxy settings
  private BookMark bookMarkDialog; // the dialog operate bookmarks
  private BuildIndexWizardDialog buildWizard; // the build index wizard
  private ToolBarsDialogLogical tbDialog; // the toolbars dialog
  private WindowsDialogLogical winDialog; // logical dialog for windows
  private Browser cBrowser = null; // the core help browser

  private String expireMessage; // the expiration message
  private String defaultTitle; // the default help title
  private EventQueue sysEventQueue; // the main system queue

  private boolean isToolBarInit;
  private boolean isBrowserInited;
  private boolean isLeftPanelInited;
  private boolean isStandalone = false; // true when started without a help server
  private boolean helpDocOK; // check if is all doc successfully loaded

  private boolean isUserClosed = false; // user requested help close
  private boolean isBack = false; // backward execute helper
  private boolean isForward = false; // forward execute helper
  private boolean isCountHistory = false; // back/forward with steps
  private boolean isNotOpenFile = true;
  private boolean isInited = false;
  
  public Object toolBarLock = new Object();
  public Object leftPanelLock = new Object();

  private HelpPropertyHandler propertyHandler;

  // cursors used for this frame
  public Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
  public Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

  // some important files with the help
  public static final String packageTreeFile			= "package.dml";
  public static final String classesTreeFile			= "clasesdml.db";
  public static final String indexFile						= "index.db";
  public static final String indexMapping					= "indexMapping.db";

  public HelpServer helpServer; // the help server implementation

  private SplashScreen helpSplash = null;  // the main help splash

  // path to database
  private String mainIndexPath; // the directory of the databases
  private String currentIndexPath; // the active database path
  public String helpURLpath; // the active url directory

  // directory of database
  protected boolean isPackageDirectory = true; // package directory mode of the active database
  protected int helpType = BROWSER_TYPE; // current help type

  private Vector createdApiDatabases; // the api database names
  private Vector createdGuideDatabases; // the guide database names
  private String activeDatabase = null;

  /**
   * Global switch for the console trace messages printed throughout this class.
   */
  public static boolean dump = false;

  private long startTime;
  private Method setStateMethod;
  private Object[] setStateParams;
  private Field normalField;
  private Method getStateMethod;

  // cached class lookups
  static Class frameClassCache;
  static Class spareClassCache;
  static Class pFrameClassCache;
  static Class browserClassCache;
  static Class componentClassCache;
  static Class directoryDialogClassCache;

  public CHelpEnvironment () {
    this(null, "");
  }

  public CHelpEnvironment (HelpServer server) {
    this(server, "");
  }

  public CHelpEnvironment (HelpServer server, String expirationMessage) {
    // resolve a relative docs.home path to an absolute one:
    String docs_home = System.getProperty("docs.home");
    // A relative docs.home is made absolute once, for the whole JVM. With user.dir "/opt/help",
    // "./docs" becomes "/opt/help/docs". The canonical form is preferred, and the absolute form is
    // used if that lookup fails.
    if(docs_home != null && (docs_home.startsWith(".") || docs_home.startsWith(".."))){
      String new_docs = null;
      try{
        new_docs = new File(docs_home).getCanonicalPath();
      } catch (IOException e){
        new_docs = new File(docs_home).getAbsolutePath();
      }
      System.getProperties().put("docs.home", new_docs);
    }//if

    helpServer = server;
    expireMessage = expirationMessage;

    // Without a help server the environment owns the process and exits the JVM on close.
    isStandalone = (helpServer == null);
    isToolBarInit = false;
    isBrowserInited = false;
    isLeftPanelInited = false;

    startTime = System.currentTimeMillis();
    init();
  }

  public Vector getApis() {
    return createdApiDatabases;
  }

  public Vector getGuides() {
    return createdGuideDatabases;
  }

  private void showFrame() {
    if (dump) {
      System.out.println("!!Showing frame");
    }

    if (!helpFrame.isVisible()) {
      loadCustomColors();

      helpFrame.setVisible(true);
    } else {//if..else
      // The frame is already visible, so this is a repeated request: restore its state and offer
      // the tips dialog if the user asked for it at startup.
      if (StringUtils.isJava2() && setStateMethod != null) {
        invokeSetStateMethodIfNeeded();
      }
      
      String val = IniManager.getTipsValue("showStartUp");
      boolean isShow = (new Boolean(val)).booleanValue();

      if (isShow) {
        if ( tipsDialog == null ) {
          tipsDialog = CTipsDialog.getInstance(helpFrame);
        }
        tipsDialog.setShowOnStartUp(isShow);
        showTipPerformed();
      }
    }

    helpFrame.toFront();
    if(helpSplash.isShowing()) {
      helpSplash.toFront();
    }
  }//showFrame()

  private void invokeSetStateMethodIfNeeded() {
    try {
      // Restores the frame to PFrame.NORMAL only when its current state differs, for example when
      // it is iconified. Any reflection failure is ignored and the frame is just brought to front.
      Integer state = (Integer)getStateMethod.invoke(helpFrame);
      if (state.intValue() != ((Integer)normalField.get(null)).intValue()) {
	setStateMethod.invoke(helpFrame, setStateParams);
      }
    } catch (Exception ex) {
    }
  }//invokeSetStateMethodIfNeeded()

  /**
   * New Vector objects replace the old ones, so a Vector obtained earlier from getApis or
   * getGuides no longer reflects later changes.
   */
  private void clearDatabaseVectors() {
    //clean database vectors:
    createdApiDatabases = new Vector();
    createdGuideDatabases = new Vector();
    currentIndexPath = "";
  }//clearDatabaseVectors()

  /**
   * guides and apis come from DBPropertyHandler as colon-separated names, so a name cannot contain
   * ':'. Blank tokens are skipped, so "a: :b" yields "a" and "b". Duplicates are dropped by the
   * add methods.
   */
  private void loadDBPaths(String mainIndexPath) {
    if(dump) {
      System.out.println("LOADING DBs");
    }

    //just in case there was something loaded:
    clearDatabaseVectors();
    String db;

    File mainIndexDir = new File(mainIndexPath);
    if (mainIndexDir.exists()) {
      StringTokenizer tokenizer;

      //read the guides:
      String guides = DBPropertyHandler.getGuides();
      tokenizer = new StringTokenizer(guides, ":");
      while (tokenizer.hasMoreTokens()) {
        db = tokenizer.nextToken().trim();
        if (db.length() > 0) {
          addGuideDataBaseItem(db);
        }
      }//while

      //read the apis:
      String apis = DBPropertyHandler.getApis();
      tokenizer = new StringTokenizer(apis, ":");
      while (tokenizer.hasMoreTokens()) {
        db = tokenizer.nextToken().trim();
        if (db.length() > 0) {
          addApiDataBaseItem(db);
        }
      }//while
    } else {
      // A missing index directory is created empty, and both database lists stay empty.
      mainIndexDir.mkdir();
    }//if..else
  }//loadDBPaths()

  private void init() {

    //get title:
    defaultTitle = HelpResourceManager.getResourceString("Help_Title", "Help");

		// init images and icons
		try {
			Class.forName("com.zalnoren.pgui.PGUIResourceManager");
		} catch (Exception ex) {}
		Image frameIcon = ((ImageIcon) ImageHolder.zalnorenLogoIcon).getImage();

		// create the frame
    helpFrame = new PFrame(defaultTitle, frameIcon);
    initFrame();
    showSplashScreen();

    propertyHandler =  new HelpPropertyHandler();
    cBrowser = new CBrowser(this);

    //add listeners:
    helpFrame.addWindowListener(this);
    //show frame first and then continue init
    showFrame();

    // look up the frame state methods via reflection
    if (StringUtils.isJava2()) {
      try {
	Class frameClass = frameClassCache;
	if (frameClass == null) {
	  try {   frameClass = Class.forName("java.awt.Frame");   } catch (ClassNotFoundException cnfe_) { throw new NoClassDefFoundError(cnfe_.getMessage()); }
	  frameClassCache = frameClass;
	}
	setStateMethod = frameClass.getMethod("setState", new Class[]{Integer.TYPE});
	Class pFrameClass = pFrameClassCache;
	if (pFrameClass == null) {
	  try {   pFrameClass = Class.forName("com.zalnoren.pgui.PFrame");   } catch (ClassNotFoundException cnfe_) { throw new NoClassDefFoundError(cnfe_.getMessage()); }
	  pFrameClassCache = pFrameClass;
	}
	normalField = pFrameClass.getField("NORMAL");
	setStateParams = new Object[]{normalField.get(null)};
	Class frameClass2 = frameClassCache;
	if (frameClass2 == null) {
	  try {   frameClass2 = Class.forName("java.awt.Frame");   } catch (ClassNotFoundException cnfe_) { throw new NoClassDefFoundError(cnfe_.getMessage()); }
	  frameClassCache = frameClass2;
	}
	getStateMethod = frameClass2.getMethod("getState");
      } catch (Exception e) {}
    }

    clearDatabaseVectors();
    
    leftPanel = new LeftPanel(this);
    anActManager = new StandardActionManager(this);

    cBrowser.setDelegate();
    aStatusBar = new StatusBarPanel();
    aWorkspacePanel = new PPanel();
    aWorkspacePanel.setLayout(new BorderLayout());

    workspaceSplitPane = new PSplitPane();
    workspaceSplitPane.setOneTouchExpandable(true);
    aWorkspacePanel.add(workspaceSplitPane, BorderLayout.CENTER);

    arrangeFrameComponents();

    if(dump) {
      System.out.println("!!frame arranged");
    }

    // toolBarManager must exist before toolBarsInitialized, because initFinished loads the
    // databases and each addition puts an item into toolBarManager's menu bar.
    toolBarManager = new ToolBarManager(this, aWorkspacePanel);
    if(dump) {
      System.out.println("!!toolbar started");
    }

    // These three steps run in this order within init, and toolBarsInitialized is the one that
    // loads the databases and notifies the help server.
    toolBarsInitialized();
    leftPanelInitialized();
    browserInitialized();

    isInited = true;
  }//init()

  public void toolBarsInitialized () {
    if(dump) {
      System.out.println("ToolBarInited");
    }

    isToolBarInit = true;
    // initFinished needs propertyHandler, aStatusBar and the menu bar, all created earlier in
    // init.
    initFinished();
    if(dump) {
      System.out.println("InitFinished");
    }
  }

  public void browserInitialized() {
    if(dump) {
      System.out.println("BrowserInited");
    }

    isBrowserInited = true;
    workspaceSplitPane.setRight(cBrowser.getPanel());
    if (StringUtils.isJava2()) {
    try {
    // The DNDListener class is optional. Any Throwable, including a missing class or constructor,
    // is swallowed, and the browser panel is already attached above. It is constructed with
    // (Browser, Component), here cBrowser and the frame.
    Class dndlistener = Class.forName("com.zalnoren.gui.help.dnd.DNDListener");
    Class[] cs = new Class[2];
    Class browserClass = browserClassCache;
    if (browserClass == null) {
      try {   browserClass = Class.forName("com.zalnoren.gui.Browser");   } catch (ClassNotFoundException cnfe_) { throw new NoClassDefFoundError(cnfe_.getMessage()); }
      browserClassCache = browserClass;
    }
    cs[0] = browserClass;
    Class componentClass = componentClassCache;
    if (componentClass == null) {
      try {   componentClass = Class.forName("java.awt.Component");   } catch (ClassNotFoundException cnfe_) { throw new NoClassDefFoundError(cnfe_.getMessage()); }
      componentClassCache = componentClass;
    }
    cs[1] = componentClass;
    Class[] args = cs;
    Constructor constr = dndlistener.getConstructor(args);
    Object[] params = {cBrowser, helpFrame};
    constr.newInstance(params);
    } catch (Throwable e) {
    }
    }
    if(dump) {
      System.out.println("!!BrowserInited");
    }
  }//browserInitialized()

  public void leftPanelInitialized () {
    if(dump) {
      System.out.println("leftPanelInited");
    }

    isLeftPanelInited = true;
    // In BROWSER_TYPE the split pane shows only the browser, with no tree on the left.
    if (helpType != BROWSER_TYPE) {
      workspaceSplitPane.setLeft(leftPanel.getPanel());
      leftPanel.setType(helpType);
    }
  }//leftPanelInitialized()

  private void initFinished() {
    // load database paths
    String propertyHome = System.getProperty("help.home");
    if(propertyHome != null) {
      mainIndexPath = propertyHome + File.separator + propertyHandler.getDBDir();
    } else {
      String workingDir = System.getProperty("user.dir");
      mainIndexPath = workingDir + File.separator + propertyHandler.getDBDir();
    }//if..else

    loadDBPaths(mainIndexPath);

    if(dump) {
      System.out.println("!!!LOADED DBs");
    }

    //set status bar for initialization after help is ready:
    aStatusBar.getActiveStatusBar().initMessage();
    helpFrame.setCursor(Cursor.getDefaultCursor());

    if(dump) {
      System.out.println(" INIT FINISHED for =" + (System.currentTimeMillis() - startTime));
    }
    //now all GUI help is done for this server
    if (helpServer != null) {
      helpServer.helpInited();
    }
  }

  public ToolBarManager getToolBarManager() {
    return toolBarManager;
  }

  public void setShowWarningFlag(boolean state) {
    cBrowser.setShowWarningFlag(state);
  }//setShowWarningFlag()

  public boolean isWarningShown() {
    return cBrowser.isWarningShown();
  }

  // Methods acting like gateways to all objects used in this frame:
  public ActionListener getHelpActionDelegate(){ return anActManager; }

  private void initFrame() {
    // Each of the four ini values must parse as an int; a non-numeric value throws
    // NumberFormatException during construction.
    int width = Integer.parseInt(IniManager.getHelpValue("width"));
    int height = Integer.parseInt(IniManager.getHelpValue("height"));
    int x = Integer.parseInt(IniManager.getHelpValue("x"));
    int y = Integer.parseInt(IniManager.getHelpValue("y"));
    helpFrame.setBounds(x, y, width, height);
  }//initFrame()

  private void arrangeFrameComponents() {
    // add the main workspace panel
    helpFrame.getContentPane().add(aWorkspacePanel, BorderLayout.CENTER);
    // add statusbar
    helpFrame.getContentPane().add(aStatusBar, BorderLayout.SOUTH);

    if(dump) {System.out.println("addedStatusBar and WorkSpacePanel");}

    // add window listener to close frame
    helpFrame.addWindowListener(anActManager);
  }

  // Accessor methods for the wrapper frame
  public PFrame getParentFrame() {
    return helpFrame;
  }

  public StatusBarPanel getStatusBar() { return aStatusBar; }

  public int getHelpType() {
    return helpType;
  }

  public String getHelpDirectory() {
    // Never returns null; an unset directory is returned as "".
    if (helpURLpath == null) {
      helpURLpath = "";
    }
    return helpURLpath;
  }

  public boolean isPackageDirectory() {
    return isPackageDirectory;
  }

  public boolean isUserClosed() {
    return isUserClosed;
  }

  public void setUserClosed( boolean state ) {
    isUserClosed = state;
  }

  public StandardMenuBar getMenuBar() {
    return toolBarManager.getMenuBar();
  }

  public StandardToolBar getToolBar() {
    return toolBarManager.getToolBar();
  }


  // displays a warning (WARNING_MESSAGE) or error (ERROR_MESSAGE) message
  public void displayMessage(int type, String msg, String detail) {
    // The dialog is created once per environment, and its title is set at that point.
    if ( messDialog == null ) {
      messDialog = CMessageDialog.getInstance(helpFrame);
      messDialog.setTitle(HelpResourceManager.getResourceString("Help_Title", "Help"));
    }
    // Only WARNING_MESSAGE and ERROR_MESSAGE are accepted; any other value throws
    // IllegalArgumentException.
    if(type == WARNING_MESSAGE) {
      messDialog.showWarningDialog( msg, detail );
    } else if(type == ERROR_MESSAGE) {
      messDialog.showErrorDialog( msg, detail );
    } else {
      throw new IllegalArgumentException("invalid message type " + type);
    }
  }

  public boolean isMessDialogOkPerformed() {
    if ( messDialog == null ) {
      messDialog = CMessageDialog.getInstance(helpFrame);
      messDialog.setTitle(HelpResourceManager.getResourceString("Help_Title", "Help"));
    }

    return messDialog.isOkEnterPerformed();
  }

  public void setMessDialogFlag( boolean state ) {
    if ( messDialog == null ) {
      messDialog = CMessageDialog.getInstance(helpFrame);
      messDialog.setTitle(HelpResourceManager.getResourceString("Help_Title", "Help"));
    }
    messDialog.setOkEnterFlag(state);
  }

	// Opens the dialog for customizing the toolbars
	public void showToolBarsDialog() {
		tbDialog = ToolBarsDialogLogical.getInstance(this);
		Vector info = toolBarManager.getToolBarInfos();

		if (tbDialog.showDialog(info)) {
			toolBarManager.updateToolBarInfos(info);
		}

		info.removeAllElements();
    info = null;
	}

	// Showing the tip of the day dialog
	public void showTipPerformed() {
		// collect every tip message from the resources
		if ( tipsDialog == null ) {
			tipsDialog = CTipsDialog.getInstance(helpFrame);
		}

		Vector tipsValue = new Vector();
		int i = 1;
		// Tips are read as tip1, tip2, ... and the loop stops at the first missing key. With tip1,
		// tip2 and tip4 defined, only two tips are shown.
		String key = "tip" + (new Integer(i)).toString();
		String value;
		try {
			value = HelpResourceManager.getResourceString(key, "<none>");
			while ( !value.equals("<none>") ) {
				tipsValue.addElement(value);
				i++;
				key = "tip" + (new Integer(i)).toString();
				value = HelpResourceManager.getResourceString(key, "<none>");
			}
		} catch (MissingResourceException ex) {
		}
		tipsDialog.setTips("HELP", tipsValue);
		tipsDialog.showDialog(helpFrame, CTipsDialog.ALL, 0);

		// The "show on startup" choice is saved after the dialog closes, and showFrame reads it
		// back on the next request.
		IniManager.putTipsValue("showStartUp", (new Boolean(tipsDialog.isShowOnStartUp())).toString());
		try {
			IniManager.save();
		} catch (IOException ex1) { }
	}  // showTipPerformed()

	// Showing the about help dialog
	public void showHelpAbout() {
		if ( aboutBox == null ) {
			aboutBox = new AboutDialog(helpFrame, expireMessage);
		}

    aboutBox.showDialog( helpFrame );
	}


	private void reinitBrowser() {
		if (cBrowser != null) {
			// isNotOpenFile is true until the first openURL and is set back to true only on exit
			// or standalone close.
			if (isNotOpenFile) {
				cBrowser.setFrameset(true);
			}
			cBrowser.reinit();
			getStatusBar().getActiveStatusBar().setMessage(HelpResourceManager.getResourceString("Ready_Message", "Ready"));
			toolBarManager.getAddressBar().clearField();
			enableCurrentURLButtons( false );
			toolBarManager.getToolBar().setAllEnabled(false);
			enableFindButton(false);
			cBrowser.setPopupPrevEnabled(false);
			cBrowser.setPopupNextEnabled(false);
		}
	}

	// Forces the help to show up with the given database as current.
	public void showHelp(int type, String dbName) {
		if(dump) {System.out.println("Show Help");}
		changeHelpType(type);
		showFrame();
		if (type == API_TYPE) {
			if ( createdApiDatabases.contains(dbName) ) {
				setActiveDataBase(dbName);
			} else {
				// The splash is hidden before the error dialog is displayed. The method still
				// continues with the type-specific reset below.
				helpSplash.setVisible(false);
				displayMessage( 1, "Could not open " + dbName, "Database for " + dbName + " is missing");
			}
		} else if (type == GUIDE_TYPE) {
			if ( createdGuideDatabases.contains(dbName) ) {
				setActiveDataBase(dbName);
			} else {
				helpSplash.setVisible(false);
				displayMessage( 1, "Could not open " + dbName, "Database for " + dbName + " is missing");
			}
		} else {
			helpFrame.setTitle(defaultTitle);
		}

		// API_TYPE resets the browser to its empty state. GUIDE_TYPE only drops the navigation
		// history and its buttons.
		if (type == API_TYPE) {
			reinitBrowser();
		} else if (type == GUIDE_TYPE) {
			cBrowser.removeHistory();
			enableBackwardURLButton(false);
			enableForwardURLButton(false);
		}

		helpSplash.setVisible(false);
	}//showHelp()

	public void switchTree() {
		if ( toolBarManager.getMenuBar().isSelectedTree() ) {
			workspaceSplitPane.setLeft(leftPanel.getPanel());
		} else {
			workspaceSplitPane.remove(leftPanel.getPanel());
		}
	}

	public void showURL(String urlString) {
		showFrame();
		urlChanged(urlString);

		openURL(urlString);
	}

	public void showRelativeURL(int type, String dbName, String urlString) {
		showFrame();
		if(dump) {System.out.println("Show Relative URL");}

		changeHelpType(type);

		if (type == API_TYPE) {

			if ( createdApiDatabases.contains(dbName) ) {
				setActiveDataBase(dbName);
			} else {
				helpSplash.setVisible(false);
				displayMessage( 1, "Could not open " + dbName, "Database for " + dbName + " is missing");
			}
		} else if (type == GUIDE_TYPE) {

			if ( createdGuideDatabases.contains(dbName) ) {
				setActiveDataBase(dbName);
			} else {
				helpSplash.setVisible(false);
				displayMessage( 1, "Could not open " + dbName, "Database for " + dbName + " is missing");
			}
		} else {
			helpFrame.setTitle(defaultTitle);
		}

		openURL(urlString);
		if(type == GUIDE_TYPE) {
      leftPanel.selectNodeByURL(urlString);
    }

		helpSplash.setVisible(false);
	}//showRelativeURL()

	public void openURL(String urlStr) {
		// check proxy
		setProxyIfNeeded();

		cBrowser.openURL(urlStr);
		isNotOpenFile = false;
		helpFrame.repaint();
	}

	// Returns the currently shown url
	public String getCurrentURL() {
		return cBrowser.getCurrentURL();
	}

	public void showKeyWord(String word) {
		helpFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		IndexEngine indexEngine = new IndexEngine();
		Vector foundDBVector = new Vector();
		String dbName;
		// Only API databases are searched. The wait cursor is shown for the duration of the scan.
		for (int i = 0; i < createdApiDatabases.size(); i++) {
			dbName = (String)createdApiDatabases.elementAt(i);
			Vector htmlVector = getHtmlVector(dbName, indexEngine, word);
			if ((htmlVector != null) && (!htmlVector.isEmpty())) {
				foundDBVector.addElement(dbName);
			}
		}
		helpFrame.setCursor(Cursor.getDefaultCursor());
		showFrame();

		// No hits: the tree is cleared and the previously active database, if any, is
		// re-activated. The word is searched in it again only if it is an API database.
		if (foundDBVector.size() == 0) {
			helpSplash.setVisible(false);
			leftPanel.clearPanel();
			POptionPane.showMessageDialog(helpFrame, "No API Databases found for " + word, "Searching " + word, -1);
			if (activeDatabase != null) {
				setActiveDataBase(activeDatabase);
			  if (getDataBaseType(activeDatabase) == API_TYPE) {
			    leftPanel.searchWord(word);
			  }
			}
		} else if (foundDBVector.size() == 1) {
			leftPanel.clearPanel();
			boolean succed = setActiveDataBase((String)foundDBVector.elementAt(0));
			if (succed) {
			leftPanel.searchWord(word);
			}
		} else {
			helpSplash.setVisible(false);
			KeyWordDialogLogical dbDialog = KeyWordDialogLogical.getInstance(this);
			// With several hits the user picks one; null means the dialog was cancelled and
			// nothing changes.
			String database = dbDialog.showDialog(foundDBVector, word);
			if (database != null) {
				leftPanel.clearPanel();
				boolean succed = setActiveDataBase(database);
				if (succed) {
  				leftPanel.searchWord(word);
				}
			}
		}
		helpSplash.setVisible(false);
	}//showKeyWord()

	private Vector getHtmlVector(String database, IndexEngine indexEngine, String word) {
		// Each database lives in its own directory under mainIndexPath and holds index.db and
		// indexMapping.db. Any failure returns null, which counts as no hits.
		String dbPath = mainIndexPath + File.separator + database;
		String indexName = dbPath + File.separator + indexFile;
		String mappingName = dbPath + File.separator + indexMapping;

		try {
			indexEngine.changeIndexFiles(indexName, mappingName);
			indexEngine.search(word);
			return indexEngine.getHTMLVector();
		} catch (Exception ex) {
			return null;
		}
	}

	/*-----------------------------------------------------------------------------
	| Handle link changed event
	-----------------------------------------------------------------------------*/

	void urlChanged( String url ) {
		try {
			// A failure while selecting the tree node must not keep the address bar from being
			// updated.
			selectNodeByURL(url);
		} catch (Throwable e) {}

		toolBarManager.getAddressBar().setLink(url.toString());
	}

	public void enableCurrentURLButtons( boolean hasCurrent ) {
		cBrowser.setPopupCurrentEnabled( hasCurrent );
		toolBarManager.getToolBar().setPageActivated( hasCurrent );
		toolBarManager.getMenuBar().setPageActivated( hasCurrent );
	}
	public void enableForwardURLButton( boolean hasForward ) {
		cBrowser.setPopupNextEnabled( hasForward );
		toolBarManager.getToolBar().enableNextButton( hasForward );
	}

	public void enableBackwardURLButton( boolean hasBackward ) {
		cBrowser.setPopupPrevEnabled( hasBackward );
		toolBarManager.getToolBar().enablePrevButton( hasBackward );
	}

	public void enableStopButton(boolean state){
    toolBarManager.getMenuBar().enableStopMenuItem(state);
		toolBarManager.getToolBar().enableStopButton(state);
	}

	public void enableFindButton(boolean state) {
		toolBarManager.getMenuBar().enableFindMenuItem(state);
		toolBarManager.getToolBar().enableFindButton(state);
		cBrowser.setPopupFindEnabled(state);
	}//enableFindButton()

	/**
	* Sets the default font size to be used by the browser while rendering
	* the HTML documents.
	* @param fontSize the size of the font to be set as default.
	*/
	public void setFontSize( int fontSize ){
		cBrowser.setFontSize( fontSize );
	}

	/**
	* Obtains the current font size of the browser.
	* @return the default font size of the browser engine.
	*/
	public int getFontSize(){
		return cBrowser.getFontSize();
	}

	/*-------------------------------- Colors --------------------------------*/

	/**
	* Sets the default background to be used by the browser while rendering
	* the HTML documents.
	* @param color the color to be set as default background.
	*/
	public void setDefaultBackground( Color color ){
		cBrowser.setDefaultBackground( color );
	}

	/**
	* Obtains the current default background color of the browser.
	* @return the default background color of the browser engine.
	*/
	public Color getDefaultBackground(){
		return cBrowser.getDefaultBackground();
	}

	/**
	* Sets the default text color to be used by the browser while rendering
	* the HTML documents.
	* @param color the color to be set as default text color.
	*/
	public void setDefaultTextColor( Color color ){
		cBrowser.setDefaultTextColor( color );
	}

	/**
	* Obtains the current default text color of the browser.
	* @return the default text color of the browser engine.
	*/
	public Color getDefaultTextColor(){
		return cBrowser.getDefaultTextColor();
	}

	/**
	* Sets the default link color to be used by the browser while rendering
	* the HTML documents.
	* @param color the color to be set as default link color.
	*/
	public void setDefaultLinkColor( Color color ){
		cBrowser.setDefaultLinkColor( color );
	}

	/**
	* Obtains the current default link color of the browser.
	* @return the default link color of the browser engine.
	*/
	public Color getDefaultLinkColor(){
		return cBrowser.getDefaultLinkColor();
	}

	/**
	* Determines if the current color and font settings of the
	* browser engine should be non-changeable by the browsed HTML documents.
	* @return true if the text, link and background colors as well as the font
	* information should be fixed and thus, non-changeable by the documents.
	*/
	public boolean isColorFixed(){
		return cBrowser.isColorFixed();
	}

	/**
	* Sets if the current color and font settings of the
	* browser engine should be non-changeable by the browsed HTML documents.
	* @param fixed true if the text, link and background colors as well as the
	* font information should be fixed and thus, non-changeable by the documents.
	*/
	public void setColorFixed( boolean fixed ){
		cBrowser.setColorFixed( fixed );
	}

	public void loadCustomColors() {
		// Stored colors are applied only when the stored "fixed" flag is set. Each color is
		// changed only if it differs from the browser's current one, and the font size is always
		// applied.
		if (propertyHandler.isColorFixed()) {
			int bgRGB = propertyHandler.getBackgroundRGB();
			int textRGB = propertyHandler.getTextRGB();
			int linkRGB = propertyHandler.getLinkRGB();
			boolean fixed = propertyHandler.isColorFixed();
			int fontSize = propertyHandler.getFontSize();

			if (bgRGB != getDefaultBackground().getRGB()) {
				setDefaultBackground(new Color(bgRGB));
			}
			if (textRGB != getDefaultTextColor().getRGB()) {
				setDefaultTextColor(new Color(textRGB));
			}
			if (linkRGB != getDefaultLinkColor().getRGB()) {
				setDefaultLinkColor(new Color(linkRGB));
			}
			if (fixed != isColorFixed()) {
				setColorFixed(fixed);
			}
			setFontSize(fontSize);
		}
	}

	public void prevPerformed() {
		cBrowser.goBackward();
	}

	public void prevPerformed(int count) {
		// The flags stay set for the whole counted move, so every page opened on the way goes
		// through openURLWithoutHistory and none of them clears the flags early.
		isBack = true;
		isCountHistory = true;
		cBrowser.goBackward(count);
		isCountHistory = false;
		isBack = false;
	}

	public Vector getBackHistory() {
		return cBrowser.getBackHistory();
	}
	public void nextPerformed() {
		cBrowser.goForward();
	}

	public Vector getForwardHistory() {
		return cBrowser.getForwardHistory();
	}

	public void nextPerformed(int count) {
		isForward = true;
		isCountHistory = true;
		cBrowser.goForward(count);
		isCountHistory = false;
		isForward = false;
	}

	public void openPerformed() {
		openDialog = OpenDialog.getInstance(this);

		String urlStr = openDialog.showDialog();

		if (urlStr != null) {
			openURL(urlStr);
		}
	}//openPerformed()

	// sets the url of the active doc directory
	private void changeActiveDocDir(String docPath) {
		// A null or empty path sets helpDocOK false, shows the warning and leaves helpURLpath as
		// it was.
		if (docPath == null || docPath.equals("")){
			helpDocOK = false;
			showWarningDocDirectory();
			return;
		}
		helpDocOK = true;

		try {
			// Separators become '/', so on Windows "C:\docs\api" becomes "C:/docs/api". The
			// fallback builds the "file:/" prefix by hand.
			URL temp = new URL("file", null, docPath.replace(File.separatorChar, '/'));
			helpURLpath = temp.toString();
		} catch (MalformedURLException me) {
			helpURLpath = "file:/" + docPath.replace(File.separatorChar, '/');
		}
	}//changeActiveDocDir()

	// change the directory depending on the current index
	public void changeDocDir(String dbName, String docPath) {
		docDirDialog = DirectoryDialog.getInstance(this);

		String databasePath = mainIndexPath + File.separator + dbName;
		String docDir = DBPropertyHandler.getDocDirectory(dbName);

		String changedDir = docDirDialog.showDialog(docDir);
		if (changedDir == null) return;

		// A directory containing "jdk" (any case) but no separator + "api" gets "api" appended, so
		// "C:\jdk\docs" becomes "C:\jdk\docs\api".
		if (changedDir.toLowerCase().indexOf("jdk") != -1 &&
			changedDir.indexOf(File.separator + "api") == -1) {
    	changedDir += (File.separator + "api");
		}

		//write the docs in the properties:
    DBPropertyHandler.setDocDirectory(dbName, changedDir);
    try {
      IniManager.save();
    } catch(IOException e) {}

		//check if we changing the current db:
    if (dbName.equals(currentIndexPath)) {
        changeActiveDocDir(changedDir);
    }
  }//changeDocDir()

	private void showWarningDocDirectory() {
    //read the help of the dialog:
    InputStreamReader fReader = null;
    BufferedReader bufReader = null;
    String line;
    String details = "";

    try {
      Class directoryDialogClass = directoryDialogClassCache;
      if (directoryDialogClass == null) {
        try {   directoryDialogClass = Class.forName("com.zalnoren.gui.help.gui.DirectoryDialog");   } catch (ClassNotFoundException cnfe) { throw new NoClassDefFoundError(cnfe.getMessage()); }
        directoryDialogClassCache = directoryDialogClass;
      }
      fReader = new InputStreamReader(directoryDialogClass.getResourceAsStream("doc.hlp"));
      bufReader = new BufferedReader(fReader);

      line = bufReader.readLine();
      while (line != null) {
        details += line + "\n";
        line = bufReader.readLine();
      }//while

      bufReader.close();

    } catch(Exception e) {
      try {
        if (bufReader != null) {
          bufReader.close();
        }
      } catch (Exception r){}
    }//try catch

    displayMessage( 2, HelpResourceManager.getResourceString( "SetPath_Message", "Set the directory Path under Index/Databases/Options for API, ") + " " + currentIndexPath , details);
	}//showWarningDocDirectory()

	public void printPerformed()	{
		cBrowser.printDoc();
	}

	public void copy() {
		cBrowser.copy();
	}

	public boolean isStandalone(){
		return isStandalone;
	}

	public void exitPerformed()	{
		saveSettings();
		// The standalone run ends the JVM. Under a help server, the server decides what happens on
		// exit.
		if(isStandalone) {
			System.exit(0);
		} else {
			helpServer.exit();
		}
		isNotOpenFile = true;
	}
	public void closeFrame() {
		if(isStandalone) {
			saveSettings();
			isNotOpenFile = true;
			System.exit(0);
		} else {
			// Under a help server the frame is only hidden and marked as closed by the user, so it
			// can be shown again.
			isUserClosed = true;
			helpFrame.setVisible(false);
		}
	}

	public void saveSettings() {
		// Frame bounds and toolbar state go into IniManager, colors and proxy go into
		// propertyHandler, and both are then written. A failed ini save is ignored.
		saveFrameSettings();
		propertyHandler.setNewColors(getDefaultBackground().getRGB(), getDefaultTextColor().getRGB(),
																	 getDefaultLinkColor().getRGB(), isColorFixed(), getFontSize());
		saveProxySettings();
		propertyHandler.saveFile();
		try{
			IniManager.save();
		}catch(IOException e){}
		toolBarManager.getAddressBar().saveLinks();
	}

	public void saveFrameSettings() {
    //saving frame bounds
    Rectangle r = helpFrame.getBounds();

    // These are the keys initFrame reads back, and the values must stay plain integers or parseInt
    // will throw at startup.
    IniManager.putHelpValue("width",  String.valueOf(r.width));
    IniManager.putHelpValue("height", String.valueOf(r.height));
    IniManager.putHelpValue("x",      String.valueOf(r.x));
    IniManager.putHelpValue("y",      String.valueOf(r.y));

    //saving the toolbar settings
		toolBarManager.saveSettings();

	}//saveFrameSettings()

	private void saveProxySettings() {
		proxySettingsDialog = ProxySettingsDialog.getInstance(this);
		propertyHandler.setProxyServerEnabled(proxySettingsDialog.isProxyServerEnabled());
		propertyHandler.setProxyServerBypassed(proxySettingsDialog.isProxyServerBypassed());
		propertyHandler.setProxyAddress(proxySettingsDialog.getProxyAddress());
		propertyHandler.setProxyPort(proxySettingsDialog.getProxyPort());
	}

	public void setCursor(Cursor cursor) {
    helpFrame.setCursor(cursor);
		
  }

	public void findPerformed() {
		String selected = cBrowser.getSelectedText( false );
		//Find dialog
		findDialog = FindDialog.getInstance(helpFrame, HelpResourceManager.getResourceString( "FindTitle", "Find" ), false, cBrowser);
		findDialog.setSearch( selected );
		findDialog.show( cBrowser );
	}

	public void customizeColorsPerformed() {
		optionsDialog = EditorOptionsDialog.getInstance(this);
		if ( optionsDialog.showDialog() ) {
			propertyHandler.setNewColors(getDefaultBackground().getRGB(), getDefaultTextColor().getRGB(),
																	 getDefaultLinkColor().getRGB(), isColorFixed(), getFontSize());
			propertyHandler.saveFile();
			//save
			try{
				IniManager.save();
			}catch (IOException ex) {} // if failed to save
		}
		// if not success changes still taken in the interface
		propertyHandler.setNewColors(getDefaultBackground().getRGB(), getDefaultTextColor().getRGB(),
																	 getDefaultLinkColor().getRGB(), isColorFixed(), getFontSize());
		helpFrame.repaint();
	}

	public void bookMarkPerformed() {
		bookMarkDialog = BookMark.getInstance(this);
		bookMarkDialog.showDialog();
		getMenuBar().addBookmarks();
		helpFrame.repaint();
	}

	public void addBookMarkPerformed() {
		String title = cBrowser.getDocumentTitle(); // active document
		String currentURL = cBrowser.getCurrentURL(); // active url
		bookMarkDialog = BookMark.getInstance(this);
		BookMarkProperties props = bookMarkDialog.addURLMark(title, currentURL);
		if (props != null) {
			getMenuBar().addBookmarkMI(props.getName(), props.getURL());
		}
		helpFrame.repaint();
	}

	public void proxySettingsPerformed() {

		//set the current settings of the properties to the dialog:
		setProxySettings();

		//show the dialog and store the settings on OK:
		if (proxySettingsDialog.showDialog()) {
			saveProxySettings();
			propertyHandler.saveFile();
			//save
			try {
				IniManager.save();
			} catch (IOException ex) { } // if failed to save
		}
		helpFrame.repaint();
	}//proxySettingsPerformed()

	private void setProxySettings() {
		proxySettingsDialog = ProxySettingsDialog.getInstance(this);
		proxySettingsDialog.setProxyServerEnabled(propertyHandler.isProxyServerEnabled());
		proxySettingsDialog.setProxyServerBypassed(propertyHandler.isProxyServerBypassed());
		String address = propertyHandler.getProxyAddress();
		// A missing address, or the literal text "null" stored in the properties, is shown as an
		// empty field.
		if ((address == null) || (address.equals("null")) || (address.equals(""))) {
			address = "";
		}
		proxySettingsDialog.setProxyAddress(address);
		String port = propertyHandler.getProxyPort();
		// The port gets the same treatment; an empty port is passed on as it is.
		if ((port == null) || (port.equals("null"))) {
			port = "";
		}
		proxySettingsDialog.setProxyPort(port);
	}//setProxySettings()

	private void setProxyIfNeeded() {
		// Every URL open copies the stored proxy settings through the dialog and writes both the
		// property file and the ini file.
		setProxySettings();
		saveProxySettings();
		propertyHandler.saveFile();
		//save
		try{
			IniManager.save();
		}catch(IOException e){}
		helpFrame.repaint();
	}

	public void reloadPerformed() {
		cBrowser.reload();
	}

	public void stopPerformed() {
		enableStopButton(false);
		cBrowser.htmlInterrupt();
	}

	public void buildPerformed() {
		buildWizard = BuildIndexWizardDialog.getInstance(this);
		buildWizard.showDialog(mainIndexPath);

		String dbName = buildWizard.getDataBaseName();

		// An empty name means the wizard produced no database.
		if (!dbName.equals("")) {
			if (buildWizard.isExitWithoutBuild) {
				if (dump) {
					System.out.println("without build of:" + dbName);
				}
				//write data anyway:
				if (this.createdApiDatabases.contains(dbName)) { // only for API
					DBPropertyHandler.writeDataBase( true, dbName, buildWizard.getJavaDocDir(), buildWizard.isPackageDirectory);
				}
      } else {
				//now add the index and set the active database:
				DBPropertyHandler.writeDataBase( true, dbName, buildWizard.getJavaDocDir(), buildWizard.isPackageDirectory);

        // A new build clears the browser cache and navigation buttons. The database is added,
        // announced to winDialog and the server only if new, then activated.
        clearURLVector();
        if (!createdApiDatabases.contains(dbName)) {
	        addApiDataBaseItem(dbName);
          if (winDialog != null) {
            winDialog.databaseCreated(dbName, API_TYPE);
          }
          if (helpServer != null) {
            helpServer.databaseCreated(dbName);
          }
        }
        setActiveDataBase(dbName);
      }
    }//if
	}//buildPerformed()


	public void removeDataBase( String dbName ) {
		String DBpath = mainIndexPath + File.separator + dbName;
		boolean isApi = (getDataBaseType(dbName) == API_TYPE);

    // The server is notified before any local list is changed.
    if (helpServer != null) {
      helpServer.databaseRemoved(dbName);
    }

		if (isApi) {
			if (createdApiDatabases.contains(dbName)) {
  			createdApiDatabases.removeElement(dbName);
			}
		} else {
			if (createdGuideDatabases.contains(dbName)) {
  			createdGuideDatabases.removeElement(dbName);
			}
		}

    winDialog = WindowsDialogLogical.getInstance(this, createdApiDatabases, createdGuideDatabases);
		String nextDb = winDialog.databaseRemoved(new DBItem(isApi ? API_TYPE : GUIDE_TYPE, dbName));
		// winDialog returns the database to show next. When none is returned and both lists are
		// empty, the frame falls back to the default title and an empty tree.
		if (nextDb != null) {
			setActiveDataBase(nextDb);
		} else if ((createdApiDatabases.size() == 0) && (createdGuideDatabases.size() == 0)) {
			helpFrame.setTitle(defaultTitle);
			leftPanel.clearPanel();
		}

		//delete the database from the properties:
		DBPropertyHandler.deleteDataBase(dbName, isApi, DBpath);

		getMenuBar().removeDatabaseMI(new DBItem(isApi ? API_TYPE : GUIDE_TYPE, dbName).toString());
	}//removeDataBase()

	private void addApiDataBaseItem(String indexPath) {
    if (!createdApiDatabases.contains(indexPath)) {
			createdApiDatabases.addElement(indexPath);
			// Menu changes run under toolBarLock, the same lock other menu-bar updates in this
			// class use.
			synchronized (toolBarLock) {
				getMenuBar().addDatabaseMI(indexPath, API_TYPE);
			}
      if (dump) {System.out.println("!!added api DB. " + indexPath);}
    }
	}

	private void addGuideDataBaseItem(String indexPath) {
    if (!createdGuideDatabases.contains(indexPath)) {
			createdGuideDatabases.addElement(indexPath);
			synchronized (toolBarLock) {
				getMenuBar().addDatabaseMI(indexPath, GUIDE_TYPE);
			}
      if (dump) {System.out.println("!!added guide DB. " + indexPath);}
    }
	}

	private void changeHelpType(int type) {
		if(dump) {
			System.out.println("CHANGED HELP TYPE " + type);
		}
		if (helpType != type) {
			// The left tree is only added when leaving BROWSER_TYPE and only removed when entering
			// it. Switching between API_TYPE and GUIDE_TYPE keeps the pane and changes only the
			// tree type.
			if (helpType == BROWSER_TYPE) {
				synchronized (leftPanelLock) {
					workspaceSplitPane.setLeft(leftPanel.getPanel());
				}
				synchronized (toolBarLock) {
					toolBarManager.getMenuBar().setSelectedTree(true);
				}
			} else if (type == BROWSER_TYPE) {
				helpFrame.setTitle(defaultTitle);
				synchronized (leftPanelLock) {
					workspaceSplitPane.remove(leftPanel.getPanel());
				}
				synchronized (toolBarLock) {
					toolBarManager.getMenuBar().setSelectedTree(false);
				}
			}
			helpType = type;
		}//if

		// This runs even when the type is unchanged, so the tree mode is always re-applied.
		if (isLeftPanelInited) {
			leftPanel.setType(type);
		}
	}//changeHelpType()

  /**
   * Retrieves the type of a loaded database.
   * @param dbName -  the name of the database.
   * @return API_TYPE if the database is a loaded api database, otherwise GUIDE_TYPE.
   */
	private int getDataBaseType(String dbName) {
		// Any name not in the API list counts as GUIDE_TYPE, including names not loaded at all.
		for (int i = 0; i < createdApiDatabases.size(); i++) {
			if (createdApiDatabases.elementAt(i).equals(dbName)) {
				return API_TYPE;
			}
		}
		return GUIDE_TYPE;
	}//getDataBaseType()

	public boolean setActiveDataBase(String name) {
		if (dump) {
      System.out.println("Activating database " + name);
		}

		if (name != null) {
      // The first node is selected only when switching to a different database, not when
      // re-activating the current one.
      boolean doSelectFirstNode = !name.equals(currentIndexPath);

			// The title and currentIndexPath are updated before loading, so they stay on the new
			// name even if loading fails below.
			helpFrame.setTitle(name);

			currentIndexPath = name;

			// all dirs are set this way
			String DBpath = mainIndexPath + File.separator + currentIndexPath;

			// switch to the type of this database
			int type =  getDataBaseType(name);
			changeHelpType(type);
			synchronized (toolBarLock) {
				toolBarManager.getMenuBar().setSelectedDataBase(new DBItem(helpType, name).toString());
				activeDatabase = name;
			}

			// load the tree
			try {
				isPackageDirectory = DBPropertyHandler.isPackageDirectory(name);

				// set the doc directory of the database
				changeActiveDocDir(DBPropertyHandler.getDocDirectory(name));

				loadPackageTree(DBpath);
				if (doSelectFirstNode) {
				  leftPanel.selectFirstGuideNode();
				}
        // true only when the tree loaded; a null name or a load error returns false.
        return true;

			} catch (IOException ex) {
				helpSplash.setVisible(false);
				displayMessage( 1,
						HelpResourceManager.getResourceString("Error_LoadingDB_Message", "Error while loading index base: \n") + " " + currentIndexPath,
						ex.getMessage() );
			} catch (MissingResourceException ex) {
				helpSplash.setVisible(false);
				displayMessage( 1,
						HelpResourceManager.getResourceString("Error_LoadingDB_Message", "Error while loading index base: \n") + " " + currentIndexPath,
						ex.getMessage() );
			}
		}//if
    return false;
	}//setActiveDataBase()

	private void loadPackageTree(String DBpath) throws IOException {
		// Tree loading holds leftPanelLock, the lock that also guards adding and removing the tree
		// pane.
		synchronized (leftPanelLock) {
			leftPanel.loadPackageTree(DBpath);
		}
	}

	public void showWindowsDialog() {
		winDialog = WindowsDialogLogical.getInstance(this, createdApiDatabases, createdGuideDatabases);
		String database = winDialog.show(currentIndexPath);
		if (database != null) {
			setActiveDataBase(database);
		}
	}

	private void clearURLVector() {
		cBrowser.clearCache();

		enableStopButton( false );
		enableCurrentURLButtons( false );
		enableBackwardURLButton( false );
		enableForwardURLButton( false );
	}//clearURLVector()

	public void selectNode(String html) {
		leftPanel.selectNode(html);
	};

    public void repaintTree(){
     leftPanel.repaintTree();
    }

	public void setGoBack(boolean state) {
		isBack = state;
	}

	public void setGoForward(boolean state) {
		isForward = state;
	}

	/** Opens the given html relative to the active doc directory. */
	public void displayIndexHTML(String html) {
		// History navigation opens the page without adding a history entry. For a single step the
		// flags are reset here. During a counted step, prevPerformed(count) or
		// nextPerformed(count) resets them after the whole move.
		if (!isBack && !isForward) {
			// For example, "file:/C:/docs/api" + "/" + "java/lang/String.html".
			openURL(helpURLpath + "/" + html);
		} else {
			setProxyIfNeeded();
			cBrowser.openURLWithoutHistory(helpURLpath + "/" + html);
			helpFrame.repaint();
			if (!isCountHistory) {
				setGoBack(false);
				setGoForward(false);
			}
		}
	}//displayIndexHTML()

	public void selectNodeByURL(String urlString) {
		// removeDocDir dereferences helpURLpath, so nothing is selected until a doc directory has
		// been set.
		if (helpURLpath != null) {
			leftPanel.selectNodeByURL(removeDocDir(urlString));
		}
	}

	private String removeProtocol (String url) {
		int index = url.indexOf(":/");

		if (index != -1) {
			index = index + 2;

			//looking for the end of the protocol:
			int index2 = url.indexOf("/", index);

			if (index2 == index) {
				index2++;
				int index3 = url.indexOf("/", index2);

				if (index3 == index2) {
					return url.substring(index3 + 1);
				}
				return url.substring(index2);
			}
			return url.substring(index);
		}
		return url;
	}//removeProtocol()

  /**
   * Procedure that tries to remove the working directory of the compiled doc
   * from the absolute url.
   * @param url - the url from which the dir. should be removed, e.g it's an absolute url.
   */
	//logic to remove the searched url and the doc path dir
	private String removeDocDir(String url) {
    url = removeProtocol(url);

		String helpPath = removeProtocol (helpURLpath);

		//looking for the doc dir:
		int startDirIndex = url.indexOf(helpPath);

		if (startDirIndex != -1) {
			// The extra 1 skips the slash after the doc dir. With helpURLpath "file:/C:/docs/api",
			// the url "file:/C:/docs/api/java/lang/String.html" becomes "java/lang/String.html"
			// (helpPath is 11 chars, so substring(12)). If the doc dir is not found, the url is
			// returned without its scheme but otherwise whole.
			url = url.substring(startDirIndex + 1 + helpPath.length());
		}//if
		return url;
	}//removeDocDir()

	/**
	 * The splash is a shared instance that is initialized only on first use. Later calls only
	 * update its text and position.
	 */
	private synchronized void showSplashScreen() {
		if(helpSplash == null) {
			helpSplash = SplashScreen.getInstance();
			helpSplash.init();
		}
    helpSplash.setData("Starting help environment ...", com.zalnoren.gui.helpmenu.ImageHolder.getHelpSplashImage());
		helpSplash.setLocation(helpFrame.getBounds());
		helpSplash.setVisible(true);
	}

	//this is started from outside
  public static void main(String[] args) throws Exception {
	  // The preloading thread runs alongside construction of the frame.
	  new Initializer().start();
		long start = System.currentTimeMillis();
	  long nextTime = start;
    // The arguments select the start mode. No args opens the plain browser, one arg opens API
    // database args[0], two args open guide database args[0]. The second arg is not read, and with
    // more than two args no frame is created.
    if(args==null || args.length==0) {
	    CHelpEnvironment helpframe = new CHelpEnvironment();
		nextTime = System.currentTimeMillis() - start;
		if(dump) {
			System.out.println(" START TIME for Show init=" + nextTime);
		}
      helpframe.showHelp(BROWSER_TYPE, "");
    }
    else if(args.length==1) {
	    CHelpEnvironment helpframe = new CHelpEnvironment();
		nextTime = System.currentTimeMillis() - start;
		if(dump) {
			System.out.println(" START TIME for Show init=" + nextTime);
		}
      helpframe.showHelp(API_TYPE, args[0]);
    }
    else if(args.length==2) {
	    CHelpEnvironment helpframe = new CHelpEnvironment();
		nextTime = System.currentTimeMillis() - start;
		if(dump) {
			System.out.println(" START TIME for Show init=" + nextTime);
		}
      helpframe.showHelp(GUIDE_TYPE, args[0]);
    }

	  if(dump) {
	    System.out.println(" START TIME all=" + (System.currentTimeMillis() - start));
	  }

  }//main()

  public void windowOpened(WindowEvent e) {
  }

  public void windowClosed(WindowEvent e) {
  }

  public void windowClosing(WindowEvent e) {
    // Closing the window before init completes ends the server or the JVM. After init, closing is
    // handled by anActManager, which arrangeFrameComponents registers as a window listener.
    if (!isInited) {
      if (helpServer != null) {
        helpServer.exit();
      } else {
        System.exit(0);
      }
    }
  }

  public void windowActivated(WindowEvent e) {
  }

  public void windowDeactivated(WindowEvent e) {
  }

  public void windowIconified(WindowEvent e) {
  }

  public void windowDeiconified(WindowEvent e) {
  }

  /**
   * Updates the look and feel of the help frame.
   */
	public void changeLF() {
		PGUIUtilities.updateComponentTreeUI( helpFrame );
	}//changeLF()

	// preloads GUI classes in the background
	private static class Initializer extends Thread{
	  Initializer(){
	  }
	  	  
	  public void run(){
	    try{
      	new PTextField();
      }catch(Exception e){}
      Toolkit.getDefaultToolkit();
	  }
		
	}
}//class CHelpEnvironment
