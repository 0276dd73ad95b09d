package com.zalnoren.pgui.event;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.EventListener;

/**
 * A class that holds a list of EventListeners. A single instance can be used to hold all listeners (of all types) for the
 * instance using the list. It is the responsibility of the class using the EventListenerList to provide type-safe API
 * and methods which dispatch event notification methods to appropriate Event Listeners on the list.
 * <p>
 * The main benefit that this class provides is that it is relatively cheap when no listeners are added to an instance.
 *
 */
public class EventListenerList implements Serializable {
	/**
	 * Constant for empty listener list
	 */
	private final static Object[] EmptyList = {};

	/**
	 * EventListener list
	 */
	protected transient Object[] listenerList = EmptyList;

	/**
	 * Returns the internal array of listener type and listener pairs.
	 *
	 * @return An array of type Object[]
	 */
	public Object[] getListenerList() {
		// This is the live array, not a copy: the listener type sits at each even index and the
		// listener at the following odd index. add and remove install a new array, so a caller's
		// reference keeps its old contents. removeAllListeners instead nulls the current array in
		// place.
		return listenerList;
	}

	/**
	 * Returns the total number of listeners in this list.
	 *
	 * @return total number of listeners
	 */
	public int getListenerCount() {
		// Each listener takes two slots, so a length of 6 means 3 listeners.
		return listenerList.length / 2;
	}

	/**
	 * Returns the number of listeners of the given type in this list.
	 *
	 * @param listenerType The type of listeners to count.
	 * @return int a count of how many listeners are in this list of the listenerType requested.
	 */
	public int getListenerCount(Class listenerType) {
		int count = 0;
		// Reading the field once keeps the loop on a single array even if add or remove replaces
		// it meanwhile.
		Object[] lList = listenerList;
		for (int i = 0; i < lList.length; i += 2) {
			// Types are compared by identity. A listener registered under a subtype or supertype
			// of listenerType is not counted.
			if (listenerType == (Class) lList[i]) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Adds the listener as a listener of the specified type.
	 *
	 * @param listenerType the type of the listener to be added
	 * @param listener the listener to be added
	 */
	public synchronized void add(Class listenerType, EventListener listener) {
		// A null listener is ignored. A null listenerType with a non-null listener throws
		// NullPointerException at isInstance.
		if (listener == null) {
			return;
		}

		if (!listenerType.isInstance(listener)) {
			throw new IllegalArgumentException("Listener " + listener + " is not instance of " + listenerType);
		}

		// The shared empty constant is replaced, never written to.
		if (listenerList == EmptyList) {
			listenerList = new Object[] { listenerType, listener };

			return;
		}

		int i = listenerList.length;
		// The array grows by one pair per add. Duplicates are not rejected, so the same listener
		// added twice appears twice.
		Object[] tmp = new Object[i + 2];
		System.arraycopy(listenerList, 0, tmp, 0, i);

		tmp[i] = listenerType;
		tmp[i + 1] = listener;

		listenerList = tmp;
	}

	/**
	 * Removes the listener as a listener of the specified type.
	 *
	 * @param listenerType the type of the listener to be removed
	 * @param listener the listener to be removed
	 */
	public synchronized void remove(Class listenerType, EventListener listener) {
		if (listener == null) {
			return;
		}

		if (!listenerType.isInstance(listener)) {
			throw new IllegalArgumentException("Listener " + listener + " is not instance of " + listenerType);
		}

		int index = -1;

		// Search the list in reverse order looking for a match
		// on both the class and the listener, start from the
		// tail
		for (int i = listenerList.length - 2; i >= 0; i -= 2) {
			// The type is matched by identity but the listener by equals(). Only the last match is
			// removed, so a listener added twice needs two removes.
			if (listenerList[i] == listenerType && listenerList[i + 1].equals(listener)) {
				index = i;

				break;
			}
		}

		if (index != -1) { // remove the found listener
			Object[] tmp = new Object[listenerList.length - 2];

			System.arraycopy(listenerList, 0, tmp, 0, index);

			// only copy if it's not the tail
			if (index < tmp.length) {
				// For example, with length 6 and index 2, tmp has length 4. Slots 0 and 1 are
				// kept, and old slots 4 and 5 move to 2 and 3. When index equals tmp.length, the
				// pair was the tail and nothing follows it.
				System.arraycopy(listenerList, index + 2, tmp, index, tmp.length - index);
			}

			// set the listener array to the new array
			// or the empty list if the last listener has been removed.
			listenerList = (tmp.length == 0) ? EmptyList : tmp;
		}
	}

	// Serialization support.

	/**
	 * Writes a list to an object output stream.
	 *
	 * @param s the object output stream
	 * @exception IOException if an I/O error occurs
	 */
	private void writeObject(ObjectOutputStream s) throws IOException {
		// listenerList is transient, so it is written by hand as pairs of class name and listener,
		// ending with null. Null and non-serializable listeners are dropped.
		Object[] lList = listenerList;
		s.defaultWriteObject();

		// Save the non-null serializable event listeners:
		for (int i = 0; i < lList.length; i += 2) {
			Class pl = (Class) lList[i];
			EventListener l = (EventListener) lList[i + 1];
			if ((l != null) && (l instanceof Serializable)) { // Save the listener:
				s.writeObject(pl.getName());
				s.writeObject(l);
			}
		}
		s.writeObject(null);
	}

	/**
	 * Reads a list from an object input stream.
	 *
	 * @param s the object input stream
	 * @exception IOException if an I/O error occurs
	 * @exception ClassNotFoundException if the class cannot be found
	 */
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		// Deserialization does not run the field initializer. Without this reset the field would
		// be null and add() would fail.
		listenerList = EmptyList; // EventListener list is explicitly reset to the empty list
		s.defaultReadObject();
		Object listenerNameOrNull; // can be null or String
		while (null != (listenerNameOrNull = s.readObject())) {
			EventListener l = (EventListener) s.readObject();
			// The class name is resolved with Class.forName, which throws ClassNotFoundException
			// if the class is not visible. add() then checks the type again.
			add(Class.forName((String) listenerNameOrNull), l);
		}
	}

	/**
	 * Removes all listeners.
	 */
	public synchronized void removeAllListeners() {
		// Slots are nulled in the current array, so a caller still holding it from
		// getListenerList() sees nulls.
		for (int i = 0; i < listenerList.length; i++) {
			listenerList[i] = null;
		}
		listenerList = EmptyList;
	}
}
