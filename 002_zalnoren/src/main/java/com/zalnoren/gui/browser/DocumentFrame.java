/*
 * Wraps a DocContainer in a bordered panel with its own horizontal and vertical scrollbars, and
 * keeps those bars in step with the document's laid-out size and scroll offset. The document
 * reports layout progress through firstDocumentDimension, then the throttled
 * updateDocumentDimension while content grows, then finalDocumentDimension. The last of these
 * shows or hides bars in auto mode, clamps the position and applies any pending target position or
 * anchor URL. The updating_scrollbars flag stops bar changes made by code from coming back as
 * scroll requests through adjustmentValueChanged. htmlWait blocks until finalDocumentDimension
 * sets layoutDone, and printDoc renders the whole document into one image and prints it in slices
 * cut at the document's page breaks.
 */
package com.zalnoren.gui.browser;

import com.zalnoren.gui.help.images.ImageHolder;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PFrame;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PPanel;
import com.zalnoren.pgui.PScrollBar;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Reader;
import java.net.URL;

public class DocumentFrame extends PPanel
  implements FocusListener, MouseListener, KeyListener, AdjustmentListener {
  /**
   * Scroll modes. In auto mode finalDocumentDimension shows a bar only while the document is
   * larger than the viewport in that direction.
   */
  static final int SCROLL_NO = 2;

  static final int SCROLL_YES = 1;

  static final int SCROLL_AUTO = 0;

  private PScrollBar      scrollV;

  private PScrollBar      scrollH;

  private PLabel          emLab;

  private ScrollPane      scrollPane;

  public DocContainer     doc;

  public FrameInfo        frame;

  /**
   * Pending anchor target, kept across layout passes until parsing is done and the panel is valid.
   */
  private URL             waitForRef;

  /**
   * Pending explicit vertical target, applied once the document is tall enough to reach it.
   */
  private Point           waitForPos;

  private int             scrollType;

  /**
   * True while code sets bar values, so the adjustment events this causes are ignored instead of
   * scrolling the document a second time.
   */
  private boolean         updating_scrollbars;

  /**
   * Countdown for updateDocumentDimension: 0 means the next call does the work, and each call that
   * does the work resets it to 100.
   */
  private int             update_counter;

  /**
   * Cleared when a layout starts and set again, with notifyAll, at the end of
   * finalDocumentDimension; htmlWait polls it.
   */
  private boolean         layoutDone;

  /**
   * Armed by firstDocumentDimension and cleared by the next update that jumps or repaints.
   */
  private boolean         repaint_flag;

  boolean isParsingDone() {
    return doc.isParsingDone();
  }

  public boolean   printImage;

  /**
   * Shared by every frame. printDoc overwrites it with printable width over document width, e.g.
   * 540 / 720 = 0.75.
   */
  public static double     PRINT_SCALE = 0.75D;

  public int       printPageIdx;

  public int       printEndY;

  public int       printPosY;

  public Point     printScrollPos;

  public Dimension printPageSize;

  public Dimension printDocSize;

  public boolean    print_flag = false;

  public boolean    isPrinting = false;

  int topMargin;

  int leftMargin;

  int bottomMargin;

  int rightMargin;

  Image image;

  void finalDocumentDimension(boolean scrollJump) {
    if (this.print_flag) {
      setLayoutDone(true);
      return;
    }

    // Cleared first so a thread in htmlWait keeps waiting until the end of this method sets it
    // again.
    setLayoutDone(false);

    Dimension docSize = getDocumentSize();
    Dimension viewSize = getViewportSize();
    boolean  hBarChanged  = false;
    boolean  vBarChanged  = false;

    if (this.scrollType == SCROLL_AUTO) {
      // Guards the setValue and setVisible calls below so they do not trigger a scroll through
      // adjustmentValueChanged.
      this.updating_scrollbars = true;

      if (docSize.width <= viewSize.width) {
        if (this.scrollH.isVisible()) {
          this.scrollH.setValue(0);

          this.scrollH.setVisible(false);
          emLab.setVisible(false);
          // Hiding the horizontal bar gives its height back to the viewport before the vertical
          // check. For example, a 400-pixel view with a 16-pixel bar becomes 416, so a 410-pixel
          // document no longer needs a vertical bar.
          viewSize.height += this.scrollH.getSize().height;
          hBarChanged = true;
        }
      } else if (!this.scrollH.isVisible()) {
        this.scrollH.setVisible(true);
        emLab.setVisible(true);
        viewSize.height -= this.scrollH.getSize().height;
        hBarChanged = true;
      }

      if (docSize.height <= viewSize.height) {
        if (this.scrollV.isVisible()) {
          this.scrollV.setValue(0);

          this.scrollV.setVisible(false);
          emLab.setVisible(false);
          viewSize.width += this.scrollV.getSize().width;
          vBarChanged = true;
        }
      } else if (!this.scrollV.isVisible()) {
        this.scrollV.setVisible(true);
        viewSize.width -= this.scrollV.getSize().width;
        vBarChanged = true;
      }

      this.updating_scrollbars = false;
    }

    // A bar appeared or vanished, so the document is re-scrolled to the bars' current values and
    // the panel is revalidated to share out the space again.
    if ((hBarChanged) || (vBarChanged)) {
      this.doc.scrollTo(this.scrollH.getValue(), this.scrollV.getValue());

      revalidate();
    }

    Point scrollPos = getScrollPosition();

    boolean targetApplied = false;

    // An explicit position wins and also drops any pending anchor target.
    if (this.waitForPos != null) {
      scrollPos.y = this.waitForPos.y;
      this.waitForPos = null;
      this.waitForRef = null;
      targetApplied = true;
    }

    // The anchor is looked up again on every pass, and a missing anchor scrolls to the top. The
    // reference is kept until parsing is done and the panel is valid, so a later pass can still
    // find it.
    if (this.waitForRef != null) {
      Point anchorPos = this.doc.getAnchorPosition(this.waitForRef);
      if (anchorPos != null) {
        scrollPos.y = anchorPos.y;
      } else {
        scrollPos.y = 0;
      }
      if ((isParsingDone()) && (isValid()))
      {
        this.waitForRef = null;
      }
      targetApplied = true;
    }

    this.updating_scrollbars = true;
    // Clamps y so the view does not run past the end of the document. For example, a 1000-pixel
    // document in a 400-pixel view moves y 700 to 600. The clamp only applies when the document is
    // at least as tall as the view.
    if ((docSize.height >= viewSize.height) &&
      (scrollPos.y > docSize.height - viewSize.height))
    {
      this.updating_scrollbars = false;
      scrollPos.y = (docSize.height - viewSize.height);
    }

    // The arguments are value, visible amount, minimum and maximum, so the thumb size is the
    // viewport share of the document.
    this.scrollH.setValues(scrollPos.x, viewSize.width, 0, docSize.width);

    this.scrollV.setValues(scrollPos.y, viewSize.height, 0, docSize.height);

    this.scrollH.setBlockIncrement(viewSize.width);
    this.scrollV.setBlockIncrement(viewSize.height);
    this.scrollH.setUnitIncrement(20);
    this.scrollV.setUnitIncrement(20);
    this.updating_scrollbars = false;

    // Jumps when the caller asks and a first-dimension repaint is pending, or when a bar changed
    // or a target was applied. In any other case it only repaints. Both paths disarm repaint_flag.
    if (((scrollJump) && (this.repaint_flag)) || (vBarChanged) || (hBarChanged) || (targetApplied))
    {
      this.doc.scrollJumpTo(scrollPos.x, scrollPos.y);
      this.repaint_flag = false;
    }
    else {
      this.doc.repaint();
      this.repaint_flag = false;
    }

    // notifyAll must hold this monitor, and it wakes a thread in htmlWait.
    synchronized (this) {
      setLayoutDone(true);
      notifyAll();
    }
  }

  void updateDocumentDimension(int docWidth, int docHeight)
  {
    // Does nothing in print mode or when a ScrollPane handles scrolling.
    if (this.print_flag) {
      return;
    }
    if (this.scrollPane != null) {
      return;
    }

    // only every 101st call actually updates the scrollbars
    if (this.update_counter > 0) {
      this.update_counter -= 1;
      return;
    }
    this.update_counter = 100;

    this.updating_scrollbars = true;

    Dimension viewSize = getViewportSize();
    Point     scrollPos = getScrollPosition();

    this.scrollH.setValues(scrollPos.x, viewSize.width, 0, docWidth);

    this.scrollH.setBlockIncrement(viewSize.width);

    // This is negative when the document is still shorter than the viewport, and the clamp below
    // is then skipped.
    int maxScrollY = docHeight - viewSize.height;

    if ((maxScrollY >= 0) && (scrollPos.y > maxScrollY)) {
      scrollPos.y = maxScrollY;
    }

    // Applies the pending position once the document has grown far enough. For example, a target
    // of 1500 in a 400-pixel view needs a document at least 1900 pixels tall.
    if ((this.waitForPos != null) && (maxScrollY >= this.waitForPos.y))
    {
      scrollPos.y = this.waitForPos.y;
      this.doc.scrollJumpTo(scrollPos.x, scrollPos.y);
      this.repaint_flag = false;
      this.waitForPos = null;
    }

    this.scrollV.setValues(scrollPos.y, viewSize.height, 0, docHeight);

    this.scrollV.setBlockIncrement(viewSize.height);

    this.updating_scrollbars = false;

    // Repaints only when the document overflows the view, the position is in range, a repaint is
    // pending and no target is waiting.
    if ((maxScrollY < 0) || (maxScrollY < scrollPos.y) ||
      (!this.repaint_flag)) {
      return;
    }

    this.repaint_flag = false;

    if ((this.waitForPos != null) || (this.waitForRef != null)) return;
    this.doc.repaint();
  }

  void firstDocumentDimension()
  {
    if (this.print_flag) {
      return;
    }
    // Arms the next dimension update to jump or repaint.
    this.repaint_flag = true;
  }

  void setScrollPosition(int x, int y)
  {
    // The document is scrolled to the values read back from the bars rather than to x and y, so it
    // follows whatever the bars accepted.
    if (this.scrollPane == null)
    {
      this.scrollH.setValue(x);
      this.scrollV.setValue(y);
      this.doc.scrollTo(this.scrollH.getValue(), this.scrollV.getValue());
    }
    else {
      this.scrollPane.setScrollPosition(x, y);
      this.frame.passScrollPosition();
    }
  }

  Point getScrollPosition() {
    if (this.scrollPane != null) {
      return this.scrollPane.getScrollPosition();
    }

    return this.doc.getScrollPosition();
  }

  /**
   * Uses the ScrollPane viewport if there is one, the print page size in print mode, and otherwise
   * the document component's size.
   */
  Dimension getViewportSize()
  {
    if (this.scrollPane != null) {
      return this.scrollPane.getViewportSize();
    }

    if (this.print_flag) {
      return this.printPageSize;
    }

    return this.doc.getSize();
  }

  public Dimension getDocumentSize() {
    return this.doc.getHTMLDocumentSize();
  }

  String getSelectedText() {
    return this.doc.getSelectedText();
  }

  int searchAll(int start, String text, boolean matchCase, boolean wholeWordOnly) {
    return this.doc.searchAll(start, text, matchCase, wholeWordOnly);
  }

  int searchOne(int start, String text, boolean matchCase, boolean wholeWordOnly, boolean upDirection) {
    return this.doc.searchOne(start, text, matchCase, wholeWordOnly, upDirection);
  }

  void setSelectionRemove(boolean remove) {
    this.doc.setSelectionRemove(remove);
  }

  public void setLayoutDone(boolean done) {
    this.layoutDone = done;
  }

  boolean isLayoutDone() {
    return this.layoutDone;
  }

  /**
   * Each relayout counts as unfinished until finalDocumentDimension completes, which keeps
   * htmlWait waiting.
   */
  public void doLayout() {
    setLayoutDone(false);

    if (this.scrollPane != null) {
      this.doc.invalidate();
    }

    super.doLayout();
  }

  public boolean isFocusTraversable() {
    return true;
  }

  public void focusLost(FocusEvent event) {
  }

  public void focusGained(FocusEvent event) {
    // Records this frame as the active one in the static field shared through Document.
    Document.activeFrameInfo = this.frame;
  }

  public void keyPressed(KeyEvent event)
  {
    int     keyCode = event.getKeyCode();
    Point   scrollPos = getScrollPosition();

    // Page Down and Space scroll one viewport down, Page Up one up. The arrows move 20 pixels,
    // like the unit increment.
    switch (keyCode) {
    case KeyEvent.VK_PAGE_DOWN:
    case KeyEvent.VK_SPACE:
      // For example, y 300 in a 400-pixel view moves to 700.
      setScrollPosition(scrollPos.x, scrollPos.y + getViewportSize().height);
      break;
    case KeyEvent.VK_PAGE_UP:
      setScrollPosition(scrollPos.x, scrollPos.y - getViewportSize().height);
      break;
    case KeyEvent.VK_LEFT:
      setScrollPosition(scrollPos.x - 20, scrollPos.y);
      break;
    case KeyEvent.VK_RIGHT:
      setScrollPosition(scrollPos.x + 20, scrollPos.y);
      break;
    case KeyEvent.VK_UP:
      setScrollPosition(scrollPos.x, scrollPos.y - 20);
      break;
    case KeyEvent.VK_DOWN:
      setScrollPosition(scrollPos.x, scrollPos.y + 20);
      break;
    case KeyEvent.VK_C:
      // Ctrl+C copies the selected text
      if (event.isControlDown()) {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        String text = getSelectedText();

        StringSelection selection = new StringSelection(text);
        clipboard.setContents(selection, selection);
      }

      break;
    }
  }

  public void keyReleased(KeyEvent event)
  {
  }

  public void keyTyped(KeyEvent event)
  {
  }

  public void mouseExited(MouseEvent event) {
  }

  public void mouseEntered(MouseEvent event) {
  }

  public void mouseClicked(MouseEvent event)
  {
  }

  public void mousePressed(MouseEvent event) {
    // Taking focus on a press lets key scrolling and Ctrl+C reach this listener.
    requestFocus();
  }

  public void mouseReleased(MouseEvent event)
  {
  }

  public void adjustmentValueChanged(AdjustmentEvent event)
  {
    // Moves the document to both bars' current values, but only when the user moved a bar outside
    // printing.
    if ((this.print_flag) || 
      (this.updating_scrollbars)) {
      return;
    }
    this.doc.scrollTo(this.scrollH.getValue(), this.scrollV.getValue());
  }

  /**
   * Prints through an AWT PrintJob, where each getGraphics call starts a page and dispose sends
   * it. After printing, the document is laid out again.
   */
  public void printDoc(boolean withImage)
  {
    Toolkit toolkit = Toolkit.getDefaultToolkit();

    PrintJob printJob = toolkit.getPrintJob(new PFrame(), this.doc.getDocumentBase().getFile(), null);

    if (printJob == null) {
      return;
    }

    int ppi = printJob.getPageResolution();

    // Margins are 0.7 inch at the top, bottom and right and 1 inch at the left, in page-resolution
    // units. At 72 ppi that is 50 pixels at the top (50.4 cut to 50) and 72 at the left.
    this.topMargin = ((int)(ppi * 0.7D));
    this.leftMargin = ppi;
    this.bottomMargin = ((int)(ppi * 0.7D));
    this.rightMargin = ((int)(ppi * 0.7D));

    Dimension pageDimension = printJob.getPageDimension();

    int pageWidth = pageDimension.width;
    int pageHeight = pageDimension.height;
    FontMetrics fontMetrics = null;
    Graphics pageGraphics = null;
    int lineOffset = 0;
    int cursorOffset = 0;
    int realPageWidth = pageWidth - this.leftMargin - this.rightMargin;
    int realPageHeight = pageHeight - this.topMargin - this.bottomMargin;

    this.printImage = withImage;
    this.printPageIdx = -1;
    this.printDocSize = getDocumentSize();

    PRINT_SCALE = 1.0D * realPageWidth / this.printDocSize.width;

    // Page size in document pixels. For example, a 468-pixel printable width at scale 0.5 covers
    // 936 document pixels.
    this.printPageSize.width = ((int)(realPageWidth / PRINT_SCALE));
    this.printPageSize.height = ((int)(realPageHeight / PRINT_SCALE));

    this.printPageIdx = -1;
    this.printEndY = 0;
    this.printPosY = 0;

    this.printDocSize = getDocumentSize();
    this.printScrollPos = this.doc.getScrollPosition();

    // render the whole document into an image, then scale it to the page width
    this.image = this.doc.createImage(this.printDocSize.width, this.printDocSize.height);
    Graphics imageGraphics = this.image.getGraphics();
    imageGraphics.setColor(Color.white);
    imageGraphics.fillRect(0, 0, this.printDocSize.width, this.printDocSize.height);
    this.doc.paint2(imageGraphics, false);
    // A height of -1 keeps the aspect ratio.
    this.image = this.image.getScaledInstance(realPageWidth, -1, Image.SCALE_SMOOTH);

    int pageNumber = 0;

    this.printEndY = 0;
 
    do
    {
      // Each pass prints the slice from the previous break to the next one. findPageBreak is given
      // at most one page height in document pixels, and the slice is drawn from the scaled image's
      // rows printPosY to printEndY times the scale.
      this.printPosY = this.printEndY;

      this.printEndY = this.doc.findPageBreak(this.printEndY, this.printPageSize.height);

      pageGraphics = printJob.getGraphics();
      pageGraphics.translate(this.leftMargin, this.topMargin);
      pageGraphics.drawImage(this.image, 0, 0, realPageWidth, (int)((this.printEndY - this.printPosY)*PRINT_SCALE), 0,
        (int)(this.printPosY * PRINT_SCALE), realPageWidth, (int)(this.printEndY * PRINT_SCALE), null);
      pageGraphics.dispose();
    } while (this.printEndY < this.printDocSize.height);

    printJob.end();

    setLayoutDone(false);
    this.doc.doLayout();
  }

  /**
   * Draws page pageIndex straight from the document and returns 0 when a page is drawn and 1 when
   * none is left, the values of Printable's PAGE_EXISTS and NO_SUCH_PAGE. The next break is only
   * found when the index changes, so repeated calls for one index redraw the same slice.
   */
  public int print(Graphics g, int pageIndex)
  {
    Graphics graphics = g;

    graphics.setFont(this.doc.getFont());

    if (this.printPageIdx != pageIndex) {
      if (this.printEndY >= this.printDocSize.height) {
        return 1;
      }

      this.printPosY = this.printEndY;

      this.printEndY = this.doc.findPageBreak(this.printEndY, this.printPageSize.height);

      this.frame.firePropertyChange("statusString", null, new StringBuffer("Printing Page").append(pageIndex + 1).toString());

      this.printPageIdx = pageIndex;
    }

    graphics.translate(this.leftMargin, this.topMargin);

    // Moves the origin so the slice starting at printPosY lands at the top margin, offset by the
    // scroll position saved in printDoc.
    graphics.translate(this.printScrollPos.x, this.printScrollPos.y - this.printPosY);

    this.doc.paintComponent(g);

    return 0;
  }

  private void setVAdjuster(PScrollBar scrollBar) {
    // Height is kept at least 1 so the new bar never has an empty range.
    int height = getSize().height;

    if (height < 1) {
      height = 1;
    }

    scrollBar.setMaximum(height);
    scrollBar.setVisibleAmount(height);
    scrollBar.setMinimum(0);
    scrollBar.setValue(0);
    scrollBar.setUnitIncrement(20);
    scrollBar.addAdjustmentListener(this);

    // When a vertical bar is replaced, the document keeps its old vertical offset.
    if (this.scrollV != null) {
      int oldValue = this.scrollV.getValue();
      remove(this.scrollV);
      if (this.scrollH != null) {
        this.doc.scrollTo(this.scrollH.getValue(), oldValue);
      }
    }

    this.scrollV = scrollBar;
    add(this.scrollV, "East");

    // The vertical bar starts visible unless scrolling is off, and in auto mode
    // finalDocumentDimension hides it later if the document fits.
    if (this.scrollType == SCROLL_NO) {
      this.scrollV.setVisible(false);
      emLab.setVisible(false);
    }
  }

  private void setHAdjuster(PScrollBar scrollBar) {
    int width = getSize().width;

    if (width < 1) {
      width = 1;
    }

    scrollBar.setMaximum(width);
    scrollBar.setVisibleAmount(width);
    scrollBar.setMinimum(0);
    scrollBar.setValue(0);
    scrollBar.setUnitIncrement(20);
    scrollBar.addAdjustmentListener(this);

    // When a horizontal bar is replaced, the document keeps its old horizontal offset.
    if (this.scrollH != null) {
      int oldValue = this.scrollH.getValue();
      remove(this.scrollH);
      if (this.scrollV != null) {
        this.doc.scrollTo(oldValue, this.scrollV.getValue());
      }
    }

    this.scrollH = scrollBar;

    // empty label fills the corner next to the horizontal scrollbar
	Icon emptyIcon = ImageHolder.emptyIcon;
	// A new corner label is made on each call and is packed with the bar into the panel added at
	// the bottom.
	emLab = new PLabel(emptyIcon);
    emLab.setVisible(false);
    emLab.setPreferredSize(new Dimension(12, 12));
    PPanel hPanel = new PPanel();
    hPanel.setLayout(new BorderLayout());
    hPanel.add(this.scrollH, "Center");
    hPanel.add(emLab, "East");
    add(hPanel, "South");

    // The horizontal bar starts hidden unless scrolling is forced on, and in auto mode
    // finalDocumentDimension shows it when the document is wider than the view.
    if (this.scrollType != SCROLL_YES) {
      this.scrollH.setVisible(false);
      emLab.setVisible(false);
    }
  }

  void setWaitForPos(Point pos) {
    this.waitForPos = pos;
  }

  void setWaitForRef(URL url) {
    // A null URL does not clear an anchor target that is already pending.
    if (url != null)
      this.waitForRef = url;
  }

  void htmlAppend(URL url, String value)
  {
    this.doc.htmlAppendURL(url, value);

    // The URL becomes the anchor target, so finalDocumentDimension scrolls to the anchor when one
    // is found.
    setWaitForRef(url);
  }

  void htmlAppend(Reader reader, String value, int mode) {
    this.doc.htmlAppendReader(reader, value, mode);
  }

  void htmlInterrupt() {
    this.doc.htmlInterrupt();
  }

  void htmlWait(boolean wait) {
    this.doc.htmlWait(wait);

    if (wait)
    {
      // The 100 ms timeout lets the loop see layoutDone even when it is set without notifyAll, as
      // on the print_flag path of finalDocumentDimension. Interrupts are swallowed and waiting
      // goes on.
      while (!isLayoutDone())
      {
        synchronized (this) {
          try {
            wait(100L);
          } catch (InterruptedException e) {
          }
        }
      }
    }
  }

  void htmlEndDocument() {
    this.doc.htmlEndDocument();
  }

  void htmlBeginDocument()
  {
    this.doc.htmlBeginDocument();

    // A new document starts at the top left.
    if (this.scrollPane != null) {
      this.scrollPane.setScrollPosition(0, 0);
    } else {
      this.scrollH.setValue(0);
      this.scrollV.setValue(0);
    }
  }

  boolean isScrollPane() {
    if (this.scrollPane != null) {
      return true;
    }

    return false;
  }

  public Insets getInsets() {
    // Leaves a one-pixel border on each side.
    return new Insets(1, 1, 1, 1);
  }

  public DocumentFrame(FrameInfo frameInfo, int scrollMode)
  {
    this.printPageSize = new Dimension();
    this.printPosY = 0;
    this.printEndY = 0;
    this.printPageIdx = -1;
    this.printImage = false;
    this.repaint_flag = false;
    this.layoutDone = false;
    this.update_counter = 0;
    this.updating_scrollbars = false;
    this.scrollType = SCROLL_AUTO;

    setOpaque(true);

    int defaultMode = Document.defaultScrollMode;

    // Custom scroll controls force scrollbars off for every frame.
    if ((defaultMode & Document.SCROLL_CUSTOM_CONTROLS) != 0) {
      scrollMode = SCROLL_NO;
    }

    this.frame = frameInfo;
    this.scrollType = scrollMode;
    setLayout(new BorderLayout());

    if ((defaultMode & Document.SCROLL_SCROLLPANE) != 0) {
      int mode = SCROLL_AUTO;
      if (scrollMode == SCROLL_YES)
        mode = SCROLL_YES;
      else if (scrollMode == SCROLL_NO) {
        mode = SCROLL_NO;
      }
    }

    this.scrollPane = null;

    this.doc = new DocContainer(frameInfo, this);

    if (this.scrollPane == null) {
      setHAdjuster(new PScrollBar(Adjustable.HORIZONTAL));

      setVAdjuster(new PScrollBar(Adjustable.VERTICAL));

      add(this.doc, "Center");
    } else {
      this.scrollPane.add(this.doc);

      add(this.scrollPane, "Center");
    }

    // Keys and focus are caught on both the panel and the document, but mouse presses only on the
    // document, where they take focus.
    addKeyListener(this);
    addFocusListener(this);

    this.doc.addKeyListener(this);

    this.doc.addFocusListener(this);
    this.doc.addMouseListener(this);
  }

  public void repaint()
  {
    super.repaint();

    // doc is null until the constructor assigns it.
    if (this.doc != null)
      this.doc.repaint();
  }

  public void moveScroll(boolean horScroll, boolean isIncrement, boolean blockIncrement)
  {
    PScrollBar scroll = null;

    scroll = horScroll ? this.scrollH : this.scrollV;

    // The block increment equals the viewport size set in finalDocumentDimension, and the unit
    // increment is 20. For example, a forward vertical block step from y 100 in a 400-pixel view
    // goes to 500.
    int unit = blockIncrement ? scroll.getBlockIncrement() : scroll.getUnitIncrement();

    Point scrollPos = getScrollPosition();
    int x = scrollPos.x;
    int y = scrollPos.y;
    if (isIncrement) {
      if (horScroll)
        x += unit;
      else
        y += unit;
    }
    else if (horScroll)
      x -= unit;
    else {
      y -= unit;
    }

    setScrollPosition(x, y);
  }
}
