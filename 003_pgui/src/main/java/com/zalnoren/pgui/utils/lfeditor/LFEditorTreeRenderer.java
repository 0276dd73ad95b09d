package com.zalnoren.pgui.utils.lfeditor;

import com.zalnoren.pgui.Icon;
import com.zalnoren.pgui.ImageIcon;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.images.ImageLoader;
import com.zalnoren.pgui.tree.TreeCellRendererImpl;
import com.zalnoren.pgui.tree.TreeNode;

import java.awt.Component;

/**
 * This class is used for rendering tree cells in a PTree.
 */
public class LFEditorTreeRenderer extends TreeCellRendererImpl {

	ImageLoader il ;

	ImageIcon iconColor;
	ImageIcon iconFont;
	ImageIcon iconInteger;
	ImageIcon iconString;
	ImageIcon iconBoolean;
	ImageIcon iconInsets;
	ImageIcon iconIcon;
	ImageIcon iconImpl;
	ImageIcon iconRecycler;
	ImageIcon iconOther;
	ImageIcon iconBackgroundImageStyle;

	LFEditorPanel lfeditor;
 
	/** 
	* This constructor loads gif images and encapsulates them as ImageIcons. The 
	* LFEditorPanel passed to this renderer is used to get the right 
	* image icons for the types of the UI class properties.
	* @param lfeditor This LFEditorPanel is used to get the right icons according to the UI properties types.
	*/
	public LFEditorTreeRenderer(LFEditorPanel lfeditor) {
		this.lfeditor = lfeditor;
		// Any Throwable while loading is swallowed. Icons not yet loaded at that point remain
		// null, and the renderer continues with them.
		try {
			il = new ImageLoader();
			// The first argument is the loader key. The stream is resolved relative to this
			// class's package.
			iconColor = (ImageIcon)il.getIcon("images/color", getClass().getResourceAsStream("images/color.gif"));
			iconFont = (ImageIcon)il.getIcon("images/font", getClass().getResourceAsStream("images/font.gif"));
			iconInteger  = (ImageIcon)il.getIcon("images/integer", getClass().getResourceAsStream("images/integer.gif"));
			iconString  = (ImageIcon)il.getIcon("images/string", getClass().getResourceAsStream("images/string.gif"));
			iconBoolean = (ImageIcon)il.getIcon("images/boolean", getClass().getResourceAsStream("images/boolean.gif"));
			iconInsets  = (ImageIcon)il.getIcon("images/insets", getClass().getResourceAsStream("images/insets.gif"));
			iconIcon = (ImageIcon)il.getIcon("images/icon", getClass().getResourceAsStream("images/icon.gif"));
			iconImpl = (ImageIcon)il.getIcon("images/impl", getClass().getResourceAsStream("images/impl.gif"));
			iconRecycler = (ImageIcon)il.getIcon("images/recycler", getClass().getResourceAsStream("images/recycler.gif"));
			iconBackgroundImageStyle = (ImageIcon)il.getIcon("images/style", getClass().getResourceAsStream("images/style.gif"));
			iconOther = (ImageIcon)il.getIcon("images/other", getClass().getResourceAsStream("images/other.gif"));
		}catch (Throwable e) {};
	}
	
	/**
	 * Maps the numeric type string from getTypeForName to an icon. For example, "4" gives the font
	 * icon. A non-numeric string, or null (parseInt throws NumberFormatException), gives
	 * iconOther. So do codes outside 1 to 10.
	 */
	Icon getIconForType(String type){

		int intType = 0;

		try {
			intType = Integer.parseInt(type);
		}catch (NumberFormatException nfe) {
			return iconOther;
		}

		switch(intType){
		case 1:
			return iconColor;
		case 2:
			return iconBoolean;
		case 3:
			return iconInteger;
		case 4:
			return iconFont;
		case 5:
			return iconBackgroundImageStyle;
		case 6:
			return iconString;
		case 7:
			return iconRecycler;
		case 8:
			return iconInsets;
		case 9:
			return iconImpl;
		case 10:
			return iconIcon;
		default: 
			return iconOther;
		}
	}

	/**
	* Overrides the parent class method according to the LFEditor specific. It determines the tree cell renderer for the current row. The TreeCellRendererImpl property names are rendered using icons, according to their UI Property type.
	*/
	public Component getTreeCellRendererComponent(PTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// The parent sets text and selection colours first; this override only replaces the icon.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		
		// The node is looked up by row, not taken from value.
		TreeNode node = tree.getNodeForRow(row);
		if (node == null)
			return this;

		String nodeName = node.getNodeData().toString();
		
		// skip nodes of the first level
		TreeNode parentNode = node.getParent();
		// Nodes directly under the root keep the icon chosen by the parent renderer. Only their
		// children get a type icon.
		if (parentNode == lfeditor.root) 
			return this;
		
		String parentNodeName = parentNode.getNodeData().toString();
		// The type is keyed by the pair (parent name, node name), so the same property name can
		// have different types under different parents.
		String nodeType = lfeditor.getTypeForName(parentNodeName ,  nodeName);
		setIcon(getIconForType(nodeType));
		return this;
	}
}
