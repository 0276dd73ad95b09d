package com.zalnoren.gui.browser;

/**
 * Pairs a string with an integer code, kept boxed as an Integer.
 */
final class StringCode {
  
  String str;  //string
  Integer code;  //code
  
  // Constructor
  StringCode(String str, int code) {
    this.str = str;
    this.code = new Integer(code);
  }

  // end of StringCode
}
