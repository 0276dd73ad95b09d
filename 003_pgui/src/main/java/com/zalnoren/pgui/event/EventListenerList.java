package com.zalnoren.pgui.event;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.EventListener;

/**
 * The storage for listeners of certain class that implements EventListener.
 * 
 */
public class EventListenerList implements Serializable {
    /**
     * A single shared empty array. It is compared by identity in add() and assigned again on
     * removal, and it has length zero so it can never be written to.
     */
    private static final Object[] EmptyList = new Object[0];
    
    /** All listeners in one array containing an pairs of <class>, <listener> */
    protected transient Object[] listenerList = EmptyList;

    /**
     * Constructs an EventListenerList instance.
     */
    public EventListenerList() {
        super();
    }

    /**
     * Adds the specified listener for specified type to the list.
     * @param listenerClass of listener
     * @param listener to be added
     */
    public synchronized void add(Class listenerClass, EventListener listener) {
        // Null listeners are ignored without an error. remove() does the same.
        if (listener == null) {  // ignore null listener
            return;
        }

        if (!listenerClass.isInstance(listener)) {
            throw new IllegalArgumentException("Listener " + listener
                    + " is not instance of " + listenerClass);
        }

        // Every add builds a new array instead of changing the current one. A reader still holding
        // the old array keeps a stable view. For example, a list of 2 pairs (length 4) grows to
        // length 6, and the new pair goes into slots 4 and 5.
        if (listenerList == EmptyList) {
            listenerList = new Object[] {listenerClass, listener};
        } else  { // already has some listeners
            int i = listenerList.length;
            Object[] tmp = new Object[i+2];
            System.arraycopy(listenerList, 0, tmp, 0, i);

            tmp[i] = listenerClass;
            tmp[i+1] = listener;

            listenerList = tmp;
        }
    }

    /**
     * Returns the count of listeners added to this lst.
     */
    public int getListenerCount() {
        // Entries are stored as class/listener pairs, so the count is half the array length.
        return listenerList.length / 2;
    }

    /**
     * Returns the count of listeners added to this lst specified by class.
     */
    public int getListenerCount(Class listenerClass) {
        int count = 0;
        // Reads a single snapshot into a local because this method is not synchronized.
        Object[] lsnrs = listenerList;
        for (int i = 0; i < lsnrs.length; i += 2) {
            // Classes are matched by identity, so a listener registered under a subtype is not
            // counted for its supertype.
            if (listenerClass == (Class)lsnrs[i]) {
                count++;
            }
        }
        return count;
    }
    
    /** List of all the listeners of this lst */
    public Object[] getListenerList() {
        // Returns the internal array itself. Callers must treat it as read-only.
        return listenerList;
    }

    /**
     * Handles deserialization.
     * 
     * @param serializable
     *            {@link ObjectInputStream} used to deserialize the object
     *            graph
     * 
     * @throws IOException
     *             if there is a general I/O error
     * @throws ClassNotFoundException
     *             if there is the class of the serialized object could not be
     *             found
     */
    private void readObject(ObjectInputStream serializable) 
    throws IOException, ClassNotFoundException {
        // The array is transient, so it must be reset before pairs are re-added. Otherwise add()
        // would see null rather than the sentinel.
        listenerList = EmptyList;
        serializable.defaultReadObject();
        // Pairs of class name and listener, terminated by null
        Object l;
        // Reads name/listener pairs until the null that writeObject() puts at the end.
        while((l = serializable.readObject()) != null) {
            EventListener listener = (EventListener)serializable.readObject();
            this.add(Class.forName((String)l), listener);
        }
    }

    /*
     * Removes the listener as a listener of the specified type.
     *
     * @param listenerClass the type of the listener to be removed
     * @param listener the listener to be removed
     */
    public synchronized void remove(Class listenerClass, EventListener listener) {
        if (listener == null) {  // ignore null listener
            return;
        }
        if (!listenerClass.isInstance(listener)) {
            throw new IllegalArgumentException("Listener " + listener
                    + " is not instance of " + listenerClass);
        }

        int index = -1;
        // Searches from the end, so when the same pair was added twice, the most recent one is
        // removed first.
        for (int i = listenerList.length-2; i >= 0; i -= 2) {
            if ((listenerList[i] == listenerClass) &&
                    (listenerList[i+1].equals(listener) == true)) {
                index = i;
                break;
            }
        }

        // For example, with length 6 and a match at index 2, tmp has length 4. Slots 0 and 1 are
        // copied, then the old slots 4 and 5 move to 2 and 3.
        if (index != -1) {
            Object[] tmp = new Object[listenerList.length-2];
            // Copy the list up to index
            System.arraycopy(listenerList, 0, tmp, 0, index);
            // Copy from two past the index, up to the end of tmp (which is two elements
            // shorter than the old list)
            if (index < tmp.length)
                System.arraycopy(listenerList, index+2, tmp, index, tmp.length-index);
            // set the listener array to the new array or the empty list
            listenerList = (tmp.length == 0) ? EmptyList : tmp;
        }
    }

    /**
     * Removes all of the listeners from this list.
     */
    public synchronized void removeAllListeners() {
        listenerList = EmptyList;

    }
    
    /**
     * Handles serialization.
     * 
     * @param serializable
     *            {@link ObjectOutputStream} used to serialize the object graph
     * @throws IOException
     *             if there is a general I/O error
     */
    private void writeObject(ObjectOutputStream serializable)
    throws IOException {
        // Takes a snapshot because this method is not synchronized with add() or remove().
        Object[] lList = listenerList;
        serializable.defaultWriteObject();
        // Only serializable listeners are written, each as class name and listener
        for (int i = 0; i < lList.length; i += 2) {
            String name = ((Class) lList[i]).getName();
            EventListener lSerializable = (EventListener) lList[i + 1];
            if ((lSerializable instanceof Serializable)
                    && (lSerializable != null)) {
                serializable.writeObject(name);
                serializable.writeObject(lSerializable);
            }
        }
        // This null marks the end of the pairs for readObject().
        serializable.writeObject(null);
    }
}
