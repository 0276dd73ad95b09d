/*
 * Keeps the look-and-feel settings as pairs of parallel arrays: a static spec array per section
 * (section name, then key/type pairs) and a per-instance value array with one slot per key. Values
 * are filled from built-in defaults or system colors, overlaid with values decoded from INI
 * profiles, and written back out by save. initialize runs once per instance under a lock and reads
 * the lf.systemcolor and lf.useprofiles properties; when profiles are on it writes
 * pguilf.properties if absent, otherwise loads it. load(IniFile) first follows the "Custom
 * profiles" section recursively, then applies its own sections, and keeps unknown sections in the
 * static custom tables. The Lazy* inner classes build borders, renderers and images on request
 * from whatever the value arrays hold at that moment.
 */
package com.zalnoren.pgui;

import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.BorderFactory;
import com.zalnoren.pgui.border.CompoundBorder;
import com.zalnoren.pgui.border.EmptyBorder;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.border.LineBorder;
import com.zalnoren.pgui.border.TitledBorder;
import com.zalnoren.pgui.images.ImageLoader;
import com.zalnoren.pgui.io.IniFile;
import com.zalnoren.pgui.io.IniSection;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.SystemColor;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is meant to contain all the default/current UI values. It also stores the
 * preferences to/from a properties file.
 */
public class PGUIPrefs {
    /**
     * Profile name used by the no-argument load and save. initializeImpl sets it and uninitialize
     * sets it back to null, so those two calls rely on initialize having run; new File(null)
     * throws a NullPointerException.
     */
    public static String FILENAME;
    /**
     * Static, so initialize and uninitialize are serialized across every PGUIPrefs instance, even
     * though the initialized flag they guard is per instance.
     */
    private static Object classLock = new Object();

    /**
     * Prefix of a path relative to the directory of the profile being read. resolveFileName cuts
     * these three characters off and puts that directory in their place.
     */
    public static final String CURRENTDIRTAG = "<.>";
    /**
     * Written by encodeIcon and encodeBorder for every icon and border. decodeIcon returns null
     * for a value starting with it, so the built-in icon stays. LazyTabRenderer reads it as "use
     * the built-in renderer".
     */
    public static final String DEFAULTTAG = "<Default>";

    // Tags marking composite images and their options.
    private static final String COMPOSITETAG = "<C>";
    /**
     * These three tags may appear anywhere after the composite prefix. prepareLoader tests for
     * each one to set the loader's flags, and getCompositeImagePath then removes them so that only
     * the path is left.
     */
    private static final String COMPOSITE_BORDER_NEEDED = "<CB>";
    private static final String COMPOSITE_BACKGROUND_NEEDED = "<CBG>";
    private static final String COMPOSITE_COMPONENT_OPAQUE = "<CCO>";


    /**
     * Joins a section name and a key in prepareProperties. For example, section "PButton" and key
     * "Button text icon gap" give "PButton.Button text icon gap".
     */
    private static final String INIDELIMITER = ".";

    /**
     * An array, containing initialized border objects. These objects
     * are stored here so that the transparent implementations do not
     * need to create and initialize them from scratch each time.
     */
    private static Object[] defaultBorders;

    /**
     * An array, containing the hash codes of the default border keys
     * from bordersSA array (each odd element). The hash
     * code of the default border keys is calculated once and stored here
     * so that to not be calculated each time some border is going to
     * be searched for by its name.
     */
    private static int[] cachedBorderCodes;

    /**
     * This field is used to store properties defining the capacity
     * of the Recycler (the pool of objects given from it).
     */
    private IniSection recycler;

    /**
     * This field is used to store properties defining the capacity
     * limits for certain classes (used the Recycler).
     */
    private IniSection recyclerCapacities;

    /**
     * This field is used to store the width and height of the
     * double buffer.
     */
    private IniSection dbuffer;

    /**
     * This field is used to store different classes implementing certain
     * class and interfaces, which are used to create the corresponding
     * UI elements in the L&F implementations.
     */
    private IniSection classImplementationsSection;

    /**
     * File of the outermost profile in a nested load. It is set only when no nested profile is in
     * progress and cleared once that level has finished its custom profiles. Top-level relative
     * profile keys are resolved against its directory.
     */
    File firstProfileFile = null;

    /**
     * Border factories are created anew on each resetToDefaultValues. Each get call builds a fresh
     * border from the colors in the value arrays at that moment.
     */
    LazyMenuBarBorder lazyMenuBarBorder;
    LazyMenuItemBorder lazyMenuItemBorder;
    LazyMenuBorder lazyMenuBorder;
    LazyPopupMenuBorder lazyPopupMenuBorder;
    LazyProgressBarBorder lazyProgressBarBorder;

    /**
     * These are declared as Object but hold LazyValue subclasses. LazyTitledBorder casts
     * lazyTitledBorderType to Hashtable2.RemoteValue, and it recreates that object when it is
     * null.
     */
    Object lazyTitledBorder;
    Object lazyTitledBorderType;
    Object lazyInternalFrameBorder;
    Object lazyInternalFrameTitlePaneBorder;
    Object lazyWindowFrameBorder;

    /**
     * Set to Insets(3,4,3,4) by every resetToDefaultValues and set to null by uninitialize.
     */
    Insets contentBorderInsets;

    /**
     * Renderer factories, recreated on each reset. Each get returns a new instance created by
     * reflection, or null when the class cannot be loaded or instantiated.
     */
    LazyTabRenderer lazyTabRenderer;
    LazyListRenderer lazyListRenderer;

    /**
     * A boolean, indicating whether to use system colors in the
     * look and feel.
     */
    protected boolean useSystemColors;

    /**
     * A boolean flag indicating whether all default values initalized.
     */
    protected boolean defaultsCreated;

    /**
     * The loader of the default images and icons.
     */
    ImageLoader il;

    /**
     * Initialization flag.
     */
    private boolean initialized = false;

    /**
     * Type codes for the spec arrays. Decoding and encoding compare them with ==, not equals, so a
     * spec must hold these constants. Equal literals written in source are interned and also
     * match, but a string built at run time, for example one read from a file, matches none of the
     * branches.
     */
    public static final String OTHER = "0";
    public static final String COLOR = "1";
    public static final String BOOLEAN = "2";
    public static final String INTEGER = "3";
    public static final String FONT = "4";
    public static final String IMAGESTYLE = "5";
    public static final String STRING = "6";
    public static final String RECYCLER = "7";
    public static final String INSETS = "8";
    public static final String IMPL = "9";
    public static final String ICON = "10";
    public static final String BORDER = "11";

    /**
     * Shared with the last pair of globalsSA, so it is saved with the globals. load reads it from
     * the Defaults section before decoding anything else.
     */
    public static final String USE_SYSTEM_COLORS = "Use system colors";

    //Contains information about the user defined sections
    //The Hashtable is organized like that:
    //name section --> array of values
    protected static Hashtable customOA = new Hashtable();
    //name section --> array of spec
    protected static Hashtable customSA = new Hashtable();

    LazyImageLoader buttonIL;
    LazyImageLoader pbuttonIL;

    LazyImageLoader splitPaneIL;
    LazyImageLoader menuBarIL;
    LazyImageLoader popupMenuIL;

    LazyImageLoader desktopIL;

    LazyImageLoader tabbedPaneRendererIL;

    LazyImageLoader toolBarIL;
    LazyImageLoader toolBarHolderIL;

    LazyImageLoader sbHTrackIL;
    LazyImageLoader sbVTrackIL;

    LazyImageLoader sbHThumbIL;
    LazyImageLoader sbVThumbIL;

    LazyImageLoader toolTipIL;

    LazyImageLoader pbVBIL;
    LazyImageLoader pbVProgressIL;

    LazyImageLoader pbHBIL;
    LazyImageLoader pbHProgressIL;

    LazyImageLoader sliderVTrackIL;
    LazyImageLoader sliderHTrackIL;

    LazyImageLoader sliderVThumbIL;
    LazyImageLoader sliderHThumbIL;

    String splitPaneBS;
    String menuBarBS;
    String popupMenuBS;
    String desktopBS;
    String tabbedPaneRendererBS;
    String buttonBS;
    String toolBarBS;
    String toolBarHolderBS;
    String sbVTrackBS;
    String sbHTrackBS;
    String sbVThumbBS;
    String sbHThumbBS;
    String toolTipBS;
    String pbVBS;
    String pbHBS;
    String sliderVTrackS;
    String sliderHTrackS;

    /** The spec of the Global section, which is the one that is the first into the pgui.ini file. */
    static final String[] globalsSA =
    {
        "Defaults",
        "Font",                                         FONT,
        "Text color",                                   COLOR,
        "Background color",                             COLOR,
        "Shadow color",                                 COLOR,
        "Highlight color",                              COLOR,
        "Light edge color",                             COLOR,
        "Dark edge color",                              COLOR,
        "Selection foreground color",                   COLOR,
        "Selection background color",                   COLOR,
        "Selection background brighter color",          COLOR,
        "Selection background darker color",            COLOR,
        "Focus color",                                  COLOR,
        "Disable color",                                COLOR,
        "Disabled text color",                          COLOR,
        "Default button background color",              COLOR,
        "Tooltip manager enabled",                      BOOLEAN,
        "Error icon",                                   ICON,
        "Inform icon",                                  ICON,
        "Warn icon",                                    ICON,
        "Question icon",                                ICON,
        USE_SYSTEM_COLORS,                              BOOLEAN,
    };

    /**
     * Every spec array starts with its section name, followed by key/type pairs. A section with k
     * keys therefore has length 2k+1, and its value array has (length-1)/2 = k slots; the key at
     * index 2j+1 owns value slot j. Example: splitPaneSA has 11 entries and 5 slots, and "Split
     * pane divider size" at index 5 owns slot 2, which resetToDefaultValues sets to 6.
     */
    static final String[] splitPaneSA =
    {
        "PSplitPane",
        "Split pane foreground color",                  COLOR,
        "Split pane background color",                  COLOR,
        "Split pane divider size",                      INTEGER,
        "Split pane divider background image",          ICON,
        "Split pane divider background image style",    IMAGESTYLE
    };

    /**
     * Slots 0 and 1 are the foreground and background colors. resetToDefaultValues fills them,
     * while the image and image style slots stay null unless a profile sets them.
     */
    static final String[] menuBarSA =
    {
        "PMenuBar",
        "Menu bar foreground color",                    COLOR,
        "Menu bar background color",                    COLOR,
        "Menu bar background image",                    ICON,
        "Menu bar background image style",              IMAGESTYLE
    };

    /**
     * Value slots by position: 0 and 1 are fonts, 2 to 8 colors, 9 border painted, 10 and 11
     * delimiters, 12 text icon gap, and 13 to 15 arrow icons. resetToDefaultValues writes these by
     * index, so adding a key in the middle shifts every slot after it.
     */
    static final String[] menuItemSA =
    {
        "PMenuItem",
        "Menu item font",                               FONT,
        "Menu item accelerator font",                   FONT,
        "Menu item foreground color",                   COLOR,
        "Menu item background color",                   COLOR,
        "Menu item selection foreground color",         COLOR,
        "Menu item selection background color",         COLOR,
        "Menu item disabled foreground color",          COLOR,
        "Menu item accelerator foreground color",       COLOR,
        "Menu item accelerator selection foreground color", COLOR,
        "Menu item border painted",                     BOOLEAN,
        "Menu item accelerator delimiter",              STRING,
        "Menu item accelerator multiple delimiter",     STRING,
        "Menu item text icon gap",                      INTEGER,
        "Menu item arrow icon",                         ICON,
        "Menu item disabled arrow icon",                ICON,
        "Menu item selected arrow icon",                ICON,
    };

    /**
     * A single slot, comboBoxOA[0], which resetToDefaultValues sets in both color branches.
     */
    static final String[] comboBoxSA =
    {
        "PComboBox",
        "Combo box editor focused color",               COLOR
    };

    /**
     * Slots: 0 font, 1 to 4 colors, 5 image, 6 image style, 7 shadow enabled, 8 shadow width.
     * resetToDefaultValues sets slot 7 to TRUE and slot 8 to 5. initDefaultBorders uses slot 1 for
     * the combo box popup line border.
     */
    static final String[] popupSA =
    {
        "PPopupMenu",
        "Popup menu font",                              FONT,
        "Popup menu foreground color",                  COLOR,
        "Popup menu background color",                  COLOR,
        "Popup menu header foreground color",           COLOR,
        "Popup menu header background color",           COLOR,
        "Popup menu background image",                  ICON,
        "Popup menu background image style",            IMAGESTYLE,
        "Popup menu shadow enabled",                    BOOLEAN,
        "Popup menu shadow width",                      INTEGER,
    };

    /**
     * Each name and its type sit on separate lines here, but the layout is the same key/type
     * pairs, giving three value slots.
     */
    static final String[] desktopSA =
    {
        "PDesktopPane",
        "Desktop background color",
        COLOR,
        "Desktop background image",
        ICON,
        "Desktop background image style",
        IMAGESTYLE
    };

    /**
     * Slots: 0 to 5 colors, 6 border width, 7 to 13 the plain frame icons, and 14 to 19 the
     * pressed icons. LazyInternalFrameBorder reads slot 6. resetToDefaultValues creates loaders
     * only for slots 7 to 13.
     */
    static final String[] internalFrameSA =
    {
        "PInternalFrame",
        "Foreground color",                             COLOR,
        "Background color",                             COLOR,
        "Active title foreground color",                COLOR,
        "Active title background color",                COLOR,
        "Inactive title foreground color",              COLOR,
        "Inactive title background color",              COLOR,
        "Border width",                                 INTEGER,
        "Internal frame minimize icon",                 ICON,
        "Internal frame maximize icon",                 ICON,
        "Internal frame close icon",                    ICON,
        "Internal frame icon icon",                     ICON,
        "Internal frame rollDown icon",                 ICON,
        "Internal frame rollUp icon",                   ICON,
        "Internal frame restore icon",                  ICON,
        "Internal frame minimize icon pressed",         ICON,
        "Internal frame maximize icon pressed",         ICON,
        "Internal frame close icon pressed",            ICON,
        "Internal frame rollDown icon pressed",         ICON,
        "Internal frame rollUp icon pressed",           ICON,
        "Internal frame restore icon pressed",          ICON,
    };

    /**
     * Slot 15 holds a renderer class name or the default tag, and LazyTabRenderer reads it. Slots
     * 13 and 14 are the selected and unselected tab text colors. Slots 1 to 12 are images and
     * styles for the four tab placements.
     */
    static final String[] tabbedPaneSA =
    {
        "PTabbedPane",
        "Tabbed pane background color",                 COLOR,
        "Tabbed pane renderer top background image",    ICON,
        "Tabbed pane renderer top pressed background image",  ICON,
        "Tabbed pane renderer top background image style", IMAGESTYLE,
        "Tabbed pane renderer left background image",   ICON,
        "Tabbed pane renderer left pressed background image", ICON,
        "Tabbed pane renderer left background image style", IMAGESTYLE,
        "Tabbed pane renderer bottom background image", ICON,
        "Tabbed pane renderer bottom pressed background image", ICON,
        "Tabbed pane renderer bottom background image style", IMAGESTYLE,
        "Tabbed pane renderer right background image",  ICON,
        "Tabbed pane renderer right pressed background image", ICON,
        "Tabbed pane renderer right background image style", IMAGESTYLE,
        "Selected foreground color",                    COLOR,
        "Unselected foreground color",                  COLOR,
        "Tabbed pane renderer",                         STRING
    };

    /**
     * Slot 0 is the caret color and slot 1 the font. resetToDefaultValues creates that one Font
     * and stores the same object in the global, titled border, menu item and popup font slots.
     */
    static final String[] editorSA =
    {
        "Editor",
        "Caret color",                                  COLOR,
        "Editor font",                                  FONT,
        "Editor foreground color",                      COLOR,
        "Editor background color",                      COLOR,
        "Editor selection foreground color",            COLOR,
        "Editor selection background color",            COLOR,
        "Editor noneditable foreground color",          COLOR,
        "Editor noneditable background color",          COLOR,
        "Editor disabled foreground color",             COLOR,
        "Editor disabled background color",             COLOR,
    };

    /**
     * Slot 0 is a font and slot 1 a color. Both are filled by resetToDefaultValues from the shared
     * editor font and base foreground.
     */
    static final String[] titledSA =
    {
        "TitledBorder",
        "Titled border font",                           FONT,
        "Titled border text color",                     COLOR
    };

    static final String[] scrollPaneSA =
    {
        "PScrollPane",
        "Scroll pane thumb color",                      COLOR,
        "Scroll pane track color",                      COLOR,
        "Scroll pane track highlight color",            COLOR
    };

    /**
     * Slots 0 to 2 are colors that resetToDefaultValues sets. Slots 3 to 8 are images and styles
     * that stay null unless a profile names them.
     */
    static final String[] sliderSA =
    {
        "PSlider",
        "Slider thumb color",                           COLOR,
        "Slider track color",                           COLOR,
        "Slider track highlight color",                 COLOR,
        "Slider vertical track image",                  ICON,
        "Slider vertical track image style",            IMAGESTYLE,
        "Slider horizontal track image",                ICON,
        "Slider horizontal track image style",          IMAGESTYLE,
        "Slider vertical thumb image",                  ICON,
        "Slider horizontal thumb image",                ICON
    };

    static final String[] fileChooserSA =
    {
        "PFileChooser",
        "File chooser tree view",                       BOOLEAN,
    };

    /**
     * Slots: 0 background, 1 dash enabled, 2 dash color, 3 row height, 4 to 8 icons, 9 selection
     * border color. In the non-system branch, slots 0 and 2 are the base colors that many other
     * sections share.
     */
    static final String[] treeSA =
    {
        "PTree",
        "Tree background color",                        COLOR,
        "Tree dash enabled",                            BOOLEAN,
        "Tree dash color",                              COLOR,
        "Tree row height",                              INTEGER,
        "Tree closed icon",                             ICON,
        "Tree leaf icon",                               ICON,
        "Tree open icon",                               ICON,
        "Tree collapsed icon",                          ICON,
        "Tree expanded icon",                           ICON,
        "Tree selection border color",                  COLOR
    };

    static final String[] toolBarSA =
    {
        "PToolBar",
        "Toolbar move button color",                    COLOR,
        "Toolbar lines auto alignment",                 BOOLEAN,
        "Toolbar rolled up icon",                       ICON,
        "Toolbar rolled down icon",                     ICON,
        "Toolbar background image",                     ICON,
        "Toolbar background image style",               IMAGESTYLE,
        "Toolbar holder background image",              ICON,
        "Toolbar holder background image style",        IMAGESTYLE,
    };

    /**
     * Slots 4 to 7 are the delays, set to 750, 4000, 50 and 750 by resetToDefaultValues. Slots 0
     * and 1 are the colors, and slot 0 also feeds the tool tip line border.
     */
    static final String[] toolTipSA =
    {
        "PToolTip",
        "Tooltip foreground color",                     COLOR,
        "Tooltip background color",                     COLOR,
        "Tooltip background image",                     ICON,
        "Tooltip background image style",               IMAGESTYLE,
        "Tooltip show delay",                           INTEGER,
        "Tooltip hide delay",                           INTEGER,
        "Tooltip exit delay",                           INTEGER,
        "Tooltip quick show delay",                     INTEGER,
    };

    static final String[] checkBoxSA =
    {
        "PCheckBox",
        "Check box icon",                               ICON,
        "Check box selected icon",                      ICON
    };

    static final String[] radioButtonSA =
    {
        "PRadioButton",
        "Radio button icon",                            ICON,
        "Radio button selected icon",                   ICON,
    };

    static final String[] scrollBarSA =
    {
        "PScrollBar",
        "Scroll bar horizontal track background image",         ICON,
        "Scroll bar horizontal track background image style",   IMAGESTYLE,
        "Scroll bar vertical track background image",           ICON,
        "Scroll bar vertical track background image style",     IMAGESTYLE,
        "Scroll bar horizontal thumb background image",         ICON,
        "Scroll bar horizontal thumb background image style",   IMAGESTYLE,
        "Scroll bar vertical thumb background image",           ICON,
        "Scroll bar vertical thumb background image style",     IMAGESTYLE,
    };

    static final String[] arrowButtonSA =
    {
        "PArrowButton",
        "Arrow button background color",                    COLOR,
        "Arrow button highlight color",                     COLOR,
        "Arrow button up unpressed icon",                   ICON,
        "Arrow button up unpressed disabled icon",          ICON,
        "Arrow button up pressed icon",                     ICON,
        "Arrow button up pressed disabled icon",            ICON,
        "Arrow button down unpressed icon",                 ICON,
        "Arrow button down unpressed disabled icon",        ICON,
        "Arrow button down pressed icon",                   ICON,
        "Arrow button down pressed disabled icon",          ICON,
        "Arrow button left unpressed icon",                 ICON,
        "Arrow button left unpressed disabled icon",        ICON,
        "Arrow button left pressed icon",                   ICON,
        "Arrow button left pressed disabled icon",          ICON,
        "Arrow button right unpressed icon",                ICON,
        "Arrow button right unpressed disabled icon",       ICON,
        "Arrow button right pressed icon",                  ICON,
        "Arrow button right pressed disabled icon",         ICON,
    };

    /**
     * Slots 0 to 3 are colors, and slots 4 and 5 are cell length and spacing, both 0 by default.
     * The image slots 6 to 11 stay null unless a profile sets them.
     */
    static final String[] progressSA =
    {
        "PProgressBar",
        "Progress bar foreground selected color",           COLOR,
        "Progress bar foreground unselected color",         COLOR,
        "Progress bar highlight color",                     COLOR,
        "Progress bar shadow color",                        COLOR,
        "Progress bar cell length",                         INTEGER,
        "Progress bar cell spacing",                        INTEGER,
        "Progress bar vertical background image",           ICON,
        "Progress bar vertical background image style",     IMAGESTYLE,
        "Progress bar horizontal background image",         ICON,
        "Progress bar horizontal background image style",   IMAGESTYLE,
        "Progress bar vertical progress image",             ICON,
        "Progress bar horizontal progress image",           ICON
    };

    /**
     * Slots 0 and 1 are set to 3 by resetToDefaultValues. The image slots get loaders only from a
     * profile, and those loaders return images rather than icons.
     */
    static final String[] buttonSA =
    {
        "PButton",
        "Button text icon gap",                             INTEGER,
        "Button text shift offset",                         INTEGER,
        "Button background image",                          ICON,
        "Button background image style",                    IMAGESTYLE,
        "Button pressed background image",                  ICON,
    };

    /**
     * Slots 0 to 3 are title colors, 4 to 11 icons, and 12 the border width that
     * LazyWindowFrameBorder reads.
     */
    static final String[] wframeSA =
    {
        "PWindowFrame",
        "Window frame title foreground color",              COLOR,
        "Window frame title background color",              COLOR,
        "Window frame title inactive foreground color",     COLOR,
        "Window frame title inactive background color",     COLOR,
        "Window frame roll up icon",                        ICON,
        "Window frame maximize icon",                       ICON,
        "Window frame restore icon",                        ICON,
        "Window frame roll down icon",                      ICON,
        "Window frame close icon",                          ICON,
        "Window frame iconify icon",                        ICON,
        "Window frame logo icon",                           ICON,
        "Window frame resize icon",                         ICON,
        "Window frame border width",                        INTEGER
    };

    /**
     * Thirty-six border keys, giving bordersOA slots 0 to 35. initDefaultBorders fills slots by
     * position and hashes the key at index 2i+1 for getDefaultBorder. Slots 4, 21, 24, 26 and 31
     * are not assigned there, so they keep the value load left, or null.
     */
    static final String[] bordersSA =
    {
        "Borders",
        "Arrow button border",                              BORDER,
        "Button border",                                    BORDER,
        "Toggle button border",                             BORDER,
        "Radio button border",                              BORDER,
        "Titled border",                                    BORDER,
        "Tool bar border",                                  BORDER,
        "Mouse entered border",                             BORDER,
        "Mouse exited border",                              BORDER,
        "Mouse pressed border",                             BORDER,
        "Text component border",                            BORDER,
        "Scroll pane border",                               BORDER,
        "Scroll pane viewport border",                      BORDER,
        "Split pane border",                                BORDER,
        "List border",                                      BORDER,
        "List cell border",                                 BORDER,
        "List focus cell highlight border",                 BORDER,
        "Tabbed pane border",                               BORDER,
        "Table cell no focus border",                       BORDER,
        "Table cell selected border",                       BORDER,
        "Table cell focus border",                          BORDER,
        "Table header border",                              BORDER,
        "Internal frame border",                            BORDER,
        "Internal frame maximized border",                  BORDER,
        "Internal frame minimized border",                  BORDER,
        "Internal frame title pane border",                 BORDER,
        "Content border",                                   BORDER,
        "Window frame border",                              BORDER,
        "Tool tip border",                                  BORDER,
        "Scroll bar thumb border",                          BORDER,
        "Scroll bar track border",                          BORDER,
        "Divider border",                                   BORDER,
        "Titled border type",                               BORDER,
        "Combo box border",                                 BORDER,
        "Combo box popup border",                           BORDER,
        "Combo box editor editable border",                 BORDER,
        "Combo box editor noneditable border",              BORDER
    };

    /**
     * Index i here must name the same section as allSectionsO[i]. load, save and uninitialize walk
     * the two arrays together, so both lists have to change in the same order.
     */
    static final String[][] allSections =
    {
        globalsSA,
        splitPaneSA,
        menuBarSA,
        menuItemSA,
        comboBoxSA,
        popupSA,
        desktopSA,
        internalFrameSA,
        tabbedPaneSA,
        editorSA,
        titledSA,
        scrollPaneSA,
        sliderSA,
        fileChooserSA,
        treeSA,
        toolBarSA,
        toolTipSA,
        checkBoxSA,
        radioButtonSA,
        scrollBarSA,
        arrowButtonSA,
        progressSA,
        buttonSA,
        wframeSA,
        bordersSA
    };

    /**
     * These sizes come from the static specs, while the arrays themselves are per instance. Each
     * PGUIPrefs therefore keeps its own values against the same key lists.
     */
    Object[] globalsOA = new Object[(globalsSA.length-1)/2];
    Object[] splitPaneOA = new Object[(splitPaneSA.length-1)/2];
    Object[] menuBarOA = new Object[(menuBarSA.length-1)/2];
    Object[] menuItemOA = new Object[(menuItemSA.length-1)/2];
    Object[] comboBoxOA = new Object[(comboBoxSA.length-1)/2];
    Object[] popupOA = new Object[(popupSA.length-1)/2];
    Object[] desktopOA = new Object[(desktopSA.length-1)/2];
    Object[] internalFrameOA = new Object[(internalFrameSA.length-1)/2];
    Object[] tabbedPaneOA = new Object[(tabbedPaneSA.length-1)/2];
    Object[] editorOA = new Object[(editorSA.length-1)/2];
    Object[] titledOA = new Object[(titledSA.length-1)/2];
    Object[] scrollPaneOA = new Object[(scrollPaneSA.length-1)/2];
    Object[] sliderOA = new Object[(sliderSA.length-1)/2];
    Object[] fileChooserOA = new Object[(fileChooserSA.length-1)/2];
    Object[] treeOA = new Object[(treeSA.length-1)/2];
    Object[] toolBarOA = new Object[(toolBarSA.length-1)/2];
    Object[] toolTipOA = new Object[(toolTipSA.length-1)/2];
    Object[] checkBoxOA = new Object[(checkBoxSA.length-1)/2];
    Object[] radioButtonOA = new Object[(radioButtonSA.length-1)/2];
    Object[] scrollBarOA = new Object[(scrollBarSA.length-1)/2];
    Object[] arrowButtonOA = new Object[(arrowButtonSA.length-1)/2];
    Object[] progressOA = new Object[(progressSA.length-1)/2];
    Object[] buttonOA = new Object[(buttonSA.length-1)/2];
    Object[] wframeOA = new Object[(wframeSA.length-1)/2];
    Object[] bordersOA = new Object[(bordersSA.length-1)/2];

    /**
     * Holds the very arrays declared above. Writing allSectionsO[i][j] during load changes
     * globalsOA and the others directly, which is what the Lazy* factories read.
     */
    Object[][] allSectionsO =
    {
        globalsOA,
        splitPaneOA,
        menuBarOA,
        menuItemOA,
        comboBoxOA,
        popupOA,
        desktopOA,
        internalFrameOA,
        tabbedPaneOA,
        editorOA,
        titledOA,
        scrollPaneOA,
        sliderOA,
        fileChooserOA,
        treeOA,
        toolBarOA,
        toolTipOA,
        checkBoxOA,
        radioButtonOA,
        scrollBarOA,
        arrowButtonOA,
        progressOA,
        buttonOA,
        wframeOA,
        bordersOA
    };

    /**
     * Built on the first getAllSections call and returned unchanged afterwards, so custom sections
     * added later do not appear in it.
     */
    private String[][] all;

    /**
     * A vector used to store the names of the profiles parsed.
     * This is done so that not to be entered a loop while redirecting
     * to profiles.
     */
    private static Vector parsedFiles = new Vector (5);

    /**
     * The represantive of the names of the corresponding icons to them.
     */
    private static final String[] iconsAndNames =
    {
        "Error icon", "error",
        "Inform icon", "inform",
        "Warn icon", "warn",
        "Question icon", "question",

        "Internal frame minimize icon", "frame_minimize",
        "Internal frame icon icon", "frame_icon",
        "Internal frame maximize icon", "frame_maximize",
        "Internal frame close icon", "frame_close",
        "Internal frame rollDown icon", "frame_roll_down",
        "Internal frame rollUp icon", "frame_roll_up",
        "Internal frame restore icon", "frame_restore",

        "Tree closed icon", "tree_closed_icon",
        "Tree leaf icon",   "tree_leaf_icon",
        "Tree open icon",   "tree_open_icon",
        "Tree expanded icon", "tree_expanded_icon",
        "Tree collapsed icon",  "tree_collapsed_icon",

        "Window frame roll up icon", "window_frame_roll_up",
        "Window frame maximize icon", "window_frame_maximize",
        "Window frame restore icon",  "window_frame_restore",
        "Window frame roll down icon", "window_frame_roll_down",
        "Window frame close icon", "window_frame_close",
        "Window frame iconify icon", "window_frame_iconify",
        "Window frame logo icon",   "logo",
        "Window frame resize icon", "resize",

        "Check box icon", "pcheckbox",
        "Check box selected icon",  "pcheckbox_selected",

        "Radio button icon", "pradiobutton",
        "Radio button selected icon", "pradiobutton_selected",

        "Menu item arrow icon", "menu_arrow",
        "Menu item disabled arrow icon", "menu_dis_arrow",
        "Menu item selected arrow icon", "menu_sel_arrow",

        "Toolbar rolled up icon", "rotate_counterclockwise",
        "Toolbar rolled down icon", "rotate_clockwise"
    };

    private static final String wrongIcon = "question";

    /**
     * An array, containing the hash codes of names of default icons (even elements).
     * They must be calculated only once in order to be compared with in the
     * <code>getDefaultIconFileName()</code> methods
     */
    private static int[] cachedIconCodes = null;


    /**
     * Does nothing. Every value slot stays null until initialize, load or resetToDefaultValues
     * runs.
     */
    PGUIPrefs() {
    }

    /**
     * Registers a section defined in code. specs is the name followed by key/type pairs, and
     * values has one entry per pair. A new name stores both arrays by reference. For a name
     * already known, each typed key that had an old value is re-decoded from that old value, which
     * must then be a String, as load stores raw text. The merged arrays are then stored and pushed
     * into UIManager's defaults as alternating key/value entries.
     */
    public static void addCustomSection (String[] specs, Object[] values) {
        String name = specs[0];
        if (customSA.containsKey(name)) {
            // The earlier specs and values are turned into a key-to-old-value table, so old values
            // can be found by key regardless of their position.
            String[] oldSpecs = (String[]) customSA.get(name);
            Object[] oldValues = (Object[])customOA.get(name);
            Object old;
            Hashtable hashtable = new Hashtable();
            for (int i=0;i<oldValues.length;i++)
                hashtable.put(oldSpecs[i*2+1],oldValues[i]);

            Hashtable specsHt= new Hashtable();
            String type;
            // Walks the new pairs, so values.length must not exceed the number of pairs in specs.
            // The key for slot i is at specs[2i+1] and its type at specs[2i+2].
            for (int i=0; i < values.length; i++) {
                String key = specs[i*2+1];//get the key
                type = specs[i*2+2];//get the value type

                old = hashtable.get(key);//get it's old value with same key

                if (old==null)//if there isn't value with the same key, leave it with the new value
                    values[i] = values[i];
                else {
                    //correct types if necessary
                    if (type == OTHER || type == STRING || type == IMAGESTYLE || type == IMPL)
                        // the new value is kept as it is
                        ;
                    else
                        if (type == COLOR)
                            values[i] = decodeColor((String)old, null);
                        else
                            if (type == BOOLEAN)
                                values[i] = decodeBoolean((String)old, null);
                            else
                                if (type == INTEGER)
                                    values[i] = decodeInt((String)old, null);
                                else
                                    if (type == FONT)
                                        values[i] = decodeFont((String)old, null);
                                    else
                                        if (type == ICON)
                                            values[i] = decodeIcon((String)old, null);
                                        else
                                            if (type == BORDER)
                                                values[i] = BorderDecoder.decodeBorder((String)old, null, null, null, null);
                                            else
                                                values[i] = "";

                    hashtable.remove(type);
                }
            }

            // Replaces the earlier arrays outright. Old keys that are not in the new specs are
            // dropped.
            customOA.put(name,values);
            customSA.put(name,specs);

            // Example: specs {"S","a",COLOR,"b",STRING} with two values gives {"a",v0,"b",v1},
            // twice the number of values.
            Object[] putValues = new Object[values.length*2];
            for (int i=0; i<values.length; i++) {
                putValues[i*2] = specs[i*2+1];
                putValues[i*2+1] = values[i];
            }
            // Only re-registration pushes values to UIManager at this point. A first registration
            // just records the arrays and returns through the last two statements.
            UIManager.getDefaults().putDefaults(putValues);
            return;
        }

        customSA.put(name, specs);
        customOA.put(name, values);
    }

    /**
     * Writes one section, each key with its encoded value. Icons and borders are always written as
     * <Default>, whatever the current value, and so is a missing icon. A missing value of any
     * other type, or a non-null type not listed here, is written as an empty string. A value with
     * no type is written as its text. A non-null ICON value must be a LazyImageLoader.
     */
    private void addSection (IniSection section, Object[] values, String[] specs) {
        String value;
        String type;
        // i walks the key indexes 1, 3, 5, and so on. (i-1)/2 is the matching value slot, and i+1
        // holds the type.
        for (int i=1; i < specs.length; i+=2) {
            Object valueComponent = values[(i-1)/2];
            type = specs[i+1];
            if (valueComponent != null) {
                if (type == OTHER || type == STRING || type == IMAGESTYLE)
                    value = valueComponent.toString();
                else
                    if (type == COLOR)
                        value = encodeColor((Color)valueComponent);
                    else
                        if (type == BOOLEAN)
                            value = encodeBoolean((Boolean)valueComponent);
                        else
                            if (type == INTEGER)
                                value = encodeInt((Integer)valueComponent);
                            else
                                if (type == FONT)
                                    value = encodeFont((Font)valueComponent);
                                else
                                    if (type == ICON)
                                        value = encodeIcon(valueComponent instanceof LazyImageLoader
                                            ? ((LazyImageLoader)valueComponent).filename : valueComponent.toString());
                                    else
                                        if (type == BORDER)
                                            value = encodeBorder((Border)valueComponent);
                                        else
                                            value = (type == null) ? valueComponent.toString() : "";
            }
            else
                if (type == ICON)
                    value = encodeIcon(specs[i]);
                else
                    value="";

            // Keys are added in spec order, so the section written to the file lists them exactly
            // as the spec array does.
            section.addKey(specs[i], value);
        }
    }

   /**
    * A null string gives the default. Any other text goes through Boolean.valueOf, which is TRUE
    * only for "true" in any case, so "yes" yields FALSE rather than the default.
    */
   public static final Boolean decodeBoolean (String s, Boolean defaultValue) {
      if (s==null)
         return defaultValue;
      try {
         return Boolean.valueOf(s);
      } catch (Exception e) {
         return defaultValue;
      }
   }

   /**
    * Expects "r,g,b". For example, "150,150,190" gives Color(150,150,190), and tokens after the
    * third are ignored. A null string, missing tokens, non-numbers, and components outside 0 to
    * 255 (which make Color throw) all return defaultValue.
    */
   public static final Color decodeColor (String s, Color defaultValue) {
      try {
         StringTokenizer st = new StringTokenizer(s, ",");
         int r = Integer.parseInt(st.nextToken());
         int g = Integer.parseInt(st.nextToken());
         int b = Integer.parseInt(st.nextToken());
         return new Color(r,g,b);
      } catch (Exception e) {
         return defaultValue;
      }
   }

   /**
    * Expects "name,size,style", the order encodeFont writes. For example, "Dialog,12,0" gives
    * Font("Dialog", Font.PLAIN, 12). Any parse failure returns defaultValue.
    */
   public static final Font decodeFont (String s, Font defaultValue) {
      try {
         StringTokenizer st = new StringTokenizer(s, ",");
         String name = st.nextToken();
         int size = Integer.parseInt(st.nextToken());
         int style = Integer.parseInt(st.nextToken());
         return new Font(name,style,size);
      } catch (Exception e) {
         return defaultValue;
      }
   }

   /**
    * A null result means "no override". That happens for a null directory, a null or empty value,
    * or one starting with the default tag, so an absolute path also gives null when there is no
    * directory. Blank text made of spaces comes back unchanged. A tagged value is resolved:
    * "<.>icons/a.gif" with directory "/p" gives "/p/icons/a.gif" where the separator is "/".
    */
   public static final String decodeIcon (String s, String currentDirectory) {
      if (currentDirectory == null || s == null || s.equals("") || s.startsWith(DEFAULTTAG))
         return null;

      if (s.trim().equals(""))
         return s;
      if (currentDirectory!=null && s.startsWith(CURRENTDIRTAG))
         return resolveFileName(s, currentDirectory);

      return s;
   }

   /**
    * Integer.parseInt does not trim, so " 5" returns defaultValue, just as null or non-numeric
    * text does.
    */
   public static final Integer decodeInt (String s, Integer defaultValue) {
      try {
         return new Integer(Integer.parseInt(s));
      } catch (Exception e) {
         return defaultValue;
      }
   }

   public static final String decodeString (String s, String defaultValue) {
      return (s == null ? defaultValue : s);
   }

   /**
    * Writes "true" or "false", which decodeBoolean reads back. addSection calls it only with a
    * non-null value.
    */
   public static final String encodeBoolean (Boolean b){
      return b.toString();
   }

    /**
     * Ignores the border itself, so borders are never written out; every border key is saved as
     * the default tag.
     */
    public static final String encodeBorder (Border b){
        return DEFAULTTAG;
    }

    /**
     * Writes "r,g,b" in the form decodeColor reads. For example, Color(150,150,190) becomes
     * "150,150,190", and alpha is not written.
     */
    public static final String encodeColor (Color c){
        return new StringBuffer(String.valueOf(c.getRed())).append(",")
            .append(c.getGreen()).append(",")
            .append(c.getBlue()).toString();
    }

    /**
     * Writes "name,size,style". For example, a plain 12-point Dialog font becomes "Dialog,12,0",
     * which decodeFont reads back in the same order.
     */
    public static final String encodeFont (Font f){
        return new StringBuffer(String.valueOf(f.getName())).append(",")
            .append(f.getSize()).append(",")
            .append(f.getStyle()).toString();
    }

    /**
     * Ignores its argument. Icon keys are therefore always saved as the default tag, and a reload
     * falls back to the built-in icons.
     */
    public static final String encodeIcon (String s){
        return DEFAULTTAG;
    }

    public static final String encodeInt (Integer i){
        return i.toString();
    }

    /**
     * Returns one spec array per section. Slots 1 to 3 hold the Recycler, Recycler capacities and
     * Double buffering specs, then come the built-in specs in allSections order, then custom specs
     * in Hashtable enumeration order. Slot 0 is never assigned and stays null. For example, 25
     * built-in sections and 2 custom ones give 25 + 4 + 2 = 31 slots.
     */
    String[][] getAllSections() {

        if (all!=null)
            return all;
        int n = 4;
        all = new String[allSections.length + n + customSA.size()][];

        //Create Recycler section
        all[1] = new String[] {
            "Recycler",
            "Max capacity",               INTEGER
        };

        //Create Recycler capacities section
        all[2] = new String[] {
            "Recycler capacities",
            "java.awt.Rectangle",                RECYCLER,
            "com.zalnoren.pgui.EditorLine",       RECYCLER
        };

        //Create Double Buffering section
        all[3] = new String[] {
            "Double buffering",
            "Width",                     INTEGER,
            "Height",                    INTEGER
        };

        // i continues past this loop into the custom loop, so custom specs start right after the
        // last built-in one.
        int i=n;
        for (; i<allSections.length +n; i++) {
            all[i] = allSections[i-n];
        }


        Enumeration keys = customSA.keys();
        while (keys.hasMoreElements()) {
            all[i] = (String[])customSA.get(keys.nextElement());
            i++;
        }
        return all;
    }

    /**
     * Removes the first occurrence of each tag, in the order border, background, opaque. For
     * example, "<CB>img/x.gif<CBG>" becomes "img/x.gif". A second copy of the same tag would stay
     * in the path.
     */
    private String getCompositeImagePath (String s) {
        int index = -1;
        if ((index = s.indexOf(COMPOSITE_BORDER_NEEDED)) != -1) {
            s = s.substring(0, index) + s.substring(index + COMPOSITE_BORDER_NEEDED.length());
        }

        if ((index = s.indexOf(COMPOSITE_BACKGROUND_NEEDED)) != -1) {
            s = s.substring(0, index) + s.substring(index + COMPOSITE_BACKGROUND_NEEDED.length());
        }

        if ((index = s.indexOf(COMPOSITE_COMPONENT_OPAQUE)) != -1) {
            s = s.substring(0, index) + s.substring(index + COMPOSITE_COMPONENT_OPAQUE.length());
        }

        return s;
    }

    /**
     * Looks up a built-in border by its bordersSA key, ignoring case, by comparing the hash of the
     * lowercased name with cachedBorderCodes. It needs initDefaultBorders to have run, because
     * cachedBorderCodes is null before that. For example, "Button Border" hashes like "button
     * border" and returns the shared object from slot 1. Blank or unmatched names give null.
     */
    public static Border getDefaultBorder(String name) {
        Border b = null;

        if (name==null || name.trim().equals(""))
            return b;

        int code = getHashCode (name.toLowerCase());
        int l = cachedBorderCodes.length;
        for (int i=0; i<l; i++) {
            if (code == cachedBorderCodes[i]) {
                return (Border) defaultBorders[i];
            }
        }
        return b;
    }

   /**
    * Returns the default icon's value by its key or
    * <code>null</code> if its name is wrong.
    * @param name the key of the corresponding icon, i.e.
    * the corresponding name should be searchd for between the even
    * elements of the <code>iconsAndNames</code> array and in
    * case it is found the odd element should be taken as the corresponding value
    * @return the default icon's value.
    */
    public static String getDefaultIconFileName(String name) {

        String s = null;

        if (name==null || name.trim().equals(""))
            return s;

        // Lowercased to match the cached codes, which are built from lowercased keys. For example,
        // "Tree Leaf Icon" finds "tree_leaf_icon".
        name = name.toLowerCase();

        //get the hash codes of icon's names ('keys') and cache them
        if (cachedIconCodes==null) {
            // Filled on the first call only, with one code per key/name pair. Code i belongs to
            // the key at iconsAndNames[2i].
            int l= iconsAndNames.length/2;
            cachedIconCodes = new int[l];
            for (int i=0; i<l; i++) {
                    cachedIconCodes[i] = getHashCode(iconsAndNames[i*2].toLowerCase());
            }
        }

        //calculate the given name's hash code
        int code = getHashCode(name);

        //compare it with the cached icon names
        int l = cachedIconCodes.length;
        // A matching code returns the file stem at the odd index 2i+1. Keys such as "Button
        // background image" have no entry and give null, which load uses to tell built-in icons
        // from profile-only images.
        for (int i=0; i<l; i++) {
            if (code == cachedIconCodes[i]) {
                return iconsAndNames[i*2+1];
            }
        }
        return s;
    }

    /**
     * Same formula as String.hashCode, h = 31*h + c, with int overflow wrapping around. For
     * example, "ab" gives 31*97 + 98 = 3105. A null argument throws.
     */
    public static int getHashCode (String s) {
        int h=0;
        char val[] = s.toCharArray();
        int len = s.length();

        for (int i = 0; i < len; i++) {
            h = 31*h + val[i];
        }
        return h;
    }

    /**
     * Copies every uncommented key/value pair of the last loaded "UI Implementations" section into
     * defaults, skipping pairs with a null key or value. It does nothing when no profile has been
     * loaded or the last one had no such section.
     */
    protected void initClassDefaults(UIDefaults defaults) {
        if (classImplementationsSection == null) {
            return;
        }

        int l = classImplementationsSection.getKeyCount();
        for (int i=0; i<l; i++) {
            if (!classImplementationsSection.isCommentedKey(i)) {
                String key = classImplementationsSection.getKey(i);
                String value = classImplementationsSection.getValue(i);
                if (key !=null && value !=null) {
                    defaults.put(key, value);
                }
            }
        }
    }

    /**
     * The first call, by any instance, builds the borders into bordersOA, then saves them in the
     * static defaultBorders and hashes every key. Later calls copy that saved set back over
     * bordersOA, replacing borders decoded by load. The first build reads globalsOA[5],
     * globalsOA[6], toolTipOA[0] and popupOA[1], so those colors must already be set, as
     * resetToDefaultValues does before calling here.
     */
    private void initDefaultBorders() {
        if (defaultBorders==null) {
            bordersOA[0] = new BorderFactory.ButtonBorder(1);//arrow button border
            bordersOA[1] = new BorderFactory.ButtonBorder(1);//button border
            bordersOA[2] = new BorderFactory.ToggleButtonBorder(1);//toggle button border
            bordersOA[3] = new BorderFactory.RadioButtonBorder(1);//radio button border
            bordersOA[5] = new CompoundBorder (new BorderFactory.ButtonBorder(1), new EmptyBorder(2,2,2,2));//tool bar border
            bordersOA[6] = new BorderFactory.ButtonBorder(1);//mouse entered border
            bordersOA[7] = new EmptyBorder(1,1,1,1);//mouse exited border
            bordersOA[8] = new BorderFactory.ButtonBorder(1);//mouse pressed border
            bordersOA[9] = new BorderFactory.ButtonBorderPressed(1);//text component border
            bordersOA[10] = new BorderFactory.ButtonBorderPressed(1);//scroll pane border
            bordersOA[11] = null;//scroll pane viewport border
            bordersOA[12] = null;//split pane border
            bordersOA[13] = null;//list border
            bordersOA[14] = new EmptyBorder(1,1,1,1); // list cell border
            bordersOA[15] = new BorderFactory.ButtonBorder(1);// list focus cell highlight border
            bordersOA[16] = null;// tabbed pane border
            bordersOA[17] = new EmptyBorder(2,2,2,2); // table cell no focus border
            bordersOA[18] = new BorderFactory.ButtonBorder(2);// table cell selected border
            // The etched border takes the light and dark edge colors, slots 5 and 6 of the
            // globals.
            bordersOA[19] = new EtchedBorder (0,(Color)globalsOA[5],(Color)globalsOA[6]); // table cell focus border
            bordersOA[20] = new BorderFactory.ButtonBorder(1);// table header border
            bordersOA[22] = null;// internal frame maximized border
            bordersOA[23] = null;// internal frame minimized border
            bordersOA[25] = new BorderFactory.ButtonBorder(1);// content border
            bordersOA[27] = new LineBorder ((Color)toolTipOA[0]);// tool tip border
            bordersOA[28] = new BorderFactory.ScrollBarThumbBorder();// scroll bar thumb border
            bordersOA[29] = new BorderFactory.ScrollBarTrackBorder();// scroll bar track border
            bordersOA[30] = new EmptyBorder(0,0,0,0);// divider border
            bordersOA[32] = new BorderFactory.ButtonBorderPressed(1);// combo box border
            bordersOA[33] = new LineBorder((Color)popupOA[1]);// combo box popup border
            bordersOA[34] = null;// combo box editor editable border
            bordersOA[35] = null;// combo box editor noneditable border

            // Code i is the hash of the key at bordersSA[2i+1], and defaultBorders[i] is the
            // matching border. For example, i = 1 hashes "button border" and stores the button
            // border.
            int l = bordersOA.length;
            cachedBorderCodes = new int [l];
            defaultBorders = new Object [l];
            for (int i=0; i<l; i++) {
                cachedBorderCodes[i] = getHashCode (bordersSA[i*2+1].toLowerCase());
                defaultBorders[i] = bordersOA[i];
            }
        }

        else {
            // The saved borders are shared objects, so every instance after the first gets the
            // same border objects with the colors of the first build.
            for (int i=0; i<bordersOA.length; i++) {
                bordersOA[i] = defaultBorders[i];
            }

        }
    }

    /**
     * Retrieves the preferences from the <code>pguilf.properties</code>.
     * If the file doesn't exist it is generated from the default values.
     * Should be synchronized in order not to initialized more than one
     * time.
     */
    public void initialize(){
        // The flag is set before the work is done, so an exception from initializeImpl still
        // leaves this instance marked as initialized.
        synchronized (classLock) {
            if (initialized) {
                return;
            }
            initialized = true;
            initializeImpl();
        }
    }

    private void initializeImpl(){
        // Created first, because the loaders' get method uses il for stem-based icons and images.
        il = new ImageLoader();
        FILENAME = "pguilf.properties";

        // Get the systemcolor property and set systemColor as a flag, which indicates that
        // system colors should be used everywhere instead of the regular ones.
        Boolean systemColor = decodeBoolean(PGUIUtilities.getSafeSystemProperty("lf.systemcolor"), Boolean.FALSE);
        // A missing property decodes to the FALSE default; any text other than "true" also gives
        // false.
        useSystemColors = (systemColor != null && systemColor.booleanValue()) ? true : false;
        String useProfs = PGUIUtilities.getSafeSystemProperty("lf.useprofiles");
        // A missing lf.useprofiles means profiles are used. Any value other than "true", such as
        // "false" or "no", turns profiles off.
        Boolean profiles = useProfs == null ? Boolean.TRUE : decodeBoolean(useProfs, Boolean.TRUE);
        boolean useProfiles = (profiles != null && profiles.booleanValue()) ? true : false;
        if (useProfiles) {
            // Without a profile file the defaults are written out, otherwise the file is loaded
            if (!(new File(FILENAME)).exists()) {
                // Defaults are filled before saving, so the written file carries the built-in
                // values rather than empty strings for null slots.
                if (defaultsCreated == false) {
                    resetToDefaultValues();
                }
                save();
            }
            else {
                // Load errors are only printed. The check below still fills defaults if the load
                // failed before reaching resetToDefaultValues.
                try {
                    load(FILENAME);
                }
                catch (Throwable t) {
                    System.err.println("Couldn't load " + FILENAME + " properly due to: " + t);
                }
            }
        }
        // Covers the case where profiles are off and the case where loading stopped early.
        if (defaultsCreated == false) {
            resetToDefaultValues();
        }
    }

    /**
     * Loads the default profile file.
     * @throws IOException if the profile cannot be read
     */
    public void load() throws IOException {
        load(FILENAME);
    }

    /**
     * Loads the given profile. Loads first the profiles described by it
     * (by default only the specified in the pgui.ini file).
     * @param wf the IniFile object.
     */
    public void load(IniFile wf){
        if (wf == null) {
            return;
        }

        // Only the outermost call records its file. Nested calls run with at least one entry in
        // parsedFiles.
        if (parsedFiles.size() == 0) {
            firstProfileFile = wf.getLastLoadedFile();
        }

        // Collects every section name. Each section handled below is removed from this list, and
        // whatever remains is treated as a custom section.
        Vector additionalSections = new Vector();
        for (int i = 0; i < wf.getSectionCount(); i++) {
            additionalSections.addElement(wf.getSection(i).getName());
        }

        // Nested profiles are loaded before this file's own sections are decoded, so this file's
        // values override theirs for the same keys.
        IniSection is = wf.getSection ("Custom profiles", true);
        if (is != null) {
            int l = is.getKeyCount();
            for (int i=0; i<l; i++) {
                // Comment lines and commented-out keys are skipped, as the comments written by
                // save are.
                if (is.isComment(i) || is.isCommentedKey(i))
                    continue;

                String key = is.getKey(i);
                String value = is.getValue(i);
                boolean exceptionThrown = false;
                // A relative key is resolved against the directory of the profile whose section is
                // being read. That is the outermost file when nothing is nested; otherwise it is
                // the last path in parsedFiles, the profile currently loading. If that file does
                // not exist, the key keeps its tag.
                if (key != null && key.startsWith(CURRENTDIRTAG)) {
                    //the key is a file name starting with the current directory tag (<.>)

                    File last = null;
                    String path = null;
                    String parent = null;

                    int size = parsedFiles.size();
                    last = (size==0) ? firstProfileFile : //if the document currently parsed is the first,
                    //initialize the 'last' with the pgui.ini file
                    new File((String) parsedFiles.elementAt(size-1));//else initialize it with the file before the current one in the vector

                    boolean fileExists = last!=null && last.exists();
                    if (fileExists) {
                        try {
                            path = last.getCanonicalPath();
                        } catch (IOException ioe) {
                        }
                    }

                    parent = fileExists ? new File(path).getParent() : null; //the parent file directory of the 'last' file

                    if (parent != null)//necessary in case of the internal and external profile files
                        key = resolveFileName(key, parent);
                }

                try {
                    File iniFile = new File (key); //create the profile entered in the "Custom profiles" section.

                    //skip a file entered in that section twice
                    if (parsedFiles.indexOf(key) != -1) {
                        continue;
                    }
                    // The path stays in parsedFiles while its profile and every profile it names
                    // are loaded. A chain where B names C and C names B therefore stops when C
                    // reaches B again.
                    parsedFiles.addElement(key);//put the file in the parsed files vector

                    IniFile insideWF = new IniFile();
                    // Errors such as a missing file are caught below. They only set
                    // exceptionThrown, and the next entry is still processed.
                    insideWF.load(iniFile); //create a new IniFile object with the given File object

                    //load the 'inside' inifile within the original one
                    load(insideWF);
                }
                catch (Throwable t) {
                    exceptionThrown = true;
                }
                // The path is removed once its profile is done, so a sibling entry may load the
                // same file again. A FULL value on a profile that loaded without error ends this
                // call right here, and this file's other sections are not applied.
                parsedFiles.removeElement(key);

                //if profile file not found and the value is equal to FULL it will not stop the associtation
                if (value!=null && value.equals("FULL") && !exceptionThrown)
                    return;

            }
            // "Custom profiles" is not kept as a custom section.
            additionalSections.removeElement(is.getName());
        }

        // Cleared once the outermost level has processed its profile list.
        if (parsedFiles.size() == 0) {
            firstProfileFile = null;
        }

        // Each call replaces the field, with null when this profile lacks the section. Because the
        // outermost call assigns it last, its section is the one initClassDefaults uses.
        classImplementationsSection = wf.getSection ("UI Implementations", true);
        if (classImplementationsSection != null)
            additionalSections.removeElement(classImplementationsSection.getName());

        //loaded the capacity of the Recycler
        recycler = wf.getSection ("Recycler", true);
        if (recycler!=null) {
            // A value that is not a number is passed on as -1.
            String val = recycler.getValue ("Max capacity");
            if (val != null) {
                Recycler.setMaxCapacity (decodeInt(val, new Integer(-1)));
            }
            additionalSections.removeElement(recycler.getName());
        }

        recyclerCapacities = wf.getSection ("Recycler capacities", true);
        if (recyclerCapacities!=null) {
            // Each key is looked up as a class name, and names that do not load are skipped
            // silently. A value that is not a number gives a capacity of -1.
            int l = recyclerCapacities.getKeyCount();
            for (int i=0; i<l; i++) {
                String key = recyclerCapacities.getKey(i);
                String val = recyclerCapacities.getValue(i);
                Integer capacity = decodeInt(val, new Integer(-1));

                try {
                    Class aClass = Class.forName(key);
                    Recycler.setClassCapacity(aClass, capacity);
                } catch (ClassNotFoundException cnf) {}
            }

            additionalSections.removeElement(recyclerCapacities.getName());
        }

        dbuffer = wf.getSection ("Double buffering", true);
        if (dbuffer!=null) {
            // A missing or bad width or height becomes -1, and both are still passed to
            // RepaintManager.
            String width = dbuffer.getValue ("Width");
            String height = dbuffer.getValue ("Height");
            int w = decodeInt(width, new Integer(-1)).intValue();
            int h = decodeInt(height, new Integer(-1)).intValue();
            RepaintManager.setDoubleBufferSize (w,h);
            additionalSections.removeElement(dbuffer.getName());
        }

        IniSection s;
        // The directory of this profile's file is the parent used for relative icon paths and
        // custom sections below. It is null when the file does not exist.
        File last = wf.getLastLoadedFile();
        boolean fileExists = last!=null && last.exists();

        String path = null;

        if (fileExists) {
            try {
                path = last.getCanonicalPath();
            } catch (IOException ioe) {
            }
        }

        String parent = fileExists ? new File(path).getParent() : null; //the parent file directory of the 'last' file

        String systemColorsValue = null;
        // Load system color flag
        s = wf.getSection("Defaults", false);
        // Defaults is handled before any other decoding, because switching system colors on calls
        // resetToDefaultValues, which would overwrite values decoded from this same file. A value
        // in the file wins over lf.systemcolor, which is used only when the key is absent.
        // Switching off only clears the flag, so system colors already in the slots stay until the
        // file replaces them.
        if (s != null) {
            systemColorsValue = s.getValue(USE_SYSTEM_COLORS);
            // Get the systemcolor property and set systemColor as a flag, which indicates that
            // system colors should be used everywhere instead of the regular ones.
            if (systemColorsValue == null) {
                systemColorsValue = PGUIUtilities.getSafeSystemProperty("lf.systemcolor");
            }
            Boolean systemColor = decodeBoolean(systemColorsValue, Boolean.FALSE);
            if (systemColor != null) {
                if (systemColor.booleanValue()) {
                    if (this.useSystemColors == false) {
                        this.useSystemColors = true;
                        resetToDefaultValues();
                    }
                }
                else {
                    this.useSystemColors = false;
                }
            }
            additionalSections.removeElement(s.getName());
        }
        // Fills the arrays before decoding, so every decode has an old value to fall back on.
        if (defaultsCreated == false) {
            resetToDefaultValues();
        }

        int key;
        String k;
        String v;
        Object oldv;
        String type;
        int index;
        Object defaultV;
        int l = allSections.length;

        for (int i=0; i<l; i++) {
            String[] sa = allSections[i];
            // A spec with no keys has nothing to decode.
            if (sa.length>1) {
                s = wf.getSection(sa[0], false);

                if (s!=null) {
                    for (int n = 1; n < sa.length; n += 2) {
                        index = (n-1)/2;
                        k = sa[n];
                        // The index is -1 when the section lacks the key. The BORDER branch uses
                        // this to keep the current border.
                        key = s.getKeyIndex(k);
                        v = s.getValue(key);
                        type = sa[n+1];
                        defaultV = null;
                        oldv = allSectionsO[i][index];

                        // Text-like types take the raw text as it is, with no fallback to the old
                        // value.
                        if (type == OTHER || type == STRING || type == IMAGESTYLE || type == IMPL)
                            defaultV = v;
                        else
                            if (type == COLOR) {
                                // While system colors are on, colors in the file are skipped and
                                // the system values stay.
                                if (useSystemColors)
                                    continue;
                                else
                                    defaultV = decodeColor(v, (Color)oldv);
                            } else
                                if (type == BOOLEAN)
                                    defaultV = decodeBoolean(v, (Boolean)oldv);
                                else
                                    if (type == INTEGER)
                                        defaultV = decodeInt(v, (Integer)oldv);
                                    else
                                        if (type == FONT)
                                            defaultV = decodeFont(v, (Font)oldv);
                                        else
                                            if (type == ICON) {
                                                // Use defaultV as the key
                                                defaultV = getDefaultIconFileName (k);
                                                // Three cases. A key with a built-in stem and a path
                                                // in the file gets an icon loader for that path. A
                                                // key with a stem but no override gets a new loader
                                                // on the stem. A key without a stem gets
                                                // prepareLoader with no loader, which returns null
                                                // for a missing name. For example, "Tree leaf
                                                // icon=<Default>" gives
                                                // LazyImageLoader("tree_leaf_icon", true).
                                                String filename = decodeIcon(v, parent);
                                                if (defaultV != null) {
                                                    if (filename != null) {
                                                        defaultV = prepareLoader (filename, parent, fileExists, new LazyImageLoader(filename, true));
                                                    }
                                                    else {
                                                        defaultV = new LazyImageLoader((String)defaultV, true);
                                                    }
                                                }
                                                else {
                                                    // Here prepareLoader creates a loader that returns
                                                    // images, not icons. Values starting with "<C>" skip
                                                    // resolution in decodeIcon; for example,
                                                    // "<C><CB><.>img/x.gif" keeps its "<.>" until
                                                    // prepareLoader strips the tags.
                                                    defaultV = prepareLoader(filename, parent, fileExists, null);
                                                }
                                            }
                                            else
                                                if (type == BORDER) {
                                                    // An absent key keeps the current border object
                                                    // instead of being decoded.
                                                    if (key == -1)
                                                        defaultV = oldv;
                                                    else
                                                        defaultV = BorderDecoder.decodeBorder(v, null, null, null, (Border)oldv);
                                                }
                                                else
                                                    defaultV = "";

                        // Stored in place, so the next get on any Lazy* factory sees the new
                        // value.
                        allSectionsO[i][index]= defaultV;
                    }
                        // A built-in section found in the file is taken off the leftover list even
                        // if none of its keys were present.
                        additionalSections.removeElement(s.getName());
                }
            }
        }

        // Load custom sections
        for (int i=0; i<additionalSections.size(); i++) {
            // Leftover sections are read as raw strings with null types. For k keys the specs
            // array has 2k+1 entries, built just below.
            s = wf.getSection((String)additionalSections.elementAt(i), false);
            if (s==null) {
                continue;
            }
            String values [] = new String [s.getKeyCount()];
            String specs [] = new String [values.length*2+1];
            specs[0] = s.getName();

            for (int j=0; j<values.length; j++) {
                values[j] = s.getValue(j);
                specs[j*2+1] = s.getKey(j);
                specs[j*2+2] = null;
            }
            // A section already known is merged through parseCustomSection, whose errors are
            // printed, not thrown. A new one is recorded raw, replacing nothing.
            if (customSA.containsKey(specs[0])) {
                try {
                    parseCustomSection(specs, values, parent);
                }
                catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            else {
                customSA.put(s.getName(),specs);
                customOA.put(s.getName(),values);
            }
        }
    }

    /**
     * Loads the given profile. Loads first the profiles described by it
     * (by default only the specified in the pgui.ini file).
     * @param file the profile file.
     */
    public void load(File file) throws IOException {
      IniFile wf = new IniFile();
      wf.load(file);
      load(wf);
    }

    /**
     * Loads the given profile along with the profiles described by it.
     * (by default only the specified in the pgui.ini file).
     * @param stream the stream to read the profile from.
     */
    public void load(InputStream stream) throws IOException {
      IniFile wf = new IniFile();
      wf.load(stream);
      load(wf);
    }

    /**
     * Loads the given profile along with the profiles described by it.
     * (by default only the specified in the pgui.ini file).
     * @param path the path of the profile.
     */
    public void load(String path) throws IOException {
      load(new File(path));
    }

    /**
     * Merges freshly read raw values into the custom section already registered under specs[0];
     * that section must exist. Keys already known take their recorded type and are decoded. New
     * keys keep their raw value with a null type and are placed after the known ones. Known keys
     * absent from the new input keep their old values. The order of known keys follows Hashtable
     * enumeration, not the file. Example: stored {a: COLOR} plus new a="1,2,3" and b="x" give two
     * values, a as Color(1,2,3) and b as "x", with a specs array of 2*2+1 = 5 entries. An icon
     * value is resolved against parent, the directory of the profile that was read.
     */
    public static void parseCustomSection (String[] specs, Object[] values, String parent) {
        Hashtable usedKeys = new Hashtable();
        Hashtable hashtable= new Hashtable();

        String name = specs[0];
        String[] oldSpecs = (String[]) customSA.get(name);
        Object[] oldValues = (Object[])customOA.get(name);

        // usedKeys keeps only keys that have a non-null recorded type, while hashtable keeps every
        // old value by key.
        for (int i=0; i<oldValues.length; i++) {
            if (oldSpecs[i*2+2] != null)
                usedKeys.put(oldSpecs[i*2+1], oldSpecs[i*2+2]);
            hashtable.put(oldSpecs[i*2+1], oldValues[i]);
        }

        String type, key;

        Vector keys = new Vector();
        Vector unknownKeys= new Vector();
        Object single;

        for (int i=0; i<values.length; i++) {
            key = specs[i*2+1];
            type = (String)usedKeys.get(specs[i*2+1]);
            single = values[i];
            // A known key without a type takes the new raw value in place of the old one.
            if (type==null && hashtable.containsKey(key)) { //a known key without a type keeps the raw value
                hashtable.put(key, single);
            }
            else if (type==null) { //find out if the key is already in 'specs'
                // A brand-new key is queued separately, so it ends up after every known key.
                keys.addElement(key);
                unknownKeys.addElement(values[i]);
            }
            else {
                // The recorded type goes back into specs, and the raw string is decoded by it. A
                // bad COLOR, BOOLEAN, INTEGER or FONT string gives null, because the default
                // passed is null.
                specs[i*2+2] = type;
                //correct type if necesary
                if (type!=OTHER && type!=STRING && type!=IMAGESTYLE && type!=IMPL) {
                    if (type == COLOR) {
                        single = decodeColor((String) single, null);
                    } else if (type == BOOLEAN) {
                        single = decodeBoolean((String) single, null);
                    } else if (type == INTEGER) {
                        single = decodeInt((String) single, null);
                    } else if (type == FONT) {
                        single = decodeFont((String) single, null);
                    } else if (type == ICON) {
                        single = decodeIcon((String) single, parent);
                    } else if (type == BORDER) {
                        single = BorderDecoder.decodeBorder((String) single, null, null, null, null);
                    } else {
                        single = "";
                    }
                }

                hashtable.put(key, single);
            }
        }

        Object[] customData= new Object[hashtable.size() + unknownKeys.size()];
        String[] customUsedKeys= new String [customData.length*2+1];
        customUsedKeys[0] = name;
        Enumeration enumeration = hashtable.keys();
        int i=0;
        while (enumeration.hasMoreElements()) {
            key = (String)enumeration.nextElement();

            customData[i] = hashtable.get(key);
            // Types are taken from usedKeys, so untyped old keys keep a null type in the rebuilt
            // specs.
            customUsedKeys[i*2+2] = (String) usedKeys.get(key);
            customUsedKeys[i*2+1] = key;
            i++;
        }

        // Appended in the order they were read, after the known keys. i carries on from the
        // previous loop.
        for (int j=0; j<unknownKeys.size(); j++) {
            customData[i] = unknownKeys.elementAt(j);
            customUsedKeys[i*2+2] = null;
            customUsedKeys[i*2+1] = (String)keys.elementAt(j);
            i++;
        }

        customSA.put(name, customUsedKeys);
        customOA.put(name, customData);
    }

    /**
     * A non-null name repoints the loader and switches it to ImageIcon loading; the loader must be
     * non-null then. A null name returns the loader untouched.
     */
    private LazyImageLoader prepareLoader (String filename, LazyImageLoader loader) {
        if (filename!=null) {
            loader.setFileName(filename);
            loader.setUsingImageIcon(true);
        }
        return loader;
    }

    /**
     * Null or blank names return loader as given, which may be null. Composite names lose the
     * prefix and tags, and the tags become flags. For example, "<C><CB><.>img/x.gif" with parent
     * "/p" yields "/p/img/x.gif" with composite and border set, background and opaque clear. "<.>"
     * is resolved only when the profile file exists. A null loader is replaced by one that returns
     * images.
     */
    private LazyImageLoader prepareLoader (String filename, String parent, boolean fileExists, LazyImageLoader loader) {
        if (filename == null || filename.trim().equals("")) {
            return loader;
        }
        boolean composite = filename.startsWith(COMPOSITETAG);
        boolean border = false;
        boolean background = false;
        boolean opaque = false;

        String trueName = filename;
        if (composite) {
            // This is a composite image.
            trueName = filename.substring(COMPOSITETAG.length());
            border = trueName.indexOf(COMPOSITE_BORDER_NEEDED) != -1;
            background = trueName.indexOf(COMPOSITE_BACKGROUND_NEEDED) != -1;
            opaque = trueName.indexOf(COMPOSITE_COMPONENT_OPAQUE) != -1;
            // Now need to get rid of the tags, toss the other info, and get to the filename part of this
            trueName = getCompositeImagePath(trueName);
        }
        if (fileExists && trueName.startsWith(CURRENTDIRTAG)) {
           trueName = resolveFileName (trueName, parent);
        }
        if (loader == null) {
            loader = new LazyImageLoader(trueName);
        }
        else {
            loader.setFileName(trueName);
        }
        // Always switched to ImageIcon loading, so get reads the path itself through ImageIcon
        // rather than through il.
        loader.setUsingImageIcon(true);

        // Set some new stuff to indicate that we're dealing with composite images
        loader.setComposite(composite);
        // The composite flag is set on every call, but the three sub-flags are written only for
        // composite names, so a reused loader keeps its earlier sub-flags.
        if (composite) {
            loader.setBorderNeeded(border);
            loader.setBackgroundNeeded(background);
            loader.setComponentOpaque(opaque);
        }
        return loader;
    }

    /**
     * Copies each spec key's current text from the section into p as "Section.key". It returns
     * without changes when either argument is null or the spec has no keys.
     */
    private void prepareProperties (Properties p, String[] sa, IniSection s) {
        if (sa==null || s==null)
            return;

        if (sa.length < 3)
            return;
        int l = sa.length;
        String header = new StringBuffer(String.valueOf(s.getName())).append(INIDELIMITER).toString();
        String key;
        for (int i=1; i<l; i+=2) {
            key = sa[i];
            p.put(new StringBuffer(String.valueOf(header)).append(key).toString(), s.getValue(key));
        }
    }

    /**
     * Fills built-in values. The first branch takes colors from SystemColor, the second uses fixed
     * colors. Then both set the same non-color values, icon loaders, lazy factories and borders,
     * and finally defaultsCreated. Many slots share one Color or Font object; a later load
     * replaces only the slot it decodes. Slots not named here, such as most images, keep their
     * current value.
     */
    public void resetToDefaultValues() {
        // System colors are being used, set default colors to system values
        if (useSystemColors) {
                // Global settings
                this.globalsOA[7] = SystemColor.textHighlightText;
                // The brighter and darker selection colors are derived from slot 8, so slot 8 must
                // be assigned before them.
                this.globalsOA[8] = SystemColor.textHighlight;
                this.globalsOA[9] = ((Color)this.globalsOA[8]).brighter();
                this.globalsOA[10] = ((Color)this.globalsOA[8]).darker();
                // A single Font object is shared by the editor, global, titled, menu item and
                // popup slots.
                this.editorOA[1] = new Font("Dialog", Font.PLAIN, 12);
                this.globalsOA[0] = this.editorOA[1];//global font
                this.titledOA[0] = this.editorOA[1];//titled border font
                this.menuItemOA[1] = this.editorOA[1];
                this.menuItemOA[0] = this.editorOA[1];
                this.popupOA[0] = this.editorOA[1];
                // editor settings
                this.editorOA[2] = SystemColor.windowText;//editor foreground color
                this.editorOA[3] = SystemColor.window;//editor background color
                this.editorOA[4] = SystemColor.textHighlightText;//selected text fg
                this.editorOA[5] = SystemColor.textHighlight;//selected text bg
                this.editorOA[6] = SystemColor.textInactiveText;//noneditable text fg
                this.editorOA[7] = SystemColor.text;//noneditable text bg
                this.editorOA[8] = SystemColor.textInactiveText;
                this.editorOA[9] = SystemColor.text;

                this.globalsOA[1] = SystemColor.textText;//global foreground
                this.treeOA[2] = SystemColor.controlText;
                this.treeOA[0] = SystemColor.control;
                this.treeOA[9] = SystemColor.controlText;
                this.globalsOA[14] = SystemColor.control;
                this.globalsOA[11] = SystemColor.controlText;
                this.globalsOA[2] = SystemColor.control;
                this.globalsOA[3] = SystemColor.controlShadow;
                this.globalsOA[4] = SystemColor.controlHighlight;
                this.desktopOA[0] = SystemColor.desktop;
                this.editorOA[0] = SystemColor.textText;//caret color
                this.titledOA[1] = SystemColor.textText;
                this.desktopOA[0] = SystemColor.control;
                this.internalFrameOA[0] = SystemColor.controlText;
                this.internalFrameOA[1] = SystemColor.control;
                this.menuBarOA[0] = SystemColor.controlText;
                this.menuBarOA[1] = SystemColor.control;
                this.splitPaneOA[0] = SystemColor.controlText;
                this.splitPaneOA[1] = SystemColor.control;
                this.popupOA[1] = SystemColor.controlText;
                this.popupOA[2] = SystemColor.control;
                this.globalsOA[12] = SystemColor.text;
                this.globalsOA[13] = SystemColor.textInactiveText;
                this.globalsOA[5] = SystemColor.controlLtHighlight;
                this.globalsOA[6] = SystemColor.controlDkShadow;
                this.scrollPaneOA[0] = SystemColor.control;
                this.scrollPaneOA[1] = SystemColor.control;
                this.tabbedPaneOA[0] = SystemColor.control;
                // These reuse globalsOA[1], which was set a few statements earlier in this branch.
                this.tabbedPaneOA[13] = this.globalsOA[1];//selected tab text fg
                this.tabbedPaneOA[14] = this.globalsOA[1];//unselected tab text fg
                this.scrollPaneOA[2] = this.globalsOA[8];
                this.arrowButtonOA[0] = this.treeOA[0];
                this.arrowButtonOA[1] = this.globalsOA[4];
                this.menuItemOA[2] = SystemColor.menuText;
                this.menuItemOA[3] = SystemColor.menu;
                // These reuse the selection colors in slots 7 and 8 assigned at the top of the
                // branch.
                this.menuItemOA[4] = this.globalsOA[7];
                this.menuItemOA[5] = this.globalsOA[8];
                this.menuItemOA[7] = SystemColor.menuText;
                this.menuItemOA[8] = this.globalsOA[7];
                this.menuItemOA[6] = SystemColor.textInactiveText;

                this.toolTipOA[0] = SystemColor.infoText;
                this.toolTipOA[1] = SystemColor.info;

                this.popupOA[3] = this.globalsOA[7];
                // The popup header background is the system highlight made darker.
                this.popupOA[4] = ((Color)this.globalsOA[8]).darker();
                this.sliderOA[0] = this.globalsOA[8];//slider thumb color
                this.sliderOA[1] = SystemColor.controlShadow;//slider track color
                this.sliderOA[2] = SystemColor.controlLtHighlight;//slider track highlight color

                //progress bars
                this.progressOA[0] = this.globalsOA[7];//foreground selected
                this.progressOA[1] = SystemColor.controlText;//foreground unselected
                this.progressOA[2] = this.globalsOA[8];//highlight
                this.progressOA[3] = SystemColor.controlDkShadow;//shadow

                this.toolBarOA[0] = this.treeOA[0];

                this.internalFrameOA[2] = SystemColor.activeCaptionText;//title pane active fg
                this.internalFrameOA[3] = SystemColor.activeCaption;//title pane active bg
                this.internalFrameOA[4] = SystemColor.inactiveCaptionText;//title pane inactive fg
                this.internalFrameOA[5] = SystemColor.inactiveCaption;//title pane inactive bg
                this.wframeOA[0] = SystemColor.activeCaptionText;//title pane active fg
                this.wframeOA[1] = SystemColor.activeCaption;//title pane active bg
                this.wframeOA[2] = SystemColor.inactiveCaptionText;//title pane inactive fg
                this.wframeOA[3] = SystemColor.inactiveCaption;//title pane inactive bg
                this.comboBoxOA[0] = SystemColor.textText;//editor focused color
        } else {
                // Fixed selection colors: background (150,150,190), with the brighter and darker
                // variants 20 above and below at (170,170,210) and (130,130,170).
                this.globalsOA[7] = new Color(255, 255, 255);
                this.globalsOA[8] = new Color(150, 150, 190);
                this.globalsOA[9] = new Color(170, 170, 210);
                this.globalsOA[10] = new Color(130, 130, 170);
                this.editorOA[1] = new Font("Dialog", Font.PLAIN, 12);
                this.globalsOA[0] = this.editorOA[1];//global font
                this.titledOA[0] = this.editorOA[1];//titled border font
                this.titledOA[0] = this.globalsOA[0];//titled border font
                this.menuItemOA[0] = this.editorOA[1];
                this.menuItemOA[1] = this.editorOA[1];
                this.popupOA[0] = this.editorOA[1];
                // editor settings
                this.editorOA[2] = new Color(0, 0, 0);//editor foreground color
                this.editorOA[4] = this.globalsOA[7];//selected text fg
                this.editorOA[5] = this.globalsOA[8];//selected text bg
                this.editorOA[6] = Color.black;//noneditable text fg
                this.editorOA[7] = Color.lightGray;//noneditable text bg
                this.editorOA[8] = Color.gray;
                this.editorOA[9] = Color.white;

                // Black in treeOA[2] and (192,192,192) in treeOA[0] are the base foreground and
                // background. Many later slots share these objects, so they must be set first.
                this.treeOA[2] = new Color(0, 0, 0);//tree dash color
                this.treeOA[9] = this.treeOA[2];//tree border selection color
                this.globalsOA[1] = this.treeOA[2];//global foreground
                this.treeOA[0] = new Color(192, 192, 192);
                this.globalsOA[2] = this.treeOA[0];
                this.globalsOA[14] = new Color(172, 172, 172);//default button background
                this.globalsOA[11] = this.treeOA[2];
                this.globalsOA[3] = new Color(128, 128, 128);
                this.globalsOA[4] = new Color(255, 255, 255);
                this.desktopOA[0] = this.treeOA[0];

                this.internalFrameOA[0] = this.treeOA[2];
                this.internalFrameOA[1] = this.treeOA[0];

                this.menuBarOA[0] = this.treeOA[2];
                this.menuBarOA[1] = this.treeOA[0];
                this.splitPaneOA[0] = this.globalsOA[3];
                this.splitPaneOA[1] = this.treeOA[0];

                this.popupOA[1] = this.treeOA[2];
                this.popupOA[2] = this.treeOA[0];
                this.popupOA[3] = new Color(255, 255, 255);
                this.popupOA[4] = new Color(64, 64, 192);

                this.menuItemOA[2] = this.treeOA[2];
                this.menuItemOA[3] = this.treeOA[0];
                this.menuItemOA[4] = this.globalsOA[7];
                this.menuItemOA[5] = this.globalsOA[8];
                this.menuItemOA[7] = this.treeOA[2];
                this.menuItemOA[8] = this.globalsOA[7];
                this.menuItemOA[6] = new Color(100, 100, 100);
                this.globalsOA[12] = new Color(100, 100, 100);//disable color
                this.globalsOA[13] = new Color(100, 100, 100);
                this.globalsOA[5] = new Color(255, 255, 255);
                this.globalsOA[6] = this.treeOA[2];
                this.scrollPaneOA[0] = this.treeOA[0];
                this.scrollPaneOA[1] = this.treeOA[0];
                this.scrollPaneOA[2] = this.globalsOA[8];//highlight
                this.tabbedPaneOA[0] = this.treeOA[0];
                this.tabbedPaneOA[13] = this.globalsOA[1];//selected tab text fg
                this.tabbedPaneOA[14] = this.globalsOA[1];//unselected tab text fg
                this.editorOA[0] = this.treeOA[2];//caret color
                this.titledOA[1] = this.treeOA[2];//titled border normal color

                this.comboBoxOA[0] = Color.black;//editor focused color
                this.globalsOA[7] = this.globalsOA[7];//fg color of selected item
                this.globalsOA[8] = this.globalsOA[8];//bg color of selected item
                this.arrowButtonOA[0] = this.treeOA[0];//default bg
                this.arrowButtonOA[1] = this.globalsOA[4];//default highlight
                this.sliderOA[0] = this.globalsOA[8];//slider thumb color
                this.sliderOA[1] = new Color(150, 150, 150);//slider track color
                this.sliderOA[2] = new Color(220, 220, 220);//slider track highlight color
                this.editorOA[3] = new Color(255, 255, 255);//editor background color
                this.toolTipOA[0] = this.treeOA[2];//tool tip fg
                this.toolTipOA[1] = new Color(255, 255, 230);//tool tip bg

                //progress bars
                this.progressOA[0] = new Color(255, 255, 255);//foreground selected
                this.progressOA[1] = new Color(0, 0, 255);//foreground unselected
                this.progressOA[2] = new Color(0, 0, 255);//highlight
                this.progressOA[3] = new Color(0, 0, 0);//shadow

                //internal frame settings
                this.internalFrameOA[2] = this.globalsOA[7];//title pane active fg
                this.internalFrameOA[3] = this.globalsOA[8];//title pane active bg
                this.internalFrameOA[4] = this.treeOA[2];//title pane inactive fg
                this.internalFrameOA[5] = this.treeOA[0];//title pane inactive bg
                this.toolBarOA[0] = this.treeOA[0];

                //window frame settings
                this.wframeOA[0] = this.globalsOA[7];//title pane active fg
                this.wframeOA[1] = this.globalsOA[8];//title pane active bg
                this.wframeOA[2] = this.treeOA[2];//title pane inactive fg
                this.wframeOA[3] = this.treeOA[0];//title pane inactive bg
        }

            // Non-color defaults for both branches, for example a popup shadow width of 5, a tree
            // row height of 16, and tool tip delays of 750, 4000, 50 and 750.
            this.popupOA[7] = Boolean.TRUE;
            this.popupOA[8] = new Integer(5);
            this.fileChooserOA[0] = Boolean.TRUE;
            this.globalsOA[15] = Boolean.TRUE;
            this.toolBarOA[1] = Boolean.TRUE;
            this.treeOA[1] = Boolean.FALSE;//tree dash
            this.treeOA[3] = new Integer(16);//tree row height

            this.menuItemOA[9] = Boolean.TRUE;
            this.menuItemOA[10] = "+";
            this.menuItemOA[11] = ", ";
            this.menuItemOA[12] = new Integer(4);//text icon gap

            this.buttonOA[0] = new Integer(3);//text icon gap
            this.buttonOA[1] = new Integer(3);//text shift offset
            this.progressOA[4] = new Integer(0);//cell length
            this.progressOA[5] = new Integer(0);//cell spacing
            this.splitPaneOA[2] = new Integer(6);//divider size

            this.toolTipOA[4] = new Integer(750);//show delay
            this.toolTipOA[5] = new Integer(4000);//hide delay
            this.toolTipOA[6] = new Integer(50);//exit delay
            this.toolTipOA[7] = new Integer(750);//quick show delay

            this.internalFrameOA[6] = new Integer(2);
            this.wframeOA[12] = new Integer(1);

            // Icon loaders use the same stems as iconsAndNames, with returnsIcon true. Until a
            // profile overrides them, get fetches them through il by stem.
            this.checkBoxOA[0] = new LazyImageLoader("pcheckbox", true);
            this.checkBoxOA[1] = new LazyImageLoader("pcheckbox_selected", true);

            this.globalsOA[16] = new LazyImageLoader("error", true);
            this.globalsOA[17] = new LazyImageLoader("inform", true);
            this.globalsOA[18] = new LazyImageLoader("warn", true);
            this.globalsOA[19] = new LazyImageLoader("question", true);

            this.radioButtonOA[0] = new LazyImageLoader ("pradiobutton", true);
            this.radioButtonOA[1] = new LazyImageLoader("pradiobutton_selected", true);

            this.treeOA[4] = new LazyImageLoader("tree_closed_icon", true);
            this.treeOA[5] = new LazyImageLoader("tree_leaf_icon", true);
            this.treeOA[6] = new LazyImageLoader("tree_open_icon", true);
            this.treeOA[7] = new LazyImageLoader("tree_collapsed_icon", true);
            this.treeOA[8] = new LazyImageLoader("tree_expanded_icon", true);

            this.internalFrameOA[7] = new LazyImageLoader("frame_minimize", true);
            this.internalFrameOA[8] = new LazyImageLoader("frame_maximize", true);
            this.internalFrameOA[9] = new LazyImageLoader("frame_close", true);
            this.internalFrameOA[10] = new LazyImageLoader("frame_icon", true);
            this.internalFrameOA[11] = new LazyImageLoader("frame_roll_down", true);
            this.internalFrameOA[12] = new LazyImageLoader("frame_roll_up", true);
            this.internalFrameOA[13] = new LazyImageLoader("frame_restore", true);

            this.wframeOA[4] = new LazyImageLoader("window_frame_roll_up", true);
            this.wframeOA[5] = new LazyImageLoader("window_frame_maximize", true);
            this.wframeOA[6] = new LazyImageLoader("window_frame_restore", true);
            this.wframeOA[7] = new LazyImageLoader("window_frame_roll_down", true);
            this.wframeOA[8] = new LazyImageLoader("window_frame_close", true);
            this.wframeOA[9] = new LazyImageLoader("window_frame_iconify", true);
            this.wframeOA[10] = new LazyImageLoader("logo", true);
            this.wframeOA[11] = new LazyImageLoader("resize", true);

            this.menuItemOA[13] = new LazyImageLoader("menu_arrow", true);
            this.menuItemOA[14] = new LazyImageLoader("menu_dis_arrow", true);
            this.menuItemOA[15] = new LazyImageLoader("menu_sel_arrow", true);

            this.toolBarOA[2] = new LazyImageLoader("rotate_counterclockwise", true);
            this.toolBarOA[3] = new LazyImageLoader("rotate_clockwise", true);

            // Internal frame settings
            this.internalFrameOA[6] = new Integer(1); // border width

            // The default tag makes LazyTabRenderer choose the built-in renderer class.
            this.tabbedPaneOA[15] = DEFAULTTAG;

            // New factory objects are created on each reset. They read the value arrays at get
            // time, not at this point.
            lazyTabRenderer = new LazyTabRenderer();
            lazyProgressBarBorder = new LazyProgressBarBorder();
            lazyInternalFrameBorder = new LazyInternalFrameBorder();
            lazyInternalFrameTitlePaneBorder = new LazyInternalFrameTitlePaneBorder();
            lazyMenuBorder = new LazyMenuBorder();
            lazyPopupMenuBorder = new LazyPopupMenuBorder();
            lazyMenuItemBorder = new LazyMenuItemBorder();
            lazyMenuBarBorder = new LazyMenuBarBorder();
            lazyWindowFrameBorder = new LazyWindowFrameBorder() ;
            //titled border types
            lazyTitledBorder = new LazyTitledBorder();
            lazyTitledBorderType = new LazyTitledBorderType();
            lazyListRenderer = new LazyListRenderer();
            contentBorderInsets = new Insets (3,4,3,4);

            // Borders come last, because their first build reads colors assigned above.
            initDefaultBorders();

            defaultsCreated = true;
    }

    /**
     * Rereads FILENAME onto the current values without resetting them to defaults first.
     */
    public void resetToLastSaved() throws IOException {
        load();
    }

    /**
     * Replaces the leading tag with parent, using exactly one separator between them. s must start
     * with the tag, because the first three characters are cut off unchecked. For example, with
     * "/" as separator, parent "/p" and "<.>img/a.gif" give "/p/img/a.gif", and parent "/p/" with
     * "<.>/a.gif" gives "/p/a.gif".
     */
    private static final String resolveFileName (String s, String parent) {
        String rest = s.substring(CURRENTDIRTAG.length());

        boolean parentEndsWithSeparator =  parent.endsWith(File.separator);
        boolean restStartsWithSeparator =  rest.startsWith(File.separator);

        // Exactly one side already has the separator, so the two parts are joined as they are.
        if ((!parentEndsWithSeparator && restStartsWithSeparator) ||
            (parentEndsWithSeparator && !restStartsWithSeparator)) {
            s = new StringBuffer(String.valueOf(parent)).append(rest).toString();
        }

        else
            if (!parentEndsWithSeparator && !restStartsWithSeparator)
                s =  new StringBuffer(String.valueOf(parent)).append(File.separator).append(rest).toString();

            else
                if (parentEndsWithSeparator && restStartsWithSeparator) {
                    // Both sides have a separator, so one is dropped.
                    rest = rest.substring(1);
                    s = new StringBuffer(String.valueOf(parent)).append(rest).toString();
                }

        return s;
    }

    /**
     * Writes the current preferences to the file.
     */
    public void save() {
        save(FILENAME);
    }

    /**
     * Writes the current preferences to the file.
     */
    public void save(String strFilename) {
        // Builds a new file, so loaded profile links and implementation entries are not written
        // back. "Custom profiles" holds only comments, "UI Implementations" is empty, and the
        // recycler and double-buffer sections get fixed values (-1, 5000, 100, -1, -1) rather than
        // the loaded ones. Errors are printed, not thrown.
        File file = new File(strFilename);

        IniFile iniFile = new IniFile();

        IniSection profiles = new IniSection ("Custom profiles");
        profiles.addComment(" Add lines in which the key is the profile file");
        profiles.addComment(" and the value is FULL if the profile redirection");
        profiles.addComment(" and loading stops after the given profile or");
        profiles.addComment(" the value is empty. If you wish to use a relative");
        profiles.addComment(" path use the <.> string (two brackets with a dot)");
        profiles.addComment(" in front of the file name.");

        IniSection impl = new IniSection ("UI Implementations");
        IniSection recycler = new IniSection ("Recycler");
        recycler.addKey("Max capacity", encodeInt(new Integer(-1)));

        IniSection rcapacities = new IniSection ("Recycler capacities");
        rcapacities.addKey("java.awt.Rectangle", encodeInt(new Integer(5000)));
        rcapacities.addKey("com.zalnoren.pgui.EditorLine", encodeInt(new Integer(100)));

        IniSection dbuffer = new IniSection ("Double buffering");
        dbuffer.addKey ("Width", encodeInt(new Integer(-1)));
        dbuffer.addKey ("Height", encodeInt(new Integer(-1)));

        iniFile.addSection (profiles);
        iniFile.addSection (impl);
        iniFile.addSection (recycler);
        iniFile.addSection (rcapacities);
        iniFile.addSection (dbuffer);

        String[] sa;
        Object[] oa;

        // Built-in sections are written in allSections order, each with its keys in spec order.
        for (int i=0; i<allSections.length; i++) {
            sa = allSections[i];
            oa = allSectionsO[i];
            IniSection is = new IniSection (sa[0]);
            iniFile.addSection (is);
            addSection (is, oa, sa);
        }

        // Custom sections follow in Hashtable order. Their untyped values are written through
        // toString.
        Enumeration enumeration = customSA.keys();
        while (enumeration.hasMoreElements()) {
            String name = (String)enumeration.nextElement();
            sa = (String[]) customSA.get(name);
            oa = (Object[]) customOA.get(name);
            IniSection is = new IniSection (name);
            iniFile.addSection(is);
            addSection(is, oa, sa);
        }

        try {
            iniFile.save(file);
        }
        catch (IOException ioe) {
            System.err.println("Couldn't save the " + strFilename + " file due to: " + ioe);
        }
    }

    /**
     * Clear all static references set up during the initialization process.
     */
    public void uninitialize(){
        // Clears this instance so that initialize can run again. The value arrays are emptied in
        // place, which also empties the arrays allSectionsO holds. The static custom tables, saved
        // borders and border codes are not touched, so the next initDefaultBorders copies the old
        // saved borders back.
        synchronized (classLock) {
            initialized = false;
            defaultsCreated = false;
            useSystemColors = false;
            il = null;
            FILENAME = null;
            classImplementationsSection = null;

            for (int i=0; i<allSectionsO.length; i++) {
                Object[] o=allSectionsO[i];
                for (int j=0; j<o.length; j++)
                    o[j]=null;
            }
            lazyTitledBorder = null;
            lazyTitledBorderType = null;
            lazyInternalFrameBorder = null;
            lazyInternalFrameTitlePaneBorder = null;
            lazyProgressBarBorder = null;
            lazyMenuBarBorder = null;
            lazyPopupMenuBorder = null;
            lazyTabRenderer = null;
            lazyListRenderer = null;
            contentBorderInsets = null;
        }
    }

    /**
     * get ignores its key and builds a new object from the enclosing PGUIPrefs each call, so the
     * result follows the latest reset or load. The slots it reads must be filled; after
     * uninitialize they are null.
     */
    protected abstract class LazyValue implements Hashtable2.RemoteValue {

        /**
         * Returns an <code>Object</code>, which represents the actual
         * value for the given key.
         * @param key unused
         * @return always returns that <code>Object</code>.
         */
        public abstract Object get(Object key);

        /**
         * @return always 1.
         */
        public int getRemoteID() {
            return 1;
        }
    }

    /**
     * A line border in the dark edge color, globalsOA[6].
     */
    protected class LazyProgressBarBorder extends LazyValue{
        public Object get(Object key){
            return (new LineBorder((Color)globalsOA[6]));
        }
    }

    /**
     * Reads the dark and light edge colors, the tree background made darker, the menu item
     * background, and the brighter and darker selection colors. A null slot throws here.
     */
    protected class LazyMenuBorder extends LazyValue{
        public Object get(Object key){
            return (new BorderFactory.MenuBorder ((Color)globalsOA[6],
                ((Color)treeOA[0]).darker(),
                (Color)globalsOA[5], (Color)menuItemOA[3],
                (Color)globalsOA[9], (Color)globalsOA[10]));
        }
    }

    /**
     * Like the menu border, but with the menu item selection background in place of the two
     * selection variants.
     */
    protected class LazyPopupMenuBorder extends LazyValue{
        public Object get(Object key){
            return(new BorderFactory.PopupMenuBorder ((Color)globalsOA[6],
                ((Color)treeOA[0]).darker(),
                (Color)globalsOA[5], (Color)menuItemOA[5]));
        }
    }

    /**
     * Uses only the brighter and darker selection colors, slots 9 and 10 of the globals.
     */
    protected class LazyMenuItemBorder extends LazyValue{
        public Object get(Object key){
            return(new BorderFactory.MenuItemBorder ((Color)globalsOA[9],
                (Color)globalsOA[10]));
        }
    }

    /**
     * The dark edge color and the tree background made darker.
     */
    protected class LazyMenuBarBorder extends LazyValue{
        public Object get(Object key){
            return(new BorderFactory.MenuBarBorder ((Color)globalsOA[6],
                ((Color)treeOA[0]).darker()));

        }
    }

    /**
     * Created by reflection on each call. It returns null when the class is missing or cannot be
     * instantiated.
     */
    protected class LazyListRenderer extends LazyValue{
        public Object get(Object key){
            Object o = null;
            try {
                o =  Class.forName("com.zalnoren.pgui.list.ListCellRendererImpl").newInstance();
            }
            catch (Throwable t) {
            }
            return o;
        }
    }

    /**
     * A null, empty or default-tag value in slot 15 chooses TabRendererImpl2 when it loads,
     * otherwise TabRendererImpl. Any other text is taken as a class name and created through its
     * no-argument constructor. For example, a profile value "com.x.MyRenderer" makes a new
     * MyRenderer on each call. Failures give null.
     */
    protected class LazyTabRenderer extends LazyValue{
        public Object get(Object key){
            Object o = null;
            String name = tabbedPaneOA[15] != null ? tabbedPaneOA[15].toString(): null;
            if (name==null || name.equals(PGUIPrefs.DEFAULTTAG) || name.equals("")) {
                name ="com.zalnoren.pgui.TabRendererImpl2";
                try {
                    Class.forName(name);
                } catch (Throwable t) {
                    name ="com.zalnoren.pgui.TabRendererImpl";
                }
            }
            try {
                o =  Class.forName(name).newInstance();
            }
            catch (Throwable t) {
            }
            return o;
        }
    }

    /**
     * Wraps the border made by lazyTitledBorderType in a new TitledBorder, recreating that factory
     * when uninitialize has cleared it.
     */
    protected class LazyTitledBorder extends LazyValue{
        public Object get(Object key){
            if (lazyTitledBorderType == null) {
                lazyTitledBorderType = new LazyTitledBorderType();
            }
            Border b = (Border) ((Hashtable2.RemoteValue)lazyTitledBorderType).get(null);
            return(new TitledBorder(b));
        }
    }

    protected class LazyTitledBorderType extends LazyValue{
        public Object get(Object key){
            return(new LineBorder((Color)globalsOA[6]));

        }
    }

    /**
     * The width comes from internalFrameOA[6].hashCode(), which for an Integer is its value. The
     * reset value 1 therefore gives width 1.
     */
    protected class LazyInternalFrameBorder extends LazyValue{
        public Object get(Object key){
            return(new BorderFactory.InternalFrameBorder(internalFrameOA[6].hashCode()));
        }
    }

    protected class LazyInternalFrameTitlePaneBorder extends LazyValue{
        public Object get(Object key){
            return(new BorderFactory.ButtonBorder(1));
        }
    }

    /**
     * Same as the internal frame border, but the width comes from wframeOA[12], 1 after a reset.
     */
    protected class LazyWindowFrameBorder extends LazyValue{
        public Object get(Object key){
            return(new BorderFactory.InternalFrameBorder(wframeOA[12].hashCode()));
        }
    }

    /**
     * Holds a file name or stem plus flags, and loads on each get. returnsIcon chooses icon or
     * image, usingImageIcon chooses a path read through ImageIcon or a stem read through il, and
     * composite chooses ten frames.
     */
    protected class LazyImageLoader implements Hashtable2.RemoteValue{
        String filename;
        boolean usingImageIcon = false; // indicates whether to use ImageIcon objects instead of Image objects
        boolean returnsIcon = false;
        boolean composite = false;
        boolean borderNeeded = false;
        boolean backgroundNeeded = false;
        boolean componentOpaque = false;

        public LazyImageLoader(String filename){
            this(filename, false);
        }

        public LazyImageLoader(String filename, boolean returnsIcon){
            this.filename = filename;
            this.returnsIcon = returnsIcon;
        }

        /**
         * A fresh object is returned on each call. Icons are a new ImageIcon from the path, or
         * il.getIcon for a stem. Images are a CompositeImageImpl, a plain path image, or
         * il.getImage for a stem.
         */
        public Object get(Object key){
            Object o = null;
            if (returnsIcon) {
                o = usingImageIcon ? new ImageIcon(filename) : il.getIcon(filename);
            }
            else {
                if (usingImageIcon) {
                    if (composite) {
                        // Ten frames whose names are built from the file name. For example,
                        // "/p/img/x5.gif" has its dot before "gif"; cutting at dot-1 drops the
                        // character before the dot, leaving "/p/img/x", and frames "/p/img/x0.gif"
                        // to "/p/img/x9.gif" are read.
                        Image[] images = new Image[10];
                        int dot = filename.lastIndexOf(".");
                        // With no dot, or a dot at index 0, the cut falls at the end, so only the
                        // last character is dropped.
                        if (dot < 1)
                            dot = filename.length();
                        String actualName = filename.substring(0,dot-1);
                        StringBuffer buffer = new StringBuffer();
                        for (int i=0; i<10; i++) {
                            buffer.setLength(0);
                            buffer.append(actualName);
                            buffer.append(i);
                            buffer.append(".gif");
                            ImageIcon icon = new ImageIcon(buffer.toString());
                            images[i] = icon.getImage();
                        }
                        // The border, background and opaque flags come from the tags prepareLoader
                        // found.
                        CompositeImageImpl c = new CompositeImageImpl(images, false, borderNeeded, backgroundNeeded, componentOpaque);
                        return c;
                    }
                    // A non-composite image read directly from the path.
                    o = new ImageIcon(filename).getImage();
                }
                else {
                    // Without ImageIcon loading, the name is a stem resolved by the shared
                    // ImageLoader, so initializeImpl must have created il.
                    o = il.getImage(filename);
                }
            }
            return o;
        }

        public int getRemoteID(){
            return 1;
        }

        public boolean isBackgroundNeeded() {
            return backgroundNeeded;
        }

        public boolean isBorderNeeded() {
            return borderNeeded;
        }

        public boolean isComponentOpaque() {
            return componentOpaque;
        }

        public boolean isComposite() {
            return composite;
        }

        public boolean isUsingImageIcon() {
            return usingImageIcon;
        }

        public void setBackgroundNeeded(boolean backgroundNeeded) {
            this.backgroundNeeded = backgroundNeeded;
        }

        public void setBorderNeeded(boolean borderNeeded) {
            this.borderNeeded = borderNeeded;
        }

        public void setComponentOpaque(boolean componentOpaque) {
            this.componentOpaque = componentOpaque;
        }

        public void setComposite(boolean composite) {
            this.composite = composite;
        }

        /**
         * Used by prepareLoader. It does not reset the composite flags, which prepareLoader sets
         * itself.
         */
        public void setFileName (String filename) {
            this.filename = filename;
        }

        public void setUsingImageIcon(boolean usingImageIcon) {
            this.usingImageIcon = usingImageIcon;
        }
   }
}
