package com.zalnoren.pgui.text;

import com.zalnoren.pgui.Action;
import com.zalnoren.pgui.ActionImpl;
import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.pgui.Keymap;
import com.zalnoren.pgui.KeymapImpl;
import com.zalnoren.pgui.PComponent;
import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.PGUIUtilities;
import com.zalnoren.pgui.PPopupMenu;
import com.zalnoren.pgui.PViewport;
import com.zalnoren.pgui.Scrollable;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.event.CursorEvent;
import com.zalnoren.pgui.event.CursorListener;
import com.zalnoren.pgui.event.PopupMenuEvent;
import com.zalnoren.pgui.event.PopupMenuListener;
import com.zalnoren.pgui.event.TextSelectionEvent;
import com.zalnoren.pgui.event.TextSelectionListener;
import com.zalnoren.pgui.event.UndoEvent;
import com.zalnoren.pgui.event.UndoListener;
import com.zalnoren.pgui.undo.MultipleUndo;
import com.zalnoren.pgui.undo.UndoStep;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The base class for simple multiline and single line text editor.
 */
public class Editor extends PComponent implements Scrollable, ClipboardOwner {

  /** Key for changing the editable property */
  public static final String CHANGE_EDITABLE = "editable";

  /** Key for changing the enable property */
  public static final String CHANGE_ENABLE = "enabled";

  /** Key for changing the cursor color property */
  public static final String CURSOR_COLOR = "cursorColor";

  /** Key for changing the cursor offset property */
  public static final String CURSOR_OFFSET = "cursorOffset";

  /** Key for changing the keymap property */
  public static final String KEYMAP = "keymap";

  /** Key for changing the selection property */
  public static final String SELECTION = "selection";

  /** Key for changing the selection foreground property */
  public static final String SELECTION_FOREGROUND = "selectionForeground";

  /** Key for changing the tab width property */
  public static final String TAB_WIDTH = "tabWidth";

  /** Key for changing the columns property to single line Editor*/
  public static final String COLUMNS = "columns";

  /** Key for changing the cursor line property */
  public static final String CURSOR_LINE = "cursorLine";

  /** Key for changing the properties, which determine the Editor's preferred size to multi line Editor*/
  public static final String ROWS = "rows";

  /** Key for changing the word wrap property */
  public static final String WORDWRAP = "wordwrap";

  /** Key for changing the editable foreground color property */
  public static final String EDITABLE_FOREGROUND = "editableForeground";

  /** Key for changing the disabled foreground color property */
  public static final String DISABLED_FOREGROUND = "disabledForeground";

  /** Key for changing the noneditable foreground color property */
  public static final String NON_EDITABLE_FOREGROUND = "nonEditableForeground";

  /** Key for changing the editable background color property */
  public static final String EDITABLE_BACKGROUND = "editableBackground";

  /** Key for changing the noneditable background color property */
  public static final String NON_EDITABLE_BACKGROUND = "nonEditableBackground";

  /** Key for changing the disabled background color property */
  public static final String DISABLED_BACKGROUND = "disabledBackground";

  /** The platform line separator */
  public static final String lineSeparator = System.getProperty("line.separator");

  /** Key for the associated action that copies text */
  public static final String COPY = "copy";

  /** Key for the associated action that pastes text */
  public static final String PASTE = "paste";

  /** Key for the associated action that cuts text */
  public static final String CUT = "cut";

  /** Key for the associated action that deletes text */
  public static final String DELETE = "delete";

  /** Key for the associated action that selects all text */
  public static final String SELECT_ALL = "select_all";

  // -----------------fields--------------------

  /** The list of lines */
  protected Text text = null;

  /** The cursor line before the last cursor move */
  private int oldCurrentLine;

  /** The rectangle that is reused to create new rectangles. */
  private Rectangle rect = PGUIUtilities.getRectangle(0, 0, 0, 0);

  /** Indicates if text needs to be scrolled. */
  private boolean tryToscroll = false;

  /** Holds the preferable size when no bounds are set. */
  private Dimension dim = null;

  /** A string buffer that is used to retrieve the selected text. */
  private CharBuffer buf = new CharBuffer();

  /** A table of defined keymaps. */
  private static Hashtable keymapTable = null;

  /** The actual keymap. */
  private transient Keymap keymap;

  /** Listener tracking the visibility of the custom popup menu. */
  private PopupListener menuListener;

  /** The undo operation should leave the selection highlighted after it inserts the missing text. */
  protected boolean storeSelection;

  /** Means that there exist cursor listeners registered with it */
  private boolean thereIsCursorListenr = false;

  /** Indicates whether the text has been changed */
  protected boolean textChanged;

  /** The popup menu flag. */
  private boolean popupVisibleFlag = false;

  /** Indicates whether to use the custom popup menu. */
  private boolean isCustomPopup = false;

  /** true if preferred size is forced thru setPreferredSize method. */
  private boolean forceSize;

  /**
   * Name of the shared keymap in keymapTable. setDefaultKeymap and readObject look it up by this
   * value, so it must match what the static block registered.
   */
  public static String DEFAULT_KEYMAP = "default";

  /** default keystrokes for the Editor class. */
  static final KeyBinding[] defaultBindings = {
      // Cut
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK), "cut-to-clipboard"),
      // Copy
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK), "copy-to-clipboard"),
      // Paste
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK), "paste-from-clipboard"),
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.SHIFT_MASK), "cut-to-clipboard"),
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.CTRL_MASK), "copy-to-clipboard"),
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.SHIFT_MASK), "paste-from-clipboard"),
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "delete-previous"),
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete-next"),
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "insert-break"),
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "insert-tab"),
      // Movement actions
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "caret-forward"),
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "caret-backward"),
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "caret-up"),
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "caret-down"),
      // Selection-extend actions
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK), "selection-forward"),
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK), "selection-backward"),
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK), "selection-up"),
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK), "selection-down"),
      // Movement-by-word actions
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK), "caret-begin-word"),
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK), "caret-next-word"),
      // Selection-extend-by-word actions
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK),
          "selection-begin-word"),
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK),
          "selection-next-word"),
      // Movement-to-endpoint actions
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), "caret-begin-line"),
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), "caret-end-line"),
      // Selection-extend-to-endpoint actions
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.SHIFT_MASK), "selection-begin-line"),
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.SHIFT_MASK), "selection-end-line"),
      // Move-to-begin/end
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK), "caret-begin"),
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK), "caret-end"),
      // Select-to-begin/end
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK),
          "selection-begin"),
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK),
          "selection-end"),
      // Special actions
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK), "select-all"),
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), "page-down"),
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), "page-up"),
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.SHIFT_MASK), "selection-page-down"),
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.SHIFT_MASK), "selection-page-up"),
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK), "scroll-line-up"),
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK), "scroll-line-down"),
      // Undo, redo, overwrite
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK), "undo"),
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK), "redo"),
      new KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), "overwrite"),
      };

  // -------------- static constructor -----------

  static {

    // Any throwable while building the default keymap is printed and an empty table is put in
    // place, so the class still loads, but without a DEFAULT_KEYMAP entry.
    try {

      keymapTable = new Hashtable(17);

      // The default keymap has no parent; typed chars without a binding go to its
      // DefaultKeyTypedAction.
      Keymap defaultKeymap = addKeymap(DEFAULT_KEYMAP, null);
      defaultKeymap.setDefaultAction(new EditorKit.DefaultKeyTypedAction());
      EditorKit kit = new EditorKit();
      // Bindings whose action name EditorKit does not supply are skipped by loadKeymap.
      loadKeymap(defaultKeymap, defaultBindings, kit.getActions());
    } catch (Throwable e) {
      e.printStackTrace();
      keymapTable = new Hashtable(17);
    }
  }

  /**
   * Filled lazily through loadClassByName. These null initializers run after the static block
   * above, in textual order, so any value stored during that block would be overwritten.
   */
  private static Class cursorListenerClass = null;

  private static Class textSelectionListenerClass = null;

  private static Class undoListenerClass = null;

  /**
   * Constructs an <code>Editor</code> with specified multiline support, wordwrap, rows and columns counts.
   *
   * @param isMultiLine
   *          determines whether the Editor supports multiple lines of text
   * @param wordwrap
   *          the words shouldn't be broken in the middle if wordwrap is true, otherwise the words will be broken
   * @param rows
   *          the preferred size of the Editor in rows of text
   * @param columns
   *          the preferred size of the Editor in columns of text
   */
  public Editor(boolean isMultiLine, boolean wordwrap, int rows, int columns) {

    // text must exist before addUndoListener. It is the first undo listener, so it receives every
    // undo step fired by this Editor.
    this.text = new Text(this);
    addUndoListener(text);

    this.isMultiLine = isMultiLine;

    // Non-positive sizes fall back to 40 columns and 7 rows, or 1 row for a single line Editor;
    // setColumns and setRows use the same defaults.
    this.columns = columns <= 0 ? 40 : columns;
    this.rows = rows;
    if (rows <= 0) {
      this.rows = isMultiLine ? 7 : 1;
    }

    this.wordwrap = wordwrap;
    this.isEditable = true;
    // Focus, key and mouse events reach the process methods even with no listeners registered.
    enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
    setSelectionEnabled(true);
    setPopupMenuEnabled(true);

    // Each Editor gets its own copy of the shared default keymap, so changes to its bindings stay
    // local.
    setDefaultKeymap();

    // workingLine mirrors the current line; editing methods change it first and then copy it into
    // text.
    this.workingLine = new CharBuffer("");
    // The tab width is counted in spaces; see tabWidth().
    this.tabWidthStore = 10;
    this.inViewport = false;
    this.xOffset = 0;
    this.yOffset = 0;

    this.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    this.isEnabled = true;
    textChanged = false;
    isUndoEnable = true;
    storeSelection = true;
    overwrite = false;
    carretWidth = 2;
  }

  /**
   * Adds the specified cursors position listener to receive events from this <code>Text</code>.
   *
   * @param listener
   *          the listener
   *
   */
  public void addCursorListener(CursorListener listener) {
    // The flag lets fireCursorMove and deleteSelectedText skip their offset arithmetic when nobody
    // listens; removeCursorListener clears it when the count drops to 0.
    listenerList.add(cursorListenerClass != null ? cursorListenerClass
        : (cursorListenerClass = loadClassByName("com.zalnoren.pgui.event.CursorListener")), listener);
    thereIsCursorListenr = true;
  }

  /**
   * Marks name keymap to the parentName keymap.
   *
   * @param name
   *          the keybindings table name to be marked to
   * @param parentName
   *          existing parent keybindings table
   *
   * @return the new keymap, added to the table if the name is not null
   *
   *
   */
  public static Keymap addKeymap(String name, Keymap parentName) {

    // With a null name the keymap is created but not registered; a name already in use is
    // replaced.
    Keymap named = new KeymapImpl(name, parentName);

    if (name != null) {
      keymapTable.put(name, named);
    }

    return named;
  }

  /**
   * Called by the native counterpart when the peer is being created.
   *
   */
  public void addNotify() {
    super.addNotify();

    Container container = getParent();
    // inViewport is decided from the direct parent each time the peer is created, and all the
    // scrolling code branches on it.
    inViewport = container != null && container instanceof PViewport;

    if (inViewport) {
      parentViewport = (PViewport) container;
    } else {
      parentViewport = null;
    }

    // A wordwrap split estimate requested earlier is carried out now.
    if (text.wordwrapEstimation) {
      text.estimateWordwrapSplit();
    }
  }

  /**
   * Adds the specified text listener to receive events from this <code>Editor</code>.
   *
   * @param listener
   *          the listener
   *
   */
  public void addTextListener(TextListener listener) {
    textListener = AWTEventMulticaster.add(textListener, listener);
  }

  /**
   * Adds the specified text selection listener to receive events from this <code>Editor</code>.
   *
   * @param listener
   *          the listener
   *
   */
  public void addTextSelectionListener(TextSelectionListener listener) {
    listenerList.add(textSelectionListenerClass != null ? textSelectionListenerClass
        : (textSelectionListenerClass = loadClassByName("com.zalnoren.pgui.event.TextSelectionListener")), listener);
  }

  /**
   * Adds the specified undo listener to receive events from this <code>Editor</code>.
   *
   * @param listener
   *          the listener
   *
   */
  public void addUndoListener(UndoListener listener) {
    listenerList.add(undoListenerClass != null ? undoListenerClass
        : (undoListenerClass = loadClassByName("com.zalnoren.pgui.event.UndoListener")), listener);
  }

  /**
   * Appends the specified text at the end of the text from the <code>Editor</code>.
   * <p>
   * If the <code>Editor</code> is single line, then strips the carriage return and new line characters and then appends
   * using the String's <code>append</code> method.
   *
   * @param text
   *          the specified text that is to be appended at the end of the text from the Editor
   */
  public void append(String text) {

    synchronized (this.text.getTextLock()) {

      if (this.text.isSelecting()) {
        deselect();
      }
      if (isSingleLine()) { // deletes the new line and carriage return
        String newstr = checkedString(text);
        workingLine.append(newstr);
        this.text.setCurrentLineString(workingLine.toString());
      } else { // multiline
        // The last line is taken out, joined with the appended text and parsed again, so text
        // without a break extends that line and each break starts a new one. Example: last line
        // "ab" and text "c\nd" give "abc" and "d".
        int currentOffset = this.text.getCursorOffset();
        int currentLine = this.text.getCurrentLineNumber();
        int length = this.text.getNumberOfLines();
        String lineText = this.text.getLineString(length - 1);
        this.text.removeLine(length - 1);
        int lineBeforeFirst = length - 2;
        lineText = new StringBuffer().append(lineText).append(text).toString();
        parseTextForNewLine(lineText, lineBeforeFirst);
        // With lineBeforeFirst below 0 the parsed lines start at index 0, and the last line is
        // removed afterwards, as setText does after parsing from -1.
        if (lineBeforeFirst < 0) {
          this.text.removeLine(this.text.getNumberOfLines() - 1);
        }

        /*
         * It is not possible to suppose that the current line will be the last after inserting the new string <code>text</code>.
         * Therefore the first condition.
         */
        if (currentLine < getNumberOfLines()) {
          this.text.setCurrentLine(currentLine);
        } else {
          this.text.setCurrentLine(getNumberOfLines() - 1);
        }
        // The old offset is kept only if the restored line is long enough; otherwise the cursor
        // goes to its end.
        if (this.text.getCurrentLineString().length() > currentOffset) {
          this.text.setCursorOffset(currentOffset);
        } else {
          this.text.setCursorOffset(this.text.getCurrentLineString().length());
        }
        // workingLine must mirror the current line after the text under it changed.
        workingLine.replace(0, workingLine.length(), this.text.getCurrentLineString());
      }
      repaint();
      fireTextEvent();
    }
  }

  // --------------------- undo / redo ----------------

  /**
   * Checks whether a redo operation can be performed.
   *
   * @return whether the last operation can be redone
   *
   *
   */
  public boolean canRedo() {
    return this.text.canRedo();
  }

  /**
   * Checks whether an undo operation can be performed.
   *
   * @return whether the last operation can be undone
   *
   */
  public boolean canUndo() {
    return this.text.canUndo();
  }

  /**
   * Checks whether the specified String contains carriage return or new line characters. The text from the first such
   * character on is stripped.
   *
   * @param newText
   *          the specified String that is to be checked for carriage return and new line characters
   *
   * @return a String without carriage return and new line characters
   */
  protected String checkedString(String newText) {

    // Cuts at whichever of '\n' and '\r' comes first. Example: "ab\r\ncd" gives "ab" and "a\nb\rc"
    // gives "a"; a string with neither is returned as is.
    int firstBreak = newText.indexOf('\n');
    int secondBreak = newText.indexOf('\r');
    String retString;

    if (firstBreak < 0 && secondBreak < 0) {
      retString = newText;
    } else if (firstBreak > secondBreak) {
      if (secondBreak > -1) {
        retString = newText.substring(0, secondBreak);
      } else {
        retString = newText.substring(0, firstBreak);
      }
    } else {
      if (firstBreak > -1) {
        retString = newText.substring(0, firstBreak);
      } else {
        retString = newText.substring(0, secondBreak);
      }
    }
    return retString;
  }

  // ----------classloading-------------------
  static Class loadClassByName(String className) {

    // Fills the class caches. Class.forName also runs the static initializer. A missing class
    // surfaces as NoClassDefFoundError, an Error, so callers need no checked exception handling.
    try {
      return Class.forName(className); // invoke static initializer
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Copies the selected text to the clipboard.
   *
   */
  public void copy() {

    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    String selectedText = getSelectedText(false);

    // An empty or absent selection puts nothing on the clipboard.
    if (selectedText != null && selectedText.length() > 0) {
      StringSelection selection = new StringSelection(selectedText);
      // setContents throws IllegalStateException while the clipboard is unavailable; the copy is
      // then dropped.
      try {
        clipboard.setContents(selection, this);
      } catch (IllegalStateException e) {
      }
    }
  }

  /**
   * Moves the cursor one character to the right or to the left. If the cursor was at the end or the beginning of the
   * line, goes to the next or previous line.
   *
   * @param isRight
   *          determines the direction of the cursor. Eg. if isRight = true the cursor moves to the right
   * @param isShift
   *          determines whether the selection should be done
   *
   */
  protected void cursorMove(boolean isRight, boolean isShift) {

    int oldCurrentLine = text.getCurrentLineNumber();

    if (isShift) {
      select();
    } else if (text.isSelecting()) { // deselect and move to the selection edge
      // A selection may run backwards; the swap below puts (ss, ssOff) at the upper position, so
      // the edge in the move direction can be picked.
      int ss = text.getSelectionStart();
      int ssOff = text.getSelectionCharStartOffset();
      int se = text.getSelectionEnd();
      int seOff = text.getSelectionCharEndOffset();
      int currentLine;
      int currentOffset;

      // !!! swap !!!
      if (ss > se) {
        currentLine = ss;
        ss = se;
        se = currentLine;

        currentOffset = ssOff;
        ssOff = seOff;
        seOff = currentOffset;
      } else if (ss == se && ssOff > seOff) {
        currentOffset = ssOff;
        ssOff = seOff;
        seOff = currentOffset;
      }
      // set the new currentLine
      currentLine = isRight ? se : ss;
      currentOffset = isRight ? seOff : ssOff;

      // Without Shift an arrow only collapses the selection to its edge in the arrow's direction;
      // the cursor moves no further.
      deselect();
      setNewCursorPosition(currentLine, currentOffset, oldCurrentLine != currentLine, false);
      return;
    }

    int currentOffset = text.getCursorOffset();
    int newOffset, length = text.getNumberOfLines();
    boolean cursorOffsetChanged = false;

    if (isRight) { // cursor to the right
      // Past the line end the cursor goes to offset 0 of the next line; setRowActive beeps on the
      // last line.
      newOffset = currentOffset + 1;

      if (newOffset > workingLine.length()) {
        setRowActive(oldCurrentLine + 1, 0, length);
        return;
      } else {
        text.setCursorOffset(newOffset);
      }
    } else { // cursor to the left
      newOffset = currentOffset - 1;

      // Before offset 0 the cursor goes to the end of the previous line; -1 asks setRowActive for
      // that line's length.
      if (newOffset < 0) {
        setRowActive(oldCurrentLine - 1, -1, length);
        return;
      } else {
        text.setCursorOffset(newOffset);
      }
    }

    fireCursorMove(oldCurrentLine, currentOffset, text.getCurrentLineNumber(), text.getCursorOffset());
    if (isShift) {
      select();
    }
    if (currentOffset != newOffset) {
      cursorVisibleCheck(false);
    }
  }

  /**
   * Moves the cursor to the document begin. The selection should be replaced or extended respectively.
   *
   * @param isShift
   *          determines whether the selection should be done
   *
   */
  protected void cursorMoveDocumentBegin(boolean isShift) {

    if (isSingleLine()) {
      return;
    }

    if (isShift) {
      select();
    } else {
      deselect();
    }

    setNewCursorPosition(0, 0, true, isShift);
  }

  /**
   * Moves the cursor to the document end. The selection should be replaced or extended respectively.
   *
   * @param isShift
   *          determines whether the selection should be done
   *
   */
  protected void cursorMoveDocumentEnd(boolean isShift) {

    if (isSingleLine()) {
      return;
    }

    if (isShift) {
      select();
    } else {
      deselect();
    }

    int numberOfLines = text.getNumberOfLines() - 1;
    String lineString = text.getLineString(numberOfLines);

    setNewCursorPosition(numberOfLines, lineString.length(), true, isShift);
  }

  /**
   * Moves the cursor one row down. If the selection is done, then moves the cursor to the end of the selection and then
   * moves it one row down.
   *
   * @param isShift
   *          determines whether the selection should be done
   *
   */
  protected void cursorMoveDown(boolean isShift) {

    int currentLine = text.getCurrentLineNumber();

    if (isSingleLine()) {
      return;
    }

    if (isShift) {
      select();
    } else if (text.isSelecting()) { // deselect and move to the selection end
      int ss = text.getSelectionStart();
      int ssOff = text.getSelectionCharStartOffset();
      int se = text.getSelectionEnd();
      int seOff = text.getSelectionCharEndOffset();

      // !!! swap !!!
      if (ss > se) {
        int temp = ss;
        ss = se;
        se = temp;

        temp = ssOff;
        ssOff = seOff;
        seOff = temp;
      } else if (ss == se && ssOff > seOff) {
        int temp = ssOff;
        ssOff = seOff;
        seOff = temp;
      }
      // Without Shift the selection first collapses to its lower end, and the move continues from
      // there.
      deselect();
      setNewCursorPosition(se, seOff, true, false);

      currentLine = se;
    }

    int currentOffset = text.getCursorOffset();
    int length = text.getNumberOfLines();
    boolean beep = false;

    if (wordwrap) { // moving with wordwrapped lines
      int wwSplit = 1, wwStart;
      // indexes holds the split boundaries of the current line, and split k spans
      // indexes[k-1]..indexes[k]. Here wwSplit is 1-based, and an offset equal to a boundary
      // belongs to the earlier split. Example: with boundaries {0, 10, 20}, offset 5 gives 1,
      // offset 15 gives 2 and offset 10 gives 1.
      int indexes[] = text.getCurrentLineSplitIndexes();
      int index;

      for (index = indexes.length - 1; index >= 0; index--) {
        if (currentOffset > indexes[index]) {
          wwSplit = index + 1;
          break;
        }
      }

      // real offset in the wsplit
      wwStart = currentOffset - indexes[wwSplit - 1];
      if (wwSplit < indexes.length - 1) {
        // moving to the next split in this line
        setNewCursorPosition(currentLine, wwStart < indexes[wwSplit + 1] - indexes[wwSplit] ? indexes[wwSplit] + wwStart
            : indexes[wwSplit + 1], false, isShift);
      } else if (currentLine < length - 1) {
        // jummping to the firs split from the next line
        indexes = text.getWordwrapIndexesAt(currentLine + 1);
        setNewCursorPosition(currentLine + 1, wwStart < indexes[1] - indexes[0] ? indexes[0] + wwStart : indexes[1], true,
            isShift);
      } else {
        beep = true;
      }
    } else { // moving with word-unwrapped lines
      if (currentLine < length - 1) {
        setNewCursorPosition(currentLine + 1, currentOffset, true, isShift);
      } else {
        beep = true;
      }
    }

    if (beep) {
      getToolkit().beep();
    }
  }

  /**
   * Moves cursor to the beginning or ending of the current line based on its parameter. If the selection is done, then
   * either extended or replaced based on the value of the second parameter.
   *
   * @param moveToEnd
   *          if true, the cursor will be moved to the end of the line, otherwise - to the beginning
   * @param isShift
   *          determines whether the selection should be done
   *
   */
  protected void cursorMoveHomeEnd(boolean moveToEnd, boolean isShift) {

    if (isShift) {
      select();
    } else {
      deselect();
    }

    int currentOffset = text.getCursorOffset();
    int oldCurrentLine = text.getCurrentLineNumber();

    if (wordwrap) { // word wrapped lines
      int newOffset = 0, currentLine = 0;
      int indexes[] = text.getCurrentLineSplitIndexes();

      // find current line and offset
      for (int i = 0; i < indexes.length - 1; i++) { // determine the current line
        // Finds the split holding the offset, with boundary offsets counting for the earlier
        // split. Home and End go to that split's start and end, so on a wrapped line End stops at
        // the wrap point.
        if (currentOffset <= indexes[i + 1]) {
          currentLine = i;
          break;
        }
      }

      // go to the end or the beginning of this line part
      newOffset = moveToEnd ? indexes[currentLine + 1] : indexes[currentLine];

      text.setCursorOffset(newOffset);
    } else { // only the document's left/right arrows are of interest here
      if (moveToEnd) { // go to end
        text.setCursorOffset(workingLine.length());
      } else { // moving to the beginning
        text.setCursorOffset(0);
      }
    }

    if (isShift) {
      select();
    }

    // Events and the visibility check run only when the offset changed; the line never changes
    // here.
    if (currentOffset != text.getCursorOffset()) {
      cursorVisibleCheck(false);
      fireCursorMove(oldCurrentLine, currentOffset, oldCurrentLine, text.getCursorOffset());
    }
  }

  /**
   * Moves the cursor for page up/down.
   *
   * @param moveUp
   *          up if true, otherwise down
   * @param isShift
   *          determines whether the selection should be done
   *
   */
  protected void cursorMovePgUpDown(boolean moveUp, boolean isShift) {

    if (isSingleLine()) {
      return;
    }

    if (isShift) {
      select();
    } else {
      deselect();
    }

    int currentOffset = text.getCursorOffset();
    int currentLine = text.getCurrentLineNumber();
    Rectangle rect = getVisibleRect();
    int lineHeight = fontMetrics.getHeight();
    // One line less than a full page is jumped, so one row stays in view. Example: a visible
    // height of 200 and a line height of 20 give 9 rows.
    int rowsToJump = rect.height / lineHeight - 1;
    int length = text.getNumberOfLines();

    if (wordwrap) {
      int wwSplit = 0, oldSplit, offsetWwSplit = 0, realLine, indexes[], index;

      indexes = text.getCurrentLineSplitIndexes();
      oldSplit = indexes.length - 1;

      // find current line and offset
      for (index = 0; index < indexes.length - 1; index++) { // determine the current line
        if (currentOffset <= indexes[index + 1]) {
          wwSplit = index + 1;
          offsetWwSplit = currentOffset - indexes[index];
          break;
        }
      }

      // iline is the visual row of the cursor, counting every wrapped split; getRealLine maps a
      // visual row back to a text line.
      int iline = text.getFakeLine(currentLine) + wwSplit - 1;

      // find to which real line we move
      if (moveUp) {
        realLine = text.getRealLine(iline - rowsToJump);
      } else {
        realLine = text.getRealLine(iline + rowsToJump);
      }

      // set the new current line
      if (realLine != currentLine) {
        this.text.setCurrentLine(realLine);
        workingLine.replace(0, workingLine.length(), text.getCurrentLineString());
        indexes = text.getCurrentLineSplitIndexes();
      }

      int newWWsplit = 0;

      if (moveUp) {
        if (currentLine != realLine) {
          // tmpLines counts the rows still to go after leaving the current line and crossing the
          // lines in between. The target split is counted back that many from the target line's
          // split count, but never above the first split.
          int tmpLines = rowsToJump - wwSplit;

          for (index = currentLine - 1; index > realLine; index--) {
            tmpLines -= text.getWordwrapSplitAt(index);
          }
          newWWsplit = Math.max(1, text.getCurrentLineSplit() - tmpLines);
        } else {
          newWWsplit = Math.max(1, wwSplit - rowsToJump);
        }
      } else {
        if (currentLine != realLine) {
          int tmpLines = rowsToJump - (oldSplit - wwSplit);

          for (index = currentLine + 1; index < realLine; index++) {
            tmpLines -= text.getWordwrapSplitAt(index);
          }
          newWWsplit = Math.min(indexes.length - 1, tmpLines);
        } else {
          newWWsplit = Math.min(oldSplit, wwSplit + rowsToJump);
        }
      }

      // set the new caret offset
      int newOffset = offsetWwSplit < indexes[newWWsplit] - indexes[newWWsplit - 1] ? indexes[newWWsplit - 1] + offsetWwSplit
          : indexes[newWWsplit];

      text.setCursorOffset(newOffset);

    } else {
      if (moveUp) {
        text.setCurrentLine(Math.max(0, currentLine - rowsToJump));
      } else {
        text.setCurrentLine(Math.min(length - 1, currentLine + rowsToJump));
      }

      // Without wordwrap the line jumps by rowsToJump, clamped to the first and last line. The
      // offset is kept unless the new line is shorter.
      workingLine.replace(0, workingLine.length(), text.getCurrentLineString());
      if (currentOffset > workingLine.length()) {
        text.setCursorOffset(workingLine.length());
      }
    }

    if (isShift) {
      select();
    }

    // The view moves by the same number of rows as the cursor.
    int y = rowsToJump * lineHeight;
    int xcross = text.getCursorX();

    if (isInViewport()) { // component is in viewport
      int currentLine2 = text.getCurrentLineNumber();
      int x = rect.x;
      if (wordwrap) {
        repaint();
      } else {
        repaint(x, Math.min(currentLine2 * lineHeight, currentLine * lineHeight),
            rect.width, (Math.abs(currentLine - currentLine2) + 1) * lineHeight);
      }

      int oldRectY = rect.y;

      rect.y = rect.y + (moveUp ? -y : y);
      // The view also moves left when the cursor's x lies left of it.
      rect.x = xcross < rect.x ? xcross : rect.x;

      scrollRectToVisible(rect);
    } else { // component is not in viewport
      // scroll text vertically
      int ytmp = yOffset; // store the initial value

      yOffset = yOffset + (moveUp ? -y : y);
      yOffset = yOffset < 0 ? 0 : yOffset;

      int totalHeight = (wordwrap ? text.getWordwrapNumberOfLines() : length) * fontMetrics.getHeight();
      int visibleHeight = getHeight();

      if (yOffset + visibleHeight > totalHeight) {
        yOffset = Math.max(0, totalHeight - visibleHeight); // scroll to the document bottom
      }

      // repaint the changed stuff
      if ((ytmp != yOffset) || (currentLine != text.getCurrentLineNumber())) {
        repaint();
      }
    }
  }

  /**
   * Moves the cursor one row up. If the selection is done, then moves the cursor to the beginning of the selection and
   * then moves it one row up.
   *
   * @param isShift
   *          determines whether the selection should be done
   *
   */
  protected void cursorMoveUp(boolean isShift) {

    int currentLine = text.getCurrentLineNumber();

    if (isSingleLine()) {
      return;
    }

    if (isShift) {
      select();
    } else if (text.isSelecting()) { // deselect and move to the selection start
      int ss = text.getSelectionStart();
      int ssOff = text.getSelectionCharStartOffset();
      int se = text.getSelectionEnd();
      int seOff = text.getSelectionCharEndOffset();

      // !!! swap !!!
      if (ss > se) {
        int temp = ss;
        ss = se;
        se = temp;

        temp = ssOff;
        ssOff = seOff;
        seOff = temp;
      } else if (ss == se && ssOff > seOff) {
        int temp = ssOff;
        ssOff = seOff;
        seOff = temp;
      }
      // Without Shift the selection first collapses to its upper end, and the move continues from
      // there.
      deselect();
      setNewCursorPosition(ss, ssOff, true, false);

      currentLine = ss;
    }

    int currentOffset = text.getCursorOffset();
    int newOffset, length = text.getNumberOfLines();
    boolean beep = false;

    if (wordwrap) {
      int wwSplit = 0, wwStart, indexes[];

      // Here wwSplit is 0-based: it is the first split whose end is at or past the offset. An
      // offset on a boundary therefore belongs to the earlier split, the same rule
      // cursorVisibleCheck uses.
      indexes = text.getCurrentLineSplitIndexes();
      for (int i = 0; i < indexes.length - 1; i++) { // determine the current line
        if (currentOffset <= indexes[i + 1]) {
          wwSplit = i;
          break;
        }
      }

      // real offset in the wwSplit
      wwStart = currentOffset - indexes[wwSplit];

      if (wwSplit > 0) {
        // moving to the prev. split in this line
        setNewCursorPosition(currentLine, wwStart < indexes[wwSplit] - indexes[wwSplit - 1] ? indexes[wwSplit - 1] + wwStart
            : indexes[wwSplit], false, isShift);
      } else if (currentLine > 0) {
        // moving to the last split from the prev. line
        indexes = text.getWordwrapIndexesAt(currentLine - 1);
        // Column wwStart on the last split of the previous line, clamped to that split's end.
        newOffset = indexes.length - 1;
        newOffset = wwStart < indexes[newOffset] - indexes[newOffset - 1] ? indexes[newOffset - 1] + wwStart : indexes[newOffset];

        // An offset equal to the start of the last split would count as the end of the split
        // before it, so it is moved one further to stay on the last split.
        setNewCursorPosition(currentLine - 1, newOffset == indexes[indexes.length - 2] ? newOffset + 1 : newOffset, true,
            isShift);
      } else {
        beep = true;
      }
    } else {
      if (currentLine > 0) {
        setNewCursorPosition(currentLine - 1, currentOffset, true, isShift);
      } else {
        beep = true;
      }
    }

    if (beep) {
      getToolkit().beep();
    }
  }

  /**
   * Moves cursor to the next or previous word based on its parameter. If the selection is done, then either extended or
   * replaced based on the value of the second parameter.
   *
   * @param moveToNextWord
   *          if true, the cursor will be moved to the next word, otherwise - to the previous word
   * @param isShift
   *          determines whether the selection should be done
   */
  protected void cursorMoveWord(boolean moveToNextWord, boolean isShift) {

    int oldCurrentLine = text.getCurrentLineNumber();

    if (isShift) {
      select();
    } else if (text.isSelecting()) { // deselect and move to the selection edge
      int ss = text.getSelectionStart();
      int ssOff = text.getSelectionCharStartOffset();
      int se = text.getSelectionEnd();
      int seOff = text.getSelectionCharEndOffset();
      int currentLine;
      int currentOffset;

      // !!! swap !!!
      if (ss > se) {
        currentLine = ss;
        ss = se;
        se = currentLine;

        currentOffset = ssOff;
        ssOff = seOff;
        seOff = currentOffset;
      } else if (ss == se && ssOff > seOff) {
        currentOffset = ssOff;
        ssOff = seOff;
        seOff = currentOffset;
      }
      // set the new currentLine
      currentLine = moveToNextWord ? se : ss;
      currentOffset = moveToNextWord ? seOff : ssOff;

      // Unlike cursorMove, collapsing the selection does not end the method; the word move
      // continues from the selection edge.
      deselect();
      setNewCursorPosition(currentLine, currentOffset, oldCurrentLine != currentLine, false);
    }

    int currentOffset, workingLen = text.getNumberOfLines();
    int hackPrepare = 0;
    // ellase false means the offset was already set by the scan or by setRowActive.
    boolean ellase = true;

    currentOffset = this.text.getCursorOffset();
    int oldOffset = currentOffset;
    // Moving right skips the rest of the current word, then the gap, and stops at the next word's
    // start or at the line end. From the line end it goes to the next line.
    if (moveToNextWord) { // cursor to the right
      if (currentOffset < workingLine.length()) {
        while (Character.isJavaLetterOrDigit(workingLine.charAt(currentOffset))) {
          currentOffset++;
          if (currentOffset >= workingLine.length()) {
            text.setCursorOffset(workingLine.length());
            ellase = false;
            break;
          }
        }
        while (ellase && !Character.isJavaLetterOrDigit(workingLine.charAt(currentOffset))) {
          currentOffset++;
          if (currentOffset >= workingLine.length()) {
            this.text.setCursorOffset(workingLine.length());
            ellase = false;
          }
        }
      } else {
        setRowActive(oldCurrentLine + 1, 0, workingLen);
        ellase = false;
      }
    } else { // cursor to the left
      // Moving left skips the gap, then the word, and steps back one to the right onto the word's
      // first char. Example: "foo  bar" with the cursor at 8 ends at 5.
      currentOffset--;
      if (currentOffset >= 0 && workingLine.length() != 0) {
        while (!Character.isJavaLetterOrDigit(workingLine.charAt(currentOffset))) {
          currentOffset--;
          if (currentOffset < 0) {
            // When only gap chars lie before the cursor, it goes to the end of the previous line,
            // or to offset 0 on the first line.
            if (setRowActive(oldCurrentLine - 1, -1, workingLen) < 0) {
              this.text.setCursorOffset(0);
            }
            ellase = false;
            break;
          }
        }
        while (ellase && Character.isJavaLetterOrDigit(workingLine.charAt(currentOffset))) {
          currentOffset--;
          if (currentOffset < 0) {
            this.text.setCursorOffset(0);
            ellase = false;
          }
        }
        currentOffset++;
      } else {
        setRowActive(oldCurrentLine - 1, -1, workingLen);
        ellase = false;
      }
    }

    if (ellase) {
      this.text.setCursorOffset(currentOffset);
    }
    if (isShift) {
      select();
    }
    cursorVisibleCheck(false);
    fireCursorMove(oldCurrentLine, oldOffset, this.text.getCurrentLineNumber(), this.text.getCursorOffset());
  }

  /**
   * Checks if the cursor location is visible in the visible rectangle or not. If not - scrolls the text so that the
   * cursor is visible.
   *
   * @param lineChanged
   *          indicates whether the current line is changed
   */
  protected void cursorVisibleCheck(boolean lineChanged) {

    Rectangle rect;

    // Without a peer or a width nothing can be measured. tryToscroll makes reshape run this check
    // again once a size is known.
    if (!isDisplayable() || getWidth() <= 0) {
      tryToscroll = true;
      return;
    }

    tryToscroll = false;

    int lineHeight = fontMetrics.getHeight();

    if (isInViewport()) {
      rect = getVisibleRect(); // return the real size
    } else {
      // Validating the hierarchy first gives the Editor a real size before its bounds are read.
      if (!isSingleLine()) {
        validateParentRoot();
      }
      Insets insets = getInsets();

      rect = getRect(insets.left, insets.top, getWidth() - insets.left - insets.right, getHeight() - insets.top - insets.bottom);

      /*
       * While the component hierarchy is not yet valid the Editor's size may be zero; the preferred size is used then.
       */

      if (rect.width <= 0 && rect.height <= 0) {
        Dimension d = getPreferredSize();
        rect.width = d.width - insets.left - insets.right;
        rect.height = d.height - insets.top - insets.bottom;
      }

      if (rect.height < lineHeight) { // corrects the rect. height so that atleast one line is visible
        rect.height = lineHeight;
      }
    }

    // At least one line must fit, or no cursor row could ever lie inside the rectangle.
    rect.height = rect.height < lineHeight ? lineHeight + 1 : rect.height;

    boolean repaintText = false;
    int offset = getCursorX();
    int yDown = 0, yUp = 0, currentLine;
    int yTmpUp = 0, yTmpDown = 0;
    synchronized (text.getTextLock()) {
      currentLine = this.text.getCurrentLineNumber();

      if (wordwrap) {
        int wwSplit = 0;
        int currentOffset = this.text.getCursorOffset();
        // With wordwrap, rows are visual rows: getFakeLine gives the first visual row of the line,
        // and the split holding the cursor is added to it. yDown is the bottom of that row and yUp
        // its top.
        int realLine = text.getFakeLine(currentLine) + 1;
        int indexes[];

        wwSplit = 0;
        indexes = this.text.getCurrentLineSplitIndexes();

        for (int i = 0; i < indexes.length - 1; i++) { // determine the current line
          if (currentOffset <= indexes[i + 1]) {
            realLine += i;

            wwSplit = i;
            break;
          }
        }
        yDown = realLine * lineHeight;
        yUp = yDown - lineHeight;

        // With wordwrap the cursor x is taken relative to the start of its split.
        offset -= this.text.getTabbedTextWidth(workingLine.getValue(), indexes[wwSplit]);
      } else {
        yDown = (currentLine + 1) * lineHeight;
        yUp = yDown - lineHeight;
      }
    }

    if (isInViewport()) {
      // In a viewport the cursor counts as visible only if its x and its whole row lie inside the
      // visible rectangle.
      repaintText = !(offset >= rect.x && offset < rect.width && yUp >= rect.y && yDown <= rect.y + rect.height);
    } else { // not in viewport
      int totalHeight;

      if (offset < xOffset) {
        // When the cursor is left of the view, the view is centred on it where possible. Example:
        // with a width of 100, cursor x 30 gives xOffset 0 and x 300 gives 250.
        xOffset = Math.max(0, getCursorX() - (rect.width) / 2); // center the view x
        repaintText = true;
      }

      // In overwrite mode the caret is as wide as 'W', so its right edge must fit as well.
      offset += overwrite ? carretWidth : 0;
      if (offset >= xOffset + rect.width) {
        // When the cursor is right of the view, it becomes the last visible pixel column. Example:
        // x 250 and width 100 give xOffset 151.
        xOffset = offset - rect.width + 1; // set the new xOffset
        repaintText = true;
      }

      if (yDown > rect.y + yOffset + rect.height) {
        // The view scrolls just far enough that the cursor row touches the bottom or the top edge.
        yOffset = yDown - rect.height; // set the new yOffset
        repaintText = true;
      } else if (yUp < rect.y + yOffset) {
        yOffset = yUp; // set the new yOffset
        repaintText = true;
      }

      totalHeight = (isWordwrap() ? text.getWordwrapNumberOfLines() : this.text.getNumberOfLines()) * lineHeight;
      // yOffset never shows space below the last row, and it is never negative.
      if (yOffset + rect.height > totalHeight) {
        yOffset = Math.max(0, totalHeight - rect.height);
      }
    }

    if (repaintText) {
      // Without wordwrap, in a viewport, only the rows between the old and the new cursor line are
      // repainted.
      if (!isSingleLine() && !wordwrap && isInViewport()) { // repaint only the involved rows
        int yStart = currentLine * lineHeight;
        int yStart2 = this.oldCurrentLine * lineHeight;
        repaint(rect.x, Math.min(yStart, yStart2), rect.width, (Math.abs(this.oldCurrentLine - currentLine) + 1) * lineHeight);
      } else {
        repaint();
      }

      if (isInViewport()) {
        rect.x = offset;
        rect.y = yUp;
        rect.width = carretWidth;
        rect.height = lineHeight;
        // In a viewport the scrolling is left to scrollRectToVisible, with a caret-sized rectangle
        // at the cursor.
        scrollRectToVisible(rect);
      }
    } else { // the cursor stays in the visible area of the screen
      if (!lineChanged && !wordwrap && isInViewport() && !isSingleLine()) { // repaint only the involved rows
        int yStart = currentLine * lineHeight;
        int yStart2 = this.oldCurrentLine * lineHeight;
        repaint(rect.x, Math.min(yStart, yStart2), rect.width, (Math.abs(this.oldCurrentLine - currentLine) + 1) * lineHeight);
      } else {
        repaint();
      }
    }
  }

  /**
   * Cuts the selected text and writes it into the clipboard.
   */
  public void cut() {

    if (!isSelecting()) {
      return;
    }

    // The selection is removed only once it is on the clipboard; while the clipboard is
    // unavailable (IllegalStateException) it is kept.
    String selectedText = getSelectedText(false);

    Clipboard clipboard = null;

    if (selectedText != null && selectedText.length() > 0) {
      clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      StringSelection selection = new StringSelection(selectedText);
      try {
        clipboard.setContents(selection, this);
      } catch (IllegalStateException e) {
        return;
      }
      deleteSelectedText();
    }
    cursorVisibleCheck(true);
    fireTextEvent();
  }

  /**
   * Performs deletion of text depending on the direction of the argument. If text is selected, the selection is
   * deleted.
   *
   * @param isRight
   *          If the deletion is done by pressing the delete button isRight is true. If the deletion is done by pressing
   *          the backspace button isRight is false.
   */
  public void delete(boolean isRight) {

    synchronized (text.getTextLock()) {

      int currentOffset = text.getCursorOffset();
      int currentLine = text.getCurrentLineNumber();
      boolean change = false;

      // the text is not selected
      if (!text.isSelecting()) {
        int newLine;
        int newOffset;
        int undoOffset = currentOffset;
        int undoLine = currentLine;

        boolean undoableStep = true;
        char deleted = (char) 0;

        // The undo record is prepared before the lines change, since afterwards the removed char
        // is gone.
        if (estimateUndo()) { // need to store the deleted information
          // Delete at the line end, or Backspace at offset 0, removes a line break, which is
          // recorded as '\n'.
          if ((undoOffset >= workingLine.length()) && isRight || (undoOffset == 0) && !isRight) { // newline went deleted
            deleted = '\n';

            // For Backspace the break lies at the end of the previous line, so the undo position
            // moves there.
            if ((undoOffset == 0) && !isRight) { // have to store the deleted/previous line/offset
              if (undoLine > 0) {
                String str = text.getLineString(undoLine - 1);
                undoOffset = str.length();
                undoLine--;
              } else {
                undoableStep = false; // the deletion is an invalid undo step
              }
            } else if (undoLine >= getNumberOfLines()) { // there are no lines to join
              undoableStep = false;
            }
          } else { // character deleted
            // Otherwise the char right of the cursor (Delete) or left of it (Backspace) is
            // recorded.
            deleted = isRight ? workingLine.charAt(undoOffset) : workingLine.charAt(undoOffset - 1);

          }
        }
        if (isRight) { // delete the text to the right
          if (currentOffset >= workingLine.length()) {
            // to delete the newline
            if (currentLine == text.getNumberOfLines() - 1) { // nothing to delete
              // At the document edges nothing can be deleted; the Editor only beeps, without text
              // or undo events.
              getToolkit().beep();
              return;
            }

            // Joining lines: the next line is appended to the current one and then removed.
            workingLine.append(text.getLineString(currentLine + 1));
            text.setCurrentLineString(workingLine.toString());
            text.removeLine(currentLine + 1);
            change = true;
          } else { // to delete a letter to the right
            workingLine.deleteCharAt(currentOffset);
            text.setCurrentLineString(workingLine.toString());
          }
        } else { // delete to the left
          if (currentOffset <= 0) { // nothing to delete
            if (currentLine == 0) {
              getToolkit().beep();
              return;
            }

            // to delete the newline
            String str = text.getLineString(currentLine - 1); // first take the previous string
            // Backspace at offset 0: the current line is appended to the previous one, and the
            // cursor lands at the previous line's old length.
            workingLine.insert(0, str);
            text.setLineStringAt(workingLine.toString(), currentLine - 1);

            text.setCurrentLine(currentLine - 1);
            text.setCursorOffset(str.length());

            text.removeLine(currentLine);
            change = true;
          } else { // to delete a letter to the left
            workingLine.deleteCharAt(currentOffset - 1);
            text.setCurrentLineString(workingLine.toString());
            text.setCursorOffset(currentOffset - 1);
          }
        }
        newLine = text.getCurrentLineNumber();
        newOffset = text.getCursorOffset();

        if (estimateUndo() && undoableStep) {
          fireUndoEvent(undoLine, undoOffset, newLine, newOffset, false, deleted);
        }
        fireCursorMove(currentLine, currentOffset, newLine, newOffset);
        // The flag is true when lines were joined, which makes cursorVisibleCheck repaint the
        // whole Editor rather than a band.
        cursorVisibleCheck(change); // true show no need for repaint

        fireTextEvent();
        return;
      } else { // the text is selected

        // remove the selection from the text List
        int deletedLength = deleteSelectedText();
        // With a selection the whole selection is removed, in either direction.
        fireCursorMove(currentLine, currentOffset, text.getCurrentLineNumber(), text.getCursorOffset(), deletedLength);
      }

      fireTextEvent();
      cursorVisibleCheck(true); // true show no need for repaint
    }
  }

  /**
   * Removes the selected text from the <code>Editor</code>.
   *
   * @return the number of deleted characters, computed only when cursor listeners are registered; 0 if nothing is
   *         selected
   */
  public int deleteSelectedText() {

    int deletedLength = 0;
    int fromLine;
    int toLine;

    synchronized (text.getTextLock()) {

      if (!text.isSelecting()) { // the text is NOT selected
        return 0;
      }

      fromLine = text.getSelectionStart();
      toLine = text.getSelectionEnd();
      int fromOffset = text.getSelectionCharStartOffset();
      int toOffset = text.getSelectionCharEndOffset();

      // store old selection for undo/redo
      String oldSelectedText = null;
      // The selected text is read before the positions are put in order and before anything is
      // removed, since the undo step must hold exactly what disappears.
      if (estimateUndo()) {
        oldSelectedText = getSelectedText(false);
      }

      // set the offsets so that the current is before the end
      if (fromLine > toLine) {
        int temp = fromLine;
        fromLine = toLine;
        toLine = temp;

        temp = fromOffset;
        fromOffset = toOffset;
        toOffset = temp;
      } else if (fromLine == toLine && fromOffset > toOffset) {
        int temp = fromOffset;
        fromOffset = toOffset;
        toOffset = temp;
      }

      // Undo steps are recorded before the lines change, using the range in text order.
      if (estimateUndo()) {
        // With storeSelection the step also carries the selection as stored, so undoing highlights
        // it again with the cursor at the same end.
        if (storeSelection) { // restore selection needed
          int oldSS = text.getSelectionStart();
          int oldSSO = text.getSelectionCharStartOffset();
          boolean cursorAtStart = (oldSS == text.getCurrentLineNumber()) && (oldSSO == text.getCursorOffset());

          fireUndoEvent(fromLine, fromOffset, toLine, toOffset, false, oldSelectedText, oldSS, text.getSelectionStartOffset(),
              oldSSO, text.getSelectionEnd(), text.getSelectionEndOffset(), text.getSelectionCharEndOffset(), cursorAtStart);
        } else {
          fireUndoEvent(fromLine, fromOffset, toLine, toOffset, false, oldSelectedText);
        }
      }
      // The selection is cleared before the lines change.
      text.setSelecting(false);

      // The deleted length is worked out only when a cursor listener would receive it; otherwise 0
      // is returned. Example with a separator of length 1: from (0,2) to (2,1) over "abcd", "xy",
      // "pq" gives (4 - 2 + 1) + (2 + 1) + 1 = 7.
      if (thereIsCursorListenr) {
        int toLineTemp, fromLineTemp;
        int tmpSumTxt;

        fromLineTemp = fromLine;
        toLineTemp = toLine;
        int lengthSeparator = lineSeparator.length();
        if (fromLineTemp != toLineTemp) {
          tmpSumTxt = deletedLength + (text.getLineString(fromLineTemp).length() - fromOffset + lengthSeparator);
          fromLineTemp++;
          while (fromLineTemp < toLineTemp) {
            String linesTxt = text.getLineString(fromLineTemp);
            if (linesTxt != null) {
              tmpSumTxt += (linesTxt.length() + lengthSeparator);
            }
            fromLineTemp++;
          }
          deletedLength = tmpSumTxt + toOffset;
        } else {
          deletedLength = Math.abs(fromOffset - toOffset);
        }
      }

      // Actual deletion.
      text.setLineStringAt(new StringBuffer().append(text.getLineString(fromLine).substring(0, fromOffset)).append(
          text.getLineString(toLine).substring(toOffset)).toString(), fromLine);
      // The head of fromLine and the tail of toLine are now one line, and the cursor goes to the
      // join point.
      text.setCurrentLine(fromLine);
      text.setCursorOffset(fromOffset);
      workingLine.replace(0, workingLine.length(), text.getCurrentLineString());
      // Lines after fromLine up to toLine are dropped only after the join, because the join reads
      // toLine's tail.
      if (fromLine != toLine) {
        text.removeLines(fromLine + 1, toLine);
      }
    }

    // The repaint band spans the rows from fromLine to the old toLine.
    int lineHeight = fontMetrics.getHeight();
    repaint(0, fromLine * lineHeight, getWidth(), (toLine - fromLine + 1) * lineHeight);
    return deletedLength;
  }

  /**
   * Removes the selection. The cursor is not moved. If no element is selected, the function does nothing.
   */
  public void deselect() {

    int startLine, endLine;

    // With wordwrap or a single line the whole Editor is repainted; otherwise only the rows the
    // selection covered.
    if (isSingleLine() || isWordwrap()) {
      text.deselect();
      repaint();
    } else {
      int selectionStart = text.getSelectionStart();
      int selectionEnd = text.getSelectionEnd();
      startLine = Math.min(selectionStart, selectionEnd);
      endLine = Math.max(selectionStart, selectionEnd);
      text.deselect();
      Rectangle rect = getVisibleRect();
      int lineHeight = fontMetrics.getHeight();

      repaint(rect.x, startLine * lineHeight, rect.width, (endLine - startLine + 1) * lineHeight);
    }
  }

  /**
   * Prints on the system output the current selection information: the selection state, the selection start and end.
   *
   * @param text
   *          the informational text
   */
  public void dumpSelection(String text) {

    int selectionStart = 0, selectionEnd = 0;

    System.out.println("**************************************DumpSelection**************************************");
    System.out.println("From -> " + text);
    System.out.println("Is selecting >" + this.text.isSelecting());
    selectionStart = this.text.getSelectionStart();
    System.out.println("Selction start = " + selectionStart);
    System.out.println("Selction start offset = " + this.text.getSelectionStartOffset());
    System.out.println("Selction start char offset = " + this.text.getSelectionCharStartOffset());
    System.out.println(">" + this.text.getLineString(selectionStart) + "<");
    selectionEnd = this.text.getSelectionEnd();
    System.out.println("Selction end = " + selectionEnd);
    System.out.println("Selction end offset = " + this.text.getSelectionEndOffset());
    System.out.println("Selction end char offset = " + this.text.getSelectionCharEndOffset());
    System.out.println(">" + this.text.getLineString(selectionEnd) + "<");
    System.out.println("<><><><><><><><><><><><><><><><><><><>DumpSelection<><><><><><><><><><><><><><><><><><><>");
  }

  /**
   * Estimates the maximum line length of the multiline <code>Editor</code>.
   *
   */
  protected void estimateMaxLength() {
    text.estimateMaxLength();
  }

  /**
   * Indicates whether an undo event should be fired in the current context. Both the internal fireUndo state and the
   * undo enable state must be set.
   *
   * @return whether an undo event should be fired in the current context
   */
  protected boolean estimateUndo() {
    // doUndo is set to true by processComponentKeyEvent and by the popup actions for the span of
    // their call, so other edits are recorded only if setDoUndo(true) is called around them.
    return doUndo && isUndoEnable;
  }

  /**
   * Fires a cursor position change event when this <code>Text</code> component has a change in its cursor position caused by a
   * text insert/delete operation.
   *
   * @param currentLineOld
   *          the cursor's line before the change
   * @param selCharStartOffsetOld
   *          the cursor's line offset before the change
   * @param currentLineNew
   *          the cursor's line after the change
   * @param selCharEndOffsetNew
   *          the cursor's line offset after the change
   */
  protected void fireCursorMove(int currentLineOld, int selCharStartOffsetOld, int currentLineNew, int selCharEndOffsetNew) {

    // Stored even without listeners; cursorVisibleCheck repaints the band between this line and
    // the current one.
    oldCurrentLine = currentLineOld;

    // there are no listeners - do nothing
    if (!thereIsCursorListenr) {
      // Without listeners the character distance is not computed at all.
      return;
    }

    int offset, toLineTemp, fromLineTemp;
    int tmpSumTxt;

    offset = 0;
    fromLineTemp = currentLineOld;
    toLineTemp = currentLineNew;
    int lengthSeparator = lineSeparator.length();

    // offset is the number of chars between the two positions, with lineSeparator counted after
    // each line before the lower one. Example with a separator of length 1: from (0,2) to (2,1)
    // over "abcd", "xy", "pq" gives (4 - 2 + 1) + (2 + 1) + 1 = 7.
    if (fromLineTemp != toLineTemp) {
      int fromOffsetTemp = selCharStartOffsetOld;
      int toOffsetTemp = selCharEndOffsetNew;

      // count from the upper position to the lower one
      if (fromLineTemp > toLineTemp) {
        int temp = fromLineTemp;
        fromLineTemp = toLineTemp;
        toLineTemp = temp;

        temp = fromOffsetTemp;
        fromOffsetTemp = toOffsetTemp;
        toOffsetTemp = temp;
      }

      tmpSumTxt = offset + (text.getLineString(fromLineTemp).length() - fromOffsetTemp + lengthSeparator);
      fromLineTemp++;

      while (fromLineTemp < toLineTemp) {
        String linesTxt = text.getLineString(fromLineTemp);
        if (linesTxt != null) {
          tmpSumTxt += (linesTxt.length() + lengthSeparator);
        }
        fromLineTemp++;
      }
      offset = tmpSumTxt + toOffsetTemp;
    } else {
      offset = Math.abs(selCharStartOffsetOld - selCharEndOffsetNew);
    }
    fireCursorMove(currentLineOld, selCharStartOffsetOld, currentLineNew, selCharEndOffsetNew, offset);
  }

  /**
   * Fires a cursor position change event when this <code>Text</code> component has a change in its cursor position caused by a
   * text insert/delete operation.
   *
   * @param currentLineOld
   *          the cursor's line before the change
   * @param selCharStartOffsetOld
   *          the cursor's line offset before the change
   * @param currentLineNew
   *          the cursor's line after the change
   * @param selCharEndOffsetNew
   *          the cursor's line offset after the change
   * @param deletedLength
   *          the number of chars deleted with this event
   */
  protected void fireCursorMove(int currentLineOld, int selCharStartOffsetOld, int currentLineNew, int selCharEndOffsetNew,
      int deletedLength) {

    CursorEvent ce = new CursorEvent(this, currentLineOld, selCharStartOffsetOld, currentLineNew, selCharEndOffsetNew, deletedLength);

    // listenerList holds pairs of listener class and listener. The class is compared by identity,
    // and the listener sits at the next index. This array is walked from its end.
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == (cursorListenerClass != null ? cursorListenerClass
          : (cursorListenerClass = loadClassByName("com.zalnoren.pgui.event.CursorListener")))) {
        ((CursorListener) listeners[i + 1]).cursorMoved(ce);
      }
    }
  }

  /**
   * Fires a text event whenever this <code>Editor</code> detects a change of its text.
   */
  protected void fireTextEvent() {

    if (this.textListener != null) {
      TextEvent textEvent = new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED);
      textListener.textValueChanged(textEvent);
    }
    // textChanged is set even without listeners; only setTextChanged clears it.
    textChanged = true;
  }

  /**
   * Fires the selection changed event.
   */
  protected void fireTextSelectionChangedEvent() {

    Object[] listeners = listenerList.getListenerList();
    // Walked from the front, unlike the cursor listeners; the event is built anew for each
    // matching listener.
    for (int i = 0; i <= listeners.length - 1; i += 2) {
      if (listeners[i] == (textSelectionListenerClass != null ? textSelectionListenerClass
          : (textSelectionListenerClass = loadClassByName("com.zalnoren.pgui.event.TextSelectionListener")))) {
        TextSelectionEvent se = new TextSelectionEvent(this, isSelecting(), getSelectionStart(), getSelectionCharStartOffset(),
            getSelectionEnd(), getSelectionCharEndOffset());
        ((TextSelectionListener) listeners[i + 1]).selectionChanged(se);
      }
    }
  }

  /**
   * Fires the undo event to all the undo listeners.
   *
   * @param currentLineOld
   *          the current line before the start change
   * @param selCharStartOffsetOld
   *          the current offset before the start change
   * @param toLine
   *          the current line before the end change
   * @param toOffset
   *          the current offset before the end change
   * @param isRightNewForUndo
   *          flag indicating whether the undo operation is executed from left/right
   * @param deletedChar
   *          the deleted element in the change
   */
  protected void fireUndoEvent(int currentLineOld, int selCharStartOffsetOld, int toLine, int toOffset, boolean isRightNewForUndo,
      char deletedChar) {
    fireUndoEvent(new EditorUndoKit.EditorUndoElement(this, currentLineOld, selCharStartOffsetOld, toLine, toOffset,
        isRightNewForUndo, deletedChar));
  }

  /**
   * Fires the undo event to all the undo listeners.
   *
   * @param currentLineOld
   *          the current line before the start change
   * @param selCharStartOffsetOld
   *          the current offset before the start change
   * @param toLine
   *          the current line before the end change
   * @param toOffset
   *          the current offset before the end change
   * @param isRightNewForUndo
   *          flag indicating whether the undo operation is executed from left/right
   * @param changed
   *          the changed string by the change
   */
  protected void fireUndoEvent(int currentLineOld, int selCharStartOffsetOld, int toLine, int toOffset, boolean isRightNewForUndo, String changed) {
    fireUndoEvent(new EditorUndoKit.EditorUndoElement(this, currentLineOld, selCharStartOffsetOld, toLine, toOffset,
        isRightNewForUndo, changed));
  }

  /**
   * Fires the undo event to all the undo listeners.
   *
   * @param currentLineOld
   *          the current line before the start change
   * @param selCharStartOffsetOld
   *          the current offset before the start change
   * @param toLine
   *          the current line before the end change
   * @param toOffset
   *          the current offset before the end change
   * @param isRightNewForUndo
   *          flag indicating whether the undo operation is executed from left/right
   * @param changed
   *          the changed string by the change
   * @param oldSS
   *          the old selection start line for restore
   * @param oldSSO
   *          the old selection start offset for restore
   * @param oldSSO2
   *          the old selection start char offset for restore
   * @param oldSS2
   *          the old selection end line for restore
   * @param oldSE2
   *          the old selection end offset for restore
   * @param oldSE2o2
   *          the old selection end char offset for restore
   * @param cursorAtStart2
   *          the old selection start is the cursor one on restore
   */
  protected void fireUndoEvent(int currentLineOld, int selCharStartOffsetOld, int toLine, int toOffset, boolean isRightNewForUndo,
      String changed, int oldSS, int oldSSO, int oldSSO2, int oldSS2, int oldSE2, int oldSE2o2, boolean cursorAtStart2) {
    // The selection step and the text step go into one MultipleUndo, so a single undo restores
    // both; close() is called before the step is handed out.
    MultipleUndo undo = new MultipleUndo();
    undo.addStep(new EditorUndoKit.SelectionUndoElement(this, oldSS, oldSSO, oldSSO2, oldSS2, oldSE2, oldSE2o2, cursorAtStart2));
    undo.addStep(new EditorUndoKit.EditorUndoElement(this, currentLineOld, selCharStartOffsetOld, toLine, toOffset,
        isRightNewForUndo, changed));
    undo.close();
    fireUndoEvent(undo);
  }

  /**
   * Dispatches an undo event to all the listeners of this component with all the information provided.
   *
   * @param el
   *          the undo element that holds all the information about the next operation
   *
   */
  protected void fireUndoEvent(UndoStep el) {
    Object[] listeners = listenerList.getListenerList();
    // Walked from the front; text was registered as an undo listener in the constructor before any
    // other.
    for (int i = 0; i <= listeners.length - 2; i += 2) {
      if (listeners[i] == (undoListenerClass != null ? undoListenerClass
          : (undoListenerClass = loadClassByName("com.zalnoren.pgui.event.UndoListener")))) {
        ((UndoListener) listeners[i + 1]).undoStateChanged(new UndoEvent(this, el));
      }
    }
  }

  /**
   * Returns the carret width when in overwrite mode it's width of the char 'W', otherwise its 2
   *
   * @return the carret's width when in insert/overwrite text mode
   */
  public int getCarretWidth() {
    return carretWidth;
  }

  /**
   * Gets the number of characters used to determine the size of this <code>Editor</code>.
   *
   * @return the number of columns in this <code>Editor</code>
   */
  public int getColumns() {
    return columns;
  }

  /**
   * Returns the symbol at position <code>index</code> of the current line. If the parameter is out of the current line
   * boundaries, then this method returns the character '0'.
   *
   * @param index
   *          the position of the requested symbol
   *
   * @return the informational char
   */
  public char getCurrentLineCharAt(int index) {
    // The fallback is the digit '0', not (char) 0.
    return workingLine.length() > index ? workingLine.charAt(index) : '0';
  }

  /**
   * Gets the current line number where the caret is set.
   *
   * @return the current line number
   *
   */
  public int getCurrentLineNumber() {
    return text.getCurrentLineNumber();
  }

  /**
   * Gets the text of the current line.
   *
   * @return the text of the current line
   *
   */
  public String getCurrentLineText() {
    return text.getCurrentLineString();
  }

  /**
   * Gets the cursor color.
   *
   * @return this <code>Editor</code> cursor color
   */
  public Color getCursorColor() {
    return cursorColor;
  }

  /**
   * Gets the current line number where the caret is set.
   *
   * @return the current line number
   *
   */
  public int getCursorLine() {
    return text.getCurrentLineNumber();
  }

  /**
   * Gets the cursor offset, defined as number of char-s to the left of the cursor reckoned from the beginning of the
   * current line.
   *
   * @return the cursor offset
   *
   */
  public int getCursorOffset() {
    return text.getCursorOffset();
  }

  /**
   * Gets the cursor offset.
   *
   * @return the cursor's horizontal offset
   */
  public int getCursorX() {
    return text.getCursorX();
  }

  /**
   * Gets the custom popup menu of this <code>Editor</code>
   *
   * @return this <code>Editor</code> custom popup menu
   */
  public PPopupMenu getCustomPopupMenu() {
    return customPopup;
  }

  /**
   * Gets the disabled background color.
   *
   * @return this <code>Editor</code> disabled background color
   */
  public Color getDisabledBackground() {
    return disabledBackground;
  }

  /**
   * Gets the disabled foreground color.
   *
   * @return this <code>Editor</code> disabled foreground color
   */
  public Color getDisabledForeground() {
    return disabledForeground;
  }

  /**
   * Gets the editable background color.
   *
   * @return this <code>Editor</code> editable background color
   */
  public Color getEditableBackground() {
    return editableBackground;
  }

  /**
   * Gets the editable foreground color.
   *
   * @return this <code>Editor</code> editable foreground color
   */
  public Color getEditableForeground() {
    return editableForeground;
  }

  /**
   * Gets the keymap.
   *
   * @return this <code>Editor</code> keys
   */
  public Keymap getKeymap() {
    return keymap;
  }

  /**
   * Finds the keymap associated with this name.
   *
   * @param name
   *          the keymap name
   *
   * @return keymap associated with this name if found, otherwise null
   *
   */
  public synchronized static Keymap getKeymap(String name) {
    Object retObj;
    retObj = keymapTable.get(name);
    return (Keymap) retObj;
  }

  /**
   * Gets the specified text line as a <code>String</code>. The first text line has the index 0.
   *
   * @param index
   *          the position of the requested line
   *
   * @return the of the specified <code>Editor</code> line
   */
  public String getLineAsString(int index) {
    return text.getLineString(index);
  }

  /**
   * Gets the specified text line length. The first text line has the index 0. If the argument is negative, returns 0. If
   * the argument is greater than the number of lines, returns 0.
   *
   * @param index
   *          the position of the requested line
   *
   * @return the length (number of characters) of the specified <code>Editor</code> line
   */
  public int getLineLength(int index) {
    return index < text.getNumberOfLines() && index >= 0 ? text.getLineLength(index) : 0;
  }

  /**
   * Gets the maximum line length of for all lines in the <code>Editor</code>.
   *
   * @return the maximal line length in this <code>Editor</code>
   */
  public int getMaxLineLength() {
    return text.getMaxLineLength();
  }

  /**
   * Gets the non editable background color.
   *
   * @return this <code>Editor</code> non editable background color
   */
  public Color getNonEditableBackground() {
    return nonEditableBackground;
  }

  /**
   * Gets the non editable foreground color.
   *
   * @return this <code>Editor</code> non editable foreground color
   */
  public Color getNonEditableForeground() {
    return nonEditableForeground;
  }

  /**
   * Get the number of lines of this <code>Editor</code>.
   *
   * @return the number of lines in this <code>Editor</code>
   */
  public int getNumberOfLines() {
    // A single line Editor always reports 1, whatever text holds.
    return isMultiLine ? text.getNumberOfLines() : 1;
  }

  /**
   * Gets the current state of the field in overwrite mode.
   *
   * @return <code>true</code> if overwrite is enabled; <code>false</code> otherwise
   */
  public boolean getOverwrite() {
    return overwrite;
  }

  /**
   * Returns the enable_disable state of the popup menu.
   *
   * @return whether the Editor popup menu is enabled or not
   *
   */
  public boolean getPopupMenuEnabled() {
    return popupMenuEnabled;
  }

  /**
   * Gets the preferred size of this component.
   *
   * @return the size according to the text and the columns and rows properties
   */
  public Dimension getPreferredSize() {
    // A forced size wins only outside a viewport; inside one, the size still follows the content
    // so the viewport can scroll.
    if (forceSize && !inViewport) {
      return super.getPreferredSize();
    }

    // A new Dimension on each call; the dim field keeps the last one.
    this.dim = new Dimension();
    int length = wordwrap ? text.getWordwrapNumberOfLines() : text.getNumberOfLines();
    Insets insets = getInsets();
    int widthInsets = insets.left + insets.right;
    int heightInsets = insets.top + insets.bottom;
    int maxLineLength = this.text.getMaxLineLength();

    if (isMultiLine) {
      if (isInViewport()) {
        // the width depends on the maximum of the real text width and the columns count' width
        this.dim.width = 1 + widthInsets + Math.max(maxLineLength, columns * text.charWidth('W', fontMetrics));
      } else {
        // the width depends on the columns only
        this.dim.width = 1 + widthInsets + columns * text.charWidth('W', fontMetrics);
      }
      if (isInViewport()) {
        // the height depends on the maximum of the number of lines and the rows count' height
        this.dim.height = 1 + heightInsets + Math.max(length, rows) * fontMetrics.getHeight();
      } else {
        // the height depends on the rows count only
        this.dim.height = 1 + heightInsets + rows * fontMetrics.getHeight();
      }
      // The caret width is added, so a caret after the widest line still fits.
      dim.width = dim.width + carretWidth;
    } else {
      // Single line: no extra pixel and no caret width. Example: 40 columns of 10 pixels plus
      // insets of 4 give 404.
      dim.width = widthInsets + columns * text.charWidth('W', fontMetrics);
      dim.height = fontMetrics.getHeight() + heightInsets;
    }

    return this.dim;
  }

  /**
   * Gets a rectangle using parameters for all coordinates. Used for reduction of the rectangles generated. Returns one
   * rectangle, which can be used. This rectangle should not be used for storing values without copying them.
   *
   * @param x
   *          the x coordinate
   * @param y
   *          the y coordinate
   * @param w
   *          the width
   * @param h
   *          the height
   *
   * @return preinitialized rectangle
   */
  private Rectangle getRect(int x, int y, int w, int h) {

    Rectangle r = rect;

    r.x = x;
    r.y = y;
    r.width = w;
    r.height = h;

    return r;
  }

  /**
   * Gets the number of text rows of the <code>Editor</code>.
   *
   * @return the number of visible text rows in the <code>Editor</code>
   */
  public int getRows() {
    return rows;
  }

  public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
    // Orientation 1 is vertical and 0 horizontal. A vertical page is the visible height minus one
    // line, so one row stays visible: 200 - 20 = 180. If a line is as tall as the view, the full
    // height is used.
    switch (orientation) {
    case 1: // vertical
      int value = visibleRect.height - fontMetrics.getHeight();
      return value > 0 ? value : visibleRect.height;
    case 0: // horizontal
      // Horizontally the page is a third of the visible width.
      return visibleRect.width / 3;
    default:
      throw new IllegalArgumentException("Invalid orientation: " + orientation);
    }
  }

  /**
   * Gets whether the preferred height fits into the given viewport height.
   *
   * @param visibleHeight
   *          the height of the viewport
   *
   * @return <code>true</code> if the Editor is in a viewport and the viewport height is not smaller than the preferred
   *         height; <code>false</code> otherwise
   */
  public boolean getScrollableFitsHeight(int visibleHeight) {
    return inViewport ? visibleHeight >= getPreferredSize().height : false;
  }

  /**
   * Gets whether the preferred width fits into the given viewport width.
   *
   * @param visibleWidth
   *          the width of the viewport
   *
   * @return <code>true</code> if the Editor wraps words or is in a viewport whose width is not smaller than the preferred
   *         width; <code>false</code> otherwise
   */
  public boolean getScrollableFitsWidth(int visibleWidth) {
    if (wordwrap) {
      return true;
    } // no need for horizontal scrolling for wordwraps
    return inViewport ? visibleWidth >= getPreferredSize().width : false;
  }

  /**
   * Gets the preferred size of the viewport for this <code>Editor</code>.
   *
   * @return the preferred size of the viewport for displaying all the event elements
   */
  public Dimension getScrollableSize() {
    // A forced preferred size applies here even inside a viewport, unlike in getPreferredSize.
    if (forceSize) {
      return super.getPreferredSize();
    }

    // The dim instance is reused and overwritten on the next call.
    if (dim == null) {
      dim = new Dimension();
    }
    Insets insets = getInsets();
    int widthInsets = insets.left + insets.right;
    int heightInsets = insets.top + insets.bottom;
    // width and height depend on the columns & rows counts only
    dim.width = 1 + widthInsets + columns * text.charWidth('W', fontMetrics);
    dim.height = 1 + heightInsets + rows * fontMetrics.getHeight();

    return dim;
  }

  /**
   * Returns the value to use if the user increments a unit. The return value is the unit's size along the given
   * orientation.
   *
   * @param visibleRect
   *          the component's visible rect
   * @param orientation
   *          horizontal or vertical orientation
   * @param direction
   *          the "direction" of the increment
   *
   * @return the unit increment: the width of 'W' horizontally, the line height vertically
   *
   * @exception IllegalArgumentException
   *              if <code>orientation</code> is neither horizontal nor vertical
   */
  public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
    switch (orientation) {
    case 1: // vertical
      return fontMetrics.getHeight();
    case 0: // horizontal
      return text.charWidth('W', fontMetrics);
    default:
      throw new IllegalArgumentException("Invalid orientation: " + orientation);
    }
  }

  /**
   * Gets the selected text.
   *
   * @return the selected text
   *
   */
  public String getSelectedText() {
    return getSelectedText(false);
  }

  /**
   * Gets the selected text. If the parameter is true, after that the selected text is copied and the method
   * <code>deleteSelectedText</code> is executed.
   *
   * @param cut
   *          the flag specifing whether after retrieving the selected text a <code>deleteSelectedText</code> method
   *          should be executed.
   *
   * @return the selected text
   *
   */
  protected String getSelectedText(boolean cut) {

    synchronized (text.getTextLock()) {

      // Returns null both when nothing is selected and when the selection is empty.
      if (!isSelecting()) { // nothing is selected
        return null;
      }

      int fromLine = text.getSelectionStart();
      int toLine = text.getSelectionEnd();

      int fromOffset = text.getSelectionCharStartOffset();
      int toOffset = text.getSelectionCharEndOffset();

      if (fromLine == toLine && fromOffset == toOffset) {
        return null;
      }

      int tempCurrLine;
      int tempCurrLineOffset;

      // set the offsets, so that the initialCurrentLine is before the finalSelectionLine
      if (toLine < fromLine) {
        tempCurrLine = fromLine;
        fromLine = toLine;
        toLine = tempCurrLine;

        tempCurrLineOffset = fromOffset;
        fromOffset = toOffset;
        toOffset = tempCurrLineOffset;
      }

      if ((toLine == fromLine) && (fromOffset > toOffset)) {
        tempCurrLineOffset = fromOffset;
        fromOffset = toOffset;
        toOffset = tempCurrLineOffset;
      }

      // begin single line
      String text1, text2;
      if (fromLine == toLine) {
        text1 = text.getLineString(fromLine);
        // buf is shared with insert(String, int, int); the String is taken from it before
        // returning.
        buf.replace(0, buf.length(), text1.substring(fromOffset, toOffset));
      } else {
        // 1st line
        text1 = text.getLineString(fromLine);
        buf.replace(0, buf.length(), text1.substring(fromOffset));
        // Lines inside the selection are joined with lineSeparator. Example: from (0,2) to (1,1)
        // over "abcd", "xy" gives "cd" + separator + "x".
        buf.append(lineSeparator);

        // text lines
        for (int i = fromLine + 1; i < toLine; i++) {
          buf.append(text.getLineString(i));
          buf.append(lineSeparator);
        }

        // last
        text2 = text.getLineString(toLine);
        buf.append(text2.substring(0, toOffset));
      }
    }

    // The deletion runs after the text is read. deleteSelectedText may refill buf with the same
    // selection for its undo step, so the result is unchanged.
    if (cut) {
      deleteSelectedText();
    }

    return buf.toString();
  }

  /**
   * Gets the color used to indicate the selected text.
   *
   * @return the color used to highlight the selected text
   *
   */
  public Color getSelection() {
    return selection;
  }

  /**
   * Returns the char offset within the selection end line where the selection ends.
   *
   * @return the char end offset of the selection
   *
   */
  public int getSelectionCharEndOffset() {
    return text.getSelectionCharEndOffset();
  }

  /**
   * Returns the char offset within the selection start line where the selection starts.
   *
   * @return the char start offset of the selection
   *
   */
  public int getSelectionCharStartOffset() {
    return text.getSelectionCharStartOffset();
  }

  /**
   * Gets the selection enable state.
   *
   * @return whether the text is available for selection
   *
   */
  public boolean getSelectionEnabled() {
    return enableSelection;
  }

  /**
   * Gets the line number, at which the selection ends.
   *
   * @return the end line of the selection
   *
   */
  public int getSelectionEnd() {
    return text.getSelectionEnd();
  }

  /**
   * Returns the global position where the selection ends. That is the char offset from the beginning of the text to the
   * end of the selection.
   *
   * @return the position where the selection ends from the beginning of the text, 0 if nothing is selected
   *
   */
  public int getSelectionEndG() {
    return isSelecting() ? text.estimateGlobalOffset(getSelectionEnd(), getSelectionCharEndOffset()) : 0;
  }

  /**
   * Returns the ending offset of the last selected pixels.
   *
   * @return the offset on the screen, where the selection ends
   *
   */
  public int getSelectionEndOffset() {
    return text.getSelectionEndOffset();
  }

  /**
   * Gets the color used to indicate the selected text.
   *
   * @return the color used to show the selected text
   *
   */
  public Color getSelectionForeground() {
    return selectionForeground;
  }

  /**
   * Gets the line number, at which the selection starts.
   *
   * @return the start line of the selection
   *
   */
  public int getSelectionStart() {
    return text.getSelectionStart();
  }

  /**
   * Returns the global position of the start of the selection. That is the char offset from the beginning of the text to
   * the start of the selection.
   *
   * @return the position where the selection starts from the beginning of the text, 0 if nothing is selected
   *
   */
  public int getSelectionStartG() {
    return isSelecting() ? text.estimateGlobalOffset(getSelectionStart(), getSelectionCharStartOffset()) : 0;
  }

  /**
   * Returns the starting offset of the last selected pixels.
   *
   * @return the offset on the screen, where the selection starts
   *
   */
  public int getSelectionStartOffset() {
    return text.getSelectionStartOffset();
  }

  /**
   * Returns the tab width.
   *
   * @return the tab width
   */
  public int getTabWidth() {
    return tabWidthStore;
  }

  /**
   * Determines the width of the text when tabs are expanded.
   *
   * @param s
   *          string based on which the width is computed
   * @param x
   *          start offset
   *
   * @return the width
   *
   */
  public int getTabbedTextWidth(char s[], int x) {
    return text.getTabbedTextWidth(s, x);
  }

  /**
   * Gets the text written in the <code>Editor</code>.
   *
   * @return the text written in the <code>Editor</code>
   */
  public String getText() {
    return getText(lineSeparator);
  }

  /**
   * Gets the text written in the <code>Editor</code>.
   *
   * @param lineDelim
   *          the line delimiter
   *
   * @return the text written in the <code>Editor</code>
   */
  public String getText(String lineDelim) {

    StringBuffer tempText = new StringBuffer();
    synchronized (text.getTextLock()) {
      int length = text.getNumberOfLines();
      // Lines are joined with lineDelim, with no delimiter after the last one: "a" and "b" give
      // "a" + lineDelim + "b".
      for (int i = 0; i < length - 1; i++) {
        String str = text.getLineString(i);
        tempText.append(str).append(lineDelim);
      }
      String str = text.getLineString(length - 1);
      tempText.append(str);
    }

    return tempText.toString();
  }

  /**
   * The information method named "was the text changed". The flag is set whenever a text event is fired, also from the
   * <code>setText()</code> method.
   *
   * @return the flag showing whether the text in the Edit is changed since the last check of this flag.
   *
   * @see #setTextChanged
   */
  public boolean getTextChanged() {
    return textChanged;
  }

  /**
   * Gets the text element renderer.
   *
   * @return the text element renderer of this <code>Editor</code>
   *
   *
   */
  public Text getTextList() {
    return text;
  }

  // ------------------ properties and fields ---------
  /**
   * Returns the undo/redo enable state.
   *
   * @return the last undo/redo enable state
   *
   */
  public boolean getUndoEnable() {
    return isUndoEnable;
  }

  /**
   * Gets the horizontal offset, representing the horizontal invisible part of the text.
   *
   * @return the horizontal offset
   */
  public int getXOffset() {
    return xOffset;
  }

  /**
   * Gets the vertical offset, representing the vertical invisible part of the text.
   *
   * @return the vertical offset
   */
  public int getYOffset() {
    return yOffset;
  }

  /**
   * Inserts the specified character into the <code>Editor</code> at the current caret position. A selected text is
   * deleted first. This method calls the <code> fireTextEvent()</code> and fits the <code>Editor</code> to store the
   * change in the <code>text</code> and <code>workingLine</code> fields and display the change on the view.
   * <p>
   * If the <code>Editor</code> is single line, then this method doesn't perform any insertion when the specified character
   * is carriage return or new line.
   *
   * @param ch
   *          the character to be inserted
   */
  public void insert(char ch) {

    // A single line Editor ignores breaks.
    if (isSingleLine() && (ch == '\n' || ch == '\r')) {
      return;
    }
    // A selection is replaced: it is removed before the char goes in.
    if (isSelecting()) {
      deleteSelectedText();
    }

    synchronized (text.getTextLock()) {

      int oldLine = text.getCurrentLineNumber();
      int selCharStartOffsetOld = text.getCursorOffset();
      char oldChar = (char) 0;
      boolean oldCharOverwrite = false;
      // Recorded so that cursorVisibleCheck repaints from this line.
      oldCurrentLine = oldLine;

      if (ch == '\n' || ch == '\r') { // insert a new line
        // In overwrite mode Enter inserts nothing: it moves to offset 0 of the next line, and it
        // does nothing on the last line.
        if (overwrite) {
          if (this.text.getCurrentLineNumber() < this.text.getNumberOfLines() - 1) {
            cursorMoveDown(false);
            setCursorOffset(0);
          }
          return;
        }
        if (selCharStartOffsetOld == 0) { // if at the beginning
          // At offset 0 an empty line goes in at oldLine, above the current line.
          this.text.insertLine("", oldLine);

        } else {
          // Otherwise the text before the cursor becomes a new line at oldLine, and the current
          // line keeps the rest with the cursor at its start.
          this.text.insertLine(workingLine.substring(0, selCharStartOffsetOld), oldLine);
          String post; // stores the section between the cursor and the end of line
          if (selCharStartOffsetOld < workingLine.length()) {
            post = workingLine.substring(selCharStartOffsetOld, workingLine.length());
          } else {
            post = new String("");
          }
          this.text.setCurrentLineString(post);
          workingLine.replace(0, workingLine.length(), post);

          this.text.setCursorOffset(0);
        }

        // repaint only the following lines !!!
        int y1 = (oldLine + 1) * fontMetrics.getHeight();
        int y2 = this.text.getNumberOfLines() * fontMetrics.getHeight();
        Rectangle r = getVisibleRect();

        repaint(r.x, y1, r.width, y2 - y1);
      } else { // an ordinary letter
        // The replaced char is remembered only when overwriting inside the line; at the line end
        // overwrite appends like an insert.
        if (selCharStartOffsetOld >= 0 && selCharStartOffsetOld < workingLine.length()) {
          oldChar = workingLine.charAt(selCharStartOffsetOld);
          oldCharOverwrite = overwrite;
        }

        if (overwrite && selCharStartOffsetOld < workingLine.length()) {
          workingLine.setCharAt(selCharStartOffsetOld, ch);
        } else {
          workingLine.insert(selCharStartOffsetOld, ch);
        }
        String workingLinestr = workingLine.toString();

        this.text.setCurrentLineString(workingLinestr);
        this.text.setCursorOffset(selCharStartOffsetOld + 1);
      }

      if (estimateUndo()) {
        // An overwrite is recorded as two steps: the removal of the old char, then the insertion
        // of the new one.
        if (oldCharOverwrite) {
          fireUndoEvent(oldLine, selCharStartOffsetOld, this.text.getCurrentLineNumber(), this.text.getCursorOffset(), false,
              oldChar);
        }
        fireUndoEvent(oldLine, selCharStartOffsetOld, this.text.getCurrentLineNumber(), this.text.getCursorOffset(), true, ch);
      }

      fireCursorMove(oldLine, selCharStartOffsetOld, this.text.getCurrentLineNumber(), this.text.getCursorOffset());
      fireTextEvent();
    }

    cursorVisibleCheck(false);
  }

  /**
   * Inserts the specified <code>String</code> into the <code>Editor</code> at the specified indexes [<code>line</code>,
   * <code>offset</code>]. Any selection is removed. If the specified line index is out of the Editor's number of lines,
   * nothing is inserted; if the offset isn't within the [0, ., number of chars in specified line] interval nothing is
   * inserted. A <code>null</code> or empty string is ignored.
   * <p>
   * <strong>Note:</strong> The Editor's workingLine and text fields are updated after the insert so that they store the
   * modified Editor's value.
   *
   * @param str
   *          the specified <code>String</code> that should be inserted into the edit with
   * @param line
   *          the line that the specified <code>String</code> to be inserted with
   * @param offset
   *          the char index within the specified line
   */
  public void insert(String str, int line, int offset) {

    synchronized (text.getTextLock()) {

      int worklen = text.getNumberOfLines();
      // An out-of-range line, null or empty text changes nothing, and so does an out-of-range
      // offset below.
      if (line >= worklen || line < 0 || str == null || str.length() == 0) {
        return;
      }
      String lineStr = text.getLineString(line);
      if (lineStr.length() < offset || offset < 0) {
        return;
      }
      // Any selection is dropped first, because line indexes can shift.
      deselect();
      int oldLine = this.text.getCurrentLineNumber();
      int oldLineOffset = this.text.getCursorOffset();

      // The whole target line, with the text inserted, is built in buf.
      buf.replace(0, buf.length(), lineStr);
      buf.insert(offset, str);

      if (isSingleLine()) { // if single line
        String newBuf = buf.toString();
        // Single line: cut at the first '\r' or '\n', as checkedString does. The cursor offset is
        // kept but clamped to the new length.
        int separator0 = newBuf.indexOf('\n');
        int separator1 = newBuf.indexOf('\r');
        // the first of the newline delimiters found
        int separator = separator0 < 0 ? separator1 : (separator1 < 0 ? separator0 : Math.min(separator0, separator1));

        if (separator < 0) {
          workingLine.replace(0, workingLine.length(), newBuf);
        } else {
          workingLine.replace(0, workingLine.length(), newBuf.substring(0, separator));
        }
        text.setCurrentLineString(workingLine.toString());
        text.setCursorOffset(Math.min(oldLineOffset, workingLine.length()));
      } else {
        // The new lines are parsed in after the target line; then the original target line, still
        // at index line, is removed.
        this.parseTextForNewLine(buf.toString(), line);
        this.text.removeLine(line);

        // Lines were added above the cursor, so its line index moves by the number of added lines.
        // Example: 5 lines, text with two breaks inserted into line 1, cursor on line 3: 7 lines,
        // cursor on line 5.
        if (line < oldLine) { // displaced the first line just cursor need shift
          int tmp = this.text.getNumberOfLines() - worklen;
          this.text.setCurrentLine(oldLine + tmp); // working line shifts because new lines are added
        }
        // Inserting into the cursor's own line keeps its offset, clamped, and reloads workingLine.
        if (line == oldLine) { // insert in the current line
          this.text.setCurrentLine(oldLine);
          workingLine.replace(0, workingLine.length(), this.text.getCurrentLineString());
          this.text.setCursorOffset(Math.min(oldLineOffset, workingLine.length()));
        }
      }

      // This method fires no undo step and no cursor event itself.
      fireTextEvent();
    }
  }

  /**
   * Inserts the specified <code>String</code> into the <code>Editor</code> at the cursor position. A selected text is
   * deleted first. If the <code>Editor</code> is multiline, the string is parsed for line breaks and the current line
   * may change. A <code>null</code> or empty string is ignored.
   * <p>
   * If the <code>Editor</code> is single line, then the string is cut at its first carriage return or new line
   * character.
   *
   * @param str
   *          the specified <code>String</code> that should be inserted into the edit with
   * @param moveCaret
   *          indicates whether the cursor should be made visible in a single line <code>Editor</code>
   */
  public void insert(String str, boolean moveCaret) {

    if (str == null || str.equals("")) {
      return;
    }

    synchronized (text.getTextLock()) {

      // The old position is kept for the cursor event before any selection is removed.
      int oldLine = text.getCurrentLineNumber();
      int oldOffset = text.getCursorOffset();
      int curOffset, line;

      if (isSelecting()) {
        deleteSelectedText();
      }
      curOffset = text.getCursorOffset();
      line = text.getCurrentLineNumber();

      if (isSingleLine()) { // editor single line
        // Single line: only the text up to the first break goes in.
        String newstr = checkedString(str);
        this.workingLine.insert(curOffset, newstr);
        this.text.setCurrentLineString(workingLine.toString());
        this.text.setCursorOffset(curOffset + newstr.length());

        if (estimateUndo()) {
          fireUndoEvent(0, curOffset, 0, text.getCursorOffset(), true, str);
        }
        fireCursorMove(0, curOffset, 0, text.getCursorOffset());

        // moveCaret only matters for a single line Editor; the multiline path always runs the
        // visibility check.
        if (moveCaret) {
          cursorVisibleCheck(true);
        }
        fireTextEvent();
        return;
      }

      int numberOfLines = this.text.getNumberOfLines();
      // offsetAfter is the number of chars right of the cursor; they stay right of it after the
      // insert.
      int offsetAfter = workingLine.length() - curOffset;

      this.workingLine.insert(curOffset, str); // insert the new string
      // The whole edited line is parsed into new lines, placed from index line on, ahead of the
      // old current line. Example: line "abcd", cursor 2 and text "X\nY" give "abX" and "Ycd",
      // with the cursor after "Y" at 3 - 2 = 1.
      int returnLine = this.parseTextForNewLine(workingLine.toString(), line - 1); // the parsed lines are inserted before
                                                                                   // the old current line
      this.text.setCurrentLine(returnLine);
      workingLine.replace(0, workingLine.length(), this.text.getCurrentLineString()); // working line takes the value
      // from the returnLine index
      this.text.setCursorOffset(workingLine.length() - offsetAfter);
      // The old current line now sits right after the parsed ones.
      this.text.removeLine(returnLine + 1); // delete the old current line

      // for undo
      int newLine = this.text.getCurrentLineNumber();
      int newOffset = text.getCursorOffset();

      // When the line count changed, everything from the line below the insert point downwards is
      // repainted.
      if (numberOfLines != this.text.getNumberOfLines()) { // new lines inserted
        int y1 = (line + 1) * fontMetrics.getHeight();
        int y2 = this.text.getNumberOfLines() * fontMetrics.getHeight();
        Rectangle r = getVisibleRect();

        repaint(r.x, y1, r.width, y2 - y1);

      }
      if (estimateUndo()) {
        fireUndoEvent(line, curOffset, newLine, newOffset, true, str);
      }
      fireCursorMove(oldLine, oldOffset, newLine, newOffset);
      fireTextEvent();
    }

    cursorVisibleCheck(false);
  }

  /**
   * Gets the border painted state.
   *
   * @return the border painted state
   *
   *
   */
  public boolean isBorderPainted() {
    return true;
  }

  /**
   * Determines whether or not this <code>Editor</code> is editable.
   *
   * @return the editable state of the Edit
   */
  public boolean isEditable() {
    return isEditable;
  }

  /**
   * Returns <code>true</code> if the <code>Editor</code> is enabled and editable.
   *
   * @return whether the <code>Editor</code> can get the focus by traversal
   */
  public boolean isFocusTraversable() {
    if (isEnabled() && isEditable()) {
      return true;
    }
    return false;
  }

  /**
   * Determines whether this <code>Editor</code> is placed in viewport.
   *
   * @return <code>true</code> if this <code>Editor</code> is placed in viewport; <code>false</code> otherwise
   */
  public boolean isInViewport() {
    return inViewport;
  }

  /**
   * Returns true if the popup menu is visible.
   *
   * @return whether the popup menu is visible
   */
  public boolean isPopupVisible() {
    return popupVisibleFlag;
  }

  /**
   * Determines whether some text in this <code>Editor</code> is selected.
   *
   * @return true if text is selected; <code>false</code> otherwise
   */
  public boolean isSelecting() {
    return text.isSelecting();
  }

  /**
   * Gets whether the selection is stored for undo when the selected text is deleted, so that undoing restores the
   * selection.
   *
   * @return whether the selection extents are stored at removing it
   */
  public boolean isSelectionStored() {
    return storeSelection;
  }

  /**
   * Determines whether this component is <code>Editor</code> is single line.
   *
   * @return a flag indicating whether the <code>Editor</code> is single or multi line. <code>true</code> for single line
   *         <code>Editor</code>
   */
  public final boolean isSingleLine() {
    return !isMultiLine;
  }

  /**
   * Indicates whether this <code>Editor</code> wordwrapps words.
   *
   * @return a flag indicating whether wordwrapping or character wrapping is in effect.<code>true</code> for
   *         <code>Editor</code> with wordwrapped text.
   */
  public boolean isWordwrap() {
    return wordwrap;
  }

  /**
   * Loads the keybinding table int the keymap. Each binding is mapped to the action with the same name.
   *
   * @param map
   *          the keymap
   * @param bindings
   *          the bindigs
   * @param actions
   *          the extra actions for the keymap
   */
  public static synchronized void loadKeymap(Keymap map, KeyBinding[] bindings, Action[] actions) {
    // Actions are keyed by their "Action.name" value, with a missing name counting as "", and a
    // later action with the same name replaces an earlier one. Bindings naming an unknown action
    // are skipped.
    Hashtable h = new Hashtable();
    for (int i = 0; i < actions.length; i++) {
      Action a = actions[i];
      String value = (String) a.getValue("Action.name");
      h.put((value != null) ? value : "", a);
    }
    for (int i = 0; i < bindings.length; i++) {
      Action a = (Action) h.get(bindings[i].actionName);
      if (a != null) {
        map.addKeyStroke(bindings[i].key, a);
      }
    }
  }

  /**
   * Called when the component is no longer owning the clipboard contents.
   *
   * @param clipboard
   *          the system clipboard
   * @param contents
   *          the transferable contents
   */
  public void lostOwnership(Clipboard clipboard, Transferable contents) {
  }

  private final boolean mapEventToAction(KeyEvent e) {
    Keymap map = getKeymap();
    if (map != null) {
      ActionListener a = map.getAction(KeyStroke.getKeyStrokeForEvent(e));
      if (a != null) {
        // A disabled ActionImpl2 still counts as handled, so the key does not fall through to the
        // default typed action.
        if ((a instanceof ActionImpl2) && !((ActionImpl2) a).isEnabled(this)) {
          return true; // the action is disabled
        }
        String retStr = null;
        // The command string is the typed char, or null for keys without one.
        if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
          retStr = String.valueOf(e.getKeyChar());
        }
        ActionEvent actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, retStr, e.getModifiers());
        // Actions run under the text lock, like the other edits in this class.
        synchronized (text.getTextLock()) {
          a.actionPerformed(actionEvent);
        }
        e.consume();
        return true;
      }
    }
    return false;
  }

  /**
   * Moves the cursor to the text position at the given mouse coordinates.
   *
   * @param x
   *          the event coordinate x
   * @param y
   *          the event coordinate y
   * @param extendSelection
   *          whether the selection should be done
   */
  protected void mouseAction(int x, int y, boolean extendSelection) {

    if (extendSelection) {
      select();
    } else {
      deselect();
    }

    int moveX, currentOffset;

    // Mouse coordinates become text coordinates by adding the scroll offsets.
    if (!isInViewport()) {
      if (!wordwrap) { // shift on the x coordinate for non-viewport multiline is allowed only for non-wordwrapped editors
        moveX = xOffset;
        x += moveX;
      }
      y += yOffset;
    }

    int currentLine = text.getCurrentLineNumber();
    int oldOffset = text.getCursorOffset();
    int len = text.getNumberOfLines();
    int realLine = 0, wwSplitLine = 0;

    int tabWidth = tabWidth();

    if (isMultiLine) {
      int targCharX, lineHeight = fontMetrics.getHeight();

      // converting the y value into line numbers (real line number)
      lineHeight = Math.max(1, lineHeight);
      // y becomes a visual row; lineHeight is at least 1, so the division is defined. Without
      // wordwrap, rows below the text go to the last line.
      targCharX = y / lineHeight; // find the y value in lines
      wwSplitLine = targCharX < 0 ? 0 : targCharX;

      if (wordwrap) {
        realLine = text.getRealLine(wwSplitLine); // realline is used as currentline
      } else {
        realLine = wwSplitLine < len ? wwSplitLine : len - 1;
      }
      this.text.setCurrentLine(realLine);
      workingLine.replace(0, workingLine.length(), this.text.getCurrentLineString());
    }

    currentOffset = 0;

    if (workingLine.length() > 0) {
      int indexes[] = null, lastSplit = 0;

      if (wordwrap) {
        // i is the split of the clicked row within realLine. lastSplit limits it to the line's
        // last split, and currentOffset starts at that split's first char.
        int i = Math.min(wwSplitLine, this.text.getWordwrapNumberOfLines()) - this.text.getFakeLine(realLine);

        indexes = this.text.getWordwrapIndexesAt(realLine);
        lastSplit = Math.min(this.text.getWordwrapSplitAt(realLine) - 1, i);
        currentOffset = indexes[lastSplit];
      }

      char ch = workingLine.charAt(currentOffset);
      // A tab counts as tabWidth() pixels, not as the width of the '\t' glyph.
      int width = ch != '\t' ? text.charWidth(ch, fontMetrics) : tabWidth;
      int current = 0;

      while (true) {
        // The cursor goes before the first char whose midpoint lies at or right of x. Example:
        // with chars 8 pixels wide, x 11 gives offset 1 and x 13 gives offset 2.
        if (current + width / 2 >= x) { // we are in the boundaries of this char
          break;
        }

        currentOffset++;
        if (currentOffset >= workingLine.length()) {
          currentOffset = workingLine.length();
          break; // the last char on this line
        }

        if (wordwrap) { // wrapped lines
          // With wordwrap the offset stays within the clicked split.
          if (currentOffset >= indexes[lastSplit + 1]) {
            currentOffset = indexes[lastSplit + 1];
            break; // the last char on this line part
          } else if (currentOffset <= indexes[lastSplit]) {
            currentOffset = indexes[lastSplit];
            break; // the first char on this line part
          }
        }

        current += width;
        ch = workingLine.charAt(currentOffset); // the next char
        width = ch != '\t' ? text.charWidth(ch, fontMetrics) : tabWidth;
      }
    }

    this.text.setCursorOffset(currentOffset); // set the cursor offset

    if (extendSelection) {
      select();
    }
    int textLine = this.text.getCurrentLineNumber();
    int textOffset = this.text.getCursorOffset();

    // Events and the visibility check run only when the position really changed.
    if (currentLine != textLine || oldOffset != textOffset) {
      fireCursorMove(currentLine, oldOffset, textLine, textOffset);
      cursorVisibleCheck(false);
    }
  }

  /**
   * A given string consisting of multiple lines of text is parsed for the new line delimiters, and all the lines including
   * the empty ones are inserted into the edit below the line with the <code>line</code> index.
   *
   * @param str
   *          The new entered string used for parsing
   * @param line
   *          the line right before the insertion
   *
   * @return the index of the last inserted line
   */
  protected int parseTextForNewLine(String str, int line) {

    if (isSingleLine()) { // not for single line !
      return -1; // not valid return
    }

    // needNewline is true while the latest line break has not yet produced its line. lastCr and
    // lastLf remember an unpaired '\r' or '\n', so a CR LF or LF CR pair counts as one break,
    // while two equal delimiters in a row count as two.
    boolean needNewline = true, lastCr = false, lastLf = false;

    // The parsed lines go in after the given index, so -1 starts inserting at line 0.
    line++;
    String initialInsertedText = str;

    // case of inserting an empty string or newline in the beginning of a text
    if (initialInsertedText.equals("") && (line - 1 == 0)) {
      this.text.insertLine(initialInsertedText, line);
      return line;
    }

    // Delimiters come back as tokens, so runs of breaks and empty lines can be counted. Example:
    // "ab\ncd" inserts "ab" and "cd"; "ab\n" inserts "ab" and an empty line; "\n\n" inserts three
    // empty lines.
    StringTokenizer tokenizer = new StringTokenizer(initialInsertedText, "\r\n", true);
    int currentLine = line, itemsCounter = 0;
    String token = null;

    while (tokenizer.hasMoreTokens()) {
      token = tokenizer.nextToken();
      itemsCounter++;
      if (token.equals("\n")) {
        if (lastLf) { // repeated line feed
          // For a repeated break either an empty line is inserted now, or, right after a text
          // token, the flag is re-armed so that the second break's line is produced later.
          if (needNewline) {
            this.text.insertLine("", currentLine);
            currentLine++;
          } else { // there was something else inserted in previous iteration
            needNewline = true;
          }
        } else if (lastCr) { // a CR LF pair
          lastLf = false;
          lastCr = false;
          if (needNewline) {
            this.text.insertLine("", currentLine);
            currentLine++;
          } else {
            needNewline = true;
          }
        } else {
          lastLf = true;
        }
      } else if (token.equals("\r")) {
        if (lastCr) { // repeated carriage return
          if (needNewline) {
            this.text.insertLine("", currentLine);
            currentLine++;
          } else { // there was something else inserted in previous iteration
            needNewline = true;
          }
        } else if (lastLf) { // a LF CR pair
          lastCr = false;
          lastLf = false;
          if (needNewline) {
            this.text.insertLine("", currentLine);
            currentLine++;
          } else {
            needNewline = true;
          }
        } else {
          lastCr = true;
        }
      } else { // a text token
        // needNewline is false when the previous token was text, so "a\nb" adds no empty line,
        // while "\na" adds one before "a".
        if ((lastCr || lastLf) && needNewline) { // empty line
          this.text.insertLine("", currentLine);
          currentLine++;
        }
        this.text.insertLine(token, currentLine);
        currentLine++;

        // After a text token the next break only ends this line, so no empty line is owed yet.
        lastLf = lastCr = needNewline = false;
      }
    }

    // Reached for input with no text token, or when a pair or a repeated break came last: "a\r\n"
    // gets its trailing empty line here.
    if (needNewline) { // an empty line is still needed
      this.text.insertLine("", currentLine);
      currentLine++;
    }
    // A trailing unpaired '\r' or '\n' still needs the empty line that follows it.
    if (lastCr || lastLf) { // need line at the end
      this.text.insertLine("", currentLine);
      currentLine++;
    }

    // The result is the index of the last inserted line and is never past the last line. Example:
    // "ab\ncd" parsed after -1 returns 1.
    currentLine = Math.min(text.getNumberOfLines() - 1, currentLine - 1);

    return currentLine;
  }

  /**
   * Gets the text pasted into the <code>Editor</code> from the clipboard.
   */
  public void paste() {

    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    String text = null;

    // get the string to insert from the clipboard
    if (clipboard != null) {
      // Any failure to read the clipboard leaves text null.
      Transferable clipboardContent = clipboard.getContents(this);
      if ((clipboardContent != null)) {
        try {
          Object tempText = clipboardContent.getTransferData(DataFlavor.stringFlavor);
          if ((tempText != null) && (tempText instanceof String)) {
            text = (String) tempText;
          }
        } catch (UnsupportedFlavorException ue) {
        } catch (IOException ie) {
        }
      }
    }

    // insert(String, boolean) ignores null, so a clipboard without a string changes nothing.
    insert(text, true);
  }

  /**
   * Processes a key event forwarded from the event source.
   *
   * @param e
   *          key event
   */
  protected void processComponentKeyEvent(KeyEvent e) {
    if (e.isConsumed()) {
      return;
    }

    // Edits made while this key is handled are recorded for undo; doUndo is reset at the end.
    setDoUndo(true);
    Keymap map;
    char c;

    switch (e.getID()) {
    case KeyEvent.KEY_TYPED: // key typed
      // A bound key handles the typed event; otherwise the char goes to the keymap's default
      // action.
      if (mapEventToAction(e)) {
        break; // pass
      }
      c = e.getKeyChar();
      int m = e.getModifiers();
      // Control chars below 0x20, DEL (0x7f) and Alt combinations are not typed into the text.
      if (c < 0x20 || c == 0x7f || ((m & ActionEvent.ALT_MASK) != 0)) {
        break; // ignore control characters
      }
      map = getKeymap();
      if (map != null) {
        ActionListener defaultAction = map.getDefaultAction();
        // A default action that is a disabled ActionImpl2 is skipped, and the event is left
        // unconsumed.
        if (defaultAction != null && (!(defaultAction instanceof ActionImpl2) || ((ActionImpl2) defaultAction).isEnabled(this))) {
          ActionEvent actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(c), m);
          synchronized (text.getTextLock()) {
            defaultAction.actionPerformed(actionEvent);
          }
          e.consume();
        }
      }
      break;
    case KeyEvent.KEY_PRESSED:
      // Pressed and released events only run bound actions; no text is typed from them.
      mapEventToAction(e);
      break;
    case KeyEvent.KEY_RELEASED:
      mapEventToAction(e);
      break;
    default:
      break;
    }

    setDoUndo(false);
  }

  /**
   * Processes the focus events on the <code>Editor</code>.
   *
   * @param e
   *          the focus event for the current Edit
   */
  protected void processFocusEvent(FocusEvent e) {

    super.processFocusEvent(e);
    // Repaints on each focus change unless selectAllOnFocus is set.
    if (!selectAllOnFocus) {
      repaint();
    }
  }

  /**
   * Relies to the mouse events and reacts according to them.
   *
   * @param e
   *          the mouse event
   */
  protected void processMouseEvent(MouseEvent e) {

    super.processMouseEvent(e);
    if (e.isConsumed()) {
      return;
    }

    // request focus for Editor
    if (e.getID() == MouseEvent.MOUSE_PRESSED) {
      if (!hasFocus() && isEnabled()) {
        requestFocus();
        int ss = text.getSelectionStart();
        int se = text.getSelectionEnd();
        int soe = text.getSelectionCharEndOffset();
        int sos = text.getSelectionCharStartOffset();

        // Consumed when the selection covers chars on one line, or spans lines with equal char
        // offsets.
        if ((text.isSelecting() && ((soe != sos) && (ss == se))) || ((soe == sos) && (ss != se))) {
          e.consume();
        }
      }
    }
  }

  /**
   * To restore the keymap field
   *
   * @param s
   *          the source iput stream
   *
   * @exception IOException
   *              when cannot read from the specified input stream
   * @exception ClassNotFoundException
   *              when specified class does not exists
   */
  private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
    s.defaultReadObject();
    // keymap is transient. After deserialization the shared default keymap itself is used, not a
    // copy as in the constructor.
    setKeymap((Keymap) keymapTable.get(DEFAULT_KEYMAP));
  }

  /**
   * Removes all the text from the <code>Editor</code> by removing all the lines of the text.
   */
  private void removeAllText() {
    this.text.removeAllLines();
  }

  /**
   * Removes the specified cursor listener so that it no longer receives events from this <code>Editor</code>.
   *
   * @param listener
   *          the listener
   *
   */
  public void removeCursorListener(CursorListener listener) {
    listenerList.remove(cursorListenerClass != null ? cursorListenerClass
        : (cursorListenerClass = loadClassByName("com.zalnoren.pgui.event.CursorListener")), listener);

    // Once the last cursor listener is gone, the distance arithmetic is skipped again.
    if (listenerList.getListenerCount(cursorListenerClass != null ? cursorListenerClass
        : (cursorListenerClass = loadClassByName("com.zalnoren.pgui.event.CursorListener"))) == 0) {
      thereIsCursorListenr = false;
    }
  }

  /**
   * Removes the custom popup menu from the <code>Editor</code>,
   */
  public void removeCustomPopupMenu() {
    // Cleared first, so showPopup falls back to the default menu.
    isCustomPopup = false;
    if (this.customPopup != null) {
      if (this.customPopup.isMenuVisible()) {
        this.customPopup.setMenuVisible(false);
      }
      this.customPopup.removePopupMenuListener(menuListener);
      this.customPopup = null;
    }
  }

  /**
   * Unmarks the custom keymap
   *
   * @param key
   *          name of the marked keybinding table
   *
   * @return removed keymap
   *
   */
  public static Keymap removeKeymap(String key) {
    Object retObj;
    retObj = keymapTable.remove(key);
    return (Keymap) retObj;
  }

  /**
   * Removes the lines specified as arguments. If the current line is removed, the cursor is moved to the beginning of the
   * last line; if it follows the removed lines, it is shifted accordingly.
   *
   * @param startLine
   *          the line in which the deletion starts
   * @param endLine
   *          the line in which the deletion ends
   */
  public void removeLines(int startLine, int endLine) {

    if (startLine > endLine) {
      return;
    }

    synchronized (text.getTextLock()) {
      int oldLine = text.getCurrentLineNumber();
      text.removeLines(startLine, endLine);
      // If the current line was inside the removed range, the cursor goes to offset 0 of the last
      // remaining line, since setNewCursorPosition clamps the line. If it was after the range, it
      // moves up by the number of removed lines; if before, it stays. Example: removing 2..4 with
      // the cursor on line 6 leaves it on line 3.
      if (oldLine >= startLine) { // the delete interval contains the current line
        if (oldLine <= endLine) {
          setNewCursorPosition(getNumberOfLines(), 0, true, false);
        } else { // oldLine > endLine
          text.setCurrentLine(oldLine - (endLine - startLine + 1));
        }
      }
    }
    /*
     * The removal of lines is not stored for undo, therefore all stored edits are discarded.
     */
    if (getUndoEnable()) {
      text.killAllEdits();
    }
  }

  /**
   * Removes the specified text listener so that it no longer receives events from this <code>Editor</code>.
   *
   * @param listener
   *          the listener
   *
   */
  public void removeTextListener(TextListener listener) {
    textListener = AWTEventMulticaster.remove(textListener, listener);
  }

  /**
   * Removes the specified text selection listener so that it no longer receives events from this <code>Editor</code>.
   *
   * @param listener
   *          the listener
   *
   */
  public void removeTextSelectionListener(TextSelectionListener listener) {
    listenerList.remove(textSelectionListenerClass != null ? textSelectionListenerClass
        : (textSelectionListenerClass = loadClassByName("com.zalnoren.pgui.event.TextSelectionListener")), listener);
  }

  /**
   * Removes the specified undo listener so that it no longer receives events from this <code>Editor</code>.
   *
   * @param listener
   *          the listener
   *
   */
  public void removeUndoListener(UndoListener listener) {
    listenerList.remove(undoListenerClass != null ? undoListenerClass
        : (undoListenerClass = loadClassByName("com.zalnoren.pgui.event.UndoListener")), listener);
  }

  /**
   * This method replaces all the elements in the Editor from the position fromOffset to the position toOffset by the
   * specified string str. In a multiline Editor the offsets are global char offsets from the beginning of the text.
   * <p>
   * <i>Note:</i> This method checks the input arguments to ensure, that no erroneous operation is tried.
   *
   * @param str
   *          the specified <code>String</code> that is to be inserted
   * @param fromOffset
   *          the specified index from which to start the replacement
   * @param toOffset
   *          the specified index where the replacement ends
   */
  public void replaceRange(String str, int fromOffset, int toOffset) {

    if (isSingleLine()) { // single line
      int len = workingLine.length();
      // Single line: offsets are positions in the one line; reversed or out-of-range offsets do
      // nothing.
      if (fromOffset > toOffset || fromOffset > len || toOffset > len || fromOffset < 0 || toOffset < 0) {
        return;
      }
      replaceRange(str, 0, fromOffset, 0, toOffset);
    } else { // multiline
      // Multiline: global offsets become line and offset pairs, and a line of -1 means out of
      // range.
      int fromOffArr[] = text.estimateLineAndOffset(fromOffset);
      int toOffArr[] = text.estimateLineAndOffset(toOffset);
      if ((fromOffArr[0] == -1) || (toOffArr[0] == -1)) {
        return;
      }
      replaceRange(str, fromOffArr[0], fromOffArr[1], toOffArr[0], toOffArr[1]);
    }
  }

  /**
   * Replaces the text between the given line/offset positions with the specified string.
   * <p>
   * <i>Note:</i> This method checks the input arguments to ensure, that no erroneous operation is tried.
   *
   * @param str
   *          the specified <code>String</code> that is to be inserted
   * @param fromLine
   *          the line where the replacemnet starts
   * @param fromOffset
   *          the char index within the specified line from which to start the replacement
   * @param toLine
   *          the line where the replacement ends
   * @param toOffset
   *          the char offset at the line after which the replacement is done
   */
  public void replaceRange(String str, int fromLine, int fromOffset, int toLine, int toOffset) {

    int maxLine = text.getNumberOfLines();

    if (fromLine < 0 || fromLine >= maxLine || toLine < 0 || toLine >= maxLine) { // line arg check
      return;
    }

    String fromStr = text.getLineString(fromLine);
    String toStr = text.getLineString(toLine);
    if (fromStr.length() < fromOffset || fromOffset < 0 || toStr.length() < toOffset || toOffset < 0) {
      return;
    }

    // The range becomes the selection by setting text's fields directly, so getSelectionEnabled()
    // is not consulted; the pixel offsets are left as they were.
    text.isSelecting = true;
    text.selectionStart = fromLine;
    text.selectionEnd = toLine;
    text.selCharStartOffset = fromOffset;
    text.selCharEndOffset = toOffset;
    deleteSelectedText();
    // insert ignores null and empty text, so such a replacement only deletes.
    insert(str, fromLine, fromOffset);

  }

  /**
   * Replaces the selection, if there is selection done so far, with the specified string. The selected text is deleted
   * and the string is inserted at the start of the former selection.
   * <p>
   * If the <code>Editor</code> is single line, then this method inserts the string using the <code>insert</code> method
   * which strips carrige retun and new line characters.
   *
   * @param str
   *          the specified <code>String</code> that should be inserted into the <code>Editor</code> with after deletion the
   *          selected part
   *
   */
  public void replaceSelection(String str) {

    if (!isSelecting()) {
      return;
    }

    int ss = getSelectionStart();
    int se = getSelectionEnd();
    int deleteLine = Math.min(ss, se);
    // The deletion starts at the upper end; when the selection runs backward, that
    // position is in the end fields.
    int deleteOffset = ss > se || (ss == se && getSelectionCharStartOffset() > getSelectionCharEndOffset())
        ? getSelectionCharEndOffset() : getSelectionCharStartOffset();

    deleteSelectedText();

    insert(str, deleteLine, deleteOffset);
    if (getUndoEnable()) {
      text.killAllEdits(); // the replacement isn't undoable
    }
  }

  /**
   * Reshapes the view.
   *
   * @param x
   *          x position of the component
   * @param y
   *          y position of the component
   * @param w
   *          width of the component
   * @param h
   *          height of the component
   *
   */
  public void reshape(int x, int y, int w, int h) {

    int oldWidth = getWidth();
    super.reshape(x, y, w, h);
    // Wordwrap splits depend on the width, so they are recomputed only when a positive width
    // changed.
    if (wordwrap && oldWidth != getWidth() && getWidth() > 0) {
      text.estimateWordwrapSplit();
    }
    // A visibility check deferred for lack of size runs now.
    if (tryToscroll) {
      cursorVisibleCheck(true);
    }

    // keep the yOffset within the text height
    if (!inViewport) {
      Rectangle r = getVisibleRect();
      int length = wordwrap ? text.getWordwrapNumberOfLines() : this.text.getNumberOfLines();
      int size = length * fontMetrics.getHeight();
      // scroll to the document bottom
      if (r.height + yOffset > size) {
        yOffset = Math.max(0, size - r.height);
      }
    }
  }

  /**
   * Scrolls the <code>Editor</code> with one line when it is a multiline <code>Editor</code>. If the <code>Editor</code>
   * isn't in a viewport, then the view is transformed accordingly.
   *
   * @param isRight
   *          the view is scrolled up if it is true, otherwise the view is scrolled down
   */
  protected void scrollLine(boolean isRight) {

    int lineHeight = fontMetrics.getHeight();

    if (isInViewport()) { // component is in viewport
      Point p = parentViewport.getViewPosition();
      Dimension dim = parentViewport.getSize();
      Rectangle rect = getRect(p.x, p.y, dim.width, dim.height);

      // isRight true scrolls up by one line.
      rect.y = rect.y + (isRight ? -lineHeight : lineHeight);

      scrollRectToVisible(rect);
    } else { // component is not in viewport
      // scroll only the text !
      int ytmp = yOffset; // store the initial value

      yOffset = yOffset + (isRight ? -lineHeight : lineHeight);
      yOffset = yOffset < 0 ? 0 : yOffset;

      int length = isWordwrap() ? text.getWordwrapNumberOfLines() : text.getNumberOfLines();
      int totalHeight = length * lineHeight;
      int visibleHeight = getHeight(); // don't subtract the insets

      if (yOffset + visibleHeight > totalHeight) {
        yOffset = Math.max(0, totalHeight - visibleHeight); // scroll to the document bottom
      }

      // repaint the changed stuff
      if (ytmp != yOffset) {
        repaint();
      }
    }
  }

  /**
   * Updates the selection with the current cursor position, if the selection is enabled.
   */
  protected void select() {

    if (!getSelectionEnabled()) {
      return;
    }

    synchronized (text.getTextLock()) {
      this.text.select(); // select the elements and set the new position
    }
  }

  /**
   * Marks the specified text area as a selected one. The area looks highlighted after this method is called.
   *
   * @param startLine
   *          the position of the starting line of the selected area
   * @param startOffset
   *          the position of the starting char offset of the selected area
   * @param endLine
   *          the position of the ending line of the selected area
   * @param endOffset
   *          the position where the char offset is located
   */
  public void select(int startLine, int startOffset, int endLine, int endOffset) {

    synchronized (text.getTextLock()) {
      String str;
      int len = text.getNumberOfLines();

      str = text.getLineString(startLine);
      String str2 = text.getLineString(endLine);

      if (startLine < 0 || startLine > len - 1 || endLine < 0 || endLine > len - 1) {
        return;
      }

      if (str.length() < startOffset || startOffset < 0 || str2.length() < endOffset || endOffset < 0) {
        return;
      }

      text.setSelecting(true);
      text.setSelectionStart(startLine);
      text.setSelectionCharStartOffset(startOffset);
      // Selection positions are stored both as char offsets and as pixel x, the latter measured
      // with tabs expanded.
      text.setSelectionStartOffset(this.text.getTabbedTextWidth(str.toCharArray(), startOffset));
      text.setSelectionEnd(endLine);
      text.setSelectionCharEndOffset(endOffset);
      text.setSelectionEndOffset(this.text.getTabbedTextWidth(str2.toCharArray(), endOffset));
    }
  }

  /**
   * Selects all the text in the <code>Editor</code> and moves the cursor to the end of the selection.
   */
  public void selectAll() {

    if (getSelectionEnabled() && isEnabled()) {
      synchronized (text.getTextLock()) {
        this.text.selectAll();
      }
      // The cursor goes to the selection end without extending the selection.
      setNewCursorPosition(text.getSelectionEnd(), text.getSelectionCharEndOffset(), true, false);
      repaint();
    }
  }

  /**
   * Selects only the word located at the current cursor location, deselects any potentially selected text. The cursor is
   * moved to the end of the selected word. This does not try to select punctuation.
   **/
  public void selectCurrentWord() {

    if (!getSelectionEnabled()) {
      return;
    }

    boolean anythingSelected = false;
    int offset, currentLine = 0, newOffset = 0, i = 0;

    synchronized (text.getTextLock()) {

      if (isSelecting()) {
        this.deselect();
      }

      offset = this.text.getCursorOffset();
      currentLine = this.text.getCurrentLineNumber();

      // Scans left from the char before the cursor, then right from the cursor, over Java
      // identifier chars. Example: "foo bar" with the cursor at 5 selects 4..7, "bar", and puts
      // the cursor at 7.
      i = offset - 1;
      newOffset = offset;
      if (i >= 0) {
        while (Character.isJavaIdentifierPart(workingLine.charAt(i))) {
          anythingSelected = true;
          i--;
          if (i < 0) {
            i = 0;
            break;
          }
        }
        // i usually stops on the first non-word char, so it moves one to the right. At index 0 the
        // loop may have stopped on a word char, which then stays selected.
        if (i == 0) { // at the beggining of the line
          if (!Character.isJavaIdentifierPart(workingLine.charAt(i))) {
            i++;
          }
        } else {
          i++;
        }
      } else {
        i = offset;
      }

      // find the end of the word
      while (newOffset <= this.workingLine.length() - 1 && Character.isJavaIdentifierPart(workingLine.charAt(newOffset))) {
        anythingSelected = true;
        newOffset++;
      }
      // With no word char on either side nothing is selected and the cursor stays.
      if (anythingSelected) { // repaint only this line
        this.text.setSelecting(true);
        text.setSelectionCharStartOffset(i);
        text.setSelectionStartOffset(this.text.getTabbedTextWidth(workingLine.getValue(), i));
        text.setSelectionEndOffset(this.text.getTabbedTextWidth(workingLine.getValue(), newOffset));
        text.setSelectionCharEndOffset(newOffset);
        this.text.setSelectionStart(currentLine);
        this.text.setSelectionEnd(currentLine);
        fireTextSelectionChangedEvent();
      }
    }

    if (anythingSelected) {
      setNewCursorPosition(currentLine, newOffset, false, false);
    }
  }

  /**
   * Sets the border for this <code>Editor</code>.
   *
   * @param border
   *          the border to be set
   */
  public void setBorder(Border border) {
    if (isBorderPainted()) {
      super.setBorder(border);
    }
  }

  /**
   * Sets the number of columns for this Editor.
   * <p>
   * <strong>Note:</strong> it can be used to change the Editor's size in a multi line context.
   *
   * @param columns
   *          the new value of this component number of visible columns
   */
  public void setColumns(int columns) {

    columns = columns <= 0 ? 40 : columns;

    int oldValue = this.columns;
    this.columns = columns;

    firePropertyChange(COLUMNS, oldValue, columns);
  }

  /**
   * Sets the cursor color.
   *
   * @param c
   *          the new cursor color
   */
  public void setCursorColor(Color c) {

    Color oldValue = cursorColor;

    cursorColor = c;

    synchronized (text.getTextLock()) {
      firePropertyChange(CURSOR_COLOR, oldValue, c);
      repaint();
    }
  }

  /**
   * Moves the caret to the beginning of the requested <code>line</code>. Notice that the line numeration starts with 0,
   * not 1.
   * <p>
   * If the desired line is negative, the line is set to 0; if it is larger than the maximal line number, the line is set
   * to the last line.
   *
   * @param new_Position
   *          the new position to set as the cursor's new line
   */
  public void setCursorLine(int new_Position) {
    setCursorLine(new_Position, 0);
  }

  /**
   * Moves the caret to the requested <code>line</code> and offset <code>offset</code>.
   *
   * @param line
   *          the new position to set as a cursor's new line
   * @param offset
   *          the new position to set as a cursor's line offset
   *
   */
  public void setCursorLine(int line, int offset) {
    setNewCursorPosition(line, offset, true, false);
  }

  /**
   * Sets the cursor offset.
   *
   * @param newCursorOffset
   *          the cursor offset in the current line, AFTER the operation is done
   *
   */
  public void setCursorOffset(int newCursorOffset) {

    // Clamped to 0..length of the current line.
    newCursorOffset = newCursorOffset < 0 ? 0 : newCursorOffset;
    newCursorOffset = newCursorOffset > workingLine.length() ? workingLine.length() : newCursorOffset;
    this.text.setCursorOffset(newCursorOffset);
    cursorVisibleCheck(false);
  }

  /**
   * Sets the custom popup menu of the <code>Editor</code>.
   *
   * @param popupMenu
   *          the custom popup menu for editor
   */
  public void setCustomPopupMenu(PPopupMenu popupMenu) {

    if (popupMenu != null) {
      this.customPopup = popupMenu;
      // One listener is shared by every custom menu set on this Editor; a null menu changes
      // nothing.
      if (menuListener == null) {
        menuListener = new PopupListener();
      }
      this.customPopup.addPopupMenuListener(menuListener);
      isCustomPopup = true;
    }
  }

  /**
   * Does the actual setting of the keymap elements, to be the default keys.
   */
  protected void setDefaultKeymap() {

    Keymap defaultKeymap = (Keymap) keymapTable.get(DEFAULT_KEYMAP);
    Keymap keymap = new KeymapImpl(defaultKeymap.getName(), null);

    keymap.setDefaultAction(defaultKeymap.getDefaultAction());
    Vector tempActions = defaultKeymap.getActions();
    Vector tempKeys = defaultKeymap.getKeyStrokes();

    // Keystrokes and actions are read by the same index from the default keymap's two vectors.
    for (int i = 0; i < tempActions.size(); i++) {
      keymap.addKeyStroke((KeyStroke) tempKeys.elementAt(i), (Action) tempActions.elementAt(i));
    }
    setKeymap(keymap);
  }

  /**
   * Sets the disabled background color.
   *
   * @param c
   *          the new disabled background color
   */
  public void setDisabledBackground(Color c) {

    Color oldValue = disabledBackground;

    disabledBackground = c;

    synchronized (text.getTextLock()) {
      firePropertyChange(DISABLED_BACKGROUND, oldValue, c);
      if (!isEnabled()) {
        repaint();
      }
    }
  }

  /**
   * Sets the disabled foreground color.
   *
   * @param c
   *          the new disabled foreground color
   */
  public void setDisabledForeground(Color c) {

    Color oldValue = disabledForeground;

    disabledForeground = c;

    synchronized (text.getTextLock()) {
      firePropertyChange(DISABLED_FOREGROUND, oldValue, c);
      if (!isEnabled()) {
        repaint();
      }
    }
  }

  /**
   * Internal method indicating the current state of the undo state determination.
   *
   * @param undo
   *          <code>true</code> if an undo should be performed or <code>false</code> otherwise
   */
  public void setDoUndo(boolean undo) {
    this.doUndo = undo;
  }

  /**
   * Sets the editability state to the field.
   *
   * @param isEditable
   *          the edit state of the <code>Editor</code>
   *
   */
  public void setEditable(boolean isEditable) {
    if (this.isEditable == isEditable) {
      return;
    }

    boolean oldEditable = this.isEditable;
    this.isEditable = isEditable;
    firePropertyChange(CHANGE_EDITABLE, oldEditable, isEditable);
    repaint();
  }

  /**
   * Sets the editable background color.
   *
   * @param c
   *          the new editable background color
   */
  public void setEditableBackground(Color c) {

    Color oldValue = editableBackground;

    editableBackground = c;

    synchronized (text.getTextLock()) {
      firePropertyChange(EDITABLE_BACKGROUND, oldValue, c);
      // now repaints only if the Editor is editable
      if (isEditable() && isEnabled()) {
        repaint();
      }
    }
  }

  /**
   * Sets the editable foreground color.
   *
   * @param c
   *          the new editable foreground color
   */
  public void setEditableForeground(Color c) {

    Color oldValue = editableForeground;

    editableForeground = c;

    synchronized (text.getTextLock()) {
      firePropertyChange(EDITABLE_FOREGROUND, oldValue, c);
      // now repaints only if the Editor is editable
      if (isEditable() && isEnabled()) {
        repaint();
      }
    }
  }

  /**
   * Enables or disables the <code>Editor</code>.
   *
   * @param isEnabled
   *          the enable state of this <code>Editor</code>
   *
   */
  public void setEnabled(boolean isEnabled) {
    if (isEnabled() == isEnabled) {
      return;
    }

    // The selection is cleared first, so re-enabling starts without one.
    deselect(); // if there are selection, it should start from clear state where there are no selection

    boolean oldValue = isEnabled();
    super.setEnabled(isEnabled);
    this.isEnabled = isEnabled;
    // The text cursor shape is used only when the Editor is both enabled and selectable.
    this.setCursor(isEnabled && getSelectionEnabled() ? Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR)
        : Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    firePropertyChange(CHANGE_ENABLE, oldValue, isEnabled);
    repaint();
  }

  /**
   * Method which overrides the <code>setFont</code> method of the <code>Component</code> class.
   *
   * @param f
   *          the master font of the <code>Editor</code>
   */
  public void setFont(Font f) {
    super.setFont(f);
    // fontMetrics is assigned only here in this class, and every row and column measurement needs
    // it.
    this.fontMetrics = getFontMetrics(f);
    // in overwrite mode the caret is as wide as the char 'W' of the new font
    carretWidth = overwrite ? text.charWidth('W', fontMetrics) : carretWidth;
    // Cached widths in text follow the new font.
    text.revalidateText();
  }

  /**
   * Sets the given keymap as the keymap for this <code>Editor</code>
   *
   * @param keymap
   *          the new keys
   */
  public void setKeymap(Keymap keymap) {
    Object oldValue = this.keymap;
    this.keymap = keymap;
    firePropertyChange(KEYMAP, oldValue, this.keymap);
  }

  /**
   * Moves the cursor to the given line and offset. The line and the offset are clamped to the valid range.
   *
   * @param line
   *          the new position to set as a new line
   * @param offset
   *          the position to set as a line offset
   * @param updateLine
   *          whether to change the current line
   * @param extendSelection
   *          whether the selection should be done
   */
  private void setNewCursorPosition(int line, int offset, boolean updateLine, boolean extendSelection) {

    synchronized (text.getTextLock()) {

      int begoffLine = this.text.getCurrentLineNumber();
      int begoffOffset = this.text.getCursorOffset();
      // line is clamped to 0..last line. Without updateLine it only feeds the cursor event, and
      // the current line stays. Example: 10 lines, line 100 and offset 5 give line 9 and offset
      // min(5, its length).
      int endoffLine = Math.min(line, text.getNumberOfLines() - 1); // the line from which the new offset is taken

      endoffLine = endoffLine < 0 ? 0 : endoffLine;
      if (updateLine) { // set the new line number
        this.text.setCurrentLine(endoffLine);
        workingLine.replace(0, workingLine.length(), this.text.getCurrentLineString());
      }

      // The offset is clamped to the working line, which is the new line only when updateLine is
      // true.
      int length = Math.min(offset, workingLine.length());

      this.text.setCursorOffset(Math.max(0, length));
      // Fired before the selection is extended and before scrolling.
      fireCursorMove(begoffLine, begoffOffset, endoffLine, this.text.getCursorOffset());

      if (extendSelection) { // selection done
        select();
      }
    }
    cursorVisibleCheck(false);
  }

  /**
   * Sets the non editable background color.
   *
   * @param c
   *          the new non editable background color
   */
  public void setNonEditableBackground(Color c) {

    Color oldValue = nonEditableBackground;

    nonEditableBackground = c;

    synchronized (text.getTextLock()) {
      firePropertyChange(NON_EDITABLE_BACKGROUND, oldValue, c);
      // now repaints only if the Editor is not editable
      if (!isEditable() && isEnabled()) {
        repaint();
      }
    }
  }

  /**
   * Sets the non editable foreground color.
   *
   * @param c
   *          the new non editable foreground color
   */
  public void setNonEditableForeground(Color c) {

    Color oldValue = nonEditableForeground;

    nonEditableForeground = c;

    synchronized (text.getTextLock()) {
      firePropertyChange(NON_EDITABLE_FOREGROUND, oldValue, c);

      // now repaints only if the Editor is not editable
      if (!isEditable() && isEnabled()) {
        repaint();
      }
    }
  }

  /**
   * Sets the state of the field in overwrite mode.
   *
   * @param overwrite
   *          <code>true</code> for enabling the overwrite mode or false to remove it
   */
  public void setOverwrite(boolean overwrite) {
    this.overwrite = overwrite;
    // set the carret width
    carretWidth = overwrite ? text.charWidth('W', fontMetrics) : 2;
    revalidate();
    cursorVisibleCheck(false);
  }

  /**
   * Sets the default popup menu.
   */
  protected void setPopupMenu() {
    if (popup == null) {
      popup = new EditorPopupMenu(this);
    }
  }

  /**
   * Sets if popup menu should be enabled or not.
   *
   * @param enable
   *          whether the <code>Editor</code> popup menu is enabled or not
   *
   */
  public void setPopupMenuEnabled(boolean enable) {
    popupMenuEnabled = enable;
  }

  /**
   * Sets the flag indicating the popup menu is visible or not.
   *
   * @param visible
   *          the value of the flag
   */
  private void setPopupVisibleFlag(boolean visible) {
    popupVisibleFlag = visible;
  }

  /**
   * Sets the preferred size of the <code>Editor</code> used when layoing out components. If <code>size</code> is
   * <code>null</code>, the preferred size is computed from the text and the columns and rows properties again.
   *
   * @param size
   *          the new preferred size
   *
   * @see #getPreferredSize()
   */
  public void setPreferredSize(Dimension size) {
    forceSize = size != null;
    super.setPreferredSize(size);
    revalidate();
  }

  /**
   * Activates a row if the argument is valid row number and beeps otherwise.
   *
   * @param rowNumber
   *          the row to be activated
   * @param offset
   *          the cursor offset in the row; a negative value means the end of the row
   * @param lineLength
   *          the number of lines in the text component
   *
   * @return <code>0</code> if the row is activated; otherwise <code>-1</code>
   */
  private int setRowActive(int rowNumber, int offset, int lineLength) {

    if (rowNumber >= 0 && rowNumber <= lineLength - 1) {

      // A negative offset means the end of that row.
      offset = offset < 0 ? this.text.getLineString(rowNumber).length() : offset;

      setNewCursorPosition(rowNumber, offset, true, false);
      return 0;
    } else {
      getToolkit().beep();
    }

    return -1;
  }

  /**
   * Sets the number of rows for this Editor.
   * <p>
   * <strong>Note:</strong> can be used in multi line Editor only for changing the Editor's size.
   *
   * @param rows
   *          the number of rows
   */
  public void setRows(int rows) {
    // A single line Editor always keeps 1 row, without a property event.
    if (isSingleLine()) {
      this.rows = 1;
      return;
    }
    rows = rows <= 0 ? 7 : rows;

    int oldValue = this.rows;
    this.rows = rows;
    firePropertyChange(ROWS, oldValue, this.rows);
  }

  /**
   * Sets the selection color for this <code>Editor</code>.
   *
   * @param c
   *          the <code>Color</code> to be used for the background of selected text.
   *
   */
  public void setSelection(Color c) {

    Color oldValue = selection;

    selection = c;

    synchronized (text.getTextLock()) {
      firePropertyChange(SELECTION, oldValue, c);
      if (isSelecting()) {
        repaint();
      }
    }
  }

  /**
   * Sets the selection enable state.
   *
   * @param enable
   *          whether the text is available for selection
   *
   */
  public void setSelectionEnabled(boolean enable) {

    if (enable == enableSelection) {
      return;
    }

    // Turning selection off clears any selection first.
    if (!enable) {
      deselect();
    }
    this.setCursor(isEnabled() && enable ? Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR) : Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    enableSelection = enable;
  }

  /**
   * Sets the end of the selected text, if the <code>Editor</code> is enabled.
   *
   * @param line
   *          the new line from which the text is selected
   * @param offset
   *          the new offset from which the text should be selected
   *
   */
  public void setSelectionEnd(int line, int offset) {

    if (!isEnabled()) { // only for an enabled Editor
      return;
    }

    text.setSelectionEnd(line, offset);
  }

  /**
   * Sets the end of the selected text, if the <code>Editor</code> is enabled.
   *
   * @param gpos
   *          the offset from the beginning of the whole text reckoning from the begining of the whole text
   *
   */
  public void setSelectionEndG(int gpos) {
    int[] positions = text.estimateLineAndOffset(gpos);
    setSelectionEnd(positions[0], positions[1]);
  }

  /**
   * Sets the selection foreground for this <code>Editor</code>.
   *
   * @param c
   *          the <code>Color</code> to be used for the foreground of selected text.
   *
   */
  public void setSelectionForeground(Color c) {

    Color oldValue = selectionForeground;

    selectionForeground = c;

    synchronized (text.getTextLock()) {
      firePropertyChange(SELECTION_FOREGROUND, oldValue, c);
      if (isSelecting()) {
        repaint();
      }
    }
  }

  /**
   * Sets the start of the selected text, if the <code>Editor</code> is enabled.
   *
   * @param line
   *          the new line to start text selection
   * @param offset
   *          the new char offset in the specified line to start text selection from
   *
   */
  public void setSelectionStart(int line, int offset) {

    if (!isEnabled()) { // only for an enabled Editor
      return;
    }

    text.setSelectionStart(line, offset);

  }

  /**
   * Sets the start of the selected text, if the <code>Editor</code> is enabled.
   *
   * @param gpos
   *          the offset from the beginning of the text reckoning from the begining of the whole text
   *
   */
  public void setSelectionStartG(int gpos) {
    int[] positions = text.estimateLineAndOffset(gpos);
    setSelectionStart(positions[0], positions[1]);
  }

  /**
   * Sets whether the selection is stored for undo when the selected text is deleted. The undo operation should leave the
   * selection highlighted after it inserts the missing text.
   *
   * @param selStore
   *          whether the selection extents are stored at removing it
   *
   */
  public void setStoreSelection(boolean selStore) {
    storeSelection = selStore;
  }

  /**
   * Sets the tab width.
   *
   * @param newTabWidth
   *          the new tab width
   */
  public void setTabWidth(int newTabWidth) {

    int oldValue = this.tabWidthStore;
    this.tabWidthStore = newTabWidth;
    firePropertyChange(TAB_WIDTH, oldValue, this.tabWidthStore);
  }

  /**
   * Removes all the text from the Editor and sets the new text. The cursor is moved to the end of the text. A
   * <code>null</code> text is treated as an empty one.
   * <p>
   * If the <code>Editor</code> is single line, then the specified string is cut at its first carriage return or new line
   * character.
   *
   * @param inputText
   *          the new inputText to be present in this <code>Editor</code> instead of the old one
   */
  public void setText(String inputText) {

    int selCharStartOffsetOld, oldLine;
    String editInput = inputText == null ? "" : inputText;

    synchronized (text.getTextLock()) {

      if (text.isSelecting()) {
        deselect();
      }

      // single line case
      if (isSingleLine()) {
        // Single line: the text is cut at its first break, the cursor goes to the end, and the
        // view is reset to the left edge before the visibility check.
        String str = checkedString(editInput);
        workingLine.replace(0, workingLine.length(), str);
        text.setCurrentLineString(str);
        fireTextEvent();

        selCharStartOffsetOld = oldLine = 0;
        text.setCursorOffset(selCharStartOffsetOld = workingLine.length());
        fireCursorMove(oldLine, 0, oldLine, selCharStartOffsetOld);

        xOffset = 0;
        cursorVisibleCheck(true);
        return;
      }

      // All lines are removed and the new text is parsed in from index 0; the last line, left
      // after the parsed ones, is then removed.
      this.removeAllText(); // all lines removed from the text list.
      this.parseTextForNewLine(editInput, -1);
      // remove the trailing line
      this.text.removeLine(this.text.getNumberOfLines() - 1);

      fireTextEvent();

      // The cursor goes to the end of the last line, and the cursor event reports a move from
      // (0,0).
      selCharStartOffsetOld = oldLine = this.text.getNumberOfLines() - 1;
      this.text.setCurrentLine(selCharStartOffsetOld);
      workingLine.replace(0, workingLine.length(), this.text.getCurrentLineString());

      text.setCursorOffset(selCharStartOffsetOld = workingLine.length());
      fireCursorMove(0, 0, oldLine, selCharStartOffsetOld);

      if (getUndoEnable()) {
        text.killAllEdits(); // the text change isn't undoable
      }
    }
    cursorVisibleCheck(true);
  }

  /**
   * Sets the text changed flag. The only use for the moment is to set it to false.
   *
   * @param state
   *          the new value for the text changed flag
   *
   * @see #getTextChanged
   */
  public void setTextChanged(boolean state) {
    textChanged = state;
  }

  /**
   * Sets the state enable for the undo/redo operations.
   *
   * @param b
   *          the state's value
   *
   */
  public void setUndoEnable(boolean b) {
    isUndoEnable = b;
  }

  /**
   * Sets the wordwrapping mode for this <code>Editor</code> to <code>true</code>, that is words won't be broken if on two
   * lines. Sets the wordwrapping mode for this <code>Editor</code> to <code>false</code>, that is characters will be broken
   * to the next line. Has no effect on a single line <code>Editor</code>.
   *
   * @param wordwrap
   *          the new wordwrapping mode
   *
   */
  public void setWordwrap(boolean wordwrap) {

    if (isSingleLine()) {
      return;
    }

    boolean oldValue = this.wordwrap;
    this.wordwrap = wordwrap;
    firePropertyChange(WORDWRAP, oldValue, wordwrap);

    // Splits are recomputed under the text lock; turning wordwrap off only revalidates the size.
    if (wordwrap) {
      synchronized (text.getTextLock()) {
        text.estimateWordwrapSplit();
      }
    } else {
      // set scroll to the corresponding size of the Editor
      revalidate();
    }
  }

  /**
   * Displays the popup menu in the specified (x,y) location.
   *
   * @param x
   *          x position to display the menu at
   * @param y
   *          y position to display the menu at
   */
  protected void showPopup(int x, int y) {
    if (isEnabled() && getPopupMenuEnabled()) {
      Rectangle rect = getVisibleRect();
      // Only points inside the visible part open a menu.
      if (rect.contains(x, y)) {
        requestFocus(); // the edit must have the focus to display the popup menu
        if (isCustomPopup) {
          this.customPopup.show(this, x, y);
        } else {
          // The default menu is static and shared by all Editors; it is created on first use.
          if (popup == null) {
            setPopupMenu();
          }
          popup.show(this, x, y);
        }
      }
    }
  }

  /**
   * Returns the tab width.
   *
   * @return the tab width
   */
  public int tabWidth() {
    // tabWidthStore counts spaces. Example: 10 spaces of 6 pixels give 60 pixels.
    return tabWidthStore * text.charWidth(' ', fontMetrics);
  }

  /**
   * Deletes the text from a given offset to the end.
   *
   * @param offset
   *          the specified index from which the deletion should end - could be a global offset from the beginning of the text
   */
  public void truncate(int offset) {
    // A global offset; a line of -1 from estimateLineAndOffset means out of range.
    int arr[] = text.estimateLineAndOffset(offset);
    if (arr[0] != -1) {
      truncate(arr[0], arr[1]);
    }
  }

  /**
   * Deletes the text from a given file offset to the end.
   *
   * @param fromLine
   *          the line from which the truncation starts
   * @param fromOffset
   *          the char offset after which the truncation should begin
   */
  public void truncate(int fromLine, int fromOffset) {

    int lines = this.text.getNumberOfLines();

    if (fromLine < 0 || fromLine >= lines || (this.text.getLineString(fromLine)).length() < fromOffset || fromOffset < 0) {
      return;
    }

    if (this.text.getCurrentLineNumber() > fromLine) {
      this.text.setCurrentLine(fromLine);
      this.text.setCursorOffset(fromOffset - 1);
      workingLine.replace(0, workingLine.length(), this.text.getCurrentLineString());
    }

    // Everything from the position to the end of the last line is selected and deleted;
    // deleteSelectedText leaves the cursor at (fromLine, fromOffset).
    this.text.setSelecting(true);
    this.text.setSelectionStart(fromLine);
    this.text.setSelectionEnd(lines - 1);
    this.text.setSelectionCharStartOffset(fromOffset);
    this.text.setSelectionCharEndOffset(this.text.getLineString(lines - 1).length());

    this.deleteSelectedText();

    if (getUndoEnable()) {
      this.text.killAllEdits(); // the text change is NOT undoable
    }
    repaint();
  }

  /**
   * This method is used to undo and redo the text operations at inserting and deleting.
   * <p>
   * <strong>Note:</strong> the overwrite mode is set off during the undo/redo operation and restored after it.
   *
   * @param undo
   *          the undo mode <code>true</code> and redo otherwise.
   */
  public void undoOrRedo(boolean undo) {
    boolean isOver = overwrite;

    // Overwrite is off while text replays the step, so inserted chars do not replace existing
    // ones; the old mode is restored afterwards.
    if (isOver) { // the overwrite mode is disabled during undoing and redoing of text
      overwrite = false;
    }
    if (undo) {
      if (canUndo()) {
        this.text.undo();
        // A null step tells undo listeners that the undo state changed without adding a new step.
        fireUndoEvent(null);
      }
    } else if (canRedo()) {
      this.text.redo();
      fireUndoEvent(null);
    }
    if (isOver) {
      overwrite = true;
    }
  }

  /**
   * This method is used to validate the parents of an component if the container is in invalid state
   **/
  private void validateParentRoot() {
    Container c = this.getParent();

    // Each ancestor above the parent is invalidated on the way up; the first PComponent that is a
    // validate root is validated, which lays out everything below it.
    while (c != null) {
      if (c instanceof PComponent && ((PComponent) c).isValidateRoot()) {
        c.validate();
        break;
      }
      c = c.getParent();
      if (c != null) {
        c.invalidate();
      }
    }
  }

  /**
   * Set in addNotify when the direct parent is a PViewport; scrollLine reads its view position.
   */
  private PViewport parentViewport;

  /** Indicates whether the <code>Editor</code> is placed in a viewport. */
  protected boolean inViewport;

  // ------------------ lines --------------------

  protected boolean wordwrap;

  /**
   * Fixed at construction; a single line Editor never splits text into lines.
   */
  protected boolean isMultiLine;

  protected int rows;

  protected int columns;

  protected FontMetrics fontMetrics;

  protected boolean isEditable;

  protected boolean isEnabled;

  /**
   * Never set in this class; when true, processFocusEvent skips its repaint.
   */
  protected boolean selectAllOnFocus;

  /** The current string that is edited into the <code>Editor</code> by the user. The user works on this line. */
  protected CharBuffer workingLine;

  protected int tabWidthStore;

  /**
   * xOffset and yOffset are the scroll position in pixels when the Editor is not in a viewport;
   * mouseAction adds them to mouse coordinates.
   */
  protected int xOffset;

  protected int yOffset;

  Color selection;

  Color cursorColor;

  Color selectionForeground;

  TextListener textListener; // internal text listener

  protected Color disabledForeground = null;

  protected Color nonEditableForeground = null;

  protected Color editableBackground = null;

  protected Color nonEditableBackground = null;

  protected Color disabledBackground = null;

  protected Color editableForeground = null;

  protected boolean enableSelection;

  protected boolean popupMenuEnabled;

  /**
   * Shared by all Editor instances; the menu acts on whichever Editor invoked it, not on the one
   * that created it.
   */
  protected static EditorPopupMenu popup = null;

  /**
   * The default popup menu of the <code>Editor</code>.
   */
  public static class EditorPopupMenu extends PPopupMenu {

    /**
     * Parent Editor instance
     */
    private final Editor editor;

    /**
     * Creates a new EditorPopupMenu with cut, copy, paste, delete and select all actions.
     *
     * @param editor
     *          the text area associated with this popup menu
     */
    public EditorPopupMenu(Editor editor) {

      this.editor = editor;
      // currentEditor is set each time the menu is shown; editor is only the Editor that created
      // it.
      currentEditor = null;
      copyAction = null;
      cutAction = null;
      pasteAction = null;
      deleteAction = null;
      selectAllAction = null;
      // PopupListener2 enables the actions for the invoking Editor before the menu appears.
      popupListener = new PopupListener2();
      addPopupMenuListener(popupListener);
      copyAction = new PopupAction(this, PGUIResourceManager.getString("Editor.copyAction"), COPY);
      cutAction = new PopupAction(this, PGUIResourceManager.getString("Editor.cutAction"), CUT);
      pasteAction = new PopupAction(this, PGUIResourceManager.getString("Editor.pasteAction"), PASTE);
      deleteAction = new PopupAction(this, PGUIResourceManager.getString("Editor.deleteAction"), DELETE);
      selectAllAction = new PopupAction(this, PGUIResourceManager.getString("Editor.selectAllAction"), SELECT_ALL);

      // Each mnemonic is the first char of its resource string.
      add(cutAction).setMnemonic(PGUIResourceManager.getString("Editor.cutActionMnemonic").charAt(0));
      add(copyAction).setMnemonic(PGUIResourceManager.getString("Editor.copyActionMnemonic").charAt(0));
      add(pasteAction).setMnemonic(PGUIResourceManager.getString("Editor.pasteActionMnemonic").charAt(0));
      add(deleteAction).setMnemonic(PGUIResourceManager.getString("Editor.deleteActionMnemonic").charAt(0));
      addSeparator();
      add(selectAllAction).setMnemonic(PGUIResourceManager.getString("Editor.selectAllActionMnemonic").charAt(0));
    }

    /**
     * Sets the appropriate enable states for the actions contained in the popup menu
     */
    private void setEnabledDisableActions() {

      boolean isSelection = currentEditor.isSelecting();
      boolean isEditable = currentEditor.isEditable();
      boolean isEnabled = currentEditor.isEnabled();
      boolean isSelecton = currentEditor.getSelectionEnabled();
      // Empty means a single empty line; Select All is then disabled.
      boolean isEmpty = currentEditor.getNumberOfLines() == 1 && currentEditor.getText().equals("");

      boolean clipboardEmpty = false;
      String copyFromClipboard = null;
      Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

      // get the string to insert from the clipboard
      if (clipboard != null) {
        Transferable clipboardContent = clipboard.getContents(this);
        if ((clipboardContent != null)) {
          try {
            Object tempText = clipboardContent.getTransferData(DataFlavor.stringFlavor);
            if ((tempText != null) && (tempText instanceof String)) {
              copyFromClipboard = (String) tempText;
            }
          } catch (UnsupportedFlavorException ue) {
          } catch (IOException ie) {
          }
        }
      }
      if (copyFromClipboard == null || copyFromClipboard.equals("")) {
        clipboardEmpty = true;
      }

      // Copy only needs a selection; the editing actions also need an enabled, editable Editor.
      copyAction.setEnabled(isSelection);
      cutAction.setEnabled(isEnabled && isEditable && isSelection);
      // Paste is enabled only when the clipboard holds a non-empty string.
      pasteAction.setEnabled(isEnabled && isEditable && !clipboardEmpty);
      deleteAction.setEnabled(isEnabled && isEditable && isSelection);
      selectAllAction.setEnabled(isSelecton && isEnabled && !isEmpty);
    }

    /**
     * Updates the enable states of the actions in the popup menu before the menu is shown.
     */
    private class PopupListener2 extends PopupListener {

      PopupListener2() {
        // PopupListener is an inner class of Editor, so its constructor needs an enclosing Editor
        // instance; editor provides it.
        editor.super();
      }

      public void popupMenuWillShow(PopupMenuEvent e) {

        // super sets cEditor to the invoking Editor, which then becomes the target of the actions.
        super.popupMenuWillShow(e);
        currentEditor = cEditor;
        setEnabledDisableActions();
      }
    }

    /**
     * Menu item action that forwards to the menu's currentEditor; actionKey is one of COPY, CUT,
     * PASTE, DELETE and SELECT_ALL.
     */
    protected static class PopupAction extends ActionImpl {

      /**
       * Creates a popup menu action.
       *
       * @param menu
       *          the associated popup menu
       * @param name
       *          the displayed action name
       * @param action
       *          the action key
       */
      public PopupAction(EditorPopupMenu menu, String name, String action) {

        super(name);
        this.menu = menu;
        actionKey = null;
        actionKey = action;
      }

      /**
       * Performs the action's action
       *
       * @param actionEvent
       *          the action event
       */
      public void actionPerformed(ActionEvent actionEvent) {

        // The edit is recorded for undo, as keyboard edits are.
        menu.currentEditor.setDoUndo(true);

        if (actionKey.equals(CUT)) {
          menu.currentEditor.cut();

        } else if (actionKey.equals(COPY)) {
          menu.currentEditor.copy();

        } else if (actionKey.equals(PASTE)) {
          menu.currentEditor.paste();

        } else if (actionKey.equals(DELETE)) {
          menu.currentEditor.deleteSelectedText();
          // deleteSelectedText fires no text event itself, so it is fired here.
          menu.currentEditor.fireTextEvent();

        } else if (actionKey.equals(SELECT_ALL)) {
          menu.currentEditor.selectAll();
        }

        menu.currentEditor.setDoUndo(false);
      }

      final private EditorPopupMenu menu;

      protected String actionKey;
    }

    private PopupAction copyAction; // keeps the action for copy

    private PopupAction cutAction; // keeps the action for cut

    private PopupAction pasteAction; // keeps the action for paste

    private PopupAction deleteAction; // keeps the action for delete

    private PopupAction selectAllAction; // keeps the action for select all

    private PopupListener popupListener; // keeps the listener which update the menu of the component

    private Editor currentEditor; // keeps the focused component that invokes the menu
  }

  protected PPopupMenu customPopup = null; // custom popup

  // Undo, Redo and overwrite specific vars. */
  protected boolean isUndoEnable;

  /**
   * True only for the span of a key event or a popup action; see estimateUndo.
   */
  private boolean doUndo; // when true the fire undo event

  protected boolean overwrite;

  // ------cursor and carret---------------
  protected int carretWidth;

  /**
   * This is a helper class that holds a key and an action name. Such arrays are used for initializing keymaps form a static
   * array of declarations.
   */
  public static class KeyBinding {

    public KeyBinding(KeyStroke key, String actionName) {

      this.key = key;
      this.actionName = actionName;
    }

    public KeyStroke key;

    public String actionName;
  }

  /**
   * This class updates a property to true when the popup menu becomes visible and to false when the menu becomes invisible.
   */
  private class PopupListener implements PopupMenuListener {

    protected Editor cEditor;

    PopupListener() {
    }

    public void popupMenuCanceled(PopupMenuEvent e) {

      /* Set the popup menu flag. */
      cEditor.setPopupVisibleFlag(false);
    }

    public void popupMenuWillHide(PopupMenuEvent e) {

      /* Set the popup menu flag. */
      cEditor.setPopupVisibleFlag(false);
    }

    public void popupMenuWillShow(PopupMenuEvent e) {

      // The menu's invoker becomes cEditor; popupMenuCanceled and popupMenuWillHide use it, so
      // they need a show first.
      cEditor = (Editor) ((PPopupMenu) e.getSource()).getPopupInvoker();

      /** Set the popup menu flag. */
      cEditor.setPopupVisibleFlag(true);
    }
  }

}
