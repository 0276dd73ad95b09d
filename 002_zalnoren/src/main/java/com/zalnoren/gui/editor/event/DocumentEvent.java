package com.zalnoren.gui.editor.event;

import com.zalnoren.gui.editor.text.Element;

/**
 * Tells document listeners about an insertion or removal of text.
 */
public interface DocumentEvent {

  /**
   * Returns the offset where the change starts.
   */
  int getOffset();

  /**
   * Returns the number of characters inserted or removed.
   */
  int getLength();

  /**
   * Returns how the children of elem changed, or null if they did not: the root element
   * changes when lines are added or removed.
   */
  ElementChange getChange(Element elem);

  /**
   * The children an element lost and gained in a change.
   */
  interface ElementChange {

    Element[] getChildrenAdded();

    Element[] getChildrenRemoved();
  }
}
