package com.zalnoren.gui.treewizard;

/**
 * If there is any error during wizard not necesserly warnings
 */
public class WarningException extends Exception{
  /**
   * Only the message goes to Exception; details are kept apart and can be replaced later through
   * setDetails.
   */
  public WarningException(String message, String details){
    super(message);
    this.details= details;
  }
  private String details = null;

  public void setDetails(String _details){
    details = _details;
  }

  public String getDetails(){
    return details;
  }
}
