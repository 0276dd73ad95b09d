/*
 * Records an object's state before and after a change as key/value tables: the constructor
 * snapshots the old state, end() snapshots the new one, and undo or redo load the matching table
 * back into the object.
 */
package com.zalnoren.pgui.undo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Can store, load and undo/redo any table changes you want.
 */
public class StateStore extends UndoStepImpl {
  protected String name;
  protected Hashtable newState;
  protected Hashtable oldState;
  protected StateStoreDefiner urObj;

  public StateStore(StateStoreDefiner aClass) {
    this(aClass, null);
  }

  public StateStore(StateStoreDefiner obj, String aName) {
    super();
    
    urObj = obj;
    oldState = new Hashtable(5);
    urObj.saveState (oldState);
    
    newState = null;
    
    name = aName;
  }

  public void end(){
    newState = new Hashtable(5);
    urObj.saveState(newState);

    removeRedundantState();
  }
  
  public String getName(){
    return name;
  }

  public void redo() {
    super.redo();
    urObj.loadState(newState);
  }

  /**
   * Drops keys whose values are equal in both tables, so undo and redo reload only what changed;
   * keys found in just one table stay. E.g. old {a=1,b=2} and new {a=1,b=3} leave old {b=2} and
   * new {b=3}.
   */
  protected void removeRedundantState(){
    Vector v = new Vector();
    
    for (Enumeration en = oldState.keys(); en.hasMoreElements(); ) {
      Object key = en.nextElement();
      
      if (newState.containsKey(key) && newState.get(key).equals(oldState.get(key)))
        v.addElement(key);
    }
    
    for (int i = v.size() - 1; i >= 0; i--) {
      Object key = v.elementAt(i);
      
      oldState.remove(key);
      newState.remove(key);
    }
  }

  public void setName (String aString) {
    name = aString;
  }

  public void undo() {
    super.undo();
    urObj.loadState(oldState);
  }
}
