/*
 * Records an object's state before and after a change so the change can be undone and redone. The
 * constructor snapshots the old state through StateStoreDefiner.saveState, end snapshots the new
 * state and drops unchanged entries, and undo and redo pass the matching snapshot to loadState.
 */
package com.zalnoren.pgui.undo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class StateStore extends UndoStepImpl {
    
    public StateStore(StateStoreDefiner urObj) {
        this(urObj, null);
    }

    public StateStore(StateStoreDefiner urObj, String name) {
        this.urObj = urObj;

        oldState = new Hashtable(5);
        urObj.saveState(oldState);

        this.newState = null;
        this.name = name;
    }

    /**
     * Call after the change is made; redo loads the table built here.
     */
    public void end() {
        newState = new Hashtable(5);
        urObj.saveState(newState);
        removeRedundantState();
    }

    public void undo() {
        super.undo();
        urObj.loadState(oldState);
    }

    public void redo() {
        super.redo();
        urObj.loadState(newState);
    }

    /**
     * Removes entries in <code>oldState</code>
     * and <code>newState</code> corresponding to entries
     * that show no change.
     */
    protected void removeRedundantState() {
        // Keys are collected first and removed in a second pass, so neither table changes while
        // its keys are enumerated.
        Vector toRemove = new Vector();
        Enumeration e = oldState.keys();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            if (newState.containsKey(key)) {
                Object newValue = newState.get(key);
                Object oldValue = oldState.get(key);
                // With old {x=1, y=2} and new {x=1, y=3, z=4}, only x is removed; keys found in
                // one table alone stay.
                if (newValue.equals(oldValue)) {
                    toRemove.addElement(key);
                }
            }
        }

        for (int i = toRemove.size() - 1; i >= 0; i--) {
            Object key = toRemove.elementAt(i);
            oldState.remove(key);
            newState.remove(key);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The class whose state is to be stored
     */
    protected StateStoreDefiner urObj;
    /**
     * Storage for old state
     */
    protected Hashtable oldState;
    /**
     * Storage for the new (next) state
     */
    protected Hashtable newState;
    /**
     * Name of the undo step
     */
    protected String name;
}
