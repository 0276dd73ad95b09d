/*
 * Turns keyboard events for one ProTextEdit into editing actions: caret movement, selection,
 * deletion, indentation, clipboard use, font size and scrolling. keyPressed handles keys that
 * carry a modifier other than Shift, and action or editing keys. It looks up a public no-argument
 * method in a static table keyed by key code plus exact modifier mask, and calls it through
 * reflection. keyTyped inserts printable characters. Every bound method reports through the
 * toConsume field whether the event should be consumed, and keyPressed reads and clears that flag
 * after each call. Several flags carried between calls decide where undo actions start and end, so
 * consecutive typing or deleting is grouped into one undo step.
 */
package com.zalnoren.gui.editor;

import com.zalnoren.gui.editor.text.BadLocationException;
import com.zalnoren.gui.editor.text.Document;
import com.zalnoren.gui.editor.text.Segment;
import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.util.string.StringHolder;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 *
 * <p> Title: KeyProcessor </p>
 *
 * <p> Description: KeyProcessor class handles all keyboard interaction of the component </p>
 */


public class KeyProcessor implements KeyListener {

  public final String SMART_HOME_END_PROPERTY = "InputHandler.homeEnd";

  /**
   * Maps each KeyStroke (key code plus modifier mask) to the Method to run. It is static, so every
   * KeyProcessor shares one table, and it is filled lazily by initKeyStrokeBindings on the first
   * key that reaches the lookup in keyPressed.
   */
  static private Hashtable keyStrokeBindings = null;
  /**
   * Empty argument array passed to every reflective invoke, because every bound method takes no
   * parameters.
   */
  static private Object[]  params  = null;
  /**
   * Set by a bound method when it handled the key. keyPressed consumes the event and resets this
   * flag to false after each invocation, so a value never carries over to the next key.
   */
  private boolean           toConsume = false;
  private ProTextEdit       currentEditor;
  /**
   * True after the last inserted character was a space, tab or newline. Typing a space, tab or
   * Enter closes the running undo action only when this flag is false, so a word and the
   * whitespace after it become separate undo steps.
   */
  private boolean           wasWhiteSpace = false;
  /**
   * True while a run of Backspace or Delete presses is in progress, so the run shares one undo
   * action. keyPressed clears it when any other key is handled, and doDelete clears it when a
   * separator is deleted.
   */
  private boolean           wasBackSpace = false;
  /**
   * Set when a key is pressed with Alt as the only modifier, so that the keyTyped event that
   * follows is swallowed instead of inserting a character.
   */
  private boolean           isAltPressed = false;

  public KeyProcessor(final ProTextEdit editor) {
    currentEditor = editor;
  }


  /**
   * Scratch segment reused by controlBackSpace and shiftTab to read line text without allocating a
   * new one each time.
   */
  private Segment segment = new Segment();
  /**
   * Optional hook asked before a typed character is inserted; null means characters are always
   * inserted directly.
   */
  private KeyProcessor.Listener listener = null;
  public void setListener(final Listener listener) {
    this.listener = listener;
  }


  /**
   * Resolves methodName on this class with getMethod, which only finds public methods, so every
   * bound name must stay public and take no parameters. The Class object is cached in
   * keyProcessorClass after the first lookup. A failed lookup is only printed, and the key then
   * has no usable binding.
   */
  private static void bindKeyStroke(Class[] parTypes, final int key, final int mod, final String methodName) {
    Method met = null;
    try {
      Class c = keyProcessorClass;
      if (c == null) {
        try {
          c = Class.forName("com.zalnoren.gui.editor.KeyProcessor");
        }
        catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError (e.getMessage());
        }
        keyProcessorClass = c;
      }
      met = c.getMethod(methodName, parTypes);
    }
    catch (Throwable e) {
      e.printStackTrace();
    }
    // KeyStroke.getKeyStroke is expected to give equal keys for equal code and modifier values,
    // because keyPressed rebuilds the key the same way for its lookup.
    keyStrokeBindings.put(KeyStroke.getKeyStroke(key, mod), met);
  }

  /**
   * Runs its body once: the non-null check makes later calls return at once. Each bindKeyStroke
   * call with a stroke that was already added would replace the earlier entry.
   */
  private static void initKeyStrokeBindings() {
    if (keyStrokeBindings != null) {
      return;
    }
    keyStrokeBindings = new Hashtable();
    Class[] parTypes = new Class[0];

    bindKeyStroke(parTypes, KeyEvent.VK_BACK_SPACE, InputEvent.CTRL_MASK, "controlBackSpaceRepaint");
    bindKeyStroke(parTypes, KeyEvent.VK_HOME, InputEvent.CTRL_MASK, "controlHomeFalse");
    bindKeyStroke(parTypes, KeyEvent.VK_END, InputEvent.CTRL_MASK, "controlEndFalse");
    bindKeyStroke(parTypes, KeyEvent.VK_LEFT, InputEvent.CTRL_MASK, "controlLeftFalse");
    bindKeyStroke(parTypes, KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK, "controlRightFalse");
    bindKeyStroke(parTypes, KeyEvent.VK_INSERT, InputEvent.CTRL_MASK, "controlInsert");
    bindKeyStroke(parTypes, KeyEvent.VK_A, InputEvent.CTRL_MASK, "controlA");
    bindKeyStroke(parTypes, KeyEvent.VK_V, InputEvent.CTRL_MASK, "controlV");
    bindKeyStroke(parTypes, KeyEvent.VK_C, InputEvent.CTRL_MASK, "controlC");
    bindKeyStroke(parTypes, KeyEvent.VK_X, InputEvent.CTRL_MASK, "controlX");
    bindKeyStroke(parTypes, KeyEvent.VK_DELETE, InputEvent.CTRL_MASK, "deleteRepaint");
    bindKeyStroke(parTypes, KeyEvent.VK_UP, InputEvent.CTRL_MASK, "controlUp");
    bindKeyStroke(parTypes, KeyEvent.VK_DOWN, InputEvent.CTRL_MASK, "controlDown");

    bindKeyStroke(parTypes, KeyEvent.VK_TAB, InputEvent.SHIFT_MASK, "shiftTab");
    bindKeyStroke(parTypes, KeyEvent.VK_INSERT, InputEvent.SHIFT_MASK, "shiftInsert");

    bindKeyStroke(parTypes, KeyEvent.VK_HOME, InputEvent.SHIFT_MASK, "homeTrue");
    bindKeyStroke(parTypes, KeyEvent.VK_END, InputEvent.SHIFT_MASK, "endTrue");
    bindKeyStroke(parTypes, KeyEvent.VK_PAGE_UP, InputEvent.SHIFT_MASK, "pageUpTrue");
    bindKeyStroke(parTypes, KeyEvent.VK_PAGE_DOWN, InputEvent.SHIFT_MASK, "pageDownTrue");
    bindKeyStroke(parTypes, KeyEvent.VK_UP, InputEvent.SHIFT_MASK, "upTrue");
    bindKeyStroke(parTypes, KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK, "downTrue");
    bindKeyStroke(parTypes, KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK, "leftTrue");
    // Shift+Delete is bound to controlDelete, which cuts; Shift+Insert pastes and Ctrl+Insert
    // copies.
    bindKeyStroke(parTypes, KeyEvent.VK_DELETE, InputEvent.SHIFT_MASK, "controlDelete");
    bindKeyStroke(parTypes, KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK, "rightTrue");
    bindKeyStroke(parTypes, KeyEvent.VK_BACK_SPACE, InputEvent.SHIFT_MASK, "backSpaceRepaint");

    // The masks are distinct bits, so adding them equals OR-ing them: SHIFT_MASK 1 plus CTRL_MASK
    // 2 gives 3, the value getModifiers reports when both keys are held.
    int mixed = InputEvent.SHIFT_MASK + InputEvent.CTRL_MASK;
    bindKeyStroke(parTypes, KeyEvent.VK_LEFT, mixed, "controlLeftTrue");
    bindKeyStroke(parTypes, KeyEvent.VK_RIGHT, mixed, "controlRightTrue");
    bindKeyStroke(parTypes, KeyEvent.VK_HOME, mixed, "controlHomeTrue");
    bindKeyStroke(parTypes, KeyEvent.VK_END, mixed, "controlEndTrue");

    bindKeyStroke(parTypes, KeyEvent.VK_LEFT, 0, "leftFalse");
    bindKeyStroke(parTypes, KeyEvent.VK_RIGHT, 0, "rightFalse");
    bindKeyStroke(parTypes, KeyEvent.VK_HOME, 0, "homeFalse");
    bindKeyStroke(parTypes, KeyEvent.VK_END, 0, "endFalse");
    bindKeyStroke(parTypes, KeyEvent.VK_ENTER, 0, "enter");
    bindKeyStroke(parTypes, KeyEvent.VK_TAB, 0, "tab");
    bindKeyStroke(parTypes, KeyEvent.VK_BACK_SPACE, 0, "backSpaceRepaint");
    bindKeyStroke(parTypes, KeyEvent.VK_DELETE, 0, "deleteRepaint");
    bindKeyStroke(parTypes, KeyEvent.VK_INSERT, 0, "insert");
    bindKeyStroke(parTypes, KeyEvent.VK_PAGE_UP, 0, "pageUpFalse");
    bindKeyStroke(parTypes, KeyEvent.VK_PAGE_DOWN, 0, "pageDownFalse");
    bindKeyStroke(parTypes, KeyEvent.VK_UP, 0, "upFalse");
    bindKeyStroke(parTypes, KeyEvent.VK_DOWN, 0, "downFalse");
    bindKeyStroke(parTypes, KeyEvent.VK_ESCAPE, 0, "escape");

    mixed = InputEvent.ALT_MASK;
    bindKeyStroke(parTypes, KeyEvent.VK_LEFT, mixed, "altLeftFalse");
    bindKeyStroke(parTypes, KeyEvent.VK_RIGHT, mixed, "altRightFalse");

    mixed = InputEvent.ALT_MASK + InputEvent.SHIFT_MASK;
    bindKeyStroke(parTypes, KeyEvent.VK_LEFT, mixed, "altLeftTrue");
    bindKeyStroke(parTypes, KeyEvent.VK_RIGHT, mixed, "altRightTrue");

    params = new Object[0];
  }

  // COMMON METHODS FOR SHIFT, CONTROL, ALT PUSHED
  public void controlMinus() {
    // Font changes act only when the editor is registered; otherwise toConsume stays false and the
    // key is left unconsumed.
    if (currentEditor.isRegistered()) {
      EditorFactory.decrementFont();
      toConsume = true;
    }
  }

  public void controlPlus() {
    if (currentEditor.isRegistered()) {
      EditorFactory.incrementFont();
      toConsume = true;
    }
  }

  private void controlAst() {
    if (currentEditor.isRegistered()) {
      EditorFactory.restoreFont();
      toConsume = true;
    }
  }

  /**
   * keyPressed reaches these three font methods directly instead of through the table, and
   * consumes the event before calling them whether or not the font changes.
   */
  public void keyPressed(final KeyEvent e) {

    int keyCode = e.getKeyCode();
    int modifiers = e.getModifiers();

    // Cleared on every press, so only an Alt-only press immediately before a keyTyped event blocks
    // that character.
    isAltPressed = false;
    // Ctrl+Space returns without touching any state or consuming the event, leaving it to other
    // listeners.
    if ( (keyCode == KeyEvent.VK_SPACE) && (modifiers == InputEvent.CTRL_MASK)) {
      return;
    }
    // Pressing a modifier key alone produces no action; the modifier is only read later as part of
    // the next key's mask.
    if ( (keyCode == KeyEvent.VK_CONTROL) || (keyCode == KeyEvent.VK_SHIFT) ||
        (keyCode == KeyEvent.VK_ALT) || (keyCode == KeyEvent.VK_META)
        ) {
      return;
    }

    // (modifiers & ~1) is non-zero when any modifier other than Shift (mask 1) is held. Plain or
    // Shift-only printable keys skip the table and are inserted by keyTyped; only action keys and
    // the listed editing keys go through the lookup without such a modifier.
    if ( (modifiers & ~1) != 0 || e.isActionKey() ||
        keyCode == KeyEvent.VK_BACK_SPACE ||
        keyCode == KeyEvent.VK_DELETE ||
        keyCode == KeyEvent.VK_ENTER ||
        keyCode == KeyEvent.VK_TAB ||
        keyCode == KeyEvent.VK_ESCAPE) {

      initKeyStrokeBindings();

      // Exact equality means Ctrl must be the only modifier: Ctrl+Shift+numpad minus does not
      // change the font.
      if (modifiers == InputEvent.CTRL_MASK) { // Editor related shortcuts
        if (keyCode ==  KeyEvent.VK_SUBTRACT) { //  CTRL + MINUS
          e.consume();
          this.controlMinus();
          return;
        }
        else if (keyCode ==  KeyEvent.VK_ADD) { // CTRL + PLUS
          e.consume();
          this.controlPlus();
          return;
        }
        else if (keyCode ==  KeyEvent.VK_MULTIPLY) { // CTL + * (Return font to its default)
          e.consume();
          this.controlAst();
          return;
        }
      }

      if (modifiers == InputEvent.ALT_MASK) {
        isAltPressed = true;
      }

      // Any handled key other than Backspace or Delete ends a delete run, so the next delete opens
      // a fresh undo action.
      if (keyCode != KeyEvent.VK_BACK_SPACE && keyCode != KeyEvent.VK_DELETE) {
        wasBackSpace = false;
      }

      // The lookup needs an exact match of the mask: Ctrl+Alt+Left, for example, finds nothing and
      // the key is left alone.
      Method met = (Method)keyStrokeBindings.get(KeyStroke.getKeyStroke(keyCode, modifiers));
      if (met != null) {
        invokeMethod(met);
        if (toConsume) {
          toConsume = false;
          e.consume();
        }
      }
    } // If control, alt, shift are pushed
  }

  /**
   * Reflection errors, including exceptions thrown inside the bound method (wrapped in
   * InvocationTargetException), are printed and not rethrown, so a failing action never interrupts
   * event dispatch.
   */
  private void invokeMethod(final Method m) {
    try {
      m.invoke(this, params);
    }
    catch (IllegalAccessException iae) {
      iae.printStackTrace();
    }
    catch (IllegalArgumentException iare) {
      iare.printStackTrace();
    }
    catch (InvocationTargetException ite) {
      ite.printStackTrace();
    }
  }

  public void keyReleased(final KeyEvent e) {
  }

  /**
   * Inserts printable characters. Keys already handled by keyPressed are normally consumed there;
   * the early returns here cover Alt and Ctrl combinations whose typed events still arrive.
   */
  public void keyTyped(final KeyEvent e) {
    final int modifiers = e.getModifiers();
    if (isAltPressed) {
      isAltPressed = false;
      return;
    }
    if (modifiers == InputEvent.CTRL_MASK) {
      return;
    }

    final char c = e.getKeyChar();
    // Accepts characters from space (0x20) upward except DEL (0x7f), and only while no Alt bit is
    // set and the editor is editable. Control characters such as Enter or Tab are left to their
    // bound methods.
    if (c >= 0x20 && c != 0x7f && (modifiers & InputEvent.ALT_MASK) == 0 && currentEditor.isEditable()) {
      // Overwrite mode with no selection removes the character under the caret before inserting.
      // At the end of the text there is nothing to replace, so the character is simply appended.
      if (currentEditor.isOverwriting() &&
          currentEditor.getSelectionStart() == currentEditor.getSelectionEnd()) {
        try {
          if (currentEditor.getCaretPosition() != currentEditor.getTextLength()) {
            currentEditor.document.remove(currentEditor.getCaretPosition(), 1);
          }
          e.consume();
        }
        catch (BadLocationException ex) {
          ex.printStackTrace();
        }
      }
      // Typing a space right after a word closes the word's undo action; further spaces do not,
      // because wasWhiteSpace is then already true.
      if (c == ' ') {
        if (currentEditor.document.wasTyping && !wasWhiteSpace) {
          currentEditor.document.endUndoAction();
        }
        wasWhiteSpace = true;
      } else {
        wasWhiteSpace = false;
      }

      // startUndoAction is called for every typed character with isTyping set, so consecutive
      // characters can join the current undo action.
      currentEditor.document.isTyping = true;
      currentEditor.document.startUndoAction();
      currentEditor.document.isTyping = true;

      // The listener is skipped when Shift is held. When it returns true from willAddCharacter it
      // has taken the character, and nothing is inserted here. The character replaces any
      // selection through setSelectedText.
      if (listener == null || ((e.getModifiers() & InputEvent.SHIFT_MASK) != 0) || (!listener.willAddCharacter( c ))) {
        buf.delete();
        buf.append(c);
        currentEditor.setSelectedText(buf.toString());
        // A typed '}' is re-indented at once to match the line of its opening '{'.
        if (c == '}') {
          deleteSeparators();
        }
      }
      e.consume();
    }

  }

  public void backSpaceRepaint() {
    doDelete( -1, 0 );
  }

  /**
   * Shared by Backspace (offset -1, limit 0) and Delete (offset 0, limit = text length). With the
   * caret at 5, Backspace removes the character at 4 and Delete the one at 5. When the caret sits
   * at the limit (start for Backspace, end for Delete) there is nothing to remove, so it beeps and
   * closes the undo action.
   */
  private void doDelete( final int offset, final int limit ) {
        if (!currentEditor.isEditable()) {
            currentEditor.getToolkit().beep();
            return;
        }

    // The first delete of a run closes whatever undo action was open, such as a typed word, and
    // opens a new one that later deletes in the run join.
    if (!wasBackSpace) {
      currentEditor.document.isTyping = false;
      currentEditor.document.endUndoAction();
      currentEditor.document.isTyping = false;
      currentEditor.document.startUndoAction();
    }
    wasBackSpace = true;

    currentEditor.document.isTyping = true;
    boolean endAction = false;
    // With a selection the whole selection is removed. The backward scan only decides whether a
    // newline was inside (the view needs a full repaint) and whether a separator was inside (the
    // undo action should be closed); it stops once both are known.
    if (currentEditor.getSelectionStart() != currentEditor.getSelectionEnd()) {
      char c;
      boolean repaint = false;
      final int start = currentEditor.getSelectionStart();
      final int end = currentEditor.getSelectionEnd();
      for (int i = end - 1; i >= start; i--) {
        c = currentEditor.document.charAt( i );
        repaint |= (c == '\n');
        endAction |= ProTextEdit.isSeparator(c);
        if (endAction && repaint) {
          break;
        }
      }
      currentEditor.setSelectedText("");
      if (repaint) {
        currentEditor.editorComponent.repaint();
      }
    }
    else {
      final int caret = currentEditor.getCaretPosition();

      if (caret == limit) {
        currentEditor.document.isTyping = false;
        currentEditor.document.endUndoAction();
        wasBackSpace = false;
            currentEditor.getToolkit().beep();
            return;
      }
      try {
        // charAtExc is read before remove so the deleted character can still be checked for
        // separator and newline.
        final char ch = currentEditor.document.charAtExc(caret + offset);
        endAction = ProTextEdit.isSeparator(ch);
        final boolean repaint = (ch == '\n');
        currentEditor.document.remove(caret + offset, 1);
        if (repaint) {
          currentEditor.editorComponent.repaint();
        }
      }
      catch (BadLocationException bl) {
        bl.printStackTrace();
      }

    }
    // Deleting a separator ends the current undo step, so undo restores deleted text one word at a
    // time.
    if (endAction) {
      currentEditor.document.isTyping = false;
      currentEditor.document.endUndoAction();
      wasBackSpace = false;
    }
    toConsume = true;
  }

  public void deleteRepaint() {
    doDelete( 0, currentEditor.getTextLength());
  }

  /**
   * Insert toggles between insert and overwrite mode; keyTyped and enter both check this mode.
   */
  public void insert() {
    currentEditor.setOverwriting( ! currentEditor.isOverwriting());
    toConsume = true;
  }

  public void homeTrue() {
    home(true);
  }

  public void homeFalse() {
    home(false);
  }

    /**
     * With smartHome the target is the first character on the line that is not a tab or space.
     * Pressing Home again from there goes to the real start of the line. Example: a line "    foo"
     * starting at offset 100 with the caret at 107 moves to 104, and from 104 moves to 100. Only a
     * caret at offset 0 beeps.
     */
    public void home(final boolean select) {
    int caret = currentEditor.getCaretPosition();
    if (caret == 0) {
      currentEditor.getToolkit().beep();
      return;
    }
    final int caretLine = currentEditor.getCaretLine();
    int firstOfLine = currentEditor.getBeginOfLine(caretLine);
    if (currentEditor.smartHome) {
      int prevFirst = firstOfLine;
      final int endOfLine = currentEditor.getEndOfLine(caretLine);
      // The scan stops at the line end, so a line of only blanks sends the caret past all of them
      // to the end of the line.
      for ( ; firstOfLine < endOfLine; ++firstOfLine) {
        final char ch = unsafeCharAt(firstOfLine);
        if (ch != '\t' && ch != ' ') {
          break;
        }
      }
      if (firstOfLine == caret) {
        firstOfLine = prevFirst;
      }
    }
    caret = firstOfLine;
    // The key is consumed only when the caret actually moves, so Home at the target position is
    // left to other listeners.
    toConsume = (caret != currentEditor.getCaretPosition());
    if (select) {
      // getAnotherEnd supplies the fixed end of the selection, so Shift+Home extends or shrinks
      // the selection from that anchor.
      currentEditor.select(currentEditor.getAnotherEnd(), caret);
    }
    else {
      currentEditor.setCaretPosition(caret);
    }
  }

  public void endTrue() {
    end(true);
  }

  public void endFalse() {
    end(false);
  }

  public void end(final boolean select) {
    // getEndOfLine is used in this class as one past the line's last character, the newline, so
    // subtracting 1 puts the caret before the newline. In an empty document this gives -1, and the
    // check below then leaves the caret alone.
    int lastOfLine = currentEditor.getEndOfLine(currentEditor.getCaretLine()) - 1;
    toConsume = (lastOfLine != currentEditor.getCaretPosition());
    if (lastOfLine >= 0) {
      if (select) {
        currentEditor.select(currentEditor.getAnotherEnd(), lastOfLine);
      }
      else {
        currentEditor.setCaretPosition(lastOfLine);
      }
    }
  }

  public void pageUpTrue() {
    pageUp(true);
  }

  public void pageUpFalse() {
    pageUp(false);
  }

  public void pageUp(final boolean select) {
    int tmpCaret = currentEditor.getCaretPosition();
    final int visibleLines = currentEditor.getLinesShown();
    final int line = currentEditor.getCaretLine();
    currentEditor.getHorizontalScrollPosition();
      int newLine = Math.max(0, line - visibleLines);
    int firstLine = line;
    if (currentEditor.getRowsHeader().hasFoldLines()) {
      newLine = currentEditor.document.getFoldPoints().getFoldLines().getCorrectLine (firstLine, visibleLines, false);
    }
    if (newLine < 0) {
      newLine = 0;
    }
    firstLine -= visibleLines;
    if (firstLine < 0) {
      firstLine = 0;
    }
    // After this step firstLine always equals newLine, and that line is passed as the second
    // argument to select or setCaretPosition.
    if (newLine != firstLine) {
      firstLine = newLine;
    }
    final int caret = currentEditor.getBeginOfLine(newLine);
    toConsume = (tmpCaret != caret);
    if (select) {
      currentEditor.select(currentEditor.getAnotherEnd(), caret, firstLine );
    } else {
      // The old caret line is repainted before the caret leaves it when no selection is made.
      currentEditor.editorComponent.repaintLine(line);
      currentEditor.setCaretPosition(caret, firstLine );
    }
  }

  public void pageDownTrue() {
    pageDown(true);
  }

  public void pageDownFalse() {
    pageDown(false);
  }

  public void pageDown(final boolean select) {
    int tmpCaret = currentEditor.getCaretPosition();
    final int lineCount = currentEditor.getNumberOfLines();
    final int visibleLines = currentEditor.getLinesShown();
    final int line = currentEditor.getCaretLine();
    int firstLine = line;
      int newLine = Math.min(lineCount - 1, line + visibleLines);
      if (currentEditor.getRowsHeader().hasFoldLines()) {
      newLine = currentEditor.document.getFoldPoints().getFoldLines().getCorrectLine (firstLine, visibleLines, true);
    }
    firstLine += visibleLines;
    // The intermediate clamp is overridden by the next steps, which also end with firstLine equal
    // to newLine.
    if (firstLine >= lineCount - 1) {
      firstLine = lineCount - visibleLines;
    }
    if (newLine >= lineCount - 1) {
      newLine = lineCount - 1;
    }
    if (newLine != firstLine) {
      firstLine = newLine;
    }
    final int caret = currentEditor.getBeginOfLine(newLine);
    toConsume = (caret != tmpCaret);
    if (select) {
      currentEditor.select(currentEditor.getAnotherEnd(), caret, firstLine);
    } else {
      currentEditor.editorComponent.repaintLine(line);
      currentEditor.setCaretPosition(caret, firstLine );
    }
  }

  public void leftTrue() {
    left(true);
  }

  public void leftFalse() {
    left(false);
  }

    /**
     * At offset 0, Left beeps when nothing is selected; without Shift it collapses an existing
     * selection. Otherwise, without Shift and with a selection, the caret jumps to the selection's
     * lower end instead of stepping back one character.
     */
    public void left(final boolean select) {
    final int caret = currentEditor.getCaretPosition();
    if (caret == 0) {
        if (currentEditor.getSelectionStart() == currentEditor.getSelectionEnd()) {
        currentEditor.getToolkit().beep();
        }
        else if (! select) {
        currentEditor.setCaretPosition(caret);
        toConsume = true;
      }
    }
    else {
      int newCaret = caret - 1;
      int oldLine = currentEditor.getLineWithDisplacement(caret);
      int newLine = currentEditor.getLineWithDisplacement(newCaret);
      // When stepping back crosses a line boundary and folds exist, getNewUpLine picks the
      // previous visible line and the caret goes to the end of that line, before its newline, so
      // hidden lines are skipped.
      if (currentEditor.getRowsHeader().hasFoldLines() && (newLine != oldLine)) {
        newLine = currentEditor.document.getFoldPoints().getFoldLines().getNewUpLine(oldLine);
        newCaret = currentEditor.getEndOfLine(newLine) - 1;
      }
      if (select) {
        currentEditor.select(currentEditor.getAnotherEnd(), newCaret);
      }
      else if (currentEditor.getSelectionStart() == currentEditor.getSelectionEnd()) {
        currentEditor.setCaretPosition(newCaret);
      }
      else {
        currentEditor.setCaretPosition(Math.min(currentEditor.getSelectionStart(), currentEditor.getSelectionEnd()));
      }
      toConsume = true;
    }
  }

  public void rightTrue() {
    right(true);
  }

  public void rightFalse() {
    right(false);
  }

  /**
   * Mirror of left: at the end of the text it beeps or collapses the selection. A plain Right with
   * a selection jumps to its upper end, and crossing into a folded region goes to the start of the
   * next visible line from getNewDownLine.
   */
  public void right(final boolean select) {
    final int caret = currentEditor.getCaretPosition();
    if (caret == currentEditor.getTextLength()) {
        if (currentEditor.getSelectionStart() == currentEditor.getSelectionEnd()) {
        currentEditor.getToolkit().beep();
        }
        else if (! select) {
        currentEditor.setCaretPosition(caret);
        toConsume = true;
      }
    }
    else {
      int newCaret = caret + 1;
      int oldLine = currentEditor.getLineWithDisplacement(caret);
      int newLine = currentEditor.getLineWithDisplacement(newCaret);
      if (currentEditor.getRowsHeader().hasFoldLines() && (newLine != oldLine)) {
        newLine = currentEditor.document.getFoldPoints().getFoldLines().getNewDownLine(oldLine);
        newCaret = currentEditor.getBeginOfLine(newLine);
      }
      if (select) {
        currentEditor.select(currentEditor.getAnotherEnd(), newCaret);
      }
      else if (currentEditor.getSelectionStart() == currentEditor.getSelectionEnd()) {
        currentEditor.setCaretPosition(newCaret);
      }
      else {
        currentEditor.setCaretPosition(Math.max(currentEditor.getSelectionStart(), currentEditor.getSelectionEnd()));
      }
      toConsume = true;
    }
  }

  public void upTrue() {
    up(true);
  }

    /**
     * A plain Up with a selection covering more than one line collapses it to its start through
     * left(false) instead of moving up.
     */
    public void upFalse() {
    if ((currentEditor.getFirstLineOfSelection() != currentEditor.getLastLineOfSelection()
        && (currentEditor.getSelectionStart() != currentEditor.getSelectionEnd()))) {
      left (false);
    }
    else {
      up (false);
    }
  }

  public void up(final boolean select) {
    int caret = currentEditor.getCaretPosition();
    final int line = currentEditor.getCaretLine();
    int newLine = line;
    if (line == 0) {
      currentEditor.getToolkit().beep();
      return;
    }

    int magic = currentEditor.getPreservedPosition();
    if (magic == -1) {
      magic = currentEditor.getXByPosition(line, caret - currentEditor.getBeginOfLine(line));
    }
    if (currentEditor.getRowsHeader().hasFoldLines()) {
      newLine = currentEditor.document.getFoldPoints().getFoldLines().getNewUpLine(line);
    }
    else {
      -- newLine;
    }
    // The target offset is the start of the new line plus the position getPositionAtLine finds for
    // the stored x value.
    caret = currentEditor.getBeginOfLine(newLine) + currentEditor.getPositionAtLine(newLine, magic + 1);
    if (select) {
      currentEditor.select(currentEditor.getAnotherEnd(), caret);
    } else {
      currentEditor.setCaretPosition(caret);
    }
    // The x value is stored again after moving, because setCaretPosition or select may reset it.
    currentEditor.setPreservedPosition(magic);
    toConsume = true;
  }

  public void downTrue() {
    down(true);
  }

    /**
     * A plain Down with a selection covering more than one line collapses it to its end through
     * right(false).
     */
    public void downFalse() {
    if ((currentEditor.getFirstLineOfSelection() != currentEditor.getLastLineOfSelection()
         && (currentEditor.getSelectionStart() != currentEditor.getSelectionEnd()))) {
      right (false);
    }
    else {
      down(false);
    }
  }

    /**
     * Mirror of up: the last line beeps, folds are skipped with getNewDownLine, and the preserved
     * x position is reused or computed.
     */
    public void down(final boolean select) {
    int caret = currentEditor.getCaretPosition();
    final int line = currentEditor.getCaretLine();
    int newLine = line;
    if (line == currentEditor.getNumberOfLines() - 1) {
      currentEditor.getToolkit().beep();
      return;
    }

    int magic = currentEditor.getPreservedPosition();
    if (magic == -1) {
      magic = currentEditor.getXByPosition(line, caret - currentEditor.getBeginOfLine(line));
    }
    if (currentEditor.getRowsHeader().hasFoldLines()) {
      newLine = currentEditor.document.getFoldPoints().getFoldLines().getNewDownLine(line);
    }
    else {
      ++ newLine;
    }
    caret = currentEditor.getBeginOfLine(newLine) + currentEditor.getPositionAtLine(newLine, magic + 1);
    if (select) {
      currentEditor.select(currentEditor.getAnotherEnd(), caret);
    }
    else {
      currentEditor.setCaretPosition(caret);
    }
    currentEditor.setPreservedPosition(magic);
    toConsume = true;
  }

  /**
   * Without a selection, Tab replaces the empty selection with the editor's tab string. With a
   * selection of whole lines it inserts the tab string at the start of every selected line in one
   * undo action. A selection inside a single line, or one not starting at a line start, inserts
   * nothing.
   */
  public void tab() {
    if (currentEditor.document.wasTyping && !wasWhiteSpace) {
      currentEditor.document.endUndoAction();
    }
    wasWhiteSpace = true;
    currentEditor.document.isTyping = true;

    currentEditor.document.getTabSize();
        if (!currentEditor.isEditable()) {
            currentEditor.getToolkit().beep();
            return;
        }

    if (currentEditor.getSelectionStart() != currentEditor.getSelectionEnd()) {

      currentEditor.document.startUndoAction();

            currentEditor.getTabSpaceMode();
            int start = currentEditor.getFirstLineOfSelection();
            int end = currentEditor.getLastLineOfSelection();
      boolean spanLines = false;
      boolean includesNewline = false;
      final int dstart = currentEditor.getSelectionStart();
      currentEditor.getSelectionEnd();

            if (!currentEditor.isEditable()) {
                currentEditor.getToolkit().beep();
                return;
            }

      // When the selection ends exactly at the start of line end, that line holds no selected
      // characters. It is dropped from the range and the newline before it counts as selected.
      if (currentEditor.getBeginOfLine(end) == currentEditor.getSelectionEnd()) {
        end--;
        spanLines = true;
        includesNewline = true;
      }

      if (!spanLines) {
        // A selection that ends just before the newline of its last line also covers whole lines.
        if (currentEditor.getEndOfLine(end) == currentEditor.getSelectionEnd() + 1) {
          spanLines = true;
        }
      }

            if (spanLines) {
                // selection spans multiple lines
                if (currentEditor.getBeginOfLine(start) != currentEditor.getSelectionStart()) {
                    // The block is only indented when the selection also starts at the start of
                    // its first line.
                    return;
                }

                // get the tabString here
                final String tabString = EditorFactory.getTabString();
        // Folding updates are suspended and the editor is detached as a document listener while
        // lines are changed. The finally blocks below undo both even when an insert fails.
        currentEditor.document.setSkipFolding(true);
                try {
                    currentEditor.document.isTyping = false;
                    currentEditor.document.startUndoAction();

                    currentEditor.document.isTyping = true;
                    final int temp = dstart;
                    currentEditor.setDoing(true);
          currentEditor.document.removeDocumentListener(currentEditor);
                    // Collapsing the selection first keeps the inserts from acting on the selected
                    // text; the full range is selected again afterwards.
                    currentEditor.select(temp, temp);
                    int lineStart;
                    // Each line start is looked up again after the previous insert, because every
                    // insert shifts the following offsets.
                    for(int i = start; i <= end; i++) {
                        lineStart = currentEditor.getBeginOfLine(i);
                        currentEditor.document.isTyping = true;
                        currentEditor.document.insertString(lineStart, tabString, null);
                    }
                } catch (final BadLocationException ex) {
                    ex.printStackTrace();
                } finally {

                    try {
                        // The new selection runs from the old start to the end of the last
                        // indented line, and includes the newline only when the original selection
                        // did.
                        int newEnd = currentEditor.getEndOfLine(end);
                        if (!includesNewline) {
                            --newEnd;
                        }
                        currentEditor.document.isTyping = true;
                        currentEditor.select(dstart, newEnd);

                        currentEditor.document.isTyping = false;
                        currentEditor.document.endUndoAction();
                        currentEditor.setDoing(false);
                        toConsume = true;
                    } finally {
                        toConsume = true;
            currentEditor.document.addDocumentListener(currentEditor);
            currentEditor.document.setSkipFolding(false);
                    }
                }

                toConsume = true;
                return;
            }
    }
    else {
      currentEditor.setSelectedText(EditorFactory.getTabString());
      currentEditor.document.setSkipFolding(false);
      toConsume = true;
    }

  }

  public void controlBackSpaceRepaint() {
    controlBackSpace ();
    currentEditor.editorComponent.repaint ();
  }

  /**
   * Deletes the selection if there is one. Otherwise it deletes back to the start of the word
   * before the caret, or only the newline when the caret is at the start of a line. Each case ends
   * its own undo action, so Ctrl+Backspace is always undone alone.
   */
  public void controlBackSpace() {

    currentEditor.document.isTyping = false;
    currentEditor.document.endUndoAction();
    currentEditor.document.isTyping = false;
    currentEditor.document.startUndoAction();
      final int start = currentEditor.getSelectionStart();
      if (start != currentEditor.getSelectionEnd())  {
        currentEditor.document.isTyping = true;
      currentEditor.setSelectedText("");
        currentEditor.document.isTyping = false;
        currentEditor.document.endUndoAction();
        toConsume = true;
        return;
      }

      final int line = currentEditor.getCaretLine();
      final int lineStart = currentEditor.getBeginOfLine(line);
      int caret = start - lineStart;

      // At the start of a line caret becomes -1 relative to lineStart, so the remove below deletes
      // the one character before the line: its newline. At offset 0 of the document there is
      // nothing to delete, and it beeps.
      if (caret == 0) {
          if (lineStart == 0) {
            currentEditor.getToolkit().beep();
            currentEditor.document.isTyping = false;
            currentEditor.document.endUndoAction();
              return;
          }
      caret--;
      }
      else {
      // Example: in a line "foo bar" with the caret at column 7, getBeginOfWord is asked about
      // column 6; if it returns 4, the remove deletes the 3 characters "bar".
      currentEditor.getLine(line, segment);
      caret = getBeginOfWord(segment, caret-1);
      }
      currentEditor.document.isTyping = true;
      try {
        currentEditor.document.remove(caret + lineStart, start - (caret + lineStart));
      }
      catch (final BadLocationException bl) {
        bl.printStackTrace();
      }
      currentEditor.document.isTyping = false;
      currentEditor.document.endUndoAction();
      toConsume = true;
  }

  public void controlHomeTrue() {
    controlHome(true);
  }

  public void controlHomeFalse() {
    controlHome(false);
  }

  /**
   * Ctrl+Home goes to offset 0, extending the selection from its anchor with Shift; the key is
   * consumed only when the caret moves.
   */
  public void controlHome(final boolean select) {
    toConsume = currentEditor.getCaretPosition() != 0;
    if (select) {
      currentEditor.select(currentEditor.getAnotherEnd(), 0);
    }
    else {
      currentEditor.setCaretPosition(0);
    }
  }

  public void controlEndTrue() {
    controlEnd(true);
  }

  public void controlEndFalse() {
    controlEnd(false);
  }

    /**
     * Ctrl+End goes to the end of the text, with the same consume rule as controlHome.
     */
    public void controlEnd(final boolean select) {
    toConsume = currentEditor.getCaretPosition() != currentEditor.getTextLength();
    if (select) {
      currentEditor.select(currentEditor.getAnotherEnd(), currentEditor.getTextLength());
    }
    else {
      currentEditor.setCaretPosition(currentEditor.getTextLength());
    }
  }

  public void controlLeftTrue() {
    controlLeft(true);
  }

  /**
   * A plain Ctrl+Left with a selection only collapses it to its start through left(false).
   */
  public void controlLeftFalse() {
    if (currentEditor.getSelectionStart() != currentEditor.getSelectionEnd()) {
      left (false);
    } else {
      controlLeft (false);
    }
  }

  /**
   * Starts the word search one character back, so a caret already at a word start moves to the
   * previous word. At offset 0 the search starts at 0 itself. When the result lands on another
   * line and folds exist, it searches instead from the end of the previous visible line.
   */
  public void controlLeft(final boolean select) {
    int pos = currentEditor.getCaretPosition();
    int oldLine = currentEditor.getLineWithDisplacement(pos);
    if (pos > 0) --pos;
    int newPos = currentEditor.getBeginOfWord2(pos);
    int newLine = currentEditor.getLineWithDisplacement(newPos);
    if (currentEditor.getRowsHeader().hasFoldLines() && (newLine != oldLine)) {
      newLine = currentEditor.document.getFoldPoints().getFoldLines().getNewUpLine(oldLine);
      newPos = currentEditor.getBeginOfWord2(currentEditor.getEndOfLine(newLine) - 1);
    }
    toConsume = newPos != currentEditor.getCaretPosition();
    if (select) {
      currentEditor.select(currentEditor.getAnotherEnd(), newPos);
    }
    else {
      currentEditor.setCaretPosition(newPos);
    }
  }

  public void altLeftTrue() {
    altLeft(true);
  }

  public void altLeftFalse() {
    if (currentEditor.getSelectionStart() != currentEditor.getSelectionEnd()) {
      left (false);
    } else {
      altLeft (false);
    }
  }

  /**
   * Same structure as controlLeft, but the target comes from getPreviousBegin. Alt+Shift+Left
   * reaches here with select true, and the keyTyped that follows an Alt-only press is swallowed.
   */
  public void altLeft(final boolean select) {
    int pos = currentEditor.getCaretPosition();
    int oldLine = currentEditor.getLineWithDisplacement(pos);
    if (pos > 0) --pos;
    int newPos = currentEditor.getPreviousBegin(pos);
    int newLine = currentEditor.getLineWithDisplacement(newPos);
    if (currentEditor.getRowsHeader().hasFoldLines() && (newLine != oldLine)) {
      newLine = currentEditor.document.getFoldPoints().getFoldLines().getNewUpLine(oldLine);
      newPos = currentEditor.getPreviousBegin(currentEditor.getEndOfLine (newLine) - 1);
    }
    toConsume = newPos != currentEditor.getCaretPosition();
    if (select) {
      currentEditor.select(currentEditor.getAnotherEnd(), newPos);
    }
    else {
      currentEditor.setCaretPosition(newPos);
    }
  }

  public void controlRightTrue() {
    controlRight(true);
  }

  public void controlRightFalse() {
    if (currentEditor.getSelectionStart() != currentEditor.getSelectionEnd()) {
      right (false);
    } else {
      controlRight (false);
    }
  }

  /**
   * Starts one character ahead, takes the end of the word from getEndOfWord2 plus one, and clamps
   * the result to the text length. Crossing into a folded region goes to the start of the next
   * visible line instead.
   */
  public void controlRight(final boolean select) {
    int pos = currentEditor.getCaretPosition();
    int oldLine = currentEditor.getLineWithDisplacement(pos);
    int txtLength = currentEditor.document.getLength();
    if (pos < txtLength) ++pos;
    int newPos = currentEditor.getEndOfWord2(pos) + 1;
    if (newPos > txtLength) newPos = txtLength;
    int newLine = currentEditor.getLineWithDisplacement(newPos);
    if (currentEditor.getRowsHeader().hasFoldLines() && (newLine != oldLine)) {
      newLine = currentEditor.document.getFoldPoints().getFoldLines().getNewDownLine(oldLine);
      newPos = currentEditor.getBeginOfLine(newLine);
    }
    toConsume = newPos != currentEditor.getCaretPosition();
    if (select) {
      currentEditor.select(currentEditor.getAnotherEnd(), newPos);
    }
    else {
      currentEditor.setCaretPosition(newPos);
    }
  }

  public void altRightTrue() {
    altRight(true);
  }

  public void altRightFalse() {
    if (currentEditor.getSelectionStart() != currentEditor.getSelectionEnd()) {
      right (false);
    } else {
      altRight (false);
    }
  }

  /**
   * Same structure as controlRight, with getNextBegin supplying the target before the plus one and
   * the clamp to the text length.
   */
  public void altRight(final boolean select) {
    int pos = currentEditor.getCaretPosition();
    int oldLine = currentEditor.getLineWithDisplacement(pos);
    int txtLength = currentEditor.document.getLength();
    if (pos < txtLength) ++pos;
    int newPos = currentEditor.getNextBegin(pos) + 1;
    if (newPos > txtLength) newPos = txtLength;
    int newLine = currentEditor.getLineWithDisplacement(newPos);
    if (currentEditor.getRowsHeader().hasFoldLines() && (newLine != oldLine)) {
      newLine = currentEditor.document.getFoldPoints().getFoldLines().getNewDownLine(oldLine);
      newPos = currentEditor.getBeginOfLine(newLine);
    }
    toConsume = newPos != currentEditor.getCaretPosition();
    if (select) {
      currentEditor.select(currentEditor.getAnotherEnd(), newPos);
    }
    else {
      currentEditor.setCaretPosition(newPos);
    }
  }

  /**
   * Outdents a selection of whole lines by one tab width in one undo action. A selection that does
   * not start at a line start, or a block in which no line has leading whitespace, is left
   * unchanged. Without a selection it only updates the whitespace and undo flags.
   */
  public void shiftTab() {
      if (!currentEditor.isEditable()) {
          currentEditor.getToolkit().beep();
          return;
      }

    if (currentEditor.document.wasTyping && !wasWhiteSpace) {
      currentEditor.document.endUndoAction();
    }
    wasWhiteSpace = true;
    currentEditor.document.isTyping = true;

    if (currentEditor.getSelectionStart() != currentEditor.getSelectionEnd()) {
      if (!currentEditor.isEditable()) {
            currentEditor.getToolkit().beep();
            return;
        }
      final int tabSize = currentEditor.document.getTabSize();
            final boolean noTabs = currentEditor.getTabSpaceMode();
      int start = currentEditor.getFirstLineOfSelection();
      int end = currentEditor.getLastLineOfSelection();
      int lineStart, lineEnd;
      boolean spanLines = false;
      boolean includesNewline = false;
      final int dstart = currentEditor.getSelectionStart();
      currentEditor.getSelectionEnd();

      // Same whole-line rules as in tab: a selection ending at the start of a line drops that
      // line, and one ending just before a newline counts as whole lines.
      if (currentEditor.getBeginOfLine(end) == currentEditor.getSelectionEnd()) {
        end--;
        spanLines = true;
        includesNewline = true;
      }

      if (!spanLines) {
        if (currentEditor.getEndOfLine(end) == currentEditor.getSelectionEnd() + 1) {
          spanLines = true;
        }
      }

      toConsume = true;

            if (spanLines) {
                // selection spans multiple lines
                if (currentEditor.getBeginOfLine(start) != currentEditor.getSelectionStart()) {
                    // When returning early after dropping the last line, the selection end is
                    // moved one character forward.
                    if (includesNewline) {
                        currentEditor.setSelectionEnd(currentEditor.getSelectionEnd()+1);
                    }
                    return;
                }

                // Lines before the first line that has leading whitespace are marked with 1 so the
                // editing loop skips them. If every line is marked, indentNeeded stays false and
                // nothing is changed.
                final int[] bLines = new int[end - start + 1];
                boolean indentNeeded = false;

                for(int i = start; i <= end; i++) {
                    lineStart = currentEditor.getBeginOfLine(i);
                    lineEnd = currentEditor.getEndOfLine(i);
                    currentEditor.getText(lineStart, lineEnd - lineStart - 1, segment);
                    int whiteSpace = getLeadingWhiteSpace(segment);
                    if (whiteSpace != 0) {
                        indentNeeded = true;
                        break;
                    }
                    else bLines[i - start] = 1;
                }

                if (!indentNeeded) {
                    return;
                }
                currentEditor.document.isTyping = false;
                currentEditor.document.startUndoAction();

                currentEditor.document.isTyping = true;
                final int temp = dstart;
                currentEditor.setDoing(true);
        currentEditor.document.removeDocumentListener(currentEditor);
        currentEditor.document.setSkipFolding(true);
                try {
                    currentEditor.select(temp, temp);
                    int br = 0;
                    for(int i = start; i <= end; i++, br++) {
                        lineStart = currentEditor.getBeginOfLine(i);
                        lineEnd = currentEditor.getEndOfLine(i);
                        currentEditor.getText(lineStart, lineEnd - lineStart - 1, segment);
                        int whiteSpace = 0;
                        if (bLines[br] != 1) {
                            whiteSpace = getLeadingWhiteSpace(segment);
                        }

                        if (whiteSpace != 0) {
                            // Tabs count as a full tabSize here. Example: with tabSize 4, "\t  x"
                            // has width 6, and the new width is 2. Width never goes below zero, so
                            // lines indented less than one tab lose all their indentation.
                            int whiteSpaceWidth = Math.max(0,
                                        getLeadingWhiteSpaceWidth(segment, tabSize) - tabSize);
                            // In tab-space mode tabSize 0 is passed, so createWhiteSpace builds
                            // the new indentation from spaces only.
                            final String whiteSpaceString = createWhiteSpace(whiteSpaceWidth, noTabs ? 0 : tabSize);

                            try {
                                currentEditor.document.isTyping = true;
                                // The old leading whitespace is removed and the rebuilt string is
                                // inserted at the same line start, so the rest of the line keeps
                                // its text.
                                currentEditor.document.remove(lineStart, whiteSpace);
                            } catch (final BadLocationException ble) {
                                ble.printStackTrace();
                            }

                            try {
                                currentEditor.document.isTyping = true;
                                currentEditor.document.insertString(lineStart,
                                            whiteSpaceString,
                                            null);
                            } catch (final BadLocationException ble) {
                                ble.printStackTrace();
                            }
                        }
                    }
                    int newEnd = currentEditor.getEndOfLine(end);
                    if (!includesNewline) {
                        --newEnd;
                    }
                    currentEditor.document.isTyping = true;
                    currentEditor.select(dstart, newEnd);

                    currentEditor.document.isTyping = false;
                    currentEditor.document.endUndoAction();
                    currentEditor.setDoing(false);
                } finally {
          // Only re-adding the document listener is guaranteed by finally; folding is re-enabled
          // on the next line after the try.
          currentEditor.document.addDocumentListener(currentEditor);
                }
        currentEditor.document.setSkipFolding(false);
            }
    }
    toConsume = true;
  }

  public int getBeginOfWord(final Segment line, final int pos) {
    return ProTextEdit.getBeginOfWord(line, pos);
  }

  public int getEndOfWord(final Segment line, final int pos) {
    return ProTextEdit.getEndOfWord(line, pos);
  }

  /**
   * Counts one per space and tabSize per tab until the first other character. Example: " \t" with
   * tabSize 4 gives 5. Tabs are not aligned to tab stops.
   */
  public int getLeadingWhiteSpaceWidth(final Segment text, final int tabSize) {
    int whitespace = 0;
    final int len = text.offset + text.count;

    for(int i = text.offset; i < len; i++) {
        final char c = text.array[i];
        if (c == ' ') {
            whitespace++;
        } else if (c == '\t') {
            whitespace += tabSize;
        } else {
            break;
        }
    }

    return whitespace;
  }

  /**
   * Cache of the last createWhiteSpace result, valid while len and tabSize repeat.
   */
  private String lastWhiteSpaceString = null;
  private int lastLen = -1;
  private int lastTabSize = -1;

  /**
   * Builds len columns of indentation. Example: len 10 and tabSize 4 give 2 tabs and 2 spaces;
   * tabSize 0 gives 10 spaces. The same length and tab size return the cached string without
   * rebuilding. Uses the shared buf, so the result must be turned into a String before buf is
   * reused.
   */
  public String createWhiteSpace(final int len, final int tabSize) {
    if (tabSize == lastTabSize && len == lastLen) {
            return lastWhiteSpaceString;
    }

    lastTabSize = tabSize;
    lastLen = len;
    int count;

    if (tabSize == 0) {
      buf.delete();
	    for(int i = len; i > 0; --i) {
	            buf.append(' ');
	    }
    } else {
	    count = len / tabSize;
      buf.delete();
	    while(count-- > 0) {
	            buf.append('\t');
	    }

	    count = len % tabSize;
	    while(count-- > 0) {
	            buf.append(' ');
	    }
    }
    lastWhiteSpaceString = buf.toString();
    return lastWhiteSpaceString;

  }

  /**
   * Counts leading space and tab characters, not columns; shiftTab uses this count as the number
   * of characters to remove.
   */
  public int getLeadingWhiteSpace(final Segment text) {
    final int len = text.offset + text.count;
    int count = 0;
    for (int i = text.offset; i < len; ++i) {
      final char ch = text.array[i];
      if (!(ch == ' ' || ch == '\t')) {
        break;
      }
      ++count;
    }
    return count;
  }

  /**
   * Shared scratch buffer: keyTyped, createWhiteSpace, enter and deleteSeparators each clear it
   * with delete before use, so none of them may hold on to its contents across these calls.
   */
  private StringHolder buf = new StringHolder(30);

  /**
   * Cached Class object for bindKeyStroke, filled on first use.
   */
  static Class keyProcessorClass;

  /**
   * Inserts a newline followed by the current line's leading whitespace, plus one extra tab string
   * when the last non-blank character before the caret is ')', '{' or ','. Example: Enter at the
   * end of "    if (x) {" inserts "\n", four spaces and the tab string. In overwrite mode Enter
   * only moves the caret to the start of the next line.
   */
  public void enter() {
    if (!currentEditor.isEditable()) {
      toConsume = true;
      return;
    }

    int initialLine = currentEditor.getCaretLine();

    if (currentEditor.isOverwriting()) {
      ++initialLine;
      if (initialLine < currentEditor.getNumberOfLines()) {
        final int x = currentEditor.getBeginOfLine(initialLine);
      currentEditor.select (x, x);
      }
      toConsume = true;
      return;
    }
    // Like a typed space, Enter closes the previous word's undo action before starting its own.
    if (currentEditor.document.wasTyping && !wasWhiteSpace) {
      currentEditor.document.endUndoAction();
    }
    wasWhiteSpace = true;
    currentEditor.document.startUndoAction();

    currentEditor.document.isTyping = true;
    int ind = currentEditor.getCaretPosition()-1;
    if (ind < 0) ind = 0;
    Document doc = currentEditor.document;
    try {
      int index = -1;
      // Finds the newline before the caret; if there is none, index stays -1 and the increment
      // makes 0, the start of the document.
      for (int i=ind; i>=0; --i) 
        if (currentEditor.document.charAtExc(i) == '\n') {
          index = i;
          break;
        }
      index++;
      buf.delete();
      buf.append('\n');
      int doclen = doc.getLength();
      int doclenm1 = doclen - 1;
      // Copies spaces and tabs from the line start, stopping at the caret and before the
      // document's last character.
      while((index < doclenm1) &&
            ((currentEditor.document.charAtExc(index) == ' ') || (currentEditor.document.charAtExc(index) == '\t'))&&
            (index <=ind)
            ) {
        buf.append(currentEditor.document.charAtExc(index));
        index++;
      }

      // Walks back from the character before the caret over spaces and tabs to find the last
      // non-blank character. The loop stops at offset 1, leaving 0 as its lowest result.
      for (index= currentEditor.getCaretPosition()-1; index>0 && index < doclen; --index)
        if (
          ((currentEditor.document.charAtExc(index)==' ') || (currentEditor.document.charAtExc(index)=='\t'))) continue;
        else break;

      // With the caret at 0 the loop never runs and leaves index at -1, which is reset to 0 so
      // charAtExc gets a valid offset.
      if (index == -1)
	  index++;

      if ((doclen > 0)
          &&
          ((currentEditor.document.charAtExc(index) == ')') ||
           (currentEditor.document.charAtExc(index) == '{') ||
           (currentEditor.document.charAtExc(index) == ',')
          )
          )
        buf.append(EditorFactory.getTabString());
      int cpos = currentEditor.getCaretPosition();
      currentEditor.getCaretLine();
      currentEditor.document.isTyping = true;
      currentEditor.setSelectedText(buf.toString());
      doclen = doc.getLength();
      cpos = currentEditor.getCaretPosition();
      // With the caret at the end of the text there is no following '}' to align, so the undo
      // action is closed and the method returns.
      if (cpos >= doclen) {
        currentEditor.document.isTyping = false;
        currentEditor.document.endUndoAction();
        currentEditor.document.isTyping = false;
        toConsume = true;
        return;
      }
      while((currentEditor.document.charAtExc(cpos) == ' ') || (currentEditor.document.charAtExc(cpos) == '\t'))cpos++;
      // When the first non-blank character after the new caret is '}', the caret moves just past
      // it so deleteSeparators can re-indent that line, then steps back one character.
      if (currentEditor.document.charAtExc(cpos) == '}')
      {
        currentEditor.document.isTyping = true;
        currentEditor.setCaretPosition(cpos + 1);
        currentEditor.document.isTyping = true;
          deleteSeparators();
        currentEditor.document.isTyping = true;
        currentEditor.setCaretPosition(currentEditor.getCaretPosition()-1);
        
      }
    } catch (BadLocationException e) {
      e.printStackTrace();
    }

    currentEditor.document.isTyping = false;
    currentEditor.document.endUndoAction();
    currentEditor.document.isTyping = false;
    toConsume = true;
  }

  public static void main(String[] arg) {
  }

  /**
   * Example: for a line "        }" starting at offset 0 with the caret at 9 just after the '}',
   * and a matching '{' line indented by four spaces, the 8 leading characters are replaced by
   * those four spaces. The caret is set to 9 - 8 + 4 = 5. Nothing changes when no match is found
   * or when other text precedes the '}'.
   */
  private void deleteSeparators() {
    try {
      // re-indents a '}' that stands alone on its line to the indentation of the line
      // holding the matching '{'
      currentEditor.vScroll.getValue();
      final int dot = currentEditor.getCaretPosition();
      // dot - 1 is the '}' just before the caret; -1 means no matching bracket was found.
      final int openBracket = locateBracketBackward(dot - 1, '{', '}');

      if (openBracket != -1) {
        final int startCloseLine = currentEditor.getBeginOfLine(currentEditor.getCaretLine());
        final int charsBeforeCaret = dot - 1 - startCloseLine;
        final String beforeCloseBracket = currentEditor.getText(startCloseLine, charsBeforeCaret);
        if (beforeCloseBracket.trim().length() == 0) {
          final int lineNo = currentEditor.getLineWithDisplacement(openBracket);
          int startOpenLine = currentEditor.getBeginOfLine(lineNo);
          buf.delete();
          // Copies the tabs and spaces at the start of the opening bracket's line to use as the
          // new indentation.
          char ch = currentEditor.document.charAt(startOpenLine);
          while (ch == ' ' || ch == '\t') {
            buf.append(ch);
            startOpenLine++;
            ch = currentEditor.document.charAtExc(startOpenLine);
          }
          final String separator = buf.toString();
          currentEditor.document.isTyping = true;
          currentEditor.document.remove(startCloseLine, charsBeforeCaret);

          currentEditor.document.isTyping = true;
          currentEditor.document.insertString(startCloseLine, separator, null);

          currentEditor.document.isTyping = true;
          currentEditor.setCaretPosition(dot - beforeCloseBracket.length() + separator.length());
          return;
        }
      }
    } catch (final BadLocationException ble) {
      ble.printStackTrace();
    }
    toConsume = true;
  }

  /**
   * Delegates to the editor's getCorrespondingBracket with the given offset.
   */
  public int  locateBracketBackward( final int dot, final char openBracket, final char closeBracket) throws
      BadLocationException {
    return currentEditor.getCorrespondingBracket(dot);
  }

  /**
   * Closes a running typing undo action, then lets blockComment decide whether Escape was used and
   * so whether it is consumed.
   */
  public void escape() {
    if (currentEditor.document.wasTyping && !wasWhiteSpace) {
      currentEditor.document.isTyping = false;
      currentEditor.document.endUndoAction();
    }
    wasWhiteSpace = true;
    toConsume = currentEditor.blockComment(true);
  }

    public void controlInsert() {
    currentEditor.copy();
    toConsume = true;
  }

  public void controlDelete() {
    currentEditor.cut();
    toConsume = true;
  }

    public void shiftInsert() {
    currentEditor.paste();
    toConsume = true;
  }

  public void controlA() {
    currentEditor.selectAll();
    toConsume = true;
  }

  public void controlV() {
    currentEditor.paste();
    toConsume = true;
  }

  public void controlC() {
    currentEditor.copy();
    toConsume = true;
  }

  public void controlX() {
    currentEditor.cut();
    toConsume = true;
  }

  /**
   * Scrolls the view down by one font line height without moving the caret. An open completion
   * popup is hidden first and adjusted again after the scroll.
   */
  public void controlDown() {
    boolean vis = currentEditor.isMenuVisible();
    if (vis) {
      currentEditor.hidePopup();
    }
    currentEditor.setVerticalScrollPosition(currentEditor.getVerticalScrollPosition() +
                                          currentEditor.editorComponent.getFontMetrics().getHeight());
    if (vis) {
      currentEditor.adjustCompleteMenu(vis);
    }
    toConsume = true;
  }

  /**
   * Same as controlDown, scrolling up by one font line height.
   */
  public void controlUp() {
    boolean vis = currentEditor.isMenuVisible();
    if (vis) {
      currentEditor.hidePopup();
    }
    currentEditor.setVerticalScrollPosition(currentEditor.getVerticalScrollPosition() -
                                          currentEditor.editorComponent.getFontMetrics().getHeight());
    if (vis) {
      currentEditor.adjustCompleteMenu(vis);
    }
    toConsume = true;
  }

  /**
   * Used by home's smart-home scan, which keeps its offsets inside the caret's line.
   */
  private char unsafeCharAt(final int i) {
    return currentEditor.document.unsafeCharAt(i);
  }

  /**
   * Hook for keyTyped: return true to take the character and stop keyTyped from inserting it,
   * false to let it be inserted normally.
   */
  public static interface Listener {
    public boolean willAddCharacter(char ch);
  }

}
