package com.zalnoren.pgui;

import com.zalnoren.pgui.event.PopupMenuEvent;
import com.zalnoren.pgui.event.PopupMenuListener;
import com.zalnoren.pgui.text.Editor;

import java.awt.AWTEvent;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * A light-weight single-line text component similar to
 * <code>java.awt.TextField</code>.
 *
 * An <code>ActionEvent</code> with the command <code>ACTION_ENTER</code> is fired
 * when ENTER is pressed, if the text field's <code>capturesEnter</code> property
 * is set to true. Same for the <code>capturesEscape</code> property and the ESCAPE key.
 * An <code>ACTION_TAB</code> action is fired when the field loses the focus.
 *
 * @see     com.zalnoren.pgui.PTextArea
 */
public class PTextField extends Editor {


  /**
   * Action Enter
   */
  public static final String ACTION_ENTER = "ACTION_ENTER";
  /**
   * Action Tab
   */
  public static final String ACTION_TAB = "ACTION_TAB";
  /**
   * Action Esc
   */
  public static final String ACTION_ESCAPE = "ACTION_ESCAPE";

  /**
   * Value changed constant for automatically numeric value transformations
   */
  public static final String VALUE_CHANGED = "value_changed";

  /**
   * Property name fired when the value is incremented
   */
  public static final String VALUE_UP = "value_up";

  /**
   * Property name fired when the value is decremented
   */
  public static final String VALUE_DOWN = "value_down";

  private final static String uiKey = "TextFieldUI";

  /**
   * Flag for capturing action
   */
  protected boolean capturesEscape = false;
  /**
   * Flag for capturing action
   */
  protected boolean capturesEnter = false;

  /**
   * Limits of length
   */
  protected int limitLength;

  /**
   * Flag for mouse
   */
  protected boolean mouseFlag = false;

  // The FocusDealer instance used by the PopupListenerT instance
  private static FocusDealer focusDealer = null;

  /**
   * Flag for popup menu
   */
  protected boolean popupFlag = false;

  // The PopupListenerT instance used for listening for popup menu events
  private static PopupListenerT popupListener = null;
  /**
   * Constant for string type
   */
  public static final int STRING = 0;

  /**
   * Constant for decimal input
   */
  public static final int DEC = 10;
  /**
   * Constant for octal input
   */
  public static final int OCT = 8;
  /**
   * Constant for hexadecimal input
   */
  public static final int HEX = 16;
  /**
   * Constant for binary input
   */
  public static final int BIN = 2;

  /**
   * Characters possible in input
   */
  public static final char[] hexC = new char[]{'0','1','2','3','4','5',
                                               '6','7','8','9','A','B','C','D','E','F',
                                               'a','b','c','d','e','f','-'};
  /**
   * Characters possible in input
   */
  public static final char[] decC = new char[]{'0','1','2','3','4','5','6','7','8','9', '-'};

  /**
   * Characters possible in input
   */
  public static final char[] octC = new char[]{'0','1','2','3','4','5','6','7', '-'};

  /**
   * Characters possible in input
   */
  public static final char[] binC = new char[]{'0','1', '-'};

  /**
   * Radix
   */
  protected int radix;

  /**
   * Min value
   */
  protected int minValue;

  /**
   * Max value
   */
  protected int maxValue;

  /**
   * Block increment
   */
  protected int blockIncrement;

  /**
   * Unit increment
   */
  protected int unitIncrement;

  /**
   * You can extract also the value of numeric textfield
   */
  protected int value;

  /**
   * Flag for mouse wheel
   */
  protected boolean mWheelEnable = false;

  static Class actionListenerClass;

  /** The default nonargument constructor */
  public PTextField() {
    this(null, -1);
  }
  /**
   * Constructor
   *
   * @param text string
   */
  public PTextField(String text) {
    this(text, -1);
  }
  /**
   * Constructor
   *
   * @param columns int
   */
  public PTextField(int columns) {
    this(null, columns);
  }
  /**
   * Constructor
   *
   * @param text string
   * @param columns int
   */
  public PTextField(String text, int columns) {
    super(false, false, -1, columns);

    // A columns value below 1, including the -1 passed by the shorter constructors, falls back to
    // ten columns.
    if (columns < 1)
      columns = 10;
    setColumns(columns);

    // Enables focus and key events so processFocusEvent and processComponentKeyEvent receive them
    // even when no listener is registered.
    enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);

    updateUI();

    // Tab, Shift+Tab, Up and Down (plain and shifted) are taken out of the keymap so this
    // single-line field does not bind them.
    getKeymap().removeKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
    getKeymap().removeKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK));
    getKeymap().removeKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
    getKeymap().removeKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.SHIFT_MASK));
    getKeymap().removeKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
    getKeymap().removeKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.SHIFT_MASK));

    if(text!=null)
      super.setText(text);
    this.text.setLimitOfSteps(2);
    // -1 means no length limit; every editing method checks for a negative limit first and then
    // defers to the superclass unchanged.
    limitLength = -1;
    setSelectAllOnFocus(true);
  }

  protected void processComponentKeyEvent(KeyEvent e) {
    // Only KEY_PRESSED is examined. Enter and Escape are consumed only when the matching captures
    // flag is set. The event always goes on to the superclass, consumed or not.
    if(e.getID()==KeyEvent.KEY_PRESSED) {
      switch(e.getKeyCode()) {
      case KeyEvent.VK_ENTER:
        if (getCapturesEnter()) {
          fireActionEvent(ACTION_ENTER);
          e.consume();
        }
        break;
      case KeyEvent.VK_ESCAPE:
        if (getCapturesEscape()) {
          fireActionEvent(ACTION_ESCAPE);
          e.consume();
        }
        break;
      default:
      }
    }
    super.processComponentKeyEvent(e);
  }

  /**
   * Process focus event
   *
   * @param e focus event
   */
  protected void processFocusEvent(FocusEvent e) {
    // ACTION_TAB is fired on every focus loss, whatever the popupFlag state.
    super.processFocusEvent(e);
    int id = e.getID();
    if (id == FocusEvent.FOCUS_LOST) {
      fireActionEvent(ACTION_TAB);
    }

    // While popupFlag is set, the focus change comes from the popup menu, so the selection is left
    // as it was. A keyboard focus gain selects all and returns early; both flags are already false
    // on that path.
    if (selectAllOnFocus && !popupFlag) {
      if (id==FocusEvent.FOCUS_GAINED) {
        if (!mouseFlag) {
          selectAll();
          return;
        }
      }
      else
        if (id == FocusEvent.FOCUS_LOST) //deselect when focus is lost
          deselect();
      // mouseFlag covers only one focus event, so a later keyboard focus gain selects all again.
      mouseFlag = false;
      repaint();
    }
    else
      repaint();

    // popupFlag likewise lasts for a single focus event.
    popupFlag = false;
  }

  /**
   * Points the shared popup listener to this text field
   * before showing the popup.
   *
   * @param x int
   * @param y int
   */
  protected void showPopup(int x, int y) {
    // The popup listener is static and shared by all text fields, so it is pointed at the field
    // whose popup is about to open.
    if (popupListener != null)
      popupListener.setListenerComponet(this);
    super.showPopup(x, y);
  }

  /**
   * Registers the shared popup listener on the default popup menu.
   */
  protected void setPopupMenu() {
    super.setPopupMenu();
    // The shared listener is created only if no field has created it yet.
    if(popupListener==null) {
      popupListener = new PopupListenerT();
      popupListener.setListenerComponet(this);
    }
    popup.addPopupMenuListener(popupListener);
  }

  /**
   * @see #setPopupMenu()
   * @param  _customPopup ppopupmenu
   */
  public void setCustomPopupMenu(PPopupMenu _customPopup) {
    if(_customPopup!=null) {
      if(popupListener==null) {
        popupListener = new PopupListenerT();
        popupListener.setListenerComponet(this);
      }

      _customPopup.addPopupMenuListener(popupListener);
    }
    super.setCustomPopupMenu(_customPopup);
  }

  /**
   * @see #setCustomPopupMenu(PPopupMenu)
   */
  public void removeCustomPopupMenu() {
    if(customPopup!=null)
      customPopup.removePopupMenuListener(popupListener);
    super.removeCustomPopupMenu();
  }

  /**
   * Set this property to true to select
   * all text on focus.  Default is set to <code>true</code>
   */
  public void setSelectAllOnFocus(boolean sel) {
    selectAllOnFocus = sel;
  }

  /**
   * Check if selectAllOnFocus
   *
   * @return boolean
   */
  public boolean getSelectAllOnFocus() {
    return selectAllOnFocus;
  }

  /**
   * Override to control whether text field selects text on press
   */
  protected void mouseAction(final int mods, final int mask, boolean pressed) {
    // Marks the coming focus gain as mouse-caused, so processFocusEvent does not select all and
    // overwrite the click position.
    mouseFlag = true;
    super.mouseAction(mods, mask, pressed);
  }

  /**
   * Add an ActionListener to the text field.
   */
  public void addActionListener(ActionListener l) {
    // The ActionListener class is looked up once and cached in the static field; loadClass turns a
    // failed lookup into NoClassDefFoundError.
    listenerList.add((actionListenerClass != null) ? actionListenerClass :
                     (actionListenerClass = loadClass("java.awt.event.ActionListener")), l);
  }

  /**
   * Remove an ActionListener from the text field.
   */
  public void removeActionListener(ActionListener l)
  {
    listenerList.remove((actionListenerClass != null) ? actionListenerClass :
                        (actionListenerClass = loadClass("java.awt.event.ActionListener")), l);
  }

  /**
   * Notify all listeners that have registered interest for Action
   * events.
   */
  protected void fireActionEvent(String command) {
    ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                                        command);
    Object[] listeners = listenerList.getListenerList();
    // The array holds class/listener pairs, hence the step of two. The walk starts at the last
    // pair.
    for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i] == ((actionListenerClass != null)
                           ? actionListenerClass :
                           (actionListenerClass =
                            loadClass("java.awt.event.ActionListener")))) {
        ((ActionListener)listeners[i+1]).actionPerformed(event);
      }
    }
  }

  public void updateUI() {
    super.updateUI();
    setUI(UIManager.getUI(this));
  }

  public String getUIKey() {
    return uiKey;
  }

  /**
   * After default serialization the UI is installed again, but only when getUIKey still returns
   * this class's key.
   */
  private void writeObject(ObjectOutputStream s) throws IOException {
    s.defaultWriteObject();
    if(ui!= null && getUIKey().equals(uiKey))
      ui.installUI(this);
  }

  public boolean getCapturesEnter() {
    return capturesEnter;
  }

  /**
   * Returns <code>capturesEscape</code> property.
   */
  public boolean getCapturesEscape() {
    return capturesEscape;
  }

  /**
   * Sets whether or not this object should capture action
   *
   * @param captrs boolean
   */
  public void setCapturesEnter(boolean captrs) {
    capturesEnter = captrs;
  }

  /**
   * Sets whether or not this object should capture action
   *
   * @param captrs boolean
   */
  public void setCapturesEscape(boolean captrs) {
    capturesEscape = captrs;
  }

  public void reshape(int x, int y, int w, int h) {
    super.reshape(x,y,w,h);

    String s = getText();
    // If the part of the text right of the scroll offset no longer fills the new width, the text
    // is scrolled so its end sits at the right edge. There is room for the caret: its width in
    // overwrite mode, else 1 pixel. The result is clamped at 0 so short text starts at the left.
    // Example: tw 300, w 200, insets 2+2, insert mode gives xOffset 300-200+4+1 = 105.
    int tw = text.getTabbedTextWidth(s.toCharArray(), s.length());
    if (tw - xOffset < w) {

      Insets insets = getInsets();
      xOffset = Math.max(0, tw - w + insets.left + insets.right
                         + (overwrite ? carretWidth : 1));
    }
  }
  /**
   * Sets maximum number of chars
   * @param limit int
   */
  public void setLimitLength(int limit) {
    // The limit is stored first; a negative limit only lifts it and leaves the text as is.
    this.limitLength = limit;
    boolean doRepaint = false;
    synchronized (text.getTextLock()) {
      int len = workingLine.length();
      // Example: "abcdef" with limit 4 becomes "abcd", and a cursor at 6 moves to 4. The selection
      // is dropped first because its offsets may lie past the new end.
      if ((limit >= 0) && (limit < len)) {
        doRepaint = true;

        if (text.isSelecting())
          text.setSelecting(false);
        workingLine.delete(limit, len);
        text.setCurrentLineString(workingLine.toString());

        int oldOffs = text.getCursorOffset();
        if (oldOffs > limit) {
          text.setCursorOffset(limit);
          fireCursorMove(0, oldOffs, 0, limit);
        }
        fireTextEvent();
      }
    }
    if(doRepaint)
      repaint();
  }
  /**
   * Return the maximum number of chars
   * @return int
   */
  public int getLimitLength() {
    return limitLength;
  }

  public void insert(char c) {
    // Without a limit, only the radix check applies. With a limit, the selection is deleted first,
    // so typed text replacing it gets the freed room; the char is then added only while the line
    // is shorter than the limit.
    if (getLimitLength() < 0) {
      if(inputCheck(c)){
      super.insert(c);
    }
  }
    else {
      if (!inputCheck(c))
        return;
      if (isSelecting())
        deleteSelectedText();
      if (limitLength > workingLine.length()) {
         if(inputCheck(c))
           super.insert(c);
      }
    }
  }

  public void insert(String s, boolean treatAsLatin) {
    // In numeric mode a string with any char outside the radix set is rejected whole, not
    // filtered.
    if(!isValid(s))
     return;
    if (getLimitLength() < 0) {
      super.insert(s, treatAsLatin);
      return;
    }
    if ((s == null) || s.equals(""))
      return;

    synchronized (text.getTextLock()) {
      if (isSelecting())
        deleteSelectedText();

      int cursorPosInLine = text.getCursorOffset();
      text.getCurrentLineNumber();

      String toInsert = checkedString(s);

      // Only as many chars as fit are kept. Example: limit 5 and line "abc" keep "wx" of "wxyz".
      toInsert = toInsert.substring(0, Math.min(limitLength - workingLine.length(),
                                  toInsert.length()));
      if (toInsert.length() > 0) {
        workingLine.insert(cursorPosInLine, toInsert);
        text.setCurrentLineString(workingLine.toString());
        text.setCursorOffset(cursorPosInLine + toInsert.length());

        if (estimateUndo())
          fireUndoEvent(0, cursorPosInLine, 0, text.getCursorOffset(), true, toInsert);

        fireCursorMove(0, cursorPosInLine,
                       0, text.getCursorOffset());

        if (treatAsLatin)
          cursorVisibleCheck(true);

        fireTextEvent();
      }
    }
  }

  public void setText(String text) {
    if(!isValid(text))
      return;
    if (getLimitLength() < 0) {
      super.setText(text);
    }
    else {
      // With a limit, null is treated as an empty string.
      if (text == null)
        text = "";

      synchronized (this.text.getTextLock()) {
        if (this.text.isSelecting())
          this.text.setSelecting(false);

        String toAppend = checkedString(text);
        // Example: limit 3 cuts "12345" to "123". The cursor then goes to the end and horizontal
        // scrolling restarts at 0.
        toAppend = toAppend.substring(0,
                                      Math.min(limitLength, toAppend.length()));
        workingLine.replace(0, workingLine.length(), toAppend);
        this.text.setCurrentLineString(toAppend);
        fireTextEvent();

        int ind = workingLine.length();
        this.text.setCursorOffset(ind);
        fireCursorMove(0, 0, 0, ind);
        xOffset = 0;
        cursorVisibleCheck(true);
      }
    }
    // In numeric mode the value is reparsed from the new text. Text that does not parse, such as
    // "" or "-", keeps the old value, and VALUE_CHANGED fires only on a real change.
    if(radix>0){
      int oldVal = value;
      try{
        value = Integer.valueOf(getText(),getRadix()).intValue();
      }
      catch(Exception e){
        value = oldVal;
      }
      if(value!=oldVal)
        firePropertyChange(VALUE_CHANGED, oldVal, value);
    }
  }

  public void append(String str) {
    if(!isValid(str))
       return;
    if (getLimitLength() < 0) {
      super.append(str);
    }
    else {
      // A full line ignores the append. The cursor offset is not changed here.
      if (workingLine.length() >= limitLength)
        return;

      synchronized (text.getTextLock()) {
        if (text.isSelecting())
          text.setSelecting(false);

        String toAppend = checkedString(str);
        toAppend = toAppend.substring(0, Math
                                      .min(limitLength - workingLine.length(),
                                           toAppend.length()));
        workingLine.append(toAppend);
        text.setCurrentLineString(workingLine.toString());
        fireTextEvent();
        repaint();
      }
    }
  }

  public void insert(String str, int lineIndex, int customIndex) {
    if(!isValid(str))
      return;
    if(getLimitLength()<0){
      super.insert(str, lineIndex, customIndex);
      return;
    }
     int len = workingLine.length();
     // Only line 0, an index within the current text and a line below the limit are accepted; any
     // other call does nothing. A cursor past the insertion point is set to offset 0.
     if ( (len < limitLength) &&
         (lineIndex == 0) && (customIndex >= 0) && (customIndex <= len)) {
       int oldOffs = text.getCursorOffset();
       String toAppend = checkedString(str);
       toAppend = toAppend.substring(0, Math
                                     .min(limitLength - workingLine.length(),
                                          toAppend.length()));
       workingLine.insert(customIndex, toAppend);
       text.setCurrentLineString(workingLine.toString());

       if (text.getCursorOffset() > customIndex) {
         text.setCursorOffset(0);
         fireCursorMove(0, oldOffs, 0, 0);
       }
       fireTextEvent();
       repaint();
     }
   }

  public void replaceRange(String str, int startLineIndex, int startCustomIndex,
                           int endLineIndex, int endCustomIndex) {
    if(!isValid(str))
      return;
    if(getLimitLength()<0){
      super.replaceRange(str, startLineIndex, startCustomIndex, endLineIndex, endCustomIndex);
      return;
    }
    int len = workingLine.length();
    // Both ends must lie on line 0 within the current text. Deleting before truncating lets
    // removed chars free room. Example: limit 5, "abcde", replacing 1..3 with "xyz" gives "ade",
    // then "axyde".
    if ( (startLineIndex == 0) && (endLineIndex == 0) &&
        (startCustomIndex >= 0) && (startCustomIndex <= len) &&
        (endCustomIndex >= 0) && (endCustomIndex <= len)) {
      workingLine.delete(startCustomIndex, endCustomIndex);

      String toAppend = checkedString(str);
      toAppend = toAppend.substring(0, Math
                                    .min(limitLength - workingLine.length(),
                                         toAppend.length()));
      workingLine.insert(startCustomIndex, toAppend);
      text.setCurrentLineString(workingLine.toString());

      int oldOffs = text.getCursorOffset();
      if (oldOffs > startCustomIndex) {
        text.setCursorOffset(0);
        fireCursorMove(0, oldOffs, 0, 0);
      }
      fireTextEvent();
      repaint();
    }
  }
  /**
   * check for numeric values
   * @param s String
   * @return boolean
   */
  protected boolean isValid(String s){
    // null and non-numeric mode pass. '-' is accepted at any position, so "1-2" passes here and
    // only fails later when parsed.
    if(s==null ||radix<=0)
      return true;

    int s_size = s.length();
    for(int i=0; i<s_size;i++){
      char s_i = s.charAt(i);
      if(!inputCheck(s_i))
        return false;
    }
    return true;
  }

  /**
   * check the input
   * @param c char
   * @return boolean
   */
  protected boolean inputCheck(char c){
    char[] checkArray = null;
    // STRING and any radix other than 2, 8, 10 or 16 accept every char. HEX accepts both letter
    // cases.
    switch(radix){
      case PTextField.HEX : checkArray = hexC;
                break;
      case PTextField.DEC : checkArray = decC;
                break;
      case PTextField.OCT : checkArray = octC;
                break;
      case PTextField.BIN : checkArray = binC;
                break;
      default:
        return true;
    }
    for(int i=0; i<checkArray.length; i++){
      if(checkArray[i]==c)
        return true;
    }
    return false;
  }

  /**
   * Sets the text in radix representation
   * @param radix int
   */
  public void setRadix(int radix){
    int oldRadix = this.radix;
    this.radix = radix;

    // Nothing is converted when leaving STRING mode. The new radix is set before convertInput
    // runs, so switching to STRING passes the text unchanged. Example: "ff" from HEX to DEC gives
    // "255". Unparsable text gives null, which goes to setText as is.
    if(oldRadix!=0){
      String oldText = getText();
      setText(convertInput(oldText, oldRadix, this.radix));
    }
  }

  /**
   * get the radix representation
   * @return int
   */
  public int getRadix(){
    return radix;
  }

  /**
   * Use processEvent to handle mouse wheel events
   */
  protected void processEvent(AWTEvent evt) {
    super.processEvent(evt);
    // The superclass handles the event first. Wheel steps apply only to events that are still
    // unconsumed, when the platform supports the wheel and it is enabled here. data[0] == 0
    // selects the unit increment, else the block one; data[2] == 1 decrements.
    if(evt instanceof MouseEvent &&
       !((MouseEvent)evt).isConsumed() &&
       PGUIUtilities.isMouseWheelSupported() &&
       mWheelEnable)
    {
       int [] data = PGUIUtilities.getMouseWheelData((MouseEvent)evt);
       if(data!=null){
         ((MouseEvent)evt).consume();
         int incr = data[0] == 0?getUnitIncrement():getBlockIncrement();
         if(data[2]==1)
           downValue(incr);
         else
           upValue(incr);
       }
    }
  }

  /**
   * Decrement value
   * @param increment int
   */
  public void downValue(int increment) {
      // Only value changes; the text is not rewritten. int arithmetic wraps on overflow.
      int oldVal = value;
      value-=increment;
      firePropertyChange(VALUE_DOWN,oldVal,value);
  }

  /**
   * Increment value
   * @param increment int
   */
  public void upValue(int increment) {
      int oldVal = value;
      value+=increment;
      firePropertyChange(VALUE_UP,oldVal,value);
  }

  /**
   * Block increment used by mouse wheel
   * @return int
   */
  public int getBlockIncrement(){
    return blockIncrement;
  }

  /**
   * Used by wheel mouse
   * @param incr int
   */
  public void setBlockIncrement(int incr){
    blockIncrement = incr;
  }

  /**
   * Unit increment used by mouse wheel
   * @return int
   */
  public int getUnitIncrement(){
    return unitIncrement;
  }

  /**
   * Set the unit increment
   * @param incr int
   */
  public void setUnitIncrement(int incr){
    unitIncrement = incr;
  }

  /**
   * Get the numeric value if radix doesnt equals to STRING
   * @return int
   */
  public int getNumberValue(){
    // Returns -1 whenever radix is not positive.
    return radix > 0 ? value : -1;
  }

  /**
   * Set the numeric value if radix do not equal to STRING
   * @param val int
   */
  public void setNumberValue(int val){
    int old = value;
    value = val;

    // val is formatted in decimal and converted to the current radix. Example: HEX with 255 shows
    // "ff", and -10 shows "-a". setText reparses the same number, so only the event below reports
    // the change.
    String strVal = Integer.toString(value); // by default we use Dec format
    String res = convertInput(strVal,PTextField.DEC,getRadix());
    setText(res);
    firePropertyChange(VALUE_CHANGED, old, value);
  }

  /**
   * Convert input from different radices
   * @param input String
   * @param previousRadix int
   * @param currentRadix int
   * @return String
   */
  public String convertInput(String input,int previousRadix,int currentRadix){
    String res = null;
    // This tests the field's radix, not the arguments. A currentRadix outside the four constants
    // yields null. Any parse failure also yields null, for example an input above
    // Integer.MAX_VALUE such as "80000000" in HEX.
    if(radix>0){
      try{
       int val = (Integer.valueOf(input,previousRadix)).intValue();
       switch(currentRadix){
         case PTextField.BIN:
            res = Integer.toString(val,2);
            break;
         case PTextField.DEC:
            res = Integer.toString(val);
            break;
         case PTextField.HEX:
            res = Integer.toString(val,16);
            break;
         case PTextField.OCT:
            res = Integer.toString(val,8);
            break;
       }
      }
      catch(Exception ex){
        return null;   // That isnt a valid text
      }
    }
    else{
      res = input;
    }
    return res;
  }

  /**
   * Set the ability for processing mouse wheel events
   * @param b boolean
   */
  public void setMouseWheelEnabled(boolean b)
  {
    // Wheel events are enabled or disabled together with the flag, so a disabled field stops
    // receiving them.
    mWheelEnable = b;
    if(b)
      enableEvents(PGUIUtilities.getMouseWheelEventMask());
    else
      disableEvents(PGUIUtilities.getMouseWheelEventMask());
  }

  /**
   * Check if mouseWheelEnabled
   * @return <code>true</code> if its enabled
   */
  public boolean isMouseWheelEnabled(){
    return mWheelEnable;
  }



  static Class loadClass(String name){
    try{
      return Class.forName(name);
    }
    catch(ClassNotFoundException cnfe){
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  // The PopupListenerT class is used to listen for popup events on
  // this textfield
  private class PopupListenerT implements PopupMenuListener {
    private PTextField tf;

    public void setListenerComponet(PTextField tField) {
      tf = tField;
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    public void popupMenuWillShow(PopupMenuEvent e) {
      // Set while the menu shows, so the focus loss it causes keeps the selection.
      tf.popupFlag = true;
    }

    /**
     * A single FocusDealer instance is reused. It is added to the focus manager each time a popup
     * hides and removes itself after the next focus gain.
     */
    public void popupMenuWillHide(PopupMenuEvent e) {
      if(focusDealer == null)
        focusDealer = new FocusDealer();
      focusDealer.setComponentToCheck(tf);
      FocusManager.getCurrentManager().addFocusListener(focusDealer);
    }
  }

  // The FocusDealer class is Used in combination with the PopupListenerT instance
  // for identifying to which component the focus is given: to this textfield or
  // to some other component
  private class FocusDealer implements FocusListener {
    private PTextField field;

    public void setComponentToCheck(PTextField f) {
      field = f;
    }

    public void focusGained(FocusEvent e) {
      // If focus returns to this field, the flag keeps the selection instead of selecting all;
      // otherwise it is cleared.
      if(e.getSource().equals(field))
        field.popupFlag = true;
      else
        field.popupFlag = false;

      FocusManager.getCurrentManager().removeFocusListener(focusDealer);
    }

    public void focusLost(FocusEvent e) {
    }
  }


}

// <usage>
// 1. create class
// 2. add a listener via addActionListener
// 3. handle the events you are interested about
// </usage>
