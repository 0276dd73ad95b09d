package com.zalnoren.util.cache;

import com.zalnoren.util.log.Dumpable;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
*  The <code>Cache</code> class represents a MRU list for storing
*  recently used elements. The interfaces methods access to the elements
*  by key and all recently used elements are always stored in the front
*  of the list in case there are some free cells left in the queue.
*  Adding an element with a key, not present in the storage will cause the
*  least recently used elemnt to be dumped from the list when it is full.
*  All used element access methods will raise the relevant element in
*  the apropriate cells but this happens via pointers on the cells and not
*  copying. In this way, more final elaboration ( such as openning files )
*  could be done away from this class
*  Control access to this element is suggested only for improvement
*/
public class Cache
	implements Dumpable {

	/**
	* A <code>ValueList</code> represents a node in a double lined
	* list, containing the previous and next pointers to the node
	* elements in the list.
	*/
	protected class ValueList {

		Object value;
		Object key;
		ValueList previous;
		ValueList next;

		/**
		 * Shows only whether neighbours exist, not the neighbour nodes themselves, since printing
		 * them would recurse back and forth along the list.
		 */
		public String toString() {
			String result = "{";
			if(previous == null)
				result += "null,";
			else
				result += "prev,";
			if(next == null)
				result += "null,";
			else
				result += "next,";
			result += value + ",";
			result += key + "}";
			return result;
		}
	}

	/** The hashtable for storing the objects */
	protected Hashtable cache = new Hashtable();

	/** The maximum extent of the cache */
	protected static final int MAX_CACHE_SIZE = 80;

	/** Current cache size */
	protected int currentCacheSize = 0;

	/** Head of the list */
	protected ValueList mostRecent = null;

	/** Tail of the list */
	protected ValueList leastRecent = null;

	/** Maximum size */
	private int maxCacheSize;

	/** Constructs a cache with default size specified by MAX_CACHE_SIZE*/
	public Cache() {
		this(MAX_CACHE_SIZE);
	}

	/* 
	* Constructs a cache with cacheSize
	* @param cacheSize the size od the chache 
	*/
	public Cache(int cacheSize) {
		// Not checked against zero or negative values; add() compares the entry count against it
		// only when linking into a non-empty list.
		maxCacheSize = cacheSize;
	}

	/** Adds a new pair to the list. the key should be unique
	* otherwise the information will be re-set
	* @param newKey - the key to identify the value
	* @param newValue - the value itself
	*/
	public void add(Object newKey, Object newValue) {
		ValueList newLink = null;
		// The table holds ValueList nodes, never null, so null here means the key is absent.
		// Hashtable throws NullPointerException on a null key.
		if(cache.get(newKey) == null) {
			// empty list: the new link is both head and tail
			if(currentCacheSize == 0) {
				mostRecent = leastRecent = new ValueList();
				mostRecent.key = newKey;
				mostRecent.value = newValue;
			} else {
				newLink = new ValueList();
				newLink.key = newKey;
				newLink.value = newValue;
				// put it in front
				newLink.next = mostRecent;
				newLink.previous = null;
				mostRecent.previous = newLink;
				mostRecent = newLink;
				// The new link is already at the head and the list has at least two nodes, so the
				// tail evicted here is never the new entry and its previous is non-null.
				if(currentCacheSize >= maxCacheSize) {

					// drop the last one to get one more space
					newLink = leastRecent;
					leastRecent = newLink.previous;
					cache.remove(newLink.key);
					leastRecent.next = null;
					currentCacheSize--;
				}
			}
			// Stores the node rather than the value, so later lookups can relink it without
			// walking the list.
			cache.put(newKey, mostRecent);
			currentCacheSize++;
		} else {
			// set the new value
			setValue(newKey, newValue);
		}
	}

	/** Gets the value associated with the the key.
	* @param key - the key to identify the value
	*/
	public Object getValue(Object key) {
		// First check if we have one in the cache...
		ValueList foundLink = (ValueList)cache.get(key);
		// A stored null value also returns null; use containsKey to tell the two apart.
		if(foundLink == null) return null;

		// See if we should move the value in front
		if(mostRecent != foundLink)
			// ok, it's not at the top, so move it
			moveInFront(foundLink);

		// Reading reorders the list, so getValue changes which entry is evicted next.
		return foundLink.value;
	}

	/** Sets a existing key-value pair in the cache - if
	* the key doesn't exist, adds a new one.
	* @param key - the key to identify the value
	* @param value - the value itself
	*/
	public void setValue(Object key, Object value) {
		// First check if we have one in the cache...
		ValueList foundLink = (ValueList)cache.get(key);

		if(foundLink != null) {

			// It exists already, so put it in front of the cache
			foundLink.value = value;

			// Relinking the head onto itself would point its next at itself.
			if(mostRecent != foundLink) {

				// See if we should move the value in front
				if(foundLink.previous != null)
					foundLink.previous.next = foundLink.next;

				if(foundLink.next != null)
					foundLink.next.previous = foundLink.previous;
				else
					leastRecent = foundLink.previous;

				// Pushes the spliced-out node onto the head.
				foundLink.previous = null;
				foundLink.next = mostRecent;
				mostRecent.previous = foundLink;
				mostRecent = foundLink;
			}
		} else {

			// did not find it, so make a new cache entry
			add(key, value);
		}
	}

	/** Removes the entry with the given key - no exception use
	* @param key - the key to identify the value
	*/
	public void delete(Object key) {
		// First check if we have one in the cache...
		ValueList foundLink = (ValueList)cache.get(key);

		if(foundLink != null) {

			// unlink it, updating head and tail if needed
			if(foundLink.previous != null)
				foundLink.previous.next = foundLink.next;
			else
				mostRecent = foundLink.next;
			// The count must stay equal to the table size, which dump reports.
			if(foundLink.next != null)
				foundLink.next.previous =  foundLink.previous;
			else
				leastRecent = foundLink.previous;

			cache.remove(key);
			currentCacheSize--;
		}
	}

	/** Check if the key exists in the cache
	* @param key - the key to identify the value
	*/
	public boolean containsKey(Object key) {
		// Unlike getValue, this does not move the entry to the front.
		return cache.containsKey(key);
	}

	/** Which keys are in the cache */
	public Enumeration getKeys() {
		// Hashtable order, not recency order.
		return cache.keys();
	}

	/** Gets the value list associated with this key. */
	private ValueList getValueList(Object key) {
		// Lookup without reordering.
		ValueList foundLink = (ValueList)cache.get(key);
		return foundLink;
	}

	/** Just moves in front a link          */
	private void moveInFront(ValueList link) {

		// got the value - move it in front of list
		if(link.previous != null)
			link.previous.next = link.next;
		// Precondition: link is not the head, otherwise link.next would point at itself.
		if(link.next != null)
			link.next.previous = link.previous;
		else
			leastRecent = link.previous;

		link.previous = null;
		link.next = mostRecent;
		mostRecent.previous = link;
		mostRecent = link;
	}

	public void dump() {
		dump(System.out);
	}

	public void dump(PrintStream out) {
		ValueList list = mostRecent;
		out.println("Cache size = " + cache.size());
		// Walks from most to least recent.
		while(list != null) {
			out.println(list + "<==>");
			list = list.next;
		}
		out.println();
	}


}
