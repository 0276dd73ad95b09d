/*
 * Non-editable combo box that works as its own table cell editor over a fixed list of option
 * strings. A table gets it through getTableCellEditorComponent, which selects the cell's value and
 * adds an etched border. Enter or Escape in the inner text field ends editing through
 * actionPerformed, and registered CellEditorListeners hear about it. Colors follow the table
 * selection colors whenever updateUI runs.
 */
package com.zalnoren.jpd.profiler.gui;

import com.zalnoren.pgui.PComboBox;
import com.zalnoren.pgui.PTable;
import com.zalnoren.pgui.PTextField;
import com.zalnoren.pgui.UIManager;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.EtchedBorder;
import com.zalnoren.pgui.event.CellEditorListener;
import com.zalnoren.pgui.event.ChangeEvent;
import com.zalnoren.pgui.event.EventListenerList;
import com.zalnoren.pgui.table.TableCellEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.EventObject;

/**
 * Combo box used as a table cell editor.
 */
public class ComboBoxEditor extends PComboBox implements TableCellEditor, FocusListener, ActionListener
{
  protected EventListenerList listenerList = new EventListenerList();
  /**
   * One ChangeEvent, with this editor as source, is reused for every stop and cancel notification.
   */
  protected transient ChangeEvent changeEvent = new ChangeEvent(this);
  protected Color selectedForeground;
  protected Color selectedBackground;
  protected Border border = new EtchedBorder(0, Color.white, Color.black);
  protected String[] posValues;

  public ComboBoxEditor(String[] posValues)
  {
    this.posValues = posValues;

    setEditable(false);
    setListData(posValues);
    setOpaque(true);

    // These fields are still null here unless updateUI already ran; updateUI fills them from the
    // table selection colors.
    setForeground(selectedForeground);
    setBackground(selectedBackground);

    //enter and escape in the text editor end the cell editing
    PTextField editor = (PTextField)getComboBoxEditor();
    editor.addActionListener(this);
  }

  public void updateUI()
  {
    super.updateUI();

    selectedForeground = UIManager.getColor("Table.selectionForeground");
    selectedBackground = UIManager.getColor("Table.selectionBackground");
    setForeground(selectedForeground);
    setBackground(selectedBackground);
  }

  /*---------------------------
   Implementation of FocusListener
   ---------------------------*/

  public void focusGained(FocusEvent e)
  {
  }

  public void focusLost(FocusEvent e)
  {
    //losing focus stops the editing
    fireEditingStopped();
  }

  /*---------------------------
   Implementation of ActionListener
   ---------------------------*/

  /**
  * Action commands handled by this editor:
  * ACTION_ESCAPE
  * ACTION_ENTER
  */
  public void actionPerformed(ActionEvent e)
  {
    String ac = e.getActionCommand();
    // A null action command would throw here; commands other than the two below are ignored.
    if (ac.equals("ACTION_ESCAPE"))
    {
      cancelCellEditing();
    }
    else if (ac.equals("ACTION_ENTER"))
    {
      stopCellEditing();
    }
  }

  /**
   * Multiline editing is always off, and setMultilineEnabled ignores its argument.
   */
  public boolean isMultilineEnabled()
  {
    return false;
  }

  public void setMultilineEnabled(boolean enabled)
  {
  }

  public void startCellEditing()
  {
    requestFocus();
  }

  /**
   * Never vetoes: listeners are told editing stopped and true is returned.
   */
  public boolean stopCellEditing()
  {
    fireEditingStopped();
    return true;
  }

  public void cancelCellEditing()
  {
    fireEditingCanceled();
  }

  /*---------------------------
   Implementation of TableCellEditor
   ---------------------------*/

  public Component getEditor()
  {
    return this;
  }

  public Object getValue()
  {
    return getEditorValue();
  }

  public void setValue(Object value)
  {
    setEditorValue(value);
  }

  public boolean isCellEditable(EventObject anEvent)
  {
    return true;
  }

  public boolean shouldSelectCell(EventObject anEvent)
  {
    return true;
  }

  public void addCellEditorListener(CellEditorListener l)
  {
    listenerList.add(CellEditorListener.class, l);
  }

  public void removeCellEditorListener(CellEditorListener l)
  {
    listenerList.remove(CellEditorListener.class, l);
  }

  protected void fireEditingStopped()
  {
    Object[] listeners = listenerList.getListenerList();
    // Entries are stored as class/listener pairs, so i steps back two at a time from the last pair
    // and visits listeners newest first; with two listeners the array has four entries and i is 2,
    // then 0.
    for (int i = listeners.length - 2; i >= 0; i -= 2)
    {
      if (listeners[i] == CellEditorListener.class)
      {
        ((CellEditorListener)listeners[i+1]).editingStopped(changeEvent);
      }
    }
  }

  protected void fireEditingCanceled()
  {
    Object[] listeners = listenerList.getListenerList();
    // Same pair walk as fireEditingStopped, but sends editingCanceled.
    for (int i = listeners.length - 2; i >= 0; i -= 2)
    {
      if (listeners[i] == CellEditorListener.class)
      {
        ((CellEditorListener)listeners[i+1]).editingCanceled(changeEvent);
      }
    }
  }

  public Component getTableCellEditorComponent(PTable table, Object value,
    boolean isSelected, int rowIndex, int columnIndex)
  {
    setValue(value);
    // The cast fails for a non-String value; a value not in the list gives index -1.
    int index = getModel().getElements().indexOf((String)value);
    setSelectedItemIndex(index);
    
    // The border is set only while the box serves as an editor.
    setBorder(border);
    return this;
  }
}
