package com.zalnoren.jpd.profiler.storage;

import com.zalnoren.util.log.Dumpable;

import java.io.PrintStream;

/**
 * A default implementation of ObjectStorageInt
 */
public class ObjectStorageIntDefaultImpl implements ObjectStorageInt, Dumpable {

	/**
	 * A hashtable that represents int - object key-value pairs.
	 */
	protected HashIntObjNS storage = null;

	/**
	 * Constructs object with internal hashtable of size <tt>initialSize</tt>.
	 *
	 * @param initialSize  int
	 *
	 */
	public ObjectStorageIntDefaultImpl(int initialSize) {

		storage = new HashIntObjNS(initialSize);
	}

	/**
	 * Constructs object with internal hashtable of size 101.
	 *
	 */
	public ObjectStorageIntDefaultImpl() {

		this(101);
	}

	public void bind(int id, Object ref) {
		
		storage.put(id, ref);
	}

	public void unbind(int id) {
		
		storage.remove(id);
	}

	public Object lookup(int id) {
		
		return storage.get(id);
	}

	public int[] keys() {
		
		return storage.keys();
	}

	public Object[] elements() {
		
		return storage.elements();
	}

	public int size() {
		
		return storage.size();
	}

	public void clear() {
		
		// replaces the table with a fresh one sized to the current element count
		storage = new HashIntObjNS(size());
	}

	public void dump() {
		
		dump(System.out);
	}

	/**
	 * Prints one "id=..., ref=..." line per non-null element, or "<empty>" when there is none.
	 */
	public void dump(PrintStream out) {
		
		// Keys and elements are read at the same index, so the two arrays are treated as aligned.
		int[] _keys = storage.keys();
		Object[] _elements = storage.elements();

		boolean _empty = true;
		for (int i = 0; i < _keys.length; i++) {
			Object _value = _elements[i];
			if (_value != null) {
				_empty = false;
				out.println("id=" + _keys[i] + ", ref=" + _value);
			}
		}
		if (_empty) out.println("<empty>");
	}

}
