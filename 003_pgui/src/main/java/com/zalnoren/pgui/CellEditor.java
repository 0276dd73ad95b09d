/*
 * Declares what a cell editor offers: listener registration, starting, stopping and cancelling an
 * edit, reading and setting the value, a multiline switch, and the component that does the
 * editing.
 */
package com.zalnoren.pgui;

import com.zalnoren.pgui.event.CellEditorListener;

import java.awt.Component;
import java.util.EventObject;

public interface CellEditor {
  void addCellEditorListener(CellEditorListener l);

  void cancelCellEditing();

  Component getEditor();

  Object getValue();

  boolean isCellEditable(EventObject anEvent);

  boolean isMultilineEnabled();

  void removeCellEditorListener(CellEditorListener l);

  void setMultilineEnabled(boolean value);

  void setValue(Object value);

  boolean shouldSelectCell(EventObject anEvent);

  void startCellEditing();

  /**
   * Unlike cancelCellEditing, it returns a boolean, so callers can tell whether editing stopped.
   */
  boolean stopCellEditing();
}
