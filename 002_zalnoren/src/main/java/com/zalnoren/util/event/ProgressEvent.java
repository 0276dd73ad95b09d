package com.zalnoren.util.event;

/**
 * Event for use in ProgressListener listeners.
 */
public class ProgressEvent
{

  /**
   * Main title of the dialog.
   */
  protected String header;

  /**
   * Message that should be set in the dialog.
   */
  protected String message;

  /**
   * Value that should be set in the progress bar.
   */
  protected int value;

  /**
   * Creates an <code>ProgressEvent</code> object.
   * 
   * @param msg
   *          Message to be set.
   * @param val
   *          Value to be set.
   */
  public ProgressEvent(String msg, int val)
  {
    // The header defaults to an empty string, not null.
    this("", msg, val);
  }

  /**
   * Creates an <code>ProgressEvent</code> object.
   * 
   * @param hdr
   *          Header message to be set.
   * @param msg
   *          Message to be set.
   * @param val
   *          Value to be set.
   */
  public ProgressEvent(String hdr, String msg, int val)
  {
    header = hdr;
    message = msg;
    value = val;
  }

  /**
   * Retrieving the header message of the dialog.
   * 
   * @return Header message of the dialog.
   */
  public String getHeaderMessage()
  {
    return header;
  }

  /**
   * Retrieving the message in the dialog.
   * 
   * @return Message in the dialog.
   */
  public String getMessage()
  {
    return message;
  }

  /**
   * Returning the jumping number.
   * 
   * @return Jumping number.
   */
  public int getValue()
  {
    return value;
  }

  /**
   * Sets the value in the event.
   * 
   * @param value
   *          Value to be set.
   */
  public void setValue(int value)
  {
    // Only the value can change after construction; header and message stay as given.
    this.value = value;
  }

}
