package com.zalnoren.util.io;

/**
 * To be implemented by Observed objects that are used as tree nodes for FileObserver.
 */
public interface ObservedTreeNode2
		extends Observed {

  /**
	 * Returns child of this node.
	 *
	 * @return child node.
	 */
  public ObservedTreeNode2 getObservedChild();

  /**
	 * Returns sibling of this node.
	 *
	 * @return sibling node.
	 */
  public ObservedTreeNode2 getObservedSibling();
}
