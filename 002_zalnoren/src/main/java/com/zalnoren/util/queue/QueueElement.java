package com.zalnoren.util.queue;

/* QueueElement is the basic element of the Queue, it represents a node (pair).
 * It has a pointer to the previous and to the next node, and a stored object (in the current node).
 */
class QueueElement {
	QueueElement next = null;
	QueueElement prev = null;
	Object obj = null;

	QueueElement(Object obj) {
		this.obj = obj;
	}

	/**
	 * Neighbours are shown only as "prev"/"next" markers, so printing one node never walks the
	 * whole chain.
	 */
	public String toString() {
		String result = "QueueElement[";
		result = result + ((prev == null) ? "null" : "prev") + ", ";
		result = result + ((next == null) ? "null" : "next") + ", ";
		result = result + "obj=" + obj + "]";
		return result;
	}
}
