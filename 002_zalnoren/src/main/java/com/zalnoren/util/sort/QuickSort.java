package com.zalnoren.util.sort;

import com.zalnoren.util.elements.ComparableElement;

import java.util.Vector;

/** Sorts the given data using quick sort algorithm.
 * Note, quick sort should be used for sorting array
 * of data. For sorting big low hierarchial data
 * structure, like files system for example, tree sort 
 * algorithm should be used
 */
public class QuickSort extends SortingAlgorithm {

	public QuickSort() {
	}

	public QuickSort(Vector data) {
		super(data);
	}

	public QuickSort(Vector data, int order) {
		super(data, order);
	}


	/** 
	 * @see com.zalnoren.util.sort.SortingAlgorithm#sort()
	 */
	public void sort() {
		if(data == null) {
			return;
		}
		// The upper bound is inclusive. Empty data gives r = -1, which the l >= r check ends at
		// once.
		sortData(data, 0, data.size() - 1);
	}

	/**
	 * @see com.zalnoren.util.sort.SortingAlgorithm#getSortedData()
	 */
	public Vector getSortedData() {
		if(data == null) {
			return null;
		}
		Vector sortedData = (Vector) data.clone();
		sortData(sortedData , 0, sortedData.size() - 1);					
		return sortedData;
	}



	/* ============================================== */
	/* =======   Q U I C K     S O R T   =============*/
	/* ============================================== */
	/** sorts a given vector of elements from index l to r inclusive.
	 * (l and r are indexes)
  	 */
	public void sortData(Vector data, int l, int r) {
		int lo = l;
		int hi = r;	
		if (l >= r) {
			return;
		}
			
		/* the pivot element is taken from the middle of the range */
		ComparableElement mid = (ComparableElement) data.elementAt((l + r) / 2);

		ComparableElement tmp; 
		while (lo <= hi) {
			
			tmp = (ComparableElement) data.elementAt(lo);
			// Both scans stop at an element equal to the pivot, and the lo < r / hi > l checks
			// keep them inside the range.
			while (lo < r && compareElements(tmp, mid) * type < 0){
				lo++;
				tmp = (ComparableElement) data.elementAt(lo);
			}
		
			tmp = (ComparableElement) data.elementAt(hi);
			while (hi > l && compareElements(tmp, mid) * type > 0){
				hi--;
				tmp = (ComparableElement) data.elementAt(hi);
			}
		
			// Moving both indexes past the swapped pair ensures progress even when both equal the
			// pivot.
			if (lo <= hi) {
				swapElements(data, lo, hi);
				lo++;
				hi--;
			}
		}

		// After partitioning hi < lo, and [l, hi] and [lo, r] are sorted separately.
		if (l < hi)
			sortData(data, l, hi);
			
		if (lo < r)
			sortData(data, lo, r);
	}

}
