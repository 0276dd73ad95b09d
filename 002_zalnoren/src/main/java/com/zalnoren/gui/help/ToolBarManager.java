/*
 * Builds the help window's docking layout and its three docked bars: a menu bar, a help toolbar
 * and an address bar, each placed on a side of the host panel or floated, using positions read
 * through IniManager. run() builds the four side holders, wraps each bar, records its placement in
 * a ToolBarInfo and docks it, then gives the menu bar's toolbar popup to every holder. tbNames and
 * tbInfos are parallel vectors indexed in creation order, menu bar, toolbar, address bar, which
 * saveSettings relies on to write each bar's placement back.
 */
package com.zalnoren.gui.help;

import com.zalnoren.gui.CHelpEnvironment;
import com.zalnoren.gui.cblist.CheckBoxDataImpl;
import com.zalnoren.gui.help.gui.CustomTBHolder;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PComponentUtils;
import com.zalnoren.pgui.PToolBar;
import com.zalnoren.pgui.PToolBarHolder;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingConstants;

/**
 * The constructor does all the layout work by calling run() directly, so no separate thread needs
 * to be started.
 */
public class ToolBarManager extends Thread {

  private CHelpEnvironment environment;
  private PComponent holder;
  private StandardMenuBar menuBar;
  private StandardToolBar toolBarToolPanel;
  private AddressBarComponent addressBar;
  private PToolBar menuBarToolPanel;
  private PToolBarHolder northPanel;
  private PToolBarHolder eastPanel;
  private PToolBarHolder southPanel;
  private PToolBarHolder westPanel;
  /**
   * Holds each bar's display title at the same index as its ToolBarInfo in tbInfos, so a name
   * found here with indexOf picks the matching info.
   */
  private Vector tbNames;
  private Vector tbInfos;
  /**
   * Titles come from HelpResourceManager, and the English text is passed as the default value.
   */
  public static String menuBarName = 
  	HelpResourceManager.getResourceString("MenuBarTitle", "Menu Bar");
  public static String toolBarName = 
  	HelpResourceManager.getResourceString("ToolbarTitle", "Help Toolbar");
  public static String adrsBarName = 
  	HelpResourceManager.getResourceString("AddressBarTitle", "Help AddressBar");


  public ToolBarManager(CHelpEnvironment env, PComponent envPanel) {
    super("ToolbarManager");
    environment = env;
    holder      = envPanel;
    // A direct call rather than start(), so the bars exist and are docked before the constructor
    // returns and the getters can be used.
    run();
  }


  public void run() {
    // Building the layout holds environment.toolBarLock, so other code that also locks it waits
    // until all bars are docked.
    synchronized(environment.toolBarLock) {
      tbNames = new Vector();
      tbInfos = new Vector();
      northPanel = new CustomTBHolder("North", SwingConstants.HORIZONTAL);
      eastPanel  = new CustomTBHolder("East",  SwingConstants.VERTICAL);
      southPanel = new CustomTBHolder("South", SwingConstants.HORIZONTAL);
      westPanel  = new CustomTBHolder("West",  SwingConstants.VERTICAL);
      // Each holder goes to the host panel under the same side name that addToolBar compares
      // ToolBarInfo.position against.
      holder.add(northPanel, "North");
      holder.add(eastPanel,  "East");
      holder.add(southPanel, "South");
      holder.add(westPanel,  "West");

      // Create MenuBar and MenuBarToolPanel according to environment
      menuBar = new StandardMenuBar(environment.getHelpActionDelegate(),
      	environment.isStandalone());
      menuBarToolPanel = new PToolBar(menuBarName);
      menuBarToolPanel.add(menuBar);
      // The menu bar may only lie horizontally and is stretched to fill its row.
      menuBarToolPanel.setVerticalAllowed(false);
      menuBarToolPanel.setJustified(true);
      // Describe where MenuBarToolPanel is placed
      ToolBarInfo info = new ToolBarInfo();
      info.isVisible = true;
      info.position  = IniManager.getHelpValue("menubar.pos");
      // Integer.parseInt throws NumberFormatException if the stored value is missing or not a
      // number, which would stop the whole layout.
      info.row       = Integer.parseInt(IniManager.getHelpValue("menubar.row"));
      info.xypos     = Integer.parseInt(IniManager.getHelpValue("menubar.xy"));
      info.toolBar   = menuBarToolPanel;
      int winx       = Integer.parseInt(IniManager.getHelpValue("menubar.winx"));
      int winy       = Integer.parseInt(IniManager.getHelpValue("menubar.winy"));
      // The stored window coordinates are used only when the bar's position is "Window", where
      // they place the floating bar.
      info.location  = new Point(winx, winy);
      tbNames.addElement(menuBarName);
      tbInfos.addElement(info);

      // Create ToolBarPanel according to environment
      toolBarToolPanel = new StandardToolBar(toolBarName, environment);
      // Describe where ToolBarPanel is placed
      info = new ToolBarInfo();
      // Boolean.valueOf yields true only for the text "true", ignoring case, so a missing or other
      // value leaves the toolbar hidden.
      info.isVisible = (Boolean.valueOf(IniManager.getHelpValue(
      	"toolbar.visible")).booleanValue());
      info.position  = IniManager.getHelpValue("toolbar.pos");
      info.row       = Integer.parseInt(IniManager.getHelpValue("toolbar.row"));
      info.xypos     = Integer.parseInt(IniManager.getHelpValue("toolbar.xy"));
      info.toolBar   = toolBarToolPanel;
      winx           = Integer.parseInt(IniManager.getHelpValue("toolbar.winx"));
      winy           = Integer.parseInt(IniManager.getHelpValue("toolbar.winy"));
      info.location  = new Point(winx, winy);
      tbNames.addElement(toolBarName);
      tbInfos.addElement(info);

	    // Create AddressBar according to environment
	    addressBar = new AddressBarComponent(environment);
	    PToolBar addressToolPanel = new PToolBar(adrsBarName);
      addressToolPanel.add(addressBar);
      addressToolPanel.setVerticalAllowed(false);
      addressToolPanel.setDialogResizable(false);
      addressToolPanel.setJustified(true);
	    // Describe where AddressBar holder is placed
	    info = new ToolBarInfo();
      info.isVisible = (Boolean.valueOf(IniManager.getHelpValue(
      	"addressbar.visible")).booleanValue());
      info.position  = IniManager.getHelpValue("addressbar.pos");
      info.row       = Integer.parseInt(IniManager.getHelpValue("addressbar.row"));
      // An xypos of -1 is passed straight to the holder as the bar's place on its row.
      info.xypos     = -1;
      info.height    = Integer.parseInt(IniManager.getHelpValue("addressbar.height"));
	    info.toolBar   = addressToolPanel;
	    // Only the address bar records a height and marks it as used.
	    info.supportsHeight = true;
	    Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
	    int width          = Integer.parseInt(IniManager.getHelpValue("addressbar.width"));
	    // A stored width of -1 means the screen width less 40; on a 1280-pixel screen that is
	    // 1240.
	    if (width == -1) width = screenDim.width - 40;
	    winx           = Integer.parseInt(IniManager.getHelpValue("addressbar.winx"));
	    winy           = Integer.parseInt(IniManager.getHelpValue("addressbar.winy"));
      info.location  = new Point(winx, winy);
	    tbNames.addElement(adrsBarName);
      tbInfos.addElement(info);

      // Docks the bars in list order, so within one holder the menu bar is added before the
      // toolbar and the address bar.
      Enumeration enumeration = tbInfos.elements();
      while(enumeration.hasMoreElements()) {
        info = (ToolBarInfo)enumeration.nextElement();
	      addToolBar(info);
      }
      // Lets the menu bar's toolbar menu items show each bar's current visibility.
      menuBar.updateToolBarsMI(tbInfos.elements());
      ((CustomTBHolder)northPanel).setPopupMenu(menuBar.getToolBarsPM());
      ((CustomTBHolder)eastPanel).setPopupMenu(menuBar.getToolBarsPM());
      ((CustomTBHolder)southPanel).setPopupMenu(menuBar.getToolBarsPM());
      ((CustomTBHolder)westPanel).setPopupMenu(menuBar.getToolBarsPM());
    }
  }


  /**
   * Linear search over tbInfos comparing each toolbar's getName() with the argument; returns null
   * when nothing matches.
   */
  private ToolBarInfo getToolBarInfo(String name) {
  	for (int i = 0; i < tbInfos.size(); i++) {
  		ToolBarInfo info = (ToolBarInfo) tbInfos.elementAt(i);
  		if (info.toolBar.getName().equals(name))
  			return info;
  	}
  	return null;
  } 


  /**
   * Toggles a bar by its title; a title not in tbNames is ignored.
   */
  public void switchToolBarVisibility(String name) {
    int index = tbNames.indexOf(name);
    if (index != -1) {
	    ToolBarInfo info = (ToolBarInfo)tbInfos.elementAt(index);
	    setToolBarVisible(info, !info.isVisible);
    }
  }


  /**
   * Changes only what is shown on screen; the recorded isVisible flag, which saveSettings writes
   * out, stays as it was.
   */
  public void setToolBarVisible(String name, boolean vis) {
    ToolBarInfo info = getToolBarInfo(name);
    info.toolBar.setVisible(vis);
  }


  /**
   * Updates the component and the recorded flag together, so saving keeps the new state.
   */
  public void setToolBarVisible(ToolBarInfo info, boolean vis) {
    info.toolBar.setVisible(vis);
    info.isVisible = vis;
  }


  /**
   * Shows or hides the bar first, then puts it in the holder named by position, or floats it at
   * the stored location relative to the north holder for "Window". Any other position string
   * leaves the bar unplaced.
   */
  private void addToolBar(ToolBarInfo info) {
    info.toolBar.setVisible(info.isVisible);
    if (info.position.equals("North"))
	    northPanel.addToolBar(info.toolBar, info.row, info.xypos);
    else if (info.position.equals("East"))
	    eastPanel.addToolBar(info.toolBar, info.row, info.xypos);
    else if (info.position.equals("South"))
	    southPanel.addToolBar(info.toolBar, info.row, info.xypos);
    else if (info.position.equals("West"))
	    westPanel.addToolBar(info.toolBar, info.row, info.xypos);
    else if (info.position.equals("Window"))
	    info.toolBar.setFloating(true, info.location, northPanel);
  }


  /**
   * The name must be in tbNames; otherwise index is -1 and elementAt throws.
   */
  private void addToolBar(String name) {
    int index = tbNames.indexOf(name);
    ToolBarInfo info = (ToolBarInfo)tbInfos.elementAt(index);
    addToolBar(info);
  }


  public StandardMenuBar getMenuBar() {
  	return menuBar;
  }


	public StandardToolBar getToolBar() {
		return toolBarToolPanel;
	}


  public AddressBarComponent getAddressBar() {
    return addressBar;
  }


  private boolean containsArrayObject(Object[] array, Object obj) {
    for (int i = 0; i < array.length; i++) {
      if (array[i].equals(obj)) return true;
    }
    return false;
  }


  /**
   * Returns one check-box entry per bar in tbInfos order, holding the toolbar's name and its
   * visibility, for a chooser that edits them.
   */
  public Vector getToolBarInfos() {
    Vector v = new Vector();
    for (int i = 0; i < tbInfos.size(); i++) {
      ToolBarInfo info = (ToolBarInfo)tbInfos.elementAt(i);
      CheckBoxDataImpl data = new CheckBoxDataImpl(info.toolBar.getName(),
      	info.isVisible);
      v.addElement(data);
    }
    return v;
  }


  /**
   * Matches entries to bars by position alone, so v must keep the order given by getToolBarInfos.
   */
  public void updateToolBarInfos(Vector v) {
    for (int i = 0; i < v.size(); i++) {
      CheckBoxDataImpl data = (CheckBoxDataImpl)v.elementAt(i);
      setToolBarVisible((ToolBarInfo)tbInfos.elementAt(i), data.isSelected());
    }
    menuBar.updateToolBarsMI(v);
  }


  /**
   * Moves the point in place to at least 20 on each axis; (5, -30) becomes (20, 20), keeping a
   * saved floating window's corner on screen.
   */
  private void checkPoint(Point p) {
  	if (p.x < 20) p.x = 20;
  	if (p.y < 20) p.y = 20;
  }
  

  /**
   * Writes each bar's visibility and placement back through IniManager under the same keys run()
   * reads.
   */
  public void saveSettings() {

    // Index 0 is the menu bar because run() added it first.
    ToolBarInfo mBar = (ToolBarInfo)tbInfos.elementAt(0);
    IniManager.putHelpValue("menubar.visible", String.valueOf(mBar.isVisible));
    if(mBar.isVisible)
    {
      if(mBar.toolBar.isFloating()) 
      {
	IniManager.putHelpValue("menubar.pos", "Window");
	// A floating bar's position is taken from its top-level window, not from the bar itself.
	Point p = PComponentUtils.getTopLevelAncestor(mBar.toolBar).getLocation();
	checkPoint(p);
	IniManager.putHelpValue("menubar.winx", String.valueOf(p.x));
	IniManager.putHelpValue("menubar.winy", String.valueOf(p.y));
      }
      else
      {
	// A docked bar records the name of its current holder, which is one of the side names, and
	// keeps its earlier window coordinates.
	IniManager.putHelpValue("menubar.pos", mBar.toolBar.getToolBarHolder().getName());
	IniManager.putHelpValue("menubar.winx", String.valueOf(mBar.location.x));
	IniManager.putHelpValue("menubar.winy", String.valueOf(mBar.location.y));
      }
      // Row and place on that row are read from the live toolbar, so moves the user made are kept.
      IniManager.putHelpValue("menubar.row", String.valueOf(mBar.toolBar.getLine()));
      IniManager.putHelpValue("menubar.xy", String.valueOf(mBar.toolBar.getLocationOnLine()));
    }
    else
    {
      // A hidden bar's live layout is not read; the values loaded at startup are written back
      // unchanged.
      IniManager.putHelpValue("menubar.pos", mBar.position);
      IniManager.putHelpValue("menubar.winx", String.valueOf(mBar.location.x));
      IniManager.putHelpValue("menubar.winy", String.valueOf(mBar.location.y));
      IniManager.putHelpValue("menubar.row", String.valueOf(mBar.row));
      IniManager.putHelpValue("menubar.xy", String.valueOf(mBar.xypos));
    }
    
    // Index 1 is the help toolbar, added second in run().
    ToolBarInfo tBar = (ToolBarInfo)tbInfos.elementAt(1);
    IniManager.putHelpValue("toolbar.visible", String.valueOf(tBar.isVisible));
    if(tBar.isVisible)
    {
      if(tBar.toolBar.isFloating()) 
      {
	IniManager.putHelpValue("toolbar.pos", "Window");
	Point p = PComponentUtils.getTopLevelAncestor(tBar.toolBar).getLocation();
	checkPoint(p);
	IniManager.putHelpValue("toolbar.winx", String.valueOf(p.x));
	IniManager.putHelpValue("toolbar.winy", String.valueOf(p.y));
      }
      else
      {
	IniManager.putHelpValue("toolbar.pos", tBar.toolBar.getToolBarHolder().getName());
	IniManager.putHelpValue("toolbar.winx", String.valueOf(tBar.location.x));
	IniManager.putHelpValue("toolbar.winy", String.valueOf(tBar.location.y));
      }
      IniManager.putHelpValue("toolbar.row", String.valueOf(tBar.toolBar.getLine()));
      IniManager.putHelpValue("toolbar.xy", String.valueOf(tBar.toolBar.getLocationOnLine()));
    }
    else
    {
      IniManager.putHelpValue("toolbar.pos", tBar.position);
      IniManager.putHelpValue("toolbar.winx", String.valueOf(tBar.location.x));
      IniManager.putHelpValue("toolbar.winy", String.valueOf(tBar.location.y));
      IniManager.putHelpValue("toolbar.row", String.valueOf(tBar.row));
      IniManager.putHelpValue("toolbar.xy", String.valueOf(tBar.xypos));
    }
    
    // Index 2 is the address bar; no xy value is written for it, matching run(), which always uses
    // -1.
    ToolBarInfo aBar = (ToolBarInfo)tbInfos.elementAt(2);
    IniManager.putHelpValue("addressbar.visible", String.valueOf(aBar.isVisible));
    if(aBar.isVisible)
    {
      if(aBar.toolBar.isFloating()) 
      {
	IniManager.putHelpValue("addressbar.pos", "Window");
	Point p = PComponentUtils.getTopLevelAncestor(aBar.toolBar).getLocation();
	checkPoint(p);
	IniManager.putHelpValue("addressbar.winx", String.valueOf(p.x));
	IniManager.putHelpValue("addressbar.winy", String.valueOf(p.y));
      }
      else
      {
	IniManager.putHelpValue("addressbar.pos", aBar.toolBar.getToolBarHolder().getName());
	IniManager.putHelpValue("addressbar.winx", String.valueOf(aBar.location.x));
	IniManager.putHelpValue("addressbar.winy", String.valueOf(aBar.location.y));

      }
      // Only the row is saved; the height and width read at startup are not written here.
      IniManager.putHelpValue("addressbar.row", String.valueOf(aBar.toolBar.getLine()));
    }
    else
    {
      IniManager.putHelpValue("addressbar.pos", aBar.position);
      IniManager.putHelpValue("addressbar.winx", String.valueOf(aBar.location.x));
      IniManager.putHelpValue("addressbar.winy", String.valueOf(aBar.location.y));
      IniManager.putHelpValue("addressbar.row", String.valueOf(aBar.row));
    }
  }

}
