/*
 * Builds and drives the profiler's window: a tabbed view of the profiling panels held by the
 * ActionManager, plus a console and a source viewer. In standalone mode it also creates the
 * application frame, menus and toolbar, and restores the saved window geometry. Without standalone
 * mode, the tabs are built lazily by getMainPanel and most enable or title calls do nothing. The
 * action-id masks group menu and tool commands, and the ActionManager switches them on and off as
 * profiling moves between states. Icons come from named resources, with some names mapped to
 * shared images and the rest loaded once and cached.
 */
package com.zalnoren.jpd.profiler.gui;

import com.zalnoren.gui.CHelpMenu;
import com.zalnoren.gui.CIOTextArea;
import com.zalnoren.gui.application.PApplication;
import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.gui.iotextarea.LineListener;
import com.zalnoren.jpd.profiler.gui.dialogs.PreferencesDialog;
import com.zalnoren.jpd.profiler.gui.help.HelpManager;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.ImageIcon;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PMenu;
import com.zalnoren.pgui.PMenuItem;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollPane;
import com.zalnoren.pgui.PTabbedPane;
import com.zalnoren.util.log.Log;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The class for manipulation of Visual components. Is used from all GUI classes.
 */
public class VisualManager implements ActionCodes, LineListener {

  // panel indexes
  public static final int PANEL_MEM = 0;
  public static final int PANEL_CPU = 1;
  public static final int PANEL_HEAP = 2;
  public static final int PANEL_VMINFO = 3;
  /**
   * Indexes 0 to 5 follow the tab order built by the standalone constructor, which adds the
   * threads tab last, at 6. In the layout from
   * getMainPanel, index 4 is the threads tab and there is no index 5.
   */
  public static final int PANEL_SOURCE = 4;
  public static final int PANEL_CONSOLE = 5;

  /**
   * Indicates if is running as a standalone application.
   */
  private boolean isStandAlone;

  private ActionManager actionMng;

  private PApplication application;
  private PPanel panel;
  private SourcePanel sourcePanel;
  private PPanel consolePanel;
  private CIOTextArea consoleTextArea;

  private PTabbedPane tabPane;
  private PMenuItem playMenu;
  private PButton playButton;
  
  /**
   * Actions disabled in the constructor, before anything has been launched or loaded.
   */
  private static final int[] mask_begin = new int[] {
      ACTION_PLAY, ACTION_FIND, ACTION_FIND_NEXT, ACTION_SOURCE, ACTION_CLEAR_DATA, ACTION_SAVE_DATA, ACTION_SAVE_TEXT
  };
  /**
   * Commands that depend on what the profiled VM supports; setSupportedCommands switches them, and
   * setGroupEnabled(false) forces them off.
   */
  private static final int[] mask_support = new int[] {
      ACTION_PAUSE, ACTION_GC, ACTION_MONITORS
  };
  /**
   * Enabled or disabled together by setStartingEnabled; disabling also turns off mask_clear.
   */
  private static final int[] mask_starting = new int[] {
      ACTION_PLAY, ACTION_LOAD_DATA
  };
  /**
   * Switched together by setDataLoadEnabled.
   */
  private static final int[] mask_data_ld = new int[] {
      ACTION_LOAD_DATA, ACTION_CLEAR_DATA
  };
  /**
   * Switched together by setDataSaveEnabled.
   */
  private static final int[] mask_data_sv = new int[] {
      ACTION_SAVE_DATA, ACTION_SAVE_TEXT
  };
  private static final int[] mask_clear = new int[] {
      ACTION_CLEAR_DATA
  };

  
  /**
   * Kept apart from mask_support so heap dump can follow its own support flag in
   * setSupportedCommands.
   */
  private static final int[] mask_heapdump = new int[] {
      ACTION_HEAP_DUMP
  };

  /**
   * Commands that need an active session; setGroupEnabled switches them as a unit.
   */
  private static final int[] mask_group = new int[] {
      ACTION_STOP, ACTION_TREE, ACTION_START_MARK, ACTION_CONT_MARK, ACTION_STOP_MARK
  };
  
  // cache of loaded icons
  private static Hashtable iconStorage = new Hashtable();

  /**
   * Constructor.
   * @param actionMng Action Manager.
   * @param isStandAlone Whether running as a standalone application.
   */
  public VisualManager(ActionManager actionMng, boolean isStandAlone) {
    // Must be set before createConsolePanel runs, because that method reads it to decide whether
    // to register the line listener.
    this.isStandAlone = isStandAlone;
    this.actionMng = actionMng;

    consolePanel = createConsolePanel();

    if (isStandAlone) {
      tabPane = new PTabbedPane();
      tabPane.addTab(ResourceManager.getString("MainPanel.tabMemory"), actionMng.allocSampler);
      tabPane.addTab(ResourceManager.getString("MainPanel.tabCPU"), actionMng.cpuSampler);
      tabPane.addTab(ResourceManager.getString("MainPanel.tabHeap"), actionMng.heapPanel);
      tabPane.addTab(ResourceManager.getString("MainPanel.tabVMInfo"), actionMng.vminfoPanel);

      // init the application ----------------------------------------------
      application = new PApplication(1, getTitleShort());
      application.setIconBase(ResourceManager.class);
      try {
        application.setMainIcon("images/" + ResourceManager.getString("Profiler.icon"));
      } catch (IllegalArgumentException e) {
        Log.printDebug("VISUAL.setMainIcon", "Error in Profiler.icon");
      }

      // set frame size & position
      loadFramePos();
      application.setWindowListener(actionMng);
      application.addActionListener(actionMng);
      panel = application.getPanel();

      // init menubar -------------------------------------------------------
      initMenuBar();

      // init toolbar -------------------------------------------------------
      initToolBar();

      // enable appropriate buttons
      application.setEnabled(false, mask_begin);
      // Disables mask_group together with mask_support and mask_heapdump until a session enables
      // them.
      setGroupEnabled(false);

      // source viewer panel
      sourcePanel = new SourcePanel();
      tabPane.addTab(ResourceManager.getString("MainPanel.tabSource"),sourcePanel);
      // console panel
      tabPane.addTab(ResourceManager.getString("MainPanel.tabConsole"), consolePanel);
      // threads panel, last so that the indexes above stay
      tabPane.addTab(ResourceManager.getString("MainPanel.tabThreads"), actionMng.threadsPanel);

      int defaultTab = PreferencesDialog.getDefaultTab();
      // -1 means no preferred tab, so the first tab stays selected. The index is applied only
      // after all seven tabs exist.
      if (defaultTab != -1) {
        setTabIndex(defaultTab);
      }

      panel.add(tabPane, BorderLayout.CENTER);
      // Registered only after the tabs are added and the default tab is selected.
      tabPane.addChangeListener(actionMng);
    }
  }

  /**
   * Initializes the menu bar.
   */
  private void initMenuBar() {

    // ---Program menu-------------------------------------------------------

    addMenu(0, "program");
    addItem(0, "launch", ACTION_LAUNCH);
    addItem(0, "listen", ACTION_LISTEN);
    addItem(0, "attach", ACTION_ATTACH);
    application.addMenuSeparator(0);
    playMenu = addItem(0, "play", ACTION_PLAY);
    addItem(0, "pause", ACTION_PAUSE);
    addItem(0, "stop", ACTION_STOP);
    application.addMenuSeparator(0);
    addItem(0, "pref", ACTION_PREF);
    application.addMenuSeparator(0);
    addItem(0, "eclipse", ACTION_ECLIPSE);
    application.addMenuSeparator(0);
    addItem(0, "exit", ACTION_EXIT);

    // ---Data menu-------------------------------------------------------

    addMenu(1, "data");
    addItem(1, "find", ACTION_FIND);
    addItem(1, "findnext", ACTION_FIND_NEXT);
    application.addMenuSeparator(1);
    addItem(1, "loaddata", ACTION_LOAD_DATA);
    addItem(1, "savedata", ACTION_SAVE_DATA);
    addItem(1, "cleardata", ACTION_CLEAR_DATA);

    // ---Tools menu-----------------------------------------------------

    addMenu(2, "tools");
    addItem(2, "startmark", ACTION_START_MARK);
    addItem(2, "contmark", ACTION_CONT_MARK);
    addItem(2, "stopmark", ACTION_STOP_MARK);
    application.addMenuSeparator(2);
    addItem(2, "gc", ACTION_GC);
    addItem(2, "source", ACTION_SOURCE);
    addItem(2, "tree", ACTION_TREE);
    addItem(2, "heapdump", ACTION_HEAP_DUMP);
    addItem(2, "monitors", ACTION_MONITORS);
    
    // ---------------- help menu --------------------------------------------
    CHelpMenu helpMenu = HelpManager.getHelpMenu();
    if (helpMenu != null) {
      application.getMenuBar().add(helpMenu, 3);
    }
  }


  /**
   * Initializes the tool bar.
   */
  private void initToolBar() {
    playButton = addButton("play", ACTION_PLAY);
    addButton("pause", ACTION_PAUSE);
    addButton("stop", ACTION_STOP);
    application.addToolSeparator();
    addButton("startmark", ACTION_START_MARK);
    addButton("contmark", ACTION_CONT_MARK);
    addButton("stopmark", ACTION_STOP_MARK);
    application.addToolSeparator();
    addButton("gc", ACTION_GC);
    addButton("tree", ACTION_TREE);
    addButton("heapdump", ACTION_HEAP_DUMP);
    addButton("monitors", ACTION_MONITORS);
  }

  /**
   * Builds the console panel and its text area; consoleTextArea is assigned here as a side effect.
   * In standalone mode this object listens for lines from the console.
   */
  private PPanel createConsolePanel() {
    PPanel panel = new PPanel(new BorderLayout());
    consoleTextArea = new CIOTextArea();
    if (isStandAlone) {
      consoleTextArea.addLineListener(this);
    }
    panel.add(new PScrollPane(consoleTextArea), BorderLayout.CENTER);

    return panel;
  }

  /**
   * Adds a top-level menu whose label comes from "MenuBar.menu.<name>". The mnemonic resource
   * names a KeyEvent field, so a value such as VK_P would resolve to KeyEvent.VK_P by reflection.
   */
  private PMenu addMenu(int menuIndex, String name) {
    PMenu menu = application.addMenu(menuIndex, ResourceManager.getString("MenuBar.menu." + name));
    try {
      String accKey = ResourceManager.getString("MenuBar.menu.acckey." + name);
      // the key name is resolved to the matching KeyEvent constant
      menu.setMnemonic(KeyEvent.class
                       .getField(accKey).getInt(null));
    } catch (Exception ex) {}
    return menu;
  }

  /**
   * Every item property is looked up under a resource key built from the same name, so adding an
   * item means adding the matching "MenuBar.item/icon/acckey/accmod/mnem.<name>" entries.
   */
  private PMenuItem addItem(int menuIndex, String name, int id) {
    return application.addMenuItem(menuIndex,
                                   ResourceManager.getString("MenuBar.item." + name),
                                   id,
                                   getIcon("MenuBar.icon." + name),
                                   ResourceManager.getString("MenuBar.acckey." + name),
                                   ResourceManager.getString("MenuBar.accmod." + name),
                                   ResourceManager.getString("MenuBar.mnem." + name)
                                   );
  }

  /**
   * Icon and tooltip come from "ToolBar.icon.<name>" and "ToolBar.tooltip.<name>"; the id ties the
   * button to the same action as the menu item.
   */
  private PButton addButton(String name, int id) {
    return application.addToolButton(id, getIcon("ToolBar.icon." + name),
                                     ResourceManager.getString("ToolBar.tooltip." + name));
  }

  public static String getTitle() {
    return ResourceManager.getString("AboutDialog.title");
  }

  /**
   * Cuts the title just before "Build" and also drops the one character in front of it, e.g. "Tool
   * Build 7" has indexOf 5, so substring(0, 4) gives "Tool".
   */
  public static String getTitleShort() {
    String title = getTitle();
    int indexOf = title.indexOf("Build");
    if (indexOf != -1) {
      return title.substring(0, indexOf - 1);
    } else {
      return title;
    }
  }

    /**
     * Sets the application window title.
     *
     * @param title The title to set after the short title (if null or empty only the short title is used).
     */
  public void setTitle(String title) {
    if (!isStandAlone) {
      return;
    }
    if (title == null || title.length() < 1) {
      application.setTitle(getTitleShort());
    } else {
      // The suffix is joined directly with no separator, so any spacing must be part of the title
      // passed in.
      application.setTitle(getTitleShort() + title);
    }
  }

    /**
     * Sets the visibility of application frame.
     *
     * @param visible The new visible state.
     */
  public void setVisible(boolean visible) {
    application.setVisible(visible);
  }

    /**
     * Gets the application frame.
     *
     * @return The frame.
     */
  public PFrame getFrame() {
    return application.getFrame();
  }

    /**
     * Saves the application frame position and size
     */
  public void saveFramePos() {
    // When saving is turned off in preferences (the default is on), nothing is written, not even
    // the split positions.
    if (!ResourceManager.getPersistentBoolean("PREFS", "savepos", true)) {
      return;
    }

    Dimension dim = application.getFrame().getSize();

    Point pt = application.getFrame().getLocationOnScreen();

    // correct new point
    if (pt.x > -1000 && pt.y > -1000) {
      ResourceManager.setPersistentInt("OPTIONS", "frame.x", pt.x);
      ResourceManager.setPersistentInt("OPTIONS", "frame.y", pt.y);
    }
    ResourceManager.setPersistentInt("OPTIONS", "frame.w", dim.width);
    ResourceManager.setPersistentInt("OPTIONS", "frame.h", dim.height);
    ResourceManager.setPersistentInt("OPTIONS", "split.alloc",
            actionMng.allocSampler.splitpane.getDividerPosition());
    ResourceManager.setPersistentInt("OPTIONS", "split.cpu",
            actionMng.cpuSampler.splitpane.getDividerPosition());
    ResourceManager.setPersistentInt("OPTIONS", "split.heap.main",
            actionMng.heapPanel.mainSplit.getDividerPosition());
    ResourceManager.setPersistentInt("OPTIONS", "split.heap.top",
            actionMng.heapPanel.topSplit.getDividerPosition());
    ResourceManager.setPersistentInt("OPTIONS", "split.heap.bottom",
            actionMng.heapPanel.bottomSplit.getDividerPosition());

    try {
      // A failure to persist is ignored, so the window state is simply lost for the next start.
      ResourceManager.save();
    } catch (Exception ex) {}
  }

    /**
     * Loads saved application frame position and size
     */
  public void loadFramePos() {
    boolean doLoad = ResourceManager.getPersistentBoolean("PREFS", "savepos", true);

    Dimension dim = new Dimension();
    Point pt = new Point();
    if (doLoad) {
      // Integer.MIN_VALUE marks a missing coordinate, so it fails the -1000 check below and the
      // frame is centred instead.
      pt.x = ResourceManager.getPersistentInt("OPTIONS", "frame.x", Integer.MIN_VALUE);
      pt.y = ResourceManager.getPersistentInt("OPTIONS", "frame.y", Integer.MIN_VALUE);
      dim.width = ResourceManager.getPersistentInt("OPTIONS", "frame.w");
      dim.height = ResourceManager.getPersistentInt("OPTIONS", "frame.h");
    }

    // Missing or non-positive sizes fall back to a share of the screen: a 1920x1080 screen gives
    // 1440x720, while a screen 640 wide or narrower keeps its full width.
    if (!doLoad || dim.width < 1 || dim.height < 1) {
      dim = Toolkit.getDefaultToolkit().getScreenSize();

      // no user specification ==> relative to screen
      if (dim.width > 640) {
        dim.width = dim.width * 3 / 4;
      }
      if (dim.height > 480) {
        dim.height = dim.height * 2 / 3;
      }
    }
    application.setSize(dim);

    // Both coordinates must be at least -1000 to be used; otherwise the frame is centred.
    if (doLoad && pt.x >= -1000 && pt.y >= -1000) {
      application.setLocation(pt);
    } else {
      application.setCenterLocation();
    }

    // load split positions
    if (doLoad) {
      // Stored positions win; the defaults 200, 200, 200, 350 and 400 apply only to keys that were
      // never saved.
      int alloc = ResourceManager.getPersistentInt("OPTIONS", "split.alloc", 200);
      actionMng.allocSampler.splitpane.setDividerPosition(alloc);
      int cpu = ResourceManager.getPersistentInt("OPTIONS", "split.cpu", 200);
      actionMng.cpuSampler.splitpane.setDividerPosition(cpu);
      int heap0 = ResourceManager.getPersistentInt("OPTIONS", "split.heap.main", 200);
      actionMng.heapPanel.mainSplit.setDividerPosition(heap0);
      int heap1 = ResourceManager.getPersistentInt("OPTIONS", "split.heap.top", 350);
      actionMng.heapPanel.topSplit.setDividerPosition(heap1);
      int heap2 = ResourceManager.getPersistentInt("OPTIONS", "split.heap.bottom", 400);
      actionMng.heapPanel.bottomSplit.setDividerPosition(heap2);
    } else { // set split default relative to width
      actionMng.heapPanel.topSplit.setDividerPosition(dim.width / 2);
      // Divides before multiplying, so for width 1440 the top split is at 720 and the bottom at
      // 45*22 = 990; for width 1000 the bottom is 31*22 = 682.
      actionMng.heapPanel.bottomSplit.setDividerPosition((dim.width / 32) * 22);
    }
  }

  /**
   * Gets the panel which contains the components of an application.
   * @return The panel
   */
  public PPanel getMainPanel() {
    // In standalone mode panel is already the application panel, so this returns it unchanged.
    // Otherwise it builds a five-tab layout once, without source or console tabs, and reuses it on
    // later calls.
    if (panel == null) {
      panel = new PPanel(new BorderLayout());
      tabPane = new PTabbedPane();
      tabPane.addTab(ResourceManager.getString("MainPanel.tabMemory"), actionMng.allocSampler);
      tabPane.addTab(ResourceManager.getString("MainPanel.tabCPU"), actionMng.cpuSampler);
      tabPane.addTab(ResourceManager.getString("MainPanel.tabHeap"), actionMng.heapPanel);
      tabPane.addTab(ResourceManager.getString("MainPanel.tabVMInfo"), actionMng.vminfoPanel);
      tabPane.addTab(ResourceManager.getString("MainPanel.tabThreads"), actionMng.threadsPanel);
      // Explicitly selects the memory tab before the change listener is added.
      setTabIndex(PANEL_MEM);
      panel.add(tabPane, BorderLayout.CENTER);
      tabPane.addChangeListener(actionMng);
    }
    return panel;
  }

  public PPanel getConsolePanel() {
    return consolePanel;
  }

  public CIOTextArea getConsoleTextArea() {
    return consoleTextArea;
  }

  public int getTabIndex() {
    // Returns -1 until a tab pane exists, which outside standalone mode means before getMainPanel
    // has been called.
    if (tabPane == null) {
      return -1;
    }
    return tabPane.getSelectedIndex();
  }

  public void setTabIndex(int index) {
    tabPane.setSelectedIndex(index);
  }

  public void clearConsole() {
    consoleTextArea.clearConsole();
  }

  public void addToConsole(String text) {
    consoleTextArea.append(text);
    // Moves the caret to the end after appending so the newest output stays in view.
    consoleTextArea.setCaretAtEndOfText();
  }
  
  /**
   * Passes the launched process to the console text area.
   */
  public void setProcess(Process process) {
    consoleTextArea.setProcess(process);
  }

  /**
   * Opens the find function of the console's popup menu.
   */
  public void showConsoleFind() {
    consoleTextArea.getPopup().performFind();
  }

    /**
     * Gets the instance of sources panel
     *
     * @return The source panel
     */
  public SourcePanel getSourcePanel() {
    return sourcePanel;
  }

  public void clearSource() {
    // The hasSource flag is reset in every mode; the masks are recomputed and the viewer cleared
    // only in standalone mode, where the source panel exists.
    actionMng.hasSource = false;
    if (isStandAlone) {
      actionMng.setTabDependentMasks();
      sourcePanel.clear();
    }
  }

    /**
     * Shows source in the appropriate panel
     *
     * @param srcFile The source file
     * @param line The caret line to set
     */
  public void showSource(File srcFile, int line) {
    // Recomputes the tab-dependent masks, then switches to index 4 before loading, so the source
    // viewer is visible when the file is shown at the given line.
    actionMng.setTabDependentMasks();
    setTabIndex(PANEL_SOURCE);
    sourcePanel.setSource(srcFile, line);
  }

    /**
     * Shows source in the appropriate panel
     *
     * @param className The class name
     * @param input The stream to load the source
     * @param line The caret line to set
     */
  public void showSource(String className, InputStream input, int line) {
    // Same order as the file variant, but the text is read from the given stream and labelled with
    // the class name.
    actionMng.setTabDependentMasks();
    setTabIndex(PANEL_SOURCE);
    sourcePanel.setSource(className, input, line);
  }
  
  /**
   * Updates both the play menu item and the play button so their texts stay in step; both exist
   * only in standalone mode.
   */
  public void changePlayDesc(String desc) {
    if (isStandAlone) {
      playMenu.setText(desc);
      playButton.setToolTipText(desc);
    }
  }

    /**
     * Changes the enable mask of specified id.
     *
     * @param id The menu/tool id.
     * @param enable The new enable state.
     */
  public void setEnabled(int id, boolean enable) {
    if (isStandAlone) {
      // Wraps the single id in an array because application.setEnabled takes a mask.
      application.setEnabled(enable, new int[]{id});
    }
  }


  public void setGroupEnabled(boolean flag) {
    if (isStandAlone) {
      application.setEnabled(flag, mask_group);
      // Disabling also clears the support and heap-dump commands, but enabling does not restore
      // them; that is left to setSupportedCommands.
      if (!flag) {
        application.setEnabled(false, mask_support);
        application.setEnabled(false, mask_heapdump);
      }
    }
  }

  public void setSupportedCommands(boolean supported, boolean heapSupported) {
    // Each mask follows its own flag, so heap dump can be off while the other supported commands
    // are on.
    application.setEnabled(supported, mask_support);
    application.setEnabled(heapSupported, mask_heapdump);
  }

    /**
     * Specialized methods for change different states.
     */
  public void setPlayEnabled(boolean enable) {
    setEnabled(ACTION_PLAY, enable);
  }

  public void setPauseEnabled(boolean enable) {
    setEnabled(ACTION_PAUSE, enable);
  }

  public void setStopEnabled(boolean enable) {
    setEnabled(ACTION_STOP, enable);
  }

  public void setStartingEnabled(boolean enable) {
    if (isStandAlone) {
      application.setEnabled(enable, mask_starting);
      // As with setGroupEnabled, only disabling touches a second mask: clear data is turned off
      // but never turned back on here.
      if (!enable) {
        application.setEnabled(false, mask_clear);
      }
    }
  }

  public void setDataLoadEnabled(boolean enable) {
    if (isStandAlone) {
      application.setEnabled(enable, mask_data_ld);
    }
  }

  public void setDataSaveEnabled(boolean enable) {
    if (isStandAlone) {
      application.setEnabled(enable, mask_data_sv);
    }
  }
  
  public void setCaretLineInFile(int lineNumber, String file) {
  }

  /**
   * Turns a dotted class name into a relative source path, e.g. "a.b.C" becomes "a/b/C.java", and
   * asks actionMng to find it under the current source path and show the given line.
   */
  public void setCaretLineInClass(int lineNumber, String className) {
    String sourceFile = className.replace('.','/')
            + ".java";

    actionMng.showSource(actionMng.getSourcePath(), sourceFile, lineNumber);
  }

    /**
     * Get icon image by key.
     *
     * @param key The key for retrieve.
     * @return The icon.
     */
  static public Icon getIcon(String key) {
    // Returns null when the icon cannot be found.
    return getIcon(key, null);
  }

    
    
    /**
     * Get image icon image by key with specified default icon.
     *
     * @param key The key for retrieve.
     * @param defaultImg The icon returned if none can be loaded.
     * @return The icon.
     */
  static public Icon getIcon(String key, Icon defaultImg) {
	  // Some resource names map to shared ImageHolder icons; these bypass the cache and resource
	  // loading below.
	  String name = ResourceManager.getString(key);
	  if ("browse.gif".equals(name)) {
		  return ImageHolder.browseIcon;
	  } else if ("modify.gif".equals(name)) {
		  return ImageHolder.editIcon;
	  } else if ("add.gif".equals(name)) {
		  return ImageHolder.addIcon;
	  } else if ("remove.gif".equals(name)) {
		  return ImageHolder.removeIcon;
	  } else if ("moveup.gif".equals(name)) {
		  return ImageHolder.upArrowIcon;
	  } else if ("movedown.gif".equals(name)) {
		  return ImageHolder.downArrowIcon;
	  } else if ("exit.gif".equals(name)) {
		  return ImageHolder.exitIcon;
	  } else if ("find.gif".equals(name)) {
		  return ImageHolder.findIcon;
	  } else if ("search.gif".equals(name)) {
		  return ImageHolder.searchIcon;
	  } else if ("new.gif".equals(name)) {
		  return ImageHolder.newItemIcon;
	  } else if ("reset.gif".equals(name)) {
		  return ImageHolder.defaultIcon;
	  }


    // The cache key is "images/" plus the untrimmed name, while the resource lookup below uses the
    // trimmed path.
    String iconName = "images/" + name;

    try {
      Icon val = (Icon)iconStorage.get(iconName);
      if (val != null) {
        return val;
        }
      // Loaded relative to the ResourceManager class. Only successful loads are cached, so a name
      // that fails is tried again and logged on every call.
      InputStream img = ResourceManager.class.getResourceAsStream(iconName.trim());
      if (img != null) {
        val = new ImageIcon(img);
        iconStorage.put(iconName, val);
        return val;
      }
    } catch (Exception ex) {/* ignore - default icon used */}

    Log.printDebug("VISUAL.getIcon", "Error in " + key);
    // Reached when the resource is missing or loading throws; the caller's fallback, possibly
    // null, is returned.
    return defaultImg;
  }
}
