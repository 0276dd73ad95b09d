package com.zalnoren.pgui.undo;

import java.util.Hashtable;

/**
 * Defines API that needs to be implemented by client classes
 * in order to store/restore their states in a Hashtable.
 * 
 */
public interface StateStoreDefiner {

    /**
     * Saves state in specified Hashtable.
     * @param state Hashtable where the state is to be saved.
     */
    public void saveState(Hashtable state);

    /**
     * Puts object to the state that it has as saved in specified Hashtable.
     * @param state Hashtable that holds the required state.
     */
    public void loadState(Hashtable state);
}
