package com.zalnoren.gui.browser;

import com.zalnoren.pgui.PPanel;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;

/**
 * Document is the main class of the gui rendering engine.
 * The rendering engine allows the parsing and rendering 
 * of HTML text.  The Document object may be
 * used as a plain panel with the display of the html 
 * text being its only function, or it may be used
 * interactively in a browser-like or an editor-like UI.
 */

public class Document extends PPanel
  implements MouseOverLinkListener, Externalizable {
  
  // default values & fixed flags
  protected static Color defaultBackgroundColor;
  /**
   * These colors, isColorFixed, activeFrameInfo and defaultScrollMode are static. Their setters
   * therefore act on every Document in the JVM, not just this one.
   */
  protected static Color defaultTextColor;
  protected static Color defaultLinkColor;  protected static boolean isColorFixed = false;

  protected FrameInfo mainFrameInfo;
  protected FrameInfo curFrameInfo;

  private String encoding;
  private String statusString;
  private String documentTitle;  private FontInfo fontInfo;
    
  private Vector mouseOverLinkListeners;
 
  static FrameInfo activeFrameInfo = null;
 
  private boolean printImage = false;
 
  static int defaultScrollMode = 0;
  public static final int SCROLL_CUSTOM_CONTROLS = 4;
  public static final int SCROLL_SCROLLPANE = 1;
  public static final int SCROLL_DEFAULT = 0;
   
  //============================ Externalizable =========================

  /**
   * initializes the internal vector array
   */
  public Document() {
    mouseOverLinkListeners = new Vector();
    documentTitle = "empty";
    statusString = "";
    encoding = "";
	locChangeFlag = false;
    setOpaque(true);
    setLayout(null);
    // The document listens to itself, so its own handlers (navigate on click, status line on enter
    // and exit) run alongside external listeners. Removing itself turns that default behaviour
    // off. This must come after mouseOverLinkListeners is created.
    addMouseOverLinkListener(this);
    fontInfo = new FontInfo();
    // The main frame is named "_top". Every call that switches to "_top" or to an unknown frame
    // name ends up on it.
    mainFrameInfo = new FrameInfo(this, "_top");
    curFrameInfo = mainFrameInfo;
    setSize(300, 300);
  }

  /**
   * Restores the appropriate state of a document by calling
   * htmlAppend.
   */
  public void readExternal(ObjectInput in) {
    String loc = null;
    try {
      if (loc == null)
        loc = (String) in.readObject();

      // Fields are read in the order writeExternal writes them: location, size, name. Size and
      // name are applied before the location is loaded. Any exception ends reading and leaves the
      // remaining steps undone.
      Dimension size = (Dimension) in.readObject();
      setSize(size);
      String name = (String) in.readObject();
      setName(name);
      htmlAppend(loc, null);
    } catch (Exception e) {
    }
  
  }

  /**
   * Saves the appropriate state of a document
   */
  public void writeExternal(ObjectOutput out) {
    try {
      // Only the current frame's base location, the size and the name are stored; content, fonts
      // and colors are not. Keep this order in step with readExternal.
      out.writeObject(getDocumentBaseString());
      out.writeObject(getSize());
      out.writeObject(getName());
    } catch (IOException e) {
    }
  }

  //========================= MouseOverLinkListener =================
  // Event triggers 
  void fireMouseOverLink(MouseOverLinkEvent mle) {
    // Only ids 1, 3 and 4 reach listeners; any other id is dropped, so mouseOverLinkMoved is never
    // called from here. The size is read once, so a listener added during dispatch is not called
    // in this pass.
    int id = mle.getID();
    int size = mouseOverLinkListeners.size();    
    for (int i = 0; i < size; i++) {
      MouseOverLinkListener l =
        (MouseOverLinkListener) mouseOverLinkListeners.elementAt(i);
      switch (id) {
        case 1 :
          {
            l.mouseOverLinkClicked(mle);
            break;
          }
        case 3 :
          {
            l.mouseOverLinkEntered(mle);
            break;
          }
        case 4 :
          {
            l.mouseOverLinkExited(mle);
            break;
          }
      }

    }
  }

  /**
   * Removes a specific already registered listener
   */
  public void removeMouseOverLinkListener(MouseOverLinkListener l) {
    if (mouseOverLinkListeners.contains(l))
      mouseOverLinkListeners.removeElement(l);
  }

  /**
  * Adds a MouseOverLinkListener to the vector array
  */
  public void addMouseOverLinkListener(MouseOverLinkListener l) {
    if (!mouseOverLinkListeners.contains(l))
      mouseOverLinkListeners.addElement(l);
  }

  /**
   * default action for links using a MouseOverLinkListener
   */
  public void mouseOverLinkClicked(MouseOverLinkEvent mle) {
    MouseEvent me = mle.getMouseEvent();

    // A link event without a mouse event still navigates. With one, popup-trigger presses are
    // skipped, so a context-menu click does not follow the link.
    if (me != null) {
      // ignore popupTrigger events
      if (!me.isPopupTrigger())
        gotoLocation(mle.getLink(), mle.getTargetFrame(),
          mle.getOutputString());
    } else
      gotoLocation(mle.getLink(), mle.getTargetFrame(),
        mle.getOutputString());
  }

  public void mouseOverLinkMoved(MouseOverLinkEvent mle) {
    setStatusString(mle.getLink());
  }

  public void mouseOverLinkExited(MouseOverLinkEvent mle) {
    // clear status line
    setStatusString("");
  }

  public void mouseOverLinkEntered(MouseOverLinkEvent mle) {
    // set status line
    setStatusString(mle.getLink());
  }

  //=========================propertyChange========================
  /**
   * fires a property change event for other objects in the framework that may
   * be interested in listening to that property change
   */
  public void firePropertyChange(String name, Object oldValue, Object newValue) {
    super.firePropertyChange(name, oldValue, newValue);
  }

  // Internally used to get the set font info through named classes
  FontInfo getFontInfo() {
    return fontInfo;
  }
  
  public void processEvent(AWTEvent e) {
    super.processEvent(e);
  }

  public void doLayout() {
    // With the null layout set in the constructor, this is the only layout step: the main frame
    // gets the whole panel from the origin. For example, a 300x300 panel lays out from 0,0 to
    // 300,300.
    mainFrameInfo.doLayout(0, 0, getSize().width, getSize().height);
  }

  //====================== Printing ====  

    /**
     * Toggles whether or not to print embedded images when printing
     * the html document.
     * 
     * @param printImage whether or not to print embedded images.
     */
    
    public void setPrintImage(boolean printImage) {
        this.printImage = printImage ;
    }

    /**
     * Indicates whether document embedded images will be printed
     * 
     * @return whether the images will be printed
     */
    
    public boolean getPrintImage() {
        return printImage ;
    }

    /**
     * Prints the document of the active frame if there is one and
     * useActiveFrame is false, otherwise the document of the current frame.
     * 
     * @param useActiveFrame when true, the current frame is always printed.
     */
    
    public void printDoc(boolean useActiveFrame) {
        // Prefers the static active frame, which is shared across documents, unless useActiveFrame
        // is true or no frame is active. getSelectedText, search, searchAll and setSelectionRemove
        // follow the same rule.
        if(activeFrameInfo != null && !useActiveFrame)
            activeFrameInfo.printDoc(printImage);
        else
            curFrameInfo.printDoc(printImage);
    }

    /**
     * Prints the document, preferring the active frame.
     */
    
    public void printDoc() {
        printDoc(false);
    }    

    //================ HTML Parsing Interface
    //==========================================
  /**
   * parseHTMLStream clears the current frame and renders
   * the contents of the InputStream in it.  There is no confirmation 
   * that the stream is a valid stream - any stream contents will 
   * be processed
   * @param in input stream to render
   */
  public void parseHTMLStream(InputStream in) {
    htmlClear();
    // The stream is decoded with the platform default charset, because the InputStreamReader gets
    // no encoding; the encoding property plays no part here.
    htmlAppend(new InputStreamReader(in), "text/html");
    htmlWait(true);
  }

  /**
   * parseHTMLString clears the current frame and renders the
   * given HTML text in it.  There is no specification
   * of a base for establishing relative links, so these 
   * should be fully qualified.
   * @param txt Text containing HTML code.
   * @see Document#setCurrentLocation
   */
  public void parseHTMLString(String txt) {
    htmlClear();
    htmlAppend(txt);
    htmlWait(true);
  }

  //===================HTML Parsing Interface
  //==========================================

  public void htmlInterrupt() {
    curFrameInfo.htmlInterrupt();
    htmlWait(false);
  }

  public void htmlWait(boolean loadFlag) {
    curFrameInfo.htmlWait(loadFlag);
  }

  public void htmlAppend(String str, String base) {
    curFrameInfo.htmlAppend(str, base);
  }

  public void htmlAppend(Reader reader, String base) {
    curFrameInfo.htmlAppend(reader, base);
  }

  public void htmlAppend(String str) {
    curFrameInfo.htmlAppend(str);
  }

  public void htmlClear() {
    curFrameInfo.htmlClear();
  }  

  public void clearCache() {
    // Passes null frame and location, unlike reload, which passes the current frame and location.
    EditorApplet.removeCachedApplets(null, null);
  }

  //=========Other Document UI accesses================
  //===================================================

  public void setFrameset(boolean flag) {
    curFrameInfo.setFrameset(flag);
  }

  /**
   * reloads the current page 
   */
  public void reload() {
    // Reload always targets the main frame, switching curFrameInfo to "_top" even if a subframe
    // was current. An empty location returns with nothing cleared.
    setCurrentFrame("_top");
    String loc = getCurrentLocation();
    if (loc.length() < 1)
      return;
    EditorApplet.removeCachedApplets(getCurrentFrame(), loc);

    htmlClear();
    htmlAppend(loc, null);
  }

  /**
   * This is the method by which page location is changed.
   * @param loc a document path in the form of a string.
   */
  public void gotoLocation(String loc, String frameName, String outputString) {
    // Switching frames first makes the new location apply to the named frame. curFrameInfo stays
    // on that frame afterwards, so later htmlAppend or htmlClear calls go there too. The old value
    // passed is always null.
    setCurrentFrame(frameName);
    locChangeFlag = true;
    curFrameInfo.setCurrentLocation(loc, outputString);
    firePropertyChange("currentLocation", null, getCurrentLocation());
    locChangeFlag = false;
  }

  /**
   * Allows the Document to render a URL accessible 
   * page as the document via a URL object.
   * @param url remote page to render location URL
   * @see Document#htmlAppend(String,String)
   */
  public void gotoLocation(URL url) {
    gotoLocation(url.toString(), "_top", null);
  }

  /**
   * Allows the Document to render a URL accessible 
   * page as the document via a String treated as a
   * location name (see gotoLocation(URL url)).
   * @param location remote page to render
   * @see Document#htmlAppend(String)
   */
  public void gotoLocation(String location) {
    gotoLocation(location, "_top", null);
  }

  /**
   * Same sequence as gotoLocation(String, String, String), but the frame is updated through
   * setCurrentPageLocation.
   */
  public void gotoPageLocation(String loc, String frameName, String outputString) {
    setCurrentFrame(frameName);
    locChangeFlag = true;
    curFrameInfo.setCurrentPageLocation(loc, outputString);
    firePropertyChange("currentLocation", null, getCurrentLocation());
    locChangeFlag = false;  
  }

  /**
   * Allows the Document to render a URL accessible 
   * page as the document via a URL object
   * without changing to the new document's base.
   * @param url remote page to render location URL
   * @see Document#htmlAppend(String,String)
   */
  public void gotoPageLocation(URL url) {
    gotoPageLocation(url.toString(), "_top", null);
  }

  /**
   * Allows the Document to render a URL accessible 
   * page as the document via a String treated as a
   * location name without changing to the new document's
   * base.
   * @param location remote page to render
   * @see Document#htmlAppend(String)
   */
  public void gotoPageLocation(String location) {
    gotoPageLocation(location, "_top", null);
  }

  protected boolean locChangeFlag;
  public String getCurrentLocation() {
    return getDocumentBaseString();
  }

  /**
   * sets the current location for the document
   * after the page has been rendered so that
   * messages will display correctly
   */
  public void setCurrentLocation(String loc) {
    // Re-entry guard. The goto methods and this one set locChangeFlag while the frame's location
    // changes and the event fires. A setCurrentLocation call made in that window, for instance
    // from a "currentLocation" listener, returns without doing anything.
    if(locChangeFlag) return;
    locChangeFlag = true;
    curFrameInfo.setCurrentLocation(loc, null);
    firePropertyChange("currentLocation", null, getCurrentLocation());
    locChangeFlag = false;
  }

  public URL getDocumentBase() {
    return curFrameInfo.getDocumentBase();
  }

  public String getDocumentBaseString() {
    return curFrameInfo.getDocumentBaseString();
  }

  /**
   * sets the current base for the document
   * before the page has been rendered so that
   * links will build correctly
   */
  public void setDocumentBaseString(String loc) throws MalformedURLException {
    curFrameInfo.setDocumentBaseString(loc);
  }

  /**
   * getCurrentFrame returns the current Frame being displayed.  
   * Generally, this should be "_top", or the main frame of the 
   * document. 
   */
  public String getCurrentFrame() {
    return curFrameInfo.getName();
  }

  /**
   * setCurrentFrame sets which frame data will be manipulated in (by the 
   * functions htmlAppend, htmlInterrupt, htmlWait, htmlClear) and which 
   * frame's location will be set to the new value for (setCurrentLocation).  
   */
  public void setCurrentFrame(String name) {
    // An unknown name falls back to the main frame, so the event may report "_top" rather than the
    // requested name. No event fires when the name is already current.
    if (getCurrentFrame().equals(name))
      return;
    curFrameInfo = mainFrameInfo.findFrame(name);
    if (curFrameInfo == null)
      curFrameInfo = mainFrameInfo;

    firePropertyChange("currentFrame", null, getCurrentFrame());
  }

  public String getEncoding() {
    return encoding;
  }

  /**
   * Sets the encoding and reloads the document: a full reload if the
   * canonical encoding has changed, otherwise a restart.
   */
  public void setEncoding(String enc) {
    // Both names are canonicalized, so two spellings of the same charset only restart. The field
    // is assigned before restart or reload runs.
    String oldCanonical = Lex.getCanonicalEncoding(encoding);
    String newCanonical = Lex.getCanonicalEncoding(enc);
    encoding = enc;
    if (newCanonical.equals(oldCanonical))
      restart();
    else
      reload();
  }

  /**
   * Sets the string in the status bar to
   * indicate page status
   */
  public void setStatusString(String s) {
    // Null is stored as an empty string, and an unchanged value fires no event.
    if (s == null)
      s = "";
    if (statusString.equals(s))
      return;
    statusString = s;
    firePropertyChange("statusString", null, statusString);
  }

  /**
   * returns the string in the status bar
   */
  public String getStatusString() {
    return statusString;
  }

  /**
   * sets the title of the current document being viewed
   */
  public void setDocumentTitle(String s) {
    // Unlike setStatusString, null is not normalized; a repeated title fires no event.
    if (documentTitle.equals(s))
      return;
    documentTitle = s;
    firePropertyChange("documentTitle", null, documentTitle);
  }

  /**
   * returns the document title of the current page
   */
  public String getDocumentTitle() {
    return documentTitle;
  }

  
  /**
   * Has no effect; the parsing progress is only reported by the current frame.
   */
  public void setParsingProgress(String s) {
  }

  public String getParsingProgress() {
    return curFrameInfo.getParsingProgress();
  }

  //================ Fonts and Scroll Access  
  //===========================================

  public Font getFixedFont() {
    return fontInfo.getFixFont();
  }

  public void setFixedFont(Font f) {
    // FontInfo is replaced, not modified, keeping the proportional font; the document then
    // restarts.
    fontInfo = new FontInfo(fontInfo.getPropFont(), f);
    restart();
  }

  public Font getProportionalFont() {
    return fontInfo.getPropFont();
  }

  public void setProportionalFont(Font f) {
    fontInfo = new FontInfo(f, fontInfo.getFixFont());
    restart();
  }

  /**
   *  setting the font size replaces both fonts with SansSerif and Monospaced
   *  fonts of that size. As Monospaced may have different size than SansSerif
   *  of the same font size, getFontSize returns the size of the
   *  proportional font.
   */
  public void setFontSize(int size) {
    // Replaces both fonts, discarding any family or style set before. setFontSize(14) gives
    // SansSerif plain 14 and Monospaced plain 14, and getFontSize then returns 14.
    Font propFont = new Font("SansSerif", Font.PLAIN, size);
    Font fixFont = new Font("Monospaced", Font.PLAIN, size);
    fontInfo = new FontInfo(propFont, fixFont);
    restart();
  }

  public int getFontSize() {
    return fontInfo.getPropFont().getSize();
  }

  /**
   * Returns the viewport size of the document 
   * currently being displayed
   */
  public Dimension getViewportSize() {
    return curFrameInfo.getViewportSize();
  }
   
  /**
   * Returns the absolute size of the current frame's document
   */
  public Dimension getDocumentSize() {
    return curFrameInfo.getDocumentSize();
  }

  public Point getScrollPosition() {
    return curFrameInfo.getScrollPosition();
  }

  public void setScrollPosition(int x, int y) {
    curFrameInfo.setScrollPosition(x, y);
  }

  public void moveScroll(
    boolean horScroll,
    boolean isIncrement,
    boolean blockIncrement) {
    curFrameInfo.moveScroll(horScroll, isIncrement, blockIncrement);
  }

  public int getScrollMode() {
    // The mode is shared by all documents, but only the document whose setScrollMode runs is
    // restarted; the others are not.
    return defaultScrollMode;
  }

  /**
   * Changes the scroll mode and restarts the document if it differs
   */
  public void setScrollMode(int mode) {
    if (defaultScrollMode == mode)
      return;
    defaultScrollMode = mode;
    restart();
  }

  public boolean isScrollPaneMode() {
    if (defaultScrollMode == SCROLL_SCROLLPANE)
      return true;
    else
      return false;
  }

  public void setScrollPaneMode(boolean scrollPaneMode) {
    // false selects SCROLL_DEFAULT, which also leaves SCROLL_CUSTOM_CONTROLS. isScrollPaneMode is
    // true for SCROLL_SCROLLPANE only.
    setScrollMode(scrollPaneMode ? SCROLL_SCROLLPANE : SCROLL_DEFAULT);
  }

  //================ Cookie Support
  //===================================================

    //read all the cookies from the given stream
    public static void readCookies(ObjectInput in)
    {
        // Cookies and the enabled flag are static, so they are shared by all documents.
        BrowserURLLoader.cookies.readCookies(in);	    
    }
    
    //write all the cookies to the given stream
    public static void writeCookies(ObjectOutput out)
    {    
        BrowserURLLoader.cookies.writeCookies(out);
    }    
    
    //return if cookie support is enabled or not;
    public static boolean isCookieEnabled()
    {
        return CookieSupport.enabled;    
    }

    //enable/disable the cookie support
    public static void setCookieEnabled(boolean cookieEnabled)
    {
        CookieSupport.enabled = cookieEnabled;    
    }    

    // getDefaultBackground() returns the preferred background color
  public Color getDefaultBackground() {
    return defaultBackgroundColor;
  }
  // setDefaultBackground(Color c) sets the preferred background color to c
  public void setDefaultBackground(Color c) {
    defaultBackgroundColor = c;
  }

  /**
   * getDefaultTextColor() returns the current color for the text of the page
   */
  public Color getDefaultTextColor() {
    return defaultTextColor;
  }

  /**
   * setDefaultTextColor() sets the current color for the text of the page
   */
  public void setDefaultTextColor(Color c) {
    defaultTextColor = c;
  }

  /**
   *  getDefaultLinkColor() returns the current color for the links of the page
   */
  public Color getDefaultLinkColor() {
    return defaultLinkColor;
  }
  /**
   *  setDefaultLinkColor(Color c) sets the color for the links of the page
   */
  public void setDefaultLinkColor(Color c) {
    defaultLinkColor = c;
  }

  public boolean isColorFixed() {
    return isColorFixed;
  }
  public void setColorFixed(boolean b) {
    isColorFixed = b;
  }

  /**
   * the version is read-only; this method has no effect
   */
  public void setVersion(String version) {
  }

  public String getVersion() {
    return theVersion;
  }

  /**
   * The bean property "version" requires a setter, which is why setVersion exists but ignores its
   * argument.
   */
  public static final String theVersion = "1.0";

  //============ Search and selection
  //=============================
  
  public String getSelectedText(boolean useActiveFrame) {
    if (activeFrameInfo != null && !useActiveFrame)
      return activeFrameInfo.getSelectedText();
    else
      return curFrameInfo.getSelectedText();
  }
  
  public int search(
    int startPos,
    String searchString, boolean useActiveFrame,    boolean caseSensitive,
    boolean wholeWord,
    boolean backward) {
    if (activeFrameInfo != null && !useActiveFrame)
      return activeFrameInfo.searchOne(startPos,    searchString, caseSensitive, wholeWord, backward);
    else
      return curFrameInfo.searchOne(startPos,    searchString, caseSensitive, wholeWord, backward);
  }
  
  public int searchAll(    int startPos,    String searchString, boolean useActiveFrame,
    boolean caseSensitive,    boolean wholeWord) {
    if (activeFrameInfo != null && !useActiveFrame)
      return activeFrameInfo.searchAll(
        startPos,
        searchString,
        caseSensitive,
        wholeWord);
    else
      return curFrameInfo.searchAll(startPos, searchString, caseSensitive, wholeWord);
  }
  
  public void setSelectionRemove(boolean useActiveFrame) {
    if (activeFrameInfo != null && !useActiveFrame)
      activeFrameInfo.setSelectionRemove(useActiveFrame);
    else
          curFrameInfo.setSelectionRemove(useActiveFrame);
  }

  /** 
     * this will return a Vector - set of strings with  
     * all the names of the frames
     */
  public Vector getFrameNames() {
    // Builds a new Vector on each call, filled from the main frame, so it lists frames regardless
    // of which frame is current.
    Vector frameNames = new Vector();
    mainFrameInfo.addNames(frameNames);
    return frameNames;
  }

  //This will return a reader for the html file which 
  //can be later used for parsing    
  public Reader getHTMLSource() {
    // Opens the current frame's base URL again rather than returning the parsed text, decoded with
    // the platform default charset. Returns null when there is no base or opening fails. The
    // caller must close the reader.
    URL url = getDocumentBase();
    Reader reader;

    if (url != null) {
      try {
        InputStreamReader inreader =
          new InputStreamReader(url.openStream());
        if (inreader != null) {
          reader = inreader;
          return reader;
        }
      } catch (Exception ue) {
      }
    }

    return null;
  }

  //=====================Finalizing===================
  public void finalize() {
    dispose();
  }

  public void dispose() {
    // Clears the active frame for every document, since the field is static, then disposes the
    // main frame.
    activeFrameInfo = null;
    mainFrameInfo.dispose();
  }

  private void restart() {
    // Disposes first and reloads only when the main frame's base parses as a URL. Otherwise it
    // returns with the frames disposed and nothing appended.
    dispose();

    setCurrentFrame("_top");
    String loc = getDocumentBaseString();
    try {
      new URL(loc);
    } catch (MalformedURLException mue) {
      return;
    }
    
    curFrameInfo.restart();
    htmlClear();
    htmlAppend(loc, null);
  }

  static {
    // The default background comes from a new PPanel, so it follows PPanel's own default.
    defaultBackgroundColor = (new PPanel()).getBackground();
    defaultTextColor = Color.black;
    defaultLinkColor = new Color(35, 41, 197);

    SecurityManager sm2 = System.getSecurityManager();
    Properties curProps2 = null;
    final boolean assumePermissionDefault = true;
    boolean getProps = assumePermissionDefault;
    final String propName = "com.zalnoren.gui.browser.Document";
    boolean enableVerbosePrinting = true;
    boolean installSecurityMgr = true;
    // Each block has its own catch, so a denied permission skips only that block's settings. Only
    // a value equal to "false", ignoring case, clears a flag.
    try
    {
       if(sm2 != null)
	   {
       	  sm2.checkPropertyAccess("com.zalnoren.gui.browser.verbose");
	   }
       String val = System.getProperty("com.zalnoren.gui.browser.verbose");
       if(val != null && val.equalsIgnoreCase("false")) enableVerbosePrinting = false;
       val = System.getProperty("com.zalnoren.gui.browser.installSecurityManager");
       if(val != null && val.equalsIgnoreCase("false")) installSecurityMgr = false;  
    }catch (SecurityException se) {     
   	}
   	
    try {
      if (sm2 != null)
         sm2.checkPropertiesAccess();
      // The new table uses the system properties as defaults. Entries not put here remain visible
      // through getProperty after setProperties swaps it in.
      curProps2 = new Properties(System.getProperties());
      // This user agent is used unless http.agent is already set. For example, Java 1.4.2 on Linux
      // 2.4.20 i386 gives "GUI Browser (Java 1.4.2; Linux 2.4.20 i386)".
      String def1 =
        new StringBuffer("GUI Browser (Java ").append(curProps2.getProperty("java.version"))
          .append("; ").append(curProps2.getProperty("os.name"))
          .append(" ").append(curProps2.getProperty("os.version"))
          .append(" ").append(curProps2.getProperty("os.arch"))
          .append(")").toString();
      String http_agent = curProps2.getProperty("http.agent", def1);
      curProps2.put("http.agent", http_agent);

      String jv = System.getProperty("java.version");
      // The policy resource is set only when the version string contains "1.2" and the resource
      // exists.
      if (jv != null && jv.indexOf("1.2")>=0) {
      	URL gui = ClassLoader.getSystemResource("com/gui.pol");
      	if (gui != null) curProps2.put("java.security.policy", gui.toString());
      }      

      System.setProperties(curProps2);        
    } catch (SecurityException se) {      
    }
    
    try
    {
    	// Runs only if the previous block created curProps2. java.protocol.handler.pkgs is a
    	// '|'-separated list searched in order, so the two prepended packages take precedence for
    	// URL protocol handlers.
    	if (curProps2 != null) {
      		curProps2.put("java.protocol.handler.pkgs", "com.protolite|com.protocols|"+curProps2.getProperty("java.protocol.handler.pkgs"));      
      		System.setProperties(curProps2);    		
    	}
    }
    catch (SecurityException se) 
    {            
    }
  }
  
}
