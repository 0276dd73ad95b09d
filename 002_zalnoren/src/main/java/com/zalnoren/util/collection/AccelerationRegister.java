/*
 * Keeps a one-to-one association between AccelerationKey values and objects in two hashtables, one
 * per direction, so lookups work both ways. setObject, removeKey and removeObject each update both
 * tables together. The int overloads wrap the number in a new key, which still matches stored keys
 * because keys compare by value.
 */
package com.zalnoren.util.collection;

import com.zalnoren.util.log.Dumpable;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class AccelerationRegister implements Dumpable {

    /**
     * keyStorage maps object to key and objectStorage maps key to object; the public methods keep
     * every entry in one mirrored in the other.
     */
    protected Hashtable keyStorage = new Hashtable();
    protected Hashtable objectStorage = new Hashtable();

    public boolean hasKey(int key) {

        return hasKey(new AccelerationKey(key));
    }

    public boolean hasKey(AccelerationKey key) {

        if ((key == null) || !objectStorage.containsKey(key)) {

            return (false);
        }

        return (true);
    }

    public boolean hasObject(Object object) {

        if ((object == null) || !keyStorage.containsKey(object)) {

            return (false);
        }

        return (true);
    }

    public Object removeKey(int key) {

        return removeKey(new AccelerationKey(key));
    }

    public Object removeKey(AccelerationKey key) {

        Object object = objectStorage.remove(key);

        if (object != null) {

            keyStorage.remove(object);
        }

        return object;
    }

    public AccelerationKey removeObject(Object object) {

        AccelerationKey key = (AccelerationKey) keyStorage.remove(object);

        if (key != null) {

            objectStorage.remove(key);
        }

        return key;
    }

    public AccelerationKey setObject(int key, Object object) {

        return setObject(new AccelerationKey(key), object);
    }

    /**
     * A null key or object changes nothing and returns null. Both old links are dropped first, so
     * setObject(1, A) followed by setObject(2, A) leaves only key 2 mapped to A, and key 1 is
     * gone.
     */
    public AccelerationKey setObject(AccelerationKey key, Object object) {

        if ((key == null) || (object == null)) {

            return (null);
        }

        removeKey(key);
        removeObject(object);

        objectStorage.put(key, object);
        keyStorage.put(object, key);

        return key;
    }

    public Object getObject(int key) {

        return getObject(new AccelerationKey(key));
    }

    public Object getObject(AccelerationKey key) {

        return objectStorage.get(key);
    }

    public AccelerationKey getKey(Object object) {

        return (AccelerationKey) keyStorage.get(object);
    }

    public void dump() {

        dump(System.out);
    }

    public void dump(PrintStream out) {

        out.print("Object Storage: ");
        dumpHashtable(objectStorage, out);

        out.print("   Key Storage: ");
        dumpHashtable(keyStorage, out);
    }

    /**
     * Prints key=value pairs in the table's enumeration order, separated by spaces, then ends the
     * line.
     */
    protected void dumpHashtable(Hashtable ht, PrintStream out) {

        for (Enumeration keys = ht.keys(); keys.hasMoreElements();) {

            Object id = keys.nextElement();

            out.print(id + "=" + ht.get(id) + " ");
        }

        out.println();
    }
}
