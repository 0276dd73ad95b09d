package com.zalnoren.gui.itemchooser;

import java.util.EventListener;

/**
 * <code>  ViewSelectionListener  </code> is an interface for listeners interested in the selection of a tree node.
 */
public interface ViewSelectionListener extends EventListener {

  /**
   * Called when selection of a new tree node occurs.
   */
  void selectionChanged(ViewSelectionEvent e);
}
