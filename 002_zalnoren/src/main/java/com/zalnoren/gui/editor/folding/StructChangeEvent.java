package com.zalnoren.gui.editor.folding;

import java.util.EventObject;

/**
 * Tells that the fold points of the source changed, so the hidden lines may differ.
 */
public class StructChangeEvent extends EventObject {
  public StructChangeEvent(FoldPoints source) {
    super(source);
  }
}
