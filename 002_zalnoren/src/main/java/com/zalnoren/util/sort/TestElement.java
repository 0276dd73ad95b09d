/*
 * Wraps an int for exercising the sorting code: the no-argument constructor picks a random value
 * from 0 to 999, and compareTo orders elements by value, returning -1, 0 or 1.
 */
package com.zalnoren.util.sort;

import com.zalnoren.util.elements.ComparableElement;

public class TestElement implements ComparableElement {
	
	int value = 0;
	
	public TestElement() {
		value = (int) (Math.random() * 1000);
	}
	
	public TestElement(int i) {
		value = i;
	}
	
 	/**
	 * @see com.zalnoren.util.elements.ComparableElement#compareTo(ComparableElement)
	 */
	public int compareTo(ComparableElement elem) {
		// Any argument that is not a TestElement fails here with ClassCastException.
		TestElement te = (TestElement) elem;
		if(value == te.value) {
			return 0;
		} else if(value < te.value) {
			return -1;
		} else {
			return 1;
		}
	}
	
	public String toString() {
		return "" + value;
	}
}
