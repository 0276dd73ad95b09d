/*
 * Copies its state into a given table, or restores it from one.
 */
package com.zalnoren.pgui.undo;

import java.util.Hashtable;

public interface StateStoreDefiner {
  public void loadState (Hashtable stat);

  public void saveState (Hashtable stat);
}
