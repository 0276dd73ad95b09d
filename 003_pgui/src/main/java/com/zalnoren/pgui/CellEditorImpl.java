package com.zalnoren.pgui;

import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.LineBorder;
import com.zalnoren.pgui.event.CellEditorListener;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.EventListenerList;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

/**
 * Single-line text field used as a cell editor. Enter stops editing, Escape cancels it, and by
 * default losing focus cancels.
 */
public class CellEditorImpl extends PTextField
implements CellEditor,
           FocusListener,
           ActionListener
{
  
  protected EventListenerList listenerList = new EventListenerList();
  /**
   * One shared event whose source is this editor. It is passed to every listener notification.
   */
  protected transient ChangeEvent changeEvent = new ChangeEvent(this);
  /**
   * By default a mouse event must be at least a double click to start editing.
   */
  protected int clickCountToStart = 2;
  protected Border border;
  protected boolean multilineEditEnabled = false;
  protected boolean cancelsOnFocusLost = true;
  
  
  protected boolean editing = false;
  protected Object oldValue = null;
  
  static Class cellEditorListenerClass;
  
  
  public CellEditorImpl() {
    super(5);
    addFocusListener(this);
    addActionListener(this);
    
    this.setCapturesEnter(true);
    this.setCapturesEscape(true);
    
    //hide popup
    this.setPopupMenuEnabled(false);
  }

  
  public void actionPerformed(ActionEvent event) {
    String command = event.getActionCommand();
    
    // Commands without a name are ignored, as are commands arriving while not editing.
    if(command == null) {
      return;
    }//end if  
    
    if(editing) {
      // Only these two command strings have an effect; any other command is ignored.
      if(command.equals("ACTION_ESCAPE")) {
        cancelCellEditing();
      }//if
      else if(command.equals("ACTION_ENTER")) {
        stopCellEditing();
      }//else
    }//if
  }//actionPerformed(ActionEvent) 
  
  
  public void addCellEditorListener(CellEditorListener l) {
    listenerList.add(
        cellEditorListenerClass != null ? cellEditorListenerClass :
          (cellEditorListenerClass = classForName
            ("com.zalnoren.pgui.event.CellEditorListener"))
        , l
    );
  }//end of addCellEditorListener(CellEditorListener)
  
  
  public void cancelCellEditing() {
    if(editing) {
      // The flag is cleared before listeners run, so a cancel or stop called from a listener does
      // nothing. oldValue stays readable during the notification.
      editing = false;
      fireEditingCanceled();
      oldValue = null;
    }//end if
  }//cancelCellEditing() 
  

  static Class classForName(String className) {
    
    try {
      return Class.forName(className);
    }//end try
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }//end catch
  }//classForName(String)
  
  
  
  protected Border createEditorBorder() {
    return new LineBorder(Color.black);
  }//end of createEditorBorder()
  
  
  protected void fireEditingCanceled() {
    Object[] listeners = listenerList.getListenerList();
    
    for(int i = listeners.length-2; i >= 0; i -= 2)
      if(listeners[i] == 
          (cellEditorListenerClass != null ? cellEditorListenerClass :
            (cellEditorListenerClass = classForName
              ("com.zalnoren.pgui.event.CellEditorListener")))) {
        ((CellEditorListener)listeners[i+1]).editingCanceled(changeEvent);
      }//end if
  }//end of fireEditingCanceled()
  
  
  protected void fireEditingStopped() {
    Object[] listeners = listenerList.getListenerList();
    
    for(int i = listeners.length-2; i >= 0; i -= 2)
      if(listeners[i] == 
          (cellEditorListenerClass != null ? cellEditorListenerClass :
            (cellEditorListenerClass = classForName
              ("com.zalnoren.pgui.event.CellEditorListener")))) {
        ((CellEditorListener)listeners[i+1]).editingStopped(changeEvent);
      }//end if
  }//end of fireEditingStopped()
  
  
  public void focusGained(FocusEvent event) {
    // Gaining focus alone marks editing without recording oldValue, so getOldValue stays null
    // unless startCellEditing ran.
    editing = true;
  }//end of focusGained(FocusEvent)
  
  
  public void focusLost(FocusEvent event) {
    if(getCancelsOnFocusLost()) {
      cancelCellEditing();
    }//end if
    else if(!stopCellEditing()) {
      requestFocus();
    }//end if
  }//end of focusLost(FocusEvent)
  
  
  public boolean getCancelsOnFocusLost() {
    return cancelsOnFocusLost;
  }//end of getCancelsOnFocusLost()
  
  
  public int getClickCountToStart() {
    return clickCountToStart;
  }//end of getClickCountToStart()
  
  
  public Component getEditor() {
    return this;
  }//end of getEditor()
  
  
  public Object getOldValue() {
    return oldValue;
  }//end of getOldValue()
  
  
  /*
   * This implementation returns getText(). Overwrite this
   * method if you need return a specific value.
   */
  public Object getValue() {
    return getText();
  }//end of getValue()
  
  
  public boolean isCellEditable(EventObject event) {
    if(event instanceof MouseEvent) {
      // A mouse event with fewer clicks than clickCountToStart is refused; non-mouse events always
      // allow editing.
      return ((MouseEvent) event).getClickCount() >= clickCountToStart;
    }//end if
    
    return true;
  }//end of isCellEditable() 
  
  
  public boolean isMultilineEnabled() {
    // Always false; setMultilineEnabled has no effect here.
    return false;
  }//end of isMultilineEnabled()
  
  
  public void removeCellEditorListener(CellEditorListener l) {
    listenerList.remove(
        cellEditorListenerClass != null ? cellEditorListenerClass :
          (cellEditorListenerClass = classForName
            ("com.zalnoren.pgui.event.CellEditorListener"))
        , l
    );
  }//end of removeCellEditorListener(CellEditorListener)
  
  
  public void setCancelsOnFocusLost(boolean newValue) {
    cancelsOnFocusLost = newValue;
  }//end of setCancelsOnFocusLost()
  
  
  public void setClickCountToStart(int clickCount) {
    clickCountToStart = clickCount;
  }//end of setClickCountToStart()
  
  
  /*
   * For CellEditorImpl is irrelevant.
   */
  public void setMultilineEnabled(boolean enabled) {
  }//end of setMultilineEnabled(boolean) 
  
  
  public void setValue(Object value) {
    // A null value shows as empty text.
    setText(value != null ? value.toString() : "");
  }//end of setValue(Object)
  
  
  public boolean shouldSelectCell(EventObject event) {
    return true;
  }//end of shouldSelectCell()
  
  
  public void startCellEditing() {
    requestFocus();
    editing = true;
    // Kept until stop or cancel so listeners can compare against it.
    oldValue = getValue();
    // updateUI sets this flag to true, so the whole text is selected from offset 0 at each start.
    if(selectAllOnFocus) {
      setCursorOffset(0);
      selectAll();
    }//end if
  }//end of startCellEditing()
  
  
  public boolean stopCellEditing() {
    if(editing) {
      editing = false;
      fireEditingStopped();
      oldValue = null;
    }//end if
    
    // Always true, even when no editing was active.
    return true;
  }//end of stopCellEditing()
  
  
  public void updateUI() {
    super.updateUI();
    
    // Forced on every UI update, overriding any earlier setting.
    selectAllOnFocus = true;
    
    // The border is rebuilt on each UI update so it survives look changes.
    border = createEditorBorder();
    setBorder(border);
  }//end of updateUI()
  
  
  
}//end of CellEditorImpl class
