/*
 * Turns double clicks and the Enter key on the output tree into LineListener notifications that
 * carry a file name and a line number, and opens the panel's popup menu on popup triggers. The
 * file name is the text of the node's level-1 ancestor. The line is parsed from message or detail
 * text by a rule chosen by which FORMAT_TEXT entry the root node's text equals. Message subtrees,
 * whose level-1 text starts with "_$_", notify nobody.
 */
package com.zalnoren.gui.iotextarea.tree;

import com.zalnoren.gui.CIOPanel;
import com.zalnoren.gui.iotextarea.LineListener;
import com.zalnoren.pgui.PPopupMenu;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.event.TreeSelectionEvent;
import com.zalnoren.pgui.event.TreeSelectionListener;
import com.zalnoren.pgui.tree.TreeNode;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**This class extends MouseAdapter.
 * Double clicks on a tree node and the Enter key on an error node or leaf
 * notify the line listeners of the corresponding file and line; popup
 * triggers show the tree popup menu.
 */
public class TreeLineListener extends MouseAdapter implements TreeSelectionListener,
                                 KeyListener {
	/**
	 * Registered LineListener objects, each held once because addLineListener skips duplicates.
	 */
	protected Vector lineListeners;
	/**
	 * Preferred popup size, recorded the first time showPopup runs; both stay 0 until then.
	 */
	public int popupHeight;
	public int popupWidth;
	private PPopupMenu popup;
	private CIOPanel panel;

	public TreeLineListener(CIOPanel panel) {
		super();
		lineListeners = new Vector();
		
		this.panel = panel;
	}
	
	public void addLineListener(LineListener listener) {
		if (lineListeners.contains(listener))
			return;															 
		lineListeners.addElement(listener);
	}
		
	public void removeLineListener(LineListener listener) {
		lineListeners.removeElement(listener);
	}
																																
	public void removeAllLineListeners() {
		lineListeners = new Vector();
	}
		
	private void notifyListenersOfClassSelection(String className, int line) {
		for (int i = 0; i < lineListeners.size(); i++)
			((com.zalnoren.gui.iotextarea.LineListener)lineListeners.elementAt(i)).
				setCaretLineInClass(line, className);
	}

	private void notifyListenersOfFileSelection(String fileName, int line) {
		for (int i = 0; i < lineListeners.size(); i++)
			((com.zalnoren.gui.iotextarea.LineListener)lineListeners.elementAt(i)).
				setCaretLineInFile(line, fileName);
	}
																										
	/**
	 * Message subtrees are ignored. Messages and leaves give a file and a parsed line, while file
	 * nodes open at line 0. A childless level-1 node is a leaf, so its file name is its own node
	 * data. Null or blank names notify nobody.
	 */
	public void fireFileSelectionEvent(TreeNode node) {
		if (OutputTreeRenderer.isNodeMessage(node))
			return;
			
		// Level 2 is a message node; leaves cover detail lines and childless level-1 nodes.
		if ((node.getLevel() == 2) || (node.isLeaf())) {
			String file = getErrorNodeFilename(node);
			int line = getErrorNodeLine(node);
			if ((file != null) && (!file.trim().equals("")))
				notifyListenersOfFileSelection(file,
							line);
		} else
			if (node.getLevel() == 1) {
				String fileName = (String)node.getNodeData();
				int line = 0;
				if ((fileName != null) && (!fileName.trim().equals("")))
					notifyListenersOfFileSelection(fileName,
							line);
			}
	}
	public void mouseClicked(MouseEvent e) {
		// A plain right-button click also opens the popup when isPopupTrigger is false for the
		// click.
		if (e.isPopupTrigger() || (e.getModifiers() == InputEvent.BUTTON3_MASK)) {
			showPopup(e);
		}
		super.mouseClicked(e);
	}
	
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger()) {
			showPopup(e);
		}
		
		// The tree's selected node is used, and the click must fall inside its rectangle, so a
		// double click on empty space does nothing.
		if (e.getClickCount() == 2) {
			PTree tree = panel.parser.getTheTree();
			if (tree == null)
				return;
			TreeNode node = tree.getSelectedNode();
			Rectangle rect = tree.getNodeRect(node);
			if ((rect != null) && (rect.contains(new Point(e.getX(),
				e.getY())))) {
				fireFileSelectionEvent(node);
			}
		}
	}
	
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			showPopup(e);
		}
	}
	
	/**
	 * Selection alone notifies no one; only a double click or Enter does.
	 */
	public void valueChanged(TreeSelectionEvent e) {
	}
	
	protected String getErrorNodeFilename(TreeNode node) {
		TreeNode parent = node;
		
		// Climbs to the level-1 ancestor, which holds the file name; a level-1 node returns its
		// own text.
		while (parent.getLevel() > 1)
			parent = parent.getParent();
			
		String tmp = (String)parent.getNodeData();
		return(tmp);
	}
	
	protected int getErrorNodeLine(TreeNode node) {
		String nodeName;
		int start, end;
		
		TreeNode root = node.getRoot();
		String rootName = (String)root.getNodeData();
		// index of the output format named by the root node
		int nesting = 0;
		// If the root text matches no entry, nesting ends equal to the array length and the
		// default case returns 0.
		for (; nesting < OutputParserImpl.FORMAT_TEXT.length; nesting++)
			if (rootName.equals(OutputParserImpl.FORMAT_TEXT[nesting]))
				break;
		switch (nesting) {
		
			// Formats 1 and 3 read the level-2 message text between the first two colons, so
			// "A.java:42: error" gives 42; with no second colon the rest is used, and no colon or
			// a non-number gives 0.
			case 1:
			case 3:
				for (; node.getLevel() > 2; node = node.getParent()) {
				}
				nodeName = (String)node.getNodeData();
				start = nodeName.indexOf(":");
				if (start < 0)
					return(0);
				start++;
				end = nodeName.indexOf(":", start);
				String num;
				if (end < 0)
					num = nodeName.substring(start);
				else
					num = nodeName.substring(start, end);
				try {
					return(new Integer(num).intValue());
				} catch (Exception ex) {
					return(0);
				}


			// Format 2 takes the number before the first dot of the message's first detail line,
			// so " 12. int x;" gives 12; a leaf is first replaced by its parent, which therefore
			// has a child.
			case 2:
				String firstChild = null;
				int pos;
				if (node.isLeaf())
					node = node.getParent();
				firstChild = (String)node.getFirstChild().getNodeData();
				firstChild = firstChild.trim();
				pos = firstChild.indexOf(".");
				if (pos < 0) {
					// When the first detail line has no dot, the second one is tried before
					// returning 0.
					TreeNode secondChild = node.getFirstChild().getNextSibling();
					if (secondChild == null)
						return(0);
					firstChild = (String)secondChild.getNodeData();
					if (firstChild == null)
						return(0);
					pos = firstChild.indexOf(".");
					if (pos < 0)
						return(0);
				}
				try {
					num = firstChild.substring(0, pos).trim();
					return(new Integer(num).intValue());
				} catch (Exception ex) {
					return(0);
				}

			case 0:
			default:
				return(0);
		}
	}
																																									
	/**
	 * Show popup above the treeview at given position
	 *
	 * @param e	source event for popups
	 */
	private void showPopup(MouseEvent e) {
		// The popup comes from the panel once and is reused; its size is measured only then.
		if (popup == null) {
			popup = panel.getPopup();
			Dimension popupSize = popup.getPreferredSize();
			popupHeight = popupSize.height;
			popupWidth = popupSize.width;
		}
		
		((TreePopupMenu)popup).setMenuItemState(panel.parser.getTheTree());
		
		popup.show(e.getComponent(), e.getX(), e.getY());
	}

	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			PTree tree = panel.parser.getTheTree();
			if (tree == null)
				return;
			TreeNode node = tree.getSelectedNode();
			if (node != null) {
				// Enter opens only messages and leaves, not file nodes with children, unlike a
				// double click.
				if (!OutputTreeRenderer.isNodeMessage(node) &&
							((node.getLevel() == 2) || (node.isLeaf()))) {
					String file = getErrorNodeFilename(node);
					int line = getErrorNodeLine(node);
					if ((file != null) && (!file.trim().equals("")))
						notifyListenersOfFileSelection(file,
								line);
				}
				tree.requestFocus();
			}
		}
	}
	
	public void keyReleased(KeyEvent e){}
	
	public void keyTyped(KeyEvent e){}
}
