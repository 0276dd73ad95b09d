package com.zalnoren.gui.editor.folding;

/**
 * Listens for fold points changing their state.
 */
public interface PointsEventListener {
  public void pointStateChanged(PointEvent e);
}
