package com.zalnoren.pgui;

import java.util.Hashtable;

/**
 * A Hashtable whose entries may be computed when they are fetched: get
 * returns the value a RemoteValue entry computes, afresh on every call.
 */
public class Hashtable2 extends Hashtable {

    /**
     * An entry that computes its value when it is fetched.
     */
    public interface RemoteValue {

        /**
         * Computes the value of the entry.
         *
         * @param key the key the entry is fetched under
         * @return the value
         */
        public Object get(Object key);
    }

    /**
     * Returns the value stored under the key, or the value computed by it if
     * it is a RemoteValue.
     *
     * @param key the key
     * @return the value, or null if the key is not in the table
     */
    public Object get(Object key) {
        // The value is computed outside the table's lock: computing it makes components, which
        // takes the tree lock that painting holds while it fetches from this table.
        Object value = super.get(key);

        return value instanceof RemoteValue ? ((RemoteValue) value).get(key) : value;
    }
}
