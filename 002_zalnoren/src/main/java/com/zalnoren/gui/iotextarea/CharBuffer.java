/*
 * Collects characters in a StringBuffer and keeps its own count, size, which removeLastChar uses
 * to cut the buffer by one; toStringAndEmpty returns the contents and then clears both.
 */
package com.zalnoren.gui.iotextarea;

public class CharBuffer {

  private StringBuffer charsStack = new StringBuffer(50);
  private int size = 0;


  public void addChar(char c) {
    charsStack.append(c);
    size++;
  }


  public void removeLastChar() {
    if (size > 0) {
      charsStack.setLength(--size);
    }
  }

  
  public void addString(String stringToAdd) {
    charsStack.append(stringToAdd);
    size += stringToAdd.length();
  }

  
  public void clear() {
    charsStack.setLength(0);
    size = 0;
  }

  
  public boolean isEmpty() {
    return (size <= 0) ? true : false;
  }

  
  public String toString() {
    return charsStack.toString();
  }

  public String toStringAndEmpty() {
    String contents = charsStack.toString();
    clear();
    return contents;
  }

}
