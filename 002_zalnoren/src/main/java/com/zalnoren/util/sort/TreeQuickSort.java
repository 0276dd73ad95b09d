package com.zalnoren.util.sort;

import com.zalnoren.util.elements.ComparableElement;
import com.zalnoren.util.elements.TreeElement;
import com.zalnoren.util.exc.UnsupportedMethodException;

import java.util.Enumeration;
import java.util.Vector;

public class TreeQuickSort extends QuickSort {

	TreeElement root;

	public TreeQuickSort(TreeElement rootElement) {
		root = rootElement;
	}
	

	/** @see com.zalnoren.util.sort.SortingAlgorithm#getSortedData()
	 * 
	 * NOTE: Thet method is not supported in this 
	 * class and if called will throw UnsupportedMethodException
	 */
	public Vector getSortedData() {
		throw new UnsupportedMethodException("This method is not supported in this class");
	}

	/** @see com.zalnoren.util.sort.SortingAlgorithm#sort()
	 * Performs recoursive sort
	 */
	public void sort() {
		sort(root);
	}


	/** Performs recoursive sorting of
	 * element's children, and all descendants
	 * of elements children, ...
	 * Note, the children are sorted after their descendants.
	 */
	public void sort(TreeElement element) {
	
		Vector children = element.getChildren();
		// A node with null children ends the recursion.
		if (children == null){
			return;
		}
		
		// Subtrees are sorted first (post-order). Each is independent, so the children's order
		// before their own sort does not matter.
		for(Enumeration enumeration = children.elements(); enumeration.hasMoreElements(); ) {
			sort((TreeElement) enumeration.nextElement());
		}
	
		
		// Children are fetched again and rechecked for null before sorting.
		Vector v = element.getChildren();
		if (v != null){
			
			// The upper bound is inclusive, as sortData expects.
			super.sortData(v, 0, v.size() - 1);
		}
	
	}


	/** Compares TreeElements using both their "priority"
	 * and compareTo method.
	 */
	protected int compareElements(ComparableElement el1, ComparableElement el2) {
		// As in TreeBubbleSort, a lower priority group comes first before compareTo is used. The
		// type factor in sortData reverses both for DESCENDING.
		int priority1 = ((TreeElement) el1).getPriorityGroup();
		int priority2 = ((TreeElement) el2).getPriorityGroup();

		if(priority1 == priority2) {
			return super.compareElements(el1, el2);
		} else if(priority1 < priority2) {
			return -1;
		} else {
			return 1;
		}
	}

}
