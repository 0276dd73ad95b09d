/*
 * Listener interface with one callback that receives an UndoableEditEvent.
 */
package com.zalnoren.gui.editor.event;

import java.util.EventListener;

public interface UndoableEditListener extends EventListener {

  void undoableEditHappened(UndoableEditEvent e);
}
