/*
 * Holds a text editor's display and editing settings: per-token colors and font styles, general
 * colors, fonts, gutter layout, tab and folding flags, and a table that maps syntax marker names
 * to file extensions. The no-argument constructor fills everything through resetOptions. The
 * Properties constructor runs that first and then lets setProperties override only the keys that
 * are present and parse. toProperties writes the same keys back, with integers and colors as
 * base-36 text, booleans as "true"/"false" and the extension table as one "name==ext,ext;" string,
 * so its output can be fed back to setProperties. The copy constructor skips the defaults and
 * takes its values from another instance through setOptions.
 */
package com.zalnoren.gui.editor;

import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class EditorOptionCFG2 {

    /**
     * Per-token colors indexed by Token ids and sized Token.ID_COUNT. Every setColorX/getColorX
     * indexes into it directly, and slots that are never assigned stay null.
     */
    private Color[] colors;
    /**
     * Per-token Font style constants, parallel to colors. resetOptions fills every slot with
     * Font.PLAIN, including Token.NULL.
     */
    private int[] font_styles;
    private Color background;
    private Color caretColor;
    private Color bracket;
    private Color line;
    private Color lineHighlight;
    private Color debugLineColor;
    private Color selectionColor;
    private Color foldBackground;
    private boolean isLine;
    private boolean isBracket;
    private boolean tabSpaceMode;
    private boolean tabsOnPaste;
    private boolean areEOLMarkersShown;
    private boolean lineNumbersEnabled;
    private boolean hasFoldLines;
    private boolean isFoldTransparent;
    private boolean isCollapseAllFolding;
    private boolean isRememberFolding;
    private int gutterFontStyle;
    private int gutterFontSize;
    private int lineNumberAlignment;
    private int gutterLineHighlightInterval;
    private int gutterWidth;
    private int gutterBorderWidth;
    private String gutterFont;
    private Font font;
    /**
     * Token marker for syntax coloring. Only resetOptions and setTokenMarker assign it, and
     * toProperties and setProperties neither write nor read it.
     */
    private TokenMarker tm;
    private Color foreground;
    /**
     * Position within tokens of the current marker name. resetOptions sets 5, which is "Java",
     * matching the default JavaTokenMarker, and this class has no setter for it.
     */
    private int tokenIndex;
    private int tabSize;
    private boolean smartHome;
    private boolean dragEnabled;
	
    /**
     * Default marker-to-extension table in the same "name==ext1,ext2;" layout that
     * getExtensionsString writes and setExtensionsTable parses. Lookup ignores case, so "HTM" and
     * "htm" both resolve to HTML.
     */
    public final static String EXTENSIONS = "HTML==htm,html,HTM,HTML;Patch/DIFF==patch,pat;XML==xml,dtd;C==c,C,h,H;Properties/INI==properties,ini,prs,props;MakeFile==mak,makefile;BatchFile==bat,BAT,btm;Default==txt;Transact-SQL==sql,SQL,tsql,TSQL,tsq,TSQ;Java Script==js;Manifest==mf,MF;SchellScript==sh;Java==java,jav;TeX==tex,TeX;C++==cpp,CPP,hpp,HPP;";	
    /**
     * Marker names used when setExtensionsTable receives null. Index 5 is "Java", the value
     * resetOptions gives tokenIndex.
     */
    public final static String[] tokens = {"Manifest","BatchFile","C","C++","HTML","Java","Java Script","MakeFile","Patch/DIFF","Properties/INI","SchellScript",
                                           "TeX","Transact-SQL","XML","Default"};
 
    /**
     * Maps a marker name to its comma-separated extension list. It is a raw Hashtable, so the
     * order of its keys is unspecified, and both getTokenMarkerForExtension and
     * getExtensionsString depend on that order. After setOptions, two instances hold this same
     * table object.
     */
    Hashtable extensionsTable = new Hashtable();

    /**
     * Placeholder that getExtensionsString writes for an empty extension list; setExtensionsTable
     * turns it back into "".
     */
    private static String EMPTY="###empty###";
    /**
     * Separates a marker name from its list. Parsing splits each entry at the first occurrence.
     */
    private static String KEY_END="==";
    /**
     * Ends each name==list entry. It is passed to StringTokenizer as a delimiter set, so empty
     * pieces between consecutive ';' are skipped, as is the trailing one in EXTENSIONS.
     */
    private static String VALUE_END=";";

    /**
     * Mutable default that is copied into gutterWidth on each reset, so changing it affects only
     * later resetOptions calls.
     */
    protected static int GUTTER_WIDTH=30;   
	
    /**
     * Property keys. setProperties reads and toProperties writes this same set, so renaming a key
     * stops values saved under the old name from loading.
     */
    private static final String KEY_BACKGROUND_COLOR = "background_color";
    private static final String KEY_BRACKET = "bracket";
    private static final String KEY_BRACKET_COLOR = "bracket_color";
    private static final String KEY_CARET_COLOR = "caret_color";
    private static final String KEY_COLOR_COMMENT1 = "color_comment1";
    private static final String KEY_COLOR_COMMENT2 = "color_comment2";
    private static final String KEY_COLOR_INVALID = "color_invalid";
    private static final String KEY_COLOR_KEYWORD1 = "color_keyword1";
    private static final String KEY_COLOR_KEYWORD2 = "color_keyword2";
    private static final String KEY_COLOR_KEYWORD3 = "color_keyword3";
    private static final String KEY_COLOR_LABEL = "color_label";
    private static final String KEY_COLOR_LITERAL1 = "color_literal1";
    private static final String KEY_COLOR_LITERAL2 = "color_literal2";
    private static final String KEY_COLOR_OPERATOR = "color_operator";
    private static final String KEY_FSTYLE_COMMENT1 = "font_style_comment1";
    private static final String KEY_FSTYLE_COMMENT2 = "font_style_comment2";
    private static final String KEY_FSTYLE_INVALID = "font_style_invalid";
    private static final String KEY_FSTYLE_KEYWORD1 = "font_style_keyword1";
    private static final String KEY_FSTYLE_KEYWORD2 = "font_style_keyword2";
    private static final String KEY_FSTYLE_KEYWORD3 = "font_style_keyword3";
    private static final String KEY_FSTYLE_LABEL = "font_style_label";
    private static final String KEY_FSTYLE_LITERAL1 = "font_style_literal1";
    private static final String KEY_FSTYLE_LITERAL2 = "font_style_literal2";
    private static final String KEY_FSTYLE_OPERATOR = "font_style_operator";
    private static final String KEY_FSTYLE_NULL = "font_style_null";
    private static final String KEY_EOL_MARKERS = "eol_markers";
    private static final String KEY_FONT_NAME = "font_name";
    private static final String KEY_FONT_STYLE = "font_style";
    private static final String KEY_FONT_SIZE = "font_size";
    private static final String KEY_FOREGROUND_COLOR = "foreground_color";
    private static final String KEY_GUTTER_BORDER_WIDTH = "gutter_border_width";
    private static final String KEY_GUTTER_FONT = "gutter_font";
    private static final String KEY_GUTTER_FONT_SIZE = "gutter_font_size";
    private static final String KEY_GUTTER_FONT_STYLE = "gutter_font_style";
    private static final String KEY_GUTTER_LINE_HIGHLIGHT_INTERVAL = "gutter_line_hl_interval";
    private static final String KEY_GUTTER_WIDTH = "gutter_width";
    private static final String KEY_LINE = "line";
    private static final String KEY_LINE_COLOR = "line_color";
    private static final String KEY_DEBUG_LINE_COLOR = "debug_line_color";
    private static final String KEY_SELECTION_COLOR = "selection_color";
    private static final String KEY_LINE_HIGHLIGHT_GUTTER_COLOR = "line_hl_gutter_color";
    private static final String KEY_LINE_NUMBER_ALIGNMENT = "line_number_alignment";
    private static final String KEY_LINE_NUMBERS_ENABLED = "line_numbers_enabled";
    private static final String KEY_TAB_SIZE = "tab_size";
    private static final String KEY_TAB_SPACE_MODE = "tab_space_mode";
    private static final String KEY_TABS_ON_PASTE = "tabs_on_paste";
    private static final String KEY_SMART_HOME = "smart_home";
    private static final String KEY_DRAG_ENABLED = "drag_enabled";
    private static final String KEY_MARKER_VECTOR = "marker_vector";
    private static final String KEY_FOLD_LINES = "fold_lines";
    private static final String KEY_COLLAPSE_ALL_FOLDING = "collapse_all";
    private static final String KEY_REMEMBER_FOLDING  = "remember_folding";
    private static final String KEY_FOLD_TRANSPARENCY = "fold_transparency";
	private static final String KEY_FOLD_BACKGROUND = "fold_background";	

    /**
     * Starts from defaults only.
     */
    public EditorOptionCFG2() {
        resetOptions();
    }

    /**
     * Allocates new colors and font_styles arrays and assigns every default. GUTTER_WIDTH is read
     * at its current value, and the tokens list is left alone.
     */
    public void resetOptions(){
    
	// indices are the token ids: 1/2 comments, 3/4 literals, 5 label, 6-8 keywords, 9 operator, 10 invalid
	colors = new Color[Token.ID_COUNT];
	colors[Token.COMMENT1] = new Color(0,120,0);
	colors[Token.COMMENT2] = new Color(0,120,0);
	colors[Token.KEYWORD1] = Color.blue;
	colors[Token.KEYWORD2] = Color.blue;
	colors[Token.KEYWORD3] = Color.red;
        colors[Token.LITERAL1] = Color.red;
        colors[Token.LITERAL2] = Color.blue;
        colors[Token.LABEL] = new Color(0xcc32ff);
        colors[Token.OPERATOR] = Color.orange;
        colors[Token.INVALID] = new Color(0xff9900);
		
	hasFoldLines = false;
	isCollapseAllFolding = false;
	isRememberFolding = false;
	isFoldTransparent = false;
	foldBackground = Color.lightGray;
	background = Color.white;
	caretColor = Color.black;
	bracket = new Color(0xffaaaa);
	line = new Color(0xe0e0e0);
	lineHighlight = Color.lightGray;
	debugLineColor = new Color(0xFEFE91);
	selectionColor = new Color(0xccccff);
	isLine = true;
	isBracket = true;
	tabSpaceMode = true;
	tabsOnPaste = false;
	font = new Font("DialogInput", Font.PLAIN, 12);

	// All slots, including Token.NULL, start as Font.PLAIN.
	font_styles = new int[Token.ID_COUNT];

	for (int i=0 ; i<font_styles.length ; i++) {
	    font_styles[i] = Font.PLAIN;
	}

	// Default marker. tokenIndex below points at its name in tokens.
	tm = new JavaTokenMarker();
	tokenIndex = 5;
	tabSize = 2;
	smartHome = true;
	dragEnabled = true;
	foreground = Color.black;
	gutterFontStyle = Font.PLAIN;
	gutterFontSize = 12;
	lineNumberAlignment = 2;
	gutterLineHighlightInterval = 5;
	lineNumbersEnabled = true;
	// Copied from GUTTER_WIDTH, which is 30 unless changed.
	gutterWidth = GUTTER_WIDTH;
	gutterBorderWidth = 3;
	gutterFont = "DialogInput";
	areEOLMarkersShown = false;
	// Merges rather than replaces: entries whose names are not in EXTENSIONS survive a reset,
	// because the table is never cleared.
	setExtensionsTable(EXTENSIONS);
    }
    
    /**
     * Applies the defaults first, so any key absent from props keeps its default value.
     */
    public EditorOptionCFG2(Properties props) {
        this();
	setProperties(props);
    }

    /**
     * Overrides only the options whose keys are present and parse; a missing or malformed value
     * leaves the current setting. Colors, ints and font parts go through getInt as base 36,
     * booleans count as true only for the exact text "true", and gutter_font is taken as raw text.
     * Each block below follows the same steps: read the value, then call the setter only when the
     * result is non-null.
     */
    public void setProperties(Properties props) {

	Color tempColor = null;
	Boolean tempBoolean = null;
	Font tempFont = null;
	Integer tempInteger = null;
	String tempString = null;

	tempColor = getColor(KEY_BACKGROUND_COLOR, props);
	if (tempColor != null) {
	    setBackgroundColor(tempColor);
	}
	
	tempBoolean = getBool(KEY_BRACKET, props);
	if (tempBoolean != null) {
	    setBracket(tempBoolean.booleanValue());
	}
	
	tempColor = getColor(KEY_BRACKET_COLOR, props);
	if (tempColor != null) {
	    setBracketColor(tempColor);
	}
	
	tempColor = getColor(KEY_CARET_COLOR, props);
	if (tempColor != null) {
	    setCaretColor(tempColor);
	}
	
	tempColor = getColor(KEY_COLOR_COMMENT1, props);
	if (tempColor != null) {
	    setColorCOMMENT1(tempColor);
	}
	
	tempColor = getColor(KEY_COLOR_COMMENT2, props);
	if (tempColor != null) {
	    setColorCOMMENT2(tempColor);
	}
	
	tempColor = getColor(KEY_COLOR_INVALID, props);
	if (tempColor != null) {
	    setColorINVALID(tempColor);
	}
	
	tempColor = getColor(KEY_COLOR_KEYWORD1, props);
	if (tempColor != null) {
	    setColorKEYWORD1(tempColor);
	}
	
	tempColor = getColor(KEY_COLOR_KEYWORD2, props);
	if (tempColor != null) {
	    setColorKEYWORD2(tempColor);
	}
	
	tempColor = getColor(KEY_COLOR_KEYWORD3, props);
	if (tempColor != null) {
	    setColorKEYWORD3(tempColor);
	}
	
	tempColor = getColor(KEY_COLOR_LABEL, props);
	if (tempColor != null) {
	    setColorLABEL(tempColor);
	}
	
	tempColor = getColor(KEY_COLOR_LITERAL1, props);
	if (tempColor != null) {
	    setColorLITERAL1(tempColor);
	}
	
	tempColor = getColor(KEY_COLOR_LITERAL2, props);
	if (tempColor != null) {
	    setColorLITERAL2(tempColor);
	}

	tempColor = getColor(KEY_COLOR_OPERATOR, props);
	if (tempColor != null) {
	    setColorOPERATOR(tempColor);
	}
	
	// Font styles are base-36 ints as well; for the values 0 to 3 the text is the same as decimal.
	tempInteger = getInt(KEY_FSTYLE_COMMENT1, props);
	if (tempInteger != null) {
	    setFontStyleCOMMENT1(tempInteger.intValue());
	}
	
	tempInteger = getInt(KEY_FSTYLE_COMMENT2, props);
	if (tempInteger != null) {
	    setFontStyleCOMMENT2(tempInteger.intValue());
	}
	
	tempInteger = getInt(KEY_FSTYLE_INVALID, props);
	if (tempInteger != null) {
	    setFontStyleINVALID(tempInteger.intValue());
	}
	
	tempInteger = getInt(KEY_FSTYLE_KEYWORD1, props);
	if (tempInteger != null) {
	    setFontStyleKEYWORD1(tempInteger.intValue());
	}
	
	tempInteger = getInt(KEY_FSTYLE_KEYWORD2, props);
	if (tempInteger != null) {
	    setFontStyleKEYWORD2(tempInteger.intValue());
	}
	
	tempInteger = getInt(KEY_FSTYLE_KEYWORD3, props);
	if (tempInteger != null) {
	    setFontStyleKEYWORD3(tempInteger.intValue());
	}
	
	tempInteger = getInt(KEY_FSTYLE_LABEL, props);
	if (tempInteger != null) {
	    setFontStyleLABEL(tempInteger.intValue());
	}
	
	tempInteger = getInt(KEY_FSTYLE_LITERAL1, props);
	if (tempInteger != null) {
	    setFontStyleLITERAL1(tempInteger.intValue());
	}
	
	tempInteger = getInt(KEY_FSTYLE_LITERAL2, props);
	if (tempInteger != null) {
	    setFontStyleLITERAL2(tempInteger.intValue());
	}
	
	tempInteger = getInt(KEY_FSTYLE_OPERATOR, props);
	if (tempInteger != null) {
	    setFontStyleOPERATOR(tempInteger.intValue());
	}
	
	tempInteger = getInt(KEY_FSTYLE_NULL, props);
	if (tempInteger != null) {
	    setFontStyleNULL(tempInteger.intValue());
	}
	
	tempBoolean = getBool(KEY_EOL_MARKERS, props);
	if (tempBoolean != null) {
	    setEOLMarkers(tempBoolean.booleanValue());
	}
	
	// The font is read from three keys together. getFont returns null, which keeps the current
	// font, unless the name is present and both style and size parse.
	tempFont = getFont(KEY_FONT_NAME, KEY_FONT_STYLE, KEY_FONT_SIZE, props);
	if (tempFont != null) {
	    setFont(tempFont);
	}
	
	tempColor = getColor(KEY_FOREGROUND_COLOR, props);
	if (tempColor != null) {
	    setForegroundColor(tempColor);
	}
	
	tempInteger = getInt(KEY_GUTTER_BORDER_WIDTH, props);
	if (tempInteger != null) {
	    setGutterBorderWidth(tempInteger.intValue());
	}
	
	// Read as plain text, not base 36, matching putString in toProperties.
	tempString = props.getProperty(KEY_GUTTER_FONT);
	if (tempString != null) {
	    setGutterFont(tempString);
	}
	
	tempInteger = getInt(KEY_GUTTER_FONT_SIZE, props);
	if (tempInteger != null) {
	    setGutterFontSize(tempInteger.intValue());
	}
	
	tempInteger = getInt(KEY_GUTTER_FONT_STYLE, props);
	if (tempInteger != null) {
	    setGutterFontStyle(tempInteger.intValue());
	}
	
	tempInteger = getInt(KEY_GUTTER_LINE_HIGHLIGHT_INTERVAL, props);
	if (tempInteger != null) {
	    setGutterLineHighlightInterval(tempInteger.intValue());
	}
	tempInteger = getInt(KEY_GUTTER_WIDTH, props);
	if (tempInteger != null) {
	    setGutterWidth(tempInteger.intValue());
	}
	
	tempBoolean = getBool(KEY_LINE, props);
	if (tempBoolean != null) {
	    setLine(tempBoolean.booleanValue());
	}
	
	tempColor = getColor(KEY_LINE_COLOR, props);
	if (tempColor != null) {
	    setLineColor(tempColor);
	}

	tempColor = getColor(KEY_DEBUG_LINE_COLOR, props);
	if (tempColor != null) {
	    setDebugLineColor(tempColor);
	}
	
	tempColor = getColor(KEY_SELECTION_COLOR, props);
	if (tempColor != null) {
	    setSelectionColor(tempColor);
	}

	tempColor = getColor(KEY_LINE_HIGHLIGHT_GUTTER_COLOR, props);
	if (tempColor != null) {
	    setLineHighlightGutterColor(tempColor);
	}

	tempInteger = getInt(KEY_LINE_NUMBER_ALIGNMENT, props);
	if (tempInteger != null) {
	    setLineNumberAlignment(tempInteger.intValue());
	}

	tempBoolean = getBool(KEY_LINE_NUMBERS_ENABLED, props);
	if (tempBoolean != null) {
	    setLineNumbersEnabled(tempBoolean.booleanValue());
	}

	// No range check is made. "8" reads as 8, but "10" is base 36 and reads as 36.
	tempInteger = getInt(KEY_TAB_SIZE, props);
	if (tempInteger != null) {
	    setTabSize(tempInteger.intValue());
	}
	
	tempBoolean = getBool(KEY_SMART_HOME, props);
	if (tempBoolean != null) {
	    setSmartHome(tempBoolean.booleanValue());
	}

	tempBoolean = getBool(KEY_DRAG_ENABLED, props);
	if (tempBoolean != null) {
	    setDragEnabled(tempBoolean.booleanValue());
	}

	tempBoolean = getBool(KEY_TAB_SPACE_MODE, props);
	if (tempBoolean != null) {
	    setTabSpaceMode(tempBoolean.booleanValue());
	}

	tempBoolean = getBool(KEY_TABS_ON_PASTE, props);
	if (tempBoolean != null) {
	    setTabsOnPaste(tempBoolean.booleanValue());
	}

	// Applied even when the key is missing, in which case setExtensionsTable receives null. Parsed
	// entries are merged into the table, replacing the lists of names already present.
	tempString = props.getProperty(KEY_MARKER_VECTOR);	
	setExtensionsTable(tempString);

	tempBoolean = getBool(KEY_FOLD_LINES, props);
	if (tempBoolean != null) {
	    setFoldLines(tempBoolean.booleanValue());
	}

	tempBoolean = getBool(KEY_COLLAPSE_ALL_FOLDING, props);
	if (tempBoolean != null) {
	    setCollapseAllFolding(tempBoolean.booleanValue());
	}

	tempBoolean = getBool(KEY_REMEMBER_FOLDING, props);
	if (tempBoolean != null) { 
	    setRememberFolding(tempBoolean.booleanValue());
	}
	tempBoolean = getBool(KEY_FOLD_TRANSPARENCY, props);
	if (tempBoolean != null) { 
	    setFoldTransparency(tempBoolean.booleanValue());
	}
	tempColor = getColor(KEY_FOLD_BACKGROUND, props);
	if (tempColor != null) {
	    setFoldBackground(tempColor);
        }		
    }

    /**
     * resetOptions is not run here; every value comes from setOptions. The empty table made by the
     * field initializer is replaced by the source's table.
     */
    public EditorOptionCFG2(EditorOptionCFG2 options) {
	setOptions(options);
    }

    /**
     * Copies settings from options. Both arrays are reallocated before the per-token setters run,
     * because those setters write into them by index; in the copy constructor the arrays would
     * otherwise still be null. Colors and fonts are copied by reference.
     */
    public void setOptions(EditorOptionCFG2 options) {
	font_styles = new int[Token.ID_COUNT];
	setFontStyleCOMMENT1(options.getFontStyleCOMMENT1());
	setFontStyleCOMMENT2(options.getFontStyleCOMMENT2());
	setFontStyleINVALID(options.getFontStyleINVALID());
	setFontStyleKEYWORD1(options.getFontStyleKEYWORD1());
	setFontStyleKEYWORD2(options.getFontStyleKEYWORD2());
	setFontStyleKEYWORD3(options.getFontStyleKEYWORD3());
	setFontStyleLABEL(options.getFontStyleLABEL());
	setFontStyleLITERAL1(options.getFontStyleLITERAL1());
	setFontStyleLITERAL2(options.getFontStyleLITERAL2());
	setFontStyleOPERATOR(options.getFontStyleOPERATOR());
	setFontStyleNULL(options.getFontStyleNULL());

        // Allocated before the setColor calls below. Slots that have no setter, such as
        // Token.NULL, stay null in the copy.
        colors = new Color[Token.ID_COUNT];
	setBackgroundColor(options.getBackgroundColor());
	setBracket(options.getBracket());
	setBracketColor(options.getBracketColor());
	setCaretColor(options.getCaretColor());
	setColorCOMMENT1(options.getColorCOMMENT1());
	setColorCOMMENT2(options.getColorCOMMENT2());
	setColorINVALID(options.getColorINVALID());
	setColorKEYWORD1(options.getColorKEYWORD1());
	setColorKEYWORD2(options.getColorKEYWORD2());
	setColorKEYWORD3(options.getColorKEYWORD3());
	setColorLABEL(options.getColorLABEL());
	setColorLITERAL1(options.getColorLITERAL1());
	setColorLITERAL2(options.getColorLITERAL2());
	setColorOPERATOR(options.getColorOPERATOR());
	setEOLMarkers(options.areEOLMarkersShown());
	setFont(options.getFont());
	setForegroundColor(options.getForegroundColor());
	setGutterBorderWidth(options.getGutterBorderWidth());
	setGutterFont(options.getGutterFont());
	setGutterFontStyle(options.getGutterFontStyle());
	setGutterFontSize(options.getGutterFontSize());
	setGutterLineHighlightInterval(options.getGutterLineHighlightInterval());
	setGutterWidth(options.getGutterWidth());
	setLine(options.getLine());
	setLineColor(options.getLineColor());
	setDebugLineColor(options.getDebugLineColor());
	setLineHighlightGutterColor(options.getLineHighlightGutterColor());
	setLineNumberAlignment(options.getLineNumberAlignment());
	setLineNumbersEnabled(options.isLineNumbersEnabled());
	setTabSize(options.getTabSize());
	setSmartHome(options.getSmartHome());
	setDragEnabled(options.getDragEnabled());
	setTabSpaceMode(options.getTabSpaceMode());
	setTabsOnPaste(options.getTabsOnPaste());
	setSelectionColor(options.getSelectionColor());
	// Shares the table rather than copying it: getExtensionsTable returns the source's own
	// Hashtable, so a later setExtension on either object is seen by both.
	extensionsTable = options.getExtensionsTable();
	setFoldLines(options.hasFoldLines());
	setCollapseAllFolding(options.isCollapseAllFolding());
	setRememberFolding(options.isRememberFolding());
	setFoldTransparency(options.isFoldTransparent());
	setFoldBackground(options.getFoldBackground());
    }

    /**
     * Builds a new Properties holding every key that setProperties reads, so
     * setProperties(toProperties()) restores the same values for opaque colors.
     */
    public Properties toProperties () {
	Properties props = new Properties();

	putColor(KEY_BACKGROUND_COLOR, getBackgroundColor(), props);
	putBoolean(KEY_BRACKET, getBracket(), props);
	putColor(KEY_BRACKET_COLOR, getBracketColor(), props);
	putColor(KEY_CARET_COLOR, getCaretColor(), props);
	putColor(KEY_COLOR_COMMENT1, getColorCOMMENT1(), props);
	putColor(KEY_COLOR_COMMENT2, getColorCOMMENT2(), props);
	putColor(KEY_COLOR_INVALID, getColorINVALID(), props);
	putColor(KEY_COLOR_KEYWORD1, getColorKEYWORD1(), props);
	putColor(KEY_COLOR_KEYWORD2, getColorKEYWORD2(), props);
	putColor(KEY_COLOR_KEYWORD3, getColorKEYWORD3(), props);
	putColor(KEY_COLOR_LABEL, getColorLABEL(), props);
	putColor(KEY_COLOR_LITERAL1, getColorLITERAL1(), props);
	putColor(KEY_COLOR_LITERAL2, getColorLITERAL2(), props);
	putColor(KEY_COLOR_OPERATOR, getColorOPERATOR(), props);
	putInt(KEY_FSTYLE_COMMENT1, getFontStyleCOMMENT1(), props);
	putInt(KEY_FSTYLE_COMMENT2, getFontStyleCOMMENT2(), props);
	putInt(KEY_FSTYLE_INVALID, getFontStyleINVALID(), props);
	putInt(KEY_FSTYLE_KEYWORD1, getFontStyleKEYWORD1(), props);
	putInt(KEY_FSTYLE_KEYWORD2, getFontStyleKEYWORD2(), props);
	putInt(KEY_FSTYLE_KEYWORD3, getFontStyleKEYWORD3(), props);
	putInt(KEY_FSTYLE_LABEL, getFontStyleLABEL(), props);
	putInt(KEY_FSTYLE_LITERAL1, getFontStyleLITERAL1(), props);
	putInt(KEY_FSTYLE_LITERAL2, getFontStyleLITERAL2(), props);
	putInt(KEY_FSTYLE_OPERATOR, getFontStyleOPERATOR(), props);
	putInt(KEY_FSTYLE_NULL, getFontStyleNULL(), props);
	putBoolean(KEY_EOL_MARKERS, areEOLMarkersShown(), props);
	// The font is stored as three keys, and getFont rebuilds it using the family as the font name.
	putString(KEY_FONT_NAME, getFont().getFamily(), props);
	putInt(KEY_FONT_STYLE, getFont().getStyle(), props);
	putInt(KEY_FONT_SIZE, getFont().getSize(), props);
	putColor(KEY_FOREGROUND_COLOR, getForegroundColor(), props);
	putInt(KEY_GUTTER_BORDER_WIDTH, getGutterBorderWidth(), props);
	putString(KEY_GUTTER_FONT, getGutterFont(), props);
	putInt(KEY_GUTTER_FONT_STYLE, getGutterFontStyle(), props);
	putInt(KEY_GUTTER_FONT_SIZE, getGutterFontSize(), props);
	putInt(KEY_GUTTER_LINE_HIGHLIGHT_INTERVAL, getGutterLineHighlightInterval(), props);
	putInt(KEY_GUTTER_WIDTH, getGutterWidth(), props);
	putBoolean(KEY_LINE, getLine(), props);
	putColor(KEY_LINE_COLOR, getLineColor(), props);
	putColor(KEY_DEBUG_LINE_COLOR, getDebugLineColor(), props);
	putColor(KEY_SELECTION_COLOR, getSelectionColor(), props);
	putColor(KEY_LINE_HIGHLIGHT_GUTTER_COLOR, getLineHighlightGutterColor(), props);
	putInt(KEY_LINE_NUMBER_ALIGNMENT, getLineNumberAlignment(), props);
	putBoolean(KEY_LINE_NUMBERS_ENABLED, isLineNumbersEnabled(), props);
	putInt(KEY_TAB_SIZE, getTabSize(), props);
	putBoolean(KEY_SMART_HOME, getSmartHome(), props);
	putBoolean(KEY_DRAG_ENABLED, getDragEnabled(), props);
	putBoolean(KEY_TAB_SPACE_MODE, getTabSpaceMode(), props);
	putBoolean(KEY_TABS_ON_PASTE, getTabsOnPaste(), props);
	// The whole marker table goes into one marker_vector string, in the Hashtable's enumeration
	// order.
	String extString = getExtensionsString();
	putString(KEY_MARKER_VECTOR, extString, props);
	putBoolean(KEY_FOLD_LINES, hasFoldLines(), props);
	putBoolean(KEY_COLLAPSE_ALL_FOLDING, isCollapseAllFolding(), props);
	putBoolean(KEY_REMEMBER_FOLDING, isRememberFolding(), props);
	putBoolean(KEY_FOLD_TRANSPARENCY, isFoldTransparent(), props);
	putColor(KEY_FOLD_BACKGROUND, getFoldBackground(), props);
	return props;
    }

    /**
     * Reads the color as a base-36 int. Example: Color.white has getRGB() 0xFFFFFFFF = -1, which
     * is written as "-1"; reading gives -1, and new Color(-1) is white, because that constructor
     * takes the low 24 bits as RGB with full alpha. The alpha written by putColor therefore does
     * not come back. Returns null when the key is missing or unparsable.
     */
    public static Color getColor(String key, Properties props) {
	Integer tmp = getInt(key,props);
	if (tmp != null) {
	    return new Color(tmp.intValue());
	}
	else return null;
    }

    /**
     * Case-sensitive: only the exact text "true" gives TRUE, and any other present value, such as
     * "TRUE" or "yes", gives FALSE. Returns null only when the key is absent, so the caller keeps
     * its current value.
     */
    public static Boolean getBool(String key, Properties props) {
	Object obj = props.getProperty(key);
	if (obj != null) {
	    if (obj.equals("true")) {
		return Boolean.TRUE;
	    }
	    else {return Boolean.FALSE;}
	}
	return null;
    }

    /**
     * Parses base 36 (Character.MAX_RADIX), the radix intToString writes. For example, "c" gives
     * 12 and "u" gives 30, while decimal-looking text like "12" gives 38. Unparsable text yields
     * null instead of an exception.
     */
    public static Integer getInt (String key, Properties props) {
	String tmp = props.getProperty(key);
	if (tmp == null) return null;
	try {
	    return new Integer(Integer.parseInt(tmp,Character.MAX_RADIX));
	}
	catch (NumberFormatException exc) {
	    return null;
	}
    }

    /**
     * name is the key of the font name, and style and size are keys of base-36 ints. If the name
     * exists but style or size is missing or bad, getInt returns null and its intValue() throws
     * NullPointerException. That exception is caught here: the trace is printed and null is
     * returned.
     */
    public static Font getFont(String name, String style, String size, Properties props) {
	String tmp = props.getProperty(name);
	if (tmp == null) return null;
	try {
	    return new Font(props.getProperty(name),
			    getInt(style, props).intValue(),
			    getInt(size, props).intValue());
	}
	catch (NullPointerException npe) {npe.printStackTrace(); return null;}
    }


    /**
     * Base-36 text, the inverse of getInt. Negative values keep a leading '-', so -1 becomes "-1".
     */
    public static String intToString(int i) {
	return Integer.toString(i, Character.MAX_RADIX);
    }



    /**
     * Writes the exact spelling that getBool recognises as true.
     */
    public static String boolToString (boolean b) {
	return b ? "true" : "false";
    }

    /**
     * Stores getRGB(), which carries alpha in its top byte, so opaque colors produce negative
     * numbers.
     */
    public static void putColor(String key, Color col, Properties props) {
	int rgb = col.getRGB();
	props.put(key, intToString(rgb));
    }

    public static void putInt(String key, int i, Properties props) {
	props.put(key, intToString(i));
    }

    public static void putBoolean(String key, boolean b, Properties props) {
	props.put(key, boolToString(b));
    }

    /**
     * Stored verbatim, with no base-36 conversion. The value must be non-null, because Properties
     * is a Hashtable and rejects null values.
     */
    public static void putString(String key, String str, Properties props) {
	props.put(key, str);
    }

    public void setFoldLines(boolean _hasFoldLines) {
	hasFoldLines = _hasFoldLines;
    }

    public boolean hasFoldLines() {
	return hasFoldLines;
    }

    public void setCollapseAllFolding(boolean isCollaps) {
	isCollapseAllFolding = isCollaps;
    }

    public boolean isCollapseAllFolding() {
	return isCollapseAllFolding;
    }

    public void setRememberFolding(boolean isRemember) {
	isRememberFolding = isRemember;
    }

    public boolean isRememberFolding() {
	return isRememberFolding;
    }

    public void setFoldTransparency(boolean isTransparent) {
	isFoldTransparent = isTransparent;
    }

    public boolean isFoldTransparent() {
	return isFoldTransparent;
    }

    public void setFoldBackground(Color color) {
	foldBackground = color;
    }

    public Color getFoldBackground() {
	return foldBackground;
    }

    public int getTokenIndex() {
	return tokenIndex;
    }

    /**
     * The per-token color accessors write into and read from colors by Token id. They need colors
     * to be allocated first, which resetOptions and setOptions do.
     */
    public void setColorCOMMENT1(Color c) {
	colors[Token.COMMENT1] = c;
    }

    public Color getColorCOMMENT1() {
	return colors[Token.COMMENT1];
    }
    
    public void setColorCOMMENT2(Color c) {
	colors[Token.COMMENT2] = c;
    }

    public Color getColorCOMMENT2() {
	return colors[Token.COMMENT2];
    }
    
    public void setColorKEYWORD1(Color c) {
	colors[Token.KEYWORD1] = c;
    }

    public Color getColorKEYWORD1() {
	return colors[Token.KEYWORD1];
    }

    public void setColorKEYWORD2(Color c) {
	colors[Token.KEYWORD2] = c;
    }

    public Color getColorKEYWORD2() {
	return colors[Token.KEYWORD2];
    }
    
    public void setColorKEYWORD3(Color c) {
	colors[Token.KEYWORD3] = c;
    }

    public Color getColorKEYWORD3() {
	return colors[Token.KEYWORD3];
    }
    
    public void setColorLITERAL1(Color c) {
	colors[Token.LITERAL1] = c;
    }

    public Color getColorLITERAL1() {
	return colors[Token.LITERAL1];
    }
    
    public void setColorLITERAL2(Color c) {
	colors[Token.LITERAL2] = c;
    }

    public Color getColorLITERAL2() {
	return colors[Token.LITERAL2];
    }
    
    public void setColorLABEL(Color c) {
	colors[Token.LABEL] = c;
    }

    public Color getColorLABEL() {
	return colors[Token.LABEL];
    }
    
    public void setColorOPERATOR(Color c) {
	colors[Token.OPERATOR] = c;
    }

    public Color getColorOPERATOR() {
	return colors[Token.OPERATOR];
    }
    
    public void setColorINVALID(Color c) {
	colors[Token.INVALID] = c;
    }

    public Color getColorINVALID() {
	return colors[Token.INVALID];
    }
    
    
    // fontstyle methods
    public void setFontStyleCOMMENT1(int s) {
	// Stored unchecked. toProperties writes it as a base-36 int, so Font.BOLD|Font.ITALIC = 3
	// becomes "3".
	font_styles[Token.COMMENT1] = s;
    }

    public int getFontStyleCOMMENT1() {
	return font_styles[Token.COMMENT1];
    }
    
    public void setFontStyleCOMMENT2(int s) {
	font_styles[Token.COMMENT2] = s;
    }

    public int getFontStyleCOMMENT2() {
	return font_styles[Token.COMMENT2];
    }
    
    public void setFontStyleKEYWORD1(int s) {
	font_styles[Token.KEYWORD1] = s;
    }

    public int getFontStyleKEYWORD1() {
	return font_styles[Token.KEYWORD1];
    }

    public void setFontStyleKEYWORD2(int s) {
	font_styles[Token.KEYWORD2] = s;
    }

    public int getFontStyleKEYWORD2() {
	return font_styles[Token.KEYWORD2];
    }

    public void setFontStyleKEYWORD3(int s) {
	font_styles[Token.KEYWORD3] = s;
    }

    public int getFontStyleKEYWORD3() {
	return font_styles[Token.KEYWORD3];
    }

    public void setFontStyleLITERAL1(int s) {
	font_styles[Token.LITERAL1] = s;
    }

    public int getFontStyleLITERAL1() {
	return font_styles[Token.LITERAL1];
    }
    
    public void setFontStyleLITERAL2(int s) {
	font_styles[Token.LITERAL2] = s;
    }

    public int getFontStyleLITERAL2() {
	return font_styles[Token.LITERAL2];
    }
    
    public void setFontStyleLABEL(int s) {
	font_styles[Token.LABEL] = s;
    }

    public int getFontStyleLABEL() {
	return font_styles[Token.LABEL];
    }
    
    public void setFontStyleOPERATOR(int s) {
	font_styles[Token.OPERATOR] = s;
    }

    public int getFontStyleOPERATOR() {
	return font_styles[Token.OPERATOR];
    }
    
    public void setFontStyleINVALID(int s) {
	font_styles[Token.INVALID] = s;
    }

    public int getFontStyleINVALID() {
	return font_styles[Token.INVALID];
    }

    /**
     * Token.NULL is the only slot with a font style accessor but no color accessor.
     */
    public void setFontStyleNULL(int s) {
	font_styles[Token.NULL] = s;
    }

    public int getFontStyleNULL() {
	return font_styles[Token.NULL];
    }

    public void setBackgroundColor(Color c) {
	background = c;
    }

    public Color getBackgroundColor() {
	return background;
    }

    public void setCaretColor(Color c) {
	caretColor = c;
    }

    public Color getCaretColor() {
	return caretColor;
    }

    public void setLineColor(Color c) {
	line = c;
    }
    
    public Color getDebugLineColor() {
	return debugLineColor;
    }
    
    public void setDebugLineColor(Color c) {
	debugLineColor = c;
    }

    public Color getLineColor() {
	return line;
    }

    public void setBracketColor(Color c) {
	bracket = c;
    }

    public Color getBracketColor() {
	return bracket;
    }


    public boolean getLine() {
	return isLine;
    }

    public void setLine(boolean b) {
	isLine = b;
    }

    public boolean getBracket() {
	return isBracket;
    }

    public void setBracket(boolean b) {
	isBracket = b;
    }

    public void setTabSpaceMode(boolean mode) {
	tabSpaceMode = mode;
    }
    
    public boolean getTabSpaceMode() {
	return tabSpaceMode;
    }

    public Font getFont() {
	return font;
    }

    public void setFont(Font f) {
	font = f;
    }

    public TokenMarker getTokenMarker() {
	return tm;
    }

    public void setTokenMarker(TokenMarker t) {
	tm = t;
    }

    /**
     * Returns the live array, not a copy, so a caller that writes into it changes this object's
     * token colors. setColors likewise adopts the caller's array, which the per-token setters then
     * index.
     */
    public Color[] getColors() {
	return colors;
    }

    public void setColors(Color[] c) {
	colors = c;
    }

    public Color getForegroundColor() {
	return foreground;
    }

    public void setForegroundColor(Color c) {
	foreground = c;
    }

    public void setTabSize(int count) {
	tabSize = count;
    }

    public int getTabSize() {
	return tabSize;
    }

    public boolean getSmartHome() {
	return smartHome;
    }

    public void setSmartHome(boolean x) {
	smartHome = x;
    }

    public void setEOLMarkers(boolean marksShown) {
	areEOLMarkersShown = marksShown;
    }

    public boolean areEOLMarkersShown() {
	return areEOLMarkersShown;
    }

    public void setGutterFont(String _gutterFont) {
	gutterFont = _gutterFont;
    }

    public String getGutterFont() {
	return gutterFont;
    }

    public void setGutterBorderWidth(int _gutterBorderWidth) {
	gutterBorderWidth = _gutterBorderWidth;
    }

    public int getGutterBorderWidth() {
	return gutterBorderWidth;
    }

    public void setGutterFontSize(int _gutterFontSize) {
	gutterFontSize = _gutterFontSize;
    }

    public int getGutterFontSize() {
	return gutterFontSize;
    }

    public void setGutterFontStyle(int _gutterFontStyle) {
	gutterFontStyle = _gutterFontStyle;
    }
    
    public int getGutterFontStyle() {
	return gutterFontStyle;
    }

    public void setGutterLineHighlightInterval(int _gutterLineHighlightInterval)  {
	gutterLineHighlightInterval = _gutterLineHighlightInterval;
    }

    public int getGutterLineHighlightInterval() {
	return gutterLineHighlightInterval;
    }

    public void setGutterWidth(int _gutterWidth) {
	gutterWidth = _gutterWidth;
    }

    public int getGutterWidth() {
	return gutterWidth;
    }

    public void setLineNumberAlignment(int _lineNumberAlignment) {
	lineNumberAlignment = _lineNumberAlignment;
    }

    public int getLineNumberAlignment() {
	return lineNumberAlignment;
    }

    public void setLineNumbersEnabled(boolean _lineNumbersEnabled)  {
	lineNumbersEnabled = _lineNumbersEnabled;
    }

    public boolean isLineNumbersEnabled() {
	return lineNumbersEnabled;
    }
    
    public void setLineHighlightGutterColor(Color cl) {
	lineHighlight = cl;
    }
    
    public Color getLineHighlightGutterColor() {
	return lineHighlight;
    }
    public void setSelectionColor(Color _selectionColor) {
	selectionColor = _selectionColor;
    }
    
    public Color getSelectionColor() {
	return selectionColor;
    }
    
    public void setTabsOnPaste(boolean _tabsOnPaste) {
	tabsOnPaste = _tabsOnPaste;
    }
    
    public boolean getTabsOnPaste() {
	return tabsOnPaste;
    }
    
    public void setDragEnabled(boolean _dragEnabled) {
	dragEnabled = _dragEnabled;
    }
    
    public boolean getDragEnabled() {
	return dragEnabled;
    }

    /**
     * Replaces the whole extension list of marker with ext, a comma-separated list, and adds the
     * marker if it is new. The table is keyed by marker even though ext is the first argument.
     */
    public void setExtension(String ext, String marker) {	
	extensionsTable.put(marker, ext);
    }
    
    /**
     * Returns the stored comma-separated list, or "" for an unknown marker, which is the same
     * value a marker with no extensions has.
     */
    public String getExtensionsForTokenMarker(String marker) {
	if (extensionsTable.containsKey(marker)) {
	    return (String)extensionsTable.get(marker);
	} else {
	    return "";
	}
    }

    /**
     * Scans every marker and returns the first whose list contains ext, ignoring case. When two
     * markers claim the same extension, which one is returned depends on Hashtable order. With
     * EXTENSIONS, "Htm" matches HTML, "txt" gives "Default" as a real entry, and "xyz" matches
     * nothing and also yields "Default".
     */
    public String getTokenMarkerForExtension(String ext) {
	Enumeration keys = extensionsTable.keys();
	String key, value;
	while (keys.hasMoreElements()) {
	    key = (String)keys.nextElement();
	    value = (String)extensionsTable.get(key);
	    if (containExtension(value,ext)) {
		return key;
	    }
	}
	return "Default";
    }
    
    /**
     * Compares whole comma-separated items, so "h" matches "c,C,h,H" but "ht" does not match
     * "htm".
     */
    private boolean containExtension(String all,String ext) {

	// An empty list has no items, so the method returns before building a tokenizer.
	if (all.equals("")) { return false; }

	StringTokenizer token = new StringTokenizer(all,",");	    
	String next;
	while (token.hasMoreTokens()) {
	    next = token.nextToken();
	    if (next.equalsIgnoreCase(ext)) {
		return true;
	    }
	}
	return false;
    }
    
    /**
     * Returns the internal table itself; changes made through it affect this object and any
     * instance sharing it.
     */
    public Hashtable getExtensionsTable() {
	return extensionsTable;
    }
    
    /**
     * A snapshot of the marker names in enumeration order; later changes to the table do not alter
     * the returned Vector.
     */
    public Vector getTokenMarkNames() {
	Enumeration keys = extensionsTable.keys();
	Vector names = new Vector();
	while (keys.hasMoreElements()) {
	    names.addElement((String)keys.nextElement());
	}
	return names;
    }

    /**
     * Serialises the table as "name==list;" entries. For example, {Java="java,jav", Default=""}
     * gives "Java==java,jav;Default==" followed by EMPTY and ";", with the order possibly
     * different.
     */
    private String getExtensionsString() {
	Enumeration keys = extensionsTable.keys();
	String key, value;
	String tmp = "";
	while (keys.hasMoreElements()) {	    
	    key = (String)keys.nextElement();
	    value = (String)extensionsTable.get(key);
	    if (value.equals("")) value = EMPTY;
	    tmp = tmp + key + KEY_END + value + VALUE_END;
	}
	return tmp;
    }
    
    /**
     * Parses "name==list;" entries and puts each into the table, overwriting the lists of names
     * already present and keeping all other entries. "Java==java,jav" splits at the first "=="
     * into key "Java" and value "java,jav", and a value equal to EMPTY becomes "".
     */
    private void setExtensionsTable(String temp) {
	if (temp != null) {
	    StringTokenizer token = new StringTokenizer(temp,VALUE_END);
	    while (token.hasMoreTokens()) {
		String str =  token.nextToken();
		int index = str.indexOf(KEY_END);
		String keyStr = str.substring(0,index);
		String valueStr = str.substring(index + KEY_END.length());
		if (valueStr.equals(EMPTY)) {
		    valueStr = "";
		}
		extensionsTable.put(keyStr,valueStr);
	    }		   
	} else {	    
	    // With null input, every name in tokens is put with an empty list, replacing any list
	    // those names had.
	    for (int i=0;i < tokens.length;i++) {
		extensionsTable.put(tokens[i],"");
	    }
	}
    }
}
