package com.zalnoren.util.search;

import com.zalnoren.util.elements.ComparableElement;

import java.util.Vector;

/** Implements a binary search alogrithm for searching elements which are comparable
 * among each other using compareTo(ComparableElement) method. 
 * (the elements must implement com.zalnoren.util.elements.ComparableElement)
 * It provides two method for getting an index of goal element or the index
 * where the goal element should be inserted.
 */
public class BinarySearch {

	/** Identifies a search with a concrete goal element.
	 */
	private static int SEARCH_ELEMENT = 1;
	
	
	/** Identifies a search for an possible inertion of a goal element
	 */
	private static int SEARCH_INSERTION = 2;


	/** The data to search in.
	 */
	Vector data;
	
	/** The goal for the current search
	 */
	ComparableElement element;

	/** The type the the current search
	 * (SEARCH_ELEMENT or SEARCH_INSERTION)
	 */
	int type;
	
	/** The order in which the data is sorted.
	 */
	int order;


	public static final int ASCENDING = 1;
	public static final int DESCENDING = -1;
	

	/** A constructor.
	 * @param x a Vector to search in;
	 */
	public BinarySearch(Vector x) {
		data = x;
		order = ASCENDING;
	}

	/** A constructor
	 */
	public BinarySearch() {
		this(new Vector());
	}


	public BinarySearch(Vector x, int _order) {
		if(_order != ASCENDING && _order != DESCENDING) {
			throw new IllegalArgumentException("Invalid order: " + _order);
		}
		data = x;
		order = _order;
	}

	/** Sets an order of searching
	 * @param newOrder 1 for order ASC, -1 for order DESC
	 */
	public void setOrder(int newOrder) {
		if(newOrder != ASCENDING && newOrder != DESCENDING) {
			throw new IllegalArgumentException("Invalid order: " + newOrder);
		}
		order = newOrder;
	}


	/** @return the order in which the data is sorted.
	 */
	public int getOrder() {
		return order;
	}

	/** Sets new data for searching. Undefined behaviour if data is not sorted.
	 */
	public void setData(Vector newData) {
		data = newData;
	}

	/** returns the data in which we search.
	 */
	public Vector getData() {
		return data;
	}


	/*
	 * =====================================================
	 * ========    B I N A R Y     S E A R C H         =====
	 * =====================================================
 	 */

	/** Returns an index of the given goal element in the Vector of data
	 * so that the specified element could be inserted and any other data
	 * movements wouldn't be necessary.
	 * The elements on that and higher indexes will be shifted one index up
	 * when the element is inserted there.
	 *
	 * @return an index 
	 */
	public int getInsertionIndexOf(ComparableElement obj) {
		setElement(obj);
		setType(SEARCH_INSERTION);
		// The bounds are inclusive. On empty data the loop never runs and mid stays 0, giving
		// insertion index 0, or -1 for an element search.
		int result = search(0, data.size() - 1);
		// The goal and type live in fields, so one instance can serve only one search at a time.
		// Clearing the goal drops the reference to it.
		setElement(null);
		return result;
	}

	/** Performs a standard search for element and returns its index.
	 * @return -1 if not found, another index otherwise
	 */
	public int getIndexOf(ComparableElement obj) {
		setElement(obj);
		setType(SEARCH_ELEMENT);
		int result = search(0, data.size() - 1);
		setElement(null);
		return result;
	}

	/** Sets a goal element of the current search
	 */
	private void setElement(ComparableElement obj) {
		element = obj;
	}


	/** Sets the type of the current search
	 */
	private void setType(int _type) {
		type = _type;
	}


	/** @return if type is SEARCH_ELEMENT and goal element is not in the data
	 *  -1 is returned. Otherways the index where the goal element is
	 *  positioned.
	*/
	private int search(int left, int rigth) {
		int mid = 0;
		while(left <= rigth) {
			mid = (rigth + left) / 2;
 			ComparableElement elInVector = (ComparableElement) data.elementAt(mid);
			// Multiplying by order flips the comparison for descending data, so the same halving
			// works for both orders.
			int comp = element.compareTo(elInVector) * order;

			if(comp == 0) {
				// With duplicates this is whichever equal element is probed first, not necessarily
				// the first one. An insertion search also stops here.
				return mid;
			} else if(comp < 0) {
					rigth = mid - 1;
			} else {
				left = mid + 1;
				// If the loop ends after this step, mid already points past the smaller element.
				// Example: [10,20,30] with goal 25 probes 20 (mid becomes 2), then 30, and returns
				// 2. Goal 35 returns 3, which equals the size.
				mid++;
			}
		}

		// Only an element search turns "not found" into -1. An insertion search keeps the computed
		// position.
		if(type == SEARCH_ELEMENT) {
			mid = -1;
		}
		return mid;
	}

}
