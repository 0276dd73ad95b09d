/*
 * Builds the help browser's menu bar: seven top-level menus plus a toolbar popup, with every menu
 * item sending its action command to the single listener given to the constructor. Items get
 * localized text, mnemonics and optional configured accelerators, then are wired to the listener
 * and placed in their menus, in that order. After construction, three regions change at run time.
 * Toolbar check items sit at the top of the View menu and popup, up to nine numbered database
 * entries sit at the top of the Index menu with any overflow held in a queue, and bookmarks read
 * from a file sit below a separator in the Bookmarks menu.
 */
package com.zalnoren.gui.help;

import com.zalnoren.gui.cblist.CheckBoxData;
import com.zalnoren.gui.help.bookmark.BookMarkProperties;
import com.zalnoren.gui.help.images.ImageHolder;
import com.zalnoren.pgui.ButtonGroup;
import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.PCheckBoxMenuItem;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PMenu;
import com.zalnoren.pgui.PMenuBar;
import com.zalnoren.pgui.PMenuItem;
import com.zalnoren.pgui.PPopupMenu;

import java.awt.Event;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class StandardMenuBar extends PMenuBar {

  /**
   * Index of each top-level menu in this bar; the values match the order in which
   * arrangeComponents adds the menus, so changing one means changing that order too.
   */
  public static final int FILE_MENU_POS      = 0;
  public static final int FIND_MENU_POS      = 1;
  public static final int OPTIONS_MENU_POS   = 2;
  public static final int VIEW_MENU_POS      = 3;
  public static final int BOOKMARKS_MENU_POS = 4;
  public static final int INDEX_MENU_POS     = 5;
  public static final int HELP_MENU_POS      = 6;

  private PMenu aFileMenu = new PMenu();
  private PMenuItem anOpenMenuItem = new PMenuItem();
  private PMenuItem aGCMenuItem = new PMenuItem();
  private PMenuItem aPrintMenuItem = new PMenuItem();
  private PMenuItem aCloseMenuItem = new PMenuItem();
  private PMenuItem anExitMenuItem = new PMenuItem();
  private PMenu aFindMenu = new PMenu();
  private PMenuItem aFindInFileMenuItem = new PMenuItem();
  private PMenu anOptionsMenu = new PMenu();
  private PMenuItem colorsMenuItem = new PMenuItem();
  private PMenuItem proxyMenuItem = new PMenuItem();
  private PMenuItem reloadMenuItem = new PMenuItem();
  private PMenuItem stopMenuItem = new PMenuItem();
  private PMenu aViewMenu = new PMenu();
  private PCheckBoxMenuItem treeMenuItem = new PCheckBoxMenuItem();
  private PMenuItem aToolBarsMenuItem = new PMenuItem();
  private PMenu aBookmarksMenu = new PMenu();
  private PMenuItem addBookMarkMenuItem = new PMenuItem();
  private PMenuItem bookMarkMenuItem = new PMenuItem();
  private PMenu anIndexMenu = new PMenu();
  private PMenuItem databasesMenuItem = new PMenuItem();
  private PMenu aHelpMenu = new PMenu();
  private PMenuItem tipMenuItem = new PMenuItem();
  private PMenuItem anAboutMenuItem = new PMenuItem();

  private PPopupMenu aViewPMenu = new PPopupMenu();
  private PCheckBoxMenuItem menuBarPMenuItem = new PCheckBoxMenuItem();
  private PCheckBoxMenuItem toolBarPMenuItem = new PCheckBoxMenuItem();
  private PCheckBoxMenuItem addressBarPMenuItem = new PCheckBoxMenuItem();
  private PMenuItem aViewMorePMenuItem = new PMenuItem();
  /**
   * Single receiver for every item's action events; items are told apart only by their action
   * command strings.
   */
  private ActionListener delegate;
  /**
   * Groups the database check items in the Index menu, including the ones swapped in by
   * setSelectedDataBase.
   */
  private ButtonGroup bGroup = new ButtonGroup();

  /**
   * One CheckBoxGroup per toolbar, pairing the View menu item with its popup copy; kept so
   * freeResources can be called on each before the next rebuild.
   */
  private Vector cbGroups = new Vector();
  /**
   * Holds only the View menu copies of the toolbar items; its size is how many entries to strip
   * from the top of both the View menu and the popup.
   */
  private Vector toolBars = new Vector();

  /**
   * Queued entries keep the full index path as their name, while menu text shows only the file
   * name.
   */
  private Vector indexFileQueue = new Vector(); //databases that do not fit in the index menu

  /**
   * Bookmarks parsed from the file by readBookMarks; addBookmarks clears it before each read.
   */
  private Vector bookVector = new Vector();
  private PLabel l = new PLabel();

  public StandardMenuBar(ActionListener listener, boolean isStandalone) {
    delegate = listener;
    initComponents(isStandalone);
    setActionSettings();
    arrangeComponents(isStandalone);

    // Print, add-bookmark, reload, stop and find start disabled until the owner reports an open
    // page or a load in progress.
    setPageActivated(false);
    enableStopMenuItem(false);
    enableFindMenuItem(false);
  }

  /**
   * Each item follows one pattern: text and mnemonic come from the resource lookup with the given
   * fallback, the mnemonic being the first character of its string, so that string must not be
   * empty. An accelerator is set only when IniManager returns a shortcut for the same key.
   */
  private void initComponents(boolean isStandalone) {
    aFileMenu.setText(HelpResourceManager.getResourceString("FileM", "File"));
    aFileMenu.setMnemonic(HelpResourceManager.getResourceString("FileM.Mn", "F").charAt(0));

    anOpenMenuItem.setText(HelpResourceManager.getResourceString("FileM.OpenMI", "Open..."));
    anOpenMenuItem.setMnemonic(HelpResourceManager.getResourceString("FileM.OpenMI.Mn", "O").charAt(0));
    anOpenMenuItem.setIcon(ImageHolder.openIcon);
    KeyStroke stroke = IniManager.getShortcut("FileM.OpenMI");
    if (stroke != null) {
      anOpenMenuItem.setAccelerator(stroke);
    }

    aGCMenuItem.setText(HelpResourceManager.getResourceString("FileM.GCMI", "Garbage Collector"));
    aGCMenuItem.setMnemonic(HelpResourceManager.getResourceString("FileM.GCMI.Mn", "G").charAt(0));
    aGCMenuItem.setIcon(ImageHolder.gcIcon);
    stroke = IniManager.getShortcut("FileM.GCMI");
    if (stroke != null) {
      aGCMenuItem.setAccelerator(stroke);
    }

    aPrintMenuItem.setText(HelpResourceManager.getResourceString("FileM.PrintMI", "Print..."));
    aPrintMenuItem.setMnemonic(HelpResourceManager.getResourceString("FileM.PrintMI.Mn", "P").charAt(0));
    aPrintMenuItem.setIcon(ImageHolder.printBigIcon);
    stroke = IniManager.getShortcut("FileM.PrintMI");
    if (stroke != null) {
      aPrintMenuItem.setAccelerator(stroke);
    }

    aCloseMenuItem.setText(HelpResourceManager.getResourceString("FileM.CloseMI", "Close"));
	// In standalone mode the Close item keeps only its text; arrangeComponents also leaves it out
	// of the File menu.
	if ( !isStandalone ) {
	  aCloseMenuItem.setMnemonic(HelpResourceManager.getResourceString("FileM.CloseMI.Mn", "C").charAt(0));
	  aCloseMenuItem.setIcon(com.zalnoren.gui.images.ImageHolder.cancelIcon);
	  stroke = IniManager.getShortcut("FileM.CloseMI");
	  if (stroke != null) {
		aCloseMenuItem.setAccelerator(stroke);
	  }
  }
    anExitMenuItem.setText(HelpResourceManager.getResourceString("FileM.ExitMI", "Exit"));
    anExitMenuItem.setMnemonic(HelpResourceManager.getResourceString("FileM.ExitMI.Mn", "x").charAt(0));
    anExitMenuItem.setIcon(com.zalnoren.gui.images.ImageHolder.exitIcon);
    stroke = IniManager.getShortcut("FileM.ExitMI");
    if (stroke != null) {
      anExitMenuItem.setAccelerator(stroke);
    }

    aFindMenu.setText(HelpResourceManager.getResourceString("FindM", "Find"));
    aFindMenu.setMnemonic(HelpResourceManager.getResourceString("FindM.Mn", "i").charAt(0));

    aFindInFileMenuItem.setText(HelpResourceManager.getResourceString("FindM.FindInFileMI", "Find In File..."));
    aFindInFileMenuItem.setMnemonic(HelpResourceManager.getResourceString("FindM.FindInFileMI.Mn", "l").charAt(0));
    aFindInFileMenuItem.setIcon(ImageHolder.findIcon);
    stroke = IniManager.getShortcut("FindM.FindInFileMI");
    if (stroke != null) {
      aFindInFileMenuItem.setAccelerator(stroke);
    }

    anOptionsMenu.setText(HelpResourceManager.getResourceString("OptionsM", "Options"));
    anOptionsMenu.setMnemonic(HelpResourceManager.getResourceString("OptionsM.Mn", "O").charAt(0));

    colorsMenuItem.setText(HelpResourceManager.getResourceString("OptionsM.CustomMI", "Browser options..."));
    colorsMenuItem.setMnemonic(HelpResourceManager.getResourceString("OptionsM.CustomMI.Mn", "o").charAt(0));
    colorsMenuItem.setIcon(ImageHolder.settingsIcon);
    stroke = IniManager.getShortcut("OptionsM.CustomMI");
    if (stroke != null) {
      colorsMenuItem.setAccelerator(stroke);
    }

    proxyMenuItem.setText(HelpResourceManager.getResourceString("OptionsM.ChangeMI", "Proxy Settings..."));
    proxyMenuItem.setMnemonic(HelpResourceManager.getResourceString("OptionsM.ChangeMI.Mn", "P").charAt(0));
    proxyMenuItem.setIcon(ImageHolder.optionsIcon);
    stroke = IniManager.getShortcut("OptionsM.ChangeMI");
    if (stroke != null) {
      proxyMenuItem.setAccelerator(stroke);
    }

    reloadMenuItem.setText(HelpResourceManager.getResourceString("OptionsM.ReloadMI", "Reload"));
    reloadMenuItem.setMnemonic(HelpResourceManager.getResourceString("OptionsM.ReloadMI.Mn", "R").charAt(0));
    reloadMenuItem.setIcon(ImageHolder.refresh_rollover);
    stroke = IniManager.getShortcut("OptionsM.ReloadMI");
    if (stroke != null) {
      reloadMenuItem.setAccelerator(stroke);
    }

    stopMenuItem.setText(HelpResourceManager.getResourceString("OptionsM.StopMI", "Stop Page Loading"));
    stopMenuItem.setMnemonic(HelpResourceManager.getResourceString("OptionsM.StopMI.Mn", "S").charAt(0));
    stopMenuItem.setIcon(ImageHolder.stop_rollover);
    stroke = IniManager.getShortcut("OptionsM.StopMI");
    if (stroke != null) {
      stopMenuItem.setAccelerator(stroke);
    }

    aViewMenu.setText(HelpResourceManager.getResourceString("ViewM", "View"));
    aViewMenu.setMnemonic(HelpResourceManager.getResourceString("ViewM.Mn", "V").charAt(0));

    treeMenuItem.setText(HelpResourceManager.getResourceString("ViewM.TreeMI", "TOC Tree"));
    treeMenuItem.setMnemonic(HelpResourceManager.getResourceString("ViewM.TreeMI.Mn", "O").charAt(0));
    stroke = IniManager.getShortcut("ViewM.TreeMI");
    if (stroke != null) {
      treeMenuItem.setAccelerator(stroke);
    }

    aToolBarsMenuItem.setText(HelpResourceManager.getResourceString("ViewM.ToolBarsMI", "Toolbars..."));
    aToolBarsMenuItem.setMnemonic(HelpResourceManager.getResourceString("ViewM.ToolBarsMI.Mn", "T").charAt(0));
    stroke = IniManager.getShortcut("ViewM.ToolBarsMI");
    if (stroke != null) {
      aToolBarsMenuItem.setAccelerator(stroke);
    }

    aBookmarksMenu.setText(HelpResourceManager.getResourceString("BookmarksM", "Bookmarks"));
    aBookmarksMenu.setMnemonic(HelpResourceManager.getResourceString("BookmarksM.Mn", "B").charAt(0));

    addBookMarkMenuItem.setText(HelpResourceManager.getResourceString("BookmarksM.AddMI", "Add Bookmarks..."));
    addBookMarkMenuItem.setMnemonic(HelpResourceManager.getResourceString("BookmarksM.AddMI.Mn", "A").charAt(0));
    addBookMarkMenuItem.setIcon(ImageHolder.rootIcon);
    stroke = IniManager.getShortcut("BookmarksM.AddMI");
    if (stroke != null) {
      addBookMarkMenuItem.setAccelerator(stroke);
    }

    bookMarkMenuItem.setText(HelpResourceManager.getResourceString("BookmarksM.EditMI", "Edit Bookmarks..."));
    bookMarkMenuItem.setMnemonic(HelpResourceManager.getResourceString("BookmarksM.EditMI.Mn", "E").charAt(0));
    bookMarkMenuItem.setIcon(ImageHolder.bookMarkBigIcon);
    stroke = IniManager.getShortcut("BookmarksM.EditMI");
    if (stroke != null) {
      bookMarkMenuItem.setAccelerator(stroke);
    }

    anIndexMenu.setText(HelpResourceManager.getResourceString("IndexM", "Index"));
    anIndexMenu.setMnemonic(HelpResourceManager.getResourceString("IndexM.Mn", "n").charAt(0));

    databasesMenuItem.setText(HelpResourceManager.getResourceString("IndexM.DataBaseMI", "DataBases..."));
    databasesMenuItem.setMnemonic(HelpResourceManager.getResourceString("IndexM.DataBaseMI.Mn", "D").charAt(0));
    stroke = IniManager.getShortcut("IndexM.DataBaseMI");
    if (stroke != null) {
      databasesMenuItem.setAccelerator(stroke);
    }

    aHelpMenu.setText(HelpResourceManager.getResourceString("HelpM", "Help"));
    aHelpMenu.setMnemonic(HelpResourceManager.getResourceString("HelpM.Mn", "H").charAt(0));

    tipMenuItem.setText(HelpResourceManager.getResourceString("HelpM.TipMI", "Tip of the day..."));
    tipMenuItem.setMnemonic(HelpResourceManager.getResourceString("HelpM.TipMI.Mn", "T").charAt(0));
    stroke = IniManager.getShortcut("HelpM.TipMI");
    if (stroke != null) {
      tipMenuItem.setAccelerator(stroke);
    }

    anAboutMenuItem.setText(HelpResourceManager.getResourceString("HelpM.AboutMI", "About..."));
    anAboutMenuItem.setMnemonic(HelpResourceManager.getResourceString("HelpM.AboutMI.Mn", "A").charAt(0));
    anAboutMenuItem.setIcon(ImageHolder.aboutIcon);
    stroke = IniManager.getShortcut("HelpM.AboutMI");
    if (stroke != null) {
      anAboutMenuItem.setAccelerator(stroke);
    }

    // The popup's toolbar entry reuses the View menu item's resource keys and shortcut, so both
    // show the same text and accelerator.
    aViewMorePMenuItem.setText(HelpResourceManager.getResourceString("ViewM.ToolBarsMI", "Toolbars..."));
    aViewMorePMenuItem.setMnemonic(HelpResourceManager.getResourceString("ViewM.ToolBarsMI.Mn", "T").charAt(0));
    stroke = IniManager.getShortcut("ViewM.ToolBarsMI");
    if (stroke != null) {
      aViewMorePMenuItem.setAccelerator(stroke);
    }

    l.setVisible(false);
  }

  /**
   * Every item gets an action command and the shared delegate. The Close item is wired even in
   * standalone mode, where it is never added to a menu.
   */
  private void setActionSettings() {
    anOpenMenuItem.setActionCommand("cmd_file_open");
    anOpenMenuItem.addActionListener(delegate);

    aGCMenuItem.setActionCommand("cmd_file_gc");
    aGCMenuItem.addActionListener(delegate);

    aPrintMenuItem.setActionCommand("cmd_file_print");
    aPrintMenuItem.addActionListener(delegate);

    aCloseMenuItem.setActionCommand("cmd_file_close");
    aCloseMenuItem.addActionListener(delegate);

    anExitMenuItem.setActionCommand("cmd_file_exit");
    anExitMenuItem.addActionListener(delegate);

    aFindInFileMenuItem.setActionCommand("cmd_find");
    aFindInFileMenuItem.addActionListener(delegate);

    colorsMenuItem.setActionCommand("cmd_options_edit_colors");
    colorsMenuItem.addActionListener(delegate);

    proxyMenuItem.setActionCommand("cmd_options_change");
    proxyMenuItem.addActionListener(delegate);

    reloadMenuItem.setActionCommand("cmd_options_reload");
    reloadMenuItem.addActionListener(delegate);

    stopMenuItem.setActionCommand("cmd_options_stop");
    stopMenuItem.addActionListener(delegate);

    // This item and the popup's toolbar entry send the same command, so the delegate handles them
    // alike.
    aToolBarsMenuItem.setActionCommand("cmd_view_more");
    aToolBarsMenuItem.addActionListener(delegate);

    aViewMorePMenuItem.setActionCommand("cmd_view_more");
    aViewMorePMenuItem.addActionListener(delegate);

    addBookMarkMenuItem.setActionCommand("cmd_bookmarks_add_bookmark");
    addBookMarkMenuItem.addActionListener(delegate);
    bookMarkMenuItem.setActionCommand("cmd_bookmarks_bookmark");
    bookMarkMenuItem.addActionListener(delegate);

    databasesMenuItem.setActionCommand("cmd_index_database");
    databasesMenuItem.addActionListener(delegate);

    tipMenuItem.setActionCommand("cmd_help_tip");
    tipMenuItem.addActionListener(delegate);

    anAboutMenuItem.setActionCommand("cmd_help_about");
    anAboutMenuItem.addActionListener(delegate);

    treeMenuItem.setActionCommand("cmd_view_tree");
    treeMenuItem.addActionListener(delegate);
  }

  /**
   * Other methods rely on this layout. The View menu opens with a separator so toolbar items
   * inserted at index 0 sit above it. The Bookmarks menu has Add and Edit at 0 and 1, with
   * bookmarks from index 3 after a separator. The Index menu starts with only the DataBases item.
   */
  private void arrangeComponents(boolean isStandalone) {
    add(aFileMenu);
    add(aFindMenu);
    add(anOptionsMenu);
    add(aViewMenu);
    add(aBookmarksMenu);
    add(anIndexMenu);
    add(aHelpMenu);

    aFileMenu.add(anOpenMenuItem);
    if ( !isStandalone ) {
      aFileMenu.add(aCloseMenuItem);
    }
    aFileMenu.addSeparator();
    aFileMenu.add(aGCMenuItem);
    aFileMenu.addSeparator();
    aFileMenu.add(aPrintMenuItem);
    aFileMenu.addSeparator();
    aFileMenu.add(anExitMenuItem);

    aFindMenu.add(aFindInFileMenuItem);

    anOptionsMenu.add(colorsMenuItem);
    anOptionsMenu.add(proxyMenuItem);
    anOptionsMenu.add(reloadMenuItem);
    anOptionsMenu.add(stopMenuItem);

    // This leading separator is the boundary above which updateToolBarsMI inserts toolbar check
    // items, counting from index 0.
    aViewMenu.addSeparator();
    aViewMenu.add(aToolBarsMenuItem);

    aViewMenu.addSeparator();
    aViewMenu.add(treeMenuItem);

    aViewPMenu.addSeparator();
    aViewPMenu.add(aViewMorePMenuItem);

    aBookmarksMenu.add(addBookMarkMenuItem);
    aBookmarksMenu.add(bookMarkMenuItem);
    // Reads the bookmark file now; Add and Edit must already be at indices 0 and 1 for the index
    // checks in the bookmark methods to hold.
    addBookmarks();

    anIndexMenu.add(databasesMenuItem);

    aHelpMenu.add(tipMenuItem);
    aHelpMenu.addSeparator();
    aHelpMenu.add(anAboutMenuItem);
  }

  /**
   * Groups the items that only act on a displayed page.
   */
  public void setPageActivated(boolean isOpen) {
    aPrintMenuItem.setEnabled(isOpen);
	addBookMarkMenuItem.setEnabled(isOpen);
	reloadMenuItem.setEnabled(isOpen);
  }

  public void enableStopMenuItem(boolean state) {
    stopMenuItem.setEnabled(state);
  }

  public void enableFindMenuItem(boolean state) {
    aFindInFileMenuItem.setEnabled(state);
  }

  public PPopupMenu getToolBarsPM() {
    return aViewPMenu;
  }

  /**
   * Sets the state of the first data.size() View menu items, which are the toolbar entries; data
   * must hold CheckBoxData in the same order as, and no more entries than, the toolbar list last
   * built by the other overload. The popup copies are not touched here.
   */
  public void updateToolBarsMI(Vector data){
    for (int i=0; i<data.size(); i++) {
      PCheckBoxMenuItem item = (PCheckBoxMenuItem )aViewMenu.getItem(i);
      item.setSelected(((CheckBoxData )data.elementAt(i)).isSelected());
    }
  }

  /**
   * Rebuilds the toolbar entries in both the View menu and the popup from scratch, dropping old
   * entries and groups before inserting new ones at the top.
   */
  public void updateToolBarsMI(Enumeration tbars) {
    int i = 0, pos = 0;
    // Removing index 0 toolBars.size() times strips exactly the old toolbar entries, leaving the
    // separator and fixed items below them.
    for (; i<toolBars.size(); i++) {
      aViewMenu.remove(0);
      aViewPMenu.remove(0);
    }
    for (i=0; i<cbGroups.size(); i++) {
      ((CheckBoxGroup )cbGroups.elementAt(i)).freeResources();
    }
    toolBars.removeAllElements();
    cbGroups.removeAllElements();
    char c = '1';
    // At most eight toolbars get entries, so the accelerator digit runs from '1' to '8'; further
    // elements of the enumeration are skipped.
    while (tbars.hasMoreElements() && pos < 8) {
      ToolBarInfo info = (ToolBarInfo )tbars.nextElement();
      String name = info.toolBar.getName();
      String cmd = getCommand(name);
      PCheckBoxMenuItem tbCBMI = new PCheckBoxMenuItem(name);
      tbCBMI.setSelected(info.isVisible);
      tbCBMI.addActionListener(delegate);
      tbCBMI.setActionCommand(cmd);
      // The later setActionCommand takes effect, so the delegate receives "cmd_view_tool_bar"
      // followed by the toolbar name.
      tbCBMI.setActionCommand("cmd_view_tool_bar" + name);
      tbCBMI.setAccelerator(KeyStroke.getKeyStroke(c, Event.ALT_MASK));

      // same entry for the popup menu
      PCheckBoxMenuItem tbCBMI1 = new PCheckBoxMenuItem(name);
      tbCBMI1.setSelected(info.isVisible);
      tbCBMI1.addActionListener(delegate);
      tbCBMI1.setActionCommand(cmd);
      tbCBMI1.setActionCommand("cmd_view_tool_bar" + name);
      // c++ uses the same digit as the View menu copy and only then advances; for example, the
      // third toolbar gets Alt+3 in both menus.
      tbCBMI1.setAccelerator(KeyStroke.getKeyStroke(c++, Event.ALT_MASK));

      // pos advances once per toolbar, so both copies land at the same index in their menus.
      aViewMenu.insert(tbCBMI, pos);
      aViewPMenu.insert(tbCBMI1, pos++);
      toolBars.addElement(tbCBMI);

      // The group ties this toolbar's two copies together and is stored so the next rebuild can
      // free it.
      CheckBoxGroup gr = new CheckBoxGroup();
      gr.add(tbCBMI);
      gr.add(tbCBMI1);
      cbGroups.addElement(gr);
    }
  }

  /**
   * Maps the three known bar names to their view commands; any other name gets the menu bar
   * command.
   */
  private String getCommand(String name) {
    if (name.equals(ToolBarManager.menuBarName)) {
      return "cmd_view_menu_bar";
    } else if (name.equals(ToolBarManager.toolBarName)) {
      return "cmd_view_tool_bar";
    } else if (name.equals(ToolBarManager.adrsBarName)) {
      return "cmd_view_address_bar";
    } else {
      return "cmd_view_menu_bar";
    }
  }

  /**
   * The Index menu holds entries at 0..n-1, then a separator, then the DataBases item, so the
   * count is n+2. The check i < 11 caps entries at nine, which keeps each label number a single
   * digit; removeDatabaseMI and getIndexItem rely on that when reading the first character and
   * skipping "N. ". Example: the first add sees i=1 and puts "1. ..." at 0 above a new separator;
   * the next sees i=3, labels "2." and inserts at 1.
   */
  public void addDatabaseMI(String indexFile, int type) {
    int i = anIndexMenu.getItemCount();
    if (i < 11) {
      // Menu text shows only the part after the last separator, while the command and tooltip keep
      // the full path.
      DBItem item = new DBItem(type, indexFile.substring(indexFile.lastIndexOf(File.separatorChar) + 1));
      PCheckBoxMenuItem indexMI = new PCheckBoxMenuItem();
      bGroup.add(indexMI);
      indexMI.addActionListener(delegate);
      indexMI.setActionCommand("cmd_index_activate" + indexFile);
      indexMI.setToolTipText(indexFile);
      // i <= 1 means only the DataBases item is present, so the separator has to be created with
      // the first entry.
      if (i <= 1) { //first
		indexMI.setText("1. " + item.toString());
        indexMI.setMnemonic('1');
        anIndexMenu.insertSeparator(0);
        anIndexMenu.insert(indexMI, 0);
      } else {
		indexMI.setText((i - 1) + ". " + item.toString());
        indexMI.setMnemonic(Character.forDigit(i - 1, 10));
        anIndexMenu.insert(indexMI, i - 2);
      }
    } else {
      // Overflow is queued with the full path as name; removeDatabaseMI moves it into the menu
      // when a slot frees.
      DBItem item = new DBItem(type, indexFile);
      indexFileQueue.addElement(item);
    }
  }

  /**
   * Menu entries are matched by the file name after the last separator. Queued entries are matched
   * by their "TYPE, name" text against the whole string passed in.
   */
  public void removeDatabaseMI(String indexFile) {
    // Looks up the menu entry by bare file name; getIndexItem also strips any "TYPE," prefix.
    PCheckBoxMenuItem indexMI = getIndexItem(indexFile.substring(indexFile.lastIndexOf(File.separatorChar) + 1));
    if (indexMI == null) { //the index is in the queue not in the menu
      int i = -1;
      for (int j = 0; j<indexFileQueue.size(); j++) {
		if (((DBItem)indexFileQueue.elementAt(j)).toString().equals(indexFile)) {
		  i = j;
		  break;
		}
      }
      if (i != -1) {
        indexFileQueue.removeElementAt(i);
      }
      return;
    }
    // Detaching the listener before removal keeps the removed item from reaching the delegate.
    indexMI.removeActionListener(delegate);
    anIndexMenu.remove(indexMI);
    int index = anIndexMenu.getItemCount();

    // A count of 2 means only the separator and the DataBases item remain.
    if (index != 2) {
      // The removed label's number minus one is its former index, and each later entry has moved
      // up one and is renumbered to its new index plus one. Example: with entries 1, 2 and 3,
      // removing "2." gives num 1 and count 4, so k runs only at 1 and "3. x" becomes "2. x".
      int num = Integer.parseInt(indexMI.getText().substring(0, 1)) - 1;
      for (int k = num; k < index - 2; k++) {
        PCheckBoxMenuItem item = (PCheckBoxMenuItem) anIndexMenu.getItem(k);//last two are the separator and the DataBases item
        item.setText(String.valueOf(k + 1) + item.getText().substring(1));
        item.setMnemonic(Character.forDigit(k + 1, 10));
      }
    } else {
      // With no entries left the separator at 0 is dropped, restoring the starting layout so the
      // next addDatabaseMI sees count 1 and adds it again.
      anIndexMenu.remove(0);
    }
    // The oldest queued database fills the freed slot; its stored name is the full path, so
    // addDatabaseMI derives the short display name again and appends it last.
    if (indexFileQueue.size() > 0) {
      DBItem nextFile = (DBItem) indexFileQueue.elementAt(0);
      indexFileQueue.removeElementAt(0);
      addDatabaseMI(nextFile.getName(), nextFile.getType());
    }
  }

  /**
   * Accepts a bare name or the "TYPE, name" form and compares it with the name parsed from each
   * entry's text after its three-character "N. " prefix. A count of 1 or less means only the
   * DataBases item is present; the loop stops before the separator and that item.
   */
  private PCheckBoxMenuItem getIndexItem(String name) {
    // drop a leading "TYPE," prefix if present
    name = name.substring(name.indexOf(",") + 1).trim();
    int count = anIndexMenu.getItemCount();
    if (count <= 1) {
      return null;
    }
    PCheckBoxMenuItem item = null;
    for (int i = 0; i < count - 2; i++) {
      item = (PCheckBoxMenuItem) anIndexMenu.getItem(i);//last two are the separator and the DataBases item
      DBItem dbItem = getItem(item.getText().substring(3));
      if (dbItem.getName().equals(name)) {
        return item;
      }
    }
    return null;
  }

  /**
   * Selects the matching menu entry if there is one. Otherwise, for a queued database, it moves
   * the last menu entry (index count-3) into the queue and puts the queued one in its place,
   * selected. Example: with nine entries and count 11, "9." at index 8 is evicted, count drops to
   * 10, and "9. " + dataBase is inserted at 8. If the name is in neither place, nothing changes.
   */
  public void setSelectedDataBase(String dataBase) {
    PCheckBoxMenuItem item = getIndexItem(dataBase);
    if (item != null) {
      item.setSelected(true);
    } else {
      DBItem dbItem = getFromQueue(dataBase);
      if (dbItem != null) {
        // swap the last menu entry with the queued database
        indexFileQueue.removeElement(dbItem);
        int count = anIndexMenu.getItemCount();
        PCheckBoxMenuItem indexMI = (PCheckBoxMenuItem) anIndexMenu.getItem(count - 3);
        indexMI.removeActionListener(delegate);
	    // Rebuilds the evicted entry for the queue from the type parsed from its label and the
	    // full path kept in its tooltip, the same shape addDatabaseMI queues.
	    DBItem queueDBItem = new DBItem(getItem(indexMI.getText().substring(3)).getType(), indexMI.getToolTipText());
		anIndexMenu.remove(count - 3);
		count--;
		PCheckBoxMenuItem indMI = new PCheckBoxMenuItem();
        bGroup.add(indMI);
        indMI.addActionListener(delegate);
        indMI.setActionCommand("cmd_index_activate" + dataBase);
        indMI.setToolTipText(dbItem.getName());
        // The label embeds the caller's string as given; later lookups parse it back with getItem,
        // which needs a comma after the type.
        indMI.setText(String.valueOf(count - 1) + ". " + dataBase);
        indMI.setMnemonic(Character.forDigit(count - 1, 10));
        anIndexMenu.insert(indMI, count - 2);
		indexFileQueue.addElement(queueDBItem);
        indMI.setSelected(true);
      }
    }
  }

  // parses "API, name" or "GUIDE, name" into a DBItem
  public DBItem getItem(String itemName) {
	if (itemName.indexOf(",") != -1) {
	  int type = 0;
	  if (itemName.startsWith("API, ")) {
		type = 0;
	  } else if (itemName.startsWith("GUIDE, ")) {
		type = 1;
	  }
	  itemName = itemName.substring(itemName.indexOf(",") + 2);
	  return new DBItem(type, itemName);
	}
	return null;
  }

  /**
   * Returns the first queued item whose toString equals the argument exactly.
   */
  private DBItem getFromQueue(String dataBase) {
    for (int i = 0; i<indexFileQueue.size(); i++) {
	  DBItem item = (DBItem) indexFileQueue.elementAt(i);
      if (item.toString().equals(dataBase)) {
		return item;
      }
    }
    return null;
  }

  public void setSelectedTree(boolean state) {
	treeMenuItem.setSelected(state);
  }

  public boolean isSelectedTree() {
	return treeMenuItem.isSelected();
  }

  /**
   * Looks for bookmarks.bb in the directory named by the help.home property; with that property
   * unset, the two-argument File constructor treats the child name alone, which resolves against
   * the working directory. Each record is three lines: name, URL and description. Reading stops at
   * the first incomplete record, so one or two trailing lines are ignored. Results are appended to
   * bookVector without clearing it, and an IOException, such as a missing file, is swallowed,
   * keeping whatever was read before it.
   */
  public void readBookMarks() {
	File bookFile = new File(System.getProperty("help.home"), "bookmarks.bb");
	if (!bookFile.exists()) {
	  bookFile = new File(bookFile.getAbsolutePath());
	}
    FileReader fReader = null;
    BufferedReader bufReader = null;
    try {
      fReader = new FileReader(bookFile);
      bufReader = new BufferedReader(fReader);
      String name = bufReader.readLine();
      String url = bufReader.readLine();
      String desc = bufReader.readLine();
      while ((name != null) && (url != null) && desc != null) {
        BookMarkProperties properties = new BookMarkProperties(name, url, desc);
        bookVector.addElement(properties);
        name = bufReader.readLine();
        url = bufReader.readLine();
        desc = bufReader.readLine();
      }
    } catch (IOException ex) {
    } finally {
      if (fReader != null) {
        try {
          fReader.close();
          bufReader.close();
        } catch (IOException ex) {
        }
      }
    }
  }

  /**
   * Matches by name only, exact and case-sensitive; URL and description are not compared.
   */
  private boolean existProperties(BookMarkProperties properties) {
    String name = properties.getName();
    for (int i = 0; i<bookVector.size(); i++)  {
      BookMarkProperties temp = (BookMarkProperties)bookVector.elementAt(i);
	  if (temp.getName().equals(name)) {
	    return true;
	  }
	}
	return false;
  }

  /**
   * The separator is added when only Add and Edit are present, so bookmarks always start at index
   * 3; the tooltip holds the URL, which getBookmarkMI uses as the lookup key.
   */
  public void addBookmarkMI(String name, String url) {
	PMenuItem bookMI = new PMenuItem(name);
	bookMI.setActionCommand("cmd_bookmarks_activate" + url);
	bookMI.addActionListener(delegate);
	bookMI.setToolTipText(url);
	if (aBookmarksMenu.getItemCount() == 2) {
	  aBookmarksMenu.addSeparator();
	}
	aBookmarksMenu.add(bookMI);
  }

  /**
   * Removes only the first entry with this URL; if just Add, Edit and the separator remain (count
   * 3), the separator at 2 goes too, so the next addBookmarkMI adds it again.
   */
  public void removeBookmarkMI(String bookURL) {
	PMenuItem bookMI = getBookmarkMI(bookURL);
	if (bookMI != null) {
	  bookMI.removeActionListener(delegate);
	  aBookmarksMenu.remove(bookMI);
	  if (aBookmarksMenu.getItemCount() == 3) {
		aBookmarksMenu.remove(2);
	  }
	}
  }

  /**
   * A count of 2 or less means no separator and no bookmarks; scanning from index 3 skips the
   * fixed items and the separator.
   */
  private PMenuItem getBookmarkMI(String url) {
	int count = aBookmarksMenu.getItemCount();
	if (count <= 2) {
	  return null;
	}
	PMenuItem item = null;
	for (int i = 3; i < count; i++) {
	  item = (PMenuItem) aBookmarksMenu.getItem(i);
	  String temp = item.getToolTipText();
	  if (temp.equals(url)) {
		return item;
	  }
	}
	return null;
  }

  /**
   * Rebuilds the bookmark section from the file. Removal walks from the last item down to index 3
   * so the remaining indices stay valid, and the separator disappears with the last bookmark.
   * Records with a blank name are skipped; names are trimmed, URLs used as read.
   */
  public void addBookmarks() {
	int i = 0;
	if (aBookmarksMenu.getItemCount() >= 4) {
	  for (i = aBookmarksMenu.getItemCount() - 1; i >= 3; i--) {
	    removeBookmarkMI(((PMenuItem)aBookmarksMenu.getItem(i)).getToolTipText());
	  }
	}
	bookVector.removeAllElements();
	readBookMarks();
	for (i = 0; i < bookVector.size(); i++) {
	  BookMarkProperties props = (BookMarkProperties) bookVector.elementAt(i);
	  String name = props.getName().trim();
	  if (!name.equals("")) {
		addBookmarkMI(name, props.getURL());
	  }
	}
  }
}
