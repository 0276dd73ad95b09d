/*
 * Listener interface with three callbacks, insertUpdate, removeUpdate and changedUpdate, each
 * receiving a DocumentEvent.
 */
package com.zalnoren.gui.editor.event;

import java.util.EventListener;

public interface DocumentListener extends EventListener {

  void insertUpdate(DocumentEvent e);

  void removeUpdate(DocumentEvent e);

  void changedUpdate(DocumentEvent e);
}
