package com.zalnoren.pgui.text;

import java.io.Serializable;

/**
 * <p> The basic atomic structure of the editor buffer which represents a
 * line in the editor contents.
 * </p>
 *
 */
public class EditorLine implements Serializable {
  private String textLine;
  /**
   * length is stored apart from textLine and set by the caller, so it need not equal
   * textLine.length().
   */
  private int length;
  // word wrap split index
  private int wordwrap = 1;
  /**
   * Stays null until setSplitIndexes is called; the array is stored as given, not copied.
   */
  private int[] splitIndexes;
  // reference to the previous line
  public EditorLine previous = null;
  // reference to the next line
  public EditorLine next = null;

  /**
   * Gets the split indexes of this editor line.
   */
  public int[] getSplitIndexes()
  {
    return splitIndexes;
  }

  /**
   * Gets the text of this line.
   */
  public String getText() {
    return textLine;
  }

  /**
   * returns the current length of the line .
   */
  public int length() {
    return length;
  }

  /**
   * Sets the length of this line to the specified value.
   */
  void setLength(int length) {
    // Changes only the stored length, never the text.
    this.length = length;
  }

  /**
   * Sets the split indexes of this editor line.
   */
  public void setSplitIndexes(int[] split)
  {
    splitIndexes = split;
  }

  /**
   * sets the text of this line.
   */
  void setText(String str, int length) {
    this.textLine = str;
    this.length = length;
  }

  /**
   * Sets the current wordwrap split index.
   */
  public void setWordwrapSplit(int val)
  {
    wordwrap = val;
  }

  /**
   * Gets a string representation of this line.
   */
  public java.lang.String toString()
  {
    StringBuffer buff = new StringBuffer("Editor Line");
    buff.append(" Text = " + getText());

    return buff.toString();
  }

  /**
   * Gets the word wrap split index.
   */
  public int wordwrapSplit() {
    return wordwrap;
  }
}
