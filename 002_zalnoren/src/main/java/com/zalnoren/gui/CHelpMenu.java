package com.zalnoren.gui;

import com.zalnoren.gui.helpmenu.HelpMenuActionManager;
import com.zalnoren.gui.helpmenu.ImageHolder;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.PComponentUtils;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PMenu;
import com.zalnoren.pgui.PMenuItem;
import com.zalnoren.pgui.event.PopupMenuEvent;
import com.zalnoren.pgui.event.PopupMenuListener;
import com.zalnoren.util.io.IniFile;
import com.zalnoren.util.io.IniSection;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.MissingResourceException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is the default Help menu for ZalnoRen GUI applications. It also can be
 * added to a {@link
 * com.zalnoren.gui.CMenuBar}. It
 * contains the default menu items - "Contextual Help", "Tip of the day",
 * "About" and the Guides and APIs listed in the help configuration.
 *
 * Regarding the shortcuts, please read the class description for {@link
 * com.zalnoren.gui.CMenu}.
 */
public class CHelpMenu extends PMenu implements PopupMenuListener {

    private PFrame appFrame;
    private boolean  hasCtxMI, hasTipsMI, hasApiMI, hasGuideMI, hasAboutMI;
    private String apName, productName;
    // guidesMI holds the Guides menu items, apisMI the APIs menu items
    // (CNumberedMenuItems)
    private Vector guidesMI, apisMI;
    private File domainCrp;
    // The default menu items
    private PMenuItem aCtxHelpMI = new PMenuItem(),
                          aTipsMI = new PMenuItem(), anAboutMI = new PMenuItem();
    // Number of header items (the contextual help item) at the beginning of the menu
    private int headerCount = 0;
    // All action events are delegated to this object
    private HelpMenuActionManager delegate;
    private boolean hasDocs = true;
    private boolean inited = false;
    static Class keyEventClass;
    static Class eventClass;

    /**
     * Constructor that constructs menu with default (all) menu items.
     *
     * @param appName is used to construct the menu contents. Thus appName must
     * be the application name, as the user usually sees it in the main menu
     * bar.
     */
    public CHelpMenu( String appName ) {
        this(true, appName);
    }

    public CHelpMenu( boolean hasApiMI, String appName ) {
        this(hasApiMI, true, appName);
    }

    /**
     * Constructs the Help menu, optionally with the APIs and the Tips menu
     * items.
     */
    public CHelpMenu( boolean hasApiMI, boolean hasTipsMI, String appName ) {
        this.hasApiMI = hasApiMI;
        this.apName = appName;
        setText(GuiResourceManager.getResourceString("HelpM.N", "Help"));
        // The resource value must be non-empty, because its first character becomes the mnemonic.
        setMnemonic(GuiResourceManager.getResourceString("HelpM.Mn", "H").charAt(0));

        this.hasCtxMI = true;
        this.hasGuideMI = true;
        this.hasTipsMI = hasTipsMI;
        this.hasAboutMI = true;

        this.apisMI = new Vector(5);
        this.guidesMI = new Vector(5);

        getPopupMenu().addPopupMenuListener(this);
    }

    /**
     * Builds the delegate and the menu contents once, on first need. The flag is set in finally,
     * so a failed build is not retried. The delegate stays null until this has run.
     */
    private void visualInit() {
        if (!inited) {
            try {
                delegate = new HelpMenuActionManager(apName, this);
                // appFrame is normally captured in addNotify, so the menu should be in a frame
                // before it is first shown.
                delegate.setParentFrame(appFrame);
                delegate.setProductName(productName);

                // Clears anything added before the first build, so the item indexes used later
                // start from an empty menu.
                this.removeAll();
                buildMenu();
            } finally {
                inited = true;
            }
        }
    }

    @Override
	public void addNotify() {
        super.addNotify();
        if (appFrame == null) {
            appFrame = (PFrame) PComponentUtils.getParentFrame(this);
        }
    }

    /**
     * Sets whether the APIs menu items should be visible. If false, all of
     * them are removed (not just hidden) from the menu.
     *
     * @see CNumberedMenuItem
     * @see #CHelpMenu
     */
    public void setApisMIVisible( boolean _hasApiMI ) {
        if (hasApiMI == _hasApiMI) {
            return;
        }

        hasApiMI = _hasApiMI;

        if (apisMI.size() > 0) {
            PMenuItem item;

            for (int i = 0; i < apisMI.size(); i++) {
                item = (PMenuItem) apisMI.elementAt(i);
                if (hasApiMI) {
                    // Re-inserts each API item after the Guides items, their separator and the
                    // header. Example: 2 Guides with one header item gives positions 4, 5, and so
                    // on.
                    insert(item, guidesMI.size() + headerCount + 1 + i);
                } else {
                    remove(item);
                }
            }

            if (headerCount > 0) {
                if (hasApiMI) {
                    // The separator goes in at the same base index after the items, so it ends up
                    // in front of them. When hiding, the items are removed first so the separator
                    // is what remains at that index.
                    insertSeparator(guidesMI.size() + headerCount + 1);
                } else {
                    remove(guidesMI.size() + headerCount + 1);
                }
            }
        }
    }

    /**
     * Tells whether the API items are visible. Can call this method before the
     * menu itself is made visible to see if the API items will be present
     *
     * @see #setApisMIVisible
     *
     * @return <CODE>true</CODE> if the API items are visible.
     */
    public boolean areApisMIVisible() {
        return hasApiMI;
    }

    /**
     * Sets whether the Guides menu items should be visible; if set to false,
     * they are removed (not hidden) from the menu
     *
     * @param b true value sets the visibility to true, false to false
     */
    public void setGuidesMIVisible( boolean b ) {
        if (hasGuideMI == b) {
            return;
        }

        hasGuideMI = b;

        for (int i = 0; i < guidesMI.size(); i++) {
            if (hasGuideMI) {
                insert((Component) guidesMI.elementAt(i), i);
            } else {
                remove((Component) guidesMI.elementAt(i));
            }
        }
    }

    /**
     * Tells whether guide items in the menu are visible Can call this method
     * before the menu itself is made visible to see if the Guide item will be
     * present
     *
     * @see #setApisMIVisible
     *
     * @return <CODE>true</CODE> if guide items are visible
     */
    public boolean areGuidesMIVisible() {
        return hasGuideMI;
    }

    /**
     * Sets the domain information
     *
     * @param domainInfo The domain of the product
     */
    public void setDomainInfo( int domainInfo ) {
        // The delegate exists only after visualInit, so the menu is initialized first.
        visualInit();
        delegate.setDomainInfo(domainInfo);
    }

    /**
     * Fill the menu with content
     *
     * @see #CHelpMenu
     */
    private void buildMenu() {
        KeyStroke stroke;

        // Construction of every menu item consists of setting its properties,
        // such as icon, mnemonic and text (depending on the menu item type),
        // adding the delegate as an action listener and eventually setting
        // the action commands of the menu item. For menu items with a
        // shortcut key a KeyStroke accelerator is also set
        aCtxHelpMI.setText(GuiResourceManager.getResourceString("HelpM.ContextHelpMI.N",
                                                                              "Contextual Help"));
        aCtxHelpMI.setMnemonic(GuiResourceManager.getResourceString("HelpM.ContextHelpMI.Mn",
                       "H").charAt(0));
        aCtxHelpMI.setIcon(ImageHolder.aContextHelpIcon);
        aCtxHelpMI.addActionListener(delegate);
        aCtxHelpMI.setActionCommand("cmd_help_ctx_help");
        // Stays disabled until the popup opens (see popupMenuWillShow).
        aCtxHelpMI.setEnabled(false);
        stroke = getShortcut("HelpM.ContextHelpMI");
        if (stroke != null) {
            aCtxHelpMI.setAccelerator(stroke);
        }

        anAboutMI.setText((GuiResourceManager.getResourceString("HelpM.AboutMI.N",
                                                                           "About")) +
                                    " " + apName + " ...");
        anAboutMI.setMnemonic(GuiResourceManager.getResourceString("HelpM.AboutMI.Mn",
                          "A").charAt(0));
        anAboutMI.setIcon(ImageHolder.anAboutIcon);
        anAboutMI.addActionListener(delegate);
        anAboutMI.setActionCommand("cmd_help_about");
        stroke = getShortcut("HelpM.AboutMI");
        if (stroke != null) {
            anAboutMI.setAccelerator(stroke);
        }

        if (hasCtxMI) {
            add(aCtxHelpMI);
            // The only place headerCount grows. buildMenu runs once per menu, so it ends up 0 or
            // 1.
            headerCount++;
        }
        if (hasTipsMI) {
            aTipsMI.setText(GuiResourceManager.getResourceString("HelpM.TipsMI.N",
                                                                               "Tip of the day..."));
            aTipsMI.setMnemonic(GuiResourceManager.getResourceString("HelpM.TipsMI.Mn",
                            "T").charAt(0));
            stroke = getShortcut("HelpM.TipsMI");
            if (stroke != null) {
                aTipsMI.setAccelerator(stroke);
            }
            addSeparator();
            add(aTipsMI);
        }
        if (hasAboutMI) {
            addSeparator();
            add(anAboutMI);
        }

        // Must run after the header items are added, because the Guides and APIs are placed at
        // indexes relative to them.
        addGuidesAndApisMI();
    }

    /**
     * Reads help.ini from the help.home directory and adds a menu item for
     * every Guide and every API listed there.
     *
     * @see #CHelpMenu
     */
    private void addGuidesAndApisMI() {
        IniFile helpFile = new IniFile();
        try {
            File f = new File(System.getProperty("help.home"),"help.ini");
            // With no help.ini, no Guides or APIs are added and hasDocumentation turns false.
            if( !f.exists() ){
                hasDocs = false;
                return;
            }
            helpFile.load(f);
            IniSection sect = helpFile.getSection("DATABASES",true);

            StringTokenizer sTok;
            // if the user wants to see the Guides
            if (hasGuideMI) {
                // The value is a ':' separated list of names, each trimmed.
                String guides = sect.getValue("GUIDEs");
                sTok = new StringTokenizer(guides,":");
                int guidesCount = sTok.countTokens();

                // For every Guides module a PMenuItem is added
                PMenuItem item;

                for (int i = 0; i < guidesCount; i++) {
                    final String name = sTok.nextToken().trim();

                    // Creating the guide's PMenuItem
                    item = new PMenuItem(name);
                    item.addActionListener(delegate);
                    // The action command is the prefix followed by the name, so the delegate can
                    // tell the items apart.
                    item.setActionCommand("cmd_help_guide" + name);
                    item.setIcon(ImageHolder.aGuideIcon);
                    // Each name needs non-blank text, because its first character is the mnemonic.
                    item.setMnemonic(name.charAt(0));
                    // Guides go to the very top, in file order, ahead of the header items.
                    insert(item, i);

                    // The item is added to the vector containing the Guides
                    // menu items
                    guidesMI.addElement(item);
                }

                // If there is at least one guides module and the Help menu has
                // a header (the contextual help item) then a separator is
                // added after the last Guides module's item
                if (guidesMI.size() > 0) {
                    if (headerCount > 0) {
                        // The separator sits at index n, right after the n Guides and before the
                        // contextual help item.
                        insertSeparator(guidesMI.size());
                    }
                }

            }

            // if the user wants to see the APIs
            if (hasApiMI) {
                String apis = sect.getValue("APIs");
                sTok = new StringTokenizer(apis,":");

                // A CNumberedMenuItem is created for every API
                PMenuItem item;

                while (sTok.hasMoreTokens()) {
                    final String name = sTok.nextToken().trim();
                    item = new CNumberedMenuItem(name, apisMI);
                    item.setIcon(ImageHolder.anApiIcon);
                    item.addActionListener(delegate);
                    item.setActionCommand("cmd_help_api" + name);
                    apisMI.addElement(item);
                }

                // Add all API menu items with their separator
                if (apisMI.size() > 0) {
                    for (int i = 0; i < apisMI.size(); i++) {
                        // The base index is past the Guides, their separator and the header.
                        // Example: 2 Guides with one header item gives a base of 4.
                        insert((PMenuItem) apisMI.elementAt(i),
                               guidesMI.size() + headerCount + 1 + i);
                    }
                    if (headerCount > 0) {
                        // Inserted at the base index after the APIs, so it lands between the
                        // header and the first API.
                        insertSeparator(guidesMI.size() + headerCount + 1);
                    }

                }
            }
        } catch (IOException ex) {
            // On a read error the menu keeps whatever items were added before the failure.
            ex.printStackTrace();
        }
    }

    /**
     * Tells whether any documentation has been found.
     *
     * @return a boolean indicating if any documentation has been found.
     */
    public boolean hasDocumentation() {
        return hasDocs;
    }

    /**
     * To add a HELP-API manually from the application to the Help menu
     *
     * @param name name of the API
     */
    public void addHelpAPIMI( String name ) {
        int apiCount = apisMI.size();

        // Only the first API added needs the separator in front of it.
        if (headerCount > 0) {
            if (apiCount == 0) {
                insertSeparator(guidesMI.size() + headerCount + 1);
            }
        }

        PMenuItem item = new CNumberedMenuItem(name, apisMI);
        item.addActionListener(delegate);
        item.setActionCommand("cmd_help_api" + name);
        item.setIcon(ImageHolder.anApiIcon);
        apisMI.addElement(item);
        // The extra + 1 skips the separator, so the item goes after the apiCount existing ones.
        insert(item, guidesMI.size() + headerCount + 1 + apiCount + 1);
    }

    /**
     * Remove the specified HELP-API from Help menu
     *
     * @param name of the Help API to remove
     */
    public void removeHelpAPIMI( String name ) {
        PMenuItem item;

        for (int i = 0; i < apisMI.size(); i++) {
            item = (PMenuItem) apisMI.elementAt(i);
            // Matches on the end of the item text, so every API whose text ends with name is
            // removed.
            if (item.getText().endsWith(name)) {
                apisMI.removeElement(item);
                item.getParent().remove(item);
                item = null;
                i--;
            }
        }
        if (headerCount > 0) {
            if (apisMI.size() == 0) {
                // Once the last API is gone, its separator at the base index goes too.
                remove(guidesMI.size() + headerCount + 1);
            }
        }
    }

    // Returns the shortcut (like: CTRL+H) of a menu item by looking for
    // XXX.AK and XXX.AM in the resource file, where XXX is
    // the shortcut's key
    private static KeyStroke getShortcut( String key ) {
        String val;
        int code;
        KeyStroke stroke = null;
        // Both the .AK and the .AM entries must exist, even if empty, or the lookup throws.
        val = GuiResourceManager.getResourceString(key + ".AK", null);
        if (val == null) {
            throw new MissingResourceException("key '" + key +
                                               ".AK' not found in putil.properties",
                                               "", "");
        }
        code = getKeyCode(val);

        val = GuiResourceManager.getResourceString(key + ".AM", null);
        if (val == null) {
            throw new MissingResourceException("key '" + key +
                                               ".AM' not found in putil.properties",
                                               "", "");
        }
        int modif = getModifier(val);

        // An empty .AK value gives code 0, so no accelerator is set.
        if (code != 0) { // Not VK_UNDEFINED
            stroke = KeyStroke.getKeyStroke(code, modif);
        }
        return stroke;
    }

    /*
     * The next 2 methods look up the AWT event classes by reflection, so
     * they are loaded only when needed.
     */

    // get an int from the value of a var in KeyEvent

    private static int getKeyCode( String vname ) {
        if (vname == null) {
            throw new MissingResourceException("key '" + vname +
                                               "' not found in putil.properties",
                                               "", "");
        }
        if (vname.length() == 0) {
            return 0; // VK_UNDEFINED
        }
        try {
            // The class is resolved once and cached in a static field.
            Class c = keyEventClass;
            if (c == null) {
                try {
                    c = Class.forName("java.awt.event.KeyEvent");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                keyEventClass = c;
            }
            // vname must be a public static field name of KeyEvent, such as VK_H. An unknown name
            // becomes an IllegalArgumentException.
            Field field = c.getField(vname);
            int value = field.getInt(null);
            return value;
        } catch (Exception ex) {
            throw new IllegalArgumentException(ex.getMessage());
        }
    }

    // get an int from the modifier names (SHIFT etc) in Event

    private static int getModifier( String vname ) {
        if (vname == null) {
            throw new MissingResourceException("key '" + vname +
                                               "' not found in putil.properties",
                                               "", "");
        }
        if (vname.length() == 0) {
            return 0;
        }
        try {
            int value = 0;
            StringTokenizer stok = new StringTokenizer(vname, "+");
            while (stok.hasMoreElements()) {
                String line = stok.nextToken().trim();
                Class c = eventClass;
                if (c == null) {
                    try {
                        c = Class.forName("java.awt.Event");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                    eventClass = c;
                }
                // Modifier values are added, not OR-ed, so each name must appear only once.
                // Example: CTRL_MASK+SHIFT_MASK gives 2 + 1 = 3.
                value += c.getField(line).getInt(null);
            }
            return value;
        } catch (Exception ex) {
            throw new IllegalArgumentException(ex.getMessage());
        }
    }

    /**
     * Shows a certain Help topic.
     *
     * @param url String pointing to the Help topic
     */
    public void showHelpURL( String url ) {
        visualInit();
        delegate.showHelpURL(url);
    }

    /**
     * Shows a certain Help topic.
     *
     * @param url relative String pointing to the Help topic
     */
    public void showHelpRelativeURL( String url ) {
        visualInit();
        delegate.showHelpRelativeURL(url);
    }

    /**
     * Searches in help for specific keyword
     *
     * @param keyword String containing the keyword to search for
     */
    public void searchInHelpFor( String keyword ) {
        visualInit();
        delegate.searchInHelpFor(keyword);
    }

    public void popupMenuCanceled( PopupMenuEvent e ) {}

    public void popupMenuWillHide( PopupMenuEvent e ) {
        // Contextual Help is enabled only while the popup is open.
        aCtxHelpMI.setEnabled(false);
    }

    public void popupMenuWillShow( PopupMenuEvent e ) {
        // The first opening builds the menu contents.
        visualInit();
        aCtxHelpMI.setEnabled(true);
    }

    /**
     * Gets the About dialog for the product. Can set additional dialog content
     * before it is shown.
     *
     * @return the About dialog of the product.
     */
    public CAboutDialog getAboutDialog() {
        visualInit();
        return delegate.getAboutDialog();
    }

    /**
     * Destroys the help process, if the menu has been initialized.
     */
    public void destroyHelpProcess() {
        // The delegate exists only once the menu has been initialized.
        if (delegate != null) {
            delegate.destroyHelpProcess();
        }
    }

    /**
     * Sets the product name
     *
     * @param prodName The product name
     */
    public void setProductName( String prodName ) {
        // Kept so that a delegate created later still gets it.
        productName = prodName;
        if (delegate != null) {
            delegate.setProductName(prodName);
        }
    }

    /**
     * Sets the icons used in the About dialog.
     *
     * @param memUsage Icon for the memory usage indicator
     * @param gcIcon Icon for the garbage collector button
     */
    public void setAboutDialogIcons( Icon memUsage, Icon gcIcon ) {
        visualInit();
        delegate.setAboutDialogIcons(memUsage, gcIcon);
    }

    public PMenuItem getTipsMenuItem() {
        return aTipsMI;
    }
}
