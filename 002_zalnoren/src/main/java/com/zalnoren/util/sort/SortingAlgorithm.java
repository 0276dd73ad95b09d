package com.zalnoren.util.sort;

import com.zalnoren.util.elements.ComparableElement;

import java.util.Vector;

/**
 * The order is held in "type" as 1 or -1. Subclasses multiply compareElements results by it to
 * reverse the ordering.
 */
public abstract  class SortingAlgorithm {
	
	protected Vector data;
	
	/** identifies an ascending sorting
	 */
	public static final int ASCENDING  =  1;		

	/** identifies a descending sorting
	 */
	public static final int DESCENDING = -1;		

	
	/** The type of sorting.
	 * By default it is ASCENDING.
	 */
	protected int type;		


	/** A constructor. No need to perform sorting of the vector's
	 * elements
	 */
	protected SortingAlgorithm() {
		// The data starts as an empty Vector rather than null. setData can still replace it with
		// null.
		this(new Vector());
	}
	

	protected SortingAlgorithm(Vector x) {
		this(x, ASCENDING);
	}


	/** A constructor. No need to perform sorting of the given data.
	 * The elements of the data should be comparable using
	 * compareTo(ComparableElement) of the ComparableElement.
	 *
	 * @param x The vecot to be sorted.
	 * @param order The order of sorting, ASCENDING or DESCENDING.
	 */
	protected SortingAlgorithm(Vector x, int order) {
		if(order != ASCENDING && order != DESCENDING) {
			throw new IllegalArgumentException("Invalid order: " + order);
		}
		data = x;
		type = order;
	}


	/** Assigns a data vector to be sorted.
	 */ 
	public void setData(Vector newVector) {
		// The Vector is not copied, so sort() reorders the caller's Vector in place. Only
		// getSortedData works on a clone.
		data = newVector;
	}

	/** @return the data which will/is sort(ed).
	 */
	public Vector getData() {
		return data;
	}


	/** Sets a type of sorting, available types are 
	 * ASCENDING or DESCENDING.
	 */
	public void setOrder(int newOrder) {
		if(newOrder != ASCENDING && newOrder != DESCENDING) {
			throw new IllegalArgumentException("Invalid order: " + newOrder);
		}
		type = newOrder;
	}

	/** Returns the order of sorting.
	 */
	public int getOrder() {
		return type;
	}

	/** Returns a sorted version of the data. And doesn't
	 * touch the actual data.
	 * @return a sorted version of the data
	 */
	public abstract Vector getSortedData();

	/**
	 * Sorts the current data.
	 */
	public abstract void sort();


	/**
	 * Swaps two element of the current data.
	 * @param index1 the first element
	 * @param index2 the second element
	 */
	protected void swap(int index1, int index2) {
		// Unlike swapElements, this always acts on the data field.
		ComparableElement el1 = (ComparableElement) data.elementAt(index1);
		data.setElementAt(data.elementAt(index2), index1);
		data.setElementAt(el1, index2);
	}


	/** swapps two elements in the given data.
	 * The element swapping is implemented this way in order
	 * to provide posiblity for more concrete use of the
	 * algorithms.
	 * 
	 * @param index1 the index of the first element
	 * @param index2 the index of the second element
	 */
	protected void swapElements(Vector d, int index1, int index2) {
		// The cast makes a swap throw ClassCastException for an element that is not a
		// ComparableElement, even though the swap itself does not need the type.
		ComparableElement el1 = (ComparableElement) d.elementAt(index1);
		d.setElementAt(d.elementAt(index2), index1);
		d.setElementAt(el1, index2);
	}

	/** swaps two elements in the given array.
	 * The element swapping is implemented this way in order
	 * to provide posiblity for more concrete use of the
	 * algorithms.
	 * 
	 * @param index1 the index of the first element
	 * @param index2 the index of the second element
	 */
	protected void swapElements(Object[] array, int index1, int index2) {
		ComparableElement el1 = (ComparableElement) array[index1];
		array[index1] = array[index2];
		array[index2] = el1;
	}

	/** compares two elements using their compareTo(ComparableElement).
	 * The element comparing is implemented this way in order
	 * to provide posiblity for more concrete use of the
	 * algorithms.
	 */
	protected int compareElements(ComparableElement el1, ComparableElement el2) {
		// This is the single comparison hook used by the sorts. Tree sorts override it to rank by
		// priority group first.
		return el1.compareTo(el2);
	}

}
