package com.zalnoren.gui.treewizard;

/**
 * This class is Exception that might be thrown when user want to 
 * go to next panel during Wizard, eg. if there is any error in data
 * entered by the user.
 */
public class ErrorException extends WarningException{

  /**
   * Constructor.
   * @param message - short description of the error.
   * @param details - detailed explanation of the error.
   */
  public ErrorException(String message, String details){
    // Being a WarningException subclass, a handler that catches WarningException first also
    // catches every ErrorException.
    super(message,details);
  }
}
