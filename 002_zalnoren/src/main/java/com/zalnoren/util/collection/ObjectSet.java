package com.zalnoren.util.collection;

import com.zalnoren.util.log.Dumpable;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class is a simple set of objects identified by a numeric key.
 * 
 * Exclusion mode served as a constructor parameter is applied. By default it is
 * set.
 */
public class ObjectSet implements Dumpable {

    /**
     * Key wraps an int id for use as a Hashtable key; equality and hash code depend only on value,
     * so a fresh Key with the same number finds the stored entry.
     */
    public static class Key {
        public static final int NOT_FOUND = -1;

        protected int value;

        public Key(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Changing the value of a Key that is already a key in the Hashtable leaves it filed under
         * its old hash, so later lookups by either number may miss it.
         */
        public void setValue(int value) {
            this.value = value;
        }

        public int hashCode() {
            return value;
        }

        public boolean equals(Object object) {
            if (object != null && object instanceof Key) {
                if (this.value == ((Key) object).value)
                    return true;
                else
                    return false;
            } else
                return false;
        }

        /**
         * The id is printed in upper-case hex, e.g. 255 prints as 0xFF and -1 as 0xFFFFFFFF.
         */
        public String toString() {
            return new StringBuffer("0x").append(Integer.toHexString(this.value)
                    .toUpperCase()).toString();
        }
    }

    /** Provides the memory storage managed by this class. */
    protected Hashtable objectStorage;

    /** Provides the last used identifier of element stored in this set. */
    protected int objectCounter;

    /** Indicates whether this set will be in exclusion mode. */
    protected boolean exclusionMode;

    /** Prepares a new <code>ObjectSet</code> object. */
    public ObjectSet() {
        objectStorage = new Hashtable();
        objectCounter = 0;
        exclusionMode = true;
    }

    /**
     * Prepares a new <code>ObjectSet</code> object in accordance with
     * specified exclusion mode.
     * 
     * @param exclusion
     *            <code>true</code> when this set should be like a pure set
     *            (without duplicated elements where duplication is based upon
     *            the {@link java.lang.Object#equals} method).
     */
    public ObjectSet(boolean exclusion) {
        objectStorage = new Hashtable();
        this.exclusionMode = exclusion;
    }

    public boolean hasObject(Object object) {
        // Hashtable.contains compares stored values with equals, scanning every entry.
        if (object != null && objectStorage.contains(object))
            return true;
        return false;
    }

    public boolean hasKey(int id) {
        return objectStorage.containsKey(new Key(id));
    }

    /**
     * A null object is not stored and yields NOT_FOUND. In exclusion mode an object equal to a
     * stored one is rejected with an exception. Ids come from a counter that only grows, so a
     * removed id is not handed out again.
     */
    public int putObject(Object object) {
        if (object == null)
            return Key.NOT_FOUND;
        if (this.exclusionMode && hasObject(object))
            throw new IllegalArgumentException(new StringBuffer("Element exists: ")
                .append(object).toString());
        // Post-increment, so the first object stored gets id 0, the next 1, and so on.
        int key = this.objectCounter++;
        objectStorage.put(new Key(key), object);
        return key;
    }

    public Object getObject(int id) {
        return objectStorage.get(new Key(id));
    }

    public Object removeObject(int id) {
        return objectStorage.remove(new Key(id));
    }

    /**
     * Returns enumeration with all objects of this set.
     * 
     * @return <code>Enumeration</code> of the <code>Objects</code>.
     */
    public Enumeration objects() {
        return objectStorage.elements();
    }

    /**
     * Returns enumeration with all the keys for this set.
     * 
     * @return <code>Enumeration</code> of the <code>Keys</code>.
     */
    public Enumeration keys() {
        return objectStorage.keys();
    }

    public void dump() {
        dump(System.out);
    }

    public void dump(PrintStream out) {
        // Entries are printed in Hashtable enumeration order, not in id order.
        Enumeration keys = keys();
        while (keys.hasMoreElements()) {
            Key id = (Key) keys.nextElement();
            out.println(new StringBuffer().append(id).append("=")
                .append(objectStorage.get(id)));
        }
    }

}
