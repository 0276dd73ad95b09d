/*
 * A first-in, first-out queue over Vector: push appends at the end, while peek and pop read the
 * front and return null when empty.
 */
package com.zalnoren.gui.browser;

import java.util.Vector;

class Queue extends Vector {

  boolean empty() {
    if(size() == 0) {
      return true;
    } else {
      return false;
    }
  }

  Object peek() {
    if(size() == 0) {
      return null;
    } else {
      return firstElement();
    }
  }

  synchronized Object pop() {
    if(size() == 0) {
      return null;
    } else {
      Object obj = firstElement();
      removeElementAt(0);
      return obj;
    }
  }

  synchronized Object push(Object item ) {
    addElement(item);
    return item;
  }
  
  public String getQueueAsString() {
    // Gives the most recently pushed item as text, not the front; an empty queue throws
    // NoSuchElementException.
    return lastElement()+"";
  }
  
 //end of Queue  
}
