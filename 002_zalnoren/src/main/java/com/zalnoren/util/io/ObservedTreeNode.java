package com.zalnoren.util.io;

import java.util.Vector;

/**
 * To be implemented by Observed objects that are used as tree nodes for FileObserver.
 */
public interface ObservedTreeNode
		extends Observed {

  /**
	 * Returns children of this node.
	 *
	 * @return Vector of children.
	 */
  public Vector getObservedChildren();
}
