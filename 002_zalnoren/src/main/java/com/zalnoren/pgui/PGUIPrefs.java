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
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds the PGUI look and feel properties.
 */
public class PGUIPrefs {
    /**
     * The name of the properties file with the PGUI-specific properties.
     */
    public static String FILENAME;

    /**
     * The class implements <code>RemoteValue</code> interface to
     * explicitly tell the defaults table to lazily retrieve values.
     * It returns 1 as remote identifier.
     */
    protected abstract class LazyValue implements Hashtable2.RemoteValue {
        /**
         * It returns 1 as remote identifier.
         */
        public int getRemoteID() {
            // The get methods read the section arrays when called. A border built this way
            // therefore uses colors loaded after resetToDefaultValues created the lazy object.
            return 1;
        }

        /**
         * Creates an <code>Object</code> based on the well-defined
         * behaviour.
         */
        public abstract Object get(Object ref);
    }

    /**
     * The class implements the <code>LazyValue</code> class in order to box
     * the progress bar border.
     */
    protected class LazyProgressBarBorder extends LazyValue {
        /**
         * Creates a new <code>LineBorder</code>
         * with the dark edge color.
         */
        public Object get(Object ref) {
            // globalsOA[6] is "Dark edge color": slot i holds the value of key globalsSA[2*i + 1],
            // and globalsSA[13] is that key.
            return new LineBorder ((Color) globalsOA[6]);
        }
    }

    /**
     * The class implements the <code>LazyValue</code> class in order to box
     * the menu border.
     */
    protected class LazyMenuBorder extends LazyValue {
        /**
         * Returns a new <code>MenuBorder</code>
         * with the appropriate colors from those registered in the look and feel.
         */
        public Object get(Object ref) {
            // treeOA[0] is "Tree background color" and menuItemOA[3] is "Menu item background
            // color". A null slot makes the cast or darker() call throw, so get must not run
            // before the defaults exist.
            return new BorderFactory.MenuBorder(
                       (Color) globalsOA[6],      //dark edge color
                       ((Color) treeOA[0]).darker(),  //treeColor.darker()
                       (Color) globalsOA[5],      //light edge color
                       (Color) menuItemOA[3],     //background color
                       (Color) globalsOA[9],      //selectionBackgroundBrighter color
                       (Color) globalsOA[10]);    //selectionBackgroundDarker color
        }
    }

    /**
     * The class implements the <code>LazyValue</code> class in order to box
     * the popup menu border.
     */
    protected class LazyPopupMenuBorder extends LazyValue {
        /**
         * Returns a new <code>PopupMenuBorder</code>
         * with the appropriate colors from those registered in the look and feel.
         */
        public Object get(Object ref) {
            // menuItemOA[5] is "Menu item selection background color".
            return new BorderFactory.PopupMenuBorder(
                       (Color) globalsOA[6],      //dark edge color
                       ((Color) treeOA[0]).darker(),  //treeColor.darker()
                       (Color) globalsOA[5],      //light edge color
                       (Color) menuItemOA[5]);    //selectionBackgroundColor
        }
    }

    /**
     * The class implements the <code>LazyValue</code> class in order to box
     * the menu item border.
     */
    protected class LazyMenuItemBorder extends LazyValue {
        /**
         * Returns a new <code>MenuItemBorder</code>
         * with the appropriate colors from those registered in the look and feel.
         */
        public Object get(Object ref) {
            return new BorderFactory.MenuItemBorder(
                       (Color) globalsOA[9],  //selectionBackgroundBrighter color
                       (Color) globalsOA[10]);    //selectionBackgroundDarker color
        }
    }

    /**
     * The class implements the <code>LazyValue</code> class in order to box
     * the menu bar border.
     */
    protected class LazyMenuBarBorder extends LazyValue {
        /**
         * Returns a new <code>MenuBarBorder</code>
         * with the appropriate colors from those registered in the look and feel.
         */
        public Object get(Object ref) {
            return new BorderFactory.MenuBarBorder(
                       (Color) globalsOA[6],      //dark edge color
                       ((Color) treeOA[0]).darker());  //treeColor.darker()
        }
    }

    /**
     * The class implements the <code>LazyValue</code> class in order to box
     * the list cell renderer.
     */
    protected class LazyListRenderer extends LazyValue {
        /**
         * Returns the initialized <code>ListCellRendererImpl</code>.
         */
        public Object get(Object ref) {
            Object listRenderer = null;

            // Any failure to load or instantiate the class is swallowed and null is returned.
            try{
                listRenderer = (Object) Class.forName ("com.zalnoren.pgui.list.ListCellRendererImpl").newInstance();
            }catch(Throwable e){}

            return listRenderer;
        }
    }

    /**
     * The class implements the <code>LazyValue</code> class in order to box
     * the tab renderer.
     */
    protected class LazyTabRenderer extends LazyValue {
        /**
         * Returns the initialized tab renderer.
         */
        public Object get(Object ref) {
            Object tabRenderer = null;
            // Slot 15 is "Tabbed pane renderer", a class name; resetToDefaultValues stores
            // "<Default>" there.
            String tabRendererStr = (tabbedPaneOA[15]!= null) ? tabbedPaneOA[15].toString () : null;

            // A null, empty or "<Default>" value selects a built-in renderer: TabRendererImpl2
            // when that class can be loaded, otherwise TabRendererImpl. Any other value is used as
            // a class name as given.
            if ((tabRendererStr == null) ||
                    tabRendererStr.equals (DEFAULTTAG) ||
                    tabRendererStr.equals ("")
                    ){
                tabRendererStr = "com.zalnoren.pgui.TabRendererImpl2";

                try{
                    Class.forName (tabRendererStr);
                } catch (Throwable e) {
                    tabRendererStr = "com.zalnoren.pgui.TabRendererImpl";
                }
            }

            try{
                // A class that cannot be loaded or instantiated yields null.
                tabRenderer = (Object) Class.forName (tabRendererStr).newInstance();
            }catch(Throwable e){}

            return tabRenderer;
        }
    }

    /**
     * The class implements the <code>LazyValue</code> class in order to box
     * the titled border.
     */
    protected class LazyTitledBorder extends LazyValue {
        /**
         * Returns the initialized <code>TitledBorder</code>.
         */
        public Object get(Object ref) {
            // uninitialize clears lazyTitledBorderType, so it is recreated here on demand.
            if (lazyTitledBorderType == null) {
                lazyTitledBorderType = new LazyTitledBorderType();
            }

            // Each call builds a new inner LineBorder from the current dark edge color, so no two
            // titled borders share one.
            Border b = (Border) ((Hashtable2.RemoteValue) lazyTitledBorderType).get(null);

            return new TitledBorder(b);
        }
    }

    /**
     * The class implements the <code>LazyValue</code> class in order to box
     * the titled border's border.
     */
    protected class LazyTitledBorderType extends LazyValue {
        /**
         * Creates a new <code>LineBorder</code>
         * with the dark edge color.
         */
        public Object get(Object ref) {
            return new LineBorder ((Color) globalsOA[6]);
        }
    }

    /**
     * The class implements the <code>LazyValue</code> class in order to box
     * the internal frame border.
     */
    protected class LazyInternalFrameBorder extends LazyValue {
        /**
         * Returns the initialized <code>InternalFrameBorder</code>.
         */
        public Object get(Object ref) {
            // internalFrameOA[6] is "Border width". Integer.hashCode() is the wrapped int, so this
            // passes the configured width, 1 after resetToDefaultValues.
            return new BorderFactory.InternalFrameBorder(internalFrameOA[6].hashCode());
        }
    }

    /**
     * The class implements the <code>LazyValue</code> class in order to box
     * the internal frame title pane border.
     */
    protected class LazyInternalFrameTitlePaneBorder extends LazyValue {
        /**
         * Returns the initialized <code>ButtonBorder</code>.
         */
        public Object get(Object ref) {
            return new BorderFactory.ButtonBorder(1);
        }
    }

    /**
     * The class implements the <code>LazyValue</code> class in order to box
     * the external frame border.
     */
    protected class LazyWindowFrameBorder extends LazyValue {
        /**
         * Returns the initialized <code>InternalFrameBorder</code>.
         */
        public Object get(Object ref) {
            // wframeOA[12] is "Window frame border width", 1 after resetToDefaultValues;
            // hashCode() again yields the plain int.
            return new BorderFactory.InternalFrameBorder(wframeOA[12].hashCode());
        }
    }

    /**
     * The class implements the <code>LazyValue</code> class in order to box
     * images.
     */
    protected class LazyImageLoader implements Hashtable2.RemoteValue {
        /** The path to the image file. */
        String  filename;
        /** A flag for <code>ImageIcon</code> based loading. */
        boolean usingImageIcon = false;
        /** A flag for loading of icon. */
        boolean returnsIcon = false;
        /** A flag for composite image. */
        boolean composite = false;
        /**
         * A flag for whether a border will be drawn around
         * the component displaying this image.
         */
        boolean borderNeeded = false;
        /**
         * A flag for whether a backgound effect will be used
         * for the component displaying this image.
         */
        boolean backgroundNeeded = false;
        /**
         * A flag for whether the component displaying this image is opaque.
         */
        boolean componentOpaque = false;

        /**
         * Creates a <code>LazyImageLoader</code> object with <code>fileName</code>.
         * By default returns Image object.
         */
        public LazyImageLoader (String fileName) {
            this(fileName, false);
        }

        /**
         * Creates a <code>LazyImageLoader</code> object with <code>fileName</code>.
         * If the <code>returnsIcon</code> flag is <code>true</code>, returns Icon object.
         */
        public LazyImageLoader (String fileName, boolean returnsIcon) {
            this.filename = fileName;
            this.returnsIcon = returnsIcon;
        }

        /**
         * Returns the remote ID.
         */
        public int getRemoteID() {
            return 1;
        }

        /**
         * Returns the initialized <code>Image</code> or
         * <code>Icon</code>, depending on the current state. If the image is
         * composite returns a <code>CompositeImageImpl</code> built from ten images.
         */
        public Object get(Object ref) {
            Object object = null;

            // returnsIcon takes precedence, so an Icon loader ignores the composite flag.
            if (returnsIcon) {
                // With usingImageIcon the name is a file path. Otherwise it is a name passed to
                // the shared ImageLoader il, which initialize sets and uninitialize clears.
                object = (usingImageIcon) ? new ImageIcon (filename) : il.getIcon(filename);
            } else { // Returns Image.
                if (usingImageIcon) {
                    if (composite) {
                        Image[] images = new Image[10];
                        int index;
                        int lodIndex = filename.lastIndexOf (".");

                        // With no dot, or a dot only at position 0, the whole name counts as the
                        // base.
                        if (lodIndex < 1) {
                            lodIndex = filename.length ();
                        }

                        // Drops the extension and the character just before the dot, so the
                        // configured name is the first frame. For "img/btn0.gif" the dot is at 8
                        // and the base is "img/btn", so frames img/btn0.gif to img/btn9.gif are
                        // loaded.
                        String path = filename.substring (0, lodIndex - 1);

                        for (index = 0; index < 10; index++) {
                            // Exactly ten frames are built, always with the .gif extension,
                            // whatever extension the configured name has.
                            images[index] = (new ImageIcon (path + (index) + ".gif")).getImage();
                        }

                        // The three flags come from the <CB>, <CBG> and <CCO> tags parsed by
                        // prepareLoader.
                        return new CompositeImageImpl(images, false, borderNeeded, backgroundNeeded, componentOpaque);
                    }
                    else {
                        object = (new ImageIcon (filename)).getImage();
                    }
                }
                else {
                    object = il.getImage(filename);
                }
            }

            return object;
        }

        /**
         * Refreshes the internal reference of the path to the image.
         */
        public void setFileName(String s) {
            filename = s;
        }

        /**
         * Returns the current state of the ImageLoader.
         */
        public boolean isUsingImageIcon() {
            return usingImageIcon;
        }

        /**
         * Marks that the image shall be loaded as <code>ImageIcon</code>,
         * or as <code>Image</code> otherwise.
         */
        public void setUsingImageIcon(boolean s) {
            usingImageIcon = s;
        }

        /**
         * Returns the current state of the ImageLoader.
         */
        public boolean isComposite() {
            return composite;
        }

        /**
         * Marks that the image is composite.
         */
        public void setComposite(boolean s) {
            composite = s;
        }

        /**
         * Returns whether a border will be requested for the component that uses this image
         */
        public boolean isBorderNeeded() {
            return borderNeeded;
        }

        /**
         * Sets whether a border will be requested for the component that uses this image
         */
        public void setBorderNeeded(boolean needed) {
            borderNeeded = needed;
        }

        /**
         * Returns whether a backgound effect will be requested for the component that uses this image
         */
        public boolean isBackgroundNeeded() {
            return backgroundNeeded;
        }

        /**
         * Sets whether a backgound effect will be requested for the component that uses this image
         */
        public void setBackgroundNeeded(boolean needed) {
            backgroundNeeded = needed;
        }

        /**
         * Returns whether the component that uses this image is opaque
         */
        public boolean isComponentOpaque() {
            return componentOpaque;
        }

        /**
         * Sets whether the component that uses this image is opaque
         */
        public void setComponentOpaque(boolean opaque) {
            componentOpaque = opaque;
        }
    }

    /**
     * The global class lock object.
     */
    private static Object classLock = new Object();
    /**
     * A tag used to indicate that resources should
     * be looked for in the current directory.
     */
    public final static String CURRENTDIRTAG = "<.>";
    /**
     * A tag used to indicate that the component should
     * have the default value for the property.
     * The current value of the property is discarded.
     */
    public final static String DEFAULTTAG = "<Default>";
    /**
     * A tag used to indicate that the image is composite.
     */
    private final static String COMPOSITETAG = "<C>";
    /**
     * A tag used to indicate that a border is needed for a component that uses a composite image.
     */
    private final static String COMPOSITE_BORDER_NEEDED = "<CB>";
    /**
     * A tag used to indicate that a backgound effect is needed for a component that uses a composite image.
     */
    private final static String COMPOSITE_BACKGROUND_NEEDED = "<CBG>";
    /**
     * A tag used to indicate that a component that uses a composite image is opaque.
     */
    private final static String COMPOSITE_COMPONENT_OPAQUE = "<CCO>";
    /**
     * The value used as a delimiter in the file.
     */
    private final static String INIDELIMITER = ".";
    /**
     * Storage for the default border set.<br>
     * Preserves the defaults for all borders supported in the properties file,
     * so that they are restored when the defaults are reset again.
     */
    static private Object[]    defaultBorders;

    /**
     * The cached hash codes of the border names.
     */
    static private int[] cachedBorderCodes;

    /**
     * The recycler section.
     */
    private IniSection recycler;
    /**
     * The recycler capacities section.
     */
    private IniSection recyclerCapacities;
    /**
     * The double buffer section.
     */
    private IniSection dbuffer;
    /**
     * The custom UI implementations section.
     */
    private IniSection classImplementationsSection;

    /**
     * The start file in which profile redirection has been requested.
     */
    File firstProfileFile;

    /**
     * The lazy implementations.
     */
    LazyMenuBarBorder lazyMenuBarBorder;
    LazyMenuItemBorder lazyMenuItemBorder;
    LazyMenuBorder lazyMenuBorder;
    LazyPopupMenuBorder lazyPopupMenuBorder;
    LazyProgressBarBorder lazyProgressBarBorder;
    Object lazyTitledBorder;
    Object lazyTitledBorderType;
    /** The default internal frame border. */
    Object lazyInternalFrameBorder;
    /** The default internal frame title pane border. */
    Object lazyInternalFrameTitlePaneBorder;
    /** The default external frame border. */
    Object lazyWindowFrameBorder;
    /** The default content border. */
    Insets contentBorderInsets;

    /**
     * The default list and tab renderers.
     */
    LazyTabRenderer lazyTabRenderer;
    LazyListRenderer lazyListRenderer;

    /**
     * Should the colors be set from the system.
     */
    protected boolean useSystemColors;
    /**
     * Tells whether the defaults have been created.
     */
    protected boolean defaultsCreated;

    ImageLoader il;

    /**
     * Flag whether the class is initialized.
     */
    private boolean initialized = false;

    // ===================================================================
    // Value type tags used in the section descriptions
    // ===================================================================
    public final static String OTHER = "0";
    /**
     * Like OTHER, these tags are matched with == in load and save. The "1", "4" and similar
     * literals in the tables below are the same interned objects, so either form works, but a tag
     * built at run time would match nothing.
     */
    public final static String COLOR = "1";
    public final static String BOOLEAN = "2";
    public final static String INTEGER = "3";
    public final static String FONT = "4";
    public final static String IMAGESTYLE = "5";
    public final static String STRING = "6";
    public final static String RECYCLER = "7";
    public final static String INSETS = "8";
    public final static String IMPL = "9";
    public final static String ICON = "10";
    public final static String BORDER = "11";
    public final static String USE_SYSTEM_COLORS = "Use system colors";

    //button
    LazyImageLoader buttonIL;
    LazyImageLoader pbuttonIL;
    //splitPane
    LazyImageLoader splitPaneIL;
    //menuBar
    LazyImageLoader menuBarIL;
    //popupMenu
    LazyImageLoader popupMenuIL;
    //desktop
    LazyImageLoader desktopIL;
    //tabbedPane
    LazyImageLoader tabbedPaneRendererIL;
    //toolBar
    LazyImageLoader toolBarIL;
    LazyImageLoader toolBarHolderIL;
    //scrollBar
    LazyImageLoader sbHTrackIL;
    LazyImageLoader sbVTrackIL;
    LazyImageLoader sbHThumbIL;
    LazyImageLoader sbVThumbIL;
    //toolTip
    LazyImageLoader toolTipIL;
    //progressBar
    LazyImageLoader pbVBIL;
    LazyImageLoader pbVProgressIL;
    LazyImageLoader pbHBIL;
    LazyImageLoader pbHProgressIL;
    //slider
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

    /**
     * Section table layout: element 0 is the section name in the file, followed by key/type pairs.
     * Pair k is stored in slot k of the matching ...OA array, so "Dark edge color" is pair 6 and
     * lives in globalsOA[6]. Inserting a pair shifts every later slot and breaks the fixed indexes
     * used throughout this class.
     */
    static final String[] globalsSA = {
        "Defaults"                              ,
        "Font"                                  , "4",
        "Text color"                            , "1",
        "Background color"                      , "1",
        "Shadow color"                          , "1",
        "Highlight color"                       , "1",
        "Light edge color"                      , "1",
        "Dark edge color"                       , "1",
        "Selection foreground color"            , "1",
        "Selection background color"            , "1",
        "Selection background brighter color"   , "1",
        "Selection background darker color"     , "1",
        "Focus color"                           , "1",
        "Disable color"                         , "1",
        "Disabled text color"                   , "1",
        "Default button background color"       , "1",
        "Tooltip manager enabled"               , "2",
        "Error icon"                            , ICON,
        "Inform icon"                           , ICON,
        "Warn icon"                             , ICON,
        "Question icon"                         , ICON,
        USE_SYSTEM_COLORS                       , "2"
    };

    static final String[] splitPaneSA = {
        "PSplitPane"                            ,
        "Split pane foreground color"           , "1",
        "Split pane background color"           , "1",
        "Split pane divider size"               , "3",
        "Split pane divider background image"      , ICON,
        "Split pane divider background image style", IMAGESTYLE
    };

    static final String[] menuBarSA = {
        "PMenuBar"                              ,
        "Menu bar foreground color"             , "1",
        "Menu bar background color"             , "1",
        "Menu bar background image"             , ICON,
        "Menu bar background image style"       , IMAGESTYLE
    };

    static final String[] menuItemSA = {
        "PMenuItem"                             ,
        "Menu item font"                        , "4",
        "Menu item accelerator font"            , "4",
        "Menu item foreground color"            , "1",
        "Menu item background color"            , "1",
        "Menu item selection foreground color"  , "1",
        "Menu item selection background color"  , "1",
        "Menu item disabled foreground color"   , "1",
        "Menu item accelerator foreground color", "1",
        "Menu item accelerator selection foreground color", "1",
        "Menu item border painted", "2",
        "Menu item accelerator delimiter", "6",
        "Menu item accelerator multiple delimiter", "6",
        "Menu item text icon gap", "3",
        "Menu item arrow icon", ICON,
        "Menu item disabled arrow icon", ICON,
        "Menu item selected arrow icon", ICON
    };

    static final String[] comboBoxSA = {
        "PComboBox",
        "Combo box editor focused color"        , "1"
    };

    static final String[] popupSA = {
        "PPopupMenu"                            ,
        "Popup menu font"                       , "4",
        "Popup menu foreground color"           , "1",
        "Popup menu background color"           , "1",
        "Popup menu header foreground color"    , "1",
        "Popup menu header background color"    , "1",
        "Popup menu background image"           , ICON,
        "Popup menu background image style"     , IMAGESTYLE,
        "Popup menu shadow enabled"             , "2",
        "Popup menu shadow width"               , "3"
    };

    static final String[] desktopSA = {
        "PDesktopPane"                          ,
        "Desktop background color"              , "1",
        "Desktop background image"              , ICON,
        "Desktop background image style"        , IMAGESTYLE
    };

    static final String[] internalFrameSA = {
        "PInternalFrame"                        ,
        "Foreground color"                      , "1",
        "Background color"                      , "1",
        "Active title foreground color"         , "1",
        "Active title background color"         , "1",
        "Inactive title foreground color"       , "1",
        "Inactive title background color"       , "1",
        "Border width"                          , "3",
        "Internal frame minimize icon"             , ICON,
        "Internal frame maximize icon"             , ICON,
        "Internal frame close icon"                , ICON,
        "Internal frame icon icon"                 , ICON,
        "Internal frame rollDown icon"             , ICON,
        "Internal frame rollUp icon"               , ICON,
        "Internal frame restore icon"              , ICON,
        "Internal frame minimize icon pressed"             , ICON,
        "Internal frame maximize icon pressed"             , ICON,
        "Internal frame close icon pressed"                , ICON,
        "Internal frame rollDown icon pressed"             , ICON,
        "Internal frame rollUp icon pressed"               , ICON,
        "Internal frame restore icon pressed"              , ICON
    };

    static final String[] tabbedPaneSA = {
        "PTabbedPane"                              ,
        "Tabbed pane background color", "1",

        "Tabbed pane renderer top background image"      , ICON,
        "Tabbed pane renderer top pressed background image"      , ICON,
        "Tabbed pane renderer top background image style", IMAGESTYLE,

        "Tabbed pane renderer left background image"      , ICON,
        "Tabbed pane renderer left pressed background image"      , ICON,
        "Tabbed pane renderer left background image style", IMAGESTYLE,

        "Tabbed pane renderer bottom background image"      , ICON,
        "Tabbed pane renderer bottom pressed background image"      , ICON,
        "Tabbed pane renderer bottom background image style", IMAGESTYLE,

        "Tabbed pane renderer right background image"      , ICON,
        "Tabbed pane renderer right pressed background image"      , ICON,
        "Tabbed pane renderer right background image style", IMAGESTYLE,

        "Selected foreground color", "1",
        "Unselected foreground color", "1",
        "Tabbed pane renderer", STRING
    };

    static final String[] editorSA = {
        "Editor"                                ,
        "Caret color"                           , "1",
        "Editor font"                           , "4",
        "Editor foreground color"               , "1",
        "Editor background color"               , "1",
        "Editor selection foreground color"     , "1",
        "Editor selection background color"     , "1",
        "Editor noneditable foreground color"   , "1",
        "Editor noneditable background color"   , "1",
        "Editor disabled foreground color"      , "1",
        "Editor disabled background color"      , "1"
    };

    static final String[] titledSA = {
        "TitledBorder"                          ,
        "Titled border font"                    , "4",
        "Titled border text color"              , "1",
    };

    static final String[] scrollPaneSA = {
        "PScrollPane",
        "Scroll pane thumb color", "1",
        "Scroll pane track color", "1",
        "Scroll pane track highlight color", "1"
    };

    static final String[] sliderSA = {
        "PSlider",
        "Slider thumb color", "1",
        "Slider track color", "1",
        "Slider track highlight color", "1",
        "Slider vertical track image", ICON,
        "Slider vertical track image style", IMAGESTYLE,
        "Slider horizontal track image", ICON,
        "Slider horizontal track image style", IMAGESTYLE,
        "Slider vertical thumb image", ICON,
        "Slider horizontal thumb image", ICON
    };

    static final String[] fileChooserSA = {
        "PFileChooser",
        "File chooser tree view", "2"
    };

    static final String[] treeSA = {
        "PTree"                                 ,
        "Tree background color"                 , "1",
        "Tree dash enabled"                     , "2",
        "Tree dash color"                       , "1",
        "Tree row height"                       , "3",
        "Tree closed icon"                         , "10",
        "Tree leaf icon"                           , "10",
        "Tree open icon"                           , "10",
        "Tree collapsed icon"                      , "10",
        "Tree expanded icon"                       , "10",
        "Tree selection border color"           , "1"
    };

    static final String[] toolBarSA = {
        "PToolBar",
        "Toolbar move button color", "1",
        "Toolbar lines auto alignment", "2",

        "Toolbar rolled up icon", ICON,
        "Toolbar rolled down icon", ICON,

        "Toolbar background image", ICON,
        "Toolbar background image style", IMAGESTYLE,
        "Toolbar holder background image", ICON,
        "Toolbar holder background image style", IMAGESTYLE
    };

    static final String[] toolTipSA = {
        "PToolTip",
        "Tooltip foreground color", "1",
        "Tooltip background color", "1",

        "Tooltip background image", ICON,
        "Tooltip background image style", IMAGESTYLE,

        "Tooltip show delay", "3",
        "Tooltip hide delay", "3",
        "Tooltip exit delay", "3",
        "Tooltip quick show delay", "3"
    };

    static final String[] checkBoxSA = {
        "PCheckBox",
        "Check box icon", "10",
        "Check box selected icon", "10"
    };

    static final String[] radioButtonSA = {
        "PRadioButton",
        "Radio button icon", "10",
        "Radio button selected icon", "10"
    };

    static final String[] scrollBarSA = {
        "PScrollBar",
        "Scroll bar horizontal track background image", ICON,
        "Scroll bar horizontal track background image style", IMAGESTYLE,

        "Scroll bar vertical track background image", ICON,
        "Scroll bar vertical track background image style", IMAGESTYLE,

        "Scroll bar horizontal thumb background image", ICON,
        "Scroll bar horizontal thumb background image style", IMAGESTYLE,

        "Scroll bar vertical thumb background image", ICON,
        "Scroll bar vertical thumb background image style", IMAGESTYLE
    };

    static final String[] arrowButtonSA = {
        "PArrowButton",
        "Arrow button background color", "1",
        "Arrow button highlight color", "1",

        "Arrow button up unpressed icon", ICON,
        "Arrow button up unpressed disabled icon", ICON,
        "Arrow button up pressed icon", ICON,
        "Arrow button up pressed disabled icon", ICON,

        "Arrow button down unpressed icon", ICON,
        "Arrow button down unpressed disabled icon", ICON,
        "Arrow button down pressed icon", ICON,
        "Arrow button down pressed disabled icon", ICON,

        "Arrow button left unpressed icon", ICON,
        "Arrow button left unpressed disabled icon", ICON,
        "Arrow button left pressed icon", ICON,
        "Arrow button left pressed disabled icon", ICON,

        "Arrow button right unpressed icon", ICON,
        "Arrow button right unpressed disabled icon", ICON,
        "Arrow button right pressed icon", ICON,
        "Arrow button right pressed disabled icon", ICON
    };

    static final String[] progressSA = {
        "PProgressBar",
        "Progress bar foreground selected color", "1",
        "Progress bar foreground unselected color", "1",
        "Progress bar highlight color", "1",
        "Progress bar shadow color", "1",
        "Progress bar cell length", "3",
        "Progress bar cell spacing", "3",
        "Progress bar vertical background image", ICON,
        "Progress bar vertical background image style", IMAGESTYLE,
        "Progress bar horizontal background image", ICON,
        "Progress bar horizontal background image style", IMAGESTYLE,
        "Progress bar vertical progress image", ICON,
        "Progress bar horizontal progress image", ICON
    };

    static final String[] buttonSA = {
        "PButton",
        "Button text icon gap", "3",
        "Button text shift offset", "3",

        "Button background image", ICON,
        "Button background image style", IMAGESTYLE,

        "Button pressed background image", ICON
    };

    static final String[] wframeSA = {
        "PWindowFrame",
        "Window frame title foreground color", "1",
        "Window frame title background color", "1",
        "Window frame title inactive foreground color", "1",
        "Window frame title inactive background color", "1",

        "Window frame roll up icon", ICON,
        "Window frame maximize icon", ICON,
        "Window frame restore icon", ICON,
        "Window frame roll down icon", ICON,
        "Window frame close icon", ICON,
        "Window frame iconify icon", ICON,
        "Window frame logo icon", ICON,
        "Window frame resize icon", ICON,

        "Window frame border width", INTEGER
    };

    static final String[] bordersSA = {
        "Borders",
        "Arrow button border", BORDER,
        "Button border", BORDER,
        "Toggle button border", BORDER,
        "Radio button border", BORDER,
        "Titled border", BORDER,
        "Tool bar border", BORDER,
        "Mouse entered border", BORDER,
        "Mouse exited border", BORDER,
        "Mouse pressed border", BORDER,
        "Text component border", BORDER,
        "Scroll pane border", BORDER,
        "Scroll pane viewport border", BORDER,
        "Split pane border", BORDER,
        "List border", BORDER,
        "List cell border", BORDER,
        "List focus cell highlight border", BORDER,
        "Tabbed pane border", BORDER,
        "Table cell no focus border", BORDER,
        "Table cell selected border", BORDER,
        "Table cell focus border", BORDER,
        "Table header border", BORDER,
        "Internal frame border", BORDER,
        "Internal frame maximized border", BORDER,
        "Internal frame minimized border", BORDER,
        "Internal frame title pane border", BORDER,
        "Content border", BORDER,
        "Window frame border", BORDER,
        "Tool tip border", BORDER,
        "Scroll bar thumb border", BORDER,
        "Scroll bar track border", BORDER,
        "Divider border", BORDER,
        "Titled border type", BORDER,
        "Combo box border", BORDER,
        "Combo box popup border", BORDER,
        "Combo box editor editable border", BORDER,
        "Combo box editor noneditable border", BORDER
    };

    /**
     * The order is shared with allSectionsO; save and load pair a table with its value array by
     * index.
     */
    static final String[][] allSections = {
        globalsSA, splitPaneSA, menuBarSA, menuItemSA, comboBoxSA, popupSA,
        desktopSA, internalFrameSA, tabbedPaneSA, editorSA, titledSA, scrollPaneSA,
        sliderSA, fileChooserSA, treeSA, toolBarSA, toolTipSA, checkBoxSA,
        radioButtonSA, scrollBarSA, arrowButtonSA, progressSA, buttonSA,
        wframeSA, bordersSA
    };

    // ===================================================================
    // Values of the corresponding sections
    // ===================================================================
    Object[] globalsOA = new Object[(globalsSA.length - 1) / 2];
    /**
     * One slot per key/type pair: splitPaneSA has 11 entries, so it gets (11 - 1) / 2 = 5 slots.
     */
    Object[] splitPaneOA = new Object[(splitPaneSA.length - 1) / 2];
    Object[] menuBarOA = new Object[(menuBarSA.length - 1) / 2];
    Object[] menuItemOA = new Object[(menuItemSA.length - 1) / 2];
    Object[] comboBoxOA = new Object[(comboBoxSA.length - 1) / 2];
    Object[] popupOA = new Object[(popupSA.length - 1) / 2];
    Object[] desktopOA = new Object[(desktopSA.length - 1) / 2];
    Object[] internalFrameOA = new Object[(internalFrameSA.length - 1) / 2];
    Object[] tabbedPaneOA = new Object[(tabbedPaneSA.length - 1) / 2];
    Object[] editorOA = new Object[(editorSA.length - 1) / 2];
    Object[] titledOA = new Object[(titledSA.length - 1) / 2];
    Object[] scrollPaneOA = new Object[(scrollPaneSA.length - 1) / 2];
    Object[] sliderOA = new Object[(sliderSA.length - 1) / 2];
    Object[] fileChooserOA = new Object[(fileChooserSA.length - 1) / 2];
    Object[] treeOA = new Object[(treeSA.length - 1) / 2];
    Object[] toolBarOA = new Object[(toolBarSA.length - 1) / 2];
    Object[] toolTipOA = new Object[(toolTipSA.length - 1) / 2];
    Object[] checkBoxOA = new Object[(checkBoxSA.length - 1) / 2];
    Object[] radioButtonOA = new Object[(radioButtonSA.length - 1) / 2];
    Object[] scrollBarOA = new Object[(scrollBarSA.length - 1) / 2];
    Object[] arrowButtonOA = new Object[(arrowButtonSA.length - 1) / 2];
    Object[] progressOA = new Object[(progressSA.length - 1) / 2];
    Object[] buttonOA = new Object[(buttonSA.length - 1) / 2];
    Object[] wframeOA = new Object[(wframeSA.length - 1) / 2];
    Object[] bordersOA = new Object[(bordersSA.length - 1) / 2];

    /**
     * Must keep the same order as allSections.
     */
    Object[][] allSectionsO = {
        globalsOA, splitPaneOA, menuBarOA, menuItemOA, comboBoxOA, popupOA,
        desktopOA, internalFrameOA, tabbedPaneOA, editorOA, titledOA, scrollPaneOA,
        sliderOA, fileChooserOA, treeOA, toolBarOA, toolTipOA, checkBoxOA,
        radioButtonOA, scrollBarOA, arrowButtonOA, progressOA, buttonOA,
        wframeOA, bordersOA
    };

    private String[][] all;

    /**
     * Returns the descriptions of all sections, including the recycler
     * and double buffering ones.
     */
    String[][] getAllSections() {
        // Built once and cached, so later calls return the same array.
        if (all != null) {
            return all;
        }

        // Slot 0 is left null and slots 1 to 3 hold the recycler and double-buffering tables.
        // allSections[k] lands at all[k + 4], so with 25 sections the array has 29 slots.
        int length = allSections.length + 4;

        all = new String [length][];

        all[1] = new String [] {
                                   "Recycler", "Max capacity", "3"
                               };
        // These tables pair class names with the RECYCLER tag instead of naming settings.
        all[2] = new String [] {
                                   "Recycler capacities", "java.awt.Rectangle", RECYCLER, "com.zalnoren.pgui.EditorLine", RECYCLER
                               };
        all[3] = new String [] {
                                   "Double buffering", "Width", INTEGER, "Height", INTEGER
                               };

        for (int i = 4; i < length; i++) {
            all[i] = allSections[i - 4];
        }

        return all;
    }

    //all the parsed files are cached for the current loading
    private static Vector parsedFiles = new Vector(5);

    // =======================================
    // Default icons preferences
    // =======================================

    private static final String[] iconsAndNames = {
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
                "Tree leaf icon", "tree_leaf_icon",
                "Tree open icon", "tree_open_icon",
                "Tree expanded icon", "tree_expanded_icon",
                "Tree collapsed icon", "tree_collapsed_icon",

                "Window frame roll up icon", "window_frame_roll_up",
                "Window frame maximize icon", "window_frame_maximize",
                "Window frame restore icon", "window_frame_restore",
                "Window frame roll down icon", "window_frame_roll_down",
                "Window frame close icon", "window_frame_close",
                "Window frame iconify icon", "window_frame_iconify",
                "Window frame logo icon", "logo",
                "Window frame resize icon", "resize",

                "Check box icon", "pcheckbox",
                "Check box selected icon", "pcheckbox_selected",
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
         * Hash of each lower-cased key in iconsAndNames, built on the first getDefaultIconFileName
         * call.
         */
        private static int[] cachedIconCodes;

    /**
     * Nothing is set up here; initialize loads or creates the defaults.
     */
    PGUIPrefs() {
    }

    // ===================================================================
    // Methods for composition/decomposition of variable type
    // ===================================================================
    /**
     * Decodes a <code>String</code> into a <code>Color</code>.
     *
     */
    public final static Color decodeColor(String s, Color defaultValue) {
        // Expects "R,G,B" such as "150,150,190". Any of these returns defaultValue: a null string,
        // too few tokens, a non-number, a space around a number, or a component outside 0 to 255.
        // Tokens after the third are ignored.
        try {
            StringTokenizer st = new StringTokenizer(s, ",");

            int red = Integer.parseInt(st.nextToken());
            int green = Integer.parseInt(st.nextToken());
            int blue = Integer.parseInt(st.nextToken());

            return new Color(red, green, blue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Decodes a <code>String</code> into a <code>Font</code>.
     *
     */
    public final static Font decodeFont(String s, Font defaultValue) {
        // Expects "Name,Size,Style" with size first, e.g. "Dialog,12,1" gives a bold 12-point
        // Dialog. The Font constructor takes style before size, hence the swapped arguments. Any
        // parse failure returns defaultValue.
        try {
            StringTokenizer st = new StringTokenizer(s, ",");
            String fName = st.nextToken();
            int fSize = Integer.parseInt(st.nextToken());
            int fStyle = Integer.parseInt(st.nextToken());

            return new Font(fName, fStyle, fSize);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Decodes a <code>String</code> into a <code>Integer</code>.
     *
     */
    public final static Integer decodeInt(String s, Integer defaultValue) {
        // Null or non-numeric input returns defaultValue.
        try {
            return new Integer(Integer.parseInt(s));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Encodes a <code>Integer</code> in <code>String</code>.
     *
     */
    public final static String encodeInt(Integer i) {
        return i.toString();
    }

    /**
     * Decodes a <code>String</code> to <code>Boolean</code>
     *
     */
    public final static Boolean decodeBoolean(String s, Boolean defaultValue) {
        // Boolean.valueOf does not throw: any string other than "true", ignoring case, gives
        // FALSE. defaultValue is therefore used only for null.
        if (s == null) {
            return defaultValue;
        }

        try {
            return Boolean.valueOf(s);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Turns an icon entry into a file name. It returns null for a null parent directory, an empty
     * entry, or one starting with "<Default>". A "<.>" entry is resolved against parentDir, so
     * with "/opt/lf", "<.>icons/a.gif" becomes "/opt/lf/icons/a.gif". Any other entry is returned
     * as is.
     */
    public final static String decodeIcon(String s, String parentDir) {
        String result = s;
        if ((parentDir == null) ||
                (s == null) || s.equals("") ||
                s.startsWith (DEFAULTTAG)) {
            result = null;
        }else if (!s.trim().equals ("") &&
                (parentDir != null) &&
                s.startsWith(CURRENTDIRTAG)
                ) {
            result = resolveFileName(s, parentDir);
        }

        return result;
    }

    /**
     * Encodes a <code>Boolean</code> in <code>String</code>.
     *
     */
    public final static String encodeBoolean(Boolean b) {
        return b.toString();
    }

    /**
     * Decodes a <code>String</code> when it must
     * not be null.
     *
     */
    public final static String decodeString(String s, String defaultValue) {
        if (s == null) {
            return defaultValue;
        }

        return s;
    }

    /**
     * Encodes a <code>Color</code> in <code>String</code>.
     * The format is: Red,Green,Blue.
     *
     */
    public final static String encodeColor(Color c) {
        // Alpha is not written, so a translucent color reloads as opaque.
        return new StringBuffer().
               append(c.getRed()).
               append(",").
               append(c.getGreen()).
               append(",").
               append(c.getBlue()).toString();
    }

    /**
     * Encodes a <code>Font</code> in <code>String</code>.
     * The format is: Name,Size,Style, Ex: <code>Dialog,10,0</code> .
     *
     */
    public final static String encodeFont(Font f) {
        // Style is written as the Font style int: 0 plain, 1 bold, 2 italic, 3 bold italic.
        return new StringBuffer().
               append(f.getName()).
               append(",").
               append(f.getSize()).
               append(",").
               append(f.getStyle()).toString();
    }

    /**
     * Encodes the ICON and return always the default tag.
     *
     */
    public final static String encodeIcon(String fileName) {
        // The real file name is never written. On the next load every icon key reverts to its
        // built-in image, or to null where it has none.
        return DEFAULTTAG;
    }

    /**
     * Encodes the border and return always the default tag.
     *
     */
    public final static String encodeBorder(Border b) {
        // Borders are never written out; on load the decoder gets "<Default>" with the current
        // border as fallback.
        return DEFAULTTAG;
    }

    // ===================================================================
    // set the defaults
    // ===================================================================
    /**
     * Sets the default values as they appear in the appropriate
     * properties array of PLAF.
     */
    public void resetToDefaultValues() {
        // The lazy borders and initDefaultBorders read several of these slots. Both branches must
        // therefore set globalsOA[5], [6] and [8] to [10], treeOA[0], menuItemOA[3] and [5],
        // toolTipOA[0] and popupOA[1].
        if (useSystemColors) {
            // Slot 8 must be set before slots 9 and 10, which are derived from it.
            globalsOA[7] = SystemColor.textHighlightText;
            //selectionForegroundColor
            globalsOA[8] = SystemColor.textHighlight;
            //selectionBackgroundColor
            globalsOA[9]  = ((Color) globalsOA[8]).brighter();
            //selectionBackgroundBrighterColor
            globalsOA[10] = ((Color) globalsOA[8]).darker();  //selectionBackgroundDarkerColor

            // One Font object fills every font slot. A later load replaces a slot rather than
            // changing the shared object, so the other slots keep the default.
            editorOA[1] = new Font("Dialog", Font.PLAIN, 12);
            globalsOA[0] = editorOA[1];
            titledOA[0] = editorOA[1];
            menuItemOA[1] = editorOA[1];
            menuItemOA[0] = editorOA[1];
            popupOA[0] = editorOA[1];

            editorOA[2] = SystemColor.windowText;
            editorOA[3] = SystemColor.window;
            editorOA[4] = SystemColor.textHighlightText;
            editorOA[5] = SystemColor.textHighlight;
            editorOA[6] = SystemColor.textInactiveText;
            editorOA[7] = SystemColor.text;
            editorOA[8] = SystemColor.textInactiveText;
            editorOA[9] = SystemColor.text;

            globalsOA[1] = SystemColor.textText;
            treeOA[2] = SystemColor.controlText;
            treeOA[0] = SystemColor.control;
            treeOA[9] = SystemColor.controlText;
            globalsOA[14] = SystemColor.control;
            globalsOA[11] = SystemColor.controlText;
            globalsOA[2] = SystemColor.control;
            globalsOA[3] = SystemColor.controlShadow;
            globalsOA[4] = SystemColor.controlHighlight;
            desktopOA[0] = SystemColor.desktop;

            editorOA[0] = SystemColor.textText;
            titledOA[1] = SystemColor.textText;
            desktopOA[0] = SystemColor.control;

            internalFrameOA[0] = SystemColor.controlText;
            internalFrameOA[1] = SystemColor.control;

            menuBarOA[0] = SystemColor.controlText;
            menuBarOA[1] = SystemColor.control;

            splitPaneOA[0] = SystemColor.controlText;
            splitPaneOA[1] = SystemColor.control;

            popupOA[1] = SystemColor.controlText;
            popupOA[2] = SystemColor.control;

            globalsOA[12] = SystemColor.text;
            globalsOA[13] = SystemColor.textInactiveText;
            //inactiveTextColor

            globalsOA[5] = SystemColor.controlLtHighlight;
            globalsOA[6] = SystemColor.controlDkShadow;

            scrollPaneOA[0] = SystemColor.control;
            scrollPaneOA[1] = SystemColor.control;

            tabbedPaneOA[0] = SystemColor.control;
            // Copies references; a later load of the text color does not reach these slots.
            tabbedPaneOA[13] = globalsOA[1];
            tabbedPaneOA[14] = globalsOA[1];

            scrollPaneOA[2] = globalsOA[8];
            //selectionBackgroundColor

            arrowButtonOA[0] = treeOA[0];
            //treeColor
            arrowButtonOA[1] = globalsOA[4];
            //highlightColor

            menuItemOA[2] = SystemColor.menuText;
            //foreground
            menuItemOA[3] = SystemColor.menu;
            //background
            menuItemOA[4] = globalsOA[7];
            //selectionForegroundColor
            menuItemOA[5] = globalsOA[8];
            //selectionBackgroundColor
            menuItemOA[7] = SystemColor.menuText;
            //foreground
            //menu item accelerator foreground color

            menuItemOA[8] = globalsOA[7];
            //selectionForegroundColor
            //menu item accelerator selection foreground color


            menuItemOA[6] = SystemColor.textInactiveText;
            //inactiveTextColor

            toolTipOA[0] = SystemColor.infoText;
            //foreground
            toolTipOA[1] = SystemColor.info;
            //background

            popupOA[3] = globalsOA[7];
            //selectionForegroundColor
            popupOA[4] = ((Color) globalsOA[8]).darker();
            //selectionBackgroundColor

            sliderOA[0] = globalsOA[8];
            //thumb color -> selectionBackgroundColor
            sliderOA[1] = SystemColor.controlShadow;
            //track color
            sliderOA[2] = SystemColor.controlLtHighlight;
            //track highlight color

            progressOA[0] = globalsOA[7];
            //selectionForegroundColor
            progressOA[1] = SystemColor.controlText;
            //unselectedForegroundColor
            progressOA[2] = globalsOA[8];
            //highlightColor
            progressOA[3] = SystemColor.controlDkShadow;
            //shadowColor

            toolBarOA[0] = treeOA[0];
            //treeColor

            //internal frame
            internalFrameOA[2] = SystemColor.activeCaptionText;
            //foreground color
            internalFrameOA[3] = SystemColor.activeCaption;
            //background color
            internalFrameOA[4] = SystemColor.inactiveCaptionText;
            //foreground color
            internalFrameOA[5] = SystemColor.inactiveCaption;
            //background color

            //external frame
            wframeOA[0] = SystemColor.activeCaptionText;
            //foreground color
            wframeOA[1] = SystemColor.activeCaption;
            //background color
            wframeOA[2] = SystemColor.inactiveCaptionText;
            //foreground color
            wframeOA[3] = SystemColor.inactiveCaption;
            //background color

            comboBoxOA[0] = SystemColor.textText;
        } else {
            // Selection colors come first because many slots below copy them.
            globalsOA[7] = new Color(255, 255, 255);
            globalsOA[8] = new Color(150, 150, 190);
            globalsOA[9]  = new Color(170, 170, 210);
            globalsOA[10] = new Color(130, 130, 170);

            editorOA[1] = new Font("Dialog", Font.PLAIN, 12);
            globalsOA[0] = editorOA[1];
            titledOA[0] = editorOA[1];
            titledOA[0] = globalsOA[0]; //font
            menuItemOA[0] = editorOA[1];
            menuItemOA[1] = editorOA[1];
            popupOA[0] = editorOA[1];

            editorOA[2] = new Color(0, 0, 0);

            editorOA[4] = globalsOA[7];
            //selectionForegroundColor
            editorOA[5] = globalsOA[8];
            //selectionBackgroundColor
            editorOA[6] = Color.black;
            //editor inactiveTextColor
            editorOA[7] = Color.lightGray;
            //editor noneditable backgroundColor
            editorOA[8] = Color.gray;
            //editor disabledTextColor
            editorOA[9] = Color.white;
            //editor disabledBackgroundColor

            treeOA[2] = new Color(0, 0, 0);
            treeOA[9] = treeOA[2];
            globalsOA[1] = treeOA[2];

            // treeOA[0] must be set before the lines below that copy it; a copy moved above this
            // line would store null.
            treeOA[0] = new Color(192, 192, 192);
            globalsOA[2] = treeOA[0]; //defaultBackgroundColor

            globalsOA[14] = new Color(172, 172, 172);
            globalsOA[11] = treeOA[2];
            globalsOA[3] = new Color(128, 128, 128);
            globalsOA[4] = new Color(255, 255, 255);
            desktopOA[0] = treeOA[0];
            editorOA[0] = treeOA[2];
            titledOA[1] = treeOA[2];

            internalFrameOA[0] = treeOA[2];
            //foreground
            internalFrameOA[1] = treeOA[0];
            //background

            menuBarOA[0] = treeOA[2];
            //foreground
            menuBarOA[1] = treeOA[0];
            //background

            splitPaneOA[0] = globalsOA[3];
            //foreground color
            splitPaneOA[1] = treeOA[0];
            //background color

            popupOA[1] = treeOA[2];
            //foreground
            popupOA[2] = treeOA[0];
            //background
            popupOA[3] = new Color(255, 255, 255);
            //selectionForegroundColor
            popupOA[4] = new Color(64, 64, 192);
            //selectionBackgroundColor

            menuItemOA[2] = treeOA[2];
            //foreground
            menuItemOA[3] = treeOA[0];
            //background
            menuItemOA[4] = globalsOA[7];
            //selectionForegroundColor
            menuItemOA[5] = globalsOA[8];
            //selectionBackgroundColor
            menuItemOA[7] = treeOA[2];
            //foreground
            //menu item accelerator foreground color
            menuItemOA[8] = globalsOA[7];
            //selectionForegroundColor
            //menu item accelerator selection foreground color



            menuItemOA[6] = new Color(100, 100, 100);
            //inactiveTextColor, disabled foreground color

            globalsOA[12] = new Color(100, 100, 100);
            globalsOA[13] = new Color(100, 100, 100);
            //inactiveTextColor

            globalsOA[5] = new Color(255, 255, 255);
            globalsOA[6] = treeOA[2];


            scrollPaneOA[0] = treeOA[0];
            //thumbColor
            scrollPaneOA[1] = treeOA[0];
            //,trackColor
            scrollPaneOA[2] = globalsOA[8];
            //,trackHighlightColor

            tabbedPaneOA[0] = treeOA[0];
            //background color
            tabbedPaneOA[13] = globalsOA[1];
            //selected foreground
            tabbedPaneOA[14] = globalsOA[1];
            //unselected foreground

            comboBoxOA[0] = Color.black;

            globalsOA[7] = globalsOA[7];
            //selectionForegroundColor
            globalsOA[8] = globalsOA[8];
            //selectionBackgroundColor

            arrowButtonOA[0] = treeOA[0];
            //treeColor
            arrowButtonOA[1] = globalsOA[4];
            //highlightColor

            sliderOA[0] = globalsOA[8];
            //thumb color -> selectionBackgroundColor
            sliderOA[1] = new Color(150, 150, 150);
            //track color
            sliderOA[2] = new Color(220, 220, 220);
            //track highlight color

            editorOA[3] = new Color(255, 255, 255);
            //backgroundColor

            toolTipOA[0] = treeOA[2];
            //foreground
            toolTipOA[1] = new Color(255, 255, 230);
            //background

            progressOA[0] = new Color(255, 255, 255);
            //selectionForegroundColor
            progressOA[1] = new Color(0, 0, 255);
            //unselectedForegroundColor
            progressOA[2] = new Color(0, 0, 255);
            //highlightColor
            progressOA[3] = new Color(0, 0, 0);
            //shadowColor

            internalFrameOA[2] = globalsOA[7];
            //foreground color
            internalFrameOA[3] = globalsOA[8];
            //background color
            internalFrameOA[4] = treeOA[2];
            //foreground color (inactive title)
            internalFrameOA[5] = treeOA[0];
            //background color (inactive title)

            toolBarOA[0] = treeOA[0];
            //treeColor

            //external frame
            wframeOA[0] = globalsOA[7];
            //foreground color
            wframeOA[1] = globalsOA[8];
            //background color
            wframeOA[2] = treeOA[2];
            //foreground color (inactive title)
            wframeOA[3] = treeOA[0];
            //background color (inactive title)
        }

        //uiresources part of the PLAF
        popupOA[7] = Boolean.TRUE; //popup menu dropShadowEnabled
        popupOA[8] = new Integer(5); //popup menu shadowWidth

        fileChooserOA[0] = Boolean.TRUE; // file chooser treeView

        globalsOA[15] = Boolean.TRUE; // tooltip manager enabled
        toolBarOA[1] = Boolean.TRUE; // toolbar lines auto alignment
        treeOA[1] = Boolean.FALSE; // tree dash enables
        treeOA[3] = new Integer(16); // tree rowHeight

        menuItemOA[9] = Boolean.TRUE; // PMenuItem is border painted

        menuItemOA[10] = "+"; // PMenuItem is acceleratordelimiter

        menuItemOA[11] = ", "; // PMenuItem is multipleAcceleratorDelimiter
        menuItemOA[12] = new Integer(4); // menu item text icon gap

        buttonOA[0] = new Integer(3); // button defaultTextIconGap
        buttonOA[1] = new Integer(3); // button defaultTextShiftOffset

        progressOA[4] = new Integer(0); // progress bar cell length
        progressOA[5] = new Integer(0); // progress bar cell spacing

        splitPaneOA[2] = new Integer(6);
        toolTipOA[4] = new Integer(750); // tooltip showDelay
        toolTipOA[5] = new Integer(4000); // tooltip hideDelay
        toolTipOA[6] = new Integer(50); // tooltip exitDelay
        toolTipOA[7] = new Integer(750); // tooltip quickShowDelay

        internalFrameOA[6] = new Integer(2);
        wframeOA[12] = new Integer(1);

        //Lazy LF UI Resources
        checkBoxOA[0] = new LazyImageLoader("pcheckbox", true); // checkBoxIcon
        checkBoxOA[1] = new LazyImageLoader("pcheckbox_selected", true); // checkBoxSelectedIcon

        //Message icons
        globalsOA[16] = new LazyImageLoader("error", true); // error icon;
        // Built-in icon loaders take a name from iconsAndNames and return Icons through il, since
        // usingImageIcon stays false.
        globalsOA[17] = new LazyImageLoader("inform", true); // inform icon;
        globalsOA[18] = new LazyImageLoader("warn", true); // warn icon;
        globalsOA[19] = new LazyImageLoader("question", true); // question icon

        radioButtonOA[0] = new LazyImageLoader("pradiobutton", true); // radioButtonIcon
        radioButtonOA[1] = new LazyImageLoader("pradiobutton_selected", true); // radioButtonSelectedIcon

        treeOA[4] = new LazyImageLoader("tree_closed_icon", true); // tree closedIcon
        treeOA[5] = new LazyImageLoader("tree_leaf_icon", true); // tree leaf,
        treeOA[6] = new LazyImageLoader("tree_open_icon", true); // tree opened
        treeOA[7] = new LazyImageLoader("tree_collapsed_icon", true); // tree collapsed
        treeOA[8] = new LazyImageLoader("tree_expanded_icon", true); // tree expanded


        //Lazy LF Internal Frame UI Resources
        internalFrameOA[7] = new LazyImageLoader("frame_minimize", true); // iconifyIcon
        internalFrameOA[8] = new LazyImageLoader("frame_maximize", true); // maximizeIcon
        internalFrameOA[9] = new LazyImageLoader("frame_close", true); // closeIcon
        internalFrameOA[10] = new LazyImageLoader("frame_icon", true); // icon
        internalFrameOA[11] = new LazyImageLoader("frame_roll_down", true); // rollDownIcon
        internalFrameOA[12] = new LazyImageLoader("frame_roll_up", true); // rollUpIcon
        internalFrameOA[13] = new LazyImageLoader("frame_restore", true); // restoreIcon

        //Window Frame icons
        wframeOA[4] = new LazyImageLoader("window_frame_roll_up", true); // rollUpIcon
        wframeOA[5] = new LazyImageLoader("window_frame_maximize", true); // maximizeIcon
        wframeOA[6] = new LazyImageLoader("window_frame_restore", true); // restoreIcon
        wframeOA[7] = new LazyImageLoader("window_frame_roll_down", true); // rollDownIcon
        wframeOA[8] = new LazyImageLoader("window_frame_close", true); // closeIcon
        wframeOA[9] = new LazyImageLoader("window_frame_iconify", true); // iconifyIcon
        wframeOA[10] = new LazyImageLoader("logo", true); // logo icon
        wframeOA[11] = new LazyImageLoader("resize", true); // resize icon

        menuItemOA[13] = new LazyImageLoader("menu_arrow", true); // arrowIcon
        menuItemOA[14] = new LazyImageLoader("menu_dis_arrow", true); // disabledArrowIcon
        menuItemOA[15] = new LazyImageLoader("menu_sel_arrow", true); // selectionArrowIcon

        toolBarOA[2] = new LazyImageLoader("rotate_counterclockwise", true); // toolbarRollUpIcon
        toolBarOA[3] = new LazyImageLoader("rotate_clockwise", true); // toolbarRollDownIcon

        // Final border width for internal frames; the lazy internal frame border reads this slot.
        internalFrameOA[6] = new Integer(1); // internalframe borderWidth

        // "<Default>" makes LazyTabRenderer pick a built-in renderer.
        tabbedPaneOA[15] = PGUIPrefs.DEFAULTTAG;
        // The lazy objects are recreated on every reset. They hold no state and read the section
        // arrays only when asked for a value.
        lazyTabRenderer = new LazyTabRenderer();

        lazyProgressBarBorder = new LazyProgressBarBorder();
        lazyInternalFrameBorder = (Object) (new LazyInternalFrameBorder());
        lazyInternalFrameTitlePaneBorder = (Object) (new LazyInternalFrameTitlePaneBorder());
        lazyMenuBorder = new LazyMenuBorder();
        lazyPopupMenuBorder = new LazyPopupMenuBorder();
        lazyMenuItemBorder = new LazyMenuItemBorder();
        lazyMenuBarBorder = new LazyMenuBarBorder();
        lazyWindowFrameBorder = (Object) (new LazyWindowFrameBorder());
        lazyTitledBorder = (Object) (new LazyTitledBorder());
        lazyTitledBorderType = (Object) (new LazyTitledBorderType());
        lazyListRenderer = new LazyListRenderer();
        // Top, left, bottom, right: 3, 4, 3 and 4 pixels.
        contentBorderInsets = new Insets(3, 4, 3, 4);


        // Runs last because the default borders read colors set above: the light and dark edge,
        // tooltip foreground and popup foreground colors.
        initDefaultBorders();

        // load checks this flag to avoid resetting a second time.
        defaultsCreated = true;
    }

    /**
     * Initialize the default borders set.
     */
    private void initDefaultBorders () {
        // defaultBorders is static. The first instance to get here builds the set, and every later
        // reset restores that same snapshot, in any instance and after uninitialize. Colors
        // captured at that moment, such as the edge colors of the table cell focus border, do not
        // follow later changes.
        if (defaultBorders == null) {
            // Slots follow bordersSA: 0 arrow button, 1 button, 2 toggle button, 3 radio button.
            // Slots 4, 21, 24, 26 and 31 are not assigned here, so the snapshot records whatever
            // they hold at this point.
            bordersOA[0] = new BorderFactory.ButtonBorder (1);
            bordersOA[1] = new BorderFactory.ButtonBorder (1);
            bordersOA[2] = new BorderFactory.ToggleButtonBorder (1);
            bordersOA[3] = new BorderFactory.RadioButtonBorder (1);
            bordersOA[5] = new CompoundBorder (new BorderFactory.ButtonBorder (1),
                                               new EmptyBorder (2, 2, 2, 2));
            bordersOA[6] = new BorderFactory.ButtonBorder (1);
            bordersOA[7] = new EmptyBorder (1, 1, 1, 1);
            bordersOA[8] = new BorderFactory.ButtonBorder (1);
            bordersOA[9] = new BorderFactory.ButtonBorderPressed (1);
            bordersOA[10] = new BorderFactory.ButtonBorderPressed (1);
            bordersOA[11] = null;
            bordersOA[12] = null;
            bordersOA[13] = null;
            bordersOA[14] = new EmptyBorder (1, 1, 1, 1);
            bordersOA[15] = new BorderFactory.ButtonBorder (1);
            bordersOA[16] = null;
            bordersOA[17] = new EmptyBorder (2, 2, 2, 2);
            bordersOA[18] = new BorderFactory.ButtonBorder (2);

            // Table cell focus border; it takes the light and dark edge colors as they stand at
            // this moment.
            bordersOA[19] = new EtchedBorder (0, (Color) globalsOA[5], (Color) globalsOA[6]);
            bordersOA[20] = new BorderFactory.ButtonBorder (1);
            bordersOA[22] = null;
            //internal frame maximized border null
            bordersOA[23] = null;
            //internal frame minimized border
            bordersOA[25] = new BorderFactory.ButtonBorder (1);
            bordersOA[27] = new LineBorder ((Color) toolTipOA[0]);
            //tooltip border
            bordersOA[28] = new BorderFactory.ScrollBarThumbBorder ();
            //scroll bar thumb border
            bordersOA[29] = new BorderFactory.ScrollBarTrackBorder ();
            //scroll bar track border
            bordersOA[30] = new EmptyBorder (0, 0, 0, 0);
            //divider border
            bordersOA[32] = new BorderFactory.ButtonBorderPressed (1);
            //combo box border
            bordersOA[33] = new LineBorder ( (Color) popupOA[1]);
            //combo box popup border
            bordersOA[34] = null;
            //combo box editor editable border
            bordersOA[35] = null;
            //combo box editor noneditable border

            int cachedLength = bordersOA.length;

            cachedBorderCodes = new int [cachedLength];
            defaultBorders  = new Object [cachedLength];
            for (int i = 0; i < cachedLength; ++i) {
                // The code comes from the key name: slot i uses bordersSA[2*i + 1] in lower case,
                // so slot 1 uses "button border".
                cachedBorderCodes [i] = getHashCode(((String) bordersSA[(i * 2) + 1]).toLowerCase());
                defaultBorders [i] = bordersOA[i];
            }
        } else {
            // Restores references, not copies, so the same border objects are reused across
            // resets.
            for (int i = 0; i < bordersOA.length; ++i) {
                bordersOA [i] = defaultBorders [i];
            }
        }
    }


    /**
     * Return default border by keyName.
     */
    public static Border getDefaultBorder (String keyName) {
        Border border = null;

        // A null, empty or blank name returns null.
        if ((keyName != null) && !keyName.trim().equals("")) {
            // The lookup ignores case and compares hash codes only, so the first slot whose name
            // hashes equally wins. cachedBorderCodes exists only after some instance has run
            // initDefaultBorders.
            int code = getHashCode(keyName.toLowerCase());
            int length = cachedBorderCodes.length;
            for (int i = 0; i < length; ++i) {
                if (code == cachedBorderCodes [i]) {
                    // The slot may itself be null, as for the list border, so null also means "no
                    // default border".
                    border = (Border) defaultBorders [i];
                    break;
                }
            }
        }
        return border;
    }

    /**
     * Returns the defalt icon name for specified tag.
     * @param key - the tag
     */
    public static String getDefaultIconFileName(String key) {
        // A null or blank key gives null.
        if ((key != null) && !key.trim().equals("")) {
            key = key.toLowerCase();

            // Built on first use from the even-indexed keys of iconsAndNames; code i belongs to
            // pair i.
            if (cachedIconCodes == null) {
                    int len = iconsAndNames.length / 2;
                cachedIconCodes = new int [len];
                for (int i = 0; i < len; ++i) {
                        cachedIconCodes [i] = getHashCode(((String) iconsAndNames[(i * 2)]).toLowerCase());
                }
            }
            int code = getHashCode(key);
            int length = cachedIconCodes.length;
            for (int i = 0; i < length; ++i) {
                if (code == cachedIconCodes [i]) {
                    // Returns the built-in image name, e.g. "Error icon" gives "error"; a key with
                    // no entry gives null.
                    return iconsAndNames [(i * 2) + 1];
                }
            }
        }
        return null;
    }

    /**
     * Same recurrence as String.hashCode: for "ab", 97 * 31 + 98 = 3105. The arithmetic wraps on
     * overflow, the empty string gives 0, and null throws.
     */
    public static int getHashCode (String str) {
        int code = 0;
        char chars[] = str.toCharArray();
        int length = str.length();
        for (int i = 0; i < length; ++i) {
            code = code * 31 + chars[i];
        }
        return code;
    }

    // ===================================================================
    // the Read/Write part
    // ===================================================================

    /**
     * This method saves the current value of all properties in the standard file.<br>
     * <b>Be cautios to use it -- it will overwrite your old properties!</b>
     */
    public void save() {
        save(FILENAME);
    }

    /**
     * This method saves the current value of all properties in the given file.<br>
     * <b>Be cautios to use it -- it will overwrite your old properties!</b>
     */
    public void save(String filename) {
        // The file is replaced, not merged.
        File xmlOut = new File(filename);

        IniFile iniFile = new IniFile ();
        //custom profiles
        IniSection section = new IniSection ("Custom profiles");
        section.addComment(" Add lines in which the key is the profile file");
        section.addComment(" and the value is FULL if the profile redirection");
        section.addComment(" and loading stops after the given profile or");
        section.addComment(" the value is empty. If you wish to use a relative");
        section.addComment(" path use the <.> string (two brackets with a dot)");
        section.addComment(" in front of the file name.");
        //Ex. <.>test.properties=FULL
        iniFile.addSection (section);

        // Written empty; entries added by hand are read back by initClassDefaults.
        section = new IniSection ("UI Implementations");
        iniFile.addSection (section);

        section = new IniSection ("Recycler");
        // Recycler and double-buffering values are always written as these constants, never the
        // values in effect.
        section.addKey ("Max capacity", encodeInt(new Integer(-1)));
        iniFile.addSection (section);

        section = new IniSection ("Recycler capacities");
        section.addKey ("java.awt.Rectangle", encodeInt (new Integer(5000)));
        section.addKey ("com.zalnoren.pgui.EditorLine", encodeInt (new Integer(100)));
        iniFile.addSection (section);

        section = new IniSection ("Double buffering");
        section.addKey ("Width", encodeInt (new Integer(-1)));
        section.addKey ("Height", encodeInt (new Integer(-1)));
        iniFile.addSection (section);

        Object[] values;
        // Sections are written in table order, one line per key, so a saved file lists every known
        // key.
        for (int section1 = 0; section1 < allSections.length; ++section1) {
            String[] sa  = allSections[section1];
            values = allSectionsO[section1];

            section = new IniSection (sa[0]);
            iniFile.addSection (section);

            for (int ind = 1; ind < sa.length; ind += 2) {
                // Slot of the pair whose key is sa[ind]: ind 1 is slot 0 and ind 3 is slot 1.
                Object value = values [ (ind - 1) / 2]; //current value

                String type = sa[ind + 1]; //type of current key

                String composedValue;

                // The == tests below rely on the tables using the same interned literals as the
                // tag constants.
                if (value != null) {
                    if ((type == OTHER) || (type == STRING) || (type == IMAGESTYLE)) {
                        composedValue = (value.toString());
                    } else if (type == COLOR) {
                        composedValue = encodeColor ( (Color) value);
                    } else if (type == BOOLEAN) {
                        composedValue = encodeBoolean ( (Boolean) value);
                    } else if (type == INTEGER) {
                        composedValue = encodeInt ( (Integer) value);
                    } else if (type == FONT) {
                        composedValue = encodeFont ( (Font) value);
                    } else if (type == ICON) {
                        // Assumes an icon slot holds a LazyImageLoader or null.
                        composedValue = encodeIcon(((LazyImageLoader) value).filename);
                    } else if (type == BORDER) {
                        composedValue = encodeBorder((Border) value);
                    } else {
                        composedValue = "";
                    }
                } else {
                    // A null icon still writes "<Default>", so the key reloads as its built-in
                    // image when it has one.
                    if (type == ICON) {
                        composedValue = encodeIcon(sa[ind]); //the name of the key
                    } else {
                        composedValue = "";
                    }
                }
                // Other null values are written as empty strings. The color, number and font
                // decoders treat these as malformed and keep the current value.
                section.addKey(sa[ind], composedValue);
                //if the current value is null put empty string
            }
        }

        try
        {
            // Write errors are printed to System.err and not thrown.
            iniFile.save (xmlOut);
        } catch (IOException e) {
            System.err.println("Couldn't save the " + filename + " file due to: " + e);
        }
    }


    // =======================================
    // load methods
    // =======================================


    /**
     * This method restores the last stored properties from the standard file.<br>
     * It is useful when the user must cancel his part of the customization procedure.
     *
     * @exception  IOException   when there is problem in restoring
     **/
    public void resetToLastSaved() throws IOException {
            // Loads over the current values; settings the file does not mention keep their values.
            load();
    }

    /**
     * This method loads all the PGUI and PLAF properties from the file
     * named by <code>FILENAME</code>.
     */
    public void load() throws IOException {
        load(FILENAME);
    }

    /**
     * This method loads from the given file all the PGUI and PLAF properties.<br>
     * Used by the users who want to put all their custom properties into a custom properties file. <br>
     */
    public void load(String filename) throws IOException {
        load(new File(filename));
    }

    /**
     * This method loads from the given file all the PGUI and PLAF properties.<br>
     * Used by the users who want to put all their custom properties into a custom properties file. <br>
     */
    public void load(File file) throws IOException {
        IniFile iniFile = new IniFile();

        iniFile.load(file);
        load (iniFile);
    }


    /**
     * This method loads from the given stream all the PGUI and PLAF properties.<br>
     * Used by the users who want to put all their custom properties into a custom properties file. <br>
     */
    public void load(InputStream in) throws IOException {
        IniFile iniFile = new IniFile();

        iniFile.load(in);
        load (iniFile);
    }



    /**
     * Loads all the LF's properties.<br>
     * It parses also the value of each font and color property and then sets
     * it to the corresponding property array.
     */
    public void load(IniFile iniFile) {
        if (iniFile == null) {
            return;
        }

        //check for a first file for correctly resolving relative resources
        if (parsedFiles.size() == 0) {
            // Only the outermost load records its source file; nested profile loads find
            // parsedFiles non-empty and leave it alone. If it is null, relative profile names at
            // the top level stay unresolved.
            firstProfileFile = iniFile.getLastLoadedFile();
        }

        // load external profiles
        IniSection section = iniFile.getSection ("Custom profiles", true);

        if (section != null) {
            String key;
            String value;
            //the full path to the current resources
            File externalFile;
            boolean finishWork;

            for (int i = 0, length = section.getKeyCount (); i < length; ++i) {
                //continue if the entry is commented
                if(section.isComment (i) || section.isCommentedKey (i))
                    continue;

                key = section.getKey (i);
                value = section.getValue (i);

                finishWork = false;

                //for relative resources get the parent folder name
                //to resolve-it later
                if ( (key != null) && key.startsWith(CURRENTDIRTAG)) {
                    //get the parent resource
                    final int numOfParsedFiles = parsedFiles.size ();
                    // A relative profile name is resolved against the directory of the file whose
                    // section is being read. That is the last entry on the parsedFiles chain, or
                    // at the top level the file kept in firstProfileFile. If neither names an
                    // existing file, the key keeps its "<.>" prefix.
                    File currentFile = (numOfParsedFiles == 0)
                                       ? firstProfileFile : new File((String) parsedFiles.elementAt(numOfParsedFiles - 1));
                    boolean parentExists = ((currentFile != null) && currentFile.exists());

                    String parentName = null;
                    if (parentExists) {
                        try {
                            parentName = currentFile.getCanonicalPath();
                        } catch (IOException e) {
                        }
                    }
                    String parentDir = (parentExists) ? new File (parentName).getParent()
                            : null;
                    if (parentDir != null) {
                        key = resolveFileName(key, parentDir);
                    }
                }

                //exception may be thrown when the current resources cannot be transformed
                //into a fully qualified path name (and therefore cannot
                //be transformed to a valid input stream)
                //then in case of exception set the flag
                try {
                    externalFile = new File (key);
                    //skip profiles that are already being loaded
                    if (parsedFiles.indexOf(key) != -1)  {
                        continue;
                    }
                    parsedFiles.addElement(key);
                    IniFile currentProfile = new IniFile();
                    currentProfile.load (externalFile);
                    load (currentProfile);
                } catch (Throwable t) {
                    // Any failure here is swallowed, including a profile that is missing,
                    // unreadable or fails while being applied. The flag only keeps a failed FULL
                    // profile from ending this load.
                    finishWork = true;
                }

                // Pops the profile once its nested load returns or fails. The list then holds only
                // the files still being read, so a later line may load the same profile again.
                parsedFiles.removeElement (key);

                // FULL ends the load of this whole file once the named profile has loaded without
                // error. The remaining profile lines and every later section of this file are
                // skipped, including Recycler, Double buffering and all look-and-feel values. A
                // profile that failed to load never ends the work, whatever its value.
                if ( (value != null) && value.equals ("FULL") && !finishWork) {
                    return;
                }
            }
        }
        //reinitialize the cache of parsed files
        if (parsedFiles.size() == 0) {
            // Back at the outermost level the recorded file is forgotten, so the next top-level
            // load records its own.
            firstProfileFile = null;
        }

        // Each load in a profile chain sets this, recycler and dbuffer anew. The outermost file is
        // read last, so its sections are the ones kept.
        classImplementationsSection = iniFile.getSection ("UI Implementations", true);

        recycler = iniFile.getSection ("Recycler", true);
        if (recycler != null) {
            String value = recycler.getValue("Max capacity");
            if (value != null) {
                // Applied only when the key is present; a malformed number becomes -1.
                Recycler.setMaxCapacity(decodeInt (value, new Integer(-1)));
            }
        }

        recyclerCapacities = iniFile.getSection ("Recycler capacities", true);
        if (recyclerCapacities != null) {
            String key;
            for (int i = 0, length = recyclerCapacities.getKeyCount (); i < length; ++i) {
                key = recyclerCapacities.getKey (i);
                Integer capacity = decodeInt (recyclerCapacities.getValue (i),
                                              new Integer(-1));
                try {
                    // Keys are class names, and classes that cannot be found are skipped. A
                    // malformed capacity becomes -1.
                    Recycler.setClassCapacity (Class.forName (key), capacity);
                } catch (ClassNotFoundException e) {
                    // could be thrown if the class isn't there.
                }
            }
        }

        dbuffer = iniFile.getSection ("Double buffering", true);
        if (dbuffer != null) {
            String widthValue = dbuffer.getValue("Width");
            String heightValue = dbuffer.getValue("Height");
            Integer w = decodeInt (widthValue, new Integer(-1));
            Integer h = decodeInt (heightValue, new Integer(-1));
            // A missing or malformed width or height is passed as -1.
            RepaintManager.setDoubleBufferSize (w, h);
        }

        //get the parent resource
        File currentFile = iniFile.getLastLoadedFile();
        // "<.>" image paths are resolved against the canonical directory of the file this IniFile
        // came from. With no existing file behind it, parentDir stays null.
        boolean parentExists = ((currentFile != null) && currentFile.exists());

        String parentName = null;
        if (parentExists) {
            try {
                parentName = currentFile.getCanonicalPath();
            } catch (IOException e) {
            }
        }

        String parentDir = (parentExists) ? new File (parentName).getParent()
                         : null;

        Object value;
        String type;
        String valueCompressed;
        int keyIndex;

        Boolean useSystemColorsB;
        //first parse UI Resources of PLAF
        section = iniFile.getSection ("Defaults", false);
        if (section != null) {
            useSystemColorsB = decodeBoolean (section.getValue(USE_SYSTEM_COLORS), Boolean.FALSE);
            //resets to the system default properties.
            if (useSystemColorsB != null && useSystemColorsB.booleanValue() && !useSystemColors) {
                // A true value can only turn system colors on; a false value never turns them off.
                // The reset restores the defaults, overwriting values that profiles loaded earlier
                // in this chain set for the same slots.
                useSystemColors = true;
                resetToDefaultValues();
            }
        }

        // Every slot gets its built-in default before the file is laid over it, so the decoders
        // below fall back to real values rather than null.
        if (!defaultsCreated) {
            resetToDefaultValues();
        }

        //then the PGUI properties
        for (int section1 = 0, len = allSections.length; section1 < len; ++section1) {
            String[] sa  = allSections[section1];

            if(sa.length <= 1)
                continue;

            section = iniFile.getSection (sa[0], false);

            if (section != null) {
                for (int ind = 1; ind < sa.length; ind += 2) {
                    int varIndex = (ind - 1) / 2;

                    String key = sa[ind];
                    keyIndex = section.getKeyIndex (key);
                    valueCompressed = section.getValue (keyIndex);

                    type = sa[ind + 1];
                    // The current value is the fallback for every decoder, so a missing or
                    // malformed entry leaves the setting as it was. Types are compared with ==,
                    // which holds because the tables and the tag constants are the same interned
                    // string literals.
                    Object toPut = allSectionsO[section1][varIndex];

                    if(type == OTHER || type == STRING || type == IMAGESTYLE || type==IMPL){
                        // Plain string types, including image styles, are stored as found in the
                        // file.
                        value = valueCompressed;

                    }else if(type == COLOR) {
                        // parse Color object
                        if (useSystemColors) {
                            // With system colors on, no color key from any file is applied; the
                            // slot keeps its SystemColor value.
                            continue;
                        }
                        value = decodeColor (valueCompressed, (Color) toPut);
                    }else if(type == BOOLEAN){
                        // parse Boolean object
                        value = decodeBoolean (valueCompressed, (Boolean) toPut);
                    }else if(type == INTEGER){
                        // parse Integer object
                        value = decodeInt (valueCompressed, (Integer) toPut);
                    }else if(type == FONT){
                        // parse Font object
                        value = decodeFont (valueCompressed, (Font) toPut);
                    }else if(type == ICON){
                        // An icon key with a built-in image name gets an Icon loader. It uses the
                        // file's own path, or the built-in name when the entry is empty or
                        // "<Default>". A key without a built-in name, such as a background image,
                        // gets an Image loader from prepareLoader, or null when decodeIcon yields
                        // null.
                        String defaultIcon = getDefaultIconFileName(key);
                        valueCompressed = decodeIcon(valueCompressed, parentDir);
                        if (defaultIcon != null) {
                            if (valueCompressed != null) {
                                LazyImageLoader toSet = new LazyImageLoader(valueCompressed, true);
                                value = prepareLoader(valueCompressed, parentDir, parentExists, toSet);
                            } else {
                                value = new LazyImageLoader (defaultIcon, true);
                            }
                        } else {
                            value = prepareLoader(valueCompressed, parentDir, parentExists, null);
                        }
                    }
                    else if (type == BORDER) {
                        // A border is decoded only when its key is present; otherwise the current
                        // border object stays. The current border is also the fallback handed to
                        // the decoder.
                        value = (keyIndex == -1) ? toPut : BorderDecoder.decodeBorder (valueCompressed,
                                 null, null, null, (Border) toPut);
                    } else {
                        value = "";
                    }
                    // The decoded value replaces the slot, including a null from an icon key that
                    // has no value.
                    allSectionsO[section1][varIndex] = value;
                }
            }
        }
    }

    /**
     * Loads the entries of the <code>UI Implementations</code> section in the defaults table.
     * The entries are string to string mappings and do not create any objects.
     */
    protected void initClassDefaults (UIDefaults defaults) {
        // Nothing is added until a load has seen a UI Implementations section.
        if (classImplementationsSection == null) {
            return;
        }

        String key;
        String value;

        for (int i = 0, size = classImplementationsSection.getKeyCount(); i < size; ++i) {

            // Commented keys and entries with a null key or value are skipped. Values stay
            // strings, so class names are not checked here.
            if (classImplementationsSection.isCommentedKey(i))
                continue;

            key = classImplementationsSection.getKey(i);
            value  = classImplementationsSection.getValue(i);

            if ( (key == null) || (value == null)) {
                continue;
            }

            defaults.put(key, value);
        }

    }

    // ===================================================================
    // Private methods
    // ===================================================================
    /**
     * Initializes the class
     */
    private void initializeImpl() {
        // Set first, because image loaders that do not load by path go through it.
        il = new ImageLoader();

        // FILENAME is static, so initializing any instance sets it for all. The relative name is
        // looked up in the working directory.
        FILENAME = "pguilf.properties";

        //"false" is the default value
        Boolean syscolor = decodeBoolean (PGUIUtilities.getSafeSystemProperty("lf.systemcolor"), Boolean.FALSE);
        // lf.systemcolor is off unless set to "true", ignoring case.
        useSystemColors = (syscolor != null && syscolor.booleanValue());

        //"true" is the default value
        String useProfiles = PGUIUtilities.getSafeSystemProperty ("lf.useprofiles");
        // lf.useprofiles is on when unset; any value other than "true" turns it off.
        Boolean useProfilesFlag = (useProfiles == null)
                                  ? Boolean.TRUE : decodeBoolean (useProfiles, Boolean.TRUE);
        if ((useProfilesFlag != null) && useProfilesFlag.booleanValue()) {
            // With no profile file in the working directory, the defaults are created and written
            // out as a new file.
            if(!(new File(FILENAME)).exists()) {
                //create classes - if they are not already present
                if (!defaultsCreated) {
                    resetToDefaultValues();
                }
                save();
            } else {
                try {
                    // Load errors are printed and ignored; the defaults set below still apply.
                    load(FILENAME);
                } catch(Throwable t) {
                    System.err.println("Couldn't load " + FILENAME + " properly due to: " + t);
                }
            }
        }

        // Covers profiles that are turned off and loads that failed before the defaults were
        // created.
        if (!defaultsCreated) {
            resetToDefaultValues();
        }
    }

    /**
     * Serialized on the static classLock across all instances. The flag is set before the work, so
     * a failing initializeImpl is not retried until uninitialize runs.
     */
    public void initialize () {
        synchronized (classLock) {
            if (!initialized) {
                initialized = true;
                initializeImpl ();
            }
        }
    }

    /**
     * Returns the instance to the uninitialized state so initialize can run again, and clears
     * FILENAME for every instance. The static border snapshot and icon codes are kept, so the next
     * reset restores the same default borders.
     */
    public void uninitialize () {
        synchronized (classLock) {
            initialized = false;
            defaultsCreated = false;
            useSystemColors = false;
            il = null;
            FILENAME = null;
            classImplementationsSection = null;

            for (int section = 0; section < allSectionsO.length; ++section) {
                Object[] values = allSectionsO [section];
                for (int i = 0; i < values.length; ++i) {
                    values [i] = null;
                }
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
     * Resolves relative path to images by replacing the special tag.
     *
     * @param  originName  the file name in which the tag should be replaced
     * @return           the new image file name without the special tag
     */
    private static final String resolveFileName(String originName, String parentDir) {
        // originName must start with "<.>"; the first three characters are dropped without a
        // check.
        String fileName = originName.  //skip the tag
                          substring(CURRENTDIRTAG.length());

        boolean wSlash = parentDir.endsWith(File.separator);
        boolean wName  = fileName.startsWith(File.separator);
        // Joins with exactly one separator. Where it is "/", "/opt/lf" + "img/a.gif" and
        // "/opt/lf/" + "/img/a.gif" both give "/opt/lf/img/a.gif".
        if((!wSlash && wName) ||
                (wSlash && !wName)) {
            fileName = parentDir + fileName;
        } else if(!wSlash && !wName) {
            fileName = parentDir + File.separator + fileName;
        } else if(wSlash && wName) {
            String fileNameFake = fileName.substring(1);   //without /
            fileName = parentDir + fileNameFake;
        }

        return fileName;
    }

    /**
     * Extract the actual path for a composite image.
     * @return the actual path for this image
     */
    private String getCompositeImagePath(String name) {
            int index;

        // Removes the first occurrence of each flag tag, wherever it stands: "<CB><.>img/btn0.gif"
        // becomes "<.>img/btn0.gif". A second copy of a tag stays in the name.
        if((index = name.indexOf(COMPOSITE_BORDER_NEEDED)) != -1) {
                name = name.substring(0, index) +
                     name.substring(index + COMPOSITE_BORDER_NEEDED.length());
            }

            if((index = name.indexOf(COMPOSITE_BACKGROUND_NEEDED)) != -1) {
                name = name.substring(0, index) +
                     name.substring(index + COMPOSITE_BACKGROUND_NEEDED.length());
            }

            if((index = name.indexOf(COMPOSITE_COMPONENT_OPAQUE)) != -1) {
                name = name.substring(0, index) +
                     name.substring(index + COMPOSITE_COMPONENT_OPAQUE.length());
            }

            return name;
    }

    /**
     * Prepares the actual loader, that wraps the image.
     * @param fileName the name of the image
     * @param parentDir the parent directory name
     * @param parentExists true, if the parent directory exists
     * @param destination the place to put the loader
     * @return the destination loader updated with the path. If the old value was null, then
     * creates new LazyImageLoader object.
     */
    private LazyImageLoader prepareLoader(String fileName, String parentDir,
                                                    boolean parentExists, LazyImageLoader destination) {

        // A null or blank name returns destination unchanged, which is null when the caller passed
        // none.
        if (fileName != null && !fileName.trim().equals("")) {

        // composite image
        boolean composite = fileName.startsWith(COMPOSITETAG);
        boolean borderNeeded = false;
        boolean backgroundNeeded = false;
        boolean componentOpaque = false;

            if(composite) {
            String compositePath = fileName.substring(COMPOSITETAG.length());

            // The flag tags count anywhere after "<C>". Without the "<C>" prefix they are not
            // stripped and stay part of the file name.
            borderNeeded = compositePath.indexOf(COMPOSITE_BORDER_NEEDED) != -1;

            backgroundNeeded = compositePath.indexOf(COMPOSITE_BACKGROUND_NEEDED) != -1;

            componentOpaque = compositePath.indexOf(COMPOSITE_COMPONENT_OPAQUE) != -1;

            fileName = getCompositeImagePath(compositePath);
        }

            // Resolution runs after the tags are removed. With parentDir "/opt/lf",
            // "<C><CB><.>img/btn0.gif" becomes a composite with a border named
            // "/opt/lf/img/btn0.gif". Without an existing parent file the "<.>" prefix stays.
            if (parentExists && fileName.startsWith(CURRENTDIRTAG)) {
                fileName = resolveFileName(fileName, parentDir);
            }

            if (destination == null) {
                destination = new LazyImageLoader (fileName);
            } else {
                destination.setFileName(fileName);
            }

            // Loaders prepared here always load by file path rather than through il.
            destination.setUsingImageIcon (true);

            destination.setComposite(composite);
        // The extra flags are written only for composites, so a reused destination otherwise keeps
        // its earlier flags.
        if(composite) {
            destination.setBorderNeeded(borderNeeded);
            destination.setBackgroundNeeded(backgroundNeeded);
            destination.setComponentOpaque(componentOpaque);
        }
        }

        return destination;
    }

    /**
     * Prepares the actual loader, that wraps the image.
     * @param fileName the name of the image
     * @param destination the place to put the loader
     * @return the destination loader updated with the path.
     */
    private LazyImageLoader prepareLoader(String fileName, LazyImageLoader destination) {
        // destination must not be null when fileName is set; a null name leaves it untouched.
        if(fileName != null) {
            destination.setFileName(fileName);
            destination.setUsingImageIcon (true);
        }
        return destination;
    }

    /**
     * Copies one section into properties as "Section.key" entries, e.g. "PButton.Button text icon
     * gap". A table shorter than 3 entries has no key and is skipped. Properties is a Hashtable,
     * so a null value from the section makes put throw NullPointerException.
     */
    private void prepareProperties(Properties properties, String [] sa, IniSection section) {
        if(sa == null || section == null || sa.length < 3)
            return;

        final int length = sa.length;
        final String sname = section.getName() + ".";

        for(int j = 1; j < length; j += 2) {
            String key = sa[j];

            properties.put(sname + key, section.getValue(key));
        }
    }

}
