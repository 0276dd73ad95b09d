package com.zalnoren.gui.editor.folding;

import java.util.EventObject;

/**
 * Tells that fold points of the source were expanded or collapsed, the given point last.
 * Listeners read the new state from the source, so the point is not kept.
 */
public class PointEvent extends EventObject {
  public PointEvent(FoldPoints source, FoldPoint point) {
    super(source);
  }
}
