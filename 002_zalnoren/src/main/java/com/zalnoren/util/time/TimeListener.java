/*
 * Callback pair through which TimeThread reports clock and calendar changes.
 */
package com.zalnoren.util.time;

public interface TimeListener {

  public void timeChanged(TimeDate currentTime);
  public void dateChanged(TimeDate currentTime);

}
