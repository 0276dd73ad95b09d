package com.zalnoren.gui.editor.event;

import com.zalnoren.gui.editor.undo.UndoableEdit;

import java.util.EventObject;

/**
 * Carries the edit that a change of the source produced.
 */
public class UndoableEditEvent extends EventObject {
  private UndoableEdit edit;

  public UndoableEditEvent(Object src, UndoableEdit edit) {
    super(src);
    this.edit = edit;
  }

  public UndoableEdit getEdit() {
    return edit;
  }
}
