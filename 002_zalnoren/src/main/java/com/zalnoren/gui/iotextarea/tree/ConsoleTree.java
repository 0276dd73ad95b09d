package com.zalnoren.gui.iotextarea.tree;

import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.tree.TreeModel;
import com.zalnoren.pgui.tree.TreeNode;

import java.awt.Font;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

/**
 * The ConsoleTree class
 */
public class ConsoleTree extends PTree {
	/**
	 * The listener notified of double clicks and Enter key presses
	 */
	protected TreeLineListener listener;

	/**
	 * Creates a new ConsoleTree
	 */
	public ConsoleTree() {}

	/**
	 * Creates a new ConsoleTree with the given model
	 */
	public ConsoleTree(TreeModel model) {
		super(model);
	}

	/**
	 * Sets the TreeLineListener tree listener
	 */
	public void setListener(TreeLineListener listener) {
		this.listener = listener;
	}

	/**
	 * Finds the next error
	 */
	public TreeNode nextError() {
		// With nothing selected, navigation starts at the first error.
		TreeNode currentNode = getSelectedNode();

		if (currentNode == null) {
			return firstError();
		}

		TreeNode node = nextError(currentNode);
		// When no later error exists and the selection is itself an error (level 2 under a
		// non-message node), the selection is kept instead of returning null.
		if ((node == null) && (currentNode.getLevel() == 2) && !OutputTreeRenderer.isNodeMessage(currentNode.getParent())) {
			node = currentNode;
		}

		return node;
	}

	/**
	 * Finds the first error
	 */
	public TreeNode firstError() {
		TreeNode rootTemp = getRoot();
		// Errors are the children of top-level nodes that are neither message nodes nor leaves.
		// The result is null if no such node exists.
		for (Enumeration enumeration = rootTemp.children(); enumeration.hasMoreElements(); ) {
			TreeNode node = (TreeNode) enumeration.nextElement();
			if (OutputTreeRenderer.isNodeMessage(node)) {
				continue;
			}

			if (node.isLeaf()) {
				continue;
			}

			return node.getFirstChild();
		}

		return null;
	}

	/**
	 * Finds the next error after the given node
	 */
	public synchronized TreeNode nextError(TreeNode node) {
		TreeNode currentNode = node;

		// Deeper nodes climb to their level-2 ancestor. A level 0 or 1 start node scans from
		// itself, so a selected group yields its own first error.
		if (currentNode.getLevel() > 1) {
			while (currentNode.getLevel() > 2) {
				currentNode = currentNode.getParent();
			}

			TreeNode nextNode = currentNode.getNextSibling();

			if ((nextNode != null) && (!OutputTreeRenderer.isNodeMessage(nextNode.getParent()))) {
				return nextNode;
			}

			// When no sibling is left, the scan continues from the group after the current one.
			currentNode = currentNode.getParent().getNextSibling();

			if (currentNode == null) {
				return null;
			}
		}

		while (currentNode != null) {
			if (OutputTreeRenderer.isNodeMessage(currentNode)) {
				currentNode = currentNode.getNextSibling();
				continue;
			}

			if (currentNode.isLeaf()) {
				currentNode = currentNode.getNextSibling();
				continue;
			}

			return currentNode.getFirstChild();
		}

		return null;
	}

	/**
	 * Finds the previous error
	 */
	public TreeNode previousError() {
		TreeNode currentNode = getSelectedNode();

		if (currentNode == null) {
			return lastError();
		}

		TreeNode node = previousError(currentNode);
		if ((node == null) && (currentNode.getLevel() == 2) && !OutputTreeRenderer.isNodeMessage(currentNode.getParent())) {
			node = currentNode;
		}

		return node;
	}

	/**
	 * Finds the last error
	 */
	public TreeNode lastError() {
		TreeNode rootTemp = getRoot();
		for (int i = rootTemp.getChildCount() - 1; i >= 0; i--) {
			TreeNode node = rootTemp.getChildAt(i);
			if (!OutputTreeRenderer.isNodeMessage(node) && !node.isLeaf()) {
				return node.getLastChild();
			}
		}

		return null;
	}

	/**
	 * Finds the previous error before the given node
	 */
	public synchronized TreeNode previousError(TreeNode node) {
		TreeNode currentNode = node;

		if (currentNode.getLevel() > 1) {
			while (currentNode.getLevel() > 2) {
				currentNode = currentNode.getParent();
			}

			TreeNode prevNode = currentNode.getPreviousSibling();

			if ((prevNode != null) && (!OutputTreeRenderer.isNodeMessage(prevNode.getParent()))) {
				return prevNode;
			}

			currentNode = currentNode.getParent().getPreviousSibling();

			if (currentNode == null) {
				return null;
			}
		}

		while (currentNode != null) {
			if (OutputTreeRenderer.isNodeMessage(currentNode)) {
				currentNode = currentNode.getPreviousSibling();
				continue;
			}

			if (currentNode.isLeaf()) {
				currentNode = currentNode.getPreviousSibling();
				continue;
			}

			// A group the scan started from yields null, not its own last child.
			if (currentNode == node) {
				return null;
			}

			return currentNode.getLastChild();
		}

		return null;
	}

	/**
	 * Returns true if there are any errors
	 */
	public boolean anyErrors() {
		TreeNode rootTemp = getRoot();
		for (int i = 0; i < rootTemp.getChildCount(); i++) {
			TreeNode node = rootTemp.getChildAt(i);
			if (!OutputTreeRenderer.isNodeMessage(node) && !node.isLeaf()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * UI interface update
	 */
	public void updateUI() {
		super.updateUI();

		Font oldFont = getFont();
		// Switches to a monospaced face after the look and feel resets the font, and keeps its
		// size.
		setFont(new Font("Monospaced", Font.PLAIN, oldFont.getSize()));
	}

	/**
	 * Processes a mouse event
	 *
	 * @param java.awt.event.MouseEvent e
	 */
	protected void processMouseEvent(MouseEvent e) {
		// Double presses go only to the listener and are consumed. All other mouse events take the
		// normal path.
		if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getClickCount() > 1) {
			if (listener != null) {
				listener.mousePressed(e);
			}

			e.consume();
		} else {
			super.processMouseEvent(e);
		}
	}

	/**
	 * Processes a key event
	 *
	 * @param java.awt.event.KeyEvent e
	 */
	protected void processKeyEvent(KeyEvent e) {
		// The event id is not checked, so the listener gets both the press and the release of
		// Enter.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			if (listener != null) {
				listener.keyPressed(e);
			}

			e.consume();
		} else {
			// The copy shortcuts still pass the key on to the tree.
			if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_C && e.isControlDown()) {
				copyNodeToClipboard();
			}

			if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_T && e.isControlDown()) {
				copyNodeFromTop();
			}

			if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_B && e.isControlDown()) {
				copyNodeToBottom();
			}

			super.processKeyEvent(e);
		}
	}

	/**
	 * Copies the string, in the selected node of the tree, to the clipboard
	 */
	public void copyNodeToClipboard() {
		TreeNode node = getSelectedNode();

		if (node == null) {
			return;
		}

		String s = getNodeText(node) + "\n";

		copyToClipboard(s);
	}

	/**
	 * Copies the string, from the uppermost parent node to the selected node in the tree, to the clipboard
	 */
	public void copyNodeFromTop() {
		TreeNode node = getSelectedNode();

		if (node == null) {
			return;
		}

		int level = node.getLevel();

		// Two spaces of indent per level below 1, with parents prepended. Example: x at level 3
		// under b under a gives "a\n  b\n    x\n".
		String s = getSpaces(2 * (level - 1)) + getNodeText(node) + "\n";

		while (level > 1) {
			node = node.getParent();
			level = node.getLevel();
			s = getSpaces(2 * (level - 1)) + getNodeText(node) + "\n" + s;
		}

		copyToClipboard(s);
	}

	/**
	 * Copies the string, from the selected node of the tree to its bottom, to the clipboard
	 */
	public void copyNodeToBottom() {
		TreeNode node = getSelectedNode();

		if (node == null) {
			return;
		}

		String s = getNodeAndChildrenText(node, node.getLevel());

		copyToClipboard(s);
	}

	/**
	 * Returns the string, from the given node to its bottom
	 */
	protected String getNodeAndChildrenText(TreeNode node, int relativeLevel) {
		// Indent is relative to the start node, which gets none.
		String s = getSpaces(2 * (node.getLevel() - relativeLevel)) + getNodeText(node) + "\n";
		for (Enumeration children = node.children(); children.hasMoreElements(); ) {
			TreeNode child = (TreeNode) children.nextElement();
			s = s + getNodeAndChildrenText(child, relativeLevel);
		}

		return s;
	}

	protected void copyToClipboard(String txt) {
		StringSelection ss;
		Clipboard clipboard = getToolkit().getSystemClipboard();
		ss = new StringSelection(txt);
		// The selection also acts as its own clipboard owner.
		clipboard.setContents(ss, ss);
	}


	protected String getNodeText(TreeNode node) {
		// The cast throws ClassCastException if the node data is not a String.
		String nodeText = (String) node.getNodeData();

		// Strip the selection marker prefix
		if (nodeText.startsWith("_$_")) {
			nodeText = nodeText.substring("_$_".length());
		}
		return nodeText;
	}

	public static String getSpaces(int count) {
		String spaces = "";

		// A count of zero or less gives an empty string.
		for (int i = 0; i < count; i++) {
			spaces += " ";
		}

		return spaces;
	}
}
