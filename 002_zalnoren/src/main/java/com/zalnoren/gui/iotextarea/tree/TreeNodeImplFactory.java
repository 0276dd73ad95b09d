/*
 * Recycles TreeNodeImpl objects through one static stack shared by every factory: removeAllNodes
 * detaches a subtree and pushes its nodes, and getNode pops one and relabels it, creating a node
 * only when the stack is empty.
 */
package com.zalnoren.gui.iotextarea.tree;

import com.zalnoren.pgui.tree.TreeModel;
import com.zalnoren.pgui.tree.TreeNodeImpl;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Stack;

/**Keeps tree nodes in a depot so that they can be reused;
 * nodes removed with removeAllNodes are taken out of the model.
 */
public class TreeNodeImplFactory {
	private static Stack depot = new Stack();
	private static TreeNodeImplFactory instance = null;
	
	public static TreeNodeImplFactory getInstance() {
		if (instance == null)
			instance = new TreeNodeImplFactory();
		return(instance);
	}


	public TreeNodeImpl getNode(String nodeText) {
		if (depot.empty())
			return(new TreeNodeImpl(nodeText));

		TreeNodeImpl node = (TreeNodeImpl)depot.pop();
		node.setNodeData(nodeText);
		
		return(node);
	}

	public void putNode(TreeNodeImpl node) {
		depot.push(node);
	}

	public void removeAllNodes(TreeNodeImpl node, TreeModel model) {
		// Children are copied to a list first, since the recursion removes them from this node.
		Enumeration enumeration = Collections.enumeration(Collections.list(node.children()));
		while (enumeration.hasMoreElements()) {
			TreeNodeImpl child = (TreeNodeImpl)enumeration.nextElement();
			removeAllNodes(child, model);
		}

		// The model's root is emptied but never pooled or removed.
		if (node != model.getRoot()) {
			depot.push(node);
			model.removeNodeFromParent(node);
		}
		node.removeAllChildren();
	}
}
