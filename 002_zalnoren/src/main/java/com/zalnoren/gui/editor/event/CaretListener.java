/*
 * Listener interface with one callback, caretUpdate, which receives a CaretEvent.
 */
package com.zalnoren.gui.editor.event;

import java.util.EventListener;

public interface CaretListener extends EventListener {

  void caretUpdate(CaretEvent e);
}
