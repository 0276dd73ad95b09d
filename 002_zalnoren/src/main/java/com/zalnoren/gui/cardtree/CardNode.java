/*
 * Tree node that keeps its inserted children in ascending position order, using one BinarySearch
 * shared by all instances to find each insertion index.
 */
package com.zalnoren.gui.cardtree;

import com.zalnoren.pgui.tree.TreeNode;
import com.zalnoren.pgui.tree.TreeNodeImpl;
import com.zalnoren.util.elements.ComparableElement;
import com.zalnoren.util.search.BinarySearch;

public class CardNode extends TreeNodeImpl implements ComparableElement {
	private int position = -1;
	private static BinarySearch search = new BinarySearch();
	private boolean debug;

	public CardNode(String name, int position) {
		super(name, true);
		this.position = position;
	}
	
	protected CardNode(TreeNode tn, int position) {
		this(tn.getNodeData().toString(), position);
	}
	
	public int getPosition() {
		return position;
	}
	
	public void insert(TreeNode node, int pos) {		
		CardNode cn;		
		if(node instanceof CardNode) {
			cn = (CardNode)node;
		} else {
			// A node that is not a CardNode is wrapped in a new CardNode named after its node
			// data, and pos becomes its position.
			cn = new CardNode(node, pos);
		}
		if(children==null) {
			super.insert(cn, 0);
		} else {
			// keep children sorted by position
			search.setData(children);
			int index = search.getInsertionIndexOf(cn);
			super.insert(cn, index);
		}
	}
	
	
	public int compareTo(ComparableElement ce) {
		CardNode cn = (CardNode)ce;
		int pos = cn.position;
		int result = 0;
		// Negative positions count as unset and sort after set ones: -1 against 3 gives 100, 3
		// against -1 gives -100, 3 against 5 gives -2, and two unset nodes give 100.
		if(position<0) {
			result = 100;
		} else if(pos<0) {
			result = -100;
		} else {
			result = position - pos;
		}
		return result;
	}
	
	
	
}
