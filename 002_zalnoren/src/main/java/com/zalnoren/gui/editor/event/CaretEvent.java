/*
 * Abstract base for caret events; it only passes the source object to EventObject.
 */
package com.zalnoren.gui.editor.event;

import java.util.EventObject;

public abstract class CaretEvent extends EventObject {

  public CaretEvent(Object src) {
    super(src);
  }
}
