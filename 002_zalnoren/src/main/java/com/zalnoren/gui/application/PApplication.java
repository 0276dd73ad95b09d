package com.zalnoren.gui.application;

import com.zalnoren.pgui.AbstractButton;
import com.zalnoren.pgui.GrayFilter;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.ImageIcon;
import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.PButton;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PMenu;
import com.zalnoren.pgui.PMenuBar;
import com.zalnoren.pgui.PMenuItem;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PToggleButton;
import com.zalnoren.pgui.PToolBar;
import com.zalnoren.pgui.PToolBarHolder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.lang.reflect.Field;
import java.util.Vector;

/**
 * Basic implementation of Application with Frame.
 */
public class PApplication implements ActionListener
{

    //////////////////////////////////////////////////////////////////////
    /// Models - Application type ////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////

    /**
     * No gui parts.
     */
    public static final int AS_NONE = 0;

    /**
     * Basic (default) implementation, based on frames,
     * with menubar, toolbar and toolbar pagers (buttons).
     */
    public static final int AS_FRAME = 1;

    //////////////////////////////////////////////////////////////////////
    /// Initialization constants
    //////////////////////////////////////////////////////////////////////

    /**
     * Value for the constructor flag requesting toolbar creation when
     * composing the main application.
     */
    public final static boolean INIT_TOOLBAR_NOW = true;


    /**
     * Constructs new Application
     *
     * @param model - Application type. One of AS_NONE or AS_FRAME.
     */
    public PApplication(int model)
    {
        this(model, INIT_TOOLBAR_NOW);
    }


    /**
     * Constructs new Application
     *
     * @param model - Application type. One of AS_NONE or AS_FRAME.
     * @param title - String, containing application title.
     */
    public PApplication(int model, String title)
    {
        this(model);
        setTitle(title);
    }


    /**
     * Constructs new Application
     *
     * @param model       - Application type. One of AS_NONE or AS_FRAME.
     * @param initToolbar - boolean, specifying whether to create toolbar.
     */
    public PApplication(int model, boolean initToolbar)
    {
        // These fields are assigned before composing, so compose and any icons loaded during it
        // already see them. The field initializers for model and the listener vectors have already
        // run at this point.
        iconBase = PApplication.class;
        synchro = new Object();
        this.model = model;
        if (initToolbar)
            compose();
        else
            composeWithoutToolBar();
    }

    /**
     * Constructs new Application. Use this if you need to set more
     * parameters when constructing new Application.
     *
     * @param model       Application type. One of AS_NONE or AS_FRAME.
     * @param title       String, containing application title.
     * @param size        Dimension, contains new application window
     *                    size in pixels.
     * @param initToolbar boolean, specifying whether to
     *                    create toolbar.
     */
    public PApplication(int model, boolean initToolbar,
                        String title, Dimension size)
    {

        // For AS_NONE the window stays null, so setSize and setLocation here require AS_FRAME.
        // setTitle has no effect for AS_NONE.
        this(model, initToolbar);
        setTitle(title);
        setSize(size);
    }

    /**
     * Constructs new Application. Use this if you need to set more
     * parameters when constructing new Application.
     *
     * @param model    Application type. One of AS_NONE or AS_FRAME.
     * @param title    String, containing application title.
     * @param size     Dimension, contains new application
     *                 window size in pixels.
     * @param location Point, specifying new application
     *                 window location.
     */
    public PApplication(int model, String title,
                        Dimension size, Point location)
    {
        this(model, title);
        setSize(size);
        setLocation(location);
    }

    ///////////////////////////////////////////////////////////////////////
    /// SUBCOMPONENTS /////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////

    /**
     * Application window object
     */
    protected Window window = null;
    /**
     * Application frame object
     */
    protected PFrame frame = null;
    /**
     * Application main panel object, where
     * the other components are placed
     */
    protected PPanel panel = null;
    /**
     * Application menubar object
     */
    protected PMenuBar menubar = null;
    /**
     * Application toolbar object
     */
    protected PToolBar toolbar = null;
    /**
     * Application icon image
     */
    protected Image image = null;
    /**
     * toolbarholder object, holding the toolbars
     */
    protected PToolBarHolder holder = null;
    /**
     * Base class for searching icons
     */
    protected Class iconBase;

    /**
     * returns Application window object
     */
    public Window getWindow()
    {
        return window;
    }

    /**
     * returns Application frame object
     */
    public PFrame getFrame()
    {
        return frame;
    }

    /**
     * returns Application main panel object
     */
    public PPanel getPanel()
    {
        return panel;
    }

    /**
     * returns Application menu bar object
     */
    public PMenuBar getMenuBar()
    {
        return menubar;
    }

    /**
     * returns Application tool bar object
     */
    public PToolBar getToolBar()
    {
        return toolbar;
    }

    /**
     * returns Application tool bar holder object
     */
    public PToolBarHolder getToolBarHolder()
    {
        return holder;
    }

    /**
     * Composes Application
     */
    protected void compose()
        throws IllegalArgumentException
    {
        switch (model)
        {
            case AS_NONE:
                break;
            case AS_FRAME:
                // Order matters here. The toolbar must exist before the panel, because the panel's
                // holder receives it. The frame is built last from the finished panel and menubar.
                menubar = composeMenuBar();
                toolbar = composeToolBar();
                panel = composePanel(toolbar, BorderLayout.NORTH);
                frame = composeFrame(panel, menubar);
                window = frame;
                break;
            default:
                // An unknown model is rejected, so the constructors fail for anything other than
                // AS_NONE or AS_FRAME.
                throw new IllegalArgumentException("Model "
                    + model
                    + " not supported");
        }
    }

    /**
     * Composes Application without toolbar. Should be called when
     * no toolbar required at composing time only.
     */
    protected void composeWithoutToolBar()
    {
        switch (model)
        {
            case AS_NONE:
                break;
            // Unlike compose, this leaves the menubar off the frame and the toolbar out of the
            // holder. Both are still created so that menus and buttons can be added to them.
            // addMenuBar() and addToolBar() attach them later.
            case AS_FRAME:
                frame = new PFrame();
                menubar = composeMenuBar();
                toolbar = composeToolBar();
                panel = composePanel(null, BorderLayout.NORTH);
                frame.getContentPane().add(panel);
                window = frame;
                break;
            default:
                throw new IllegalArgumentException("Model "
                    + model
                    + " not supported");
        }
    }

    /**
     * Adds toolbar object to frame
     */
    public void addToolBar()
    {
        // The holder exists only for AS_FRAME. This places the toolbar created at compose time,
        // which composeWithoutToolBar left out.
        holder.addToolBar(toolbar);
    }

    /**
     * Adds a PToolBar object to a frame
     */
    public void addToolBar(PToolBar toolbar)
    {
        holder.addToolBar(toolbar);
    }

    /**
     * Adds a PToolBar object to a frame
     * at position, specified by index
     * in the holder panel
     */
    public void addToolBar(PToolBar toolbar, int index)
    {
        holder.addToolBar(toolbar, index);
    }

    /**
     * Adds a PToolBar object to a frame
     *
     * @param index    specifies row in the holder panel
     * @param position specifies column in the holder panel
     */
    public void addToolBar(PToolBar toolbar, int index, int position)
    {
        holder.addToolBar(toolbar, index, position);
    }

    /**
     * Returns the added PToolBar object to a frame
     *
     * @param index    specifies row in the holder panel
     * @param position specifies column in the holder panel
     */
    public PToolBar getToolBar(int index, int position)
    {
        return holder.getToolBar(index, position);
    }

    /**
     * Adds menubar object to frame
     */
    public void addMenuBar()
    {
        // Needed after composeWithoutToolBar, or after setMenuBar, to put the current menubar into
        // the frame.
        frame.getRootPane().setPMenuBar(menubar);
    }

    /**
     * Adds status bar object (PPanel object) to the main panel object
     */
    public void addStatusBarPanel(PPanel statusBar)
    {
        getPanel().add(statusBar, BorderLayout.SOUTH);
    }

    /**
     * Composes menubar object
     */
    protected PMenuBar composeMenuBar()
    {
        PMenuBar result = new PMenuBar();
        return result;
    }

    /**
     * Sets new menubar object to application
     */
    public void setMenuBar(PMenuBar menubar)
    {
        // Only replaces the field. A menubar already in the frame stays there until addMenuBar()
        // is called. Later addMenu calls go to the new menubar.
        this.menubar = menubar;
    }

    /**
     * Adds new menu to the menubar object
     */
    public PMenu addMenu(int menuPos, String text)
    {
        PMenu result = new PMenu(text);
        menubar.add(result, menuPos);
        return result;
    }

    /**
     * Adds new menu to menubar object, using
     * mnemonic as a keydeck
     */
    public PMenu addMenu(int menuPos, String text, char mnem)
    {
        PMenu result = new PMenu(text);
        result.setMnemonic(mnem);
        menubar.add(result, menuPos);
        return result;
    }

    /**
     * Adds new menu as submenu to the specified menu,
     * using mnemonic as a keydeck
     */
    public PMenu addMenu(int menuPos, int menuItemPos, String text, char mnem)
    {
        // The new submenu is appended at the end of the menu at menuPos. The menu at menuPos must
        // be a PMenu.
        PMenu result = new PMenu(text);
        result.setMnemonic(mnem);
        PMenu menu = (PMenu)menubar.getMenuElement(menuPos);
        menu.add(result);
        return result;
    }

    /**
     * Adds new separator to the specified menu
     */
    public void addMenuSeparator(int menuPos)
    {
        PMenu menu = (PMenu)menubar.getMenuElement(menuPos);
        menu.addSeparator();
    }

    /**
     * Adds new menu item to specified menu
     *
     * @param text    String, containing menu item text
     * @param command int, containing menu item command
     */
    public PMenuItem addMenuItem(int menuPos, String text, int command)
    {
        return addMenuItem(menuPos, text, command, (Icon)null, (String)null, (String)null, (String)null);
    }

    /**
     * Adds new menu item to specified menu
     *
     * @param text           String, containing menu item text
     * @param command        int, containing menu item command
     * @param iconSmall_file String, containing small icon file name
     */
    public PMenuItem addMenuItem(int menuPos, String text, int command,
                                 String iconSmall_file)
    {
        return addMenuItem(menuPos, text, command,
            createIcon(iconSmall_file), null, null, null);
    }

    /**
     * Adds new menu item to specified menu, using
     * mnemonic as a keydeck
     *
     * @param text           String, containing menu item text
     * @param command        int, containing menu item command
     * @param iconSmall_file String, containing small icon file name
     * @param mnem           char, containing mnemonic
     */
    public PMenuItem addMenuItem(int menuPos, String text, int command,
                                 String iconSmall_file, char mnem)
    {
        return addMenuItem(menuPos, text, command,
            createIcon(iconSmall_file), null, null, mnem);
    }

    /**
     * Adds new menu item to specified menu
     *
     * @param text        String, containing menu item text
     * @param command     int, containing menu item command
     * @param iconlSmall Icon, containing icon object
     */
    public PMenuItem addMenuItem(int menuPos, String text, int command,
                                 Icon iconlSmall)
    {
        return addMenuItem(menuPos, text, command, iconlSmall, null, null);
    }

    /**
     * Adds new menu item to specified menu, using
     * key accelerator
     *
     * @param text    String, containing menu item text
     * @param command int, containing menu item command
     * @param key     String, containing key, using as
     *                accelerator
     * @param modif   String, containing modifier, using
     *                as accelerator
     */
    public PMenuItem addMenuItem(int menuPos, String text, int command,
                                 String key, String modif)
    {
        return addMenuItem(menuPos, text, command, (Icon)null, key, modif, (String)null);
    }

    /**
     * Adds new menu item to specified menu, using
     * key accelerator
     *
     * @param text           String, containing menu item text
     * @param command        int, containing menu item command
     * @param iconSmall_file String, containing small icon file name
     * @param key            String, containing key, using as
     *                       accelerator
     * @param modif          String, containing modifier, using
     *                       as accelerator
     */
    public PMenuItem addMenuItem(int menuPos, String text, int command,
                                 String iconSmall_file, String key, String modif)
    {
        return addMenuItem(menuPos, text, command,
            createIcon(iconSmall_file), key, modif, null);
    }

    /**
     * Adds new menu item to specified menu, using
     * key accelerator
     *
     * @param text        String, containing menu item text
     * @param command     int, containing menu item command
     * @param iconSmall  Icon, containing small icon object
     * @param key         String, containing key, using as accelerator
     * @param modif       String, containing modifier as accelerator
     */
    public PMenuItem addMenuItem(int menuPos, String text, int command,
                                 Icon iconSmall, String key, String modif)
    {
        return addMenuItem(menuPos, text, command, iconSmall, key, modif, null);
    }

    /**
     * Adds new menu item to specified menu, using
     * key accelerator and mnemonic
     *
     * @param text           String, containing menu item text
     * @param command        int, containing menu item command
     * @param iconSmall_file String, containing small icon file name
     * @param key            String, containing key, using as
     *                       accelerator
     * @param modif          String, containing modifier, using
     *                       as accelerator
     * @param mnem           Char as mnemonic
     */
    public PMenuItem addMenuItem(int menuPos, String text, int command,
                                 String iconSmall_file, String key, String modif, char mnem)
    {
        return addMenuItem(menuPos, text, command,
            createIcon(iconSmall_file), key, modif, mnem);
    }

    /**
     * Adds new menu item to specified menu, using
     * key accelerator and mnemonic
     *
     * @param text           String, containing menu item text
     * @param command        int, containing menu item command
     * @param iconSmall_file String, containing small icon file name
     * @param key            String, containing key, using as
     *                       accelerator
     * @param modif          String, containing modifier, using
     *                       as accelerator
     * @param mnem           String, containing mnemonic
     */
    public PMenuItem addMenuItem(int menuPos, String text, int command,
                                 String iconSmall_file, String key, String modif, String mnem)
    {
        return addMenuItem(menuPos, text, command,
            createIcon(iconSmall_file), key, modif, mnem);
    }

    /**
     * Adds new menu item to specified menu, using
     * key accelerator and mnemonic
     *
     * @param text        String, containing menu item text
     * @param command     int, containing menu item command
     * @param iconSmall  Icon, containing small icon object
     * @param key         String, containing key, using as
     *                    accelerator
     * @param modif       String, containing modifier, using
     *                    as accelerator
     * @param mnem        Char as mnemonic
     */
    public PMenuItem addMenuItem(int menuPos, String text, int command,
                                 Icon iconSmall, String key, String modif, char mnem)
    {
        // The char mnemonic is converted to a one-character String, which createMenuItem then
        // reads back as a char.
        return addMenuItem(menuPos, text, command,
            iconSmall, key, modif, String.valueOf(mnem));
    }

    /**
     * Adds new menu item to specified menu, using
     * key accelerator and mnemonic
     *
     * @param text        String, containing menu item text
     * @param command     int, containing menu item command
     * @param iconSmall  Icon, containing small icon object
     * @param key         String, containing key, using as
     *                    accelerator
     * @param modif       String, containing modifier, using
     *                    as accelerator
     * @param mnem        String, containing mnemonic
     */
    public PMenuItem addMenuItem(int menuPos, String text, int command,
                                 Icon iconSmall, String key, String modif, String mnem)
    {
        PMenuItem result = createMenuItem(text, command,
            iconSmall, key, modif, mnem);
        PMenu menu = (PMenu)menubar.getMenuElement(menuPos);
        menu.add(result);
        // Appends the item at the end of the menu at menuPos.
        return result;
    }

    /**
     * Adds new menu item as a submenu item to specified menu,
     * using key accelerator.
     *
     * @param text           String, containing menu item text
     * @param command        int, containing menu item command
     * @param iconSmall_file String, containing small icon file name
     * @param key            String, containing key, using as accelerator
     * @param modif          String, containing modifier, using as accelerator
     */
    public PMenuItem addMenuItem(int menuPos, int menuItemPos, String text, int command,
                                 String iconSmall_file, String key, String modif)
    {
        // The item at menuItemPos in the menu at menuPos must be a PMenu, or the cast fails.
        PMenuItem result = createMenuItem(text, command,
            createIcon(iconSmall_file), key, modif, null);
        PMenu menu = (PMenu)menubar.getMenuElement(menuPos);
        PMenu subMenu = (PMenu)menu.getItem(menuItemPos);
        subMenu.add(result);
        return result;
    }

    /**
     * Creates a new menu item using
     * key accelerator and mnemonic
     *
     * @param text        String, containing menu item text
     * @param command     int, containing menu item command
     * @param iconSmall  Icon, containing small icon object
     * @param key         String, containing key, using as
     *                    accelerator
     * @param modif       String, containing modifier, using
     *                    as accelerator
     * @param mnem        Char as mnemonic
     */
    public PMenuItem createMenuItem(String text, int command,
                                    Icon iconSmall, String key, String modif, char mnem)
    {
        return createMenuItem(text, command,
            iconSmall, key, modif, String.valueOf(mnem));
    }

    /**
     * Creates a new menu item using
     * corresponding props
     *
     * @param text        String, containing menu item text
     * @param command     int, containing menu item command
     * @param iconSmall  Icon, containing small icon object
     * @param key         String, containing key, using as
     *                    accelerator
     * @param modif       String, containing modifier, using
     *                    as accelerator
     * @param mnem        String, containing mnemonic
     */
    public PMenuItem createMenuItem(String text, int command,
                                    Icon iconSmall, String key, String modif, String mnem)
    {
        PMenuItem result = new PMenuItem(text);
        result.addActionListener(this);
        // The command is stored as its decimal string. setEnabled_ parses it back to match the
        // commands arrays.
        result.setActionCommand(Integer.toString(command));
        if (iconSmall != null)
        {
            result.setIcon(iconSmall);
        }
        if (mnem != null)
        {
            // Only the first character of mnem is used as the mnemonic.
            result.setMnemonic(mnem.charAt(0));
        }
        setAccelerator(result, key, modif);
        return result;
    }

    /**
     * Sets specified key accelerator to PMenuItem
     */
    public static void setAccelerator(PMenuItem menuItem, String key, String modif)
    {
        // Any failure while resolving the names, such as an unknown field, leaves the item without
        // an accelerator and is not reported. The item is still usable. With no modifier, the
        // modifier value 0 is used.
        try
        {
            if ((key != null) && (key.length() > 0))
            {
                int keyCode = getKeyCode(key);
                if ((modif == null) || (modif.length() == 0))
                {
                    menuItem.setAccelerator(KeyStroke.getKeyStroke(keyCode, 0));
                }
                else
                {
                    menuItem.setAccelerator(KeyStroke.getKeyStroke(keyCode, getKeyCode(modif)));
                }
            }
        }
        catch (Exception ex)
        {
            // Safely ignore - just don't assign the keycode.
        }
    }

    /**
     * Sums the values of the KeyEvent constants named in a
     * '+'-separated string.
     */
    private static int getKeyCode(String name)
        throws Exception
    {
        // Splits the name on '+' and adds up the value of each public static field of KeyEvent
        // with that name. Each part is trimmed, so spaces around '+' are allowed. For example,
        // "CTRL_MASK + SHIFT_MASK" gives the sum of those two masks. For distinct single-bit masks
        // the sum equals their bitwise OR, but a name given twice is counted twice. An unknown or
        // empty name, such as the empty part after a trailing '+', makes getField throw, and the
        // exception reaches the caller.
        int result = 0;
        int start = 0;
        int end = 0;
        while (end < name.length())
        {
            end = name.indexOf('+', start);
            if (end == -1)
                end = name.length();
            // The KeyEvent class is looked up once and cached in keyEventClass for later calls.
            Field field = ((keyEventClass != null) ? keyEventClass :
                (keyEventClass = Class.forName("java.awt.event.KeyEvent")))
                .getField(name.substring(start, end).trim());
            result = result + field.getInt(null);
            start = end + 1;
        }
        return result;
    }

    /**
     * Composes toolbar object
     */
    protected PToolBar composeToolBar()
    {
        PToolBar result = new PToolBar();
        result.setFloatable(true);
        return result;
    }

    /**
     * Sets new toolbar object to Application
     */
    public void setToolBar(PToolBar toolbar)
    {
        // Only replaces the field. The holder keeps any toolbar already added. Later button
        // additions go to the new toolbar.
        this.toolbar = toolbar;
    }

    /**
     * Adds separator to toolbar
     */
    public void addToolSeparator()
    {
        toolbar.addSeparator();
    }

    /**
     * Adds new tool button to toolbar
     *
     * @param command        int, containing new button command
     * @param iconSmall_file String, containing icon file name
     */
    public PButton addToolButton(int command, String iconSmall_file)
    {
        // An empty tooltip is passed when none is given.
        return addToolButton(command,
            createIcon(iconSmall_file), "");
    }

    /**
     * Adds new tool button to toolbar
     *
     * @param command   int, containing new button command
     * @param iconSmall Icon, containing button's icon object
     */
    public PButton addToolButton(int command, Icon iconSmall)
    {
        return addToolButton(command, iconSmall, "");
    }

    /**
     * Adds new tool button to toolbar, using
     * tooltip
     *
     * @param command        int, containing new button command
     * @param iconSmall_file String, containing icon file name
     * @param tooltip        String, containing button's
     *                       tooltip
     */
    public PButton addToolButton(int command,
                                 String iconSmall_file, String tooltip)
    {
        return addToolButton(command, createIcon(iconSmall_file), tooltip);
    }

    public PButton addToolButton(int command,
                                 String iconEnabled_file, String iconDisabled_file, String tooltip)
    {
        // createIcon returns either an ImageIcon or null, so the casts do not fail. Either image
        // may be null.
        return addToolButton(command,
            new IconX(
                (ImageIcon)createIcon(iconEnabled_file),
                (ImageIcon)createIcon(iconDisabled_file)
            ),
            tooltip
        );
    }

    /**
     * Adds new tool button to toolbar, using
     * tooltip
     *
     * @param command     int, containing new button command
     * @param iconSmall  Icon, containing button's icon object
     * @param tooltip     String, containing button's
     *                    tooltip
     */
    public PButton addToolButton(int command,
                                 Icon iconSmall, String tooltip)
    {
        PButton result = createToolButton(command, iconSmall, tooltip);
        toolbar.add(result);
        return result;
    }

    /**
     * Adds new tooltoggle  button to toolbar, using
     * tooltip
     *
     * @param command        int, containing new button command
     * @param iconSmall_file String, containing icon file name
     * @param tooltip        String, containing button's
     *                       tooltip
     */
    public PToggleButton addToolToggleButton(int command,
                                             String iconSmall_file, String tooltip)
    {
        return addToolToggleButton(command, createIcon(iconSmall_file), tooltip);
    }

    /**
     * Adds new tooltoggle  button to toolbar, using
     * tooltip
     *
     * @param command     int, containing new button command
     * @param iconSmall  Icon, containing button's icon object
     * @param tooltip     String, containing button's
     *                    tooltip
     */
    public PToggleButton addToolToggleButton(int command,
                                             Icon iconSmall, String tooltip)
    {
        PToggleButton result = createToolToggleButton(command, iconSmall, tooltip);
        toolbar.add(result);
        return result;
    }

    /**
     * Adds new tool button to toolbar at position pos, using
     * tooltip
     *
     * @param pos            int, containing position of the button
     * @param command        int, containing new button command
     * @param iconSmall_file String, containing icon file name
     * @param tooltip        String, containing button's
     *                       tooltip
     */
    public PButton addToolButtonAt(int pos, int command,
                                   String iconSmall_file, String tooltip)
    {
        return addToolButtonAt(pos, command, createIcon(iconSmall_file), tooltip);
    }

    public PButton addToolButtonAt(int pos, int command,
                                   String iconEnabled_file, String iconDisabled_file, String tooltip)
    {
        // Same pairing as the two-file addToolButton. The button is inserted at pos in the
        // toolbar.
        return addToolButtonAt(pos, command,
            new IconX(
                (ImageIcon)createIcon(iconEnabled_file),
                (ImageIcon)createIcon(iconDisabled_file)
            ),
            tooltip
        );
    }

    /**
     * Adds new tool button to toolbar at position pos, using
     * tooltip
     *
     * @param pos         int, containing position of the button
     * @param command     int, containing new button command
     * @param iconSmall  Icon, containing button's icon object
     * @param tooltip     String, containing button's
     *                    tooltip
     */
    public PButton addToolButtonAt(int pos, int command,
                                   Icon iconSmall, String tooltip)
    {
        PButton result = createToolButton(command, iconSmall, tooltip);
        toolbar.add(result, pos);
        return result;
    }

    /**
     * Creates a new tool button
     *
     * @param command     int, containing new button command
     * @param iconSmall  Icon, containing button's icon object
     * @param tooltip     String, containing button's
     *                    tooltip
     */
    public PButton createToolButton(int command,
                                    Icon iconSmall, String tooltip)
    {
        // Tool buttons have empty text, so only the icon shows. A null icon gives a blank button.
        return createButton("", command, iconSmall, tooltip);
    }

    /**
     * Creates a new tooltoggle button
     *
     * @param command     int, containing new button command
     * @param iconSmall  Icon, containing button's icon object
     * @param tooltip     String, containing button's
     *                    tooltip
     */
    public PToggleButton createToolToggleButton(int command,
                                                Icon iconSmall, String tooltip)
    {
        return createToggleButton("", command, iconSmall, tooltip);
    }

    /**
     * Creates a new push button
     *
     * @param text        String, containing button's text
     * @param command     int, containing new button command
     * @param iconSmall  Icon, containing button's icon object
     * @param tooltip     String, containing button's
     *                    tooltip
     */
    public PButton createButton(String text, int command,
                                Icon iconSmall, String tooltip)
    {
        PButton result;
        // IconX only carries an enabled/disabled image pair. It is unwrapped here into a PButtonX
        // and is never installed as an icon itself.
        if (iconSmall instanceof IconX)
            result = new PButtonX(this, text,
                ((IconX)iconSmall).enabledIcon,
                ((IconX)iconSmall).disabledIcon);
        else
        {
            result = new PButton(text);
            if (iconSmall != null)
                result.setIcon(iconSmall);
        }
        result.addActionListener(this);
        result.setActionCommand(Integer.toString(command));
        result.setToolTipText(tooltip);
        return result;
    }

    /**
     * Creates a new toggle button
     *
     * @param text        String, containing button's text
     * @param command     int, containing new button command
     * @param iconSmall  Icon, containing button's icon object
     * @param tooltip     String, containing button's
     *                    tooltip
     */
    public PToggleButton createToggleButton(String text, int command,
                                            Icon iconSmall, String tooltip)
    {
        PToggleButton result = new PToggleButton(text);
        result.addActionListener(this);
        result.setActionCommand(Integer.toString(command));
        result.setToolTipText(tooltip);
        if (iconSmall != null)
            result.setIcon(iconSmall);
        return result;
    }

    /**
     * Composes main panel object
     */
    protected PPanel composePanel()
    {
        PPanel result = new PPanel(new BorderLayout());
        return result;
    }

    /**
     * Composes main panel object, placeing
     * toolbar object to the specified position
     */
    protected PPanel composePanel(PToolBar toolbar, String position)
    {
        PPanel result = composePanel();
        // A new holder replaces any previous one each time this runs. With a null toolbar the
        // holder starts empty.
        holder = new PToolBarHolder();
        if (toolbar != null)
        {
            holder.addToolBar(toolbar);
        }
        // In both compose paths the holder takes the NORTH position, so the status bar is placed
        // SOUTH.
        result.add(holder, position);
        return result;
    }

    /**
     * Composes frame object with the given
     * menubar and main panel
     */
    protected PFrame composeFrame(PPanel panel, PMenuBar menubar)
    {
        PFrame result = new PFrame();
        // The menubar goes into the root pane and the main panel into the content pane.
        result.getRootPane().setPMenuBar(menubar);
        result.getContentPane().add(panel);
        return result;
    }

    /**
     * sets base class to search icons
     */
    public void setIconBase(Class base)
    {
        iconBase = base;
    }

    /**
     * Creates a Icon object from specified file
     */
    public Icon createIcon(String file)
    {
        // Returns null for a null or empty name, and also when loading fails. The trimmed name is
        // resolved as a class resource against iconBase, so a name without a leading '/' is looked
        // up relative to iconBase's package.
        if ((file == null) || (file.length() < 1))
            return null;
        ImageIcon result;
        try
        {
            result = new ImageIcon(iconBase.getResourceAsStream(file.trim()));
        }
        catch (Exception ex)
        {
            result = null;
        }
        return result;
    }

    /**
     * Sets application title
     *
     * @param title - String, containing new application title.
     */
    public void setTitle(String title)
        throws IllegalArgumentException
    {
        switch (model)
        {
            case AS_NONE:
                break;
            case AS_FRAME:
                frame.setTitle(title);
                break;
            default:
                throw new IllegalArgumentException("Model "
                    + model
                    + " not supported");
        }
    }

    /**
     * Sets application window size
     *
     * @param width  int, containing new application window width in pixels.
     * @param height int, containing new application window height in pixels.
     */
    public void setSize(int width, int height)
    {
        window.setSize(new Dimension(width, height));
    }

    /**
     * Sets application window size
     *
     * @param size Dimension, contains new application window size in pixels.
     */
    public void setSize(Dimension size)
    {
        window.setSize(size);
    }

    /**
     * Sets application window location
     *
     * @param x int, containing new application window location in x-axes.
     * @param y int, containing new application window location in y-axes.
     */
    public void setLocation(int x, int y)
    {
        window.setLocation(new Point(x, y));
    }

    /**
     * Sets application window location
     *
     * @param location Point, specifying new application window location.
     */
    public void setLocation(Point location)
    {
        window.setLocation(location);
    }

    /**
     * Sets application window location to the center of screen.
     */
    public void setCenterLocation()
    {
        Dimension screenDim = getScreenSize();
        Dimension clientDim = window.getSize();
        Point location = new Point();
        // Centers the window using its current size, so call this after setSize. Example: on a
        // 1920x1080 screen, an 800x600 window is placed at (560, 240). A window larger than the
        // screen gets negative coordinates.
        location.x = (screenDim.width - clientDim.width) / 2;
        location.y = (screenDim.height - clientDim.height) / 2;
        window.setLocation(location);
    }

    /**
     * returns screen size
     */
    public Dimension getScreenSize()
    {
        return Toolkit.getDefaultToolkit().getScreenSize();
    }

    /**
     * Sets application main window icon.
     * Currently it has effect only for AS_FRAME models
     */
    public void setMainIcon(Image icon)
    {
        // Unlike the String variant, this does not update the image field.
        if (model == AS_FRAME)
        {
            frame.setIconImage(icon);
        }
    }

    /**
     * Sets application main window icon.
     * Currently it has effect only for AS_FRAME models
     */
    public void setMainIcon(String file)
        throws IllegalArgumentException
    {
        if (model == AS_FRAME)
        {
            // Any failure, including a null file name, is reported as IllegalArgumentException
            // naming the file. For models other than AS_FRAME nothing is loaded. The loaded image
            // is also kept in the image field.
            try
            {
                ImageIcon icon = new ImageIcon(iconBase.getResourceAsStream(file.trim()));
                image = icon.getImage();
                frame.setIconImage(image);
            }
            catch (Exception ex)
            {
                throw new IllegalArgumentException("Error in " + file);
            }
        }
    }

    /**
     * Sets window listener to frame object
     */
    public void setWindowListener(WindowListener windowListener)
    {
        window.addWindowListener(windowListener);
    }

    /**
     * Adds new action listener to receive action messages
     */
    public void addActionListener(ActionListener listener)
    {
        actionListeners.addElement(listener);
    }

    /**
     * Removes action listener
     */
    public void removeActionListener(ActionListener listener)
    {
        actionListeners.removeElement(listener);
    }

    /**
     * Sends received action event to registered listeners
     */
    public void actionPerformed(final ActionEvent e)
    {
        // Every created menu item and button has this object as its action listener, so all their
        // events are forwarded here. The listeners are copied once before the loop, so a listener
        // added during dispatch only receives later events.
        final Object[] listeners = actionListeners.toArray();
        final int size = listeners.length;
        for (int i = 0; i < size; i++)
        {
            ActionListener actionListener = (ActionListener)listeners[i];
            actionListener.actionPerformed(e);
        }
    }

    /**
     * Sets main components visible
     */
    public void setVisible(boolean state)
    {
        switch (model)
        {
            case AS_NONE:
                break;
            case AS_FRAME:
                // The frame is checked for null, so this has no effect when no frame was composed.
                if (frame != null)
                {
                    frame.setVisible(state);
                }
                break;
            default:
                throw new IllegalArgumentException("Model "
                    + model
                    + " not supported");
        }
    }

    /**
     * Checks if application is visible
     *
     * @return boolean - true if application is visible else false.
     */
    public boolean isVisible()
    {
        // False whenever there is no window, as with AS_NONE.
        if (window != null
            && window.isVisible())
        {
            return true;
        }
        return false;
    }

    /**
     * Defines new AbstractButton object that
     * can be actived or /and disactivated
     * together with the menu and toolbar items.
     */
    public void registerButton(AbstractButton button)
    {
        // A button that is already registered is not added twice.
        if (!registeredButtons.contains(button))
            registeredButtons.addElement(button);
    }

    /**
     * Removes registration of AbstractButton object.
     */
    public void unregisterButton(AbstractButton button)
    {
        registeredButtons.removeElement(button);
    }

    /**
     * Enables menu items and buttons, defined in the commands
     * array parameter.
     */
    public void setEnabled(int commands[])
    {
        setEnabled(true, commands);
    }

    /**
     * Disables menu items and buttons, defined in the commands
     * array parameter.
     */
    public void setDisabled(int commands[])
    {
        setEnabled(false, commands);
    }

    /**
     * Enables menu items and buttons, defined in the commands
     * array parameter.
     */
    public void setEnabled(boolean state, int commands[])
    {
        // Takes the menubar tree lock first and then synchro. All three public setEnabled variants
        // take the locks in this order, so they cannot deadlock against each other. This requires
        // menubar and toolbar to be non-null, which in practice means the AS_FRAME model.
        synchronized (menubar.getTreeLock())
        {
            synchronized (synchro)
            {
                // Walks only two levels: the items of each top-level menu, and the items of
                // submenus placed directly in those menus. Items in deeper submenus are not
                // reached. A submenu is itself an AbstractButton, so it is matched by its own
                // action command as well.
                final int menuCount = menubar.getItemCount();
                for (int i = 0; i < menuCount; i++)
                {
                    PMenu menu = (PMenu)menubar.getMenuElement(i);
                    for (int j = 0; j < menu.getItemCount(); j++)
                    {
                        Component component = menu.getItem(j);
                        if (component instanceof AbstractButton)
                        {
                            setEnabled_(state, (AbstractButton)component, commands);
                            if (component instanceof PMenu)
                            {
                                PMenu subMenu = (PMenu)component;
                                for (int k = 0; k < subMenu.getItemCount(); k++)
                                {
                                    Component subComponent = subMenu.getItem(k);
                                    if (subComponent instanceof AbstractButton)
                                    {
                                        setEnabled_(state, (AbstractButton)subComponent, commands);
                                    }
                                }
                            }
                        }
                    }
                }
                // Toolbar buttons are found through the toolbar's container panel, not the toolbar
                // itself. Registered buttons are processed last and can be anywhere in the UI.
                setEnabled_(state, toolbar.getContainerPanel().getComponents(), commands);
                for (int i = 0; i < registeredButtons.size(); i++)
                {
                    setEnabled_(state, (AbstractButton)registeredButtons.elementAt(i), commands);
                }
            }
        }
    }


    /**
     * Enables menu items and buttons, defined in the commands
     * array parameter.
     */
    public void setEnabled(boolean state, Component[] components, int commands[])
    {
        synchronized (menubar.getTreeLock())
        {
            synchronized (synchro)
            {
                setEnabled_(state, components, commands);
            }
        }
    }


    /**
     * Enables buttons, defined in the commands array parameter.
     * Used to set Enabled properties.
     */
    protected void setEnabled_(boolean state, Component components[], int commands[])
    {
        for (int i = 0; i < components.length; i++)
        {
            Component component = components[i];
            if (component instanceof AbstractButton)
            {
                setEnabled_(state, (AbstractButton)component, commands);
            }
        }
    }

    /**
     * Enables buttons, defined in the commands array parameter.
     * Used to set Enabled properties.
     */
    public void setEnabled(boolean state, AbstractButton button, int commands[])
    {
        synchronized (menubar.getTreeLock())
        {
            synchronized (synchro)
            {
                setEnabled_(state, button, commands);
            }
        }
    }

    /**
     * Enables buttons, defined in the commands array parameter.
     * Used to set Enabled properties.
     */
    protected void setEnabled_(boolean state, AbstractButton button, int commands[])
    {
        // Matching relies on every created item and button carrying its int command as a decimal
        // string action command. A button with a null or non-numeric command makes parseInt throw
        // NumberFormatException, and that button is left unchanged. Buttons not listed in commands
        // are never touched.
        try
        {
            int command = Integer.parseInt(button.getActionCommand());
            for (int i = 0; i < commands.length; i++)
            {
                if (command == commands[i])
                {
                    button.setEnabled(state);
                    return;
                }
            }
        }
        catch (NumberFormatException ex)
        {
        }
    }


    //////////////////////////////////////////////////////////////////////
    /// Attribute list ///////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////

    /**
     * Application model type.
     */
    protected int model = AS_FRAME;
    /**
     * Registered action listeners to receive
     * action messages.
     */
    protected Vector actionListeners = new Vector();

    /**
     * Registered buttons, that can be activated/disactivated
     */
    protected Vector registeredButtons = new Vector();


    /**
     * A second lock for the setEnabled variants. It is always taken while holding the menubar tree
     * lock.
     */
    protected Object synchro;
    /////////////////////////////////////////////////////////////////////

    private class IconX implements Icon
    {
        public ImageIcon enabledIcon;
        public ImageIcon disabledIcon;

        public IconX(ImageIcon enabledIcon, ImageIcon disabledIcon)
        {
            this.enabledIcon = enabledIcon;
            this.disabledIcon = disabledIcon;
        }

        public int getIconWidth()
        {
            return -1;
        }

        public int getIconHeight()
        {
            return -1;
        }

        public void paintIcon(Component c, Graphics g, int x, int y)
        {
        }
    }

    /**
     * Button whose disabled image is a gray-filtered copy of the given disabled icon, blended
     * against the button background.
     */
    private static class PButtonX extends PButton
    {
        private ImageIcon disabledIcon;
        final PApplication application;

        public PButtonX(PApplication application, String text, ImageIcon enabledIcon, ImageIcon disabledIcon)
        {
            super(text);
            this.application = application;
            this.disabledIcon = disabledIcon;

            // Skipped when no disabled icon was loaded. In that case createIcon returned null for
            // a missing or failed file.
            if (disabledIcon != null)
                setDisabledIcon(new ImageIcon(
                    GrayFilter.createDisabledImage(disabledIcon.getImage()
                        , getBackground())));
            // The enabled icon is set as given and may be null.
            setIcon(enabledIcon);
        }

        /**
         * The gray-filtered disabled image depends on the background color, so it is rebuilt every
         * time the background changes.
         */
        public void setBackground(Color color)
        {
            super.setBackground(color);
            if (disabledIcon != null)
                setDisabledIcon(new ImageIcon(
                    GrayFilter.createDisabledImage(disabledIcon.getImage()
                        , color)));
        }
    }

    /**
     * Cached KeyEvent class used by getKeyCode. It is filled on first use.
     */
    static Class keyEventClass;
}
