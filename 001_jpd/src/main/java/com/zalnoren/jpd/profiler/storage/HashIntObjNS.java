package com.zalnoren.jpd.profiler.storage;

/**
 * An unsynchronized hashtable of int keys and Object values, with open addressing. keys() and
 * elements() return the slot arrays themselves: free slots hold a null element.
 */
public class HashIntObjNS {
	private int[] keys;
	private Object[] values;
	private int size = 0;

	/**
	 * @param initialSize expected number of entries; 0 is allowed
	 */
	public HashIntObjNS(int initialSize) {
		int n = 16;
		while (n < initialSize * 2) n <<= 1;
		keys = new int[n];
		values = new Object[n];
	}

	private static int slot(int key, int mask) {
		int h = key * 0x9E3779B9;
		return (h ^ (h >>> 16)) & mask;
	}

	// slot of the key, or the free slot where it would go
	private int indexOf(int key) {
		int mask = keys.length - 1;
		int i = slot(key, mask);
		while (values[i] != null && keys[i] != key) i = (i + 1) & mask;
		return i;
	}

	/**
	 * Binds value to key; a null value removes the key.
	 */
	public void put(int key, Object value) {
		if (value == null) {
			remove(key);
			return;
		}
		int i = indexOf(key);
		if (values[i] == null) {
			if ((size + 1) * 2 > keys.length) {
				grow();
				i = indexOf(key);
			}
			size++;
		}
		keys[i] = key;
		values[i] = value;
	}

	public Object get(int key) {
		return values[indexOf(key)];
	}

	/**
	 * Removes the key and moves the entries after it back, so that every key stays reachable.
	 */
	public Object remove(int key) {
		int mask = keys.length - 1;
		int i = indexOf(key);
		Object old = values[i];
		if (old == null) return null;
		values[i] = null;
		size--;
		for (int j = (i + 1) & mask; values[j] != null; j = (j + 1) & mask) {
			int h = slot(keys[j], mask);
			// entry j may fill the hole at i unless its home slot lies cyclically in (i, j]
			if (i <= j ? (h <= i || h > j) : (h <= i && h > j)) {
				keys[i] = keys[j];
				values[i] = values[j];
				values[j] = null;
				i = j;
			}
		}
		return old;
	}

	private void grow() {
		int[] oldKeys = keys;
		Object[] oldValues = values;
		int[] newKeys = new int[oldKeys.length * 2];
		Object[] newValues = new Object[oldKeys.length * 2];
		int mask = newKeys.length - 1;
		for (int k = 0; k < oldKeys.length; k++) {
			if (oldValues[k] == null) continue;
			int i = slot(oldKeys[k], mask);
			while (newValues[i] != null) i = (i + 1) & mask;
			newKeys[i] = oldKeys[k];
			newValues[i] = oldValues[k];
		}
		keys = newKeys;
		values = newValues;
	}

	/**
	 * The key of each slot, in the order of elements(); a slot whose element is null is free.
	 */
	public int[] keys() {
		return keys;
	}

	public Object[] elements() {
		return values;
	}

	/**
	 * Number of bound keys.
	 */
	public int size() {
		return size;
	}
}
