package com.zalnoren.gui.iotextarea.tree;

import com.zalnoren.gui.images.ImageHolder;
import com.zalnoren.gui.iotextarea.LineListener;
import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.PLabel;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.tree.TreeCellRendererImpl;
import com.zalnoren.pgui.tree.TreeNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Renders a three-level output tree: level 1 holds file names, level 2 holds error or warning
 * messages, and level 3 holds their detail lines. It also handles the node buttons, which move the
 * caret to the matching file line.
 */
public class OutputTreeRenderer extends com.zalnoren.pgui.tree.TreeCellRendererImpl
                                         implements ActionListener {
	protected Hashtable nodeButtons;
	protected Vector lineListeners;
	
	// File node settings
	// An icon printing the name of the file
	protected Icon iconFile = ImageHolder.nodeFileIcon;
	// A color rendering the name of the file in the tree, e.g
	// the color in which the filename will be drawn in the tree.
	protected Color colorFile;
	
	// Error message node settings
	// An icon for the error message node
	protected Icon iconError = ImageHolder.errorNodeIcon;
	// A color rendering the errror message node in the tree
	protected Color colorError;
	
	// Warning messagenode settings
	protected Icon iconWarning = ImageHolder.warnNodeIcon;
	protected Color colorWarning;
	
	protected Icon iconErrorLeaf = ImageHolder.errorLeafIcon;
	protected Color colorCode;
	
	protected Icon iconWarningLeaf = ImageHolder.warnLeafIcon;
	
	// A color rendering the line indicating the error in the file code.
	protected Color colorMarker;
	
	// warning strings
	protected final static String[] WARNING_TEXT = {"Note:",
																									 "note:",
																									 "Warning:",
																									 "warning:",
																									 "Deprecated ",
																									 " deprecated",
																									 "Caution:",
																									 "caution:"};
																	
	/**
	 * Each tab becomes six spaces, with no alignment to tab stops.
	 */
	protected final static String TAB_SUBSTITUTE = "      ";
																									 
	protected final static byte NODE_LEVEL_FILENAME = 1;
	protected final static byte NODE_LEVEL_ERRORMSG = 2;
	protected final static byte NODE_LEVEL_LEAVES = 3;
	
	//If the node text or the text of its first child contains one of the
	//warning strings, it is rendered as a warning, not as an error
	protected static boolean isNodeWarning(TreeNode node) {
		// Node data is cast to String, so every node must carry text. A message with no children
		// is checked against an empty string, which is never a warning.
		String tmp = (String)node.getNodeData();
		if (isMsgWarning(tmp))
			return(true);

		if (node.getFirstChild() != null)
			tmp = (String)node.getFirstChild().getNodeData();
		else
			tmp = "";
			
		if (isMsgWarning(tmp))
			return(true);
		
		return(false);
	}
	
	protected static boolean isMsgWarning(String node) {
		if (node == null)
			return(false);

		// Matching is a case-sensitive substring test anywhere in the text, so both
		// capitalisations are listed. The spaces in "Deprecated " and " deprecated" stop them from
		// matching inside longer words.
		for (int i = 0; i < WARNING_TEXT.length; i++)
			if (node.indexOf(WARNING_TEXT[i]) >= 0)
				return(true);
		return(false);
	}

	public static boolean isNodeMessage(TreeNode node) {
		TreeNode parent = node;
			
		// Climbs to the level-1 ancestor. The "_$_" prefix on that node marks its whole subtree as
		// plain message text. Root-level input checks the root itself, and null data there throws
		// at startsWith.
		while (parent.getLevel() > 1)
			parent = parent.getParent();

		String tmp = (String)parent.getNodeData();
		if (tmp.startsWith("_$_"))
			return(true);
		
		return(false);
	}

	public static boolean isNodeCommandLine(TreeNode node) {
			// True only for level-1 nodes that have children.
			if ((node.getLevel() == 1) && !node.isLeaf())
				return(true);
			return(false);
	}

	//Replace any tab characters with SPACE characters
	public static String replaceTabs(String line) {
		int pos = line.indexOf("\t");
		while (pos >= 0) {
			// The scan restarts from the beginning after each replacement, so "a\tb" becomes "a
			// b".
			line = line.substring(0, pos) +	TAB_SUBSTITUTE +
			       line.substring(pos + 1);
			pos = line.indexOf("\t");
		}
		return(line);
	}
																												 
	public OutputTreeRenderer() {
		nodeButtons = new Hashtable();
		lineListeners = new Vector();
	}
	
	/**
	 * Renders file name, message and detail nodes with their icons and colors.
	 * @param tree the TreeView that is asking the renderer to draw.
	 * @param value the value of the cell to be rendered
	 * @param isSelected is the cell selected.
	 * @param expanded is the node expanded.
	 * @param leaf is the node a leaf node.
	 * @param row the row index of the node being rendered.
	 * @param hasFocus true if has focus, false otherwise.
	 * @return the Component that the renderer uses to draw the value.
	 */
	public Component getTreeCellRendererComponent(PTree tree, Object value,
																							 boolean isSelected,
																							 boolean expanded,
																							 boolean leaf, int row,
																							 boolean hasFocus) {
		TreeNode node = (TreeNode)value;
		PLabel cell = (PLabel)super.
						getTreeCellRendererComponent(tree, value, isSelected,
														expanded, leaf, row, hasFocus);
		// Tabs are replaced before any other check, so message nodes get spaces too.
		cell.setText(replaceTabs(cell.getText()));
		
		// Message subtrees are handled first and never get level colours. Only the displayed text
		// loses the "_$_" prefix; the node data keeps it, so isNodeMessage keeps matching.
		if (isNodeMessage(node)) {
			cell.setIcon(null);
			String tmp = cell.getText();
			if (tmp.startsWith("_$_")) {
				tmp = tmp.substring("_$_".length());
				cell.setText(tmp);
			}
			return(cell);
		}

		// A null icon or colour leaves the superclass default in place. Levels other than 1 to 3
		// are not styled here.
		switch (node.getLevel()) {
			case NODE_LEVEL_FILENAME:		//file names
				if (iconFile != null)
					cell.setIcon(iconFile);
				if (colorFile != null)
					cell.setForeground(colorFile);
				break;
			case NODE_LEVEL_ERRORMSG:		//error messages
				if (isNodeWarning(node)) {
					if (iconWarning != null)
						cell.setIcon(iconWarning);
					if (colorWarning != null)
						cell.setForeground(colorWarning);
				} else {
					if (iconError != null)
						cell.setIcon(iconError);
					if (colorError != null)
						cell.setForeground(colorError);
				}
				break;
			case NODE_LEVEL_LEAVES:		//error details
				// A detail line takes its kind from its parent message.
				boolean isError = !isNodeWarning(node.getParent());
				if (isError) {
					if (iconErrorLeaf != null) {
						cell.setIcon(iconErrorLeaf);
					}
				} else
					if (iconWarningLeaf != null)
						cell.setIcon(iconWarningLeaf);
				break;
		}
		
		return(cell);
	}
	
	/**
	 * This method will process events from all buttons to fire a {@link
	 * com.zalnoren.gui.iotextarea.LineListener} about the user's selection of a
	 * line in a source file.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		// Other commands are ignored. The button's parent must be an ErrorTreeNodeComponent.
		if (cmd.equals(ErrorTreeNodeComponent.CMD_NODE_BUTTON)) {
			TreeNode node =	((ErrorTreeNodeComponent)((Component)e.getSource()).
																																									getParent()).getNode();
			notifyListenersOfFileSelection(getErrorNodeFilename(node),
																			getErrorNodeLine(node));
		}

	}

	public void setIconFilename(Icon icon) {
		iconFile = icon;
	}
																															 
	public Icon getIconFilename() {
		return(iconFile);
	}
																														 
	public void setColorFilename(Color color) {
		colorFile = color;
	}
																															 
	public Color getColorFilename() {
		return(colorFile);
	}
																														 
	public void setIconErrorMsg(Icon icon) {
		iconError = icon;
	}
																															
	public Icon getIconErrorMsg() {
		return(iconError);
	}
																														 
	public void setColorErrorMsg(Color color) {
		colorError = color;
	}
																															 
	public Color getColorErrorMsg() {
		return(colorError);
	}

	public void setIconWarningMsg(Icon icon) {
		iconWarning = icon;
	}
																														 
	public Icon getIconWarningMsg() {
		return(iconWarning);
	}
																														 
	public void setColorWarningMsg(Color color) {
		colorWarning = color;
	}
																															 
	public Color getColorWarningMsg() {
		return(colorWarning);
	}

	public void setIconErrorLeaf(Icon icon) {
		iconErrorLeaf = icon;
	}
																														 
	public Icon getIconErrorLeaf() {
		return(iconErrorLeaf);
	}

	public void setColorCodeLine(Color color) {
		colorCode = color;
	}
																														 
	public Color getColorCodeLine() {
		return(colorCode);
	}

	public void setIconWarningLeaf(Icon icon) {
		iconWarningLeaf = icon;
	}
																														 
	public Icon getIconWarningLeaf() {
		return(iconWarningLeaf);
	}

	public void setColorMarker(Color color) {
		colorMarker = color;
	}
																														 
	public Color getColorMarker() {
		return(colorMarker);
	}

	protected String getErrorNodeFilename(TreeNode node) {
		TreeNode parent = node.getParent();
		
		// The climb starts from the parent, so a level-1 node gets the root's text back instead of
		// its own.
		while (parent.getLevel() > NODE_LEVEL_FILENAME)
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
		// If no format text matches the root's text, nesting ends equal to the array length.
		for (; nesting < OutputParserImpl.FORMAT_TEXT.length; nesting++)
			if (rootName.equals(OutputParserImpl.FORMAT_TEXT[nesting]))
				break;
		switch (nesting) {
		
			case 1:
			case 3:
				// Climbs to the level-2 message and reads the number between its first and second
				// colons. For example, "A.java:42: error" gives 42. Non-numeric text gives 0.
				for (; node.getLevel() > NODE_LEVEL_ERRORMSG; node = node.getParent()) {
				}
				nodeName = (String)node.getNodeData();
				start = nodeName.indexOf(":");
				start++;
				end = nodeName.indexOf(":", start);
				String num;
				try {
					num = nodeName.substring(start, end);
					return(new Integer(num).intValue());
				} catch (Exception ex) {
					return(0);
				}


			case 2:
				String firstChild = null;
				int pos;
				if (node.isLeaf())
					node = node.getParent();
				// Reads the line number as the text before the first '.' of the message's first
				// child. For example, "  17. x" trims to "17. x" and gives 17.
				firstChild = (String)node.getFirstChild().getNodeData();
				firstChild = firstChild.trim();
				pos = firstChild.indexOf(".");
				try {
					num = firstChild.substring(0, pos);
					return(new Integer(num).intValue());
				} catch (Exception ex) {
					return(0);
				}

			case 0:
			default:
				return(0);
		}
	}
																																									
	public void addLineListener(LineListener listener) {
		// Duplicates, as judged by equals, are registered only once.
		if (lineListeners.contains(listener))
			return;															 
		lineListeners.addElement(listener);
	}
		
	public void removeLineListener(LineListener listener) {
		lineListeners.removeElement(listener);
	}
																																
	public void removeAllLineListeners() {
		// Swaps in a new Vector, so a notify loop already running keeps iterating the old one.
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
																										
}
