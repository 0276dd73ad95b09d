package com.zalnoren.gui.itemchooser;

import java.util.EventObject;

/**
 * <code> ViewSelectionEvent </code> is used to notify interested parties that another tree node is selected.
 * In fact it informs listeners about the selection of a tree that holds the nodes of class type or package type.
 */
public class ViewSelectionEvent extends EventObject {

  /**
   * Defines the selected index in the list model.
   */
  private int selIndex;

  /**
   * Creates the event in the context of (source) tree.
   * 
   * @param source the tree that fired the event
   * @param newSelIndex the index of the tree node that is selected
   */
  public ViewSelectionEvent(Object source, int newSelIndex) {
    // The source is the tree that fired the event; EventObject rejects a null source with
    // IllegalArgumentException.
    super(source);
    // Stored as given, with no range check.
    selIndex = newSelIndex;
  }

  /**
   * Returns the list index to be selected as a result of the event.
   * 
   * @return the list index to be selected as a result of the event.
   */
  public int getSelectedIndex() {
    return selIndex;
  }
}
