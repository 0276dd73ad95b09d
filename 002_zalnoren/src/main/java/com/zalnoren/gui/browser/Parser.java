/*
 * Turns the token stream of an HTML page into editor objects on a document container, and runs as
 * its own thread. setLexURLLoader or setLexReader gives the Lex a reader and raises input_flag.
 * run then pulls tokens through parseNextToken, which sends words to addWord and tags to
 * processTag. processTag looks each tag up in the static ht table and updates the shared state:
 * the current BlockControl and TextControl with their save stacks, the form, select, text-area,
 * applet and image-map builders, the list levels, and an accumulation buffer for title, math,
 * option and text-area text. A META charset can replace the reader during parsing; stopThread ends
 * the thread, while stopParsing only drops the pending input.
 */
package com.zalnoren.gui.browser;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * Parses the tokens delivered by the Lex and builds the document view from
 * them. Words are added as editors, tags change the presentation state, which
 * is kept on the block and text control stacks.
 */

final class Parser implements Runnable {

  /**
   * Set once a charset from the content type has worked, or as soon as a META charset is tried;
   * while it is set, setEncoding returns at once, so later META tags cannot switch the reader
   * again.
   */
  private boolean flagEncoding;

  /**
   * When set, BGCOLOR, LINK, TEXT, FONT COLOR and the row and cell BGCOLOR values are ignored, and
   * tables take default_bkg as their background.
   */
  private boolean ibStyleA; // colors of the document are fixed

  /**
   * Words reach addWord only while this is true; SCRIPT, STYLE, an accepted FRAMESET, APPLET with
   * CODE and SELECT clear it, so the words inside them are dropped.
   */
  private boolean flagWord;
  /**
   * True between TITLE and /TITLE; /TITLE hands the buffered text to the frame only when the start
   * tag was seen.
   */
  private boolean flagTitle;
  /**
   * While true, processTag returns right after the MATH checks, so later tag handling is skipped;
   * words and unknown tags collect in accBuffer.
   */
  private boolean flagMath;
  /**
   * While true, processTag returns before any tag after the SCRIPT checks is handled.
   */
  private boolean flagScript;
  /**
   * While true, processTag returns before any tag after the STYLE checks is handled.
   */
  private boolean flagStyle;
  /**
   * Set by a FRAMESET that arrives before any editor exists; after that only META, TITLE and the
   * frame tags have an effect.
   */
  private boolean flagFrames;

  /**
   * Current defaults: the background is used for rules, images, math and tables, the link color
   * for anchors and linked images, and the text color for new tables and BODY TEXT.
   */
  private Color default_link, default_text, default_bkg;
  /**
   * Font index built in the constructor; each table starts its text with it instead of the
   * surrounding style.
   */
  private int font_base;

  /**
   * Saved block controls; only TABLE pushes and only /TABLE pops, so the controls made for cells,
   * rows and captions are discarded when the table ends.
   */
  private Stack bcStack;
  /**
   * Current block state read by addWord and most tag cases: indents, alignments, the open link,
   * the no-break flag and the vertical text position. Cells, rows and captions replace it with a
   * fresh instance.
   */
  private BlockControl bc;

  /**
   * Saved text controls; style tags push before replacing tc and their end tags pop, so an end tag
   * restores whatever was saved most recently, whichever tag saved it.
   */
  private Stack tcStack;
  /**
   * Font, color, underline and strikeout for new words; the code here always replaces this object
   * and never changes it in place.
   */
  private TextControl tc;

  /**
   * Non-null from FORM to /FORM; INPUT, SELECT and TEXTAREA are ignored while it is null.
   */
  private FormInfo formInfo;
  /**
   * Set by MAP with a NAME and cleared by /MAP; AREA tags outside such a map are skipped.
   */
  private ImageMap imageMap; // Current ImageMap

  /**
   * One entry per indent level, indexed by bc.curIndent; its length (100, from the constructor)
   * caps every indent level.
   */
  private ListInfo list_info[];
  /**
   * Passed as the underline flag whenever a link opens; the constructor sets it to true.
   */
  private boolean flagUnderlineLinks;
  /**
   * Numbers the applets in document order; each value is passed to getEditorApplet and then
   * incremented.
   */
  private int appletCounter;

  /**
   * Non-null while a TEXTAREA is open; while it or selectEditor is set, processTag returns before
   * the general switch.
   */
  private EditorTextArea textAreaEditor;
  /**
   * Non-null between SELECT and /SELECT while the options are collected.
   */
  private EditorSelect selectEditor;
  /**
   * Non-null between an APPLET with CODE and /APPLET; PARAM tags feed it and all other tags are
   * skipped in the meantime.
   */
  private EditorApplet appletEditor;

  /**
   * When null, words become editors; when non-null, even if empty, addWord appends to it instead.
   * This mode is used for TITLE, MATH, OPTION and TEXTAREA.
   */
  private String accBuffer; // accumulated text string

  /**
   * addWord and IMG each take one name, so several names in a row go to successive words or
   * images.
   */
  private Queue accAnchornames; // list of anchor names, names are extracted from <a name...> constructs, and linked to the next word or image
  /**
   * Starts as "_self"; a BASE TARGET replaces it.
   */
  private String baseTargetFrame; // default target frame for links w/o target frame indication

  /**
   * Created and started in the constructor; stopThread drops the reference.
   */
  private Thread parserThread;
  private Lex lexi; // tokenizer of the document
  /**
   * Content length given to setLexReader, or -1 until a reader is set; run passes it with the read
   * count as the progress total.
   */
  private int readerLength;
  /**
   * Cache given to the Lex with each reader; before a META charset re-reads the input, its caching
   * is restarted.
   */
  private LexCacheCell cacheCell;
  /**
   * Name of the charset the current reader was built with; when a META charset is tried, this is
   * the second choice if the META charset fails.
   */
  private String localEncoding;
  private BrowserURLLoader bl; // Loads the document currently being processed

  private FrameInfo frame;
  private DocContainer doc;

  // set when a tag since the last word was breakable
  private boolean flagPrevTagBreakable; 

  /**
   * Counts the tokens since the last progress report; run reports after 201 tokens and resets it.
   */
  private int counter;
  /**
   * Set only by stopThread; it ends both the token loop and the outer run loop, and the reader is
   * killed.
   */
  private volatile boolean stop_flag;
  /**
   * Cleared at the end of input and by stopParsing and stopThread; setLexReader sets it.
   */
  private volatile boolean input_flag; // set when input is available
  /**
   * Monitor on which run waits for input and which setLexReader notifies.
   */
  private Object input_lock = new Object(); 


  // The integer values corresponding to HTML tags' strings. These values are
  // looked up in ht while parsing, and then the corresponding actions are taken.

  private final static int IB_MATH_E = 1122;
  /**
   * Each tag has its own code; start and end forms take neighbouring values, _S one below _E, and
   * empty tags have a single code. Only their distinctness matters, since processTag compares and
   * switches on them.
   */
  private final static int IB_MATH_S = 1121;
  private final static int IB_CAPTION_E =  1120;
  private final static int IB_CAPTION_S =  1119;
  private final static int IB_NOBR_E =  1118;
  private final static int IB_NOBR_S =  1117;
  private final static int IB_META =  1116;
  private final static int IB_VAR_E = 1115;  
  private final static int IB_VAR_S = 1114;  
  private final static int IB_UL_E = 1113;  
  private final static int IB_UL_S = 1112;  
  private final static int IB_U_E = 1111;  
  private final static int IB_U_S = 1110;  
  private final static int IB_TT_E = 1109;
  private final static int IB_TT_S = 1108;
  private final static int IB_TH_E = 1107;
  private final static int IB_TH_S = 1106;
  private final static int IB_TR_E = 1105;
  private final static int IB_TR_S = 1104;
  private final static int IB_TITLE_E = 1103;
  private final static int IB_TITLE_S = 1102;
  private final static int IB_TD_E = 1101;
  private final static int IB_TD_S = 1100;
  private final static int IB_TEXTAREA_E =  1099;
  private final static int IB_TEXTAREA_S =  1098;
  private final static int IB_TABLE_E = 1097;
  private final static int IB_TABLE_S = 1096;
  private final static int IB_SUP_E = 1095;
  private final static int IB_SUP_S = 1094;
  private final static int IB_SUB_E = 1093;
  private final static int IB_SUB_S = 1092;
  private final static int IB_STYLE_E = 1091;
  private final static int IB_STYLE_S = 1090;
  private final static int IB_STRONG_E = 1089;
  private final static int IB_STRONG_S = 1088;
  private final static int IB_STRIKE_E = 1087;
  private final static int IB_STRIKE_S = 1086;
  private final static int IB_SMALL_E = 1085;
  private final static int IB_SMALL_S = 1084;
  private final static int IB_SELECT_E = 1083;
  private final static int IB_SELECT_S = 1082;
  private final static int IB_SCRIPT_E = 1081;
  private final static int IB_SCRIPT_S = 1080;
  private final static int IB_SAMP_E = 1079;
  private final static int IB_SAMP_S = 1078;
  private final static int IB_S_E = 1077;
  private final static int IB_S_S = 1076;
  private final static int IB_PRE_E = 1075;
  private final static int IB_PRE_S = 1074;
  private final static int IB_P_E = 1073;
  private final static int IB_P_S = 1072;
  private final static int IB_OL_E = 1071;
  private final static int IB_OL_S = 1070;
  private final static int IB_OPTION_E = 1069;
  private final static int IB_OPTION_S = 1068;
  private final static int IB_MENU_E = 1067;
  private final static int IB_MENU_S = 1066;
  private final static int IB_MAP_E = 1065;
  private final static int IB_MAP_S = 1064;
  private final static int IB_LI_E = 1063;
  private final static int IB_LI_S = 1062;
  private final static int IB_KBD_E = 1061;
  private final static int IB_KBD_S = 1060;
  private final static int IB_I_E = 1059;
  private final static int IB_I_S = 1058;
  private final static int IB_H6_E = 1057;
  private final static int IB_H6_S = 1056;
  private final static int IB_H5_E = 1055;
  private final static int IB_H5_S = 1054;
  private final static int IB_H4_E = 1053;
  private final static int IB_H4_S = 1052;
  private final static int IB_H3_E = 1051;
  private final static int IB_H3_S = 1050;
  private final static int IB_H2_E = 1049;
  private final static int IB_H2_S = 1048;
  private final static int IB_H1_E = 1047;
  private final static int IB_H1_S = 1046;
  private final static int IB_FRAMESET_E = 1045;
  private final static int IB_FRAMESET_S = 1044;
  private final static int IB_FORM_E = 1043;
  private final static int IB_FORM_S = 1042;
  private final static int IB_FONT_E = 1041;
  private final static int IB_FONT_S = 1040;
  private final static int IB_EM_E = 1039;
  private final static int IB_EM_S = 1038;
  private final static int IB_DL_E = 1037;
  private final static int IB_DL_S = 1036;
  private final static int IB_DIV_E = 1035;
  private final static int IB_DIV_S = 1034;
  private final static int IB_DIR_E = 1033;
  private final static int IB_DIR_S = 1032;
  private final static int IB_CODE_E = 1031;
  private final static int IB_CODE_S = 1030;
  private final static int IB_CITE_E = 1029;
  private final static int IB_CITE_S = 1028;
  private final static int IB_CENTER_E = 1027;
  private final static int IB_CENTER_S = 1026;
  private final static int IB_BODY_E = 1025;
  private final static int IB_BODY_S = 1024;
  private final static int IB_BLOCKQUOTE_E = 1023;
  private final static int IB_BLOCKQUOTE_S = 1022;
  private final static int IB_BIG_E = 1021;
  private final static int IB_BIG_S = 1020;
  private final static int IB_B_E = 1019;
  private final static int IB_B_S = 1018;
  private final static int IB_AREA_E = 1017;
  private final static int IB_AREA_S = 1016;
  private final static int IB_APPLET_E = 1015;
  private final static int IB_APPLET_S = 1014;
  private final static int IB_ADDRESS_E = 1013;
  private final static int IB_ADDRESS_S = 1012;
  private final static int IB_A_E = 1011;
  private final static int IB_A_S = 1010;
  private final static int IB_PARAM = 1009;
  private final static int IB_IMG = 1008;
  private final static int IB_INPUT = 1007;
  private final static int IB_HR = 1006;
  private final static int IB_FRAME = 1005;
  private final static int IB_DT = 1004;
  private final static int IB_DD = 1003;
  private final static int IB_BR = 1002;
  private final static int IB_BASE = 1001;
  private final static int IB_AREA = 1000;


 /**
  * ht maps the HTML tag strings to their codes; it is filled from
  * hashConfig, which lists all known HTML tags.
  */

  private static Hashtable ht = new Hashtable();
  /**
   * The order matters: "AREA" is listed twice, and the static block keeps the later IB_AREA_S, so
   * an AREA tag reaches the IB_AREA_S case. NULLTAG maps to 0, which no case handles.
   */
  private static StringCode hashConfig[] = {
    new StringCode("AREA",       IB_AREA     ), 
    new StringCode("BASE",       IB_BASE     ), 
    new StringCode("BR",         IB_BR       ), 
    new StringCode("DD",         IB_DD       ), 
    new StringCode("DT",         IB_DT       ), 
    new StringCode("FRAME",      IB_FRAME    ), 
    new StringCode("HR",         IB_HR       ), 
    new StringCode("INPUT",      IB_INPUT    ), 
    new StringCode("IMG",        IB_IMG      ), 
    new StringCode("PARAM",      IB_PARAM    ), 
    new StringCode("A",          IB_A_S      ), 
    new StringCode("/A",         IB_A_E      ), 
    new StringCode("ADDRESS",    IB_ADDRESS_S), 
    new StringCode("/ADDRESS",   IB_ADDRESS_E), 
    new StringCode("APPLET",     IB_APPLET_S ), 
    new StringCode("/APPLET",    IB_APPLET_E ), 
    new StringCode("AREA",       IB_AREA_S   ), 
    new StringCode("/AREA",      IB_AREA_E   ), 
    new StringCode("B",          IB_B_S      ), 
    new StringCode("/B",         IB_B_E      ), 
    new StringCode("BIG",        IB_BIG_S    ), 
    new StringCode("/BIG",       IB_BIG_E    ), 
    new StringCode("BLOCKQUOTE", IB_BLOCKQUOTE_S), 
    new StringCode("/BLOCKQUOTE",IB_BLOCKQUOTE_E), 
    new StringCode("BODY",       IB_BODY_S   ),  
    new StringCode("/BODY",      IB_BODY_E   ),  
    new StringCode("CAPTION",    IB_CAPTION_S), 
    new StringCode("/CAPTION",   IB_CAPTION_E), 
    new StringCode("CENTER",     IB_CENTER_S ),  
    new StringCode("/CENTER",    IB_CENTER_E ), 
    new StringCode("CITE",       IB_CITE_S   ), 
    new StringCode("/CITE",      IB_CITE_E   ), 
    new StringCode("CODE",       IB_CODE_S   ), 
    new StringCode("/CODE",      IB_CODE_E   ), 
    new StringCode("DIR",        IB_DIR_S    ),   
    new StringCode("/DIR",       IB_DIR_E    ),  
    new StringCode("DIV",        IB_DIV_S    ),   
    new StringCode("/DIV",       IB_DIV_E    ),  
    new StringCode("DL",         IB_DL_S     ),    
    new StringCode("/DL",        IB_DL_E     ),   
    new StringCode("EM",         IB_EM_S     ),    
    new StringCode("/EM",        IB_EM_E     ),   
    new StringCode("FONT",       IB_FONT_S   ),  
    new StringCode("/FONT",      IB_FONT_E   ), 
    new StringCode("FORM",       IB_FORM_S   ),  
    new StringCode("/FORM",      IB_FORM_E   ), 
    new StringCode("FRAMESET",   IB_FRAMESET_S),  
    new StringCode("/FRAMESET",  IB_FRAMESET_E),  
    new StringCode("H1",         IB_H1_S     ),    
    new StringCode("/H1",        IB_H1_E     ),   
    new StringCode("H2",         IB_H2_S     ),    
    new StringCode("/H2",        IB_H2_E     ),   
    new StringCode("H3",         IB_H3_S     ),    
    new StringCode("/H3",        IB_H3_E     ),   
    new StringCode("H4",         IB_H4_S     ),    
    new StringCode("/H4",        IB_H4_E     ),   
    new StringCode("H5",         IB_H5_S     ),    
    new StringCode("/H5",        IB_H5_E     ),   
    new StringCode("H6",         IB_H6_S     ),    
    new StringCode("/H6",        IB_H6_E     ),   
    new StringCode("I",          IB_I_S      ),     
    new StringCode("/I",         IB_I_E      ),    
    new StringCode("KBD",        IB_KBD_S    ),   
    new StringCode("/KBD",       IB_KBD_E    ),  
    new StringCode("LI",         IB_LI_S     ),    
    new StringCode("/LI",        IB_LI_E     ),   
    new StringCode("MAP",        IB_MAP_S    ),   
    new StringCode("/MAP",       IB_MAP_E    ),  
    new StringCode("MATH",       IB_MATH_S   ),  
    new StringCode("/MATH",      IB_MATH_E   ), 
    new StringCode("MENU",       IB_MENU_S   ),  
    new StringCode("/MENU",      IB_MENU_E   ), 
    new StringCode("META",       IB_META     ), 
    new StringCode("NOBR",       IB_NOBR_S   ), 
    new StringCode("/NOBR",      IB_NOBR_E   ), 
    new StringCode("OPTION",     IB_OPTION_S ),   
    new StringCode("/OPTION",    IB_OPTION_E ),  
    new StringCode("OL",         IB_OL_S     ),    
    new StringCode("/OL",        IB_OL_E     ),   
    new StringCode("P",          IB_P_S      ),     
    new StringCode("/P",         IB_P_E      ),    
    new StringCode("PRE",        IB_PRE_S    ),   
    new StringCode("/PRE",       IB_PRE_E    ),  
    new StringCode("S",          IB_S_S      ),     
    new StringCode("/S",         IB_S_E      ),    
    new StringCode("SAMP",       IB_SAMP_S   ),  
    new StringCode("/SAMP",      IB_SAMP_E   ), 
    new StringCode("SCRIPT",     IB_SCRIPT_S ),   
    new StringCode("/SCRIPT",    IB_SCRIPT_E ),  
    new StringCode("SELECT",     IB_SELECT_S ),   
    new StringCode("/SELECT",    IB_SELECT_E ),  
    new StringCode("SMALL",      IB_SMALL_S  ),  
    new StringCode("/SMALL",     IB_SMALL_E  ), 
    new StringCode("STRIKE",     IB_STRIKE_S ),   
    new StringCode("/STRIKE",    IB_STRIKE_E ),  
    new StringCode("STRONG",     IB_STRONG_S ),   
    new StringCode("/STRONG",    IB_STRONG_E ),  
    new StringCode("STYLE",      IB_STYLE_S  ),  
    new StringCode("/STYLE",     IB_STYLE_E  ), 
    new StringCode("SUB",        IB_SUB_S    ),   
    new StringCode("/SUB",       IB_SUB_E    ),  
    new StringCode("SUP",        IB_SUP_S    ),   
    new StringCode("/SUP",       IB_SUP_E    ),  
    new StringCode("TABLE",      IB_TABLE_S  ),  
    new StringCode("/TABLE",     IB_TABLE_E  ), 
    new StringCode("TEXTAREA",   IB_TEXTAREA_S),  
    new StringCode("/TEXTAREA",  IB_TEXTAREA_E),  
    new StringCode("TD",         IB_TD_S     ),    
    new StringCode("/TD",        IB_TD_E     ),   
    new StringCode("TITLE",      IB_TITLE_S  ),  
    new StringCode("/TITLE",     IB_TITLE_E  ), 
    new StringCode("TR",         IB_TR_S     ),    
    new StringCode("/TR",        IB_TR_E     ),   
    new StringCode("TH",         IB_TH_S     ),    
    new StringCode("/TH",        IB_TH_E     ),   
    new StringCode("TT",         IB_TT_S     ),    
    new StringCode("/TT",        IB_TT_E     ),   
    new StringCode("U",          IB_U_S      ),     
    new StringCode("/U",         IB_U_E      ),    
    new StringCode("UL",         IB_UL_S     ),    
    new StringCode("/UL",        IB_UL_E     ),   
    new StringCode("VAR",        IB_VAR_S    ),   
    new StringCode("/VAR",       IB_VAR_E    ),  
    new StringCode("NULLTAG",    0)
  };

  static {
    // a later entry with the same string replaces the earlier one
    for (int i = 0; i < hashConfig.length; i++) {
      // Keys match exactly, so a tag is found only when Tag.getValue returns the same spelling,
      // e.g. "H1" or "/TABLE"; processTag treats any result that is not an Integer as an unknown
      // tag.
      ht.put(hashConfig[i].str, hashConfig[i].code);
    }
  }


  // The block and text controls are saved with pushXC and restored with popXC;
  // popXC keeps the current control when the stack is empty.

  private void popBC() {
    // Popping an empty Stack would throw EmptyStackException; this check lets a stray end tag
    // leave the current control in place.
    if (!bcStack.empty())
      bc = (BlockControl) bcStack.pop();
  }


  /**
   * Stores the reference, not a copy; TABLE replaces bc right after pushing, so later changes go
   * to the new instance and the saved one stays as it was.
   */
  private void pushBC() {
      bcStack.push(bc);
  }


  /**
   * Same rule as popBC: an unmatched end tag leaves tc as it is.
   */
  private void popTC() {
    if (!tcStack.empty())
      tc = (TextControl) tcStack.pop();
  }


  /**
   * Saved by reference; because TextControl objects are only replaced here, the saved one keeps
   * its values.
   */
  private void pushTC() {
      tcStack.push(tc);
  }


  /**
   * Splits an ARCHIVE list on whitespace and commas, so "a.jar, b.jar" gives {"a.jar", "b.jar"};
   * the array is sized from countTokens before any token is read.
   */
  private String[] makeListArray(String list_to_split) {
    StringTokenizer stringtokenizer = new StringTokenizer(list_to_split," \t\n\r,");
    String tokens[] = new String[stringtokenizer.countTokens()];
    try {
      int i = 0;
      while(stringtokenizer.hasMoreElements()) {
        tokens[i] = stringtokenizer.nextToken();
        i++;
      }
      return tokens;
    } catch (NoSuchElementException nosuchelementexception) {
        // If the tokens run out early, the entries filled so far are returned and the rest stay
        // null.
        return tokens;
    }
  }


  /**
   * Appends the word to the accumulated text if there is one, otherwise adds
   * it to the document as a word editor.
   */
  private void addWord(String word) {
    // Null or empty tokens add nothing.
    if (word == null || word.length() < 1)
      return;

    // In accumulating mode a breakable token after existing text is joined with one space, e.g.
    // "Page" and then a breakable "Title" give "Page Title"; a token that is not breakable is
    // appended directly.
    if (accBuffer != null) {
      if (accBuffer.length() >= 1 && lexi.isTokenBreakable())
        accBuffer += " " + word;
      else
        accBuffer += word;
    } else {
      // Inside PRE a newline arrives as its own token and becomes a single line break instead of a
      // word.
      if (lexi.isPreformatted() && word.equals("\n")) {
        addEditorBreak(1, 0);
      }
      else {
        // A word may break, or get a space in front of it, if the Lex says so, if it follows a
        // line break, or if a breakable tag came since the last word.
        boolean breakable = lexi.isTokenBreakable();
        breakable = breakable || doc.lastEditor() instanceof EditorLineBreak || flagPrevTagBreakable;
        
        boolean spaceable = lexi.isTokenSpaceable();
        spaceable = spaceable || doc.lastEditor() instanceof EditorLineBreak || flagPrevTagBreakable;
        
        EditorWord editorword = new EditorWord(doc, tc.getFont(), word, spaceable);
        
        // NOBR, PRE and NOWRAP cells set flagNoWordBreaks, which overrides every reason above.
        breakable &= !bc.flagNoWordBreaks;
        editorword.setBreakable(breakable);
        // Raised by SUP and lowered by SUB in the cases below, so nested SUP tags stack up.
        editorword.setVerticalPosition(bc.textVerticalPosition);
        if (tc.getUnderline())
          editorword.setUnderline();
        if (tc.getStrikeout())
          editorword.setStrikeout();

        // Words inside an anchor carry the href and the target frame held on bc.
        if (bc.link != null)
          editorword.setLink(bc.link, bc.linkTargetFrame);
        
        editorword.setColor(tc.getColor());
        
        // The first word after an A NAME takes that name as its anchor.
        if (!accAnchornames.isEmpty())
          editorword.setAnchor((String)accAnchornames.pop());

        doc.addEditor(editorword);
      }
    }
  }


  /**
   * Moves from bc.curIndent to indent_level by adding one line break per level of change, then
   * stores the new level; levels past the end of list_info are clamped to its last index.
   */
  private void changeIndent(int indent_level) {
    byte para = 0;

    if (indent_level > list_info.length - 1)
      indent_level = list_info.length - 1;

    // If the last editor is already a line break with para 1 or more, the new breaks are created
    // with para 3 instead of 0.
    Editor editor = doc.lastEditor();
    if ((editor != null) && (editor instanceof EditorLineBreak) &&
       ((EditorLineBreak)editor).getPara() >= 1)
       para = 3;

    // Example: going from level 1 to 3 adds two breaks with style 9.
    int indent  = indent_level - bc.curIndent;
    if (indent > 0) {
      byte style = 9;
      while (indent > 0) {
             indent--;
            addEditorBreak(para, style);
      }
    } else if (indent < 0) {
      // Example: going from level 3 to 1, indent runs -2, -1, 0, which resets list_info[2] and
      // then list_info[3] (the two levels being left) with one style 10 break each, so a list
      // reopened there starts from a freshly init()ed entry.
      byte style = 10;
      while (indent < 0) {
              indent++;
              list_info[bc.curIndent + indent].init();
              addEditorBreak(para, style);
      }
    } else {
              // With no change, one plain break is still added; this is where DD, DT and list ends
              // get their line break.
              addEditorBreak(para, 0);
    }

    bc.curIndent = indent_level;
  }


  // A paragraph break following a line break adjusts its paragraph mode to
  // the one of the previous break.

  private void addEditorBreak(int para_change, int att) {
    // Adjusts para_change against the last break: after a break with para 2 or more, a request for
    // 2 becomes 1; after a break with para 1, a request for 1 becomes 2. For example, two BR in a
    // row give para 1 and then 2, and P after P gives 2 and then 1. A request for 0 is left as it
    // is.
    Editor editor = doc.lastEditor();

    if (editor != null && para_change != 0 && editor != null &&
       (editor instanceof EditorLineBreak)) {
      EditorLineBreak editorlinebreak = (EditorLineBreak)editor;
      if (editorlinebreak.getPara() >= 2) {
        if (para_change == 2)
          para_change = 1;
      } else if (editorlinebreak.getPara() == 1) {
        if (para_change == 1)
          para_change = 2;
      }
    }
    // The break takes the current font; att carries the alignment or style code the caller chose.
    EditorLineBreak editorlinebreak1 = new EditorLineBreak(doc, para_change, tc.getFont());
    editorlinebreak1.setAttrib(att);
    doc.addEditor(editorlinebreak1);
  }


  /*
   Main tag processing routine: applies the tag to the parser state and
   adds the resulting editors to the document.
  */
  private void processTag(Tag tag)
  {

    // The tag name as Tag returns it; it is the key into ht, and the SMALL/BIG, H1 to H6 and
    // SUB/SUP cases use it to tell apart tags that share a case.
    String s  = tag.getValue();
    Object entry = ht.get(s);
    // Unknown tags are kept as text while accumulating, as "<", the tag's toString and ">", e.g.
    // an unknown tag inside TITLE becomes part of the title; otherwise they are dropped.
    if(!(entry instanceof java.lang.Integer))
    {
      if(accBuffer != null) {
        // unknown tags are kept in the accumulated text
        accBuffer += "<" + tag.toString() + ">";
      }
      return;
    }

    Integer i = (Integer) entry;
    // META is checked before any mode, so it acts even inside frames, scripts or styles. Only
    // HTTP-EQUIV "content-type" (in any case) with a CONTENT is used; setEncoding reads the
    // charset from CONTENT, and an IOException from it is discarded.
    if (i.intValue() == IB_META) {
        String httpEquiv = tag.getStringParam("HTTP-EQUIV");
        String content = tag.getStringParam("CONTENT");

        if (httpEquiv != null && content != null && httpEquiv.equalsIgnoreCase("content-type")) {
            try {
                setEncoding(content, true);
            } catch (IOException e) {
            }
        }
        return;
    }

    // The title text collects in accBuffer through addWord until /TITLE.
    if (i.intValue() == IB_TITLE_S) {
        flagTitle = true;
        accBuffer = "";
    }
    else if (i.intValue() == IB_TITLE_E) {
        if (flagTitle && (accBuffer != null)) {
            frame.setDocumentTitle(accBuffer);
            accBuffer = null;
        }
        flagTitle = false;
    }
    else if (i.intValue() == IB_FRAMESET_S && doc.lastEditor() == null) {

        // A FRAMESET counts only before any editor exists; once accepted, the document is a frame
        // set and words are no longer added.
        flagFrames = true;

        flagWord  = false;

        String sCols = tag.getStringParam("COLS");
        String sRows = tag.getStringParam("ROWS");
        // With neither COLS nor ROWS, the tag still switches to frame mode but starts no frameset.
        if (sCols != null || sRows != null) {

            int colsCoords[];
            int colsTypes[];
            int rowsCoords[];
            int rowsTypes[];

            if (sCols != null){
                CoordsList coordslist = new CoordsList(sCols);
                colsCoords = coordslist.getListOfValues();
                colsTypes = coordslist.getListOfTypes();
            }
            else{
                // A missing dimension defaults to a single entry, value 100 with type 1.
                colsCoords = new int[1];
                colsTypes = new int[1];
                colsCoords[0] = 100;
                colsTypes[0] = 1;
            }

            if (sRows != null){
                CoordsList coordslist1 = new CoordsList(sRows);
                rowsCoords = coordslist1.getListOfValues();
                rowsTypes = coordslist1.getListOfTypes();
            }
            else{
                rowsCoords = new int[1];
                rowsTypes = new int[1];
                rowsCoords[0] = 100;
                rowsTypes[0] = 1;
            }

            frame.parseBeginFrameset(colsCoords, colsTypes, rowsCoords, rowsTypes);
        }
    }
    else if (i.intValue() == IB_FRAMESET_E && flagFrames) {
        frame.parseEndFrameset();
    }
    else if (i.intValue() == IB_FRAME && flagFrames) {

        String src = tag.getStringParam("SRC");
        String name = tag.getStringParam("NAME");
        int marweight = tag.getIntParam("MARGINWIDTH");
        int marheight = tag.getIntParam("MARGINHEIGHT");
        String scrolling = tag.getStringParam("SCROLLING", true);

        // Any SCROLLING value other than YES or NO keeps SCROLL_AUTO.
        byte scrolltype = DocumentFrame.SCROLL_AUTO;
        if (scrolling != null) {
            if (scrolling.equals("YES"))
                scrolltype = DocumentFrame.SCROLL_YES;
            else
                if (scrolling.equals("NO"))
                    scrolltype = DocumentFrame.SCROLL_NO;
        }
        if (src != null) {
            try {
               // URLDecoder.decode turns %xx escapes and '+' into characters; if it throws, the
               // exception is ignored and src keeps its raw value.
               src = URLDecoder.decode(src);
            } catch (Exception e) {
            }

            // A FRAME without SRC is dropped.
            frame.parseAddFrame(src, name, marweight, marheight, scrolltype);
        }
    }

    // In a frame document every tag past this point is ignored.
    if (flagFrames)
      return;

    // SCRIPT and STYLE hide their content by clearing flagWord, and their end tags set it back to
    // true; while inside either, processTag returns before the later tag handling.
    if (i.intValue() == IB_SCRIPT_S) {
        flagScript = true;
        flagWord  = false;
    }
    else if (i.intValue() == IB_SCRIPT_E) {
        flagScript = false;
        flagWord  = true;
    }
    if (flagScript)
      return;

    if (i.intValue() == IB_STYLE_S) {
        flagStyle = true;
        flagWord  = false;
    }
    else if (i.intValue() == IB_STYLE_E) {
        flagStyle = false;
        flagWord  = true;
    }
    if (flagStyle)
     return;

    // The MATH stuff
    if (i.intValue() == IB_MATH_S) {
        // MATH collects its text in accBuffer and turns the Lex's isochars setting off until
        // /MATH.
        flagMath = true;
        accBuffer = "";

        lexi.setIsochars(false);

    }
    else if (i.intValue() == IB_MATH_E) {
        // The buffered text becomes one math editor colored with default_bkg; accBuffer is cleared
        // even when no MATH start was seen.
        if (flagMath && accBuffer != null) {

            EditorMath editormath = new EditorMath(doc,
                                                   tc.getFont(),
                                                   accBuffer);
            editormath.setBreakable(!bc.flagNoWordBreaks);
            editormath.setColor(default_bkg);
            doc.addEditor(editormath);
        }
        flagMath  = false;
        accBuffer = null;

        lexi.setIsochars(true);

    }
    if (flagMath)
        return;

    // A positive WIDTH or HEIGHT written with "%" is stored negated, e.g. WIDTH="50%" gives -50; a
    // missing or non-positive value becomes 0.
    if (i.intValue() == IB_APPLET_S) {
        String coding = tag.getStringParam("CODEBASE");
        String code   = tag.getStringParam("CODE");
        String ww = tag.getStringParam("WIDTH");
        int width  = tag.getIntParam("WIDTH");
        if (width > 0 && ww != null) {
            if (ww.indexOf("%") != -1)
                width = -width;
        } else
            width = 0;
        
        ww = tag.getStringParam("HEIGHT");
        int height = tag.getIntParam("HEIGHT");
        if (height > 0 && ww != null) {
            if (ww.indexOf("%") != -1)
                height = -height;
        } else
           height = 0;

        // Without CODE no applet is built, and later PARAM and /APPLET tags find appletEditor null
        // and do nothing.
        if (code != null) {

            appletEditor = EditorApplet.getEditorApplet
                              (doc, frame, code, coding, width, height, appletCounter);
            appletCounter++;

            appletEditor.setBreakable(!bc.flagNoWordBreaks);

            doc.addEditor(appletEditor);
            // WIDTH and HEIGHT are also passed to the applet as parameters in the signed form
            // computed above, e.g. "-50".
            appletEditor.addParam("WIDTH", Integer.toString(width));
            appletEditor.addParam("HEIGHT", Integer.toString(height));

            appletEditor.setTargetFrame(baseTargetFrame);

            // height is reused for HSPACE and then VSPACE; only positive values are applied.
            height = tag.getIntParam("HSPACE");
            if (height > 0)
                appletEditor.setHSpace(height);
            height = tag.getIntParam("VSPACE");
            if (height > 0)
                appletEditor.setVSpace(height);

            // ALIGN LEFT, CENTER and RIGHT map to attrib 1, 2 and 3; any other value leaves the
            // default.
            String align = tag.getStringParam("ALIGN", true);
            if (align != null){
                if(align.equals("LEFT"))
                    appletEditor.setAttrib(1);
                else
                    if(align.equals("CENTER"))
                        appletEditor.setAttrib(2);
                    else
                        if(align.equals("RIGHT"))
                            appletEditor.setAttrib(3);
            }

            String archive = tag.getStringParam("ARCHIVE");
            if (archive != null){
                String arcString[] = makeListArray(archive);
                appletEditor.setArchiveList(arcString);
            }

            // Words between APPLET and /APPLET, the alternate content, are dropped.
            flagWord = false;
        }
    }
    else if (i.intValue() == IB_PARAM && appletEditor != null) {
        // PARAM counts only inside an applet; both NAME and VALUE are required, and both pass
        // through Lex.substituteIsochars.
        String name_param = tag.getStringParam("NAME");
        String value_param = tag.getStringParam("VALUE");

        if (name_param != null && value_param != null) {

            name_param = Lex.substituteIsochars(name_param);
            value_param = Lex.substituteIsochars(value_param);
            appletEditor.addParam(name_param, value_param);
        }
    }
    else if (i.intValue() == IB_APPLET_E && appletEditor != null) {
        // The applet takes the font in effect at /APPLET, and init() runs only after all PARAMs
        // have been added.
        appletEditor.setFont(tc.getFont());

        appletEditor.init();

        appletEditor = null;

        flagWord = true;
    }
    // Until /APPLET, nothing past this point is processed.
    if (appletEditor != null)
        return;

    // A missing TARGET falls back to baseTargetFrame, and a missing ACTION to the document base
    // URL; a new FORM replaces any open form info.
    if (i.intValue() == IB_FORM_S) {
        String action = tag.getStringParam("ACTION");
        String method = tag.getStringParam("METHOD");
        String target = tag.getStringParam("TARGET");

        if (target == null){
            target = baseTargetFrame;
        }

        if (action == null) {
            action = doc.getDocumentBase().toString();
        }

        formInfo = new FormInfo(frame, action, method, target);
    }
    else if (i.intValue() == IB_INPUT && formInfo != null) {
        // TYPE defaults to TEXT, and unrecognized types also become text fields.
        String type = tag.getStringParam("TYPE", true);
        if (type == null)
            type = "TEXT";
        String name = tag.getStringParam("NAME");
        String value = tag.getStringParam("VALUE");

        int size = tag.getIntParam("SIZE");
        int maxLength = tag.getIntParam("MAXLENGTH");
        boolean checked = tag.isParam("CHECKED");
        name = Lex.substituteIsochars(name);
        value = Lex.substituteIsochars(value);
        Object obj = null;

        if (type.equals("PASSWORD")) {
            obj = new EditorInputPassword(doc, formInfo, name, value, size, maxLength);
        }
        else if (type.equals("SUBMIT") || type.equals("BUTTON")) {
            // SUBMIT and BUTTON both become submit editors, labelled "Submit Query" when there is
            // no VALUE.
            if (value == null)
                value = "Submit Query";
            obj = new EditorInputSubmit(doc, formInfo, name, value);
        }
        else if (type.equals("IMAGE")) {
            String src = tag.getStringParam("SRC");
            // An IMAGE input without SRC produces nothing.
            if (src != null) {

                 try {
                    src = URLDecoder.decode(src);
                 }
                 catch (Exception e) {
                 }

                int width = tag.getIntParam("WIDTH");
                int height = tag.getIntParam("HEIGHT");
                obj = new EditorInputImage(doc, formInfo, name, value, src, width, height);
            }
        }
        else if (type.equals("RESET")) {
            if (value == null)
                value = "Reset";
            obj = new EditorInputReset(doc, formInfo, name, value);
        }
        else if (type.equals("CHECKBOX")) {
            obj = new EditorInputCheckBox(doc, formInfo, name, value, checked);
        }
        else if (type.equals("RADIO")) {
            obj = new EditorInputRadio(doc, formInfo, name, value, checked);
        }
        else if (type.equals("HIDDEN")) {
            // Hidden fields go only into the form, with no editor on the page.
            FormInputHidden forminputhidden = new FormInputHidden(formInfo, name, value);
            formInfo.addFormEntry(forminputhidden);
        }
        else {
            obj = new EditorInputText(doc, formInfo, name, value, size, maxLength);
        }


        // Each visible input is both laid out in the document and registered with the form, so
        // every class built above must be an Editor and a FormEntry.
        if (obj != null)
        {
            ((Editor)obj).setBreakable(!bc.flagNoWordBreaks);
            doc.addEditor((Editor) obj);
            formInfo.addFormEntry((FormEntry) obj);
        }
    }
    else if (i.intValue() == IB_SELECT_S && formInfo != null) {
        // The select is registered with the form now but added to the document only at /SELECT,
        // once its options are complete; flagWord is cleared, so text before the first OPTION is
        // lost.
        String name = tag.getStringParam("NAME");
        int size = tag.getIntParam("SIZE");
        boolean multiple = tag.isParam("MULTIPLE");
        name = Lex.substituteIsochars(name);
        selectEditor = new EditorSelect(doc, formInfo, name, size, multiple);
        selectEditor.setBreakable(!bc.flagNoWordBreaks);
        formInfo.addFormEntry(selectEditor);
        flagWord = false;
    }
    else if (i.intValue() == IB_OPTION_S && selectEditor != null) {
        // The first OPTION turns words back on and starts an empty buffer; each OPTION closes the
        // previous one with the text gathered since it, then opens its own with VALUE and
        // SELECTED.
        if (!flagWord) {
            flagWord = true;
            accBuffer = "";
        }
        selectEditor.endOption(accBuffer);
        String value = tag.getStringParam("VALUE");
        value = Lex.substituteIsochars(value);
        selectEditor.beginOption(value, tag.isParam("SELECTED"));
        accBuffer = "";
    }
    else if (i.intValue() == IB_OPTION_E && selectEditor != null) {
        // the option ends with the next option or the end of the select
    }
    else if (i.intValue() == IB_SELECT_E && formInfo != null && selectEditor != null) {
        // /SELECT closes the last option with its text, finishes and places the select, and leaves
        // accumulating mode.
        selectEditor.endOption(accBuffer);
        selectEditor.finishSelect();
        doc.addEditor(selectEditor);
        selectEditor = null;
        accBuffer  = null;
        flagWord = true;
    }
    else if (i.intValue() == IB_TEXTAREA_S && formInfo != null) {
        String name = tag.getStringParam("NAME");
        int cols = tag.getIntParam("COLS");
        int rows = tag.getIntParam("ROWS");
        // The text area is placed at once; its starting text collects in accBuffer until
        // /TEXTAREA.
        textAreaEditor = new EditorTextArea(doc, formInfo, name, rows, cols);
        textAreaEditor.setBreakable(!bc.flagNoWordBreaks);
        doc.addEditor(textAreaEditor);
        formInfo.addFormEntry(textAreaEditor);
        accBuffer = "";
        flagWord = true;
    }
    else if (i.intValue() == IB_TEXTAREA_E && formInfo != null) {
        if (textAreaEditor != null && accBuffer != null)
            textAreaEditor.setText(accBuffer);
        textAreaEditor = null;
        accBuffer = null;
    }
    else if (i.intValue() == IB_FORM_E) {
        // /FORM clears any open select or text area and returns to normal word handling.
        formInfo = null;
        selectEditor = null;
        textAreaEditor = null;
        accBuffer = null;
        flagWord = true;
    }
    // Inside a select or text area all other tags are ignored, so formatting tags there have no
    // effect.
    if (selectEditor != null || textAreaEditor != null)
        return;

    switch(i.intValue()) {

        case IB_BASE: {

                        // BASE HREF is decoded and set as the document base, and a
                        // MalformedURLException is ignored; TARGET sets the default frame for
                        // later links, forms, areas and applets.
                        String href = tag.getStringParam("HREF");
                        if (href != null) {
                            try {
                                href = URLDecoder.decode(href);
                            } catch (Exception e) {
                            }
                        }

                        try {
                            frame.setDocumentBaseString(href);
                        } catch (MalformedURLException me) {}

                        href = tag.getStringParam("TARGET");
                        if (href != null){
                            baseTargetFrame = href;
                        }
                        break;
        }

        case IB_BR: {

                        // CLEAR ALL or BOTH gives 8, LEFT gives 6, RIGHT gives 7, and anything
                        // else 0; the value becomes the break's attrib.
                        byte clearMode = 0;
                        String clear = tag.getStringParam("CLEAR", true);
                        if(clear != null) {
                            if(clear.equals("ALL") || clear.equals("BOTH"))
                              clearMode = 8;
                            else if(clear.equals("LEFT"))
                              clearMode = 6;
                            else if(clear.equals("RIGHT"))
                              clearMode = 7;
                        }

                        addEditorBreak(1, clearMode);
                        break;
        }
        case IB_DD: {
                        // DD indents one level past the list base, and DT below returns to it.
                        changeIndent(bc.baseIndent + 1);
                        break;
        }
        case IB_DT: {
                        changeIndent(bc.baseIndent);
                        break;
        }
        case IB_HR: {

                        int h_width = 0;
                        boolean no_shade = false;
                        // ALIGN CENTER gives 2, RIGHT 3, any other value 1; without ALIGN the rule
                        // follows div_align.
                        int h_align = bc.p_align;
                        String param = tag.getStringParam("ALIGN", true);
                        if(param != null)
                          if(param.equals("CENTER"))
                            h_align = 2;
                          else if(param.equals("RIGHT"))
                            h_align = 3;
                          else
                            h_align = 1;
                        else
                            h_align = bc.div_align;

                        // WIDTH="80%" becomes -80 and a plain number is kept; SIZE defaults to 3
                        // when it is missing or not positive.
                        param = tag.getStringParam("WIDTH");
                        if(param != null)
                          {
                          h_width = tag.getIntParam("WIDTH");
                          if(param.indexOf("%") != -1)
                            h_width = -h_width;
                          }

                        int h_size = tag.getIntParam("SIZE");
                        if(h_size <= 0)
                            h_size = 3;

                        if(tag.isParam("NOSHADE"))
                            no_shade = true;

                        EditorHorRule editorhorrule = new EditorHorRule(doc, h_width, h_size, no_shade, tc.getFont());
                        editorhorrule.setColor(default_bkg);
                        editorhorrule.setAttrib(h_align);
                        doc.addEditor(editorhorrule);
                        // A break after the rule starts the next text on its own line with the
                        // block's alignment.
                        addEditorBreak(1, bc.div_align);
                        break;
        }
        case IB_IMG: {

                        // An IMG without SRC is skipped.
                        String name = tag.getStringParam("SRC");
                      
                        if(name == null)
                          break;

                        try {
                              name = URLDecoder.decode(name);
                        } catch (Exception e) {}
                        
                        int width  = tag.getIntParam("WIDTH");
                        int height = tag.getIntParam("HEIGHT");
                        EditorImage editorimage = new EditorImage(doc, name, width, height);
                        editorimage.setBreakable(!bc.flagNoWordBreaks);
                        editorimage.setColor(default_bkg);
                        
                        String usemap = tag.getStringParam("USEMAP");

                        // A USEMAP image gets the client map and ignores any surrounding link;
                        // otherwise an image inside an anchor takes the link and the default_link
                        // color, and ISMAP is recorded.
                        if(usemap != null)
                            editorimage.setUseMap(usemap);
                        else{
                            // <A HREF><IMG SRC ISMAP></A>
                            if (bc.link != null){

                                editorimage.setLink(bc.link, bc.linkTargetFrame);
                                editorimage.setColor(default_link);
                            }

                            editorimage.setIsMap(tag.isParam("ISMAP"));
                        }

                        if(!accAnchornames.isEmpty())
                          editorimage.setAnchor((String)accAnchornames.pop());

                        // LEFT and RIGHT set attrib 4 and 5, TOP/TEXTTOP and MIDDLE/ABSMIDDLE set
                        // a vertical alignment, and other values change nothing.
                        String align = tag.getStringParam("ALIGN", true);

                        if(align != null){
                         if(align.equals("LEFT"))
                            editorimage.setAttrib(4);
                         else
                            if(align.equals("RIGHT"))
                              editorimage.setAttrib(5);
                            else
                                if(align.equals("TOP") || align.equals("TEXTTOP"))
                                  editorimage.setVAlign(EditorImage.ALIGN_TOP);
                                else
                                    if(align.equals("MIDDLE") || align.equals("ABSMIDDLE"))
                                      editorimage.setVAlign(EditorImage.ALIGN_MIDDLE);
                        }

                        // height is reused for HSPACE and VSPACE; only positive values are
                        // applied.
                        height = tag.getIntParam("HSPACE");
                        if(height > 0)
                            editorimage.setHSpace(height);

                        height = tag.getIntParam("VSPACE");
                        if(height > 0)
                            editorimage.setVSpace(height);

                        doc.addEditor(editorimage);
                        break;
        }
        case IB_A_S: {

                        // An A opened while bc.link is set first pops the control pushed by the
                        // earlier A, then pushes again, so the stack depth stays the same; each
                        // push is matched by the pop in /A.
                        if (bc.link != null)
                            popTC();

                        pushTC();

                        // Only HREF changes the link state and the style: the link color,
                        // underline per flagUnderlineLinks, and the same font and strikeout. An A
                        // with only NAME pushes an unchanged control.
                        if (tag.isParam("HREF")) {
                                String href = tag.getStringParam("HREF");

                                try {
                                href = URLDecoder.decode(href);
                                } catch (Exception e) {}

                            bc.link = href;

                            bc.linkTargetFrame = tag.getStringParam("TARGET");
                            if (bc.linkTargetFrame == null)
                                bc.linkTargetFrame = baseTargetFrame;

                            tc = new TextControl(tc.getFont(), default_link, flagUnderlineLinks, tc.getStrikeout());
                        }

                            // The name waits in accAnchornames for the next word or image.
                            if (tag.isParam("NAME")){
                                accAnchornames.push(tag.getStringParam("NAME"));
                            }
                        break;
        }
        case IB_A_E: {
                        // /A clears the link and target and restores the text control saved at A.
                        bc.link = null;
                        bc.linkTargetFrame = null;
                        popTC();
                        break;
        }
        case IB_I_S:
        case IB_VAR_S:
        case IB_CITE_S:
        case IB_EM_S:
        case IB_ADDRESS_S: {
                        // I, VAR, CITE, EM and ADDRESS apply style 2 through FontInfo.setStyle; B
                        // and STRONG below use style 1.
                        pushTC();
                        tc = new TextControl(tc, FontInfo.setStyle(tc.getFont(), 2));
                        break;
        }

        case IB_I_E:
        case IB_VAR_E:
        case IB_CITE_E:
        case IB_EM_E:
        case IB_ADDRESS_E: {

                        popTC();
                        break;
        }
        case IB_AREA_S: {

                        // AREA counts only inside a named MAP and needs COORDS; SHAPE defaults to
                        // RECT and TARGET to baseTargetFrame. HREF may be null, in which case the
                        // decode throws and the exception is ignored.
                        if (imageMap == null)
                          break;

                        String actype = tag.getStringParam("SHAPE");
                        if(actype == null) actype = "RECT";
                        String ahref = tag.getStringParam("HREF");
                        try {
					      ahref = URLDecoder.decode(ahref);
				        } catch (Exception e) {}

                        String atarget = tag.getStringParam("TARGET");
                        if(atarget == null) atarget = baseTargetFrame;

                        String acoords = tag.getStringParam("COORDS");
                        if (acoords == null) break;

                        // RECT and DEFAULT need at least four values and CIRCLE three; each value
                        // whose CoordsList type is 1 is negated, e.g. 10,20,50,40 with only the
                        // third of type 1 gives 10,20,-50,40.
                        if (actype.equalsIgnoreCase("RECT")|| actype.equalsIgnoreCase("DEFAULT")) {

                            CoordsList coordslist = new CoordsList(acoords);
                            if(coordslist.size() < 4) break;

                            int x1 = coordslist.getItemValue(0);
                            if( coordslist.getItemType(0) == 1 ) x1 = -x1;

                            int y1 = coordslist.getItemValue(1);
                            if( coordslist.getItemType(1) == 1 ) y1 = -y1;

                            int x2 = coordslist.getItemValue(2);
                            if( coordslist.getItemType(2) == 1 ) x2 = -x2;

                            int y2 = coordslist.getItemValue(3);
                            if( coordslist.getItemType(3) == 1 ) y2 = -y2;

                            imageMap.addAreaRect(x1, y1, x2, y2, ahref, atarget);
                        }
                        else if (actype.equalsIgnoreCase("CIRCLE")) {

                            CoordsList coordslist1 = new CoordsList(acoords);
                            if(coordslist1.size() < 3) break;

                            int x = coordslist1.getItemValue(0);
                            if( coordslist1.getItemType(0) == 1 ) x = -x;

                            int y = coordslist1.getItemValue(1);
                            if( coordslist1.getItemType(1) == 1 ) y = -y;

                            int r = coordslist1.getItemValue(2);
                            if( coordslist1.getItemType(2) == 1 ) r = -r;

                            imageMap.addAreaCircle(x, y, r, ahref, atarget);
                        }
                        else if (actype.equalsIgnoreCase("POLY")) {

                            // POLY takes the values in pairs and drops an odd last one, e.g. seven
                            // values give three vertices; types are not applied here.
                            CoordsList coordslist2 = new CoordsList(acoords);

                            imageMap.startAreaPoly(ahref, atarget);

                            for(int v = 0; v < coordslist2.size() - 1; v+=2)
                                imageMap.addAreaPolyVertex
                                    (coordslist2.getItemValue(v),
                                     coordslist2.getItemValue(v+1));

                            imageMap.finishAreaPoly();
                        }
        break;
        }
        case IB_B_S:
        case IB_STRONG_S: {
                        pushTC();
                        tc = new TextControl(tc, FontInfo.setStyle(tc.getFont(), 1));
                        break;
        }
        case IB_B_E:
        case IB_STRONG_E: {
                        popTC();
                        break;
        }
        case IB_SMALL_S:
        case IB_BIG_S: {
                        // The size moves one step within 0..6: SMALL at 0 stays 0 and BIG at 6
                        // stays 6; the tag string tells the two apart since they share this case.
                        int bigshift = FontInfo.getSize(tc.getFont());
                        if (s.equals("SMALL") && bigshift > 0)
                            bigshift--;
                        else
                          if (s.equals("BIG") && bigshift < 6)
                              bigshift++;

                        pushTC();
                        tc = new TextControl(tc, FontInfo.setSize(tc.getFont(), bigshift));
                        break;
        }
        case IB_SMALL_E:
        case IB_BIG_E: {
                        popTC();
                        break;
        }
        case IB_BLOCKQUOTE_S: {
                        // BLOCKQUOTE adds a paragraph break and raises the base indent by one, up
                        // to the last list_info index; the end tag lowers it, but not below 0.
                        addEditorBreak(2, 0);
                        if (bc.baseIndent < list_info.length - 1)
                            bc.baseIndent++;
                        changeIndent(bc.baseIndent);
                        break;
        }
        case IB_BLOCKQUOTE_E: {
                        addEditorBreak(2, 0);
                        bc.baseIndent--;
                        if(bc.baseIndent < 0)
                            bc.baseIndent = 0;
                        changeIndent(bc.baseIndent);
                        break;
        }
        case IB_BODY_S: {

                        // BODY colors apply only when colors are not fixed; TEXT replaces tc
                        // without a push, so no end tag restores the earlier color.
                        Color color = tag.getColorParam("BGCOLOR");
                        if (color != null && !ibStyleA){
                            doc.setBackground(color);
                            default_bkg = color;
                        }

                        color = tag.getColorParam("LINK");
                        if(color != null && !ibStyleA){
                            default_link = color;
                        }

                        color = tag.getColorParam("TEXT");
                        if(color != null && !ibStyleA) {
                            default_text = color;
                            tc = new TextControl(tc.getFont(), default_text, tc.getUnderline(), tc.getStrikeout());

                        }

                        // BACKGROUND is applied even when colors are fixed.
                        String background = tag.getStringParam("BACKGROUND");
                        if(background != null)
                            doc.setBackgroundImage(background);

                        break;
        }
        case IB_CENTER_S: {
                        // CENTER sets block alignment 2 and breaks the line with it; /CENTER
                        // resets the alignment to 1.
                        bc.div_align = 2;
                        addEditorBreak(1, bc.div_align);
                        break;
        }
        case IB_CENTER_E: {
                        bc.div_align = 1;
                        addEditorBreak(1, bc.div_align);
                        break;
        }
        case IB_TT_S:
        case IB_KBD_S:
        case IB_SAMP_S:
        case IB_CODE_S: {

                        // Type 1 through FontInfo.setType, the same change PRE and plain-text mode
                        // make.
                        pushTC();
                        tc = new TextControl(tc, FontInfo.setType(tc.getFont(), 1));
                        break;
        }
        case IB_TT_E:
        case IB_KBD_E:
        case IB_SAMP_E:
        case IB_CODE_E: {
                        popTC();
                        break;
        }
        case IB_OL_S:
        case IB_UL_S:
        case IB_MENU_S:
        case IB_DIR_S: {

                        // A list starts with a paragraph break when the current level holds no
                        // list (type below 0) and with a line break when it is nested in a list;
                        // then the base indent rises by one, capped at the last index, and the new
                        // level gets its type.
                        if (list_info[bc.curIndent].getType()<0)
                            addEditorBreak(2, 0);
                        else
                          addEditorBreak(1, 0);

                        if (bc.baseIndent < list_info.length - 1)
                            bc.baseIndent++;
                        changeIndent(bc.baseIndent);
                        int nestmode = 0;

                        if(i.intValue() == IB_OL_S) {
                            list_info[bc.curIndent].setType(ListInfo.ORDERED);
                            String nestst = tag.getStringParam("TYPE");
                            if(nestst != null)
                                if(nestst.equals("A"))
                                  nestmode = ListInfo.OL_A;
                                else
                                  if(nestst.equals("a"))
                                    nestmode = ListInfo.OL_a;
                                  else
                                    if(nestst.equals("I"))
                                      nestmode = ListInfo.OL_I;
                                    else
                                        if(nestst.equals("i"))
                                            nestmode = ListInfo.OL_i;

                            // START sets the counter only when it is positive.
                            int m = tag.getIntParam("START");
                            if (m > 0)
                                list_info[bc.curIndent].setCount(m);
                        }
                        else {
                             list_info[bc.curIndent].setType(ListInfo.UNORDERED);
                             String nestst = tag.getStringParam("TYPE", true);
                             // The default UL subtype is the new level minus one, e.g. 1 for a
                             // list at level 2, so the default differs with depth unless TYPE is
                             // DISC, CIRCLE or SQUARE.
                             nestmode = bc.curIndent-1;
                             if(nestst != null)
                              if(nestst.equals("DISC"))
                                nestmode = ListInfo.UL_DISC;
                              else
                                if(nestst.equals("CIRCLE"))
                                  nestmode = ListInfo.UL_CIRCLE;
                                else
                                  if(nestst.equals("SQUARE"))
                                    nestmode = ListInfo.UL_SQUARE;
                        }

                        list_info[bc.curIndent].setSubType(nestmode);

                        break;
        }
        case IB_OL_E:
        case IB_UL_E:
        case IB_MENU_E:
        case IB_DIR_E: {

                        // The end lowers the base indent (not below 0), picks the kind of break
                        // from the type at that level, and moves curIndent there, so changeIndent
                        // resets the levels that are left.
                        bc.baseIndent--;
                        if (bc.baseIndent < 0)
                            bc.baseIndent = 0;

                        if (list_info[bc.baseIndent].getType()<0)
                            addEditorBreak(2, 0);
                        else
                            addEditorBreak(1, 0);

                        changeIndent(bc.baseIndent);

                        break;
        }
        case IB_DIV_S: {
                        // ALIGN CENTER gives 2, RIGHT 3, other values 1; without ALIGN, div_align
                        // is kept, and /DIV resets it to 1.
                        String align = tag.getStringParam("ALIGN", true);
                        if(align != null)
                          if(align.equals("CENTER"))
                            bc.div_align = 2;
                          else
                            if (align.equals("RIGHT"))
                              bc.div_align = 3;
                            else
                              bc.div_align = 1;
                        addEditorBreak(1, bc.div_align);
                        break;
        }
        case IB_DIV_E: {
                        bc.div_align = 1;
                        addEditorBreak(1, bc.div_align);
                        break;
        }
        case IB_DL_S: {
                        // DL only adds paragraph breaks; the indentation comes from DD and DT.
                        addEditorBreak(2, 0);
                        break;
        }
        case IB_DL_E: {
                       addEditorBreak(2, 0);
                       changeIndent(bc.baseIndent);
                       break;
        }
        case IB_FONT_S: {
                        // SIZE "+n" or "-n" shifts the current size by the single digit after the
                        // sign, and "1" to "7" set sizes 0 to 6; the result is clamped to 0..6.
                        // For example, size 2 with "+2" gives 4, "+9" gives 6, and "5" gives 4;
                        // other text keeps the size.
                        Color color = tag.getColorParam("COLOR");
                        int fontIdx = tc.getFont();
                        String sizeParam = tag.getStringParam("SIZE", true);

                        if (sizeParam != null && sizeParam.length() > 0) {
                            int size = FontInfo.getSize(fontIdx);
                            char c = sizeParam.charAt(0);
                            if(c == '+' && sizeParam.length() > 1)
                                size += sizeParam.charAt(1) - 48;
                            else
                              if (c == '-' && sizeParam.length() > 1)
                                size -= sizeParam.charAt(1) - 48;
                              else
                                if(c >= '1' && c <= '7')
                                  size = c - 49;

                            if (size > 6)
                              size = 6;
                            if (size < 0)
                              size = 0;

                            fontIdx = FontInfo.setSize(fontIdx, size);
                        }
                        pushTC();
                        // COLOR builds a control with the new color, otherwise only the font
                        // changes; there is one push per FONT, popped at /FONT.
                        if (color != null && !ibStyleA)
                            tc = new TextControl(fontIdx, color, tc.getUnderline(), tc.getStrikeout());

                        else
                            tc = new TextControl(tc, fontIdx);
                        break;
        }
        case IB_FONT_E: {
                        popTC();
                        break;
        }
        case IB_H1_S:
        case IB_H2_S:
        case IB_H3_S:
        case IB_H4_S:
        case IB_H5_S:
        case IB_H6_S: {

                        // The digit after H sets the size to 6 - (digit - 1), so H1 gives 6, H3
                        // gives 4 and H6 gives 1; bold style 1 is added.
                        char c1 = s.charAt(1);
                        int fontIdx = FontInfo.setSize(tc.getFont(), 6 - (c1 - 49));
                        fontIdx = FontInfo.setStyle(fontIdx, 1);
                        pushTC();
                        tc = new TextControl(tc, fontIdx);

                          // ALIGN on a heading changes p_align; without it p_align stays as it was
                          // before, and the paragraph break uses that value.
                          String align = tag.getStringParam("ALIGN", true);
                          if(align != null) {
                            if(align.equals("CENTER"))
                              bc.p_align = 2;
                            else
                            if (align.equals("RIGHT"))
                              bc.p_align = 3;
                            else
                              bc.p_align = 1;
                          }

                        addEditorBreak(2, bc.p_align);

                        break;
        }
        case IB_H1_E:
        case IB_H2_E:
        case IB_H3_E:
        case IB_H4_E:
        case IB_H5_E:
        case IB_H6_E: {
                        // The end tag restores the text control and sets the alignment back to
                        // div_align.
                        popTC();
                        bc.p_align = bc.div_align;
                        addEditorBreak(2, bc.p_align);
                        break;
        }
        case IB_LI_S: {

                        // An LI TYPE changes the current level's subtype, and VALUE resets the
                        // count in ordered lists; an LI whose level holds no list is still added,
                        // with attrib 0 at level 0.
                        int listmode = list_info[bc.curIndent].getType();
                        if (listmode == ListInfo.UNORDERED) {
                            String nestad = tag.getStringParam("TYPE", true);
                            if (nestad != null) {

                              byte subtype = -1;
                              if (nestad.equals("DISC"))
                                subtype = ListInfo.UL_DISC;
                              else
                                if (nestad.equals("CIRCLE"))
                                  subtype = ListInfo.UL_CIRCLE;
                                else
                                 if (nestad.equals("SQUARE"))
                                   subtype = ListInfo.UL_SQUARE;
                              // Unknown TYPE values leave subtype at -1 and are ignored.
                              if(subtype >= 0)
                                list_info[bc.curIndent].setSubType(subtype);
                           }
                        }
                        else if (listmode == ListInfo.ORDERED) {
                             String nestad1 = tag.getStringParam("TYPE", true);
                             if(nestad1 != null) {
                            byte subtype = -1;
                            if (nestad1.equals("A"))
                                subtype = ListInfo.OL_A;
                            else
                              if(nestad1.equals("a"))
                                subtype = ListInfo.OL_a;
                              else
                                if(nestad1.equals("I"))
                                  subtype = ListInfo.OL_I;
                                else
                                  if(nestad1.equals("i"))
                                      subtype = ListInfo.OL_i;
                                else
                                  if(nestad1.equals("1"))
                                    subtype = ListInfo.OL_NUM;
                            if(subtype >= 0)
                              list_info[bc.curIndent].setSubType(subtype);
                            }

                            int value = tag.getIntParam("VALUE");
                            if (value > 0) {
                                list_info[bc.curIndent].setCount(value);
                            }
                        }

                        EditorListItem editorlistitem = list_info[bc.curIndent].newEditorListItem(doc, tc.getFont());
                        if(bc.curIndent <= 0)
                          editorlistitem.setAttrib(0);
                        editorlistitem.setColor(tc.getColor());
                        doc.addEditor(editorlistitem);
                        break;
        }
        case IB_MAP_S: {

                        // A MAP without NAME leaves imageMap as it was.
                        String imagemap = tag.getStringParam("NAME");
                        if (imagemap != null)
                            imageMap = doc.newImageMap(imagemap);

                        break;
        }
        case IB_MAP_E: {
                        imageMap = null;
                        break;
        }
        case IB_P_S: {
                        // P aligns by ALIGN or, without it, by div_align; /P resets p_align to 1
                        // and breaks with div_align.
                        String name1 = tag.getStringParam("ALIGN", true);
                        if ( name1 != null ) {
                           if ( name1.equals("CENTER") )
                             bc.p_align = 2;
                           else
                             if ( name1.equals("RIGHT") )
                                bc.p_align = 3;
                             else
                                bc.p_align = 1;
                        }
                        else {
                            bc.p_align = bc.div_align;
                        }
                        addEditorBreak(2, bc.p_align);
                        break;
        }
        case IB_P_E: {
                        bc.p_align = 1;
                        addEditorBreak(2, bc.div_align);
                        break;
        }
        case IB_PRE_S: {
                        // PRE adds a paragraph break, turns off word breaks, puts the Lex in
                        // preformatted mode and pushes a fixed-type font; /PRE undoes each of
                        // these.
                        addEditorBreak(2, 0);
                        bc.flagNoWordBreaks  = true;
                        lexi.setPreformatted(true);
                        pushTC();
                        tc = new TextControl(tc, FontInfo.setType(tc.getFont(), 1));
                        break;
        }
        case IB_PRE_E: {
                        lexi.setPreformatted(false);
                        popTC();
                        bc.flagNoWordBreaks = false;
                        addEditorBreak(2, 0);
                        break;
        }
        case IB_STRIKE_S:
        case IB_S_S: {
                        pushTC();
                        tc = new TextControl(tc.getFont(), tc.getColor(), tc.getUnderline(), true);
                        break;
        }
        case IB_S_E:
        case IB_STRIKE_E: {
                        popTC();
                        break;
        }
        case IB_SUB_S:
        case IB_SUP_S: {
                        // SUB and SUP shrink the font by one step (not below 0) and move
                        // textVerticalPosition up for SUP and down for SUB; the end tags reverse
                        // it, so SUP inside SUP reaches 2 and returns to 0.
                        int subsize = FontInfo.getSize(tc.getFont());
                        if (subsize > 0)
                            subsize--;

                        pushTC();
                        tc = new TextControl(tc, FontInfo.setSize(tc.getFont(), subsize));
                        if (s.equals("SUP"))
                            bc.textVerticalPosition++;
                        else
                            bc.textVerticalPosition--;
                        break;
        }
        case IB_SUB_E:
        case IB_SUP_E: {
                        popTC();
                        if (s.equals("/SUP"))
                            bc.textVerticalPosition--;
                        else
                            bc.textVerticalPosition++;
                        break;
        }
        case IB_NOBR_S : {
                        // NOBR sets the no-break flag on the current block; cells and rows replace
                        // bc, so the flag does not carry into them.
                        bc.flagNoWordBreaks = true;
                        break;
        }
        case IB_NOBR_E : {
                        bc.flagNoWordBreaks = false;
                        break;
        }
        case IB_CAPTION_S : {
                        EditorTable table;
                        // CAPTION works only inside a table; ALIGN BOTTOM gives valign 1 and
                        // anything else 0, and the caption text is centered.
                        if ((table = doc.getRedirect()) == null)
                            break;

                        bc = new BlockControl();

                        // Top:0, Bottom:1
                        int valign = 0;
                        String align = tag.getStringParam("ALIGN", true);
                        if (align != null && align.equals("BOTTOM"))
                            valign = 1;

                        table.addCaption(valign);

                        bc.p_align = bc.div_align = 2;
                        addEditorBreak(0, bc.p_align);
                        break;

        }
        case IB_TABLE_S: {

                        // The outer bc and tc are saved, and fresh ones are used inside the table,
                        // with text at font_base and default_text.
                        addEditorBreak(0, 0);
                        pushBC();
                        bc = new BlockControl();
                        pushTC();
                        tc = new TextControl(font_base, default_text, false, false);

                        // When getIntParam gives a negative value, a BORDER present in the tag
                        // counts as 1 and a missing one as 0.
                        int borderweight = tag.getIntParam("BORDER");
                        if (borderweight < 0){
                            if (tag.isParam("BORDER"))
                              borderweight = 1;
                            else
                              borderweight = 0;
                          }
                        int tablewidth = 0;
                        String param = tag.getStringParam("WIDTH");

                        // A positive WIDTH with "%" is stored negated; a non-positive value gives
                        // 0.
                        if (param != null){
                            tablewidth = tag.getIntParam("WIDTH");
                            if(tablewidth > 0) {
                              if(param.indexOf("%") != -1)
                                tablewidth = -tablewidth;
                            } else
                                tablewidth = 0;
                        }

                        Color bgColor = tag.getColorParam("BGCOLOR");
                        EditorTable editortable;

                        // With fixed colors the table's background is default_bkg instead of
                        // BGCOLOR.
                        if(!ibStyleA)
                            editortable = new EditorTable
                                (doc, tablewidth, borderweight, bgColor);
                        else
                            editortable = new EditorTable
                                (doc, tablewidth, borderweight, default_bkg);

                        editortable.setColor(default_bkg);

                        String imagestring = tag.getStringParam("BACKGROUND");

                        if(imagestring != null) {

                            // If decoding throws, the background image is skipped, because both
                            // calls share the try block.
                            try {
                              imagestring = URLDecoder.decode(imagestring);
                              editortable.setBackImage(imagestring);
                            } catch (Exception e) {}
                        }

                        // tablewidth is reused for CELLSPACING and CELLPADDING; negative values
                        // are skipped, and 0 is allowed.
                        tablewidth = tag.getIntParam("CELLSPACING");

                        if (tablewidth >= 0)
                            editortable.setCellSpacing(tablewidth);

                        tablewidth = tag.getIntParam("CELLPADDING");

                        if (tablewidth >= 0)
                            editortable.setCellPadding(tablewidth);

                        param = tag.getStringParam("ALIGN", true);
                        if (param != null)
                            if (param.equals("LEFT"))
                                editortable.setAttrib(4);
                            else
                              if (param.equals("RIGHT"))
                                  editortable.setAttrib(5);

                        // The table becomes the document's redirect; TR, TD, TH and CAPTION look
                        // it up with getRedirect and do nothing without it.
                        doc.redirectTo(editortable);

                        break;
        }
        case IB_TABLE_E: {

                        EditorTable editortable4;

                        // The outer controls are restored first; then the table is finished, the
                        // redirect is cleared, and the table is added to the document as one
                        // editor followed by a break.
                        popBC();
                        popTC();

                        editortable4 = doc.getRedirect();
                        if(editortable4 != null)
                          editortable4.finishTable();

                        doc.redirectTo(null);

                        if(editortable4 != null) {

                            doc.addEditor(editortable4);
                            addEditorBreak(0, 0);
                        }
                        break;
        }
        case IB_TD_S:
        case IB_TH_S: {

                         EditorTable editortable1;
                         // Each cell starts a fresh block control; percent widths and heights
                         // become 0 here, and COLSPAN or ROWSPAN below 1 become 1.
                         if((editortable1 = doc.getRedirect()) == null)
                           break;
                         bc = new BlockControl();
                         String param = tag.getStringParam("WIDTH");
                         int tw = tag.getIntParam("WIDTH");
                         if(tw > 0 && param != null) {
                           if(param.indexOf("%") != -1)
                             tw = 0;
                         } else
                             tw = 0;

                         param = tag.getStringParam("HEIGHT");
                         int th = tag.getIntParam("HEIGHT");
                         if(th > 0 && param != null) {
                           if(param.indexOf("%") != -1)
                             th = 0;
                         } else
                             th = 0;

                         int cs = tag.getIntParam("COLSPAN");
                         int rs = tag.getIntParam("ROWSPAN");
                         if(cs < 1) cs = 1;
                         if(rs < 1) rs = 1;

                         // NOWRAP applies to the new cell's control.
                         if(tag.isParam("NOWRAP"))
                            bc.flagNoWordBreaks = true;

                         String background = tag.getStringParam("BACKGROUND");
                         if(background != null) {
                             try {
                                 background = URLDecoder.decode(background);
                              } catch (Exception e) {}
                             editortable1.addTableCell(cs, rs, tw, th, background);
                         }
                         else
                             editortable1.addTableCell(cs, rs, tw, th);

                         Color cellColor = tag.getColorParam("BGCOLOR");
                         if (cellColor != null && !ibStyleA)
                             editortable1.setCellBgColor(cellColor);

                         // TH is centered (2) by default and TD takes the row alignment; ALIGN
                         // overrides this with CENTER 2, RIGHT 3 or LEFT 1. The result becomes the
                         // cell's div and paragraph alignment and the attrib of its first break.
                         int align;
                         if(i.intValue() == IB_TH_S)
                           align = 2;
                         else
                           align = editortable1.getRowAlign();

                         param = tag.getStringParam("ALIGN", true);
                         if(param != null)
                           if(param.equals("CENTER"))
                             align = 2;
                         else
                           if (param.equals("RIGHT"))
                               align = 3;
                         else
                           if (param.equals("LEFT"))
                             align = 1;

                         param = tag.getStringParam("VALIGN", true);
                         if(param != null)
                           if(param.equals("TOP"))
                               editortable1.setCellVAlign(EditorTable.ALIGN_TOP);
                           else if(param.equals("MIDDLE"))
                               editortable1.setCellVAlign(EditorTable.ALIGN_MIDDLE);
                           else if(param.equals("BOTTOM"))
                               editortable1.setCellVAlign(EditorTable.ALIGN_BOTTOM);

                         bc.div_align = align;
                         bc.p_align = align;
                         addEditorBreak(0, align);
                         break;
        }
        case IB_TD_E:
        case IB_TR_E:
        case IB_TH_E:
        case IB_CAPTION_E: {
                         // Ending a cell, row or caption drops its block state; the outer state
                         // saved by TABLE comes back only at /TABLE.
                         bc = new BlockControl();
                         break;
        }
        case IB_TR_S: {

                         EditorTable editortable2 = doc.getRedirect();

                         if(editortable2 == null)
                           break;

                         // A row is added; its BGCOLOR is used unless colors are fixed, and if
                         // decoding the background throws, the background is skipped.
                         editortable2.addTableRow();
                         Color rowColor = tag.getColorParam("BGCOLOR");
                         if (rowColor != null && !ibStyleA)
                           editortable2.setRowBgColor(rowColor);

                         String background = tag.getStringParam("BACKGROUND");
                         if (background != null )
                             try {
                                background = URLDecoder.decode(background);
                                editortable2.setRowBgImage(background);
                             } catch (Exception e) {}
                         

                         // LEFT is handled by the first test and CENTER or RIGHT by the chain,
                         // giving row alignment 1, 2 or 3.
                         String param = tag.getStringParam("ALIGN", true);
                         if (param != null){
                            if(param.equals("LEFT"))
                                editortable2.setRowAlign(1);

                            if(param.equals("CENTER"))
                              editortable2.setRowAlign(2);
                            else if(param.equals("RIGHT"))
                                editortable2.setRowAlign(3);
                         }
                         param = tag.getStringParam("VALIGN", true);
                         if(param != null)
                             if (param.equals("TOP"))
                                 editortable2.setRowVAlign(EditorTable.ALIGN_TOP);
                             else if(param.equals("MIDDLE"))
                                 editortable2.setRowVAlign(EditorTable.ALIGN_MIDDLE); 
                             else if(param.equals("BOTTOM"))
                                 editortable2.setRowVAlign(EditorTable.ALIGN_BOTTOM);   

                          bc = new BlockControl();
                          break;
        }
        case IB_U_S: {
                          // U keeps the font, color and strikeout and turns underline on.
                          pushTC();
                          tc = new TextControl(tc.getFont(), tc.getColor(), true, tc.getStrikeout());
                          break;
        }
        case IB_U_E: {
                          popTC();
                          break;
        }
        default: {
          break;
        }
    }
  }


  /**
   * Reads the next token and processes it.
   * Returns false when no input is available or the input has ended.
   */

private boolean parseNextToken() {

    // Without input no token is read; run treats this false result like the end of the input.
    if (!input_flag)
        return false;

    int valid = 0;

    valid = lexi.getNextToken();

    // A negative result from the Lex ends the input; later calls return false until setLexReader
    // sets input_flag again.
    if(valid < 0) {
       input_flag = false;
       return false;
    }

    String token = lexi.getTokenString();

    if(valid == Lex.TAG)
    {
      // The flag builds up across consecutive tags and is cleared by the next word, so addWord
      // sees whether any tag between two words was breakable.
      flagPrevTagBreakable |= lexi.isTokenBreakable();
      processTag(new Tag(token));
    }
    else if(valid == Lex.WORD)
    {
      // Words are dropped while flagWord is false, but they still clear the flag.
      if(flagWord)
        addWord(token);
      flagPrevTagBreakable = false;
    }

    // Other token kinds are skipped but still return true, so run counts them.
    return true;
  }


 /**
   * Thread method of the Parser.
   * Waits until input is available, then parses the tokens until the input
   * ends or the thread is stopped, and reports the parsing progress.
   */
  public void run() {

        // One pass of this loop per input; after a document ends, the thread goes back to waiting
        // for the next setLexReader.
        while(!stop_flag) {

            // Any Throwable from a pass is caught at the bottom, and the loop carries on.
            try {

                synchronized (input_lock) {
                    while (!input_flag && !stop_flag) {
                        try {
                            // The wait is limited to 100 ms, so stop_flag is checked again even
                            // without a notify.
                            input_lock.wait(100);
                        } catch (InterruptedException e) {}
                    }
                }

                while (parseNextToken() && !stop_flag) {

                    counter++;
                    // The counter reaches 201 before a report, so progress goes out once every 201
                    // tokens; yield lets other threads run between tokens.
                    if (counter > 200) {
                        counter = 0;
                        frame.passParsingProgress(lexi.getReadCount(), readerLength);
                    }
                    Thread.yield();
                }

                // A normal end marks the document done and reports full progress, with the read
                // count as both values; after a stop, the reader is killed instead.
                if (!stop_flag) {
                    doc.setParsingDone(true, true);
                    frame.passParsingProgress(lexi.getReadCount(), lexi.getReadCount());
                } else {
                    lexi.killReader();
                }
            } catch (Throwable e) {}
        }
    }


    /**
     * Called from another thread; it sets the flags, drops references and sends progress -1,-1,
     * and the parser thread sees stop_flag at its next check.
     */
    void stopThread() {
        stop_flag = true;
        input_flag = false;
        doc = null;
        frame.passParsingProgress(-1,-1);
        parserThread = null;
    }


    /**
     * Drops the pending input without stopping the thread; run then marks the document done and
     * waits for a new reader.
     */
    void stopParsing() {
        input_flag = false;
    }


    /**
     * Builds a reader for the loader's stream and hands it to setLexReader; setLexURLLoader calls
     * it with ismeta false, and a META tag during parsing calls it with true.
     */
    private void setEncoding(
        String contentType,
        boolean ismeta)
    throws IOException {

        // Once a charset is fixed, or when there is no loader, nothing changes.
        if (flagEncoding || bl == null)
            return;

        // For META, the cache restarts and the loader disconnects before a new stream is taken
        // from it.
        if (ismeta) {
            if (cacheCell != null)
                cacheCell.restartCaching();
            bl.disconnect();
        }

        String encoding[] = new String[2];

        // Semicolons become spaces so that "text/html; charset=X" parses like tag attributes and
        // gives charset X.
        Tag tag = new Tag(contentType.replace(';', ' '));
        encoding[0] = tag.getStringParam("charset");

        InputStream is;

        if (!ismeta) {
            // The second choice is the frame's encoding on a first load and the encoding already
            // in use for META; flagEncoding is set at once for META, so even a failed META attempt
            // blocks later ones.
            encoding[1] = frame.getEncoding();
        }
        else {
            flagEncoding = true;
            encoding[1] = localEncoding;
        }

        is = bl.getInputStream();

        BufferedReader reader = null;

        // Tries each candidate longer than one character; reading one character and resetting
        // checks that the stream reads through this reader without consuming that character. On an
        // exception the loader's stream is reopened for the next try; only success with the first
        // candidate, the content-type charset, sets flagEncoding.
        for (int i=0;i<2 && reader == null;i++) {

            if (encoding[i] != null && encoding[i].length() > 1) {

                try {
                    reader = new BufferedReader
                        (new InputStreamReader(is, encoding[i]));

                    if (reader.markSupported()) {
                        reader.mark(1);
                        reader.read();
                        reader.reset();
                    }
                    localEncoding = encoding[i];

                    if (i == 0)
                        flagEncoding = true;
                }
                catch (Exception e) {
                    reader = null;
                    bl.disconnect();
                    is = bl.getInputStream();
                }
            }
        }

        // If neither candidate works, InputStreamReader uses the platform default charset and
        // localEncoding is cleared.
        if (reader == null) {
            reader = new BufferedReader(new InputStreamReader(is));
            localEncoding = "";
        }

        setLexReader(reader, contentType, cacheCell,
            bl.getConnection().getContentLength(), localEncoding);
    }

    /*
     * Sets the loader of the document and prepares the reader of the Lex
     * with the encoding taken from the content type.
    */
    void setLexURLLoader(BrowserURLLoader newbl, String contentType,
        LexCacheCell cell) throws IOException {

        // The loader and cache are stored first because setEncoding reads both.
        bl = newbl;
        cacheCell = cell;

        setEncoding(contentType, false);
    }

    /**
     * Installs the reader, raises input_flag, chooses plain-text mode from the content type and
     * wakes the waiting parser thread; it is synchronized together with setPlainText.
     */
    synchronized void setLexReader(
        Reader r, String contentType,
        LexCacheCell cell,
        int contentLength, String lenc) throws IOException {

        cacheCell = cell;
        // readerLength stays -1 if setReader fails.
        readerLength = -1;

        try {
            lexi.setReader(r, cacheCell, lenc);
            input_flag = true;
            // Any content type that does not start with "text/html" (ignoring case) is shown as
            // plain text; a null type is treated as HTML.
            if (contentType != null && !(contentType.toLowerCase().startsWith("text/html")) )
                setPlainText(true);
            else
                setPlainText(false);

            readerLength = contentLength;
        }
        catch (IOException ioe) {
            // The exception is rethrown as a new IOException that carries only the message.
            ioe = new IOException(ioe.getMessage());
            ioe.fillInStackTrace();
            throw ioe;
        }
        finally {

            // The waiting thread is woken whether or not setReader succeeded.
            synchronized (input_lock) {
                input_lock.notifyAll();
            }
        }
    }


    /**
     * Plain text sets the preformatted and plain-text modes of the Lex and pushes a fixed-type
     * font; HTML clears both and pops, which leaves tc unchanged when nothing was pushed.
     */
    private synchronized void setPlainText(boolean plain) {
        if (plain) {
            lexi.setPreformatted(true);
            lexi.setPlainText(true);
            pushTC();
            tc = new TextControl(tc, FontInfo.setType(tc.getFont(), 1));
        }
        else {
            lexi.setPreformatted(false);
            lexi.setPlainText(false);
            popTC();
        }
    }


   /**
    * Creates the parser and starts its thread.
    */

  Parser
    (FrameInfo fi, DocContainer docc)
  {
    // All fields are set before start() at the end, so the new thread sees them; it then waits for
    // setLexReader.
    input_flag = false;
    stop_flag = false;
    counter = 0;
    flagPrevTagBreakable = false;
    bl = null;
    localEncoding = "";
    cacheCell = null;
    readerLength = -1;

    frame = fi;
    doc   = docc;

    lexi = new Lex();
    // font_base is built here and is also the starting font of every table.
    font_base = FontInfo.makeFontIdx(0, 0, 2); 
    // 100 list levels, so every indent is clamped to at most 99.
    list_info = new ListInfo[100];
    for (int i=0; i<100; i++) { 
      list_info[i] = new ListInfo();
    }

    default_bkg = Document.defaultBackgroundColor;
    // Whether document colors are fixed comes from Document; the default background is applied to
    // the container right away.
    ibStyleA = Document.isColorFixed;
    docc.setBackground(default_bkg);

    default_text = Document.defaultTextColor;
    default_link = Document.defaultLinkColor;
    flagUnderlineLinks = true;
    baseTargetFrame = "_self";

    accAnchornames = new Queue();

    appletCounter = 0;

    appletEditor = null;
    selectEditor = null;
    textAreaEditor = null;
    formInfo = null;

    flagFrames = false;
    flagStyle = false;
    flagScript = false;
    flagMath = false;
    flagTitle = false;
    flagWord = true;
    flagEncoding = false;

    bc = new BlockControl();
    bcStack = new Stack();

    tc = new TextControl(font_base, default_text, false, false);
    tcStack = new Stack();

    parserThread = new Thread(this, "parser");
    // Priority 4, one below Thread.NORM_PRIORITY.
    parserThread.setPriority(4);

    parserThread.start();
  }

}
