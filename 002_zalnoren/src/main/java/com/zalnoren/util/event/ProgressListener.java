package com.zalnoren.util.event;

/**
 * Provides interface for receiving events during the progress of a process.
 */
public interface ProgressListener
{

  /**
   * Sets the new title of the process.
   * 
   * @param title
   *          Title of the process.
   */
  public void setNewProcessTitle(String title);

  /**
   * Sets initial value.
   * 
   * @param minValue
   *          Initial value.
   */
  public void setInitialValue(int minValue);

  /**
   * Sets final value.
   * 
   * @param maxValue
   *          Final value.
   */
  public void setFinalValue(int maxValue);

  /**
   * Notifies the listener that the progress of the process is increased from
   * the last time when the notification arrives. It can also us be notified
   * idle progressing.
   * 
   * @param event
   *          Event sent to the listener.
   */
  public void processProgressed(ProgressEvent event);

}
