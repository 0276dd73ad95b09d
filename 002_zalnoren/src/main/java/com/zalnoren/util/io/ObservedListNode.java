package com.zalnoren.util.io;

/**
 * To be implemented by Observed objects that are used as linked list nodes for FileObserver.
 */
public interface ObservedListNode extends Observed {

  
  /**
   * Returns the following node; traversal of the list goes through this link.
   */
  public ObservedListNode getNextObserved();
}
