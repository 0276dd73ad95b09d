package com.zalnoren.pgui;

import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.LineBorder;
import com.zalnoren.pgui.event.CellEditorListener;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.EventListenerList;
import com.zalnoren.pgui.text.Editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

/**
 * Text area cell editor. Enter stops editing, Escape cancels it, losing focus stops it, and a
 * newline is accepted only when multiline is enabled.
 */
public class CellEditorImpl2 extends PTextArea
implements CellEditor,
           FocusListener
{
  
  protected EventListenerList listenerList = new EventListenerList();
  protected transient ChangeEvent changeEvent = new ChangeEvent(this);
  protected int clickCountToStart = 2;
  protected Border border;
  protected boolean multilineEnabled = false;
  protected boolean editing = false;
  protected Object oldValue = null;
  
  static Class cellEditorListenerClass;
  
  public CellEditorImpl2() {
    addFocusListener(this);
    
    //Modify keymap: Enter stops editing, Ctrl+N takes the old Enter action
    KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    // The current Enter action is read before its binding is removed and is then moved to Ctrl+N.
    // The original Enter behaviour stays reachable after Enter is rebound to BreakAction.
    // Reordering these steps would lose that action.
    Keymap keymap = getKeymap();
    Action target = keymap.getAction(enter);
    
    keymap.removeKeyStroke(enter);
    keymap.addKeyStroke(
        KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK), target);                    
    keymap.addKeyStroke(enter, new BreakAction(this));
    keymap.addKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
        new EscapeAction(this));             
    
    //do not have popupmenu
    this.setPopupMenuEnabled(false);
  }//end CellEditorImpl2()
  
  
  public void addCellEditorListener(CellEditorListener l) {
    listenerList.add(
        cellEditorListenerClass != null ? cellEditorListenerClass : 
          (cellEditorListenerClass = classForName("com.zalnoren.pgui.event.CellEditorListener"))  
          , l
    );
  }//addCellEditorListener(CellEditorListener)
  
  
  protected boolean autoSetBounds() {
    return true;
  }//end of autoSetBounds()
  
  
  public void cancelCellEditing() {
    if(editing) {
      editing = false;
      fireEditingCanceled();
      oldValue = null;
    }//end if
  }//cancelCellEditing() 
  
  
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }//end 
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }//end catch
  }//classForName(String)
  
  
  
  protected Border createEditorBorder() {
    return new LineBorder(Color.black);
  }//end of createEditorBorder()
  
  
  public boolean cursorInsert(char ch) {
    // With multiline off, '\n' is rejected and false returned; every other character is inserted.
    if(!multilineEnabled && ch == '\n') {
      return false;
    }//if
    else {
      super.insert(ch);
      return true;
    }//else
  }//end of cursorInsert(char)  
  
  
  protected void fireEditingCanceled() {
    Object[] listeners = listenerList.getListenerList();
    for(int i = listeners.length-2; i >= 0; i -= 2)
      if(listeners[i] == 
        (cellEditorListenerClass != null ? cellEditorListenerClass : 
          (cellEditorListenerClass = classForName("com.zalnoren.pgui.event.CellEditorListener")))) {
        ((CellEditorListener)listeners[i+1]).editingCanceled(changeEvent);
      }//end if
  }//end of fireEditingCanceled()
  
  
  protected void fireEditingStopped() {
    Object[] listeners = listenerList.getListenerList();
    
    for(int i = listeners.length-2; i >= 0; i -= 2)
      if(listeners[i] == 
        (cellEditorListenerClass != null ? cellEditorListenerClass : 
          (cellEditorListenerClass = classForName("com.zalnoren.pgui.event.CellEditorListener")))) {
        ((CellEditorListener)listeners[i+1]).editingStopped(changeEvent);
      }//end if
  }//end of fireEditingStopped()
  
  
  /**
   * Focus alone does not start editing here; only startCellEditing sets the flag.
   */
  public void focusGained(FocusEvent event) {
  }//end of focusGained(FocusEvent)
  
  
  public void focusLost(FocusEvent event) {
    // Losing focus always commits, and does nothing when editing is not active.
    stopCellEditing();
  }//end of focusLost(FocusEvent)
  
  
  public int getClickCountToStart() {
    return clickCountToStart;
  }//end of getClickCountToStart()
  
  
  public Component getEditor() {
    return this;
  }//end of getEditor()
  
  
  public Object getOldValue() {
    return oldValue;
  }//end of getOldValue()
  
  
  public Dimension getPreferredSize() {
    Insets insets = super.getInsets();
    Dimension d = new Dimension(0, 0);
    Font f = getFont();
    // Returns a 0x0 size while there is no font or font metrics.
    if (f == null) 
      return d;
    
    FontMetrics fm = getFontMetrics(f);
    
    if (fm == null)
      return d;
    
    int width = insets.left + insets.right;
    int height = insets.top + insets.bottom;
    
    // The extra 1 is added after the insets. For example, insets of 2 and 2 with a longest line of
    // 40 give a width of 45. Height is the insets plus lines times the font height: 2+2 plus 3
    // lines of 12 gives 40.
    d.width = width + getMaxLineLength() + 1;
    d.height = height + getNumberOfLines() * fm.getHeight();
    
    return d;
  }
  

  /*
   * This implementation returns getText(). Overwrite this
   * method if you need return a specific value.
   */
  public Object getValue() {
    return getText();
  }//end of getValue()
  
  
  public boolean isCellEditable(EventObject event) {
    if(event instanceof MouseEvent) {
      return ((MouseEvent) event).getClickCount() >= clickCountToStart;
    }//end if
    return true;
  }//end of isCellEditable() 
  
  
  public boolean isMultilineEnabled() {
    return multilineEnabled;
  }//end of isMultilineEnabled()
  
  
  public void removeCellEditorListener(CellEditorListener l) {    
    listenerList.remove(
        cellEditorListenerClass != null ? cellEditorListenerClass : 
          (cellEditorListenerClass = classForName("com.zalnoren.pgui.event.CellEditorListener")), 
      l
    );
  }//end of removeCellEditorListener(CellEditorListener)
  
    
  /**
   * A no-op, so outside callers cannot replace the border. updateUI installs it through
   * super.setBorder.
   */
  public void setBorder(Border border) {
    //we can not set this manually   
  }//end of setBorder(Border)
  
  
  public void setClickCountToStart(int clickCount) {
    clickCountToStart = clickCount;
  }//end of setClickCountToStart()
  
  
  public void setMultilineEnabled(boolean enabled) {
    // Only stores the flag; cursorInsert reads it on each character.
    if(multilineEnabled != enabled) {
      multilineEnabled = enabled;
    }//if
  }//end of setMultilineEnabled(boolean) 
  
  
  public void setValue(Object value) {
    setText(value != null ? value.toString() : "");
  }//end of setValue(Object)
  
  
  public boolean shouldSelectCell(EventObject event) {
    return true;
  }//end of shouldSelectCell()
  
  
  public void startCellEditing() {
    requestFocus();
    editing = true;
    oldValue = getValue();
    cursorVisibleCheck(true);
  }//end of startCellEditing()
  
  
  public boolean stopCellEditing() {
    if(editing) {
      editing = false;
      fireEditingStopped();
      oldValue = null;
    }//end if
    return true;
  }//end of stopCellEditing()
  
  
  public void updateUI() {
    super.updateUI();
    
    border = createEditorBorder();
    // Goes through super because this class's setBorder ignores every call.
    super.setBorder(border);
  }//end of updateUI()
  
  
  /**
   * Stops editing when Enter is pressed in an editable, enabled editor.
   */
  protected static class BreakAction extends ActionImpl {
    
    /**
     * A static nested class has no outer instance, so the editor is passed in explicitly.
     */
    private final CellEditorImpl2 editor;
    
    public BreakAction(CellEditorImpl2 editor){
      super("BreakAction");
      this.editor = editor;
    }//end of BreakAction(CellEditorImpl2)
    
    
    public void actionPerformed(ActionEvent e) {
      Editor target = (Editor) e.getSource();
      
      if(target != null && e != null) {
        // For a read-only or disabled source it beeps and leaves editing active.
        if(!target.isEditable() || !target.isEnabled()) {
          target.getToolkit().beep();
          return;
        }//end if
        
        editor.stopCellEditing();
      }//end if
    }//end of actionPerformed(ActionEvent)
  }//end of BreakAction class
  
  
  /**
   * Cancels editing when Escape is pressed in an editable, enabled editor.
   */
  protected static class EscapeAction extends ActionImpl{
    
    private final CellEditorImpl2 editor;
    
    public EscapeAction(CellEditorImpl2 editor) {
      super("EscapeAction");
      this.editor = editor;
    }//end of EscapeAction()
    
    
    public void actionPerformed(ActionEvent e) {
      Editor target = (Editor) e.getSource();
      
      if(target != null && e != null) {
        // Same guard as BreakAction; a read-only or disabled source only beeps.
        if(!target.isEditable() || !target.isEnabled()) {
          target.getToolkit().beep();
          return;
        }//end if
        
        editor.cancelCellEditing();
      }//end if
    }//end of actionPerformed(ActionEvent)
  }//end of EscapeAction class
  
}//end of CellEditorImpl2
