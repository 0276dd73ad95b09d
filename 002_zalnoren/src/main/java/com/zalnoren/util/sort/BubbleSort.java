/*
 * Sorts a Vector of ComparableElements by repeatedly swapping adjacent out-of-order pairs, either
 * in place through sort() or on a cloned Vector through getSortedData(). The inherited type field
 * multiplies each comparison, so DESCENDING flips the swap test, and compareElements is the step
 * subclasses replace.
 */
package com.zalnoren.util.sort;

import com.zalnoren.util.elements.ComparableElement;

import java.util.Vector;

public class BubbleSort extends SortingAlgorithm {

	public BubbleSort() {
	}

	public BubbleSort(Vector x) {
		super(x);
	}

	public BubbleSort(Vector x, int order) {
		super(x, order);
	}

	/** 
	 * @see com.zalnoren.util.sort.SortingAlgorithm#getSortedData()
	 */
	public Vector getSortedData() {
		Vector newVector = (Vector) data.clone();
		sort(newVector, 0, newVector.size());
		return newVector;
	}

	/** 
	 * @see com.zalnoren.util.sort.SortingAlgorithm#sort()
	 */
	public void sort() {
		sort(data, 0, data.size());
	}

	/** Sorts elements using buble sort algorithm
	 */
	protected void sort(Vector elements, int beg, int end) {
		ComparableElement el1, el2;
		boolean hasSwap = true;
		// end is exclusive; each pass from i = end-1 downward moves the largest remaining element
		// to index i, and a pass without swaps stops the loop, e.g. [3,1,2] becomes [1,2,3] in one
		// pass.
		for(int i = end; (--i >= beg) && hasSwap; ) {
			hasSwap = false;
			for(int j = beg; j < i; j++) {
				el1 = (ComparableElement) elements.elementAt(j);
				el2 = (ComparableElement) elements.elementAt(j + 1);
				if(compareElements(el1, el2) * type > 0) {
					hasSwap = true;
					swapElements(elements, j, j + 1);
				}
			}
		}
	}


}
