/*
 * Renders nodes of a class-browsing tree, and each call adjusts the label that the superclass has
 * already configured for the node. Classpath entries, class members, classes and packages each get
 * their own icon and text rules. For classpath entries, members and packages, the icon is replaced
 * with a search icon while the owning tree still has a live thread for that node. A bold copy of
 * the tree font is cached between calls and is used for static members.
 */
package com.zalnoren.gui.classcombo;

import com.zalnoren.gui.cptree.ClassFieldNode;
import com.zalnoren.gui.cptree.ClassNode;
import com.zalnoren.gui.cptree.ClasspathNode;
import com.zalnoren.gui.cptree.PackageNode;
import com.zalnoren.gui.cptree.images.ImageHolder;
import com.zalnoren.pgui.PTree;
import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.border.EmptyBorder;
import com.zalnoren.pgui.tree.TreeCellRendererImpl;
import com.zalnoren.pgui.tree.TreeNode;
import com.zalnoren.pgui.tree.TreeNodeImpl;

import java.awt.Component;
import java.awt.Font;

public class ClasspathRenderer extends TreeCellRendererImpl{
	
	/**
	 * Both borders are the same one-pixel empty border, so a focused cell keeps the same size as
	 * an unfocused one.
	 */
	private Border noFocusBorder = new EmptyBorder( 1, 1, 1, 1 );
	private Border focusBorder;
	private Font bold;
	/**
	 * This is the tree passed at construction, and expansion threads are looked up on it. The
	 * PTree passed to each render call is used only for the font.
	 */
	private ClassComboTree tree;
	
	public ClasspathRenderer(ClassComboTree tree){
		super();
		this.tree = tree;
		focusBorder = noFocusBorder;
	}
	

	/**
	 *  Configures this renderer for a classpath, class member, class or package node.
	 *  Nodes that are still being expanded get the search icon.
	 *
	 *@return            this renderer
	 */
	public Component getTreeCellRendererComponent( PTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus ) {
		super.getTreeCellRendererComponent( tree, value, selected, expanded, leaf, row, hasFocus );
		
		// The bold font is rebuilt only when the tree's font name or size differs from the cached
		// one, so most calls reuse the same Font object.
		if (bold == null || !bold.getName().equals(tree.getFont().getName()) || bold.getSize() != tree.getFont().getSize()){
			bold = new Font(tree.getFont().getName(), Font.BOLD, tree.getFont().getSize());
		}
		
		if(value instanceof ClasspathNode){
			int type = ((ClasspathNode)value).getType();
			switch (type){
			  
			  // An entry whose text is wrapped in angle brackets, such as "<java_lib>", is shown
			  // with no icon. Any other entry of this type gets the not-exists icon. A type
			  // outside -1 to 3 leaves whatever icon the superclass set.
			  case -1:
			  	if (((String)((TreeNode)value).getNodeData()).startsWith("<") &&
			  		((String)((TreeNode)value).getNodeData()).endsWith(">"))
			  	{
			  		setIcon(null);
			  	}
			  	else{
			  		setIcon(ImageHolder.notExistsFileIcon);
			  	}
			  	break;
			  case 3:
			  	setIcon(com.zalnoren.gui.images.ImageHolder.folderIcon);
			  	break;
			  case 1:
			  	setIcon(com.zalnoren.gui.images.ImageHolder.zipIcon);
			  	break;
			  case 2:
			  	setIcon(ImageHolder.notExistsFileIcon);
			  	break;
			}
			
			// This check runs after the switch so that the search icon overrides the type icon for
			// as long as the node is expanding.
			if (nodeIsExpanding((TreeNode)value)){
				setIcon(com.zalnoren.gui.images.ImageHolder.searchIcon);
			}
			
			if ( selected){
				setBackground( getBackgroundSelectionColor() );
				setForeground( getTextSelectionColor() );
			}
			else{
				setBackground( getBackgroundNonSelectionColor() );
				setForeground( getTextNonSelectionColor() );
			}
			
			setBorder( hasFocus ? focusBorder : noFocusBorder );
			
			// The label is always the node data, which must be a String.
			setText((String)((TreeNodeImpl)value).getNodeData());
		}
		else  if (value instanceof ClassFieldNode){
			// Access values 0, 1 and 2 pick a blue, yellow or red icon, separately for methods and
			// variables. Any other value keeps the superclass icon.
			int access = ((ClassFieldNode)value).access;
			if (((ClassFieldNode)value).method){
				switch (access){
				  case 0:
				  	setIcon(ImageHolder.aMethodBlueIcon);
				  	break;
				  case 1:
				  	setIcon(ImageHolder.aMethodYellowIcon);
				  	break;
				  case 2:
				  	setIcon(ImageHolder.aMethodRedIcon);
				  	break;
				}
			}
			else{
				switch (access){
				  case 0:
				  	setIcon(ImageHolder.aVariableBlueIcon);
				  	break;
				  case 1:
				  	setIcon(ImageHolder.aVariableYellowIcon);
				  	break;
				  case 2:
				  	setIcon(ImageHolder.aVariableRedIcon);
				  	break;
				}
			}
			
			// Static members are drawn in the cached bold font. Non-static members get no font
			// call here.
			if (((ClassFieldNode)value).staticc){
				setFont(bold);
			}
			
			if (nodeIsExpanding((TreeNode)value)){
				setIcon(com.zalnoren.gui.images.ImageHolder.searchIcon);
			}
		}
		else if (value instanceof ClassNode){
			// The text set by the superclass has a trailing ".class" removed, so "Foo.class" is
			// shown as "Foo". Because the suffix check passed, the last dot is the one before
			// "class".
			String s = getText();
			if (s.endsWith(".class")){
				s = s.substring(0,s.lastIndexOf("."));
			}
			setText(s);
			if (!((ClassNode)value).hasExpanded()){
				setIcon(com.zalnoren.gui.images.ImageHolder.fileIcon);
			}
			else{
				setIcon(ImageHolder.parsedFileIcon);
			}
		}
		else if (value instanceof PackageNode){
			if (nodeIsExpanding((TreeNode)value)){
				setIcon(com.zalnoren.gui.images.ImageHolder.searchIcon);
			}
			else{
				setIcon(ImageHolder.packageIcon);
			}
		}
		return this;
	}

	
	
	/**
	 * A node counts as expanding only while the tree reports a thread for it and that thread is
	 * still alive. A finished thread or no thread gives false.
	 */
	protected boolean nodeIsExpanding(TreeNode node){
		Thread t = tree.getThreadForNode(node);
		if (t != null && t.isAlive()){
			return true;
		}
		else{
			return false;
		}
	}
}
