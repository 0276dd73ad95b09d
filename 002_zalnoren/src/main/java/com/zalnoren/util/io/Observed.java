package com.zalnoren.util.io;

import java.io.File;

/**
 * Represent the eligibility of its implementing class to be observed by the
 * @see FileObserver.
 */
public interface Observed {

  /**
	 * @return the File, associated with this implementor.
	 */
  public File getAssociatedFile();
  /**
	 * Is used to indicate whether this observed represents a directory, or only a particular file.
	 */
  public boolean isDirectory();
  /**
	 * @return this node's last modified attribute. 
	 */
  public long getLastModified();
  /**
	 * Sets this node's last modified attribute.
	 */
  public void setLastModified(long timestamp);
  /**
	 * Updates the dirty flag of this node.
	 */
  public void updateAsDirty(boolean dirty);
  /**
	 * Returns true if this node is marked as dirty.
	 */
  public boolean isDirty();
}
