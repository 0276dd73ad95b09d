package com.zalnoren.util.sort;

import com.zalnoren.util.elements.ComparableElement;
import com.zalnoren.util.elements.TreeElement;
import com.zalnoren.util.exc.UnsupportedMethodException;

import java.util.Enumeration;
import java.util.Vector;

/** The class provides support for sorting
 * a TreeElement structured data of 
 * TreeElements rooted at "root".
 * It sorts all the descendants of "root".
 * "root" is not sorted !
 */
public class TreeBubbleSort extends BubbleSort {

	TreeElement root;

	/**
	 * The default super constructor leaves data empty and the order ASCENDING. Only the tree under
	 * root is sorted.
	 */
	public TreeBubbleSort(TreeElement rootElement) {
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
		// Root is never moved; only its descendants are reordered.
		sort(root);
	}

	/** Performs recoursive sorting of
	 * element's children, and all descendants
	 * of elements children, ...
	 * Note, the "element" is not sorted.
	 */
	protected void sort(TreeElement element) {
		// A parent's children are sorted first, then each child's subtree is sorted in the new
		// order.
		Vector children = element.getChildren();
		super.sort(children, 0, children.size());

		for(Enumeration enumeration = children.elements(); enumeration.hasMoreElements(); ) {
			sort((TreeElement) enumeration.nextElement());
		}
	}


	/** Compares TreeElements using both their "priority"
	 * and compareTo method.
	 */
	protected int compareElements(ComparableElement el1, ComparableElement el2) {
		// The priority group outranks compareTo: groups 1 and 2 put group 1 first in ascending
		// order. The result is multiplied by type, so DESCENDING reverses the group order too.
		int priority1 = ((TreeElement) el1).getPriorityGroup();
		int priority2 = ((TreeElement) el2).getPriorityGroup();

		if(priority1 == priority2) {
			return el1.compareTo(el2);
		} else if(priority1 < priority2) {
			return -1;
		} else {
			return 1;
		}
	}

}
