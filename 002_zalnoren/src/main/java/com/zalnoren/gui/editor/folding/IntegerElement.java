package com.zalnoren.gui.editor.folding;

import com.zalnoren.util.elements.ComparableElement;

/**
 * A changeable int used as a line key of the fold points. Keys are equal and sort by value.
 */
public class IntegerElement implements ComparableElement {
  public int value;

  public IntegerElement(int value) {
    this.value = value;
  }

  public void setValue(int value) {
    this.value = value;
  }

  public int compareTo(ComparableElement object) {
    return Integer.compare(value, ((IntegerElement)object).value);
  }

  public boolean equals(Object o) {
    return o instanceof IntegerElement && ((IntegerElement)o).value == value;
  }

  public int hashCode() {
    return value;
  }

  public String toString() {
    return String.valueOf(value);
  }
}
