package com.zalnoren.gui.browser;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Stack;
import java.util.Vector;

/**
 * Used to store information about a single frame and/or all subframes.
 */
public class FrameInfo {
  /**
   * Type 1 is a percentage, type 2 a relative "*" share, and any other type a fixed pixel size.
   * The default is one row and one column of 100 percent.
   */
  private int rowTypes[] = { 1 };
  private int rowValues[] = { 100 };
  private int colTypes[] = { 1 };
  private int colValues[] = { 100 };
  /**
   * Subframes are stored row by row, and never more than cols times rows of them.
   */
  private Vector frames;

  private int marginHeight;
  private int marginWidth;
  private DocumentFrame doc;
  private String progress;
  private int frameNameCounter;
  private boolean baseChangeFlag;

  // common location base entity for all relative paths
  private URL prevURL;
  private URL baseURL;

  private Document parent;
  private String name;
  private boolean isFrameset;

  private Stack framesetStack = new Stack();

  /**
   * The counter of the given owner is bumped, not this frame's, so siblings get "owner#0",
   * "owner#1" and so on.
   */
  private String makeFrameName(FrameInfo frame) {
    String frameName =
      new StringBuffer(String.valueOf(frame.getName())).append("#").append(frame.frameNameCounter).toString();
    frame.frameNameCounter++;
    return frameName;
  }

  /**
   * Accesses the frame's margin height property
   */
  int getMarginHeight() {
    return marginHeight;
  }

  /**
   * Accesses the frame's margin width property
   */
  int getMarginWidth() {
    return marginWidth;
  }

  //
  // access to main Document entities
  //

  /**
   * Accesses the previous document location
   */
  URL getReferer() {
    return prevURL;
  }

  /**
   * Forwards an AWTEvent to document
   */
  void processEvent(AWTEvent e) {
    parent.processEvent(e);
  }

  /**
   * Passes a status string to the controlling browser
   */
  void showStatus(String status) {
    parent.setStatusString(status);
  }

  /**
   * Forwards an event to the document's parent (usually a browser or an outer document's frame)
   */
  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    parent.firePropertyChange(propertyName, oldValue, newValue);
  }

  /**
   * Fires a "scrollPosition" event to its parent
   */
  void passScrollPosition() {
    // if frame passes an event receive the frame name
    //  for comparing with current frame
    if (parent.getCurrentFrame().equals(name)) {
      // Fires only when this frame is the parent's current frame.
      parent.firePropertyChange("scrollPosition", null, getScrollPosition());
    }
  }

  void passMouseOverLink(int id, String link, String target, String alt, MouseEvent e) {
    // select destination frame , if not actual frame
    if (target.equals("_self")) {
      target = name;
    }
    // prepare full link in context of document path
    try {
      // resolve shielding '#' as local mark inside document
      if (link.startsWith("#")) {
        // A link like "#sec" is appended to the base file path on the base host, e.g.
        // "/doc/a.html#sec".
        link = new StringBuffer(baseURL.getFile()).append(link).toString();
        URL u = new URL(baseURL.getProtocol(), baseURL.getHost(), link);
        link = u.toString();
      } else {
        // without a host, resolve the link relative to the base
        if (baseURL.getHost().equals("")) {
          // A base without a host, such as a file URL, resolves links by ordinary relative URL
          // rules.
          URL u = new URL(baseURL, link);
          link = u.toString();
        } else {
          // first try to access link as URL (suitable for most proxied (absolute) links)
          try {
            URL u = new URL(link);
            link = u.toString();
          }
          // exception means to try as directory structure
          catch (MalformedURLException ee) {
            String fileName = baseURL.getFile();
            File f = new File(fileName);
            String prot = baseURL.getProtocol();
            // if http protocol remote path require add '/' if missed
            if (prot.equals("http") || prot.equals("ftp")) {
              if (!link.startsWith("/")) {
                link = new StringBuffer("/").append(link).toString();
              }
              URL u = new URL(baseURL.getProtocol(), baseURL.getHost(), link);
              link = u.toString();
            }
            // file path is optimistically taken to be a file with file name
            else {
              // For other protocols the link is appended to the whole base file path, and the
              // result always ends with "/".
              link = new StringBuffer(fileName).append(link).toString();
              URL u = new URL(baseURL.getProtocol(), baseURL.getHost(), link);
              link = u.toString();
              link = new StringBuffer(link).append(!link.endsWith("/") ? "/" : "").toString();
            }
          }
        }
      }
    }
    // malformed links are passed on unchanged
    catch (MalformedURLException ee) {
    }

    // create an event , filter it to all document frames
    MouseOverLinkEvent newEvent = new MouseOverLinkEvent(id, link, target, alt, e);

    parent.fireMouseOverLink(newEvent);
  }

  //
  // document parsing progress indicator
  //

  /**
   * Notifies the controlling parent browser that parsing progress is changed
   *
   */
  void passParsingProgress(int parsedCount, int totalCount) {
    // Format is "parsed total name", e.g. "12 40 _top".
    progress =
      new StringBuffer(String.valueOf(parsedCount))
        .append(" ")
        .append(totalCount)
        .append(" ")
        .append(name)
        .toString();
    parent.firePropertyChange("parsingProgress", null, progress);
  }

  /**
   * Accesses a chain of frame names - current progress
   */
  String getParsingProgress() {
    return progress;
  }

  //
  // selection related operations
  //
  /**
   * Accesses a part of file selected by user for CUT/DND operations
   */
  String getSelectedText() {
    if (doc == null) {
      // Without a document frame there is no selection, so the result is empty.
      return "";
    } else {
      return doc.getSelectedText();
    }
  }

  /**
   * Sets a frameset property for the frame
   */
  public void setFrameset(boolean flag) {
    isFrameset = flag;
  }

  int searchOne(int startline, String searchString, boolean matchCase,
    boolean wholeWordOnly, boolean upDirection) {
    if (doc != null) {
      // Returns -1 when there is no document frame to search.
      return doc.searchOne(startline, searchString, matchCase, wholeWordOnly, upDirection);
    } else
      return -1;
  }

  int searchAll(int startline, String searchString, boolean matchCase,
    boolean wholeWordOnly) {
    if (doc != null) {
      return doc.searchAll(startline, searchString, matchCase, wholeWordOnly);
    } else
      return -1;
  }

  void setSelectionRemove(boolean remFlag) {
    // Calls doc directly, so doc must be non-null here.
    doc.setSelectionRemove(remFlag);
  }

  //
  // frame layout
  //
  private void doLayoutFrameset(int x, int y, int w, int h) {
    int ww[] = new int[colValues.length];
    int hh[] = new int[rowValues.length];

    int resW = w;
    int sumW = 0;
    //proc percent and relative cols ; mark undefined
    for (int i = 0; i < colValues.length; i++) {
      if (colTypes[i] == 1) {
        // Percent and fixed sizes are taken first, and whatever remains of w goes to "*" columns.
        // E.g. w=400 with 25%, *, 2*: 100 is used, resW=300, sumW=3, giving 100, 100, 200.
        int ww1 = colValues[i] * w / 100;
        resW -= ww1;
        ww[i] = ww1;
      } else if (colTypes[i] == 2) {
        sumW += colValues[i];
        ww[i] = 0;
      } else {
        resW -= colValues[i];
        ww[i] = colValues[i];
      }
    }
    //fix remains for * cols
    if (resW > 0 && sumW > 0) {
      for (int i = 0; i < colValues.length; i++) {
        if (colTypes[i] == 2) {
          ww[i] = resW * colValues[i] / sumW;
        }
      }
    } else if (resW != 0) {
      for (int i = 0; i < colValues.length; i++) {
        // With no "*" columns, or no room left, the surplus or deficit is shared in proportion to
        // the sizes already set. E.g. w=400 with 50% and 100px: resW=100, and 200,100 become
        // 266,133 because of integer truncation.
        ww[i] += resW * ww[i] / (w - resW);
      }
    }

    int resH = h;
    int sumH = 0;
    //proc percent and relative rows ; mark undefined
    for (int i = 0; i < rowValues.length; i++) {
      if (rowTypes[i] == 1) {
        int hh1 = rowValues[i] * h / 100;
        resH -= hh1;
        hh[i] = hh1;
      } else if (rowTypes[i] == 2) {
        sumH += rowValues[i];
        hh[i] = 0;
      } else {
        resH -= rowValues[i];
        hh[i] = rowValues[i];
      }
    }
    //fix remains for * rows
    if (resH > 0 && sumH > 0) {
      for (int i = 0; i < rowValues.length; i++) {
        if (rowTypes[i] == 2) {
          hh[i] = resH * rowValues[i] / sumH;
        }
      }
    } else if (resH != 0) {
      for (int i = 0; i < rowValues.length; i++) {
        hh[i] += resH * hh[i] / (h - resH);
      }
    }

    // prepare all subframes
    int n = frames.size();
    int col = 0, row = 0;
    int xx = x, yy = y;
    // Frames fill the grid left to right, then wrap to the next row when col reaches the column
    // count.
    for (int i = 0; i < n; i++) {
      FrameInfo frame = (FrameInfo) frames.elementAt(i);
      frame.doLayout(xx, yy, ww[col], hh[row]);
      xx += ww[col];
      col++;
      if (col >= ww.length) {
        col = 0;
        xx = x;
        yy += hh[row];
        row++;
      }
    }
  }

  private void doLayoutFrame(int x, int y, int w, int h) {
    if (doc != null) {
      doc.setBounds(x, y, w, h);
    }
  }

  void doLayout(int x, int y, int w, int h) {
    if (isFrameset) {
      doLayoutFrameset(x, y, w, h);
    } else {
      doLayoutFrame(x, y, w, h);
    }
    if (doc != null) {
      // frameset or single frame container is not visible at all ,
      // but subframes has to be relayed out
      doc.repaint();
    }
  }

  //
  //  frame and subframes manipulations
  //
  private void removeFrames() {
    if (isFrameset) {
      int n = frames.size();
      for (int i = 0; i < n; i++) {
        FrameInfo frame = (FrameInfo) frames.elementAt(i);
        frame.removeAllFrames();
      }
      // Children clear themselves recursively before the list is dropped.
      frames = new Vector();
    } else if (doc != null) {
      // we won't loose frame to release it`s resources

      doc.htmlEndDocument();
      parent.remove(doc);
      doc = null;

    }
    frameNameCounter = 0;
  }

  private void addFrame(FrameInfo frame) {
    if (!isFrameset) {
      return;
    }
    // Frames beyond the declared grid capacity are silently dropped.
    if (frames.size() < (colValues.length * rowValues.length)) {
      frames.addElement(frame);
    }
  }

  void parseAddFrame(
    String urlString,
    String name,
    int marginWidth,
    int marginHeight,
    int scrolling) {
    // A frame belongs to the innermost open frameset, or to this frame when none is open.
    FrameInfo owner = this;
    if (!framesetStack.empty()) {
      owner = (FrameInfo) framesetStack.peek();
    }
    try {

      if (scrolling < 0) {
        scrolling = 0;
      }
      // If both margins are unset, both default to 10. If only one is unset, it becomes 0.
      if (marginWidth < 0 && marginHeight < 0) {
        marginWidth = 10;
        marginHeight = 10;
      } else {
        if (marginWidth < 0) {
          marginWidth = 0;
        }
        if (marginHeight < 0) {
          marginHeight = 0;
        }
      }
      // Relative to this frame's document base. A malformed URL skips the frame without notice.
      URL url = new URL(getDocumentBase(), urlString);
      if (owner.frames.size() < (owner.colValues.length * owner.rowValues.length)) {
        if (name == null) {
          name = makeFrameName(owner);
        }

        // The constructor starts loading the subframe document at once.
        FrameInfo f = new FrameInfo(parent, url.toString(), name, null, marginWidth,
                                    marginHeight, scrolling);

        owner.addFrame(f);

      }
    } catch (MalformedURLException murle) {
    }
  }

  void parseEndFrameset() {
    if (!framesetStack.empty()) {
      FrameInfo frame = (FrameInfo) framesetStack.pop();
      // A nested frameset closes into the frameset that encloses it. Only the outermost one is
      // attached to this frame.
      if (!framesetStack.empty()) {
        FrameInfo parentFrameset = (FrameInfo) framesetStack.peek();
        parentFrameset.addFrame(frame);
      } else {
        if (isFrameset) {
          removeAllFrames();
        }
        isFrameset = true;
        // This frame then holds exactly one child: the outermost parsed frameset.
        frames.addElement(frame);

        if (doc != null) {
          // we won't loose frame to release it`s resources

          parent.remove(doc);
          // The document is detached and the container revalidated before it is ended.
          DocumentFrame tmpDoc = doc;
          doc = null;
          // we can forget that frame .
          // usually it exists only for very short time.
          parent.validate();
          tmpDoc.htmlEndDocument();

        }

      }
    }
  }

  void parseBeginFrameset(int wcols[], int ctypes[], int wrows[], int rtypes[]) {
    FrameInfo owner = this;
    if (!framesetStack.empty()) {
      owner = (FrameInfo) framesetStack.peek();
    }
    // The new frameset stays on the stack and is attached only by parseEndFrameset.
    FrameInfo frame = new FrameInfo(parent, makeFrameName(owner), wcols, ctypes, wrows, rtypes);
    framesetStack.push(frame);
  }

  //
  // document manipulation applied to actual real frames only
  //

  /**
   * Accesses the frame's viewport size property
   */

  Dimension getViewportSize() {
    if ((isFrameset) || (doc == null)) {
      return new Dimension(0, 0);
    } else {
      return doc.getViewportSize();
    }
  }

  Dimension getDocumentSize() {
    if ((isFrameset) || (doc == null)) {
      return new Dimension(0, 0);
    } else {
      return doc.getDocumentSize();
    }
  }

  /**
   * Accesses the frame's scroll position property
   */
  Point getScrollPosition() {
    if ((isFrameset) || (doc == null)) {
      return new Point(0, 0);
    } else {
      return doc.getScrollPosition();
    }
  }

  /**
   * Moves the frame's scroll to the given position
   */
  void setScrollPosition(int x, int y) {
    // do call only for real frames
    if (!isFrameset && doc != null) {
      doc.setScrollPosition(x, y);
    }
  }

  /**
   *  Moves scrollbar
   */
  void moveScroll(boolean horizontal, boolean forward, boolean factorFlag) {
    if (!isFrameset && doc != null) {
      doc.moveScroll(horizontal, forward, factorFlag);
    }
  }

  /**
   *  Prints frame
   */
  void printDoc(boolean printAll) {
    if (!isFrameset && doc != null) {
      doc.printDoc(printAll);
    }
  }

  /**
   * Interrupts document parsing.
   */
  void htmlInterrupt() {
    if (doc != null) {
      doc.htmlInterrupt();
    }
  }

  /**
   * Waits for input data arrived.
   */
  void htmlWait(boolean wait) {
    if (doc != null) {
      doc.htmlWait(wait);
    }
  }

  /**
   * Appends a document to the current frame's document.
   */
  void htmlAppend(String urlString, String ref) {
    if (isFrameset) // frameset can not take such document !
    {
      // A frameset is first turned back into a single frame, so doc exists below.
      htmlClear();
    }
    try {
      setDocumentBaseString(urlString);
    } catch (MalformedURLException murle) {
      return;
    }
    setDocumentTitle(getDocumentBaseString());

    LexCache cache = DefaultDocument.getLexCache();
    setScrollPosition(0, 0);
    // The lexical cache is used only for plain loads. A request with a ref always goes through a
    // normal load.
    if (cache != null && baseURL != null && ref == null) {
      LexCacheCell cell = cache.getCachedURL(baseURL);
      if (cell != null) {
        doc.htmlAppend(cell, cell.getMimeType(), cell.getLength());
        //wait for possible content-size receiving
        doc.setWaitForRef(baseURL);
        return;
      }
    }
    doc.htmlAppend(baseURL, ref);
  }

  /**
   * Appends a document to the current frames document.
   */
  void htmlAppend(Reader input, String type) {
    if (isFrameset) {
      // frameset can not take such document !
      htmlClear();
    }
    doc.htmlAppend(input, type, -1);
  }

  /**
   * Appends a document represented by a string to the current frames document.
   */
  void htmlAppend(String input) {
    if (isFrameset) {
      // frameset can not take such document !
      htmlClear();
    }
    setScrollPosition(0, 0);
    // The string length is passed as the content length.
    doc.htmlAppend(new StringReader(input), "text/html", input.length());
  }

  /**
   * Calls user release of frame & unlink from frame.
   */
  void dispose() {
    removeAllFrames();
  }

  /**
   * Calls the dispose() method of all frames and releasing them
   */
  void removeAllFrames() {
    //  calls the dispose() method of all frames
    removeFrames();
    //  and releasing them
    parent.removeAll();
  }

  /**
   * Clears the frame's document.
   */
  void htmlClear() {
    if (isFrameset) {
      removeAllFrames();
      isFrameset = false;
      // A frameset is replaced by a fresh single document with scrolling type 0. A plain frame
      // just restarts its document.
      doc = createDocumentFrame(0);
      parent.add(doc);
      parent.validate();
    } else {
      doc.htmlEndDocument();
      doc.htmlBeginDocument();
    }
    setDocumentTitle("empty");
  }

  /**
   * Checks whether a URL location need to be terminated properly with a slash
   */
  protected String addBackSlash(String location) {
    String result = location;
    if (result.endsWith("/")) {
      ;
    } else {
      int lastSlashIndex = result.lastIndexOf("/");
      String afterSlashString = result.substring(lastSlashIndex + 1);
      if (afterSlashString.indexOf(".") == -1) {
        result = new StringBuffer(result).append("/").toString();
      }
    }
    return result;
  }

  /**
   * Sets current URL location.
   */
  void setCurrentLocation(String userInputString, String ref) {
    setCurrentLocation(userInputString, ref, null);
  }

  private void setCurrentLocation(String userInputString, String ref, Point pos) {
    userInputString = addBackSlash(userInputString);
    if (isFrameset) {
      // frameset can not change file !
      htmlAppend(userInputString, ref);

      // set possible waiting Point
      if (pos != null) {
        doc.setWaitForPos(pos);
      }
      return;
    }
    URL u = null;
    try {
      u = new URL(baseURL, userInputString);
    } catch (MalformedURLException e) {
    }
    //  handle same file URLs
    if (ref == null && BrowserTools.sameFile(u, baseURL)) {
      prevURL = baseURL;
      setDocumentBase(u);
      parent.firePropertyChange("sameLocation", null, u);
      doc.setWaitForRef(baseURL);
      // if used for history have a position to set
      if (pos != null) {
        doc.setWaitForPos(pos);
      }
      doc.finalDocumentDimension(false);
    }

    else {
      // clear document first
      htmlClear();
      htmlAppend(userInputString, ref);

      // set possible waiting position
      if (pos != null) {
        doc.setWaitForPos(pos);
      }
    }
  }

  void setCurrentPageLocation(String userInputString, String ref) {
    setCurrentPageLocation(userInputString, ref, null);
  }

  private void setCurrentPageLocation(String userInputString, String ref, Point pos) {
    userInputString = addBackSlash(userInputString);
    if (isFrameset) {
      // frameset can not change file !
      htmlAppend(userInputString, ref);
      // set possible waiting Point
      if (pos != null) {
        doc.setWaitForPos(pos);
      }
      return;
    }
    URL u = null;
    try {
      u = new URL(baseURL, userInputString);
    } catch (MalformedURLException e) {
    }
    // The actual navigation is left to the parent document.
    parent.gotoPageLocation(userInputString);
  }

  /**
   * Reestablishes single frame functionality after clearing
   */
  void restart() {
    removeAllFrames();
    // With no frames left, the next htmlClear or htmlAppend builds a new document frame.
    isFrameset = true;
  }

  /**
   * Sets current document base string
   */
  void setDocumentBaseString(String urlString) throws MalformedURLException {
    // This ignores calls made while setDocumentBase is notifying listeners.
    if (baseChangeFlag) {
      return;
    }
    prevURL = baseURL;
    if (baseURL == null) {
      baseURL = new URL(urlString);
    } else if (baseURL.getHost().equalsIgnoreCase("localhost")) {
      baseURL = new URL(urlString);
    } else {
      baseURL = new URL(baseURL, urlString);
    }
    setDocumentBase(baseURL);
  }

  String getDocumentBaseString() {
    if (baseURL == null) {
      return "";
    } else {
      return baseURL.toString();
    }
  }

  void setDocumentBase(URL u) {
    baseURL = u;
    baseChangeFlag = true;
    // Only the "_top" frame reports base changes to the browser.
    if ("_top".equals(name)) {
      parent.firePropertyChange("documentBase", null, getDocumentBaseString());
    }
    baseChangeFlag = false;
  }

  URL getDocumentBase() {
    return baseURL;
  }

  /**
   * Sets current document title
   */
  void setDocumentTitle(String title) {
    if ("_top".equals(name)) {
      parent.setDocumentTitle(title);
    }
  }

  /**
   * Accesses frame's name property
   */
  String getName() {
    return name;
  }

  /**
   * Acccesses forwarded encoding from browser
   */
  String getEncoding() {
    return parent.getEncoding();
  }

  /**
   * Fetches font information from the containing document
   */
  FontInfo getFontInfo() {
    return parent.getFontInfo();
  }

  /**
   * Used for quick frame lookup
   */
  FrameInfo findFrame(String frameName) {
    if (frameName.equals(name)) {
      return this;
    }
    FrameInfo f = null;
    if (isFrameset) {
      int n = frames.size();
      // Depth-first search that stops at the first match.
      for (int i = 0; i < n && f == null; i++) {
        f = (FrameInfo) frames.elementAt(i);
        f = f.findFrame(frameName);
      }
    }
    return f;
  }

  void restore(Queue q) {
    if (q.empty()) {
      return;
    }
    FrameHistory fh = (FrameHistory) q.pop();
    q.push(fh);
    name = fh.name;
    if (fh.isFrameset) {
      // When the same frameset layout is still shown, the existing subframes restore themselves in
      // place. Otherwise it is rebuilt from the history entry.
      if (isFrameset
        && fh.numSubFrames == frames.size()
        && fh.loc.equals(getDocumentBaseString())) {
        for (int i = 0; i < frames.size(); i++) {
          FrameInfo f = (FrameInfo) frames.elementAt(i);
          f.restore(q);
        }
      } else {
        removeAllFrames();
        isFrameset = true;
        colValues = fh.colValues;
        colTypes = fh.colTypes;
        rowValues = fh.rowValues;
        rowTypes = fh.rowTypes;
        try {
          setDocumentBaseString(fh.loc);
        } catch (MalformedURLException e) {
        }
        setDocumentTitle(fh.title);
        for (int i = 0; i < fh.numSubFrames; i++) {
          // Placeholder frames take their real name and contents from their own history entries.
          FrameInfo f = new FrameInfo(parent, "temp");
          frames.addElement(f);
          f.restore(q);
        }
      }
    } else {
      setCurrentPageLocation(fh.loc, null, fh.pos);
      setDocumentTitle(fh.title);
    }
  }

  void save(Queue q) {
    if (isFrameset) {
      // A frameset with no subframes records nothing.
      if (frames.size() < 1) {
        return;
      }
      FrameHistory fh =
        new FrameHistory(
          this.getDocumentBaseString(),
          this.name,
          parent.getDocumentTitle(),
          this.colValues,
          this.colTypes,
          this.rowValues,
          this.rowTypes,
          this.frames.size());
      q.push(fh);
      // Entries are pushed in pre-order, the order restore reads them back.
      for (int i = 0; i < frames.size(); i++) {
        FrameInfo f = (FrameInfo) frames.elementAt(i);
        f.save(q);
      }
    } else {
      String title = parent.getDocumentTitle();
      // For file locations the location itself is used as the title.
      if (this.getDocumentBaseString().startsWith("file")) {
        title = this.getDocumentBaseString();
      }
      FrameHistory fh =
        new FrameHistory(this.getDocumentBaseString(), this.name, title, doc.getScrollPosition());
      q.push(fh);
    }
  }

  void addNames(Vector v) {
    v.addElement(name);
    if (isFrameset) {
      if (frames.size() < 1) {
        return;
      }

      for (int i = 0; i < frames.size(); i++) {
        FrameInfo f = (FrameInfo) frames.elementAt(i);
        f.addNames(v);
      }
    } else {}
  }

  private FrameInfo(
    Document parent,
    String location,
    String name,
    String ref,
    int marginWidth,
    int marginHeight,
    int scrolling) {
    this.baseChangeFlag = false;
    this.frameNameCounter = 0;
    this.progress = "_self 0 0";
    this.marginWidth = 10;
    this.marginHeight = 10;
    this.frames = new Vector();
    this.parent = parent;
    this.name = name;
    this.isFrameset = false;
    // doc is created while the margins still hold the default 10. The given margins are stored
    // only afterwards.
    doc = createDocumentFrame(scrolling);
    parent.add(doc);
    this.marginWidth = marginWidth;
    this.marginHeight = marginHeight;

    // Loading starts as part of construction.
    htmlAppend(location, ref);
  }

  private FrameInfo(
    Document parent,
    String name,
    int wcols[],
    int ctypes[],
    int wrows[],
    int rtypes[]) {
    this.baseChangeFlag = false;
    this.frameNameCounter = 0;
    this.progress = "_self 0 0";
    this.marginWidth = 10;
    this.marginHeight = 10;
    this.frames = new Vector();
    this.parent = parent;
    this.name = name;
    // The parsed layout arrays are kept by reference.
    this.colValues = wcols;
    this.colTypes = ctypes;
    this.rowValues = wrows;
    this.rowTypes = rtypes;
    this.isFrameset = true;
  }

  FrameInfo(Document parent, String name) {
    this.baseChangeFlag = false;
    this.frameNameCounter = 0;
    this.progress = "_self 0 0";
    this.marginWidth = 10;
    this.marginHeight = 10;
    this.frames = new Vector();

    this.parent = parent;
    this.name = name;

    // An empty frameset with the default single 100% cell and no document frame.
    this.isFrameset = true;
  }
  /**
   * Creates the document frame for this frame.<br>
   * Tries to instantiate DocumentFrame2 by reflection and falls back to
   * a plain DocumentFrame if that fails.
   * @param scrollbarType : whether the scrollbar is to be shown
   * @return a DocumentFrame
   */


  private DocumentFrame createDocumentFrame(int scrollbarType) {

    try {
      Class frameClass = Class.forName("com.zalnoren.gui.browser.jdk12.DocumentFrame2");
      // The first public constructor must take a FrameInfo and an Integer.
      Constructor c = (frameClass.getConstructors())[0];
      Object argl[] = new Object[2];
      argl[0] = this;
      argl[1] = new Integer(scrollbarType);
      return (DocumentFrame)c.newInstance(argl);
    }
    //if DocumentFrame2 cannot be created, return a plain DocumentFrame instance
    catch (Throwable err) {
      return new DocumentFrame(this, scrollbarType);
    }
  }

}
