/*
 * Defines a table that binds Objects to int ids, with lookup, removal, key and element listing,
 * and clearing.
 */
package com.zalnoren.jpd.profiler.storage;

public interface ObjectStorageInt {
	public void bind(int id, Object ref);
	public void unbind(int id);
	public Object lookup(int id);
	public int[] keys();
	public Object[] elements();
	public int size();
	public void clear();
}
